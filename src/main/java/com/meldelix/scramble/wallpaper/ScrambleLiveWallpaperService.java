/*
 * Runs the game's live wallpaper on AndEngine's live wallpaper service, which calls the steps in
 * order: engine options, a plain Engine, a WallpaperRenderer in onCreateResources, then a
 * ScrambleWallpaperEngine in onCreateScene built from the settings' size and centre and that
 * renderer. One ServiceSettingsImpl is shared by all of these steps. Surface changes read it to
 * scale the engine, and offset changes write a new centre into it.
 */
package com.meldelix.scramble.wallpaper;

import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.OnCreateResourcesListener;
import com.meldelix.scramble.OnCreateSceneListener;
import com.meldelix.scramble.OnPopulateSceneListener;
import com.meldelix.scramble.ResolutionPolicy;
import com.meldelix.scramble.Scene;

import org.andengine.engine.options.ScreenOrientation;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.util.debug.Debug;

public class ScrambleLiveWallpaperService extends BaseLiveWallpaperService {
    /**
     * Shared by the engine options, scene creation, resize and offset handling. Its centre is
     * updated on every offset change.
     */
    private final ServiceSettingsImpl settings = new ServiceSettingsImpl();

    /**
     * Null until onCreateScene runs, which is why onOffsetsChanged checks it.
     */
    private ScrambleWallpaperEngine engine;

    public static ScrambleWallpaperEngine getWallpaperEngine(ScrambleLiveWallpaperService service) {
        return service.engine;
    }

    public ScrambleLiveWallpaperService() {
    }

    @Override
    public final EngineOptions onCreateEngineOptions() {
        EngineOptions engOpts = new EngineOptions(true,
            ScreenOrientation.PORTRAIT_FIXED,
                new ResolutionPolicy(),
                this.settings);

        // The debug level is set process-wide, so AndEngine logging is silenced for all code in
        // the process.
        Debug.setDebugLevel(Debug.DebugLevel.NONE);

        return engOpts;
    }

    @Override
    public final org.andengine.engine.Engine onCreateEngine(EngineOptions options) {
        return new org.andengine.engine.Engine(options);
    }

    /**
     * Set in onCreateResources, which runs before onCreateScene reads it.
     */
    private WallpaperRenderer renderer;

    @Override
    public final void onCreateResources(OnCreateResourcesListener callback) throws TexturePackParseException {
        this.renderer = new WallpaperRenderer(this.getApplicationContext(),
            this.getTextureManager());

        callback.onCreateResourcesFinished();
    }

    @Override
    public final void onCreateScene(OnCreateSceneListener callback) {
        this.engine = new ScrambleWallpaperEngine(this.settings.getWidth(),
            this.settings.getHeight(),
            this.settings.getCenterX(),
            this.renderer,
            this.getVertexBufferObjectManager());

        // The wallpaper engine is handed back as the scene itself.
        callback.onCreateSceneFinished(engine);
    }

    @Override
    public final void onPopulateScene(Scene scene, OnPopulateSceneListener callback) {
        // There is nothing to populate, but the callback must still be called for loading to
        // continue.
        callback.onPopulateSceneFinished();
    }

    /**
     * The multiply happens before the integer division, so only the final quotient is truncated.
     */
    @Override
    protected final void onSurfaceChanged(int width, int height) {
        // Each settings dimension is scaled by new size / settings surface size. For example,
        // width 320, surface width 480 and new width 720 give 320*720/480 = 480.
        this.engine.resize(this.settings.getWidth() * width / this.settings.getSurfaceWidth(), this.settings.getHeight() * height / this.settings.getSurfaceHeight());
    }

    @Override
    protected final void onOffsetsChanged(float dx, float dy, float dsx, float dsy, int dpx, int dpy) {
        super.onOffsetsChanged(dx, dy, dsx, dsy, dpx, dpy);
        // The centre is recomputed on every offset change, including dpx of zero.
        {
            // The vertical centre stays at half the settings height.
            float cy = this.settings.getHeight() / 2.0F;
            // The horizontal centre moves linearly with dx: 0 gives 160, 0.5 gives 320 and 1 gives
            // 480.
            float cx = (float)(160) + dx * (float)(320);

            this.settings.setCenter(cx, cy);
            // Offsets can arrive before the engine exists. The settings still take the new centre,
            // which onCreateScene then reads.
            if(this.engine != null) {
                this.engine.updateCenter(this.settings.getCenterX());
            }

        }
    }

}
