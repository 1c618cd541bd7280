/*
 * Runnable holding one order that, when run, opens PayManager's card dialog for that order.
 */
package com.lanrevan.sms.flow;

import com.lanrevan.data.PayOrder;

final class OrderCallbackTask implements Runnable {
    final PayOrder order;

    OrderCallbackTask(PayOrder order) {
        this.order = order;
    }

    @Override
    public void run() {
        PayManager.showCardDialog(order);
    }
}
