package com.lanrevan.sdk.payment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Signs request data: the MD5 digest of the text, in lower-case hex. */
public class CryptoUtils {
    /**
     * The %02x format keeps each byte's leading zero, so the result is always 32 characters: byte
     * 0x0a gives "0a", not "a".
     */
    public static String encrypt(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
