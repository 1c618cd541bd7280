package com.lanrevan.data;

import android.app.Activity;

/** One payment as the game asked for it, and its state on the way through the pay flows. */
public class Order {
    private Activity activity;
    private String transactionId;
    private int price;
    private String propsName;
    private int productId;
    private int promotionId;
    private String CPPayType;
    private int operator;
    private boolean showUI;
    private String card;
    private String serial;
    private int status;
    private String orderKey;
    private String desMsisdn;
    private String shortCode;
    private String smsContent;
    private int smsIndex;
    private Reference reference;
    private String offlinePaymentCode;
    private String currency;
    private int income;
    private String vat = "";
    private String payMode = "";
    private String amount = "";
    public String desc;

    public Order() {
    }

    /** Copies every field of the given order. */
    protected Order(Order o) {
        activity = o.activity;
        transactionId = o.transactionId;
        price = o.price;
        propsName = o.propsName;
        productId = o.productId;
        promotionId = o.promotionId;
        CPPayType = o.CPPayType;
        operator = o.operator;
        showUI = o.showUI;
        card = o.card;
        serial = o.serial;
        status = o.status;
        orderKey = o.orderKey;
        desMsisdn = o.desMsisdn;
        shortCode = o.shortCode;
        smsContent = o.smsContent;
        smsIndex = o.smsIndex;
        reference = o.reference;
        offlinePaymentCode = o.offlinePaymentCode;
        currency = o.currency;
        income = o.income;
        vat = o.vat;
        payMode = o.payMode;
        amount = o.amount;
        desc = o.desc;
    }

    public Activity getActivity() { return activity; }
    public void setActivity(Activity activity) { this.activity = activity; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getPropsName() { return propsName; }
    public void setPropsName(String propsName) { this.propsName = propsName; }
    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public int getPromotionId() { return promotionId; }
    public void setPromotionId(int promotionId) { this.promotionId = promotionId; }
    public String getCPPayType() { return CPPayType; }
    public void setCPPayType(String CPPayType) { this.CPPayType = CPPayType; }
    public int getOperator() { return operator; }
    public void setOperator(int operator) { this.operator = operator; }
    public boolean getShowUI() { return showUI; }
    public void setShowUI(boolean showUI) { this.showUI = showUI; }
    public String getCard() { return card; }
    public void setCard(String card) { this.card = card; }
    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getOrderKey() { return orderKey; }
    public void setOrderKey(String orderKey) { this.orderKey = orderKey; }
    public String getDesMsisdn() { return desMsisdn; }
    public void setDesMsisdn(String desMsisdn) { this.desMsisdn = desMsisdn; }
    public String getShortCode() { return shortCode; }
    public void setShortCode(String shortCode) { this.shortCode = shortCode; }
    public String getSmsContent() { return smsContent; }
    public void setSmsContent(String smsContent) { this.smsContent = smsContent; }
    public int getSmsIndex() { return smsIndex; }
    public void setSmsIndex(int smsIndex) { this.smsIndex = smsIndex; }
    public Reference getReference() { return reference; }
    public void setReference(Reference reference) { this.reference = reference; }
    public String getOfflinePaymentCode() { return offlinePaymentCode; }
    public void setOfflinePaymentCode(String offlinePaymentCode) { this.offlinePaymentCode = offlinePaymentCode; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public int getIncome() { return income; }
    public void setIncome(int income) { this.income = income; }
    public String getVat() { return vat; }
    public void setVat(String vat) { this.vat = vat; }
    public String getPayMode() { return payMode; }
    public void setPayMode(String payMode) { this.payMode = payMode; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}
