/*
 * Shows the debugger's skill and performer dialogs: a read-only table of skill names and values,
 * and a chooser that acquires a workitem as a member of its performer group. Both dialogs are
 * built from form resources and close by hiding and disposing themselves. The chooser's OK button
 * also calls the debug manager to acquire the workitem and reports the outcome in message dialogs.
 * A private helper queries one user's skill rows over a docbase session and joins them into a
 * single string.
 */
package com.seldevia.bpd.editor.debug.utils;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

public class TaskSkillDetailsHelper {
	
	/**
	 * Shows a dialog listing the given skill names and values.
	 */
	public static void showTaskSkillDetails(final Map<String,Object> skillDataMap) {
	    try {
	      BPMFormCreator formCreator;
	      ClassLoader cl = TaskSkillDetailsHelper.class.getClassLoader();
	      formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/debug/NameValueDetailsDialog.jfd", cl);
	      final JDialog dialog = formCreator.createDialog(DfWorkflowEditor.s_mainFrame);
	      JButton okButton = (JButton)formCreator.getComponent("okButton");
	      // The title comes from the resource bundle, so the shared name/value form reads as a
	      // skills dialog.
	      dialog.setTitle(DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_SKILLS_DIALOG_TITLE"));
	      okButton.addActionListener(new ActionListener() {

	          public void actionPerformed(ActionEvent e)
	          {
	            dialog.setVisible(false);
	            dialog.dispose();
	          }

	        }
		  );
	      
	      // If building the model or finding a component throws, the catch below only prints it
	      // and the dialog is never shown.
	      DefaultTableModel model = createTableModelFromMap(skillDataMap);
	      JTable detailsTable  = (JTable)formCreator.getComponent("detailsTable");
	      detailsTable.setModel(model);
	      dialog.pack();
	      dialog.setVisible(true);
	    } catch(Exception e) {
	      e.printStackTrace();
	    }
	}
	
	private static DefaultTableModel createTableModelFromMap(final Map<String,Object> skillDataMap) {
		//Create the colum List
		Vector columnVector = new Vector();
		columnVector.add(DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_SKILL_NAME_TITLE"));
		columnVector.add(DfWorkflowEditor.getResourceString("DF_WF_DEBUG_WORKITEM_SKILL_VALUE_TITLE"));
		
		Vector rowVector = new Vector();
		Set<String> keyList = skillDataMap.keySet();
		// Rows follow the map's key iteration order, so the table order is whatever the map
		// yields. Each row is [skill name, raw value object]; for example, an entry "level" mapped
		// to 3 gives one row showing level and 3.
		for(String nextKey : keyList){
			Object skillvalue = skillDataMap.get(nextKey);
			Vector nextRow = new Vector();
			nextRow.add(nextKey);
			nextRow.add(skillvalue);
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

	/**
	 * Lets the user pick a member of the workitem's performer group and acquires the workitem as that user.
	 */
	public static void showAcquireAsDialog(final DfWorkflowDebugManager debugManager, final String workitemId) {
		//Find the group name
		String groupName = debugManager.getPerformerName(workitemId);
		
		//Get all users in the group.
		List<String> usersInGroup = UserGroupInfoMgr.getInstance().getUsersInGroup(groupName);
		// The list is built before the form so the OK listener can read its selection. Its data is
		// the members of the group named by the workitem's performer name, and single selection
		// means getSelectedValue yields exactly one user name.
		final JList userList = new JList();
		userList.setListData(usersInGroup.toArray());
		userList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		try {
			BPMFormCreator formCreator;
			ClassLoader cl = TaskSkillDetailsHelper.class.getClassLoader();
			formCreator = FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/debug/WorkQueueUserChooser.jfd",
					cl);
			final JDialog dialog = formCreator
					.createDialog(DfWorkflowEditor.s_mainFrame);
			JButton okButton = (JButton) formCreator.getComponent("okButton");
			okButton.addActionListener(new ActionListener() {

						public void actionPerformed(ActionEvent e) {
							String selectedUser = (String)userList.getSelectedValue();
							// With nothing selected the click is ignored and the chooser stays
							// open.
							if(selectedUser == null){
								return;
							}
							
							//Acquire the workitem as the selected user
							try{
							  debugManager.acquireWorkitemAs(workitemId, selectedUser);
							}catch(Exception acquireException){
								// On failure the error text, with the exception message appended,
								// goes to the debugger console and also to a details dialog.
								// Returning keeps the chooser open so another user can be tried.
								String errorMsg = EditorUtil.substStringParams(DfWorkflowEditor
										.getResourceString("DF_WF_DEBUG_ACQUIRE_WORKITEM_ERROR_MSG"),
										workitemId, null, null);
								//Write to console
								debugManager.getWorkflowDebugger().printConsoleText(errorMsg +" : " + acquireException.getMessage());

								//Show message dialog
								DfWorkflowMessageDialog
								.showMessageMoreDetails(
										DfWorkflowEditor.s_mainFrame,
										DfWorkflowEditor.getResourceBundle(),
										"DF_WF_DEBUG_ACQUIRE_WORKITEM_ERROR_MSG",
										"DF_WF_DEBUG_ACQUIRE_WORKITEM_TITLE",
										0,
										workitemId, null,null, acquireException.getMessage());
								return;
							}

							// The success message is shown before the chooser closes, only after
							// the acquire call returned without throwing.
							DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame
											, DfWorkflowEditor.getResourceBundle()
											, "DF_WF_DEBUG_ACQUIRE_WORKITEM_SUCCESS_MSG"
											, "DF_WF_DEBUG_ACQUIRE_WORKITEM_TITLE"
											, 1
											, null
											, null, null);

							dialog.setVisible(false);
							dialog.dispose();
						}
					});
			JButton cancelButton = (JButton)formCreator.getComponent("cancelButton");
			cancelButton.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					dialog.setVisible(false);
					dialog.dispose();					
				}
				
			});
			
			JScrollPane scrollPane = (JScrollPane)formCreator.getComponent("scrollPane");
			// The form supplies only the scroll container, and the list built above becomes its
			// viewport view.
			scrollPane.setViewportView(userList);
			
			dialog.pack();
			// Set modal just before showing, so setVisible blocks the caller until the dialog is
			// disposed or closed.
			dialog.setModal(true);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Reads every skill row of the user, ordered by skill_info_id. For each row it appends the
	 * string value if present, then ", int" and ", double". For example, rows ("gold", 0, 0.0) and
	 * (null, 5, 2.5) give "gold, 0, 0.0, 5, 2.5". It returns null only when the query or the
	 * iteration throws DfException.
	 */
	private static String getSkillValues(String userName){
		//Double single quotes so the user name stays inside the DQL string literal
		String safeUserName = userName == null ? null : userName.replace("'", "''");
		String query = "select skill_info_id, skill_values_int, skill_values_double, skill_values_string from dmc_wq_user_skill" +
				" where user_name = '" +safeUserName+"' order by skill_info_id";
		IDfSession session = SessionConfigMgrDesktop.getSession();
		IDfQuery dfQuery = new DfQuery(query);
		IDfCollection collection = null;
		try {
			collection = dfQuery.execute(session, 0);
			StringBuilder builder = new StringBuilder();
			while(collection.next()){
				String nextValueStr = collection.getString(("skill_values_string"));
				int nextValueInteger =  collection.getInt("skill_values_int");
				double nextValueDouble = collection.getDouble("skill_values_double");
				if(nextValueStr != null){
					builder.append(nextValueStr);
				}
				builder.append(", " +nextValueInteger);
				builder.append(", " +nextValueDouble);
			}
			
			return builder.toString();
		} catch (DfException e) {
			e.printStackTrace();
		} finally {
			// This runs after the result string is built and also on the exception path. A failure
			// to close is printed and does not change what is returned.
			if (collection != null) {
				try {
					collection.close();
				} catch (DfException closeException) {
					closeException.printStackTrace();
				}
			}
		}
		return null;
	}
}
