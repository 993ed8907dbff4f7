package com.ixrofen.xmlpad.bean;

import java.util.Vector;

import javax.swing.text.Segment;

/**
 * Splits a line of XML text into LineElements for colouring. The tokens follow each other and
 * together give the whole line. A comment, CDATA section, declaration or tag left open at the end
 * of a line goes on at the start of the next line parsed (lines are parsed in order while a view
 * paints), so parsing line 0 starts afresh.
 */
public class LineParsing {

    /** What the previous line left open. */
    private static final int NONE = 0, IN_COMMENT = 1, IN_CDATA = 2, IN_DECLARATION = 3, IN_TAG = 4;

    private int openState = NONE;
    private int lastLine = -1;

    public Vector parse(Segment segment, int lineIndex) {
        if (lineIndex == 0 || lineIndex != lastLine + 1) {
            openState = NONE;
        }
        lastLine = lineIndex;
        String s = new String(segment.array, segment.offset, segment.count);
        Vector v = new Vector();
        int i = 0;
        int n = s.length();

        // finish what the previous line left open
        if (openState == IN_COMMENT) {
            i = closeBlock(s, 0, "-->", LineElement.COMMENT, v);
        } else if (openState == IN_CDATA) {
            i = closeBlock(s, 0, "]]>", LineElement.CDATA, v);
        } else if (openState == IN_DECLARATION) {
            i = closeBlock(s, 0, "?>", LineElement.DECLARATION, v);
        } else if (openState == IN_TAG) {
            openState = NONE;
            i = parseTagBody(s, 0, v);
        }

        while (i < n) {
            char c = s.charAt(i);
            if (s.startsWith("<!--", i)) {
                i = closeBlock(s, i, "-->", LineElement.COMMENT, v);
                if (i == n && !s.endsWith("-->")) openState = IN_COMMENT;
            } else if (s.startsWith("<![CDATA[", i)) {
                i = closeBlock(s, i, "]]>", LineElement.CDATA, v);
                if (i == n && !s.endsWith("]]>")) openState = IN_CDATA;
            } else if (s.startsWith("<?", i)) {
                i = closeBlock(s, i, "?>", LineElement.DECLARATION, v);
                if (i == n && !s.endsWith("?>")) openState = IN_DECLARATION;
            } else if (s.startsWith("<!", i)) {
                int end = s.indexOf('>', i);
                end = (end < 0) ? n : end + 1;
                v.add(new LineElement(s.substring(i, end), LineElement.DOCTYPE));
                i = end;
            } else if (c == '<') {
                if (s.startsWith("</", i)) {
                    v.add(new LineElement("</", LineElement.TAG_END));
                    i += 2;
                } else {
                    v.add(new LineElement("<", LineElement.TAG_DELIMITER));
                    i++;
                }
                i = parseName(s, i, LineElement.TAG, v);
                i = parseTagBody(s, i, v);
            } else if (c == '&') {
                int end = i + 1;
                if (end < n && s.charAt(end) == '#') end++;
                while (end < n && isNameChar(s.charAt(end))) end++;
                if (end >= n || s.charAt(end) != ';') {
                    v.add(new LineElement(s.substring(i, i + 1), LineElement.INVALID));
                    i++;
                } else {
                    v.add(new LineElement(s.substring(i, end + 1), LineElement.ENTITY));
                    i = end + 1;
                }
            } else {
                int end = i;
                while (end < n && s.charAt(end) != '<' && s.charAt(end) != '&') end++;
                v.add(new LineElement(s.substring(i, end), LineElement.TEXT));
                i = end;
            }
        }
        return v;
    }

    /** A block from start up to and including the terminator, or to the line end. */
    private int closeBlock(String s, int start, String terminator, int type, Vector v) {
        int end = s.indexOf(terminator, start == 0 ? 0 : start + 2);
        if (end < 0) {
            end = s.length();
        } else {
            end += terminator.length();
            openState = NONE;
        }
        if (end > start) {
            v.add(new LineElement(s.substring(start, end), type));
        }
        return end;
    }

    /** A name, split into prefix, ':' and local name when it has a namespace prefix. */
    private int parseName(String s, int i, int type, Vector v) {
        int end = i;
        while (end < s.length() && isNameChar(s.charAt(end))) end++;
        if (end == i) return i;
        String name = s.substring(i, end);
        int colon = name.indexOf(':');
        if (colon > 0) {
            v.add(new LineElement(name.substring(0, colon), LineElement.NAMESPACE));
            v.add(new LineElement(":", LineElement.ATTRIBUTE_SEPARATOR));
            v.add(new LineElement(name.substring(colon + 1), type));
        } else {
            v.add(new LineElement(name, type));
        }
        return end;
    }

    /** The attributes of a tag, up to and including its '>' or "/>", or to the line end. */
    private int parseTagBody(String s, int i, Vector v) {
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == '>') {
                v.add(new LineElement(">", LineElement.TAG_DELIMITER));
                return i + 1;
            } else if (s.startsWith("/>", i)) {
                v.add(new LineElement("/>", LineElement.TAG_END));
                return i + 2;
            } else if (Character.isWhitespace(c)) {
                int end = i;
                while (end < n && Character.isWhitespace(s.charAt(end))) end++;
                v.add(new LineElement(s.substring(i, end), LineElement.TEXT));
                i = end;
            } else if (c == '=') {
                v.add(new LineElement("=", LineElement.ATTRIBUTE_SEPARATOR));
                i++;
            } else if (c == '"' || c == '\'') {
                int end = s.indexOf(c, i + 1);
                end = (end < 0) ? n : end + 1;
                v.add(new LineElement(s.substring(i, end), LineElement.LITERAL));
                i = end;
            } else if (isNameChar(c)) {
                i = parseName(s, i, LineElement.ATTRIBUTE, v);
            } else {
                v.add(new LineElement(String.valueOf(c), LineElement.INVALID));
                i++;
            }
        }
        openState = IN_TAG;
        return i;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':';
    }
}
