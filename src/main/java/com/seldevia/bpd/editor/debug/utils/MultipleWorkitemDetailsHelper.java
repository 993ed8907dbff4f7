/*
 * Builds and shows a read-only two-column table of workitem ids and their performer names inside a
 * dialog loaded from a form resource. The public method loads the form, wires its OK button to
 * close the dialog, and fills the table through the private model builder, which asks the debug
 * manager for each performer name.
 */
package com.seldevia.bpd.editor.debug.utils;

import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bps.services.DebugEventContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class MultipleWorkitemDetailsHelper {
	
	/**
	 * Shows a dialog listing the workitem ids and performer names of the given contexts.
	 */
	public static void showMultipleWorkitemDetails(final DfWorkflowDebugManager debugManager, 
			                                       final List<DebugEventContext> contextList) {
	    try {
	      BPMFormCreator formCreator;
	      ClassLoader cl = MultipleWorkitemDetailsHelper.class.getClassLoader();
	      // The form is read through this class's class loader, and the skill details dialog loads
	      // the same form path, so the component names looked up below must match that form.
	      formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/debug/NameValueDetailsDialog.jfd", cl);
	      final JDialog dialog = formCreator.createDialog(DfWorkflowEditor.s_mainFrame);
	      JButton okButton = (JButton)formCreator.getComponent("okButton");
	      okButton.addActionListener(new ActionListener() {

	          // Hiding and then disposing releases the window, so each call builds a fresh dialog
	          // from the form.
	          public void actionPerformed(ActionEvent e)
	          {
	            dialog.setVisible(false);
	            dialog.dispose();
	          }

	        }
		  );
	      
	      DefaultTableModel model = createTableModelFromContextList(debugManager, contextList);
	      JTable detailsTable  = (JTable)formCreator.getComponent("detailsTable");
	      detailsTable.setModel(model);
	      dialog.pack();
	      dialog.setVisible(true);
	    } catch(Exception e) {
	      // Any failure, such as a missing component or a failed cast, is only printed, and then
	      // the dialog is not shown and the caller gets no signal.
	      e.printStackTrace();
	    }
	}
	
	
	private static DefaultTableModel createTableModelFromContextList(final DfWorkflowDebugManager debugManager, 
			                                                         final List<DebugEventContext> contextList) {
		//Create the colum List
		Vector columnVector = new Vector();
		columnVector.add("Workitem Id");
		columnVector.add("Performer Name");
		
		Vector rowVector = new Vector();
		// Rows follow list order and each row is [workitem id, performer name looked up by that
		// id]. Two contexts with the same id give two identical rows, and an empty list gives a
		// table with headers only.
		for(DebugEventContext nextWorkitemContext : contextList){
			String nextId = nextWorkitemContext.getWorkitemId();
			String performerName = debugManager.getPerformerName(nextId);
			Vector nextRow = new Vector();
			nextRow.add(nextId);
			nextRow.add(performerName);
			rowVector.add(nextRow);
		}
		
		//Override the table model so that cells can not be edited.
		DefaultTableModel modelToReturn = new DefaultTableModel(rowVector, columnVector){
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		return modelToReturn;
	}
}
