package com.lanrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Order;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.sms.flow.PayManager;
import com.mivevo.npc.AppTestBase;
import com.mivevo.npc.R;
import com.pelvobex.southeastasia.sdk.LanreVanAPI;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PaymentStandIn;

public class LanreVanTest extends AppTestBase {
    /**
     * Collects results. The list accepts callbacks arriving from background threads.
     */
    static class Results implements IPayCallback {
        final List<BlueMessage> got = new CopyOnWriteArrayList<>();

        @Override
        public void onFinished(BlueMessage message) {
            got.add(message);
        }

        /** The one result, after a pause long enough for a second one to show. */
        BlueMessage one() throws InterruptedException {
            waitFor(() -> !got.isEmpty());
            Thread.sleep(300);
            // idle runs the main looper, so results posted there are counted too.
            idle();
            assertEquals(1, got.size());
            return got.get(0);
        }
    }

    @Before
    public void setUpSim() {
        // Grants the phone state permission and sets a subscriber id and line number, so
        // Client.init can read SIM data.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("510101234567890");
        shadowOf(tm).setLine1Number("628111234567");
    }

    /** initLanreVanSDK, waited for until its callback has run. */
    private void initSdk() {
        LanreVanAPI.getInstance().initLanreVanSDK(activity);
        // Init counts as done once no thread named LanreVanInit is alive.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("LanreVanInit")));
    }

    private String[] initCode() {
        String[] code = new String[1];
        Client.init(activity, new BlueInitCallback() {
            @Override
            public void initComplete(String c, String msg) {
                code[0] = c;
            }
        });
        // Blocks until initComplete has given a code.
        waitFor(() -> code[0] != null);
        return code;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void initReadsSimAndServerConfigAndFollowsOrientation() {
        // 200 is the init success code. The SIM values below are what Client read from the shadow
        // telephony manager.
        assertEquals("200", initCode()[0]);
        assertEquals("510101234567890", Client.m_iIMSI);
        assertEquals("telkomsel", Client.telcoName);
        // The test expects Client to derive the telco name and country code from the subscriber id
        // set in setUpSim.
        assertEquals(62, Client.CONTRY_CODE);
        assertEquals("628111234567", Client.phoneNum());
        assertTrue(Client.m_uploadErrorCode.contains(ErrorCode.CARD_INVALID));
        int orientation = PelvoBexData.getInstance().getAppinfo().getScreenOrientation();
        // The orientation is restored in finally, so later tests keep the app's setting.
        try {
            PelvoBexData.getInstance().getAppinfo().setScreenOrientation(1);
            initSdk();
            assertTrue(LanreVan.getLandscape());
            PelvoBexData.getInstance().getAppinfo().setScreenOrientation(4);
            initSdk();
            assertFalse(LanreVan.getLandscape());
        } finally {
            PelvoBexData.getInstance().getAppinfo().setScreenOrientation(orientation);
        }
    }

    @Test
    public void unreachableServerFailsInit() {
        // PaymentStandIn stops answering. It is reset in finally so that other tests can reach it
        // again.
        PaymentStandIn.unreachable = true;
        try {
            assertEquals(String.valueOf(ErrorCode.NETWORK_ERROR), initCode()[0]);
        } finally {
            PaymentStandIn.unreachable = false;
        }
    }

    @Test
    public void cashCardGoesToServerAndOnlyListedCodesAreReported() throws Exception {
        initSdk();
        Results results = new Results();
        // nanoTime keeps ids unique across tests that share PaymentStandIn's maps.
        String id = "card-" + System.nanoTime();
        LanreVanAPI.getInstance().lanreVanByCashcard(activity, id, "5000", "THB", LanreVanAPI.CASHCARD_12CALL, "", "12345678901234", results);
        BlueMessage message = results.one();
        // A pending card payment answers ORDER_CREATED, while the server records 201.
        assertEquals(ErrorCode.ORDER_CREATED, message.getCode());
        assertEquals(Integer.valueOf(201), PaymentStandIn.TRANSACTIONS.get(id));
        assertEquals("THB", PaymentStandIn.ORDERS.get(id).get("currency"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Payment pending", text(dialog, R.id.tv_title));
        // The amount 5000 shows as 50THB in the pending dialog.
        assertEquals("50THB", text(dialog, R.id.tv_payment_price));

        // A refused card is reported to the server (410 is a code to report); the pending one (201) is not.
        Results refused = new Results();
        String bad = id + "r";
        LanreVanAPI.getInstance().lanreVanByCashcard(activity, bad, "5000", "THB", LanreVanAPI.CASHCARD_TRUEMONEY, "", "12ab",
                refused);
        assertEquals(ErrorCode.CARD_INVALID, refused.one().getCode());
        assertEquals("Payment failed", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
        // Reports are sent in the background, so the test waits for this one.
        waitFor(() -> PaymentStandIn.ERROR_REPORTS.stream().anyMatch(r -> bad.equals(r.get("transactionid"))));
        Map<String, String> report = PaymentStandIn.ERROR_REPORTS.stream().filter(r -> bad.equals(r.get("transactionid"))).findFirst().get();
        // The error field starts with ER and the code, followed by a bar. siminfo carries the
        // subscriber id.
        assertTrue(report.get("error").startsWith("ER410|"));
        assertTrue(report.get("siminfo").contains("imsi1:510101234567890"));
        assertTrue(PaymentStandIn.ERROR_REPORTS.stream().noneMatch(r -> id.equals(r.get("transactionid"))));
    }

    @Test
    public void cardDialogAsksForTheCardTypesInputs() throws Exception {
        initSdk();
        Results results = new Results();
        String id = "dialog-" + System.nanoTime();
        // An empty card number and serial make the SDK show the input dialog.
        LanreVanAPI.getInstance().lanreVanByCashcard(activity, id, "20000", "VND", LanreVanAPI.CASHCARD_VIETTEL, "", "", results);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText serial = dialog.findViewById(R.id.Bluep_paySerialNoEdit);
        // A Viettel card needs a serial, so its field is shown.
        assertEquals(View.VISIBLE, serial.getVisibility());
        ((EditText) dialog.findViewById(R.id.payEdit)).setText("123456789012");
        dialog.findViewById(R.id.paybyYes).performClick();
        // Submitting without a serial shows a tip and gives no result.
        assertEquals("Enter the serial number", text(dialog, R.id.payTip));
        assertTrue(results.got.isEmpty());
        serial.setText("998877665544");
        dialog.findViewById(R.id.paybyYes).performClick();
        assertEquals(ErrorCode.ORDER_CREATED, results.one().getCode());
        assertEquals(Integer.valueOf(201), PaymentStandIn.TRANSACTIONS.get(id));
        Map<String, String> sent = PaymentStandIn.ORDERS.get(id);
        // The serial and currency entered in the dialog reach the server.
        assertEquals("998877665544 VND", sent.get("serial") + " " + sent.get("currency"));

        // In landscape the dialog is sized to 60% of the screen width.
        LanreVan.setLandscape(true);
        Results cancelled = new Results();
        LanreVanAPI.getInstance().lanreVanByCashcard(activity, id + "c", "5000", "THB", LanreVanAPI.CASHCARD_12CALL, "", "", cancelled);
        idle();
        dialog = ShadowDialog.getLatestDialog();
        // A 12CALL card has no serial field.
        assertEquals(View.GONE, dialog.findViewById(R.id.Bluep_paySerialNoEdit).getVisibility());
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // For example, a 1000 px wide screen gives a 600 px dialog.
        assertEquals((int) (0.6D * width), dialog.getWindow().getAttributes().width);
        // Cancel answers CANCEL, closes the dialog and sends no order.
        dialog.findViewById(R.id.paybyNo).performClick();
        assertEquals(ErrorCode.CANCEL, cancelled.one().getCode());
        assertFalse(dialog.isShowing());
        assertNull(PaymentStandIn.TRANSACTIONS.get(id + "c"));
    }

    @Test
    public void walletAndOfflineStayPending() throws Exception {
        initSdk();
        LanreVanAPI api = LanreVanAPI.getInstance();
        Results bank = new Results();
        String wallet = "w-" + System.nanoTime();
        api.lanreVanByWallet(activity, "10000", wallet, "gems", "7", LanreVanAPI.PUBLISHER_IDBANK, "app", false, bank);
        assertEquals(ErrorCode.ORDER_CREATED, bank.one().getCode());
        Map<String, String> sent = PaymentStandIn.ORDERS.get(wallet);
        // Currency IDR is sent, and vat and paymode go to the server as passed in.
        assertEquals("IDR 7 app", sent.get("currency") + " " + sent.get("vat") + " " + sent.get("paymode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike the card case, 10000 shows unchanged as 10000IDR.
        assertEquals("10000IDR", text(dialog, R.id.tv_payment_price));
        assertEquals("idbank", text(dialog, R.id.tv_payment_channel));

        Results offline = new Results();
        String code = "o-" + System.nanoTime();
        // An offline payment answers with the publisher name and a numeric payment code, and shows
        // no pending dialog.
        api.lanreVanByOffline(activity, "10000", code, "9900", "gems", LanreVanAPI.PUBLISHER_PERMATABANK, false, offline);
        BlueMessage message = offline.one();
        sent = PaymentStandIn.ORDERS.get(code);
        assertEquals("IDR 9900", sent.get("currency") + " " + sent.get("amount"));
        assertEquals(ErrorCode.ORDER_CREATED, message.getCode());
        assertEquals("atm_permata", message.getPublisher());
        assertTrue(message.getOfflinePaymentCode().matches("\\d+"));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title));
    }

    @Test
    public void queryPollsWhilePendingAndReportsOtherStatusesAtOnce() throws Exception {
        initSdk();
        String pending = "q-" + System.nanoTime();
        String paid = pending + "p";
        String refused = pending + "r";
        // Five ids: pending, paid, refused, empty and timed out.
        PaymentStandIn.TRANSACTIONS.put(pending, 201);
        PaymentStandIn.markPaid(paid);
        PaymentStandIn.TRANSACTIONS.put(refused, ErrorCode.CARD_INVALID);
        String timedOut = pending + "t";
        PaymentStandIn.TRANSACTIONS.put(timedOut, ErrorCode.TIMEOUT);
        Results[] results = {new Results(), new Results(), new Results(), new Results(), new Results()};
        String[] ids = {pending, paid, refused, "", timedOut};
        for (int i = 0; i < 5; i++) {
            // TIMEOUT polls on as RETRY does, here 4 times as asked.
            LanreVan.getInstance().queryTrans(activity, results[i], ids[i], "idbank", i == 4 ? 4 : 0);
        }
        // An empty id fails with PARAMETER_ERROR.
        assertEquals(ErrorCode.PARAMETER_ERROR, results[3].one().getCode());
        assertEquals(ErrorCode.SUCCESS, results[1].one().getCode());
        assertEquals(ErrorCode.CARD_INVALID, results[2].one().getCode());
        // With 0 asked, a pending id is queried 3 times and then answers RETRY.
        assertEquals(ErrorCode.RETRY, results[0].one().getCode());
        assertEquals(ErrorCode.TIMEOUT, results[4].one().getCode());
        assertEquals(Integer.valueOf(4), PaymentStandIn.QUERIES.get(timedOut));
        assertEquals(Integer.valueOf(3), PaymentStandIn.QUERIES.get(pending));
        // Final statuses answer after a single query.
        assertEquals(Integer.valueOf(1), PaymentStandIn.QUERIES.get(paid));
        assertEquals(Integer.valueOf(1), PaymentStandIn.QUERIES.get(refused));

        // A query the server leaves unanswered is polled again, and the next answer is the result.
        PaymentStandIn.unreachable = true;
        Results recovered = new Results();
        LanreVan.getInstance().queryTrans(activity, recovered, paid, "idbank", 0);
        try {
            // Queries fail while the server is unreachable for this second; polling then reaches
            // it again.
            Thread.sleep(1000);
        } finally {
            PaymentStandIn.unreachable = false;
        }
        assertEquals(ErrorCode.SUCCESS, recovered.one().getCode());
        // Only answered queries are counted: the earlier one plus this one.
        assertEquals(Integer.valueOf(2), PaymentStandIn.QUERIES.get(paid));
    }

    @Test
    public void payManagerConfigMessagesAndOrders() throws Exception {
        android.content.SharedPreferences sp = activity.getSharedPreferences("LanreVan", Context.MODE_PRIVATE);
        int now = ClientHelper.generateSystemTime();
        // Cached URLs with a version time 500 before now are still used.
        sp.edit().putString("LanreVan_statUrl", "http://cached/stat").putString("LanreVan_apiUrl", "http://cached")
                .putInt("LanreVan_verionTime", now - 500).commit();
        PayManager.loadConfig(activity);
        assertEquals("http://cached", PayManager.apiUrl);
        // A version time 501 before now is too old, so the defaults are loaded.
        sp.edit().putInt("LanreVan_verionTime", now - 501).commit();
        PayManager.loadConfig(activity);
        assertEquals(UrlConfig.getBaseUrl(), PayManager.apiUrl);
        assertEquals(UrlConfig.getDefaultStatUrl(), PayManager.statUrl);
        PayManager.showMessage(activity, "Note", "shown");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // A non-int version time leaves statUrl null, and showMessage then shows nothing.
        sp.edit().putString("LanreVan_verionTime", "broken").commit();
        PayManager.loadConfig(activity);
        assertNull(PayManager.statUrl);
        PayManager.showMessage(activity, "Note", "silent");
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cleared so later tests start without a cached config.
        sp.edit().clear().commit();

        Order first = new Order();
        first.setPrice(300);
        Order second = new Order();
        second.setPrice(900);
        String id = "reg-" + System.nanoTime();
        // The first registration of an id wins. A second one is refused, and the price stays 300.
        assertTrue(PayManager.registerOrder(id, first));
        assertFalse(PayManager.registerOrder(id, second));
        assertEquals(300, PayManager.getOrderPrice(id, 7));
        // An unknown id returns the default that was passed in.
        assertEquals(7, PayManager.getOrderPrice(id + "x", 7));

        // An order that cannot be prepared (it has no pay type) still answers, and its progress closes.
        Order untyped = new Order();
        untyped.setActivity(activity);
        untyped.setTransactionId(id + "n");
        untyped.setShowUI(true);
        Results failed = new Results();
        PayManager.setPayCallback(failed);
        PayManager.preparePayment(0, 0, untyped);
        assertEquals(ErrorCode.PRE_CHECK_ERROR, failed.one().getCode());
        // No progress dialog is left showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
