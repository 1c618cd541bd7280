package com.scx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.lib.sdk.pelvobex_oversea.PelvobexOverseaAccount;
import com.mivevo.npc.AppTestBase;
import com.mivevo.npc.R;
import com.mivevo.npc.UnityPlayerActivity;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;
import java.util.Map;

import standin.GameServerStandIn;
import standin.PlatformStandIn;

public class FrameworkTest extends AppTestBase {

    /** An analysis SDK that writes down each hook it gets. */
    static class Recorder extends GameAnalysisSDK {
        /**
         * Holds the hooks in the order received, each followed by a space.
         */
        final StringBuilder calls = new StringBuilder();

        void add(Object call) { calls.append(call).append(' '); }
        @Override public void onCreate(Bundle b, Activity a) { add("create"); }
        @Override public void onStart(Activity a) { add("start"); }
        @Override public void onRestart(Activity a) { add("restart"); }
        @Override public void onResume(Activity a) { add("resume"); }
        @Override public void onPause(Activity a) { add("pause"); }
        @Override public void onStop(Activity a) { add("stop"); }
        @Override public void onDestroy(Activity a) { add("destroy"); }
        @Override public void finish(Activity a) { add("finish"); }
        @Override public void onNewIntent(Intent i) { add(i.getAction()); }
        @Override public void onWindowFocusChanged(boolean f, Activity a) { add("focus " + f); }
        @Override public void onActivityResult(int req, int res, Intent d, Activity a) { add("result " + req); }
        @Override public void commitInMainThread() {
            // Records the login fields as they stand when the commit runs on the main thread.
            add("login " + isLoginAnalysis() + " " + m_accountId + " " + m_accountName + " " + m_server + " " + m_serverName);
        }
    }

    private static Recorder recorder() {
        // SDKCenter keeps its SDKs across tests, so the recorder is added only once.
        if (!SDKCenter.hasThisSDK(Recorder.class.getName())) SDKCenter.addGameAnalysisSDK(new Recorder());
        // Assumes the recorder is the last SDK registered; its calls are reset for each test.
        Recorder recorder = (Recorder) SDKCenter.sdks().get(SDKCenter.sdks().size() - 1);
        recorder.calls.setLength(0);
        return recorder;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void startRegistersEachSdkOnceAndInitsPelvoBex() {
        assertTrue(SDKCenter.account() instanceof PelvobexOverseaAccount);
        // Building a second game activity must not register the SDKs again.
        UnityPlayerActivity again = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String names = "";
        // The recorder is left out because whether it is present depends on which tests ran first.
        for (BaseSDK sdk : SDKCenter.sdks()) if (!(sdk instanceof Recorder)) names += sdk.getClass().getSimpleName() + " ";
        assertEquals("PelvobexOverseaAccount PelvobexOverseaPurchase PelvobexOverseaAnalysis KeyData Appsflyer LocalPush ", names);
        View content = ((ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertTrue(logged("appframe_oversea", "PelvoBex init: 39"));
        PelvoBexInfo info = PelvoBexData.getInstance().getAppinfo();
        // The PelvoBex info now points at the newest activity.
        assertEquals(again, info.getCtx());
        assertEquals(again.getString(R.string.npc_app_id) + again.getString(R.string.npc_app_key)
                + again.getString(R.string.npc_facebook_id) + again.getString(R.string.npc_google_endcode_id)
                + PelvoBex.SCREEN_ORIENTATION_PORTRAIT + PelvoBex.IDS_ENGLISH, info.getAppId() + info.getAppKey()
                + info.getFacebookId() + info.getBase64EncodedPublicKey() + info.getScreenOrientation() + info.getLanguage());
    }

    @Test
    public void activityEventsReachTheSdks() {
        Recorder recorder = recorder();
        // A fresh activity, so the recorder sees its creation; this replaces the inherited
        // controller and activity.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class);
        controller.setup();
        activity = controller.get();
        controller.pause().stop().restart().resume().windowFocusChanged(true);
        controller.newIntent(new Intent("again"));
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        activity.finish();
        controller.pause().stop().destroy();
        // setup() gives create, start and resume. Restart comes before start, and finish comes
        // before the pause that ends the activity.
        assertEquals("create start resume pause stop restart start resume focus true again "
                + "result 7 finish pause stop destroy ", recorder.calls.toString());
    }

    @Test
    public void localeChangeKeepsTheActivityAndReachesUnityAndApp() {
        // Korean is set first, so ending at English shows the change was handled.
        PelvoBex.getInstance().setLanguage(activity, PelvoBex.IDS_KOREA);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(new Locale("th", "TH"));
        controller.configurationChange(config);
        activity.getApplication().onConfigurationChanged(config);
        // The same instance, so the activity took the change without being recreated.
        assertSame(activity, controller.get());
        assertTrue(logged("UnityPlayer", "configurationChanged " + config));
        // A Thai locale yields English here.
        assertEquals(PelvoBex.IDS_ENGLISH, PelvoBex.getInstance().getKindOfLanguage());
    }

    @Test
    public void backKeyAsksBeforeLeaving() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sdk_exit_message) + activity.getString(R.string.sdk_exit_yes)
                + activity.getString(R.string.sdk_exit_no), shadowOf(dialog).getMessage() + ""
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // Declining leaves the activity running; accepting finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseKeepsOnlyAnAcceptedGameOrder() {
        // ScreensTest's recharge test follows the screen it opens through to the game's answer.
        SDKCenter.startPurchase("u4", "s4", "12");
        String channelId = activity.getString(R.string.npc_game_key);
        final PurchaseSDK purchase = SDKCenter.purchase();
        // The order id comes back from the game server asynchronously.
        waitFor(() -> purchase.mCpOrder != null);
        Map<String, String> order = GameServerStandIn.ORDERS.get(purchase.mCpOrder);
        assertEquals("u4 s4 " + channelId + " " + activity.getString(R.string.npc_keydata_chan_id),
                order.get("user_id") + " " + order.get("server") + " " + order.get("extras") + " " + order.get("channel"));

        // The game server refuses an order without a user: the earlier order id is not kept.
        SDKCenter.startPurchase("", "s4", "12");
        waitFor(() -> logged("PurchaseSDK", "no cp order: no user id"));
        // A refused order clears the id instead of keeping the previous one.
        assertEquals(null, purchase.mCpOrder);
    }

    @Test
    public void loginReachesEveryAnalysisSdkAndThePlatform() {
        Recorder recorder = recorder();
        SDKCenter.commitLogin("p5", "Hero", "s5", "Server 5");
        // Runs the analysis commit posted to the main looper before checking.
        idle();
        assertTrue(recorder.calls.toString().endsWith("login true p5 Hero s5 Server 5 "));
        // The platform's player record arrives later, so the test waits for it.
        waitFor(() -> PlatformStandIn.players.containsKey("p5"));
        Map<String, String> player = PlatformStandIn.players.get("p5");
        assertEquals("Hero s5 Server 5", player.get("player_name") + " " + player.get("server_id") + " " + player.get("server_name"));
    }

    @Test
    public void purchaseCommitLogsAFacebookPurchase() {
        Bundle info = new Bundle();
        info.putString(GameAnalysisSDK.CurrencyAmount, "4.99");
        info.putString(GameAnalysisSDK.OrderId, "o6");
        SDKCenter.commitPurchase(info);
        // Lets the posted commit run before the log is read.
        idle();
        assertTrue(logged(AppEventsLogger.TAG, AppEventsConstants.EVENT_NAME_PURCHASED + " value=4.99 {"));
        assertTrue(logged(AppEventsLogger.TAG, AppEventsConstants.EVENT_PARAM_CONTENT_ID + "=o6"));
    }
}
