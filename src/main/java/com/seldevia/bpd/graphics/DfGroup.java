/*
 * A LOOX rectangle that is drawn as a sub-process box and carries its own child images: plus and
 * minus buttons, a hidden timer icon, a sub-process icon and a name text area. All three
 * constructors set the bounds, load each image through a DfWorkflowEditor and lock the helper
 * elements with setButtonAttributes. They differ in where the editor and starting values come
 * from: a viewer, saved DfGroupData, or a bare graph with the editor singleton. The border toggle
 * saves and restores the line colour. Private helpers compute a padded bounding box around a set
 * of components.
 */
package com.seldevia.bpd.graphics;

import com.seldevia.bpd.editor.DfGroupData;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowViewer;
import com.loox.jloox.LxAbstractGraph;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxAbstractRectangle;
import com.loox.jloox.LxAbstractTextArea;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxElement;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;
import com.loox.jloox.LxMouseMotionListener;
import com.loox.jloox.LxTextArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * Graphical group representing a subprocess.
 */
public class DfGroup extends LxAbstractRectangle
{
    /**
     * Resource path for the sub-process icon, loaded through editor.loadImage in every
     * constructor.
     */
    public static final String SUB_PROCESS_IMAGE = "palette/subprocess.png";
    /**
     * These four ints are kept apart from the shape's own bounds: two constructors copy the given
     * bounds into them, and the data constructor copies the last* values instead.
     */
    int x = 10;
    int y = 10;
    int width = 75;
    int height = 53;
    boolean borderOn = true;
    /**
     * Holds the line colour saved while the border is off; it is null while the border is on.
     */
    private Color borderLineColor;
    protected LxImage button;
    protected LxImage minusSign;
    protected LxAbstractImage m_timerImage = null;
    protected static final String        TIMER_IMAGE              = "Timer.png";
    protected LxTextArea nameText;
    /**
     * Value handed back by getType.
     */
    protected int                 m_type         = 55;
    protected DfWorkflowEditor editor;
    protected LxImage plusSign;
    protected LxImage subProcessImage;
    /**
     * Margin added on each side of the box built by computeBounds.
     */
    int PADDING = 10;        
    protected final static String PLUS_IMAGE = "Sub_Process_Plus.png";
    protected final static String MINUS_IMAGE = "Sub_Process_Minus.png";
    protected double              lastX, lastY, lastWidth, lastHeight;

    public DfGroup(DfWorkflowViewer viewer, int x, int y, int width, int height)
    {
       // The editor from the viewer must be set before the image loads below, because every image
       // comes from editor.loadImage.
       super(viewer.getGraph());
       editor = viewer.getEditor();
       setBounds(x, y, width, height);
       this.x = x;
       this.y = y;
       this.width = width;
       this.height = height;
       removeDefaultDoubleClickBehavior();
       setBlinkingEnabled(false);
       setPaint(new Color(0xffffc0));

       // button and plusSign load the same image, but each is its own LxImage, so they can be
       // placed and shown separately.
       button = new LxImage(editor.loadImage(PLUS_IMAGE).getImage());
       minusSign = new LxImage(editor.loadImage(MINUS_IMAGE).getImage());
       plusSign = new LxImage(editor.loadImage(PLUS_IMAGE).getImage());
       subProcessImage = new LxImage(editor.loadImage(SUB_PROCESS_IMAGE).getImage());
       m_timerImage = new LxImage(editor.loadImage(TIMER_IMAGE).getImage());
       m_timerImage.setVisible(false);

       button.setName("plus");
       minusSign.setName("minus");
       plusSign.setName("plus");
       setButtonAttributes(button, false);
       setButtonAttributes(plusSign, false);
       setButtonAttributes(minusSign, true);
       setButtonAttributes(m_timerImage, false);

       // The sub-process icon loses its resize handles but stays selectable and movable, unlike
       // the locked button images.
       subProcessImage.removeAllHandles();
       subProcessImage.setSelectable(true);
       subProcessImage.setUserMovable(true);

       nameText = new LxTextArea();
       nameText.setLineColor(java.awt.Color.WHITE);
       nameText.setOffsetX(1);
       nameText.setOffsetY(1);
       nameText.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
       setButtonAttributes(nameText, false);
       setSize(getWidth(), getHeight());
    }

    /**
     * Rebuilds a group from saved data. The visible bounds come from point, width and height,
     * while the stored fields come from the last* doubles, truncated by the int cast (for example,
     * 12.7 becomes 12).
     */
    public DfGroup(DfWorkflowViewer viewer, DfGroupData data)
    {
       super(viewer.getGraph());
       editor = viewer.getEditor();
       setBounds(data.point.x, data.point.y, data.width, data.height);
       x = (int)data.lastX;
       y = (int)data.lastY;
       width = (int)data.lastWidth;
       height = (int)data.lastHeight;
       removeDefaultDoubleClickBehavior();
       setBlinkingEnabled(false);
       setPaint(data.bgColor);
       setTransparency(data.trans);
       // Only this constructor clears the opaque flag, so the saved transparency can show through.
       setOpaque(false);

       button = new LxImage(editor.loadImage(PLUS_IMAGE).getImage());
       minusSign = new LxImage(editor.loadImage(MINUS_IMAGE).getImage());
       plusSign = new LxImage(editor.loadImage(PLUS_IMAGE).getImage());
       subProcessImage = new LxImage(editor.loadImage(SUB_PROCESS_IMAGE).getImage());
       	m_timerImage = new LxImage(editor.loadImage(TIMER_IMAGE).getImage());
       	m_timerImage.setVisible(false);

       button.setName("plus");
       minusSign.setName("minus");
       plusSign.setName("plus");
       setButtonAttributes(button, false);
       setButtonAttributes(plusSign, false);
       setButtonAttributes(minusSign, true);
       setButtonAttributes(m_timerImage, false);

       subProcessImage.removeAllHandles();
       subProcessImage.setSelectable(true);
        subProcessImage.setUserMovable(true);        
       
       

       nameText = new LxTextArea();
       // Only this constructor centres the name text.
       nameText.setAlignment(LxAbstractTextArea.ALIGN_CENTER);
       nameText.setLineColor(java.awt.Color.WHITE);
       nameText.setOffsetX(1);
       nameText.setOffsetY(1);
       nameText.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
       setButtonAttributes(nameText, false);
       setSize(getWidth(), getHeight());
    }

    public LxTextArea getNameComponent() {
        return nameText;
    }

    /**
     * Used when only a graph is at hand. The editor comes from DfWorkflowEditor.getInstance(), and
     * this is the only constructor that wires mouse listeners onto the sub-process icon.
     */
    public DfGroup(LxAbstractGraph graph, int x, int y, int width, int height)
    {
        super(graph);
        editor = DfWorkflowEditor.getInstance();
        setBounds(x, y, width, height);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        removeDefaultDoubleClickBehavior();
        setBlinkingEnabled(false);

        setPaint(new Color(0xffffc0));

        button = new LxImage(editor.loadImage(PLUS_IMAGE).getImage());
       minusSign = new LxImage(editor.loadImage(MINUS_IMAGE).getImage());
       plusSign = new LxImage(editor.loadImage(PLUS_IMAGE).getImage());
       m_timerImage = new LxImage(editor.loadImage(TIMER_IMAGE).getImage());

       button.setName("plus");
       minusSign.setName("minus");
       plusSign.setName("plus");
       setButtonAttributes(button, false);
       setButtonAttributes(plusSign, false);
       setButtonAttributes(minusSign, true);
       setButtonAttributes(m_timerImage, false);
       m_timerImage.setVisible(false);
       
       subProcessImage = new LxImage(editor.loadImage(SUB_PROCESS_IMAGE).getImage());
       subProcessImage.removeAllHandles();
       subProcessImage.setSelectable(true);
       subProcessImage.setUserMovable(true);
       
        // Dragging the icon selects the whole group, so a drag that starts on the icon acts on the
        // group.
        subProcessImage.addMouseMotionListener(new LxMouseMotionListener()
        {
            public void mouseDragged(LxMouseEvent e)
             {
                 setSelected(true);
             }
        });
        subProcessImage.addMouseListener(new LxMouseListener()
        {

            // Routes a double click on the icon to doubleClick(), which is empty here and can be
            // overridden.
            public void mouseDoubleClicked(LxMouseEvent e)
            {
                doubleClick();
            }

            public void mousePopup(LxMouseEvent e)
            {
            }

            public void mousePressed(LxMouseEvent mouseevent)
            {
            }

            public void mouseReleased(LxMouseEvent mouseevent)
            {
                System.err.println("Mouse release SubProcess Image");
            }
        }
        );

       // The order matters here. setButtonAttributes turns off movable and selectable, so those
       // flags are switched back on right after it; swapping the steps would leave the icon
       // locked.
       setButtonAttributes(subProcessImage, false);
       subProcessImage.removeAllHandles();
       subProcessImage.setSelectable(true);
        subProcessImage.setUserMovable(true);        
       
       

       nameText = new LxTextArea();
       nameText.setLineColor(java.awt.Color.WHITE);
       nameText.setOffsetX(1);
       nameText.setOffsetY(1);
       nameText.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
       setButtonAttributes(nameText, false);
       setSize(getWidth(), getHeight());
        
    }

    /**
     * Hook for double clicks on the sub-process icon; it does nothing in this class.
     */
    public void doubleClick()
    {        
    }

    /**
     * Fixes elem in place: the user cannot move, resize or select it. The flag v is not read, so
     * minusSign gets the same settings as the other images.
     */
    protected void setButtonAttributes(LxElement elem, boolean v) {
    	elem.setUserMovable(false);
    	elem.setUserResizable(false);
    	elem.setSelectable(false);
    }

    /**
     * Returns the centre truncated to ints; a centre of (40.9, 20.2) gives (40, 20).
     */
    public Point getNodeLocation()
    {
        Point p = new Point();
        p.setLocation((int)getCenterX(), (int)getCenterY());
        return new Point(p);
    }

    public boolean isBorderOn()
    {
        return borderOn;
    }

    /**
     * Going from on to off saves the current line colour and then paints the line in the
     * background colour of view 0, so the border blends into the view. Going back on restores the
     * saved colour if there is one and clears it. Turning the border off twice keeps the first
     * saved colour, because the save only runs when borderOn was true.
     */
    public void setBorderOn(boolean newBorderOn)
    {
        if(borderOn && !newBorderOn)
            borderLineColor = getLineColor();
        borderOn = newBorderOn;
        if(borderOn)
        {
            if(borderLineColor != null)
                setLineColor(borderLineColor);
            borderLineColor = null;
        }
        else
            setLineColor(getGraph().getView(0).getBackground());
    }

    public void setNodeLocation(Point loc)
    {
        // Inverse of getNodeLocation: it places the shape's centre, not its corner, at loc.
        setCenter((double)loc.x, (double)loc.y);
    }

    public int getType()
    {
        return m_type;
    }

    public Color getbgColor()
    {
        // Assumes the paint is a java.awt.Color; any other Paint would throw ClassCastException
        // here and in getbgColorRGB.
        return (Color) getPaint();
    }

    public int getLineColorRGB()
    {
        return getLineColor().getRGB();
    }

    public int getbgColorRGB()
    {
        return ((Color) getPaint()).getRGB();
    }
    
    /**
     * Builds the union box of all components in it and then pads it. For example, boxes at
     * (20,30,40x10) and (50,20,10x10) give min (20,20) and max (60,40), so the box is 20,20,40x20,
     * which padding turns into 10,10,60x40.
     */
    private Rectangle2D computeBounds(Iterator it)
    {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = 0.0D;
        double maxY = 0.0D;
        // The do/while with a break at the top works like a plain while loop over the iterator.
        do
        {
            if(!it.hasNext())
                break;
            LxComponent comp = (LxComponent)it.next();
            minX = Math.min(minX, comp.getX());
            minY = Math.min(minY, comp.getY());
            maxX = Math.max(maxX, comp.getWidth() + comp.getX());
            maxY = Math.max(maxY, comp.getHeight() + comp.getY());
        } while(true);
        java.awt.geom.Rectangle2D.Double rect = new java.awt.geom.Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
        addPadding(rect);
        return rect;
    }
    
    private void addPadding(Rectangle2D rect)
    {
        // The cast holds because computeBounds passes a Rectangle2D.Double; any other Rectangle2D
        // subtype would fail here.
        java.awt.geom.Rectangle2D.Double realRect = (java.awt.geom.Rectangle2D.Double)rect;
        realRect.x -= PADDING;
        realRect.y -= PADDING;
        realRect.width += PADDING * 2;
        realRect.height += PADDING * 2;
    }    
}
