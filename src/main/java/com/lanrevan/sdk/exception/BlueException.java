package com.lanrevan.sdk.exception;

/** A pay flow failure carrying its result code. */
public class BlueException extends Exception {
    private final int code;

    public BlueException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BlueException(int code, String message, Object detail) {
        super(message + (detail instanceof Throwable ? ": " + detail : ""));
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
