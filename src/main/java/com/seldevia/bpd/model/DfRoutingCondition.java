package com.seldevia.bpd.model;

import com.seldevia.bpd.editor.panel.ConditionThenPart;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * This class represents a routing condition.
 *
 */
public class DfRoutingCondition {
	
	/**
	 * This list is ordered, and getConditionStatement joins the statements in this order.
	 */
	private ArrayList<DfPerformerConditionStatement> m_conditionStatements;
	private ConditionThenPart thenPart;

	public DfRoutingCondition() {
		this.m_conditionStatements = new ArrayList<DfPerformerConditionStatement>();
		this.thenPart = new ConditionThenPart();
	}
	
	public void setThenPart(ConditionThenPart thenPart) {
		this.thenPart = thenPart;
	}
	
	public ConditionThenPart getThenPart() {
		return this.thenPart;
	}
	
	/**
	 * Adds a condition statement to the routing condition. 
	 * @param conditionStatement The condition statement, holding a predicate (AND, OR or empty) and the condition text
	 */
	public void addPerformerConditionStatement(DfPerformerConditionStatement conditionStatement) {
		m_conditionStatements.add(conditionStatement);
	}
	
	/**
	 * The live list is returned, so changes to it change this condition. setConditionStatement
	 * replaces the list, which leaves earlier references detached.
	 */
	public ArrayList<DfPerformerConditionStatement> getConditionStatements() {
		return this.m_conditionStatements;
	}
	
	/**
	 * Gets the condition statement. 
	 * @return the condition statements joined with their predicates into one string
	 */
	public String getConditionStatement() {
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<m_conditionStatements.size();i++) {
			DfPerformerConditionStatement performerConditionStatement = m_conditionStatements.get(i);
			// Example: ("", "a = 'x'") and ("OR", "b = 'y'") build " a = 'x' OR b = 'y' ", which
			// the trim turns into "a = 'x' OR b = 'y'".
			sb.append(performerConditionStatement.getPredicate() + " " + performerConditionStatement.getConditionStatement() + " " );
		}
		
		return sb.toString().trim();
	}
	
	/**
	 * Sets the condition statement by splitting it into its AND/OR parts.
	 * @param conditionStatement the condition statement to parse
	 */
	public void setConditionStatement(String conditionStatement) {
		m_conditionStatements = getConditionListFromStatement(conditionStatement);
	}
	
	private static DfPerformerConditionStatement getPerformerConditionStatementFromPartString(String partString) {
		String newPartString = partString.trim();
		String predicate = "";
		// Matching is case-sensitive and needs the trailing space, so "ANDx = 1" keeps an empty
		// predicate. Example: "OR b = 'y'" gives ("OR", "b = 'y'").
		if (newPartString.startsWith("AND ")) {
			predicate = "AND";	
			String conditionStatement = newPartString.substring(predicate.length(), newPartString.length());
			return new DfPerformerConditionStatement(predicate, conditionStatement.trim());
		}
		if (newPartString.startsWith("OR ")) {
			predicate = "OR";	
			String conditionStatement = newPartString.substring(predicate.length(), newPartString.length());
			return new DfPerformerConditionStatement(predicate, conditionStatement.trim());
		}
		
		return new DfPerformerConditionStatement("", newPartString.trim());
	}

	/**
	 * Determines whether the part passed in looks like a query including select as the first token
	 * and a from in it.
	 */
	public static boolean resemblesQuery(String queryString)
	{
		if(queryString == null || queryString.length() == 0)
		{
			return false;
		}

		// The check ignores case, and "from" may appear anywhere after the start. "SELECT name
		// FROM t" qualifies, while "select name" does not.
		String lowerCaseQueryString = queryString.toLowerCase();
		return lowerCaseQueryString.startsWith("select") && lowerCaseQueryString.indexOf("from") != -1;
	}

	/**
	 * Determines whether the part passed in looks like a string generated from the expression
	 * builder tool
	 */
	public static boolean resemblesExpressionBuilderString(String queryString)
	{
		if (queryString == null || queryString.length() == 0)
			return false;

		return ExpressionBuilderUtil.isProcessDataStr(queryString);
	}
	
	/**
	 * Replaces quoted string values with tokens.
	 * 
	 * @param expression The expression to tokenize
	 * @param tokenPrefix The token prefix, to be added to the token
	 * @param tokenMap The map containing token to value
	 * @return The tokenized expression
	 * @throws IOException 
	 */
	public static String replaceValuesWithToken(String expression, String tokenPrefix, Map tokenMap) throws IOException
	{
		StreamTokenizer tokens = new StreamTokenizer(new StringReader(expression));

		tokens.slashSlashComments(false);
		tokens.slashStarComments(false);
		// Clearing digits, '.' and '-' turns off number parsing, and clearing '/' turns off its
		// comment role. Re-adding these characters as word characters makes values like 1.5 or a/b
		// come back whole as words. Space becomes an ordinary character so spaces are kept in the
		// output, while tabs and line breaks are still skipped as whitespace.
		tokens.ordinaryChars('0', '9');
		tokens.ordinaryChar('.');
		tokens.ordinaryChar('-');
		tokens.ordinaryChar('_');
		tokens.ordinaryChar('/');
		tokens.ordinaryChar(' ');
		tokens.wordChars('0', '9');
		tokens.wordChars('.', '.');
		tokens.wordChars('-', '-');
		tokens.wordChars('_', '_');
		tokens.wordChars('/', '/');

		int cnt = 0;
		int token = -1;
		int lastToken = -1;

		/** The new expression string */
		StringBuilder sb = new StringBuilder();

		boolean done = false;
		while (!done)
		{
			String newToken = "";
			token = tokens.nextToken();
			switch (token)
			{
				case StreamTokenizer.TT_WORD:
					newToken += tokens.sval;
					break;

				case StreamTokenizer.TT_EOF:
					done = true;
					break;

				case StreamTokenizer.TT_EOL:
					done = true;
					break;

				case ' ':
					newToken += " ";
					break;

				case '=':
					newToken += "=";
					break;

				case '+':
					newToken += "+";
					break;

				case ')':
					newToken += ")";
					break;

				case '(':
					newToken += "(";
					break;

				case '*':
					newToken += "*";
					break;

				case '[':
					newToken += "[";
					break;

				case ']':
					newToken += "]";
					break;

				case '{':
					newToken += "{";
					break;

				case '}':
					newToken += "}";
					break;

				case '<':
					newToken += "<";
					break;

				case '>':
					newToken += ">";
					break;

				case '@':
					newToken += "@";
					break;

				case '"':
					// Each quoted value is stored under the prefix plus a counter starting at 0,
					// and its quote style is kept. Example: "a = 'x y'" with prefix "__VALUE__"
					// gives "a = '__VALUE__0'" and the map entry __VALUE__0 -> "x y".
					String newTokenKey = tokenPrefix + cnt++;
					tokenMap.put(newTokenKey, tokens.sval);
					newToken += "\"" + newTokenKey + "\"";
					break;

				case '\'':
					newTokenKey = tokenPrefix + cnt++;
					tokenMap.put(newTokenKey, tokens.sval);
					newToken += "'" + newTokenKey + "'";
					break;

				// Characters not listed above, such as ',' or '!', are left out of the result and
				// printed to the error stream.
				default:
					newToken += "";
					System.err.println((char)token);
					break;
			}

			sb.append(newToken);

			lastToken = token;
		}

		return sb.toString();
	}
	
	/**
	 * Returns The token string format is expected to look like the
	 * following: criteria-1 (AND|OR )criteria-2 (AND|OR )criteria n+ where each criteria should be
	 * made up of {testAttr} {operand} 'attrValue'
	 * 
	 * @param expression The expression to break into specific criteria
	 * @return a list of tokens each corresponding to a criteria within the original string   
	 */
	public static ArrayList<DfPerformerConditionStatement> getConditionListFromStatement(String expression)
	{
		ArrayList<DfPerformerConditionStatement> result = new ArrayList<DfPerformerConditionStatement>();
		//Replacing 'string value' with token id as their values might have the degiminator 'OR' or 'AND' which may be used in seperating the criteria from the entire expression 
		Hashtable<String, String> tokenMap = new Hashtable<String, String>();
		
		String part = "";

		// so strings that start such as
		// " OR part1 OR part2"
		if (expression.startsWith(" OR"))
		{
			expression = expression.substring(4);
		}

		String newExpression = null;
		try {
			// Quoted values are hidden first so that an AND or OR inside them is not taken as a
			// split point. If this fails, the raw expression is split instead.
			newExpression = DfRoutingCondition.replaceValuesWithToken(expression, "__VALUE__", tokenMap);
		} catch (IOException e) {
			e.printStackTrace();
			newExpression = expression;
		}
		//First seperate the entire expression by "AND "
		ArrayList<String> tempList = new ArrayList<String>();

		// Only upper-case AND and OR with whitespace on both sides split the text, so "ORDER" or
		// "and" stay inside a part. Example: "a = 'x' AND b = 'y' OR c = 'z'" becomes "a =
		// '__VALUE__0'", "AND b = '__VALUE__1'" and "OR c = '__VALUE__2'".
		String[] andParts = newExpression.split("\\s++(AND)\\s++");

		for (int i = 0; i < andParts.length; i++)
		{
			String andStr = andParts[i];

			if (i != 0)
			{
				andStr = "AND " + andStr;
			}
			//Then further seperate the piece by "OR "
			String[] orParts = andStr.split("\\s++(OR)\\s++");
			for (int j = 0; j < orParts.length; j++)
			{
				String orStr = orParts[j];

				if (j != 0)
				{
					orStr = "OR " + orStr;
				}

				tempList.add(orStr);
			}
		}

		//Now for each part do sanity here
		for (String string : tempList)
		{

			part = string;

			try {
				// Quoted tokens are put back to their original values. If this fails, the part
				// keeps its tokens.
				part = correctPart(string, tokenMap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			result.add(getPerformerConditionStatementFromPartString(part));

		}

		return result;
	}
	
	
	
	
	   /**
     * Traverses the token and value list and generates the new string.
     * 
     * @param part The string to append
     * @param tokenMap The map of token to value map to generate the token string from
     * @return The string with tokens returned to their original string
     * @throws IOException
     */
    public static String correctPart(String part, Hashtable tokenMap) throws IOException
    {
        // tokenize the string to make corrections
        StreamTokenizer tokens = new StreamTokenizer(new StringReader(part));

        // This configuration must match replaceValuesWithToken so that tokenized text reads back
        // the same way.
        tokens.slashSlashComments(false);
        tokens.slashStarComments(false);
        tokens.ordinaryChars('0', '9');
        tokens.ordinaryChar('.');
        tokens.ordinaryChar('-');
        tokens.ordinaryChar('_');
        tokens.ordinaryChar('/');
        tokens.ordinaryChar(' ');
        tokens.wordChars('0', '9');
        tokens.wordChars('.', '.');
        tokens.wordChars('-', '-');
        tokens.wordChars('_', '_');
        tokens.wordChars('/', '/');

        boolean done = false;
        int token = -1;
        int lastToken = -1;
        int cnt = 0;

        String tokenPrefix = "__VALUE__";
        StringBuilder sb = new StringBuilder();

        while (!done)
        {
            String newToken = "";
            token = tokens.nextToken();
            switch (token)
            {
                case StreamTokenizer.TT_WORD:
                    newToken += tokens.sval;
                    break;

                case StreamTokenizer.TT_EOF:
                    done = true;
                    break;

                case StreamTokenizer.TT_EOL:
                    done = true;
                    break;

                case ' ':
                    newToken += " ";
                    break;

                case '=':
                    newToken += "=";
                    break;

                case '+':
                    newToken += "+";
                    break;

                case ')':
                    newToken += ")";
                    break;

                case '(':
                    newToken += "(";
                    break;

                case '*':
                    newToken += "*";
                    break;

                case '[':
                    newToken += "[";
                    break;

                case ']':
                    newToken += "]";
                    break;

                case '{':
                    newToken += "{";
                    break;

                case '}':
                    newToken += "}";
                    break;

                case '<':
                    newToken += "<";
                    break;

                case '>':
                    newToken += ">";
                    break;

                case '@':
                    newToken += "@";
                    break;

                case '"':
                    String newTokenKey = tokenPrefix + cnt++;
                    // The quoted text is the token key. When no value is found for it, the quoted
                    // token is left out and an error is printed.
                    String tokenVal = (String) tokenMap.get(tokens.sval);
                    if (tokenVal != null)
                        newToken += "\"" + tokenVal + "\"";
                    else
                        System.err.println("Error in parsing: " + part);

                    break;

                case '\'':
                    newTokenKey = tokenPrefix + cnt++;
                    tokenVal = (String) tokenMap.get(tokens.sval);
                    if (tokenVal != null && tokenVal.length() > 0)
                        newToken += "'" + tokenVal + "'";
                    else
                        System.err.println("Error in parsing: " + part);

                    break;

                default:
                    newToken += "";
                    System.err.println((char)token);
                    break;
            }

            sb.append(newToken);

            lastToken = token;
        }

        return sb.toString();
    }
	
	/**
	 * Extracts the quoted value, first between double quotes and then between single quotes.
	 *
	 * @param expression The expression containing the quoted value
	 * @return The quoted value, or null if none was found
	 */
	public static String getQuotedValue(String expression)
	{
		String quotedValue = handleQuotedPart(expression, '"');
		quotedValue = handleQuotedPart(quotedValue, '\'');
		return quotedValue;
	}

	private static String handleQuotedPart(String expression, char qoute)
	{
		int index = expression.indexOf(qoute);
		String result = null;

		if (index != -1)
		{
			if (expression.indexOf(expression, index) != index)
			{
				String newExpression = expression.substring(index + 1);

				// The value runs from the first quote to the last one, so "'a' or 'b'" gives "a'
				// or 'b".
				newExpression = newExpression.substring(0, newExpression.lastIndexOf(qoute));
				result = newExpression;
			}
		}

		return result;
	}

	/**
	 * Takes a string which contains evaluated AND or OR operations i.e. criteria AND|OR criteria and
	 * replaces the quoted token with its value from the map.
	 * 
	 * @param partString The string to evaluate
	 * @param valueHolderMap The map containing the string value list
	 * @return The value corresponding to the quoted token, or null if none was found
	 */
	private static String handleQuotedPart2(String partString, Hashtable valueHolderMap)
	{
		String quotedValue = null;

		int start = 0;
		for (int i = 0; i < valueHolderMap.size(); i++)
		{
			int index = partString.indexOf("'");

			if (index != -1)
			{
				if (partString.indexOf(partString, index) != index)
				{
					String newExpression = partString.substring(index + 1);
					int end = newExpression.indexOf("'");
					quotedValue = newExpression.substring(start, end);
					start = quotedValue.length();

					if(!quotedValue.equals(""))
					{
						quotedValue = quotedValue.replace(quotedValue, (String) valueHolderMap.get(quotedValue));
					}

				}
			}
			else
			{
				index = partString.indexOf("\"");

				if (index > -1)
				{
					if (partString.indexOf(partString, index) != index)
					{
						String newExpression = partString.substring(index + 1);
						int end = newExpression.indexOf("'");
						quotedValue = newExpression.substring(start, end);
						start = quotedValue.length();

						if(!quotedValue.equals(""))
						{
							quotedValue = quotedValue.replace(quotedValue, (String) valueHolderMap.get(quotedValue));
						}
					}
				}
			}
		}

		return quotedValue;
	}
	
}
