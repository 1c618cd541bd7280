package com.pelvobex.southeastasia.sdk.net.callback;

import org.json.JSONObject;

/**
 * Answer of an HttpRequest, called on its background thread.
 */
public interface ResponseCallback {
    /**
     * Runs off the main thread, so UI work has to be posted, for example through MessageHandler.
     */
    void onSuccess(JSONObject jO);

    void onFailure();
}
