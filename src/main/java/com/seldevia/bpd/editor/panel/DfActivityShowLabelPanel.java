package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEndActivityUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfStartActivityUI;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.ui.ActivityLabelOptions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The panel for determining what labels to show on the activity diagram symbol.
 */
public class DfActivityShowLabelPanel extends DfObjectEditorPanel implements ActionListener
{
   // GUI objects
   protected JCheckBox m_showLabel;
   protected JRadioButton m_showPerformerRadio;
   protected JRadioButton m_showActivityNameRadio;

   // Action commands
   private static final String SHOW_LABEL_CHECKBOX_ACTION = "SHOW_LABEL_CHECKBOX_ACTION";
   private static final String SHOW_PERFORMER_RADIO_ACTION = "SHOW_PERFORMER_RADIO_ACTION";
   private static final String SHOW_ACTIVITY_RADIO_ACTION = "SHOW_ACTIVITY_RADIO_ACTION";

   // groups the two radio buttons
   private ButtonGroup buttonGroup;

   /**
    * Constructs this panel given an editor.
    * 
    * @param editor the parent editor
    */
   public DfActivityShowLabelPanel(DfProcessObjectEditor editor)
   {
      super(editor);
      // add the label options panel
      add(BorderLayout.CENTER, buildPanel());

      // use the read-only display format if necessary
      if (editor.isReadOnly())
      {
         // Read-only disables all three controls here; loadObject re-applies the same rule after
         // changing enablement, so a load never re-enables them.
         m_showLabel.setEnabled(false);
         m_showPerformerRadio.setEnabled(false);
         m_showActivityNameRadio.setEnabled(false);
      }
   }

   /**
    * Builds the panel holding the label options.
    */
   protected JPanel buildPanel()
   {
      JPanel showLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      EmptyBorder margin = new EmptyBorder(0, 15, 15, 15);
      TitledBorder border = new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_SHOW_THESE_LABELS"));
      showLabelPanel.setBorder(new CompoundBorder(margin, border));
  
      m_showLabel = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_SHOW_LABEL"));
      m_showLabel.setActionCommand(SHOW_LABEL_CHECKBOX_ACTION);
      m_showPerformerRadio = new JRadioButton(DfWorkflowEditor
            .getResourceString("DF_WF_ACT_PERFORMER"));
      m_showPerformerRadio.setActionCommand(SHOW_PERFORMER_RADIO_ACTION);
      m_showActivityNameRadio = new JRadioButton(DfWorkflowEditor
            .getResourceString("DF_WF_ACTIVITY_NAME"));
      m_showActivityNameRadio.setActionCommand(SHOW_ACTIVITY_RADIO_ACTION);

      // make a button group for the radio buttons
      buttonGroup = new ButtonGroup();
      // A single ButtonGroup keeps the two radios mutually exclusive, so at most one label kind is
      // selected at a time.
      buttonGroup.add(m_showPerformerRadio);
      buttonGroup.add(m_showActivityNameRadio);

      showLabelPanel.add(m_showLabel);
      showLabelPanel.add(m_showPerformerRadio);
      showLabelPanel.add(m_showActivityNameRadio);
  
      // listen to the events for catching changes in values
      m_showLabel.addActionListener(this);
      // All three controls report to actionPerformed, which tells the parent that a value changed.
      m_showPerformerRadio.addActionListener(this);
      m_showActivityNameRadio.addActionListener(this);
      
      return showLabelPanel;
   }
   
   /**
    * Gets whether this panel is read-only.
    * 
    * @return true if read-only, false if not
    */
   protected boolean isReadOnly()
   {
      // get it from the editor, since the editor owns the property
      return getEditor().isReadOnly();
   }

   /**
    * Invoked when an action occurs.
    */
   public void actionPerformed(ActionEvent evt)
   {
      // enable or disable the two radio buttons appropriately
      if (evt.getActionCommand() == DfActivityShowLabelPanel.SHOW_LABEL_CHECKBOX_ACTION)
      {
         // The radios are usable only while the checkbox is ticked; their selection is kept, so
         // re-ticking restores the earlier choice.
         m_showActivityNameRadio.setEnabled(m_showLabel.isSelected());
         m_showPerformerRadio.setEnabled(m_showLabel.isSelected());
      }
      // Every action, including a checkbox toggle, counts as a change.
      panelPropertyChanged(); // let our parent know something has changed
   }
   
   /**
    * Loads an object to edit.
    * 
    * @param object the object to edit
    */
   public void loadObject(DfWorkflowObject object)
   {
      super.loadObject(object);
      if (object == null)
      {
         return;
      }
      IActivity activity = object.getActivityAdapter();

      // Start and end activities always show the activity name, and the user cannot change it;
      // saveObject returns early for them, so nothing is written back.
      if (object.getPartner() instanceof DfStartActivityUI
            || object.getPartner() instanceof DfEndActivityUI)
      {
         // checking whether the activity is a start or an end activity
         m_showLabel.setSelected(true);
         m_showLabel.setEnabled(false);
         m_showActivityNameRadio.setSelected(true);
         m_showActivityNameRadio.setEnabled(false);
         m_showPerformerRadio.setEnabled(false);
         // This early return clears the inherited load flag too, as the normal path does at the
         // end.
         m_loadInProgress = false;
         return;
      }
      if (object.getPartner() instanceof DfActivityUI)
      {
         // Only SHOW_NAME or SHOW_PERFORMER ticks the checkbox; any other option leaves it clear.
         m_showLabel.setSelected(activity.getUiinfo().getLabelOption() == ActivityLabelOptions.SHOW_NAME
               || activity.getUiinfo().getLabelOption() == ActivityLabelOptions.SHOW_PERFORMER);
         m_showActivityNameRadio.setSelected(activity.getUiinfo().getLabelOption() == ActivityLabelOptions.SHOW_NAME);
         m_showPerformerRadio.setSelected(activity.getUiinfo().getLabelOption() == ActivityLabelOptions.SHOW_PERFORMER);
         if (!m_showLabel.isSelected())
         {
            m_showPerformerRadio.setEnabled(false);
            m_showActivityNameRadio.setEnabled(false);
            // With labels off, the name radio is preselected so the group is never empty when the
            // checkbox is ticked again.
            m_showActivityNameRadio.setSelected(true);
         }
         else
         {
            m_showPerformerRadio.setEnabled(true);
            m_showActivityNameRadio.setEnabled(true);
         }
      }
      else
      {
         // For any other partner kind the radios are disabled and the checkbox is left as it was.
         m_showActivityNameRadio.setEnabled(false);
         m_showPerformerRadio.setEnabled(false);
      }
      // This is applied last so read-only overrides every enablement set above.
      if (isReadOnly())
      {
         m_showLabel.setEnabled(false);
         m_showActivityNameRadio.setEnabled(false);
         m_showPerformerRadio.setEnabled(false);
      }
      m_loadInProgress = false;
   }

   /**
    * Saves our changes into the edited object.
    * 
    * @param object the object being edited
    */
   public void saveObject(DfWorkflowObject object)
   {
      super.saveObject(object);
      IActivity activity = object.getActivityAdapter();

      Object partner = object.getPartner();
      if (object.getPartner() instanceof DfStartActivityUI
            || object.getPartner() instanceof DfEndActivityUI)
      {
         return;
      }
      if (partner instanceof DfActivityUI)
      {
         DfActivityUI activityPartner = (DfActivityUI)partner;
         // The partner flags for performer and name are set only when the checkbox is ticked; when
         // it is clear, only the stored option changes, to SHOW_NONE.
         activityPartner.setShowLabel(m_showLabel.isSelected());
         if (m_showLabel.isSelected())
         {
            activityPartner.setShowPerformerLabel(m_showPerformerRadio.isSelected());
            activityPartner.setShowActivityNameLabel(m_showActivityNameRadio.isSelected());
            // Performer wins if selected; otherwise SHOW_NAME is stored, including the case where
            // neither radio is selected.
            activity.getUiinfo().setLabelOption(m_showPerformerRadio.isSelected() ? 
                                                         ActivityLabelOptions.SHOW_PERFORMER :
                                                         ActivityLabelOptions.SHOW_NAME);
         }
         else
         {
            // the checkbox is not selected, so don't show any labels.
            activity.getUiinfo().setLabelOption(ActivityLabelOptions.SHOW_NONE);
         }
      }
    }
}
