// Stand-in for the iVdopia (VDO) ad network SDK's Elmelia helpers (ad service; not rebuilt): logs and URL macros only.
package com.elmelia.client.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class Elmelia {
    enum TrackerType {
        apl
    }

    static class VLog {
        static void x(String tag, String message) {
            Log.v(tag, message);
        }

        static void i(String tag, String message) {
            Log.i(tag, message);
        }

        static void d(String tag, String message) {
            Log.d(tag, message);
        }

        static void d(Class<?> source, String message) {
            Log.d(source.getSimpleName(), message);
        }
    }

    static Map<String, String> createFinalReplaceMap(int adId) {
        return new HashMap<String, String>();
    }

    static String replaceVars(String input, Map<String, String> replaceMap) {
        return VDOCommons.replaceVars(input, replaceMap);
    }

    static String signUrl(String url) {
        return VDOCommons.signUrl(url);
    }
}
