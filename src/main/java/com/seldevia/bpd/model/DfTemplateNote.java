/*
 * Records a note's font, alignment, colours, text, geometry, transparency, border and BPMN style
 * as a serializable template. It is built either from explicit values or by reading a DfNoteUI
 * together with its Note.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.editor.DfNoteUI;
import com.seldevia.bpm.model.process.Note;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;

public class DfTemplateNote implements Serializable {
    public Font m_font;
    public int m_align;
    public Color m_bgColor;
    public Color m_fgColor;
    public String m_text;
    public Point m_location;
    public int m_width, m_height;
    public float m_trans = 1;
    public boolean m_borderOn = true;
    public boolean m_bpmnStyle = false;
    public String m_groupName = null;
    public String m_name;

    /**
     * m_name is not set here and stays null.
     */
    public DfTemplateNote(Font font, int align, Color bgColor, Color fgColor, String text, Point location,
                          int width, int height, float trans, boolean borderOn, boolean bpmnStyle, String groupName) {
        m_font = font;
        m_align = align;
        m_bgColor = bgColor;
        m_fgColor = fgColor;
        m_text = text;
        m_location = location;
        m_width = width;
        m_height = height;
        m_trans = trans;
        m_borderOn = borderOn;
        m_bpmnStyle = bpmnStyle;
        m_groupName = groupName;
    }

    /**
     * Position comes from the UI location, cast to int. m_groupName keeps its default of null
     * because this constructor does not set it.
     */
    public DfTemplateNote(DfNoteUI noteUI, Note note) {
        m_font = noteUI.getFont();
        m_align = noteUI.getAlignment();
        m_bgColor = noteUI.getbgColor();
        m_fgColor = noteUI.getfgColor();
        m_width = (int) noteUI.getWidth();
        m_height = (int) noteUI.getHeight();
        m_location = new Point((int) noteUI.getLocation().getX(), (int) noteUI.getLocation().getY());
        m_trans = noteUI.getTransparency();
        m_borderOn = noteUI.isBorderOn();
        m_bpmnStyle = noteUI.isBpmnStyle();
        m_text = note.getText();
        m_name = note.getName();
    }
}
