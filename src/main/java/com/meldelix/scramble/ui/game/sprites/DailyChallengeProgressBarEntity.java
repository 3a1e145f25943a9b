/*
 * Draws a horizontal progress bar for a daily-challenge goal: a full-width background track and a
 * tinted foreground track, each built from a left cap, a stretched centre and a right cap, plus a
 * "progress / goal" label. A parent calls setWidth once its layout is known, then passes scores to
 * updateProgress; both paths end in refreshTextPosition, which recentres the label and sizes the
 * foreground to progress/goal of the width. The first time progress reaches the goal,
 * onChallengeComplete runs once: the foreground and label fade through white, the label switches
 * to the goal text, a short particle burst fires and a sound plays. Updates after that are
 * ignored.
 */
package com.meldelix.scramble.ui.game.sprites;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.BaseEntity;
import com.meldelix.scramble.ColorModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.SpriteParticleSystem;
import com.meldelix.scramble.ParticleEmitter;
import com.meldelix.scramble.ParticleLifetimeInitializer;
import com.meldelix.scramble.ParticleColorInitializer;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleRectangleInitializer;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.SequenceModifier;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.RgbaColor;
import com.meldelix.scramble.ModifierListener;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.Particle;

import org.andengine.util.modifier.IModifier;

import javax.microedition.khronos.opengles.GL10;

public class DailyChallengeProgressBarEntity extends BaseEntity {
    /**
     * MARGIN plus HEIGHT is the 40 units getHeight reports to the parent; HEIGHT alone is the
     * drawn thickness of the bar.
     */
    private static final float MARGIN               = 20.f;
    private static final float HEIGHT               = 20.f;
    /**
     * The two colour phases of the completion fade run back to back, 0.32 then 1.2, so the bar
     * settles on GOAL_COMPLETED_BAR_COLOR 1.52 after completion.
     */
    private static final float FATE_TO_WHITE_DURATION   = 0.32f;
    private static final float FADE_TO_COMPLETE_DURATION = 1.2f;
    /**
     * How long the particle system keeps spawning after completion before animateParticles
     * switches spawning off.
     */
    private static final float GOAL_COMPLETE_STARS_DURATION = 1.0f;

    private static final String SCORE_SEPARATOR_STRING = " / ";

    private static final RgbaColor FOREGROUND_BAR_COLOR        = new RgbaColor(1.f, 0.91764706f, 0.f);
    private static final RgbaColor GOAL_COMPLETED_BAR_COLOR   = new RgbaColor(0.37254903f, 1.f, 0.07450981f);

    // Progress bar containers
    private final ParticleSprite mBgLeft;
    private final ParticleSprite mBgCenter;
    private final ParticleSprite mBgRight;
    /**
     * The foreground trio reuses the background textures, is tinted FOREGROUND_BAR_COLOR, and is
     * the only trio whose width follows progress.
     */
    private final ParticleSprite mFgLeft;
    private final ParticleSprite mFgCenter;
    private final ParticleSprite mFgRight;

    /**
     * Shows "progress / goal" until completion, then mGoalString; refreshTextPosition reads its
     * size after every text change to recentre it.
     */
    final ScrambleText mProgressText;

    /**
     * Full bar width from setWidth; it is 0 until then, so the foreground width is 0 and the label
     * is centred on x = 0.
     */
    private float mWidth;
    /**
     * Clamped to mGoal; reaching mGoal is a one-way completed state that turns updateProgress into
     * a no-op.
     */
    private int mProgress;
    private final int mGoal;

    /**
     * Built once, e.g. " / 50" for goal 50, so each update only appends the current number in
     * front of it.
     */
    private final String mGoalSuffix;
    /**
     * Reused for every label update instead of building a new string builder per score.
     */
    private StringBuilder mScoreBuilder;

    String mGoalString;

    public DailyChallengeProgressBarEntity(final ScrambleSceneResources resources,
            final VertexBufferObjectManager pVBOM, final int goal, final String goalText) {
        super(0.f, 0.f);
        mGoal = goal;
        mProgress = 0;
        mGoalSuffix = SCORE_SEPARATOR_STRING + mGoal;

        mBgLeft = new ParticleSprite(0.f, 0.f, resources.mDCProgressBarLeft, pVBOM);
        mBgCenter = new ParticleSprite(0.f, 0.f, resources.mDCProgressBarCenter, pVBOM);
        mBgRight = new ParticleSprite(0.f, 0.f, resources.mDCProgressBarRight, pVBOM);

        mFgLeft = new ParticleSprite(0.f, 0.f, resources.mDCProgressBarLeft, pVBOM);
        mFgCenter = new ParticleSprite(0.f, 0.f, resources.mDCProgressBarCenter, pVBOM);
        mFgRight = new ParticleSprite(0.f, 0.f, resources.mDCProgressBarRight, pVBOM);

        mFgLeft.setColor(FOREGROUND_BAR_COLOR);
        mFgCenter.setColor(FOREGROUND_BAR_COLOR);
        mFgRight.setColor(FOREGROUND_BAR_COLOR);

        // One uniform scale makes every piece HEIGHT tall; a 40-unit-high cap texture gives 0.5,
        // and widths shrink by the same ratio.
        final float scale = HEIGHT/mBgLeft.getHeight();
        mBgLeft.setScale(scale);
        mBgCenter.setScale(scale);
        mBgRight.setScale(scale);
        mFgLeft.setScale(scale);
        mFgCenter.setScale(scale);
        mFgRight.setScale(scale);

        // Adds half the difference between scaled and unscaled height, the same correction
        // setBarWidth applies on x, so a sprite scaled about its centre shows its top edge 5 units
        // down.
        final float y = 5.f + (mBgLeft.getHeightScaled() - mBgLeft.getHeight())*0.5f;
        mBgLeft.setY(y);
        mBgCenter.setY(y);
        mBgRight.setY(y);
        mFgLeft.setY(y);
        mFgCenter.setY(y);
        mFgRight.setY(y);

        // Backgrounds are attached before foregrounds so the progress fill is drawn over the
        // track.
        this.attachChild(mBgLeft);
        this.attachChild(mBgCenter);
        this.attachChild(mBgRight);
        this.attachChild(mFgLeft);
        this.attachChild(mFgCenter);
        this.attachChild(mFgRight);

        mProgressText = new ScrambleText(0.f, 0.f, resources.mScoreBadgeFont,
                "", 20, pVBOM);
        mProgressText.setZIndex(2);
        mProgressText.setColor(new RgbaColor(0.f, 0.6745098f, 0.8980392f));
        mProgressText.setScale(0.4f);
        this.attachChild(mProgressText);

        // Capacity 11 fits text such as "99999 / 999"; longer text still works because
        // StringBuilder grows as needed.
        mScoreBuilder = new StringBuilder(11);

        // Setting up goal string
        mGoalString = goalText;

        // Particle system
        initializeParticleSystem(resources, pVBOM);
    }

    /**
     * Lays the background across the full width, then calls updateProgress(0) to draw the label
     * and foreground. Before completion this resets any earlier progress to 0; after completion
     * updateProgress returns at once and nothing else changes.
     */
    public void setWidth(float width) {
        mWidth = width;
        setBarWidth(mBgLeft, mBgCenter, mBgRight, width);
        updateProgress(0);
    }

    public void updateProgress(int progress) {
        // Once mProgress equals mGoal nothing here runs again, so completion fires only once. With
        // a goal of 0 this holds from construction, and the label stays empty.
        if (mProgress != mGoal) {
            // Clamp: with goal 50, a score of 73 becomes 50 and triggers completion; a score of 12
            // gives the label "12 / 50".
            mProgress = Math.min(progress, mGoal);
            if (mProgress == mGoal) {
                onChallengeComplete();
            } else {
                mScoreBuilder.setLength(0);
                mScoreBuilder.append(mProgress);
                mScoreBuilder.append(mGoalSuffix);
                mProgressText.setText(mScoreBuilder.toString());
            }
            // Runs on both paths, so on completion the foreground grows to the full width even
            // though the label text changes only when its fade ends.
            refreshTextPosition();
        }
    }

    /**
     * Layout height reserved by the parent, MARGIN plus HEIGHT = 40, not the height of the drawn
     * sprites.
     */
    public float getHeight() {
        return MARGIN + HEIGHT;
    }

    /**
     * Stretches center so that the caps and centre together span width while the caps keep their
     * scaled size. Example: width 300, caps 10 wide after scaling, centre texture 20 wide gives
     * scaleX (300 − 10 − 10)/20 = 14, a 280-wide centre placed after the left cap, and the right
     * cap after that. The half-difference terms shift each x by the growth from scaling, like the
     * y correction in the constructor.
     */
    private void setBarWidth(final ParticleSprite left, final ParticleSprite center,
            final ParticleSprite right, final float width) {
        center.setScaleX((width - left.getWidthScaled() - right.getWidthScaled())/center.getWidth());
        center.setPosition(left.getWidthScaled() + (center.getWidthScaled() - center.getWidth())*0.5f, center.getY());
        right.setPosition(left.getWidthScaled() + center.getWidthScaled() + (right.getWidthScaled() - right.getWidth())*0.5f,
                right.getY());
    }

    SpriteParticleSystem mBoostParticleSystem;
    private ParticleEmitter mEmitter;

    private void initializeParticleSystem(final ScrambleSceneResources resources, final VertexBufferObjectManager pVBOM) {
        // Particle system: boosts
        mEmitter = new ParticleEmitter(0.f, 0.f);
        mBoostParticleSystem = new SpriteParticleSystem(mEmitter, 5.f, 10.f, 15,
                resources.mDailyChallengeCompleteFireParticleTextureRegion, pVBOM);
        mBoostParticleSystem.setZIndex(10);
        // The blend function GL_SRC_ALPHA, GL_ONE adds each particle's colour to what lies behind
        // it, so overlapping particles brighten.
        mBoostParticleSystem.addParticleInitializer(new ParticleInitializer<ParticleSprite>() {
            @Override
            public void onInitializeParticle(Particle<ParticleSprite> pParticle) {
                pParticle
                        .getEntity()
                        .setBlendFunction(GL10.GL_SRC_ALPHA,
                                GL10.GL_ONE);
            }
        });
        mBoostParticleSystem.addParticleInitializer(new ParticleRectangleInitializer<ParticleSprite>(-350.f, 350.f, 50.f, -350.f));
        mBoostParticleSystem.addParticleInitializer((ParticleInitializer) new BoostParticleInitializer(0.35f));
        mBoostParticleSystem.addParticleInitializer(new ParticleColorInitializer<ParticleSprite>(0.56f, 0.56f, 1.f));
        mBoostParticleSystem.addParticleInitializer(new ParticleLifetimeInitializer<ParticleSprite>(0.5f, 0.8f));
        this.attachChild(mBoostParticleSystem);
        // Starts idle and hidden; only animateParticles turns spawning on, at completion.
        mBoostParticleSystem.setParticlesSpawnEnabled(false);
        mBoostParticleSystem.setVisible(false);
    }

    /**
     * Called only from updateProgress, the first time progress reaches the goal.
     */
    private void onChallengeComplete() {
        EntityModifier transitionModifier = new SequenceModifier(
                new ColorModifier(FATE_TO_WHITE_DURATION, FOREGROUND_BAR_COLOR, RgbaColor.WHITE),
                new ColorModifier(FADE_TO_COMPLETE_DURATION, RgbaColor.WHITE, GOAL_COMPLETED_BAR_COLOR));

        mFgLeft.registerEntityModifier(transitionModifier);
        // Each foreground sprite gets its own deepCopy, so the three sprites do not share one
        // modifier instance.
        mFgCenter.registerEntityModifier(transitionModifier.deepCopy());
        mFgRight.registerEntityModifier(transitionModifier.deepCopy());

        // The label fades from its current colour to white over the same 0.32 as the bar's first
        // phase, and stays white afterwards.
        transitionModifier = new ColorModifier(FATE_TO_WHITE_DURATION, mProgressText.getColor(), RgbaColor.WHITE);
        transitionModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
            @Override
            public void onModifierStarted(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {}

            @Override
            public void onModifierFinished(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
                // The goal text replaces the score only after the fade, and because it changes the
                // label's width the label has to be recentred.
                mProgressText.setText(mGoalString);
                refreshTextPosition();
            }
        });

        // Runs before the label text changes, so the emitter is placed from the score label's x.
        animateParticles();
        mProgressText.registerEntityModifier(transitionModifier);

        ScrambleUtilityCenter.InGameSound.SoundSfxDailyChallengeComplete.play();
    }

    /**
     * Centres the label over mWidth, 5 units above the middle of the 40-unit height, then shows
     * the foreground only for progress above 0, sized to progress/goal of the width. The float
     * cast avoids integer division: progress 25, goal 50 and width 300 give 150, not 0.
     */
    final void refreshTextPosition() {
        mProgressText.setPosition((mWidth - mProgressText.getWidth())*0.5f,
                (getHeight() - mProgressText.getHeight())*0.5f - 5.f);

        // At 0 or below the foreground is hidden rather than sized to a zero width.
        final boolean visible = mProgress > 0;
        mFgLeft.setVisible(visible);
        mFgCenter.setVisible(visible);
        mFgRight.setVisible(visible);
        if (visible) {
            setBarWidth(mFgLeft, mFgCenter, mFgRight,
                    ((float) mProgress)/mGoal*mWidth);
        }
    }

    private void animateParticles() {
        if (mBoostParticleSystem != null) {
            // The emitter sits 10 to the right of the label's left edge, at y −20 in this entity's
            // coordinates.
            mEmitter.setCenter(mProgressText.getX() + 10.f, -20.f);
            // Spawning runs for GOAL_COMPLETE_STARS_DURATION, then the listener stops new
            // particles; the system stays visible, so particles already spawned finish their
            // lifetime.
            EntityModifier pauseModifier = new DelayModifier(GOAL_COMPLETE_STARS_DURATION);
            pauseModifier.addModifierListener(new ModifierListener<ModifierTarget>() {
                @Override
                public void onModifierStarted(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {}

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> pModifier, ModifierTarget pItem) {
                    mBoostParticleSystem.setParticlesSpawnEnabled(false);
                }
            });
            mBoostParticleSystem.setParticlesSpawnEnabled(true);
            mBoostParticleSystem.setVisible(true);
            mBoostParticleSystem.registerEntityModifier(pauseModifier);
        }
    }
}
