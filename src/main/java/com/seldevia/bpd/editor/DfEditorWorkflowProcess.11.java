package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.DfActivityModelListener;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.PackageSchemaIdHolder;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.PackageSchema;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This class controls model of process view, in other word, it manipulates
 * process model file. Its member m_currentProcess is the
 * DfWorkflowProcessModel of the workflow process view.
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener,
		PropertyChangeListener {
	private DfWorkflowProcessListener m_currentActivityOpenListener = null;

	private DfActivityModelListener m_currentActivitySavedListener = null;

	protected DfWorkflowEditor m_editor;

	protected DfWorkflowProcessModel m_currentProcess = null;

	protected Vector m_listeners = null; // target of window property change
											// events

	protected DfStartActivityUI m_startActivityUI = null;

	protected DfEndActivityUI m_endActivityUI = null;

	protected OrderedHashtable m_packagesTable = null;

	protected Hashtable m_pkgSchemaUriTable = null;// <key:package name,
													// element: schema uri>

	protected Hashtable m_pkgSchemaIdTable = null; // <key:package name ,
													// element: schema id>

	protected ArrayList m_processVariables = null;

	protected ArrayList m_processParameters = null;

	protected DfWorkflowProgressBox m_progressIndicator = null;

	private boolean m_closeTemplateOnSuccessfulSave = false;

	// If the process was re-imported or not
	private boolean m_isReImportedProcess = false;

	protected String m_processPath = null;

	static Object[] m_selected = null;

	Object m_copiedTemplate = null;

	Map<String, CorrelationSetModel> m_correlationSets = null;

	private Process m_NewProcess;

	private Map<Activity, DfWorkflowObject> activityToWFObjectMap = new HashMap<Activity, DfWorkflowObject>();

	private Hashtable<String, PackageSchemaIdHolder> m_origPkgSchemaUriId = new Hashtable<String, PackageSchemaIdHolder>();

	private Hashtable<String, PackageSchemaIdHolder> m_workingPkgSchemaUriId = new Hashtable<String, PackageSchemaIdHolder>();

	private List<String> breakPointsList = new ArrayList<String>();
	
	private boolean modified = false;
	
	/**
	 * return true if sequence flow is in use by a conditional transition
	 * 
	 */
	boolean isUsedinCondition(SequenceFlow sequenceFlow) {
		// Only the source activity's transition is checked, and only when it is conditional. A
		// match is by identity (==) against each condition's referenced value, not by equals.
		Transition t = sequenceFlow.getFrom().getTransition();
		if (t instanceof ConditionalTransition) {
			List conditionList = ((ConditionalTransition) t).getResolver()
					.getConditions();
			for (int i = 0; i < conditionList.size(); i++) {
				ConditionStatement cs = (ConditionStatement) conditionList
						.get(i);
				List<InternalReferenceResolutionConfig> lst = cs
						.getReturnValues();
				for (int j = 0; j < lst.size(); j++) {
					InternalReferenceResolutionConfig ref = lst.get(j);
					Object sf = ref.getReference().getRefValue();
					if (sf == sequenceFlow) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Loads the process model with the given name from the template manager.
	 */
	private Process getNewProcessDefinition(String processName)
			throws Exception {
		// A null name returns null without asking the template manager.
		Process newProcess = null;
		if (processName != null) {
			WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory
					.getWorkflowTemplateMgr();
			newProcess = (Process) mgr.getProcessModel(processName);
		}
		return newProcess;
	}


	/**
	 * Opens the given process model: resets the editor to a new process,
	 * displays the model on the graph and marks the editor as modified.
	 */
	protected void openProcessModel(Process newProcess, boolean pisReImportedProcess, boolean isUIInvoked)
			throws EditorException {
		// The editor is reset first. The re-import flag and the new model are stored after the
		// reset, so they describe the process being opened.
		newProcess();
		m_isReImportedProcess = pisReImportedProcess;
		m_NewProcess = newProcess;
		if (m_NewProcess != null) {
			displayProcessOnGraph();
			postLoadOperations();
		}

		// Zoom, the modified flag and the title bar are updated even when the model is null.
		getEditor().zoomToScale(100, true);
		setModified(true);
		m_editor.setTitlebar();
	}

	/**
	 * Remove the listener from current process and dispose progress dialog if
	 * it exists, then set it to null
	 */
	protected void stopOpenProgressIndicator() {
		// The dialog is disposed only when the indicator, the open listener and the current
		// process are all set. Otherwise the indicator is left as it is.
		if (m_progressIndicator != null && m_currentActivityOpenListener != null && m_currentProcess != null) {
			m_currentProcess.removeWorkflowProcessListener(this.m_currentActivityOpenListener);
			m_progressIndicator.disposeDialog();
			m_progressIndicator = null;
		}
	}

	/**
	 * set to close the process template after saving if there is no validation
	 * error
	 * 
	 * @param close
	 *            - a boolean that specifies whether to close the template after
	 *            saving
	 */
	void setCloseTemplateAfterSave(boolean close) {
		m_closeTemplateOnSuccessfulSave = close;
	}

	public void toggleBreakPoint(String name) {
		// The name must belong to an activity that has a UI registered in activityToWFObjectMap. A
		// null result from getActivityUIByName is dereferenced in both branches.
		if (breakPointsList.contains(name) == false) {
			DfActivityUI dfAct = getActivityUIByName(name);
			dfAct.addBreakPoint();
			// Add it to the list
			breakPointsList.add(name);
		} else {
			DfActivityUI dfAct = getActivityUIByName(name);
			dfAct.removeBreakPoint();
			// Remove it from the list
			breakPointsList.remove(name);
		}

	}

	public DfActivityUI getActivityUI(Activity activity) {
		if (activity == null)
			return null;
		// The map's partner object is cast to DfActivityUI, so only activity objects may be
		// registered here.
		DfWorkflowObject obj = activityToWFObjectMap.get(activity);
		if (obj == null)
			return null;
		DfActivityUI actUI = (DfActivityUI) obj.getPartner();
		return actUI;
	}

	public DfActivityUI getActivityUIByName(String name) {
		// This needs an opened process, because m_NewProcess is dereferenced without a check.
		Activity act = m_NewProcess.getActivity(name);
		return getActivityUI(act);
	}
	
	public List<String> getBreakPoints() {
		// The live list is returned, so changes by callers alter the breakpoint state.
		return breakPointsList;
	}

	void cleanUpRegistryAndLocalFile(String procName) {
		WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr) EditorClassFactory
				.getWorkflowTemplateMgr();
		tmplMgr.cleanUpRegistryAndLocalFile(procName);
	}

	/**
	 * Is used to valid whether a same package name has more than one form
	 * definition or has more than one types. If yes, the package cannot be
	 * saved successfully.
	 * 
	 * @param errors :
	 *            output argument
	 */
	protected void validateFormDefinitions(Vector errors) {
		Process process = this.getNewProcess();
		if (null == process) {
			return;
		}
		List activities = new ArrayList();
		activities.addAll(process.getActivities());
		// With no activities on the graph, validation stops before the start activity is added. A
		// process with only a start activity is therefore never checked.
		if (null == activities || 0 == activities.size()) {
			// no activity on process graph, break the verification
			return;
		}
		// the start activity is not included in the process activities
		activities.add((Activity) this.getStartActivityUI().getModel()
				.getModelObject());
		// By package name: its type, its first form id and the set of form
		// ids used for it
		Hashtable packageTypes = new Hashtable();
		Hashtable packageForms = new Hashtable();
		Hashtable packages = new Hashtable();
		for (int i = 0, activityCount = activities.size(); i < activityCount; i++) {
			Activity activity = (Activity) activities.get(i);
			String activityName = activity.getName();
			// process only visible packages
			Map pkgMap = activity.getPackageCharacteristics();
			if (null == pkgMap) {
				continue;
			}
			Iterator itor = pkgMap.keySet().iterator();
			while (itor.hasNext()) {
				Package p = (Package) itor.next();
				PackageCharacteristics pkgChar = (PackageCharacteristics) pkgMap
						.get(p);
				if (!pkgChar.isVisible()) {
					continue;
				}
				String pkgName = p.getName();
				String existingPackageType = (String) packageTypes.get(pkgName);
				String existingForm = (String) packageForms.get(pkgName);
				// An empty string stands for "no form". Both null and "" count as absent in the
				// presence check below.
				String formId = "";
				if (null == pkgChar.getPackageForm()) {
					formId = "";
				} else {
					DocumentumReference docuRef = (DocumentumReference) pkgChar
							.getPackageForm();
					formId = docuRef.getObjectId();
				}
				if (null == existingPackageType) { // no matching package has
													// been added to the table,
													// so add this type
					packageTypes.put(pkgName, p.getType().getDocumentumType());
					packageForms.put(pkgName, formId);
					HashSet set = null;
					if (null == packages.get(pkgName)) {
						set = new HashSet();
					} else {
						set = (HashSet) packages.get(pkgName);
					}

					set.add(formId);
					packages.put(pkgName, set);
					continue;
				} else if (null == existingPackageType) {
					// this should never happen, but for safety, we want to
					// ignore nulls turning up
					continue;
				} else if (!existingPackageType.equals(p.getType()
						.getDocumentumType())) {
					String error = DfWorkflowEditor
							.getResourceString("DM_WFEDIT_E_CONFLICTED_PACKAGE_TYPE");
					error = EditorUtil.substStringParams(error, activityName,
							pkgName, null);
					errors.addElement(new PBValidationError(
							process.getName(), activity.getName(),
							"DATA", "", error));
				}
				// If a package has a form in one activity but none in
				// another, it shall not pass the verification.
				if (((existingForm != null && existingForm.length() > 0) ? true
						: false) != ((formId != null && formId.length() > 0) ? true
						: false)) {
					String error = DfWorkflowEditor
							.getResourceString("DM_WFEDIT_E_CONFLICTED_FORM_USAGE");
					error = EditorUtil.substStringParams(error, pkgName, null,
							null);
					errors.addElement(new PBValidationError(
							process.getName(), activity.getName(),
							"DATA", "", error));
				}
				((HashSet) packages.get(pkgName)).add(formId);
			}
		}

		WorkflowTemplateMgr tmplMgr = (WorkflowTemplateMgr) EditorClassFactory
				.getWorkflowTemplateMgr();
		Enumeration e = packages.keys();
		while (e.hasMoreElements()) {
			String pkgName = (String) e.nextElement();
			HashSet formSet = (HashSet) packages.get(pkgName);
			if (formSet.size() == 0) {
				continue;
			} else if ((formSet.size() == 1 && (formSet.contains(null) || formSet
					.contains("")))
					|| (formSet.size() == 2 && formSet.contains(null) && formSet
							.contains(""))) {// this is OK because default form
												// is inherited
				continue;
			} else if (!formSet.contains(null) && formSet.contains("")) {
			}
			// check for conflicting form schemas
			try {
				// The set may mix real form ids with "". A result of 1 is reported as a schema
				// conflict. The activity is given as "Unknown" because the set spans several
				// activities.
				int result = tmplMgr.validateFormsOfSameSchema(formSet);
				if (result == 1) {
					String error = DfWorkflowEditor
							.getResourceString("DM_WFEDIT_E_CONFLICTED_FORM_SCHEMA");
					error = EditorUtil.substStringParams(error, pkgName, null,
							null);
					errors.addElement(new PBValidationError(
							process.getName(), "Unknown", "DATA", "", error));
				}
			} catch (EditorException ee) {
				// A failure in the schema check becomes a validation error for that package
				// instead of stopping validation of the remaining packages.
				PBValidationError valError = new PBValidationError(
						process.getName(), "Unknown", "DATA", "",
						ee.getMessage());
				errors.addElement(valError);
			}
		}

	}

	/**
	 * @param templatePath
	 *            The templatePath to set.
	 */
	public void setProcessPath(String templatePath) {

		m_processPath = templatePath;
	}

	/**
	 * @return Returns the templatePath.
	 */
	public String getProcessPath() {
		return m_processPath;
	}

	/**
	 * Releases the listeners and clears the process data held by this object.
	 */
	public void cleanUp() {
		// The breakpoint list and the original and working schema tables are left untouched here.
		this.m_currentActivityOpenListener = null;
		this.m_currentActivitySavedListener = null;
		modified = false;
		m_editor = null;
		m_currentProcess = null;
		if (m_listeners != null) {
			m_listeners.clear();
			m_listeners = null;
		}
		m_startActivityUI = null;
		m_endActivityUI = null;
		resetProcessData();
		m_progressIndicator = null;
		// m_selected is static, so clearing it affects every instance of this class.
		if (m_selected != null) {
			m_selected = null;
		}
		m_copiedTemplate = null;

		if (m_correlationSets != null) {
			m_correlationSets.clear();
			m_correlationSets = null;
		}
	}

	private void resetProcessData() {
		if (m_packagesTable != null) {
			m_packagesTable.clear();
			m_packagesTable = null;
		}
		if (m_pkgSchemaUriTable != null) {
			m_pkgSchemaUriTable.clear();
			m_pkgSchemaUriTable = null;
		}

		if (m_pkgSchemaIdTable != null) {
			m_pkgSchemaIdTable.clear();
			m_pkgSchemaIdTable = null;
		}
		if (m_processVariables != null) {
			m_processVariables.clear();
			m_processVariables = null;
		}
		if (m_processParameters != null) {
			m_processParameters.clear();
			m_processParameters = null;
		}

	}
	
	void setOriginalPackageChema(Process process) {
		if (process == null)
			return;
		String schemaName = null;
		DocumentumReference repositorySchemaRef = null;
		String schemaId = null;
		m_origPkgSchemaUriId.clear();
		m_origPkgSchemaUriId.clear();
		// Entries are keyed by package name, so a later package with the same name overwrites an
		// earlier one.
		List<Package> packages = process.getProcessData().getPackages();
		if ((packages == null) || packages.isEmpty())
			return;

		for (int i = 0; i < packages.size(); i++) {
			Package p = (Package) packages.get(i);
			PackageSchema schema = (PackageSchema) p.getSchema();
			if (schema == null) {
				continue;
			}
			String packageName = p.getName();
			String localSchema = schema.getLocalSchema();

			// A non-blank local schema takes precedence over a repository schema. It is stored
			// with a null schema id.
			if (localSchema != null && localSchema.trim().length() > 0) {
				schemaName = localSchema;
				appendOrigPkgSchemaId(packageName, schemaName, null);
			} else {
				repositorySchemaRef = (DocumentumReference) schema
						.getRepositorySchema();

				if (repositorySchemaRef != null) {
					schemaId = null;
					try {
						// If the name lookup fails, no entry is added for this package and only a
						// stack trace is printed.
						schemaName = DocbaseUtil.getInstance()
								.getObjectNameFromId(
										repositorySchemaRef.getObjectId());
						schemaId = repositorySchemaRef.getObjectId();
						appendOrigPkgSchemaId(packageName, schemaName, schemaId);
					} catch (EditorException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	public Hashtable getOrigPkgSchemaUriId() {
		// The live table is returned, not a copy.
		return m_origPkgSchemaUriId;
	}
	
	public void appendOrigPkgSchemaId(String packageName, String schemaName,String schemaId) 
	{
		PackageSchemaIdHolder schemaHolder = new PackageSchemaIdHolder(schemaName, schemaId);
		m_origPkgSchemaUriId.put(packageName, schemaHolder);
	}
	
	public void appendWorkingPkgSchemaId(String packageName, String schemaName,String schemaId) 
	{
		PackageSchemaIdHolder schemaHolder = new PackageSchemaIdHolder(schemaName, schemaId);
		m_workingPkgSchemaUriId.put(packageName, schemaHolder);
	}
	
	public String getSchemaNameByPackageName(String packageName) {
		// Lookups read the working table, not the original one.
		PackageSchemaIdHolder schemaHolder = m_workingPkgSchemaUriId.get(packageName);
		if( schemaHolder == null)	return null;
		return (String) schemaHolder.getSchemaName();
	}
	
	public String getSchemaIdByPackageName(String packageName) {
		PackageSchemaIdHolder schemaHolder = m_workingPkgSchemaUriId.get(packageName);
		if( schemaHolder == null)	return null;
		return (String) schemaHolder.getSchemaId();
	}
	

	public void synchWorkingAndOriginalSchemaUriHash() {
		// Hashtable.clone is shallow. After this call the two tables are separate, so later put or
		// remove calls on the working table leave the original unchanged. The holder objects are
		// shared between them.
		m_origPkgSchemaUriId = (Hashtable)m_workingPkgSchemaUriId.clone();
	}

	public Hashtable getWorkingPkgSchemaUriId() {
		return m_workingPkgSchemaUriId;
	}
	
	public void removeFromWorkingPkgSchemaId(String packageName) {
		m_workingPkgSchemaUriId.remove(packageName);
	}
	
	public void setWorkingPkgSchemaUriId(Hashtable m_workingPkgSchemaUriId) {
		// The caller's table is used directly and may be null. The reset method below checks for
		// that.
		this.m_workingPkgSchemaUriId = m_workingPkgSchemaUriId;
	}

	public void resetWorkingPkgSchemaId() {
		if( m_workingPkgSchemaUriId != null) {
			m_workingPkgSchemaUriId.clear();
		}
	}
	
	public void resetOriginalPkgSchemaId() {
		if( m_origPkgSchemaUriId != null) {
			m_origPkgSchemaUriId.clear();
		}
	}

}
