/*
 * Compares the SDK version announced in a server response with the current version. It logs a
 * public error-level message and returns true only when the announced version is newer.
 */
package com.zalvebex.api.handlers;

import com.zalvebex.api.Response;
import com.zalvebex.api.ResponseHandler;
import com.zalvebex.data.APIVersion;
import com.zalvebex.log.FuseLog;

public class UpdateAvailableHandler implements ResponseHandler {
    private final APIVersion mCurrentVersion;

    public UpdateAvailableHandler(APIVersion currentVersion) {
        this.mCurrentVersion = currentVersion;
    }

    @Override
    public boolean handleResponse(Response response) {
        boolean updated = false;
        if (response.latestVersion != null)
            if (response.latestVersion.compareTo(mCurrentVersion) > 0) {
                FuseLog.public_e("FuseSDK", "A newer version of the SDK is available (" + response.latestVersion.toString() + ")");
                updated = true;
            }

        return updated;
    }


    @Override
    public void onPostHandle(Response response) {

    }
}
