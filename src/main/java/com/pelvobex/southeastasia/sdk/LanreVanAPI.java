/*
 * Routes payments to the LanreVan client by channel: cash card, offline publisher, SMS and wallet.
 * initLanreVanSDK calls Client.init, and a success code configures orientation, card loading and
 * result display and sets isInitSuccess. Each pay method maps the caller's request key to the
 * string the client expects, then calls the matching LanreVan pay method. Outcomes reach the
 * caller through the supplied IPayCallback, never through return values.
 */
package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.pelvobex.southeastasia.sdk.util.Logger;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;

/**
 * Wrapper over the LanreVan client; every pay method refuses with a toast until initLanreVanSDK has
 * reported code "200".
 */
public class LanreVanAPI {
    /**
     * Static, so every wrapper call uses one client; getInstance fills it when null.
     */
    private static LanreVan lanreVan;
    private static final String TAG = LanreVanAPI.class.getSimpleName();
    /**
     * Written only by the init callback, so it reflects the result of the most recent
     * initLanreVanSDK call.
     */
    private boolean isInitSuccess;
    public static LanreVanAPI lanreVanAPI;
    /**
     * Request keys that lanreVanBySMS compares with equals; each listed branch maps a key to the
     * same three-letter code.
     */
    public static String CURRENCY_THB = "THB";
    public static String CURRENCY_IDR = "IDR";
    public static String CURRENCY_VND = "VND";
    public static String CURRENCY_TRF = "TRF";
    /**
     * Request keys for lanreVanByCashcard; most map to the identical card type, except bluecoin
     * becomes "bluecoins" and mogplay becomes "indomog".
     */
    public static String CASHCARD_BLUECOIN = "bluecoin";
    public static String CASHCARD_12CALL = "12call";
    public static String CASHCARD_TRUEMONEY = "truemoney";
    public static String CASHCARD_VIETTEL = "viettel";
    public static String CASHCARD_VINAPHONE = "vinaphone";
    public static String CASHCARD_MOBIFONE = "mobifone";
    public static String CASHCARD_MOGPLAY = "mogplay";
    public static String CASHCARD_LYTOCARD = "lytocard";
    public static String CASHCARD_DTAC = "dtac";
    /**
     * Request keys for lanreVanByOffline, each mapped to an offline type such as "atm" or
     * "atm_mandiri".
     */
    public static String PUBLISHER_ATM = "publisher_atm";
    public static String PUBLISHER_OTC = "publisher_otc";
    public static String PUBLISHER_PERMATABANK = "publisher_permatabank";
    public static String PUBLISHER_MADIRIBANK = "publisher_madiribank";
    public String sheme = "pelvobex://southeastasia.PelvoBexNewVoucherActivity";
    /**
     * Request keys for lanreVanByWallet; each one fixes both the currency and the wallet type.
     */
    public static String PUBLISHER_LINE = "publisher_line";
    public static String PUBLISHER_IDBANK = "publisher_idbank";
    public static String PUBLISHER_VNBANK = "publisher_vnbank";

    private void lanreVanQueryTrans(Activity activity, IPayCallback callback, String transId, String walletName, int type) {
        lanreVan.queryTrans(activity, callback, transId, walletName, type);
    }

    /**
     * Lazily creates both the wrapper and the LanreVan client; not synchronized, so first use
     * should be on one thread.
     */
    public static LanreVanAPI getInstance() {
        if (lanreVanAPI == null) {
            lanreVanAPI = new LanreVanAPI();
        }
        if (lanreVan == null) {
            lanreVan = LanreVan.getInstance();
        }
        return lanreVanAPI;
    }

    public void lanreVanByCashcard(Activity activity, String orderId, String price, String currency, String request, String serial, String pin, IPayCallback callback) {
        if (!isInitSuccess) {
            Toast.makeText(activity, activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")), Toast.LENGTH_SHORT).show();
        } else {
            String cardType = null;
            // request is dereferenced, so it must be non-null; a key with no matching branch
            // leaves cardType null, and that null is still passed to payByCashcard.
            if (request.equals(CASHCARD_BLUECOIN)) {
                cardType = "bluecoins";
            } else if (request.equals(CASHCARD_12CALL)) {
                cardType = "12call";
            } else if (request.equals(CASHCARD_TRUEMONEY)) {
                cardType = "truemoney";
            } else if (request.equals(CASHCARD_VIETTEL)) {
                cardType = "viettel";
            } else if (request.equals(CASHCARD_VINAPHONE)) {
                cardType = "vinaphone";
            } else if (request.equals(CASHCARD_MOBIFONE)) {
                cardType = "mobifone";
            } else if (request.equals(CASHCARD_MOGPLAY)) {
                cardType = "indomog";
            } else if (request.equals(CASHCARD_LYTOCARD)) {
                cardType = "lytocard";
            } else if (request.equals(CASHCARD_DTAC)) {
                cardType = "dtac";
            }

            lanreVan.payByCashcard(activity, orderId, price, currency, cardType, serial, pin, callback);
        }
    }

    public void lanreVanByOffline(Activity activity, String price, String orderId, String amount, String info, String request, boolean isPrivate, IPayCallback callback) {
        if (!isInitSuccess) {
            Toast.makeText(activity, activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")), Toast.LENGTH_SHORT).show();
        } else {
            String offlineType = null;
            // A key with no matching branch leaves offlineType null, and the payment is still
            // sent.
            if (request.equals(PUBLISHER_ATM)) {
                offlineType = "atm";
            } else if (request.equals(PUBLISHER_OTC)) {
                offlineType = "otc";
            } else if (request.equals(PUBLISHER_PERMATABANK)) {
                offlineType = "atm_permata";
            } else if (request.equals(PUBLISHER_MADIRIBANK)) {
                offlineType = "atm_mandiri";
            }
            // The currency is always "IDR" here, whatever request was given.
            lanreVan.payByOffline(activity, price, orderId, "IDR", amount, info, offlineType, isPrivate, callback);
        }
    }

    public void lanreVanBySMS(Activity activity, String price, String request, String orderId, int income, String vat, boolean isPrivate, IPayCallback callback) {
        if (!isInitSuccess) {
            Toast.makeText(activity, activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")), Toast.LENGTH_SHORT).show();
        } else {
            String currencyType = null;
            // The currency comes from request, not from price; e.g. CURRENCY_VND gives "VND", and
            // an unmatched key gives null.
            if (request.equals(CURRENCY_THB)) {
                currencyType = "THB";
            } else if (request.equals(CURRENCY_IDR)) {
                currencyType = "IDR";
            } else if (request.equals(CURRENCY_VND)) {
                currencyType = "VND";
            }
            lanreVan.payBySMSV2(activity, price, currencyType, orderId, income, vat, isPrivate, callback);
        }
    }

    public void lanreVanByWallet(Activity activity, String price, String orderId, String walletName, String vat, String request, String payMode, boolean isPrivate, IPayCallback callback) {
        if (!isInitSuccess) {
            Toast.makeText(activity, activity.getString(ActionBroadcaster.getStringId("pelvobex_voucheractivity_toast_payfail")), Toast.LENGTH_SHORT).show();
        } else {
            String currency = null;
            String walletType = null;
            // Each publisher fixes the pair, e.g. PUBLISHER_LINE gives ("THB", "line"); the
            // caller's walletName and payMode are passed through unchanged.
            if (request.equals(PUBLISHER_LINE)) {
                currency = "THB";
                walletType = "line";
            } else if (request.equals(PUBLISHER_IDBANK)) {
                currency = "IDR";
                walletType = "idbank";
            } else if (request.equals(PUBLISHER_VNBANK)) {
                currency = "VND";
                walletType = "vnbank";
            }
            lanreVan.payByWallet(activity, price, orderId, currency, walletName, vat, walletType, payMode, isPrivate, callback);
        }
    }

    public void initLanreVanSDK(Activity activity) {
        Client.init(activity, new BlueInitCallback() {
            @Override
            public void initComplete(String code, String msg) {
                // Only "200" counts as success; "404" and every other code clear the flag, so a
                // later failed init also disables pay methods after an earlier success.
                if (code.equals("200")) {
                    int orientation = PelvoBexData.getInstance().getAppinfo().getScreenOrientation();
                    // Landscape and sensor-landscape select landscape, portrait and
                    // sensor-portrait do not; any other orientation value leaves setLandscape
                    // uncalled.
                    if (orientation == PelvoBex.SCREEN_ORIENTATION_LANDSCAPE) {
                        LanreVan.setLandscape(true);
                    } else if (orientation == PelvoBex.SCREEN_ORIENTATION_PORTRAIT) {
                        LanreVan.setLandscape(false);
                    } else if (orientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        LanreVan.setLandscape(true);
                    } else if (orientation == PelvoBex.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                        LanreVan.setLandscape(false);
                    }
                    LanreVan.setShowCardLoading(true);
                    LanreVan.setShowResult(true);
                    // The flag is set only after the client is configured, so a pay method that
                    // passes the check always finds the display options set.
                    isInitSuccess = true;

                    Logger.info( TAG, "init lanrevan success");
                } else if (code.equals("404")) {
                    isInitSuccess = false;
                    Logger.info( TAG, "init lanrevan fail");
                } else {
                    isInitSuccess = false;
                    Logger.info( TAG, "init lanrevan fail");
                }
            }
        });

    }

}
