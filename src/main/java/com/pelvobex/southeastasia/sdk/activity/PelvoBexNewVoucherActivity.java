package com.pelvobex.southeastasia.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.payment.UiUtils;
import com.lanrevan.sms.flow.PayManager;
import com.pelvobex.southeastasia.sdk.GooglePayHelper;
import com.pelvobex.southeastasia.sdk.LanreVanAPI;
import com.pelvobex.southeastasia.sdk.PelvoBex;
import com.pelvobex.southeastasia.sdk.billing.Purchase;
import com.pelvobex.southeastasia.sdk.config.api.ApiUrls;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.PurchaseResult;
import com.pelvobex.southeastasia.sdk.listener.ProcessListener;
import com.pelvobex.southeastasia.sdk.net.HttpRequest;
import com.pelvobex.southeastasia.sdk.net.callback.ResponseCallback;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.pelvobex.southeastasia.sdk.util.ParamsBuilder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Recharge screen: the user picks an amount and a pay channel; the platform creates the recharge
 * order, the channel pays it, and once the user has closed the result, the recharge listener hears
 * code 51.
 */
public class PelvoBexNewVoucherActivity extends Activity implements DialogInterface.OnDismissListener {
    /**
     * The kind in a CHANNELS row picks which pay call pay() makes. Any other kind goes to Google
     * Play.
     */
    private static final String CARD = "card", SMS = "sms", WALLET = "wallet", OFFLINE = "offline", GOOGLE = "google";
    /** kind, LanreVanAPI request, currency; in the order of the pelvobex_voucher_channels labels. */
    private static final String[][] CHANNELS = {
            {CARD, LanreVanAPI.CASHCARD_BLUECOIN, "THB"}, {CARD, LanreVanAPI.CASHCARD_12CALL, "THB"},
            {CARD, LanreVanAPI.CASHCARD_TRUEMONEY, "THB"}, {CARD, LanreVanAPI.CASHCARD_DTAC, "THB"},
            {CARD, LanreVanAPI.CASHCARD_VIETTEL, "VND"}, {CARD, LanreVanAPI.CASHCARD_VINAPHONE, "VND"},
            {CARD, LanreVanAPI.CASHCARD_MOBIFONE, "VND"}, {CARD, LanreVanAPI.CASHCARD_MOGPLAY, "IDR"},
            {CARD, LanreVanAPI.CASHCARD_LYTOCARD, "IDR"},
            {SMS, LanreVanAPI.CURRENCY_THB, "THB"}, {SMS, LanreVanAPI.CURRENCY_IDR, "IDR"},
            {SMS, LanreVanAPI.CURRENCY_VND, "VND"},
            {WALLET, LanreVanAPI.PUBLISHER_LINE, "THB"}, {WALLET, LanreVanAPI.PUBLISHER_IDBANK, "IDR"},
            {WALLET, LanreVanAPI.PUBLISHER_VNBANK, "VND"},
            {OFFLINE, LanreVanAPI.PUBLISHER_ATM, "IDR"}, {OFFLINE, LanreVanAPI.PUBLISHER_OTC, "IDR"},
            {OFFLINE, LanreVanAPI.PUBLISHER_PERMATABANK, "IDR"}, {OFFLINE, LanreVanAPI.PUBLISHER_MADIRIBANK, "IDR"},
            {GOOGLE, "google", ""}};

    private Spinner amounts;
    /**
     * Set from the platform's reply before any pay call starts. done() reports it as
     * KEY_ORDER_CODE.
     */
    private String orderId;

    private final IPayCallback payCallback = new IPayCallback() {
        @Override
        public void onFinished(BlueMessage message) {
            // Only one branch may end the screen: the result dialog through onDismiss, an empty
            // code at once, or the code dialog through onDismiss.
            String code = message.getOfflinePaymentCode();
            if (PayManager.showsResultDialog(message)) {
                // PayManager's result dialog is showing on this screen: onDismiss ends it once the user has read it.
            } else if (TextUtils.isEmpty(code)) {
                done();
            } else {
                // Offline channels: PayManager shows no result, yet the user needs the code to pay at the bank or counter.
                new AlertDialog.Builder(PelvoBexNewVoucherActivity.this)
                        .setTitle(getString(ActionBroadcaster.getStringId("pelvobex_voucher_payment_code"), code))
                        .setMessage(message.getDesc()).setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(PelvoBexNewVoucherActivity.this).show();
            }
        }
    };

    private final GooglePayHelper.GooglePayCallback googlePayCallback = new GooglePayHelper.GooglePayCallback() {
        @Override
        public void onPurchaseSuccess(Purchase purchase) {
            done();
        }

        @Override
        public void onPurchaseFailure(String error_str) {
            // A failure also ends through done(), so the recharge listener hears 51 whether paid
            // or not.
            Toast.makeText(PelvoBexNewVoucherActivity.this, error_str, Toast.LENGTH_SHORT).show();
            done();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LanreVan and Google billing are set up before any channel can be picked.
        LanreVanAPI.getInstance().initLanreVanSDK(this);
        GooglePayHelper.getInstance().setup(this);
        setContentView(UiUtils.getResId(this, "layout", "pelvobex_voucher"));
        amounts = (Spinner) findViewById(UiUtils.getResId(this, "id", "pelvobex_voucher_amount"));
        // The selected label string itself is sent as the amount, so the labels must be plain
        // amounts.
        amounts.setAdapter(ArrayAdapter.createFromResource(this, UiUtils.getResId(this, "array", "pelvobex_voucher_amounts"),
                android.R.layout.simple_spinner_item));
        ListView channels = (ListView) findViewById(UiUtils.getResId(this, "id", "pelvobex_voucher_channels"));
        channels.setAdapter(ArrayAdapter.createFromResource(this, UiUtils.getResId(this, "array", "pelvobex_voucher_channels"),
                android.R.layout.simple_list_item_1));
        channels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes CHANNELS. A label array longer than CHANNELS throws
                // ArrayIndexOutOfBoundsException on the extra rows.
                createOrder(CHANNELS[position], (String) amounts.getSelectedItem());
            }
        });
    }

    /** Creates the platform's recharge order, then pays it through the channel. */
    private void createOrder(final String[] channel, final String amount) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);
        params.put("channel", channel[1]);
        params.put("extras", PelvoBex.getInstance().getExtrasparams());
        params.put("customer_grade", PelvoBex.getInstance().getCustomerGrade());
        // Player and server come from PelvoBexData and are null if never set.
        params.put("player_id", PelvoBexData.getInstance().getPlayerId());
        params.put("server_id", PelvoBexData.getInstance().getServId());
        new HttpRequest(ApiUrls.RECHARGE_ORDER, params, ParamsBuilder.commonParams(null), new ResponseCallback() {
            @Override
            public void onSuccess(final JSONObject jO) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PurchaseResult order = new PurchaseResult(jO);
                        if (order.isSuccess()) {
                            // The reference must be stored before pay(), because the pay calls and
                            // done() read orderId.
                            orderId = order.getReferenceId();
                            pay(channel, amount);
                        } else {
                            // A failed order only toasts. The screen stays open for another try,
                            // and the listener hears nothing.
                            toastPayFail();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toastPayFail();
                    }
                });
            }
        });
    }

    private void pay(String[] channel, String amount) {
        LanreVanAPI api = LanreVanAPI.getInstance();
        String kind = channel[0];
        String item = getString(ActionBroadcaster.getStringId("pelvobex_voucher_item"));
        if (kind.equals(CARD)) {
            // No card yet: LanreVan asks for it in its card dialog.
            api.lanreVanByCashcard(this, orderId, amount, channel[2], channel[1], "", "", payCallback);
        } else if (kind.equals(SMS)) {
            // The amount must be plain digits. "50000" gives 50000, while "50,000" throws
            // NumberFormatException.
            api.lanreVanBySMS(this, amount, channel[1], orderId, Integer.parseInt(amount), "0", false, payCallback);
        } else if (kind.equals(WALLET)) {
            api.lanreVanByWallet(this, amount, orderId, item, "0", channel[1], "", false, payCallback);
        } else if (kind.equals(OFFLINE)) {
            api.lanreVanByOffline(this, amount, orderId, amount, item, channel[1], false, payCallback);
        } else {
            // The SKU is the package name, a dot, and the amount. Package "a.b" with amount "100"
            // gives "a.b.100".
            final String sku = getPackageName() + "." + amount;
            // An owned copy is consumed first so the same item can be bought again. Purchase
            // starts only once nothing is owned.
            GooglePayHelper.getInstance().consumeOwnedItem(this, sku, new GooglePayHelper.ItemNotOwnedListener() {
                @Override
                public void onNotOwned() {
                    GooglePayHelper.getInstance().payWithGoogle(PelvoBexNewVoucherActivity.this, sku, orderId, googlePayCallback);
                }
            });
        }
    }

    /** The user has closed the result of a LanreVan payment. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Registered on the payment-code dialog, so closing it any way, including back, ends the
        // screen.
        done();
    }

    /** The pay operation has ended (paid or not): the recharge listener hears 51 and the screen closes. */
    private void done() {
        Bundle extras = new Bundle();
        extras.putString(PelvoBex.KEY_ORDER_CODE, orderId);
        // Assumes a process listener is registered.
        ProcessListener.getInstance().getOnProcessListener().finishProcess(51, extras);
        finish();
    }

    private void toastPayFail() {
        Toast.makeText(this, getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google billing result arrives here and must be forwarded to the helper.
        GooglePayHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing helper that onCreate set up.
        GooglePayHelper.getInstance().dispose();
    }
}
