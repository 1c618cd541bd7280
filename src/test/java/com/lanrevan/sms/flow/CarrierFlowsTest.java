package com.lanrevan.sms.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.mivevo.npc.AppTestBase;
import com.pelvobex.southeastasia.sdk.LanreVanAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CarrierStandIn;
import standin.PaymentStandIn;

public class CarrierFlowsTest extends AppTestBase {
    static final String TELKOMSEL_SIM = "510101234567890", SMARTFREN_SIM = "510281234567890", DTAC_SIM = "520051234567890",
            AIS_SIM = "520011234567890";
    final List<BlueMessage> results = new CopyOnWriteArrayList<>();
    TelephonyManager phone;

    /** A device with this SIM and line number starts the SDK, as the recharge screen does. */
    void startSdk(String imsi, String line1, String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSubscriberId(imsi);
        shadowOf(phone).setLine1Number(line1);
        LanreVanAPI api = LanreVanAPI.getInstance();
        ReflectionHelpers.setField(api, "isInitSuccess", false);
        api.initLanreVanSDK(activity);
        waitFor(() -> ReflectionHelpers.<Boolean>getField(api, "isInitSuccess"));
    }

    String pay() {
        return pay("10000", LanreVanAPI.CURRENCY_IDR);
    }

    String pay(String price, String currency) {
        String orderId = "o" + System.nanoTime();
        LanreVanAPI.getInstance().lanreVanBySMS(activity, price, currency, orderId, Integer.parseInt(price), "0",
                false, results::add);
        return orderId;
    }

    /** Currency, income and vat of the order as the server got them. */
    static String sent(String orderId) {
        Map<String, String> request = PaymentStandIn.ORDERS.get(orderId);
        return request.get("currency") + " " + request.get("income") + " " + request.get("vat");
    }

    /** No SMS receiver is left registered. */
    void noReceiver() {
        Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        assertTrue(shadowOf(activity.getApplication()).getReceiversForIntent(received).isEmpty());
    }

    /** The one result of the order, after a pause in which no second one came. */
    int result() throws InterruptedException {
        waitFor(() -> !results.isEmpty());
        Thread.sleep(300);
        idle();
        assertEquals(1, results.size());
        return results.remove(0).getCode();
    }

    AlertDialog dialog(String title) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void tap(Button button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    @Test
    public void smsJobSendsTheTransactionSmsForTelkomsel() throws Exception {
        startSdk(TELKOMSEL_SIM, "081234567890");
        String orderId = pay();
        assertEquals(201, result());
        SmsManager sms = SmsManager.getDefault();
        assertEquals("99877", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("PAY " + orderId, shadowOf(sms).getLastSentTextMessageParams().getText());
        assertEquals(201, (int) PaymentStandIn.TRANSACTIONS.get(orderId));
        assertEquals("IDR 10000 0", sent(orderId));
    }

    @Test
    public void dcbJobChecksAnUnknownNumberThenBills() throws Exception {
        startSdk(DTAC_SIM, "");
        shadowOf(phone).setLine1Number("0812345678");
        ShadowToneGenerator.reset();
        String orderId = pay();
        AlertDialog confirm = dialog("Pay with this phone number?");
        Button button = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        button.performClick();
        // The number checked is billed, whatever the field says after.
        ((EditText) shadowOf(confirm).getView()).setText("12");
        tap(button);
        assertEquals(201, result());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertFalse(confirm.isShowing());
        assertEquals(201, (int) PaymentStandIn.TRANSACTIONS.get(orderId));
        assertEquals("IDR 10000 0", sent(orderId));
    }

    @Test
    public void smsAsksForTheNumberAndGoesByItsCarrier() throws Exception {
        startSdk(TELKOMSEL_SIM, "");
        pay();
        dialog("Please enter your phone number").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(608, result());

        // A typed number: no automatic reply, the manual-reply tip instead.
        String orderId = pay();
        AlertDialog typed = dialog("Please enter your phone number");
        ((EditText) shadowOf(typed).getView()).setText("0815 1234 5678");
        typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(201, result());
        assertEquals("indosat", Client.telcoName);
        assertEquals(201, (int) PaymentStandIn.TRANSACTIONS.get(orderId));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) d).getMessage()).endsWith("Reply Y to the SMS sent to 0815 1234 5678")));

        // A Thai number gets its carrier; on a one-SIM phone an unknown one (the telco stays) keeps the SIM.
        startSdk(AIS_SIM, "");
        for (String number : new String[] {"0851234567", "021234567"}) {
            pay("3000", LanreVanAPI.CURRENCY_THB);
            typed = dialog("Please enter your phone number");
            ((EditText) shadowOf(typed).getView()).setText(number);
            typed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(201, result());
            assertEquals("dtac", Client.telcoName);
            assertEquals(AIS_SIM, Client.m_iIMSI);
        }

        // smartfren: the number read is confirmed in the verify dialog first; the order then ends, and with it
        // the SMS receiver.
        startSdk(SMARTFREN_SIM, "08812345678", "android.permission.READ_SMS");
        orderId = pay();
        AlertDialog verify = dialog("Please confirm your phone number");
        assertEquals("08812345678", ((EditText) shadowOf(verify).getView()).getText().toString());
        assertTrue(PaymentStandIn.TRANSACTIONS.get(orderId) == null);
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(201, result());
        assertEquals(201, (int) PaymentStandIn.TRANSACTIONS.get(orderId));
        noReceiver();
    }

    @Test
    public void smsReceiverAnswersTheCarrierOnlyWithReadSms() throws Exception {
        startSdk(TELKOMSEL_SIM, "081512345678");
        shadowOf(activity.getApplication()).denyPermissions("android.permission.READ_SMS");
        SmsManager sms = SmsManager.getDefault();
        shadowOf(sms).clearLastSentTextMessageParams();
        pay();
        assertEquals(201, result());
        assertTrue(shadowOf(sms).getLastSentTextMessageParams() == null);

        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_SMS");
        String orderId = pay();
        waitFor(() -> PaymentStandIn.TRANSACTIONS.containsKey(orderId));
        Thread.sleep(300);
        idle();
        assertTrue(results.isEmpty());
        // Only the transaction's short code (indosat's charge) is answered.
        sms("97788", "Hello, this is not for you");
        sms("0811223344", "Reply Y to buy item for 10000");
        sms("97788", "Reply Y to buy item for 10000");
        sms("97788", "Reply Y to buy item for 10000");
        assertEquals(201, result());
        assertEquals("97788", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Y", shadowOf(sms).getLastSentTextMessageParams().getText());

        // In reply mode 1 the app sends the SMS itself, which ends the order and its receiver.
        Client.m_DcbInfo.replyMode = 1;
        String sent = pay();
        assertEquals(201, result());
        assertEquals("BELI " + sent, shadowOf(sms).getLastSentTextMessageParams().getText());
        noReceiver();

        // A transaction request the server fails ends the order too, and with it the receiver.
        CarrierStandIn.overloaded = true;
        try {
            pay();
            assertEquals(ErrorCode.REQUEST_ERROR, result());
        } finally {
            CarrierStandIn.overloaded = false;
        }
        noReceiver();
    }

    /** A text from this number: a GSM SMS-DELIVER PDU in UCS-2. */
    void sms(String from, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.writeBytes(new byte[]{0, 4, (byte) from.length(), (byte) 0x81});
        String digits = from + "F";
        for (int i = 0; i + 1 < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.writeBytes(new byte[]{0, 8, 0x52, 0x10, 0x31, 0x21, 0x43, 0x65, 0, (byte) body.length});
        pdu.writeBytes(body);
        activity.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        idle();
    }

    @Test
    public void dcbVerifyRefusalCancelAndLegacyRequest() throws Exception {
        startSdk(DTAC_SIM, "");
        String orderId = pay();
        AlertDialog verify = dialog("Please confirm your phone number");
        ((EditText) shadowOf(verify).getView()).setText("12345");
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = dialog("Pay with this phone number?");
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(601, result());
        assertFalse(confirm.isShowing());
        assertNull(PaymentStandIn.TRANSACTIONS.get(orderId));

        // Cancel while the number is checked ends the order; it is never billed.
        shadowOf(phone).setLine1Number("0812345678");
        orderId = pay();
        confirm = dialog("Pay with this phone number?");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(603, result());
        assertFalse(confirm.isShowing());
        assertNull(PaymentStandIn.TRANSACTIONS.get(orderId));

        // A known number goes straight to the DCB request; dcbType 7 sends it in the legacy format.
        startSdk(DTAC_SIM, "0812345678");
        Client.m_DcbInfo.dcbType = 7;
        orderId = pay();
        assertEquals(201, result());
        assertEquals(201, (int) PaymentStandIn.TRANSACTIONS.get(orderId));
        assertEquals("dtac", PaymentStandIn.ORDERS.get(orderId).get("telco_name"));
        assertEquals("IDR 10000 0", sent(orderId));
    }
}
