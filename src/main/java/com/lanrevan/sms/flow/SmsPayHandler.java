/*
 * Runs SMS payments. requestTransaction gets the phone number, automatically or through a
 * typed-number dialog handled by TelcoLookupCallback. submitOrder then posts a signed JSON
 * transaction and may register an SmsReceiver for the reply. handleResponse routes the server
 * reply by telco and status: it sends the SMS, tells the user to reply by hand, reports the
 * status, or defers to the base handler. The fields oneKeyPay and smsReceiver carry state from
 * number entry through submitOrder into handleResponse, so these must run in that order for each
 * order. startPayment and the DCB methods are a carrier-billing path that shares handleResponse.
 */
package com.lanrevan.sms.flow;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrevan.data.Config;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Messages;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.BasePayHandler;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.interfaceClass.ResultListener;
import com.lanrevan.pay.Client;
import com.lanrevan.receiver.SmsReceiver;
import com.lanrevan.sdk.net.HttpClient;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.payment.CryptoUtils;
import com.lanrevan.sdk.payment.JsonUtils;
import com.lanrevan.sdk.payment.SimUtils;
import com.lanrevan.sdk.payment.UiUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SmsPayHandler extends BasePayHandler {
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Receives failure reports from this handler as code 14 with an error code.
     */
    ResultListener listener;
    /**
     * Holds the receiver for the order now in flight, or null. submitOrder sets it, and every
     * ending path drops it through unregister.
     */
    SmsReceiver smsReceiver;
    /**
     * True when the number was read automatically and false when it was typed. It decides whether
     * submitOrder registers a receiver and which reply branch handleResponse takes.
     */
    boolean oneKeyPay = true;

    public SmsPayHandler(ResultListener listener) {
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
        requestTransaction(order);
    }

    @Override
    public void startPayAgain(PayOrder order) {
        requestTransaction(order);
    }

    private void requestTransaction(final PayOrder order) {
        Logger.info("request the createTransaction");
        // Reset on each order so a typed number from an earlier order does not turn off automatic
        // replies.
        oneKeyPay = true;
        if (Client.m_DcbInfo.inputMode == 0) {
            UiUtils.readPhoneNumber(order.getActivity(), new PhoneCallback(this, order));
        } else {
            oneKeyPay = false;
            requestPhoneNumber(order);
        }
    }

    final void requestPhoneNumber(final PayOrder order) {
        // The empty string leaves the dialog blank; TelcoLookupCallback takes the typed number.
        UiUtils.showPhoneDialog(order.getActivity(), "",
                new TelcoLookupCallback(this, order));
    }

    void verifyMsisdn(PayOrder order, String msisdn) {
        // Used by TelcoLookupCallback for smartfren numbers; VerifyCallback receives the dialog
        // outcome.
        SimUtils.showVerifyDialog(order.getActivity(), order, listener,
                msisdn, new VerifyCallback(this, order));
    }

    final void submitOrder(final PayOrder order, final String msisdn) {
        if (order.getShowUI()) {
            UiUtils.showProgress(order.getActivity(), "",
                    Messages.get((byte) 6));
        }
        String url = UrlConfig.getTransactionUrl();
        // Order does not matter here: the same JSON text is both signed and sent.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("transactionId", order.getTransactionId());
        map.put("productId", order.getProductId());
        map.put("promotionId", order.getPromotionId());
        map.put("propsName", order.getPropsName());
        map.put("price", order.getPrice());
        map.put("telco_name", Client.telcoName);
        // The number is normalised by formatMsisdn before it is signed and sent.
        map.put("msisdn", UiUtils.formatMsisdn(msisdn));
        map.put("version", 100038004);
        map.put("currency", order.getCurrency());
        map.put("income", order.getIncome());
        map.put("vat", order.getVat());
        try {
            // The JSON is made before encrypt is added, so the body does not include its own
            // signature. The signature is that JSON followed directly by the client secret, then
            // encrypted.
            String params = JsonUtils.toJson(map).toString();
            String encrypt = params + Client.getEncrypt();
            String sign = CryptoUtils.encrypt(encrypt);
            map.put("encrypt", sign);
            // The receiver is registered before the request is sent; it answers only the short code
            // the server names for the transaction. It is skipped for telkomsel, for Xiaomi devices,
            // without READ_SMS, or when the number was typed. One still waiting for an earlier
            // order's SMS stays with that order.
            smsReceiver = null;
            if (!"telkomsel".equals(Client.telcoName)
                    && UiUtils.hasPermission(order.getActivity(),
                    "android.permission.READ_SMS")
                    && !Build.BRAND.equals("Xiaomi") && oneKeyPay) {
                smsReceiver = new SmsReceiver(order);
                /* ----start sms receiver */
                smsReceiver.register();
            }
            HttpResponse response = HttpClient.request(order.getActivity(),
                    url, params, map);

            handleResponse(response, order);
        } catch (BlueException e) {
            // The request failed, so the receiver is dropped and cannot answer a short code for
            // this order. A BlueException keeps its own code and message.
            if (smsReceiver != null) {
                smsReceiver.unregister(smsReceiver);
            }
            e.printStackTrace();
            order.desc = e.getMessage();
            listener.notifyResult(14, e.getCode(),0,order);
        } catch (Exception e) {
            // Other failures are reported as ERROR_REQUEST, and order.desc is left unchanged.
            if (smsReceiver != null) {
                smsReceiver.unregister(smsReceiver);
            }
            e.printStackTrace();
            listener.notifyResult(14, ErrorCode.ERROR_REQUEST,0,order);
            Logger.error("the get is ERROR >>>> " + map.toString());
        }
    }

    /**
     * Returns 1 once a server status has been reported for a successful HTTP reply. It returns 0
     * for the smartfren branch and for a non-success HTTP code; both defer to the base handler.
     */
    @Override
    public int handleResponse(HttpResponse response, PayOrder order)
            throws BlueException {
        int result = 0;
        // Client.telcoName must be non-null, since equals is called on it.
        if (Client.telcoName.equals(Config.TELCO_NAME_SMARTFREN)) {
            // The order ends here, so the receiver answers nothing after.
            if (smsReceiver != null) {
                smsReceiver.unregister(smsReceiver);
            }
            super.handleResponse(response, order);
        } else {
            // The reply body is only parsed for an HTTP success code; anything else goes to the
            // base handler below.
            if (response.getCode() == ErrorCode.SUCCESS) {
                String responseStr = response.getBody();
                Logger.info("doLogic" + responseStr);
                Log.i("LanreVan", "---doLogic--" + responseStr);
                SmsResponse smsResponse = JsonParser
                        .parse(responseStr);
                int resultCode = smsResponse.getInt("status");

                if (resultCode == ErrorCode.ORDER_CREATED) {
                    // The short code is stored before branching, so every ORDER_CREATED path keeps
                    // it on the order.
                    order.setShortCode(smsResponse.getString("shortcode"));
                    // For telkomsel, or indosat with replyMode 1, the app sends the SMS itself, so
                    // the receiver is not needed and is dropped first.
                    if ("telkomsel".equals(Client.telcoName)
                            || (Client.m_DcbInfo.replyMode == 1 && "indosat"
                            .equals(Client.telcoName))) {
                        if (smsReceiver != null) {
                            smsReceiver.unregister(smsReceiver);
                        }
                        handleSmsPayment(smsResponse, order);
                    } else {
                        // On Xiaomi no receiver was registered in submitOrder, so the user gets
                        // the reply tip. When the device is not Xiaomi and READ_SMS is still held,
                        // nothing is reported here and the receiver stays registered to answer the
                        // short code.
                        if (oneKeyPay) {
                            if (Build.BRAND.equals("Xiaomi")) {
                                Logger.info("Xiaomi mobile phone need manually reply");
                                // The user-facing text is message 55 followed by the reply tip
                                // built from the order's number.
                                order.desc = Messages.get((byte) 55)
                                        + Client.m_DcbInfo.getReplyTip(order.getDesMsisdn());
                                PayManager.payHandler
                                        .notifyResult(14, resultCode,0,order);
                            } else if (!UiUtils
                                    .hasPermission(
                                            order.getActivity(),
                                            "android.permission.READ_SMS")) {
                                Logger.info("no READ_SMS permission");
                                if (smsReceiver != null) {
                                    smsReceiver.unregister(smsReceiver);
                                }
                                order.desc = Messages.get((byte) 55)
                                        + Client.m_DcbInfo.getReplyTip(order.getDesMsisdn());
                                PayManager.payHandler
                                        .notifyResult(14, resultCode,0,order);
                            }
                        } else {
                            // A typed number never had a receiver registered. The reply notice is
                            // posted to the UI thread and the status is reported straight away.
                            Logger.info("not one key to pay need manully reply");
                            order.desc = Messages.get((byte) 55)
                                    + Client.m_DcbInfo.getReplyTip(order.getDesMsisdn());
                            order.getActivity().runOnUiThread(
                                    new ManualReplyRunnable(this, order));
                            PayManager.payHandler.notifyResult(14,
                                    resultCode,0,order);
                        }
                    }
                    result = 1;
                } else {
                    // Any status other than ORDER_CREATED ends the order, so the receiver is
                    // dropped and that status is reported as the result code.
                    if (smsReceiver != null) {
                        smsReceiver.unregister(smsReceiver);
                    }
                    PayManager.payHandler.notifyResult(14,
                            resultCode,0,order);
                    result = 1;
                }

            } else {
                // A failed request ends the order too, so the receiver is dropped first.
                if (smsReceiver != null) {
                    smsReceiver.unregister(smsReceiver);
                }
                super.handleResponse(response, order);
            }
        }

        return result;
    }

    /**
     * Reads the short code and message text. BlueException with message 56 is thrown only if a
     * lookup throws while either value is still empty. If no lookup throws, empty values pass
     * through unchanged. The order is then queued in pendingRequests at SMS index 0, and code 5
     * with that index is reported.
     */
    private void handleSmsPayment(SmsResponse smsResponse, PayOrder order)
            throws BlueException {
        String shortCode = null;
        String content = null;

        try {
            shortCode = smsResponse
                    .getString("shortcode");
            content = smsResponse
                    .getString("content");
        } catch (Exception e) {
            if (TextUtils.isEmpty(shortCode) || TextUtils.isEmpty(content)) {
                throw new BlueException(ErrorCode.ERROR_EXCEPTION,
                        Messages.get((byte) 56));
            }
        }
        order.setShortCode(shortCode);
        order.setSmsContent(content);
        order.setSmsIndex(0);
        // Queued before the report, so a listener acting on code 5 already finds the order in
        // pendingRequests.
        PayManager.pendingRequests.add(order);
        PayManager.payHandler.notifyResult(5,
                order.getSmsIndex(),0,order);
    }

    // ---------------------- dcb pay ----------------------
    final void startPayment(PayOrder order) {
        // dcbType 4 takes the new form. Both 7 and any other value take the legacy form, so this
        // method always sends a request.
        if (Client.m_DcbInfo.dcbType == 4) {
            requestDcbNew(order);
        } else if (Client.m_DcbInfo.dcbType == 7)
            requestDcbLegacy(order);
        else {
            requestDcbLegacy(order);
        }

    }

    /**
     * Same signed legacy request as in DcbPayHandler, except that currency, income and vat are not
     * added. The signature covers all seven fields in insertion order.
     */
    private void requestDcbLegacy(final PayOrder order) {
        Logger.info("request the dcb");
        if (order.getShowUI()) {
            UiUtils.showProgress(order.getActivity(), "",
                    "");
        }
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
            // Signed before encrypt is put into the map, so the signature does not cover itself.
            String encrypt = signParams(map, Client.getEncrypt());

            // A null promotionId, transactionId or imsi throws on toString and is reported as
            // ERROR_EXCEPTION. A null msisdn or telco_name becomes the text null.
            String params = "productId=" + map.get("productId").toString()
                    + "&price=" + map.get("price").toString() + "&promotionId="
                    + map.get("promotionId").toString() + "&transactionId="
                    + map.get("transactionId").toString() + "&imsi="
                    + map.get("imsi").toString() + "&msisdn="
                    + map.get("msisdn") + "&telco_name="
                    + map.get("telco_name");
            map.put("encrypt", encrypt);
            HttpResponse response = HttpClient.request(order.getActivity(),
                    url, params, map);

            handleResponse(response, order);
        } catch (BlueException e) {
            // A BlueException keeps its code and message; the map is logged only in this case.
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
     * New form: only the four order fields are signed, because imsi and msisdn are added after
     * signParams. Lower-case keys, no telco_name.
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
            // Here msisdn is read with toString, so a null number throws and ends in the catch.
            String params = "imsi=" + map.get("imsi").toString() + "&msisdn="
                    + map.get("msisdn").toString() + "&productid="
                    + map.get("productid").toString() + "&price="
                    + map.get("price").toString() + "&promotionid="
                    + map.get("promotionid").toString() + "&transactionid="
                    + map.get("transactionid");
            map.put("encrypt", encrypt);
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
     * Joins key=value pairs in iteration order with ampersands, drops the final ampersand, and
     * appends the secret with no separator before encrypting. Example: {price=5000,
     * transactionid=T1} with secret S signs "price=5000&transactionid=T1S". String.valueOf turns
     * null values into the text null. An empty map throws on substring(0, -1) and is rethrown
     * wrapped.
     */
    public String signParams(Map map, String clientSecret)
            throws Exception {
        try {
            StringBuffer sbuffer = new StringBuffer();
            for (String key : (Set<String>) map.keySet()) {
                Object obj = map.get(key);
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
}
