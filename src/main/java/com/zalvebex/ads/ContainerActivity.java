/*
 * Hosts the ad display request stored in AdDisplayRequest.activeAdDisplayRequest for as long as
 * the activity lives. The activity finishes itself if no request is active when it is created, and
 * hands itself to the request on every resume. It clears the static reference and tells the
 * request the container is gone only when it is really finishing.
 */
package com.zalvebex.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;

/**
 * Full-screen host of the active ad display request: shows its pre-roll, the ad and its
 * post-roll, and ends the request when it goes away.
 */
public class ContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The colour is applied only when the extra is present, so the default of 0 is never used
        // as a background.
        if (intent != null && intent.hasExtra("background_color")) {
            getWindow().setBackgroundDrawable(new ColorDrawable(intent.getIntExtra("background_color", 0)));
        }
        if (AdDisplayRequest.activeAdDisplayRequest == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdDisplayRequest request = AdDisplayRequest.activeAdDisplayRequest;
        if (request != null) {
            request.onContainerActivityResumed(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdDisplayRequest request = AdDisplayRequest.activeAdDisplayRequest;
        // The isFinishing check keeps a destroy caused by a configuration change from ending the
        // request. The static field is cleared before onContainerDestroyed, so the request is no
        // longer active while it handles its own end.
        if (request != null && isFinishing()) {
            AdDisplayRequest.activeAdDisplayRequest = null;
            request.onContainerDestroyed();
        }
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
