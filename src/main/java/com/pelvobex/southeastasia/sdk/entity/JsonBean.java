package com.pelvobex.southeastasia.sdk.entity;

import org.json.JSONObject;

/**
 * Base of the objects that the platform's JSON replies are read into and written from.
 */
public abstract class JsonBean {
    public abstract JSONObject toJson();

    /**
     * Fills this object from a platform reply.
     */
    public abstract void fromJson(JSONObject jsonObject);
}
