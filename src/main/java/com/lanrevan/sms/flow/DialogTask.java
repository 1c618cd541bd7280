package com.lanrevan.sms.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Messages;
import com.lanrevan.data.PayOrder;

/**
 * The carrier billing confirmation dialog, run on the UI thread: it shows the number; the confirm button
 * (ConfirmClickListener) sends it for the server's check, whose answer (checked) closes the dialog and
 * either bills that number or ends the order. Cancel ends the order at any time; a check answered after
 * it is dropped.
 */
class DialogTask implements Runnable, DialogInterface.OnClickListener {
    /** The task whose dialog is open. */
    static DialogTask shown;
    final DcbPayHandler handler;
    final Activity activity;
    final PayOrder order;
    AlertDialog dialog;

    DialogTask(DcbPayHandler dcbPayHandler, Activity context, PayOrder payOrder) {
        handler = dcbPayHandler;
        activity = context;
        order = payOrder;
    }

    @Override
    public void run() {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(order.getDesMsisdn());
        // The positive button's listener is set after show, because getButton gives no button
        // before the dialog is shown.
        dialog = new AlertDialog.Builder(activity).setTitle(Messages.get((byte) 103))
                .setView(input).setCancelable(false)
                .setPositiveButton(Messages.get((byte) 0), null)
                .setNegativeButton(Messages.get((byte) 100), this).show();
        handler.button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the button's own listener, so the dialog stays open during the check.
        handler.button.setOnClickListener(new ConfirmClickListener(this, input));
        // This is set last, once the dialog exists. A later task replaces it, so only the newest
        // dialog gets an answer.
        shown = this;
    }

    /** The check's status for the number checked, from any thread; nothing once the order's dialog is gone. */
    static void checked(final PayOrder order, final String msisdn, final int status) {
        // shown is read and written only on the UI thread, so a check's answer and a cancel cannot
        // interleave.
        order.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final DialogTask task = shown;
                // Orders are compared by identity. An answer for a cancelled dialog or another
                // order is dropped.
                if (task == null || task.order != order) return;
                // This is cleared before acting, so a second answer for the same order is dropped.
                shown = null;
                task.dialog.dismiss();
                if (status != ErrorCode.SUCCESS) {
                    task.handler.listener.notifyResult(14, status, 0, order);
                    return;
                }
                // The checked number replaces the one shown before billing.
                order.setDesMsisdn(msisdn);
                // Billing runs on the pay thread, not the UI thread.
                PayManager.payHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.handler.dispatchDcb(order);
                    }
                });
            }
        });
    }

    /** Cancel ends the order, also while its number is being checked. */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // This is cleared first, so a check answered after cancel finds nothing.
        shown = null;
        handler.listener.notifyResult(14, ErrorCode.CANCEL, 0, order);
    }
}
