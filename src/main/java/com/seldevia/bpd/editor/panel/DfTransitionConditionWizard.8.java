package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import java.awt.CardLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class DfTransitionConditionWizard implements  ActionListener, ItemListener, DocumentListener, ListSelectionListener{
    private static String SIMPLE_PROCESS_VARIABLE_ATTR_NAME = "value";

    // operator code is the array index + 11
    static final String[] DM_BOP_OPERATORS =
    {
        "=",    // 11
        "<>",   // 12
        ">",    // 13
        "<",    // 14
        "<=",   // 15
        ">=",   // 16
    };

    // two-character operators come first so they are found before their one-character prefixes
    static final String[] OPERATORS =
    {
        ">=",
        "<=",
        "<>",
        ">",
        "<",
        "=",
    };

    private JComboBox m_aliasItemCombo;

    private static String s_processData;
    private static String s_processParams;
    private JCheckBox m_xpathCB;
    private JButton m_andButton, m_orButton;
    String m_schemaName;
    String m_schemaId;
    Hashtable m_currentSchemaUri = new Hashtable();  // current TransitionPanel Schema Uri & Id info 
    private JComboBox m_attributesCombo;

    private JComboBox m_repeatAttrIndexCombo;
    private CardLayout m_repeatAttrCardLayout;
    private JPanel m_repeatAttrCardPanel;

    private JComboBox m_operationCombo;
    private JComboBox m_boolCombo;
    private JComboBox m_queryOnCombo;
    private JList m_activitiesList;

    private DefaultTableModel m_targetTable = null;
    private int m_targetRow = 0;
    protected DfTransitionPanel m_transitionPanel;

    private Vector m_conditionStatements;
    private int m_curConditionStatementIdx = 0;
    private Hashtable m_packageToTypeNameTable = null;
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    private Vector m_conditionHolderVector;

    private JLabel m_addClauselbl;

    private CardLayout m_attrCardLayout;
    private JPanel m_attrPanel;

    private boolean m_lastRow;
    private int m_condHolderIndex = 0;

    private DfEditorWorkflowProcess m_editorProcess;


    // maps an XPath result type code to a DFC attribute type code
    int convertXPathTypeToDFC(Integer type){
        // Gives the same result as xPathDfcTypeMap for every code, since 1 maps to the default
        // anyway. A null type throws NullPointerException.
        if (type.intValue() == 11) return 0;
        else
        if (type.intValue() == 1) return 2;
        else
        if (type.intValue() == 32) return 1;
        else
        if (type.intValue() == 15) return 5;
        else
        if (type.intValue() == 99) return 4;
        else
            return 2;
    }


    /**
     * The XPath mode comes from the statement. Non-XPath mode clears the schema name and id so
     * stale values are not persisted.
     */
    private void setXpathUIComponentsAndSchemaField(DfTransitionConditionStatement attri) throws Exception{

        m_xpathCB.setSelected(attri.isXpath());
        if ( m_xpathCB.isSelected() ) {
            populateSchemaName();
            m_attrCardLayout.show(m_attrPanel, "XPATH");
        }
        else {
              m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
              this.m_schemaName = null;
              this.m_schemaId = null;
        }

    }

    protected int xPathDfcTypeMap(int type){
        switch (type) {
            case 11 : return 0;
            case 15 : return 5;
            case 32 : return 1;
            case 99 : return 4;
            default : return 2;
        }
    }

    public void itemStateChanged(ItemEvent e){

   // These checks are separate ifs, not else-ifs. An alias combo event both marks the conditions
   // dirty here and is handled again further down.
   if (m_operationCombo == e.getSource() || m_aliasItemCombo == e.getSource()
       || m_repeatAttrIndexCombo == e.getSource() || m_boolCombo == e.getSource())
          m_transitionPanel.setTransitionConditionsDirty();

     // Changing the query target hides the repeat-index card. The alias list is refilled before
     // the statement and panels are reloaded from it.
     if (e.getSource() == m_queryOnCombo){
       	   m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
     	   m_repeatAttrIndexCombo.setEnabled(false);
        m_transitionPanel.setTransitionConditionsDirty();
        DfTransitionConditionStatement attri
            = (DfTransitionConditionStatement) m_conditionStatements.elementAt(
            m_curConditionStatementIdx);
        updateAliasItemCombo();
        onQueryOnComboChanged(attri, true);
        loadAttrPanel(attri);
        loadOperatorAndValuePanel(attri);

     }

     if (e.getSource() == m_aliasItemCombo){
     	 m_repeatAttrCardLayout.show(m_repeatAttrCardPanel, DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
     	 m_repeatAttrIndexCombo.setEnabled(false);

         DfTransitionConditionStatement attri
            = (DfTransitionConditionStatement) m_conditionStatements.elementAt(
            m_curConditionStatementIdx);
        onQueryOnComboChanged(attri, true);
        loadAttributeCombo();
        loadAttrPanel(attri);
        loadOperatorAndValuePanel(attri);

     }

     if (e.getSource() == m_attributesCombo){
        m_transitionPanel.setTransitionConditionsDirty();
        String typeName = null;
        DfTransitionConditionStatement attri
            = (DfTransitionConditionStatement) m_conditionStatements.elementAt(
                m_curConditionStatementIdx);
        String alias = getAliasName();
        if(alias == null)
            return;

        attri.setAliasName(alias);


        if(alias.equals("dm_workflow")){
            typeName = "dm_workflow";
        }else if(alias.equals("dmi_workitem")){
            typeName = "dmi_workitem";
        }else if(isProcessVariable(alias)){
        	 // With no process variables known there is nothing to resolve, so the statement keeps
        	 // only its new alias.
        	 if (m_processVarNameToAttrDetailsTable.isEmpty())
               return;
            typeName = "PROCESS_VAR_TYPE";
        }else{
          if (m_packageToTypeNameTable == null) {
               return;
          }
        typeName = (String) m_packageToTypeNameTable
                 .get(attri.getAliasName());
        }
        if (typeName == null)
           return;

        Object attrName = m_attributesCombo.getSelectedItem();
        if (typeName.equals("PROCESS_VAR_TYPE")){
            Object obj  = m_processVarNameToAttrDetailsTable.get(alias);

            // A process variable whose details are not a Hashtable is a simple variable. Its
            // attribute is always "value", whatever the combo shows.
            if(!(obj instanceof Hashtable))
                attrName = SIMPLE_PROCESS_VARIABLE_ATTR_NAME;
        }
        attri.setAttrName((String)attrName);

        // attrName has already been stored at this point, even when nothing is selected. Only the
        // repeat handling is skipped.
        if (m_attributesCombo.getSelectedIndex() == -1)
           return;

        TypeInfoMgr mgr
                = EditorClassFactory.getTypeInfoMgr();


        if (!typeName.equals("PROCESS_VAR_TYPE")){
	        boolean isRepeating
	                 = mgr.isTypeAttrRepeating(typeName, (String) attrName);
	        if (isRepeating) {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_REPEAT_LABEL"));
	            // Choosing a repeating attribute always resets the index to the first entry.
	            // Editing that index is allowed only when not read-only.
	            m_repeatAttrIndexCombo.setSelectedIndex(0);
	            attri.setAttrIsRepeating(true);
	            m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
	        } else {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_HIDE_LABEL"));
	            attri.setAttrIsRepeating(false);
	            m_repeatAttrIndexCombo.setEnabled(false);
	        }
    	}else{
    	      boolean isRepeating = false;
         Object processVar = m_processVarNameToAttrDetailsTable.get(alias);
         AttributePair attrPair = null;
         if(processVar instanceof Hashtable){
            Hashtable tab = (Hashtable)processVar;
            attrPair = (AttributePair) tab.get((String)m_attributesCombo.getSelectedItem());
         }
         if(attrPair != null){
            if(attrPair.isRepeating())
	             isRepeating = true;
         }

         if (isRepeating) {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_REPEAT_LABEL"));
	            m_repeatAttrIndexCombo.setSelectedIndex(0);
	            attri.setAttrIsRepeating(true);
	            m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
	        } else {
	            m_repeatAttrCardLayout.show(
	                m_repeatAttrCardPanel,
	                DfWorkflowEditor.getResourceString(
	                    "DF_WF_HIDE_LABEL"));
	            attri.setAttrIsRepeating(false);
	            m_repeatAttrIndexCombo.setEnabled(false);
	        }
     }
        loadOperatorAndValuePanel(attri);
    }


	}

    private void updateAliasItemCombo() {
        String selected = (String) m_queryOnCombo.getSelectedItem();
        if (selected.equals(this.s_processData)
            || selected.equals(this.s_processParams)) {
            m_aliasItemCombo.setEnabled(!isReadOnly());
            // Listeners are detached while the combo is refilled, so the item events fired by
            // refilling do not re-enter itemStateChanged.
            m_aliasItemCombo.removeActionListener(this);
            m_aliasItemCombo.removeItemListener(this);
            if (selected.equals(this.s_processData)) {
                addProcessDataToAliasCombo();
            } else if (selected.equals(this.s_processParams)) {
                addProcessParamsToAliasCombo();
            }

            m_aliasItemCombo.addActionListener(this);
            m_aliasItemCombo.addItemListener(this);
        } else {
            m_aliasItemCombo.setEnabled(false);
        }

    }




    /**
     * Returns null for the last row. Otherwise the statements are joined with " AND ", and an
     * empty list gives "".
     */
    protected String computeConditionString() {
        if (m_lastRow)
            return null;
        int count = m_conditionStatements.size();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (i < count) {
            if (i > 0)
                sb.append(" AND ");
            sb.append(((DfTransitionConditionStatement)
                m_conditionStatements.elementAt(
                    i)).toString());
            i++;
        }

        return sb.toString();

    }

    /**
     * Does nothing while m_addClauselbl is null. In read-only mode the controls always stay
     * disabled.
     */
    public void setAndButtonEnable(boolean sboolean) {
        if (m_addClauselbl != null) {
        	 m_addClauselbl.setEnabled(sboolean && !isReadOnly());
        	 m_andButton.setEnabled(sboolean && !isReadOnly());
        	 m_orButton.setEnabled(sboolean && !isReadOnly());
        }
    }

    protected void finish() {
        if (m_targetTable == null)
            return;
        // Column 1 gets the current statement's text. Column 3 gets the selected activities as a
        // comma-separated list, written only for the first statement.
        m_targetTable.setValueAt(
            ((DfTransitionConditionStatement)
                m_conditionStatements.elementAt(
                    m_curConditionStatementIdx))
               .toString(),
            m_targetRow,
            1);

        if (m_curConditionStatementIdx == 0) {
            Object[] activities = m_activitiesList.getSelectedValues();
            StringBuffer act = new StringBuffer("");
            Vector selectedActivities = new Vector();
            if (activities != null && activities.length > 0) {
                int len = activities.length;
                for (int i = 0; i < len; i++) {
                    if (i > 0)
                        act.append(", ");
                    act.append((String) activities[i]);
                    selectedActivities.addElement((String) activities[i]);
                }
            }
            m_targetTable.setValueAt(act.toString(), m_targetRow, 3);

        }

		// The last table row never gets its statements copied into the holder. The copy is a
		// shallow Vector clone, so the statement objects are shared.
		if(m_targetRow != m_targetTable.getRowCount() - 1)
			m_conditionHolderVector.setElementAt((Vector)m_conditionStatements.clone(), m_condHolderIndex);

        if (((DfTransitionConditionStatement)
            m_conditionStatements.elementAt(
                m_curConditionStatementIdx)).isXpath()){
             keepPackageSchemaHolderLocal();
             saveCurrentSchemaUriIdHash();
        }

    }

    private void saveCurrentSchemaUriIdHash(){

      // Each URI is persisted first, and updateSchemaUri runs once after all of them. With no
      // entries, nothing is persisted or updated.
      restSchemaUri();
      if (m_currentSchemaUri == null || m_currentSchemaUri.isEmpty())
          return;

      Enumeration en = m_currentSchemaUri.keys();
      while (en.hasMoreElements()){
             String sUri = (String)en.nextElement();
             PackageSchemaIdHolder holder = (PackageSchemaIdHolder)m_currentSchemaUri.get(sUri);
             persistSchemaUri(sUri, holder.getSchemaName(),holder.getSchemaId());

      }

      m_editorProcess.updateSchemaUri();

    }

    /**
     * Format errors are shown to the user and turned into false. The message is taken from the
     * cause when there is one, and Errors are caught too.
     */
    private boolean validateTypeFormat(String type, String value, boolean isXPath){
    	try{
    	  if(isXPath)
      	    return SchemaUtility.isValidFormat(type, value);
    	  else
    		return SchemaUtility.validateServerTypes(type, value);

    	} catch (java.text.ParseException ex){

    		String s = ex.getMessage();
    		if(ex.getCause() != null) {
        	    Throwable t = ex.getCause();
        	    s = t.getMessage();
        	}
    		DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
	                DfWorkflowEditor.getResourceBundle(),
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_MSG",
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_TITLE",
	                0, value, s, null);
    		return false;
    	}catch(NumberFormatException ex){
    		String s = ex.getMessage();
    			if(ex.getCause() != null) {
    	    	    Throwable t = ex.getCause();
    	    	    s = t.getMessage();
    	    	}
    			DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
    	                DfWorkflowEditor.getResourceBundle(),
    	                "DF_WF_XPATH_VALUE_NUMBER_FORMAT_ERROR_MSG",
    	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_TITLE",
    	                0, value, s, null);
    		return false;
    	}catch (Throwable t){
    		String s = t.getMessage();
    		if(t.getCause() != null) {
    			s = t.getCause().getMessage();
    		}
    		DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
	                DfWorkflowEditor.getResourceBundle(),
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_MSG",
	                "DF_WF_XPATH_VALUE_FORMAT_ERROR_TITLE",
	                0, value, s, null);
    		return false;
    	}



    }


	private Vector getAttributes(String typeName) {
		return EditorClassFactory.getTypeInfoMgr()
				.getTypeAttributes(typeName);
	}

    /**
     * Returns the saved type name only when the clause at position count in the current holder has
     * the same alias and XPath. Otherwise it returns null so the caller falls back to a lookup by
     * name.
     */
    protected String getAttrTypeFromClause(String aliasName, String xpathExp, int count){
      if(m_conditionHolderVector == null)return null;
      Vector curV = (Vector)m_conditionHolderVector.get(m_condHolderIndex);
      if(curV == null) return null;
      DfTransitionConditionStatement attri = (DfTransitionConditionStatement)curV.get(count);
      if(attri == null) return null;
      if (attri.getAliasName().equals(aliasName) && attri.getXpathExp().equals(xpathExp)) return attri.getAttrTypeName();

      return null;
    }

   /**
    * Removes every double quote, so "\"a\"b" becomes "ab".
    */
   String  takeOut(String s){
        if (s.contains("\""))
           return s.replaceAll("\"", "");
        else
           return s;
    }



	public Vector convertExprtoTransitionConditionObjVect(String expre)
			throws Exception {

		StringBuffer errorMsg = new StringBuffer("");
        int count = 0;
        String OPERTOR_PATTERN = "\\s*(>|<|<>|<=|>=|<>|=)\\s*";
		try {

			Vector retvect = new Vector();
			Hashtable<String, String> predicates = new Hashtable<String, String>();

            // This test runs on the raw expression, before correctExprForXPaThExpression rewrites
            // it.
            boolean containXPath = (expre.indexOf("XPATH{")> -1);

			expre = correctExprForXPaThExpression(expre, predicates);
			DfRoutingCondition rc = new DfRoutingCondition();
			rc.setConditionStatement(expre);
			ArrayList<DfPerformerConditionStatement> statements = rc
					.getConditionStatements();
			int index = 0;
			for (DfPerformerConditionStatement statement : statements) {
				String expr = statement.getConditionStatement().trim();

				Vector xpathInfo = stripNodeTestsAndSave(expr);
				// Element 0 is the clause with its node tests removed. Any further elements are
				// NodeTestInfo entries, used again when the XPath is rebuilt below.
				expr = (String) xpathInfo.elementAt(0); // reset expr to be without node tests
				Hashtable constantVals = new Hashtable();
				// The literal values are replaced by the __VALUE__ token and kept in constantVals,
				// so the operator scan and split below see the clause without them.
				expr = DfRoutingCondition
						.replaceValuesWithToken(expr, "__VALUE__",
								constantVals);
				String aopvstr[] = expr.split(OPERTOR_PATTERN);
                String[] partitions = partitionClause(aopvstr, null, null);

                String a = partitions[0];
                String v =  partitions[1];
                String op = "=";
				int bop = 0;

				// The first match in OPERATORS wins. Two-character operators are listed first, so
				// "x >= 5" yields ">=" and not ">". If nothing matches, op stays "=".
				for (int i=0; i< OPERATORS.length; i++ ) {
					String s = OPERATORS[i];
					if(expr.indexOf(s) > -1){
						op = s;
						break;
					}
				}

				// The operator code is the DM_BOP_OPERATORS index plus 11, so ">=" gives 16.
				// Because op is always one of these strings, bop is never left at 0.
				for(int i=0; i<DM_BOP_OPERATORS.length; i++){
				  if(op.equals(DM_BOP_OPERATORS[i])){
					  bop = i+11;
					  break;
				  }
				}

				// Only the dot and the listed whitespace characters split tokens; a space does
				// not. A clause with no dot makes the second nextToken throw, and that is reported
				// through the catch below.
				StringTokenizer tok
				 		   = new StringTokenizer(a.trim(), ".\t\n\r\f");
				String alias = tok.nextToken();
			    if(!objectNamevalid(alias))
			    	throw new Exception("Tokenizer error: Invalid object name. " + alias);
				errorMsg.append(alias + ".");
				String attr = tok.nextToken().trim();
	            int parenIndex = attr.indexOf("(");
	            DfTransitionConditionStatement attri = new DfTransitionConditionStatement();
	            // containXPath applies to the whole expression. Once any clause holds "XPATH{", no
	            // clause has a "(index)" suffix stripped.
	            if (parenIndex > 0 && !containXPath) {
	               int endParen = attr.indexOf(")");
	               if (endParen < 0)
	            	   throw new Exception("Tokenizer error: Invalid attribute name. " + attr + " no matching paran.");
	               attri.setRepeatAttrIndex(getRepeatingIndexIntFromEnglishString(
	                            attr.substring(parenIndex+1, endParen)));
	               attr = attr.substring(0, parenIndex).trim();
	              }


               // workflow, work item, package, process variable and process parameter attributes are not XPath
                if (alias.equalsIgnoreCase("dm_workflow")
                    || alias.equalsIgnoreCase("dmi_workitem")
                    || isPackageAttrib(alias, attr)
                    || isProcessVariable(alias)
                    || isProcessParam(alias)) {
                  // A simple process variable is written with its type as the attribute. That form
                  // is stored under the fixed attribute name "value".
                  if(attr.equals("string") ||
                  		attr.equals("integer") ||
                  		attr.equals("double") ||
                  		attr.equals("date") ||
                  		attr.equals("boolean"))  //simple process variable special case
                  	  attri.setAttrName(SIMPLE_PROCESS_VARIABLE_ATTR_NAME);
                  else
                      attri.setAttrName(attr);
                  attri.setXpath(false);
                  attri.setXpathExp("");
                }else{
            	  attri.setXpath(true);
            	  attri.setXpathExp(attr);
            	  attri.setAttrName("");
                }

                 if (!attributeNamevalid(alias, attr,  attri.isXpath()) )
                     throw new Exception("Tokenizer error: Invalid attribute name. " + attr);



                 errorMsg.append(attr + " ");
                 if (!attri.isXpath()){
                   int attrType = getAttrTypeByAttrName(alias, attr);
				   attri.setAttrType(attrType);
                 }
                 else{
                   String attrTypeName = "";

                   // The XPath type name is looked up in this order: predicates collected by
                   // correctExprForXPaThExpression, then the clause at the same position in the
                   // saved holder, then a lookup by attribute name.
                   if (predicates != null && !predicates.isEmpty()) {
				       attrTypeName = (String)predicates.get(attr);
				       if(attrTypeName != null) attri.setAttrTypeName(attrTypeName);
				       else {
				       	 attrTypeName = getAttrTypeFromClause(alias, attr, count);
				       	 if(attrTypeName == null)
				       	     attrTypeName = getAttrTypeNameByAttrName(alias, attr);

				       	 attri.setAttrTypeName(attrTypeName);
				       }

				   }else{
				   	  attrTypeName = getAttrTypeFromClause(alias, attr, count);
				   	  if(attrTypeName == null)
				   	    attrTypeName = getAttrTypeNameByAttrName(alias, attr);

				   	   attri.setAttrTypeName(attrTypeName);
				   }

                 }

                attri.setAttrIsRepeating(isAttrRepeating(alias, attr));
                attri.setAliasName(alias);
                attri.setOper(bop);
                // When literals were extracted, the value comes from constantVals and not from the
                // split text. If a clause holds several literals, Hashtable gives no defined order
                // for which one is used.
                if( constantVals != null && !constantVals.isEmpty())
                	v = (String)constantVals.values().toArray()[0];
                attri.setValue(removeExtraQuotes(v));

                // XPath clauses are checked against their type name, other clauses against the BPM
                // form of their DFC type. On failure validateTypeFormat has already shown a
                // dialog.
                if(!validateTypeFormat(attri.isXpath() ? attri.getAttrTypeName(): toDefaultBPMTypes(attri.getAttrType()), attri.getValue(), attri.isXpath()))
                	throw new Exception("Tokenizer error near: " + errorMsg);

                // Node tests removed by stripNodeTestsAndSave are put back into the XPath. Their
                // indexes count from the start of the whole clause, so the alias and its dot are
                // subtracted. For example, alias "pkg" with a node test at clause index 10 goes in
                // at position 6 of attr.
                if(xpathInfo!=null && xpathInfo.size() > 1){
                	int offset = 0;
                	StringBuffer xpathExpr = new StringBuffer(attr);
                	for(int i=1; i<xpathInfo.size(); i++){
                		NodeTestInfo nt = (NodeTestInfo)xpathInfo.elementAt(i);
                		int nodeindex = nt.getIndex() - (alias.length() + 1);
                		String namenodetest = nt.getNodeTest();
                		xpathExpr.insert(nodeindex + offset, namenodetest);
                		offset = namenodetest.length();
                	}

                	attri.setXpathExp(xpathExpr.toString());
                }

                attri.setPredicate(statement.getPredicate());
                retvect.addElement(attri);
                count++;
				}
			return retvect;

		} catch (Exception ex) {

			throw new Exception(ex.getMessage()+ "\nTokenizer error near: " + errorMsg);
		}
	}

}
