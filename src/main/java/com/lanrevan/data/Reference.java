package com.lanrevan.data;

/** What an SMS order is billed against: operator, product, pay type, price and promotion. */
public class Reference {
    public final int operatorId;
    public final int productId;
    public final int payType;
    public final int price;
    public final int promotionId;

    public Reference(int operatorId, int productId, int payType, int price, int promotionId) {
        this.operatorId = operatorId;
        this.productId = productId;
        this.payType = payType;
        this.price = price;
        this.promotionId = promotionId;
    }
}
