package com.lanrevan.sms.flow;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.interfaceClass.TelcoCallback;

/**
 * Takes the number typed in the verify dialog for carrier billing; none ends the order.
 */
class DcbRequestCallback implements TelcoCallback {
    final DcbPayHandler owner;
    final PayOrder order;

    DcbRequestCallback(DcbPayHandler dcbPayHandler, PayOrder payOrder) {
        owner = dcbPayHandler;
        order = payOrder;
    }

    @Override
    public void onResult(int code, String msisdn) {
        // Code 0 comes only from an empty number, since cancel in the verify dialog ends the order
        // itself.
        if (code == 1) {
            owner.startVerifyThread(order, msisdn);
        } else {
            owner.listener.notifyResult(14, ErrorCode.ERROR_NO_PHONE, 0, order);
        }
    }
}
