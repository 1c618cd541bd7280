package com.pelvobex.southeastasia.sdk.config.api;

/**
 * The platform's endpoints; its address is the system property npc.platform.url.
 */
public class ApiUrls {
    /**
     * Read once when the class loads, so setting the property later changes no URL. Without the
     * property, a local address is used.
     */
    public static final String BASE = System.getProperty("npc.platform.url", "http://127.0.0.1:18490/platform");
    public static final String GUEST_LOGIN = BASE + "/user/guest_login";
    public static final String FACEBOOK_LOGIN = BASE + "/user/facebook_login";
    public static final String CHECK_TOKEN = BASE + "/user/check_token";
    public static final String LOGOUT = BASE + "/user/logout";
    public static final String PLAYER_INFO = BASE + "/player/info";
    public static final String RECHARGE_ORDER = BASE + "/pay/order";
}
