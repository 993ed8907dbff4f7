/*
 * Shows a dialog for writing a process-data condition, built from a form description loaded
 * through FormFactory around an ExpressionBuilderPanelMgr that has no data tree and no starting
 * condition. The constructor does all the work: it loads the form, puts the manager's form panel
 * into the dialog's contentPanel, wires the three buttons and shows the dialog. OK and Cancel both
 * dispose the dialog, and Cancel also sets a flag. getExpression then reads the manager's text
 * area, or returns null after Cancel.
 */
package com.seldevia.bpd.editor.panel.ExpressionBuilder;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.FormFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ExpressionBuilderDialog {
    JDialog dialog = null;
    JFrame frame = null;
    private BPMFormCreator dialogCreator = null;
    private ExpressionBuilderPanelMgr pmgr = null;
    private DfEditorWorkflowProcess m_editorModel;
    private JButton okBtn;
    /**
     * Set only by Cancel; once true, getExpression returns null for the rest of this object's
     * life.
     */
    private boolean cancelled = false;

    public ExpressionBuilderDialog(DfEditorWorkflowProcess editor) {
        this.m_editorModel = editor;
        // The editor's main frame becomes the owner of the dialog created in initUI.
        this.frame = this.m_editorModel.getEditor().getMainFrame();
        initUI();
    }

    private void initUI() {
        this.dialogCreator = null;
        try {
            this.dialogCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/ExpressionBuilder/ExpressionBuilderDialogUI.jfd", getClass().getClassLoader());
            this.dialog = this.dialogCreator.createDialog(this.frame);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Components are looked up by the names they carry in the loaded form description.
        JPanel uiPanel = (JPanel) this.dialogCreator.getComponent("contentPanel");
        // With a null tree the manager skips all tree wiring and its Insert button stays disabled,
        // so the expression is typed into the text area directly. The null condition string leaves
        // the operator and value controls as the form sets them.
        this.pmgr = new ExpressionBuilderPanelMgr(null, this.m_editorModel, null);
        this.okBtn = (JButton) this.dialogCreator.getComponent("okButton");
        final JTextArea ta = this.pmgr.getExpressionTextArea();
        // OK is enabled only while the text area holds something other than whitespace, so "  "
        // disables it and "a" enables it. Its state before the first edit comes from the form.
        ta.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                String text = ta.getText();
                ExpressionBuilderDialog.this.okBtn.setEnabled(text != null && text.trim().length() > 0);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                String text = ta.getText();
                ExpressionBuilderDialog.this.okBtn.setEnabled(text != null && text.trim().length() > 0);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                String text = ta.getText();
                ExpressionBuilderDialog.this.okBtn.setEnabled(text != null && text.trim().length() > 0);
            }
        });
        // Adding the form panel here moves it out of the manager panel, since a Swing component
        // has only one parent.
        uiPanel.add("Center", this.pmgr.getExpressionBuilderPanel());
        initEventHandling();
        // The preferred size is set before pack, so pack sizes the dialog to 520 by 410.
        this.dialog.setPreferredSize(new Dimension(520, 410));
        this.dialog.pack();
        this.dialog.setVisible(true);
    }

    private void initEventHandling() {
        this.okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                ExpressionBuilderDialog.this.okBtnAction();
            }
        });
        ((JButton) this.dialogCreator.getComponent("cancelButton")).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                ExpressionBuilderDialog.this.cancelBtnAction();
            }
        });
        ((JButton) this.dialogCreator.getComponent("helpButton")).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                ExpressionBuilderDialog.this.helpBtnAction();
            }
        });
    }

    private void cancelBtnAction() {
        this.cancelled = true;
        this.dialog.dispose();
    }

    private void okBtnAction() {
        // OK only disposes. The text stays readable through getExpression afterwards, unless
        // the dialog was cancelled.
        this.dialog.dispose();
    }

    /**
     * Returns whatever the text area holds, possibly empty, unless Cancel was pressed.
     */
    public String getExpression() {
        if (this.cancelled) {
            return null;
        }
        return this.pmgr.getExpressionStr();
    }

    /**
     * No help page is opened; a notice is printed to standard error.
     */
    private void helpBtnAction() {
        System.err.println("HELP page not available yet!");
    }

    public static void main(String[] args) {
    }
}
