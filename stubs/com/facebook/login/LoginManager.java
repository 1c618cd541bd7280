/*
 * Stand-in for the Facebook SDK's sign-in manager. A sign-in request signs in this device's user (its
 * id is the device's ANDROID_ID, or one kept for this install when there is none) with a new token,
 * which becomes the current token, and ends, on the main thread, in the registered callback's
 * onSuccess. logOut clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /**
     * The CallbackManager is ignored; the SDK delivers the result only once the activity passes
     * its result to CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        String userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        SharedPreferences sp = activity.getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
        if (userId == null && !sp.contains("user_id")) sp.edit().putString("user_id", UUID.randomUUID().toString()).apply();
        final AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                userId == null ? sp.getString("user_id", null) : userId);
        if (cb == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                cb.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
