package com.pelvobex.southeastasia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mivevo.npc.AppTestBase;
import com.pelvobex.southeastasia.sdk.LanreVanAPI;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.service.PelvoBexMenuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.PlatformStandIn;

public class ScreensTest extends AppTestBase {

    /** Writes down the last answer. */
    static class Answers implements OnProcessListener {
        Integer code;
        Bundle extras;

        @Override
        public void finishProcess(int code, Bundle extras) {
            this.code = code;
            this.extras = extras;
        }
    }

    @Before
    @After
    public void closeScreens() {
        PelvoBexData.getInstance().setLoginShow(false);
        PelvoBexData.getInstance().setUserCenterShow(false);
    }

    /** Starts the screen the game activity (or the given one) asked for. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private Bundle guestLogin(Answers answers) {
        PelvoBex.getInstance().openLoginCenter(activity, false, answers);
        ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
        view(login.get(), "pelvobex_login_guest").performClick();
        waitFor(() -> answers.code != null);
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        return answers.extras;
    }

    @Test
    public void guestLoginSavesUserAndIgnoresSecondOpen() {
        Answers answers = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, false, answers);
        ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
        PelvoBex.getInstance().openLoginCenter(activity, false, new Answers());
        assertNull(shadowOf(activity).getNextStartedActivity());

        view(login.get(), "pelvobex_login_guest").performClick();
        waitFor(() -> answers.code != null);
        assertEquals(0, (int) answers.code);
        String uid = answers.extras.getString("uid");
        assertFalse(uid.isEmpty());
        assertEquals(uid, PelvoBexData.getInstance().getLoginJSONResultEntity().getUserId());
        UserInfo last = PelvoBexData.getInstance().getLastLoginedUserInfo();
        assertEquals(uid, last.getUserId());
        assertEquals(answers.extras.getString("token"), last.getToken());
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        assertFalse(PelvoBexData.getInstance().isLoginShow());
    }

    @Test
    public void facebookLoginKeepsDeviceUserLogOutClearsTokenBackAnswers3() {
        String uid = null;
        for (int i = 0; i < 2; i++) {
            Answers answers = new Answers();
            PelvoBex.getInstance().openLoginCenter(activity, false, answers);
            ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
            view(login.get(), "pelvobex_login_facebook").performClick();
            waitFor(() -> answers.code != null);
            login.pause().stop().destroy();
            assertEquals(0, (int) answers.code);
            if (uid != null) assertEquals(uid, answers.extras.getString("uid"));
            uid = answers.extras.getString("uid");
            assertEquals(uid, PlatformStandIn.tokens.get(answers.extras.getString("token")));
            assertEquals(AccessToken.getCurrentAccessToken().getUserId(), PelvoBexData.getInstance().getFBid());
            assertEquals(answers.extras.getString("token"), PelvoBexData.getInstance().getLastLoginedUserInfo().getToken());

            Answers out = new Answers();
            PelvoBex.getInstance().loginOut(activity, out);
            waitFor(() -> out.code != null);
            assertEquals(6, (int) out.code);
            assertNull(AccessToken.getCurrentAccessToken());
        }

        Answers back = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, false, back);
        ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
        login.get().onBackPressed();
        login.pause().stop().destroy();
        assertEquals(3, (int) back.code);
        assertNotNull(back.extras.getString(PelvoBex.ERROR_MESSAGE));
    }

    @Test
    public void fastLoginLogsSavedUserInWithoutButtons() {
        Bundle first = guestLogin(new Answers());
        PelvoBexData.getInstance().clearLoginInfo();

        Answers answers = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, true, answers);
        PelvoBexLoginActivity login = open(activity, PelvoBexLoginActivity.class).get();
        assertEquals(View.GONE, view(login, "pelvobex_login_buttons").getVisibility());
        waitFor(() -> answers.code != null);
        assertEquals(0, (int) answers.code);
        assertEquals(first.getString("uid"), answers.extras.getString("uid"));
        assertEquals(first.getString("token"), answers.extras.getString("token"));

        // A saved user whose token is not live: dropped, and the buttons come back.
        PelvoBexData.getInstance().setLastLoginedUserInfo(new UserInfo("{\"uid\":\"nobody\",\"token\":\"dead\"}"));
        PelvoBexData.getInstance().setLoginShow(false);
        Answers dead = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, true, dead);
        PelvoBexLoginActivity again = open(activity, PelvoBexLoginActivity.class).get();
        waitFor(() -> view(again, "pelvobex_login_buttons").getVisibility() == View.VISIBLE);
        assertNull(dead.code);
        assertNull(PelvoBexData.getInstance().getLastLoginedUserInfo());
        assertFalse(PelvoBexData.getInstance().isLogined());
    }

    @Test
    public void userCenterLogsOutAndSwitchesAccount() {
        Bundle user = guestLogin(new Answers());
        Answers answers = new Answers();
        PelvoBex.getInstance().showUserCenter(activity, false, answers);
        PelvoBexUserCenterActivity center = open(activity, PelvoBexUserCenterActivity.class).get();
        assertTrue(((TextView) view(center, "pelvobex_uc_user")).getText().toString().contains(user.getString("uid")));
        view(center, "pelvobex_uc_logout").performClick();
        waitFor(() -> answers.code != null);
        assertEquals(6, (int) answers.code);
        assertFalse(PelvoBexData.getInstance().isLogined());
        assertTrue(center.isFinishing());

        guestLogin(new Answers());
        PelvoBexData.getInstance().setUserCenterShow(false);
        Answers switched = new Answers();
        PelvoBex.getInstance().showUserCenter(activity, false, switched);
        PelvoBexUserCenterActivity center2 = open(activity, PelvoBexUserCenterActivity.class).get();
        view(center2, "pelvobex_uc_switch").performClick();
        waitFor(() -> switched.code != null);
        assertEquals(6, (int) switched.code);
        open(center2, PelvoBexLoginActivity.class);
    }

    @Test
    public void privacyPolicyAgreeOpensLoginDeclineAnswers3() {
        Answers answers = new Answers();
        PelvoBex.getInstance().showPrivacyPolicyDialog(activity, false, answers);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        open(activity, PelvoBexLoginActivity.class);

        PelvoBex.getInstance().showPrivacyPolicyDialog(activity, false, answers);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, (int) answers.code);
    }

    /** Opens the recharge screen and, once LanreVan's init has answered (unless told not to wait), picks a channel by its label. */
    private PelvoBexNewVoucherActivity recharge(Answers answers, String channel, boolean waitInit) {
        PelvoBex.getInstance().startPelvoBexVoucherActivity(activity, "3", answers);
        PelvoBexNewVoucherActivity voucher = open(activity, PelvoBexNewVoucherActivity.class).get();
        if (waitInit) waitFor(() -> ReflectionHelpers.<Boolean>getField(LanreVanAPI.getInstance(), "isInitSuccess"));
        else LanreVanAPI.lanreVanAPI = null; // the next getInstance() has not heard from init
        ListView list = (ListView) view(voucher, "pelvobex_voucher_channels");
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(channel)) list.performItemClick(null, i, i);
        }
        return voucher;
    }

    @Test
    public void rechargePaysThroughChannelsAndAnswers51() {
        String uid = guestLogin(new Answers()).getString("uid");
        PelvoBex.getInstance().setPlayerAndServerInfo("p7", "Hero", "s2", "Server 2");
        Answers card = new Answers();
        PelvoBexNewVoucherActivity voucher = recharge(card, "TrueMoney card", true);
        int no = voucher.getResources().getIdentifier("paybyNo", "id", voucher.getPackageName());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(no) != null);
        ShadowDialog.getLatestDialog().findViewById(no).performClick();
        waitFor(() -> card.code != null);
        assertEquals(51, (int) card.code);
        assertTrue(voucher.isFinishing());
        Map<String, String> order = PlatformStandIn.orders.get(card.extras.getString(PelvoBex.KEY_ORDER_CODE));
        assertEquals(uid, order.get("uid"));
        assertEquals("10000 truemoney 3 p7 s2 " + PelvoBex.getInstance().getExtrasparams(), order.get("amount") + " "
                + order.get("channel") + " " + order.get("customer_grade") + " " + order.get("player_id") + " "
                + order.get("server_id") + " " + order.get("extras"));

        for (String channel : new String[] {"Google Pay", "LINE wallet", "ATM transfer"}) {
            Answers answers = new Answers();
            PelvoBexNewVoucherActivity screen = recharge(answers, channel, true);
            waitFor(() -> answers.code != null);
            assertEquals(channel, 51, (int) answers.code);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void rechargeRefusedOrBeforeInitShowsPayFailToast() {
        // Not logged in: the platform refuses the order.
        PelvoBexData.getInstance().clearLoginInfo();
        Answers answers = new Answers();
        recharge(answers, "ATM transfer", true);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());

        guestLogin(new Answers());
        recharge(answers, "LINE wallet", false);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(answers.code);
    }

    @Test
    public void finishStopsMenuService() {
        activity.startService(new Intent(activity, PelvoBexMenuService.class));
        PelvoBex.getInstance().finish(activity);
        assertEquals(PelvoBexMenuService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
