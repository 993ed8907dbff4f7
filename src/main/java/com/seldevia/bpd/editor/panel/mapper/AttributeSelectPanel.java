/*
 * Shows a message label above a scrollable multi-selection list of attribute names and returns the
 * names the user picks. The constructor lays out both rows with one reused GridBagConstraints and
 * fills the list through createScrollableList; callers read the choices with getSelectedAttributes
 * or through the JList itself.
 */
package com.seldevia.bpd.editor.panel.mapper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class AttributeSelectPanel extends JPanel {
	public static final int UNKNOWN_TYPE = -1;

	/**
	 * Prototype cell value: the list sizes its cells from this text's width instead of measuring
	 * every item.
	 */
	final String LIST_WIDTH = "mmmmm mmmmm mmmmm";

	JLabel m_msglbl = new JLabel();
	JList m_attrList = new JList();
	GridBagLayout m_gbl = new GridBagLayout();
	GridBagConstraints m_gbc = new GridBagConstraints();

	public AttributeSelectPanel(String msg, Vector items) {
		/* Label */

		setBorder(new CompoundBorder(new EmptyBorder(10, 15, 10, 15),
				new EtchedBorder(EtchedBorder.LOWERED)));

		setLayout(m_gbl);
		m_msglbl.setText(msg);

		m_gbc.gridx = 0;
		m_gbc.gridy = 0;
		m_gbc.gridwidth = 1;
		m_gbc.gridheight = 1;
		m_gbc.fill = GridBagConstraints.HORIZONTAL;
		m_gbc.weightx = 1.0;
		m_gbc.weighty = 0.0;
		m_gbc.anchor = GridBagConstraints.NORTHWEST;
		m_gbc.insets = new Insets(5, 5, 5, 5);
		m_gbl.setConstraints(m_msglbl, m_gbc);
		add(m_msglbl);

		/* Attribute list */
		m_gbc.gridx = 0;
		// The same constraints object is reused and only gridy changes, which places the list
		// below the label.
		m_gbc.gridy = 1;
		m_gbc.gridwidth = 1;
		m_gbc.gridheight = 1;
		m_gbc.fill = GridBagConstraints.HORIZONTAL;
		m_gbc.weightx = 1.0;
		m_gbc.weighty = 0.0;
		m_gbc.anchor = GridBagConstraints.NORTHWEST;
		m_gbc.insets = new Insets(5, 5, 5, 5);

		JScrollPane scrollpane = createScrollableList(items);
		// Fixed preferred size of 200 by 150 pixels for the list area.
		scrollpane.setPreferredSize(new Dimension(200, 150));

		m_gbl.setConstraints(scrollpane, m_gbc);
		add(scrollpane);
	}

	public JList getList() {
		return m_attrList;
	}

	public JScrollPane createScrollableList(Vector items) {

		m_attrList.setVisibleRowCount(10);
		m_attrList.setListData(items);
		m_attrList.setPrototypeCellValue(LIST_WIDTH);

		JScrollPane sp = new JScrollPane(m_attrList);

		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// With no horizontal scrollbar, items wider than the visible area are clipped.
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		return sp;
	}

	public Vector getSelectedAttributes() {
		Object[] selected = m_attrList.getSelectedValues();

		// Returns null rather than an empty Vector when nothing is selected, so callers must check
		// for null.
		if (selected == null || selected.length == 0)
			return null;

		int size = selected.length;

		Vector vector = new Vector(size);

		for (int i = 0; i < size; i++) {
			// Assumes every list item is a String; any other item throws ClassCastException.
			vector.addElement((String) selected[i]);
		}

		return vector;
	}

	public void setMessage(String msg) {
		m_msglbl.setText(msg);
	}
}
