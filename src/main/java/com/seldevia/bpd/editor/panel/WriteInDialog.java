/*
 * Collects an expression and an XSD data type for a DfTransitionPanel in a dialog whose
 * constructor builds all the components. invoke resets m_userAction to 2, centers the dialog on
 * the editor frame, shows it and returns m_userAction, which only an accepted OK sets to 0. OK is
 * accepted only when the expression is non-blank and a real type is chosen; otherwise a message is
 * shown and the dialog stays up. Callers read the values back through getExpression and
 * getDataType.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.SchemaUtility;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class WriteInDialog extends BaseDialog implements ActionListener {
    static final int OK_ACTION = 0;
    static final int CANCEL_ACTION = 2;
    /**
     * OK_ACTION after an accepted OK, CANCEL_ACTION for any other way out.
     */
    int m_userAction;
    private JTextField m_writeInTextField;
    private JComboBox m_dataTypeCombo;
    private JButton m_okBtnWID;
    private JButton m_cancelBtnWID;
    /**
     * Prompt text at the top of the type combo; OK compares the selection against it to reject an
     * unchosen type.
     */
    private String m_selectTypeLabel;
    static final String WARNING_IMAGE = "warning32.gif";
    DfTransitionPanel m_transitionPanel;
    JFrame m_frame;

    public int getUserAction() {
        return this.m_userAction;
    }

    public WriteInDialog(DfTransitionPanel parent) {
        super(parent.getEditor().getFrame(), DfWorkflowEditor.getResourceString("DF_WF_WRITE_IN_LABEL"), true);
        // Starts as cancel, so closing the dialog without pressing OK reports cancel.
        this.m_userAction = 2;
        this.m_selectTypeLabel = DfWorkflowEditor.getResourceString("DF_WF_SELECT_DATA_TYPE");
        this.m_transitionPanel = null;
        this.m_transitionPanel = parent;
        this.m_frame = this.m_transitionPanel.getEditor().getFrame();
        build();
    }

    protected void build() {
        getContentPane().setLayout(new BorderLayout());
        JPanel container = new JPanel(new BorderLayout(0, 15));
        container.setBorder(new EmptyBorder(15, 15, 15, 15));
        getContentPane().add("Center", container);
        JPanel centerPanel = buildWriteInPanel();
        container.add("Center", centerPanel);
        // Enter in the dialog triggers OK, which goes through the same validation.
        getRootPane().setDefaultButton(this.m_okBtnWID);
    }

    /**
     * Lays out five rows in one GridBagLayout: warning label, expression label, a 40-column text
     * field stretched horizontally (fill 2), type label and type combo, with OK and Cancel
     * right-aligned below (FlowLayout alignment 2 is RIGHT). Anchor 18 is NORTHWEST and label
     * alignment 2 is LEFT.
     */
    protected JPanel buildWriteInPanel() {
        JPanel resultPanel = new JPanel(new BorderLayout(5, 5));
        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(new EmptyBorder(5, 10, 10, 10));
        GridBagLayout gridBagLayout = new GridBagLayout();
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        centerPanel.setLayout(gridBagLayout);
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.insets.top = 5;
        JLabel infoLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_XPATH_CAN_NOT_VALIDATE"), 2);
        infoLabel.setIcon(this.m_transitionPanel.getEditor().getWorkflowEditor().loadImage(WARNING_IMAGE));
        infoLabel.setIconTextGap(3);
        // Changing the shared constraints after setConstraints does not affect earlier rows,
        // because GridBagLayout stores a copy that includes its own insets.
        gridBagLayout.setConstraints(infoLabel, gridBagConstraints);
        centerPanel.add(infoLabel);
        gridBagConstraints.gridy++;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.insets.top = 30;
        JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_XPATH_EXP"), 2);
        gridBagLayout.setConstraints(label, gridBagConstraints);
        centerPanel.add(label);
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.fill = 2;
        this.m_writeInTextField = new JTextField(40);
        gridBagLayout.setConstraints(this.m_writeInTextField, gridBagConstraints);
        centerPanel.add(this.m_writeInTextField);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.insets.top = 10;
        JLabel typeLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_PACKAGE_TYPE_LABEL"), 2);
        gridBagLayout.setConstraints(typeLabel, gridBagConstraints);
        centerPanel.add(typeLabel);
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets.top = 3;
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.fill = 2;
        this.m_dataTypeCombo = new JComboBox();
        // The type list is sorted in place. The prompt is then inserted at index 0 and
        // preselected, so an untouched combo reports the prompt rather than a type.
        String[] dataTypes = SchemaUtility.getXSDDataTypes();
        selectionSort(dataTypes);
        DefaultComboBoxModel cm = new DefaultComboBoxModel(dataTypes);
        cm.insertElementAt(DfWorkflowEditor.getResourceString("DF_WF_SELECT_DATA_TYPE"), 0);
        this.m_dataTypeCombo = new JComboBox(cm);
        this.m_dataTypeCombo.setSelectedIndex(0);
        gridBagLayout.setConstraints(this.m_dataTypeCombo, gridBagConstraints);
        centerPanel.add(this.m_dataTypeCombo);
        resultPanel.add("North", centerPanel);
        JPanel buttonPanel = new JPanel(new FlowLayout(2, 10, 10));
        this.m_okBtnWID = new JButton(DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        buttonPanel.add(this.m_okBtnWID);
        this.m_okBtnWID.addActionListener(this);
        this.m_cancelBtnWID = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL"));
        buttonPanel.add(this.m_cancelBtnWID);
        this.m_cancelBtnWID.addActionListener(this);
        resultPanel.add("South", buttonPanel);
        return resultPanel;
    }

    /**
     * Sorts in place into ascending String.compareTo order by swapping whenever an earlier entry
     * is greater, so {"string","boolean","Date"} becomes {"Date","boolean","string"}, with
     * uppercase before lowercase.
     */
    void selectionSort(String[] arr) {
        for (int i = 0; i < arr.length - 1; i++) {
            for (int k = i + 1; k < arr.length; k++) {
                if (arr[i].compareTo(arr[k]) > 0) {
                    String temp = arr[k];
                    arr[k] = arr[i];
                    arr[i] = temp;
                }
            }
        }
    }

    public int invoke() {
        // Reset on each call, so a value left over from an earlier showing cannot leak into this
        // result.
        this.m_userAction = 2;
        DfWorkflowEditor.centerDialogBox(this.m_frame, this);
        show();
        return this.m_userAction;
    }

    /**
     * Any source other than the OK button is treated as Cancel. The prompt check uses equals
     * against the same resource string that was inserted into the combo.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.m_okBtnWID) {
            String expression = this.m_writeInTextField.getText().trim();
            String dataType = (String) this.m_dataTypeCombo.getSelectedItem();
            if (expression == null || expression.trim().length() == 0 || dataType.equals(this.m_selectTypeLabel)) {
                DfWorkflowMessageDialog.showMessage(this.m_frame, DfWorkflowEditor.getResourceBundle(), "DF_WF_NO_XSCHEMA_TYPE_SELECTED_MSG", "DF_WF_NO_XSCHEMA_TYPE_SELECTED_TITLE", 0, null, null, null);
                return;
            } else {
                this.m_userAction = 0;
                setVisible(false);
                return;
            }
        }
        this.m_userAction = 2;
        setVisible(false);
    }

    /**
     * Returns the prompt text if no type was chosen.
     */
    public String getDataType() {
        return (String) this.m_dataTypeCombo.getSelectedItem();
    }

    public void setExpression(String expression) {
        this.m_writeInTextField.setText(expression);
    }

    /**
     * The type is matched against the combo items, the prompt included.
     */
    public void setDataType(String type) {
        this.m_dataTypeCombo.setSelectedItem(type);
    }

    public String getExpression() {
        return this.m_writeInTextField.getText();
    }
}
