package com.selretra.sdk;

public class ErrorCode {
    /**
     * True when the exception carries the given server error code.
     */
    public static boolean is(SelreTraException exception, String code) {
        return code.equals(exception.getErrorCode());
    }
}
