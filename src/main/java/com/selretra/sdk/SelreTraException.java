package com.selretra.sdk;

/**
 * Any failure of an SDK call. errorCode is the server's "error" field, null when the failure did
 * not come from an error answer.
 */
public class SelreTraException extends Exception {
    private static final long serialVersionUID = 5512794226409327815L;

    private String errorCode;

    /**
     * Takes the cause's text but leaves the cause unset, so a caller may still initCause it.
     */
    public SelreTraException(Throwable cause) {
        super(cause.toString());
    }

    public SelreTraException(String message, Throwable cause) {
        super(message, cause);
    }

    public SelreTraException(String message, Throwable cause, String errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
