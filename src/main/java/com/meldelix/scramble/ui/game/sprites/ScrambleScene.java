/*
 * Builds and drives the in-game scene for a word-scramble round: a header, a playable board entity
 * (word area, letter board, boosts row, crystal ball and an optional daily-challenge progress
 * bar), round start and end message sprites, lightning sprites, three freeze particle systems and,
 * in tutorial mode, a pointing-hand sprite. Most public methods wrap their work in a dedicated
 * Runnable and queue it on the engine's update thread, while callbacks that must reach the app
 * listener are posted to a main-thread Handler. Boolean fields shared with those runnables track
 * which boosts are active, and the resume methods read them to decide whether to restart or
 * recreate each boost's MediaPlayer. The constructor needs a non-null listener, and cleanUp clears
 * it.
 */
package com.meldelix.scramble.ui.game.sprites;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter.InGameSound;
import com.meldelix.scramble.GatedFeature;
import com.meldelix.scramble.CollectionUtils;
import com.meldelix.scramble.Camera;
import com.meldelix.scramble.IntervalTimer;
import com.meldelix.scramble.ModifierTarget;
import com.meldelix.scramble.EntityAlphaModifier;
import com.meldelix.scramble.DelayModifier;
import com.meldelix.scramble.FadeOutModifier;
import com.meldelix.scramble.FadeInModifier;
import com.meldelix.scramble.EntityModifier;
import com.meldelix.scramble.JumpModifier;
import com.meldelix.scramble.MoveModifier;
import com.meldelix.scramble.ParallelModifier;
import com.meldelix.scramble.RotationFromToModifier;
import com.meldelix.scramble.EntityScaleModifier;
import com.meldelix.scramble.SpriteParticleSystem;
import com.meldelix.scramble.BoundedParticleEmitter;
import com.meldelix.scramble.ParticleAccelerationInitializer;
import com.meldelix.scramble.ParticleLifetimeInitializer;
import com.meldelix.scramble.ParticleColorInitializer;
import com.meldelix.scramble.ParticleInitializer;
import com.meldelix.scramble.ParticleScaleInitializer;
import com.meldelix.scramble.ParticleSpawnInitializer;
import com.meldelix.scramble.ParticleRectangleInitializer;
import com.meldelix.scramble.ParticleRotationInitializer;
import com.meldelix.scramble.Background;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.ScrambleText;
import com.meldelix.scramble.SceneFont;
import com.meldelix.scramble.TextureRegion;
import com.meldelix.scramble.VertexBufferObjectManager;
import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.RgbaColor;
import com.meldelix.scramble.EntityModifierListener;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoard;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener;
import com.meldelix.scramble.ui.ftue.FtueScrambleBoardListener.Step;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.engine.Engine;
import org.andengine.util.modifier.IModifier;

/**
 * Scene subclass whose background must be a ScrambleBackground; setBackground enforces this and
 * getScrambleBackground relies on it.
 */
public class ScrambleScene extends Scene
{
    public static final float FREEZE_TRANSITION_TIME = 0.5f;

    /******************************************************************************/
    /******************************************************************************/
    /*************** Renderables & Sprites                         ***************/
    /******************************************************************************/
    /******************************************************************************/

    public final PlayableBoardEntity getCurrentPlayableBoardEntity()
    {
        // The field is final and assigned in the constructor, so every call returns the same
        // entity for the life of the scene.
        return mPlayableBoardEntity;
    }

    /**
     * Builds a new burst particle system sized to the camera, replacing any previous one. The
     * constructor calls it, and onCameraSizeChanged calls it again. The constructor assigns the
     * burst texture region field before this runs, because the system reads that field.
     */
    private void createFreezeBurstParticleSystem(final Camera pCamera, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        // Without this detach, a rebuild after a camera size change would leave the old system
        // attached next to the new one.
        if (mFreezeBurstParticleSystem != null)
        {
            // Detach previous particle systems
            detachChild(mFreezeBurstParticleSystem);
        }

        // The emitter is centred on the camera and spans its full width and height; for a 720 by
        // 1280 camera the centre is (360, 640) with extents 720 and 1280. GatedFeature is assigned
        // to a SpriteParticleSystem field, so it is one of its subtypes.
        mFreezeBurstParticleSystem =
                new GatedFeature(new BoundedParticleEmitter(pCamera.getWidth() * 0.5f, pCamera.getHeight() * 0.5f,
                                 pCamera.getWidth(), pCamera.getHeight()),
                                 1000, 1200, 1013, mFreezeBurstParticleTextureRegion, pVertexBufferObjectManager);

        // The system is created idle. Its registered timer's callback only ever turns spawning
        // off, so a burst runs from whenever spawning is enabled until that timer fires.
        mFreezeBurstParticleSystem.setParticlesSpawnEnabled(false);
        mFreezeBurstParticleSystem.setZIndex(SceneZIndex.PARTICLE.getZIndex());

        mFreezeBurstParticleSystem.addParticleInitializer((ParticleInitializer) new FreezeTransitionParticleInitializer(0.1f, 6.2f));
        mFreezeBurstParticleSystem.addParticleInitializer(new ParticleRotationInitializer(0, 360.0f));
        mFreezeBurstParticleSystem.addParticleInitializer(new ParticleAccelerationInitializer(0.0f, 300.0f)); // Gravity
        mFreezeBurstParticleSystem.addParticleInitializer(new ParticleRectangleInitializer(0f, -40f));

        // The same timer instance is registered on each rebuilt system. Its lambda reads the
        // mFreezeBurstParticleSystem field when it fires, so it always acts on the current system
        // rather than the one it was first registered on.
        mFreezeBurstParticleSystem.registerUpdateHandler(mFreezeBurstParticleSystemTimer1);

        // Attached only after its initializers and timer are in place, so it never updates half
        // configured.
        attachChild(mFreezeBurstParticleSystem);
    }

    /**
     * Rebuilds the mega freeze particle system for the given camera size. The old system's
     * visibility carries over, so a resize during an active mega freeze keeps the effect going. It
     * uses the steady particle texture region, so that field must be set before the first call.
     */
    private void createMegaFreezeSteadyParticleSystem(final Camera pCamera, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        // Stays false on the first build, when no previous system exists, so a new system starts
        // hidden.
        boolean visibility = false;

        if (mMegaFreezeParticleSystem != null)
        {
            detachChild(mMegaFreezeParticleSystem);
            // Read before the old system is dropped, because the field is overwritten just below.
            visibility = mMegaFreezeParticleSystem.isVisible();
        }

        // The emitter sits at x 0, centred vertically, with zero width and a height of the camera
        // height plus 300. For a 1280-high camera that is a vertical line centred at y 640, 1580
        // units tall.
        mMegaFreezeParticleSystem =
            new SpriteParticleSystem(new BoundedParticleEmitter(0, pCamera.getHeight() * 0.5f, 0,
                                     pCamera.getHeight() + 300), 50, 50 , 80,
                                     mFreezeSteadyParticleTextureRegion, pVertexBufferObjectManager);

        // Spawning is switched on here and, unlike the other two systems, left on in the hidden
        // branch below; only visibility differs between the two branches.
        mMegaFreezeParticleSystem.setParticlesSpawnEnabled(true);
        mMegaFreezeParticleSystem.setVisible(true);
        mMegaFreezeParticleSystem.setZIndex(SceneZIndex.PARTICLE.getZIndex());

        mMegaFreezeParticleSystem.addParticleInitializer(new ParticleAccelerationInitializer(5, 1));
        mMegaFreezeParticleSystem.addParticleInitializer(new ParticleScaleInitializer(1, 4));
        mMegaFreezeParticleSystem.addParticleInitializer(new ParticleLifetimeInitializer(0.1f, 0.2f));
        mMegaFreezeParticleSystem.addParticleInitializer(new ParticleSpawnInitializer());
        mMegaFreezeParticleSystem.addParticleInitializer(new ParticleRectangleInitializer(600, 700, -100, 100));

        attachChild(mMegaFreezeParticleSystem);

        // When the old system was showing, the new one is reset and shown again. Otherwise it is
        // hidden until some boost makes it visible.
        if (visibility)
        {
            mMegaFreezeParticleSystem.reset();
            mMegaFreezeParticleSystem.setParticlesSpawnEnabled(true);
            mMegaFreezeParticleSystem.setVisible(true);
        }
        else
        {
            mMegaFreezeParticleSystem.setVisible(false);
        }
    }

    /**
     * Rebuilds the steady freeze particle system and carries over the old system's visibility, as
     * the mega freeze builder does. Here spawning is turned on again only when the old system was
     * visible.
     */
    private void createFreezeSteadyParticleSystem(final Camera pCamera, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        boolean visibility = false;

        if (mFreezeSteadyParticleSystem != null)
        {
            detachChild(mFreezeSteadyParticleSystem);
            // Captured before the field is reassigned, because the old instance is unreachable
            // afterwards.
            visibility = mFreezeSteadyParticleSystem.isVisible();
        }

        // A thin emitter strip across the top of the screen, centred horizontally at half the
        // camera width and at y -50, spanning the full camera width and 20 units high. For a
        // 720-wide camera its centre is (360, -50).
        mFreezeSteadyParticleSystem =
                new GatedFeature(new BoundedParticleEmitter(pCamera.getWidth() * 0.5f, -50f, pCamera.getWidth(), 20f),
                                 5, 10, 150, mFreezeSteadyParticleTextureRegion, pVertexBufferObjectManager);

        // Starts with no spawning; the restore branch below is the only place in this method that
        // enables it.
        mFreezeSteadyParticleSystem.setParticlesSpawnEnabled(false);
        mFreezeSteadyParticleSystem.setZIndex(SceneZIndex.PARTICLE.getZIndex());

        mFreezeSteadyParticleSystem.addParticleInitializer((ParticleInitializer) new FreezeSteadyParticleInitializer(5f, 11f));
        mFreezeSteadyParticleSystem.addParticleInitializer(new ParticleRotationInitializer(0, 180.0f));
        mFreezeSteadyParticleSystem.addParticleInitializer(new ParticleAccelerationInitializer(0, 20.0f)); // Gravity
        mFreezeSteadyParticleSystem.addParticleInitializer(new ParticleRectangleInitializer(-50f, 50f, 0f, 20f));
        mFreezeSteadyParticleSystem.addParticleInitializer(new ParticleLifetimeInitializer(0.250f, 0.750f));
        // Sets the colour ranges given to each new particle; the initializer receives three
        // ranges, one per colour channel.
        mFreezeSteadyParticleSystem.addParticleInitializer(new ParticleColorInitializer(0.48f, 1.0f, 0.75f, 1f, 0.75f, 1f));

        attachChild(mFreezeSteadyParticleSystem);

        // A visible old system means a freeze was in progress, so the new one is reset, spawns and
        // is shown again. Otherwise it stays hidden with spawning off.
        if (visibility)
        {
            mFreezeSteadyParticleSystem.reset();
            mFreezeSteadyParticleSystem.setParticlesSpawnEnabled(true);
            mFreezeSteadyParticleSystem.setVisible(true);
        }
        else
        {
            mFreezeSteadyParticleSystem.setVisible(false);
        }
    }

    /**
     * Rejects any background that is not a ScrambleBackground with IllegalArgumentException, so
     * getScrambleBackground's cast holds for every background set through here.
     */
    @Override
    public void setBackground(final Background pBackground)
    {
        if (!(pBackground instanceof ScrambleBackground))
        {
            throw new IllegalArgumentException("You must use a FreezeableBackground");
        }
        else
        {
            super.setBackground(pBackground);
            return;
        }
    }

    public ScrambleBackground getScrambleBackground()
    {
        // setBackground throws for any other type, so any background set through it passes this
        // cast.
        return (ScrambleBackground)getBackground();
    }

    /******************************************************************************/
    /******************************************************************************/
    /*************** Fields/Members                                ***************/
    /******************************************************************************/
    /******************************************************************************/

    final Engine mEngine;
    /**
     * Used to read the board type, to load string resources and to create the boost MediaPlayers.
     */
    final Context mContext;
    /**
     * Set at the end of the constructor, after the null check, and cleared by cleanUp. It is the
     * only non-final reference to the app side.
     */
    ScrambleSceneListener mListener;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread even when they are
     * posted from engine update-thread callbacks.
     */
    final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
    final ScrambleHeaderEntity mScrambleHeaderSprite;
    final PlayableBoardEntity mPlayableBoardEntity;
    final ParticleSprite mRoundStartMessageSprite;
    /**
     * Filled in the constructor in the order of the resource texture regions.
     * displayRoundStartMessageSequentially shows them one at a time by index.
     */
    final List<ParticleSprite> mRoundStartSequentialMessageSprites = new ArrayList<ParticleSprite>();
    final ParticleSprite mRoundEndMessageSprite;
    /**
     * Attached at alpha 0 in the constructor, so it is part of the scene but invisible until
     * something animates its alpha.
     */
    final ParticleSprite mLightningSprite;
    private final ParticleSprite mMegaLightningSprite1;
    private final ParticleSprite mMegaLightningSprite2;
    private final ParticleSprite mMegaLightningSprite3;
    final ParticleSprite mVisionCongratsSprite;

    /**
     * The same instance is handed to the PlayableBoardEntity, and its touch areas are registered
     * on this scene.
     */
    private final ScrambleWordArea mScrambleWordArea;

    private final TextureRegion mFreezeBurstParticleTextureRegion;
    /**
     * Not final, because camera size changes replace it.
     */
    SpriteParticleSystem mFreezeBurstParticleSystem;

    // Stops the burst from spawning shortly after it was started
    final IntervalTimer mFreezeBurstParticleSystemTimer1 = new IntervalTimer(0.05f, false,
            pTimerHandler -> mFreezeBurstParticleSystem.setParticlesSpawnEnabled(false));

    private final TextureRegion mFreezeSteadyParticleTextureRegion;
    /**
     * Replaced on each camera size change, with its visibility carried over.
     */
    SpriteParticleSystem mFreezeSteadyParticleSystem;
    SpriteParticleSystem mMegaFreezeParticleSystem;
    /**
     * Passed to every DetachCompletedModifierListener here so that finished sprites are detached
     * through a pool handler instead of directly inside modifier callbacks.
     */
    final DetachPoolUpdateHandler mEntityDetachRunnablePoolUpdateHandler;
    /**
     * The timer font from the resources, used for the seconds label on the vision congrats sprite.
     */
    private final SceneFont mExtraTimeTimerFont;

    /**
     * Starts false in the constructor, while mFirstGameAnimationLock starts true.
     */
    boolean mPauseAnimationLock;
    // First game animation lock
    boolean mFirstGameAnimationLock;
    /**
     * Shared with the board and boosts entity. Touch is disabled at round start and at round end,
     * and re-enabled after the last round-start message.
     */
    final TouchBlocker mTouchBlocker;
    /**
     * Cleared by endRound, before the end-round runnable is queued.
     */
    boolean mBoostsEnabled = true;
    /**
     * Set only by beginRound, when the round is neither a new game nor the tutorial.
     */
    boolean mIsGameBeingResumed = false;
    boolean mShowVisionGameEnding = false;
    boolean mHintActive = false;
    /**
     * The three boost flags below gate the matching resume-music methods: music is restarted or
     * recreated only while its flag is true.
     */
    boolean mFreezeActive = false;
    boolean mMegaFreezeActive = false;
    boolean mVisionActive = false;

    /**
     * One player per boost. apply*Sound creates it, pause*Music pauses it, and stop*Music releases
     * it and nulls the field so that a later resume creates a fresh one.
     */
    private MediaPlayer mFreezeMusicMediaPlayer = null;
    private MediaPlayer mMegaFreezeMusicMediaPlayer = null;
    private MediaPlayer mVisionMusicMediaPlayer = null;

    /**
     * Created only in tutorial mode, so setFtue with WORDS_IN_TIME_LIMIT and resetFtue can be used
     * only on a tutorial scene.
     */
    private ParticleSprite mFtueHandSprite;
    /**
     * Created lazily and reused. It holds the entities darkened by the last darkenEntities call,
     * so lightenEntities restores exactly those.
     */
    private List<ModifierTarget> mFtueEntities;

    boolean mIsRoundOver = false;

    boolean mIsSpinBoostActive = false;

    /******************************************************************************/
    /******************************************************************************/
    /*************** Constructors & Initialization                 ***************/
    /******************************************************************************/
    /******************************************************************************/

    public ScrambleScene(final Context context,
                         final Camera camera,
                         final int boardSize,
                         final float scale,
                         final int numberOfBoosts,
                         final boolean setVisible,
                         final ScrambleSceneResources resources,
                         final ScrambleSceneListener listener,
                         final DetachPoolUpdateHandler entityDetachRunnablePoolUpdateHandler,
                         final Engine engine,
                         final VertexBufferObjectManager vertexBufferObjectManager,
                         boolean ftue,
                         boolean dailyChallenge,
                         final int dailyChallengeGoal)
    {
        // Checked first, so a missing listener fails before any child entity is built or attached.
        if (listener == null)
        {
            throw new NullPointerException();
        }


        // These two runnables are created once and reused by setTime and setFreezeTimeRemaining,
        // which overwrite their fields before each queueing.
        mUpdateTimeRunnable = new UpdateTimeRunnable(this);
        mUpdateFreezeTimeRunnable = new UpdateFreezeTimeRunnable(this);
        mEngine = engine;
        mPauseAnimationLock = false;
        // The first-game lock starts set, while the pause lock starts clear.
        mFirstGameAnimationLock = true;
        mTouchBlocker = new TouchBlocker();
        mContext = context;
        mEntityDetachRunnablePoolUpdateHandler = entityDetachRunnablePoolUpdateHandler;
        mExtraTimeTimerFont = resources.mTimerFont;

        /*-------------------- Board Scene Graph Setup  ------------------- */

        // Header
        mScrambleHeaderSprite = new ScrambleHeaderEntity(context, this, camera.getWidth(), resources, mScrambleHeaderSpriteListener, vertexBufferObjectManager, dailyChallenge, ftue);
        // The header's height later sets both the board entity's y offset and the height the
        // content is centred in.
        attachChild(mScrambleHeaderSprite);


        ScrambleBoard scrambleBoard;
        // The board type comes from stored context state, so it is read once at construction.
        final boolean isClassic = BoardType.getCurrentType(mContext).isClassic();
        // The tutorial flag decides the board class, and isFtueMode later detects tutorial mode
        // from that class alone.
        if (ftue)
        {
            scrambleBoard = new FtueScrambleBoard(isClassic, camera.getWidth() * 0.5f, 0f, boardSize, camera.getWidth(), scale, resources, mScrambleBoardListener, mTouchBlocker, engine, vertexBufferObjectManager);
        }
        else
        {
            scrambleBoard = new ScrambleBoard(isClassic, camera.getWidth() * 0.5f, 0f, boardSize, camera.getWidth(), scale, resources, mScrambleBoardListener, mTouchBlocker, engine, vertexBufferObjectManager);
        }
        // z-indexes take effect only when sortChildren runs at the end of the constructor.
        scrambleBoard.setZIndex(SceneZIndex.BOARD.getZIndex());

        mScrambleWordArea = new ScrambleWordArea(resources, mScrambleWordAreaListener, engine, vertexBufferObjectManager);
        mScrambleWordArea.registerTouchAreas(this);
        mScrambleWordArea.setZIndex(SceneZIndex.WORD_AREA.getZIndex());

        // Scales the word area so that its width plus a 44-unit margin fills the camera width. For
        // a 720-wide camera and a 556-wide area, the scale is 720 / 600 = 1.2.
        final float wordAreaWidthScale = camera.getWidth() / (mScrambleWordArea.getWidth() + 44f);
        mScrambleWordArea.setScale(wordAreaWidthScale);
        // The position uses the unscaled width. With the numbers above, x is (720 - 556) * 0.5 =
        // 82.
        mScrambleWordArea.setPosition((camera.getWidth() - mScrambleWordArea.getWidth()) * 0.5f, 0f);

        // Boosts
        final ScrambleBoostsEntity scrambleBoostsEntity = new ScrambleBoostsEntity(numberOfBoosts, resources, camera.getWidth(), mScrambleBoostsEntityListener, mTouchBlocker, entityDetachRunnablePoolUpdateHandler, vertexBufferObjectManager);
        scrambleBoostsEntity.setZIndex(SceneZIndex.POWER_UP_ENTITY.getZIndex());
        // The boosts row starts hidden; setBoostsVisible shows it.
        scrambleBoostsEntity.setVisible(false);

        final ScrambleCrystalBallEntity scrambleCrystalBallEntity = new ScrambleCrystalBallEntity(camera.getWidth(), resources, mScrambleCrystalBallEntityListener, vertexBufferObjectManager);

        // Remains null unless this is a daily challenge, and PlayableBoardEntity receives that
        // null as it is.
        DailyChallengeProgressBarEntity progressBarEntity = null;
        if (dailyChallenge)
        {
            progressBarEntity = new DailyChallengeProgressBarEntity(resources, vertexBufferObjectManager, dailyChallengeGoal, mContext.getString(R.string.daily_challenge_challenge_complete));
        }

        // The entity is placed directly below the header, at y equal to the header height.
        mPlayableBoardEntity = new PlayableBoardEntity(0f, mScrambleHeaderSprite.getHeight(), mScrambleWordArea, scrambleBoard, scrambleBoostsEntity, scrambleCrystalBallEntity, progressBarEntity);
        mPlayableBoardEntity.setZIndex(SceneZIndex.PLAYABLE_BOARD_ENTITY.getZIndex());
        attachChild(mPlayableBoardEntity);
        // Centres the content within the camera area below the header; onCameraSizeChanged repeats
        // this with the new size.
        mPlayableBoardEntity.centerContent(camera.getWidth(), camera.getHeight() - mScrambleHeaderSprite.getHeight());

        // The background's colour fill is disabled here, so the background entity draws the scene.
        getBackground().setColorEnabled(false);

        // With binding on, the touch area that received an action-down keeps getting the following
        // down and move events, which lets a drag across letters stay with the board.
        setTouchAreaBindingOnActionDownEnabled(true);
        setTouchAreaBindingOnActionMoveEnabled(true);

        // The board is registered as a touch area directly; the word area registered its own areas
        // earlier.
        registerTouchArea(scrambleBoard);

        // Setup start of round
        mRoundStartMessageSprite = new ParticleSprite(0f, 0f, resources.mRoundStartMessageTextureRegion, vertexBufferObjectManager);
        mRoundStartMessageSprite.setScale(0.7f);
        mRoundStartMessageSprite.setVisible(setVisible);

        // Each sequential message starts at scale 0.3 and is attached only when its turn comes in
        // displayRoundStartMessageSequentially.
        for (final TextureRegion textureRegion : resources.mRoundStartSequentialMessageTextureRegions)
        {
            final ParticleSprite sprite = new ParticleSprite(0f, 0f, textureRegion, vertexBufferObjectManager);
            sprite.setScale(0.3f);
            sprite.setVisible(setVisible);
            mRoundStartSequentialMessageSprites.add(sprite);
        }

        // Setup end of round
        mRoundEndMessageSprite = new ParticleSprite(0f, 0f, resources.mRoundEndMessageTextureRegion, vertexBufferObjectManager);
        mRoundEndMessageSprite.setScale(0.7f);

        // Setup Freeze Lightning Animation
        mLightningSprite = new ParticleSprite(0f, 0f, resources.mLighteningTextureRegion, vertexBufferObjectManager);
        attachChild(mLightningSprite);
        mLightningSprite.setAlpha(0f);
        mLightningSprite.setZIndex(SceneZIndex.LIGHTNING.getZIndex());

        // Setup Mega Freeze Lightning Animation
        mMegaLightningSprite1 = new ParticleSprite(0f, 0f, resources.mMegaLightningTextureRegion1, vertexBufferObjectManager);
        attachChild(mMegaLightningSprite1);
        mMegaLightningSprite1.setAlpha(0f);
        mMegaLightningSprite1.setZIndex(SceneZIndex.LIGHTNING.getZIndex());

        mMegaLightningSprite2 = new ParticleSprite(0f, 0f, resources.mMegaLightningTextureRegion2, vertexBufferObjectManager);
        attachChild(mMegaLightningSprite2);
        mMegaLightningSprite2.setAlpha(0f);
        mMegaLightningSprite2.setZIndex(SceneZIndex.LIGHTNING.getZIndex());

        mMegaLightningSprite3 = new ParticleSprite(0f, 0f, resources.mMegaLightningTextureRegion3, vertexBufferObjectManager);
        attachChild(mMegaLightningSprite3);
        mMegaLightningSprite3.setAlpha(0f);
        mMegaLightningSprite3.setZIndex(SceneZIndex.LIGHTNING.getZIndex());

        // Particle System Stuff
        mFreezeBurstParticleTextureRegion = resources.mFreezeBurstParticleTextureRegion;
        createFreezeBurstParticleSystem(camera, vertexBufferObjectManager);

        // Must precede both the steady and the mega freeze builders, because both read this
        // region.
        mFreezeSteadyParticleTextureRegion = resources.mFreezeSteadyParticleTextureRegion;
        createFreezeSteadyParticleSystem(camera, vertexBufferObjectManager);

        createMegaFreezeSteadyParticleSystem(camera, vertexBufferObjectManager);

        // Hidden until animateTimerIncrease shows it on the vision path.
        mVisionCongratsSprite = new ParticleSprite(0f, 0f, resources.mVisionCongratsTextureRegion, vertexBufferObjectManager);
        attachChild(mVisionCongratsSprite);
        mVisionCongratsSprite.setVisible(false);
        mVisionCongratsSprite.setZIndex(SceneZIndex.CONGRATS.getZIndex());

        // In tutorial mode the hand sprite is rotated -35 degrees, scaled to 0.2 and hidden, at y
        // -48.
        if (ftue)
        {
            mFtueHandSprite = new ParticleSprite(0, 0, resources.mFtueHandTextureRegion, vertexBufferObjectManager);
            mFtueHandSprite.setY(-48f);
            mFtueHandSprite.setScale(0.2f);
            mFtueHandSprite.setRotation(-35f);
            mFtueHandSprite.setVisible(false);
            // Uses a literal z-index, not a SceneZIndex value.
            mFtueHandSprite.setZIndex(4);
            attachChild(mFtueHandSprite);
        }

        // Applies all z-indexes set above in one pass. Sprites that are attached later by the
        // display methods are not re-sorted here.
        sortChildren();

        // The listener is assigned last, after the non-null check at the top.
        mListener = listener;
    }

    public ScrambleBoard getCurrentScrambleBoard()
    {
        ScrambleBoard scrambleBoard = null;
        // The entity field is final and set in the constructor, so this check only matters if the
        // method runs before construction has finished.
        if (mPlayableBoardEntity != null)
        {
            scrambleBoard = mPlayableBoardEntity.getScrambleBoard();
        }

        return scrambleBoard;
    }

    /******************************************************************************/
    /******************************************************************************/
    /******************************************************************************/
    /***************                                               ***************/
    /***************                                               ***************/
    /***************              Public Methods                   ***************/
    /***************                                               ***************/
    /***************                                               ***************/
    /******************************************************************************/
    /******************************************************************************/
    /******************************************************************************/

    public void setBoosts(final List<Boost> boosts)
    {
        // Board state changes go through the update thread, so they do not race the engine's
        // drawing of the boosts row.
        mEngine.runOnUpdateThread(new SetBoostsRunnable(this, boosts));
    }

    public void setGameBoard(final GameBoard gameBoard)
    {
        // Unlike setBoosts, this runs directly on the caller's thread.
        mPlayableBoardEntity.mScrambleBoard.setGameBoard(gameBoard);
    }

    /**
     * Starts a round in one of three modes. The tutorial only blocks touch. A new game blocks
     * touch and queues the round-start messages, which re-enable touch at the end. A resumed game
     * only sets mIsGameBeingResumed. All three then queue the round animations.
     */
    public void beginRound(final boolean isNewGame)
    {
        // Checked before isNewGame, so a tutorial round never shows the sequential start messages,
        // even when it is a new game.
        if (isFtueMode())
        {
            mTouchBlocker.disableTouch();
        }
        else if (isNewGame)
        {
            mTouchBlocker.disableTouch();
            // Queued through runOnUpdateThreadFirst, while the round animation below uses
            // runOnUpdateThread.
            mEngine.runOnUpdateThreadFirst(new Runnable()
            {
                @Override
                public void run()
                {
                    displayRoundStartMessageSequentially();
                }
            });
        }
        else
        {
            // Touch is not disabled on this path.
            mIsGameBeingResumed = true;
        }

        // Begin Playing: the board drops in animated for a resumed game and for the coach's words;
        // a new game's board waits (paused, scale 0) for the start messages.
        mEngine.runOnUpdateThread(new BeginRoundAnimationsRunnable(this, !isNewGame || isFtueMode()));
    }

    final boolean isFtueMode()
    {
        // Decided by the board class that the constructor chose from the tutorial flag.
        return mPlayableBoardEntity.mScrambleBoard instanceof FtueScrambleBoard;
    }

    /**
     * Centres the single round-start sprite on the board and attaches it. A 2-second delay, whose
     * listener detaches the sprite, runs in parallel with a 0.8-second fade-in. When the parallel
     * modifier finishes, the listener is told the board is ready, called directly rather than
     * through the main-thread handler.
     */
    final void displayRoundStartMessage()
    {
        final float x = getBoardCenterX() - mRoundStartMessageSprite.getWidth() * 0.5f;
        final float y = getBoardCenterY() - mRoundStartMessageSprite.getHeight() * 0.5f;

        mRoundStartMessageSprite.setPosition(x, y);
        // Plain attachChild with no parent check, unlike displayRoundEndMessage.
        this.attachChild(mRoundStartMessageSprite);

        final EntityModifier popInModifier = new DelayModifier(2.0f);
        popInModifier.addModifierListener(new DetachCompletedModifierListener(mRoundStartMessageSprite, mEntityDetachRunnablePoolUpdateHandler));

        final EntityModifier fadeInModifier = new FadeInModifier(0.800f);

        final EntityModifier modifier = new ParallelModifier(popInModifier, fadeInModifier);
        modifier.addModifierListener(new EntityModifierListener()
        {
            @Override
            public void onModifierFinished(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
            {
                mListener.onGameBoardReadyToStartTurn();
            }

            @Override
            public void onModifierStarted(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
            {
            }
        });

        mRoundStartMessageSprite.registerEntityModifier(modifier);
    }

    /**
     * Returns the board's on-screen x: the entity x times its x scale, plus the board x times the
     * same scale. With scale 0.9, entity x 40 and board x 360, that is 36 + 324 = 360. The
     * constructor places the board at half the camera width inside the entity.
     */
    private float getBoardCenterX()
    {
        final float scrambleGridEntityScaleX = mPlayableBoardEntity.getScaleX();
        final float scrambleGridEntityX = mPlayableBoardEntity.mScrambleBoard.getX() * scrambleGridEntityScaleX;

        return scrambleGridEntityScaleX * mPlayableBoardEntity.getX() + scrambleGridEntityX;
    }

    /**
     * Returns the board's vertical centre: board y times the y scale, plus half the scaled board
     * height, plus the entity y. Unlike getBoardCenterX, the entity's own y is added unscaled.
     * With scale 0.9, board y 0, height 800 and entity y 100, that is 0 + 360 + 100 = 460.
     */
    private float getBoardCenterY()
    {
        final float scrambleGridEntityScaleY = mPlayableBoardEntity.getScaleY();
        final float scrambleGridEntityY = mPlayableBoardEntity.mScrambleBoard.getY() * scrambleGridEntityScaleY;
        final float scaledGridHeight = scrambleGridEntityScaleY * mPlayableBoardEntity.mScrambleBoard.getHeight();

        final float y = scrambleGridEntityY + scaledGridHeight * 0.5f;

        return y + mPlayableBoardEntity.getY();
    }

    final void displayRoundStartMessageSequentially()
    {
        // The centre is computed once here, and every later step of the chain reuses the same x
        // and y.
        displayRoundStartMessageSequentially(getBoardCenterX(), getBoardCenterY(), 0);
    }

    /**
     * Shows the round start message sprites one after another, centered on the given position,
     * and notifies the listener once the last one has been shown.
     */
    final void displayRoundStartMessageSequentially(final float x, final float y, final int index)
    {
        // An index past the end, including index 0 on an empty list, yields null and takes the
        // finishing branch.
        final ParticleSprite startMessageSprite = index < mRoundStartSequentialMessageSprites.size() ? mRoundStartSequentialMessageSprites.get(index) : null;

        if (startMessageSprite == null)
        {
            // Touch comes back only after the whole sequence, matching the disableTouch done in
            // beginRound for a new game.
            mTouchBlocker.enableTouch();

            // We have passed the last startMessageSprite
            mMainThreadHandler.post(
                new Runnable()
                {
                    public void run()
                    {
                        mListener.onGameBoardReadyToStartTurn();
                    }
                }
            );
        }
        else
        {
            // Centres the sprite on the board point using its unscaled width and height.
            final float spriteX = x - startMessageSprite.getWidth() * 0.5f;
            final float spriteY = y - startMessageSprite.getHeight() * 0.5f;

            startMessageSprite.setPosition(spriteX, spriteY);
            // Alpha starts at 0 so the sprite does not appear at full opacity before its modifier
            // drives the alpha.
            startMessageSprite.setAlpha(0f);

            EntityModifier modifier;

            // Every sprite except the last runs a modifier that ends at scale 0.2 and, when
            // finished, chains to the next index.
            if (index < mRoundStartSequentialMessageSprites.size() - 1)
            {
                modifier =
                    new ParallelModifier(
                        new ParallelModifier(
                            new FadeOutModifier(0.100f),
                            new EntityScaleModifier(0.100f, 0.200f, 0.350f)
                        ),
                        new EntityScaleModifier(0.050f, 0.350f, 0.300f),
                        new DelayModifier(0.75f),
                        new EntityScaleModifier(0.050f, 0.300f, 0.350f),
                        new ParallelModifier(
                            new FadeInModifier(0.100f),
                            new EntityScaleModifier(0.100f, 0.350f, 0.200f)
                        )
                    );
                modifier.addModifierListener(new EntityModifierListener()
                {
                    @Override
                    public void onModifierFinished(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
                    {
                        displayRoundStartMessageSequentially(x, y, index + 1);
                    }

                    @Override
                    public void onModifierStarted(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
                    {
                    }
                });
            }
            else
            {
                // The last sprite's scale path ends at 0.4 instead of 0.2, and it is combined with
                // a 1-second delay whose listener detaches the sprite.
                modifier =
                    new ParallelModifier(
                        new ParallelModifier(
                            new FadeOutModifier(0.100f),
                            new EntityScaleModifier(0.100f, 0.200f, 0.350f)
                        ),
                        new EntityScaleModifier(0.050f, 0.350f, 0.300f),
                        new DelayModifier(0.75f),
                        new EntityScaleModifier(0.050f, 0.300f, 0.250f),
                        new ParallelModifier(
                            new FadeInModifier(0.100f),
                            new EntityScaleModifier(0.100f, 0.250f, 0.400f)
                        )
                    );

                final EntityModifier delayBeforePopOffScreen = new DelayModifier(1.0f);
                delayBeforePopOffScreen.addModifierListener(new DetachCompletedModifierListener(startMessageSprite, mEntityDetachRunnablePoolUpdateHandler));

                // When this combined modifier finishes, the call with index + 1 runs past the end
                // of the list and reaches the finishing branch.
                modifier = new ParallelModifier(modifier, delayBeforePopOffScreen);
                modifier.addModifierListener(new EntityModifierListener()
                {
                    @Override
                    public void onModifierFinished(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
                    {
                        displayRoundStartMessageSequentially(x, y, index + 1);
                    }

                    @Override
                    public void onModifierStarted(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
                    {
                    }
                });
            }

            // The modifier is registered before the sprite is attached.
            startMessageSprite.registerEntityModifier(modifier);

            attachChild(startMessageSprite);
        }
    }

    /**
     * Touch and boosts are switched off at once on the caller's thread, and the end-of-round work
     * is queued on the update thread.
     */
    public void endRound(final float sceneHeight, final boolean showRoundEndMessage)
    {
        mTouchBlocker.disableTouch();
        mBoostsEnabled = false;

        mEngine.runOnUpdateThread(new EndRoundRunnable(this, showRoundEndMessage, sceneHeight));
    }

    /**
     * Drops the round-end sprite in from the top with a random tilt, bounces it at the board
     * centre, and attaches it only if it has no parent. Two modifiers are registered: the
     * movement, jump and fade modifier, whose listener handles completion, and a separate rotation
     * modifier.
     */
    final void displayRoundEndMessage()
    {
        final float x = getBoardCenterX() - mRoundEndMessageSprite.getWidth() * 0.5f;
        final float y = getBoardCenterY() - mRoundEndMessageSprite.getHeight() * 0.5f;

        // The sprite starts at y 0, and the move modifier brings it down to the computed centre y.
        mRoundEndMessageSprite.setPosition(x, 0);

        if (!mRoundEndMessageSprite.hasParent())
        {
            this.attachChild(mRoundEndMessageSprite);
        }

        // nextInt(60) gives 0 to 59, so the tilt r ranges from -30 to 29 degrees.
        final int currentRotation = new Random().nextInt(60) - 30;

        EntityModifier popInModifier = new DelayModifier(1.0f);
        // A deep copy, because one modifier instance cannot be registered in both parallel
        // modifiers.
        final EntityModifier rotationDelayModifier = popInModifier.deepCopy();

        final float bounceDuration = 0.300f;

        final EntityModifier moveModifier = new MoveModifier(bounceDuration, x, x, 0, y);
        final EntityModifier rotationModifier1 = new RotationFromToModifier(bounceDuration, 0, currentRotation);

        // The jump heights fall from 50 to 25 to 5, all landing at the same x and y.
        final EntityModifier jumpModifier1 = new JumpModifier(0.250f, x, x, y, y, 50f);
        // The rotation runs 0 to r, r to -r, -r to r/2, then r/2 to 0. For r = 20 that is 0, 20,
        // -20, 10, 0.
        final EntityModifier rotationModifier2 = new RotationFromToModifier(0.250f, currentRotation, -currentRotation);

        final EntityModifier jumpModifier2 = new JumpModifier(0.200f, x, x, y, y, 25f);
        final EntityModifier rotationModifier3 = new RotationFromToModifier(0.200f, -currentRotation, currentRotation * 0.5f);

        final EntityModifier jumpModifier3 = new JumpModifier(0.200f, x, x, y, y, 5f);
        final EntityModifier rotationModifier4 = new RotationFromToModifier(0.200f, currentRotation * 0.5f, 0f);

        final EntityModifier modifier = new FadeInModifier(1.000f);

        final EntityModifier animationModifier =
            new ParallelModifier(moveModifier, jumpModifier1, jumpModifier2, jumpModifier3,
                                 popInModifier, modifier);

        // Only the movement modifier carries the completion listener; the rotation modifier has
        // none.
        animationModifier.addModifierListener(new RoundEndMessageFinishedListener(this));

        final ParallelModifier rotationModifier = new ParallelModifier(rotationModifier1, rotationModifier2, rotationModifier3, rotationModifier4, rotationDelayModifier);

        mRoundEndMessageSprite.registerEntityModifier(animationModifier);
        mRoundEndMessageSprite.registerEntityModifier(rotationModifier);
    }

    final void notifyRoundEndingComplete(final boolean isWin)
    {
        // Posted to the main-thread handler, so the round-ending callback runs on the UI thread
        // whichever thread calls this.
        mMainThreadHandler.post(new RoundEndingCompleteRunnable(this, isWin));
    }

    public void setWord(final String word, final int points, final ScrambleWordEntity.WordState wordState, final ScrambleUtilityCenter.InGameSound sound)
    {
        // The word, points, state and sound are all captured in a new runnable per call and
        // applied on the update thread.
        mEngine.runOnUpdateThread(new SetWordRunnable(this, sound, word, points, wordState));
    }

    /******************************************************************************/
    /*                               Scene Liaison                                  */
    /******************************************************************************/

    public void onCameraSizeChanged(final Camera pCamera, final VertexBufferObjectManager pVertexBufferObjectManager)
    {
        mPlayableBoardEntity.centerContent(pCamera.getWidth(), pCamera.getHeight() - mScrambleHeaderSprite.getHeight());

        createFreezeBurstParticleSystem(pCamera, pVertexBufferObjectManager);
        createFreezeSteadyParticleSystem(pCamera, pVertexBufferObjectManager);
        createMegaFreezeSteadyParticleSystem(pCamera, pVertexBufferObjectManager);
    }

    /**
     * Reused across calls. Its index is written on the caller's thread and then the runnable is
     * queued.
     */
    private UpdateFreezeTimeRunnable mUpdateFreezeTimeRunnable;

    /**
     * Converts the remaining freeze time to a frame index from 0 to 19. With maxTime 10 and
     * currentTime 4, (6 / 10) * 19 = 11.4, which is truncated to 11. currentTime equal to maxTime
     * gives 0, and currentTime 0 gives 19. With maxTime 0 the float division gives NaN or an
     * infinity, which the int cast turns into 0 or an extreme int value.
     */
    public void setFreezeTimeRemaining(final int currentTime, final int maxTime)
    {
        // Map the elapsed part of the freeze to a frame index between 0 and 19
        mUpdateFreezeTimeRunnable.mIndex = (int) (((float) (maxTime - currentTime) / (float) maxTime) * 19);
        // The runnable is shared, so several calls before it runs queue the same instance, and
        // each run sees the most recent index.
        mEngine.runOnUpdateThreadFirst(mUpdateFreezeTimeRunnable);
    }

    private UpdateTimeRunnable mUpdateTimeRunnable;

    public void setTime(final int seconds, final boolean inGame, final boolean playEndSound)
    {
        // As with the freeze runnable, the latest seconds and flags overwrite earlier ones until
        // the shared runnable runs.
        mUpdateTimeRunnable.mSeconds = seconds;
        mUpdateTimeRunnable.mInGame = inGame;
        mUpdateTimeRunnable.mPlayEndSound = playEndSound;
        mEngine.runOnUpdateThreadFirst(mUpdateTimeRunnable);
    }

    /**
     * Runs on the caller's thread, while the two-argument overload below goes through the update
     * thread.
     */
    public void setScore(final int score)
    {
        mScrambleHeaderSprite.setScore(score);
    }

    /**
     * Passes the points just added along with the new total to the header, from the update thread.
     */
    public void setScore(final int score, final int numPointsAdded)
    {
        mEngine.runOnUpdateThread(new Runnable()
        {
            @Override
            public void run()
            {
                mScrambleHeaderSprite.setScore(score, numPointsAdded);
            }
        });
    }

    public void setDailyChallengeProgress(final int challengeProgress)
    {
        // Progress is applied on the update thread through its own runnable.
        mEngine.runOnUpdateThread(new SetDailyChallengeProgressRunnable(this, challengeProgress));
    }

    final void applyBoost(final int currentTime, final int boostGain, final boolean wasFromSpinBoost)
    {
        // A direct call with no update-thread hop; it is package-private.
        mPlayableBoardEntity.getScrambleBoostsEntity().useBoost(currentTime, boostGain, wasFromSpinBoost);
    }

    public void applyFreezeBoost(final int boostIndex, final int remainingUses, final boolean noSounds)
    {
        // Each boost application below wraps its arguments in its own runnable, queued on the
        // update thread.
        mEngine.runOnUpdateThread(new ApplyFreezeBoostRunnable(this, boostIndex, remainingUses, noSounds));
    }

    public void applyWatchToEarnBoost(final int boostIndex, final int remainingUses, final boolean noSounds)
    {
        mEngine.runOnUpdateThread(new ApplyWatchToEarnBoostRunnable(this, boostIndex, remainingUses, noSounds));
    }

    public void applyMegaFreezeBoost(final int boostIndex, final int remainingUses, final boolean noSounds)
    {
        mEngine.runOnUpdateThread(new ApplyMegaFreezeBoostRunnable(this, boostIndex, remainingUses, noSounds));
    }

    public void applyVisionBoost(final int boostIndex, final int remainingUses,
                                 final List<String> unfoundWords, final int wordCount,
                                 final SceneFont wordFont, final SceneFont numberFont,
                                 final boolean noSounds, final boolean firstStart, final float freezeTimeAfter)
    {
        // The unfound words list is passed along inside the runnable as it is.
        mEngine.runOnUpdateThread(new ApplyVisionBoostRunnable(this, boostIndex, remainingUses, noSounds, unfoundWords, wordCount,
                wordFont, numberFont, firstStart, freezeTimeAfter));
    }

    /**
     * Times the vision bonus by registering a bonusTime-second delay on the header sprite, wrapped
     * in a PausableParallelModifier that is given this scene. When it completes, a detach listener
     * with no target sprite and the vision-complete listener both run.
     */
    private void awardVisionBonusTime(float bonusTime)
    {
        DelayModifier timer = new DelayModifier(bonusTime);
        EntityModifier timeAwardModifier = new PausableParallelModifier(this, timer);
        timeAwardModifier.addModifierListener(new DetachCompletedModifierListener(null, mEntityDetachRunnablePoolUpdateHandler));
        timeAwardModifier.addModifierListener(new VisionCompleteModifierListener(this));
        mScrambleHeaderSprite.registerEntityModifier(timeAwardModifier);
    }

    public void applyVisionStatus(final int boostIndex, final int numWordsUnfound, final int currentVisionWordCount)
    {
        // Same as updateVisionStatus with newlyDiscovered set to false.
        updateVisionStatus(boostIndex, numWordsUnfound, currentVisionWordCount, false);
    }

    public void updateVisionStatus(final int boostIndex, final int numWordsUnfound, final int currentVisionWordCount, final boolean newlyDiscovered)
    {
        // Queued on the update thread with the boost index, the counts and the newly-discovered
        // flag.
        mEngine.runOnUpdateThread(new UpdateVisionStatusRunnable(this, boostIndex, numWordsUnfound, newlyDiscovered, currentVisionWordCount));
    }

    /**
     * Ends vision on the caller's thread. It hides the crystal ball, starts the bonus timer and
     * clears the vision flag, then shows the word area, restores the current hint if one is
     * active, and finally tells the background and the board that vision has ended.
     */
    public void endVisionBoost(float bonusTime)
    {
        PlayableBoardEntity boardEntity = mPlayableBoardEntity;
        boardEntity.getScrambleCrystalBallEntity().setVisible(false);

        // The bonus timer starts before mVisionActive is cleared and before the board's own vision
        // state is ended.
        awardVisionBonusTime(bonusTime);

        mVisionActive = false;

        // The word area is made visible again here.
        boardEntity.mScrambleWordArea.setVisible(true);

        // Any hint that was active during vision is shown again.
        if (mHintActive)
        {
            boardEntity.mScrambleBoard.showCurrentHint();
        }

        getScrambleBackground().endVision();
        boardEntity.mScrambleBoard.endVisionBoost();
    }

    /**
     * Creates a new looping player on each call. MediaPlayer.create returns null when creation
     * fails, and playMusic ignores a null player.
     */
    public void applyFreezeBoostSound()
    {
        mFreezeMusicMediaPlayer = MediaPlayer.create(mContext, R.raw.sfx_powerup_time_loop);
        playMusic(mFreezeMusicMediaPlayer, true);
    }

    public void applyMegaFreezeBoostSound()
    {
        // Uses a separate looping sound resource for mega freeze.
        mMegaFreezeMusicMediaPlayer = MediaPlayer.create(mContext, R.raw.sfx_powerup_time_loop2);
        playMusic(mMegaFreezeMusicMediaPlayer, true);
    }

    public void applyVisionBoostSound()
    {
        // Unlike the freeze sounds, the vision sound is not looped.
        final int soundId = R.raw.sfx_powerup_visionshort4first;
        mVisionMusicMediaPlayer = MediaPlayer.create(mContext, soundId);
        playMusic(mVisionMusicMediaPlayer, false);
    }

    public boolean isFreezeActive()
    {
        return mFreezeActive;
    }

    public boolean isMegaFreezeActive()
    {
        return mMegaFreezeActive;
    }

    /**
     * Nulling the field after release makes resumeFreezeMusic create a fresh player instead of
     * touching the released one.
     */
    public void stopFreezeMusic()
    {
        stopMusic(mFreezeMusicMediaPlayer);
        mFreezeMusicMediaPlayer = null;
    }

    /**
     * Pauses only a playing player. isPlaying throws IllegalStateException on a released or
     * uninitialised player, and that exception is swallowed.
     */
    public void pauseFreezeMusic()
    {
        try
        {
            if (mFreezeMusicMediaPlayer != null && mFreezeMusicMediaPlayer.isPlaying())
            {
                mFreezeMusicMediaPlayer.pause();
            }
        }
        catch (IllegalStateException ignore)
        {
        }
    }

    public void stopMegaFreezeMusic()
    {
        stopMusic(mMegaFreezeMusicMediaPlayer);
        mMegaFreezeMusicMediaPlayer = null;
    }

    /**
     * Same pattern for the mega freeze player.
     */
    public void pauseMegaFreezeMusic()
    {
        try
        {
            if (mMegaFreezeMusicMediaPlayer != null && mMegaFreezeMusicMediaPlayer.isPlaying())
            {
                mMegaFreezeMusicMediaPlayer.pause();
            }
        }
        catch (IllegalStateException ignore)
        {
        }
    }

    /**
     * Same pattern for the vision player.
     */
    public void pauseVisionMusic()
    {
        try
        {
            if (mVisionMusicMediaPlayer != null && mVisionMusicMediaPlayer.isPlaying())
            {
                mVisionMusicMediaPlayer.pause();
            }
        }
        catch (IllegalStateException ignore)
        {
        }
    }

    /**
     * Releases the player whether it is playing or paused. A null player is ignored.
     */
    private static void stopMusic(MediaPlayer mediaPlayer)
    {
        // Callers null their own field after this, since a released player cannot be reused.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
    }

    /**
     * Applies the looping flag and the game board volume to both channels, then starts playback. A
     * null player does nothing.
     */
    private static void playMusic(MediaPlayer mediaPlayer, boolean looping)
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.setLooping(looping);
            final float volume = ScrambleUtilityCenter.getGameboardVolume();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
        }

    }

    /**
     * Does nothing unless freeze is active. A paused player is restarted, a missing one is created
     * through applyFreezeBoostSound, and one already playing is left alone.
     */
    public void resumeFreezeMusic()
    {
        if (mFreezeActive)
        {
            if (mFreezeMusicMediaPlayer != null && !mFreezeMusicMediaPlayer.isPlaying())
            {
                mFreezeMusicMediaPlayer.start();
            }
            else if (mFreezeMusicMediaPlayer == null)
            {
                applyFreezeBoostSound();
            }
        }
    }

    /**
     * Same three cases for mega freeze, gated on mMegaFreezeActive.
     */
    public void resumeMegaFreezeMusic()
    {
        if (mMegaFreezeActive)
        {
            if (mMegaFreezeMusicMediaPlayer != null && !mMegaFreezeMusicMediaPlayer.isPlaying())
            {
                mMegaFreezeMusicMediaPlayer.start();
            }
            else if (mMegaFreezeMusicMediaPlayer == null)
            {
                applyMegaFreezeBoostSound();
            }
        }
    }

    /**
     * Same three cases for vision, gated on mVisionActive.
     */
    public void resumeVisionMusic()
    {
        if (mVisionActive)
        {
            if (mVisionMusicMediaPlayer != null && !mVisionMusicMediaPlayer.isPlaying())
            {
                mVisionMusicMediaPlayer.start();
            }
            else if (mVisionMusicMediaPlayer == null)
            {
                applyVisionBoostSound();
            }
        }
    }

    public void endFreezeBoost()
    {
        // The end-of-freeze work is queued on the update thread.
        mEngine.runOnUpdateThread(new EndFreezeBoostRunnable(this));
    }

    public void endMegaFreezeBoost()
    {
        mEngine.runOnUpdateThread(new EndMegaFreezeBoostRunnable(this));
    }

    public void animateBoost(final int boostIndex)
    {
        // Every boost action from here down captures its arguments in a runnable queued on the
        // update thread.
        mEngine.runOnUpdateThread(new AnimateBoostRunnable(this, boostIndex));
    }

    public void removeBoost(final int boostIndex)
    {
        mEngine.runOnUpdateThread(new RemoveBoostRunnable(this, boostIndex));
    }

    public void applyHintBoost(final List<Integer> wordTileIndexes, final int boostIndex, final int remainingUses, final boolean noSounds, final boolean mega)
    {
        // The hint tile indexes and the mega flag are carried into the runnable unchanged.
        mEngine.runOnUpdateThread(new ApplyHintBoostRunnable(this, boostIndex, remainingUses, noSounds, wordTileIndexes, mega));
    }

    public void endHintBoost(final boolean playExtinguishSound)
    {
        mEngine.runOnUpdateThread(new EndHintBoostRunnable(this, playExtinguishSound));
    }

    public void resumeScrambleBoost(final float rotation, final boolean flipHorizontal, final boolean flipVertical)
    {
        // Resuming takes only the board orientation: rotation and both flip flags.
        mEngine.runOnUpdateThread(new ResumeScrambleBoostRunnable(this, rotation, flipHorizontal, flipVertical));
    }

    public void applyScrambleBoost(final float rotation, final boolean flipHorizontal, final boolean flipVertical, final int boostIndex, final int remainingUses, final Runnable endScramble)
    {
        // The endScramble callback is handed to the runnable, which decides when it runs.
        mEngine.runOnUpdateThread(new ApplyScrambleBoostRunnable(this, boostIndex, remainingUses, rotation, flipHorizontal, flipVertical, endScramble));
    }

    /**
     * On the vision path, the method shows the congrats sprite with the gained seconds, fades it
     * in, then scales and moves it out. The start of the scale-out triggers the header timer
     * animation. Other boosts go straight to the header animation.
     */
    public void animateTimerIncrease(boolean isVision, final float oldTime, final int roundedSecondsIncreased, final int roundTimerTo, final Runnable onIncreaseEnd)
    {
        if (isVision)
        {
            mVisionCongratsSprite.setScale(0.6f);
            // x is half of oldTime minus half the sprite width, and y is set 15 units above the
            // word area y plus half the header height.
            mVisionCongratsSprite.setPosition(0.5f * oldTime - 0.5f * mVisionCongratsSprite.getWidth(), mPlayableBoardEntity.mScrambleWordArea.getY() + 0.5f * mScrambleHeaderSprite.getHeight() - 15);
            ScrambleText extraTimeText = ((ScrambleText) mVisionCongratsSprite.getChildByTag(SpriteTag.ExtraTimeText.ordinal()));
            // The seconds label is a tagged child, created on the first vision bonus and only
            // retexted afterwards.
            if (extraTimeText == null)
            {
                extraTimeText = new ScrambleText(0, 0, mExtraTimeTimerFont, String.valueOf(roundedSecondsIncreased), mVisionCongratsSprite.getVertexBufferObjectManager());
                mVisionCongratsSprite.attachChild(extraTimeText);
                extraTimeText.setTag(SpriteTag.ExtraTimeText.ordinal());
            }
            else
            {
                extraTimeText.setText(String.valueOf(roundedSecondsIncreased));
            }
            extraTimeText.setScale(0.75f);
            // Centres the label on x 94 inside the congrats sprite, at y 38.
            extraTimeText.setPosition(94 - extraTimeText.getWidth() * 0.5f, 38);

            EntityModifier fadeIn = new EntityAlphaModifier(0.5f, 0, 1f);
            fadeIn.addModifierListener(new EntityModifierListener()
            {
                @Override
                public void onModifierStarted(IModifier<ModifierTarget> pModifier, ModifierTarget pItem)
                {
                    // The extra-time sound plays when the fade-in starts, not when it ends.
                    playWatchToEarnExtraTimeSound();
                }

                @Override
                public void onModifierFinished(IModifier<ModifierTarget> pModifier, ModifierTarget pItem)
                {
                    // Do nothing
                }
            });
            EntityModifier scaleOut = new EntityScaleModifier(0.4f, 0.7f, 0f);
            scaleOut.addModifierListener(new EntityModifierListener()
            {
                @Override
                public void onModifierStarted(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
                {
                    // The header's timer count-up starts when the scale-out starts, so both
                    // animate together.
                    animateTimerIncrease(roundedSecondsIncreased, roundTimerTo, onIncreaseEnd);
                }

                @Override
                public void onModifierFinished(final IModifier<ModifierTarget> pModifier, final ModifierTarget pItem)
                {
                    // nothing
                }
            });

            // The difference between the unscaled and scaled size. A 400-wide sprite at scale 0.6
            // gives 400 - 240 = 160, so the move ends at x -165.
            final float scaledSpriteWidth = mVisionCongratsSprite.getWidth() - mVisionCongratsSprite.getWidthScaled();
            final float scaledSpriteHeight = mVisionCongratsSprite.getHeight() - mVisionCongratsSprite.getHeightScaled();

            MoveModifier moveToLeft = new MoveModifier(0.4f, mVisionCongratsSprite.getX(), -scaledSpriteWidth - 5f, mVisionCongratsSprite.getY(), -scaledSpriteHeight);

            ParallelModifier moveScaleParallel = new ParallelModifier(scaleOut, new DelayModifier(1.5f), moveToLeft);

            final ParallelModifier modifier = new ParallelModifier(fadeIn, new DelayModifier(1f), moveScaleParallel);

            // The modifiers are built on the caller's thread, but showing the sprite and
            // registering the modifier happen on the update thread.
            mEngine.runOnUpdateThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mVisionCongratsSprite.setVisible(true);
                    mVisionCongratsSprite.registerEntityModifier(modifier);
                }
            });
        }
        else
        {
            animateTimerIncrease(roundedSecondsIncreased, roundTimerTo, onIncreaseEnd);
        }
    }

    final void animateTimerIncrease(final int roundedSecondsIncreased, final int roundTimerTo, final Runnable onIncreaseEnd)
    {
        // The header owns the count-up and runs onIncreaseEnd when it finishes.
        mScrambleHeaderSprite.animateBoostTimerIncrease(roundedSecondsIncreased, roundTimerTo, onIncreaseEnd);
    }

    public boolean isWordInProgress()
    {
        // Reads the board state directly from the caller's thread.
        return mPlayableBoardEntity.mScrambleBoard.isWordInProgress();
    }

    public void unpauseGameBoard(final boolean animate)
    {
        // Both pause and unpause are queued on the update thread, with the animate flag passed
        // through.
        mEngine.runOnUpdateThread(new UnpauseGameBoardRunnable(this, animate));
    }

    public void pauseGameBoard(final boolean animate)
    {
        mEngine.runOnUpdateThread(new PauseGameBoardRunnable(this, animate));
    }

    public boolean isGameBoardPaused()
    {
        // Reads the board's pause state directly, with no thread hop.
        return mPlayableBoardEntity.mScrambleBoard.isPaused();
    }

    public void disableBoosts()
    {
        // These boost row calls run directly on the caller's thread.
        mPlayableBoardEntity.getScrambleBoostsEntity().disableAllBoosts();
    }

    public void setBoostsVisible(final boolean visible)
    {
        mPlayableBoardEntity.getScrambleBoostsEntity().setVisible(visible);
    }

    public void disableWatchToEarnBoost()
    {
        mPlayableBoardEntity.getScrambleBoostsEntity().disableWatchToEarnBoost();
    }

    public void cleanUp()
    {
        // Only the listener reference is cleared; the sprites, particle systems and music players
        // are left as they are.
        mListener = null;
    }

    /**
     * The cast needs the tutorial board, so on a normal scene it throws ClassCastException.
     */
    public void showFtueDialog(final FtueScrambleBoardListener.Step step, final Runnable onDialogClick)
    {
        ((FtueScrambleBoard) mPlayableBoardEntity.mScrambleBoard).showDialog(step, true, onDialogClick);
    }

    public void hideFtueDialog()
    {
        ((FtueScrambleBoard) mPlayableBoardEntity.mScrambleBoard).hideDialog();
    }

    public void setFtue(final FtueScrambleBoardListener.Step step)
    {
        // Darkening happens for every step; the switch then handles the three steps that need
        // more, and other steps only darken.
        darkenEntities(step);
        switch (step)
        {
            case DRAG_TO_CREATE_WORD:
                mScrambleWordArea.disappear();
                break;
            case POST_DRAG_TO_CREATE_WORD:
                // Word area reappears only if it was hidden, such as by an earlier
                // DRAG_TO_CREATE_WORD step.
                if (!mScrambleWordArea.isVisible())
                {
                    mScrambleWordArea.reappear();
                }
                break;
            case WORDS_IN_TIME_LIMIT:
                // Requires the hand sprite, which exists only on a tutorial scene.
                mFtueHandSprite.setVisible(true);
                break;
        }
    }

    /**
     * Rebuilds the list of entities to dim. The background entity is always included, and the
     * boosts row is included on every step except USE_BOOST, where it stays lit. Both are
     * recoloured with all their descendants, and then the header and word area are darkened.
     */
    private void darkenEntities(FtueScrambleBoardListener.Step step)
    {
        if (mFtueEntities == null)
        {
            mFtueEntities = new ArrayList<ModifierTarget>();
        }
        else
        {
            mFtueEntities.clear();
        }

        mFtueEntities.add(getScrambleBackground().getEntity());
        if (step != FtueScrambleBoardListener.Step.USE_BOOST)
        {
            mFtueEntities.add(mPlayableBoardEntity.getScrambleBoostsEntity());
        }

        setColors(mFtueEntities, SceneConstants.DARK_COLOR);
        // The header's second argument is false only on the WORDS_IN_TIME_LIMIT step.
        mScrambleHeaderSprite.setColor(SceneConstants.DARK_COLOR, step != FtueScrambleBoardListener.Step.WORDS_IN_TIME_LIMIT);
        mPlayableBoardEntity.mScrambleWordArea.setColor(SceneConstants.DARK_COLOR);
    }

    public void resetFtue()
    {
        // Restores the colours before hiding the hand sprite, which must exist, so this is for
        // tutorial scenes only.
        lightenEntities();

        if (mFtueHandSprite.isVisible())
        {
            mFtueHandSprite.setVisible(false);
        }
    }

    private void lightenEntities()
    {
        // Only the entities recorded by the last darken call are restored, and the list is then
        // cleared so a second call does not recolour them again.
        if (!CollectionUtils.isNullOrEmpty(mFtueEntities))
        {
            setColors(mFtueEntities, RgbaColor.LIGHT_COLOR);
            mFtueEntities.clear();
        }

        // The header and word area are always reset, whether or not anything was darkened.
        mScrambleHeaderSprite.setColor(RgbaColor.LIGHT_COLOR, true);
        mPlayableBoardEntity.mScrambleWordArea.setColor(RgbaColor.LIGHT_COLOR);
    }

    /**
     * Applies the colour to each target and to all its descendants.
     */
    private static void setColors(final List<ModifierTarget> targets, final RgbaColor color)
    {
        for (final ModifierTarget target : targets)
        {
            setColorsRecursively(target, color);
        }
    }

    /**
     * Colours the target first, then recurses depth-first through its children by index, so the
     * whole subtree gets the same colour.
     */
    private static void setColorsRecursively(final ModifierTarget target, final RgbaColor color)
    {
        target.setColor(color);
        for (int i = 0; i < target.getChildCount(); i++)
        {
            setColorsRecursively(target.getChildByIndex(i), color);
        }
    }

    public void playWatchToEarnExtraTimeSound()
    {
        // Plays through the shared in-game sound enum rather than a MediaPlayer field.
        ScrambleUtilityCenter.InGameSound.SoundSfxPowerupVisionExtraTime4.play();
    }

    /******************************************************************************/
    /******************************************************************************/
    /******************************************************************************/
    /***************                                               ***************/
    /***************                                               ***************/
    /***************                   Listeners                   ***************/
    /***************                                               ***************/
    /***************                                               ***************/
    /******************************************************************************/
    /******************************************************************************/
    /******************************************************************************/

    private final ScrambleHeaderEntity.ScrambleHeaderSpriteListener mScrambleHeaderSpriteListener = new SceneHeaderListener(this);

    /**
     * Like the header listener above, these are field initializers, which Java runs before the
     * constructor body, so they are non-null when the constructor passes them to the board,
     * boosts, crystal ball and word area. Each one holds a reference to this scene.
     */
    private final ScrambleBoard.ScrambleBoardListener mScrambleBoardListener = new SceneBoardListener(this);

    private final ScrambleBoostsEntity.ScrambleBoostsEntityListener mScrambleBoostsEntityListener = new SceneBoostsListener(this);

    private final ScrambleCrystalBallEntity.ScrambleCrystalBallEntityListener mScrambleCrystalBallEntityListener = new SceneCrystalBallListener(this);

    private final ScrambleWordArea.ScrambleWordAreaListener mScrambleWordAreaListener = new SceneWordAreaListener(this);
}
