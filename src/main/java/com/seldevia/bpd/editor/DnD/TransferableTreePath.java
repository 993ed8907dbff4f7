/*
 * Wraps one TreePath so Swing drag and drop can carry it. TREE_PATH_FLAVOR is the only flavor
 * offered, and getTransferData hands back the same path object the constructor was given.
 */
package com.seldevia.bpd.editor.DnD;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

//This class is a transferable object that allows transfer of a TreePath

public class TransferableTreePath implements Transferable {
    public static final DataFlavor TREE_PATH_FLAVOR =
                       new DataFlavor(TreePath.class, "Tree Path");

    DataFlavor flavors[] = {TREE_PATH_FLAVOR};
    TreePath path;

    public TransferableTreePath(TreePath path) {
        this.path = path;
    }

    public synchronized DataFlavor[] getTransferDataFlavors() {
        // Returns the field array itself, so a caller that changes its elements changes what this
        // transferable reports.
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Checks only the representation class, so any DataFlavor built on TreePath is accepted,
        // not just TREE_PATH_FLAVOR.
        return (flavor.getRepresentationClass() == TreePath.class);
    }

    public synchronized TreePath getTransferData(DataFlavor flavor)
                            throws UnsupportedFlavorException, IOException {
        if(isDataFlavorSupported(flavor)) {
            return path;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
