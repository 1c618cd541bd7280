package com.lanrevan.sms.flow;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.sdk.exception.BlueException;

import org.json.JSONException;
import org.json.JSONObject;

/** One answer of the payment server; a missing or mistyped field throws. */
public class SmsResponse {
    private final JSONObject json;

    SmsResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * A missing or null key becomes a BlueException with SERVER_ERROR. org.json returns a
     * non-string value as its text rather than failing.
     */
    public String getString(String key) throws BlueException {
        try {
            return json.getString(key);
        } catch (JSONException e) {
            throw new BlueException(ErrorCode.SERVER_ERROR, e.getMessage());
        }
    }

    /**
     * A numeric string or a double is coerced and truncated, so 3.9 gives 3. Anything else throws
     * SERVER_ERROR.
     */
    public int getInt(String key) throws BlueException {
        try {
            return json.getInt(key);
        } catch (JSONException e) {
            throw new BlueException(ErrorCode.SERVER_ERROR, e.getMessage());
        }
    }
}
