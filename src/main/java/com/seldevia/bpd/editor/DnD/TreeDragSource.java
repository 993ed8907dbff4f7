/*
 * Starts drags from a JTree, packaging the selected node, or its whole path, as the transferred
 * data. Construction registers this object as the tree's gesture listener. A recognized gesture
 * then builds the transferable and starts the drag, with this object as the drag source listener.
 * When an editor is supplied, the current viewer's cursor is saved at drag start and restored when
 * the drop ends. The second constructor leaves the editor null, which skips both steps and any
 * custom cursor.
 */
package com.seldevia.bpd.editor.DnD;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.TemplateNode;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeDragSource implements DragSourceListener, DragGestureListener {
    DragSource source;
    DfWorkflowEditor editor;
    DragGestureRecognizer recognizer;
    Transferable transferable;
    DefaultMutableTreeNode oldNode;
    Cursor prevViewerCursor;
    JTree sourceTree;
    /**
     * Chooses the transferable kind: false wraps the node itself, and true wraps the full tree
     * path.
     */
    private boolean useTreePath = false;

    public TreeDragSource(JTree tree, int actions, DfWorkflowEditor wfEditor) {
        sourceTree = tree;
        editor = wfEditor;

        source = new DragSource();
        recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
    }

    public TreeDragSource(JTree tree, int actions, boolean useTreePath) {
        sourceTree = tree;
        this.useTreePath = useTreePath;

        source = new DragSource();
        recognizer = source.createDefaultDragGestureRecognizer(sourceTree, actions, this);
    }

    public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
        TreePath path = sourceTree.getSelectionPath();

        // No selection, or a path of one element (the root alone), produces no drag.
        if ((path == null) || (path.getPathCount() <= 1)) {
            return;
        }

        oldNode = (DefaultMutableTreeNode)path.getLastPathComponent();

        if (!useTreePath) {
            transferable = new TransferableTreeNode(oldNode);
        } else {
            transferable = new TransferableTreePath(path);
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

        if (editor != null) {
            // Saved before the drag so that dragDropEnd can restore it, whatever cursor the drag
            // shows.
            prevViewerCursor = editor.getCurrentViewer().getCursor();
        }

        // startDrag can refuse the operation, for example when a drag is already under way; the
        // gesture is then dropped silently.
        try {
            source.startDrag(dragGestureEvent, getDragCursor(node), transferable, this);
        } catch (InvalidDnDOperationException idoe) {
            // ignore
        }
    }

    private Cursor getDragCursor(DefaultMutableTreeNode node) {
        Object wfNode = node.getUserObject();

        if (wfNode != null) {
            // Only template nodes get the image cursor, and only when an editor is there to load
            // it; the hot spot at 0,0 is the image's top-left corner.
            if ((wfNode instanceof TemplateNode) && (editor != null)) {
                String fileName = "drag_act_temp_cursor.gif";
                Image cursorImage = editor.loadImage(fileName).getImage();

                return Toolkit.getDefaultToolkit().createCustomCursor(cursorImage,
                                                                      new Point(0, 0),fileName);
            }
        }

        return DragSource.DefaultMoveNoDrop;
    }

    public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
    }

    public void dragExit(DragSourceEvent dragSourceEvent) {
    }

    public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
    }

    public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
    }

    public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
        if (editor != null) {
            editor.getCurrentViewer().setCursor(prevViewerCursor);
        }
    }
}
