package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.model.ActChooseForEntry;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Takes care of the workflow template related operations.
 */
public class WorkflowTemplateMgrImpl  {

    /**
     * This is used to put the server message on its own line in transition error text.
     */
    private static  String               newline              = System.getProperty ("line.separator");
    private static Map<String, String>  m_groupNameId        = null;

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
}
