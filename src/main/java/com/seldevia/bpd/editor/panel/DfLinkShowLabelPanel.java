/*
 * Edits whether a sequence-flow link shows a label and what that label is: package names, or
 * custom text typed into a field. A master check box enables or disables the two radio choices and
 * the text field, and typing non-blank text selects the custom option. loadObject derives the box
 * and the radio choice from the model's label text and show-package-names flag. saveObject writes
 * the choice to both the SequenceFlow UI info and the DfLinkUI partner. The editor passed in must
 * be a DfLinkEditor, because the constructor casts it.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfLinkEditor;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.SequenceFlow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DfLinkShowLabelPanel extends DfObjectEditorPanel implements ActionListener
{
   protected JCheckBox m_showLabelCheck;
   protected JRadioButton m_showPkg;
   protected JRadioButton m_showCustomText;
   protected javax.swing.ButtonGroup buttonGroup;
   protected JTextField m_labelTF;
   /**
    * Kept to query the read-only state in setReadOnlyState and loadObject.
    */
   protected transient DfLinkEditor m_editor = null;

   public DfLinkShowLabelPanel(DfProcessObjectEditor editor)
   {
      super(editor);
      // Any other editor type throws ClassCastException here.
      m_editor = (DfLinkEditor) editor;
      JPanel panel2 = new JPanel(new GridLayout(1,1,0,2));
      panel2.setBorder( new CompoundBorder( new EmptyBorder(5, 17, 13, 15), new EtchedBorder(EtchedBorder.LOWERED)));
      // buildPanel creates every widget, so it must run before setReadOnlyState, which reads them.
      JPanel panel1 = buildPanel();
      panel1.setBorder(new EmptyBorder(0,0,0,0));
      panel2.add(panel1);
      this.setReadOnlyState();
      this.add(BorderLayout.CENTER, panel2);
   }

   /**
    * In read-only mode every control is disabled and the field is not editable; otherwise all are
    * enabled, whatever the check box state, until loadObject narrows them.
    */
   protected void setReadOnlyState()
   {
      boolean isReadOnly = m_editor.isReadOnly();
      m_showLabelCheck.setEnabled(!isReadOnly);
      m_showPkg.setEnabled(!isReadOnly);
      m_showCustomText.setEnabled(!isReadOnly);
      m_labelTF.setEnabled(!isReadOnly);
      m_labelTF.setEditable(!isReadOnly);
   }

   /**
    * Stacks three rows in one GridBag column: the show-label box, the package-names radio, and the
    * custom radio with its text field beside it.
    */
   protected JPanel buildPanel()
   {
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
         new Insets(0, 0, 0, 0), 0, 0);
      JPanel showLabelPanel = new JPanel(gridBag);
      showLabelPanel.setBorder( new CompoundBorder( new EmptyBorder(5, 17, 13, 15), new EtchedBorder(EtchedBorder.LOWERED)));
      m_showLabelCheck = new JCheckBox(DfWorkflowEditor.getResourceString("DF_WF_SHOW_LABEL"));
      m_showLabelCheck.addActionListener(this);
      gbc.gridx = 0;
      gbc.gridwidth = 1;
      gbc.insets.top = 7;
      gbc.insets.left = 0;
      gbc.insets.right = 10;
      gbc.weightx = 0.0;
      gridBag.setConstraints(m_showLabelCheck, gbc);
      showLabelPanel.add(m_showLabelCheck, gbc);

      m_showPkg = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_SHOW_VISIBLE_PKGS_LABEL"));
      // Package names is the choice shown before any object is loaded.
      m_showPkg.setSelected(true);
      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.left = 10;
      gbc.insets.top = 5;
      gbc.gridwidth = 1;
      gbc.fill = GridBagConstraints.NONE;
      gridBag.setConstraints(m_showPkg, gbc);
      showLabelPanel.add(m_showPkg, gbc);

      JPanel customPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
      m_showCustomText = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_SHOW_CUSTOM_LABEL"));

      m_labelTF = new JTextField(20);
      // select the custom text option whenever the label text is not blank
      m_labelTF.getDocument().addDocumentListener(new DocumentListener(){

         public void changedUpdate(DocumentEvent e)
         {
            m_showCustomText.setSelected(m_labelTF.getText().trim().length() > 0);
         }
         public void insertUpdate(DocumentEvent e)
         {
            m_showCustomText.setSelected(m_labelTF.getText().trim().length() > 0);
         }
         public void removeUpdate(DocumentEvent e)
         {
            m_showCustomText.setSelected(m_labelTF.getText().trim().length() > 0);
         }
      });
      customPanel.add(m_showCustomText);
      customPanel.add(m_labelTF);

      gbc.gridx = 0;
      gbc.gridy++;
      gbc.insets.top = 2;
      gbc.insets.left = 10;
      gbc.gridwidth = 1;
      gbc.weightx = 0.0;
      gbc.insets.bottom= 0;
      gbc.fill = GridBagConstraints.NONE;
      gridBag.setConstraints(customPanel, gbc);
      showLabelPanel.add(customPanel, gbc);

      // Grouping the two radios lets at most one of them be selected.
      buttonGroup = new javax.swing.ButtonGroup();
      buttonGroup.add(m_showPkg);
      buttonGroup.add(m_showCustomText);

      m_showPkg.addActionListener(this);
      m_showCustomText.addActionListener(this);
      return showLabelPanel;
   }

   /**
    * Every click on the box or a radio reports a change; the master box then enables the radios
    * and field to match its own state.
    */
   public void actionPerformed(ActionEvent event)
   {
      panelPropertyChanged();
      if (event.getSource() == m_showLabelCheck)
      {
         m_showPkg.setEnabled(m_showLabelCheck.isSelected());
         m_showCustomText.setEnabled(m_showLabelCheck.isSelected());
         m_labelTF.setEnabled(m_showLabelCheck.isSelected());
         m_labelTF.setEditable(m_showLabelCheck.isSelected());
      }
    }

   /**
    * Clearing the field first means a null object or a blank label leaves no text from a
    * previously loaded link.
    */
   public void loadObject(DfWorkflowObject object)
   {
      super.loadObject(object);
      m_labelTF.setText("");
      if (object == null)
         return;

      SequenceFlow model = (SequenceFlow) object.getModelObject();
      String labelText = model.getUiinfo().getLabelText();

      boolean isReadOnly = m_editor.isReadOnly();
      // Null or whitespace-only text counts as no label.
      boolean showlabel = (labelText != null && labelText.trim().length() > 0);
      // The box is checked when custom text exists or package names are shown, e.g. text "  " with
      // the flag false loads it unchecked.
      m_showLabelCheck.setSelected(showlabel || model.getUiinfo().isShowPackageNames());

      // Inputs are enabled only when the box is checked and the editor is writable.
      m_showPkg.setEnabled(m_showLabelCheck.isSelected() && !isReadOnly);
      m_showCustomText.setEnabled(m_showLabelCheck.isSelected()  && !isReadOnly);
      m_labelTF.setEnabled(m_showLabelCheck.isSelected()  && !isReadOnly);
      m_labelTF.setEditable(m_showLabelCheck.isSelected() && !isReadOnly);

      // The radios first mirror the package-names flag; non-blank text below then switches them to
      // the custom option.
      m_showPkg.setSelected(model.getUiinfo().isShowPackageNames());
      m_showCustomText.setSelected(!model.getUiinfo().isShowPackageNames());

      if (showlabel)
      {
         // setText also fires the document listener, which selects the custom radio as well.
         m_labelTF.setText(labelText);
         m_showCustomText.setSelected(true);
      }
      else
      {
         m_showPkg.setEnabled(m_showLabelCheck.isSelected()  && !isReadOnly);
         m_showCustomText.setEnabled(m_showLabelCheck.isSelected()  && !isReadOnly);
         m_labelTF.setEnabled(m_showLabelCheck.isSelected()  && !isReadOnly);
         m_labelTF.setEditable(m_showLabelCheck.isSelected()  && !isReadOnly);
      }
      m_loadInProgress = false;
   }

   public void saveObject(DfWorkflowObject object)
   {
      super.saveObject(object);
      SequenceFlow model = (SequenceFlow) object.getModelObject();
      DfLinkUI partner = (DfLinkUI) object.getPartner();

      // Three outcomes: custom text, package names, or no label at all.
      if (m_showLabelCheck.isSelected())
      {
         if(m_showCustomText.isSelected())
         {
            // Custom text is stored trimmed in both partner and model, and package names are
            // turned off.
            partner.setLinkCustomText(m_labelTF.getText().trim());
            partner.setShowLabel(true);
            model.getUiinfo().setLabelText(m_labelTF.getText().trim());
            model.getUiinfo().setShowPackageNames(false);
         }
         else
         {
            // Package-names mode clears any custom text from the field, the partner and the model.
            partner.setShowLabel(true);
            m_labelTF.setText("");
            partner.setLinkCustomText("");
            model.getUiinfo().setLabelText("");
            model.getUiinfo().setShowPackageNames(true);
         }
      }
      else
      {
         // A hidden label has all its text cleared and both show flags false.
         partner.setLabel("");
         partner.setShowLabel(false);
         m_labelTF.setText("");
         partner.setLinkCustomText("");
         model.getUiinfo().setLabelText("");
         model.getUiinfo().setShowPackageNames(false);
      }
      // Called in every case with the box state, after the partner's text and flags are set.
      partner.setShowLabelAndAdjust(m_showLabelCheck.isSelected());
   }
}
