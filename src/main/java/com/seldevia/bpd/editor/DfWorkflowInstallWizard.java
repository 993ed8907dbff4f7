/*
 * Modal OK/Cancel dialog that shows a multi-line message beside an info or warning icon, with a
 * checkbox bound to the DF_PROMPT_VALIDATE_AND_INSTALL preference. showDialog stores the message
 * type in a static field and then constructs the dialog, whose constructor builds and shows it.
 * Because the dialog is modal, that call blocks, so isOKSelected is read only after the user
 * closes it. Only OK writes the checkbox state back and saves preferences; Cancel or closing the
 * window leaves them untouched.
 */
package com.seldevia.bpd.editor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

class DfWorkflowInstallWizard extends BaseDialog implements ActionListener
{
   /**
    * Shared by all instances and read by buildMainPanel while the constructor runs, so showDialog
    * must set it before constructing.
    */
   static int messageType = 0;

   public static boolean showDialog(DfWorkflowEditor editor, String dlgTitle, String message, int msgType)
   {
      messageType = msgType;

      return (new DfWorkflowInstallWizard(editor, dlgTitle, message))
            .isOKSelected();
   }

   DfWorkflowInstallWizard(DfWorkflowEditor editor, String dlgTitle,
         String message)
   {
      super(editor.getMainFrame(), dlgTitle);
      setModal(true);
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      getContentPane().setLayout(new BorderLayout());

      JPanel mainPanel = new JPanel(new BorderLayout());
      mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add("Center", mainPanel);

      JPanel panel = buildMainPanel(editor, message);
      mainPanel.add("Center", panel);

      mainPanel.add("South", buildBtnPanel());
      this.pack();

      this.getRootPane().setDefaultButton(m_okBtn);
      DfWorkflowEditor.centerDialogBox(this);
      // The dialog is modal, so this blocks until actionPerformed or the window close hides it.
      this.show();
   }

   protected JPanel buildBtnPanel()
   {
      JPanel btnPanel = new JPanel(new GridLayout(1, 4, 4, 0));
      btnPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
      m_okBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
      m_cancelBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
      m_okBtn.addActionListener(this);
      m_cancelBtn.addActionListener(this);
      btnPanel.add(new JPanel());
      btnPanel.add(new JPanel());
      btnPanel.add(m_okBtn);
      btnPanel.add(m_cancelBtn);
      return btnPanel;
   }

   public boolean isOKSelected()
   {
      return m_okSelected;
   }

   /**
    * Any button other than OK only closes the dialog, and m_okSelected stays false.
    */
   public void actionPerformed(ActionEvent event)
   {
      if (event.getSource() == m_okBtn)
      {
         m_okSelected = true;
         DfUserPrefs.putSetting("DF_PROMPT_VALIDATE_AND_INSTALL", new Boolean(
               m_promptCheckBox.isSelected()));
         DfUserPrefs.saveSettings();
      }
      setVisible(false);
      dispose();
   }

   /**
    * The icon takes column 0 across two rows. Each message line gets its own row in column 1,
    * spanning five columns, and the checkbox goes on the row after the last line.
    */
   protected JPanel buildMainPanel(DfWorkflowEditor editor, String message)
   {
      JPanel centerPanel = new JPanel();
      GridBagLayout gridBag = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      centerPanel.setLayout(gridBag);

      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 2;
      constraints.insets.top = 3;
      constraints.insets.left = 5;
      constraints.insets.right = 5;
      constraints.fill = GridBagConstraints.NONE;

      // load an icon image and put it in the left column
      JLabel iconLabel = null;
      if (messageType == DfWorkflowMessageDialog.INFO_MESSAGE)
      {
         iconLabel = new JLabel(editor.loadImage(s_infoIconName));
      }
      else if (messageType == DfWorkflowMessageDialog.WARN_MESSAGE)
      {
         iconLabel = new JLabel(editor.loadImage(s_warnIconName));
      }
      gridBag.setConstraints(iconLabel, constraints);
      centerPanel.add(iconLabel);

      JLabel messageLabel;
      constraints.gridx = 1;
      // gridy becomes -1, so the first increment puts the first line on row 0 beside the icon. For
      // example, "a\nb" fills rows 0 and 1, and the checkbox goes on row 2.
      constraints.gridy--;
      constraints.gridwidth = 5;
      // limit size of messageLabel
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;

      // StringTokenizer treats consecutive newlines as one delimiter, so blank lines in the
      // message are dropped.
      StringTokenizer st = new StringTokenizer(message, "\n");
      while (st.hasMoreTokens())
      {
         messageLabel = new JLabel(st.nextToken());
         constraints.gridy++;
         gridBag.setConstraints(messageLabel, constraints);
         centerPanel.add(messageLabel);
      }

      m_promptCheckBox = new JCheckBox(DfWorkflowEditor
            .getResourceString("DF_WF_INSTALL_WIZARD_SETTING_LABEL"));
      constraints.gridy++;
      constraints.insets.top = 10;
      constraints.insets.bottom = 10;
      gridBag.setConstraints(m_promptCheckBox, constraints);
      centerPanel.add(m_promptCheckBox);
      Boolean prompt = (Boolean) DfUserPrefs
            .getSetting("DF_PROMPT_VALIDATE_AND_INSTALL");

      // When the preference has never been saved, the checkbox starts checked.
      if (prompt == null)
      {
         prompt = Boolean.TRUE;
      }
      m_promptCheckBox.setSelected(prompt.booleanValue());

      return centerPanel;
   }

   private javax.swing.JCheckBox m_promptCheckBox = null;

   private javax.swing.JButton m_okBtn = null;

   private javax.swing.JButton m_cancelBtn = null;

   private boolean m_okSelected = false;

   private static final String s_infoIconName = "question.gif";

   private static final String s_warnIconName = "warning.gif";

}
