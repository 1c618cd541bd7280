package com.pelvobex.southeastasia.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;

/**
 * Passes the code and extras of each broadcast on its action to the listener.
 */
public class PelvoBexProcessReceiver extends BroadcastReceiver {
    private final String action;
    private final OnProcessListener listener;

    public PelvoBexProcessReceiver(String action, OnProcessListener listener) {
        this.action = action;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only broadcasts carrying this receiver's own action reach the listener; with a null
        // listener they are dropped.
        if (listener != null && action.equals(intent.getAction())) {
            // The code is -1 when the intent has none, and extras are null when absent. The keys
            // match those that ActionBroadcaster.send writes.
            listener.finishProcess(intent.getIntExtra(ActionBroadcaster.KEY_CODE, -1),
                    intent.getBundleExtra(ActionBroadcaster.KEY_EXTRAS));
        }
    }
}
