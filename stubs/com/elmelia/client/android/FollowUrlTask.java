// Stand-in for the iVdopia (VDO) ad network SDK's FollowUrlTask (ad service; not rebuilt): tracker URLs are not called.
package com.elmelia.client.android;

import android.os.AsyncTask;

class FollowUrlTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... urls) {
        return null;
    }
}
