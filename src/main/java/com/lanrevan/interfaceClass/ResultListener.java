package com.lanrevan.interfaceClass;

import com.lanrevan.data.PayOrder;

public interface ResultListener {
    void notifyResult(int what, int code, int arg, PayOrder order);
}
