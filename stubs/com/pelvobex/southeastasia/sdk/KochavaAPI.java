/*
 * Stand-in for the Kochava attribution (ad) service: keeps the app GUID it is given and logs it.
 */
package com.pelvobex.southeastasia.sdk;

import android.content.Context;
import android.util.Log;

public class KochavaAPI {
    private static KochavaAPI instance;
    private String appGuid;

    public static synchronized KochavaAPI getInstance() {
        if (instance == null) instance = new KochavaAPI();
        return instance;
    }

    public void initKochava(Context context, String appGuid) {
        this.appGuid = appGuid;
        Log.i("KochavaAPI", "initKochava " + this.appGuid);
    }
}
