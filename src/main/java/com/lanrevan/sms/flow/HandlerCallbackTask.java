package com.lanrevan.sms.flow;

import com.lanrevan.sdk.payment.UiUtils;

/** Closes the progress dialog once an order has a result. */
class HandlerCallbackTask implements Runnable {
    @Override
    public void run() {
        // This does nothing visible when no progress dialog is open, because dismissProgress
        // checks for null.
        UiUtils.dismissProgress();
    }
}
