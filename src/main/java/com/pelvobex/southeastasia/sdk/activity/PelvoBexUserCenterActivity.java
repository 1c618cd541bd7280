package com.pelvobex.southeastasia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrevan.sdk.payment.UiUtils;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.pelvobex.southeastasia.sdk.util.CallbackRegistry;

/**
 * User centre: shows the current user; log out, or switch account (log out, then the login
 * screen).
 */
public class PelvoBexUserCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays true for the life of this screen and is cleared in onDestroy.
        PelvoBexData.getInstance().setUserCenterShow(true);
        setContentView(UiUtils.getResId(this, "layout", "pelvobex_user_center"));
        UserInfo user = PelvoBexData.getInstance().getLoginJSONResultEntity();
        // With no current login, the user line keeps the text from the layout.
        if (user != null) {
            ((TextView) findViewById(UiUtils.getResId(this, "id", "pelvobex_uc_user"))).setText(
                    getString(ActionBroadcaster.getStringId("pelvobex_uc_user"), user.getNickname(), user.getUserId()));
        }
        findViewById(UiUtils.getResId(this, "id", "pelvobex_uc_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(false);
            }
        });
        findViewById(UiUtils.getResId(this, "id", "pelvobex_uc_switch")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout(true);
            }
        });
    }

    /** Logs out; the user-centre listener hears loginOut's answer (6), then the screen closes. */
    private void logout(final boolean switchAccount) {
        PelvoBex.getInstance().loginOut(this, new OnProcessListener() {
            @Override
            public void finishProcess(int code, Bundle extras) {
                // The listener gets loginOut's code and extras unchanged. With no listener, the
                // answer is dropped but logout still goes on.
                OnProcessListener l = CallbackRegistry.getInstance().getUserCenterListener();
                if (l != null) l.finishProcess(code, extras);
                if (switchAccount) {
                    // The login screen gets this screen's backcode extra and the login listener
                    // already registered.
                    PelvoBex.getInstance().openLoginCenter(PelvoBexUserCenterActivity.this,
                            getIntent().getBooleanExtra("backcode", false), CallbackRegistry.getInstance().getLoginListener());
                }
                // Closes in both cases, after the listener and any login screen have been started.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PelvoBexData.getInstance().setUserCenterShow(false);
    }
}
