/*
 * Wraps one Swing tree node so it can travel through AWT data transfer, such as a drag from a
 * tree. It offers a single flavor and hands back the same node object on request.
 */
package com.seldevia.bpd.editor.DnD;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

//This class is a transferable object that allows transfer of TreeNode

public class TransferableTreeNode implements Transferable {
    public static final DataFlavor TREE_NODE_FLAVOR =
                       new DataFlavor(DefaultMutableTreeNode.class, "Tree Node");

    DataFlavor flavors[] = {TREE_NODE_FLAVOR};
    DefaultMutableTreeNode node;

    public TransferableTreeNode(DefaultMutableTreeNode node) {
        this.node = node;
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Any flavor whose representation class is exactly DefaultMutableTreeNode is accepted, not
        // only the constant above, so equivalent flavors built elsewhere also match.
        return (flavor.getRepresentationClass()== DefaultMutableTreeNode.class);
    }

    public synchronized DefaultMutableTreeNode getTransferData(DataFlavor flavor)
                            throws UnsupportedFlavorException, IOException {
        if(isDataFlavorSupported(flavor)) {
            return node;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
