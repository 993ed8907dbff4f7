package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import org.exolab.castor.xml.schema.Schema;

public class DfTransitionConditionWizard
    implements ActionListener, ItemListener, DocumentListener, ListSelectionListener
{
    static final String SERVER_DATE_FORMAT_LABEL = DfWorkflowEditor.getResourceString("DF_WF_SERVER_DATE_FORMAT_LABEL");
    static String[] DM_ATTR_NAMES = null;

    private JComboBox m_queryOnCombo;
    private JComboBox m_aliasItemCombo;
    private JComboBox m_attributesCombo;
    private JLabel m_typeAttrLabel;
    private static String s_runningWF;
    private static String s_lastCompleteWI;
    private static String s_processData;
    private static String s_processParams;
    private JCheckBox m_xpathCB;
    private JTextField m_schemaTF;
    private JComboBox m_schemaCB;
    private JButton m_andButton;
    private JButton m_orButton;


    protected SchemaStreamer m_schemaStreamer;
    protected Map m_filteredXPaths;
    String m_schemaName;
    String m_schemaId;
    Hashtable m_currentSchemaUri = new Hashtable();
    BPMFormCreator formCreator;
    private JComboBox m_operationCombo;

    private JComboBox m_boolCombo;
    private JTextField m_valueTextF;
    private JLabel m_attrTypeLabel;
    private JList m_activitiesList;
    private DefaultTableModel m_targetTable = null;
    private int m_targetRow = 0;

    protected DfTransitionPanel m_transitionPanel;
    private Vector m_conditionStatements;
    private int m_curConditionStatementIdx = 0;
    private Hashtable m_packageToTypeNameTable = null;
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;
    private Hashtable m_processDataMap = null;
    private Vector m_conditionHolderVector;

    private int m_condHolderIndex = 0;

    private JLabel m_addClauselbl;
    private CardLayout m_attrCardLayout;
    private JPanel m_attrPanel;

    CardLayout valuePanelCardLayout;
    JPanel valuePanel;
    private void hookupDateTextFieldAction(final JTextField dateTF) {
        // The date can only be set through the chooser. Typing is blocked, and the popup offers
        // only clearing.
        dateTF.setEditable(false);
        AbstractAction clearAction = new AbstractAction("Clear Text?") {
            public void actionPerformed(ActionEvent ae) {
              resetTimeFields();
            }
        };

        JPopupMenu popup = new JPopupMenu();
        final JMenuItem clearTFMI = new JMenuItem(clearAction);
        popup.add(clearTFMI);

        dateTF.addMouseListener(new MouseAdapter() {
                                    public void mouseReleased(MouseEvent me) {
                                        // The trigger is checked only on release. The clear item
                                        // is disabled while the field is empty or blank.
                                        if (me.isPopupTrigger()) {
                                            Point pt = me.getPoint();
                                            String dateStr = dateTF.getText();
                                            if ((dateStr == null) || (dateStr.trim().length() == 0)) {
                                                clearTFMI.setEnabled(false);
                                            } else {
                                                clearTFMI.setEnabled(true);
                                            }
                                            popup.show(dateTF, pt.x, pt.y);
                                        }
                                    }
              });
    }

    private void resetTimeFields()
    {
        // The components are looked up by their form names, so "dateTF", "hspin", "mspin" and
        // "sspin" must exist in formCreator.
        JTextField dateTF = (JTextField) formCreator.getComponent("dateTF");
        dateTF.setText("");
        JSpinner hour = (JSpinner) formCreator.getComponent("hspin");

        JSpinner min = (JSpinner) formCreator.getComponent("mspin");
        JSpinner sec = (JSpinner) formCreator.getComponent("sspin");

        hour.setValue(0);
        min.setValue(0);
        sec.setValue(0);

        // The spinners are zeroed and then disabled, so no time can be entered while no date is
        // set.
        hour.setEnabled(false);
        min.setEnabled(false);
        sec.setEnabled(false);
    }


    protected void loadOperatorAndValuePanel(DfTransitionConditionStatement incomng_condStmt)
    {
        String tempNodeAlias = "";
        String tempSelectedAlias = "";
        int attrType = 2;
        String typeName = "string";

        // Without an alias, and without either an xpath or an attribute name, there is nothing to
        // describe, so the labels and value fields are cleared.
        if ((incomng_condStmt != null) && (incomng_condStmt.getAliasName() != null) &&
            (incomng_condStmt.isXpath() || (incomng_condStmt.getAttrName() != null))) {
            tempNodeAlias = incomng_condStmt.getAliasName();
        } else {
            m_typeAttrLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_NONE"));
            m_valueTextF.setText("");
            resetTimeFields();
            return;
        }

        // Process variables and process parameters get their type from the cached tables. All
        // other aliases get it from TypeInfoMgr below.
        if (m_processVarNameToAttrDetailsTable.containsKey(tempNodeAlias) ||
            m_processParamNameToAttrDetailsTable.containsKey(tempNodeAlias)) {
            String alias = "";
            if (isProcessVariable(tempNodeAlias)) {
                Object obj = m_processVarNameToAttrDetailsTable.get(tempNodeAlias);
                alias = incomng_condStmt.getAttrName();
                // A structured variable maps attribute names to AttributePair. A plain variable
                // maps straight to its IDfPrimitiveType. If the attribute is missing, the string
                // defaults stay.
                if (obj instanceof Hashtable) {
                    Hashtable h = (Hashtable)obj;
                    AttributePair pair = (AttributePair)h.get(incomng_condStmt.getAttrName());
                    if (pair != null) {
                        IDfPrimitiveType idfType = pair.getType();
                        typeName = idfType.getName();
                        attrType = idfType.getId();
                        incomng_condStmt.setAttrIsRepeating(pair.isRepeating());
                    }
                } else {

                    typeName = ((IDfPrimitiveType)obj).getName();
                    attrType = ((IDfPrimitiveType)obj).getId();
                    alias = incomng_condStmt.getAliasName();
                }
            } else {
                typeName = m_processParamNameToAttrDetailsTable.get(tempNodeAlias).getName();
                attrType = m_processParamNameToAttrDetailsTable.get(tempNodeAlias).getId();
                alias = incomng_condStmt.getAliasName();
            }

            String tstr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
                                                       alias, typeName, null);

            // Type 4 values are edited with the date chooser below, so the label also shows the
            // server date format.
            if (attrType == 4) {
                tstr = tstr + " " + SERVER_DATE_FORMAT_LABEL;
            }

            m_attrTypeLabel.setText(tstr);
        } else {
            if ((incomng_condStmt.getAliasName().equals("dm_workflow")) ||
                (incomng_condStmt.getAliasName().equals("dmi_workitem"))) {
                tempSelectedAlias = tempNodeAlias;
                m_typeAttrLabel.setText(EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_TYPE_ATTR_LABEL_TEMPLATE"),
                                                                     incomng_condStmt.getAliasName(),
                                                                     incomng_condStmt.getAttrName(), null));
            } else {
                tempSelectedAlias = (String)
                              m_packageToTypeNameTable.get(incomng_condStmt.getAliasName());
                if (tempSelectedAlias != null) {
                    m_typeAttrLabel.setText(EditorUtil.substStringParams(
                        DfWorkflowEditor.getResourceString("DF_WF_TYPE_REAL_ATTR_LABEL_TEMPLATE"),
                        incomng_condStmt.getAliasName(), tempSelectedAlias, incomng_condStmt.getAttrName()));
                }
            }

            TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
            String tstr = "";
            if (tempSelectedAlias != null) {
                if (!m_xpathCB.isSelected()) {
                    attrType = tmgr.getDataTypeFromAttrName(tempSelectedAlias,
                                                                         incomng_condStmt.getAttrName());
                    tstr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
                                                        incomng_condStmt.getAttrName(), DM_ATTR_NAMES[attrType], null);

                    if (attrType == 4) {
                        tstr = tstr + " " + SERVER_DATE_FORMAT_LABEL;
                    }
                } else {
                    typeName = incomng_condStmt.getAttrTypeName();
                    tstr = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ATTR_TYPE_NAME"),
                                                        incomng_condStmt.getXpathExp(), typeName, null);
                    incomng_condStmt.setAttrTypeName(typeName);
                }

                m_attrTypeLabel.setText(tstr);
            } else {
                m_attrTypeLabel.setText("");
            }

            if (incomng_condStmt.isXpath()) {
                m_attrCardLayout.show(m_attrPanel, "XPATH");
            } else {
                m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
            }
        }

        // Operator codes start at 11 and follow the combo's item order, so code 11 selects index
        // 0.
        m_operationCombo.setSelectedIndex(incomng_condStmt.getOper() - 11);
        // The resolved type is stored on the statement, and the value-panel choice below reads it
        // back from there.
        incomng_condStmt.setAttrType(attrType);

        if ((attrType == 0) ||
            (typeName.equals("boolean"))) {
            // Matching uses the upper-cased stored value, so "true" and "TRUE" select the same
            // combo entry.
            m_boolCombo.setSelectedItem(incomng_condStmt.getValue().toUpperCase());
            valuePanelCardLayout.show(valuePanel, "boolComboPanel");
        } else if ((incomng_condStmt.getAttrType() == 1) ||
                   (incomng_condStmt.getAttrType() == 5)) {
            valuePanelCardLayout.show(valuePanel, "valueTFPanel");
            // Types 1 and 5 are shown in locale number format rather than as the raw stored
            // string.
            String formattedNumberStr = LocaleFormatUtil.getFormattedNumberString(incomng_condStmt.getValue(),
                                                                                  incomng_condStmt.getAttrType());

            m_valueTextF.setText(formattedNumberStr);
        } else if (incomng_condStmt.getAttrType() == 4) {
            valuePanelCardLayout.show(valuePanel, "dateChooserPanel");

            setTimeFields(incomng_condStmt.getValue());
        } else {
            valuePanelCardLayout.show(valuePanel, "valueTFPanel");
            m_valueTextF.setText(incomng_condStmt.getValue());
        }
    }

    protected void updateAttributeTypeLabel(DfTransitionConditionStatement condStmt)
    {
        setAttributeTypeLabel();
    }

    protected void keepPackageSchemaHolderLocal()
    {
        String tempSelectedAlias = (String) m_aliasItemCombo.getSelectedItem();

        if (tempSelectedAlias == null) {
            return;
        }

        // One schema name/id pair is kept per alias, and a later call for the same alias replaces
        // it.
        PackageSchemaIdHolder psh = new PackageSchemaIdHolder(m_schemaName,
                                                              m_schemaId);
        m_currentSchemaUri.put(tempSelectedAlias, psh);
    }

    protected JPanel buildPredicatePanel()
    {
        JPanel predicatePanel = new JPanel();
        predicatePanel.setBorder(new EmptyBorder(0, 5, 0, 0));
        predicatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        m_andButton = new JButton(DfTransitionConditionStatement.DF_WF_PREDICATE_AND);
        m_andButton.addActionListener(this);

        m_orButton = new JButton(DfTransitionConditionStatement.DF_WF_PREDICATE_OR);
        m_orButton.addActionListener(this);

        m_addClauselbl = new JLabel(DfWorkflowEditor.getResourceString(
            "DF_WF_TRANSITION_ADD_ANOTHER_CLAUSE"));
        predicatePanel.add(m_addClauselbl);

        predicatePanel.add(m_andButton);
        // The OR button is added only when the server supports OR predicates. Its listener is
        // attached either way.
        if (EditorClassFactory.getSessionConfigMgr().isServerSupportORPredicate()) {
            predicatePanel.add(m_orButton);
        }

        return predicatePanel;
    }

    protected JPanel buildSelectActivitiesPanel()
    {
        JPanel selectActivitiesPanel = new JPanel();
        selectActivitiesPanel.setBorder(new EmptyBorder(0, 10, 0, 0));

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        selectActivitiesPanel.setLayout(layout);

        constraints.insets = new Insets(0, 0, 0, 0);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 2;
        constraints.insets.top = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        JLabel label = new JLabel(DfWorkflowEditor.getResourceString(
            "DF_WF_SELECT_ONE_OR_MORE_NEXT_ACTIVITIES"));
        layout.setConstraints(label, constraints);
        selectActivitiesPanel.add(label);

        constraints.gridy++;
        constraints.gridheight = 3;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.right = 10;

        m_activitiesList = new JList();
        m_activitiesList.addListSelectionListener(this);
        // Several next activities can be selected at once, and three rows are visible before
        // scrolling.
        m_activitiesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_activitiesList.setVisibleRowCount(3);

        JScrollPane p = new JScrollPane(m_activitiesList);
        layout.setConstraints(p, constraints);
        selectActivitiesPanel.add(p);

        return selectActivitiesPanel;
    }


    public void setDetailPanelVisible(boolean visible)
    {
        setConditionPanelsVisible(visible);
    }

    public String getXPathTypeByExpression(String expr)
    {
        String xpath = null;
        try {
            // Node tests are removed first, because both the filtered map and the schema lookup
            // key on plain paths.
            xpath = findAndStripNodeTests(expr);
        } catch (Exception excp) {
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().
                                      getWindow(),
                                      DfWorkflowEditor.getResourceBundle(),
                                      "DF_WF_NODETEST_EXCEPTION_MSG",
                                      "DF_WF_ATTRIBUTE_UNKNOWN_TITLE",
                                      JOptionPane.OK_OPTION,
                                      null, null, null);
            return null;
        }

        String result = null;
        // With no filtered xpath map, the type is read from the schema itself. The name comes from
        // the text field if it is visible, otherwise from the selected combo entry.
        if ((m_filteredXPaths == null) || (m_filteredXPaths.isEmpty())) {
            m_schemaName = "";
            if (m_schemaTF.isVisible()) {
                m_schemaName = m_schemaTF.getText().trim();
            } else {
                m_schemaName = ((PackageSchemaIdHolder)m_schemaCB.getSelectedItem()).getSchemaName();
            }
            result = getExprTypeWithoutExprChooser(m_schemaName, m_schemaId,
                                                   xpath);
        } else {
            result = (String)m_filteredXPaths.get(xpath);
        }

        // If neither source knows the path, the selected data type is used. Only when that is also
        // null does the user see the unknown-attribute message.
        if (result == null) {
            result = getSelectedDataType();
            if (result == null) {
                DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().
                                          getWindow(),
                                          DfWorkflowEditor.getResourceBundle(),
                                          "DF_WF_XPATH_ATTRIBUTE_UNKNOWN_MSG",
                                          "DF_WF_ATTRIBUTE_UNKNOWN_TITLE",
                                          JOptionPane.OK_OPTION,
                                          xpath, null, null);
                return null;
            }
        }
        return result;
    }


    public void actionPerformed(ActionEvent e)
    {
        if ((e.getSource() == m_orButton) || (e.getSource() == m_andButton)) {
            m_transitionPanel.setTransitionConditionsDirty();
            try {
                // The button text is passed as the predicate, so the labels must stay equal to the
                // DF_WF_PREDICATE_AND and DF_WF_PREDICATE_OR constants.
                doAndAnotherClause(((JButton)e.getSource()).getText());
            } catch (OldStyleConditionException ex) {
                ex.printStackTrace();
            }
        } else if (e.getSource() == m_xpathCB) {
            m_transitionPanel.setTransitionConditionsDirty();
            if (m_xpathCB.isSelected()) {
                try {
                    // The XPATH card is shown even when populateSchemaName throws.
                    populateSchemaName();
                } catch (Exception ex) {
                }
                m_attrCardLayout.show(m_attrPanel, "XPATH");
            } else {
                m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
            }
        } else if (e.getSource() == m_schemaCB) {
            Object selItem = m_schemaCB.getSelectedItem();

            if (selItem == null) {
                return;
            }

            // Other item types leave the schema name and id unchanged, but the conditions are
            // still marked dirty.
            if (selItem instanceof PackageSchemaIdHolder) {
                PackageSchemaIdHolder psh = (PackageSchemaIdHolder)selItem;
                m_schemaName = psh.getSchemaName();
                m_schemaId = psh.getSchemaId();
                m_schemaStreamer.configFileSelector(m_schemaId, m_schemaName);
            }
            m_transitionPanel.setTransitionConditionsDirty();
            setExprChooseBtnEnable();
        }
    }

    protected void doAndAnotherClause(String andOr)
        throws OldStyleConditionException
    {
        // If the current clause does not validate, nothing is added. The new statement is only
        // appended after the current one is saved and finished.
        if (!updateCondition())
            return;

        finish();

        DfTransitionConditionStatement cs = new DfTransitionConditionStatement();

        m_curConditionStatementIdx++;
        m_conditionStatements.addElement(cs);

        // When the clause is not being added after the last table row, a snapshot of the statement
        // list is stored in the holder vector at the current index.
        if (m_targetRow != m_targetTable.getRowCount() - 1) {
            m_conditionHolderVector.setElementAt((Vector)m_conditionStatements.clone(), m_condHolderIndex);
        }

        m_targetRow++;
        // The row is inserted before the predicate is set and the new statement is loaded, so the
        // panel shows the new clause at its row.
        m_transitionPanel.insertRowForAddClause(m_targetRow, andOr);
        cs.setPredicate(andOr);

        loadPanel(cs);
    }

    protected void onQueryOnComboChanged(DfTransitionConditionStatement tempCondition,
                                         boolean isQueryOnComboChanged)
    {
        String queryOnCombo = (String)m_queryOnCombo.getSelectedItem();
        String aliasCombo = (String)m_aliasItemCombo.getSelectedItem();

        if (s_processData.equals(queryOnCombo) || s_processParams.equals(
            queryOnCombo)) {
            m_aliasItemCombo.setEnabled(!isReadOnly());
            // The xpath option and the attribute combo are enabled only for process data of
            // PACKAGE_TYPE. For all other aliases xpath is also unchecked.
            if ((m_processDataMap.containsKey(aliasCombo)) &&
                ((m_processDataMap.get(aliasCombo)).equals("PACKAGE_TYPE"))) {
                m_attributesCombo.setEnabled(!isReadOnly());
                m_xpathCB.setEnabled(!isReadOnly());
            } else {
                m_xpathCB.setSelected(false);
                m_xpathCB.setEnabled(false);
            }
        } else {
            m_aliasItemCombo.setEnabled(false);
            m_attributesCombo.setEnabled(!(isReadOnly()));
            m_xpathCB.setEnabled(false);
            m_xpathCB.setSelected(false);
        }

        if (isQueryOnComboChanged) {
            String previousAlias = tempCondition.getAliasName();

            // Running-workflow and last-work-item queries bind to fixed type aliases and never use
            // xpath.
            if (queryOnCombo.equals(s_runningWF)) {
                tempCondition.setXpath(false);
                tempCondition.setAliasName("dm_workflow");
            } else if (queryOnCombo.equals(s_lastCompleteWI)) {
                tempCondition.setAliasName("dmi_workitem");
                tempCondition.setXpath(false);
            } else if (queryOnCombo.equals(s_processData)) {
                if ((m_processDataMap.get(aliasCombo)).equals(
                    "PACKAGE_TYPE")) {
                    tempCondition.setAliasName((String)m_aliasItemCombo.getSelectedItem());
                } else {
                    tempCondition.setXpath(false);
                    tempCondition.setAliasName((String)m_aliasItemCombo.getSelectedItem());
                }
            } else if (queryOnCombo.equals(s_processParams)) {
                tempCondition.setXpath(false);
                tempCondition.setAliasName((String)m_aliasItemCombo.getSelectedItem());
            }

            // An attribute name belongs to its alias, so it is cleared whenever the alias changes.
            if (!(tempCondition.getAliasName().equals(previousAlias))) {
                tempCondition.setAttrName("");
            }
        }

        try {
            // The xpath components and schema field are refreshed even when the query-on combo did
            // not change.
            setXpathUIComponentsAndSchemaField(tempCondition);
        } catch (Exception excp) {
            excp.printStackTrace();
        }
    }

    // Removes every bracketed node test ("[...]") from the given xpath.
    String findAndStripNodeTests(String xpath)
        throws Exception
    {
        if ((xpath == null) || (xpath.trim().length() == 0)) {
            return xpath;
        }

        String tmpXPath = xpath;
        int openBracketIndex = -1;

        // Each pass takes the first "[" and the first "]" and drops everything between them,
        // repeating until no "[" is left. For example, "a/b[1]/c[@x='y']" becomes "a/b/c". A "["
        // with no "]" after it throws.
        while ((openBracketIndex =
                tmpXPath.indexOf("[")) > -1) {
            String afterTest = null;
            String beforeTest = null;
            int closeBracketIndex = -1;
            if ((closeBracketIndex =
                     tmpXPath.indexOf("]")) > -1) {
                beforeTest = tmpXPath.substring(0, openBracketIndex);
                afterTest = tmpXPath.substring(closeBracketIndex + 1,
                                               tmpXPath.length());
            } else {
                throw new Exception(DfWorkflowEditor.getResourceBundle().getString(
                    "DF_WF_NODETEST_EXCEPTION_MSG"));
            }

            tmpXPath = beforeTest + afterTest;
        }
        return tmpXPath;
    }

    // Returns the stripped xpath at index 0, followed by the removed node tests with their positions.
    Vector stripNodeTestsAndSave(String xpath)
        throws Exception
    {
        Vector nodeTestData = new Vector();

        // A null or blank xpath still yields a one-element vector, so callers can always read
        // index 0.
        if ((xpath == null) || (xpath.trim().length() == 0)) {
            nodeTestData.insertElementAt(xpath, 0);
            return nodeTestData;
        }

        String tmpXPath = xpath;
        int openBracketIndex = -1;
        StringBuffer buf = new StringBuffer(xpath);

        // Each position is taken in the string after earlier tests were removed, not in the input.
        // For example, "a[1]/b[2]" records "[1]" at 1, then "[2]" at 3 in "a/b[2]", and leaves
        // "a/b".
        while ((openBracketIndex =
                tmpXPath.indexOf("[")) > -1) {
            int closeBracketIndex = -1;
            if ((closeBracketIndex =
                     tmpXPath.indexOf("]")) > -1) {
                String test = tmpXPath.substring(openBracketIndex,
                                                 closeBracketIndex + 1);
                NodeTestInfo info = new NodeTestInfo(test, openBracketIndex);
                nodeTestData.addElement(info);
                buf.replace(openBracketIndex, closeBracketIndex + 1, "");
            } else {
                throw new Exception(DfWorkflowEditor.getResourceBundle().getString(
                    "DF_WF_NODETEST_EXCEPTION_MSG"));
            }

            tmpXPath = buf.toString();
        }
        // The stripped path goes in front only after the loop, so the NodeTestInfo entries keep
        // their order from 1 on.
        nodeTestData.insertElementAt(tmpXPath, 0);

        return nodeTestData;
    }

    String getExprTypeWithoutExprChooser(String currentSchemaName,
                                         String currentSchemaId, String xpath)
    {
        // The streamer is configured before the stream is requested, so the stream belongs to the
        // given schema. A failure to open or parse it yields null rather than an exception.
        m_schemaStreamer.configFileSelector(currentSchemaId,
                                            currentSchemaName);

        InputStream schemaStream = null;
        try {
            schemaStream = m_schemaStreamer.getInputStream();
        } catch (Exception e) {
            return null;
        }

        Schema currentSchema = null;
        try {
            currentSchema = SchemaUtility.getSchema(schemaStream);
        } catch (IOException ioe) {
            return null;
        }

        String strPath = SchemaUtility.getXPathType(xpath, currentSchema);

        return (strPath);
    }
}
