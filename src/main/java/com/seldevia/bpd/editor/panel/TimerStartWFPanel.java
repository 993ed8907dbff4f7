package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.DfOpenWorkflowDialog;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.TimerInfo;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.TimerModuleConfigModel;
import com.seldevia.bpd.model.TimerStartWFModuleConfigModel;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;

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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Timer action panel for choosing a process to start and the recipients to notify; the choices
 * live in a TimerStartWFModuleConfigModel.
 */
public class TimerStartWFPanel extends TimerActionPanel implements ActionListener, DocumentListener {
    protected JTextField m_processNameTextF = null;            // process name
    protected JButton m_startWFSelectBtn = null;   // button to open the process selection dialog

    protected JTextField m_recipientsTextF = null;        // performer list

    protected JButton m_performerBtn = null;    // button to open the performer selection dialog

    DfPerformerInfoSimpleWizard m_performerWizard = null;
    DfProcessObjectEditor m_processObjectEditor = null;

    protected String m_processId = null;
    protected String m_processName = null;

    protected JFrame m_frame = null;

    protected DfWorkflowEditor m_editor = null;

    protected TimerStartWFModuleConfigModel m_moduleConfig = null;

    private DfOpenWorkflowDialog m_selectWFDialog = null;

    private DfWorkflowObject m_activity;

    /**
     * Constructor
     *
     * @param processObjectEditor the process object editor owning this panel
     */
    public TimerStartWFPanel(DfProcessObjectEditor processObjectEditor) {
        // Intitialize member variables
        m_frame = processObjectEditor.getFrame();
        m_editor = processObjectEditor.getWorkflowEditor();
        m_newActivity = processObjectEditor.getCurrentObject().getActivityAdapter();
        m_processObjectEditor = processObjectEditor;

        // Hook for subclasses; it runs before buildPanel creates the widgets.
        initResourceStrings();

        // Create the panel
        JPanel dlgPanel = buildPanel();

        // Add it to the dialog area
        setLayout(new GridLayout(1, 1));
        // A 1x1 GridLayout makes the built panel fill this whole panel.
        add(dlgPanel);
    }

    /**
     * Build the panel that lets you choose the start process
     *
     * @return the panel
     */
    protected JPanel buildPanel() {
        GridBagLayout gbls = new GridBagLayout();
        // One constraints object is reused for every component; GridBagLayout copies it on each
        // add, so later changes do not affect components already added.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);

        JPanel radioPanel = new JPanel(gbls);
        radioPanel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0),
                new EtchedBorder(EtchedBorder.LOWERED)));

        // Create a flow panel for the help label
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));

        // add the help label first
        final JLabel helpLabel = new JLabel(
                DfWorkflowEditor.getResourceString("DF_WF_TIMER_START_PROCESS"));
        panel.add(helpLabel);

        // add the help label to the radioPanel first
        gbc.gridx = 1;
        gbc.gridwidth = 3;
        // These insets stay on the shared constraints and apply to every later component until
        // they are reset.
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.right = 10;

        radioPanel.add(helpLabel, gbc);

        m_processNameTextF = new JTextField(25);

        m_processNameTextF.setEditable(false);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        radioPanel.add(m_processNameTextF, gbc);

        // create the process select button
        m_startWFSelectBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
        gbc.gridx += 2;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.right = 10;
        radioPanel.add(m_startWFSelectBtn, gbc);
        m_startWFSelectBtn.addActionListener(this);

        // Create the notification recipients text label
        JLabel textLabel = new JLabel(DfWorkflowEditor.getResourceString(
                "DF_WF_NOTIFICATION_RECIPIENTS_LABEL"));
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 3;
        // Right inset is cleared for the label and set to 10 again for the performer button.
        gbc.insets.right = 0;
        radioPanel.add(textLabel, gbc);


        m_recipientsTextF = new JTextField(25);
        m_recipientsTextF.setEditable(false);
        gbc.gridy++;
        gbc.gridwidth = 2;
        // Bottom inset is only added on the last row.
        gbc.insets.bottom = 10;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        radioPanel.add(m_recipientsTextF, gbc);
        // setText calls from loadObject and blankOutPanels also fire this listener, so they send
        // PERFORMER panel events too.
        m_recipientsTextF.getDocument().addDocumentListener(this);

        // Create the select button that will open up the performer select dialog
        m_performerBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL"));
        m_performerBtn.setEnabled(true);

        gbc.gridx += 2;
        gbc.gridwidth = 1;
        gbc.insets.bottom = 10;
        gbc.insets.right = 10;
        gbc.fill = GridBagConstraints.NONE;
        radioPanel.add(m_performerBtn, gbc);

        m_performerBtn.addActionListener(this);

        // Return the panel
        return radioPanel;
    }

    /**
     * This method gets allowable user groups which are allowed for this
     * particular module
     *
     * @return Vector of alias set elements which can be set in that module
     */

    public Vector allowableSpecialPerformers() {
        //to display in the drop down list
        Vector aliases = new Vector();
        aliases.addElement("SUPERVISOR");
        // ALL_PERFORMERS and INCOMPLETE_PERFORMERS are offered only outside pre-timer mode and
        // when the activity is not an ActivityGroup; SUPERVISOR is always offered.
        if (!m_preTimerMode && !(m_newActivity.getObject() instanceof ActivityGroup)) {
            aliases.addElement("ALL_PERFORMERS");
            aliases.addElement("INCOMPLETE_PERFORMERS");
        }

        return aliases;
    }

    /**
     * Blank out the panels. Called when no object is selected.
     */
    public void blankOutPanels() {
        m_processId = null;
        m_processName = null;

        // The null checks let this run before buildPanel has created the fields.
        if (m_processNameTextF != null) {
            m_processNameTextF.setText("");
        }

        if (m_recipientsTextF != null) {
            m_recipientsTextF.setText("");
        }
    }

    protected void setPerformerTextField(Vector performers) {
        String finalString = getRecipientNamesStr(performers);

        m_recipientsTextF.setText(finalString);
        // Moves the caret to 0 so the start of a long recipient list stays visible.
        m_recipientsTextF.setCaretPosition(0);
    }

    /**
     * Load the object information from the given timer module configuration
     * into the panel.
     */
    public void loadObject(TimerInfo parentObj, TimerModuleConfigModel objModule) {
        // Cleared first so a module of another type leaves no stale config behind for saveObject.
        m_moduleConfig = null;

        if (!(objModule instanceof TimerStartWFModuleConfigModel)) {
            setPanelEnable(false);
            return;
        }

        setPanelEnable(true);

        blankOutPanels();

        m_moduleConfig = new TimerStartWFModuleConfigModel();
        // Works on a copy, so objModule is only changed when saveObject copies the edits back.
        m_moduleConfig.copy(objModule);

        m_processId = ((TimerStartWFModuleConfigModel) objModule).getProcessId();

        m_processName = getProcessName(m_processId);
        m_processNameTextF.setText(m_processName);

        // A non-blank id that resolves overrides the name shown above. If there is no session, the
        // lookup is skipped and recipients still load. If the lookup throws, the earlier name stays
        // and recipients still load.
        if (m_processId != null) {
            if (m_processId.trim().length() > 0) {
                try {
                    IDfSession session = SessionConfigMgrDesktop.getSession();

                    if (session != null) {
                        IDfSysObject obj = (IDfSysObject) session.getObject(DfcUtil.getId(m_processId));
                        m_processName = obj.getObjectName();
                        m_processNameTextF.setText(m_processName);
                    }
                } catch (Exception ex) {
                }
            }
        }

        m_recipientsTextF.setText(m_moduleConfig.getPerformerName());

        m_recipientsTextF.setCaretPosition(0);
    }

    /**
     * The validate before save. Called before saving the object information to
     * the model. Validation on  the UI fields is done here.
     */
    public boolean validateBeforeSave() {
        // Validate that a start process has been chosen

        String processName = m_processNameTextF.getText();

        // Checks the displayed process name, not m_processId.
        if ((processName == null) || (processName.trim().length() == 0)) {
            DfWorkflowMessageDialog.showMessage(m_frame,
                    DfWorkflowEditor.getResourceBundle(), "DF_WF_NO_START_PROCESS_ERR_MSG",
                    "DF_WF_INPUT_ERROR_TITLE", 0,
                    null, null, null);

            return false;
        }

        return true;
    }

    /**
     * Save the object information. The changes made to the object are extracted
     * in this method and saved in the data model.
     */
    public void saveObject(TimerInfo parentObj, TimerModuleConfigModel objModule) {
        if (!(objModule instanceof TimerStartWFModuleConfigModel)) {
            return;
        }

        // Covers saveObject being called without a prior loadObject of this module type.
        if (m_moduleConfig == null) {
            m_moduleConfig = new TimerStartWFModuleConfigModel();
        }

        // Recipients are stored trimmed; the process id may be null if none was chosen.
        m_moduleConfig.setRecipients(m_recipientsTextF.getText().trim());

        m_moduleConfig.setProcessId(m_processId);

        objModule.copy(m_moduleConfig);
    }

    /**
     * Initialize resource strings used by the dialog.
     */
    protected void initResourceStrings() {
    }

    /**
     * Disables the process select button when no object is selected.
     */
    protected void setPanelForNoObjectSelection() {
        m_startWFSelectBtn.setEnabled(false);
    }

    /**
     * function to get the calling process name for the activity.
     */
    private String getProcessName(String activityId) {
        String processId = activityId;

        m_editor.startWaitCursor();

        String processName = "";

        DocbaseUtil db = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();

        // An EditorException is ignored and the empty name is returned.
        try {
            processName = db.getObjectNameFromId(processId);
        } catch (EditorException ex) {
            // ignore
        }

        m_editor.stopWaitCursor();

        return processName;
    }

    public void actionPerformed(ActionEvent e) {
        // first, check if the process select button has been pushed
        if (e.getSource() == m_startWFSelectBtn) {
            doSelectProcess();
        }
        // Check if the performer "Select" button was pushed
        else if (e.getSource() == m_performerBtn) {
            // The wizard is created once; later clicks reinitialize its panels instead of building
            // a new one.
            if (m_performerWizard == null) {
                m_performerWizard = new DfPerformerInfoSimpleWizard(m_processObjectEditor);
            } else {
                m_performerWizard.initPanels();
            }

            String title = DfWorkflowEditor.getResourceString("DF_WF_RECIPIENT_SELECT_TITLE");

            if (m_processObjectEditor.getCurrentObject() != null) {
                //set up the special group name list
                m_performerWizard.addSpecialGroupNamesToGroupList(allowableSpecialPerformers());

                // Launch the performer selection dialog
                String curSelName = m_recipientsTextF.getText().trim();
                // The current field text is parsed back so the wizard opens with the existing
                // selection.
                Vector perfInfo = getRecipientVectorfromCSVString(curSelName);

                m_performerWizard.invokeEditor(perfInfo, title);

                // Cancelling leaves the recipients field unchanged.
                if (m_performerWizard.isCancelled()) {
                    // Return from here
                    return;
                }

                setPerformerTextField(m_performerWizard.getPerformerString());
            }
        }
    }

    private void doSelectProcess() {
        // The dialog is created on first use and reused afterwards.
        if (m_selectWFDialog == null) {
            m_selectWFDialog = new DfOpenWorkflowDialog(m_frame, m_editor,
                    DfWorkflowEditor.getResourceString("DF_WF_TIMER_START_PROCESS"), true);
        }

        int i = 0;

        // The stored id and name change only when the dialog returns true.
        if (m_selectWFDialog.invoke(true)) {
            m_processId = m_selectWFDialog.getTemplateId();
            m_processName = m_selectWFDialog.getTemplateName();

            m_processNameTextF.setText(m_processName);
        }
    }

    // notifies listeners whenever the recipients text field changes
    public void changedUpdate(DocumentEvent e) {
        // Only changes to the recipients document fire PERFORMER events.
        if (e.getDocument() == m_recipientsTextF.getDocument()) {
            String val = m_recipientsTextF.getText();

            firePanelEvent(PERFORMER, val);
        }
    }

    /**
     * Insert and remove are routed to changedUpdate so every edit fires the same event.
     */
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }
}
