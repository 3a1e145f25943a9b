package com.meldelix.scramble;

import org.andengine.engine.Engine;

/**
 * The life of a game screen on the engine: its options and engine are made, then resources,
 * scene and its population, each step finishing into the next; then it is paused, resumed,
 * reloaded and destroyed.
 */
public interface GameBoardEventListener {
    EngineOptions onCreateEngineOptions();

    Engine onCreateEngine(EngineOptions pEngineOptions);

    void onCreateResources(OnCreateResourcesListener pOnCreateResourcesListener) throws Exception;

    void onCreateScene(OnCreateSceneListener pOnCreateSceneListener) throws Exception;

    void onPopulateScene(Scene pScene, OnPopulateSceneListener pOnPopulateSceneListener) throws Exception;

    void onReloadResources() throws Exception;

    void onDestroyResources() throws Exception;

    void onGameCreated();

    void onGameDestroyed();

    void onPauseGame();

    void onResumeGame();
}
