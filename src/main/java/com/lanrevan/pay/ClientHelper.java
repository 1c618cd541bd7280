package com.lanrevan.pay;

public class ClientHelper {
    /** The current time in whole hours since the epoch. */
    public static int generateSystemTime() {
        return (int) (System.currentTimeMillis() / 3600000L);
    }
}
