package com.seldevia.bpd.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;
import java.util.Hashtable;

import com.loox.jloox.LxTextArea;

/**
 * The look and place of a note, handed to a new note graphic (DfNote, DfNoteUI) and to its model.
 * Like DfGroupData its fields are public.
 */
//$JL-I18N$-MC$
public class DfNoteData implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEF_WIDTH = 120;
    public static final int DEF_HEIGHT = 60;

    public String name;
    public Point point = new Point(50, 50); // location
    public String noteString = "";
    public int align = LxTextArea.ALIGN_LEFT;
    public String fontName = null;  // will be initialized from properties
    public int fontSize = 12;       // will be initialized from properties
    public int fontStyle = Font.PLAIN;
    public Color fgColor = Color.BLACK;
    public Color bgColor = new Color(0xFFFFC0); // light yellow
    public Color lineColor = Color.YELLOW.darker();
    public int width = DEF_WIDTH;
    public int height = DEF_HEIGHT;
    public float trans = 1.0f;
    public boolean borderOn = true;
    public boolean bpmnStyle = false;
    public String groupName = null;

    /**
     * The note's extras by key: "border" and "bpmnStyle" (Boolean) and "trans" (Float). When set,
     * they win over borderOn, bpmnStyle and trans; null means the note starts with the defaults.
     */
    public Hashtable objReserved1 = null;
    public Object objReserved2 = null;

    /**
     * A new note with the default look; the caller sets the name and the point.
     */
    public DfNoteData() {
        initResourceStrings();
    }

    /**
     * A note copied from a process template; the extras carry the template's border, style and
     * transparency to the new note.
     */
    public DfNoteData(String name, Point point, String noteString, int align, String fontName,
            int fontSize, int fontStyle, Color fgColor, Color bgColor, int width, int height,
            float trans, boolean borderOn, boolean bpmnStyle, String groupName) {
        this.name = name;
        this.point = point;
        this.noteString = noteString;
        this.align = align;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.fgColor = fgColor;
        this.bgColor = bgColor;
        this.width = width;
        this.height = height;
        this.trans = trans;
        this.borderOn = borderOn;
        this.bpmnStyle = bpmnStyle;
        this.groupName = groupName;
        initResourceStrings();

        objReserved1 = new Hashtable();
        objReserved1.put("border", Boolean.valueOf(borderOn));
        objReserved1.put("bpmnStyle", Boolean.valueOf(bpmnStyle));
        objReserved1.put("trans", Float.valueOf(trans));
    }

    protected void initResourceStrings() {
        if (fontName == null) {
            fontName = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT");
            fontSize = Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE"));
        }
    }
}
