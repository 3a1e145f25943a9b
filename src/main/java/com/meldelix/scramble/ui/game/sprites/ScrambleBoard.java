package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.TimerCallback;
import com.meldelix.scramble.IntervalTimer;
import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.MoveModifier;
import com.meldelix.scramble.RotationFromToModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.TouchArea;
import com.meldelix.scramble.TouchEvent;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.TiledTextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.RectUtils;
import com.meldelix.scramble.TransformedRectUtils;
import com.meldelix.scramble.MathUtils;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.Easing;
import com.meldelix.scramble.game.BoardTile;
import com.meldelix.scramble.game.GameBoard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.util.modifier.IModifier;

import android.os.Handler;
import android.os.Looper;

public class ScrambleBoard extends BaseEntity implements TouchArea {

    public static final String LOG_TAG = ScrambleBoard.class.getSimpleName();

    private static final float TILE_ROTATION_TIME = 0.4f;
    private static final float ROTATE_BOARD_TIME = 0.5f;
    private static final float FLIP_ANIMATION_TIME = 0.4f;
    private static final float FLIP_DELAY_TIME = 0.1f;
    private static final float NO_ANIMATION_TIME = 0.001f;
    private static final float HINT_BOOST_LETTER_DELAY = 0.15f;

    private static final float MIN_MOVE_FOR_DRAG = 10.0f;

    /** This is the amount of side padding to add to each side of the board beyond the outer members of the tiles. */
    private static final float SIDE_TILE_MARGIN = 12.0f;

    boolean mPaused = false;

    protected boolean mHintEnabled = false;
    boolean mMegaHintEnabled = false;

    private boolean mVisionEnabled = false;

    boolean mAnimatingPause = false;
    final List<EntityModifier> mPauseModifiersQueue = new ArrayList<EntityModifier>();

    private final float DIAMOND_SCALE;
    private final float DRAGGING_BOUND_SCALE;

    /** This tells us which pointer id we should listen for additional movement events from. */
    private int mCurrentTouchPointerId = -1;

    public boolean mIsDragging = false;
    private float mDragStartX;
    private float mDragStartY;

    protected boolean mWasLetterAddedInActionDown = false;

    public final List<Integer> mCurrentWordTileIndexes = new ArrayList<Integer>();

    public List<Integer> mHintBoostWordTileIndexes = null;
    int mLastShownHintBoostIndex = -1;

    // Booleans for determining if the board is flipped.
    private boolean mFlippedHorizontally = false;
    private boolean mFlippedVertically = false;

    private boolean mAllowResetTileBounce = true;

    /** Counts the completed scramble animations; -1 while no scramble is running. */
    private int mScrambleAnimationCompleteCount = -1;

    final TimerCallback mHintBoostTimerCallback = new TimerCallback() {
        @Override
        public void onTimePassed(IntervalTimer iIntervalTimer) {
            // Inside the anonymous class, this is the callback object itself, the same monitor the
            // rest of the class locks through mHintBoostTimerCallback.
            synchronized (this) {
                if (mHintBoostWordTileIndexes != null) {
                    // Each tick reveals one more hint letter. An index of -1 means nothing has
                    // been shown yet, so the first tick shows index 0. Running past the end, or
                    // having no hint list, sets the index back to -1.
                    if (mHintBoostWordTileIndexes.size() > mLastShownHintBoostIndex + 1) {
                        mLastShownHintBoostIndex++;

                        int currentIndex = mHintBoostWordTileIndexes.get(mLastShownHintBoostIndex);
                        // The second argument is true only for the first hint letter.
                        mScrambleTiles.get(currentIndex).setHintEnabled(true, mLastShownHintBoostIndex == 0, mMegaHintEnabled);

                        playOnTileSelectedSound(mLastShownHintBoostIndex);

                        // Start the drawing of the next connector (if we have more letters to go).
                        if (mHintBoostWordTileIndexes.size() > mLastShownHintBoostIndex + 1) {
                            int startIndex = mHintBoostWordTileIndexes.get(mLastShownHintBoostIndex);
                            int endIndex = mHintBoostWordTileIndexes.get(mLastShownHintBoostIndex + 1);
                            mScrambleHintTileConnectorEntity.showConnector(startIndex, endIndex);
                            // The timer is rearmed only while letters remain, so the reveal stops
                            // after the last one. At HINT_BOOST_LETTER_DELAY 0.15, a 5-letter hint
                            // takes about 0.6 s after the first letter.
                            mHintBoostTimer.reset();
                        }
                    } else {
                        mLastShownHintBoostIndex = -1;
                    }
                } else {
                    mLastShownHintBoostIndex = -1;
                }
            }
        }
    };

    private final TimerCallback mMegaHintBoostTimerCallback = new TimerCallback() {
        @Override
        public void onTimePassed(IntervalTimer iIntervalTimer) {
            // This locks the same monitor as the normal hint callback, so both timers and the
            // touch code see one consistent hint list and index.
            synchronized (mHintBoostTimerCallback) {
                if (mHintBoostWordTileIndexes != null) {
                    if (mHintBoostWordTileIndexes.size() > mLastShownHintBoostIndex + 1) {
                        mLastShownHintBoostIndex++;

                        int currentIndex = mHintBoostWordTileIndexes.get(mLastShownHintBoostIndex);
                        mScrambleTiles.get(currentIndex).setHintEnabled(true, mLastShownHintBoostIndex == 0, mMegaHintEnabled);

                        playOnTileSelectedSound(mLastShownHintBoostIndex);

                        // Start the drawing of the next connector (if we have more letters to go).
                        if (mHintBoostWordTileIndexes.size() > mLastShownHintBoostIndex + 1) {
                            int startIndex = mHintBoostWordTileIndexes.get(mLastShownHintBoostIndex);
                            int endIndex = mHintBoostWordTileIndexes.get(mLastShownHintBoostIndex + 1);
                            mScrambleMegaHintTileConnectorEntity.showConnector(startIndex, endIndex);
                            mMegaHintBoostTimer.reset();
                        }
                    } else {
                        mLastShownHintBoostIndex = -1;
                    }
                } else {
                    mLastShownHintBoostIndex = -1;
                }
            }
        }
    };

    final IntervalTimer mHintBoostTimer = new IntervalTimer(HINT_BOOST_LETTER_DELAY, mHintBoostTimerCallback);
    final IntervalTimer mMegaHintBoostTimer = new IntervalTimer(HINT_BOOST_LETTER_DELAY, mMegaHintBoostTimerCallback);

    private Runnable mOnScrambleCompleteAction = null;

    public interface ScrambleBoardListener {
        /**
         * Called when the user selects a new tile that results in an in-progress word. The in-progress word may be greater than 1
         * letter.
         *
         * @param iTileIndexes The indexes for tiles currently make up the word in progress.
         * @param iIsUpdate    A boolean signifying if the word in progress was updated by an event or not.
         */
        public void onWordInProgress(final List<Integer> iTileIndexes, boolean iIsUpdate);

        /**
         * Provides additional information about a word that was completed.
         *
         * @param iTileIndexes The indexes for every selected tile.
         */
        public void onWordCompleted(final List<Integer> iTileIndexes);

        /**
         * Called when the user has selected 1 tile and then lifts up their finger.  This call is reserved for
         * single letter down then immediate up selection to prevent confusion.
         */
        public void onWordCancelled();

        public void onGameBoardReadyToStartTurn();

        public void onGameBoardReadyPaused();

        public void onGameBoardReadyUnpaused();
    }

    public final ScrambleBoardListener mListener;
    public final TouchBlocker mTouchBlocker;

    // Responsible for drawing all of the letter tiles for the board.
    public final List<ScrambleTileEntity> mScrambleTiles;

    private final float mXMin;
    private final float mXMax;
    private final float mYMin;
    private final float mYMax;

    private final float mTileWidth;
    private final float mTileHeight;

    /** This is the non-scaled direct height of the board. */
    private final float mHeight;

    private final int mBoardSize;

    private final float mDpPerScenePoint;

    public final ScrambleTileConnectorEntity mScrambleTileConnectorEntity;

    public final ScrambleHintTileConnectorEntity mScrambleHintTileConnectorEntity;
    final ScrambleHintTileConnectorEntity mScrambleMegaHintTileConnectorEntity;

    protected static final float TILE_MARGIN = 3.0f;
    private static final float TILE_ALPHA_END_OF_ROUND = 0.4f;

    private final ScrambleUtilityCenter.InGameSound[] mSelectSounds = new ScrambleUtilityCenter.InGameSound[]{
        ScrambleUtilityCenter.InGameSound.SoundSelect01,
        ScrambleUtilityCenter.InGameSound.SoundSelect02,
        ScrambleUtilityCenter.InGameSound.SoundSelect03,
        ScrambleUtilityCenter.InGameSound.SoundSelect04,
        ScrambleUtilityCenter.InGameSound.SoundSelect05,
        ScrambleUtilityCenter.InGameSound.SoundSelect06,
        ScrambleUtilityCenter.InGameSound.SoundSelect07,
        ScrambleUtilityCenter.InGameSound.SoundSelect08,
        ScrambleUtilityCenter.InGameSound.SoundSelect09,
        ScrambleUtilityCenter.InGameSound.SoundSelect10,
        ScrambleUtilityCenter.InGameSound.SoundSelect11,
        ScrambleUtilityCenter.InGameSound.SoundSelect12
    };

    public ScrambleBoard(boolean iIsSmallScreenMode, final float iX, final float iY, final int iBoardSize, final float iMaxWidth, final float iDpPerScenePoint, final ScrambleSceneResources iResources,
            final ScrambleBoardListener iListener, final TouchBlocker iTouchBlocker, final Engine iEngine, final VertexBufferObjectManager iVertexBufferObjectManager) {
        super(iX, iY);

        // On small screens, the drag hit areas shrink to 0.9 (diamond) and 0.7 (square) of a tile.
        DIAMOND_SCALE = iIsSmallScreenMode ? 0.9f : 1.0f;

        DRAGGING_BOUND_SCALE = iIsSmallScreenMode ? 0.7f : 1.0f;

        // Touch handling and every round step call the listener and touch blocker without null
        // checks, so both are required.
        if (iListener == null || iTouchBlocker == null) {
            throw new IllegalArgumentException(String.format("Attempted to created ScrambleBoard with invalid arguments " +
                    "(listener=%s, touchBlocker=%s)", iListener, iTouchBlocker));
        }

        mTouchBlocker = iTouchBlocker;

        // Initialize the board dependencies.
        mBoardSize = iBoardSize;

        // Initialize the ArrayList.
        mScrambleTiles = new ArrayList<ScrambleTileEntity>(mBoardSize * mBoardSize);
        mDpPerScenePoint = iDpPerScenePoint;

        // The tiles share the width left after the side margins and the gaps between tiles.
        // Example: 300 wide with 4 tiles gives (300 - 24 - 9) / 4 = 66.75.
        mTileWidth = (iMaxWidth - (2.0f * SIDE_TILE_MARGIN) - ((mBoardSize - 1) * TILE_MARGIN)) / mBoardSize;

        final float tileScale = mTileWidth / iResources.mLetterTiledTextureRegion.getWidth();
        // The height keeps the texture's aspect ratio at the scale that fits the width.
        mTileHeight = iResources.mLetterTiledTextureRegion.getHeight() * tileScale;

        // The horizontal span is centred on 0, so mXMin mirrors mXMax.
        mXMax = (mTileWidth * mBoardSize + (mBoardSize - 1) * TILE_MARGIN) / 2.0f;
        mXMin = -mXMax;
        mYMin = (TILE_MARGIN / 2.0f);
        mYMax = mTileHeight * mBoardSize + (mBoardSize - 1) * TILE_MARGIN + mYMin;

        mScrambleTileConnectorEntity = new ScrambleTileConnectorEntity(mBoardSize, mTileWidth, mTileHeight, TILE_MARGIN,
                iResources.mHorizontalConnectorTextureRegion, iResources.mVerticalConnectorTextureRegion,
                iResources.mTopLeftBottomRightConnectorTextureRegion, iResources.mTopRightBottomleftConnectorTextureRegion,
                tileScale, iVertexBufferObjectManager);
        this.attachChild(mScrambleTileConnectorEntity);

        // Initially add all of the letter tiles into the ArrayList.
        addTiles(tileScale, iResources.mLetterTiledTextureRegion, iResources.mBonusTiledTextureRegion, iResources.mSpecialTileTextureRegion,
                iResources.mLetterFont, iResources.mValueFont, iResources.mBonusFireParticleTextureRegion,
                iResources.mHintFireParticleTextureRegion, iResources.mMegaHintFireParticleTextureRegion,
                iEngine, iVertexBufferObjectManager);

        final float bottomTileYStart = mScrambleTiles.get(mScrambleTiles.size() - 1).getY();
        final float topTileYStart = mScrambleTiles.get(0).getY();

        // Calculate the direct height of the full board.
        mHeight = mScrambleTiles.get(0).getHeightScaled() + topTileYStart - bottomTileYStart;

        // Register the update handler that powers the hint boost
        registerUpdateHandler(mHintBoostTimer);
        registerUpdateHandler(mMegaHintBoostTimer);

        // Set the listener.
        mListener = iListener;

        // getHeight returns mHeight, so these centres must be set after mHeight is computed.
        setScaleCenter(0, getHeight() * 0.5f);
        setRotationCenter(0, getHeight() * 0.5f);

        mScrambleTileConnectorEntity.setScaleCenter(0, getHeight() * 0.5f);

        // Configure the efficient hint connector object.
        mScrambleHintTileConnectorEntity = new ScrambleHintTileConnectorEntity(iBoardSize, mTileWidth, mTileHeight, TILE_MARGIN,
                iResources.mHintConnectorDialogalTextureRegion, iResources.mHintConnectorVerticalTextureRegion, iVertexBufferObjectManager);
        // Set the hint connector above the tiles.
        mScrambleHintTileConnectorEntity.setZIndex(3);
        attachChild(mScrambleHintTileConnectorEntity);
        mScrambleHintTileConnectorEntity.setScaleCenter(0, getHeight() * 0.5f);

        mScrambleMegaHintTileConnectorEntity = new ScrambleHintTileConnectorEntity(iBoardSize, mTileWidth, mTileHeight, TILE_MARGIN,
                iResources.mMegaHintConnectorDialogalTextureRegion, iResources.mMegaHintConnectorVerticalTextureRegion, iVertexBufferObjectManager);
        // Set the hint connector above the tiles.
        mScrambleMegaHintTileConnectorEntity.setZIndex(3);
        attachChild(mScrambleMegaHintTileConnectorEntity);
        mScrambleMegaHintTileConnectorEntity.setScaleCenter(0, getHeight() * 0.5f);
    }

    private void addTiles(final float iTileScale, final TiledTextureRegion iLetterTiledTextureRegion, final TiledTextureRegion iBonusTiledTextureRegion, final TextureRegion iSpecialTileTextureRegion,
            final SceneFont iLetterFont, final SceneFont iValueFont, final TextureRegion iBonusFireParticleTextureRegion,
            final TextureRegion iHintFireParticleTextureRegion, final TextureRegion iMegaHintFireParticleTextureRegion,
            final Engine iEngine, final VertexBufferObjectManager iVertexBufferObjectManager) {
        for (int i = 0; i < mBoardSize; i++) {
            for (int j = 0; j < mBoardSize; j++) {
                float currentTileXPos = getTileCenterX(j);
                float currentTileYPos = getTileCenterY(i);

                ScrambleTileEntity tile = new ScrambleTileEntity(currentTileXPos, currentTileYPos, iTileScale,
                        iLetterTiledTextureRegion.deepCopy(), iBonusTiledTextureRegion.deepCopy(), iSpecialTileTextureRegion.deepCopy(),
                        iLetterFont, iValueFont, iBonusFireParticleTextureRegion, iHintFireParticleTextureRegion,
                        iMegaHintFireParticleTextureRegion, iEngine, iVertexBufferObjectManager);
                mScrambleTiles.add(tile);

                // Tiles start hidden.
                tile.setVisible(false);
                attachChild(tile);
            }
        }
    }

    /**
     * Method to retrieve the tile entity for a passed index.
     *
     * @param iIndex The index to retrieve the tile for.
     * @return The tile for the provided index.
     */
    public ScrambleTileEntity getTileEntityAtIndex(final int iIndex) {
        // Indexes at or past the end give null.
        return mScrambleTiles != null && iIndex < mScrambleTiles.size() ? mScrambleTiles.get(iIndex) : null;
    }

    /**
     * This is a utility method to calculate the x position for a tile, based
     * on the designated column. It takes into account the configuration
     * of the board (origin location, board/tile sizes, etc) to determine this
     * value.
     *
     * @param iTileColumn The column you are requesting the center x of.
     * @return The resulting center x.
     */
    private float getTileCenterX(final int iTileColumn) {
        // Columns are centred on x = 0. On a 4x4 board, column 0 sits at -1.5*(w+m) and column 3
        // at +1.5*(w+m).
        return ((iTileColumn - (mBoardSize / 2)) * (mTileWidth + TILE_MARGIN))
                + (mTileWidth + TILE_MARGIN) / 2.0f;
    }

    /**
     * This is a utility method to calculate the y position for a tile, based
     * on the designated row. It takes into account the configuration
     * of the board (origin location, board/tile sizes, etc) to determine this
     * value.
     *
     * @param iTileRow The row you are requesting the center y of.
     * @return The resulting center y.
     */
    private float getTileCenterY(final int iTileRow) {
        // Row 0 is highest. On a 4x4 board, row 3's centre is at 0.5*(h+m), so its bottom edge
        // lands on mYMin = m/2.
        return ((mBoardSize - 1 - iTileRow) * (mTileHeight + TILE_MARGIN))
                + (mTileHeight + TILE_MARGIN) / 2.0f;
    }

    /**
     * Provides the x,y position of the center of the requested tile.
     *
     * @param iTileIndex Index of the tile to return position.
     * @return The x,y position of the center of the requested tile.
     */
    public float[] getTileCenter(final int iTileIndex) {
        final ScrambleTileEntity tile = getTileEntityAtIndex(iTileIndex);

        return new float[]{tile.getX(), tile.getY()};
    }

    /**
     * Given a set of coordinates, this will look at the grid and figure out which tile, if any,
     * is the touched tile.
     *
     * @param iSceneX The x coordinate of the touch originating from the Scene.
     * @param iSceneY The y coordinate of the touch originating from the Scene.
     * @return The index of the specified tile if it fits within the bounds of a specified tile,
     * -1 otherwise.
     */
    private int getTouchedTileIndex(float iSceneX, float iSceneY) {

        // Row 0 is the top row, at the largest y, so the floor of the y offset is counted from the
        // bottom and reversed. Touches below mYMin or left of mXMin floor to negative values and
        // are rejected below.
        int rowIndex = mBoardSize - 1 - (int) Math.floor((iSceneY - mYMin) / (mTileHeight + TILE_MARGIN));
        int columnIndex = (int) Math.floor((iSceneX - mXMin) / (mTileWidth + TILE_MARGIN));

        // Update the row and column indexes if the board is flipped.
        if (mFlippedHorizontally) {
            columnIndex = mBoardSize - 1 - columnIndex;
        }

        if (mFlippedVertically) {
            rowIndex = mBoardSize - 1 - rowIndex;
        }

        if (rowIndex >= 0 && rowIndex < mBoardSize && columnIndex >= 0 && columnIndex < mBoardSize) {
            final int index = getTileIndex(rowIndex, columnIndex);
            ScrambleTileEntity tile = mScrambleTiles.get(index);

            // If we are dragging, compensate for the temporary size change.
            float scaleAmount = mIsDragging ? DRAGGING_BOUND_SCALE : 1.0f;

            // The square test always applies. While dragging, the square is shrunk by
            // DRAGGING_BOUND_SCALE (0.7 on small screens), so a finger crossing a gap is less
            // likely to catch a tile it only grazes.
            boolean isContainedWithinSquare = MathUtils.isInRange(tile.getBaseX() - (tile.getWidthScaled() * 0.5f * scaleAmount),
                    tile.getBaseX() + (tile.getWidthScaled() * 0.5f * scaleAmount), iSceneX) &&
                    MathUtils.isInRange(tile.getBaseY() - (tile.getHeightScaled() * 0.5f * scaleAmount),
                            tile.getBaseY() + (tile.getHeightScaled() * 0.5f * scaleAmount), iSceneY);

            if (isContainedWithinSquare) {

                if (mIsDragging) {
                    float offsetX = iSceneX - tile.getBaseX();
                    float offsetY = iSceneY - tile.getBaseY();

                    // Since this is a diamond, if the x + y sum is greater than half its width its outside the tile area.
                    float lengthFromCenter = (Math.abs(offsetX) + Math.abs(offsetY));
                    // Example: a tile 66 wide with DIAMOND_SCALE 1.0 accepts a drag point only
                    // while |dx|+|dy| < 33, which cuts off the corners where diagonal neighbours
                    // meet.
                    if (lengthFromCenter >= tile.getWidthScaled() * DIAMOND_SCALE * 0.5f) {
                        return -1;
                    }
                }

                return index;

            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

    /**
     * Return the tile index for a specified column and row.
     *
     * @param iBoardSize The size of the board.
     * @param iRow       The grid row.
     * @param iColumn    The grid column.
     * @return The tile index in the array that corresponds to the tiles column and row.
     */
    public static int getTileIndex(int iBoardSize, int iRow, int iColumn) {
        return iRow * iBoardSize + iColumn;
    }

    /**
     * Return the tile index for a specified column and row based on the known board size.
     *
     * @param iRow    The grid row.
     * @param iColumn The grid column.
     * @return The tile index in the array that corresponds to the tiles column and row.
     */
    private int getTileIndex(int iRow, int iColumn) {
        return getTileIndex(mBoardSize, iRow, iColumn);
    }

    /**
     * Return the row for a specified index within this board.
     *
     * @param iIndex The index of the selected tile.
     * @return The row that corresponds with the tile index in the array.
     */
    private int getTileRow(int iIndex) {
        // For a board size of 4, the shift and the mask match division and modulo for non-negative
        // indexes. Other sizes use the general form.
        return mBoardSize == 4 ? (iIndex >> 2) : (iIndex / mBoardSize);
    }

    /**
     * Return the column for a specified index within this board.
     *
     * @param iIndex The index of the selected tile.
     * @return The column that corresponds with the tile index in the array.
     */
    private int getTileColumn(int iIndex) {
        return mBoardSize == 4 ? iIndex & 3 : iIndex % mBoardSize;
    }

    @Override
    public boolean contains(float iX, float iY) {
        // The test goes through the scene transform, so rotation, scale and flips of the board are
        // taken into account.
        return TransformedRectUtils.contains(mXMin, mYMin, mXMax - mXMin, mYMax - mYMin, getLocalToSceneTransformation(), iX, iY);
    }

    @Override
    //TODO: clean up the logic in here.  Currently we are handling many different things in one conditional.
    public boolean onAreaTouched(TouchEvent iTouchEvent, float iLocalX, float iLocalY) {

        if (mTouchBlocker.isTouchAllowed()
                && !mVisionEnabled
                && (mCurrentTouchPointerId == -1 || mCurrentTouchPointerId == iTouchEvent.getPointerId())) {
            int nextTileIndex = -1;

            final int nextTileIndex2 = getTouchedTileIndex(iLocalX, iLocalY);

            if (nextTileIndex2 >= 0) {
                nextTileIndex = nextTileIndex2;
            }

            final ScrambleTileEntity nextTile = nextTileIndex >= 0 ? mScrambleTiles.get(nextTileIndex) : null;
            int previousTileIndex = 0;
            int currentWordSize = 0;
            // Before handling the new event, the last selected tile is released if the finger is
            // now over a different tile, or over no tile. Its hint fire is shown again if it is
            // the first hint letter.
            synchronized (mHintBoostTimerCallback) {
                currentWordSize = mCurrentWordTileIndexes.size();

                if (currentWordSize > 0) {
                    previousTileIndex = mCurrentWordTileIndexes.get(currentWordSize - 1);
                    if (nextTileIndex2 != previousTileIndex) {
                        boolean isTileInHintBoost = mHintEnabled && mHintBoostWordTileIndexes != null &&
                                mHintBoostWordTileIndexes.size() > 0 && mHintBoostWordTileIndexes.get(0) == previousTileIndex;

                        // If we manually added a tile and missed the hint boost one in the interim, we want to show the hint fire again during the connect animation.
                        ScrambleTileEntity currentTile = mScrambleTiles.get(previousTileIndex);
                        if (mHintEnabled) {
                            currentTile.showHintParticleEffect(isTileInHintBoost, mMegaHintEnabled);
                        }

                        // Connect the previous tile first, then connect the current tile so we are proper.
                        currentTile.onTouchEnd(true);
                    }
                }
            }

            if (iTouchEvent.isActionDown()) {
                if (isTouchable(nextTileIndex2)) {
                    mDragStartX = iTouchEvent.getX();
                    mDragStartY = iTouchEvent.getY();
                    mIsDragging = false;

                    // Clear out this field every time a touch down starts
                    mWasLetterAddedInActionDown = false;

                    if (nextTile != null && !mCurrentWordTileIndexes.contains(nextTileIndex2)) {
                        mCurrentTouchPointerId = iTouchEvent.getPointerId();

                        if (currentWordSize == 0) {
                            nextTile.displayBonusParticles(iLocalX, iLocalY);

                            if (mHintEnabled) {
                                nextTile.showHintParticleEffect(mHintEnabled, mMegaHintEnabled);
                            }

                            nextTile.onTouch(iLocalX, iLocalY);
                        } else {
                            final boolean canSelectTile = isNeighbor(previousTileIndex, nextTileIndex2);
                            if (canSelectTile) {
                                nextTile.displayBonusParticles(iLocalX, iLocalY);

                                if (mHintEnabled) {
                                    nextTile.showHintParticleEffect(mHintEnabled, mMegaHintEnabled);
                                }

                                nextTile.onTouch(iLocalX, iLocalY);
                                mScrambleTileConnectorEntity.showConnector(previousTileIndex, nextTileIndex2);
                            } else {
                                // A tap on a tile that isn't adjacent to the last letter is
                                // ignored, and no pointer is claimed.
                                return true;
                            }
                        }

                        mWasLetterAddedInActionDown = true;

                        mCurrentWordTileIndexes.add(nextTileIndex2);
                        playOnTileSelectSound();

                        // Notify the listener of the in-progress changes.  This call now sends the entire tile index list as well.
                        mListener.onWordInProgress(mCurrentWordTileIndexes, !mIsDragging && mCurrentWordTileIndexes.size() > 1);
                    }
                }
            } else if (iTouchEvent.isActionMove()) {
                if (isTouchable(nextTileIndex2)) {
                    int previousSelectedTileIndex = currentWordSize > 0 ? previousTileIndex : -1;

                    // If we are on a tile, we are in bounds and the last tile is a non repeat neighbor...
                    if (nextTileIndex2 != -1 && nextTile != null) {
                        // A move that skipped over tiles, for example a fast swipe, is filled in
                        // along a straight grid line rather than dropped.
                        if (currentWordSize > 0 && nextTileIndex2 != previousSelectedTileIndex && !isNeighbor(previousSelectedTileIndex, nextTileIndex2)) {
                            // try and connect the line.
                            connectBresenhamTileLine(previousSelectedTileIndex, nextTileIndex2);

                        } else {
                            final boolean isValidTile = !mCurrentWordTileIndexes.contains(nextTileIndex2);

                            // Determine if we are dragging now or not. Meets the criteria of moving outside of the min move distance or is a non duplicate letter, for instant drag activation.
                            if (!mIsDragging &&
                                    (isValidTile ||
                                            MathUtils.distance(mDragStartX, mDragStartY, iTouchEvent.getX(), iTouchEvent.getY()) > (MIN_MOVE_FOR_DRAG / mDpPerScenePoint))) {
                                mIsDragging = true;
                            }

                            if (!mCurrentWordTileIndexes.contains(nextTileIndex2) || previousTileIndex == nextTileIndex2) {
                                if (mHintEnabled) {
                                    nextTile.showHintParticleEffect(mHintEnabled, mMegaHintEnabled);
                                }
                                nextTile.onTouch(iLocalX, iLocalY);
                            }

                            if (isValidTile) {
                                mCurrentWordTileIndexes.add(nextTileIndex2);

                                if (mIsDragging) {
                                    nextTile.displayBonusParticles(iLocalX, iLocalY);
                                    playOnTileSelectSound();

                                    //Notify the listener of the in-progress changes.  This call now sends the entire tile index list as well.
                                    mListener.onWordInProgress(mCurrentWordTileIndexes, false);

                                    if (previousSelectedTileIndex != -1) {
                                        mScrambleTileConnectorEntity.showConnector(previousSelectedTileIndex, nextTileIndex2);
                                    }
                                }
                            }
                        }
                    } else if (currentWordSize > 0 && !RectUtils.contains(mXMin, mYMin, mXMax, mYMax, iLocalX, iLocalY)) {

                        final int newTileIndex = getNearestTileIndex(iLocalX, iLocalY);
                        if (newTileIndex >= 0) {
                            // try and connect the straight line.
                            connectBresenhamTileLine(previousSelectedTileIndex, newTileIndex);
                        }
                    }
                }
            } else if (iTouchEvent.isActionUp() || iTouchEvent.isActionCancel() || iTouchEvent.isActionOutside()) {
                mCurrentTouchPointerId = -1;

                // If we were dragging, submit the word. If we weren't, handle this as a tap.
                if (mIsDragging) {
                    submitWord();
                } else {
                    //TODO: This block of code should be rewritten to provide more sanity.  It also should be broken up into chunks
                    if (isTouchable(nextTileIndex2)) {

                        // Else if we are in a bound tile and it is in the tile list...
                        if (nextTileIndex2 != -1 && mCurrentWordTileIndexes.contains(nextTileIndex2)) {

                            // If we are not in the action down (this is a click).
                            if (!mWasLetterAddedInActionDown) {

                                // If we only have one letter in the word, cancel it.
                                if (currentWordSize == 1) {

                                    cancelWord();

                                } else if (previousTileIndex != nextTileIndex2) {

                                    // Remove everything after the tile we tapped.
                                    int tileRemovalStartIndex = 0;
                                    // Example: with word [5, 6, 7, 11], a tap on 6 gives a start
                                    // of 2. Tiles 7 and 11 are reset, connectors 6-7 and 7-11 are
                                    // hidden, and the word becomes [5, 6]. The tapped tile is
                                    // always found because contains was checked, so the start is
                                    // at least 1 and get(i - 1) stays in range.
                                    for (int i = 0; i < currentWordSize; i++) {
                                        if (mCurrentWordTileIndexes.get(i) == nextTileIndex2) {
                                            tileRemovalStartIndex = i + 1;
                                            break;
                                        }
                                    }

                                    // Hide the tiles found and reset them.
                                    for (int i = tileRemovalStartIndex; i < currentWordSize; i++) {
                                        final int previousIndex = mCurrentWordTileIndexes.get(i - 1);
                                        final int currentIndex = mCurrentWordTileIndexes.get(i);
                                        mScrambleTiles.get(currentIndex).resetTile(true);
                                        mScrambleTileConnectorEntity.hideConnector(previousIndex, currentIndex);
                                    }

                                    // Remove the tiles after the tapped one from the word.
                                    while (mCurrentWordTileIndexes.size() > tileRemovalStartIndex) {
                                        mCurrentWordTileIndexes.remove(tileRemovalStartIndex);
                                    }

                                    // Notify the listener of the in-progress changes.  This call now sends the entire tile index list as well.
                                    mListener.onWordInProgress(mCurrentWordTileIndexes, true);
                                } else {
                                    // Tapping the last letter of a word of two or more letters
                                    // submits it.
                                    submitWord();
                                }
                            } else {
                                // Notify the listener of the in-progress changes.  This call now sends the entire tile index list as well.
                                mListener.onWordInProgress(mCurrentWordTileIndexes, true);
                            }
                        }

                        // Interrupt the hint boost logic.  This path should be on the tile that's depressed to fade out.
                        if (!mCurrentWordTileIndexes.isEmpty()) {
                            synchronized (mHintBoostTimerCallback) {
                                final int currentWordIndex = mCurrentWordTileIndexes.get(mCurrentWordTileIndexes.size() - 1);

                                boolean isTileInHintBoost = mHintEnabled && mHintBoostWordTileIndexes != null &&
                                        mHintBoostWordTileIndexes.size() > 0 && mHintBoostWordTileIndexes.get(0) == currentWordIndex;

                                ScrambleTileEntity currentTile = mScrambleTiles.get(currentWordIndex);
                                currentTile.showHintParticleEffect(false, mMegaHintEnabled);
                                currentTile.onTouchEnd(isTileInHintBoost);
                            }
                        }
                    }
                }

                mIsDragging = false;
            }
        }

        return true;
    }

    /**
     * Every position is touchable here. Subclasses can narrow this.
     */
    public boolean isTouchable(final int iPos) {
        return true;
    }

    public int getNearestTileIndex(final float iX, final float iY) {
        int currentTileIndex = -1;
        float minPointDistance = Float.MAX_VALUE;

        if (mScrambleTiles != null && mScrambleTiles.size() != 0) {
            float currentPointDistance;
            final int tileCount = mScrambleTiles.size();
            for (int i = 0; i < tileCount; i++) {
                final ScrambleTileEntity tileEntity = mScrambleTiles.get(i);
                currentPointDistance = MathUtils.distance(iX, iY, tileEntity.getBaseX(), tileEntity.getBaseY());

                if (currentPointDistance < minPointDistance) {
                    minPointDistance = currentPointDistance;
                    currentTileIndex = i;
                }
            }
        }
        return currentTileIndex;
    }

    // Include both tiles and use the bresenham line algorithm to determine if we should try to connect these.
    private void connectBresenhamTileLine(final int tileA, final int tileB) {
        final ArrayList<Integer> bresenhamTileQueue = getBresenhamTileLine(getTileColumn(tileA), getTileRow(tileA), getTileColumn(tileB), getTileRow(tileB));
        final int bresenhamTileQueueSize = bresenhamTileQueue.size();

        // Run a check to see if any of these tiles are allowed to be connect to the middle connector.
        boolean wasTileSelected = false;
        for (int i = 0; i < bresenhamTileQueueSize; i++) {
            final int currentTileIndex = bresenhamTileQueue.get(i);

            // Each cell is added only if it is unused and adjacent to the current last letter. A
            // rejected cell doesn't stop the loop, so later cells are still tried.
            if (selectAndConnectTile(currentTileIndex)) {
                wasTileSelected = true;
            }
        }

        // Play the sound and notify change!
        if (wasTileSelected) {
            playOnTileSelectSound();

            mListener.onWordInProgress(mCurrentWordTileIndexes, false);
        }
    }

    /**
     * The start cell is excluded and the end cell is included. The loop stops only on reaching the
     * end, so columns and rows must be passed in the same order as the start. Example: (0,0) to
     * (3,1) yields (1,0), (2,1), (3,1), which are indexes 1, 6, 7 on a 4x4 board.
     */
    private ArrayList<Integer> getBresenhamTileLine(int iStartX, int iStartY, int iEndX, int iEndY) {
        ArrayList<Integer> tiles = new ArrayList<Integer>();
        float width = Math.abs(iEndX - iStartX);
        float height = Math.abs(iEndY - iStartY);
        float x = iStartX;
        float y = iStartY;
        float err = width - height;
        float errDouble;
        float sx = iStartX < iEndX ? 1.0f : -1.0f;
        float sy = iStartY < iEndY ? 1.0f : -1.0f;

        while (true) {
            if (x == iEndX && y == iEndY) {
                break;
            }

            errDouble = 2.0f * err;
            if (errDouble > -height) {
                err -= height;
                x += sx;
            }
            if (errDouble < width) {
                err += width;
                y += sy;
            }

            tiles.add(getTileIndex(mBoardSize, (int) y, (int) x));
        }

        return tiles;
    }

    private boolean selectAndConnectTile(final int iCurrentTileIndex) {
        final int wordSize = mCurrentWordTileIndexes.size();
        final int previousSelectedTileIndex = wordSize > 0 ? mCurrentWordTileIndexes.get(wordSize - 1) : -1;
        final ScrambleTileEntity nextTile = iCurrentTileIndex >= 0 ? mScrambleTiles.get(iCurrentTileIndex) : null;

        boolean tileWasSelected = false;

        // If we are on a tile, we are in bounds and the last tile is a non repeat neighbor...
        if (iCurrentTileIndex != -1 && nextTile != null) {
            if (!(wordSize > 0 && iCurrentTileIndex != previousSelectedTileIndex && !isNeighbor(previousSelectedTileIndex, iCurrentTileIndex))) {

                final boolean isValidTile = !mCurrentWordTileIndexes.contains(iCurrentTileIndex);

                if (isValidTile) {
                    mCurrentWordTileIndexes.add(iCurrentTileIndex);
                    nextTile.onPredictiveTouch();
                    nextTile.displayBonusParticles(nextTile.getBaseX(), nextTile.getBaseY());
                    if (previousSelectedTileIndex != -1) {
                        mScrambleTileConnectorEntity.showConnector(previousSelectedTileIndex, iCurrentTileIndex);
                    }
                    tileWasSelected = true;
                }
            }
        }
        return tileWasSelected;
    }

    /**
     * Call this only after a tile has been added. On an empty word the index would be -1.
     */
    public void playOnTileSelectSound() {
        playOnTileSelectedSound(mCurrentWordTileIndexes.size() - 1);
    }

    protected void playOnTileSelectedSound(final int iTileIndex) {
        // The sound rises with word length and then holds. Letters 12 and beyond all play
        // SoundSelect12.
        ScrambleUtilityCenter.InGameSound player = iTileIndex < mSelectSounds.length ? mSelectSounds[iTileIndex] : mSelectSounds[mSelectSounds.length - 1];

        if (player != null) {
            player.play();
        }
    }

    public List<Integer> getCurrentWordTileIndexes() {
        return mCurrentWordTileIndexes;
    }

    public void submitWord() {

        // For every tile word state, visually set them to their predetermined values.
        if (!mCurrentWordTileIndexes.isEmpty()) {
            synchronized (mHintBoostTimerCallback) {
                if (mHintEnabled) {
                    final int currentWordIndex = mCurrentWordTileIndexes.get(mCurrentWordTileIndexes.size() - 1);

                    // This relies on mHintEnabled being true only while a hint list is set.
                    // applyHintBoost sets both, and clearHint clears the list before hideHint
                    // clears the flag.
                    boolean isTileInHintBoost = mHintBoostWordTileIndexes.size() > 0 && currentWordIndex == mHintBoostWordTileIndexes.get(0);

                    if (!isTileInHintBoost) {
                        mScrambleTiles.get(currentWordIndex).showHintParticleEffect(false, mMegaHintEnabled);
                    }

                    // Iterate through all of the selected tiles.
                    final int size = mCurrentWordTileIndexes.size();
                    for (int i = 0; i < size; i++) {
                        final int currentIndex = mCurrentWordTileIndexes.get(i);
                        if (!mHintBoostWordTileIndexes.contains(currentIndex)) {
                            mScrambleTiles.get(currentIndex).fadeOutForHint(false);
                        }
                    }
                }
            }

            mListener.onWordCompleted(mCurrentWordTileIndexes);
        }
    }

    private void cancelWord() {
        mListener.onWordCancelled();
        clearSelection();
    }

    /**
     * This method is responsible for clearing out the selected tiles and any tile connectors.
     * This is designed to be overridden where needed.
     */
    public void clearSelection() {

        // clear out the data that powers the ui.
        resetTiles();
        mScrambleTileConnectorEntity.hideAllConnectors();

        mCurrentWordTileIndexes.clear();

        showHintBoostTileConnectors();

        fadeTilesForHint(false);
    }

    /**
     * This utility method will compare two tiles, represented by their index in mScrambleTiles,
     * to see if they are neighbors. It uses their indices in the mScrambleTiles to calculate their
     * row, column position within the overall letter grid.
     *
     * @param iTileIndex1 The index of the 1st tile to compare.
     * @param iTileIndex2 The index of the 2nd tile to compare.
     * @return True if they are both valid and are neighbors, false otherwise.
     */
    private boolean isNeighbor(int iTileIndex1, int iTileIndex2) {
        boolean found = false;

        if (iTileIndex2 != iTileIndex1) {
            final int tile1Row = getTileRow(iTileIndex1);
            final int tile1Column = getTileColumn(iTileIndex1);
            final int tile2Row = getTileRow(iTileIndex2);
            final int tile2Column = getTileColumn(iTileIndex2);

            if (Math.abs(tile2Row - tile1Row) <= 1 && Math.abs(tile2Column - tile1Column) <= 1) {
                found = true;
            }
        }
        return found;
    }

    private void resetTiles() {
        int size = mScrambleTiles.size();

        for (int i = 0; i < size; i++) {
            mScrambleTiles.get(i).resetTile(mAllowResetTileBounce);
        }
    }

    /**
     * Provides a new set of board tiles which are then sequentially set on the existing board tiles.
     *
     * @param iTiles New tile data for the board.
     */
    public void setGameBoard(final GameBoard iTiles) {
        BoardTile[] boardTiles = iTiles.mTiles;

        // Verify that we are provided good data.
        int size = boardTiles.length;
        // Tiles are matched by list index, so the data must have exactly one entry per tile.
        if (size != mScrambleTiles.size()) {
            throw new IllegalArgumentException("The size of the tile list must match the size of the board.");
        }

        for (int i = 0; i < size; i++) {
            mScrambleTiles.get(i).setBoardTile(boardTiles[i]);
        }
    }

    /**
     * This method will change the tile colors of all of the selected tiles to use a particular color pallete depending on the WordState value.
     *
     * @param iWordState The desired WordState to match the tile letters to.
     */
    public void onWordComplete(final ScrambleWordEntity.WordState iWordState) {
        ScrambleTileEntity.TextColor textColor = null;

        if (iWordState == ScrambleWordEntity.WordState.CORRECT) {
            textColor = ScrambleTileEntity.TextColor.CORRECT;
        } else if (iWordState == ScrambleWordEntity.WordState.INCORRECT) {
            textColor = ScrambleTileEntity.TextColor.INCORRECT;
        } else if (iWordState == ScrambleWordEntity.WordState.DUPLICATE) {
            textColor = ScrambleTileEntity.TextColor.DUPLICATE;
        } else {
            // shouldn't hit this code path
            return;
        }

        // First set all of the selected tiles to the appropriate colors.
        int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            // Only tiles flagged as selected are recoloured before the selection is cleared.
            if (mScrambleTiles.get(i).mSelected) {
                mScrambleTiles.get(i).fadeTextColor(textColor);
            }
        }

        // Once all of the tiles have been set, run the clear (color reset) code for the board.
        clearSelection();
    }

    public void runBeginRoundAnimations(final Runnable iAnimationCompleteRunnable, final boolean iIsAnimated) {
        // The non-animated path leaves the board paused at scale 0. The animated path shows it at
        // full scale and unpaused.
        mPaused = true;
        if (iIsAnimated) {
            setScale(1.0f);
            dropTilesOnBoard(iAnimationCompleteRunnable, true);
            mPaused = false;
        } else {
            dropTilesOnBoard(iAnimationCompleteRunnable, false);
            mPaused = true;
            setScale(0.0f);
        }
    }

    public void runEndRoundAnimations(final float iSceneHeight) {
        fadeOutTiles(TILE_ALPHA_END_OF_ROUND);
        dropTilesOffBoard(iSceneHeight);
    }

    private void dropTilesOnBoard(final Runnable iAnimationCompleteRunnable, final boolean iIsAnimated) {

        if (iIsAnimated) {
            ScrambleUtilityCenter.InGameSound.SoundSfxTilesEnter4.play();
        }

        // Prevent the player from dampening the flashy animation.
        mTouchBlocker.disableTouch();

        // Touch stays disabled until the pulsate callback has counted every tile.
        final Random r = new Random();
        final int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            final int row = getTileRow(i);
            final int column = getTileColumn(i);

            Runnable runnable = null;

            // Only the last tile gets the completion runnable.
            if (i == (size - 1)) {
                // The round-start callbacks hang off the last tile to drop.
                runnable = new Runnable() {
                    @Override
                    public void run() {

                        if (iAnimationCompleteRunnable != null) {
                            iAnimationCompleteRunnable.run();
                        }

                        pulsateBonusTiles(new Runnable() {
                            private int mCompletedAnimations = 0;

                            @Override
                            public void run() {
                                // this is the counting runnable. It reports ready and re-enables
                                // touch only after it has been called once per tile.
                                synchronized (this) {
                                    mCompletedAnimations++;
                                    if (mCompletedAnimations < size) {
                                        return;
                                    }
                                }

                                mListener.onGameBoardReadyToStartTurn();
                                mTouchBlocker.enableTouch();
                            }
                        }, iIsAnimated);
                    }
                };
            }

            // Each tile drops into the centre its row and column give, which is the unflipped
            // layout.
            mScrambleTiles.get(i).dropOnBoard(r, row, column, mY, getTileCenterX(column), getTileCenterY(row), runnable, iIsAnimated);
        }
    }


    private void fadeOutTiles(final float iAlpha) {
        int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            mScrambleTiles.get(i).fadeOut(iAlpha);
        }
    }

    final void dropTilesOffBoard(final float iSceneHeight) {
        synchronized (this) {
            // In the event we get a dropOffBoard call while we are trying to scramble, cancel the drop off, wait for the boost to complete and then drop.
            if (mScrambleAnimationCompleteCount >= 0) {
                mOnScrambleCompleteAction = new Runnable() {
                    @Override
                    public void run() {
                        dropTilesOffBoard(iSceneHeight);
                    }
                };
                return;
            }
        }

        // Prevent the user from trying to slow down play.
        mTouchBlocker.disableTouch();

        mScrambleTileConnectorEntity.setVisible(false);

        final Random r = new Random();

        // A custom runnable so we can play the drop sound on the first tile.
        final Runnable onDropRunnable = new Runnable() {
            @Override
            public void run() {
                ScrambleUtilityCenter.InGameSound.SoundSfxTilesLeave2.play();
            }
        };

        // The normalized board rotation decides the direction the tiles drop in.
        final float rotation = Math.abs(getRotation()) % 360;

        // Set this up for just our base drop off now.
        final int size = mScrambleTiles.size();
        // No callback for any tile except tile 0.
        final Runnable runnable = null;
        for (int i = 0; i < size; i++) {
            final int tileRow = getTileRow(i);
            final int tileColumn = getTileColumn(i);

            float x = 0;
            float y = 0;
            int row = 0;

            final ScrambleTileEntity tile = mScrambleTiles.get(i);

            // Right.
            if (rotation > 45.0f && rotation <= 135.0f) {
                // The row is counted along the drop direction and mirrored when the board is
                // flipped on that axis.
                row = mFlippedHorizontally ? tileColumn : mBoardSize - 1 - tileColumn;
                x = iSceneHeight - mY;
                y = tile.getY();

                // South.
            } else if (rotation > 135.0f && rotation <= 225.0f) {
                row = mFlippedVertically ? tileRow : mBoardSize - 1 - tileRow;
                x = tile.getX();
                y = -(iSceneHeight - (mY + getHeight())) - 50.0f;

                // Left.
            } else if (rotation > 225.0f && rotation <= 315.0f) {
                row = mFlippedHorizontally ? mBoardSize - 1 - tileColumn : tileColumn;
                x = -iSceneHeight;
                y = tile.getY();

                // Top.
            } else {
                row = mFlippedVertically ? mBoardSize - 1 - tileRow : tileRow;
                x = tile.getX();
                y = iSceneHeight - mY + 50.0f;
            }

            // Only tile 0 plays the leave sound. All other tiles get no callback.
            tile.dropOffBoard(r, row, x, y, i == 0 ? onDropRunnable : runnable);
        }

        mScrambleHintTileConnectorEntity.dropAllHintConnectorsOffBoard(r, iSceneHeight);
        mScrambleMegaHintTileConnectorEntity.dropAllHintConnectorsOffBoard(r, iSceneHeight);
    }

    final void pulsateBonusTiles(final Runnable iAnimationCompleteRunnable, final boolean iIsAnimated) {
        final int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            // Without animation, the runnable is called once per tile right away, so the counter
            // still reaches the tile count.
            if (iIsAnimated) {
                final ScrambleTileEntity tile = mScrambleTiles.get(i);

                tile.displayBonusParticles(tile.getX(), tile.getY());
                tile.pulsateBonusTile(iAnimationCompleteRunnable);
            } else {
                if (iAnimationCompleteRunnable != null) {
                    iAnimationCompleteRunnable.run();
                }
            }
        }
    }

    public void applyFreezeBoost() {
        setTilesFrozen(true);
    }

    public void applyMegaFreezeBoost() {
        setTilesMegaFreeze(true);
    }

    public void endFreezeBoost() {
        setTilesFrozen(false);
    }

    public void endMegaFreezeBoost() {
        setTilesMegaFreeze(false);
    }

    public void applyVisionBoost() {
        setTilesVision(true);
    }

    public void endVisionBoost() {
        setTilesVision(false);
    }

    /**
     * Method to apply the scramble pattern without animating it.  Used to restore a board when its supposed to be flipped.
     * @param iTargetRotation The target rotation.
     * @param iSwapHorizontal Should the board update the horizontal swap flag.
     * @param iSwapVertical Should the board update the vertical swap flag.
     */
    public void resumeScrambleBoost(final float iTargetRotation, final boolean iSwapHorizontal, final boolean iSwapVertical) {
        synchronized (this) {
            // A count of 0 marks a scramble as running, so a drop request arriving now is deferred
            // until onScrambleAnimationComplete reaches its threshold.
            mScrambleAnimationCompleteCount = 0;
        }

        // Prevent the player from animating the flippy pieces a little prematurely.
        mTouchBlocker.disableTouch();

        rotateBoard(iTargetRotation, null, false);
        // Only the axes whose requested state differs from the current flags are flipped, so
        // resuming an already matching board moves nothing. NO_ANIMATION_TIME still completes
        // every modifier, which re-enables touch at the threshold.
        flipBoard(iSwapHorizontal != mFlippedHorizontally, iSwapVertical != mFlippedVertically, null, false);
    }

    /**
     * Example: 450 becomes 90.
     */
    private static final float getNormalizedRotation(float iAngle) {
        return Math.abs(iAngle) % 360;
    }

    public void applyScrambleBoost(final float iTargetRotation, final boolean iSwapHorizontal, final boolean iSwapVertical, final Runnable iFinishedAction) {
        synchronized (this) {
            // Setting the count here, before any modifier is registered, means a drop request
            // arriving during the animation is deferred rather than run over the moving tiles.
            mScrambleAnimationCompleteCount = 0;
        }

        // Tiles reset during the scramble don't bounce. Bouncing is turned back on in
        // onScrambleAnimationComplete.
        mAllowResetTileBounce = false;

        // Be sure to hide the hints and connector line.
        hideHint(true);
        mScrambleTileConnectorEntity.setVisible(false);

        mTouchBlocker.disableTouch();

        // Running a boost should always clear the selection.
        if (!mIsDragging &&
                mCurrentWordTileIndexes.size() > 1) {
            submitWord();
        }

        // Flip and rotation share one completion counter. The finished action is passed to both,
        // but it runs only once, when the combined count reaches the threshold.
        flipBoard(iSwapHorizontal != mFlippedHorizontally, iSwapVertical != mFlippedVertically, iFinishedAction, true);
        rotateBoard(iTargetRotation, iFinishedAction, true);
    }

    /**
     * Called each time a scramble animation completes.
     *
     * @param iFinishedAction Action that gets called once the boost is complete.
     */
    final synchronized void onScrambleAnimationComplete(final Runnable iFinishedAction) {

        mScrambleAnimationCompleteCount++;

        // Each tile has a rotation and a move animation, plus one rotation for the board; once all are done the board is free to be interacted with.
        if (mScrambleAnimationCompleteCount >= (mBoardSize * mBoardSize * 2) + 1) {
            // The count goes back to -1 before the finished action and any deferred drop run. A
            // dropTilesOffBoard started from here therefore sees no running scramble and proceeds
            // instead of deferring itself again.
            mScrambleAnimationCompleteCount = -1;
            mTouchBlocker.enableTouch();

            if (iFinishedAction != null) {
                iFinishedAction.run();
            }

            mScrambleTileConnectorEntity.setVisible(true);

            // Show the current hint, if its active.
            showCurrentHint();

            mAllowResetTileBounce = true;

            // Since we can serve a drop request anytime during the scrambling, if that's the case drop it now.
            if (mOnScrambleCompleteAction != null) {
                mOnScrambleCompleteAction.run();
                // The action is cleared after it runs.
                mOnScrambleCompleteAction = null;
            }
        }
    }

    private void rotateBoard(final float iTargetRotation, final Runnable iAnimationCompleteRunnable, final boolean iIsAnimated) {

        final float boardDuration = iIsAnimated ? ROTATE_BOARD_TIME : NO_ANIMATION_TIME;
        final float tileDuration = iIsAnimated ? TILE_ROTATION_TIME : NO_ANIMATION_TIME;

        // Setup the board rotation modifier.
        final float normalizedRotation = getNormalizedRotation(getRotation());
        final float normalizedTargetRotation = getNormalizedRotation(iTargetRotation);
        // This takes the shortest way round. Example: current 350 and target 10 give -340, which
        // becomes +20, so the board turns 20 degrees forward instead of 340 back.
        float difference = normalizedTargetRotation - normalizedRotation;
        if (difference > 180) {
            difference -= 360;
        } else if (difference < -180) {
            difference += 360;
        }

        // The difference is added to the raw current rotation, so the board's rotation keeps
        // accumulating past 360 rather than being wrapped.
        final float targetRotation = getRotation() + difference;
        EntityModifier entityModifier = new RotationFromToModifier(boardDuration, getRotation(), targetRotation, Easing.getInstance());
        entityModifier.addModifierListener(new ModifierListener<ModifierTarget>() {

            @Override
            public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget iEntity) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget iEntity) {
                // The board's completion is posted to the main looper, while the tile completions
                // below call in directly. onScrambleAnimationComplete is synchronized because
                // calls can arrive from both paths.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onScrambleAnimationComplete(iAnimationCompleteRunnable);
                    }
                });
            }
        });
        registerEntityModifier(entityModifier);

        // Rotate each tile against the board rotation.
        final int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            final ScrambleTileEntity tile = mScrambleTiles.get(i);
            final float currentTileRotation = tile.getBaseRotation();

            // Tiles turn by the opposite amount so their letters keep the same on-screen
            // orientation while the board turns under them.
            final float newTileRotation = currentTileRotation - difference;
            entityModifier = new RotationFromToModifier(tileDuration, tile.getRotation(), newTileRotation, Easing.getInstance());
            entityModifier.addModifierListener(new ModifierListener<ModifierTarget>() {

                @Override
                public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget iEntity) {
                }

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget iEntity) {
                    onScrambleAnimationComplete(iAnimationCompleteRunnable);
                }
            });
            tile.registerEntityModifier(entityModifier);

            // The base rotation is updated at once rather than when the animation finishes, so a
            // following rotation starts from this target, not from a value mid-animation.
            tile.updateBaseRotation(newTileRotation);
        }
    }

    /**
     * Method to flip the board.
     *
     * @param iFlipHorizontal Should the board be flipped left to right.
     * @param iFlipVertical   Should the board be flipped top to bottom.
     */
    private void flipBoard(boolean iFlipHorizontal, boolean iFlipVertical, Runnable iAnimationCompleteRunnable, boolean iIsAnimated) {

        if (iFlipHorizontal) {
            mFlippedHorizontally = !mFlippedHorizontally;
        }

        if (iFlipVertical) {
            mFlippedVertically = !mFlippedVertically;
        }

        // Seed the hashmap.
        Map<ScrambleTileEntity, EntityModifier> modifierList = new HashMap<ScrambleTileEntity, EntityModifier>(mBoardSize * mBoardSize);

        final float duration = iIsAnimated ? FLIP_ANIMATION_TIME : NO_ANIMATION_TIME;
        final float delayDuration = iIsAnimated ? FLIP_DELAY_TIME : NO_ANIMATION_TIME;

        final int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            final int currentRow = getTileRow(i);
            final int currentColumn = getTileColumn(i);

            // Flip column and row if those booleans were set.  This will ensure the tiles keep flipping properly based on the direction of the flip.
            final int row = iFlipVertical ? mBoardSize - 1 - currentRow : currentRow;
            final int column = iFlipHorizontal ? mBoardSize - 1 - currentColumn : currentColumn;

            // The list order never changes: tile i stays at list index i and only its position
            // moves. getTouchedTileIndex maps a touch back through the flip flags to find which
            // list entry is now under the finger.
            final int positionIndex = getTileIndex(row, column);

            final ScrambleTileEntity oldTile = mScrambleTiles.get(i);
            final ScrambleTileEntity newTile = mScrambleTiles.get(positionIndex);

            // Targets are the mirrored tile's base position, and base positions change only when a
            // move finishes. Each tile therefore moves into the spot its mirror held before this
            // flip.
            final float targetX = newTile.getBaseX();
            final float targetY = newTile.getBaseY();

            // Stagger the tiles: by row for a horizontal flip, by column otherwise.
            final float delay = iFlipHorizontal ? (3 - currentRow) * delayDuration : (3 - currentColumn) * delayDuration;
            final DelayModifier delayModifier = new DelayModifier(delay);
            final MoveModifier moveModifier = new MoveModifier(duration, oldTile.getX(), targetX, oldTile.getY(), targetY, Easing.getInstance());

            final EntityModifier modifier = new ParallelModifier(delayModifier, moveModifier);

            modifier.addModifierListener(new ModifierListener<ModifierTarget>() {
                @Override
                public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget iEntity) {
                }

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget iEntity) {
                    // The base position is committed only when the move ends. Hit testing reads
                    // base positions, so it keeps the old layout until then.
                    oldTile.updateBasePosition(targetX, targetY);

                    onScrambleAnimationComplete(iAnimationCompleteRunnable);
                }
            });
            modifierList.put(oldTile, modifier);
        }

        // Register all of the modifiers.
        for (Map.Entry<ScrambleTileEntity, EntityModifier> entry : modifierList.entrySet()) {
            entry.getKey().registerEntityModifier(entry.getValue());
        }

        // Flip any connectors.  Since the board can be flipped multiple times, we need to flip the scale.
        if (iFlipHorizontal) {
            // Negating the scale toggles a mirror, so two flips on the same axis restore the
            // original orientation.
            mScrambleTileConnectorEntity.setScaleX(-mScrambleTileConnectorEntity.getScaleX());
            mScrambleHintTileConnectorEntity.setScaleX(-mScrambleHintTileConnectorEntity.getScaleX());
            mScrambleMegaHintTileConnectorEntity.setScaleX(-mScrambleMegaHintTileConnectorEntity.getScaleX());
        }

        if (iFlipVertical) {
            mScrambleTileConnectorEntity.setScaleY(-mScrambleTileConnectorEntity.getScaleY());
            mScrambleHintTileConnectorEntity.setScaleY(-mScrambleHintTileConnectorEntity.getScaleY());
            mScrambleMegaHintTileConnectorEntity.setScaleY(-mScrambleMegaHintTileConnectorEntity.getScaleY());
        }
    }

    public void applyHintBoost(final List<Integer> iIndexes, final boolean iIsMegaHint) {

        mHintEnabled = true;
        mMegaHintEnabled = iIsMegaHint;

        synchronized (mHintBoostTimerCallback) {
            // The indexes are copied, so changes the caller makes to its list later don't affect
            // the hint shown.
            this.mHintBoostWordTileIndexes = new ArrayList<Integer>(iIndexes);
        }

        fadeTilesForHint(true);

        // Set this to initialize the timer.
        mLastShownHintBoostIndex = -1;

        // Fire the hint with the timer that matches its type.
        if (iIsMegaHint) {
            mMegaHintBoostTimer.reset();
        } else {
            mHintBoostTimer.reset();
        }
    }

    /**
     * Utility method to fade the tiles in or out for the current hint boost.
     *
     * @param iFadeIn Determines which direction to animate.  Fade in(true) or fade out(false).
     */
    protected void fadeTilesForHint(final boolean iFadeIn) {
        if (mHintBoostWordTileIndexes != null) {
            final int tileCount = mScrambleTiles.size();
            for (int i = 0; i < tileCount; i++) {
                if (mHintBoostWordTileIndexes.contains(i)) {
                    mScrambleTiles.get(i).fadeInForHint(iFadeIn);
                } else {
                    mScrambleTiles.get(i).fadeOutForHint(iFadeIn);
                }
            }
        }
    }

    /**
     * Clear the stored hint list, if any and then disable hints on the tiles and hide the hint connectors.
     *
     * @param iIsSubmit Determines if this hint clear is the result of a word being submitted.
     */
    public void clearHint(final boolean iIsSubmit) {
        synchronized (mHintBoostTimerCallback) {
            this.mHintBoostWordTileIndexes = null;
        }

        hideHint(iIsSubmit);
    }

    /**
     * Only disable the hint and the hint connectors.
     *
     * @param iIsSubmit Determines if this hint clear is the result of a word being submitted.
     */
    public void hideHint(final boolean iIsSubmit) {
        mHintEnabled = false;
        final int size = mScrambleTiles.size();
        for (int i = 0; i < size; i++) {
            mScrambleTiles.get(i).setHintEnabled(false, false, mMegaHintEnabled);
            mScrambleTiles.get(i).hideHint(iIsSubmit);
        }

        // Both hint connector sets are hidden whichever kind of hint was active.
        mScrambleHintTileConnectorEntity.hideAllConnectors();
        mScrambleMegaHintTileConnectorEntity.hideAllConnectors();

        showCurrentWordTileConnectors();
    }

    public void showCurrentHint() {
        synchronized (mHintBoostTimerCallback) {
            if (mHintBoostWordTileIndexes != null) {

                // Ensure that the hint is active.
                mHintEnabled = true;

                // Only show the hint we have so far.
                showHintBoostTileConnectors();

                final int hintCount = mHintBoostWordTileIndexes.size();
                for (int i = 0; i < hintCount; i++) {
                    final int currentIndex = mHintBoostWordTileIndexes.get(i);
                    mScrambleTiles.get(currentIndex).setHintEnabled(true, i == 0, mMegaHintEnabled);
                }

                fadeTilesForHint(true);
            }
        }
    }


    private void showHintBoostTileConnectors() {
        synchronized (mHintBoostTimerCallback) {
            if (mHintBoostWordTileIndexes != null) {
                // This is the number of connectors, one fewer than the letters. An empty hint list
                // gives -1, so nothing is drawn.
                final int wordSize = mHintBoostWordTileIndexes.size() - 1;

                int previousIndex;
                int currentIndex;
                for (int i = 0; i < wordSize; i++) {
                    previousIndex = mHintBoostWordTileIndexes.get(i);
                    currentIndex = mHintBoostWordTileIndexes.get(i + 1);

                    if (mMegaHintEnabled) {
                        mScrambleMegaHintTileConnectorEntity.showConnector(previousIndex, currentIndex);
                    } else {
                        mScrambleHintTileConnectorEntity.showConnector(previousIndex, currentIndex);
                    }
                }
            }
        }
    }

    private void showCurrentWordTileConnectors() {
        // Word connectors are rebuilt from the word list, one between each consecutive pair.
        mScrambleTileConnectorEntity.hideAllConnectors();

        int previousIndex;
        int currentIndex;
        final int wordSize = mCurrentWordTileIndexes.size() - 1;

        for (int i = 0; i < wordSize; i++) {
            previousIndex = mCurrentWordTileIndexes.get(i);
            currentIndex = mCurrentWordTileIndexes.get(i + 1);
            mScrambleTileConnectorEntity.showConnector(previousIndex, currentIndex);
        }
    }

    /**
     * The non-scaled height of this board.
     * <p/>
     * Use this method if you want to get the height of the board as you rotate it.
     *
     * @return non-scaled height of this board.
     */
    public float getHeight() {
        return mHeight;
    }

    private void setTilesFrozen(final boolean iIsFrozen) {
        final int tileCount = mScrambleTiles.size();
        for (int i = 0; i < tileCount; i++) {
            mScrambleTiles.get(i).setFrozen(iIsFrozen);
        }
    }

    private void setTilesMegaFreeze(final boolean iIsMegaFreeze) {
        final int tileCount = mScrambleTiles.size();
        for (int i = 0; i < tileCount; i++) {
            mScrambleTiles.get(i).setMegaFreeze(iIsMegaFreeze);
        }
    }

    private void setTilesVision(final boolean iIsVision) {
        mVisionEnabled = iIsVision;
        final int tileCount = mScrambleTiles.size();
        for (int i = 0; i < tileCount; i++) {
            mScrambleTiles.get(i).setVision(iIsVision);
        }
    }

    /**
     * This method is responsible for determining if the board has an active word being built.
     *
     * @return True if there is a word in progress, or if only a single letter is selected.
     */
    public boolean isWordInProgress() {
        return mCurrentWordTileIndexes != null && mCurrentWordTileIndexes.size() > 0;
    }

    /**
     * This method will process a pause request for the board and determines if the even was animated or not.
     *
     * @param iIsAnimated Whether the pause was animated or not. If not animated we need to apply the configuration to the board without calling the Listener.
     */
    public void pause(boolean iIsAnimated) {
        if (iIsAnimated) {
            applyPauseAnimation();
        } else {
            // The non-animated pause doesn't notify the listener.
            setScale(0.0f);
            mPaused = true;
        }
    }

    public void unpause(boolean iIsAnimated) {
        if (iIsAnimated) {
            applyUnpauseAnimation();
        } else {
            setScale(1.0f);
            mPaused = false;
        }
    }

    /**
     * Applies the pause animation. We want to scale down to 0.0 and then set a boolean for paused.
     */
    public void applyPauseAnimation() {
        applyAnimation(true);
    }

    /**
     * Applies the unpause animation. We want to scale the board back up and clear the paused state.
     */
    private void applyUnpauseAnimation() {
        applyAnimation(false);
    }

    private void applyAnimation(final boolean pausing) {
        EntityModifier modifier;
        if (pausing) {
            modifier = new EntityScaleModifier(0.3f, 1.0f, 0.0f);
        } else {
            modifier = new EntityScaleModifier(0.3f, 0.0f, 1.0f);
        }
        modifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> iModifier, ModifierTarget iTarget) {
                // Paused is set as soon as scaling down starts, and cleared only once scaling up
                // ends.
                if (pausing) {
                    mPaused = true;
                }
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> iModifier, ModifierTarget iTarget) {
                if (!pausing) {
                    mPaused = false;
                }

                // Pause and unpause requests made while an animation runs are queued and played in
                // order. The listener hears only after the queue is empty, and mAnimatingPause
                // stays true until then.
                if (!mPauseModifiersQueue.isEmpty()) {
                    registerEntityModifier(mPauseModifiersQueue.remove(0));
                } else {
                    mAnimatingPause = false;
                    if (pausing) {
                        mListener.onGameBoardReadyPaused();
                    } else {
                        mListener.onGameBoardReadyUnpaused();
                    }
                }
            }
        });
        if (!mAnimatingPause) {
            mAnimatingPause = true;
            registerEntityModifier(modifier);
        } else {
            mPauseModifiersQueue.add(modifier);
        }
    }

    public boolean isPaused() {
        return mPaused;
    }
}
