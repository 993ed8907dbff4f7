/*
 * Shows a modal dialog for editing the process data of a workflow model. The constructor builds
 * the dialog from a form description and embeds a ProcessDataPanel loaded from the model. It wires
 * the OK and Cancel buttons and the window-close handler, then makes the dialog visible. Because
 * the dialog is modal, the constructor returns only once the dialog is hidden, so isOk,
 * getFinalTree and getFinalSelectedNode are read after construction. OK validates and saves into
 * the process; Cancel and closing the window both go through canClose, which asks about unsaved
 * changes.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.editor.panel.ProcessDataPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class ProcessDataEditDialogManager
{
  private DfEditorWorkflowProcess m_editorModel = null;
  private JDialog editDialog;
  private BPMFormCreator dialogCreator;
  private ProcessDataPanel m_processDataPanel;
  private JButton m_okBtn;
  private JButton m_cancelBtn;
  /**
   * Set true by the OK button and false when the user answers No to the unsaved-changes prompt;
   * reported by isOk.
   */
  private boolean oked = false;
  private boolean m_singleSelection = false;
  private boolean m_paramOnly = false;

  public ProcessDataEditDialogManager(DfEditorWorkflowProcess editorModel, boolean singleSelection, boolean paramOnly) {
    m_editorModel = editorModel;
    m_singleSelection = singleSelection;
    m_paramOnly = paramOnly;
    initUI();
  }

  /**
   * Steps run in a fixed order: the panel and buttons are set up and the dialog is made modal and
   * packed before setVisible blocks. Any exception is only printed, which can leave later fields
   * null.
   */
  private void initUI() {
    try {
      dialogCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/ProcessDataEditDialog.jfd", getClass().getClassLoader());
      editDialog = dialogCreator.createDialog(m_editorModel.getEditor().getMainFrame());
      // The panel follows the editor's read-only state and the paramOnly choice given to the
      // constructor.
      m_processDataPanel = new ProcessDataPanel(m_editorModel.getEditor(), false, m_editorModel.getEditor().isReadOnly(), true, m_paramOnly);
      m_processDataPanel.showProperties(m_editorModel);
      JPanel jPanel = (JPanel)dialogCreator.getComponent("contentPanel");
      jPanel.add("Center", m_processDataPanel);
      setButtonsAction();
      editDialog.setModal(true);
      editDialog.setPreferredSize(new Dimension(790, 550));
      editDialog.pack();
      editDialog.addWindowListener(new WindowAdapter() {
    	  public void windowClosing(WindowEvent we) {
    		  canCloseAction();
    	  }
    	 });
      DfWorkflowEditor.centerDialogBox(editDialog);
      editDialog.setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The dialog is disposed only when canClose agrees; otherwise it stays open with its edits.
   */
  private void canCloseAction() {
	  if (!canClose()) {
		  return;
	  }
	  editDialog.dispose();
  }

  /**
   * Returns true once the dialog has been hidden and false to keep it open. Yes saves only after
   * validation passes, No discards the changes, and any other answer keeps the dialog open.
   */
  private  boolean canClose() {
	  if (m_processDataPanel.isDirty()) {
		  int option = DfWorkflowMessageDialog.showYesNoCancelMessage(editDialog, DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_MSG"), DfWorkflowEditor.getResourceString("DF_WF_UNSAVED_CHANGES_TITLE"), JOptionPane.WARNING_MESSAGE);
		  if (option == JOptionPane.YES_OPTION) {
			  if (!m_processDataPanel.validateBeforeSave()) {
				  return false;
			  } else {
				  m_processDataPanel.saveObject(m_editorModel.getProcess());
			  }
			  editDialog.setVisible(false);
			  return true;
		  } else if (option == JOptionPane.NO_OPTION) {
			  oked = false;
			  editDialog.setVisible(false);
			  return true;
		  } else {
			  return false;
		  }
	  } else {
		  editDialog.setVisible(false);
		  return true;
	  }
  }

  public JTree getFinalTree() {
    return m_processDataPanel.getProcessDataTree();
  }

  public TreePath getFinalSelectedNode() {
    return m_processDataPanel.getFinalSelectedNode();
  }

  private void setButtonsAction() {
    m_okBtn = (JButton)dialogCreator.getComponent("okButton");
    m_okBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
    	// The flag is set before validation, and a failed validation returns without hiding the
    	// dialog.
    	oked = true;
    	if (!m_processDataPanel.validateBeforeSave()) {
   			return;
    	}
    	m_processDataPanel.saveObject(m_editorModel.getProcess());
        editDialog.setVisible(false);
        editDialog.dispose();
      }

    });
    m_cancelBtn = (JButton)dialogCreator.getComponent("cancelButton");
    m_cancelBtn.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
    	  canCloseAction();
      }

    });
  }

  public boolean isOk() {
    return oked;
  }
}
