package com.lanrevan.sms.flow;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.BasePayHandler;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.interfaceClass.ResultListener;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.net.HttpClient;
import com.lanrevan.sdk.payment.CryptoUtils;
import com.lanrevan.sdk.payment.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the pay flows on its own thread. what 5 starts the pending orders, 14 ends an order with
 * the code in arg1, 0 sends an order again on the SMS path.
 */
public class PayHandler extends Handler implements ResultListener {
    final SmsPayHandler smsPayHandler = new SmsPayHandler(this);
    final DcbPayHandler dcbPayHandler = new DcbPayHandler(this);
    /** Card (status 5), offline (6), wallet (7) and bank charge (8) payments. */
    final BasePayHandler channelPayHandler = new BasePayHandler() {
        @Override
        public void onStart(PayOrder order) {
        }

        @Override
        public void startPay(PayOrder order) {
            requestPayment(order);
        }

        @Override
        public void startPayAgain(PayOrder order) {
            // A retry sends the same request again, rebuilt and re-signed from the order.
            requestPayment(order);
        }
    };

    public PayHandler() {
        // Each PayHandler starts its own HandlerThread. All handleMessage work runs there, one
        // message at a time.
        super(startThread());
    }

    private static Looper startThread() {
        HandlerThread thread = new HandlerThread("LanreVanPay");
        thread.start();
        return thread.getLooper();
    }

    public void send(int what, int arg1, int arg2, Object obj) {
        // The message is only queued, so it is not handled by the time this returns.
        sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void notifyResult(int what, int code, int arg, PayOrder order) {
        send(what, code, arg, order);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5) {
            // This drains the whole pending list on the pay thread. Orders added during the loop
            // start in the same pass.
            while (!PayManager.pendingRequests.isEmpty()) {
                start((PayOrder) PayManager.pendingRequests.remove(0));
            }
        } else if (msg.what == 14) {
            PayManager.handleResult(msg.arg1, (PayOrder) msg.obj);
        } else if (msg.what == 0) {
            PayOrder order = (PayOrder) msg.obj;
            smsPayHandler.submitOrder(order, order.getDesMsisdn());
        }
    }

    private void start(PayOrder order) {
        // A status outside 0, 1 and 5 to 8 is ignored.
        switch (order.getStatus()) {
            case 0:
                // With both a short code and SMS text, the SMS is sent at once and the order ends
                // as ORDER_CREATED. No sent or delivery intent is awaited.
                if (!TextUtils.isEmpty(order.getShortCode()) && !TextUtils.isEmpty(order.getSmsContent())) {
                    SmsManager.getDefault().sendTextMessage(order.getShortCode(), null, order.getSmsContent(), null, null);
                    notifyResult(14, ErrorCode.ORDER_CREATED, 0, order);
                } else {
                    smsPayHandler.startPay(order);
                }
                break;
            case 1:
                dcbPayHandler.startPay(order);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                channelPayHandler.startPay(order);
                break;
        }
    }

    private void requestPayment(PayOrder order) {
        // Any status other than 5, 6 or 7 is sent as "bankcharge".
        String channel = order.getStatus() == 5 ? "card" : order.getStatus() == 6 ? "offline"
                : order.getStatus() == 7 ? "wallet" : "bankcharge";
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("transactionid", order.getTransactionId());
        map.put("productid", order.getProductId());
        map.put("promotionid", order.getPromotionId());
        map.put("price", order.getPrice());
        map.put("paytype", order.getCPPayType());
        // A null card or serial goes as "", so both keys are always in the signed JSON.
        map.put("card", order.getCard() == null ? "" : order.getCard());
        map.put("serial", order.getSerial() == null ? "" : order.getSerial());
        map.put("imsi", Client.m_iIMSI);
        map.put("currency", order.getCurrency());
        map.put("vat", order.getVat());
        map.put("paymode", order.getPayMode());
        map.put("amount", order.getAmount());
        try {
            // The signed text excludes "encrypt", and the map then carries the fields plus the
            // signature.
            String params = JsonUtils.toJson(map).toString();
            map.put("encrypt", CryptoUtils.encrypt(params + Client.getEncrypt()));
            HttpResponse response = HttpClient.request(order.getActivity(), UrlConfig.getPayUrl(channel), params, map);
            // Only a successful offline answer is read for payment_code. A parse failure throws
            // BlueException, which ends the order below.
            if (order.getStatus() == 6 && response.getCode() == ErrorCode.SUCCESS) {
                order.setOfflinePaymentCode(JsonParser.parse(response.getBody()).getString("payment_code"));
            }
            channelPayHandler.handleResponse(response, order);
        } catch (BlueException e) {
            // A server or parse error ends the order through the queue with its own code, and its
            // message goes in desc.
            order.desc = e.getMessage();
            notifyResult(14, e.getCode(), 0, order);
        }
    }
}
