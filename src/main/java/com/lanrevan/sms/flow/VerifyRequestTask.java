/*
 * Runs on its own thread from DcbPayHandler.runVerifyThread. It builds a verify request from the
 * typed number and the order's fields, signs it by encrypting the URL parameter string, and posts
 * it. A parsed status, an HTTP failure and an exception during the request each end in one call to
 * DialogTask.checked.
 */
package com.lanrevan.sms.flow;

import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.net.HttpClient;
import com.lanrevan.sdk.payment.CryptoUtils;
import com.lanrevan.sdk.payment.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the typed number for verification and hands the status to the confirmation dialog
 * (DialogTask.checked).
 */
class VerifyRequestTask implements Runnable {
    final String phoneNumber;
    final PayOrder order;
    final DcbPayHandler owner;

    VerifyRequestTask(DcbPayHandler dcbPayHandler, String phone, PayOrder payOrder) {
        this.owner = dcbPayHandler;
        this.phoneNumber = phone;
        this.order = payOrder;
    }

    @Override
    public void run() {
        String url = UrlConfig.getVerifyUrl(5);

        // Map order does not matter, since urlParams is the text that gets signed.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("msisdn", phoneNumber);
        map.put("productid", "" + order.getProductId());
        map.put("price", order.getPrice());
        // The promotion id comes from Client, not from the order as in DcbPayHandler's requests.
        map.put("promotionid", Client.getPromotionId());
        map.put("transactionid", order.getTransactionId());
        map.put("version", 100038004);

        // Built before the try, so a null transaction or number fails here, outside the handler
        // below.
        String urlParams = "msisdn=" + map.get("msisdn").toString()
                + "&productid=" + map.get("productid").toString() + "&price="
                + order.getPrice() + "&promotionid="
                + map.get("promotionid").toString() + "&transactionId="
                + map.get("transactionid") + "&version=" + map.get("version");

        try {
            // Unlike signParams, no client secret is appended; the parameter string itself is
            // encrypted.
            map.put("encrypt", CryptoUtils.encrypt(urlParams));
            HttpResponse response = HttpClient.request(order.getActivity(),
                    url, urlParams, map);
            if (response.getCode() == ErrorCode.SUCCESS) {
                SmsResponse jsonObject = JsonParser.parse(response
                        .getBody());
                int status = jsonObject.getInt("status");
                // The progress indicator is dismissed only for a success status. Other statuses
                // still go to the dialog.
                if (status == ErrorCode.SUCCESS) {
                    UiUtils.dismissProgress();
                }
                // The dialog closes; success bills the number checked.
                DialogTask.checked(order, phoneNumber, status);

            } else {
                // A failed HTTP code is passed on as ERROR_EXCEPTION, with order.desc holding the
                // HTTP code.
                order.desc = "net work is error.Error code:"
                        + response.getCode();
                DialogTask.checked(order, phoneNumber, ErrorCode.ERROR_EXCEPTION);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's message becomes order.desc, and the dialog gets ERROR_EXCEPTION.
            order.desc = e.getMessage();
            DialogTask.checked(order, phoneNumber, ErrorCode.ERROR_EXCEPTION);
        }
    }
}
