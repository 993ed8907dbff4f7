// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.utils;

/**
 * String helpers of the mapper. A constant in a mapping rule is written in double quotes, with
 * backslash and double quote escaped by a backslash: the text  say "hi"  is stored as
 * "say \"hi\"" (paths, by contrast, start with '/').
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** True for a string written by escapeConstantValue. */
    public static boolean isConstant(String s) {
        return s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"");
    }

    /** Quotes a constant; a string that already is a quoted constant comes back unchanged. */
    public static String escapeConstantValue(String value) {
        if (value == null) {
            value = "";
        }
        if (isConstant(value)) {
            return value;
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** The text of a quoted constant; any other string comes back unchanged. */
    public static String unescapeConstantValue(String value) {
        if (!isConstant(value)) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        String inner = value.substring(1, value.length() - 1);
        for (int i = 0; i < inner.length(); i++) {
            char c = inner.charAt(i);
            if (c == '\\' && i + 1 < inner.length()) {
                c = inner.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
