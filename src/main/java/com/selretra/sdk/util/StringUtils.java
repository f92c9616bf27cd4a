package com.selretra.sdk.util;

public class StringUtils {
    /**
     * Joins the parts with the separator between them; ["a", "b"] and "&" give "a&b".
     */
    public static String join(Iterable<String> parts, String separator) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String part : parts) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(part);
            first = false;
        }
        return builder.toString();
    }
}
