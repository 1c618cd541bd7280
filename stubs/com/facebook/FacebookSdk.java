/*
 * Stand-in for the Facebook SDK's entry class (sign-in and ad events); no Facebook service here.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static boolean initialized;
    private static String applicationId;

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
        Log.i(TAG, "sdkInitialize");
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.i(TAG, "debug " + enabled);
    }

    /**
     * Fixed text, unlike the SDK's real version string.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void setApplicationId(String id) {
        applicationId = id;
        Log.i(TAG, "applicationId " + applicationId);
    }
}
