package com.seldevia.bpd.editor;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.SessionConfigMgr;
import com.seldevia.bpd.docbase.WorkflowInstanceMgr;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class DfWorkflowEditor implements ActionListener, DfEditorWorkflowProcessListener, ItemListener, PropertyChangeListener
{     
    /**
     * Set when the recently loaded list changes, so that closing the editor writes it back.
     */
    boolean m_recentWFupdated = false;

    // Possible zoom actions.
    static String ZOOM_LAST_ACTION;
    static String ZOOM_WIDTH_ACTION;
    static String ZOOM_FIT_ACTION;

    private JButton m_copyBtn;   
    private JButton m_pasteBtn;
    private JButton m_toggleBreakpointButton;

    private JButton m_delBtn;

    private JComboBox m_zoomScaleBtn;

    // Activity inspector menu item.
    private JMenuItem m_actInspMuItm;

    // Activity template inspector menu item.
    private JMenuItem m_actTempInspMuItm;

    // Flow inspector menu item.
    private JMenuItem m_flowInspMuItm;

    // Menu items for operations related with activity templates.
    private JMenuItem m_newActTemplateMuItm;
    private JMenuItem m_addActTemplateMuItm;
    private JMenuItem m_removeActTemplateMuItm;
    private JMenuItem m_saveasActTemplateMuItm;
    private JMenuItem m_validateActTemplateMuItm;
    private JMenuItem m_installActTemplateMuItm;
    private JMenuItem m_uninstallActTemplateMuItm;
    private JMenuItem m_copyMuItm;
    private JMenuItem m_pasteMuItm;

    private JMenuItem m_alignLMuItm;
    private JMenuItem m_alignRMuItm;
    private JMenuItem m_alignTMuItm;
    private JMenuItem m_alignBMuItm;
    private JMenuItem m_alignHMuItm;
    private JMenuItem m_alignVMuItm;
   
    private JMenuItem m_delMuItm;

    private JMenuItem m_modifyNoteMuItm;
    private JMenuItem m_modifyGroupMuItm;

    private JMenuItem m_toggleBreakpointMenuItm;
    
    // viewer tab
    protected JTabbedPane m_viewerTabbedPane = null;

    private WorkflowInstanceMgr m_workflowInstance = null;

    public static JFrame s_mainFrame;

    private JApplet m_applet = null;    
    
    /**
     * Sets the title bar i.e. the frame title (non browser mode) or 
     * the status bar (browser mode).
     */
  	public void setTitlebar() {
  		// Nothing is shown until the main frame exists, even when running as an applet.
  		if (s_mainFrame == null) return;
  		
  		getResourceString("DF_WF_DEFAULT_PROCESS_STATE");
  		SessionConfigMgr dcMgr = EditorClassFactory.getSessionConfigMgr();
  		
  		String dcDocbase = dcMgr.getDocbaseName();
  		String usr = "";
  		// With no docbase name the user part stays empty. Otherwise it reads " [docbase : user] ",
  		// and the process name is appended as "- name".
  		if (dcDocbase != null &&  dcDocbase.length() != 0){
  			 usr = " [" + dcDocbase + " : " +  dcMgr.getLoginUserName() + "] ";
  		}

		// get the selected process
		DfEditorWorkflowProcess activeWP = getCurrentProcessModel();
		if (activeWP == null) {
  			String title = EditorUtil.substStringParams( getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE"),usr, null, null);
  			if (areWeAnApplet()) {
				//applet
				m_applet.showStatus(title);
			} else {
				//client
				s_mainFrame.setTitle(title); 
			}
  		} else {  			
  			String stateName;
  			// get the selected process name
  			com.seldevia.bpm.model.process.Process proc = activeWP.getNewProcess();
  			// Without a process, the title and tab are left as they were.
  			if (proc == null ){
  				return;
  			}
  			String procName = proc.getName();
  			if (procName != null && procName.length() > 0) {
  				usr += "- "  + procName;
  			}  			
  			String title = "";
  			// the title depends on the editor mode
			switch(getMode()) {
				case 0:
				case 3:
				case 2:
  					// get the selected process state
					stateName = DfWorkflowPersistentObject.getDefinitionStates()[((DfEditorWorkflowProcess)getCurrentProcessModel()).getNewProcess().getDefinitionState().getValue()];
  					title = EditorUtil.substStringParams ( getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE"), usr, stateName, null);
  					break;
  				case 1:
  					String procInsName = m_workflowInstance.getName();
  					// A non-native instance name is treated as absent, so the editor template is
  					// used with the instance state instead of the runtime template.
  					if (isNonNativeString(procInsName))
  						procInsName = null;
  					// get the selected process instance name
  					if (procInsName == null )
						title = EditorUtil.substStringParams( getResourceString("DF_WF_EDITOR_TITLE_TEMPLATE"),usr, m_workflowInstance.getStateAsString(), null);
  					else
  						title = EditorUtil.substStringParams( getResourceString("DF_WF_RUNTIME_TITLE_TEMPLATE"),usr, procInsName, m_workflowInstance.getStateAsString());
  					break;
  			}			
  			// The plain tab name is set first. The version step below may then overwrite it with a
  			// " (v. ...)" suffix.
  			updateCurrentTabName(procName, null);  				
           // check for process checkin/checkout and update 
  				String stateName1 = augmentTitleWithCheckOutTag(title);

  				stateName1 = updateTitleAndTabTitleWithVersionStr(stateName1, procName);

  			if (areWeAnApplet()) {
				//applet
				m_applet.showStatus(stateName1);
  			} else {
				//client
				s_mainFrame.setTitle(stateName1); 
  			}
  		}
    }
    
    /**
     * Returns "" when the tab has no TabTitleBox, so callers can use string methods on the result
     * without a null check.
     */
    private String getTabTitle(int tabIndex){
		String tabTitle = "";
		TabTitleBox tabUI = (TabTitleBox)m_viewerTabbedPane.getTabComponentAt(tabIndex);
		if (tabUI != null) {
			tabTitle = tabUI.getTitle();
		}
		return tabTitle;
    }

    private void setTabTitle(int tabIndex,String tabText){
		TabTitleBox tabUI = (TabTitleBox)m_viewerTabbedPane.getTabComponentAt(tabIndex);
		if (tabUI != null){
			tabUI.setTitle(tabText);
		}
    }    
    
    private void setTabImage(int tabIndex,ImageIcon tabImage){
		TabTitleBox tabUI = (TabTitleBox)m_viewerTabbedPane.getTabComponentAt(tabIndex);
		if (tabUI != null){
			tabUI.setImage(tabImage);
		}
    }
       
    public void setCurrentTabModified(){
    	if (m_viewerTabbedPane == null){
    		return;    		
    	}    
		int selectedIndex = m_viewerTabbedPane.getSelectedIndex();		
		if (selectedIndex > -1){
			DfEditorWorkflowProcess workflowProcess = getCurrentProcessModel();
			String orgStr = getTabTitle(selectedIndex); 			
			// The "* " prefix is added or removed only when it disagrees with the modified flag,
			// so repeated calls never stack it. For example, "Proc" becomes "* Proc" when modified
			// and returns to "Proc" once saved.
			if (workflowProcess.isModified() && !orgStr.startsWith("* ")){
				setTabTitle(selectedIndex,"* " + orgStr);				 
			} else if (!workflowProcess.isModified() && orgStr.startsWith("* ")){
				setTabTitle(selectedIndex,orgStr.substring("* ".length()));			
			}
		}    	    	
    }
    
    public void updateCurrentTabName(String docName, String templateTag){
    	if (m_viewerTabbedPane == null) {
    		return;
    	}    		
		int selectedIndex = m_viewerTabbedPane.getSelectedIndex();
		if (selectedIndex > -1){
			DfEditorWorkflowProcess workflowProcess = getCurrentProcessModel();
			String tabTitle = docName;
			// A null or blank name falls back to the process's own name.
			if (docName == null || docName.trim().length() == 0) {
            	tabTitle = workflowProcess.getNewProcess().getName();
        	}
        	if (workflowProcess.isModified()) {
              	tabTitle = "* " + tabTitle;
        	}
        	// A null or blank tag leaves the title without a suffix.
        	if (templateTag == null || templateTag.trim().length() == 0) {}
        	else {
            	tabTitle = tabTitle + templateTag;
        	}
			setTabTitle(selectedIndex,tabTitle);		
		}
    }

    /**
     * Return a title String with a check-in/check-out tag attached 
     * to its end. The check-in/checkout tag is obtained from the 
     * current user's perspective. I.e., if a process template is checked out
     * to current user, return the normal title string with a check-out tag
     * attached to the end. If a process is checked out by another user, 
     * return the normal title string with a "checked-out" tag attached to the 
     * end. If a process is checked in, return the normal title string
     * untouched.
     * 
     * For applet's title bar or status bar.
     * 
     * @param t
     * @return
     */
	private String augmentTitleWithCheckOutTag(String t) {
    	// A blank title or a missing process model returns the input unchanged.
    	if (t == null || t.trim().length() == 0
			|| getCurrentProcessModel() == null
			|| getCurrentProcessModel().getNewProcess() == null) {
    		return t;
    	}
    	String checkOutTag = "";    	   	
    	isProcessCheckedOutByOther();
    	// Being checked out to the current user takes precedence over the "checked out by" label
    	// with the lock owner.
    	if (isProcessCheckedOutByCurrentUser()) {
    		checkOutTag = "  "+ getResourceString("DF_WF_CHECKOUT_LABEL");
    	} else {
    		if (isProcessCheckedOutByOther()) {
    			checkOutTag = "  " + EditorUtil.substStringParams( getResourceString("DF_WF_CHECKOUT_BY_LABEL"), getCurrentProcessModel().getLockOwner(), null, null);
    		}
    	}    	
    	t = t + checkOutTag; 
    	return t;
    }
	
	private String updateTitleAndTabTitleWithVersionStr(String t, String procName){		
		List pathList = new ArrayList();
		String rtnValue = getCurrentProcessModel().getVersionString();
		if (rtnValue != null) {
			pathList.add(rtnValue);
		}		
		int currentIndex = getCurrentTabIndex();
		
		getTabTitle(currentIndex);
		// The version tag is added only when some other tab's title contains this process name, so
		// that processes open in several tabs can be told apart. This is a substring match, so
		// "Order" also matches a tab titled "Order2", and a "* " prefix does not stop a match.
		boolean addVersionTag = needToAddVersionTag(procName,currentIndex);
		
		if (pathList != null && !pathList.isEmpty() && addVersionTag){
			// For example, a version string "1.2" gives " (v. 1.2)", which is appended to both the
			// tab name and the title.
			String dcVerStr = (String)pathList.get(0);			
    		// update title with version information
    		String verStr = " (v. "+dcVerStr+")";
    		// update the name of the current tab
    		updateCurrentTabName(procName,verStr);
    		t += verStr;
		} 
		return t;
	}
	
	
	private boolean needToAddVersionTag(String docName, int currentIndex){
		if (m_viewerTabbedPane == null || m_viewerTabbedPane.getTabCount() == 0) {
			return false;
		}
		for (int i=0; i < m_viewerTabbedPane.getTabCount(); i++){
			if (i != currentIndex && getTabTitle(i).indexOf(docName) > -1){
				return true;
			}	
		}
		return false;
	}
				
	
    /**
     * Handles the zoom scale selection and the selection changes of graph items.
     */
    public void itemStateChanged(ItemEvent ie) {
        if (ie.getSource() == m_zoomScaleBtn) {
            //only when selected
            if (ie.getStateChange() == ItemEvent.DESELECTED) return;
            
            String sActionName = (String) m_zoomScaleBtn.getSelectedItem();
            if (sActionName == null || sActionName.length() == 0) return;           
            if (sActionName.equals(ZOOM_LAST_ACTION)) {
                // The named zoom actions are passed as negative scales: -3 for last, -2 for width
                // and -1 for fit. Real scales are positive.
                zoomToScale(-3, false);
            } else if (sActionName.equals(ZOOM_WIDTH_ACTION)) {
                zoomToScale(-2, false);
            } else if (sActionName.equals(ZOOM_FIT_ACTION)) {
                zoomToScale(-1, false);
            } else{
            	// strip the trailing unit character
            	sActionName = sActionName.substring(0, sActionName.length() - 1);
                zoomToScale(Integer.valueOf(sActionName).intValue(), false);
            }
            return;
        }
        
        Object item = ie.getItem();
        // Selecting an end link changes no button state.
        if (item instanceof DfEndLinkUI) {
            return;
        } else if (item instanceof DfStartActivityUI || item instanceof DfEndActivityUI) {
            // Start and end activities only refresh the align items. The inspector, copy and
            // delete items are left as they are.
            updateButtonStateForStartEndActivitySelected();
        } else if (item instanceof DfUIObject) {
            if (! isReadOnly()) {
                if (ie.getStateChange() == ItemEvent.SELECTED) {
                    updateButtonStateForStartEndActivitySelected();
                    updateButtonStateForActivitySelected();
                } else {
                    updateButtonStateForStartEndActivitySelected();
                    updateButtonStateForActivityDeselected();
                }
            } else {
                // In read-only mode the activity items and paste stay disabled whatever the
                // selection.
                updateButtonStateForStartEndActivitySelected();
                updateButtonStateForActivityDeselected();
                m_pasteMuItm.setEnabled(false);
                m_pasteBtn.setEnabled(false);
            }
        }
    }
    // Enable the align functions only when more than one activity
    // is selected. Otherwise disable them.
    void updateButtonStateForStartEndActivitySelected() {
        if (getCurrentViewer().getGraph() == null) return;
       
        boolean bEnabled;
        Vector activityVector = getSelectedActivitiesVector();
        // Aligning needs at least two activities, so zero or one selected disables every align
        // item.
        if (activityVector == null || activityVector.size() <= 1) {
            bEnabled = false;
        } else { 
            bEnabled=true;
        }

        m_alignTMuItm.setEnabled(bEnabled);
        m_alignBMuItm.setEnabled(bEnabled);
        m_alignLMuItm.setEnabled(bEnabled);
        m_alignRMuItm.setEnabled(bEnabled);
        m_alignHMuItm.setEnabled(bEnabled);
        m_alignVMuItm.setEnabled(bEnabled);
    }

    // Enable all the buttons related with Activity selection state.
    // Disable copy/delete buttons/menuitems if editor is read-only.
    void updateButtonStateForActivitySelected() {
        m_actInspMuItm.setEnabled(true);
        m_toggleBreakpointButton.setEnabled(true);
        m_toggleBreakpointMenuItm.setEnabled(true);
       
        if (! isReadOnly()) {
            m_copyMuItm.setEnabled(true);
            m_copyBtn.setEnabled(true);
            m_delMuItm.setEnabled(true);
            m_delBtn.setEnabled(true);
        }
    }

    // Disable all the buttons related with Activity deselection state.
    void updateButtonStateForActivityDeselected() {
        m_actInspMuItm.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
        m_toggleBreakpointButton.setEnabled(false);
        m_toggleBreakpointMenuItm.setEnabled(false);
    }

    // Enable all the buttons related with Link selection state.
    void updateButtonStateForLinkSelected() {
        m_flowInspMuItm.setEnabled(true);
        m_delMuItm.setEnabled(true);
        m_delBtn.setEnabled(true);
    }

    // Disable all the buttons related with Link deselection state.
    void updateButtonStateForLinkDeselected() {
        m_flowInspMuItm.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
    }

    // Enable all the buttons related with Note selection state.
    // Disable copy/delete buttons/menuitems if editor is read-only.
    void updateButtonStateForNoteSelected() {
        m_modifyNoteMuItm.setEnabled(true);
       
        if (! isReadOnly()) {
            m_copyMuItm.setEnabled(true);
            m_copyBtn.setEnabled(true);
            m_delMuItm.setEnabled(true);
            m_delBtn.setEnabled(true);
            m_modifyNoteMuItm.setEnabled(true);
        }
    }

    // Disable all the buttons related with Note deselection state.
    void updateButtonStateForNoteDeselected() {
        m_modifyNoteMuItm.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
    }

    // Enable group selection state buttons and disable if the editor is read-only.
    void updateButtonStateForGroupSelected() {
        // Read-only mode disables every group action, including modify.
        m_copyMuItm.setEnabled( ! isReadOnly());
        m_copyBtn.setEnabled(! isReadOnly());
        m_delMuItm.setEnabled( ! isReadOnly());
        m_delBtn.setEnabled(! isReadOnly());
        m_modifyGroupMuItm.setEnabled( ! isReadOnly());
    }

    // Disable group deselection state buttons.
    void updateButtonStateForGroupDeselected() {
        m_modifyGroupMuItm.setEnabled(false);
        m_copyMuItm.setEnabled(false);
        m_copyBtn.setEnabled(false);
        m_delMuItm.setEnabled(false);
        m_delBtn.setEnabled(false);
    }

    // Update the menu items related with activity template selection state.
    void updateButtonStateForActTemplateSelected(int privateTemplate, int readyState) {
        // Only privateTemplate 2 allows inspect, remove and save-as. Any non-zero value allows new
        // and add. Editing is possible only in modes 0 and 3.
        m_actTempInspMuItm.setEnabled(privateTemplate == 2);

        boolean bEdit = (getMode() == 0 || getMode() == 3);
       
        m_newActTemplateMuItm.setEnabled(bEdit && privateTemplate != 0);
        m_addActTemplateMuItm.setEnabled(bEdit && privateTemplate != 0);

        m_removeActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2);
        m_saveasActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2);

        // 0 - validate, 1 - install, 2 - uninstall
        m_validateActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2
                                && readyState == 0);
        m_installActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2
                                && readyState == 1);
        m_uninstallActTemplateMuItm.setEnabled(bEdit && privateTemplate == 2
                                && readyState == 2);
    }

    // This method gets the default cell renderer which is assigned to the
    // specified JTableHeader, or null if exception happens.
    public static TableCellRenderer getDefaultCellRendererFromTableHeader(JTableHeader header) {
        TableCellRenderer renderer = null;
        try {
            renderer = header.getDefaultRenderer();
        } catch (Exception ex) { }
        return renderer;
    }

    /**
     * Returns the build id of BPM code base
     */
    public String getBPMBuildId() {
        // If the lookup throws, the "unknown" label is returned instead.
        try {
            return (getResourceString("DF_WF_BPM_BUILD_ID"));
        } catch (Exception ex) {
            return getResourceString("DF_WF_ATTR_UNKNOWN");
        }
    }

    /**
     * Returns the build id of DFC code base
     */
    public String getDFCBuildId() {
        try {
            return (getResourceString("DF_WF_DFC_BUILD_ID"));
        } catch (Exception ex) {
            return getResourceString("DF_WF_ATTR_UNKNOWN");
        }
    }
    
    /** 
     * Called when the user closes the workflow editor. If the workflow
     * Java applet is running, it forwards the request to the applet handler;
     * otherwise it saves the main window location, updates the recently
     * loaded list if needed and exits.
     */
    public synchronized void closeWorkflowEditor() {
        // The applet path does not save the window location, does not update the recent list and
        // does not call exit.
        if (areWeAnApplet()) {
            Trace.traceMsg("DfWorkflowEditor.closeWorkflowEditor - calling AppletHandler.exitApplet");
        	AppletHandler.exitApplet(m_applet);
            Trace.traceMsg("DfWorkflowEditor.closeWorkflowEditor - returned from AppletHandler.exitApplet");
        } else {
       
        // The location must be stored before exit, because exit is what writes the settings.
        DfUserPrefs.putSetting("DF_EDITOR_MAIN_WINDOW_LOCATION", s_mainFrame.getLocation());
       
        // The recently loaded list is rewritten only when it was marked as changed.
        if (m_recentWFupdated)
        {
          updateRecentlyLoaded();
        }
        
        exit(0);
        }
    }
    
    /**
     * Settings are saved before the session is disconnected. System.exit never returns, so no code
     * after this call runs.
     */
    public static void exit(int nExitCode) {
        DfUserPrefs.saveSettings();
        EditorClassFactory.getSessionConfigMgr().disconnectSession();
        System.exit(nExitCode);
    }
}
