// Stand-in for the process-model library (com.seldevia.bpm.utils): written for this program from its callers.
package com.seldevia.bpm.utils;

import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.IDfProcessParameterMetaData;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.sdt.DfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.SDTStorageTypeDescription;
import com.seldevia.fc.common.DfException;

/**
 * Condition expression tokens name where a value is kept: "variable.storageAttribute". A
 * primitive variable keeps its value in the attribute named after its type ("order.integer");
 * an SDT variable keeps each SDT attribute in the storage attribute its type gives it.
 */
public final class TransitionConditionUtil {
    private TransitionConditionUtil() {
    }

    /** Token of a variable's attribute (an SDT attribute name, or anything for a primitive variable). */
    public static String getConditionExpressionToken(IDfProcessEx process, String variableName, String sdtAttrName)
            throws DfException {
        IDfProcessVariableMetaData meta = process.getVariableMetaData(variableName);
        if (meta.isPrimitiveType()) {
            return variableName + "." + ProcessVariableUtils.getStorageAttributeName(meta.getPrimitiveType());
        }
        IDfStructuredDataType sdt = meta.getStructuredDataType();
        sdt.getAttribute(sdtAttrName);
        String storage = storage(sdt).getStorageAttrName(sdtAttrName);
        if (storage == null) throw new DfException("Structured data type " + sdt.getName() + " keeps no attribute " + sdtAttrName);
        return variableName + "." + storage;
    }

    /** Token of a process parameter: "parameter.type". */
    public static String getConditionExpressionTokenProcessParam(IDfProcessEx process, String parameterName,
            String attrName) throws DfException {
        IDfProcessParameterMetaData meta = process.getParameterMetaData(parameterName);
        return parameterName + "." + ProcessVariableUtils.getStorageAttributeName(meta.getPrimitiveType());
    }

    public static String getVariableNameFromConditionExpressionToken(String token) {
        if (token == null) return null;
        String t = token.trim();
        int dot = t.indexOf('.');
        return dot < 0 ? t : t.substring(0, dot);
    }

    public static String getStorageAttrNameFromConditionExpressionToken(String token) {
        if (token == null) return null;
        String t = token.trim();
        int dot = t.indexOf('.');
        return dot < 0 ? "" : t.substring(dot + 1);
    }

    /** The SDT attribute kept in the storage attribute a token ("variable.storage") names. */
    public static IDfStructuredDataTypeAttribute getSDTAttrFromStorageAttrName(IDfStructuredDataType sdt, String token)
            throws DfException {
        String storageName = getStorageAttrNameFromConditionExpressionToken(token);
        String attr = storage(sdt).getSdtAttrName(storageName);
        if (attr == null) throw new DfException("Structured data type " + sdt.getName() + " does not use storage attribute " + storageName);
        return sdt.getAttribute(attr);
    }

    private static SDTStorageTypeDescription storage(IDfStructuredDataType sdt) throws DfException {
        if (!(sdt instanceof DfStructuredDataType)) throw new DfException("No storage description for " + sdt.getName());
        return ((DfStructuredDataType) sdt).getStorageTypeDescription();
    }
}
