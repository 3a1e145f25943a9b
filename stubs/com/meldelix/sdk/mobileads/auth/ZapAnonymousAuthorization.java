// Stand-in for the vendor mobile-ads SDK (ad engine service; not rebuilt): no ad is ever filled.
package com.meldelix.sdk.mobileads.auth;

import android.content.Context;

import com.meldelix.sdk.mobileads.execution.CompletionBlock;

/** The anonymous sign-in service is not reached: every request completes with no session. */
public class ZapAnonymousAuthorization {
    private static ZapAnonymousAuthorization sharedInstance;

    public static synchronized ZapAnonymousAuthorization getSharedInstance(String appId) {
        if (sharedInstance == null) {
            sharedInstance = new ZapAnonymousAuthorization();
        }
        return sharedInstance;
    }

    public void authenticateAnonymousUser(Context context, CompletionBlock completion) {
        if (completion != null) {
            completion.onComplete(null);
        }
    }
}
