// Stand-in for the Helpshift support SDK Domain (runs its tasks on parallel, serial and UI executors; not rebuilt).
package com.helpshift.common.domain;

import android.os.Handler;
import android.os.Looper;

import com.helpshift.common.AutoRetryFailedEventDM;
import com.helpshift.configuration.SdkConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Domain {
    private final ExecutorService parallel = Executors.newCachedThreadPool();
    private final ExecutorService serial = Executors.newSingleThreadExecutor();
    private final Handler ui = new Handler(Looper.getMainLooper());
    private final SdkConfig sdkConfig;
    private final AutoRetryFailedEventDM autoRetryFailedEventDM = new AutoRetryFailedEventDM();
    private final AnalyticsEvents analytics = new AnalyticsEvents();
    private final MessageTracker messageTracker = new MessageTracker();

    public Domain(SdkConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public AutoRetryFailedEventDM getAutoRetryFailedEventDM() {
        return autoRetryFailedEventDM;
    }

    public AnalyticsEvents getAnalytics() {
        return analytics;
    }

    public MessageTracker getMessageTracker() {
        return messageTracker;
    }

    public void runParallel(Runnable task) {
        parallel.execute(task);
    }

    public void runSerial(Runnable task) {
        serial.execute(task);
    }

    public void runOnUi(Runnable task) {
        ui.post(task);
    }
}
