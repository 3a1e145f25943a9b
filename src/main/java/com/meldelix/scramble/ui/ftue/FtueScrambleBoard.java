/*
 * Extends the game board with a first-time tutorial that runs in two modes. In guided mode,
 * startFtue takes a list of words and limits touch to the current word's tiles. It shows hint
 * connectors and replays a traced animation every few seconds until the player submits that word,
 * then moves on after a delay; once the list is empty it shows a final dialog and runs the
 * completion callback once. In auto-play mode, startFindingWords repeatedly asks the game manager
 * for a top word not yet played and traces and scores it, until stopFindingWords clears the flag.
 * Both modes drive FtueWordTracer on the engine update thread and read timing from one shared,
 * mutable FtueBoardConfiguration.
 */
package com.meldelix.scramble.ui.ftue;

import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.ScrambleAnalytics.ZtClass;
import com.meldelix.scramble.ScrambleAnalytics.ZtCounter;
import com.meldelix.scramble.ScrambleAnalytics.ZtKingdom;
import com.meldelix.scramble.ScrambleAnalytics.ZtPhylum;
import com.meldelix.scramble.Services;
import com.meldelix.scramble.appmodel.GameManager;
import com.meldelix.scramble.TouchEvent;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.game.BoardWord;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener.Step;
import com.meldelix.scramble.ui.ftue.FtueWordTracer.FtueWordTracerListener;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleBoard.ScrambleBoardListener;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneResources;
import com.meldelix.scramble.ui.game.sprites.ScrambleTileEntity;
import com.meldelix.scramble.ui.game.sprites.TouchBlocker;
import com.meldelix.toybox.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.andengine.engine.Engine;

public class FtueScrambleBoard extends ScrambleBoard {

    /**
     * Words already played in auto-play; passed to findTopWord so they are skipped, and cleared by
     * stopFindingWords.
     */
    final List<String> mFoundWords = new ArrayList<String>();

    /**
     * Checked at the start of each auto-play step, so clearing it ends the loop after any trace
     * already running.
     */
    final AtomicBoolean mIsAutoPlaying = new AtomicBoolean(false);
    /**
     * Remaining tutorial words; the head at index 0 is the word the player must trace now, and it
     * is removed on each correct submission.
     */
    private final AtomicReference<ArrayList<BoardWord>> mFtueWords;

    /**
     * Set by disableAllTiles and cleared by enableAllTiles on the update thread; while true,
     * onAreaTouched swallows every touch.
     */
    final AtomicBoolean mTilesDisabled = new AtomicBoolean(false);

    /**
     * Count of tutorial words found, used only to choose which analytics event the first three
     * finds report.
     */
    private int mFtueWordsFound = 0;
    /**
     * Completion callback, taken with getAndSet(null) when the final dialog closes, so that path
     * runs it at most once.
     */
    final AtomicReference<Runnable> mUserCompletedFtueWordsRunnable = new AtomicReference<Runnable>();

    private Engine mEngine;

    final FtueWordTracer mWordTracer;
    final GameManager mGameManager;

    /**
     * Shared settings; startFindingWords overwrites several fields in place, so the changes stay
     * for any later use of this same object.
     */
    FtueBoardConfiguration mConfiguration;
    /**
     * Replays the hint for the current tutorial word; replaced for each new word and cancelled
     * once that word is submitted.
     */
    private Timer mFtueRepeatTimer;

    private FtueScrambleBoardListener mFtueScrambleBoardListener;

    public FtueScrambleBoard(boolean isDraggable, float x, float y, int scaleXIn, float width,
            float height, ScrambleSceneResources scrambleSceneResources, ScrambleBoardListener listener,
            TouchBlocker touchBlocker, Engine engine, VertexBufferObjectManager vertexBufferObjectManager) {
        super(isDraggable, x, y, scaleXIn, width, height, scrambleSceneResources, listener, touchBlocker,
                engine, vertexBufferObjectManager);

        mEngine = engine;

        mFtueWords = new AtomicReference<ArrayList<BoardWord>>();
        // Touch stays blocked until startFtue enables it, so the board ignores input before the
        // tutorial starts.
        mTouchBlocker.disableTouch();

        mGameManager = ManagerRegistry.getGameCenter().getCurrentGameManager();

        mConfiguration = FtueBoardConfiguration.defaultConfiguration();

        mWordTracer = new FtueWordTracer(scrambleSceneResources, vertexBufferObjectManager);
        mWordTracer.setZIndex(4);
        attachChild(mWordTracer);
    }

    public FtueBoardConfiguration getConfiguration() {
        return mConfiguration;
    }

    public void setConfiguration(FtueBoardConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void startFindingWords() {
        // Stopping first empties the found-word list, so a restart can replay words from an
        // earlier run.
        stopFindingWords();

        // Auto-play overrides: start at once, trace fast, score the word and simulate tile touches
        // without the hand, and leave every tile lit instead of dimming all but the hint.
        mConfiguration.delayBeforeStarting = 0;
        mConfiguration.moveTime = 0.15f;
        mConfiguration.delayBetweenTiles = 0.05f;
        mConfiguration.scoreWord = true;
        mConfiguration.showHand = false;
        mConfiguration.simulateTileTouches = true;
        mConfiguration.disableOtherTiles = false;

        mIsAutoPlaying.set(true);

        findNewWord();
    }

    public void stopFindingWords() {
        mIsAutoPlaying.set(false);
        mFoundWords.clear();
    }

    final void findNewWord() {

        // Runs after each traced word completes and schedules another findNewWord after
        // delayBetweenWords, forming a loop that stops at the first step that finds mIsAutoPlaying
        // false.
        final Runnable findNextWordRunnable = new Runnable() {

            @Override
            public void run() {
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {

                    @Override
                    public void run() {
                        findNewWord();
                    }

                }, mConfiguration.delayBetweenWords);

            }
        };

        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mIsAutoPlaying.get()) {
                    // The word is recorded before it is animated, so the next lookup already
                    // excludes it.
                    BoardWord bw = mGameManager.findTopWord(mConfiguration.topWordThreshold, mFoundWords);
                    mFoundWords.add(bw.mWord);

                    List<float[]> path = getCoordsPathFromTileIndexes(bw.mPath);

                    animateFindWord(bw.mPath, path, findNextWordRunnable);
                }
            }
        });
    }

    public void startFtue(List<BoardWord> ftueWordArray, FtueScrambleBoardListener listener,
            Runnable userCompletedFtueWordsRunnable) {

        // With no tutorial words, the completion callback is posted at once and touch stays
        // blocked.
        if (CollectionUtils.isEmpty(ftueWordArray)) {
            ThreadUtils.runOnUiThread(userCompletedFtueWordsRunnable);
        } else {
            // The list is copied, so removing found words leaves the caller's list unchanged.
            mFtueWords.set(new ArrayList<BoardWord>(ftueWordArray));
            mFtueScrambleBoardListener = listener;
            mUserCompletedFtueWordsRunnable.set(userCompletedFtueWordsRunnable);

            // The opening step keeps tiles enabled and has no dismiss action; touch is enabled
            // right after it is shown.
            showDialog(Step.DRAG_TO_CREATE_WORD, false, null);
            mTouchBlocker.enableTouch();

            startNextFtueWord();
        }
    }

    final void startNextFtueWord() {
        // Once fewer than three words remain, this step is reported on every call; with a
        // three-word list, that is after the first find, the second and the third.
        if (mFtueWords.get().size() < 3) {
            mFtueScrambleBoardListener.onReachedFtueStep(Step.POST_DRAG_TO_CREATE_WORD);
        }

        // When the list is empty, the final dialog dims all tiles; its dismissal re-lights them
        // and then posts the completion callback.
        if (CollectionUtils.isEmpty(mFtueWords.get())) {
            Runnable disableInput = new Runnable() {

                @Override
                public void run() {
                    Runnable runnable = mUserCompletedFtueWordsRunnable.getAndSet(null);
                    if (runnable != null) {
                        ThreadUtils.runOnUiThread(runnable);
                    }
                }
            };
            showDialog(Step.WORDS_IN_TIME_LIMIT, true, disableInput);
        } else {
            Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE, ZtPhylum.GAME_START,
                    ZtClass.VIEW);

            final BoardWord word = mFtueWords.get().get(0);
            final List<Integer> wordTileIndexes = word.mPath;
            final List<float[]> xyCoordsPath = getCoordsPathFromTileIndexes(word.mPath);

            // Draws a hint connector between each consecutive pair of path tiles; a path of tiles
            // 4, 5, 9 gets the connectors 4-5 and 5-9.
            for (int i = 1; i < wordTileIndexes.size(); i++) {
                mScrambleHintTileConnectorEntity.showConnector(wordTileIndexes.get(i - 1), wordTileIndexes.get(i));
            }

            // mHintBoostWordTileIndexes is the set of tiles darkenTiles keeps lit; every other
            // tile is dimmed.
            if (mConfiguration.disableOtherTiles) {
                mHintBoostWordTileIndexes = new ArrayList<Integer>(wordTileIndexes);
                darkenTiles();
            }

            // Cancelling the previous timer keeps a single hint loop running.
            if (mFtueRepeatTimer != null) {
                mFtueRepeatTimer.cancel();
            }
            mFtueRepeatTimer = new Timer();
            // First run is immediate, then repeats every delayBetweenRepeats milliseconds on the
            // Timer's own thread, skipping a cycle while the player is dragging.
            mFtueRepeatTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (!mIsDragging) {
                        animateFindWord(wordTileIndexes, xyCoordsPath, null);
                    }
                }
            }, 0, mConfiguration.delayBetweenRepeats);
        }
    }

    @Override
    public boolean isTouchable(int childIndex) {
        boolean result;
        // Outside the tutorial the base rule applies; during it, only tiles on the current word's
        // path accept touch.
        if (CollectionUtils.isEmpty(mFtueWords.get())) {
            result = super.isTouchable(childIndex);
        } else {
            result = mFtueWords.get().get(0).mPath.contains(childIndex);
        }
        return result;
    }

    public void onWordSubmitted() {

        ArrayList<BoardWord> words = mFtueWords.get();
        // Only a submission that matches the current tutorial word, ignoring case, advances; any
        // other word changes nothing here.
        if (!CollectionUtils.isEmpty(words) && getSubmittedWord().equalsIgnoreCase(words.get(0).mWord)) {
            if (mConfiguration.disableOtherTiles) {
                clearHint(false);
            }

            if (mFtueRepeatTimer != null) {
                mFtueRepeatTimer.cancel();
            }
            mFtueRepeatTimer = null;

            // Reports only the first, second and third finds; later finds send no event.
            if (mFtueWordsFound == 0) {
                Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE,
                        ZtPhylum.GAME_START, ZtClass.FIRST_WORD);
            }
            else if (mFtueWordsFound == 1) {
                Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE,
                        ZtPhylum.GAME_START, ZtClass.SECOND_WORD);
            }
            else if (mFtueWordsFound == 2) {
                Services.getAnalytics().trackEvent(ZtCounter.FLOWS, ZtKingdom.INTERACTIVEFTUE,
                        ZtPhylum.GAME_START, ZtClass.THIRD_WORD);
            }

            mFtueWordsFound++;

            // Removing the head makes the next word current; the same list object is stored back.
            words.remove(0);
            mFtueWords.set(words);

            // Waits delayBetweenFtueSteps before showing the next word's hints or the final
            // dialog.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {

                @Override
                public void run() {
                    startNextFtueWord();
                }
            }, mConfiguration.delayBetweenFtueSteps);
        }
    }

    @Override
    public void submitWord() {
        // Runs the base submission, then hides the tracer hand and checks the tutorial word;
        // auto-play traces reach this too when scoreWord is set.
        super.submitWord();
        mWordTracer.hideHand();
        onWordSubmitted();
    }

    private String getSubmittedWord() {
        // Concatenates each selected tile's letter text in selection order, so tiles picked as C,
        // A, T give "CAT".
        int size = mCurrentWordTileIndexes.size();
        StringBuilder builder = new StringBuilder(size + 1);
        for (int i = 0; i < size; i++) {
            int index = mCurrentWordTileIndexes.get(i);
            builder.append(mScrambleTiles.get(index).getLetterText().getText());
        }

        return builder.toString();
    }

    /**
     * Maps each tile index to its centre point, in order, to form the tracer's path.
     */
    final List<float[]> getCoordsPathFromTileIndexes(List<Integer> tileIndexes) {
        List<float[]> pathCoords = new ArrayList<float[]>(tileIndexes.size());
        for (Integer i : tileIndexes) {
            pathCoords.add(getTileCenter(i));
        }

        return pathCoords;
    }

    final void animateFindWord(final List<Integer> wordTileIndexes, final List<float[]> xyCoordsPath, final Runnable onCompleteRunnable) {
        // The word tracer is driven from the engine's update thread.
        mEngine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // A new listener is set for each animation, capturing this word's tile indexes and
                // completion runnable.
                mWordTracer.setListener(new FtueWordTracerListener() {

                    @Override
                    public void onTouchDown() {
                        // Touch-down is the path's first tile: with scoreWord it starts the
                        // current selection and reports progress, and with simulateTileTouches it
                        // plays that tile's particles, touch state and sound.
                        int firstTileIndex = wordTileIndexes.get(0);
                        if (mConfiguration.scoreWord) {
                            mCurrentWordTileIndexes.add(firstTileIndex);

                            mListener.onWordInProgress(mCurrentWordTileIndexes, false);
                        }

                        if (mConfiguration.simulateTileTouches) {
                            ScrambleTileEntity parent =
                                    mScrambleTiles.get(firstTileIndex);
                            float[] coords = getTileCenter(firstTileIndex);
                            parent.displayBonusParticles(coords[0], coords[1]);

                            parent.onTouch(coords[0], coords[1]);
                            playOnTileSelectSound();
                        }
                    }

                    @Override
                    public void onTouchMove(int index) {
                        // index is a position in the path; with simulateTileTouches on it must be
                        // at least 1, because the previous tile is joined by a connector and has
                        // its touch ended.
                        int tileIndex = wordTileIndexes.get(index);
                        if (mConfiguration.scoreWord) {
                            mCurrentWordTileIndexes.add(tileIndex);

                            mListener.onWordInProgress(mCurrentWordTileIndexes, false);
                        }

                        if (mConfiguration.simulateTileTouches) {
                            ScrambleTileEntity parent =
                                    mScrambleTiles.get(tileIndex);
                            float[] coords = getTileCenter(tileIndex);

                            parent.displayBonusParticles(coords[0], coords[1]);

                            parent.onTouch(coords[0], coords[1]);
                            playOnTileSelectSound();

                            mScrambleTileConnectorEntity.showConnector(wordTileIndexes.get(index - 1), tileIndex);
                            ScrambleTileEntity previousParent =
                                    mScrambleTiles.get(wordTileIndexes.get(index - 1));
                            previousParent.onTouchEnd(false);
                        }
                    }

                    @Override
                    public void onTouchUp() {
                        // Touch-up submits the simulated selection when scoring, then posts the
                        // completion runnable, which in auto-play schedules the next word.
                        if (mConfiguration.scoreWord) {
                            submitWord();
                        }

                        if (onCompleteRunnable != null) {
                            ThreadUtils.runOnUiThread(onCompleteRunnable);
                        }
                    }
                });
                // Passes the coordinate path and the current configuration to the tracer, which
                // takes its timing and hand settings from it.
                mWordTracer.animateFindWord(xyCoordsPath, mConfiguration);
            }
        });
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (!mTouchBlocker.isTouchAllowed() || mTilesDisabled.get()) {
            return true; // consume the touch while touches are blocked or tiles are disabled.
        } else {
            return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        }
    }

    public void showDialog(Step step, final boolean disableTiles, final Runnable onDismissRunnable) {
        // Tiles are dimmed and input is swallowed from the moment the dialog shows until the
        // listener runs the dismiss runnable.
        if (disableTiles) {
            disableAllTiles();
        }

        // The runnable given to the listener re-lights the tiles first, if they were dimmed, and
        // then runs onDismissRunnable.
        mFtueScrambleBoardListener.onReachedFtueStep(step, new Runnable() {

            @Override
            public void run() {
                if (disableTiles) {
                    enableAllTiles();
                }

                if (onDismissRunnable != null) {
                    onDismissRunnable.run();
                }
            }
        });
    }

    public void hideDialog() {
        // The null check allows this to be called before startFtue has set a listener.
        if (mFtueScrambleBoardListener != null) {
            mFtueScrambleBoardListener.onFinishedFtueStep();
        }
    }

    private void disableAllTiles() {
        // Dimming and the flag change happen together on the engine update thread, after any work
        // already queued there.
        mEngine.runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                int size = mScrambleTiles.size();
                for (int i = 0; i < size; i++) {
                    mScrambleTiles.get(i).darken();
                }
                mTilesDisabled.set(true);
            }
        });
    }


    final void enableAllTiles() {
        // Reverses disableAllTiles: lights every tile, including any that darkenTiles dimmed, and
        // lets touches through again.
        mEngine.runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                int size = mScrambleTiles.size();
                for (int i = 0; i < size; i++) {
                    mScrambleTiles.get(i).lighten();
                }
                mTilesDisabled.set(false);
            }
        });
    }

    protected void darkenTiles() {
        mEngine.runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                int size = mScrambleTiles.size();
                for (int i = 0; i < size; i++) {
                    // Hint tiles stay lit and the rest are dimmed; mTilesDisabled is not set, so
                    // isTouchable rather than onAreaTouched limits input.
                    if (mHintBoostWordTileIndexes.contains(i)) {
                        mScrambleTiles.get(i).lighten();
                    } else {
                        mScrambleTiles.get(i).darken();
                    }
                }
            }
        });
    }

    /**
     * Mutable settings read by both the board and the tracer; delayBetweenRepeats is a Timer
     * period in milliseconds, and the float timings are passed to the tracer.
     */
    public static class FtueBoardConfiguration {

        public float delayBeforeStarting;
        public long delayBetweenWords;
        public long delayBetweenFtueSteps;
        public long delayBetweenRepeats;
        public float delayBetweenTiles;
        public float delayOnLastTile;
        public float moveTime;
        public float topWordThreshold;

        public boolean scoreWord;
        public boolean simulateTileTouches;
        public boolean showHand;
        public boolean disableOtherTiles;

        /**
         * Defaults suit the guided tutorial: hand shown, other tiles dimmed, no scoring or
         * simulated touches; startFindingWords changes several of these for auto-play.
         */
        public static FtueBoardConfiguration defaultConfiguration() {
            FtueBoardConfiguration configuration = new FtueBoardConfiguration();
            configuration.delayBeforeStarting = 0.5f;
            configuration.delayBetweenWords = 250;
            configuration.delayBetweenFtueSteps = 500;
            // Five seconds between hint replays.
            configuration.delayBetweenRepeats = 5 * 1000;
            configuration.delayBetweenTiles = 0f;
            configuration.delayOnLastTile = 0.2f;
            configuration.moveTime = 0.5f;
            configuration.topWordThreshold = 0.5f;
            configuration.showHand = true;
            configuration.disableOtherTiles = true;
            configuration.simulateTileTouches = false;
            configuration.scoreWord = false;
            return configuration;
        }

    }
}
