package com.lanrevan.pay;

import android.app.Activity;

import com.lanrevan.data.Order;
import com.lanrevan.sdk.payment.UiUtils;
import com.lanrevan.sms.flow.PayManager;

/** The LanreVan pay entry: builds an order for each kind of payment and starts it. */
public class LanreVan {
    private static LanreVan instance;
    private static boolean landscape = false;
    private static boolean showCardLoading = false;
    private static boolean showResult = false;

    public static LanreVan getInstance() {
        if (instance == null) instance = new LanreVan();
        return instance;
    }

    public static boolean getLandscape() { return landscape; }
    public static void setLandscape(boolean value) { landscape = value; }
    public static boolean getShowCardLoading() { return showCardLoading; }
    public static void setShowCardLoading(boolean value) { showCardLoading = value; }
    public static boolean getShowResult() { return showResult; }
    public static void setShowResult(boolean value) { showResult = value; }

    /** pin is the card number; without one the card dialog asks for it. */
    public void payByCashcard(Activity activity, String orderId, String price, String currency, String cardType,
                              String serial, String pin, IPayCallback callback) {
        Order order = newOrder(activity, orderId, price, currency, null, cardType, true);
        order.setCard(pin);
        order.setSerial(serial);
        start(3, order, callback);
    }

    /** The result carries the code to pay with at the bank or counter. */
    public void payByOffline(Activity activity, String price, String orderId, String currency, String amount,
                             String info, String offlineType, boolean isPrivate, IPayCallback callback) {
        Order order = newOrder(activity, orderId, price, currency, info, offlineType, !isPrivate);
        order.setAmount(amount);
        start(5, order, callback);
    }

    public void payBySMSV2(Activity activity, String price, String currency, String orderId, int income, String vat,
                           boolean isPrivate, IPayCallback callback) {
        Order order = newOrder(activity, orderId, price, currency, null, "SMS", !isPrivate);
        order.setIncome(income);
        order.setVat(vat);
        start(0, order, callback);
    }

    public void payByWallet(Activity activity, String price, String orderId, String currency, String walletName,
                            String vat, String walletType, String payMode, boolean isPrivate, IPayCallback callback) {
        Order order = newOrder(activity, orderId, price, currency, walletName, walletType, !isPrivate);
        order.setVat(vat);
        order.setPayMode(payMode);
        start(6, order, callback);
    }

    /** Asks the server for a transaction's state; type is how many times to poll (see PaymentQueryTask). */
    public void queryTrans(Activity activity, IPayCallback callback, String transId, String walletName, int type) {
        UiUtils.queryTrans(activity, callback, transId, walletName, type);
    }

    private Order newOrder(Activity activity, String orderId, String price, String currency, String propsName,
                           String payType, boolean showUI) {
        Order order = new Order();
        order.setActivity(activity);
        order.setTransactionId(orderId);
        order.setPrice(Integer.parseInt(price));
        order.setCurrency(currency);
        order.setPropsName(propsName);
        order.setCPPayType(payType);
        order.setProductId(Client.getProductId());
        order.setPromotionId(Client.getPromotionId());
        order.setOperator(Client.m_iOperatorId);
        order.setShowUI(showUI);
        return order;
    }

    private void start(int payType, Order order, IPayCallback callback) {
        PayManager.registerOrder(order.getTransactionId(), order);
        PayManager.setPayCallback(callback);
        PayManager.preparePayment(payType, 0, order);
    }
}
