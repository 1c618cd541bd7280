package com.lanrevan.data;

/** Bluecoins card settings from the server's init config. */
public class BlueWallet {
    /** 1: the card dialog shows where to find the number. */
    public int showTip;
    /** Digits in a Bluecoins number. */
    public int numberLength = 10;
}
