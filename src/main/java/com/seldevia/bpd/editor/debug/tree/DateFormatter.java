/*
 * Formats and parses dates for display with a date-and-time pattern, accepting a date-only pattern
 * as a fallback when parsing.
 */
package com.seldevia.bpd.editor.debug.tree;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	private static final String format = "MM/dd/yyyy HH:mm:ss";

	private static final String formatNoTime = "MM/dd/yyyy";

	public static String getStringFromDate(Date date) {
		String returnValue = "";

		if (date != null) {
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			returnValue = formatter.format(date);
		}

		return returnValue;
	}

	public static Date getDateFromString(String value) throws ParseException {

		Date date = null;
		// A fresh formatter is built on each call, so no formatter instance is shared. For
		// example, "03/15/2020" fails the full pattern and then parses as midnight through the
		// date-only one, whose ParseException propagates if that also fails.
		SimpleDateFormat formatter = new SimpleDateFormat(format);

		try {
			date = formatter.parse(value);
		} catch (ParseException e) {
			formatter = new SimpleDateFormat(formatNoTime);
			date = formatter.parse(value);
		}

		return date;
	}

}
