package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.TaskNameTokenizer;
import com.seldevia.bpd.editor.DfStartActivityModel;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionConfigError;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Static helpers that move activities, groups, links, alias sets and package control between the
 * editor models and repository objects. Every static synchronized method here locks the same Class
 * object, so loads and saves never overlap.
 */
public class WorkflowTemplateMgrImpl {

    private static String newline = System.getProperty("line.separator");
    /**
     * These maps are static and so shared by every call. They stay null until assigned, and the
     * static synchronized entry points serialize access through the class lock.
     */
    private static Map<String, String> m_groupNameId = null;
    private static Map<String, List<String>> m_groupIdToContainedActivityNames = null;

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
         if ( activityModel.getExecSubType() == 3 ) {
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
         if(!activityModel.isRoutingConditionChanged() && activityModel.getTransitionType() == 2)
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
         activityModel.setDefinitionState(0);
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
      if (activityModel.getDefinitionState() == 2) {
        throw new EditorException(DfWorkflowObject.getResourceBundle(),
            4612, activityModel
                .getActivityName(), null, null);
      }
      // Returns without saving and without resetting the definition state when exec subtype is 3
      // and the server is not PDM capable.
      if(!isServerPDMCapable()&& (activityModel.getExecSubType() == 3)) {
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
         if (((IDfActivity)activity).getInt("r_definition_state") == 1) {
            ((IDfActivity)activity).invalidate();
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
     activityModel.setDefinitionState(0);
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
         if ( destPort != null && destPort.getType() == 2 ) {
            processToPrevSeqLink = true;
         }

         boolean rejectionLink = false;
         // A source port named like port type index 3 marks a rejection link.
         if ( destPort != null && src_act_port_name.equals(DfPortModel.getTypeNames()[3])) {
            rejectionLink = true;
         }

         // A link from an activity back to its own type-2 port is not created as a link. It is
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
}
