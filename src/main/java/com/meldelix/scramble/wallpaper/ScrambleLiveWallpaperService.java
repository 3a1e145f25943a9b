package com.meldelix.scramble.wallpaper;

import com.meldelix.scramble.EngineException;
import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.EnvironmentCallback;
import com.meldelix.scramble.DebugLevel;
import com.meldelix.scramble.GameRenderer;
import com.meldelix.scramble.GraphicsSettings;
import com.meldelix.scramble.OnCreateSceneCallback;
import com.meldelix.scramble.OnPopulateSceneCallback;
import com.meldelix.scramble.OrientationMode;
import com.meldelix.scramble.ResolutionPolicy;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.SceneGraph;
import com.meldelix.scramble.SceneListener;
import com.meldelix.scramble.ScrambleWallpaperEngine;
import com.meldelix.scramble.ServiceSettingsImpl;
import com.meldelix.scramble.WallpaperEngineImpl;
import com.meldelix.scramble.WallpaperRenderer;
import com.meldelix.scramble.WallpaperServiceBase;

/**
 * Live wallpaper that runs the scramble scene in fixed portrait and pans its centre with the
 * home-screen offset.
 */
public class ScrambleLiveWallpaperService extends WallpaperServiceBase {
    private final SceneListener settings = new ServiceSettingsImpl(this);

    private ScrambleWallpaperEngine engine;

    public static ScrambleWallpaperEngine getWallpaperEngine(ScrambleLiveWallpaperService service) {
        return service.engine;
    }

    public ScrambleLiveWallpaperService() {
    }

    @Override
    public final EngineOptions createConfig() {
        EngineOptions engOpts = new EngineOptions(
            OrientationMode.PORTRAIT_FIXED,
                new ResolutionPolicy(),
                this.settings);

        GraphicsSettings.setDebugLevel(DebugLevel.NONE);

        return engOpts;
    }

    @Override
    public final GameRenderer createEngine(EngineOptions options) {
        return new WallpaperEngineImpl(options);
    }

    private WallpaperRenderer renderer;

    @Override
    public final void onCreateEnvironment(EnvironmentCallback callback) throws EngineException {
        this.renderer = new WallpaperRenderer(this.getApplicationContext(),
            this.getTextureManager(), this.getFontManager());

        callback.onEnvironmentCreated();
    }

    @Override
    public final void onCreateScene(OnCreateSceneCallback callback) {
        SceneGraph scene = new SceneGraph();
        sceneRegistry.register(scene);

        this.engine = new ScrambleWallpaperEngine(this.settings.getWidth(),
            this.settings.getHeight(),
            this.settings.getCenterX(),
            this.renderer,
            scene,
            this.getEngine().getBufferManager(),
            this.getResourceLoader());

        // onSurfaceChanged uses engine without a null check, so it relies on this method having
        // run first.
        callback.onSceneCreated(engine);
    }

    @Override
    public final void onPopulateScene(Scene scene, OnPopulateSceneCallback callback) {
        callback.onScenePopulated();
    }

    @Override
    protected final void onSurfaceChanged(int width, int height) {
        // Each settings dimension is scaled by new size / settings surface size. For example,
        // width 320, surface width 480 and new width 720 give 320*720/480 = 480. A surface size of
        // 0 throws ArithmeticException.
        this.engine.resize(this.settings.getWidth() * width / this.settings.getSurfaceWidth(), this.settings.getHeight() * height / this.settings.getSurfaceHeight());
    }

    @Override
    protected final void onOffsetsChanged(float dx, float dy, float dsx, float dsy, int dpx, int dpy) {
        super.onOffsetsChanged(dx, dy, dsx, dsy, dpx, dpy);
        // The centre is recomputed only when dpx is nonzero.
        if(dpx != 0) {
            float cy = (float)this.settings.getHeight() / 2.0F;
            // dx 0 gives 160, dx 0.5 gives 320 and dx 1 gives 480, so the centre sweeps 320 units
            // across the full dx range.
            float cx = (float)(160) + dx * (float)(320);

            this.settings.setCenter(cx, cy);
            // Offsets can arrive before onCreateScene has built the engine.
            if(this.engine != null) {
                this.engine.updateCenter(this.settings.getCenterX());
            }

        }
    }

}
