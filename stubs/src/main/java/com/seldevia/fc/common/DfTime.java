// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A point in time; the null date has no value. Text form: yyyy/MM/dd HH:mm:ss. */
public class DfTime implements IDfTime {
    public static final String PATTERN = "yyyy/MM/dd HH:mm:ss";
    private final Date date;
    private final boolean valid;

    /** Now. */
    public DfTime() {
        this(new Date());
    }

    public DfTime(Date date) {
        this.date = date;
        this.valid = true;
    }

    public DfTime(String text) {
        this.date = parse(text);
        this.valid = true;
    }

    /** A time in a DQL pattern such as "mm/dd/yyyy hh:mi:ss"; isValid() tells whether it parsed. */
    public DfTime(String text, String dqlPattern) {
        Date d = null;
        boolean ok = text == null || text.trim().length() == 0;
        if (!ok) {
            String p = dqlPattern.toLowerCase().replace("mm", "MM").replace("hh", "HH").replace("mi", "mm");
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                d = f.parse(text.trim());
                ok = true;
            } catch (ParseException e) {
                ok = false;
            }
        }
        this.date = d;
        this.valid = ok;
    }

    public boolean isValid() {
        return valid;
    }

    private static Date parse(String text) {
        if (text == null || text.trim().length() == 0 || text.equalsIgnoreCase("nulldate")) {
            return null;
        }
        for (String p : new String[] { PATTERN, "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", "yyyy-MM-dd", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy" }) {
            try {
                return new SimpleDateFormat(p).parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new IllegalArgumentException("Not a date: " + text);
    }

    public Date getDate() {
        return date;
    }

    public boolean isNullDate() {
        return date == null;
    }

    public String asString(String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern == null ? PATTERN : pattern).format(date);
    }

    public String toString() {
        return asString(null);
    }
}
