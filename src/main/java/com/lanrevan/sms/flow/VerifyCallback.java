package com.lanrevan.sms.flow;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.interfaceClass.TelcoCallback;

/**
 * Takes the number confirmed in the verify dialog (smartfren) and creates the transaction with it.
 */
class VerifyCallback implements TelcoCallback {
    final SmsPayHandler owner;
    final PayOrder order;

    VerifyCallback(SmsPayHandler smsPayHandler, PayOrder payOrder) {
        owner = smsPayHandler;
        order = payOrder;
    }

    @Override
    public void onResult(int code, String msisdn) {
        // Only code 1 counts as confirmed. Any other code reports result 14 with ERROR_NO_PHONE,
        // and no transaction is created.
        if (code == 1) {
            order.setDesMsisdn(msisdn);
            owner.submitOrder(order, msisdn);
        } else {
            owner.listener.notifyResult(14, ErrorCode.ERROR_NO_PHONE, 0, order);
        }
    }
}
