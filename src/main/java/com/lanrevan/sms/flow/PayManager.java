/*
 * Takes a payment from request to result. preparePayment wraps an Order in a PayOrder, sets a
 * status chosen by payment type, queues it in pendingRequests and hands it to payHandler.
 * showCardDialog collects card and serial numbers for card payments. handleResult turns a finished
 * PayOrder's code into a BlueMessage, takes the matching Order out of ordersByTransaction, fills
 * in the price and description, may report the error with SIM details, and posts the message to
 * the UI thread. State lives in static fields shared across calls: the callback, preChecked, the
 * server addresses cached by loadConfig, the pending queue and the order map.
 */
package com.lanrevan.sms.flow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevan.data.Config;
import com.lanrevan.data.Order;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.IPayCallback;
import com.lanrevan.sdk.exception.BlueException;
import com.lanrevan.data.ErrorCode;
import com.lanrevan.data.Messages;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.UrlConfig;
import com.lanrevan.sdk.log.Logger;
import com.lanrevan.sdk.util.SpHelper;
import com.lanrevan.sdk.payment.UiUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayManager
{
  /**
   * Holds the one callback registered through setPayCallback; each later call replaces the earlier
   * one.
   */
  static IPayCallback payCallback;
  /**
   * Becomes true on the first preparePayment call, and nothing in this class sets it back to
   * false.
   */
  static boolean preChecked = false;

  public static void setPayCallback(IPayCallback callback)
  {
    payCallback = callback;
  }

  public static IPayCallback getPayCallback() {
    return payCallback;
  }

  public static boolean isPreChecked()
  {
    return preChecked;
  }

  /**
   * Runs a ResultNotifier for the message on the activity's UI thread. A null activity is logged
   * and then ends in a RuntimeException rather than being dropped quietly, so every caller must
   * pass a live activity.
   */
  private static void postResult(Activity activity, BlueMessage message, boolean showUI) {
    if(null==activity) {
      Logger.debug("activity null");
      throw new RuntimeException("run on ui error,activity == null");
    }

    activity.runOnUiThread(new ResultNotifier(message, activity));
  }

  // 603、线下渠道（atm、otc）以及 line 的 201 结果返回 false
  static boolean isReportable(BlueMessage message) {
    // Publishers are compared ignoring case, so "ATM" counts as atm. A line publisher is excluded
    // only for ORDER_CREATED, and any other line code passes. getPublisher must not return null,
    // or this call throws.
    return message.getCode() != ErrorCode.CANCEL && !message.getPublisher().equalsIgnoreCase("atm")
        && !message.getPublisher().equalsIgnoreCase("atm_permata")
        && !message.getPublisher().equalsIgnoreCase("atm_mandiri")
        && !message.getPublisher().equalsIgnoreCase("otc")
        && (!message.getPublisher().equalsIgnoreCase("line") || message.getCode() != ErrorCode.ORDER_CREATED);
  }

  /** Whether ResultNotifier shows the result dialog for this message. */
  public static boolean showsResultDialog(BlueMessage message) {
    // Both the global show-result setting and isReportable must hold, so a cancelled message never
    // gets a dialog whatever the setting.
    return LanreVan.getShowResult() && isReportable(message);
  }

  public static boolean initialized = false;
  public static boolean enabled = false;
  public static String apiUrl = null;
  public static String statUrl = null;
  public static String serialNo = null;
  public static String cardNo = null;
  public static String publisherName = null;
  public static int versionTime = 0;
  public static String sessionId = null;
  public static Map params = null;
  /**
   * preparePayment appends each PayOrder it queues here; Vector's methods are synchronized.
   */
  public static Vector pendingRequests = new Vector();
  /**
   * Maps a transaction id to its Order. registerOrder adds entries, getOrderPrice reads them, and
   * handleResult removes them by the PayOrder's order key.
   */
  static HashMap ordersByTransaction = new HashMap();
  public static int[] codes = null;
  public static int retryCount = 0;
  /**
   * The three keys below name the entries that loadConfig reads from the "LanreVan" preferences.
   */
  private static final String statUrlKey = "LanreVan_statUrl";
  private static final String apiUrlKey = "LanreVan_apiUrl";
  private static final String versionTimeKey = "LanreVan_verionTime";

  /**
   * Maps payType to a PayOrder status: 0 gives 1 for operator 3 and 0 otherwise, or 8 for
   * bankcharge; 3 gives 5; 5 gives 6, 6 gives 7, 7 gives 9, 8 gives 11 and 9 gives 12. Any other
   * payType queues nothing, but the unqueued order is still sent to payHandler. Any exception
   * becomes a PRE_CHECK_ERROR result.
   */
  public static void preparePayment(int payType, int subType, Order order)
  {
    Logger.debug("checkPreState");
    try
    {
      PayOrder payOrder = new PayOrder(order);
      // The order key is the transaction id, which lets handleResult find the Order registered
      // under that id.
      payOrder.setOrderKey(order.getTransactionId());
      // This is set before anything that can throw, so it stays true even when preparation fails.
      preChecked = true;
      // 需要界面时显示进度条
      if (order.getShowUI()) {
        UiUtils.showProgress(order.getActivity(), "", Messages.get((byte)6));
      }

      switch (payType)
      {
      case 0:
        // Operator 3 starts at status 1 and the others at 0, and bankcharge then overrides either
        // value with 8. A null CP pay type throws on the next check and ends in the
        // PRE_CHECK_ERROR result.
        if(order.getOperator() == 3)
          payOrder.setStatus(1);
        else
          payOrder.setStatus(0);
        if (order.getCPPayType().equals("bankcharge"))
          payOrder.setStatus(8);
        pendingRequests.add(payOrder);
        break;
      case 3:
        payOrder.setStatus(5);
        String card = order.getCard();
        // A card that is null or only whitespace, for example "   ", goes to OrderCallbackTask on
        // the UI thread. The method then returns without queueing the order or calling payHandler.
        if ((card == null) || (card.trim().length() < 1))
        {
          order.getActivity().runOnUiThread(new OrderCallbackTask(payOrder));
          return;
        }
        // This second progress call depends only on the card-loading setting, not on showUI.
        if (LanreVan.getShowCardLoading())
          UiUtils.showProgress(order.getActivity(), "", Messages.get((byte)6));
        pendingRequests.add(payOrder);
        break;
      case 5:
        payOrder.setStatus(6);
        pendingRequests.add(payOrder);
        break;
      case 6:
        payOrder.setStatus(7);
        pendingRequests.add(payOrder);
        break;
      case 7:
        payOrder.setStatus(9);
        pendingRequests.add(payOrder);
        break;
      case 8:
        payOrder.setStatus(11);
        pendingRequests.add(payOrder);
        break;
      case 9:
        payOrder.setStatus(12);
        pendingRequests.add(payOrder);
      }

      // Message 5 carries the payType as its first argument and the PayOrder as its object.
      payHandler.send(5, payType, 0, payOrder);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      Logger.error("error:checkPreState():");
      // The exception is created and caught on the spot, so callers never see it; its code is
      // the result they get, and the progress dialog closes.
      try {
        throw new BlueException(ErrorCode.PRE_CHECK_ERROR, "error:checkPreState()", exception);
      }
      catch (BlueException blueException)
      {
        blueException.printStackTrace();
        UiUtils.dismissProgress();
        // The order's activity must not be null here, or postResult throws from inside this
        // handler.
        postResult(order.getActivity(), new BlueMessage(blueException.getCode(), order.getTransactionId(), order.getPropsName(),
            order.getPrice() + "", order.getCPPayType() == null ? "" : order.getCPPayType()), order.getShowUI());
      }
    }
  }

  /**
   * The first registration wins. The order is stored and true is returned only when the id is new;
   * a duplicate returns false and keeps the earlier Order.
   */
  public static boolean registerOrder(String transactionId, Order order)
  {
    boolean bol = false;
    if (!ordersByTransaction.containsKey(transactionId)) {
      ordersByTransaction.put(transactionId, order);
      bol = true;
    }
    return bol;
  }
  /**
   * Forces showUI on and shows a non-cancelable dialog. It then picks a layout by orientation and
   * by whether the type is dtac, and sets up the inputs for the pay type. Any exception sends
   * message 14 with SHOW_UI_ERROR and the desc "showCardDialog error", which handleResult copies
   * into the result.
   */
  @SuppressLint("DefaultLocale")
static void showCardDialog(Order order) {
    try {
      order.setShowUI(true);
      final Activity activity = order.getActivity();
      AlertDialog dialog = new AlertDialog.Builder(activity).create();
      dialog.show();
      final CardDialogHelper cardDialogHelper = new CardDialogHelper(order.getActivity(), dialog);
      cardDialogHelper.setup();
      // The dismiss listener holds the helper set up above, so the helper learns when the dialog
      // closes.
      dialog.setOnDismissListener(new DismissListener(cardDialogHelper));
      final String cardHint = Messages.get((byte)33);
      String serialHint = Messages.get((byte)63);
      boolean landscape = LanreVan.getLandscape();
      if (landscape) {
        if(order.getCPPayType().equals("dtac"))
          dialog.getWindow().setContentView(UiUtils.getResId(activity, "layout", "bluep_by_otc_landscape_happy"));
        else
          dialog.getWindow().setContentView(UiUtils.getResId(activity, "layout", "bluep_by_otc_landscape"));
      }
      else if(order.getCPPayType().equals("dtac"))
        dialog.getWindow().setContentView(UiUtils.getResId(activity, "layout", "bluep_pay_otc_portrait_happy"));
      else {
        dialog.getWindow().setContentView(UiUtils
          .getResId(activity, "layout", "bluep_by_otc_portrait"));
      }

      final EditText payEdit = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "payEdit"));
      final TextView payTip = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "payTip"));
      Button confirmButton = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "paybyYes"));
      ImageView cancelButton = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "paybyNo"));
      final ImageView logIv = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "tipIv"));
      final TextView serialNoTip = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "Bluep_paySerialNoTip"));
     final  EditText serialNoEdit = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "Bluep_paySerialNoEdit"));
      LinearLayout unipin_card_no_to = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "rl_CardNo_for_unipin"));
      LinearLayout unipin_serial_no_to = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "rl_serialNo_for_unipin"));
      final EditText et_unipin_first_input = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "et_unipin_first_input"));
      final EditText et_unipin_last_input = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "et_unipin_last_input"));
      /*get four et */
      final EditText et_first = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "et_Seral_first"));
      final  EditText et_second = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "et_Seral_second"));
      final EditText et_third = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "et_Seral_third"));
      final EditText et_fourth = dialog.getWindow().findViewById(UiUtils.getResId(activity, "id", "et_Seral_fourth"));
      // Each SerialTextWatcher gets the field it watches and the view after it in this chain:
      // first, second, third, fourth, the unipin first field, the unipin last field, then the
      // confirm button.
      et_unipin_first_input.addTextChangedListener(new SerialTextWatcher(et_unipin_first_input,et_unipin_last_input,order.getActivity()));
      et_unipin_last_input.addTextChangedListener(new SerialTextWatcher(et_unipin_last_input,confirmButton,order.getActivity()));
      et_first.addTextChangedListener(new SerialTextWatcher(et_first,et_second,order.getActivity()));
      et_second.addTextChangedListener(new SerialTextWatcher(et_second,et_third,order.getActivity()));
      et_third.addTextChangedListener(new SerialTextWatcher(et_third,et_fourth,order.getActivity()));
      et_fourth.addTextChangedListener(new SerialTextWatcher(et_fourth,et_unipin_first_input,order.getActivity()));


      confirmButton.setText(Messages.get((byte)0));
      // The logo name is built from the lower-cased pay type, so "truemoney" gives
      // bluep_logo_truemoney. toLowerCase uses the default locale, which is the case the lint
      // suppression covers.
      logIv.setImageResource(UiUtils.getResId(
        activity, "drawable", "bluep_logo_" + order.getCPPayType().toLowerCase()));
      // 12call, truemoney, indomog and lytocard take the single card-field branch below. Every
      // other type falls into the bluecoins, unipin, dtac or two-field cases.
      if ((!order.getCPPayType().equals("12call")) && 
        (!order.getCPPayType().equals("truemoney"))&& (!order.getCPPayType().equals("indomog"))&& (!order.getCPPayType().equals("lytocard")))
      {
        if(order.getCPPayType().equals("bluecoins")){
          serialNoTip.setVisibility(View.GONE);
          // singleInput is static, so each dialog that opens overwrites the value the previous one
          // set.
          singleInput = true;
          payEdit.setHint(cardHint);
          TextWatcher lengthWatcher = new InputLengthWatcher(payEdit, activity);
          payEdit.addTextChangedListener(lengthWatcher);
          serialNoEdit.setVisibility(View.GONE);
          // The clickable tip appears only when the wallet's showTip equals 1.
          if (1 == Client.m_BlueWallet.showTip) {
            payTip.setVisibility(View.VISIBLE);
            payTip.setTextColor(Color.BLUE);
            payTip.setGravity(Gravity.RIGHT);
            payTip.setText(Messages.get((byte)93));
            payTip.setOnClickListener(new BluecoinsClickListener(payTip, order));
          } else {
            payTip.setVisibility(View.GONE);
          }
        }
        else if(order.getCPPayType().equals("unipin")){
            // 设置 pin编辑框 不可见
            payEdit.setVisibility(View.GONE);
            serialNoEdit.setVisibility(View.GONE);
            singleInput= false;
            unipin_card_no_to.setVisibility(View.VISIBLE);
            unipin_serial_no_to.setVisibility(View.VISIBLE);

        }
        else if (order.getCPPayType().equals("dtac")) {
          singleInput = false;
          serialNoEdit.setVisibility(View.VISIBLE);

        }
        else {
          singleInput = false;
          payEdit.setHint(cardHint);
          serialNoEdit.setHint(serialHint);
          serialNoTip.setVisibility(View.VISIBLE);
          serialNoEdit.setVisibility(View.VISIBLE);
        }
      }
      else
      {

        serialNoTip.setVisibility(View.GONE);
        singleInput = true;
        payEdit.setHint(cardHint);
        serialNoEdit.setVisibility(View.GONE);
            payTip.setTextSize(13);
          payTip.setSingleLine(false);
          payTip.setTextColor(Color.BLACK);

        if (order.getCPPayType().equals("indomog")) {
            payTip.setVisibility(View.VISIBLE);
            payTip.setText("Note : Kamu dapat membeli voucher MOGPLAY di Alfamart dan 7-11 (Seven Eleven)");

        }
          else if(order.getCPPayType().equals("lytocard")){
            payTip.setVisibility(View.VISIBLE);
            payTip.setText("Note : Kamu dapat membeli voucher game on melalui warnet dan indomaret terdekat");
        }


      }

      // Clearing these window flags lets the EditText fields take focus and bring up the soft
      // keyboard inside the dialog.
      dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      // With cancel disabled, the back key does not close the dialog, so the cancel button is the
      // way out.
      dialog.setCancelable(false);

      // The confirm listener gets every input, visible or hidden, and reads whichever set the pay
      // type uses.
      confirmButton.setOnClickListener(new CardConfirmClickListener(order,et_first,et_second,et_third,et_fourth,payEdit,serialNoEdit,et_unipin_first_input,et_unipin_last_input,payTip,logIv,activity,dialog));
      cancelButton.setOnClickListener(new CancelClickListener(order,dialog));
    } catch (Exception exception) {
      exception.printStackTrace();

      PayOrder payOrder = new PayOrder(order);
      payOrder.desc = "showCardDialog error";
      payHandler.send(14, ErrorCode.SHOW_UI_ERROR, 0, payOrder);
    }
  }
  static boolean singleInput = false;
  public static PayHandler payHandler = new PayHandler();


  /**
   * Shows nothing unless statUrl holds at least three characters, so after a failed loadConfig the
   * call does nothing.
   */
  public static void showMessage(Activity activity, String title, String content) {
    if ((statUrl != null) && (statUrl.length() >= 3)) {
      activity.runOnUiThread(new ErrorDisplayTask(activity, title, content));
    }
  }

  /**
   * Reads the cached stat URL, API URL and version time, falling back to defaults. A cache more
   * than 500 away from the system time is dropped: for example, 1200 against 1800 differs by 600,
   * so the defaults return. An unset version time of 0 is likewise dropped unless the system time
   * is within 500 of zero.
   */
  public static void loadConfig(Activity activity)
  {
    try {
      SpHelper.init(activity, "LanreVan");
      statUrl = SpHelper.getString(statUrlKey, UrlConfig.getDefaultStatUrl());
      apiUrl = SpHelper.getString(apiUrlKey, Config.getCacheIp());
      versionTime = SpHelper.getInt(versionTimeKey, 0);
      int systemTime = ClientHelper.generateSystemTime();
      // 缓存的时间与当前时间相差超过 500 时，恢复默认地址
      if (Math.abs(versionTime - systemTime) > 500) {
        versionTime = 0;
        statUrl = UrlConfig.getDefaultStatUrl();
        apiUrl = Config.getCacheIp();
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      // On any failure both addresses end up null.
      apiUrl = null;
      statUrl = apiUrl;
    }
  }

  /**
   * Returns the registered order's price, or the given default when the id was never registered or
   * has already been removed by handleResult.
   */
  public static int getOrderPrice(String transactionId, int defaultPrice)
  {
    if (ordersByTransaction.containsKey(transactionId)) {
      return ((Order)ordersByTransaction.get(transactionId)).getPrice();
    }
    return defaultPrice;
  }
  // 处理回调结果
  public static void handleResult(int code, PayOrder payOrder) {
    // Builds the message, settles its price and description, may report the error, and posts the
    // result last. The CP pay type must not be null, or the huawei check throws.
    BlueMessage blueMessage = null;
    Logger.debug("handlerCallback");
    // HandlerCallbackTask is queued on the UI thread before the message is built, so it runs ahead
    // of the result notifier posted at the end.
    payOrder.getActivity().runOnUiThread(new HandlerCallbackTask());
    blueMessage = new BlueMessage(code, payOrder.getTransactionId(), payOrder.getPropsName(), payOrder.getPrice() + "", payOrder.getCPPayType());
    blueMessage.setOfflinePaymentCode(payOrder.getOfflinePaymentCode());
    if(payOrder.getCPPayType().equals("huawei")) {
      blueMessage.setPublisher("SMS");
    }


    // Removing the entry means each transaction's Order is used once; a second result under the
    // same key finds null and uses the PayOrder's own price.
    Order order = (Order)ordersByTransaction.remove(payOrder.getOrderKey());
    if (order != null){
      // The registered price wins unless it is 0. An order of 5000 with a PayOrder of 4900 gives
      // "5000"; an order of 0 gives "4900".
      blueMessage.setPrice((order.getPrice() == 0 ? payOrder.getPrice() : order.getPrice()) + "");
    }
    else {
      blueMessage.setPrice(payOrder.getPrice() + "");
    }

    // SHOW_UI_ERROR, SERVER_ERROR and REQUEST_ERROR pass the PayOrder's own desc through;
    // BANK_TRANSFER gets message 61 plus a help link; every other code gets its standard message.
    if (code == ErrorCode.SHOW_UI_ERROR){
      blueMessage.setDesc(payOrder.desc);
    }
    else if (code == ErrorCode.SERVER_ERROR)
      blueMessage.setDesc(payOrder.desc);
    else if (code == ErrorCode.REQUEST_ERROR)
      blueMessage.setDesc(payOrder.desc);
    else if (code == ErrorCode.BANK_TRANSFER)
    {
      payOrder.desc = (Messages.get((byte)61) + " http://www.payment-help.example/bank/");

      blueMessage.setDesc(payOrder.desc);
      if (payOrder.getShowUI())
        showPayTip(payOrder.getActivity());
    }
    else {
      blueMessage.setDesc(ErrorCode.getMessage(code));
    }

    // An empty or null desc from the branches above falls back to the code's standard message.
    if (TextUtils.isEmpty(blueMessage.getDesc())) {
      blueMessage.setDesc(ErrorCode.getMessage(code));
    }
    // Codes in the upload list are reported with error info of the form "ER<code>|<desc>",
    // preferring the PayOrder's desc. The SIM part lists both IMSIs and the sending IMSI, prefixed
    // by single or double sim.
    if (Client.m_uploadErrorCode.contains(code)){
      String errorInfo = "ER" + blueMessage.getCode() + "|" + (TextUtils.isEmpty(payOrder.desc) ? blueMessage.getDesc() : payOrder.desc);

      String sendImsi = Client.m_iIMSI;
      String simInfo = UiUtils.isSingleSim() ? "single sim|imsi1:" + Client.m_iIMSI1 + "|imsi2:" + Client.m_iIMSI2 + "|send_imsi:" + sendImsi : "double sim|imsi1:" + Client.m_iIMSI1 + "|imsi2:" + Client.m_iIMSI2 + "|send_imsi:" + sendImsi;

      UiUtils.reportError(payOrder.getActivity(), payOrder.getTransactionId(), errorInfo, simInfo, 13);
    }
    Log.i("LanreVan", payOrder.getOperator() + " result:code" + code + ", msg:" + payOrder.desc + " price :" + payOrder.getPrice());
    // The showUI flag is passed along, but the dialog itself is decided by showsResultDialog.
    postResult(payOrder.getActivity(), blueMessage, payOrder.getShowUI());

  }

  /**
   * The dialog is 60% of the screen width in landscape and 80% in portrait. Success and
   * ORDER_CREATED get green text and the success icon, with titles 71 and 72. CANCEL and every
   * other code get red text and the fail icon, with titles 24 and 73.
   */
  static void showResultDialog(Activity activity, BlueMessage message)
  {

    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    dialog.show();
    Display display = activity.getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
      if (LanreVan.getLandscape()){
        // Takes 60% of the screen width in landscape and 80% in portrait; for example, 1080 px
        // wide in portrait gives 864 px. The height wraps the content.
        layoutParams.width = (int)(0.6D * display.getWidth());
      } else {
        layoutParams.width = (int)(0.8D * display.getWidth());
      }
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    dialog.getWindow().setAttributes(layoutParams);
    View resultView = LayoutInflater.from(activity).inflate(UiUtils.getResId(activity, "layout", "bluep_pay_result"), null);
    ImageView imgView = resultView.findViewById(UiUtils.getResId(activity, "id", "iv_pay_result"));
    TextView resultTitle = resultView.findViewById(UiUtils.getResId(activity, "id", "tv_title"));
    TextView tip1 = resultView.findViewById(UiUtils.getResId(activity, "id", "textView1"));
    TextView tip2 = resultView.findViewById(UiUtils.getResId(activity, "id", "textView2"));
    TextView payPrice = resultView.findViewById(UiUtils.getResId(activity, "id", "tv_payment_price"));
    TextView channel = resultView.findViewById(UiUtils.getResId(activity, "id", "tv_payment_channel"));
    TextView desc = resultView.findViewById(UiUtils.getResId(activity, "id", "tv_payment_desc"));
    Button btn = resultView.findViewById(UiUtils.getResId(activity, "id", "btn_ok"));
    int currentColor;
    String title;
    if (message.getCode() == ErrorCode.SUCCESS) {
      currentColor = Color.parseColor("#57DE40");
      title = Messages.get((byte)71);
      imgView.setImageResource(UiUtils.getResId(activity, "drawable", "bluep_icon_success"));
      resultTitle.setTextColor(currentColor);
    } else if (message.getCode() == ErrorCode.ORDER_CREATED) {
      currentColor = Color.parseColor("#57DE40");
      title = Messages.get((byte)72);
      imgView.setImageResource(UiUtils.getResId(activity, "drawable", "bluep_icon_success"));
      resultTitle.setTextColor(currentColor);
    } else if (message.getCode() == ErrorCode.CANCEL) {
      currentColor = Color.parseColor("#FF7E7E");
      title = Messages.get((byte)24);
      imgView.setImageResource(UiUtils.getResId(activity, "drawable", "bluep_icon_fail"));
      resultTitle.setTextColor(currentColor);
    } else {
      currentColor = Color.parseColor("#FF7E7E");
      title = Messages.get((byte)73);
      imgView.setImageResource(UiUtils.getResId(activity, "drawable", "bluep_icon_fail"));
      resultTitle.setTextColor(currentColor);
    }
    resultTitle.setText(title);
    tip1.setText(Messages.get((byte)95));
    tip2.setText(Messages.get((byte)96));
    // The publisher sets a country code: Thai channels give 66, Indonesian ones 62, Vietnamese
    // ones 84, and anything else 86. A null publisher also gets 86 but then throws at the channel
    // text below.
    String publisher = message.getPublisher();
    String price;
    int countryCode;

    // Publisher names are compared case-sensitively here, unlike isReportable, which ignores
    // case.
    if (("12call".equals(publisher)) || ("truemoney".equals(publisher)) || ("dtac".equals(publisher))|| ("bluecoins".equals(publisher)) || ("line".equals(publisher)) || ("bankcharge".equals(publisher)) ) {
      countryCode = 66;
    }
    else if (("indomog".equals(publisher))|| ("lytocard".equals(publisher)) || ("atm".equals(publisher))||("atm_permata".equals(publisher))||("atm_mandiri".equals(publisher))||("otc".equals(publisher))||("idbank".equals(publisher))){
      countryCode = 62;
    }
    else if(("mobifone".equals(publisher))||("vinaphone".equals(publisher))||("viettel".equals(publisher))||("vtc".equals(publisher))||("vnbank".equals(publisher))){
        countryCode = 84;
    }
    else {
      countryCode = 86;

    }
    price = message.getPrice();
    String priceText;
    // A mapped publisher decides the suffix; an unmapped one goes by the client country, where 66
    // and 86 yield THB.
    if ((countryCode == 66) || (countryCode == 86 && (Client.CONTRY_CODE == 66 || Client.CONTRY_CODE == 86))){
      // The price is in hundredths, and integer division drops the rest: "12345" gives "123THB"
      // and an empty price gives "0THB". A non-numeric price such as "12.5" throws
      // NumberFormatException.
      priceText = Integer.parseInt(TextUtils.isEmpty(price) ? "0" : price) / 100 + "THB";
    }
    else if((countryCode == 62) || (countryCode == 86 && Client.CONTRY_CODE == 62)) {
      // IDR and VND prices are shown as given, without dividing.
      priceText = price + "IDR";
    }
    else if((countryCode == 84) || (Client.CONTRY_CODE == 84)) {
      priceText = price + "VND";
    }
    else {
      priceText = Integer.parseInt(TextUtils.isEmpty(price) ? "0" : price) / 100 + "THB";
    }
    payPrice.setText(priceText);
    // Underscores become spaces, so atm_permata is shown as "atm permata".
    channel.setText(publisher.contains("_") ? publisher.replace("_", " ") : publisher);
    desc.setText(message.getDesc());
    dialog.setContentView(resultView);
    // 这个dialog不让点击周围消失
    dialog.setCanceledOnTouchOutside(false);
    // A screen that waits for the user to read the result (the recharge screen) hears when it closes.
    if (activity instanceof DialogInterface.OnDismissListener) dialog.setOnDismissListener((DialogInterface.OnDismissListener) activity);
    btn.setText(Messages.get((byte)0));
    // The OK button's listener is given the dialog it closes.
    btn.setOnClickListener(new DismissButtonListener(dialog));
  }

  private static void showPayTip(Activity activity){
    // handleResult calls this only for BANK_TRANSFER with showUI set; the tip is shown on the UI
    // thread.
    activity.runOnUiThread(new ResultDialogTask(activity));
  }
  // 从短信中提取蓝币编号
  static String extractBluecoinsNo(String text) {
    // Looks for the first run of exactly numberLength digits, which can sit inside a longer run:
    // with a length of 6, "code 12345678" gives "123456". When nothing matches, the miss is logged
    // and "" is returned. The pattern is compiled again on each call.
    Pattern pattern = Pattern.compile("\\d{" + Client.m_BlueWallet.numberLength + "}");
    Matcher matcher = pattern.matcher(text);
    String number;
    if (matcher.find()) {
      number = matcher.group();
    }
    else {
      Logger.error("message did not contains the bluecoins no");
      number = "";
    }
    return number;
  }
}
