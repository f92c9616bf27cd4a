package com.selretra.sdk.util;

/**
 * Standard Base64 (with padding, no line breaks), done by java.util.Base64.
 */
public class Base64 {
    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
