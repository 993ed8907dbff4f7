/*
 * Edits an activity's trigger: it fires either when all input flows arrive, stored as -1, or when
 * a given number of them arrive, and it can also wait for a named event. loadObject fills the
 * controls from the trigger and counts source flows into m_numLinks. Clicks and text edits report
 * through panelPropertyChanged. validateBeforeSave checks the threshold against m_numLinks and
 * checks the event name, and saveObject writes both back. The panel also listens to the loaded
 * activity's source-flow property, so adding or removing flows corrects the threshold text and the
 * trigger at once.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PropertyChangeConstants;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.Activity;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

//******************************************************************
// Trigger Panel


public class DfTriggerPanel extends DfObjectEditorPanel
implements ActionListener, ItemListener,DocumentListener,PropertyChangeListener
{
   JRadioButton m_allRadio;
   JRadioButton m_specificRadio;
   /**
    * Number of input flows needed to fire; it is editable only while the specific radio is
    * selected and the editor is writable.
    */
   JTextField m_thresholdTextF;
   JTextField m_eventTextF;
   JCheckBox  m_eventCheck;
   JPanel m_thresholdPanel;
   JLabel m_numLinksLabel;
   /**
    * Model activity whose source-flow changes this panel listens to; it is null when the current
    * object is not an IActivity.
    */
   IActivity m_activity=null;
   /**
    * Source-flow count of the loaded activity, shown in the label and used as the upper bound in
    * validateBeforeSave; only loadObject and itemStateChanged set it.
    */
   private int m_numLinks;

   public DfTriggerPanel(DfProcessObjectEditor editor)

   {
      super(editor);

      JPanel triggerPanel = new JPanel();
      triggerPanel.setLayout(new BorderLayout());
      triggerPanel.setBorder(new EmptyBorder(10, 15, 10, 15));
      JPanel trigPanel = new JPanel();
      trigPanel.setBorder(new TitledBorder(
            DfWorkflowEditor.getResourceString(
            "DF_WF_ACTIVIITY_TRIGGERED_WHEN")));

      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      trigPanel.setLayout(gridBag);

      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0;
      c.weighty = 0.25;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.insets = new Insets(0, 0, 0, 0);


      JPanel trigRadioPanel = new JPanel(new GridLayout(3, 1, 0, 0));
      trigRadioPanel.setBorder(new EmptyBorder(0, 15, 0, 0));

      ButtonGroup bg1 = new ButtonGroup();


      m_allRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
      "DF_WF_TRIGGER_ALL_INPUT_FLOWS_SELECTED"));
      trigRadioPanel.add(m_allRadio);
      // All is the default choice, so the threshold field below starts read-only and its label
      // starts dimmed.
      m_allRadio.setSelected(true);
      bg1.add(m_allRadio);


      m_specificRadio = new JRadioButton(DfWorkflowEditor.getResourceString(
      "DF_WF_TRIGGER_NUM_INPUT_FLOWS_SELECTED"));
      trigRadioPanel.add(m_specificRadio);
      // The item listener sits on the specific radio only, but both radios share bg1, so picking
      // All deselects Specific and itemStateChanged sees both directions.
      m_specificRadio.addItemListener(this);
      bg1.add(m_specificRadio);

      m_thresholdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      m_thresholdPanel.setBorder(new EmptyBorder(0,15,0,0));
      m_thresholdTextF = new JTextField();
      CutCopyPasteAction.registerComponent(m_thresholdTextF);
      m_thresholdTextF.setColumns(3);
      m_thresholdPanel.add(m_thresholdTextF);
      m_numLinksLabel = new JLabel(
      DfWorkflowEditor.getResourceString("DF_WF_OUT_OF_ZERO_POSSIBLE_FLOWS"));
      m_thresholdPanel.add(m_numLinksLabel);

      m_thresholdTextF.setEditable(false);
      m_numLinksLabel.setEnabled(false);

      trigRadioPanel.add(m_thresholdPanel);

      // The radio block spans four rows and four columns from row 0, and the event row is placed
      // at row 6 below it.
      c.gridwidth = 4;
      c.gridheight = 4;
      c.fill = GridBagConstraints.HORIZONTAL;
      gridBag.setConstraints(trigRadioPanel, c);

      trigPanel.add(trigRadioPanel);

      c.insets.top = 0;
      c.insets.left = 10;
      c.gridx = 0;
      c.gridy = 6;
      c.gridwidth = 6;
      c.gridheight = 1;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      JPanel eventPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      m_eventCheck = new JCheckBox(DfWorkflowEditor.getResourceString(
      "DF_WF_TRIGGER_WHEN_EVENT_ARRIVES"));
      eventPanel.add(m_eventCheck);
      m_eventTextF = new JTextField(15);
      CutCopyPasteAction.registerComponent(m_eventTextF);
      m_eventTextF.setEditable(true);
      eventPanel.add(m_eventTextF);
      gridBag.setConstraints(eventPanel, c);

      trigPanel.add(eventPanel);
      triggerPanel.add("Center", trigPanel);

      // A read-only editor disables every control; loadObject later applies the same from
      // m_readOnly.
      if (editor.isReadOnly())
      {
         m_allRadio.setEnabled(false);
         m_specificRadio.setEnabled(false);
         m_thresholdTextF.setEditable(false);
         m_eventTextF.setEnabled(false);
         m_eventCheck.setEnabled(false);
      }

      add("Center", triggerPanel);
      // event listeners
      m_allRadio.addActionListener(this);
      // From here on, every radio or check-box click and every text edit marks the panel changed.
      m_specificRadio.addActionListener(this);
      m_eventCheck.addActionListener(this);
      m_thresholdTextF.getDocument().addDocumentListener(this);
      m_eventTextF.getDocument().addDocumentListener(this);
      // If the editor already shows an activity, listening starts now; loadObject replaces this
      // registration for each object it loads.
      Object obj = editor.getCurrentObject().getModelObject();

      if (obj instanceof IActivity)
      {
      	m_activity = (IActivity)obj;
      	NewModelUtils.addPropertyChangeListener(m_activity,
      		this,PropertyChangeConstants.ACTIVITY_SRCFLOWS);
      }

   }

   public void propertyChange(PropertyChangeEvent pce) {
   	// Only the source-flow property leads to a correction; other property names are ignored.
   	if (pce.getPropertyName().equals(PropertyChangeConstants.ACTIVITY_SRCFLOWS))
   	{
   		correctThreashHoldAccordingtoInputLinks();
   	}
   }

   /**
    *  This methods compares the current number of input links, and corrects
    *  the threshold if it is greater than the current number of input links.
    *  It also corrects the threshold to 1 if it is set to zero while input
    *  links exist, and updates the trigger of the model accordingly.
    */
   private void correctThreashHoldAccordingtoInputLinks()
   {
   		// This counts normal input flows only, so it can be lower than m_numLinks, which counts
   		// all source flows. Text that is not a number is left as it is, for validateBeforeSave to
   		// report. For example, a threshold of 3 with 2 links becomes "2", and the trigger is set to
   		// 2, or to -1 if All is selected.
   		int links=DfEditorWorkflowProcess.getNormalInputFlowCount(
   		m_activity.getSourceFlows());

   		int threash;
   		try
   		{
   			threash=Integer.parseInt(m_thresholdTextF.getText());
   		}
   		catch (NumberFormatException e)
   		{
   			return;
   		}
   		if ( threash > links)
   		{
   			m_thresholdTextF.setText(links+"");
   			if (m_allRadio.getModel().isSelected())
   				m_activity.getTrigger().setNumOfInputFlows(-1);
   			else
   				m_activity.getTrigger().setNumOfInputFlows(links);
   		}
   		else if ( threash == 0  && links > 0)
   		{
   			// if the threshold was set to zero, then correct it to 1.
   			m_thresholdTextF.setText("1");
   			// With text 0 and 3 normal input flows, Specific gets text 1 and trigger 1. A zero
   			// with no flows, or a negative number, matches neither branch and stays as typed.
   			if (m_allRadio.getModel().isSelected())
   				m_activity.getTrigger().setNumOfInputFlows(-1);
   			else
   				m_activity.getTrigger().setNumOfInputFlows(1);
   		}
   }


   public void actionPerformed(ActionEvent evt)

   {
      panelPropertyChanged();
      // The event name field is editable only while the event box is ticked.
      if (evt.getSource() == m_eventCheck)
         m_eventTextF.setEditable(m_eventCheck.isSelected());

   }

   // implement DocumentListener interface

   public void insertUpdate(DocumentEvent e)
   {
      // setText calls in loadObject also produce these document events, not only typing.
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

   @Override
   public void loadObject(DfWorkflowObject dfobj)

   {
      super.loadObject(dfobj);

      // Source flows are tracked for the loaded object only, so the previous one is let go.
      if (m_activity != null)
         NewModelUtils.removePropertyChangeListener(m_activity, this);
      m_activity = null;
      if (dfobj != null && dfobj.getModelObject() instanceof IActivity)
      {
         m_activity = (IActivity)dfobj.getModelObject();
         NewModelUtils.addPropertyChangeListener(m_activity,
            this,PropertyChangeConstants.ACTIVITY_SRCFLOWS);
      }

      // With no object, the panel resets to the defaults: All selected, event box off and
      // disabled, threshold 0 and the zero-flows label.
      if (dfobj == null)
      {
         m_allRadio.setSelected(true);
         m_eventCheck.setSelected(false);
         m_eventCheck.setEnabled(false);
         m_eventTextF.setEditable(false);
         m_eventTextF.setText("");
         m_thresholdTextF.setText(
            DfWorkflowEditor.getResourceString("DF_WF_ZERO"));
         m_numLinksLabel.setText(
            DfWorkflowEditor.getResourceString(
            "DF_WF_OUT_OF_ZERO_POSSIBLE_FLOWS"));
         return;
      }

      // Trigger values are read through the object's activity adapter, not through m_activity.
      IActivity activity = dfobj.getActivityAdapter();

      if (isUseEvent(activity))
      {
         m_eventCheck.setSelected(true);
         m_eventTextF.setEditable(true);
      }
      else
      {
         m_eventCheck.setSelected(false);
         m_eventTextF.setEditable(false);
      }

      m_eventTextF.setText(activity.getTrigger().getExpectedEventName());

      // The count is refreshed only when the adapter wraps an Activity; otherwise m_numLinks keeps
      // its previous value.
      if (activity.getObject() instanceof Activity)
         m_numLinks = activity.getSourceFlows().size();

      // The count fills the first parameter of the possible-flows text, and the other two
      // parameters are null.
      String msgString = EditorUtil.substStringParams(
                           DfWorkflowEditor.getResourceString(
                                         "DF_WF_OUT_OF_NUM_POSSIBLE_FLOWS"),
                                         String.valueOf(m_numLinks), null, null);
      m_numLinksLabel.setText(msgString);

      // Specific is offered only when there is at least one flow. The default threshold text is 1
      // with flows and 0 without, and a stored count below replaces it.
      if (m_numLinks > 0)
      {
         m_specificRadio.setEnabled(true);
         m_thresholdTextF.setText(DfWorkflowEditor.getResourceString(
         "DF_WF_ONE"));
      }
      else
      {
         m_specificRadio.setEnabled(false);
         m_thresholdTextF.setText(
            DfWorkflowEditor.getResourceString("DF_WF_ZERO"));
      }

      // A stored -1 selects All; any other stored value selects Specific and shows that value, so
      // a stored 2 shows "2".
      if (getTriggerType(activity) == 0)
         m_allRadio.setSelected(true);
      else
      {
         m_specificRadio.setSelected(true);
         m_thresholdTextF.setText(
            activity.getTrigger().getNumOfInputFlows() + "");
      }

      // Enabled states are set last, so the read-only flag decides the final state of each
      // control.
      m_allRadio.setEnabled(!m_readOnly );
      m_specificRadio.setEnabled(!m_readOnly );
      // The threshold is typed in only for Specific in a writable editor.
      m_thresholdTextF.setEditable(!m_readOnly && m_specificRadio.isSelected());
      m_eventTextF.setEnabled(!m_readOnly );
      m_eventCheck.setEnabled(!m_readOnly );

      // Cleared here at the end of a load with an object; the empty-object branch returns before
      // this line.
      m_loadInProgress = false;
   }

   @Override
   public void saveObject(DfWorkflowObject dfobj)
   {
      super.saveObject(dfobj);
      IActivity activity = dfobj.getActivityAdapter();

      // All is saved as -1. Specific saves the parsed text, which expects validateBeforeSave to
      // have accepted it.
      if (m_allRadio.getModel().isSelected())
         activity.getTrigger().setNumOfInputFlows(-1);
      else
      {
         int val=Integer.valueOf(m_thresholdTextF.getText()).intValue();
         activity.getTrigger().setNumOfInputFlows(val);
      }

      // An unticked box saves an empty name, which isUseEvent reads back as no event on the next
      // load.
      activity.getTrigger().setExpectedEventName(
         m_eventCheck.isSelected() ? m_eventTextF.getText() : "");
   }

   /**
    * Registered on the specific radio only. On selection it recounts the source flows, updates and
    * enables the label, and moves focus to the threshold; on deselection it dims the label and
    * locks the field.
    */
   public void itemStateChanged(ItemEvent e)

   {
      if (e.getStateChange() == ItemEvent.SELECTED)
      {
         // This reset makes a missing current object, or a template adapter, show zero possible
         // flows.
         m_numLinks = 0;

         if (getEditor().getCurrentObject() != null)
         {
            IActivity activity =
               getEditor().getCurrentObject().getActivityAdapter();

            if (!(activity instanceof ActivityTemplateAdapter))
               m_numLinks = activity.getSourceFlows().size();
         }

         String msgString =
            EditorUtil.substStringParams(
               DfWorkflowEditor.getResourceString(
                  "DF_WF_OUT_OF_NUM_POSSIBLE_FLOWS"),
               String.valueOf(m_numLinks), null, null);

         m_numLinksLabel.setText(msgString);
         m_thresholdTextF.setEditable(m_specificRadio.isSelected());
         m_numLinksLabel.setEnabled(true);
         m_thresholdTextF.requestFocus();
      }
      else
      {
         m_thresholdTextF.setEditable(m_specificRadio.isSelected());
         m_numLinksLabel.setEnabled(false);
      }

      m_numLinksLabel.repaint();
   }

   @Override
   public boolean validateBeforeSave()
   {
      if (m_specificRadio.isSelected())
      {
         //
         // Check to see if the value is a valid number between 1 and
         // the max number of input flows, inclusive.
         //
         int max = m_numLinks;
         int num = -1;
         boolean validFlag = true;

         try
         {
            num = Integer.parseInt(m_thresholdTextF.getText());
         }
         catch (NumberFormatException e)
         {
            validFlag = false;
         }

         // When max is 0 or less, any parsed number passes. Otherwise it must lie between 1 and
         // max, so with max 3 the values 1, 2 and 3 pass and 0 or 4 fail; text that is not a
         // number always fails.
         boolean valid = validFlag &&
            (max <= 0 || (num > 0 && num <= max));

         if (!valid)
         {
            // The message names the current maximum, and focus goes back to the field so it can be
            // corrected.
            String errorMsg = EditorUtil.substStringParams(
                              DfWorkflowEditor.getResourceString(
                                "DF_WF_VALIDATE_TRIGGER_THRESHOLD_ERR_MSG"),
                                 String.valueOf(max), null, null);
            String label = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
            JOptionPane.showMessageDialog(getEditor().getWindow(),
                                          errorMsg, label, JOptionPane.ERROR_MESSAGE);
            m_thresholdTextF.requestFocus();
            return false;
         }
      }

      if (m_eventCheck.isSelected())
      {
         String eventName = m_eventTextF.getText();

         // A name made only of whitespace counts as missing.
         if (eventName == null || eventName.trim().length() == 0)
         {
            String errorMsg = DfWorkflowEditor.getResourceString(
            "DF_WF_VALIDATE_TRIGGER_MISSING_EVENT_NAME_ERR_MSG");
            String label = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
            JOptionPane.showMessageDialog(getEditor().getWindow(),
                                          errorMsg, label, JOptionPane.ERROR_MESSAGE);
            m_eventTextF.requestFocus();
            return false;
         }
      }

      return true;
   }

   // 0 - triggered by all input flows, 1 - triggered by a number of input flows
   private int getTriggerType(IActivity activity)
   {
      int type=0;
      // Only -1 means All; 0 or any other stored count means Specific.
      if (activity.getTrigger().getNumOfInputFlows()==-1)
  	  {
  	  	 type = 0;
  	  }
  	  else
  	  	type = 1;
  	  return type;
   }


   private boolean isUseEvent(IActivity activity)
   {
         Object userEvent=null;
         String ev=activity.getTrigger().getExpectedEventName();
         boolean retValue=false;
         // A null or blank expected event name means the trigger waits for no event.
         if ((ev==null) || (ev.trim().length()==0))
             retValue=false;
         else
             retValue=true;
         return retValue;
   }
}
