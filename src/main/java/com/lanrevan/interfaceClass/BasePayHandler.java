package com.lanrevan.interfaceClass;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.payment.UiUtils;
import com.lanrevan.sms.flow.JsonParser;
import com.lanrevan.sms.flow.PayManager;

/** A pay channel's handler; handleResponse ends the order with the status the server answered. */
public abstract class BasePayHandler {
    public abstract void onStart(PayOrder order);

    public abstract void startPay(PayOrder order);

    public abstract void startPayAgain(PayOrder order);

    /** Returns the code the order was ended with. */
    public int handleResponse(HttpResponse response, PayOrder order) throws BlueException {
        UiUtils.dismissProgress();
        int code;
        if (response.getCode() == ErrorCode.SUCCESS) {
            code = JsonParser.parse(response.getBody()).getInt("status");
        } else {
            code = ErrorCode.REQUEST_ERROR;
            order.desc = "HTTP error " + response.getCode();
        }
        PayManager.payHandler.notifyResult(14, code, 0, order);
        return code;
    }
}
