package com.ixrofen.xmlpad.action;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the XML editor's actions, by action and property name, shared by all editors.
 * For example the format action's "indent-size" (an Integer) is the number of spaces an
 * indentation level takes.
 */
public class ActionModel {

    public static final String FORMAT_ACTION = "format";

    private static final Map properties = new HashMap();

    public static synchronized void setProperty(String action, String name, Object value) {
        properties.put(action + "." + name, value);
    }

    public static synchronized Object getProperty(String action, String name) {
        return properties.get(action + "." + name);
    }

    /**
     * @return the property as an int, or def when it is not set or not a number
     */
    public static int getIntProperty(String action, String name, int def) {
        Object value = getProperty(action, name);
        return (value instanceof Number) ? ((Number) value).intValue() : def;
    }
}
