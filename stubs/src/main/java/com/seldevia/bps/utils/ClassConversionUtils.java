// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts between the text of a value and its Java object, by the repository's type codes
 * (0 boolean, 1 integer, 2 string, 3 id, 4 time, 5 double).
 */
public class ClassConversionUtils {

    /** The form times are written in. */
    public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private static final String[] DATE_PATTERNS = { DATE_PATTERN, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy", "yyyy-MM-dd" };

    /**
     * The object for a text of the given type: Boolean, Integer, String (also for ids), Date or
     * Double. Null or blank text gives null for every type but string. Bad text throws
     * IllegalArgumentException (NumberFormatException for numbers).
     */
    public static Object convertObject(String value, int type) {
        if (type == 2) {
            return value;
        }
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String v = value.trim();
        switch (type) {
        case 0:
            if (v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("T")) {
                return Boolean.TRUE;
            }
            if (v.equalsIgnoreCase("false") || v.equals("0") || v.equalsIgnoreCase("F")) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException("Not a boolean: " + value);
        case 1:
            return Integer.valueOf(v);
        case 3:
            if (!v.matches("[0-9a-fA-F]{16}")) {
                throw new IllegalArgumentException("Not an object id: " + value);
            }
            return v;
        case 4:
            return parseDate(v);
        case 5:
            return Double.valueOf(v);
        default:
            return value;
        }
    }

    /** The text of a value: times in DATE_PATTERN, anything else by toString; null gives null. */
    public static String convertToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        }
        return value.toString();
    }

    private static Date parseDate(String v) {
        for (String pattern : DATE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            try {
                return f.parse(v);
            }
            catch (ParseException e) {
                // try the next form
            }
        }
        throw new IllegalArgumentException("Not a date: " + v);
    }
}
