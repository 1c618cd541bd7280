package com.lanrevan.sms.flow;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.data.Messages;
import com.lanrevan.data.Order;

/**
 * Confirm button of the card dialog: takes the card number (and serial) from the inputs the card
 * type shows, and sends the order on as a card payment. A missing input is named in the tip line.
 */
class CardConfirmClickListener implements View.OnClickListener {
    final Order order;
    final EditText serialFirst, serialSecond, serialThird, serialFourth;
    final EditText payEdit, serialNoEdit, unipinFirst, unipinLast;
    final TextView payTip;
    final AlertDialog dialog;

    /**
     * logIv and activity are accepted but not kept.
     */
    CardConfirmClickListener(Order order, EditText serialFirst, EditText serialSecond, EditText serialThird,
                             EditText serialFourth, EditText payEdit, EditText serialNoEdit, EditText unipinFirst,
                             EditText unipinLast, TextView payTip, ImageView logIv, Activity activity,
                             AlertDialog dialog) {
        this.order = order;
        this.serialFirst = serialFirst;
        this.serialSecond = serialSecond;
        this.serialThird = serialThird;
        this.serialFourth = serialFourth;
        this.payEdit = payEdit;
        this.serialNoEdit = serialNoEdit;
        this.unipinFirst = unipinFirst;
        this.unipinLast = unipinLast;
        this.payTip = payTip;
        this.dialog = dialog;
    }

    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        String card;
        String serial = "";
        // Single-input mode needs only the card number, and the serial stays empty.
        if (PayManager.singleInput) {
            card = text(payEdit);
        } else if ("unipin".equals(order.getCPPayType())) {
            // The split inputs are trimmed and joined in order, so "12" and "34" give "1234".
            card = text(unipinFirst) + text(unipinLast);
            serial = text(serialFirst) + text(serialSecond) + text(serialThird) + text(serialFourth);
        } else {
            card = text(payEdit);
            serial = text(serialNoEdit);
        }
        // The card number is checked first, so with both missing the tip names the card. The
        // dialog stays open until both are filled.
        if (card.length() == 0 || (!PayManager.singleInput && serial.length() == 0)) {
            payTip.setVisibility(View.VISIBLE);
            payTip.setText(Messages.get(card.length() == 0 ? (byte) 33 : (byte) 63));
            return;
        }
        // The card and serial are set on the order before the dialog closes and the order is
        // passed on.
        order.setCard(card);
        order.setSerial(serial);
        dialog.dismiss();
        PayManager.preparePayment(3, 0, order);
    }
}
