/*
 * Hosts the engine render surface inside an inflated layout whose curtain images surround it.
 * Setup runs in three callback steps that each report completion: handleEvent builds
 * ScrambleSceneResources from the source's round and board tiles, handleInput builds the
 * ScrambleScene, and updateScene loads the board and posts a PostLayoutTask. updateSceneLayout
 * builds the ScrambleBackground only once resources, scene and a measured surface all exist, and
 * then runs any boost animation held back by showBoostAt. The fragment drives the scene through
 * the forwarding methods of the public section.
 */
package com.meldelix.scramble.ui.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meldelix.scramble.Camera;
import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.OnCreateResourcesListener;
import com.meldelix.scramble.GameDelegate;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneResources;
import com.meldelix.scramble.ui.game.sprites.ScrambleScene;
import com.meldelix.scramble.GameSource;
import com.meldelix.scramble.game.GameBoard;
import com.meldelix.scramble.ui.game.sprites.ScrambleSceneListener;
import com.meldelix.scramble.OnCreateSceneListener;
import com.meldelix.scramble.OnPopulateSceneListener;
import com.meldelix.scramble.ParticleSprite;
import com.meldelix.scramble.ResolutionPolicy;
import com.meldelix.scramble.RendererStarter;
import com.meldelix.scramble.game.Boost;
import com.meldelix.scramble.PostLayoutTask;
import com.meldelix.scramble.PendingBoostAnimation;
import com.meldelix.scramble.GameStateProvider;
import com.meldelix.scramble.DetachPoolUpdateHandler;
import com.meldelix.scramble.ui.game.sprites.ScrambleBackground;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.appmodel.ScrambleUtilityCenter;
import com.meldelix.scramble.ViewSceneListener;
import com.meldelix.scramble.GameEventListenerImpl;
import com.meldelix.scramble.ConfigManager;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.paid.R;
import com.meldelix.scramble.ui.andengine.ScissorSpriteMask;
import com.meldelix.scramble.ui.game.sprites.BoardType;
import com.meldelix.wfframework.andengine.WFAndEngineView;

import java.util.List;

import org.andengine.engine.Engine;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.util.debug.Debug;

/**
 * Engine-backed game board view: builds the scene resources and the ScrambleScene from the fragment's data
 * and forwards fragment calls to the scene. Only pauseScene, resumeScene, startScene, stopScene
 * and isPaused accept a null scene; the other forwarders need the scene to exist.
 */
public class ScrambleGameView extends WFAndEngineView
{
	/**
	 * Built as a ViewSceneListener but typed as a Camera; it goes to the engine options and the
	 * scene, and finishScene reads its height.
	 */
	private final Camera sceneListener;
	/**
	 * Found in the inflated layout; setupCurtainLayout tiles the round's background into it.
	 */
	private final ViewGroup curtainContainer;

	/**
	 * Null until handleEvent; updateSceneLayout waits for it.
	 */
	private ScrambleSceneResources resources;
	/**
	 * Re-read from the game source on each updateScene call.
	 */
	private GameBoard gameState;
	/**
	 * Null until handleInput; the forwarders that do not check for null need it to exist.
	 */
	private ScrambleScene gameScene;

	/**
	 * Boost animation held back until a scene state exists. updateSceneLayout runs it on the next
	 * layout pass and then clears it.
	 */
	private Runnable pendingAction;

	/**
	 * Static accessors give other classes access to private fields.
	 */
	public static int getFrameCount(ScrambleGameView scrambleGameView) {
		return scrambleGameView.frameCount;
	}

	public static ViewGroup getCurtainContainer(ScrambleGameView scrambleGameView) {
		return scrambleGameView.curtainContainer;
	}

	/**
	 * getRenderer, getBaseRenderer, getTextureRenderer and getSceneRenderer all return the same
	 * engine field.
	 */
	public static Engine getRenderer(ScrambleGameView scrambleGameView) {
		return scrambleGameView.engine;
	}

	public static GameBoard getState(ScrambleGameView scrambleGameView) {
		return scrambleGameView.gameState;
	}

	public static ScrambleScene getScene(ScrambleGameView scrambleGameView) {
		return scrambleGameView.gameScene;
	}

	public static void refreshScene(ScrambleGameView scrambleGameView) {
		scrambleGameView.updateSceneLayout();
	}

	public static boolean getRestartFlag(ScrambleGameView scrambleGameView) {
		return scrambleGameView.restartFlag;
	}

	/**
	 * Returns the value it stores.
	 */
	public static boolean setRestartFlag(ScrambleGameView scrambleGameView,	boolean flag) {
		scrambleGameView.restartFlag = flag;
		return flag;
	}

	/**
	 * Returns the value before the increment: 0 on the first call, after which the field holds 1.
	 */
	public static int incrementFrameCount(ScrambleGameView scrambleGameView) {
		return scrambleGameView.frameCount++;
	}

	public static Engine getBaseRenderer(ScrambleGameView scrambleGameView) {
		return scrambleGameView.engine;
	}

	public static Engine getTextureRenderer(ScrambleGameView scrambleGameView) {
		return scrambleGameView.engine;
	}

	public static Engine getSceneRenderer(ScrambleGameView scrambleGameView) {
		return scrambleGameView.engine;
	}

	/**
	 * Changed only through incrementFrameCount within this class.
	 */
	private int frameCount;
    /**
     * Changed only through setRestartFlag; isRestarting reports it, and the fragment checks that
     * before scheduling its curtain task.
     */
    private boolean restartFlag;

    private final ScrambleSceneListener eventListener;

    public ScrambleGameView(Context context)
    {
        super(context);

        // Both listeners are built with this view and created before any engine callback uses
        // them.
        this.sceneListener = new ViewSceneListener(this);
        this.eventListener = new GameEventListenerImpl(this);

        this.resources = null;
        this.gameScene = null;

        this.pendingAction = null;

        this.frameCount = 0;
        this.restartFlag = false;

        // The layout has to be inflated first, or the curtain container lookup below would find
        // nothing.
        LayoutInflater.from(context).inflate(R.layout.scramble_game_view, this);
        this.curtainContainer = (ViewGroup)this.findViewById(R.id.curtain_container);
    }

    @Override
    public final GameDelegate getDelegate()
    {
        // The game engine is the fragment, seen here through its GameSource interface.
        return (GameSource)super.getGameEngine();
    }

    @Override
    public final EngineOptions getEngineConfig()
    {
        // Fixed portrait orientation, screen kept on, sound enabled with up to 31 simultaneous
        // streams; engine debug logging is switched off globally.
        EngineOptions config = new EngineOptions(false, ScreenOrientation.PORTRAIT_FIXED, new ResolutionPolicy(), this.sceneListener);
        config.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
        config.getAudioOptions().getSoundOptions().setNeedsSound(true);
        config.getAudioOptions().getSoundOptions().setMaxSimultaneousStreams(31);

        Debug.setDebugLevel(Debug.DebugLevel.NONE);

        return config;
    }

    public final GameSource getGameSource()
    {
        return (GameSource)super.getGameEngine();
    }

    @Override
    public final void handleEvent(OnCreateResourcesListener callback) throws TexturePackParseException
    {
        // Resources are built from the current round and the current board's tiles, with the board
        // type read from the context.
        this.resources = new ScrambleSceneResources(this.getContext(), this.getEngineSettings(), this.getEngineResources(), ((GameSource)super.getGameEngine()).getCurrentRound(), ((GameSource)super.getGameEngine()).getGameState().mTiles, false, null, null, null, BoardType.getCurrentType(this.getContext()));

        callback.onCreateResourcesFinished();
    }

    @Override
    public final void handleInput(OnCreateSceneListener callback)
    {
        WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        final DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Scales layout to screen width relative to 320 dp: a 1080 px screen at density 3.0 gives
        // 1080 / 960 = 1.125.
        final float densityMultiplier = width / (320.0f * metrics.density);

        DetachPoolUpdateHandler graph = new DetachPoolUpdateHandler();
        // The same update handler is registered with the engine and handed to the scene.
        this.engine.registerUpdateHandler(graph);

        this.gameScene = new ScrambleScene(this.getContext(), this.sceneListener, ((GameStateProvider)super.getDataSource()).getPlayerLevel(), densityMultiplier, ((GameStateProvider)super.getDataSource()).getBoostSlotCount(), true, this.resources, this.eventListener, graph, this.engine, this.engine.getVertexBufferObjectManager(), false, false, 0);

        // Has no effect until the surface has a nonzero size, so a later call, such as through
        // refreshScene, completes the layout.
        this.updateSceneLayout();

        ConfigManager settings = ConfigManager.getInstance();
        if(settings.getBoolean("enable_sounds", true))
        {
            // Same percent-to-fraction volume rule as the fragment.
            ScrambleUtilityCenter.setGameboardVolume(ManagerRegistry.getUserCenter().getUserPreferences().getSoundEffectsVolume() / 100.0f);
        }
        else
        {
            ScrambleUtilityCenter.setGameboardVolume(0.0f);
        }

       callback.onCreateSceneFinished(this.gameScene);
    }

    @Override
    public final void updateScene(Scene scene, OnPopulateSceneListener callback)
    {
        // Only a ScrambleScene is accepted; any other scene type throws. The game state is re-read
        // from the source each time.
        if(scene instanceof ScrambleScene)
        {
            // The scene receives the game state read fresh from the source.
            this.gameState = ((GameSource)super.getGameEngine()).getGameState();
            this.gameScene.setGameBoard(this.gameState);
        }
        else
        {
            throw new IllegalArgumentException("The Scene is an invalid type");
        }

        callback.onPopulateSceneFinished();

        // Requests a garbage collection once the scene is populated.
        System.gc();

        // The layout task runs later from the view's message queue.
        this.post(new PostLayoutTask(this));
    }

    /**
     * Tiles the background image in both directions, sets the four corner images and applies the
     * gradient layer.
     */
    private void applyCurtainImages(int backgroundId, int topLeftId, int topRightId, int bottomRightId, int bottomLeftId)
    {
        Bitmap background = BitmapFactory.decodeResource(this.getResources(), backgroundId);

        BitmapDrawable backgroundDrawable = new BitmapDrawable(background);
        backgroundDrawable.setTileModeX(TileMode.REPEAT);
        backgroundDrawable.setTileModeY(TileMode.REPEAT);
        curtainContainer.setBackgroundDrawable(backgroundDrawable);

        ImageView topLeftImageView = (ImageView)this.findViewById(R.id.curtain_top_left_imageview);
        ImageView topRightImageView = (ImageView)this.findViewById(R.id.curtain_top_right_imageview);
        ImageView bottomRightImageView = (ImageView)this.findViewById(R.id.curtain_bottom_right_imageview);
        ImageView bottomLeftImageView = (ImageView)this.findViewById(R.id.curtain_bottom_left_imageview);

        View curtainGradientLayer = this.findViewById(R.id.curtain_gradient_layer);

        topLeftImageView.setImageDrawable(this.getResources().getDrawable(topLeftId));
        topRightImageView.setImageDrawable(this.getResources().getDrawable(topRightId));
        bottomRightImageView.setImageDrawable(this.getResources().getDrawable(bottomRightId));
        bottomLeftImageView.setImageDrawable(this.getResources().getDrawable(bottomLeftId));

        curtainGradientLayer.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.game_view_curtain_gradient_bg));
    }

    public void setupCurtainLayout(int round)
    {
        // The default shares case 0, so any round other than 1 or 2 gets the green curtain, for
        // example round 3.
        switch(round)
        {
            default:
            case 0:
            {
                this.applyCurtainImages(R.drawable.background_green, R.drawable.green_curve_top_left, R.drawable.green_curve_top_right, R.drawable.green_curve_bottom_right, R.drawable.green_curve_bottom_left);
                break;
            }
            case 1:
            {
                this.applyCurtainImages(R.drawable.background_brown, R.drawable.brown_curve_top_left,R.drawable.brown_curve_top_right, R.drawable.brown_curve_bottom_right, R.drawable.brown_curve_bottom_left);
                break;
            }
            case 2:
            {
                this.applyCurtainImages(R.drawable.background_purple, R.drawable.purple_curve_top_left,R.drawable.purple_curve_top_right, R.drawable.purple_curve_bottom_right, R.drawable.purple_curve_bottom_left);
                break;
            }
        }
    }

    //=== CONSTRUCTION ========================================================

    @Override
    public final int getSurfaceType()
    {
        // Id of the render surface view in the inflated layout.
        return R.id.ScrambleGameView_renderSurfaceView;
    }

    @Override
    protected final Engine createEngine(EngineOptions config)
    {
        // The engine is built with this view and the options from getEngineConfig.
        return new RendererStarter(this, config);
    }

    @Override
    public final void updateButtons()
    {
    }

    @Override
    public final void reset()
    {
    }

    /**
     * Synchronized on the view and skipped until resources, scene and a measured surface exist.
     * The camera keeps a width of 320 units and scales the height by the surface's aspect ratio: a
     * 1080 x 1920 surface gives 1920 * 320 / 1080 ≈ 568.9.
     */
    private synchronized void updateSceneLayout()
    {
        if(this.resources != null && this.gameScene != null && this.surfaceView.getWidth() != 0 && this.surfaceView.getHeight() != 0)
        {
            final float orthoWidth = 320.0f;
            final float orthoHeight = (this.surfaceView.getHeight() * orthoWidth / this.surfaceView.getWidth());
            final ParticleSprite camera = new ParticleSprite(0, 0, orthoWidth, orthoHeight, this.resources.mBackgroundTextureRegion, this.engine.getVertexBufferObjectManager());

            // The sprites use camera units while the scissor masks use surface pixels.
            final ScissorSpriteMask bufferSettings = new ScissorSpriteMask(0, 0, this.resources.mFreezeBackgroundTextureRegion, this.surfaceView.getWidth(), this.surfaceView.getHeight(), this.engine.getVertexBufferObjectManager());
            final ParticleSprite megaInspire = new ParticleSprite(0, 0, orthoWidth, orthoHeight, this.resources.mMegaInspireBackgroundTextureRegion, this.engine.getVertexBufferObjectManager());
            final ScissorSpriteMask megaFreeze = new ScissorSpriteMask(0, 0, this.resources.mMegaFreezeBackgroundTextureRegion, this.surfaceView.getWidth(), this.surfaceView.getHeight(), this.engine.getVertexBufferObjectManager());
            final ParticleSprite vision = new ParticleSprite(0, 0, orthoWidth, orthoHeight, this.resources.mVisionBackgroundTextureRegion, this.engine.getVertexBufferObjectManager());
            ScrambleBackground state = new ScrambleBackground(camera, bufferSettings, megaInspire, megaFreeze, vision, this.surfaceView.getHeight());

            // A freeze that is already active is applied to the new background at once.
            if(((GameStateProvider)super.getDataSource()).hasFreezeBoost())
            {
                state.applyFreeze(false);
            }

            this.gameScene.setBackground(state);

            // Any boost animation held by showBoostAt runs only after the background is set, then
            // is cleared.
            if(this.pendingAction != null)
            {
                this.pendingAction.run();
                this.pendingAction = null;
            }
        }
    }

    //=== Public Interface ====================================================

    public void setTime(int time, boolean enabled)
    {
        // The third argument passed to the scene is always false.
        this.gameScene.setTime(time, enabled, false);
    }

    public void setScore(int score)
    {
        this.gameScene.setScore(score);
    }

    public void setScore(int previousScore, int currentScore)
    {
        this.gameScene.setScore(previousScore, currentScore);
    }

    public final void setGameEnabled(boolean enabled)
    {
    	this.gameScene.beginRound(enabled);
    }

    public final boolean isAnimating()
    {
        // Reports whether a word is in progress; the fragment defers restarts while this is true.
        return this.gameScene.isWordInProgress();
    }

    public final void refreshFrame()
    {
        // Boosts are made visible while a hint is showing, before the scene adapts to the camera
        // size.
        if(((GameStateProvider)super.getDataSource()).hasHintBoost())
        {
            this.gameScene.setBoostsVisible(true);
        }

        this.gameScene.onCameraSizeChanged(this.sceneListener, this.engine.getVertexBufferObjectManager());
    }

    public void setBoosts(List<Boost> boosts)
    {
        this.gameScene.setBoosts(boosts);
    }

    /**
     * Applies the freeze at once when the scene already has a ScrambleBackground; a later call
     * before then replaces any held animation.
     */
    public final void showBoostAt(int index, int level, boolean initialize)
    {
        if(this.gameScene.getBackground() instanceof ScrambleBackground)
        {
            this.gameScene.applyFreezeBoost(index, level, initialize);
        }
        else
        {
            //defer apply until scene state set
            this.pendingAction = new PendingBoostAnimation(this, index, level, initialize);
        }
    }

    public final void clearEffects()
    {
        // Ends the scene's freeze boost.
        this.gameScene.endFreezeBoost();
    }

    public final void scrambleLetters(List<Integer> scrambled, int timerIndex, int comboIndex, boolean animate)
    {
        // The last argument passed to the scene is always false.
        this.gameScene.applyHintBoost(scrambled, timerIndex, comboIndex, animate, false);
    }

    public final void setSelection(int length)
    {
        // Sets the scene's daily challenge progress from the given length.
        this.gameScene.setDailyChallengeProgress(length);
    }


    public final void setBoostsVisible(boolean visible)
    {
        this.gameScene.setBoostsVisible(visible);
    }


    /**
     * Resumes the scene's scramble boost with the given rotation and flip flags.
     */
    public final void setZoom(float delta, boolean becomeActive, boolean speedLight)
    {
        this.gameScene.resumeScrambleBoost(delta, becomeActive, speedLight);
    }

    public final void pauseScene()
    {
        // Only the freeze and mega freeze music is paused; a null scene is ignored.
        if(this.gameScene != null)
        {
            this.gameScene.pauseFreezeMusic();
            this.gameScene.pauseMegaFreezeMusic();
        }
    }

    public final void resumeScene()
    {
        if(this.gameScene != null)
        {
        	this.gameScene.resumeFreezeMusic();
        	this.gameScene.resumeMegaFreezeMusic();
        }
    }

    public final void animateBoost(int index, float time, boolean fast, boolean initialize, int boostIndex, int boostCount, Runnable callback)
    {
        // Passes the timing, flags, slot index, use count and completion callback to the scene's
        // scramble boost.
        this.gameScene.applyScrambleBoost(time, fast, initialize, boostIndex, boostCount, callback);
    }

    public final void startScene()
    {
    	if(this.gameScene != null)
    	{
    		// Unpauses the game board; a null scene is ignored.
    		this.gameScene.unpauseGameBoard(true);
    	}
    }

	public final void stopScene()
	{
		if(this.gameScene != null)
		{
			// Pauses the game board; a null scene is ignored.
			this.gameScene.pauseGameBoard(true);
		}
	}

    public final boolean isPaused()
    {
        // False while no scene exists.
        return this.gameScene != null ? this.gameScene.isGameBoardPaused() : false;
    }

    public final boolean isRestarting()
    {
        return this.restartFlag;
    }

    public final void finishScene()
    {
        // Ends the round using the camera's height.
        this.gameScene.endRound(this.sceneListener.getHeight(), true);
    }
}
