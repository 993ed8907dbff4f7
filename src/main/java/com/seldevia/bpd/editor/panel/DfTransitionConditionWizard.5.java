package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class DfTransitionConditionWizard implements ActionListener
	, ItemListener, DocumentListener
	, ListSelectionListener
{
    static String[] DM_EXPR_REPEAT_INDEX_STRINGS = null;
    private JComboBox m_aliasItemCombo;
    private JCheckBox m_xpathCB;
    private JTextField m_schemaTF;
    private JComboBox m_schemaCB;
    private JTextField m_xpathExptTF;
    private JPanel m_xpathPanel;
    protected SchemaStreamer m_schemaStreamer;

    // xpaths of simple types only (incompatible types filtered out)
    protected Map m_filteredXPaths;

    // cached schema name & schema id of the last schema used from the streamer
    String m_schemaName;
    String m_schemaId;

    private JLabel m_attrLabel;
    private JComboBox m_attributesCombo;
    private JComboBox m_repeatAttrIndexCombo;
    private CardLayout m_repeatAttrCardLayout;
    private JPanel m_repeatAttrCardPanel;
    private JComboBox m_queryOnCombo;
    private SelectXPathDialog m_xpathDialog;
    protected DfTransitionPanel m_transitionPanel;


    private void launchXPathDialog() {
        String schemaURL = m_schemaStreamer.getSchemaName();
        String schemaName = null;
        String schemaID = null;
        if (schemaURL == null) {
            if (m_schemaTF.isVisible())
                schemaName = m_schemaTF.getText().trim();
            else {
                // if schema name pattern in combo box, get the schema name
                // else must just be the schema name
                Object obj = m_schemaCB.getSelectedItem();
                if (obj instanceof PackageSchemaIdHolder) {

                    schemaName
                            = ((PackageSchemaIdHolder) obj).getSchemaName();
                }
                else if (obj instanceof String) {
                    schemaName = (String) obj;
                }
            }

            // Any name starting with "http", "https" included, skips the file check and is used as
            // a URL as it stands. Every other name must be a readable regular file.
            if (schemaName != null && !isStartwithHTTP(schemaName)) {
                File schemaFile;
                // may be filename? if filename then schemaName should be FullPath.
                try {
                    schemaFile = new File(schemaName);
                    if (!schemaFile.isFile() || !schemaFile.canRead()) {
                        // A blank name gets the empty-schema message rather than file-not-found.
                        String s1 = schemaName.trim().length() == 0
                                ? "DF_WF_SCHEMA_FILE_EMPTY_MSG" : "DF_WF_FNF_MSG";
                        DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                                DfWorkflowEditor.getResourceBundle(),
                                s1,
                                "DF_WF_FNF_TITLE", JOptionPane.ERROR_MESSAGE,
                                schemaName, null, null);

                        resetXpathList();
                        return;
                    }


                }
                catch (Exception e) {
                    String s =
                            (schemaName != null && schemaName.trim().length() != 0)
                                    ?
                                    "DF_WF_FNF_MSG" : "DF_WF_SCHEMA_FILE_EMPTY_MSG";

                    DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                            DfWorkflowEditor.getResourceBundle(),
                            s,
                            "DF_WF_FNF_TITLE", JOptionPane.ERROR_MESSAGE,
                            schemaName, null, null);

                    // reset the list every time there is an unsuccessful attempt to get a new schema
                    resetXpathList();
                    return;

                }

                schemaURL = schemaName;
            }
            else if (schemaName != null && isStartwithHTTP(schemaName)) {
                schemaURL = schemaName;
            }
        }

        // re-read the schema name and id out of the CB or TF
        if (schemaURL != null) {
            schemaName = null;
            if (m_schemaTF.isVisible())
                schemaName = m_schemaTF.getText().trim();
            else {
                // if schema name pattern in combo box, get the schema name
                // and id separately.
                // else must just be the schema name
                Object obj = m_schemaCB.getSelectedItem();
                if (obj instanceof PackageSchemaIdHolder) {

                    schemaName
                            = ((PackageSchemaIdHolder) obj).getSchemaName();
                    schemaID = ((PackageSchemaIdHolder) obj).getSchemaId();
                }
                else if (obj instanceof String) {
                    schemaName = (String) obj;
                }
            }

            // assign it to schemaURL.
            // may be a bad schemaName, but the action must continue.
            schemaURL = schemaName;

            // check first whether the schema name supplied exists in the combo box.
            // If it exists, get the schema ID by calling getSelectedSchemaIDFromSchemaName()
            // and set it in the SchemaStreamer panel
            // if it does not exist, add it to the combo box, and set it to the SchemaStreamer panel.
            if (m_schemaCB.isVisible()) {
                try {
                    // get the schema ID for the selected schemaName, search for it in the combo box.

                    String identifiedSchemaID =
                            getSelectedSchemaIDFromSchemaName((String) m_aliasItemCombo.getSelectedItem(), schemaName);

                    // A non-blank id found for the name is kept, except that a differing id from
                    // the selected holder wins. If no id is found, the name is re-added to the
                    // combo without an id, and the holder's id is used if there is one.
                    if (identifiedSchemaID != null
                            && identifiedSchemaID.trim().length() != 0) {
                        // prefer the ID of the selected combo item
                        if (schemaID != null && !schemaID.equals(identifiedSchemaID))
                            identifiedSchemaID = schemaID;
                    }
                    else
                    // schema file name not in ComboB , add it to the list

                    {
                        PackageSchemaIdHolder item =
                                new PackageSchemaIdHolder(schemaName, null);
                        // first remove the item from combo if exists
                        m_schemaCB.removeItem(item);
                        m_schemaCB.addItem(item);

                        // and the ID is not null use the ID
                        if (schemaID != null)
                            identifiedSchemaID = schemaID;
                    }

                    // now set the schemaName and the schemaID in the
                    // custom Schema streamer
                    m_schemaStreamer.configFileSelector(identifiedSchemaID, schemaName);
                }
                catch (EditorException e) {
                    // ignore further processing and continue with default value.
                    e.printStackTrace();
                }
            }
            else {
                // if the schema combo is not visible then set the cached schema id
                m_schemaStreamer.configFileSelector(m_schemaId, schemaName);
            }
        }


        // The stream is fetched before the empty-name check below, so the combo clean-up runs even
        // when that check then aborts.
        InputStream is = m_schemaStreamer.getInputStream();
        if (is == null) {
            // no stream could be obtained, so remove the streamer's
            // schema from the combo if it exists
            PackageSchemaIdHolder item =
                    new PackageSchemaIdHolder(m_schemaStreamer.getSchemaName(),
                            m_schemaStreamer.getSchemaId());
            m_schemaCB.removeItem(item);

        }

        if (schemaURL == null || schemaURL.trim().length() == 0) {
            String s = schemaURL == null || schemaURL.trim().length() == 0
                    ? "DF_WF_SCHEMA_FILE_EMPTY_MSG"
                    : "DF_WF_FNF_MSG";
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(),
                    s,
                    "DF_WF_FNF_TITLE", JOptionPane.ERROR_MESSAGE,
                    "", null, null);

            resetXpathList();
            return;
        }


        Vector elements = new Vector();
        try {
            Map xpathMap = SchemaUtility.getXPaths(SchemaUtility.getSchema(is));

            // show a popup when the schema yields no xpaths
            if (xpathMap == null || xpathMap.size() == 0) {
                DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                        DfWorkflowEditor.getResourceBundle(),
                        "DF_WF_XPATH_MAP_EMPTY_MSG",
                        "DF_WF_INPUT_ERROR_TITLE", JOptionPane.ERROR_MESSAGE,
                        schemaURL, null, null);

                // reset the list every time there is an unsuccessful attempt to get a new schema
                resetXpathList();
                return;
            }

            // filter the simpleTypes, for the schemaStreamer process
            m_filteredXPaths = SchemaUtility.getSimpleTypes(xpathMap);

            Set keys = m_filteredXPaths.keySet();
            Iterator iter = keys.iterator();
            String[] xpaths = new String[keys.size()];
            int i = 0;
            while (iter.hasNext()) {
                xpaths[i++] = (String) iter.next();
            }

            // HashMap or Hashtable do not keep any order,
            // so sort the xpaths in ascending order.
            selectionSort(xpaths);
            for (int i1 = 0; i1 < xpaths.length; i1++) {
                elements.addElement(xpaths[i1]);
            }
        }
        catch (FileNotFoundException fnfe) {
            resetXpathList();
            return;
        }
        catch (IOException ioe) {
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_IOEXCEPTION_MSG",
                    "DF_WF_IOEXCEPTION_TITLE", JOptionPane.ERROR_MESSAGE,
                    schemaURL, ioe.getMessage(), null);

            // reset the list every time there is an unsuccessful attempt to get a new schema
            resetXpathList();
            return;
        }
        catch (Exception mue) {
            mue.printStackTrace();
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_MALFORMEDURL_MSG",
                    "DF_WF_MALFORMEDURL_TITLE", JOptionPane.ERROR_MESSAGE,
                    schemaURL, null, null);

            // reset the list every time there is an unsuccessful attempt to get a new schema
            resetXpathList();
            return;
        }

        // The schema produced xpaths, but none of them is of a simple type.
        if (elements == null || elements.size() == 0) {
            JOptionPane.showMessageDialog(m_transitionPanel.getEditor().getFrame(),
                        DfWorkflowEditor.getResourceString(
                                 "DF_WF_XPATH_ERR_MSG"),
                        DfWorkflowEditor.getResourceString(
                                 "DF_WF_XPATH_ERR_MSG_TITLE"),
                        JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The dialog is built once and reused on later launches.
        if (m_xpathDialog == null) {
            m_xpathDialog = new SelectXPathDialog(m_transitionPanel.getEditor().getFrame());
        }
        // Only a return of 0 writes the chosen expression back. Any other return leaves the field
        // unchanged.
        if (m_xpathDialog.invoke(elements) == 0) {
            setXpathExprField(m_xpathDialog.getXPathExpression());
            // set the tool tip of xPathTextField to xPath selected.
            m_xpathExptTF.setToolTipText(m_xpathDialog.getXPathExpression());
            // Moves the caret to 0 so a long expression shows its start.
            m_xpathExptTF.setCaretPosition(0);
        }

        // reset the cached schemaName and schemaID from the streamer panel
        m_schemaName = m_schemaStreamer.getSchemaName();
        m_schemaId = m_schemaStreamer.getSchemaId();
    }

    /**
     * Codes without a case fall back to 2, and case 1 gives the same result. For example, 15 maps
     * to 5 and 7 maps to 2.
     */
    public int mapSchemaTypeCodetoDFC(int schemaDataType) {

        int dfcDataType = 2;

        switch (schemaDataType) {

            case 11:
                dfcDataType = 0;
                break;

            case 1:
                dfcDataType = 2;
                break;

            case 15:
                dfcDataType = 5;
                break;

            case 32:
                dfcDataType = 1;
                break;
        }

        return dfcDataType;
    }


    /**
     * A null or blank string returns false with no dialog. Only a string that fails URL parsing
     * shows the malformed-URL message.
     */
    boolean isValidURL(String aURL) {
        if (aURL == null || aURL.trim().length() == 0)
            return false;

        URL url = null;
        try {
            url = new URL(aURL);
            return true;
        }
        catch (MalformedURLException mue) {
            DfWorkflowMessageDialog.showMessage(m_transitionPanel.getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_MALFORMEDURL_MSG",
                    "DF_WF_MALFORMEDURL_TITLE", JOptionPane.ERROR_MESSAGE,
                    null, null, null);
            return false;
        }
    }

    /**
     * Throws on null. Callers check for null first.
     */
    boolean isStartwithHTTP(String aURL) {
        if (aURL.startsWith("http"))
            return true;
        else
            return false;
    }


    private static String s_processData;
    private static String s_processParams;
    private Hashtable m_processVarNameToAttrDetailsTable = null;
    private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable = null; 

    private CardLayout m_attrCardLayout;
    private JPanel m_attrPanelNonXpath;

    /**
     * A panel containing components to allow selection of attribute and
     * attribute type as left expression
     * for an expression.  Contains two combo boxes.
     */
    protected JPanel buildSelectAttrPanel() {
        GridBagLayout gridbagLayout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        // create the panel
        m_attrCardLayout = new CardLayout();
        JPanel attrPanel = new JPanel(m_attrCardLayout);
        attrPanel.setBorder(new EmptyBorder(0, 10, 0, 0));

        m_attrPanelNonXpath = new JPanel(gridbagLayout);
        // insert a label at the top
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 0;
        m_attrLabel = new JLabel(
                DfWorkflowEditor.getResourceString( "DF_WF_EVALUATE_ATTR"),
                JLabel.LEFT);
        gridbagLayout.setConstraints(m_attrLabel, c);
        m_attrPanelNonXpath.add(m_attrLabel);

        // The same constraints object is reused for every row. setConstraints stores a copy, so
        // each change here applies to the following components only.
        c.gridy++;
        c.weightx = .75;
        c.gridwidth = 1;
        c.insets.top = 10;
        c.insets.right = 10;
        m_attributesCombo = new JComboBox();
        c.fill = GridBagConstraints.HORIZONTAL;
        gridbagLayout.setConstraints(m_attributesCombo, c);
        m_attrPanelNonXpath.add(m_attributesCombo);
        m_attributesCombo.addItemListener(this);
        // set a default renderer for the list.
        m_attributesCombo.setRenderer(new BasicComboBoxRenderer() {

            protected TypeInfoMgr m_mgr = EditorClassFactory.getTypeInfoMgr();

            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {
                String attrDisplayLabel;
                // Index -1 is the closed combo's own display. It shows the raw value, while list
                // rows show "label  (name)". If no label is found, the raw value is shown.
                if (value != null && index != -1 &&
                    (attrDisplayLabel = getAttributeNlsLabel(value)) != null) {
                    return super.getListCellRendererComponent(list,
                                                              attrDisplayLabel +
                                                              "  (" + value +
                                                              ")", index,isSelected,
                                                              cellHasFocus);
                }
                return super.getListCellRendererComponent(list, value,
                                                          index,
                                                          isSelected,
                                                          cellHasFocus);
            }

            private String getAttributeNlsLabel(Object value) {

                if (value instanceof String) {
                    String queryType = getQueryType();
                    // A complex process variable takes its labels from its per-attribute table.
                    // Any other query type is looked up as a repository type.
                    if (isProcessVariable(queryType) && isComplexTypeProcessVariable((queryType))) {

                        AttributePair attrPair =
                                (AttributePair) (((Hashtable) m_processVarNameToAttrDetailsTable.get(queryType)).get(((String) value)));
                        return attrPair.getDisplayName();
                    }
                    else {
                        return m_mgr.getAttributeLabelByName(queryType, ((String) value));
                    }
                }
                return null;
            }
        });

        c.gridy++;
        c.weightx = .75;
        c.gridwidth = 1;
        c.insets.right = 10;
        c.insets.top = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_repeatAttrCardLayout = new CardLayout();
        m_repeatAttrCardPanel = new JPanel(m_repeatAttrCardLayout);
        JPanel lblPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 0));
        lblPanel.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_REPEATING_ATTR_INDEX")));

        // DM_EXPR_REPEAT_INDEX_STRINGS must be non-null before this runs, because a null array
        // fails in the JComboBox constructor. The index can be typed unless the editor is
        // read-only.
        m_repeatAttrIndexCombo = new JComboBox(DM_EXPR_REPEAT_INDEX_STRINGS);
        m_repeatAttrIndexCombo.addItemListener(this);
        m_repeatAttrIndexCombo.setEditable(!isReadOnly());
        CutCopyPasteAction.registerComponent(m_repeatAttrIndexCombo);
        lblPanel.add(m_repeatAttrIndexCombo);
        // Resource strings are the card names, so switching cards must use the same strings.
        m_repeatAttrCardPanel.add(DfWorkflowEditor.getResourceString("DF_WF_REPEAT_LABEL"), lblPanel);
        m_repeatAttrCardPanel.add(DfWorkflowEditor.getResourceString("DF_WF_HIDE_LABEL"), new JPanel());

        c.gridy ++;
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.right = 5;
        c.insets.bottom = 0;
        gridbagLayout.setConstraints(m_repeatAttrCardPanel, c);
        m_attrPanelNonXpath.add(m_repeatAttrCardPanel);

        attrPanel.add(m_attrPanelNonXpath, "NON_XPATH");

        c.gridy++;
        c.gridwidth = 3;
        c.weightx = 1;
        c.insets.right = 5;
        m_xpathPanel = buildXPathPanel();
        gridbagLayout.setConstraints(m_xpathPanel, c);
        attrPanel.add(m_xpathPanel, "XPATH");

        m_attrCardLayout.show(attrPanel, "NON_XPATH");

        return attrPanel;
    }

    protected void loadAttributeCombo() {

        if (m_aliasItemCombo == null || m_aliasItemCombo.getModel().getSize() == 0) {
            return;
        }

        Vector attributes = null;
        // The listener is detached while the combo is emptied and refilled, so those changes fire
        // no item events. Every return after this point re-attaches it.
        m_attributesCombo.removeItemListener(this);
        if (m_attributesCombo.getItemCount() > 0) {
            m_attributesCombo.removeAllItems();
        }
        m_attributesCombo.setEnabled(!isReadOnly());

        // if the attributes combo is to load attributes of process data,
        // then populate it from the hashtables
        if (s_processData.equals(m_queryOnCombo.getSelectedItem()) 
            || s_processParams.equals(m_queryOnCombo.getSelectedItem())) {

            // An alias that is neither a known variable nor a known parameter is treated as a type
            // name. Its attributes are loaded and the xpath option is enabled.
            if (!(m_processVarNameToAttrDetailsTable.containsKey(m_aliasItemCombo.getSelectedItem())) 
                && !(m_processParamNameToAttrDetailsTable.containsKey(m_aliasItemCombo.getSelectedItem()))) {
                //if the process var combo box is empty then return
                // from here and not populate attributes table
                String qualifyingType = (String) m_aliasItemCombo.getSelectedItem();
                // With no alias selected, the combo stays empty, but the listener is still
                // restored first.
                if (qualifyingType == null || qualifyingType.trim().length() == 0) {
                    m_attributesCombo.addItemListener(this);
                    return;
                }
                // there is a qualifying type hence
                // populate the attributes combo
                attributes = setQueryOnTypeLabel(qualifyingType);
                m_xpathCB.setEnabled(!isReadOnly());

            }
            else {
                // the selected alias is a known process variable or parameter
                attributes = new Vector();
                String processVariableName =
                        (String) m_aliasItemCombo.getSelectedItem();
                if (isComplexTypeProcessVariable(processVariableName)) {
                    Enumeration<String> attrKeys = ((Hashtable) m_processVarNameToAttrDetailsTable.get(processVariableName)).keys();
                    while (attrKeys.hasMoreElements()) {
                        attributes.add(attrKeys.nextElement());
                    }
                    m_attributesCombo.setEnabled(!isReadOnly());
                }
                else {
                    // A simple variable or a parameter leaves the combo disabled and empty. Line
                    // 572 only re-enables it when attributes were found.
                    m_attributesCombo.setEnabled(false);
                }
                m_xpathCB.setEnabled(false);
            }
        }

        if (attributes != null && !attributes.isEmpty()) {

            Enumeration attrEnum = attributes.elements();

            while (attrEnum.hasMoreElements()) {
                m_attributesCombo.addItem(attrEnum.nextElement());
            }
            m_attributesCombo.setEnabled(!isReadOnly());
        }

        m_attributesCombo.addItemListener(this);
        setAttributeTypeLabel();
        return;
    }
}
