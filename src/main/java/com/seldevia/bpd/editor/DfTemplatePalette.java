/*
 * Shows the activity or process templates of one named palette as a vertical column of image
 * nodes, and lets the user drag a template onto the current workflow viewer to add an activity,
 * replace one, or insert a whole process. The constructor queries the palette's templates, and
 * addTemplateToPalette builds one gadget per template and records its definition in two
 * hashtables. Mouse events go to a behavior object, and the nested DfPaletteBehavior paints the
 * drag over saved background images. On drop it looks up the gadget's definition and calls
 * addPersistentActivity, addActivity or addProcess. Those act on m_theProcess and
 * m_workflowViewer, which are refreshed from the editor when each drag starts.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.graphics.ComponentIterator;
import com.seldevia.bpd.graphics.ComponentSet;
import com.seldevia.bpd.graphics.EditViewer;
import com.seldevia.bpd.graphics.Graph;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.graphics.InputBehavior;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfTemplateActivity;
import com.seldevia.bpd.model.DfTemplateGroup;
import com.seldevia.bpd.model.DfTemplateLink;
import com.seldevia.bpd.model.DfTemplateNote;
import com.seldevia.bpd.model.DfTemplateProcess;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;
import com.seldevia.workflow.graphics.DfXform;
import com.loox.jloox.LxComponent;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;

//----------------------------------------------------------------------------------
// <p>This class implements a specialized palette that serve as a source of 
// activities for a single process.
//----------------------------------------------------------------------------------
// <p>The palette maintains a visual control gadget for the activity template.  Associated with
// that visual control gadget is an object that represents the definition of 
// the activity template.  This association is done through a 
// hash table that maps the graphical object to the definition object.
//----------------------------------------------------------------------------------
public class DfTemplatePalette extends EditViewer
                implements MouseListener, MouseMotionListener{
    /**
     * Runs select, drag and drop for palette gadgets. Dragging is painted by first drawing a saved
     * background image over the palette or viewer and then drawing the template image centred on
     * the pointer. The Graphics objects, images and flags below carry state from dragDepress
     * through each dragMotion to dragRelease, which disposes and clears them.
     */
    private class DfPaletteBehavior extends InputBehavior {
        // The following are used to achieve a faster drag display for the image...
        
        Graphics        m_paletteGraphics = null;
        /**
         * Obtained lazily during motion and disposed in dragRelease; m_viewerGraphics stays null
         * until the pointer first enters the viewer.
         */
        Graphics        m_viewerGraphics = null;
        /**
         * Snapshots taken with the Graphics objects and redrawn before each image draw, so the
         * previous image position is erased.
         */
        Image           m_paletteDragBackground = null;
        Image           m_viewerDragBackground = null;
        /**
         * Set in dragDepress only when the anchor is an ImageNodeGroup; while it is null,
         * dragMotion paints nothing.
         */
        Image           m_draggedImage  = null;
        
        static final String ACT_REPLACE_CUR_IMG_NAME = 
        	"act_replace_cur.gif";
        
        /**
         * Loaded when the behavior is built through the current process's editor, so m_theProcess
         * must already be set when the palette constructor creates this object.
         */
        Image           replaceCursorImg =
                DfTemplatePalette.this.getEditor().
                loadImage(ACT_REPLACE_CUR_IMG_NAME).getImage();
		/**
		 * The hotspot (16, 30) is the pixel of the cursor image that marks the pointer position.
		 */
		Cursor          replaceCursor = Toolkit.getDefaultToolkit().
        	createCustomCursor(replaceCursorImg, new Point(16, 30),
        	ACT_REPLACE_CUR_IMG_NAME);
        	

        int             m_imageWidth;
        int             m_imageHeight;

        /**
         * Counts motion events since the press. Zero forces the palette Graphics to be fetched
         * again, and dragRelease restores a background only when at least one motion has painted.
         */
        int             m_dragMotionCount = 0;
        /**
         * m_inViewer tells whether the latest pointer position lies inside the viewer;
         * m_lastInViewer keeps the previous event's value so that a crossing between palette and
         * viewer can be detected.
         */
        boolean         m_inViewer = false;
        boolean         m_lastInViewer = false;


        
        DfPaletteBehavior()
        {
            super(DfTemplatePalette.this);
            m_imageWidth = 0;
            m_imageHeight = 0;
        }

        /**
         * Any drag still in progress is finished through dragRelease before the popup appears, so
         * its Graphics are released and its images erased first.
         */
        public void triggerPopup(MouseEvent event, Point point) {
        	if(m_viewer.m_anchorObject != null)
        		dragRelease(event, point);
        	if(m_popupHandler != null)
        		m_popupHandler.doPopup(point);
        }
        
        /**
         * Clears the previous anchor, hit-tests the press point in this palette's graph and, when
         * a gadget is hit, records it as the anchor and starts a drag; a press on empty space
         * leaves no anchor, so later motion and release do nothing.
         */
        public void selectDepress(MouseEvent event, Point point) {
            m_viewer.requestFocus();

            if ((m_viewer.m_anchorObject != null)) {
                m_viewer.m_anchorObject.setSelected(false);
            }
            m_viewer.m_anchorObject = null;

            LxComponent anchor =
                    m_viewer.getGraph().getComponentAt(point.getX(),
                            point.getY());

            if (anchor != null) {
                m_viewer.m_anchorPoint.x = point.x;
                m_viewer.m_anchorPoint.y = point.y;
                m_viewer.m_anchorObject = anchor;
                // Only the activity template palette shows the pressed gadget as selected.
                if (m_isActTemplate)
	                m_viewer.m_anchorObject.setSelected(true);
                dragDepress(event, point);
            } 
        }

        public void selectMotion(MouseEvent event, Point point) {
            if (m_viewer.m_anchorObject != null)
                dragMotion(event, point);
        }
        
        public void selectRelease(MouseEvent event, Point point) {
            if (m_viewer.m_anchorObject != null) {
                dragRelease(event, point);
            }
        }
        
        /**
         * The current process and viewer are fetched again here because the editor may have
         * switched processes since the palette was built; all drop code uses these two fields.
         */
        public void dragDepress(MouseEvent event, Point p) {

            // update process data members
            m_theProcess = m_workflowEditor.getCurrentProcessModel();
            m_workflowViewer = m_workflowEditor.getCurrentViewer();

        	// A read-only diagram stops the drag setup here, before any image is captured.
        	if (m_workflowViewer.getEditor().isReadOnly())
        		return;

            m_inViewer = false;
            m_lastInViewer = m_inViewer;
            DfTemplatePalette.this.setCursor(Cursor.
            		getPredefinedCursor(Cursor.MOVE_CURSOR));                            
               	
            m_dragMotionCount = 0;
            m_paletteGraphics = null;
            m_viewerGraphics = null;

            // Width and height are cached once so that every motion can centre the image without
            // querying it again.
            if ((m_viewer.m_anchorObject!= null) && (m_viewer.m_anchorObject instanceof ImageNodeGroup) ) {
                m_draggedImage = ((ImageNodeGroup) m_viewer.m_anchorObject).getImage();
                if ( m_draggedImage != null ) {
                    m_imageWidth = m_draggedImage.getWidth(null);
                    m_imageHeight = m_draggedImage.getHeight(null);
                }
            }
        }
        
        /**
         * Converts the pointer to viewer coordinates, decides which component to paint on, and
         * redraws the image there.
         */
        public void dragMotion(MouseEvent event, Point p) {
            Point screenP;
            Point worldP = new Point();
            
            if ( m_draggedImage == null)
                return;        
                
            screenP = getRelativePointInWorkflowViewer(p);
            // The bounds test is inclusive: with getXmax() of 800, a converted x of 800 still
            // counts as inside the viewer, and any negative coordinate counts as outside.
            if (screenP.x >= 0  &&  screenP.x <= m_workflowViewer.getXmax()  &&  screenP.y >= 0  &&  screenP.y <= m_workflowViewer.getYmax()) {
                m_inViewer = true;
            } else {
                m_inViewer = false;
            }
            
            // The palette Graphics and background are captured on the first motion, or again if
            // they were cleared.
            if ( (m_dragMotionCount == 0) || (m_paletteGraphics == null) ) {
                m_paletteGraphics = DfTemplatePalette.this.getGraphics();
                m_paletteDragBackground = DfTemplatePalette.this.getDragBackground();
            }
            // The viewer Graphics is captured only the first time the pointer enters the viewer.
            if (m_inViewer  &&  (m_viewerGraphics == null)) {
                m_viewerGraphics = m_workflowViewer.getGraphics();
                m_viewerDragBackground = m_workflowViewer.getDragBackground();                            
            }
            m_dragMotionCount++;
            
            // Outside the viewer the image is drawn in palette coordinates taken straight from the
            // event; a 32 by 32 image at event point (100, 50) is drawn with its corner at (84,
            // 34).
            if (!m_inViewer) {
                m_paletteGraphics.drawImage(m_paletteDragBackground, 0, 0, null); // restore before drawing image            
                m_paletteGraphics.drawImage(m_draggedImage,
                                            event.getX() - m_imageWidth/2,
                                            event.getY() - m_imageHeight/2,
                                            m_imageWidth, m_imageHeight, null);
                
                // Leaving the viewer wipes the last image drawn there. m_viewerGraphics is
                // non-null here because the previous motion was inside the viewer.
                if (m_inViewer != m_lastInViewer) {
                	// rewrite background so it'll be uniform when image is moved back in palette
                	m_viewerGraphics.drawImage(m_viewerDragBackground, 0, 0, null);
                	DfTemplatePalette.this.setCursor
                		(Cursor.getPredefinedCursor
                        (Cursor.MOVE_CURSOR));                            
                }

            } else {
                // Inside the viewer the image is drawn at the converted point screenP instead of
                // the event point.
                m_viewerGraphics.drawImage(m_viewerDragBackground, 0, 0, null); // restore before drawing image

                m_viewerGraphics.drawImage(m_draggedImage,
                                           screenP.x - m_imageWidth/2,
                                           screenP.y - m_imageHeight/2,
                                           m_imageWidth, m_imageHeight, null);
                
                // On entry into the viewer the palette copy of the image is erased and the palette
                // cursor becomes a hand.
                if (m_inViewer != m_lastInViewer) {
                	// rewrite background so it'll be uniform when image is moved back in palette
                	m_paletteGraphics.drawImage(m_paletteDragBackground, 0, 0, null);
                	DfTemplatePalette.this.setCursor
                		(Cursor.getPredefinedCursor
                        (Cursor.HAND_CURSOR));                            
                }
                
                
        		// Show the replace cursor over an activity that is neither
        		// a start nor an end activity

                m_workflowViewer.screenToWorld(screenP, worldP);
                // The hit test needs world coordinates, so screenP is converted first. Over a
                // start or end activity neither branch sets a cursor, so the viewer keeps whatever
                // cursor it had.
                LxComponent nodeComponent =
                		m_workflowViewer.getGraph().getComponentAt(worldP);

	        	if ( nodeComponent instanceof DfActivityUI ) {
	        		if (!((nodeComponent instanceof DfStartActivityUI)
	        				|| (nodeComponent instanceof DfEndActivityUI)))
						m_workflowViewer.setCursor(replaceCursor);
	        	} else { 
	        		m_workflowViewer.setCursor(Cursor.
	        				getDefaultCursor());
	        	}
            }
            // Recorded after painting so that the next motion can detect a crossing.
            m_lastInViewer = m_inViewer;
        }

        /**
         * First erases the drag image and disposes both Graphics, then, only when the drop lands
         * inside the viewer on a registered gadget, adds the matching activity or process at the
         * drop point.
         */
        public void dragRelease(MouseEvent me, Point point) {
    			Point screenP;
    	        Point worldP = new Point();

    	        // On a read-only diagram this returns before the cleanup below, so the Graphics
    	        // and images captured during the drag stay set.
    	        if (m_workflowViewer.getEditor().isReadOnly())
    	        	return;

    	        // A viewer Graphics is taken here unless motion already took one, and the restore below draws through it.
    	        if (m_viewerGraphics == null)
    	        	m_viewerGraphics = m_workflowViewer.getGraphics();

	            // Both cursors are reset before any early return further down.
	            DfTemplatePalette.this.setCursor
	            		(Cursor.getDefaultCursor());
	            m_workflowViewer.setCursor(Cursor.getDefaultCursor());

                // The anchor is taken as an ImageNodeGroup here; it may be null when no gadget was
                // pressed.
                ImageNodeGroup obj = (ImageNodeGroup)m_viewer.m_anchorObject;
    	        
                // The palette background is restored only if a motion actually painted there,
                // meaning the count is positive and both the Graphics and the background exist.
                if ( m_inViewer == false) {
                    if ((m_dragMotionCount > 0)  &&
                        (m_paletteGraphics != null)  &&
                        (m_paletteDragBackground != null))
                        m_paletteGraphics.drawImage(m_paletteDragBackground, 0, 0, null); // restore before drawing image
                }
                
                // Disposal happens whether or not a restore was drawn.
                if ( m_paletteGraphics != null)
                    m_paletteGraphics.dispose();

                // The viewer copy is restored only when the drop happened inside the viewer.
                if ( m_inViewer == true) {
                    if ((m_dragMotionCount > 0)  &&
                        (m_viewerGraphics != null)  &&
                        (m_viewerDragBackground != null))
                        m_viewerGraphics.drawImage(m_viewerDragBackground, 0, 0, null); // restore before drawing image
                }

                if ( m_viewerGraphics != null)
                    m_viewerGraphics.dispose();

                // Every drag field is cleared so that the next dragDepress starts from nothing;
                // m_dragMotionCount is reset in dragDepress instead.
                m_paletteGraphics = null;
                m_draggedImage = null;
                m_paletteDragBackground = null;
                m_viewerGraphics = null;
                m_viewerDragBackground = null;
                m_imageWidth = 0;
                m_imageHeight = 0;

    	        // A drop outside the viewer ends here and adds nothing.
    	        if (!m_inViewer)
    	        		return;

    	        if ((obj==null))
    	            return;

                // The flags are reset only on the path that goes on to add something; the earlier
                // returns leave them as they were.
                m_inViewer = false;
                m_lastInViewer = m_inViewer;
                if (m_workflowViewer == null)
                    return;

                // An activity template whose definition state is not INSTALLED is refused with a
                // message, and nothing is added.
                if(m_isActTemplate) {
	                if( m_viewer.m_anchorObject != null 
	                	&& (m_viewer.m_anchorObject instanceof ActivityTemplateUI) )
					{
		                ActivityTemplateUI actTemplate = (ActivityTemplateUI)m_viewer.m_anchorObject;
	
		                if (actTemplate.getDefinitionState() != DfWorkflowPersistentObject.INSTALLED) {
		                    // only installed activity templates may be
		                    // dragged to the diagram
		    	            DfWorkflowMessageDialog.showMessage
		    	            	(m_workflowViewer.getEditor().getMainFrame(),
		    	            			DfWorkflowEditor.getResourceBundle(),
		    	            			"DF_WF_CAN_ONLY_ADD_INSTALLED_ACT_TEMPLATE",
		    	            			"DF_WF_EDITMODE_DIALOG_TITLE",
		    	            			2, null, null, null);
		    	            m_workflowViewer.setCursor(Cursor.getDefaultCursor());
		    	            return;
	               		} 
	                }
	            }
                // Gadgets are keyed by identity in the definition table, so a gadget that was
                // never registered makes the drop a no-op.
                Object definition = m_graphicalObjectToDefinitionTable.get(obj);
                if (definition == null)
                    return;

    	        // The palette point is first moved into viewer screen coordinates and then
    	        // converted to world coordinates, which are what the add methods take.
    	        screenP = getRelativePointInWorkflowViewer(point);
    	        m_workflowViewer.screenToWorld(screenP, worldP);
    	        	
                // A wait cursor covers the add, and stopWaitCursor below ends it.
                m_workflowViewer.getEditor().startWaitCursor();	
    	        
    	        // Activity gadgets whose model is already loaded are added from that model; those
    	        // without one are added from the template definition, as are other gadgets whose
    	        // definition is a DfTemplateActivity. Every other definition is treated as a
    	        // DfTemplateProcess.
    	        if (obj instanceof ActivityTemplateUI) {
	                ActivityTemplateUI activityUI =
    	                    (ActivityTemplateUI)obj;
	                if (activityUI.isModelLoaded()) {
    	                DfActivityModel model =
    	                    (DfActivityModel)activityUI.getModel();
    	        		addPersistentActivity(model, worldP, true);
                    } else {
    	        		addActivity((DfTemplateActivity)definition, worldP, true);
     	       		}
    	        	} else if (definition instanceof DfTemplateActivity) {
    	        		addActivity((DfTemplateActivity)definition, worldP, true);
    	        	} else {
    	        		addProcess((DfTemplateProcess)definition, worldP);
    	        	}
    	        // give focus back to viewer
    	        m_workflowViewer.requestFocus();
                m_workflowViewer.getEditor().stopWaitCursor();

    	        m_workflowViewer.setCursor(Cursor.getDefaultCursor());
    	        
    	}
    	        
    	/**
    	 * A double click on empty space falls through to the inherited handling. On a gadget it
    	 * only does something in the activity palette, where it sends an ACT_TEMPLATE_INSPECT
    	 * action with the gadget as source to the editor.
    	 */
    	public void doubleClick(MouseEvent event, Point point) {
    	        LxComponent anchor = m_viewer.getGraph().getComponentAt(point.getX(), point.getY());
    
    	        if (anchor == null) { 
    	            super.doubleClick(event, point);
    	            return;
    	        }
    	        
    	        if(m_isActTemplate) {
    	        	// inspect the activity template object
        	    	ActionEvent e = new ActionEvent(anchor, ActionEvent.ACTION_PERFORMED,
        	    			"ACT_TEMPLATE_INSPECT");
        	    	m_workflowViewer.getEditor().actionPerformed(e);
    	        }
    	    }
    }
    
    /**
     * Fallback image paths, used when a template has no image name or its image cannot be loaded.
     */
    static final String s_defaultActivityImageName    = "palette/activity.gif";
    static final String s_defaultProcessImageName    = "palette/process.gif";

    /**
     * Both fields are assigned in the constructor and reassigned by dragDepress and
     * setEditorProcess.
     */
    protected DfWorkflowViewer m_workflowViewer;
    protected DfWorkflowEditor m_workflowEditor;

    
    ///////////////////////////////////////////////////////////////////
    // Resize the graph due to adding/removing activity
    private void resetGraphSize() {
        // Let scroll pane know about the change
        setPreferredSize((getGraph().getBounds2D()).getBounds().getSize());
        // revalidate makes the enclosing layout, such as a scroll pane, pick up the new preferred
        // size taken from the graph bounds.
        revalidate();
    }
    
    /**
     * Set by addTemplateToPalette when an activity palette is asked to hold a process template,
     * which it skips.
     */
    public boolean isPaletteContainProcess()
    {
    	return m_containsProcess;
    }
    
	/**
	 * The order of steps matters: m_isActTemplate and m_paletteName must be set before the
	 * template query, and m_theProcess must be set before DfPaletteBehavior is built, because that
	 * object's cursor image is loaded through getEditor().
	 */
	public DfTemplatePalette (DfWorkflowEditor workflowEditor,
	                   String paletteName, boolean isActTemplate) {
		m_isActTemplate = isActTemplate;                    
        m_paletteName = paletteName;
        setBackground(Color.white);
        setForeground(Color.black);
        // Override configuration to get rid of side navigators
        m_navigator = null;

        // The viewer is taken from the current process rather than from the editor.
        m_theProcess = workflowEditor.getCurrentProcessModel();
        m_workflowViewer = m_theProcess.getViewer();
        m_workflowEditor = workflowEditor;
        
		// This behavior is kept in m_paletteBehavior; the mouse handlers below dispatch through
		// m_behavior.
		m_paletteBehavior = new DfPaletteBehavior();
    
        //create a hash table containing glphic objects as keys and 
        //activity/process template definition objects as values
        m_graphicalObjectToDefinitionTable = null;
        
        // Builds the gadgets and inserts them before the mouse listeners are attached.
        createTemplateNodesFromPalette();
        addMouseListener(this);
        addMouseMotionListener(this);
        // Only the activity template palette has a right click
        // popup; the process template palette has none.
        if(m_isActTemplate) {
        	// Without a handler, triggerPopup only ends any drag in progress.
        	m_popupHandler = new TemplatePalettePopupMenuListener(this);
        }
	}
	    
	/**
	 * Retargets drops at another process and its viewer.
	 */
	public void setEditorProcess(DfEditorWorkflowProcess aProcess)
	{
        m_theProcess = aProcess;
        m_workflowViewer = m_theProcess.getViewer();
	}

    /**
     * Both calls go to the editor of the current process.
     */
    public void copy() { getEditor().copy(); }
	public void paste() { getEditor().paste(); }

	public DfEditorWorkflowProcess getProcess() { return m_theProcess; }
	/**
	 * Goes through m_theProcess rather than m_workflowEditor, so it reflects whichever process was
	 * set last.
	 */
	public DfWorkflowEditor getEditor() { return m_theProcess.getEditor(); }
	
	//////////////////////////////////////////////////////
	// Template node (from palette) and palette utilities
	//////////////////////////////////////////////////////
	protected void createTemplateNodesFromPalette() {
		// The query fills four parallel vectors, and element i of each describes the same
		// template. On a query error a dialog is shown and the palette stays empty. Otherwise
		// every accepted template becomes a gadget and all of them are inserted into the graph in
		// one call.
		Trace.traceMsg("DfTemplatePalette.createTemplateNodesFromPalette - " + m_paletteName);

	    Vector  templateNames = new Vector(); 
	    Vector  templateIds = new Vector();
	    Vector  imageNames = new Vector();
	    Vector  templateTypes = new Vector();
	    DocbaseUtil docbaseUtil = 
	    	(DocbaseUtil) EditorClassFactory.getDocbaseUtil();     
	    
	    try {
	         docbaseUtil.queryTemplatesInActivityPalette(
	        		 m_paletteName,
	        		 templateNames,
	        		 templateIds,
	        		 imageNames,
	        		 templateTypes);
	    } catch (EditorException de) {
	        DfWorkflowMessageDialog.showMessageMoreDetails
	        	(getEditor().getMainFrame(),
	        			DfWorkflowEditor.getResourceBundle(),
	        			"DF_WF_ACTIVITY_PALETTE_LOAD_ERROR_MSG",
	        			"DF_WF_EDITMODE_DIALOG_TITLE",
	        			0, null, null, null, de.getMessage());
	        // On a query error this returns with an empty m_nodes.
	        m_nodes = new ComponentSet();
	        return;
	    }
	    
	    // load the templates into palette

	    m_nodes = new ComponentSet();

	    // An empty palette still resizes the graph, so the scroll area shrinks to match.
	    if (templateNames == null  ||  templateNames.size() == 0) {
			Trace.traceMsg("DfTemplatePalette.createTemplateNodesFromPalette - no templates found in palette " + m_paletteName);
	        resetGraphSize();
			return;
	    }

		Trace.traceMsg("DfTemplatePalette.createTemplateNodesFromPalette - found templates in palette " + m_paletteName);
	    // The loop trusts the other three vectors to have at least as many elements as
	    // templateNames.
	    int n = templateNames.size();
	    for (int i = 0;  i < n;  i++) {
	        String templateName =
	                (String) templateNames.elementAt(i);
	        String id = (String) templateIds.elementAt(i);
	        String imageName = (String) imageNames.elementAt(i);
	        String _type = (String) templateTypes.elementAt(i);
	        
            // Location identifier of the template
            
            int locationId = 0;
	        
            // A type string of "1" or "2" becomes location id 1 or 2; any other value, including
            // null, gives 0.
            if  (String.valueOf(1).equals(_type)) {
                locationId = 1;
            } else
	        if (String.valueOf(2).equals(_type)) {

                locationId = 2;

            }

            // A template rejected by addTemplateToPalette returns null and is simply left out.
            addTemplateToPalette(templateName, id, imageName, locationId);
		}

		((Graph)getGraph()).insert(m_nodes, false);
		// The palette is resized after the insert so that the new gadgets are counted in the graph
		// bounds.
		resetGraphSize();
	}
		
	// Add the image node gadget and the associated runtime object.
	
	public void addTemplateObject(ImageNodeGroup imageGroup,
								  Object definition,
								  String objectId)
	{
		// Both tables are created on first use. A second registration with the same gadget or the
		// same id replaces the earlier entry.
		if(m_graphicalObjectToDefinitionTable == null) {
			m_graphicalObjectToDefinitionTable = new Hashtable();
		}
		m_graphicalObjectToDefinitionTable.put(imageGroup, definition);
		if(m_objectIdToGraphicalTable == null) {
			m_objectIdToGraphicalTable = new Hashtable();
		}
		// A null id still registers the definition, but the gadget then cannot be found by id.
		if(objectId != null) {
			m_objectIdToGraphicalTable.put(objectId,
			 							   imageGroup);
		}
	}
	
	// Remove the image node gadget and the associate runtime object.
	
	protected boolean removeTemplateObject(ImageNodeGroup imageGroup)
	{
		// Returns false and changes nothing when a table was never created, the gadget is not
		// registered, or its activity or process definition has a null id. A definition of any
		// other type removes only the gadget entry.
		if ( m_graphicalObjectToDefinitionTable == null
			|| m_objectIdToGraphicalTable == null ) {
			return false;
		}
				
		Object definition = m_graphicalObjectToDefinitionTable.get(imageGroup);
		if(definition == null) {
			return false;
		}
		
		if(definition instanceof DfTemplateActivity) {
			DfTemplateActivity activity = (DfTemplateActivity)definition;
			if ( activity.m_id == null ) {
				return false;
			}
			m_objectIdToGraphicalTable.remove(
				activity.m_id.toString());
		}
		else if(definition instanceof DfTemplateProcess) {
			DfTemplateProcess process = (DfTemplateProcess)definition;
			if ( process.m_id == null ) {
				return false;
			}
			m_objectIdToGraphicalTable.remove(
				process.m_id.toString());
		}
		
	    // The result tells whether the gadget's definition entry was removed.
	    if ( m_graphicalObjectToDefinitionTable.remove(imageGroup) != null ) {
	    	return true;
	    } else {
			return false;
	    }

	}
	
	/**
	 * Adds one template after the palette is built, inserting and redrawing only the new gadget. A
	 * template that addTemplateToPalette rejects gives null here.
	 */
	public ActivityTemplateUI addActivityTemplate(String name, 
                                             String id, 
                                             String imageName, 
                                             int location)
	{
    	ActivityTemplateUI gadget = (ActivityTemplateUI)addTemplateToPalette(name, id, imageName, location);
		((Graph)getGraph()).insert(gadget, true);
        resetGraphSize();
		return gadget;
	}
	
    // Have to update all nodes below this on noting a deletion
	
	public void updateTemplatePositions() {
		// Stacks every ImageNodeGroup again from s_initialYPos, in graph order, with a gap of
		// s_yposInc. With heights of 40 and 30, they land at y 10 and 57, and m_currentYPos ends
		// at 94 for the next template.
		LxComponent[] nodes = getGraph().getComponents();
		m_currentYPos = s_initialYPos;
		LxComponent node;
		for(int i =0; i < nodes.length; i++) {
			node = nodes[i];
			if(node instanceof ImageNodeGroup) {
				nodes[i].setY(m_currentYPos);
        		m_currentYPos = (int)nodes[i].getY() + (int)nodes[i].getHeight() + s_yposInc;
			}
		}
		resetGraphSize();
	}
	
	/**
	 * The id decides the kind: an activity palette skips process ids and notes that it contains
	 * one, and a process palette skips activity ids. A skipped template or a missing image returns
	 * null, leaves nothing registered and does not advance m_currentYPos.
	 */
	protected ImageNodeGroup addTemplateToPalette(String name, String id, 
											String imageName, int locationId) {       	

        Object definition = null;

		ImageNodeGroup imageGroup = null;
		
		// activity template ids start with "4c"
		boolean bActivity = id.startsWith("4c");
		
		if(m_isActTemplate && !bActivity) {
			m_containsProcess = true;
			return null;
		}

		if(!m_isActTemplate && bActivity) {
			return null;
		}
				                                 
	    
		// An empty or null image name falls back to the default image for this palette's kind.
		Image image = getPaletteImage(imageName);

		if(image == null) {
	        return null;
	    }

		if(bActivity) {
        	// Activity templates get an ActivityTemplateUI carrying id, image name and location
        	// id; process templates get a plain ImageNodeGroup.
        	imageGroup = new ActivityTemplateUI(s_xpos, m_currentYPos, this, id, image, imageName, locationId);
		} else {
        	imageGroup = new ImageNodeGroup(s_xpos, m_currentYPos, this, image);	
		}
		
		imageGroup.setY(m_currentYPos);
		
		// The font is set from resource strings, so a non-numeric size resource makes parseInt
		// throw.
		imageGroup.setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), 
        		Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")),
        		Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
	
		imageGroup.setLabel(name, false);
			
		imageGroup.setLabelFont(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT"), 
        		Integer.parseInt(DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_FONT_SIZE")),
        		Font.PLAIN, true, DfWorkflowEditor.getUnicodeFontName());
	
	    // The gadget is collected in m_nodes; putting it into the graph is left to the caller.
	    m_nodes.addElement(imageGroup);
			
		// The definition created here is what dragRelease fetches by gadget on drop.
		if(bActivity) {
	    	// Always construct a template object for the activity
			definition = new DfTemplateActivity
						(id, name, image, 
						 0, imageName);
			addTemplateObject(imageGroup, definition, id.toString());
		}
		else {
	    	// Always construct a template object for the process
	    	definition = new DfTemplateProcess(id);
			addTemplateObject(imageGroup, definition, id.toString());
		}
		
		// The next template goes below this one: a gadget at y 10 with height 40 moves
		// m_currentYPos to 57.
		m_currentYPos = (int)imageGroup.getY() + (int)imageGroup.getHeight() + s_yposInc;
		return imageGroup;
	}
	
	/**
	 * Unregisters the gadget, removes it from the graph and from m_nodes, then restacks the rest
	 * so that no gap remains where it was.
	 */
	public void removeActivityTemplate(ImageNodeGroup active) {
		
		 if ( active == null ) {
		 	return;
		 }
		 
		 Graph g = (Graph)this.getGraph();

		// Remove the corresponding template object, then the node itself.

		 removeTemplateObject(active);

		 g.remove(active, true); // Do get rid of it in the graph model
		 
		 m_nodes.remove(active);
	     // Have to update all nodes below this on noting a deletion

		 updateTemplatePositions();
	
		return;
	}
	

	//////////////////////////////////////////////////////
	// Activity manipulation
	//////////////////////////////////////////////////////
	protected DfActivityUI addPersistentActivity(DfActivityModel activityModel, Point point,
	                                                boolean select) {
	    // The model's partner is taken to be an ImageNodeGroup, either the template gadget or an
	    // activity UI, and it supplies the image and image name for the new node.
	    if (activityModel == null)
	        return null;            
	        
	    Object partner = activityModel.getPartner();
	    String imageName = null;
	    
	    if (partner instanceof ActivityTemplateUI) {
	    	// Get the imageName from the activity template gadget
	    	imageName = ((ActivityTemplateUI)partner).getImageName();
	    }
	    else {
	    	// Get the imageName from the DfActivityUI
	    	imageName = ((DfActivityUI)partner).getImageName();
	    }
		DfUIData uiData = new DfUIData(point, ((ImageNodeGroup)partner).getImage(), imageName);
		    	
        DfActivityUI gadget = null;
		
	    // A model without an object id becomes a new manual activity that then receives the
	    // template model's content via copyContent; otherwise the persistent activity is added
	    // under that id.
	    if (activityModel.getObjectId() == null 
	    		|| activityModel.getObjectId().length() == 0) {
	        gadget =
	            m_theProcess.addNewActivity(activityModel.getActivityName(), 
		            true, uiData, 
		            ActPerformerType.MANUAL);
	        
	        // retrieve the model and copy all template data over to it
	        if (gadget != null) {
	            DfActivityModel newModel = (DfActivityModel)gadget.getModel();
	            newModel.copyContent(activityModel);
	        }    
	    } else {
    		gadget =
                m_theProcess.addPersistentActivity(activityModel,
                                                      false, true, uiData,
                                                      activityModel.getObjectId());
	    }
	        
        // Selection replaces whatever was selected in the viewer.
        if (select && gadget != null)
            m_workflowViewer.selectOnlyObject(gadget, null);
	    return gadget;
	}
	
	/**
	 * A template with no object id becomes a new manual activity. With an id, a drop onto an
	 * ordinary activity offers to replace it; a drop anywhere else adds the persistent activity.
	 * The display font and image size of the template are carried into the UI data.
	 */
	protected DfActivityUI addActivity(DfTemplateActivity template, Point point,
	                                                boolean select) {
		// A template without an image adds nothing and returns null.
		if (template.m_image == null)
		    return null;
		            
	    DfUIData uiData = new DfUIData(point, template.m_image, template.m_imageName);
	    
	    // Font information is a little trickier...
	    Font f = template.m_displayFont;
	    
	    // The font fields of uiData are set only when the template has a display font.
	    if (f != null) {
	        uiData.fontName = f.getName();
	        uiData.fontSize = f.getSize();
	        uiData.fontStyle = f.getStyle();
	    }
	    
	    uiData.imageSize = template.m_imageSizePercent;
	    
	    DfActivityUI actUI = null;
	    if (template.m_id == null || template.m_id.length() == 0) {
	        actUI =
	            m_theProcess.addNewActivity(template.m_name, true, uiData, ActPerformerType.MANUAL);
	        
	        if (actUI != null) {
	            actUI.getModel().getActivityAdapter();
	        }    
	    } else {
     
	    	// Check to see if a candidate already exists underneath the
	    	// cursor.
	    	
	    	// If it exists, then replace
	    	
	    	LxComponent comp = m_workflowViewer.getGraph().
											getComponentAt(point);
	
		    // Only activities that are neither start nor end can be replaced, which matches the
		    // replace cursor shown during the drag.
		    if((comp instanceof DfActivityUI) 
		     	&& !(comp instanceof DfStartActivityUI) 
		     	&& !(comp instanceof DfEndActivityUI)) {
	    		DfActivityUI existing = (DfActivityUI)comp;
		    	String label = existing.getLabel();
		    	// Popup up message
		    	if(confirmReplace(label, template.m_name)) {
		    		// The old model is kept so that its flows can be rebuilt on the replacement
		    		// before it is removed.
		    		Activity oldModel =( Activity )existing.getModel().getModelObject();
		    		DfActivityUI replacing
		    				= m_theProcess.addPersistentActivity(
		    					template.m_id, 
          						template.m_name, 
          						false, 
          						true, uiData, 
          						template.m_id);
          			// The UI node for the replacement is looked up through its model, and that
          			// node is used as the link endpoint.
          			Activity newModel = (Activity)replacing.getModel().getModelObject();
          			DfActivityUI newActUI = m_theProcess.getActivityUI(newModel);
          			// For each flow in the old activity's source flow list, the flow's from
          			// activity is linked into the replacement with the same flow type value.
          			List old_srflinks= oldModel.getSourceFlows();
          			if(old_srflinks!=null && old_srflinks.size()>0)
          			{
          				for ( int i = 0; i < old_srflinks.size(); i++ )
	        			{
        				SequenceFlow linkmodel =(SequenceFlow) old_srflinks.get(i);
        				Activity inact=linkmodel.getFrom();
        				DfActivityUI inActUI = m_theProcess.getActivityUI(inact);
        				// Each rebuilt link gets fresh default UI data, the same default that
        				// reallyAddPersistentProcess uses when no link layout is stored.
        				DfUIData removedlinkData=new DfUIData(0, 1,0);
        				m_theProcess.linkNewActivities(inActUI, newActUI, 
        				linkmodel.getFlowType().getValue(), 
		                                removedlinkData);
		    			}
          			
          			}
          			// For each flow in the destination flow list, the replacement is linked to the
          			// flow's to activity.
          			List old_destflows=oldModel.getDestFlows();
          			if(old_destflows!=null && old_destflows.size()!=0)
          			{
          				for ( int i = 0; i < old_destflows.size(); i++ )
	        			{
        				SequenceFlow linkmodel =(SequenceFlow) old_destflows.get(i);
        				Activity inact=linkmodel.getTo();
        				DfActivityUI inActUI = m_theProcess.getActivityUI(inact);
        				DfUIData removedlinkData=new DfUIData(0, 1,0);
        				m_theProcess.linkNewActivities( newActUI,inActUI, 
        				linkmodel.getFlowType().getValue(), 
		                                removedlinkData);
		    			}
          			
          			}
          			//delete old one.
          			  m_theProcess.removeActivity(oldModel);
          			
          			// The replacement is returned without being selected, even when select is
          			// true.
          			return replacing;
	    		} else {
		    			// If the user declines, nothing is added and null is returned.
		    			return null;
		    	}	
		    }
		    
		    // Reached when no replaceable activity lies under the drop point.
		    actUI = m_theProcess.addPersistentActivity(
           		template.m_id, 
                template.m_name, 
                false, 
                true, uiData, 
                template.m_id);
	    }
	        
        // The new node alone is selected in the viewer.
        if (select && actUI != null)
            m_workflowViewer.selectOnlyObject(actUI, null);
	    return actUI;
	    
	}
	/**
	 * Returns the user's yes or no answer from a warning dialog that names both the existing and
	 * the new label.
	 */
	private boolean confirmReplace(String existinglabel, String newlabel) {
		// Popup up message
       	return DfWorkflowMessageDialog.showYesNoWarningMessage(
       			m_workflowViewer.getEditor().
       			getMainFrame(),
       			DfWorkflowEditor.getResourceBundle(),
       			"DF_WF_CONFIRM_ACTIVITY_REPLACE_MESSAGE",
       			"DF_WF_CONFIRM_ACTIVITY_REPLACE_MESSAGE_TITLE",
       			existinglabel, newlabel,
       			null,
       			2);
	}
	/**
	 * Copies each port's name and type onto the new model; a port that fails is printed and the
	 * loop moves on to the next.
	 */
	private void addPortsToNewModel(Vector ports, DfActivityModel newactModel)
	{
		for(int i=0;i<ports.size();i++)
		{
		DfPortModel port=(DfPortModel)ports.get(i);
		try
		{
			newactModel.addPort(port.getName(),port.getType());
		}
		catch(EditorException ex)
		{
			ex.printStackTrace();
		}
		}
	}
	//////////////////////////////////////////////////////
	// Process manipulation
	//////////////////////////////////////////////////////
	protected void addProcess(DfTemplateProcess procTemplate, Point point) {
	    // A process template with an id is loaded from the repository instead; only templates
	    // without one are built from their in-memory activities and links.
	    if (procTemplate.m_id != null && procTemplate.m_id.length() != 0) {
	        addPersistentProcess(procTemplate.m_id, point);
			return;
	    }
	    
	    if (procTemplate.m_activities == null)
	        return;

	    ComponentSet newNodes = new ComponentSet();
	    DfActivityUI temp;
	    Point screenP = new Point();
	    // Layout is done in screen coordinates around the drop point, and each position is
	    // converted back to world coordinates before the add.
	    m_workflowViewer.worldToScreen(point, screenP);

	    DfActivityModel[] activityModels = new DfActivityModel[procTemplate.m_activities.size()];
	    // Activities sharing m_index stack 85 pixels apart, and a change of index moves 100 pixels
	    // right and back to the top. Dropped at screen (300, 200), indices 0, 0, 1 land at (300,
	    // 200), (300, 285) and (400, 200); rowNum starts at -1 so the first activity always starts
	    // a column.
	    int rowNum = -1;
	    Point newPoint = new Point(screenP.x - 100, screenP.y);
	    Point worldPoint = new Point ();
	    for (int i = 0; i < procTemplate.m_activities.size(); i++) {
	        DfTemplateActivity activity = (DfTemplateActivity)procTemplate.m_activities.elementAt(i);
	        if (activity.m_index == rowNum) {
	            newPoint.y += 85;
	        } else {
	            newPoint.x += 100;
	            newPoint.y = screenP.y;
	        }
	        rowNum = activity.m_index;


	        m_workflowViewer.screenToWorld(newPoint, worldPoint);
	        // select is false so that the whole set is selected together at the end.
	        temp = addActivity(activity, worldPoint, false);
	        // A failed add leaves null at the same index, keeping the array aligned with the link
	        // indices.
	        if (temp == null)
	            activityModels[i] = null;
	        else
	            activityModels[i] = (DfActivityModel)temp.getModel();
	        if (temp != null)
	            newNodes.addTail(temp);
	    }
	    
	    if (procTemplate.m_links == null) {
            m_workflowViewer.selectOnlyObjects(newNodes);
	        return;
	    }
	    
	    for (int i = 0; i < procTemplate.m_links.size(); i++) {
	        DfTemplateLink link = (DfTemplateLink)procTemplate.m_links.elementAt(i);
	        // A link whose source or destination activity was not created is skipped.
	        if (activityModels[link.m_srcIdx] == null || activityModels[link.m_destIdx] == null)
	            continue;
		    DfUIData linkUIData = new DfUIData(0, 1, link.m_lineStyle);
	        // The ports are fetched with the arguments 1 for the source and 0 for the sink, and
	        // their names are passed to linkActivities.
	        DfPortModel source = activityModels[link.m_srcIdx].getAvailablePort(1);
	        DfPortModel sink = activityModels[link.m_destIdx].getAvailablePort(0);
	        
	        DfLinkUI linkUI =
	            m_theProcess.linkActivities(activityModels[link.m_srcIdx], source.getName(),
	                                        activityModels[link.m_destIdx], sink.getName(), link.m_isReject,
	                                        linkUIData, true, true, false);
	            
	        if (linkUI != null) {
	            DfLinkModel linkModel = (DfLinkModel)linkUI.getModel();
	            newNodes.addTail(linkUI);
	        }
	    }
	    
        // Activities and links are selected together, replacing the previous selection.
        m_workflowViewer.selectOnlyObjects(newNodes);
	}
	
	/**
	 * Rebuilds a process template from models already supplied by the caller: notes are matched to
	 * existing notes by name, activities are taken from existingActs by position, and links are
	 * joined by activity name among the gadgets just created.
	 */
	protected void addProcess(DfTemplateProcess procTemplate, Point point,
			Vector existingActs, Vector existingLinks, 
			Vector existingNotes,Vector existingGroups) {
		if (procTemplate.m_id != null && procTemplate.m_id.length() != 0) {
		    addPersistentProcess(procTemplate.m_id, point);
			return;
		}
		
		ComponentSet newNodes = new ComponentSet();
		if (procTemplate.m_notes != null) {
			for (int i = 0; i < procTemplate.m_notes.size(); i++) {
				DfTemplateNote temp = (DfTemplateNote) procTemplate.m_notes.elementAt(i);
				// Notes are placed at the fixed point (200, 200) rather than near the drop point.
				DfNoteData data = new DfNoteData(temp.m_name, new Point(200, 200), temp.m_text, temp.m_align, 
	                    temp.m_font.getName(), temp.m_font.getSize(), temp.m_font.getStyle(),
	                    temp.m_fgColor, temp.m_bgColor, temp.m_width, temp.m_height, temp.m_trans, temp.m_borderOn,
	                    temp.m_bpmnStyle, temp.m_groupName);
				// The matching existing note, or null when none has that name.
				Note note = this.getNodeModelByName(existingNotes, data.name);
				DfNoteUI noteUI = m_theProcess.addNewNote(note, data, 
						true);
				if (noteUI != null)
		            newNodes.addTail(noteUI);
			}
		}
		
		if (procTemplate.m_groups != null) {
			for (int i = 0; i < procTemplate.m_groups.size(); i++) {
				DfTemplateGroup temp = (DfTemplateGroup) procTemplate.m_groups.elementAt(i);
				DfGroupData data = new DfGroupData(temp);
				// Groups are added with their template name and data built from the template.
				DfGroupUI groupUI = m_theProcess.addNewGroup(temp.m_name, false, data);
				if (groupUI != null)
					newNodes.addTail(groupUI);
			}
		}
		
		// Without activities, only the notes and groups just added are selected.
		if (procTemplate.m_activities == null) {
	        m_workflowViewer.selectOnlyObjects(newNodes);
		    return;
	    }
	    
	    Point screenP = new Point();
	    m_workflowViewer.worldToScreen(point, screenP);

	    // An empty activity list also ends here, with only the notes and groups selected.
	    if(procTemplate.m_activities == null ||procTemplate.m_activities.size()==0)
        {
	        m_workflowViewer.selectOnlyObjects(newNodes);
    		return;
    		
    	}
        Activity[] activityModels = new Activity[procTemplate.m_activities.size()];
        int rowNum = -1;
        // Same column layout as the other addProcess overload.
        Point newPoint = new Point(screenP.x - 100, screenP.y);
        Point worldPoint = new Point ();

        for (int i = 0; i < procTemplate.m_activities.size(); i++) {
		    DfTemplateActivity activity =
		    	(DfTemplateActivity)procTemplate.m_activities.elementAt(i);

		    if (activity.m_index == rowNum) {
		        newPoint.y += 85;
		    } else {
		        newPoint.x += 100;
		        newPoint.y = screenP.y;
		    }
		    rowNum = activity.m_index;
	
		    m_workflowViewer.screenToWorld(newPoint, worldPoint);
			// existingActs must hold at least as many models as the template has activities, in
			// the same order.
			Activity mdlActivity=(Activity)existingActs.elementAt(i);
		    DfUIData uiData=null;
		    try
		    {
			// UI data is rebuilt from the model's stored UI info; if that fails, the default
			// activity image is used at the layout point.
			uiData = DocbaseUtil.getInstance().
													 createUIDataFromActivityUIInfo(mdlActivity.getName(), 
																				mdlActivity.getUiinfo());
			}
			catch(EditorException ex)
			{
				ex.printStackTrace();
				uiData = new DfUIData(worldPoint, getPaletteImage(s_defaultActivityImageName), s_defaultActivityImageName);
			}
			// The old flow lists of the model are emptied, because the links are recreated below
			// from the template's links.
			mdlActivity.getSourceFlows().clear();
			mdlActivity.getDestFlows().clear();
			// The layout position overrides any point from the stored UI info.
			uiData.point=worldPoint;
			DfActivityUI gadget=m_theProcess.addNewActivity(mdlActivity, 
	                                                 uiData, 
	                                                 true);
		    gadget.setNewActivityModel(mdlActivity);
		    gadget.setLabel(mdlActivity.getName(), true);
		    newNodes.addTail(gadget);
		}
		
		if (procTemplate.m_links == null) {
	        m_workflowViewer.selectOnlyObjects(newNodes);
		    return;
		}

	    for (int i = 0; i < procTemplate.m_links.size(); i++) {
		    DfTemplateLink link =
		    	(DfTemplateLink)procTemplate.m_links.elementAt(i);
		    // Unlike the other overload, the link UI data here is built from the template's source
		    // and destination indices and its line style.
		    DfUIData linkUIData = new DfUIData(link.m_srcIdx, link.m_destIdx, link.m_lineStyle);
	        
	        // Endpoints are found by model name among the gadgets just created; notes and groups
	        // in newNodes are skipped because they are not DfActivityUI.
	        DfActivityUI sourceAct = getActivityUIFromComponentSet(newNodes,
	        																link.getSrcActivityName());
	        DfActivityUI sinkAct = getActivityUIFromComponentSet(newNodes,
	        																link.getDestActivityName());
	        
		    // Flow type 3 is used for a reject link, 0 otherwise.
		    int flowType=0;
		    if(link.m_isReject)
		    flowType=3;
		    DfLinkUI linkUI =
		            m_theProcess.linkNewActivities(
		            				sourceAct,sinkAct,
		                            flowType, 
		                            linkUIData);
		            
		        if (linkUI != null) {
		            newNodes.addTail(linkUI);
		    }
	}
        m_workflowViewer.selectOnlyObjects(newNodes);
	 }
	
	/**
	 * Returns the first activity UI in the set whose new model name equals modelName, or null when
	 * the set is null or nothing matches.
	 */
	private DfActivityUI getActivityUIFromComponentSet(ComponentSet activities, String modelName) {
        if (activities != null) {
            ComponentIterator children =  activities.getIterator();
            LxComponent component = null;
            DfActivityUI actUI = null;
            while (children.hasMoreElements()) {
                component = children.nextElement();
                if (component instanceof DfActivityUI) {
                	actUI = (DfActivityUI)component;
                	if (actUI.getNewModel().getName().equals(modelName))
                		return (DfActivityUI)component;
                }
            }
        }
        return null;
    }
	

	/**
	 * Returns the first note whose name equals name exactly, or null for a null or empty vector or
	 * a blank name.
	 */
	private Note getNodeModelByName(Vector existingNotes, String name) {
		if(existingNotes == null || existingNotes.isEmpty() ||
				name == null || name.trim().length() == 0) {
			return null;
		}
		
		for(int i = 0; i < existingNotes.size(); i++) {
			Note node = (Note) existingNotes.elementAt(i);
			if(node.getName().equals(name)) {
				return node;
			}
		}
		
		return null;
	}

	/**
	 * Add a persistent process template to the workflow and create UI components to match
	 * all activities and activity links in that process.
	 * 
	 * @param processId The object id of the process template being added.
	 */
	protected void addPersistentProcess(String processId, Point thePoint) {
		int activityCount = 0;
		// A failed count query leaves the count at 0, so it gets the same no-activities message as
		// an empty process.
		WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
	    try {
	        activityCount = mgr.getProcessActivityCount(processId);
	    }
	    catch(EditorException de) {}   // ignore this exception, process with no activities is not interesting

		if (activityCount == 0) {
	        DfWorkflowMessageDialog.showMessage
	        	(getEditor().getMainFrame(),
	        			DfWorkflowEditor.getResourceBundle(),
	        			"DF_WF_PROCESS_NO_ACTIVITIES_MSG",
	        			"DF_WF_EDITMODE_DIALOG_TITLE",
	        			1, null, null, null);
			return;
		}
		else {
            // The progress fields are set before the work starts; m_progressMax is the activity
            // count plus two, so 5 activities give 7.
            m_progressTemplatePalette = this;
            m_progressId = processId;
            m_progressMax = activityCount + 2;
            m_progressPt = thePoint;
			reallyAddPersistentProcess(processId, thePoint);
		}
	}
	
	/**
	 * Add the activities and links of a persistent process to the workflow, possibly using
	 * user-defined layout information. If the process was laid out by the user, that information
	 * is retrieved and used to place the nodes; otherwise the nodes are laid out automatically.
	 * 
	 * @param processId
	 * @param thePoint
	 */
	void reallyAddPersistentProcess(String processId, Point thePoint) {
	    // Without a repository name the insertion is abandoned and any progress box is closed.
	    if (EditorClassFactory.getSessionConfigMgr().getDocbaseName() == null) {
	        if (m_progressBox != null)
	            m_progressBox.disposeDialog();
	        m_progressBox = null;
	        return;
	    }    
	    
		String msg = "";

		// Process name
		String processName;
		DfWorkflowProcessModel srcProc = null;
		WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        // The name and the definition are both needed; a failure closes the progress box and shows
        // a server error.
        try {
            processName = mgr.getProcessObjectName(processId);
            srcProc = mgr.getProcessDefinition(processId);
        } catch (EditorException de) {
            if (m_progressBox != null)
                m_progressBox.disposeDialog();
            m_progressBox = null;
            DfWorkflowMessageDialog.showServerError
            	(getEditor().getMainFrame(),
            			DfWorkflowEditor.getResourceBundle(),
            			"DF_WF_GET_TEMPLATE_EXCEPTION_MSG",
            			"DF_WF_EDITMODE_DIALOG_TITLE",
            			null, null, null, de);

            return;
		}
	    
		int activityCount = 0;      
	    Vector activities = srcProc.getAllProcessActivities();
	    
	    if (activities != null)
	        activityCount = activities.size();
	    // The empty case was already reported by addPersistentProcess, so this returns silently.
	    if (activityCount == 0) {  // already warned user before we got here
	        if (m_progressBox != null)
	            m_progressBox.disposeDialog();
	        m_progressBox = null;
	        return;
	    }

	    // The stored UI data, when present, gives node layouts keyed by activity name, link
	    // layouts keyed by link identifier, and the transform from model space to the UI.
	    Hashtable  nodeTable = null;
	    Hashtable  linkTable = null;
	    DfXform xform = null;
	    ComponentSet nodeGroups = new ComponentSet(activityCount);
	    ComponentSet activityArray = new ComponentSet(activityCount);
	    Vector beginActivities = new Vector();  // for auto node layout

	    WorkflowUIData uiData = srcProc.getUIData();
		if (uiData != null) {
		    nodeTable = (Hashtable)uiData.m_nodeTable;
		    linkTable = (Hashtable)uiData.m_linkTable;
		    xform = (DfXform)uiData.m_xform; // point in node table is in model space, so need XFORM to get back to UI
		}

		// put activities into DfWorkflowProcessModel
		
		Hashtable  actNameObjIdHash = new Hashtable();
		// offset moves the whole process so that the first BEGIN activity lands at the drop point.
		// If BEGIN transforms to (500, 300) and the drop is at screen (120, 80), the offset is
		// (380, 220), and a node at (600, 300) moves to (220, 80).
		Point   offset = null;
		
		// A newly constructed DfXform is used when the stored UI data has none.
		if (xform == null) {
		    xform = new DfXform();             
		}
		
		// A copy of the drop point is the location for activities that have no stored UI data.
		Point p = new Point(thePoint);
		
		DfActivityUI activityNode = null;
		DfUIData activityUIData = null;
		    	
		for (int i = 0; i < activityCount; i++) {
			DfActivityUI tempUI = null;
			activityNode = null;
		    activityUIData = null;

		    DfActivityModel activity = (DfActivityModel)activities.elementAt(i);
			
		    String activityName = activity.getActivityName();
		    if (activityName != null) {
		        msg = "DF_WF_GET_ACTIVITY_GUI_MSG";
		        msg = EditorUtil.substStringParams(DfWorkflowEditor.getResourceString(msg), activityName,
		                                                null, null);
		        if (m_progressBox != null)
			        m_progressBox.updateProgress(msg);

		        if (nodeTable != null)
		            activityUIData = (DfUIData)nodeTable.get(activityName);
		       
		        // A missing layout entry gets the drop point and the default image name.
		        if (activityUIData == null)    // not found, has no UI persistent data
		            activityUIData = new DfUIData(p, null,
		                                          s_defaultActivityImageName);
		        // The image falls back to the default activity image; if that also fails the node
		        // has no image.
		        ImageIcon icon =
		            getEditor().loadImage(activityUIData.imageName);
	            if (icon == null)
	                icon = getEditor().loadImage(s_defaultActivityImageName);
		            
		        if (icon != null)
		            activityUIData.image = icon.getImage();	
		        else
		            activityUIData.image = null;
	            
	            String type = activity.getActivityType();

	            if ((offset == null)  &&  (type.equals("BEGIN"))) {
	                Point screenP;
	                Point pp = new Point();
	                
	                xform.transform(activityUIData.point, pp);

	                screenP = new Point();
	                m_workflowViewer.worldToScreen(thePoint, screenP);
	                
	                offset = new Point(pp.x - screenP.x, pp.y - screenP.y);
	            }
	            
	            // The activity is added by its repository object id and name with the UI data
	            // resolved above.
	            tempUI = m_theProcess.addPersistentActivity
                   (activity.getObjectId(), 
                            activity.getActivityName(), 
                            false, 
                            true, activityUIData, 
                            null);
            	
              
		        if (tempUI != null) {
		            activityArray.add(tempUI);
		            nodeGroups.add(tempUI);

		            // BEGIN nodes are collected for automatic layout, and every added model is
		            // then set to type STEP.
		            if (type.equals("BEGIN"))
		                beginActivities.addElement(tempUI);

		        	((DfActivityModel)tempUI.getModel()).
		        		setActivityType("STEP");
		            // Maps each source activity name to the name of the added model, which can
		            // differ; the link loop resolves its endpoints through this map.
		            actNameObjIdHash.put(activityName,
		                    			((DfActivityModel)tempUI.getModel()).
		                    			getActivityName());
		        }
		    }
		}
		
		// add ImageNodeGroups to workflow
		
		Point newPoint = new Point();
		
		// Without a BEGIN activity the offset comes from the UI data of the last activity in the
		// list whose name was not null; with no such data it is zero.
		if ((offset == null)  &&  (activityUIData != null)) {
		    Point pp = new Point();

		    xform.transform(activityUIData.point, pp);
		    
		    Point screenP = new Point();
            m_workflowViewer.worldToScreen(thePoint, screenP);
	        
	        offset = new Point(pp.x - screenP.x, pp.y - screenP.y);
		} else if ((offset == null)  &&  (activityUIData == null)) {
		    offset = new Point(0, 0);
		}
		
		// With stored layouts, each node's location is transformed to screen space, shifted by the
		// offset, and converted back to world coordinates.
		if (nodeTable != null) {    // have UI data for activities, use it
    		ComponentIterator children =  nodeGroups.getIterator();
    		LxComponent component = null;
    	    while (children.hasMoreElements()) {
    	        component = children.nextElement();
    	        if (component instanceof ImageNodeGroup) {
    	            ImageNodeGroup gadget = (ImageNodeGroup)component;   
    	            Point pt = gadget.getNodeLocation();
    	            xform.transform(pt, newPoint);

	                newPoint.x -= offset.x;
	                newPoint.y -= offset.y;

    	            m_workflowViewer.screenToWorld(newPoint, pt);
    	            gadget.setNodeLocation(pt);
    	        }
    	    }
		}
		
		// link activities
	 	
		int success = 0;
		
		int flowCount = 0;
		
		msg = DfWorkflowEditor.getResourceString("DF_WF_GET_FLOW_INFO_MSG"); 

		if (m_progressBox != null)
            m_progressBox.updateProgress(msg);

        // Links are taken from the definition; a null vector leaves flowCount at 0 and adds no
        // links.
        Vector flows = srcProc.getAllProcessLinks();
    
        if (flows != null)
            flowCount = flows.size();
		
		DfLinkUI linkUI;
		
		ComponentSet linkArray = new ComponentSet();
		DfLinkModel link = null;
	    DfUIData linkUIData = null;
		    
		for (int i = 0; i < flowCount; i++) {
		    linkUI = null;
		    linkUIData = null;


		    link = (DfLinkModel)flows.elementAt(i);	    	
            String linkid = link.getIdentifier();
		    String leadActivityObjId = link.getSourceActivity().getActivityName();
		    String followActivityObjId = link.getDestinationActivity().getActivityName();
            String fromPortName = link.getSourcePortName();
            String toPortName = link.getDestPortName();
		    
		    // Endpoint names are translated through the map built above; a name that was never
		    // added becomes null and its model lookup fails.
		    leadActivityObjId = (String)actNameObjIdHash.get(leadActivityObjId);
		    followActivityObjId = (String)actNameObjIdHash.get(followActivityObjId);

		    // Hook leading activity to following activity.
		    
		    DfActivityModel leadActModel = 
		        m_theProcess.getProcess().getProcessActivityByName(leadActivityObjId);
		    
		    DfActivityModel followActModel = 
			        m_theProcess.getProcess().getProcessActivityByName(followActivityObjId);
			
			// A link with a missing endpoint is reported with its identifier and skipped, and the
			// rest still get linked.
			if (leadActModel == null || followActModel == null) {
                DfWorkflowMessageDialog.showMessage
                	(getEditor().getMainFrame(),
                			DfWorkflowEditor.getResourceBundle(),
                			"DF_WF_GET_FLOW_MISSING_ENDPT_MSG",
                			"DF_WF_EDITMODE_DIALOG_TITLE",
                			2, linkid,
                			(leadActModel == null ? leadActivityObjId : followActivityObjId),
                			null);
				continue;
			} 
	
            // A destination port of type REVERT makes the link a reject input.
            boolean rejectInput = false;
            DfPortModel port = followActModel.getPortByName(toPortName);
            if ( port != null && port.getType() == DfPortModel.REVERT ) {
            	rejectInput = true;
            }
				
			// A stored link layout is used when one exists under the link's identifier.
			if (linkTable != null)    // get link UI, if any
			    linkUIData = (DfUIData)linkTable.get(linkid);
			
			if (linkUIData == null)    // not found, has no UI persistent data
			    linkUIData = new DfUIData(0, 1, 0);    // just draw a straight line
			    
		   
		    // Links are created without being drawn individually; the whole link set is inserted
		    // into the graph afterwards.
		    linkUI =
		        m_theProcess.linkActivities(leadActModel, fromPortName,
		                                    followActModel, toPortName, rejectInput, linkUIData, 
		                                    false, true, false);
		            
			if (linkUI != null) {
	                linkArray.add(linkUI);
			}
		}
		
		// The missing-UI-data message is shown only after all nodes and links have already been
		// added, and it does not undo them.
		if (uiData == null) {    // there should always be UI data
            DfWorkflowMessageDialog.showMessage
            	(getEditor().getMainFrame(),
            	     DfWorkflowEditor.getResourceBundle(),
            			"DF_WF_NO_UI_DATA_MSG",
	        			"DF_WF_EDITMODE_DIALOG_TITLE",
	        			2,
	        			processName, null, null);
		}
		
		// Without stored layouts the nodes are placed by doNodeLayout from the BEGIN nodes, and
		// then shifted by the same transform and offset as in the stored-layout case.
		if (nodeTable == null) {    // have no persistent UI data for activities...
		                            // ...so layout process nicely
		    DfActivityUI.doNodeLayout(beginActivities, nodeGroups, thePoint);
    		// still have offset and xform from preceding
    		ComponentIterator children =  nodeGroups.getIterator();
    		
    		LxComponent component = null;
    	    while (children.hasMoreElements()) {
    	        component = children.nextElement();
    	        if (component instanceof ImageNodeGroup) {
    	            ImageNodeGroup gadget = (ImageNodeGroup)component;   
    	            Point pt = gadget.getNodeLocation();
    	            xform.transform(pt, newPoint);

	                newPoint.x -= offset.x;
	                newPoint.y -= offset.y;

    	            m_workflowViewer.screenToWorld(newPoint, pt);
    	            gadget.setNodeLocation(pt);
    	        }
    	    }
		}

		// Activities are inserted before links; the final selection holds the node groups at the
		// head, followed by the links.
		Graph g = (Graph)m_workflowViewer.getGraph();
		g.insert(activityArray, true);
	  
		g.insert(linkArray, true);
		linkArray.addHead(nodeGroups);
        m_workflowViewer.selectOnlyObjects(linkArray);

		// The progress box is closed once the whole process is in place.
		if (m_progressBox != null)
            m_progressBox.disposeDialog();
		m_progressBox = null;
	}

	// Converts a point in palette coordinates to workflow viewer coordinates
	Point getRelativePointInWorkflowViewer(Point p) {
	    // With no viewer this returns (0, 0).
	    if (m_workflowViewer == null)
	        return new Point();

	    Point paletteLocation = getLocationOnScreen();
	    Point viewerLocation = m_workflowViewer.getLocationOnScreen();
	    
	    // Adds the palette's screen offset from the viewer: with the palette at screen (900, 100)
	    // and the viewer at (200, 80), point (5, 20) becomes (705, 40). getLocationOnScreen
	    // requires both components to be showing.
	    return new Point(p.x + (paletteLocation.x - viewerLocation.x), p.y + (paletteLocation.y - viewerLocation.y));        
	}

	/**
	 * Loads an image by name; an empty name picks the default for this palette's kind, a failed
	 * load falls back to the default activity image even in a process palette, and null comes back
	 * only if that also fails.
	 */
	private Image getPaletteImage(String imageName) {
		if ( imageName == null || imageName.length() == 0 ) {
			if ( m_isActTemplate == true ) {
				imageName = s_defaultActivityImageName;
			} else {
				imageName = s_defaultProcessImageName;
			}
		}
		Image image = null;
        ImageIcon icon = getEditor().loadImage(imageName);
        if (icon == null)
            icon = getEditor().loadImage(s_defaultActivityImageName);
                
        if (icon != null)
            image = icon.getImage();
		return image;
	}
	
	// inhibit deselect until control click released
	public void clearSelection() {
        // The anchor is kept while a popup opened on press, so the popup still refers to the
        // pressed gadget.
        if (!m_triggerPopupOnPress && m_anchorObject != null) {
			m_anchorObject.setSelected(false);
			m_anchorObject = null;
		}
	}
	
	public void mouseMoved(MouseEvent event)
	{
		Point pt = event.getPoint();
		
		// Movement with no button pressed is forwarded to m_behavior as pointer motion.
		m_behavior.pointerMotion(event,pt);
	}
	
	public void mouseDragged(MouseEvent event)
	{
    	Point pt = event.getPoint();
		// Movement with a button held is forwarded as select motion.
		m_behavior.selectMotion(event, pt);
	}		    
	
	public void mousePressed(MouseEvent event) {
        // No press for popups.
        if (m_inMousePress) {
            // A second press before the release is ignored; mouseReleased clears the flag.
            return;
        } else {
	        m_inMousePress = true;        
        }
        
        Point currentPoint = event.getPoint();

		// A popup trigger on press is recorded so that the matching release does not run
		// selectRelease.
		if (event.isPopupTrigger()) {
            m_triggerPopupOnPress = true;
			m_behavior.triggerPopup(event,currentPoint);
			return;
		}
		else
			m_triggerPopupOnPress = false;
        
		// Control toggles, shift extends, and a plain press selects and starts a drag.
		if (event.isControlDown()) {
			m_behavior.toggleDepress(event, currentPoint);
		} 
		else if (event.isShiftDown()) {
			m_behavior.extendDepress(event, currentPoint);
		} 
		else {
			m_behavior.selectDepress(event, currentPoint);
		}
	}

	public void mouseReleased(MouseEvent event)
	{
        m_inMousePress = false;

		Point currentPoint = event.getPoint();
		// we either release inhibited deselection or dragging state
		if (!m_triggerPopupOnPress && !event.isPopupTrigger()) {
			// Only a release that follows a normal press and is not itself a popup trigger ends
			// the selection or drag.
			m_behavior.selectRelease(event, currentPoint);
		}
		else
			if (event.isPopupTrigger()) {
	            // On platforms that report the popup trigger on release, the popup opens here
	            // instead.
	            m_triggerPopupOnPress = true;
				m_behavior.triggerPopup(event,currentPoint);
			}
			
	}

	public void mouseClicked(MouseEvent event) {
	    Point currentPoint = event.getPoint();

		//	Get the number of clicks
		//
		if (event.getClickCount() == 2) {
			// Only a click count of exactly two is handled; triple clicks are ignored.
			m_behavior.doubleClick(event, currentPoint);
		}
	}
	
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event){}

	////////////////////////////////////////////////////////////
	// Palette data member variables
	////////////////////////////////////////////////////////////
	protected DfEditorWorkflowProcess	m_theProcess = null;
	/**
	 * Chooses between activity and process templates, which decides which ids are accepted, the
	 * default image, whether selection and the popup are shown, and whether dropped activities are
	 * checked for installation.
	 */
	protected boolean					m_isActTemplate = true;		// default is normal activity template palette
    protected String m_paletteName;
    protected JTabbedPane m_tabbedPane;
    protected boolean m_containsProcess = false;
    
    /**
     * Gadgets built by addTemplateToPalette, kept in the same order as they are stacked.
     */
    protected ComponentSet m_nodes;
    /**
     * Fixed x position of every gadget, and the vertical gap between consecutive gadgets.
     */
    protected static final int s_xpos = 80;
    protected static final int s_yposInc = 7;
    protected DfWorkflowProgressBox m_progressBox = null;
	/**
	 * Map from gadget to template definition, and from template id to gadget; both are created
	 * lazily by addTemplateObject.
	 */
	protected Hashtable		m_graphicalObjectToDefinitionTable = null;
	protected Hashtable     m_objectIdToGraphicalTable = null;
	
    protected static final int  s_initialYPos = 10;
	/**
	 * Y position for the next gadget; it is advanced by addTemplateToPalette and reset by
	 * updateTemplatePositions.
	 */
	protected int			    m_currentYPos             = s_initialYPos;
    protected int               m_nextActivityXPos        = -1;
    protected int               m_nextActivityYPos        = -1;
    protected int               m_nextActivityXPosOffset  = 15;
    protected int               m_nextActivityYPosOffset  = 10;

    /**
     * Record the palette, process id, step count and drop point of the persistent process
     * insertion set by addPersistentProcess.
     */
    protected DfTemplatePalette m_progressTemplatePalette;
    protected int m_progressMax;
    protected String m_progressId;
    protected Point  m_progressPt;
    
    	// The behaviour actions are contained in the nested class.
	protected DfPaletteBehavior m_paletteBehavior =null;

    /**
     * Set only for activity template palettes; null in a process palette.
     */
    private TemplatePalettePopupMenuListener m_popupHandler = null;


}
