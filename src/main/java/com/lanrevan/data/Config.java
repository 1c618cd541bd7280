package com.lanrevan.data;

public class Config {
    public static final String TELCO_NAME_SMARTFREN = "smartfren";

    /** The API address used until the server sends another one. */
    public static String getCacheIp() {
        return UrlConfig.getBaseUrl();
    }
}
