package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.editor.docbaseExplorer.SelectionValidator;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.common.DocumentumReference;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Main class of Process Builder, which handles the interaction between events and UI update.
 */
public class DfWorkflowEditor implements
                                    ActionListener,
                                    DfEditorWorkflowProcessListener,
                                    ItemListener,
                                    PropertyChangeListener
{
/////////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////////

    /** zoom scale button */
    private JComboBox m_zoomScaleBtn ;

    /** activity template manager UI */
    public DfActivityTemplateUIManager m_actTempMgrUI = null;

    /** suffix appended to zoom percentages in the zoom scale combo box */
    static String ZOOM_PERCENT;
    
    /** Navigation Panel */ 
    NavigationPanel m_navPanel = null;
 
    /* flag for indicating the processing in zoom Scale */
    private boolean m_isRefreshingZoomScaleCombo = false;
    
    /** Main frame of workflow editor */
    public static JFrame s_mainFrame = null;

    protected void saveAsActivityTemplate()
    {
		// Null means no template is selected, and the save is skipped.
		TemplateNode node = m_navPanel.getTemplateNodeForSelectedTreeNode();
		if(node == null)
			return;
		
        if (node instanceof TemplateNode)
        {
		    TemplateNode selectedNode = (TemplateNode) node;
		    WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
			try
			{
		        
		        DocbaseExplorer explorer = new DocbaseExplorer();
		        DmTypeFilterOptions typeFilterOpts = new DmTypeFilterOptions();
		        typeFilterOpts.addTypeItem(DmTypeConstants.DM_TYPE_FOLDER);
		        explorer.setTypeFilterOptions( typeFilterOpts );
		        explorer.setMode(DocbaseExplorer.MODE_SAVE);
		        explorer.setApproveButtonLabel(DfWorkflowEditor.getResourceString("DF_WF_SAVE_LABEL"));
	            // The explorer opens at the activity template root and cannot leave it, so every
	            // selected path starts with that prefix.
	            explorer.setInvokePath("/System/Workflow/Activity Templates");
	            explorer.setRestrictUnderInvokedPath(true);
	            explorer.setSelectionValidator(new SelectionValidator()
		        {
		            @Override
		            public boolean validateSelection()
		            {
		                String actTempName = explorer.getObjectNameText();
		                String selectedPath = explorer.getSelectedObjectPath();
		                // A trailing slash is appended first so that picking the root folder
		                // itself still matches the prefix and leaves an empty palette name, which
		                // is rejected below.
		                if(!selectedPath.endsWith("/"))
		                	selectedPath += "/";
		                // The palette name is the selected path relative to the activity template
		                // root, e.g. "/System/Workflow/Activity Templates/Review" becomes
		                // "Review/" and then "Review"; a nested folder "…/A/B" gives "A/B".
		                String paletteName = selectedPath.replaceFirst("/System/Workflow/Activity Templates/", "");
		                if(paletteName.endsWith("/") && paletteName.length() > 0)
		                	paletteName = paletteName.substring(0, paletteName.length() - 1);
		                if (paletteName.equals(""))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_SAVE_ACT_TEMPLATE_TITLE");
		                    String msg = DfWorkflowEditor.getResourceString("DF_WF_SELECT_PALETTE_MSG");
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                if (actTempName.equals(""))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_SAVE_ACT_TEMPLATE_TITLE");
		                    String msg = DfWorkflowEditor.getResourceString("DF_WF_ENTER_ACT_NAME_MSG");
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                return true;
		            }
		        });
		        
		        // Only APPROVE_OPTION creates anything. Any other result returns without changes,
		        // and the validator has already ensured that both the palette and the name are
		        // non-empty.
		        int res = explorer.invoke(s_mainFrame, null);
				String paletteName = "";
				if (res == DocbaseExplorer.APPROVE_OPTION)
				{
					String name = explorer.getObjectNameText();
					String selectedPath = explorer.getSelectedObjectPath();
	                if(!selectedPath.endsWith("/"))
	                	selectedPath += "/";
	                // This repeats the validator's palette derivation and must stay identical to
	                // it, because the validator only approved the name produced that way.
	                paletteName = selectedPath.replaceFirst("/System/Workflow/Activity Templates/", "");
	                if(paletteName.endsWith("/") && paletteName.length() > 0)
	                	paletteName = paletteName.substring(0, paletteName.length() - 1);
	                ActivityTemplate actTemp = workflowTemplateMgr.createActivityTemplate(
	                												selectedNode.getTemplateId(), name,
	                												paletteName);
					if (actTemp != null)
					{
						// A template saved from the diagram starts with no icon and definition
						// state 0.
						ActivityTemplateUI actTempUI = m_actTempMgrUI.addActivityTemplate(
															name, actTemp.getStorageId(), paletteName, 
															null,
															0);
						// update UI
						m_navPanel.addActivityTemplate(actTempUI, paletteName);
						PBLogger.debug(DfWorkflowEditor.class, "saveAsActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
									   new String[]{name, actTemp.getStorageId(), paletteName, EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

					}
	                	return;

				}
			}
			catch (EditorException ex)
			{
				// error creating activity template 
				DfWorkflowMessageDialog.showMessageMoreDetails(
									getMainFrame(),
									getResourceBundle(),
									"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
									"DF_WF_EDITMODE_DIALOG_TITLE",
									JOptionPane.ERROR_MESSAGE,
									null,
									null,
									null,
									ex.getMessage());
				return;
			}
        }
    }
    
    /**
     * Like saveAsActivityTemplate but without the dialog; paletteName is relative to the activity
     * template root.
     */
    public void createActivityTemplate(String actObjId, String actTempName,
    																			String paletteName,
    																			String iconName)
    {
        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
		try
		{
			ActivityTemplate actTemp = workflowTemplateMgr.createActivityTemplate(
			                												actObjId, actTempName,
			                												paletteName);
			// A null result updates nothing and shows no message. Only an EditorException is
			// reported.
			if (actTemp != null)
			{
			    ActivityTemplateUI actTempUI = m_actTempMgrUI.addActivityTemplate(
															actTempName, actTemp.getStorageId(), paletteName, 
															iconName, 0);
				// update UI
				m_navPanel.addActivityTemplate(actTempUI, paletteName);
				PBLogger.debug(DfWorkflowEditor.class, "saveAsActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
										   new String[]{actTempName, actTemp.getStorageId(), paletteName, EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

			}
		}
		catch (EditorException ex)
		{
			// error creating activity template 
			DfWorkflowMessageDialog.showMessageMoreDetails(
								getMainFrame(),
								getResourceBundle(),
								"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
								"DF_WF_EDITMODE_DIALOG_TITLE",
								JOptionPane.ERROR_MESSAGE,
								null,
								null,
								null,
								ex.getMessage());
		}
	}
   
    protected void addActivityTemplate()
    {
		DefaultMutableTreeNode leafNode = m_navPanel.getFolderForSelectedNode();
		if(leafNode == null)
			return;
		
        String paletteName = leafNode.toString();
        // A selected folder with a blank name is ignored without any message.
        if(paletteName == null || paletteName.trim().length() == 0)
        {
        	return;
        }
        String objectId = "";
        WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
		try
		{
		        DocbaseExplorer explorer = new DocbaseExplorer();
		        DmTypeFilterOptions typeFilterOpts = new DmTypeFilterOptions();
		        typeFilterOpts.addTypeItem(DmTypeConstants.DM_TYPE_ACTIVITIES);
		        explorer.setTypeFilterOptions( typeFilterOpts );
		        explorer.setDialogTitle(DfWorkflowEditor.getResourceString("DF_WF_OPEN_LABEL"));
		        explorer.setSelectionValidator(new SelectionValidator()
		        {
		            @Override
		            public boolean validateSelection()
		            {
		                String actTempName = explorer.getSelectedObjectName();
		                String selectedObjectType = explorer.getSelectedObjectType();
		                // Only objects of type exactly "dm_activity" are accepted, and they must
		                // also have a non-empty name.
		                if (!(selectedObjectType.equals(
								"dm_activity")))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
		                    String msg = "Select an activity or activity template to add.";
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                if (actTempName.equals(""))
		                {
		                    String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
		                    String msg = DfWorkflowEditor.getResourceString("DF_WF_ENTER_ACT_NAME_MSG");
							DfWorkflowMessageDialog.showMessage(s_mainFrame, msg, title, JOptionPane.ERROR_MESSAGE, null, null, null);
		                    return false;
		                }
		                return true;
		            }
		        });
			int res = explorer.invoke(s_mainFrame, null);
			String name = "untitled";
						if (res ==  DocbaseExplorer.APPROVE_OPTION)
			{
					objectId = explorer.getSelectedObjectId();
	                ActivityTemplate actTemp = workflowTemplateMgr.addActivityTemplate(
			                												objectId, explorer.getSelectedObjectName(),
			                												"/System/Workflow/Activity Templates/" + paletteName);
	                name = actTemp.getName();
	                String iconName = null;
	                // The icon name is looked up from the image reference's object id only when
	                // one is set; otherwise the UI entry gets a null icon.
	                DocumentumReference iconRef = (DocumentumReference)actTemp.getUiinfo().getImage();
	                if (iconRef != null)
	                    iconName = DocbaseUtil.getInstance().getObjectNameFromId(iconRef.getObjectId());
	                int definitionState = actTemp.getDefinitionState().getValue();
			if (objectId != null )
						{
					ActivityTemplateUI actTempUI = m_actTempMgrUI.addActivityTemplate(
															name, actTemp.getStorageId(), paletteName, 
															iconName, definitionState);
					m_navPanel.addActivityTemplate(actTempUI, paletteName);
					PBLogger.debug(DfWorkflowEditor.class, "addActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
										   new String[]{name, actTemp.getStorageId(), paletteName, EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

						}
			}
		}
		catch (EditorException ex)
		{
			// error creating activity template 
			DfWorkflowMessageDialog.showMessageMoreDetails(
								getMainFrame(),
								getResourceBundle(),
								"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
								"DF_WF_EDITMODE_DIALOG_TITLE",
								JOptionPane.ERROR_MESSAGE,
								null,
								null,
								null,
								ex.getMessage());
		}
	}
	
	private  ActivityTemplatesPopupMenuListener getActivityTemplatesPopupMenuListenerInstance(MouseListener mouseArray[])
	{
	    // Returns the first ActivityTemplatesPopupMenuListener found among the listeners, or null
	    // when the array is null, empty or holds none.
	    if (mouseArray != null && mouseArray.length != 0 )
		{
	        for( int index =0 ; index < mouseArray.length; index++)
			{
	            if (mouseArray[index] instanceof ActivityTemplatesPopupMenuListener)
				{
	                return (ActivityTemplatesPopupMenuListener)(mouseArray[index]);
				}
			}
	        return null;
		}
	    return null;
	}
    
    protected void removeActivityTemplate()
    {
		// Null means no template is selected, and nothing is removed.
		TemplateNode node = m_navPanel.getTemplateNodeForSelectedTreeNode();
		if(node == null)
			return;
		
        if (node instanceof TemplateNode)
        {
				TemplateNode selectedNode = (TemplateNode) node;
            WorkflowTemplateMgr workflowTemplateMgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		try
		{
						String actTempId = selectedNode.getTemplateId();
						ActivityTemplate actTemp = workflowTemplateMgr.retrieveActivityTemplate(actTempId);
						String name = actTemp.getName();
						DefinitionState definitionState = actTemp.getDefinitionState();
	            // first check if the activity template is installed
	            if (definitionState == DefinitionState.INSTALLED)
	            {
	                // Cancelling here stops the whole removal. The template stays installed and
	                // linked.
	                if (!DfWorkflowMessageDialog.showOkCancelWarningMessage(
	                                    getMainFrame(),
	                                    getResourceBundle(),
	                                    "DF_WF_REMOVE_ACT_TEMPLATE_ASK_TO_UNINSTALL_MSG",
	                                    "DF_WF_EDITMODE_DIALOG_TITLE",
	                                    name.trim(),
	                                    null,
	                                    null,
	                                    JOptionPane.OK_CANCEL_OPTION))
	                {
	                    return;
	                }
					workflowTemplateMgr.uninstallActivity(actTemp);
	                // This receives the state read before uninstalling, not a freshly read one.
	                updateButtonStateForActTemplateSelected(
	                                    2,
	                                    definitionState.getValue());
	            }
	            // The short-circuit means the confirmation is only shown when the template is
	            // linked into at most one folder. With more links it is unlinked from this palette
	            // without asking.
	            if (docbaseUtil.getFolderIdCount(actTempId) > 1 ||
					DfWorkflowMessageDialog.showConfirmMessage(
	                                    getMainFrame(),
	                                    getResourceBundle(),
	                                    "DF_WF_REMOVE_ACT_TEMPLATE_LAST_LINK_MSG",
	                                    "DF_WF_EDITMODE_DIALOG_TITLE",
	                                    name.trim(),
	                                    null,
	                                    null))
	            {
					workflowTemplateMgr.unlinkActivityTemplate(
	                        actTempId,
	                        "/System/Workflow/Activity Templates/" + selectedNode.getFolderName());	
						PBLogger.debug(DfWorkflowEditor.class, "removeActivityTemplate: Activity template name: {0}, ID: {1}, in palette: {2}, by user: {3}",
										   new String[]{name, actTempId, "/System/Workflow/Activity Templates/" + selectedNode.getFolderName(), 
						EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()}, null);

						// The tree node is only removed after the unlink succeeds. An
						// EditorException leaves the tree unchanged and shows the error instead.
						m_navPanel.removeSelectedActivityTemplate(selectedNode);
				}
				}
				catch (EditorException ex)
				{
					DfWorkflowMessageDialog.showMessageMoreDetails(
											getMainFrame(),
											getResourceBundle(),
											"DF_WF_REMOVE_ACT_TEMPLATE_ERROR_MSG",
											"DF_WF_EDITMODE_DIALOG_TITLE",
											JOptionPane.ERROR_MESSAGE, 
											null,
											null,
											null,
						ex.getMessage());
				}
			}
		}
    
    
    /**
     * Shows the current zoom scale in the zoom scale combo box.
     * @param currentScale a percentage, or a negative zoom command code
     */
    protected void showCurrentZoomScale(int currentScale)
    {
        String scaleString;
        if (currentScale == -4
            || currentScale == -5
            || currentScale == -3
            || currentScale == -2
            || currentScale == -1)
        {
            // Negative codes mean the viewer picked the factor itself, so it is read back and
            // truncated, e.g. a factor of 0.755 gives 75 and the text "75" + ZOOM_PERCENT.
            int percentage =(int)(getWorkflowViewer().getZoomFactor() * 100);
            scaleString = String.valueOf(percentage) + ZOOM_PERCENT;
            m_zoomScaleBtn.setSelectedItem(scaleString);
            // setSelectedItem leaves the selection unchanged when the string is not one of the
            // combo's items. In that case the computed percentage is added as a new item and
            // selected, so an entry is only added when it is not already there.
            if (!scaleString.equals(m_zoomScaleBtn.getSelectedItem()))
            {
                m_zoomScaleBtn.addItem(scaleString);
                m_zoomScaleBtn.setSelectedItem(scaleString);
            }
        }
        else
        {
            // For a positive percentage the matching item is selected if the combo already lists
            // it; no new item is added here.
            scaleString = String.valueOf(currentScale) + ZOOM_PERCENT;
            m_zoomScaleBtn.setSelectedItem(scaleString);
        }
    }

    /**
     * Zooms the current viewer and updates the zoom scale combo box.
     * @param scale a percentage, or a negative zoom command code
     * @param createNewItem whether to show a plain percentage in the combo box
     */
    protected void zoomToScale(int scale,
                                  boolean createNewItem)
    {
        // With no process model open, zooming does nothing.
        if (getCurrentProcessModel() == null)
            return;
		Trace.traceMsg("DfWorkflowEditor.zoomToScale - " + String.valueOf(scale) + " "	+ String.valueOf(createNewItem));
        // Selecting an item in the zoom combo box can fire listener events that lead back here.
        // This flag makes such a nested call return at once, and the finally block clears it even
        // if a zoom call throws.
        if (m_isRefreshingZoomScaleCombo)
            return;
        m_isRefreshingZoomScaleCombo = true;
        try
        {
        switch (scale)
        {
            case -4:
                // Zooming in and out acts on getCurrentViewer, while the other commands act on
                // getWorkflowViewer.
                getCurrentViewer().zoomIn();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(-4);
                break;
            case -5:
                getCurrentViewer().zoomOut();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(-5);
                break;
            case -2:
                getWorkflowViewer().zoomWidth();
                // Codes -2 and -3 take the same branch in showCurrentZoomScale, so both report the
                // viewer's current factor.
                showCurrentZoomScale(
                    -3);
                break;
            case -3:
                getWorkflowViewer().zoomLast();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(
                                -3);
                break;
            case -1:
                getWorkflowViewer().zoomToFit();
                // just update the combo box to show current zoom factor
                showCurrentZoomScale(-1);
                break;
            default:
            	getWorkflowViewer().zoom(scale);
            	// For a plain percentage the combo box is only updated when createNewItem is true;
            	// otherwise it is left as it is.
            	if(createNewItem)
                	showCurrentZoomScale(scale);
        }
        }
        finally
        {
        m_isRefreshingZoomScaleCombo = false;
        }
    }
    
	/**
	 * Refreshes the activity template tree whenever activity templates change
	 * {remove/add}
	 */
	 public void updateActivityTemplatePanel()
	 {
		 JTree actTempTree = m_navPanel.getActivityTemplateTree();
		 if(actTempTree != null)
		 {
			 DefaultTreeModel treeModel = (DefaultTreeModel)actTempTree.getModel();
	   
			 TreeSelectionModel selModel = actTempTree.getSelectionModel();
			 // With a selection, only the subtree under the selected node is reloaded; without
			 // one, the whole model is reloaded.
			 TreePath path = selModel.getSelectionPath();
			 if(path != null)
			 {
				 DefaultMutableTreeNode node = 
					(DefaultMutableTreeNode)(path.getLastPathComponent());
				treeModel.reload(node);
			 actTempTree.revalidate();
			 actTempTree.repaint();
			 actTempTree.invalidate();
		 }
		 else
		 {
				 treeModel.reload();
			 actTempTree.revalidate();
			 actTempTree.repaint();
			 actTempTree.invalidate();
		 }
	 }
	}
	 
}
