package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.lanrevan.sdk.payment.UiUtils;
import com.mivevo.npc.AppTestBase;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.southeastasia.sdk.billing.IabHelper;
import com.pelvobex.southeastasia.sdk.billing.Purchase;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.receiver.PelvoBexProcessReceiver;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.PlatformStandIn;

public class PelvoBexTest extends AppTestBase {
    private final PelvoBex pelvoBex = PelvoBex.getInstance();
    private final PelvoBexData data = PelvoBexData.getInstance();

    /** Records each answer's code and extras. */
    static class Rec implements OnProcessListener {
        final List<Integer> codes = new ArrayList<>();
        Bundle extras;

        @Override
        public void finishProcess(int code, Bundle extras) {
            codes.add(code);
            this.extras = extras;
        }
    }

    /** Signs in as guest on the login screen; the user is then the current and last login. */
    private UserInfo liveUser() {
        Rec rec = new Rec();
        pelvoBex.openLoginCenter(activity, false, rec);
        ActivityController<PelvoBexLoginActivity> login =
                Robolectric.buildActivity(PelvoBexLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        login.get().findViewById(UiUtils.getResId(activity, "id", "pelvobex_login_guest")).performClick();
        waitFor(() -> !rec.codes.isEmpty());
        login.pause().stop().destroy();
        return data.getLoginJSONResultEntity();
    }

    private String action(String suffix) {
        return activity.getPackageName() + "_APPAAME_ACTION_" + suffix;
    }

    @Test
    public void initAnswers39ThenMissingKeyAnswers3() {
        PelvoBexInfo info = new PelvoBexInfo();
        info.setCtx(activity);
        info.setAppId("1001");
        info.setAppKey("key");
        Rec rec = new Rec();
        pelvoBex.init(info, rec);
        idle();
        assertEquals(Arrays.asList(39), rec.codes);

        PelvoBexInfo noKey = new PelvoBexInfo();
        noKey.setCtx(activity);
        noKey.setAppId("1001");
        Rec other = new Rec();
        pelvoBex.init(noKey, other);
        idle();
        assertEquals(Arrays.asList(39, 3), rec.codes);
        assertEquals("must set appid and appkey", rec.extras.getString(PelvoBex.ERROR_MESSAGE));
        assertTrue(other.codes.isEmpty());
    }

    @Test
    public void checkTokenRestoresLiveUserAndClearsDeadOne() {
        UserInfo user = liveUser();
        data.clearLoginInfo();
        Rec first = new Rec();
        Rec second = new Rec();
        pelvoBex.check_token(activity, first);
        pelvoBex.check_token(activity, second);
        waitFor(() -> !second.codes.isEmpty());
        assertEquals(Arrays.asList(0), first.codes);
        assertEquals(Arrays.asList(0), second.codes);
        assertEquals(user.getUserId(), data.getLoginJSONResultEntity().getUserId());

        user.setToken("dead");
        data.setLastLoginedUserInfo(user);
        Rec dead = new Rec();
        pelvoBex.check_token(activity, dead);
        waitFor(() -> !dead.codes.isEmpty());
        assertEquals(Arrays.asList(3), dead.codes);
        assertFalse(pelvoBex.isLogined());
        assertNull(data.getLastLoginedUserInfo());

        Rec none = new Rec();
        pelvoBex.check_token(activity, none);
        idle();
        assertEquals(Arrays.asList(3), none.codes);
    }

    @Test
    public void loginOutAnswers6AndTellsPlatform() {
        UserInfo user = liveUser();
        Rec rec = new Rec();
        pelvoBex.loginOut(activity, rec);
        idle();
        assertEquals(Arrays.asList(6), rec.codes);
        assertFalse(pelvoBex.isLogined());
        assertNull(data.getLastLoginedUserInfo());
        waitFor(() -> !PlatformStandIn.tokens.containsKey(user.getToken()));

        Rec nobody = new Rec();
        pelvoBex.loginOut(activity, nobody);
        idle();
        assertTrue(nobody.codes.isEmpty());

        // Offline, a log-out still ends, so the next one runs.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        for (int i = 0; i < 2; i++) {
            liveUser();
            shadowOf(network).setActiveNetworkInfo(null);
            Rec offline = new Rec();
            pelvoBex.loginOut(activity, offline);
            idle();
            shadowOf(network).setActiveNetworkInfo(online);
            assertEquals(Arrays.asList(6), offline.codes);
        }
    }

    @Test
    public void messageBroadcastReachesEachAddedListenerOnce() {
        Rec a = new Rec();
        Rec b = new Rec();
        pelvoBex.setMessageCallBack(a);
        pelvoBex.setMessageCallBack(a);
        pelvoBex.setMessageCallBack(b);
        ActionBroadcaster.send(action("MESSAGE_POSTFIX"), 7, activity);
        idle();
        pelvoBex.removeMessageCallBack(b);
        ActionBroadcaster.send(action("MESSAGE_POSTFIX"), 8, activity);
        idle();
        assertEquals(Arrays.asList(7, 8), a.codes);
        assertEquals(Arrays.asList(7), b.codes);
    }

    @Test
    public void playerAndServerInfoUploadedOnceBothAreSet() {
        UserInfo user = liveUser();
        pelvoBex.setPlayerInfo("p-0", "Alone");
        pelvoBex.setPlayerInfo("p-1", "Hero");
        pelvoBex.setServerInfo("s-1", "Server One");
        waitFor(() -> PlatformStandIn.players.containsKey("p-1"));
        assertFalse(PlatformStandIn.players.containsKey("p-0"));
        Map<String, String> sent = PlatformStandIn.players.get("p-1");
        assertEquals("Hero", sent.get("player_name"));
        assertEquals("s-1", sent.get("server_id"));
        assertEquals("Server One", sent.get("server_name"));
        assertEquals(user.getToken(), sent.get("token"));
    }

    @Test
    public void facebookEventsAreLogged() {
        ShadowLog.clear();
        pelvoBex.writerFaceBookeventBuyManuDetail(activity, 4.99, "O-1", "card", "gold");
        pelvoBex.writeFaceBookEventLevelManu(activity, "12");
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) logs.add(item.msg);
        assertEquals(Arrays.asList(
                "fb_mobile_purchase value=4.99 { fb_content_id=gold fb_content_type=card fb_order_id=O-1 }",
                "fb_mobile_level_achieved value=null { fb_level=12 }"), logs);
    }

    @Test
    public void setLanguageSetsTheLocale() {
        int[] codes = {10, 11, 12, 99};
        Locale[] locales = {new Locale("in", "ID"), new Locale("th", "TH"), new Locale("vi", "VN"), Locale.ENGLISH};
        for (int i = 0; i < codes.length; i++) {
            pelvoBex.setLanguage(activity, codes[i]);
            assertEquals(locales[i], activity.getResources().getConfiguration().locale);
        }
    }

    @Test
    public void finishStopsMenuAndRemovesReceivers() {
        liveUser();
        data.setShowLogoButon(true);
        pelvoBex.finish(activity);
        assertEquals("com.pelvobex.southeastasia.sdk.service.PelvoBexMenuService",
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(data.isShowLogoButon());
        assertNull(pelvoBex.getUserInfo());
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof PelvoBexProcessReceiver);
        }

        List<String> flags = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flags.add(intent.getStringExtra("APPAAME_CLOSEFLAG"));
            }
        }, new IntentFilter(action("CLOSEACTIVITY_MENU")));
        MenuServiceHelper.closeMenuActivity(activity, "close");
        idle();
        assertEquals(Arrays.asList("close"), flags);
    }

    @Test
    public void googlePayAnswersUnpaidAndConsumesOwnedItems() {
        GooglePayHelper.instance = null;
        GooglePayHelper pay = GooglePayHelper.getInstance();
        List<String> answers = new ArrayList<>();
        GooglePayHelper.GooglePayCallback cb = new GooglePayHelper.GooglePayCallback() {
            @Override
            public void onPurchaseSuccess(Purchase purchase) {
                answers.add("paid");
            }

            @Override
            public void onPurchaseFailure(String error) {
                answers.add(error);
            }
        };
        pay.payWithGoogle(activity, "gem", "payload", cb);
        assertEquals("Google Pay is not available", ShadowToast.getTextOfLatestToast());

        pay.setup(activity);
        idle();
        pay.payWithGoogle(activity, "gem", "payload", cb);
        idle();
        pay.consumeOwnedItem(activity, "gem", () -> answers.add("free"));
        idle();
        IabHelper.INVENTORY.addPurchase(new Purchase("owned", "GPA.1"));
        pay.consumeOwnedItem(activity, "owned", () -> answers.add("consumed"));
        idle();
        assertEquals(Arrays.asList("Payment failed", "free", "consumed"), answers);
        assertNull(IabHelper.INVENTORY.getPurchase("owned"));
    }
}
