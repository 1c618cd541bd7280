package com.lanrevan.sms.flow;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.sdk.exception.BlueException;

import org.json.JSONObject;

/** Reads the payment server's JSON answers. */
public class JsonParser {
    public static SmsResponse parse(String body) throws BlueException {
        try {
            return new SmsResponse(new JSONObject(body));
        } catch (Exception e) {
            // Any failure, from JSON parsing or from SmsResponse, becomes SERVER_ERROR with the
            // raw body in the message.
            throw new BlueException(ErrorCode.SERVER_ERROR, "bad answer from the server: " + body);
        }
    }
}
