package com.pelvobex.southeastasia.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps the application context that PelvoBex registers its receivers on, and sends the result
 * broadcasts (a code and its extras) they listen for.
 */
public class ActionBroadcaster {
    public static final String KEY_CODE = "pelvobex_code";
    public static final String KEY_EXTRAS = "pelvobex_extras";
    private static Context context;

    public static void setContext(Context ctx) {
        // Keeps the application context, so this static field never holds an activity.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void send(String action, int code, Context ctx) {
        // An empty Bundle is sent, so receivers see non-null extras.
        send(action, code, ctx, new Bundle());
    }

    public static void send(String action, int code, Context ctx, Bundle extras) {
        Intent intent = new Intent(action);
        // Only this app's receivers get it: the extras may carry the user's token.
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(KEY_CODE, code);
        intent.putExtra(KEY_EXTRAS, extras);
        ctx.sendBroadcast(intent);
    }

    /** Id of the string resource of that name in the app's package, 0 when there is none. */
    public static int getStringId(String name) {
        // Needs setContext first, because context is null until then.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
