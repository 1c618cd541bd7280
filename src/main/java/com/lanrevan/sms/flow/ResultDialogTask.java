package com.lanrevan.sms.flow;

import android.app.Activity;
import android.app.AlertDialog;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Messages;

/** Tells the user to finish the payment by bank transfer. */
class ResultDialogTask implements Runnable {
    final Activity activity;

    ResultDialogTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Builds and shows a dialog, so it must run on the UI thread. The button has no listener,
        // so pressing it only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(Messages.get((byte) 72)).setMessage(ErrorCode.getMessage(ErrorCode.BANK_TRANSFER))
                .setPositiveButton(Messages.get((byte) 0), null).show();
    }
}
