package com.meldelix.wfframework.andengine;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.EngineException;
import com.meldelix.scramble.EngineResources;
import com.meldelix.scramble.EngineSettings;
import com.meldelix.scramble.EnvironmentCallback;
import com.meldelix.scramble.GameDelegate;
import com.meldelix.scramble.GameEngine;
import com.meldelix.scramble.GameRenderer;
import com.meldelix.scramble.bax;
import com.meldelix.scramble.bdo;
import com.meldelix.scramble.bjl;
import com.meldelix.scramble.bjm;
import com.meldelix.wfframework.ui.game.WFGameView;

import java.util.HashSet;
import java.util.Set;

import org.andengine.opengl.view.RenderSurfaceView;

/**
 * View subclass for AndEngine implementations. It holds the RenderSurfaceView and creates the engine.
 */
public abstract class WFAndEngineView extends WFGameView
{
  //---------------------------------------------------------------------------
  // Fields
  //---------------------------------------------------------------------------

  protected RenderSurfaceView surfaceView;
  /**
   * Null until initEngine runs, and getEngineSettings and getEngineResources depend on it.
   */
  protected GameRenderer engine;
  private final Set<String> keys = new HashSet<String>();

  //------------------------------------------------------------------------------------------------
  // UI methods
  //------------------------------------------------------------------------------------------------

  @Override
  protected GameDelegate getDelegate()
  {
    // The delegate is always the game engine, so input reaches the engine.
    return getGameEngine();
  }

  public WFAndEngineView(Context context)
  {
    super(context);
  }

  public WFAndEngineView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public WFAndEngineView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * The cast throws ClassCastException if the delegate set in the superclass is not a GameEngine.
   */
  public GameEngine getGameEngine() { return (GameEngine)super.getDelegate(); }

  public final void setSurfaceView(RenderSurfaceView surfaceView)
  {
    this.surfaceView = surfaceView;
  }

  //------------------------------------------------------------------------------------------------
  // Engine access
  //------------------------------------------------------------------------------------------------

  public final GameRenderer initEngine(bax options)
  {
    // The subclass builds the renderer. It is kept here and returned so callers can hold it too.
    engine = createEngine(options);
    return engine;
  }

  public final EngineSettings getEngineSettings()
  {
    return engine.getSettings();
  }

  public final EngineResources getEngineResources()
  {
    return engine.getResources();
  }

  //------------------------------------------------------------------------------------------------
  // Methods to be overriden by implementing Views
  //------------------------------------------------------------------------------------------------

  public abstract int getSurfaceType();

  /**
   * Called only through initEngine, which stores the result in engine.
   */
  protected abstract GameRenderer createEngine(bax options);

  public abstract bax getEngineConfig();

  public abstract void updateScene(bdo scene, bjm pOnPopulateSceneCallback);

  /**
   * An EngineException passes straight to the caller.
   */
  public abstract void handleEvent(EnvironmentCallback event) throws EngineException;

  public abstract void handleInput(bjl command);
}
