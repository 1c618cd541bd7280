package com.pelvobex.southeastasia.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands messages sent from background threads to a callback on the main thread. The context may be
 * null; the handler does not need it.
 */
public class MessageHandler extends Handler {
    private final MessageCallback callback;

    public interface MessageCallback {
        void onMessage(Message msg);
    }

    /**
     * The context is not used. The main looper is taken whichever thread builds the handler.
     */
    public MessageHandler(Context context, MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Always runs on the main thread. The callback is not checked for null.
        callback.onMessage(msg);
    }
}
