/*
 * Handles mouse clicks on the process data tree, reacting by button and by the cursor the tree
 * currently shows. A right-click on a ProcessDataTreeItem opens a popup whose edit entry is
 * enabled only for editable items. A click while the tree shows a hand cursor either displays a
 * data node's content or opens a DocbaseExplorer to pick an object, which then rebinds a package
 * node or is appended under the Attachments node. Any other left-click starts in-place editing.
 * The tree and path fields are set by mouseClicked and read again by actionPerformed, so the
 * popup's edit action always acts on the last clicked node.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.debug.tree.AttachmentNode;
import com.seldevia.bpd.editor.debug.tree.DataNodeItem;
import com.seldevia.bpd.editor.debug.tree.PackageNode;
import com.seldevia.bpd.editor.debug.tree.PersistentObjectContentViewer;
import com.seldevia.bpd.editor.debug.utils.TypeUtils;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpm.engine.state.ProcessAttachment;
import com.seldevia.bpm.engine.state.ProcessPackage;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Mouse listener to provide results to user's click on process data tree
 */
public class ProcessDataTreeMouseListener implements MouseListener,
        ActionListener {
    private JPopupMenu popupMenu;
    private JMenuItem editValueMenuItem;
    private JTree tree;
    /**
     * Path under the last click; it may be null when the click missed every row, and
     * actionPerformed edits it later.
     */
    private TreePath path;
    private final static String EDIT_VALUE_TEXT = DfWorkflowEditor
            .getResourceString("DF_WF_DEBUG_EDIT_VALUE_LABEL");
    /**
     * Created on the first hand-cursor click and then reused, so its title is set only once.
     */
    private DocbaseExplorer explorer;
    private DfWorkflowEditor editor =null;
    private IDfSession session=null;

    /**
     * The edit item gets F2 as its accelerator here but joins the popup only during a right-click,
     * and only for suitable item types.
     */
    public ProcessDataTreeMouseListener(DfWorkflowEditor editor, IDfSession session) {
        popupMenu = new JPopupMenu();
        editValueMenuItem = new JMenuItem(EDIT_VALUE_TEXT);
        editValueMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,
                0));
        this.editor = editor;
        this.session = session;
    }

    public void mouseClicked(MouseEvent e) {
        Object source = e.getSource();//source from where the event is generated
        if (!(source instanceof JTree)) {
            return;
        }
        int x = e.getX();// x-coordinate of the mouse when the event is fired.
            int y = e.getY();// y-coordinate of the mouse when the event is
                                // fired.
        this.tree = (JTree) source;
        // Stored on the field before any branch so both the popup action and the editing call
        // below see this click's path.
        this.path = tree.getPathForLocation(x, y);
        if (e.getButton() == MouseEvent.BUTTON3) {
            // right mouse button clicked, bring up context menu
            if (path == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                    .getLastPathComponent();
            if (node.getUserObject() instanceof ProcessDataTreeItem) {
                ProcessDataTreeItem item = (ProcessDataTreeItem) node
                        .getUserObject();
                // A non-editable item still shows the entry, but disabled.
                if (!item.isEditable()) {
                    this.editValueMenuItem.setEnabled(false);
                } else {
                    this.editValueMenuItem.setEnabled(true);
                    // Removing before adding keeps exactly one registration of this listener,
                    // however many right-clicks occur, so a menu choice fires actionPerformed
                    // once.
                    editValueMenuItem.removeActionListener(this);
                    editValueMenuItem.addActionListener(this);
                }
                int itemType = item.getType();
                // Any type other than -1 and -3 gets the edit entry; for those two the entry is
                // removed, so a popup from an earlier click does not keep it.
                if (itemType != -1
                        && itemType != -3) {
                    popupMenu.add(editValueMenuItem);
                } else {
                    popupMenu.remove(editValueMenuItem);
                }
                popupMenu.show(tree, x, y);
            }
        } else if (((JTree) source).getCursor().getType() == Cursor.HAND_CURSOR) {
            // click with hand cursor to view content of a data node,
            // or to select an object for a package or the attachments node
            DefaultMutableTreeNode node = path == null ? null : (DefaultMutableTreeNode) path
                    .getLastPathComponent();
            // A hand-cursor click that misses every row does nothing.
            if (node == null) {
                return;
            } else if (node.getUserObject() instanceof DataNodeItem) {//data node to display content
                DataNodeItem nodeItem = (DataNodeItem) node.getUserObject();
                try {
                    // Any failure while showing content, including an Error, is reported in a
                    // dialog with its message instead of escaping the event handler.
                    PersistentObjectContentViewer.showContent(nodeItem.getContentObject(),session);
                } catch (Throwable t) {
                    DfWorkflowMessageDialog.showMessageMoreDetails(DfWorkflowEditor.s_mainFrame,
                            DfWorkflowEditor.getResourceBundle(), "DF_WF_DEBUG_VIEW_CONTENT_ERROR",
                            "DF_WF_DEBUG_VIEW_CONTENT_TITLE", JOptionPane.ERROR_MESSAGE, null, null, null, t.getMessage());
                }
                return;
            }

            // Type filter for the explorer; a package node replaces it with its own package type,
            // and keeps this default if reading that type throws.
            String dmType = "dm_sysobject";
            Object userObject = node.getUserObject();
            final DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();

            if (userObject instanceof PackageNode) {//package node to select package from DocbaseExplorer
                PackageNode pkgNode = (PackageNode) userObject;
                ProcessPackage pkg = pkgNode.getPackageObject();
                try {
                    dmType = pkg.getPackageType();
                } catch (DfException e1) {
                    e1.printStackTrace();
                }
            }

            if (explorer == null) {
                explorer = new DocbaseExplorer();
                String title = DfWorkflowEditor.getResourceString("DF_WF_DEBUG_SELECT_PACKAGE_TITLE");
                explorer.setDialogTitle(title);
            }
            // A fresh filter on every click, so a type chosen for an earlier package does not
            // carry over to this one.
            DmTypeFilterOptions filterOption = new DmTypeFilterOptions();
            filterOption.addTypeItem(new DmTypeConstants.DmTypeItem("", dmType));
            explorer.setTypeFilterOptions(filterOption);
            int result = explorer.invoke (DfWorkflowEditor.s_mainFrame,
                    null);
            // If the dialog is cancelled, the tree is left unchanged.
            if (result == DocbaseExplorer.APPROVE_OPTION) {
                String selectedObjId = explorer.getSelectedObjectId();
                // Kept so the Attachments row can be expanded again after its model reload.
                TreePath treePath = tree.getClosestPathForLocation(e.getX(), e.getY());
                if(userObject instanceof PackageNode){//package node need to validate selected object
                    PackageNode pkgNode = (PackageNode) userObject;
                    ProcessPackage pkg = pkgNode.getPackageObject();
                    try {
                        String objType = getSelectedObjectType(session, selectedObjId);
                        // The type check runs only when both types are known; if the selected
                        // object's type cannot be read, or the check throws, the object is still
                        // assigned below.
                        if(dmType != null && objType != null && !TypeUtils.isSelectedTypeValid(session, objType, dmType)){
                            DfWorkflowMessageDialog.showMessage(editor.getMainFrame(), DfWorkflowEditor
                                    .getResourceBundle(), "DF_WF_DEBUG_PKG_TYPE_ERROR",
                                    "DF_WF_INPUT_ERROR_TITLE", JOptionPane.ERROR_MESSAGE, pkg.getPackageName(), dmType, null);
                            return;
                        }
                    } catch (DfException e1) {
                        e1.printStackTrace();
                    }
                    // Set before the node is rebuilt so the new node reflects the selected object.
                    pkg.setComponentId(new DfId(selectedObjId));
                    try{//need to refresh node on tree
                        // The rebuilt node takes the old node's index, so sibling order is kept;
                        // reloading the parent makes the tree display the change.
                        DefaultMutableTreeNode treeNode = DebuggerProcessDataTreeHelper
                                .createTreeNodeForPackage(pkg, session);
                        DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
                        int index = parent.getIndex(node);
                        parent.remove(node);
                        parent.insert(treeNode, index);
                        treeModel.reload(parent);
                    }catch(DfException exp){
                        exp.printStackTrace();
                    }
                }else if(userObject instanceof ProcessDataTreeItem){//attachments node need to add new attachment node
                    ProcessDataTreeItem returnNode = (ProcessDataTreeItem) userObject;
                    // Only the node named exactly "Attachments" accepts new objects; other
                    // ProcessDataTreeItem nodes ignore the selection.
                    if(returnNode.getName().equals("Attachments")){
                        // Index equals the current child count, so with 2 existing attachments the
                        // new one gets index 2 and becomes the third child.
                        int index = node.getChildCount();
                        ProcessAttachment attachment = new ProcessAttachment(new DfId(selectedObjId),
                                null, null, null);
                        DefaultMutableTreeNode treeNode = DebuggerProcessDataTreeHelper
                                .createTreeNodeForAttachment(new AttachmentNode(attachment, index), session);
                        node.add(treeNode);
                        treeModel.reload(node);

                        // Expands the Attachments row after the reload so the added child is
                        // visible.
                        tree.expandRow(tree.getRowForPath(treePath));
                    }
                }
            }
        } else if (e.getButton() == MouseEvent.BUTTON1) {
            // Reached only for a left-click without the hand cursor.
            tree.startEditingAtPath(path);
        }
    }

    /**
     * Returns the repository type name of the object with this id, or null when the session or id
     * is null, the id is null or not an object id, or fetching the object fails.
     */
    private String getSelectedObjectType(IDfSession session, String objId) {
        if (session == null || objId == null) {
            return null;
        }
        IDfId selectedId = new DfId(objId);
        if (!selectedId.isNull() && selectedId.isObjectId()) {
            try {
                return session.getObject(selectedId).getType().getName();
            } catch (DfException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Relies on tree and path stored by the right-click in mouseClicked that opened the popup.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.editValueMenuItem)
            tree.startEditingAtPath(this.path);
    }

    /**
     * Enter, exit, press and release need no handling; all work happens in mouseClicked.
     */
    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }
}
