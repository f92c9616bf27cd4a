/*
 * Holds the charset name that the SDK refers to by constant.
 */
package com.selretra.sdk;

public class Constants {
    public static final String CHARSET_UTF8 = "UTF-8";
}
