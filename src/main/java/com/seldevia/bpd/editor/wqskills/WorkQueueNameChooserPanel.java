/*
 * Builds a panel with a message label above a single-selection scrolling list of work queue names,
 * and reads back the chosen name. The constructor lays out both rows with one shared
 * GridBagConstraints and fills the list through createScrollableList. getSelectedWorkQueue then
 * returns the selected entry as a String, or null when nothing is selected.
 */
package com.seldevia.bpd.editor.wqskills;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class WorkQueueNameChooserPanel extends JPanel
{
	/**
	 * Prototype value: the list takes its fixed cell width and height from this string instead of
	 * measuring every entry.
	 */
	final String LIST_WIDTH = "mmmmm mmmmm mmmmm";
	JLabel m_msglbl = new JLabel();
	JList m_wqNamesList = new JList();
	GridBagLayout m_gbl = new GridBagLayout();
	GridBagConstraints m_gbc = new GridBagConstraints();

	public WorkQueueNameChooserPanel(String msg, Vector wqNames)
	{
		// A 10-pixel top/bottom and 15-pixel side margin sits outside a lowered etched frame.
		this.setBorder(new CompoundBorder(new EmptyBorder(10, 15, 10, 15),
				new EtchedBorder(EtchedBorder.LOWERED)));
		this.setLayout(m_gbl);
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
		m_gbc.gridx = 0;
		m_gbc.gridy = 1;
		m_gbc.gridwidth = 1;
		m_gbc.gridheight = 1;
		m_gbc.fill = GridBagConstraints.HORIZONTAL;
		m_gbc.weightx = 1.0;
		m_gbc.weighty = 0.0;
		m_gbc.anchor = GridBagConstraints.NORTHWEST;
		m_gbc.insets = new Insets(5, 5, 5, 5);
		JScrollPane jsp = createScrollableList(wqNames);
		// A preferred size of 200 by 150 overrides the size the ten visible rows and the prototype
		// would give.
		jsp.setPreferredSize(new Dimension(200, 150));
		m_gbl.setConstraints(jsp, m_gbc);
		add(jsp);
	}

	public JList getList()
	{
		return m_wqNamesList;
	}

	public JScrollPane createScrollableList(Vector wqNames)
	{
		m_wqNamesList.setVisibleRowCount(10);
		m_wqNamesList.setListData(wqNames);
		m_wqNamesList.setPrototypeCellValue(LIST_WIDTH);
		m_wqNamesList.getSelectionModel().setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		JScrollPane jsp = new JScrollPane(m_wqNamesList);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// With horizontal scrolling off, entries wider than the viewport are cut off.
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		return jsp;
	}

	public String getSelectedWorkQueue()
	{
		Object obj = m_wqNamesList.getSelectedValue();
		if (obj == null)
			return null;
		// The cast requires the Vector given to the constructor to hold Strings.
		return (String) obj;
	}

	public void setMessage(String msg)
	{
		m_msglbl.setText(msg);
	}
}
