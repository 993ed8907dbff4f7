/*
 * A Swing panel that pairs a text field with a red "*" required marker and a "..." button that
 * opens a process data dialog. Picking a process parameter in the dialog writes "$name$" into the
 * field and remembers that parameter's model, and setValue does a similar lookup for text that
 * starts with "$". getResolvedValue then returns the remembered parameter's value, or the raw text
 * when none is remembered. The button does nothing until setModel has supplied the editor model.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.PBToolTippedTextField;
import com.seldevia.bpd.editor.ProcessDataAssistedComponent;
import com.seldevia.bpd.editor.ProcessDataAssistedTextField;
import com.seldevia.bpd.editor.ProcessDataEditDialogManager;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.model.ProcessParameterModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;

public class PBTextFieldPanel extends JPanel
		implements Serializable, ProcessDataAssistedTextField, ActionListener {
	/**
	 * All text, editability and tooltip calls are forwarded to this field, and getTextField and
	 * getComponent both hand out this field rather than the panel.
	 */
	private PBToolTippedTextField tf;
	private JButton btn;
	/**
	 * Only the int constructor applies this to the field; the default constructor leaves the
	 * field's own column count.
	 */
	private int tfColCount = 20;
	/**
	 * Drives only the visibility of the "*" label, while validate is just stored and reported
	 * back.
	 */
	private boolean required = false;
	private boolean validate = false;
	/**
	 * Passed to the dialog manager each time the button is clicked.
	 */
	private boolean paramOnly = false;
	private JLabel reqlbl;
	/**
	 * The parameter chosen in the dialog or resolved by setValue; while it is non-null,
	 * getResolvedValue returns its value instead of the field text.
	 */
	private ProcessParameterModel m_paramModel;
	/**
	 * Null until setModel is called, and being transient it is not kept when the panel is
	 * serialized.
	 */
	public transient DfEditorWorkflowProcess m_editorModel;

	public PBTextFieldPanel() {
		init();
		setRequired(false);
		setValidate(false);
	}

	/**
	 * Unlike the default constructor, this one never calls setRequired, so the "*" label keeps its
	 * initial visible state.
	 */
	public PBTextFieldPanel(int coulmnCount) {
		tfColCount = coulmnCount;
		init();
		tf.setColumns(tfColCount);
	}

	/**
	 * Lays out one row: the field in column 0 takes all extra width through its weight of 1.0,
	 * followed by the marker and the button at their preferred sizes.
	 */
	private void init() {
		tf = new PBToolTippedTextField();
		// Registering with the shared ToolTipManager is what makes the field's tooltip appear on
		// hover.
		ToolTipManager.sharedInstance().registerComponent(tf);
		reqlbl = new JLabel();
		btn = new JButton();
		GridBagConstraints constraints = null;
		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] { 0, 0, 0, 0 };
		((GridBagLayout) getLayout()).rowHeights = new int[] { 0, 0 };
		((GridBagLayout) getLayout()).columnWeights = new double[] { 1.0, 0.0, 0.0, 0.0001 };
		((GridBagLayout) getLayout()).rowWeights = new double[] { 0.0, 0.0001 };
		// Anchor 10 is CENTER and fill 1 is BOTH, and the right inset leaves a 5-pixel gap before
		// the marker.
		constraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(0, 0, 0, 5), 0, 0);
		add(tf, constraints);

		reqlbl.setText("*");
		reqlbl.setFont(new Font("Dialog", 0, 14));
		reqlbl.setForeground(Color.red);
		constraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(0, 0, 0, 5), 0, 0);
		add(reqlbl, constraints);

		// Fixing all three sizes at 20x21 keeps the button small whatever space the layout offers.
		btn.setPreferredSize(new Dimension(20, 21));
		btn.setMinimumSize(new Dimension(20, 21));
		btn.setMaximumSize(new Dimension(20, 21));
		btn.setText("...");
		btn.setFont(new Font("Dialog", 1, 12));
		btn.setToolTipText("Launch Process Data Dialog");
		// Clicks come back to actionPerformed on this panel.
		btn.addActionListener(this);
		constraints = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(0, 0, 0, 0), 0, 0);
		add(btn, constraints);
	}

	/**
	 * The panel's tooltips are built by the field, so both look the same.
	 */
	public JToolTip createToolTip() {
		return tf.createToolTip();
	}

	/**
	 * Looks up the marker-stripped name in the editor model and returns the parameter value as
	 * text, or "" when no parameter has that name; a null parameter value comes back as "null".
	 */
	public String classVariableValue(String str) {
		String paramName = ExpressionBuilderUtil.stripMarkers(str);
		ProcessParameterModel paramModel = m_editorModel
				.getProcessParameterByName(paramName);
		if (paramModel != null) {
			return paramModel.getValue() + "";
		}
		return "";
	}

	/**
	 * Only a leading "$" counts: "$x$" is true, while " $x$" is false because the untrimmed text
	 * is checked; null or blank text is false.
	 */
	public boolean isClassVariable(String paramValue) {
		if (paramValue == null || paramValue.trim().length() == 0) {
			return false;
		}
		if (paramValue.startsWith("$")) {
			return true;
		}
		return false;
	}

	public JTextField getTextField() {
		return tf;
	}

	/**
	 * A click before setModel is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		if (m_editorModel != null)
			launchProcessDataEditDialog();
	}

	private void launchProcessDataEditDialog() {
		ProcessDataEditDialogManager processManager = new ProcessDataEditDialogManager(
				m_editorModel, true, paramOnly);
		// Only an accepted dialog whose selected tree node holds a ProcessParameterNode changes
		// anything; any other selection leaves the text and m_paramModel as they were.
		if (processManager.isOk()) {
			Object obj = ((DefaultMutableTreeNode) processManager.getFinalSelectedNode()
					.getLastPathComponent()).getUserObject();
			if (obj instanceof ProcessParameterNode) {
				ProcessParameterModel ppModel = ((ProcessParameterNode) obj)
						.getProcessParametermodel();
				m_paramModel = ppModel;
				String name = ppModel.getName();
				// A parameter named amount gives the text "$amount$", the same form setValue
				// recognises.
				tf.setText("$" + name + "$");
			}
		}
	}

	public static final void main(String[] args) {
		JFrame frame = new JFrame("Test PBTextFieldPanel");
		// 2 is DISPOSE_ON_CLOSE; no model is set here, so the button stays inert.
		frame.setDefaultCloseOperation(2);
		frame.getContentPane().add(new PBTextFieldPanel());
		frame.getContentPane().setBackground(Color.cyan);
		frame.pack();
		frame.setVisible(true);
	}

	public void setModel(DfEditorWorkflowProcess editorModel) {
		m_editorModel = editorModel;
		// Both this panel and its field hold the same model.
		tf.setModel(editorModel);
	}

	/**
	 * The types are accepted and ignored.
	 */
	public void setAcceptableTypes(
			ProcessDataAssistedComponent.acceptableTypes[] acceptableType) {
	}

	public void setValidate(boolean flag) {
		validate = flag;
	}

	public void setRequired(boolean flag) {
		required = flag;
		if (reqlbl != null) {
			reqlbl.setVisible(isRequired());
		}
	}

	public void setValue(Object obj) {
		// A null obj becomes "null" here. m_paramModel is cleared for non-variable text and replaced
		// only when the variable resolves to a non-blank value, and a "$" value needs m_editorModel set.
		if (isClassVariable(obj + "")) {
			// For "$x$" where parameter x holds 5, value is "5" and m_paramModel becomes x's
			// model, while the field still shows "$x$".
			String value = classVariableValue(obj + "");
			if ((value != null) && (value.trim().length() > 0)) {
				String varName = ExpressionBuilderUtil.stripMarkers(obj + "");
				m_paramModel = m_editorModel
						.getProcessParameterByName(varName);
			}
		} else {
			m_paramModel = null;
		}
		// The field always shows the raw text, never the resolved value.
		tf.setText(obj + "");
	}

	/**
	 * Routing through setValue makes typed "$" names resolve the same way as set values.
	 */
	public void setText(String text) {
		setValue(text);
	}

	public void setEditable(boolean flag) {
		tf.setEditable(flag);
	}

	public String getText() {
		return tf.getText();
	}

	public boolean isEditable() {
		return tf.isEditable();
	}

	public void setParamOnly(boolean pOnly) {
		paramOnly = pOnly;
	}

	/**
	 * Only the field and button change; the "*" label and the panel itself keep their enabled
	 * state.
	 */
	public void setEnabled(boolean flag) {
		tf.setEnabled(flag);
		btn.setEnabled(flag);
	}

	public JComponent getComponent() {
		return tf;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isValidate() {
		return validate;
	}

	public boolean isParamOnly() {
		return paramOnly;
	}

	public Object getResolvedValue() {
		if (m_paramModel == null) {
			// For example, "$x$" after a successful lookup yields x's value, while plain "abc"
			// yields "abc".
			return getValue();
		}
		return m_paramModel.getValue();
	}

	public Object getValue() {
		// Returns "" if the field has not been created yet.
		if (tf == null) {
			return "";
		}
		return tf.getText();
	}
}
