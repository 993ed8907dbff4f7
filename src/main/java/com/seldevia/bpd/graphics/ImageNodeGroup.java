package com.seldevia.bpd.graphics;

import com.seldevia.bpd.editor.Hilitable;
import com.loox.jloox.LxAbstractImage;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxRectangle;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A labeled node that shows an image with its label. A dashed border appears while the node is
 * selected, and a highlight border appears when it lies on a debug path.
 */
public class ImageNodeGroup extends LabeledNodeGroup implements ItemListener {
	
	//	    *********************************************************
    //							ATTRIBUTES
    //	    *********************************************************
	protected EditViewer m_viewer = null;
	protected LxAbstractImage m_imageNode = null;
	
	// Colors
	protected Color normal_color = Color.WHITE;
	protected Color border_color = Color.GREEN.darker();
	
	protected LxRectangle border;
    protected LxRectangle debugPathBorder;
	
	// Line Thickness
	private final static float normal_thickness = 1.5f;
	private final static float select_thickness = 3.5f;
	
	// BORDER OFFSETS
	private final static double BORDER_WIDTH_PADDING = 8.0;
	private final static double BORDER_HEIGHT_PADDING = 16.0;
	
	// Image  size limits
	final static int MIN_IMAGE_SIZE = 10;
	final static int MAX_IMAGE_SIZE = 200;
	
	// Size limit (in %) on the image+margin width with respect to the label width.
	final static int IMG_WIDTH_MARGIN = 10;
	
	
	
	//	    *********************************************************
    //							CONSTRUCTORS
    //	    *********************************************************
	
	public ImageNodeGroup(Point p, EditViewer viewer, Image mode_img) {
		this(p.x, p.y, viewer, mode_img);
	}
	
	/**
	 * The image is added before the borders because getWidth() measures the image once it exists.
	 */
	public ImageNodeGroup(int x, int y, EditViewer v, Image mode_img) {
		super();
        
		m_imageNode = new LxImage();
		m_imageNode.setImage(mode_img);
		
		m_imageNode.setCenter(x,y);
		//set to false
		m_imageNode.setUserResizable(false);

		m_viewer = v;
		
		this.add(m_imageNode);
		
		
		// Position 3 places the label below the image.
		setLabelPosition(3, false);
		// The node listens to its own selection to show or hide the border.
		this.addItemListener(this);
		
		// Border shown when the node lies on a debug path
		debugPathBorder = new LxRectangle();
		debugPathBorder.setWidth(getWidth()-ImageNodeGroup.BORDER_WIDTH_PADDING);
		debugPathBorder.setHeight(getHeight()-ImageNodeGroup.BORDER_HEIGHT_PADDING);
		// The +4 and +8 offsets are half of the 8 and 16 paddings, so the border stays centered on
		// (x, y). For example, a group 50 wide gives a border 42 wide spanning x-21 to x+21.
		debugPathBorder.setLocation(x - getWidth()/2.0 + 4.0,y - getHeight()/2.0 + 8.0);
		debugPathBorder.setLineColor(Hilitable.hiliteColor);
		debugPathBorder.setLineThickness(3.2f);	// make thicker
		debugPathBorder.setLineDashes(0);
		debugPathBorder.setRounded(true);
		debugPathBorder.setArcHeight(10);
		debugPathBorder.setArcWidth(10);
		this.add(debugPathBorder);
		// The border is added hidden; only addDebugPathBorder shows it.
		debugPathBorder.setVisible(false);
		
		// Add the rectangular border to be drawn automatically on SELECTION
		border = new LxRectangle();
		border.setLocation(x - getWidth()/2.0 + 4.0,y - getHeight()/2.0 + 8.0);
		border.setWidth(getWidth()-ImageNodeGroup.BORDER_WIDTH_PADDING);
		border.setHeight(getHeight()-ImageNodeGroup.BORDER_HEIGHT_PADDING);
		border.setLineColor(Color.white);
		border.setLineThickness(normal_thickness);
		border.setLineDashes(2);
		border.setArcHeight(10);
		border.setArcWidth(10);
		border.setRounded(true);
		border.setLineColor(border_color);
		this.add(border);
		border.setVisible(false);
		
	}
	
	//	    *********************************************************
    //							METHODS
    //	    *********************************************************
	
	public int getImageSize() {
		// The scale is reported as a rounded percent: 1.0 gives 100 and 0.29 gives 29.
		return ((int) Math.round(m_imageNode.getScaleX() * 100.0));
	}
	
	public void setImageSize(int imgSize, boolean repaint) {
		// The accepted range is 10 to 200 inclusive. Out-of-range or unchanged sizes return
		// without touching the borders or repainting.
		if ((imgSize < MIN_IMAGE_SIZE) || (imgSize > MAX_IMAGE_SIZE)) {
			// Out-of-range sizes are ignored.
			return;
		} else {
			// Check if already equal to current
			if (getImageSize() == imgSize) {
				return;
			}
			double s = ((double)imgSize) / 100.0;
			m_imageNode.setScale(s, s);
			
			// Reset the border size to reflect the new image size
			border.setWidth(m_imageNode.getWidth());
			border.setHeight(m_imageNode.getHeight());
			
            // Reset the border size to reflect the new ImageNode size
            debugPathBorder.setWidth(m_imageNode.getWidth());
            debugPathBorder.setHeight(m_imageNode.getHeight());            
			
			if (repaint) {
				setLabelPosition(m_labelPosition, repaint);
				if (m_viewer != null) {
					m_viewer.forceRepaint(ImageNodeGroup.this);
				}
			}
			
			// Invalidate size of <this> so that add/remove Labels to <this> will cause all 
			// attached edges to be routed again.
			this.setCenter(this.getCenterX(), this.getCenterY() + 1);
			this.setCenter(this.getCenterX(), this.getCenterY() - 1);
			
		}
	}
	
	public void setImageByName(String name) {
		
	}
	
	
	/**
	 * Returns the previous image. The group center is saved and restored so a new image of another
	 * size does not shift the node. Only the selection border is resized here, 4 larger than the
	 * image; the debug path border keeps its size.
	 */
	public Image setImage(Image newImage, boolean repaint) {
		// Return old image.
		
		// Save center
		double cx = this.getCenterX();
		double cy = this.getCenterY();
		Image oldImage = getImage();
		
		m_imageNode.setImage(newImage);
		
		if (repaint) {
            setLabelPosition(m_labelPosition, repaint);
			if (m_viewer != null) {
				m_viewer.forceRepaint(ImageNodeGroup.this);
			}
		}
		
		// Restore position of image center.
		this.setCenterX(cx);
		this.setCenterY(cy);
		
		// Reset the border size to reflect the new image size
		border.setWidth(m_imageNode.getWidth()+4);
		border.setHeight(m_imageNode.getHeight()+4);
		border.setCenter(m_imageNode.getCenterX(), m_imageNode.getCenterY());
		
		return oldImage;
	}
	
	public Image getImage() {
		return m_imageNode.getImage();
	}
	
	public LxAbstractImage getImageHolder() {
		return m_imageNode;
	}
	
	/**
	 * Position 0 puts the label 7 pixels right of the image, vertically centered. Position 3 puts
	 * it directly below, horizontally centered. Any other value is stored but the label does not
	 * move.
	 */
	public void setLabelPosition(int position, boolean repaint) {
        this.m_labelPosition = position;
        if (this.m_labelPosition == RIGHT) {
            //sets 7 pixels away from the right side of the image
            double x = m_imageNode.getX() + m_imageNode.getWidth() + 7.0;
            m_labelObject.setX(x);
            //anchored on center_y of image
            double y = m_imageNode.getCenterY();
            m_labelObject.setCenterY(y);
        } else if (this.m_labelPosition == BOTTOM) {
            //placed directly below the image
            //anchored on center_x of image
            double x = m_imageNode.getCenterX();
            m_labelObject.setCenterX(x);
            double y = m_imageNode.getY() + m_imageNode.getHeight();
            m_labelObject.setY(y);
        } //only right and bottom labels are handled
	}
	
	/**
	 * Before the image exists the group's own width is used. After that the width is the image
	 * width plus 10.
	 */
	public double getWidth(){
		double w;
		if (m_imageNode != null) {
			w = m_imageNode.getWidth() + 10.0;
		} else {
			w = super.getWidth();
		}
		return w;
	}
	
	protected void updateConnectorPositions() {
		super.updateConnectorPositions();
		double x = getCenterX();
		double y = getCenterY();
		double w = getWidth() / 2.0;
		// Connector 0 goes on the right and connector 1 on the left, at the center ± half of
		// getWidth(). For a 40-wide image that is ±25, which requires m_connectors to hold at
		// least two entries.
		m_connectors[0].setLocation(x + w, y);
		m_connectors[1].setLocation(x - w, y);
	}
	
	/**
	 * Any state other than DESELECTED shows the border.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if (ie.getStateChange() == ItemEvent.DESELECTED) {
			border.setVisible(false);
		} else {
			// Selected
			border.setVisible(true);
		}
	}

	public void addDebugPathBorder() {
        debugPathBorder.setVisible(true);
	}
    public synchronized void removeDebugPathBorder() {
        try {
            debugPathBorder.setVisible(false);
        } catch (NullPointerException e) {
            // don't care
        }

    }	
    
    
    /**
     * The current-activity look is a solid blue thick border, drawn on the same border used for
     * selection.
     */
    public void addDebugCurrentActBorder() {
        try {
            // Place the line/border around <this> as BLUE for current activity
            border.setLineColor(Color.BLUE);
            border.setLineThickness(select_thickness);
            border.setLineDashes(0);
            border.setVisible(true);
        } catch (NullPointerException e) {
            // don't care
        }

    }
    /**
     * This restores the dashed normal look and hides the border, which also hides it on a selected
     * node.
     */
    public synchronized void removeDebugCurrentActBorder() {
        try {
            border.setLineColor(border_color);
            border.setLineThickness(normal_thickness);
            border.setLineDashes(2);
            border.setVisible(false);
        } catch (NullPointerException e) {
            // don't care
        }

    }   
}
