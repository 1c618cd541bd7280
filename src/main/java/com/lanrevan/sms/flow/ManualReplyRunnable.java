package com.lanrevan.sms.flow;

import android.app.AlertDialog;

import com.lanrevan.data.Messages;
import com.lanrevan.data.PayOrder;

/**
 * Shows the manual-reply tip (the order's desc) on the UI thread, for a number the user typed.
 */
class ManualReplyRunnable implements Runnable {
    final PayOrder order;

    /**
     * The handler is accepted but not kept.
     */
    ManualReplyRunnable(SmsPayHandler smsPayHandler, PayOrder payOrder) {
        order = payOrder;
    }

    @Override
    public void run() {
        // order.desc is shown as is, and OK only closes the dialog.
        new AlertDialog.Builder(order.getActivity()).setMessage(order.desc)
                .setPositiveButton(Messages.get((byte) 0), null).show();
    }
}
