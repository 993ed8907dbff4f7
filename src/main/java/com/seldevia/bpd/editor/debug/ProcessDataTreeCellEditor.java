/*
 * Edits one process data item in a tree, choosing one of three panels built from form definitions.
 * A single boolean gets true/false radio buttons, a time value gets a text field with a date
 * picker, and every other case, including repeating booleans, gets a plain text field. Editing
 * ends through Enter or Escape in a text field or through a save button. stopCellEditing then
 * reads the active panel, checks the text against the item's data type and writes it into the
 * item. The item itself is returned as the editor value.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.debug.tree.AttributeUtil;
import com.seldevia.bpd.editor.debug.tree.DateFormatter;
import com.seldevia.bpd.editor.panel.pdm.BPMDateChooser;
import com.seldevia.bps.functions.Type;
import com.seldevia.bps.utils.ClassConversionUtils;
import com.seldevia.fc.common.DfValue;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;

import javax.swing.DefaultButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProcessDataTreeCellEditor extends DefaultTreeCellEditor implements
		KeyListener {
	private ProcessDataTreeItem item;
	/**
	 * These initializers run after the superclass constructor and before the constructor body, in
	 * declaration order. The component fields declared further down have no initializers, so the
	 * values the create methods assign to them are kept. A panel is null if its form fails to
	 * load.
	 */
	private JPanel textEditorPanel = createTextEditorComponent();
	private JPanel booleanEditorPanel = createBooleanEditorComponent();
	private JPanel dateEditorPanel = createDateEditorComponent();

	private JTextField valueTextField;
	private JLabel nameAndTypeLabelText;
	private BPMFormCreator editorComponentCreator;
	private JLabel nameAndTypeLabelBoolean;
	private JRadioButton falseButton;
	private JRadioButton trueButton;
	private JButton booleanSaveButton;
	private JTextField dateValueTextF;
	private JLabel nameAndTypeLabelDate;

	public ProcessDataTreeCellEditor(JTree tree,
			DefaultTreeCellRenderer renderer) {
		super(tree, renderer);
		// Makes the text panel the default editing component.
		this.editingComponent = textEditorPanel;
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {

		if (value instanceof DefaultMutableTreeNode) {
			ProcessDataTreeItem item = (ProcessDataTreeItem) (((DefaultMutableTreeNode) value)
					.getUserObject());
			// A non-editable item cancels the edit and falls back to the default editor; the item
			// from the previous edit stays stored.
			if (item.isEditable() == false) {
				cancelCellEditing();
				return super.getTreeCellEditorComponent(tree, value, isSelected,
						expanded, leaf, row);
			}

			this.item = item;
			// Label text has the form "name (type) ", with the type string in lower case.
			StringBuilder buf = new StringBuilder();

			buf.append(item.getName());
			buf.append(" (");
			buf.append(Type.getTypeString(item.getType()).toLowerCase());
			buf.append(") ");

			// This test must match the one in commitValue, so the value is read back from the same
			// panel that was shown.
			if ((item.getType() == DfValue.DF_BOOLEAN)
					&& (item.isRepeating() == false)) {

				nameAndTypeLabelBoolean
						.setIcon(ProcessDataTreeCellRenderer
								.selectIconForTypeInt(item.getType()));
				nameAndTypeLabelBoolean.setText(buf.toString());

				String value1 = item.getValue();
				// "true" in any case selects true, and any other text selects false. A null value
				// clears the selection left from the previous edit.
				if (value1 != null) {
					if (value1.equalsIgnoreCase("true")) {
						trueButton.setSelected(true);
					} else {
						falseButton.setSelected(true);
					}
				} else {
					((DefaultButtonModel) trueButton.getModel()).getGroup().clearSelection();
				}
				return booleanEditorPanel;
			} else if (item.getType() == DfValue.DF_TIME) {

				nameAndTypeLabelDate.setIcon(ProcessDataTreeCellRenderer
						.selectIconForTypeInt(item.getType()));
				nameAndTypeLabelDate.setText(buf.toString());

				String value1 = item.getValue();
				// A null value clears the date field.
				if (value1 != null) {
					dateValueTextF.setText(value1);
				} else {
					dateValueTextF.setText("");
				}
				return dateEditorPanel;
			} else {
				nameAndTypeLabelText.setIcon(ProcessDataTreeCellRenderer
						.selectIconForTypeInt(item.getType()));
				nameAndTypeLabelText.setText(buf.toString());

				String value1 = item.getValue();
				valueTextField.setText(value1);
				return textEditorPanel;

			}
		} else {
			return super.getTreeCellEditorComponent(tree, value, isSelected,
					expanded, leaf, row);
		}
	}

	/**
	 * Returns the item that commitValue has already updated, not the raw text.
	 */
	public Object getCellEditorValue() {
		return this.item;
	}

	public void keyReleased(KeyEvent keyEvent) {
		// do nothing
	}

	/**
	 * Only text fields carry this listener. Escape discards the edit; Enter commits, but the
	 * editor stays open if validation fails.
	 */
	public void keyPressed(KeyEvent keyEvent) {

		final JTextField source = keyEvent.getSource() instanceof JTextField ? (JTextField) keyEvent
				.getSource()
				: null;

		if (source != null) {
			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelCellEditing();
			} else if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
				stopCellEditing();
			}
		}

	}

	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	/**
	 * For a repeating item each comma-separated part must pass validation. The first failure shows
	 * a dialog and returns false, so the item is left unchanged. A null value passes the boolean
	 * check and is then not stored, so the item keeps its value.
	 */
	private boolean commitValueAction(String stringValue) {

		if (this.item.isRepeating()) {
			String[] values = AttributeUtil
					.convertCommaSeparatedListToArray(stringValue);
			for (String value : values) {
				if (!ProcessDataTreeCellEditor.validateType(value, item.getType())) {
					DfWorkflowMessageDialog.showMessage(
							DfWorkflowEditor.s_mainFrame, DfWorkflowEditor
									.getResourceBundle(),
							"DF_WF_DEBUG_INVALID_TYPE_MSG",
							"DF_WF_DEBUG_PROCESS_TITLE",
							0, null, null,
							null);
					return false;
				}
			}
		} else if (!ProcessDataTreeCellEditor.validateType(stringValue, item.getType())) {
			DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame,
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_DEBUG_INVALID_TYPE_MSG", "DF_WF_DEBUG_PROCESS_TITLE",
					0, null, null, null);
			return false;
		}
		if (stringValue != null && stringValue != "") {
			item.setValue(stringValue);
		}
		return true;

	}

	/**
	 * Any exception from parsing or conversion counts as invalid. Time values must parse with
	 * DateFormatter. Booleans accept null or true/false in any case, ignoring surrounding spaces,
	 * so " TRUE " passes. Ids accept null, an empty string or the fixed zero string shown without
	 * a lookup; any other id is checked by DocbaseUtil. All other types must convert through
	 * ClassConversionUtils.
	 */
	private static boolean validateType(String value, int type) {
		try {

			if (type == DfValue.DF_TIME) {
				DateFormatter.getDateFromString(value);
				return true;
			}

			else if (type == DfValue.DF_BOOLEAN) {

				if (value == null
						|| value.trim().equalsIgnoreCase("true")
						|| value.trim().equalsIgnoreCase("false")) {
					// do nothing
				} else {
					return false;
				}
				return true;
			} else if (type == DfValue.DF_ID) {
				if (value == null || value.equals("")
						|| value.equals("0000000000000000")) {
					return true;
				} else {
					return ((DocbaseUtil) EditorClassFactory.getDocbaseUtil())
							.isValidaObjectId(value);
				}

			}

			else {
				ClassConversionUtils.convertObject(value, type);
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private JPanel createTextEditorComponent() {
		try {
			// Each create method overwrites this field, so after construction it refers to the
			// date form's creator.
			this.editorComponentCreator = FormFactory
					.getInstance()
					.getFormCreator(
							"jfd",
							"com/seldevia/bpd/editor/debug/ProcessDataTreeCellEditorComponent.jfd",
							this.getClass().getClassLoader());
			JPanel cellEditorPanel = editorComponentCreator.createPanel();
			valueTextField = (JTextField) editorComponentCreator
					.getComponent("valueTextField");
			nameAndTypeLabelText = (JLabel) editorComponentCreator
					.getComponent("nameAndTypeLabel");

			// Without this listener, Enter and Escape would not end editing in the text panel.
			valueTextField.addKeyListener(this);
			return cellEditorPanel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private JPanel createBooleanEditorComponent() {
		try {
			this.editorComponentCreator = FormFactory
					.getInstance()
					.getFormCreator(
							"jfd",
							"com/seldevia/bpd/editor/debug/ProcessDataTreeCellEditorBoolean.jfd",
							this.getClass().getClassLoader());
			JPanel cellEditorPanel = editorComponentCreator.createPanel();
			trueButton = (JRadioButton) editorComponentCreator
					.getComponent("trueBtn");
			falseButton = (JRadioButton) editorComponentCreator
					.getComponent("falseBtn");
			nameAndTypeLabelBoolean = (JLabel) editorComponentCreator
					.getComponent("nameAndTypeLabel");

			booleanSaveButton = (JButton) editorComponentCreator
					.getComponent("saveBtn");
			// The boolean panel has no key listener, so this save button is its way to commit.
			booleanSaveButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
				}

			});
			return cellEditorPanel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private JPanel createDateEditorComponent() {
		try {
			this.editorComponentCreator = FormFactory
					.getInstance()
					.getFormCreator(
							"jfd",
							"com/seldevia/bpd/editor/debug/ProcessDataTreeCellEditorComponentDate.jfd",
							this.getClass().getClassLoader());
			JPanel cellEditorPanel = editorComponentCreator.createPanel();
			dateValueTextF = (JTextField) editorComponentCreator
					.getComponent("valueTextField");
			dateValueTextF.addKeyListener(this);
			nameAndTypeLabelDate = (JLabel) editorComponentCreator.getComponent("nameAndTypeLabel");
			
			JButton picker = (JButton)editorComponentCreator.getComponent("datePicker");
			// Uses the item stored by the latest getTreeCellEditorComponent call. For a repeating
			// item the chosen date is appended after a comma unless the field is empty: field "d1"
			// plus a picked date d2 gives "d1,d2". A single item's field is replaced.
			picker.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					String txt = null;
					BPMDateChooser c = new BPMDateChooser(DfWorkflowEditor.s_mainFrame);
					Date date=c.select();
					if(item.isRepeating()){
						txt = DateFormatter.getStringFromDate(date);
						txt = dateValueTextF.getText().length() > 0 ? dateValueTextF.getText() + "," + txt : txt;
					}else{
						txt = DateFormatter.getStringFromDate(date);
					}
					dateValueTextF.setText(txt);
				}});
			
			JButton dateSaveBtn = (JButton)editorComponentCreator.getComponent("saveBtn");
			dateSaveBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
				}}
			);
			return cellEditorPanel;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads from the panel that matches the item's type, using the same order of tests as
	 * getTreeCellEditorComponent, so a repeating boolean is read from the plain text field.
	 */
	private boolean commitValue() {

		String value = "";
		
		if(item.getType() == DfValue.DF_BOOLEAN && item.isRepeating() == false){
			if (trueButton.isSelected()) {
				value = "true";
			} else if (falseButton.isSelected()) {
				value = "false";
			} else {
				// With neither chosen the item keeps its value.
				value = null;
			}
		}else if(item.getType() == DfValue.DF_TIME){
			value = dateValueTextF.getText();
		} 
		else{
			value = valueTextField.getText();
		}
		
		
		return commitValueAction(value);
	}

	/**
	 * The superclass runs only after a successful commit; on invalid input this returns false and
	 * the editor stays open.
	 */
	public boolean stopCellEditing() {
		System.out.println("Stopping cell editing f1or : "
				+ getCellEditorValue());
		if (commitValue()) {
			return super.stopCellEditing();
		} else {
			return false;
		}
	}
}
