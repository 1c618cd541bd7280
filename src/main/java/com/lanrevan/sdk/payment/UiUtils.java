package com.lanrevan.sdk.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.TelcoCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.net.HttpClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dialogs, resources, permissions and reports shared by the pay flows. Dialog work always runs on
 * the main thread, whichever thread asks for it.
 */
public class UiUtils {
    public static int simIndex = 0;
    public static int simToggle = 0;
    /**
     * There is at most one progress dialog and one loading dialog. Both fields are touched only
     * inside runOnUi tasks.
     */
    private static ProgressDialog progressDialog;
    private static ProgressDialog loadingDialog;
    /**
     * This is bound to the main looper when the class loads, so posting works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * On the main thread the task runs at once, in order with the caller. From other threads it is
     * posted, and the call returns before the task runs.
     */
    static void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    public static void showProgress(final Activity activity, final String title, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A new progress dialog replaces the open one rather than stacking over it.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = ProgressDialog.show(activity, title, msg);
            }
        });
    }

    public static void dismissProgress() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    /** The query's loading dialog; a non-empty cancelText adds a button that only closes it. */
    public static void showLoading(final Activity activity, final String cancelText, final String msg) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) loadingDialog.dismiss();
                loadingDialog = new ProgressDialog(activity);
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(false);
                if (!TextUtils.isEmpty(cancelText)) {
                    // With a null listener the button only dismisses the dialog. That is the one
                    // way to close it, since it is not cancelable.
                    loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, (DialogInterface.OnClickListener) null);
                }
                loadingDialog.show();
            }
        });
    }

    /** Closes the loading dialog and hands the message to the callback, on the main thread. */
    public static void notifyCallback(final IPayCallback callback, Activity activity, final BlueMessage message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The dialog closes before the callback runs, so anything the callback shows is
                // not covered by it.
                if (loadingDialog != null) loadingDialog.dismiss();
                loadingDialog = null;
                if (callback != null) callback.onFinished(message);
            }
        });
    }

    /** Polls the payment server for a transaction's state on a background thread. */
    public static void queryTrans(Activity activity, IPayCallback callback, String transId, String publisher, int maxRetries) {
        // Each query gets a new thread, and maxRetries goes to PaymentQueryTask as is.
        new Thread(new PaymentQueryTask(publisher, transId, callback, activity, maxRetries)).start();
    }

    public static int getResId(Context context, String type, String name) {
        // This returns 0 when the app package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean hasPermission(Context context, String permission) {
        // This checks the calling process or this app, and is true only for PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSingleSim() {
        // The device counts as single-SIM unless both IMSI fields are set.
        return TextUtils.isEmpty(Client.m_iIMSI1) || TextUtils.isEmpty(Client.m_iIMSI2);
    }

    /** Sends an error report to the payment server on a background thread. */
    public static void reportError(final Activity activity, String transactionId, String errorInfo, String simInfo, int type) {
        final Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("transactionid", transactionId);
        map.put("productid", Client.getProductId());
        map.put("error", errorInfo);
        map.put("siminfo", simInfo);
        map.put("type", type);
        // The signed text is taken before "encrypt" is added, so the sent params never contain the
        // signature.
        final String params = JsonUtils.toJson(map).toString();
        // The signature is the MD5 hex of the JSON text followed by Client.getEncrypt().
        map.put("encrypt", CryptoUtils.encrypt(params + Client.getEncrypt()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.request(activity, UrlConfig.getErrorUrl(), params, map);
                } catch (Exception e) {
                    // A failed report is only logged and never retried.
                    Logger.error("report error failed: " + e.getMessage());
                }
            }
        }).start();
    }

    // Phone number and telco parts (SMS and carrier billing flows)
    /** Carriers by the international prefix of their numbers. */
    private static final String[][] TELCO_PREFIXES = {
            {"telkomsel", "62(81[1-3]|82[1-3]|85[1-3])"}, {"indosat", "62(81[4-6]|85[5-8])"},
            {"xl", "62(81[7-9]|859|87[78]|83[1-38])"}, {"smartfren", "6288[1-9]"},
            {"viettel", "84(86|9[6-8]|3[2-9])"}, {"vinaphone", "84(88|9[14]|8[1-5])"},
            {"mobifone", "84(89|9[03]|70|7[6-9])"}, {"ais", "66(8[1679]|9[0-3]|6[1-3])"},
            {"dtac", "66(8[045]|9[4-7]|6[4-6])"}};

    /** Answers code 1 with the line's number, or 0 when the device gives none (or no permission). */
    public static void readPhoneNumber(Activity activity, TelcoCallback callback) {
        String number = null;
        try {
            number = ((android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                    .getLine1Number();
        } catch (SecurityException e) {
            // Without permission the number stays null, and the callback gets code 0.
            Logger.info("no permission to read the phone number");
        }
        if (TextUtils.isEmpty(number)) {
            // The callback is answered synchronously on the calling thread.
            callback.onResult(0, null);
        } else {
            callback.onResult(1, number);
        }
    }

    /** A dialog to type the number; OK answers code 1 with it, an empty one or cancel code 0. */
    public static void showPhoneDialog(Activity activity, String msisdn, TelcoCallback callback) {
        SimUtils.showPhoneDialog(activity, msisdn, callback);
    }

    /** The carrier of a number by its prefix, or "" when the prefix is unknown. */
    public static String getTelcoName(String msisdn) {
        String number = formatMsisdn(msisdn);
        for (String[] telco : TELCO_PREFIXES) {
            // The prefix must start the number, followed only by digits, and the first carrier in
            // table order wins. For example, if Client.CONTRY_CODE is 62, "0812345" becomes
            // "62812345" and matches telkomsel.
            if (number.matches(telco[1] + "\\d*")) {
                return telco[0];
            }
        }
        // Null or empty input also ends here, since it formats to "".
        return "";
    }

    /** Digits only, in international form: a leading 0 becomes the country code. */
    public static String formatMsisdn(String msisdn) {
        // Null gives "". Every non-digit is dropped, so "+62 812-3" becomes "628123".
        String number = msisdn == null ? "" : msisdn.replaceAll("\\D", "");
        // Only one leading 0 is replaced, so "0812" becomes Client.CONTRY_CODE + "812". A number
        // already in international form is kept.
        return number.startsWith("0") ? Client.CONTRY_CODE + number.substring(1) : number;
    }
}
