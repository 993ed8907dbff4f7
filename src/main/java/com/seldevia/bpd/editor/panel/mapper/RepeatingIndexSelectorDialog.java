/*
 * Asks the user for a repeating-element index in a modal dialog loaded from a form description.
 * The constructor builds and shows the dialog, so it returns only after OK or Cancel has hidden
 * it; the caller then reads isIndexSelected and getSelectedIndex. The combo box offers a blank
 * entry, the FIRST and LAST labels, and the incoming index when it is an ordinary number, and its
 * editor accepts only digits or the first letter of either label. OK rejects unparsable text and
 * indexes already in the used list, keeping the dialog open.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class RepeatingIndexSelectorDialog {
	int indexIn;
	/**
	 * Indexes taken elsewhere, compared with contains against a boxed Integer, so elements must be
	 * Integers to match.
	 */
	Vector usedIndexes;
	Window window;
	JComboBox indexCB;
	BPMFormCreator formCreator;
	JDialog indexDialog;
	/**
	 * Set to 0 before the buttons are wired and overwritten only when OK parses the text, so after
	 * Cancel it holds 0 or the last value OK rejected; read it only when isIndexSelected is true.
	 */
	int selectedInt = -1;
	boolean  isIndexOk = false;
	public RepeatingIndexSelectorDialog(int index, Vector indexeAlreadyUsed, Window window) {
		this.indexIn = index;
		this.usedIndexes = indexeAlreadyUsed;
		this.window = window;
		initUI();
	}
	private void initUI()
	{		
		try {
			formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/panel/mapper/IndexSelectorDialog.jfd", getClass().getClassLoader());
	
			indexDialog = formCreator.createDialog(window);
			indexDialog.setModal(true);
			
			indexCB = (JComboBox)formCreator.getComponent("indexCB");
			Component c = indexCB.getEditor().getEditorComponent();
		   if (c instanceof JTextField){
			   final JTextField tf = (JTextField)c;
			   tf.addKeyListener(new KeyListener()
				{
					public void keyTyped(KeyEvent evt)
					{
					  guardAgainstNonDigitKeyStroks(evt);
					}
	
					public void keyPressed(KeyEvent evt)
					{
					   guardAgainstNonDigitKeyStroks(evt);
					}
	
					public void keyReleased(KeyEvent evt)
					{
						 guardAgainstNonDigitKeyStroks(evt);
					}
					// Typing the first letter of the LAST or FIRST label, in either case, replaces
					// the text with that label. A digit, a key with no character or a control
					// character leaves the field white; any other printable character is consumed,
					// the selection cleared and the field turned pink.
					private void guardAgainstNonDigitKeyStroks(KeyEvent evt)
					{
						char charTyped = evt.getKeyChar();
						if (charTyped != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(charTyped))
						{
							String str = charTyped+"";
							if(str.equalsIgnoreCase(EditorUtil.LAST_LABEL.charAt(0)+"")) {
								indexCB.setSelectedItem(EditorUtil.LAST_LABEL);
								tf.setText(EditorUtil.LAST_LABEL);
								tf.setBackground(java.awt.Color.white);
								return;
							}
							if(str.equalsIgnoreCase(EditorUtil.FIRST_LABEL.charAt(0)+"")) {
								indexCB.setSelectedItem(EditorUtil.FIRST_LABEL);
								tf.setBackground(java.awt.Color.white);
								tf.setText(EditorUtil.FIRST_LABEL);
								return;
							}
							try
							{
								// Convert the charTyped as an int
								Integer.parseInt(charTyped + "");
							}
							catch (NumberFormatException nfe)
							{
								evt.consume();
								indexCB.setSelectedItem("");
								tf.setBackground(java.awt.Color.pink);
								return;
							}
						}
						tf.setBackground(java.awt.Color.white);
					}
				});
		   }
		   indexCB.removeAllItems();
		   indexCB.addItem("");  
		   indexCB.addItem(EditorUtil.FIRST_LABEL);  
		   indexCB.addItem(EditorUtil.LAST_LABEL);  

			if(indexIn == MappingParam.Repeating_Index_Unset) {
				// nothing preselected
			} else if(indexIn == MappingParam.LAST){
				indexCB.setSelectedItem(EditorUtil.LAST_LABEL);
		    
			} else if(indexIn ==MappingParam.FIRST){
				indexCB.setSelectedItem(EditorUtil.FIRST_LABEL);
		    } else {
		    	indexCB.addItem(indexIn+"");
		        indexCB.setSelectedItem(indexIn+"");   
		    }
			try {
				JButton okButton  = (JButton)formCreator.getComponent("okButton");
				this.selectedInt = 0;
				okButton.addActionListener(
						new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								String selectedIndexStr=null;
								try {
									if(indexCB == null) {
										indexDialog.setVisible(false);
										return;
									}
									// Reads the editor's text rather than the selected item, so a
									// typed number counts. A blank entry fails Integer.parseInt
									// and shows the number-format error with the dialog left open.
									selectedIndexStr=  (String)indexCB.getEditor().getItem();
									if(selectedIndexStr.equals(EditorUtil.FIRST_LABEL)) {
										selectedInt=MappingParam.FIRST;
									} else if(selectedIndexStr.equals(EditorUtil.LAST_LABEL)) {
										selectedInt = MappingParam.LAST;
									} else {
										selectedInt=  Integer.parseInt(selectedIndexStr);
									}
								    isIndexOk = false;
								} catch (NumberFormatException ne ) {
									String errStr = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_NUMBER_FORMAT_ERROR");
									String errTitle = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
									JOptionPane.showConfirmDialog(window,errStr + selectedIndexStr,errTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);	
									return;
								}
								// LAST never counts as used; FIRST is checked by its int value
								// like any number.
								boolean indexInUse =  selectIndexAlreadyUsed(selectedInt, usedIndexes); 
								if(indexInUse) {
									String selectedIndexString = selectedInt+"";
									if(selectedInt == MappingParam.LAST) {
										selectedIndexString = EditorUtil.LAST_LABEL;
									}
									String errStr = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_SELECTED_INDEX_INUSE_ERROR");
									String errTitle = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
									JOptionPane.showConfirmDialog(window,errStr + selectedIndexString,errTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE);	
									return;
								}
								indexDialog.setVisible(false);
								isIndexOk = true;
							}
						}
						);
				JButton bCancel =  (JButton)formCreator.getComponent("cancelButton");
				bCancel.addActionListener(
					new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								indexDialog.setVisible(false);
								isIndexOk = false;
							}
						}
					);
				
	
			} catch (Exception e) {
				e.printStackTrace();
			}
			// setVisible on the modal dialog blocks here until a button handler hides it.
			indexDialog.pack();
			indexDialog.setVisible(true);
			if(this.isIndexOk) {
				return;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false for a null or empty list and for LAST; otherwise boxes the index and reports
	 * whether the list contains it, so 2 against a list holding 2 is true.
	 */
	private boolean selectIndexAlreadyUsed(int selectedIndex, Vector usedIndexes2)
	{
		if(usedIndexes2 == null || usedIndexes2.isEmpty()) { return false;}
		if(selectedIndex == MappingParam.LAST) { return false; }
		boolean indexAlreadyUsed = false;
		Integer interObj = Integer.valueOf(selectedIndex + "");
		indexAlreadyUsed = usedIndexes2.contains(interObj);
		
		return indexAlreadyUsed;
	}
	public int getSelectedIndex() {
		return this.selectedInt;
	}
	public boolean isIndexSelected() {
		return this.isIndexOk;
	}
}
