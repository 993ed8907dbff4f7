package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class DfTransitionConditionWizard implements ActionListener,
        ItemListener, DocumentListener, ListSelectionListener
{

    static String DF_WF_EXPR_STRING_ALL = null;
    static String DF_WF_EXPR_STRING_ANY = null;
    static String DF_WF_EXPR_STRING_FIRST = null;
    static String DF_WF_EXPR_STRING_LAST = null;

    static String[] DM_ATTR_NAMES = null;

    private JCheckBox m_xpathCB;
    private JTextField m_schemaTF;
    private JComboBox m_schemaCB;
    private JTextField m_xpathExptTF;
    private JPanel m_xpathPanel;
    private JButton m_schemaDocbaseChooserBtn;
    private JButton m_schemaFileChooserBtn;
    private JButton m_exprChooserBtn;
    protected SchemaStreamer m_schemaStreamer;
    String m_schemaName;
    String m_schemaId;

    private static String m_wiLabel;

    protected DfTransitionPanel m_transitionPanel;

    private Vector m_conditionStatements;
    private int m_curConditionStatementIdx = 0;

    private Hashtable m_packageToTypeNameTable = null;
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;

    private JLabel m_xpathExpLabel;
    private HyperLink2 m_writeInLink;

    private DocbaseExplorer m_docbasesExplorer;

    /**
     * Builds the Panel that houses all the panels related to the XPath function
     */
    protected JPanel buildXPathPanel()
    {
        JPanel panel = new JPanel();
        panel.setBorder(new EmptyBorder(0, 0, 0, 0));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel.setLayout(layout);
        JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1;
        constraints.weighty = 0;
        // Label for the text box
        JLabel schemaLabel = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_SCHEMA_LABEL"));
        layout.setConstraints(schemaLabel, constraints);
        panel.add(schemaLabel);
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets.bottom = 2;

        // schema text field
        m_schemaTF = new JTextField(20);
        m_schemaTF.getDocument().addDocumentListener(this);
        layout.setConstraints(m_schemaTF, constraints);
        panel.add(m_schemaTF);
        m_schemaTF.getDocument().addDocumentListener(this);

        // schema combo box
        m_schemaCB = new JComboBox();
        m_schemaCB.addActionListener(this);
        m_schemaCB.setEditable(true);
        // The combo and the text field share one grid cell, and only one is shown at a time; the
        // text field starts visible.
        m_schemaCB.setVisible(false);
        layout.setConstraints(m_schemaCB, constraints);
        panel.add(m_schemaCB);

        // Local System as the target of the file browse operation
        m_schemaFileChooserBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_SCHEMA_LOCAL_LABEL"));
        m_schemaFileChooserBtn
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (e.getSource() == m_schemaFileChooserBtn)
                        {
                            handleFileChooser();
                        }
                    }
                });
        // Inside the anonymous listener below, "this" is the anonymous object, so the wizard is
        // captured here for detaching and reattaching it on the schema combo.
        final DfTransitionConditionWizard listener = this;
        // Docbase as the target of the file browse operation
        m_schemaDocbaseChooserBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_REPOSITORY_LABEL"));
        m_schemaDocbaseChooserBtn
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (e.getSource() == m_schemaDocbaseChooserBtn)
                        {							
                        	m_xpathPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	                        // The explorer is built once and reused, so its XML/XSD filter and
	                        // title are set only on first use.
	                        if(m_docbasesExplorer == null)
	                        {
	                        	m_docbasesExplorer = new DocbaseExplorer();
	                        	ContentTypeFilterOptions options = new ContentTypeFilterOptions();
	                        	options.addContentTypeItem(ContentTypeConstants.XML_AND_XSD);
	                        	m_docbasesExplorer.setContentTypeFilterOptions(options);
	                        	m_docbasesExplorer.setDialogTitle(DfWorkflowEditor
	                                    .getResourceString("DF_WF_OPEN_LABEL"));
	                        }
							if (m_docbasesExplorer.invoke(m_transitionPanel
									.getEditor().getFrame(), null) != DocbaseExplorer.APPROVE_OPTION)
                            {
                        	// The wait cursor is reset on both the cancel path and the approve
                        	// path.
                        	m_xpathPanel.setCursor(Cursor.getDefaultCursor());
                                return;
                            }
                                m_xpathPanel.setCursor(Cursor.getDefaultCursor());
                            
                            m_schemaId = m_docbasesExplorer.getSelectedObjectId();
                            m_schemaName = m_docbasesExplorer.getSelectedObjectName();

                            // The id and name fields are already overwritten at this point, so an
                            // empty pick leaves them empty while the widgets and the streamer keep
                            // their earlier schema.
                            if (m_schemaId == null || m_schemaId.length() == 0)
                                return;
                            // Only the visible widget takes the new schema. In the combo case the
                            // text field is cleared first, which fires removeUpdate and marks the
                            // conditions dirty.
                            if(m_schemaTF.isVisible())
                            	m_schemaTF.setText(m_schemaName);
                            else if (m_schemaCB.isVisible())
                            {
                            	m_schemaTF.setText("");
                            	// The listener is detached while the combo is changed because
                            	// addItem and setSelectedItem can fire action events into this
                            	// class; it is attached again once the new entry is selected.
                            	m_schemaCB.removeActionListener(listener);
                            	PackageSchemaIdHolder pkgSchemaIdHolder = new PackageSchemaIdHolder(m_schemaName,m_schemaId);
                            	// Removing before adding puts the chosen entry last and, when
                            	// removeItem's equals match finds an earlier holder, keeps a
                            	// repeated pick from being listed twice.
                            	m_schemaCB.removeItem(pkgSchemaIdHolder);
                            	m_schemaCB.addItem(pkgSchemaIdHolder);
                            	m_schemaCB.setSelectedItem(pkgSchemaIdHolder);
                            	m_schemaCB.addActionListener(listener);
                            }
                            // The expression button is re-evaluated before the streamer is pointed
                            // at the new schema, so it reflects the widget just updated.
                            setExprChooseBtnEnable();
                            m_schemaStreamer.configFileSelector(m_schemaId,
                                    m_schemaName);
                        }
                    }
                });
        rightPanel.add(m_schemaFileChooserBtn);
        rightPanel.add(m_schemaDocbaseChooserBtn);
        // right panel
        constraints.gridx = 3;
        constraints.weightx = 0.75;
        constraints.gridwidth = 1;
        constraints.insets.right = 0;
        constraints.insets.left = 5;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(m_schemaFileChooserBtn, constraints);
        panel.add(m_schemaFileChooserBtn);

        constraints.gridx = 4;
        constraints.weightx = 0.75;
        constraints.gridwidth = 1;
        constraints.insets.right = 0;
        constraints.anchor = GridBagConstraints.EAST;
        layout.setConstraints(m_schemaDocbaseChooserBtn, constraints);
        panel.add(m_schemaDocbaseChooserBtn);

        m_exprChooserBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_SELECT_DOTS_LABEL"));
        // The button starts disabled until a schema is present in the visible widget.
        m_exprChooserBtn.setEnabled(false);
        m_exprChooserBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // The cursor is reset only if launchXPathDialog returns normally.
                m_xpathPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
                launchXPathDialog();
                m_xpathPanel.setCursor(Cursor.getDefaultCursor());
            }
        });
        bottomPanel.add(m_exprChooserBtn);

        m_xpathExpLabel = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_XPATH_EXP"));
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets.right = 0;
        constraints.insets.bottom = 1;
        constraints.insets.left = 0;
        constraints.insets.top = 0;
        layout.setConstraints(m_xpathExpLabel, constraints);
        panel.add(m_xpathExpLabel);

        // The link is registered as its own mouse listener as well as getting the handler that
        // opens the write-in dialog.
        m_writeInLink = new HyperLink2(m_wiLabel);
        m_writeInLink.addMouseListener(m_writeInLink);
        m_writeInLink.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e)
            {
                invokeWriteInDialog();
            }
        });

        constraints.gridx = 2;
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.EAST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1;
        constraints.weighty = 0;
        layout.setConstraints(m_writeInLink, constraints);
        panel.add(m_writeInLink);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.insets.right = 0;
        constraints.insets.left = 0;
        m_xpathExptTF = new JTextField(20);
        m_xpathExptTF.getDocument().addDocumentListener(this);
        // The expression is not typed in here; it changes through the chooser button or the
        // write-in link.
        m_xpathExptTF.setEditable(false);
        layout.setConstraints(m_xpathExptTF, constraints);
        // setConstraints has already copied the constraints, so this inset change applies only to
        // components placed later.
        constraints.insets.bottom = 0;
        panel.add(m_xpathExptTF);

        // right panel
        constraints.gridx = 3;
        constraints.weightx = 0.75;
        constraints.gridwidth = 1;
        constraints.insets.right = 0;
        constraints.insets.left = 5;
        layout.setConstraints(m_exprChooserBtn, constraints);
        panel.add(m_exprChooserBtn);

        return panel;
    }

    /**
     * Returns the form schema of the package's form when the form's object
     * name matches the given schema name, otherwise null.
     */
    protected String getSelectedSchemaIDFromSchemaName(String schemaPkgNameStr,
            String schemaNameStr) throws EditorException
    {
        String selectedSchemaID = null;
        String schemaPkgId = m_transitionPanel.getEditor()
                .getWorkflowEditor().getProcessModel().getFormIdFromPkgName(
                        schemaPkgNameStr);
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        // Returns null when the package has no form or when the form's object name differs from
        // the given schema name.
        if (schemaPkgId != null)
        {
            if (docbaseUtil.getObjectNameFromId(schemaPkgId).equals(
                    schemaNameStr))
                selectedSchemaID = docbaseUtil.getFormSchema(schemaPkgId);
        }
        return selectedSchemaID;
    }

    /**
     * Every edit to a watched field marks the transition conditions dirty and rechecks whether an
     * expression can be chosen.
     */
    public void insertUpdate(DocumentEvent e)
    {
        m_transitionPanel.setTransitionConditionsDirty();
        setExprChooseBtnEnable();
    }

    public void removeUpdate(DocumentEvent e)
    {
        m_transitionPanel.setTransitionConditionsDirty();
        setExprChooseBtnEnable();
    }

    public void changedUpdate(DocumentEvent e)
    {
        m_transitionPanel.setTransitionConditionsDirty();
        setExprChooseBtnEnable();
    }

    /**
     * -2 maps to ANY, -3 to ALL, -4 to FIRST and -5 to LAST. Any other value, -1 included, becomes
     * its decimal text, e.g. 3 gives "3". The four labels are null until they are assigned.
     */
    protected String convertRepeatingIndexInt2String(int index)
    {
        String indexStr;
        switch (index)
        {
        case -3:
            indexStr = DF_WF_EXPR_STRING_ALL;
            break;
        case -2:
            indexStr = DF_WF_EXPR_STRING_ANY;
            break;
        case -4:
            indexStr = DF_WF_EXPR_STRING_FIRST;
            break;
        case -5:
            indexStr = DF_WF_EXPR_STRING_LAST;
            break;
        default:
            indexStr = new String("" + index);
        }
        return indexStr;
    }

    private boolean isSchemaCBHasSelection()
    {
        // The combo counts only while it is the visible schema widget.
        if (m_schemaCB != null && m_schemaCB.isVisible() && m_schemaCB.getSelectedItem() != null)
            return true;
        return false;
    }
    
    private boolean isSchemaTFHasSelection()
    {
        // The text field counts only while visible, and whitespace-only text does not count as a
        // schema.
        if(m_schemaTF != null && m_schemaTF.isVisible())
        {
            String text = m_schemaTF.getText();
            if(text != null && text.trim().length() > 0)
                return true;
        }
        return false;
    }

    /**
     * The expression button needs a schema in the visible widget, and even then stays disabled
     * when isReadOnly() is true.
     */
    private void setExprChooseBtnEnable()
    {
        if(isSchemaTFHasSelection() || isSchemaCBHasSelection())
            m_exprChooserBtn.setEnabled(!isReadOnly());
        else
           m_exprChooserBtn.setEnabled(false);
    }

    /**
     * Unlike the one-argument overload, this takes the type name as given and does not tick the
     * XPath checkbox.
     */
    public void setXpathExprField(String tempXPathExpr, String typeName)
    {
        // this is the flag as which we know the xpath expr has been modified
        // in this flow we must make dirty sure the workflow/activity is dirty
        if (m_xpathExptTF != null)
        {
            // The expression must not be null. The field always shows the trimmed text. Blank text
            // only clears the field and leaves the statement as it was.
            m_xpathExptTF.setText(tempXPathExpr.trim());
            if (tempXPathExpr.trim().length() > 0)
            {
                DfTransitionConditionStatement curCondStatement;
                // m_curConditionStatementIdx must be a valid index into m_conditionStatements.
                curCondStatement = (DfTransitionConditionStatement) m_conditionStatements
                        .elementAt(m_curConditionStatementIdx);
                curCondStatement.setXpath(true);
                curCondStatement.setXpathExp(tempXPathExpr.trim());
                curCondStatement.setAttrTypeName(typeName);
                loadOperatorAndValuePanel(curCondStatement);
            }
        }
    }

    public void setXpathExprField(String tempXPathExpr)
    {
        // this is the flag as which we know the xpath expr has been modified
        // in this flow we must make dirty sure the workflow/activity is dirty
        if (m_xpathExptTF != null)
        {
            m_xpathExptTF.setText(tempXPathExpr.trim());
            if (tempXPathExpr.trim().length() > 0)
            {
                DfTransitionConditionStatement curCondStatement;
                curCondStatement = (DfTransitionConditionStatement) m_conditionStatements
                        .elementAt(m_curConditionStatementIdx);
                curCondStatement.setXpath(true);
                // Entering an expression ticks the XPath checkbox, so the statement and the
                // checkbox agree.
                if (!m_xpathCB.isSelected())
                    m_xpathCB.setSelected(true);
                curCondStatement.setXpathExp(tempXPathExpr.trim());
                String attrName = getXPathTypeByExpression(tempXPathExpr.trim());
                // When no type is derived from the expression, the statement keeps its previous
                // type name.
                if (attrName != null)
                    curCondStatement.setAttrTypeName(attrName);
                loadOperatorAndValuePanel(curCondStatement);
            }
        }
    }

    private void setAttrTypeByAttrNameAndObjectType(
            DfTransitionConditionStatement curCondStatement)
    {
        // Free-style statements are never retyped. For other statements the alias must be
        // non-null. The lookup order is workflow/workitem type, then process variable, then
        // process parameter, then package type, so a name that is both a variable and a parameter
        // takes the variable's details.
        if (curCondStatement != null && !curCondStatement.isFreeStyle())
        {
            String attrType = null;
            int attrTypeInt;
            String aliasName = curCondStatement.getAliasName();
            if (aliasName.equals("dm_workflow") || aliasName.equals("dmi_workitem"))
            {
                String attrName = curCondStatement.getAttrName();
                TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
                // While the XPath box is ticked, the type set from the XPath expression is kept
                // and not replaced by the attribute's docbase type.
                if (attrName != null && !m_xpathCB.isSelected())
                {
                    attrTypeInt = typeInfoMgr.getDataTypeFromAttrName(
                            aliasName, attrName);
                    curCondStatement.setAttrType(attrTypeInt);
                    // DM_ATTR_NAMES is indexed by the type id, so every id returned here must fall
                    // inside that array.
                    curCondStatement.setAttrTypeName(DM_ATTR_NAMES[attrTypeInt]);
                    curCondStatement.setAttrIsRepeating(typeInfoMgr
                            .isTypeAttrRepeating(aliasName, attrName));
                }
            }
            else
            {
                if (m_processVarNameToAttrDetailsTable.containsKey(aliasName))
                {
                    IDfPrimitiveType attrTypeObj = null;
                    boolean isRepeating = false;
                    if (isComplexTypeProcessVariable(aliasName))
                    {
                        Hashtable attPairs = (Hashtable) m_processVarNameToAttrDetailsTable
                                .get(aliasName);
                        String attributeName = curCondStatement.getAttrName();
                        // With a complex variable, the attribute name must be a key of its pair
                        // table. A null name leaves the type unset, so it falls back to STRING and
                        // non-repeating.
                        if (attributeName != null)
                        {
                            attrTypeObj = ((AttributePair) attPairs
                                    .get(attributeName)).getType();
                            isRepeating = ((AttributePair) attPairs
                                    .get(curCondStatement.getAttrName()))
                                    .isRepeating();
                        }
                    }
                    else
                    {
                        attrTypeObj = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable
                                .get(aliasName);

                    }
                    // A variable with no recorded type is treated as a single-valued STRING.
                    if (attrTypeObj == null)
                        attrTypeObj = IDfPrimitiveType.STRING;
                    curCondStatement.setAttrType(attrTypeObj.getId());
                    curCondStatement
                            .setAttrTypeName(DM_ATTR_NAMES[attrTypeObj.getId()]);
                    curCondStatement.setAttrIsRepeating(isRepeating);
                }
                else if (m_processParamNameToAttrDetailsTable.containsKey(aliasName))
                {
                    IDfPrimitiveType attrTypeObj;
                    attrTypeObj = (IDfPrimitiveType) m_processParamNameToAttrDetailsTable
                            .get(aliasName);
                    curCondStatement.setAttrType(attrTypeObj.getId());
                    curCondStatement
                            .setAttrTypeName(DM_ATTR_NAMES[attrTypeObj.getId()]);
                    // Process parameters are always stored as non-repeating.
                    curCondStatement.setAttrIsRepeating(false);
                }
                else
                {
                    // For a package alias, the table yields the package's object type, and the
                    // attribute is looked up on that type.
                    attrType = (String) m_packageToTypeNameTable
                            .get(curCondStatement.getAliasName());
                    String attrName = curCondStatement.getAttrName();
                    TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
                    if (attrType != null && attrName != null)
                    {
                        String typeName = "";
                        if (!m_xpathCB.isSelected())
                        {
                            attrTypeInt = typeInfoMgr.getDataTypeFromAttrName(
                                    attrType, attrName);
                            curCondStatement.setAttrType(attrTypeInt);
                            curCondStatement
                                    .setAttrTypeName(DM_ATTR_NAMES[attrTypeInt]);
                            curCondStatement.setAttrIsRepeating(typeInfoMgr
                                    .isTypeAttrRepeating(attrType, attrName));
                        }
                    }
                }
            }
        }
    }

}
