/*
 * Handles drag-and-drop drops on either a workflow diagram viewer or a JTree, depending on which
 * constructor registered it. On the viewer, a dropped tree node holding an installed template
 * either adds a new activity at the drop point or replaces the ordinary activity under it. A
 * replacement needs confirmation and rebuilds the old activity's incoming and outgoing flows and
 * its group membership on the new one. On a tree, a template dropped on a folder is handed to the
 * editor's createActivityTemplate under that folder. A mapping-parameter path dropped on a
 * mapping-parameter node goes to the data mapper panel as a copy rule. While dragging over the
 * viewer, dragOver shows a replace cursor wherever a drop would replace an activity, and drop
 * refreshes the process model before dispatching by component type.
 */
package com.seldevia.bpd.editor.DnD;

import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfEndActivityUI;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfStartActivityUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.DfWorkflowViewer;
import com.seldevia.bpd.editor.panel.mapper.DataMapperPanel;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;
import com.seldevia.bpd.model.DfTemplateActivity;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxComponent;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeDropTarget implements DropTargetListener {

	/**
	 * Created in every constructor; it binds this listener to the viewer or tree passed in.
	 */
	DropTarget target;
	DfWorkflowEditor m_workflowEditor;
	/**
	 * Set only by the viewer constructor, so the null checks in dragOver and dragExit limit cursor
	 * changes to the viewer case.
	 */
	DfWorkflowViewer viewer;
	/**
	 * Set only by the two tree constructors.
	 */
	JTree targetTree;
	/**
	 * Set from the viewer's editor in the viewer constructor and replaced on each drop when
	 * m_workflowEditor is present; addActivityNew adds and links activities through it.
	 */
	private DfEditorWorkflowProcess m_theProcess;
	static final String ACT_REPLACE_CUR_IMG_NAME = "act_replace_cur.gif";
	/**
	 * Shown by dragOver while the pointer is over an activity that a drop would replace.
	 */
	Cursor replaceCursor;
	String dragCursorName = "drag_act_temp_cursor.gif";
	Cursor dragCursor;
	
	/**
	 * Set only by the mapper constructor; the mapping branch of the tree handler does nothing
	 * unless it is non-null.
	 */
	private DataMapperPanel dataMapperPanel = null;

	public TreeDropTarget(DfWorkflowViewer viewer, DfWorkflowEditor workflowEditor) {
		this.viewer = viewer;
		this.m_workflowEditor = workflowEditor;	
		m_theProcess = viewer.getEditor().getProcessModel();
		target = new DropTarget(viewer, this);

		ImageIcon replaceIcon = m_workflowEditor.loadImage(ACT_REPLACE_CUR_IMG_NAME);
		Image cImage = replaceIcon.getImage();
		// The hotspot (16, 30) lies inside the cursor image, while the drag cursor below uses its
		// top-left corner (0, 0).
		replaceCursor = Toolkit.getDefaultToolkit().createCustomCursor(cImage, new Point(16, 30), ACT_REPLACE_CUR_IMG_NAME);	
		ImageIcon dragIcon = workflowEditor.loadImage(dragCursorName);
		Image dImage = dragIcon.getImage();
		dragCursor = Toolkit.getDefaultToolkit().createCustomCursor(dImage, new Point(0, 0), dragCursorName);	
		
	}
	
	public TreeDropTarget(JTree tree, DfWorkflowEditor workflowEditor) {
		this.targetTree = tree;
		this.m_workflowEditor = workflowEditor;	
		target = new DropTarget(tree, this);

		ImageIcon replaceIcon = workflowEditor.loadImage(ACT_REPLACE_CUR_IMG_NAME);
		Image cImage = replaceIcon.getImage();
		replaceCursor = Toolkit.getDefaultToolkit().createCustomCursor(cImage, new Point(16, 30), ACT_REPLACE_CUR_IMG_NAME);	
		ImageIcon dragIcon = workflowEditor.loadImage(dragCursorName);
		Image dImage = dragIcon.getImage();
		dragCursor = Toolkit.getDefaultToolkit().createCustomCursor(dImage, new Point(0, 0), dragCursorName);	
	}
	
	/**
	 * Loads no cursors and leaves m_workflowEditor null, so drop keeps m_theProcess unchanged for
	 * this instance.
	 */
	public TreeDropTarget (JTree tree, DataMapperPanel panel) {
		this.targetTree = tree;
		this.dataMapperPanel = panel;
		target = new DropTarget(tree, this);
	}
	
	/**
	 * Expects the drop target component to be a JTree and returns the last node of the path
	 * nearest the drag location.
	 */
	private TreeNode getNodeForEvent(DropTargetDragEvent dtde) {
		Point p = dtde.getLocation();
		DropTargetContext dtc = dtde.getDropTargetContext();
		JTree tree = (JTree) dtc.getComponent();
		TreePath path = tree.getClosestPathForLocation(p.x, p.y);
		return (TreeNode) path.getLastPathComponent();
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
		// Every drag is accepted as a copy whatever its flavor; the data is only checked on drop.
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}
	
	/**
	 * handle replace scenario 
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY);	
		Point pt = dtde.getLocation();
		if (viewer != null) {
			Point world = new Point();
			// The graph is searched in world coordinates, so the screen point is converted first.
			viewer.screenToWorld(pt, world);
			LxComponent viewerObj = viewer.getGraph().getComponentAt(world);
			// Uses the same test as addActivityNew, so the replace cursor appears exactly where a
			// drop would replace an activity rather than add one.
			if (viewerObj instanceof DfActivityUI && !(viewerObj instanceof DfStartActivityUI) && !(viewerObj instanceof DfEndActivityUI)) {
				viewer.setCursor(replaceCursor);
			} else {
				viewer.setCursor(Cursor.getDefaultCursor());
			}
		}
		
		if (targetTree != null) {
		}
		
	}
	public void dragExit(DropTargetEvent dte) {
		if (viewer != null) {
			// Restores the default cursor so the replace cursor does not stay after the drag
			// leaves the viewer.
			viewer.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	public void dropActionChanged(DropTargetDragEvent dtde) { 
	}
	
	public void drop(DropTargetDropEvent dtde) {
		DropTargetContext dtc = dtde.getDropTargetContext();
		if(m_workflowEditor != null) {
			// Makes the drop act on the process currently open in the editor, not the one seen at
			// construction.
			m_theProcess = m_workflowEditor.getCurrentProcessModel();
		}
		
		Component component = dtc.getComponent();
		// Components that are neither a viewer nor a tree are ignored.
		if (component instanceof DfWorkflowViewer) {	
			dropTargetViewerHandler(component, dtde);
		} else if (component instanceof JTree) {
			dropTargetTreeHandler(component, dtde);
		}
	
	}
	
	
	private void dropTargetViewerHandler(Component component, DropTargetDropEvent dtde) {
		Point pt = dtde.getLocation();
		// This local viewer, taken from the event, decides the read-only check, while dialogs and
		// cursor changes use the field.
		DfWorkflowViewer viewer = (DfWorkflowViewer)component;
		
		// A read-only process gets a warning, and the drop is completed as successful without
		// adding anything.
		if (viewer.getEditor().isReadOnly()) { // disable drop if in read only process
			String processName = m_workflowEditor.getCurrentProcessModel().getNewProcess().getName();
			DfWorkflowMessageDialog.showMessage(this.viewer.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_CAN_NOT_DROP_ACT_TEMPLATE_ON_READONLY_PROCESS", "DF_WF_EDITMODE_DIALOG_TITLE", 2, processName, null, null);
			dtde.dropComplete(true);
			return;
		}
		
		try {
			// The finally block restores the default cursor on every exit, including the early
			// returns.
			this.viewer.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();			
			// Only the first supported flavor is used; its data must be a DefaultMutableTreeNode,
			// or the cast throws and the catch completes the drop as failed.
			for (int i = 0; i < flavors.length; i++) { 
				if (tr.isDataFlavorSupported(flavors[i])) { 
					// accept Drop and get DnDData 
					dtde.acceptDrop(dtde.getDropAction());
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) tr.getTransferData(flavors[i]);
					if (node != null) {
						Object obj = node.getUserObject();
						if (obj instanceof TemplateNode) {
							TemplateNode templateNode = (TemplateNode)obj;
							// only installed templates may be added
							if (templateNode.getDefinitionState() != DfWorkflowPersistentObject.INSTALLED) {
								DfWorkflowMessageDialog.showMessage(this.viewer.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_CAN_ONLY_ADD_INSTALLED_ACT_TEMPLATE", "DF_WF_EDITMODE_DIALOG_TITLE", 2, null, null, null);
								dtde.dropComplete(true);
								return;
							}
							// Passing true makes the new activity the only selected object.
							addActivityNew(templateNode.getTemplateName(), templateNode.getTemplateId(), pt, true, viewer);	
						}
					}
					// Nodes whose user object is not a TemplateNode are also reported as
					// completed.
					dtde.dropComplete(true);
					return;
				} 
			}
		} catch (Exception e) { 
			e.printStackTrace();
			this.viewer.setCursor(Cursor.getDefaultCursor());
			dtde.dropComplete(false);
		} finally {
			this.viewer.setCursor(Cursor.getDefaultCursor());
		}
	}
	
	private void dropTargetTreeHandler(Component component, DropTargetDropEvent dtde) {
		Point pt = dtde.getLocation();		
		JTree tree = (JTree) component;
		TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
		// With no path under the point the drop is neither accepted nor rejected.
		if (path == null) return;
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (node == null) return;
		
		String folderName = null;
		Object userObj = node.getUserObject();
		
		// Works out the target folder: a template node gives its own folder, and a string node is
		// the folder name itself.
		if (userObj instanceof TemplateNode) {  // drop activity template on folder
			TemplateNode tNode = (TemplateNode) userObj;
			folderName = tNode.getFolderName();
		} else if (userObj instanceof String) {  // drop activity template on folder
			String folderNameTmp = (String) userObj;
			// The "Templates" string node is not a valid target, so the drop is ignored there.
			if (folderNameTmp.equals("Templates")) return;
			folderName = folderNameTmp;
		} else if (userObj instanceof MappingParam){
			
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			DefaultMutableTreeNode transferredNode = null;
			// Here the transfer data is expected to be a TreePath, not the node the template
			// branch expects.
			for(int i = 0; i < flavors.length; i++) {
				if(tr.isDataFlavorSupported(flavors[i])) {
					dtde.acceptDrop(dtde.getDropAction());
					TreePath transferredData = null;
					try {
						transferredData = (TreePath)tr.getTransferData(flavors[i]);
					} catch (UnsupportedFlavorException e) {
						e.printStackTrace();
						dtde.dropComplete(false);
						return;
					} catch (IOException e) {
						e.printStackTrace();
						dtde.dropComplete(false);
						return;
					}
					if(transferredData != null) {
						transferredNode = (DefaultMutableTreeNode) transferredData.getLastPathComponent();
						// The copy rule is built from the source path and the target path only if
						// the source ends in a MappingParam; a failed rule is logged, but the drop
						// still completes as successful.
						if(transferredNode.getUserObject() instanceof MappingParam && this.dataMapperPanel != null) {
							if(!dataMapperPanel.createCopyRule(transferredData, path)) {
								System.err.println("Drop Unsuccessful!");
							}
							dtde.dropComplete(true);
							return;
						}
					}
				}	
			}
			// If no flavor is supported or the conditions fail, the method returns without
			// completing the drop.
			return;
		}
		try {
			Transferable tr = dtde.getTransferable();
			DataFlavor[] flavors = tr.getTransferDataFlavors();
			
			for (int i = 0; i < flavors.length; i++) {
				if (tr.isDataFlavorSupported(flavors[i])) {
					dtde.acceptDrop(dtde.getDropAction());					
					node = (DefaultMutableTreeNode) tr.getTransferData(flavors[i]);
					if (node != null) {
						Object obj = node.getUserObject();
						if (obj instanceof TemplateNode) {   // move activity template to another folder 
							TemplateNode templateNode = (TemplateNode)obj;
							// Dropping on the template's current folder completes the drop with no
							// change.
							if (templateNode.getFolderName().equals(folderName)) {
								dtde.dropComplete(true);
								return;
							}
							if(templateNode.isActivity()) {
								DfTemplateActivity activity = templateNode.getActivityTemplate();
								// The template's image is reloaded by its name, falling back to
								// the basic palette image, and set to null if neither loads.
								ImageIcon image = m_workflowEditor.loadImage(activity.m_imageName);
								if (image != null) {
									activity.m_image = image.getImage();
								} else {
									ImageIcon imageBasic = m_workflowEditor.loadImage("palette/activity.gif");
									if (imageBasic != null) {
										activity.m_image = imageBasic.getImage();
									} else {
										activity.m_image = null;
									}
								}
								// The template is recreated with its own id, name and image name
								// under the target folder.
								m_workflowEditor.createActivityTemplate(templateNode.getActivityTemplate().m_id, templateNode.getActivityTemplate().m_name, folderName, templateNode.getActivityTemplate().m_imageName);
							}
						}					
					}		
					dtde.dropComplete(true);
					break;
				}
			}
		} catch (Exception e) {
			if (viewer != null) {
				viewer.setCursor(Cursor.getDefaultCursor());
			}
			// Any failure while reading or moving the template rejects the drop.
			dtde.rejectDrop();
		}
	}
	
	

	/**
	 * Replaces the ordinary activity under the drop point, or adds a new one when there is none;
	 * returns null if the user declines the replacement.
	 */
	protected DfActivityUI addActivityNew(String activityTemplateName, String templateId, Point pt, boolean selected, DfWorkflowViewer viewer) {
		 Point world = new Point();
		 viewer.screenToWorld(pt, world);
		 DfActivityUI oldActUI = null;
		 DfActivityUI newActUI = null;
		 LxComponent viewerObj = viewer.getGraph().getComponentAt(world);
		 // Start and end activities are never replaced; a drop on them adds a new activity
		 // instead.
		 if (viewerObj instanceof DfActivityUI && !(viewerObj instanceof DfStartActivityUI) && !(viewerObj instanceof DfEndActivityUI)) {
			 oldActUI = (DfActivityUI) viewerObj;
			
			 Activity oldActivity = (Activity)oldActUI.getModel().getModelObject();
			 
			boolean confirmed = confirmReplace(oldActivity.getName(), activityTemplateName);
			// Declining leaves the diagram unchanged and skips selection.
			if (!confirmed) return null;
			
			
			// The new activity is created at the drop point and then moved onto the old activity's
			// location.
			newActUI = m_theProcess.addPersistentActivity(templateId, false, false, world, viewer);
						
			 // drop an activity template on another activity, replace the activity with the new activity template
			newActUI.setLocation(oldActUI.getLocation());
			
			// 1. Create all the same connection defined in oldActUI 
			List sourceFlows = null;
			
			// Each incoming flow is rebuilt from its source activity's UI to the new activity,
			// keeping the flow type and UI data made from its name and uiinfo.
			sourceFlows = oldActivity.getSourceFlows();
			if((sourceFlows != null) && (sourceFlows.size() != 0)) {
				for(Iterator j = sourceFlows.iterator(); j.hasNext();) {
					SequenceFlow sf = (SequenceFlow)j.next();
					DfUIData sfUIData = null;
					Activity actFrom = null;
					DfActivityUI activityUIFrom = null;
					sfUIData = UIHelper.createUIDataFromSFUIInfo(sf.getName(), sf.getUiinfo());
					actFrom = sf.getFrom();
					activityUIFrom = viewer.getEditor().getCurrentProcessModel().getActivityUI(actFrom);
					m_theProcess.linkNewActivities(activityUIFrom, newActUI,  sf.getFlowType().getValue(), sfUIData);
	
				}
			}
			
			// Outgoing flows are rebuilt the same way, from the new activity to each target's UI.
			List destFlows = oldActivity.getDestFlows();
			if((destFlows != null) && (destFlows.size() != 0)) {
				for(Iterator k = destFlows.iterator(); k.hasNext();) {
					SequenceFlow sf = (SequenceFlow)k.next();
					DfUIData dfSFData = null;
					Activity actTo = null;
					DfActivityUI activityUITo = null;
					dfSFData = UIHelper.createUIDataFromSFUIInfo(sf.getName(), sf.getUiinfo());
					actTo = sf.getTo();
					activityUITo = viewer.getEditor().getCurrentProcessModel().getActivityUI(actTo);
					m_theProcess.linkNewActivities(newActUI, activityUITo,  sf.getFlowType().getValue(), dfSFData);
	
				}
			}
			
			// If the old activity has the END type, the new one is also linked to the process's
			// end activity UI.
			if (oldActivity.getActivityType() == ActivityType.END) {
				DfEndActivityUI endActUI = viewer.getEditor().getCurrentProcessModel().getEndActivityUI();
				DfUIData sfUIData = new DfUIData(0, 4, 0);
				m_theProcess.linkNewActivities(newActUI, endActUI, 0, sfUIData);
			}
			
			// The old activity leaves the model and the graph before its group is given to the new
			// one, and only then is the new one added to the graph.
			viewer.getEditor().getCurrentProcessModel().removeActivity(oldActivity);
			viewer.getGraph().remove(oldActUI);
			setGroupAffilation(oldActUI, newActUI);	
			viewer.getGraph().add(newActUI);
		} else {
			 // A plain add places the activity in the graph and in any group under the drop point.
			 newActUI = m_theProcess.addPersistentActivity(templateId, false, false, world, viewer);			 
			 handleDropOnGroupUI(newActUI, pt); 
		}
		if (selected) {
			if (newActUI != null) {
				// make activity selected
				viewer.selectOnlyObject(newActUI, null);
			}
		}
		return newActUI;
	}
	
	

	/**
	 * Does nothing when either UI is null or the old activity belongs to no group.
	 */
	private void setGroupAffilation(DfActivityUI oldActUI, DfActivityUI newActUI) {
		if (oldActUI == null || newActUI == null) return;
		DfGroupUI groupUI = oldActUI.getGroup();
		if (groupUI == null) return;
		groupUI.addActivity(newActUI);	
	}

	
	private boolean handleDropOnGroupUI(DfActivityUI activityUI, Point pt) {
		Point screen = new Point();
	    screen.setLocation(pt);
	    // Looks up the component with the original screen point, through the viewer field, not
	    // with world coordinates.
	    LxComponent cmp = viewer.getLxComponentAt(screen);
	    
	    if (cmp instanceof DfGroupUI) {
	    	DfGroupUI groupUI = (DfGroupUI)cmp;
	    	// A collapsed group is expanded before it takes the activity.
	    	if (!groupUI.isExpanded()) groupUI.expand();
	    	groupUI.addActivity(activityUI);
	    }
		// The activity is added to the graph whether or not a group was hit, and the method always
		// returns true.
		viewer.getGraph().add(activityUI);
		return true;
	}
	
	private boolean confirmReplace(String oldActivityName, String ActivityTemplateName) {
		// Shows a yes/no warning naming the old activity and the template and returns the dialog's
		// answer.
		boolean confirmed = DfWorkflowMessageDialog.showYesNoWarningMessage(viewer.getEditor().getMainFrame(), DfWorkflowEditor.getResourceBundle(), "DF_WF_CONFIRM_ACTIVITY_REPLACE_MESSAGE", "DF_WF_CONFIRM_ACTIVITY_REPLACE_MESSAGE_TITLE", oldActivityName, ActivityTemplateName, null, 2);
		return confirmed;
	}
	

}
