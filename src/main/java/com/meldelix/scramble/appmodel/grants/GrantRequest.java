/*
 * Sends a reward-grant request through the friends manager, refreshing the token count from the
 * server on success and re-sending failed requests after doubling delays. Retry state lives on the
 * instance, so one object follows one grant through its retries.
 */
package com.meldelix.scramble.appmodel.grants;

import com.crashlytics.android.Crashlytics;
import com.meldelix.scramble.ScrambleApplication;
import com.meldelix.scramble.ManagerRegistry;
import com.meldelix.scramble.RemoteCallback;
import com.meldelix.scramble.remoteservice.ThreadMode;
import com.meldelix.scramble.remoteservice.WFRemoteServiceErrorCode;

public class GrantRequest {
    private static final int RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 3000L;
    boolean mRetry = true;
    int mRetryCount = 0;

    public GrantRequest withRetry(boolean retry) {
        this.mRetry = retry;
        return this;
    }

    public void grantReward(final String packageId, final String throttleId) {
        // The delay is 0 on the first attempt or with retry off; otherwise it is 3000 ms doubled
        // for each earlier failure, so a count of 1 gives 3000 and a count of 2 gives 6000.
        ManagerRegistry.getFriendsManager().grantReward(ScrambleApplication.getInstance(), new RemoteCallback<String>() {
            @Override
            public void onPostExecute(int req, int total, int progress, boolean hadMoreData, boolean pullToRefresh, String data) { }

            @Override
            public void onComplete(int req, String data) {
                ManagerRegistry.getTokenManager().refreshTokenCountFromServer(null, ThreadMode.BackgroundThread, true);
            }

            @Override
            public void onError(int req, WFRemoteServiceErrorCode error, String message) {
                if (WFRemoteServiceErrorCode.PreconditionFailed == error) {
                    Crashlytics.log("GrantRequest failed to meet precondition: " + message);
                } else if (!GrantRequest.this.mRetry || ++GrantRequest.this.mRetryCount < 3) {
                    if (GrantRequest.this.mRetry) {
                        GrantRequest.this.grantReward(packageId, throttleId);
                    }
                } else {
                    Crashlytics.log("GrantRequest reached retry limit: " + message);
                }

            }
        }, mRetry && mRetryCount > 0 ? (1 << mRetryCount - 1) * RETRY_DELAY_MS : 0, ThreadMode.BackgroundThreadCallbackToUI, packageId, throttleId);
    }
}
