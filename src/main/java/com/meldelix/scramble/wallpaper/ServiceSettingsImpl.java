package com.meldelix.scramble.wallpaper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.meldelix.scramble.Camera;

/**
 * The wallpaper's camera: 320 units wide, as tall as the display's aspect gives, on a surface the
 * size of the display. Its centre follows the home-screen offset.
 */
public class ServiceSettingsImpl extends Camera {
    private static final float CAMERA_WIDTH = 320.0f;

    private final int mSurfaceWidth;
    private final int mSurfaceHeight;

    public ServiceSettingsImpl() {
        // The system's metrics, since the service has no context yet when its fields are made.
        this(Resources.getSystem().getDisplayMetrics());
    }

    private ServiceSettingsImpl(DisplayMetrics metrics) {
        super(0.0f, 0.0f, CAMERA_WIDTH, CAMERA_WIDTH * metrics.heightPixels / metrics.widthPixels);
        mSurfaceWidth = metrics.widthPixels;
        mSurfaceHeight = metrics.heightPixels;
    }

    public int getSurfaceWidth() { return mSurfaceWidth; }
    public int getSurfaceHeight() { return mSurfaceHeight; }

    public void setCenter(float pCenterX, float pCenterY) {
        set(pCenterX - getWidth() * 0.5f, pCenterY - getHeight() * 0.5f, getWidth(), getHeight());
    }
}
