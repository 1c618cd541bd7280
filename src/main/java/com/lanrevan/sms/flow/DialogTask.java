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
 * The carrier billing confirmation dialog, run on the UI thread. Its first run for an order shows the
 * number; the confirm button (ConfirmClickListener) sends it for the server's check, whose success runs
 * this again for the same order: the dialog closes and the DCB request goes out with that number.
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
        if (shown != null) {
            // Also closes a dialog left by an order whose check failed.
            shown.dialog.dismiss();
            if (shown.order == order) {
                shown = null;
                order.setDesMsisdn(DcbPayHandler.inputEdit.getText().toString().trim());
                PayManager.payHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.dispatchDcb(order);
                    }
                });
                return;
            }
        }
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setText(order.getDesMsisdn());
        dialog = new AlertDialog.Builder(activity).setTitle(Messages.get((byte) 103))
                .setView(input).setCancelable(false)
                .setPositiveButton(Messages.get((byte) 0), null)
                .setNegativeButton(Messages.get((byte) 100), this).show();
        DcbPayHandler.inputEdit = input;
        handler.button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the button's own listener, so the dialog stays open during the check.
        handler.button.setOnClickListener(new ConfirmClickListener(this, input));
        shown = this;
    }

    /** Cancel ends the order, unless its number is already being checked: the check then ends it. */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (handler.button.isClickable()) {
            shown = null;
            handler.listener.notifyResult(14, ErrorCode.CANCEL, 0, order);
        }
    }
}
