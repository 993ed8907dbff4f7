package com.ixrofen.xmlpad.bean;

/**
 * One token of a line of XML text: its text and its type, one of the constants below. XMLView
 * draws each type in its colour and font.
 */
public class LineElement {

    public static final int ENTITY = 0;
    public static final int COMMENT = 1;
    public static final int DECLARATION = 2;
    public static final int DOCTYPE = 3;
    public static final int LITERAL = 4;
    public static final int TAG = 5;
    public static final int INVALID = 6;
    public static final int TEXT = 7;
    public static final int ATTRIBUTE = 8;
    public static final int TAG_DELIMITER = 9;
    public static final int ATTRIBUTE_SEPARATOR = 10;
    public static final int TAG_END = 11;
    public static final int NAMESPACE = 12;
    public static final int CDATA = 14;

    public String content;
    public int type;

    public LineElement(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String toString() {
        return type + ":" + content;
    }
}
