// Stand-in for the Moat analytics SDK's web view tracker provider (web measurement not rebuilt): the tracker it gives is never ready.
package com.meldelix.scramble;

import android.webkit.WebView;

import com.moat.analytics.mobile.OnOffSwitch;

import java.lang.ref.WeakReference;

class WebTrackerTask implements TargetProvider<ReadinessCheck> {
    WebTrackerTask(MoatTrackerFactory factory, WeakReference<WebView> viewRef, OnOffSwitch onOff) {
    }

    @Override
    public Result<ReadinessCheck> provideTarget() {
        return Result.of(new NotReadyCheck());
    }
}
