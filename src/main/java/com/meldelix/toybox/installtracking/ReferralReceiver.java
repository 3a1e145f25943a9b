/*
 * Logs the UTM fields of an install referral broadcast as one analytics event, inside an analytics
 * session opened and closed around it.
 */
package com.meldelix.toybox.installtracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meldelix.scramble.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ReferralReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Analytics.getInstance().startSession(context);
        // The "?" prefix makes the referrer parse as a query string, so
        // "utm_source=a&utm_medium=b" gives source a and medium b; a missing extra becomes
        // "?null".
        Uri referrerUrl = Uri.parse("?" + intent.getStringExtra("referrer"));
        String utmSource = referrerUrl.getQueryParameter("utm_source");
        String utmMedium = referrerUrl.getQueryParameter("utm_medium");
        String utmCampaign = referrerUrl.getQueryParameter("utm_campaign");
        
        Map<String, String> params = new HashMap<String, String>();
        // Absent parameters join as the text "null", e.g. "a&b&null".
        params.put("referrer", utmSource + "&" + utmMedium + "&" + utmCampaign);
        Analytics.getInstance().logEvent("install_referral", params);
        Analytics.getInstance().endSession(context);
    }
}
