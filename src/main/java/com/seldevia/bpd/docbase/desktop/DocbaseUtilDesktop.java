/*
 * Gives the desktop editor its repository lookups. Each public method gets the current session
 * from SessionConfigMgrDesktop and then either runs its own DQL query or forwards to the shared
 * DocbaseUtilImpl, FormsUtilImpl or ExportProcessUtilImpl helpers. Query methods fill
 * caller-supplied vectors in step, so index i in each vector describes the same result row. Method
 * id/name lookups, the workflow method list and the calendar map are cached on the instance until
 * reset(), which also resets the forms and ACL helpers. Repository DfExceptions are mostly
 * rethrown as EditorException, while several boolean and path lookups swallow errors and return
 * false or null.
 */
package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.ACLInfoMgrImpl;
import com.seldevia.bpd.docbase.common.DocbaseUtilImpl;
import com.seldevia.bpd.docbase.common.ExportProcessUtilImpl;
import com.seldevia.bpd.docbase.common.FormsUtilImpl;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.dao.ProcessModelDAOException;
import com.seldevia.bpm.model.dao.SinglePassProcessModelDAO;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.utils.DocbaseConfigUtils;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bps.MessageTranslatorLocator;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.license.ILicenseManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.registry.IDfRegistry;
import com.seldevia.workflow.editor.DfUIData;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Desktop variant of DocbaseUtil whose only instance state is the lookup caches below; every one
 * of them is emptied or set back to null by reset(), so nothing cached survives it.
 */
public class DocbaseUtilDesktop extends DocbaseUtil
{
    // Maintains a hashtable of method Ids to method names.
    // Entries are put by queryWorkflowMethods(), queryAllMethods()
    // and getExecMethodName().
    private Hashtable<String, String> methodIdToMethodNameHash = new Hashtable();

    // Maintains a map of method names to method Ids. Entries are put
  // by queryWorkflowMethods(), queryAllMethods() and getExecMethodId().
    private Map<String, String> methodNameToMethodIdMap = new HashMap()
    ;
    // Caches the calendars returned by getAllCalendars().
    private Map<String, String> calendarMap = null;

    // Two vectors which store the IDs of all workflow methods and their
    // corresponding names.  Each time reset() is called then these
    // vectors are set to null and must be recreated.
    private Vector workflowMethodIds = null;
    /**
     * Kept index-aligned with workflowMethodIds. queryWorkflowMethods builds both vectors together
     * and sets both back to null when there is no session or the query fails, so a non-null pair
     * always holds a finished query result.
     */
    private Vector workflowMethodNames = null;

    /**
     * Drops every cached lookup so the next call of each cached method goes back to the
     * repository; the base class state is reset first through super.reset().
     */
    public void reset()
    {
        super.reset();
        workflowMethodIds = null;
        workflowMethodNames = null;
        methodIdToMethodNameHash.clear();
        methodNameToMethodIdMap.clear();
        calendarMap      = null;
        // The static forms and ACL helpers are reset here too, so their state is dropped at the
        // same moment as this object's caches.
        FormsUtilImpl.reset();
        ACLInfoMgrImpl.reset();
    }

    /**
     * Used only inside catch blocks, where a failure to close must not replace the DfException
     * that is already being turned into an EditorException; a null collection means the query
     * never returned one.
     */
    private static void closeQuietly(IDfCollection collection)
    {
        if (collection == null)
            return;
        try
        {
            collection.close();
        }
        catch (DfException dfe)
        {
            // The original error is reported by the caller.
        }
    }


    /**
     * Resolves a method object id to its object name, answering repeated ids from
     * methodIdToMethodNameHash. On a cache miss the object is fetched and its name cached. With no
     * session or no object, null is returned and nothing is cached, so a later call tries the
     * repository again.
     */
    public String getExecMethodName(String sMethodId)
        throws EditorException
    {
        // Null, empty and the sixteen-zero id are all rejected up front and return null without
        // touching the session or the cache.
        if (sMethodId == null || sMethodId.length() == 0 ||
            sMethodId.equals("0000000000000000"))
            return null;

        String               sMethodName      = null;
    IDfSession          session          = null;
    IDfSysObject        methodSysObject  = null;

        // Cache hit example: after queryWorkflowMethods has loaded a method with id X and name Y,
        // a call with X returns Y without opening a session.
        sMethodName = methodIdToMethodNameHash.get(sMethodId);

        if (sMethodName == null)
        {
            try {
                session = SessionConfigMgrDesktop.getSession();
                if (session == null)
                    return null;
                methodSysObject = (IDfSysObject)
                    session.getObject(DfcUtil.getId(sMethodId));
                if (methodSysObject != null)
                    {
                        sMethodName = methodSysObject.getObjectName();
                        methodIdToMethodNameHash.put(sMethodId, sMethodName);
                    }
            }
            catch (DfException dfe)
            {
                // Only the message is carried over; the DfException's stack trace is not kept in
                // the EditorException.
                throw new EditorException(dfe.getMessage());
            }
        }

        return (sMethodName);
    }

    /**
     * Reverse of getExecMethodName: the name is looked up in methodNameToMethodIdMap and, on a
     * miss, fetched as a dm_method whose object_name matches. A found id is cached, while a miss
     * caches nothing.
     */
    public String getExecMethodId(String sMethodName)
        throws EditorException
    {
        if (sMethodName == null || sMethodName.length() == 0)
            return null;

        String                  sMethodId   = null;
        IDfPersistentObject     methodObj   = null;
    IDfSession              session     = null;

        // Names already loaded by queryWorkflowMethods or queryAllMethods are answered from this
        // map without a query.
        sMethodId = methodNameToMethodIdMap.get(sMethodName);

        if (sMethodId == null)
        {
            try {
                session = SessionConfigMgrDesktop.getSession();
                if (session == null)
                    return null;
                // Quotes in the name are escaped before it goes inside the single-quoted literal,
                // so a name containing an apostrophe still forms a valid qualification.
                methodObj = session.getObjectByQualification(
                    "dm_method where object_name = '" + DfUtil.escapeQuotedString(sMethodName) + "'");
                if (methodObj != null)
                    {
                        sMethodId = methodObj.getObjectId().toString();
                        methodNameToMethodIdMap.put(sMethodName, sMethodId);
                    }
            }
            catch (DfException dfe)
            {
                throw new EditorException(dfe.getMessage());
            }
        }

        return (sMethodId);
    }

    /**
     * Reads the method_verb attribute of the method object on every call; unlike the name and id
     * lookups, this result is not cached.
     */
    public String getExecMethodVerbFromId(String sMethodId)
        throws EditorException
    {
        IDfPersistentObject methodObj = null;
    IDfSession          session   = SessionConfigMgrDesktop.getSession();
    String              verb      = null;

    // The session is fetched before the argument check, and a missing session returns null just as
    // an empty id does.
    if ((sMethodId == null) || (sMethodId.length() == 0) || session == null)
        return null;

        verb = null;

        try
        {
            methodObj = session.getObject(new DfId(sMethodId));
            if (methodObj != null)
                verb = methodObj.getString("method_verb");
        }
        catch (DfException dfe)
        {
            throw new EditorException(dfe.getMessage());
        }

        return(verb);
    }

    /**
     * Returns every module the message translator locator lists for the current session. A failure
     * prints its stack trace and is rethrown with the localized message rather than the plain one.
     */
    public String [] getTranslators()
            throws EditorException
    {
        IDfSession          session     = SessionConfigMgrDesktop.getSession();

        try
        {
            return MessageTranslatorLocator.
                getInstance(session).getAllModules();
        }
        catch (DfException dfe)
        {
            dfe.printStackTrace();
            throw new EditorException(dfe.getLocalizedMessage());
        }
    }

    //
    // queryWorkflowMethods
    //
    public void queryWorkflowMethods(Vector methodIdsVec,
                                     Vector methodNamesVec)
            throws EditorException
    {
        // Fills the two caller vectors, index-aligned, with the ids and names of methods whose
        // a_special_app is 'Workflow', ordered by object_name. Null vectors return with nothing
        // changed. The first result is cached in workflowMethodIds and workflowMethodNames and
        // copied out on later calls until reset().
        if (methodNamesVec == null || methodIdsVec == null)
            return;

        // Both vectors are cleared before anything else, so on every later path they hold exactly
        // this call's result, or nothing if it fails.
        methodNamesVec.clear();
        methodIdsVec.clear();

        // Cache hit: the cached elements are copied into the caller's vectors and the cache
        // vectors themselves are never handed out, so a caller changing its vectors cannot alter
        // the cache.
        if (workflowMethodIds != null && workflowMethodNames != null)
        {
            methodIdsVec.addAll(workflowMethodIds);
            methodNamesVec.addAll(workflowMethodNames);
            return;
        }

        workflowMethodIds = new Vector();
        workflowMethodNames = new Vector();

        IDfSession  session = SessionConfigMgrDesktop.getSession();
        IDfCollection collection = null;

        // Without a session nothing is fetched. Setting the cache back to null keeps this empty
        // state from being taken as a cached result on the next call.
        if (session == null)
        {
            workflowMethodIds = null;
            workflowMethodNames = null;
            return;
        }

    String query = "select r_object_id, object_name from dm_method " +
            "where a_special_app = 'Workflow' ORDER BY object_name";
    IDfQuery dfQuery = DfcUtil.getQuery();
    dfQuery.setDQL(query);

    try {
        collection = dfQuery.execute(session, IDfQuery.READ_QUERY);

        if (collection != null)
            {
                // Each row also feeds both id/name maps, so getExecMethodName and getExecMethodId
                // later find these methods without a query.
                while (collection.next())
                {
                    String methodId = collection.getString("r_object_id");
                    workflowMethodIds.addElement(methodId);

                    String methodName = collection.getString("object_name");
                    workflowMethodNames.addElement(methodName);

                    methodNameToMethodIdMap.put(
                        methodName,
                        methodId
                        );

                    methodIdToMethodNameHash.put(
                        methodId,
                        methodName
                        );
                }

                collection.close();
            }
    }
        catch (DfException dfe)
        {
            // The partly filled cache vectors are dropped so the next call reruns the query
            // instead of reusing a partial list; the caller's vectors stay empty because they were
            // cleared and not yet filled.
            closeQuietly(collection);
            workflowMethodIds = null;
            workflowMethodNames = null;
            throw new EditorException(dfe.getMessage());
        }

        // Reached on success, or when the query returned no collection. In that second case the
        // cache is an empty non-null pair, and later calls return empty lists without querying
        // until reset().
        methodIdsVec.addAll(workflowMethodIds);
        methodNamesVec.addAll(workflowMethodNames);
    }

    //
    // queryAllMethods
    //
    public void queryAllMethods(Vector methodIdsVec,
                                Vector methodNamesVec)
        throws EditorException
    {
    // Appends the ids and names of every dm_method, ordered by object_name, to the caller's
    // vectors. Unlike queryWorkflowMethods, it neither clears the vectors nor caches the list, so
    // a caller reusing vectors must clear them first. Each row is still added to both id/name
    // maps.
    IDfSession  session = SessionConfigMgrDesktop.getSession();
    IDfCollection collection = null;

    // A null vector or a missing session returns silently with nothing added.
    if (methodNamesVec == null || methodIdsVec == null ||
            session == null)
            return;

    String query = "select r_object_id, object_name from dm_method " +
            "ORDER BY object_name";
    IDfQuery dfQuery = DfcUtil.getQuery();
    dfQuery.setDQL(query);

    try {
        collection = dfQuery.execute(session, IDfQuery.READ_QUERY);

        if (collection != null)
            {
            while (collection.next())
                {
                String methodId = collection.getString("r_object_id");
                methodIdsVec.addElement(methodId);

                String methodName = collection.getString("object_name");
                methodNamesVec.addElement(methodName);

                methodNameToMethodIdMap.put(
                    methodName,
                    methodId
                    );

                methodIdToMethodNameHash.put(
                    methodId,
                    methodName
                    );
            }

            collection.close();
        }
    }
        catch (DfException dfe)
        {
            closeQuietly(collection);
            throw new EditorException(dfe.getMessage());
        }
    }

    /**
     * Runs the caller's complete DQL statement as given and appends r_object_id, object_name and
     * a_special_app of each row to the id, name and special-app vectors, index-aligned. The
     * statement must therefore select those three columns. A null or empty statement, any null
     * vector or a missing session returns without querying.
     */
    public void queryActivityTemplates(String sFilter,
           Vector templateNamesVec,
           Vector templateIdsVec,
           Vector templateSpecialAppVec)
           throws EditorException
    {
    IDfSession session = SessionConfigMgrDesktop.getSession();
    IDfCollection collection = null;

    if ((sFilter == null) || (sFilter.length() == 0) ||
            (templateNamesVec == null) || (templateIdsVec == null) ||
        (templateSpecialAppVec == null) ||
        (session == null))
        return;

    // The filter is the whole statement, not a where clause, so the caller decides the type,
    // conditions and order of the rows.
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(sFilter);

    try {
        collection = query.execute(session,
                                    IDfQuery.READ_QUERY);
        if (collection != null)
            {
            while (collection.next())
                {
                String sTemplateId = collection.getString("r_object_id");
                templateIdsVec.addElement(sTemplateId);

                String sTemplateName= collection.getString("object_name");
                templateNamesVec.addElement(sTemplateName);

                    String sSpecialApp = collection.getString("a_special_app");
                    templateSpecialAppVec.addElement(sSpecialApp);
                }

            collection.close();
            }
    }
    catch (DfException dfe)
    {
        closeQuietly(collection);
        throw new EditorException(dfe.getMessage());
    }
    }

    /**
     * Same pattern as queryActivityTemplates with two columns: the caller's DQL must return
     * r_object_id and object_name, which are appended in step to the id and name vectors. The name
     * vector comes first among the parameters even though ids are added first for each row.
     */
    public void queryProcessTemplates(String sFilter,
           Vector templateNamesVec,
           Vector templateIdsVec)
           throws EditorException
    {
    IDfSession session = SessionConfigMgrDesktop.getSession();
    IDfCollection collection = null;

    if ((sFilter == null) || (sFilter.length() == 0) ||
            (templateNamesVec == null) || (templateIdsVec == null) ||
        (session == null))
        return;

    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(sFilter);

    try {
        collection = query.execute(session,
                                    IDfQuery.READ_QUERY);
        if (collection != null)
            {
            while (collection.next())
                {
                String sTemplateId = collection.getString("r_object_id");
                templateIdsVec.addElement(sTemplateId);

                String sTemplateName= collection.getString("object_name");
                templateNamesVec.addElement(sTemplateName);
            }


            collection.close();

    }
    }
    catch (DfException dfe)
    {
        closeQuietly(collection);
        throw new EditorException(dfe.getMessage());
    }
    }

    //-----------------------------------------------------
    // queryCabinets
    //-----------------------------------------------------

    public void queryCabinets(Vector cabinetNameVector,
                          Vector cabinetIdVector)
        throws EditorException
    {
    // Forwards the current desktop session and the caller's vectors to DocbaseUtilImpl, which runs
    // the cabinet query.
    DocbaseUtilImpl.queryCabinets(SessionConfigMgrDesktop.getSession(), cabinetNameVector, cabinetIdVector);
    }


    //-----------------------------------------------------
    // queryFoldersInFolder
    //-----------------------------------------------------

    public void queryFoldersInFolder(String folderId,
                                 Vector folderNameVector,
                                 Vector folderIdVector)
        throws EditorException
    {
    // Forwards the folder id and both output vectors with the current session; the query itself is
    // done by DocbaseUtilImpl.
    DocbaseUtilImpl.queryFoldersInFolder(SessionConfigMgrDesktop.getSession(),
                                folderId,
                                folderNameVector,
                                    folderIdVector);
    }

    public void queryAllVersionProcessesInFolder(String folderId,
        Vector processNamesVec,
        Vector processIdsVec,
        Vector isLockOwner,
        Vector subjects,
        Vector versions)
        throws EditorException
    {
        // Unlike queryProcessesInFolder, which builds its own query in this class, this variant
        // delegates entirely and also fills a versions vector.
        DocbaseUtilImpl.queryAllVersionProcessesInFolder(SessionConfigMgrDesktop.getSession(),
            folderId,
            processNamesVec,
            processIdsVec,
            isLockOwner,
            subjects,
            versions);
    }
    //-----------------------------------------------------
    // queryProcessesInFolder
    //-----------------------------------------------------

    public void queryProcessesInFolder(String folderId,
                                       Vector processNamesVec,
                                       Vector processIdsVec,
                                       Vector isLockOwner,
                                       Vector subjects)
        throws EditorException
    {
        // Appends the name, id, lock owner and subject of each matching dm_process in the folder
        // to four index-aligned vectors. Only rows whose a_application_type is a single space are
        // selected. Any null argument, an empty folder id or a missing session returns with
        // nothing added.
        IDfSession  session     = SessionConfigMgrDesktop.getSession();
        IDfCollection collection  = null;

        if (folderId == null || folderId.length() == 0 ||
                processNamesVec == null || processIdsVec == null ||
                session == null || isLockOwner == null || subjects == null)
            {
                return;
            }

        // The folder id is quote-escaped before it replaces %1 inside FOLDER('%1'). Ordering by
        // column 1, UPPER(object_name), sorts names without regard to case, so 'beta' comes before
        // 'Gamma'.
        String sQuery = EditorUtil.substStringParams(
            "select UPPER(object_name) as sort_name, " +
            "object_name,r_object_id, r_lock_owner, subject from dm_process where " +
            "a_application_type = ' ' AND  FOLDER('%1') order by 1",
            DfUtil.escapeQuotedString(folderId),
            null, null);


        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(sQuery);
        try {
            collection = query.execute(session, IDfQuery.READ_QUERY);
            if (collection != null)
                {
                    while (collection.next())
                        {
                            processNamesVec.addElement(collection.getString("object_name"));
                            processIdsVec.addElement(collection.getString("r_object_id"));
                            // The isLockOwner vector receives the lock owner string from
                            // r_lock_owner as read, not a boolean.
                            isLockOwner.addElement(collection.getString("r_lock_owner"));
                            String sSubject = collection.getString("subject");
                            subjects.addElement(sSubject);
                        }

                    collection.close();
                }
        }
        catch (DfException dfe)
        {
            closeQuietly(collection);
            throw new EditorException(dfe.getMessage());
        }
    }





    public void queryActTemplatesInFolder(String folderId,
        Vector actTemplateNamesVec,
        Vector actTemplateIdsVec)
        throws EditorException
    {
      // Forwards to DocbaseUtilImpl with the current session and the two output vectors.
      DocbaseUtilImpl.queryActTemplatesInFolder(SessionConfigMgrDesktop.getSession(),
            folderId,actTemplateNamesVec,actTemplateIdsVec);
    }


    //-----------------------------------------------------
    // queryObjectsOfTypeInFolder
    //-----------------------------------------------------
    public void queryObjectsOfTypeInFolder(String folderId,
        String objectType,
        Vector objectNames,
        Vector objectIds)
        throws EditorException
    {
    // Forwards the folder id, the type name and both output vectors to DocbaseUtilImpl with the
    // current session.
    DocbaseUtilImpl.queryObjectsOfTypeInFolder(SessionConfigMgrDesktop.getSession(),
                                    folderId,objectType,objectNames,objectIds);
    }


    public String getHelpPath()
    {
    // Starts from a relative default path and replaces it with the Help value read under the
    // client registry key. Any exception during the lookup leaves the default in place; a lookup
    // that completes returns its value as read.
    String helpPath = "../../help/BPM/";
    try
    {
        IDfRegistry clientReg = DfcUtil.getClientRegistry().getRegistry();
        clientReg.openKey("Documentum Process Builder");
        helpPath = clientReg.getStringValue("Help");
    }
    catch (Exception exception)
    {
        // Fall back to the default help path.
    }

        return helpPath;
    }


    //-----------------------------------------------------
    // getQueryStringFromQueryObject
    //-----------------------------------------------------

    public String getQueryStringFromQueryObject(String sQueryId)
    {
    // Returns the content of the query object with the given id, decoded with the editor's
    // encoding. A null or empty id, or a missing session, returns null silently.
    IDfSession session = SessionConfigMgrDesktop.getSession();
    if (sQueryId == null || sQueryId.length() == 0 ||
            session == null)
            return null;

        String qualification = null;


        try
        {
            qualification = DocbaseUtilImpl.getDmQueryContent(session,
                                                 sQueryId, 
                                                 DfWorkflowEditor.getEncoding()
                                                 );
            return qualification;
        }
        catch (EditorException e)
        {
        // On failure, a server-error dialog naming the query id is shown on the editor's main
        // frame instead of an exception being thrown, and null is returned afterwards. The dialog
        // receives a new EditorException built from the message only.
        DfWorkflowMessageDialog.
        showServerError(DfWorkflowEditor.s_mainFrame,
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_FETCH_TEMPLATES_QUERY_CONTENT_MSG",
                    "DF_WF_EDITMODE_DIALOG_TITLE",
                    sQueryId,
                    null,
                    null,
                    new EditorException(e.getMessage()));
        }
        return null;
    }


    //-----------------------------------------------------
    // getObjectFolderPath
    //-----------------------------------------------------

    public String getObjectFolderPath(String objectId)
    {
    // Fetches the object as a folder and reads r_folder_path. Because the DfException is
    // swallowed, null can mean no input, no session, no object or a repository error.
    IDfSession session = SessionConfigMgrDesktop.getSession();
    String   folderPathStr = null;

        if (objectId == null || objectId.length() == 0 ||
            session == null)
            return null;


        try {
        IDfFolder folder = (IDfFolder)
                    session.getObject(DfcUtil.getId(objectId));
            if (folder != null)
                {
                    folderPathStr = folder.getString("r_folder_path");
                }
        }

        catch (DfException dfe)
        {
        }
        return folderPathStr;
    }


    //-----------------------------------------------------
    // isCheckedOut
    //-----------------------------------------------------

    public boolean isCheckedOut(String objectId)
    {
    // Errors from the helper are swallowed, so false means either that the object is not checked
    // out or that the check failed.
    IDfSession session = SessionConfigMgrDesktop.getSession();
    boolean isCheckOut = false;
    try
    {
        isCheckOut = DocbaseUtilImpl.isCheckedOut(session, objectId);
    }
    catch (EditorException e)
    {
    }
        return(isCheckOut);
    }


    //-----------------------------------------------------
    // queryACLLists
    //-----------------------------------------------------

    public void queryACLLists(Vector aclNames,
                          Vector aclIds)
        throws EditorException
    {
    // Delegates the ACL list query to DocbaseUtilImpl with the current session.
    DocbaseUtilImpl.queryACLLists(SessionConfigMgrDesktop.getSession(), aclNames, aclIds);
    }

    //-----------------------------------------------------
    // queryPVARDefaultACL
    //-----------------------------------------------------

    public String queryPVARDefaultACL()
        throws EditorException
    {
    return DocbaseUtilImpl.queryPVARDefaultACL(SessionConfigMgrDesktop.getSession());
    }

    //-----------------------------------------------------
    // createACLModelFromID
    //-----------------------------------------------------

    public ACLModel createACLModelFromID(String aclId)
        throws EditorException
    {
    return DocbaseUtilImpl.createACLModelFromID(SessionConfigMgrDesktop.getSession(),aclId);
    }

    //-----------------------------------------------------
    // getObjectAllowChangeOwner
    //-----------------------------------------------------

    public boolean getObjectAllowChangeOwner(String objectId)
    {
    // As in isCheckedOut, a helper EditorException is swallowed and reported as false.
    IDfSession session             = SessionConfigMgrDesktop.getSession();
        boolean    allowChangeOwner = false;
    try
    {
        allowChangeOwner =
        DocbaseUtilImpl.getObjectAllowChangeOwner(session, objectId);
    }
    catch (EditorException e)
    {
    }
        return (allowChangeOwner);
    }


    public String createAliasSet(String sName, String sDescription)
        throws EditorException
    {
    String sAliasSetId = null;
    IDfSession session = SessionConfigMgrDesktop.getSession();
    try
    {
        // Creates the alias set through the helper and returns its id; a DfException becomes an
        // EditorException carrying only the message.
        sAliasSetId = DocbaseUtilImpl.createAliasSet(session, sName, sDescription);
    }
    catch (DfException dfe)
    {
        throw new EditorException(dfe.getMessage());
    }
    return(sAliasSetId);
    }



    //-----------------------------------------------------
    // getObjectAllowSetACL
    //-----------------------------------------------------

    public boolean getObjectAllowSetACL(String objectId)
    {
    // A helper EditorException is swallowed here as well, so a failed check reads as not allowed.
    IDfSession session          = SessionConfigMgrDesktop.getSession();
        boolean    allowSetACL      = false;
    try
    {
        allowSetACL =
        DocbaseUtilImpl.getObjectAllowSetACL(session,objectId);
    }
    catch (EditorException e)
    {}
        return (allowSetACL);
    }


    //-----------------------------------------------------
    // hasAbortedWorkflows
    //-----------------------------------------------------

    public boolean hasAbortedWorkflows(String processId)
    {
    // Asks the shared single-pass DAO instance whether the process has aborted workflow instances.
    // A DAO failure prints its stack trace and answers false, so callers cannot tell an error from
    // no aborted workflows.
    IDfSession session = SessionConfigMgrDesktop.getSession();
    SinglePassProcessModelDAO dao = SinglePassProcessModelDAO.INSTANCE;
    try{
	    return dao.hasAbortedWorkflowInstances(session, DfcUtil.getId(processId));
    }catch(ProcessModelDAOException pmde){
        pmde.printStackTrace();
        return false;
    }
}

    //-----------------------------------------------------
    // setSubscribedActivityPalettes
    //-----------------------------------------------------

    public void setSubscribedActivityPalettes(Vector activityPaletteIds)
        throws EditorException
    {
      // Forwards the palette id vector with the current session; storing the subscription is done
      // by DocbaseUtilImpl.
      DocbaseUtilImpl.setSubscribedActivityPalettes(SessionConfigMgrDesktop.getSession(),activityPaletteIds);
    }

    //-----------------------------------------------------
    // querySubscribedActivityPalettes
    //-----------------------------------------------------

    public Vector querySubscribedActivityPalettes()
        throws EditorException
    {
      // Returns the helper's vector as given; nothing is cached in this class.
      return
      DocbaseUtilImpl.querySubscribedActivityPalettes(SessionConfigMgrDesktop.getSession());
    }


    //-----------------------------------------------------
    // queryAllActivityPalettes
    //-----------------------------------------------------

    public Vector queryAllActivityPalettes()
        throws EditorException
    {
    return
    DocbaseUtilImpl.queryAllActivityPalettes(SessionConfigMgrDesktop.getSession());
    }


    //-----------------------------------------------------
    // queryTemplatesInActivityPalette
    //-----------------------------------------------------

    public void queryTemplatesInActivityPalette(String activityPaletteId,
           Vector ActTemplateNames,
           Vector ActTemplateVersionLabels,
           Vector ActTemplateIds,
           Vector ActTemplateImagePaths)
           throws EditorException
    {
    // Forwards the palette id and the four output vectors for names, version labels, ids and image
    // paths to DocbaseUtilImpl.
    DocbaseUtilImpl.queryTemplatesInActivityPalette
    (SessionConfigMgrDesktop.getSession(),
     activityPaletteId,
     ActTemplateNames,
     ActTemplateVersionLabels,
     ActTemplateIds,
     ActTemplateImagePaths);
    }


    //-----------------------------------------------------
    // queryAttributeNamesForType
    //-----------------------------------------------------

    public void queryAttributeNamesForType(String objectType,
                                           Vector attrNames,
                       Vector attrTypes)
        throws EditorException
   {
  // Forwards the type name and the name and type output vectors to DocbaseUtilImpl with the
  // current session.
  DocbaseUtilImpl.queryAttributeNamesForType(SessionConfigMgrDesktop.getSession(),
                     objectType,attrNames,attrTypes);
    }


    //-----------------------------------------------------
    // queryParameterTypeNamesForType
    //-----------------------------------------------------

    public void queryParameterTypeNamesForType(Vector parameterTypeNames,
           Vector parameterTypeIds)
        throws EditorException
    {
  DocbaseUtilImpl.queryParameterTypeNamesForType
        (SessionConfigMgrDesktop.getSession(), parameterTypeNames,parameterTypeIds);
    }


    //-----------------------------------------------------
    // getObjectNameFromId
    //-----------------------------------------------------

    public String getObjectNameFromId(String objectId)
        throws EditorException
    {
    return
    DocbaseUtilImpl.getObjectNameFromId(SessionConfigMgrDesktop.getSession(),objectId);
    }


    //-----------------------------------------------------
    // getObjectTypeFromId
    //-----------------------------------------------------

    public String getObjectTypeFromId(String objectId)
        throws EditorException
    {
    return
    DocbaseUtilImpl.getObjectTypeFromId(SessionConfigMgrDesktop.getSession(),objectId);
    }


    //-----------------------------------------------------
    // getDosExtension
    //-----------------------------------------------------

    public String getDosExtension(String objectId)
        throws EditorException
    {
    return
    DocbaseUtilImpl.getDosExtension(SessionConfigMgrDesktop.getSession(),objectId);
    }


    //-----------------------------------------------------
    // getActTemplateIdFromName
    //-----------------------------------------------------

    public String getActTemplateIdFromName(String activityName)
        throws EditorException
    {
    return
    DocbaseUtilImpl.queryActTemplateIdByName(SessionConfigMgrDesktop.getSession(), activityName);
    }


    //-----------------------------------------------------
    // getActTemaplateImagePathFromId
    //-----------------------------------------------------

    public String getActTemaplateImagePathFromId(String activityId)
        throws EditorException
    {
    return
    DocbaseUtilImpl.queryActTemplateImagePathById(SessionConfigMgrDesktop.getSession(), activityId);
    }


    //-----------------------------------------------------
    // isProcessNameExists
    //-----------------------------------------------------

    public boolean isProcessNameExists(String processName)
        throws EditorException
    {
    return
    DocbaseUtilImpl.isProcessNameExists(SessionConfigMgrDesktop.getSession(), processName);
    }


    //-----------------------------------------------------
    // getFolderIdCount
    //-----------------------------------------------------

    public int getFolderIdCount(String folderId)
    throws EditorException
  {
  // Returns the helper's count as given, with the current session passed through.
  int folderIdCount =
    DocbaseUtilImpl.getFolderIdCount(SessionConfigMgrDesktop.getSession(), folderId);
  return(folderIdCount);
  }



    public void queryForValueAssistance(String type,
    String attribute,
    String value,
    String query_type,
    Vector attrNames,
    Vector attrValues)
    throws EditorException
   {
  // Passes the type, attribute, value and query type with both output vectors straight to the
  // helper.
  DocbaseUtilImpl.queryForValueAssistance(SessionConfigMgrDesktop.getSession(),
                      type,attribute,value,query_type,
                      attrNames,attrValues);
    }


    public void invokeFormsBuilder(String sFormName,
                                   String sFormType,
                                   String sFormId,
                                   String sDisplayFormId,
                                   String sUserName) throws EditorException
    {
       // No session is fetched here; FormsUtilImpl receives only the form details and the user
       // name.
       FormsUtilImpl.invokeFormsBuilder(sFormName,
                                    sFormType,
                                    sFormId,
                                    sDisplayFormId,
                                    sUserName);
    }

    public void invokeExporter(String debugLevel,
                               String name,
                               String id,
                               String repositoryName) throws EditorException
    {
        // Export and import both go through ExportProcessUtilImpl, addressed by repository name
        // rather than by this class's session.
        ExportProcessUtilImpl.invokeExporter(debugLevel, name, id, repositoryName);
    }

    public Object importFile(String xmlString, String repositoryName) throws EditorException
    {
        // The importer's result is passed back as a plain Object, unchanged.
        return ExportProcessUtilImpl.invokeImporter(xmlString, repositoryName);
    }


    public void queryForms(String sForms,boolean queryRestricted,String sProcessID,
                           Vector vForm,Vector vType,Vector vEmbedded,Vector vDesc,Vector vFormTemplateName, Vector vParsedSchema)
    throws EditorException
{
    // Forwards the forms filter, the restriction flag and the process id together with the six
    // output vectors to DocbaseUtilImpl.
    DocbaseUtilImpl.queryForms(SessionConfigMgrDesktop.getSession(),
                   sForms,queryRestricted,sProcessID,
                   vForm,vType,vEmbedded,vDesc,vFormTemplateName, vParsedSchema);
    }

    public boolean isFormInstalled(String sFormName)
    {
    return
    DocbaseUtilImpl.isFormInstalled(SessionConfigMgrDesktop.getSession(), sFormName);
    }


    public FormIdNamePair createFormIdNamePairFromFormID(String sFormId)
    {
    // This lookup passes the current session, while lookupFormNameByFormId below passes only the
    // form id.
    return FormsUtilImpl.createFormIdNamePairFromFormId(
            SessionConfigMgrDesktop.getSession(), sFormId);
    }


    public String lookupFormNameByFormId(String sFormId)
    {
    return
    FormsUtilImpl.lookupFormnameByFormId(sFormId);
    }

    public String getFormSchema(String sFormId)
    throws EditorException
    {
    return
    DocbaseUtilImpl.getFormSchema(SessionConfigMgrDesktop.getSession(), sFormId);
    }

    public void queryTaskManagerForms(Vector vForm,Vector vFormId)
    throws EditorException
    {
    DocbaseUtilImpl.queryTaskManagerForms(SessionConfigMgrDesktop.getSession(),
                              vForm,vFormId);
    }


    public void queryStartProcessForms(Vector vForm,Vector vFormId)
    throws EditorException
    {
    DocbaseUtilImpl.queryStartProcessForms(SessionConfigMgrDesktop.getSession(),
                               vForm,vFormId);
    }

    public void queryProcessAdminForms(Vector vForm,Vector vFormId)
    throws EditorException
    {
    // The public name is plural while the helper method called is queryProcessAdminForm.
    DocbaseUtilImpl.queryProcessAdminForm(SessionConfigMgrDesktop.getSession(),
                              vForm,vFormId);
    }

    public void queryUninstalledForms(Vector vUninstalledForm,
                              Vector vUninstalledFormId)
    throws EditorException
    {
    DocbaseUtilImpl.queryUninstalledForms(SessionConfigMgrDesktop.getSession(),
                              vUninstalledForm,vUninstalledFormId);
    }


    public boolean hasAttr(String type, String attrName)
    throws EditorException
    {
    return
        DocbaseUtilImpl.hasAttr(SessionConfigMgrDesktop.getSession(), type, attrName);
    }


    public String getChronicalId(String DocbaseObjectId)
    throws EditorException
    {
        return
        DocbaseUtilImpl.getChronicalId(SessionConfigMgrDesktop.getSession(),
                              DocbaseObjectId);
    }


    public boolean isProcessChronicalIdSame(String id1,String id2)
    throws EditorException
    {
    return
    DocbaseUtilImpl.isProcessChronicalIdSame(SessionConfigMgrDesktop.getSession(), id1, id2);
    }


    public boolean isCurrentVersion(String DocbaseObjectId)
    throws EditorException
    {
    return
    DocbaseUtilImpl.isCurrentVersion(SessionConfigMgrDesktop.getSession(),
                                 DocbaseObjectId);
    }


    public String queryPIDCurrentVersion(String objectId)
    throws EditorException
    {
    return
    DocbaseUtilImpl.queryPIDCurrentVersion(SessionConfigMgrDesktop.getSession(),
                              objectId);
    }

    public String getVersionLabel(String processId)
    throws EditorException
    {
    return
    DocbaseUtilImpl.getVersionLabel(SessionConfigMgrDesktop.getSession(),
                                    processId);
    }


    public boolean isDQLValid(String dql)
    {
    return
    DocbaseUtilImpl.isDQLValid(SessionConfigMgrDesktop.getSession(), dql);
    }


    public Map<String, String> getAllCalendars()
            throws EditorException
    {
        // Loads the calendars once into calendarMap and returns a fresh copy on each call, so
        // callers may change the returned map without touching the cache.
        Map<String, String> map = new HashMap();

        if (calendarMap == null)
        {
            // Fetched only while calendarMap is null, which holds before the first call and again
            // after reset().
            calendarMap =
                DocbaseUtilImpl.getAllCalendars(SessionConfigMgrDesktop.getSession());
        }

        map.putAll(calendarMap);
        return(map);
    }



    /**
     * Fetched from the helper on every call; nothing is cached here, unlike getAllCalendars.
     */
    public String[] queryTaskPriorityModules()
    throws EditorException
    {
    return
    DocbaseUtilImpl.queryTaskPriorityModules(SessionConfigMgrDesktop.getSession());
    }


    public java.util.Map<String, String> queryTaskPriorityModulesMap()
    throws EditorException
    {
    return
    DocbaseUtilImpl.queryTaskPriorityModulesMap(SessionConfigMgrDesktop.getSession());
    }


    public boolean isRelationInstalled(String sRelationName)
    throws EditorException
    {
    return
    DocbaseUtilImpl.isRelationInstalled(SessionConfigMgrDesktop.getSession(), sRelationName);
    }


    public String getDocbaseSMTPServerName()
    throws EditorException
    {
    return
    DocbaseUtilImpl.getDocbaseSMTPServerName(SessionConfigMgrDesktop.getSession());
    }


    /**
     * Checks the id string alone; no session is fetched.
     */
    public boolean isValidaObjectId(String objectId)
    {
    return
    DocbaseUtilImpl.isValidaObjectId(objectId);
    }


    public String getLockOwner(String objectId)
    throws EditorException
    {
    // A blank id (after trimming) or the sixteen-zero id returns null before any session is used.
    if (objectId == null || objectId.trim().length() == 0 ||
        objectId.equals("0000000000000000"))
        return(null);

    IDfSession session = SessionConfigMgrDesktop.getSession();
    String lockOwner = null;
    try
    {
        // The object is fetched as a sys object and its lock owner returned; a DfException is
        // printed and rethrown as an EditorException.
        IDfSysObject sysobj = (IDfSysObject) session.getObject(new DfId(objectId));
        lockOwner = sysobj.getLockOwner();
    }
    catch (DfException dfe)
    {
        dfe.printStackTrace();
        throw new EditorException(dfe.getMessage());
    }
    return(lockOwner);
    }


    public boolean isProcessImmutable(String processId)
    throws EditorException
   {
  IDfSession session = SessionConfigMgrDesktop.getSession();
  IDfCollection collection  = null;
  // The id is quote-escaped, or passed as null, before it fills %1. The (ALL) qualifier lets the
  // query see every version of dm_process, so an id of an older version still matches.
  String query =EditorUtil.substStringParams(
     "select r_immutable_flag from dm_process (ALL) where r_object_id = '%1'",
            processId == null ? null : DfUtil.escapeQuotedString(processId), null, null);
  IDfQuery dfQuery = DfcUtil.getQuery();
  dfQuery.setDQL(query);

  // Stays false when no row matches, so an unknown id answers false rather than throwing.
  boolean isImmutable = false;

  try {
      collection = dfQuery.execute(session, IDfQuery.READ_QUERY);
      if (collection != null)
        {
        // If several rows came back, the flag of the last row read would decide the result.
        while (collection.next())
            {
            isImmutable = collection.getBoolean("r_immutable_flag");
        }
        collection.close();
    }
  }
  catch (DfException dfe)
  {
      closeQuietly(collection);
      throw new EditorException(dfe.getMessage());
  }
        return(isImmutable);
    }


    public String getEmailTemplateNameFromId(String emailId)
    throws EditorException
    {
    IDfSession session = SessionConfigMgrDesktop.getSession();

    try
    {
        // Delegates with the current session; a DfException is printed and rewrapped as an
        // EditorException.
        return
        DocbaseUtilImpl.getEmailTemplateNameFromId(session, emailId);
    }
    catch (DfException dfe) {
        dfe.printStackTrace();
        throw new EditorException(dfe.getMessage());
    }
    }

    public FormIdNamePair reloadForms(DfEditorWorkflowProcess process,
                                        String preBuiltFormId)
            throws EditorException
    {
    // No session is passed here; FormsUtilImpl works from the process and the prebuilt form id
    // alone.
    return
    FormsUtilImpl.reloadForms(process,preBuiltFormId);
    }

    public FormIdNamePair uploadProcessForms(DfEditorWorkflowProcess process,
                                         String formName,
                                         String preBuiltFormId)
            throws EditorException
    {
    // Passes the session, process, form name and prebuilt form id to FormsUtilImpl and returns the
    // pair it builds; a DfException is printed and rethrown as an EditorException.
    IDfSession session = SessionConfigMgrDesktop.getSession();
    try
    {
        return
        FormsUtilImpl.uploadProcessForms(session, process , formName , preBuiltFormId);
    }
    catch (DfException dfe)
    {
        dfe.printStackTrace();
        throw new EditorException(dfe.getMessage());
    }
    }

    //-----------------------------------------------------
  // getExternalReferences
  //-----------------------------------------------------
  public List<ExternalReference> getExternalReferences(ServiceDefinition serviceDefinition) throws EditorException
  {
    // Works in two steps: the service definition's reference ids are read from the repository into
    // a map, then ModelUtils turns that map into ExternalReference objects. Only the first step
    // uses the session.
    IDfSession session = SessionConfigMgrDesktop.getSession();
    try {
        Map<String, String> refIDs = DocbaseConfigUtils.getRefIDsFromServiceDefinition(session, serviceDefinition);
        return ModelUtils.createExternalReferences(refIDs);
    }
    catch (DfException dfe)
    {
        dfe.printStackTrace();
        throw new EditorException(dfe.getMessage());
    }

  }

    //-----------------------------------------------------
  // getDocumentumReferenceforImagePath
  //-----------------------------------------------------
  public DocumentumReference getDocumentumReferenceforImagePath(String imagePath)
      throws EditorException
  {
      // No repository call is made: the image path is resolved to an object id through the
      // ImageCacheManager instance, and ModelUtils wraps that id as a reference.
      ImageCacheManager cacheManager = ImageCacheManager.getInstance();
      String objectID = cacheManager.getObjectIdForImagePath(imagePath);
      return ModelUtils.createExternalReference(objectID);
  }

   //-----------------------------------------------------
  // createUIDataFromActivityUIInfo
  //-----------------------------------------------------
    public DfUIData createUIDataFromActivityUIInfo(String rImageId, ActivityUIInfo uiInfo) throws EditorException
    {
        // Builds UI data for the image id from the activity UI info through UIHelper, using the
        // current session.
        IDfSession session = SessionConfigMgrDesktop.getSession();
    try
    {
        return UIHelper.createUIDataFromActivityUIInfo(session, rImageId, uiInfo);
    }
    catch (DfException dfe)
    {
        dfe.printStackTrace();
        throw new EditorException(dfe.getMessage());
    }
    }

    //-----------------------------------------------------
  // populateActivityUIInfoFromDfUIData
  //-----------------------------------------------------
  public void populateActivityUIInfoFromDfUIData(ActivityUIInfo uiInfo, DfUIData dfUIData) throws EditorException
  {
    IDfSession session = SessionConfigMgrDesktop.getSession();
        try
        {
            // Unlike createUIDataFromActivityUIInfo, this fills the given uiInfo in place and
            // returns nothing; the final true argument is passed to UIHelper as is.
            UIHelper.populateActivityUIInfoFromDfUIData(session, uiInfo, dfUIData, true);
        }
        catch (DfException dfe)
        {
            dfe.printStackTrace();
            throw new EditorException(dfe.getMessage());
        }
  }

    /**
     * Handle Licensing.
     *
     * @see com.seldevia.bpd.docbase.DocbaseUtil#handleLicensing(String, String)
     */
    public void handleLicensing(String userName, String docbaseName)
    {
        // Requests a license for a fixed feature name and version for this user and repository. No
        // outcome reaches the caller: a null license manager or a DfException is only logged as an
        // error, and the method returns normally.
        try
        {
            ILicenseManager licMgr = DfClient.getInstance().getLicenseManager();
            if(licMgr == null)
            {
                // The logged docbase name comes from the session config manager, not from the
                // docbaseName argument.
                PBLogger.error(DfWorkflowEditor.class, "DocbaseUtilDesktop: LicenseManager is null, for User: {0}, Docbase: {1}",
                        new String[]{userName , EditorClassFactory.getSessionConfigMgr().getDocbaseName()}, null);
                return;
            }

            licMgr.getLicense("Process_Builder", "6.7", userName, docbaseName);
        }
        catch (DfException e)
        {
            PBLogger.error(DfWorkflowEditor.class, "DocbaseUtilDesktop: Error in contacting LicenseManager, for User: {0}, Docbase: {1}",
                        new String[]{userName , EditorClassFactory.getSessionConfigMgr().getDocbaseName()}, null);
        }
    }

}
