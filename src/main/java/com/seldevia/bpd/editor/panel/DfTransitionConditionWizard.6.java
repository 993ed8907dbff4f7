package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpm.sdt.IDfPrimitiveType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

public class DfTransitionConditionWizard implements ActionListener,
        ItemListener, DocumentListener, ListSelectionListener {
    /**
     * Attribute name given to a primitive process variable, which is compared as a whole.
     */
    private static String SIMPLE_PROCESS_VARIABLE_ATTR_NAME = "value";

    /**
     * The order here is the order shown in the operator combo.
     */
    final static String[] DM_BOP_OPERATORS = { "=", "<>", ">", "<", "<=", ">=" };

    /**
     * Indexed by the numeric attribute data type code.
     */
    static String[] DM_ATTR_NAMES = null;

    static String[] DM_BOOL_STRINGS = null;

    private JComboBox m_aliasItemCombo; // the alias item list

    private static String s_runningWF;

    private static String s_processData; // refers to 'process variables' of BPM

    private static String s_processParams;

    private JCheckBox m_xpathCB;

    private JTextField m_xpathExptTF;

    BPMFormCreator formCreator;

    private JLabel m_attrLabel; // tells whether the Attribute list is available

    private JComboBox m_attributesCombo; // available Attributes

    private JComboBox m_repeatAttrIndexCombo; // index of a repeating attribute

    private CardLayout m_repeatAttrCardLayout;

    private JPanel m_repeatAttrCardPanel;

    private JLabel m_typeAttrLabel; // Attribute type of selected Attribute

    private JComboBox m_operationCombo; // Conditions

    private JComboBox m_boolCombo; // for Boolean values

    private JTextField m_valueTextF; // for String values

    private JLabel m_attrTypeLabel;

    private JComboBox m_queryOnCombo; // what the condition queries on

    /**
     * Maps a package name to a type name; read by setQueryOnTypeLabel.
     */
    private Hashtable m_packageToTypeNameTable = null;

    // hashtable of
    // m_processVarItems --> AttributeInfo(s)
    private Hashtable m_processVarNameToAttrDetailsTable = null;

    // hashtable of
    // m_processParams --> IDfPrimitiveType
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null;

    // caching
    Vector m_workitemAttributes = null; // workitem attributes

    /**
     * Filled on first use of dm_workflow; m_workitemAttributes does the same for dmi_workitem.
     */
    Vector m_workflowAttributes = null; // workflow attributes

    // attributes of all the types that have been used
    Hashtable m_typeToAttributesTable = null;

    private CardLayout m_attrCardLayout;

    private JPanel m_attrPanel;

    private DfEditorWorkflowProcess m_editorProcess;

    CardLayout valuePanelCardLayout;

    /**
     * Card panel holding the text, date and boolean value editors.
     */
    JPanel valuePanel;

    protected void loadAttrPanel(DfTransitionConditionStatement stmt) {
        boolean aliasSet = false;
        // Item events are muted while the attribute combo is emptied and refilled, so the refill
        // does not reach this wizard's own item handler. Listening resumes at the end of the
        // method, before the type label is refreshed.
        m_attributesCombo.removeItemListener(this);

        if (m_attributesCombo.getItemCount() > 0)
            m_attributesCombo.removeAllItems();

        m_repeatAttrCardLayout.show(m_repeatAttrCardPanel,
                DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"));
        m_repeatAttrIndexCombo.setEnabled(false);
        // A repeating flag without an index (-1) is dropped before the attribute is resolved.
        if (stmt.isAttrIsRepeating() && stmt.getRepeatAttrIndex() == -1) {
            stmt.setAttrIsRepeating(false);
        }

        // we hardset the alias name to dm_workflow in case none specified so that
        // we can correct invalid condition when a script is loaded.
        if (stmt != null && stmt.getAliasName() == null) {
            stmt.setAliasName("dm_workflow");
            // Records that the alias was forced, so it is set back to an empty string, not to
            // null, once the panel is loaded.
            aliasSet = true;
        }

        // This local shadows the field of the same name. The field caches the dm_workflow
        // attributes, while the local holds the list for whatever alias the statement names.
        Vector m_workflowAttributes = null;
        if (stmt.getAliasName().equals("dm_workflow")) {
            if (this.m_workflowAttributes == null) {
                this.m_workflowAttributes = getAttributes("dm_workflow");
            }
            m_workflowAttributes = this.m_workflowAttributes;
            m_attrLabel
                    .setText(
                            EditorUtil.substStringParams(
                                    DfWorkflowEditor
                                            .getResourceString("DF_WF_TEST_ATTR_VALUE"),
                                    "dm_workflow", null, null));
        } else if (stmt.getAliasName().equals("dmi_workitem")) {
            if (m_workitemAttributes == null) {
                m_workitemAttributes = getAttributes("dmi_workitem");
            }
            m_workflowAttributes = m_workitemAttributes;
            m_attrLabel
                    .setText(
                            EditorUtil.substStringParams(
                                    DfWorkflowEditor
                                            .getResourceString("DF_WF_TEST_ATTR_VALUE"),
                                    "dmi_workitem", null, null));
        } else {
            String alias = stmt.getAliasName();
            if (m_processVarNameToAttrDetailsTable
                    .containsKey(alias) || m_processParamNameToAttrDetailsTable.containsKey(alias)) {
                // already preloaded
                m_workflowAttributes = new Vector();

                // if the stored type is an IDfPrimitiveType - load an empty
                // attribute panel
                // else load the attribute names.
                Object storedType = m_processVarNameToAttrDetailsTable.get(alias);

                // A Hashtable marks a complex process variable: its keys are attribute names, each
                // mapping to an AttributePair. Any other stored value is a primitive type, which
                // has no attributes and is compared as a whole under the fixed "value" name.
                if (storedType instanceof Hashtable) {
                    for (Enumeration e = ((Hashtable) storedType).keys(); e
                            .hasMoreElements();) {
                        m_workflowAttributes.add(e.nextElement());

                        // presorting all the related attributes
                        m_workflowAttributes = EditorUtil.sortStringUtil(
                                m_workflowAttributes, false);

                    }

                    m_attrLabel
                            .setText(DfWorkflowEditor
                                    .getResourceString("DF_WF_FOR_THIS_PROCESS_VARIABLE_LABEL"));

                } else {

                    // load an empty attribute panel and Assign the entire type
                    // to
                    // the attribute
                    stmt.setAttrName(SIMPLE_PROCESS_VARIABLE_ATTR_NAME);
                    m_attrLabel.setText("");
                }

            } else {
                // not preloaded.. hence loading at runtime
                m_workflowAttributes = setQueryOnTypeLabel(stmt.getAliasName());

                m_attrLabel
                        .setText(
                                EditorUtil
                                        .substStringParams(
                                                DfWorkflowEditor
                                                        .getResourceString("DF_WF_TEST_ATTR_VALUE"),
                                                stmt.getAliasName(), null, null));
            }

        }

        // With no attributes to pick, the combo stays empty and disabled.
        if (m_workflowAttributes == null || m_workflowAttributes.isEmpty()) {
            m_attributesCombo.setEnabled(false);
        } else {
            // now, we have the alias loaded
            // Attributes are from the Alias stored in the stmt object
            for (Enumeration e = m_workflowAttributes.elements(); e
                    .hasMoreElements();) {
                m_attributesCombo.setEnabled(!isReadOnly());
                m_attributesCombo.addItem(e.nextElement());
            }
        }

        // In XPath mode, a failure to fill in the schema name is only printed; the stored
        // expression is still shown.
        if (stmt.isXpath()) {
            m_attrCardLayout.show(m_attrPanel, "XPATH");
            try {
                populateSchemaName();
            } catch (EditorException e) {
                e.printStackTrace();
            }
            m_xpathExptTF.setText(stmt.getXpathExp());
        } else {

            m_attrCardLayout.show(m_attrPanel, "NON_XPATH");
            String attrName = stmt.getAttrName();
            // A null name is always replaced by the first attribute. A blank name is replaced only
            // when the combo is enabled, that is, when attributes were found and the wizard is
            // editable.
            if (attrName == null || (attrName.trim().length() == 0 && m_attributesCombo.isEnabled())) {
                stmt.setAttrName((String) m_attributesCombo.getItemAt(0));
            }

            m_attributesCombo.setSelectedItem(stmt.getAttrName());

            // is alias a process variable or alias ?
            if (m_processVarNameToAttrDetailsTable != null
                && m_processVarNameToAttrDetailsTable.containsKey(stmt.getAliasName())) {

                // for process variables --> set the repeat attributes
                // at runtime; with process variables, knowledge of the attr
                // is resident in the hashtable

                Object storedType = m_processVarNameToAttrDetailsTable.get(stmt.getAliasName());

                if (storedType instanceof Hashtable) {
                    // an attribute pair is set indexed by the attribute name
                    AttributePair attrPair = (AttributePair) ((Hashtable) storedType).get(stmt.getAttrName());

                    if (attrPair != null) {
                        stmt.setAttrIsRepeating(attrPair.isRepeating());
                        // A repeating attribute without an index takes the combo's current
                        // selection as its index.
                        if (stmt.isAttrIsRepeating() && stmt.getRepeatAttrIndex() == -1) {
                            // default index in that case since the value is not
                            // set
                            String attrIndex = (String) m_repeatAttrIndexCombo.getSelectedItem();
                            m_repeatAttrIndexCombo.setSelectedItem(attrIndex);
                            stmt.setRepeatAttrIndex(getRepeatingIndexIntFromString(stmt, attrIndex));
                        }
                    }
                }

                if (storedType != null && !(storedType instanceof Hashtable)) {
                    // simple identifier type that is not repeating
                    stmt.setAttrIsRepeating(false);
                    stmt.setRepeatAttrIndex(-1);

                }
            } else if (m_processParamNameToAttrDetailsTable != null &&
                       m_processParamNameToAttrDetailsTable.containsKey(stmt.getAliasName())) {
                // this is a process parameter
                // simple identifier type that is not repeating for process
                // parameters
                stmt.setAttrIsRepeating(false);
                stmt.setRepeatAttrIndex(-1);

            }

            // now, we need to load a non-repeating index if appropriate
            String queryType = getQueryType();
            // For dm_workflow and dmi_workitem queries, the type metadata decides whether the
            // attribute repeats, overriding what the statement carried. A non-repeating result
            // also clears the index to -1.
            if (queryType != null) {
                if (queryType.equals("dm_workflow") || queryType.equals("dmi_workitem")) {

                    boolean isAttrRepeating = isAttributeRepeating(
                            stmt.getAliasName(), (String) m_attributesCombo
                                    .getSelectedItem());
                    stmt.setAttrIsRepeating(isAttrRepeating);
                    if (!isAttrRepeating) {
                        stmt.setRepeatAttrIndex(-1);
                    }
                }
            }

            // add the repeating index combo box appropriately
            if (stmt.isAttrIsRepeating()) {
                // add the default value
                int index = stmt.getRepeatAttrIndex();
                // The index is removed and re-added, so it appears once even when it is not among
                // the preset entries. For index 3, "3" is moved to the end of the combo and
                // selected.
                if (index >= 0) {

                    m_repeatAttrIndexCombo.removeItem("" + index);
                    m_repeatAttrIndexCombo.addItem("" + index);
                    m_repeatAttrIndexCombo.setSelectedItem(String.valueOf(index));
                } else {
                    // default index in that case since the value is not set
                    m_repeatAttrIndexCombo.setSelectedIndex(index + 5);
                }

                m_repeatAttrCardLayout
                        .show(m_repeatAttrCardPanel, DfWorkflowEditor
                                .getResourceString("DF_WF_REPEAT_LABEL"));
                m_repeatAttrIndexCombo.setEnabled(!isReadOnly());
            } else {
                m_repeatAttrIndexCombo.setEnabled(false);
                m_repeatAttrCardLayout
                        .show(
                                m_repeatAttrCardPanel,
                                DfWorkflowEditor
                                        .getResourceString("DF_WF_HIDE_LABEL"));
            }
        }

        m_attributesCombo.addItemListener(this);
        updateAttributeTypeLabel(stmt);

        // reset the alias signage
        if (aliasSet)
            stmt.setAliasName("");
    }

    /**
     * Only the dm_workflow and dmi_workitem query types can report a repeating attribute, which is
     * looked up on the queryOn type. Any other query type, or none, counts as non-repeating.
     */
    private boolean isAttributeRepeating(String queryOn, String attrName) {
        String queryType = getQueryType();
        if (queryType == null)
            return false;

        if (queryType.equals("dm_workflow") || queryType.equals("dmi_workitem")) {
            return EditorClassFactory.getTypeInfoMgr().isTypeAttrRepeating(
                    queryOn, attrName);
        }

        return false;
    }

    /**
     * Maps a package name to its type name and returns that type's attribute names, cached per
     * type name. Returns null when there is no table, no name or no mapping, and in that case the
     * label is left unchanged. A null attribute lookup is not cached, so it is retried on the next
     * call.
     */
    protected Vector setQueryOnTypeLabel(String itemName) {
        if (m_packageToTypeNameTable == null || itemName == null)
            return null;
        String value = (String) m_packageToTypeNameTable.get(itemName);
        Vector v = new Vector();

        if (value != null) {
            if (m_typeToAttributesTable == null)
                m_typeToAttributesTable = new Hashtable();

            // check to see if we already have it in the table
            v = (Vector) m_typeToAttributesTable.get(value);
            if (v == null) {
                v = getAttributes(value);
                if (v != null)
                    m_typeToAttributesTable.put(value, v);
            }
            m_attrLabel
                    .setText(EditorUtil.substStringParams(DfWorkflowEditor
                            .getResourceString("DF_WF_TEST_ATTR_VALUE"), value,
                            null, null));
            return v;
        }
        return null;
    }

    /**
     * Shows the name and type of the selected attribute. For a primitive process variable or a
     * process parameter, the identifier itself is shown as the name.
     */
    private void setAttributeTypeLabel() {
        String attrType; // attribute type of the selected attribute
        String queryOnAttr; // String of the selected query on item
        String modifiedAttrString; // attribute name shown in the type label
        TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
        String typeName = "";

        queryOnAttr = (String) m_queryOnCombo.getSelectedItem();
        modifiedAttrString = (String) m_attributesCombo.getSelectedItem();
        if (queryOnAttr.equals(s_processData)
                || queryOnAttr.equals(s_processParams)) {
            String identifier = (String) m_aliasItemCombo.getSelectedItem();
            if (isProcessVariable(identifier)) {
                if (isComplexTypeProcessVariable(identifier)) {
                    Hashtable h = (Hashtable) m_processVarNameToAttrDetailsTable.get(identifier);
                    AttributePair ap = (AttributePair) h.get(modifiedAttrString);
                    attrType = ap.getType().getName();
                } else {
                    IDfPrimitiveType type = (IDfPrimitiveType) m_processVarNameToAttrDetailsTable.get(identifier);
                    attrType = type.getName();
                    modifiedAttrString = identifier;
                }

            } else if (m_processParamNameToAttrDetailsTable.containsKey(identifier)) {

                IDfPrimitiveType type = (IDfPrimitiveType) m_processParamNameToAttrDetailsTable
                        .get(identifier);
                attrType = type.getName();
                modifiedAttrString = identifier;
            } else {
                if (m_xpathCB.isSelected()) {
                    // In XPath mode the type comes back as a name, so no code-to-name table is
                    // used.
                    attrType = getAttrTypeNameByAttrName(identifier, modifiedAttrString);
                } else {
                    int dataType = getAttrTypeByAttrName(
                            identifier, modifiedAttrString);
                    // DM_ATTR_NAMES is indexed by the numeric data type code, so the code must
                    // fall within the array.
                    attrType = DM_ATTR_NAMES[dataType];
                }
            }

        } else {
            // Any query-on choice other than the running workflow is treated as dmi_workitem.
            if (queryOnAttr.equals(s_runningWF)) {
                queryOnAttr = "dm_workflow";

            } else
                queryOnAttr = "dmi_workitem";

            int dataType = typeInfoMgr.getDataTypeFromAttrName(queryOnAttr,
                    modifiedAttrString);
            attrType = DM_ATTR_NAMES[dataType];
        }

        m_attrTypeLabel
                .setText(EditorUtil.substStringParams(DfWorkflowEditor
                        .getResourceString("DF_WF_ATTR_TYPE_NAME"),
                        modifiedAttrString, attrType, null));
    }

    /**
     * Builds a grid with a caption, column labels for the condition and the value, the operator
     * combo beside a card panel of value editors, and the attribute type label underneath.
     */
    protected JPanel buildSelectOperatorAndValuePanel() {

        JPanel p = new JPanel();
        p.setBorder(new EmptyBorder(0, 10, 0, 0));
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        p.setLayout(gb);
        gc.insets = new Insets(0, 0, 0, 0);

        // first row
        gc.gridx = gc.gridy = 0;
        gc.gridheight = 1;
        gc.gridwidth = 3;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = gc.weighty = 0;
        JLabel label = new JLabel(
                DfWorkflowEditor
                        .getResourceString("DF_WF_SELECT_OPERATOR_AND_SPECIFY_VALUE"));
        gb.setConstraints(label, gc);

        // second row

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        m_typeAttrLabel = new JLabel();
        m_typeAttrLabel.setHorizontalAlignment(JLabel.LEFT);

        gb.setConstraints(m_typeAttrLabel, gc);
        // example text for the type attribute label
        m_typeAttrLabel.setText("dm_workitem.performer_name");

        // next to next row , align the Operator and value labels
        gc.gridy++;
        gc.gridwidth = 1;
        label = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_CONDITION_LABEL"));
        gb.setConstraints(label, gc);
        p.add(label);
        gc.gridx++;
        // setConstraints copies gc, so the insets and widths changed here only affect components
        // constrained afterwards. They are reset at the start of the next row.
        gc.insets.left = 5;
        gc.insets.right = 10;
        label = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_VALUE_LABEL"));
        gb.setConstraints(label, gc);
        p.add(label);

        // next row..... setting up operator, string value and bool combos
        gc.gridx = 0;
        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.insets.left = 0;
        gc.insets.right = 0;
        m_operationCombo = new JComboBox(DM_BOP_OPERATORS);
        m_operationCombo.addItemListener(this);
        gb.setConstraints(m_operationCombo, gc);
        p.add(m_operationCombo);
        gc.gridx++;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = 5;
        gc.insets.right = 10;
        gc.weightx = 1;

        // The card names "valueTFPanel", "dateChooserPanel" and "boolComboPanel" are the keys for
        // switching value editors; every show call must use the same strings.
        valuePanelCardLayout = new CardLayout(0, 0);
        valuePanel = new JPanel(
                valuePanelCardLayout);
        m_valueTextF = new JTextField();
        m_valueTextF.getDocument().addDocumentListener(this);
        CutCopyPasteAction.registerComponent(m_valueTextF); // register the text field for cut/copy/paste

        JPanel p1 = new JPanel(
                new BorderLayout());
        p1.add(m_valueTextF, BorderLayout.CENTER);
        gb.setConstraints(valuePanel, gc);
        valuePanel.add("valueTFPanel", p1); // add the text field panel

        // The date chooser form must be created first, because the wiring that follows looks up
        // its components through formCreator.
        JPanel dateChooserPanel = createDataChooserPanel(); // create the date
        // chooser panel

        setUpDateChooserSpinnersPanel(); // wire up the date chooser and spinners

        valuePanel.add("dateChooserPanel", dateChooserPanel); // adding date
        // chooser
        // pannel

        valuePanelCardLayout.show(valuePanel, "valueTFPanel");

        // DM_BOOL_STRINGS must be filled in before this panel is built, since its entries become
        // the combo's items.
        m_boolCombo = new JComboBox(DM_BOOL_STRINGS);
        m_boolCombo.addItemListener(this);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gb.setConstraints(m_boolCombo, gc);
        JPanel p2 = new JPanel(new BorderLayout());
        p2.add(m_boolCombo, BorderLayout.CENTER);

        valuePanel.add("boolComboPanel", p2); // add the bool combo box panel
        m_boolCombo.setEditable(false);

        p.add(valuePanel);

        // this time attribute type label is at the bottom
        m_attrTypeLabel = new JLabel("       ");
        gc.gridy++;
        gc.gridx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gb.setConstraints(m_attrTypeLabel, gc);
        p.add(m_attrTypeLabel);

        return p;
    }

    /**
     * Loads the date chooser form. Any failure while loading or creating it is printed, and a
     * blank panel is returned instead.
     */
    private JPanel createDataChooserPanel() {
        try {
            formCreator = FormFactory
                    .getInstance()
                    .getFormCreator(
                            "jfd",
                            "com/seldevia/bpd/editor/panel/DateChooserPanel.jfd",
                            getClass().getClassLoader());

        } catch (Throwable th) {
            th.printStackTrace();
            return new JPanel();
        }
        try {
            return formCreator.createPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JPanel();
    }

    /**
     * Joins the date text with the spinner values, without padding: date text D with spinners 9, 5
     * and 0 gives "D 9:5:0". A blank date yields "" whatever the spinners hold.
     */
    private String getDateStringValue() {

        JTextField dateTF = (JTextField) formCreator
                .getComponent("dateTF");
        JSpinner hSPin = (JSpinner) formCreator.getComponent("hspin");
        JSpinner MSPin = (JSpinner) formCreator.getComponent("mspin");
        JSpinner sSPin = (JSpinner) formCreator.getComponent("sspin");

        StringBuffer strBuffer = new StringBuffer();
        String dateString = dateTF.getText();

        if (dateString == null || dateString.trim().length() == 0) {
            return "";
        }
        strBuffer.append(dateString + " " + "" + hSPin.getValue()
                + ":" + "" + MSPin.getValue() + ":"
                + "" + sSPin.getValue()); // date Format

        return strBuffer.toString();
    }

    /**
     * Splits a stored date-time into the date field and the three spinners. Blank input resets the
     * fields; unparseable input is printed and leaves them as they were.
     */
    private void setTimeFields(String dateVal) {

        if (dateVal == null || dateVal.trim().length() == 0) {
            resetTimeFields();
            return;
        }

        JTextField dateTF = (JTextField) formCreator
                .getComponent("dateTF");

        JSpinner hSPin = (JSpinner) formCreator.getComponent("hspin");
        JSpinner MSPin = (JSpinner) formCreator.getComponent("mspin");
        JSpinner sSPin = (JSpinner) formCreator.getComponent("sspin");

        try {

            Date d = LocaleFormatUtil.getTransDateTimeFormat().parse(dateVal);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            // Only the text before the first space goes to the date field. The time comes from the
            // parsed Date, with hours on the 24-hour clock.
            dateTF.setText(new StringTokenizer(dateVal, " ").nextToken()); // date part
            hSPin.setValue(c.get(Calendar.HOUR_OF_DAY));
            MSPin.setValue(c.get(Calendar.MINUTE));
            sSPin.setValue(c.get(Calendar.SECOND));

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    // wire the date chooser button to the date field and the time spinners

    private void setUpDateChooserSpinnersPanel() {

        final JButton dateChooserbtn = (JButton) formCreator
                .getComponent("dateChooserBtn");
        dateChooserbtn.setEnabled(!isReadOnly());

        final JTextField dateTF = (JTextField) formCreator
                .getComponent("dateTF");
        hookupDateTextFieldAction(dateTF);
        final JSpinner hh = (JSpinner) formCreator.getComponent("hspin");
        final JSpinner mm = (JSpinner) formCreator.getComponent("mspin");
        final JSpinner ss = (JSpinner) formCreator.getComponent("sspin");

        // The chooser opens on the current date. The date field and spinners change only when OK
        // is clicked with a date, and the spinners are then enabled unless the wizard is
        // read-only.
        dateChooserbtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BPMDateChooser dc = new BPMDateChooser(m_editorProcess
                        .getEditor().getMainFrame(), DfWorkflowEditor
                        .getResourceString("DF_WF_CHOOSE_DATE_LABEL"));
                Date d = new Date(System.currentTimeMillis());
                d = dc.select(d);

                if (dc.isOkClicked() && d != null) {

                    dateTF.setText(LocaleFormatUtil.getTransDateString(d));
                    hh.setEnabled(!isReadOnly());
                    mm.setEnabled(!isReadOnly());
                    ss.setEnabled(!isReadOnly());
                }
            }
        });

    }

}
