package com.lanrevan.interfaceClass;

public interface BlueInitCallback {
    /** code "200" when the SDK is ready; any other code when it is not. */
    void initComplete(String code, String msg);
}
