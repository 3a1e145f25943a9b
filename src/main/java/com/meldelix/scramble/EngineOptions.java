package com.meldelix.scramble;

import org.andengine.engine.options.AudioOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;

/**
 * How the engine runs the game screen: full screen or not, its orientation, how the surface is
 * sized, the scene's camera, its sound and how the screen is kept awake.
 */
public class EngineOptions {
    private final boolean mFullscreen;
    private final ScreenOrientation mScreenOrientation;
    private final ResolutionPolicy mResolutionPolicy;
    private final Camera mCamera;
    private WakeLockOptions mWakeLockOptions = WakeLockOptions.SCREEN_ON;
    private final AudioOptions mAudioOptions = new AudioOptions();

    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, ResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mFullscreen = pFullscreen;
        mScreenOrientation = pScreenOrientation;
        mResolutionPolicy = pResolutionPolicy;
        mCamera = pCamera;
    }

    public boolean isFullscreen() { return mFullscreen; }
    public ScreenOrientation getScreenOrientation() { return mScreenOrientation; }
    public ResolutionPolicy getResolutionPolicy() { return mResolutionPolicy; }
    public Camera getCamera() { return mCamera; }
    public WakeLockOptions getWakeLockOptions() { return mWakeLockOptions; }
    public AudioOptions getAudioOptions() { return mAudioOptions; }

    public EngineOptions setWakeLockOptions(WakeLockOptions pWakeLockOptions) {
        mWakeLockOptions = pWakeLockOptions;
        return this;
    }
}
