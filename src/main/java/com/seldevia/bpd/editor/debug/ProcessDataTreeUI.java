/*
 * Tree UI that lets editing start only on nodes whose user object is an editable
 * ProcessDataTreeItem, refusing all others.
 */
package com.seldevia.bpd.editor.debug;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ProcessDataTreeUI extends BasicTreeUI {

    @Override
    protected boolean startEditing(TreePath path, MouseEvent event) {
        // Assumes the path's last node is a DefaultMutableTreeNode; any other node class throws
        // ClassCastException here.
        if (((DefaultMutableTreeNode) path.getLastPathComponent())
                .getUserObject() instanceof ProcessDataTreeItem
                && ((ProcessDataTreeItem) ((DefaultMutableTreeNode) path
                        .getLastPathComponent()).getUserObject()).isEditable()) {
            return super.startEditing(path, event);
        } else {
            return false;
        }
    }

}
