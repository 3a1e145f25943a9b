package com.meldelix.scramble.ui.game.sprites;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.meldelix.scramble.ParticleAccelerationInitializer;
import com.meldelix.scramble.ParticleAlphaModifier;
import com.meldelix.scramble.RgbaColor;
import com.meldelix.scramble.ParticleColorKeyframeInitializer;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.ParticleLifetimeInitializer;
import com.meldelix.scramble.FadeInModifier;
import com.meldelix.scramble.FadeOutModifier;
import com.meldelix.scramble.LoopModifier;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.ButtonClickListener;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.Particle;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.SpriteParticleSystem;
import com.meldelix.scramble.RectangleParticleEmitter;
import com.meldelix.scramble.ParticleRotationInitializer;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.ParticleScaleModifier;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.DialogBackground;
import com.meldelix.scramble.TimerCallback;
import com.meldelix.scramble.IntervalTimer;
import com.meldelix.scramble.ParticleRectangleInitializer;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter.InGameSound;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.andengine.NumericTextModifier;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.modifier.IModifier;

/**
 * An entity that displays the time, the score and the pause button in the header area
 * during game play.
 */
public class ScrambleHeaderEntity extends BaseEntity {

    /**
     * In-game header animation values.
     */
    interface TextScaleAnimationValues {
        public static final float REGULAR_DURATION = 0.6f;
        public static final float LARGE_DURATION = 1.0f;
        public static final float REGULAR_SIZE_INCREASE = 1.5f;
        public static final float LARGE_SIZE_INCREASE = 2.0f;
        public static final float TIMER_DELAY_AFTER_SCRAMBLE_USED = 0.5f;
    }

    /**
     * Z layers for the items in this entity.
     */
    interface ZIndex {
        int BACKGROUND = 0;
        int FOREGROUND = 1;
        int PARTICLE = 2;
    }

    private static final float RECIPROCAL_60 = 1f / 60f;
    private static final float BASE_SCALE_FACTOR = 0.5f;
    private static final float BASE_TEXT_SCALE_FACTOR = 3f / 8f;
    private static final int MAX_SCORE_SCALE_MULTIPLIER = 5;
    private static final float SCORE_SCALE_MULTIPLIER = 0.1f;
    private static final float SCORE_ANIMATION_POINT_DURATION = 0.05f;
    private final SparseArray<InGameSound> mCountdownSounds;

    // Whether a freeze or a mega freeze boost is currently active.
    private boolean mFreezeActive;
    private boolean mMegaFreezeActive;

    // Keep track of the amount of time and score for this entity.
    private int mRemainingSeconds = -1;
    private int mCurrentScore = 0;

    private RgbaColor mTimeColor = RgbaColor.DEFAULT;

    /*
     * Mark when a freeze should be started after one that is in the
     * process of ending. The start of a new freeze boost may be processed
     * before the end of the previous one has completed. In these cases,
     * the new freeze start is pending.
     */
    boolean mStartFreezePending = false;

    /*
     * flag to indicate we are ending a freeze.
     */
    boolean mFreezeEnding = false;

    private Context mContext;
    final ParticleSprite mBackgroundSprite;
    private final ScrambleText mScoreText;
    private final ScrambleText mTimerText;
    private final ButtonSprite mPauseButtonSprite;
    final ScrambleHeaderSpriteListener mListener;
    final ParticleSprite mTimerImageSprite;
    private final ParticleSprite mFrozenTimerImageSprite;
    final DialogBackground mFrozenTimerTickImageSprite;

    // Emitter that positions the score fire particle system.
    final RectangleParticleEmitter mScoreParticleEmitter;
    final SpriteParticleSystem mScoreFireParticleSystem;
    /**
     * Stops spawning 0.05 s after a reset, so each burst is short. Particles already emitted keep
     * living until they expire.
     */
    final IntervalTimer mScoreFireParticleSystemTimer1 = new IntervalTimer(SCORE_ANIMATION_POINT_DURATION,
            false, new TimerCallback() {
        @Override
        public void onTimePassed(IntervalTimer pTimerHandler) {
            mScoreFireParticleSystem.setParticlesSpawnEnabled(false);
        }
    });

    /**
     * After 2 s the system stops updating and is hidden. The emitter is returned to the header
     * center, so a score burst that follows a timer burst starts from the middle.
     */
    final IntervalTimer mScoreFireParticleSystemTimer2 = new IntervalTimer(2f, false, new TimerCallback() {
        @Override
        public void onTimePassed(final IntervalTimer pTimerHandler) {
            mScoreFireParticleSystem.setIgnoreUpdate(true);
            mScoreFireParticleSystem.setVisible(false);
            // Move the emitter back to the horizontal center of the header.
            mScoreParticleEmitter.setCenterX(mBackgroundSprite.getWidthScaled() * 0.5f);
        }
    });

    /**
     * Listener for this entity's events.
     */
    public interface ScrambleHeaderSpriteListener {
        public void onPauseButtonClicked();
    }

    /**
     * Required public constructor.
     *
     * @param context                    the application's context.
     * @param scene                      the scene the pause button's touch area is registered with.
     * @param height                     the header height; not used by this entity.
     * @param sceneResources             the resources used to build the header.
     * @param listener                   the listener for this entity's events.
     * @param vertexBufferObjectManager
     * @param hideBackground             true if the background sprite should be hidden
     *                                   (alpha = 0), false if not.
     * @param showSkipButton             Determines which pause button to display
     */
    public ScrambleHeaderEntity(final Context context, final Scene scene,
            final float height, final ScrambleSceneResources sceneResources,
            final ScrambleHeaderSpriteListener listener,
            final VertexBufferObjectManager vertexBufferObjectManager,
            final boolean hideBackground, final boolean showSkipButton) {
        super(0, 0);
        if (listener == null) {
            throw new NullPointerException();
        }

        // Store application context.
        this.mContext = context.getApplicationContext();

        // Setup a lookup store for all of the relevant timer sounds to play.
        this.mCountdownSounds = new SparseArray<InGameSound>(11);
        this.mCountdownSounds.put(60, InGameSound.SoundSfxHalfTime1);
        this.mCountdownSounds.put(10, InGameSound.SoundSfxTimer4Countdown10);
        this.mCountdownSounds.put(9, InGameSound.SoundSfxTimer4Countdown9);
        this.mCountdownSounds.put(8, InGameSound.SoundSfxTimer4Countdown8);
        this.mCountdownSounds.put(7, InGameSound.SoundSfxTimer4Countdown7);
        this.mCountdownSounds.put(6, InGameSound.SoundSfxTimer4Countdown6);
        this.mCountdownSounds.put(5, InGameSound.SoundSfxTimer4Countdown5);
        this.mCountdownSounds.put(4, InGameSound.SoundSfxTimer4Countdown4);
        this.mCountdownSounds.put(3, InGameSound.SoundSfxTimer4Countdown3);
        this.mCountdownSounds.put(2, InGameSound.SoundSfxTimer4Countdown2);
        this.mCountdownSounds.put(1, InGameSound.SoundSfxTimer4Countdown1);
        this.mCountdownSounds.put(0, InGameSound.SoundSfxTimeUp8_2);

        // Determine the regions for the pause button.
        TextureRegion pauseButton;
        TextureRegion pauseButtonDown;
        // The skip button uses the same region for its normal and pressed states.
        pauseButton = (showSkipButton) ?
                sceneResources.mSkipButtonNormalTextureRegion :
                sceneResources.mPauseButtonNormalTextureRegion;
        pauseButtonDown = (showSkipButton) ?
                sceneResources.mSkipButtonNormalTextureRegion :
                sceneResources.mPauseButtonPressedTextureRegion;
        // Create and attach the background sprite.
        this.mBackgroundSprite = new ParticleSprite(0f, 0f,
                sceneResources.mHeaderBackgroundTextureRegion, vertexBufferObjectManager);
        if (hideBackground) {
            this.mBackgroundSprite.setAlpha(0f);
        }
        // With the scale center at the origin, halving scaleY keeps the top edge at 0. Every
        // layout calculation uses this scaled height.
        this.mBackgroundSprite.setScaleCenter(0f, 0f);
        this.mBackgroundSprite.setWidth(320f);
        this.mBackgroundSprite.setScaleY(BASE_SCALE_FACTOR);
        this.mBackgroundSprite.setZIndex(ZIndex.BACKGROUND);
        attachChild(this.mBackgroundSprite);

        // Create and attach the timer image sprite.
        this.mTimerImageSprite = new ParticleSprite(0f, 0f,
                sceneResources.mTimerTextureRegion, vertexBufferObjectManager);
        this.mTimerImageSprite.setZIndex(ZIndex.FOREGROUND);
        this.mTimerImageSprite.setScaleCenter(0f, 0f);
        this.mTimerImageSprite.setScale(BASE_SCALE_FACTOR);
        attachChild(this.mTimerImageSprite);

        // Create and attach the frozen timer image sprite.
        this.mFrozenTimerImageSprite = new ParticleSprite(0f, 0f,
                sceneResources.mTimerFrozenTextureRegion, vertexBufferObjectManager);
        this.mFrozenTimerImageSprite.setZIndex(ZIndex.FOREGROUND);
        this.mFrozenTimerImageSprite.setScaleCenter(0f, 0f);
        this.mFrozenTimerImageSprite.setScale(BASE_SCALE_FACTOR);
        this.mFrozenTimerImageSprite.setAlpha(0f);
        this.mFrozenTimerImageSprite.setVisible(false);
        attachChild(this.mFrozenTimerImageSprite);

        // Create and attach the frozen timer tick tiled sprite.
        this.mFrozenTimerTickImageSprite = new DialogBackground(0f, 0f,
                sceneResources.mClockTiledTextureRegion, vertexBufferObjectManager);
        this.mFrozenTimerTickImageSprite.setZIndex(ZIndex.FOREGROUND);
        this.mFrozenTimerTickImageSprite.setScaleCenter(-3f, 4f);
        this.mFrozenTimerTickImageSprite.setScale(0.58f);
        this.mFrozenTimerTickImageSprite.setAlpha(0f);
        this.mFrozenTimerTickImageSprite.setVisible(false);
        attachChild(this.mFrozenTimerTickImageSprite);

        // Create and attach the timer text.
        this.mTimerText = new ScrambleText(0f, 0f,
                sceneResources.mTimerFont, "", 4, vertexBufferObjectManager);
        this.mTimerText.setZIndex(ZIndex.FOREGROUND);
        this.mTimerText.setScale(BASE_TEXT_SCALE_FACTOR);
        attachChild(this.mTimerText);

        // Create and attach the score text.
        this.mScoreText = new ScrambleText(0f, 0f,
                sceneResources.mHeaderScoreFont, "", 7, vertexBufferObjectManager) {
            @Override
            public void setText(CharSequence pText) {
                super.setText(pText);
                centerScoreText();
            }
        };
        this.mScoreText.setZIndex(ZIndex.FOREGROUND);
        this.mScoreText.setScale(BASE_TEXT_SCALE_FACTOR);
        attachChild(this.mScoreText);

        this.mScoreParticleEmitter =
                new RectangleParticleEmitter(this.mBackgroundSprite.getWidthScaled() * 0.5f,
                        this.mBackgroundSprite.getHeightScaled() * 0.5f, 100f, 100f);

        // Spawns 400 to 450 particles per second from a 100 by 100 area centered on the header,
        // with at most 671 alive at once.
        this.mScoreFireParticleSystem =
                new SpriteParticleSystem(
                        this.mScoreParticleEmitter, 400f, 450f, 671,
                        sceneResources.mScoreFireParticleTextureRegion,
                        vertexBufferObjectManager);

        this.mScoreFireParticleSystem.setZIndex(ZIndex.PARTICLE);

        this.mScoreFireParticleSystem.addParticleInitializer(
                new ParticleRotationInitializer(0f, 360f));

        this.mScoreFireParticleSystem.addParticleInitializer(new ParticleInitializer<ParticleSprite>() {
            @Override
            public void onInitializeParticle(final Particle<ParticleSprite> pParticle) {
                // Additive blending (source alpha, one) makes overlapping particles brighten
                // instead of covering each other.
                pParticle.getEntity().setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            }
        });

        this.mScoreFireParticleSystem.addParticleModifier(
                new ParticleScaleModifier(0f, 0.66f, 0.5208333f, 0.6041667f));

        this.mScoreFireParticleSystem.addParticleModifier(
                new ParticleColorKeyframeInitializer(0f, 0.66f, 1f, 0.7291667f, 1f, 0.6041667f, 1f, 0.5625f));

        // Particles live 0.26 to 0.66 s, which matches the 0 to 0.66 s range of the scale, color
        // and alpha modifiers.
        this.mScoreFireParticleSystem.addParticleInitializer(
                new ParticleLifetimeInitializer(0.26f, 0.66f));

        this.mScoreFireParticleSystem.addParticleInitializer(
                new ParticleRectangleInitializer(-50f, 50f, -50f, 50f));

        this.mScoreFireParticleSystem.addParticleInitializer(
                new ParticleAccelerationInitializer(0, 300f));

        this.mScoreFireParticleSystem.addParticleModifier(
                new ParticleAlphaModifier(0f, 0.66f, 0.7f, 0f));

        this.mScoreFireParticleSystem.registerUpdateHandler(this.mScoreFireParticleSystemTimer1);

        this.mScoreFireParticleSystem.registerUpdateHandler(this.mScoreFireParticleSystemTimer2);

        // Create and attach the pause button.
        this.mPauseButtonSprite = new ButtonSprite(
                0f, 0f,
                pauseButton,
                pauseButtonDown,
                vertexBufferObjectManager);
        this.mPauseButtonSprite.setZIndex(ZIndex.FOREGROUND);
        this.mPauseButtonSprite.setScaleCenter(0f, 0f);
        this.mPauseButtonSprite.setScale(BASE_SCALE_FACTOR);
        attachChild(this.mPauseButtonSprite);

        this.mPauseButtonSprite.setOnClickListener(new ButtonClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
                    float pTouchAreaLocalY) {
                // The "button" has been clicked, notify the listener.
                mListener.onPauseButtonClicked();
            }
        });

        attachChild(this.mScoreFireParticleSystem);

        // Using the local location values of the heights and widths of children,
        // determine the necessary offsets needed for proper alignment.
        layoutChildren();

        // Sorting applies the z-indices, so particles (2) draw above the foreground items (1),
        // which draw above the background (0).
        sortChildren();

        // The pause button receives touches only through this registration on the scene.
        scene.registerTouchArea(this.mPauseButtonSprite);

        // Store the listener for this entity.
        this.mListener = listener;
    }

    /**
     * Layout the out of place children based on the heights and widths of the sprites/text and
     * internally set constants.
     */
    private void layoutChildren() {
        // Center these items vertically first to calculate x pos properly
        centerChildVertically(this.mTimerImageSprite);
        centerChildVertically(this.mPauseButtonSprite);

        this.mTimerImageSprite.setPosition(10f, this.mTimerImageSprite.getY() + 4.5f);
        // The frozen timer image sits exactly on top of the timer image so that the two can
        // cross-fade.
        this.mFrozenTimerImageSprite.setPosition(this.mTimerImageSprite);
        this.mFrozenTimerTickImageSprite.setPosition(this.mTimerImageSprite.getX(), this.mTimerImageSprite.getY() - 2.5f);


        // Right-aligns the pause button 10 px inside the background's scaled width.
        this.mPauseButtonSprite.setPosition(
                this.mBackgroundSprite.getWidthScaled() - this.mPauseButtonSprite.getWidthScaled() - 10f,
                this.mPauseButtonSprite.getY());

        positionTimerText(BASE_SCALE_FACTOR);

        // Center score text
        centerScoreText();
    }

    /**
     * Offset the vertical position based on the height of the background sprite and the child
     * text element

     * @param child the text element to position.
     */
    private void centerChildVertically(final ScrambleText child) {
        final float backgroundHeight = this.mBackgroundSprite.getHeightScaled();
        // Text is centered with its unscaled height and then shifted 3 px down, while sprites use
        // their scaled height.
        child.setPosition(child.getX(),
                (backgroundHeight - child.getHeight()) * 0.5f + 3f);
    }

    /**
     * Offset the vertical position based on the height of the background sprite and the child
     * sprite element

     * @param child the sprite to position.
     */
    private void centerChildVertically(final ParticleSprite child) {
        final float backgroundHeight = this.mBackgroundSprite.getHeightScaled();
        child.setPosition(child.getX(),
                (backgroundHeight - child.getHeightScaled()) * 0.5f);
    }

    /**
     * Determine the horizontal position given the width of the background sprite and the
     * width of the child text element
     *
     * @param child the text element to position.
     */
    private void centerChildHorizontally(final ScrambleText child) {
        final float backgroundWidth = this.mBackgroundSprite.getWidthScaled();
        child.setPosition((backgroundWidth - child.getWidth()) * 0.5f,
                child.getY());
    }

    /**
     * Apply an x position for the timer text almost immediately after it's background.
     *
     * @param scale to be used in calculating the width of the remaining time string using a
     *              higher font scale factor.
     */
    final void positionTimerText(final float scale) {
        // The glyphs shrink around the text's middle, so this offset moves the anchor left to keep
        // the visible left edge 10 px after the timer image. While the text is at scale s and s is
        // passed in, getWidthScaled() * BASE_TEXT_SCALE_FACTOR / s equals getWidth() *
        // BASE_TEXT_SCALE_FACTOR, so the offset does not change during a scale animation. For a
        // width of 80 the offset is (80 - 30) * 0.5 = 25.
        final float offsetAdjustment = (this.mTimerText.getWidth() -
                this.mTimerText.getWidthScaled() * BASE_TEXT_SCALE_FACTOR / scale) * 0.5f;
        this.mTimerText.setPosition(this.mTimerImageSprite.getX() +
                this.mTimerImageSprite.getWidthScaled() -
                offsetAdjustment + 10f,
                this.mTimerText.getY());
        centerChildVertically(this.mTimerText);
    }

    /**
     * Center the score text horizontally and vertically based on the widths / heights of
     * entities rendered in this scene.
     */
    final void centerScoreText() {
        // The overridden setText can run before mScoreText is assigned. Skipping then avoids a
        // null dereference, and layoutChildren centers the text afterwards.
        if (this.mScoreText != null) {
            centerChildHorizontally(this.mScoreText);
            centerChildVertically(this.mScoreText);
        }
    }

    /**
     * Get a string that represents a duration in minutes and seconds.
     *
     * @param remainingSeconds the total number of seconds remaining.
     * @return the formatted time string.
     */
    final String getDisplayTime(final int remainingSeconds) {
        // Calculate minutes and seconds and the result.
        final int minutes = (int) (remainingSeconds * RECIPROCAL_60);
        final int seconds = remainingSeconds % 60;

        // Return the formatted string.
        return minutes > 0
                ? this.mContext.getString(R.string.game_board_time_remaining_full, minutes, seconds)
                : this.mContext.getString(R.string.game_board_time_remaining_seconds, seconds);
    }

    /**
     * Set the text for the remaining time display and pulse the timer at one minute and
     * during the last ten seconds.
     *
     * @param secondsRemaining the amount to set the seconds remaining to.
     * @param playSound        true to play the countdown sound associated with this value
     * @param waitForLongWord  true to play the time-up sound when the time reaches zero
     */
    public void setTime(final int secondsRemaining, final boolean playSound,
            final boolean waitForLongWord) {
        // If the time has changed, or it's zero, which should not be skipped.
        if (secondsRemaining != this.mRemainingSeconds || secondsRemaining == 0) {
            // Update the display and color depending on the # of seconds remaining.
            this.mTimerText.setText(getDisplayTime(secondsRemaining));
            RgbaColor timeColor;
            // Above 10 seconds the theme color from setColor is used, and only exactly 60 pulses.
            // At 10 or less, every change pulses and turns the text to the warning color.
            if (secondsRemaining > 10) {
                // Use the player's chosen theme color.
                timeColor = this.mTimeColor;
                // If 1 minute left, pulse the timer once.
                if (secondsRemaining == 60) {
                    pulsateTimer(1);
                }
            } else {
                // Trigger a 1x time pulsate and use the warning color to convey to user to hurry up.
                pulsateTimer(1);
                timeColor = RgbaColor.WARNING;
            }
            // Either freeze flag keeps the icy tint, whatever the remaining time.
            if (!this.mFreezeActive && !this.mMegaFreezeActive) {
                this.mTimerText.setColor(timeColor);
            } else {
                // Freeze is active, keep timer color icy.
                this.mTimerText.setColor(0.45f, 0.87f, 0.93f);
            }

            // Set the timer text after pulsate executes.
            positionTimerText(BASE_TEXT_SCALE_FACTOR);

            this.mRemainingSeconds = secondsRemaining;

            // Play the counter timer sound associated with this timer text.
            if (playSound && !this.mFreezeActive && !this.mMegaFreezeActive) {
                // Lookup the sound based on the seconds remaining (current value).
                final InGameSound sound = mCountdownSounds.get(secondsRemaining);
                // If its is valid, play the sound.
                if (sound != null) {
                    // The time-up sound only plays when waitForLongWord is set;
                    // all other countdown sounds always play.
                    if (secondsRemaining == 0 && waitForLongWord) {

                        // Play the time up buzzer.
                        sound.play();

                    } else if (secondsRemaining != 0) {
                        sound.play();
                    }
                }
            }
        }
    }

    public void setMegaFreezeTimerSpriteIndex(int mFreezePowerupActivationCount) {
        // Selects the tile of the frozen clock tick sprite by the given count.
        if (mFrozenTimerTickImageSprite != null)
            mFrozenTimerTickImageSprite.setCurrentTileIndex(mFreezePowerupActivationCount);
    }

    public void animateBoostTimerIncrease(final int incrementalTime,
            final int initialTimeSeconds,
            final Runnable resumeTurn) {
        // Create resizing modifiers.
        EntityScaleModifier mTimerIncreaseUpTextAction = new EntityScaleModifier(0.5f,
                BASE_TEXT_SCALE_FACTOR, (BASE_TEXT_SCALE_FACTOR *
                TextScaleAnimationValues.LARGE_SIZE_INCREASE)) {
            @Override
            protected void onSetInitialValues(ModifierTarget pModifierTarget, float pInitialScaleX, float
                    pInitialScaleY) {
                super.onSetInitialValues(pModifierTarget, pInitialScaleX, pInitialScaleY);
                // Repositioning on every step keeps the timer text anchored next to the timer
                // image while it grows.
                positionTimerText(pInitialScaleX);
            }

            @Override
            protected void onSetValues(ModifierTarget pModifierTarget, float pPercentageDone, float pValueX,
                    float pValueY) {
                super.onSetValues(pModifierTarget, pPercentageDone, pValueX, pValueY);

                // Update the timer text position based on the value of the 1st timer text animation.
                positionTimerText(pValueX);
            }
        };

        EntityScaleModifier mTimerIncreaseDownTextAction = new EntityScaleModifier(0.5f,
                (BASE_TEXT_SCALE_FACTOR * TextScaleAnimationValues.LARGE_SIZE_INCREASE),
                BASE_TEXT_SCALE_FACTOR) {
            @Override
            protected void onSetInitialValues(ModifierTarget pModifierTarget, float pInitialScaleX, float
                    pInitialScaleY) {
                super.onSetInitialValues(pModifierTarget, pInitialScaleX, pInitialScaleY);
                positionTimerText(pInitialScaleX);
            }

            @Override
            protected void onSetValues(ModifierTarget pModifierTarget, float pPercentageDone, float pValueX,
                    float pValueY) {
                super.onSetValues(pModifierTarget, pPercentageDone, pValueX, pValueY);

                // Update the timer text position based on the value of the 2nd timer text animation.
                positionTimerText(pValueX);
            }

        };

        final NumericTextModifier mTimerIncreaseTextNumberAction = new NumericTextModifier(
                TextScaleAnimationValues.LARGE_DURATION,
                initialTimeSeconds,
                initialTimeSeconds + incrementalTime, null) {
            @Override
            public String getDisplayableString(int num) {
                return getDisplayTime(num);
            }
        };

        // The parallel modifier ends when its longest branch ends. The scale sequence takes 0.5 +
        // 0.5 + 0.5 = 1.5 s and the count takes 1.0 s, so the callbacks run 1.5 s after the start.
        EntityModifier textModifier = new ParallelModifier(new SequenceModifier(
                mTimerIncreaseUpTextAction,
                mTimerIncreaseDownTextAction,
                new DelayModifier(TextScaleAnimationValues.TIMER_DELAY_AFTER_SCRAMBLE_USED)),
                mTimerIncreaseTextNumberAction);

        textModifier.addModifierListener(new ModifierListener<ModifierTarget>() {

            @Override
            public void onModifierStarted(
                    IModifier<ModifierTarget> pModifier, ModifierTarget pEntity) {
            }

            @Override
            public void onModifierFinished(
                    IModifier<ModifierTarget> pModifier, ModifierTarget pEntity) {

                showParticleEffectOnTimer();
                // The turn resumes only after the whole timer animation and the particle burst
                // have started.
                resumeTurn.run();
            }
        });

        // Register the modifier on the timer text.
        this.mTimerText.registerEntityModifier(textModifier);
    }

    public void pulsateTimer(final int desiredAmount) {
        // A count below 1 does nothing.
        if (desiredAmount >= 1) {
            // Scale the timer text up.
            EntityScaleModifier action = new EntityScaleModifier(0.3f,
                    BASE_TEXT_SCALE_FACTOR,
                    (BASE_TEXT_SCALE_FACTOR *
                            TextScaleAnimationValues.REGULAR_SIZE_INCREASE));

            // Scale the timer text back down.
            EntityScaleModifier action2 = new EntityScaleModifier(
                    0.3f,
                    (BASE_TEXT_SCALE_FACTOR *
                            TextScaleAnimationValues.REGULAR_SIZE_INCREASE),
                    BASE_TEXT_SCALE_FACTOR);

            // The listener is on the shrink step, so within the loop a burst follows each pulse.
            action2.addModifierListener(new ModifierListener<ModifierTarget>() {

                @Override
                public void onModifierStarted(
                        final IModifier<ModifierTarget> pModifier,
                        final ModifierTarget pModifierTarget) {
                }

                @Override
                public void onModifierFinished(
                        final IModifier<ModifierTarget> pModifier,
                        final ModifierTarget pTimerText) {
                    // Show the particle on the timer.
                    showParticleEffectOnTimer();
                }
            });

            SequenceModifier sequenceAction = new SequenceModifier(action, action2);
            // Each pulse takes 0.6 s: 0.3 s up to 0.5625 and 0.3 s back down to 0.375.
            LoopModifier loopAction = new LoopModifier(sequenceAction, desiredAmount);
            // Register the actions on this object.
            this.mTimerText.registerEntityModifier(loopAction);
        }
    }

    final void showParticleEffectOnTimer() {
        this.mScoreFireParticleSystem.reset();

        // Resetting both timers restarts the 0.05 s spawn window and the 2 s hide delay, even if a
        // previous burst is still running.
        this.mScoreFireParticleSystemTimer1.reset();

        this.mScoreFireParticleSystemTimer2.reset();

        // Set particle to come into contact with timer digits.
        this.mScoreParticleEmitter.setCenterX(this.mTimerText.getX() +
                this.mTimerText.getWidthScaled() * 0.5f);

        // Enable particle spawning and show the particle system.
        this.mScoreFireParticleSystem.setParticlesSpawnEnabled(true);

        this.mScoreFireParticleSystem.setIgnoreUpdate(false);
        this.mScoreFireParticleSystem.setVisible(true);
    }

    /**
     * Set the score text to the specified amount without animation.
     *
     * @param score the amount to set the score to.
     */
    public void setScore(final int score) {
        // Update the displayed score.
        this.mScoreText.setText(String.valueOf(score));

        // Store the current score.
        this.mCurrentScore = score;
    }

    /**
     * Set the score text to the specified amount with animation.
     *
     * @param score      the amount to animate the score text to.
     * @param wordLength the length of the word that was scored.
     */
    public void setScore(final int score, int wordLength) {
        // The capped difference sets the tally duration at 0.05 s per point, so the count never
        // takes more than 80 * 0.05 = 4 s. For 100 to 130 the difference is 30 and the count lasts
        // 1.5 s.
        final int difference = Math.min(score - this.mCurrentScore, 80);
        // Create a resizing action to use while animating text.
        final NumericTextModifier mScoreTextIncreaseAction = new NumericTextModifier(
                difference * SCORE_ANIMATION_POINT_DURATION,
                this.mCurrentScore,
                score, new Runnable() {
            private boolean mPlayedSound = false;

            /**
             * Toggle the sound play/stop to provide a -playing- lifecycle.
             */
            @Override
            public void run() {
                // The calls alternate. The first, third and later odd calls stop and restart the
                // tally loop, and the calls in between do nothing.
                if (!this.mPlayedSound) {
                    InGameSound.SoundSfxTallyLoop3_3.stop();
                    InGameSound.SoundSfxTallyLoop3_3.play();
                }
                this.mPlayedSound = !this.mPlayedSound;
            }
        });

        // The pop size is capped at 5 points. For a 30-point gain, scaleFactor is 5, the text
        // grows from 0.375 to 0.375 * 1.5 = 0.5625 over 0.25 s, and it shrinks back over another
        // 0.25 s after the count ends.
        final int scaleFactor = Math.min(MAX_SCORE_SCALE_MULTIPLIER, difference);

        final float calculatedStartScale = BASE_TEXT_SCALE_FACTOR *
                (1f + scaleFactor * SCORE_SCALE_MULTIPLIER);

        final EntityScaleModifier mScaleUp = new EntityScaleModifier(scaleFactor * SCORE_ANIMATION_POINT_DURATION,
                BASE_TEXT_SCALE_FACTOR, calculatedStartScale);

        // Scale the text together with the scaling effect.
        final EntityModifier mTextScaleModifierSequence = new ParallelModifier(mScoreTextIncreaseAction, mScaleUp);

        // Scale the text back down once the count and scale up have finished.
        final EntityScaleModifier mScaleDown = new EntityScaleModifier(
                scaleFactor * SCORE_ANIMATION_POINT_DURATION,
                calculatedStartScale, BASE_TEXT_SCALE_FACTOR);

        // Shrink the text after the scaling effect.
        final EntityModifier mTextScaleModifierFactorSequence = new SequenceModifier(mTextScaleModifierSequence, mScaleDown);

        // This uses the uncapped difference, so the particle threshold of 8 points applies to the
        // real gain, not the capped one.
        final int scoreDifference = score - this.mCurrentScore;

        // The listener is added only when there is a particle burst or a word-length sound to
        // play. A word of 5 or more letters that gains fewer than 8 points plays only the sound.
        if (scoreDifference >= 8 || wordLength >= 5) {
            // Add a listener to the particle effect on animation end.
            mTextScaleModifierFactorSequence.addModifierListener(new ModifierListener<ModifierTarget>() {
                @Override
                public void onModifierStarted(IModifier<ModifierTarget> modifier, ModifierTarget target) {

                }

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> modifier, ModifierTarget target) {
                    // Show the particle on score text.
                    if (scoreDifference >= 8) {
                        // Unlike showParticleEffectOnTimer, this does not move the emitter, so the
                        // burst appears wherever the emitter currently sits, which is normally the
                        // header center.
                        mScoreFireParticleSystem.reset();
                        mScoreFireParticleSystemTimer1.reset();
                        mScoreFireParticleSystemTimer2.reset();
                        mScoreFireParticleSystem.setParticlesSpawnEnabled(true);
                        mScoreFireParticleSystem.setIgnoreUpdate(false);
                        mScoreFireParticleSystem.setVisible(true);
                    }

                    if (wordLength >= 9) {
                        InGameSound.SoundSfxWordLengthGlisPop5.play();
                    } else if (wordLength == 8) {
                        InGameSound.SoundSfxWordLengthGlisPop4.play();
                    } else if (wordLength == 7) {
                        InGameSound.SoundSfxWordLengthGlisPop3.play();
                    } else if (wordLength == 6) {
                        InGameSound.SoundSfxWordLengthGlisPop2.play();
                    } else if (wordLength == 5) {
                        InGameSound.SoundSfxWordLengthGlisPop1.play();
                    }
                }
            });


        }

        // Register the modifiers on the score text.
        this.mScoreText.registerEntityModifier(mTextScaleModifierFactorSequence);

        // Store the current score.
        this.mCurrentScore = score;
    }

    /**
     * Get the height of the entity, which is the scaled height of the background sprite.
     *
     * @return the height of the entity
     */
    public float getHeight() {
        // Returns the background's scaled height, which is half the texture height after the
        // constructor's setScaleY.
        return this.mBackgroundSprite.getHeightScaled();
    }

    /**
     * Show changes needed during a freeze boost.
     */
    public void applyFreezeBoost() {
        synchronized (this) {
            // While an end-of-freeze fade is still running, the start is only recorded. The
            // timerFadeIn listener in endFreezeBoost or endMegaFreezeBoost replays it once
            // mFreezeEnding is cleared.
            if (mFreezeEnding) {
                mStartFreezePending = true;
                return;
            }
            mFreezeActive = true;
        }

        // Create the modifiers that swap the timer sprite for the frozen timer sprites.
        FadeOutModifier timerFadeOut = new FadeOutModifier(0.5f);
        FadeInModifier frozenTimerFadeIn = new FadeInModifier(0.5f);

        frozenTimerFadeIn.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {
                // Set visibility to false to prevent unused overdraw.
                mTimerImageSprite.setVisible(false);

            }
        });

        // Ensure the frozen timer is visible
        mFrozenTimerImageSprite.setVisible(true);

        // Tint the timer text icy blue.
        this.mTimerText.setColor(0.45f, 0.87f, 0.93f);

        // Ensure the frozen tile tick is visible
        mFrozenTimerTickImageSprite.setVisible(true);

        // register the modifier on the sprites
        this.mTimerImageSprite.registerEntityModifier(frozenTimerFadeIn);
        this.mFrozenTimerImageSprite.registerEntityModifier(timerFadeOut);
        this.mFrozenTimerTickImageSprite.registerEntityModifier(timerFadeOut);
    }

    /**
     * Show changes needed during a megaFreeze boost.
     */
    public void applyMegaFreezeBoost() {
        synchronized (this) {
            // While an end-of-freeze fade is still running, the start is only recorded. The
            // timerFadeIn listener in endFreezeBoost or endMegaFreezeBoost replays it once
            // mFreezeEnding is cleared.
            if (mFreezeEnding) {
                mStartFreezePending = true;
                return;
            }

            mMegaFreezeActive = true;
        }

        // Create the modifiers that swap the timer sprite for the frozen timer sprites.
        FadeOutModifier timerFadeOut = new FadeOutModifier(0.5f);
        FadeInModifier frozenTimerFadeIn = new FadeInModifier(0.5f);

        frozenTimerFadeIn.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {
                // Set visibility to false to prevent unused overdraw.
                mTimerImageSprite.setVisible(false);

            }
        });

        // Tint the timer text icy blue.
        this.mTimerText.setColor(0.45f, 0.87f, 0.93f);
        // Ensure the frozen timer is visible
        mFrozenTimerImageSprite.setVisible(true);

        // Ensure the frozen tile tick is visible
        mFrozenTimerTickImageSprite.setVisible(true);


        // register the modifier on the sprites
        this.mFrozenTimerImageSprite.registerEntityModifier(timerFadeOut);
        this.mTimerImageSprite.registerEntityModifier(frozenTimerFadeIn);
        this.mFrozenTimerTickImageSprite.registerEntityModifier(timerFadeOut);
    }

    /**
     * Show changes when a freeze boost at the start of a turn has ended.
     */
    public void endFreezeBoost() {
        synchronized (this) {
            // mFreezeEnding stays true until timerFadeIn finishes, so any freeze start requested
            // in that window becomes a pending start.
            mFreezeEnding = true;
            mFreezeActive = false;
        }

        // Create the modifiers that swap the frozen timer sprites back for the timer sprite.
        FadeOutModifier frozenTimerFadeOut = new FadeOutModifier(0.5f);
        FadeInModifier timerFadeIn = new FadeInModifier(0.5f);

        timerFadeIn.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {

                // Turn off the frozen tile tick now that the frozen timer
                // tile animation is finished
                synchronized (ScrambleHeaderEntity.this) {
                    mFrozenTimerTickImageSprite.setVisible(false);
                    mFreezeEnding = false;

                    // A deferred start always resumes through applyFreezeBoost, even when it came
                    // from applyMegaFreezeBoost, so it sets mFreezeActive and not
                    // mMegaFreezeActive.
                    if (mStartFreezePending) {
                        mStartFreezePending = false;
                        // Java monitors are reentrant, so calling applyFreezeBoost while holding
                        // this entity's lock does not deadlock. mFreezeEnding is already false
                        // here, so the freeze starts at once.
                        applyFreezeBoost();
                    }
                }
            }

        });

        // Make the timer image visible again.
        mTimerImageSprite.setVisible(true);
        // The timer text returns to RgbaColor.DEFAULT, not to mTimeColor. The theme color comes back
        // at the next setTime that changes the value.
        this.mTimerText.setColor(RgbaColor.DEFAULT);

        // register the modifiers on the sprites.
        this.mTimerImageSprite.registerEntityModifier(frozenTimerFadeOut);

        this.mFrozenTimerTickImageSprite.registerEntityModifier(timerFadeIn);
        this.mFrozenTimerImageSprite.registerEntityModifier(timerFadeIn);
    }

    /**
     * Show changes when a megaFreeze boost at the start of a turn has ended.
     */
    public void endMegaFreezeBoost() {
        synchronized (this) {
            // mFreezeEnding stays true until timerFadeIn finishes, so any freeze start requested
            // in that window becomes a pending start.
            mFreezeEnding = true;
            mMegaFreezeActive = false;
            // A deferred mega freeze start resumes as a regular freeze, so clear that flag too.
            mFreezeActive = false;
        }

        FadeOutModifier backgroundFadeOut = new FadeOutModifier(0.5f);

        // Ending a mega freeze also fades out the header background, which ending a regular freeze
        // does not.
        mBackgroundSprite.registerEntityModifier(backgroundFadeOut);

        // Create the modifiers that swap the frozen timer sprites back for the timer sprite.
        FadeOutModifier frozenTimerFadeOut = new FadeOutModifier(0.5f);
        FadeInModifier timerFadeIn = new FadeInModifier(0.5f);

        timerFadeIn.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {
            }

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> modifierTarget, ModifierTarget target) {

                // Turn off the frozen tile tick now that the frozen timer
                // tile animation is finished
                synchronized (ScrambleHeaderEntity.this) {
                    mFrozenTimerTickImageSprite.setVisible(false);
                    mFreezeEnding = false;

                    // A deferred start always resumes through applyFreezeBoost, even when it came
                    // from applyMegaFreezeBoost, so it sets mFreezeActive and not
                    // mMegaFreezeActive.
                    if (mStartFreezePending) {
                        mStartFreezePending = false;
                        applyFreezeBoost();
                    }
                }
            }

        });

        // Make the timer image visible again.
        mTimerImageSprite.setVisible(true);
        // The timer text returns to RgbaColor.DEFAULT, not to mTimeColor. The theme color comes back
        // at the next setTime that changes the value.
        this.mTimerText.setColor(RgbaColor.DEFAULT);

        // register the modifiers on the sprites.
        this.mTimerImageSprite.registerEntityModifier(frozenTimerFadeOut);

        this.mFrozenTimerTickImageSprite.registerEntityModifier(timerFadeIn);
        this.mFrozenTimerImageSprite.registerEntityModifier(timerFadeIn);
    }

    /**
     * Set the background, score, and pause button color values.  In addition, if updateTimerText is true,
     * set the timer color values.
     *
     * @param color           the new color value.
     * @param updateTimerText true if the timer image and text colors should also be updated, false if not.
     */
    public void setColor(final RgbaColor color, final boolean updateTimerText) {
        this.mBackgroundSprite.setColor(color);
        this.mScoreText.setColor(color);
        this.mPauseButtonSprite.setColor(color);
        if (updateTimerText) {
            // mTimeColor is what setTime applies above 10 seconds when no freeze is active.
            this.mTimeColor = color;
            this.mTimerImageSprite.setColor(color);
            this.mTimerText.setColor(color);
        }
    }
}
