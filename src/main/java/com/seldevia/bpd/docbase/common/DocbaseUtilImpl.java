/*
 * Static helpers that a process editor uses to read and change repository data through DQL queries
 * and session objects. Most query methods take an open session and caller-owned Vectors. They
 * clear the vectors, then fill them row by row in parallel, so index i in every vector describes
 * the same row. A DfException is rethrown as EditorException. Query text comes from %1/%2
 * templates filled by EditorUtil.substStringParams, with quoted values passed through
 * escapeQuotedString first. Palette subscriptions are kept as user-to-folder relations whose
 * relation type is created on first use. Form, ACL, priority and calendar work is delegated to
 * other helpers, and many methods synchronize on the class, so they run one at a time.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpd.model.PermitModel;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.priority.PriorityUtils;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.bpm.utils.WorkflowCalendarUtil;
import com.seldevia.bps.MessageTranslatorLocator;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPermit;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfRelationType;
import com.seldevia.fc.client.IDfService;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.services.xforms.IPrintFormTemplateService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class DocbaseUtilImpl
{
  /**
   * Relation name that links a user (parent) to the palette folders the user subscribes to. It is
   * concatenated into three query constants when the class initialises, so reassigning this
   * non-final field later does not change those strings.
   */
  static String s_actPaletteSubscriptionType = "bpd_act_palette_subscription";

  /**
   * In these templates, %1 and %2 are filled by EditorUtil.substStringParams. Where a placeholder
   * sits inside quotes, callers escape the value with escapeQuotedString before substitution.
   */
  public static final String s_queryDefinitionState = "select r_definition_state from dm_process where r_object_id = '%1'";

  public static final String s_queryMethods = "select r_object_id, object_name from dm_method where a_special_app = 'Workflow' ORDER BY object_name";

  public static final String s_queryAllMethods = "select r_object_id, object_name from dm_method ORDER BY object_name";

  /**
   * Returns public cabinets plus private ones owned by the session user. Rows are ordered by the
   * upper-cased name in column 1, so the sort ignores case.
   */
  public static final String s_queryCabinets = "select UPPER(object_name) as sort_name, object_name, r_object_id, is_private from dm_cabinet where (is_private=FALSE or owner_name=USER) order by 1";

  public static final String s_queryFoldersInFolder = "select UPPER(object_name) as sort_name, object_name, r_object_id from dm_folder where FOLDER('%1') order by 1";

  public static final String s_queryProcessesInFolder = "select UPPER(object_name) as sort_name, object_name,r_object_id, r_lock_owner, subject from dm_process where a_application_type = ' ' AND  FOLDER('%1') order by 1";

  /**
   * The (ALL) qualifier includes non-current versions. Within equal sort keys, i_position desc
   * orders the versions of one chronicle.
   */
  public static final String s_queryAllVersionProcessesInFolder = "select r_object_id, " + 
  "UPPER(object_name) as sort_name, " + 
  "object_name,r_object_id, " + 
  "r_lock_owner, " + 
  "r_version_label, " + 
  "subject " + 
  "from dm_process (ALL) " + 
  "where a_application_type = ' '  " + 
  "and FOLDER('%1') " + 
  "order by 1, 2, i_position desc";

  public static final String s_queryProcessNameExists = "select object_name from dm_process where object_name = '%1' AND a_application_type = ' '";

  public static final String s_queryProcessImmutable = "select r_immutable_flag from dm_process (ALL) where r_object_id = '%1'";

  /**
   * The subquery collects the child folders of every subscription relation whose parent is the
   * user id substituted for %1.
   */
  public static final String s_querySubscribedActivityPalettes = "select object_name, r_object_id from dm_folder where r_object_id in (select child_id from dm_relation where relation_name='" + s_actPaletteSubscriptionType + "' and parent_id = '%1')";

  public static final String s_queryAllActivityPalettes = "select object_name from dm_folder where FOLDER('/System/Workflow/Activity Templates')";

  /**
   * %1 is a palette folder name, appended to the fixed Activity Templates path, so only direct
   * contents of that palette match.
   */
  public static final String s_queryActTemplatesInActivityPalettes = "select r_object_id, object_name, a_special_app, r_definition_state from dm_activity where FOLDER('/System/Workflow/Activity Templates/%1') order by object_name";

  public static final String s_queryProcessesInActivityPalettes = "select r_object_id, object_name, r_definition_state from dm_process where FOLDER('/System/Workflow/Activity Templates/%1')";

  public static final String s_queryObjectNameFromId = "select object_name from dm_sysobject (ALL) where r_object_id='%1'";

  public static final String s_queryObjectTypeFromId = "select r_object_type from dm_sysobject (ALL) where r_object_id='%1'";

  public static final String s_queryUserCountInWorkQueue = "select count(i_all_users_names) as user_count from dm_group where group_name = '%1'";

  /**
   * %1 is a type name placed unquoted after FROM and %2 is the folder path; NOT TYPE(dm_folder)
   * drops subfolders from the result.
   */
  public static final String s_queryObjectsOfTypeInFolder = "select object_name, r_object_id from %1 where FOLDER('%2') and NOT TYPE(dm_folder) order by 1";

  /**
   * Qualification without a select clause, passed to getObjectByQualification to find a palette
   * folder by name under Activity Templates.
   */
  public static final String s_getPaletteFolderQualification = "dm_folder where object_name = '%1' and FOLDER('/System/Workflow/Activity Templates')";

  /**
   * Joins each subscribed folder with its relation object, so the caller gets the relation_id it
   * needs to destroy an unwanted subscription.
   */
  public static final String s_queryActPalettesRelation = "select f.object_name, f.r_object_id, r.r_object_id as relation_id from dm_folder f, dm_relation r where f.r_object_id = r.child_id and relation_name='" + s_actPaletteSubscriptionType + "' and parent_id = '%1'";
  /**
   * Used by isInstalled to detect whether the subscription relation type already exists; matching
   * is done with LIKE rather than equality.
   */
  public static final String s_queryRelationInstalled = "select relation_name from dm_relation_type where relation_name like '" + s_actPaletteSubscriptionType + "'";

  /**
   * Lists activities in a folder but excludes any activity whose id appears in some process's
   * r_act_def_id, so only unused templates remain.
   */
  public static final String s_queryActTemplatesInFolder = "select object_name, r_object_id from dm_activity where folder('%1') and r_object_id NOT IN (select a.r_object_id from dm_activity a, dm_process p where any p.r_act_def_id = a.r_object_id) order by 1";

  public static final String s_queryCurrentVersion = "select r_object_id from dm_process where i_chronicle_id = '%1'";
  
  /**
   * DESCEND searches every subfolder below Activity Templates, not only its direct children.
   */
  public static final String s_queryActivityIdByName = "select r_object_id from dm_activity where object_name = '%1' and FOLDER('/System/Workflow/Activity Templates', DESCEND)";
  
  public static final String s_queryActivityImagePathById = "select a_special_app from dm_activity where r_object_id = '%1'";

  private static final String s_queryRelationExists = "select relation_name from dm_relation_type where relation_name = '%1'";

  private static final String s_querySMTPServerHostName = "select smtp_server from dm_server_config";

  /**
   * Id-to-name cache read by getObjectNameFromId. It is a Hashtable, so single get calls are
   * thread-safe even though that method is not synchronized.
   */
  static Hashtable<String, String> objectIDToNameMap = new Hashtable<String, String>();
  
  /**
   * Id-to-name cache for email templates, filled and read by getEmailTemplateNameFromId.
   */
  static Map<String,String> emailTemplateIdToNameMap = new HashMap<String,String>();

  /**
   * Null-safe close used in cleanup paths. It swallows a DfException so that closing never hides
   * the exception already being thrown.
   */
  public static void closeCollection(IDfCollection coll)
  {
    try
    {
      if (coll != null)
      {
        coll.close();
      }
    }
    catch (DfException e)
    {
      //Just eat it.No further cleanup needs to be done.No need for tracing.
    }
  }

  /**
   * Fills cabNames and cabIds with the name and id of each visible cabinet. A null session or
   * vector returns without touching anything.
   */
  public static synchronized void queryCabinets(IDfSession session, Vector cabNames, Vector cabIds) throws EditorException
  {
    if (session == null || cabNames == null || cabIds == null)
    {
      return;
    }
    // Both vectors are cleared before filling, so their indexes stay aligned with one another and
    // with the result rows.
    cabNames.clear();
    cabIds.clear();
    IDfQuery query = new DfQuery();
    query.setDQL(s_queryCabinets);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          cabNames.addElement(coll.getString("object_name"));
          cabIds.addElement(coll.getString("r_object_id"));
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Lists the subfolders of the folder path strFolder into parallel name and id vectors. The
   * vectors are not cleared here, so rows are appended after whatever the caller already put in
   * them.
   */
  public static synchronized void queryFoldersInFolder(IDfSession session, String strFolder, Vector folderNames, Vector folderIds) throws EditorException
  {
    if (strFolder == null || strFolder.length() == 0 || session == null || folderNames == null || folderIds == null)
    {
      return;
    }
    
    // The folder path is quote-escaped before it is placed inside FOLDER('%1'), so a path
    // containing an apostrophe still yields valid DQL.
    String strDQL = EditorUtil.substStringParams(s_queryFoldersInFolder, EditorUtil.escapeQuotedString(strFolder), null, null);
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(strDQL);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          folderNames.addElement(coll.getString("object_name"));
          folderIds.addElement(coll.getString("r_object_id"));
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Lists every version of each process in a folder, except versions that carry the editor's
   * working label. It fills five parallel vectors, and an empty folder path or any null argument
   * returns without change.
   */
  public static synchronized void queryAllVersionProcessesInFolder(IDfSession session,
          String strFolder, Vector processNames, Vector processIds, Vector versionLabels,
          Vector lockOwners, Vector subjects) throws EditorException
  {
    if (strFolder == null || strFolder.length() == 0 || processNames == null || processIds == null
            || versionLabels == null || lockOwners == null || subjects == null || session == null)
    {
      return;
    }
    processNames.clear();
    processIds.clear();
    versionLabels.clear();
    lockOwners.clear();
    subjects.clear();
    
    String strDQL = EditorUtil.substStringParams(s_queryAllVersionProcessesInFolder,
            EditorUtil.escapeQuotedString(strFolder), null, null);
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(strDQL);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          // skip versions carrying the editor's working label
          int labelCount = coll.findString("r_version_label", "_BPM_EDIT_");
          // findString returns the position of the label among this row's r_version_label values,
          // or a negative number when the label is absent, so only unlabelled rows are kept.
          if (labelCount < 0)
          {
            processNames.addElement(coll.getString("object_name"));
            processIds.addElement(coll.getString("r_object_id"));
            lockOwners.addElement(coll.getString("r_lock_owner"));
            subjects.addElement(coll.getString("subject"));
            // All labels of the version are joined into one string, for example "1.1, CURRENT", so
            // each row adds exactly one entry to versionLabels.
            versionLabels.addElement(coll.getAllRepeatingStrings("r_version_label", ", "));
          }
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }
  
  /**
   * Lists unused activity templates in a folder into parallel name and id vectors. The collection
   * is closed in the finally block whether or not a row read fails.
   */
  public static synchronized void queryActTemplatesInFolder(IDfSession session, String strFolder,
          Vector templateNames, Vector templateIds) throws EditorException
  {
    if (strFolder == null || strFolder.length() == 0 || templateNames == null || templateIds == null
            || session == null)
    {
      return;
    }
    templateNames.clear();
    templateIds.clear();
    IDfCollection obj_coll = null;
    IDfQuery query = DfcUtil.getQuery();
    String dql = EditorUtil.substStringParams(s_queryActTemplatesInFolder,
            EditorUtil.escapeQuotedString(strFolder), null, null);
    query.setDQL(dql);
    try
    {
      obj_coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (obj_coll.next())
      {
        templateNames.addElement(obj_coll.getString("object_name"));
        templateIds.addElement(obj_coll.getString("r_object_id"));
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    finally
    {
      // A close failure is ignored here, so any EditorException from the catch block above is the
      // one that propagates.
      try
      {
        if (obj_coll != null)
        {
          obj_coll.close();
        }
      }
      catch (DfException e)
      {
        // eat it. No further actions
      }
    }
  }

  /**
   * Lists the non-folder objects of type strType inside strFolder. An unknown type name raises
   * EditorException before any query runs.
   */
  public static synchronized void queryObjectsOfTypeInFolder(IDfSession session, String strFolder,
          String strType, Vector names, Vector ids) throws EditorException
  {
    if (strFolder == null || strFolder.length() == 0 || strType == null || strType.length() == 0
            || names == null || ids == null || session == null)
    {
      return;
    }
    names.clear();
    ids.clear();
    IDfCollection obj_coll = null;
    IDfQuery query = DfcUtil.getQuery();
    try
    {
      // session.getType checks that the name is a real type before it is spliced unquoted into the
      // FROM clause of the template.
      IDfType dfType = session.getType(strType);
      if (dfType == null)
      {
        throw new EditorException("Unknown type: " + strType);
      }
      // The canonical name from the type object, not the caller's raw string, is what goes into
      // the query.
      String dql = EditorUtil.substStringParams(s_queryObjectsOfTypeInFolder, dfType.getName(),
              EditorUtil.escapeQuotedString(strFolder), null);
      query.setDQL(dql);
      obj_coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (obj_coll.next())
      {
        names.addElement(obj_coll.getString("object_name"));
        ids.addElement(obj_coll.getString("r_object_id"));
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    finally
    {
      try
      {
        if (obj_coll != null)
        {
          obj_coll.close();
        }
      }
      catch (DfException e)
      {
        // eat it. No further actions
      }
    }
  }

  /**
   * Fills attrValues with data-dictionary labels and attrNames with attribute names for one type,
   * ordered by attribute name.
   */
  public static synchronized void queryAttributeNamesForType(IDfSession session,
          String strTypeName, Vector attrValues, Vector attrNames) throws EditorException
  {
    // The label language comes from the JVM's default locale. For example, a de_DE default gives
    // nls_key 'de'.
    String languageCode = Locale.getDefault().getLanguage();
    String typeName = strTypeName == null ? null : EditorUtil.escapeQuotedString(strTypeName);
    String strDQL = "select label_text, attr_name from dmi_dd_attr_info "
            + "where type_name='"
            + typeName
            + "' and business_policy_id='0000000000000000' and nls_key='"
            + EditorUtil.escapeQuotedString(languageCode) + "' order by attr_name";
    // The fallback query uses the session's data-dictionary locale instead of the JVM language. It
    // runs only when the first query returns nothing.
    String fallbackStrDQL = "select label_text, attr_name from dmi_dd_attr_info "
            + "where type_name='"
            + typeName
            + "' and business_policy_id='0000000000000000' and nls_key=DM_SESSION_DD_LOCALE order by attr_name";
    // This argument check comes after the strings are built, so a null type name only affects the
    // text of queries that never run.
    if (session == null || attrNames == null || attrValues == null)
    {
      return;
    }
    attrValues.clear();
    attrNames.clear();
    try
    {
      IDfQuery query = DfcUtil.getQuery();
      query.setDQL(strDQL);
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          attrValues.addElement(coll.getString("label_text"));
          attrNames.addElement(coll.getString("attr_name"));
        }
        coll.close();
      }
      // If no label exists for the JVM language, for example no 'de' entries, the vectors are
      // refilled from the fallback query. The vectors are empty at this point, so nothing is
      // duplicated.
      if (attrValues.isEmpty() || attrNames.isEmpty())
      {
        query.setDQL(fallbackStrDQL);
        coll = query.execute(session, IDfQuery.DF_READ_QUERY);
        if (coll != null)
        {
          while (coll.next())
          {
            attrValues.addElement(coll.getString("label_text"));
            attrNames.addElement(coll.getString("attr_name"));
          }
          coll.close();
        }
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Fetches display labels for the four fixed workflow runtime types into attrValues and their
   * type names into typeNames. It uses the same two-step locale fallback as
   * queryAttributeNamesForType.
   */
  public static synchronized void queryParameterTypeNamesForType(IDfSession session,
          Vector attrValues, Vector typeNames) throws EditorException
  {
    // Fixed IN-list of the workflow runtime types whose labels are offered as parameter types.
    final String paramTypes = "('dm_workflow','dmi_workitem','dmi_package','dmi_queue_item')";
    String languageCode = Locale.getDefault().getLanguage();
    String strDQL = "select label_text, type_name from dmi_dd_type_info "
            + "where type_name in " + paramTypes + " and business_policy_id='0000000000000000' and nls_key='"
            + languageCode + "' order by type_name";
    String fallbackStrDQL = "select label_text, type_name from dmi_dd_type_info "
            + "where type_name in " + paramTypes + " and business_policy_id='0000000000000000' and nls_key=DM_SESSION_DD_LOCALE order by type_name";
    if (session == null || typeNames == null || attrValues == null)
    {
      return;
    }
    attrValues.clear();
    typeNames.clear();
    try
    {
      IDfQuery query = DfcUtil.getQuery();
      query.setDQL(strDQL);
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          attrValues.addElement(coll.getString("label_text"));
          typeNames.addElement(coll.getString("type_name"));
        }
        coll.close();
      }
      if (attrValues.isEmpty() || typeNames.isEmpty())
      {
        query.setDQL(fallbackStrDQL);
        coll = query.execute(session, IDfQuery.DF_READ_QUERY);
        if (coll != null)
        {
          while (coll.next())
          {
            attrValues.addElement(coll.getString("label_text"));
            typeNames.addElement(coll.getString("type_name"));
          }
          coll.close();
        }
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Collects the entries of one palette into four parallel vectors. Activity templates come first,
   * then processes stored in the same palette folder.
   */
  public static synchronized void queryTemplatesInActivityPalette(IDfSession session,
          String strPalette, Vector templateNames, Vector templateIds, Vector specialApps,
          Vector defStates) throws EditorException
  {
    if (session == null || strPalette == null || strPalette.length() == 0 || templateNames == null
            || templateIds == null || specialApps == null || defStates == null)
    {
      return;
    }
    // All four vectors are cleared together so that index i refers to the same template in each of
    // them.
    templateNames.clear();
    templateIds.clear();
    specialApps.clear();
    defStates.clear();
    IDfQuery query = DfcUtil.getQuery();
    String dql = EditorUtil.substStringParams(s_queryActTemplatesInActivityPalettes,
            EditorUtil.escapeQuotedString(strPalette), null, null);
    query.setDQL(dql);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          templateNames.addElement(coll.getString("object_name"));
          templateIds.addElement(coll.getString("r_object_id"));
          specialApps.addElement(coll.getString("a_special_app"));
          defStates.addElement(coll.getString("r_definition_state"));
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }

    // also get a list of templates based on existing processes
    dql = EditorUtil.substStringParams(s_queryProcessesInActivityPalettes,
            EditorUtil.escapeQuotedString(strPalette), null, null);
    query.setDQL(dql);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          templateNames.addElement(coll.getString("object_name"));
          templateIds.addElement(coll.getString("r_object_id"));
          // Processes have no a_special_app column in this query, so an empty string keeps
          // specialApps the same length as the other vectors.
          specialApps.addElement("");
          defStates.addElement(coll.getString("r_definition_state"));
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Creates the user-to-folder subscription relation type once; a second call sees it already
   * present and does nothing.
   */
  public static synchronized void installSubscribedActivityPaletteRelation(IDfSession session)
          throws DfException
  {
    if (isInstalled(session))
    {
      return;
    }

    // The relation type has no security checks, a dm_user parent and a dm_folder child, which
    // matches how setSubscribedActivityPalettes builds its relations.
    IDfRelationType relType = (IDfRelationType) session.newObject("dm_relation_type");
    relType.setRelationName(s_actPaletteSubscriptionType);
    relType.setSecurityType("NONE");
    relType.setParentType("dm_user");
    relType.setChildType("dm_folder");
    relType.setDescription("Activity Palette subscriptions");
    relType.save();
  }

  /**
   * True when the subscription relation type exists. Only the presence of a first row is checked,
   * and the collection is closed before returning.
   */
  public static synchronized boolean isInstalled(IDfSession session) throws DfException
  {
    IDfCollection coll = null;
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(s_queryRelationInstalled);
    coll = query.execute(session, IDfQuery.DF_READ_QUERY);
    boolean bInstalled = coll.next();
    coll.close();
    return bInstalled;
  }

  /**
   * Makes the current user's palette subscriptions equal to the names in paletteVec. Relations for
   * names not listed are destroyed, relations for listed names are kept, and missing ones are
   * created. For example, existing {A, B} with requested {B, C} destroys A, keeps B and adds C. A
   * null paletteVec removes every subscription.
   */
  public static synchronized void setSubscribedActivityPalettes(IDfSession session,
          Vector paletteVec) throws EditorException
  {
    if (session == null)
    {
      return;
    }
    try
    {
      // The relation type must exist before any dm_relation of that name is saved below, so it is
      // installed first.
      installSubscribedActivityPaletteRelation(session);

      Vector subscribedPalettes = null;
      if (paletteVec != null)
      {
        // The caller's vector is cloned because names are removed from the working copy as they
        // are matched.
        subscribedPalettes = (Vector) paletteVec.clone();
      }
      IDfCollection palettesColl = null;

      IDfQuery query = DfcUtil.getQuery();
      String dql = EditorUtil.substStringParams(s_queryActPalettesRelation,
              session.getUser(null).getObjectId().toString(), null, null);
      query.setDQL(dql);
      palettesColl = query.execute(session, IDfQuery.DF_READ_QUERY);
      try
      {
      while (palettesColl.next())
      {
        String strPalette = palettesColl.getString("object_name");
        // An already subscribed palette is removed from the working copy, so whatever is left
        // after the loop is the set of new subscriptions.
        if (subscribedPalettes != null && subscribedPalettes.contains(strPalette))
        {
          subscribedPalettes.removeElement((strPalette));
          continue;
        }
        // A subscription that is no longer requested is removed by destroying its relation object,
        // fetched by the relation_id column of the join.
        IDfRelation remRelation = (IDfRelation) session.getObject(palettesColl
                .getId("relation_id"));
        if (remRelation != null)
        {
          remRelation.destroy();
        }
      }
      }
      finally
      {
        // The query collection is closed before new relations are created, whether or not the loop
        // failed.
        closeCollection(palettesColl);
      }

      IDfFolder palette = null;

      // any remaining palette names were newly added
      if (subscribedPalettes != null && subscribedPalettes.size() > 0)
      {
        int iNewPaletteCount = subscribedPalettes.size();
        for (int i = 0; i < iNewPaletteCount; i++)
        {
          String paletteName = (String) subscribedPalettes.elementAt(i);
          String paletteQual = EditorUtil
                  .substStringParams(s_getPaletteFolderQualification, EditorUtil
                          .escapeQuotedString(paletteName), null, null);
          // Looks up the palette folder by name directly under Activity Templates.
          palette = (IDfFolder) session.getObjectByQualification(paletteQual);
          if (palette == null)
          {
            // A requested palette that has no folder yet gets one created and linked under
            // Activity Templates, so the relation always has a child to point at.
            palette = (IDfFolder) session.newObject("dm_folder");
            palette.link("/System/Workflow/Activity Templates");
            palette.setObjectName(paletteName);
            palette.save();
          }
          IDfRelation rel = (IDfRelation) session.newObject("dm_relation");
          rel.setRelationName(s_actPaletteSubscriptionType);
          rel.setParentId(session.getUser(null).getObjectId());
          rel.setChildId(palette.getObjectId());
          // Each new relation is permanent and takes effect from the current time given by
          // DfcUtil.getTime().
          rel.setPermanentLink(true);
          rel.setEffectiveDate(DfcUtil.getTime());
          rel.save();
        }
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Returns the schema content of a form template through the print-form template service. It
   * returns null for a blank form id or a session without a session manager.
   */
  public static synchronized ByteArrayInputStream getHiFiFormSchema(IDfSession session,
          String strFormID) throws DfException
  {
    if (session == null || strFormID == null || strFormID.trim().length() == 0)
    {
      return null;
    }

    IDfSessionManager sessionMgr = session.getSessionManager();
    IDfId id = DfcUtil.getId(strFormID);
    if (sessionMgr == null)
    {
      return null;
    }
    // The repository name comes from the editor's session configuration, not from the session
    // passed in.
    String docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
    IDfService printFormClient = null;
    IPrintFormTemplateService printFormService;
    try
    {
      // The service is obtained from DfClient and bound to the session's manager. A service
      // failure is printed and then rethrown unchanged.
      printFormClient = DfClient.getInstance().newService(
              IPrintFormTemplateService.class.getName(), sessionMgr);
    }
    catch (DfServiceException dfSE)
    {
      dfSE.printStackTrace();
      throw dfSE;
    }
    printFormService = (IPrintFormTemplateService) printFormClient;
    return printFormService.getSchemaContentFromTemplate(id, docbaseName);
  }

  /**
   * Returns the names of the current user's subscribed palettes, or every palette when the user
   * has none. It returns null for a null session and an empty vector when the session has no user.
   */
  public static synchronized Vector querySubscribedActivityPalettes(IDfSession session) throws EditorException
  {
    if (session == null)
    {
      return null;
    }
    Vector palettes = new Vector();
    IDfCollection palettesColl = null;

    IDfQuery query = DfcUtil.getQuery();
    try
    {
      IDfUser user = session.getUser(null);
      if (user == null)
      {
        return palettes;
      }
      String userID = user.getObjectId().toString();
      String dql = EditorUtil.substStringParams(s_querySubscribedActivityPalettes, userID, null,
              null);
      query.setDQL(dql);
      palettesColl = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (palettesColl.next())
      {
        palettes.addElement(palettesColl.getString("object_name"));
      }
      palettesColl.close();
    }
    catch (DfException e)
    {
      // The collection is closed here only on failure; on success it was already closed inside the
      // try block.
      closeCollection(palettesColl);
      throw new EditorException(e.getMessage());
    }
    // With no subscriptions the result falls back to queryAllActivityPalettes, so callers cannot
    // tell "no subscriptions" apart from "subscribed to all".
    if (palettes.size() > 0)
    {
      return palettes;
    }
    return queryAllActivityPalettes(session);
  }

  /**
   * Lists the names of every folder directly under Activity Templates. It returns null only for a
   * null session.
   */
  public static synchronized Vector queryAllActivityPalettes(IDfSession session) throws EditorException
  {
    if (session == null)
    {
      return null;
    }
    Vector palettes = new Vector();
    IDfCollection palettesColl = null;

    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(s_queryAllActivityPalettes);
    try
    {
      palettesColl = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (palettesColl != null)
      {
        while (palettesColl.next())
        {
          palettes.addElement(palettesColl.getString("object_name"));
        }
        palettesColl.close();
      }
    }
    catch (DfException e)
    {
      closeCollection(palettesColl);
      throw new EditorException(e.getMessage());
    }
    return palettes;
  }

  /**
   * Reports whether the object with this id is checked out. An empty id or null session answers
   * false without any repository call.
   */
  public static synchronized boolean isCheckedOut(IDfSession session, String strObjectID) throws EditorException
  {
    if (strObjectID == null || strObjectID.length() == 0 || session == null)
    {
      return false;
    }
    IDfSysObject sysObj = null;
    try
    {
      IDfId objId = DfcUtil.getId(strObjectID);
      sysObj = (IDfSysObject) session.getObject(objId);
      return sysObj.isCheckedOut();
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * True when the object's ACL grants the extended CHANGE_OWNER permission to the session's login
   * user.
   */
  public static synchronized boolean getObjectAllowChangeOwner(IDfSession session,
          String strObjectID) throws EditorException
  {
    if (strObjectID == null || strObjectID.length() == 0 || session == null)
    {
      return false;
    }
    IDfSysObject sysObj = null;
    try
    {
      IDfId objId = DfcUtil.getId(strObjectID);
      sysObj = (IDfSysObject) session.getObject(objId);
      return sysObj.getACL().hasPermission("CHANGE_OWNER",
              session.getLoginUserName());
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * True when the object's ACL grants the extended CHANGE_PERMIT permission to the session's login
   * user.
   */
  public static synchronized boolean getObjectAllowSetACL(IDfSession session, String strObjectID)
          throws EditorException
  {
    if (strObjectID == null || strObjectID.length() == 0 || session == null)
    {
      return false;
    }
    IDfSysObject sysObj = null;
    try
    {
      IDfId objId = DfcUtil.getId(strObjectID);
      sysObj = (IDfSysObject) session.getObject(objId);
      return sysObj.getACL().hasPermission("CHANGE_PERMIT",
              session.getLoginUserName());
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Asks a process object whether any of its workflows are aborted. Any object that is not an
   * IDfProcessEx answers false.
   */
  public static synchronized boolean hasAbortedWorkflows(IDfSession session, String strObjectID)
          throws EditorException
  {
    if (strObjectID == null || strObjectID.length() == 0 || session == null)
    {
      return false;
    }
    IDfSysObject sysObj = null;
    try
    {
      IDfId objId = DfcUtil.getId(strObjectID);
      sysObj = (IDfSysObject) session.getObject(objId);
      if (!(sysObj instanceof IDfProcessEx))
      {
        return false;
      }
      return ((IDfProcessEx) sysObj).hasAbortedWorkflow();
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Returns the text content of a dm_query object found by repository path. It returns null when
   * the path resolves to nothing, the object is another type, the content is empty, or reading it
   * fails.
   */
  public static synchronized String getDmQueryContent(IDfSession session, String strObjPath,
          String strContentKey) throws EditorException
  {
    if (session == null || strObjPath == null || strObjPath.length() == 0 || strContentKey == null
            || strContentKey.length() == 0)
    {
      return null;
    }
    String result = null;
    IDfSysObject dfObj = null;
    try
    {
      // The object is fetched by its folder path, not by id.
      dfObj = (IDfSysObject) session.getObjectByPath(strObjPath);

      if (dfObj == null)
      {
        return result;
      }
      StringBuffer content = new StringBuffer("");

      IDfType type = dfObj.getType();
      // The type name must equal dm_query exactly, so objects of any other type, subtypes
      // included, return null.
      if (type == null || !type.getName().equals("dm_query"))
      {
        return result;
      }

      // Reads page 0 of the object's content in the crtext format as an in-memory stream.
      ByteArrayInputStream contentStream = dfObj.getContentEx("crtext", 0);
      if (contentStream != null)
      {

        InputStreamReader reader = null;
        try
        {
          // Bytes are decoded with the JVM's file.encoding property. If that charset is
          // unsupported, reader stays null and result stays null.
          reader = new InputStreamReader(contentStream, System.getProperty("file.encoding"));
        }
        catch (UnsupportedEncodingException uee)
        {
          // reader stays null and no content is read
        }
        // For ByteArrayInputStream, available() is the full remaining byte count. It sizes the
        // char buffer for the reads below.
        int avail = contentStream.available();
        if (avail > 0 && reader != null)
        {
          char[] input = new char[avail];
          try
          {
            int bytesRead;
            // Reads into the avail-sized buffer until end of stream. For example, 120 bytes of
            // single-byte text fill the buffer once and the next read returns -1.
            while ((bytesRead = reader.read(input, 0, avail)) != -1)
            {
              content.append(input, 0, bytesRead);
            }
            // result is set only after the whole stream has been read, so a read error leaves it
            // null rather than partial.
            result = content.toString();
          }
          catch (IOException e)
          {
            // result stays null
          }
        }
        if (reader != null)
        {
          try
          {
            reader.close();
          }
          catch (IOException ioe)
          {
            ioe.printStackTrace();
          }
        }
        try
        {
          contentStream.close();
        }
        catch (IOException e)
        {
          // no further actions here
        }
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    return result;
  }

  /**
   * Resolves an object id to a display name. A cached name is returned first; otherwise the id's
   * leading characters pick which query runs. Returns null when nothing matches.
   */
  public static String getObjectNameFromId(IDfSession session, String strObjectId)
          throws EditorException
  {
    if (session == null || strObjectId == null || strObjectId.length() == 0)
    {
      return null;
    }
    // The static map is recreated if it is null, so the cache lookup below cannot fail on a null
    // map.
    if (objectIDToNameMap == null)
    {
      objectIDToNameMap = new Hashtable<String, String>();
    }
    String strResult = objectIDToNameMap.get(strObjectId);
    if (strResult != null)
    {
      return strResult;
    }

    IDfCollection coll = null;
    IDfQuery query = DfcUtil.getQuery();
    String objectIdParam = EditorUtil.escapeQuotedString(strObjectId);
    // Ids starting with "66" are looked up in dm_alias_set, ids starting with "11" in dm_user, and
    // all others in dm_sysobject including old versions.
    if (strObjectId.startsWith("66"))
    {
      // Get name of aliasset
      String strQuery = EditorUtil.substStringParams("select object_name from dm_alias_set where r_object_id='%1'", objectIdParam, null, null);
      query.setDQL(strQuery);
    }
    else
    {
      if (strObjectId.startsWith("11"))
      {
        // Get name of user
        String strQuery = EditorUtil.substStringParams("select * from dm_user where r_object_id='%1'", objectIdParam, null, null);
        query.setDQL(strQuery);
      }
      else
      {
        String strQuery = EditorUtil.substStringParams(s_queryObjectNameFromId, objectIdParam, null,
                null);
        query.setDQL(strQuery);
      }
    }
    try
    {
      coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        if (coll.next())
        {
          // User rows carry the name in user_name, not object_name, so the same prefix test picks
          // the column.
          if (strObjectId.startsWith("11"))
          {
            strResult = coll.getString("user_name");
          }
          else
          {
            strResult = coll.getString("object_name");
          }
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    return strResult;
  }

  /**
   * Returns the r_object_type of any sysobject version with this id, or null when no row matches.
   */
  public static String getObjectTypeFromId(IDfSession session, String strObjectId)
          throws EditorException
  {
    if (session == null || strObjectId == null || strObjectId.length() == 0)
    {
      return null;
    }
    String strResult = null;
    IDfCollection coll = null;
    IDfQuery query = DfcUtil.getQuery();
    String strQuery = EditorUtil.substStringParams(s_queryObjectTypeFromId,
            EditorUtil.escapeQuotedString(strObjectId), null, null);
    query.setDQL(strQuery);
    try
    {
      coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        if (coll.next())
        {
          strResult = coll.getString("r_object_type");
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }

    return strResult;
  }

  /**
   * True when a current process with exactly this name and a single-space a_application_type
   * exists.
   */
  public static boolean isProcessNameExists(IDfSession session, String strProcessName)
          throws EditorException
  {
    if (session == null || strProcessName == null || strProcessName.length() == 0)
    {
      return false;
    }
    IDfQuery query = DfcUtil.getQuery();
    String strDQL = EditorUtil.substStringParams(s_queryProcessNameExists,
            EditorUtil.escapeQuotedString(strProcessName), null, null);
    query.setDQL(strDQL);
    IDfCollection coll = null;
    try
    {
      coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      // Only the existence of a first row matters; a null collection is treated the same as no
      // rows.
      if (coll == null || !coll.next())
      {
        return false;
      }
      return true;
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    finally
    {
      try
      {
        if (coll != null)
        {
          coll.close();
        }
      }
      catch (DfException e)
      {
        // A close failure inside finally is rethrown and replaces the value the try block was
        // returning.
        throw new EditorException(e.getMessage());
      }
    }
  }

  /**
   * Returns how many folders the object is linked into. A blank id or null session gives 0.
   */
  public static int getFolderIdCount(IDfSession session, String strId) throws EditorException
  {
    if (session == null || strId == null || strId.length() == 0)
    {
      return 0;
    }
    IDfSysObject sysObj = null;
    try
    {
      sysObj = (IDfSysObject) session.getObject(DfcUtil.getId(strId));
      return sysObj.getFolderIdCount();
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Fills value-assistance lists. With no secondary query, each row of strDQL supplies both a
   * label (strColTag) and a value (strColTag2). With a secondary query, labels come from strDQL
   * and values from secondaryDQL, paired by position.
   */
  public static void queryForValueAssistance(IDfSession session, String strDQL, String strColTag,
          String secondaryDQL, String strColTag2, Vector labelData, Vector valueData)
          throws EditorException
  {
    if (session == null || strDQL == null || strDQL.length() == 0 || strColTag == null
            || strColTag.length() == 0 || strColTag2 == null || strColTag2.length() == 0
            || labelData == null || valueData == null)
    {
      return;
    }
    // Both output vectors are cleared before any query runs, so a failure leaves them empty or
    // partly filled, never holding earlier results.
    labelData.clear();
    valueData.clear();

    // An empty secondary query is normalised to null, so "" selects single-query mode.
    if (secondaryDQL != null && secondaryDQL.length() == 0)
    {
      secondaryDQL = null;
    }

    IDfCollection coll = null;
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(strDQL);
    try
    {
      coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        while (coll.next())
        {
          String strLabel = coll.getString(strColTag);
          // A row with a null label is skipped entirely, including its value, so labels and values
          // stay paired in single-query mode.
          if (strLabel == null)
          {
            continue;
          }
          labelData.addElement(strLabel);
          if (secondaryDQL == null)
          {
            valueData.addElement(coll.getString(strColTag2));
          }
        }
        coll.close();
      }
      // In two-query mode every row of the secondary query adds a value and nothing checks the row
      // count, so the two vectors can differ in length.
      if (secondaryDQL != null)
      {
        query.setDQL(secondaryDQL);
        coll = query.execute(session, IDfQuery.DF_READ_QUERY);
        if (coll != null)
        {
          while (coll.next())
          {
            valueData.addElement(coll.getString(strColTag2));
          }
          coll.close();
        }
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  public static boolean isFormInstalled(IDfSession session, String formId)
  {
    return FormsUtilImpl.isFormInstalled(session, formId);
  }
  
  /**
   * Unlike the static form helpers around it, this is an instance method. It passes the id
   * straight to FormsUtilImpl.
   */
  public FormIdNamePair createFormIdNamePairFromFormID(IDfSession session, String formId)
  {
    return FormsUtilImpl.createFormIdNamePairFromFormId(session, formId);
  }

  public static void queryForms(IDfSession session, String strFormName, boolean bInstalledOnly,
          String strSchemaID, Vector formIDVec, Vector formNameVec, Vector formTypeVec,
          Vector formVerVec, Vector formOwnerVec, Vector formDateVec) throws EditorException
  {
    FormsUtilImpl.queryForms(session, strFormName, bInstalledOnly, strSchemaID, formIDVec,
            formNameVec, formTypeVec, formVerVec, formOwnerVec, formDateVec);
  }

  public static void queryTaskManagerForms(IDfSession session, Vector formIDNames, Vector formNames)
          throws EditorException
  {
    FormsUtilImpl.queryTaskManagerForms(session, formIDNames, formNames);
  }

  public static void queryStartProcessForms(IDfSession session, Vector formIDNames, Vector formNames)
          throws EditorException
  {
    FormsUtilImpl.queryStartProcessForms(session, formIDNames, formNames);
  }

  /**
   * The process-admin forms come from FormsUtilImpl.queryProcessParameterForms.
   */
  public static void queryProcessAdminForm(IDfSession session, Vector formIDNames, Vector formNames)
          throws EditorException
  {

    FormsUtilImpl.queryProcessParameterForms(session, formIDNames, formNames);
  }

  public static void queryUninstalledForms(IDfSession session, Vector formIDNames, Vector formNames)
          throws EditorException
  {
    FormsUtilImpl.queryUninstalledForms(session, formIDNames, formNames);
  }

  public static String getFormSchema(IDfSession session, String strFormID) throws EditorException
  {
    return FormsUtilImpl.getFormSchema(session, strFormID);
  }

  /**
   * Returns the module names known to the MessageTranslatorLocator for this session. A lookup
   * failure is printed and rethrown with its localized message.
   */
  public static String[] getTranslators(IDfSession session) throws EditorException
  {
    MessageTranslatorLocator translatorLocator = null;
    try
    {
      translatorLocator = MessageTranslatorLocator.getInstance(session);
      return translatorLocator.getAllModules();
    }
    catch (DfException e)
    {
      e.printStackTrace();
      throw new EditorException(e.getLocalizedMessage());
    }
  }

  /**
   * True when the named type defines or inherits the named attribute. An unknown type or blank
   * arguments return false.
   */
  public static boolean hasAttr(IDfSession session, String strTypeName, String strAttrName)
          throws EditorException
  {
    if (session == null || strTypeName == null || strTypeName.length() == 0 || strAttrName == null
            || strAttrName.length() == 0)
    {
      return false;
    }
    IDfType dfType = null;
    try
    {
      dfType = session.getType(strTypeName);
      if (dfType == null)
      {
        return false;
      }
      // findTypeAttrIndex gives a negative index when the attribute is absent, so any index of 0
      // or more means found.
      int iAttrIndex = dfType.findTypeAttrIndex(strAttrName);
      return (iAttrIndex >= 0);
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * True when both ids load objects with the same chronicle id, that is, versions of one version
   * tree. Blank ids give false.
   */
  public static boolean isProcessChronicalIdSame(IDfSession session, String processId1,
          String processId2) throws EditorException
  {
    if (session == null || processId1 == null || processId1.length() == 0 || processId2 == null
            || processId2.length() == 0)
    {
      return false;
    }
    if (session == null)
    {
      return false;
    }
    IDfId chrnicleId1 = null;
    IDfId chrnicleId2 = null;
    try
    {
      chrnicleId1 = ((IDfSysObject) session.getObject(DfcUtil.getId(processId1))).getChronicleId();
      chrnicleId2 = ((IDfSysObject) session.getObject(DfcUtil.getId(processId2))).getChronicleId();
      // compareTo returns 0 only for equal ids; any other result means different version trees.
      if (0 != chrnicleId1.compareTo(chrnicleId2))
      {
        return false;
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    return true;
  }

  /**
   * Returns the chronicle id of the object as a string. A blank id or null session gives null.
   */
  public static String getChronicalId(IDfSession session, String processId) throws EditorException
  {
    if (session == null || processId == null || processId.length() == 0)
    {
      return null;
    }
    IDfId chrnicleId = null;
    try
    {
      chrnicleId = ((IDfSysObject) session.getObject(DfcUtil.getId(processId))).getChronicleId();
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    return chrnicleId.toString();
  }

  /**
   * Returns all version labels of the object joined with ", ", for example "1.0, CURRENT".
   */
  public static String getVersionLabel(IDfSession session, String matchingPid) throws EditorException
  {
    if (session == null || matchingPid == null || matchingPid.length() == 0)
    {
      return null;
    }
    String versionLabel = null;
    try
    {
      versionLabel = ((IDfSysObject) session.getObject(DfcUtil.getId(matchingPid)))
              .getAllRepeatingStrings("r_version_label", ", ");
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    return versionLabel;
  }

  /**
   * Finds the id of the dm_process sharing strId's chronicle, using the query without the (ALL)
   * qualifier. If several rows come back, the last id read wins; no row gives null.
   */
  public static synchronized String queryPIDCurrentVersion(IDfSession session, String strId)
          throws EditorException
  {
    // The chronicle id is looked up first because every version of a process shares it, so any
    // version's id leads to the same tree.
    String strDql = EditorUtil.substStringParams(s_queryCurrentVersion, getChronicalId(session,
            strId), null, null);
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(strDql);
    IDfCollection obj_coll = null;
    String strPIDCurrentVersion = null;
    try
    {
      obj_coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (obj_coll.next())
      {
        strPIDCurrentVersion = obj_coll.getString("r_object_id");
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    finally
    {
      try
      {
        if (obj_coll != null)
        {
          obj_coll.close();
        }
      }
      catch (DfException e)
      {
        throw new EditorException(e.getMessage());
      }
    }
    return strPIDCurrentVersion;
  }
  
  /**
   * Returns the id of an activity template with this name anywhere below Activity Templates. With
   * duplicate names, the last row read wins.
   */
  public static synchronized String queryActTemplateIdByName(IDfSession session, String actTemplateName)
  throws EditorException
  {
    String strDql = EditorUtil.substStringParams(s_queryActivityIdByName,
            actTemplateName == null ? null : EditorUtil.escapeQuotedString(actTemplateName), null, null);
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(strDql);
    IDfCollection obj_coll = null;
    String strActTemplateID = null;
    try
    {
      obj_coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (obj_coll.next())
      {
        strActTemplateID = obj_coll.getString("r_object_id");
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    finally
    {
      try
      {
        if (obj_coll != null)
        {
          obj_coll.close();
        }
      }
      catch (DfException e)
      {
        throw new EditorException(e.getMessage());
      }
    }
    return strActTemplateID;
  }
  
  /**
   * Returns the a_special_app value of the activity with this id, or null when there is no such
   * activity.
   */
  public static synchronized String queryActTemplateImagePathById(IDfSession session, String actTemplateID)
  throws EditorException
  {
    String strDql = EditorUtil.substStringParams(s_queryActivityImagePathById,
            actTemplateID == null ? null : EditorUtil.escapeQuotedString(actTemplateID), null, null);
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(strDql);
    IDfCollection obj_coll = null;
    String strActTemplateImagePath = null;
    try
    {
      obj_coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (obj_coll.next())
      {
        strActTemplateImagePath = obj_coll.getString("a_special_app");
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    finally
    {
      try
      {
        if (obj_coll != null)
        {
          obj_coll.close();
        }
      }
      catch (DfException e)
      {
        throw new EditorException(e.getMessage());
      }
    }
    return strActTemplateImagePath;
  }


  /**
   * True when the object's version labels include CURRENT, compared without regard to case. The
   * labels are examined only when there are at least two, so an object with a single label answers
   * false.
   */
  public static boolean isCurrentVersion(IDfSession session, String processId) throws EditorException
  {
    if (session == null || processId == null)
    {
      return false;
    }
    IDfSysObject process = null;
    try
    {
      process = (IDfSysObject) session.getObject(DfcUtil.getId(processId));
      if (process != null && process.getVersionLabelCount() > 1)
      {
        for (int i = 0; i < process.getVersionLabelCount(); i++)
        {
          if (process.getVersionLabel(i).equalsIgnoreCase("CURRENT"))
          {
            return true;
          }
        }
        return false;
      }
      return false;
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Returns the number of i_all_users_names entries of the group named strQueue. A blank queue or
   * null session returns -1.
   */
  public static int queryNumOfUsersInWorkQueue(IDfSession session, String strQueue) throws EditorException
  {
    // -1 is also the result when the query returns no row, so callers cannot tell "no such group"
    // from an invalid argument.
    int result = -1;
    if (session == null || strQueue == null || strQueue.length() == 0)
    {
      return result;
    }
    IDfQuery query = DfcUtil.getQuery();
    String strDQL = EditorUtil.substStringParams(s_queryUserCountInWorkQueue,
            EditorUtil.escapeQuotedString(strQueue), null, null);
    query.setDQL(strDQL);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      if (coll != null)
      {
        if (coll.next())
        {
          result = coll.getInt("user_count");
        }
        coll.close();
      }
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
    return result;
  }

  /**
   * Lists every structured data type through the DAO singleton. Any exception is printed and the
   * method returns null instead of throwing.
   */
  public static List<IDfStructuredDataType> getAllStructuredDataTypes(IDfSession session)
  {
    IDfStructuredDataTypeDAOEx structuredDataTypeDAO = DfStructuredDataTypeDAOImplEx.getInstance();
    try
    {
      return structuredDataTypeDAO.getAllStructuredDataTypes(session);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;
  }

  /**
   * Lists every structured data type name through the DAO singleton. Any exception is printed and
   * null is returned.
   */
  public static List<String> getAllStructuredDataTypeNames(IDfSession session)
  {
    IDfStructuredDataTypeDAOEx structuredDataTypeDAO = DfStructuredDataTypeDAOImplEx.getInstance();
    try
    {
      return structuredDataTypeDAO.getAllStructuredDataTypeNames(session);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;
  }

  /**
   * Fills both vectors with ACL ids through ACLInfoMgrImpl, then swaps each id for its ACLModel in
   * place, so the vectors end up holding models rather than strings.
   */
  public static void queryACLLists(IDfSession session, Vector ownerACLVec, Vector systemACLVec)
          throws EditorException
  {
    ACLInfoMgrImpl.queryOwnerACLs(session, ownerACLVec);
    ACLInfoMgrImpl.querySystemACLs(session, systemACLVec);

    convertACLIdsToACLModelList(session, ownerACLVec);
    convertACLIdsToACLModelList(session, systemACLVec);

  }
  
  /**
   * Delegates the lookup of the default ACL for process variables to ACLInfoMgrImpl.
   */
  public static String queryPVARDefaultACL(IDfSession session) throws EditorException 
  {
    return ACLInfoMgrImpl.queryDefaultPVarACL(session);
  }

  /**
   * Builds an ACLModel from the ACL's name, domain, description and permits. A blank id or a
   * DfException returns null.
   */
  public static ACLModel createACLModelFromID(IDfSession session, String aclID)
  {
    if (aclID != null && aclID.trim().length() > 0)
    {
      try
      {
        final String id = aclID;
        final String name;
        final String domain;
        final String description;
        final IDfACL acl = (IDfACL) session.getObject(DfcUtil.getId(id));

        name = acl.getObjectName();
        domain = acl.getDomain();
        description = acl.getDescription();
        final Vector permits = convertPermissionsToVector(acl.getPermissions());
        return new ACLModel(name, id, description, domain, permits);
      }
      catch (DfException e)
      {
        e.printStackTrace();
        return null;
      }
    }
    else
    {
      return null;
    }

  }

  // Replaces each ACL id in the given vector with its ACLModel in place
  private static Vector convertACLIdsToACLModelList(IDfSession session, Vector acls)
  {
    Vector newList = new Vector();
    if (acls != null && !acls.isEmpty())
    {
      for (int i = 0; i < acls.size(); i++)
      {
        final ACLModel newACL = createACLModelFromID(session, (String) acls.elementAt(i));
        // Each element is overwritten at the same index, so a failed lookup leaves a null at that
        // position instead of shortening the vector.
        acls.setElementAt(newACL, i);
      }
    }
    return newList;
  }

  /**
   * Turns each IDfPermit in the list into a PermitModel holding accessor, permit type, integer
   * value and string value.
   */
  private static Vector convertPermissionsToVector(IDfList perms) throws DfException
  {
    Vector permVec = null;

    // A null or empty list returns null, not an empty vector, so callers such as ACLModel may
    // receive null permits.
    if (perms != null && perms.getCount() != 0)
    {
      final int iPermCount = perms.getCount();
      permVec = new Vector(iPermCount);
      for (int i = 0; i < iPermCount; i++)
      {

        Object permObj = perms.get(i);
        // Entries that are not IDfPermit are skipped, so the vector can be shorter than the list
        // count.
        if (permObj instanceof IDfPermit)
        {
          IDfPermit perm = (IDfPermit) permObj;
          String strAccessor = perm.getAccessorName();
          int iPermitType = perm.getPermitType();
          int iPermissionValue = perm.getPermitValueInt();
          String aliasValue = perm.getPermitValueString();
          PermitModel permModel = new PermitModel(strAccessor, iPermitType, iPermissionValue,
                  aliasValue);
          permVec.addElement(permModel);
        }
      }
    }
    return permVec;
  }

  /**
   * Treats a DQL string as valid when it executes as a read query without error. The query really
   * runs and its collection is then closed.
   */
  public static boolean isDQLValid(IDfSession session, String dql)
  {
    IDfQuery query = DfcUtil.getQuery();
    query.setDQL(dql);
    try
    {
      IDfCollection coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      closeCollection(coll);
      return true;
    }
    catch (DfException e)
    {
      return false;
    }
  }

  /**
   * Returns the workflow calendars map from WorkflowCalendarUtil. Any Throwable is printed and
   * traced, and the empty map is returned.
   */
  public static Map<String, String> getAllCalendars(IDfSession session) throws EditorException
  {
    Map<String, String> calendars = null;
    try
    {
      calendars = WorkflowCalendarUtil.getAllCalendarsMap(session);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      Trace.traceMsg("DocbaseUtilMap: Could not load Calendars");
      // Collections.EMPTY_MAP is immutable, so callers must not try to add entries to the returned
      // map.
      return Collections.EMPTY_MAP;
    }
    return calendars; 
  }

  /**
   * Returns the task priority module names, wrapping a DfException in EditorException.
   */
  public static String[]  queryTaskPriorityModules(IDfSession session) throws EditorException
  {
    try
    {
      return PriorityUtils.getPriorityModulesNames(session);
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * Returns the task priority modules map from PriorityUtils, wrapping a DfException in
   * EditorException.
   */
  public static Map<String, String>  queryTaskPriorityModulesMap(IDfSession session) throws EditorException
  {
    try
    {
      return PriorityUtils.getPriorityModulesMap(session);
    }
    catch (DfException e)
    {
      throw new EditorException(e.getMessage());
    }
  }

  /**
   * True when a relation type with exactly this name exists; it checks for a first row only.
   */
  public static boolean isRelationInstalled(IDfSession session, String strRelationName)
          throws EditorException
  {
    boolean bInstalled = false;
    try
    {
      String strQuery = EditorUtil.substStringParams(s_queryRelationExists,
              strRelationName == null ? null : EditorUtil.escapeQuotedString(strRelationName), null,
              null);
      IDfCollection coll = null;
      IDfQuery query = DfcUtil.getQuery();
      query.setDQL(strQuery);
      coll = query.execute(session, IDfQuery.DF_READ_QUERY);
      bInstalled = coll.next();
      coll.close();

    }
    catch (DfException e)
    {
      e.printStackTrace();
      throw new EditorException(e.getMessage());
    }
    return bInstalled;
  }
  
  /**
   * Returns the DOS file extension of the object's content format. A missing object or format
   * gives null, and a DfException is printed and also gives null.
   */
  public static String getDosExtension(IDfSession session, String doId)  throws EditorException
  {
  
    IDfSysObject sysObj = null;
    try
    {
      sysObj = (IDfSysObject) session.getObject(new DfId(doId));
      if (sysObj == null)
      {
        return null;
      }
      IDfFormat fmt = sysObj.getFormat();
      if (fmt == null)
      {
        return null;
      }
      return fmt.getDOSExtension();
    }
    catch (DfException e)
    {
      e.printStackTrace();
    }
    return null;
  }
      
  /**
   * Returns smtp_server from the first dm_server_config row, or null when there is no row.
   */
  public static String getDocbaseSMTPServerName(IDfSession session) throws EditorException
  {
    String smtpServerName = null;    
     try
     {
       IDfCollection coll = null;
       IDfQuery query = DfcUtil.getQuery();
       query.setDQL(s_querySMTPServerHostName);
       coll = query.execute(session, IDfQuery.DF_READ_QUERY);
       if (coll != null)
       {
         if (coll.next())
         {
           smtpServerName = coll.getString("smtp_server");
         }
         coll.close();
       } 
     }
     catch (DfException e)
     {
       e.printStackTrace();
       throw new EditorException(e.getMessage());
     }
     return smtpServerName;
  }

  /**
   * Checks only that the string has the form of an object id, through DfId.isObjectId; no
   * repository lookup is made.
   */
  public static boolean isValidaObjectId(String objectId)
  {
    return DfId.isObjectId(objectId);
  }
  
  /**
   * Creates and saves a dm_alias_set with the given name and description and returns its id.
   */
  public static String createAliasSet(IDfSession session, String name, String description) throws DfException
  {
     IDfAliasSet aliasSet = (IDfAliasSet)session.newObject("dm_alias_set");
     // The id is read right after newObject, before save, because the new object already carries
     // its id at that point.
     String aliasSetId = aliasSet.getObjectId().toString();
     aliasSet.setObjectName(name);
     aliasSet.setObjectDescription(description);
     aliasSet.save();
     return aliasSetId;
  }
  
  /**
   * Returns the object_name for an email template id, caching it in emailTemplateIdToNameMap. A
   * null session or id gives null.
   */
  public static String getEmailTemplateNameFromId(IDfSession session, String id) throws DfException
  {
    if (session == null || id == null)
    {
      return null;
    }
    // A cached id skips the query entirely.
    if (emailTemplateIdToNameMap.containsKey(id))
    {
      return emailTemplateIdToNameMap.get(id);
    }
    IDfCollection col = null;
    try
    {
      IDfQuery query = new DfQuery();
      query.setDQL("select object_name from dm_sysobject where r_object_id = '"
              + EditorUtil.escapeQuotedString(id) + "'");
      col = query.execute(session, DfQuery.DF_READ_QUERY);
      // Each row overwrites the cache entry for this id, so with several rows the last name read
      // is kept.
      while (col.next())
      {
        String value = col.getString("object_name");
        emailTemplateIdToNameMap.put(id, value);
      }
    }
    finally
    {
      if (col != null)
      {
        col.close();
      }
    }
    // When no row matched, nothing was cached, so null is returned and the next call with this id
    // queries again.
    if (emailTemplateIdToNameMap.containsKey(id))
    {
      return emailTemplateIdToNameMap.get(id);
    }
    return null;
  }

}
