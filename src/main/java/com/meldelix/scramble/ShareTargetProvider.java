/*
 * Base for share target sources. Subclasses build the share intent and adjust it for each chosen
 * target. sortTargets sorts the given list in place with ResolveInfoComparator, using the
 * application's package manager for labels.
 */
package com.meldelix.scramble;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.List;

public abstract class ShareTargetProvider {
    public abstract Intent createIntent();
    public abstract void configureIntent(Intent intent, ResolveInfo resolveInfo);

    public void sortTargets(List<ResolveInfo> availableTargets) {
        Collections.sort(availableTargets, new ResolveInfoComparator(ScrambleApplication.getInstance().getApplicationContext().getPackageManager()));
    }
}
