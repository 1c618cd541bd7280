package com.pelvobex.southeastasia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.facebook.AccessToken;
import com.lanrevan.sdk.payment.UiUtils;
import com.pelvobex.southeastasia.sdk.FacebookHelper;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.config.api.ApiUrls;
import com.pelvobex.southeastasia.sdk.entity.ApiResult;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.net.HttpRequest;
import com.pelvobex.southeastasia.sdk.net.callback.ResponseCallback;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.pelvobex.southeastasia.sdk.util.CallbackRegistry;
import com.pelvobex.southeastasia.sdk.util.ParamsBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Login screen: guest or Facebook login against the platform; with "backcode" (fast login) the
 * last logged-in user logs in at once when its token is still live.
 */
public class PelvoBexLoginActivity extends Activity {
    private View buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays true for the life of this screen and is cleared in onDestroy.
        PelvoBexData.getInstance().setLoginShow(true);
        setContentView(UiUtils.getResId(this, "layout", "pelvobex_login"));
        buttons = findViewById(UiUtils.getResId(this, "id", "pelvobex_login_buttons"));
        findViewById(UiUtils.getResId(this, "id", "pelvobex_login_guest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_id", deviceId());
                login(ApiUrls.GUEST_LOGIN, params);
            }
        });
        findViewById(UiUtils.getResId(this, "id", "pelvobex_login_facebook")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookHelper.getInstance().login(PelvoBexLoginActivity.this, new FacebookHelper.FacebookLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("fb_id", FacebookHelper.getInstance().getUserId());
                        // Relies on the Facebook SDK holding a current token once it reports
                        // success.
                        params.put("fb_token", AccessToken.getCurrentAccessToken().getToken());
                        login(ApiUrls.FACEBOOK_LOGIN, params);
                    }

                    @Override
                    public void onLoginFailure(String message) {
                        fail(message);
                    }
                });
            }
        });

        final UserInfo last = PelvoBexData.getInstance().getLastLoginedUserInfo();
        // Fast login needs both the backcode extra and a saved user. Otherwise the buttons show at
        // once.
        if (getIntent().getBooleanExtra("backcode", false) && last != null) {
            // The buttons stay hidden while the token check runs, so no second login can start
            // meanwhile.
            buttons.setVisibility(View.GONE);
            // commonParams reads the uid of the current login, so the saved user becomes it first.
            PelvoBexData.getInstance().setLoginJSONResultEntity(last);
            new HttpRequest(ApiUrls.CHECK_TOKEN, ParamsBuilder.commonParams(last.getToken()), new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject jO) {
                    // The reply is read on the request's thread. Views are touched only inside
                    // runOnUiThread.
                    final boolean live = new ApiResult(jO).isSuccess();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (live) {
                                succeed(last);
                            } else {
                                // A rejected token and a network failure end the same way: the
                                // saved user is dropped.
                                showButtons();
                            }
                        }
                    });
                }

                @Override
                public void onFailure() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showButtons();
                        }
                    });
                }
            });
        }
    }

    /** The saved user could not log in: it is dropped and the user picks a login. */
    private void showButtons() {
        // This clears both the current login set for the check and the saved user. The next
        // fast-login launch then goes straight to the buttons.
        PelvoBexData.getInstance().clearLoginInfo();
        PelvoBexData.getInstance().clearLastLoginUserInfo();
        buttons.setVisibility(View.VISIBLE);
    }

    private void login(String url, Map<String, String> params) {
        // No token exists yet, so the common params carry none.
        new HttpRequest(url, params, ParamsBuilder.commonParams(null), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject jO) {
                final UserInfo user = new UserInfo(jO);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (user.isSuccess()) {
                            succeed(user);
                        } else {
                            fail(user.getDescription());
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fail(getString(ActionBroadcaster.getStringId("pelvobex_login_fail")));
                    }
                });
            }
        });
    }

    /**
     * The user becomes the current login first, then the saved user for the next fast login. The
     * listener gets code 0 with uid and token.
     */
    private void succeed(UserInfo user) {
        PelvoBexData.getInstance().setLoginJSONResultEntity(user);
        PelvoBexData.getInstance().setLastLoginedUserInfo(user);
        Bundle extras = new Bundle();
        extras.putString("uid", user.getUserId());
        extras.putString("token", user.getToken());
        answer(0, extras);
    }

    /**
     * Every failed or cancelled login answers code 3, with the message under ERROR_MESSAGE.
     */
    private void fail(String message) {
        Bundle extras = new Bundle();
        extras.putString(PelvoBex.ERROR_MESSAGE, message);
        answer(3, extras);
    }

    /** Answers the login listener once and closes the screen. */
    private void answer(int code, Bundle extras) {
        // A second answer is dropped, for example a network reply arriving after back was pressed.
        if (isFinishing()) return;
        OnProcessListener l = CallbackRegistry.getInstance().getLoginListener();
        // With no listener registered, the answer is lost but the screen still closes.
        if (l != null) l.finishProcess(code, extras);
        finish();
    }

    /** ANDROID_ID, or a UUID kept for this install when the device has none. */
    private String deviceId() {
        // ANDROID_ID can be null.
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null) return id;
        SharedPreferences sp = getSharedPreferences("pelvobex_device", MODE_PRIVATE);
        // apply writes to disk later, but the in-memory prefs hold the value at once, so the next
        // line reads it back. Clearing app data gives a new UUID.
        if (!sp.contains("device_id")) sp.edit().putString("device_id", UUID.randomUUID().toString()).apply();
        return sp.getString("device_id", null);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a failed login (code 3) with the cancel message.
        fail(getString(ActionBroadcaster.getStringId("pelvobex_login_cancel")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result comes back through this activity and must be forwarded.
        FacebookHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelvoBexData.getInstance().setLoginShow(false);
    }
}
