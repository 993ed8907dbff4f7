package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ValidationUtil;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import java.awt.CardLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;

public class ProcessDataPanel
    extends DfObjectEditorPanel implements ActionListener, ItemListener, TreeSelectionListener, MouseListener,
        PropertyChangeListener
{
    private boolean SHOW_PACKAGE_TYPE = true;
    /**
     * -1 means no row has been selected yet, so there is nothing to save.
     */
    private int m_prevTableSelectIndex = -1;

    //for property panel
    JPanel m_detailPkgPanel = new JPanel();

    private static String ANY_PACKAGE_TYPE = "";

    JPopupMenu m_typePopup = null;

    /**
     * Column indexes into m_tableModel; every read and write of a row uses these.
     */
    private int NAME_COL = 0;
    private int PACKAGE_COL = 1;
    private int VERSION_COL = 2;
    private int FORM_COL = 3;
    private int VISIBLE_COL = 4;
    private int MANDATORY_COL = 5;
    private int REPORT_COL = 6;
    private int FORMID_COL = 7;
    private int FORMFORPROPERTIES_COL = 8;

    // Table panel fields
    JTable m_packageTable;
    DefaultTableModel m_tableModel;

    // Property panel fields
    JComboBox m_typeCombo  = new JComboBox();
    JComboBox m_versionCombo  = new JComboBox();
    JComboBox  m_formCombo = new JComboBox();

    /**
     * Parallel to m_formCombo's items; rebuilt together in setupFormCombo.
     */
    Vector    m_formComboId = null;
    Vector    m_formComboType = null;
    Vector    m_formComboStorageOption = null;

    JTextField       m_nametxt = new JTextField();
    JCheckBox m_visible = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
    JCheckBox m_mandatory = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_MANDATORY_LABEL"));
    JCheckBox m_report = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_REPORT_LABEL"));
    JCheckBox m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));

    ButtonGroup m_typeSelectGroup = null;

    //Strings
    private static String DF_WF_ANY_PACKAGE = null;

    private Vector m_sysobjTypes =null;
    private Vector m_dctmTypes =null;
    private Vector m_documentTypes = null;
    private Vector m_allTypes = null;

    private Vector m_excludeTypeVector = null;

    private boolean m_readOnly = false;

    /**
     * Package name to form id, read by setupFormCombo to find a package's form.
     */
    Hashtable m_pkgNameToFormId = null;
    Map m_packageHashtable = null;
    TypeInfoMgr m_typeInfoMgr = null;

    private DfEditorWorkflowProcess m_editorProcess = null;
    private JFrame m_parentWindow = null;

    protected DfWorkflowEditor m_editor = null;
    protected CardLayout m_detailedPanelCardLayout;
    private Map diffSet = null;

    /**
     * Collects the names of packages, variables and parameters in diffSet and checks each against
     * the process notification templates. Returns true when none is in use, or when the user
     * confirms. Entries of an unexpected type are treated as absent.
     */
    private boolean checkProcessDataUsagesInProcess()
    {
        Object packagesObj = diffSet.get("Packages");
        OrderedHashtable packages = null;
        if ( packagesObj instanceof OrderedHashtable )
        {
            packages = (OrderedHashtable)packagesObj;
        } 
        Object parametersObj = diffSet.get("Parameters");
        ArrayList parameters = null;
        if ( parametersObj instanceof ArrayList )
        {
            parameters = (ArrayList)parametersObj;
        } 
        Object variablesObj = diffSet.get("Variables");
        ArrayList variables = null;
        if ( variablesObj instanceof ArrayList )
        {
            variables = (ArrayList)variablesObj;
        } 
        Vector validationResult = new Vector();
        if(packages != null)
        {
            Enumeration enumeration = packages.keys();
            while(enumeration.hasMoreElements())
            {
                String nextPkgName = (String)enumeration.nextElement();
                ValidationUtil.checkAndAddProcessNotifTemplateValidationErrors(
                    m_editorProcess.getNewProcess(), nextPkgName, validationResult);
            }//end of while
        }//end of packages
        if(variables != null)
        {
            Iterator itr = variables.iterator();
            while(itr.hasNext())
            {
                String nextVarName = ((ProcessVariableModel)itr.next()).getName();
                ValidationUtil.checkAndAddProcessNotifTemplateValidationErrors(
                    m_editorProcess.getNewProcess(), nextVarName, validationResult);
            }
        }//end of variables
        if(parameters != null)
        {
            Iterator itr = parameters.iterator();
            while(itr.hasNext())
            {
                String nextParamName = ((ProcessParameterModel)itr.next()).getName();
                ValidationUtil.checkAndAddProcessNotifTemplateValidationErrors(
                    m_editorProcess.getNewProcess(), nextParamName, validationResult);
            }
        }//end of parameters
        if(validationResult != null && !validationResult.isEmpty())
        {
            boolean confirmOK = DfWorkflowMessageDialog.showConfirmMessage(
                m_parentWindow,
                DfWorkflowEditor.getResourceBundle(),
                "DF_WF_PKG_IN_USE_IN_PROCESS_STR",
                "DF_WF_EDITMODE_DIALOG_TITLE",
                EditorUtil.createCommaSeparatedListFromStringCollection(validationResult),
                null,null);
            return confirmOK;

        }
        return true;
    }

    private void showEditablePanel(int row)
    {
        showPkgDetailPanel();
        // The Boolean columns must hold non-null Booleans here, since they are unboxed below.
        String name = (String)m_tableModel.getValueAt(row, NAME_COL);
        String pkgType = (String)m_tableModel.getValueAt(row, PACKAGE_COL);
        String version = (String)m_tableModel.getValueAt(row, VERSION_COL);
        String form = (String)m_tableModel.getValueAt(row, FORM_COL);
        Boolean formForProperties = (Boolean)m_tableModel.getValueAt(row, FORMFORPROPERTIES_COL);
        Boolean visibility = (Boolean)m_tableModel.getValueAt(row, VISIBLE_COL);
        Boolean mandatory = (Boolean)m_tableModel.getValueAt(row, MANDATORY_COL);
        Boolean report = (Boolean)m_tableModel.getValueAt(row, REPORT_COL);
        m_nametxt.setText(name);
        m_typeCombo.setSelectedItem(pkgType);
        m_versionCombo.setSelectedItem(version);

        m_formCombo.setSelectedItem(form);

        m_formForPropertiesChk.setSelected(formForProperties.booleanValue());
        // only enabled when the selected form stores its content as properties
        m_formForPropertiesChk.setEnabled(form != null && form.length()>0 && isFormStoredAsProperties(m_formCombo.getSelectedIndex()) && !m_readOnly);
        m_visible.setSelected(visibility.booleanValue());
        m_mandatory.setSelected(mandatory.booleanValue());

        // Mandatory can be edited only while visibility is both enabled and selected.
        m_mandatory.setEnabled(m_visible.isEnabled()&&m_visible.isSelected());
        m_report.setEnabled(report.booleanValue());


    }

    protected void showPkgDetailPanel()
    {
        if (m_detailPkgPanel != null)
        {
            m_detailedPanelCardLayout.show(m_detailPkgPanel, "showDetail");
            validate();
        }
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // On a new non-empty selection, the old row is flushed and the new one loaded. An empty
        // selection hides the detail panel.
        if (!((ListSelectionModel) event.getSource()).isSelectionEmpty())
        {
            int index = m_packageTable.getSelectedRow();
            if (this.m_prevTableSelectIndex != index)
                updateTableRow(index);

            if ((index < 0) || (index >= m_tableModel.getRowCount()))
                return;

            showEditablePanel(index);
        }
        else
        {
            removePkgDetailPanel();
        }
    }

    /**
     * Order matters: the panel still holds the previous row's edits, so they are saved into
     * m_prevTableSelectIndex before the index moves and the panel is reloaded. At the start the
     * index is -1, so nothing is saved.
     */
    protected void updateTableRow(int newIndex)
    {
        updateRowFromPanel(m_prevTableSelectIndex);
        m_prevTableSelectIndex = newIndex;
        updateRowSelectionChanged(newIndex);
    }

    protected void updateRowSelectionChanged(int row)
    {
        boolean bothRowValid = (row >= 0) && (row < m_tableModel.getRowCount());

        updatePanelFromRow(row);
    }

    public void updateSelectedRowFromPanel()
    {
        int index = m_packageTable.getSelectedRow();
        if ((index < 0) || (index >= m_packageTable.getRowCount()))
            return;

        updateRowFromPanel(index);
    }

     /**
      * Copies the detail panel back into table row index; out-of-range indexes do nothing. The
      * holder is looked up by the trimmed name text. When none exists, a fresh one is built with
      * defaults but not stored in m_packageHashtable, so only the table row receives its values.
      */
     protected void updateRowFromPanel(int index)
    {
        if (index < 0 || index >= m_tableModel.getRowCount())
            return;

        String name = m_nametxt.getText().trim();
        PackageHolder ph = (PackageHolder) m_packageHashtable.get(name);

        String value;

        if (ph == null)
            ph = new PackageHolder(name, null, null, null, null,
                                   Boolean.FALSE, Boolean.TRUE, Boolean.TRUE);

        // set form

        if (m_formCombo.getSelectedIndex () <= 0)
        {
            ph.setForm(null, null, false);
        }
        else
        {
            String formName = (String)m_formCombo.getSelectedItem();
            int    selectedIndex = m_formCombo.getSelectedIndex();
            // m_formComboId runs parallel to the combo's items, so the same index gives the chosen
            // form's id.
            String formId = (String)m_formComboId.elementAt(selectedIndex);
            boolean isSelected = m_formForPropertiesChk.isSelected();

            ph.setForm(formId, formName, isSelected);
        }

        // set version

        JTextField f = (JTextField) m_versionCombo.getEditor().getEditorComponent();
        value = f.getText();

        if (value == null || value.length() == 0 || DF_WF_ANY_PACKAGE.equals(value))
            value = "";

        ph.setVersion(value);

        // set type

        value = (String)m_typeCombo.getSelectedItem();
        if (value != null && value.trim().length() > 0)
            ph.setType(m_typeInfoMgr.getTypeName(value));
        else
            ph.setType("");


        // set bools

        ph.setVisible(m_visible.isSelected());
        ph.setMandatory(m_mandatory.isSelected());
        ph.setReport(Boolean.valueOf(m_report.isSelected()));

        if (index >= 0)
        {
            m_tableModel.setValueAt(ph.getName(), index, NAME_COL);

            if (ph.getType() !=null && ph.getType().trim().length()>0){
                m_tableModel.setValueAt(m_typeInfoMgr.getNlsLabel(ph.getType()),
                                                                              index, PACKAGE_COL);
            }
            else
                m_tableModel.setValueAt("", index, PACKAGE_COL);

            m_tableModel.setValueAt(ph.getFormName(), index, FORM_COL);
            m_tableModel.setValueAt(ph.getVersion(), index, VERSION_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isVisible()), index, VISIBLE_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isMandatory()), index, MANDATORY_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isReport().booleanValue())
                                    , index, REPORT_COL);
            m_tableModel.setValueAt(ph.getFormId(), index, FORMID_COL);
            m_tableModel.setValueAt(Boolean.valueOf(ph.isFormForProperties()), index, FORMFORPROPERTIES_COL);

            String formId = ph.getFormId();

            // Set only when a form is chosen; clearing the form leaves any earlier entry for this
            // name in place.
            if (formId != null)
                m_pkgNameToFormId.put(ph.getName(), formId);


        }
    }


     /**
      * The cell must hold a String or null; null or blank reads as "".
      */
     private String getStringCellValue(int row, int col)
    {
        String strValue = "";
        String obj = (String)m_tableModel.getValueAt(row, col);
        if (obj != null)
        {
            strValue = (String)m_tableModel.getValueAt(row, col);
            if (strValue == null ||
                strValue.trim().length() == 0)
            {
                strValue = "";
            }
        }

        return strValue;
    }

    /**
     * A null cell reads as true.
     */
    private boolean getBooleanCellValue(int row, int col)
    {
        Boolean booleanValue = Boolean.TRUE;
        Object obj = m_tableModel.getValueAt(row, col);
        if (obj != null)
        {
            booleanValue = (Boolean)m_tableModel.getValueAt(row, col);
        }
        return (booleanValue.booleanValue());
    }

    /**
     * Returns true at the first column that differs from the holder, and false for a negative row.
     * A holder with no type always counts as changed.
     */
    private boolean isCellNeedUpdate(int row, PackageHolder ph)
    {
        boolean result = false;
        if (row >= 0)
        {

            if (!getStringCellValue(row, NAME_COL).equals(ph.getName()))
                return true;

            if (ph.getType() !=null && ph.getType().trim().length() > 0)
            {
                if (!getStringCellValue(row, PACKAGE_COL).equals(
                    m_typeInfoMgr.getNlsLabel(ph.getType())))
                   return true;
            }
            else
                return true;

            // Null or blank form name and id become "" to match getStringCellValue's
            // normalization.
            String phForm = ph.getFormName();
            if (phForm == null ||
                phForm.trim().length() == 0)
            {
                phForm = "";
            }
            if (!getStringCellValue(row, FORM_COL).equals(phForm))
                return true;

            if (!getStringCellValue(row, VERSION_COL).equals(ph.getVersion()))
                return true;

            if (getBooleanCellValue(row, VISIBLE_COL) != ph.isVisible())
                return true;

            if (getBooleanCellValue(row, MANDATORY_COL) != ph.isMandatory())
                return true;

            if (getBooleanCellValue(row, REPORT_COL) != ph.isReport().booleanValue())
                return true;

            String phFormId = ph.getFormId();
            if (phFormId == null ||
                phFormId.trim().length() == 0)
            {
                phFormId = "";
            }
            if (!getStringCellValue(row, FORMID_COL).equals(phFormId))
                return true;

            if (getBooleanCellValue(row, FORMFORPROPERTIES_COL) != ph.isFormForProperties())
                return true;
        }
        
        return result;
    }

    protected void updatePanelFromRow(int index)
    {
        if ((index < 0) || (index >= m_tableModel.getRowCount()))
            return;

        showEditablePanel(index);

    }

     /**
      * Rebuilds the form list for the current name and type. The item listener is removed so
      * removeAllItems and addItem don't reach itemStateChanged; it is re-added at the end.
      */
     public void setupFormCombo() throws EditorException
    {
        m_formCombo.removeItemListener(this);
        m_formCombo.removeAllItems();
        DocbaseUtil dUtil = (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
        String name = m_nametxt.getText().trim();
        String pkgType = (String)m_typeCombo.getSelectedItem();
        String typeNameString = null;
        if (pkgType != null)
            typeNameString = m_typeInfoMgr.getTypeName(pkgType);

        String formIdString = (String)m_pkgNameToFormId.get(name);
        String formName = dUtil.getFormSchema(formIdString);

        boolean updateCombo = false;
        // Forms are filtered by type only when a type is selected. Otherwise the stored form name
        // is not passed and the flag to queryForms is true.
        if (SHOW_PACKAGE_TYPE)
        {
            updateCombo = (typeNameString != null && typeNameString.length()>0);
        }
        if (!updateCombo)
            formName = null;
        m_formComboId = new Vector();
        m_formComboType = new Vector();
        m_formComboStorageOption = new Vector();

        // The blank first entry is added to all four vectors, so combo index i always matches
        // element i of each vector.
        m_formCombo.addItem("");
        m_formComboId.addElement("");
        m_formComboType.addElement("");
        m_formComboStorageOption.addElement("");

        // When forms are not supported, the combo holds only the blank entry.
        if (EditorClassFactory.getSessionConfigMgr().isFormsSupported())
        {
            Vector formIds = new Vector();
            Vector formTypes = new Vector();
            Vector formNames = new Vector();
            Vector formDefDateVector = new Vector();
            Vector formTypeLabels = new Vector();
            Vector formStorageOptions = new Vector();

            dUtil.queryForms(typeNameString, !updateCombo, formName, formIds, formTypes,
                   formNames, formDefDateVector, formTypeLabels, formStorageOptions);
            
            int size = formIds.size();
            
            for (int i=0; i<size; i++)
            {
                String id = (String)formIds.elementAt(i);
                String fname = (String)formNames.elementAt(i);
                String type = (String)formTypes.elementAt(i);
                String storageOption = (String)formStorageOptions.elementAt(i);
                // Rows lacking an id or name are skipped in all four vectors at once, which keeps
                // them aligned.
                if (id != null && fname != null)
                {
                    m_formCombo.addItem(fname);
                    m_formComboId.addElement(id);
                    m_formComboType.addElement(type);
                    m_formComboStorageOption.addElement(storageOption);
                }
            }
            
        }
        
        m_formCombo.addItemListener(this);
    }

    protected void setupTypePopup()
    {
        m_typePopup = new JPopupMenu();
        m_typeSelectGroup = new ButtonGroup();

        JRadioButtonMenuItem btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString(
            "DF_WF_PACKAGE_SHOW_SYSOBJECT_SUBTYPES"));
        // These action commands are the keys getRestrictedPackageTypes matches and caches by.
        btn.getModel().setActionCommand("dm_sysobject");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);
        btn.setSelected(true);

        btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_DOCUMENT_SUBTYPES"));
        btn.getModel().setActionCommand("dm_document");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);


        btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_DCTM_TYPES"));
        btn.getModel().setActionCommand("dm");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);

        btn = new JRadioButtonMenuItem(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_SHOW_ALL_TYPES"));
        btn.getModel().setActionCommand("all");
        btn.addActionListener(this);
        m_typePopup.add(btn);
        m_typeSelectGroup.add(btn);
    }


    /**
     * Does nothing until setupTypePopup has built the group. Without force, an already filled
     * combo is left as is.
     */
    public void setupPackageTypes(boolean force)
    {
        if (m_typeSelectGroup == null)
            return;

        if (m_typeCombo != null && !force)
            if (m_typeCombo.getItemCount() > 0)
                return;

        // setupTypePopup selects the sysobject item, so a selection always exists here. Its action
        // command picks the type list.
        String command = m_typeSelectGroup.getSelection().getActionCommand();

        Vector packageTypes = getRestrictedPackageTypes(command);

        if (m_typeCombo == null)
        {
            m_typeCombo = new JComboBox();
            m_typeCombo.addMouseListener(this);
            
            if (isReadOnly())
            {
                m_typeCombo.setEnabled(false);
            }
        }

        if (m_typeCombo.getItemCount() > 0)
            m_typeCombo.removeAllItems();

        m_typeCombo.removeItemListener(this);

        int typeSize = packageTypes.size();
        
        // want combobox items to be alphabetized so need to sort

        // first get labels for the restricted package types and sort them
        Vector restrictedLabelTypes = new Vector( typeSize );
        Enumeration enumVar = packageTypes.elements();
        while (enumVar.hasMoreElements()) 
        {
            String packageType = (String) enumVar.nextElement();
            restrictedLabelTypes.add( m_typeInfoMgr.getNlsLabel(packageType) );
        }

        // sort the package type labels
        Vector sortedLabels = EditorUtil.sortStringUtil(restrictedLabelTypes, false);

        m_typeCombo.addItem(ANY_PACKAGE_TYPE);
                
        // add combobox items for each sorted label
        for (int ii=0; ii < typeSize; ++ii)
        {
            // add the package type's associated label to combobox
            m_typeCombo.addItem( sortedLabels.elementAt(ii) );
        }

        // Keeps the version combo the same width as the type combo.
        m_versionCombo.setPreferredSize(m_typeCombo.getPreferredSize());
        m_versionCombo.validate();
        
        m_typeCombo.addItemListener(this);
    }

    protected Vector getRestrictedPackageTypes(String command)
    {
        if (command.equals("dm_document") && m_documentTypes != null)
            return m_documentTypes;

        if (command.equals("dm_sysobject") && m_sysobjTypes != null)
            return m_sysobjTypes;

        if (command.equals("dm") && m_dctmTypes != null)
        {
            return m_dctmTypes;
        }

        if (command.equals("all") && m_allTypes != null)
        {
            return m_allTypes;
        }

        // Reached only on a cache miss for this command; every branch below runs under the wait
        // cursor.
        m_editor.startWaitCursor();

        if (m_excludeTypeVector == null)
        {
            m_excludeTypeVector = new Vector();

            String resStr = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_TYPE");
            String separator = DfWorkflowEditor.getResourceString("DF_WF_NOT_SHOW_PACKAGE_TYPE_SEPARATOR");
            // The exclusion list is parsed once from a resource string split on a resource
            // separator. For example, "ab;cd" with ";" gives maxindex 4: i=0 finds j=2 and adds
            // "ab", then i=3 finds no separator and adds substring(3, 5) = "cd".
            Integer maxindex = Integer.valueOf(resStr.length() - 1);
            int sepLength = separator.length();
            for (int i = 0; i < maxindex.intValue(); )
            {
                int j = resStr.indexOf(separator, i);
                if (j == -1)
                {
                    m_excludeTypeVector.addElement(resStr.substring(i, maxindex.intValue() + 1));
                    break;
                }

                m_excludeTypeVector.addElement(resStr.substring(i, j));
                i = j + sepLength;
            }
        }


        Vector pTypes = new Vector();

        // The new vector is cached before the query runs. If the query throws, the cache keeps
        // only the root type ("dm_document" or "dm_sysobject"), or nothing for "dm" and "all". It
        // is never retried while the cached vector exists. Any other command is cached as "all".
        if (command.equals("dm_document"))
        {
            m_documentTypes = pTypes;
            m_documentTypes.addElement("dm_document");

        }
        else if (command.equals("dm_sysobject"))
        {
            m_sysobjTypes = pTypes;
            m_sysobjTypes.addElement("dm_sysobject");
        }
        else if (command.equals("dm"))
        {
            m_dctmTypes = pTypes;
        }
        else
            m_allTypes = pTypes;

        TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
        Vector queryTypes = null;

        try
        {
            queryTypes = tmgr.queryRestrictedPackageTypeInfo(command);
        }
        catch (EditorException ex)
        {
        }

        if (queryTypes != null)
        {

            int j = queryTypes.size();
            for (int i=0; i<j; i++)
            {
                String type = (String)queryTypes.elementAt(i);
                // Drops types named in the resource exclusion list, plus the fixed prefixes and
                // name below.
                if (!m_excludeTypeVector.contains(type) &&
                    !type.startsWith("dmc_wfsd") &&
                    !type.startsWith("sdt_") &&
                    !type.equals("xcp_artifact_bundle") &&
                    !type.startsWith("dmc_xcp")
                   )
                {
                    pTypes.addElement(type);
                }
            }
        }
        m_editor.stopWaitCursor();


        return pTypes;


    }
}
