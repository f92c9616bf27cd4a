package com.selretra.sdk;

/**
 * Language of the popular feed; the code goes into the "lang" query parameter.
 */
public enum Lang {
    RUSIAN("ru"),
    ENGLISH("en");

    private final String code;

    Lang(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
