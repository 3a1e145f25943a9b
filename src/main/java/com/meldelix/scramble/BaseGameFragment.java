package com.meldelix.scramble;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.wfframework.andengine.WFAndEngineView;

import org.andengine.engine.Engine;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * The framework's engine-backed game screen: it builds its engine view, puts the view's engine on
 * the view's render surface and, once the surface exists, runs the view's resources, scene and
 * population steps in turn. The engine runs while the screen is resumed and its scene exists.
 */
public abstract class BaseGameFragment extends GameDelegateFragment implements GameFragmentCallbacks {
    private static final String TAG = BaseGameFragment.class.getSimpleName();

    private WFAndEngineView engineView;
    private Engine engine;
    private boolean sceneCreated = false;

    protected abstract BaseGamePresenter getPresenter();

    protected abstract WFAndEngineView createView();

    /** Told once the engine view is built and its engine set on its surface. */
    protected abstract void onViewCreated();

    protected final WFAndEngineView getEngineView() {
        return engineView;
    }

    /** The host (the fragment listener) when it takes presenter calls, else null. */
    protected final BaseGamePresenter getAttachedPresenter() {
        return getFragmentListener() instanceof BaseGamePresenter ? (BaseGamePresenter) getFragmentListener() : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        engineView = createView();
        engineView.setDelegate(this);
        engineView.setDataSource(this);
        engine = engineView.initEngine(engineView.getEngineConfig());
        RenderSurfaceView surfaceView = (RenderSurfaceView) engineView.findViewById(engineView.getSurfaceType());
        engineView.setSurfaceView(surfaceView);
        surfaceView.setRenderer(engine, this);
        onViewCreated();
        return engineView;
    }

    @Override
    public void onSurfaceCreated(GLCanvas pGLCanvas) {
        try {
            engineView.handleEvent(new OnCreateResourcesListener() {
                @Override
                public void onCreateResourcesFinished() {
                    engineView.handleInput(new OnCreateSceneListener() {
                        @Override
                        public void onCreateSceneFinished(Scene pScene) {
                            engine.setScene(pScene);
                            engineView.updateScene(pScene, new OnPopulateSceneListener() {
                                @Override
                                public void onPopulateSceneFinished() {
                                    sceneCreated = true;
                                    if (isResumed()) {
                                        engine.start();
                                    }
                                }
                            });
                        }
                    });
                }
            });
        } catch (TexturePackParseException e) {
            Logger.error(TAG, "The game's textures could not be read", e);
        }
    }

    @Override
    public void onSurfaceChanged(GLCanvas pGLCanvas, int pWidth, int pHeight) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sceneCreated) {
            engine.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (engine != null) {
            engine.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (engine != null) {
            engine.onDestroy();
        }
    }

    @Override
    protected void onGameClosed() {
    }

    /** Closes the game screen, which brings back the game list under it. */
    protected final void returnToGameList() {
        if (getActivity() instanceof GameActivityHost) {
            ((GameActivityHost) getActivity()).closeScreen();
        }
    }
}
