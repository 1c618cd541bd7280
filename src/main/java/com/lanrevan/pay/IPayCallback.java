package com.lanrevan.pay;

public interface IPayCallback {
    void onFinished(BlueMessage message);
}
