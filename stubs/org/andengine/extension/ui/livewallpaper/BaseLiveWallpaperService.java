// Stand-in for the AndEngine LiveWallpaperExtension BaseLiveWallpaperService (game engine; not rebuilt): builds the engine and the scene when the wallpaper starts, hands on surface and offset changes; draws nothing.
package org.andengine.extension.ui.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.OnCreateResourcesListener;
import com.meldelix.scramble.OnCreateSceneListener;
import com.meldelix.scramble.OnPopulateSceneListener;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.TextureManager;
import com.meldelix.scramble.VertexBufferObjectManager;

public abstract class BaseLiveWallpaperService extends WallpaperService {
    private org.andengine.engine.Engine mEngine;

    public abstract EngineOptions onCreateEngineOptions();

    public org.andengine.engine.Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new org.andengine.engine.Engine(pEngineOptions);
    }

    public abstract void onCreateResources(OnCreateResourcesListener pOnCreateResourcesListener) throws Exception;

    public abstract void onCreateScene(OnCreateSceneListener pOnCreateSceneListener);

    public abstract void onPopulateScene(Scene pScene, OnPopulateSceneListener pOnPopulateSceneListener);

    public org.andengine.engine.Engine getEngine() { return mEngine; }
    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

    protected void onSurfaceChanged(int pWidth, int pHeight) {
    }

    protected void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
    }

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    /** Resources, then the scene, then its population, as the engine's game lifecycle runs them. */
    private void onCreateGame() {
        mEngine = onCreateEngine(onCreateEngineOptions());
        try {
            onCreateResources(new OnCreateResourcesListener() {
                @Override
                public void onCreateResourcesFinished() {
                    onCreateScene(new OnCreateSceneListener() {
                        @Override
                        public void onCreateSceneFinished(final Scene pScene) {
                            mEngine.setScene(pScene);
                            onPopulateScene(pScene, new OnPopulateSceneListener() {
                                @Override
                                public void onPopulateSceneFinished() {
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private class LiveWallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder pSurfaceHolder) {
            super.onCreate(pSurfaceHolder);
            // The game is built here as soon as the wallpaper engine is created, before any
            // surface exists; AndEngine builds it once its GL surface has been created.
            onCreateGame();
        }

        @Override
        public void onVisibilityChanged(boolean pVisible) {
            if (pVisible) {
                mEngine.start();
            } else {
                mEngine.stop();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder pHolder, int pFormat, int pWidth, int pHeight) {
            super.onSurfaceChanged(pHolder, pFormat, pWidth, pHeight);
            BaseLiveWallpaperService.this.onSurfaceChanged(pWidth, pHeight);
        }

        @Override
        public void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
            BaseLiveWallpaperService.this.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
        }

        @Override
        public void onDestroy() {
            mEngine.onDestroy();
            super.onDestroy();
        }
    }
}
