/*
 * Handles the outcome of the typed-number dialog. Code 1 means a number was entered. The number is
 * stored on the order and its telco is looked up. On a dual-SIM phone, the active SIM's IMSI,
 * operator id and charge list switch to the other SIM when that SIM's telco matches the number.
 * The order then goes to the smartfren verify dialog, to a direct SMS result for telkomsel with
 * verifyMode 0, or to submitOrder. Any other code is reported as ERROR_NO_PHONE.
 */
package com.lanrevan.sms.flow;

import android.text.TextUtils;

import com.lanrevan.data.Config;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.Reference;
import com.lanrevan.interfaceClass.TelcoCallback;
import com.lanrevan.pay.Client;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.payment.UiUtils;

class TelcoLookupCallback implements TelcoCallback {
    final SmsPayHandler owner;
    final PayOrder order;

    TelcoLookupCallback(SmsPayHandler smsPayHandler, PayOrder payOrder) {
        owner = smsPayHandler;
        order = payOrder;
    }

    @Override
    public void onResult(int code, String msisdn) {
        if (code == 1) {
            order.setDesMsisdn(msisdn);
            String telcoName = UiUtils.getTelcoName(msisdn);
            Logger.info("------telcoName:" + telcoName);
            // An empty lookup leaves Client.telcoName as it was, so routing below uses the
            // previous telco.
            if (!TextUtils.isEmpty(telcoName)) {
                Client.telcoName = telcoName;
            }

            // All three SIM values change together so IMSI, operator and charge list always
            // describe the same SIM. simToggle flips between 0 and 1, since 1 - 0 = 1 and 1 - 1 =
            // 0.
            if (Client.m_iIMSI.equals(Client.m_iIMSI1)
                    && !UiUtils.isSingleSim()
                    && telcoName.equals(Client.telcoName2)) {
                UiUtils.simIndex = 1;
                UiUtils.simToggle = 1 - UiUtils.simToggle;
                Client.m_iIMSI = Client.m_iIMSI2;
                Client.m_iOperatorId = Client.m_iOperatorId2;
                Client.m_hashChargeList = Client.m_hashChargeList2;
            } else if (Client.m_iIMSI.equals(Client.m_iIMSI2)
                    && !UiUtils.isSingleSim()
                    && telcoName.equals(Client.telcoName1)) {
                UiUtils.simIndex = 0;
                UiUtils.simToggle = 1 - UiUtils.simToggle;
                Client.m_iIMSI = Client.m_iIMSI1;
                Client.m_iOperatorId = Client.m_iOperatorId1;
                Client.m_hashChargeList = Client.m_hashChargeList1;
            }
            // Uses Client.telcoName, which may just have been updated from the typed number.
            if (Client.telcoName.equals(Config.TELCO_NAME_SMARTFREN)) {
                owner.verifyMsisdn(order, msisdn);
            } else if (Client.m_DcbInfo.verifyMode == 0
                    && Client.telcoName.equals("telkomsel")) {
                // No server request is made here. The order gets the active operator, an SMS
                // reference of type 2 and pay type SMS, and code 0 is reported.
                order.setOperator(Client.m_iOperatorId);
                Reference reference = new Reference(Client.m_iOperatorId,
                        Client.getProductId(), 2, order.getPrice(),
                        Client.getPromotionId());
                order.setReference(reference);
                order.setCPPayType("SMS");
                PayManager.payHandler.notifyResult(0, 0,0,order);
            } else {
                owner.submitOrder(order, msisdn);
            }
        } else {
            owner.listener.notifyResult(14, ErrorCode.ERROR_NO_PHONE,0,order);
        }
    }
}
