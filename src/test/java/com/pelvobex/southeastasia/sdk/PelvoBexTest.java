package com.pelvobex.southeastasia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.mivevo.npc.AppTestBase;
import com.pelvobex.southeastasia.sdk.billing.IabHelper;
import com.pelvobex.southeastasia.sdk.billing.Purchase;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;

import org.json.JSONObject;
import org.junit.Test;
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

    /** A user whose token the platform knows. */
    private static UserInfo liveUser(String uid) throws Exception {
        String token = "tok-" + uid + "-" + System.nanoTime();
        PlatformStandIn.tokens.put(token, uid);
        return new UserInfo(new JSONObject().put("uid", uid).put("token", token).put("nickname", "N" + uid));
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
    public void checkTokenRestoresLiveUserAndClearsDeadOne() throws Exception {
        UserInfo user = liveUser("u-ct");
        data.setLastLoginedUserInfo(user);
        data.clearLoginInfo();
        Rec first = new Rec();
        Rec second = new Rec();
        pelvoBex.check_token(activity, first);
        pelvoBex.check_token(activity, second);
        waitFor(() -> !second.codes.isEmpty());
        assertEquals(Arrays.asList(0), first.codes);
        assertEquals(Arrays.asList(0), second.codes);
        assertEquals("u-ct", data.getLoginJSONResultEntity().getUserId());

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
    public void loginOutAnswers6AndTellsPlatform() throws Exception {
        UserInfo user = liveUser("u-lo");
        data.setLoginJSONResultEntity(user);
        data.setLastLoginedUserInfo(user);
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
    public void playerAndServerInfoUploadedOnceBothAreSet() throws Exception {
        UserInfo user = liveUser("u-pi");
        data.setLoginJSONResultEntity(user);
        pelvoBex.setPlayerInfo("p-1", "Hero");
        pelvoBex.setServerInfo("s-1", "Server One");
        waitFor(() -> PlatformStandIn.players.containsKey("p-1"));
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
                "fb_mobile_purchase value=4.99 { fb_content_id=gold fb_content_type=card fb_num_items=O-1 }",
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
    public void userInfoOfTheLogin() throws Exception {
        data.setLoginJSONResultEntity(liveUser("u-ui"));
        PelvoBexUserInfo info = pelvoBex.getUserInfo();
        assertTrue(pelvoBex.isLogined());
        assertEquals("u-ui", info.getUserId());
        assertEquals("Nu-ui", info.getNickname());
        assertEquals("1.1.0.8", pelvoBex.getVersion());
    }

    @Test
    public void finishStopsMenuAndRemovesReceivers() throws Exception {
        data.setLoginJSONResultEntity(liveUser("u-fi"));
        data.setShowLogoButon(true);
        Rec rec = new Rec();
        pelvoBex.setMessageCallBack(rec);
        pelvoBex.finish(activity);
        assertEquals("com.pelvobex.southeastasia.sdk.service.PelvoBexMenuService",
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(data.isShowLogoButon());
        assertNull(pelvoBex.getUserInfo());
        ActionBroadcaster.send(action("MESSAGE_POSTFIX"), 1, activity);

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
        assertTrue(rec.codes.isEmpty());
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
