package com.pelvobex.southeastasia.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;

/**
 * The SDK's state: app settings, screen flags, player and server, the current login, and the last
 * logged-in user (kept in SharedPreferences).
 */
public class PelvoBexData {
    private static final String PREFS = "pelvobex_data";
    private static final String KEY_LAST_USER = "last_logined_user";
    /**
     * Created once in getInstance. All screens and SDK classes share this single instance.
     */
    private static PelvoBexData instance;

    private String package_name;
    private PelvoBexInfo appinfo;
    private boolean showLog;
    /**
     * volatile so a flag set on one thread is seen on the others. The login and user-centre
     * screens set and clear these.
     */
    private volatile boolean loginShow;
    private volatile boolean userCenterShow;
    private boolean canShowWelcomeToast;
    private boolean showLogoButon;
    private String playerId;
    private String playerName;
    private String servId;
    private String servName;
    /**
     * The login screen sets this before its token check. So isLogined is already true while a fast
     * login is still being checked.
     */
    private volatile UserInfo loginJSONResultEntity;

    public static synchronized PelvoBexData getInstance() {
        if (instance == null) instance = new PelvoBexData();
        return instance;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public PelvoBexInfo getAppinfo() {
        return appinfo;
    }

    public void setAppinfo(PelvoBexInfo appinfo) {
        this.appinfo = appinfo;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public boolean isLoginShow() {
        return loginShow;
    }

    public void setLoginShow(boolean loginShow) {
        this.loginShow = loginShow;
    }

    public boolean isUserCenterShow() {
        return userCenterShow;
    }

    public void setUserCenterShow(boolean userCenterShow) {
        this.userCenterShow = userCenterShow;
    }

    public void setCanShowWelcomeToast(boolean canShowWelcomeToast) {
        this.canShowWelcomeToast = canShowWelcomeToast;
    }

    public boolean isShowLogoButon() {
        return showLogoButon;
    }

    public void setShowLogoButon(boolean showLogoButon) {
        this.showLogoButon = showLogoButon;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getServId() {
        return servId;
    }

    public void setServId(String servId) {
        this.servId = servId;
    }

    public String getServName() {
        return servName;
    }

    public void setServName(String servName) {
        this.servName = servName;
    }

    /** The current login, or null. */
    public UserInfo getLoginJSONResultEntity() {
        return loginJSONResultEntity;
    }

    public void setLoginJSONResultEntity(UserInfo userInfo) {
        loginJSONResultEntity = userInfo;
    }

    /**
     * Logged in means only that a current UserInfo is held. Nothing here checks the token.
     */
    public boolean isLogined() {
        return loginJSONResultEntity != null;
    }

    public void clearLoginInfo() {
        loginJSONResultEntity = null;
    }

    /** The current login's facebook id, or "". */
    public String getFBid() {
        // Read into a local once, so a concurrent clear between the null check and the use cannot
        // throw.
        UserInfo user = loginJSONResultEntity;
        return user == null || user.getFacebookId() == null ? "" : user.getFacebookId();
    }

    public PelvoBexUserInfo getPelvoBexUserInfo() {
        // Read into a local once, so a concurrent clear between the null check and the use cannot
        // throw.
        UserInfo user = loginJSONResultEntity;
        return user == null ? null : new PelvoBexUserInfo(user.getUserId(), user.getToken(), user.getNickname());
    }

    private SharedPreferences prefs() {
        // ActionBroadcaster's context must be set before any of the last-user methods run.
        return ActionBroadcaster.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLastLoginedUserInfo(UserInfo userInfo) {
        // userInfo must not be null. The text from toString is what the UserInfo(String)
        // constructor reads back, so the two formats must stay in step.
        prefs().edit().putString(KEY_LAST_USER, userInfo.toString()).apply();
    }

    /** The last logged-in user, or null when none is saved. */
    public UserInfo getLastLoginedUserInfo() {
        String saved = prefs().getString(KEY_LAST_USER, null);
        return saved == null ? null : new UserInfo(saved);
    }

    public void clearLastLoginUserInfo() {
        // apply removes the key from memory at once. A read straight after returns null.
        prefs().edit().remove(KEY_LAST_USER).apply();
    }
}
