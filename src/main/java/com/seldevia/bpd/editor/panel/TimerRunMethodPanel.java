package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerRunMethodModuleConfigModel;
import com.seldevia.bpm.model.activity.ActivityGroup;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TimerRunMethodPanel extends TimerActionPanel implements ActionListener, DocumentListener {

	protected JTextField m_methodNameTextF = null;
	protected JButton m_methodSelectBtn = null;
	protected JTextField m_recipientsTextF = null;
	
	protected JList m_methodList = null;
	protected DefaultListModel m_methodListModel = null;
	protected JScrollPane m_scrollMethodListPane = null;
	
	protected JPanel m_methodListPanel = null;
	
	protected JButton m_performerBtn = null;
	
	protected SelectMethodDialog m_methodDialog = null;
	
	DfPerformerInfoSimpleWizard m_performerWizard = null;
	DfProcessObjectEditor m_processObjectEditor = null;
	
	protected String m_methodName = null;
	protected JFrame m_frame = null;
	protected DfWorkflowEditor m_editor = null;
	protected TimerRunMethodModuleConfigModel m_moduleConfig = null;
	
	private JCheckBox m_saveExecResultCB;
	private DfWorkflowObject m_activity;

	public TimerRunMethodPanel(DfProcessObjectEditor editor) {
		super();
		m_frame = editor.getFrame();
		m_editor = editor.getWorkflowEditor();
		m_newActivity = editor.getCurrentObject().getActivityAdapter();
		m_processObjectEditor = editor;

		initResourceStrings();
		JPanel panel = buildPanel();

		setLayout(new GridLayout(1,1));
		add(panel);	
	}

	/**
	 * Build the GUI
	 * @return the panel holding the method and recipient controls
	 */	
	protected JPanel buildPanel() {
		GridBagLayout panelLayout = new GridBagLayout();
		// This one constraints object is reused for every cell. GridBagLayout keeps its own copy
		// on each add, so later edits only affect components added afterwards. Settings not reset
		// carry over to every later row.
		GridBagConstraints panelC = new GridBagConstraints(0,0,
				1,1,
				1.0,0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0),
				0,0);
		JPanel methodPanel = new JPanel(panelLayout);
		methodPanel.setBorder(new CompoundBorder(
				new EmptyBorder(0,0,0,0),
				new EtchedBorder(EtchedBorder.LOWERED)));

		JPanel pm = new JPanel(new FlowLayout(FlowLayout.LEFT,10,0));
		JLabel methodNameLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TIMER_METHOD"));
		pm.add(methodNameLabel);
		panelC.gridx = 1;
		panelC.gridwidth = 3;
		panelC.insets.top = 5;
		panelC.insets.left = 10;
		panelC.insets.right = 10;
		methodPanel.add(methodNameLabel,panelC);

		m_methodNameTextF = new JTextField(25);
		m_methodNameTextF.setEditable(false);
		panelC.gridx = 0;
		panelC.gridy++;
		panelC.gridwidth = 2;
		panelC.fill = GridBagConstraints.HORIZONTAL;
		methodPanel.add(m_methodNameTextF,panelC);

		m_methodSelectBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
		panelC.gridx += 2;
		panelC.gridwidth = 1;
		panelC.fill = GridBagConstraints.NONE;
		panelC.insets.right = 10;
		methodPanel.add(m_methodSelectBtn,panelC);
		m_methodSelectBtn.addActionListener(this);
		m_methodSelectBtn.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_TIMER_SELECT_METHOD_NAME_TOOLTIP"));

		// Save Execution Results
		m_saveExecResultCB = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_ACT_AUTO_EXEC_SAVE_RESULTS_YES"));
		m_saveExecResultCB.setSelected(false);
		panelC.gridx = 0;
		panelC.gridy++;
		panelC.gridwidth = 2;
		panelC.anchor = GridBagConstraints.WEST;
		panelC.fill = GridBagConstraints.NONE;
		// This weight stays for all rows below, since it is never reset.
		panelC.weightx = 0.1;
		panelLayout.setConstraints(m_saveExecResultCB,panelC);
		methodPanel.add(m_saveExecResultCB);
		m_saveExecResultCB.addActionListener(this);

		// Performer section: label, textfield containing performer name
		// or special performer name or performer group name, and button to
		// start wizard window to allow user to browse to select a performer
		//
		panelC.insets.top = 5;
		panelC.insets.left = 10;
		panelC.insets.right = 10;
		JLabel recipientsLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATION_RECIPIENTS_LABEL"));
		panelC.gridx = 0;
		panelC.gridy++;
		panelC.gridwidth = 3;
		// The label spans all three columns with no right inset. The right inset is set back to 10
		// for the button.
		panelC.insets.right = 0;
		methodPanel.add(recipientsLabel,panelC);

		m_recipientsTextF = new JTextField(25);
		m_recipientsTextF.setEditable(false);
		panelC.gridy++;
		panelC.gridwidth = 2;
		// This bottom inset also applies to the performer button in the same row.
		panelC.insets.bottom = 10;
		panelC.fill = GridBagConstraints.HORIZONTAL;
		methodPanel.add(m_recipientsTextF,panelC);
		m_recipientsTextF.getDocument().addDocumentListener(this);

		m_performerBtn =
			new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
		m_performerBtn.setEnabled(true);
		panelC.gridx += 2;
		panelC.gridwidth = 1;
		panelC.insets.bottom = 10;
		panelC.insets.right = 10;
		panelC.fill = GridBagConstraints.NONE;
		methodPanel.add(m_performerBtn,panelC);
		m_performerBtn.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_TIMER_SELECT_RECIPIENT_NAME_TOOLTIP"));
		m_performerBtn.addActionListener(this);

		m_methodList = new JList();
		m_methodListModel = new DefaultListModel();
		m_scrollMethodListPane = new JScrollPane(m_methodList);
		return methodPanel;
	}

	// Get the list of special performers that are allowable for the
	// current editor context.
	//
	public Vector allowableSpecialPerformers() {
		Vector retval = new Vector();
		// SUPERVISOR is always first in the list. The other two are added only outside pre-timer
		// mode and only when the activity is not an ActivityGroup.
		retval.addElement("SUPERVISOR");
		// started by workflow supervisor is allowable in
		// regular and automatic mode
		
		// incomplete and all performers aren't allowable in
		// pre-time mode because basically no performer has yet been
		// selected
		//
		if (!m_preTimerMode) {
			// if not pre-activity timer, and the activity is not
			// an activity group, then add the
			// all performers and incomplete performers as allowable
			// performers
			//
			if (!(m_newActivity.getObject() instanceof ActivityGroup)) {
				retval.addElement("ALL_PERFORMERS");
				retval.addElement("INCOMPLETE_PERFORMERS");
			}
		}

		return retval;
	}

	// Query the docbase for the names of the workflow methods
	private Vector getAllMethods() {
		// Temporary cursor
		m_editor.startWaitCursor();
		
		Vector retIds = new Vector();
		Vector retNames = new Vector();
		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
		try {
			// Fills both vectors in parallel. Only the names are returned.
			docbaseUtil.queryWorkflowMethods(retIds,retNames);
		} catch (EditorException e) {
			
			m_editor.stopWaitCursor();
			JOptionPane.showMessageDialog(m_frame,
					e.getMessage(),
					DfWorkflowEditor.getResourceString("DF_WF_TIMER_SELECT_METHOD_NAME_ERR_MSG_TITLE"),
					JOptionPane.ERROR_MESSAGE);
			return null;
		}
		
		// Turn off temporary cursor
		m_editor.stopWaitCursor();

		return(retNames);
	}

	/* 
	 * Clear out all the input fields
	 */
	public void blankOutPanels() {
		m_methodName = null;
		
		if (m_methodNameTextF != null)
			m_methodNameTextF.setText("");
		
		if (m_recipientsTextF != null) {
	        m_recipientsTextF.setText("");		    
		}
	}

	// Set the recipients text field from the selected performers
	//
	protected void setPerformerTextField(Vector performers) {
		String str = getRecipientNamesStr(performers);
        m_recipientsTextF.setText(str);
        // Caret at 0 shows the start of a long recipient list rather than its end.
        m_recipientsTextF.setCaretPosition(0);
	} 

	public void loadObject(TimerInfo timerInfo,TimerModuleConfigModel config) {
		// Cleared first so that a config of another type leaves no stale method data behind for a
		// later save.
		m_moduleConfig = null;
		
		if (!(config instanceof TimerRunMethodModuleConfigModel)) {
			// Any config that is not a run-method config disables the whole panel and loads
			// nothing.
			setPanelEnable(false);
			return;
		}
		setPanelEnable(true);
				
		// blank out the panel
		//
		blankOutPanels();
		
		// The panel edits its own copy of the config. The caller's config only changes when
		// saveObject copies it back.
		m_moduleConfig = new TimerRunMethodModuleConfigModel();
		m_moduleConfig.copy(config);
		
		m_methodName = m_moduleConfig.getInvokeMethodName();
		m_methodNameTextF.setText(m_methodName);
		
		// Save execution results or not
		//
		m_saveExecResultCB.setSelected(m_moduleConfig.isSaveExecutionResults());
		
		// If we have a performer, fill in the text field
		//
		m_recipientsTextF.setText(m_moduleConfig.getPerformerName());
		m_recipientsTextF.setCaretPosition(0);
	}

	public boolean validateBeforeSave() {
		String str = m_methodNameTextF.getText();
		// A name made only of spaces counts as missing. The field is not editable, so its text
		// comes only from loadObject or the select dialog.
		if (str == null || str.trim().length() == 0) {
			DfWorkflowMessageDialog.showMessage(m_frame,
			        DfWorkflowEditor.getResourceBundle(),
			        "DF_WF_NO_METHOD_NAME_ERR_MSG", 
			        "DF_WF_INPUT_ERROR_TITLE",
					JOptionPane.ERROR_MESSAGE,
					null,
					null,
					null);
			return false;
		}
		return true;
	}

	/**
	 * Copy the panel values into the method config model
	 */
	public void saveObject(TimerInfo timerInfo,TimerModuleConfigModel config) {
		if (!(config instanceof TimerRunMethodModuleConfigModel)) {
			return;
		}
	
		// If no run-method config was loaded, a fresh model is filled from the fields alone.
		if (m_moduleConfig == null) m_moduleConfig = new TimerRunMethodModuleConfigModel();
		
		// Set performer and save exec results into config model
		//
		m_moduleConfig.setRecipients(m_recipientsTextF.getText().trim());
		m_moduleConfig.setSaveExecutionResults(m_saveExecResultCB.isSelected());
		
		// Set method name
		//
		m_moduleConfig.setInvokeMethodName(m_methodNameTextF.getText().trim());
		
		// Copies the edited values into the caller's config. It only happens when the caller
		// passed a run-method config.
		config.copy(m_moduleConfig);
	}
	
	protected void initResourceStrings() {
	}
	
	protected void setPanelForNoObjectSelection() {
		m_methodSelectBtn.setEnabled(false);
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		if (e.getSource() == m_methodSelectBtn) {
			
			// Get list of workflow method names
			//
	    	Vector allMethods = getAllMethods();
	    	
	    	// The query failure has already been reported
	    	//
	    	if (allMethods == null) {
	    		return;
	    	}
	    	
	    	// Return with an error if no methods 
	    	//
	    	if (allMethods == null || allMethods.size() == 0) {
	    		JOptionPane.showMessageDialog(m_frame, 
						DfWorkflowEditor.getResourceString("DF_WF_TIMER_SELECT_METHOD_NAME_ERR_MSG"),
						DfWorkflowEditor.getResourceString("DF_WF_TIMER_SELECT_METHOD_NAME_ERR_MSG_TITLE"),
						JOptionPane.WARNING_MESSAGE);
	    		
	    		return;
	    	}
	    	
	    	// Sort the name list
	    	//
	    	allMethods = EditorUtil.sortStringUtil(allMethods,false);

	    	// If null, create the method select dialog and persist it
	    	// so we can just set it visible later
	    	//
	    	if (m_methodDialog == null) {
	    		m_methodDialog = new SelectMethodDialog(m_frame,
	    				m_editor);
	    	}

	    	// Invoke it with the sorted method names
	    	//
	    	int retval = m_methodDialog.invoke(allMethods);

	    	// If OK selected in the dialog, set the textfield to the
	    	// name of the selected method
	    	//
	    	if (retval == 0) {
	    		String methodName = m_methodDialog.getMethodName();
	    		
	    		m_methodNameTextF.setText(methodName);
	    	}
		
		// If the performer button is selected, build the wizard and launch
		} else if (e.getSource() == m_performerBtn) {
			
			// The wizard is built once and reused. On later clicks initPanels resets it before it
			// is shown again.
			if (m_performerWizard == null) {
				m_performerWizard = new DfPerformerInfoSimpleWizard(m_processObjectEditor);
			} else {
				m_performerWizard.initPanels();
			}
		    
			String title = DfWorkflowEditor.getResourceString("DF_WF_RECIPIENT_SELECT_TITLE");
		    // With no current object the wizard is never shown and the recipients text stays as it
		    // is.
		    if (m_processObjectEditor.getCurrentObject() != null) {

		        // add special performers to list
		        //
		        m_performerWizard.addSpecialGroupNamesToGroupList(allowableSpecialPerformers());		            
		        
		        // The current trimmed recipients text is passed in as the wizard's starting
		        // selection.
		        m_performerWizard.invokeEditor(getRecipientVectorfromCSVString(m_recipientsTextF.getText().trim()),
		        		title);
		        
		        // if cancelled, just return
		        //
		        if (m_performerWizard.isCancelled()) {
		            return;
		        }
		        
		        // If the OK button was selected, then set the recipients
		        // text field to the selected users/groups.
		        //
		        setPerformerTextField(m_performerWizard.getPerformerString());
		    }
		}
	}

	// Notify listeners when the recipients text changes
	
	public void changedUpdate(DocumentEvent e) {
		// JTextField.setText replaces the text as a remove followed by an insert. Loading "a,b"
		// into a non-empty field therefore fires PERFORMER twice, first with "" and then with
		// "a,b". blankOutPanels and loadObject fire these events too.
		if (e.getDocument() == m_recipientsTextF.getDocument()) {
	    	String str = m_recipientsTextF.getText();
	    	firePanelEvent(PERFORMER,str);
		}

	}

	/**
	 * Insert and remove both go through changedUpdate, so every edit reports the whole current
	 * text, not just the changed part.
	 */
	public void insertUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
	
	public void removeUpdate(DocumentEvent e) {
		changedUpdate(e);
	}
}
