/*
 * Queries a server for the status of one payment transaction and reports the outcome through an
 * IPayCallback. run first checks its inputs and shows a loading indicator. It then builds a signed
 * parameter map and posts it, retrying while the server answers with a retry or timeout code. Each
 * ending passes the shared BlueMessage to UiUtils.notifyCallback; the message's publisher and
 * transaction id are set before any check.
 */
package com.lanrevan.sdk.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Messages;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.net.HttpClient;
import com.lanrevan.sms.flow.JsonParser;
import com.lanrevan.sms.flow.SmsResponse;

import java.util.HashMap;
import java.util.Map;

final class PaymentQueryTask implements Runnable {

    final String publisher;

    final String transactionId;
    final Activity activity;

    final IPayCallback callback;
    /**
     * Requested number of query attempts; run clamps it to a fixed range before using it.
     */
    final int maxRetries;

    PaymentQueryTask(String publisher, String transactionId,
                     IPayCallback callback, Activity activity, int maxRetries) {
        this.publisher = publisher;
        this.transactionId = transactionId;
        this.callback = callback;
        this.activity = activity;
        this.maxRetries = maxRetries;
    }

    @Override
    public void run() {
        BlueMessage message = new BlueMessage();
        message.setPublisher(publisher);
        message.setOfflinePaymentCode("");
        message.setTransactionId(transactionId);

        try {
            // A missing callback, a missing activity or an empty transaction id is reported as a
            // parameter error before any network work.
            if (callback == null || TextUtils.isEmpty(transactionId)
                    || activity == null) {

                message.setCode(ErrorCode.PARAMETER_ERROR);
                message.setDesc("parameter error");

                UiUtils.notifyCallback(callback, activity, message);

                return;
            }

            UiUtils.showLoading(activity, "", "Loading");

            String url = UrlConfig.getQueryUrl();

            // operatorId is the client's current operator by default, 19 for the line publisher,
            // and the bank charge id for atm or otc.
            int paymentType = Client.m_iOperatorId;

            if (publisher.equals("line")) {
                paymentType = 19;
            }

            if (publisher.equals("atm")
                    || publisher.equals("otc")) {
                paymentType = Client.m_BankChargeInfo.bankChargeId;
            }

            Map<String, Object> parameters = new HashMap<>();

            parameters.put("operatorId", paymentType);
            parameters.put("t_id", transactionId);
            parameters.put("productid", Client.getProductId());
            parameters.put("v", 100038004);

            // The signed string covers only operatorId, productid and t_id, in this fixed order; v
            // is sent but not signed. The string plus Client.getEncrypt() is what
            // CryptoUtils.encrypt turns into the encrypt parameter.
            String data = "operatorId=" + parameters.get("operatorId").toString()
                    + "&" + "productid=" + parameters.get("productid").toString()
                    + "&" + "t_id=" + parameters.get("t_id");

            String encryptData = data + Client.getEncrypt();

            parameters.put("encrypt", CryptoUtils.encrypt(encryptData));

            // 重试次数
            int maxTime = 6;
            int numRetry = 3;

            // Attempts are clamped: 5 requested gives 5, 10 gives 6, and 2 or fewer keeps the
            // default 3.
            if (maxRetries > numRetry && maxRetries < maxTime) {
                numRetry = maxRetries;
            } else if (maxRetries > maxTime)
                numRetry = maxTime;

            // 重试时间
            int sleepTime = 2000;

            String errMsg = "";

            for (int i = 0; i < numRetry; i++) {

                SmsResponse resp = null;
                int status;

                try {
                    resp = JsonParser.parse(HttpClient.request(activity, url, data, parameters).getBody());

                    status = Integer.parseInt(resp.getString("status"));

                } catch (Exception e) {
                    // A parse failure falls back to reading the status as an int and keeps the
                    // exception text as the description; with no reply at all the query is retried.
                    status = resp == null ? ErrorCode.RETRY : resp.getInt("status");
                    errMsg = e.getMessage();
                }

                // Status and price are overwritten on each attempt, so the message holds the
                // latest reply.
                message.setCode(status);
                message.setPrice("0");

                // The last attempt reports whatever status it got, even a retry or timeout code,
                // before that status is examined.
                if (i == numRetry - 1) {
                    UiUtils.notifyCallback(callback, activity, message);
                    return;
                }

                if (status == ErrorCode.RETRY
                        || status == ErrorCode.TIMEOUT) {

                    // sleepTime grows by one millisecond per wait, so the pauses are 2000, 2001,
                    // 2002 ms and so on.
                    Thread.sleep(sleepTime++);

                    if (i == numRetry - 1) {

                        message.setCode(ErrorCode.TIMEOUT);
                        message.setDesc(errMsg);

                        UiUtils.notifyCallback(callback, activity, message);

                        return;
                    }

                } else {
                    // Any other status is final and is reported at once with the most recent
                    // exception text, or an empty string if no parse has failed.
                    message.setDesc(errMsg);

                    UiUtils.notifyCallback(callback, activity, message);

                    return;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();

            // A BlueException keeps its own code and message; any other failure is reported as a
            // parameter error with a stock message.
            if (e instanceof BlueException) {
                message.setCode(((BlueException) e).getCode());
                message.setDesc(e.getMessage());

            } else {
                message.setCode(ErrorCode.PARAMETER_ERROR);
                message.setDesc(Messages.get((byte) 44));
            }

            UiUtils.notifyCallback(callback, activity, message);
        }

    }

}
