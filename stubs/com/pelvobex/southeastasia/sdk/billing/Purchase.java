/*
 * Stand-in for Google Play billing: an owned item.
 */
package com.pelvobex.southeastasia.sdk.billing;

public class Purchase {
    private final String sku;
    private final String orderId;

    public Purchase(String sku, String orderId) {
        this.sku = sku;
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }
}
