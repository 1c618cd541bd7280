package com.lanrevan.sms.flow;

import com.lanrevan.data.PayOrder;
import com.lanrevan.sdk.payment.SoundPlayer;

/**
 * Starts the check of a carrier billing number: readies the confirm button's click sound off the UI
 * thread, then opens the confirmation dialog (DialogTask) with the number.
 */
class VerifyStartTask implements Runnable {
    final DcbPayHandler owner;
    final PayOrder order;
    final String msisdn;

    VerifyStartTask(DcbPayHandler dcbPayHandler, PayOrder payOrder, String phone) {
        owner = dcbPayHandler;
        order = payOrder;
        msisdn = phone;
    }

    @Override
    public void run() {
        // The sound player lives in a static field and is created once. Later runs reuse it.
        if (DcbPayHandler.clickSound == null) {
            DcbPayHandler.clickSound = new SoundPlayer();
        }
        // The number must be on the order before runOnUi, which receives only the order.
        order.setDesMsisdn(msisdn);
        owner.runOnUi(order.getActivity(), order);
    }
}
