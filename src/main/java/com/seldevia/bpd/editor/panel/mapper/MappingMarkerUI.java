/*
 * Draws a small fixed marker on the mapper canvas for one tree node and keeps it level with that
 * node's row as the tree scrolls. As an AdjustmentListener, the marker recomputes its y position
 * on each scroll event from the row bounds of its stored path in the tree given to setTree.
 * Equality and hashing go through the MappingParam held as the node's user object. The repeating
 * checks combine that parameter with the tree's component orientation to build the FunctionType
 * the marker reports.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bps.functions.FunctionType;
import com.loox.jloox.LxAbstractMarker;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This is the class for marker rendering
 * 
 *  
 */
public class MappingMarkerUI extends LxAbstractMarker implements
		AdjustmentListener {

	/**
	 * Read by adjustmentValueChanged, equals, hashCode and isDescendentOfRepeatingNode; the
	 * no-argument and node constructors leave it null.
	 */
	TreePath m_path = null;

	DefaultMutableTreeNode m_node;

	/**
	 * Vertical position in view coordinates; initUI fixes x at 0.
	 */
	double m_loc = 0;

	/**
	 * Must be set through setTree before scroll events arrive or the repeating checks run, because
	 * both read its rows or its orientation.
	 */
	JTree tree = null;

	public static final int DEFAULT_SIZE = 3;

	public MappingMarkerUI() {
		super();

	}

	public MappingMarkerUI(double loc, TreePath path) {
		super();
		m_path = path;
		if (path != null)
			m_node = (DefaultMutableTreeNode) path.getLastPathComponent();
		m_loc = loc;
		initUI();

	}

	MappingMarkerUI(double loc, DefaultMutableTreeNode node) {
		super();
		m_node = node;
		m_loc = loc;
		initUI();

	}

	public void setTree(JTree tree) {
		this.tree = tree;
	}

	/**
	 * The marker is 3 by 3, black, and cannot be moved or resized by the user, so its position
	 * changes through code such as adjustmentValueChanged rather than by dragging.
	 */
	private void initUI() {
		removeDefaultDoubleClickBehavior();
		setMarkerStyle(2);
		setSize(DEFAULT_SIZE, DEFAULT_SIZE);
		setPaint(Color.black);
		setLineColor(Color.black);
		setLocation(0, m_loc);
		setUserResizable(false);
		setUserMovable(false);

	}

	public DefaultMutableTreeNode getNode() {
		return m_node;
	}

	public TreePath getM_path() {
		return m_path;
	}

	public void setM_path(TreePath path) {
		m_path = path;
	}

	public double getM_loc() {
		return m_loc;
	}

	public void setM_loc(double loc) {
		m_loc = loc;
	}

	public MappingParam getMappingParam() {
		// Returns null when the node's user object is not a MappingParam; m_node must be non-null.
		Object obj = m_node.getUserObject();
		if (obj != null && obj instanceof MappingParam)
			return (MappingParam) obj;
		return null;

	}

	/*
	 * compares two markerUI's if they represent the same mapping parameter
	 * along the same path
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj instanceof MappingMarkerUI) {
			MappingMarkerUI marker = (MappingMarkerUI) obj;
			// Markers match on the parameter's full name, the path's string form and the
			// condition. Two null conditions match; a null condition never matches a non-null
			// one.
			if (marker.getMappingParam().getFullName().equals(
					getMappingParam().getFullName())
					&& marker.getM_path().toString().equals(
							this.getM_path().toString())) {
				String str1 = marker.getMappingParam().getConditionString();
				String str2 = this.getMappingParam().getConditionString();
				if (str1 != null && str1.equals(str2))
					return true;
				else if (str1 != null && str1.equals(str2) == false)
					return false;
				else
					return str2 == null;
			} else
				return false;
		} else
			return false;
	}

	/*
	 * Adding hashCode() static int value + dynamic values.
	 */
	@Override
	public int hashCode() {
		// Only the lengths of the full name and the condition feed in, plus the hash of the path's
		// string form, which equals compares. For a full name of length 10, no condition and path
		// string hash h: 47+130 + h+37 + 0+47 = h+261.
		int static_value = 47;
		int static_value1 = 37;
		MappingParam param = getMappingParam();

		int len = param.getFullName().length();
		int sum = static_value + len * 13;
		int new_val1 = m_path.toString().hashCode() + static_value1;
		String cond = param.getConditionString();
		int len1 = cond != null ? cond.length() : 0;
		int new_val2 = len1 * 13 + static_value;
		return sum + new_val1 + new_val2;
	}

	public void adjustmentValueChanged(AdjustmentEvent event) {
		int value = event.getValue();
		int row = tree.getRowForPath(m_path);
		// A path that is collapsed out of view has no row, getRowBounds then yields null, and the
		// marker keeps its old position.
		Rectangle rect = tree.getRowBounds(row);
		if (rect == null)
			return;
		// Centres the marker on its row, shifted by the scroll value; for example, row y=40,
		// height 20 and scroll value 25 give 40+10-25 = 25.
		m_loc = (rect.y + (rect.getHeight() / 2)) - value;
		setM_loc(m_loc);
		setLocation(getLocation().getX(), m_loc);
	}

	public boolean isDescendentOfRepeatingNode() {
		if (m_path == null)
			return false;
		Object[] nodes = m_path.getPath();
		if (nodes == null || nodes.length == 0)
			return false;
		java.awt.ComponentOrientation co = tree.getComponentOrientation();
		// Every node on the path is checked, from the root down to the marker's own node. On a
		// left-to-right tree, only a repeating node set to the ALL index counts. On a
		// right-to-left tree, any repeating node counts.
		for (int i = 0; i < nodes.length; i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes[i];
			MappingParam param = (MappingParam) node.getUserObject();
			if (co == java.awt.ComponentOrientation.LEFT_TO_RIGHT
					&& param.isRepeating()
					&& param.getRepeatingIndex() == MappingParam.ALL)
				return true;
			else if (co == java.awt.ComponentOrientation.RIGHT_TO_LEFT
					&& param.isRepeating())
				return true;			

		}
		return false;
	}

	public boolean isRepeatingOrDescendentOfRepeatingNode() {
		MappingParam param = (MappingParam) m_node.getUserObject();
		java.awt.ComponentOrientation co = tree.getComponentOrientation();
		// Applies the same orientation rules to the marker's own node and then falls back to the
		// path walk; when m_path is null that walk returns false, so the own node alone decides.
		if (co == java.awt.ComponentOrientation.LEFT_TO_RIGHT
				&& param.isRepeating()
				&& param.getRepeatingIndex() == MappingParam.ALL
				|| isDescendentOfRepeatingNode() == true)
			return true;
		else if (co == java.awt.ComponentOrientation.RIGHT_TO_LEFT
				&& param.isRepeating()
				|| isDescendentOfRepeatingNode() == true)
			return true;
		else
			return false;
	}

	public FunctionType getFunctionType() {
		// A marker on a repeating node, or below one, produces a FunctionType whose first argument
		// is false.
		boolean accepts = !this.isRepeatingOrDescendentOfRepeatingNode();
		return new FunctionType(accepts, this.getMappingParam()
				.getType());
	}
}
