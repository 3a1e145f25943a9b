/*
 * Shows the word the player is building as a three-piece frame whose middle stretches to fit the
 * text, with a points badge at its right end and result animations. Callers drive it through
 * setWord: a non-null word is upper-cased, laid out and coloured by its WordState, while a null
 * word hides the frame and text. For incorrect, correct and duplicate results, onWordComplete
 * tints the frame, holds, then fades the frame, text and badge so they finish together. When the
 * right piece's fade ends it posts setWord(null, ...) to the engine's update thread to clear the
 * display.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ColorModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.FadeOutModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.MoveByModifier;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.RgbaColor;
import com.meldelix.scramble.ModifierListener;

import org.andengine.engine.Engine;
import org.andengine.util.modifier.IModifier;

/**
 * Children are the left, center and right frame sprites, the word text and the points badge; the
 * badge's visibility is handled by displayPoints rather than setWordVisible.
 */
public class ScrambleWordEntity extends BaseEntity {
public void setWord(final java.lang.String word,
                             final int points,
                             final WordState wordState,
                             final boolean clearEntityModifiers,
                             final boolean isGameOver) {
        // Stored before delegating because onWordComplete reads it to pick the shorter hold; the
        // flag persists for later calls to the four-argument overload.
        mIsGameOver = isGameOver;
        setWord(word, points, wordState, clearEntityModifiers);
    }

    final void setWord(final java.lang.String word,
                               final int points,
                               final WordState wordState,
                               final boolean clearEntityModifiers) {
        // Clears only modifiers on this entity, such as a running shake; modifiers on the children
        // are cleared by setWord(String) whenever a word is shown.
        if (clearEntityModifiers) {
            this.clearEntityModifiers();
        }

        // Any points value of zero or below hides the badge's number, so the reset call passing -1
        // leaves no number shown.
        displayPoints(points);
        if (word != null) {
            setWord(word.toUpperCase(java.util.Locale.US));

            // Makes the frame and text visible again after an earlier null word or the constructor
            // hid them.
            setWordVisible(true);
            mWordText.setAlpha(1.0f);

            // IN_PROGRESS_PECK and IN_PROGRESS_DRAG get the same look; only the three result
            // states shake or start the hold-and-fade.
            switch (wordState) {
                case IN_PROGRESS_PECK:
                    setBackgroundColor(RgbaColor.WHITE);
                    mWordText.setColor(
                            com.meldelix.scramble.ui.game.sprites.SceneConstants.SELECTED_LETTER_COLOR);
                    break;
                case IN_PROGRESS_DRAG:
                    setBackgroundColor(RgbaColor.WHITE);
                    mWordText.setColor(
                            com.meldelix.scramble.ui.game.sprites.SceneConstants.SELECTED_LETTER_COLOR);
                    break;
                case INCORRECT:
                    mWordText.setColor(RgbaColor.WHITE);
                    shake();
                    onWordComplete(INCORRECT_BACKGROUND_COLOR);
                    break;
                case CORRECT:
                    mWordText.setColor(RgbaColor.WHITE);
                    onWordComplete(CORRECT_BACKGROUND_COLOR);
                    break;
                case DUPLICATE:
                    mWordText.setColor(
                            com.meldelix.scramble.ui.game.sprites.SceneConstants.SELECTED_LETTER_COLOR);
                    shake();
                    // Duplicates tint the frame to white, so only the shake marks them apart from
                    // an in-progress word.
                    onWordComplete(RgbaColor.WHITE);
                    break;
            }
        } else {
            setWordVisible(false);
        }
    }

    private void setBackgroundColor(RgbaColor color) {
        mLeftWordFrameSprite.setColor(color);
        mCenterWordFrameSprite.setColor(color);
        mRightWordFrameSprite.setColor(color);
    }

    /**
     * The order matters: the text is set first because alignBackground scales the center piece
     * from the text width, alignPointsBadge reads the right piece's position that alignBackground
     * sets, and centerWord reads getHeight.
     */
    private void setWord(final java.lang.String word) {
        // Stops any running tint or fade from a previous result so it cannot keep changing the new
        // word.
        mLeftWordFrameSprite.clearEntityModifiers();
        mCenterWordFrameSprite.clearEntityModifiers();
        mRightWordFrameSprite.clearEntityModifiers();
        mWordText.clearEntityModifiers();
        mPointsBadgeSprite.clearEntityModifiers();

        mWordText.setAlpha(1.0f);
        mPointsBadgeSprite.setAlpha(1.0f);

        mWordText.setText(word);

        alignBackground();
        alignPointsBadge();
        centerWord();
    }

    /**
     * Sets the position and scale of the background.
     */
    private void alignBackground() {
        // Position the left and center sprites and the text.
        mLeftWordFrameSprite.setPosition(0, mLeftWordFrameSprite.getY());
        mCenterWordFrameSprite.setPosition(
                mLeftWordFrameSprite.getX() +
                        mLeftWordFrameSprite.getWidth(),
                mCenterWordFrameSprite.getY());
        mWordText.setPosition(
                mLeftWordFrameSprite.getWidth() - TEXT_LEFT_SIDE_OVERLAP,
                mWordText.getY());

        // Scale the center sprite.
        mCenterWordFrameSprite.setScaleCenterX(0);
        // Example: left piece 30 wide, text 100 wide, center texture 10 wide. Center sits at x 30,
        // text at 30 - 11 = 19, scale is (100 - 20) / 10 = 8, so the center spans 80 and the right
        // piece starts at 110, leaving the text's right edge at 119, overlapping the right piece
        // by 9.
        mCenterWordFrameSprite.setScaleX(
                (mWordText.getWidth() - (TEXT_RIGHT_SIDE_OVERLAP +
                        TEXT_LEFT_SIDE_OVERLAP)) /
                        mCenterWordFrameSprite.getWidth());
        // Position the right side.
        mRightWordFrameSprite.setPosition(
                mCenterWordFrameSprite.getX() +
                        mCenterWordFrameSprite.getWidthScaled(),
                mRightWordFrameSprite.getY());
    }

    private void alignPointsBadge() {
        // Offsets the badge by half its own width and height from the right piece's right edge and
        // top, then moves it 6 units back toward the frame on each axis.
        final float x = mRightWordFrameSprite.getX() + mRightWordFrameSprite.getWidth()
                - mPointsBadgeSprite.getWidth() * 0.5f
                - 6.0f;

        final float y = mRightWordFrameSprite.getY() - mPointsBadgeSprite.getHeight() * 0.5f
                + 6.0f;

        mPointsBadgeSprite.setPosition(x, y);
    }

    private void centerWord() {
        final float textHeight = mWordText.getHeight();
        // getHeight is the larger of the text and left frame heights; with a frame 60 high and
        // text 40 high the text lands at 10, and text taller than the frame lands at 0.
        final float middle = (getHeight() - textHeight) * 0.5f;
        mWordText.setPosition(mWordText.getX(), middle);
    }

    private void setWordVisible(final boolean visible) {
        mLeftWordFrameSprite.setVisible(visible);
        mCenterWordFrameSprite.setVisible(visible);
        mRightWordFrameSprite.setVisible(visible);
        mWordText.setVisible(visible);
    }

    /**
     * Only a positive score shows a number.
     */
    private void displayPoints(final int points) {
        if (points > 0) {
            mPointsBadgeSprite.showNumber(points);
        } else {
            mPointsBadgeSprite.hideNumber();
        }
    }

    /**
     * The moves are -20, +40, -40, +40, -20, so the entity ends where it started after 5 × 0.1 =
     * 0.5 seconds.
     */
    public void shake() {
        // Go left first.
        final MoveByModifier step1 = new MoveByModifier(
                SHAKE_SEGMENT_TIME, -SHAKE_DISTANCE, 0);
        final MoveByModifier step2 = new MoveByModifier(
                SHAKE_SEGMENT_TIME, SHAKE_DISTANCE * 2, 0);
        final MoveByModifier step3 = new MoveByModifier(
                SHAKE_SEGMENT_TIME, -SHAKE_DISTANCE * 2, 0);
        final MoveByModifier step4 = new MoveByModifier(
                SHAKE_SEGMENT_TIME, SHAKE_DISTANCE * 2, 0);
        final MoveByModifier step5 = new MoveByModifier(
                SHAKE_SEGMENT_TIME, -SHAKE_DISTANCE, 0);

        // Registered on the whole entity, so frame, text and badge shake together.
        registerEntityModifier(new SequenceModifier(
                step1, step2, step3, step4, step5));
    }

    /**
     * Animates the hold and fade for the word complete effect.
     *
     * @param tinTColor The final tint color.
     */
    private void onWordComplete(final RgbaColor tinTColor) {
        // The tint starts from the left piece's current colour, so it runs from whatever the
        // in-progress state set to the result colour; all three pieces share this start.
        final ColorModifier tint = new ColorModifier(
                WORD_TINT_DURATION,
                mLeftWordFrameSprite.getColor(),
                tinTColor);
        final DelayModifier textDelay;
        final DelayModifier wordBackingDelay;
        // Timings line up: normally the frame takes 0.25 + 2.0 + 0.5 = 2.75 seconds and the text
        // 2.25 + 0.5 = 2.75; at game over the frame takes 0.25 + 0.5 + 0.5 = 1.25 and the text
        // 0.75 + 0.5 = 1.25. So the clear-out fires when every piece has finished fading.
        if (mIsGameOver) {
            // Shorter pause for game over.
            textDelay = new DelayModifier(WORD_HOLD_DURATION_ROUND_OVER);
            wordBackingDelay = new DelayModifier(WORD_FADE_DURATION);
        } else {
            textDelay = new DelayModifier(WORD_HOLD_DURATION);
            wordBackingDelay = new DelayModifier(WORD_HOLD_DURATION -
                    WORD_TINT_DURATION);
        }
        final FadeOutModifier wordBackingFade = new FadeOutModifier(
                WORD_FADE_DURATION);

        final FadeOutModifier textFade = new FadeOutModifier(
                WORD_FADE_DURATION);

        EntityModifier leftModifier = new SequenceModifier(
                tint,
                wordBackingDelay,
                wordBackingFade);
        // Each child gets its own copy of the sequence so their timers run separately.
        EntityModifier centerModifier = leftModifier.deepCopy();
        EntityModifier rightModifier = leftModifier.deepCopy();

        EntityModifier textModifier = new SequenceModifier(
                textDelay,
                textFade);
        EntityModifier badgeModifier = textModifier.deepCopy();

        // Make sure to do this before registering.
        // Add a listener to clear out the word.
        rightModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            public void onModifierStarted(
                    final IModifier<ModifierTarget> modifier,
                    final ModifierTarget item) {
            }

            public void onModifierFinished(
                    final IModifier<ModifierTarget> modifier,
                    final ModifierTarget item) {
                // Posts the reset to the engine's update thread instead of changing the entity
                // inside the modifier's finish callback.
                mEngine.runOnUpdateThread(new Runnable() {
                    public void run() {
                        // NO_WORD with a null word hides the frame and text and the -1 hides the
                        // badge number; false leaves this entity's own modifiers running.
                        setWord(null, -1, WordState.NO_WORD, false);
                    }
                });
            }
        });
        mLeftWordFrameSprite.registerEntityModifier(leftModifier);
        mCenterWordFrameSprite.registerEntityModifier(centerModifier);
        // Only this sequence carries the listener, so the reset runs once per completed word.
        mRightWordFrameSprite.registerEntityModifier(rightModifier);
        mWordText.registerEntityModifier(textModifier);
        mPointsBadgeSprite.registerEntityModifier(badgeModifier);
    }

    public ScrambleWordEntity(
            final TextureRegion leftWordBacking,
            final TextureRegion centerWordBacking,
            final TextureRegion rightWordBacking,
            final SceneFont scoreWordFont,

            final TextureRegion badgeTexture,
            final SceneFont badgeFont,
            final Engine engine,
            final VertexBufferObjectManager vertexBufferObjectManager) {
        // The entity sits at the origin; callers position it after construction.
        super(0, 0);

        mEngine = engine;

        mLeftWordFrameSprite = new ParticleSprite(
                0,
                0,
                leftWordBacking,
                vertexBufferObjectManager);
        mCenterWordFrameSprite = new ParticleSprite(
                0,
                0,
                centerWordBacking,
                vertexBufferObjectManager);
        mRightWordFrameSprite = new ParticleSprite(
                0,
                0,
                rightWordBacking,
                vertexBufferObjectManager);
        attachChild(mLeftWordFrameSprite);
        attachChild(mCenterWordFrameSprite);
        attachChild(mRightWordFrameSprite);

        mWordText = new ScrambleText(
                0,
                0,
                scoreWordFont,
                "",
                20, //TOOD determine this buffer size.
                vertexBufferObjectManager);
        // Text z-index 1 and badge z-index 2 keep the badge drawn over the text once sortChildren
        // runs.
        mWordText.setZIndex(ZIndexes.WORD_TEXT);
        attachChild(mWordText);

        mPointsBadgeSprite = new PointsBadgeSprite(
                badgeTexture,
                badgeFont,
                vertexBufferObjectManager);
        mPointsBadgeSprite.setZIndex(ZIndexes.SCORE_BADGE);
        attachChild(mPointsBadgeSprite);
        sortChildren();

        // Make sure to hide the sprites to begin with.
        setWordVisible(false);
    }

    public float getWidth() {
        // The right edge of the composite; the left piece always sits at x 0, and any part of the
        // badge past that edge is not counted.
        return mRightWordFrameSprite.getWidth() + mRightWordFrameSprite.getX();
    }

    public float getHeight() {
        // Uses the left piece's height to stand for the whole frame.
        return Math.max(mWordText.getHeight(), mLeftWordFrameSprite.getHeight());
    }

    public float getWidthScaled() {
        return getWidth() * getScaleX();
    }

    public float getHeightScaled() {
        return getHeight() * getScaleY();
    }

    // This is used so that we can fade out and cleanup the word correctly.
    final Engine mEngine;

    /**
     * Rebuilt as left, stretched center and right on each word by alignBackground.
     */
    private final ParticleSprite mLeftWordFrameSprite;
    private final ParticleSprite mCenterWordFrameSprite;
    private final ParticleSprite mRightWordFrameSprite;
    private final ScrambleText mWordText;
    private final PointsBadgeSprite mPointsBadgeSprite;

    /**
     * Units of position and seconds of modifier time per shake move.
     */
    private static final float SHAKE_DISTANCE = 20;
    private static final float SHAKE_SEGMENT_TIME = 0.1f;

    /**
     * How far the text should overlap the left side word frame.
     */
    private static final float TEXT_LEFT_SIDE_OVERLAP = 11;
    /**
     * How far the text should overlap the right side word frame; together with the left overlap it
     * is taken off the text width when stretching the center piece.
     */
    private static final float TEXT_RIGHT_SIDE_OVERLAP = 9;

    private static final float WORD_FADE_DURATION = 0.5f;
    /**
     * Frame hold is this minus the tint time, so frame and text finish fading together.
     */
    private static final float WORD_HOLD_DURATION = 2.25f;
    /**
     * Used for the text hold at game over, when the frame's hold uses WORD_FADE_DURATION instead.
     */
    private static final float WORD_HOLD_DURATION_ROUND_OVER = 0.75f;

    private static final float WORD_TINT_DURATION = 0.25f;

    private static final RgbaColor CORRECT_BACKGROUND_COLOR = new RgbaColor(
            0f,
            245f / 255f,
            0f);
    private static final RgbaColor INCORRECT_BACKGROUND_COLOR = new RgbaColor(
            150f / 255f,
            75f / 255f,
            75f / 255f);

    /**
     * Set only by the five-argument setWord.
     */
    private boolean mIsGameOver = false;

    /**
     * setWord has no case for NO_WORD; it is passed with a null word to hide the display.
     */
    public enum WordState {
        /** No word displayed. */
        NO_WORD,
        /** Working on a word with the single tap entry option. */
        IN_PROGRESS_PECK,
        /** Working on a word with the drag over option. */
        IN_PROGRESS_DRAG,
        /** Invalid word. Will be shaken red. */
        INCORRECT,
        /** New word word credit. Will be turned green. */
        CORRECT,
        /** Repeated word. Will be shaken. */
        DUPLICATE
    }

    /**
     * Z indexes for the children of the word entity.
     */
    interface ZIndexes {
        /** Sits on top of the word text. */
        int SCORE_BADGE = 2;
        /**
         * Below the badge.
         */
        int WORD_TEXT = 1;
    }
}
