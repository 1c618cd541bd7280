/*
 * Static helpers for the menu: one stops PelvoBexMenuService by explicit intent, and the other
 * broadcasts a close request whose action is this app's package name plus a fixed suffix, carrying
 * the caller's flag.
 */
package com.pelvobex.southeastasia.sdk;

import android.content.Context;
import android.content.Intent;

import com.pelvobex.southeastasia.sdk.service.PelvoBexMenuService;
import com.pelvobex.southeastasia.sdk.util.Logger;

public class MenuServiceHelper {
    public static final String menuLogTag = MenuServiceHelper.class.getSimpleName();

    public static void stopMenuService(Context context) {
        Logger.info( menuLogTag, "stopService............");
        Intent intent = new Intent();
        intent.setClass(context, PelvoBexMenuService.class);
        context.stopService(intent);
    }

    public static void closeMenuActivity(Context context, String closeFlag) {
        sendCloseActivityBroadcast(context, closeFlag);
    }

    private static void sendCloseActivityBroadcast(Context context, String closeFlag) {
        // The package-name prefix makes the action specific to this app, so a receiver must
        // register for this exact string; it finds the flag under the APPAAME_CLOSEFLAG extra.
        Intent intent = new Intent(PelvoBex.getPackageName() + "_APPAAME_ACTION_CLOSEACTIVITY_MENU");
        intent.putExtra("APPAAME_CLOSEFLAG", closeFlag);
        context.sendBroadcast(intent);
    }
}
