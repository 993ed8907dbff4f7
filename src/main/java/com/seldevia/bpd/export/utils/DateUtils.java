package com.seldevia.bpd.export.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the export writes them.
 */
public class DateUtils {

	/**
	 * The date and time format of the XPDL package header, e.g. "2024-05-01 13:45:10".
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * @return the current date and time in DATE_FORMAT
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date());
	}
}
