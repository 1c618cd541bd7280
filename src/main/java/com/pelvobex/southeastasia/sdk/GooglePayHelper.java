/*
 * Drives in-app purchases through the project's IabHelper as one shared helper. setPublicKey comes
 * before setup, which creates the IabHelper with that key and records in isSetupSuccess whether
 * its asynchronous setup succeeded. payWithGoogle and consumeOwnedItem show a toast instead of
 * acting until that flag is true. Otherwise payWithGoogle launches the purchase flow and consumes
 * each successful purchase at once, while consumeOwnedItem queries inventory and consumes a
 * still-owned item for one SKU. The host activity forwards onActivityResult so IabHelper can
 * finish the purchase flow, and dispose releases it.
 */
package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.billing.IabHelper;
import com.pelvobex.southeastasia.sdk.billing.IabResult;
import com.pelvobex.southeastasia.sdk.billing.Inventory;
import com.pelvobex.southeastasia.sdk.billing.Purchase;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.pelvobex.southeastasia.sdk.util.Logger;

public class GooglePayHelper {
    /**
     * Stays false until the setup callback reports success, so purchases attempted before that
     * callback arrives get the toast.
     */
    private boolean isSetupSuccess;
    private IabHelper iabHelper;
    /**
     * Passed to launchPurchaseFlow; onActivityResult compares unhandled results against this code
     * and against the subscription code only to log them.
     */
    private int requestCodePurchase = 1001;
    private int requestCodeSubscription = 1002;
    private static final String logTag = GooglePayHelper.class.getSimpleName();
    private String publicKey;
    /**
     * Set by consumeOwnedItem and read by consumePurchase when notifying; payWithGoogle consumes
     * without notifying.
     */
    private ItemNotOwnedListener itemNotOwnedListener;
    public static GooglePayHelper instance;

    public static GooglePayHelper getInstance() {
        if (instance == null) {
            instance = new GooglePayHelper();
        }
        return instance;
    }

    public static interface GooglePayCallback {
        void onPurchaseSuccess(Purchase purchase);

        void onPurchaseFailure(String error_str);
    }

    public static interface ItemNotOwnedListener {
        void onNotOwned();
    }

    /**
     * The listener fires only when consumption succeeded, a purchase came back and
     * bNotifyOnSuccess is true, so the consume inside payWithGoogle (false) stays silent.
     */
    private void consumePurchase(Purchase purchase, final boolean bNotifyOnSuccess) {
        iabHelper.consumeAsync(purchase, new IabHelper.ConsumeListener() {

            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess() && purchase != null && bNotifyOnSuccess)
                    itemNotOwnedListener.onNotOwned();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) {
            return;
        }

        // IabHelper gets the result first; a false return means it was not for IabHelper's pending
        // flow, and the request code is only logged.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            if (requestCode == requestCodePurchase) {
                Logger.debug( logTag, "requestCode:" + requestCode);
            } else if (requestCode == requestCodeSubscription) {
                Logger.debug( logTag, "requestCode:" + requestCode);
            }
        } else {
            Logger.debug( logTag, "onActivityResult handled by IABUtil.");
        }
    }

    public void payWithGoogle(final Activity activity, String productId, String pairPayLoad,
                              final GooglePayCallback callback) {
        if (!isSetupSuccess) {
            Toast.makeText(activity,
                    activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_cant_googlepay")), Toast.LENGTH_SHORT).show();
        } else {
            // Once setup has succeeded, a null productId returns without showing a toast or
            // calling the callback.
            if (productId == null) {
                return;
            }
            iabHelper.launchPurchaseFlow(activity, productId, requestCodePurchase,
                    new IabHelper.PurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(IabResult result, Purchase purchase) {
                            // A failed result and a success without a purchase both go to
                            // onPurchaseFailure, each with its own localized message.
                            if (!result.isSuccess()) {
                                callback.onPurchaseFailure(activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")));
                            } else if (purchase == null) {
                                callback.onPurchaseFailure(activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_losegood")));
                            } else {
                                // The purchase is consumed before success is reported so the
                                // product can be bought again; the consume is asynchronous and its
                                // outcome is not passed to callback.
                                consumePurchase(purchase, false);
                                callback.onPurchaseSuccess(purchase);
                            }
                        }
                    }, pairPayLoad);

        }
    }

    public void setup(Context context) {
        // An existing IabHelper is reused, so a key set later through setPublicKey takes effect
        // only after dispose clears the helper.
        if (iabHelper == null) {
            iabHelper = new IabHelper(context, publicKey);
        }

        iabHelper.startSetup(new IabHelper.SetupListener() {

            @Override
            public void onSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    isSetupSuccess = false;
                    Logger.info( logTag, "Google初始化失败!");
                    Logger.info( logTag, result.toString());
                } else {
                    isSetupSuccess = true;
                    Logger.debug( logTag, "Google初始化成功!");
                }
            }
        });
    }

    public void consumeOwnedItem(final Context context, final String sku, final ItemNotOwnedListener listener) {
        if (!isSetupSuccess) {
            Toast.makeText(context,
                    context.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")), Toast.LENGTH_SHORT).show();
        } else {
            // Stored so consumePurchase can tell this listener once the owned item has been
            // consumed.
            this.itemNotOwnedListener = listener;
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryListener() {

                @Override
                public void onQueryInventoryFinished(IabResult queryResult, Inventory inventory) {
                    // If the query fails, no listener is called.
                    if (queryResult.isSuccess()) {
                        Purchase lastPurchase = inventory.getPurchase(sku);
                        // With no purchase recorded for the SKU the listener is told right away;
                        // otherwise it is told only after a successful consume.
                        if (lastPurchase == null) {
                            listener.onNotOwned();
                        } else {
                            consumePurchase(lastPurchase, true);
                        }
                    }
                }
            });
        }
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void dispose() {
        // Returns without disposing when setup had not succeeded, leaving iabHelper in place;
        // after a dispose, the next setup builds a new IabHelper.
        if (iabHelper == null || !this.isSetupSuccess)
            return;
        iabHelper.dispose();
        iabHelper = null;
    }
}
