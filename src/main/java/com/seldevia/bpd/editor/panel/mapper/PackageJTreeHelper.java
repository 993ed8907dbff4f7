/*
 * Builds and edits the Swing trees that the process data mapper shows. Each tree has a hidden
 * PROCESSROOT root. Its first child is Process Data, which holds Packages, Variables, an optional
 * Execution Data group and Attachments, and its optional second child is Process Parameters.
 * Package attribute names come from the type information manager and are merged with fixed
 * standard and mandatory names and with previously selected paths, then sorted before they become
 * MappingParam leaves. Builds go through the static root and noShowRoot fields, so the Execution
 * Data and Attachments builders must run after a build has set them. Later calls find nodes by
 * position and display name to add, remove or filter packages, variables, parameters and data
 * types.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.editor.SubstituteVariableDialogDataSource;
import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.utils.SchemaInspector;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.exolab.castor.xml.schema.ElementDecl;
import org.exolab.castor.xml.schema.Schema;

public class PackageJTreeHelper {
    /**
     * Base type whose attributes are removed from the default package lists, so only the
     * attributes a package type adds beyond it appear next to the standard names.
     */
    public static final String SV_BASE_PAKG_DM_OBJ = "dm_sysobject";
    /**
     * Default standard attributes for a source-side package. createSortedList recognises this
     * array and the target one by identity, not by content, so callers must pass the constant
     * itself to get the default behaviour.
     */
    private static final String m_pkgAttrNames_src[] = { "r_object_id", "object_name", "r_object_type", "title",
            "subject", "authors", "keywords", "a_status", "note", "acl_name", "acl_domain", "r_folder_path",
            "rendition", "Content Data"};
    /**
     * Target-side defaults: the same names as the source list but without "note", so target
     * package nodes never get a note subtree.
     */
    private static final String m_pkgAttrNames_target[] = { "r_object_id", "object_name", "r_object_type", "title",
            "subject", "authors", "keywords", "a_status", "acl_name", "acl_domain", "r_folder_path", "rendition",
            "Content Data"};
    /**
     * Added by addMandatoryAttributes whenever the package type or the chosen attribute array
     * contains them, even when the caller's selection left them out.
     */
    public static final String mandatoryAttributes[] = { "r_object_id", "Content Data", "r_folder_path", "parent_id" };
    /**
     * Attributes of dm_sysobject, reloaded from the type manager at the start of each package
     * build.
     */
    private static List dm_sysObj_attr = null;
    /**
     * Process Data node of the most recent build. The Execution Data and Attachments builders
     * attach to it, so a new build replaces what those helpers see.
     */
    private static DefaultMutableTreeNode root;
    /**
     * Hidden top node of the most recent build. Process Data is its first child and Process
     * Parameters, when present, its second.
     */
    private static DefaultMutableTreeNode noShowRoot;
    public static final String PROCESSROOT = "PROCESSROOT";
    /**
     * Prefixes that start with the PROCESSROOT segment. The _NO_ROOT_ forms below omit it, and
     * those are the forms matched against selected attribute paths and used to build search paths
     * in this file.
     */
    public static final String PACKAGES_PREFIX = PROCESSROOT + "/Process Data/Packages";
    public static final int VAR_INDEX = 3;
    public static final String VARIABLES_PREFIX = PROCESSROOT + "/Process Data/Variables";
    public static final String EXECUTIONDATA_PREFIX = PROCESSROOT + "/Process Data/Execution Data";
    public static final String PARAMETERS_PREFIX = PROCESSROOT + "/Process Parameters";
    public static final String PACKAGES_NO_ROOT_PREFIX = "/Process Data/Packages";
    public static final String VARIABLES_NO_ROOT_PREFIX = "/Process Data/Variables";
    public static final String EXECUTIONDATA_NO_ROOT_PREFIX = "/Process Data/Execution Data";
    public static final String PARAMETERS_NO_ROOT_PREFIX = "/Process Parameters";
    public static final int PROCESS_PARAMETER_INDEX = 2;

    public PackageJTreeHelper() {
    }

    /**
     * Builds a full process data tree. isSource and forOutputMapping choose the Execution Data
     * subtree: source input gets the substitute-variable data map, target output the short
     * workflow list, source output the extended workflow list, and target input gets none. Process
     * Parameters appear only for source input on a 6.5 server. Attachments are always appended
     * last, and then the model is reloaded.
     */
    public static JTree createProcessDataJTree(Object packages[], ArrayList processVariables,
            ArrayList processParameters, boolean isSource, List selectPkgAttrList, String selectStdAttr[],
            boolean isFlatFormat, boolean forOutputMapping) throws EditorException, IOException {
        // Keeps only the selected entries under /Process Data/Packages. These are later mined for
        // extra attributes; for example /Process Data/Packages/Pkg1/keywords[2] offers keywords[2]
        // back to package Pkg1.
        List packagePaths = new ArrayList();
        if (selectPkgAttrList != null && selectPkgAttrList.size() > 0) {
            for (int index = 0; index < selectPkgAttrList.size(); index++)
                if (((String) selectPkgAttrList.get(index)).startsWith(PACKAGES_NO_ROOT_PREFIX))
                    packagePaths.add(selectPkgAttrList.get(index));

        }
        // The statics must be assigned first, because every helper called below attaches nodes to
        // root.
        noShowRoot = new DefaultMutableTreeNode(new MappingParam(PROCESSROOT, PROCESSROOT, -1, false, false));
        MappingParam pmData_rootMP = new MappingParam("Process Data", "Process Data", -1, false, false);
        pmData_rootMP.setEditable(true);
        MappingParam packagesMP;
        root = new DefaultMutableTreeNode(pmData_rootMP);
        noShowRoot.add(root);
        packagesMP = new MappingParam("Packages", "Packages", -3, false, false);
        DefaultMutableTreeNode nd_pkgs;
        nd_pkgs = new DefaultMutableTreeNode(packagesMP);
        root.add(nd_pkgs);
        MappingParam processVariablesMP = new MappingParam("Variables", "Variables", -1, false, false);
        DefaultMutableTreeNode nd_processVariables;
        nd_processVariables = new DefaultMutableTreeNode(processVariablesMP);
        root.add(nd_processVariables);
        JTree jtree;
        // The JTree is created before the packages are added; the reload at the end makes the
        // model report the later additions.
        jtree = new JTree(noShowRoot);
        jtree.setRootVisible(false);
        if (packages != null && packages.length > 0) {
            for (int i = 0; i < packages.length; i++) {
                Object pkg = packages[i];
                // Elements that are not PackageHolder instances get no node.
                if (pkg instanceof PackageHolder) {
                    DefaultMutableTreeNode nd_pkgRoot = null;
                    PackageHolder pkgHdr = (PackageHolder) pkg;
                    // A null or empty selectStdAttr falls back to the constant source or target
                    // array, which keeps the type's own extra attributes. A custom array keeps
                    // only its own names plus the mandatory and add-back ones.
                    if (selectStdAttr == null || selectStdAttr.length == 0)
                        if (isSource) {
                            nd_pkgRoot = createProcessDataNode(pkgHdr, packagePaths, m_pkgAttrNames_src, isFlatFormat);
                        } else {
                            nd_pkgRoot = createProcessDataNode(pkgHdr, packagePaths, m_pkgAttrNames_target,
                                    isFlatFormat);
                        }
                    else
                        nd_pkgRoot = createProcessDataNode(pkgHdr, packagePaths, selectStdAttr, isFlatFormat);
                    nd_pkgs.add(nd_pkgRoot);
                }
            }

        }
        if (processVariables != null && processVariables.size() > 0) {
            for (int count_pv = 0; count_pv < processVariables.size(); count_pv++) {
                Object pv = processVariables.get(count_pv);
                if (pv instanceof ProcessVariableModel)
                    nd_processVariables.add(createProcessVariableNode((ProcessVariableModel) pv));
            }

        }
        // Process Parameters becomes the second child of the hidden root, not a child of Process
        // Data; getProcessParametersNode depends on that position.
        if (isSource && !forOutputMapping && DfWorkflowEditor.isServer65()) {
            MappingParam processParametersMP = new MappingParam("Process Parameters", "Process Parameters", -1,
                    false, false);
            processParametersMP.setEditable(true);
            DefaultMutableTreeNode nd_processParameters = new DefaultMutableTreeNode(processParametersMP);
            noShowRoot.add(nd_processParameters);
            if (processParameters != null && processParameters.size() > 0) {
                for (int count_pp = 0; count_pp < processParameters.size(); count_pp++) {
                    Object pp = processParameters.get(count_pp);
                    if (pp instanceof ProcessParameterModel)
                        nd_processParameters.add(createProcessParametersNode((ProcessParameterModel) pp));
                }

            }
        }
        // These branches are exclusive: when isSource and forOutputMapping are both false, no
        // Execution Data node is built.
        if (isSource && !forOutputMapping) {
            createDataMapTree(SubstituteVariableDialogDataSource.getDataMap());
        } else if (!isSource && forOutputMapping) {
            createExecutionDataMapTree();
        } else if (isSource && forOutputMapping)
            createExecutionDataMapTreeForOutputMapping();
        addAttachmentsNode(root);
        ((DefaultTreeModel) jtree.getModel()).reload();
        jtree.setShowsRootHandles(true);
        return jtree;
    }

    /**
     * Task-name variant of createProcessDataJTree with the same skeleton. Every package uses the
     * source array through createProcessDataNodeForTaskName, which labels attributes with their
     * display labels, and source output mapping gets no Execution Data.
     */
    public static JTree createProcessDataTreeForTaskName(Object packages[], ArrayList processVariables,
            ArrayList processParameters, boolean isSource, List selectPkgAttrList, String selectStdAttr[],
            boolean isFlatFormat, boolean forOutputMapping) throws EditorException, IOException {
        noShowRoot = new DefaultMutableTreeNode(new MappingParam(PROCESSROOT, PROCESSROOT, -1, false, false));
        MappingParam pmData_rootMP = new MappingParam("Process Data", "Process Data", -1, false, false);
        pmData_rootMP.setEditable(true);
        MappingParam packagesMP;
        root = new DefaultMutableTreeNode(pmData_rootMP);
        noShowRoot.add(root);
        packagesMP = new MappingParam("Packages", "Packages", -3, false, false);
        DefaultMutableTreeNode nd_pkgs;
        nd_pkgs = new DefaultMutableTreeNode(packagesMP);
        root.add(nd_pkgs);
        MappingParam processVariablesMP = new MappingParam("Variables", "Variables", -1, false, false);
        DefaultMutableTreeNode nd_processVariables;
        nd_processVariables = new DefaultMutableTreeNode(processVariablesMP);
        root.add(nd_processVariables);
        JTree jtree;
        jtree = new JTree(noShowRoot);
        jtree.setRootVisible(false);
        if (packages != null && packages.length > 0) {
            for (int i = 0; i < packages.length; i++) {
                Object pkg = packages[i];
                if (pkg instanceof PackageHolder) {
                    DefaultMutableTreeNode nd_pkgRoot = null;
                    PackageHolder pkgHdr = (PackageHolder) pkg;
                    nd_pkgRoot = createProcessDataNodeForTaskName(pkgHdr, m_pkgAttrNames_src, isFlatFormat);
                    nd_pkgs.add(nd_pkgRoot);
                }
            }

        }
        if (processVariables != null && processVariables.size() > 0) {
            for (int count_pv = 0; count_pv < processVariables.size(); count_pv++) {
                Object pv = processVariables.get(count_pv);
                if (pv instanceof ProcessVariableModel)
                    nd_processVariables.add(createProcessVariableNode((ProcessVariableModel) pv));
            }

        }
        if (isSource && !forOutputMapping && DfWorkflowEditor.isServer65()) {
            MappingParam processParametersMP = new MappingParam("Process Parameters", "Process Parameters", -1,
                    false, false);
            processParametersMP.setEditable(true);
            DefaultMutableTreeNode nd_processParameters = new DefaultMutableTreeNode(processParametersMP);
            noShowRoot.add(nd_processParameters);
            if (processParameters != null && processParameters.size() > 0) {
                for (int count_pp = 0; count_pp < processParameters.size(); count_pp++) {
                    Object pp = processParameters.get(count_pp);
                    if (pp instanceof ProcessParameterModel)
                        nd_processParameters.add(createProcessParametersNode((ProcessParameterModel) pp));
                }

            }
        }
        if (isSource && !forOutputMapping) {
            createDataMapTree(SubstituteVariableDialogDataSource.getDataMap());
        } else if (!isSource && forOutputMapping)
            createExecutionDataMapTree();
        addAttachmentsNode(root);
        ((DefaultTreeModel) jtree.getModel()).reload();
        jtree.setShowsRootHandles(true);
        return jtree;
    }

    /**
     * A primitive variable becomes one mappable leaf whose type comes from convertTypeObjectToInt.
     * A structured variable becomes a non-mappable node of type -1 holding the subtree built from
     * its structured data type. A null argument, or a structured variable without a type object,
     * yields null.
     */
    public static DefaultMutableTreeNode createProcessVariableNode(ProcessVariableModel pv) {
        DefaultMutableTreeNode nd_pv = null;
        if (pv == null)
            return null;
        int type = 2;
        if (pv.isPrimitiveType()) {
            type = convertTypeObjectToInt(pv.getType());
            MappingParam processVariableMPtmp = new MappingParam(pv.getName(), pv.getName(), type, false, true);
            nd_pv = new DefaultMutableTreeNode(processVariableMPtmp);
            return nd_pv;
        }
        IDfStructuredDataType sdt = pv.getStructuredType();
        type = -1;
        MappingParam processVariableMP = new MappingParam(pv.getName(), pv.getName(), type, false, false);
        nd_pv = new DefaultMutableTreeNode(processVariableMP);
        if (sdt != null) {
            DefaultMutableTreeNode sdtNd = SDTJTreeHelper.createSubTreeFromSDT(sdt);
            nd_pv.add(sdtNd);
        } else {
            return null;
        }
        return nd_pv;
    }

    /**
     * Only primitive parameters get a node, and only on a 6.5 server. In every other case,
     * including a null argument, the result is null.
     */
    public static DefaultMutableTreeNode createProcessParametersNode(ProcessParameterModel pp) {
        if (pp == null || !DfWorkflowEditor.isServer65())
            return null;
        DefaultMutableTreeNode nd_pp = null;
        int type = 2;
        if (pp.isPrimitiveType()) {
            type = convertTypeObjectToInt(pp.getType());
            MappingParam processParameterMPtmp = new MappingParam(pp.getName(), pp.getName(), type, false, true);
            nd_pp = new DefaultMutableTreeNode(processParameterMPtmp);
        } else {
            return null;
        }
        return nd_pp;
    }

    /**
     * Any value that is not an IDfPrimitiveType, including null, maps to 2, the same default used
     * for most attributes in this file.
     */
    private static int convertTypeObjectToInt(Object type) {
        int typeId = 2;
        if (type instanceof IDfPrimitiveType)
            typeId = ((IDfPrimitiveType) type).getId();
        return typeId;
    }

    /**
     * Returns the shared constant array itself. Passing it back into createProcessDataNode
     * triggers the identity-based default branch, and writing into it would change the defaults
     * for every later build.
     */
    public static String[] getPackageStandardAttributes() {
        return m_pkgAttrNames_src;
    }

    /**
     * Execution Data for target-side output mapping: a workflow group holding supervisor and name
     * leaves, added to the current build's Process Data node.
     */
    private static void createExecutionDataMapTree() {
        MappingParam pmEecutinData_rootMP = new MappingParam("Execution Data", "Execution Data", -1, false, false);
        DefaultMutableTreeNode executionDataNl = new DefaultMutableTreeNode(pmEecutinData_rootMP);
        MappingParam wokflowExeDataMP = new MappingParam("workflow", "workflow", -1, false, false);
        DefaultMutableTreeNode wkflowNl = new DefaultMutableTreeNode(wokflowExeDataMP);
        executionDataNl.add(wkflowNl);
        DefaultMutableTreeNode wkflow_supervisornl = new DefaultMutableTreeNode(new MappingParam("supervisor",
                "supervisor", 2, false, true));
        wkflowNl.add(wkflow_supervisornl);
        DefaultMutableTreeNode wkflow_namenl = new DefaultMutableTreeNode(new MappingParam("name", "name", 2, false,
                true));
        wkflowNl.add(wkflow_namenl);
        root.add(executionDataNl);
    }

    /**
     * Execution Data for source-side output mapping: workflow id, name, process_id, start_date and
     * correlation_identifier, typed 3, 2, 3, 4 and 2. These match how createDataMapTree types ids
     * and dates.
     */
    private static void createExecutionDataMapTreeForOutputMapping() {
        MappingParam pmEecutinData_rootMP = new MappingParam("Execution Data", "Execution Data", -1, false, false);
        DefaultMutableTreeNode executionDataNl = new DefaultMutableTreeNode(pmEecutinData_rootMP);
        MappingParam wokflowExeDataMP = new MappingParam("workflow", "workflow", -1, false, false);
        DefaultMutableTreeNode wkflowNl = new DefaultMutableTreeNode(wokflowExeDataMP);
        executionDataNl.add(wkflowNl);
        DefaultMutableTreeNode wkflow_idnl = new DefaultMutableTreeNode(new MappingParam("id", "id", 3, false, true));
        wkflowNl.add(wkflow_idnl);
        DefaultMutableTreeNode wkflow_namenl = new DefaultMutableTreeNode(new MappingParam("name", "name", 2, false,
                true));
        wkflowNl.add(wkflow_namenl);
        DefaultMutableTreeNode wkflow_process_id = new DefaultMutableTreeNode(new MappingParam("process_id",
                "process_id", 3, false, true));
        wkflowNl.add(wkflow_process_id);
        DefaultMutableTreeNode wkflow_start_date = new DefaultMutableTreeNode(new MappingParam("start_date",
                "start_date", 4, false, true));
        wkflowNl.add(wkflow_start_date);
        DefaultMutableTreeNode wkflow_correlation_identifier = new DefaultMutableTreeNode(new MappingParam(
                "correlation_identifier", "correlation_identifier", 2, false, true));
        wkflowNl.add(wkflow_correlation_identifier);
        root.add(executionDataNl);
    }

    /**
     * Turns the rows of dataMap into category groups under Execution Data, then adds a
     * docbase/name leaf and a repeating workitem group. Rows map by position: 0 is workflow, 1
     * task, 3 note and 4 alias. Row 2 is skipped and everything from row 5 on is ignored.
     */
    public static void createDataMapTree(String dataMap[][]) {
        MappingParam pmEecutinData_rootMP = new MappingParam("Execution Data", "Execution Data", -1, false, false);
        DefaultMutableTreeNode executionDataNl = new DefaultMutableTreeNode(pmEecutinData_rootMP);
        for (int i = 0; i < dataMap.length; i++) {
            MappingParam categoryMP = null;
            if (i == 0)
                categoryMP = new MappingParam("workflow", "workflow", -1, false, false);
            if (i == 1)
                categoryMP = new MappingParam("task", "task", -1, false, false);
            if (i == 2)
                continue;
            if (i == 3)
                categoryMP = new MappingParam("note", "note", -1, false, false);
            if (i == 4)
                categoryMP = new MappingParam("alias", "alias", -1, false, false);
            if (i == 5)
                break;
            DefaultMutableTreeNode category_Nl = new DefaultMutableTreeNode(categoryMP);
            // Each type is set by three independent checks in turn, so later checks override
            // earlier ones. The default is 2, dates get 4, state, number and priority get 1, and
            // id or any name ending in _id gets 3. For example creation_date gives 4, priority
            // gives 1 and process_id gives 3.
            for (int j = 0; j < dataMap[i].length; j++) {
                String attr = dataMap[i][j];
                int type = 2;
                if (attr.equals("creation_date") || attr.equals("start_date") || attr.equals("due_date"))
                    type = 4;
                if (attr.equals("state") || attr.equals("number") || attr.equals("priority"))
                    type = 1;
                if (attr.equals("id") || attr.endsWith("_id"))
                    type = 3;
                MappingParam attrMP = new MappingParam(attr, attr, type, false, true);
                DefaultMutableTreeNode attrNl = new DefaultMutableTreeNode(attrMP);
                category_Nl.add(attrNl);
            }

            executionDataNl.add(category_Nl);
        }

        MappingParam docbaseMP = new MappingParam("docbase", "docbase", -1, false, false);
        DefaultMutableTreeNode docbase_Nl = new DefaultMutableTreeNode(docbaseMP);
        MappingParam docbaseNameMP = new MappingParam("name", "name", 2, false, true);
        DefaultMutableTreeNode docbaseName_Nl = new DefaultMutableTreeNode(docbaseNameMP);
        docbase_Nl.add(docbaseName_Nl);
        executionDataNl.add(docbase_Nl);
        // Unlike the other categories, the workitem group is repeating and allows a condition.
        MappingParam workitemMP = new MappingParam("workitem", "workitem", -1, true, false);
        workitemMP.setConditionAllowed(true);
        DefaultMutableTreeNode workitem_Nl = new DefaultMutableTreeNode(workitemMP);
        executionDataNl.add(workitem_Nl);
        getWorkitemSubTree(workitem_Nl);
        root.add(executionDataNl);
    }

    /**
     * Adds one mappable leaf per workitem attribute name. Because this is an else-if chain, only
     * id and act_id get 3; any other name ending in _id stays 2 here, whereas createDataMapTree
     * would give it 3.
     */
    public static void getWorkitemSubTree(DefaultMutableTreeNode nd) {
        String workitemAttrs[] = SubstituteVariableDialogDataSource.getWorkitemAttrNames();
        for (int i = 0; i < workitemAttrs.length; i++) {
            String attrname = workitemAttrs[i];
            int type = 2;
            if (attrname.equals("creation_date") || attrname.equals("start_date") || attrname.equals("due_date"))
                type = 4;
            else if (attrname.equals("state") || attrname.equals("number") || attrname.equals("priority"))
                type = 1;
            else if (attrname.equals("id") || attrname.equals("act_id"))
                type = 3;
            MappingParam attrMP = new MappingParam(attrname, attrname, type, false, true);
            DefaultMutableTreeNode attrNl = new DefaultMutableTreeNode(attrMP);
            nd.add(attrNl);
        }

    }

    /**
     * Builds a package node from its holder. Simple attributes come first, in the order
     * createSortedList returns them. Then come the dedicated subtrees in a fixed order
     * (acl_domain, acl_name, content, rendition, note), each only if its name is in that list.
     */
    public static DefaultMutableTreeNode createProcessDataNode(PackageHolder pkgHdr, List<String> packagePaths,
            String pkgAttrs[], boolean isFlatFormat) throws EditorException, IOException {
        String pkgLabel = pkgHdr.getName();
        String pkgTypeName = pkgHdr.getType();
        // The package name is passed as the name that calculateAddBackCandidates compares with the
        // segment before the attribute in each selected path.
        List packageAttrList = createSortedList(pkgLabel, pkgTypeName, pkgAttrs, packagePaths);
        MappingParam pkgMPTmp = new MappingParam(pkgLabel, pkgLabel, -1, false, false, false);
        DefaultMutableTreeNode nd_pkg = new DefaultMutableTreeNode(pkgMPTmp);
        addSimpleAttributeMappingNodes(packageAttrList, isFlatFormat, EditorClassFactory.getTypeInfoMgr(),
                pkgTypeName, nd_pkg);
        if (packageAttrList.contains("acl_domain"))
            addACLDomainToPackage(nd_pkg, pkgHdr);
        if (packageAttrList.contains("acl_name"))
            addACLToPackage(nd_pkg, pkgHdr);
        if (packageAttrList.contains("Content Data"))
            addContentTreeToPackage(nd_pkg, pkgHdr);
        if (packageAttrList.contains("rendition"))
            addRenditionToPackage(nd_pkg, pkgHdr);
        if (packageAttrList.contains("note"))
            addNoteToPackage(nd_pkg, pkgHdr);
        return nd_pkg;
    }

    public static DefaultMutableTreeNode createProcessDataNode(String pkgLabel, String pkgName, String pkgTypeName,
            String parentPkgName, String pkgAttrs[]) throws EditorException, IOException {
        return createProcessDataNode(pkgLabel, pkgName, pkgTypeName, parentPkgName, pkgAttrs, false);
    }

    /**
     * Variant for a typed sub-node. Its attributes come from the three-argument createSortedList,
     * which subtracts those of parentPkgName's type, and no content, ACL, rendition or note
     * subtrees are added.
     */
    private static DefaultMutableTreeNode createProcessDataNode(String pkgLabel, String pkgName, String pkgTypeName,
            String parentPkgName, String pkgAttrs[], boolean isFlatFormat) throws EditorException, IOException {
        List packageAttrList = createSortedList(parentPkgName, pkgTypeName, pkgAttrs);
        int type = -1;
        MappingParam pkgMPTmp = new MappingParam(pkgLabel, pkgName, type, false, false, false);
        DefaultMutableTreeNode nd_pkg = new DefaultMutableTreeNode(pkgMPTmp);
        addSimpleAttributeMappingNodes(packageAttrList, isFlatFormat, EditorClassFactory.getTypeInfoMgr(),
                pkgTypeName, nd_pkg);
        return nd_pkg;
    }

    /**
     * Adds a leaf for each remaining name; the five names that have their own builders in
     * createProcessDataNode are skipped here.
     */
    private static void addSimpleAttributeMappingNodes(List packageAttrs, boolean isFlatFormat, TypeInfoMgr tmgr,
            String pkgTypeName, DefaultMutableTreeNode nd_pkg) {
        int size = packageAttrs.size();
        for (int i = 0; i < size; i++) {
            String attrName = (String) packageAttrs.get(i);
            if (attrName.equals("Content Data") || attrName.equals("rendition") || attrName.equals("note")
                    || attrName.equals("acl_domain") || attrName.equals("acl_name"))
                continue;
            String baseAttrName;
            int attrType;
            boolean isRepeating;
            // Outside flat format, an indexed name such as keywords[2] adds only a node for the
            // base attribute keywords, typed from the base name, and only if none with that
            // display name exists yet. In flat format the indexed text is kept whole and looked up
            // as given.
            if (containsRepeatingIndex(attrName) && !isFlatFormat) {
                baseAttrName = getBaseNameForRepeatingAttr(attrName);
                attrType = tmgr.getDataTypeFromAttrName(pkgTypeName, baseAttrName);
                isRepeating = tmgr.isTypeAttrRepeating(pkgTypeName, baseAttrName);
                // r_folder_path is forced to type 2 and repeating, whatever the type manager
                // reports.
                if (baseAttrName.equals("r_folder_path")) {
                    attrType = 2;
                    isRepeating = true;
                }
                MappingParam pkgMP = new MappingParam(baseAttrName, baseAttrName, attrType, isRepeating, true, findRepeatingIndex(attrName));
                addToPkgNodeTheBaseAttrIfNeeded(nd_pkg, baseAttrName, attrType, isRepeating);
            } else {
                attrType = tmgr.getDataTypeFromAttrName(pkgTypeName, attrName);
                isRepeating = tmgr.isTypeAttrRepeating(pkgTypeName, attrName);
                if (attrName.equals("r_folder_path")) {
                    attrType = 2;
                    isRepeating = true;
                }
                MappingParam pkgMP;
                // Flat format always marks the leaf non-repeating, even for a repeating attribute.
                if (isFlatFormat)
                    pkgMP = new MappingParam(attrName, attrName, attrType, false, true);
                else
                    pkgMP = new MappingParam(attrName, attrName, attrType, isRepeating, true);
                DefaultMutableTreeNode attrNl = new DefaultMutableTreeNode(pkgMP);
                attrNl.setUserObject(pkgMP);
                nd_pkg.add(attrNl);
            }
        }
    }

    /**
     * Produces the attributes the type adds over parentPkgName's type, with pkgAttrs removed and
     * then appended so each appears once, sorted by EditorUtil. Example: type a,b,c,d, parent type
     * a,b and pkgAttrs d,e give c,d,e before sorting.
     */
    private static List createSortedList(String parentPkgName, String pkgTypeName, String pkgAttrs[]) {
        TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
        List typeAttrs = new ArrayList(tmgr.getTypeAttributes(pkgTypeName));
        addParentIDForLightweightType(pkgTypeName, typeAttrs);
        List typeAttrs_noBase = new ArrayList(tmgr.getTypeAttributes(parentPkgName));
        List packageAttrs = subtract(typeAttrs, typeAttrs_noBase);
        packageAttrs = subtract(packageAttrs, Arrays.asList(pkgAttrs));
        packageAttrs.addAll(Arrays.asList(pkgAttrs));
        packageAttrs = EditorUtil.sortStringUtil(packageAttrs, false);
        return packageAttrs;
    }

    /**
     * Builds the attribute list for a package node. With a default array it keeps the type's
     * attributes beyond dm_sysobject; with any other array it starts empty. The chosen names go in
     * front, mandatory names and names taken from selected paths are added, and the list is sorted
     * with parent_id and r_object_id moved to the front.
     */
    private static List createSortedList(String parentPkgName, String pkgTypeName, String pkgAttrs[],
            List packagePaths) {
        TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
        dm_sysObj_attr = tmgr.getTypeAttributes(SV_BASE_PAKG_DM_OBJ);
        List typeAttrs = new ArrayList(tmgr.getTypeAttributes(pkgTypeName));
        addParentIDForLightweightType(pkgTypeName, typeAttrs);
        List packageAttrs = new ArrayList(typeAttrs);
        List typeAttrs_default = new ArrayList();
        // This is an identity comparison: a copy of a default array with the same content takes
        // the custom branch and loses the type's own attributes.
        if (pkgAttrs == m_pkgAttrNames_src || pkgAttrs == m_pkgAttrNames_target) {
            packageAttrs.removeAll(dm_sysObj_attr);
            typeAttrs_default.addAll(packageAttrs);
        } else {
            packageAttrs.clear();
        }
        packageAttrs.addAll(0, Arrays.asList(pkgAttrs));
        packageAttrs = addMandatoryAttributes(typeAttrs, EditorUtil.sortStringUtil(packageAttrs, false), mandatoryAttributes, pkgAttrs);
        List tmp = subtract(typeAttrs_default, packageAttrs);
        packageAttrs.addAll(tmp);
        // parentPkgName here holds the package name passed in by createProcessDataNode, and it is
        // compared with the package segment of each selected path.
        List typeAttrs_candidate = calculateAddBackCandidates(parentPkgName, typeAttrs, packageAttrs, packagePaths);
        if (typeAttrs_candidate != null && typeAttrs_candidate.size() > 0) {
            List myCandi = new ArrayList();
            int candiSize = typeAttrs_candidate.size();
            for (int i = 0; i < candiSize; i++) {
                Object candi = typeAttrs_candidate.get(i);
                if (!packageAttrs.contains(candi))
                    myCandi.add(candi);
            }

            if (!myCandi.isEmpty())
                packageAttrs.addAll(packageAttrs.size() - 1, myCandi);
        }
        packageAttrs = EditorUtil.sortStringUtil(packageAttrs, false);
        overrideSortOrder(packageAttrs);
        return packageAttrs;
    }

    /**
     * Moves r_object_id and then parent_id to the front, so when both exist the list starts with
     * parent_id, r_object_id. Example: [a, parent_id, r_object_id] becomes [r_object_id, a,
     * parent_id] and then [parent_id, r_object_id, a].
     */
    private static void overrideSortOrder(List List) {
        if (List.contains("r_object_id")) {
            List.remove("r_object_id");
            List.add(0, "r_object_id");
        }
        if (List.contains("parent_id")) {
            List.remove("parent_id");
            List.add(0, "parent_id");
        }
    }

    // Lightweight types carry bit 4 in type_category.
    private static boolean isLightObject(IDfType idftype) {
        // A DfException is printed and the type is then treated as not lightweight.
        try {
            int category = idftype.getInt("type_category");
            if ((category & 4) != 0)
                return true;
        } catch (DfException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a package node for the task-name tree from every attribute of the package type plus
     * the mandatory names, with no add-back from selections. Each leaf is labelled "label (name)"
     * and falls back to the name when the type manager has no label; for example, title with label
     * Title shows as Title (title).
     */
    public static DefaultMutableTreeNode createProcessDataNodeForTaskName(PackageHolder pkgHdr, String pkgAttrs[],
            boolean isFlatFormat) throws EditorException, IOException {
        String pkgLabel = pkgHdr.getName();
        MappingParam pkgMPTmp = new MappingParam(pkgLabel, pkgLabel, -1, false, false, false);
        DefaultMutableTreeNode nd_pkg = new DefaultMutableTreeNode(pkgMPTmp);
        TypeInfoMgr tmgr = EditorClassFactory.getTypeInfoMgr();
        dm_sysObj_attr = tmgr.getTypeAttributes(SV_BASE_PAKG_DM_OBJ);
        List typeAttrs = new ArrayList(tmgr.getTypeAttributes(pkgHdr.getType()));
        addParentIDForLightweightType(pkgHdr.getType(), typeAttrs);
        List sortedAttributes = addMandatoryAttributes(typeAttrs, EditorUtil
                .sortStringUtil(typeAttrs, false), mandatoryAttributes, pkgAttrs);
        sortedAttributes = EditorUtil.sortStringUtil(sortedAttributes, false);
        overrideSortOrder(sortedAttributes);
        TypeInfoMgr TM = EditorClassFactory.getTypeInfoMgr();
        int size = sortedAttributes.size();
        for (int i = 0; i < size; i++) {
            String attrName = (String) sortedAttributes.get(i);
            String attrLablel = TM.getAttributeLabelByName(pkgHdr.getType(), attrName);
            if (attrLablel == null)
                attrLablel = attrName;
            attrLablel = (new StringBuilder()).append(attrLablel).append(" (").append(attrName).append(")")
                    .toString();
            // && binds tighter than ||, so Content Data, rendition and note are always skipped,
            // but acl_name only before a 6.5 server. acl_domain has no dedicated builder here and
            // becomes a plain leaf.
            if (attrName.equals("Content Data") || attrName.equals("rendition") || attrName.equals("note")
                    || attrName.equals("acl_name") && !DfWorkflowEditor.isServer65())
                continue;
            String baseAttrName;
            MappingParam pkgMP;
            int attrType;
            boolean isRepeating;
            // An indexed name gets both the base attribute node, added once per package, and its
            // own leaf carrying the parsed index. Only this branch forces r_folder_path to type 2
            // and repeating.
            if (containsRepeatingIndex(attrName) && !isFlatFormat) {
                baseAttrName = getBaseNameForRepeatingAttr(attrName);
                attrType = tmgr.getDataTypeFromAttrName(pkgHdr.getType(), baseAttrName);
                isRepeating = tmgr.isTypeAttrRepeating(pkgHdr.getType(), baseAttrName);
                if (baseAttrName.equals("r_folder_path")) {
                    attrType = 2;
                    isRepeating = true;
                }
                pkgMP = new MappingParam(attrLablel, baseAttrName, attrType, isRepeating, true, findRepeatingIndex(attrName));
                addToPkgNodeTheBaseAttrIfNeeded(nd_pkg, baseAttrName, attrType, isRepeating);
            } else {
                attrType = tmgr.getDataTypeFromAttrName(pkgHdr.getType(), attrName);
                isRepeating = tmgr.isTypeAttrRepeating(pkgHdr.getType(), attrName);
                if (isFlatFormat)
                    pkgMP = new MappingParam(attrLablel, attrName, attrType, false, true);
                else
                    pkgMP = new MappingParam(attrLablel, attrName, attrType, isRepeating, true);
            }
            DefaultMutableTreeNode attrNl = new DefaultMutableTreeNode(pkgMP);
            attrNl.setUserObject(pkgMP);
            nd_pkg.add(attrNl);
        }

        return nd_pkg;
    }

    /**
     * Appends parent_id when the named type is lightweight. The session comes from
     * SessionConfigMgrDesktop, and a DfException from the type lookup is rethrown as a
     * RuntimeException, which aborts the tree build.
     */
    private static void addParentIDForLightweightType(String typeName, List list) {
        IDfSession session = null;
        session = SessionConfigMgrDesktop.getSession();
        try {
            if (isLightObject(session.getType(typeName)))
                list.add("parent_id");
        } catch (DfException e) {
            throw new RuntimeException("Error occured while fetching type information", e);
        }
    }

    /**
     * Returns a new list and leaves both inputs unchanged. removeAll drops every occurrence, so
     * all duplicates of a removed name go.
     */
    public static <C> List<C> subtract(List<C> list1, List<C> list2) {
        List<C> rs = new ArrayList<C>(list1);
        rs.removeAll(list2);
        return rs;
    }

    /**
     * Copies packageAttrs and appends each mandatory name that typeAttrs or pkgAttrs contains and
     * the copy lacks, so no name is duplicated. parent_id is in typeAttrs only when
     * addParentIDForLightweightType added it.
     */
    private static List addMandatoryAttributes(List typeAttrs, List packageAttrs, String mandatoryAttrs[],
            String pkgAttrs[]) {
        List back = new ArrayList(packageAttrs);
        List pkgAttrsList = Arrays.asList(pkgAttrs);
        int size = mandatoryAttrs.length;
        for (int i = 0; i < size; i++) {
            String attr = mandatoryAttrs[i];
            if ((typeAttrs.contains(attr) || pkgAttrsList.contains(attr)) && !back.contains(attr))
                back.add(attr);
        }

        return back;
    }

    /**
     * Adds a mappable acl_name leaf of type 2; the holder is not consulted.
     */
    private static void addACLToPackage(DefaultMutableTreeNode nd_parentPkg, PackageHolder pkgHolder) {
        MappingParam ACL_MP = new MappingParam("acl_name", "acl_name", 2, false, true);
        DefaultMutableTreeNode nd_ACL = new DefaultMutableTreeNode(ACL_MP);
        nd_parentPkg.add(nd_ACL);
    }

    /**
     * Same as addACLToPackage, for acl_domain.
     */
    private static void addACLDomainToPackage(DefaultMutableTreeNode nd_parentPkg, PackageHolder pkgHolder) {
        MappingParam ACLDomain_MP = new MappingParam("acl_domain", "acl_domain", 2, false, true);
        DefaultMutableTreeNode nd_ACLDomain = new DefaultMutableTreeNode(ACLDomain_MP);
        nd_parentPkg.add(nd_ACLDomain);
    }

    /**
     * Adds a base attribute leaf only when no direct child has that display name, so several
     * indexes of one attribute, such as keywords[1] and keywords[2], share one base node.
     */
    private static void addToPkgNodeTheBaseAttrIfNeeded(DefaultMutableTreeNode nd_pkg, String baseAttrName,
            int attrType, boolean isRepeating) {
        if (nd_pkg == null)
            return;
        if (!findAttrNameInpkgNode(nd_pkg, baseAttrName)) {
            MappingParam pkgMP = new MappingParam(baseAttrName, baseAttrName, attrType, isRepeating, true);
            DefaultMutableTreeNode attrNl = new DefaultMutableTreeNode(pkgMP);
            attrNl.setUserObject(pkgMP);
            nd_pkg.add(attrNl);
        }
    }

    /**
     * Scans direct children linearly by display name; a null or childless node gives false. Every
     * child must hold a MappingParam.
     */
    private static boolean findAttrNameInpkgNode(DefaultMutableTreeNode nd_pkg, String attrName) {
        if (nd_pkg == null)
            return false;
        if (nd_pkg.getChildCount() == 0)
            return false;
        int count = nd_pkg.getChildCount();
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode temp = (DefaultMutableTreeNode) nd_pkg.getChildAt(i);
            MappingParam tmpMP = (MappingParam) temp.getUserObject();
            String tmpName = tmpMP.getDisplayName();
            if (tmpName.equals(attrName))
                return true;
        }

        return false;
    }

    // Returns -1 without an index, -3 for ALL and -5 for LAST.
    public static int findRepeatingIndex(String attrName) {
        // Parses the text between the last '[' and the last ']': keywords[2] gives 2, and
        // keywords[ALL] or the EditorUtil label gives MappingParam.ALL. Text that is neither a
        // label nor an integer throws NumberFormatException.
        if (attrName == null || attrName.trim().length() == 0)
            return MappingParam.Repeating_Index_Unset;
        if (!attrName.endsWith("]"))
            return MappingParam.Repeating_Index_Unset;
        int start = attrName.lastIndexOf("[");
        if (start < 0)
            return MappingParam.Repeating_Index_Unset;
        String indexStr = attrName.substring(start + 1, attrName.lastIndexOf("]"));
        if (indexStr.equals(EditorUtil.ALL_LABEL) || indexStr.equals("ALL"))
            return MappingParam.ALL;
        if (indexStr.equals(EditorUtil.LAST_LABEL) || indexStr.equals("LAST"))
            return MappingParam.LAST;
        else
            return Integer.parseInt(indexStr);
    }

    /**
     * Returns the text before the first '[', so keywords[2] gives keywords. The name must contain
     * '[', because without one substring(0, -1) throws; callers therefore test
     * containsRepeatingIndex first.
     */
    public static String getBaseNameForRepeatingAttr(String attrName) {
        if (attrName == null)
            return null;
        if (attrName.length() <= 0)
            return null;
        int pos = attrName.indexOf("[");
        return attrName.substring(0, pos);
    }

    /**
     * Adds a repeating r_folder_path leaf of type 2; it is used for the attachment node.
     */
    private static void addFolderPathToPackage(DefaultMutableTreeNode nd_rendition) {
        MappingParam folderMP = new MappingParam("r_folder_path", "r_folder_path", 2, true, true);
        DefaultMutableTreeNode nd_folder = new DefaultMutableTreeNode(folderMP);
        nd_rendition.add(nd_folder);
    }

    /**
     * Builds a content group (type -2) with content-type, file-extension and format leaves and a
     * data leaf of type 6. When the holder has a non-blank form id, data gets the element tree of
     * that form's schema, and any failure is printed and leaves data empty. Otherwise data only
     * gets its schema-allowed flag from the D6 SP1 check.
     */
    private static void addContentTreeToPackage(DefaultMutableTreeNode nd_pkg, PackageHolder pkgHolder) {
        MappingParam contentMP = new MappingParam("content", "content", -2, false, false);
        DefaultMutableTreeNode nd_content = new DefaultMutableTreeNode(contentMP);
        nd_pkg.add(nd_content);
        MappingParam contentTypeMP = new MappingParam("content-type", "content-type", 2, false, true);
        DefaultMutableTreeNode nd_contentType = new DefaultMutableTreeNode(contentTypeMP);
        nd_content.add(nd_contentType);
        MappingParam fileExtMP = new MappingParam("file-extension", "file-extension", 2, false, true);
        DefaultMutableTreeNode nd_fileExt = new DefaultMutableTreeNode(fileExtMP);
        nd_content.add(nd_fileExt);
        MappingParam formatMP = new MappingParam("format", "format", 2, false, true);
        DefaultMutableTreeNode nd_format = new DefaultMutableTreeNode(formatMP);
        nd_content.add(nd_format);
        MappingParam dataMP = new MappingParam("data", "data", 6, false, true);
        DefaultMutableTreeNode nd_data = new DefaultMutableTreeNode(dataMP);
        // Attachments pass a null holder and so always take the else branch.
        if (pkgHolder != null && pkgHolder.getFormId() != null && pkgHolder.getFormId().trim().length() > 0) {
            try {
                DocbaseUtil docbaseUtil = DocbaseUtil.getInstance();
                String schema = docbaseUtil.getFormSchema(pkgHolder.getFormId());
                addElementFromFormSchema(nd_data, schema);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dataMP
                    .setSchemaAllowed(DfWorkflowEditor.isServerD6Sp1());
        }
        nd_content.add(nd_data);
    }

    /**
     * Only on a 6.5 SP2 server: adds a repeating, condition-enabled rendition group with the same
     * four children as content, its data leaf schema-allowed only on D6 SP1.
     */
    private static void addRenditionToPackage(DefaultMutableTreeNode nd_pkg, PackageHolder pkgHolder) {
        if (!DfWorkflowEditor.isServer65SP2())
            return;
        MappingParam renditionsMP = new MappingParam("rendition", "rendition", -1, true, false);
        renditionsMP.setConditionAllowed(true);
        DefaultMutableTreeNode nd_rendition = new DefaultMutableTreeNode(renditionsMP);
        nd_pkg.add(nd_rendition);
        MappingParam contentTypeMP = new MappingParam("content-type", "content-type", 2, false, true);
        DefaultMutableTreeNode nd_contentType = new DefaultMutableTreeNode(contentTypeMP);
        nd_rendition.add(nd_contentType);
        MappingParam fileExtMP = new MappingParam("file-extension", "file-extension", 2, false, true);
        DefaultMutableTreeNode nd_fileExt = new DefaultMutableTreeNode(fileExtMP);
        nd_rendition.add(nd_fileExt);
        MappingParam formatMP = new MappingParam("format", "format", 2, false, true);
        DefaultMutableTreeNode nd_format = new DefaultMutableTreeNode(formatMP);
        nd_rendition.add(nd_format);
        MappingParam dataMP = new MappingParam("data", "data", 6, false, true);
        DefaultMutableTreeNode nd_data = new DefaultMutableTreeNode(dataMP);
        dataMP.setSchemaAllowed(DfWorkflowEditor.isServerD6Sp1());
        nd_rendition.add(nd_data);
    }

    /**
     * Only on a 6.5 SP2 server: adds a repeating note group with id, writer and text leaves of
     * type 2 and a creation_date leaf of type 4.
     */
    private static void addNoteToPackage(DefaultMutableTreeNode nd_pkg, PackageHolder pkgHolder) {
        if (!DfWorkflowEditor.isServer65SP2())
            return;
        MappingParam notesMP = new MappingParam("note", "note", -1, true, false);
        DefaultMutableTreeNode nd_notes = new DefaultMutableTreeNode(notesMP);
        nd_pkg.add(nd_notes);
        MappingParam IdMP = new MappingParam("id", "id", 2, false, true);
        DefaultMutableTreeNode nd_id = new DefaultMutableTreeNode(IdMP);
        nd_notes.add(nd_id);
        MappingParam WriterMP = new MappingParam("writer", "writer", 2, false, true);
        DefaultMutableTreeNode nd_writer = new DefaultMutableTreeNode(WriterMP);
        nd_notes.add(nd_writer);
        MappingParam textMP = new MappingParam("text", "text", 2, false, true);
        DefaultMutableTreeNode nd_text = new DefaultMutableTreeNode(textMP);
        nd_notes.add(nd_text);
        MappingParam creationDateMP = new MappingParam("creation_date", "creation_date", 4, false, true);
        DefaultMutableTreeNode nd_creationDate = new DefaultMutableTreeNode(creationDateMP);
        nd_notes.add(nd_creationDate);
    }

    /**
     * Parses the schema text with Castor, wraps it in a one-element Vector for SchemaInspector,
     * and hangs the first element declaration's subtree under the parent. Other top-level elements
     * are ignored, and before D6 SP1 nothing is added.
     */
    private static void addElementFromFormSchema(DefaultMutableTreeNode nd_parentNode, String schema)
            throws EditorException, IOException {
        if (!DfWorkflowEditor.isServerD6Sp1())
            return;
        Schema schemaTree = SchemaUtility.getSchema(SchemaUtility.getInputStream(schema));
        Vector schemaVector = new Vector(1);
        schemaVector.add(schemaTree);
        SchemaInspector si = new SchemaInspector(schemaVector);
        SchemaJTreeHelper sjth = new SchemaJTreeHelper(si);
        List eltList = SchemaUtility.getElementList(schemaTree);
        if (eltList != null && !eltList.isEmpty())
            sjth.addEltDeclNodes(nd_parentNode, (ElementDecl) eltList.get(0));
    }

    /**
     * Adds Attachments with one repeating Attachment node that accepts user-defined children
     * through AttachmentAttributes. Its fixed leaves mirror package attributes, with ids typed 3
     * and authors and keywords repeating. They are followed by r_folder_path, rendition (6.5 SP2
     * only) and content.
     */
    private static void addAttachmentsNode(DefaultMutableTreeNode root) throws EditorException, IOException {
        MappingParam attachmentsRootMP = new MappingParam("Attachments", "Attachments", -1, false, false);
        DefaultMutableTreeNode attachments_Nl = new DefaultMutableTreeNode(attachmentsRootMP);
        MappingParam attachmentMP = new MappingParam("Attachment", "Attachment", -1, true, false);
        attachmentMP.setAllowUserDefinedNodes(new AttachmentAttributes());
        DefaultMutableTreeNode attachmentNl = new DefaultMutableTreeNode(attachmentMP);
        attachments_Nl.add(attachmentNl);
        addChildNodeToAttachment("FormTemplateName", "FormTemplateName", 2, false, true, attachmentNl);
        addChildNodeToAttachment("parent_id", "parent_id", 3, false, true, attachmentNl);
        addChildNodeToAttachment("ObjectType", "ObjectType", 2, false, true, attachmentNl);
        addChildNodeToAttachment("r_object_id", "r_object_id", 3, false, true, attachmentNl);
        addChildNodeToAttachment("object_name", "object_name", 2, false, true, attachmentNl);
        addChildNodeToAttachment("subject", "subject", 2, false, true, attachmentNl);
        addChildNodeToAttachment("title", "title", 2, false, true, attachmentNl);
        addChildNodeToAttachment("authors", "authors", 2, true, true, attachmentNl);
        addChildNodeToAttachment("keywords", "keywords", 2, true, true, attachmentNl);
        addChildNodeToAttachment("acl_domain", "acl_domain", 2, false, true, attachmentNl);
        addChildNodeToAttachment("acl_name", "acl_name", 2, false, true, attachmentNl);
        addFolderPathToPackage(attachmentNl);
        addRenditionToPackage(attachmentNl, null);
        addContentTreeToPackage(attachmentNl, null);
        root.add(attachments_Nl);
    }

    private static void addChildNodeToAttachment(String nodeName, String displayName, int attributeDataType,
            boolean isRepeating, boolean isMappable, DefaultMutableTreeNode attachmentNl) {
        MappingParam attrbuteMP = new MappingParam(nodeName, displayName, attributeDataType, isRepeating,
                isMappable);
        DefaultMutableTreeNode attributeNl = new DefaultMutableTreeNode(attrbuteMP);
        attachmentNl.add(attributeNl);
    }

    /**
     * Reads each selected path as .../package/attribute. For /Process
     * Data/Packages/Pkg1/keywords[2], start points at the last '/', the candidate is keywords[2]
     * and typename is Pkg1. For the matching package, a candidate is kept once if the type has it
     * or it carries an index, and packageAttrs lacks it. A null or empty selection gives an empty
     * list.
     */
    private static List calculateAddBackCandidates(String parentPkgName, List typeAttrs, List packageAttrs,
            List selectPkgAttrList) {
        List candidates = new ArrayList();
        if (selectPkgAttrList == null || selectPkgAttrList.size() == 0)
            return candidates;
        for (int index = 0; index < selectPkgAttrList.size(); index++) {
            String path = (String) selectPkgAttrList.get(index);
            int start = path.lastIndexOf('/');
            String candidate = path.substring(start + 1, path.length());
            String pathPrefix = path.substring(0, start);
            String typename = path.substring(pathPrefix.lastIndexOf('/') + 1, pathPrefix
                    .length());
            if (parentPkgName.equals(typename)) {
                if (typeAttrs.contains(candidate) && !packageAttrs.contains(candidate)
                        && !candidates.contains(candidate))
                    candidates.add(candidate);
                if (containsRepeatingIndex(candidate) && !packageAttrs.contains(candidate)
                        && !candidates.contains(candidate))
                    candidates.add(candidate);
            }
        }

        return candidates;
    }

    /**
     * True when both '[' and ']' occur and '[' is not the first character; keywords[2] qualifies,
     * but [2] and keywords do not.
     */
    private static boolean containsRepeatingIndex(String attrName) {
        if (attrName == null || attrName.length() == 0)
            return false;
        int pos1 = attrName.indexOf("[");
        int pos2 = attrName.indexOf("]");
        if (pos1 > 0 && pos2 > 0)
            return true;
        else
            return false;
    }

    /**
     * Builds the source-side input tree for a process: packages in the order ProcessDataUtil
     * supplies them, plus the process's variables, its parameters and the data-map Execution Data.
     * A null process gives empty variable and parameter lists. Build exceptions are printed and
     * null is returned.
     */
    public static JTree getProcessDataTree(DfEditorWorkflowProcess process, boolean isTaskName) {
        Map pkgHolderMap = null;
        Collection packageHolders = null;
        Object packages[] = null;
        com.seldevia.bpm.model.process.Process processModel = null;
        if (process != null)
            processModel = process.getNewProcess();
        pkgHolderMap = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(processModel);
        if (pkgHolderMap != null && !pkgHolderMap.isEmpty())
            packageHolders = pkgHolderMap.values();
        if (packageHolders != null)
            packages = packageHolders.toArray();
        ArrayList processVariables;
        ArrayList processParameters;
        if (processModel != null) {
            processVariables = ProcessDataUtil
                    .createProcessVariableModelListFromVariableList(processModel.getProcessData()
                            .getVariables());
            processParameters = ProcessDataUtil.createProcessParameterModelsListfromProcess(processModel);
        } else {
            processVariables = new ArrayList();
            processParameters = new ArrayList();
        }
        if (isTaskName)
            try {
                return createProcessDataTreeForTaskName(packages, processVariables, processParameters, true,
                        null, null, false, false);
            } catch (EditorException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        try {
            return createProcessDataJTree(packages, processVariables, processParameters, true, null, null,
                    false, false);
        } catch (EditorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Post-processes the tree from the two-argument overload. Unless isPlainJTree is set,
     * Execution Data is always removed, Attachments unless allowed, and each package's content
     * node unless allowed. Finally, leaves whose type is not in dataTypes are removed; a null or
     * empty dataTypes keeps every type.
     */
    public static JTree getProcessDataTree(DfEditorWorkflowProcess process, boolean isContentAllowed,
            boolean isPlainJTree, boolean isAttachmentAllowed, boolean isTaskName, int dataTypes[]) {
        JTree processDataTree = getProcessDataTree(process, isTaskName);
        if (isPlainJTree || processDataTree == null)
            return processDataTree;
        DefaultTreeModel selectedTreeModel = (DefaultTreeModel) processDataTree.getModel();
        DefaultMutableTreeNode selectedTreeRoot = (DefaultMutableTreeNode) selectedTreeModel.getRoot();
        // Child 0 of the hidden root is Process Data, and the searches below look only at its
        // direct children.
        DefaultMutableTreeNode selectedTreeProcessDataRoot = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) selectedTreeModel
                .getRoot()).getChildAt(0);
        if (!isPlainJTree) {
            DefaultMutableTreeNode executionData_rootNl = findNodeByDisplayName(
                    selectedTreeProcessDataRoot, "Execution Data");
            if (executionData_rootNl != null) {
                selectedTreeModel.removeNodeFromParent(executionData_rootNl);
                selectedTreeModel.reload();
            }
        }
        if (!isAttachmentAllowed) {
            DefaultMutableTreeNode node = findNodeByDisplayName(selectedTreeProcessDataRoot, "Attachments");
            if (node != null) {
                selectedTreeModel.removeNodeFromParent(node);
                selectedTreeModel.reload();
            }
        }
        if (!isContentAllowed) {
            Vector vector_cont = getContentPaths(process);
            removePathFromProcessDataTree(selectedTreeModel, vector_cont);
        }
        deleteNodeExcept(selectedTreeModel, dataTypes);
        processDataTree.setShowsRootHandles(true);
        processDataTree.revalidate();
        return processDataTree;
    }

    private static void removNakedTreeNodes(DfEditorWorkflowProcess process, DefaultTreeModel model) {
        if (process == null)
            return;
        Map pkgs_Map = null;
        pkgs_Map = process.getPackagesTable();
        if (pkgs_Map != null && !pkgs_Map.isEmpty()) {
            Vector vector_pkgs_fullName = new Vector();
            for (Iterator i = pkgs_Map.keySet().iterator(); i.hasNext();) {
                String pkgName = (String) i.next();
                TreePath pkg_treePath;
                String pkg_treePathStr = "/Process Data/Packages/" + pkgName;
                pkg_treePath = DataMapperPanel.searchPath(model, pkg_treePathStr);
                if (pkg_treePath != null) {
                    DefaultMutableTreeNode pkg_NL = (DefaultMutableTreeNode) pkg_treePath.getLastPathComponent();
                    if (pkg_NL.getChildCount() == 0)
                        model.removeNodeFromParent(pkg_NL);
                }
            }

        }
        List pv_List = null;
        pv_List = process.getProcessVariables();
        if (pv_List != null && !pv_List.isEmpty()) {
            Vector vector_pv_fullName = new Vector();
            for (Iterator iter = pv_List.iterator(); iter.hasNext();) {
                ProcessVariableModel pv = (ProcessVariableModel) iter.next();
                String pvName = pv.getName();
                String pv_treePathStr = "/Process Data/Variables/" + pvName;
                TreePath pv_treePath = DataMapperPanel.searchPath(model, pv_treePathStr);
                if (pv_treePath != null) {
                    DefaultMutableTreeNode pv_NL = (DefaultMutableTreeNode) pv_treePath.getLastPathComponent();
                    MappingParam mappingParam = (MappingParam) pv_NL.getUserObject();
                    if (mappingParam.getType() == -1) {
                        if (pv_NL.getChildCount() == 0)
                            model.removeNodeFromParent(pv_NL);
                        else if (pv_NL.getChildCount() == 1) {
                            DefaultMutableTreeNode child = (DefaultMutableTreeNode) pv_NL.getChildAt(0);
                            if (child.getChildCount() == 0)
                                model.removeNodeFromParent(child);
                        }
                    }
                }
            }

        }
    }

    /**
     * Resolves each path string with DataMapperPanel.searchPath and removes the node it ends at;
     * paths that do not resolve are skipped. One reload follows all the removals.
     */
    private static void removePathFromProcessDataTree(DefaultTreeModel processDataTree, Vector vector) {
        if (processDataTree == null)
            return;
        if (vector == null || vector.isEmpty())
            return;
        for (int i = 0; i < vector.size(); i++) {
            TreePath selectedContentTreePath;
            selectedContentTreePath = DataMapperPanel.searchPath(processDataTree, (String) vector.elementAt(i));
            if (selectedContentTreePath != null) {
                DefaultMutableTreeNode lastNodeInContentPath = (DefaultMutableTreeNode) selectedContentTreePath
                        .getLastPathComponent();
                processDataTree.removeNodeFromParent(lastNodeInContentPath);
            }
        }

        processDataTree.reload();
    }

    /**
     * Builds one path per package key; for example, package Invoice gives /Process
     * Data/Packages/Invoice/content. Returns null for a null process or an empty package table,
     * which removePathFromProcessDataTree treats as nothing to do.
     */
    private static Vector getContentPaths(DfEditorWorkflowProcess process) {
        if (process == null)
            return null;
        Map pkgs_Map = null;
        pkgs_Map = process.getPackagesTable();
        if (pkgs_Map != null && !pkgs_Map.isEmpty()) {
            Iterator i = pkgs_Map.keySet().iterator();
            Vector vector_pkgs_content = new Vector();
            while (i.hasNext()) {
                String pkgName = (String) i.next();
                vector_pkgs_content.addElement((new StringBuilder()).append(PACKAGES_NO_ROOT_PREFIX).append("/")
                        .append(pkgName).append("/").append("content").toString());
            }
            return vector_pkgs_content;
        } else {
            return null;
        }
    }

    /**
     * Removes every leaf whose MappingParam type is neither -1 nor listed in dataTypes. Revisiting
     * the tree also reaches parents that have just become leaves, so an emptied group of another
     * type, such as content (-2) or Packages (-3), is removed unless its type is listed.
     */
    public static void deleteNodeExcept(DefaultTreeModel model, int dataTypes[]) {
        if (model == null)
            return;
        if (dataTypes == null || dataTypes.length == 0)
            return;
        DefaultMutableTreeNode treeRootNode = (DefaultMutableTreeNode) model.getRoot();
        Enumeration treeNodesEnum = treeRootNode.preorderEnumeration();
        do {
            if (!treeNodesEnum.hasMoreElements())
                break;
            DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treeNodesEnum.nextElement();
            MappingParam mp = (MappingParam) currentNode.getUserObject();
            DataMapperPanel.treePathToString(new TreePath(currentNode.getPath()), true);
            for (int j = 0; j < dataTypes.length; j++)
                if (currentNode.isLeaf() && mp.getType() != -1 && !includedType(mp.getType(), dataTypes)) {
                    model.removeNodeFromParent(currentNode);
                    // Restarting from the root is required because a preorder enumeration is not
                    // valid once the tree has changed. The cost grows with each removal, but no
                    // node is skipped.
                    treeNodesEnum = ((DefaultMutableTreeNode) model.getRoot()).preorderEnumeration();
                    break;
                }

        } while (true);
    }

    private static boolean includedType(int type, int dataTypes[]) {
        for (int j = 0; j < dataTypes.length; j++)
            if (type == dataTypes[j])
                return true;

        return false;
    }

    /**
     * Searches direct children only and returns the first whose display name equals the text; a
     * null or childless node gives null. Every child must hold a MappingParam.
     */
    private static DefaultMutableTreeNode findNodeByDisplayName(DefaultMutableTreeNode rootNl, String displayName) {
        if (rootNl == null)
            return null;
        int count = rootNl.getChildCount();
        if (count == 0)
            return null;
        for (int i = 0; i < count; i++) {
            DefaultMutableTreeNode nd = (DefaultMutableTreeNode) rootNl.getChildAt(i);
            MappingParam mp = (MappingParam) nd.getUserObject();
            String tmpName = mp.getDisplayName();
            if (tmpName.equals(displayName))
                return nd;
        }

        return null;
    }

    private static boolean existsInDefaultAttr(String displayName, String dfAttrNames[]) {
        if (displayName == null || displayName.trim().length() == 0)
            return false;
        for (int i = 0; i < dfAttrNames.length; i++)
            if (displayName.equals(dfAttrNames[i]))
                return true;

        return false;
    }

    /**
     * A tree counts as a process data tree when its root has children and the root MappingParam's
     * full name is PROCESSROOT, as the builders above set it.
     */
    public static boolean isProcessDataTree(JTree jtree) {
        if (jtree == null)
            return false;
        if (jtree.getModel().getChildCount(jtree.getModel().getRoot()) == 0)
            return false;
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) jtree.getModel().getRoot();
        MappingParam rootMP = (MappingParam) root.getUserObject();
        if (rootMP.getFullName().equals("PROCESSROOT"))
            return true;
        else
            return false;
    }

    /**
     * Empties Packages, Variables and, when present, Process Parameters directly through the
     * nodes, without firing model events.
     */
    public static void removeProcessDataFromTree(JTree jtree) {
        if (!isProcessDataTree(jtree))
            return;
        DefaultMutableTreeNode pkgs_nl = getPackagesNode(jtree);
        if (pkgs_nl.getChildCount() > 0)
            pkgs_nl.removeAllChildren();
        DefaultMutableTreeNode pvs_nl = getProcessVariablesNode(jtree);
        if (pvs_nl.getChildCount() > 0)
            pvs_nl.removeAllChildren();
        DefaultMutableTreeNode pps_nl = getProcessParametersNode(jtree);
        if (pps_nl != null && pps_nl.getChildCount() > 0)
            pps_nl.removeAllChildren();
    }

    /**
     * Assumes child 0 of the root is Process Data; returns null when that node has no Packages
     * child.
     */
    private static DefaultMutableTreeNode getPackagesNode(JTree jtree) {
        DefaultMutableTreeNode pd_nl = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ((DefaultTreeModel) jtree
                .getModel()).getRoot()).getChildAt(0);
        return findNodeByDisplayName(pd_nl, "Packages");
    }

    private static DefaultMutableTreeNode getProcessVariablesNode(JTree jtree) {
        DefaultMutableTreeNode pd_nl = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) ((DefaultTreeModel) jtree
                .getModel()).getRoot()).getChildAt(0);
        return findNodeByDisplayName(pd_nl, "Variables");
    }

    /**
     * Process Parameters is found by position as the second child of the hidden root. A tree built
     * without parameters has only one child, so null is returned.
     */
    public static DefaultMutableTreeNode getProcessParametersNode(JTree jtree) {
        DefaultTreeModel model = (DefaultTreeModel) jtree.getModel();
        DefaultMutableTreeNode root_nd = (DefaultMutableTreeNode) model.getRoot();
        if (root_nd.getChildCount() < 2)
            return null;
        return (DefaultMutableTreeNode) root_nd.getChildAt(1);
    }

    /**
     * Removes each listed holder's node from Packages by name, clearing its selection path first
     * so the selection model holds no detached node. Names that are not present are ignored.
     */
    public static void removePackagesFromProcessDataTree(JTree targetTree, Vector removePkgs) {
        if (targetTree == null)
            return;
        if (!isProcessDataTree(targetTree))
            return;
        if (removePkgs == null || removePkgs.isEmpty())
            return;
        DefaultMutableTreeNode pkgs_nl = getPackagesNode(targetTree);
        if (pkgs_nl == null)
            return;
        for (int i = 0; i < removePkgs.size(); i++) {
            PackageHolder removePkgHolder = (PackageHolder) removePkgs.elementAt(i);
            DefaultMutableTreeNode foundPkgNl = findNodeByDisplayName(pkgs_nl, removePkgHolder.getName());
            if (foundPkgNl != null) {
                targetTree.getSelectionModel().removeSelectionPath(new TreePath(foundPkgNl.getPath()));
                pkgs_nl.remove(foundPkgNl);
            }
        }

    }

    /**
     * Adds a node for each listed holder that is not already under Packages, matched by name;
     * existing nodes are left as they are. A null or empty vector clears every package instead.
     */
    public static void addPackagesToProcessDataTree(JTree targetTree, Vector addPkgs) throws EditorException,
            IOException {
        if (targetTree == null)
            return;
        if (!isProcessDataTree(targetTree))
            return;
        DefaultMutableTreeNode pkgs_nl = getPackagesNode(targetTree);
        if (pkgs_nl == null)
            return;
        if (addPkgs == null || addPkgs.isEmpty()) {
            pkgs_nl.removeAllChildren();
            return;
        }
        for (int i = 0; i < addPkgs.size(); i++) {
            PackageHolder addPkgHolder = (PackageHolder) addPkgs.elementAt(i);
            DefaultMutableTreeNode foundPkgNl = findNodeByDisplayName(pkgs_nl, addPkgHolder.getName());
            if (foundPkgNl == null) {
                // Any orientation other than left-to-right selects the target attribute array;
                // left-to-right selects the source one.
                DefaultMutableTreeNode nd_pkgRoot = createProcessDataNode(addPkgHolder, null, targetTree
                        .getComponentOrientation() != ComponentOrientation.LEFT_TO_RIGHT ? m_pkgAttrNames_target
                        : m_pkgAttrNames_src, false);
                pkgs_nl.add(nd_pkgRoot);
            }
        }

    }

    /**
     * Same pattern as removePackagesFromProcessDataTree, applied to the Process Parameters node,
     * which must exist.
     */
    public static void removeParametersFromProcessDataTree(JTree targetTree, Vector removePps) {
        if (targetTree == null)
            return;
        if (!isProcessDataTree(targetTree))
            return;
        if (removePps == null || removePps.isEmpty())
            return;
        DefaultMutableTreeNode pps_nl = getProcessParametersNode(targetTree);
        if (pps_nl == null)
            return;
        for (int i = 0; i < removePps.size(); i++) {
            ProcessParameterModel removePp = (ProcessParameterModel) removePps.elementAt(i);
            DefaultMutableTreeNode foundPpNl = findNodeByDisplayName(pps_nl, removePp.getName());
            if (foundPpNl != null) {
                targetTree.getSelectionModel().removeSelectionPath(new TreePath(foundPpNl.getPath()));
                pps_nl.remove(foundPpNl);
            }
        }

    }

    /**
     * Adds a node for each parameter not yet present, matched by name; a null or empty vector
     * clears all parameters.
     */
    public static void addParametersToProcessDataTree(JTree targetTree, Vector addPps) {
        if (targetTree == null)
            return;
        if (!isProcessDataTree(targetTree))
            return;
        DefaultMutableTreeNode pps_nl = getProcessParametersNode(targetTree);
        if (pps_nl == null)
            return;
        if (addPps == null || addPps.isEmpty()) {
            pps_nl.removeAllChildren();
            return;
        }
        for (int i = 0; i < addPps.size(); i++) {
            ProcessParameterModel addPp = (ProcessParameterModel) addPps.elementAt(i);
            DefaultMutableTreeNode foundPpNl = findNodeByDisplayName(pps_nl, addPp.getName());
            if (foundPpNl == null) {
                DefaultMutableTreeNode nd_pkgRoot = createProcessParametersNode(addPp);
                pps_nl.add(nd_pkgRoot);
            }
        }

    }

    /**
     * Removes variable nodes by name; unlike packages and parameters, selection paths are not
     * cleared first.
     */
    public static void removeVariablesFromProcessDataTree(JTree targetTree, Vector removePvs) {
        if (targetTree == null)
            return;
        if (!isProcessDataTree(targetTree))
            return;
        if (removePvs == null || removePvs.isEmpty())
            return;
        DefaultMutableTreeNode pvs_nl = getProcessVariablesNode(targetTree);
        if (pvs_nl == null)
            return;
        for (int i = 0; i < removePvs.size(); i++) {
            ProcessVariableModel removePv = (ProcessVariableModel) removePvs.elementAt(i);
            DefaultMutableTreeNode foundPvNl = findNodeByDisplayName(pvs_nl, removePv.getName());
            if (foundPvNl != null)
                pvs_nl.remove(foundPvNl);
        }

    }

    /**
     * Adds a node for each variable not yet present, matched by name; a null or empty vector
     * clears all variables.
     */
    public static void addVariablesToProcessDataTree(JTree targetTree, Vector addPvs) {
        if (targetTree == null)
            return;
        if (!isProcessDataTree(targetTree))
            return;
        DefaultMutableTreeNode pvs_nl = getProcessVariablesNode(targetTree);
        if (pvs_nl == null)
            return;
        if (addPvs == null || addPvs.isEmpty()) {
            pvs_nl.removeAllChildren();
            return;
        }
        for (int i = 0; i < addPvs.size(); i++) {
            ProcessVariableModel addPv = (ProcessVariableModel) addPvs.elementAt(i);
            DefaultMutableTreeNode foundPvNl = findNodeByDisplayName(pvs_nl, addPv.getName());
            if (foundPvNl == null) {
                DefaultMutableTreeNode nd_pvRoot = createProcessVariableNode(addPv);
                pvs_nl.add(nd_pvRoot);
            }
        }

    }

    /**
     * True only for direct children of Process Parameters: the path must be exactly hidden root,
     * Process Parameters, node, compared through each node's toString text. Deeper nodes return
     * false.
     */
    public static boolean isNodeDescendantOfProcessParameters(DefaultMutableTreeNode node) {
        if (node == null)
            return false;
        TreeNode path[] = node.getPath();
        if (path.length == 3 && path[0].toString().equals(PROCESSROOT)
                && path[1].toString().equals("Process Parameters"))
            return true;
        else
            return false;
    }

    /**
     * For a subprocess tree, drops the task and note categories from Execution Data and then
     * reloads. A tree that is not a process data tree is returned unchanged, and null gives null.
     */
    public static JTree modifyProcessDataTreeForSubProcess(JTree targetTree) {
        if (targetTree == null)
            return null;
        if (!isProcessDataTree(targetTree))
            return targetTree;
        DefaultTreeModel targetTreeModel = (DefaultTreeModel) targetTree.getModel();
        DefaultMutableTreeNode targetTreeRoot = (DefaultMutableTreeNode) targetTreeModel.getRoot();
        DefaultMutableTreeNode tagetTreeProcessDataRoot = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) targetTreeModel
                .getRoot()).getChildAt(0);
        DefaultMutableTreeNode executionData_rootNl = findNodeByDisplayName(tagetTreeProcessDataRoot,
                "Execution Data");
        if (executionData_rootNl != null) {
            DefaultMutableTreeNode node = findNodeByDisplayName(executionData_rootNl, "task");
            if (node != null) {
                targetTreeModel.removeNodeFromParent(node);
            }
            node = findNodeByDisplayName(executionData_rootNl, "note");
            if (node != null) {
                targetTreeModel.removeNodeFromParent(node);
            }
        }
        targetTreeModel.reload();
        return targetTree;
    }

}
