package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.Trigger;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

//******************************************************************
// Repeat Invoke Panel

/**
 * Sits below the trigger panel: whether the activity may be triggered again once it has run, as
 * when it lies on a loop of the process. The flag is kept in the activity's trigger.
 */
public class DfRepeatInvokePanel extends DfObjectEditorPanel
implements ActionListener
{
   JCheckBox m_repeatCheck;

   public DfRepeatInvokePanel(DfProcessObjectEditor editor)
   {
      super(editor);

      JPanel outerPanel = new JPanel(new BorderLayout());
      outerPanel.setBorder(new EmptyBorder(0, 15, 10, 15));
      JPanel repeatPanel = new JPanel(new BorderLayout());
      repeatPanel.setBorder(new TitledBorder(
            DfWorkflowEditor.getResourceString("DF_WF_REPEAT_INVOKE_TITLE")));

      m_repeatCheck = new JCheckBox(
            DfWorkflowEditor.getResourceString("DF_WF_REPEATABLE_INVOKE_LABEL"));
      m_repeatCheck.setBorder(new EmptyBorder(0, 15, 0, 0));
      m_repeatCheck.addActionListener(this);
      repeatPanel.add(m_repeatCheck, BorderLayout.NORTH);

      outerPanel.add(repeatPanel, BorderLayout.NORTH);
      add(outerPanel, BorderLayout.NORTH);
   }

   /**
    * The trigger of the object, or null when the object has none (a group or sub-process).
    */
   private Trigger getTrigger(DfWorkflowObject dfobj)
   {
      if (dfobj == null || dfobj.getActivityAdapter() == null)
         return null;
      try
      {
         return dfobj.getActivityAdapter().getTrigger();
      }
      catch (InvalidPropertyForObjectException e)
      {
         return null;
      }
   }

   public void loadObject(DfWorkflowObject dfobj)
   {
      super.loadObject(dfobj);

      Trigger trigger = getTrigger(dfobj);
      // With no trigger the activity is repeatable, the default of a new activity.
      m_repeatCheck.setSelected(trigger == null || trigger.isRepeatableInvoke());
      m_repeatCheck.setEnabled(trigger != null && !m_readOnly);

      m_loadInProgress = false;
   }

   public void saveObject(DfWorkflowObject dfobj)
   {
      super.saveObject(dfobj);
      Trigger trigger = getTrigger(dfobj);
      if (trigger != null)
         trigger.setRepeatableInvoke(m_repeatCheck.isSelected());
   }

   public void actionPerformed(ActionEvent e)
   {
      if (!m_loadInProgress)
         panelPropertyChanged(); // let our parent know something has changed
   }
}
