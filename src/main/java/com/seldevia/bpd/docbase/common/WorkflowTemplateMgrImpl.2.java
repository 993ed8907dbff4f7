package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.ActChooseForEntry;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class WorkflowTemplateMgrImpl
{
    private static Map<String, String> m_groupNameId=null;
    private static Map<String, List<String>> m_groupIdToContainedActivityNames=null;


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
            bais = (ByteArrayInputStream)persistentObject.getContentEx("crtext",0);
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
            if( activity.getExecSubtype() == 3)
                isRouterTask = true;
            retVal=new FormIdNamePair(stringFormId, formName
                    , isRouterTask ? 2 : 1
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


}
