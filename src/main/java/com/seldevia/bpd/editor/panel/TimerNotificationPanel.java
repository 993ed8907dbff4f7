/*
 * Provides a Swing panel for a timer notification action with a single read-only recipients field,
 * which is filled through a performer-selection wizard. loadObject copies a matching config into a
 * model owned by the panel and shows its performer name, and saveObject stores the trimmed field
 * text as recipients. A read-only editor disables the field and the button at construction.
 * validateBeforeSave checks for a recipient only while the Select button is enabled. Every change
 * to the field is forwarded as a PERFORMER panel event.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerNotificationModuleConfigModel;
import com.seldevia.bpm.model.activity.ActivityGroup;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Class to display Timer Notification panel
 */
public class TimerNotificationPanel extends TimerActionPanel
        implements ActionListener, DocumentListener {

   /**
    * Not editable; it is filled only by the wizard, loadObject or setDefaultSettings.
    */
   protected JTextField m_recipientsTextF = null;
    protected JButton m_performerBtn = null;
    protected JFrame m_frame = null;
    protected DfWorkflowEditor m_editor = null;
    DfPerformerInfoSimpleWizard m_performerWizard = null;
    DfProcessObjectEditor m_processObjectEditor = null;
    /**
     * Owned by the panel after loadObject, but it can become the caller's own config object after
     * saveObject.
     */
    protected TimerNotificationModuleConfigModel m_moduleConfig =
            null;
    private DfActivityModel m_activity;

    /**
     * A null current object is tolerated here and leaves m_newActivity unset. The read-only check
     * runs after buildPanel because it disables the components that method creates.
     */
    public TimerNotificationPanel(DfProcessObjectEditor processObjectEditor)
    {
        super();

        m_frame = processObjectEditor.getFrame();
        m_editor = processObjectEditor.getWorkflowEditor();

        if (processObjectEditor.getCurrentObject() != null)
            m_newActivity = processObjectEditor
                    .getCurrentObject().getActivityAdapter();
        m_processObjectEditor = processObjectEditor;

        initResourceStrings();

        JPanel buttonPanel = buildPanel();

        setLayout(new GridLayout(1, 1));
        add(buttonPanel);

        if (isReadOnly())
        {
            m_recipientsTextF.setEnabled(false);
            m_performerBtn.setEnabled(false);
        }

    }

    /**
     * Requires m_editor to be set, since there is no null branch as in the delegate panel.
     */
    protected boolean isReadOnly()
    {
        return m_editor.isReadOnly();
    }

    protected JPanel buildPanel()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);
        JPanel buttonPanel = new JPanel(gridbag);
        buttonPanel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0),
                new EtchedBorder(EtchedBorder.LOWERED)));

        JPanel templatePanel =
                new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));

        JLabel useTemplLbl =
                new JLabel(DfWorkflowEditor
                        .getResourceString("DF_WF_TIMER_USE_TEMPLATE"));

        gc.gridx = 1;
        gc.gridwidth = 3;

        gc.gridx = 0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;

        //Build the Recipients field
        gc.gridx += 2;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 10;

        JLabel recipientLabel =
                new JLabel(DfWorkflowEditor
                        .getResourceString("DF_WF_NOTIFICATION_RECIPIENTS_LABEL"));

        // Of the constraint changes above, only the 10-pixel left inset and fill NONE survive
        // here, so the label sits at row 0 across columns 0-2 without stretching.
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 3;
        gc.insets.right = 0;

        buttonPanel.add(recipientLabel, gc);

        m_recipientsTextF = new JTextField(25);
        m_recipientsTextF.setEditable(false);

        gc.gridy++;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        
        buttonPanel.add(m_recipientsTextF, gc);
        
        m_recipientsTextF.getDocument().addDocumentListener(this);

        m_performerBtn =
                new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
        m_performerBtn.setEnabled(true);
        
        // gridx becomes 2, which places the button directly after the two-column field on row 1.
        gc.gridx += 2;
        gc.gridwidth = 1;
        gc.insets.right = 10;
        gc.fill = GridBagConstraints.NONE;
        buttonPanel.add(m_performerBtn, gc);
        
        m_performerBtn.addActionListener(this);

        return buttonPanel;

    }

    public void blankOutPanels()
    {
        if (m_recipientsTextF != null)
            m_recipientsTextF.setText("");
        // Disabling the button also makes validateBeforeSave skip its recipient check.
        m_performerBtn.setEnabled(false);
    }

    public Vector allowableSpecialPerformers()
    {    // Supervisor is always allowed; all and incomplete performers
        // only outside pre-timer mode and when the activity is not a group.
        Vector specialNames = new Vector();
        specialNames.addElement("SUPERVISOR");
        // getObject is called on m_newActivity, so it must be set by this point. In pre-timer mode
        // the result is only SUPERVISOR; otherwise a non-group activity yields SUPERVISOR,
        // ALL_PERFORMERS and INCOMPLETE_PERFORMERS in that order.
        if(!m_preTimerMode && !(m_newActivity.getObject() instanceof ActivityGroup))          {
            specialNames.addElement("ALL_PERFORMERS");
            specialNames.addElement("INCOMPLETE_PERFORMERS");
        }
        return specialNames;
    }

    public void setDefaultSettings()
    {
        // setText fires the document listener, so a PERFORMER event carrying SUPERVISOR follows.
        m_recipientsTextF.setText("SUPERVISOR");
      }

    /**
     * A config of another type blanks the field and disables the panel. A matching config is
     * copied into a new model owned by the panel, and that model's performer name fills the field.
     */
    public void loadObject(TimerInfo timerInfo,
            TimerModuleConfigModel timerModuleConfig)
    {
        m_moduleConfig = null;
        if (!(timerModuleConfig instanceof TimerNotificationModuleConfigModel))
        {
            blankOutPanels();
            setPanelEnable(false);
            return;
        }
        setPanelEnable(!isReadOnly());

        m_moduleConfig = new TimerNotificationModuleConfigModel();
        m_moduleConfig.copy(timerModuleConfig);

        m_recipientsTextF.setText(m_moduleConfig
                .getPerformerName());
        m_recipientsTextF.setCaretPosition(0);
    }

    /**
     * A disabled Select button, as after blankOutPanels or setPanelForNoObjectSelection, means no
     * recipient is demanded. Otherwise text that is blank or whitespace-only shows an error dialog
     * and returns false.
     */
    public boolean validateBeforeSave()
    {
    	if(!m_performerBtn.isEnabled())
    		return true;
    	
        String performerName = m_recipientsTextF.getText();
        if (performerName == null || performerName.trim().length() == 0)
        {
            DfWorkflowMessageDialog.showMessage
                (m_frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_NO_NOTIFY_RECIPIENT_ERR_MSG",
                        "DF_WF_INPUT_ERROR_TITLE", JOptionPane.ERROR_MESSAGE, null, null,
                         null);
            return false;
        }
        return true;
    }

    public void saveObject(TimerInfo timerInfo,
            TimerModuleConfigModel timerModuleConfig)
    {
        // Other config types are ignored.
        if (!(timerModuleConfig instanceof TimerNotificationModuleConfigModel))
            return;

        String perfName = m_recipientsTextF.getText();

        // Without a prior matching loadObject, the caller's config itself becomes the model, so
        // setRecipients updates it directly and the copy below works on a single object.
        if (m_moduleConfig == null)
            m_moduleConfig = (TimerNotificationModuleConfigModel) timerModuleConfig;

        if (perfName != null)
            m_moduleConfig.setRecipients(perfName.trim());

        timerModuleConfig.copy(m_moduleConfig);
    }

    protected void initResourceStrings()
    {
    }

    protected void setPanelForNoObjectSelection()
    {
        m_performerBtn.setEnabled(false);
    }

    protected void setPerformerTextField(Vector performerStrVec)
    {
        String notifyToStr = getRecipientNamesStr(performerStrVec);
        m_recipientsTextF.setText(notifyToStr);
        m_recipientsTextF.setCaretPosition(0);
   }

    
    
    /**
     * Resets and reuses the wizard, seeds it with the parsed recipient list and, unless it is
     * cancelled, writes the new selection back. Nothing opens without a current object, and this
     * handler never calls setSingleSelect.
     */
    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == m_performerBtn) // show suggestion popup performer
                                               // selection dialog
        {
            if (m_performerWizard == null)
            {
                m_performerWizard =
                        new DfPerformerInfoSimpleWizard(m_processObjectEditor);
            }
            else
            {
                m_performerWizard.initPanels();
            }
            String title = DfWorkflowEditor
                    .getResourceString("DF_WF_RECIPIENT_SELECT_TITLE");
            if (m_processObjectEditor.getCurrentObject() != null)
            {
                m_performerWizard
                        .addSpecialGroupNamesToGroupList(allowableSpecialPerformers());

                String initialRecipientStr =  m_recipientsTextF.getText().trim();  
                
                m_performerWizard.invokeEditor(
                		getRecipientVectorfromCSVString(initialRecipientStr),
                        title);

                if (m_performerWizard.isCancelled())
                    return;
                
                setPerformerTextField(m_performerWizard.getPerformerString());

            }
        }
    }


    /**
     * Reports every edit to the recipients field, including those made by setText, with the
     * field's full text as a PERFORMER event.
     */
    public void changedUpdate(DocumentEvent e)
    {
    		if (e.getDocument() == m_recipientsTextF.getDocument())
    		{
    			String newPerformerStr = m_recipientsTextF.getText();
    			firePanelEvent(TimerActionPanel.PERFORMER, newPerformerStr);
    		}

    }

    /**
     * Inserts and removals share the same handler.
     */
    public void insertUpdate(DocumentEvent e)
    {
    	changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
    	changedUpdate(e);
    }

}
