package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.utils.ProcessDataUtils;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import java.util.List;
import java.util.Map;

/**
 * Repository operations on process templates. The synchronized static methods share one class
 * lock, so calls between them, such as getProcessVersionIdToOpen calling checkoutProcess, re-enter
 * it without blocking.
 */
public class WorkflowTemplateMgrImpl {

	private static String newline = System.getProperty("line.separator");

	private static final String ACT_DEFINITION_ID = "r_act_def_id";
	/**
	 * '%1' is a placeholder for an object id that the caller substitutes before the query runs.
	 */
	public static final String s_queryActivityReferenceCount = "select DISTINCT r_object_id from dm_process where ANY r_act_def_id = '%1'"; 
	public static final String s_queryProcessActiveWorkflowCount = "select r_runtime_state from dm_workflow WHERE process_id='%1'";
	// Workflows of the process whose runtime state is not 2
	public static final String s_queryProcessActiveWorkflowIds = "select r_object_id from dm_workflow WHERE process_id='%1' and r_runtime_state != 2";   
    public static final String s_queryEmailTemplate = "select r.relation_name, r.parent_id, r.description, s.r_object_id, s.object_name from dm_relation r, dm_sysobject s where r.relation_name in ('dm_wf_email_template','dm_bpm_email_template') and r.parent_id = '%1' and s.i_chronicle_id = r.child_id" ;
    public static final String s_queryEmailTemplateRelation = "select r_object_id, relation_name, parent_id, description from dm_relation where relation_name in ('dm_wf_email_template','dm_bpm_email_template') and parent_id = '%1'";
    public static final String s_queryForms = "select r.relation_name, r.parent_id, r.description, r.order_no, s.r_object_id, s.object_name, r.r_object_id as relation_id from dm_relation r, dm_xfm_form s where r.parent_id = '%1' and r.relation_name = 'dm_wf_package_form' and s.i_chronicle_id = r.child_id";

	protected static final int NUMBER_OF_ERRORS_TO_STOP = 5;

	public static final int SAVE_AS_NEW = 1;
	// regular version
	public static final int SAVE_SAME_VERSION = 2;
	// minor version
	public static final int SAVE_NEW_MINOR_VERSION = 3;
	// major version
	public static final int SAVE_NEW_MAJOR_VERSION = 4;

	public static final String s_attrNameTransitionEvalCnt = "transition_eval_cnt";
	public static final String s_attrNameTransitionMaxOutputCnt = "transition_max_output_cnt";
	public static final String s_attrNameTransitionFlag = "transition_flag";
	public static final String s_packageControl = "package_control";
	public static final String s_docbasePackageControl = "wf_package_control_enabled";
	public static final String s_attrLaunchPackage = "a_status";
	public static final String COMMA_CURRENT_TAG = ",CURRENT";

	private static Map<String, String> m_groupNameId = null;
	private static Map<String, List<String>> m_groupIdToContainedActivityNames = null;

	public synchronized static String cancelCheckoutProcess(IDfSession session,DfWorkflowProcessModel processModel) throws EditorException {
		if (session != null && processModel != null) {
			String sourceProcessId=processModel.getObjectId();
			if (sourceProcessId == null)
				throw new EditorException(DfWorkflowObject.getResourceBundle(), 4657,processModel.getName(), null, null);
			String userId =processModel.getLockOwner();
			boolean ownTx = false;
			String editProcessId =sourceProcessId ;
			String sourceId = null;
			try {
				// ownTx is true when a transaction is already active. Only when none was active
				// does this method begin, commit and, on failure, abort its own transaction.
				ownTx = session.isTransactionActive();
				if(!ownTx)
					session.beginTrans();
				// Releases the lock on the model's own object before its other versions are
				// examined.
				cancelCheckout(session, sourceProcessId);
				IDfProcess proc = (IDfProcess)session.getObject(DfcUtil.getId(sourceProcessId));
				String currentId =session.getLoginUserName();
				//if user is the lock owner editing process for this user . get source id else search in chronical
				if(userId.equals(currentId)){
					//is edit process
					if(proc.findString("r_version_label", "_BPM_EDIT_")>=0){
						//this is edit process , get source process id
						editProcessId=processModel.getEditingId();
						// The model is the _BPM_EDIT_ copy. sourceId keeps the copy so it can be
						// deleted, and sourceProcessId becomes the original so its checkout can be
						// cancelled.
						sourceId = sourceProcessId;
						sourceProcessId=editProcessId;
					}
				}else{//search in chronical for edit process
					String chronicalId = proc.getChronicleId().getId();
					// "(all)" also searches non-current versions of the chronicle, since the edit
					// copy need not be the current one.
					String sourceIdsql="dm_process (all) where i_chronicle_id='"+chronicalId+"' and any r_version_label='_BPM_EDIT_'";
					proc = (IDfProcess)session.getObjectByQualification(sourceIdsql);
					sourceProcessId =proc==null?null:proc.getObjectId().getId();
					// Here both ids name the edit copy found, so that copy is both un-checked-out
					// and deleted. If none exists, both are null and nothing more happens.
					sourceId = sourceProcessId;
				}
				// Nothing is deleted when the lock owner opened a version that is not the edit
				// copy. Only the first cancelCheckout applies then.
				if (sourceId!=null && sourceProcessId!=null) {
					cancelCheckout(session, sourceProcessId);
					proc = (IDfProcess)session.getObject(DfcUtil.getId(sourceId));
					// An installed copy is uninstalled together with each of its activities before
					// it is destroyed.
					boolean checkedOut = proc.getDefinitionState() == 2; // is it installed
					if (checkedOut) {
						proc.uninstall();
						int sz = proc.getActivityCount();
						for (int i = 0; i < sz; i++) {
							IDfId activityDefId =proc.getActivityDefId(i);
							uninstallActivity(session, activityDefId.getId());
						} // end for
					} // end if
					deleteProcessTemplate(session,sourceId);
				}
				if (!ownTx)
					session.commitTrans();
			} catch (DfException e) {
				throw new EditorException(e.getMessage());
			} finally {
				// Abort failures are ignored so the exception from the try block is the one that
				// reaches the caller.
				try {
					if (!ownTx && session.isTransactionActive())
						session.abortTrans();
				} catch (DfException e1) {
				}
			}
			// This is the original's id when the model was the edit copy; otherwise it is the
			// model's own id.
			return editProcessId;
		}
		return null;
	}

	public synchronized static void deleteProcessTemplate(IDfSession session,String id) throws EditorException {
		if (session != null && id != null && id.length() != 0) {
			// delete from docbase server
			try {
			IDfProcessEx process = (IDfProcessEx) session.getObject(DfcUtil.getId(id));
			String name = process.getObjectName();
			destroyWithActivities(session, process);
			PBLogger.debug(WorkflowTemplateMgrImpl.class, "deleteProcessTemplate: Process: {0} ({1}) DELETED successfully.", new String[] { name, id },null);
			} catch (Throwable e) {
				 PBLogger.error(WorkflowTemplateMgrImpl.class, "deleteProcessTemplate: Process deletion failed for Process ID: {0}", new String[] { id }, e );
				 e.printStackTrace();
				 throw new EditorException(e.getMessage());
			}
		}
	}

	/**
	 * <br>
	 * This method get repeating activity Ids of process and destroy process and
	 * activities
	 * 
	 * @param session
	 *            Represents the connection to the particular repository
	 * @param process
	 *            Represents the Process Object
	 * @throws DfException
	 *             if a failure occurs while destroying process object.
	 */
	public static void destroyWithActivities(IDfSession session, IDfProcessEx process) throws DfException {
		boolean ownTransaction = false;
		if (!session.isTransactionActive()) {
			ownTransaction = true;
			session.beginTrans();
		}
		try {
			// The activity ids are read before the process is destroyed, because they come from
			// the process's r_act_def_id values.
			IDfId activityIds[] = ProcessDataUtils.getRepeatingIds(process,ACT_DEFINITION_ID);
			process.destroy();
			destroyActivities(session, activityIds);
			if (ownTransaction) {
				session.commitTrans();
			}
		}finally {
			// After a successful commit no transaction is active, so this abort runs only when the
			// commit was not reached.
			if (session.isTransactionActive() && ownTransaction) {
				session.abortTrans();
			}
		}

	}

	/**
	 * <br>
	 * This method destroy all activities
	 * 
	 * @param session
	 *            Represents the connection to the particular repository
	 * @param activityIds
	 *            Represents the repeating ids of the activities
	 * @throws DfException
	 *             if a failure occurs while delete the activities.
	 */
	private static void destroyActivities(IDfSession session, IDfId activityIds[]) throws DfException {

		for (final IDfId activityId : activityIds) {
			// Null entries and null ids in the repeating value are skipped.
			if (activityId != null && !activityId.isNull()) {
				IDfActivityEx activity = (IDfActivityEx) session.getObject(activityId);
				activity.destroy();
			}
		}

	}

	/**
	 * <br>
	 * This method destroy the aborted workflows of process
	 * 
	 * @param session
	 *            Represents the connection to the particular repository
	 * @param processId
	 *            Represents the Process object Id.
	 * @throws EditorException
	 *             wrap the DF Exception.
	 */
	public static synchronized void deleteAbortedWorkflows(IDfSession session,String processId) throws EditorException {
		if (session != null && processId != null && processId.length() != 0) {
			// delete from docbase server
			try {
				IDfProcessEx process = (IDfProcessEx)session.getObject(DfcUtil.getId(processId));
				process.destroyAbortedWorkflows();
				PBLogger.debug(WorkflowTemplateMgrImpl.class, "deleteAbortedWorkflows: Process: {0} ({1}) Aborted Workflows DELETED successfully.", new String[] { process.getObjectName(), processId },null);
			} catch (Throwable e) {
				PBLogger.error(WorkflowTemplateMgrImpl.class, "deleteAbortedWorkflows: Failed for Process ID: {0}", new String[] { processId }, e );
				throw new EditorException(e.getMessage());
			}
		}
	}

	private synchronized static void cancelCheckout(IDfSession session,String id) throws EditorException {
		if (session != null && id != null && id.length() != 0) {
			try {
				IDfSysObject so = (IDfSysObject) session.getObject(DfcUtil.getId(id));
				so.cancelCheckout();
			} catch (DfException e) {
				throw new EditorException(e.getMessage());
			}
		}

	}

	public synchronized static String checkoutProcess(IDfSession session,DfWorkflowProcessModel processModel) throws EditorException {
		 
		if (session != null && processModel != null) {
			if(processModel.getObjectId() ==null )
				throw new EditorException(DfWorkflowObject.getResourceBundle(), 4657,processModel.getName(), null, null);
			
			String processId =processModel.getObjectId();
			boolean ownTx = false;
			try {
				ownTx = session.isTransactionActive();
				if (!ownTx)
					session.beginTrans();
				IDfProcess process = (IDfProcess)session.getObject(DfcUtil.getId(processId));
				// The installed state is read before checkout. Only an installed process gets a
				// separate _BPM_EDIT_ minor version to edit.
				boolean installed = process.getDefinitionState() == 2;
				process.checkout();

				if(installed)
				{
					saveProcessHelper(session, processModel, true, SAVE_NEW_MINOR_VERSION, false,
						null, true, false, "_BPM_EDIT_", false, false);
						// The original is refetched after the save and checked out again. The
						// model's id is then read anew, and the object with that id is checked out
						// as well.
						process.fetch(null);
						process.checkout();
						processId = processModel.getObjectId();
						IDfProcess editProcess = (IDfProcess) session.getObject(DfcUtil.getId(processId));
						editProcess.checkout();
					
				}
				
				// The lock owner and immutability come from the original process object, not from
				// the edit copy.
				processModel.setLockOwner(process.getLockOwner());
				processModel.setIsImmutable(process.isImmutable());

				if (!ownTx)
					session.commitTrans();
 				return processModel.getObjectId();
			} catch (DfException e) {
				throw new EditorException(e.getMessage());
			} finally {
 				try {
					if (!ownTx && session.isTransactionActive())
						session.abortTrans();
				} catch (DfException e) {
				}
			}
		}else
			return null;
	 
	}
	
	/**
     * <br>
     * This method return the process id to be opened. If the current user is
     * the lock owner of an installed process that is not the editing version,
     * the id of the editing version is returned when one exists. If the
     * process is not locked and checkoutIfUnlocked is set, it is checked out
     * and the resulting id is returned. Otherwise the input id is returned.
     * 
     * @param session
     *            Represents the connection to the particular repository
     * @param id
     *            Represents the process object id
     * @param checkoutIfUnlocked
     *            whether an unlocked process is checked out
     * @param onlyInspect
     *            if set, the input id is returned unchanged
     * @return process object id to be opened
     * @throws EditorException
     *             if repository error occurs.
     */
	private synchronized static String getProcessVersionIdToOpen(IDfSession session,
            String id, boolean checkoutIfUnlocked, boolean onlyInspect)
            throws EditorException
    {
        // With onlyInspect, or with no usable session or id, the given id is returned unchanged
        // and nothing is checked out.
        if (session == null || id == null || id.length() == 0 || onlyInspect)
            return id;
        try
        {
            IDfProcess process = (IDfProcess)session.getObject(DfcUtil.getId(id));
            String currentId = session.getLoginUserName();
            String lockOwner = process.getLockOwner();
            boolean isUserEditingProcess = process.findString("r_version_label", "_BPM_EDIT_") >= 0;
            boolean checkedOut = process.getDefinitionState() == 2;
            String editProcessId = id;
            // When the current user holds the lock on an installed version that is not the edit
            // copy, the edit copy in the same chronicle is opened instead. If none is found, id is
            // kept.
            if (currentId.equals(lockOwner) && !isUserEditingProcess && checkedOut)
            {
                String chronicalId = process.getChronicleId().getId();
                String sourceIdsql = (new StringBuilder())
                        .append("dm_process (ALL) where i_chronicle_id='")
                        .append(chronicalId).append("' and any r_version_label='")
                        .append("_BPM_EDIT_").append("'").toString();
                process = (IDfProcess)session.getObjectByQualification(sourceIdsql);
                editProcessId = process != null ? process.getObjectId().getId()
                        : id;
                return editProcessId;
            }
            else
            if (lockOwner == null || lockOwner.length() == 0)
                if (checkoutIfUnlocked)
                {
                    DfWorkflowProcessModel processModel = loadProcess(session, id);
                    editProcessId = checkoutProcess(session, processModel);
                }
            return editProcessId;
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

	public static synchronized DfWorkflowProcessModel loadProcess(IDfSession session,String id, boolean checkoutIfUnlocked,
			boolean onlyInspect) throws EditorException {
		String openId = getProcessVersionIdToOpen(session,id, checkoutIfUnlocked, onlyInspect);
		DfWorkflowProcessModel processModel = loadProcess(session,openId);
		// When a different version was opened, the requested id is kept as the editing id.
		// cancelCheckoutProcess reads it back with getEditingId.
		if (openId != null && !openId.equals(id)) {
			processModel.setEditingId(id);
		}
		return processModel;
	}
}
