/*
 * Defines the abstract contract a workflow editor uses to save, version, check in and out,
 * validate, install and delete process and activity templates in a repository, plus static helpers
 * shared by every implementation. Subclasses do the repository work. The concrete static methods
 * decide user permissions through EditorClassFactory's session config and DocbaseUtil, and check
 * activity content through PerformerUtil. All instances share two pieces of static state: the
 * permit-level cache, which reset() empties, and the signature id that setSigId writes and
 * getSigId reads.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.dao.ProcessModelDAOException;
import com.seldevia.bpm.model.dao.VersionScheme;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.bpm.rtutil.ActivityDefinition;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public abstract class WorkflowTemplateMgr
{
    // Hashtable of (objectId, permitLevel) pairs.
    protected static Hashtable<String, Integer> objectIdToPermitLevelHash = new Hashtable<>();

    public static final int UNINSTALLED  = 3;
    public static final int SAVE_SAME_VERSION  = 2;
    public static final int SAVE_NEW_MINOR_VERSION  = 3;
    public static final int SAVE_NEW_MAJOR_VERSION  = 4;


    public static final String BPM_GLB_PKG_SIG_ID = "5.3" ;
    public static final String BPM_PDM_SIG_ID = "6.0";
    public static final String BPM_PERSIST_MANUAL_START_SIG_ID = "6.05";
    public static final String BPM_HAS_PPARAM_OR_SUBPROCESS_SIG_ID = "6.5";
    public static final String BPM_SAVING_INTO_65SP2_SERVER = "6.52";
    /**
     * Mutable and process-wide, unlike the final constants around it: it starts as
     * BPM_PERSIST_MANUAL_START_SIG_ID and changes only through setSigId, so a value set by one
     * caller is what every later getSigId call returns.
     */
    private static String BPM_SIG_ID = BPM_PERSIST_MANUAL_START_SIG_ID;
    /**
     * Fixed value kept apart from the changeable BPM_SIG_ID; it always equals
     * BPM_SAVING_INTO_65SP2_SERVER.
     */
    public static final String BPM_CURRENT_SIG_ID = BPM_SAVING_INTO_65SP2_SERVER;

    public abstract void saveProcessAs( Process procModel, String objectId, boolean resetObjectId )
        throws EditorException, ProcessModelDAOException;

    public abstract void updateProcess( Process procModel )
        throws EditorException, ProcessModelDAOException;

    public abstract void setToDraft( Process procModel )
        throws EditorException;

    public abstract Process getProcessModel( String processName )
        throws EditorException, ProcessModelDAOException;

    public abstract void saveActivity( ActivityTemplate actModel )
        throws EditorException;

    public abstract void loadActivityDefinition( DfActivityModel actModel ) throws EditorException;

    public abstract DfActivityModel getActivityDefinition( String actObjectId ) throws EditorException;

    public static void setSigId(String id) { BPM_SIG_ID = id; }

    public static String getSigId() {return BPM_SIG_ID; }

    public abstract DfWorkflowProcessModel getProcessDefinition( String procObjectId ) throws EditorException;
    public abstract DfWorkflowProcessModel getProcessDefinition( String procObjectId, boolean checkoutMode, boolean refreshView ) throws EditorException;

    // checkin the process and save the local cache to repository
    public abstract void checkinProcess( DfWorkflowProcessModel procModel, int versionScheme, boolean keepChkOut, String comment, WorkflowUIData viewData ) throws EditorException;

    /**
     * Declared to throw Throwable, so callers must catch or declare Throwable, not just
     * EditorException.
     */
    public abstract String checkout( Process objectId ) throws Throwable, ProcessModelDAOException;

    public abstract String cancelCheckout( Process objectId ) throws EditorException, ProcessModelDAOException;

    public abstract void checkin( Process objectId, VersionScheme versionScheme, String comment ) throws EditorException, ProcessModelDAOException;

    public abstract void deleteProcess( Process processId ) throws EditorException ;

    public abstract void deleteAbortedWorkflows( String procId ) throws EditorException ;

    public abstract void saveRenditions( String processId,
                                         byte[] bgImage,
                                         Map<String, byte[]> svgImages,
                                         byte[] imageThumbnail ) throws EditorException ;

    public abstract boolean validateProcess( Process procModel ) throws EditorException;

    public abstract Diagnostics getDiagnostics();

    public abstract int validateFormsOfSameSchema( HashSet forms ) throws EditorException;

    public abstract boolean installProcess( Process procModel, boolean autoInstall, boolean overwrite ) throws EditorException;

    public abstract boolean uninstallProcess( Process procModel, boolean cascade, boolean checkRefs ) throws EditorException;

    public abstract void cleanUpRegistryAndLocalFile( String procId );

    public abstract int getActivityReferencingProcessCount( String procId ) throws EditorException;
    public abstract int getProcessActivityCount( String procId ) throws EditorException;
    public abstract int getProcessActiveWorkflowCount( String procId ) throws EditorException;
    public abstract int getProcessPermitLevel( String procId ) throws EditorException;
    public abstract int getFolderPermitLevel( String folderId ) throws EditorException;

    public abstract String getProcessObjectName( String procObjectId ) throws EditorException;

    public abstract boolean validateActivity( ActivityTemplate actModel ) throws EditorException;

    public abstract boolean installActivity( ActivityTemplate actModel ) throws EditorException;

    public abstract boolean uninstallActivity( ActivityTemplate actModel ) throws EditorException;

    public abstract void linkActivityTemplate( String actObjectId, String procObjectId, Hashtable nameMap ) throws EditorException;

    public abstract void unlinkActivityTemplate( String actObjectId, String procObjectId ) throws EditorException;

    public abstract ActivityTemplate createActivityTemplate( String actObjectPath,
                                                                 String actObjectName,
                                                                 String actObjectType) throws EditorException;

    public abstract ActivityTemplate addActivityTemplate( String actObjectPath,
                                                                 String actObjectName,
                                                                 String actObjectType) throws EditorException;

    public abstract ActivityTemplate retrieveActivityTemplate( String objectId )
        throws EditorException;

    /**
     * Returns true on every path that does not throw, so failure is reported only by
     * EditorException. The checks run in order: an activity with a service definition passes at
     * once, then a null template or one without an activity definition passes, and only an
     * activity definition whose parser error is non-null fails, with that error text as the
     * message.
     */
    protected static boolean validateActivityContent( ActivityTemplate activityTemplate )
        throws EditorException
    {
        if (PerformerUtil.getServiceDefintion( activityTemplate ) != null)
          return true;
        if (activityTemplate == null)
          return true;
        
        ActivityDefinition activityDes = PerformerUtil.getActivityDefinition( activityTemplate );

        if (activityDes == null)
          return true;

        String parserError = null;

        try
        {
            parserError = activityDes.getParserError();
        }
        catch (Exception ex )
        {
            // Any exception from reading the parser error is rethrown as an EditorException
            // holding only its message, so the original stack trace is not kept.
            throw new EditorException( ex.getMessage() );
        }

        if( parserError!=null )
        {
            throw new EditorException( parserError );
        }

        return true;
    }

    /**
     * Returns false for a null process and true for a superuser. Any other user needs a non-null
     * storage id and DocbaseUtil's set-ACL permission on it; the && short-circuit means the
     * repository is never asked about a null id.
     */
    public static boolean canSetACL(Process process)
    {
        if(process == null)
            return false;
        boolean result=true;
        if(EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser())
            ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).getObjectAllowSetACL(process.getStorageId());
        else
            result = process.getStorageId() != null && ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).getObjectAllowSetACL(process.getStorageId());
        return result;
    }

    /**
     * Same rule as canSetACL but for owner changes on a persistent object, keyed by its object id:
     * a null object gives false, a superuser gives true, and otherwise both a non-null id and
     * DocbaseUtil's change-owner permission are needed.
     */
    public static boolean canChangeOwnerName(DfWorkflowPersistentObject object)
    {
        if(object == null)
            return false;
        boolean result=true;
        if(EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser())
            result = true;
        else
            result = object.getObjectId() != null && ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).getObjectAllowChangeOwner(object.getObjectId());
        return result;
    }

    /**
     * Process variant of the owner-change check, keyed by the storage id instead of an object id;
     * the rules for null, superuser and other users match the overload above.
     */
    public static boolean canChangeOwnerName(Process process)
    {
        if(process == null)
            return false;
        boolean result=true;
        if(EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser())
            result = true;
        else
            result = process.getStorageId() != null && ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).getObjectAllowChangeOwner(process.getStorageId());
        return result;
    }

    /**
     * Copies repository ids back into the activity models after a save. Each activity's base
     * object id becomes nameMap's entry for its activity name, so an activity named Review gets
     * nameMap.get("Review"). An activity whose name is not a key gets null, and a null nameMap
     * leaves every activity untouched. Every element of getAllProcessActivities must be a
     * DfActivityModel, or the cast throws ClassCastException.
     */
    protected static void updateActivitiesDefinitonAfterSave( DfWorkflowProcessModel model, Hashtable nameMap )
    {

        Vector activitiesList = model.getAllProcessActivities();

        int actCount = activitiesList.size();

        for( int i=0; i<actCount; i++ )
        {
            DfActivityModel actModel = (DfActivityModel) activitiesList.elementAt( i );
            if( nameMap != null )
                actModel.setBaseSysObjectId( (String) nameMap.get( actModel.getActivityName()) );
        }
    }

    protected static void updateActivityDefinitionAfterSave( ActivityTemplate actModel )
    {
    }

    /**
     * Because the cache is static, clearing it from any one manager drops the cached permit levels
     * for all managers.
     */
    public void reset() {
        // clear the cached permit levels
        objectIdToPermitLevelHash.clear();
    }

    /**
     * Returns false without asking the repository when the id is null, empty, only whitespace, or
     * equal to the literal id compared below; any other id goes to
     * DocbaseUtil.hasAbortedWorkflows.
     */
    public boolean hasAbortedWorkflows( String procId ) {
        if( procId == null || procId.trim().length() == 0 || procId.equals("0000000000000000") )
            return false;
        return ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).hasAbortedWorkflows( procId );
    }

    public abstract String getEditingIdForBPMEditVersion( String procObjectId ) throws EditorException;
    public abstract DefinitionState getDefinitionState( String procObjectId ) throws EditorException;
}
