/*
 * Stand-in for Google Play billing: the items the user owns. Empty; only a test's own call
 * (addPurchase) puts a purchase in it.
 */
package com.pelvobex.southeastasia.sdk.billing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Inventory {
    private final Map<String, Purchase> purchases = new ConcurrentHashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void erasePurchase(String sku) {
        purchases.remove(sku);
    }
}
