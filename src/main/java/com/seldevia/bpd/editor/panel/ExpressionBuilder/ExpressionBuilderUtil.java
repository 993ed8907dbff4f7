/*
 * Converts process-data expressions between the stored path form, the dotted form the Process
 * Builder shows, the SDT attribute form and the storage attribute form, and adds, reads or strips
 * their "$...$" or "{...}" markers and repeating-attribute indexes. Every member is static and
 * stateless, so the helpers can be called in any order. constructPBViewableString turns a stored
 * path such as "/Process Data/Variables/var1/Sdt/attr" into "var1.attr" plus an optional index.
 * convertSDTAttrToSDTStorageMapping and convertSDTStorageMappingToSDTAttr map between the SDT form
 * and the storage form through the process metadata. The remaining parsers split
 * "alias.attr[index]" or "attr=value" text.
 */
package com.seldevia.bpd.editor.panel.ExpressionBuilder;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.ProcessVariableNotFoundException;
import com.seldevia.bpm.sdt.DfStructuredDataType;
import com.seldevia.bpm.utils.TransitionConditionUtil;
import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.StringTokenizer;

/**
 * This class contains some util funtions used by Expression Builder Classes.
 */
public class ExpressionBuilderUtil
{

    /**
     * Start and end markers are the same "$" character, so a process-data expression is recognised
     * only by both ends of the trimmed text.
     */
    public static final String EXPR_START_CHAR = "$";
    public static final String EXPR_END_CHAR = "$";

    /**
     * Index 1 must stay the variables prefix, because constructPBViewableString tests prefixStr[1]
     * to decide whether the SDT name has to be removed.
     */
    private static String prefixStr[] = {
        "/Process Data/Packages", "/Process Data/Variables"
    };

    public static final String REPEATING_ATTR_END_MARKER = "]";
    public static final String REPEATING_ATTR_START_MARKER = "[";
    public static final String REPEATING_ATTR_PARAN_END_MARKER = ")";
    public static final String REPEATING_ATTR_PARAN_START_MARKER = "(";
    public static final String SINGLE_QUOTE = "'";
    public static final String TASK_NAME_MARKERS = "TASK_NAME_MARKERS";
    public static final String TASKNAME_START_CHAR = "{";
    public static final String TASKNAME_END_CHAR = "}";

    public ExpressionBuilderUtil()
    {
    }

    /**
     * Strips the first matching prefix and the slash after it, then turns the next slash into a
     * dot. For variables it also removes the SDT name, so "/Process Data/Variables/var1/Sdt/attr"
     * becomes "var1.Sdt/attr" and then "var1.attr", while "/Process Data/Packages/pkg/attr"
     * becomes "pkg.attr". An index suffix is appended unless ePBImpl is set or fromIndex is -1 or
     * below -5.
     */
    public static String constructPBViewableString(String storedPath, int fromIndex, boolean ePBImpl)
    {
        if (storedPath == null || storedPath.trim().length() == 0)
        {
            return storedPath;
        }

        for (int i = 0; i < prefixStr.length; i++)
        {
            String string1 = prefixStr[i];
            if (!storedPath.startsWith(string1))
            {
                continue;
            }
            int isVariable = 0;
            if (storedPath.startsWith(prefixStr[1]))
            {
                isVariable = 1;
            }
            // A path equal to the bare prefix is too short to strip and is returned as it is.
            if (string1.length() + 1 <= storedPath.length())
            {
                storedPath = storedPath.substring(string1.length() + 1);
                storedPath = storedPath.replaceFirst("/", ".");

                if (isVariable != 0 && storedPath.indexOf(".") > -1)
                {
                    storedPath = removeSDTName(storedPath);
                }
                break;
            }
        }

        if (ePBImpl || fromIndex == -1 || fromIndex < -5)
        {
            return storedPath;
        }
        else
        {
            storedPath = storedPath + constructEclosedIndexString(fromIndex);
            return storedPath;
        }
    }

    /**
     * Keeps the text up to and including the first dot and drops everything up to the first slash,
     * e.g. "var1.Sdt/attr" gives "var1." + "attr". If either the dot or the slash is missing, the
     * input is returned unchanged.
     */
    private static String removeSDTName(String expr)
    {
        if (expr == null || expr.trim().length() == 0)
        {
            return expr;
        }
        int idx1 = expr.indexOf(".");
        if (idx1 < 0)
        {
            return expr;
        }
        int idx2 = expr.indexOf("/");
        if (idx2 < 0)
        {
            return expr;
        }
        String first = expr.substring(0, idx1 + 1);
        String second = expr.substring(idx2 + 1);
        return first + second;
    }

    /**
     * Maps -4 to "[FIRST]" and -5 to "[LAST]", and writes any other allowed value as a number,
     * e.g. 3 gives "[3]". For -1 or anything below -5 it returns null, which is why the caller
     * filters those values out first.
     */
    private static String constructEclosedIndexString(int fromIndex)
    {
        if (fromIndex < -5 || fromIndex == -1)
        {
            return null;
        }
        if (fromIndex == -4)
        {
            return "[FIRST]";
        }
        if (fromIndex == -5)
        {
            return "[LAST]";
        }
        else
        {
            return "[" + fromIndex + "]";
        }
    }

    public static boolean isProcessDataStr(String s1)
    {
        if (s1 == null || s1.trim().length() == 0)
        {
            return false;
        }
        else
        {
            // A lone "$" passes this test, since it both starts and ends with the marker.
            return s1.trim().startsWith(EXPR_START_CHAR) && s1.trim().endsWith(EXPR_END_CHAR);
        }
    }

    public static boolean isTaskNameStr(String s1)
    {
        if (s1 == null || s1.trim().length() == 0)
        {
            return false;
        }
        else
        {
            return s1.trim().startsWith(TASKNAME_START_CHAR) && s1.trim().endsWith(TASKNAME_END_CHAR);
        }
    }

    public static String decorateWithMarkers(String s1)
    {
        return EXPR_START_CHAR + s1 + EXPR_END_CHAR;
    }

    public static String decorateWithMarkers(String s1, String s2)
    {
        // Only the exact TASK_NAME_MARKERS key selects braces, and any other key falls back to "$"
        // markers. s2 must not be null.
        if (s2.equals(TASK_NAME_MARKERS))
        {
            return TASKNAME_START_CHAR + s1 + TASKNAME_END_CHAR;
        }
        else
        {
            return EXPR_START_CHAR + s1 + EXPR_END_CHAR;
        }
    }

    /**
     * Removes one "$" from each end of a trimmed process-data string, e.g. "  $a.b$ " gives "a.b".
     * A lone "$" gives an empty string. Text that is not wrapped in "$" is returned untrimmed.
     */
    public static String stripMarkers(String s1)
    {
        if (s1 == null || s1.trim().length() == 0)
        {
            return s1;
        }
        if (!isProcessDataStr(s1))
        {
            return s1;
        }
        s1 = s1.trim();
        int idx = s1.indexOf(EXPR_START_CHAR);
        if (idx < 0)
        {
            return s1;
        }
        else
        {
            s1 = s1.length() < 2 ? "" : s1.substring(idx + 1, s1.length() - 1);
            return s1;
        }
    }

    /**
     * Cuts from just after the first occurrence of s2 up to, but not including, the last
     * character, e.g. "{Task}" with "{" gives "Task". The end marker is not checked, so the last
     * character is dropped whatever it is.
     */
    public static String stripMarkers(String s1, String s2)
    {
        if (s1 == null || s1.trim().length() == 0)
        {
            return s1;
        }
        s1 = s1.trim();
        int idx = s1.indexOf(s2);
        if (idx < 0)
        {
            return s1;
        }
        else
        {
            s1 = s1.substring(idx + 1, s1.length() - 1);
            return s1;
        }
    }

    public static String convertSDTAttrsToStorageAttrs(IDfProcessEx process, String expressionStr,
        boolean isCommaSepOfRepeatingIndex) throws DfException
    {
        return convertSDTAttrToSDTStorageMapping(process, expressionStr, isCommaSepOfRepeatingIndex);
    }

    /**
     * Returns the text before the first dot, or the whole trimmed text if it has none. The
     * argument must not be null, because it is trimmed before any check.
     */
    public static String getAliasNameFromExpression(String expressionStr)
    {
        expressionStr = expressionStr.trim();
        int idx = expressionStr.indexOf(".");
        if (idx != -1)
        {
            return expressionStr.substring(0, idx);
        }
        return expressionStr;
    }

    /**
     * Returns what follows the first dot, e.g. "var1.addr" gives "addr". An index is appended, in
     * parentheses or brackets, only when isCommaSepOfRepeatingIndex is set and an index is given.
     */
    private static String getAttrNamefromExpression(String expressionStr, String indexTokenValue,
        boolean isCommaSepOfRepeatingIndex, boolean isCommaSep)
    {
        if (expressionStr == null || expressionStr.trim().length() == 0)
        {
            return expressionStr;
        }
        int idx = expressionStr.indexOf(".");
        if (idx < 0)
        {
            return expressionStr;
        }
        else
        {
            return expressionStr.substring(idx + 1)
                + (isCommaSepOfRepeatingIndex && indexTokenValue != null
                    ? (isCommaSep ? "(" : "[") + indexTokenValue + (isCommaSep ? ")" : "]")
                    : "");
        }
    }

    public static String getAttrNamefromFromStorage(String storageAttrStr)
    {
        if (storageAttrStr == null || storageAttrStr.trim().length() == 0)
        {
            return storageAttrStr;
        }
        int idx = storageAttrStr.indexOf(".");
        if (idx < 0)
        {
            return storageAttrStr;
        }
        else
        {
            return storageAttrStr.substring(idx + 1);
        }
    }

    /**
     * Compares names exactly, including case. Every list element must be a ProcessVariableModel or
     * the cast fails.
     */
    public static boolean isAliasNameProcessVariable(List variableModelList, String aliasName)
    {
        if (variableModelList == null || variableModelList.isEmpty())
        {
            return false;
        }

        for (int i = 0; i < variableModelList.size(); i++)
        {
            ProcessVariableModel pvModel = (ProcessVariableModel) variableModelList.get(i);
            if (pvModel.getName().equals(aliasName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the last opening and last closing marker, "(" and ")" when isCommaSep is set and "["
     * and "]" otherwise. The text between them must be one of the EditorUtil ALL, FIRST or LAST
     * labels, in any case, or an integer.
     */
    private static boolean hasExpressionRepeatingIndex(String expressionStr, boolean isCommaSep)
    {
        if (expressionStr == null || expressionStr.trim().length() == 0)
        {
            return false;
        }

        int idx1 = expressionStr.lastIndexOf(isCommaSep ? REPEATING_ATTR_PARAN_START_MARKER
            : REPEATING_ATTR_START_MARKER);
        if (idx1 < 0)
        {
            return false;
        }
        else
        {
            int idx2 = expressionStr.lastIndexOf(isCommaSep ? REPEATING_ATTR_PARAN_END_MARKER
                : REPEATING_ATTR_END_MARKER);
            if (idx2 < 0)
            {
                return false;
            }

            String tokenVal = expressionStr.substring(idx1 + 1, idx2);

            if (tokenVal.equalsIgnoreCase(EditorUtil.ALL_LABEL) || tokenVal.equalsIgnoreCase(EditorUtil.FIRST_LABEL)
                || tokenVal.equalsIgnoreCase(EditorUtil.LAST_LABEL))
            {
                return true;
            }

            try
            {
                // If it is not a number then the index is not correct.
                Integer.parseInt(tokenVal);
            }
            catch (Exception excep)
            {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns the index in a normalised form: "[first]" gives "FIRST", and "[007]" gives "7" after
     * parsing as an integer. It returns null when there is no valid index.
     */
    public static String getIndexForRepeatingAttrFromExpression(String expressionStr, boolean isCommaSep)
    {
        if (!hasExpressionRepeatingIndex(expressionStr, isCommaSep))
        {
            return null;
        }

        int idx1 = expressionStr.lastIndexOf(isCommaSep ? REPEATING_ATTR_PARAN_START_MARKER
            : REPEATING_ATTR_START_MARKER);
        if (idx1 < 0)
        {
            return null;
        }
        else
        {
            int idx2 = expressionStr.lastIndexOf(isCommaSep ? REPEATING_ATTR_PARAN_END_MARKER
                : REPEATING_ATTR_END_MARKER);
            if (idx2 < 0)
            {
                return null;
            }

            String indexVal = expressionStr.substring(idx1 + 1, idx2);
            String indexInStrFormat = "FIRST";
            if (indexVal.equalsIgnoreCase(indexInStrFormat))
            {
                return indexInStrFormat;
            }

            indexInStrFormat = "LAST";
            if (indexVal.equalsIgnoreCase(indexInStrFormat))
            {
                return indexInStrFormat;
            }

            indexInStrFormat = "ALL";
            if (indexVal.equalsIgnoreCase(indexInStrFormat))
            {
                return indexInStrFormat;
            }

            try
            {
                int index = Integer.parseInt(indexVal);
                return index + "";
            }
            catch (Exception excep)
            {
                return null;
            }
        }
    }

    /**
     * Example: "var1.addr.street[2]" gives the alias "var1" and the index "2". The attribute part
     * "addr.street[2]" keeps its bracket, because the index is passed with the append flag false,
     * so stripIndex then reduces it to "addr.street". The storage token looked up for that
     * attribute gets "[2]" appended again.
     */
    public static String convertSDTAttrToSDTStorageMapping(IDfProcessEx process, String expressionStr,
        boolean isCommaSepOfRepeatingIndex)
    {
        // The expression here is in dot seperated format like variableName.sdtAttrName.
        String aliasName = getAliasNameFromExpression(expressionStr);
        String indexTokenVal = null;
        if (hasExpressionRepeatingIndex(expressionStr, isCommaSepOfRepeatingIndex))
        {
            indexTokenVal = getIndexForRepeatingAttrFromExpression(expressionStr, isCommaSepOfRepeatingIndex);
        }
        String attrNameSDT = getAttrNamefromExpression(expressionStr, indexTokenVal, false, isCommaSepOfRepeatingIndex);

        if (indexTokenVal != null)
        {
            attrNameSDT = stripIndex(attrNameSDT, isCommaSepOfRepeatingIndex);
        }

        String attrNameStorage = null;
        try
        {
            attrNameStorage = TransitionConditionUtil.getConditionExpressionToken(process, aliasName, attrNameSDT);
        }
        catch (DfException dfExcep)
        {
            return expressionStr;
        }

        if (indexTokenVal != null)
        {
            return appendIndex(attrNameStorage, indexTokenVal, isCommaSepOfRepeatingIndex);
        }
        return attrNameStorage;
    }

    /**
     * Returns null rather than the bare attribute when the index is blank.
     */
    private static String appendIndex(String attrNameStorage, String indexTokenVal, boolean isCommaSep)
    {
        if (indexTokenVal == null || indexTokenVal.trim().length() == 0)
        {
            return null;
        }
        return attrNameStorage + (isCommaSep ? "(" : "[") + indexTokenVal + (isCommaSep ? ")" : "]");
    }

    /**
     * Cuts at the last opening marker, e.g. "addr.street[2]" gives "addr.street". It returns null
     * when either marker is missing, not the input.
     */
    private static String stripIndex(String attrName, boolean isCommaSep)
    {
        if (attrName == null || attrName.trim().length() == 0)
        {
            return null;
        }
        int idx = attrName.lastIndexOf(isCommaSep ? "(" : "[");
        if (idx < 0)
        {
            return null;
        }
        int idx2 = attrName.lastIndexOf(isCommaSep ? ")" : "]");
        if (idx2 < 0)
        {
            return null;
        }
        return attrName.substring(0, idx);
    }

    /**
     * Reverses the storage mapping. "alias.storageAttr" becomes "alias.SDTName/sdtAttr", the same
     * shape that removeSDTName later collapses to "alias.sdtAttr". An unknown variable, missing
     * metadata or a primitive variable returns the input unchanged. Any other DfException from the
     * metadata lookup is passed to the caller.
     */
    public static String convertSDTStorageMappingToSDTAttr(IDfProcessEx process, String storageExpr)
        throws DfException
    {
        // The expression here is in dot separated format like variableName.sdtAttrName.
        String aliasName = getAliasNameFromExpression(storageExpr);
        String storageAttrName = getAttrNamefromFromStorage(storageExpr);
        IDfProcessVariableMetaData metadata;
        try
        {
            metadata = process.getVariableMetaData(aliasName);
        }
        catch (DfException dfException)
        {
            if (dfException instanceof ProcessVariableNotFoundException)
            {
                return storageExpr;
            }
            else
            {
                throw dfException;
            }
        }
        if (metadata == null)
        {
            return storageExpr;
        }
        else if (metadata.isPrimitiveType())
        {
            return storageExpr;
        }

        DfStructuredDataType structType = (DfStructuredDataType) metadata.getStructuredDataType();

        String attributeNameSDT = structType.getStorageTypeDescription().getSdtAttrName(storageAttrName);

        String sdtName = structType.getName();
        // variable_Name.SDTName/attribute Name
        return aliasName + "." + sdtName + "/" + attributeNameSDT;
    }

    /**
     * Returns "=" for any non-blank input and null otherwise. getValue and getAttribute use the
     * result as their tokenizer delimiter.
     */
    public static String getOperator(String expr)
    {
        if (expr == null || expr.trim().length() <= 0)
        {
            return null;
        }

        expr = stripMarkers(expr);

        return "=";
    }

    /**
     * Example: "$a.b=5$" is stripped to "a.b=5" and split on "=" into "a.b" and "5", and the
     * second token is returned. A value that itself contains "=" yields three tokens and therefore
     * null. StringTokenizer merges adjacent delimiters, so "a==5" still splits into two tokens.
     */
    public static String getValue(String expr)
    {
        if (expr == null || expr.trim().length() <= 0)
        {
            return null;
        }
        expr = stripMarkers(expr);

        String operator = getOperator(expr);
        StringTokenizer stringtokenizer = new StringTokenizer(expr, operator);
        if (stringtokenizer.countTokens() != 2)
            return null;

        stringtokenizer.nextToken();
        return stringtokenizer.nextToken();
    }

    /**
     * Uses the same split as getValue but returns the first token, so "$a.b=5$" gives "a.b".
     */
    public static String getAttribute(String expr)
    {
        if (expr == null || expr.trim().length() <= 0)
        {
            return null;
        }
        expr = stripMarkers(expr);
        String operator = getOperator(expr);
        StringTokenizer stringtokenizer = new StringTokenizer(expr, operator);
        if (stringtokenizer.countTokens() != 2)
            return null;

        return stringtokenizer.nextToken();
    }

    /**
     * attribute name without index(Package Name exclusive)
     * 
     * @return attribute name without index
     */
    public static String getAttrNameWithoutIndex(String auto_string)
    {
        if (auto_string == null || auto_string.trim().length() == 0)
        {
            return auto_string;
        }
        // With no dot the result is an empty string, not the input. "pkg.attr[2]" gives "attr",
        // and "pkg.attr" gives "attr".
        int startIndex = auto_string.indexOf(".");
        if (startIndex < 0)
        {
            return "";
        }
        int endIndex = auto_string.lastIndexOf("[");
        if (endIndex < 0)
        {
            return auto_string.substring(startIndex + 1, auto_string.length());
        }
        return auto_string.substring(startIndex + 1, endIndex);
    }
    
    /**
     * attribute expression with its last bracketed index removed
     * 
     * @return attribute expression without index
     */
    public static String getAttrNameFromVariableAttrExpr(String auto_string)
    {
    	if(auto_string == null || auto_string.equals(""))
    	{
    		return null;
    	}
    	// Example: "var.list[3].name" keeps "var.list" before the last "[" and ".name" after the
    	// last "]", giving "var.list.name". Without a "]" after position 0, the input is returned
    	// unchanged.
    	StringBuilder sb = new StringBuilder();
    	int startIndex = auto_string.lastIndexOf("[");
    	if(startIndex > 0)
    	{
    		sb.append(auto_string.substring(0, startIndex));
    	}
    	int endIndex = auto_string.lastIndexOf("]");
    	if (endIndex > 0)
    	{
    		sb.append(auto_string.substring(endIndex + 1, auto_string.length()));
    		return sb.toString();
    	}

		return auto_string;
    }
}
