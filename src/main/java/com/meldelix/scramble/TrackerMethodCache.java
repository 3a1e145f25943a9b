/*
 * Looks up VideoTracker methods reflectively once, when the class is initialized, and stores each
 * as a Result. It also supplies VideoTracker as the target class for proxies.
 */
package com.meldelix.scramble;

import android.media.MediaPlayer;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Map;

class TrackerMethodCache implements ClassProvider<VideoTracker> {
    private final static Result<Method> setDebugMethod;
    private final static Result<Method> trackVideoAdMethod;
    private final static Result<Method> changeTargetViewMethod;
    private static final Result<Method> dispatchEventMethod;
    private static final Result<Method> dispatchEventFallbackMethod;

    static {
        Result<Method> setDebug = Result.empty();
        Result<Method> trackVideoAd = Result.empty();
        Result<Method> changeTargetView = Result.empty();

        Result<Method> dispatchEvent = Result.empty();
        Result<Method> dispatchEventFallback = Result.empty();
        // All lookups share one try, so one missing method gets NoSuchMethodException logged and
        // leaves every field empty, even for methods found before it.
        try {
            Method m0 = VideoTracker.class.getMethod("setDebug", boolean.class);
            Method m1 = VideoTracker.class.getMethod("trackVideoAd", Map.class, MediaPlayer.class, View.class);
            Method m2 = VideoTracker.class.getMethod("changeTargetView", View.class);
            Method m5 = VideoTracker.class.getMethod("dispatchEvent", Map.class);
            Method m6 = VideoTracker.class.getMethod("dispatchEvent", Map.class);
            setDebug = Result.of(m0);
            trackVideoAd = Result.of(m1);
            changeTargetView = Result.of(m2);
            dispatchEvent = Result.of(m5);
            dispatchEventFallback = Result.of(m6);
        } catch (NoSuchMethodException e) {
            ErrorLogger.log(e);
        }
        // Assigning after the try gives each final static field exactly one value on both the
        // success path and the failure path.
        setDebugMethod = setDebug;
        trackVideoAdMethod = trackVideoAd;
        changeTargetViewMethod = changeTargetView;


        dispatchEventMethod = dispatchEvent;
        dispatchEventFallbackMethod = dispatchEventFallback;
    }

    @Override
    public Class<VideoTracker> getTargetClass() {
        return VideoTracker.class;
    }
}
