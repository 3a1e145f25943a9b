/*
 * Chooses an integer based on the current connection: the Wi-Fi value on Wi-Fi, a multiple or
 * fraction of the base on some mobile network types, and the base otherwise. The network is
 * queried on each getAdjustedValue call, and nothing is cached.
 */
package com.meldelix.scramble;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkScaledValue {
    private final int baseValue;
    private final int wifiValue;
    private final Context context;

    public NetworkScaledValue(int baseValue, int wifiDefaultValue, Context context) {
        this.baseValue = baseValue;
        this.wifiValue = wifiDefaultValue;
        this.context = context;
    }

    public int getAdjustedValue() {
        // Base is returned when there is no active network, for connection types other than Wi-Fi
        // and mobile, and for mobile types not listed below.
        int value = baseValue;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when no network is connected.
        if (null != activeNetwork) {
            switch (activeNetwork.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    // The Wi-Fi value is used as given and does not depend on the base.
                    value = wifiValue;
                    break;

                case ConnectivityManager.TYPE_MOBILE: {
                    int mobileNetworkType = telManager.getNetworkType();
                    switch (mobileNetworkType) {
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            // LTE and HSPA+ both get four times the base, e.g. base 10 gives 40.
                            value = baseValue * 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            value = baseValue * 4;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            // GPRS and EDGE halve the base with integer division, e.g. base 5
                            // gives 2.
                            value = baseValue / 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            value = baseValue / 2;
                            break;
                    }
                    break;
                }
            }
        }

        return value;
    }
}
