package com.lanrevan.sms.flow;

import com.lanrevan.data.PayOrder;
import com.lanrevan.interfaceClass.TelcoCallback;

/**
 * Takes the number read from the device (input mode 0): a number goes on by its carrier as a typed
 * one does, keeping the one-key reply; without one the user types it in the phone dialog.
 */
class PhoneCallback implements TelcoCallback {
    final SmsPayHandler owner;
    final PayOrder order;

    PhoneCallback(SmsPayHandler smsPayHandler, PayOrder payOrder) {
        owner = smsPayHandler;
        order = payOrder;
    }

    @Override
    public void onResult(int code, String msisdn) {
        if (code == 1) {
            // A number read from the device goes through the same carrier lookup as a typed one.
            new TelcoLookupCallback(owner, order).onResult(code, msisdn);
        } else {
            // A typed number means no automatic reply.
            owner.oneKeyPay = false;
            owner.requestPhoneNumber(order);
        }
    }
}
