// Stand-in for the AndEngine RenderSurfaceView (game engine; not rebuilt): a plain view that hands touches to the engine and tells its renderer listener of the surface; draws nothing.
package org.andengine.opengl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meldelix.scramble.GLCanvas;
import com.meldelix.scramble.GameFragmentCallbacks;

import org.andengine.engine.Engine;

public class RenderSurfaceView extends View {
    private final GLCanvas mGLCanvas = new GLCanvas();
    private Engine mEngine;
    private GameFragmentCallbacks mRendererListener;
    private boolean mSurfaceCreated;

    public RenderSurfaceView(Context pContext) {
        super(pContext);
    }

    public RenderSurfaceView(Context pContext, AttributeSet pAttrs) {
        super(pContext, pAttrs);
    }

    public void setRenderer(Engine pEngine, GameFragmentCallbacks pRendererListener) {
        mEngine = pEngine;
        mRendererListener = pRendererListener;
        setOnTouchListener(pEngine);
        if (getWidth() > 0 && getHeight() > 0) {
            onSurface(getWidth(), getHeight());
        }
    }

    /**
     * Both are empty here; AndEngine's view is a GLSurfaceView, which resumes and pauses its
     * render thread.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    @Override
    protected void onSizeChanged(int pWidth, int pHeight, int pOldWidth, int pOldHeight) {
        super.onSizeChanged(pWidth, pHeight, pOldWidth, pOldHeight);
        if (mEngine != null && pWidth > 0 && pHeight > 0) {
            onSurface(pWidth, pHeight);
        }
    }

    private void onSurface(int pWidth, int pHeight) {
        mEngine.onSurfaceSizeChanged(pWidth, pHeight);
        if (!mSurfaceCreated) {
            mSurfaceCreated = true;
            mRendererListener.onSurfaceCreated(mGLCanvas);
        }
        mRendererListener.onSurfaceChanged(mGLCanvas, pWidth, pHeight);
    }
}
