package com.seldevia.bpd.export.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a list of names into one string and splits it again, as the XPDL export stores several
 * performer names in one Performer element. The names are separated by commas; a comma or a
 * backslash inside a name is escaped with a backslash.
 */
public class StringUtils {

	public static final char SEPARATOR = ',';
	private static final char ESCAPE = '\\';

	/**
	 * {"a", "b,c"} gives "a,b\,c"; null or an empty array gives null.
	 */
	public static String convertToString(String[] values) {
		if (values == null || values.length == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(SEPARATOR);
			}
			String value = values[i] == null ? "" : values[i];
			for (int j = 0; j < value.length(); j++) {
				char c = value.charAt(j);
				if (c == SEPARATOR || c == ESCAPE) {
					sb.append(ESCAPE);
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The reverse of convertToString: "a,b\,c" gives {"a", "b,c"}; null gives null.
	 */
	public static String[] parseString(String value) {
		if (value == null) {
			return null;
		}
		List parts = new ArrayList();
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == ESCAPE && i + 1 < value.length()) {
				current.append(value.charAt(++i));
			} else if (c == SEPARATOR) {
				parts.add(current.toString());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		parts.add(current.toString());
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
