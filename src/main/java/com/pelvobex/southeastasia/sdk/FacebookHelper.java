/*
 * Wraps the Facebook SDK in one process-wide helper for login and app-event logging.
 * initFacebookSdk sets the app id, initializes the SDK and activates app events on first
 * initialization, and registers a single login callback on the shared LoginManager through a
 * lazily created CallbackManager. login stores the caller's listener and either reports success at
 * once when an access token exists or starts the read-permission login flow. The host activity
 * must forward onActivityResult here so the CallbackManager can deliver that flow's outcome to the
 * stored listener. The log methods each build an AppEventsLogger for the given context and send
 * one standard or custom event.
 */
package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.util.Logger;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FacebookHelper {
    /**
     * Created by the first getInstance call and returned to every later caller, so the listener,
     * managers and permissions are shared across the app.
     */
    private static FacebookHelper instance = null;
    /**
     * Created once and then reused, so the callback registered in initFacebookSdk and the results
     * forwarded by onActivityResult go through the same object.
     */
    private CallbackManager callbackManager = null;
    private LoginManager loginManager;
    /**
     * Read permissions handed to logInWithReadPermissions; it starts as an empty list and
     * initFacebookSdk sets it to another empty list.
     */
    private List<String> permissions = Collections.emptyList();
    /**
     * Replaced on every login call and read only when a result arrives, so only the most recent
     * caller of login is told the outcome.
     */
    private FacebookLoginListener loginListener = null;
    /**
     * Each event method assigns a new logger for its own context before using it, so no value
     * carries over between calls.
     */
    private AppEventsLogger eventsLogger;

    private static final String logTag = FacebookHelper.class.getSimpleName();

    private FacebookHelper() {
    }

    public static FacebookHelper getInstance() {
        if (instance == null) {
            instance = new FacebookHelper();
        }
        return instance;
    }

    private FacebookLoginListener getLoginListener() {
        return loginListener;
    }

    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    private void logSdkVersion() {
        Log.e(logTag, "FacebookSdkVersion:" + FacebookSdk.getSdkVersion());
    }


    /**
     * Without this forwarding the login flow can finish but the registered FacebookCallback never
     * runs, and the listener is never told.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Facebook登陆回调
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

    public void login(Activity activity, FacebookLoginListener loginListener) {
        this.loginListener = loginListener;
        // An existing token counts as logged in, so no dialog is shown and the listener is told
        // synchronously, before login returns.
        if (AccessToken.getCurrentAccessToken() != null) {
            loginListener.onLoginSuccess();
        } else {
            getLoginManager().logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * A null or empty keyword logs an error line and sends nothing; otherwise the keyword is the
     * custom event name and valueToSum its value, e.g. (ctx, 9.99, "buy_gem") logs buy_gem with
     * 9.99.
     */
    public void logEventWithValue(Context context, double valueToSum, String keyword) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        if(keyword != null && !keyword.equals("")) {
            logger.logEvent(keyword,valueToSum);
        } else {
            Logger.info("keyword Error" ,"keyword is null");
        }
    }

    /**
     * Sends the standard spent-credits event with valueToSum, with content type and id as
     * parameters; unlike the keyword methods, these strings are not checked before going into the
     * Bundle.
     */
    public void logSpentCreditsWithValue(Context context, double valueToSum, String contentType, String contentId) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, valueToSum,parameters);
    }

    /**
     * Same shape as logSpentCreditsWithValue but sends the standard purchased event, with an order
     * id parameter added.
     */
    public void logPurchaseWithValue(Context context, double valueToSum, String orderId,String contentType, String contentId) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, valueToSum,parameters);
    }

    /**
     * Same keyword check as logEventWithValue; a valid keyword is sent as an event with no value.
     */
    public void logEvent(Context context, String keyword) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        if(keyword != null && !keyword.equals("")) {
            logger.logEvent(keyword);
        } else {
            Logger.info("keyword Error" ,"keyword is null");
        }
    }

    /**
     * Spent-credits event without a value to sum; only the two content parameters are attached.
     */
    public void logSpentCredits(Context context, String contentType, String contentId) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS,parameters);
    }

    /**
     * Purchased event without a value to sum; the order id and content parameters are attached.
     */
    public void logPurchase(Context context, String orderId,String contentType, String contentId) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_ORDER_ID, orderId);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, parameters);
    }

    public void initFacebookSdk(PelvoBexInfo info) {
        logSdkVersion();
        // The id is set before the initialized check, so it is applied even when the SDK was
        // already initialized.
        FacebookSdk.setApplicationId(info.getFacebookId());
        if (!FacebookSdk.isInitialized()) {
            // sdkInitialize and activateApp run only when the SDK is not yet initialized, so
            // repeated init calls do not activate the app again.
            FacebookSdk.sdkInitialize(info.getCtx());
            AppEventsLogger.activateApp(info.getCtx());
        }
        Logger.debug( logTag, "initFaceBookSdk");
        // The completion handler has no body, so the fetched deferred link data is discarded.
        AppLinkData.fetchDeferredAppLinkData(info.getCtx(), new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            }
        });

        //注册login回调
        getLoginManager().registerCallback(getCallbackManager(),
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //登陆成功
                        Logger.info( logTag, "登陆成功");
                        // The listener is looked up when the result arrives, so it is the one
                        // passed to the latest login call.
                        getLoginListener().onLoginSuccess();
                    }

                    @Override
                    public void onCancel() {
                        //登陆取消
                        Logger.info( logTag, "取消登陆");
                        // Cancellation is reported through the failure path, with the fixed
                        // message "login cancel".
                        getLoginListener().onLoginFailure("login cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        //登陆错误
                        Logger.info( logTag, "登陆出错");
                        // Errors also go to onLoginFailure, carrying the exception's string form
                        // as the message.
                        getLoginListener().onLoginFailure(error.toString());
                    }
                });

        // login then passes an empty permission list to logInWithReadPermissions.
        permissions = Arrays.asList(new String[0]);
    }

    /**
     * Returns an empty string instead of null when there is no current token, so callers can test
     * for emptiness.
     */
    public String getUserId() {
        String id;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            id = "";
        } else {
            Logger.verbose( logTag, "用户id:" + accessToken.getUserId());
            id = accessToken.getUserId();
        }
        return id;
    }

    /**
     * The id is sent as the level parameter of the standard achieved-level event.
     */
    public void logLevelAchieved(Context context, String id) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, id);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
    }

    /**
     * Once the token is cleared, the next login call starts the login flow instead of reporting
     * success at once.
     */
    public void logout() {
        getLoginManager().logOut();
    }

    /**
     * onLoginFailure receives "login cancel" when the user cancels, or the exception text on
     * error.
     */
    public interface FacebookLoginListener {
        void onLoginSuccess();

        void onLoginFailure(String message);
    }


    /**
     * The id is sent as the registration-method parameter of the standard completed-registration
     * event.
     */
    public void logRegistration(Context context, String id) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, id);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);

    }

    /**
     * The id is sent as the success parameter of the standard completed-tutorial event.
     */
    public void logTutorialCompletion(Context context, String id) {
        eventsLogger = AppEventsLogger.newLogger(context);
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_SUCCESS,id);
        eventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, parameters);
    }

}
