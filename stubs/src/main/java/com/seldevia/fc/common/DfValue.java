// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** A value held as its text form ("T"/"F" for booleans, DfTime's pattern for times). */
public class DfValue implements IDfValue {
    private final String text;
    private final int type;

    public DfValue(Object value, int type) {
        this.type = type;
        this.text = toText(value, type);
    }

    /** Normalises a value to the text form stored for the given data type. */
    public static String toText(Object value, int type) {
        if (value == null) {
            return type == DF_ID ? DfId.NULL_ID : type == DF_BOOLEAN ? "F" : type == DF_INTEGER || type == DF_DOUBLE ? "0" : "";
        }
        if (value instanceof IDfTime) {
            return ((IDfTime) value).isNullDate() ? "" : ((IDfTime) value).asString(null);
        }
        if (value instanceof java.util.Date) {
            return new DfTime((java.util.Date) value).asString(null);
        }
        if (value instanceof IDfId) {
            return ((IDfId) value).getId();
        }
        if (value instanceof IDfValue) {
            return toText(((IDfValue) value).asString(), type);
        }
        String s = value.toString();
        switch (type) {
        case DF_BOOLEAN:
            return parseBoolean(s) ? "T" : "F";
        case DF_INTEGER:
            return s.trim().length() == 0 ? "0" : String.valueOf((int) Double.parseDouble(s.trim()));
        case DF_DOUBLE:
            return s.trim().length() == 0 ? "0" : String.valueOf(Double.parseDouble(s.trim()));
        case DF_ID:
            return s.trim().length() == 0 ? DfId.NULL_ID : s.trim();
        case DF_TIME:
            return s.trim().length() == 0 ? "" : new DfTime(s.trim()).asString(null);
        default:
            return s;
        }
    }

    public static boolean parseBoolean(String s) {
        if (s == null) {
            return false;
        }
        s = s.trim();
        return s.equalsIgnoreCase("T") || s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("yes");
    }

    public int getDataType() {
        return type;
    }

    public String asString() {
        return text;
    }

    public boolean asBoolean() {
        return parseBoolean(text);
    }

    public int asInteger() {
        try {
            return text.length() == 0 ? 0 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double asDouble() {
        try {
            return text.length() == 0 ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public IDfTime asTime() {
        return new DfTime(text);
    }

    public String toString() {
        return text;
    }
}
