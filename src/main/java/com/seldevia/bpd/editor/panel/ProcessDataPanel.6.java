package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.fc.client.IDfSession;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

// Process package/variable editor panel. Works with a DfEditorWorkflowProcess.
public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener,
        TreeSelectionListener, MouseListener, PropertyChangeListener {
    private static String ANY_PACKAGE_TYPE = "";

    Activity activity = null;

    private List<String> m_reportableVars;
    private List<String> m_visibleVars;
    /**
     * -1 means no table row was selected before.
     */
    private int m_prevTableSelectIndex = -1;

    //packages tab content attrs
    private int NAME_COL = 0;
    private int PACKAGE_COL = 1;
    private int VERSION_COL = 2;
    private int FORM_COL = 3;
    private int VISIBLE_COL = 4;
    private int MANDATORY_COL = 5;
    private int REPORT_COL = 6;
    private int FORMID_COL = 7;
    private int FORMFORPROPERTIES_COL = 8;
    /**
     * Derived from the last index: FORMFORPROPERTIES_COL 8 + 1 gives 9 columns. Keep it in step if
     * a column is added after it.
     */
    private int COL_COUNT = FORMFORPROPERTIES_COL + 1;
    JTable m_packageTable;
    DefaultTableModel m_tableModel;

    //package details panel content
    JComboBox m_launchPkgCombo = new JComboBox();
    JComboBox m_typeCombo = new JComboBox();
    JComboBox m_versionCombo = new JComboBox();
    JComboBox m_formCombo = new JComboBox();
    /**
     * Holds form ids in the same order as the m_formCombo items.
     */
    Vector m_formComboId = null;
    String Packages_Label = DfWorkflowEditor.getResourceString("DF_WF_PACKAGES_LABEL");
    String Process_Variables_Label = DfWorkflowEditor
            .getResourceString("DF_WF_PROCESS_VARIABLES_LABEL");
    String Process_Data_Label = DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_LABEL");
    String Process_Parameter_Label = DfWorkflowEditor
            .getResourceString("DF_WF_PROCESS_PARAMETERS_LABEL");
    JTextField m_nametxt = new JTextField();
    JCheckBox m_visible = new JCheckBox(DfWorkflowEditor
            .getResourceString("DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
    JCheckBox m_mandatory = new JCheckBox(DfWorkflowEditor
            .getResourceString("DF_WF_PACKAGE_MANDATORY_LABEL"));
    JCheckBox m_report = new JCheckBox(DfWorkflowEditor
            .getResourceString("DF_WF_PACKAGE_REPORT_LABEL"));
    JCheckBox m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor
            .getResourceString("DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));

    private static String DF_WF_ANY_PACKAGE = null;

    private boolean m_readOnly = false;
    /**
     * Package name to form id. Only packages with a form id are entered, and it is cleared on each
     * activity load.
     */
    Hashtable m_pkgNameToFormId = null;

    //process variables panel content

    ArrayList m_processVariableList = null;
    TypeInfoMgr m_typeInfoMgr = null;
    private DfEditorWorkflowProcess m_editorProcess = null;
    private OrderedHashtable m_packageHash = null;
    private BPMFormCreator formCreator;
    private DefaultMutableTreeNode processPkgRoot;
    private JCheckBox m_launchPkgCheck;

    /**
     * Hook a text field up to an action that allows the field to be cleared.
     */
    private void hookupDateTextFieldAction(final JTextField dateTF, final boolean isVar) {
        // The field can't be typed in. It is only cleared through the popup menu, which also marks
        // the panel dirty.
        dateTF.setEditable(false);

        final AbstractAction clearAction = new AbstractAction("Clear Text?") {
            public void actionPerformed(ActionEvent e) {
                // isVar is passed through to choose which time fields are reset.
                resetTimeFields(isVar);
                setDirty(true);
            }
        };

        //Create the popup menu.
        final JPopupMenu popup = new JPopupMenu();
        final JMenuItem clearTFMI = new JMenuItem(clearAction);
        popup.add(clearTFMI);
        dateTF.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    Point _p = e.getPoint();
                    String str = dateTF.getText();
                    // Clearing is offered only when the field holds non-blank text.
                    if (str != null && str.trim().length() != 0) {
                        clearTFMI.setEnabled(true);
                    } else {
                        clearTFMI.setEnabled(false);
                    }
                    popup.show(dateTF, _p.x, _p.y);
                }
            }
        });
    }

    /**
     * Updates the given package holder from the details panel fields and
     * refreshes its row in the package table.
     */
    private void updatePackageNodeFromPanel(PackageHolder _p, JPanel details) {
        if (_p == null || details == null)
            return;

        // Update package table in package tab
        int row = findTableRow(m_packageTable, NAME_COL, _p.getName());

        //update node from fields
        String name = m_nametxt.getText();
        String type = (String) m_typeCombo.getSelectedItem();
        _p.setName(name);
        if (type != null && type.trim().length() > 0) {
            _p.setType(m_typeInfoMgr.getTypeName(type));
        } else {
            _p.setType("");
        }
        String version = ((JTextField) (m_versionCombo.getEditor().getEditorComponent())).getText();
        // The "any package" label and an empty field are both stored as an empty version.
        // setSelectedVersionComboItem maps empty back to that label for display.
        if (version == null || version.length() == 0 || DF_WF_ANY_PACKAGE.equals(version)) {
            version = "";
        }
        _p.setVersion(version);

        _p.setVisible(m_visible.isSelected());

        _p.setMandatory(m_mandatory.isSelected());

        // Report on this variable
        _p.setReport(m_report.isSelected());

        int selFormIndex = m_formCombo.getSelectedIndex();
        // m_formComboId must stay parallel to m_formCombo, with the same index giving that form's
        // id. With no selection (-1), the form and the properties flag are cleared.
        if (selFormIndex > -1)
            _p.setForm((String) m_formComboId.elementAt(selFormIndex), (String) m_formCombo
                    .getSelectedItem(), m_formForPropertiesChk.isSelected());
        else
            _p.setForm(null, null, false);

        // If no row has the package's name (-1), only the holder is updated and the table is left
        // as is.
        if (row > -1) {
            String pkgTypeNlsLabel = m_typeInfoMgr.getNlsLabel(_p.getType());
            // A missing type label is shown as an empty cell rather than null.
            if (pkgTypeNlsLabel == null || pkgTypeNlsLabel.trim().length() == 0) {
                pkgTypeNlsLabel = "";
            }

            m_tableModel.setValueAt(_p.getName(), row, NAME_COL);
            m_tableModel.setValueAt(pkgTypeNlsLabel, row, PACKAGE_COL);
            m_tableModel.setValueAt(_p.getVersion(), row, VERSION_COL);
            m_tableModel.setValueAt(_p.getFormName(), row, FORM_COL);
            m_tableModel.setValueAt(_p.getFormId(), row, FORMID_COL);
            m_tableModel.setValueAt(_p.isVisible(), row, VISIBLE_COL);
            m_tableModel.setValueAt(_p.isMandatory(), row, MANDATORY_COL);
            m_tableModel.setValueAt(_p.isReport(), row, REPORT_COL);
            m_tableModel.setValueAt(_p.isFormForProperties(), row, FORMFORPROPERTIES_COL);
        }
    }

    /**
     * Enable or disable the add and delete buttons based on
     * a tree node's state.
     */
    protected void setButtonsState(Object obj) {
        JButton addButton = (JButton) formCreator.getComponent("addBtn");
        JButton delButton = (JButton) formCreator.getComponent("delBtn");
        // Anything other than a tree node leaves both buttons unchanged.
        if (obj instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) obj;
            Object nodeObj = node.getUserObject();
            if (nodeObj instanceof String) {
                String nodeName = (String) nodeObj;

                // The root of the Process Data Tree and Process Data "folder" is non-editable
                if (nodeName.equals(Process_Data_Label) || node.isRoot()) {
                    addButton.setEnabled(false);
                    delButton.setEnabled(false);
                } else if (nodeName.equals(Packages_Label)) //folder
                {
                    // Allow adding of packages
                    addButton.setEnabled(!m_readOnly);
                    delButton.setEnabled(false);

                } else if (nodeName.equals(Process_Variables_Label)) //folder
                {
                    // Allow adding of process variables
                    addButton.setEnabled(!m_readOnly);
                    delButton.setEnabled(false);

                } else if (nodeName.equals(Process_Parameter_Label)) //folder
                {
                    // Allow adding of process parameters
                    addButton.setEnabled(!m_readOnly);
                    delButton.setEnabled(false);

                }
            }// something in folder
            else if (nodeObj instanceof PackageNode) {
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(!m_readOnly); //delete button


            } else if (nodeObj instanceof ProcessVariableNode) {
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(!m_readOnly); //delete button
            } else if (nodeObj instanceof ProcessParameterNode) {
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(!m_readOnly); //delete button

            } else {
                //default
                addButton.setEnabled(!m_readOnly);
                delButton.setEnabled(false);
            }
        }
    }

    /**
     * Updates the package detail panel from a package holder. This
     * is used when the user has selected a package in the tree.
     */
    protected void updatePackagePanelFromTreeNode(PackageHolder _p) {
        if (_p == null) {
            return;
        }

        // Set the text fields
        m_nametxt.setText(_p.getName());

        // A package of ANY_PACKAGE_TYPE is shown as is, without an NLS lookup.
        String pkgType = (ANY_PACKAGE_TYPE.equals(_p.getType())) ? ANY_PACKAGE_TYPE : m_typeInfoMgr
                .getNlsLabel(_p.getType());
        // The combo must hold at least one item, or index 0 is rejected. Selecting index 0 first
        // means a type the combo does not take leaves item 0 selected, not the previous package's
        // type.
        m_typeCombo.setSelectedIndex(0);
        m_typeCombo.setSelectedItem(pkgType);

        // Version combo
        setSelectedVersionComboItem(_p, true);

        m_formCombo.setSelectedItem(_p.getFormName());
        m_formForPropertiesChk.setSelected(_p.isFormForProperties());
        m_visible.setSelected(_p.isVisible());

        // A package can only be mandatory while it is visible. The checkbox is editable only for
        // visible packages on a writable panel.
        m_mandatory.setSelected(_p.isMandatory() && _p.isVisible());
        m_mandatory.setEnabled(m_visible.isSelected() && !m_readOnly);
        m_report.setSelected(_p.isReport());
    }

    private void setSelectedVersionComboItem(PackageHolder _p, boolean setItemSelected) {
        String version = _p.getVersion();
        // An empty or blank stored version is shown as the "any package" label.
        if (version == null || version.trim().equals("")) {
            version = DF_WF_ANY_PACKAGE;
        }

        // A stored version of CURRENT is shown as the default version label.
        if (version.equals("CURRENT")) {
            // show CURRENT as the default version
            version = getDefaultVersion();
        }

        // Removing before adding keeps a single copy of the version in the combo. The entry moves
        // to the end of the list instead of being duplicated.
        m_versionCombo.removeItem(version);
        m_versionCombo.addItem(version);
        if (setItemSelected)
            m_versionCombo.setSelectedItem(version);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only PROCESS_DATA_CHANGED triggers a rebuild. Both tables are rebuilt first, then the
        // current activity is reloaded, if there is one.
        if (evt.getPropertyName().equals("PROCESS_DATA_CHANGED")) {
            resetProcessVariableTable();
            resetProcessParameterTable();
            showProperties(m_editorProcess);
            if (activity != null) {
                if (DfWorkflowEditor.isServerPDMCapable())
                    this.setActivityProcessVariables(activity);
                loadActivityObject(activity);
            }
        }
    }

    @Override
    public void loadObject(DfWorkflowObject obj) {
        if (obj == null)
            return;

        if (obj instanceof DfWorkflowObject) {
            activity = m_editorProcess.getActivityFromWorkflowObject(obj);
            resetProcessVariableTable();
            resetProcessParameterTable();
            showProperties(m_editorProcess);
            if (DfWorkflowEditor.isServerPDMCapable())
                this.setActivityProcessVariables(activity);
            loadActivityObject(activity);
            // Loading ends with the panel marked unchanged, after all fields have been filled.
            setDirty(false);
        }
    }

    private void loadActivityObject(Activity activity) {
        // The package table is rebuilt below, so any earlier row selection no longer applies.
        m_prevTableSelectIndex = -1;
        resetPkgDetailPanel();

        if (activity == null)
            return;

        // Package types are set up before the table and details are filled with type labels.
        setupPackageTypes(false);

        /*** PACKAGE TABLE ***/
        if (m_pkgNameToFormId == null)
            m_pkgNameToFormId = new Hashtable();
        else
            m_pkgNameToFormId.clear();

        populatePackageTable(activity);

        populateAutoLaunchCombo(activity);

        //now select the autolaunch package name
        com.seldevia.bpm.model.process.Package autoLaunchPackage = activity
                .getAutoLaunchPackage();
        // A package with an empty name counts as no auto-launch package.
        if (autoLaunchPackage != null && autoLaunchPackage.getName().length() > 0) {

            ProcessDataUtil.getPackageCharactristicsForPackageName(autoLaunchPackage.getName(),
                    activity.getPackageCharacteristics());

            m_launchPkgCombo.setSelectedItem(autoLaunchPackage.getName());
            m_launchPkgCheck.setSelected(true);

            m_launchPkgCombo.setEnabled(!isReadOnly());
        } else {
            m_launchPkgCheck.setSelected(false);
            // The checkbox is only usable when at least one visible package can be chosen and the
            // panel is writable.
            m_launchPkgCheck.setEnabled(m_launchPkgCombo.getModel().getSize() > 0 && !isReadOnly());
        }

        // Now set state based on readonly flag
        m_versionCombo.setEnabled(!isReadOnly());
        // Applied after both branches, so the combo is only editable while auto-launch is checked.
        m_launchPkgCombo.setEnabled(!isReadOnly() && m_launchPkgCheck.isSelected());

        // The tree is updated last, from the activity's package characteristics.
        updateProcessPackageTree(activity);
    }

    /**
     * Whether this panel is read-only.
     */
    @Override
    protected boolean isReadOnly() {
        return m_readOnly;
    }

    private void updateProcessPackageTree(Activity activity) {
        if (activity == null) {
            return;
        }

        Map characteristics = activity.getPackageCharacteristics();
        // Without characteristics, the tree's package nodes keep their current holders.
        if (characteristics == null || characteristics.isEmpty()) {
            return;
        }

        Set packageKeys = characteristics.keySet();
        if (packageKeys == null || packageKeys.isEmpty()) {
            return;
        }

        Iterator itr = packageKeys.iterator();
        Map packageHolderMap = new Hashtable();
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        IDfSession session = SessionConfigMgrDesktop.getSession();
        while (itr.hasNext()) {
            com.seldevia.bpm.model.process.Package pkg = (com.seldevia.bpm.model.process.Package) itr
                    .next();
            PackageCharacteristics packageCharacteristics = (PackageCharacteristics) characteristics
                    .get(pkg);
            PackageHolder ph = UIHelper.createPackageHolderFromPackage(session, pkg,
                    packageCharacteristics);

            // set the form name
            DocumentumReference formref = (DocumentumReference) packageCharacteristics
                    .getPackageForm();
            String formId = null;
            if (formref != null)
                formId = formref.getObjectId();
            String formName = "";
            if (formId != null && formId.trim().length() > 0) {
                formName = docbaseUtil.lookupFormNameByFormId(ph.getFormId());
            }
            ph.setForm(formId, formName, packageCharacteristics.isShowFormForProperties());

            // Holders are keyed by package name, so if two packages share a name, the later one
            // wins.
            packageHolderMap.put(ph.getName(), ph);
        }
        
        // With no package nodes in the tree, there is nothing to update.
        if(null == processPkgRoot || processPkgRoot.getChildCount() == 0) {
        	return;
        }	
        // now update tree's package nodes where possible
        int childCount = processPkgRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Object child = processPkgRoot.getChildAt(i);
            // Every child of processPkgRoot must be a DefaultMutableTreeNode holding a
            // PackageNode, or the casts fail. Nodes are matched to holders by their toString()
            // name. A node with no matching package gets a null holder.
            PackageNode pkgNode = (PackageNode) ((DefaultMutableTreeNode) child).getUserObject();
            pkgNode.setPackageHolder((PackageHolder) packageHolderMap.get(pkgNode.toString()));
        }
    }

    private void populateAutoLaunchCombo(Activity activity) {
        m_launchPkgCombo.removeAllItems();
        Map characteristics = activity.getPackageCharacteristics();
        Set packageKeys = characteristics.keySet();
        if (packageKeys != null && !packageKeys.isEmpty()) {
            Iterator itr = packageKeys.iterator();
            while (itr.hasNext()) {
                com.seldevia.bpm.model.process.Package pkg = (com.seldevia.bpm.model.process.Package) itr
                        .next();
                PackageCharacteristics packageCharacteristics = (PackageCharacteristics) characteristics
                        .get(pkg);
                if (packageCharacteristics.isVisible()) {
                    // Same remove-then-add step, so a name appears only once. Only packages whose
                    // characteristics are visible can be auto-launched.
                    m_launchPkgCombo.removeItem(pkg.getName());
                    m_launchPkgCombo.addItem(pkg.getName());
                }
            }
        }
    }

    protected void populatePackageTable(Activity activity) {
        if (m_packageHash == null)
            m_packageHash = new OrderedHashtable();
        else
            m_packageHash.clear();

        // put the DfWorkflowProcess packages together with the proc version info
        m_packageHash = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(m_editorProcess
                .getNewProcess());
        Map characteristics = activity.getPackageCharacteristics();

        OrderedHashtable packageHash = m_packageHash;

        // now for each package, 
        // - look to see if matches a name/type 
        // - set visible mandatory and reportable flags from this

        //remove all the previous rows from the process package table
        int rowCount = m_tableModel.getRowCount();
        for (int cnt = 0; cnt < rowCount; cnt++) {
            // Always remove row 0: each removal shifts the remaining rows up, and rowCount was
            // read before the loop. Removing at index cnt instead would skip every other row.
            m_tableModel.removeRow(0);
        }
        // Refresh the table after clearing, and again after filling below.
        m_packageTable.updateUI();

        Iterator packageNames = packageHash.keySet().iterator();
        DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        while (packageNames.hasNext()) {
            // Packages with no matching characteristics keep the flags and form they got from the
            // process.
            PackageHolder holder = (PackageHolder) packageHash.get(packageNames.next());

            // see if a characteristics exits for this package
            PackageCharacteristics pkgChar = ProcessDataUtil.getPackageCharactristicsForPackageName(
                    holder.getName(), characteristics);
            // now use the characterstics to mod the package holder state
            if (pkgChar != null) {
                holder.setVisible(pkgChar.isVisible());
                holder.setMandatory(pkgChar.isMandatory());
                holder.setReport(pkgChar.isReportable());
                // The version comes from the characteristics' version label. CURRENT is turned
                // into the display label when the rows are built.
                holder.setVersion(pkgChar.getVersionLabel());

                // deteremine the form name from the char properties
                DocumentumReference formref = (DocumentumReference) pkgChar.getPackageForm();
                String formId = null;
                if (formref != null)
                    formId = formref.getObjectId();
                String formName = "";
                if (formId != null && formId.trim().length() > 0) {
                    formName = docbaseUtil.lookupFormNameByFormId(formId);
                }
                holder.setForm(formId, formName, pkgChar.isShowFormForProperties());
            }
        }
        populatePackageTableInUI(packageHash);
        m_packageTable.updateUI();
    }

    private void populatePackageTableInUI(OrderedHashtable packageHash) {
        // Each element this iterator returns is cast straight to PackageHolder.
        Iterator keys = packageHash.entrySet().iterator();
        while (keys.hasNext()) {
            // new Vector(COL_COUNT) only sets capacity, so its size starts at 0. Filling it with
            // COL_COUNT blanks first lets setElementAt reach every column index, 0 to 8.
            Vector row = new Vector(COL_COUNT);
            for (int i = 0; i < COL_COUNT; i++) {
                row.addElement("");
            }

            // populate vector with data from the package object
            PackageHolder p = (PackageHolder) keys.next();
            String version = p.getVersion();
            if (version == null || version.trim().length() == 0) {
                version = "";
            }
            // CURRENT is swapped for the default version label. The normalized value is then
            // written back into the holder, not just the row.
            if (version.equals("CURRENT")) {
                // show CURRENT as the default version
                version = getDefaultVersion();
            }
            p.setVersion(version);

            row.setElementAt(p.getName(), NAME_COL);
            row.setElementAt(m_typeInfoMgr.getNlsLabel(p.getType()), PACKAGE_COL);
            row.setElementAt(version, VERSION_COL);
            row.setElementAt(p.getFormName(), FORM_COL);

            row.setElementAt(p.isVisible(), VISIBLE_COL);
            row.setElementAt(p.isMandatory(), MANDATORY_COL);
            // isReport() is unboxed here, so it must not return null.
            row.setElementAt(p.isReport().booleanValue(), REPORT_COL);
            row.setElementAt(p.getFormId(), FORMID_COL);
            row.setElementAt(p.isFormForProperties(), FORMFORPROPERTIES_COL);

            // build a hash table of package names to formIds
            if (p.getFormId() != null)
                m_pkgNameToFormId.put(p.getName(), p.getFormId());

            m_tableModel.addRow(row);
        }
    }

    private OrderedHashtable getAllProcessPackages() {
        return (OrderedHashtable) ((OrderedHashtable) (m_editorProcess.getProcessPackages()))
                .clone();
    }

    private Vector stringArrayToVector(String[] arr) {
        // Null input gives null, while an empty array gives an empty Vector.
        if (arr == null)
            return null;

        Vector v = new Vector();
        if (arr.length == 0)
            return v;

        for (int i = 0; i < arr.length; i++) {
            v.addElement(arr[i]);
        }

        return v;
    }

    private void setActivityProcessVariables(Activity activity) {
        m_processVariableList = ProcessDataUtil
                .createProcessVariableModelListFromVariableList(m_editorProcess.getNewProcess()
                        .getProcessData().getVariables());
        // Visible and reportable are cleared on every model first. The two lists below then turn
        // them back on, only for the variables this activity marks.
        resetFlags(m_processVariableList); // turns off report and
        // visibility,
        // so we can set it below
        List visibleVar = ProcessDataUtil.getVariableNamesForVisibleVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
        List reportVar = ProcessDataUtil.getVariableNamesForReportableVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
        applyFlagToTreeAndTables(visibleVar, 0);
        applyFlagToTreeAndTables(reportVar, 1);
        m_visibleVars = ProcessDataUtil.getVariableNamesForVisibleVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
        m_reportableVars = ProcessDataUtil.getVariableNamesForReportableVariables(activity,
                m_editorProcess.getNewProcess().getProcessData().getVariables());
    }

    private void resetFlags(ArrayList varList) {
        if (varList == null || varList.isEmpty()) {
            return;
        }

        for (int cnt = 0; cnt < varList.size(); cnt++) {
            // Entries that are not ProcessVariableModel are skipped and keep their flags.
            if (varList.get(cnt) instanceof ProcessVariableModel) {
                ProcessVariableModel varModel = (ProcessVariableModel) varList.get(cnt);
                varModel.setVisible(false);
                varModel.setReportable(false);
            }

        }
    }

}
