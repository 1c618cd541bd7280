package com.lanrevan.sdk.payment;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {
    /**
     * Keys and values are taken as the map holds them, and callers sign the resulting text.
     */
    public static JSONObject toJson(Map map) {
        return new JSONObject(map);
    }
}
