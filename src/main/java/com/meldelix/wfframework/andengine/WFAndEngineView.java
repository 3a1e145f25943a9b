/*
 * Abstract game view for AndEngine that stores the render surface handed to it, builds its engine
 * through the subclass's createEngine and exposes that engine's texture and font managers.
 * Subclasses supply the surface type, engine options, scene updates and the resource and scene
 * creation hooks. initEngine must run before getEngineSettings or getEngineResources, which read
 * the engine field directly. getDelegate goes through getGameEngine to the superclass delegate.
 */
package com.meldelix.wfframework.andengine;

import android.content.Context;
import android.util.AttributeSet;

import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.FontManager;
import com.meldelix.scramble.GameDelegate;
import com.meldelix.scramble.OnCreateResourcesListener;
import com.meldelix.scramble.OnCreateSceneListener;
import com.meldelix.scramble.OnPopulateSceneListener;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.TextureManager;
import com.meldelix.wfframework.ui.game.WFGameView;

import java.util.HashSet;
import java.util.Set;

import org.andengine.engine.Engine;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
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
   * Null until initEngine; each later call replaces it.
   */
  protected Engine engine;
  private final Set<String> keys = new HashSet<String>();

  //------------------------------------------------------------------------------------------------
  // UI methods
  //------------------------------------------------------------------------------------------------

  @Override
  public GameDelegate getDelegate()
  {
    // Calls getGameEngine, which uses super.getDelegate(), so the override does not recurse and a
    // subclass can redirect it by overriding getGameEngine.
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
   * The game that drives the engine is the delegate set in the superclass.
   */
  public GameDelegate getGameEngine() { return super.getDelegate(); }

  public final void setSurfaceView(RenderSurfaceView surfaceView)
  {
    // Only stores the reference; nothing here creates the surface.
    this.surfaceView = surfaceView;
  }

  //------------------------------------------------------------------------------------------------
  // Engine access
  //------------------------------------------------------------------------------------------------

  public final Engine initEngine(EngineOptions options)
  {
    // The subclass hook builds the engine, which is cached in the field and also returned to the
    // caller.
    engine = createEngine(options);
    return engine;
  }

  public final TextureManager getEngineSettings()
  {
    // Returns the engine's TextureManager, whatever the method name says; before initEngine the
    // null field throws NullPointerException.
    return engine.getTextureManager();
  }

  public final FontManager getEngineResources()
  {
    // Returns the engine's FontManager, under the same initEngine precondition.
    return engine.getFontManager();
  }

  //------------------------------------------------------------------------------------------------
  // Methods to be overriden by implementing Views
  //------------------------------------------------------------------------------------------------

  public abstract int getSurfaceType();

  /**
   * Called here only by initEngine.
   */
  protected abstract Engine createEngine(EngineOptions options);

  public abstract EngineOptions getEngineConfig();

  public abstract void updateScene(Scene scene, OnPopulateSceneListener pOnPopulateSceneCallback);

  /**
   * A TexturePackParseException passes straight to the caller.
   */
  public abstract void handleEvent(OnCreateResourcesListener event) throws TexturePackParseException;

  public abstract void handleInput(OnCreateSceneListener command);
}
