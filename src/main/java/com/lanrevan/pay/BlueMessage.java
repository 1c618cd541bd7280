package com.lanrevan.pay;

/** The result of a payment or query, as the game's callback receives it. */
public class BlueMessage {
    private int code;
    private String transactionId;
    private String propsName;
    private String price;
    private String publisher;
    private String desc;
    private String offlinePaymentCode;

    public BlueMessage() {
    }

    public BlueMessage(int code, String transactionId, String propsName, String price, String publisher) {
        this.code = code;
        this.transactionId = transactionId;
        this.propsName = propsName;
        this.price = price;
        this.publisher = publisher;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getTransactionId() { return transactionId; }
    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public String getPropsName() { return propsName; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getOfflinePaymentCode() { return offlinePaymentCode; }
    public void setOfflinePaymentCode(String offlinePaymentCode) { this.offlinePaymentCode = offlinePaymentCode; }
}
