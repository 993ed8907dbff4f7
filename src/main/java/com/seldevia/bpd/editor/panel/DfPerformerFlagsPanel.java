/*
 * Shows and edits the performer permission flags of a manual-performer activity: whether the
 * performer may delegate, whether the repeat box is set, and, when the session config reports
 * control-flag support, where work goes if delegation fails. loadObject copies the activity's
 * PerformerOperation into the widgets, and saveObject writes them back.
 * reflectPerformerTypeSetting re-enables or forces the boxes when the performer type changes
 * elsewhere in the editor. Checking the repeat box first fires a vetoable REPEATABLE change to the
 * TimersPanel listener attached by registerPropertyChangeListeners, so until that method runs the
 * check is never refused.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.DelegationFailureOptions;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerOperation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Listens only to its own delegate and repeat boxes; the radio buttons get no listener, so picking
 * a failover option by itself does not mark the panel dirty.
 */
public class DfPerformerFlagsPanel extends DfObjectEditorPanel implements ActionListener
{
    
    // -----------------------------------------------------------------------
    //                      Instance Fields
    // -----------------------------------------------------------------------
    private JCheckBox                   m_repeatCheck;
    private JCheckBox                   m_delegateCheck;
    /**
     * Null when the server lacks control-flag support; every use checks the original-performer
     * button for null and then touches both, since the two are always created together.
     */
    private JRadioButton                m_autoDelegateFailToSupervisorOption = null;
    private JRadioButton                m_autoDelegateFailToOrigPerfOption = null;
    /**
     * Source of the REPEATABLE veto event; its only listener is added in
     * registerPropertyChangeListeners.
     */
    private VetoableChangeSupport       m_vetoableChangeSupport;

    // -----------------------------------------------------------------------
    //                      Constructors
    // -----------------------------------------------------------------------
    /** 
     * DfPerformerFlagsPanel - constructor
     */
    public DfPerformerFlagsPanel(DfProcessObjectEditor editor){
        super(editor);

        // Read once, at construction, so whether the failover radio buttons exist is fixed for the
        // life of the panel.
        boolean controllingFlag = EditorClassFactory.getSessionConfigMgr().isServerSupportControlFlag();


        JPanel p0 = new JPanel();
        p0.setBorder(new CompoundBorder(new EmptyBorder(0, 15, 15, 15),
                          new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_MAY_DO"))));  
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        p0.setLayout(gbl);
        gbc.insets = new Insets(0,15,0,0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        
       
        // Add the checkboxes
        m_delegateCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_DELEGATE"));
        // GridBagLayout.setConstraints stores a clone, so the later edits to gridy and insets
        // affect only components added after them. Rows come out as delegate 0, supervisor 1,
        // original performer 2 and repeat 3, or as delegate 0 and repeat 1 without the radio
        // buttons.
        gbl.setConstraints(m_delegateCheck,gbc);
        p0.add(m_delegateCheck);
        
        if(controllingFlag)
        {
            ButtonGroup fallbackGroup = new ButtonGroup();
            // Supervisor starts preselected, which is also the value saveObject writes when no
            // other option is chosen.
            m_autoDelegateFailToSupervisorOption = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_AUTO_DELEGATE_FAILOVER_SUPERVISOR"), true);
            fallbackGroup.add(m_autoDelegateFailToSupervisorOption);
            gbc.gridy++;
            gbc.insets.left = 28; // Indent with the check box for delegate flag
            gbl.setConstraints(m_autoDelegateFailToSupervisorOption,gbc);
            p0.add(m_autoDelegateFailToSupervisorOption);
            
            m_autoDelegateFailToOrigPerfOption = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_AUTO_DELEGATE_FAILOVER_ORIG_PERF"));
            fallbackGroup.add(m_autoDelegateFailToOrigPerfOption);
            gbc.gridy++;
            gbl.setConstraints(m_autoDelegateFailToOrigPerfOption,gbc);
            p0.add(m_autoDelegateFailToOrigPerfOption);
        }
        
        m_repeatCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_EXTEND"));
        gbc.gridy++;
        // Resets the indent widened for the radio rows, so the repeat box lines up with the
        // delegate box.
        gbc.insets.left = 15;
        gbl.setConstraints(m_repeatCheck,gbc);
        p0.add(m_repeatCheck);
        
        m_delegateCheck.addActionListener(this);
        m_repeatCheck.addActionListener(this);
        // A read-only editor gets every control disabled here; loadObject applies read-only again
        // because it re-enables boxes from the model.
        if(editor.isReadOnly())
        {
        	m_repeatCheck.setEnabled(false);
        	m_delegateCheck.setEnabled(false);
        	if(m_autoDelegateFailToOrigPerfOption != null)
        	{
                m_autoDelegateFailToOrigPerfOption.setEnabled(false);
                m_autoDelegateFailToSupervisorOption.setEnabled(false);
        	}
        }	

        m_vetoableChangeSupport = new VetoableChangeSupport(this);

        this.add("Center",p0);

    }    // DfPerformerFlagsPanel

    // -----------------------------------------------------------------------
    //                         Action Handling
    // -----------------------------------------------------------------------

    /**
     * Called when any action commands are initiated for this object
     */
    public void actionPerformed(ActionEvent evt)
    {
        // The radio buttons follow the delegate box and are enabled only while delegation is
        // checked.
        if(evt.getSource() == m_delegateCheck)
        {
            if(m_autoDelegateFailToOrigPerfOption != null)
            {
                boolean mode = m_delegateCheck.isSelected();
                m_autoDelegateFailToOrigPerfOption.setEnabled(mode);
                m_autoDelegateFailToSupervisorOption.setEnabled(mode);
            }
        }
        
        if(evt.getSource() == m_repeatCheck)
        {
            try
            {
                // Only turning repeat on is vetoable; unchecking fires nothing, so no listener can
                // block it.
                if(m_repeatCheck.isSelected())
                    m_vetoableChangeSupport.fireVetoableChange("REPEATABLE", Boolean.FALSE, Boolean.TRUE);
            } 
            catch(PropertyVetoException pve)
            {
                // On veto the box is unchecked again and focused, and the method returns before
                // the editor is told or the panel is marked dirty.
                if(m_repeatCheck.isSelected())
                {
            		m_repeatCheck.setSelected(false);
            		m_repeatCheck.requestFocus();
                }
                
                return;
            }
            
            ((DfActivityEditor)getEditor()).reflectParameterTypeSetting("REPEATABLE", m_repeatCheck.isSelected());
        }    
        
        // Reached for either box after a change that was not vetoed; it is ignored while a load is
        // in progress.
        panelPropertyChanged();
    }    

    // -----------------------------------------------------------------------
    //                    Activity Property Change
    // -----------------------------------------------------------------------

    /**
     * on an activity change set the switch to the flags
     *
     * @param "obj" the new activity model
     */
    @Override
    public void loadObject(DfWorkflowObject obj)
    {
        // Clears the dirty flag and sets m_loadInProgress; of the branches below, only the
        // manual-performer one clears it again.
        super.loadObject(obj);
		
        if(obj == null)
        {
            setDefaultUIStates();
            return;
        }
        
        PerformerConfiguration performerConfig = obj.getActivityAdapter().getPerformerConfig();
        if(performerConfig instanceof ManualPerformerConfiguration)
        {
            ManualPerformerConfiguration manualPerformerConfig = (ManualPerformerConfiguration)performerConfig;
            // Type 9 is what this code calls an auto activity; further down it forces the repeat
            // box off and disables it.
            boolean autoActivity = (PerformerUtil.getPerformerType(manualPerformerConfig) == 9)? true : false;

            m_delegateCheck.removeActionListener(this);
            
            PerformerOperation operationObj = manualPerformerConfig.getPerformerOperation();
            // Flag values map to the boxes as 0 for neither, 1 for delegate only, 2 for repeat
            // only, and any other value for both.
            switch(PerformerUtil.getPerformerFlagFromPerformerOperation(operationObj))
            {
            case 0:
                m_repeatCheck.setSelected(false);
                m_delegateCheck.setSelected(false);
                break;
            case 1:
                m_repeatCheck.setSelected(false);
                m_delegateCheck.setSelected(true);
                break;
            case 2:
                m_repeatCheck.setSelected(true);
                m_delegateCheck.setSelected(false);
                break;
            default:
                m_repeatCheck.setSelected(true);
                m_delegateCheck.setSelected(true);   
                break;
            }
            
            // Disable repeat check for auto activity
            m_repeatCheck.setEnabled(!autoActivity && !isReadOnly());
            // Applied after the switch, so an auto activity shows repeat unchecked even when the
            // stored flag is 2 or higher.
            if(autoActivity)
            {
                m_repeatCheck.setSelected(false);
            }
            
            //Disable delegate flag for activity which support delegation only
            if(PerformerUtil.getPerformerType(manualPerformerConfig) == 10)
            {
                // Type 10 keeps the loaded delegate value but locks the box; any other type
                // unlocks it unless the panel is read-only.
                m_delegateCheck.setEnabled(false);
            }
            else
            {
                m_delegateCheck.setEnabled(!isReadOnly());
            }

            m_delegateCheck.addActionListener(this);
            
            // The failover buttons are enabled to match the loaded delegate state and then
            // selected from the stored failure option; any option other than supervisor shows as
            // original performer.
            if (m_autoDelegateFailToOrigPerfOption != null)
            {
                // Enable / disable UI components
                boolean enableUI = m_delegateCheck.isSelected();
                m_autoDelegateFailToSupervisorOption.setEnabled(enableUI);
                m_autoDelegateFailToOrigPerfOption.setEnabled(enableUI);
                // Restore delegation failover action
                boolean delegationFailureToSupervisor = operationObj.getDelegationFailureOption() == DelegationFailureOptions.ASSIGN_TO_WORKFLOW_SUPERVISOR;
                m_autoDelegateFailToSupervisorOption.setSelected(delegationFailureToSupervisor);
                m_autoDelegateFailToOrigPerfOption.setSelected(!delegationFailureToSupervisor);
            }
            // Runs last, so read-only wins over the delegate-based enabling just above.
            if(isReadOnly() && m_autoDelegateFailToOrigPerfOption != null)
            {
            	m_autoDelegateFailToSupervisorOption.setEnabled(false);
            	m_autoDelegateFailToOrigPerfOption.setEnabled(false);            	
            }
            m_loadInProgress = false;
        }
        else
        {
        	setDefaultUIStates();
        }
    }    

    // -----------------------------------------------------------------------
    
    private void setDefaultUIStates()
    {
        // Used for a null object or a non-manual performer config. Both boxes are unchecked and
        // the failover choice is reset to supervisor and disabled, while the enabled state of the
        // two boxes stays as it was.
        m_repeatCheck.setSelected(false);
        m_delegateCheck.setSelected(false);
        if (m_autoDelegateFailToOrigPerfOption != null)
        {
            m_autoDelegateFailToSupervisorOption.setEnabled(false);
            m_autoDelegateFailToSupervisorOption.setSelected(true);
            m_autoDelegateFailToOrigPerfOption.setEnabled(false);
        }
    }

    @Override
    public void saveObject(DfWorkflowObject obj)
    {
        super.saveObject(obj);
        // A non-manual config is left untouched; super.saveObject still clears the dirty flag.
        PerformerConfiguration performerConfig = obj.getActivityAdapter().getPerformerConfig();
        if(performerConfig instanceof ManualPerformerConfiguration)
        {
            ManualPerformerConfiguration manualPerformerConfig = (ManualPerformerConfiguration)performerConfig;
            PerformerOperation operationObj = manualPerformerConfig.getPerformerOperation();
            // Without the radio buttons, or with supervisor chosen, the saved option is
            // supervisor; only an explicit original-performer choice writes the other value.
            DelegationFailureOptions autoDelegateFailOverAction = 
                    (m_autoDelegateFailToOrigPerfOption != null && m_autoDelegateFailToOrigPerfOption.isSelected()) ?
                    DelegationFailureOptions.ASSIGN_TO_ORIGINAL_PERFORMER :
                        DelegationFailureOptions.ASSIGN_TO_WORKFLOW_SUPERVISOR;
            operationObj.setCanDelegateWork(m_delegateCheck.isSelected());
            operationObj.setDelegationFailureOption(autoDelegateFailOverAction);
            operationObj.setCanSomeoneRepeatThisActivity(m_repeatCheck.isSelected());
        }
    }

    @Override
    public void reflectPerformerTypeSetting(int type)
    {
    	boolean readOnly = getEditor().isReadOnly();
        // Uses the same codes that loadObject tests, 9 for an auto activity and 10 for
        // delegate-only.
        boolean autoActivity = (type == 9)? true : false;
        boolean delegateOnly = (type == 10)? true : false;

        m_repeatCheck.setEnabled(!autoActivity && !readOnly);
        if(autoActivity && m_repeatCheck.isSelected())
        {
            m_repeatCheck.setSelected(false);
        }

        if(delegateOnly)
        {
        	// doClick runs actionPerformed, which enables the failover buttons and marks the panel
        	// dirty. It must come before setEnabled(false), because a click on a disabled button
        	// does nothing.
        	if(!m_delegateCheck.isSelected())
        		m_delegateCheck.doClick();
            m_delegateCheck.setEnabled(false);
        }    
        else
        {
            m_delegateCheck.setEnabled(!isReadOnly());
        }
    }    

    @Override
    public void registerPropertyChangeListeners(){
		// Finds the TimersPanel instance through the editor and casts it; a result that is not a
		// VetoableChangeListener makes the cast throw, while a named listener hears only
		// REPEATABLE events.
		m_vetoableChangeSupport.addVetoableChangeListener("REPEATABLE",
				(VetoableChangeListener)getEditor().getPanelByClassName(TimersPanel.class.getName())); 
	}

}
