/*
 * Shows a workflow activity's read-only ID, a priority choice and a description, and copies them
 * between the Swing widgets and the activity adapter. The constructor loads the priority labels
 * before it builds the layout, because the combo is created from the PRIORITIES array. loadObject
 * fills the widgets from the adapter, saveObject writes the priority and trimmed description back,
 * and validateBeforeSave checks the description's UTF-8 byte length against the storage limit
 * first. Description edits and priority selections report changes through panelPropertyChanged.
 * Performer type 10 locks the priority combo, and an initiate performer configuration locks every
 * field.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.Priority;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * "ID" tab at the custom dialog. It shows the activity's ID and lets the user
 * define the activity's priority and description.
 */
public class DfActivityIdPanel extends DfObjectEditorPanel implements ItemListener
{
   /**
    * Holds the storage id formatted with its definition state, or the "none" text; it is never
    * editable.
    */
   JTextField m_activityIdTextF;
   JTextArea m_descriptionTextArea;
   JLabel m_activityCountLabel;
   JLabel m_priorityLabel;
   JComboBox m_priorityCombo;

   /**
    * Used to check read-only mode for the description and to supply the frame for the length error
    * dialog; transient keeps it out of serialized state.
    */
   transient DfProcessObjectEditor m_editor;

   /**
    * Shared by all instances and loaded once, on first construction, by initResourceStrings.
    */
   private static String s_lowPriority = null;
   private static String s_mediumPriority = null; 
   private static String s_highPriority = null;
   private static String s_dynamicPriority = null;

    protected static final int s_dynamicPriorityIntValue = -1;
    /**
     * Built per instance in low, medium, high order, with dynamic fourth only when the server
     * supports the control flag; indexes 0 to 2 map to Priority LOW, MEDIUM and HIGH in both
     * loadObject and saveObject.
     */
    public String[] PRIORITIES = null;
    
    // parameter key used to reflect the performer type setting into this tab
    public static final String PERFORMER_TYPE = "PERFORMER_TYPE";
    
    /**
     * initResourceStrings must run before buildIDPanel, or the combo would be built from a null
     * PRIORITIES.
     */
    public DfActivityIdPanel(DfProcessObjectEditor editor)
    {
        super(editor);

        m_editor = editor;

        initResourceStrings();
        add(BorderLayout.CENTER, buildIDPanel());
    }

    /**
     * Lays out a four-column grid: row 0 holds the ID label, ID field, priority label and combo,
     * and row 1 holds the subject label and a description spanning columns 1 to 3. One constraints
     * object is reused, so each cell inherits whatever the previous cell left set.
     */
    protected JPanel buildIDPanel()
    {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        JPanel idPanel = new JPanel();
        idPanel.setBorder(new CompoundBorder(
         new EmptyBorder(15, 15, 15, 15), new EtchedBorder(EtchedBorder.LOWERED)));
        idPanel.setLayout(layout);


        //
        // The first column
        //

        // Activity ID label
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // This Insets object is changed in place by later cells, so the ID field gets top 10, left
        // 5, bottom 5, right 5.
        constraints.insets = new Insets(10, 15, 5, 5);  // top, left, bottom, right
        JLabel ID = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ACTIVITY_ID"));
        layout.setConstraints(ID, constraints);
        idPanel.add(ID);


        // Activity ID text field
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weighty = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 5;
        m_activityIdTextF = new JTextField(36);
        m_activityIdTextF.setEditable(false);
        layout.setConstraints(m_activityIdTextF, constraints);
        idPanel.add(m_activityIdTextF);

        // Priority label
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        m_priorityLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_LABEL"));
        layout.setConstraints(m_priorityLabel, constraints);
        idPanel.add(m_priorityLabel);

        // Priority combo
        constraints.gridx = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0f;
        constraints.weighty = 1.0f;
        // Right inset 0 stays in effect until row 1 replaces the whole Insets object.
        constraints.insets.right = 0;
        m_priorityCombo = new JComboBox(PRIORITIES);
        m_priorityCombo.addItemListener(this);
        layout.setConstraints(m_priorityCombo, constraints);
        // Initial state only; loadObject re-decides whether the combo is enabled for each
        // activity.
        m_priorityCombo.setEnabled(!isReadOnly());
        idPanel.add(m_priorityCombo);

        // Subject label
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0f;
        constraints.weighty = 0.0f;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // A fresh Insets is needed because the previous object was mutated for the ID field and
        // combo.
        constraints.insets = new Insets(10, 15, 5, 5);  // top, left, bottom, right
        JLabel subject = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SUBJECT_LABEL"));
        layout.setConstraints(subject, constraints);
        idPanel.add(subject);

        // Subject text area
        constraints.gridx = 1;
        // Spans the ID field, priority label and combo columns, so the description is as wide as
        // the first row.
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        constraints.weighty = 0.0f;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 5;
        constraints.insets.right = 15;
        constraints.insets.bottom = 15;
        m_descriptionTextArea = new JTextArea();
        // Every insert, removal or attribute change counts as a panel change, including the
        // setText calls made by loadObject.
        m_descriptionTextArea.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                panelPropertyChanged();
            }

            public void removeUpdate(DocumentEvent e)
            {
                panelPropertyChanged();
            }

            public void changedUpdate(DocumentEvent e)
            {
                panelPropertyChanged();
            }
        });
        
        m_descriptionTextArea.setRows(4);
        JScrollPane idTabscrollPane = new JScrollPane();
        // The scroll pane, not the text area, is the component placed in the grid.
        idTabscrollPane.getViewport().add(m_descriptionTextArea);
        m_descriptionTextArea.setLineWrap(true);
        m_descriptionTextArea.setWrapStyleWord(true);
        CutCopyPasteAction.registerComponent(m_descriptionTextArea);
        layout.setConstraints(idTabscrollPane, constraints);
        idPanel.add(idTabscrollPane);
        // Read-only mode is taken from the editor here, while the combo uses the panel's own
        // isReadOnly.
        if (m_editor.isReadOnly())
        {
            m_descriptionTextArea.setEditable(false);
        }
            
        return idPanel;
    }

    protected void initResourceStrings()
    {
        // Load up the static variables
        if (s_lowPriority == null)
        {
            s_lowPriority = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_LOW");
            s_mediumPriority = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_MEDIUM");
            s_highPriority = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_HIGH");
            s_dynamicPriority = DfWorkflowEditor.getResourceString("DF_WF_PRIORITY_DYNAMIC");
        }

        // Make the priorities so based on the settings
        if (EditorClassFactory.getSessionConfigMgr().isServerSupportControlFlag())
        {
            PRIORITIES = new String[] { s_lowPriority,
                s_mediumPriority,
                s_highPriority,
                s_dynamicPriority };
        }
        else
        {
            PRIORITIES = new String[] { s_lowPriority,
                s_mediumPriority,
                s_highPriority };
        }
    }

    /**
     * Shows or hides the inherited apply-to-all check panel, and in either case leaves the check
     * box disabled.
     */
    public void setApplyToAll(boolean applyAllFlag)
    {
        m_checkPanel.setVisible(applyAllFlag);
        m_applyAllCheck.setVisible(applyAllFlag);
        m_applyAllCheck.setEnabled(false);        
    }
    
    public void loadObject(DfWorkflowObject activity)
    {
        super.loadObject(activity);
        String noneStr = DfWorkflowEditor.getResourceString("DF_WF_NONE");

        // With no activity, the panel resets to the first priority, an empty description and the
        // "none" ID text.
        if (activity == null)
        {
            // Nothing is selected
            m_priorityCombo.setSelectedItem(PRIORITIES[0]);
            m_descriptionTextArea.setText("");
            m_activityIdTextF.setText(noneStr);
        }
        else
        {
            IActivity activityAdapter = activity.getActivityAdapter();

            m_descriptionTextArea.setText(activityAdapter.getDescription());

            // A null priority leaves the combo unchanged. Otherwise values map by range: -1 gives
            // dynamic, 3 gives PRIORITIES[0] (low), 7 gives PRIORITIES[1] (medium), and 12 gives
            // PRIORITIES[2] (high).
            Priority priority = activityAdapter.getPriority();
                if (priority != null)
                {
                if (priority.getValue() < 0)
                    {
                    m_priorityCombo.setSelectedItem(s_dynamicPriority);  // dynamic          
                }
                    else if (priority.getValue() < 5)
                    {
                    m_priorityCombo.setSelectedItem(PRIORITIES[0]);
                    }
                    else if (priority.getValue() < 10)
                    {
                    m_priorityCombo.setSelectedItem(PRIORITIES[1]);
                }
                else
                {
                    m_priorityCombo.setSelectedItem(PRIORITIES[2]);
                }
            }
                
            // disable the priority combo for performer type 10
            if (PerformerUtil.getPerformerType(activityAdapter) == 10)
          {
                m_priorityCombo.setEnabled(false);
              }
          else
              {
                m_priorityCombo.setEnabled(!isReadOnly());  
              }

            // Activity ID text field
            String activityName = activityAdapter.getStorageId();


              // A null storage id shows the "none" text.
              if (activityName == null)
              {
                    m_activityIdTextF.setText(noneStr);
              }
              else
              {
                    // A template supplies its own definition state; any other activity uses its
                    // parent process's state. The value is used as an index into the definition
                    // state labels.
                    int definitionState=0;
                    if (activityAdapter.getObject() instanceof ActivityTemplate)
                    {
                        definitionState = ((ActivityTemplate)
                          activityAdapter.getObject()).getDefinitionState().getValue();
                    } else
                    {
                        definitionState = activityAdapter.getParentProcess().getDefinitionState().getValue();
                    }
                            
                // An id that is empty or only whitespace shows blank text instead of the formatted
                // template.
                if( activityName != null && activityName.trim().length() > 0 )
                {
                    // Fills the template with the activity name and the label of its definition
                    // state.
                    m_activityIdTextF.setText(EditorUtil.substStringParams(
                        DfWorkflowEditor.getResourceString("DF_WF_SUBJECT_LABEL_TEMPLATE"),
                        activityName,
                        DfWorkflowPersistentObject.getDefinitionStates()[definitionState],
                        null));
                }
                else
                {
                       m_activityIdTextF.setText("");
                }
            }
                    
            // An initiate performer configuration disables the ID field, description and combo.
            // The else branch re-enables only the description, so the combo keeps the state set
            // above.
            if (activityAdapter.getPerformerConfig()  instanceof DefaultInitiatePerformerConfiguration)
            {
                m_activityIdTextF.setEnabled(false);
                m_descriptionTextArea.setEnabled(false);
                m_priorityCombo.setEnabled(false);
        }
            else
            {
                m_descriptionTextArea.setEnabled(true);
            }
        }

        // Marks loading finished using the inherited flag.
        m_loadInProgress = false;
    }

    /**
     * The activity must be non-null because its adapter is dereferenced. The selected item must be
     * a non-null String, since equals is called on it.
     */
    public void saveObject(DfWorkflowObject activity)
    {
        super.saveObject(activity);
        IActivity activityAmbassador =
            activity.getActivityAdapter();

        //set priority
            String selectedPriority = (String)m_priorityCombo.getSelectedItem();
        // Matches by display text; any selection other than the first three, meaning dynamic, is
        // saved as Priority.DYNAMIC.
        if (selectedPriority.equals(PRIORITIES[0]))
        {
           activityAmbassador.setPriority(Priority.LOW);
        }
            else if(selectedPriority.equals(PRIORITIES[1]))
        {
           activityAmbassador.setPriority(Priority.MEDIUM);
        }
        else if(selectedPriority.equals(PRIORITIES[2]))
        {
           activityAmbassador.setPriority(Priority.HIGH);
        }
        else
        {
           activityAmbassador.setPriority(Priority.DYNAMIC);
        }
        // Trimmed before storing, which matches the trimmed text that validateBeforeSave measures.
        String description = m_descriptionTextArea.getText();
        if(description != null)
           description = description.trim();
        activityAmbassador.setDescription(description);
    }

    /**
     * Returns true for a blank description. Otherwise it compares UTF-8 bytes, not characters,
     * with the storage length, so a two-byte character such as an accented letter counts 2. On
     * overflow it shows an error naming the limit and returns false.
     */
    public boolean validateBeforeSave()
    {
        boolean returnValue = true;

            // Check the description length against the storage limit
        int maxlengthStorage = EditorUtil.getActivityDescriptionStorageLength();
        String description = m_descriptionTextArea.getText();
            if (description != null && description.trim().length() > 0 )
        {
        int maxlengthDB = EditorUtil.getLengthInUTF8Bytes(description.trim());
        if (maxlengthStorage < maxlengthDB)
        {
            DfWorkflowMessageDialog.showMessage( m_editor.getFrame(),
                DfWorkflowEditor.getResourceBundle(), "DF_WF_ACT_DESC_MAX_LNGTH_ERROR",
                "DF_WF_EDITMODE_DIALOG_TITLE", 0,
                String.valueOf(maxlengthStorage), null, null);
            returnValue = false;
        }
        }   
        
        return returnValue;    
        }


    /**
     * Hides or shows the priority label and combo together so the row stays consistent.
     */
    public void setPriorityVisible(boolean flag)
    {
        m_priorityLabel.setVisible(flag);
        m_priorityCombo.setVisible(flag);
    }

    /**
     * Selecting a new item fires a DESELECTED event and then a SELECTED event; counting only
     * SELECTED gives one change notice per selection.
     */
    public void itemStateChanged(ItemEvent ie)
    {
        if (ie.getSource() == m_priorityCombo && ie.getStateChange() == ItemEvent.SELECTED)
            panelPropertyChanged();
    }
    
    /**
     * Acts only on the PERFORMER_TYPE key with an Integer value and ignores everything else; the
     * key must be non-null.
     */
    public void reflectParameterSetting(String key, Object val)
    {
        if (key.equals(PERFORMER_TYPE) && val instanceof Integer){
            loadPerformerTypeSetting(((Integer)val).intValue());
        }
    }
    
        /**
         * Type 10 forces dynamic priority and locks the combo. Any other type resets the selection
         * to low, even when medium or high was chosen, and unlocks the combo unless the panel is
         * read-only.
         */
        public void loadPerformerTypeSetting(int performerType){
        
            if (performerType == 10)
            {
                m_priorityCombo.setSelectedItem(s_dynamicPriority);
                m_priorityCombo.setEnabled(false);
            } 
            else 
            {
                m_priorityCombo.setSelectedItem(s_lowPriority);
                m_priorityCombo.setEnabled(!isReadOnly());                
            }
        }
    
 
}
