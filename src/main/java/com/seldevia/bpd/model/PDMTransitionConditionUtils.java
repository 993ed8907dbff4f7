/*
 * Rewrites transition condition expressions between two forms of attribute reference: one
 * direction turns storage attribute names into structured data type attribute names, the other
 * turns SDT attribute references of process variables or parameters into tokens from
 * TransitionConditionUtil. Both public converters split the expression on AND, convert each
 * condition through a private helper and rejoin the results with " AND ". Parsing a condition into
 * alias, attribute and operator-with-right-side text is left to DfTransitionConditionStatement.
 * The class holds no state.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.ProcessVariableNotFoundException;
import com.seldevia.bpm.sdt.DfStructuredDataType;
import com.seldevia.bpm.utils.TransitionConditionUtil;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;

/**
 * An API to support transformations from and to the PDM storage types.
 * 
 */
public class PDMTransitionConditionUtils {

	public PDMTransitionConditionUtils() {
	}

	public static String convertStorageAttrsToSDTAttrs(IDfProcessEx aProcess,
			String exprWithStorageAttr) throws DfException {
		assert aProcess != null;
		assert exprWithStorageAttr != null;
		exprWithStorageAttr = exprWithStorageAttr.trim();
		String convertedExpr = "";
		StringBuilder convertedExprStrBuilder = new StringBuilder();
		// The separator needs at least one whitespace character on each side and matches only
		// uppercase AND, so "a = 1 AND b = 2" yields two conditions while a lowercase "and" does
		// not split.
		String[] conditions = exprWithStorageAttr.split("\\s++(AND)\\s++");
		if (conditions.length < 1) {
			throw new IllegalArgumentException("Invalid Expression: "
					+ exprWithStorageAttr);
		}
		// Every condition but the last is followed by " AND "; the last one is appended after the
		// loop so that no separator trails the result.
		for (int i = 0; i < conditions.length - 1; i++) {
			convertedExprStrBuilder
					.append(convertStorageAttrsToSDTAttrsInternal(aProcess,
							conditions[i]));
			convertedExprStrBuilder.append(" AND ");
		}
		convertedExprStrBuilder
				.append(convertStorageAttrsToSDTAttrsInternal(aProcess,
						conditions[conditions.length - 1]));
		convertedExpr = convertedExprStrBuilder.toString();
		return convertedExpr;
	}

	/**
	 * Returns the condition unchanged when it has no operator, when its alias is not a process
	 * variable, or when the metadata is null or primitive. Otherwise the storage attribute is
	 * mapped through the variable's structured type: for alias v, a storage attribute mapped to
	 * amount and operator text "> 5", the result is "v.amount > 5".
	 */
	private static String convertStorageAttrsToSDTAttrsInternal(
			IDfProcessEx aProcess, String condition) throws DfException {
		String varName = DfTransitionConditionStatement
				.getAliasNameFromCondition(condition);
		DfStructuredDataType dfSDT = null;
		final String storageAttrName;
		// Any failure while reading the attribute name is rethrown as a DfException that carries
		// the condition text.
		try {
			storageAttrName = DfTransitionConditionStatement
					.getAttrNameFromCondition(condition);
		} catch (Exception e1) {
			throw new DfException("Parse error: " + condition, e1);
		}
		String operatorWithRHS = DfTransitionConditionStatement
				.getOperatorWithRHSFromCondition(condition);
		if (operatorWithRHS == null) {
			// No operator in the condition, so there is nothing to convert
			return condition;
		}
		IDfProcessVariableMetaData varMeta = null;
		try {
			varMeta = aProcess.getVariableMetaData(varName);
		} catch (DfException e) {
			// Only a missing variable is tolerated; any other DfException from the process lookup
			// propagates to the caller.
			if (e instanceof ProcessVariableNotFoundException) {
				// The variable is not defined on the process; keep the
				// expression as-is
				return condition;
			} else {
				throw e;
			}
		}
		if (varMeta == null) {
			return condition;
		}
		if (varMeta.isPrimitiveType()) {
			return condition;
		}
		dfSDT = (DfStructuredDataType) varMeta.getStructuredDataType();
		String sdtAttrName = dfSDT.getStorageTypeDescription()
				.getSdtAttrName(storageAttrName);
		if (sdtAttrName == null) {
			throw new IllegalArgumentException(
					"Structured Data Type "
							+ dfSDT.getName()
							+ " does not use storage attr  "
							+ storageAttrName);
		}
		String lhs = varName + "."
				+ sdtAttrName;
		return lhs + " " + operatorWithRHS;
	}

	/**
	 * processVariables is a raw list whose elements must be ProcessVariableModel, because the
	 * alias check casts each one. The final condition is passed to the converter whole and gets no
	 * trailing separator.
	 */
	public static String convertSDTAttrsToStorageAttrs(
			ArrayList processVariables,
			ArrayList<ProcessParameterModel> processParameters,
			IDfProcessEx aProcess, String exprWithSDTAttr) throws DfException {
		String convertedExpr = "";
		StringBuilder convertedExprStrBuilder = new StringBuilder();

		String[] conditions = exprWithSDTAttr.split("\\s++(AND)\\s++");

		// split drops trailing empty strings, so an expression made only of separators gives an
		// empty array; it is rejected here instead of failing on the index below.
		if (conditions.length < 1) {
			throw new IllegalArgumentException("Invalid Expression: "
					+ exprWithSDTAttr);
		}

		for (int i = 0; i < conditions.length - 1; i++) {

			String condition = conditions[i];
			int index = -1;
			index = condition.indexOf('(');

			String entryString = null;

			// Text from the first opening parenthesis onward is set aside, so only the part before
			// it is parsed, and is re-appended after the converted token. A parenthesis at
			// position 0, or none at all, leaves the condition whole.
			if (index > 0) {
				entryString = condition.substring(index);
				condition = condition.substring(0, index);
			}

			String convertedToken = convertSDTAttrsToStorageAttrsInternal(
					aProcess, processVariables, processParameters, condition);

			convertedExprStrBuilder.append(convertedToken);

			if (entryString != null) {
				convertedExprStrBuilder.append(entryString);
			}
			convertedExprStrBuilder.append(" AND ");
		}
		convertedExprStrBuilder
				.append(convertSDTAttrsToStorageAttrsInternal(aProcess,
						processVariables, processParameters,
						conditions[conditions.length - 1]));

		convertedExpr = convertedExprStrBuilder.toString();
		return convertedExpr;

	}

	private static String convertSDTAttrsToStorageAttrsInternal(
			IDfProcessEx aProcess, ArrayList processVariables,
			ArrayList<ProcessParameterModel> processParameters, String condition)
			throws DfException {
		String varName = DfTransitionConditionStatement
				.getAliasNameFromCondition(condition);
		String convertedCondition = condition;

		// Process variables are checked before parameters, so a name in both lists is converted as
		// a variable; a name in neither list leaves the condition unchanged.
		if (isAliasNameProcessVariable(processVariables, varName)) {

			String sdtAttrName = null;
			try {
				sdtAttrName = DfTransitionConditionStatement
						.getAttrNameFromCondition(condition);
			} catch (Exception e1) {
				throw new DfException("Parse error: " + condition, e1);
			}

			String lhs = TransitionConditionUtil.getConditionExpressionToken(
					aProcess, varName, sdtAttrName);
			String operatorWithRHS = DfTransitionConditionStatement
					.getOperatorWithRHSFromCondition(condition);

			convertedCondition = lhs.trim() + " " + operatorWithRHS;

		} else {
			if (isAliasNameProcessParameter(processParameters, varName)) {
				String sdtAttrName = null;
				try {
					sdtAttrName = DfTransitionConditionStatement
							.getAttrNameFromCondition(condition);
				} catch (Exception e1) {
					throw new DfException("Parse error: " + condition,
							e1);
				}

				String lhs = TransitionConditionUtil
						.getConditionExpressionTokenProcessParam(aProcess,
								varName, sdtAttrName);
				String operatorWithRHS = DfTransitionConditionStatement
						.getOperatorWithRHSFromCondition(condition);

				convertedCondition = lhs.trim() + " " + operatorWithRHS;
			}
		}
		return convertedCondition;
	}

	public static boolean isAliasNameProcessParameter(
			ArrayList<ProcessParameterModel> processParameters, String varName) {
		// A null or empty list means no parameter can match; otherwise the first exact,
		// case-sensitive name match returns true.
		if (processParameters == null || processParameters.isEmpty()) {
			return false;
		}
		for (ProcessParameterModel procParam : processParameters) {
			if (procParam.getName().equals(varName)) {
				return true;
			}
		}
		return false;

	}

	public static boolean isAliasNameProcessVariable(
			ArrayList processVariables, String varName) {
		if (processVariables == null || processVariables.isEmpty()) {
			return false;
		}

		for (int i = 0; i < processVariables.size(); i++) {
			ProcessVariableModel procVar = (ProcessVariableModel) processVariables
					.get(i);
			if (procVar.getName().equals(varName)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Maps one storage attribute of varName to its SDT attribute name and returns the input name
	 * for null metadata or primitive variables. A ProcessVariableNotFoundException from the lookup
	 * is not caught here and reaches the caller.
	 */
	public static String getSDTAttrFromStorageAttr(IDfProcessEx aProcess,
			String varName, String storageAttrName) throws DfException {
		DfStructuredDataType dfSDT = null;
		IDfProcessVariableMetaData varMeta = null;
		varMeta = aProcess.getVariableMetaData(varName);
		if (varMeta == null) {
			return storageAttrName;
		}

		if (varMeta.isPrimitiveType()) {
			return storageAttrName;
		}
		dfSDT = (DfStructuredDataType) varMeta.getStructuredDataType();
		String sdtAttrName = dfSDT.getStorageTypeDescription()
				.getSdtAttrName(storageAttrName);
		if (sdtAttrName == null) {
			throw new IllegalArgumentException(
					"Structured Data Type "
							+ dfSDT.getName()
							+ " does not use storage attr  "
							+ storageAttrName);
		}
		return sdtAttrName;
	}

}
