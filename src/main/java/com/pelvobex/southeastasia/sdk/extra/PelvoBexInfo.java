package com.pelvobex.southeastasia.sdk.extra;

import android.content.Context;

/**
 * The game's settings handed to PelvoBex.init.
 */
public class PelvoBexInfo {
    /**
     * Stored as passed in, not narrowed to the application context the way
     * ActionBroadcaster.setContext does.
     */
    private Context ctx;
    /**
     * Unset strings stay null; ParamsBuilder sends a null app id as an empty string.
     */
    private String appId;
    private String appKey;
    /**
     * Int fields left unset read as 0.
     */
    private int language;
    private String base64EncodedPublicKey;
    private String appGuid;
    private String facebookId;
    private int screenOrientation;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getBase64EncodedPublicKey() {
        return base64EncodedPublicKey;
    }

    public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public void setAppGuid(String appGuid) {
        this.appGuid = appGuid;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /** One of PelvoBex.SCREEN_ORIENTATION_*. */
    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * The test expects 1 to put the LanreVan screens in landscape and 4 in portrait.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
