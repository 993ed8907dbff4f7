/*
 * A text-area note shape whose setup comes either from saved DfNoteData or from fixed defaults for
 * a new note. When loading from data, entries in the objReserved1 map take priority over the plain
 * fields for border, transparency and BPMN style. setBorderOn chooses the line colour, and
 * postpaint either defers to the superclass or, in BPMN style, draws an open bracket along the
 * left edge.
 */
package com.seldevia.bpd.graphics;

import com.seldevia.bpd.editor.DfNoteData;
import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxAbstractTextArea;
import com.loox.jloox.LxTextArea;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

/**
 * Draws a text note.
 */

public class DfNote extends LxAbstractTextArea
{
    /**
     * These copy the bounds given at construction and are kept apart from the shape's own bounds.
     */
    int x = 10;
    int y = 10;
    int width = 50;
    int height = 60;
    /**
     * Name of the group the note belongs to, copied from the saved data or set through
     * setGroupName.
     */
    protected String        m_groupName   = null;
    boolean m_borderOn = true;
    protected int                 m_type         = 0;
    /**
     * Chooses how postpaint draws: false keeps the superclass drawing, true draws the bracket.
     */
    boolean m_bpmnStyle = false;

    /**
     * Does no setup at all: no graph, bounds, font or colours.
     */
    public DfNote()
    {
    }

    public DfNote(LxAbstractGraph graph, DfNoteData data)
    {
        super(graph);
        setBounds(data.point.x, data.point.y, data.width, data.height);
        x=(int)data.point.x;
        y=(int)data.point.y;
        width=(int)data.width;
        height=(int)data.height;
        m_groupName = data.groupName;
        setFont(new Font(data.fontName,data.fontStyle,data.fontSize));
        removeDefaultDoubleClickBehavior();
        setBlinkingEnabled(false);
        // setBorderOn below sets the line colour again in every branch, so it replaces this value.
        setLineColor(data.lineColor);
        if (data.objReserved1 != null) {
            // The map value wins only when it is a Boolean; a missing key or a value of another
            // type falls back to data.borderOn.
            Object v = data.objReserved1.get("border");
			if ((v != null) && (v instanceof Boolean)) {
				// Turning the border off reads getGraph().getView(0), so this relies on the graph
				// passed to super.
				setBorderOn(((Boolean) v).booleanValue());
			} else {
				setBorderOn(data.borderOn);
			}
        } else {
			setBorderOn(data.borderOn);
        }

        setTextColor(data.fgColor);
        setOffsetX(5);
        setOffsetY(3);
        setPaint(data.bgColor);
        setAlignment(data.align);

        // transparency
        if (data.objReserved1 != null) {
            // Transparency exists only in the map. If the key is missing, the value is not a
            // Float, or the map itself is null, the note becomes fully opaque (1.0f).
            Object v = data.objReserved1.get("trans");
			if ((v != null) && (v instanceof Float)) {
				setTransparency(((Float) v).floatValue());
			} else {
				setTransparency(1.0f);
			}
		} else {
			setTransparency(1.0f);
		}

		/// BPMN style
        if (data.objReserved1 != null) {
            // Same priority rule as the border: a Boolean in the map wins over data.bpmnStyle.
            Object v = data.objReserved1.get("bpmnStyle");
			if ((v != null) && (v instanceof Boolean)) {
				setBpmnStyle(((Boolean) v).booleanValue());
            } else {
                setBpmnStyle(data.bpmnStyle);
            }
        } else {
            setBpmnStyle(data.bpmnStyle);
        }
	}

    /**
     * Defaults for a new note: Helvetica 12, black text, darkened-yellow border, centred text. The
     * border flag keeps its field default of true.
     */
    public DfNote(LxAbstractGraph graph, int x, int y, int width, int height)
    {
        super(graph);
        setBounds(x, y, width, height);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        setFont(new java.awt.Font("Helvetica", Font.PLAIN, 12));
	    removeDefaultDoubleClickBehavior();
        setBlinkingEnabled(false);
        setLineColor(java.awt.Color.YELLOW.darker());
        setTextColor(java.awt.Color.black);
        setOffsetX(5);
        setOffsetY(3);
        setPaint(new java.awt.Color(0xffffc0));
        setAlignment(LxTextArea.ALIGN_CENTER);
    }

    public Point getNodeLocation()
    {

        Point p = new Point();
        p.setLocation((int)getCenterX(), (int)getCenterY());
        return new Point(p);
    }

    public boolean isBorderOn()
    {
        return m_borderOn;
    }

    public void setGroupName(String groupName)
    {
        m_groupName = groupName;
    }

    public String getGroupName()
    {
        return m_groupName;
    }

    /**
     * The colour is not saved here; turning the border on always resets the line to darkened
     * yellow, whatever it was before.
     */
    public void setBorderOn(boolean newBorderOn)
    {
        m_borderOn = newBorderOn;
        if(m_borderOn)
            setLineColor(java.awt.Color.YELLOW.darker());
        else
            setLineColor(getGraph().getView(0).getBackground());
    }

    public void setNodeLocation(Point loc)
    {
        setCenter((double)loc.x, (double)loc.y);
    }

    public int getType()
    {
        return m_type;
    }

    public Color getfgColor()
    {
        return getTextColor();
    }

    public Color getbgColor()
    {
        return (Color) getPaint();
    }

    public int getLineColorRGB()
    {
        return getLineColor().getRGB();
    }

    public int getfgColorRGB()
    {
        return getTextColor().getRGB();
    }

    public int getbgColorRGB()
    {
        return ((Color) getPaint()).getRGB();
    }

    public void setBpmnStyle(boolean wf) {
        m_bpmnStyle = wf;
    }

    public boolean isBpmnStyle() {
        return m_bpmnStyle;
    }
    
    /**
     * Shifting by minus half the width and height suggests that drawing here starts from the
     * shape's centre. With width 50 and height 60, the lines are (-25,-30) to (-15,-30), (-25,-30)
     * to (-25,30), and (-25,30) to (-15,30), which makes a bracket whose stubs reach one fifth of
     * the width.
     */
    protected void postpaint(Graphics2D g2d)
    {	
        if(!m_bpmnStyle)
        {
            super.postpaint(g2d);
        } else
        {
        	 Line2D.Double topBHandle = new Line2D.Double(0.0D, 0.0D, getWidth() / 5D, 0.0D);
             Line2D.Double midVHandle = new Line2D.Double(0.0D, 0.0D, 0.0D, getHeight());
             Line2D.Double bottomBHandle = new Line2D.Double(0.0D, getHeight(), getWidth() / 5D, getHeight());
             AffineTransform at = new AffineTransform();
             at.translate(-(getWidth() / 2D), -(getHeight() / 2D));
             java.awt.Stroke oldStroke = g2d.getStroke();
             g2d.setColor(getTextColor());
             g2d.setStroke(new BasicStroke(2.0F));
             g2d.draw(at.createTransformedShape(topBHandle));
             g2d.draw(at.createTransformedShape(midVHandle));
             g2d.draw(at.createTransformedShape(bottomBHandle));
             // Only the stroke is restored; the colour set from the text colour stays on g2d.
             g2d.setStroke(oldStroke);
        }    
    }
}
