package com.lanrevan.data;

/** Bank charge settings from the server's init config. */
public class BankChargeInfo {
    /** The operator id that offline bank payments (atm, otc) are queried with. */
    public int bankChargeId;
}
