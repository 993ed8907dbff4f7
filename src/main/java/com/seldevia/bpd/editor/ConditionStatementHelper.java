/*
 * Splits a condition of the form item.attribute(index) comparator value into its parts by locating
 * the first dot, the parentheses and a comparator. For "item.attr(2) >= \"5\"" the parts are item,
 * attr, 2, >= and 5. Most getters return null instead of throwing when a part can't be found.
 */
package com.seldevia.bpd.editor;

public class ConditionStatementHelper {
    public static final String BLANK_STRING = "";

    public static final String DOT = ".";
    public static final String OPEN_INDEX_BRACKET = "(";
    public static final String CLOSED_INDEX_BRACKET = ")";
    
    public static final String QUOTE = "\"";
    
    /**
     * Two-character comparators come before their one-character prefixes, so "a.b<=3" matches "<="
     * instead of "<".
     */
    private static final String[] COMPARATORS = {"<=", ">=", "<>", "=", "<", ">"};
    
    public static String getQueryOnItem(String leftHandStatement) {
        try {
            // With no dot, indexOf gives -1 and substring throws, so the catch returns null; a
            // null statement is handled the same way.
            return leftHandStatement.substring(0, leftHandStatement.indexOf(DOT)).trim();
        } catch (Exception e) {
            return null;
        }

    }

    public static String getAttributeName(String leftHandStatement) {
        try {
            int startingIndex = leftHandStatement.indexOf(DOT) + 1;
            int endingIndex = leftHandStatement.indexOf(OPEN_INDEX_BRACKET);

            // the index is not explicitely defined so use the location of the
            // comparator
            if (endingIndex == -1) {
                // For "item.attr >= 5" the attribute ends where ">=" starts, giving "attr" after
                // the trim.
                endingIndex = getComparatorIndex(leftHandStatement);
            }

            if ((startingIndex != -1) && (endingIndex != -1))
                return leftHandStatement.substring(startingIndex, endingIndex).trim();
            else
                return BLANK_STRING;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the position of the first comparator in COMPARATORS order that appears anywhere, not
     * the leftmost comparator in the statement.
     */
    private static int getComparatorIndex(String leftHandStatement) {
        int noComparatorExists = -1;
        for (String comparator : COMPARATORS) {
            int comparatorIndex = leftHandStatement.indexOf(comparator);
            if (comparatorIndex != noComparatorExists) {
                return comparatorIndex;
            }
        }

        return noComparatorExists;
    }

    public static String getIndex(String leftHandStatement) {
        try {
            int startingIndex = leftHandStatement.indexOf(OPEN_INDEX_BRACKET) + 1;
            int endingIndex = leftHandStatement.indexOf(CLOSED_INDEX_BRACKET);

            if ((startingIndex != -1) && (endingIndex != -1))
                return leftHandStatement.substring(startingIndex, endingIndex).trim();
            else
                return null;

        } catch (Exception e) {
            return null;
        }
    }

    public static String getComparator(String leftHandStatement) {
        for (String comparator : COMPARATORS) {
            if (leftHandStatement.indexOf(comparator) != -1) {
                return comparator;
            }
        }
        return null;
    }

    public static String getValue(String leftHandStatement) {
        String rightHandStatement = leftHandStatement.trim();
        int startingIndex = getComparatorIndex(rightHandStatement);
        
        if (startingIndex == -1) {
            return null;
        }
        // getComparator scans in the same order, so its length matches the comparator located
        // above.
        startingIndex += getComparator(rightHandStatement).length();
        int rightHandLength = rightHandStatement.length();
        // Nothing after the comparator, as in "a.b=", yields null.
        if (rightHandLength <= startingIndex) {
            return null;
        }

        String rightHandStatementValue = rightHandStatement.substring(startingIndex, rightHandLength).trim();
        // Surrounding double quotes are stripped, so "\"5\"" becomes 5; unquoted values are
        // returned trimmed.
        if(rightHandStatementValue.startsWith(QUOTE) && rightHandStatementValue.endsWith(QUOTE)) {
            rightHandStatementValue = rightHandStatementValue.substring(1, rightHandStatementValue.length() - 1);
        }
        return rightHandStatementValue;

    }

    /**
     * A non-numeric index throws NumberFormatException to the caller.
     */
    public static int getIntIndexFromStringIndex(String stringIndex) {
        try {
            return Integer.parseInt(stringIndex);
        } catch (NumberFormatException nfe) {
            throw nfe;
        }
    }

    /**
     * For "item.attr(2) >= 5" this gives "item.attr".
     */
    public static String getLHSWithoutIndex(String leftHandStatement) {
        return getQueryOnItem(leftHandStatement) + DOT + getAttributeName(leftHandStatement);
    }
}
