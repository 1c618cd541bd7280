package com.lanrevan.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Messages;
import com.lanrevan.data.PayOrder;
import com.lanrevan.interfaceClass.ResultListener;
import com.lanrevan.interfaceClass.TelcoCallback;
import com.lanrevan.sms.flow.PayManager;

/**
 * The number dialogs of the SMS and carrier billing flows.
 */
public class SimUtils {

    /**
     * Asks the user to confirm or type the paying number: OK answers the callback (code 1 with the
     * number, 0 when it is empty); cancel ends the order through the listener.
     */
    public static void showVerifyDialog(Activity activity, PayOrder order, ResultListener listener,
                                        String msisdn, TelcoCallback callback) {
        // With an order and a listener, cancel ends that order and the callback is never answered.
        UiUtils.runOnUi(new NumberDialog(activity, Messages.get((byte) 102), msisdn, callback,
                order, listener));
    }

    /** UiUtils.showPhoneDialog: here cancel answers the callback with code 0. */
    static void showPhoneDialog(Activity activity, String msisdn, TelcoCallback callback) {
        UiUtils.runOnUi(new NumberDialog(activity, Messages.get((byte) 101), msisdn, callback,
                null, null));
    }

    /**
     * There is one instance per dialog. It is both the task run on the main thread and the
     * listener of both buttons.
     */
    private static class NumberDialog implements Runnable, DialogInterface.OnClickListener {
        final Activity activity;
        final String title;
        final String msisdn;
        final TelcoCallback callback;
        final PayOrder order;
        final ResultListener listener;
        /**
         * This is set only in run, so onClick can rely on it once the dialog is shown.
         */
        EditText input;

        NumberDialog(Activity activity, String title, String msisdn, TelcoCallback callback,
                     PayOrder order, ResultListener listener) {
            this.activity = activity;
            this.title = title;
            this.msisdn = msisdn;
            this.callback = callback;
            this.order = order;
            this.listener = listener;
        }

        @Override
        public void run() {
            input = new EditText(activity);
            input.setInputType(InputType.TYPE_CLASS_PHONE);
            input.setText(msisdn);
            new AlertDialog.Builder(activity).setTitle(title).setView(input).setCancelable(false)
                    .setPositiveButton(Messages.get((byte) 0), this)
                    .setNegativeButton(Messages.get((byte) 100), this).show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final boolean ok = which == DialogInterface.BUTTON_POSITIVE;
            // Only the verify dialog has a listener. The phone dialog's cancel falls through and
            // answers code 0.
            if (!ok && listener != null) {
                listener.notifyResult(14, ErrorCode.CANCEL, 0, order);
                return;
            }
            // The text is read here on the main thread, so the pay thread only gets the string.
            final String number = input.getText().toString().trim();
            // The flows go on with network calls, so the answer goes to the pay thread.
            PayManager.payHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Cancel or an empty number gives code 0. The trimmed number is passed either
                    // way.
                    callback.onResult(ok && number.length() > 0 ? 1 : 0, number);
                }
            });
        }
    }
}
