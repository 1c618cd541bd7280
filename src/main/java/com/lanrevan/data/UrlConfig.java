package com.lanrevan.data;

/** The payment server's endpoints; its base address is the system property npc.payment.url. */
public class UrlConfig {
    private static final String BASE = System.getProperty("npc.payment.url", "http://127.0.0.1:18490/pay");

    public static String getBaseUrl() {
        return BASE;
    }

    public static String getDefaultStatUrl() {
        return BASE + "/stat";
    }

    public static String getInitUrl() {
        return BASE + "/init";
    }

    /** Card, offline, wallet and bank charge payments: channel is "card", "offline", "wallet" or "bankcharge". */
    public static String getPayUrl(String channel) {
        return BASE + "/" + channel;
    }

    public static String getQueryUrl() {
        return BASE + "/query";
    }

    public static String getErrorUrl() {
        return BASE + "/error";
    }

    public static String getTransactionUrl() {
        return BASE + "/carrier/sms";
    }

    public static String getDcbUrl(int type) {
        return BASE + "/carrier/dcb" + type;
    }

    public static String getVerifyUrl(int type) {
        return BASE + "/carrier/verify" + type;
    }
}
