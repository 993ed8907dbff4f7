/*
 * Builds the Swing panel that edits an automatic activity's execution settings: a method combo box
 * filled from the repository, a save-results choice, a timeout in seconds, and a fault section
 * built from a form definition. loadObject copies an OutboundPerformerConfiguration into the
 * controls, validateBeforeSave checks the timeout and retry text, and saveObject writes the
 * controls back, creating an outbound configuration when the activity holds another kind. The
 * combo box and m_methodTable are kept in step: each repository method name maps to its object id,
 * while the leading "none" entry has no mapping, so saving it clears the method. When the
 * choose-method check box is cleared, saving stores the no-action method id in place of the chosen
 * settings. Every user change to a control ends in panelPropertyChanged.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.FailureAction;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.model.activity.MethodFailureOptions;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The panel that configures an automatic activity.
 */
public class DfPerformerAutoPanel extends DfObjectEditorPanel implements
		ActionListener, ItemListener,
		DocumentListener {

	/**
	 * Lists the "none" label at index 0 followed by repository method names; the selected name is
	 * turned into an object id through m_methodTable on save.
	 */
	private JComboBox m_execMethodCB;

	private JRadioButton m_saveRadio;

	private JRadioButton m_notSaveRadio;

	/**
	 * The stop, continue and terminate radios come from the fault form, not from this class's
	 * layout code, so they are null until loadAndSetupFaultPanel has run.
	 */
	private JRadioButton m_stopRadio;

	private JRadioButton m_continueRadio;

	private JRadioButton m_terminateRadio;

	
	private JTextField m_faulthandler;

	/**
	 * When checked, the interval and retry-count fields are editable and their values are saved;
	 * when cleared, both are saved as 0.
	 */
	private JCheckBox m_retryCKB;

	private JTextField m_timeOutTextF;

	/**
	 * Tracks the flag passed to the last setVisible call; validateBeforeSave checks the fields
	 * only when this is true.
	 */
	private boolean m_isSet = false;

	/**
	 * Maps each displayed method name to its repository object id; filled lazily by addMethodsInDB
	 * and never cleared, so a reload overwrites entries with the same name.
	 */
	@SuppressWarnings("unchecked")
	private Hashtable m_methodTable;

	private JTextField m_retryInrevalTF;

	private JTextField m_retryNumTF;

	/**
	 * Shows the name of the activity's fault handler; loadObject fills it and it is never read
	 * back when saving.
	 */
	private JTextField m_fhActivityTF;
	
	

	/**
	 * Check box that enables the execution method settings.
	 */
	private JCheckBox m_chooseMethodChkBox;

	private JPanel    faultPanel;
	
	/**
	 * Object id saved as the method when the choose-method box is cleared; refreshed from
	 * EditorUtil on each load and replaced by the activity's own id when that activity already
	 * uses the no-op method.
	 */
	private String m_noActionMethodID = null;

	/**
	 * Constructor.
	 * 
	 * @param editor -
	 *            the current Documentum Process Integrator editor.
	 */
	@SuppressWarnings("unchecked")
	public DfPerformerAutoPanel(DfProcessObjectEditor editor) {
		// The fault-panel fields are assigned only inside loadAndSetupFaultPanel, so that call
		// must come before the retry listener and the enablement block further down.
		super(editor);
		m_methodTable = new Hashtable();

		JPanel panel = new JPanel();
		// An empty border combined with a titled one gives the panel a caption without extra
		// spacing.
		Border etched = new EmptyBorder(0, 0, 0, 0);
		Border etchedAroundTitle = new TitledBorder(
				DfWorkflowEditor
						.getResourceString("DF_WF_ACT_AUTO_EXEC_PARAMS"));

		Border etchedBorder = new CompoundBorder(etched, etchedAroundTitle);
		panel.setBorder(etchedBorder);

		GridBagLayout panelG = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		panel.setLayout(panelG);

		/************************ Begin Choose Method ChkBox*********************/
		m_chooseMethodChkBox = new JCheckBox();
		JLabel 	chooseMethodLabel = new JLabel((DfWorkflowEditor
				.getResourceString("DF_WF_ACT_AUTO_EXEC")));

		// Nested JPanel to hold the check box and the text
		JPanel chooseMethodChkPanel = new JPanel(new FlowLayout(
				FlowLayout.LEADING, 0, 0));

		chooseMethodChkPanel.add(m_chooseMethodChkBox);
		chooseMethodChkPanel.add(chooseMethodLabel);
		// Add the chkbox to the middle panel
		cons.gridx = 0;
		// cons is reused for every cell; setConstraints stores its own copy, so changing cons
		// afterwards does not move components already placed.
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.weightx = 0.1;
		cons.weighty = 0;
		cons.insets = new Insets(5, 5, 0, 0);
		panelG.setConstraints(chooseMethodChkPanel, cons);
		panel.add(chooseMethodChkPanel);
		// Toggling the box re-enables or disables every method-dependent control through
		// setRadioSelectorState.
		m_chooseMethodChkBox.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
               setRadioSelectorState();				
			}
			
		});
		/************************ End Choose Method ChkBox*********************/

		/************************* Begin first row******************************/
		Vector methodVector = new Vector();
		// This "none" entry stays at index 0; it has no entry in m_methodTable, which is how
		// saveObject recognises that no method was chosen.
		methodVector.addElement(DfWorkflowEditor
				.getResourceString("DF_WF_NONE_OPTION_LABEL"));
		m_execMethodCB = new JComboBox(methodVector);

		
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 3;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0;
		cons.insets = new Insets(2, 25, 0, 10);
		panelG.setConstraints(m_execMethodCB, cons);
		panel.add(m_execMethodCB);
		// The panel itself handles item events from the combo box; see itemStateChanged for how
		// duplicate events are filtered.
		m_execMethodCB.addItemListener(this);
		
        // Red bold asterisk placed in column 3, right of the combo box, marking the method as
        // required.
        JLabel requiredLabel = new JLabel("*");
        requiredLabel.setFont(new Font("Dialog",Font.BOLD,14));
        requiredLabel.setForeground(Color.red);
        
        cons.gridx = 3;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.fill = GridBagConstraints.NONE;
        cons.weightx = 0;
        // Only the left inset is zeroed so the asterisk sits right against the combo box while
        // keeping the row's top and right spacing.
        cons.insets.left=0;
        panelG.setConstraints(requiredLabel,cons);
        panel.add(requiredLabel);
    	
		/************************* End first row******************************/

		/************************* Begin second row******************************/
		JLabel saveNo = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_ACT_AUTO_EXEC_SAVE_RESULTS"));

		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridwidth = 2;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(5, 25, 0, 0);
		cons.weightx = 0.1;
		// ipadx is never reset, so the 40-pixel padding also applies to the timeout label and
		// timeout panel in the next row.
		cons.ipadx = 40;
		panelG.setConstraints(saveNo, cons);
		panel.add(saveNo);

		JPanel dualRadioP = new JPanel();
	    dualRadioP.setBorder(new EmptyBorder(0,0,0,0)); 
	    dualRadioP.setLayout(new GridLayout(1, 2, 0, 0)); 

		cons.gridy = 2;
		cons.gridx = 2;
		cons.gridwidth = 1;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(5, 0, 0, 0);
		cons.weightx = 0.0;
		panelG.setConstraints(dualRadioP, cons);
		panel.add(dualRadioP);

		ButtonGroup buttonGroup = new ButtonGroup();
		m_saveRadio = new JRadioButton(DfWorkflowEditor
				.getResourceString("DF_WF_YES_LABEL"));
		buttonGroup.add(m_saveRadio);
		dualRadioP.add(m_saveRadio);
		// "Yes" is the initial choice; the ButtonGroup keeps exactly one of the two radios
		// selected.
		m_saveRadio.setSelected(true);
		m_saveRadio.addActionListener(this);

		m_notSaveRadio = new JRadioButton(DfWorkflowEditor
				.getResourceString("DF_WF_NO_LABEL"));
		buttonGroup.add(m_notSaveRadio);
		dualRadioP.add(m_notSaveRadio);
		m_notSaveRadio.addActionListener(this);

		/************************* End second row******************************/

		/************************* Begin third row******************************/
		JLabel timeOutLabel = new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_ACT_AUTO_EXEC_TIMES_OUT"));
		cons.gridx = 0;
		cons.gridy = 3;

		cons.insets = new Insets(5, 25, 0, 0);
		panelG.setConstraints(timeOutLabel, cons);
		panel.add(timeOutLabel);

		JPanel timeOutP = new JPanel();
		timeOutP.setBorder(new EmptyBorder(0, 0, 0, 0));
		// A one-row grid with a 3-pixel gap gives the timeout text field and the "seconds" label
		// equal widths.
		timeOutP.setLayout(new GridLayout(1, 2, 3, 0));

		cons.gridy = 3;
		cons.gridx = 2;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridwidth = 1;
		cons.insets = new Insets(5, 0, 0, 0);
		cons.weightx = 0.1;
		panelG.setConstraints(timeOutP, cons);
		panel.add(timeOutP);

		m_timeOutTextF = new JTextField();
        CutCopyPasteAction.registerComponent(m_timeOutTextF);
		timeOutP.add(m_timeOutTextF);
		     
		timeOutP.add(new JLabel(DfWorkflowEditor
				.getResourceString("DF_WF_SECONDS_LABEL")));

		// Each insert, removal or attribute change in the timeout text reaches one of the three
		// DocumentListener methods below.
		m_timeOutTextF.getDocument().addDocumentListener(this);
		/************************* End third row******************************/

		/************************* Begin fourth row: fault panel******************************/
		faultPanel = loadAndSetupFaultPanel();
		/************************* End fourth row******************************/
		
		m_retryCKB
				.addItemListener(new ItemListener() {

					
					public void itemStateChanged(ItemEvent e) {
						if( m_retryCKB.isSelected() ) {
							m_retryInrevalTF.setEditable(true&&!isReadOnly());
							m_retryNumTF.setEditable(true&&!isReadOnly());
							m_retryInrevalTF.setEnabled(true&&!isReadOnly());
							m_retryNumTF.setEnabled(true&&!isReadOnly());
						} else {
							m_retryInrevalTF.setEditable(false);
							m_retryNumTF.setEditable(false);
							m_retryInrevalTF.setEnabled(false);
							m_retryNumTF.setEnabled(false);
							
						}

					}
				});
		
        boolean isExist=false;
        m_noActionMethodID = EditorUtil.getNoActionMethodID();
        
        // The choose-method box is only usable when a non-blank no-action method id exists,
        // because clearing it would otherwise save no usable method.
        if(m_noActionMethodID != null && m_noActionMethodID.trim().length() > 0  )
            isExist = true;
               
        boolean isReadOnly = editor.isReadOnly();
        m_chooseMethodChkBox.setEnabled(isExist && !isReadOnly);
        // The box always starts checked, so every method control starts in the "use a method"
        // state.
        m_chooseMethodChkBox.setSelected(true);
        m_execMethodCB.setEnabled(!isReadOnly);
	    m_saveRadio.setEnabled(!isReadOnly);
	    m_notSaveRadio.setEnabled(!isReadOnly);
	    m_stopRadio.setEnabled(!isReadOnly);
	    m_continueRadio.setEnabled(!isReadOnly);
	    m_terminateRadio.setEnabled(!isReadOnly);
	    m_timeOutTextF.setEnabled(!isReadOnly);
	    // Because the box was just checked, the fault panel is always enabled at this point.
	    faultPanel.setEnabled(m_chooseMethodChkBox.isSelected());
	    
		// Execution parameters are added first and the fault section after them, under the
		// "Center" and "South" constraints respectively.
		add("Center", panel);
		this.add("South", faultPanel);
	}

	
	/**
	 * Enables every method-dependent control exactly when the choose-method box is checked; the
	 * retry box also needs server fault-handling support, and the two retry fields also need the
	 * retry box checked. It ignores read-only state, so callers decide whether to invoke it.
	 */
	private void setRadioSelectorState() {
		  m_saveRadio.setEnabled(m_chooseMethodChkBox.isSelected());
		  m_notSaveRadio.setEnabled(m_chooseMethodChkBox.isSelected());
		  m_timeOutTextF.setEnabled(m_chooseMethodChkBox.isSelected());	
		  m_execMethodCB.setEnabled(m_chooseMethodChkBox.isSelected());
		  m_retryCKB.setEnabled(m_chooseMethodChkBox.isSelected() && DfWorkflowEditor.isServerSupportFaultHandling());		  			  
		  m_retryInrevalTF.setEnabled(m_chooseMethodChkBox.isSelected() && m_retryCKB.isSelected() );
		  m_retryNumTF.setEnabled(m_chooseMethodChkBox.isSelected() && m_retryCKB.isSelected() );
		  m_stopRadio.setEnabled(m_chooseMethodChkBox.isSelected());
		  m_continueRadio.setEnabled(m_chooseMethodChkBox.isSelected());
		  m_terminateRadio.setEnabled(m_chooseMethodChkBox.isSelected());
	}
	
	
	/**
	 * Builds the fault section from the FaultActionPanel.jfd form and pulls its controls out by
	 * component name. If anything throws, the stack trace is printed and an empty panel is
	 * returned, leaving the fault fields unassigned.
	 */
	private JPanel loadAndSetupFaultPanel() {
		BPMFormCreator creator = null;
		JPanel panel = new JPanel();
		try {
      
			creator = FormFactory.getInstance().getFormCreator("jfd",
					"com/seldevia/bpd/editor/panel/FaultActionPanel.jfd",
					this.getClass().getClassLoader());
			panel = creator.createPanel();
			m_retryCKB = (JCheckBox) creator.getComponent("retryCB");
			m_retryInrevalTF = (JTextField) creator.getComponent("intervalsTF");
			m_retryNumTF = (JTextField) creator.getComponent("triesTF");

			m_fhActivityTF = (JTextField) creator.getComponent("fhActivityTF");

			m_stopRadio = (JRadioButton) creator.getComponent("stopRB");
			m_continueRadio = (JRadioButton) creator.getComponent("continueRB");
			m_terminateRadio = (JRadioButton) creator.getComponent("terminateRB");

			m_stopRadio.addActionListener(this);
			m_terminateRadio.addActionListener(this);
			m_continueRadio.addActionListener(this);

			// Without server fault-handling support the terminate option is hidden and retry
			// cannot be enabled, matching loadObject and saveObject, which skip those settings in
			// that case.
			if(!DfWorkflowEditor.isServerSupportFaultHandling()) {
				m_terminateRadio.setVisible(false);
				m_retryCKB.setEnabled(false);
			}

		} catch (Exception exc) {
			exc.printStackTrace();

		}

		return panel;
	}

    /**
     * Shared by the save/no radios and the three failure-action radios.
     */
    public void actionPerformed(ActionEvent e) {
        panelPropertyChanged();
    }

    public void itemStateChanged(ItemEvent e) {
        // A selection change fires one DESELECTED and one SELECTED event; reacting only to
        // SELECTED reports each change once.
        if(e.getSource() == m_execMethodCB && e.getStateChange() == ItemEvent.SELECTED) {
            panelPropertyChanged();
        }
    }
    
    public void insertUpdate(DocumentEvent e) {
        panelPropertyChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        panelPropertyChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        panelPropertyChanged();
    }

	/**
	 * Lets other code show a fault-handler activity's name; the text field is not read by
	 * saveObject.
	 */
	public void setFaultHandlerActivityName( String name ) {
		m_fhActivityTF.setText(name);
	}

	/**
	 * Load the current activity being displayed in the editor.
	 */
	public void loadObject(DfWorkflowObject wfObject) {
		// Defaults are applied before any early return, so a null object or one with a
		// non-outbound configuration leaves the panel showing defaults.
		super.loadObject(wfObject);
        
		m_noActionMethodID = EditorUtil.getNoActionMethodID();
        setDefaultValues();
        
		if (wfObject == null) {
		    m_loadInProgress = false;
			return;			
		}
		
        IActivity activity = wfObject.getActivityAdapter();
        PerformerConfiguration performerConfig = activity.getPerformerConfig();
		
		// Only outbound configurations hold method settings; for any other kind the panel keeps
		// the defaults set above.
		if (performerConfig instanceof OutboundPerformerConfiguration) {
			OutboundPerformerConfiguration outbound = (OutboundPerformerConfiguration) performerConfig;
            DocumentumReference methodRef = null;
            String objectID = null;
            String methodName = null;
            if(outbound.getMethod() != null) {
			    methodRef = (DocumentumReference) outbound.getMethod();
                objectID = methodRef.getObjectId();
                methodName = EditorUtil.getExecMethodName(objectID);
                // An activity that already uses the no-op method is shown with the choose-method
                // box cleared and the default timeout, and its id is kept so that saving writes
                // the same no-op reference back.
                if(methodName != null && methodName.equals("dm_bpm_noop_method")) {
                    m_chooseMethodChkBox.setEnabled(!isReadOnly());
                    m_chooseMethodChkBox.setSelected(false);
                    m_timeOutTextF.setText(DfWorkflowEditor.getResourceString(
                            "DF_WF_ACT_AUTO_EXEC_TIMES_OUT_DEFAULT"));
                    setRadioSelectorState();
                    m_noActionMethodID = objectID;
                    m_dirty = false;
                    m_loadInProgress = false; 
                    return;
                }
            }
			
            // An outbound configuration with no method reference, or an empty id, selects the
            // "none" entry.
            if(objectID == null || objectID.length() == 0) {
                m_execMethodCB.setSelectedIndex(0);
            } else {
                // The repository list is loaded once, on demand, so the saved method name can be
                // matched in the combo box.
                if (m_methodTable.isEmpty()) {
                    addMethodsInDB(m_execMethodCB);
                }
                
                if(methodName != null && methodName.equals("dm_bpm_noop_method")) {
				    m_chooseMethodChkBox.setSelected(false);
                    m_noActionMethodID = objectID;
                    return;
                } else {
                    if(methodName != null && !methodName.equals("")) {
                        // Selecting a name missing from the non-editable combo box leaves the
                        // selection as it was, which is "none" after setDefaultValues.
                        m_execMethodCB.setSelectedItem(methodName);
                    } else {
                        m_execMethodCB.setSelectedIndex(0);
                    }
                }
            }

			if (outbound.isSaveExectionResults()) {
				m_saveRadio.setSelected(true);
			} else {
				m_notSaveRadio.setSelected(true);
			}

			// The stored timeout is shown as text, so a timeout of 30 appears as "30".
			m_timeOutTextF.setText(String.valueOf(outbound.getTimeout()));

			MethodFailureOptions methodFailure = outbound.getMethodFailure();

			FailureAction actionAttempt = methodFailure.getAction();

			// Any action other than STOP or CONTINUE selects terminate only when the server
			// supports fault handling; otherwise the stop radio chosen by setDefaultValues stays
			// selected.
			if (actionAttempt == FailureAction.STOP) {
				m_stopRadio.setSelected(true);
			} else if (actionAttempt == FailureAction.CONTINUE) {
				m_continueRadio.setSelected(true);
			} else {
				if( DfWorkflowEditor.isServerSupportFaultHandling() )
					m_terminateRadio.setSelected(true);
			}
			
			if( DfWorkflowEditor.isServerSupportFaultHandling() ) {
				// Exception activities cannot use retry, so the box is disabled and all three
				// fault text fields are cleared.
				if( activity.getActivityType() == ActivityType.EXCEPTION ) {
					m_retryCKB.setSelected(false);
					m_retryCKB.setEnabled(false);
					m_fhActivityTF.setText("");
					m_retryInrevalTF.setText("");
					m_retryNumTF.setText("");
				} else {
					m_retryCKB.setEnabled(true&&!isReadOnly());
					Object wfActivity = activity.getObject();
					if (wfActivity instanceof Activity) {
						Activity fhActivity = null;
						fhActivity = PerformerUtil
								.getFaultHandlerForActivity((Activity) wfActivity);

						// Shows the name of the fault handler linked to this activity, or blank
						// when PerformerUtil finds none.
						m_fhActivityTF.setText(fhActivity != null ? fhActivity.getName() : "");
					}

					// set the values for retry intervals and number of retries
					int retryInt = methodFailure.getRetryInterval();
					int maxRetry = methodFailure.getMaxRetry();
					// Retry counts as enabled only when the maximum is positive; for example,
					// interval 60 and max 3 check the box and show "60" and "3", while max 0
					// clears both fields whatever the interval is.
					if (maxRetry > 0) {
						m_retryCKB.setSelected(true);
						m_retryInrevalTF.setText(retryInt + "");
						m_retryNumTF.setText(maxRetry + "");
					} else {
						m_retryCKB.setSelected(false);
						m_retryInrevalTF.setText("");
						m_retryNumTF.setText("");
					}
				}
			}

			// Done last, so the load itself leaves the panel marked as not dirty.
			m_dirty = false;
			m_loadInProgress = false;
		}

	}

    /**
     * Restores "none", save results, stop on failure, the default timeout and a checked
     * choose-method box; the control states are only recomputed when the editor is writable.
     */
    private void setDefaultValues() {
        m_execMethodCB.setSelectedIndex(0);
        m_saveRadio.setSelected(true);
        m_stopRadio.setSelected(true);
        m_timeOutTextF.setText(DfWorkflowEditor
                .getResourceString("DF_WF_ACT_AUTO_EXEC_TIMES_OUT_DEFAULT"));
        m_chooseMethodChkBox.setSelected(true);
        if (!isReadOnly())
            setRadioSelectorState();
        m_loadInProgress = false;
    }

    /**
     * Refresh the list of methods displayed.
     */
    public void reset() {
        // Rebuilds the list with "none" first, then every repository method again; m_methodTable
        // is not cleared, so same-named entries are overwritten with the new ids.
        if(m_execMethodCB != null) {
            m_execMethodCB.removeAllItems();
            m_execMethodCB.addItem(DfWorkflowEditor.getResourceString("DF_WF_NONE_OPTION_LABEL"));
            addMethodsInDB(m_execMethodCB);
        }
    }

    @SuppressWarnings("unchecked")
	private void addMethodsInDB(JComboBox method) {
	    // The wait cursor covers the repository query; the EditorException handler below is empty,
	    // so the cursor is still reset after that failure.
	    getEditor().startWaitCursor();
        
  		Vector methodObjIds = new Vector();
  		Vector methodNames = new Vector();
  		
  		DocbaseUtil docUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
  		
  		try {
  			// Fills two parallel vectors, where index i of each refers to the same method.
  			docUtil.queryWorkflowMethods(methodObjIds, methodNames);
  			
  			for (int i = 0, num = methodObjIds.size(); i < num; i++) {
  				final String name = (String)methodNames.elementAt(i);
  				method.addItem(name);
  				// If two methods share a name, both appear in the list but the later id replaces
  				// the earlier one in the map, so saving either picks the later id.
  				m_methodTable.put(name, methodObjIds.elementAt(i));
  			}
  		} catch (EditorException de) {
  			// the list keeps whatever was added before the failure
  		}
  		
	    getEditor().stopWaitCursor();
    }

    
    /**
     * Save changes made to the automatic activity to the loaded object.
     */
    public void saveObject(DfWorkflowObject wfObject)
    {
    	// Writes the controls back only when this activity is an automatic outbound step; for
    	// inbound or default initiate configurations, or when the performer panel's automatic
    	// radio is off, nothing more is changed.
    	super.saveObject(wfObject);
    
        // Determine whether the performer configuration on the workflow object
        // should be modified.
        DfPerformerPanel performerPanel = 
            (DfPerformerPanel)m_objectEditor.getPanelByClassName(
                                               DfPerformerPanel.class.getName());

	    if (performerPanel.loadedPerformerConfiguration 
                             instanceof InboundInitiatePerformerConfiguration || 
            performerPanel.loadedPerformerConfiguration 
                             instanceof InboundStepPerformerConfiguration ||
            performerPanel.loadedPerformerConfiguration instanceof
                             DefaultInitiatePerformerConfiguration)
        {
            return;
        }
        
        if (!performerPanel.m_autoRadio.isSelected())
        {
            return;
        }
        
        IActivity activity = wfObject.getActivityAdapter();
        OutboundPerformerConfiguration outbound = null;
        PerformerConfiguration performerConfig = activity.getPerformerConfig();
        // A non-outbound configuration is replaced by a new outbound one before any settings are
        // copied into it.
        if (performerConfig instanceof OutboundPerformerConfiguration) {
        	outbound = (OutboundPerformerConfiguration) performerConfig;
        } else {
        	outbound = ModelFactory.INSTANCE.createOutboundPerformerConfiguration();
        	activity.setPerformerConfig(outbound);
        }
        
        // With the choose-method box cleared, only the method (the no-action id) and a timeout of
        // 30 are written; save-results and failure options keep their previous values.
        if (!m_chooseMethodChkBox.isSelected()) {
        	String methodId = m_noActionMethodID;
            outbound.setMethod(ModelFactory.INSTANCE.createDocumentumReference("dm_method",methodId));
            outbound.setTimeout(30);
            return;
        }
        
        
        outbound.setSaveExectionResults(m_saveRadio.isSelected());
        // Integer.valueOf throws on non-numeric text, so this expects the timeout text to have
        // passed validateBeforeSave.
        outbound.setTimeout(Integer.valueOf(m_timeOutTextF.getText()));
        
        // A new MethodFailureOptions is created on every save, replacing the previous one entirely
        // instead of updating it.
        MethodFailureOptions methodFailure = ModelFactory.INSTANCE.createMethodFailureOptions();
        FailureAction action = null;

        // Terminate is written whenever neither stop nor continue is selected, including when the
        // terminate radio is hidden.
        if (m_stopRadio.isSelected()) {
			action = FailureAction.STOP;
		} else if (m_continueRadio.isSelected()) {
			action = FailureAction.CONTINUE;
		} else {
			action = FailureAction.TERMINATE;
		}
        methodFailure.setAction(action);

        // Without server support the retry values are left as the newly created options hold them.
        if (DfWorkflowEditor.isServerSupportFaultHandling()) {
			if (m_retryCKB.isSelected()) {
				methodFailure.setRetryInterval(Integer.parseInt(m_retryInrevalTF.getText()));
				methodFailure.setMaxRetry(Integer.parseInt(m_retryNumTF.getText()));
			} else {
				methodFailure.setRetryInterval(0);
				methodFailure.setMaxRetry(0);
			}
        }

        outbound.setMethodFailure(methodFailure);

		// The "none" label has no entry in the map, so the lookup returns null and the method
		// reference is cleared.
		String selectedMethod = (String) m_methodTable.get(m_execMethodCB.getSelectedItem());
		if(selectedMethod == null) {
			outbound.setMethod(null);
		} else {
            outbound.setMethod(ModelFactory.INSTANCE.createDocumentumReference("dm_method",selectedMethod));
		}	
    }



	/**
	 * Showing the panel for the first time loads the repository methods.
	 */
	public void setVisible(boolean flag) {
		m_isSet = flag;
		if (flag && m_methodTable.isEmpty()) {
			addMethodsInDB(m_execMethodCB);
		}
		super.setVisible(flag);
	}

	
	/**
	 * Checks the fields only when the panel was last made visible and a method is in use. Checks
	 * run in order (timeout, blank retry fields, interval, count); the first failure shows a
	 * message, focuses the bad field and returns false.
	 */
	public boolean validateBeforeSave() {
		if (m_isSet && m_chooseMethodChkBox.isSelected()) {
			String selectedMethod = (String) m_methodTable.get(m_execMethodCB
					.getSelectedItem());
			int timeOut = 0;
			int timeOutInvalid = 0;
			try {
				timeOut = Integer.parseInt(m_timeOutTextF.getText());
			} catch (Exception exc) {
				timeOutInvalid = 1;
			}

			// The timeout must parse and be positive: "30" passes, while "0", "-5" and "abc" fail.
			if (timeOut <= 0 || timeOutInvalid != 0) {
				DfWorkflowMessageDialog.showMessage(getEditor().getWindow(),
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_VALIDATE_EXEC_TIME_OUT_ERR_MSG",
						"DF_WF_INPUT_ERROR_TITLE",
						0,
						"" + Integer.MAX_VALUE, m_timeOutTextF.getText(), null);
				m_timeOutTextF.requestFocus();
				return false;
			} else {
				if (DfWorkflowEditor.isServerSupportFaultHandling()) {
					if (m_retryCKB.isSelected()) {
						String retryInr = m_retryInrevalTF.getText();
						String maxRetry = m_retryNumTF.getText();
						int intRetryInr = 0;
						int intMaxRetry = 0;
						boolean notIntRI = false;
						boolean notIntMR = false;

						// With retry checked, both fields must be filled; blank or whitespace-only
						// text fails before any parsing.
						if (retryInr == null || retryInr.trim().length() == 0
								|| maxRetry == null
								|| maxRetry.trim().length() == 0) {
							// both retry fields are required

							DfWorkflowMessageDialog.showMessage(
									getEditor().getWindow(),
									DfWorkflowEditor.getResourceBundle(),
									"DF_WF_RETRY_NUMBERS_EMPTY_ERR_MSG",
									"DF_WF_INPUT_ERROR_TITLE",
									0, null, null,
									null);
							return false;

						} else {
							try {
								intRetryInr = Integer.parseInt(retryInr);
							} catch (NumberFormatException exc) {
								notIntRI = true;
								m_retryInrevalTF.requestFocus();
							}

							// The interval may be zero but not negative: "0" passes and "-1" or
							// "x" fails.
							if (intRetryInr < 0 || notIntRI) {
								DfWorkflowMessageDialog
										.showMessage(
												getEditor().getWindow(),
												DfWorkflowEditor
														.getResourceBundle(),
												"DF_WF_RETRY_INTERVAL_NONINTEGER_OR_NEGATIVE_ERR_MSG",
												"DF_WF_INPUT_ERROR_TITLE",
												0,
												Integer.MAX_VALUE + "",
												notIntRI ? retryInr : ""
														+ intRetryInr, null);
								m_retryInrevalTF.requestFocus();
								return false;
							}

							try {
								intMaxRetry = Integer.parseInt(maxRetry);
							} catch (NumberFormatException exc) {
								notIntMR = true;

							}

							// The retry count must be at least one: "1" passes and "0" fails.
							if (intMaxRetry <= 0 || notIntMR) {
								DfWorkflowMessageDialog
										.showMessage(
												getEditor().getWindow(),
												DfWorkflowEditor
														.getResourceBundle(),
												"DF_WF_RETRY_ENTRY_NONINTEGER_OR_NEGATIVE_ERR_MSG",
												"DF_WF_INPUT_ERROR_TITLE",
												0,
												Integer.MAX_VALUE + "",
												notIntMR ? maxRetry : ""
														+ intMaxRetry, null);
								m_retryNumTF.requestFocus();
								return false;
							}

						}
					}
				}
			}
		}

		return true;

	}

    /**
     * The null checks allow this to be called before the controls exist; it disables both the
     * combo box and the choose-method box.
     */
    public void disableMethodSelection() {
        if(m_execMethodCB != null) {
            m_execMethodCB.setEnabled(false);
        }
        
        if(m_chooseMethodChkBox != null) {
            m_chooseMethodChkBox.setEnabled(false);
        }
    }
}
