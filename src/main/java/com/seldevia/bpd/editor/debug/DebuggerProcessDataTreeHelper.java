/*
 * Builds the Swing tree the debugger shows for a workflow's process data. The tree has a root with
 * Packages, Variables and Attachments branches, filled from ProcessData and from repository
 * objects read through the session. Packages and primitive variables are sorted by name. Each
 * package or attachment gets one child per attribute of its type, plus a content branch holding a
 * format item and a data item. createProcessDataTree then installs the custom UI, the renderer, an
 * optional cell editor and the mouse listeners, and adds a model listener built from the session,
 * the two string arguments and the process data.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.debug.tree.AttachmentNode;
import com.seldevia.bpd.editor.debug.tree.AttributeUtil;
import com.seldevia.bpd.editor.debug.tree.DataNodeItem;
import com.seldevia.bpd.editor.debug.tree.DateFormatter;
import com.seldevia.bpd.editor.debug.tree.DebugSDTJTreeHelper;
import com.seldevia.bpd.editor.debug.tree.PackageNode;
import com.seldevia.bpd.editor.debug.tree.ProcessDataTreeMouseMotionListener;
import com.seldevia.bpm.engine.state.ProcessAttachment;
import com.seldevia.bpm.engine.state.ProcessData;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.bpm.engine.state.ProcessVariable;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DebuggerProcessDataTreeHelper
{

    public static final String SV_BASE_PAKG_DM_OBJ = "dm_sysobject";
    public static final String m_pkgAttrNames_src[] = {
        "r_object_id", "object_name", "r_object_type", "title", "subject", "authors", "keywords", "a_status"
    };

    /**
     * When processdata is null, the three branches stay empty. A DfException from reading a
     * package object ends the whole build, whereas attachment errors only drop the attachment
     * concerned. flag goes only to the renderer, and editable also turns on cell editing.
     */
    public static JTree createProcessDataTree(IDfSession idfsession, String s, String s1, DfWorkflowEditor dfworkfloweditor, 
            ProcessData processdata, boolean flag, boolean editable)
        throws DfException
    {
        // Heading items carry data type -1 and no value. The last two arguments are the repeating
        // flag and editability, the same as at the attribute nodes.
        ProcessDataTreeItem processdatatreeitem = new ProcessDataTreeItem("Process Data", -1, null, false, false);
        ProcessDataTreeItem processdatatreeitem1 = new ProcessDataTreeItem("Packages", -1, null, false, false);
        ProcessDataTreeItem processdatatreeitem2 = new ProcessDataTreeItem("Variables", -1, null, false, false);
        ProcessDataTreeItem processdatatreeitem3 = new ProcessDataTreeItem("Attachments", -1, null, false, false);
        DefaultMutableTreeNode defaultmutabletreenode = new DefaultMutableTreeNode(processdatatreeitem);
        DefaultMutableTreeNode defaultmutabletreenode1 = new DefaultMutableTreeNode(processdatatreeitem1);
        DefaultMutableTreeNode defaultmutabletreenode2 = new DefaultMutableTreeNode(processdatatreeitem2);
        DefaultMutableTreeNode defaultmutabletreenode3 = new DefaultMutableTreeNode(processdatatreeitem3);
        if(processdata != null)
        {
            Collection collection = processdata.getAllPackages();
            Collection collection1 = processdata.getAllVariables();
            List list = processdata.getProcessAttachments();
            createPackageNode(defaultmutabletreenode1, collection, idfsession);
            createProcessVarNode(defaultmutabletreenode2, collection1);
            createProcessAttachmentsNode(defaultmutabletreenode3, list, idfsession);
        }
        defaultmutabletreenode.add(defaultmutabletreenode1);
        defaultmutabletreenode.add(defaultmutabletreenode2);
        defaultmutabletreenode.add(defaultmutabletreenode3);
        JTree jtree = new JTree(defaultmutabletreenode);
        // Only the root is expanded at this point, so rows 1 and 2 are Packages and Variables.
        // Both paths are taken before either expand, because expanding Packages first would push
        // Variables down to a later row. Attachments stays collapsed.
        TreePath treepath = jtree.getPathForRow(1);
        TreePath treepath1 = jtree.getPathForRow(2);
        jtree.expandPath(treepath);
        jtree.expandPath(treepath1);
        jtree.setUI(new ProcessDataTreeUI());
        // 1 is TreeSelectionModel.SINGLE_TREE_SELECTION.
        jtree.getSelectionModel().setSelectionMode(1);
        ProcessDataTreeCellRenderer processdatatreecellrenderer = new ProcessDataTreeCellRenderer(flag, editable);
        jtree.setCellRenderer(processdatatreecellrenderer);
        if(editable)
        {
            jtree.setCellEditor(new ProcessDataTreeCellEditor(jtree, processdatatreecellrenderer));
            // An edit interrupted by a selection change is committed rather than dropped, so the
            // model listener still receives the value.
            jtree.setInvokesStopCellEditing(true);
            jtree.setEditable(true);
        }
        jtree.addMouseListener(new ProcessDataTreeMouseListener(dfworkfloweditor, idfsession));
        jtree.addMouseMotionListener(new ProcessDataTreeMouseMotionListener(editable));
        jtree.getModel().addTreeModelListener(new ProcessDataTreeModelListener(idfsession, s, s1, processdata));
        return jtree;
    }

    /**
     * The index counts only the nodes added, so the shown attachments are numbered without gaps.
     * For example, if the second of three attachments fails, the third gets index 1.
     */
    private static void createProcessAttachmentsNode(DefaultMutableTreeNode defaultmutabletreenode, Collection<ProcessAttachment> collection, IDfSession idfsession)
    {
        int i = 0;
        for(Iterator<ProcessAttachment> iterator = collection.iterator(); iterator.hasNext();)
        {
            ProcessAttachment processattachment = iterator.next();
            AttachmentNode attachmentnode = new AttachmentNode(processattachment, i);
            DefaultMutableTreeNode defaultmutabletreenode1 = createTreeNodeForAttachment(attachmentnode, idfsession);
            // A null node means the attachment's object, type or attributes could not be read; it is left out.
            if(defaultmutabletreenode1 != null)
            {
                defaultmutabletreenode.add(defaultmutabletreenode1);
                i++;
            }
        }

    }

    /**
     * Primitive variables come first, sorted by name, followed by structured ones in input order.
     * A non-primitive variable that is not a structured data type gets no node.
     */
    private static void createProcessVarNode(DefaultMutableTreeNode defaultmutabletreenode, Collection<ProcessVariable> collection)
    {
        ArrayList<ProcessVariable> primitiveVariables = new ArrayList<ProcessVariable>();
        ArrayList<ProcessVariable> otherVariables = new ArrayList<ProcessVariable>();
        for(Iterator<ProcessVariable> iterator = collection.iterator(); iterator.hasNext();)
        {
            ProcessVariable processvariable = iterator.next();
            if(processvariable.isPrimitiveType())
                primitiveVariables.add(processvariable);
            else
                otherVariables.add(processvariable);
        }

        createPrimitiveProcessVarNode(defaultmutabletreenode, primitiveVariables);
        createSDTProcessVarNode(defaultmutabletreenode, otherVariables);
    }

    private static void createSDTProcessVarNode(DefaultMutableTreeNode defaultmutabletreenode, List<ProcessVariable> list)
    {
        for(Iterator<ProcessVariable> iterator = list.iterator(); iterator.hasNext();)
        {
            ProcessVariable processvariable = iterator.next();
            if(processvariable.isStructuredDataType())
                try
                {
                    // A failure here skips only this variable; the others are still added.
                    DefaultMutableTreeNode defaultmutabletreenode1 = DebugSDTJTreeHelper.createSDTVarNode(processvariable);
                    defaultmutabletreenode.add(defaultmutabletreenode1);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
        }

    }

    private static void createPrimitiveProcessVarNode(DefaultMutableTreeNode defaultmutabletreenode, List<ProcessVariable> list)
    {
        // The map is keyed by name, so when two variables share a name, both entries in the sorted
        // list resolve to the later one.
        Map<String, ProcessVariable> map = new HashMap<String, ProcessVariable>();
        List<String> arraylist = new ArrayList<String>();
        for(Iterator<ProcessVariable> iterator = list.iterator(); iterator.hasNext();)
        {
            ProcessVariable processvariable = iterator.next();
            if(processvariable.isPrimitiveType())
            {
                arraylist.add(processvariable.getName());
                map.put(processvariable.getName(), processvariable);
            }
        }

        // Nodes follow the order returned by EditorUtil.sortStringUtil, not the order of the
        // collection.
        arraylist = (List<String>)EditorUtil.sortStringUtil(arraylist, false);
        ProcessVariable processvariable1;
        String valueString;
        ProcessDataTreeItem processdatatreeitem;
        DefaultMutableTreeNode defaultmutabletreenode1;
        // Each node is added in the loop's update step, after the body has built it.
        for(Iterator<String> iterator1 = arraylist.iterator(); iterator1.hasNext(); defaultmutabletreenode.add(defaultmutabletreenode1))
        {
            String variableName = iterator1.next();
            processvariable1 = map.get(variableName);
            valueString = AttributeUtil.getValueAsString(processvariable1.getPrimitiveValue());
            // Primitive variables are shown as editable and not repeating, with the primitive
            // type's id as their data type.
            processdatatreeitem = new ProcessDataTreeItem(processvariable1.getName(), processvariable1.getPrimitiveType().getId(), valueString, false, true);
            defaultmutabletreenode1 = new DefaultMutableTreeNode(processdatatreeitem);
        }

    }

    /**
     * Packages are keyed by name in the same way as primitive variables, so a duplicate name
     * resolves to the last package with that name.
     */
    private static void createPackageNode(DefaultMutableTreeNode defaultmutabletreenode, Collection<ProcessPackage> collection, IDfSession idfsession)
        throws DfException
    {
        Map<String, ProcessPackage> map = new HashMap<String, ProcessPackage>();
        List<String> arraylist = new ArrayList<String>();
        for(Iterator<ProcessPackage> iterator = collection.iterator(); iterator.hasNext();)
        {
            ProcessPackage processpackage = iterator.next();
            arraylist.add(processpackage.getPackageName());
            map.put(processpackage.getPackageName(), processpackage);
        }

        arraylist = (List<String>)EditorUtil.sortStringUtil(arraylist, false);
        String packageName;
        ProcessPackage processpackage1;
        for(Iterator<String> iterator1 = arraylist.iterator(); iterator1.hasNext();)
        {
            packageName = iterator1.next();
            processpackage1 = map.get(packageName);
            defaultmutabletreenode.add(createTreeNodeForPackage(processpackage1, idfsession));
        }

    }

    /**
     * Only component 0 is looked up. With a null or null-valued id, the PackageNode holds a null
     * object and gets no children, because createPackageAttributesNode returns early. The
     * attributes come from the package's declared type, not from the object's own type.
     */
    public static DefaultMutableTreeNode createTreeNodeForPackage(ProcessPackage processpackage, IDfSession idfsession)
        throws DfException
    {
        String packageType = processpackage.getPackageType();
        IDfPersistentObject idfpersistentobject = null;
        IDfId idfid = processpackage.getComponentId(0);
        if(idfid != null && !idfid.isNull())
            idfpersistentobject = idfsession.getObject(idfid);
        PackageNode packagenode = new PackageNode(processpackage, idfpersistentobject);
        DefaultMutableTreeNode defaultmutabletreenode = new DefaultMutableTreeNode(packagenode);
        createPackageAttributesNode(defaultmutabletreenode, packageType, processpackage.getComponentId(0), idfsession);
        return defaultmutabletreenode;
    }

    private static void createPackageAttributesNode(DefaultMutableTreeNode defaultmutabletreenode, String typeName, IDfId idfid, IDfSession idfsession)
        throws DfException
    {
        // Without a valid object id, neither attribute nodes nor a content node are added.
        if(idfid == null || !DfId.isObjectId(idfid.toString()))
            return;
        TypeInfoMgr typeinfomgr = EditorClassFactory.getTypeInfoMgr();
        List<String> list = typeinfomgr.getCustomAndCommonAttributes(typeName);
        addAttributeNodes(list, typeinfomgr, typeName, idfsession, idfid, defaultmutabletreenode);
        addContentNode(defaultmutabletreenode, idfsession.getObject(idfid));
    }

    private static void addFolderPath(DefaultMutableTreeNode defaultmutabletreenode)
    {
    }

    /**
     * The object is fetched again for each attribute, inside the loop.
     */
    private static void addAttributeNodes(List<String> list, TypeInfoMgr typeinfomgr, String typeName, IDfSession idfsession, IDfId idfid, DefaultMutableTreeNode defaultmutabletreenode)
        throws DfException
    {
        for(Iterator<String> iterator = list.iterator(); iterator.hasNext();)
        {
            String attrName = iterator.next();
            int dataType = typeinfomgr.getDataTypeFromAttrName(typeName, attrName);
            boolean repeating = typeinfomgr.isTypeAttrRepeating(typeName, attrName);
            // System attributes ("r_" prefix) are shown read-only
            boolean systemAttr = attrName.startsWith("r_");
            IDfPersistentObject idfpersistentobject = idfsession.getObject(idfid);
            String value;
            if(repeating)
            {
                int valueCount = idfpersistentobject.getValueCount(attrName);
                StringBuilder stringbuilder = new StringBuilder();
                // Repeating values are joined with ", ". For example, three values a, b and c give
                // "a, b, c", and zero values give an empty string.
                for(int k = 0; k < valueCount; k++)
                {
                    stringbuilder.append(getStringRepresentationOfIDfValue(dataType, idfpersistentobject.getRepeatingValue(attrName, k)));
                    if(k != valueCount - 1)
                        stringbuilder.append(", ");
                }

                value = stringbuilder.toString();
            } else
            {
                value = getStringRepresentationOfIDfValue(dataType, idfpersistentobject.getValue(attrName));
            }
            // Attributes starting with "r_" are passed as not editable; the rest are editable.
            ProcessDataTreeItem processdatatreeitem = new ProcessDataTreeItem(attrName, dataType, value, repeating, !systemAttr);
            DefaultMutableTreeNode defaultmutabletreenode1 = new DefaultMutableTreeNode(processdatatreeitem);
            defaultmutabletreenode.add(defaultmutabletreenode1);
        }

    }

    /**
     * Time values go through DateFormatter, booleans become "true" or "false", and every other
     * type uses asString.
     */
    private static String getStringRepresentationOfIDfValue(int dataType, IDfValue idfvalue)
    {
        String result;
        if(dataType == IDfValue.DF_TIME)
            result = DateFormatter.getStringFromDate(idfvalue.asTime().getDate());
        else
        if(dataType == IDfValue.DF_BOOLEAN)
            result = String.valueOf(idfvalue.asBoolean());
        else
            result = idfvalue.asString();
        return result;
    }

    /**
     * Unlike a package, an attachment uses the type of the repository object itself. Any
     * DfException, including one raised while reading attributes or content, turns the result into
     * null.
     */
    public static DefaultMutableTreeNode createTreeNodeForAttachment(AttachmentNode attachmentnode, IDfSession idfsession)
    {
        DefaultMutableTreeNode defaultmutabletreenode = null;
        ProcessAttachment processattachment = attachmentnode.getAttachmentObject();
        try
        {
            IDfId idfid = processattachment.getComponentId();
            IDfPersistentObject idfpersistentobject = idfsession.getObject(idfid);
            String typeName = idfpersistentobject.getType().getName();
            TypeInfoMgr typeinfomgr = EditorClassFactory.getTypeInfoMgr();
            List<String> list = typeinfomgr.getCustomAndCommonAttributes(typeName);
            defaultmutabletreenode = new DefaultMutableTreeNode(attachmentnode);
            addAttributeNodes(list, typeinfomgr, typeName, idfsession, idfid, defaultmutabletreenode);
            addFolderPath(defaultmutabletreenode);
            addContentNode(defaultmutabletreenode, idfpersistentobject);
        }
        catch(DfException dfexception)
        {
            dfexception.printStackTrace();
            defaultmutabletreenode = null;
        }
        return defaultmutabletreenode;
    }

    /**
     * The content branch is not editable. Its format child shows a_content_type, and its data
     * child wraps the repository object in a DataNodeItem.
     */
    private static void addContentNode(DefaultMutableTreeNode defaultmutabletreenode, IDfPersistentObject idfpersistentobject)
        throws DfException
    {
        ProcessDataTreeItem processdatatreeitem = new ProcessDataTreeItem("content", -1, null, false, false);
        DefaultMutableTreeNode defaultmutabletreenode1 = new DefaultMutableTreeNode(processdatatreeitem);
        ProcessDataTreeItem processdatatreeitem1 = new ProcessDataTreeItem("format", 2, idfpersistentobject.getString("a_content_type"), false, false);
        DefaultMutableTreeNode defaultmutabletreenode2 = new DefaultMutableTreeNode(processdatatreeitem1);
        DataNodeItem datanodeitem = new DataNodeItem(idfpersistentobject);
        DefaultMutableTreeNode defaultmutabletreenode3 = new DefaultMutableTreeNode(datanodeitem);
        defaultmutabletreenode1.add(defaultmutabletreenode2);
        defaultmutabletreenode1.add(defaultmutabletreenode3);
        defaultmutabletreenode.add(defaultmutabletreenode1);
    }

}
