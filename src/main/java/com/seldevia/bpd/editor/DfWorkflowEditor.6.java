package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.panel.NavigationPanel;
import com.seldevia.bpd.export.ProcessExporterUtils;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.common.DefinitionState;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener
{
	private JMenu m_exportMenu;
	private JMenu m_importMenu;

	/**
	 * Captured when the editor is constructed. Later changes to the default locale are not seen.
	 */
	private Locale m_locale = Locale.getDefault();

	protected JFileChooser m_fileDialog = null;
	
	// cached result of the server capability check
	private static Boolean m_serverSupportFaultHandling = null;

	// Instance of the ActivityTemplate UI Manager
	public DfActivityTemplateUIManager m_actTempMgrUI = null;
    private JButton m_newPDMBtn;
	private JMenuItem m_shareProcessMenu; 
   
    private JMenuItem m_newSDTMuItm;

	NavigationPanel m_navPanel = null;

	protected JTabbedPane m_viewerTabbedPane = null;

	/**
	 *  An array of editor model list that has been loaded.
	 */
	private ArrayList m_objEditorList = new ArrayList();
	
	public static JFrame s_mainFrame;
	/**
	 * The docbase we are connected to
	 */
	private String m_docbase;

	public DfProcessPropertyDialog getProcessPropertyDialog()
	{
		// Relies on m_objEditorList holding one entry per tab, in tab order, so the selected tab
		// index picks the matching bundle.
		DfProcessPropertyDialog dlg = 
			((EditorBundle) m_objEditorList.get(getCurrentTabIndex())).getProcessPropertyDialog();
		// Removing before adding keeps the navigation panel registered once, however often this
		// getter is called.
		dlg.removePropertyChangeListener(m_navPanel);
		dlg.addPropertyChangeListener(m_navPanel);
		return dlg;
		
	}
	
	private void invokeFBActionProcessPanel()
	{
		try
		{
			// Failures to build or show the form are only printed, never reported to the user.
			FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/FormActionProcessFrame.jfd")
				.createDialog(getMainFrame()).setVisible(true);
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void setUndoRedoComponents()
	{
	}
	
	private void launchSubProcessHandler(Object[] selectedObjects)
	{
		// A null or empty selection is ignored, and only the first selected object is considered.
		if ( selectedObjects == null || selectedObjects.length == 0 )
			return;
		
		Object selectedObject = selectedObjects[0];
		if(selectedObject instanceof DfActivityUI)
		{
			DfActivityUI ma = (DfActivityUI) selectedObject;
			String invokeProcessId = ma.getInvokeProcessId();

			//if invokeProcessId is null, then this activity is not an invoke type of activity.
			if ( invokeProcessId == null || invokeProcessId.trim().length() == 0 )
			{
				return;
			}

			if ( !open(invokeProcessId, 
				false,
				false,
				false,
				false))
			{
				// A failed open is cleaned up by discarding the last tab before the error is
				// shown.
				closeTabByIndex(m_viewerTabbedPane.getTabCount() - 1);
				
				// can't be launched, show a message box
				DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
					"DF_WF_PROCESS_NOT_LAUNCHABLE",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					JOptionPane.ERROR_MESSAGE,
					invokeProcessId,
					null, null);
			} else
			{
				//set the viewer title bar
				setTitlebar();
			}
		}
	}
	
	private void refreshAll()
	{
		// The palette reload is queued on the event thread while the cache resets run on their own
		// thread. Nothing orders the two, so the reload may see caches before or after they are
		// cleared.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				loadActivityTemplateInUI(true);
				System.err.println("Finished loading activity template ....");
				loadSDTInUI();
				System.err.println("Finished loading SDT's ....");
			}
		});
		
		// Asynchronously invalidate the caches
		Runnable bgRefresh = new Runnable()
		{
			public void run()
			{
				DocbaseUtil.getInstance().reset();
				System.err.println("Finished clearing caches (methods/ACLs/Calendars/Forms) ....");
				UserGroupInfoMgr.getInstance().reset();
				System.err.println("Finished loading users and groups ....");
				AliasInfoMgr.getInstance().reset();
				System.err.println("Finished invalidating Alias Sets cache ....");
				EditorClassFactory.getTypeInfoMgr().reset();
				System.err.println("Finished loading types ....");
			}
		};
		
		// Runs off the event thread so that slow server round-trips do not freeze the UI.
		new Thread(bgRefresh).start();	
	}
	
	private void collapseSubProcessHandler(Object[] selectedObjects)
	{
		if ( selectedObjects == null || selectedObjects.length == 0 )
			return;

		for ( int i = 0; i < selectedObjects.length; i++ )
		{
			Object selectedObject = selectedObjects[i];

			if ( selectedObject instanceof DfGroupUI )
			{
				DfGroupUI selectedGroup = (DfGroupUI) selectedObject;

				// If it is expanded then, collapse it.
				if ( selectedGroup.isExpanded() )
					selectedGroup.collapse();
			}
		}
	}

	private void expandSubProcessHandler(Object[] selectedObjects)
	{
		if ( selectedObjects == null || selectedObjects.length == 0 )
			return;

		for ( int i = 0; i < selectedObjects.length; i++ )
		{
			Object selectedObject = selectedObjects[i];

			if ( selectedObject instanceof DfGroupUI )
			{
				DfGroupUI selectedGroup = (DfGroupUI) selectedObject;

				// If it is collapsed then, expand it.
				if ( !selectedGroup.isExpanded() )
					selectedGroup.expand();
			}
		}
	}



	private void closeViewerInEditorByIndex(int index)
	{
		// in debug mode exit debug mode and close the window
		if ( isDebugMode() )
		{
			DfWorkflowDebugger debugger = getCurrentDebugger();

			if ( debugger != null && debugger.isDebugMode() )
				debugger.exitDebugModeAction();
		}

		// getSelectedIndex yields -1 when no tab is selected, and then nothing is removed.
		if (index> -1 && m_viewerTabbedPane.getTabCount() >= 0)
		{
			removeViewerTab(index);
		}
		
		// Navigator, buttons and title are re-synced to whichever tab is now current, with null
		// when none remains.
		setWindowForViewerNavigator(getCurrentViewer());

		DfEditorWorkflowProcess eb = getCurrentProcessModel();
		if (eb!=null) {
			setButtonStates(eb.getNewProcess());
		}
		else {
			setButtonStates(null);
		}
		setTitlebar();
	}

	protected void closeCurrentViewInEditor()
	{
		closeViewerInEditorByIndex(m_viewerTabbedPane.getSelectedIndex());
	}

	private void uninstallAction()
	{
		DfEditorWorkflowProcess editorPM = getCurrentProcessModel();
		if(editorPM == null || editorPM.getNewProcess() == null)
			return;
		
		// A checked-out process is uninstalled only after the user confirms. Cancel leaves it as
		// is.
		if(isProcessCheckedOut())
		{
			if(DfWorkflowMessageDialog.showOkCancelWarningMessage(s_mainFrame, getResourceBundle(),
				"DF_WF_UNINSTALL_CHECKEDOUT_PROCESS",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				editorPM.getNewProcess().getName(),
				null, 
				null,
				2))
			{
				editorPM.uninstall();
			}
		}
		else
		{
			editorPM.uninstall();
		}
	}


	protected void setPDMMenuState()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		
		// The PDM button is assumed to exist whenever the menu item does.
		if (m_newSDTMuItm!=null)
		{
			boolean state = scm.isServerSupportPDM();
			m_newSDTMuItm.setEnabled(state);
			m_newPDMBtn.setEnabled(state);
		}
		
	}

	public static boolean isServer65SP2()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		return scm.isServer65SP2();
	}

	public static boolean isServerAuditBAMEventCapable()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		return scm.isServerSupportAuditBAMEvents();
		
	}
	
	/**
	 * Answers by PDM support alone.
	 */
	public boolean isServerD6()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		return scm.isServerSupportPDM();
	}
	
	public static boolean isServerSupportFaultHandling()
	{
		SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
		
		// Asked once and kept in a static for the life of the class. Later calls do not query the
		// server again, even for another session.
		if(m_serverSupportFaultHandling == null)
			m_serverSupportFaultHandling = scm.isServerSupportFaultHandling();

		return m_serverSupportFaultHandling;
	}

	protected void setExportMenuState()
	{
		boolean state = (getCurrentProcessModel()!=null);
		
		if (!state )
		{
			if(m_exportMenu != null)
				m_exportMenu.setEnabled(false);
			if(m_shareProcessMenu != null)
				m_shareProcessMenu.setEnabled(false);
			return;
		}
		
		// Export and share are enabled only for state values 1 or 2 with no unsaved changes. With
		// no current process both stay disabled.
		int definitionStete = getCurrentProcessModel().getNewProcess().getDefinitionState().getValue();
        
		if(m_exportMenu != null)
			m_exportMenu.setEnabled(((definitionStete == 1)||(definitionStete == 2))&& !getCurrentProcessModel().isModified());
        
		if(m_shareProcessMenu != null)
			m_shareProcessMenu.setEnabled(((definitionStete == 1)||(definitionStete == 2))&& !getCurrentProcessModel().isModified());
	}

	protected void exportProcess(String menuName)
	{
		DefinitionState ds= getCurrentProcessModel().getNewProcess().getDefinitionState();
		
		// Checked again here because the menu state may not reflect edits made since it was last
		// set.
		if(((ds != DefinitionState.VALIDATED) && (ds != DefinitionState.INSTALLED))
			|| getCurrentProcessModel().isModified())
		{
			DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
			"DF_WF_PROCESS_NOT_EXPORTABLE",
			"DF_WF_EDITMODE_DIALOG_TITLE",
			JOptionPane.ERROR_MESSAGE, null, null, null);

			return;
		}

		// 1 selects export mode. A null result means cancelled or overwrite declined, and then
		// nothing is exported.
		String fileName = handleFileChooser(1);

		if ( fileName != null )
		{
			try
			{
				// The success message is shown only if the exporter did not throw.
				doExport(menuName, fileName);

				DfWorkflowMessageDialog.showMessage(s_mainFrame, getResourceBundle(),
					"DF_WF_INVOKE_EXPORTER_SUCCESS_MSG",
					"DF_WF_PROCESS_EXPORT_LABEL",JOptionPane.INFORMATION_MESSAGE, null, null, null);

			}
			catch (EditorException ex)
			{
				DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
					"DF_WF_INVOKE_EXPORTER_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",JOptionPane.ERROR_MESSAGE, menuName, null, null, ex.getMessage());
			}
		}
	}
	
/**
 * @param flag 1 for export (save), otherwise import (open)
 * @return OK file name chosen, cancel null
 */
private String handleFileChooser(int flag)
{
	// Created once and reused, so the chooser keeps its last directory between exports and
	// imports.
	if ( m_fileDialog == null )
	{
		m_fileDialog = new JFileChooser();
		m_fileDialog.setMultiSelectionEnabled(false);	
		XMLfilter aFilter = new XMLfilter();		
		m_fileDialog.setFileFilter(aFilter);
	}

	if (flag == 1) {
		m_fileDialog.setApproveButtonText(getResourceString("DF_WF_SAVE_LABEL"));
		m_fileDialog.setApproveButtonToolTipText(getResourceString("DF_WF_SAVE_LABEL"));
		m_fileDialog.setDialogTitle(getResourceString("DF_WF_PROCESS_EXPORT_LABEL"));
		String pname = getProcessModel().getNewProcess().getName() + ".xml";
		m_fileDialog.setSelectedFile(new File(pname));
	} else {
		m_fileDialog.setApproveButtonText(getResourceString("DF_WF_OPEN_LABEL"));
		m_fileDialog.setDialogTitle(getResourceString("DF_WF_PROCESS_IMPORT_LABEL"));
	}
	// The open dialog serves both modes. The approve text and title set above make it read as a
	// save dialog for export.
	int selectedOption = m_fileDialog.showOpenDialog(getMainFrame());

	if ( selectedOption != JFileChooser.APPROVE_OPTION ) return null;
		
	File selectedFile = m_fileDialog.getSelectedFile();

	if ( selectedFile == null ) return null;

	String fileName = selectedFile.getName();

	// check for the directory
	String parentDir = selectedFile.getParent();
	String ds = System.getProperty("file.separator");
	String defaultDir = getResourceString("DF_WF_DEFAULT_DIR_SEPARATOR");

	if ( !parentDir.endsWith(ds) )
	{
		parentDir = parentDir + ds;
	}

	// check if the file already exists, if it does, ask user if user wants
	//  to replace it
	if ( flag == 1)
	{	
		// Overwrite confirmation applies only to export. Declining returns null, as a cancel does.
		boolean fileExists = selectedFile.exists();

		if ( fileExists )
		{
			if ( !DfWorkflowMessageDialog.showConfirmMessage(s_mainFrame, getResourceBundle(),
				"DF_WF_FILE_EXISTS",
				"DF_WF_EDITMODE_DIALOG_TITLE", fileName,
				null, 
				null) )
				return null;
		}
	}

	String absPath = selectedFile.getAbsolutePath();
	// A missing extension is appended, e.g. "flow" becomes "flow.xml". The check is
	// case-sensitive.
	if (!absPath.endsWith(".xml")) {
		absPath = absPath + ".xml";
	}

	return absPath;
}

/**
 * Internal file filter class
 **/
class XMLfilter extends FileFilter
{
	public boolean accept(File f)
	{
		// Directories always pass so the user can navigate. The ".xml" match ignores case.
		if ( f.isDirectory() ) return true;
		String extension = f.getName().toLowerCase();
		return (extension.endsWith(".xml"));
	}
	
	public String getDescription()
	{
		return "*.xml";
	}
}
	
protected void doExport(String exportMenu, String fileName) throws EditorException
{
	String pname = getCurrentProcessModel().getNewProcess().getName();
	// The exporter identifies the process by its storage id and the connected docbase.
	String pid = getCurrentProcessModel().getNewProcess().getStorageId();
	
	Trace.traceMsg(
		  "Export to :" + fileName 
		+ "\tPID: " + pid
		+ "\tDocbase: " + m_docbase
		+ "\tprocessName: " + pname
		+ "\tmenu: " + exportMenu); 

	DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
	du.invokeExporter(fileName, exportMenu, pid , m_docbase);
}

/**
 * Prepare the Export menu
 */
protected boolean prepareExportMenu()
{
	boolean isGood = true;

	// get the export properties
	String[] menuItems = null;
	
	// catch if the export properties cannot be read
	try
	{
		menuItems = 
			ProcessExporterUtils.getExportMenuOptions();
	}
	catch (Exception e)
	{
		Trace.traceMsg("(1)Could not find the Export properties file perhaps");
		isGood = false;
	}
	catch (ExceptionInInitializerError e)
	{
		// ExceptionInInitializerError is an Error, not an Exception, so it needs its own catch. It
		// covers a failed static setup behind getExportMenuOptions.
		Trace.traceMsg("(2)Could not find the Export properties file perhaps");
		isGood = false;
	}

	// export properties file not found, hide the menu
	if (!isGood)
	{
		m_exportMenu.setVisible(false);
		return false;
	}

	// export properties file found, create the menu item
	for (int i = 0; i < menuItems.length; i++)
	{
		// The item text is passed to exportProcess as the exporter menu name, so it must stay
		// equal to the option string.
		final JMenuItem menuItem = new JMenuItem(menuItems[i]);
		m_exportMenu.add(menuItem);
		menuItem.setEnabled(true);
		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				exportProcess(menuItem.getText());
			}
		}
		);
	}

	// export properties file found, but it does not contain any info, hide
	//  the main menu
	if (menuItems == null || menuItems.length == 0)
	{
		// An options list with no entries hides the whole Export menu, the same as a read failure.
		m_exportMenu.setVisible(false);
		return false;
	}
	else
		return true;
}

private void prepareImportMenu()
{
	JMenuItem menuItem = new JMenuItem("XPDL");
	m_importMenu.add(menuItem);
	menuItem.addActionListener(new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			importProcess();
		}
	}
	);
}

private void importProcess()
{
	String fileName = handleFileChooser(0);
	
	if (fileName == null) return;
	
	doImport(fileName);
}

private void doImport(String fileName)
{
	DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
	com.seldevia.bpm.model.process.Process pf = null;
	try
	{
		// A non-empty storage id opens the process as a new id without launching. Otherwise it is
		// opened with launch set.
		pf = (com.seldevia.bpm.model.process.Process) du.importFile(fileName, m_docbase);
		
		String pid = pf.getStorageId();
		boolean isLaunch = true;
		boolean isNewPID = false;
		if (pid != null && pid.length()!=0) {
			isLaunch = false;
			isNewPID = true;
		}
		// The tab is created first so that getCurrentProcessModel returns the new tab's model.
		createNewEditorModelInNewTab();
		DfEditorWorkflowProcess pm = getCurrentProcessModel();
		pm.openProcessModel(pf, isNewPID, isLaunch);
	}
	catch (EditorException e)
	{
		DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
			"DF_WF_INVOKE_IMPORTER_ERR_MSG",
			"DF_WF_EDITMODE_DIALOG_TITLE",
			JOptionPane.ERROR_MESSAGE, null, null, null, e.getMessage());
		return;
	}
	
}
	
	protected void showNotes(boolean isVisible)
	{
		getWorkflowViewer().showNotes(isVisible);
	}
	
	private void collapseAllGroups()
	{
		getWorkflowViewer().collapseAllGroups();
	}
	
	private void expandAllGroups()
	{
		getWorkflowViewer().expandAllGroups();
	}
	
	private void groupSelection()
	{
		getWorkflowViewer().groupSelection();
	}
	
	private void ungroupSelection()
	{
		getWorkflowViewer().ungroupSelection();
	}
	
	/**
	 * Invokes the Forms Builder with the given form name to 
	 * open the form for editing
	 */
	public void invokeFormsBuilder(String formName, String formType)
	{
		DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		
		String ticket = null;
		String sessionuser = null;
		String docbase = null;
		
		try
		{
			SessionConfigMgr scm = EditorClassFactory.getSessionConfigMgr();
			
			// If any lookup fails, the stack trace is printed and the Forms Builder is still
			// invoked with whatever values were obtained, the rest left null.
			ticket = scm.getLoginTicket();
			sessionuser = scm.getLoginUserOSName();
			docbase = scm.getDocbaseName();
		}
		catch (EditorException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			du.invokeFormsBuilder(docbase, sessionuser, ticket, formName, formType);
		}
		catch (EditorException e)
		{
			DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
				"DF_WF_INVOKE_FORMS_BUILDER_ERR_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				JOptionPane.ERROR_MESSAGE, null, null, null, e.getMessage());
			return;
		}
		
		
		
	}

	public Locale getLocale()
	{
		return m_locale;
	}
	
	// Create a new Activity Template
    protected void newActivityTemplate()
    {
    	DefaultMutableTreeNode parentFolderNode = m_navPanel.getFolderForSelectedNode();
    	// Nothing is created unless a folder can be resolved from the navigator selection.
    	if (parentFolderNode == null)
    		return;
    	
        // Get the parent folder into which to create new Activity Template
        String parentFolder = parentFolderNode.toString();
        
        // Obtain WorkflowTemplateMgr
    	WorkflowTemplateMgr mgr = 
    		(WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
    	
       	try 
       	{		
       		String templateName = getResourceString("DF_WF_DEFAULT_ACTIVITY_TEMPLATE_NAME");
       		// A null template adds nothing to the palette or navigator and shows no message.
       		ActivityTemplate template = mgr.createActivityTemplate(null, templateName, parentFolder);
       		if (template != null)
       		{
       			// Update palette
       			ActivityTemplateUI activityTemplateInfo = m_actTempMgrUI.addActivityTemplate(
	       			templateName, 
	       			template.getStorageId(), 
	       			parentFolder, 
	       			"palette/activity.gif", 
	       			0);
       			
    			// Add the Template node into Navigation panel
    			m_navPanel.addActivityTemplate(activityTemplateInfo, parentFolder);
    			
    			// Log the message
    			PBLogger.debug(
    				DfWorkflowEditor.class,
    				"newActivityTemplate: Activity template name: {0}, ID: {1}, paletteName: {2}, by user: {3}",
    				new String[] 
	                    { 
    					templateName, 
    					template.getStorageId(), 
    					parentFolder, 
						EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()
                    },
                    null);
       		}
       	}
    	catch (EditorException e)
    	{
    		DfWorkflowMessageDialog.showMessageMoreDetails(
    			getMainFrame(), getResourceBundle(),
    			"DF_WF_CREATE_ACT_TEMPLATE_ERROR_MSG",
    			"DF_WF_EDITMODE_DIALOG_TITLE",
    			JOptionPane.ERROR_MESSAGE, null, null, null,  e.getMessage());
    	}
    }
    
    // Change the life-cycle of activity template (validate / install / uninstall)
    protected void activityTemplateLifeCycleOperation(String actTempLifecycleState)
    {
    	// Obtain currently selected activity template node
    	TemplateNode selNode = m_navPanel.getTemplateNodeForSelectedTreeNode();
    	if (selNode ==  null)
    		return;

		if (selNode instanceof TemplateNode)
		{
			TemplateNode templateNode = (TemplateNode) selNode;
			
			WorkflowTemplateMgr mgr = 
				(WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
			ActivityTemplate actTemplate = null;
			
	    	// The navigator node listens for install state changes only while this operation runs.
	    	// It is registered first and removed after the try, whether or not the operation
	    	// failed.
	    	try
	    	{
	    		// Retrieve activity template from docbase based on its template ID
	    		actTemplate = 
	    			mgr.retrieveActivityTemplate(templateNode.getTemplateId());

				// Register the navigator node for install state changes of the template
				NewModelUtils.addPropertyChangeListener(actTemplate, 
					templateNode, 
					PropertyChangeConstants.ACTIVITY_TEMPLATE_INSTALL_STATE);
    			    		
	    		// An unrecognised state string performs no operation, but the panel is still
	    		// refreshed and the call logged.
	    		if (actTempLifecycleState.equals("ACT_TEMPLATE_UNINSTALL"))
	 	    	{
	    			// Uninstall Activity Template
	 	    		mgr.uninstallActivity(actTemplate);
	 	    	}
	    		else if (actTempLifecycleState.equals("ACT_TEMPLATE_INSTALL"))
	    		{
	    			// Install Activity Template
	    			mgr.installActivity(actTemplate);
	    		}
	    		else if (actTempLifecycleState.equals("ACT_TEMPLATE_VALIDATE"))
	    		{
	    			// Validate Activity Template
	    			mgr.validateActivity(actTemplate);
	    		}
	    			    		
	    		// Refresh the Activity Template property panel
	    		updateActivityTemplatePanel();
	    		
		    	// Update menu state now for selected activity template
		    	updateButtonStateForActTemplateSelected(2, actTemplate.getDefinitionState().getValue());

		    	PBLogger.debug(
		    		DfWorkflowEditor.class,
		    		"activityTemplateLifeCycleOperation: Activity template name: {0}, ID: {1}, palette: {2}, Operation: {3}, by user: {4}",
                    new String[] 
                            { 
    		    		actTemplate.getName(), 
    		    		templateNode.getTemplateId(), 
    		    		templateNode.getFolderName(), 
    		    		actTempLifecycleState,
						EditorClassFactory.getSessionConfigMgr().getLoginUserOSName()
                    },
                    null);
	    	}
	    	catch (EditorException e)
	    	{
	    		String msg = e.getMessage();
	    		
	    		// Only the cause's own cause is appended, e.g. "Install failed" plus a newline and
	    		// the server message. The direct cause's message is not shown.
	    		Throwable t2 = e.getCause();
	    		
	    		if (t2 != null)
	    		{
	    			Throwable t3 = t2.getCause();
			    		
		    		if (t3 != null)
		    		{
		    			StringBuffer nestedException = new StringBuffer(msg);
		    			nestedException.append("\n");
		    			nestedException.append(t3.getMessage());		    			
		    			msg = nestedException.toString();
		    		}
	    		}
	    		
	    		// The name falls back to "unknown" when the template could not be retrieved.
	    		DfWorkflowMessageDialog.showMessageMoreDetails(s_mainFrame, getResourceBundle(),
	    			actTempLifecycleState.equals("ACT_TEMPLATE_INSTALL") ? "DF_WF_INSTALL_ACTIVITY_ERR_MSG"
	    					: "DF_WF_VALIDATE_ACTIVITY_ERR_MSG",
	    					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, 
    				actTemplate !=null ? actTemplate.getName() : "unknown", 
    				null, 
                    null,
	                    msg);
	    	}
	    	
	    	// Remove the property change listener
	    	NewModelUtils.removePropertyChangeListener(actTemplate, templateNode);
		} 
    }
    
}
