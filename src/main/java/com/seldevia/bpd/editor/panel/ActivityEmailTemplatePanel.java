/*
 * Edits the email notification settings of a workflow activity for three events: activity state
 * change, work item delegation and work item start. Each event has a checkbox, a read-only field
 * showing either the chosen template name or a placeholder label, and a select button, while the
 * chosen template id is kept in one list slot per event. loadObject fills the controls from the
 * activity's template map. The select buttons open a popup whose callback updates the field, the
 * slot and the dirty flag. validateBeforeSave rejects a checked event that still shows the
 * placeholder, and saveObject writes each event back to the map or removes it; for automatic
 * activities the work-item-start row is blanked, disabled and never saved.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.common.EMailTemplateUtil;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.EventType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * A class implementing a panel containing the notification options
 * associated with an activity. You can select what to send as a notification
 * when state changes on the activity, the work item is delegated,
 * or the work item is started.
 */
public class ActivityEmailTemplatePanel extends DfObjectEditorPanel implements ActionListener {
    /**
     * Created on the first select-button click and then reused for every later click of any of the
     * three buttons.
     */
    private transient DocbaseExplorer m_emailBrowser;
    private JLabel m_stateChangeLabel;
    private JCheckBox m_stateChangeCB;
    private JTextField m_stateChangeTemplate;
    private JButton m_stateChangeBtn;
    private JLabel m_delegateWILabel;
    private JCheckBox m_delegateWICB;
    private JTextField m_delegateWITemplate;
    private JButton m_delegateWIBtn;
    private JLabel m_startWILabel;
    private JCheckBox m_startWICB;
    private JTextField m_startWITemplate;
    private JButton m_startWIBtn;
    /**
     * Holds one template id per event at positions s_stateChangeIndex, s_delegateWIIndex and
     * s_startWIIndex, or null when none is chosen; the constructor pre-fills these positions
     * because ArrayList.set throws on an index that does not exist yet.
     */
    private ArrayList m_emailIdArrayList;
    /**
     * Positions into m_emailIdArrayList; the list is given capacity s_failedMethodIndex + 1, but
     * only positions 0 to 2 are added, so only those can be read or set.
     */
    protected final static int s_stateChangeIndex = 0;
    protected final static int s_delegateWIIndex = 1;
    protected final static int s_startWIIndex = 2;
    protected final static int s_failedMethodIndex = 3;
    protected JFrame m_frame;
    protected String m_notificationsLabel;
    protected String m_useEmailLabel;
    protected String m_defaultTemplateLabel;
    protected String m_selectLabel;
    protected String m_startWIRCLabel;
    protected String m_delegateWIRCLabel;
    protected String m_stateChangeRCLabel;
    protected String m_descLabel;
    private JPanel notifPanel;
    /**
     * Base top gap in pixels for the grid; rows use 1, 3 or 6 times this value, giving gaps of 5,
     * 15 or 30.
     */
    private int defTopInset = 5;
    private transient DfProcessObjectEditor m_editor;
    /**
     * Set in loadObject from the loaded activity; when true, the work-item-start row shows an
     * empty field, its checkbox and button are disabled, and the start event is removed on save.
     */
    private boolean m_isAutomatic = false;

    /**
     * Class constructor, passed the editor whose frame is used for the dialogs this class creates.
     * @param editor The editor owning this panel
     */
    public ActivityEmailTemplatePanel(DfProcessObjectEditor editor) {
        super(editor);
        // The frame parents the selection popup and the validation message dialog.
        m_frame = editor.getFrame();
        m_editor = editor;

        // Must run before buildNotificationPanel, which reads these strings for the labels,
        // checkboxes, buttons and placeholder text.
        initResources();

        m_emailIdArrayList =
                new ArrayList(ActivityEmailTemplatePanel.s_failedMethodIndex + 1);
        m_emailIdArrayList.add(ActivityEmailTemplatePanel.s_stateChangeIndex, null);
        m_emailIdArrayList.add(ActivityEmailTemplatePanel.s_delegateWIIndex, null);
        m_emailIdArrayList.add(ActivityEmailTemplatePanel.s_startWIIndex, null);

        setAutoActUI(editor);
        notifPanel = buildNotificationPanel();
        add("Center", notifPanel);
        m_readOnly = editor.isReadOnly();
        // Called only after the panel exists because it touches the checkboxes and buttons; the
        // argument is true when the editor is writable, which enables the checkboxes.
        setUICompnentsReadOnly(!m_readOnly);
    }

    /**
     * Called from the constructor to initialize the UI.
     */
    private void setAutoActUI(DfProcessObjectEditor editor) {
        DfWorkflowObject obj = editor.getCurrentObject();
        if (!(obj instanceof DfActivityModel)) {
            return;
        }

        DfActivityModel activity = (DfActivityModel) obj;
    }

    /**
     * Initializes NLS specific strings before any GUI initialization.
     */
    protected void initResources() {
        // m_defaultTemplateLabel doubles as the placeholder text that later code compares field
        // text against to tell whether a template was chosen.
        m_notificationsLabel =
                DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATIONS_LABEL");
        m_useEmailLabel =
                DfWorkflowEditor.getResourceString("DF_WF_TIMER_CHANGE_EMAIL_TEMPLATE");
        m_defaultTemplateLabel = DfWorkflowEditor.getResourceString("DF_WF_DEFAULT_TEMPLATE");
        m_selectLabel = DfWorkflowEditor.getResourceString("DF_WF_SELECT_LABEL");
        m_startWIRCLabel = DfWorkflowEditor.getResourceString("DF_WF_NOTIFICATIONS_START_WI");
        m_delegateWIRCLabel = DfWorkflowEditor
                .getResourceString("DF_WF_NOTIFICATIONS_DELEGATE_WI");
        m_stateChangeRCLabel = DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_STATE_CHANGE");
        m_descLabel = DfWorkflowEditor.getResourceString("DF_WF_NOTIFY_DESC_LABEL");
    }

    /**
     * Builds the panel with the notification options.
     * @return JPanel containing the notification options.
     */
    protected JPanel buildNotificationPanel() {
        JPanel p = new JPanel();
        p.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0), new TitledBorder("")));

        // One GridBagConstraints object is reused for every component, so any property not
        // reassigned carries over; for example insets.left stays 15 for all components, and
        // insets.top stays 30 for the state-change checkbox.
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        p.setLayout(gb);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = defTopInset;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.left = 15;
        JLabel lab;
        lab = new JLabel(m_notificationsLabel);
        gb.setConstraints(lab, c);
        p.add(lab);

        // The description spans four columns so it is not squeezed into the narrow column 0.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 4;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = 6 * defTopInset;
        lab = new JLabel(m_descLabel);
        gb.setConstraints(lab, c);
        p.add(lab);

        // Each event takes two grid rows: its label in column 0 with its checkbox in column 2,
        // then its template field in column 0 with its select button in column 2.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = 6 * defTopInset;
        m_stateChangeLabel = new JLabel(m_stateChangeRCLabel);
        gb.setConstraints(m_stateChangeLabel, c);
        p.add(m_stateChangeLabel);

        c.gridx = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        m_stateChangeCB = new JCheckBox(m_useEmailLabel);
        // Checking only enables the select button and leaves the placeholder until a template is
        // picked; unchecking disables the button, restores the placeholder and marks the panel
        // dirty. An ActionListener does not run on setSelected calls, so resetControls and
        // loadEventsTemplates do not trigger it.
        m_stateChangeCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (m_stateChangeCB.isSelected()) {
                    m_stateChangeBtn.setEnabled(true);
                } else {
                    m_stateChangeBtn.setEnabled(false);
                    m_stateChangeTemplate.setText(m_defaultTemplateLabel);
                    m_dirty = true;
                }
            }
        });
        gb.setConstraints(m_stateChangeCB, c);
        p.add(m_stateChangeCB);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = defTopInset;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        m_stateChangeTemplate = new JTextField(20);
        // Not editable, so its text changes only through the select popup, the checkbox handlers
        // and the load and reset code.
        m_stateChangeTemplate.setEditable(false);
        gb.setConstraints(m_stateChangeTemplate, c);
        p.add(m_stateChangeTemplate);

        c.gridx = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.anchor = GridBagConstraints.LINE_START;
        m_stateChangeBtn = new MenuButton(m_selectLabel);
        // Starts disabled; checking the box or loading a stored template enables it.
        m_stateChangeBtn.setEnabled(false);
        m_stateChangeBtn.addActionListener(this);
        gb.setConstraints(m_stateChangeBtn, c);
        p.add(m_stateChangeBtn);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = 3 * defTopInset;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        m_delegateWILabel = new JLabel(m_delegateWIRCLabel);
        gb.setConstraints(m_delegateWILabel, c);
        p.add(m_delegateWILabel);

        c.gridx = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        m_delegateWICB = new JCheckBox(m_useEmailLabel);
        m_delegateWICB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (m_delegateWICB.isSelected()) {
                    m_delegateWIBtn.setEnabled(true);
                } else {
                    m_delegateWIBtn.setEnabled(false);
                    m_delegateWITemplate.setText(m_defaultTemplateLabel);
                    m_dirty = true;
                }
            }
        });
        gb.setConstraints(m_delegateWICB, c);
        p.add(m_delegateWICB);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = defTopInset;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        m_delegateWITemplate = new JTextField(20);
        m_delegateWITemplate.setEditable(false);
        gb.setConstraints(m_delegateWITemplate, c);
        p.add(m_delegateWITemplate);

        c.gridx = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.anchor = GridBagConstraints.NORTHWEST;
        m_delegateWIBtn = new MenuButton(m_selectLabel);
        m_delegateWIBtn.setEnabled(false);
        m_delegateWIBtn.addActionListener(this);
        gb.setConstraints(m_delegateWIBtn, c);
        p.add(m_delegateWIBtn);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = 3 * defTopInset;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        m_startWILabel = new JLabel(m_startWIRCLabel);
        gb.setConstraints(m_startWILabel, c);
        p.add(m_startWILabel);

        c.gridx = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        m_startWICB = new JCheckBox(m_useEmailLabel);
        // Unlike the other two rows this uses an ItemListener, which also fires on programmatic
        // setSelected; so resetControls and loadEventsTemplates trigger it as well, and a
        // deselection there writes the placeholder and sets m_dirty.
        m_startWICB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    m_startWIBtn.setEnabled(true);
                } else {
                    m_startWIBtn.setEnabled(false);
                    m_startWITemplate.setText(m_defaultTemplateLabel);
                    m_dirty = true;
                }
            }
        });
        gb.setConstraints(m_startWICB, c);
        p.add(m_startWICB);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.insets.top = defTopInset;
        m_startWITemplate = new JTextField(20);
        m_startWITemplate.setEditable(false);

        gb.setConstraints(m_startWITemplate, c);
        p.add(m_startWITemplate);

        c.gridx = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.anchor = GridBagConstraints.NORTHWEST;
        m_startWIBtn = new MenuButton(m_selectLabel);
        m_startWIBtn.addActionListener(this);
        m_startWIBtn.setEnabled(false);
        gb.setConstraints(m_startWIBtn, c);
        p.add(m_startWIBtn);

        return p;
    }

    /**
     * Resets the controls (checkboxes, buttons and text fields) for the
     * event notifications to defaults.
     */
    protected void resetControls() {
        // All three rows return to unchecked, a disabled button and placeholder text; the id slots
        // in m_emailIdArrayList are not touched here.
        m_stateChangeCB.setSelected(false);
        m_stateChangeBtn.setEnabled(false);
        m_stateChangeTemplate.setText(m_defaultTemplateLabel);

        m_delegateWICB.setSelected(false);
        m_delegateWIBtn.setEnabled(false);
        m_delegateWITemplate.setText(m_defaultTemplateLabel);

        // If the start checkbox was selected, this call runs its item listener, which writes the
        // placeholder; the next line then replaces it with an empty string for automatic
        // activities, so this order matters.
        m_startWICB.setSelected(false);
        m_startWIBtn.setEnabled(false);

        m_startWITemplate.setText(m_isAutomatic ? "" : m_defaultTemplateLabel);
    }

    /**
     * Reads all the event notifications for an activity and updates
     * the panel UI appropriately.
     */
    public void loadObject(DfWorkflowObject obj) {
        // The base class load runs first, then the controls are cleared so nothing from a
        // previously loaded object stays visible; a null object leaves just the cleared controls.
        super.loadObject(obj);
        resetControls();
        if (obj == null) {
            return;
        }
        
        // Two tables keyed by event type name, filled from the activity's email template map by
        // the utility call below.
        Hashtable namesHash = new Hashtable();
        Hashtable idsHash = new Hashtable();
        resetControls();
        
        IActivity act = obj.getActivityAdapter();
        EMailTemplateUtil.populateEvtToIdAndEvtToNameFromEMailTemplateMap(namesHash, idsHash, act.getEMailTemplateMap());
        // Timer templates are dropped here so they never reach the three rows.
        filterOutTimerTemplates(namesHash, idsHash);
        // Updated after filtering and before loadEventsTemplates and setUICompnentsReadOnly, both
        // of which read it.
        m_isAutomatic = NewModelUtils.isAutomaticActivity(act);
        loadEventsTemplates(idsHash, namesHash);
        m_loadInProgress = false;
        setUICompnentsReadOnly(!m_readOnly);
        // Cleared last because the start checkbox item listener may have set it during the reset
        // and load steps.
        m_dirty = false;
        repaint();
    }

    /**
     * For each of the three event type keys, a row is shown as chosen only when both tables hold a
     * value: the namesHash value becomes the field text and the idsHash value fills that event's
     * slot; otherwise the row is unchecked with placeholder text and a null slot. For example, a
     * name but no id under dm_delegatedworkitem leaves delegation unchecked. A null or empty
     * namesHash only sets the start field and returns, leaving the other rows as resetControls
     * left them.
     */
    protected void loadEventsTemplates(Hashtable namesHash, Hashtable idsHash) {
        if ((namesHash == null) || namesHash.isEmpty()) {
            m_startWITemplate.setText(m_isAutomatic ? "" : m_defaultTemplateLabel);
            return;
        }
        String s = (String) namesHash.get("dm_changedactivityinstancestate");
        String s1 = (String) idsHash.get("dm_changedactivityinstancestate");
        if ((s != null) && (s1 != null)) {
            m_stateChangeTemplate.setText(s);
            m_stateChangeCB.setSelected(true);
            m_stateChangeBtn.setEnabled(true);
            m_emailIdArrayList.set(
                    ActivityEmailTemplatePanel.s_stateChangeIndex, s1);
        } else {
            m_stateChangeTemplate.setText(m_defaultTemplateLabel);
            m_stateChangeCB.setSelected(false);
            m_stateChangeBtn.setEnabled(false);
            m_emailIdArrayList.set(
                    ActivityEmailTemplatePanel.s_stateChangeIndex, null);
        }
        s = (String) namesHash.get("dm_delegatedworkitem");
        s1 = (String) idsHash.get("dm_delegatedworkitem");
        if ((s != null) && (s1 != null)) {
            m_delegateWITemplate.setText(s);
            m_delegateWICB.setSelected(true);
            m_delegateWIBtn.setEnabled(true);
            m_emailIdArrayList.set(
                    ActivityEmailTemplatePanel.s_delegateWIIndex, s1);
        } else {
            m_delegateWITemplate.setText(m_defaultTemplateLabel);
            m_delegateWICB.setSelected(false);
            m_delegateWIBtn.setEnabled(false);
            m_emailIdArrayList.set(
                    ActivityEmailTemplatePanel.s_delegateWIIndex, null);
        }

        s = (String) namesHash.get("dm_startedworkitem");
        s1 = (String) idsHash.get("dm_startedworkitem");
        if ((s != null) && (s1 != null)) {
            // An automatic activity keeps the start field empty even when a template is stored,
            // though the checkbox and id slot are still set; setUICompnentsReadOnly then disables
            // the row.
            m_startWITemplate.setText(m_isAutomatic ? "" : s);
            m_startWICB.setSelected(true);
            m_startWIBtn.setEnabled(true);
            m_emailIdArrayList.set(
                    ActivityEmailTemplatePanel.s_startWIIndex, s1);
        } else {
            m_startWITemplate.setText(
                    m_isAutomatic ? "" : m_defaultTemplateLabel);
            m_startWICB.setSelected(false);
            m_startWIBtn.setEnabled(false);
            m_emailIdArrayList.set(
                    ActivityEmailTemplatePanel.s_startWIIndex, null);
        }
    }

    /**
     * A true rw makes the panel editable: each checkbox is enabled, and a select button follows rw
     * only when its checkbox is selected, otherwise keeping its current state. The last two
     * statements override the start row, so an automatic activity always has that checkbox and
     * button disabled, and the button also needs a selected checkbox and a true rw.
     */
    protected void setUICompnentsReadOnly(boolean rw) {
        m_stateChangeCB.setEnabled(rw);
        if (m_stateChangeCB.isSelected()) {
            m_stateChangeBtn.setEnabled(rw);
        }
        m_delegateWICB.setEnabled(rw);
        if (m_delegateWICB.isSelected()) {
            m_delegateWIBtn.setEnabled(rw);
        }
        m_startWICB.setEnabled(rw);
        if (m_startWICB.isSelected()) {
            m_startWIBtn.setEnabled(rw);
        }

        m_startWICB.setEnabled(!m_isAutomatic && rw);
        m_startWIBtn.setEnabled(!m_isAutomatic && m_startWICB.isSelected() &&
                rw);
    }

    /**
     * Removes the two timer entries and, for automatic activities, the started-work-item entry,
     * all from namesHash only; nothing happens when either table is null or empty. It reads
     * m_isAutomatic as it stands at call time.
     */
    protected void filterOutTimerTemplates(Hashtable namesHash,
                                                  Hashtable idsHash) {
        if ((namesHash == null) || namesHash.isEmpty()) {
            return;
        }
        if ((idsHash == null) || idsHash.isEmpty()) {
            return;
        }
        if (namesHash.containsKey("Pre Timer Expires")) {
            namesHash.remove("Pre Timer Expires");
        }
        if (namesHash.containsKey("Post Timer Expires")) {
            namesHash.remove("Post Timer Expires");
        }
        if (m_isAutomatic && namesHash.containsKey("dm_startedworkitem")) {
            namesHash.remove("dm_startedworkitem");
        }
    }

    /**
     * Event handler for the select buttons of the different events.
     */

    public void actionPerformed(ActionEvent e) {
        // The browser is built once, on first use; its start path is the workflow email templates
        // folder when the editor reports that server level, and null otherwise.
        if (m_emailBrowser == null) {
            String path = DfWorkflowEditor.isServerD6Sp1() ? "/System/Workflow/EmailTemplates" : null;
            m_emailBrowser = new DocbaseExplorer();
            m_emailBrowser.setInvokePath(path);
        }
        // The clicked button is matched by event source, and all three calls pass false for
        // isInvokeBtn.
        if (e.getSource() == m_stateChangeBtn) {
            handleSelectButtonClick(m_stateChangeBtn, m_stateChangeTemplate, s_stateChangeIndex, false);
        } else if (e.getSource() == m_delegateWIBtn) {
            handleSelectButtonClick(m_delegateWIBtn, m_delegateWITemplate, s_delegateWIIndex, false);
        } else if (e.getSource() == m_startWIBtn) {
            handleSelectButtonClick(m_startWIBtn, m_startWITemplate, s_startWIIndex, false);
        }
    }

    private void handleSelectButtonClick(final JButton button, final JTextField label,
                  final int index, final boolean isInvokeBtn) {
        // Popup callback: a null pair is ignored; otherwise its name fills the field, its id goes
        // into this event's slot, and the panel becomes dirty.
        EmailTemplateChangeListener etcl = new EmailTemplateChangeListener() {
            public void templateChanged(NameIdPair nip) {
                if (nip == null) {
                    return;
                }
                label.setText(nip.name);
                m_emailIdArrayList.set(index, nip.id);
                m_dirty = true;
            }
        };
        
        // The event's current id, possibly null, goes to the popup together with the process
        // model; the popup is placed at the button's left edge, one button height down, so it
        // opens just below the button.
        String selected = (String) m_emailIdArrayList.get(index);
        NotificationSelectionHandler.displayOptionsPopup(etcl, button, 0, button.getHeight(), 
                m_frame, m_emailBrowser, selected, m_editor.getWorkflowEditor().getProcessModel(), isInvokeBtn);
   }

    /**
     * Checks that every enabled notification has a template selected.
     * @return true if all data was validated correctly, false otherwise.
     */
    public boolean validateBeforeSave() {
        // A checked event whose field still equals the placeholder has no template picked; for
        // example, checking delegation without using its select button leaves the placeholder and
        // fails here with the error dialog.
        if ((m_stateChangeCB.isSelected() &&
             m_stateChangeTemplate.getText().equals(m_defaultTemplateLabel)) ||
            (m_startWICB.isSelected() &&
             m_startWITemplate.getText().equals(m_defaultTemplateLabel)) ||
                (m_delegateWICB.isSelected() &&
                 m_delegateWITemplate.getText().equals(m_defaultTemplateLabel))) {
            DfWorkflowMessageDialog.showMessage(
                    m_frame, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_NO_EMAIL_TEMPLATE_ERR_MSG",
                    "DF_WF_NO_EMAIL_TEMPLATE_ERR_TITLE",
                    0,
                    null, null, null);
            return false;
        }
        return true;
    }

    /**
     * Saves the notification panel data to the object specified by the argument.
     */
    public void saveObject(DfWorkflowObject obj) {
        // The base class saves its part first; the activity adapter then receives the email
        // template entries.
        super.saveObject(obj);
        IActivity act = obj.getActivityAdapter();
        saveEventNotificationTemplates(act);
    }

    /**
     * Each event is written only when it is checked, its trimmed text differs from the placeholder
     * and its slot holds an id; otherwise its key, obtained through EventType.get, is removed from
     * the template map, so unchecking a row deletes any stored template. The start event also
     * requires a non-automatic activity, and a null activity writes nothing.
     */
    protected void saveEventNotificationTemplates(IActivity act) {
        if (act == null)
            return;

        Map map = act.getEMailTemplateMap();
        
        if (m_stateChangeCB.isSelected() && 
                !m_stateChangeTemplate.getText().trim().equals(m_defaultTemplateLabel) &&
                (m_emailIdArrayList.get(s_stateChangeIndex) != null)) {
            EMailTemplateUtil.addTemplateForEventType(map, "dm_changedactivityinstancestate", (String) m_emailIdArrayList.get(s_stateChangeIndex), m_stateChangeTemplate.getText().trim());
        } else {
            act.getEMailTemplateMap().remove(EventType.get("dm_changedactivityinstancestate"));
        }

        if (m_delegateWICB.isSelected() && 
                !m_delegateWITemplate.getText().trim().equals(m_defaultTemplateLabel) &&
                (m_emailIdArrayList.get(s_delegateWIIndex) != null)) {
            EMailTemplateUtil.addTemplateForEventType(map, "dm_delegatedworkitem", (String) m_emailIdArrayList.get(s_delegateWIIndex), m_delegateWITemplate.getText().trim());
        } else {
            act.getEMailTemplateMap().remove(EventType.get("dm_delegatedworkitem"));
        }

        if (m_startWICB.isSelected() && !m_isAutomatic &&
                !m_startWITemplate.getText().trim().equals(m_defaultTemplateLabel) &&
                (m_emailIdArrayList.get(s_startWIIndex) != null)) {
            EMailTemplateUtil.addTemplateForEventType(map, "dm_startedworkitem", (String) m_emailIdArrayList.get(s_startWIIndex), m_startWITemplate.getText().trim());
        } else {
            act.getEMailTemplateMap().remove(EventType.get("dm_startedworkitem"));
        }
    }
    /**
     * A read-only panel never reports changes, whatever m_dirty holds.
     */
    public boolean isDirty() {
        if (isReadOnly()) {
            return false;
        }
        return m_dirty;
    }

}
