// Stand-in for the AndEngine Engine (game engine; not rebuilt): steps the scene on the main thread's clock, draws nothing.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.meldelix.scramble.EngineOptions;
import com.meldelix.scramble.FontManager;
import com.meldelix.scramble.Scene;
import com.meldelix.scramble.TextureManager;
import com.meldelix.scramble.TouchEvent;
import com.meldelix.scramble.UpdateHandler;
import com.meldelix.scramble.VertexBufferObjectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps the scene from a main-looper Handler about every 16 ms once start is called, rather than
 * on a separate update thread as AndEngine does. As a result, runnables queued with
 * runOnUpdateThread, the registered update handlers and the scene all run on the main thread.
 */
public class Engine implements View.OnTouchListener {
    private static final long FRAME_MILLIS = 16;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final TouchController mTouchController = new TouchController();
    private final List<UpdateHandler> mUpdateHandlers = new ArrayList<UpdateHandler>();
    private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private EngineOptions mEngineOptions;
    private Scene mScene;
    private boolean mRunning;
    private long mLastTick;
    private float mSecondsElapsedTotal;
    private float mSurfaceScaleX = 1;
    private float mSurfaceScaleY = 1;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                long now = SystemClock.uptimeMillis();
                // Passes elapsed seconds as a float, measured with uptimeMillis, so a 16 ms gap
                // gives 0.016; AndEngine's onUpdate instead takes elapsed nanoseconds as a long.
                onUpdate((now - mLastTick) / 1000f);
                mLastTick = now;
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public Engine() {
    }

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
    }

    public EngineOptions getEngineOptions() { return mEngineOptions; }
    public TextureManager getTextureManager() { return mTextureManager; }
    public FontManager getFontManager() { return mFontManager; }

    /** The surface got its size: the camera takes it through the resolution policy, and touches are scaled to the scene. */
    public void onSurfaceSizeChanged(int pSurfaceWidth, int pSurfaceHeight) {
        if (mEngineOptions != null && mEngineOptions.getCamera() != null) {
            com.meldelix.scramble.Camera camera = mEngineOptions.getCamera();
            if (mEngineOptions.getResolutionPolicy() != null) {
                mEngineOptions.getResolutionPolicy().onSurfaceSizeChanged(camera, pSurfaceWidth, pSurfaceHeight);
            }
            setSurfaceScale(camera.getWidth() / pSurfaceWidth, camera.getHeight() / pSurfaceHeight);
        }
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }
    public TouchController getTouchController() { return mTouchController; }
    public Scene getScene() { return mScene; }
    public void setScene(Scene pScene) { mScene = pScene; }
    public boolean isRunning() { return mRunning; }
    public float getSecondsElapsedTotal() { return mSecondsElapsedTotal; }

    public void registerUpdateHandler(UpdateHandler pUpdateHandler) { mUpdateHandlers.add(pUpdateHandler); }
    public void unregisterUpdateHandler(UpdateHandler pUpdateHandler) { mUpdateHandlers.remove(pUpdateHandler); }
    public void clearUpdateHandlers() { mUpdateHandlers.clear(); }

    /** Runs pRunnable at the start of the next frame. */
    public void runOnUpdateThread(Runnable pRunnable) {
        synchronized (mUpdateThreadRunnables) {
            mUpdateThreadRunnables.add(pRunnable);
        }
    }

    /** Runs pRunnable at the start of the next frame, before the ones already queued. */
    public void runOnUpdateThreadFirst(Runnable pRunnable) {
        synchronized (mUpdateThreadRunnables) {
            mUpdateThreadRunnables.add(0, pRunnable);
        }
    }

    /**
     * Does nothing in this stub, unlike AndEngine, which starts its update thread here; only start
     * begins the frame loop.
     */
    public void startUpdateThread() {
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, FRAME_MILLIS);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void onDestroy() {
        stop();
    }

    public void onReloadResources() {
    }

    /** One frame: the queued runnables, the engine's update handlers, then the scene. */
    public void onUpdate(float pSecondsElapsed) {
        mSecondsElapsedTotal += pSecondsElapsed;
        List<Runnable> runnables;
        synchronized (mUpdateThreadRunnables) {
            runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
        }
        for (Runnable runnable : runnables) {
            runnable.run();
        }
        for (UpdateHandler handler : new ArrayList<UpdateHandler>(mUpdateHandlers)) {
            handler.onUpdate(pSecondsElapsed);
        }
        if (mScene != null) {
            mScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Scene units per surface pixel, for turning view touches into scene touches. */
    public void setSurfaceScale(float pScaleX, float pScaleY) {
        mSurfaceScaleX = pScaleX;
        mSurfaceScaleY = pScaleY;
    }

    @Override
    public boolean onTouch(View pView, MotionEvent pMotionEvent) {
        if (!mTouchController.isEnabled() || mScene == null) {
            return false;
        }
        int action = pMotionEvent.getActionMasked();
        int index = pMotionEvent.getActionIndex();
        return mScene.onSceneTouchEvent(TouchEvent.obtain(pMotionEvent.getX(index) * mSurfaceScaleX,
                pMotionEvent.getY(index) * mSurfaceScaleY,
                action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN
                        : action == MotionEvent.ACTION_POINTER_UP ? MotionEvent.ACTION_UP : action,
                pMotionEvent.getPointerId(index), pMotionEvent));
    }

    /** Lets touches through to the scene or not. */
    public static class TouchController {
        private boolean mEnabled = true;

        public boolean isEnabled() { return mEnabled; }
        public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }
    }
}
