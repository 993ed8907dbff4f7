package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The activity type selection panel.
 */
public class DfActivityTypePanel extends DfObjectEditorPanel implements ActionListener
{
   // GUI controls
   JRadioButton m_startTypeRB;
   JRadioButton m_endTypeRB;
   JRadioButton m_interTypeRB;

   /**
    * Constructs this panel given an editor.
    * 
    * @param editor the parent editor
    */
   public DfActivityTypePanel(DfProcessObjectEditor editor)
   {
      super(editor);
      // add the activity type radio buttons
      JPanel panel = new JPanel();
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      // A one-cell grid stretches the titled radio panel to fill the padded area.
      panel.setLayout(new GridLayout(1, 1));
      JPanel radioPanel = new JPanel();
      radioPanel.setBorder(new TitledBorder(DfWorkflowEditor
            .getResourceString("DF_WF_WHAT_ACTIVITY_TYPE")));
      radioPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 0));
      m_startTypeRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ACT_TYPE_START"));
      radioPanel.add(m_startTypeRB);
      m_endTypeRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_ACT_TYPE_END"));

      m_interTypeRB = new JRadioButton(DfWorkflowEditor
            .getResourceString("DF_WF_ACT_TYPE_INTERMEDIATE"));
      ButtonGroup buttonGroup = new ButtonGroup();
      buttonGroup.add(m_startTypeRB);
      // Buttons are added in the order start, intermediate, end; group membership does not depend
      // on this order.
      radioPanel.add(m_interTypeRB);
      buttonGroup.add(m_endTypeRB);
      buttonGroup.add(m_interTypeRB);
      radioPanel.add(m_endTypeRB);
      panel.add(radioPanel);
      add(BorderLayout.CENTER, panel);

      // handle the situation where no activity is associated
      // an intermediate activity is the default in this case
      m_interTypeRB.setSelected(true);

      // listen to the events for catching changes in values
      m_startTypeRB.addActionListener(this);
      m_endTypeRB.addActionListener(this);
      m_interTypeRB.addActionListener(this);
      
      // use the read-only display format if necessary
      if (editor.isReadOnly())
      {
         m_startTypeRB.setEnabled(false);
         m_endTypeRB.setEnabled(false);
         m_interTypeRB.setEnabled(false);
      }
   }

   /**
    * Loads an object to edit.
    * 
    * @param object the object to edit
    */
   public void loadObject(DfWorkflowObject object)
   {
      super.loadObject(object);

      // handle the situation where no activity is associated
      // an intermediate activity is the default in this case
      if (object == null)
      {
         // With no object, intermediate is the default, matching the state set in the constructor.
         m_interTypeRB.setSelected(true);
      }
      else
      {
         // switch on the activity type to select the appropriate radio button
         DfActivityModel activity = (DfActivityModel)object;
         // "BEGIN" maps to start, "END" to end, and any other type to intermediate. The cast
         // throws ClassCastException if the object is not a DfActivityModel.
         if (activity.getActivityType().equals("BEGIN"))
         {
            m_startTypeRB.setSelected(true);
         }
         else if (activity.getActivityType().equals("END"))
         {
            m_endTypeRB.setSelected(true);
         }
         else
         {
            m_interTypeRB.setSelected(true);
         }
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
      // switch on the selected radio button
      DfActivityModel activity = (DfActivityModel)object;
      // "BEGIN" is saved for start. "END" is saved only outside apply-all mode; any other case,
      // including end during apply-all, becomes "STEP".
      if (m_startTypeRB.isSelected())
      {
         activity.setActivityType("BEGIN");
      }
      else if (m_endTypeRB.isSelected() && m_applyAll == false)
      {
         // end type activities are not allowed when applying to all
         activity.setActivityType("END");
      }
      else
      {
         activity.setActivityType("STEP");
      }
   }

   /**
    * Disables the end type choice while applying to all.
    */
   public void setApplyToAll(boolean isApplyToAll)
   {
      super.setApplyToAll(isApplyToAll);
      // End is greyed out while applying to all, and saveObject ignores it in that mode as well.
      m_endTypeRB.setEnabled(!isApplyToAll);
   }

   /**
    * Invoked when an action occurs.
    */
   public void actionPerformed(ActionEvent evt)
   {
      // Any radio change is reported; the selection itself is read only in saveObject.
      panelPropertyChanged(); // let our parent know something has changed
   }
}
