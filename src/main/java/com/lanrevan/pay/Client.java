package com.lanrevan.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.lanrevan.data.BankChargeInfo;
import com.lanrevan.data.BlueWallet;
import com.lanrevan.data.DcbInfo;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.interfaceClass.HttpResponse;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.sdk.net.HttpClient;
import com.lanrevan.sdk.payment.CryptoUtils;
import com.lanrevan.sdk.payment.JsonUtils;
import com.lanrevan.sdk.payment.UiUtils;
import com.lanrevan.sdk.util.SpHelper;
import com.lanrevan.sms.flow.PayManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The device's SIM state and the payment server's init config. */
public class Client {
    public static DcbInfo m_DcbInfo = new DcbInfo();
    public static BlueWallet m_BlueWallet = new BlueWallet();
    public static BankChargeInfo m_BankChargeInfo = new BankChargeInfo();
    public static List<Integer> m_uploadErrorCode = new ArrayList<Integer>();
    public static int CONTRY_CODE = 0;
    public static String telcoName = "", telcoName1 = "", telcoName2 = "";
    public static String m_iIMSI = "", m_iIMSI1 = "", m_iIMSI2 = "";
    public static int m_iOperatorId, m_iOperatorId1, m_iOperatorId2;
    public static HashMap<String, String> m_hashChargeList = new HashMap<String, String>();
    public static HashMap<String, String> m_hashChargeList1 = new HashMap<String, String>();
    public static HashMap<String, String> m_hashChargeList2 = new HashMap<String, String>();
    private static String phoneNumber = "";
    private static Context appContext;

    /** Reads the SIMs and fetches the init config; callback gets "200" on the main thread when ready. */
    public static void init(final Activity activity, final BlueInitCallback callback) {
        appContext = activity.getApplicationContext();
        readSimState(activity);
        PayManager.loadConfig(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String code;
                String msg;
                try {
                    Map<String, Object> map = new LinkedHashMap<String, Object>();
                    map.put("productid", getProductId());
                    map.put("imsi1", m_iIMSI1);
                    map.put("imsi2", m_iIMSI2);
                    String params = JsonUtils.toJson(map).toString();
                    map.put("encrypt", CryptoUtils.encrypt(params + getEncrypt()));
                    HttpResponse response = HttpClient.request(activity, UrlConfig.getInitUrl(), params, map);
                    code = String.valueOf(response.getCode());
                    msg = response.getBody();
                    if (response.getCode() == ErrorCode.SUCCESS) {
                        JSONObject config = new JSONObject(response.getBody());
                        code = String.valueOf(config.getInt("status"));
                        if (config.getInt("status") == ErrorCode.SUCCESS) applyConfig(config);
                    }
                } catch (BlueException e) {
                    code = String.valueOf(e.getCode());
                    msg = e.getMessage();
                } catch (Exception e) {
                    code = String.valueOf(ErrorCode.SERVER_ERROR);
                    msg = e.getMessage();
                }
                final String resultCode = code;
                final String resultMsg = msg;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.initComplete(resultCode, resultMsg);
                    }
                });
            }
        }, "LanreVanInit").start();
    }

    private static void readSimState(Context context) {
        m_iIMSI1 = "";
        m_iIMSI2 = "";
        phoneNumber = "";
        if (UiUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            m_iIMSI1 = text(tm.getSubscriberId());
            phoneNumber = text(tm.getLine1Number());
            if (Build.VERSION.SDK_INT >= 24) {
                SubscriptionInfo second = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(1);
                if (second != null) {
                    m_iIMSI2 = text(tm.createForSubscriptionId(second.getSubscriptionId()).getSubscriberId());
                }
            }
        }
    }

    /** Fills the SIM's carrier, the flows' settings and the error codes to report from the server's answer. */
    private static void applyConfig(JSONObject config) {
        CONTRY_CODE = config.optInt("country_code");
        telcoName1 = config.optString("telco_name1");
        telcoName2 = config.optString("telco_name2");
        m_iOperatorId1 = config.optInt("operator_id1");
        m_iOperatorId2 = config.optInt("operator_id2");
        m_hashChargeList1 = chargeList(config.optString("charge_list1"));
        m_hashChargeList2 = chargeList(config.optString("charge_list2"));
        boolean first = m_iIMSI1.length() > 0 || m_iIMSI2.length() == 0;
        m_iIMSI = first ? m_iIMSI1 : m_iIMSI2;
        telcoName = first ? telcoName1 : telcoName2;
        m_iOperatorId = first ? m_iOperatorId1 : m_iOperatorId2;
        m_hashChargeList = first ? m_hashChargeList1 : m_hashChargeList2;
        UiUtils.simIndex = first ? 0 : 1;
        m_DcbInfo.inputMode = config.optInt("input_mode");
        m_DcbInfo.replyMode = config.optInt("reply_mode");
        m_DcbInfo.dcbType = config.optInt("dcb_type");
        m_DcbInfo.verifyMode = config.optInt("verify_mode");
        m_DcbInfo.replyTip = config.optString("reply_tip");
        m_BlueWallet.showTip = config.optInt("wallet_show_tip");
        m_BlueWallet.numberLength = config.optInt("wallet_number_length", m_BlueWallet.numberLength);
        m_BankChargeInfo.bankChargeId = config.optInt("bank_charge_id");
        List<Integer> codes = new ArrayList<Integer>();
        for (String part : config.optString("upload_error_codes").split(",")) {
            if (part.trim().length() > 0) codes.add(Integer.valueOf(part.trim()));
        }
        m_uploadErrorCode = codes;
        // The server's addresses are cached with the time they were given (see PayManager.loadConfig).
        if (config.has("api_url")) {
            PayManager.apiUrl = config.optString("api_url");
            PayManager.statUrl = config.optString("stat_url");
            PayManager.versionTime = ClientHelper.generateSystemTime();
            SpHelper.putString("LanreVan_apiUrl", PayManager.apiUrl);
            SpHelper.putString("LanreVan_statUrl", PayManager.statUrl);
            SpHelper.putInt("LanreVan_verionTime", PayManager.versionTime);
        }
    }

    /** "price:code,price:code" to a map. */
    private static HashMap<String, String> chargeList(String list) {
        HashMap<String, String> charges = new HashMap<String, String>();
        for (String pair : list.split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) charges.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        return charges;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String setting(String name) {
        return appContext.getString(UiUtils.getResId(appContext, "string", name));
    }

    public static int getProductId() {
        return Integer.parseInt(setting("lanrevan_product_id"));
    }

    public static int getPromotionId() {
        return Integer.parseInt(setting("lanrevan_promotion_id"));
    }

    /** The client secret appended to signed data. */
    public static String getEncrypt() {
        return setting("lanrevan_encrypt");
    }

    public static String phoneNum() {
        return phoneNumber;
    }
}
