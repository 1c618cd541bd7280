package com.pelvobex.southeastasia.sdk.util;

import android.util.Log;

import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;

/**
 * The SDK's log; quiet unless PelvoBex.setShowLog(true).
 */
public class Logger {
    /**
     * The flag is read on every call, so turning the log on or off takes effect at once.
     */
    private static boolean on() {
        return PelvoBexData.getInstance().isShowLog();
    }

    public static void debug(String tag, String msg) {
        if (on()) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (on()) Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (on()) Log.e(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (on()) Log.v(tag, msg);
    }
}
