package com.meldelix.scramble;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks for the framework screens. Requires the ACCESS_NETWORK_STATE permission.
 */
public class NetworkUtil {
    /** True when the active network is connected. */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /** True when the active network is connected or connecting. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    /** True when there is an active network, mobile or wifi. */
    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtils.isNetworkAvailable(context);
    }

    /** "3g", "wifi" or "not_reachable". */
    public static String getNetworkType(Context context) {
        return AppInfoHelper.getNetworkType(context);
    }
}
