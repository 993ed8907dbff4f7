package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.panel.pdm.PackageNode;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener,
        TreeSelectionListener, MouseListener, PropertyChangeListener {

	// package state
	private boolean SHOW_PACKAGE_TYPE = true;

	static String DF_WF_NONE_OPTION_LABEL = null;
	Activity activity = null;

	private boolean m_processEditorMode = true;

	private static String s_packageName = null; // i18n

	private static String s_packageType = null; // i18n

	private static String s_packageVersion = null; // i18n

	private static String s_packageForm = null; // i18n

	private static String s_packageVisible; // i18n

	private static String s_packageMandatory; // i18n

	private static String s_packageReport; // i18n

	private String[] m_columnNames = null;

	JPanel m_detailPkgPanel = new JPanel();

	private int PACKAGE_COL = 1;

	private int FORM_COL = 3;

	protected DataPanelHyperLink m_hLink = null;

	protected DataPanelHyperLink m_hLinkMixedVar = null;

	public Hashtable<String, PackageMixedState> m_mixedPackages = null;


	public Hashtable<String, Map<String, VariableMixedState>> m_mixedVariableActivityMap = null;


	public Vector<String> m_mixedPackagesActivities = null;

	public Vector<String> m_mixedVariablesActivities = null;

	JComboBox m_versionCombo = new JComboBox<>();

	JComboBox m_formCombo = new JComboBox<>();

	String Packages_Label = DfWorkflowEditor
			.getResourceString("DF_WF_PACKAGES_LABEL");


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

	Map m_packageHashtable = null;

	ArrayList m_processVariableList = null;

	protected void initColumns() {
		// The labels are static and loaded once per class. s_packageName alone serves as the
		// "already loaded" flag, so it must stay the first one assigned.
		if (s_packageName == null) {
			s_packageName = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_NAME");
			s_packageType = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_TYPE");
			s_packageVersion = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_VERSION");
			s_packageForm = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_FORM");
			s_packageVisible = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_VISIBLE_LABEL");
			s_packageMandatory = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_MANDATORY");
			s_packageReport = DfWorkflowEditor
					.getResourceString("DF_WF_PACKAGE_REPORT");
			DF_WF_ANY_PACKAGE = DfWorkflowEditor
					.getResourceString("DF_WF_ANY_PACKAGE");
			DF_WF_NONE_OPTION_LABEL = DfWorkflowEditor
					.getResourceString("DF_WF_NONE_OPTION_LABEL");
		}

		// With the type column hidden, the two indexes swap in place, so the defaults 1 and 3
		// become 3 and 1. FORM_COL then points at the form label in the second slot, and
		// PACKAGE_COL points at the type label in the fourth. Each call with the flag off swaps
		// them again.
		if (!SHOW_PACKAGE_TYPE) {
			int tmpCol = PACKAGE_COL;
			PACKAGE_COL = FORM_COL;
			FORM_COL = tmpCol;
			m_columnNames = new String[] { s_packageName, s_packageForm, s_packageVersion,
					s_packageType, s_packageVisible, s_packageMandatory, s_packageReport, "FormId",
					"FormForProperties" };
		} else {
			m_columnNames = new String[] { s_packageName, s_packageType, s_packageVersion,
					s_packageForm, s_packageVisible, s_packageMandatory, s_packageReport, "FormId",
					"FormForProperties" };
		}
	}

	private DfEditorWorkflowProcess m_editorProcess = null;

	private JFrame m_parentWindow = null;

	private JCheckBox m_pvarVisibleCB;

	private JCheckBox m_pvarReportCB;

	private DefaultMutableTreeNode processPkgRoot;

	public void showProperties(DfEditorWorkflowProcess _process) {
		m_editorProcess = _process;

		initControls();
		// A failure to fill the form combo is only printed. The rest of the panel setup still
		// runs.
		try {
			setupFormCombo();
		} catch (EditorException e) {
			e.printStackTrace();
		}

		// Mixed-state scans run only in process editor mode and when the panel is editable. Each
		// hyperlink is shown only if its scan recorded at least one mismatch.
		if (m_processEditorMode && (!isReadOnly())) {

			checkForMixPackageSetting();
			m_hLink.setVisible(!(m_mixedPackages == null || m_mixedPackages.isEmpty()));

			checkForMixVariableSetting();
			m_hLinkMixedVar.setVisible(!(m_mixedVariableActivityMap == null || m_mixedVariableActivityMap
					.isEmpty()));

		}

		// The snapshot is taken after controls and mixed state are set up. Lists are deep-cloned
		// and ordered tables cloned, so it can serve as a before-image of the data model. A null
		// model gives a null snapshot.
		oldSet = deepCopyMap(m_editorProcess.getProcessDataModel());

	}

	private Map oldSet = null;

	private void addPackageToPackageSubTree(PackageHolder childPackage) {
		if (childPackage == null) {
			return;
		}
		// The root node is created on first use with the packages label. Every package added is
		// made a leaf, so it cannot hold children.
		if (processPkgRoot == null) {
			processPkgRoot = new DefaultMutableTreeNode(Packages_Label);
		}
		// add new childNode for given childPackage
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(new PackageNode(childPackage));
		childNode.setAllowsChildren(false);
		// add child node to parent package tree Node
		processPkgRoot.add(childNode);
	}

	private Map deepCopyMap(Map _processDataModel) {
		if (_processDataModel == null) {
			return null;
		}

		Map newMap = new Hashtable();
		String key = null;
		Object value = null;

		// Only ArrayList and OrderedHashtable values are copied. Entries holding any other type
		// are left out of the copy.
		for (Iterator it = _processDataModel.keySet().iterator(); it.hasNext();) {
			key = (String) it.next();
			value = _processDataModel.get(key);
			if (value instanceof ArrayList) {
				ArrayList valueNew = deepClone((ArrayList) value);
				if (valueNew == null) {
					// A Hashtable rejects null values, so a list whose clone comes back null is
					// stored as a NullObject marker instead.
					newMap.put(key, new NullObject());
				} else {
					newMap.put(key, valueNew);
				}
			} else if (value instanceof OrderedHashtable) {
				newMap.put(key, ((OrderedHashtable) value).clone());
			}
		}

		return newMap;
	}

	private void checkForMixPackageSetting() {
		// This returns before the clearing below, so results from an earlier scan stay in place
		// when there are no packages.
		if (m_packageHashtable == null || m_packageHashtable.isEmpty() || m_editorProcess == null) {
			return;
		}

		List activities = m_editorProcess.getNewProcess().getActivities();

		if (m_mixedPackagesActivities != null && !m_mixedPackagesActivities.isEmpty()) {
			m_mixedPackagesActivities.clear();
		}

		if (m_mixedPackages != null && !m_mixedPackages.isEmpty()) {
			m_mixedPackages.clear();
		}

		Activity tAct = null;
		PackageHolder tmpPKG = null;
		PackageHolder newPKG = null;

		if (activities == null || activities.size() <= 0) {
			return;
		}

		int actNum = activities.size();

		Set keys = m_packageHashtable.keySet();
		Iterator iterator = keys.iterator();

		// Each process-level package is compared, by name, with the same-named package in every
		// activity. Activities that lack the package are not counted as mixed.
		while (keys != null && iterator.hasNext()) {

			tmpPKG = (PackageHolder) m_packageHashtable.get(iterator.next());
			for (int i = 0; i < actNum; i++) {
				boolean mixedPackage = false;
				tAct = (Activity) activities.get(i);
				Map activityLevelPackages = ProcessDataUtil.createOrderdPackageHolderMapfromActivity(tAct);
				newPKG = (PackageHolder) activityLevelPackages.get(tmpPKG.getName());
				PackageMixedState mixedPackageMixedStateBean = new PackageMixedState();
				if (newPKG != null) {
					boolean visibility = tmpPKG.isVisible();
					boolean mandatory = tmpPKG.isMandatory();
					boolean report = tmpPKG.isReport();
					boolean formForProperties = tmpPKG.isFormForProperties();
					String version1 = tmpPKG.getVersion();
					String version2 = newPKG.getVersion();
					String formName1 = tmpPKG.getFormName();
					String formName2 = newPKG.getFormName();
					// Versions count as mixed only when both are set and differ ignoring case. A
					// null on either side is never a version mismatch.
					if (version1 != null && version2 != null && !version1.equalsIgnoreCase(version2)) {
						mixedPackageMixedStateBean.setVERSION_MIXED_STATE(true);
						mixedPackage = true;
					}
					if ((formName1 != null && formName2 == null) || (formName1 == null && formName2 != null)) {
						mixedPackageMixedStateBean.setFORM_MIXED_STATE(true);
						mixedPackage = true;
					}
					// Form names are compared ignoring case. One null and one set name count as
					// mixed; two nulls do not.
					if ((formName1 != null && !formName1.equalsIgnoreCase(formName2))
							|| (formName2 != null && !formName2.equalsIgnoreCase(formName1))) {
						mixedPackageMixedStateBean.setFORM_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (visibility != newPKG.isVisible()) {
						mixedPackageMixedStateBean.setVISIBILITY_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (mandatory != newPKG.isMandatory()) {
						mixedPackageMixedStateBean.setMANDATORY_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (report != newPKG.isReport()) {
						mixedPackageMixedStateBean.setREPORT_MIXED_STATE(true);
						mixedPackage = true;
					}
					if (formForProperties != newPKG.isFormForProperties()) {
						mixedPackageMixedStateBean.setFORM_PROPERTIES_MIXED_STATE(true);
						mixedPackage = true;
					}

				}

				if (mixedPackage) {
					if (m_mixedPackagesActivities == null) {
						m_mixedPackagesActivities = new Vector<String>();
					}
					// An activity name is appended once for each package that differs in it, so
					// the same activity can appear more than once.
					m_mixedPackagesActivities.addElement(tAct.getName());
					// newPKG is non-null here, because mixedPackage is only set inside the newPKG
					// check. The map is keyed by package name, so a later mismatching activity
					// replaces the flags recorded for an earlier one.
					this.insertIntoMixedPackagesMap(newPKG.getName(), mixedPackageMixedStateBean);
				}
			}

		}
	}

	private void checkForMixVariableSetting() {

		if (m_processVariableList == null || m_processVariableList.isEmpty() || m_editorProcess == null) {
			return;
		}

		List activities = m_editorProcess.getNewProcess().getActivities();
		if (m_mixedVariablesActivities != null && !m_mixedVariablesActivities.isEmpty()) {
			m_mixedVariablesActivities.clear();
		}

		if (m_mixedVariableActivityMap != null && !m_mixedVariableActivityMap.isEmpty()) {
			m_mixedVariableActivityMap.clear();
		}

		Activity tAct = null;

		int actNum = activities.size();
		if (actNum <= 0) {
			return;
		}

		Map variableCharactristics = null;

		// The loop walks the process model's variable list. m_processVariableList is only used for
		// the early-exit test above.
		List procVariables = m_editorProcess.getNewProcess().getProcessData().getVariables();
		Variable tmpVar = null;

		// for every activity
		for (int i = 0; i < actNum; i++) {
			tAct = (Activity) activities.get(i);
			variableCharactristics = tAct.getVariableCharacteristics();
			// for every variable
			for (int j = 0; j < procVariables.size(); j++) {
				boolean mixedVariables = false;
				tmpVar = (Variable) procVariables.get(j);
				VariableCharacteristics varCharact = ProcessDataUtil.getEQVariableCharactristics(
						variableCharactristics, tmpVar);
				VariableMixedState mixedVariableMixedStateBean = null;
				if (varCharact != null) {
					mixedVariableMixedStateBean = new VariableMixedState();

					// compare against the process-level defaults
					boolean reportable = false;
					boolean visibility = true;
					if (visibility != varCharact.isVisible()) {
						mixedVariableMixedStateBean.setVISIBILITY_MIXED_STATE(true);
						mixedVariables = true;
					}
					if (reportable != varCharact.isReportable()) {
						mixedVariableMixedStateBean.setREPORT_MIXED_STATE(true);
						mixedVariables = true;
					}
				}

				if (mixedVariables) {
					if (m_mixedVariablesActivities == null) {
						m_mixedVariablesActivities = new Vector<String>();
					}
					// Unlike the package scan, an activity name is added only once however many of
					// its variables differ.
					if (!m_mixedVariablesActivities.contains(tAct.getName())) {
						m_mixedVariablesActivities.addElement(tAct.getName());
					}

					this.insertIntoMixedVariablesMap(tAct.getName(), tmpVar.getName(),
							mixedVariableMixedStateBean);
				}
			}
		}

	}

	private void insertIntoMixedPackagesMap(String pkgName, PackageMixedState mixedPackageMixedStateBean) {
		if (pkgName == null || pkgName.trim().length() == 0 || mixedPackageMixedStateBean == null) {
			return;
		}
		if (m_mixedPackages == null) {
			m_mixedPackages = new Hashtable<String, PackageMixedState>();
		}
		m_mixedPackages.put(pkgName, mixedPackageMixedStateBean);
	}

	private void insertIntoMixedVariablesMap(String actName, String varName,
			VariableMixedState mixedVariableMixedStateBean) {
		if (varName == null || varName.trim().length() == 0 || mixedVariableMixedStateBean == null) {
			return;
		}

		// Nested map: activity name maps to a map of variable name to mixed state. An existing
		// per-activity map is updated in place rather than replaced.
		Map newMixedVariableHashtable = new Hashtable<String, VariableMixedState>();
		newMixedVariableHashtable.put(varName, mixedVariableMixedStateBean);

		if (m_mixedVariableActivityMap == null) {
			m_mixedVariableActivityMap = new Hashtable();
		}

		Map tmpMixedVariableHashtable = m_mixedVariableActivityMap.get(actName);
		// put activity=>mixed variables into m_mixedVariableActivityMap
		if (tmpMixedVariableHashtable == null) {
			m_mixedVariableActivityMap.put(actName, newMixedVariableHashtable);
		} else {
			tmpMixedVariableHashtable.put(varName, mixedVariableMixedStateBean);
			m_mixedVariableActivityMap.put(actName, tmpMixedVariableHashtable);
		}
	}

	protected boolean isVarInMixedState(String varName) {
		if (varName == null || varName.trim().length() == 0) {
			return false;
		}

		if (m_mixedVariableActivityMap == null || m_mixedVariableActivityMap.isEmpty()) {
			return false;
		}
		List activities = m_editorProcess.getNewProcess().getActivities();
		Map mixedVariableHashtableForActivity = null;
		// Only activities currently in the process are checked. Entries for names no longer
		// present are ignored.
		for (Iterator it = activities.iterator(); it.hasNext();) {
			Activity ae = (Activity) it.next();
			mixedVariableHashtableForActivity = m_mixedVariableActivityMap.get(ae.getName());
			if (mixedVariableHashtableForActivity == null) {
				continue;
			}
			Object mixed = mixedVariableHashtableForActivity.get(varName);
			if (mixed != null) {
				return true;
			}
		}

		return false;
	}

	protected boolean isVariableField_VisibilityInMixedState(String varName) {
		if (varName == null || varName.trim().length() == 0 || m_mixedVariableActivityMap == null
				|| m_mixedVariableActivityMap.isEmpty()) {
			return false;
		}

		Map mixedVariableHashtableForActivity = null;
		Collection enu = m_mixedVariableActivityMap.values();

		// Only the first non-empty per-activity map reached is consulted, and Hashtable iteration
		// order is unspecified. The result is false if that activity has no entry for the
		// variable.
		for (Iterator iterator = enu.iterator(); iterator.hasNext();) {
			mixedVariableHashtableForActivity = (Map) iterator.next();
			if (mixedVariableHashtableForActivity != null && !mixedVariableHashtableForActivity.isEmpty()) {
				VariableMixedState pksHashtable = (VariableMixedState) mixedVariableHashtableForActivity
						.get(varName);
				if (pksHashtable == null) {
					return false;
				}
				return pksHashtable.isVISIBILITY_MIXED_STATE();
			}
		}

		return false;
	}

	protected boolean isVariableField_ReportInMixedState(String varName) {
		if (varName == null || varName.trim().length() == 0 || m_mixedVariableActivityMap == null
				|| m_mixedVariableActivityMap.isEmpty()) {
			return false;
		}

		Map mixedVariableHashtableForActivity = null;
		Collection enu = m_mixedVariableActivityMap.values();

		// Same lookup as the visibility check, returning the report flag instead.
		for (Iterator iterator = enu.iterator(); iterator.hasNext();) {
			mixedVariableHashtableForActivity = (Map) iterator.next();
			if (mixedVariableHashtableForActivity != null && !mixedVariableHashtableForActivity.isEmpty()) {
				VariableMixedState pksHashtable = (VariableMixedState) mixedVariableHashtableForActivity
						.get(varName);
				if (pksHashtable == null) {
					return false;
				}
				return pksHashtable.isREPORT_MIXED_STATE();
			}
		}

		return false;
	}

	protected boolean isInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}

		// m_mixedPackages is dereferenced without a null check. It is only created once a mismatch
		// has been recorded, so callers need a completed scan that found one.
		PackageMixedState pks = (PackageMixedState) m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}

		return true;
	}

	protected boolean isPackageField_versionInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isVERSION_MIXED_STATE();
	}

	protected boolean isPackageField_FormInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}

		return pks.isFORM_MIXED_STATE();
	}

	protected boolean isPackageField_FormPropertiesInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isFORM_PROPERTIES_MIXED_STATE();
	}

	protected boolean isPackageField_VisibilityInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isVISIBILITY_MIXED_STATE();
	}

	protected boolean isPackageField_MandatoryInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}
		return pks.isMANDATORY_MIXED_STATE();
	}

	protected boolean isPackageField_ReportInMixedState(String pkgName) {
		if (pkgName == null || pkgName.trim().length() == 0) {
			return false;
		}
		PackageMixedState pks = m_mixedPackages.get(pkgName);
		if (pks == null) {
			return false;
		}

		return pks.isREPORT_MIXED_STATE();
	}
	

	protected void resetMixedStatesStructs() {
		resetMixedStateUIForPkgs();
		resetMixedStateUIForVars();
	}


	/**
	 * Clears recorded package mismatches, re-enables controls according to read-only mode, and
	 * hides the mixed-package link.
	 */
	protected void resetMixedStateUIForPkgs() {
		if (m_mixedPackagesActivities != null) {
			m_mixedPackagesActivities.clear();
		}

		if (m_mixedPackages != null) {
			m_mixedPackages.clear();
		}

		// set all components to active state
		resetComponentState();
		showHyperLink(false);
		m_detailPkgPanel.repaint();
	}


	/**
	 * Clears recorded variable mismatches and hides the mixed-variable link. Checkbox enablement
	 * is not touched here.
	 */
	protected void resetMixedStateUIForVars() {
		if (m_mixedVariableActivityMap != null) {
			m_mixedVariableActivityMap.clear();
		}

		if (m_mixedVariablesActivities != null) {
			m_mixedVariablesActivities.clear();
		}

		showVarHyperLink(false);
		m_detailPkgPanel.repaint();
	}

	protected void resetComponentState() {
		// set all components to active state
		m_versionCombo.setEnabled(!m_readOnly);
		m_formCombo.setEnabled(!m_readOnly);
		// The form-for-properties box follows the current form selection even when nothing is
		// mixed.
		m_formForPropertiesChk.setEnabled(!m_readOnly
				&& isFormStoredAsProperties(m_formCombo.getSelectedIndex()));
		m_visible.setEnabled(!m_readOnly);

		m_report.setEnabled(!m_readOnly);
	}

	protected void resetVarComponentState() {
		m_pvarVisibleCB.setEnabled(!m_readOnly);
		m_pvarReportCB.setEnabled(!m_readOnly);
	}

	protected void setComponentStateForPackage(String pkgName) {
		if (m_mixedPackages == null || m_mixedPackages.isEmpty() || pkgName == null
				|| pkgName.trim().length() == 0) {
			resetComponentState();
			return;
		}

		PackageMixedState pks = (PackageMixedState) m_mixedPackages.get(pkgName);
		if (pks == null) {
			resetComponentState();
			return;
		}
		m_versionCombo.setEnabled(!pks.isVERSION_MIXED_STATE() && !m_readOnly);

		m_formCombo.setEnabled(!pks.isFORM_MIXED_STATE() && !m_readOnly);

		// The form-for-properties box stays disabled unless the selected form can be stored as
		// properties.
		m_formForPropertiesChk.setEnabled(!pks.isFORM_PROPERTIES_MIXED_STATE() && !m_readOnly
				&& isFormStoredAsProperties(m_formCombo.getSelectedIndex()));

		m_visible.setEnabled(!pks.isVISIBILITY_MIXED_STATE() && !m_readOnly);

		// Mandatory can be edited only while the visible box is both enabled and ticked.
		m_mandatory.setEnabled(!pks.isMANDATORY_MIXED_STATE() && !m_readOnly && m_visible.isEnabled()
				&& m_visible.isSelected());

		m_report.setEnabled(!pks.isREPORT_MIXED_STATE() && !m_readOnly);
	}

	/**
	 * When mixed variable state exists, the checkboxes are left exactly as they are.
	 */
	protected void setComponentStateForVariable(String varName) {
		// components are only reset when no mixed variable state applies
		if (m_mixedVariableActivityMap == null || m_mixedVariableActivityMap.isEmpty() || varName == null
				|| varName.trim().length() == 0) {
			resetVarComponentState();
			return;
		}

	}

	protected String getDefaultVersion() {
		String defaultStr = null;

		// Any failure looking up the resource, including errors, falls back to "CURRENT".
		try {
			defaultStr = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_VERSION");
		} catch (Throwable ex) {
			defaultStr = "CURRENT";
		}
		return defaultStr;

	}

	protected void displayBadPkgNameDlg(int nameCheckErrType, String pkgName, String keyWord) {
		String MessageKey = null;
		String param = null;

		switch (nameCheckErrType) {
		case 0:
			MessageKey = "DF_WF_NO_PKG_NAME_ERR_MSG";
			break;

		case 4:
			MessageKey = "DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG";
			break;

		case 5:
			MessageKey = "DF_WF_PKG_NAME_OVERSIZE_ERR_MSG";
			break;

		// Codes 6 and 7 use the same message and differ only in the substring passed as its
		// parameter: a comma or a space.
		case 6:
			MessageKey = "DF_WF_PKG_NAME_CONTAINS_INVALID_STR";
			param = ",";
			break;

		case 7:
			MessageKey = "DF_WF_PKG_NAME_CONTAINS_INVALID_STR";
			param = " ";
			break;

		// Codes 8 and 9 show the duplicate-name message with the package name as the first
		// argument, and return without reaching the shared dialog call below.
		case 8:
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
					0, pkgName, null, param);
			return;

		case 9:
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					"DF_WF_DUP_PKG_VAR_NAME_DUPLICATE_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE",
					0, pkgName, null, param);
			return;

		case 18:
			MessageKey = "DF_WF_PACKAGE_KEYWORD_ERR_MSG";
			break;
		// Any unlisted code falls back to the missing-name message.
		default:
			MessageKey = "DF_WF_NO_PKG_NAME_ERR_MSG";
			break;
		}

		// For the oversize message, the maximum length comes first, followed by the keyword and
		// then the package name. Every other message gets the package name first.
		if (nameCheckErrType == 5) {
			// the package name too long reach here
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					MessageKey, "DF_WF_EDITMODE_DIALOG_TITLE", 0, ""
							+ EditorUtil.getMaximumPackageLength(), keyWord, pkgName);
		} else {
			DfWorkflowMessageDialog.showMessage(m_parentWindow, DfWorkflowEditor.getResourceBundle(),
					MessageKey, "DF_WF_EDITMODE_DIALOG_TITLE", 0,
					pkgName, keyWord, param);
		}
	}
	
}
