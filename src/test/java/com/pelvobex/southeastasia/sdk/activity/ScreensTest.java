package com.pelvobex.southeastasia.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.mivevo.npc.AppTestBase;
import com.mivevo.npc.R;
import com.pelvobex.southeastasia.sdk.LanreVanAPI;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.listener.ProcessListener;
import com.scx.lib.SDKCenter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PaymentStandIn;
import standin.PlatformStandIn;

public class ScreensTest extends AppTestBase {

    /** Writes down the last answer. */
    static class Answers implements OnProcessListener {
        /**
         * Null until the first answer arrives; the tests wait for it to turn non-null.
         */
        Integer code;
        Bundle extras;

        @Override
        public void finishProcess(int code, Bundle extras) {
            this.code = code;
            this.extras = extras;
        }
    }

    /** The screens a test opened; those still open are closed after it, so none is left "showing". */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) close(screen);
    }

    private static void close(ActivityController<?> screen) {
        // A screen the test already destroyed is skipped, so it is not stepped through pause and
        // stop a second time.
        if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
    }

    /** Starts the screen the game activity (or the given one) asked for. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Takes the oldest start request and removes it, so each request is opened once. If
        // nothing was started, intent is null and this fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() carries the screen through create, start and resume, so its views exist on
        // return.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private Bundle guestLogin(Answers answers) {
        PelvoBex.getInstance().openLoginCenter(activity, false, answers);
        ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
        view(login.get(), "pelvobex_login_guest").performClick();
        waitFor(() -> answers.code != null);
        // The login screen finishes itself after answering; close then runs the rest of its
        // lifecycle.
        assertTrue(login.get().isFinishing());
        close(login);
        return answers.extras;
    }

    @Test
    public void guestLoginSavesUserAndIgnoresSecondOpen() {
        Bundle user = guestLogin(new Answers() {
            @Override
            public void finishProcess(int code, Bundle extras) {
                // The screen is still showing while it answers: a second open is ignored.
                PelvoBex.getInstance().openLoginCenter(activity, false, new Answers());
                super.finishProcess(code, extras);
            }
        });
        // guestLogin's open() already took the first request, so anything found here came from the
        // nested open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        String uid = user.getString("uid");
        assertFalse(uid.isEmpty());
        assertEquals(uid, PelvoBexData.getInstance().getLoginJSONResultEntity().getUserId());
        UserInfo last = PelvoBexData.getInstance().getLastLoginedUserInfo();
        assertEquals(uid, last.getUserId());
        assertEquals(user.getString("token"), last.getToken());
        // Once the login screen is closed, the SDK no longer reports it as showing.
        assertFalse(PelvoBexData.getInstance().isLoginShow());
    }

    @Test
    public void facebookLoginKeepsDeviceUserLogOutClearsTokenBackAnswers3() {
        String uid = null;
        // Two rounds, because the second Facebook sign-in on the same device must give the first
        // round's uid.
        for (int i = 0; i < 2; i++) {
            Answers answers = new Answers();
            PelvoBex.getInstance().openLoginCenter(activity, false, answers);
            ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
            view(login.get(), "pelvobex_login_facebook").performClick();
            waitFor(() -> answers.code != null);
            // Destroyed here, so closeScreens skips it.
            login.pause().stop().destroy();
            assertEquals(0, (int) answers.code);
            if (uid != null) assertEquals(uid, answers.extras.getString("uid"));
            uid = answers.extras.getString("uid");
            // PlatformStandIn maps each issued token to its uid.
            assertEquals(uid, PlatformStandIn.tokens.get(answers.extras.getString("token")));
            assertEquals(AccessToken.getCurrentAccessToken().getUserId(), PelvoBexData.getInstance().getFBid());
            assertEquals(answers.extras.getString("token"), PelvoBexData.getInstance().getLastLoginedUserInfo().getToken());

            Answers out = new Answers();
            PelvoBex.getInstance().loginOut(activity, out);
            waitFor(() -> out.code != null);
            // Logout answers 6, the same code the user-center logout is checked for.
            assertEquals(6, (int) out.code);
            assertNull(AccessToken.getCurrentAccessToken());
        }

        Answers back = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, false, back);
        ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
        // Back, with no choice made, answers 3 with an error message.
        login.get().onBackPressed();
        login.pause().stop().destroy();
        assertEquals(3, (int) back.code);
        assertNotNull(back.extras.getString(PelvoBex.ERROR_MESSAGE));
    }

    @Test
    public void fastLoginLogsSavedUserInWithoutButtons() {
        Bundle first = guestLogin(new Answers());
        // clearLoginInfo leaves the last user saved, and the fast login below uses that user.
        PelvoBexData.getInstance().clearLoginInfo();

        Answers answers = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, true, answers);
        ActivityController<PelvoBexLoginActivity> login = open(activity, PelvoBexLoginActivity.class);
        // With fast login, the buttons stay hidden while the saved user is tried.
        assertEquals(View.GONE, view(login.get(), "pelvobex_login_buttons").getVisibility());
        waitFor(() -> answers.code != null);
        assertEquals(0, (int) answers.code);
        assertEquals(first.getString("uid"), answers.extras.getString("uid"));
        assertEquals(first.getString("token"), answers.extras.getString("token"));

        // A saved user whose token is not live: dropped, and the buttons come back.
        PelvoBexData.getInstance().setLastLoginedUserInfo(new UserInfo("{\"uid\":\"nobody\",\"token\":\"dead\"}"));
        close(login);
        Answers dead = new Answers();
        PelvoBex.getInstance().openLoginCenter(activity, true, dead);
        PelvoBexLoginActivity again = open(activity, PelvoBexLoginActivity.class).get();
        waitFor(() -> view(again, "pelvobex_login_buttons").getVisibility() == View.VISIBLE);
        // Dropping the saved user gives the game no answer; the screen waits for a button.
        assertNull(dead.code);
        assertNull(PelvoBexData.getInstance().getLastLoginedUserInfo());
        assertFalse(PelvoBexData.getInstance().isLogined());
    }

    @Test
    public void userCenterLogsOutAndSwitchesAccount() {
        Bundle user = guestLogin(new Answers());
        Answers answers = new Answers();
        PelvoBex.getInstance().showUserCenter(activity, false, answers);
        ActivityController<PelvoBexUserCenterActivity> center = open(activity, PelvoBexUserCenterActivity.class);
        assertTrue(((TextView) view(center.get(), "pelvobex_uc_user")).getText().toString().contains(user.getString("uid")));
        view(center.get(), "pelvobex_uc_logout").performClick();
        waitFor(() -> answers.code != null);
        assertEquals(6, (int) answers.code);
        assertFalse(PelvoBexData.getInstance().isLogined());
        assertTrue(center.get().isFinishing());
        close(center);

        guestLogin(new Answers());
        Answers switched = new Answers();
        PelvoBex.getInstance().showUserCenter(activity, false, switched);
        PelvoBexUserCenterActivity center2 = open(activity, PelvoBexUserCenterActivity.class).get();
        view(center2, "pelvobex_uc_switch").performClick();
        waitFor(() -> switched.code != null);
        // Switching answers like logout, and then the user center starts the login screen itself.
        assertEquals(6, (int) switched.code);
        // The request is taken from the user center, not from the game activity.
        open(center2, PelvoBexLoginActivity.class);
    }

    @Test
    public void privacyPolicyAgreeOpensLoginDeclineAnswers3() {
        Answers answers = new Answers();
        PelvoBex.getInstance().showPrivacyPolicyDialog(activity, false, answers);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Agreeing starts the login screen.
        open(activity, PelvoBexLoginActivity.class);

        // The same answers are reused; only the decline's code is checked.
        PelvoBex.getInstance().showPrivacyPolicyDialog(activity, false, answers);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, (int) answers.code);
    }

    /**
     * The game's purchase call opens the recharge screen; once LanreVan's init has answered, a channel
     * is picked by its label. The answers hear what the game's purchase listener hears.
     */
    private PelvoBexNewVoucherActivity recharge(Answers answers, String channel) {
        SDKCenter.startPurchase("u7", "s2", "3");
        // Read after startPurchase, so the wrapper wraps whatever listener that call left in place
        // and the game still hears every answer.
        OnProcessListener game = ProcessListener.getInstance().getOnProcessListener();
        ProcessListener.getInstance().setOnProcessListener((code, extras) -> {
            answers.finishProcess(code, extras);
            game.finishProcess(code, extras);
        });
        PelvoBexNewVoucherActivity voucher = open(activity, PelvoBexNewVoucherActivity.class).get();
        // The private init flag is read by reflection, and the channel is picked only after it
        // turns true.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(LanreVanAPI.getInstance(), "isInitSuccess"));
        ListView list = (ListView) view(voucher, "pelvobex_voucher_channels");
        for (int i = 0; i < list.getCount(); i++) {
            // Every item whose label matches is clicked, with its position passed as the id.
            if (list.getItemAtPosition(i).toString().equals(channel)) list.performItemClick(null, i, i);
        }
        return voucher;
    }

    /** A view of the dialog on top, or null. */
    private View dialogView(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static boolean logged(String tag, String text) {
        // Exact match, unlike the contains check in FrameworkTest.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(text));
    }

    @Test
    public void rechargeShowsTheResultThenTellsTheGame() {
        String uid = guestLogin(new Answers()).getString("uid");
        PelvoBex.getInstance().setPlayerAndServerInfo("p7", "Hero", "s2", "Server 2");
        Answers card = new Answers();
        PelvoBexNewVoucherActivity voucher = recharge(card, "TrueMoney card");
        waitFor(() -> dialogView("paybyYes") != null);
        // The first confirm asks for the card number; the second sends it.
        dialogView("paybyYes").performClick();
        assertEquals("Enter the card number", ((TextView) dialogView("payTip")).getText().toString());
        ((EditText) dialogView("payEdit")).setText("1234567890");
        dialogView("paybyYes").performClick();
        waitFor(() -> dialogView("btn_ok") != null);
        // The screen stays while the user reads the result.
        assertEquals("Payment pending truemoney", ((TextView) dialogView("tv_title")).getText() + " "
                + ((TextView) dialogView("tv_payment_channel")).getText());
        // Until OK is pressed, the game gets no answer and the screen stays open.
        assertFalse(voucher.isFinishing());
        assertNull(card.code);
        dialogView("btn_ok").performClick();
        idle();
        // The game hears 51 only once OK closes the result.
        assertEquals(51, (int) card.code);
        assertTrue(voucher.isFinishing());
        // Unity's log shows that the game's purchase callback ran.
        assertTrue(logged("UnityPlayer", "UnitySendMessage SDKCenter.OnPurchaseFinish()"));
        Map<String, String> order = PlatformStandIn.orders.get(card.extras.getString(PelvoBex.KEY_ORDER_CODE));
        assertEquals(uid, order.get("uid"));
        // p7 and s2 are the player and server set above; extras carries the game key resource.
        assertEquals("10000 truemoney 3 p7 s2 " + activity.getString(R.string.npc_game_key), order.get("amount") + " "
                + order.get("channel") + " " + order.get("customer_grade") + " " + order.get("player_id") + " "
                + order.get("server_id") + " " + order.get("extras"));

        // ATM: the screen shows the payment code the server gave, and the result's help text.
        Answers atm = new Answers();
        voucher = recharge(atm, "ATM transfer");
        // The payment code comes from the server, so only its form is matched.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).matches("Payment code: \\d+"));
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order created, the payment is pending", shadowOf(code).getMessage().toString());
        // As with the card, there is no answer until the dialog is confirmed.
        assertNull(atm.code);
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(51, (int) atm.code);
        assertTrue(voucher.isFinishing());

        // LINE's pending answer has no result to read: the screen answers at once. Google Pay answers unpaid.
        Answers line = new Answers();
        recharge(line, "LINE wallet");
        waitFor(() -> line.code != null);
        // PaymentStandIn recorded the LINE transaction under the order code.
        assertEquals(201, (int) PaymentStandIn.TRANSACTIONS.get(line.extras.getString(PelvoBex.KEY_ORDER_CODE)));
        Answers google = new Answers();
        recharge(google, "Google Pay");
        waitFor(() -> google.code != null);
        // The product id is the package name followed by .10000, and IabHelper logs it as unpaid.
        assertTrue(logged("IabHelper", "purchase " + activity.getPackageName() + ".10000 unpaid"));
    }

    @Test
    public void rechargeRefusedOrBeforeInitShowsPayFailToast() {
        // Not logged in: the platform refuses the order.
        PelvoBexData.getInstance().clearLoginInfo();
        Answers answers = new Answers();
        recharge(answers, "ATM transfer");
        // Robolectric resets the toast count between tests, so 1 is this refusal's toast.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());

        guestLogin(new Answers());
        LanreVanAPI initialised = LanreVanAPI.getInstance();
        recharge(answers, "LINE wallet");
        LanreVanAPI.lanreVanAPI = null; // pay(), after the order's reply, finds a LanreVanAPI init has not answered
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Restored so that the rest of this test and later tests see the initialised instance.
        LanreVanAPI.lanreVanAPI = initialised;
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        idle();
        // The failure toast comes without any answer to the game.
        assertNull(answers.code);
    }
}
