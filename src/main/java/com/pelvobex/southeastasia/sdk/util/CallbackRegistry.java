package com.pelvobex.southeastasia.sdk.util;

import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;

/**
 * Holds the listeners of the login screen and the user centre.
 */
public class CallbackRegistry {
    private static CallbackRegistry instance;
    private OnProcessListener loginListener;
    private OnProcessListener userCenterListener;

    /**
     * Created on first use, under the class lock.
     */
    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) instance = new CallbackRegistry();
        return instance;
    }

    /**
     * Each setter replaces the listener kept before, and null clears it. The login and user centre
     * listeners are kept apart.
     */
    public void setLoginListener(OnProcessListener l) {
        loginListener = l;
    }

    public OnProcessListener getLoginListener() {
        return loginListener;
    }

    public void setUserCenterListener(OnProcessListener l) {
        userCenterListener = l;
    }

    public OnProcessListener getUserCenterListener() {
        return userCenterListener;
    }
}
