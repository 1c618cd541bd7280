package com.lanrevan.data;

/** Result codes of the pay flows and the payment server. */
public class ErrorCode {
    public static final int SUCCESS = 200;
    public static final int ORDER_CREATED = 201;
    public static final int RETRY = 202;
    public static final int BANK_TRANSFER = 203;
    public static final int TIMEOUT = 408;
    public static final int CARD_INVALID = 410;
    public static final int SERVER_ERROR = 500;
    public static final int PARAMETER_ERROR = 601;
    public static final int PRE_CHECK_ERROR = 602;
    public static final int CANCEL = 603;
    public static final int SHOW_UI_ERROR = 604;
    public static final int REQUEST_ERROR = 605;
    public static final int ERROR_REQUEST = 606;
    public static final int ERROR_EXCEPTION = 607;
    public static final int ERROR_NO_PHONE = 608;
    public static final int NETWORK_ERROR = 609;

    public static String getMessage(int code) {
        switch (code) {
            case SUCCESS: return "Payment successful";
            case ORDER_CREATED: return "Order created, the payment is pending";
            case RETRY: return "The payment is still being processed";
            case BANK_TRANSFER: return "Please complete the payment by bank transfer";
            case TIMEOUT: return "The payment timed out";
            case CARD_INVALID: return "The card was refused";
            case SERVER_ERROR: return "Server error";
            case PARAMETER_ERROR: return "Parameter error";
            case PRE_CHECK_ERROR: return "The payment could not be prepared";
            case CANCEL: return "Payment cancelled";
            case SHOW_UI_ERROR: return "The payment screen could not be shown";
            case REQUEST_ERROR: return "The request failed";
            case ERROR_REQUEST: return "The request could not be sent";
            case ERROR_EXCEPTION: return "The payment failed";
            case ERROR_NO_PHONE: return "No phone number was given";
            case NETWORK_ERROR: return "Network error";
            default: return "Payment failed (" + code + ")";
        }
    }
}
