package com.lanrevan.interfaceClass;

public interface TelcoCallback {
    /** code 1 with the number, any other code when there is none. */
    void onResult(int code, String msisdn);
}
