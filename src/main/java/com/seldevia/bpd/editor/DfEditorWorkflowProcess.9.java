package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfActivityModelListener;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bpm.model.utils.ModelUtils;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Implementation of the workflow process for the editor UI.
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener, PropertyChangeListener
{
	private DfActivityModelListener m_currentActivitySavedListener = null;

	protected DfWorkflowEditor m_editor;
	protected DfWorkflowProcessModel m_currentProcess = null;
	protected DfStartActivityUI m_startActivityUI = null;
	protected DfEndActivityUI m_endActivityUI = null;
	private String m_processDebugId = null;
	private boolean m_closeTemplateOnSuccessfulSave = false;
	
	private boolean m_isReImportedProcess = false;
	public boolean m_saveFail = false;
	private Process m_NewProcess;

	private Map<Activity, DfWorkflowObject> activityToWFObjectMap = new HashMap<Activity, DfWorkflowObject>();

	private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap = new HashMap<ActivityGroup, DfWorkflowObject>();

	private Map<SequenceFlow, DfWorkflowObject> flowToWFObjectMap = new HashMap<SequenceFlow, DfWorkflowObject>();

	private Map<Note, DfWorkflowObject> noteToWFObjectMap = new HashMap<Note, DfWorkflowObject>();

	String lockOwner = "";
	boolean isImmutable = false;

	private ArrayList removableForm = new ArrayList();

	/**
	 * Brings an activity's package characteristics in line with the process's global packages.
	 * Each changed characteristic name in changedCharsMap is copied from the global value. With no
	 * global packages, the activity's characteristics are cleared. A null process or activity
	 * leaves everything unchanged.
	 */
	private void adjustActivityPCharsWithGlobalPackages(Process process, Activity act,
			Map<String, Vector> changedCharsMap)
	{
		if (process == null || act == null)
			return;

		List globalPackages = process.getProcessData().getPackages();
		Map globalPChars = process.getProcessData().getPackageCharacteristics();
		Map actPChars = act.getPackageCharacteristics();

		if (globalPackages == null || globalPackages.isEmpty())
		{
			actPChars.clear();
			return;
		}

		// Give the activity characteristics for every global package it does not know yet.
		for (com.seldevia.bpm.model.process.Package pkg : (List<com.seldevia.bpm.model.process.Package>) globalPackages)
		{
			if (!ProcessDataUtil.packageListContains(actPChars.keySet(), pkg))
			{
				PackageCharacteristics globalPc = ProcessDataUtil.getEQPackageCharactristics(
						process.getProcessData().getPackageCharacteristics(), pkg);
				// An existing equal key is removed first so the new entry is stored under the
				// global package instance.
				actPChars.remove(pkg);
				actPChars.put(pkg, ProcessDataUtil.clonePackageCharacteristics(globalPc));
			}
		}

		// Keys are only collected here and removed after the loop, because removing from actPChars
		// while iterating its keySet would throw ConcurrentModificationException.
		Set keyset = actPChars.keySet();
		Map updatedPChars = new HashMap();
		List removePackages = new ArrayList();
		for (com.seldevia.bpm.model.process.Package pkg : (Set<com.seldevia.bpm.model.process.Package>) keyset)
		{
			if (!ProcessDataUtil.packageListContains(globalPackages, pkg))
				removePackages.add(pkg);

			Iterator iter = changedCharsMap.keySet().iterator();
			PackageCharacteristics globalPc = ProcessDataUtil.getEQPackageCharactristics(globalPChars, pkg);
			// A package without global characteristics keeps its entry unless the check above
			// marked it for removal.
			if (globalPc == null)
				continue;

			PackageCharacteristics actPc = ProcessDataUtil.getEQPackageCharactristics(actPChars, pkg);

			// Copy the changed global characteristics onto the activity's characteristics.
			while (iter.hasNext())
			{
				Vector charNames = changedCharsMap.get((String) iter.next());
				for (int i = 0; i < charNames.size(); i++)
				{
					String charName = (String) charNames.elementAt(i);
					if (charName.equals("version"))
						actPc.setVersionLabel(globalPc.getVersionLabel());
					else if (charName.equals("mandatory"))
						actPc.setMandatory(globalPc.isMandatory());
					else if (charName.equals("visible"))
						actPc.setVisible(globalPc.isVisible());
					else if (charName.equals("report"))
						actPc.setReportable(globalPc.isReportable());
					else if (charName.equals("formForProperties"))
						actPc.setShowFormForProperties(globalPc.isShowFormForProperties());
					else if (charName.equals("formName"))
						actPc.setPackageForm(ModelFactory.INSTANCE.createDocumentumReference(
								(DocumentumReference) globalPc.getPackageForm()));
				}
			}

			String pkgName = pkg.getName();
			updatedPChars.put(pkgName, actPc);
			// The old key is dropped so the characteristics can be stored again below under the
			// process's own package object.
			removePackages.add(getPackageByNameFromMap(actPChars, pkgName));
		}

		for (com.seldevia.bpm.model.process.Package pkg : (List<com.seldevia.bpm.model.process.Package>) removePackages)
		{
			actPChars.remove(pkg);
		}

		// Re-key the kept characteristics by the process's own package objects.
		for (String pkgName : (Set<String>) updatedPChars.keySet())
		{
			PackageCharacteristics pc = (PackageCharacteristics) updatedPChars.get(pkgName);
			actPChars.put(process.getProcessData().getPackage(pkgName), pc);
		}
	}

	private com.seldevia.bpm.model.process.Package getPackageByNameFromMap(
			Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> pcharsMap, String name)
	{
		for (com.seldevia.bpm.model.process.Package pkg : pcharsMap.keySet())
		{
			if (pkg.getName().equals(name))
				return pkg;
		}
		return null;
	}

	public String getLockOwner()
	{
		return lockOwner;
	}

	/**
	 * For each activity, adds default characteristics for process variables it lacks and applies
	 * the flags requested for it. It then drops characteristics of variables the process no longer
	 * has. With no process variables, an activity's characteristics are cleared.
	 */
	public void applyVariablesToActivities(
			Map<String, Map<String, Vector<String>>> varNameToActIDToCharMap){

		List<Activity> acts = m_NewProcess.getActivities();
		int i;

		List<Variable> variables;
		Map variableCharactristics;

		int size;

		size = acts.size();

		variables = m_NewProcess.getProcessData().getVariables();
		ModelFactory mFactory = ModelFactory.INSTANCE;

		// A null map leaves every activity unchanged. m_NewProcess is already dereferenced above,
		// so it must be set even then.
		if (varNameToActIDToCharMap == null)
			return;

		String actName;
		for (i = 0; i < size; i++) {
			Activity act = acts.get(i);
			List<Variable> removeVars = new ArrayList<Variable>();
			actName = act.getName();

			if ((variables == null) || (variables.isEmpty()))
				act.getVariableCharacteristics().clear();
			else {
				for (int k = 0; k < variables.size(); k++) {
					Variable var = variables.get(k);
					if (!ProcessDataUtil.variableCharactristicsMapContainsKey(act
							.getVariableCharacteristics(), var))
					{
							VariableCharacteristics vc = mFactory
							.createVariableCharacteristics(true, false);
							act.getVariableCharacteristics().put(var, vc);
					}
				}

				// The outer map is looked up by activity name.
				Map<String, Vector<String>> map = varNameToActIDToCharMap.get(actName);

				if (map != null){

					for(String varName : map.keySet()){
						VariableCharacteristics vc = ProcessDataUtil
						.getEQVariableCharactristics(act
								.getVariableCharacteristics(), m_NewProcess
								.getProcessData().getVariable(varName));
						Vector<String> strVec = varNameToActIDToCharMap.get(actName).get(varName);
						if ( (strVec == null) || (strVec.isEmpty()))
							continue;
					for( int j =0; j<strVec.size();j++){
						String str = strVec.elementAt(j);
						// "visibility" can only turn visibility on, and "report" can only turn
						// reporting off.
						if (str.equals("visibility"))
						{
							vc.setVisible(true);
						}
						if (str.equals("report"))
						{
							vc.setReportable(false);
						}
					}

					// The entry is stored again under the process's own variable object with that
					// name.
					act.getVariableCharacteristics().remove(
							ProcessDataUtil.getVariableFromVariableCharactristicsByName
							(act.getVariableCharacteristics(), varName));

					act.getVariableCharacteristics().put(m_NewProcess
							.getProcessData().getVariable(varName), vc);

					}

				variableCharactristics = act.getVariableCharacteristics();

				if ((variableCharactristics == null)
						|| (variableCharactristics.isEmpty()))
					continue;

				Set keyset = variableCharactristics.keySet();
				Iterator iter = keyset.iterator();

				while (iter.hasNext()) {

					Variable tempVar = (Variable) iter.next();
					if (!variables.contains(tempVar))
						removeVars.add(tempVar);
				}

				if ((removeVars != null) && (removeVars.isEmpty() == false)) {
					for (int k = 0; k < removeVars.size(); k++) {
						Variable var1 = removeVars.get(k);
						variableCharactristics.remove(var1);
					}
				}
				}
			}
		}
	}


	/**
	 * Clears the auto-launch package when the process no longer has a package of that name, or
	 * when the activity has no characteristics for it, or when that package is not visible.
	 * Otherwise the setting is left as is.
	 */
	private void updateAutoLaunchSettingForActivity(Activity act) {
		if (act == null) {
			return;
		}
		com.seldevia.bpm.model.process.Package autoLaunchPkg = act
				.getAutoLaunchPackage();
		if (autoLaunchPkg == null) {
			return;
		}
		Process process = m_NewProcess;
		if (process.getProcessData().getPackage(autoLaunchPkg.getName()) == null) {
			act.setAutoLaunchPackage(null);
			return;
		}
		Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> pchars = act.getPackageCharacteristics();
		if (pchars == null || pchars.isEmpty()) {
			act.setAutoLaunchPackage(null);
			return;
		}
		PackageCharacteristics pc = ProcessDataUtil
				.getPackageCharactristicsForPackageName(autoLaunchPkg.getName(), pchars);
		if (pc == null) {
			act.setAutoLaunchPackage(null);
			return;
		}
		if (pc.isVisible() == false) {
			act.setAutoLaunchPackage(null);
			return;
		}
	}

	// Performs the removal of the activity and its links from the model and UI.
	public void removeActivity(Activity activity)
	{

		// Stop the activity from notifying its UI of property changes.
		NewModelUtils.removePropertyChangeListener(activity,(DfActivityUI) activityToWFObjectMap.get(activity).getPartner());
		// The activity must already be in activityToWFObjectMap, because the lookup above
		// dereferences its entry.
		activityToWFObjectMap.remove(activity);
		// Iterating a copy keeps the loop independent of any change removeLink makes to the
		// activity's flow lists.
		List<SequenceFlow> links = new ArrayList<SequenceFlow>();
		List<SequenceFlow> flows = (List) activity.getDestFlows();
		List<SequenceFlow> srcFlows = (List) activity.getSourceFlows();
		links.addAll(flows);
		links.addAll(srcFlows);

		for (SequenceFlow link : links)
		{
			removeLink(link);
		}

		NewModelUtils.removeActivityFromProcess(activity);
	}

	public void removeLink(SequenceFlow flow)
	{
		// A REJECTED flow from an activity back to itself is never removed here.
		if (isSelfRejectFlow(flow))
			return;

		// First, reset activty state after removing link.
		resetActivityStateAfterLinkRemoval(flow);

		// The reset must run first because it reads this flow's entry in flowToWFObjectMap, which
		// is dropped below. It also counts the target's source flows while this flow is still
		// attached.
		NewModelUtils.getInstance().getModelFactory().removeSequenceFlow(flow);

		// Remove property change listener from the model object.
		DfWorkflowObject wo = (DfWorkflowObject) flowToWFObjectMap.get(flow);
		DfLinkUI linkUI = (DfLinkUI) wo.getPartner();
		NewModelUtils.removePropertyChangeListener(flow.getTo(), linkUI);

		// Remove from map.
		flowToWFObjectMap.remove(flow);

		// Remove from the model factory.
		ModelFactory.INSTANCE.removeSequenceFlow(flow);
	}

	/**
	 * Adjusts activity types around a removed link. A BEGIN target goes back to STEP when at most
	 * one of its incoming flows comes from an INITIATE activity. When called from removeLink, that
	 * count is taken before the flow is removed, so a count of 1 means this was the last such
	 * link.
	 */
	private void resetActivityStateAfterLinkRemoval(SequenceFlow link){
		if (link.getFlowType() != FlowType.FAULT)
		{
			// Only reset activity state in non fault cases.
			// Remove link should not reset the fault state of an activity.
			Activity act = link.getTo();
			if (act != null)
			{
				if(act.getActivityType() == ActivityType.BEGIN)
				{
					// We need to set it to change to step based on the number of links
					// coming to it.
			   		int conn = initiateConnectionCount(act);
					if (conn <= 1)
						act.setActivityType(ActivityType.STEP);
				}
			}
			DfWorkflowObject wo = (DfWorkflowObject) flowToWFObjectMap.get(link);
			DfLinkUI linkUI = (DfLinkUI) wo.getPartner();

			// If this connection has as the target the end act, its source
			// is reset to step.
			if (m_endActivityUI.getIncidentLinks().contains(linkUI)){
				DfActivityUI actUI = (DfActivityUI) linkUI.getSrc();
				act = (Activity) actUI.getModel().getModelObject();
		    	act.setActivityType(ActivityType.STEP);
			}
		} else {

			// For fault flows, remove the fault handler flag and set the activity type to step.
			Activity act = link.getTo();
			// A fault target loses its fault-handler icon and becomes a STEP only when this is its
			// single source flow.
			if (act.getSourceFlows().size() == 1) {
				DfWorkflowObject wobj = (DfWorkflowObject) activityToWFObjectMap.get(act);
				if (wobj != null)
					( (DfActivityUI) wobj.getPartner()).updateFaultHandlerIcon(false);
				act.setActivityType(ActivityType.STEP);
			}
		}
	}

	private boolean isSelfRejectFlow(SequenceFlow flow)
	{
		if (flow != null && flow.getFlowType() == FlowType.REJECTED && flow.getFrom() == flow.getTo())
				return true;

		return false;
	}

	/**
	 * Counts incoming flows whose source is an INITIATE activity.
	 */
	private int initiateConnectionCount(Activity activity){
		int i = 0;
		List<SequenceFlow> links = (List) activity.getSourceFlows();
		for (SequenceFlow link : links){
			if (link.getFrom().getActivityType() == ActivityType.INITIATE){
				i++;
			}
		}
		return i;
	}

	// Removes the note from the note map.
	public void removeNote(Note note)
	{
		noteToWFObjectMap.remove(note);
	}

	// Removes the group from the group map.
	public void removeGroup(ActivityGroup group)
	{
		activityGroupToWFObjectMap.remove(group);
	}

	public void setProcessDebugId(String s)
	{
		m_processDebugId = s;
	}

	public String getDebugProcessId()
	{
		return m_processDebugId;
	}

	/**
	 * Returns the UI of the first note with this name, or null if none matches.
	 */
	public DfNoteUI getNoteUIByName(String name)
	{
		if (noteToWFObjectMap == null || noteToWFObjectMap.isEmpty())
			return null;

		Iterator iter = noteToWFObjectMap.keySet().iterator();
		Note note = null;
		while (iter.hasNext())
		{
			note = (Note) iter.next();
			if (note.getName().equals(name))
			{
				DfWorkflowObject noteWFOB = (DfWorkflowObject) noteToWFObjectMap.get(note);
				DfNoteUI noteUI = (DfNoteUI) noteWFOB.getPartner();
				return noteUI;
			}
		}

		return null;
	}

	public DfGroupUI getGroupUIByName(String name)
	{
		if (activityGroupToWFObjectMap == null || activityGroupToWFObjectMap.isEmpty())
			return null;

		Iterator iter = activityGroupToWFObjectMap.keySet().iterator();
		ActivityGroup group = null;
		while (iter.hasNext())
		{
			group = (ActivityGroup) iter.next();

			if (group.getName().equals(name))
			{
				DfWorkflowObject groupWFOB = (DfWorkflowObject) activityGroupToWFObjectMap.get(group);
				DfGroupUI grpUI = (DfGroupUI) groupWFOB.getPartner();
				return grpUI;
			}
		}

		return null;
	}

	public ActivityGroup getActivityGroupByName(String name)
	{
		List<ActivityGroup> groups = m_NewProcess.getActivityGroups();
		if (groups == null || groups.isEmpty())
			return null;

		Iterator<ActivityGroup> iter = groups.iterator();
		ActivityGroup group = null;
		while (iter.hasNext())
		{
			group = iter.next();

			if (group.getName().equals(name))
			{
				return group;
			}
		}

		return null;
	}

	/**
	 * Forms are kept at most once. The list is cleared after every successful save.
	 */
	public void addToRemovableForm(Object form)
	{
		if (removableForm == null)
			removableForm = new ArrayList();

		if (!isInRemovableFormsList(form))
			removableForm.add(form);
	}

	public void removeFromNullableFormList(Object forms)
	{
		if (removableForm == null || removableForm.isEmpty())
			return;

		if (removableForm.contains(forms))
			removableForm.remove(forms);
	}

	public boolean isInRemovableFormsList(Object form)
	{
		if (removableForm == null || removableForm.isEmpty())
			return false;

		return removableForm.contains(form);
	}

	/**
	 * Does nothing when no save listener is registered or the process has no activities.
	 */
	private void endListenForActivitySaves()
	{
		if (m_currentActivitySavedListener == null)
			return;

		Vector activities = m_currentProcess.getAllProcessActivities();

		if (activities.size() == 0)
			return;

		Enumeration e = activities.elements();
		while (e.hasMoreElements())
		{
			DfActivityModel model = (DfActivityModel) e.nextElement();
			model.removeActivityModelListener(m_currentActivitySavedListener);
		}

	}

	protected void startSaveProgressIndicator(final boolean closeTemplate, final int numComponents, final boolean
			useTabManager, final String operationName)
	{
		reallySave(closeTemplate, numComponents, useTabManager, operationName);
	}

	/**
	 * Always returns false at once. The real result comes from the background save and is handled
	 * in done() on the event thread.
	 */
	public boolean reallySave(final boolean closeTemplate, final int numComponents, final boolean useTabManager, final
	String
			operationName)
	{
		new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				// An empty publish() still triggers process(), which shows the progress bar.
				publish();
				try
				{
					docbaseSyncOperation(m_NewProcess, DocbaseOperation.SAVE);
					DfEditorProgressBar.getInstance().hide();
				}
				catch (final EditorException e)
				{
					e.printStackTrace();
					// doInBackground runs off the event thread, so the error dialog is posted to
					// it.
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							DfEditorProgressBar.getInstance().hide();
							String actName = getExceptionActName(e.getMessage());
							String msgKey = (actName == null) ? "DF_WF_SAVE_FAILED_MSG" :
									"DF_WF_SAVE_ACT_FAILED_MSG";
							DfWorkflowMessageDialog.showServerError(getEditor().getMainFrame(),
									DfWorkflowEditor.getResourceBundle(), msgKey, "DF_WF_EDITMODE_DIALOG_TITLE",
									getNewProcess().getName(), actName, null, e);
						}
					});
					// A failed save cancels any pending close request, so a later successful save
					// keeps the tab open.
					m_closeTemplateOnSuccessfulSave = false;
					return false;
				}
				return true;

			}

			@Override
			protected void process(List chunks)
			{
				// A fast save may already be finished when this runs. Skipping the show keeps the
				// bar from reappearing after done() has hidden it.
				if (getState() != StateValue.DONE)
				{
					DfEditorProgressBar.getInstance().show(DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"));
				}
			}

			@Override
			protected void done()
			{
				DfEditorProgressBar.getInstance().hide();
				Boolean returnVal;

				try
				{
					returnVal = (Boolean) get();

					// Title, buttons, form list, recent list and tab state change only on a
					// successful save. An interrupted or failed get() leaves them as they were.
					if (returnVal)
					{
						m_saveFail = false;
						if (m_isReImportedProcess)
						{
							m_isReImportedProcess = false;
						}
						m_editor.setTitlebar();
						m_editor.setButtonStates(m_NewProcess);

						if (removableForm != null)
							removableForm.clear();
						// Processes carrying this version label are not added to the recent list.
						if(!m_NewProcess.getVersionLabels().contains("_BPM_EDIT_"))
						{
							m_editor.addToRecentWF(getProcessPath(), getNewProcess().getName(), getNewProcess()
									.getStorageId(), false);
						}
						if (m_closeTemplateOnSuccessfulSave)
						{
							m_editor.closeTabforEditorProcess(DfEditorWorkflowProcess.this);
						}
						else
						{
							validateProcess();
						}
					}
				}
				catch (InterruptedException e)
				{
				}
				catch (ExecutionException e)
				{
				}
			}
		}.execute();
		return false;
	}

	public boolean isImmutable()
	{
		return isImmutable;
	}


	/**
	 * Performs docbase sync operation according to specified docbase operaion.
	 */
	private String docbaseSyncOperation(Process content, DocbaseOperation operation)
			throws EditorException
	{
		updateUIObjectInfo();
		String storageId = null;

		// A start activity removed here is always put back in the finally block, whether the
		// operation succeeds or fails.
		boolean removedStartActivityUI = removeManualInitiateIfRequired(content);

		FormReferenceHolder removedFormsDesc = null;
		try
		{
			WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

			switch (operation)
			{
				case SAVE:
					mgr.updateProcess(content);
					storageId = content.getStorageId();
					break;
				case SAVE_AS:
					SaveAsOptions options = (SaveAsOptions)operation.getOptions();
					removedFormsDesc = removeFormsReferencesForSaveAsOperation(content);
					mgr.saveProcessAs(content, options.folderPath, options.createNewFolder);
					storageId = content.getStorageId();
					break;
				case CHECKIN:
					CheckinOptions ckinOptions = (CheckinOptions)operation.getOptions();
					mgr.checkin(m_NewProcess, getVersionScheme(ckinOptions.checkinType), ckinOptions.userVersionLabels);
					storageId = content.getStorageId();
					break;
				case CHECKOUT:
					mgr.checkout(content);
					storageId = content.getStorageId();
					break;
				case CANCEL_CHECKOUT:
					storageId = mgr.cancelCheckout(content);
					break;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// Form references removed for SAVE_AS are restored when that operation fails.
			if (operation == DocbaseOperation.SAVE_AS)
				rollbackFormRemoval(content, removedFormsDesc);

			List<String> causes = EditorUtil.getAllExceptionCauses(e);

			StringBuilder causeMsg = new StringBuilder();
			for (String cause : causes)
			{
				causeMsg.append("\u25a0 ").append(cause).append("\n");
			}
			throw new EditorException(causeMsg.toString());
		}
		finally
		{
			// The start activity is re-added with its storage ID cleared.
			if (removedStartActivityUI)
			{
				// Added start activity GUI back.
			    Activity firstAct = (Activity) m_startActivityUI.getModel().getModelObject();
				ModelUtils.clearStorageId(firstAct);
				content.getActivities().add(firstAct);
			}
		}

		// Lock owner, immutability and the modified flag are refreshed only after success, since
		// any failure throws before this point.
		lockOwner = DocbaseUtil.getInstance().getLockOwner(content.getStorageId());
		isImmutable = DocbaseUtil.getInstance().isProcessImmutable(content.getStorageId());

		setModified(false);
		return storageId;
	}




}
