// Stand-in for the tools library (com.seldevia.tools.util): written for this program from its callers.
package com.seldevia.tools.util;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** Month and weekday names of a locale, as a calendar chooser lays them out. */
public class DateUtility {

    /** The twelve month names, January first. */
    public static String[] getMonths(Locale locale) {
        return Arrays.copyOf(DateFormatSymbols.getInstance(locale).getMonths(), 12);
    }

    /** The seven short weekday names, Sunday first (the order of Calendar.DAY_OF_WEEK). */
    public static String[] getShortWeekdays(Locale locale) {
        String[] names = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        return Arrays.copyOfRange(names, Calendar.SUNDAY, Calendar.SATURDAY + 1);
    }
}
