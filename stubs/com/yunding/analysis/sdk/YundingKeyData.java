/*
 * Stand-in for the key-data analytics service the KeyData SDK starts. The service is not part of
 * this project: it keeps the channel it is given, which the purchase flow reads back, and logs the
 * rest.
 */
package com.yunding.analysis.sdk;

import android.content.Context;
import android.util.Log;

public class YundingKeyData {
    private static String channel;

    public static void init(Context context, String appId, String appKey, String channelName, boolean debugMode) {
        channel = channelName;
        Log.i("YundingKeyData", "init app " + appId + " channel " + channelName + " debug " + debugMode);
    }

    public static String getChannel() {
        return channel;
    }
}
