package com.lanrevan.sms.flow;

import android.app.AlertDialog;
import android.view.View;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Order;
import com.lanrevan.data.PayOrder;

/** Closes the card dialog and ends the order as cancelled. */
class CancelClickListener implements View.OnClickListener {
    final Order order;
    final AlertDialog dialog;

    CancelClickListener(Order order, AlertDialog dialog) {
        this.order = order;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The dialog closes on the UI thread. The cancel then goes to the pay thread as what 14
        // with a new PayOrder built from the order.
        dialog.dismiss();
        PayManager.payHandler.notifyResult(14, ErrorCode.CANCEL, 0, new PayOrder(order));
    }
}
