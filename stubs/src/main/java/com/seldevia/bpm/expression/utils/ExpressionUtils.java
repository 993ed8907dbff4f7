// Stand-in for the process-model library (com.seldevia.bpm.expression): written for this program from its callers.
package com.seldevia.bpm.expression.utils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.seldevia.bpm.expression.ConditionExpression;
import com.seldevia.bpm.expression.Expression;
import com.seldevia.bpm.expression.ExpressionContainer;
import com.seldevia.bpm.expression.ExpressionReader;
import com.seldevia.bpm.expression.XPathExpression;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.ProcessDataItem;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.sdt.DfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.bpm.utils.ProcessVariableUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/** Reading transition statements: conditions joined by AND / OR, some of them XPATH{...}. */
public final class ExpressionUtils {
    /** Aliases of repository objects, as opposed to process data. */
    private static final List<String> OBJECT_ALIASES =
            Arrays.asList("dm_workflow", "dmi_workitem", "dmi_queue_item", "dmi_package", "dm_process", "dm_activity");

    private ExpressionUtils() {
    }

    public static ExpressionContainer getExpressionFromStatement(String statement) throws DfException {
        return ExpressionReader.read(statement);
    }

    /**
     * The statement with each condition on process data checked against data; with toStorage,
     * the attributes of variables and parameters are replaced by the storage attributes that keep
     * them ("order.amount" becomes "order.amount_1", "count.x" becomes "count.integer").
     */
    public static String getExpressionFromStatement(String statement, IDfSession session, ProcessData data,
            boolean toStorage) throws DfException {
        ExpressionContainer container = ExpressionReader.read(statement);
        if (!toStorage || data == null) return container.toString();
        StringBuilder sb = new StringBuilder();
        List expressions = container.getExpressions();
        for (int i = 0; i < expressions.size(); i++) {
            if (i > 0) sb.append(' ').append(container.getJoin(i)).append(' ');
            Expression e = (Expression) expressions.get(i);
            sb.append(e instanceof ConditionExpression ? toStorage((ConditionExpression) e, session, data) : e.toString());
        }
        return sb.toString();
    }

    private static String toStorage(ConditionExpression e, IDfSession session, ProcessData data) throws DfException {
        String text = e.toString();
        String alias = e.getAliasName();
        if (alias == null || data.getProcessDataItem(alias) == null || data.getPackage(alias) != null) return text;
        int dot = text.indexOf('.');
        int end = dot + 1;
        while (end < text.length() && "<>=(".indexOf(text.charAt(end)) < 0 && !Character.isWhitespace(text.charAt(end))) end++;
        String attr = text.substring(dot + 1, end);
        return text.substring(0, dot + 1) + getStorageName(session, data, alias, attr) + text.substring(end);
    }

    /** Aliases of the statement's conditions that name no repository object (so: process data). */
    public static Set findUnknownVariableAliasNames(String statement) throws DfException {
        Set<String> names = new LinkedHashSet<String>();
        for (Object o : ExpressionReader.read(statement).getExpressions()) {
            String alias = o instanceof XPathExpression ? ((XPathExpression) o).getCondition().getAliasName()
                    : ((ConditionExpression) o).getAliasName();
            if (alias != null && !OBJECT_ALIASES.contains(alias.toLowerCase())) names.add(alias);
        }
        return names;
    }

    /**
     * The storage attribute of process data item alias: for a primitive variable or a parameter
     * the one named after its type; for a structured variable the one its type gives attribute.
     */
    public static String getStorageName(IDfSession session, ProcessData data, String alias, String attribute)
            throws DfException {
        ProcessDataItem item = data.getProcessDataItem(alias);
        if (item instanceof SimpleVariable) {
            return ProcessVariableUtils.getStorageAttributeName(((SimpleVariable) item).getType());
        }
        if (item instanceof ProcessParameter) {
            return ProcessVariableUtils.getStorageAttributeName(((ProcessParameter) item).getType());
        }
        if (item instanceof ComplexVariable) {
            if (attribute == null) throw new DfException("Structured variable " + alias + " needs an attribute");
            Object ref = ((ComplexVariable) item).getSdtType();
            String id = ref instanceof DocumentumReference ? ((DocumentumReference) ref).getObjectId() : null;
            IDfStructuredDataType sdt = DfStructuredDataTypeDAOImplEx.getInstance().lookupStructuredDataTypeById(session, id);
            if (!(sdt instanceof DfStructuredDataType)) throw new DfException("Type of variable " + alias + " not found");
            String plain = attribute.substring(0, indexSuffix(attribute));
            String storage = ((DfStructuredDataType) sdt).getStorageTypeDescription().getStorageAttrName(plain);
            if (storage == null) throw new DfException("Structured data type " + sdt.getName() + " has no attribute " + plain);
            return storage + attribute.substring(plain.length());
        }
        throw new DfException("No process variable or parameter " + alias);
    }

    /** Where a trailing index ("[2]" or "(2)") starts, or the length. */
    private static int indexSuffix(String attribute) {
        int i = Math.max(attribute.lastIndexOf('['), attribute.lastIndexOf('('));
        return i > 0 && (attribute.endsWith("]") || attribute.endsWith(")")) ? i : attribute.length();
    }
}
