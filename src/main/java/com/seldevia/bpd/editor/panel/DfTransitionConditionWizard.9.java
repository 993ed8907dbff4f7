package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpm.expression.Expression;
import com.seldevia.bpm.expression.ExpressionContainer;
import com.seldevia.bpm.expression.XPathExpression;
import com.seldevia.bpm.expression.operator.RelationalOperator;
import com.seldevia.bpm.expression.utils.ExpressionUtils;
import com.seldevia.bpm.expression.wrapper.XPathCondition;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.fc.common.DfException;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.exolab.castor.xml.schema.Schema;

public class DfTransitionConditionWizard implements ActionListener, ItemListener, DocumentListener, ListSelectionListener {
    private static String DF_WF_SELECT_DATA_TYPE = null;
    static String DF_WF_EXPR_STRING_ALL = null;
    static String DF_WF_EXPR_STRING_ANY = null;
    static String DF_WF_EXPR_STRING_FIRST = null;
    static String DF_WF_EXPR_STRING_LAST = null;
    private JComboBox m_aliasItemCombo;
    private static String s_runningWF;
    private static String s_lastCompleteWI;
    private static String s_processData;
    private static String s_processParams;
    private JTextField m_schemaTF;
    private JComboBox m_schemaCB;
    private JTextField m_xpathExptTF;
    protected WriteInDialog m_writeInDialog = null;
    private JLabel m_attrTypeLabel;
    private JComboBox m_queryOnCombo;
    private JList m_activitiesList;
    private Activity m_activity = null;
    protected DfTransitionPanel m_transitionPanel;
    private Vector m_conditionStatements;
    private int m_curConditionStatementIdx = 0;
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;
    private Hashtable m_processDataMap = null;
    Vector m_workitemAttributes = null;
    Vector m_workflowAttributes = null;
    Hashtable m_typeToAttributesTable = null;
    private Vector m_conditionHolderVector;
    private int m_condHolderIndex = 0;
    Map packages;

    /**
     * Rewrites old-style XPATH{...} placeholders into inline alias.path text. Null, blank and
     * XPath-free statements are returned unchanged.
     */
    private String correctExprForXPaThExpression(String argExpr, Hashtable argXPathCondDataTypeTable) throws DfException {
        if (argExpr == null || argExpr.trim().length() == 0) {
            return argExpr;
        }
        ExpressionContainer expr = ExpressionUtils.getExpressionFromStatement(argExpr);
        if (!expr.containsXPathCondition()) {
            return argExpr;
        }
        List exprList = expr.getExpressions();
        List repl = new ArrayList();
        for (int k = 0; k < exprList.size(); ++k) {
            Expression tmpExpr = (Expression)exprList.get(k);
            // Non-XPath expressions add no replacement. The list order must match the order of the
            // XPATH{ placeholders in the statement text, because they are paired by position.
            if (!(tmpExpr instanceof XPathExpression)) continue;
            XPathExpression xpathExpr = (XPathExpression)tmpExpr;
            XPathCondition xpath = xpathExpr.getCondition();
            String tmpVarName = xpath.getAliasName();
            int tmpRelOperator = xpath.getRelationalOperator();
            String tmpXpathExpr = xpath.getXPathExpression();
            String tmpValue = xpath.getValue();
            // Side effect on the caller's table, which must be non-null. If two conditions share
            // an XPath string, the later schema type overwrites the earlier one.
            argXPathCondDataTypeTable.put(tmpXpathExpr, xpath.getSchemaType());
            StringBuilder stBuilder = new StringBuilder();
            // Builds alias.path symbol "value". For example, alias "po", path "/a/b" and value
            // "10" give po./a/b <symbol> "10". The value is always double-quoted, even when it is
            // numeric.
            stBuilder.append(tmpVarName).append(".").append(tmpXpathExpr).append(" ").append(RelationalOperator.getRelationalOperator((int)tmpRelOperator).getSymbol()).append(" ").append("\"").append(tmpValue).append("\"");
            repl.add(stBuilder.toString());
        }
        String fixedExpr = this.replaceOldStyleXPathString(argExpr, repl);
        return fixedExpr;
    }

    private String replaceOldStyleXPathString(String argDoneStr, List<String> argReplacements) {
        if (argReplacements == null || argReplacements.isEmpty() || argDoneStr == null || argDoneStr.trim().length() == 0) {
            return argDoneStr;
        }
        StringBuffer strBuffer = new StringBuffer(argDoneStr);
        for (int i = 0; i < argReplacements.size(); ++i) {
            int ret = strBuffer.indexOf("XPATH{");
            if (ret == -1) break;
            // Each pass replaces the leftmost remaining "XPATH{" placeholder, up to and including
            // the first "}" in the buffer, with the next replacement in list order. If there are
            // fewer placeholders than replacements the loop stops early. Extra placeholders are
            // left unchanged.
            strBuffer.replace(ret, strBuffer.indexOf("}") + 1, argReplacements.get(i));
        }
        return strBuffer.toString();
    }

    /**
     * Returns the first two non-blank entries. A non-null clause1 or clause2 passed in is kept and
     * takes priority. Fewer than two entries gives null. With only one non-blank entry, the second
     * slot may be null. Entries must be non-null.
     */
    private String[] partitionClause(String[] argClauses, String clause1, String clause2) {
        if (argClauses == null || argClauses.length < 2) {
            return null;
        }
        String[] outClause = new String[2];
        for (int i = 0; i < argClauses.length; ++i) {
            if (argClauses[i].trim().length() != 0 && clause1 == null) {
                clause1 = argClauses[i];
                continue;
            }
            if (argClauses[i].trim().length() == 0 || clause2 != null) continue;
            clause2 = argClauses[i];
        }
        outClause[0] = clause1;
        outClause[1] = clause2;
        return outClause;
    }

    /**
     * Removes every double quote, not only the outer ones. For example, "a"b" becomes ab. Null or
     * whitespace-only input gives "".
     */
    String removeExtraQuotes(String arg) {
        if (arg == null || arg.trim().length() == 0) {
            return "";
        }
        if (arg.indexOf("\"") < 0) {
            return arg;
        }
        StringBuffer strBuff = new StringBuffer(arg);
        int index = -1;
        while ((index = strBuff.indexOf("\"")) >= 0) {
            strBuff = strBuff.replace(index, index + 1, "");
        }
        return strBuff.toString();
    }

    /**
     * Uses the same sentinel codes as getRepeatingIndexIntFromEnglishString, but matches against
     * the localized labels. Numeric text is parsed as is. Unparseable text falls back to the
     * statement's stored index, with -1 mapped to the LAST code (-5). argVal must be non-null.
     */
    int getRepeatingIndexIntFromString(DfTransitionConditionStatement argCondStatement, String argVal) {
        int index = argCondStatement.getRepeatAttrIndex();
        if (argVal.equals(DF_WF_EXPR_STRING_LAST)) {
            return -5;
        }
        if (argVal.equals(DF_WF_EXPR_STRING_FIRST)) {
            return -4;
        }
        if (argVal.equals(DF_WF_EXPR_STRING_ANY)) {
            return -2;
        }
        if (argVal.equals(DF_WF_EXPR_STRING_ALL)) {
            return -3;
        }
        try {
            return Integer.parseInt(argVal);
        }
        catch (NumberFormatException nfe) {
            if (-1 == index) {
                return -5;
            }
            return index;
        }
    }

    /**
     * LAST -5, FIRST -4, ANY -2, ALL -3. Any other non-numeric text throws NumberFormatException.
     */
    int getRepeatingIndexIntFromEnglishString(String argVal) {
        if (argVal.equals("LAST")) {
            return -5;
        }
        if (argVal.equals("FIRST")) {
            return -4;
        }
        if (argVal.equals("ANY")) {
            return -2;
        }
        if (argVal.equals("ALL")) {
            return -3;
        }
        return Integer.parseInt(argVal);
    }

    /**
     * Accepts the two built-in object names, package names, process variables and process
     * parameters.
     */
    boolean objectNamevalid(String tmpTypeName) {
        if (tmpTypeName.equals("dm_workflow") || tmpTypeName.equals("dmi_workitem")) {
            return true;
        }
        if (this.isPackageName(tmpTypeName) || this.isProcessVariable(tmpTypeName) || this.isProcessParam(tmpTypeName)) {
            return true;
        }
        return false;
    }

    private boolean isProcessParam(String aliasName) {
        if (aliasName == null || aliasName.equals("")) {
            return false;
        }
        // The parameter table must be populated before this is called.
        if (this.m_processParamNameToAttrDetailsTable.containsKey(aliasName)) {
            return true;
        }
        return false;
    }

    boolean isPackageName(String varName) {
        // Packages are consulted only while an activity is set.
        if (this.m_activity == null) {
            return false;
        }
        Object holder = this.packages.get(varName);
        if (holder == null) {
            return false;
        }
        return true;
    }

    boolean isPackageAttrib(String aliasName, String attrName) {
        if (aliasName == null || attrName == null) {
            return false;
        }
        String typeName = this.getTypeNameByObjectName(aliasName);
        if (typeName == null) {
            return false;
        }
        Vector allAttribVector = this.getAttributes(typeName);
        if (allAttribVector == null) {
            return false;
        }
        if (allAttribVector.contains(attrName)) {
            return true;
        }
        return false;
    }

    boolean attributeNamevalid(String tmpAliasName, String tmpAttributeName, boolean argCheck) {
        if (!this.objectNamevalid(tmpAliasName)) {
            return false;
        }
        // When argCheck is true, only the object name is validated.
        if (argCheck) {
            return true;
        }
        if (tmpAliasName.equals("dm_workflow") || tmpAliasName.equals("dmi_workitem")) {
            Vector allAttribVector = this.getAttributes(tmpAliasName);
            if (allAttribVector.contains(tmpAttributeName)) {
                return true;
            }
            return false;
        }
        if (this.isPackageAttrib(tmpAliasName, tmpAttributeName)) {
            return true;
        }
        Object attrData = this.m_processVarNameToAttrDetailsTable.get(tmpAliasName);
        if (attrData instanceof Hashtable) {
            Hashtable attributeTable = (Hashtable)attrData;
            if (attributeTable.containsKey(tmpAttributeName)) {
                return true;
            }
            return false;
        }
        // Aliases whose entry is not an attribute table accept any attribute name. This covers
        // primitive process variables and names absent from the table, such as process parameters.
        return true;
    }

    private boolean isAttrRepeating(String argAlias, String argAttrName) {
        if (!this.isProcessVariable(argAlias)) {
            String typeName = this.getTypeNameByObjectName(argAlias);
            if (typeName == null) {
                return false;
            }
            if (EditorClassFactory.getTypeInfoMgr().isTypeAttrRepeating(typeName, argAttrName)) {
                return true;
            }
            return false;
        }
        if (this.isComplexTypeProcessVariable(argAlias)) {
            // The attribute must exist in the variable's table, or the next line throws
            // NullPointerException.
            Hashtable attributesTable = (Hashtable)this.m_processVarNameToAttrDetailsTable.get(argAlias);
            AttributePair attPair = (AttributePair)attributesTable.get(argAttrName);
            return attPair.isRepeating();
        }
        // Primitive process variables are never repeating.
        return false;
    }

    private String getTypeNameByObjectName(String argAlias) {
        if (argAlias.equals("dm_workflow") || argAlias.equals("dmi_workitem")) {
            return argAlias;
        }
        if (this.m_activity != null) {
            Object packageObj = this.packages.get(argAlias);
            if (packageObj == null) {
                return null;
            }
            if (packageObj instanceof PackageHolder) {
                PackageHolder packageHolder = (PackageHolder)packageObj;
                return packageHolder.getType();
            }
        }
        return null;
    }

    private int getAttrTypeByAttrName(String argAlias, String argAttr) {
        // This default code is returned whenever the alias, type or attribute cannot be resolved.
        int tempType = 6;
        if (!this.isProcessVariable(argAlias)) {
            if (argAlias == null || argAttr == null) {
                return tempType;
            }
            String typeName = this.getTypeNameByObjectName(argAlias);
            if (typeName == null) {
                return tempType;
            }
            Vector allAttribVector = this.getAttributes(typeName);
            if (allAttribVector != null && allAttribVector.contains(argAttr)) {
                tempType = EditorClassFactory.getTypeInfoMgr().getDataTypeFromAttrName(typeName, argAttr);
            }
            return tempType;
        }
        // Entries in the process-variable table hold a Hashtable of AttributePair for complex
        // variables and an IDfPrimitiveType for primitive ones.
        if (this.isComplexTypeProcessVariable(argAlias)) {
            Hashtable attributeTable = (Hashtable)this.m_processVarNameToAttrDetailsTable.get(argAlias);
            AttributePair attPair = (AttributePair)attributeTable.get(argAttr);
            IDfPrimitiveType primitiveType = attPair.getType();
            return primitiveType.getId();
        }
        IDfPrimitiveType primitiveType = (IDfPrimitiveType)this.m_processVarNameToAttrDetailsTable.get(argAlias);
        return primitiveType.getId();
    }

    private String getAttrTypeNameByAttrName(String argAlias, String argAttr) {
        // Falls back to "string". IOException and NullPointerException fall back silently. Any
        // other exception shows a message first.
        String tempType = "string";
        if (argAlias == null || argAttr == null) {
            return tempType;
        }
        Schema schema = null;
        try {
            schema = this.getSchemaObjectByPackageName(argAlias);
            if (schema != null) {
                String nodeTestsStrippedStr = this.findAndStripNodeTests(argAttr);
                tempType = SchemaUtility.getXPathType(nodeTestsStrippedStr, schema);
            }
        }
        catch (IOException ioe) {
            return tempType;
        }
        catch (NullPointerException npe) {
            return tempType;
        }
        catch (Exception e) {
            DfWorkflowMessageDialog.showMessage(this.m_transitionPanel.getEditor().getWindow(), DfWorkflowEditor.getResourceBundle(), "DF_WF_NODETEST_EXCEPTION_MSG", "DF_WF_IOEXCEPTION_TITLE", 0, null, null, null);
            return tempType;
        }
        return tempType;
    }

    /**
     * Condition vectors are emptied in place rather than replaced, so every holder of a reference
     * sees them cleared.
     */
    public void resetSession() {
        this.m_workitemAttributes = null;
        this.m_workflowAttributes = null;
        this.m_typeToAttributesTable = null;
        this.m_conditionHolderVector.removeAllElements();
        this.m_conditionStatements.removeAllElements();
    }

    void resetXPathPanel() {
        this.setXpathExprField("");
        this.m_schemaTF.setText("");
        this.m_schemaCB.removeAllItems();
        this.m_attrTypeLabel.setText("");
    }

    protected void populateWriteInDialogFields() {
        DfTransitionConditionStatement condStatement = null;
        // Reassigns m_conditionStatements as a side effect. m_curConditionStatementIdx must be in
        // range for the chosen vector, or elementAt throws.
        if (this.m_condHolderIndex >= 0 && this.m_condHolderIndex < this.m_conditionHolderVector.size()) {
            this.m_conditionStatements = (Vector)this.m_conditionHolderVector.elementAt(this.m_condHolderIndex);
            condStatement = (DfTransitionConditionStatement)this.m_conditionStatements.elementAt(this.m_curConditionStatementIdx);
            if (condStatement != null && condStatement.isXpath()) {
                String xpathExp = condStatement.getXpathExp();
                String dataType = condStatement.getAttrTypeName();
                if (xpathExp != null) {
                    this.m_writeInDialog.setExpression(xpathExp);
                }
                if (dataType != null) {
                    this.m_writeInDialog.setDataType(dataType);
                }
                return;
            }
        } else if (this.m_xpathExptTF.getText().trim().length() > 0) {
            this.m_writeInDialog.setExpression(this.m_xpathExptTF.getText().trim());
            return;
        }
        // Also reached when the selected statement is null or is not XPath.
        this.initWIDFields();
    }

    public void invokeWriteInDialog() {
        if (this.isReadOnly()) {
            return;
        }
        // The dialog is created on first use and reused afterwards.
        if (this.m_writeInDialog == null) {
            this.m_writeInDialog = new WriteInDialog(this.m_transitionPanel);
            this.m_writeInDialog.setSize(350, 290);
        }
        this.populateWriteInDialogFields();
        this.m_writeInDialog.invoke();
        // Only user action 0 copies the dialog's expression and type back into the field.
        if (this.m_writeInDialog.getUserAction() == 0) {
            String dataType = this.getSelectedDataType();
            this.setXpathExprField(this.getSelectedXPathExpresion(), dataType);
        }
    }

    public void initWIDFields() {
        if (this.m_writeInDialog != null) {
            this.m_writeInDialog.setExpression("");
            this.m_writeInDialog.setDataType(DF_WF_SELECT_DATA_TYPE);
        }
    }

    public String getSelectedDataType() {
        if (this.m_writeInDialog == null) {
            return null;
        }
        // The "select data type" placeholder maps to null.
        if (this.m_writeInDialog.getDataType().equals(DF_WF_SELECT_DATA_TYPE)) {
            return null;
        }
        return this.m_writeInDialog.getDataType();
    }

    public String getSelectedXPathExpresion() {
        if (this.m_writeInDialog == null) {
            return null;
        }
        return this.m_writeInDialog.getExpression().trim();
    }

    public void valueChanged(ListSelectionEvent evt) {
        // Only changes to the activities list mark the transition conditions dirty.
        if (evt.getSource() == this.m_activitiesList) {
            this.m_transitionPanel.setTransitionConditionsDirty();
        }
    }

    private String getAliasName() {
        String selectedItem = (String)this.m_queryOnCombo.getSelectedItem();
        // The combo must have a selection. Unrecognized labels yield null.
        if (selectedItem.equals(s_runningWF)) {
            return "dm_workflow";
        }
        if (selectedItem.equals(s_lastCompleteWI)) {
            return "dmi_workitem";
        }
        // Process data and process parameters both take the alias from the second combo.
        if (selectedItem.equals(s_processData)) {
            return (String)this.m_aliasItemCombo.getSelectedItem();
        }
        if (selectedItem.equals(s_processParams)) {
            return (String)this.m_aliasItemCombo.getSelectedItem();
        }
        return null;
    }

    private boolean isProcessVariable(String argAliasName) {
        if (argAliasName == null) {
            return false;
        }
        // Only the PROCESS_VAR_TYPE marker counts. PACKAGE_TYPE, any other marker and absent names
        // do not.
        String tmpStringValue = (String)this.m_processDataMap.get(argAliasName);
        if (tmpStringValue == null) {
            return false;
        }
        if (tmpStringValue.equals("PACKAGE_TYPE")) {
            return false;
        }
        if (tmpStringValue.equals("PROCESS_VAR_TYPE")) {
            return true;
        }
        return false;
    }

    private boolean isComplexTypeProcessVariable(String argAliasName) {
        if (this.isProcessVariable(argAliasName)) {
            Object attrData = this.m_processVarNameToAttrDetailsTable.get(argAliasName);
            if (attrData instanceof Hashtable) {
                return true;
            }
            return false;
        }
        return false;
    }
}
