package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.panel.ActivityDefinitionPanel;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.TemplateNode;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.common.DefinitionState;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JTabbedPane;

public class ActivityTemplateEditor extends DfActivityEditor {

	/**
	 * Reapplied each time the dialog is shown or reloaded: 600 wide by 530 high.
	 */
	protected Dimension m_editorSize = new Dimension(600, 530);

	protected ActivityDefinitionPanel m_definitionPanel = null;

	final String TAB_DEFINITION = "DEFINITION";
	
	private List m_hidenTabIndexs = new ArrayList();
	
	public static final String ACT_TEMP_PERFORMER_TYPE_FIELD = "ACT_TEMP_PERFORMER_TYPE";
	/**
	 * Creates an <code>ActivityTemplateEditor</code>, which allows you to modify
	 * properties of an activity template.
	 * 
	 * @param editor Parent workflow editor
	 * @param viewer Parent graph of the editor the activity resides in.
	 */
	public ActivityTemplateEditor(DfWorkflowEditor editor, DfWorkflowViewer viewer) {
		super(editor, DfWorkflowEditor.getResourceString("DF_WF_INSPECTOR_ACTIVITY_TEMPLATE_NAME"), viewer);
		// This editor stops receiving the viewer's item and graphical batch events, so it edits
		// only the object passed to setCurrentObject.
		viewer.removeItemListener(this);
		viewer.removeGraphicalBatchListener(this);
	}

	/**
	 * Gets the tab index of the specifed tab (based on the tab name).
	 * 
	 * @param tabName Name of the tab
	 * 
	 * @return index of the tab (calling getTabIndex("PROPERTIES") will return 0)
	 */
	protected int getTabIndex(String tabName) {
		// These are fixed positions, not live pane indexes. CUSTOM (6) is inserted later by
		// insertCustomTab, so DEFINITION is placed after it.
		if (m_tabIndexHash == null || m_tabIndexHash.isEmpty()) {
			m_tabIndexHash = new Hashtable(7);
			m_tabIndexHash.put("PROPERTIES", new Integer(0));	
			m_tabIndexHash.put("PERFORMER", new Integer(1));
			m_tabIndexHash.put("TRIGGER", new Integer(2));
			m_tabIndexHash.put("TIMERS", new Integer(3));
			m_tabIndexHash.put("NOTIFICATION", new Integer(4));
			m_tabIndexHash.put("DISPLAY", new Integer(5));
			m_tabIndexHash.put("CUSTOM", new Integer(6));
			m_tabIndexHash.put("DEFINITION", new Integer(7));
		}

		// Tab names must be one of the keys above. An unknown name makes get return null, and
		// unboxing it throws NullPointerException.
		return ((Integer) m_tabIndexHash.get(tabName)).intValue();
	}
	
	/**
	 * This method is not used at this level.
	 */
	protected void initSelectedObjects() {	
	}
	
	/**
	 * Destroys the editor, by disconnecting all
	 * sources of events, thereby making the object ready for garbage
	 * collection.
	 */
	void destroy() {
		if (m_curSelObject != null) {
			// Only m_curSelObject's UI property listener is removed here. The superclass handles
			// the rest.
			m_curSelObject.removeUIPropertyChangeListener(this);
		}
		super.destroy();
	}
	
	/**
	 * Builds the properties editor pane. In addition to the default
	 * build component code, add the definition panel to the specified
	 * tab index.
	 * 
	 * @return The top component of the object editor
	 */
	protected Container buildObjectPropertiesEditor() {
		//First have to construct tab panel hash table. This is used
		//by load/save methods
		if (m_panelToTabHash != null) {
			m_panelToTabHash.clear();
		} else {
			m_panelToTabHash = new Hashtable();
		}
		
		TabPanelScrollPane p1 = new TabPanelScrollPane(buildPropertiesPanel(getTabIndex("PROPERTIES")));
		TabPanelScrollPane p2 = new TabPanelScrollPane(buildPerformerPanel(getTabIndex("PERFORMER")));
		TabPanelScrollPane p3 = new TabPanelScrollPane(buildTriggerPanel(getTabIndex("TRIGGER")));
		TabPanelScrollPane p3_1 = new TabPanelScrollPane(buildTimersPanel(getTabIndex("TIMERS")));
		TabPanelScrollPane p4 = new TabPanelScrollPane(buildNotificationPanel(getTabIndex("NOTIFICATION")));
		TabPanelScrollPane p5 = new TabPanelScrollPane(buildDisplayPanel(getTabIndex("DISPLAY")));

		Container p7 = null;
		// Service definitions get no definition tab, so p7 stays null and every DEFINITION entry
		// below is skipped.
		if (!EditorUtil.isServiceDefinition(m_curSelObject)) {
			p7 = buildDefinitionPanel(getTabIndex("DEFINITION"));
		}

		String t1 = DfWorkflowEditor.getResourceString("DF_WF_ACT_PROPERTIES");
		String t2 = DfWorkflowEditor.getResourceString("DF_WF_ACT_PERFORMER");
		String t3 = DfWorkflowEditor.getResourceString("DF_WF_ACT_TRIGGER");
		String t3_1 = DfWorkflowEditor.getResourceString("DF_WF_ACT_TIMERS");
		String t4 = DfWorkflowEditor.getResourceString("DF_WF_ACT_NOTIFICATION");
		String t5 = DfWorkflowEditor.getResourceString("DF_WF_ACT_DISPLAY");
		String t7 = DfWorkflowEditor.getResourceString("DF_WF_ACT_DEFINITION");

		if (m_tabPanelHash == null) {
			m_tabPanelHash = new Hashtable();
		} else {
			m_tabPanelHash.clear();
		}

		if (m_tabNameHash == null) {
			m_tabNameHash = new Hashtable();
		} else {
			m_tabNameHash.clear();  
		}

	    m_tabPanelHash.put("PROPERTIES", p1); 
		m_tabPanelHash.put("PERFORMER", p2); 
		m_tabPanelHash.put("TRIGGER", p3);
		m_tabPanelHash.put("TIMERS", p3_1);
		m_tabPanelHash.put("NOTIFICATION", p4);
		m_tabPanelHash.put("DISPLAY", p5);

		if (p7 != null) {
			m_tabPanelHash.put("DEFINITION", p7);
		}

		m_tabNameHash.put("PROPERTIES", t1);
		m_tabNameHash.put("PERFORMER", t2);
		m_tabNameHash.put("TRIGGER", t3);
		m_tabNameHash.put("TIMERS", t3_1);
		m_tabNameHash.put("NOTIFICATION", t4);
		m_tabNameHash.put("DISPLAY", t5);

		if (p7 != null) {
			m_tabNameHash.put("DEFINITION", t7);
		}

		m_activityTabbedPane = new JTabbedPane();
		m_activityTabbedPane.addTab(t1, p1);
		m_activityTabbedPane.addTab(t2, p2);
		m_activityTabbedPane.addTab(t3, p3);
		m_activityTabbedPane.addTab(t3_1, p3_1);
		m_activityTabbedPane.addTab(t4, p4);
		m_activityTabbedPane.addTab(t5, p5);

		if (p7 != null) {
			m_activityTabbedPane.addTab(t7, p7);
		}

		m_actIdPanel.setPriorityVisible(false);

		return m_activityTabbedPane;
	}

	/**
	 * Redefined empty; nothing to show here.
	 */
	protected void showAllPanels() {
		
	}

	/**
	 * Disables the tab of the given panel and remembers its index so that
	 * it stays disabled when the tabs are re-enabled.
	 */
	protected void hidePanel(String panelName){
		int tabIndex = getActualTabIndex(panelName);		
		if(tabIndex >= 0){
			m_activityTabbedPane.setEnabledAt(tabIndex, false);
			// Indexes are kept as strings and parsed back in setTabEnabledForLoadCurrentObject.
			// They are never removed, so a hidden tab stays disabled for the life of the editor.
			m_hidenTabIndexs.add("" + tabIndex);
		}
	}

	/**
	 * Inserts a custom tab.
	 */
	protected void insertCustomTab(String m_tabNameCustom, TabPanelScrollPane p6) {
		this.m_tabNameCustom = m_tabNameCustom;
		// The custom tab goes in at index 6, ahead of a definition tab if one was added.
		m_activityTabbedPane.insertTab(m_tabNameCustom,null,p6,m_tabNameCustom, getTabIndex("CUSTOM"));
	}

	/**
	 * Builds the modal dialog box that houses the editor.
	 */
	protected void buildObjectEditorWindow() {
		super.buildObjectEditorWindow();

		//Edit mode only. No need to show count
		m_countLabel.setVisible(false);
		m_showLabelPanel.setVisible(false);
		m_objectEditorWindow.setModal(true);
	}	

	/* (non-Javadoc)
	 * @see com.seldevia.bpd.editor.DfActivityEditor#isReadOnly()
	 */
	public boolean isReadOnly() {	
		return isSelectedObjectReadOnly();
	}

	
	/**
	 * Returns whether the selected activity is read-only. An activity is considered
	 * read-only if the underlying activity template's state is INSTALLED.
	 *
	 * @return true if read-only, false otherwise
	 */
	protected boolean isSelectedObjectReadOnly() {
		boolean b = false;

		if (m_selectedObjects.size() > 0) {
			ActivityTemplate at = (ActivityTemplate) getCurrentObject().getActivityAdapter().getObject();

			// An INSTALLED template is read-only; setButtonStates then disables OK and Apply.
			if (at.getDefinitionState() == DefinitionState.INSTALLED) {
				b = true;
			}
		}
		return b;
	}

	protected void setButtonStates() {		
		boolean b = isSelectedObjectReadOnly();

		if (m_okBtn != null) {
			m_okBtn.setEnabled(!b);
		}

		if (m_applyBtn != null) {
			m_applyBtn.setEnabled(!b);
		}
	}

	protected void setCurrentObject(DfWorkflowObject curSelObj) {
		super.setCurrentObject(curSelObj);
		// The selection list only ever holds the partner of the current object. With a null object
		// it stays empty, and isSelectedObjectReadOnly returns false.
		m_selectedObjects.removeAllElements();

		if (curSelObj != null) {
			m_selectedObjects.add(curSelObj.getPartner());
		}
	}

	/**
	 * Displays the editor dialog box
	 */
	public void showObjectEditor() {
		if (m_objectEditorWindow == null) { 
			m_editor.startWaitCursor();
			buildObjectEditorWindow();
			loadObjects(true, true);

			//Set the sizes after the tab width computations have been done
			m_objectEditorWindow.setSize(m_editorSize);
			// Button states are set before the dialog is shown, because showing it blocks.
			setButtonStates();
			m_objectEditorWindow.setLocationRelativeTo(m_objectEditorWindow.getOwner());

			m_performerPanel.registerPropertyChangeListener(this);
			
			// The window is made modal in buildObjectEditorWindow, so this call blocks until the
			// dialog closes. launchTemplateInspector relies on that to update the template panel
			// and detach its listeners only after editing ends.
			m_objectEditorWindow.show();
			// This is a copy, so later changes to m_editorSize do not alter the recorded original
			// size.
			m_origPrefSize = new Dimension(m_editorSize);
			m_editor.stopWaitCursor();

		} else {	
			// A dialog that is still visible is not reloaded, so edits not yet saved in its panels
			// survive a second call. A hidden one is reloaded from the object and resized.
			if (!m_objectEditorWindow.isVisible()) {
				loadObjects(true, true);
				m_objectEditorWindow.setSize(m_editorSize);
			}
			setButtonStates();
			m_objectEditorWindow.setVisible(true);
		}
	}

	/**
	 * Handles a reconnect by delegating to the superclass.
	 */
	public void processReconnect(DfEditorWorkflowProcessEvent evt) {
		super.processReconnect(evt);
	}

	protected Container buildDefinitionPanel(int index) {
		m_definitionPanel = new ActivityDefinitionPanel(this);
		// The panel is mapped to its tab index for the load and save code, as with the other
		// panels.
		m_panelToTabHash.put(m_definitionPanel, new Integer(index));
		return m_definitionPanel;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getPropertyName().equals("xmlContent")) {
			try {
				// If the custom panel class cannot be loaded, the error is ignored and the
				// existing custom tab is left in place.
				resetCustomPanel();
			} catch (ClassNotFoundException e) {
				// ignored
			}
		}else if(evt.getPropertyName().equals(ACT_TEMP_PERFORMER_TYPE_FIELD)){
			refreshDefinitionTabBasedOnPerformerType(evt.getNewValue());
		}
	}
	
	/**
	 * refresh definition tab based on performer type selection
	 */
	public void refreshDefinitionTabBasedOnPerformerType(Object performerType){		
		// Service definitions never get a definition tab, matching buildObjectPropertiesEditor.
		if(EditorUtil.isServiceDefinition(m_curSelObject)){
			return;
		}
		
		
		// The definition tab is built once. After m_definitionPanel exists, later performer type
		// changes leave the tabs as they are.
		if(m_definitionPanel != null){
			return;
		}
		
		Container p7 = buildDefinitionPanel(getTabIndex("DEFINITION"));
		String t7 = DfWorkflowEditor.getResourceString("DF_WF_ACT_DEFINITION");
		m_tabNameHash.put("DEFINITION", t7);
		m_activityTabbedPane.addTab(t7, p7);

		if (p7 != null) {
			m_tabPanelHash.put("DEFINITION", p7);
		}
		
		// must reload activity definition data in new panel
		if (m_definitionPanel != null) {
			m_definitionPanel.loadObject(m_curSelObject);
		}
		
	}

	/**
	 * Enables all tabs for the current object, whether read-only or not,
	 * except the tabs that were hidden.
	 */
	protected void setTabEnabledForLoadCurrentObject(boolean isDPObject, boolean hasAct, boolean hasWFTmpl) {
		// Every tab is enabled only when there is a current object. Hidden tabs are then disabled
		// again, overriding that.
		boolean b = m_curSelObject != null;
		int tabCount = m_activityTabbedPane.getTabCount();

		for (int i = 0; i < tabCount; i++) {
			m_activityTabbedPane.setEnabledAt(i, b);
		}
		
		if(m_hidenTabIndexs == null || m_hidenTabIndexs.isEmpty()){
			return;
		}
		for(int i=0; i < m_hidenTabIndexs.size(); i++){
			String str = (String)m_hidenTabIndexs.get(i);
			int tabIndex = Integer.parseInt(str);
			m_activityTabbedPane.setEnabledAt(tabIndex, false);
		}
	}
	
	protected void loadCurrentObject() {
		super.loadCurrentObject();
		if (m_definitionPanel != null) {
			m_definitionPanel.loadObject(m_curSelObject);
		}
	}

	/**
	 * Validates and saves the activity definition tab, if there is one.
	 *
	 * @return true if valid, false otherwise
	 */
	private boolean saveDefinitionTab() {
		boolean valid = true;

		if (m_definitionPanel != null) {
			if (m_definitionPanel.validateBeforeSave()) {
				m_definitionPanel.saveObject(m_curSelObject);
			} else {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Saves the current object and its definition tab, then saves
	 * the activity template.
	 */
	protected boolean saveCurrentObject() {
		if (!super.saveCurrentObject()) {
			// The definition tab is still validated and saved when the superclass save fails, but
			// the result is false either way.
			if (!saveDefinitionTab()) {
				return false;
			}
			return false;
		}
		
		//we should validate the definition panel at last.
		if (!saveDefinitionTab()) {
			return false;
		}

		// explicitly invoke save template to ensure the version_label value is properly set
		// require setting the name - do this in save template method
		ActivityTemplate at = (ActivityTemplate) m_curSelObject.getModelObject(); // partner
		at.setName(at.getName()); // trigger setting version_label

		WorkflowTemplateMgr wftm = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
		try {
			wftm.saveActivity(at);
		} catch (EditorException ee) {
			DfWorkflowMessageDialog.showMessageMoreDetails(getFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_SAVE_ACTIVITY_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					0,
					null,
					null,
					null,
					ee.getMessage());
			return false;
		}

		return true;
	}
	
	/**
	 * Shows the help for the selected tab when the help button is pressed;
	 * other actions are passed to the superclass.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == m_helpBtn) {
			//handle the help operation in here
			int tabIndex = m_activityTabbedPane.getSelectedIndex();

			if(getTabIndex("PROPERTIES") == tabIndex) {
				WfHelpMgr.help(1);				
			}else if(getTabIndex("PERFORMER") == tabIndex) {
				// The performer tab has two help topics, chosen by whether the manual performer
				// view is showing.
				if(m_performerPanel.isShowingManual()) {
					WfHelpMgr.help(50);
				} else {
					WfHelpMgr.help(51);
				}
			} else if (getTabIndex("TRIGGER") == tabIndex) {
					WfHelpMgr.help(3);
			} else if(getTabIndex("TIMERS") == tabIndex) {
				WfHelpMgr.help(10);
			} else if (getTabIndex("NOTIFICATION") == tabIndex) {
				WfHelpMgr.help(4);
			} else if (getTabIndex("DISPLAY") == tabIndex) {
				WfHelpMgr.help(7);
			} else if (getTabIndex("DEFINITION") == tabIndex) {
				WfHelpMgr.help(8);
			} else if (getTabIndex("CUSTOM") == tabIndex) {
				WfHelpMgr.help(11); 
			} else {
				WfHelpMgr.help(0);
			} 
			
		} else {
			super.actionPerformed(e);
		}
	}
		
	/**
	 * Shows the activity template editor
	 * 
	 * @param templateNode
	 * @param editor
	 */
	public static void launchTemplateInspector(TemplateNode templateNode, DfWorkflowEditor editor) {
		ActivityTemplateEditor ati = new ActivityTemplateEditor(editor, editor.getCurrentViewer());

		DfWorkflowObject activityDefinition = getActivityTemplateModel(templateNode.getTemplateName(),
				templateNode.getTemplateId());
		// retrieval failed; the error has already been shown
		if (activityDefinition == null) {
			return;
		}
		ati.setCurrentObject(activityDefinition);

		NewModelUtils.addPropertyChangeListener(activityDefinition.getModelObject(),
				templateNode,
				PropertyChangeConstants.ACTIVITY_TEMPLATE_NAME);

		NewModelUtils.addPropertyChangeListener(activityDefinition.getModelObject(),
				templateNode,
				PropertyChangeConstants.ACTIVITY_TEMPLATE_INSTALL_STATE);

		// Everything after this line runs once the modal dialog has closed.
		ati.showObjectEditor();
		DfWorkflowEditor.getInstance().updateActivityTemplatePanel();

		// The listeners added above are removed and the editor is destroyed, so a later launch
		// starts with a fresh editor.
		NewModelUtils.removePropertyChangeListener(activityDefinition.getModelObject(), templateNode);
		ati.destroy();
	}

	/**
	 * Retrieves an activity template and wraps it in a DfWorkflowObject
	 * for use by the editor.
	 *
	 * @param  templateName Name of the activity template, used in the error message
	 * @param  templateId   Id of the activity template to fetch
	 * @return              The wrapped activity template,
	 *                      or null if an exception occured.
	 */
	private static DfWorkflowObject getActivityTemplateModel(String templateName, String templateId) {
		WorkflowTemplateMgr wftm = (WorkflowTemplateMgr)
		EditorClassFactory.getWorkflowTemplateMgr();

		try {
			// Retrieve the activity template from the template manager
			ActivityTemplate at = wftm.retrieveActivityTemplate(templateId);

			return new DfWorkflowObject(null, at);
		} catch (EditorException e) {
			e.printStackTrace();
			DfWorkflowMessageDialog.showMessageMoreDetails(null,
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_FETCH_ACTIVITY_EXCEPTION_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					0,
					templateName, null, null,
					e.getMessage());
			return null;
		}
	}
}
