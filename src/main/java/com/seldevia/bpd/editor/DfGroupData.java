/*
 * Serializable record of a group's look and layout: name, location, colors, font, size,
 * transparency, expanded state, and previous and last bounds. Every constructor funnels into the
 * full one, which first fills the font from resources and then copies its arguments over the field
 * defaults. The other constructors supply defaults, a unique name generated for a process model,
 * or values copied from a template group.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfTemplateGroup;
import com.seldevia.bpd.model.DfWorkflowProcessModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.Serializable;

//$JL-I18N$-MC$
public class DfGroupData implements Serializable {
    
    private static final long serialVersionUID = 7279705850862308752L;
    
    public static final int DEF_WIDTH = 75;
    public static final int DEF_HEIGHT = 53;

    public String name;
    public String displayName;
    public Point point; // location
    /**
     * These field defaults apply only where a constructor does not overwrite them; the full
     * constructor replaces bgColor, width, height and trans.
     */
    public Color bgColor = new Color(0xFFFFC0); // light yellow
    public Color lineColor = Color.YELLOW.darker();
    /**
     * These constructors never set displayName or parentGroup.
     */
    public String fontName = null;  // will be initialized from properties
    public int fontSize = 12;       // will be initialized from properties
    public int fontStyle = Font.PLAIN;
    public int width = DEF_WIDTH;
    public int height = DEF_HEIGHT;
    public float trans = 0.4f;
    public boolean expanded = false;

    public String[] locations;
    private String parentGroup = null;
    /**
     * The m_prevBound* fields hold the bounds passed to the constructor; the default value is 50,
     * 50, 75x53.
     */
    public double m_prevBoundX;
    public double m_prevBoundY;
    public double m_prevBoundWidth;
    public double m_prevBoundHeight;

    public double lastX;
    public double lastY;
    public double lastWidth;
    public double lastHeight;

    public Object objReserved1;
    public Object objReserved2;

    public DfGroupData() {
	// This uses the placeholder name "unset-1" at (50, 50), with width and height 0, opacity 1.0,
	// collapsed state, and previous bounds of 50, 50, 110x70.
	this("unset-1", new Point(50, 50), new Color(0xFFFFC0), 0, 0, 1.0f, false, null, 50, 50, 110, 70);
    }

    public DfGroupData(String name,Point point, Color bgColor, int width, int height, float trans, boolean expanded, String[] locations,
	     double m_prevBoundX, double m_prevBoundY, double m_prevBoundWidth, double m_prevBoundHeight) {
        
        // This runs before the assignments and sets the font from resource strings while fontName
        // is still null.
        initResourceStrings();
        this.name = name;
	this.point = point;
	this.bgColor = bgColor;
	this.width = width;
	this.height = height;
	this.trans = trans;
	this.expanded = expanded;
	this.m_prevBoundX = m_prevBoundX;
	this.m_prevBoundY = m_prevBoundY;
	this.m_prevBoundWidth = m_prevBoundWidth;
	this.m_prevBoundHeight = m_prevBoundHeight;
	this.locations = locations;
    }

    public DfGroupData(DfWorkflowProcessModel processModel, Point point) {
	// The group gets a name that is unique within the process, the default 75x53 size, and
	// transparency 0.5.
	this(DfGroupModel.generateUniqueIdentifier(processModel), point,
	     new Color(0xFFFFC0), DfGroupData.DEF_WIDTH, DfGroupData.DEF_HEIGHT, 0.5f, false, null,
	     50, 50, DfGroupData.DEF_WIDTH, DfGroupData.DEF_HEIGHT);
    }

    public DfGroupData(DfTemplateGroup group) {
	// The color, size and transparency come from the template group, and the group is placed at
	// (200, 200).
	this(group.m_name, new Point(200,200), group.m_bgColor, group.m_width, group.m_height, group.m_trans,
	     false, null, 50, 50, DfGroupData.DEF_WIDTH, DfGroupData.DEF_HEIGHT);
    }
    
    protected void initResourceStrings() {
        if (fontName == null) {
            fontName = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_SP_FONT");
            // Integer.parseInt throws NumberFormatException when the size resource is not an
            // integer.
            fontSize = Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_SP_FONT_SIZE"));
        }
        
    }
    
}
