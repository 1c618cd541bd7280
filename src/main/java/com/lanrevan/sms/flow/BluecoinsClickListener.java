package com.lanrevan.sms.flow;

import android.view.View;
import android.widget.TextView;

import com.lanrevan.data.Messages;
import com.lanrevan.data.Order;

/** A tap on the Bluecoins tip shows where the number is found. */
class BluecoinsClickListener implements View.OnClickListener {
    final TextView tip;

    /**
     * The order is accepted but not kept.
     */
    BluecoinsClickListener(TextView tip, Order order) {
        this.tip = tip;
    }

    @Override
    public void onClick(View view) {
        tip.setText(Messages.get((byte) 94));
    }
}
