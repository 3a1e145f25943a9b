package com.zalvebex.mraid.internal;

import com.zalvebex.log.FuseLog;

/**
 * All output goes under the single "MRAID" tag.
 */
public class MRAIDLog {
	private static final String TAG = "MRAID";
	
	public static void d(String message) {
		FuseLog.d(TAG, message);
	}
	
	public static void e(String message)  {
		FuseLog.e(TAG, message);
	}
	
	public static void i(String message)  {
        FuseLog.i(TAG, message);
	}
	
	public static void v(String message)  {
		FuseLog.v(TAG, message);
	}
	
	public static void w(String message)  {
        FuseLog.w(TAG, message);
	}

    /**
     * The caller's tag is folded into the text, so d("Bridge", "ready") logs "[Bridge] ready"
     * under "MRAID".
     */
    public static void d(String tag, String message) {
        FuseLog.d(TAG, "[" + tag + "] " + message);
    }

    public static void e(String tag, String message)  {
        FuseLog.e(TAG, "[" + tag + "] " + message);
    }

    public static void i(String tag, String message)  {
        FuseLog.i(TAG, "[" + tag + "] " + message);
    }

    public static void v(String tag, String message)  {
        FuseLog.v(TAG, "[" + tag + "] " + message);
    }

    public static void w(String tag, String message)  {
        FuseLog.w(TAG, "[" + tag + "] " + message);
    }

}
