package com.pelvobex.southeastasia.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;

/**
 * The privacy policy: agreeing opens the login screen, declining answers code 3.
 */
public class PrivacyPolicyManager {
    private static PrivacyPolicyManager instance;

    public static PrivacyPolicyManager getInstance() {
        if (instance == null) instance = new PrivacyPolicyManager();
        return instance;
    }

    /**
     * Must be called on the UI thread.
     */
    public void show(final Context ctx, final boolean isFastLogin, final OnProcessListener cb) {
        // Not cancelable, so the user has to pick. Agree passes the same flag and listener to
        // openLoginCenter. Decline answers 3 without opening login.
        new AlertDialog.Builder(ctx)
                .setTitle(ActionBroadcaster.getStringId("pelvobex_privacy_title"))
                .setMessage(ActionBroadcaster.getStringId("pelvobex_privacy_text"))
                .setCancelable(false)
                .setPositiveButton(ActionBroadcaster.getStringId("pelvobex_privacy_agree"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PelvoBex.getInstance().openLoginCenter(ctx, isFastLogin, cb);
                    }
                })
                .setNegativeButton(ActionBroadcaster.getStringId("pelvobex_privacy_decline"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extras = new Bundle();
                        extras.putString(PelvoBex.ERROR_MESSAGE, ctx.getString(ActionBroadcaster.getStringId("pelvobex_privacy_declined")));
                        cb.finishProcess(3, extras);
                    }
                })
                .show();
    }
}
