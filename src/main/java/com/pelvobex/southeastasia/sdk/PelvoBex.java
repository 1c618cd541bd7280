package com.pelvobex.southeastasia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.pelvobex.southeastasia.sdk.activity.PelvoBexLoginActivity;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexNewVoucherActivity;
import com.pelvobex.southeastasia.sdk.activity.PelvoBexUserCenterActivity;
import com.pelvobex.southeastasia.sdk.config.api.ApiUrls;
import com.pelvobex.southeastasia.sdk.net.MessageHandler;
import com.pelvobex.southeastasia.sdk.net.HttpRequest;
import com.pelvobex.southeastasia.sdk.net.callback.ResponseCallback;
import com.pelvobex.southeastasia.sdk.dialog.PrivacyPolicyManager;
import com.pelvobex.southeastasia.sdk.entity.PelvoBexData;
import com.pelvobex.southeastasia.sdk.entity.ApiResult;
import com.pelvobex.southeastasia.sdk.entity.UserInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexInfo;
import com.pelvobex.southeastasia.sdk.extra.PelvoBexUserInfo;
import com.pelvobex.southeastasia.sdk.listener.OnProcessListener;
import com.pelvobex.southeastasia.sdk.listener.ProcessListener;
import com.pelvobex.southeastasia.sdk.receiver.PelvoBexProcessReceiver;
import com.pelvobex.southeastasia.sdk.util.ActionBroadcaster;
import com.pelvobex.southeastasia.sdk.util.CallbackRegistry;
import com.pelvobex.southeastasia.sdk.util.CheckUtil;
import com.pelvobex.southeastasia.sdk.util.Logger;
import com.pelvobex.southeastasia.sdk.util.NetworkUtil;
import com.pelvobex.southeastasia.sdk.util.ParamsBuilder;
import com.pelvobex.southeastasia.sdk.util.TaskQueue;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 对外接口类
 */
public class PelvoBex {


    public static String getPackageName() {
        return PelvoBexData.getInstance().getPackage_name();
    }

    /**
     * Receivers are keyed by action name, with one per action, and they live in a static map
     * shared across the process.
     */
    private void unregisterReceiver(String actionName) {
        if (CheckUtil.isNotEmpty(receivers)) {
            if (receivers.containsKey(actionName)) {
                // Unregistering goes through ActionBroadcaster's current context. This must be the
                // same context used at registration, or Android throws IllegalArgumentException.
                ActionBroadcaster.getContext().unregisterReceiver(receivers.get(actionName));
                receivers.remove(actionName);
            }
        }
    }

    /**
     * When a receiver already exists for the action, this call does nothing, and the new listener
     * l is ignored.
     */
    private void registerReceiver(String actionName, OnProcessListener l) {
        if (!receivers.containsKey(actionName)) {
            PelvoBexProcessReceiver receiver = new PelvoBexProcessReceiver(actionName, l);
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName);
            ActionBroadcaster.getContext().registerReceiver(receiver, filter);
            receivers.put(actionName, receiver);
        }
    }


    private FacebookHelper getFacebookHelper() {
        return FacebookHelper.getInstance();
    }

    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1; //横板
    public static final int SCREEN_ORIENTATION_PORTRAIT = 2;//竖版
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;
    public static final int SCREEN_ORIENTATION_SENSOR_PORTRAIT = 4;
    public static final String ERROR_MESSAGE = "key_error_message"; //传递的错误信息
    public static final String TPYE = "key_type";
    public static final String EXT = "ext_value";
    public static final String KEY_ADSID = "ads_id";
    public static final String KEY_ORDER_CODE = "ordercode";
    public static final String KEY_GOODS_ID = "goodsid";
    public static final String MENUITEM_NAME = "MENUITEM_NAME";

    /**
     * valuse:[yyyyMMddHHmmssSSS]
     */
    public static final String FORMAT_TIME_STAMP = "yyyyMMddHHmmssSSS";

    private int language;                //语言
    /**
     * timeoutMillis and delayMillis are not read anywhere in this class.
     */
    private long timeoutMillis = 1000;
    private long delayMillis = 0;
    private boolean initialized = false;
    private PelvoBexInfo appInfo;
    private static PelvoBex instance;
    private static HashMap<String, PelvoBexProcessReceiver> receivers = new HashMap<String, PelvoBexProcessReceiver>();
    private static ArrayList<OnProcessListener> listeners = new ArrayList<OnProcessListener>();
    private boolean hasPlayerInfo = false;
    private boolean hasServerInfo = false;
    private OnProcessListener processListener;
    private boolean isCheckingToken = true;
    public static boolean isGuestLogin = false;
    public static boolean isGuestFirstLogin = false;
    private String customerGrade = "";
    private String extrasParams = "";

    //languages
    public static final int IDS_ENGLISH = 5; //英文
    public static final int IDS_KOREA = 7;
    public static final int IDS_TAIWAN = 8;
    public static final int IDS_CHINA = 9;//简体中文
    public static final int IDS_INDONESIAN= 10; //印尼语
    public static final int IDS_THAILAND= 11; //泰语
    public static final int IDS_VIETNAM= 12; //越南语


    /**
     * Lazy creation without synchronization, so callers are assumed to stay on one thread.
     */
    public static PelvoBex getInstance() {
        if (instance == null) instance = new PelvoBex();
        return instance;
    }

    public PelvoBexUserInfo getUserInfo() {

        // Returns null whenever no user is logged in.
        if (isLogined()) {
            return PelvoBexData.getInstance().getPelvoBexUserInfo();
        }

        return null;
    }

    /**
     * This flag is set false here and back to true on every completion path (success, failure, no
     * saved user). Nothing in this class reads it, so it only marks whether a check is in flight.
     */
    public void check_token(final Activity ctx, OnProcessListener l) {
        isCheckingToken = false;
        // Running under the "check_token" key lets TaskQueue serialize this with other queued
        // work. Every branch below must call finish("check_token"), or the queue stays blocked on
        // this task.
        TaskQueue.getInstance().enqueue("check_token", new TaskQueue.Task() {
            @Override
            public void run() {
                final String actionName = getPackageName().concat("_APPAAME_ACTION_CHECK");
                // Unregistering first swaps any receiver left by an earlier call for one bound to
                // this call's listener. registerReceiver alone would keep the old one, because it
                // skips keys that are already present.
                unregisterReceiver(actionName);
                registerReceiver(actionName, l);

                UserInfo userInfo = PelvoBexData.getInstance().getLastLoginedUserInfo();
                if (CheckUtil.isNotEmpty(userInfo)) {
                    // Loads the saved user as the current login before the request, because the
                    // CHECK_TOKEN call depends on that state being set.
                    PelvoBexData.getInstance().setLoginJSONResultEntity(userInfo);
                    new HttpRequest(ApiUrls.CHECK_TOKEN, ParamsBuilder.commonParams(null), new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject jO) {
                            Logger.debug("检查token时效", jO.toString());
                            // The result is handed to messageHandler instead of being broadcast
                            // here, so it is handled through the handler's Looper rather than the
                            // HTTP callback thread.
                            Message message = messageHandler.obtainMessage();
                            message.what = 128;
                            message.obj = ctx;

                            Bundle bundleData = new Bundle();
                            bundleData.putString("param1", actionName);
                            bundleData.putString("param2", jO.toString());
                            message.setData(bundleData);
                            messageHandler.sendMessage(message);

                            TaskQueue.getInstance().finish("check_token");
                            isCheckingToken = true;
                        }

                        @Override
                        public void onFailure() {
                            // A failed request, such as a network error, is treated like an
                            // expired token: the login data is cleared and code 3 is broadcast
                            // with an empty error message.
                            clearLoginData();
                            sendResult(ctx, actionName);
                            TaskQueue.getInstance().finish("check_token");
                            isCheckingToken = true;
                        }


                    });
                } else {
                    sendResult(ctx, actionName);
                    TaskQueue.getInstance().finish("check_token");
                    isCheckingToken = true;
                }
            }
        });

    }

    public void showUserCenter(Context ctx, boolean isFastLogin, OnProcessListener l) {
        // Opening the user center again while it is already showing is ignored, and the new
        // listener is not stored.
        if (!PelvoBexData.getInstance().isUserCenterShow()) {
            CallbackRegistry.getInstance().setUserCenterListener(l);
            Intent userCenterIntent = new Intent(ctx, PelvoBexUserCenterActivity.class);
            userCenterIntent.putExtra("backcode", isFastLogin);
            ctx.startActivity(userCenterIntent);
        }
    }

    public void showPrivacyPolicyDialog(Context context, boolean isFastLogin, OnProcessListener callback) {
        PrivacyPolicyManager.getInstance().show(context, isFastLogin, callback);
    }

    public void setExtrasparams(String extras) {
        extrasParams = extras;
    }

    public String getExtrasparams() {
        return extrasParams;
    }

    /**
     * A second open while the login screen is showing does not replace the earlier listener.
     */
    public void openLoginCenter(Context ctx, boolean isFastLogin, OnProcessListener cb) {
        //若登录界面已启动则不处理
        if (!PelvoBexData.getInstance().isLoginShow()) {
            CallbackRegistry.getInstance().setLoginListener(cb);
            Intent loginIntent = new Intent(ctx, PelvoBexLoginActivity.class);
            loginIntent.putExtra("backcode", isFastLogin);
            ctx.startActivity(loginIntent);
        }
    }

    @Deprecated
    public void writerFaceBookeventBuyManu(Context context, String orderCode, String payType, String bookType) {
        getFacebookHelper().logPurchase(context, orderCode, payType, bookType);
    }

    //充值详情
    public void writerFaceBookeventBuyManuDetail(Context context, double purchaseAmount, String orderCode, String payType, String bookType) {
        getFacebookHelper().logPurchaseWithValue(context, purchaseAmount, orderCode, payType, bookType);
    }

    @Deprecated
    public void writerFaceBookeventSaleManuDetailnumber(Context context, double purchaseAmount, String signId, String saleAmount) {
        getFacebookHelper().logSpentCreditsWithValue(context, purchaseAmount, signId, saleAmount);
    }

    //消费
    public void writerFaceBookeventSaleManu(Context context, String signId, String saleAmount) {
        getFacebookHelper().logSpentCredits(context, signId, saleAmount);
    }

    //登陆
    public void writerFaceBookeventSignManu(Context context, String method) {
        getFacebookHelper().logRegistration(context, method);
    }

    //系统自动获取
    public void writeFaceBookEventsAuto(Context context, double value, String currency) {
        getFacebookHelper().logEventWithValue(context, value, currency);
    }

    //自定义
    public void writeFaceBookEventsAuto(Context context, String eventName) {
        getFacebookHelper().logEvent(context, eventName);

    }

    //学习
    public void writerFaceBookeventStudyManu(Context context, String tutorialId) {
        getFacebookHelper().logTutorialCompletion(context, tutorialId);
    }

    //等级
    public void writeFaceBookEventLevelManu(Context context, String levelLabel) {
        getFacebookHelper().logLevelAchieved(context, levelLabel);

    }


    public void setShowLog(boolean show) {
        PelvoBexData.getInstance().setShowLog(show);
    }

    /**
     * Called by both init and finish. Afterwards no app listener or SDK receiver stays registered,
     * so init must register them again.
     */
    private void clearListeners() {

        if (CheckUtil.isNotEmpty(listeners)) {
            listeners.clear();
        }

        if (CheckUtil.isNotEmpty(receivers)) {
            for (Map.Entry<String, PelvoBexProcessReceiver> entry : receivers.entrySet()) {
                PelvoBexProcessReceiver r = entry.getValue();
                if (r != null) {
                    ActionBroadcaster.getContext().unregisterReceiver(r);
                }
            }
            receivers.clear();
        }

    }

    private void uploadPlayerInfo() {
        // The upload only runs once both the player and the server info have been set. Both flags
        // are reset whatever the result, so the next upload needs both setters called again, or
        // the combined setter.
        if (this.hasServerInfo && this.hasPlayerInfo) {
            // A null field is sent as "" so the request never carries null values.
            new HttpRequest(ApiUrls.PLAYER_INFO, ParamsBuilder.playerInfoParams(
                    CheckUtil.isNull(PelvoBexData.getInstance().getPlayerId()) ? "" : PelvoBexData.getInstance().getPlayerId(),
                    CheckUtil.isNull(PelvoBexData.getInstance().getPlayerName()) ? "" : PelvoBexData.getInstance().getPlayerName(),
                    CheckUtil.isNull(PelvoBexData.getInstance().getServId()) ? "" : PelvoBexData.getInstance().getServId(),
                    CheckUtil.isNull(PelvoBexData.getInstance().getServName()) ? "" : PelvoBexData.getInstance().getServName()),
                    ParamsBuilder.commonParams(null), new ResponseCallback() {

                @Override
                public void onSuccess(JSONObject jO) {
                    Logger.debug(TAG, "设置充值的用户信息结果： " + jO);
                    hasPlayerInfo = false;
                    hasServerInfo = false;
                }

                @Override
                public void onFailure() {

                    hasPlayerInfo = false;
                    hasServerInfo = false;
                }
            });
        }
    }

    private void clearLoginData() {
        PelvoBexData.getInstance().clearLoginInfo();
        PelvoBexData.getInstance().clearLastLoginUserInfo();
    }

    public void setPlayerAndServerInfo(String playerId, String playerName, String serverId, String serverName) {
        PelvoBexData.getInstance().setPlayerId(playerId);
        PelvoBexData.getInstance().setPlayerName(playerName);
        this.hasPlayerInfo = true;
        PelvoBexData.getInstance().setServId(serverId);
        PelvoBexData.getInstance().setServName(serverName);
        this.hasServerInfo = true;

        uploadPlayerInfo();
    }

    public void setPlayerInfo(String playerId, String playerName) {
        PelvoBexData.getInstance().setPlayerId(playerId);
        PelvoBexData.getInstance().setPlayerName(playerName);
        this.hasPlayerInfo = true;
        uploadPlayerInfo();
    }

    public void setServerInfo(String serverId, String serverName) {
        PelvoBexData.getInstance().setServId(serverId);
        PelvoBexData.getInstance().setServName(serverName);
        this.hasServerInfo = true;
        uploadPlayerInfo();
    }

    public String getVersion() {
        return "1.1.0.8";
    }

    public static final String FbEvent_CompleteOrder = "CompleteOrder";

    public static final String FbEvent_CompleteConsumption = "CompleteConsumption";

    public static final String FbEvent_CompleteTutorial = "CompleteTutorial";

    public static final String FbEvent_CompletePoites = "CompletePoites";
    public static final String FbEvent_CompleteBuy = "CompleteBuy";

    public void initFaceinApplication(Context ctx, Application act, String FbAppid) {
        // When the SDK is already initialized, activateApp is skipped, but debug logging below is
        // still turned on either way.
        if (FacebookSdk.isInitialized()) {
            Log.e(TAG, "isInitialized");
        } else {
            FacebookSdk.sdkInitialize(ctx);
            AppEventsLogger.activateApp(act, FbAppid);
        }

        FacebookSdk.setIsDebugEnabled(true);

    }

    public void initFaceBookEvent(Application act) {

        AppEventsLogger.activateApp(act);
    }

    public void loginOut(final Context context, OnProcessListener l) {
        // When no user is logged in, the method returns without ever calling l. The caller gets no
        // callback.
        if (!PelvoBexData.getInstance().isLogined()) return;

        // Queued under the "loginOut" key. finish() is called from the HTTP callbacks, or at once
        // when offline.
        TaskQueue.getInstance().enqueue("loginOut", new TaskQueue.Task() {
            @Override
            public void run() {
                String actionName = getPackageName().concat("_APPAAME_ACTION_LOGOUT");
                unregisterReceiver(actionName);
                registerReceiver(actionName, l);
                //当点击退出登陆时候先注销facebook登陆
                if (!PelvoBexData.getInstance().getFBid().equals("")) {
                    getFacebookHelper().logout();
                }

                if (NetworkUtil.isConnected(ActionBroadcaster.getContext())) {    //联网时调用注销接口
                    new HttpRequest(ApiUrls.LOGOUT, ParamsBuilder.logoutParams("1"),
                            ParamsBuilder.commonParams(null), new ResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject jO) {
                            Logger.debug(TAG, "注销结果：" + jO);
                            TaskQueue.getInstance().finish("loginOut");
                        }

                        @Override
                        public void onFailure() {
                            TaskQueue.getInstance().finish("loginOut");
                        }

                    });
                } else {
                    TaskQueue.getInstance().finish("loginOut");
                }

                // Local login data is cleared and code 6 is broadcast right away, without waiting
                // for the server logout to answer.
                clearLoginData();
                ActionBroadcaster.send(actionName, 6, context);

            }
        });

    }

    /**
     * Passing null, or a listener that is not registered, is ignored.
     */
    public void removeMessageCallBack(OnProcessListener l) {
        if (CheckUtil.isNull(listeners)) {
            listeners = new ArrayList<OnProcessListener>();
        }

        if (CheckUtil.isNotNull(l) && listeners.contains(l)) {
            listeners.remove(l);
        }

    }

    /**
     * Duplicate and null listeners are skipped, so each listener receives a given broadcast at
     * most once.
     */
    public void setMessageCallBack(OnProcessListener l) {

        if (CheckUtil.isNull(listeners)) {
            listeners = new ArrayList<OnProcessListener>();
        }

        if (CheckUtil.isNotNull(l) && !listeners.contains(l)) {
            listeners.add(l);
        }

    }

    public String getCustomerGrade() {
        return customerGrade;
    }

    public void startPelvoBexVoucherActivity(Context context, String customerGrade, OnProcessListener cb1) {
        this.customerGrade = customerGrade;
        ProcessListener.getInstance().setOnProcessListener(cb1);
        Intent intent = new Intent(context, PelvoBexNewVoucherActivity.class);
        context.startActivity(intent);
    }


    /**
     * Stops the menu service, hides the logo button, drops the current login while keeping the
     * last-login record, and removes all receivers.
     */
    public void finish(Context ctx) {
        MenuServiceHelper.stopMenuService(ctx);
        PelvoBexData.getInstance().setShowLogoButon(false);
        PelvoBexData.getInstance().clearLoginInfo();
        clearListeners();
    }

    /**
     * A null info, or one without ctx, is only logged, so no init broadcast is sent. A missing
     * appId or appKey does send an init error (code 3). That path relies on the package name
     * stored by an earlier init to build the action name.
     */
    public void init(final PelvoBexInfo info, OnProcessListener l) {
        if (CheckUtil.isNull(info)) {
            Logger.error("PelvoBexInfo", "PelvoBexInfo不能为空");
            return;
        }
        if (CheckUtil.isNull(info.getCtx())) {
            Logger.error("PelvoBexInfo", "must do setCtx()");
            return;
        }
        if (CheckUtil.isEmpty(info.getAppId()) || CheckUtil.isEmpty(info.getAppKey())) {
            sendInitError(info.getCtx(), "must set appid and appkey");
            return;
        }

        appInfo = info;
        // Must come before the receivers are registered below, because registerReceiver uses this
        // context.
        ActionBroadcaster.setContext(info.getCtx());
        PelvoBexData.getInstance().setCanShowWelcomeToast(false);

        String packageName = info.getCtx().getPackageName();
        Logger.debug(TAG, "当前包名: " + packageName);

        // Stored before registerProcessListener and registerReceiver, which build action names
        // from getPackageName().
        PelvoBexData.getInstance().setPackage_name(packageName);
        PelvoBexData.getInstance().setAppinfo(info);

        language = info.getLanguage();
        applyLocale(language, info.getCtx());

        if (info.getBase64EncodedPublicKey() != null) {
            GooglePayHelper.getInstance().setPublicKey(info.getBase64EncodedPublicKey());
        }
        if (info.getAppGuid() != null) {
            KochavaAPI.getInstance().initKochava(info.getCtx(), info.getAppGuid());
        }

        if (CheckUtil.isNotEmpty(info.getFacebookId())) {
            getFacebookHelper().initFacebookSdk(info);
        }

        // Receivers from a previous init are removed first, so the registrations below fully
        // replace them.
        clearListeners();

        //注册统一监听接收器
        registerProcessListener();

        //注册初始化广播接收
        registerReceiver(getPackageName().concat("_APPAAME_ACTION_INIT"), l);


        // Sent only after the init receiver is registered, so that l receives code 39.
        sendInitBroadcast(info.getCtx());

    }

    /**
     * A single receiver on the MESSAGE_POSTFIX action forwards every broadcast to all listeners
     * added through setMessageCallBack.
     */
    private void registerProcessListener() {
        processListener = new OnProcessListener() {


            @Override
            public void finishProcess(int actionName, Bundle data) {
                if (CheckUtil.isNotEmpty(listeners)) {
                    // The loop is index-based and reads size() on each pass, so a listener removed
                    // during dispatch does not throw ConcurrentModificationException, though the
                    // next listener may be skipped.
                    for (int i = 0; i < listeners.size(); i++) {
                        OnProcessListener l = listeners.get(i);
                        if (l != null) {
                            l.finishProcess(actionName, data);
                        }
                    }
                }

            }
        };

        registerReceiver(getPackageName().concat("_APPAAME_ACTION_MESSAGE_POSTFIX"), processListener);
    }


    public int getKindOfLanguage() {
        return language;
    }

    /**
     * Creates a bare PelvoBexInfo when init has not run, so the language survives until init
     * replaces appInfo.
     */
    public void setLanguage(Context ctx, int language) {
        this.language = language;
        Logger.debug(TAG, "info =null , init info.language");
        if (appInfo == null) {
            appInfo = new PelvoBexInfo();
        }
        appInfo.setLanguage(this.language);
        applyLocale(language, ctx);
    }

    /**
     * Reapplies the stored language. This throws if neither init nor setLanguage(ctx, int) has set
     * appInfo.
     */
    public void setLanguage(Context ctx) {
        appInfo.setLanguage(language);
        applyLocale(language, ctx);
    }


    /**
     * Unknown codes fall back to English. Code 6, which has no constant, maps to Japanese. The
     * configuration object is changed in place before updateConfiguration.
     */
    private void applyLocale(int idsLanguage, Context ctx) {
        Resources resources = ctx.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (idsLanguage == IDS_ENGLISH) {
            configuration.locale = Locale.ENGLISH;  //英文
        } else if (idsLanguage == 6) {
            configuration.locale = Locale.JAPANESE;
        } else if (idsLanguage == IDS_KOREA) {
            configuration.locale = Locale.KOREAN;
        } else if (idsLanguage == IDS_TAIWAN) {
            configuration.locale = Locale.TAIWAN;        //台湾
        } else if (idsLanguage == IDS_CHINA) {
            configuration.locale = Locale.CHINESE;
        } else if (idsLanguage == IDS_INDONESIAN) {   //印尼
            // Indonesian uses the legacy "in" language code that Java's Locale uses for
            // Indonesian.
            configuration.locale = new Locale("in", "ID");
        }else if (idsLanguage == IDS_THAILAND) {   //泰语
            configuration.locale = new Locale("th", "TH");
        }else if (idsLanguage == IDS_VIETNAM) {   //越南語
            configuration.locale = new Locale("vi", "VN");
        }else {
            configuration.locale = Locale.ENGLISH;
        }

        resources.updateConfiguration(configuration, dm);
    }

    private void sendInitBroadcast(Context context) {
        ActionBroadcaster.send(PelvoBexData.getInstance().getPackage_name().concat("_APPAAME_ACTION_INIT"), 39, context);
    }

    private void sendResult(Context context, String action) {
        sendErrorResult(context, action, "");
    }

    /**
     * Code 3 is the error result, and the message is carried under ERROR_MESSAGE. sendResult sends
     * it with an empty message.
     */
    private void sendErrorResult(Context context, String action, String errorInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(ERROR_MESSAGE, errorInfo);
        ActionBroadcaster.send(action, 3, context, bundle);

    }


    private void sendInitError(Context ctx, String errorInfo) {

        Bundle bundle = new Bundle();
        bundle.putString(ERROR_MESSAGE, errorInfo);
        ActionBroadcaster.send(getPackageName().concat("_APPAAME_ACTION_INIT"), 3, ctx, bundle);

    }

    public static final String TAG = PelvoBex.class.getSimpleName();

    /**
     * Built when the instance field initializers run, so it captures whatever
     * ActionBroadcaster.getContext() returns at that moment. The first getInstance() happens
     * before init() calls ActionBroadcaster.setContext, so the handler never sees the context
     * passed to init.
     */
    MessageHandler messageHandler = new MessageHandler(ActionBroadcaster.getContext(), new MessageHandler.MessageCallback() {

        @Override
        public void onMessage(Message msg) {
            // Code 128 is only posted by check_token's success path. The Bundle carries the action
            // name in "param1" and the raw response JSON in "param2", and the Context travels in
            // msg.obj.
            if (msg.what == 128) {
                Context ctx = (Context) msg.obj;
                Bundle data = msg.getData();
                String actionName = "";
                String jObStr = "";
                if (data != null) {
                    actionName = data.getString("param1");
                    jObStr = data.getString("param2");
                }
                // If the Bundle was missing, jObStr stays "" and actionName stays "", and the
                // result is still parsed and broadcast on that empty action.
                ApiResult returnEntity = new ApiResult(jObStr);

                if (CheckUtil.isNotNull(returnEntity) && returnEntity.isSuccess()) {
                    // When the token is valid but login state was not restored, the last logged-in
                    // user is loaded again before reporting success with code 0.
                    if (!PelvoBexData.getInstance().isLogined()) {
                        PelvoBexData.getInstance().setLoginJSONResultEntity(PelvoBexData.getInstance().getLastLoginedUserInfo());
                    }
                    ActionBroadcaster.send(actionName, 0, ctx);
                } else {
                    // Any non-success response wipes both the current and the last-login data, so
                    // the next check_token finds no user.
                    clearLoginData();
                    sendErrorResult(ctx, actionName, returnEntity.getDescription());
                }

            }
        }
    });


    public boolean isLogined() {
        return PelvoBexData.getInstance().isLogined();
    }

}
