/*
 * Lets the user pick a straight or a multi-segment line for a sequence-flow link with two grouped
 * radio buttons. loadObject reads the current kind from the DfLinkUI partner's link type, where 2
 * means multi-segment. saveObject writes the choice to the model Line's multi-segment flag and
 * sets the partner's line style to 0 or 2. Each radio click reports a change through
 * panelPropertyChanged.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.Line;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class DfLinkStylePanel extends DfObjectEditorPanel implements ActionListener
{
   JRadioButton m_straightRB;

   JRadioButton m_multiRB;

   /**
    * Straight is preselected, and both radios are disabled when the editor is read-only.
    */
   public DfLinkStylePanel(DfProcessObjectEditor editor)
   {
      super(editor);
      JLabel styleLabel;

      JPanel panel2 = new JPanel(new GridLayout(1,1,0,2));
      panel2.setBorder( new CompoundBorder( new EmptyBorder(15, 16, 13, 15), new EtchedBorder(EtchedBorder.LOWERED)));

      JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
      panel1.setBorder(new EmptyBorder(0,0,0,0));
      panel2.add(panel1);

      styleLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_LINK_VISUAL_STYLE"));
      panel1.add(styleLabel);

      m_straightRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_LINK_VISUAL_STYLE_SINGLE_LINE")); // from resource bundle
      panel1.add(m_straightRB);

      m_multiRB = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_LINK_VISUAL_STYLE_MULTIPLE_SEGMENT")); // from resource bundle
      ButtonGroup bg = new ButtonGroup();
      bg.add(m_straightRB);
      panel1.add(m_multiRB);
      bg.add(m_multiRB);
      this.add(BorderLayout.CENTER, panel2);

      m_straightRB.setSelected(true);
      m_straightRB.addActionListener(this);
      m_multiRB.addActionListener(this);

      // disable the fields if the editor is readonly
      if (editor.isReadOnly())
      {
         m_straightRB.setEnabled(false);
         m_multiRB.setEnabled(false);
      }
   }

   /**
    * A null object or any link type other than 2 selects straight.
    */
   public void loadObject(DfWorkflowObject object)
   {
      super.loadObject(object);

      if (object == null)
         m_straightRB.setSelected(true);
      else if (((DfLinkUI) object.getPartner()).getLinkType() == 2) // multi-segment link
         m_multiRB.setSelected(true);
      else
         m_straightRB.setSelected(true);

      m_loadInProgress = false;
   }

   /**
    * Model flag and partner style are set in the same branch, so the two always describe the same
    * line kind after a save.
    */
   public void saveObject(DfWorkflowObject object)
   {
      super.saveObject(object);
      Line ln = ((SequenceFlow) object.getModelObject()).getUiinfo().getLine();
      DfLinkUI partner = (DfLinkUI) object.getPartner();

      // line style 0 is a straight line, 2 is a multi-segment line
      if (m_straightRB.isSelected())
      {
         ln.setMultiSegment(false);
         partner.setLineStyle(0, true);
      }
      else
      {
         ln.setMultiSegment(true);
         partner.setLineStyle(2, true);
      }
   }

   /**
    * Returns true only for more than two points; a null or empty point list, or a two-point line,
    * counts as not segmented.
    */
   private boolean isSegmentedLine(SequenceFlowUIInfo srcLinkUIInfo)
   {
      List pointList = srcLinkUIInfo.getLine().getPoints();
      return (pointList!=null && !pointList.isEmpty() && (pointList.size() > 2));
   }

   public void actionPerformed(ActionEvent event)
   {
      panelPropertyChanged();
   }
}
