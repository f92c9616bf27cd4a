/*
 * Gives the padded Base64 text of the bytes through Base64.encodeBytes.
 */
package com.selretra.sdk.util;

public class EncodingUtils {
    public static String toBase64(byte[] bytes) {
        return Base64.encodeBytes(bytes);
    }
}
