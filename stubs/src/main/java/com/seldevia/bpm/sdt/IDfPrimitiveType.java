// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The primitive types of process variables, process parameters and SDT attributes. The id is the
 * repository data type code (0 boolean, 1 integer, 2 string, 4 time, 5 double); the name is the
 * one the transition conditions use as the storage attribute of a simple variable.
 */
public enum IDfPrimitiveType {
    STRING(2, "string", false),
    INT(1, "integer", false),
    FLOAT(5, "double", false),
    BOOLEAN(0, "boolean", false),
    DATE(4, "date", false),
    REPEATING_STRING(2, "string", true),
    REPEATING_INT(1, "integer", true),
    REPEATING_FLOAT(5, "double", true),
    REPEATING_BOOLEAN(0, "boolean", true),
    REPEATING_DATE(4, "date", true);

    /** Text form of dates kept in content (ISO 8601, seconds). */
    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private final int id;
    private final String name;
    private final boolean repeating;

    IDfPrimitiveType(int id, String name, boolean repeating) {
        this.id = id;
        this.name = name;
        this.repeating = repeating;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isRepeating() {
        return repeating;
    }

    /** The single-valued type of the same kind. */
    public IDfPrimitiveType getBaseType() {
        for (IDfPrimitiveType t : values()) {
            if (!t.repeating && t.id == id) return t;
        }
        return this;
    }

    /** The type whose repository data type code is id (single-valued), or null. */
    public static IDfPrimitiveType fromId(int id) {
        for (IDfPrimitiveType t : values()) {
            if (!t.repeating && t.id == id) return t;
        }
        return null;
    }

    /** Whether value is a legal value of this type; null always is (no value). */
    public boolean accepts(Object value) {
        if (value == null) return true;
        switch (id) {
            case 0: return value instanceof Boolean;
            case 1: return value instanceof Integer || value instanceof Short || value instanceof Byte
                    || (value instanceof Long && (Long) value >= Integer.MIN_VALUE && (Long) value <= Integer.MAX_VALUE);
            case 5: return value instanceof Number;
            case 4: return value instanceof Date;
            default: return value instanceof String;
        }
    }

    /** Text form of a value of this type, as kept in content; null stays null. */
    public String format(Object value) {
        if (value == null) return null;
        if (value instanceof Date) return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        return value.toString();
    }

    /** Reads the text form back into a value of this type; null or empty text gives null. */
    public Object parse(String text) throws InvalidPrimitiveTypeValueException {
        if (text == null) return null;
        String t = text.trim();
        if (t.length() == 0) return id == 2 ? text : null;
        try {
            switch (id) {
                case 0:
                    if (t.equalsIgnoreCase("true") || t.equals("1")) return Boolean.TRUE;
                    if (t.equalsIgnoreCase("false") || t.equals("0")) return Boolean.FALSE;
                    throw new InvalidPrimitiveTypeValueException(this, text);
                case 1: return Integer.valueOf(t);
                case 5: return Double.valueOf(t);
                case 4: return new SimpleDateFormat(DATE_PATTERN).parse(t);
                default: return text;
            }
        } catch (NumberFormatException | ParseException e) {
            throw new InvalidPrimitiveTypeValueException(this, text);
        }
    }
}
