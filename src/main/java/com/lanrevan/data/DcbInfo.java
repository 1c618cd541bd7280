package com.lanrevan.data;

/** How the SMS and carrier billing flows ask for the number and confirm, from the server's init config. */
public class DcbInfo {
    /** 0: read the number from the device; otherwise the user types it. */
    public int inputMode;
    public int replyMode;
    public int dcbType;
    public int verifyMode;
    /** The reply instruction; "{msisdn}" stands for the paying number. */
    public String replyTip = "";

    public String getReplyTip(String msisdn) {
        return replyTip.replace("{msisdn}", msisdn == null ? "" : msisdn);
    }
}
