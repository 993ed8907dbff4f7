/*
 * Supplies the data for a dialog that substitutes variables: the fixed parameter types (workflow,
 * task, doc, note, alias), their attribute names, the process's packages with their type
 * attributes, its process variables, and display labels for attributes. A static block loads the
 * dm_sysobject attribute list once, and the constructor fills the parameter list, builds the label
 * lookup tables and reads the packages. The package caches are rebuilt whenever
 * getProcessPackagesNameAndAttributes runs, which getParameters and getNlsLabelForAttributeName
 * both trigger. isAttrRepeating recognises process variables only after
 * getProcessVariableToAttrMap has stored its map. When the current object is an activity template,
 * loading of packages and variables is skipped.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import com.seldevia.bpm.sdt.SDTAttributeNotFoundException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SubstituteVariableDialogDataSource
{
    private DfProcessObjectEditor m_editor = null;
    /**
     * Holds the display names in the same order as m_parameterNames.
     */
    private Vector                m_parameters = null;

    // Loading of Docbase attributes (types and attributes).
    public static final String     SV_BASE_PAKG_DM_OBJ = "dm_sysobject";
    public static final String     BPM_SV_WORKFLOW = "workflow";          // Passback names returned by
    public static final String     BPM_SV_TASK = "task";                  // getPassbackStringForParamType.
    public static final String     BPM_SV_DOC = "doc";
    public static final String     BPM_SV_NOTE = "note";
    public static final String     BPM_SV_ALIAS = "alias";
    public static final String     BPM_SV_PACKAGE = "package";

    /**
     * Display strings are resolved from resources when the class initialises. They serve as key
     * prefixes in the label tables and as the values that getAttributesForParameter matches.
     */
    public static final String      BPM_SV_WORKFLOW_DISPLAY_STR = DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_WORKFLOW");
    public static final String      BPM_SV_TASK_DISPLAY_STR = DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_TASK");
    public static final String      BPM_SV_DOC_DISPLAY_STR = DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_DOC");
    public static final String      BPM_SV_NOTE_DISPLAY_STR = DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_NOTE");
    public static final String      BPM_SV_ALIAS_DISPLAY_STR = DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_ALIAS");

    /**
     * The first five constants index the rows of m_dataMap and the parameter arrays.
     */
    public static final int         BPM_SV_WORKFLOW_INDEX = 0;
    public static final int         BPM_SV_TASK_INDEX = 1;
    public static final int         BPM_SV_DOC_INDEX = 2;
    public static final int         BPM_SV_NOTE_INDEX = 3;
    public static final int         BPM_SV_ALIAS_INDEX = 4;
    public static final int         BPM_SV_PACKAGE_INDEX = 5;

    /**
     * Parallel to m_parameterDisplayNames: entry i of one pairs with entry i of the other, and
     * getPassbackStringForParamType relies on that pairing.
     */
    static String[] m_parameterNames = { BPM_SV_WORKFLOW, BPM_SV_TASK, BPM_SV_DOC, BPM_SV_NOTE, BPM_SV_ALIAS };
    static String[] m_parameterDisplayNames = { BPM_SV_WORKFLOW_DISPLAY_STR,
                                                BPM_SV_TASK_DISPLAY_STR,
                                                BPM_SV_DOC_DISPLAY_STR,
                                                BPM_SV_NOTE_DISPLAY_STR,
                                                BPM_SV_ALIAS_DISPLAY_STR
                                              };

    private Hashtable    m_loadFromDocbaseAttrs;     // Hashtable holding the information regarding
                                                     // whether an attribute belonging to a type of BPM_SV_DOC,
                                                     // etc., should be loaded from the Docbase or from our predefined
                                                     // resource file.
    private Hashtable    m_loadFromResourceAttrs;

    // Docbase attribute names.
    static String[] m_workFlowAttrNames = { "creator", "id", "name", "process_id", "start_date", "supervisor", "supervisor_address", "correlation_identifier" };
    static String[] m_taskAttrNames = { "id", "act_name", "qitem_id", "auto_method_id", "creation_date", "due_date", "performer", "performer_address", "priority", "state"};
    static String[] m_docAttrNames = { "id", "name" };
    static String[] m_noteAttrNames = { "id", "writer", "text", "creation_date" };
    static String[] m_aliasAttrNames = { "alias_name" };
    static String[] m_pkgAttrNames = {"object_name", "r_object_type", "title", "subject", "authors", "keywords", "a_status"};
    // Work item attribute names.
    static String[] m_worktiemAttrNames = {"id", "act_id", "act_name", "seq_number", "auto_method_id","creation_date", "due_date", "performer_name", "priority", "state"};
    /**
     * Rows are ordered to match the index constants, for example row 1 is the task attribute
     * names.
     */
    private static String[][] m_dataMap = { m_workFlowAttrNames, m_taskAttrNames, m_docAttrNames, m_noteAttrNames, m_aliasAttrNames};
    /**
     * Assigned only when getProcessVariableToAttrMap meets a structured variable, and read by
     * isProcessVariable.
     */
    private Map<String, List<String>>              processVarAttrMap;

    /**
     * Returns the static array itself, so changes made by a caller are seen by every caller.
     */
    public static String[] getWorkitemAttrNames() {
        return m_worktiemAttrNames;
    }

    /**
     * Matches passback names, not display names, and is case-sensitive: "task" gives true, while
     * "package" gives false because it is not in the array.
     */
    public static boolean isSubParameter(String paramName) {
        if (paramName == null || paramName.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < m_parameterNames.length; i++) {
            if (paramName.equals(m_parameterNames[i]))
                return true;
        }
        return false;
    }

    public static String[][] getDataMap() {
        return m_dataMap;
    }

    private Map                   m_packagesMap = null;              // We are only interested in package names
                                                                    // of the process in which we are substituting.
                                                                    // Therefore we create a table which holds the
                                                                    // pkg name as key, and attributes as values.

    private List                  m_packageNames = null;

    private static List           dm_sysObj_attr = null;          // caching the names, since they
                                                                    // do not change every time.
    private Map                   m_packageNameToType = null;     // Keep a map of the package names
                                                                    // and their object types.
    // Cached type info manager.
    private static TypeInfoMgr    s_typeInfo = null;

    // Load the sys object attributes once.
    static {
        // Runs before any constructor, so s_typeInfo and dm_sysObj_attr are ready when packages
        // are read.
        loadSysObjectAttributes();
    }

    /**
     * The parameter list is filled first, then the label tables, then the package caches, which
     * need s_typeInfo from the static block.
     */
    public SubstituteVariableDialogDataSource(DfProcessObjectEditor aEditor) {
        m_editor = aEditor;
        m_parameters = new Vector();
        m_packageNames = new Vector();
        m_packagesMap = new Hashtable();
        m_packageNameToType = new Hashtable();

        for (int i = 0; i < m_parameterNames.length; i++) {
            m_parameters.addElement(m_parameterDisplayNames[i]);
        }

        initHastables();
        getProcessPackagesNameAndAttributes();
    }

    /**
     * Keys are a display string, a dot and a dialog attribute name. For example the workflow
     * display string plus ".creator" maps to attribute r_creator_name of type dm_workflow, and
     * getNlsLabelForAttributeName builds the same form of key.
     */
    private void initHastables() {
        m_loadFromDocbaseAttrs = new Hashtable();
        m_loadFromResourceAttrs = new Hashtable();

        // Workflow.
        m_loadFromDocbaseAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".creator", new TypeAttributePair("dm_workflow", "r_creator_name"));
        m_loadFromDocbaseAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".name", new TypeAttributePair("dm_workflow", "object_name"));
        m_loadFromDocbaseAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".process_id", new TypeAttributePair("dm_workflow", "process_id"));
        m_loadFromDocbaseAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".start_date", new TypeAttributePair("dm_workflow", "r_start_date"));
        m_loadFromDocbaseAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".supervisor", new TypeAttributePair("dm_workflow", "supervisor_name"));
        m_loadFromDocbaseAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".correlation_identifier", new TypeAttributePair("dm_workflow", "correlation_identifier"));

        // Work Item.
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".act_id", new TypeAttributePair("dmi_workitem", "r_act_def_id"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".number", new TypeAttributePair("dmi_workitem", "r_act_seqno"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".auto_method_id", new TypeAttributePair("dmi_workitem", "r_auto_method_id"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".creation_date", new TypeAttributePair("dmi_workitem", "r_creation_date"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".due_date", new TypeAttributePair("dmi_workitem", "r_due_date"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".performer", new TypeAttributePair("dmi_workitem", "r_performer_name"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".priority", new TypeAttributePair("dmi_workitem", "r_priority"));
        m_loadFromDocbaseAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".state", new TypeAttributePair("dmi_workitem", "r_runtime_state"));

        // Doc.
        m_loadFromDocbaseAttrs.put(BPM_SV_DOC_DISPLAY_STR + ".name", new TypeAttributePair("dm_sysobject", "object_name"));

        // Note.
        m_loadFromDocbaseAttrs.put(BPM_SV_NOTE_DISPLAY_STR + ".id", new TypeAttributePair("dmi_package","r_note_id"));
        m_loadFromDocbaseAttrs.put(BPM_SV_NOTE_DISPLAY_STR + ".writer", new TypeAttributePair("dmi_package","r_note_writer"));
        m_loadFromDocbaseAttrs.put(BPM_SV_NOTE_DISPLAY_STR + ".creation_date", new TypeAttributePair("dm_sysobject","r_creation_date") );

        // Labels loaded from the resource file.
        m_loadFromResourceAttrs.put(BPM_SV_DOC_DISPLAY_STR + ".id", DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_DOC_ATTR_TYPE_ID"));
        m_loadFromResourceAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".id", DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_WORKFLOW_ATTR_TYPE_ID"));
        m_loadFromResourceAttrs.put(BPM_SV_WORKFLOW_DISPLAY_STR + ".supervisor_address", DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_WORKFLOW_ATTR_TYPE_SUPERVISOR_EMAIL"));
        m_loadFromResourceAttrs.put(BPM_SV_TASK_DISPLAY_STR + ".performer_address", DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_TASK_ATTR_TYPE_PERF_EMAIL"));
        m_loadFromResourceAttrs.put(BPM_SV_NOTE_DISPLAY_STR + ".text", DfWorkflowEditor.getResourceString("DF_WF_SUB_VAR_PARAM_TYPE_NOTE_ATTR_TYPE_TEXT"));
    }

    private static void loadSysObjectAttributes() {
        s_typeInfo = EditorClassFactory.getTypeInfoMgr();
        dm_sysObj_attr = s_typeInfo.getTypeAttributes(SV_BASE_PAKG_DM_OBJ);
    }

    /**
     * Returns null for a name that is not a package of the process.
     */
    public String getPackageTypeForPackageName(String pkgName) {
        return (String) m_packageNameToType.get(pkgName);
    }

    /**
     * Rebuilds the three package caches in place and returns the package map; for an activity
     * template it returns the current map untouched. An empty or null package table leaves the
     * caches empty. For a type whose attributes are x, y and z, where x is a dm_sysobject
     * attribute, the stored list is the seven m_pkgAttrNames entries followed by y and z, nine
     * entries in all.
     */
    public Map getProcessPackagesNameAndAttributes() {

        if (!isActivityTemplate()) {

            m_packageNames.clear();
            m_packageNameToType.clear();
            m_packagesMap.clear();
            Map packagesMap= m_editor.getWorkflowEditor().getProcessModel().getPackagesTable();

            if (packagesMap ==null || packagesMap.isEmpty() ) {
                return m_packagesMap;
            }

            Set keys = packagesMap.keySet();

            // Names are added in the key order of the process's package table.
            m_packageNames.addAll(keys);


            Iterator iter = packagesMap.entrySet().iterator();

                    while (iter.hasNext()) {
                        PackageHolder ph = (PackageHolder) iter.next();

                        String pkgName = ph.getName();

                        String objectType = ph.getType();
                        m_packageNameToType.put(pkgName, objectType);
                        List attr = s_typeInfo.getTypeAttributes(objectType);
                        // Removes the base dm_sysobject attributes so that only type-specific ones
                        // follow the standard package attributes.
                        attr.removeAll(dm_sysObj_attr);
                        attr.addAll(0,EditorUtil.convertStringArrayToList(m_pkgAttrNames));
                        m_packagesMap.put(pkgName, attr);
                    }
        }
        return m_packagesMap;
    }

    //Returns a mapping of process variable names to their attribute names; variables that are not
    //Structured DataTypes map to an empty list.
    public Map<String, List<String>>  getProcessVariableToAttrMap( ){

        // Returns null for an activity template or when the process has no variables; otherwise it
        // builds a new map on each call.
        if (!isActivityTemplate()) {
            final Map<String, List<String>> processVariableToAttrMap = new Hashtable<String, List<String>>();
            final ArrayList<ProcessVariableModel> processVariableModels= m_editor.getWorkflowEditor().getProcessModel().getProcessVariables();

            if (processVariableModels ==null || processVariableModels.isEmpty() ) {
                return null;
            }

            for(ProcessVariableModel processVariableModel : processVariableModels){

                final String processVarName= processVariableModel.getName();
                // A structured variable maps to its attribute names in the order that
                // getAttributes returns them.
                if(processVariableModel.isStructuredDataType()){
                    final List<String> processVariableAttrList= new ArrayList<String>();
                    //map ProcessVariableAttributes to structured Data Types
                    final IDfStructuredDataTypeAttribute[] processVariableAttributes= processVariableModel.getStructuredType().getAttributes();

                    //Map ProcessVariable to its attributes
                    for (IDfStructuredDataTypeAttribute processVariableAttribute : processVariableAttributes){
                    	processVariableAttrList.add(processVariableAttribute.getName());
                    }

                    // The field refers to this same map object, so entries added later in the
                    // loop, including empty lists, also appear through it. When no structured
                    // variable is found, the field keeps its previous value.
                    this.processVarAttrMap= processVariableToAttrMap;
                    this.processVarAttrMap.put(processVarName,processVariableAttrList);
                }

                //In case processVariable is not a Structured DataType, simply create a mapping to empty.
                else{
                	processVariableToAttrMap.put(processVarName, new ArrayList<String>(0));
                }
            }
            return processVariableToAttrMap;
        }
        return null;
    }


    /**
     * Returns the same list object that each refresh clears and refills, so a caller's reference
     * sees later updates.
     */
    public List getProcessPackagesNames() {
        return m_packageNames;
    }

    /**
     * Returns null for a name that is not cached as a package.
     */
    public List getAttributeListForPackageName(String pkgName) {
        return (List) m_packagesMap.get(pkgName);
    }

    protected boolean isActivityTemplate() {
        DfWorkflowObject wfo = m_editor.getCurrentObject();
        // A null current object, or one that is not an activity model backed by an
        // ActivityTemplateUI, gives false.
        return (   wfo != null
                && wfo instanceof DfActivityModel
                && ((DfActivityModel) wfo).getPartner() instanceof ActivityTemplateUI);
    }

    // API's.
    public List getParameters() {
        // Refreshes the package caches as a side effect; the returned list holds only the five
        // display names.
        getProcessPackagesNameAndAttributes();
        return m_parameters;
    }

    public List getAttributesListForParameter(String param) {
        // Converts the array from getAttributesForParameter, which is null for an unknown
        // parameter.
        return EditorUtil.convertStringArrayToList(getAttributesForParameter(param));
    }

    public String[] getAttributesForParameter(String param) {
        // Expects display names: passing the passback name "task" returns null unless the task
        // display string is the same text.
        if (param == null || param.trim().length() == 0) {
            return null;
        }
        if (param.equals(BPM_SV_WORKFLOW_DISPLAY_STR))
            return m_dataMap[BPM_SV_WORKFLOW_INDEX];
        if (param.equals(BPM_SV_TASK_DISPLAY_STR))
            return m_dataMap[BPM_SV_TASK_INDEX];
        if (param.equals(BPM_SV_NOTE_DISPLAY_STR))
            return m_dataMap[BPM_SV_NOTE_INDEX];
        if (param.equals(BPM_SV_DOC_DISPLAY_STR))
            return m_dataMap[BPM_SV_DOC_INDEX];
        if (param.equals(BPM_SV_ALIAS_DISPLAY_STR))
            return m_dataMap[BPM_SV_ALIAS_INDEX];

        return null;
    }

    /**
     * Process variables and packages take different paths. A structured variable asks its type's
     * attribute, and an unknown attribute raises the declared exception; a plain variable gives
     * false, and so does a name not found in the list. A package looks up its object type and asks
     * the type info manager, giving false when the type or attribute name is null.
     */
    public boolean isAttrRepeating(String pkgName, String attrName) throws SDTAttributeNotFoundException {
        if(isProcessVariable(pkgName)){

        final  ArrayList<ProcessVariableModel> processVariableModels= m_editor.getWorkflowEditor().getProcessModel().getProcessVariables();
            for(ProcessVariableModel processVariableModel: processVariableModels){

                if(processVariableModel.getName().equals(pkgName)){
                    if(processVariableModel.isStructuredDataType()){
                        return processVariableModel.getStructuredType().getAttribute(attrName).isRepeating();
                    }
                    return false;
                }
            }
        }
        else{
        TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
        String objectType = (String) m_packageNameToType.get(pkgName);

        if (objectType == null || attrName == null || pkgName == null) {
            return false;
        }

        if (typeInfoMgr.isTypeAttrRepeating(objectType, attrName))
            return true;
       }
        return false;
    }

    //Processvariable returns false, if either there are no process Variables or pkgName is not a process
    //variable.
    private boolean isProcessVariable(String pkgName){
        // Gives false until getProcessVariableToAttrMap has stored a map containing this name.
        return (pkgName != null && processVarAttrMap != null && ! processVarAttrMap.isEmpty() &&
        		processVarAttrMap.containsKey(pkgName));
    }

    /**
     * Tries each source in order. A package name gives the label from its object type, and the
     * alias parameter gives null. Otherwise the docbase table is checked and then the resource
     * table, and if neither has the key the attribute name itself is returned. For example, the
     * doc display string with "name" gives the label of object_name on dm_sysobject, and with "id"
     * it gives the resource string.
     */
    public String getNlsLabelForAttributeName(String paramName, String attrName) {
        // The package caches are rebuilt on every call before the lookup.
        Map packagesMap = getProcessPackagesNameAndAttributes();

        if ( packagesMap.containsKey(paramName)) {
            String objectType = getPackageTypeForPackageName(paramName);
            return s_typeInfo.getAttributeLabelByName(objectType, attrName);
        }

        if (paramName.equals(BPM_SV_ALIAS_DISPLAY_STR)) {
            return null;
        }

        String key = paramName + "." + attrName;

        if (m_loadFromDocbaseAttrs.containsKey(key)) {
            TypeAttributePair pair = (TypeAttributePair) m_loadFromDocbaseAttrs.get(key);

            String attrNameInDocbase = pair.getAttr();
            String type = pair.getType();

            return s_typeInfo.getAttributeLabelByName(type, attrNameInDocbase);
        }

        if (m_loadFromResourceAttrs.containsKey(key)) {
            return (String) m_loadFromResourceAttrs.get(key);
        }

        return attrName;
    }

    // Gets the passback string name that corresponds to the supplied displayName.
    public String getPassbackStringForParamType(String displayName) {
        // The value -1 marks no match; the first equal display name wins, and no match returns
        // null.
        int index = -1;

        for (int j = 0; j < m_parameterDisplayNames.length; j++) {
            if (m_parameterDisplayNames[j].equals(displayName)) {
                index = j; break;
            }
        }

        if (index != -1) {
            return m_parameterNames[index];
        }

        return null;
    }

    /**
     * Pairs a docbase type with one of its attribute names, for use as a value in
     * m_loadFromDocbaseAttrs.
     */
    private class TypeAttributePair
    {
        String type;
        String attr;

        TypeAttributePair(String type, String attr) {
           this.type = type;
           this.attr = attr;
        }

        public String getType() { return type; }
        public String getAttr() { return attr; }
    }
}
