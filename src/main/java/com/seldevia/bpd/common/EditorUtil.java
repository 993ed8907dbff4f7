package com.seldevia.bpd.common;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PBValidationError;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.panel.ActivityTemplateAdapter;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.utils.ProcessVariableUtils;
import com.loox.jloox.LxComponent;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.exolab.castor.xml.validators.ValidationUtils;

/**
 * Static helpers for the workflow editor: expression parsing, string and stream conversion,
 * sorting and per-session limits. The static caches below are shared by all callers and cleared by
 * reset().
 */
public class EditorUtil
{

	/**
	 * These are special repeating-attribute indexes; non-negative values are real positions.
	 */
	public static final int DM_EXPR_REPEAT_INDEX_NONE = -1;
	public static final int DM_EXPR_REPEAT_INDEX_ANY = -2;
	public static final int DM_EXPR_REPEAT_INDEX_ALL = -3;
	public static final int DM_EXPR_REPEAT_INDEX_FIRST = -4;
	public static final int DM_EXPR_REPEAT_INDEX_LAST = -5;

	/**
	 * The labels are resolved once at class load from the editor's resource bundle. getIntForStr
	 * and getStringForIndex compare against these exact strings.
	 */
	public static final String LAST_LABEL = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_LAST");
	public static final String FIRST_LABEL = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_FIRST");
	public static final String ALL_LABEL = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ALL");
	public static final String ANY_LABEL = DfWorkflowEditor.getResourceString("DF_WF_EXPR_STRING_ANY");

    static final int DM_EXPR_REPEAT_INDEX_ADDER = 5;

    static final String DM_WORKITEM = "dmi_workitem";
    static final String DM_WORKFLOW = "dm_workflow";

    public static final String DCTM_DATE_TIME_FORMAT = "MM.dd.yyyy HH:mm:ss";
    public static final String DCTM_DATE_FORMAT = "MM.dd.yyyy";
    public static final String DCTM_TRANS_DATE_FORMAT = "MM/dd/yyyy";
    public static final String DCTM_TRANS_DATETIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    public static final int MAX_ACT_TASK_INSTRUCTIONS_LENGTH = 400;
    public static final int MAX_ACT_TASK_NAME_LENGTH = 256;

	private static int m_maxPakageLength = -1;
    private static final int MAX_PACKAGE_NAME_LENGTH = 128;
    private static final int PREV_MAX_PACKAGE_LENGTH = 16;  //used when the server doesn't support PDM
    private static final int MAX_PROCESS_PARAMETER_NAME_LENGTH = 255;

    private static int m_maxActivityNameLength = -1;
    private static final int MAX_ACTIVITY_NAME_LENGTH = 128; //used when the server supports PDM
    private static final int PREV_MAX_ACTIVITY_LENGTH = 32;  //used when the server doesn't support PDM
    private static final int MAX_PROCESS_PARAMETER_DESC_LENGTH = 255;

    private static final String [] invalidChars = {" ", ".", ";", ",", "<", ">", ":", "=",
    	"&", "?", "%", "^", "'", "[", "]", "{", "}", "(", ")" };

    private static final String [] conditionUnsupportedChars = {"\""};

    private static final int MAX_TIMER_NAME_LENGTH = 64;
    private static final int MAX_TARGET_NS_URI_LENGTH = 128;

    //Max Process variable name length
    private static final int MAX_PROCESS_VARIABLE_NAME_LENGTH = 255;

    private static int ACTIVITY_DECS_STORAGE_LENGTH = 192;

    private static final String NULL_DATE = "0001/01/01 00:00:00";

    public static final int MAX_INSTRUCTIONS_LENGTH = 400;
    public static final int MAX_DESCRIPTION_LENGTH = 192;

	//used to hold the object id of the dm_bpm_noop_method in the current docbase.
	public static String NoActionMethodID = "";

	/**
	 *
	 * Checks if the String contains a number as one of its comma separated labels
	 * @param labels
	 * @return boolean
	 */
	public static boolean containsNumericLabel(String labels)
	{
		boolean numericFound = false;

		// labels must not be null. Each comma-separated part is trimmed and tried with
		// Double.parseDouble, which also accepts forms such as "1e3", "NaN", "Infinity" and "2d".
		// For example, "low, 2.5, high" gives true.
		String singleLab [] = labels.split(",");

		for(String lab : singleLab)
		{
			lab = lab.trim();
			try {
				Double.parseDouble(lab);
				numericFound = true;
				break;
			}
			catch (NumberFormatException e)
			{

			}

		}
		return numericFound;
	}


	/**
	 * Resets the cached values.
	 */
	public static void reset()
	{
		// Clears the cached method id and name-length limits so they are recomputed from the
		// current session on next use.
		NoActionMethodID = "";
		m_maxActivityNameLength = -1;
		m_maxPakageLength = -1;
	}

	/**
	  * This method will give the String of exception message and its cause recursively.
	  *
	  * @param  Exception
	  * @return List<String>
	  */
    public static List<String> getAllExceptionCauses(Throwable ex)
    {
        final List<String> causes = new ArrayList<String>();

        // The top message comes first, then each cause's message in order. Null messages are kept
        // as null entries. ex must not be null.
        causes.add(ex.getMessage());
        Throwable cause = ex;

        while (cause.getCause() != null)
        {
            cause = cause.getCause();
            causes.add(cause.getMessage());
        }

        return causes;
    }

    /**
     * Converts a stream to a string based on the specified encoding.
     * If the stream or the encoding is null then null is returned.
     * @param inStream
     * @param encoding
     * @return string represetation of the binary data, with encoding based on charset specified.
     */
    public static String streamToString(InputStream inStream, String encoding)
    {
        //No stream or charset passed
        if ( ( inStream == null ) || ( encoding==null ) )
        {
            return null;
        }

        InputStreamReader inputReader = null;
        StringBuffer outputBuffer = new StringBuffer();

        try
        {
            // An unsupported encoding leaves inputReader null, which yields an empty string below
            // rather than an exception.
            inputReader = new InputStreamReader(inStream, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
        }

        try
        {
            char[] tempBuffer;
            // At most available() chars are read, in a single read call. The stream is closed
            // afterwards in every case.
            int bytes = inStream.available();
            if (bytes > 0  &&  inputReader != null)
            {
                tempBuffer = new char[bytes];
                if (inputReader.read(tempBuffer, 0, bytes) != -1)
                {
                    outputBuffer.append(tempBuffer);
                }
            }
        }
        catch(IOException e1)
        {
        }
        try
        {
            inStream.close();
        }
        catch(IOException e2)
        {
        }

        return outputBuffer.toString();
    }

    /**
     * Validates the XML name.
     * @param qName Name to be validated.
     * @return Returns true if the name is a valid NCName.
     */
    public static boolean validateXMLName(String qName)
    {
        if ( (qName == null) || (qName.trim().length() == 0 ))
        {
            return false;
        }

        return ValidationUtils.isNCName(qName);
    }

    /**
     *
     * @param byteArray the array of bytes to be contained within the stream
     * @return the output stream holding the specified bytes
     */
    public static ByteArrayOutputStream convertByteArrayToOutputStream(byte[] byteArray)
    {
         if (byteArray == null)
         {
             return null;
         }

         ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
         try
         {
             outputStream.write(byteArray);
         }
         catch (Exception io)
         {
             io.printStackTrace();
         }
         return outputStream;
    }

    /**
     *
     * @param byteArray the array of bytes to be contained within the stream
     * @return the input stream reading the specified bytes
     */
    public static ByteArrayInputStream convertByteArrayToInputStream(byte[] byteArray)
    {
         if (byteArray == null)
         {
             return null;
         }

         return new ByteArrayInputStream(byteArray);
    }

    /**
     *
     * @param arrayToVector The array to convert.
     * @return the Vector with the elements of the array.
     */
    public static List convertStringArrayToList(String[] arrayToVector)
    {
        // An empty array gives null rather than an empty list, the same as a null array.
        if( arrayToVector == null || arrayToVector.length == 0 ) {

            return null;

        }

        Vector data = new Vector( arrayToVector.length );

        for( int x = 0; x < arrayToVector.length; x++ ) {

            data.addElement( arrayToVector[ x ] );

        }

        return data;
    }

    /**
     *
     * @param strArray an Array of String
     * @return ArrayList
     */
    public static ArrayList convertStringArrayToArrayList(String[] strArray)
    {
        if (strArray == null || strArray.length == 0)
        {
            return null;
        }

        ArrayList result = new ArrayList(strArray.length);

        for (int i = 0; i < strArray.length; i++)
        {
            result.add(strArray[i]);
        }


        return result;
    }

    /**
     * Gets the process data references from the specified data string.
     *
     * @param dataText Data string containing process data references.
     * @param tokenSeparator Token separator string.
     * @return Returns the list of referenced process data.
     */
    public static List<String> getProcessDataFromString(String dataText, String tokenSeparator)
    {
        // Returns null for blank text. Otherwise it returns a possibly empty vector of references
        // with their markers stripped.
        if( dataText == null || dataText.trim().length() == 0 ) {

            return null;

        }

        Vector<String> procVars = new Vector<String>();
        StringTokenizer tokenizer = new StringTokenizer( dataText, tokenSeparator );

        while( tokenizer.hasMoreTokens() ) {

            String token = tokenizer.nextToken();

            if( ExpressionBuilderUtil.isProcessDataStr( token ) ) {

                procVars.addElement( ExpressionBuilderUtil.stripMarkers( token ) );

            }

        }

        return procVars;
    }

    /**
     * Converts the resource stream to the byte array.
     * Closes the stream after reading in all the bytes.
     *
     * @param inStream the stream to obtain the byte array from
     * @return the bytes from the specified input stream
     */
    public static byte[] convertInputStreamToByteArray(InputStream inStream)
    {
        if (inStream == null)
        {
            return null;
        }

        byte[] tempBuffer = new byte[256];
        ByteArrayOutputStream outputStream = null;

        try
        {
            outputStream = new ByteArrayOutputStream();
            int bytes = -1;
            // On a read failure, the bytes read so far are returned by the fallback below. The
            // stream is always closed.
            while ((bytes = inStream.read(tempBuffer, 0, tempBuffer.length)) != -1)
            {
                outputStream.write(tempBuffer, 0, bytes);
            }

            return outputStream.toByteArray();

        }
        catch (Exception io)
        {
            io.printStackTrace();
        }
        finally
        {
            try
            {
                if (inStream != null)
                {
                    inStream.close();
                }
            }
            catch (Exception cce)
            {
            }
        }

        return outputStream.toByteArray();

    }

    /**
     * Notifies that the component was changed in some way
     * so it should be wiggled to tell the editor to
     * handle the changes.
     * @param comp The component to wiggle.
     */
    public static void wiggle( LxComponent comp )
    {
        if( comp == null ) {

            return;

        }

        // Moving down one unit and back leaves the position unchanged but fires two change
        // notifications, which is what makes the editor refresh the component.
        comp.setCenter( comp.getCenterX(), comp.getCenterY() + 1.0 );
        comp.setCenter( comp.getCenterX(), comp.getCenterY() - 1.0 );
    }

	/**
	 *
	 * @param attrType The attribute type
	 * @return The display string for the given value
	 */
	public static String getTypeStringForInt(int attrType)
	{
		// Code 3 and any unknown code fall back to "String". 6 is the code the attribute-type
		// lookups below return when nothing matches.
		switch (attrType)
		{
			case 1:
			{
				return "Integer";
			}

			case 2:
			{
				return "String";

			}

			case 4:
			{
				return "Time";

			}

			case 5:
			{
				return "Double";
			}

			case 6:
			{
				return "UNDEFINED";
			}

			case 0:
			{
				return "Boolean";
			}

			default:
			{
				return "String";
			}

		}
	}


    public static Vector sortStringUtil(Vector pAttributes, boolean sortDescending)
    {
        /**
         *
         * Sort attributes
         */
        DfWorkflowEditor lEditor = DfWorkflowEditor.getInstance();
        Collator collator;
        if (lEditor != null)
        {
            collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale());
        }
        else //no editor instance, use the default locale
        {
            collator = Collator.getInstance();
        }

        // SECONDARY strength ignores tertiary differences such as case. So "abc" and "ABC" compare
        // equal and come out in the same pass, in input order.
        collator.setStrength(java.text.Collator.SECONDARY);

        String lPrevious = "0";
        String lLowestValue = null;
        Object lNode = null;

        Vector lSortedAttributes = new Vector(pAttributes.size());

        // Each pass emits every remaining element that collates at or before lPrevious, and
        // records the smallest value above it as the next threshold, so the loop runs once per
        // distinct value. Starting from "0", the first pass takes everything collating at or
        // before "0" in its input order. The input vector is emptied.
        while (pAttributes.size() > 0) //sort list in alphabetical order
        {
            for (int lCurrentAttr = 0; lCurrentAttr < pAttributes.size(); lCurrentAttr++)
            {
                lNode = pAttributes.elementAt(lCurrentAttr);
                String lAName = lNode.toString();
                if (collator.compare(lAName, lPrevious) > 0)
                {
                    if (lLowestValue == null)
                    {
                        lLowestValue = lAName;
                    }
                    else if (collator.compare(lLowestValue, lAName) < 0)
                    {
                        lLowestValue = lLowestValue;
                    }
                    else
                    {
                        lLowestValue = lAName;
                    }
                }
                else
                {
                    // Descending order is produced by prepending each emitted element, which also
                    // reverses the order of elements that compare equal.
                    if( sortDescending ) {

                        lSortedAttributes.insertElementAt(lNode, 0);

                    }
                    else {

                        lSortedAttributes.addElement(lNode);

                    }

                    pAttributes.removeElementAt(lCurrentAttr);
                    lNode = null;
                    // the next element moved into the current index
                    lCurrentAttr--;
                }
            }
            lPrevious = lLowestValue;
            lLowestValue = null;
        }

        return lSortedAttributes;
    }


    /**
     * This is the same pass-based sort as the Vector overload, with three differences. It always
     * needs a DfWorkflowEditor instance for the locale. It removes every element from pAttributes.
     * It drops elements already emitted, compared with equals.
     */
    public static List sortStringUtil(List pAttributes, boolean sortDescending)
    {
        /**
         *
         * Sort attributes
         */
        Collator collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale());
        collator.setStrength(java.text.Collator.SECONDARY);

        String lPrevious = "0";
        String lLowestValue = null;
        Object lNode = null;

        Vector lSortedAttributes = new Vector(pAttributes.size());

        while (pAttributes.size() > 0) //sort list in alphabetical order
        {
            for (int lCurrentAttr = 0; lCurrentAttr < pAttributes.size(); lCurrentAttr++)
            {
                lNode = pAttributes.get(lCurrentAttr);
                String lAName = lNode.toString();
                int comparison = collator.compare(lAName, lPrevious);
                if (comparison > 0)
                {
                    if (lLowestValue == null)
                    {
                        lLowestValue = lAName;
                    }
                    else if (collator.compare(lLowestValue, lAName) < 0)
                    {
                        lLowestValue = lLowestValue;
                    }
                    else
                    {
                        lLowestValue = lAName;
                    }
                }
                else
                {
                    if( sortDescending ) {

                    	if (lSortedAttributes.contains(lNode) == false)
                        lSortedAttributes.insertElementAt(lNode, 0);

                    }
                    else {

                    	if (lSortedAttributes.contains(lNode) == false)
                        lSortedAttributes.addElement(lNode);

                    }

                    pAttributes.remove(lCurrentAttr);
                    lNode = null;
                    // the next element moved into the current index
                    lCurrentAttr--;
                }
            }
            lPrevious = lLowestValue;
            lLowestValue = null;
        }

        return lSortedAttributes;
    }

    /**
     * Sorts theKeys by collated toString and applies the same moves to theVals, which must be at
     * least as long as theKeys. Both vectors are rewritten in place with the sorted contents.
     */
    public static void sortStringUtil2(Vector theKeys, Vector theVals, boolean sortDescending)
    {
        /**
         *
         * Sort theKeys
         */
        Collator collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale());
        collator.setStrength( java.text.Collator.SECONDARY );

        String lPrevious = "0";
        String lLowestValue = null;
        Object lNode = null;

        Vector lSortedKeys = new Vector( theKeys.size() );
        Vector lSortedVals = new Vector( theKeys.size() );

        // Sort list in alphabetical order

        while( theKeys.size() > 0 ) {

            for( int lCurrentAttr = 0; lCurrentAttr < theKeys.size(); lCurrentAttr++ ) {

                lNode = theKeys.elementAt( lCurrentAttr );
                String lAName = lNode.toString();

                if( collator.compare( lAName, lPrevious ) > 0 ) {

                    if( lLowestValue == null ) {

                        lLowestValue = lAName;

                    }

                    else if( collator.compare( lLowestValue, lAName ) < 0 ) {

                        lLowestValue = lLowestValue;

                    }

                    else {

                        lLowestValue = lAName;

                    }

                }

                else {

                    if( sortDescending ) {

                        lSortedKeys.insertElementAt( lNode, 0 );
                        lSortedVals.insertElementAt( theVals.elementAt( lCurrentAttr ), 0 );

                    }

                    else {

                        lSortedKeys.addElement( lNode );
                        lSortedVals.addElement( theVals.elementAt( lCurrentAttr ) );

                    }

                    theKeys.removeElementAt( lCurrentAttr );
                    theVals.removeElementAt( lCurrentAttr );
                    lNode = null;
                    // the next element moved into the current index
                    lCurrentAttr--;

                }

            }

            lPrevious = lLowestValue;
            lLowestValue = null;

        }

        theKeys.clear();
        theKeys.addAll( lSortedKeys );
        theVals.clear();
        theVals.addAll( lSortedVals );

    }

    /**
     * Supports substitution of 1, 2 or 3 agruments strings.
     *
     * @param pattern String message containing substitution parms.
     * @param p1 String replacement value for substitution parameter 1.
     * @param p2 String replacement value for substitution parameter 2.
     * @param p3 String replacement value for substitution parameter 3.
     */
    public static String substStringParams(String pattern, String p1, String p2, String p3)
    {

        if (pattern == null)
        {
            pattern = "";
        }

        StringBuffer finalString = new StringBuffer(pattern.length() + 256);
        int textLen = pattern.length() - 1;
        int oldIdx = 0;
        int i = 0;
        int startInedx = 0;
        int paramIdx = 0;
        String putStr = null;
        boolean paramFound = false;

        // A "{0}" anywhere switches the whole pattern to MessageFormat. In that mode "%n" markers
        // are left as they are, a null parameter prints as "null", and single quotes follow
        // MessageFormat quoting rules.
        if (pattern.indexOf("{0}") > -1)
        {
            Object[] args = { p1, p2, p3 };
            MessageFormat format = new MessageFormat("");
            format.applyPattern(pattern);
            return format.format(args);
        }

        // Otherwise "%1", "%2" and "%3" are replaced by p1..p3, with null shown as "", and any
        // other "%" is kept. For example, "Copy %1 to %2" with "a","b" gives "Copy a to b", and
        // "50% of %1" with "x" gives "50% of x".
        while (i < textLen && (startInedx = pattern.indexOf("%", i)) >= i)
        {
            // A "%" in the last position has no digit after it and is copied unchanged.
            char param = (startInedx < textLen) ? pattern.charAt(startInedx + 1) : ' ';
            paramFound = true;

            switch (param)
            {
                case '1':
                    putStr = p1;
                    paramIdx = startInedx + 2;
                    break;

                case '2':
                    putStr = p2;
                    paramIdx = startInedx + 2;
                    break;

                case '3':
                    putStr = p3;
                    paramIdx = startInedx + 2;
                    break;

                default:
                    paramFound = false;
                    paramIdx = startInedx + 1;
            }

            if (paramFound)
            {
                finalString.append(pattern.substring(oldIdx, startInedx));
                finalString.append(toString(putStr));
                oldIdx = paramIdx;
            }

            i = Math.min(paramIdx, textLen);
        }

        finalString.append(pattern.substring(oldIdx));

        return finalString.toString();
    }

    public static String toString(boolean pVal)
    {
        String t = null;

        if (pVal == true)
        {
            t = new String("T");
        }
        else
        {
            t = new String("F");
        }

        return t;
    }

    public static String toString(int pVal)
    {
        return Integer.toString(pVal);
    }

    public static String toString(double pVal)
    {
        return String.valueOf(pVal);
    }

    public static String toString(String pVal)
    {
        return (pVal == null ? "" : pVal);
    }

    public static String getBundleString(ResourceBundle rb, String key)
    {
        String t = null;
        // A null bundle, a null key or a missing key all give "" rather than null.
        if (rb == null || key == null)
        {
            return toString(t);
        }
        try
        {
            t = rb.getString(key);
        }
        catch (MissingResourceException e)
        {
            t = "";
        }

        return toString(t);
    }

    public static String getBundleString(ResourceBundle rb, String key, String param1, String param2, String param3)
    {
        return substStringParams(getBundleString(rb, key), param1, param2, param3);
    }

    /**
     * @param aFileName Valid absolute file name.
     * @throws IOException
     */
    public static byte[] getBytesFromFile(File aFileName)
    throws IOException
    {

        // Open the file and get its size
        InputStream is = new FileInputStream(aFileName);
        try
        {
        long length = aFileName.length();

        // You cannot create an array using a long type.
        // It needs to be an int type.
        // Before converting to an int type, check
        // to ensure that file is not larger than Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE)
        {
            return null;
        }

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length
                && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0)
        {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length)
        {
            throw new IOException("Could not completely read file "+aFileName.getName());
        }

        // Close the input stream and return bytes
        return bytes;
        }
        finally
        {
            is.close();
        }
    }

    /**
     * Escape quotes in a string.
     */
    public static String escapeQuotedString(String s) {
        int start = 0;
        int end;
        final StringBuffer sb = new StringBuffer();

        if (s != null)
        {
            end = s.indexOf('\'');
            if (end != -1)
            {
                while (end != -1)
                {
                    // Each single quote is doubled: the quote is appended here, and start stays on
                    // the quote so it is copied again with the next slice. "it's" becomes "it''s",
                    // and null gives "".
                    sb.append(s.substring(start, end));
                    sb.append("'");
                    start = end;
                    end = s.indexOf('\'', start + 1);
                }
                sb.append(s.substring(start, s.length()));
            }
            else
            {
                sb.append(s);
            }
        }

        return sb.toString();
    } // escapeQuotedString()

    /**
     * getServerVersionAsArray tries to split the tokens and populate them into an array.
     * Version 5.2.5 would be converted to an array having first 3 objects = 5, 2, 5
     *
     * @return String[] - an array for version token
     */
    public static String[] getServerVersionAsArray(String serverVersion)
    {
        // Missing parts stay "0" and text after the first space is dropped, so "5.2.5 SP1" gives
        // {"5", "2", "5", "0"}. Only the first four dot-separated parts are kept. serverVersion
        // must not be null.
        String[] serverVersionArray = new String[4]; //max version length is assumed to be 4

        for (int i = 0; i < 4; i++)
        {
            serverVersionArray[i] = "0";
        }

        // Drop everything from the first space on.
        int spaceIdx = serverVersion.indexOf(' ');
        if (spaceIdx >= 0)
        {
            serverVersion = serverVersion.substring(0, spaceIdx);
        }

        int from = 0;
        int end = 0;

        for (int i = 0; i < 4; i++)
        {
            end = serverVersion.indexOf('.', from);
            if (end == -1)
            {
                serverVersionArray[i] = serverVersion.substring(from);
                break;
            }
            else
            {
                serverVersionArray[i] = serverVersion.substring(from, end);
                from = end + 1;
            }
        }

        return serverVersionArray;
    }

    /**
     * This method returns how many leading characters of the String fit into the given number of UTF-8 bytes
     * @param expectedLength The expected length in bytes for UTF-8
     * @return the number of characters that fit
     */
    public static int getMaxLengthInChars( String str, int expectedLength )
    {
    	// Bytes are counted per UTF-16 char as 1, 2 or 3, the same way getLengthInUTF8Bytes counts
    	// them, and each half of a surrogate pair counts 3. "aé€" is 1+2+3 = 6 bytes, so a limit
    	// of 4 fits 2 characters. Counting stops at the first char that would exceed the limit.
    	int bytecount = 0;
    	int countofCharacters = 0;
    	int strlength =  str.length();

    	for(int i = 0; i < strlength; i++)
    	{
    		char c = str.charAt(i);

	    	if (c <= 127)
	    	{
	    		bytecount = bytecount + 1;
	    	}
	    	else if (c <= 2047)
	    	{
	    		bytecount = bytecount + 2;
	    	}
	    	else
	    	{
	    		bytecount = bytecount + 3;
	    	}

	    	if(bytecount > expectedLength)
	    	{
	    		break;
	    	}
	    	else
	    	{
	    		countofCharacters = countofCharacters + 1;
	    	}
    	}

    	return countofCharacters;
    }

    /**
     * Adjusts the viewable list so the width is large enough to display the
     * longest item of the list.
     *
     * @param list the list widget to adjust the viewable area on
     * @param itemList the items of the list
     */
    public static void adjustListViewable(final JList list, final List itemList)
    {
        if (list == null || itemList == null || itemList.size() == 0)
        {
            return;
        }

        String longestStr = "";

        // getGraphics() is null until the list is displayable, so the call has no effect before
        // the list is shown.
        Graphics g = list.getGraphics();
        if (g == null)
        {
            return;
        }

        FontMetrics fm = g.getFontMetrics();

        for (int i = 0; i < itemList.size(); i++)
        {
            if (SwingUtilities.computeStringWidth(fm, (String)itemList.get(i)) > SwingUtilities.computeStringWidth(fm, longestStr))
            {
                longestStr = (String)itemList.get(i);
            }
        }

        // Width is the widest item plus 5 pixels. Height is the fixed cell height times the row
        // count, so it relies on a fixed cell height being set.
        list.setPreferredSize(new Dimension(SwingUtilities.computeStringWidth(fm, longestStr)+5, list.getFixedCellHeight()*list.getModel().getSize()));
    }

	/**
	 * This method returns the length of the String in UTF-8 bytes
	 */
	public static int getLengthInUTF8Bytes( String s ) {
		// The per-char counting matches getMaxLengthInChars, so a string fits its own byte length
		// exactly: getMaxLengthInChars(s, getLengthInUTF8Bytes(s)) equals s.length().
		int bytecount = 0;
		for ( int i = 0, length = s.length(); i < length; i++ ) {
			char c = s.charAt( i );
			if ( c <= 127 ) {
				bytecount++;
			} else if ( c <= 2047 ) {
				bytecount += 2;
			} else {
				bytecount += 3;
			}
		}
		return bytecount;
	}

	/**
	 * Returns whether or not the string contains a character out of the ASCII range.
	 * @param str String to test
	 * @return true if the string contains a character decimal value greater than 127, false otherwise
	 */
	public static boolean containsNotSingleByteCharacter( String str )
	{
		for ( int i = 0, length = str.length(); i < length; i++ ) {
			char c = str.charAt( i );
			if ( c > 127 ) {
				return true;
			}
		}
		return false;
	}

    /**
     * Compile an expression to DocApp expression.
     *
     * @param ex String expression
     * @return vector of DfTransitionConditionStatement
     * @exception Exception
     */
    public static Vector convertExprtoTransitionConditionObjVect(DfActivityModel pModel, String ex) throws Exception
    {
        final StringBuffer sb = new StringBuffer("");

        //Default connect to AND
        String connect = "AND";
        String delimRegEx = "\\s*(>|<|<>|<=|>=|<>|=)\\s*";

        final String [] oper = { "=", "<>", ">", "<", "<=", ">=" };
        final String [] rOper = { ">=", "<=", "<>", ">", "<", "=" };

        // Operator codes are the index in oper plus this base: "=" 11, "<>" 12, ">" 13, "<" 14,
        // "<=" 15, ">=" 16.
        int dmFirstIndex = 11;

        int dmOperatorIndex = 0;
        try
        {
            Vector transConditions = new Vector();

            DfRoutingCondition routingCondition = new DfRoutingCondition();
            routingCondition.setConditionStatement(ex);

            Iterator conditionStmts = routingCondition.getConditionStatements().iterator();
            while(conditionStmts.hasNext())
            {
                DfPerformerConditionStatement condiStmt = (DfPerformerConditionStatement)conditionStmts.next();
                Vector nodeTestObj = stripNodeTestsAndSave(condiStmt.getConditionStatement().trim());

                String expressionToken = (String)nodeTestObj.elementAt(0);

                // The single-character operators come first in the alternation, so a two-character
                // operator splits as two matches with an empty part between them. For example, "a
                // >= 5" gives "a", "", "5", and partitionClause keeps only the first two non-empty
                // parts.
                String [] partition = (expressionToken).split( delimRegEx );
                // partitionClause returns null when the split yields fewer than two parts, that
                // is, when there is no operator. The failure that follows is rethrown by the catch
                // below with the parsed text appended.
                partition = partitionClause(partition, null, null);

                //values
                String attribute = partition[0];
                String value = partition[1];

                // Two-character operators are listed first in rOper so that "a >= 5" is read as
                // ">=" rather than ">" or "=".
                String operator = "=";
                // check for all possible operators
                for( int index = 0; index < rOper.length; index++ ) {

                    String lOperator = rOper[ index ];
                    if( expressionToken.indexOf( lOperator ) > -1 ) {

                        operator = lOperator;
                        break;

                    }

                }

                // Get index of the operator
                for( int index = 0; index < oper.length; index++ ) {

                    if( operator.equals( oper[ index ] ) ) {

                        dmOperatorIndex = index + dmFirstIndex;
                        break;

                    }

                }

                final StringTokenizer tokens = new StringTokenizer(attribute.trim(), ".\t\n\r\f");
                boolean isXpath = false;

                String objName = tokens.nextToken();

                if ( pModel != null && !objectNamevalid(pModel, objName) )
                {
                    throw new Exception ("Tokenizer error: Invalid object name. " +  objName);
                }

                sb.append(objName + ".");

                String attributeName = tokens.nextToken();

                int index1 = attributeName.indexOf("(");
                int index2 = attributeName.indexOf(")");

                DfTransitionConditionStatement transObj = new DfTransitionConditionStatement();

                if( index1 > 0 ) {

                    if( index2 < 0 ) {

                        throw new Exception ("Tokenizer error: Invalid attribute name. " +  attributeName + " no matching paran.");


                    }
                    // The text between the parentheses is the repeat index, so "attr(LAST)" gives
                    // -5 and "attr(2)" gives 2. The name is then cut back to "attr".
                    transObj.setRepeatAttrIndex( getRepeatingIndexIntFromString( attributeName.substring( index1 + 1, index2 ) ) );
                    attributeName = attributeName.substring( 0, index1 );

                }

                // Anything that isn't a workflow, workitem, process data or package attribute is treated as xpath
                if( !( objName.equalsIgnoreCase( DM_WORKFLOW ) || objName.equalsIgnoreCase( DM_WORKITEM )
                            || isProcessVarAttr(pModel, objName, attributeName) ||
                            isProcessParamAttr(pModel, objName, attributeName)
                            || isPackageAttrib( pModel, objName, attributeName ) ) ) {

                    isXpath = true;
                    transObj.setXpath(true);
                    transObj.setXpathExp( attributeName );
                    transObj.setAttrName("");

                }

                else {

                    transObj.setAttrName(attributeName);
                    transObj.setXpath(false);
                    transObj.setXpathExp("");

                }

                if( !attributeNamevalid( pModel, objName, attributeName, isXpath ) ) {

                    throw new Exception ("Tokenizer error: Invalid attribute name. " +  attributeName);

                }

                sb.append(attributeName + " ");

                if( !transObj.isXpath() ) {

                    // Object names that are neither process data nor a known package type fall
                    // back to 6, which getTypeStringForInt shows as "UNDEFINED".
                    transObj.setAttrType(getAttrTypeByAttrName(pModel, objName, attributeName));

                }

                else {

                    transObj.setAttrTypeName( "string" );

                }

                boolean isAttrRepeating = isAttrRepeating(pModel, objName, attributeName);
                transObj.setAttrIsRepeating(isAttrRepeating);
                transObj.setAliasName( objName );

                transObj.setOper( dmOperatorIndex );

                // All double quotes are stripped from the value before validation, so "\"abc\"" is
                // stored as abc.
                value = removeExtraQuotes(value);
                transObj.setValue(value);

                // A value that does not parse for the statement's type aborts the whole
                // conversion, not just this clause.
                if( !validateTypeFormat(transObj.getAttrTypeName(), transObj.getValue()) )
                {
                    throw new Exception ("Tokenizer error near: " + sb);
                }

                //Add the Xpath exp with node test removed
                if( nodeTestObj != null && nodeTestObj.size() > 1 )
                {
                    //Get the values and insert in string buffer and get as string
                    //the index value kept includes object name and dot (add to it for offset fix)
                    int offset = 0;
                    StringBuffer xPathBuf = new StringBuffer(attributeName);
                    for (int i = 1; i < nodeTestObj.size(); i++)
                    {
                        NodeTestInfo nTest = (NodeTestInfo)nodeTestObj.elementAt(i);
                        // Node-test indexes count from the start of the whole clause, so the
                        // object name and its dot are subtracted to make them relative to
                        // attributeName. For "pkg.a[1]/b[2]" the saved tests are "[1]" at 5 and
                        // "[2]" at 7. 5-3-1 puts "[1]" at 1, giving "a[1]/b". Then 7-4 plus the 3
                        // characters of "[1]" puts "[2]" at 6, giving "a[1]/b[2]".
                        int replaceIndex = nTest.getIndex() - objName.length() - 1;
                        String replaceStr = nTest.getNodeTest();

                        xPathBuf.insert(replaceIndex + offset, replaceStr);
                        offset += replaceStr.length();
                    }
                    transObj.setXpathExp(xPathBuf.toString());
                }

                transObj.setPredicate(condiStmt.getPredicate());
                transConditions.addElement( transObj );

            }

            return transConditions;
        }
        catch (Exception ce)
        {
            // Every failure, including a NullPointerException from a malformed clause, is rethrown
            // as a plain Exception carrying the text parsed so far in sb.
            throw new Exception (ce.getMessage() + "\nTokenizer error near: " + sb);
        }
    }

	/**
	 *  Utility methods for expression conversion
	 *
	 */
    private static boolean isProcessParamAttr(DfActivityModel pModel, String objName, String attr)
    {
    	// Only primitive parameters match, and only when attr is the storage attribute name for
    	// that parameter's primitive type. pModel must not be null.
    	List<ProcessParameterModel> processParams = pModel.getProcess().getProcessParameters();
    	if (processParams == null) return false;

    	for (ProcessParameterModel processParam : processParams)
    	{
    		if (processParam.getName().equals(objName) && processParam.isPrimitiveType())
    		{
	    		String attrName = ProcessVariableUtils.getStorageAttributeName( (IDfPrimitiveType) processParam.getType());
	    		if (attrName.equals(attr))
	    		{
	    			return true;
	    		}
    		}
    	}

    	return false;
    }

    private static boolean isProcessVarAttr(DfActivityModel pModel, String objName, String attr)
    {
    	// attr is trimmed before comparing, but objName is not. A primitive variable matches by
    	// its storage attribute name, and a structured one by any attribute name of its type.
    	attr = attr.trim();

    	List<ProcessVariableModel> processVariables = pModel.getProcess().getProcessVariables();
    	if (processVariables == null) return false;

    	for (ProcessVariableModel processVariable : processVariables)
    	{
    		if (processVariable.getName().equals(objName))
    		{
	    		if (processVariable.isPrimitiveType())
	    		{
	        		String attrName = ProcessVariableUtils.getStorageAttributeName( (IDfPrimitiveType) processVariable.getType());
	        		if (attrName.equals(attr))	return true;
	    		}
	    		else if (processVariable.isStructuredDataType())
	    		{
	    			String[] attrs = processVariable.getStructuredType().getAttributeNames();
	    			for (String attrName : attrs)
	    			{
	    				if (attrName.equals(attr))	return true;
	    			}
	    		}
    		}
    	}

    	return false;
    }

    /**
     * Returns the left side of the first comparison operator, so "pkg.attr >= 5" gives "pkg.attr".
     */
    public static String getConditionFromClause(String clause)
    {
        String delimRegEx = "\\s*(>|<|<>|<=|>=|<>|=)\\s*";
        String [] partition = (clause).split( delimRegEx );
        return partition[0];
    }

    /**
     * dm_workflow and dmi_workitem are their own type names, and a package alias maps to its
     * holder's type. Anything else, or a null model, gives null.
     */
    private static String getTypeNameByObjectName(DfActivityModel pModel, String objName)
    {
    	if (objName.equals(DM_WORKFLOW) || objName.equals(DM_WORKITEM))  //workflow or workitem
    	{
    		return objName;
    	}

    	if (pModel != null)
    	{
    		Object value = pModel.getAllPackages().get(objName);
    		if (value == null)
    			return null;
    		if (value instanceof PackageHolder)
    			return ((PackageHolder)value).getType();
    	}
    	return null;
    }

    private static int getAttrTypeByAttrName(DfActivityModel pModel, String objName, String attr)
    {
        // undefined type
        int retVal = 6;

        attr = attr.trim();
        if( objName == null || attr == null )
        {
            return retVal;
        }

        String typeName = null;

        // A name that is both a process variable and a parameter is typed as the variable, because
        // variables are checked first.
        if (isProcessVarName(pModel, objName) || isProcessParamName(pModel, objName))
    	{
        	if (isProcessVarName(pModel, objName))
        	{
        		retVal = getProcessVarAttrType(pModel, objName, attr);
        	}
        	else if (isProcessParamName(pModel, objName))
        	{
        		retVal = getProcessParamAttrType(pModel, objName, attr);
        	}
            return retVal;
    	}

        typeName = getTypeNameByObjectName(pModel, objName);
    	if (typeName == null)
    	{
    		return retVal;
    	}

        Vector attributes = getAttributes(typeName);

        if( attributes != null ) {

        	if( attributes.contains( attr ) )  {
        		retVal = EditorClassFactory.getTypeInfoMgr().getDataTypeFromAttrName( typeName, attr );
        	}

        }

        return retVal;
    }

    /**
     * The parameter's own primitive type id is returned regardless of attr, since only primitive
     * parameters are matched.
     */
    private static int getProcessParamAttrType(DfActivityModel pModel, String objName, String attr)
    {
    	List<ProcessParameterModel> processParams = pModel.getProcess().getProcessParameters();
    	if (processParams == null) return 6;

    	for (ProcessParameterModel processParam : processParams)
    	{
    		if (processParam.getName().equals(objName) && processParam.isPrimitiveType())
    		{
	    		IDfPrimitiveType parmType = (IDfPrimitiveType) processParam.getType();
	    		return parmType.getId();
    		}
    	}

    	return 6;
    }

    /**
     * A primitive variable returns its own type id regardless of attr. A structured variable
     * returns the type of the matching attribute, or 6 when none matches.
     */
    private static int getProcessVarAttrType(DfActivityModel pModel, String objName, String attr)
    {
    	List<ProcessVariableModel> processVariables = pModel.getProcess().getProcessVariables();
    	if (processVariables == null) return 6;

    	for (ProcessVariableModel processVariable : processVariables)
    	{
    		if (processVariable.getName().equals(objName))
    		{
	    		if (processVariable.isPrimitiveType())
	    		{
		    		IDfPrimitiveType parmType = (IDfPrimitiveType) processVariable.getType();
		    		return parmType.getId();
	    		}
	    		else if (processVariable.isStructuredDataType())
	    		{
	    			for (IDfStructuredDataTypeAttribute sdtAttr : processVariable.getStructuredType().getAttributes())
	    			{
	    				if (sdtAttr.getName().equals(attr))
	    				{
	    					return sdtAttr.getType().getId();
	    				}
	    			}
	    		}
    		}
    	}

    	return 6;
    }

    /**
     * Strips out nodeTests and replaces them with empty strings. Returns a String
     * representation of the stripped string.
     * @param originalAttr
     * @return the string without node tests
     * @throws Exception
     */
    static String findAndStripNodeTests(String originalAttr)
    throws Exception
    {
    	// Removes everything from each "[" through the first "]", so "a[1]/b[2]" gives "a/b". An
    	// unmatched "[" throws with the localized node-test message. Blank input is returned as it
    	// is.
    	if (originalAttr == null || (originalAttr.trim().length() == 0))
    	{
    		return originalAttr;
    	}

    	int startIndex = -1;
    	int lastIndex = -1;
    	String preIndexStr1 = null;
    	String postIndexStr2 = null;

    	while ((startIndex = originalAttr.indexOf("[")) > -1)
    	{
    		lastIndex = -1;
            if( ( lastIndex = originalAttr.indexOf( "]" ) ) <= -1 ) {

                String lBaseNameMsg = DfWorkflowEditor.getResourceBundle().getString( "DF_WF_NODETEST_EXCEPTION_MSG" );
            	throw new Exception( lBaseNameMsg );
            }
            preIndexStr1 = originalAttr.substring(0, startIndex);
            postIndexStr2 = originalAttr.substring(lastIndex + 1, originalAttr.length());

            originalAttr = preIndexStr1 + postIndexStr2;
    	}

    	return originalAttr;
    }

    /**
     * Removes any extraneous quotes from a string.
     * @param exprval
     * @return the string without double quotes
     */
    static String removeExtraQuotes(String exprval)
    {
        // All double quotes are removed, not only the outer ones: "say \"hi\"" gives say hi. Blank
        // or null input gives "".
        if (exprval == null || (exprval.trim().length() == 0))
        {
            return "";
        }

        int quoteIndex = -1;

        if( exprval.indexOf("\"") < 0) {

            return exprval;

        }

        StringBuffer strBuf = new StringBuffer(exprval);
        while ((quoteIndex = strBuf.indexOf("\"")) >= 0)
        {
            strBuf = strBuf.replace(quoteIndex,quoteIndex+ 1, "");
        }
        return strBuf.toString();
    }

    /**
     * Checks to ensure that a valid attribute name was selected if user is creating a condition.
     * @param attrName
     * @param isXpath
     * @return true if the attribute name is valid
     */
    static boolean attributeNamevalid(DfActivityModel pModel, String objName, String attrName, boolean isXpath)
    {
    	// For an xpath, any known object passes, and for process data any attribute name passes.
    	// Only dm_workflow, dmi_workitem and package types have their attribute names checked.
    	if (!objectNamevalid(pModel, objName))
    	{
    		return false;
    	}

        if (!isXpath)
        {
            if (objName.equals(DM_WORKFLOW) || objName.equals(DM_WORKITEM))
            {
            	List attrs = getAttributes(objName);
            	if (attrs.contains(attrName))
            	{
            		return true;
            	}
            	else
            	{
            		return false;
            	}
            }
            else
            {
            	// first we check if it's a package atribute
            	if( isPackageAttrib( pModel, objName, attrName ) ) {

            		return true;

            	}

            	else {

            		// we'll assume it's a data package property and therefore doesn't have
            		// to be valid.
            		if( isProcessParamName( pModel, objName ) || isProcessVarName( pModel, objName ) ) {

            		    return true;

            		}

            		else {

                        return false;

            		}

            	}

            }
        }

        return true;
    }

    private static boolean isAttrRepeating(DfActivityModel pModel, String objName, String attr)
    {

    	// Parameters and primitive variables are never repeating. Package, workflow and workitem
    	// attributes are looked up by type.
    	if (isProcessVarName(pModel, objName) || isProcessParamName(pModel, objName))
    	{
        	if (isProcessVarName(pModel, objName))
        	{
        		return isProcessVarAttrRepeating(pModel, objName, attr);
        	}
        	else if (isProcessParamName(pModel, objName))
        	{
        		//parameters are never repeating
        	}
    	}
    	else
    	{
            String typeName = getTypeNameByObjectName(pModel, objName);
            if (typeName == null) return false;

            if (EditorClassFactory.getTypeInfoMgr().isTypeAttrRepeating(typeName, attr))
            {
            	return true;
            }
    	}
    	return false;
    }

    private static boolean isProcessVarAttrRepeating(DfActivityModel pModel, String objName, String attr)
    {
    	List<ProcessVariableModel> processVariables = pModel.getProcess().getProcessVariables();
    	if (processVariables == null) return false;

    	for (ProcessVariableModel processVariable : processVariables)
    	{
    		if (processVariable.getName().equals(objName))
    		{
	    		if (processVariable.isPrimitiveType())
	    		{
	    			return false;
	    		}
	    		else if (processVariable.isStructuredDataType())
	    		{
	    			for (IDfStructuredDataTypeAttribute sdtAttr : processVariable.getStructuredType().getAttributes())
	    			{
	    				if (sdtAttr.getName().equals(attr))
	    				{
	    					return sdtAttr.isRepeating();
	    				}
	    			}
	    		}
    		}
    	}
    	return false;
    }

    private static boolean validateTypeFormat( String attrTypeName, String attrValue )
    {
    	try {
    		// Any Throwable from the format check counts as invalid, not only parse errors.
    		SchemaUtility.isValidFormat(attrTypeName, attrValue);

    	} catch (ParseException e)
    	{
    		String exMessage = e.getMessage();
    		String causeMessage = e.getCause() != null ? e.getCause().getMessage() : "";
    		return false;
    	} catch (NumberFormatException e)
    	{
    		String exMessage = e.getMessage();
    		String causeMessage = e.getCause() != null ? e.getCause().getMessage() : "";
    		return false;
    	} catch (Throwable t)
    	{
    		String exMessage = t.getMessage();
    		String causeMessage = t.getCause() != null ? t.getCause().getMessage() :"";
    		return false;
    	}
    	return true;
    }

    /**
     * Returns the index value for the label selected in the expression builder.
     *
     * @param selectedLabel The label that was selcted.
     * @return index The index value for the label.
     */
    public static int getIntForStr( String selectedLabel ) {

        int index = DM_EXPR_REPEAT_INDEX_NONE;  // integer that the label stands for

        // Labels are matched first. Anything else must be a decimal integer or
        // NumberFormatException is thrown. getStringForIndex is the inverse.
        if( selectedLabel.equals( ALL_LABEL ) )
            index = DM_EXPR_REPEAT_INDEX_ALL;
        else if( selectedLabel.equals( FIRST_LABEL ) )
            index = DM_EXPR_REPEAT_INDEX_FIRST;
        else if( selectedLabel.equals( LAST_LABEL ) )
            index = DM_EXPR_REPEAT_INDEX_LAST;
        else if( selectedLabel.equals( ANY_LABEL ) )
            index = DM_EXPR_REPEAT_INDEX_ANY;
        else
            index = Integer.parseInt( selectedLabel );

        return index;

    }

    public static String getStringForIndex(int index)
    {
        if (index == DM_EXPR_REPEAT_INDEX_ALL)
            return ALL_LABEL;
        else if (index == DM_EXPR_REPEAT_INDEX_FIRST)
            return FIRST_LABEL;
        else if (index == DM_EXPR_REPEAT_INDEX_LAST)
            return LAST_LABEL;
        else if (index == DM_EXPR_REPEAT_INDEX_ANY)
            return ANY_LABEL;

        // Indexes other than the four special values, including -1 for none, are shown as the
        // number itself.
        return index + "";
    }

    /**
     * Checks to see if the user has selected an attribute for the transition
     * condition and returns true if it is a package attribute, false otherwise.
     *
     * @param pModel Current acttivty workflow model.
     * @param pObjectName Current object alias name
     * @param pAttributeName Current attribute name
     *
     * @return true if the attribute is a package attribute, false otherwise.
     *             Returns false if the package attribute cannot be discovered.
     */
    static boolean isPackageAttrib( DfActivityModel pModel, String pObjectName, String pAttributeName ) {

        if( pObjectName == null || pAttributeName == null ) {

            return false;

        }

        String packageObjectType = getTypeNameByObjectName(pModel, pObjectName);
    	if (packageObjectType == null) return false;

        Vector packageAttributes = getAttributes( packageObjectType );

		if( packageAttributes != null ) {

			if( packageAttributes.contains( pAttributeName ) )  {

                return true;

            }

        }

        return false;

    }

    /**
     * Converts the repeating index string (LAST, FIRST, ANY, ALL or a number)
     * to its int value.
     *
     * @param originalStr the repeating index string
     * @return int the repeating index
     */
    static int getRepeatingIndexIntFromString(String originalStr)
    {
        // convert string to int repeat index
        int repeatingNodeIndex = -1; //default

        // Unlike getIntForStr, this matches fixed English keywords, case-sensitively. The
        // resulting values equal the DM_EXPR_REPEAT_INDEX_* constants.
        if (originalStr.equals("LAST"))
        {
            repeatingNodeIndex = -5;
        }
        else if (originalStr.equals("FIRST"))
        {
            repeatingNodeIndex = -4;
        }
        else if (originalStr.equals("ANY"))
        {
            repeatingNodeIndex = -2;
        }
        else if (originalStr.equals("ALL"))
        {
            repeatingNodeIndex = -3;
        }
        else
        {
            repeatingNodeIndex = Integer.parseInt(originalStr);
        }

        return repeatingNodeIndex;
    }

    /**
     * Gets a list of attributes for a type.
     * @param typeName Name of type to get attributes for.
     * @return List of attributes.
     */
    private static Vector getAttributes(String typeName)
    {
    	return EditorClassFactory.getTypeInfoMgr().getTypeAttributes(typeName);
    }

    /**
     * Removes each bracketed node test and records it with its start position in the string as it
     * stands after earlier removals. Element 0 of the result is the stripped string, followed by
     * one NodeTestInfo per test in left-to-right order. For example, "pkg.a[1]/b[2]" gives
     * "pkg.a/b", ("[1]", 5), ("[2]", 7). Blank input returns null, and a "[" with no "]" throws
     * with the localized node-test message.
     */
    static Vector stripNodeTestsAndSave(String originalAttr)
    throws Exception
    {
        Vector instances = new Vector();
        if (originalAttr == null || (originalAttr.trim().length() == 0))
        {
            return null;
        }

        int startIndex = -1;
        int lastIndex = -1;

        StringBuffer originalBuf = new StringBuffer(originalAttr);

        while ((startIndex = originalAttr.indexOf("[")) > -1)
        {
            lastIndex = -1;
            // The first "[" is paired with the first "]" in the string, so brackets are not
            // treated as nested.
            if((lastIndex = originalAttr.indexOf("]")) > -1)
            {
                //Get the node test and save
                String nodeTest = originalAttr.substring(startIndex, lastIndex + 1);
                instances.addElement(new NodeTestInfo(nodeTest, startIndex));
                originalBuf.replace(startIndex, lastIndex + 1 , "");
                originalAttr = originalBuf.toString();
            }
            else
            {
                String lBaseNameMsg = DfWorkflowEditor.getResourceBundle().getString("DF_WF_NODETEST_EXCEPTION_MSG");
                throw new Exception(lBaseNameMsg);
            }

        }

        instances.insertElementAt(originalAttr, 0);
        return instances;
    }

    /**
     * Picks the first two non-empty parts of a split clause.
     * @param parts the parts of the clause
     * @param left initial left part, null to pick it from the parts
     * @param right initial right part, null to pick it from the parts
     * @return the left and right part, or null if there are less than two parts
     */
    private static String[] partitionClause(String[] parts, String left, String right)
    {
        // Blank parts are skipped, and parts after the first two non-empty ones are ignored. A
        // non-null left or right passed in is kept, and only the missing side is filled.
        if (parts == null || parts.length < 2)
        {
            return null;
        }

        String[] result = new String[2];

        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i].trim().length() != 0 && left == null)
            {
                left = parts[i];
            }
            else if (parts[i].trim().length() != 0 && right == null)
            {
                right = parts[i];
            }
        }

        result[0] = left;
        result[1] = right;
        return result;
    }

    /**
     * Checks to ensure that a valid object name was selected if user is creating a condition.
     * @param objectName String
     * @return boolean
     */
    static boolean objectNamevalid(DfActivityModel pModel, String objectName)
    {
        // Names are checked in this order: dm_workflow or dmi_workitem with exact case, then a
        // package alias, then a process parameter or variable name. objectName must not be null.
        if (objectName.equals(DM_WORKFLOW) || objectName.equals(DM_WORKITEM))
        {
            return true;
        }

        // first check if it's a package
    	if( isPackageName( pModel, objectName ) ) {

    		return true;

    	}

    	else {

        	// not a package, check if it's a process data type
    		if( isProcessParamName( pModel, objectName ) || isProcessVarName( pModel, objectName ) ) {

    		    return true;

    		}

    		else {

                return false;

    		}

    	}

    }

    /**
     * Checks if a string is a process parameter name
     *
     * @param pModel      Pointer to the Activity Model
     * @param objectName  String to test
     *
     * @return true if a process parameter has the name, false otherwise.
     */
    private static boolean isProcessParamName(DfActivityModel pModel, String objectName)
    {
      	List<ProcessParameterModel> processParams = pModel.getProcess().getProcessParameters();
      	if (processParams == null) return false;

      	for (ProcessParameterModel processParam : processParams)
      	{
      		if (processParam.getName().equals(objectName) )
      		{
      			return true;
      		}
      	}

      	return false;
    }

    /**
     * Checks if a string is a process variable name
     *
     * @param pModel      Pointer to the Activity Model
     * @param objectName  String to test
     *
     * @return true if a process variable has the name, false otherwise.
     */
    private static boolean isProcessVarName(DfActivityModel pModel, String objectName)
    {
      	List<ProcessVariableModel> processVariables = pModel.getProcess().getProcessVariables();
      	if (processVariables == null) return false;

      	for (ProcessVariableModel processVariable : processVariables)
      	{
      		if (processVariable.getName().equals(objectName) )
      		{
      			return true;
      		}
      	}

      	return false;
    }

    /**
     * Checks if a string is a package name
     *
     * @param pModel Pointer to the Activity Model
     * @param packageName String package name to test
     *
     * @return true if the model has a package with the name, false otherwise.
     */
    static boolean isPackageName(DfActivityModel pModel, String packageName) {

        Object object = null;

        // A package is any key present in the model's package map; a null model has no packages.
        if( pModel != null && (object = pModel.getAllPackages().get(packageName) ) != null)
        {
            return true;
        }

        return false;

    }

    /**
     * createvectorFromList
     * @param list
     * @return Vector object converted from the object
     */
    public static Vector createVectorFromList(List itemList)
    {
        if (itemList == null)
        {
            return null;
        }

        Vector vect = null;
        // Unlike the array converters, an empty list gives an empty vector; only null gives null.
        if (itemList.size() == 0)
        {
            return new Vector();
        }
        else
        {
            vect = new Vector(itemList.size());
        }

        for (int i = 0; i < itemList.size(); i++)
        {
            vect.addElement(itemList.get(i));
        }

        return vect;
    }

    /**
     * @param mList
     * @return String filled the strings in the mList.
     */
    public static String createCommaSeparatedListFromStringCollection(Collection mList)
    {
        return createListFromStringCollection(mList, ',');
    }

    /**
     * @param mList
     * @return String filled the strings in the mList seperated by new line character.
     */
    public static String createListSeperatedByNewLineFromStringCollection(Collection mList)
    {
        return createListFromStringCollection(mList, '\n');
    }

    /**
     * This method generates the string from the collection passed, it will also
     * seperate each element in the list by the character passed.
     * @param collection The collection that has to be converted to string.
     * @param pSeperator The character by which the entities in the collection has to be seperated.
     * @return String of entities seperated by the character passed.
     */
    public static String createListFromStringCollection(Collection collection, char pSeperator)
    {
        String aList = "";

        if (collection != null && !collection.isEmpty())
        {
            Iterator mIter = collection.iterator();
            while (mIter.hasNext())
            {
                String mElement = "";
                Object validationError = mIter.next();

                if(validationError instanceof String)
                    mElement = (String)validationError;
                else if(validationError instanceof PBValidationError)
                    mElement =  validationError.toString();


                // Elements that are neither String nor PBValidationError add an empty entry but
                // still get a separator. The final separator is cut off, so ["a","b"] gives "a,b".
                aList += mElement + pSeperator;
            }

            //remove the last separator
            aList = aList.substring(0, aList.length() - 1);
        }

        return aList;
    }

    /**
     * This method generates the string from the collection passed, quoting each element
     * and seperating each element in the list by the character passed.
     * @param collection The collection that has to be converted to string.
     * @param pSeperator The character by which the entities in the collection has to be seperated.
     * @return String of entities seperated by the character passed.
     */
    public static String createQuotedListFromStringCollection(Collection collection, char pSeperator)
    {
        String aList = "";

        if (collection != null && !collection.isEmpty())
        {
            Iterator mIter = collection.iterator();
            while (mIter.hasNext())
            {

                String mElement = "";
                Object validationError = mIter.next();

                if(validationError instanceof String)
                    mElement = (String)validationError;
                else if(validationError instanceof PBValidationError)
                    mElement =  validationError.toString();

                // Each element is wrapped in single quotes without escaping, so ["a","b"] with ','
                // gives "'a','b'".
                mElement = "'"+mElement+"'";
                aList += mElement + pSeperator;
            }

            //remove the last separator
            aList = aList.substring(0, aList.length() - 1);
        }

        return aList;
    }

    public static Vector createVectorFromStringTokens (String str, String seperator) {

        // StringTokenizer treats every char in seperator as a delimiter and skips empty tokens.
        // Each token is trimmed.
        StringTokenizer tokenizer = new StringTokenizer (str, seperator);

        Vector vect = new Vector (tokenizer.countTokens());

        while (tokenizer.hasMoreTokens()) {
            vect.addElement (tokenizer.nextToken().trim());
        }
        return vect;
    }

    /** Get string representation of List
     * This methods converts a list of Objects to a string separated by a
     * specified delimiter converting each object to a string.
     *
     * @param list
     * @param delimiter
     * @return String
     */
    public static String toString(List list, String delimiter) {

        if (list == null) {
            return "";
        }

        int size = list.size();

        if (size == 0) {
            return "";
        }

        StringBuffer objString = new StringBuffer();

        for (int i=0; i< size; i++) {

            if (i > 0) {

                objString.append(delimiter);

            }

            Object obj=list.get(i);

            // if we have java.lang.String,
            if (obj instanceof java.lang.String) {
                // just append
               objString.append((String)obj);
            }
            else {
                //otherwise convert to string
                objString.append(obj);
            }

        }

        return objString.toString();

    }

    /**
     * isServiceDefinition
     * @return TRUE if activity instance is a service definition
     */
    public static boolean isServiceDefinition(DfWorkflowObject currentObject)
    {
        IActivity currentActivity = currentObject.getActivityAdapter();
        // Only activity-template adapters can carry a service definition; other activity kinds
        // give false.
        if (currentActivity instanceof ActivityTemplateAdapter)
        {
            ActivityTemplate activityTemplate = (ActivityTemplate) currentActivity.getObject();
            if (PerformerUtil.getServiceDefintion(activityTemplate) != null)
                return true;
        }
        return false;
    }

    /**
     * get Object id for the dm_bpm_noop_method from the current Docbase.
     * Set the global variable NoActionMethodId
     * @return Object id.
     */
    public static String getNoActionMethodID()
    {
       // The id is looked up once and cached in the static field until reset(). A null or empty
       // result leaves it uncached, so the next call queries again.
       if( NoActionMethodID == null || NoActionMethodID.equals("") )
       {
           String method = EditorUtil.getExecMethodId( "dm_bpm_noop_method" );
           NoActionMethodID = method;
           Trace.traceMsg( "Method: dm_bpm_noop_method ID is: " + NoActionMethodID );
       }
       return NoActionMethodID;
    }


    /**
     *
     * This method returns the maximum length of package name for this docbase.
     * @return The maximum package name.
     */
    public static int getMaximumPackageLength()
    {
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        // The limit is decided once from the session's PDM support and kept until reset() clears
        // it.
        if (m_maxPakageLength == -1)
        {
            if (sessionConfigMgr.isServerSupportPDM())
            {
                m_maxPakageLength = MAX_PACKAGE_NAME_LENGTH;
            }
            else
            {
                m_maxPakageLength = PREV_MAX_PACKAGE_LENGTH;
            }
        }
        return m_maxPakageLength;
    }

    /**
     * This method returns the maximum length of activity name for this docbase.
     * @return The maximum allowed length for activity name. It depend on the configured docbase (servers without
     * PDM support can not support names longer than 32 characters)
     */
    public static int getMaximumActivityNameLength()
    {
        SessionConfigMgr sessionConfigMgr = EditorClassFactory.getSessionConfigMgr();
        // The limit is decided once from the session's PDM support and kept until reset() clears
        // it.
        if (m_maxActivityNameLength == -1)
        {
        	if (sessionConfigMgr.isServerSupportPDM())
        	{
            m_maxActivityNameLength = EditorUtil.MAX_ACTIVITY_NAME_LENGTH;
            }
            else
            {
            	m_maxActivityNameLength = EditorUtil.PREV_MAX_ACTIVITY_LENGTH;
            }
        }

        return m_maxActivityNameLength;
    }

    /**
     *
     * This method makes a list from an array of Objects.
     * @param objectArray An array of Objects
     * @return The list of the passed objects.
     */
    static public List objectArrayToList (Object[] objectArray){
        if(objectArray == null)
            return null;
        List reList = new ArrayList(objectArray.length);
        // An empty array gives an empty list; only null gives null.
        if(objectArray.length == 0)
            return reList;
        for(Object obj : objectArray)
            reList.add(obj);

        return reList;
    }


    /**
     * This method is used to sort the packages in the vector.
     * @param packageVector The vector that has to be sorted.
     * @return The sorted vector.
     */
    static public Vector sortPackageVector(Vector<DfPackageModel> packageVector)
    {
        // Null or single-element vectors are returned as they are. Otherwise a new vector is built
        // and packageVector itself is left unchanged.
        if (packageVector == null || packageVector.size() <= 1)
        {
            return packageVector;
        }

        Vector lSortedAttributes = new Vector(packageVector.size());
        Vector<String> names = new Vector(packageVector.size());
        for (DfPackageModel packageModel : packageVector)
        {
            names.add(packageModel.getName());
        }

        // names is declared as a Vector, so the Vector overload is chosen. It empties names and
        // keeps duplicate names.
        Vector<String> sortedNames = sortStringUtil(names, false);
        for (String name : sortedNames)
        {
            // Each name maps to the first package with that name. A name with no package throws
            // IllegalArgumentException.
            lSortedAttributes.add(getPackageByName(packageVector, name));
        }

        return lSortedAttributes;
    }

    /**
     * This method gets the package by the name from the vector.
     * @param packageVector The package vector.
     * @param name The package name.
     * @return The requested package based on the name.
     */
    private static DfPackageModel getPackageByName(Vector<DfPackageModel> packageVector, String name)
    {
        for (DfPackageModel packageModel : packageVector)
        {
            if (packageModel.getName().equals(name))
            {
                return packageModel;
            }
        }
        throw new IllegalArgumentException("Package not found : " + name);
    }

	/**
	 *  Resets the focus traversal keys of the given JTextArea to the defaults
	 * @param textArea JTextArea parameter for Focus traversal
	 */
	public static void setTabTraversalInTextArea( JTextArea textArea )
	{
		// Passing null makes the text area inherit its container's traversal keys, so Tab and
		// Shift+Tab move focus instead of being typed into the text.
		textArea.setFocusTraversalKeys( KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null );
		textArea.setFocusTraversalKeys( KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null );
	}


	public static void heapSize()
	  {
	    long heapSize = Runtime.getRuntime().totalMemory(); //Current heap size
	    long heapMaxSize = Runtime.getRuntime().maxMemory(); //Maximum heap size
	    long heapFreeSize = Runtime.getRuntime().freeMemory(); //Amount of free memory within the heap
	    // The long division happens before widening, so the percentage is a truncated whole
	    // number. For example, 30 MB free of 256 MB gives 11.0, and no collection is requested.
	    double perFree = ( heapFreeSize * 100 ) / heapSize ;

	    // Runtime.traceMethodCalls was removed from the JDK; the heap figures are traced below.

	    Trace.traceMsg("HeapSize: " + heapSize + "\tMax.: " + heapMaxSize + "\tFreeSize: " + heapFreeSize + "\t% Free: " + perFree );

	    if( perFree <= 10 )
	    {
	    	System.err.println("Requesting GC ...");
	    	gc();
	    }
	  }

	private static void gc()
	{
	    //Force java to perform GC
	    try
	    {
	    	// Collection and finalization run twice with 100 ms pauses, which blocks the calling
	    	// thread for at least 400 ms.
	    	System.gc();
	        Thread.currentThread().sleep( 100 );
	        System.runFinalization();
	        Thread.currentThread().sleep( 100 );
	        System.gc();
	        Thread.currentThread().sleep( 100 );
	        System.runFinalization();
	        Thread.currentThread().sleep( 100 );
	    }
	    catch ( Exception ex )
	    {
	    	ex.printStackTrace();
	    }
	}

	  public static Vector convertListStringtoVector(List<String> pStringList)
	  {
		    // An empty list gives null, the same as a null list.
		    if(pStringList == null || pStringList.isEmpty())
		      return null;
		    Vector modSortedPriArr = new Vector();
		    for(int newi=0; newi < pStringList.size(); newi++)
		    	modSortedPriArr.addElement(pStringList.get(newi));

		    return modSortedPriArr;
	  }

	public static Object[] convertListToStringArray(List pStringList)
	{
	    if(pStringList == null || pStringList.isEmpty())
	      return null;

	    Object[] modSortedPriArr = new Object[pStringList.size()];
	    for(int newi=0; newi < pStringList.size(); newi++)
	    	modSortedPriArr[newi]=(pStringList.get(newi));

	    return modSortedPriArr;
	}
 /**
	  * gets the Execution Method name based on method Object ID passed
	  * @param MethodObjId ObjectID of the method
	  * @return name of the Method
	  */
	 public static String getExecMethodName(String MethodObjId){
		 DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		 String MethodId=null;

	    	try {
	    		// EditorException is swallowed, so null means either not found or a failed lookup.
	    		MethodId = docbaseUtil.getExecMethodName(MethodObjId);
			} catch (EditorException e) {

			}
	    	return MethodId;
	 }

	 /**
	  * Gets the object id of the passed method name
	  * @param MethodName
	  * @return the object id of the method.
	  */
    public static String getExecMethodId(String MethodName){

    	DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

    	String MethodNameId =null;
			try
			{
				// EditorException is swallowed, so null means either not found or a failed lookup.
				MethodNameId = docbaseUtil.getExecMethodId( MethodName );
			}
			catch (EditorException e)
			{

			}
		return MethodNameId;

	}

	public static int getMaximumProcessParamNameLength()
	{
		return MAX_PROCESS_PARAMETER_NAME_LENGTH;
	}
	
	public static int getMaximumProcessParamDescLength()
	{
		return MAX_PROCESS_PARAMETER_DESC_LENGTH;
	}

	/**
	 *
	 * This method returns the maximum length of Timer Name.
	 * @return The maximum allowed length for Timer name.
	 */
	public static int getMaximumTimerNameLength()
	{
		return MAX_TIMER_NAME_LENGTH;
	}

	/**
	 *
	 * This method returns the maximum length of the target namespace URI.
	 * @return The maximum allowed length for target nsuri.
	 */
	public static int getMaximumTargetNSURILength()
	{
		return MAX_TARGET_NS_URI_LENGTH;
	}

	/**
	 *
	 * This method returns the maximum length for the process variable name.
	 * @return The maximum allowed length for process variable name.
	 */
	public static int getMaximumProcessVarNameLength()
	{
		return MAX_PROCESS_VARIABLE_NAME_LENGTH;
	}

	/**
	 * Returns the characters that are not allowed.
	 * @return List Representing the invalid characters.
	 */
	public static List<String> getInvalidCharsList() {
		return EditorUtil.convertStringArrayToList(invalidChars);
	}

	/**
	 * Return true or false if any character in a string is outside the range 0 - 255
	 * @param str string to be verified for the extended character sets
	 * @return true if any character in a string is greater than 255, false otherwise
	 */
	public static boolean usesExtendedCharSet(String str){
		char[] chars = null;
		if(str != null){
			chars = str.toCharArray();
			for(char c:chars){
				// Chars 128 to 255 are not treated as extended; only values above 255 count.
				if(c > 255)
					return true;
			}
		}
		return false;
	}

	/**
	 * Check the string to see if it contains non-ASCII (Range 0x00 - 0x7f).
	 *
	 * Return true or false if any character in a string is a non-ASCII character
	 * @param str string to examine
	 * @return true if string contains non-ASCII (Range 0x00 - 0x7f), else false
	 */
	public static boolean usesNonASCIIChars(String str)
	{
		char[] chars = null;

		if(str != null)
		{
			chars = str.toCharArray();

			for( char c: chars)
			{
				// 0xFF80 covers bits 7 to 15, so any char above 0x7F is non-ASCII. This gives the
				// same result as containsNotSingleByteCharacter.
				int mask = 0xFF80;

				// Any bit from bit 7 up set, then non-ASCII
				if (0 != (c & mask))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Given a string determines if it contains any unsupported character.
	 * Returns first unsuported char found according to order in the <code>conditionUnsupportedChars</code> field.
	 *
	 * @param condition
	 * @return null | the first unsupported char found.
	 */

	public static String getConditionUnsupportedChar(final String condition) {
		for (String unsupportedChar : conditionUnsupportedChars) {
			// condition must not be null. Characters are checked in the order of
			// conditionUnsupportedChars.
			if (condition.indexOf(unsupportedChar) != -1) {
				return unsupportedChar;
			}
		}
		return null;
	}

	/**
	 * This method returns the date on server based upon current date on client side.
	 * @param clientDate is the current date on client
	 * @return Date is date on server
	 */
	public static Date convertToServerDate (Date clientDate) throws ParseException
	{
		if (clientDate != null)
		{
			// Formatting and reparsing with a seconds-precision pattern drops the milliseconds.
			// For example, 10:15:30.750 becomes 10:15:30.000 in the same time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(DCTM_DATE_TIME_FORMAT);
			String serverDateStr = dateFormat.format(clientDate);
			return dateFormat.parse(serverDateStr);
		}
		return null;
	}

	/**
	 * This method returns the client representation of the given double on server for the given locale.
	 * @param serverDouble server representation of double
	 * @param locale is the current locale on client
	 * @return double representation of double on server for the given locale.
	 */
	public static double getServerDoubleFormat (String serverDouble, Locale locale) throws ParseException
	{
		double clientDouble = 0.0;
		// A string rejected by LocaleFormatUtil throws NumberFormatException before parsing.
		// NumberFormat.parse can still throw ParseException.
		if (LocaleFormatUtil.isValidNumber(serverDouble, locale)!= true){
			throw new NumberFormatException(serverDouble);
		}
		NumberFormat clientDoubleFormat = NumberFormat.getInstance(locale);
		// Parsing the Double
		Number clientDoubleNumber = clientDoubleFormat.parse(serverDouble);
		clientDouble = clientDoubleNumber.doubleValue();

		return clientDouble;
	}

	/**
	 * This method returns the given double as server representation of the double.
	 * @param clientDouble this is the clients value of threshold double
	 * @return server representation of double
	 */
	public static String convertToServerDoubleFormat (double clientDouble, Locale locale) throws ParseException
	{
		String serverDoubleFormatStr = "";
		// Formatting the Double
		NumberFormat serverDoubleFormat = NumberFormat.getInstance(locale);
		// By default NumberFormat.getInstance groups digits and keeps at most three fraction
		// digits. So 1234.5678 in an English locale becomes "1,234.568".
		serverDoubleFormatStr = serverDoubleFormat.format(clientDouble);

		return serverDoubleFormatStr;
	}

	/**
	 * This function will return the stored value for the Activity Description length
	 * @return the activity description storage length
	 */
	public static int getActivityDescriptionStorageLength(){
		return ACTIVITY_DECS_STORAGE_LENGTH;
	}

	/**
	 * This method returns true if the date is the min value on server side, false otherwise
	 * @return true if the date is the null date
	 */
	public boolean isNullDate(String testDate){
		// Only an exact match with NULL_DATE counts; surrounding spaces are not trimmed before
		// comparing.
		if (testDate != null &&
			testDate.trim().length() > 0 &&
			testDate.equals(NULL_DATE)){
			return true;
		}
		return false;
	}
}
