/*
 * Switches the tree cursor to a hand when the mouse is over the right end of certain node labels
 * in an editable tree, and back to the default elsewhere. The cursor is reset to the default at
 * the start of each move, so it only stays a hand while the pointer is inside the hot zone.
 * Package nodes, the item named "Attachments" and data nodes holding a content object qualify. The
 * hot zone is the last 80 pixels of a data node's path bounds and the last 40 pixels of the other
 * qualifying nodes, spanning the full row height.
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.bpd.editor.debug.ProcessDataTreeItem;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ProcessDataTreeMouseMotionListener implements MouseMotionListener {
	
	private boolean editable;

	public ProcessDataTreeMouseMotionListener(boolean editable) {
		super();
		this.editable = editable;
	}

	public void mouseDragged(MouseEvent event) {

	}

	public void mouseMoved(MouseEvent event) {

		// A listener built as non-editable never touches the cursor.
		if (!editable) {
			return;
		}

		JTree tree = (JTree) event.getSource();

		/* set cursor back to normal */
		tree.setCursor(Cursor.getDefaultCursor());

		/* if cursor is off one of the node labels, leave */
		TreePath path = tree.getClosestPathForLocation(event.getX(), event.getY());

		// getClosestPathForLocation picks the nearest row even when the pointer is beside or below
		// it, so the hitbox test further down does the exact check.
		if (path == null) {
			return;
		}

		DefaultMutableTreeNode selected_node = (DefaultMutableTreeNode) path.getLastPathComponent();

		if (selected_node == null) {
			return;
		}

		Object selected_uo = selected_node.getUserObject();

		boolean packageNode = (selected_uo instanceof PackageNode);
		boolean attachmentsNode = ((selected_uo instanceof ProcessDataTreeItem) && ((ProcessDataTreeItem) selected_uo).getName().equals("Attachments"));
		
		boolean dataNode =((selected_uo instanceof DataNodeItem) && ((DataNodeItem) selected_uo).getContentObject()!=null);

		/* check if we're one of the interested ones */
		if (!packageNode && !attachmentsNode && !dataNode) {
			return;
		}

		
		/* compute the width of the node label */
		Rectangle node_bounds = tree.getPathBounds(path).getBounds();

		/* draw the text on the node to compute its width */
		JLabel temp_label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, selected_node, tree.getSelectionPath() == path,
				tree.isExpanded(path), selected_node.isLeaf(), 0, false);
		temp_label.setBounds(node_bounds);

		/* now we have our click boundaries */
		Rectangle hitbox = null;

		if (dataNode) {
			// For example, a data node at x=20 with width 200 gives a hitbox from x=140 to x=220.
			hitbox = new Rectangle((int) node_bounds.getX() + (int) node_bounds.getWidth() - 80, (int) node_bounds.getY(), 80,
					(int) node_bounds.getHeight());
		} else {
			hitbox = new Rectangle((int) node_bounds.getX() + (int) node_bounds.getWidth() - 40, (int) node_bounds.getY(), 40,
					(int) node_bounds.getHeight());
		}

		// The point is in tree coordinates, the same space as the path bounds, so no translation
		// is needed.
		if (hitbox.contains(event.getPoint())) {
			tree.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else {
			tree.setCursor(Cursor.getDefaultCursor());
		}

	}

}
