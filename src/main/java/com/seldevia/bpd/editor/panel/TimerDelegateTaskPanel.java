/*
 * Provides a Swing panel for editing a timer action that delegates a task. The panel has a
 * read-only "delegate to" field and a read-only recipients field, and each field is filled through
 * a performer-selection wizard opened by its own Select button. loadObject copies a matching
 * config into a model owned by the panel and shows its values, and saveObject writes the trimmed
 * field texts back into the caller's config. validateBeforeSave demands a non-blank delegate.
 * Edits to the delegate field's document are forwarded through firePanelEvent as PERFORMER events.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.TimerDelegateTaskModuleConfigModel;
import com.seldevia.bpd.model.TimerModuleConfigModel;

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
 * Class to display Timer Delegate Task panel
 */
public class TimerDelegateTaskPanel extends TimerActionPanel
        implements ActionListener, DocumentListener {
    /**
     * Shows the single delegate picked in the wizard; it is not editable, so it changes only
     * through setText calls made in this class.
     */
    protected JTextField m_delegateToTextF = null;
    /**
     * Holds the comma-separated recipient names, which getRecipientVectorfromCSVString parses back
     * into a list when the wizard opens.
     */
    protected JTextField m_recipientsTextF = null;
    protected JFrame m_frame = null;
    protected DfWorkflowEditor m_editor = null;
    DfProcessObjectEditor m_processObjectEditor = null;
    protected TimerDelegateTaskModuleConfigModel m_moduleConfig = null;
   protected JButton m_performerBtn, m_notifyBtn;
    /**
     * Both Select buttons share this wizard: the performer button creates it lazily and then
     * reuses it, while the notify button replaces it with a fresh instance on every click.
     */
    DfPerformerInfoSimpleWizard m_performerWizard = null;

    private DfActivityModel m_activity;

    /**
     * The editor's current object is dereferenced at once, so it must be non-null when this panel
     * is built. A one-cell GridLayout makes the built panel fill the whole component.
     */
    public TimerDelegateTaskPanel(DfProcessObjectEditor processObjectEditor)
    {
        super();

        m_frame = processObjectEditor.getFrame();
        m_editor = processObjectEditor.getWorkflowEditor();
        m_newActivity = processObjectEditor.getCurrentObject()
                .getActivityAdapter();
        m_processObjectEditor = processObjectEditor;

        initResourceStrings();

        JPanel buttonPanel = buildPanel();

        setLayout(new GridLayout(1, 1));
        add(buttonPanel);
    }

    /**
     * Having no workflow editor counts as read-only, so loadObject then disables the panel.
     */
    protected boolean isReadOnly()
    {
        if (m_editor == null)
            return true;
        else
            return m_editor.isReadOnly();
    }

    /**
     * Lays out four rows with one GridBagConstraints that is changed between adds, so each
     * component inherits whatever insets the previous one left. Row 0 holds the delegate label
     * across three columns. Row 1 holds the delegate field over columns 0-1 and its Select button
     * at column 3. Row 2 holds the recipients label. Row 3 holds the recipients field and its
     * Select button at column 3.
     */
    protected JPanel buildPanel()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);

        JPanel buttonPanel = new JPanel(gridbag);
        buttonPanel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0),
                new EtchedBorder(EtchedBorder.LOWERED)));

        // Build the Performer to delegate to field
        JLabel toPerformerLabel =
                new JLabel(DfWorkflowEditor
                        .getResourceString("DF_WF_TO_PERFORMER_LABEL"));

        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 3;
        gc.insets.left = 10;

        buttonPanel.add(toPerformerLabel, gc);

        m_delegateToTextF = new JTextField(25);
        m_delegateToTextF.setEditable(false);

        gc.gridy++;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;

        buttonPanel.add(m_delegateToTextF, gc);
        // The listener is registered after the field exists, so every later setText on it reaches
        // changedUpdate.
        m_delegateToTextF.getDocument().addDocumentListener(this);

        m_performerBtn =
                new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
        m_performerBtn.setToolTipText(DfWorkflowEditor
                .getResourceString("DF_WF_TIMER_SELECT_PERFORMER_NAME_TOOLTIP"));
        m_performerBtn.setEnabled(true);

        // gridy is not advanced, so the button shares row 1 with the delegate field. The bottom
        // and right insets of 10 set here carry over to the recipients label below.
        gc.gridx = 3;
        gc.gridwidth = 1;
        gc.insets.bottom = 10;
        gc.insets.right = 10;
        gc.insets.left = 10;
        gc.fill = GridBagConstraints.NONE;

        buttonPanel.add(m_performerBtn, gc);

        m_performerBtn.addActionListener(this);

        // Build the Recipients field
        JLabel recipientLabel =
                new JLabel(DfWorkflowEditor
                        .getResourceString("DF_WF_NOTIFICATION_RECIPIENTS_LABEL"));
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 1;

        // The label keeps the left and right insets of 10 from the button above, and only the
        // bottom inset drops to 5.
        gc.insets.bottom = 5;
        gc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(recipientLabel, gc);

        m_recipientsTextF = new JTextField(25);
        m_recipientsTextF.setEditable(false);
        gc.gridx = 0;
        gc.gridy++;
        gc.gridwidth = 2;
        gc.insets.bottom = 10;
        gc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(m_recipientsTextF, gc);
        // The recipients document is also observed, but changedUpdate reacts only to the delegate
        // field.
        m_recipientsTextF.getDocument().addDocumentListener(this);

        m_notifyBtn =
                new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
        m_notifyBtn.setToolTipText(DfWorkflowEditor
                .getResourceString("DF_WF_TIMER_SELECT_RECIPIENT_NAME_TOOLTIP"));
        m_notifyBtn.setEnabled(true);

        gc.gridx = 3;
        gc.gridwidth = 1;
        gc.insets.bottom = 10;
        gc.insets.right = 10;
        gc.fill = GridBagConstraints.NONE;

        buttonPanel.add(m_notifyBtn, gc);

        m_notifyBtn.addActionListener(this);

        return buttonPanel;

    }

    /**
     * The null checks let this run before buildPanel has created the fields.
     */
    public void blankOutPanels()
    {
        if (m_delegateToTextF != null)
            m_delegateToTextF.setText("");
        if (m_recipientsTextF != null)
            m_recipientsTextF.setText("");
    }

    public void loadObject(TimerInfo timerInfo,
            TimerModuleConfigModel timerModuleConfig)
    {
        // Clearing the model first means a config of another type leaves no stale model behind,
        // and saveObject then starts from a new one.
        m_moduleConfig = null;
        if (!(timerModuleConfig instanceof TimerDelegateTaskModuleConfigModel))
        {
            setPanelEnable(false);
            return;
        }
        setPanelEnable(!isReadOnly());
        blankOutPanels();

        // Copying into a model owned by the panel keeps edits apart from the caller's object until
        // saveObject runs. Setting the caret to 0 keeps the start of a long name list visible.
        m_moduleConfig = new TimerDelegateTaskModuleConfigModel();
        m_moduleConfig.copy(timerModuleConfig);

        m_delegateToTextF.setText(m_moduleConfig.getDelegateTo());
        m_delegateToTextF.setCaretPosition(0);
        m_recipientsTextF.setText(m_moduleConfig.getRecipients());
        m_recipientsTextF.setCaretPosition(0);
    }

    /**
     * Only the delegate is required. A value that is empty or whitespace-only, such as "  ", shows
     * an error dialog and returns false, while the recipients field may stay empty.
     */
    public boolean validateBeforeSave()
    {
        String delegateTo = m_delegateToTextF.getText();
        if (delegateTo == null || delegateTo.trim().length() == 0)
        {
            DfWorkflowMessageDialog.showMessage
                (m_frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_NO_DELEGATE_TO_ERR_MSG",
                        "DF_WF_INPUT_ERROR_TITLE", JOptionPane.ERROR_MESSAGE, null, null,
                         null);
            return false;
        }
        return true;
    }

    /**
     * Other config types are ignored. Both texts are trimmed, so " user1 " is stored as "user1",
     * and the panel model is then copied onto the caller's config. A new model is created first if
     * no matching loadObject preceded this call.
     */
    public void saveObject(TimerInfo timerInfo,
            TimerModuleConfigModel timerModuleConfig)
    {
        if (!(timerModuleConfig instanceof TimerDelegateTaskModuleConfigModel))
            return;

        if (m_moduleConfig == null)
            m_moduleConfig = new TimerDelegateTaskModuleConfigModel();

        m_moduleConfig.setDelegateTo(m_delegateToTextF.getText().trim());
        m_moduleConfig.setRecipients(m_recipientsTextF.getText().trim());

        timerModuleConfig.copy(m_moduleConfig);
    }

    protected void initResourceStrings()
    {
    }

    protected void setPanelForNoObjectSelection()
    {
    }

    /**
     * getRecipientNamesStr turns the wizard's selection into display text. The resulting setText
     * fires the document listener and so a PERFORMER event.
     */
    protected void setDelegateToTextField(Vector performerStrVec)
    {
        String delegToStr = getRecipientNamesStr(performerStrVec);
        m_delegateToTextF.setText(delegToStr);
        m_delegateToTextF.setCaretPosition(0);      
    }

    
    public Vector allowableSpecialPerformers()
    {    // Supervisor is always allowed; incomplete performers
        // only when the activity is not a group.
        Vector specialNames = new Vector();
        specialNames.addElement("SUPERVISOR");
        if(!(m_newActivity instanceof ActivityGroupAdapter))
            specialNames.addElement("INCOMPLETE_PERFORMERS");
        return specialNames;
    }

    /**
     * Opens the wizard for whichever Select button fired and seeds it with the field's current
     * comma-separated text. Nothing opens when the editor has no current object, and a cancelled
     * wizard leaves the field as it was.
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
                // Resets the reused wizard instead of building a new one.
                m_performerWizard.initPanels();
            }
            String title = DfWorkflowEditor
                    .getResourceString("DF_WF_SELECT_PERFORMER_LABEL");
            
            if (m_processObjectEditor.getCurrentObject() != null)
            {
                m_performerWizard
                        .addSpecialGroupNamesToGroupList(allowableSpecialPerformers());
                // A task goes to one delegate, so single selection is enforced here; the notify
                // branch does not call setSingleSelect.
                m_performerWizard.setSingleSelect(true);
                m_performerWizard.invokeEditor(
                        getRecipientVectorfromCSVString(m_delegateToTextF.getText().trim()),
                        title);

                if (m_performerWizard.isCancelled())
                    return;
                setDelegateToTextField(m_performerWizard.getPerformerString());
            }
        }
        else if (evt.getSource() == m_notifyBtn) // show ToRecipient performer
        // selection dialog
        {
            // This always creates a fresh wizard, and that instance becomes the one the performer
            // button reuses on its next click.
            m_performerWizard =
                    new DfPerformerInfoSimpleWizard(m_processObjectEditor);
            String title = DfWorkflowEditor
                    .getResourceString("DF_WF_RECIPIENT_SELECT_TITLE");
            if (m_processObjectEditor.getCurrentObject() != null)
            {
                m_performerWizard
                        .addSpecialGroupNamesToGroupList(allowableSpecialPerformers());
                m_performerWizard.invokeEditor(
                        getRecipientVectorfromCSVString(m_recipientsTextF.getText().trim()),
                        title);
                
                if (m_performerWizard.isCancelled())
                    return;
                setNotifyTextField(m_performerWizard.getPerformerString());
                
            }
        }

    }

    /**
     * Applies the same conversion as setDelegateToTextField, but to the recipients field, so no
     * PERFORMER event follows because changedUpdate ignores this document.
     */
    protected void setNotifyTextField(Vector performerVec)
    {
        String notifyToStr = getRecipientNamesStr(performerVec);
        m_recipientsTextF.setText(notifyToStr);
        m_recipientsTextF.setCaretPosition(0);
   }

    /**
     * Reports only edits to the delegate field, passing its full current text. With standard Swing
     * documents, setText on a non-empty field removes and then inserts, so listeners may first see
     * an empty string and then the new value.
     */
    public void changedUpdate(DocumentEvent e)
    {
        if (e.getDocument() == m_delegateToTextF.getDocument())
        {
            String newPerformerStr = m_delegateToTextF.getText();
            firePanelEvent(TimerActionPanel.PERFORMER, newPerformerStr);
        }
    }

    /**
     * Inserts and removals go through changedUpdate, so every kind of edit is handled alike.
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
