package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PBValidationComparator;
import com.seldevia.bpd.editor.PBValidationError;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.ValidationUtil;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpd.editor.panel.pdm.ProcessVariableNode;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.process.ProcessData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class ProcessDataPanel extends DfObjectEditorPanel implements
		ActionListener, ItemListener, TreeSelectionListener, MouseListener, PropertyChangeListener
{
	private static String ANY_PACKAGE_TYPE = "";
	Activity activity=null;
	JPanel m_detailPkgPanel = new JPanel();
	
	/**
	 * Column order of m_packageTable. FORMID_COL and FORMFORPROPERTIES_COL hold data read back
	 * when saving. COL_COUNT is 9.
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
    private int COL_COUNT = FORMFORPROPERTIES_COL + 1;

    /**
     * Maps a package name to which of its fields hold differing values across the activities being
     * edited. Null or empty means no package is mixed.
     */
    public Hashtable<String, PackageMixedState> m_mixedPackages = null;

 
    JTable m_packageTable;
    DefaultTableModel m_tableModel;
	JComboBox m_typeCombo = new JComboBox();
    JComboBox m_formCombo = new JComboBox();
    /**
     * These three vectors run parallel to the items of m_formCombo: id, type and storage option at
     * the same index.
     */
    Vector m_formComboId = null;
    Vector m_formComboType = null;
    Vector m_formComboStorageOption = null;
    JTextField m_nametxt = new JTextField();
	JCheckBox m_visible = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_VISIBLE_ENTIRE_PROCESS_LABEL"));
	JCheckBox m_mandatory = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_MANDATORY_LABEL"));
	JCheckBox m_formForPropertiesChk = new JCheckBox(DfWorkflowEditor
			.getResourceString("DF_WF_PACKAGE_PROPERTIES_USE_FORM_LABEL"));
    JButton m_formsBuilderBtn = null;
    JScrollPane m_tablePane = null;
    private static String DF_WF_ANY_PACKAGE = null;
    Hashtable m_pkgNameToFormId = null;
    Map m_packageHashtable = null;
    TypeInfoMgr m_typeInfoMgr = null;
    private DfEditorWorkflowProcess m_editorProcess = null;
    private JFrame m_parentWindow = null;
	protected DfWorkflowEditor m_editor = null;
	protected CardLayout m_detailedPanelCardLayout;
	private JTree processDataTree;
	private DefaultMutableTreeNode processPkgRoot;
	private DefaultMutableTreeNode processVariableRoot;
	private DefaultMutableTreeNode processParameterRoot;
	private boolean activityEditorMode = false;
	private Map oldSet = null;
	private Map diffSet = null;
	     
	public void savePackageObject()
	{
        int rows = m_tableModel.getRowCount();
        OrderedHashtable objOrderedHashtable = new OrderedHashtable();

        for (int i = 0; i < rows; i++)
        {
            String name = (String)m_tableModel.getValueAt(i, NAME_COL);
            String localizedType = (String) m_tableModel.getValueAt(i,
					PACKAGE_COL);
			String type = m_typeInfoMgr.getTypeName(localizedType);
            String version = (String)m_tableModel.getValueAt(i, VERSION_COL);

            // store any real symbollic names, like the default version name
            if (version.equals(getDefaultVersion()))
                version = "CURRENT";

            // The "any version" display label is saved as an empty version string.
            if (DF_WF_ANY_PACKAGE.equals(version))
                version = "";

            String form = (String)m_tableModel.getValueAt(i, FORM_COL);
            String formId = (String)m_tableModel.getValueAt(i,FORMID_COL);
            Boolean b_formForProperties = (Boolean)m_tableModel.getValueAt(i, FORMFORPROPERTIES_COL);
            Boolean b_visible = (Boolean)m_tableModel.getValueAt(i, VISIBLE_COL);
            Boolean b_mandatory = (Boolean)m_tableModel.getValueAt(i, MANDATORY_COL);
            Boolean b_report = (Boolean)m_tableModel.getValueAt(i, REPORT_COL);

            PackageHolder packageHolder = new PackageHolder(name, type,
					version, formId, form, b_formForProperties, b_visible,
					b_mandatory, b_report);

            objOrderedHashtable.put(name, packageHolder);
        }
        // Both package lists are emptied before rebuilding, so packages whose rows were deleted
        // from the table do not survive in the process data.
        m_editorProcess.getNewProcess().getProcessData().getPackages().clear();
        m_editorProcess.getNewProcess().getProcessData().getPackageCharacteristics().clear();
        ProcessDataUtil.prepareProcessPackagesFromOrderdMap(objOrderedHashtable, m_editorProcess.getNewProcess());
        //logic to set selected packages for update on activity level
        Map selectedPackageToUpdateHashTable = new Hashtable();
        // Only packages tracked in m_mixedPackages with at least one uniform field get an entry
        // here; every other package is left out of the map passed to the activities.
        for(int i = 0; i < objOrderedHashtable.size(); i++){
        	PackageHolder holder = (PackageHolder)objOrderedHashtable.elementAt(i);
        	Vector selectedFieldsVector = createSelectedFieldsForUpdate(holder);
        	if(selectedFieldsVector != null){
        		selectedPackageToUpdateHashTable.put(holder.getName(),selectedFieldsVector);
        	}
        }
        // The process keeps the new package map before it is pushed to the activities, so the
        // activities are updated from the saved packages.
        m_editorProcess.setProcessPackages(objOrderedHashtable);
        m_editorProcess.applyPackagesToActivities(selectedPackageToUpdateHashTable);

	}
	public void removePkgDetailPanel(){
		// Switching to the "hideDetail" card and clearing the row selection hides the package
		// details.
		m_detailedPanelCardLayout.show(m_detailPkgPanel, "hideDetail");
		m_packageTable.clearSelection();
   	  	validate();
	  	invalidate();
	  	repaint();
	}

	/**
	 * Returns the field names whose values are uniform for this package, so only those fields are
	 * written to the activities. Returns null when there is no mixed-state data, the package is
	 * not tracked, or every field is mixed.
	 */
	private Vector createSelectedFieldsForUpdate(PackageHolder holder) {
		if (m_mixedPackages != null && !m_mixedPackages.isEmpty() && holder != null 
				&&	m_mixedPackages.containsKey(holder.getName())){
			Vector selectedFieldsVector = new Vector();
			PackageMixedState tmpPackageMixedState = m_mixedPackages.get(holder.getName());
			if(!tmpPackageMixedState.isVERSION_MIXED_STATE()){
				selectedFieldsVector.addElement("version");
			}
			if(!tmpPackageMixedState.isFORM_MIXED_STATE()){
				selectedFieldsVector.addElement("formName");
			}
			if(!tmpPackageMixedState.isFORM_PROPERTIES_MIXED_STATE()){
				selectedFieldsVector.addElement("formForProperties");
			}
			if(!tmpPackageMixedState.isVISIBILITY_MIXED_STATE()){
				selectedFieldsVector.addElement("visibility");
			}
			if(!tmpPackageMixedState.isMANDATORY_MIXED_STATE()){
				selectedFieldsVector.addElement("mandatory");
			}
			if(!tmpPackageMixedState.isREPORT_MIXED_STATE()){
				selectedFieldsVector.addElement("report");
			}
			if(selectedFieldsVector.size() == 0){
				return null;
			}
			return selectedFieldsVector;
		}
		return null;
	}
	public void itemStateChanged(ItemEvent evt)
	{
		if (evt.getSource() == m_typeCombo)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                // selecting a type will clear the selected form
                String packageName = m_nametxt.getText().trim();

                // clear the object selection
                m_typeCombo.removeItemListener(this);
                m_formCombo.setSelectedItem(null);
                // The old form id is dropped so it is not saved with a type it may not belong to.
                m_pkgNameToFormId.remove(packageName);
                m_typeCombo.addItemListener(this);

                // repopulate forms list.
                try
                {
                    setupFormCombo();
                }
                catch (EditorException editorExp)
                {
                    DfWorkflowMessageDialog.showServerError(
                            m_editor.getMainFrame(), DfWorkflowEditor
                                    .getResourceBundle(),
                            "DF_WF_FORMS_SELECTION_DLG_LOAD_ERR",
                            "DF_WF_RUNTIME_TITLE", null, null, null, editorExp);
                }

            }

        }
        else if (evt.getSource() == m_formCombo)
        {
            if (evt.getStateChange() == ItemEvent.SELECTED)
            {
                // selecting a form sets the type that belongs to it
                String packageName = m_nametxt.getText().trim();

                // getSelectedIndex gives -1 when no form is chosen. The index is used in three
                // vectors that must match the combo items in length and order.
                int index = m_formCombo.getSelectedIndex();
                if (index < 0)
                    return;

                String formId = (String)m_formComboId.elementAt(index);
                String formName = (String)m_formCombo.getSelectedItem();
                String selectedType = (String)m_formComboType.elementAt(index);
                String storageOption = (String)m_formComboStorageOption.elementAt(index);

                String displayType;

                // The any-type marker is shown as is. Only real type names go through getNlsLabel.
                if (ANY_PACKAGE_TYPE.equals(selectedType))
                {
                    displayType = ANY_PACKAGE_TYPE;
                }
                else
                {
                    displayType = m_typeInfoMgr.getNlsLabel(selectedType);
                }

                // A non-empty form id means a real form was picked. Null or empty means the form
                // was cleared.
                if (formId != null && formId.length() > 0)
                {
                    // update the selected form id...
                    m_pkgNameToFormId.put(packageName, formId);

                    // set the selected object type
                    m_typeCombo.removeItemListener(this);
                    // The listener is detached so that setting the type here does not run the type
                    // branch, which would clear the form that was just chosen.
                    m_typeCombo.setSelectedItem(displayType);
                    m_typeCombo.addItemListener(this);

                    // get the new list of forms
                    try
                    {
                        // Rebuilding the list for the new type can drop the selection, so the form
                        // name is selected again afterwards with the listener detached.
                        setupFormCombo();
                    }
                    catch (EditorException editorExp)
                    {
                        DfWorkflowMessageDialog.showServerError(
                                m_editor.getMainFrame(), DfWorkflowEditor
                                        .getResourceBundle(),
                                "DF_WF_FORMS_SELECTION_DLG_LOAD_ERR",
                                "DF_WF_RUNTIME_TITLE", null, null, null,
                                editorExp);
                    }

                    m_formCombo.removeItemListener(this);
                    m_formCombo.setSelectedItem(formName);
                    m_formCombo.addItemListener(this);
                    
                    // set form for properties checkbox
                    m_formForPropertiesChk.setEnabled(isFormStoredAsProperties(m_formCombo.getSelectedIndex()));
                }
                else
                {       
                    // With no form, form-for-properties is unticked and locked.
                    m_pkgNameToFormId.remove(packageName);
                    
                    // form for properties is disabled once form is cleared
                    m_formForPropertiesChk.setSelected(false);
                    m_formForPropertiesChk.setEnabled(false);    
                }
            } // end if (evt.getStateChange() == ItemEvent.SELECTED)
        }
	}
	/**
	 * Builds a table row for a new package and selects it. If m_packageHashtable already holds a
	 * package with the generated name, its type, version and form name are reused. The form id
	 * always starts as null.
	 */
	protected PackageHolder addNewPackage()
	{

        String name = getNextPackageName();

        String type = null;
        String version = null;
        String formName = null;
        String formId = null;
        Boolean bFormForProperties = Boolean.FALSE;
        Boolean bVisible = Boolean.TRUE;
        Boolean bDefault = Boolean.TRUE;
        Boolean bAutoPromote = Boolean.FALSE;

        PackageHolder srcPackage = null;

        if (m_packageHashtable != null)
            srcPackage = (PackageHolder)m_packageHashtable.get(name);

        if (srcPackage == null)
        {
            type = "dm_document";
            if ("dm_document".length() != 0)
				type = m_typeInfoMgr
						.getNlsLabel("dm_document");

            version = getDefaultVersion();
        }
        else
        {
            type = m_typeInfoMgr.getNlsLabel(srcPackage.getType());
            version = srcPackage.getVersion();
            formName = srcPackage.getFormName();
        }

        // The row is padded with "" to COL_COUNT cells first, so every column index below
        // COL_COUNT can be set directly.
        Vector v = new Vector(COL_COUNT);
        for (int i = 0; i < COL_COUNT ; i++)            
        {
            v.addElement("");
        }
        
        v.setElementAt(name, NAME_COL);
        v.setElementAt(type, PACKAGE_COL);
        v.setElementAt(version, VERSION_COL);
        v.setElementAt(formName, FORM_COL);
        v.setElementAt(bVisible, VISIBLE_COL);
        v.setElementAt(bDefault, MANDATORY_COL);
        v.setElementAt(bDefault, REPORT_COL);
        v.setElementAt(formId, FORMID_COL);
        v.setElementAt(bFormForProperties, FORMFORPROPERTIES_COL);

		PackageHolder pkgObj = new PackageHolder(name, type, version, formId,
				formName, bFormForProperties, bVisible, bDefault, bAutoPromote);

        
        m_tableModel.addRow(v);
        
        // select the newly added row and make visible 
        int row = m_tableModel.getRowCount();
        m_packageTable.setRowSelectionInterval(row - 1, row - 1);
        m_tablePane.getViewport().scrollRectToVisible(m_packageTable.getCellRect(row - 1, 0, true));
        
        return pkgObj;
	}	
	 public void actionPerformed(ActionEvent evt)
	 {
		 if (evt.getSource() == m_formsBuilderBtn)
	        {
			 	//	invoke profile
	            int index = m_formCombo.getSelectedIndex();
	            String selectedFormId = null;

	            if (index > -1)
	                selectedFormId = (String)m_formComboId.elementAt(index);

	            String strProfile = "general_profile";
	            Trace.traceMsg("Invoking Forms Builder: " + selectedFormId + " profile: " + strProfile);
	            m_editor.invokeFormsBuilder(selectedFormId, strProfile);

	        }
	        else if (evt.getSource() == m_visible)
	        {
	            // Mandatory is cleared whenever visibility changes and can be set again only while
	            // the package is visible.
	            m_mandatory.setSelected(false);
	            m_mandatory.setEnabled(m_visible.isSelected());

	            setDirty(true);
	        }
	        else
	        {
	            // refresh the package types
	            setupPackageTypes(true);
	            setDirty(true);
	        }
	 }
	/**
	 * Returns null when there is no old snapshot. Otherwise it maps "Packages", "Variables" and
	 * "Parameters" to the old entries whose names no longer exist, or to a NullObject when none
	 * were removed. With compareEditorProcess true, names are looked up in the editor process.
	 * With false, they are looked up in the tree.
	 */
	private Map computeDiffSet(boolean compareEditorProcess) {
		 if(oldSet == null || oldSet.isEmpty()){
			 diffSet = null;
			 return diffSet;
		 }
		 diffSet = new Hashtable();
		 OrderedHashtable oldSetPackages = (OrderedHashtable)oldSet.get("Packages");
		 OrderedHashtable tmpSetForPkgToRemove = new OrderedHashtable();
		 if(oldSetPackages != null && !oldSetPackages.isEmpty()){
			 for (Enumeration e = oldSetPackages.keys() ; e.hasMoreElements() ;) {
				 PackageHolder tmpPkgHolder = (PackageHolder)oldSetPackages.get(e.nextElement());
				 String tmpPkgName = tmpPkgHolder.getName();
				 // The name lookups return null when the tree or its root is absent, so in that
				 // case every old entry counts as removed.
				 if(getPackageByName(tmpPkgName,compareEditorProcess) == null){
					 tmpSetForPkgToRemove.put(tmpPkgName,tmpPkgHolder);
				 }
			 }
		 }
		 Object oldVariableSetObject = oldSet.get("Variables");
		 ArrayList tmpVariableSetForPkgToRemove = new ArrayList();
		 if(oldVariableSetObject instanceof ArrayList){
			 ArrayList oldVariableSet = (ArrayList)oldVariableSetObject;
		     if(oldVariableSet != null && !oldVariableSet.isEmpty()){
				 for(ProcessVariableModel tmpVarModel : (ArrayList<ProcessVariableModel>)oldVariableSet){
					 if(getVariableByName(tmpVarModel.getName(),compareEditorProcess) == null){
						 tmpVariableSetForPkgToRemove.add(tmpVarModel);
					 }
				 }
			 }
		 }
		 Object oldParameterSetObject = oldSet.get("Parameters"); 
		 ArrayList tmpParameterSetForPkgToRemove = new ArrayList();
		 if(oldParameterSetObject instanceof ArrayList){
			 ArrayList oldParameterSet = (ArrayList)oldParameterSetObject;
			 if(oldParameterSet != null && !oldParameterSet.isEmpty()){
				 for(ProcessParameterModel tmpParamModel : (ArrayList<ProcessParameterModel>)oldParameterSet){
					 if(getParameterByName(tmpParamModel.getName(),compareEditorProcess) == null){
						 tmpParameterSetForPkgToRemove.add(tmpParamModel);
					 }
				 }
			 }
		 }
		 if(tmpSetForPkgToRemove != null && !tmpSetForPkgToRemove.isEmpty()){
			 diffSet.put("Packages", tmpSetForPkgToRemove);
		 }else{
			 diffSet.put("Packages", new NullObject());
		 }
		 if(tmpVariableSetForPkgToRemove != null && !tmpVariableSetForPkgToRemove.isEmpty()){
			 diffSet.put("Variables", tmpVariableSetForPkgToRemove);
		 }else{
			 diffSet.put("Variables", new NullObject());
		 }
		 if(tmpParameterSetForPkgToRemove != null && !tmpParameterSetForPkgToRemove.isEmpty()){
			 diffSet.put("Parameters", tmpParameterSetForPkgToRemove);
		 }else{
			 diffSet.put("Parameters", new NullObject());
		 }
		return diffSet;
	}
	private PackageHolder getPackageByName(String name, boolean compareEditorProcess) {
		if(compareEditorProcess){
			return m_editorProcess.getPackageByName(name);
		}else if(this.processDataTree != null && this.processPkgRoot != null){
			int count = this.processPkgRoot.getChildCount();
			for(int i = 0;i < count; i++){
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)this.processPkgRoot.getChildAt(i);
				PackageNode tmpPackageNode = (PackageNode)tmpNode.getUserObject();
				PackageHolder tmpPackage = tmpPackageNode.getPackageHolder();
				if(tmpPackage.getName().equals(name)){
					return tmpPackage;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	private ProcessParameterModel getParameterByName(String name, boolean compareEditorProcess) {
		if(compareEditorProcess){
			return m_editorProcess.getProcessParameterByName(name);
		}else if(this.processDataTree != null && this.processParameterRoot != null){
			int count = this.processParameterRoot.getChildCount();
			for(int i = 0;i < count; i++){
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)this.processParameterRoot.getChildAt(i);
				ProcessParameterNode tmpParameterNode = (ProcessParameterNode)tmpNode.getUserObject();
				ProcessParameterModel tmpParamModel = tmpParameterNode.getProcessParametermodel();
				if(tmpParamModel.getName().equals(name)){
					return tmpParamModel;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	private ProcessVariableModel getVariableByName(String name, boolean compareEditorProcess) {
		if(compareEditorProcess){
			return m_editorProcess.getProcessVariableByName(name);
		}else if(this.processDataTree != null && this.processVariableRoot != null){
			int count = this.processVariableRoot.getChildCount();
			for(int i = 0;i < count; i++){
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)this.processVariableRoot.getChildAt(i);
				ProcessVariableNode tmpVarNode = (ProcessVariableNode)tmpNode.getUserObject();
				ProcessVariableModel tmpVarModel = tmpVarNode.getProcessVarmodel();
				if(tmpVarModel.getName().equals(name)){
					return tmpVarModel;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	/**
	 * Returns true to go on and false when the user declines after seeing which activities still
	 * use removed data. Activity-editor mode skips the check. diffSet must already be non-null, so
	 * computeDiffSet has to have returned a map first.
	 */
	private boolean checkProcessDataUsagesInActivities() {
		if(activityEditorMode){
			return true;
			}
		int resultOfDialog = 0;
		Vector errorVector = new Vector();
		List allActivities = m_editorProcess.getActivityAdapters();
		List allActivityGroupRoleActivities = m_editorProcess.getActivityAdaptersForActivityGroups();

		if(allActivityGroupRoleActivities != null && !allActivityGroupRoleActivities.isEmpty()){
			if(allActivities == null){
				allActivities = new ArrayList();
			}
			// Activities inside activity groups are checked as well as top-level ones.
			allActivities.addAll(allActivityGroupRoleActivities);
		}
		if(allActivities != null && !allActivities.isEmpty()){
			Object tmpOb = diffSet.get("Packages");
			OrderedHashtable tmpPackagesToCheck = null;
			// A NullObject placeholder fails these instanceof tests, so that category is skipped.
			if(tmpOb instanceof OrderedHashtable){
				tmpPackagesToCheck = (OrderedHashtable)tmpOb;
			}
			tmpOb = diffSet.get("Parameters");
			ArrayList tmpParametersToCheck = null;
			if(tmpOb instanceof ArrayList){
				tmpParametersToCheck = (ArrayList)tmpOb;
			}
			tmpOb = diffSet.get("Variables");
			ArrayList tmpVariablesToCheck = null;
			if(tmpOb instanceof ArrayList){
				tmpVariablesToCheck = (ArrayList)tmpOb;
			}
			// Usages are checked against the process data as it now stands in the tree.
			ProcessData tmpProcessData = getFinalProcessDataFromTree(null);
			for(int i = 0; i< allActivities.size(); i++){
				IActivity tmpActivity = (IActivity)allActivities.get(i);
				if(tmpPackagesToCheck != null && !tmpPackagesToCheck.isEmpty()){
					for(String tmpPkgName : (Set<String>)tmpPackagesToCheck.keySet()){
						ValidationUtil.checkAndAddValidationErrors(tmpActivity, tmpPkgName, tmpProcessData, errorVector);
					}
				}
				if(tmpVariablesToCheck != null && !tmpVariablesToCheck.isEmpty()){
					for(int k = 0; k < tmpVariablesToCheck.size(); k++){
						ValidationUtil.checkAndAddValidationErrors(tmpActivity,((ProcessVariableModel)tmpVariablesToCheck.get(k)).getName(), 
								tmpProcessData, errorVector);
					}
				}
				if(tmpParametersToCheck != null && !tmpParametersToCheck.isEmpty()){
					for(int k = 0; k < tmpParametersToCheck.size(); k++){
						ValidationUtil.checkAndAddValidationErrors(tmpActivity,((ProcessParameterModel)tmpParametersToCheck.get(k)).getName(), 
								tmpProcessData, errorVector);
					}
				}
			}
			if(errorVector != null && !errorVector.isEmpty()){
			final PBValidationError[] errorArray = (PBValidationError[]) 
		    (PBValidationError[]) errorVector.toArray
		    (new PBValidationError[errorVector.size()]);
			// Sort the errors based on the category column (2) in ascending order.
			Comparator sortComparator = new PBValidationComparator(2);
			Arrays.sort(errorArray, sortComparator);
		    resultOfDialog = showQuickErrorDialog(m_parentWindow,errorVector);
		    }else{
		    	return true;
		    }
		    // showConfirmDialog returns 0 only for Yes. No, or closing the dialog (-1), cancels.
		    if(resultOfDialog != 0){
		    	return false;
		    }else{
		    	return true;
		    }
		}else{
			return true;
		}
		
	}
	/**
	 * Returns the JOptionPane result: 0 for Yes, 1 for No, -1 if the dialog is closed. Each
	 * element of the collection becomes one line in the text area.
	 */
	public static int showQuickErrorDialog(JFrame main, Collection errorArray){

		// Build the panel shown in a yes/no confirm dialog
		BorderLayout borderLayout = new BorderLayout(5, 5);
		JPanel midPanel = new JPanel(borderLayout);

   		JLabel topLabel =  new JLabel(DfWorkflowEditor.getResourceBundle().getString(
        "DF_WF_PKG_IN_USE_STR_TOP_LABEL"));
		JLabel bottomLabel =  new JLabel(DfWorkflowEditor.getResourceBundle().getString(
        "DF_WF_PKG_IN_USE_STR_BOTTOM_LABEL"));


		String errString = EditorUtil.substStringParams(DfWorkflowEditor.getResourceBundle().getString(
        "DF_WF_PKG_IN_USE_STR"),
        EditorUtil.createListSeperatedByNewLineFromStringCollection(errorArray),
        null,
        null);


		// Build a text area with word wrapping turned on the contains all errors

		JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
        textArea.setText(EditorUtil.createListSeperatedByNewLineFromStringCollection(errorArray));
		// it is a scroll panel for the text area.
		int vScrollPolicy = JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED;
		// Horizontal scrolling is off and line wrap is on, so long error lines wrap inside the
		// 300x100 pane.
		int hScrollPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
		JScrollPane scrollPanel = new JScrollPane(textArea, vScrollPolicy, hScrollPolicy);
		scrollPanel.setPreferredSize(new Dimension(300, 100));

		// Add the various widgets to their respective sections in the mid panel
		midPanel.add(BorderLayout.NORTH, topLabel);
		midPanel.add(BorderLayout.CENTER, scrollPanel);
		midPanel.add(BorderLayout.SOUTH, bottomLabel);

		return JOptionPane.showConfirmDialog(main, midPanel,
			DfWorkflowEditor.getResourceBundle().getString("DF_WF_EDITMODE_DIALOG_TITLE"), JOptionPane.YES_NO_OPTION);
	}

}
