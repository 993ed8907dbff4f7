/*
 * Shows a single shared modal dialog that displays a status message. The static instance is
 * created when the class initializes. Its constructor loads a panel from the ProgressBar.jfd form,
 * keeps that form's "label" component, and wraps the panel in a BaseDialog owned by the editor's
 * main frame. show() sets the text and displays the dialog, and hide() makes it invisible again.
 */
package com.seldevia.bpd.editor;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DfEditorProgressBar {
  private static JDialog dialog = null;

  private static JLabel label = null;

  private static DfEditorProgressBar instance =
      new DfEditorProgressBar();

  private DfEditorProgressBar() {
    if (dialog == null) {
      try {
        BPMFormCreator creator =
            FormFactory.getInstance()
                .getFormCreator(
                    "jfd",
                    "com/seldevia/bpd/editor/ProgressBar.jfd",
                    getClass().getClassLoader());
        JPanel panel = creator.createPanel();// //$JL-SWING$
        label = (JLabel) creator.getComponent("label");

        dialog = new BaseDialog(DfWorkflowEditor.s_mainFrame);
        dialog.getContentPane().add(panel);
        dialog.setTitle(DfWorkflowEditor
            .getResourceString("DF_WF_EDITMODE_DIALOG_TITLE"));//$JL-I18N$
        dialog.setModal(true);
        // Closing the dialog from its window frame disposes it.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  public static DfEditorProgressBar getInstance() {
    return instance;
  }

  public synchronized void show(final String message) {

    // A call made while the dialog is already visible is ignored and does not update the message.
    // Because the dialog is modal, setVisible(true) blocks the caller until the dialog is hidden.
    if (!dialog.isVisible()) {
      label.setText(message);
      DfWorkflowEditor.centerDialogBox(dialog);
      dialog.pack();
      dialog.setVisible(true);

    }
  }

  public void hide() {
    dialog.setVisible(false);
  }
}
