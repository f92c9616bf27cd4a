/*
 * Encodes bytes as standard Base64: each three bytes form a 24-bit group that yields four 6-bit
 * alphabet indexes, and a short last group is padded with '='.
 */
package com.selretra.sdk.util;

/**
 * Standard Base64 (with padding, no line breaks), encoded here in plain Java: the JDK's encoder needs Android API 26.
 */
public class Base64 {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encodeBytes(byte[] source) {
        StringBuilder out = new StringBuilder((source.length + 2) / 3 * 4);
        for (int i = 0; i < source.length; i += 3) {
            int left = source.length - i;
            int bits = (source[i] & 0xff) << 16;
            if (left > 1) bits |= (source[i + 1] & 0xff) << 8;
            if (left > 2) bits |= source[i + 2] & 0xff;
            out.append(ALPHABET[bits >>> 18 & 0x3f]);
            out.append(ALPHABET[bits >>> 12 & 0x3f]);
            // With two bytes left, e.g. 0x4D 0x61, the group 0x4D6100 gives indexes 19, 22 and 4
            // plus one pad: "TWE=".
            out.append(left > 1 ? ALPHABET[bits >>> 6 & 0x3f] : '=');
            out.append(left > 2 ? ALPHABET[bits & 0x3f] : '=');
        }
        return out.toString();
    }
}
