// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

public final class DfUtil {
    private DfUtil() {
    }

    /** Doubles single quotes so the text can sit inside a DQL string literal. */
    public static String escapeQuotedString(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    public static boolean isObjectId(String s) {
        return DfId.isObjectId(s);
    }
}
