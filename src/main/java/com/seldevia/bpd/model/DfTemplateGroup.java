/*
 * Captures a group's name, background colour, transparency, size and location from a DfGroupUI as
 * a serializable snapshot. The int casts drop any fractional size or position.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.editor.DfGroupUI;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;

public class DfTemplateGroup implements Serializable
{
	public Point m_location;
	public int m_width;
	public int m_height;
	public Color m_bgColor;
	public float m_trans;
	public String m_name;

	public DfTemplateGroup(String name, DfGroupUI group)
	{
		m_bgColor = group.getbgColor();
		m_width = (int)group.getWidth();
		m_height = (int)group.getHeight();
		m_location = new Point((int)group.getLocation().getX(), (int)group.getLocation().getY());
		m_trans = group.getTransparency();
		m_name = name;
	}
}
