/*
 * Stand-in for the Facebook SDK's deferred app link lookup: there is never a deferred link here.
 */
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler handler) {
        // The handler runs at once on the caller's thread; the SDK answers later on a background
        // thread.
        handler.onDeferredAppLinkDataFetched(null);
    }
}
