/*
 * Queries a repository for form objects and their schemas and fills caller-supplied parallel
 * Vectors with the rows. It also loads a workflow process's attached forms into a
 * DfEditorWorkflowProcess and starts the form designer as a separate Java process. Most lookups
 * follow one path. They check the session and the forms-support flag, substitute %1/%2
 * placeholders into DQL, and read the collection row by row. The collection is closed in a finally
 * block, and a DfException is rethrown as EditorException. Three static Hashtables keep schema
 * ids, names and FormIdNamePair objects by form id across calls until reset() clears them.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.FormIdNamePair;
import com.seldevia.bpm.IDfActivityEx;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Every member is static and the class is used without instances. Its only mutable state is the
 * three caches below, which every caller in the JVM shares.
 */
public class FormsUtilImpl {
    /**
     * Return codes of validateFormsOfSameSchema: no conflict, or at least two of the given forms
     * point at different schema objects.
     */
    public static final int VALIDATE_NO_ERROR = 0;
    public static final int VALIDATE_CONFLICT_SCHEMA = 1;
    /**
     * Form-kind codes handed to FormIdNamePair by uploadProcessForms. An activity form gets
     * INITIATE_FORM when the activity's exec subtype is manual initiate, else TASKMGR_FORM; a
     * process's parameter form gets PROCESS_PARAM_FORM.
     */
    public static final int TASKMGR_FORM = 1;
    public static final int INITIATE_FORM = 2;
    public static final int PROCESS_PARAM_FORM = 3;
    /**
     * %1 takes a comma-separated id list; queryUninstalledForms runs the same text, written as a
     * literal.
     */
    public static final String s_selectUninstalledForms = "select r_object_id, object_name from dm_xfm_form where r_object_id in (%1) and definition_state <> 2";
    public static final String s_selectForms = "select f.r_object_id, f.object_name, f.description, " + "f.r_modifier, f.definition_state, s.storage_type, s.storage_option ";
    public static final String s_orderFormsBy = " order by f.object_name";
    /**
     * %1 is the schema storage_type; queryForms runs this text when no form id is given, template
     * types are not to be considered, and the form type has a template_type attribute.
     */
    public static final String s_queryForms = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where f.definition_state=2 and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and s.storage_type = '%1' and (f.template_type='general_profile' or template_type='print_form_profile' or f.template_type is NULLSTRING) order by f.object_name";
    /**
     * Same as s_queryForms without the template_type filter, for repositories whose form type
     * lacks that attribute.
     */
    public static final String s_queryFormsNoTempProfile = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where f.definition_state=2 and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and s.storage_type = '%1'  order by f.object_name";
    /**
     * queryForms substitutes its formId argument into %2, and this text wins whenever that
     * argument is non-empty.
     */
    public static final String s_queryFormsSameSchema = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and r.child_id = '%2' and s.r_object_id = r.child_id and f.definition_state=2  order by f.object_name";
    /**
     * Lists installed forms across every schema linked through dm_xfm_form_schema, keeping only
     * general, print or untyped profiles.
     */
    public static final String s_queryAllForms = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and definition_state=2 and (template_type='general_profile' or template_type is NULLSTRING or template_type='print_form_profile')  order by f.object_name";
    public static final String s_queryAllFormsNoTempProfile = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and definition_state=2  order by f.object_name";
    /**
     * %1 is a form id; each row's child_id is the object on the child side of that form's schema
     * relation.
     */
    public static final String s_querySchema = "select r.child_id from dm_relation r where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = '%1'";
    /**
     * %1 takes the quoted, comma-separated id list built by validateFormsOfSameSchema.
     */
    public static final String s_querySchemaForValidation = "select r.child_id from dm_xfm_form f, dm_relation r where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and f.r_object_id in (%1)";
    public static final String s_queryTaskManagerForms = "select r_object_id, object_name from dm_xfm_form where template_type='task_manager_profile' order by object_name";
    public static final String s_queryInitiateWFForms = "select r_object_id, object_name from dm_xfm_form where template_type='initiate_process_profile' order by object_name";
    public static final String s_queryProcessParameterForms = "select r_object_id, object_name from dm_xfm_form where template_type='process_parameter_profile' order by object_name";
    /**
     * Form id to the schema child_id found by getFormSchema; filled only when the relation query
     * returned a row.
     */
    private static Hashtable<String, String> formIdToFormSchema = new Hashtable();
    /**
     * Form id to object name, filled only as a side effect of queryForms and read only by
     * lookupFormnameByFormId.
     */
    private static Hashtable<String, String> formIdToFormName = new Hashtable();
    /**
     * Form id to the pair built by createFormIdNamePairFromFormId, so each form is read from the
     * repository at most once until reset().
     */
    private static Hashtable<String, FormIdNamePair> formIdToFormIdNamePair = new Hashtable();

    /**
     * Builds one command line that runs javaw.exe from the current JRE's bin folder on the
     * designer's main class. It passes the docbase, user and password, plus either a form id or a
     * profile. The method returns as soon as the child is started and does not wait for it to
     * exit. An IOException from exec is rethrown as EditorException with the same message.
     */
    public static void invokeFormsBuilder(String docbaseString, String userString, String passwordString, String formId, String profile) throws EditorException {
        try {
            // A relative path, so it resolves against this JVM's working directory. It becomes the
            // child's working directory, which is why relative entries such as lib/classpath.jar
            // and ../dctm.jar can be found.
            File dfb = new File("../../dfb");
            String dfbpath = System.getProperty("java.home") + "/bin/javaw.exe";
            dfbpath = "\"" + dfbpath + "\"";
            // The config folder under the preferences data directory, wrapped in quotes; it is
            // kept as docbaseconfigPath before classpath is reused for the help path.
            String classpath = "\"" + DfPreferences.access().getDataDirectory() + "/config" + "\"";
            String docbaseconfigPath = classpath;
            String helpURL = WfHelpMgr.getHelpURL();
            // Drops the last four characters of the help URL (its "/BPM") and adds the rest as a
            // classpath entry; a shorter URL, such as none given, is added as it is.
            classpath = helpURL.length() < 4 ? helpURL : helpURL.substring(0, helpURL.length() - 4);
            String helpPath = classpath;
            // Entries are joined with ';', and the relative ones resolve against the dfb working
            // directory given to exec.
            classpath = "lib/classpath.jar;../dctm.jar;" + docbaseconfigPath + ";" + helpPath + ";" + "OO\\program\\classes\\juh.jar" + ";";
            String classcmd = " -user " + userString + " -password " + passwordString + " -docbase " + docbaseString;
            // A non-blank formId takes precedence: profile is nulled, so at most one of -formId
            // and -profile is appended. Example: formId "  " trims to empty, so a non-blank
            // profile is passed instead.
            if (formId != null && formId.trim().length() > 0) {
                classcmd = classcmd + " -formId " + formId;
                profile = null;
            }
            if (profile != null && profile.trim().length() > 0) {
                classcmd = classcmd + " -profile " + profile;
            }
            String cmd = dfbpath + " -Dsun.java2d.noddraw=true -cp " + classpath + " com.seldevia.xforms.designer.gui.FormDesigner " + classcmd;
            // the password is masked in the trace output
            Trace.traceMsg("FormsUtilImpl.invokeFormsBuilder - cmd = " + cmd.replace(" -password " + passwordString, " -password ****"));
            // A null environment array lets the child inherit this process's environment.
            Process p = Runtime.getRuntime().exec(cmd, null, dfb);
            // Both child streams are handed to StreamGobbler objects that are started at once; a
            // child process whose output pipes are never read can stall once they fill.
            StreamGobbler error = new StreamGobbler(p.getErrorStream(), StreamGobbler.ERROR);
            StreamGobbler output = new StreamGobbler(p.getInputStream(), StreamGobbler.OUTPUT);
            error.start();
            output.start();
        } catch (IOException e) {
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * Replaces the contents of ids and names with the id and name of each form whose template_type
     * is initiate_process_profile, sorted by name. The two Vectors stay index-aligned. A null
     * argument, or a session without forms support, returns without clearing them.
     */
    public static void queryStartProcessForms(IDfSession session, Vector ids, Vector names
    ) throws EditorException {
        if ((session != null) && (ids != null) && (names != null)) {
            if (SessionConfigMgrImpl.isFormsSupported(session)) {
                // The Vectors are cleared before the query runs, so a DfException part way through
                // leaves them holding only the rows read so far.
                ids.clear();
                names.clear();
                IDfQuery query = DfcUtil.getQuery();
                query.setDQL("select r_object_id, object_name from dm_xfm_form where template_type='initiate_process_profile' order by object_name");
                IDfCollection collection = null;
                try {
                    collection = query.execute(session, 0);
                    // A null collection is treated as no rows, leaving both Vectors empty.
                    if (collection != null) {
                        while (collection.next()) {
                            ids.addElement(collection.getString("r_object_id"));
                            names.addElement(collection.getString("object_name"));
                        }
                    }
                } catch (DfException e) {
                    throw new EditorException(e.getMessage());
                } finally {
                    DocbaseUtilImpl.closeCollection(collection);
                }
            }
        }
    }

    /**
     * Same pattern as queryStartProcessForms, listing forms whose template_type is
     * task_manager_profile into the aligned ids and names Vectors.
     */
    public static void queryTaskManagerForms(IDfSession session, Vector ids, Vector names
    ) throws EditorException {
        if ((session != null) && (ids != null) && (names != null)) {
            if (SessionConfigMgrImpl.isFormsSupported(session)) {
                ids.clear();
                names.clear();
                IDfQuery query = DfcUtil.getQuery();
                query.setDQL("select r_object_id, object_name from dm_xfm_form where template_type='task_manager_profile' order by object_name");
                IDfCollection collection = null;
                try {
                    collection = query.execute(session, 0);
                    if (collection != null) {
                        while (collection.next()) {
                            ids.addElement(collection.getString("r_object_id"));
                            names.addElement(collection.getString("object_name"));
                        }
                    }
                } catch (DfException e) {
                    throw new EditorException(e.getMessage());
                } finally {
                    DocbaseUtilImpl.closeCollection(collection);
                }
            }
        }
    }

    /**
     * Same pattern as queryStartProcessForms for forms whose template_type is
     * process_parameter_profile.
     */
    public static void queryProcessParameterForms(IDfSession session, Vector ids, Vector names
    ) throws EditorException {
        if ((session != null) && (ids != null) && (names != null)) {
            if (SessionConfigMgrImpl.isFormsSupported(session)) {
                ids.clear();
                names.clear();
                IDfQuery query = DfcUtil.getQuery();
                query.setDQL("select r_object_id, object_name from dm_xfm_form where template_type='process_parameter_profile' order by object_name");
                IDfCollection collection = null;
                try {
                    collection = query.execute(session, 0);
                    if (collection != null) {
                        while (collection.next()) {
                            ids.addElement(collection.getString("r_object_id"));
                            names.addElement(collection.getString("object_name"));
                        }
                    }
                } catch (DfException e) {
                    throw new EditorException(e.getMessage());
                } finally {
                    DocbaseUtilImpl.closeCollection(collection);
                }
            }
        }
    }

    /**
     * ids is both input and output. It comes in holding candidate form ids and leaves holding only
     * those whose definition_state is not 2, with their names in names at the same indexes.
     */
    public static void queryUninstalledForms(IDfSession session, Vector ids, Vector names
    ) throws EditorException {
        if ((session != null) && (ids != null) && (names != null)) {
            if (SessionConfigMgrImpl.isFormsSupported(session)) {
                names.clear();
                // The id list is turned into the %1 text before ids is cleared on the next lines;
                // clearing first would leave an empty IN list.
                String qual_str = EditorUtil.createQuotedListFromStringCollection(ids, ',');
                String newDql = EditorUtil.substStringParams("select r_object_id, object_name from dm_xfm_form where r_object_id in (%1) and definition_state <> 2", qual_str, null, null);
                ids.clear();
                IDfQuery query = DfcUtil.getQuery();
                query.setDQL(newDql);
                IDfCollection collection = null;
                try {
                    collection = query.execute(session, 0);
                    if (collection != null) {
                        while (collection.next()) {
                            ids.addElement(collection.getString("r_object_id"));
                            names.addElement(collection.getString("object_name"));
                        }
                    }
                } catch (DfException e) {
                    throw new EditorException(e.getMessage());
                } finally {
                    DocbaseUtilImpl.closeCollection(collection);
                }
            }
        }
    }

    /**
     * Fills six index-aligned Vectors, one entry per installed form, and records each id-to-name
     * pair in formIdToFormName. The DQL is picked in this order: a non-empty formId selects the %2
     * query; otherwise considerTemplateType lists across all schemas; otherwise the list is
     * limited to storage_type schemaName. In the last two cases the template-type filter is
     * applied only when the form type has that attribute.
     */
    public static void queryForms(IDfSession session, String schemaName, boolean considerTemplateType, String formId, Vector ids, Vector schemaTypes, Vector formNames, Vector formModifiers, Vector formDescs, Vector formStorageOpts
    ) throws EditorException {
        // Any null Vector or session returns at once, before anything is cleared.
        if ((session == null) || (ids == null) || (schemaTypes == null) || (formNames == null) || (formModifiers == null) || (formDescs == null) || (formStorageOpts == null)) {
            return;
        }
        if (!SessionConfigMgrImpl.isFormsSupported(session)) {
            return;
        }
        ids.clear();
        schemaTypes.clear();
        formNames.clear();
        formModifiers.clear();
        formDescs.clear();
        formStorageOpts.clear();

        String templateTypeStr = null;
        // Looked up on every call, including when the formId branch below does not use it.
        boolean isTemplateTypeSupported = isFormObjectSupportTemplateType(session);
        if ((formId != null) && (formId.length() != 0)) {
            templateTypeStr = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and r.child_id = '%2' and s.r_object_id = r.child_id and f.definition_state=2  order by f.object_name";
        }
        else if (considerTemplateType) {
            if (isTemplateTypeSupported) {
                templateTypeStr = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and definition_state=2 and (template_type='general_profile' or template_type is NULLSTRING or template_type='print_form_profile')  order by f.object_name";
            }
            else {
                templateTypeStr = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and definition_state=2  order by f.object_name";
            }
        }
        else {
            if (isTemplateTypeSupported) {
                templateTypeStr = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where f.definition_state=2 and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and s.storage_type = '%1' and (f.template_type='general_profile' or template_type='print_form_profile' or f.template_type is NULLSTRING) order by f.object_name";
            }
            else {
                templateTypeStr = "select f.r_object_id, f.object_name, f.description, f.r_modifier, f.definition_state, s.storage_type, s.storage_option from dm_xfm_form f, dm_relation r, dm_xfm_schema s where f.definition_state=2 and r.parent_id = f.r_object_id and r.child_id = s.r_object_id and s.storage_type = '%1'  order by f.object_name";
            }
        }

        // Both values sit inside quoted DQL literals, so single quotes are doubled first. Example:
        // schemaName "a'b" is sent as 'a''b'.
        String newDql = EditorUtil.substStringParams(templateTypeStr, escapeDqlLiteral(schemaName), escapeDqlLiteral(formId), null);
        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(newDql);
        IDfCollection collection = null;
        try {
            collection = query.execute(session, 0);
            if (collection != null) {
                while (collection.next()) {
                    ids.addElement(collection.getString("r_object_id"));
                    schemaTypes.addElement(collection.getString("storage_type"));
                    formNames.addElement(collection.getString("object_name"));
                    formModifiers.addElement(collection.getString("r_modifier"));
                    formDescs.addElement(collection.getString("description"));
                    formStorageOpts.addElement(collection.getString("storage_option"));
                    // This cache entry outlives the Vectors and is what lookupFormnameByFormId
                    // later reads.
                    formIdToFormName.put(collection.getString("r_object_id"), collection.getString("object_name"));
                }
            }
        } catch (DfException e) {
            throw new EditorException(e.getMessage());
        } finally {
            DocbaseUtilImpl.closeCollection(collection);
        }
    }

    /**
     * True only when the dm_xfm_form type defines template_type. A DfException is printed and
     * reported as false, which sends queryForms to the unfiltered query texts.
     */
    public static boolean isFormObjectSupportTemplateType(IDfSession session
    ) {
        try {
            return hasAttr(session, "dm_xfm_form", "template_type");
        }
        catch (DfException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the object and compares its definition_state text with "2", the same state every
     * form listing here requires. A DfException is printed and gives false.
     */
    public static boolean isFormInstalled(IDfSession session, String formId
    ) {
        try {
            String state = session.getObject(new DfId(formId)).getString("definition_state");
            // equals is called on the constant, so a null state yields false rather than an
            // exception.
            return String.valueOf(2).equals(state);
        }
        catch (DfException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Doubles each single quote so the value can sit inside a '...' DQL literal; null passes
     * through. Example: "it's" becomes "it''s".
     */
    private static String escapeDqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Blank or null arguments return false without touching the session. Otherwise the type is
     * read from the session, and a non-negative attribute index counts as found.
     */
    static boolean hasAttr(IDfSession session, String schemaName, String attrName) throws DfException {
        if ((session == null) || (schemaName == null) || (schemaName.length() == 0) || (attrName == null) || (attrName.length() == 0)) {
            return false;
        }
        IDfType type = session.getType(schemaName);
        int ret = type.findTypeAttrIndex(attrName);
        return ret >= 0;
    }

    /**
     * Returns the child_id of the form's schema relation. It reads the cache first and queries
     * only on a miss. Only the first row is used. A form with no relation row is not cached, so it
     * is queried again on each call. It returns null for a blank id, a null session, missing forms
     * support or no row.
     */
    public static String getFormSchema(IDfSession session, String formId
    ) throws EditorException {
        if ((formId == null) || (formId.length() == 0)) {
            return null;
        }
        String schema = formIdToFormSchema.get(formId);
        if (schema == null) {
            if (session != null) {
                if (SessionConfigMgrImpl.isFormsSupported(session)) {
                    schema = null;
                    String tmpStr = "select r.child_id from dm_relation r where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = '%1'";
                    // The form id is escaped because it is substituted inside the quoted '%1'
                    // literal.
                    String newDql = EditorUtil.substStringParams(tmpStr, escapeDqlLiteral(formId), null, null);
                    IDfQuery query = DfcUtil.getQuery();
                    query.setDQL(newDql);
                    IDfCollection collection = null;
                    try {
                        collection = query.execute(session, 0);
                        if (collection != null) {
                            if (collection.next()) {
                                schema = collection.getString("child_id");
                                formIdToFormSchema.put(formId, schema);
                            }
                        }
                    } catch (DfException e) {
                        throw new EditorException(e.getMessage());
                    } finally {
                        DocbaseUtilImpl.closeCollection(collection);
                    }
                }
            }
        }
        return schema;
    }

    /**
     * Checks whether all given forms share one schema. It queries the schema child_id of every
     * form and compares each row after the first with the first. An empty set, null session or
     * missing forms support counts as no error, and so does a set whose ids match no rows.
     */
    public static int validateFormsOfSameSchema(IDfSession session, Set formIds
    ) throws EditorException {
        if ((session == null) || (formIds == null) || (formIds.size() == 0)) {
            return VALIDATE_NO_ERROR;
        }
        if (!SessionConfigMgrImpl.isFormsSupported(session)) {
            return VALIDATE_NO_ERROR;
        }
        boolean first = true;
        StringBuffer idList = new StringBuffer();
        Iterator iter = formIds.iterator();
        // The comma goes before every id except the first. Example: ids a and b build 'a','b'; a
        // quote inside an id is doubled.
        while (iter.hasNext()) {
            if (!first) {
                idList.append(",");
            } else {
                first = false;
            }
            String formId = (String) iter.next();
            idList.append("'").append(escapeDqlLiteral(formId)).append("'");
        }
        String qualStr = idList.toString();
        if ((qualStr == null) || (qualStr.length() == 0)) {
            return VALIDATE_NO_ERROR;
        }
        String newDql = EditorUtil.substStringParams("select r.child_id from dm_xfm_form f, dm_relation r where r.relation_name = 'dm_xfm_form_schema' and r.parent_id = f.r_object_id and f.r_object_id in (%1)", qualStr, null, null);
        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(newDql);
        IDfCollection collection = null;
        try {
            collection = query.execute(session, 0);
            String schema = null;
            // The first row fixes the reference schema; with no rows the loop below does not run
            // and the result is no error.
            if (collection.next()) {
                schema = collection.getString("child_id");
            }
            // every further form must share the schema of the first one
            while (collection.next()) {
                if (!collection.getString("child_id").equals(schema)) {
                    return VALIDATE_CONFLICT_SCHEMA;
                }
            }
            return VALIDATE_NO_ERROR;
        } catch (DfException e) {
            throw new EditorException(e.getMessage());
        } finally {
            DocbaseUtilImpl.closeCollection(collection);
        }
    }

    /**
     * Returns the cached pair for a non-blank id, or else reads the form's template_type, name and
     * version, builds the pair and caches it. A DfException is printed and gives null, and nothing
     * is cached, so a later call tries again. This uses the constructor that takes the
     * template_type text, whereas uploadProcessForms passes one of the int codes.
     */
    public static FormIdNamePair createFormIdNamePairFromFormId(IDfSession session, String formId
    ) {
        if ((formId == null) || (formId.trim().length() <= 0)) {
            return null;
        }
        FormIdNamePair idNamePair = formIdToFormIdNamePair.get(formId);
        if (idNamePair != null) {
            return idNamePair;
        }
        try {
            IDfSysObject form = (IDfSysObject) session.getObject(DfcUtil.getId(formId));
            String formType = form.getString("template_type");
            String formName = form.getObjectName();
            String version = DfcUtil.getVersionString(form);
            idNamePair = new FormIdNamePair(formId, formName, formType, version);
            formIdToFormIdNamePair.put(formId, idNamePair);
            return idNamePair;
        }
        catch (DfException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks only in the cache that queryForms fills and never touches the repository, so a form
     * not listed by queryForms since the last reset() yields null.
     */
    public static String lookupFormnameByFormId(String formId
    ) {
        if ((formId == null) || (formId.trim().length() == 0)
                || (formIdToFormName == null) || (formIdToFormName.isEmpty())) {
            return null;
        }
        return formIdToFormName.get(formId);
    }

    /**
     * Uses the desktop session and the process model's storage id as the repository process id. It
     * then delegates to uploadProcessForms, which refreshes the process's form lists and returns
     * the activity or parameter form pair. A DfException is printed and rethrown as
     * EditorException; with no session, null is returned.
     */
    public static FormIdNamePair reloadForms(DfEditorWorkflowProcess process, String activityName
    ) throws EditorException {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if (session == null) {
            return null;
        }
        com.seldevia.bpm.model.process.Process proc = process.getNewProcess();
        try {
            return uploadProcessForms(session, process, proc.getStorageId(), activityName);
        } catch (DfException e) {
            e.printStackTrace();
            throw new EditorException(e.getMessage());
        }
    }

    /**
     * The object is fetched by id. An activity gives its form template id, a process gives its
     * parameter form id, and a null id, any other object type or a DfException gives null.
     */
    public static IDfId getFormIdFromRepo(String processOrActivityId
    ) {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if ((session == null) || (processOrActivityId == null) || (processOrActivityId.trim().length() == 0)) {
            return null;
        }
        try {
            IDfPersistentObject obj = session.getObject(DfcUtil.getId(processOrActivityId));
            if ((obj != null) && ((obj instanceof IDfActivityEx))) {
                IDfId id = ((IDfActivityEx) obj).getFormtemplateId();
                if ((id != null) && (!id.isNull())) {
                    return id;
                }
                return null;
            }
            if ((obj != null) && ((obj instanceof IDfProcessEx))) {
                IDfId id = ((IDfProcessEx) obj).getParameterFormId();
                if (!id.isNull()) {
                    return id;
                }
                return null;
            }
            return null;
        }
        catch (DfException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Delegates to the session configuration manager; uploadProcessForms only loads the process
     * parameter form when this is true.
     */
    private static boolean isServerD65() {
        return EditorClassFactory.getSessionConfigMgr().isServerD65();
    }

    /**
     * First refreshes every form entry of the process model from the repository process, and only
     * then picks the pair to return. With a non-blank activityName the result is that activity's
     * template form. Its kind is INITIATE_FORM when the exec subtype is manual initiate, else
     * TASKMGR_FORM. Otherwise the result is the process's parameter form, with PROCESS_PARAM_FORM.
     * Null means no such form, and a DfException propagates to the caller.
     */
    public static FormIdNamePair uploadProcessForms(IDfSession session, DfEditorWorkflowProcess process, String processObjectId, String activityName) throws DfException {
        if ((session == null) || (processObjectId == null) || (process == null)) {
            return null;
        }
        IDfProcessEx procProxy = (IDfProcessEx) session.getObject(DfcUtil.getId(processObjectId));
        // Runs before any early return below, so the process model is refreshed even when no pair
        // is returned.
        uploadProcessForms(session, process, procProxy);
        if ((activityName != null) && (activityName.trim().length() > 0)) {
            IDfActivityEx activity = (IDfActivityEx) session.getObject(procProxy.getActivityIdByName(activityName));
            if (activity == null) {
                return null;
            }
            IDfId formTemplateId = activity.getFormtemplateId();
            if ((formTemplateId != null) && (!formTemplateId.isNull())) {
                String id = formTemplateId.getId();
                // Fetched by the activity's current form template id, the same id read into
                // formTemplateId above.
                IDfSysObject form = (IDfSysObject) session.getObject(activity.getFormtemplateId());
                String formName = form.getObjectName();
                String version = DfcUtil.getVersionString(form);
                return new FormIdNamePair(id, formName, activity.getExecSubtype() == DfActivityModel.EXEC_SUBTYPE_MANUAL_INITIATE ? INITIATE_FORM : TASKMGR_FORM, version);
            }
            return null;
        }
        IDfId paramFormId = procProxy.getParameterFormId();
        if (paramFormId.isNull()) {
            return null;
        }
        String id = paramFormId.getId();
        IDfSysObject form = (IDfSysObject) session.getObject(paramFormId);
        String formName = form.getObjectName();
        String version = DfcUtil.getVersionString(form);
        return new FormIdNamePair(id, formName, PROCESS_PARAM_FORM, version);
    }

    /**
     * Starts with resetFormsStructs, then rebuilds the process model's form entries from the
     * repository proxy. The parameter form is added, or reset when there is none, only when
     * isServerD65 is true. Forms from getFormIds are added as initiate or task-manager forms by
     * their template_type. Entries that are not IDfId values, and forms of any other template
     * type, are skipped.
     */
    private static void uploadProcessForms(IDfSession session, DfEditorWorkflowProcess process, IDfProcessEx procProxy) throws DfException {
        if ((session == null) || (procProxy == null) || (process == null)) {
            return;
        }
        process.resetFormsStructs();
        if (isServerD65()) {
            IDfId paramFormId = procProxy.getParameterFormId();
            if ((paramFormId != null) && (!paramFormId.isNull())) {
                IDfSysObject form = (IDfSysObject) session.getObject(paramFormId);
                String formName = form.getObjectName();
                String version = DfcUtil.getVersionString(form);
                process.addProcessParameterForm(paramFormId.toString(), formName, version);
                PBLogger.debug(FormsUtilImpl.class,
                        "uploadProcessForms: Process: {0} ({1}), Process Parameter Form: {2} ({3}) version: {4}",
                        new String[]{procProxy.getObjectName(), procProxy.getObjectId().toString(), formName,
                        paramFormId.toString(), version}, null);
            } else {
                // Without a parameter form on a D65 server, the model's parameter form is cleared
                // explicitly.
                process.resetProcessParameterForm();
                PBLogger.debug(FormsUtilImpl.class,
                        "uploadProcessForms: Process: {0} ({1}), No Process Parameter Form found.",
                        new String[]{procProxy.getObjectName(), procProxy.getObjectId().toString()}, null);
            }
        }
        IDfList formIds = procProxy.getFormIds();
        if ((formIds != null) && (formIds.getCount() != 0)) {
            for (int i = 0; i < formIds.getCount(); i++) {
                Object entry = formIds.get(i);
                if (entry instanceof IDfId) {
                    IDfId formId = (IDfId) entry;
                    IDfSysObject form = (IDfSysObject) session.getObject(formId);
                    String formName = form.getObjectName();
                    String formType = form.getString("template_type");
                    String version = DfcUtil.getVersionString(form);
                    // Only these two template types are recorded; a general_profile form in the
                    // list, for example, is read but not added.
                    if (formType.equals("initiate_process_profile")) {
                        process.addInitForm(formId.toString(), formName, version);
                        PBLogger.debug(FormsUtilImpl.class,
                                "uploadProcessForms: Process: {0} ({1}), initiate_process_profile: {2} ({3}) version: {4}",
                                new String[]{procProxy.getObjectName(), procProxy.getObjectId().toString(), formName,
                                formId.toString(), version}, null);
                    } else if (formType.equals("task_manager_profile")) {
                        process.addTaskMgrForm(formId.toString(), formName, version);
                        PBLogger.debug(FormsUtilImpl.class,
                                "uploadProcessForms: Process: {0} ({1}), task_manager_profile: {2} ({3}) version: {4}",
                                new String[]{procProxy.getObjectName(), procProxy.getObjectId().toString(), formName,
                                formId.toString(), version}, null);
                    }
                }
            }
        }
    }

    /**
     * Empties all three caches. Afterwards getFormSchema and createFormIdNamePairFromFormId query
     * the repository again, and lookupFormnameByFormId returns null until queryForms runs.
     */
    public static void reset() {
        formIdToFormSchema.clear();
        formIdToFormName.clear();
        formIdToFormIdNamePair.clear();
    }
}
