package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.panel.DfApplyAllPanel;
import com.seldevia.bpd.editor.panel.DfLabelFontPanel;
import com.seldevia.bpd.editor.panel.DfLinkShowLabelPanel;
import com.seldevia.bpd.editor.panel.DfLinkStylePanel;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfLinkModelEvent;
import com.seldevia.bpd.model.DfLinkModelListener;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Link Editor displays attributes of the links created in the WFM
 */
public class DfLinkEditor extends DfProcessObjectEditor implements DfLinkModelListener,DfEditorWorkflowProcessListener {
	/* Class members */
	protected JTabbedPane m_linkTabbedPane;	// JTabbedPane

	/**
	 * Ctor
	 * @param _parentEditor working editor
	 * @param _parentDocument process document
	 */
	public DfLinkEditor(DfWorkflowEditor _parentEditor, DfWorkflowViewer _parentDocument) {
		super(_parentEditor, _parentDocument, 2,
				DfWorkflowEditor.getResourceString("DF_WF_INSPECTOR_FLOW_NAME"),
				650, 470);
	}

	/**
	* Process closed callback
	* do nothing, just don't want to implement
	* @param _event the DfEditorWorkflowProcessEvent
	*/
	public void processClosed(DfEditorWorkflowProcessEvent _event) {
	}

   /**
    * Process opened callback
    * do nothing  it's here to satisfied the interface
    * @param _event the DfEditorWorkflowProcessEvent
    */
	public void processOpened(DfEditorWorkflowProcessEvent _event) {
	}
	
	/**
	* Same as the processClosed call back
	* @param  _event the DfEditorWorkflowProcessEvent
	*/
	public void processReconnect(DfEditorWorkflowProcessEvent _event) {
	}
	
	/**
	 * Build the link tabbed pane
     * @return a container for the tabbed panel 
	 */
	protected Container buildObjectPropertiesEditor() {
	    // create a tabbed pane
		m_linkTabbedPane = new JTabbedPane();
		m_linkTabbedPane.addTab(DfWorkflowEditor.getResourceString("DF_WF_DISPLAY_LABEL"),
 					new TabPanelScrollPane(buildDisplayPanel()));
	 
	    // The name field may still be null when the tabs are built.
	    if (m_nameTextField != null) {
	    	// the edit box is NOT editable
	        m_nameTextField.setEditable(false);
		}
	    return (m_linkTabbedPane);
    }

	/**
	 * Build Display tab panel containing the following panels:
	 * Apply all check box panel
     * Link Style Panel
     * Link Label Font Panel
     * Link Label Panel
     * @return the container of the display panel
	 */
	protected Container buildDisplayPanel() {
	    // create the panel
		JPanel panel = new JPanel();
		// create the grid bag layout
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbconstraints = new GridBagConstraints();
		panel.setLayout(layout);
	   
		// set default gridbag constraints
		gbconstraints.gridx = 0;
		gbconstraints.gridwidth = 1;
		gbconstraints.gridheight = 1;
		gbconstraints.weightx = 1.0;
		gbconstraints.weighty = 0.8;
		gbconstraints.anchor = GridBagConstraints.WEST;
		gbconstraints.fill = GridBagConstraints.HORIZONTAL;
		//Add space
		Insets insets = new Insets(0, 0, 0, 0);
		gbconstraints.insets = insets;
	
		 //Add apply to all link checkbox panel
	    gbconstraints.gridy = 0;
	    DfApplyAllPanel applyPanel = new DfApplyAllPanel(this);
	    addPanel(applyPanel);
	    // GridBagLayout copies the constraints, so one GridBagConstraints object can be changed
	    // and reused for every panel.
	    layout.setConstraints(applyPanel, gbconstraints);
	    panel.add(applyPanel);
		//Add link style panel
		gbconstraints.gridx = 0;
		gbconstraints.gridwidth = 1;
		gbconstraints.gridheight = 1;
		gbconstraints.weightx = 1.0;
		gbconstraints.weighty = 0.8;
		gbconstraints.anchor = GridBagConstraints.NORTHWEST;
		gbconstraints.fill = GridBagConstraints.HORIZONTAL;
		gbconstraints.gridy++;
		Container linkStylePanel=buildLinkStylePanel();
			
		layout.setConstraints(linkStylePanel, gbconstraints);
		panel.add(linkStylePanel);
		// Add label font panel
		gbconstraints.insets.top = 0;
		gbconstraints.insets.right = 75;
		gbconstraints.weightx = 1.0;
		gbconstraints.fill=GridBagConstraints.BOTH;
 		gbconstraints.gridy++;
		gbconstraints.weighty = 0.8;
		gbconstraints.gridheight = 2;
		Container linkLabelFont = buildLinkLabelFontPanel();
		layout.setConstraints(linkLabelFont, gbconstraints);
		panel.add(linkLabelFont);
		//Add link label panel
		gbconstraints.insets.right = 0;
		// The font panel sits at gridy 2 with gridheight 2, so it covers rows 2 and 3. Setting 3
		// and then incrementing puts this panel at row 4, below it. gridheight stays 2 here.
		gbconstraints.gridy =3;
		gbconstraints.gridy++;
		gbconstraints.weightx = 1.0;
		gbconstraints.gridwidth = 1;
		gbconstraints.fill = GridBagConstraints.HORIZONTAL;
		gbconstraints.weighty = 0.75;
		Container linkLabelPanel = buildLinkLabelPanel();
		layout.setConstraints(linkLabelPanel, gbconstraints);
		panel.add(linkLabelPanel);
		return panel;
	 }

	/**
	 * Build Link Label Display Panel
     * @return the DfLinkShowLabelPanel
	 */
    protected Container buildLinkLabelPanel() {
	    DfLinkShowLabelPanel labelPanel = new DfLinkShowLabelPanel(this);
		addPanel(labelPanel);
		return (labelPanel);
	}
	
	/**
	 * Create Link Label Font Panel
     * @return the Link Label Font Panel
	 */
	protected Container buildLinkLabelFontPanel() {
		DfLabelFontPanel fontPanel=new DfLabelFontPanel(this);
		addPanel(fontPanel);
		return fontPanel;
	}

	/**
	 * Build Link Style Panel
     * @return link style panel
	 */
	protected Container buildLinkStylePanel() {
		DfLinkStylePanel stylePanel = new DfLinkStylePanel(this);
		addPanel(stylePanel);
		return stylePanel;
	}
	
    /**
     * Load the current selected DfLinkModel object
     * and show its name in the name text box
     */
    protected void loadCurrentObject() {
	    super.loadCurrentObject();
		m_nameTextField.setEditable(true);
		if (m_curSelObject == null) {
			m_nameTextField.setText("");
		}
		else {
				// The model object of a selected link is cast to SequenceFlow. Any other type
				// throws ClassCastException, and getTo() and getFrom() must not return null.
				SequenceFlow link =
					(SequenceFlow)m_curSelObject.getModelObject();
				if(link.getFlowType() == FlowType.REJECTED){
					m_nameTextField.setForeground(Color.red);
				}
				else{
					m_nameTextField.setForeground(Color.black);
				}
			String linkTo=link.getTo().getName();
			String linkFrom=link.getFrom().getName();
			
			String text=DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_LINK_NAME");
			// Fills the resource template with the link name, source name and target name, in that
			// order.
			text=EditorUtil.substStringParams(text,link.getName(),linkFrom,linkTo);
			m_nameTextField.setText(text);
		}
	 
		// The name is only a generated summary, so the field is left read-only after every load.
		m_nameTextField.setEditable(false);
		// select the general tab
		m_linkTabbedPane.setSelectedIndex(0);
		// enable the general tab only if an object is selected
		boolean enable = true;
		// With no selection, the display tab is disabled, so its panels cannot be edited.
		if (m_curSelObject == null) {
			enable = false;
		}
		// set the enable on link panel
		m_linkTabbedPane.setEnabledAt(0, enable);
	}

	 /**
     * Release the specified DfLinkModel object
     * we need to unregister  our self as a DfLinkModelListener
     * @param  curObject the specified DfWorkflowObject
     */
    protected void releaseCurrentObject(DfWorkflowObject curObject) {
	    super.releaseCurrentObject(curObject);
	    // Removes the listener added in setCurrentObject, so a link that is no longer selected
	    // stops triggering reloads.
	    if ((curObject != null) && (curObject instanceof DfLinkModel) ) {
	        ((DfLinkModel)curObject).removeLinkModelListener(this);
		}
	}

	 /**
     * Set the current selected DfLinkModel object
     * we need to register  our self as a DfLinkModelListener
     * @param  curObject the super class DfWorkflowObject
     */
    protected void setCurrentObject(DfWorkflowObject curObject) {
    	super.setCurrentObject(curObject);
	    // Each selection adds one listener. releaseCurrentObject must remove it, or repeated
	    // selections would reload more than once per change.
	    if ((curObject != null) && (curObject instanceof DfLinkModel) ) {
	        ((DfLinkModel)curObject).addLinkModelListener(this);
		}
	}

	/**
	 * Link change callback, reloads the current object while the editor is visible
     * @param  event the DfLinkModelEvent
     */
	public void linkModelChangeActivity(DfLinkModelEvent event) {
		// Ignores changes from any link other than the current one. It also skips reloads while
		// the editor window is missing or hidden.
		if ((event.getSource() != m_curSelObject)
				|| (m_objectEditorWindow == null)
				|| !m_objectEditorWindow.isVisible()) {
			return;
		}
		loadCurrentObject();
	}

	/**
	 * Apply to all callback, set the name text box not editable
     * @param _applyToAll
	 */
	protected void applyToAll(boolean _applyToAll) {
		super.applyToAll(_applyToAll);
		// This is set again after the super call so the name field stays read-only, whatever that
		// call did.
		m_nameTextField.setEditable(false);
	}

	/**
	 * Actions handler. Only handle the help key request 
     * @param _event the ActionEvent
	 */
	public void actionPerformed(ActionEvent _event) {
		if(_event.getSource()==m_helpBtn){
			// Help topics follow the selected tab index. Only tab 0 is added here, so any new tab
			// falls back to topic 0.
			switch (m_linkTabbedPane.getSelectedIndex()) {
			case 0:
				WfHelpMgr.help(22);
				break;
			default:
				WfHelpMgr.help(0);
			}		
		}
		else super.actionPerformed(_event);
	}	
}
