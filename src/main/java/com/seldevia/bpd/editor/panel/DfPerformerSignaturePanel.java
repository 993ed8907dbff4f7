/*
 * Shows and edits the require-sign-off flag of a manual-performer activity as a single checkbox.
 * Each toggle first fires a vetoable REQUIRES_SIGNOFF change to the TimersPanel listener attached
 * by registerPropertyChangeListeners. If the change is refused the box is reverted; otherwise the
 * editor is told through reflectParameterTypeSetting and the panel is marked dirty. loadObject
 * reads the flag from the activity's PerformerOperation and saveObject writes it back, both only
 * for a manual performer config.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerOperation;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class DfPerformerSignaturePanel extends DfObjectEditorPanel implements ActionListener
{
    // -----------------------------------------------------------------------
    //                      Instance Fields
    // -----------------------------------------------------------------------
    private JCheckBox                   m_signoffCheck;
    private VetoableChangeSupport       m_vetoableChangeSupport;
    
    // -----------------------------------------------------------------------
    //                      Constructors
    // -----------------------------------------------------------------------
    /** 
     * DfPerformerSignaturePanel - constructor
     */
    public DfPerformerSignaturePanel(DfProcessObjectEditor editor){
        super(editor);
        
        // Add the checkboxes
        JPanel p0 = new JPanel(new GridLayout(1, 1, 0, 2));
        p0.setBorder(new CompoundBorder(new EmptyBorder(0, 16, 0, 16), new EtchedBorder(EtchedBorder.LOWERED)));

        JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        p1.setBorder(new EmptyBorder(0, 15, 0, 0));
        p0.add(p1);
        
        m_signoffCheck = new JCheckBox(DfWorkflowEditor.getResourceString(
                "DF_WF_PERFORMER_REQUIRE_SIGN_OFF"));
        p1.add(m_signoffCheck);
        
        m_signoffCheck.addActionListener(this);
        
        if(editor.isReadOnly())
      	{
        	m_signoffCheck.setEnabled(false);
      	}

        m_vetoableChangeSupport = new VetoableChangeSupport(this);

        this.add("Center",p0);
    }    // DfPerformerSignaturePanel

    
    // -----------------------------------------------------------------------
    //                         Action Handling
    // -----------------------------------------------------------------------
    /**
     * Called when any action commands are initiated for this object
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Unlike the repeat box in the flags panel, both directions are vetoable: the old and new
        // values are swapped, so a listener can refuse clearing as well as setting.
        try
        {
            if(m_signoffCheck.isSelected())
                m_vetoableChangeSupport.fireVetoableChange("REQUIRES_SIGNOFF", Boolean.FALSE, Boolean.TRUE);
            else
                m_vetoableChangeSupport.fireVetoableChange("REQUIRES_SIGNOFF", Boolean.TRUE, Boolean.FALSE);
        }
        catch(PropertyVetoException e)
        {
            // Flips the box back to its state before the click, with this listener removed during
            // the change and added again after. It then returns, so neither the editor nor the
            // dirty flag sees the refused toggle.
            m_signoffCheck.removeActionListener(this);
            if(m_signoffCheck.isSelected())
                m_signoffCheck.setSelected(false);
            else
                m_signoffCheck.setSelected(true);
            m_signoffCheck.addActionListener(this);
            return;
        }

        ((DfActivityEditor)getEditor()).reflectParameterTypeSetting("REQUIRES_SIGNOFF", m_signoffCheck.isSelected());
        panelPropertyChanged();
    }    // actionPerformed

    
    /**
     * on an activity change set the switch to the flags
     *
     * @param "obj" the new activity model
     */
    @Override
    public void loadObject(DfWorkflowObject obj)
    {
        super.loadObject(obj);
		
        if(obj == null)
        {
            m_signoffCheck.setSelected(false);
            return;		
        }
        
        PerformerConfiguration performerConfig = obj.getActivityAdapter().getPerformerConfig();
        // Any non-manual config shows sign-off unchecked.
        if(performerConfig instanceof ManualPerformerConfiguration)
        {
            ManualPerformerConfiguration manualPerformerConfig = (ManualPerformerConfiguration)performerConfig;
            PerformerOperation operationObj = manualPerformerConfig.getPerformerOperation();
            m_signoffCheck.setSelected(operationObj.isSignOffRequired());
        }
        else
        {
            m_signoffCheck.setSelected(false);
        }
        // Ends the load begun in super.loadObject, so later clicks mark the panel dirty again.
        m_loadInProgress = false;
    }


    /**
     * saveObject
     */
    @Override
    public void saveObject(DfWorkflowObject obj)
    {
        super.saveObject(obj);
        // A non-manual config is not written; only the dirty flag is cleared.
        PerformerConfiguration performerConfig = obj.getActivityAdapter().getPerformerConfig();
        if(performerConfig instanceof ManualPerformerConfiguration)
            ((ManualPerformerConfiguration)performerConfig).getPerformerOperation().setSignOffRequired(m_signoffCheck.isSelected());
    }
    
	@Override
	public void registerPropertyChangeListeners(){
		m_vetoableChangeSupport.addVetoableChangeListener("REPEATABLE",
				(VetoableChangeListener)getEditor().getPanelByClassName(TimersPanel.class.getName()));
		// REQUIRES_SIGNOFF events from actionPerformed reach the TimersPanel only through this
		// registration, so before it runs no toggle is refused.
		m_vetoableChangeSupport.addVetoableChangeListener("REQUIRES_SIGNOFF",
				(VetoableChangeListener)getEditor().getPanelByClassName(TimersPanel.class.getName()));
	}

}
