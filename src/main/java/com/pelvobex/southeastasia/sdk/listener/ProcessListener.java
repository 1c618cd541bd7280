package com.pelvobex.southeastasia.sdk.listener;

/**
 * Holds the listener of the recharge screen.
 */
public class ProcessListener {
    private static ProcessListener instance;
    private OnProcessListener onProcessListener;

    /**
     * Created on first use; the class lock keeps two threads from making two instances.
     */
    public static synchronized ProcessListener getInstance() {
        if (instance == null) instance = new ProcessListener();
        return instance;
    }

    /**
     * One listener at a time: a new one replaces the old, and null clears it.
     */
    public void setOnProcessListener(OnProcessListener l) {
        onProcessListener = l;
    }

    public OnProcessListener getOnProcessListener() {
        return onProcessListener;
    }
}
