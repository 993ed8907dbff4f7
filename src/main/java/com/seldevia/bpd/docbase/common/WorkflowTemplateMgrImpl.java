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
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.ActChooseForEntry;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.fc.common.IDfList;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfId;
import java.util.ArrayList;
import java.util.StringTokenizer;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.CorrelationModel;
import com.seldevia.bpd.model.CorrelationSetModel;
import com.seldevia.bpd.model.PermitModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.CorrelationSet;
import com.seldevia.bpm.IDfProcessParameterMetaData;
import com.seldevia.bpm.IDfProcessVariableMetaData;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPermit;
import java.text.ParseException;
import java.util.Date;
import com.seldevia.bpd.docbase.desktop.NotificationTemplateUtil;
import com.seldevia.bpd.editor.panel.ConditionThenPart;
import com.seldevia.bpd.model.DfPerformerModel;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.PDMTransitionConditionUtils;
import com.seldevia.bpm.utils.TransitionConditionUtil;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.PackageFormInfoHolder;
import com.seldevia.fc.client.DfActivity;
import java.util.HashSet;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.fc.bpm.IDfAttributeValueCondition;
import com.seldevia.fc.bpm.IDfTransitionCondition;
import com.seldevia.fc.bpm.IDfXPathCondition;
import com.seldevia.bpd.model.TimerCompleteTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModelFactory;
import com.seldevia.bpd.model.TimerNotificationModuleConfigModel;
import com.seldevia.bpm.utils.Configuration;
import com.seldevia.fc.bpm.IDfModuleConfig;
import com.seldevia.fc.bpm.impl.transition.AttributeValueCondition;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.bpd.common.TaskNameTokenizer;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.fc.client.IDfPersistentObjectInternal;
import java.util.Collection;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;
import java.io.ByteArrayOutputStream;
import com.seldevia.bpd.editor.DfStartActivityModel;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.bpd.export.docbase.DocbaseProcessBuilder;
import com.seldevia.bpd.export.xpdl.XPDLExporter;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.IDfException;
import java.io.EOFException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;


/**
 * Repository operations on process templates. The synchronized static methods share one class
 * lock, so calls between them, such as getProcessVersionIdToOpen calling checkoutProcess, re-enter
 * it without blocking.
 */
public class WorkflowTemplateMgrImpl
{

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



    /**
     * Synchronized on the class because the two static group maps are cleared and refilled during
     * a load, so two loads running at once would share them.
     */
    private static synchronized com.seldevia.bpd.model.DfWorkflowProcessModel loadProcess(IDfSession session
            , String processTmplID)
            throws EditorException
    {
        DfWorkflowProcessModel processModel = new DfWorkflowProcessModel();
        processModel.setBaseSysObjectId( processTmplID);
        // A null session or a null or empty id builds a blank model with no server access. It is
        // initialized, has no lock owner, is mutable and is not dirty, and still carries the
        // requested id set just above.
        if (session==null || processTmplID==null || processTmplID.length()==0)
        {
            processModel.initialize();
            processModel.setLockOwner("");
            processModel.setIsImmutable(false);
            processModel.setDirty(false);
            return processModel;
        }

        IDfId idFromID = DfcUtil.getId(processTmplID);

        IDfSysObject persistentObject=null;
        String auditingChronicleId=null;
        ByteArrayInputStream bais=null;

        try
        {
            persistentObject = (IDfSysObject)session.getObject(idFromID);
            auditingChronicleId = persistentObject.getChronicleId().toString(); // used later to get the audit settings

            // if the process template is signed, update the field in DfWorkflowProcessModel.
            String sigId = persistentObject.getSpecialApp();
            if (sigId!=null)
            {
                processModel.setProcessSignature(sigId);
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "LoadProcess: Process {0}({1}) Signed as: {2}",
                        new String[]{persistentObject.getObjectName(), persistentObject.getObjectId().toString(), sigId}, null);
            }

            int count = persistentObject.getVersionLabelCount() ;
            String versionLabel = "";
            for (int i=0; i<count; i++)
            {
                versionLabel = persistentObject.getVersionLabel(i) ;
                processModel.addVersionLabel(versionLabel);
            }
        }
        catch( DfException ex)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in loadProcess", null, ex );
            // A failure while fetching the object or its version labels is the only one that
            // aborts the load. Every later DfException is chained into editorExceptions and the
            // load carries on.
            throw new EditorException(ex.getMessage());
        }

        // load common persistent object template information
        loadPersistentObject(session, processModel, persistentObject);

        bais = null;

        // load Instructions separately
        EditorException editorExceptions=null;
        String instructions="";
        StringBuffer sb = new StringBuffer(instructions);
        char[] theChars = null;
        int nBytesRead=0;

        try
        {
            // Reads page 0 in the "crtext" format. A DfException here means there are no
            // instructions, and the title is used instead below.
            bais = persistentObject.getContentEx("crtext",0);
        }
        catch (DfException ex)
        {
            // this is not an error condition -- the instructions are optional.
            bais=null;
        }
        if( bais != null)
        {
            // get the content from the fetched object.
            InputStreamReader r=null;
            try
            {
                // If the encoding is unsupported, r stays null and nothing is read, so the
                // instructions come out empty and fall back to the title.
                r = new InputStreamReader(bais, DfWorkflowObject.getEncoding());
            }
            catch (UnsupportedEncodingException uee)
            {
                r = null;
            }

            // For a ByteArrayInputStream this is the number of unread bytes. Each char decodes
            // from at least one byte, so the char buffer is large enough: 6 UTF-8 bytes of "héllo"
            // give 5 chars in a 6-slot buffer.
            nBytesRead = bais.available();
            if (nBytesRead>0)
            {
                if (r!=null)
                {
                    try
                    {
                        theChars = new char[nBytesRead];
                        // Only one read is made. Its count, unless it is -1 at end of stream, is
                        // what gets appended.
                        int nbStatus = r.read(theChars, 0, nBytesRead);
                        if( nbStatus != -1)
                        {
                            sb.append(theChars, 0, nbStatus);
                        }
                    }
                    catch (IOException ioe)
                    {
                    }
                }
            }
            if (r!=null)
            {
                try
                {
                    r.close();
                }
                catch (IOException ioe)
                {
                    PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in loadProcess"
                            , null, ioe);
                }
            }
            try
            {
                bais.close();
            }
            catch (IOException ioe)
            {
            }
        }
        // Never null here; it is at most empty, which is what triggers the fallback to the
        // object's title.
        instructions = sb.toString();

        processModel.setInstructions(instructions);
        if (instructions==null || instructions.length()==0)
        {
            try
            {
                processModel.setInstructions(persistentObject.getTitle());
            }
            catch (DfException dfe2)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in loadProcess while loading instructions", null, dfe2 );
                editorExceptions = EditorException.appendException(editorExceptions, new EditorException(dfe2.getMessage())
                        , 5);
            }
        }

        // LOCK_OWNER
        try
        {
            processModel.setLockOwner(persistentObject.getLockOwner() );
        }
        catch( DfException ex)
        {
            // An unreadable lock owner is treated like an unlocked template, the same as the blank
            // model.
            processModel.setLockOwner("");
        }

        // IS_Immutable
        try
        {
            processModel.setIsImmutable( persistentObject.isImmutable() );
        }
        catch( DfException ex)
        {
            processModel.setIsImmutable( false);
        }

        try
        {
            // The alias set is stored with no process back-reference. A failure leaves the model
            // with no performer alias set and is not chained.
            DfAliasSetModel aliasSetModel = AliasInfoMgrImpl.loadAliasSetModel(session
                    , persistentObject.getId("perf_alias_set_id"));
            if (aliasSetModel!=null)
            {
                aliasSetModel.setProcess(null);
            }
            processModel.setPerformerAliasSet( aliasSetModel);
            PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "loadProcess: Process: {0} Loading PerformerAliasSet: {1}"
                    , new String[]{processModel.getName(), (aliasSetModel==null)
                        ? "[No Alias set]"
                        : aliasSetModel.toString()}
                    , null );
        }
        catch( DfException ex)
        {
            processModel.setPerformerAliasSet(null);
        }

        // CALENDAR for Process
        if( isServerCalendarCapable() && isProcessEx(persistentObject) )
        {
            try
            {
                IDfId cId = ((IDfProcessEx)persistentObject).getCalendar();
                if (cId!=null && !cId.isNull())
                {
                    processModel.setCalendarId(cId.toString());
                    // The name lookup for this log line can fail after the calendar id is already
                    // set. That failure is still chained, but the id stays.
                    PBLogger.error(WorkflowTemplateMgrImpl.class
                            , "loadProcess: {0} Loading Calendar: {1} ({2})"
                            , new String[]{processModel.getName()
                                , ((IDfSysObject)session.getObject(cId)).getObjectName()
                                , cId.toString()}
                            , null );
                }
                else
                {
                    processModel.setCalendarId(null);
                }
            }
            catch( DfException ex)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in loadProcess while loading calendar", null, ex );
                editorExceptions = EditorException.appendException(editorExceptions
                        , new EditorException(ex.getMessage()), 5);
            }
        }
        else
        {
            processModel.setCalendarId(null);
        }

        // process variables.
        try
        {
            // All four loads share one try, so a failure in the variables skips the correlation
            // sets, parameters and namespace URI.
            if ( isProcessEx(persistentObject) )
            {
                loadProcessVariables(processModel, (IDfProcessEx)persistentObject);
                loadCorrelationSets(processModel, (IDfProcessEx)persistentObject);

                // Parameters and the target namespace need a D65 server. The namespace
                // additionally needs the advanced D65 check inside loadTargetNameSpaceURI.
                if (isServerD65())
                {
                    loadProcessParameters(processModel, (IDfProcessEx)persistentObject);
                    loadTargetNameSpaceURI(processModel, (IDfProcessEx)persistentObject );
                }
            }
        }
        catch( DfException ex)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in loadProcess", null, ex);
            editorExceptions = EditorException.appendException(editorExceptions
                , new EditorException(ex.getMessage()), 5);
        }

        // count number of activities
        int nActivities = 0;
        try
        {
            nActivities = persistentObject.getValueCount("r_act_name");
        }
        catch( DfException ex)
        {
            editorExceptions = EditorException.appendException(editorExceptions
                    , new EditorException(ex.getMessage()), 5);
        }

        // SubProcess
        int nActivityGroups=0;
        try
        {
            nActivityGroups = persistentObject.getValueCount("act_group_name");
        }
        catch( DfException ex)
        {
            editorExceptions = EditorException.appendException(editorExceptions
                    , new EditorException(ex.getMessage()), 5);
        }

        // If no activities or sub-processes, then finish.
        if( nActivities == 0 && nActivityGroups == 0)
        {
            processModel.setDirty(false);
            return processModel;
        }

        try
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "Loading {0} activities and {1} Sub-Processes from process {2}"
                    , new Object[]{nActivities, nActivityGroups, persistentObject.getObjectName()}, null );
        }
        catch(DfException ex)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in persistentObject.getObjectName()", null , ex);
        }
        // loop through all of the activities.
        // and load activity into Process model.
        //--------------------------------------
        // initialize the structures that relate to groups
        resetGroupRelatedInnerStructs();

        for(int i = 0; i < nActivities; i++)
        {
            try
            {
                // A failing activity is logged and chained, and the loop goes on with the next
                // index.
                loadActivity ( session, processModel, persistentObject, i);
            }
            catch( EditorException ex)
            {
                try
                {
                    PBLogger.error(WorkflowTemplateMgrImpl.class
                            , "failed when trying to load activity: {0} "
                            , new String[]{persistentObject.getObjectName()}, ex);
                }
                catch( DfException ex2)
                {
                    ex2.printStackTrace();
                }
                EditorException exception = new EditorException( ex.getMessage());
                editorExceptions = EditorException.appendException(editorExceptions, ex
                    , 5);
            }
        }

        try
        {
            // Groups are loaded only after every activity has been attempted.
            handleGroupLoad(session, persistentObject, processModel);
        }
        catch (DfException ex)
        {
            editorExceptions = EditorException.appendException(editorExceptions
                    , new EditorException(ex.getMessage()), 5);
        }

        if (isProcessEx(persistentObject) )
        {
            try
            {
                uploadProcessForms(session, processModel,(IDfProcessEx) persistentObject);
            }
            catch( DfException ex)
            {
                editorExceptions = EditorException.appendException(editorExceptions
                        , new EditorException(ex.getMessage()), 5);
            }
        }

        // number of links
        int numberOfLinks = 0;
        try
        {
            numberOfLinks = persistentObject.getValueCount("r_link_name" );
        }
        catch( DfException ex)
        {
            editorExceptions = EditorException.appendException(editorExceptions
                    , new EditorException(ex.getMessage()), 5);
        }

        // load Links.
        if (numberOfLinks == 0)
        {
            processModel.setDirty(false);

            if( editorExceptions != null)
            {
                throw editorExceptions;
            }
        }

        for(int k = 0; k < numberOfLinks; k++)
        {
            try
            {
                loadLink(session, processModel, persistentObject, k );
            }
            catch( EditorException ex)
            {
                EditorException editorException = new EditorException( ex.getMessage());
                editorExceptions = EditorException.appendException(editorExceptions
                        , ex, 5);
            }
        }

        // map in the archived/obsolete ActChooseFor info.
        // clean up first
        processModel.cleanActChooseForHash();

        try
        {
            // act_choose_name, act_choose_for and act_choose_by are read as parallel repeating
            // attributes at the same index, with the count taken from act_choose_for. A failure
            // stops the loop silently, and entries already added stay.
            int numChooseFor = persistentObject.getValueCount("act_choose_for");
            for( int i=0; i<numChooseFor; i++)
            {
                ActChooseForEntry actChooseFor = new ActChooseForEntry();
                actChooseFor.m_actChooseName = persistentObject.getRepeatingString("act_choose_name",i);
                actChooseFor.m_actChooseFor  = persistentObject.getRepeatingString("act_choose_for",i);
                actChooseFor.m_actChooseBy   = persistentObject.getRepeatingString("act_choose_by",i);

                processModel.putActChooseForHash( actChooseFor );
            }
        }
        catch (DfException dfe)
        {
        }

        //-------start of Previous perfomers.
        if (isServerPDMCapable())
        {
            processModel.cleanPrevActPerfHashes();

            try
            {
                // act_performer_from, act_performer_to and act_performer_rule are parallel
                // repeating attributes. Each rule is keyed by its "to" activity, and the count
                // comes from act_performer_to.
                int numOfRule = persistentObject.getValueCount("act_performer_to");
                for( int i=0; i<numOfRule; i++)
                {
                    String actPerfFrom = persistentObject.getRepeatingString("act_performer_from", i);
                    String actPerfTo = persistentObject.getRepeatingString("act_performer_to", i);
                    int actPerfRule = persistentObject.getRepeatingInt("act_performer_rule", i);

                    processModel.addPrevActPerfActNameFor( actPerfTo, actPerfFrom);
                    processModel.addPrevActPerfOptionFor( actPerfTo, actPerfRule );
                }
            }
            catch (DfException dfe)
            {
                dfe.printStackTrace();
            }
        }
        //---------end of Previous Performers.

        try
        {
            loadPackageControlSetting(session, processModel, persistentObject );
        }
        catch (DfException ex)
        {
            editorExceptions = EditorException.appendException(editorExceptions
                    , new EditorException(ex.getMessage()), 5);
        }

        // for 5.3 or above, load the Package Schema URI
        processModel.cleanSchemaUriIdHash();
        try
        {
            if( SessionConfigMgr.isServer5_3())
            {
                // Load Package Schema URI information (5.3 or greater)
                loadSchemaUriAndIds(session, processModel, persistentObject);
            }
        }
        catch (DfException ex)
        {
            editorExceptions = EditorException.appendException(editorExceptions
                    , new EditorException(ex.getMessage()), 5);
        }

        // load the process data ACL and the process ACL
        try
        {
            // The process data ACL exists only for IDfProcessEx. The process ACL itself is read
            // for any sysobject.
            if ( isProcessEx(persistentObject) )
            {
                loadProcessDataACL( processModel, (IDfProcessEx)persistentObject);
            }

            ACLModel modelACL = createACLModelFromServerACL( persistentObject.getACL() );
            PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "loadProcessACL Process: {0} ACL: {1}"
                    , new String[]{processModel.getName()
                        , modelACL.toStringDetail()}
                    , null );
            processModel.setProcessACL( modelACL );
            PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "loadProcess: Loaded Process: {0}({1}) with {2} activities, Owner: {3} Version: {4} ({5})"
                    , new String[]{processModel.getName()
                        , persistentObject.getObjectId().toString()
                        , String.valueOf(processModel.getAllProcessActivities().size())
                        , processModel.getOwnerName()
                        , persistentObject.getVersionPolicy().getSameLabel()
                        , persistentObject.getVersionLabel(persistentObject.getVersionLabelCount()-1) }
                    , null );
        }
        catch( DfException ex)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadProcess: Process; {0} loadProcessACL",
                new String[]{processModel.getName()} , ex);
            EditorException editorException = new EditorException(ex.getMessage());
            EditorException.appendException(editorExceptions, editorException, 5);
        }

        // Set after every field has been filled, so the model is returned as unmodified.
        processModel.setDirty(false);

        // Load the audit info if this workflow process is configured to be audited;
        loadAuditSetting(session, processModel, auditingChronicleId);

        return processModel;
    }



    /**
     * Groups are loaded only on D65 servers, one loadGroup call per act_group_name value. On older
     * servers, groups counted by the caller are not loaded.
     */
    private static void handleGroupLoad(IDfSession session, IDfSysObject persistentObject
                                        , DfWorkflowProcessModel processModel)
                    throws EditorException, DfException
    {
        if (isServerD65())
        {
            // count the number of groups (sub-processes)
            int nActivitiesInGroup=0;
            int attrCount = 0;
            attrCount = persistentObject.getValueCount("act_group_name");
            if (attrCount!=0)
            {
                // for each sub-process
                for(int k = 0; k < attrCount; k++)
                {
                    loadGroup(session, processModel, persistentObject, k);
                }
            }
        }
    }

    /**
     * Empties act_group_name and act_group_id on the object, on D65 servers only. Nothing is saved
     * here.
     */
    private static void resetProcessGroups(IDfSysObject persistentObject)
                throws EditorException, DfException
    {
        if (isServerD65())
        {
            // count the number of groups (sub-processes)
            int nActivitiesInGroup=0;
            int attrCount =0;
            attrCount = persistentObject.getValueCount("act_group_name");
            if (attrCount!=0)
            {
                persistentObject.removeAll("act_group_name");
                persistentObject.removeAll("act_group_id");
            }
        }
    }

    /**
     * Returns without touching the model unless the server passes the advanced D65 check. With a
     * null model the URI is fetched but not stored.
     */
    private static void loadTargetNameSpaceURI(DfWorkflowProcessModel processModel, IDfProcessEx persistentObject )
                throws DfException 
    {
      	if (!isServerAdvD65())
          return;
        String uriStr = persistentObject.getTargetNamespaceURI();
        if (processModel != null)
        {
            processModel.setTargetNameSpaceURI(uriStr);
            PBLogger.debug(WorkflowTemplateMgrImpl.class
                , "loadTargetNameSpaceURI: Process:{0} ({1}) TargetNameSpaceURI: {2}"
                , new String []{processModel.getName(), processModel.getProcessDefinitionID(), uriStr}
                , null );
        }
    }

    private static void resetGroupRelatedInnerStructs()
    {
        //reset the structures that are used to track activities inside groups
        if (m_groupIdToContainedActivityNames!=null)
        {
            m_groupIdToContainedActivityNames.clear();
        }

        //reset the mapping structures between name and Id for groups.
        if (m_groupNameId!=null)
        {
            m_groupNameId.clear();
        }
    }


    /**
     * Clear all the existing processForms in the processModel; then re-load the latest processForms
     * for the specified activity from the given process.
     * If activityName is null or empty, then assume we're looking for the Process Parameter form.
     * Return the associated FormIdNamePair object.
     * If no Form has been found, return null.
     */
    public static FormIdNamePair uploadProcessForms(IDfSession session, DfWorkflowProcessModel processModel,
        String processTmplID, String activityName)
            throws DfException
    {
        if ((session==null) || (processTmplID == null) || (processModel == null))
             return null;

        FormIdNamePair retVal = null;

        // The forms are reloaded into the model from a fresh fetch of the template before the
        // requested form is looked up.
        IDfProcessEx process = (IDfProcessEx) session.getObject(DfcUtil.getId(processTmplID));
        uploadProcessForms(session, processModel, process);

        // A null or blank activityName selects the process parameter form, kind 3. Otherwise a
        // router task, exec subtype 3, gives kind 2 and any other activity gives kind 1.
        if( activityName == null || activityName.trim().length() <= 0)
        {
            IDfId formID = process.getParameterFormId();

            if( formID.isNull())
                return null;
            String stringFormId = formID.getId();
            IDfSysObject formObj = (IDfSysObject) session.getObject(formID);
            String formName = formObj.getObjectName();
            String strVersion = getVersionString( formObj);
            retVal=new FormIdNamePair(stringFormId, formName, 3, strVersion);
        }
        else
        {
            IDfActivityEx activity = (IDfActivityEx) session.getObject(process.getActivityIdByName(activityName));
            if( activity == null)
                return null;

            IDfId templateId = activity.getFormtemplateId();
            if (templateId==null || templateId.isNull())
            {
                return null;
            }
            String stringFormId = templateId.getId();
            IDfSysObject formObj = (IDfSysObject) session.getObject(activity.getFormtemplateId());
            String formName = formObj.getObjectName();
            String strVersion = getVersionString( formObj);

            boolean isRouterTask = false;
            if( activity.getExecSubtype() == DfActivityModel.EXEC_SUBTYPE_MANUAL_INITIATE)
                isRouterTask = true;
            retVal=new FormIdNamePair(stringFormId, formName
                    , isRouterTask ? FormsUtilImpl.INITIATE_FORM : FormsUtilImpl.TASKMGR_FORM
                    , strVersion);
        }
        return retVal;
    }


    /**
     * Load all the process forms associated with the process template into the process model.
     */
    private static void uploadProcessForms(
        IDfSession session,
        DfWorkflowProcessModel processModel,
        IDfProcessEx process)
            throws DfException
    {
        if( (session == null) || (process == null) || (processModel == null) )
            return;

        // clear up all existing processForms in the processModel, then re-load the latest
        processModel.resetFormsStructs();

        // The process parameter form exists only on D65 or later. Without one, the model's
        // parameter form is reset.
        if (isServerD65()) //D65 or later
        {
            //Process Parameter Form
            IDfId formID = process.getParameterFormId();
            if( formID!=null && !formID.isNull())
            {
                IDfSysObject formObj = (IDfSysObject) session.getObject(formID);
                String formName = formObj.getObjectName();
                String strVersion = getVersionString( formObj);
                processModel.addProcessParameterForm(formID.toString(), formName, strVersion);

                PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "uploadProcessForms: Process: {0} ({1}), Process Parameter Form: {2} ({3}) version: {4}"
                    , new String[]{process.getObjectName(), process.getObjectId().toString(), formName
                        , formID.toString(), strVersion}
                    , null );
            }
            else
            {
                processModel.resetProcessParameterForm();
                PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "uploadProcessForms: Process: {0} ({1}), No Process Parameter Form found."
                    , new String[]{process.getObjectName(), process.getObjectId().toString()}
                    , null );
            }
        }

        IDfList processFormObjs = process.getFormIds();
        if (processFormObjs==null || processFormObjs.getCount()==0)
            return;

        // get the List of process-level forms, and for each one of them
        // add it to the Process Model
        for ( int idx=0; idx<processFormObjs.getCount();idx++)
        {
            Object oneObject = processFormObjs.get(idx);
            // Entries that are not IDfId are skipped without error.
            if (!(oneObject instanceof IDfId))
            {
                continue;
            }
            IDfId formID = (IDfId)oneObject;
            IDfSysObject formObj = (IDfSysObject)session.getObject(formID);
            String formName = formObj.getObjectName();
            String formType = formObj.getString("template_type");
            String strVersion = getVersionString( formObj);
            // Only the initiate_process_profile and task_manager_profile template types are kept.
            // Forms of any other type are ignored.
            if (formType.equals("initiate_process_profile"))//start/init process
            {
                processModel.addInitForm(formID.toString(), formName, strVersion);
                PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "uploadProcessForms: Process: {0} ({1}), initiate_process_profile: {2} ({3}) version: {4}"
                    , new String[]{process.getObjectName(), process.getObjectId().toString(), formName
                        , formID.toString(), strVersion}
                    , null );
            }
            else if (formType.equals("task_manager_profile"))//task manager profile
            {
                processModel.addTaskMgrForm(formID.toString(), formName, strVersion);
                PBLogger.debug(WorkflowTemplateMgrImpl.class
                    , "uploadProcessForms: Process: {0} ({1}), task_manager_profile: {2} ({3}) version: {4}"
                    , new String[]{process.getObjectName(), process.getObjectId().toString(), formName
                        , formID.toString(), strVersion}
                    , null );
            }
        }
    }

    // get a versionString in the format: "CURRENT,1.0.0.1" given a SysObject
    private static String getVersionString( IDfSysObject object)
            throws DfException
    {
        String vLabel="";
        StringBuffer sb= new StringBuffer();
        int vCount= object.getVersionLabelCount();
        // Labels are joined in label order with no trailing comma. An object with no labels gives
        // "".
        for (int i=0; i<vCount; i++)
        {
            vLabel = object.getVersionLabel(i);
            sb.append(vLabel);
            if (i!=vCount-1)
                sb.append(',');
        }
        return sb.toString();
    }


    /**
     * Load Package Schema URI from the server;
     */
    private static void loadSchemaUriAndIds(IDfSession session, DfWorkflowProcessModel processModel
        , IDfSysObject persistentObject)
            throws DfException
    {


        // Get the list of all distinct packages used by the process's activities
        Vector allActivities = processModel.getAllProcessActivities();
        if (allActivities == null || allActivities.isEmpty() )
            return;
        // Package names are taken from the first activity only, and that set is used for the whole
        // process.
        Object actModel = allActivities.elementAt(0); //get any one activity
        Vector vPackages = new Vector();
        if (actModel instanceof DfActivityModel)
        {
            DfActivityModel actModel2 = (DfActivityModel)actModel;
            Set keys = actModel2.getAllPackages().keySet();

            for (Iterator it=keys.iterator(); it.hasNext();)
            {
                String nextPkgName = (String)it.next();
                vPackages.addElement(nextPkgName);
            }
        }

        if (vPackages==null || vPackages.isEmpty())
        {
            return;
        }

        // For each package, get the schema URI from the server
         IDfProcess process = (IDfProcess)persistentObject;
        for(int index=0; index<vPackages.size(); index++)
        {
            String pkgName = (String)(vPackages.elementAt(index));
            IDfId schemaAttrId = process.getPackageSchemaId(pkgName);
            IDfSysObject schemaAttrObj = null;
            String origPkgSchemaUri=null;

            // A schema id takes precedence, and the schema object's name is used as its URI.
            // Without an id the URI is read by package name. A package with neither is skipped.
            if (schemaAttrId!=null && !schemaAttrId.isNull())
            {
               schemaAttrObj = (IDfSysObject)session.getObject(schemaAttrId);
                origPkgSchemaUri = schemaAttrObj.getObjectName();
            }
        else
            {
                origPkgSchemaUri = process.getPackageSchemaUri(pkgName);
            schemaAttrId = null;
            }

            if (origPkgSchemaUri==null && schemaAttrId==null)
            {
                continue;
            }
            String idString = null;
            if (schemaAttrId!=null)
            {
                idString = schemaAttrId.toString();
            }

            // The same values go into both the original and the working maps, so the working copy
            // starts out equal to what was loaded.
            processModel.appendOrigPkgSchemaId(pkgName, origPkgSchemaUri, idString);
            processModel.appendWorkingPkgSchemaId(pkgName, origPkgSchemaUri, idString);
        }
    }


    /** remove all original schema URI, Schema IDs and their associations from the given process
     * This must be called after the working copy is selected by the user.
     * The working schema URIs and IDs will be set in the process.
     */
    public static void removeAllOriginalSchemaUriIds(DfWorkflowProcessModel processModel, IDfProcess process)
        throws DfException
    {
        // A null model or an empty original map leaves the process untouched. Only associations
        // are removed; the model's maps are not changed.
        if (processModel==null || processModel.getOrigPkgSchemaUriId()==null
            || processModel.getOrigPkgSchemaUriId().isEmpty())
        {
            return;
        }
        Hashtable ht = processModel.getOrigPkgSchemaUriId();
        for (Enumeration ef = ht.keys(); ef.hasMoreElements();)
        {
            String pkgName = (String)ef.nextElement();
            process.removePackageSchemaAssociation(pkgName);
        }
    }


    /** Apply the working schema URIs or schema IDs to the process by associating the schema URI or schema ID
     * it refers to with the corresponding activity package name.
     */
    public static void applyAllSchemaUriIdsToProcess(IDfSession session, DfWorkflowProcessModel processModel, IDfProcess process)
        throws DfException
    {
        if (processModel==null|| processModel.getWorkingPkgSchemaUriId()==null
            || processModel.getWorkingPkgSchemaUriId().isEmpty() || session==null)
        {
            return;
        }

        // Original associations are removed first, so a package that is absent from the working
        // map is left with no schema association.
        removeAllOriginalSchemaUriIds(processModel, process);

        Hashtable workingHash = processModel.getWorkingPkgSchemaUriId();
        for (Enumeration ef=workingHash.keys(); ef.hasMoreElements();)
        {
            String pkgName = (String)ef.nextElement();
            String uriToset = processModel.getSchemaNameByPackageName(workingHash, pkgName);
            String idToSet = processModel.getSchemaIdByPackageName(workingHash, pkgName);
            // An entry with neither a URI nor an id is skipped, and its package stays unassociated
            // after the removal above.
            if (uriToset==null && idToSet==null)
            {
                continue;
            }
            IDfId idObjId = null;
            if (idToSet!=null)
            {
                 idObjId = DfcUtil.getId(idToSet);
             }

            // An id that parses to a non-null IDfId wins over the URI. Otherwise the URI is set,
            // which may be null when the id string was unusable.
            if (idObjId!=null && !idObjId.isNull())//by id if avaiable
            {
                process.setPackageSchemaId(pkgName, idObjId);
            }
            else //by name
            {
                process.setPackageSchemaUri(pkgName, uriToset);
            }

        }
    }




    /**
     * This is used to put the server message on its own line in transition error text.
     */

    /**
     * Save process definition in the repository.
     * @param session The session to use.
     * @param dfWorkflowProcessModel The DfWorkflowProcessModel object to save.
     * @param nFrom menu option of save ExportProcess or SaveProcess
     * @return boolean true if successful.
     */
    public static synchronized boolean  saveProcess(IDfSession session,
                                                    DfWorkflowProcessModel dfWorkflowProcessModel,
                                                    boolean isCheckOut,
                                                    int nFrom,
                                                    boolean bCreateNewFolder,
                                                    String strFolderPath,
                                                    boolean bInPackage,
                                                    boolean bNoVersion,
                                                    String versionLabel,
                                                    boolean isNewVersion) throws EditorException {
        PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saving Process: {0} STARTED ....", new String [] { dfWorkflowProcessModel.getName () }, null);

        try {
           // The public entry point always asks for the process to be signed, by passing resetSign
           // as true.
           return (WorkflowTemplateMgrImpl.saveProcessHelper (session, dfWorkflowProcessModel, isCheckOut, nFrom, bCreateNewFolder,
                                                               strFolderPath, bInPackage, bNoVersion, versionLabel, isNewVersion, true));
        } catch (EditorException exception) {
            throw exception;
        }
    }

    private static synchronized boolean  saveProcessHelper(IDfSession session,
                                                             DfWorkflowProcessModel dfWorkflowProcessModel,
                                                             boolean isCheckOut,
                                                             int nFrom,
                                                             boolean bCreateNewFolder,
                                                             String strFolderPath,
                                                             boolean bInPackage,
                                                             boolean bNoVersion,
                                                             String versionLabel,
                                                             boolean isNewVersion, boolean resetSign) throws EditorException {
        IDfPersistentObject dfSysObject         = null;
        IDfProcess          dfProcess           = null;
        IDfProcessEx        persistentObj       = null;
        DfActivityModel     dfActivityModel     = null;
        String              strProcessName      = dfWorkflowProcessModel.getName ();
        Vector              vAllActivities      = null;
        Vector              vAllGroups          = null;
        Vector              vAllActivityGroups  = null;
        DfLinkModel         dfLinkModel         = null;
        Enumeration         enumerate           = null;
        String              strChronicleId      = null;
        Vector              dfActivityIds       = new Vector ();
        Vector              removedGroupIds     = new Vector ();
        int                 iResult             = 0;
        boolean             inTransaction       = false;
        String              strFolderId         = null;
        long                currentMilliSec     = 0;

        currentMilliSec = System.currentTimeMillis ();

        try {
            // This static map is shared by every save, so it is replaced with an empty one at the
            // start of each call. Both entry points are static synchronized, which keeps two saves
            // from sharing it at once.
            m_groupNameId = new Hashtable<> ();

                                                        // if not in transaction, start it first
            inTransaction = session.isTransactionActive ();
            // A transaction is begun only if the caller has none. Commit and abort below are
            // likewise done only when this method began it. Otherwise the caller's transaction
            // decides the outcome.
            if (!inTransaction) {
                session.beginTrans ();
            }

            // Export to docbase: create a new process object in a new or in the designated folder
            if (nFrom == 1) {
                  if (bCreateNewFolder) {
                      // Create a new folder in docbase for this process, use strFolderPath as parent folder path
                     strFolderId = createNewFolder (session, strProcessName, strFolderPath);
                   }
                   else {
                      // Save to the designated folder i.e just get id of the folder without creating it
                      strFolderId = getFolderId (session, strFolderPath);
                   }
                   // The new process is saved at once so it has an object id. It is linked to a
                   // folder only when a folder id was found.
                   persistentObj = (IDfProcessEx) session.newObject ("dm_process");
                   persistentObj.setObjectName (strProcessName);
                   if (strFolderId != null) {
                       persistentObj.link (strFolderId);
                   }
                   persistentObj.save ();  // A new process object has been created and it has object id now
                   dfWorkflowProcessModel.setBaseSysObjectId ( persistentObj.getObjectId().toString() );

                   // A newly created process has no activities of its own yet. Setting bInPackage
                   // forces every activity through saveAsNewActivity.
                   bInPackage = true;    // all activities are saved as new ones
                   iResult = 0;
            }

            dfSysObject = session.getObject (DfcUtil.getId (dfWorkflowProcessModel.getObjectId() ));

            if (dfSysObject instanceof IDfProcessEx)
               dfProcess = (IDfProcessEx) dfSysObject;
            else dfProcess = (IDfProcess) dfSysObject;

            // The chronicle id is captured before any checkin. It is shared by all versions, so
            // saveAuditSetting can use it even after dfProcess changes to a new version.
            strChronicleId = dfProcess.getChronicleId ().toString();

            if (nFrom == 2) {
                bInPackage = false;
                if (dfProcess.getDefinitionState () == 1 && dfProcess != null) {
                    dfProcess.invalidate ();
                }
            }
            else if (nFrom == 4 || nFrom == 3) {
                // iResult 1 keeps the plain-save path from being taken, so a checkin happens even
                // when isCheckOut is false.
                iResult = 1;              // a check in is required
            }

            String strOldObjectId = null;
            boolean isEditVersionFlag = dfWorkflowProcessModel.isBPMEditVersion ();

            // There are three paths. With no checkout and no checkin required, it is a plain save.
            // An edit-version copy is released and then either checked in (nFrom 4) or saved under
            // the same version. Every other case goes through checkin.
            if (!isCheckOut && iResult == 0) {
                save (dfProcess);
            }
            else if (isEditVersionFlag) {
                IDfProcess process = (IDfProcess) session.getObject (DfcUtil.getId (dfWorkflowProcessModel.getEditingId () ));

                // The editing copy's checkout is cancelled and its id cleared before the main
                // process is versioned or saved.
                process.cancelCheckout ();
                dfWorkflowProcessModel.setEditingId( null );

                if (nFrom == 4) {
                    // the old version is deleted after the new one is saved
                    strOldObjectId = dfWorkflowProcessModel.getObjectId ();
                    // The old object id is kept before checkin replaces dfProcess. That version is
                    // deleted only after the final save below succeeds.
                    dfProcess = checkin (session, dfProcess, dfWorkflowProcessModel, nFrom, false, versionLabel, isNewVersion);
                }
                else {
                    // The _BPM_EDIT_ label is removed so the saved version no longer carries it.
                    dfProcess.unmark("_BPM_EDIT_");

                    // save the process without change to its version
                    save (dfProcess, bNoVersion, versionLabel, isNewVersion);
                }
            }
            else {
                // Checkin can return a different object, the new version, so dfProcess is
                // reassigned.
                dfProcess = checkin (session, dfProcess, dfWorkflowProcessModel, nFrom, bNoVersion, versionLabel, isNewVersion);
            }

                                         // Collect the sub-processes which no longer exist in the model
            int groupCount = dfProcess.getValueCount ("act_group_name");
            if (groupCount > 0) {
                // The count comes from act_group_name but the ids come from act_group_id, which
                // assumes both lists have the same length. The ids are read before
                // resetProcessGroups runs.
                for (int i = 0; i < groupCount; i++) {
                    String groupObjectId = dfProcess.getRepeatingString ("act_group_id", i);
                    if (dfWorkflowProcessModel.getGroupModelById (groupObjectId) == null) {
                        removedGroupIds.addElement (groupObjectId);
                    }
                }
            }

                                         // Reset the locally stored list of activity groups
            resetProcessGroups (dfProcess);

                                         // Sign the process definition
            if (resetSign) {
                signProcess (dfWorkflowProcessModel, dfProcess);
            }

                                         // Save all object attributes
            savePersistentObject (session, dfWorkflowProcessModel, dfProcess);

                                         // Save the process performer alias set in case its present
            DfAliasSetModel performerAliasSet = dfWorkflowProcessModel.getPerformerAliasSet();

            if (performerAliasSet != null) {
                saveAliasSet (session, performerAliasSet);
                dfWorkflowProcessModel.setPerformerAliasSetId( performerAliasSet.getId() );
            }

                                         // Save the reference to the performer alias in process object
            String aliasSetId = dfWorkflowProcessModel.getPerformerAliasSetId();
            // A null alias set id clears the process's performer alias reference.
            dfProcess.setPerformerAliasId( aliasSetId == null ? null : DfcUtil.getId( aliasSetId ));

                                        // Delete all the process links
                                        // These could refer to old activity names !
            if (dfProcess.getValueCount ("r_link_name") > 0) {
                // Links name their source and destination activities, so they are removed before
                // the activities. Names are split on commas, as with activities.
                String strLinkName = dfProcess.getAllRepeatingStrings ("r_link_name", ",");
                if (strLinkName != null && strLinkName.length () > 0) {
                    StringTokenizer st = new StringTokenizer (strLinkName, ",", false);
                    while (st.hasMoreElements () == true) {
                         dfProcess.removeLink ((String) st.nextElement());
                    }
                }
            }

                                        // Delete all the process activities
            dfActivityIds = new Vector();
            if (dfProcess.getValueCount ("r_act_name") > 0) {
                String strActivityName = dfProcess.getAllRepeatingStrings ("r_act_name", ",");
                if (strActivityName != null && strActivityName.length () > 0) {
                    StringTokenizer st = new StringTokenizer (strActivityName, ",", false);
                    while (st.hasMoreElements () == true) {
                        String activityName = (String) st.nextElement();
                        // Every activity is removed from the process and re-added by the loop
                        // below. Only ids with no model left are queued for destruction. Names are
                        // split on commas, so a name containing a comma would be split wrongly.
                        IDfId activityIdToDelete = dfProcess.getActivityIdByName (activityName);

                        // We need to add this activity id to the list, only if its
                        // not present in the model, and therefore deleted by user
                        DfActivityModel actModel = dfWorkflowProcessModel.getActivityModelById (activityIdToDelete.toString());
                        if (actModel == null) {
                            dfActivityIds.addElement(activityIdToDelete);
                        }
                        dfProcess.removeActivity(activityName);
                    }
                }
            }

            if (isServerCalendarCapable() && isProcessEx(dfProcess) ) {
                String calendarId = dfWorkflowProcessModel.getCalendarId();
                // The calendar is set only for a well-formed object id. A null or malformed id
                // removes any calendar instead.
                if (calendarId != null && DfId.isObjectId(calendarId) ) {
                    ((IDfProcessEx)dfProcess).setCalendar(new DfId(calendarId));
                    PBLogger.error (WorkflowTemplateMgrImpl.class, "saveProcess: {0} Saving Calendar: {1} ({2})", new String []{dfProcess.getObjectName(), ((IDfSysObject)session.getObject(new DfId(calendarId))).getObjectName(), calendarId} , null);
                }
                else {
                    ((IDfProcessEx)dfProcess).removeCalendar ();
                }
            }

            if ( isProcessEx(dfProcess) ) {
              saveProcessVariables(session, dfWorkflowProcessModel, (IDfProcessEx) dfProcess, nFrom);
              if (isServerD65()) {
                 saveProcessParameters (dfWorkflowProcessModel, (IDfProcessEx) dfProcess, nFrom);
                 saveTargetNameSpaceURI(dfWorkflowProcessModel, (IDfProcessEx) dfProcess);
              }
              saveProcessDataInstancesACL (session, dfWorkflowProcessModel, (IDfProcessEx) dfProcess);
              saveCorrelationSets(session, dfWorkflowProcessModel, (IDfProcessEx) dfProcess);
              save (dfProcess);
           }

           String strFolderName = null;
           // This holds the id of the first folder the process is linked in. New activities are
           // created there.
           if (dfProcess.getFolderIdCount () > 0) {
              strFolderName = dfProcess.getFolderId (0).toString ();
           }

                              // Create/Save an array of activity models
           vAllActivities =  dfWorkflowProcessModel.getAllProcessActivities ();
           vAllGroups = dfWorkflowProcessModel.getAllProcessGroups();
           vAllActivityGroups = new Vector ();
           // Activities come before groups, so all plain activities are added to the process
           // first.
           vAllActivityGroups.addAll (vAllActivities);
           vAllActivityGroups.addAll (vAllGroups);

           //Save Activity Groups and rest of the activities
           for (enumerate = vAllActivityGroups.elements () ; enumerate.hasMoreElements () == true ;) {
                dfActivityModel = (DfActivityModel) enumerate.nextElement ();
                long actSave = System.currentTimeMillis ();
                PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saving {0} Type: {1} SubTypeExec: {2} : ",  new String [] { dfActivityModel.getActivityName (), dfActivityModel.getActivityType (), dfActivityModel.getExecSubTypeString () }, null);

                // An activity is saved in place only when it already has an id and bInPackage is
                // false. Otherwise a new activity object is created in the process folder. Either
                // way, addActivity below reads the model's object id, so that id must be set at
                // this point.
                if ( (dfActivityModel.getObjectId() != null) && (!bInPackage) )
                      saveActivity (session, dfActivityModel);
                else
                      saveAsNewActivity (session, dfActivityModel, strFolderName.toString());

                PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saved {0} took: {1}", new String [] { dfActivityModel.getActivityName (), String.valueOf( System.currentTimeMillis() - actSave) }, null);

                                // Add the act to the process object
                dfProcess.addActivity (dfActivityModel.getActivityName (), DfcUtil.getId (dfActivityModel.getObjectId()),
                                              dfActivityModel.getActivityType (), dfActivityModel.getPriority());

                // For transition type 2, the process is saved with the activity added before its
                // transition conditions are written. A failure here becomes a DfException, which
                // reaches the outer catch and aborts the transaction.
                if (dfActivityModel.getTransitionType () == 2) {
                    save (dfProcess);

                    IDfActivity dfActivity = (IDfActivity) session.getObject (DfcUtil.getId(dfActivityModel.getObjectId()));
                    try {
                        saveTransitionConditions (session, dfActivityModel, dfActivity);

                        dfActivity.save ();
                    }
                    catch (Exception ex) {
                        PBLogger.error (WorkflowTemplateMgrImpl.class, "saveProcessHelper: Failed in Saving Transition Condition, Process; {0} ({1}), Activity: {2}",
                          new String [] { dfProcess.getObjectName (), dfProcess.getObjectId().toString(), dfActivityModel.getActivityName() }, ex);
                        throw new DfException ("Saving transition failed for activity: " + dfActivityModel.getActivityName () + newline + "Server message: " + ex.getMessage (), (Throwable) ex);
                    }
                }

                // The activity is fetched again because the transition step may have saved it.
                IDfActivity dfActivity = (IDfActivity) session.getObject (DfcUtil.getId(dfActivityModel.getObjectId()));
                // Save performer conditions
                ArrayList performerConditions = dfActivityModel.getPerformer ().getPerformerConditions ();

                // As with transitions, the process is saved before performer conditions are
                // written to the activity.
                if ( performerConditions != null && !performerConditions.isEmpty () ) {
                    // save the process before saving the performer conditions
                    save (dfProcess);

                    savePerformerConditions(dfActivityModel, dfProcess, dfActivity );
                    dfActivity.save();
                }

                // Set dynamic performer rules
                saveDynamicPerformer (dfActivityModel, dfProcess, dfActivity);

                                // task_name is only saved when the activity supports transition_eval_cnt
                if ( dfActivity.hasAttr("transition_eval_cnt"))
                {
                  saveTaskName (dfProcess, dfActivity, dfActivityModel.getTaskName());
                }
                saveTaskInstruction(dfProcess, dfActivity, dfActivityModel.getInstructions() );

                saveActivityParentId(dfActivity, dfActivityModel);
            }

                                 // if no group has been set, nothing to do for sub-processes
            if (isServerD65() && m_groupNameId !=null && !m_groupNameId.isEmpty()) {

                 Vector groups = dfWorkflowProcessModel.getAllProcessGroups();
                 if (groups != null && !groups.isEmpty()) {
                     IDfId groupId = null;
                     Iterator<String> grpNames = m_groupNameId.keySet().iterator();
                     String grpName = null;

                     // This pass runs after every activity has been saved and saveActivityParentId
                     // has run. The group ids set here therefore win over the parent ids written
                     // in the loop. Entries whose id is blank are skipped.
                     while(grpNames.hasNext()) {
                        grpName = grpNames.next();

                        // a sub-process that has not been saved yet has no object id,
                        // its activities can't be linked to it
                        String grpId = m_groupNameId.get(grpName);
                        if (grpId == null || grpId.trim().length()==0)
                            continue;

                        groupId = DfcUtil.getId(grpId);
                        // Each name in m_groupNameId is expected to have a group model; the result
                        // is used without a null check.
                        List activities = dfWorkflowProcessModel.getGroupModelByName(grpName).getAllContainedActivities ();

                        // set the activity group id for all of the activities in this group
                        if (activities == null || activities.isEmpty())
                           continue;
                         for (Iterator actNames = activities.iterator(); actNames.hasNext();) {
                             String actName = (String) actNames.next();
                             DfActivityModel actMode = dfWorkflowProcessModel.getActivityModelByName(actName);
                             if (actMode == null) continue;
                             actMode.setParentId(m_groupNameId.get(grpName));
                             IDfPersistentObject p = session.getObject(dfProcess.getActivityIdByName (actName));
                             if (p != null && (p instanceof IDfActivityEx)) {
                                IDfActivityEx activity = (IDfActivityEx) p;
                                activity.setActivityGroupId( groupId );
                                activity.save ();
                             }
                         }
                    }
                }
            }

            for (enumerate = dfWorkflowProcessModel.getAllProcessLinks().elements (); enumerate.hasMoreElements () == true ;) {
                dfLinkModel = (DfLinkModel) enumerate.nextElement ();

                // Temporary links exist only in the model and are never written to the process.
                if (dfLinkModel.isTemporary ()) {
                    continue;
                }

                dfProcess.addLink (dfLinkModel.getIdentifier (), dfLinkModel.getSourceActivity ().getActivityName (),
                    dfLinkModel.getSourcePortName (), dfLinkModel.getDestinationActivity ().getActivityName (),
                    dfLinkModel.getDestPortName ());
            }

            // Save any manual reject links
            for (enumerate = dfWorkflowProcessModel.getAllProcessActivities().elements () ; enumerate.hasMoreElements () == true ;) {
                dfActivityModel = (DfActivityModel) enumerate.nextElement ();
                if (dfActivityModel.getAllowRejectPrevSequential ()) {
                    // A self-reject link starts and ends on the same activity, using its reject
                    // output and input ports. Each one gets a freshly generated identifier.
                    String selfRejectLinkName = DfLinkModel.generateUniqueIdentifier (dfWorkflowProcessModel);
                    dfProcess.addLink (selfRejectLinkName, dfActivityModel.getActivityName (), dfActivityModel.getSelfRejectOutputPortName (), dfActivityModel.getActivityName (), dfActivityModel.getSelfRejectInputPortName () );
                }
            }

                  // Cleanup the old data and reset workflow manager variables
            int                      nTemp = -1;
            ActChooseForEntry        entry = null;
            Vector                   vTemp = null;
            Enumeration              keysEnum = null;

           try {
                // The three act_choose_* repeating attributes are parallel lists that must stay
                // the same length. They are cleared together and rewritten at the same index
                // nTemp. nTemp starts at -1, so the first kept entry lands at index 0. A
                // DfException anywhere in this block is logged and swallowed, and the save goes
                // on.
                dfProcess.removeAll ("act_choose_name");
                dfProcess.removeAll ("act_choose_for");
                dfProcess.removeAll ("act_choose_by");

                Hashtable actChooseForHash = dfWorkflowProcessModel.getActChooseForHash ();
                vTemp = new Vector();
                for (keysEnum = actChooseForHash.keys (); keysEnum.hasMoreElements (); ) {
                   vTemp.add (keysEnum.nextElement ());
                }
                // sort the keys before saving them to the process
                vTemp = EditorUtil.sortStringUtil( vTemp, false );

                int iSize = vTemp.size();
                String strActChooseFor = null;

                // An entry is kept only when its chosen-for activity exists and its chooser is
                // dm_wf_start or an existing activity. For example, with 3 sorted keys where the
                // second names a removed activity, the kept entries are written at indexes 0 and 1
                // with no gap.
                for (int i = 0; i < iSize; i++) {
                   entry = (ActChooseForEntry) actChooseForHash.get (vTemp.elementAt(i));
                   strActChooseFor = entry.m_actChooseFor;
                   DfActivityModel act1 = dfWorkflowProcessModel.getProcessActivityByName (strActChooseFor);
                   if ( act1 != null) {
                      if ( entry.m_actChooseBy.equals("dm_wf_start") || (dfWorkflowProcessModel.getProcessActivityByName (entry.m_actChooseBy) != null) ) {
                           nTemp++;
                           dfProcess.setRepeatingString ("act_choose_name", nTemp, entry.m_actChooseName);
                           dfProcess.setRepeatingString ("act_choose_for", nTemp, strActChooseFor);
                           dfProcess.setRepeatingString ("act_choose_by", nTemp, entry.m_actChooseBy);
                        }
                   }
                }
            }
            catch (DfException dfex) {
                PBLogger.error (WorkflowTemplateMgrImpl.class, "Process: {0} saveProcessHelper", new String [] { dfProcess.getObjectName () }, dfex);
            }
                     // Save the previous-activity performer rules if the server supports them
            if ( isServerConditionalPerformerCapable() ) {
                dfProcess.removeAll ("act_performer_from");
                dfProcess.removeAll ("act_performer_to");
                dfProcess.removeAll ("act_performer_rule");

                nTemp = -1;
                String s1 = null;
                String s2 = null;
                int i1 = 0;

                // Like the choose attributes, these three lists are rewritten in parallel at index
                // nTemp. Each key s1 is the "to" activity and its mapped name s2 is the "from"
                // activity. Entries set to IMMEDIATE_PRECEDING_ACT, or with no mapped name, are
                // not stored. Here the keys are written in Hashtable order, not sorted.
                for(keysEnum = dfWorkflowProcessModel.getPrevActPerfActNameHash().keys (); keysEnum.hasMoreElements (); ) {
                   s1 = (String) keysEnum.nextElement ();
                   s2 = dfWorkflowProcessModel.getPrevActPerfActNameFor (s1);
                   i1 = dfWorkflowProcessModel.getPrevActPerfOptionFor (s1);

                   if(s1 != null && s2 != null && !s2.equals("IMMEDIATE_PRECEDING_ACT")) {
                       nTemp++;
                       dfProcess.setRepeatingString ("act_performer_from", nTemp, s2);
                       dfProcess.setRepeatingString ("act_performer_to", nTemp, s1);
                       dfProcess.setRepeatingInt ("act_performer_rule", nTemp, i1);
                   }
                }
            }

            savePackageControlSetting (session, dfWorkflowProcessModel, dfProcess);

            applyAllSchemaUriIdsToProcess( session, dfWorkflowProcessModel, dfProcess);

                          // Save Access Control
            saveProcessACL (session, dfWorkflowProcessModel, dfProcess);

                      // Save all the changes done to process as well as to the activities in one shot
            save (dfProcess);

            // if export new version, then delete the old version
            if (nFrom == 4 && strOldObjectId != null)
                deleteProcessTemplate (session, strOldObjectId);

           // The process is reloaded after the final save so that the lock owner, the immutable
           // flag and the version labels reflect what the server stored.
           dfProcess.fetch(null);

           dfWorkflowProcessModel.setLockOwner( dfProcess.getLockOwner() );
           dfWorkflowProcessModel.setIsImmutable(dfProcess.isImmutable());

           // capture the version labels so they are displayed in the UI
           dfWorkflowProcessModel.clearVersionLabel();
           int number = dfProcess.getVersionLabelCount();
           for ( int index = 0; index < number; index++ ) {
                String tempLabel = dfProcess.getVersionLabel( index );
                dfWorkflowProcessModel.addVersionLabel( tempLabel );
           }

           saveAuditSetting (session, dfWorkflowProcessModel, strChronicleId);

           saveProcessParameterForm(dfProcess, dfWorkflowProcessModel);

           // destroy deleted activity
           if (!dfActivityIds.isEmpty()) {

                // Removed activities are destroyed only after the final process save, when the
                // process no longer lists them. This is still inside the transaction.
                for (int i=0; i < dfActivityIds.size(); i++) {
                    IDfId id = (IDfId) dfActivityIds.elementAt(i);
                    IDfPersistentObject po = session.getObject(id);
                    PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saving Process: {0} destroying activity ({1}, {2}) which no longer exists in the UI model.", new String[]{dfWorkflowProcessModel.getName(), po.getString("object_name"), id.toString()}, null);
                    po.destroy();
                }
           }

           // destroy deleted sub-process
           if (!removedGroupIds.isEmpty()) {

                for (int i=0; i < removedGroupIds.size(); i++) {
                    String subProcId = (String) removedGroupIds.elementAt(i);
                    IDfId id = DfcUtil.getId(subProcId);
                    IDfPersistentObject po = session.getObject(id);
                    PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saving Process: {0} destroying Sub-Process ({1}, {2}) which no longer exists in the UI model.", new String[]{dfWorkflowProcessModel.getName(), po.getString("object_name"), subProcId.toString()}, null);
                    po.destroy();
                }
           }

           if ( !inTransaction ) {
              session.commitTrans();
           }

            // The loaded lists are replaced only after a successful save. On failure they keep
            // their previous values and dirty stays set.
            dfWorkflowProcessModel.setLoadedVariables (dfWorkflowProcessModel.getProcessVariables());
            // Update the loaded list of parameters as well
            dfWorkflowProcessModel.setLoadedParameters (dfWorkflowProcessModel.getProcessParameters());

           dfWorkflowProcessModel.setDirty (false);

           currentMilliSec = System.currentTimeMillis() - currentMilliSec;
           // The last version label is read at index count - 1, which assumes the process has at
           // least one label.
           PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saving Process: {0} with {1} activities took: {2} msec, Owner: {3} Version: {4} ({5})",
              new String [] { dfWorkflowProcessModel.getName (), String.valueOf(dfWorkflowProcessModel.getAllProcessActivities().size()),  String.valueOf(currentMilliSec), dfProcess.getOwnerName(), dfProcess.getVersionPolicy().getSameLabel(), dfProcess.getVersionLabel( dfProcess.getVersionLabelCount() - 1)}, null);
            }
            catch (Throwable t) {
                t.printStackTrace();
                currentMilliSec = System.currentTimeMillis() - currentMilliSec;

                // recover from save process failure
                try {
                   // Errors from abortTrans are ignored so that the original failure is the one
                   // reported. Every Throwable, runtime errors included, leaves this method as an
                   // EditorException carrying only its message.
                   if ( !inTransaction && session.isTransactionActive() ) {
                       session.abortTrans();
                   }
                } catch (DfException de) {}
                PBLogger.error (WorkflowTemplateMgrImpl.class, "Aborted Saving Process {0} with {1} activities took: {2} msec", new String [] { dfWorkflowProcessModel.getName (), String.valueOf(dfWorkflowProcessModel.getAllProcessActivities().size()),  String.valueOf(currentMilliSec)}, t);
                throw new EditorException (t.getMessage ());
            } finally {
               try {
                   // This runs after both success and failure. After a commit, or after the catch
                   // has already aborted, no transaction is active and nothing happens here.
                   if ( !inTransaction && session.isTransactionActive() ) {
                       session.abortTrans();
                   }
               } catch (DfException de) {}
            }
            PBLogger.debug (WorkflowTemplateMgrImpl.class, "Saving Process: {0} ENDED successfully.", new String [] { dfWorkflowProcessModel.getName () }, null);
            return (true);
    }

    private static void saveTargetNameSpaceURI(DfWorkflowProcessModel model, IDfProcessEx dfProcess) throws DfException {
       // The caller already requires D65; this attribute needs the Adv D65 check as well.
       if (!isServerAdvD65()) return;
       final String targetNameSpace = model.getTargetNameSpaceURI();
       dfProcess.setTargetNamespaceURI(targetNameSpace);
       PBLogger.debug (WorkflowTemplateMgrImpl.class, "saveTargetNameSpaceURI: Process:{0} ({1}) TargetNameSpaceURI: {2}",
                                          new String [] { model.getName(), model.getProcessDefinitionID(), targetNameSpace }, null);
    }

    /**
     * Save parent id for subProcess in d65
     */
    private static void saveActivityParentId(IDfActivity activity, DfActivityModel model) throws DfException {
        // This is called for every saved activity. For grouped activities, the group pass in
        // saveProcessHelper sets the group id again afterwards.
        if (!isServerD65()) return;
        if(activity != null && (activity instanceof IDfActivityEx)) {
           IDfActivityEx activityEx = (IDfActivityEx)activity;
           IDfId parentID = DfcUtil.getId(model.getParentId());
           activityEx.setActivityGroupId(parentID);

           PBLogger.debug (WorkflowTemplateMgrImpl.class, "saveActivityParentID in Process: {0} for Activity: {1} activity Group ID: {2}",
                                          new String [] { (model.getProcess() == null)? "Not set" : model.getProcess().getName(), model.getActivityName(), parentID.toString() }, null);

           activityEx.save();
        }
    }

    private static void saveProcessParameterForm(IDfProcess process, DfWorkflowProcessModel model) throws DfException {
            // The form is written only for IDfProcessEx on a D65 server. A null pair, a null id or
            // NO_FORM_LABEL leaves the stored form unchanged.
            if (!(process instanceof IDfProcessEx) || !isServerD65()) return;
            FormIdNamePair pair = model.getProcessParameterForm();
            if (pair == null) return;

            String formId = pair.getFormId();
            if (formId == null) return;
            if (formId != null && formId.equals(DfActivityModel.NO_FORM_LABEL)) return;
               // remove form: clear the form id
            if (formId != null && formId.equals(DfActivityModel.REMOVE_FORM_LABEL)) {
                // REMOVE_FORM_LABEL becomes empty, so it takes the same else branch as a blank id
                // and overwrites the stored form id.
                formId = "";
            }

            if (formId != null && formId.trim().length() > 0) {
                ((IDfProcessEx)process).setParameterFormId(DfcUtil.getId(formId));
                PBLogger.debug (WorkflowTemplateMgrImpl.class, "saveProcessParameterForm: Process: {0} Form ID: {1} Form Name: {2}", new String [] { model.getName(), formId, pair.toString() }, null);
            }
            else {
                ((IDfProcessEx)process).setParameterFormId(DfcUtil.getId("0000000000000000"));
                PBLogger.debug (WorkflowTemplateMgrImpl.class, "saveProcessParameterForm: Process: {0} Form ID: 0000000000000000", new String [] { model.getName() }, null);
            }
     }

    private static IDfProcess save (IDfProcess process, boolean keepCheckedOut, String markString, boolean markAsCurrent) throws DfException {
            // CURRENT and markString are applied as labels before the save, so they are stored
            // with it.
            if (markAsCurrent) {
                process.mark("CURRENT");
            }

            if (markString != null && markString.length() > 0)
                process.mark(markString);

            // A checked-out process is saved with its lock kept only when keepCheckedOut is set.
            // Otherwise the immutable flag is cleared first, so that save is allowed on a frozen
            // version.
            if (keepCheckedOut && process.isCheckedOut()) {
                process.saveLock();
            }
            else {
                                // Clear the immutable flag before saving
                if (process.isImmutable()) {
                     process.setBoolean("r_immutable_flag", false);
                }
                process.save();
            }
            return process;
        }

    /**
     * optionFrom 2 never creates a version; it only saves.
     */
    private static IDfProcess checkin (IDfSession session, IDfProcess process, DfWorkflowProcessModel model, int optionFrom, boolean keepCheckedOut, String markString, boolean markAsCurrent) throws DfException, EditorException {
           if (optionFrom == 2) {
               return (save (process, keepCheckedOut, markString, markAsCurrent));
           }

           // For example, if the next version string is 1.1, markString is Draft and markAsCurrent
           // is true, the labels passed to checkin are "1.1,Draft,CURRENT".
           String versionNumber = getNextVersionString (process, optionFrom);

           if (markString != null && markString.length() > 0)
               versionNumber += ("," + markString);

           if (markAsCurrent)
              versionNumber += (",CURRENT");

           // Check in the process as a new version with the computed labels
           IDfId id = process.checkin (keepCheckedOut, versionNumber);

           // The model is updated only when checkin returns a non-null id. Otherwise the object
           // passed in is returned unchanged.
           if (id != null && !id.isNull()) {
               process = (IDfProcess) session.getObject (id);
               model.setBaseSysObjectId (id.toString());
           }
           return process;
        }


    /**
     * A checked-out process is saved with saveLock so the lock is kept; otherwise the immutable
     * flag is cleared first so that save() is allowed to write.
     */
    private static void save(IDfProcess process) throws DfException
    {
        if (process.isCheckedOut())
        {
            process.saveLock();
        } else
        {
            if (process.isImmutable())
                process.setBoolean("r_immutable_flag", false);
            process.save();
        }
    }


    // Stamps the process with a signature id that matches the server features it relies on.
    private static void signProcess(DfWorkflowProcessModel dfprocessmodel, IDfProcess idfprocess)
        throws DfException
    {
        // A special-app value beginning with "distribution" is kept unchanged and the process is
        // not re-signed.
        String sSp = idfprocess.getSpecialApp();
        if (sSp != null && sSp.trim().length() > 0
                && sSp.startsWith("distribution"))
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "SignProcess: {0} is not signed. (i.e. distribution)", new String[] {
                dfprocessmodel.getName()
            }, null);
            return;
        }
        // Order matters: a 6.5 SP2 server always yields "6.52" whatever the model uses; "6.5" is
        // chosen only for processes with parameters or process groups; everything else gets
        // "6.05".
        if (DfWorkflowEditor.isServer65SP2())
            WorkflowTemplateMgr.setSigId("6.52");
        else
        if (isProcessUsing6_5Features(dfprocessmodel) && !DfWorkflowEditor.isServer65SP2())
            WorkflowTemplateMgr.setSigId("6.5");
        else
            WorkflowTemplateMgr.setSigId("6.05");
        // The signature is kept in WorkflowTemplateMgr's static state and read back here, so the
        // value written is whatever that shared state holds after the branch above.
        idfprocess.setSpecialApp(WorkflowTemplateMgr.getSigId());
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "SignProcess: {0} is signed as {1}", new String[] {
            dfprocessmodel.getName(), WorkflowTemplateMgr.getSigId()
        }, null);
    }

    /**
     * Any non-empty process parameter list or process group list counts as using 6.5 features; a
     * null model counts as not using them.
     */
    private static boolean isProcessUsing6_5Features(DfWorkflowProcessModel processModel)
    {
        if (processModel == null)
            return false;
        List processParameters = processModel.getProcessParameters();
        Vector processGroups = processModel.getAllProcessGroups();
        if (processParameters != null && !processParameters.isEmpty())
            return true;
        else
            return processGroups != null && !processGroups.isEmpty();
    }

    /**
     * Returns without saving when the session, model, process or the model's process ACL is null.
     */
    private static void saveProcessACL(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcess idfprocess)
        throws DfException
    {
        if (session == null || dfprocessmodel == null || idfprocess == null)
            return;
        com.seldevia.fc.client.IDfACL acl = null;
        ACLModel aclmodel = dfprocessmodel.getProcessACL();
        if (aclmodel == null)
            return;
        try
        {
            acl = (com.seldevia.fc.client.IDfACL)session.getObject(DfcUtil.getId(aclmodel.getAclId()));
            com.seldevia.fc.client.IDfACL process_acl = idfprocess.getACL();
            // This compares object references, not object ids, so the process counts as changed
            // whenever getObject returns a different instance.
            if (process_acl != acl)
            {
                idfprocess.setACL(acl);
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessACL: Process: {0} ACL: {1} acl obj id: {2}", new String[] {
                    dfprocessmodel.getName(), aclmodel.toStringDetail(), acl.toString()
                }, null);
                // Only ACLs whose class is not 3 get this grant, and only when the ACL's domain is
                // neither the docbase owner nor the process owner; dm_owner then receives the
                // permit the ACL itself gives dm_owner.
                if (acl.getACLClass() != 3 && !acl.getDomain().equals(session.getDocbaseOwnerName()) && !acl.getDomain().equals(idfprocess.getOwnerName()))
                    idfprocess.grant("dm_owner", acl.getPermit("dm_owner"), null);
            } else
            {
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessACL: Process: {0} ACL: {1} [Process ACL Not changed]", new String[] {
                    dfprocessmodel.getName(), process_acl.toString()
                }, null);
            }
            // Runs in both branches, so the process is saved even when its ACL was left as it was.
            save(idfprocess);
        }
        catch(DfException e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * With no data ACL in the model, the default process-variable ACL is cleared to null; this
     * method does not save the process.
     */
    private static void saveProcessDataInstancesACL(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (session == null || dfprocessmodel == null || idfprocessex == null)
            return;
        com.seldevia.fc.client.IDfACL acl = null;
        ACLModel aclmodel = dfprocessmodel.getProcessDataACL();
        if (aclmodel == null)
        {
            idfprocessex.setDefaultProcessVariablesACL(null);
            return;
        }
        try
        {
            acl = (com.seldevia.fc.client.IDfACL)session.getObject(DfcUtil.getId(aclmodel.getAclId()));
            idfprocessex.setDefaultProcessVariablesACL(acl);
        }
        catch(DfException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Removes variables one by one; the first failure stops the loop and is rethrown, leaving the
     * remaining variables in place.
     */
    private static void clearAllProcessVariables(IDfProcessEx process)
        throws Throwable
    {
        if (process == null)
            return;
        String variableNames[] = null;
        try
        {
            variableNames = process.getVariableNames();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw e;
        }
        if (variableNames == null || variableNames.length == 0)
            return;
        for (int i = 0; i < variableNames.length; i++)
            try
            {
                process.removeVariable(variableNames[i]);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw e;
            }

    }


    private static void clearAllProcessParameters(IDfProcessEx process)
        throws Throwable
    {
        if (process == null)
            return;
        String parameterNames[] = null;
        try
        {
            parameterNames = process.getParameterNames();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw e;
        }
        if (parameterNames == null || parameterNames.length == 0)
            return;
        for (int i = 0; i < parameterNames.length; i++)
            try
            {
                process.removeParameter(parameterNames[i]);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw e;
            }

    }

    private static void clearAllCorrelationSets(IDfProcessEx process)
        throws Throwable
    {
        if (process == null)
            return;
        String corrSetNames[] = null;
        try
        {
            corrSetNames = process.getCorrelationSetNames();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            throw e;
        }
        if (corrSetNames == null || corrSetNames.length == 0)
            return;
        for (int i = 0; i < corrSetNames.length; i++)
            try
            {
                process.removeCorrelationSet(corrSetNames[i]);
            }
            catch(Throwable e)
            {
                e.printStackTrace();
                throw e;
            }

    }


    /**
     * Opertype 1 forces a full rewrite; any other value rewrites only when the model reports
     * changed variables. Existing variables are always removed first, so an empty model list
     * leaves the process with none.
     */
    public static void saveProcessVariables(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex, int opertype)
        throws EditorException, DfException
    {
        if (dfprocessmodel == null || idfprocessex == null)
            return;
        if (opertype != 1 && !dfprocessmodel.isVariablesChanged())
            return;
        try
        {
            clearAllProcessVariables(idfprocessex);
        }
        catch(Throwable t)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Error while saving process variables - clearAllProcessVariables()", null, t);
            throw new EditorException(t.getMessage());
        }
        ArrayList vars_list = dfprocessmodel.getProcessVariables();
        if (vars_list == null || vars_list.isEmpty())
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessVariables: Process: {0}, No Process Variables to save.", new String[] {
                dfprocessmodel.getName()
            }, null);
            return;
        }
        // A failure on one variable stops the loop, so the variables added before it stay on the
        // process and those after it are not added.
        for (Object var : vars_list)
            try
            {
                addProcessVarToProcessObject(session, idfprocessex, var);
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessVariables: Process: {0} Variable: {1}", new String[] {
                    dfprocessmodel.getName(), ((ProcessVariableModel)var).toStringDetail()
                }, null);
            }
            catch(DfException e)
            {
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "Error in adding process variable to process", null, e);
                throw new EditorException(e.getMessage());
            }

    }


    /**
     * Same rules as saveProcessVariables: opertype 1 forces the rewrite, otherwise only changed
     * parameters are rewritten, and all existing parameters are removed before re-adding.
     */
    public static void saveProcessParameters(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex, int opertype)
        throws EditorException, DfException
    {
        if (dfprocessmodel == null || idfprocessex == null)
            return;
        if (opertype != 1 && !dfprocessmodel.isParametersChanged())
            return;
        try
        {
            clearAllProcessParameters(idfprocessex);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            throw new EditorException(t.getMessage());
        }
        ArrayList params_list = dfprocessmodel.getProcessParameters();
        if (params_list == null || params_list.isEmpty())
        {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessParameters: Process: {0} NO PROCESS PARAMETERS to save.", new String[] {
                dfprocessmodel.getName()
            }, null);
            return;
        }
        for (int i = 0; i < params_list.size(); i++)
        {
            try
            {
                addProcessParametersToProcessObject(idfprocessex, params_list.get(i));
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveProcessParameters: Process: {0} Parameter: {1}", new String[] {
                    dfprocessmodel.getName(), ((ProcessParameterModel)params_list.get(i)).toStringDetail()
                }, null);
            }
            catch(DfException e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in adding process parameter to process", null, e);
                throw new EditorException(e.getMessage());
            }
        }

    }

    /**
     * Unlike variables and parameters there is no change check: correlation sets are always
     * removed and rebuilt from the model.
     */
    private static void saveCorrelationSets(IDfSession session, DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws EditorException, DfException
    {
        if (dfprocessmodel == null || idfprocessex == null)
            return;
        try
        {
            clearAllCorrelationSets(idfprocessex);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            throw new EditorException(t.getMessage());
        }
        List corrSetList = dfprocessmodel.getCorrelationSets();
        if (corrSetList == null || corrSetList.isEmpty())
            return;
        // Holds the most recently created set so the error message can name it.
        Object corr = null;
        try
        {
            for (int i = 0; i < corrSetList.size(); i++)
            {
                CorrelationSetModel corr_set_model = (CorrelationSetModel)corrSetList.get(i);
                String corrSetName = corr_set_model.getName();
                com.seldevia.bpm.CorrelationSet correlationSet = idfprocessex.createCorrelationSet(corrSetName);
                corr = correlationSet;
                List relationList = corr_set_model.getCorrelations();
                if (relationList != null && !relationList.isEmpty())
                {
                    for (int j = 0; j < relationList.size(); j++)
                    {
                        CorrelationModel corr_model = (CorrelationModel)relationList.get(j);
                        // Context 0 adds a package member with the full attribute name, 2 adds a
                        // variable member with the stripped attribute name, 1 adds the whole
                        // variable; any other context adds nothing.
                        int context = corr_model.getContext();
                        if (context == 0)
                            correlationSet.addPackageMember(corr_model.getVarName(), corr_model.getAttrName());
                        else
                        if (context == 2)
                            correlationSet.addVariableMember(corr_model.getVarName(), corr_model.getStrippedAttrName());
                        else
                        if (context == 1)
                            correlationSet.addVariableMember(corr_model.getVarName());
                    }

                }
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveCorrelationSets: Process: {0} Save CorrelationSet: {1} number of relations: {2} Details: {3}", new String[] {
                    dfprocessmodel.getName(), correlationSet.getName(), relationList != null ? String.valueOf(relationList.size()) : "0", corr_set_model.toStringDetail()
                }, null);
            }

        }
        catch(Throwable t)
        {
            PBLogger.error(WorkflowTemplateMgrImpl.class, "Save CorrelationSet: {0} FAILED for Process: {1} ! ", new String[] {
                corr != null ? ((com.seldevia.bpm.CorrelationSet) (corr)).getName() : "null", dfprocessmodel.getName()
            }, null);
            // When no set was created yet the message carries no name prefix.
            throw new EditorException((corr != null ? ((com.seldevia.bpm.CorrelationSet) (corr)).getName() + ": " : "") + t.getMessage());
        }
    }

    /**
     * Objects that are not ProcessVariableModel are ignored. Variables that are neither primitive
     * nor structured are not added, but their ACL step below still runs.
     */
    private static void addProcessVarToProcessObject(IDfSession session, IDfProcessEx idfprocessex, Object varModel)
        throws DfException
    {
        if (varModel instanceof ProcessVariableModel)
        {
            ProcessVariableModel processVarModel = (ProcessVariableModel)varModel;
            boolean primitiveType = processVarModel.isPrimitiveType();
            if (primitiveType)
            {
                Object _val = processVarModel.getValue();
                if (_val instanceof Date)
                {
                    // Falls back to the current time if the value cannot be converted to the
                    // server date.
                    Date date = new Date();
                    try
                    {
                        date = EditorUtil.convertToServerDate((Date)_val);
                    }
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                    }
                    idfprocessex.addVariable(processVarModel.getName(), (IDfPrimitiveType)processVarModel.getType(), date);
                } else
                {
                    idfprocessex.addVariable(processVarModel.getName(), (IDfPrimitiveType)processVarModel.getType(), _val);
                }
            } else
            if (processVarModel.isStructuredDataType())
                idfprocessex.addVariable(processVarModel.getName(), processVarModel.getStructuredType());
            IDfACL itacl = null;
            IDfACL newACL = null;
            ACLModel serverACL = processVarModel.getAclModel();
            if (serverACL != null)
            {
                try
                {
                    String aclId = serverACL.getAclId();
                    newACL = (IDfACL)session.getObject(DfcUtil.getId(aclId));
                    itacl = idfprocessex.getProcessVariablesACL(processVarModel.getName());
                    // The custom ACL is applied only when the variable already has an ACL that is
                    // a different instance from the one fetched.
                    if (itacl != null && itacl != newACL)
                    {
                        idfprocessex.setProcessVariableACL(processVarModel.getName(), newACL);
                        PBLogger.debug(WorkflowTemplateMgrImpl.class, "addProcessVarToProcessObject: Setting custom process variable: {0} ACL, ACL ID = {1} ", new Object[] {
                            processVarModel.getName(), aclId
                        }, null);
                    }
                }
                catch(DfException e)
                {
                    PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in setting ACL for process variable", null, e);
                    throw e;
                }
            } else
            {
                // Without an ACL model the variable's own ACL is cleared to null.
                idfprocessex.setProcessVariableACL(processVarModel.getName(), null);
            }
        }
    }

    /**
     * Only primitive-typed ProcessParameterModel objects are added; anything else is silently
     * skipped.
     */
    private static void addProcessParametersToProcessObject(IDfProcessEx idfprocessex, Object paramModel)
        throws DfException
    {
        if (paramModel instanceof ProcessParameterModel)
        {
            ProcessParameterModel paramModel2 = (ProcessParameterModel)paramModel;
            boolean primitiveType = paramModel2.isPrimitiveType();
            if (primitiveType)
            {
                Object _val = paramModel2.getValue();
                if (_val instanceof Date)
                {
                    // Falls back to the current time if conversion to the server date fails.
                    Date date = new Date();
                    try
                    {
                        date = EditorUtil.convertToServerDate((Date)_val);
                    }
                    catch(ParseException e)
                    {
                        e.printStackTrace();
                    }
                    idfprocessex.addParameter(paramModel2.getName(), paramModel2.getDescription(), (IDfPrimitiveType)paramModel2.getType(), date);
                } else
                {
                    idfprocessex.addParameter(paramModel2.getName(), paramModel2.getDescription(), (IDfPrimitiveType)paramModel2.getType(), paramModel2.getValue());
                }
            }
        }
    }

    /**
     * When the process has no variables the method returns before touching the model, so any
     * variables already in the model remain.
     */
    public static synchronized void loadProcessVariables(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (idfprocessex == null || dfprocessmodel == null)
            return;
        String names[] = idfprocessex.getVariableNames();
        if (names == null || names.length == 0)
            return;
        ArrayList varList = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            ProcessVariableModel varModel = createProcessVariableModelFromMetaData(idfprocessex.getVariableMetaData(names[i]));
            ACLModel aclModel = createACLModelFromServerACL(idfprocessex.getProcessVariablesACL(varModel.getName()));
            varModel.setAclModel(aclModel);
            varList.add(varModel);
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadProcessVariables: Process: {0} loadProcessVariables: {1}", new String[] {
                dfprocessmodel.getName(), varModel.toStringDetail()
            }, null);
        }

        // The model's list is replaced wholesale by the list read from the process, and the same
        // list is also recorded as the loaded variables.
        dfprocessmodel.removeAllProcessVariables();
        dfprocessmodel.setProcessVariables(varList);
        dfprocessmodel.setLoadedVariables(varList);
    }

    /**
     * When the process has no parameters the model's existing parameters are kept; otherwise they
     * are replaced by the loaded list.
     */
    public static synchronized void loadProcessParameters(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (idfprocessex == null || dfprocessmodel == null)
            return;
        String names[] = idfprocessex.getParameterNames();
        if (names == null || names.length == 0)
            return;
        ArrayList paramsList = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            ProcessParameterModel paramModel = createProcessParameterModelFromMetaData(idfprocessex.getParameterMetaData(names[i]));
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadProcessParameters Process: {0} loadProcessParameters: {1}", new String[] {
                dfprocessmodel.getName(), paramModel.toStringDetail()
            }, null);
            paramsList.add(paramModel);
        }

        dfprocessmodel.removeAllProcessParameters();
        dfprocessmodel.setProcessParameters(paramsList);
        dfprocessmodel.setLoadedParameters(paramsList);
    }

    /**
     * A set that fails to convert is logged and skipped, and loading continues with the remaining
     * sets.
     */
    protected static synchronized void loadCorrelationSets(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        String names[] = idfprocessex.getCorrelationSetNames();
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadCorrelationSets: count: {0}", new String[] {
            String.valueOf(names.length)
        }, null);
        if (names == null || names.length == 0)
            return;
        List corrSetList = new ArrayList();
        for (int i = 0; i < names.length; i++)
        {
            CorrelationSet corrSet = idfprocessex.getCorrelationSet(names[i]);
            CorrelationSetModel correlationSetModel = null;
            try
            {
                correlationSetModel = createCorrelationSetModelFromCorrelationSet(corrSet, dfprocessmodel);
            }
            catch(Exception e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "loadCorrelationSets: Error in loadCorrelationSets while loading set {0}", new String[] {
                    names[i]
                }, e);
                e.printStackTrace();
                continue;
            }
            corrSetList.add(correlationSetModel);
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadCorrelationSets: Process: {0} loadCorrelationSets {1}", new String[] {
                dfprocessmodel.getName(), correlationSetModel.toStringDetail()
            }, null);
        }

        // Existing model sets are replaced only when the process has at least one correlation set
        // name.
        dfprocessmodel.removeAllCorrelationSets();
        dfprocessmodel.setCorrelationSets(corrSetList);
    }

    /**
     * Returns null for a null set or one with no members; each member string becomes one
     * CorrelationModel resolved against the given process model.
     */
    private static CorrelationSetModel createCorrelationSetModelFromCorrelationSet(CorrelationSet _correlationSet, DfWorkflowProcessModel dpmodel)
        throws Exception
    {
        if (_correlationSet == null || _correlationSet.getMembers() == null || _correlationSet.getMembers().length == 0)
            return null;
        String corSetName = _correlationSet.getName();
        String corMembers[] = _correlationSet.getMembers();
        ArrayList memList = new ArrayList();
        for (int i = 0; i < corMembers.length; i++)
        {
            String member = corMembers[i];
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "Creating CorrelationModel for member: {0} for correlation set: {1}", new Object[] {
                member, corSetName
            }, null);
            CorrelationModel correlModel = new CorrelationModel(member, dpmodel);
            memList.add(correlModel);
        }

        return new CorrelationSetModel(corSetName, memList);
    }

    /**
     * A process without a default variable ACL sets the model's data ACL to null.
     */
    private static void loadProcessDataACL(DfWorkflowProcessModel dfprocessmodel, IDfProcessEx idfprocessex)
        throws DfException
    {
        if (idfprocessex == null || dfprocessmodel == null)
            return;
        ACLModel aclModel = createACLModelFromServerACL(idfprocessex.getDefaultProcessVariableACL());
        dfprocessmodel.setProcessDataACL(aclModel);
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadProcessDataACL Process: {0} ACL: {1}", new String[] {
            dfprocessmodel.getName(), aclModel == null ? "null" : aclModel.toStringDetail()
        }, null);
    }

    /**
     * Copies name, id, domain, description and every permit's accessor, type, integer value and
     * string value; a null ACL gives a null model.
     */
    public static ACLModel createACLModelFromServerACL(IDfACL itacl)
        throws DfException
    {
        if (itacl == null)
            return null;
        String aclName = itacl.getObjectName();
        String aclID = itacl.getObjectId().getId();
        String domain = itacl.getDomain();
        String description = itacl.getDescription();
        IDfList permitList = itacl.getPermissions();
        Vector permitModelList = new Vector();
        if (permitList != null && permitList.getCount() > 0)
        {
            for (int i = 0; i < permitList.getCount(); i++)
            {
                IDfPermit permit = (IDfPermit)permitList.get(i);
                PermitModel permitModel = new PermitModel(permit.getAccessorName(), permit.getPermitType(), permit.getPermitValueInt(), permit.getPermitValueString());
                permitModelList.addElement(permitModel);
            }

        }
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "createACLModelFromServerACL name = {0}, id = {1},  description = {2} and domain = {3}", new Object[] {
            aclName, aclID, description, domain
        }, null);
        return new ACLModel(aclName, aclID, description, domain, permitModelList);
    }

    /**
     * Primitive variables keep their primitive type; structured ones are wrapped in an SDTAdapter.
     */
    public static ProcessVariableModel createProcessVariableModelFromMetaData(IDfProcessVariableMetaData data)
    {
        if (data == null)
            return null;
        String varName = data.getName();
        IDfPrimitiveType primitiveType = IDfPrimitiveType.STRING;
        Object type = null;
        if (data.isPrimitiveType())
            type = data.getPrimitiveType();
        else
            type = new SDTAdapter(data.getStructuredDataType());
        Object defaultValue = data.getDefaultValue();
        // FLOAT defaults arrive as text and are turned into Double, e.g. "2.5" becomes 2.5; null
        // and empty defaults are left as they are.
        if (type == IDfPrimitiveType.FLOAT && defaultValue != null && !defaultValue.equals(""))
            defaultValue = Double.valueOf(defaultValue.toString());
        return new ProcessVariableModel(varName, type, defaultValue, true, false);
    }

    public static ProcessParameterModel createProcessParameterModelFromMetaData(IDfProcessParameterMetaData data)
    {
        if (data == null)
            return null;
        String paramName = data.getName();
        String paramDesc = data.getDescription();
        IDfPrimitiveType type = data.getPrimitiveType();
        Object paramVal = data.getValue();
        return new ProcessParameterModel(paramName, paramDesc, type, paramVal);
    }

    /**
     * Null or empty input returns null; repository errors are rethrown as EditorException carrying
     * only the message.
     */
    protected static synchronized String getFolderId(IDfSession itsession, String folderName)
        throws EditorException
    {
        if (itsession == null || folderName == null || folderName.length() == 0)
            return null;
        IDfFolder folder = null;
        try
        {
            folder = itsession.getFolderByPath(folderName);
            return folder.getObjectId().toString();
        }
        catch(DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * Maps 4 to 0, 3 to 1 and 2 to 2; every other state type falls back to 1, the same result as
     * 3.
     */
    public static int mapToVersionPolicy(int stateType)
    {
        switch(stateType)
        {
        case 4:
            return 0;

        case 3:
            return 1;

        case 2:
            return 2;
        }
        return 1;
    }

	/**
	 * Returns the next version string for the given object based on the given
	 * operation (either to keep the same version, do a minor version or a major
	 * version).
	 */
	protected static String getNextVersionString(IDfProcess process, int operation)
	throws EditorException
	{
		String checkinString = null;

		// If the mapped value is not 0, 1 or 2, no case matches and null is returned.
		int checkinVersionOp = mapToVersionPolicy(operation);

		try
		{
			IDfVersionPolicy policy = process.getVersionPolicy();
			// Checked before any label is read, so an unpermitted operation throws instead of
			// returning a label.
			if (!policy.canVersion(checkinVersionOp))
			{
				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"getNextVersionString: Process: {0} ({1}), Operation: {2}, Can Not Version",
					new String[]
					{
						process.getObjectName(), process.getObjectId().toString(), String.valueOf(checkinVersionOp)
					},
					null);

				throw new EditorException("not authorized to change version");
			}

			switch (checkinVersionOp)
			{
			case 0: // major
				checkinString = policy.getNextMajorLabel();
				break;

			case 1: // minor
				checkinString = policy.getNextMinorLabel();
				break;

			case 2: // same
				checkinString = policy.getSameLabel();
				break;
			}

			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"getNextVersionString: checkinString: {0} for Process: {1} ({2}), Operation: {3}, Next available versions are: Same ver:{4}  Minor ver: {5}  Major ver: {6} ",
				new String[]
				{
					checkinString, process.getObjectName(), process.getObjectId().toString(), String.valueOf(checkinVersionOp),
					policy.getSameLabel(), policy.getNextMinorLabel(), policy.getNextMajorLabel()
				},
				null);

			return checkinString;
		}
		catch (DfException e)
		{
			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"Exception received while trying to get the version policy or the next available version string.",
				null,
				e);

			// Only the message is carried over; the original exception appears only in the debug
			// log.
			throw new EditorException(e.getMessage());
		}
	}

	protected static synchronized String createNewFolder(IDfSession session, String folderName,
		 String parentFolderPath) throws EditorException
	{
		// A null session or an empty name or path returns null and creates nothing.
		if (session == null)
		{
			return null;
		}

		if (folderName == null || folderName.length() == 0)
		{
			return null;
		}

		if (parentFolderPath == null || parentFolderPath.length() == 0)
		{
			return null;
		}

		IDfFolder folder = null;

		try
		{
			folder = (IDfFolder) session.newObject("dm_folder");

			folder.setObjectName(folderName);
			folder.link(parentFolderPath);

			folder.save();

			// The new folder's object id, as a string.
			return folder.getObjectId().toString();
		}
		catch (DfException e)
		{
			throw new EditorException(e.getMessage());
		}
	}

	protected static synchronized void loadPersistentObject
		(IDfSession session, DfWorkflowPersistentObject dfWorkflowPersistentObject,
			IDfSysObject sysObj)
	throws EditorException
	{
		try
		{
			dfWorkflowPersistentObject.setName(sysObj.getObjectName());
			dfWorkflowPersistentObject.setOwnerName(sysObj.getOwnerName());
			// The description is stored in the subject attribute; savePersistentObject writes it
			// back the same way.
			dfWorkflowPersistentObject.setDescription(sysObj.getSubject());

			IDfValue isPrivateValue = sysObj.getValue("is_private");
			IDfValue definitionStateValue = sysObj.getValue("r_definition_state");

			dfWorkflowPersistentObject.setObjectPrivate(isPrivateValue.asBoolean());
			dfWorkflowPersistentObject.setDefinitionState(definitionStateValue.asInteger());
			dfWorkflowPersistentObject.setCreatorName(sysObj.getCreatorName());
			dfWorkflowPersistentObject.setValid
				(dfWorkflowPersistentObject.getDefinitionState() != DfWorkflowPersistentObject.DRAFT);

			// put email template to workflow
			WorkflowTemplateMgrImpl.loadEmailTemplates(session, sysObj,
				dfWorkflowPersistentObject);

			Hashtable packageIdsWithFormIds = new Hashtable();
			Hashtable formIdsWithFormNames = new Hashtable();
			
			queryPackageFormInfo(session, sysObj.getObjectId().toString(),
				packageIdsWithFormIds, formIdsWithFormNames);
			dfWorkflowPersistentObject.setPackagesFormInfo(packageIdsWithFormIds, true);

			// Cleared after all the setters above, so a freshly loaded model starts out unchanged.
			dfWorkflowPersistentObject.setDirty(false);
		}
		catch (DfException e)
		{
			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"Error in loadPersistentObject", null, e);
			throw new EditorException(e.getMessage());
		}
	}
	
	/**
	 * Load E-Mail Templates
	 * @param session the session to use
	 * @param sysObj the system object.
	 * @param dfWorkflowPersistentObject the model for the object
	 */
	private static void loadEmailTemplates(IDfSession session, IDfSysObject sysObj,
		DfWorkflowPersistentObject dfWorkflowPersistentObject)
		throws DfException, EditorException
	{
		// Retrieve E-Mail templates that have been associated to the object
		Hashtable templateIds = new Hashtable();
		Hashtable templateNames= new Hashtable();
		WorkflowTemplateMgrImpl.queryEmailTemplates(
			session, sysObj, templateIds, templateNames);

		// put email template id to workflow
		dfWorkflowPersistentObject.setEmailTemplates(templateIds, templateNames);
		PBLogger.debug(WorkflowTemplateMgrImpl.class,
			"loadEmailTemplates: Object: {0} ({1}), Event to EMail Template map: {2}",
			new String[]
			{
				sysObj.getObjectName(), sysObj.getObjectId().toString(), eventToEMailTemplateString(templateNames)
			},
			null);
	}

	/**
	 * Return a string listing all the event to email templates pairs
	 */
	private static String eventToEMailTemplateString(Hashtable templateNames)
	{
		// A null or empty map yields a fixed placeholder, so the log line is never blank.
		if(templateNames == null || templateNames.isEmpty())
		{
			return "[No EMail templates found]";
		}

		StringBuffer buffer = new StringBuffer();
		// Hashtable enumeration order is not insertion order, so pairs may appear in any order.
		Enumeration e = templateNames.keys();

		while(e.hasMoreElements())
		{
			String eventName = (String) e.nextElement();
			buffer.append("[ Event: " + eventName + " , Email Template: " + templateNames.get(eventName) + " ] ");
		}

		return buffer.toString();
	}

	/**
	 * Query E-Mail templates
	 * @param session the session to use
	 * @param sysObj the system object.
	 * @param templateIds return E-Mail template ids
	 * @param templateNames return E-Mail template names
	 */
	protected static void queryEmailTemplates(IDfSession session, IDfSysObject sysObj,
		Hashtable templateIds, Hashtable templateNames)
		throws DfException, EditorException
	{
		if (session == null || sysObj == null 
			|| templateIds == null || templateNames == null)
		{
			return;
		}

		// Servers without BPM support have no E-Mail templates
		if(!SessionConfigMgrImpl.isServerSupportBPM(session))
		{
			return;
		}

		// Cleared only after the guards pass, so an early return leaves the caller's maps
		// unchanged.
		templateIds.clear();
		templateNames.clear();

		// DQL to retrieve all the E-Mail templates associated with the object
		String query = "select r.relation_name, r.parent_id, r.description, s.r_object_id, s.object_name from dm_relation r, dm_sysobject s where r.relation_name in ('dm_wf_email_template','dm_bpm_email_template') and r.parent_id = '%1' and s.i_chronicle_id = r.child_id";
		String statement = EditorUtil.substStringParams(query,
			sysObj.getObjectId().toString(), null, null);

		// Executes it
		IDfQuery dfQuery = DfcUtil.getQuery();
		dfQuery.setDQL(statement);

		IDfCollection collection = null;
		try
		{
			collection = dfQuery.execute(session, 0);

			// Create requested output
			while (collection.next())
			{
				// For each E-Mail template that is associated,
				// put them into the hashtables
				String name = collection.getString("description");
				String id = collection.getString("r_object_id");
				String eTemplateName = collection.getString("object_name");

				// Every version of a template shares its chronicle id, so one relation can return
				// several rows; later rows overwrite earlier ones for the same event. Hashtable
				// rejects nulls, so a null description, id or object name throws
				// NullPointerException.
				templateIds.put(name, id);
				templateNames.put(name, eTemplateName);

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"queryEmailTemplates: Object name: {0} ({1}) Event: {2}, Template Name: {3} ({4})",
					new String[]
					{
						sysObj.getObjectName(), sysObj.getObjectId().toString(), name, eTemplateName, id
					}
					, null);
			}
		}
		finally
		{
			if (collection != null)
			{
				collection.close();
			}
		}
	}

	/**
	 * Save E-Mail Templates associated
	 * @param session the session to use
	 * @param sysObj the system object.
	 * @param emailTemplateIds E-Mail template ids by event name
	 */
	protected static void saveEmailTemplates(IDfSession session, IDfSysObject sysObj,
		Hashtable emailTemplateIds)
		throws DfException, EditorException
	{
		if (session == null || sysObj == null || emailTemplateIds == null)
		{
			return;
		}

		// Servers without BPM support have no E-Mail templates
		if(!SessionConfigMgrImpl.isServerSupportBPM(session))
		{
			return;
		}

		IDfCollection collection = null;
		IDfRelation relation = null;

		// Cause we need to remove E-Mail templates which have changed,
		// we have to clone emailTemplateIds otherwise the original
		// E-Mail Template data will be destroyed
		//
		// Note that it is okay to modify emailTemplateIds and
		// use this directly to avoid cloning but I do not want to affect
		// the original data.
		Hashtable emailTemplates = (Hashtable) emailTemplateIds.clone();

		IDfId objectId = sysObj.getObjectId();

		// Save E-Mail template, modify the old record rather than
		// destroy old and create new ..

		// DQL to retrieve all the E-Mail templates associated with the object
		String query = "select r_object_id, relation_name, parent_id, description from dm_relation where relation_name in ('dm_wf_email_template','dm_bpm_email_template') and parent_id = '%1'";
		String statement = EditorUtil.substStringParams(query,
								objectId.toString(), null, null);

		// Executes it
		IDfQuery dfQuery = DfcUtil.getQuery();
		dfQuery.setDQL(statement);

		try
		{
			collection = dfQuery.execute(session, 0);

			// For each query record
			while (collection.next())
			{
				// Retrieve old relation and its event name
				IDfId relationId = DfcUtil.getId
						(collection.getString("r_object_id"));
				String eventName = collection.getString("description");

				// Retrieve new relation
				String newETemplateId =
					(String) emailTemplates.get(eventName);

				// A null or empty id means the event no longer has a template, so its row is
				// destroyed. If two rows carry the same event, the first is updated and removed
				// from the copy, so the second finds no id and is destroyed here.
				if(newETemplateId == null || newETemplateId.length() == 0)
				{
					// relation not found
					// destroy relation record and then next record
					relation = (IDfRelation) session.getObject(relationId);
					relation.destroy();
					continue;
				}
				
				relation = (IDfRelation) session.getObject(relationId);
				// The relation name is recomputed from the template on every save, so moving an
				// event to a template of the other kind also renames its existing row.
				IDfSysObject templateObject = (IDfSysObject) session.getObject(
					DfcUtil.getId(newETemplateId));

				// if it's service def template, use service relationship
				if (NotificationTemplateUtil.isServiceDefTemplate(session,
					newETemplateId))
				{
					relation.setRelationName("dm_bpm_email_template");
				}
				else
				{
					relation.setRelationName("dm_wf_email_template");
				}
				// Binding to the chronicle id with the CURRENT label points the relation at
				// whatever version of the template is current.
				relation.setChildId(templateObject.getChronicleId());
				relation.setChildLabel("CURRENT");
				relation.save();

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"saveEmailTemplates: Object name: {0} ({1}) Event: {2}, EMail Template Name: {3} ({4})",
					new String[]
					{
						sysObj.getObjectName(), sysObj.getObjectId().toString(), eventName, templateObject.getObjectName(), templateObject.getObjectId().toString()
					}
					, null);

				// old relation process end
				// remove this from hash map
				emailTemplates.remove(eventName);
			}
		}
		finally
		{
			if(collection != null)
			{
				collection.close();
			}
		}

		// Now create relations for each new event left in the map ...
		Enumeration enumE = emailTemplates.keys();

		while(enumE.hasMoreElements())
		{
			String eventName = (String) enumE.nextElement();
			String newETemplateId =
				(String) emailTemplates.get(eventName);
			// Retrieve object first
			// Handle this in dm_relation as following:
			//  relation_name = dm_wf_email_template or dm_bpm_email_template
			//  description = event name,
			//  parent_id =  workflow object.r_object_id,
			//  child_id = template object.chronicle_id
			//  child_label = CURRENT
			//  permanent_link = 1
			relation = (IDfRelation) session.newObject("dm_relation");

			IDfSysObject templateObject = (IDfSysObject) session.getObject(
				DfcUtil.getId(newETemplateId));
					
			// set new data

			// if it's service def template, use service relationship
			if (NotificationTemplateUtil.isServiceDefTemplate(session,
				newETemplateId))
			{
				relation.setRelationName("dm_bpm_email_template");
			}
			else
			{
				relation.setRelationName("dm_wf_email_template");
			}

			relation.setDescription(eventName);
			relation.setParentId(objectId);
			relation.setChildId(templateObject.getChronicleId());
			relation.setChildLabel("CURRENT");
			// Only newly created relations set the permanent link; updated rows keep their
			// existing value.
			relation.setPermanentLink(true);
			relation.save();

			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"saveEmailTemplates: Object name: {0} ({1}) Event: {2}, Template Name: {3} ({4})",
				new String[]
				{
					sysObj.getObjectName(), sysObj.getObjectId().toString(), eventName, templateObject.getObjectName(), templateObject.getObjectId().toString()
				}
				, null);
		}
	}

	/**
	 * Check whether I am allowed to change owner for the definition
	 * @param model - the definition model
	 * @param sysObj - the definition system object
	 * @return true - client can change owner
	 *         false - client can not change owner
	 */
	protected static boolean canChangeOwnerName
		(DfWorkflowPersistentObject model, IDfSysObject sysObj)
	{
		boolean status = false;
		IDfSession session = sysObj.getSession();
		try
		{
			// Superusers always get true, even when the model has not been saved yet.
			if (session.getUser(null).isSuperUser())
			{
				// Requirements: super user can always change the owner
				status = DocbaseUtilImpl.
					getObjectAllowChangeOwner(session, model.getObjectId());

				// If object not found, app has to handle and feedback to user.
				// We need to differentiate the 2 cases --
				//   1) object does not exist, script save
				//   2) template/migration save as
				status = true;
			}
			else
			{
				// If the model is not a saved workflow, i.e. the object
				// has not been created yet, doesn't check authorization
				if(model.getObjectId() == null)
				{
					return status;
				}

				// Requirements: user without create_process will not be able
				//               to change the definition owner.
				status = DocbaseUtilImpl.
					getObjectAllowChangeOwner(session, model.getObjectId());
			}
		}
		catch (DfException e)
		{
			// not allowed
		}
		catch(EditorException ee)
		{
			// not allowed
		}
		// Any DfException or EditorException above leaves the result false.
		return status;
	}

	/**
	 * Change the owner of the definition object and save it.
	 * @param session - the session to use
	 * @param sysObj - the definition system object
	 * @param newOwner - the new owner name
	 */
	protected static synchronized void changeOwnerName
		(IDfSession session, IDfSysObject sysObj, String newOwner) throws DfException
	{
		String oldOwner = sysObj.getOwnerName();

		// A null or unchanged owner returns before anything is set or saved.
		if(newOwner == null ||newOwner.equals(oldOwner))
		{
			return;
		}

		/*
		 * It is okay not update due to permission found not OK
		 * cause app would have checked with canChangeOwnerName() already
		 * Hence app would always call in correct situation.
		 */
		sysObj.setOwnerName(newOwner);

		PBLogger.debug(WorkflowTemplateMgrImpl.class,
			"ChangeOwnerName: Object name: {0} ({1}) Old Object Owner: {2} , New Object Owner: {3})",
			new String[]
			{
				sysObj.getObjectName(), sysObj.getObjectId().toString(), oldOwner, newOwner
			}
			, null);

		IDfACL acl = sysObj.getACL();

		// ACLs of class 3 skip the grant below.
		if(acl.getACLClass() != 3)
		{
			if(!acl.getDomain().equals(session.getDocbaseOwnerName()) &&
			   !acl.getDomain().equals(newOwner))
			{
				// grant dm_owner the permit it has in the ACL
				sysObj.grant("dm_owner", acl.getPermit("dm_owner"), null);
			}
		}

		// Processes are saved through this class's save helper; other objects are saved directly.
		if(sysObj instanceof IDfProcess)
		{
			save((IDfProcess) sysObj);
		}
		else
		{
			sysObj.save();
		}
	}

	protected static synchronized void savePersistentObject(IDfSession session,
		DfWorkflowPersistentObject dfWorkflowPersistentObject,
		IDfSysObject sysObj)
	throws EditorException
	{
		if(sysObj == null)
		{
			return;
		}

		try
		{
			sysObj.setObjectName(dfWorkflowPersistentObject.getName());

			// if owner name has changed, change the workflow owner
			if(canChangeOwnerName(dfWorkflowPersistentObject, sysObj))
			{
				String newOwner = dfWorkflowPersistentObject.getOwnerName();
				String oldOwner = sysObj.getOwnerName();

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"savePersistentObject: SaveOwnerName: Process: {0} ({1}) Old Process Owner: {2} , New Process Owner: {3})",
					new String[]
					{
						dfWorkflowPersistentObject.getName(), dfWorkflowPersistentObject.getObjectId(),
						oldOwner, newOwner
					}
					, null);

				// A null or empty owner in the model leaves the object's current owner in place.
				if(newOwner != null && newOwner.length() != 0)
				{
					sysObj.setOwnerName(newOwner);
				}
			}

			sysObj.setSubject(dfWorkflowPersistentObject.getDescription());
			sysObj.setTitle(dfWorkflowPersistentObject.getInstructions());
			
			if (sysObj instanceof IDfActivityEx)
			{
				sysObj.setString("task_subject", dfWorkflowPersistentObject.getTaskName());
			}

			// is_private is written as the string "T" or "F".
			String isObjPrivate = dfWorkflowPersistentObject.isObjectPrivate()? "T" : "F";
			sysObj.setString("is_private", isObjPrivate);

			// save email templates
			Hashtable emailTemplateIds = new Hashtable();
			// Only the ids are saved, so the names map is filled and then dropped.
			dfWorkflowPersistentObject.getEmailTemplates(
				emailTemplateIds, new Hashtable());
			saveEmailTemplates(session, sysObj, emailTemplateIds);

			// Always save all form associations
			saveFormDefinitions(session, dfWorkflowPersistentObject, sysObj);

			// Loading maps state 0 to not valid, so the model reads as not valid after every save.
			dfWorkflowPersistentObject.setDefinitionState(DfWorkflowPersistentObject.DRAFT);
		}
		catch (DfException e)
		{
			throw new EditorException(e.getMessage());
		}
	}

	protected static synchronized void loadPerformer
		(IDfSession session, DfActivityModel activityModel, IDfActivity activity)
	throws EditorException
	{
		if (activityModel == null || activity == null)
		{
			return;
		}

		DfPerformerModel performerModel = activityModel.getPerformer();
		try
		{
			//Executive Part
			performerModel.setExecutionType(activity.getExecType());
			performerModel.setMethodResultsSaved(activity.isExecSaveResults());
			performerModel.setExecTimeOut(activity.getExecTimeOut());
			// A timeout of zero or less becomes 60 in the model. The log below still shows the
			// activity's raw value.
			if (performerModel.getExecTimeOut() <= 0)
			{
				performerModel.setExecTimeOut(60);
			}
			performerModel.setExecErrHandling(activity.getExecErrHandling());
			// Without fault-handling support, the retry interval and maximum are left as they
			// already were in the model.
			if(isServerFaultHandlingCapable())
			{
				activityModel.setExecRetryInterval(activity.getExecRetryInterval());
				activityModel.setExecRetryMax(activity.getExecRetryMax());
			}
			performerModel.setExecMethodId(activity.getExecMethodId().toString());
			//Performer Part
			performerModel.setPerformerType(activity.getPerformerType());
			// Names are written by index, so old entries are removed first; otherwise a shorter
			// list would leave stale trailing names.
			performerModel.removeAllPerformerNames();

			for (int i = 0, count = activity.getPerformerNameCount(); i < count; i++)
			{
				performerModel.setPerformerName(i, activity.getRepeatingPerformerName(i));
			}
			performerModel.setPerformerFlag(activity.getPerformerFlag());

			// Activities without a control_flag attribute load as 0.
			if (activity.hasAttr("control_flag"))
			{
				performerModel.setControlFlag
					(activity.getInt("control_flag"));
			}
			else
			{
				performerModel.setControlFlag(0);
			}

			PBLogger.debug(WorkflowTemplateMgrImpl.class,
				"loadPerformer: Process: {0} Activity: {1} " +
				"Exec Type: {2} Exec Time out: {3} Exec Error Handler: {4} Exec retry Interval: {5} Exec retry Max: {6} " +
				"Method: {7} ({8}) " +
				"Performer Type: {9} -- {10},  Sign off required: {11} Method result saved: {12}, Performers: {13}",
				new String[]
				{
					activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
					activityModel.getActivityName(),
					"" + activity.getExecType(),
					"" + activity.getExecTimeOut(),
					"" + activity.getExecErrHandling(),
					"" + activity.getExecRetryInterval(),
					"" + activity.getExecRetryMax(),
					getMethodName(session, activity.getExecMethodId(), activityModel.isAutomaticActivity()),
					activity.getExecMethodId().toString(),
					"" + activity.getPerformerType(),
					performerModel.getPerformerTypeName(activity.getPerformerType()),
					"" + activity.getSignoffRequired(),
					String.valueOf(activity.isExecSaveResults()),
					getPerformerStringFormPerformerModel(performerModel),
				}
				, null);

			performerModel.setSignoffRequired(activity.getSignoffRequired());

			loadPerformerConditions(session, activityModel, performerModel, activity);

			loadDynamicPerformer(session, activityModel, performerModel, activity);
		}
		catch (DfException e)
		{
			PBLogger.error(WorkflowTemplateMgrImpl.class,
				"loadPerformer: Error loading performer for activity {0}",
				new String[]
				{
					activityModel.getActivityName()
				}
				, e);
			throw new EditorException(e.getMessage());
		}

		// Kept outside the main try, so a failure here falls back to defaults without undoing what
		// was already loaded.
		try
		{
			performerModel.setResolveType(activity.getResolveType());
			performerModel.setResolvePackageName(activity.getResolvePackageName());
		}
		catch(DfException df)
		{
			// fall back to defaults when the resolve settings cannot be read
			performerModel.setResolveType(0);
			performerModel.setResolvePackageName(null);
		}
	}

	private static String getMethodName(IDfSession session, IDfId methodId,
		boolean automaticActivity) throws DfException
	{
		if (methodId == null || methodId.isNull())
		{
			// A missing method is flagged only for automatic activities; manual ones log an empty
			// name.
			return automaticActivity ? "[Method Not Set]" : "";
		}

		IDfSysObject methodObj = (IDfSysObject) session.getObject(methodId);
		return methodObj.getObjectName();
	}

	private static void loadPerformerConditions(IDfSession session,
		DfActivityModel activityModel, DfPerformerModel performerModel, IDfActivity activity)
	throws EditorException, DfException
	{
		if (activityModel == null)
		{
			return;
		}

		int count = activity.getPerformerConditionNames().getCount();
		// With no conditions the method returns before calling setConditions, so the model keeps
		// whatever conditions it already held.
		if (count == 0)
		{
			return;
		}

		//Retrieve Process in order to replace Attribute in Expression
		IDfProcess process = null;
		IDfId id = null;
		// The process is fetched only when the model has one with a non-null id. Without it,
		// expressions are kept in their stored attribute form.
		if(activityModel.getProcess() != null)
		{
			id = DfcUtil.getId(activityModel.getProcess().getObjectId());
			if(!id.isNull())
			{
				process = (IDfProcess) session.getObject(id);
			}
		}

		{
			/*
			 * With this retrieval technique to cater for performer condition
			 * which is >255 chars. The value returned by method below
			 * always give 255 chars if it's longer than 255 chars.
			 */
			performerModel.setConditions(
				retrievePerformerConditionsGreaterThan255Chars(
					session, activityModel, activity, process));
		}
	}

	private static ArrayList retrievePerformerConditionsGreaterThan255Chars
		(IDfSession session, DfActivityModel activityModel, IDfActivity activity, IDfProcess process)
	{
		ArrayList conditions = new ArrayList();

		try
		{
			IDfList names = activity.getPerformerConditionNames();

			for (int i = 0, size = names.getCount(); i < size; i++)
			{
				DfRoutingCondition condition = new DfRoutingCondition();

				String conditionName = (String) names.get(i);
				String expressionText = "";

				// The EXCEPTIONAL condition keeps an empty expression; only named conditions read
				// their text from expression_list.
				if(!conditionName.equals("EXCEPTIONAL"))
				{
					// The condition's index selects the matching entry of the performer condition
					// object's repeating expression_list.
					int index = activity.getPerfCondIndex(conditionName);
					expressionText = getConcatenatedExpressionText(session,
						session.getObject(
							activity.getPerformerConditionId())
							.getRepeatingId("expression_list", index));

					//Replace attributes to fulfill Requirement: Attributes is changed as SDT can have attributes other than "r_" or "a_"
					if(process != null && process instanceof IDfProcessEx)
					{
						expressionText = convertPerformerConditionStorageAttrsToSDTAttrs((IDfProcessEx) process,
								expressionText);
					}
				}

				IDfList list = activity.getPerformers(conditionName);
				final int modelMode = ConditionThenPart.USERS;

				int relationMode = ConditionThenPart.USERS;
				List performerList = new ArrayList();
				String performerQuery = "";

				// The mode follows the last entry in the list. A query-looking entry switches to
				// query mode, but any later plain entry switches back to list mode. Only the last
				// query string is kept.
				for(int j = 0; j < list.getCount(); j++)
				{
					String performer = (String) list.get(j);
					if(DfRoutingCondition.resemblesQuery(performer))
					{
						relationMode = ConditionThenPart.QUERY; //query mode
						performerQuery = performer;
					}
					else
					{
						if(DfRoutingCondition.resemblesExpressionBuilderString(performer))
						{
							performer = prepareExpressionStringForLoading((IDfProcessEx) process, performer, activityModel, false);
						}
						relationMode = modelMode; //list mode
						performerList.add(performer);
					}
				}

				condition.setConditionStatement(expressionText);

				ConditionThenPart thenPart;
				if(relationMode == ConditionThenPart.QUERY) //query mode
				{
					thenPart = new ConditionThenPart(performerQuery);
				}
				else
				{
					thenPart = new ConditionThenPart(performerList);
				}
				condition.setThenPart(thenPart);

				PBLogger.debug(WorkflowTemplateMgrImpl.class,
					"loadConditionalPerformer: Process: {0} Activity: {1} : condition: {2} THEN {3}",
					new String[]
					{
						activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
						activityModel.getActivityName(),
						condition.getConditionStatement(),
						condition.getThenPart().toString()
					}
					, null);

				conditions.add(condition);
			}
		}
		catch (DfException e)
		{
			// The exception is logged and not rethrown, so the caller gets the conditions built
			// before the failure, possibly none.
			PBLogger.error(WorkflowTemplateMgrImpl.class,
				"loadConditionalPerformer: Process: {0} Error retrieving performer conditions for activity: {1}",
				new String[]
				{
					activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
					activityModel.getActivityName()
				}
				, e);
		}
		return conditions;
	} //retrievePerformerConditionsGreaterThan255Chars




  /**
   * retrieve the performer conditions defined
   */
  private static ArrayList retrievePerformerConditions(
      DfActivityModel activityModel,
      IDfActivity activity,
      IDfProcess process)
  {
    // Builds one DfRoutingCondition per performer condition name of the activity, in the order the
    // activity returns them.
    ArrayList conditionList = new ArrayList();

    try {

      IDfList conditionNameList = activity.getPerformerConditionNames();

      for (int pci = 0; pci < conditionNameList.getCount(); pci++) {

        DfRoutingCondition dfCondition = null;
        dfCondition = new DfRoutingCondition();

        String conditionName = (String) conditionNameList.get(pci);

        String conditionStatement = activity.getPerformerCondition(conditionName);

        // EXCEPTIONAL is saved with a null statement, so there is nothing to convert for it.
        if ( !conditionName.equals("EXCEPTIONAL") ) {
          if (process != null) {
            if ( process instanceof IDfProcessEx ) {
              conditionStatement = convertPerformerConditionStorageAttrsToSDTAttrs((IDfProcessEx) process, conditionStatement);
            }
          }
        }

        IDfList performers = activity.getPerformers(conditionName);
        StringBuilder bufferString = new StringBuilder();

        for (int pi = 0; pi < performers.getCount(); pi++) {
          String performer = (String)performers.get(pi);
          // Only performer strings that look like expression builder strings are converted for
          // loading.
          if (DfRoutingCondition.resemblesExpressionBuilderString(performer)) {
            performer = prepareExpressionStringForLoading((IDfProcessEx)process, performer, activityModel, false);
          }
          bufferString.append(performer);
          if (pi != performers.getCount() - 1) {
            bufferString.append(", ");
          }
        }

        dfCondition.setConditionStatement(conditionStatement);

        conditionList.add(dfCondition);

      } // for

    } catch (DfException dfe) {
    }

    return conditionList;
  }

  private static void loadDynamicPerformer(IDfSession idfSession,
      DfActivityModel activityModel,
      DfPerformerModel performerModel,
      IDfActivity activity)
      throws EditorException, DfException {

    if(activityModel == null) {
      return;
    }

    IDfProcess process = null;

    if(activityModel.getProcess() != null) {
        IDfId processId = DfcUtil.getId(activityModel.getProcess().getObjectId());
        // A null id leaves the process null, so loading continues without process-based
        // conversion.
        if ( !processId.isNull() ) {
          process = (IDfProcess)idfSession.getObject(processId);
        }
    }

    try {
      final String performer = activity.getPerformerName();
      // "dm_bpm_use_condition_performer" is the keyword written by savePerformerConditions. Such
      // activities take their performers from the conditions, so no dynamic performer is loaded.
      if(performer == null || performer.trim().length() == 0 ||
          performer.equals("N/A") || 
          performer.equals("dm_bpm_use_condition_performer")) {
        return;
      }
      // The process may be null here. Casting null does not fail, and the loader then skips
      // variable conversion.
      String performer_converted = prepareExpressionStringForLoading((IDfProcessEx)process, performer, activityModel, false);

      if(performer_converted == null) {
        return;
      }
      performerModel.setProcessDataExpr(performer_converted);

      PBLogger.debug(WorkflowTemplateMgrImpl.class,
          "loadDynamicPerformer: Dynamic performer string for activity:{0} is: {1}",
          new String[]{activityModel.getActivityName(), performer_converted},
          null);
    } catch (DfException dfe) {
      PBLogger.error(WorkflowTemplateMgrImpl.class,
          "Error loading dynamic performer for activity {0}",
          new String[]{activityModel.getActivityName()}, dfe);
    }
  }

  private static String prepTaskNameStringForSaving(IDfProcess process,
      String taskNameString, boolean caseSensitive) throws DfException {
    // Only strings marked as task names are converted. Any other text is saved as given.
    if(!ExpressionBuilderUtil.isTaskNameStr(taskNameString)) {
      return taskNameString;
    }

    String content = ExpressionBuilderUtil.stripMarkers(taskNameString, "{");
    String retVal = ExpressionBuilderUtil.convertSDTAttrsToStorageAttrs((IDfProcessEx)process, content, caseSensitive);
    // A blank conversion result is returned without markers.
    if (retVal != null && retVal.trim().length() > 0) {
      retVal = ExpressionBuilderUtil.decorateWithMarkers(retVal, "TASK_NAME_MARKERS");
    }

    return retVal;
  }

  private static String prepareTaskNameStringForLoading(final IDfProcessEx process, String taskNameStr,
      DfActivityModel activityModel, boolean caseSensitive) throws DfException {

    // Task names are converted only when they carry the task name markers and the model has a
    // process.
    if (!ExpressionBuilderUtil.isTaskNameStr(taskNameStr)) {
      return taskNameStr;
    }

    if (activityModel.getProcess() == null) {
      return taskNameStr;
    }

    String content = ExpressionBuilderUtil.stripMarkers(taskNameStr, "{");

    // if content is a process parameter name
    // do nothing
    if (activityModel.getProcess().getProcessParameterByName(content) == null) {
      if (process != null && process instanceof IDfProcessEx) {
        // Primitive variables keep their name. Only complex data is mapped to SDT attributes.
        if ( isPrimitiveDataForTaskName(process, activityModel.getProcess().getProcessVariables(), content) ) {
          // primitive data stays as it is
        } else { //Complex
          try {
            content = convertStorageAttrToSDTAttr(content, process,
                activityModel.getProcess().getProcessVariables(), caseSensitive);
          } catch (IllegalArgumentException e) {
            PBLogger.error(WorkflowTemplateMgrImpl.class,
                "prepareTaskNameStringForLoading: Process: {0} ({1}), Activity: {2}, convertStorageAttrToSDTAttr failed for task name token: {3}",
                new String[]{process.getObjectName(), process.getObjectId().toString(),activityModel.getActivityName(), content}, e);
            return content;
          }
        }
      }
    }

    if (content != null && content.trim().length() > 0) {
      content = ExpressionBuilderUtil.decorateWithMarkers(content, "TASK_NAME_MARKERS");
    }

    return content;
  }

  /**
   * Task instructions follow the same loading rules as task names.
   */
  private static String prepareTaskInstructionStringForLoading(final IDfProcessEx process, String taskNameStr,
      DfActivityModel activityModel, boolean caseSensitive) throws DfException {
    return prepareTaskNameStringForLoading(process, taskNameStr, activityModel, caseSensitive);
  }
  
  private static String prepareExpressionStringForLoading(final IDfProcessEx process, 
      String expressionBuilderStr, DfActivityModel activityModel, boolean caseSensitive) throws DfException {

    // Returns null, not the input, for strings without process-data markers. loadDynamicPerformer
    // treats null as "nothing to load".
    if (!ExpressionBuilderUtil.isProcessDataStr(expressionBuilderStr)) {
      return null;
    }

    // Without a process model the string is returned with its markers and unconverted.
    if(activityModel.getProcess() == null) {
      return expressionBuilderStr;
    }

    String content = ExpressionBuilderUtil.stripMarkers(expressionBuilderStr);

    // if content is a process parameter name
    // do nothing
    if (activityModel.getProcess().getProcessParameterByName(ExpressionBuilderUtil
        .stripMarkers(content)) == null) {
      if (process != null && process instanceof IDfProcessEx) {
        try {
          // A primitive variable is reduced to its variable name. A complex one has its storage
          // attributes mapped to SDT attribute names.
          if ( isPrimitiveData(process, activityModel.getProcess().getProcessVariables(), content) ) {
            content = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(content);
          } else {
            content = convertStorageAttrToSDTAttr(content, process,
                activityModel.getProcess().getProcessVariables(), caseSensitive);
          }
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          PBLogger.debug(WorkflowTemplateMgrImpl.class, "Activity: {0} has the following error",
              new String[] {activityModel.getActivityName()}, e);
          // If conversion fails, the unconverted content is returned with markers, without the
          // id-to-label replacement.
          return ExpressionBuilderUtil.decorateWithMarkers(content);
        }
      }
    }

    // Reverses the saving step: stored repeating ids are shown again as their ALL/LAST labels.
    return replaceRepeatingIdsWithLabels(ExpressionBuilderUtil.decorateWithMarkers(content));
  }

  static boolean isPrimitiveDataForTaskName( IDfProcessEx process,
      ArrayList processVariables, String primitiveString ) throws DfException {
    String pvName = getVariableNameFromTaskToken(primitiveString);
    // Only names that are process variables of the model are checked for metadata. Any other name
    // counts as complex data.
    if ( !isAliasNameProcessVariable(processVariables, pvName)) {
      return false;
    }

    IDfProcessVariableMetaData metaData = process.getVariableMetaData(pvName);
    if ( metaData == null ) {
      return false;
    }
    return metaData.isPrimitiveType();
  }
  
  private static String getVariableNameFromTaskToken(String token) {
    if ( token == null || token.trim().length() == 0 ) {
      return token;
    }
    
    // the variable name is the first dot-separated part of the token
    StringTokenizer st = new StringTokenizer(token, ".");
    // The first dot-separated part is the variable name, e.g. "order.item.price" gives "order".
    String tokenStr = st.nextToken();
    
    return tokenStr;
  }
  
  static boolean isPrimitiveData( IDfProcessEx process,
      ArrayList processVariables, String primitiveString ) throws DfException {
    // Condition tokens take their variable name through TransitionConditionUtil, unlike task name
    // tokens, which split on the first dot.
    String pvName = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(primitiveString);
    if ( !isAliasNameProcessVariable(processVariables, pvName)) {
      return false;
    }

    IDfProcessVariableMetaData metaData = process.getVariableMetaData(pvName);
    if ( metaData == null ) {
      return false;
    }
    return metaData.isPrimitiveType();
  }

  private static String convertPerformerConditionStorageAttrsToSDTAttrs(
      IDfProcessEx process, String performerCondition) throws DfException
  {
    ArrayList conditionList = DfRoutingCondition.getConditionListFromStatement(performerCondition);
    DfPerformerConditionStatement condition = null;
    StringBuilder bufferString = new StringBuilder();
    String conditionStmt = null;

    for (Iterator i = conditionList.iterator(); i.hasNext();) {
      condition = (DfPerformerConditionStatement) i.next();
      conditionStmt = PDMTransitionConditionUtils.convertStorageAttrsToSDTAttrs(process, condition.getConditionStatement());
      // Each part is prefixed with a space and its predicate, and trim drops the leading space.
      // Two parts give "p1 s1 p2 s2"; an empty list gives "".
      bufferString.append(" " + condition.getPredicate() + " " + conditionStmt);
    }

    return bufferString.toString().trim();
  }

  /**
   * Saves the execution and performer settings of the activity model to the activity.
   */
  protected synchronized static void savePerformer( IDfSession session, DfActivityModel activityModel,final IDfActivity activity)
      throws EditorException, DfException
  {
    // A null model or activity saves nothing. The method is synchronized on the class, so all
    // calls are serialized regardless of activity.
    if(activityModel == null || activity == null) {
      return;
    }

    try{

      activity.setExecType(activityModel.getExecutionType());
      // 1: automatic execution
      if(activityModel.getExecutionType() == 1) {
        activity.setExecSaveResults(activityModel.isMethodResultsSaved());
        activity.setExecTimeOut(activityModel.getExecTimeOut());
        activity.setExecErrHandling(activityModel.getExecErrHandling());        
        activity.setExecMethodId(DfcUtil.getId(activityModel.getExecMethodId()));
        // Retry settings are written only when the server supports fault handling.
        if (isServerFaultHandlingCapable()) {
          activity.setExecRetryInterval(activityModel.getExecRetryInterval());
          activity.setExecRetryMax(activityModel.getExecRtryMax());
        }
      }

      // The priority module is set only when the server supports queue priority and the activity
      // is an IDfActivityEx.
      if (isServerQueuePriorityCapable() && isActivityEx(activity)) {
        ((IDfActivityEx)activity).setPriorityModuleName(activityModel.getTaskPriorityModuleName());
      }

      activity.setPerformerType(activityModel.getPerformerType());

      // Clearing first means that when the model now has fewer names than the activity held, no
      // stale trailing names remain.
      resetActivityModelPerformers(activity);

      int count = activityModel.getPerformerNameCount();
      for(int i=0; i<count; i++) {
        activity.setRepeatingPerformerName(i, activityModel.getPerformerName(i));
      }

      activity.setPerformerFlag(activityModel.getPerformerFlag());
      // Only activities whose type has control_flag get it written. Others are left untouched.
      if (activity.hasAttr("control_flag"))
        activity.setInt("control_flag", activityModel.getPerformer().getControlFlag());

      activity.setSignoffRequired(activityModel.isSignoffRequired());

      try
      {
        activity.setResolveType(activityModel.getPerformer().getResolveType());
        activity.setResolvePackageName(activityModel.getPerformer().getResolvePackageName());
      }
      catch (DfException e)
      {
        // ignored
      }

      PBLogger.debug(WorkflowTemplateMgrImpl.class,
          "savePerformer: Process: {0} Activity: {1} Exec Type: {2} Exec Time out: {3} Exec Error Handler: {4} "
          +"Exec retry Interval: {5} Exec retry Max: {6} "
          +"Method: {7} ({8}) Performer Type: {9} -- {10}, Sign off required: {11} Method result saved: {12} Performers: {13}",
          new String[]{
              (activityModel.getProcess() == null ? "[Not Set]" : activityModel.getProcess().getName()),
              activityModel.getActivityName(),
              activity.getExecType()+"",
              activity.getExecTimeOut()+"",
              activity.getExecErrHandling()+"",
              activity.getExecRetryInterval()+"",
              activity.getExecRetryMax()+"",
              getMethodName(session, activity.getExecMethodId(), activityModel.isAutomaticActivity()),
              activity.getExecMethodId().toString(),
              activity.getPerformerType()+"",
              activityModel.getPerformer().getPerformerTypeName(activity.getPerformerType()),
              activity.getSignoffRequired()+"",
              activity.isExecSaveResults()+"",
              getPerformerString(activityModel)
          },null);

      // remove all performer conditions
      removeAllPerformerConditions(activity);

      // without a process, save the performer conditions as they are
      if (activityModel.getProcess() == null)
        savePerformerConditions(activityModel, null, activity);
    }catch( DfException dfe ) {
      // Callers see only an EditorException carrying the DFC message.
      throw new EditorException(dfe.getMessage());
    }
  }

  private static String getPerformerStringFormPerformerModel(DfPerformerModel performerModel ) {
    if(performerModel != null){
      int count = performerModel.getPerformerNameCount();

      StringBuffer perfNames = new StringBuffer();
      String perfName = null;
      for( int i=0; i<count;i++) {
        perfName = performerModel.getPerformerName(i);
        perfNames.append(perfName+" : ");
      }
      return perfNames.toString();
    }
    return "";
  }

  /**
   * Each name is followed by " : ", e.g. "a : b : ". Used for the debug log in savePerformer.
   */
  private static String getPerformerString(DfActivityModel activityModel ) {
    if(activityModel != null){
      int count = activityModel.getPerformerNameCount();

      StringBuffer perfNames = new StringBuffer();
      String perfName = null;
      for( int i=0; i<count;i++) {
        perfName = activityModel.getPerformerName(i);
        perfNames.append(perfName+" : ");
      }

      return perfNames.toString();
    }
    return "";
  }
  /**
   * Saves the performers given as process data expressions to the activity.
   */
  private static void saveDynamicPerformer( DfActivityModel activityModel, IDfProcess process, IDfActivity activity)
      throws DfException
  {
    // With no performer names nothing is saved, not even the process.
    final int performerCount = activityModel.getPerformerNameCount();
    if(performerCount == 0) {
      return;
    }

    if(process != null) {
      save(process);
    }

    for(int i=0; i < performerCount; i++){
      String performer = activityModel.getPerformerName(i);

      if(ExpressionBuilderUtil.isProcessDataStr(performer)) {
        // Names of process parameters are written back unchanged. All other process-data strings
        // are mapped to storage attributes first.
        if(activityModel.getProcess().getProcessParameterByName(ExpressionBuilderUtil.stripMarkers(performer)) != null) {
          resetActivityModelPerformers(activity);

          // put the Expression back
          activity.setRepeatingPerformerName(i, performer);

          PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveDynamicPerformer: Process: {0} Avctivity: {1} perf.index: {2}, Performer: {3}",
              new String[]{
                  (activityModel.getProcess() == null ? "[Not Set]" : activityModel.getProcess().getName()),
                  activityModel.getActivityName(), i+"", performer }, null);
          // save the process and activity
          save(process);
          activity.save();
        } else {
          // convert the process expression if any to internal nodes
          String performerStorageMapped = null;

          try {
            performerStorageMapped = prepExpressionBuilderStringForSaving(process, performer, false);

          } catch (Throwable t) {
            // Any failure during mapping, including runtime errors, is rethrown as a DfException
            // naming the activity.
            throw new DfException("For performer of activity '" + activityModel.getActivityName() + "': " + t.getMessage());
          }

          // A mapped result is written back only if it still carries process-data markers.
          if (ExpressionBuilderUtil.isProcessDataStr(performerStorageMapped)) {
            resetActivityModelPerformers(activity);

          // put the Expression back
            activity.setRepeatingPerformerName(i, performerStorageMapped);

            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                "saveDynamicPerformer: Process: {0} Avctivity: {1} perf.index: {2}, Performer: {3} Performer (storageMapped): {4}",
                new String[]{
                    (activityModel.getProcess() == null ? "[Not Set]" : activityModel.getProcess().getName()),
                    activityModel.getActivityName(), i+"", performer, performerStorageMapped }, null);
          // save the process and activity
            save(process);
            activity.save();
          }
        }
      }
    }
  }

  private static String replaceRepeatingLabelsWithIds(String value) {
  	
  	if(value == null || value.trim().length() == 0) {
  		return value;
  	}
  	
  	String retVal = value;
  	boolean replaced = false;
  	
  	String label = "[" + EditorUtil.ALL_LABEL + "]";				
		if(value.indexOf(label) > -1) {
			// "[-3]" is the stored id for the ALL label. It must match the id that
			// replaceRepeatingIdsWithLabels turns back into the label on loading.
			String id = "[-3]";

			// Builds a regex that matches the label literally by escaping both brackets. For the
			// id "[-3]" the buffer starts as "\[-3]", and the inserted backslash at index 4 lands
			// before the closing bracket, giving "\[-3\]". Without it, replaceAll would read the
			// brackets as a character class. Only the brackets are escaped.
			StringBuffer labelToMatch = new StringBuffer("\\"+label);
			labelToMatch.insert(label.length(), '\\');
			
			replaced = true;
			retVal = retVal.replaceAll(labelToMatch.toString(), id);
		}
		
		label = "[" + EditorUtil.LAST_LABEL + "]";				
		if(value.indexOf(label) > -1) {
			String id = "[-5]";
					
			StringBuffer labelToMatch = new StringBuffer("\\"+label);
			labelToMatch.insert(label.length(), '\\');
			
			replaced = true;

			retVal = retVal.replaceAll(labelToMatch.toString(), id);
		}
		
		if(replaced) {
			return retVal;
		}
  	
  	return value;
  }

  private static String replaceRepeatingIdsWithLabels(String value) {
    
    if(value == null || value.trim().length() == 0) {
      return value;
    }
    
    String retVal = value;
    boolean replaced = false;
    
    String id = "[-3]";        
    if(value.indexOf(id) > -1) {
        
      String label = "[" + EditorUtil.ALL_LABEL + "]";
      // Same bracket escaping as in replaceRepeatingLabelsWithIds, applied to the id. "[-3]"
      // becomes the pattern "\[-3\]". The id/label pairs here must stay the exact inverse of those
      // used when saving.
      StringBuffer labelToMatch = new StringBuffer("\\"+id);
      labelToMatch.insert(id.length(), '\\');
      
      replaced = true;
      retVal = retVal.replaceAll(labelToMatch.toString(), label);
    }
    
    id = "[-5]";        
    if(value.indexOf(id) > -1) {
    
      String label = "[" + EditorUtil.LAST_LABEL + "]";
      StringBuffer labelToMatch = new StringBuffer("\\"+id);
      labelToMatch.insert(id.length(), '\\');
      
      replaced = true;
      retVal = retVal.replaceAll(labelToMatch.toString(), label);
    }
    
    if(replaced) {
      return retVal;
    }
    
    return value;
  }

  public static String getParameterNameAttribute(IDfProcessEx process, String dollarParam)
  throws DfException
  {
    IDfProcessParameterMetaData meta = process.getParameterMetaData(dollarParam);
    if ( meta == null )
      return null;
    meta.getPrimitiveType();

    return null;
  }

  /* Converts the friendly names in a process data string to the
   * internal storage attribute names.
   */

  private static String prepExpressionBuilderStringForSaving(IDfProcess process, String expressionBuilderStr, boolean caseSensitive)
      throws DfException
  {
    // Strings without process-data markers are returned unchanged. Otherwise the markers are
    // stripped, names are converted, markers are restored, and labels are replaced with ids.
    String retVal = null;

    if(!ExpressionBuilderUtil.isProcessDataStr(expressionBuilderStr)) {
      return expressionBuilderStr;
    }
    String content = ExpressionBuilderUtil.stripMarkers(expressionBuilderStr);

    retVal = ExpressionBuilderUtil.convertSDTAttrsToStorageAttrs((IDfProcessEx)process, content, caseSensitive);

    // replace the repeating labels ('ALL', 'LAST') with their ids (-3, -5)
    retVal = replaceRepeatingLabelsWithIds(ExpressionBuilderUtil.decorateWithMarkers(retVal));

    return retVal;
  }

  private static void savePerformerConditions(DfActivityModel activityModel, IDfProcess process, IDfActivity activity)
      throws DfException
  {
    if (!isServerConditionalPerformerCapable())
      return;

    ArrayList conditions = activityModel.getPerformer().getPerformerConditions();

    ArrayList pVars = null;
    ArrayList pParams = null;

    if(activityModel.getProcess() != null) {
      pVars = activityModel.getProcess().getProcessVariables();
      pParams = activityModel.getProcess().getProcessParameters();
    }

    if(conditions != null && ! conditions.isEmpty()) {
      // Existing names are cleared first so the keyword is the only performer name.
      resetActivityModelPerformers(activity);

      // Instead of a single Name we add a keyword; the performer
      // conditions then determine the performers.
      activity.setPerformerName("dm_bpm_use_condition_performer");

      if(process != null) {
        save(process);
      }

      DfRoutingCondition cond = null;

      for(int i=0; i < conditions.size(); i++) {
        cond = (DfRoutingCondition)conditions.get(i);
        String conditionStatement = cond.getConditionStatement();

        // Statements are mapped to storage attributes only for an IDfProcessEx. With a null
        // process, as passed by savePerformer, the statement is kept as entered.
        if ( process instanceof IDfProcessEx ) {
          ArrayList conditionList = cond.getConditionStatements();
          DfPerformerConditionStatement condition = null;
          StringBuilder bufferString = new StringBuilder();
          String stmt = null;

          for (Iterator ci = conditionList.iterator(); ci.hasNext();) {
            condition = (DfPerformerConditionStatement) ci.next();
            stmt = PDMTransitionConditionUtils.convertSDTAttrsToStorageAttrs(
                         pVars, pParams, (IDfProcessEx)process, condition.getConditionStatement());
            bufferString.append(" " + condition.getPredicate() + " " + stmt);
          }
          conditionStatement = bufferString.toString().trim();
        }

        ConditionThenPart performers = cond.getThenPart();

        // the process can be null here
        IDfList performerList = createPerformerListForPerformerNames((IDfProcessEx)process, performers);

        // an empty condition statement marks the exceptional performers
        if( conditionStatement == null || conditionStatement.equals("")) {
          activity.addPerformerCondition(
              "EXCEPTIONAL",
              null, performerList);

          PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "savePerformerConditions: Process: {0} savePerformerConditions for Activity: {1} EXCEPTIONAL_CONDITION performers: {2} ", new String[]{
                  (activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName()),
                  activityModel.getActivityName(), performerList.toString()}, null);

          continue;
        }

        // Names use the list index, so a skipped EXCEPTIONAL entry leaves a gap. For example, with
        // exceptional at index 1 the names are Condition0 and Condition2.
        String conditionName = "Condition" + i;

        activity.addPerformerCondition(conditionName, conditionStatement, performerList);

        PBLogger.debug(WorkflowTemplateMgrImpl.class,
            "savePerformerConditions: Process: {0} savePerformerConditions for Activity: {1} Condition Index: {2} Statement: {3} performers: {4} ", new String[]{
                (activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName()),
                activityModel.getActivityName(),
                String.valueOf(i), conditionStatement, performerList.toString()}, null);
      }
    }
  }

  private static void resetActivityModelPerformers(IDfActivity activity)
      throws DfException
  {
    if(activity == null){
      return;
    }

    // remove all previous values of the attribute
    activity.removeAll("performer_name");

    // Any names still counted after removeAll are set to null by index.
    final int count = activity.getPerformerNameCount();

    // clear any remaining performer names
    for(int i=0; i < count; i++) {
      activity.setRepeatingPerformerName(i, null);
    }
  }

  private static void removeAllPerformerConditions(IDfActivity activity)
      throws DfException
  {
    if (!isServerConditionalPerformerCapable())
      return;

    IDfList performingConditionNames = activity.getPerformerConditionNames();
    for(int i=0; i < performingConditionNames.getCount(); i++) {
      String conditionName = (String)performingConditionNames.get(i);
      activity.removePerformerCondition(conditionName);
    }

    // Removals are saved at once, before any conditions are added again.
    activity.save();
  }

  /**
   * Only types QUERY and USERS fill the list. Any other type, or null performers, gives an empty
   * list.
   */
  private static IDfList createPerformerListForPerformerNames(IDfProcessEx process, ConditionThenPart performers)
      throws DfException
  {
    IDfList performerNames = DfcUtil.getList();

    if(performers != null) {
      // QUERY: DQL query, USERS: list of user names
      if (performers.getType() == ConditionThenPart.QUERY) {
        // The DQL query is stored unchanged as the single entry.
        performerNames.append(performers.getDqlQuery());
      } else if (performers.getType() == ConditionThenPart.USERS) {
        List userNames = performers.getUserNames();
        if(userNames != null){
          for(Iterator it = userNames.iterator(); it.hasNext();) {
            String performerName = (String)it.next();
            // Each user name goes through process-data mapping. Plain names come back unchanged.
            performerNames.append(prepExpressionBuilderStringForSaving(process, performerName, false));
          }
        }
      }
    }

    return performerNames;
  }




    /**
     * Fills the model's ports and packages from the stored activity. A port with an existing name
     * in the model is reused rather than added again. Shares the class lock with
     * savePortsAndPackages, so a load and a save never interleave.
     */
    protected static synchronized void loadPortsAndPackages(IDfSession session, DfActivityModel activityModel, 
        IDfActivity activity) throws EditorException {                  
        int portTypeIndex;
        boolean reportFlagSupported;
       
        try {
            // This is checked before the null-argument check; a failure counts as unsupported.
            reportFlagSupported = DfActivity.isPackageReportFlagSupported(session);
        }
        catch (DfException e) {
            reportFlagSupported = false;
        }

        if ((activityModel == null) || (activity == null)) return;
        
        String packageOp = null;
        try {
            // The id string is discarded. The call only turns a failing object into an
            // EditorException before any port is read.
            activity.getObjectId().toString();
        } 
        catch (DfException ex2) {
            throw new EditorException(ex2.getMessage());
        }     

        int portCount = 0;
        try {
            portCount = activity.getPortCount();
        } 
        catch (DfException ex) {
            // A failure to read the count is handled like an activity with no ports: the model is
            // left unchanged.
            portCount = 0;            
        }           
  
        if (portCount == 0) {
            return;
        }
        
        Object port = null;
        Object packageName = null;
        Object packageType = null;
        Object packageVersion = null;
        int packageFlag = 0;
        int packageReportable = 0;

        for (int ix = 0; ix < portCount; ix++) {
            // get port info
            try {               
                String portName = activity.getPortName(ix);                                            
                port = activityModel.getPortByName(portName);
                if (port == null) {
                    // map the stored port type onto the index of its type name
                    String portType = activity.getPortType(ix).toUpperCase();         
                    if (portType.equals(DfPortModel.getTypeNames()[DfPortModel.INPUT])) {
                        portTypeIndex = DfPortModel.INPUT;
                    } 
                    else if (portType.equals(DfPortModel.getTypeNames()[DfPortModel.REVERT])){
                        portTypeIndex = DfPortModel.REVERT;                       
                    }
                    else if (portType.equals(DfPortModel.getTypeNames()[DfPortModel.OUTPUT])) {
                        portTypeIndex = DfPortModel.OUTPUT;
                    } 
                    else {
                        // A type matching none of the three names maps to EXCEPTION.
                        portTypeIndex = DfPortModel.EXCEPTION;
                    }                                                   
                    port = activityModel.addPort(portName, portTypeIndex); 
                }       
            }
            catch (DfException ex3) {
                // A port that cannot be read is skipped together with its package.
                port = null;
                continue;
            }            

            if (port == null) continue;     

            // get package info 
            try {
                packageName = activity.getPackageName(ix);  
                // An index with a null or empty package name adds only the port.
                if ((packageName != null) && ((String)packageName).length() > 0) {
                    packageType = activity.getPackageType(ix); 
                    packageVersion = activity.getPackageLabel(ix);
                    packageOp = activity.getPackageOperation(ix);
                    if (SessionConfigMgr.isServerGlobalPackage()) {
                        packageFlag = activity.getPackageFlag(ix);
                        if ( ! reportFlagSupported)  {
                            ((DfPortModel)port).addNewPackage((String)packageName, 
                                (String)packageType, (String)packageVersion, packageOp, packageFlag);
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                            "loadPortsAndPackages: Process: {0}, Activity: {1} Port: {2} Package Name: {3} Package Type: {4} Package Version: {5} Package Operation: {6} Package Flag: {7}",
                            new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                           activityModel.getActivityName(), ((DfPortModel)port).getName(),(String)packageName, (String)packageType, (String)packageVersion,  packageOp, String.valueOf(packageFlag)}, 
                            null);
                        }
                        else {                           
                            packageReportable = activity.getPackageReportFlag(ix);
                            ((DfPortModel)port).addNewPackage((String)packageName, 
                                (String)packageType, (String)packageVersion, packageOp, packageFlag, packageReportable);
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                "loadPortsAndPackages: Process: {0}, Activity: {1} Port: {2} Package Name: {3} Package Type: {4} Package Version: {5} Package Operation: {6} Package Flag: {7} Package Reportable: {8}",
                                new String[] {(activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()), activityModel.getActivityName(), ((DfPortModel)port).getName(), (String)packageName, (String)packageType, (String)packageVersion,  packageOp, String.valueOf(packageFlag), String.valueOf(packageReportable)}, 
                                null);                                     
                        }       
                    }
                    else {
                        ((DfPortModel)port).addNewPackage((String)packageName, (String)packageType, (String)packageVersion, packageOp);    
                        PBLogger.debug(WorkflowTemplateMgrImpl.class,
                            "loadPortsAndPackages: Server Not Global Package: Process: {0}, Activity: {1} Port: {2} Package Name: {3} Package Type: {4} Package Version: {5} Package Operation: {6}",
                            new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                          activityModel.getActivityName(), ((DfPortModel)port).getName(),(String)packageName, (String)packageType, (String)packageVersion,  packageOp}, 
                            null);    
                    }
                }
            }
            catch (DfException ex1) {                                   
                // A failed package read is logged and the loop moves on. The port added for this
                // index stays in the model.
                PBLogger.error(WorkflowTemplateMgrImpl.class,
                    "loadPortsAndPackages: Process: {0}, Activity: {1} ",
                    new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                   activityModel.getActivityName()}, 
                    ex1);
                ex1.printStackTrace();
            }           
        }          
    }

    /**
     * Only bit 0 of order_no carries the properties flag: 3 reads as true and 2 as false.
     * getOrderNo writes the flag back as 1 or 0.
     */
    private static boolean getFormForProperties(int order) {
        return ((order & 1) == 1);
    }

    private static int getOrderNo(boolean isFormForProperties) {
        return (isFormForProperties)?(1):(0);        
    }

    /**
     * Fills formInfoTab keyed by package name; relationIdTab is optional. Returns with both tables
     * untouched on null arguments, when forms are unsupported, or when that check fails.
     */
    protected static void queryPackageFormInfo(IDfSession session, String containerId, Hashtable formInfoTab,
        Hashtable relationIdTab) throws DfException {
        if ((session == null) || (containerId == null) || (formInfoTab == null)) return;
        try {
            if ( ! SessionConfigMgrImpl.isFormsSupported(session)) {
                return;
            }
        }
        catch (EditorException ex) {
            return;
        }
        // A form row matches on chronicle id, so several form objects can match one relation. For
        // a repeated package name the row read last wins in both tables.
        String qualification = EditorUtil.substStringParams("select r.relation_name, r.parent_id, r.description, r.order_no, s.r_object_id, s.object_name, r.r_object_id as relation_id from dm_relation r, dm_xfm_form s where r.parent_id = '%1' and r.relation_name = 'dm_wf_package_form' and s.i_chronicle_id = r.child_id", containerId, null, null);
               
        IDfCollection pForms = null;
        IDfQuery packageFormQuery = DfcUtil.getQuery();         
        packageFormQuery.setDQL(qualification);     
        try {           
            int queryType = IDfQuery.DF_READ_QUERY;   
            pForms = packageFormQuery.execute(session, queryType);
            while (pForms.next()) {          
                String packageName = pForms.getString("description");
                String formId = pForms.getString("r_object_id");                
                String formName = pForms.getString("object_name");
                boolean isFormForProperties = getFormForProperties(pForms.getInt("order_no"));
                String relationObjId = pForms.getString("relation_id");  
                formInfoTab.put(packageName, new PackageFormInfoHolder(formName, formId, 
                    isFormForProperties));   
                if (relationIdTab != null) {
                    relationIdTab.put(packageName, relationObjId);
                }
            }
        }
        finally {
            if (pForms != null) pForms.close();
        }                
    }

    /**
     * Rewrites the activity's ports and packages from the model. The order is: remove the stored
     * ports, reset the trigger threshold, clear transition conditions, add model ports and
     * packages with periodic saves, add the reject ports, then write the form relations. Any
     * DfException becomes error 4660 naming the activity.
     */
    protected static synchronized void savePortsAndPackages(IDfSession session, DfActivityModel activityModel, 
        IDfActivity activity) throws EditorException {  
        boolean serverSupportReportable;           
       
        try {
            serverSupportReportable = DfActivity.isPackageFlagSupported(session);
        }
        catch (DfException e) {
            serverSupportReportable = false;
        }           

        try {
            // remove all the ports already here
            if (activity.getPortCount() > 0) {
                // One port name repeats once per package on that port, so hPortList makes sure
                // each port is removed only once.
                String allPortNames = activity.getAllRepeatingStrings("r_port_name",",");            
                if ((allPortNames != null) && (allPortNames.length() > 0)) {
                    StringTokenizer portNames = new StringTokenizer(allPortNames, 
                        ",", false);
                    Hashtable hPortList = new Hashtable();
                    while(portNames.hasMoreElements()) { 
                        String portNm = (String)portNames.nextElement();
                        if (hPortList.get(portNm) == null) {
                            hPortList.put(portNm, portNm);
                            activity.removePort(portNm);
                        }
                    }
                }
            }

            // Threshold is 1 when any INPUT port is present on the stored object, otherwise 0.
            if (activity.findString("r_port_type", "INPUT") >= 0) {
                activity.setTriggerThreshold(1);
            }
            else {
                activity.setTriggerThreshold(0);
            }

            removeAllTransitionCondition(activity, false);
                        
            // add all ports and packages     
            int nSaveCount = 0;  
            Vector inputPorts = activityModel.getInputPorts(true);
            Vector outputPorts = activityModel.getOutputPorts();           
            Object exceptionPort = activityModel.getExceptionPort();
            
            // remove form definitions of all packages in the current activity object
            if ((inputPorts == null) && (outputPorts == null) && (! activityModel.getAllowRejectPrevSequential())) {
                removeFormDefinitions(session, activity);
                return;
            }

            int nCount = 0;
            if (inputPorts != null) {               
                nCount += inputPorts.size();
            }
            if (outputPorts != null) {
                nCount += outputPorts.size();
            }
            if (exceptionPort != null) {
                nCount ++;
            }
            
            Hashtable persistentForms = null;

            if (nCount != 0) {
                // Ports are written in a fixed order: input ports, then output ports, then the
                // exception port last.
                Vector vPorts = new Vector(nCount);
                if (inputPorts != null) {
                    Enumeration e = inputPorts.elements();
                    while (e.hasMoreElements()) {
                        vPorts.addElement(e.nextElement());
                    }
                }
                if (outputPorts != null) {
                    Enumeration e = outputPorts.elements();
                    while (e.hasMoreElements()) {
                        vPorts.addElement(e.nextElement());
                    }
                }
                if (exceptionPort != null) {
                    vPorts.addElement(exceptionPort);
                }           
            
                if (vPorts.size() > 0) {
                    Enumeration e = vPorts.elements();
                    persistentForms = new Hashtable();

                    while (e.hasMoreElements()) {
                        DfPortModel portModel = (DfPortModel)e.nextElement();
                        // Temporary ports are not written, and their packages do not enter
                        // persistentForms, so their package forms are cleared below.
                        if (portModel.isTemporary()) {
                            continue;
                        }
                        activity.fetch(null); 
                        activity.addPort(portModel.getName(), DfPortModel.getTypeNames()[portModel.getType()]);
                            
                        nSaveCount ++;
                        // Every 100 added entries the activity is saved, with the trigger
                        // threshold recomputed first. Ports and packages count together: a port
                        // followed by 150 packages saves after the port and 99 packages, then
                        // again after 100 more.
                        if (nSaveCount == 100) {                                  
                            if (activity.findString("r_port_type", "INPUT") >= 0) {
                                activity.setTriggerThreshold(1);
                            }
                            else {
                                activity.setTriggerThreshold(0);
                            }
                            activity.save();
                            nSaveCount = 0;
                        }  
                        Vector packages = portModel.getPackages();
                        
                        // A port without packages adds only the port entry.
                        if ((packages == null) || (packages.size() == 0)) continue;
                        
                        Enumeration e1 = packages.elements();
                        if (e1 == null) {
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                "savePortsAndPackages: Process: {0} for activity: {1} [NO PACKAGE]",
                                new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                               activityModel.getActivityName()}, 
                                null);        
                        }
                        while (e1.hasMoreElements()) {
                            DfPackageModel packageModel = (DfPackageModel)e1.nextElement();
                            if (packageModel == null) continue;
                            // The limit is measured in UTF-8 bytes, not characters: ten characters
                            // of three bytes each count as 30. An over-long name aborts the whole
                            // save with error 4659, even though earlier batches may already have
                            // been saved.
                            if (EditorUtil.getLengthInUTF8Bytes(packageModel.getName()) > EditorUtil.getMaximumPackageLength()) {
                                throw new EditorException(DfWorkflowObject.getResourceBundle(), 4659,
                                    packageModel.getName(), "" + EditorUtil.getMaximumPackageLength(), null);
                            }                           
                            if (SessionConfigMgr.isServerGlobalPackage()) {                 
					            if ( ! serverSupportReportable) {
						            activity.addPackageInfoEx(portModel.getName(), packageModel.getName(),
								        packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()), 
								        packageModel.getVersion(), packageModel.getOperation(), packageModel.getPackageFlag());
					            }
					            else {            			
						            activity.addPackageInfoEx(portModel.getName(), packageModel.getName(),
								        packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
								        packageModel.getVersion(), packageModel.getOperation(), packageModel.getPackageFlag(), packageModel.getPackageReportFlag());
					            }  
                                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                    "savePortsAndPackages: Process: {0} for activity: {1} Package: {2}",
                                    new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                                    activityModel.getActivityName(), packageModel.toStringDetail()}, 
                                    null);                                                                           
                            }
                            else {
                                activity.addPackageInfo(portModel.getName(), packageModel.getName(),
                                   packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                   packageModel.getVersion(), packageModel.getOperation());
                            }  

                            nSaveCount ++;
                            if (nSaveCount == 100) {
                                if (activity.findString("r_port_type", "INPUT") >= 0) {
                                    activity.setTriggerThreshold(1);
                                }
                                else {
                                    activity.setTriggerThreshold(0);
                                }
                                activity.save();
                                nSaveCount = 0;
                            }        
                            // Keyed by package name, so the same name on several ports keeps only
                            // the last model seen. This table later decides which package forms
                            // survive and which packages go onto the reject ports.
                            persistentForms.put(packageModel.getName(), packageModel);
                        }
                    }
                }
            }
            // A start activity on a PDM-capable server gets threshold 1 whatever the INPUT-based
            // value was.
            if (shouldSetTriggerThresholdToOne(activityModel)) {
                activity.setTriggerThreshold(1);
            }
                        
            // A form entry whose package was not written to any persisted port is cleared in the
            // model before the relations are saved. When no ports were written, every entry is
            // cleared.
            Hashtable formInfoTab = new Hashtable();
            activityModel.getPackagesFormInfo(formInfoTab);
            Enumeration e2 = formInfoTab.keys();
            while (e2.hasMoreElements()) {
                String nextKey = (String)e2.nextElement();
                if (persistentForms == null) {
                    activityModel.setPackageForm(nextKey, (String)null, (String)null, false, true);
                }
                else {
                    if (persistentForms.get(nextKey) == null) {
                        activityModel.setPackageForm(nextKey, (String)null, (String)null, false, true);
                    }   
                }
            }
            
            // The reject ports get newly generated names: type REVERT for the exception port and
            // OUTPUT for the output port. They receive copies of the packages, with a null version,
            // only when the server is not in global-package mode.
            if (activityModel.getAllowRejectPrevSequential()) {
                String exceptionPortName = activityModel.generateNewPortName(DfPortModel.REVERT); 
                String outputPortName = activityModel.generateNewPortName(DfPortModel.OUTPUT);                
                activityModel.setRejectPrevSequentialOnLoad(true, 
                    outputPortName, exceptionPortName);
                activity.addPort(exceptionPortName, DfPortModel.getTypeNames()[DfPortModel.REVERT]);
                activity.addPort(outputPortName, DfPortModel.getTypeNames()[DfPortModel.OUTPUT]);
                if ((persistentForms != null) && (! persistentForms.isEmpty())) {
                    Enumeration e3 = persistentForms.elements();   
                    while (e3.hasMoreElements()) {
                        DfPackageModel packageModel = (DfPackageModel)e3.nextElement(); 
                        if ( ! SessionConfigMgr.isServerGlobalPackage()) {                 
                            activity.addPackageInfo(exceptionPortName, packageModel.getName(),
                                packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                null, packageModel.getOperation()); 
                            activity.addPackageInfo(outputPortName, packageModel.getName(),
                                packageModel.getType(), DfcUtil.getId(packageModel.getPackageId()),
                                null, packageModel.getOperation());        
                            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                                "savePortsAndPackages: Process: {0} for activity: {1} Package: {2}",
                                new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                               activityModel.getActivityName(), packageModel.toStringDetail()}, 
                                null); 
                        }
                    } 
                }
                else {
                    PBLogger.debug(WorkflowTemplateMgrImpl.class,
                        "savePortsAndPackages: Process: {0} for activity: {1} [NO PACKAGE]",
                        new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                            activityModel.getActivityName()}, 
                        null);                                
                }                                
            }
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                "Process: {0} savePortsAndPackages for activity: {1} TriggerThreshold set: {2}",
                new String[] { (activityModel.getProcess() == null)?("Not set"):(activityModel.getProcess().getName()),
                                activityModel.getActivityName(), 
                                String.valueOf(activity.getTriggerThreshold())}, 
                null);
            
            // Form relations are written last, after all ports and packages are on the activity.
            saveFormDefinitions(session, activityModel, activity);
        }
        catch (DfException ex) {
            ex.printStackTrace();            
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 
                4660, activityModel.getActivityName(), ex.getMessage(), null, ex);
        }      
    }

    private static boolean shouldSetTriggerThresholdToOne(DfActivityModel activityModel) {
        if ( ! isServerPDMCapable()) {
            return false;
        }        
        return activityModel.isStartActivity();
    }
    
    /*
     * removes form definitions associated with the activity specified by <code>sysObject</code>
     */
    protected static void removeFormDefinitions(IDfSession session, IDfSysObject sysObject) throws DfException {        
        Hashtable formInfoTab = new Hashtable();
        Hashtable relationIdTab = new Hashtable();
        // When forms are unsupported the tables stay empty and nothing is destroyed.
        queryPackageFormInfo(session, sysObject.getObjectId().toString(), 
            formInfoTab, relationIdTab);
        Enumeration e = relationIdTab.elements();
        while (e.hasMoreElements()) {
            destroyRelationObject(session, (String)e.nextElement());
        }           
    }

    protected static void destroyRelationObject(IDfSession session, 
        String relationObjectId) throws DfException {
        // A null or empty id is a no-op.
        if ((session == null) || (relationObjectId == null) || (relationObjectId.length() == 0)) return;
        IDfRelation relationObject = null;
        relationObject = (IDfRelation)session.getObject(DfcUtil.getId(relationObjectId));
        relationObject.destroy();
    }

    protected static void saveFormDefinitions(IDfSession session, 
        DfWorkflowPersistentObject persistentObject, IDfSysObject sysObject) throws DfException {
        if ((session == null) || (persistentObject == null) || (sysObject == null)) return;
        // Save package-form relationship information
        Hashtable formInfoTab = new Hashtable();
        persistentObject.getPackagesFormInfo(formInfoTab);
        savePackageRelations(session, sysObject, formInfoTab); 
    }

    /**
     * Existing relation objects are reused by position, not matched by package name: each package
     * with a form id takes the next leftover relation id, and any not taken are destroyed. For
     * example, with three existing relations and two packages with forms, two are rewritten and
     * one is destroyed; with one existing relation and two packages, the second package gets a new
     * dm_relation.
     */
    protected static void savePackageRelations(IDfSession session, IDfSysObject containerObject, 
        Hashtable packageFormTab) throws DfException {
        try {
            if ( ! SessionConfigMgrImpl.isFormsSupported(session)) {
                return;
            }
        }
        catch (EditorException ex) {
            return;
        }
        String containerId = containerObject.getObjectId().toString();
        Hashtable formInfoTab = new Hashtable();
        Hashtable relationIdTab = new Hashtable();
        queryPackageFormInfo(session, containerObject.getObjectId().toString(), 
            formInfoTab, relationIdTab);
        Enumeration e1 = relationIdTab.elements();
        String nextKey = null; 
        Enumeration e = packageFormTab.keys();
        while (e.hasMoreElements()) {
            nextKey = (String)e.nextElement();     
            PackageFormInfoHolder packageFormInfo = (PackageFormInfoHolder)packageFormTab.get(nextKey);
            if (packageFormInfo == null) {
                continue;
            }
            String packageFormId = packageFormInfo.getFormId();
            // A package without a form id neither takes an existing relation nor creates one, so
            // its old relation falls to the destroy loop below.
            if ((packageFormId == null) || (packageFormId.length() == 0)) {
                continue;
            }
            // reuse an existing relation object where one is left
            String relationId = null;
            if (e1.hasMoreElements()) {
                relationId = (String)e1.nextElement();
            }
            // Stored as 1 or 0 so that the low-bit read in getFormForProperties recovers it.
            int inPropOrder = getOrderNo(packageFormInfo.isFormForProperties());
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
                 "savePackageRelations for activity name: {0} ({1}) PackageForm: {2}",
                  new String[] { containerObject.getObjectName(), containerObject.getObjectId().toString(), packageFormInfo.toStringDetail()}, 
                  null);                        
            savePackageRelation(session, relationId, packageFormId, nextKey, containerId,  
                inPropOrder);
        }        
        // destroy the relation objects that were not reused
        if (e1 != null) {
            while (e1.hasMoreElements()) {
                destroyRelationObject(session, (String)e1.nextElement());
            }
        }     
    }   

    /**
     * Every field of the relation is overwritten, so a reused relation ends up identical to a new
     * one. The child is the form's chronicle id labelled CURRENT, and the description carries the
     * package name, which is the key queryPackageFormInfo reads back.
     */
    protected static void savePackageRelation(IDfSession session, String relationId, 
        String pkgFormObjId, String packageName, String containerObjId, 
        int sortOrder) throws DfException {
        if (session == null) return;
        if ((pkgFormObjId == null) || (packageName == null) || (containerObjId == null)) {
            return;
        }    
        IDfRelation relationObj = null;
        if ((relationId != null) && (relationId.length() != 0)) {
            relationObj = (IDfRelation)session.getObject(DfcUtil.getId(relationId));
        }
        else {
            // A null or empty relation id creates a new relation instead of reusing one.
            relationObj = (IDfRelation)session.newObject("dm_relation"); 
        }
        IDfSysObject childObj = (IDfSysObject)session.getObject(DfcUtil.getId(pkgFormObjId));
        relationObj.setRelationName("dm_wf_package_form");
        relationObj.setParentId(DfcUtil.getId(containerObjId));
        relationObj.setChildId(childObj.getChronicleId());                     
        relationObj.setChildLabel("CURRENT");
        relationObj.setDescription(packageName);
        relationObj.setOrderNumber(sortOrder);
        relationObj.setPermanentLink(true);                
        relationObj.save();    
    }

    /*
     * Checks whether the given forms belong to the same schema.
     */
    public static int validateFormsOfSameSchema(IDfSession session, HashSet forms) throws EditorException {
        return FormsUtilImpl.validateFormsOfSameSchema(session, forms);
    }

    /**
     * Reads the transition conditions information from the dm_activity object in the repository and
     * loads them into the model activity object
     * @param iSession Repository session object.
     * @param dfActModel Process model activity object.
     * @param activity Repository activity object.
     * @exception EditorException
     */

    protected synchronized static void loadTransitionConditions(IDfSession iSession, DfActivityModel dfActModel, IDfActivity activity) throws EditorException
    {
        if ( dfActModel == null || activity == null )
            return;

        Hashtable routingConditions = null;
        Hashtable routingConditionPorts = null;
        Vector conditionSet = null;
        DfPortModel port = null;
        Vector portSet = null;

        routingConditions = new Hashtable();
        routingConditionPorts = new Hashtable();
        conditionSet = new Vector();

        try
        {
            int count = activity.getConditionCount();

            // With no conditions, the method returns without calling setConditions, so earlier
            // model conditions stay in place.
            if ( count == 0 )
            {
                // no routing conditions defined for the current activity
                return;
            }
            else
            {
                if ( !activity.hasCompatibilityRouteCases() )
                {
                    String prevConditionName = "";
                    String conditionName = "";
                    String conditionPortName = "";

                    try
                    {
                        //Initialize the routingConditions and routingConditionPorts
                        count = activity.getConditionCount();
                        for ( int i = 0; i < count; i++ )
                        {
                            conditionName = activity.getConditionName(i);
                            conditionPortName = activity.getConditionPort(i);

                            if (conditionName == null || conditionPortName == null ||
                                    conditionName.length() <= 0 || conditionPortName.length() <= 0)
                            {
                                // invalid route case
                                continue;
                            }
                            port = dfActModel.getPortByName(conditionPortName);
                            // Only ports found in the model with type 1 are accepted. Rows naming
                            // any other port are skipped.
                            if (port == null || port.getType() != DfPortModel.OUTPUT)
                            {
                                // invalid port name
                                continue;
                            }

                            // Only a change from the previous accepted name adds an entry, so rows
                            // of one route case are expected to be adjacent. For example, A,A,B
                            // adds A,B, but A,B,A adds A,B,A. Skipped rows do not update
                            // prevConditionName.
                            if (!conditionName.equals(prevConditionName))
                            {
                                // different condition encountered, add to list
                                conditionSet.addElement(conditionName);
                                prevConditionName = conditionName;
                            }

                            // get the existing vector of ports for current condition name
                            portSet = (Vector)routingConditionPorts.get(conditionName);
                            if (portSet == null)
                            {
                                portSet = new Vector();
                                routingConditionPorts.put(conditionName,portSet);
                            }
                            // A port listed twice for the same route case is kept once.
                            if (!portSet.contains(port))
                                portSet.addElement(port);
                        }

                        // No route case with a valid name and an output port of type 1 means
                        // setConditions is never called.
                        if (conditionSet.size() == 0)
                            return;

                        // The model activity must have a process with an object id. Any exception
                        // in this block is swallowed by the catch below, and setConditions still
                        // runs with the partial tables.
                        IDfProcess iProcess = (IDfProcess)iSession.getObject(DfcUtil.getId(dfActModel.getProcess().getObjectId()));
                        // Call method below to get condition statements.
                        // After that, they should be added to dfActModel.
                        for ( int j = 0; j < conditionSet.size(); j++ )
                        {
                            IDfList conditionList = activity.getConditions((String)conditionSet.elementAt(j));
                            count = 0;
                            if (conditionList != null)
                                count = conditionList.getCount();

                            Vector routingConditionVector = new Vector();
                            for ( int i = 0; i < count; i++ )
                            {

                                Object objCondition = conditionList.get(i);
                                // Each element is either a list or a single condition. In a list,
                                // the first statement gets OR and the rest get AND, so every list
                                // becomes one ANDed group that is ORed with the previous group.
                                // For example, [[a,b],[c]] loads as OR a, AND b, OR c, which reads
                                // as (a AND b) OR c. Single elements get OR only at index 0, so a
                                // flat list [a,b,c] is all ANDed.
                                if (objCondition instanceof IDfList)
                                {
                                    //object is list process all its components one by one.
                                    IDfList attrAndCondList = (IDfList)objCondition;
                                    if (attrAndCondList == null || attrAndCondList.getCount() == 0)
                                    {
                                        // An empty inner condition list ends the whole method
                                        // here, before setConditions is reached, so the model
                                        // keeps whatever conditions it had before and none of the
                                        // route cases read so far are applied.
                                        return;
                                    }
                                    else
                                    {
                                        for (int countlist = 0; countlist < attrAndCondList.getCount(); countlist++ )
                                        {
                                            Object obj = attrAndCondList.get(countlist);

                                            String xPathExpression = null;
                                            IDfTransitionCondition objcond = null;
                                            int repeatingAttributeFlag = -1;
                                            String attributeName = null;
                                            IDfValue value = null;
                                            String xpath_value = null;
                                            String xpath_valuedata = null;

                                            if(obj instanceof IDfAttributeValueCondition)
                                            {
                                                objcond = (IDfAttributeValueCondition)obj;

                                                repeatingAttributeFlag = ((IDfAttributeValueCondition)objcond).getRepeatingAttributeFlag();
                                                attributeName = ((IDfAttributeValueCondition)objcond).getAttributeName();

                                                //check if it is variable then we need to get right attrName
                                                if (iProcess instanceof IDfProcessEx)
                                                {
                                                    // Only grouped conditions map a process-variable
                                                    // attribute from its storage name to its SDT name.
                                                    // Single conditions keep the stored attribute name.
                                                    if(PDMTransitionConditionUtils.isAliasNameProcessVariable(dfActModel.getProcess().getProcessVariables(), objcond.getObjectAlias()))
                                                        attributeName = PDMTransitionConditionUtils.getSDTAttrFromStorageAttr((IDfProcessEx)iProcess, objcond.getObjectAlias(), attributeName);
                                                }

                                                value = ((IDfAttributeValueCondition)objcond).getValue();
                                            }

                                            else if(obj instanceof IDfXPathCondition)
                                            {
                                                objcond = (IDfXPathCondition)obj;
                                                xPathExpression = ((IDfXPathCondition)objcond).getXPathExpression();
                                                xpath_value = ((IDfXPathCondition)objcond).getXPathValue();
                                                xpath_valuedata = ((IDfXPathCondition)objcond).getXSchemaDatatype();
                                            }

                                            int datatype = 0;
                                            if (value != null)
                                            {
                                                datatype = value.getDataType();
                                            }
                                            // Assumes each element is one of the two condition
                                            // types. Any other type leaves objcond null, and the
                                            // resulting exception is caught below, which keeps
                                            // only the route cases stored so far.
                                            String objAlias = objcond.getObjectAlias();
                                            int relOperator = objcond.getRelationalOperator();

                                            DfTransitionConditionStatement condStatement = new DfTransitionConditionStatement();

                                            condStatement.setAliasName(objAlias);
                                            condStatement.setAttrName(attributeName);
                                            condStatement.setRepeatAttrIndex(repeatingAttributeFlag);
                                            condStatement.setOper(relOperator);
                                            // Attribute conditions carry a value and a numeric
                                            // data type. XPath conditions carry a value and a
                                            // schema datatype name instead.
                                            if(value != null)
                                            {
                                                condStatement.setAttrType(datatype);
                                                condStatement.setValue(value.asString());
                                            }
                                            else if (xpath_value != null)
                                            {
                                                condStatement.setAttrTypeName(xpath_valuedata);
                                                condStatement.setValue(xpath_value);
                                            }

                                            // The XPath flag is set only for a non-blank
                                            // expression. A blank or null expression is still
                                            // stored as is.
                                            if(( xPathExpression != null) && (xPathExpression.trim().length() != 0))
                                            {
                                                condStatement.setXpath(true);
                                                condStatement.setXpathExp(xPathExpression);
                                            }
                                            else
                                            {
                                                condStatement.setXpath(false);
                                                condStatement.setXpathExp(xPathExpression);

                                            }
                                            if ( countlist == 0)
                                            {
                                                condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_OR);
                                            }
                                            else
                                            {
                                                condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_AND );
                                            }

                                            routingConditionVector.addElement(condStatement);
                                        }
                                    }
                                }
                                else
                                {
                                    Object obj = objCondition;
                                    String xPathExpression = null;
                                    IDfTransitionCondition objcond = null;
                                    int repeatingAttributeFlag = -1;
                                    String attributeName = null;
                                    IDfValue value = null;
                                    String xpath_value = null;
                                    String xpath_valuedata = null;

                                    if(obj instanceof IDfAttributeValueCondition)
                                    {
                                        objcond = (IDfAttributeValueCondition)obj;

                                        repeatingAttributeFlag = ((IDfAttributeValueCondition)objcond).getRepeatingAttributeFlag();
                                        attributeName = ((IDfAttributeValueCondition)objcond).getAttributeName();

                                        value = ((IDfAttributeValueCondition)objcond).getValue();
                                    }

                                    else if(obj instanceof IDfXPathCondition)
                                    {
                                        objcond = (IDfXPathCondition)obj;
                                        xPathExpression = ((IDfXPathCondition)objcond).getXPathExpression();
                                        xpath_value = ((IDfXPathCondition)objcond).getXPathValue();
                                        xpath_valuedata = ((IDfXPathCondition)objcond).getXSchemaDatatype();
                                    }

                                    int datatype = 0;
                                    if (value != null)
                                    {
                                        datatype = value.getDataType();
                                    }

                                    String objAlias = objcond.getObjectAlias();
                                    int relOperator = objcond.getRelationalOperator();

                                    DfTransitionConditionStatement condStatement = new DfTransitionConditionStatement();

                                    condStatement.setAliasName(objAlias);
                                    condStatement.setAttrName(attributeName);
                                    condStatement.setRepeatAttrIndex(repeatingAttributeFlag);
                                    condStatement.setOper(relOperator);
                                    if(value != null)
                                    {
                                        condStatement.setValue(value.asString());
                                        condStatement.setAttrType(datatype);
                                    }
                                    else if (xpath_value != null)
                                    {
                                        condStatement.setValue(xpath_value);
                                        condStatement.setAttrTypeName(xpath_valuedata);
                                    }

                                    if(( xPathExpression != null) && (xPathExpression.trim().length() != 0))
                                    {
                                        condStatement.setXpath(true);
                                        condStatement.setXpathExp(xPathExpression);
                                    }
                                    else
                                    {
                                        condStatement.setXpath(false);
                                        condStatement.setXpathExp(xPathExpression);
                                    }
                                    if ( i == 0)
                                    {
                                        condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_OR);
                                    }
                                    else
                                    {
                                        condStatement.setPredicate( DfTransitionConditionStatement.DF_WF_PREDICATE_AND );
                                    }

                                    routingConditionVector.addElement(condStatement);

                                    // Only single conditions are logged. Grouped ones are not.
                                    PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadTransitionConditions: Process: {0} Activity: {1} XPATH: {2} "
                                            , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(), condStatement.toString()}, null);

                                }

                            }

                            // store the statements (possibly none) for the current route case name
                            routingConditions.put(conditionSet.elementAt(j), routingConditionVector);
                        }



                    }
                    catch (Exception x)
                    {
                        // route cases that cannot be read are ignored; those read so far are kept
                    }
                }
                else
                {
                    // compatibility route cases: the expressions are kept in dm_func_expr objects
                    String conditionName = "";
                    String portName = "";
                    String prevConditionName = "";
                    String expr = null;

                    //Initialize the routingConditions and routingConditionPorts
                    for ( int i = 0; i < count; i++ )
                    {
                        conditionName = activity.getConditionName(i);
                        portName = activity.getConditionPort(i);

                        if (conditionName == null || portName == null ||
                                conditionName.length() <= 0 || portName.length() <= 0)
                        {
                            // invalid route case
                            continue;
                        }

                        port = dfActModel.getPortByName(portName);
                        if (port == null || port.getType() != DfPortModel.OUTPUT)
                        {
                            // invalid port name
                            continue;
                        }

                        if (!conditionName.equals(prevConditionName))
                        {
                            // different condition encountered, add to list
                            conditionSet.addElement(conditionName);
                            prevConditionName = conditionName;
                        }

                        // get the existing vector of ports for current condition name
                        portSet = (Vector)routingConditionPorts.get(conditionName);
                        if (portSet == null)
                        {
                            portSet = new Vector();
                            routingConditionPorts.put(conditionName,portSet);
                        }
                        if (!portSet.contains(port))
                            portSet.addElement(port);
                    }


                    if (conditionSet.size() == 0)
                        return;


                    //Get the ID of the condition object.
                    IDfId condId = activity.getConditionId();
                    // Without a condition object or any expression_list value, the method returns
                    // before setConditions.
                    if (condId == null || condId.isNull())
                        return;

                    IDfPersistentObject activityObj = iSession.getObject(condId);
                    if (activityObj == null)
                        return;

                    //expression_list contains the r_object_ids of the dm_func_expr objects
                    //that were created
                    int numExpressions = activityObj.getValueCount("expression_list");
                    if (numExpressions == 0)
                        return;

                    //Find each dm_func_expr object and get its expression string.
                    //Add to the hashtable with the corresponding condition name.
                    IDfQuery query = DfcUtil.getQuery();
                    // The condition id is placed directly into the DQL string. Every dm_func_expr
                    // whose parent is that condition is read.
                    String dql = "select r_object_id from dm_func_expr WHERE parent_id='" + condId.getId() + "'";
                    query.setDQL(dql);
                    try
                    {
                        IDfCollection exprCol = query.execute(iSession, 0);
                        if (exprCol != null)
                        {
                            while (exprCol.next())
                            {
                                IDfId idExpr = exprCol.getId("r_object_id");
                                expr = getConcatenatedExpressionText(iSession, idExpr);
                                // An expression object with no text is skipped, so its route case
                                // gets no entry in routingConditions.
                                if (expr.length() == 0)
                                    continue;

                                //If process is process ex get condition list from statement
                                IDfProcess iProcess = (IDfProcess)iSession.getObject(DfcUtil.getId(dfActModel.getProcess().getObjectId()));
                                // For an IDfProcessEx, the expression is split into statements and
                                // storage attributes are converted to SDT attributes. A statement
                                // that fails conversion is dropped together with its predicate,
                                // and the rebuilt string is trimmed of the leading space.
                                if (iProcess instanceof IDfProcessEx)
                                {
                                    ArrayList statements = DfRoutingCondition.getConditionListFromStatement(expr);
                                    StringBuilder sbConditionExpr = new StringBuilder();
                                    for (Iterator iterator=statements.iterator();iterator.hasNext();)
                                    {
                                        DfPerformerConditionStatement statement =(DfPerformerConditionStatement)iterator.next();
                                        String statementExpr = null;

                                        try
                                        {
                                            statementExpr = PDMTransitionConditionUtils.convertStorageAttrsToSDTAttrs((IDfProcessEx)iProcess, statement.getConditionStatement());
                                        }
                                        catch (Exception x)
                                        {
                                            //Skip the statement if its storage attributes cannot be converted.
                                            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadTransitionConditon: Process: {0} For Activity : {1} cannot convert storage attributes in transition condition : {2}"
                                                    , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(), statement.getConditionStatement()}, null);
                                            continue;
                                        }
                                        sbConditionExpr.append(" " + statement.getPredicate() + " " + statementExpr);
                                    }
                                    expr = sbConditionExpr.toString().trim();
                                }

                                if (idExpr != null && expr != null)
                                {
                                    // The position of the expression id in expression_list is used
                                    // as the index into conditionSet. This relies on both holding
                                    // route cases in the same order. Ids beyond the end of
                                    // conditionSet are dropped without notice. Here the stored
                                    // value is an expression String, not a Vector of statements as
                                    // in the other branch.
                                    int foundIdx = activityObj.findId("expression_list", idExpr);
                                    if (foundIdx >= 0 && conditionSet.size() > foundIdx)
                                    {
                                        routingConditions.put(conditionSet.elementAt(foundIdx), expr);
                                        PBLogger.debug(WorkflowTemplateMgrImpl.class,"loadTransitionConditon: Process: {0} loadTransitionConditions for Activity: {1}, Adding Condition : {2}, Expression: {3}"
                                                , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(),  (String)conditionSet.elementAt(foundIdx), expr}, null);

                                    }
                                }
                            }
                            exprCol.close();
                        }
                    }
                    catch (DfException dfex)
                    {
                        // Query errors are logged but not rethrown, and setConditions still runs
                        // with whatever was read.
                        PBLogger.error(WorkflowTemplateMgrImpl.class, "loadTransitionConditon: Process: {0} Error while reading transitions in activity : {1}"
                                , new Object[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName()}, dfex);
                    }
                }


            }
        }
        catch ( DfException e )
        {
            // Only a DfException outside the inner handlers reaches here. It is rethrown as
            // EditorException and the model is left unchanged.
            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadTransitionConditon: Process: {0} Error while reading transitions in activity : '{1}'"
                    , new Object[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName()}, e);
            throw new EditorException(e.getMessage());
        }
        // The model's conditions are replaced by these tables. Values are Vectors of statements in
        // one branch and expression Strings in the other.
        dfActModel.setConditions(routingConditions,
                routingConditionPorts,
                conditionSet);
    }

    private static String getConcatenatedExpressionText(IDfSession iSession,
                                                        IDfId idExpr) throws DfException
    {
        String expr = null;
        // The expression object is expected to exist. A null result would throw here.
        IDfPersistentObject activityObj = iSession.getObject(idExpr);
        int exprTxtCnt = activityObj.getValueCount("expression_text");
        if (exprTxtCnt < 1)
        {
            // No condition could be extracted from current activity
            expr = "";
        }
        else if (exprTxtCnt == 1)
        {
            expr = activityObj.getRepeatingString("expression_text", 0);
        }
        else  // expression text spread over multiple values
        {
            StringBuilder sbConditionExpr = new StringBuilder();
            for (int j = 0; j < exprTxtCnt; j++)
            {
                String conditionExpr = activityObj.getRepeatingString("expression_text", j);
                // Each value of 255 characters or more is cut to its first 254 before joining. For
                // example, values of 300 and 10 characters give 254 + 10 = 264. A single value is
                // returned uncut and untrimmed.
                if(conditionExpr.length() >= 255)
                {
                    conditionExpr = conditionExpr.substring(0, 254);
                }
                sbConditionExpr.append(conditionExpr);
            }

            expr = sbConditionExpr.toString().trim();
        }
        return expr;
    }

    /**
     * Removes all the transition conditions for the current activity
     * @param iActivity Activity object.
     * @param finalSave Whether the activity is saved afterwards.
     * @exception DfException
     */
    protected synchronized static void removeAllTransitionCondition(IDfActivity iActivity, boolean finalSave) throws DfException
    {
        String allConditions = null;

        int count = iActivity.getConditionCount();

        if ( count > 0 )
        {
            allConditions = iActivity.getAllRepeatingStrings(
                    "r_condition_name", ",");

            if ((allConditions != null) && (allConditions.length() > 0))
            {
                // Names are split on commas, so each distinct name is removed once even if it
                // appears in several rows.
                StringTokenizer tokenizer = new StringTokenizer(allConditions, ",", false);
                Hashtable prevConditions = new Hashtable();
                String conditionName = null;
                while (tokenizer.hasMoreElements())
                {
                    conditionName = (String) tokenizer.nextElement();
                    if(conditionName != null && !conditionName.equals("") && (prevConditions.get(conditionName) == null))
                    {
                        // found new condition name, put it in hashtable to be used again
                        prevConditions.put(conditionName,conditionName);
                        iActivity.removeRouteCase(conditionName);
                    }
                }
                // The activity is saved only when at least one name string was read and finalSave
                // is set.
                if (finalSave)
                {
                    // finally save the active & routing cases information in the repository
                    iActivity.save();
                }
            }
        }
    }
    /**
     * Reads all the transition condition from the model and save them in the repository object.
     * @param iSession Repository session object.
     * @param dfActModel Process model activity object.
     * @param iActivity Activity repository object.
     * @exception DfException
     */

    protected synchronized static void saveTransitionConditions(IDfSession iSession, DfActivityModel dfActModel, IDfActivity iActivity) throws DfException
    {
        // The process is fetched before the null check, so the model must always have a process
        // with an object id.
        IDfProcess iProcess = (IDfProcess)iSession.getObject(DfcUtil.getId(dfActModel.getProcess().getObjectId()));

        // just reset the routing condition changed flag in the model
        dfActModel.setRoutingConditionChanged(false);
        if (iActivity == null)
            return;

        // void existing routing and non routing conditions

        removeAllTransitionCondition(iActivity, true);

        // get the list of all the routing condition names
        Vector routingCondNames = dfActModel.getAllRoutingConditions();
        // With no route cases in the model, the activity stays saved with none.
        if (routingCondNames == null || routingCondNames.size() == 0) {
            return;
        } //if
        Enumeration routingConditions = routingCondNames.elements();
        String conditionName = null;
        Vector conditionPorts = null;

        boolean checkXpath = useXpathOrPredicate(dfActModel);

        while ( routingConditions.hasMoreElements() )
        {
            conditionName = (String)routingConditions.nextElement();

            conditionPorts = dfActModel.getRoutingConditionPorts(conditionName);
            IDfList ports = DfcUtil.getList();
            // getRoutingConditionPorts must return a Vector for every listed name.
            int portCount = conditionPorts.size();
            for (int i = 0; i < portCount; i++)
            {
                String portName = ((DfPortModel)conditionPorts.elementAt(i)).getName();
                ports.append(portName);
            }

            // every route case except the exceptional one needs output ports
            if (!conditionName.equals("EXCEPTIONAL") && conditionPorts.size() <= 0){
                throw new DfException("Transitions for the activity '" + dfActModel.getName() + "' have missing output links");
            }

            // If any statement of any transition is XPath, every route case of this activity is
            // written through the condition-object form instead of an expression string.
            if(checkXpath)
            {
                iActivity.addConditionRouteCase(conditionName, createExprListForCondName(iSession, conditionName, dfActModel, iActivity), ports);
            }
            else
            {
                String conditionExpr = null;
                // EXCEPTIONAL is always written with a null expression.
                if (!conditionName.equals("EXCEPTIONAL"))
                {

                    // condition expression for the current route case
                    conditionExpr = dfActModel.getRoutingConditionExpression(conditionName);
                    // Complex route cases are written without attribute conversion.
                    if (!dfActModel.isRouteCaseComplex(conditionName))
                    {
                        if (iProcess instanceof IDfProcessEx)
                        {
                            ArrayList statements = DfRoutingCondition.getConditionListFromStatement(conditionExpr);
                            ArrayList proccessVariables = dfActModel.getProcess().getProcessVariables();
                            ArrayList processParameters = dfActModel.getProcess().getProcessParameters();
                            StringBuilder sbConditionExpr = new StringBuilder();
                            for (Iterator iterator=statements.iterator();iterator.hasNext();)
                            {
                                DfPerformerConditionStatement statement =(DfPerformerConditionStatement)iterator.next();
                                String statementExpr = PDMTransitionConditionUtils.convertSDTAttrsToStorageAttrs(proccessVariables, processParameters, (IDfProcessEx)iProcess, statement.getConditionStatement());
                                sbConditionExpr.append(" " + statement.getPredicate() + " " + statementExpr);
                            }
                            conditionExpr = sbConditionExpr.toString().trim();
                        }
                    }
                    // A non-EXCEPTIONAL route case with no expression is skipped, not written.
                    if (conditionExpr == null)
                        continue;
                }

                // Expressions over 255 characters are only warned about. They are still written,
                // and the load side joins multi-value text in pieces of at most 254 characters.
                if(null != conditionExpr && conditionExpr.length() > 255 )
                {
                    PBLogger.warn(WorkflowTemplateMgrImpl.class, "saveTransitionConditions: Process: {0} for Activity: {1}, ALERT : {2} Expression too long{3}"
                            , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(),  conditionName, String.valueOf(conditionExpr.length())}, null);
                }
                PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveTransitionConditions: Process: {0} for Activity: {1}, Adding Condition : {2}, Expression: {3}"
                        , new String[]{dfActModel.getProcess() == null ? "Not set" : dfActModel.getProcess().getName(), dfActModel.getActivityName(),  conditionName, conditionExpr}, null);
                iActivity.addRouteCase(conditionName, conditionExpr, ports);


            }
        }

    }

    static boolean useXpathOrPredicate(DfActivityModel actModel)
    {
        Hashtable transitionCondTable = actModel.getTRNConditions();
        if (transitionCondTable == null || transitionCondTable.isEmpty())
            return false;

        Enumeration transitionNames = transitionCondTable.keys();
        // The first null, empty or unparsable entry returns false even if another transition holds
        // an XPath statement. Hashtable enumeration order is not defined, so with mixed entries
        // the result can depend on that order.
        while (transitionNames.hasMoreElements())
        {
            String transitionName = (String)transitionNames.nextElement();
            Vector conditionAsVector = null;
            Object obj = transitionCondTable.get(transitionName);
            if (obj == null)
                return false;
            conditionAsVector = getConditionAsVector(actModel, obj);
            if (conditionAsVector == null || conditionAsVector.isEmpty())
                return false;
            for (int i = 0; i < conditionAsVector.size(); i++)
            {
                DfTransitionConditionStatement statement = (DfTransitionConditionStatement)conditionAsVector.elementAt(i);
                if (statement.isXpath())
                    return true;
            }
        }
        return false;
    }

    static Vector getConditionAsVector(DfActivityModel actModel, Object obj)
    {
        Vector conditionAsVector = null;
        // A null model gives null.
        if (actModel == null)
            return conditionAsVector;
        // Entries may be an expression String, which is parsed here, or a Vector of statements. A
        // parse failure returns null, which the caller treats as false.
        if (obj instanceof String)
        {
            try
            {
                String conditionAsString = (String)obj;
                conditionAsVector = EditorUtil.convertExprtoTransitionConditionObjVect(actModel, conditionAsString);
            }
            catch (Exception exp)
            {
                return null;
            }
        }
        else
            conditionAsVector = (Vector)obj;
        return conditionAsVector;
    }



    /*
     * Builds the transition condition list for the given condition name: a list
     * of AND-groups, a new group starting at every OR predicate.
     */
    static IDfList createExprListForCondName(IDfSession session,
            String actName, DfActivityModel actModel, IDfActivity activity)
            throws DfException {

        // The process object is needed for the process variable and parameter lookups below, which
        // cast it to IDfProcessEx.
        IDfProcess process = (IDfProcess) session
                .getObject(DfcUtil.getId(actModel
                        .getProcess().getObjectId()));
        IDfList condList = DfcUtil.getList();
        Hashtable conditions = actModel.getTRNConditions();
        // Null is returned, never an empty list, when the activity has no conditions, none under
        // this name, or an empty statement vector. Callers must handle null.
        if (conditions == null || conditions.isEmpty()) {
            return null;            
        }

        Object obj = null;
        Object cond = null;
        obj =  conditions.get(actName);
        if (obj == null)
            return null;
        Vector expr = getConditionAsVector(actModel, obj);
        if (expr == null || expr.isEmpty())
            return null;

        IDfList andCond = DfcUtil.getList();

        for (int i = 0; i < expr.size(); i++) {
            DfTransitionConditionStatement criteria = (DfTransitionConditionStatement) expr
                    .elementAt(i);

            //
            // Need to add condition list based on OR predicate.
            //
            if (i != 0
                    && criteria
                            .getPredicate()
                            .equals(
                                    DfTransitionConditionStatement.DF_WF_PREDICATE_OR)) {
                // The predicate of the first statement is ignored. Each later OR closes the
                // current group and opens a new one, so the outer list is OR-ed and each inner
                // list is AND-ed.
                condList.append(andCond);
                andCond = DfcUtil.getList();
            }

            if (criteria.isXpath()) {
                cond = activity.newXPathCondition();
                ((IDfXPathCondition) cond).setXPathExpression(criteria.getXpathExp());
            }
            else {
                cond = activity.newAttributeValueCondition();
                // A process variable is checked before a process parameter, so an alias that
                // matches both is resolved as a variable. In either case the attribute name
                // becomes the storage attribute taken from the condition expression token. Any
                // other alias keeps the plain attribute name.
                if (PDMTransitionConditionUtils.isAliasNameProcessVariable(
                        actModel.getProcess().getProcessVariables(), criteria
                                .getAliasName())) {
                    String conditionExpToken = TransitionConditionUtil
                            .getConditionExpressionToken((IDfProcessEx) process, criteria
                                    .getAliasName(), criteria
                                    .getAttrName());
                    String expTokenDesc = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(conditionExpToken);
                    ((AttributeValueCondition) cond).setAttributeName(expTokenDesc);
                }
                else if (PDMTransitionConditionUtils
                        .isAliasNameProcessParameter(actModel.getProcess()
                                .getProcessParameters(), criteria
                                .getAliasName())) {
                    String conditionExpToken = TransitionConditionUtil
                            .getConditionExpressionTokenProcessParam((IDfProcessEx) process,
                                    criteria.getAliasName(), criteria
                                            .getAttrName());
                    String expTokenDesc = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(conditionExpToken);
                    ((AttributeValueCondition) cond).setAttributeName(expTokenDesc);
                }
                else {
                    ((AttributeValueCondition) cond).setAttributeName(criteria
                            .getAttrName());
                }
                if (criteria.isAttrIsRepeating()) {
                    // The repeating index is passed as the flag value itself.
                    int index = criteria.getRepeatAttrIndex();
                    ((AttributeValueCondition) cond)
                            .setRepeatingAttributeFlag(index);
                }
            }

            ((IDfTransitionCondition) cond)
                    .setRelationalOperator(criteria.getOper());
            ((IDfTransitionCondition) cond).setObjectAlias(criteria
                    .getAliasName());

            // Values are held as strings and parsed by type. A non-numeric value for type 1 or 5
            // throws NumberFormatException. For type 0, anything other than "true" in any case
            // gives false. Unknown types are stored as strings.
            int type = criteria.getAttrType();
            if (cond instanceof AttributeValueCondition) {
                // attribute types: 0 boolean, 1 int, 2 string, 3 id, 4 time, 5 double
                switch (type) {
                case IDfValue.DF_BOOLEAN:
                    ((AttributeValueCondition) cond)
                            .setBooleanValue(Boolean.valueOf(criteria
                                    .getValue()));
                    break;

                case IDfValue.DF_INTEGER:
                    ((AttributeValueCondition) cond)
                            .setIntValue(Integer.valueOf(criteria.getValue()));
                    break;

                case IDfValue.DF_STRING:
                    ((AttributeValueCondition) cond)
                            .setStringValue(criteria.getValue());
                    break;

                case IDfValue.DF_ID:
                    ((AttributeValueCondition) cond)
                            .setIdValue(DfcUtil
                                    .getId(criteria.getValue()));
                    break;

                case IDfValue.DF_TIME:
                    ((AttributeValueCondition) cond)
                            .setTimeValue(DfcUtil.getTime(criteria
                                    .getValue()));
                    break;

                case IDfValue.DF_DOUBLE:
                    ((AttributeValueCondition) cond)
                            .setDoubleValue(Double.valueOf(criteria
                                    .getValue()));
                    break;

                default:
                    ((AttributeValueCondition) cond)
                            .setStringValue(criteria.getValue());
                    break;
                }
            }

            if (cond instanceof IDfXPathCondition) {
                // XPath statements must carry a non-null type name, which is also stored as the
                // schema datatype.
                if ( criteria.getAttrTypeName().equals("boolean") ) {
                  // XML schema boolean values are lower-case
                  ((IDfXPathCondition) cond).setXPathValue(criteria
                      .getValue().toLowerCase());
                } else {
                  ((IDfXPathCondition) cond).setXPathValue(criteria
                      .getValue());
                }
                ((IDfXPathCondition) cond).setXPathExpression(criteria.getXpathExp());
                ((IDfXPathCondition) cond).setXSchemaDatatype(criteria.getAttrTypeName());
            }
            andCond.append(cond);
        }
        // The last AND-group is only closed here, after the loop, so it must be appended or the
        // trailing statements are lost. For statements A, OR B, AND C the result is [[A], [B, C]].
        condList.append(andCond);
        return condList;
    }

    /**
     * Destroys an object. Use with care!!
     * 
     * @throws EditorException
     *             if the object could not be destroyed
     */
    public static synchronized void destroy(IDfSession session, String objId)
            throws EditorException {
        try {
            // A null session or an empty id returns without doing anything. A failed lookup or
            // destroy passes on only the DfException message in the EditorException.
            if (session == null || objId == null || objId.length() == 0)
                return;

            IDfPersistentObject pObj = session.getObject(DfcUtil
                    .getId(objId));
            pObj.destroy();
        }
        catch (DfException e) {
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * Tells whether the activity's process signature is at least the timer compatibility value
     * read from the resource bundle.
     */
    static boolean isTimerCompatibleWith5_3(DfActivityModel actModel) {

        if (actModel == null)
            return false;

        DfWorkflowProcessModel procModel = actModel.getProcess();
        // With no process model there is no signature to check, so the activity is taken as
        // compatible.
        if (procModel == null) {
            // without a process model the activity is treated as 5.3 compatible
            return true;
        }

        String signature = procModel.getProcessSignature();
        // A blank signature is treated as not compatible.
        if (signature == null || signature.trim().length() == 0)
            return false;

        String version = DfWorkflowObject.getResourceBundle()
                .getString("DM_WF_SIGNATURE_TIMER_COMPATIBILTY");
        try {
            // Signatures are compared as decimal numbers, so "5.10" reads as 5.1 and ranks below
            // "5.3". A signature equal to the bundle value counts as compatible.
            double signVer = Double.parseDouble(signature);
            double timerver = Double.parseDouble(version);
            return (signVer >= timerver);
        }
        catch (NumberFormatException nfe) {
            PBLogger
                    .error(
                            WorkflowTemplateMgrImpl.class,
                            "isTimerCompatibleWith5_3: Process signature: {0} is not the right format.",
                            new String[] { signature }, nfe);
        }

        return false;
    }

    /**
     * Load timers into client model object
     * 
     * @param session
     *            an active session
     * @param actModel
     *            client model object for an activity
     * @param activity
     *            activity object
     * @exception DfException
     *                if any error occurs
     */
    protected static synchronized void loadTimers(IDfSession session,
            DfActivityModel actModel, IDfActivity activity)
            throws DfException {
        
        // remove any existing timers on the activity
        actModel.removeAllPreTimer();
        // Both timer lists are cleared first, so reloading the same activity does not add its
        // timers twice.
        actModel.removeAllPostTimer();

        boolean older_than_5x_version = false;

        //
        // Determine whether to use the differentiated timer or pre 5.3 base
        // timer mehods.
        //
        if (SessionConfigMgr.isServer5_3() && isTimerCompatibleWith5_3(actModel)) {
            int timers = activity.getPreTimerCount();

            //For debug purpose
            if ( timers == 0 ) {
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} NO PRE-TIMER for  Activity: {1}",
                     new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                    actModel.getActivityName()} ,
                                    null);                
            }
        
            for (int idx = 0; idx < timers; idx++) {
                int timerLength = activity.getPreTimerIncrement(idx);
                // Default names are 1-based ("Timer-1" for index 0). They stay in place when the
                // server does not support timer names or the name lookup fails.
                String timerName = "Timer-" + (idx+1);
                if (activity instanceof IDfActivityEx) {
                   try {
                     Configuration.checkIfTimerNameSupported(session);
                     timerName = ((IDfActivityEx) activity).getPreTimerName(idx);
                   }
                   catch(DfException ex) {
                     //Just swallow exception ...
                   }
                }
                IDfId moduleId = activity.getPreTimerAction(idx);
                // The break leaves any remaining pre-timers unread, but the post-timer loop below
                // still runs.
                if (moduleId.isNull()) {
                    // If there is any null module, then it is a pre-5.3 timer.
                    older_than_5x_version = true;
                    break;
                }
                TimerModuleConfigModel module = WorkflowTemplateMgrImpl
                        .loadModuleConfig(session, moduleId, actModel);
                actModel.addPreTimer(timerLength, module, timerName);

                //For debug purpose
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} Loading PRE_TIMER for activity : {1} timer name: {2} minutes: {3} , Config Module name: {4} Repeat Last Action: {5}",
                  new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                 actModel.getActivityName(), timerName, String.valueOf(timerLength),
                                 module.getModuleName(), String.valueOf(activity.isPreTimerRepeatLastAction())},
                                 null);
                //End of for debug purpose
            }

            //For debug purpose
            timers = activity.getPostTimerCount();
            if ( timers == 0 ) {
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} NO POST-TIMER for  Activity: {1}",
                     new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                    actModel.getActivityName()} ,
                                    null);                
            }

            for (int idx = 0; idx < timers; idx++) {
                int timerLength = activity.getPostTimerIncrement(idx);
                String timerName = "Timer-" + (idx+1);
                if (activity instanceof IDfActivityEx) {
                  try {
                    Configuration.checkIfTimerNameSupported(session);
                    timerName = ((IDfActivityEx) activity).getPostTimerName(idx);
                    PBLogger.debug(WorkflowTemplateMgrImpl.class, 
                       "loadTimers: Loading post-timer: {0}", new String[] {timerName}, null);
                  }
                  catch(DfException ex) {
                     //Just swallow exception ...
                  }
                }
                IDfId moduleId = activity.getPostTimerAction(idx);
                // The same rule applies to post-timers: a null action id stops this loop and sends
                // the activity to the pre-5.3 path.
                if (moduleId.isNull()) {
                    older_than_5x_version = true;
                    break;
                }

                TimerModuleConfigModel module = WorkflowTemplateMgrImpl
                        .loadModuleConfig(session, moduleId, actModel);
                actModel.addPostTimer(timerLength, module, timerName);

                //For debug purpose
                PBLogger.debug(WorkflowTemplateMgrImpl.class,
                  "loadTimers: Process: {0} Loading POST_TIMER for activity : {1} timer name: {2} minutes: {3} , Config Module name: {4} Repeat Last Action: {5}",
                  new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),                                 
                                 actModel.getActivityName(), timerName, String.valueOf(timerLength),
                                 module.getModuleName(), String.valueOf(activity.isPostTimerRepeatLastAction())},
                                 null);
                //End of for debug purpose
            }
            
            // Repeat-last flags are copied only when every timer had a module. Otherwise the
            // pre-5.3 timers below are used without them.
            if ( !older_than_5x_version ) {
               actModel.setPreTimerRepeatLast(activity.isPreTimerRepeatLastAction());
               actModel.setPostTimerRepeatLast(activity.isPostTimerRepeatLastAction());
            }
        }
        else {
            // An older server, or a signature below the compatibility value, always uses the
            // single pre-5.3 pre-timer and post-timer.
            older_than_5x_version = true;
        }

        if (older_than_5x_version) {
            applyPre5_3TimerMethods(actModel, activity);
        }

    }

    /**
     * Converts the single pre-timer and post-timer length into named timers on the model. It
     * leaves the model's existing timers in place.
     */
    protected static synchronized void applyPre5_3TimerMethods(
            DfActivityModel actModel, IDfActivity activity)
            throws DfException {

        int preTimerLength = activity.getPreTimer();
        int postTimerLength = activity.getPostTimer();

        if (preTimerLength > 0) {
            TimerNotificationModuleConfigModel preTimerModel = (TimerNotificationModuleConfigModel) TimerModuleConfigModelFactory
                    .creatModel("com.seldevia.bpm.timer.aspect.NotificationTimerAspect");
            preTimerModel.setRecipients("SUPERVISOR");
            // Pre-5.3 lengths are multiplied by 60 to match the unit of the timer increments, so 2
            // becomes 120. A length of zero or less adds no timer. Each timer becomes a
            // notification to the supervisor.
            actModel.addPreTimer(preTimerLength * 60, (TimerModuleConfigModel) preTimerModel, "PreTimer");
        }

        if (postTimerLength > 0) {
            TimerNotificationModuleConfigModel postTimerModel = (TimerNotificationModuleConfigModel) TimerModuleConfigModelFactory
                    .creatModel("com.seldevia.bpm.timer.aspect.NotificationTimerAspect");
            postTimerModel.setRecipients("SUPERVISOR");
            actModel.addPostTimer(postTimerLength * 60, (TimerModuleConfigModel) postTimerModel, "PostTimer");
        }
    }

    /**
     * Save timers to docbase objects.
     * 
     * @param session
     *            an active session
     * @param actModel
     *            client model object for an activity
     * @param definition
     *            activity definition
     * @exception DfException
     *                if any error occurs
     */
    protected static synchronized void saveTimers(IDfSession session,
            DfActivityModel actModel, IDfActivity definition)
            throws DfException {

        // Existing timers are removed first, so the saved definition holds exactly the model's
        // timers, in model order.
        definition.removePreTimers();
        definition.removePostTimers();

        int timers = actModel.getPreTimerCount();
        if (timers == 0) {
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveTimers: Process: {0} NO PRE-TIMER for  Activity: {1}",
                    new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                    actModel.getActivityName()} ,
                                    null);
        }

        for (int idx = 0; idx < timers; idx++) {
            int timerLength = actModel.getPreTimerIncrement(idx);
            String timerName = actModel.getPreTimerName(idx);
            if (definition instanceof IDfActivityEx) {
               try {
                 // The name goes into the repeating attribute at the same index as its timer. If
                 // names are unsupported, the timer is still saved without one.
                 Configuration.checkIfTimerNameSupported(session);
                 ((IDfActivityEx) definition).setRepeatingString("pre_timer_name", idx, timerName);
               }
               catch(DfException ex) {
                  //Just swallow exception ...
               }
            }

            TimerModuleConfigModel module = actModel.getPreTimerAction(idx);
            IDfId moduleId = null;
            try {
                // A new module configuration is saved for every timer. Its id must exist before
                // addPreTimerAction below.
                moduleId = WorkflowTemplateMgrImpl.saveNewModuleConfig(
                    session, module, actModel);
            }
            catch (DfException e) {
              String excep_msg = e.getMessage();
              // The message is prefixed with the timer and activity name before rethrowing. If
              // reading the activity name fails here, the exception keeps its original message.
              try {
                e.setMessage("Saving Pre-timer: " + timerName + " for: " + definition.getObjectName()
                         + ": " + excep_msg);
              } catch (DfException ex) {
                  ex.printStackTrace();
              }
              throw e;
            }
            definition.addPreTimerAction(moduleId, timerLength);

            //For debug purpose
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveTimers: Process: {0} for Activity: {1} Pre-timer name: {2} minutes: {3} Configuration Detail: {4} Repeat Last Action: {5}",
              new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                             actModel.getActivityName(), timerName, String.valueOf(timerLength),
                             timerConfigDetail(module, moduleId.toString()), String.valueOf(actModel.isPreTimerRepeatLast()) },
                             null);
            //End of for debug purpose         

        }

        timers = actModel.getPostTimerCount();
        if (timers == 0) {
          PBLogger.debug(WorkflowTemplateMgrImpl.class,
                         "saveTimers: Process: {0} NO POST-TIMER for  Activity: {1}",
                         new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                                        actModel.getActivityName()} ,
                                        null);
        }
        for (int idx = 0; idx < timers; idx++) {
            int timerLength = actModel.getPostTimerIncrement(idx);
            TimerModuleConfigModel module = actModel.getPostTimerAction(idx);
            String timerName = actModel.getPostTimerName(idx);
            if (definition instanceof IDfActivityEx){
               try {
                 Configuration.checkIfTimerNameSupported(session);
                 ((IDfActivityEx) definition).setRepeatingString("post_timer_name", idx, timerName);
               }
               catch(DfException ex) {
                  //Just swallow exception ...
               }
            }
             
            IDfId moduleId = null;
            String actName = "";
            try {
                // The name is read inside the try, so if reading it fails, the exception is
                // rethrown with an empty activity name in its message.
                actName = definition.getObjectName();
                moduleId = WorkflowTemplateMgrImpl.saveNewModuleConfig(
                    session, module, actModel);
            }
            catch (DfException e) {
              String excep_msg = e.getMessage();
              e.setMessage("Saving Post-timer: " + timerName + " for: " + actName
                         + ": " + excep_msg);
              throw e;
            }
            definition.addPostTimerAction(moduleId, timerLength);

            //For debug purpose
            PBLogger.debug(WorkflowTemplateMgrImpl.class,
              "saveTimers: Process: {0} for Activity: {1} Post-timer name: {2} minutes: {3} Configuration Detail: {4} Repeat Last Action: {5}",
              new String[] { (actModel.getProcess() == null) ? "Not set" : actModel.getProcess().getName(),
                              actModel.getActivityName(), timerName, String.valueOf(timerLength),
                              timerConfigDetail(module, moduleId.toString()), String.valueOf(actModel.isPostTimerRepeatLast()) },
                        null);
            //End for debug purpose
            
        }
        // The repeat-last flags are written even when the model has no timers.
        definition.setPreTimerRepeatLastAction(actModel.isPreTimerRepeatLast());
        definition.setPostTimerRepeatLastAction(actModel.isPostTimerRepeatLast());
    }

    /*
     * This is for debug purpose only! Don't call this method
     * for too long strings!!
     */
    private static String timerConfigDetail(TimerModuleConfigModel model, String str) {
      if ( model == null) return "[No Config Module]"; 
      StringBuffer retStr = new StringBuffer();
      retStr.append("Module Name: " + model.getModuleName() + " module ID: "
            + str + " : Performers: "+ model.getPerformerName() + " : ");
      
      // Hashtable order is not defined, so the key/value pairs appear in no fixed order. Keys must
      // be strings.
      Hashtable ht = model.getIdHash();
      if ( ht != null && !ht.isEmpty() ) {
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          retStr.append("[" + key + " : " + ht.get(key) + "] ");
        }
      }
      
      ht = model.getStringHash();
      if ( ht != null && !ht.isEmpty() ) {
        Enumeration keys = ht.keys();
        while(keys.hasMoreElements()) {
          String key = (String)keys.nextElement();
          retStr.append("[" + key + " : " + ht.get(key) + "] ");
        }
      }
      
      return retStr.toString();            
    }

    /**
     * This method loads module configuration from the server into the client
     * model object.
     * 
     * @param session
     *            an active session
     * @param moduleId
     *            module id of the configuration
     * @param activityModel
     *            client model object for the activity
     * @return module configuration
     * @exception DfException
     *                if any error occurs
     */
    public static synchronized TimerModuleConfigModel loadModuleConfig(
            IDfSession session, IDfId moduleId, DfActivityModel activityModel)
            throws DfException {

        IDfModuleConfig config = (IDfModuleConfig) session.getObject(moduleId);
        // Null is returned when the object is not found.
        if (config == null) {
            return null;
        }

        TimerModuleConfigModel model = TimerModuleConfigModelFactory
                .creatModel(((IDfPersistentObject) config).getString("r_aspect_name"));
        IDfProperties idParameters = config.getIdParameters();
        IDfProperties stringParameters = config.getStringParameters();

        if (stringParameters != null && !stringParameters.isEmpty()) {
            IDfList properties = stringParameters.getProperties();
            for (int idx = 0; idx < properties.getCount(); idx++) {
                String key = properties.getString(idx);
                String value = stringParameters.getString(key);
                //convert sdt value
                if(activityModel.getProcess()!=null) {
	                IDfProcess def = (IDfProcess) session
	                        .getObject(DfcUtil.getId(activityModel
	                                .getProcess().getObjectId()));
	                // For complete-task timers, every key except notify_list is renamed from
	                // storage to SDT attribute. For notify_list, under any timer type, the value
	                // is converted instead. Without a process model, keys and values are kept as
	                // stored.
	                if (def instanceof IDfProcessEx
	                        && model instanceof TimerCompleteTaskModuleConfigModel && !key.equals("notify_list")) { //complete task timer aspect
	                    key = convertStorageAttrToSDTAttr(key, def, activityModel
	                            .getProcess().getProcessVariables(), false);
	                }
	                else if(def instanceof IDfProcessEx &&  key.equals("notify_list")){
	                	value = convertNotifyListfromStorageAttrToSDTAttr(value, (IDfProcessEx)def, activityModel, false);
	                }
                }                
                // Null values are not set on the model.
                if(value!=null)
                    model.setStringAttr(key, value);               
            }
        }

        if (idParameters != null && !idParameters.isEmpty()) {
            IDfList properties = idParameters.getProperties();
            for (int idx = 0; idx < properties.getCount(); idx++) {
                String key = properties.getString(idx);
                IDfId id = idParameters.getId(key);
                // Null and null-valued ids are skipped.
                if (id != null && !id.isNull()) {
                    model.setIdAttr(key, id.toString());
                }
            }
        }

        return model;
    }

    /*
     * Converts notify list in storage format to SDT format .... So we can give it to Ui to parse
     * and convert to human readable form
     */
    private static String convertNotifyListfromStorageAttrToSDTAttr(String storeList, IDfProcessEx procEx, DfActivityModel actModel, boolean isMapType) throws DfException {
      // The notify list is read as comma-separated tokens.
      Vector expressionTokens = EditorUtil.createVectorFromStringTokens(storeList, ",");
      // With no tokens, the input is returned as it is.
      if ( expressionTokens == null || expressionTokens.isEmpty() )
        return storeList;
      
      StringBuffer sdtList = new StringBuffer();
      for ( int idx = 0, count = expressionTokens.size(); idx < count; idx++) {
        String expTok = (String) expressionTokens.elementAt(idx);
        String sdtTok = expTok;
        // Only process-data tokens are converted; others are copied unchanged. Tokens are rejoined
        // with commas and no trailing comma, so three tokens give two commas.
        if ( ExpressionBuilderUtil.isProcessDataStr(expTok) )
          sdtTok = prepareExpressionStringForLoading(procEx, expTok, actModel, isMapType);
        
        sdtList.append(sdtTok);
        // comma separator for the next element
        if ( idx != (count - 1 ))
          sdtList.append(",");
      }
      
      return sdtList.toString();
    }



    private static String convertStorageAttrToSDTAttr(String storageName, IDfProcess process, ArrayList process_variables, boolean useParent)
        throws DfException
    {
        String s2 = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(storageName);
        String expressionToken = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(storageName);

        // Only names listed in process_variables are rewritten. With a null or empty list, the
        // token is returned as given.
        if(!isAliasNameProcessVariable(process_variables, s2))
            return storageName;
        String s4 = null;

        IDfProcessVariableMetaData variable = ((IDfProcessEx)process).getVariableMetaData(s2);
        // useParent picks the index brackets: false keeps "attr[i]", true keeps "attr(i)". An
        // index must follow the opening bracket, or the second nextToken throws
        // NoSuchElementException.
        if(expressionToken.indexOf((!useParent) ? "[" : "(") != -1)
        {
            StringTokenizer tok = new StringTokenizer(expressionToken, (!useParent) ? "[]" : "()");
            String storageName2 = tok.nextToken();
            String index = tok.nextToken();
            // Primitive variables, or names with no metadata, keep the storage attribute name.
            // Only structured types are mapped to their SDT attribute name.
            if(variable != null && !variable.isPrimitiveType())
            {
                storageName2 = TransitionConditionUtil.getSDTAttrFromStorageAttrName(
                    variable.getStructuredDataType(),
                    (new StringBuilder(String.valueOf(s2))).append(".").append(storageName2).toString()).getName();
            }
            // The result has the form "<variable>.<attr>[<index>]" (or with parentheses). For
            // example, variable "order", attribute "item" and index "3" give "order.item[3]" when
            // the name maps to itself.
            s4 = (new StringBuilder(String.valueOf(s2))).append(".").append(storageName2).append((!useParent) ? "[" : "(").append(index).append((!useParent) ? "]" : ")").toString();
        } else
        {
            if(variable != null && !variable.isPrimitiveType())
            {
                expressionToken = TransitionConditionUtil.getSDTAttrFromStorageAttrName(
                    variable.getStructuredDataType(),
                    (new StringBuilder(String.valueOf(s2))).append(".").append(expressionToken).toString()).getName();
            }
            s4 = (new StringBuilder(String.valueOf(s2))).append(".").append(expressionToken).toString();
        }
        return s4;
    }

    public static synchronized IDfId saveNewModuleConfig(IDfSession session, TimerModuleConfigModel timerModuleConfigModel, DfActivityModel activity)
        throws DfException
    {
        IDfModuleConfig moduleConfig = (IDfModuleConfig)session.newObject("dmc_module_config");
        Hashtable hashMap = timerModuleConfigModel.getIdHash();
        Hashtable stringMap = timerModuleConfigModel.getStringHash();
        String currentKey = null;
        Object object;
        // setIdParameter runs in the update clause after the body, so each key is stored with the
        // id parsed from its string value. currentKey is reused afterwards by the string loop.
        for(Enumeration enumerator = hashMap.keys(); enumerator.hasMoreElements(); moduleConfig.setIdParameter(currentKey, (IDfId)object))
        {
            currentKey = (String)enumerator.nextElement();
            object = (String)hashMap.get(currentKey);
            object = DfcUtil.getId((String)object);
        }
        Object obj = null;
        // The parameter is set in the loop's update clause, so it runs after the body. For
        // timer-complete-task configs, the body has already renamed every key except notify_list
        // to its storage attribute name, and has already rewritten the notify_list value, before
        // the value is stored.
        for(Enumeration enuobj = stringMap.keys(); enuobj.hasMoreElements(); moduleConfig.setStringParameter(currentKey, (String)obj))
        {
            currentKey = (String)enuobj.nextElement();
            obj = (String)stringMap.get(currentKey);
            if(activity.getProcess() != null)
            {
                // The process is fetched again for every string key that has a process. A config
                // with no process on the activity stores its keys and values unchanged.
                IDfProcess process = (IDfProcess)session.getObject(DfcUtil.getId(activity.getProcess().getObjectId()));
                if((process instanceof IDfProcessEx) && (timerModuleConfigModel instanceof TimerCompleteTaskModuleConfigModel) && !currentKey.equals("notify_list"))
                    currentKey = convertSDTAttrToStorageAttr(currentKey, process, activity.getProcess().getProcessVariables());
                else if(currentKey.equals("notify_list"))
                    obj = convertNotifyListToStorageAttr((String)obj, process, activity.getProcess().getProcessVariables());
            }
        }

        // The aspect named by the model is attached to the new config. The object returned by
        // attachAspect is the one saved, and its id is returned.
        IDfModuleConfig aspectConfig = (IDfModuleConfig)((IDfPersistentObjectInternal)moduleConfig).attachAspect(timerModuleConfigModel.getModuleName());
        ((IDfPersistentObject)aspectConfig).save();
        return ((IDfPersistentObject)aspectConfig).getObjectId();
    }

    private static String convertNotifyListToStorageAttr(String notifyList, IDfProcess process, ArrayList process_variables)
        throws DfException
    {
        // The list is split on commas and only process-data entries are rewritten. It is then
        // joined with commas and no trailing comma. A null or empty split returns the input as
        // given.
        Vector notifyListElms = EditorUtil.createVectorFromStringTokens(notifyList, ",");
        if(notifyListElms != null && !notifyListElms.isEmpty())
        {
            StringBuffer newNotifyList = new StringBuffer();
            int size = notifyListElms.size();
            for(int i = 0; i < size; i++)
            {
                String app = (String)notifyListElms.elementAt(i);
                if(ExpressionBuilderUtil.isProcessDataStr(app))
                    app = prepExpressionBuilderStringForSaving(process, app, false);
                newNotifyList.append(app);
                if(i != size - 1)
                    newNotifyList.append(",");
            }

            notifyList = newNotifyList.toString();
        }
        return notifyList;
    }

    private static String convertSDTAttrToStorageAttr(String sdtAttrName, IDfProcess process, ArrayList process_variables)
        throws DfException
    {
        String storageAttrName = null;
        String s2 = TransitionConditionUtil.getVariableNameFromConditionExpressionToken(sdtAttrName);
        String expressionToken = TransitionConditionUtil.getStorageAttrNameFromConditionExpressionToken(sdtAttrName);
        if(!isAliasNameProcessVariable(process_variables, s2))
            return sdtAttrName;
        // Only square-bracket indexes are split off here. The index is taken out before the lookup
        // and put back on the resolved token unchanged.
        if(expressionToken.indexOf("[") != -1)
        {
            StringTokenizer tok = new StringTokenizer(expressionToken, "[]");
            String storageName = tok.nextToken();
            String index = tok.nextToken();
            String variableInfoString = TransitionConditionUtil.getConditionExpressionToken(
                (IDfProcessEx)process,
                s2,
                storageName);
            storageAttrName = (new StringBuilder(String.valueOf(variableInfoString))).append("[").append(index).append("]").toString();
        } else
        {
            storageAttrName = TransitionConditionUtil.getConditionExpressionToken(
                (IDfProcessEx)process,
                s2,
                expressionToken);
        }
        return storageAttrName;
    }

    private static boolean isAliasNameProcessVariable(ArrayList process_variables, String variableName)
    {
        // Matching is by exact, case-sensitive name over the whole list. A null or empty list
        // never matches.
        if(process_variables == null || process_variables.isEmpty())
            return false;
        int size = process_variables.size();
        for(int i = 0; i < size; i++)
        {
            ProcessVariableModel vm = (ProcessVariableModel)process_variables.get(i);
            if(vm.getName().equals(variableName))
                return true;
        }

        return false;
    }

    /**
     * This is synchronized on the class, so it shares one lock with saveNewModuleConfig. It also
     * guards the static group map that insertGroupIdInMap fills.
     */
    public static synchronized boolean loadActivityDefinition(IDfSession session, DfActivityModel model)
        throws EditorException
    {
        PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "Loading activity definition for activity {0}", new String[] {
            model.getName()
        }, null);
        try
        {
            IDfActivity dfActObject = (IDfActivity)session.getObject(DfcUtil.getId(model.getObjectId()));
            // When no object exists for the id, the model is left untouched and true is still
            // returned.
            if(dfActObject == null)
                return true;
            loadPersistentObject(session, model, dfActObject);
            if(isServerCalendarCapable() && isActivityEx(dfActObject))
            {
                int calendarUsage = ((IDfActivityEx)dfActObject).getCalendarUsage("PRE_TIMER");
                // Usage 2 is stored as the marker string, not an id. Otherwise the activity's own
                // PRE_TIMER calendar id is stored, or null when it has none.
                if(calendarUsage == 2)
                {
                    model.setCalendarId("USE_PROCSES_CALENDAR");
                    PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Load Calendar on Activity: {1}  USE_PROCESS_CALENDAR_ID)", new String[] {
                        model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName()
                    }, null);
                } else
                {
                    IDfId calendarId = ((IDfActivityEx)dfActObject).getCalendar("PRE_TIMER");
                    if(calendarId == null || calendarId.isNull())
                    {
                        model.setCalendarId(null);
                        PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Load No Calendar for Activity: {1}", new String[] {
                            model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName()
                        }, null);
                    } else
                    {
                        model.setCalendarId(calendarId.toString());
                        // The calendar object is fetched only to get its name for this log
                        // message.
                        PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Load Calendar on Activity: {1}  calendar name: {2} ({3})", new String[] {
                            model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), ((IDfSysObject)session.getObject(calendarId)).getObjectName(), calendarId.toString()
                        }, null);
                    }
                }
            } else
            {
                model.setCalendarId(null);
            }
            if(isServerQueuePriorityCapable() && isActivityEx(dfActObject))
                model.setTaskPriorityModuleName(((IDfActivityEx)dfActObject).getPriorityModuleName());
            if(isServerPDMCapable())
            {
                String variableNames[] = ((IDfActivityEx)dfActObject).getVisibleVariableNames();
                // The visible variables are cleared, then the basic variables are saved, then the
                // stored names are set. When the activity stores no names, the model keeps only
                // what saveBasicVariablesForActivity left.
                model.clearVisibleVariables();
                saveBasicVariablesForActivity(model);
                if(variableNames != null && variableNames.length > 0)
                {
                    ArrayList visibleVar = new ArrayList();
                    for(int i = 0; i < variableNames.length; i++)
                        visibleVar.add(i, variableNames[i]);

                    model.setVisibleVars(visibleVar);
                }
                variableNames = ((IDfActivityEx)dfActObject).getReportingVariables();
                // Reportable variables are replaced only when the activity stores some; otherwise
                // the list stays cleared.
                model.clearReportingVariables();
                if(variableNames != null && variableNames.length > 0)
                {
                    ArrayList reportingVar = new ArrayList();
                    for(int i = 0; i < variableNames.length; i++)
                        reportingVar.add(i, variableNames[i]);

                    model.setReportableVars(reportingVar);
                }
            }
            loadExecSubtype(model, dfActObject);
            if(model.getActivityName() == null || model.getActivityName().length() == 0)
                model.setActivityName(model.getName());
            String keywords = "";
            StringBuffer auLStringBuffer = new StringBuffer(keywords);
            int count = dfActObject.getKeywordsCount();
            String tmp = null;
            // Keywords are joined with no separator and empty entries are skipped. The long name
            // is set only when the result is non-empty, so a previous value is otherwise kept.
            for(int indhex = 0; indhex < count; indhex++)
            {
                tmp = dfActObject.getKeywords(indhex);
                if(tmp != null && tmp.length() != 0)
                    auLStringBuffer.append(tmp);
            }

            keywords = auLStringBuffer.toString();
            if(keywords != null && keywords.length() != 0)
                model.setLongActivityName(keywords);
            String triggerEvent = dfActObject.getTriggerEvent();
            model.setTriggerEvent(triggerEvent);
            // The event is used only when a non-empty trigger event name is stored.
            model.setUseEvent(triggerEvent != null && triggerEvent.length() > 0);
            loadTimers(session, model, dfActObject);
            if(isActivityEx(dfActObject))
            {
                IDfId formId = ((IDfActivityEx)dfActObject).getFormtemplateId();
                if(formId != null && !formId.isNull())
                    model.setFormId(formId.toString());
                else
                    model.setFormId(null);
                PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1} ({2}), loaded Form ID: {3} form type: {4}", new String[] {
                    model.getProcess() == null ? "[Process name not set]" : model.getProcess().getName(), model.getActivityName(), dfActObject.getObjectId().toString(), model.getFormId() == null ? "[No activity form set]" : model.getFormId(), model.getFormId() == null ? "NA" : model.isInitiateActivity() ? "INITIATE_FORM" : "TASK_FORM"
                }, null);
            }

            model.setRepeatable(dfActObject.isRepeatableInvoke());

            loadPerformer(session, model, dfActObject);
            loadPortsAndPackages(session, model, dfActObject);
            model.setTransitionType(dfActObject.getTransitionType());
            model.setTriggerThreshold(dfActObject.getTriggerThreshold());
            // Trigger type 0 means the threshold equals the number of input ports; anything else
            // is 1. For example, 3 input ports with threshold 3 gives 0, and with threshold 1
            // gives 1. This runs after loadPortsAndPackages and uses the model's input ports as
            // they are at this point.
            if(model.getTriggerThreshold() == model.getInputPorts(false).size())
                model.setTriggerType(0);
            else
                model.setTriggerType(1);
            model.setRoutingConditionChanged(false);
            ByteArrayInputStream content = null;
            try
            {
                // A missing or unreadable xml rendition is treated as no content rather than
                // failing the load.
                content = dfActObject.getContentEx("xml", 0);
            }
            catch(DfException dfex) {
                content = null;
            }

            // Processes from before repeating attribute support get their mapping rules uplifted
            // before the content is stored. Newer processes store the raw content.
            if(isProcessDidNotSupportRepeatingAttribute(model.getProcess()))
                applyUpdateToMappingRulesForRepeatingAttributes(model, content);
            else
                model.setContentFromInputStream(content);
            byte b[] = model.getContent();
            PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1}, Content: {2}", new String[] {
                model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), b == null ? "No Content" : new String(b)
            }, null);
            model.setServiceDefinition(getServiceDefinition(content));
            ServiceDefinition sDef = model.getServiceDefinition();

            if(sDef != null)
                PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1}, Service Definition: {2}", new String[] {
                    model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), sDef.toString()
                }, null);
            // The transition counts and the task name and instructions are read only when the
            // object type has these attributes.
            if(dfActObject.hasAttr("transition_eval_cnt"))
            {
                model.setTransitionMaxOutputCount(dfActObject.getInt("transition_max_output_cnt"));
                model.setTransitionEvalCount(dfActObject.getInt("transition_eval_cnt"));
                model.setTransitionFlag(dfActObject.getInt("transition_flag"));
                loadTaskNameAndInstruction(session, dfActObject, model);
            }
            model.setLaunchPackage(((IDfActivityEx)dfActObject).getAutoLoadPackage());
            PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "loadActivityDefinition: Process: {0} Activity: {1}, Auto Launch Package: {2} activity can repeat: {3} Trigger Type: {4} Trigger Use Event: {5} Trigger Event name: {6} Trigger Threashold: {7}.", new String[] {
                model.getProcess() == null ? "Not set" : model.getProcess().getName(), model.getActivityName(), model.getLaunchPackage(), String.valueOf(model.isRepeatable()), String.valueOf(model.getTriggerType()), String.valueOf(model.isUseEvent()), model.getTriggerEvent(), String.valueOf(model.getTriggerThreshold())
            }, null);
            if(isServerD65() && (dfActObject instanceof IDfActivityEx))
            {
                IDfActivityEx dfActivityEx = (IDfActivityEx)dfActObject;
                model.setGroupFlag(dfActivityEx.getActivityGroupFlag() > 0);
                IDfId activityGroupId = dfActivityEx.getActivityGroupId();
                if(activityGroupId != DfId.DF_NULLID)
                {
                    model.setParentId(activityGroupId.toString());
                    // The activity name is recorded under its group id in the shared static map.
                    insertGroupIdInMap(activityGroupId.toString(), model.getActivityName());
                    IDfActivityEx activityGroupObject = ((IDfActivityEx)dfActObject).getActivityGroupObject();
                    if(activityGroupObject != null)
                        model.setAffiliatedGroup(activityGroupObject.getObjectName());
                }
            }
            // Transition type 2 is the only type whose conditions are loaded here.
            if(model.getTransitionType() == DfActivityModel.TRANSITION_AUTO)
                loadTransitionConditions(session, model, dfActObject);
        }
        catch(DfException e)
        {
            e.printStackTrace();
            // Only the message is kept in the EditorException. The stack is printed here before
            // rethrowing.
            throw new EditorException(e.getMessage());
        }
        return true;
    }

    private static void loadTaskNameAndInstruction(IDfSession session, IDfActivity activity, DfActivityModel model)
        throws DfException
    {
        IDfProcessEx loadedProcessEx = null;
        // A null model is ignored.
        if(model == null)
            return;
        if(model.getProcess() != null)
        {
            IDfId actId = DfcUtil.getId(model.getProcess().getObjectId());
            if(!actId.isNull())
            {
                IDfPersistentObject loadObject = session.getObject(actId);
                if((loadObject instanceof IDfProcessEx))
                    loadedProcessEx = (IDfProcessEx)loadObject;
                else
                {
                    model.setTaskName(activity.getTaskSubject());
                    return;
                }
            }
        }
        // With no process on the model, loadedProcessEx stays null and tokens are still converted.
        TaskNameTokenizer tokenizer = new TaskNameTokenizer(activity.getTaskSubject());
        List tokens = tokenizer.getAllTokens();
        int size;
        if(tokens != null)
        {
            size = tokens.size();
            for(int i = 0; i < size; i++)
            {
                String tkn = (String)tokens.get(i);
                // Each bracketed token is wrapped in task name markers, converted, stripped of
                // markers and written back in place. The task name comes from the subject and the
                // instructions from the title.
                String s2 = ExpressionBuilderUtil.decorateWithMarkers(tkn, "TASK_NAME_MARKERS");
                s2 = prepareTaskNameStringForLoading(loadedProcessEx, s2, model, false);
                s2 = ExpressionBuilderUtil.stripMarkers(s2, "{");
                tokenizer.replaceStringInBrackets(tkn, s2);
            }

        }
        model.setTaskName(tokenizer.toString());
        tokenizer = new TaskNameTokenizer(activity.getTitle());
        tokens = tokenizer.getAllTokens();
        if(tokens != null)
        {
            size = tokens.size();
            for(int i = 0; i < size; i++)
            {
                String tkn = (String)tokens.get(i);
                String s2 = ExpressionBuilderUtil.decorateWithMarkers(tkn, "TASK_NAME_MARKERS");
                s2 = prepareTaskInstructionStringForLoading(loadedProcessEx, s2, model, false);
                s2 = ExpressionBuilderUtil.stripMarkers(s2, "{");
                tokenizer.replaceStringInBrackets(tkn, s2);
            }

        }
        model.setInstructions(tokenizer.toString());
    }

    private static void insertGroupIdInMap(String groupId, String activityName)
    {
        // The map is created lazily as a Hashtable. Loading the same activity twice adds its name
        // twice to the group's list.
        if(m_groupIdToContainedActivityNames == null)
            m_groupIdToContainedActivityNames = new Hashtable();
        if(m_groupIdToContainedActivityNames.containsKey(groupId))
        {
            List childList = (List)m_groupIdToContainedActivityNames.get(groupId);
            childList.add(activityName);
        } else
        {
            List childList = new ArrayList();
            childList.add(activityName);
            m_groupIdToContainedActivityNames.put(groupId, childList);
        }
    }

    private static void loadExecSubtype(DfActivityModel model, IDfActivity actObject)
    {
        try
        {
            model.setExecSubtype(actObject.getExecSubtype());
        }
        catch(DfException e)
        {
            // On failure the model keeps its previous exec subtype and the error is only logged at
            // debug level.
            PBLogger.debug(com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl.class, "Error in loadExecSubtype", null, e);
        }
    }

    // A process without a signature, or with a version below 6.0, predates repeating attribute support.
    private static boolean isProcessDidNotSupportRepeatingAttribute(DfWorkflowProcessModel process)
    {
        // A model with no process is treated as supporting repeating attributes.
        if(process == null)
            return false;
        String processSign = process.getProcessSignature();
        if(processSign == null || processSign.trim().length() == 0)
            return true;
        if(processSign != null && processSign.trim().length() > 0 && !processSign.startsWith("distribution"))
        {
            // Any non-blank signature that doesn't start with "distribution" must parse as a
            // number, or this throws NumberFormatException. For example, "5.3" returns true and
            // "6.5" returns false.
            Double dbl = new Double(processSign);
            if(dbl.doubleValue() < Double.parseDouble("6.0"))
                return true;
        }
        return false;
    }

    private static boolean isServerCalendarCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        // Calendar support needs a D6 SP1 server with the calendar relation installed.
        return isServerD6Sp1() && mgr.isRelationInstalled("dm_bpm_workflow_calendar");
    }

    private static boolean isServerQueuePriorityCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        // Priority module support needs a D6 SP1 server with the priority relation installed.
        return isServerD6Sp1() && mgr.isRelationInstalled("dm_act_priority_module");
    }

    private static boolean isServerPDMCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerSupportPDM();
    }

    private static boolean isServerFaultHandlingCapable()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerSupportFaultHandling();
    }

    private static boolean isServerConditionalPerformerCapable()
    {
        return isServerPDMCapable();
    }

    private static boolean isServerD65()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerD65();
    }

    private static boolean isServerAdvD65()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerAdvanceD65();
    }

    private static boolean isServerD6Sp1()
    {
        SessionConfigMgr mgr = EditorClassFactory.getSessionConfigMgr();
        return mgr.isServerD6SP1();
    }

    private static boolean isProcessEx(Object candidate)
    {
        return (candidate instanceof IDfProcessEx) && isServerPDMCapable();
    }

    private static boolean isActivityEx(Object candidate)
    {
        // An IDfActivityEx object counts as extended only when the server also supports PDM.
        return (candidate instanceof IDfActivityEx) && isServerPDMCapable();
    }

    private static void applyUpdateToMappingRulesForRepeatingAttributes(DfActivityModel model, ByteArrayInputStream inputStream)
    {
        if(model == null)
            return;
        // Servers that predate repeating attribute support take the content as is. Otherwise the
        // rules are uplifted against every package of the activity.
        if(EditorClassFactory.getSessionConfigMgr().isServerPreRepeatingAttrSupport())
        {
            model.setContentFromInputStream(inputStream);
            return;
        } else
        {
            Collection pensColn = model.getAllPackages().values();
            ByteArrayInputStream updatedContent;
            if(pensColn != null)
                updatedContent = upliftMappingRules(inputStream, pensColn.toArray());
            else
                updatedContent = inputStream;
            model.setContentFromInputStream(updatedContent);
            return;
        }
    }


    /**
     * Platform line separator, used to break lines in the missing process data message.
     */

    /**
     * Rewrites package paths in the mapping rules so a repeating attribute without [ALL] points at
     * its first value. Returns null for null content or when saving fails. Returns the same
     * stream, unchanged, when there are no packages, no parsable definition or no rules.
     */
    private static ByteArrayInputStream upliftMappingRules(	ByteArrayInputStream content,
    														Object[] packages) {
		//--------------------------------------------------------------------
		if (content == null)
			return null;
        else
        if ((packages == null) || (packages.length == 0))
            return content;
    
		// Extract the packages
		//
		Hashtable packagesHash = new Hashtable();
		int iIndex;
		Object objPackage;
		MappingRule[] inputMsgCopyRules, outputMsgCopyRules;
		
		// Only PackageHolder entries are used. A later holder with the same name replaces an
		// earlier one. A Hashtable rejects null keys and values, so each holder needs a non-null
		// name and type.
		for (iIndex = 0; iIndex < packages.length; iIndex++) {
			objPackage = packages[iIndex];
			if (objPackage instanceof PackageHolder) {
				PackageHolder holder = (PackageHolder) packages[iIndex];
				packagesHash.put (
					holder.getName (),
					holder.getType ());
			}
		}
		
        try {
            ServiceDefinition svcDef = getServiceDefinition(content);
			if (svcDef == null)
				return content;
			
			inputMsgCopyRules = svcDef.getInputMsgCopyRules ();
			outputMsgCopyRules = svcDef.getOutputMsgCopyRules ();
			
			if (
				((inputMsgCopyRules == null) || (inputMsgCopyRules.length == 0)) &&
				((outputMsgCopyRules == null) || (outputMsgCopyRules.length == 0)))
				return content;
			
			// Both arrays are changed in place, so the rule arrays held by svcDef end up holding
			// the rewritten rules too.
			updateMappingRules (inputMsgCopyRules, packagesHash);
			updateMappingRules (outputMsgCopyRules, packagesHash);
			
            // Serialized the updated definition
            //
			ServiceDefinition newSvcDef = new ServiceDefinition (
									svcDef.getName(),
									svcDef.getRuntimeModuleName(),
									svcDef.getDesignModuleName(),
									svcDef.getConfigParams(),
									null,
									inputMsgCopyRules,
									outputMsgCopyRules,
									null,
									svcDef.getUserDefinedInputTreeNodes (),
									svcDef.getUserDefinedOutputTreeNodes (),
									null,
									null);
            ServiceDefinitionDAO dao = new ServiceDefinitionDAO ();
            ByteArrayOutputStream out = new ByteArrayOutputStream ();
            dao.save(newSvcDef, out);
            
            return new ByteArrayInputStream (out.toByteArray ());
        }
        catch (ServiceDefinitionConfigError error) {
            return null;
        }
    }
	
	private static void updateMappingRules (
		MappingRule[]	mappingRules,
		Hashtable		packagesHash) {
		//--------------------------------------------------------------------
		if (
			(mappingRules == null) ||
			(mappingRules.length == 0) ||
			(packagesHash == null) ||
			packagesHash.isEmpty ())
			return;
		
		String strLeft;
		String[] strRight;
		MappingRule mappingRule;
		
		for (int iIndex = 0; iIndex < mappingRules.length; iIndex++) {
			mappingRule = mappingRules[iIndex];

			strLeft = restoreFirstIndexForRepeatingWithoutALL (
											mappingRule.getTo (),
											packagesHash);
			strRight = mappingRule.getFrom ();
			// The from array returned by the rule is overwritten element by element before the new
			// rule is built from it.
			for (int iFrom = 0; iFrom < strRight.length; iFrom++) {
				strRight[iFrom] = restoreFirstIndexForRepeatingWithoutALL (
											strRight[iFrom],
											packagesHash);
			}

			mappingRules[iIndex] = new MappingRule (
											mappingRule.getFunction (),
											strRight,
											strLeft,
											mappingRule.getLocation (),
											mappingRule.getRuleType (),
											mappingRule.getTargetWriteOption ());
		} // for
	}
	
	/**
	 * Adds "[0]" to a package path whose attribute is repeating, unless the path already uses
	 * [ALL]. Splitting on "/" keeps spaces, so "/Process Data/Packages/pkg/attr" gives the four
	 * tokens "Process Data", "Packages", "pkg", "attr". If attr is repeating for pkg's type, the
	 * result is "/Process Data/Packages/pkg/attr[0]".
	 */
	private static String restoreFirstIndexForRepeatingWithoutALL (
		String	strRule,
		Hashtable	packagesHash) {
		//--------------------------------------------------------------------
		if ((strRule == null) || (strRule.trim ().length () == 0))
			return strRule; 
		
		if (!strRule.startsWith ("/Process Data/Packages"))
			return strRule;
		
		// Is there a [ALL] in strRule?
		//
		if (strRule.indexOf ("[ALL]") >= 0)
			return strRule;
		
		// /Process Data/Packages/1/2
		//
		StringTokenizer stk = new StringTokenizer (strRule, "/");
		// Only package-plus-one-attribute paths are touched. Deeper, nested paths and bare package
		// paths are returned unchanged.
		if (stk.countTokens () != 4)
			return strRule;
		
		ArrayList tokens = new ArrayList (4);
		int iToken = 0;
		String strToken;
		
		while (stk.hasMoreTokens ()) {
			strToken = stk.nextToken ();
			tokens.add (iToken++, strToken);
		}
		
		TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr ();
		
		// did not support any nested repeating attributes
		//
		String strPackageName = (String) tokens.get (2);
		String strAttr = (String) tokens.get (3);
		if (!typeInfoMgr.isTypeAttrRepeating (
								(String) packagesHash.get (strPackageName),
								strAttr))
			return strRule;
		
		// it is a repeating attributes, but not refer to the repeating attributes
		// using [ALL].  Try to add the first index
		//
		return strRule + "[0]";
	}
    
    /**
     * Parses the definition and leaves the stream rewound, so the caller can still read or return
     * the same stream. reset() on a ByteArrayInputStream goes back to its mark, which is the start
     * unless mark() was called. Returns null if the content does not parse.
     */
    private static ServiceDefinition getServiceDefinition (ByteArrayInputStream bin) {
        //--------------------------------------------------------------------
        if (bin == null)
			return null;
        
        ServiceDefinitionDAO dao = new ServiceDefinitionDAO();
        ServiceDefinition svcDef = null;
        try {
            // Rewinds first, so a stream that was already read is parsed from its start.
            bin.reset();
            svcDef = dao.load(bin);
            bin.reset ();
        }
        catch (ServiceDefinitionConfigError error) {
            bin.reset();
            return null;
        }
        finally {
            try {
                bin.reset();
            }
            catch (Exception ex) {
                ex.printStackTrace ();
            }
        }
        
        return svcDef;
    }
    
    /**
     * This method checks that an activity with an inbound web service
     * definition has a target name space URI set on its process.
     * 
     * @param		activityModel - the current activity model
     * 
     * @return false if the activity model is null, true otherwise.
     * @throws EditorException if the target name space URI is required but not set.
     */
    public static boolean isServiceDefinationValid(DfActivityModel activityModel)
    	throws EditorException {
        //--------------------------------------------------------------------
    	//
    	if (activityModel == null)
            return false;
    	
        ServiceDefinition serviceDefinition = getServiceDefinition (
        											activityModel.getContentAsInputStream ());
        
        if (serviceDefinition == null)
        	return true;
        
        // A definition that is not a web service inbound one needs no namespace.
        if (!isWSDLInbound (serviceDefinition))
        	return true;
        
        if (isTargetNameSpaceURISet (activityModel, serviceDefinition))
        	return true;
        
        PBLogger.error(	WorkflowTemplateMgrImpl.class,
						"Need to set targetname space URI, used in activity: {0}",
						new String[] {activityModel.getActivityName ()},
						null);
		
		throw new EditorException (
							DfWorkflowObject.getResourceBundle(),
		                    "DF_WF_TARGET_NAMESPACE_REQUIRED",
		                    activityModel.getActivityName (),
		                    null,
		                    null);
    }
    
    private static boolean isWSDLInbound(ServiceDefinition serviceDefinition) {
        //-------------------------------------------------------------------
        if (serviceDefinition == null)
        	return false;
        
        String designModuleName = serviceDefinition.getDesignModuleName ();
        
        if ((designModuleName == null) || (designModuleName.trim ().length () == 0))
        	return false;
        
        // Exact, case-sensitive match on the design module name.
        return designModuleName.equals ("WebServiceInboundDesignModule");
    }
    
    /**
     * The process must be non-null. A URI made only of whitespace counts as unset.
     */
    private static boolean isTargetNameSpaceURISet(	DfActivityModel activityModel,
    												ServiceDefinition serviceDefinition) {
        //-------------------------------------------------------------------
    	String targetNameSpaceURI = activityModel.getProcess ().getTargetNameSpaceURI ();
    	
    	if ((targetNameSpaceURI != null) && (targetNameSpaceURI.trim ().length () > 0))
    		return true;
    	
    	return false;
    	
    }
    /**
	 * This method checks whether a rule refers to process data:
	 * packages, variables or process parameters
	 *
	 */
    static boolean isProcessDataRules(String strRule)
    {
		if ( (strRule == null) || (strRule.trim().length() == 0) )
		{
			return false;
		}
		return ( strRule.startsWith("/Process Data/Packages") 
				 || strRule.startsWith ("/Process Data/Variables") 
				 || strRule.startsWith ("/Process Parameters") ); 
    }
    
	/**
	 * This method checks mapping rule for valid process data
	 */
    private static Vector checkMappingRulesForValidProcessData(MappingRule[] mappingRules,DfActivityModel activityModel)
	{
		if (mappingRules == null || mappingRules.length == 0 || activityModel == null)
		{
			return null;
		}
        Vector packageVariableNamesNotInProcessData = new Vector();
		for (int iIndex = 0; iIndex < mappingRules.length; iIndex++)
		{
			MappingRule mappingRule = mappingRules[iIndex];
			String [] fromHS = mappingRule.getFrom();
			String toHS = mappingRule.getTo();
			// all names that need to be checked (from and to)
			List dataLS = EditorUtil.convertStringArrayToList(fromHS);
			ArrayList dataAL = new ArrayList();
			if (dataLS != null && !dataLS.isEmpty())
			{
				dataAL.addAll(dataLS);
			}
			if (toHS != null && toHS.trim().length() > 0)
			{
				dataAL.add(toHS);
			}
			Vector cnt = getInValidProcessData(dataAL,activityModel);
			if (cnt != null && !cnt.isEmpty())
			{
				// Duplicates are removed only within one rule. The same name used by two rules
				// appears twice.
				packageVariableNamesNotInProcessData.addAll(cnt);
			}
		}
		return packageVariableNamesNotInProcessData;
	 }

	/**
	 * Checks individual rule for process data
	 */
    private static boolean hasValidProcessData(String strRule ,DfActivityModel activityModel)
	{
		if ((strRule == null) || (strRule.trim().length() == 0) || activityModel == null)
		{
			return false;
		}
		OrderedHashtable packageNames = activityModel.getAllPackages();
		List processVarList = activityModel.getVariables();
		
        if (strRule.startsWith("/Process Data/Packages/"))
        {
        	String packageName = getPackageNamefromMappingRule(strRule);
        	if (  packageName == null)
        	{
        		return false;
        	}
        	return isPackageFromRuleInPackageMap(packageName,packageNames);
        }
        if (strRule.startsWith("/Process Data/Variables/"))
        {
			String variableName = getVariableNamefromMappingRule(strRule);
			if (variableName == null)
			{
				return false;
			}
        	return isVariableNameFromRuleInProcessVariableList(variableName,processVarList);
        }
        // no valid process data
        return false;
		
	}
	/**
	 * Collects the packages, variables and process parameters used by the
	 * rules that are not defined in the process
	 */
   private static Vector getInValidProcessData(List names,DfActivityModel activityModel)
	{
		if (names == null || names.size() == 0 || activityModel == null)
		{
			return null;
		}
		Vector invalidProcessData = new Vector();
		OrderedHashtable packageNames = activityModel.getAllPackages();
		List processVarList = activityModel.getVariables();
		for (Iterator e = names.iterator(); e.hasNext(); )
		{
			String strRule = (String) e.next();
			// The prefix test here has no trailing slash, so a path like "/Process Data/Packages"
			// passes it but matches none of the branches below and is ignored.
			if ( !isProcessDataRules(strRule) )
			{
				continue;
			}
			if (strRule.startsWith("/Process Data/Packages/"))
            {
            	String packageName = getPackageNamefromMappingRule(strRule);
            	if (  packageName == null)
            	{
            		return null;
            	}
            	else if ( !isPackageFromRuleInPackageMap(packageName,packageNames) )
            	{
					if ( !invalidProcessData.contains(packageName) )
					{
						invalidProcessData.addElement(packageName);
					}
            	}
            }
			if (strRule.startsWith("/Process Data/Variables/"))
            {
				String variableName = getVariableNamefromMappingRule(strRule);
				if (variableName == null)
				{
					return null;
				}
				else if ( !isVariableNameFromRuleInProcessVariableList(variableName,processVarList) )
            	{
					if ( !invalidProcessData.contains(variableName) )
					{
						invalidProcessData.addElement(variableName);
					}
            	}
            }
			if (strRule.startsWith ("/Process Parameters/"))
			{
				String processParameterName = getProcessParameterNamefromMappingRule (strRule);
				
				if (processParameterName == null)
				{
					return null;
				}
				else if (!isProcessParameterNameFromRuleInPProcessParameterList (processParameterName, activityModel.getProcess ().getProcessParameters ()) && !invalidProcessData.contains (processParameterName))
					invalidProcessData.addElement (processParameterName);
			}
		}
		return invalidProcessData;
	}

	/**
	 * Checks the process variables list for this rule 
	 */
	private static boolean isVariableNameFromRuleInProcessVariableList( String varName,List processVarList) 
	{
		if (processVarList == null || processVarList.isEmpty())
		{
			return false;
		}
		for ( Iterator e = processVarList.iterator(); e.hasNext(); )
        {
	     	ProcessVariableModel var = (ProcessVariableModel) e.next();
	     	String variableName = var.getName();
	     	if ( variableName.equals(varName) )
	     	{
	     		return true;
	     	}
		}
		return false;
	}

	/**
	 * Checks the process Parameter list for this rule 
	 */
	private static boolean isProcessParameterNameFromRuleInPProcessParameterList (String processParameterName, List processVariableList)
	{
		if (processVariableList == null || processVariableList.isEmpty ())
		{
			return false;
		}
		for ( Iterator e = processVariableList.iterator(); e.hasNext(); )
        {
			ProcessParameterModel pp = (ProcessParameterModel) e.next();
	     	String variableName = pp.getName ();
	     	if (variableName.equals (processParameterName))
	     	{
	     		return true;
	     	}
		}
		return false;
	}

	/**
	 * Checks the package Map for this rule to see if it is a valid package
	 */
	private static boolean isPackageFromRuleInPackageMap(String packageName, OrderedHashtable packageNames)
	{
		if (packageNames == null || packageNames.isEmpty())
		{
			return false;
		}
		Set keys = packageNames.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext(); )
		{
			String key = (String) iterator.next();
			if (key.equals(packageName))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * This method gets the package name from a mapping rule
	 */
	
	private static String getPackageNamefromMappingRule(String rule) 
	{
		if (rule == null || rule.trim().length() == 0)
		{
			return null;
		}
		if ( !rule.startsWith("/Process Data/Packages/") )
		{
			return null;
		}
		int indx = "/Process Data/Packages/".length();
		StringTokenizer tokenizer = new StringTokenizer( rule.substring(indx),"/");
		if (tokenizer.countTokens() < 2)
		{
			return null;
		}
		return (String) tokenizer.nextElement();
	}
	/**
	 * This method gets the variable name from a mapping rule
	 */
	private static String getVariableNamefromMappingRule(String rule) 
	{
		if (rule == null || rule.trim().length() == 0)
		{
			return null;
		}
		if (!rule.startsWith ("/Process Data/Variables/"))
		{
			return null;
		}
		int indx = "/Process Data/Variables/".length();
		StringTokenizer tokenizer = new StringTokenizer(rule.substring(indx),"/");
		if(tokenizer.countTokens() < 2)
		{
			return null;
		}
		return (String) tokenizer.nextElement();
	}
	
	/**
	 * This method gets the Process Parameter name from a mapping rule
	 *
	 */
	private static String getProcessParameterNamefromMappingRule (String rule)
	{
		if (rule == null || rule.trim().length() == 0)
			return null;
			
		if (!rule.startsWith ("/Process Parameters/"))
			return null;
		
		int indx = "/Process Parameters/".length();
		StringTokenizer tokenizer = new StringTokenizer(rule.substring(indx),"/");
		if(tokenizer.countTokens() < 1)
		{
			return null;
		}
		return (String) tokenizer.nextElement();
	}
	/**
	 * The package list and the variable list are appended one after the other, directly after the
	 * header line.
	 */
	private static String formatMissingProcessDataMsg(String activityName,Vector invalidPackageNames,Vector invalidVariableNames)
	{
		StringBuffer errorMsg = new StringBuffer(
			"The following packages and/or process variables are used in mapping rules of activity: " + activityName +
			newline + "However they are no longer defined in this process:" + newline);

		if (invalidPackageNames != null && !invalidPackageNames.isEmpty())
		{
			errorMsg.append(EditorUtil.createCommaSeparatedListFromStringCollection(invalidPackageNames));
		}
		if (invalidVariableNames != null && !invalidVariableNames.isEmpty())
		{
			errorMsg.append(EditorUtil.createCommaSeparatedListFromStringCollection(invalidVariableNames));
		}
		return errorMsg.toString();
	}

   /**
	* Saves the values of the activity model into the activity object.
	* @param session The current session.
	* @param activityModel The activity from which to get saved values.
	* @param activity The activity dfc object where the values should be set.
	*/
	protected synchronized static void saveActivityDefinition(IDfSession session, DfActivityModel activityModel , IDfActivity activity)
			throws EditorException
	{
		// A null model or activity returns quietly and nothing is saved.
		if (activityModel == null || activity == null)
		{
			return;
		}
		try
		{
			savePersistentObject(session, activityModel, activity);
			int numberOfInputPorts = 0;
			String strActivityName = activityModel.getActivityName();
			activity.setObjectName(strActivityName);
			numberOfInputPorts = activityModel.getInputPorts(false).size();
			// The threshold is the number of input ports for trigger type 0. Otherwise the model's
			// value is used, but a value of 0 or less, or one above the port count, is reset to
			// the port count and written back to the model. Example: 3 ports and a threshold of 5
			// give 3.
			int trigger_threshold = numberOfInputPorts;
			if (activityModel.getTriggerType() == DfActivityModel.ALL_LINKS)
			{
				trigger_threshold = numberOfInputPorts;
			}
			else if ( activityModel.getTriggerThreshold() <= 0 || activityModel.getTriggerThreshold() > numberOfInputPorts )
			{
				activityModel.setTriggerThreshold(numberOfInputPorts);
				trigger_threshold = activityModel.getTriggerThreshold();
			}
			else 
			{
				trigger_threshold = activityModel.getTriggerThreshold();
			}
			// An empty event name clears any event stored on the activity.
			if (activityModel.isUseEvent())
			{
				activity.setTriggerEvent(activityModel.getTriggerEvent());
			}
			else 
			{
				// Unset the event.
				activity.setTriggerEvent("");
			}		

			saveTimers(session, activityModel, activity);
			setExecSubType(activity, activityModel);
			
			// A calendar id that is an object id sets that calendar for both timers. The literal
			// "USE_PROCSES_CALENDAR" uses the process calendar. Any other value, including null,
			// removes both timer calendars.
			if (  isServerCalendarCapable() && isActivityEx(activity) ) {
				String calId = activityModel.getCalendarId();
				
				if ( calId != null && DfId.isObjectId(calId)) {
					// This fetch is only for the log message, but a failed fetch still throws
					// DfException and aborts the save.
					String calName = ((IDfSysObject)session.getObject(new DfId(calId))).getObjectName();
					((IDfActivityEx)activity).setCalendar(new DfId(calId), "PRE_TIMER", 3);
					((IDfActivityEx)activity).setCalendar(new DfId(calId), "POST_TIMER", 3);
					PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} USE_SPECIFIC_CAL calendar name: {2} ({3})", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), calName, calId}, null);	
				}
				else if ((calId != null) && calId.equals("USE_PROCSES_CALENDAR") ) {
					String processCalId = activityModel.getProcess().getCalendarId();
					((IDfActivityEx)activity).setCalendar(new DfId(processCalId), "PRE_TIMER", 2);
					((IDfActivityEx)activity).setCalendar(new DfId(processCalId), "POST_TIMER", 2);
					if ( processCalId != null ) {
						String calName = ((IDfSysObject)session.getObject(new DfId(processCalId))).getObjectName();
						PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} USE_DEFAULT_CAL process calendar name: {2} ({3})", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), calName, processCalId}, null);
					}
					else {
						PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} USE_DEFAULT_CAL but Process Calendar is null.", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName()}, null);
					}					
						
				}
				else {
					((IDfActivityEx)activity).removeCalendar("PRE_TIMER");
					((IDfActivityEx)activity).removeCalendar("POST_TIMER");
					PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} removed all calendars for Activity: {1}", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName()}, null);						
				} 
			}
			
			if (isActivityEx(activity))	{
				// Save visible variable names to the activity 
				ArrayList vars_ALS = activityModel.getVisibleVars();
				StringBuffer varList = new StringBuffer();
				String[] varNames = null;
				// When the model has no variables, an empty array is passed rather than null. The
				// comma list is built only for the debug log and keeps a trailing comma.
				if ( vars_ALS == null || vars_ALS.size() == 0  ) {
					varNames = new String[0];
				}
				else {
					varNames = new String[vars_ALS.size()];
					for (int i = 0; i < vars_ALS.size(); i++ ) {
						varNames[i] = (String)vars_ALS.get(i);
						varList.append((String)vars_ALS.get(i) + ",");
					}
				}
				((IDfActivityEx)activity).setVisibleVariables(varNames);
				PBLogger.debug ( WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} setVisibleVariables: {2}", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), varList.toString()}, null);

				// Save reported variable names to the activity 
				ArrayList repVars_ALS = activityModel.getReportableVars();
				StringBuffer reportVarList = new StringBuffer();
				String[] repVarNames = null;
				if ( repVars_ALS == null || repVars_ALS.size() == 0  ) {
					repVarNames = new String[0];
				}				
				else {
					repVarNames = new String[repVars_ALS.size()];		
					for (int i = 0; i < repVarNames.length; i++ ) {
						repVarNames[i] = (String)repVars_ALS.get(i);
						reportVarList.append((String)repVars_ALS.get(i) + ",");
					}
				}
				((IDfActivityEx)activity).setReportingVariables(repVarNames);
				PBLogger.debug ( WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} setReportingVariables: {2}", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), reportVarList.toString()}, null);
				
				saveActivityFormId(activityModel, activity);
				
			}
			activity.setRepeatableInvoke( activityModel.isRepeatable());
			activity.setSpecialApp(activityModel.getSpecialApp());

			// The transition counters are zeroed before the first save(), then set to the model's
			// values after it. The first save therefore always writes zeros.
			if (activity.hasAttr("transition_eval_cnt")) {
				activity.setInt("transition_max_output_cnt", 0);
				activity.setInt("transition_eval_cnt", 0);
				activity.setInt("transition_flag", 0);
			}
			savePortsAndPackages(session, activityModel, activity);
			// This runs after the value above is worked out and after ports are saved. A start
			// activity always ends with trigger type 1 and threshold 1, whatever was set before.
			if (activityModel.isStartActivity())
			{
				// a start activity is triggered by a single input
				activityModel.setTriggerType(1);
				trigger_threshold = 1;
				activityModel.setTriggerThreshold(trigger_threshold);
			}
			activity.setInt("trigger_threshold", trigger_threshold);
			savePerformer(session, activityModel, activity);
			activity.setTransitionType(activityModel.getTransitionType());
			PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition Process: {0} Activity: {1} Saving Transition Type: {2} ", new String[] { activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), String.valueOf(activityModel.getTransitionType())}, null);	
			// This is the only save() in this method. Content, transition counters and the
			// auto-load package are set on the activity after it and are not saved again here.
			activity.save();
			if (activityModel.getContent() != null)
			{
				activity.setContentType("xml");
				// The namespace URI is updated in the model before its content is written, so the
				// written content carries the update.
				updateNameSpaceURI(activityModel);
				activity.setContent(activityModel.getContentAsOutputStream());
				PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition: Process: {0} Activity: {1} Setting Content to: {2}", new String[] {activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), new String(activityModel.getContent())}, null);	
			}
			if (activity.hasAttr("transition_eval_cnt")) {
				activity.setInt("transition_max_output_cnt", activityModel.getTransitionMaxOutputCount());
				activity.setInt("transition_eval_cnt", activityModel.getTransitionEvalCount());
				activity.setInt("transition_flag", activityModel.getTransitionFlag());
			}
			((IDfActivityEx)activity).setAutoLoadPackage(activityModel.getLaunchPackage ());
			PBLogger.debug ( WorkflowTemplateMgrImpl.class, "saveActivityDefinition: Process: {0} Activity: {1}, Auto Launch Package: {2} activity can repeat: {3} Trigger Type: {4} Trigger Use Event: {5} Trigger Event name: {6} Trigger Threashold: {7} Special App: {8}.", new String[] {activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), activityModel.getActivityName(), activityModel.getLaunchPackage (), String.valueOf(activityModel.isRepeatable()), String.valueOf(activityModel.getTriggerType()), String.valueOf(activityModel.isUseEvent()), activityModel.getTriggerEvent(), String.valueOf(activityModel.getTriggerThreshold()), activityModel.getSpecialApp ()}, null);
		}
		catch (DfException dfe)
		{
			dfe.printStackTrace();
		    throw new EditorException(dfe.getMessage());
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		    throw new EditorException(t.getMessage());
		}
	}
	


    /**
     * These maps are static and so shared by every call. They stay null until assigned, and the
     * static synchronized entry points serialize access through the class lock.
     */

    private static void updateNameSpaceURI(DfActivityModel activityModel) {

        if (activityModel == null) {
            return;
        }

        ByteArrayOutputStream xmlContent = new ByteArrayOutputStream();
        ByteArrayInputStream contentBusinessInputStream = activityModel.getContentAsInputStream();
        ServiceDefinition serviceDefinition = getServiceDefinition(contentBusinessInputStream);
        // Only WSDL inbound definitions are changed. The process target namespace goes into the
        // config params, the definition is written back out, and both the model's definition and
        // its raw content are replaced.
        if (isWSDLInbound(serviceDefinition)) {
           
           DfWorkflowProcessModel processModel = activityModel.getProcess();

           // Without a process there is no namespace to copy, so the activity is left untouched.
           if (processModel == null) {
              return;
           }

           String targetNSURI = processModel.getTargetNameSpaceURI();
           Map<String, String> configParams = serviceDefinition.getConfigParams();
           configParams.put("TARGET_NAMESPACE_URI", targetNSURI);
           ServiceDefinitionDAO serviceDefinitionDAO = new ServiceDefinitionDAO();
           try {
              // On ServiceDefinitionConfigError processing continues, and whatever xmlContent
              // holds becomes the activity content.
              serviceDefinitionDAO.save(serviceDefinition, xmlContent);
           } catch (ServiceDefinitionConfigError e) {
              e.printStackTrace();
           }
           PBLogger.debug( WorkflowTemplateMgrImpl.class,
         		          "updateNameSpaceURI: Process: {0} updateNameSpaceURI: Activity {1}...{2}",
                            new String[] {activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(), 
						    activityModel.getActivityName(), xmlContent.toString() }, null  );

           // Update the activity Model
           activityModel.setServiceDefinition(serviceDefinition);

           activityModel.setContent(xmlContent.toByteArray());

        }  
     }    
     
    private static void saveBasicVariablesForActivity(DfActivityModel activity) {
        // Activity templates keep their own variables. Any other activity gets copies of the
        // process variables, so editing one activity leaves the process list and other activities
        // unchanged.
        if (activity.isActivityTemplate()) {
            return;
        }
        ArrayList list = activity.getProcess().getProcessVariables();
        ArrayList clonedList = deepClone(list);
        activity.setVariables(clonedList);
    }

    /**
     * Returns null for a null or empty list. Only ProcessVariableModel and ProcessParameterModel
     * elements are copied, and any other element is left out.
     */
    private static ArrayList deepClone(ArrayList sourceArrayList) {
        if ((sourceArrayList == null) || (sourceArrayList.isEmpty())) {
            return null;
        }

        ArrayList newArrayList = new ArrayList(sourceArrayList.size());
        for (int i = 0; i < sourceArrayList.size(); i++) {
            Object val = sourceArrayList.get(i);
            if (val instanceof ProcessVariableModel) {
                newArrayList.add(((ProcessVariableModel) val).clone());
            } else if (val instanceof ProcessParameterModel) {
                newArrayList.add(((ProcessParameterModel) val).clone());
            }
        }
        return newArrayList;
    }

    private static void saveActivityFormId(DfActivityModel activityModel, IDfActivity activity)
            throws DfException {
        String formId = activityModel.getFormId();
        // A null form id or NO_FORM_LABEL leaves the stored form template untouched.
        // REMOVE_FORM_LABEL clears it to DF_NULLID, and any other value is taken as the form id.
        if ((formId == null) || ((formId != null) && (formId.equals(DfActivityModel.NO_FORM_LABEL)))) {
        } else if ((formId != null) && (formId.equals(DfActivityModel.REMOVE_FORM_LABEL))) {
            ((IDfActivityEx) activity).setFormtemplateId(DfId.DF_NULLID);
            PBLogger.debug(
                    WorkflowTemplateMgrImpl.class,
                    "saveActivityFormId: Process: {0} Activity: {1} Setting FormTemplateId to {2}",

                    new String[] { 
						    activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
                            activity.getObjectName(),
                        DfId.DF_NULLID.toString()}, null);
        } else {
            ((IDfActivityEx) activity).setFormtemplateId(DfcUtil.getId(formId));
            PBLogger.debug(
                    WorkflowTemplateMgrImpl.class,
                    "saveActivityFormId: Process: {0} Activity: {1} Setting FormTemplateId to {2} Form Profilr: {3}",
                    new String[] { 
						    activityModel.getProcess() == null ? "Not set" : activityModel.getProcess().getName(),
							activity.getObjectName(),
                            formId.toString(),
                            ((activityModel.isInitiateActivity()) ? "INITIATE_FORM"
                                    : "TASK_FORM")}, null);
        }
    }

    private static void saveTaskName(IDfProcess process, IDfActivity activity, String value) throws DfException {
        TaskNameTokenizer tokenizer = new TaskNameTokenizer(value);
        List<String> searchTokens = tokenizer.getAllTokens();
        // Each token is wrapped in TASK_NAME_MARKERS, run through prepTaskNameStringForSaving,
        // stripped of "{" markers and put back in place. With no token list the raw value is
        // stored unchanged.
        if (searchTokens != null) {
            for (int i = 0; i < searchTokens.size(); i++) {
                String variableName = searchTokens.get(i);
                String result = prepTaskNameStringForSaving(process, ExpressionBuilderUtil.decorateWithMarkers(
                        variableName, "TASK_NAME_MARKERS"), false);
                String strippedResult = ExpressionBuilderUtil.stripMarkers(result, "{");
                tokenizer.replaceStringInBrackets(variableName, strippedResult);
            }
            activity.setString("task_subject", tokenizer.toString());
            PBLogger.debug(WorkflowTemplateMgrImpl.class, 
            	               "Process: {0} Activity: {1} saveTaskName Setting IBPDConstants.s_activityAttrTaskSubject to {2}",
                                   new String[] {
				     process.getObjectName(),
				             activity.getObjectName(), 
                             tokenizer.toString()	}, null);

        } else {
            activity.setString("task_subject", value);
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} saveTaskName Setting IBPDConstants.s_activityAttrTaskSubject to {2}", 
				               new String[] {
                     process.getObjectName(),
                     activity.getObjectName(),
                     value }, null);
        }
        // Saves the activity object immediately, apart from any later save by the caller.
        activity.save();
    }

    /** Saves the task instruction defined at activity level as the activity title. */
    private static void saveTaskInstruction(IDfProcess process, IDfSysObject activity, String value) throws DfException {
        TaskNameTokenizer tokenizer = new TaskNameTokenizer(value);
        List<String> searchTokens = tokenizer.getAllTokens();
        // The loop walks a copy of the tokens, so changes replaceStringInBrackets makes to the
        // tokenizer cannot alter the sequence being iterated.
        List<String> backupSearchTokens = new ArrayList(searchTokens);
        if (searchTokens != null) {
            for (String variableName : backupSearchTokens) {
                String result = prepTaskNameStringForSaving(process, ExpressionBuilderUtil.decorateWithMarkers(variableName,
                        "TASK_NAME_MARKERS"), false);
                String strippedResult = ExpressionBuilderUtil.stripMarkers(result, "{");
                tokenizer.replaceStringInBrackets(variableName, strippedResult);
            }
            activity.setTitle(tokenizer.toString());
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} saveTaskInstruction Setting activity Title to {2}",
				           new String[] {
                                   process.getObjectName(),
                                   activity.getObjectName(), 
                                   tokenizer.toString() }, null);

        } else {
            activity.setTitle(value);
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "Process: {0} Activity: {1} saveTaskInstruction Setting activity Title to {2}",
				           new String[] {
                                   process.getObjectName(),
                                   activity.getObjectName(), 
                                   value }, null);

        }
        activity.save();

    }

    private static void setExecSubType(IDfActivity dfActivity, DfActivityModel activity) {
        try {
            dfActivity.setExecSubtype(activity.getExecSubType());
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "setExecSubType: Process; {0} Activity: {1} setExecSubType: {2}", 
                               new String[] {
                                       activity.getProcess() == null ? "Not set" : activity.getProcess().getName(),
                                       activity.getActivityName(), String.valueOf( activity.getExecSubType() ) }, null);
        } catch (DfException e) {
            PBLogger.debug(WorkflowTemplateMgrImpl.class, "Error in setExecSubType", null, e);
        }
    }

   /**
    * Loads an activity into a DfWorkflowProcessModel.
    * 
    * @param session
    *            Session to obtain the activity.
    * @param workflowProcessModel
    *            Workflow template model in which to place the activity.
    * @param sysObject
    *            IDfSysObject that represents the process.
    * @param index
    *            Index of the activity to load.
    * @return Loaded activity or null if no activity to load.
    */
   protected static synchronized DfActivityModel loadActivity(IDfSession session,
                                                           DfWorkflowProcessModel workflowProcessModel,
                                                           IDfSysObject sysObject,
                                                           int index )  throws EditorException {
      if ( sysObject == null ) {
         return null;
      }

      String activityName = null;
      DfActivityModel activityModel = null;
      String activityId = null;

      try {
         activityName = sysObject.getRepeatingString( "r_act_name", index );
		 PBLogger.debug(WorkflowTemplateMgrImpl.class, "Reading activity {0}...", new String[] { activityName }, null);
         int activityPriority = sysObject.getRepeatingInt( "r_act_priority", index );
         // sysObject must be an IDfProcess, because the cast failing here is not caught below.
         int activityType = ((IDfProcess)sysObject).getActivityTypeByName( activityName );
         activityId = sysObject.getRepeatingString( "r_act_def_id", index );

         // Registered in the process model before its definition is loaded, so a failure further
         // on leaves a partly loaded activity in the model.
         activityModel = workflowProcessModel.addPersistentActivity( activityId, activityName, true );
         activityModel.setBaseSysObjectId( activityId );
         activityModel.setPriority( activityPriority );
         // Type codes 0 to 4 map to activity type names, and any other code leaves the activity
         // type unset.
         if ( activityType == 0 ) {
            activityModel.setActivityType( "STEP" );
         } else if ( activityType == 1 ) {
            activityModel.setActivityType( "BEGIN" );
         } else if ( activityType == 2 ) {
            activityModel.setActivityType( "END" );
         } else if ( activityType == 3 ) {
            activityModel.setActivityType( "EXCEPTION" );
         } else if ( activityType == 4 ) {
            activityModel.setActivityType( "INITIATE" );
         }

         // Load the activity template definition
         loadActivityDefinition( session, activityModel );

         // Exec subtype 3 replaces the model with a DfStartActivityModel that wraps it and
         // registers it as the process start model. Callers must use the returned object, not the
         // one added to the process first.
         if ( activityModel.getExecSubType() == DfActivityModel.EXEC_SUBTYPE_MANUAL_INITIATE ) {
           activityModel = new DfStartActivityModel(workflowProcessModel,activityModel);
           workflowProcessModel.replaceStartActivityModel(activityModel);
         }
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "Loading {0} Type: {1} SubTypeExec: {2} - {3}",
					    new String[] { activityModel.getActivityName(),
					                   activityModel.getActivityType(), activityModel.getExecSubTypeString(),
					                   String.valueOf( activityModel.getExecSubType() ) }, null);

        return activityModel;
      } catch( DfException dfEx ) {
		PBLogger.error(WorkflowTemplateMgrImpl.class, "Error in loadActivity", null, dfEx);
        EditorException e = new EditorException( DfWorkflowObject.getResourceBundle(), 4608, activityName, null, null );
        StringBuffer buff = new StringBuffer();
        buff.append( e.getMessage() );
        buff.append( newline );
        buff.append( dfEx.getMessage() );
        e.setMessage( buff.toString() );
        throw e;
      }
      catch (EditorException ex) {
        EditorException e = new EditorException( DfWorkflowObject.getResourceBundle(), 4608, activityName, null, null );
        StringBuffer buff = new StringBuffer();
        buff.append( e.getMessage() );
        buff.append( newline );
        buff.append( ex.getMessage() );
        e.setMessage( buff.toString() );
        throw e;
      }
   }

   protected static synchronized DfGroupModel loadGroup( IDfSession session,
                                                           DfWorkflowProcessModel workflowProcessModel,
                                                           IDfSysObject sysObject,
                                                           int index )  throws EditorException {
      if ( sysObject == null ) {
         return null;
      }

      String activityName = null;
      DfGroupModel activityModel = null;
      IDfActivity activityObject = null;

      try {
         activityName = sysObject.getRepeatingString( "act_group_name", index );
         String groupId = sysObject.getRepeatingString( "act_group_id", index );
         activityModel = workflowProcessModel.addPersistentGroup( groupId, activityName, true );
         activityModel.setBaseSysObjectId(groupId);
         activityObject = (IDfActivity)session.getObject(DfcUtil.getId(activityModel.getObjectId()));
         // If the object cannot be read, null is returned, but the group added to the process
         // model above stays there.
         if(activityObject == null ) {
           return null;
         }
         // The group flag, timers, email templates, contained activities and group type are loaded
         // only for IDfActivityEx objects.
         if(activityObject instanceof IDfActivityEx) {
           activityModel.setGroupFlag(true);
           loadTimers(session,activityModel,activityObject);
           loadEmailTemplates(session,activityObject,activityModel);
           populateTheContainedActivityList(activityModel,((IDfActivityEx)activityObject));
           activityModel.setGroupType(((IDfActivityEx)activityObject).getActivityGroupFlag());
           ((IDfActivityEx)activityObject).getActivityGroupObject();
           ((IDfActivityEx)activityObject).getActivityGroupId();
         }
        PBLogger.debug(WorkflowTemplateMgrImpl.class, "Loading {0} Type: {1} SubTypeExec: {2} - {3}",
					    new String[] { activityModel.getActivityName(),
					                   activityModel.getActivityType(), activityModel.getExecSubTypeString(),
					                   String.valueOf( activityModel.getExecSubType() ) }, null);

        return activityModel;
      } catch( DfException dfEx ) {
        dfEx.printStackTrace();
        EditorException e = new EditorException( DfWorkflowObject.getResourceBundle(), 4608, activityName, null, null );
        StringBuffer buff = new StringBuffer();
        buff.append( e.getMessage() );
        buff.append( newline );
        buff.append( dfEx.getMessage() );
        e.setMessage( buff.toString() );
        throw e;
      }
      catch (EditorException ex) {
        EditorException e = new EditorException( DfWorkflowObject.getResourceBundle(), 4608, activityName, null, null );
        StringBuffer buff = new StringBuffer();
        buff.append( e.getMessage() );
        buff.append( newline );
        buff.append( ex.getMessage() );
        e.setMessage( buff.toString() );
        throw e;
      }
   }

   private static void populateTheContainedActivityList(DfGroupModel groupModel,IDfActivityEx activityObject) throws DfException {
      if(!groupModel.isGroup()) return;
      // With no group map loaded, the group's contained list is left as it was rather than
      // cleared.
      if((m_groupIdToContainedActivityNames == null) || m_groupIdToContainedActivityNames.isEmpty() ) return;

      IDfId iDfId = activityObject.getObjectId();
      if(iDfId == null || iDfId == DfId.DF_NULLID) return;

      // The map is keyed by the group's object id as a string, and its values are activity names.
      List<String> containedActivityList = m_groupIdToContainedActivityNames.get(iDfId.toString());
      // Cleared only once the map exists and the id is usable, so a group missing from the map
      // ends up with an empty list.
      groupModel.resetContainedActivitiesList();
      if(containedActivityList == null || containedActivityList.isEmpty()) return;
      for(String activityName: containedActivityList) {
        groupModel.addActivityToGroup(activityName);
      }
   }
   
   /**
    * Saves an activity as a new object and loads it into a DfWorkflowProcessModel.
    *
    * @param session
    *            Session to obtain the activity.
    * @param activityModel
    *            Activity to save.
    * @param cabinet_path
    *            Fully qualified name of the cabinet to save the actvity to.
    * @exception EditorException
    */
   protected static synchronized void saveAsNewActivity(IDfSession session,
                                                        DfActivityModel activityModel,
                                                        String cabinet_path) throws EditorException {
      IDfId          activityId = null;
      IDfActivity    activity;
      String         template_id = null;
      IDfRelation relationObject;
      try {
         template_id = activityModel.getActTemplateId();
         if ((template_id == null) || template_id.length() == 0) {
            activity = (IDfActivity)session.newObject("dm_activity");
            if ((cabinet_path != null) && (cabinet_path.length() != 0)) {
               activity.link(cabinet_path);
            }
         } else {
            IDfId template_id_id = DfcUtil.getId(template_id);
            IDfActivity templateActivity = (IDfActivity)session.getObject(template_id_id);
            int icount = templateActivity.getFolderIdCount();
            // Walks the folder links from the last index down, so unlinking one folder does not
            // shift the positions still to be visited.
            for(int i = icount - 1; i >=0; i--) {
               IDfId folderId = templateActivity.getFolderId(i);
               templateActivity.unlink(folderId.toString());
            }
            // The template loses all its folder links and is then linked to cabinet_path before
            // saveAsNew, so the copy is filed in that cabinet rather than in the template's
            // folders.
            if ((cabinet_path != null) && (cabinet_path.length() != 0)) {
                templateActivity.link(cabinet_path);
            }
            activityId = ((ISysObject)templateActivity).saveAsNew(false,false,false,session);
            activity = (IDfActivity)session.getObject(activityId);
            activityModel.setOwnerName(activity.getOwnerName());
            // Records the template as parent and the new copy as child under relation name
            // bpd_activity_template, as a permanent link.
            relationObject = (IDfRelation) session.newObject("dm_relation");
            relationObject
                    .setRelationName("bpd_activity_template");
            relationObject.setParentId(template_id_id);
            relationObject.setChildId(activityId);
            relationObject.setPermanentLink(true);
            relationObject.save();
         }
         activity.setObjectName(activityModel.getName());
         // With transition type 2, a newly saved activity is always flagged as having a changed
         // routing condition, even if it was never edited.
         if(!activityModel.isRoutingConditionChanged() && activityModel.getTransitionType() == DfActivityModel.TRANSITION_AUTO)
            activityModel.setRoutingConditionChanged(true);
         if(activityModel.isGroup()) {
           ((IDfActivityEx)activity).setActivityGroupFlag(((DfGroupModel) activityModel).getGroupType());
         }

         // Saved first so the new object has an id that can be stored as the model's base id and,
         // for groups, in m_groupNameId.
         activity.save();
         activityModel.setBaseSysObjectId(activity.getObjectId().toString());
         if(activityModel.isGroup()) {
           // Requires m_groupNameId to be assigned before a group is saved, since it starts out
           // null. Keys are activity names, so a later group with the same name replaces the
           // earlier id.
           m_groupNameId.put(activityModel.getActivityName(), activity.getObjectId().toString());
         }
         // Reset to 0 before saveActivity, which refuses a model in state 2.
         activityModel.setDefinitionState(DfWorkflowPersistentObject.DRAFT);
     }
     catch(DfException dfe) {
         throw new EditorException (dfe.getMessage());
     }
     // Runs outside the try block, so EditorException from saveActivity reaches the caller
     // unchanged.
     saveActivity(session, activityModel);
  }

   /**
    * Saves an activity that already exists in the Docbase.
    *
    * @param session
    *            Session to obtain the activity.
    * @param activityModel
    *            Activity to save.
    * @exception EditorException
    */
   public static synchronized void saveActivity(IDfSession session,
                                                DfActivityModel activityModel) throws EditorException {

      // A model whose definition state is 2 is never written, and the caller gets error 4612
      // naming the activity.
      if (activityModel.getDefinitionState() == DfWorkflowPersistentObject.INSTALLED) {
        throw new EditorException(DfWorkflowObject.getResourceBundle(),
            4612, activityModel
                .getActivityName(), null, null);
      }
      // Returns without saving and without resetting the definition state when exec subtype is 3
      // and the server is not PDM capable.
      if(!isServerPDMCapable()&& (activityModel.getExecSubType() == DfActivityModel.EXEC_SUBTYPE_MANUAL_INITIATE)) {
         return;
      }
      IDfActivity activity = null;
      IDfId activityId = null;
      if ( activityModel.getObjectId() == null ) {
         throw new EditorException(DfWorkflowObject.getResourceBundle(),
            4613, activityModel
                  .getActivityName(), null, null);
      }

      try {
         activityId = DfcUtil.getId(activityModel.getObjectId());

         activity = (IDfActivity)session.getObject( activityId );
         // When the stored r_definition_state is 1, the activity is invalidated before anything is
         // written. The second fetch then reloads the object so the save below works on its
         // current state.
         activity.fetch(null);
         if (activity.getInt("r_definition_state") == 1) {
            activity.invalidate();
         }
         activity.fetch(null);
         // Only save the part of the activity that is part of its definition
         // (not the glue to the process)
         saveActivityDefinition( session, activityModel, activity );
         // Now save addition parts that are not part of the actual definition
         String activityNameKeyword = activityModel.getLongActivityName();
         if(activityNameKeyword != null) {
        	// Each chunk goes into keyword slot i in order, so a name longer than the maximum
        	// activity name length is spread over consecutive keyword slots.
        	Vector activityNameKeywordVector = splitActivityKeywords(activityNameKeyword, EditorUtil.getMaximumActivityNameLength());
            for(int i=0; i < activityNameKeywordVector.size(); i++) {
        	 String keywordNamePart = (String) activityNameKeywordVector.get(i);
              activity.setKeywords(i, keywordNamePart );
            }
         }
         activity.save();
         
         if(activityModel.isGroup()) {
           m_groupNameId.put(activityModel.getActivityName(), activity.getObjectId().toString());
         }
     } catch ( DfException dfEx ) {
        dfEx.printStackTrace();
        throw new EditorException( "Error saving activity " + activityModel.getActivityName() + dfEx.getMessage() );
     }
     // The definition state is reset to 0 only after a successful save. After a DfException it
     // keeps its earlier value.
     activityModel.setDefinitionState(DfWorkflowPersistentObject.DRAFT);
   }

   private static Vector splitActivityKeywords(String activityNameKeyword, int maximumActivityNameLength) {
	   Vector chunks = new Vector();
	   if(activityNameKeyword.length() <= maximumActivityNameLength) {
		   chunks.add(activityNameKeyword);
		   return chunks;
	   } 
	   
	   int i=0;
	   // Splits the name into fixed-size chunks, and the last chunk always holds 1 to max
	   // characters. For example, length 25 with max 10 gives 0-9, 10-19 and 20-24. Length 20 with
	   // max 10 gives 0-9 and 10-19, because the strict less-than stops the loop before an empty
	   // tail could be added.
	   for(i=0; (i+maximumActivityNameLength) < activityNameKeyword.length(); i+=maximumActivityNameLength) {
	   	   String substr = activityNameKeyword.substring(i,i+maximumActivityNameLength);
	   	   chunks.add(substr);
	   }
	   chunks.add(activityNameKeyword.substring(i));
	   return chunks;
   		
   }

   

   /**
    * Loads a link into a workflow template model.
    *
    * @param session
    *            Session to obtain the link.
    * @param workflowProcessModel
    *            Workflow template model in which to place the link.
    * @param sysObject
    *            Workfow template repsentation.
    * @param index
    *            Index of the link to load.
    * @return Loaded link or null if no link to load.
    * @exception EditorException
    */
   protected static synchronized DfLinkModel loadLink( IDfSession session,
                                                       DfWorkflowProcessModel workflowProcessModel,
                                                       IDfSysObject sysObject,
                                                       int index )  throws EditorException
   {
      if ( sysObject == null ) {
         return null;
      }

      String linkName = null;
      DfLinkModel linkModel = null;
      try {
         linkName = sysObject.getRepeatingString( "r_link_name", index );
         String src_act_id = sysObject.getRepeatingString( "r_link_src_act", index );
         String dest_act_id = sysObject.getRepeatingString( "r_link_dest_act", index );
         String src_act_port_name = sysObject.getRepeatingString( "r_link_src_port", index );
         String dest_act_port_name = sysObject.getRepeatingString( "r_link_dest_port", index );
         // The values read from r_link_src_act and r_link_dest_act are looked up as activity
         // names.
         DfActivityModel srcActivity = workflowProcessModel.getProcessActivityByName( src_act_id );
         DfActivityModel destActivity = workflowProcessModel.getProcessActivityByName( dest_act_id );


         // A link with an endpoint not present in the model is skipped, and null is returned.
         if ( srcActivity == null || destActivity == null ) {
            return null;
         }

         boolean processToPrevSeqLink = false;
         DfPortModel destPort = destActivity.getPortByName( dest_act_port_name );
         // A destination port of type 2 marks the link as process-to-previous-sequential.
         if ( destPort != null && destPort.getType() == DfPortModel.REVERT ) {
            processToPrevSeqLink = true;
         }

         boolean rejectionLink = false;
         // A source port named like port type EXCEPTION marks a rejection link.
         if ( destPort != null && src_act_port_name.equals(DfPortModel.getTypeNames()[DfPortModel.EXCEPTION])) {
            rejectionLink = true;
         }

         // A link from an activity back to its own REVERT port is not created as a link. It is
         // recorded on the activity instead, and null is returned.
         if(src_act_id.equals(dest_act_id) && processToPrevSeqLink) {
           srcActivity.setRejectPrevSequentialOnLoad(true,  src_act_port_name,  dest_act_port_name);
         } else {
           linkModel = workflowProcessModel.linkActivities( srcActivity,
                                                              src_act_port_name,
                                                              destActivity,
                                                              dest_act_port_name,
                                                              linkName,
                                                              processToPrevSeqLink,
                                                              rejectionLink );
         }


      } catch( DfException dfEx ) {
         EditorException e = new EditorException( DfWorkflowObject.getResourceBundle(), 4609, linkName, null, null );
         StringBuffer buff = new StringBuffer(e.getMessage() );
         buff.append( newline );
         buff.append( dfEx.getMessage() );
         e.setMessage( buff.toString() );
         throw e;

      }
    catch (EditorException ex) {
        EditorException e = new EditorException( DfWorkflowObject.getResourceBundle(), 4609, linkName, null, null );
        StringBuffer buff = new StringBuffer(e.getMessage() );
        buff.append( newline );
        buff.append( ex.getMessage() );
        e.setMessage( buff.toString() );
        throw e;
    }


      return linkModel;
   }


   /**
    * Saves or integrates an entire alias set model into the Docbase
    *
    * @param session
    *            Session to use.
    * @param aliasSetModel
    *            Alias set model to save/integrate.
    * @exception EditorException
    */
   protected static synchronized void saveAliasSet( IDfSession session, DfAliasSetModel aliasSetModel ) throws EditorException {
      IDfAliasSet aliasSet = null;
      String id = null;

      // Does nothing when either the session or the model is null.
      if ( session == null || aliasSetModel == null ) {
         return;
      }

      try {
         id = aliasSetModel.getId();
         if ((id == null) || (id.length() == 0)) {
            aliasSet = (IDfAliasSet)session.newObject("dm_alias_set");
            // The new object's id is written back to the model before the save, so the next call
            // fetches this object instead of creating another.
            aliasSetModel.setId( aliasSet.getObjectId().toString() );
         } else {
            IDfId alias_set_id = DfcUtil.getId(id);
            aliasSet = (IDfAliasSet)session.getObject(alias_set_id);
         }
        aliasSet.setObjectName(aliasSetModel.getName());
        aliasSet.setObjectDescription(aliasSetModel.getObjectDescription());
        // Clears every alias and re-appends them in model order, so the stored set matches the
        // model exactly, including removals.
        aliasSet.removeAllAliases();

        int count = aliasSetModel.getAliasCount();
        for(int index = 0; index < count; index++) {
          aliasSet.appendAlias(aliasSetModel.getAliasName(index), aliasSetModel.getAliasValue(index),
                               aliasSetModel.getAliasCategory(index),  aliasSetModel.getAliasUserCategory(index),
                               aliasSetModel.getAliasDescription(index));
        }

        aliasSet.save();
      } catch (DfException dfEx) {
         throw new EditorException(dfEx.getMessage());
      }
       return;
   }


   /**
    * Save process instance package control setting
    * @param sient the main session
    * @param workflowProcessModel model used to persist the package control setting
    * @param sysObject DM object handle
    * @throws DfException
    */
   protected static synchronized void savePackageControlSetting(IDfSession sient,
                                                                DfWorkflowProcessModel workflowProcessModel,
                                                                IDfSysObject sysObject ) throws DfException {
      boolean docbaseControlEnabled = getDocbasePackageControlSetting( sient);
      // The per-process package control is written only when repository-wide package control is
      // off.
      if(docbaseControlEnabled == false) {
         sysObject.setInt( "package_control", workflowProcessModel.getPackageControl() );
      }
   }

   /**
    * read process instance package control setting
    * @param sient the main DFC session
    * @param workflowProcessModel model used to persist the package control setting
    * @param sysObject DM object handle
    * @throws DfException
    */
   protected static synchronized void loadPackageControlSetting(IDfSession sient,
                                                                DfWorkflowProcessModel workflowProcessModel,
                                                                IDfSysObject sysObject ) throws DfException {
      boolean docbase_package_control = getDocbasePackageControlSetting(sient);
      workflowProcessModel.setDocbasePackageControl(docbase_package_control);

      int package_control = 0;
      // When repository-wide control is on, the model shows 1 whatever value the process stores.
      if (docbase_package_control) {
          package_control = 1;
      } else {
          package_control = sysObject.getInt( "package_control" );
      }
      workflowProcessModel.setPackageControl(package_control);
   }


    protected static synchronized boolean getDocbasePackageControlSetting(IDfSession session) throws DfException
    {
        boolean val = true;
        IDfTypedObject obj = session.getDocbaseConfig();

        if (obj != null && obj.hasAttr("wf_package_control_enabled"))
            val = obj.getBoolean("wf_package_control_enabled");

        return val;
    }

    protected static synchronized void loadAuditSetting(IDfSession session, DfWorkflowProcessModel process, String id)
    {
        boolean type = queryProcessTypeAuditSetting(session);
        boolean object = type || queryAuditSetting(session, id);
        process.setProcessTypeAuditSetting(type);
        process.setAuditSetting(object);
    }

    protected static synchronized void saveAuditSetting(IDfSession session, DfWorkflowProcessModel process, String id)
            throws DfException
    {
        if (process == null || process.getObjectId() == null || id == null || id.length() == 0)
            return;

        if (process.getProcessTypeAuditSetting())
            return;

        if (process.getAuditSetting() == queryAuditSetting(session, id))
            return;

        if (process.getAuditSetting())
        {
            session.getAuditTrailManager().registerEvent(DfcUtil.getId(id), "dm_all_workflow");
        }
        else
        {
            session.getAuditTrailManager().unregisterEvent(DfcUtil.getId(id), "dm_all_workflow");
        }
    }

    protected static synchronized boolean queryProcessTypeAuditSetting(IDfSession session)
    {
        boolean result = false;
        String query = "select registered_id, event from dmi_registry where event = 'dm_all_workflow' and registered_id"
                + " = (select r_object_id from dm_type where name='dm_process')";
        IDfQuery q = DfcUtil.getQuery();

        q.setDQL(query);
        IDfCollection collection = null;

        try
        {
            collection = q.execute(session, IDfQuery.DF_READ_QUERY);
            result = collection.next();
            collection.close();
        }
        catch (DfException e)
        {
        }

        return result;
    }

    protected static synchronized boolean queryAuditSetting(IDfSession session, String id)
    {
        boolean result = false;

        if (id == null || id.length() == 0)
            return result;

        String query = "select registered_id, event from dmi_registry where registered_id = '%1' and event = 'dm_all_workflow'";
        query = EditorUtil.substStringParams(query, id, null, null);

        IDfQuery q = DfcUtil.getQuery();

        q.setDQL(query);
        IDfCollection collection = null;

        try
        {
            collection = q.execute(session, IDfQuery.DF_READ_QUERY);
            result = collection.next();
        }
        catch (DfException e)
        {
        }
        finally
        {
            try
            {
                if (collection != null)
                    collection.close();
            }
            catch (DfException e)
            {
            }
        }

        return result;
    }

    public static synchronized WorkflowUIData loadUIData(IDfSession session, String processObjectName)
            throws EditorException
    {
        if (session == null || processObjectName == null || processObjectName.length() == 0)
            return null;

        String processVersionId = getProcessVersionIdToOpen(session, processObjectName, false, false);
        IDfId id = DfcUtil.getId(processVersionId);
        WorkflowUIData uiData = null;
        IDfSysObject p = null;

        try
        {
            p = (IDfSysObject) session.getObject(id);
        }
        catch (DfException e)
        {
            return null;
        }

        ByteArrayInputStream bais = null;

        try
        {
            bais = p.getContentEx("dm_internal", 0);
        }
        catch (DfException e)
        {
        }

        if (bais != null)
        {
            ObjectInputStream ois = null;
            uiData = new WorkflowUIData();

            try
            {
                ois = new ObjectInputStream(bais);
                uiData.m_startActivityData = ois.readObject();
                uiData.m_startTable = ois.readObject();
                uiData.m_nodeTable = ois.readObject();
                uiData.m_linkTable = ois.readObject();
                uiData.m_xform = ois.readObject();

                try
                {
                    uiData.m_endActivityData = ois.readObject();
                }
                catch (IOException e)
                {
                    PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception in reading end act ui", null, e);
                    uiData.m_endActivityData = null;
                }

                if (uiData.m_endActivityData != null)
                {
                    try
                    {
                        Object obj;

                        while ((obj = ois.readObject()) != null)
                        {
                            if (obj instanceof Hashtable)
                            {
                                if (isExtraHash(obj))
                                {
                                    uiData.m_extras = obj;

                                    PBLogger.debug(WorkflowTemplateMgrImpl.class, "loadUIData: Process: {0} ({1}) Loading Global Packages: {2}",
                                            new String[]
                                            { p.getObjectName(), p.getObjectId().toString(), printExtra(uiData.m_extras) }, null);
                                }
                                else
                                {
                                    uiData.m_wfNotes = obj;
                                }
                            }
                            else
                            {
                                uiData.m_endLinkData = obj;
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        if (!(e instanceof EOFException))
                            PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception read end link data", null, e);
                    }
                }
            }
            catch (Exception e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception read WorkflowUIData", null, e);
            }

            try
            {
                if (ois != null)
                    ois.close();
            }
            catch (Exception e)
            {
                PBLogger.error(WorkflowTemplateMgrImpl.class, "loadUIData - exception in closing input stream", null, e);
            }
        }
        return uiData;
    }

    static boolean isExtraHash(Object obj)
    {
        return (isSuitableHash(obj, "GLOBALPACKAGES") || isSuitableOrderedHash(obj, "GLOBALPACKAGES") || isSuitableHash(obj, "GROUPS"));
    }

    static boolean isSuitableHash(Object hashObj, String checkString)
    {
        if (hashObj != null && hashObj instanceof Hashtable && checkString != null && checkString.trim().length() > 0)
        {
            Hashtable hashtable = ((Hashtable) hashObj);

            if (hashtable.isEmpty() || hashtable.get(checkString) == null)
            {
                return false;
            }
        }
        else
            return false;
        return true;
    }

    static boolean isSuitableOrderedHash(Object hashObj, String checkString)
    {
        if (hashObj != null && hashObj instanceof Map && checkString != null && checkString.trim().length() > 0)
        {
            Map hashtable = ((Map) hashObj);

            if (hashtable.isEmpty() || hashtable.get(checkString) == null)
            {
                return false;
            }
        }
        else
            return false;
        return true;
    }

    public static synchronized void saveUIData(IDfSession session, String processVersionId, WorkflowUIData uiData)
            throws EditorException
    {
        if (session == null || processVersionId == null || processVersionId.length() == 0 || uiData == null)
            return;
        IDfId id = DfcUtil.getId(processVersionId);
        IDfSysObject p = null;

        try
        {
            p = (IDfSysObject) session.getObject(id);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(uiData.m_startActivityData);
            oos.writeObject(uiData.m_startTable);
            oos.writeObject(uiData.m_nodeTable);
            oos.writeObject(uiData.m_linkTable);
            oos.writeObject(uiData.m_xform);
            oos.writeObject(uiData.m_endActivityData);

            if (uiData.m_endLinkData != null)
                oos.writeObject(uiData.m_endLinkData);

            if (uiData.m_wfNotes != null)
                oos.writeObject(uiData.m_wfNotes);

            if (uiData.m_extras != null)
                oos.writeObject(uiData.m_extras);

            PBLogger.debug(WorkflowTemplateMgrImpl.class, "saveUIData: Process: {0} ({1}) Saving Global Packages: {2}", new String[]
            { p.getObjectName(), p.getObjectId().toString(), printExtra(uiData.m_extras) }, null);

            p.setContentEx(baos, "dm_internal", 0);
            save((IDfProcess) p);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new EditorException(e.getMessage());
        }
    }

    private static String printExtra(Object extras)
    {
        if (extras != null && extras instanceof Hashtable)
        {
            Hashtable hashtable = (Hashtable) extras;
            Hashtable pkts = (Hashtable) hashtable.get("GLOBALPACKAGES");

            if (pkts == null || pkts.isEmpty())
            {
                return "No Global Packages found.";
            }

            StringBuffer buffer = new StringBuffer();
            Enumeration keyEnumeration = pkts.keys();
            while (keyEnumeration.hasMoreElements())
            {
                PackageHolder holder = (PackageHolder) pkts.get(keyEnumeration.nextElement());
                buffer.append("[" + holder.toStringDetail() + "]" + newline);
            }

            return buffer.toString();

        }
        else
            return "No Global Packages found.";
    }

    public static synchronized int validateActivity(IDfSession session, String activityId) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0)
            return -1;

        int activityState = -1;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));

            if (activity.getDefinitionState() != 0)
                activityState = activity.getDefinitionState();
            else
            {
                try
                {
                    activity.validate();
                }
                catch (DfException e)
                {
                    activity.validate();
                }
                
                activity.fetch(null);
                activityState = activity.getInt("r_definition_state");
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        return activityState;
    }

    public static synchronized int installActivity(IDfSession session, String activityId) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0)
            return -1;

        int activityState = -1;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));

            if (activity.getDefinitionState() != 1)
                activityState = activity.getDefinitionState();
            else
            {

                activity.install();
                activity.fetch(null);
                activityState = activity.getInt("r_definition_state");
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        return activityState;
    }

    public static synchronized int uninstallActivity(IDfSession session, String activityId) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0)
            return -1;

        int activityState = -1;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));

            if (activity.getDefinitionState() != 2)
                activityState = activity.getDefinitionState();
            else
            {

                activity.uninstall();
                activity.fetch(null);
                activityState = activity.getInt("r_definition_state");
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }

        return activityState;
    }

    public static synchronized void linkActivityTemplate(IDfSession session, String activityId, String name,
            Hashtable attributes) throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0 || name == null || name.length() == 0)
            return;

        String sysObjFolderPath = "/System/Workflow/Activity Templates/" + name;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));
            activity.link(sysObjFolderPath);
            activity.save();

            if (attributes != null)
            {
                attributes.put("name", activity.getObjectName());
                attributes.put("specialApp", activity.getSpecialApp());
                attributes.put("state", new Integer(activity.getInt("r_definition_state")));
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    public static synchronized void unlinkActivityTemplate(IDfSession session, String activityId, String name)
            throws EditorException
    {
        if (session == null || activityId == null || activityId.length() == 0 || name == null || name.length() == 0)
            return;

        String sysObjFolderPath = "/System/Workflow/Activity Templates/" + name;

        try
        {
            IDfActivity activity = (IDfActivity) session.getObject(DfcUtil.getId(activityId));
            if (activity.getFolderIdCount() == 1)
            {
                // last folder link: remove the template entirely
                activity.destroy();
            }
            else
            {
                activity.unlink(sysObjFolderPath);
                activity.save();
            }
        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    public static synchronized String createActivityTemplate(IDfSession session, String srcActivityId, String name,
            String templateId) throws EditorException
    {
        if (session == null || name == null || name.length() == 0 || templateId == null || templateId.length() == 0)
            return null;

        String sysObjFolderPath = "/System/Workflow/Activity Templates/" + templateId;

        IDfActivity activity = null;

        try
        {

            if (srcActivityId != null && srcActivityId.length() != 0)
            {
                IDfActivity srcActivity = (IDfActivity) session.getObject(DfcUtil.getId(srcActivityId));
                IDfId newTempActivityId = ((ISysObject) srcActivity).saveAsNew(false, false, false, session);
                // unlink the copy from all folders of the source
                activity = (IDfActivity) session.getObject(newTempActivityId);
                for (int i = activity.getFolderIdCount() - 1; i >= 0; i--)
                {
                    activity.unlink(activity.getFolderId(i).toString());
                }
            }
            else
                activity = (IDfActivity) session.newObject("dm_activity");

            activity.setObjectName(name);
            activity.link(sysObjFolderPath);
            activity.save();
            return activity.getObjectId().toString();

        }
        catch (DfException e)
        {
            throw new EditorException(e.getMessage());
        }
    }

    public static String getNextExceptionMessages(IDfException ex)
    {
        if (ex == null)
            return null;
        StringBuffer result = new StringBuffer();
        result.append(ex.getMessage());
        if (ex.getNextException() != null)
        {
            String nextResult = getNextExceptionMessages(ex.getNextException());
            if (nextResult != null)
            {
                result.append(newline);
                result.append(nextResult);
            }
        }
        return result.toString();
    }

    public static void saveXPDLContent(IDfSession m_session, DfWorkflowProcessModel processModel)
    {
        IDfSysObject process = null;
        try
        {
            process = (IDfSysObject) m_session.getObject(new DfId(processModel.getObjectId()));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            XPDLExporter exporter = new XPDLExporter();
            exporter.init(new DocbaseProcessBuilder(m_session.getSessionManager(), m_session.getDocbaseName(), processModel.getObjectId().toString()), baos);
            exporter.export();
            process.setContentEx(baos, "dm_internal", 2);
            baos.flush();
            baos.close();
            save((IDfProcess) process);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return;
        }
    }
}
