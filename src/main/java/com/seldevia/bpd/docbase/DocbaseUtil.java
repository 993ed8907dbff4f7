/*
 * Declares the docbase operations the editor needs: looking up processes, folders, forms,
 * templates, ACLs, calendars, alias sets and licensing. Callers get the one shared object through
 * getInstance, which takes it from EditorClassFactory, and that factory builds a web or desktop
 * subclass by class name. Many query methods return void and take Vectors from the caller, so
 * results can only come back through those Vectors. Because a String argument can't be changed,
 * only the Vector and model parameters can carry data back.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.workflow.editor.DfUIData;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class DocbaseUtil
{
  /**
   * These are compile-time constants, so other classes copy the values in when they are compiled;
   * changing them means recompiling those classes.
   */
  public static final String PB_LICENSING_PRODUCT_ID = "Process_Builder";
  public static final String PB_LICENSING_VERSION = "6.7";

  /**
   * synchronized locks DocbaseUtil.class, but EditorClassFactory.getDocbaseUtil is not
   * synchronized itself, so the lock covers only callers that come in through here. The cast is
   * needed because the factory returns Object; if the subclass could not be created, the result is
   * null.
   */
  public static synchronized DocbaseUtil getInstance()
  {
    return (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
  }

  /**
   * Empty here so EditorClassFactory.reset can call it on any subclass; a subclass can override it
   * to drop data it keeps.
   */
  public void reset()
  {
  }

  // Functions that subclass needs to implement
  abstract public boolean isProcessNameExists(String processName)
    throws EditorException;

  /**
   * Most methods declare the checked EditorException, so callers must catch it or pass it on when
   * the docbase work fails.
   */
  abstract public String getExecMethodName(String execMethodId)
    throws EditorException;

  abstract public String getExecMethodId(String execMethodName)
    throws EditorException;

  abstract public String getExecMethodVerbFromId(String execMethodId)
    throws EditorException;

  abstract public boolean isFormInstalled(String formName)
    throws EditorException;

  /**
   * Unlike most methods here it declares no checked exception, so an implementation must handle
   * failures itself or report them through the return value.
   */
  abstract public String lookupFormNameByFormId(String formId);

  /**
   * Returns nothing; callers create the Vectors, pass them in, and read them after the call.
   */
  abstract public void queryWorkflowMethods(Vector execMethodNames,
                                            Vector execMethodStrIds)
    throws EditorException;

  abstract public void queryActivityTemplates(String cabinetName,
                                              Vector templateNames,
                                              Vector templateIDs,
                                              Vector templateTypes)
    throws EditorException;

  abstract public void queryProcessTemplates(String strTemplateCabinet,
                                             Vector templateNames,
                                             Vector templateIDs)
    throws EditorException;

  abstract public void queryCabinets(Vector cabinetNames, Vector cabinetIDs)
    throws EditorException;

  abstract public void queryFoldersInFolder(String folderId,
                                            Vector folderNames,
                                            Vector folderIDs)
    throws EditorException;

  /**
   * The versions of the process found are returned through four caller Vectors, including the
   * chronicle id and lock owner of each.
   */
  abstract public void queryProcessesInFolder(String folderId,
                                              Vector processNames,
                                              Vector processIDs,
                                              Vector processChronicleIds,
                                              Vector processLockOwners)
    throws EditorException;

  /**
   * Takes the same Vectors as queryProcessesInFolder plus processVersionLabels, so a caller
   * switching between the two must add that Vector.
   */
  abstract public void queryAllVersionProcessesInFolder(String folderId,
                                    Vector processNames,
                                    Vector processIDs,
                                    Vector processChronicleIds,
                                    Vector processLockOwners,
                                    Vector processVersionLabels)
    throws EditorException;

  abstract public void queryActTemplatesInFolder(String activityTemplateFolder,
                                                 Vector names,
                                                 Vector ids)
    throws EditorException;

  /**
   * A general form of the folder queries, with the object type passed in as a String instead of
   * being fixed by the method.
   */
  abstract public void queryObjectsOfTypeInFolder(String folderId,
                                                  String typeName,
                                                  Vector names,
                                                  Vector ids)
    throws EditorException;

  abstract public String getHelpPath();

  abstract public String getQueryStringFromQueryObject(String queryId);

  /**
   * Neither this nor the next method declares EditorException, so failures must come back as a
   * value or an unchecked exception.
   */
  abstract public String getObjectFolderPath(String templateId);
  abstract public boolean getObjectAllowChangeOwner(String objectId);

  /**
   * Takes and returns whole Vectors, unlike the out-parameter queries; this method and
   * querySubscribedActivityPalettes form a set/get pair.
   */
  abstract public void setSubscribedActivityPalettes(Vector palettes) throws EditorException;

  abstract public Vector querySubscribedActivityPalettes() throws EditorException;

  abstract public Vector queryAllActivityPalettes() throws EditorException;

  /**
   * Five parameters: the palette id is the input and the four Vectors receive the results.
   */
  abstract public void queryTemplatesInActivityPalette(String paletteId,
   Vector names, Vector ids, Vector icons, Vector types)
  throws EditorException;

  abstract public void queryAttributeNamesForType(String typeName, Vector names,
                                                  Vector labels)
    throws EditorException;

  abstract public void queryParameterTypeNamesForType(Vector names, Vector labels)
    throws EditorException;

  abstract public String getObjectNameFromId(String id)
    throws EditorException;

  abstract public String getObjectTypeFromId(String id)
    throws EditorException;

  abstract public String getDosExtension(String format_name)
    throws EditorException;

  abstract public String getActTemaplateImagePathFromId(String actTemplateId)
    throws EditorException;
  abstract public String getActTemplateIdFromName(String actTemplateName)
    throws EditorException;

  /**
   * Returns a count rather than ids, so callers learn how many folders match the path but not
   * which ones.
   */
  abstract public int getFolderIdCount(String folderPath) throws EditorException;

  /**
   * The four String parameters can only be inputs; names and ids are the only parameters that can
   * carry results back.
   */
  abstract public void queryForValueAssistance(String queryType, String filepath,
                   String queryString, String sortby,
                   Vector names, Vector ids) throws EditorException;

  abstract public void invokeFormsBuilder(String formName, String folderId,
    String formTypeString,
    String processName, String actName) throws EditorException;


  abstract public void invokeExporter(String processId, String processName,
    String folderPath, String formatName) throws EditorException;

  /**
   * The two Strings and onlyFinal are inputs; the six Vectors are the only way results come back.
   */
  abstract public void queryForms(String formFlaveTypeString,
                                  boolean onlyFinal,
                                  String processId,
                                  Vector formNames,
                                  Vector formIds,
                                  Vector formTypes,
                                  Vector formComments,
                                  Vector formSizes,
                                  Vector formModifyDates)
    throws EditorException;

  abstract public String getFormSchema(String formId) throws EditorException;

  /**
   * Returns the form id and name together as one FormIdNamePair.
   */
  abstract public FormIdNamePair createFormIdNamePairFromFormID(String formId)
                                                        throws EditorException;

  abstract public void queryTaskManagerForms(Vector names, Vector ids)
                                                        throws EditorException;
  abstract public void queryUninstalledForms(Vector names, Vector ids)
    throws EditorException;

  abstract public void queryStartProcessForms(Vector startProcessFormNames,
                                              Vector startProcessFormIds)
    throws EditorException;

  abstract public void queryProcessAdminForms(Vector processAdminFormNames,
                                              Vector processAdminFormIds)
    throws EditorException;

  abstract public String[] getTranslators() throws EditorException;

  abstract public boolean hasAttr(String objectId, String attrName)
                                              throws EditorException;

  /**
   * The spelling Chronical in this method name and the next is part of the API; callers must use
   * it as it stands.
   */
  abstract public String getChronicalId(String processId)
                                              throws EditorException;
  abstract public boolean isProcessChronicalIdSame(String processId, String chronicalId)
                                              throws EditorException;

  abstract public boolean isCurrentVersion(String processId)
                                              throws EditorException;

  abstract public String queryPIDCurrentVersion(String processId)
                                              throws EditorException;
  abstract public boolean isCheckedOut(String processId)
                                              throws EditorException;

  /**
   * Declared to return Object, so callers must cast the result to the type they expect.
   */
  abstract public Object importFile(String directory,String filePath)
                                              throws EditorException;

  abstract public void queryACLLists(Vector aclNames, Vector aclIds)
                                               throws EditorException;

  abstract public String queryPVARDefaultACL() throws EditorException;


    abstract public ACLModel createACLModelFromID(String aclId)
    throws EditorException;

  abstract public String getVersionLabel(String processId)
                                               throws EditorException;

  /**
   * Returns a plain boolean with no checked exception, so a docbase failure can't be told apart
   * from an invalid query unless the implementation throws an unchecked exception.
   */
  abstract public boolean isDQLValid(String dql);

    abstract public Map<String, String> getAllCalendars() throws EditorException;

  /**
   * Returns the modules as an array; queryTaskPriorityModulesMap below returns them as a
   * String-to-String map.
   */
  abstract public String[] queryTaskPriorityModules()
                                               throws EditorException;

    abstract public Map<String, String> queryTaskPriorityModulesMap()
         throws EditorException;

  abstract public boolean isRelationInstalled(String objectRelationName)
                                               throws EditorException;

  abstract public String getDocbaseSMTPServerName() throws EditorException;

  /**
   * Like isDQLValid, this method and the two after it return a bare boolean or String; only
   * getLockOwner and isProcessImmutable declare EditorException.
   */
  abstract public boolean isValidaObjectId(String id);

  abstract public boolean hasAbortedWorkflows(String processId);

  abstract public boolean getObjectAllowSetACL(String objectId);
  abstract public String getLockOwner(String processId)
                                               throws EditorException;
  abstract public boolean isProcessImmutable(String processId)
                                               throws EditorException;



  /**
   * Returns a String from the docbase call and may throw EditorException if creation fails.
   */
  abstract public String createAliasSet(String aliasSetName, String ownerName)
    throws EditorException;


  abstract public String getEmailTemplateNameFromId(String emailTemplateID)
      throws EditorException;
  /**
   * This and the next method take the editor's process object together with the process id, and
   * both return a FormIdNamePair.
   */
  abstract public FormIdNamePair reloadForms(DfEditorWorkflowProcess clientEditorWorkflowProcess,String processId) throws EditorException;
  abstract public FormIdNamePair uploadProcessForms(DfEditorWorkflowProcess clientEditorWorkflowProcess, String processId, String processName) throws EditorException;

  abstract public List<ExternalReference> getExternalReferences(ServiceDefinition serviceDefinition)
        throws EditorException;

  abstract public DocumentumReference getDocumentumReferenceforImagePath(String imageId) 
        throws EditorException;

  /**
   * Builds a new DfUIData from an ActivityUIInfo; populateActivityUIInfoFromDfUIData below returns
   * void, so its effect can only show up in the objects passed to it.
   */
  abstract public DfUIData createUIDataFromActivityUIInfo(String activityId, ActivityUIInfo uiInfo) 
        throws EditorException; 

  abstract public void populateActivityUIInfoFromDfUIData(ActivityUIInfo uiInfo, DfUIData uiData) 
        throws EditorException; 

  // Licensing
  abstract public void handleLicensing(String serviceTypeId, String versNo);
}
