/*
 * Holds one condition of a workflow transition and renders it as server expression text. An
 * instance is either built field by field (alias, attribute or XPath expression, repeat index,
 * operator code, value and type) and written out by toString, or it carries a free-form string
 * that isFreeStyle detects. Localized labels for repeat positions, types and booleans live in
 * static fields that every constructor call reloads from DfWorkflowObject resources. toString,
 * setValue and toPredicateServerString translate between those labels and server keywords. Static
 * helpers split a condition string such as wf.amount >= 100 into alias, attribute name, operator
 * and right-hand side.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.fc.common.IDfValue;

import java.io.Serializable;
import java.text.ParseException;

/**
 * This class encapsulates a transition condition, either an attribute expression, an XPath expression or a
 * free-style string representation.
 */
public class DfTransitionConditionStatement implements Serializable, Cloneable {
    // these attributes are for attribute expressions ONLY
    String m_aliasName;
    String m_attrName;
    /**
     * -1 means no index. -2 to -5 select ANY, ALL, FIRST and LAST. Zero or more is an explicit
     * position, written as a number.
     */
    int m_repeatAttrIndex;
    /**
     * toString adds the repeat suffix only when this is true and the index is not -1.
     */
    boolean m_attrIsRepeating = false;
    /**
     * Operator code from 11 to 16. toString subtracts 11 to index DM_BOP_OPERATORS, so 13 prints
     * ">" and 16 prints ">=".
     */
    int m_oper;
    String m_value;
    /**
     * IDfValue type code. It decides whether toString quotes the value and whether setValue
     * normalizes booleans.
     */
    int m_attrType;
    String m_attrTypeName;
    /**
     * Free-form text. A non-blank value makes the statement free style, but toString never writes
     * it.
     */
    String m_strRep = "";

    /**
     * When true, toString writes m_xpathExp right after the alias in place of the attribute name
     * and repeat suffix.
     */
    boolean m_xpath = false;
    String m_schemaPath;
    String m_xpathExp;

    /**
     * Holds the localized label, not the server keyword. toPredicateServerString converts it to
     * AND or OR.
     */
    String m_predicate = DfTransitionConditionStatement.DF_WF_PREDICATE_AND;

    // predicates
    static public final String DF_WF_PREDICATE_AND = DfWorkflowObject
            .getResourceString("DF_WF_TRANSITION_PREDICATE_AND");
    /**
     * These two labels are resolved once when the class loads, unlike the label fields below,
     * which each constructor reloads.
     */
    static public final String DF_WF_PREDICATE_OR = DfWorkflowObject
            .getResourceString("DF_WF_TRANSITION_PREDICATE_OR");

    // constants defining repeating forms for dm_expression.repeat_attr_value
    static final int DM_EXPR_REPEAT_INDEX_NONE = -1;
    static final int DM_EXPR_REPEAT_INDEX_ANY = -2;
    static final int DM_EXPR_REPEAT_INDEX_ALL = -3;
    static final int DM_EXPR_REPEAT_INDEX_FIRST = -4;
    static final int DM_EXPR_REPEAT_INDEX_LAST = -5;
    /**
     * Adding 5 turns the negative codes into positions in DM_EXPR_REPEAT_INDEX_STRINGS: -5 gives 0
     * (LAST), -4 gives 1 (FIRST), -3 gives 2 (ALL) and -2 gives 3 (ANY).
     */
    static final int DM_EXPR_REPEAT_INDEX_ADDER = 5;

    // static string arrays need to be retrieved from the resource string
    static String DF_WF_EXPR_STRING_ALL = null;

    static String DF_WF_EXPR_STRING_ANY = null;

    static String DF_WF_EXPR_STRING_FIRST = null;

    static String DF_WF_EXPR_STRING_LAST = null;

    static String DF_WF_ATTR_BOOLEAN = null;

    static String DF_WF_ATTR_DOUBLE = null;

    static String DF_WF_ATTR_ID = null;

    static String DF_WF_ATTR_INTEGER = null;

    static String DF_WF_ATTR_STRING = null;

    static String DF_WF_ATTR_TIME = null;

    static String DF_WF_ATTR_UNKNOWN = null;

    static String[] DM_EXPR_REPEAT_INDEX_STRINGS = null;

    // constants defining basic operator values for dm_variable
    // repeat_pattern_op
    static final int DM_BOP_EQUAL = 11;
    static final int DM_BOP_NOT_EQUAL = 12;
    static final int DM_BOP_GREATER_THAN = 13;
    static final int DM_BOP_LESS_THAN = 14;
    static final int DM_BOP_LESS_EQUAL = 15;
    static final int DM_BOP_GREATER_EQUAL = 16;

    static final int DM_BOP_ADDER = -11;
    /**
     * Subtracted from m_oper to get the index into DM_BOP_OPERATORS, so DM_BOP_EQUAL 11 maps to 0,
     * which is "=".
     */
    static final int DM_OPSTR_OPINT_ADDER = 11;

    // special label for false value
    static String DF_WF_FALSE = null;

    // Use 0 for DM_FALSE
    // special label for true value
    static String DF_WF_TRUE = null;

    // Use 1 for DM_TRUE
    static String[] DM_BOOL_STRINGS = null;

    // Attribute expression constants
    // The operator names
    static final String DM_BOP_OPERATORS[] = { "=", "<>", ">", "<", "<=", ">=" };

    // order most longest to shortest so we get longer hits firt
    static String[] OPERATORS = { ">=", "<=", "<>", ">", "<", "=" };

    // default Attribute names
    static String[] DM_ATTR_NAMES = null;

    // XPATH attribute names
    static String[] DM_XPATH_ATTR_NAMES = null;

    // Constructors follow

    public DfTransitionConditionStatement() {
        m_aliasName = ""; // NON-NLS-1$
        m_attrName = ""; // NON-NLS-1$
        m_strRep = ""; // NON-NLS-1$
        // -1 is DM_EXPR_REPEAT_INDEX_NONE, so no repeat suffix is written.
        m_repeatAttrIndex = -1;
        m_oper = DM_BOP_EQUAL;
        m_value = "";// NON-NLS-1$
        m_attrType = IDfValue.DF_STRING;
        m_attrTypeName = ""; // NON-NLS-1$
        // The label fields are static, so each new instance reloads them for the whole class.
        initRepeatingStrings();
    }

    public DfTransitionConditionStatement(String str) {
        this();
        // A non-blank string makes isFreeStyle true, while the structured fields keep their
        // defaults.
        m_strRep = str;
    }

    public String getStringReprestation() {
        return m_strRep;
    }

    protected void initRepeatingStrings() {
        DF_WF_EXPR_STRING_ALL = DfWorkflowObject.getResourceString("DF_WF_EXPR_STRING_ALL");

        DF_WF_EXPR_STRING_ANY = DfWorkflowObject.getResourceString("DF_WF_EXPR_STRING_ANY");

        DF_WF_EXPR_STRING_FIRST = DfWorkflowObject.getResourceString("DF_WF_EXPR_STRING_FIRST");

        DF_WF_EXPR_STRING_LAST = DfWorkflowObject.getResourceString("DF_WF_EXPR_STRING_LAST");

        DF_WF_ATTR_BOOLEAN = DfWorkflowObject.getResourceString("DF_WF_ATTR_BOOLEAN");

        DF_WF_ATTR_DOUBLE = DfWorkflowObject.getResourceString("DF_WF_ATTR_DOUBLE");

        DF_WF_ATTR_ID = DfWorkflowObject.getResourceString("DF_WF_ATTR_ID");

        DF_WF_ATTR_INTEGER = DfWorkflowObject.getResourceString("DF_WF_ATTR_INTEGER");

        DF_WF_ATTR_STRING = DfWorkflowObject.getResourceString("DF_WF_ATTR_STRING");

        DF_WF_ATTR_TIME = DfWorkflowObject.getResourceString("DF_WF_ATTR_TIME");

        DF_WF_ATTR_UNKNOWN = DfWorkflowObject.getResourceString("DF_WF_ATTR_UNKNOWN");

        DF_WF_FALSE = DfWorkflowObject.getResourceString("DF_WF_FALSE");

        DF_WF_TRUE = DfWorkflowObject.getResourceString("DF_WF_TRUE");

        // do this last
        DM_EXPR_REPEAT_INDEX_STRINGS = new String[] { DF_WF_EXPR_STRING_LAST, // 0
                DF_WF_EXPR_STRING_FIRST, // 1
                DF_WF_EXPR_STRING_ALL, // 2
                DF_WF_EXPR_STRING_ANY // 3
        };

        // Each array copies the label references current at this point, which is why the arrays
        // are built only after every label is loaded.
        DM_ATTR_NAMES = new String[] { DF_WF_ATTR_BOOLEAN, // 0
                DF_WF_ATTR_INTEGER, // 1
                DF_WF_ATTR_STRING, // 2
                DF_WF_ATTR_ID, // 3
                DF_WF_ATTR_TIME, // 4
                DF_WF_ATTR_DOUBLE, // 5
                DF_WF_ATTR_UNKNOWN // 6
        };

        DM_BOOL_STRINGS = new String[] { DF_WF_FALSE, // 0
                DF_WF_TRUE // 1
        };

        DM_XPATH_ATTR_NAMES = new String[] { DF_WF_ATTR_BOOLEAN, // 0
                DF_WF_ATTR_INTEGER, // 1
                DF_WF_ATTR_STRING, // 2
                DF_WF_ATTR_ID, // 3
                DF_WF_ATTR_TIME, // 4
                DF_WF_ATTR_DOUBLE, // 5
                DF_WF_ATTR_UNKNOWN // 6
        };

    }

    /**
     * Shallow copy through Object.clone. All fields are primitives or strings, so reassigning a
     * field on the copy leaves the source unchanged. The class implements Cloneable, so the catch
     * is not expected to run; if it did, the same instance would be returned.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }

    /**
     * Builds alias.attribute, an optional repeat suffix, the operator and the value, each
     * separated by a space. For example, alias wf, attribute amount, index -5 with the repeating
     * flag, code 16, integer type and value "1,000" give wf.amount(LAST) >= 1000.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        // Without an alias the result is empty, even for a free-style statement.
        if ((m_aliasName == null) || (m_aliasName.length() == 0)) {
            return ""; // NON-NLS-1$
        }
        else {
            buf.append(m_aliasName + "."); // NON-NLS-1$
            if (!m_xpath) {
                // An alias with no attribute yields only "wf." with no operator or value.
                if ((m_attrName == null) || (m_attrName.length() == 0)) {
                    return buf.toString();
                }
                else {
                    buf.append(m_attrName);
                }
                if ((m_repeatAttrIndex != -1) && (m_attrIsRepeating)) {
                    // For -4, -4 + 5 = 1 selects the FIRST label, which getServerRepeatingString
                    // turns back into FIRST, giving wf.amount(FIRST).
                    if (m_repeatAttrIndex < 0) {
                        buf.append("("
                                + getServerRepeatingString(DM_EXPR_REPEAT_INDEX_STRINGS[m_repeatAttrIndex
                                        + DM_EXPR_REPEAT_INDEX_ADDER]) + ")"); // NON-NLS-1$ // ::$NON-NLS-1$
                    }
                    else {
                        // A position of zero or more is written as is, for example wf.amount(2).
                        buf.append("(" + m_repeatAttrIndex + ")"); // NON-NLS-1$ // ::$NON-NLS-1$
                    }
                }
            }
            else {
                buf.append(m_xpathExp.trim());
            }
            buf.append(" ");

            // m_oper must be 11 to 16 here, or the array index falls outside the six operators.
            buf.append(DM_BOP_OPERATORS[m_oper - DM_OPSTR_OPINT_ADDER]);
            buf.append(" "); // NON-NLS-1$

            if (m_value != null) {
                // Integer and double values skip the quotes and go through locale number parsing.
                if ((m_attrType == IDfValue.DF_STRING) || (m_attrType == IDfValue.DF_ID)
                        || (m_attrType == IDfValue.DF_TIME) || (m_attrType == IDfValue.DF_BOOLEAN)
                        || (m_attrType == IDfValue.DF_UNDEFINED)) {
                    // strings, times, ids, undefineds are quoted
                    buf.append("\"");
                    buf.append(m_value);
                    buf.append("\"");
                }
                else {
                    // try and format number according to the specified locale
                    try {
                        // Numbers are parsed with the locale format and printed with
                        // Number.toString. In an en_US locale "1,000" becomes 1000. Parsing stops
                        // at the first character it cannot use, and if nothing parses the value is
                        // written as entered.
                        buf.append(LocaleFormatUtil.getNumberFormat().parse(m_value).toString());
                    }
                    catch (ParseException ex) {
                        ex.printStackTrace();
                        buf.append(m_value);
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Maps a localized repeat label back to its server keyword. Text matching no label is returned
     * unchanged, including null.
     */
    private String getServerRepeatingString(String guiString) {
        if (DF_WF_EXPR_STRING_LAST.equals(guiString)) {
            return "LAST"; // NON-NLS-1$
        }
        else if (DF_WF_EXPR_STRING_ANY.equals(guiString)) {
            return "ANY"; // NON-NLS-1$
        }
        else if (DF_WF_EXPR_STRING_FIRST.equals(guiString)) {
            return "FIRST"; // NON-NLS-1$
        }
        else if (DF_WF_EXPR_STRING_ALL.equals(guiString)) {
            return "ALL"; // NON-NLS-1$
        }
        return guiString;
    }

    public String getAliasName() {
        return m_aliasName;
    }

    public void setAliasName(String aliasName) {
        m_aliasName = aliasName;
    }

    public String getAttrName() {
        return m_attrName;
    }

    public void setAttrName(String attrName) {
        m_attrName = attrName;
    }

    public int getRepeatAttrIndex() {
        return m_repeatAttrIndex;
    }

    public void setRepeatAttrIndex(int repeatAttrIndex) {
        m_repeatAttrIndex = repeatAttrIndex;
        // Any value other than -1 raises the repeating flag. Setting -1 later leaves the flag as
        // it was.
        if (m_repeatAttrIndex != -1) {
            setAttrIsRepeating(true);
        }
    }

    public int getOper() {
        return m_oper;
    }

    public void setOper(int oper) {
        m_oper = oper;
    }

    public String getValue() {
        return m_value;
    }

    public void setValue(String value) {
        // Normalization depends on the current type, so set the type or type name before the
        // value.
        String correctedValue = correctedBoolValue(value);
        if (correctedValue != null) {
            m_value = correctedValue;
        }
        else {
            m_value = value;
        }
    }

    String correctedBoolValue(String value) {
        // Either the numeric type or the localized type name can mark a boolean. The type name
        // must be non-null here, and the value must be non-null for booleans. "t" or "T" becomes
        // the true label and "f" or "F" the false label. Anything else returns null, so setValue
        // keeps the value as given.
        if ((getAttrType() == IDfValue.DF_BOOLEAN) || (getAttrTypeName().equals(DF_WF_ATTR_BOOLEAN))) {
            if (value.equalsIgnoreCase("T") || (value.equalsIgnoreCase(DF_WF_TRUE))) {
                return DF_WF_TRUE;
            }
            else if (value.equalsIgnoreCase("F") || (value.equalsIgnoreCase(DF_WF_FALSE))) { // NON-NLS-1$ // ::$NON-NLS-1$
                return DF_WF_FALSE;
            }
        }
        return null;
    }

    public int getAttrType() {
        return m_attrType;
    }

    public void setAttrType(int attrType) {
        m_attrType = attrType;
    }

    public String getAttrTypeName() {
        return m_attrTypeName;
    }

    public void setAttrTypeName(String attrTypeName) {
        try {
            // Derives the numeric type from the schema type name. If that throws, the previous
            // type code stays, but the name is still stored.
            setAttrType(SchemaUtils.getBasicType(attrTypeName));
        }
        catch (Throwable e) {
            // do nothing
        }
        m_attrTypeName = attrTypeName;
    }

    public boolean isAttrIsRepeating() {
        return m_attrIsRepeating;
    }

    public void setAttrIsRepeating(boolean attrIsRepeating) {
        m_attrIsRepeating = attrIsRepeating;
    }

    public boolean isXpath() {
        return m_xpath;
    }

    public void setXpath(boolean xpath) {
        m_xpath = xpath;
    }

    public String getSchemaPath() {
        return m_schemaPath;
    }

    public void setSchemaPath(String schemaPath) {
        m_schemaPath = schemaPath;
    }

    public String getXpathExp() {
        return m_xpathExp;
    }

    public void setXpathExp(String xpathExp) {
        m_xpathExp = xpathExp;
    }

    public String getPredicate() {
        return m_predicate;
    }

    public void setPredicate(String predicate) {
        m_predicate = predicate;
    }

    // string converter
    public String toPredicateServerString(String predicate) {
        // predicate must not be null. Text that is neither localized label passes through
        // unchanged.
        if (predicate.equals(DF_WF_PREDICATE_AND)) {
            return "AND"; // NON-NLS-1$
        }
        else if (predicate.equals(DF_WF_PREDICATE_OR)) { // NON-NLS-1$
            return "OR"; // NON-NLS-1$
        }
        return predicate;
    }

    // static methods to help with parsing
    static public String getAliasNameFromCondition(String trimmedValue) {
        // "wf.amount >= 100" gives "wf". With no dot the result is null.
        trimmedValue = trimmedValue.trim();
        int firstDotIndex = trimmedValue.indexOf("."); // NON-NLS-1$

        if (firstDotIndex != -1) {
            return trimmedValue.substring(0, firstDotIndex);
        }
        else {
            return null;
        }
    }

    static public int getOperatorIndex(String trimmedValue) {
        int operatorIndex = -1;
        // Operators are tried in array order, not by position, so the first listed operator found
        // anywhere in the text wins.
        for (int i = 0; i < OPERATORS.length; i++) {
            operatorIndex = trimmedValue.indexOf(OPERATORS[i]);
            if (operatorIndex > -1) {
                break;
            }
        }
        return operatorIndex;
    }

    static public String getAttrNameFromCondition(String trimmedValue) throws Exception {
        try {
            trimmedValue = trimmedValue.trim();
            int firstDotIndex = trimmedValue.indexOf("."); // NON-NLS-1$
            int firstParenIndex = trimmedValue.indexOf("("); // NON-NLS-1$
            if (firstParenIndex == -1) {
                // With no "(" the attribute name ends at the operator instead.
                firstParenIndex = getOperatorIndex(trimmedValue);
            }

            if ((firstDotIndex == -1) || (firstParenIndex == -1)) {
                return null;
            }
            // "wf.amount(LAST) = 5" gives "amount", and "wf.amount >= 100" gives the range 3 to
            // 10, trimmed to "amount".
            return trimmedValue.substring(firstDotIndex + 1, firstParenIndex).trim();
        }
        catch (Exception e) {
            // Any runtime failure, such as a "(" or operator before the first dot making the range
            // invalid, is logged and rethrown wrapped with the input text.
            System.err.println("DTSC:getAttrNameFromCondition: Could not parse: " + trimmedValue); // NON-NLS-1$
            throw new Exception("can not parse: " + trimmedValue, e);
        }
    }

    // scans for any of the OPERATORS
    static private int getOperatorLength(String trimmedValue) {
        int operatorIndex = -1;
        for (int i = 0; i < OPERATORS.length; i++) {
            String thisOperator = OPERATORS[i];
            operatorIndex = trimmedValue.indexOf(thisOperator);
            if (operatorIndex > -1) {
                return thisOperator.length();
            }
        }
        // Reached only when no operator is present, and then returns -1.
        return operatorIndex;
    }

    /*
     * Return the value being compared in condition
     */
    static public String getValueFromCondition(String trimmedValue) {
        // assumes that there is only one operation!
        int operatorIndex = getOperatorIndex(trimmedValue);
        if (operatorIndex != -1) {
            // "wf.amount >= 100" has ">=" at 10 with length 2, so the text from 12 on, trimmed,
            // gives "100".
            return trimmedValue.substring(operatorIndex + getOperatorLength(trimmedValue)).trim();
        }
        else {
            return null;
        }
    }

    static public String getOperatorWithRHSFromCondition(String trimmedValue) {
        trimmedValue = trimmedValue.trim();
        try {
            String attrName = getAttrNameFromCondition(trimmedValue);
            String searchStr = "." + attrName; // NON-NLS-1$
            int index = trimmedValue.indexOf(searchStr);
            if (index == -1) {
                return null;
            }
            else {
                // "wf.amount >= 100" gives ">= 100", and "wf.amount(LAST) = 5" gives "(LAST) = 5".
                // A parse failure returns null instead of throwing.
                return trimmedValue.substring(index + searchStr.length()).trim();
            }
        }
        catch (Exception e) {
            System.err.println("DTCS:getOperatorWithRHSFromCondition: Parse error: " + trimmedValue); // NON-NLS-1$
            return null;
        }
    }

    public boolean isFreeStyle() {
        // Whitespace-only text counts as absent.
        if ((m_strRep == null) || (m_strRep.trim().length() == 0)) {
            return false;
        }
        return true;
    }

    public void setStringRepresentation(String string) {
        m_strRep = string;
    }
}
