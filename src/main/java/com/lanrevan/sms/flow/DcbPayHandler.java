/*
 * Runs carrier-billing payments. startPay and startPayAgain both go to startPayment, which first
 * needs the order's phone number: it uses the number Client already holds, or reads it
 * automatically, or asks for it in a verify dialog. dispatchDcb then picks the request form from
 * Client.m_DcbInfo.dcbType. That form builds a signed parameter map and posts it through
 * HttpClient, and the reply goes to the base handler. Failures are reported to the listener as
 * code 14 with an error code. The confirmation dialog path goes runOnUi, then DialogTask, then
 * ConfirmClickListener, then runVerifyThread. It shares the button and the static input and sound
 * fields with those classes.
 */
package com.lanrevan.sms.flow;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.BasePayHandler;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.interfaceClass.ResultListener;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.net.HttpClient;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.payment.CryptoUtils;
import com.lanrevan.sdk.payment.SimUtils;
import com.lanrevan.sdk.payment.SoundPlayer;
import com.lanrevan.sdk.payment.UiUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DcbPayHandler extends BasePayHandler {
    /**
     * Receives failure reports from this handler as code 14 with an error code and the order.
     */
    ResultListener listener;
    /**
     * Read by ConfirmClickListener, which makes it unclickable on each click.
     */
    Button button;
    /**
     * Standard Android broadcast action for an incoming SMS.
     */
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Static, so every instance and the dialog classes in this package share one field.
     */
    static EditText inputEdit;
    /**
     * Static and shared; ConfirmClickListener starts it on each confirm click.
     */
    static SoundPlayer clickSound;

    public DcbPayHandler(ResultListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * No setup is needed before a payment, so this does nothing.
     */
    @Override
    public void onStart(PayOrder order) {

    }

    @Override
    public void startPay(final PayOrder order) {
        startPayment(order);
    }

    @Override
    public void startPayAgain(PayOrder order) {
        startPayment(order);
    }

    /**
     * There are three cases. With no stored number and inputMode 0, the number is read
     * automatically and PhoneRequestCallback continues. Any other inputMode opens the verify
     * dialog. A stored number is copied onto the order first, because both request forms read
     * getDesMsisdn.
     */
    private void startPayment(PayOrder order) {
        if (TextUtils.isEmpty(Client.phoneNum())) {
            if (Client.m_DcbInfo.inputMode == 0) {
                UiUtils.readPhoneNumber(order.getActivity(), new PhoneRequestCallback(this, order) );
            } else {
                requestPhoneByDialog(order);
            }
        } else {
            order.setDesMsisdn(Client.phoneNum());
            dispatchDcb(order);
        }
    }

    final void requestPhoneByDialog(PayOrder order) {
        // The empty string leaves the dialog with no prefilled number; DcbRequestCallback gets the
        // outcome.
        SimUtils.showVerifyDialog(order.getActivity(), order, listener,
                "", new DcbRequestCallback(this, order));
    }

    /**
     * The two checks are independent. dcbType 4 uses the new form and 7 uses the legacy form. Any
     * other value sends no request and reports nothing from here.
     */
    final void dispatchDcb(final PayOrder order) {
        if (Client.m_DcbInfo.dcbType == 4) {
            requestDcbNew(order);
        }
        if (Client.m_DcbInfo.dcbType == 7) {
            requestDcbLegacy(order);
        }
    }

    /**
     * Legacy form: all seven fields, including imsi, msisdn and telco_name, are signed. The params
     * string repeats them in the same order.
     */
    private void requestDcbLegacy(final PayOrder order) {
        Logger.info("request the dcb");
        if (order.getShowUI()) {
            UiUtils.showProgress(order.getActivity(), "",
                    "");
        }
        // LinkedHashMap keeps insertion order, so the string signParams signs lists the keys in
        // the order put here.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Logger.info("paytype:" + order.getCPPayType());
        int price = order.getPrice();
        map.put("productId", "" + order.getProductId());
        map.put("price", price);
        map.put("promotionId", order.getPromotionId());
        map.put("transactionId", order.getTransactionId());

        try {
            String url = UrlConfig.getDcbUrl(7);

            map.put("imsi", Client.m_iIMSI);
            map.put("msisdn", order.getDesMsisdn());
            map.put("telco_name", Client.telcoName);
            // Signing happens before encrypt, currency, income and vat are added, so none of those
            // are in the signed text.
            String encrypt = signParams(map, Client.getEncrypt());

            // Calling toString on a null promotionId, transactionId or imsi throws
            // NullPointerException. The general catch reports that as ERROR_EXCEPTION. A null
            // msisdn or telco_name is concatenated as the text null instead.
            String params = "productId=" + map.get("productId").toString()
                    + "&price=" + map.get("price").toString() + "&promotionId="
                    + map.get("promotionId").toString() + "&transactionId="
                    + map.get("transactionId").toString() + "&imsi="
                    + map.get("imsi").toString() + "&msisdn="
                    + map.get("msisdn") + "&telco_name="
                    + map.get("telco_name");
            map.put("encrypt", encrypt);
            // The order's currency, income and vat go along outside the signature's fixed fields.
            map.put("currency", order.getCurrency());
            map.put("income", order.getIncome());
            map.put("vat", order.getVat());
            HttpResponse response = HttpClient.request(order.getActivity(),
                    url, params, map);

            handleResponse(response, order);
        } catch (BlueException e) {
            order.desc = e.getMessage();
            listener.notifyResult(14, e.getCode(),0,order);
            e.printStackTrace();
            Logger.error("the dcb is ERROR >>>> " + map.toString());
        } catch (Exception e) {
            order.desc = e.getMessage();
            listener.notifyResult(14,
                    ErrorCode.ERROR_EXCEPTION,0,order);
            e.printStackTrace();
        }
    }

    /**
     * New form: only productid, price, promotionid and transactionid are signed, because imsi and
     * msisdn go into the map after signParams runs. Keys are lower case and there is no
     * telco_name.
     */
    private void requestDcbNew(final PayOrder order) {
        Logger.info("request the dcb");
        if (order.getShowUI()) {
            UiUtils.showProgress(order.getActivity(), "",
                    "");
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Logger.info("paytype:" + order.getCPPayType());
        map.put("productid", "" + order.getProductId());
        map.put("price", order.getPrice());
        map.put("promotionid", order.getPromotionId());
        map.put("transactionid", order.getTransactionId());
        try {
            String url = UrlConfig.getDcbUrl(4);

            String encrypt = signParams(map, Client.getEncrypt());

            map.put("imsi", Client.m_iIMSI);
            map.put("msisdn", order.getDesMsisdn());
            // Unlike the legacy form, msisdn is read with toString here, so a null number throws
            // and ends in the catch below.
            String params = "imsi=" + map.get("imsi").toString() + "&msisdn="
                    + map.get("msisdn").toString() + "&productid="
                    + map.get("productid").toString() + "&price="
                    + map.get("price").toString() + "&promotionid="
                    + map.get("promotionid").toString() + "&transactionid="
                    + map.get("transactionid");
            map.put("encrypt", encrypt);
            // The order's currency, income and vat go along outside the signature's fixed fields.
            map.put("currency", order.getCurrency());
            map.put("income", order.getIncome());
            map.put("vat", order.getVat());
            HttpResponse response = HttpClient.request(order.getActivity(),
                    url, params, map);
            handleResponse(response, order);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("the dcb is ERROR >>>> " + map.toString());
            order.desc = e.getMessage();
            listener.notifyResult(14,
                    ErrorCode.ERROR_EXCEPTION,0,order);
        }
    }

    /**
     * Joins key=value pairs in map iteration order with ampersands and drops the last ampersand.
     * It then appends the secret with no separator and encrypts the whole string. Example:
     * {price=5000, msisdn=62811} with secret S gives "price=5000&msisdn=62811S". An empty map
     * makes substring(0, -1) throw, which is rethrown wrapped in a new Exception.
     */
    public String signParams(Map map, String clientSecret)
            throws Exception {
        try {
            StringBuffer sbuffer = new StringBuffer();
            for (String key : (Set<String>) map.keySet()) {
                Object obj = map.get(key);
                // String.valueOf turns a null value into the text "null".
                String value = String.valueOf(obj);
                if (value == null)
                    value = "";
                sbuffer.append(key + "=" + value + "&");
            }
            String str = sbuffer.toString().substring(0,
                    sbuffer.toString().length() - 1);
            Logger.info("encry:" + str);
            str += clientSecret;
            return CryptoUtils.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }

    /**
     * Leaves all reply handling to the base handler and always returns 0.
     */
    @Override
    public int handleResponse(HttpResponse response, PayOrder order)
            throws BlueException {
        super.handleResponse(response, order);
        return 0;
    }

    /**
     * Starts a new thread on each call with no join. The result comes back through
     * DialogTask.checked, not to the caller.
     */
    void runVerifyThread(PayOrder order, String msisdn) {
        VerifyRequestTask task = new VerifyRequestTask(this, msisdn, order);
        Thread verifyThread = new Thread(task);
        verifyThread.start();

    }

    /**
     * When context is present, the confirmation dialog is built and posted to the activity's UI
     * thread. When context is null, the failure is reported as code 14 with ERROR_EXCEPTION
     * instead.
     */
    void runOnUi(Activity context, PayOrder order) {
        if (context == null || order == null) {
            try {
                throw new BlueException(ErrorCode.ERROR_EXCEPTION,
                        "context is null or order is null", new Object());
            } catch (BlueException e) {
                e.printStackTrace();
                order.desc = e.getMessage();
                listener.notifyResult(14,
                        ErrorCode.ERROR_EXCEPTION,0,order);
            }
            return;
        }
        DialogTask dialogTask = new DialogTask(this, context, order);
        context.runOnUiThread(dialogTask);
    }

    /**
     * Starts VerifyStartTask on a new thread; as with runVerifyThread, nothing waits for it.
     */
    final void startVerifyThread(PayOrder order, String msisdn) {
        VerifyStartTask task = new VerifyStartTask(this, order, msisdn);
        Thread verifyThread = new Thread(task);
        verifyThread.start();
    }
}
