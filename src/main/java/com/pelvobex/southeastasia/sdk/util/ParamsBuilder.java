package com.pelvobex.southeastasia.sdk.util;

import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters for the platform.
 */
public class ParamsBuilder {

    /** The app id, the current login's uid and token (the given token when not null), the package name. */
    public static Map<String, String> commonParams(String token) {
        PelvoBexData data = PelvoBexData.getInstance();
        PelvoBexInfo info = data.getAppinfo();
        UserInfo user = data.getLoginJSONResultEntity();
        Map<String, String> params = new HashMap<String, String>();
        // Missing info or missing values become empty strings, so every common key is always
        // present.
        params.put("appid", info == null ? "" : orEmpty(info.getAppId()));
        params.put("uid", user == null ? "" : orEmpty(user.getUserId()));
        // A given token wins even when it is empty; only null falls back to the login's token.
        params.put("token", token != null ? token : user == null ? "" : orEmpty(user.getToken()));
        params.put("package_name", orEmpty(data.getPackage_name()));
        return params;
    }

    /**
     * Null values are kept in the map; HttpRequest sends them as empty strings.
     */
    public static Map<String, String> playerInfoParams(String playerId, String playerName, String serverId, String serverName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("player_id", playerId);
        params.put("player_name", playerName);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        return params;
    }

    public static Map<String, String> logoutParams(String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        return params;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
