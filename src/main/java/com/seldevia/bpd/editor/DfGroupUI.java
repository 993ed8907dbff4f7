package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.graphics.DfGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.loox.jloox.LxAbstractTextArea;
import com.loox.jloox.LxAncestorEvent;
import com.loox.jloox.LxAncestorListener;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxContainer;
import com.loox.jloox.LxHandle;
import com.loox.jloox.LxHandleAdapter;
import com.loox.jloox.LxHandleEvent;
import com.loox.jloox.LxHandleListener;
import com.loox.jloox.LxImage;
import com.loox.jloox.LxMouseEvent;
import com.loox.jloox.LxMouseListener;
import com.loox.jloox.LxMouseMotionListener;
import com.loox.jloox.LxTextArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class DfGroupUI extends DfGroup
						implements DfUIObject, LxMouseListener, 
						LxAncestorListener, PropertyChangeListener
{

	/*
	 * Identifies this group as expanded or collapsed.
	 */
	boolean expanded = false;
	
	/*
	 * Collapsed dimensions for group.
	 */
	public static final int NORMAL_WIDTH = 75;
	public static final int NORMAL_HEIGHT = 53;
	private Dimension normal_size = new Dimension(NORMAL_WIDTH, NORMAL_HEIGHT);
	
	//this is the hard coded value for expanded group
	private Dimension expanded_size = new Dimension(180, 150);
	
	//this listener is for moving and resizing group.
	private LxMouseMotionListener boundrySizingLsnr = null;
	
	//this listener selects the whole group when it is dragged.
	private LxMouseMotionListener groupDragLsnr = null;
	
	/*
	 * Stores the shift from the center of the group to the center of
	 * each inner activity or group before the roup was collapsed.
	 */
	private Map<String, Point2D> m_prevLocations = null;
	
	/*
	 * The parent group of this group, null for top level groups.
	 */
	private DfGroupUI parentGroup = null;
	
	/*
	 * Indicates whether moving groups or activities should cause 
	 * other components to theshift/shiftback.
	 */
	boolean doAutoShift = true;
	
	/*
	 * Stores the bounds of this group prior to collapsing, used
	 * during shiftback (undo collapse) to restore the bounds to 
	 * their correct size or a move operation.
	 */
	private Rectangle m_prevBound = null;
	
	/*
	 * List of links, reset on each collapse.
	 */
	private List<DfLinkModel> m_linkBag = null;
	
	/*
	 * Label Image
	 */
	public static final int LABEL_LINE_WIDTH = 15;
    static final String LABEL_WRAP_DELIMS = " ,:<>.";
    static final String LABEL_WRAP_ATTACHED_DELIMS = ",.:";
	
	protected DfWorkflowObject m_wfObj;
	protected String m_displayPropertyName;
	protected DfWorkflowViewer m_workflowViewer;
	/*
	 * List of activity objects contained within this group.
	 */
	protected List<DfActivityUI> m_innerActivities = null;
	
	/*
	 * List of group objects contained with in this group.
	 */
	protected List<DfGroupUI> m_innerGroups = null;
	protected List<DfNoteUI> m_innerNotes = null;
	
	/*
	 * Stores the shift from the bounds of this group to each inner note.
	 */
	private Map<String, Point2D> m_prevNotesLocations = null;

	private Map<String, Point2D[]> m_prevLinklLocations = null; 
	
	/*
	 * List of incoming or outgoing links on the group in it's collapsed state.
	 */
	private List<DfLinkModel> m_inOutLinks, m_allLinks;
	
	/*
	 * Resizable handle listener.
	 */
	private LxHandleListener handleListener = null;
	
	/*
	 * Listener shared by all handles for direct resizing.
	 */
	private LxHandleListener resizeHandleListener = null;
	
	/*
	 * Used to expand and collapse when the plus sign is clicked.
	 */
	private PlusMouseListener plusSignListener = null;
	
	/*
	 * Translatable tooltip text for subprocess
	 */
	private String subProcessNameTT = 
		DfWorkflowEditor.getResourceString("DF_SUBPROCESS_TTIP_NAME");
	
	//groupData exist only when WF is loaded
	private DfGroupData groupData = null;
	ActivityGroup m_activityGroupModel ;
	/*
	 * Used to avoid handling the same mouse release event twice.
	 */
	int added = 0;
	
	class PlusMouseListener implements LxMouseListener
	{
		public void mouseDoubleClicked(LxMouseEvent e)
		{
		    /*
		     * Toggle group behaviour when mouse double clicked
		     */
			if (!expanded)
				DfGroupUI.this.expand();
			else
				DfGroupUI.this.collapse();
		}
    
		public void mousePressed(LxMouseEvent e)
		{
		       
		}
	    
		public void mousePopup(LxMouseEvent e)
		{
		}
	    
		public void mouseReleased(LxMouseEvent e)
		{
			/*
			 * Toggle group behaviour when mouse released
			 */
			if (!expanded)
				DfGroupUI.this.expand();
			else
				DfGroupUI.this.collapse();
		}
	}
	
	/* 
	 * Initializes a new instance of DfGroupUI backed by a new group model
	 * of the current process.
	 */
	DfGroupUI(DfWorkflowViewer workflowViewer, int x, int y, int width, int height)
		throws EditorException {
		super(workflowViewer, x, y, width, height);

		m_wfObj = new DfGroupModel(workflowViewer.getEditor().getProcessModel().getProcess());
		m_activityGroupModel = (ActivityGroup)m_wfObj.getModelObject();

		nameText.setText(wrapString(m_activityGroupModel.getName()));
		handleListener = new myHListener();
		setLabelFont("Dialog", 12, Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
		nameText.fitToText();
		/*	   
		 * Set up mouse listeners for the group image
		 */
		setupMouseListeners();

		subProcessImage.addMouseMotionListener(new LxMouseMotionListener()
		{
			public void mouseDragged(LxMouseEvent e)
			{
				/*
				 * Selects the entire group.
				 */
				DfGroupUI.this.setGroupSelected(true, false);
			}
		});
		
		subProcessImage.addMouseListener(new LxMouseListener()
		{
			public void mouseDoubleClicked(LxMouseEvent e)
			{
			    mouseDoubleClickedProxy( e );
			}
			
			public void mousePressed(LxMouseEvent e)
			{
			}
			
			public void mousePopup(LxMouseEvent e)
			{
				/*
				 * Selects the entire group.
				 */
				DfGroupUI.this.setGroupSelected(true, true);
			}
			
			public void mouseReleased(LxMouseEvent e)
			{
			}
		});
		
		plusSignListener = new PlusMouseListener();
		plusSign.addMouseListener(plusSignListener);
		button.addMouseListener(plusSignListener);
		
		this.m_workflowViewer = workflowViewer;

		doAutoShift = m_workflowViewer.getEditor().isAutoShiftEnabled();
		/*
		 * Allow indivisual handle resizing
		 */
		setupHandlesBehaviour();
		
		initUI();
	}
	
	/* 
	 * Initializes a new instance of DfGroupUI
	 * Constructor allows a user specificed name and position for the 
	 * new group image.
	 */
	DfGroupUI(String name, DfWorkflowViewer workflowViewer, int x, int y, int width, int height)
		throws EditorException {
		super(workflowViewer, x, y, width, height);

		initElements();

		nameText.setText(wrapString(name));
		handleListener = new myHListener();
		setLabelFont("Dialog", 12, Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
		nameText.fitToText();
		/*	   
		 * Set up mouse listeners for the group image
		 */
		setupMouseListeners();

		/*
		 * Add mouse listeners
		 */
		subProcessImage.addMouseMotionListener(new LxMouseMotionListener()
		{
			public void mouseDragged(LxMouseEvent e)
			{
				/*
				 * Selects the entire group.
				 */
				DfGroupUI.this.setGroupSelected(true, false);
			}
		});
		
		subProcessImage.addMouseListener(new LxMouseListener()
		{
			public void mouseDoubleClicked(LxMouseEvent e)
			{
			    mouseDoubleClickedProxy( e );
			}
			
			public void mousePressed(LxMouseEvent e)
			{
			}
			
			public void mousePopup(LxMouseEvent e)
			{
				/*
				 * Selects the entire group.
				 */
				DfGroupUI.this.setGroupSelected(true, true);
			}
			
			public void mouseReleased(LxMouseEvent e)
			{
			}
		});
		
		plusSignListener = new PlusMouseListener();
		plusSign.addMouseListener(plusSignListener);
		button.addMouseListener(plusSignListener);
		
		this.m_workflowViewer = workflowViewer;

		doAutoShift = m_workflowViewer.getEditor().isAutoShiftEnabled();
		/*
		 * Allow indivisual handle resizing
		 */
		setupHandlesBehaviour();
		
		initUI();
	}
	
	/*
	 * Added method so that double clico actions on the subprocess image are
	 * consumed so no underlying actions in the Jloox graph are affected.
	 * @ e The mouse event being handled.
	 */
	 private void mouseDoubleClickedProxy( LxMouseEvent e )
	 {
	     mouseDoubleClicked( e );
	     // Consuming the event keeps the graph underneath from also acting on the double click.
	     e.consume( );
	 }
	 
    /**
     * Places linebreaks into the label based on some algorithm.
     * 
     * @param label
     *            The label to wrap
     * @return The wrapped label or null if no label was passed to the method.
     */
    protected String wrapString(String label)
    {
        String result = null;
        if (label != null)
        {
            StringBuffer buff = new StringBuffer();

            int wrapWidth = LABEL_LINE_WIDTH;
            int trialEnd = 0;
            int opStart = 0;
            int opEnd = 0;

            // Worked example with LABEL_LINE_WIDTH 15 and the label "Approve purchase order" (22
            // chars). The first window is "Approve purchas" and the next char is 'e', so the break
            // goes after the space at index 7. That emits "Approve " and a newline, and opStart
            // becomes 8. The rest, "purchase order", fits, so the result is "Approve \npurchase
            // order". The trailing space stays on the first line. An empty label gives "" and a
            // null label gives null.
            while (opStart < label.length())
            {
                trialEnd = (opStart + wrapWidth < label.length() ? opStart
                        + wrapWidth : label.length());
                String sub = label.substring(opStart, trialEnd);
                // '\0' is the "no next character" sentinel that findLastValidBreak checks for.
                char nextCh = (trialEnd == label.length() ? '\0' : label
                        .charAt(trialEnd));
                // findLastValidBreak returns at least 1 for a non-empty window, so opEnd always
                // passes opStart and the loop ends. Only the last window (trialEnd == length)
                // skips the break search and is taken whole.
                opEnd = opStart
                        + (trialEnd != label.length() ? findLastValidBreak(sub,
                                LABEL_WRAP_DELIMS, LABEL_WRAP_ATTACHED_DELIMS,
                                nextCh) : sub.length());
                buff.append(label.substring(opStart, opEnd));
                opStart = opEnd;

                if (opEnd != label.length())
                {
                    buff.append('\n');
                }
            }

            result = buff.toString();
        }

        return result;
    }

    /**
     * Utility method to find the last valid place in the input string to break.
     * If the next character is a breaking delimiter that is not an attached
     * one, the whole string is kept; otherwise the break is placed right after
     * the last breaking delimiter, or at the end if there is none.
     * 
     * @param in
     *            The source input string
     * @param breakDelims
     *            The characters that are valid places to break the string,
     *            including attached ones
     * @param attachedDelims
     *            The characters that are attached to their nearest word
     * @param nextChar
     *            The first character of the next string
     * @return The index of the character in in that should represent the
     *         breaking point (This is the char AFTER the break).
     */
    protected int findLastValidBreak(String in, String breakDelims,
            String attachedDelims, char nextChar)
    {
        // A next char such as ' ', '<' or '>' means the window already ends on a word boundary, so
        // the whole window is kept and that delimiter starts the next line. ',', '.' and ':' are
        // attached to the preceding word, so they fall through to the backward scan, which keeps
        // them off the start of a line.
        if (nextChar != '\0' && breakDelims.indexOf(nextChar) != -1
                && attachedDelims.indexOf(nextChar) == -1)
	    	return in.length(); // Ends in place

        // If the window holds no delimiter at all, the full window is returned and the word is cut
        // mid-way.
        for (int d = in.length() - 1; d >= 0; d--)
	    {
            /*
             * Break right after the last delimiting character.
             */
            if (breakDelims.indexOf(in.charAt(d)) != -1)
                return d + 1;
        }
        
        return in.length();
    }
	
	private void initUI()
	{
		if (expanded)
		{
			setLineColor(Color.YELLOW.darker());
			setTransparency(0.3f);
			setLineDashes(3);
			setRounded(true);
			setArcHeight(30.0);
			setArcWidth(30.0);
		}
		else
		{			
			setLineColor(Color.WHITE);	
			setTransparency(1);
			setLineDashes(0);
			setRounded(false);
			setArcHeight(0);
			setArcWidth(0);
		}
		
		EditorUtil.wiggle(this);
	}
	
	private void initElements()
	{
		/*
		 * Remove the LinearEditor version of mouseDoubleClicked
		 */
		removeDefaultDoubleClickBehavior();
		setBlinkingEnabled(false);
		setPaint(new Color(255,255,192));
		
		button = new LxImage(editor.loadImage("Sub_Process_Plus.png").getImage());
		minusSign = new LxImage(editor.loadImage("Sub_Process_Minus.png").getImage());
		plusSign = new LxImage(editor.loadImage("Sub_Process_Plus.png").getImage());
		m_timerImage = new LxImage(editor.loadImage("Timer.png").getImage());

		button.setName("plus");
		minusSign.setName("minus");
		plusSign.setName("plus");
		
		setButtonAttributes(button, false);
		setButtonAttributes(plusSign, false);
		setButtonAttributes(minusSign, true);
		setButtonAttributes(m_timerImage, false);
		m_timerImage.setVisible(false);


		
		subProcessImage = new LxImage(editor.loadImage("palette/subprocess.png").getImage());
		subProcessImage.removeAllHandles();
		subProcessImage.setSelectable(true);
		subProcessImage.setUserMovable(true);

		subProcessImage.addMouseMotionListener(new LxMouseMotionListener()
		{
			public void mouseDragged(LxMouseEvent e)
			{
				DfGroupUI.this.setSelected(true);
			}
		});
		
		subProcessImage.addMouseListener(new LxMouseListener()
		{
			public void mouseDoubleClicked(LxMouseEvent e)
			{
				doubleClick();
			}
			
			public void mousePressed(LxMouseEvent e)
			{
			}
			
			public void mousePopup(LxMouseEvent e)
			{
			}
			
			public void mouseReleased(LxMouseEvent e)
			{
				System.err.println("Mouse release SubProcess Image");
			}
		});

		setButtonAttributes(subProcessImage, false);

		subProcessImage.removeAllHandles();
		subProcessImage.setSelectable(true);
		subProcessImage.setUserMovable(true);
		
		nameText = new LxTextArea();
		nameText.setLineColor(Color.WHITE);
		nameText.setOffsetX(1);
		nameText.setOffsetY(1);
		nameText.setFont(new Font("Dialog", Font.PLAIN, 12));
		setButtonAttributes(nameText, false);
		setSize(getWidth(), getHeight());
	}
	
	public void setupHandlesBehaviour()
	{
		/*
		 * Resizable only when expanded.
		 */
		setUserResizable(expanded);
		LxHandle[] handles = getHandles() ;
		
		if (resizeHandleListener == null)
		{
			/*
			 * Override handle listener.
			 */
			resizeHandleListener = new LxHandleListener()
			{
				public void handleMorphed(LxHandleEvent e)
				{
				}
	
				public void handleMoved(LxHandleEvent e)
				{
				}
				
				public void handleDragged(LxHandleEvent e)
				{
					MouseEvent mEvent = e.getMouseEvent();
					LxHandle h = e.getHandle();
	
					/*
					 * Handle minimum size
					 */
					if (getWidth() < 50)
					{
						// Only one dimension is corrected per drag event, and the rest of the
						// handler is skipped. The inner-bound logic runs only once both sides are
						// at least 50.
						setWidth(50);
						return;
					}
					else if(getHeight() < 50)	
					{
						setHeight(50);
						return;
					}
					// With no inner activities the handles resize freely, subject only to the
					// minimum size.
					if (m_innerActivities == null || m_innerActivities.isEmpty())
					{
					    return;
					}
					else
					{				
					
						/*
						 * Compute the compound bounding box for the group
						 */
						Rectangle innerBound = calculateMinBound();
						
						if (innerBound == null)
							return;
						
						Point mostTopLeft = new Point();
						Point mostBottomRight = new Point();
						computeMinAndMax(mostTopLeft, mostBottomRight);
						/*
						 * Unselect all inner components
						 */
						selectAllInnerComponents(false);
						/*
						 * Allow direct resizing handle by handle
						 *  while keeping the group bigger than the inner bound
						 *  for the group.
						 */
						if (mEvent.getY() <= mostBottomRight.y && getHandleIndex(h) == 4)
						{
							// Height spans the inner bound plus 10 above and 10 below. For
							// example, top 100 and bottom 300 give Y 90 and height 210.
							setY(mostTopLeft.y - 10);
							setHeight(Math.abs(getY()-mostBottomRight.y)+20);
						}
						else if (mEvent.getY() >= mostTopLeft.y && getHandleIndex(h) == 8)
						{
							setY(mostTopLeft.y - 10);
							setHeight(Math.abs(getY()-mostBottomRight.y)+20);
						}
						
						// Only handles 2, 4, 6 and 8 are handled. paintHandles hides 0, 1, 3, 5
						// and 7.
						if (mEvent.getX() >= mostTopLeft.x&& getHandleIndex(h) == 2)
						{
							setX(mostTopLeft.x);
							setWidth(Math.abs(getX()-mostBottomRight.x)+10);
						}
						else if (mEvent.getX() <= mostBottomRight.x && mEvent.getX() >= mostTopLeft.x && getHandleIndex(h) == 6)
						{
							setWidth(Math.abs(getX()-mostBottomRight.x)+10);
						}
					}
				}
				
				public void handlePressed(LxHandleEvent e)
				{
				}
				
				public void handleReleased(LxHandleEvent e)
				{
				}
				
				public void handleAdded(LxHandleEvent e){}
				public void handleRemoved(LxHandleEvent e){}
			};
		}
		
		for(int i=0 ; i<handles.length ; i++)
		{
			handles[i].removeHandleListener(resizeHandleListener);
			handles[i].addHandleListener(resizeHandleListener);
		}
		
	}
	
	protected void postpaint(Graphics2D g2d)
	{
		double centerx = getCenter().getX();
		double centery = getCenter().getY();
		
		if(subProcessImage == null)
			return ;
		
		// The image, label, timer and button are separate components in the container, so they are
		// repositioned on every paint to follow the group.
		subProcessImage.setCenter(centerx, centery);
		
		/*
		 * Set up the label position
		 */
		double center_label_x = getCenterX();
		nameText.setCenterX(center_label_x);
		double  label_y = getY() + getHeight();
		// The label sits 2 pixels below the group's bottom edge.
		nameText.setY(label_y+2);
		
		/*
		 * Set up timer position
		 */
		double timerX = getX() + (getWidth() - 5);
		// The timer is centered just inside the right edge near the bottom. It is shown only when
		// the model has at least one timer.
		double timerY = (getY() + getHeight() - m_timerImage.getHeight()/2) + 5;

		m_timerImage.setCenter(timerX, timerY);
		if (m_activityGroupModel != null)
		{
			if (m_activityGroupModel.getTimers().size() > 0)
			{
				m_timerImage.setVisible(true);
			}
			else
			{
				m_timerImage.setVisible(false);			
			}
		}

		/*
		 * Set up the plus/minus button position
		 */
		double buttonx = this.getX() + getWidth()/(double)2;
		double buttony;

		// When expanded, the button is lifted 10 pixels so it stays inside the rounded border.
		if(!expanded)
			buttony = this.getY() + getHeight() - button.getHeight()/(double)2 ;
		else
		    buttony = this.getY() + getHeight() - button.getHeight()/(double)2 - 10.0 ;

		button.setCenter(buttonx, buttony);		
	}
	
	public void setCollapseBehaviour()
	{
		
		correctLongActivityNames();
		raiseGroup();
		setupHandlesBehaviour();
		
		revalidateGroup();
		
		setupMouseListeners();
		
		// make inner notes invisible
		setInnerNotesVisible(false);
	}
	
	/*
	 * Add for correcting those long activity names when they are 
	 * in a group. So when group is expanded, those activity names
	 * are two short (one line) and underline links are shown
	 * correctly.
	 */
	private void correctLongActivityNames()
	{
		if (m_innerActivities==null || m_innerActivities.isEmpty())
			return;
		
		double centerX = getCenter().getX();
		double centerY = getCenter().getY();
		
		for (DfActivityUI act : m_innerActivities)
		{
			act.shrink(false);
			// Every activity is put on the group center, then nudged so the new name size is taken
			// into account.
			act.setCenter(new Point((int)centerX, (int)centerY));
			act.setCenter(act.getCenterX(), act.getCenterY()+1);
			act.setCenter(act.getCenterX(), act.getCenterY()-1);
		}
		
	}

	/*
	 * Sets inner notes visible or invisible
	 * 
	 * @param visible The visibility of inner notes
	 */
	private void setInnerNotesVisible(boolean visible) {

		if(m_innerNotes == null || m_innerNotes.isEmpty())
			return;
			
		for(DfNoteUI noteUI : m_innerNotes)
		{
			noteUI.setVisible(visible);
		}
	}
	
	public void setExpandBehaviour()
	{
		setGroupExpandLevel();
		setupHandlesBehaviour();
		
		revalidateGroup();
		
		setupMouseListeners();
		
		// make inner notes visible
		setInnerNotesVisible(true);
	}
	
	public void setParentGroup(DfGroupUI group)
	{
		parentGroup = group;
	}
	
	public DfGroupUI getParentGroup()
	{
		return parentGroup;
	}
	
	private void setupMouseListeners()
	{
		/*
		 * Move the whole group when dragged 
		 * (compound includes all inner activities)
		 */
		if (groupDragLsnr == null)
		{
			groupDragLsnr = new LxMouseMotionListener()
			{
				public void mouseDragged(LxMouseEvent e)
				{
					/*
					 * Selects the entire group.
					 */
					DfGroupUI.this.setGroupSelected(true, false);
				}
			};
		}
		removeMouseMotionListener(groupDragLsnr);
		addMouseMotionListener(groupDragLsnr);
		
		/*
		 * Handle boundry drawing when the user is not dragging the group.
		 */
		if (boundrySizingLsnr == null)
		{
			// Created only once, so the same instance that addActivity, addNote and addGroup
			// attach can later be removed by identity.
			boundrySizingLsnr = new LxMouseMotionListener()
			{
				public void mouseDragged(LxMouseEvent e)
				{
					// Dragging in link-creation mode must not stretch the group.
					if (m_workflowViewer.isCreateLinkMode())
						return;
					
					if (!getBounds2D().contains(e.getPoint2D()))
					{	
					    if( e.getX2D() - 30.0 < getX() )
					    {
					        // Width grows by exactly as much as X moves left, so the right edge
					        // stays put. For example, X 100 and a drag at 80 give a width increase
					        // of 50 and a new X of 50.
					        setWidth( getWidth() + Math.abs( e.getX2D() - getX() ) + 30.0 );
					        setX( e.getX2D() - 30.0 );
					    }
					    /*
					     * Resize the UI to ensure that activities 
					     * don't overlap with group boundry.
					     */
					    else if (e.getX2D() > getX()+ getWidth() - 20  )
							{
							
								
								if (e.getLxComponent() instanceof DfActivityUI)
	    						{
									DfActivityUI act = (DfActivityUI)e.getLxComponent();
									// For an activity, the width grows to cover its whole bounds
									// plus 10, not just the mouse point.
									Rectangle unionRect = SwingUtilities.computeUnion((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight(), act.getBounds());
									setWidth(unionRect.getWidth()+10);
	    						}
								else 
								{
									setWidth(e.getX2D() - getX() + 10);
								}
								
							}
						
					    if( e.getY2D() < getY() )
					    {
					        // Height grows by the distance the top edge moves. For example, Y 100
					        // and a drag at 80 give a height increase of 20 and a new Y of 80.
					        setHeight( getHeight() + Math.abs( e.getY2D() - getY() ) );
					        setY( e.getY2D() );
					    }
					    else if (e.getY2D() > getY() + getHeight() )
							{
								
								setHeight(e.getY2D() - getY());
							}
					}
				}
			};
		}
	}
	
	public boolean isExpanded()
	{
		return expanded;
	}
	
	public void setExpanded(boolean flag)
	{
		expanded = flag;
		initUI();
		setButtonIcon();
	}
	
	
	private void setButtonIcon()
	{
		if (expanded)
			button.setImage(minusSign.getImage());
		else
			button.setImage(plusSign.getImage());
		
		revalidateGroup();
		
	}
	
	public void ancestorAdded(LxAncestorEvent e)
	{
		LxContainer c = e.getAncestorParent();
		
		// The companion components live directly in the container, so they must be added and
		// removed together with the group.
		c.add(nameText);
		c.add(subProcessImage);
		c.add(button);
		c.add( m_timerImage );
	}
	
	public void ancestorMoved(LxAncestorEvent e){}
	
	public void ancestorRemoved(LxAncestorEvent e)
	{
		LxContainer c = e.getAncestorParent();
		
		c.remove(nameText);
		c.remove(subProcessImage);
		c.remove(button);
		c.remove( m_timerImage );
	}
	
	protected DfGroupUI(DfWorkflowObject wfObj, DfWorkflowViewer workflowViewer,
            DfGroupData                 groupData, boolean expand)
	{
		super(workflowViewer, groupData) ;
		
		m_workflowViewer = workflowViewer ;
		expanded = expand ;
		this.groupData = groupData ;
		
		handleListener = new DfGroupUI.myHListener() ;
		
		m_wfObj = wfObj;
		
		m_activityGroupModel = (ActivityGroup)m_wfObj.getModelObject();
		m_wfObj.setPartner(this);
		m_displayPropertyName = "name";
		nameText.setText(m_activityGroupModel.getName());
		setLabelFont(groupData.fontName, groupData.fontSize, groupData.fontStyle, 
			true, DfWorkflowEditor.getUnicodeFontName());
		nameText.fitToText();
		subProcessImage.addMouseMotionListener(new LxMouseMotionListener()
		{
			public void mouseDragged(LxMouseEvent e)
			{
				DfGroupUI.this.setSelected(true);
			}
		});
		
		subProcessImage.addMouseListener(new LxMouseListener()
		{
			public void mouseDoubleClicked(LxMouseEvent e)
			{
			    mouseDoubleClickedProxy( e );
			}
			
			public void mousePressed(LxMouseEvent e)
			{
			}
			
			public void mousePopup(LxMouseEvent e)
			{
				DfGroupUI.this.setGroupSelected(true,true);
			}
			
			public void mouseReleased(LxMouseEvent e)
			{
				DfGroupUI.this.setGroupSelected(true,true);
				if (isButtonInLocation(e.getPoint()))
				{
					if (!expanded)
						expand();
					else
						collapse();
				}
			}
		});
	
		// This constructor adds the companion components to the graph directly rather than waiting
		// for ancestorAdded.
		LxContainer c = m_workflowViewer.getGraph();
		c.add(nameText);
		c.add(subProcessImage);
		c.add(button);
		c.add(m_timerImage);

		plusSignListener = new DfGroupUI.PlusMouseListener();
		plusSign.addMouseListener(plusSignListener);
		button.addMouseListener(plusSignListener);

		/*
		 * Set up bounds (use original position details)
		 */
		if (groupData.point.x != 0)
		{
			// An x of exactly 0 is read as "no saved position", and the position given to the base
			// constructor is kept.
			setX(groupData.point.x);
			setY(groupData.point.y);
		}
		// Saved size is used only when both dimensions are non-zero. Otherwise the group starts at
		// the collapsed size.
		if (groupData.lastWidth!=0 && groupData.lastHeight!=0)
			setSize(groupData.lastWidth, groupData.lastHeight);
		else
			setSize(normal_size) ;

		setTransparency(groupData.trans);
		
		addAncestorListener(this);
		addMouseListener(this);
		
		/*
		 * Set up mouse behaviours
		 */
		setupMouseListeners();
		
		/*
		 * Allow individual handle resize
		 */
		setupHandlesBehaviour();
		
		/*
		 * Draw the node
		 */
		initUI();

	}

	public boolean equals(Object o)
	{
		return super.equals(o);
	}
	
	public int hashCode()
	{
		// Depends only on the name length. For example, "Review" gives 43+6*37 = 265. Renaming the
		// group changes its hash.
		return 43+m_activityGroupModel.getName().length()*37;
	}

	public DfWorkflowObject getModel()
	{
		return m_wfObj;
	}
	
	public void mouseDoubleClicked(LxMouseEvent e)
	{
		JDialog dlg = m_workflowViewer.getEditor().getNavigatorWindow();	
		
		// While the navigator window is showing, double clicks do not open the group editor.
		if (dlg != null && dlg.isVisible())
			return;
		
		DfGroupEditor dlgGroup = m_workflowViewer.getEditor().getGroupEditor();
		dlgGroup.setCurrentObject(getModel());
		dlgGroup.showObjectEditor();
	}
	
	public void mousePopup(LxMouseEvent e)
	{
	}
	
	public void mousePressed(LxMouseEvent e)
	{
		added = 0 ;
	}
	
	public void mouseReleased(LxMouseEvent e)
	{
		if (isButtonInLocation(e.getPoint()))
		{
			// The same release event can reach this method more than once. Its hash is remembered
			// and a repeat is ignored until mousePressed resets added to 0.
			int hash = e.hashCode();
			if (hash == added)
				return;
			added = hash;
			JDialog dlg = m_workflowViewer.getEditor().getNavigatorWindow();
			if (dlg != null && dlg.isVisible())
				return;
		
			if (!isExpanded())
				expand();
			else
				collapse();
			
			m_workflowViewer.getEditor().setButtonStates(m_workflowViewer.getEditor().getProcessModel().getNewProcess());
			
			e.consume() ;
		}		
	}
	
	public void paintHandles(Graphics2D g2d, double x, double y, double width, double height)
	{	
		
		LxHandle[] handles = getHandles() ;
		if (handles!= null && handles.length > 0)
		{
			for (int i=0; i<handles.length; i++)
			{
				handles[i].setSize(4);
				
				// Only handles 2, 6 and 8 stay visible here. Handle 4 is decided below according
				// to the expanded state.
				if (i ==0 || i==1 || i == 3
						|| i ==5 || i==7 )
					handles[i].setVisible(false);
				else
					handles[i].setVisible(true);
				
				if (i == 4 && expanded)
				{

					// overrides the default handle behaviour
					handles[i].removeHandleListener(handleListener); 
					// Removed just before being added, so repeated paints leave at most one
					// registration of handleListener on handle 4.
					handles[i].addHandleListener(handleListener);
					handles[i].setVisible( true );
				}
				else if ( i ==4 && !expanded )
				{
					handles[i].setVisible(false);
					handles[i].removeHandleListener(handleListener);
				}				
			}
		}
		super.paintHandles(g2d,x,y,width,height);	
	}
	
	public boolean isButtonInLocation(java.awt.Point p)
	{
		return button.getBounds().contains(p) ;
	}
	
	private void computeMinAndMax(Point mostTopLeft, Point mostBottomRight)
	{
		// Results are written into the two caller-owned points. With no inner activities or notes
		// they are left untouched.
		double leftestX = 0, topestY = 0, rightestX = 0, bottomestY = 0, minY = 0, minX = 0;
		boolean    hasBound = false;
		List<LxComponent> biggerList = new ArrayList<LxComponent>();
		
		if (m_innerActivities != null && !m_innerActivities.isEmpty())
			biggerList.addAll(m_innerActivities);
		if (m_innerNotes != null && !m_innerNotes.isEmpty())
			biggerList.addAll(m_innerNotes);		
			
		if (biggerList == null || biggerList.isEmpty())
			return;
		
		for (int i=0; i<biggerList.size(); i++)
		{
			LxComponent comp = biggerList.get(i);
			
			if (comp == null)
				continue;
			
			hasBound = true;
			
			double tempX = comp.getX();
			double tempY = comp.getY();
			
			if (i==0)
			{
				minX = tempX;
				minY = tempY;
			}
			
			if (tempX <= minX)
				minX = tempX;
			if (tempX + comp.getWidth() > rightestX)
				rightestX = tempX + comp.getWidth();
			
			if (tempY <= minY)
				minY = tempY;
			if (tempY + comp.getHeight() > bottomestY)
				bottomestY = tempY + comp.getHeight();
		}
		
		if (hasBound)
			{
			// A 10 pixel margin is added on every side before converting to world coordinates. For
			// example, a member spanning x 100..160 gives a right edge of 170.
			Point theScreenTopLeft = new Point((int)minX-10, (int)minY-10);
				Point theScreenBottomRight = new Point((int)rightestX+10, (int)bottomestY+10);
				
				m_workflowViewer.screenToWorld(theScreenTopLeft,mostTopLeft);
				m_workflowViewer.screenToWorld(theScreenBottomRight,mostBottomRight);
			}
	}
	
	private Rectangle calculateMinBound()
	{
	    /*
		 * This method is used to set the maximum bound of the group when its bounds are
		 * changed directly. We need to ensure that the members of the group are still 
		 * contained within the group. Thus we compute the minimum bound possible to live with all components
		 * contained in the group.Bounding Box. 
		 */
	    Rectangle minBound = new Rectangle();
	    
		if (m_innerActivities == null || m_innerActivities.isEmpty())
		{
		    return minBound;
		}
		else
		{	
			for (int i=0; i<m_innerActivities.size(); i++)
			{
			    DfActivityUI act = m_innerActivities.get(i);
			    
			    if (act == null)
			        continue;
			    
			    Rectangle actBound = act.getBounds();
			    // The first union is of the rectangle with itself, which seeds minBound. With no
			    // activities an empty Rectangle at the origin is returned, never null.
			    if (i==0)
			    	minBound = SwingUtilities.computeUnion(actBound.x, actBound.y, actBound.width, actBound.height, actBound);
			    else
			    	minBound = SwingUtilities.computeUnion(minBound.x, minBound.y, minBound.width, minBound.height, actBound);
			}
		}
		
		return minBound;
	}
		
	private void revalidateGroup()
	{
	    /*
	     * We want to invoke the setCenter but not actually change the state
	     * so we tweak it.
	     */
	    setCenter( getCenterX( ), getCenterY( ) + 1 );
	    setCenter( getCenterX( ), getCenterY( ) - 1 );
	    
	    // The image and button are separate components in the graph, so each needs its own +1/-1
	    // nudge to refresh. The group's own nudge does not reach them.
	    subProcessImage.setCenter( subProcessImage.getCenterX( ), subProcessImage.getCenterY( ) + 1 );
	    subProcessImage.setCenter( subProcessImage.getCenterX( ), subProcessImage.getCenterY( ) - 1 );
	    
	    button.setCenter( button.getCenterX( ), button.getCenterY( ) + 1 );
	    button.setCenter( button.getCenterX( ), button.getCenterY( ) - 1 );
	}
	
	private void expandAction()
	{
		// No saved offsets means the group was never collapsed in this session, or its offsets
		// were cleared. In that case it simply grows to expanded_size.
		if (m_prevLocations == null || m_prevLocations.isEmpty())
		{
			/*
			 * We have no previous location data to notify us of our
			 * expanded state so we must adjust the state of what is
			 * currently displayed on the screen.
			 */
			doAutoShift = m_workflowViewer.getEditor().isAutoShiftEnabled();
		
			// The target rectangle is offset from the current top-left by half of expanded_size.
			// For example, a group at (200,100) shifts others out of (110,25,180,150).
			if(doAutoShift)
				m_workflowViewer.doAutoShift(this, getBounds(), 
						new Rectangle((int)getX()-(int)expanded_size.getWidth()/2,
								      (int)getY()-(int)expanded_size.getHeight()/2,
								      (int)expanded_size.getWidth(),
								      (int)expanded_size.getHeight()));
			
			setSize(expanded_size);
			
			/*
			 * Show the notes
			 */
			if (m_innerNotes != null && !m_innerNotes.isEmpty())
			{
				for (DfNoteUI note : m_innerNotes)
				{
					note.setVisible(true);
				}
			}
			
			setGroupExpandLevel();
			
			return;
		}
		
		double maxY = 0;
		double minX = 0;
		double minY = 0;
		double maxX = 0;
		double tempX, tempY;
		double onlyWidth = 0;
		double onlyheight = 0 ;
		
		//tell the activity to restore their position 
		//valid only when m_prevLocations is not null
		if (m_innerActivities != null && !m_innerActivities.isEmpty())
		{
			for(int i = 0 ; i<m_innerActivities.size() ; i++)
			{
				DfActivityUI act = m_innerActivities.get(i);
				if(act == null)
					continue;

				String actName = ((Activity)act.getModel().getModelObject()).getName();
				Point2D point = m_prevLocations.get(actName);
				if(point == null)
					continue;

				// Stored offsets are relative to the group center, so each activity lands at the
				// current center plus its offset. For example, center (300,200) and offset
				// (-40,25) give (260,225).
				double actx = getCenter().getX() + point.getX() ;
				double acty = getCenter().getY() + point.getY() ;

				if( i==0 )
				{
				    /*
				     * Initialize minX,minY to first activity.
				     */
				    minX = actx;
				    minY = acty;
				}

				// Reverses the shrink(true) applied in collapseAction.
				act.unsetShrink(); // restore the original name
				act.setCenter(new Point((int)actx, (int)acty));

				//revalidate the activity
				act.setCenter(act.getCenterX(), act.getCenterY() + 1);
				act.setCenter(act.getCenterX(), act.getCenterY() - 1);

				tempX = actx;
				tempY = acty;

				//determine some maximum bound regarding inner activities
				//no sides
				if (tempX <= minX)
					minX = tempX ;


				if (tempX > maxX)
					maxX = tempX + act.getWidth();

				if (tempY <= minY)
					minY = tempY ;

				if (tempY > maxY)
					maxY = tempY + act.getHeight() ;

				act.getLabelObject().fitToText();
				/*
				 * For Each activity (act) fix any
				 * hidden non-conditional links.
				 */
				List<SequenceFlow> sFlows = act.getModel().getActivityAdapter().getDestFlows();

				if( sFlows != null && !sFlows.isEmpty() )
				{
				    for( SequenceFlow process : sFlows )
				    {
				        DfWorkflowObject link = m_workflowViewer.getEditor( ).getCurrentProcessModel( ).getWorkflowObjectFromFlow(process);
				        
				        if(link == null)
				        	continue;
				        
				        DfLinkUI linkUI = ((DfLinkUI)link.getPartner()) ; 
				        
    			        if(linkUI.isConditional())
    			        	linkUI.setConditional(true) ; 
				    }
				}

				//revalidate the activity
				act.setCenter(act.getCenterX(), act.getCenterY() + 1);
				act.setCenter(act.getCenterX(), act.getCenterY() - 1);
			}
		}
		
		//tell the inner group to restore their original positions
		if (m_innerGroups != null && !m_innerGroups.isEmpty())
		{
			for(int i = 0 ; i<m_innerGroups.size() ; i++)
			{
				DfGroupUI grp_ui = m_innerGroups.get(i) ;
				
				if(grp_ui == null)
					continue ;
				
				DfGroupModel grp_model = (DfGroupModel)grp_ui.getModel();
				
				Point2D point = m_prevLocations.get(grp_model.getGroupName());
				
				if(point == null)
					continue ;
				
				double tempGrpX = getCenterX() - m_prevBound.getWidth()/2 + point.getX() ;
				double tempGrpY = getCenterY() - m_prevBound.getHeight()/2 + point.getY() ;
				
				//revalidate the inner group positions
				if(tempGrpX <= minX)
					minX = tempGrpX ;
				
				if(tempGrpX > maxX)
					maxX = tempGrpX + grp_ui.getWidth() ;
				
				if(tempGrpY <= minY)
					minY = tempGrpY ;
				
				if(tempGrpY > maxY)
					maxY = tempGrpY + grp_ui.getHeight() ;
				
				grp_ui.setLocation(new Point((int)tempGrpX, (int)tempGrpY));
			}
		}
		
		//revalidate the inner notes positions
		if (m_innerNotes != null && !m_innerNotes.isEmpty())
		{
			for(DfNoteUI note : m_innerNotes)
			{
				note.setVisible(true);				
				
				double tempNoteX = getCenterX() + note.getX() ;
				double tempNoteY = getCenterY() + note.getY() ;
				
				if(tempNoteX <= minX)
					minX = tempNoteX ;
				
				if(tempNoteX > maxX)
					maxX = tempNoteX + note.getWidth() ;
				
				if(tempNoteY <= minY)
					minY = tempNoteY ;
				
				if(tempNoteY > maxY)
					maxY = tempNoteY + note.getHeight() ;								
			}
		}
		
		setGroupExpandLevel();
		
		if(parentGroup != null)
		{
			m_workflowViewer.getGraph( ).stepDown(parentGroup);
			m_workflowViewer.getGraph( ).lower(parentGroup);
		}	

		
		onlyWidth = maxX - minX +70;
		onlyheight = maxY - minY + 70;
		if(onlyWidth<NORMAL_WIDTH)
			onlyWidth = NORMAL_WIDTH;
		if(onlyheight<NORMAL_HEIGHT)
			onlyheight = NORMAL_HEIGHT;
		Rectangle realBound = new Rectangle( (int)minX, (int)minY,(int)onlyWidth,(int)onlyheight);
		
		/*
		 * Do a check to see if we need to autoshift other objects to accomodate our new expanded size.
		 */
		
		doAutoShift = m_workflowViewer.getEditor().isAutoShiftEnabled();
		// Auto shift runs before the bounds are restored, because it compares the current
		// collapsed bounds with the saved expanded ones.
		if(doAutoShift) {
			/*
			 * The factor by which we will shift is determined by the delta between our current bounds 
			 * and the bounds saved before collapsing.
			 */
			m_workflowViewer.doAutoShift(this, getBounds(), m_prevBound) ;
		}
		Rectangle newBounds = new Rectangle();
		Rectangle.union(new Rectangle((int)getX(),(int)getY(),NORMAL_WIDTH,NORMAL_HEIGHT),realBound,newBounds);
		Point2D point = getCenter();
		
		// Restores the size saved at collapse. The center is then put back, so the group expands
		// around where the collapsed box currently sits.
		setBounds(m_prevBound) ;
		
		setCenter(point);
		
		//revalidate the group
		setCenter(getCenterX(), getCenterY() + 1);
		setCenter(getCenterX(), getCenterY() - 1);
	
		
	}
	
	public Rectangle getPrevBound()
	{
		return m_prevBound;	
	}
	
	public Rectangle getGroupExpandedBounds()
	{
		// m_prevBound is set only by collapseAction. Until the first collapse this returns the
		// current bounds.
		if(getPrevBound()!= null)
			return getPrevBound();
		else
			return getBounds();			
	}
	
	public void setPrevBound(Rectangle r)
	{
		m_prevBound = r;	
	}
	
	/*
	 * Sets up level and visible attributes
	 */
	public void setGroupExpandLevel()
	{
		setTransparency(0.4f) ;
		subProcessImage.setVisible(false) ;
		
		// plus/minus button
		m_workflowViewer.getGraph( ).stepUp( button );
		m_workflowViewer.getGraph( ).raise( button );
		
		m_workflowViewer.getGraph( ).stepUp( m_timerImage );
		m_workflowViewer.getGraph( ).raise( m_timerImage );
		
		
		// Group shape				
		m_workflowViewer.getGraph().stepDown(this);
		m_workflowViewer.getGraph().lower(this);
	}
	
	public synchronized void expand()
	{
		if (isExpanded())
			return;
		
		button.setImage(minusSign.getImage());		
		expanded = true;		
		// The center is captured before expandAction changes the bounds and is restored
		// afterwards. expandAction returns early when already expanded.
		Point2D point = getCenter() ;
		initUI();
		expandAction();
		
		adjustMouseListeners();
		
		setCenter(point);
		revalidateGroup();
		setupHandlesBehaviour();
		m_workflowViewer.getEditor().setButtonStates(m_workflowViewer.getEditor().getCurrentProcessModel().getNewProcess());		
	}
	
	public void shiftCenter(Point2D p)
	{
		/*
		 * We reverse the process of selecting any activity within this group
		 * so that it too gets a shift.
		 */
		if (m_innerActivities!=null && !m_innerActivities.isEmpty())
		{
		    for( DfActivityUI act : m_innerActivities )
		    {
		    	act.setSelected(true);
		    }
		}
		// Inner activities are selected only for the duration of this move, so the base move
		// carries them along. They are deselected right after.
		super.setCenter(p);
		/*
		 * Set all the activities in the group to unselected.
		 */
		if (m_innerActivities!=null && !m_innerActivities.isEmpty())
		{
			for( DfActivityUI act : m_innerActivities )
			{
				act.setSelected(false);
			}
		}
	}
	
	public synchronized void collapse()
	{
		if (!isExpanded())
			return;
		
		button.setImage(plusSign.getImage());
		expanded = false;
		// Cloned before collapseAction and setSize change the bounds. Auto shift needs the
		// expanded bounds as "before" and the collapsed bounds as "after".
		Rectangle prevBounds = (Rectangle)getBounds().clone();
		initUI();
		collapseAction();
		
		adjustMouseListeners();
		
		// The center is read after collapseAction, and the size is then reset around it, so the
		// collapsed box stays centered where the expanded one was.
		Point2D point = getCenter();
		setSize(normal_size);
		setCenter(point);
		
		// The auto-shift setting is re-read from the editor on every collapse and expand, so a
		// change made after construction takes effect.
		doAutoShift = m_workflowViewer.getEditor().isAutoShiftEnabled();
		if(doAutoShift)
			m_workflowViewer.doAutoShift(this, prevBounds, getBounds());
		
		setupHandlesBehaviour();
		revalidateGroup();
		
		m_workflowViewer.getEditor().setButtonStates(m_workflowViewer.getEditor().getCurrentProcessModel().getNewProcess());
	}
	
	/**
	 * Stop/allow collapsing inside the inner components of the group
	 */
	private void adjustMouseListeners() {
		
		if(m_innerActivities != null && !m_innerActivities.isEmpty())
		{
			for(int i = 0;i< m_innerActivities.size();i++)
			{
				DfActivityUI activityUi = m_innerActivities.get(i);
				// While collapsed, activities stop receiving their own mouse events, so clicks
				// reach the group box drawn above them.
				if(!expanded)
				{
					activityUi.removeMouseListener(activityUi);
				}else
					activityUi.addMouseListener(activityUi);
			}
		}
		
		if( m_innerNotes != null && !m_innerNotes.isEmpty())
		{
			for(int i = 0;i< m_innerNotes.size();i++)
			{
				DfNoteUI noteUi = m_innerNotes.get(i);
				if(!expanded)
				{
					noteUi.removeMouseListener(noteUi);
				}else
					noteUi.addMouseListener(noteUi);
			}
		}
	}

	/*
	 * Does the actual action collapse
	 */
	private void collapseAction()
	{
		
		// Offsets are rebuilt from scratch on every collapse. Activities and inner groups share
		// this map by name, so two members with the same name keep only the last saved offset.
		m_prevLocations = new Hashtable<String, Point2D>() ;
		m_prevNotesLocations = new Hashtable<String, Point2D>() ;		
		
		// Link paths must be captured before the activities are moved to the group center below.
		// Otherwise the expanded geometry is lost.
		storePrevLinkPositions();
		
		//tell all the inner groups to store their original positions
		if (m_innerGroups != null && !m_innerGroups.isEmpty())
		{
			for (DfGroupUI grp_ui : m_innerGroups)
			{
				saveLocation(grp_ui);				
				// Inner groups are first moved onto this group's location and then collapsed
				// themselves, so nested content is stacked recursively.
				grp_ui.setLocation(getLocation());
				grp_ui.collapseAction();
				grp_ui.setExpanded(false);
			}
		}
		
		//list to store links 
		if (m_linkBag == null)
			m_linkBag = new ArrayList<DfLinkModel>();
		else
			m_linkBag.clear();
		
		//tell all the inner activities to store their original positions
		if (m_innerActivities != null && !m_innerActivities.isEmpty())
		{
			for (DfActivityUI act : m_innerActivities)
			{
				act.setSelected(false);
				saveLocation(act);
				
				double actx = getCenter().getX();
				double acty = getCenter().getY();

				act.setCenter(new Point((int)actx, (int)acty));
				act.shrink(true); // make the name tiny to reduce its impact
				// The center is set again after shrink, because shrinking changes the activity's
				// size and would leave it off center.
				act.setCenter(new Point((int)actx, (int)acty));

				//revalidate the activity (so it knows to tell us that the name size is now different)
				act.setCenter(act.getCenterX(), act.getCenterY() + 1);
				act.setCenter(act.getCenterX(), act.getCenterY() - 1);
			}
		}
		
		//hide the inner notes
		if (m_innerNotes != null && !m_innerNotes.isEmpty())
		{
			for (DfNoteUI note : m_innerNotes)
			{
				note.setSelected(false);
				note.setVisible(false);
			}
		}
		
		// Taken before collapse() shrinks the group to normal_size. expandAction restores the
		// group from this rectangle.
		m_prevBound = getBounds() ;
		
		/*
		 * Step up and raise group to poistion in z order above activity
		 * (so activity can be interacted with --> Mouse click action).
		 */
		m_workflowViewer.getGraph().stepUp(this) ;
		m_workflowViewer.getGraph().raise(this); 
		
		// Opaque, so the collapsed box hides the activities stacked at its center.
		setTransparency(1.0f);
		raiseGroup();
	}
	
	/*
	 * Sets up transition link coordinates
	 */
	private void storePrevLinkPositions()
	{
		if( m_prevLinklLocations == null )
			m_prevLinklLocations = new HashMap<String, Point2D[]>();
		else
			m_prevLinklLocations.clear() ;
		
		if (m_innerActivities != null)
		{
			for (DfActivityUI act : m_innerActivities)
			{
				/*
				 * Source links
				 */
				Activity activityModel = (Activity)act.getModel().getModelObject() ;
				List<SequenceFlow> sourceLinks = activityModel.getSourceFlows() ;
				
			    if( sourceLinks != null )
			    {
			        for( SequenceFlow p : sourceLinks )
					{
			        DfWorkflowObject link = m_workflowViewer.getEditor( ).getCurrentProcessModel( ).getWorkflowObjectFromFlow(p);
			        
			        if(link == null)
			        	continue;
			        
			        DfLinkUI linkUI = ((DfLinkUI)link.getPartner()) ; 
			        
			        Point2D linkPts[] = linkUI.getPathPoints() ;
			        
			        // Keyed by flow name. A flow between two inner activities is met in both loops
			        // and is simply overwritten with the same path.
			        m_prevLinklLocations.put(p.getName(), linkPts);
					}
					
			    }
			    
			    /*
				 * Dest links
				 */
			    List<SequenceFlow> destLinks = activityModel.getDestFlows() ;
				
			    if( destLinks != null )
			    {
			        for( SequenceFlow p : destLinks )
					{
			        DfWorkflowObject link = m_workflowViewer.getEditor( ).getCurrentProcessModel( ).getWorkflowObjectFromFlow(p);
			        
			        if(link == null)
			        	continue;			        
			        
			        DfLinkUI linkUI = ((DfLinkUI)link.getPartner()) ; 
			        
			        Point2D linkPts[] = linkUI.getPathPoints() ;
			        
			        m_prevLinklLocations.put(p.getName(), linkPts);
					}
					
			    }				
			}
		}
	}
	
	public void raiseGroup()
	{
		subProcessImage.setVisible(true);

		m_workflowViewer.getGraph().stepUp(subProcessImage);
		m_workflowViewer.getGraph().raise(subProcessImage);
		
		// plus/minus button 
		m_workflowViewer.getGraph().stepUp(button);
		m_workflowViewer.getGraph().raise(button);
		
		m_workflowViewer.getGraph().stepUp ( m_timerImage );
		m_workflowViewer.getGraph().raise ( m_timerImage );
	}

	public void lowerGroup()
	{
		subProcessImage.setVisible(false);
		m_workflowViewer.getGraph().stepDown(subProcessImage);
		m_workflowViewer.getGraph().lower(subProcessImage);
		
		// plus/minus button
		m_workflowViewer.getGraph().stepDown(button);
		m_workflowViewer.getGraph().lower(button);
		
		m_workflowViewer.getGraph().stepDown (m_timerImage);
		m_workflowViewer.getGraph().lower (m_timerImage);
		
	}

	/*
	 * Store the bounds of an activity after or before collapse/expand.
	 */
	private void saveLocation(DfActivityUI act)
	{
		if (act == null)
			return;
		
		double actx = act.getCenter().getX();
		double grpx = getCenter().getX();
		
		double acty = act.getCenter().getY();
		double grpy = getCenter().getY();
		
		/*
		 * Difference for storage
		 */
		double diffx = actx - grpx;
		double diffy = acty - grpy;
		
		String w_actname = ((Activity)act.getModel().getModelObject()).getName();
		
		// Offsets are truncated to whole pixels and keyed by activity name.
		m_prevLocations.put(w_actname, new Point((int)diffx,(int)diffy));
	}
	
	/*
	 * Stores the locations of external groups and activities.
	 */
	public void savePrevLocations()
	{
		if (m_innerActivities == null || m_innerActivities.isEmpty())
			return;
		
		if (m_prevLocations == null || m_prevLocations.isEmpty())
			m_prevLocations = new Hashtable<String, Point2D>();
		else
			m_prevLocations.clear();
		
		for (DfActivityUI act : m_innerActivities)
			saveLocation(act);
	}
	
	private void saveLocation(DfGroupUI grp)
	{
		if (grp == null)
			return;
		
		// Inner groups are stored by top-left offset, while activities use a center offset.
		double actx = grp.getX();
		double grpx = getX();
		
		double acty = grp.getY();
		double grpy = getY();
		
		/*
		 * Difference for storage
		 */
		double diffx = actx - grpx;
		double diffy = acty - grpy;
		DfGroupModel grp_model = (DfGroupModel)grp.getModel() ;
		
		String grp_name = grp_model.getGroupName() ;
		
		m_prevLocations.put(grp_name, new Point((int)diffx,(int)diffy));
	}
	
	/*
	 * Adds an activity model and ui to the group.
	 */
	public void addActivity(DfActivityUI act_ui)
	{
		if (m_innerActivities == null)
			m_innerActivities = new ArrayList<DfActivityUI>();
		
		Activity activityModel = (Activity)act_ui.getModel().getModelObject() ;
		
		/*
		 * The bounds of the activity being added
		 */
		Rectangle bounds = act_ui.getBounds() ;
		
		// The group grows to cover the added activity. It never shrinks here.
		Rectangle theUnion = SwingUtilities.computeUnion((int)getX(), (int)getY(), (int)getWidth(), (int)getHeight(), bounds);
		setBounds(theUnion);
		
		m_activityGroupModel.getActivities().add(activityModel);

		// boundrySizingLsnr is created by setupMouseListeners, which every constructor runs before
		// members can be added.
		act_ui.addMouseMotionListener(boundrySizingLsnr);
		act_ui.setGroup(this);
		m_innerActivities.add(act_ui);

	}
		
	/*
	 * Remove an activity from the group, keeps track of the change
	 * when keepRecords is set to false.
	 */
	public void removeActivity(DfActivityUI act_ui, boolean keepRecords)
	{
	    
        if( (m_innerActivities == null || m_innerActivities.isEmpty( )) )
        {
            return;
        }

        // With keepRecords true, the list entry and saved offset stay, and the caller clears them.
        // The listener, the group link and the model membership are removed either way.
        if( !keepRecords && m_innerActivities.contains( act_ui ) )
        {
            m_innerActivities.remove( act_ui );
        }

        act_ui.removeMouseMotionListener( boundrySizingLsnr );
        act_ui.unsetGroup( );
        m_activityGroupModel.getActivities().remove((Activity)act_ui.getModel().getModelObject( ));
        ((Activity)act_ui.getModel().getModelObject( )).setParentGroup(null);
        
        if( !keepRecords && m_prevLocations != null )
        {
            m_prevLocations.remove( ((Activity)act_ui.getModel().getModelObject( )).getName( ) );
        }
	}
	
	public void addNote(DfNoteUI note)
	{
		if (m_innerNotes == null)
			m_innerNotes = new ArrayList<DfNoteUI>();
		
		((Note)note.getModel().getModelObject()).setParentGroup(m_activityGroupModel);
		note.addMouseMotionListener(boundrySizingLsnr);
		note.setGroup(this);
		m_innerNotes.add(note);
	}
	
	/*
	 * Remove note from the group. When keepRecords is set to false 
	 * notify changes.
	 */
	public void removeNote(DfNoteUI note, boolean keepRecords)
	{
		if ((m_innerNotes != null && !m_innerNotes.isEmpty()))
		{
			if (!keepRecords && m_innerNotes.contains(note))
			{
				m_innerNotes.remove(note);
			}
			note.removeMouseMotionListener(boundrySizingLsnr);
			note.unsetGroup();
			
			if (!keepRecords && m_prevLocations != null)
			{
				m_prevLocations.remove(note.getModel().getName());
			}			
		}
	}
	
	private void selectAllInnerComponents(boolean flag)
	{
		if (m_innerActivities != null && !m_innerActivities.isEmpty()) { 
			for (DfActivityUI act : m_innerActivities) {
				act.setSelected(flag);
			}
		}
		
		if(m_innerNotes != null && !m_innerNotes.isEmpty())
		{
			for(DfNoteUI note : m_innerNotes)
			{
				note.setSelected(flag);
			}
		}		
	}
	
	/**
	 * Add a newly created component to the set.  This is used
	 * exclusively to track the subgroup relationship.
	 * 
	 * @param grp
	 */
	public void addGroup(DfGroupUI grp) {
		if (grp == null) 
			return;
		
		if (m_innerGroups == null) 
			m_innerGroups = new ArrayList<DfGroupUI>();

		// Removing first keeps the listener from being registered twice when the same group is
		// added again.
		grp.removeMouseMotionListener(boundrySizingLsnr);
	    grp.addMouseMotionListener(boundrySizingLsnr);
		m_innerGroups.add(grp);
	}
	
	public void removeGroup(DfGroupUI grp) {

		if (m_innerGroups == null || m_innerGroups.isEmpty()) 
			return;
		if (m_innerGroups.contains(grp)) {
			m_innerGroups.remove(grp);
			grp.removeMouseMotionListener(boundrySizingLsnr);
		}

	}
	
	private void selectAllInnerGroups() {
		if (m_innerGroups == null || m_innerGroups.isEmpty()) return;
		
		/*
		 * When we select a group we must also select those within it.
		 */
		for (DfGroupUI grp_ui : m_innerGroups) {
			grp_ui.setSelected(true);
		}
	}
	
	/*
	 * Allows for selection of the group when a boundry is selected.
	 */
	public void setGroupSelected(boolean flag, boolean isFromPopup)
	{
		super.setSelected(flag);
		// From a popup only the group itself is selected, so the menu acts on the group and not on
		// its members.
		if (!isFromPopup) { 
			selectAllInnerComponents(flag);
			selectAllInnerGroups();
		}
	}
	
	public void setSelected(boolean flag)
	{
		super.setSelected(flag);
		selectAllInnerComponents(flag);
		selectAllInnerGroups();
	}
	
	/*
	 * Check membership of an activity ui
	 */
	public boolean isMember(DfActivityUI act_ui)
	{
		if (m_innerActivities ==null || m_innerActivities.isEmpty())
			return false;
		
		return m_innerActivities.contains(act_ui);
	}
	
	/*
	 * Check membership of a note ui
	 */
	public boolean isMember(DfNoteUI note)
	{
		if ((m_innerNotes ==null || m_innerNotes.isEmpty()))
			return false;
		
		return m_innerNotes.contains(note);
	}	
	
	public void ungroupAllComponents()
	{
		if(!isExpanded())
		{
			expand() ;
		}		
		ungroupAllActivities();
		ungroupAllNotes();
	}
	
	private void ungroupAllActivities(){
		if (m_innerActivities != null && !m_innerActivities.isEmpty()){
			for (DfActivityUI act : m_innerActivities){
				act.setSelected(false);
				// keepRecords is true so the list is not modified while it is being iterated. The
				// list is cleared after the loop instead.
				removeActivity(act, true);
			}
			m_innerActivities.clear();
			
			if (m_prevLocations!=null && !m_prevLocations.isEmpty())
				m_prevLocations.clear();
		}
	}
	
	private void ungroupAllNotes(){
		if (m_innerNotes != null && !m_innerNotes.isEmpty()){
			for (DfNoteUI note : m_innerNotes){
				note.setSelected(false);
				((Note)note.getModel().getModelObject()).setParentGroup(null);
				removeNote(note, true);
			}
			m_innerNotes.clear();
		}
	}	
	
	public void ungroupActivity( DfActivityUI a )
	{
	    if( isMember( a ) )
	    {
	        a.setSelected(false);
	        removeActivity(a, false);
	    }	
	}
	
	public void ungroupNote( DfNoteUI note )
	{
	    if( isMember( note ) )
	    {
	        note.setSelected(false);
	        ((Note)note.getModel().getModelObject()).setParentGroup(null);
	        removeNote(note, false);
	    }	
	}
	
	public String getToolTip(){
		
		String displayToolTip = m_activityGroupModel.getName();
		return "<html> <body bgcolor=#E6E6FA><b>"+ subProcessNameTT + " </b>"+ displayToolTip;
	}
	
	/*
	 * Used to shift the inner members when the group is moved.
	 */
	public void shakeupInnerActivities(Point2D p){
		
		if (m_innerActivities == null || m_innerActivities.isEmpty())
			return;
		
		double x = p.getX();
		double y = p.getY();
		
		// p is the previous center, so x and y are the movement delta. For example, p=(100,100)
		// and a current center of (130,90) give a shift of (30,-10).
		x = getCenterX() - x;
		y = getCenterY() - y;
		
		if (isExpanded()){
			for (DfActivityUI a : m_innerActivities){
				double actx = a.getCenterX();
				double acty = a.getCenterY();
				
				a.setCenterX(actx+x);
				a.setCenterY(acty+y);
				
				a.setCenter(a.getCenterX(), a.getCenterY() + 1);
				a.setCenter(a.getCenterX(), a.getCenterY() - 1);
			}
		}
		else
		{
			for (DfActivityUI a : m_innerActivities)
			{
				
				// When collapsed, every activity is simply snapped onto the group center.
				a.setCenterX(getCenterX());
				a.setCenterY(getCenterY());
				
				a.setCenter(a.getCenterX(), a.getCenterY() + 1);
				a.setCenter(a.getCenterX(), a.getCenterY() - 1);
			}
			
			if (m_prevLocations == null || m_prevLocations.isEmpty())
				return;
			
			/*
			 * Alter the saved locations
			 */
			for (String name : m_prevLocations.keySet())
			{
				Point2D point = m_prevLocations.get(name);
			
				// The saved offsets are relative to the group, so the move leaves them as they
				// are.
				point.setLocation(point.getX(), point.getY());
			}
		}
	}
	
	/*
	 * Get location saved information in string format.
	 */
	public String[] getLocationsStr(){
		
		if (m_prevLocations == null || m_prevLocations.isEmpty())
			return new String[]{};
		
		String[] ret = new String[m_prevLocations.size()];
		
		int i = 0;
		
		// Entry order follows the Hashtable's key iteration, not the order of insertion.
		for (String name : m_prevLocations.keySet()){
			Point2D point = m_prevLocations.get(name);
			double x = point.getX();
			double y = point.getY();
			ret[i] = name+","+x+","+y;
			++i;
		}	
		
		return ret;	
	}
	
	public String[] getLinkLocationsStr()
	{
		// m_allLinks is filled only by preSave, so this is empty until preSave has run.
		if (m_allLinks == null || m_allLinks.isEmpty())
			return new String[]{};
		
		String[] ret = new String[m_allLinks.size()];
		
		for (int i=0; i<m_allLinks.size(); i++)
		{
			DfLinkModel link = m_allLinks.get(i);
			DfLinkUI uLink = (DfLinkUI)link.getPartner();
			Point2D[] pds = uLink.getPathPoints();
			
			StringBuffer buff =  new StringBuffer(link.getIdentifier()+",");
			
			for (int j=0; j<pds.length; j++)
			{
				double x = pds[j].getX();
				double y = pds[j].getY();
				if (j > 0)
					buff.append(",");
				buff.append(x+"," + y );
			}
			
			ret[i] = buff.toString();
		}
		
		return ret;
		
	}
	
	/*
	 * Sets font for a group
	 */
	public void setFont(Font font)
	{
		nameText.setFont(font);
		String text = nameText.getText() ;
		nameText.setText(wrapString(text == null ? null : text.replace("\n", "")));
		nameText.setCenter(nameText.getCenterX(), nameText.getCenterY() + 1);
		nameText.setCenter(nameText.getCenterX(), nameText.getCenterY() - 1);
	}
	
	/*
	 * Gets font style for a group
	 */
	public Font getFont()
	{
		return nameText.getFont();
	}
	
	/*
	 * Previous activity locations for this group
	 */
	public void setPrevLocationSaved(String[] positions)
	{
		if (positions == null || positions.length == 0)
		{
			if (m_prevLocations != null)
				m_prevLocations.clear();
			
			return;
		}
		
		if (m_prevLocations == null)
			m_prevLocations = new Hashtable<String, Point2D>();
		
		for (int i=0; i<positions.length; i++)
		{
			String oneLocation = positions[i];
			// Each entry must be "name,x,y" as written by getLocationsStr. Fewer commas throw
			// StringIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
			int yComma = oneLocation.lastIndexOf(',');
			int xComma = oneLocation.lastIndexOf(',', yComma - 1);
			String name = oneLocation.substring(0, xComma);
			double x = Double.parseDouble(oneLocation.substring(xComma + 1, yComma));
			double y = Double.parseDouble(oneLocation.substring(yComma + 1));
			
			// Fractions are dropped. For example, "Review,-12.0,40.0" becomes the offset (-12,40).
			m_prevLocations.put(name, new Point((int)x,(int)y));
		}
	}

	public Object getTextColor() {
		return nameText.getPaint();
	}
	
	public void setLabelFont( String fontName,
	                          int fontSize, 
	                          int fontStyle, 
	                          boolean adjustSize,
	                          String uniFontName )
	{
	    Font newFont = new Font(fontName,fontStyle,fontSize);
	    String currText = nameText.getText();
	    // canDisplayUpTo returns -1 when every character can be shown. Any index of 0 or more
	    // means the requested font misses a glyph, so the unicode font is used instead.
	    if( currText!=null &&
	        newFont.canDisplayUpTo(currText) >= 0 &&
	        uniFontName!=null && uniFontName.length( )>0 )
	    {
	        newFont = new Font(uniFontName,fontStyle,fontSize);
	    }
	    
	    this.setFont(newFont) ;
		if(nameText.getText() != null && nameText.getText().length() > 0)
		{
			nameText.fitToText();
		}

	}

	public void removeAllActivitiesFromGroup() {
	    
		if (m_innerActivities != null)
			m_innerActivities.clear();
		if (m_prevLocations != null)
			m_prevLocations.clear();
	}

	public void removeAllNotesFromGroup() {
		if (m_innerNotes != null)
			m_innerNotes.clear();
		
		if (m_prevNotesLocations != null)
			m_prevNotesLocations.clear();
	}
	
	public List<DfActivityUI> getAllInnerActivities()
	{
		return m_innerActivities;
	}
	
	public List<DfNoteUI> getAllInnerNotes()
	{
		return m_innerNotes;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("activityName"))
		{
			String oldName = (String)evt.getOldValue();
			String newName = (String)evt.getNewValue();
			
			if (m_prevLocations == null || m_prevLocations.isEmpty())
				return;
			
			Point2D point = m_prevLocations.get(oldName);
			if (point == null)
				return;
			
			// Offsets are keyed by activity name, so a rename must move the entry. Otherwise the
			// activity is skipped on the next expand.
			m_prevLocations.remove(oldName);
			m_prevLocations.put(newName, point);
		}
	}

	public void preSave()
	{
		if (m_innerActivities == null || m_innerActivities.isEmpty())
			return;
		
		if (m_inOutLinks == null)
			m_inOutLinks = new ArrayList<DfLinkModel>();
		else
			m_inOutLinks.clear();
		
		if (m_allLinks == null)
			m_allLinks = new ArrayList<DfLinkModel>();
		else 
			m_allLinks.clear();
		
		for (DfActivityUI act : m_innerActivities)
		{
			DfActivityModel actModel = (DfActivityModel) act.getModel();
			
			Vector<DfLinkModel> inputs = actModel.getInputLinks();
			Vector<DfLinkModel> outputs = actModel.getOutputLinks();
			
			addToInOutLinks(inputs);
			addToInOutLinks(outputs);
		}
	}
	
	private void addToInOutLinks(Vector<DfLinkModel> links)
	{
		if (m_innerActivities == null || m_innerActivities.isEmpty())
			return;
		
		if (links == null || links.size()<=0)
			return;
		
		for (int i=0; i<links.size(); i++)
		{
			DfLinkModel lmodel = links.elementAt(i);
			DfActivityModel source = lmodel.getSourceActivity();
			DfActivityModel dest = lmodel.getDestinationActivity();
		
			// A link with both ends inside this group goes to m_allLinks. Any other link crosses
			// the boundary and goes to m_inOutLinks.
			if (m_innerActivities.contains((DfActivityUI)source.getPartner()) && m_innerActivities.contains((DfActivityUI)dest.getPartner()))
			{
				// An internal link is seen twice, as an output of its source and an input of its
				// destination, so duplicates are skipped.
				if (!m_allLinks.contains(lmodel))
					m_allLinks.add(lmodel);
			}
			else
			{
				if (!m_inOutLinks.contains(lmodel))
					m_inOutLinks.add(lmodel);
			}
		}
	}
	
	public Map<String, Point2D[]> getPrevLinkLocations()
	{
		return m_prevLinklLocations;
	}
	
	public List<DfLinkModel> getInOutLinks()
	{
		return m_inOutLinks;
	}
	
	public Map<String, Point2D> getPrevLocations()
	{
		return m_prevLocations;
	}
	
	class myHListener extends LxHandleAdapter {

		public void handlePressed(LxHandleEvent e) {
			// empty body 
		}
		
		public void handleReleased(LxHandleEvent e) {
			// empty body 
		}
		
		public void handleMorphed(LxHandleEvent e) {
			// empty body 
		}
		
		public void handleMoved(LxHandleEvent e) {
			// empty body
		}
		
		public void handleDragged(LxHandleEvent e)
		{
			MouseEvent mEvent = e.getMouseEvent();
			LxHandle h = e.getHandle();
			
			/*
			 * Handle minimum size
			 */
			if (getWidth() < 70)
			{
				// This listener uses a 70 minimum, unlike the 50 used by the per-handle listeners
				// from setupHandlesBehaviour.
				setWidth(70);
				return;
			}
			else if(getHeight() < 70)	
			{
				setHeight(70);
				return;
			}
			if (m_innerActivities == null || m_innerActivities.isEmpty())
			{
			    return;
			}
			else
			{
				Point mostTopLeft = new Point();
				Point mostBottomRight = new Point();
				computeMinAndMax(mostTopLeft, mostBottomRight);
				/*
				 * Unselect all inner components
				 */
				selectAllInnerComponents(false);
				/*
				 * Allow direct resizing handle by handle
				 *  while keeping the group bigger than the inner bound
				 *  for the group.
				 */
				
				Point screenPt = new Point();
				// The mouse position is converted to world coordinates before it is compared with
				// the world-space bounds from computeMinAndMax.
				m_workflowViewer.screenToWorld(new Point(mEvent.getX(), mEvent.getY()), screenPt);
				
				if (screenPt.getY() <= mostBottomRight.y+40 && getHandleIndex(h) == 4)
				{
					setHeight(Math.abs(getY()-mostBottomRight.y)+20);
				}
				else if (screenPt.getY() <= getY() + mostBottomRight.y && screenPt.getY() >= mostTopLeft.y && getHandleIndex(h) == 8)
				{
					setHeight(Math.abs(getY()-mostBottomRight.y)+20);
					setY(mostTopLeft.y-10);
				}
				
				if (screenPt.getX() >= mostTopLeft.x && getHandleIndex(h) == 2)
				{
					setWidth(Math.abs(getX()-mostBottomRight.x)+10);
					setX(mostTopLeft.x-10);
				}
				else if (screenPt.getX() <= mostBottomRight.x && screenPt.getX() >= mostTopLeft.x && getHandleIndex(h) == 6)
				{
					setWidth(Math.abs(getX()-mostBottomRight.x)+10);
				}
			}
		}
		
		public void handleAdded(LxHandleEvent e){ }
		public void handleRemoved(LxHandleEvent e){ }		
	}
	public Dimension getCollapsedSize()
	{
		return normal_size;
	}

	public Dimension2D getCollapsedImageSize() {
		return subProcessImage.getSize();
	}
	
	public void refreshGroupName()
	{
		nameText.setText(wrapString(m_activityGroupModel.getName()));
		this.nameText.fitToText();
	}
	
	public Font getLabelFont()
	{
		return nameText.getFont();
	}

	public boolean hasMembers() {
		return ((m_innerActivities!=null && !m_innerActivities.isEmpty()) || (m_innerNotes!=null && !m_innerNotes.isEmpty()))  ;
	}

	public LxAbstractTextArea getLabelObject() 
	{
		return nameText;
	}
	
	public DfGroupData getGroupData()
	{
		return groupData ;
	}
}
