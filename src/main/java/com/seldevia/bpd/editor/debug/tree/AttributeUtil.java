/*
 * Converts between attribute values and their display strings. Value arrays join into one
 * comma-separated string, with dates printed through DateFormatter. Strings split back into
 * trimmed tokens, and those tokens convert into objects of a given value type.
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.bps.utils.ClassConversionUtils;
import com.seldevia.fc.common.IDfValue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class AttributeUtil {

	public static String getCommaSeparatedList(String[] values) {

		// Null entries become empty slots, and no separator follows the last entry, so {"a", null,
		// "b"} gives "a, , b"; a null array gives an empty string.
		StringBuilder value = new StringBuilder();

		int index = 0;

		if (values != null) {
			for (String v : values) {

				if (v == null) {
					value.append("");
				} else {
					value.append(v);
				}
				if (index != (values.length - 1)) {
					value.append(", ");
				}
				index++;
			}
		}

		return value.toString();
	}
	
	/**
	 * Each element goes through getValueAsString first, so null elements become empty strings and
	 * dates use the DateFormatter pattern.
	 */
	public static String getCommaSeparatedList(Object[] values) {
		if(values == null) return "";
		String[] strings = new String[values.length];
		for(int i=0; i<values.length; i++){
			strings[i] = getValueAsString(values[i]);
		}
		
		return getCommaSeparatedList(strings);
	}
	
	public static String[] convertCommaSeparatedListToArray(String commaSeparatedList) {
		List<String> list = new ArrayList<String>();
		
		if (commaSeparatedList != null) {
			// StringTokenizer treats consecutive commas as one delimiter, so "a,,b" yields [a, b];
			// null input yields an empty array.
			StringTokenizer st = new StringTokenizer(commaSeparatedList, ",");
			
			while (st.hasMoreTokens()) {
				list.add(st.nextToken().trim());
			}
		}
		
		String[] array = new String[list.size()];
		list.toArray(array);
		
		return array;
	}
	
	public static Object [] convertStringValueToObject(String [] values, int type){
		
		if(values == null)
			return new Object[0];
		Object [] valuesObject = new Object[values.length];
		
		for(int i = 0; i < values.length; i++){			
			Object value = getValueAsObject(values[i], type);
			valuesObject[i] = value;
		}	
		
		return valuesObject;	
		
	}
	

	public static String getValueAsString(Object value){
		String  returnValue = ""; 
		
		if(value != null){
			
			if(value instanceof Date){
				Date date = (Date)value;				
				returnValue = DateFormatter.getStringFromDate(date);
			}
			else
				returnValue = value.toString();
		}
		
		return returnValue;
	}	
	
	private static Object getValueAsObject(String value, int type){
		Object valueObject = null;
		// Time values parse as dates; on a parse failure the stack trace prints and the element
		// stays null instead of failing the whole array.
		if( type == IDfValue.DF_TIME){
			try {
				valueObject = DateFormatter.getDateFromString(value);
			} catch (ParseException e) {				
				e.printStackTrace();
			}
		}
		else{
			valueObject = ClassConversionUtils.convertObject(value, type);;
		}
		
		return valueObject;
	}
	
	
}
