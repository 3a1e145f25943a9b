package com.rentavik.lib.component.activitylauncher;

import android.content.Intent;

/**
 * An adaptor whose ad opens in an activity of its own.
 */
public interface IActivityLauncherSource {
    void beforeLaunch();

    Intent getIntent();

    boolean isAllowedToLaunch();

    void onFailToLaunch(String reason);

    void onSuccesToLaunch();

    void onActivityNotFound(String reason);
}
