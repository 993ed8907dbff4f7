// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.functions;

/**
 * The value types of the data mapper. The numbers are the repository's attribute type codes
 * (0 boolean, 1 integer, 2 string, 3 id, 4 time, 5 double), as the mapper's parameters carry them.
 */
public class Type {

    public static final int BOOLEAN = 0;
    public static final int INTEGER = 1;
    public static final int STRING = 2;
    public static final int ID = 3;
    public static final int TIME = 4;
    public static final int DOUBLE = 5;

    private static final String[] NAMES = { "Boolean", "Integer", "String", "ID", "Time", "Double" };

    /** Names of the types a constant or parameter may have, in type-code order. */
    public static String[] getSupportedTypes() {
        return NAMES.clone();
    }

    /** Name of a type code; codes outside the supported range give "Undefined". */
    public static String getTypeString(int type) {
        if (type < 0 || type >= NAMES.length) {
            return "Undefined";
        }
        return NAMES[type];
    }
}
