/*
 * Runnable that delivers one payment result. It shows the result dialog on the given activity if
 * PayManager says the message needs one. It then hands the message to PayManager.payCallback when
 * that callback is set.
 */
package com.lanrevan.sms.flow;

import android.app.Activity;

import com.lanrevan.pay.BlueMessage;

final class ResultNotifier implements Runnable {
    final BlueMessage message;
    final Activity activity;

    ResultNotifier(BlueMessage blueMessage, Activity activity) {
        message = blueMessage;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (PayManager.showsResultDialog(message)) {
            PayManager.showResultDialog(activity, message);
        }
        if (PayManager.payCallback != null) {
            PayManager.payCallback.onFinished(message);
        }
    }
}
