package com.seldevia.bpd.common;

import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class helps in validating and formatting
 * some data types as per the current locale.
 *
 */
public class LocaleFormatUtil
{
   /**
    * A null date gives "" rather than an exception.
    */
   public static String getLocalizedDateTimeString(Date date){
       String dateString = "";
       if (date != null)
       {
           dateString = getDateTimeFormat().format(date);
       }
       return dateString;
   }

	public static boolean isValidDate(String dateString, Locale locale)
	{
		if(dateString == null || dateString.trim().length()==0)
		{
			return false;
		}

		// Both a date and a time part are needed, so a date-only string fails. parse(String)
		// ignores trailing text after a valid start.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		try
		{
			df.parse(dateString);
			return true;
		}
		catch (ParseException pe)
		{
			return false;
		}
	}

	/**
	 * Despite the parameter name, this checks a number. Trailing text is ignored, so "12abc"
	 * counts as valid.
	 */
	public static boolean isValidNumber(String dateString, Locale locale)
	{
		if(dateString == null || dateString.trim().length()==0)
		{
			return false;
		}

		NumberFormat df = NumberFormat.getNumberInstance(locale);
		try
		{
			df.parse(dateString);
			return true;
		}
		catch (ParseException pe)
		{
			return false;
		}
	}

	public static boolean isValidDecimal(String dateString, Locale locale)
	{ 
		if(dateString == null || dateString.trim().length()==0)
		{
			return false;
		}

		// getNumberInstance is NumberFormat's static method, so this behaves exactly like
		// isValidNumber.
		NumberFormat df = DecimalFormat.getNumberInstance(locale);
		try
		{
			df.parse(dateString);
			return true;
		}
		catch (ParseException pe)
		{
			return false;
		}
	}
	
	public static String getLocalizedDateString(Date date)
	{
		DateFormat sdf = getDateFormat();
		return sdf.format(date);
	}

	public static Date getLocalizedDate(String date_str)
	{
		DateFormat sdf = getDateFormat();
		try
		{
			// On bad input this prints the trace and returns null, so callers must check for null.
			return sdf.parse(date_str);
		}
		catch(ParseException pe)
		{
			pe.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Use to create the DateTime Value for Workflow Transition
	 * @param date_str localized date string
	 * @param hr hour of day
	 * @param min minute
	 * @param sec second
	 * @return the date with the given time of day
	 */
	public static Date getLocalizedDateAndTime(String date_str, int hr, int min, int sec)
	{	
		// A date_str that does not parse with getDateFormat() gives null.
		Date date = getLocalizedDate(date_str);
		if (date == null)
		{
			return null;
		}
		Calendar c = Calendar.getInstance(DfWorkflowEditor.getInstance().getLocale());
		c.setTime(date);
		// Calendar is lenient by default, so out-of-range values roll over. For example, hr 25
		// gives 01 of the next day.
		c.set(Calendar.HOUR_OF_DAY, hr);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, sec);
			
		return c.getTime();
	}

	/**
	 * Create the date for a Workflow transition from a localized date string
	 * 
	 * @param date_str localized date string
	 * @param hr hour of day
	 * @param min minute
	 * @param sec second
	 * @return the date with the given time of day
	 */
	public static Date getServerTransitionFormatDateAndTime(String date_str, int hr, int min, int sec)
	{	
		Date date = getLocalizedDate(date_str);
		if (date == null)
		{
			return null;
		}
		Calendar c = Calendar.getInstance(DfWorkflowEditor.getInstance().getLocale());
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, hr);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, sec);
			
		return c.getTime();
	}
	
	public static Locale getDefaultLocale()
	{	
		  DfWorkflowEditor editor = DfWorkflowEditor.getInstance();
		  return editor.getLocale();
	
	}
	
	public static DateFormat getDateFormat()
	  {
	    // English locales get a fixed month.day.year pattern with two-digit month and day. Others
	    // get the locale's MEDIUM date style.
	    if (getDefaultLocale().getLanguage().equals("en"))
	      return new SimpleDateFormat("MM.dd.yyyy");
	    else
	      return DateFormat.getDateInstance(DateFormat.MEDIUM, getDefaultLocale());
	  }

     /**
      * Fixed, locale-independent pattern with slashes; the date-time form below uses a 24-hour
      * clock.
      */
     public static DateFormat getTransDateFormat()
     {
        return new SimpleDateFormat("MM/dd/yyyy");
     }

     public static DateFormat getTransDateTimeFormat()
     {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
     }

   public static DateFormat getDateTimeFormat(){
       return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getDefaultLocale());
   }

	/**
	 * The format is
	 * en_US = 1,000.11
	 * fr_CA = 1 000,11

	 * @return the number format for the current locale
	 */
	public static NumberFormat getNumberFormat()
	{
	  // Any English locale uses Locale.ENGLISH grouping and decimal marks, e.g. 1234.5 gives
	  // "1,234.5".
	  if (getDefaultLocale().getLanguage().equals("en"))
	      return NumberFormat.getNumberInstance(Locale.ENGLISH);
	    else
	      return NumberFormat.getNumberInstance(getDefaultLocale());
	}

	
	/**
	 * Used for the value of the integer, float and double in order to format value via locale
	 * 
	 * @param obj
	 * @return the formatted value
	 */
	public static String getFormattedNumberString(Object obj)
	{
		try
		{
			if(obj instanceof Float)
			{
				NumberFormat nf = getNumberFormat();
				// UNNECESSARY makes format throw ArithmeticException when the value has more
				// fraction digits than the default maximum of 3. For example, 1.2345 is caught
				// below and comes back as "1.2345".
				nf.setRoundingMode(RoundingMode.UNNECESSARY);
				return nf.format(((Float)obj).floatValue());
			}
			else if(obj instanceof Double)
			{
				NumberFormat nf = getNumberFormat();
				nf.setRoundingMode(RoundingMode.UNNECESSARY);
				return nf.format(((Double)obj).doubleValue());
			}
		} catch (ArithmeticException ex)
		{
			// rounding would be needed; fall back to the plain string below
		}
		
		// Integers get grouping, e.g. 1234 gives "1,234" in English. Other types, and null, fall
		// through to string concatenation; null gives "null".
		if (obj instanceof Integer)
		{
			NumberFormat nf = getNumberFormat();
			return nf.format(((Integer)obj).intValue());
		}
		else
		{
			return obj+"";
		}
		
	}
	
	/**
	 * Used for the value of the integer and double in order to format value via locale
	 * 
	 * @param str
	 * @param typeId
	 * @return the formatted value, or str if it is not formatted
	 */
	public static String getFormattedNumberString(String str, int typeId)
	{
		// A null or blank str is returned as is.
		if(str == null || str.trim().length()==0)
		{
			return str;
		}
		
		try
		{
			// Only integer and double type IDs are formatted; any other typeId returns str
			// unchanged.
			if (typeId == IDFCConstants.IDfType_DF_INTEGER)
			{
				NumberFormat nf = getNumberFormat();
				// parseInt rejects grouping marks, so an already formatted "1,234" is returned
				// unchanged.
				return nf.format(Integer.parseInt(str));
			}
			else if (typeId == IDFCConstants.IDfType_DF_DOUBLE)
			{
				NumberFormat nf = getNumberFormat();
				return nf.format(Double.parseDouble(str));
			}	
		}
		catch (NumberFormatException ex)
		{
			return str;
		}
		
		return str;
	}
	
	public static float getfloatValueFromString(String str)
	{
		try
		{
			// On a parse failure this prints the trace and returns 0, so 0 also means
			// "unparseable".
			Number value = getNumberFormat().parse(str);
			return value.floatValue();
		} catch (ParseException pex)
		{
			pex.printStackTrace();
		}
		return 0;
	}

	public static double getdoubleValueFromString(String str)
	{
		try
		{
			Number value = getNumberFormat().parse(str);
			return value.doubleValue();
		} catch (ParseException pex)
		{
			pex.printStackTrace();
		}
		return 0;
	}


	public static int getintValueFromString(String str)
	{
		try
		{
			Number value = getNumberFormat().parse(str);
			// intValue truncates, e.g. "1.9" gives 1.
			return value.intValue();
		} catch (ParseException pex)
		{
			pex.printStackTrace();
		}
		return 0;
	}		

	public static String getTransDateString(Date date)
	{
		String dateString = "";
		if (date != null)
		{
			// A null date gives "". The pattern is always MM/dd/yyyy, whatever the locale.
			dateString = getTransDateFormat().format(date);
		}
		return dateString;
	}
}
