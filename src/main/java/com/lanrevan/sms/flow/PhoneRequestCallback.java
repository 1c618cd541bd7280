package com.lanrevan.sms.flow;

import com.lanrevan.data.PayOrder;
import com.lanrevan.interfaceClass.TelcoCallback;

/**
 * Takes the number read from the device for carrier billing; without one the user types it in the
 * verify dialog.
 */
class PhoneRequestCallback implements TelcoCallback {
    final DcbPayHandler owner;
    final PayOrder order;

    PhoneRequestCallback(DcbPayHandler dcbPayHandler, PayOrder payOrder) {
        owner = dcbPayHandler;
        order = payOrder;
    }

    @Override
    public void onResult(int code, String msisdn) {
        if (code == 1) {
            // A number read from the device goes straight to startVerifyThread, just as a typed
            // one does.
            owner.startVerifyThread(order, msisdn);
        } else {
            owner.requestPhoneByDialog(order);
        }
    }
}
