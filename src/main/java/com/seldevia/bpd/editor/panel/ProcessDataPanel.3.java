package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.LocaleFormatUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.EditorShieldGlassPane;
import com.seldevia.bpd.editor.panel.pdm.ChooseSDTDialog;
import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpd.editor.panel.pdm.SDTNode;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Date;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ProcessDataPanel extends DfObjectEditorPanel implements ActionListener, ItemListener, TreeSelectionListener, MouseListener,PropertyChangeListener
{
	protected DfWorkflowEditor m_editor = null;


	private BPMFormCreator formCreator;

	private JTree processDataTree;

	private JTextField m_pvarnameTF;
	
	private JComboBox m_pvartypeCombo;

	private JCheckBox m_pvarVisibleCB;
	private JCheckBox m_pvarReportCB;

	private JTextField  m_processparameterNameTF;
	private JTextArea  m_processparameterDescTA;
	private JComboBox m_processparameterTypeCombo;
	
	private boolean activityEditorMode=false;
	private JTextField aclNameTF;
	private ACLModel m_selectedACL=null;
	private static ProcessDataPanel instance=null;
	private JFrame callingFrame=null;

	
	/**
	 * Each call adds another renderer and action listener, so this should run once per combo.
	 */
	private void setProcessVariableTypeCombo()
	{
		populateTypeCombo(m_pvartypeCombo);
		final DefaultComboBoxModel model=(DefaultComboBoxModel)m_pvartypeCombo.getModel();
		final JPanel valuePanel=(JPanel)formCreator.getComponent("valuePanel");
		// The value panel is editable only outside activity editor mode and when not read-only.
		formCreator.setEnabled("valuePanel", (!activityEditorMode)&& (!isReadOnly()));
		// The "more types" entry is appended after populateTypeCombo, so it is always last.
		// Choosing it opens the SDT chooser.
		model.addElement(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES"));
		m_pvartypeCombo.setModel(model);
		// While the chooser or load is pending, the closed combo (index -1) still holds the "more
		// types" entry. It shows the wait message there instead. Dropdown rows are drawn
		// unchanged.
		m_pvartypeCombo.setRenderer(new BasicComboBoxRenderer(){
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value != null && index == -1 && value instanceof String && ((String)value).equals(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES"))) {
					return super.getListCellRendererComponent(list,DfWorkflowEditor.getResourceString("DF_WF_PLEASE_WAIT_MSG"), index, isSelected, cellHasFocus);
				}
				else {
					return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				}
			}});
	 	
		// This fires for programmatic selections as well, so each of them also marks the panel
		// dirty.
		m_pvartypeCombo.addActionListener(new ActionListener() {
			public Cursor  panelCursor;
			public void actionPerformed(ActionEvent e) {
				Object obj=m_pvartypeCombo.getSelectedItem();
				// setting of data type is a dirtying action.
				setDirty(true);	
				if ( obj instanceof IDfPrimitiveType) {
					formCreator.setEnabled(valuePanel, (!activityEditorMode)&& (!isReadOnly()));
					String s=((IDfPrimitiveType)obj).getName();
					//clear the tree
					TreePath currentPath = processDataTree.getSelectionModel().getSelectionPath();
					if (currentPath != null)
					{
						DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
						// Only the first child is removed. A node holds at most one SDT subtree,
						// its root.
						if (currentNode.getChildCount() > 0)
						{
							DefaultMutableTreeNode  nodeToDelete = (DefaultMutableTreeNode)currentNode.getChildAt(0);
							currentNode.remove(nodeToDelete);
							DefaultTreeModel treeModel = (DefaultTreeModel)processDataTree.getModel();
							treeModel.reload(currentNode);
						}
					}
					typeComboHandler(s);
				}
				else if(obj instanceof SDTAdapter)
				{
					IDfStructuredDataType sdt=((SDTAdapter)obj).getSDT();
					String s=sdt.getName();
					
					// get the currently selected tree node
					TreePath currentPath = processDataTree.getSelectionModel().getSelectionPath();
					if(currentPath != null && sdt != null)
					{
						DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
						
						if (currentNode.getChildCount() > 0)
						{
							SDTNode sdtNode = (SDTNode)((DefaultMutableTreeNode)currentNode.getChildAt(0)).getUserObject();
							// If the chosen type is already the node's child, nothing is rebuilt
							// and typeComboHandler is skipped.
							if(sdt.getDisplayName().equals(sdtNode.toString()))
							{
								return;	
							}
							DefaultMutableTreeNode  nodeToDelete = (DefaultMutableTreeNode)currentNode.getChildAt(0);
							currentNode.remove(nodeToDelete);
							
						}
						

						//create a jtree from selected sdt object and add the new jtree to the process data tree
						currentNode.setAllowsChildren(true);
						JTree tree = SDTJTreeHelper.createJTreeFromSDT(sdt);
						DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
						currentNode.add(rootNode);
						DefaultTreeModel treeModel = (DefaultTreeModel)processDataTree.getModel();
						treeModel.reload(currentNode);
						
						JLabel notelbl=(JLabel)formCreator.getComponent("notelbl");
						// Display notelabel if none of the bve's has attributes having the reportable attribute set
						notelbl.setVisible(!ProcessVariableModel.hasAnyReportableAttribute(sdt));
					}
					typeComboHandler(s);
				}
                else if(obj instanceof String && obj.equals(DfWorkflowEditor.getResourceString("DF_WF_PROCESS_DATA_MORE_TYPES")))
                {
        			String docbaseName = EditorClassFactory.getSessionConfigMgr().getDocbaseName();
                	final ChooseSDTDialog chooser = new ChooseSDTDialog(m_editor.getMainFrame(),SessionConfigMgrImpl.getSessionManager(), docbaseName,false);
                	
					Rectangle rect = chooser.getBounds();
					if(chooser.isOk())
					{
						paintImmediately(rect);//Repaint the area the dialog covered
						// A one-element array lets the worker thread hand its result to the
						// runnable it queues on the event thread. A plain local would have to be
						// final.
						final IDfStructuredDataType[] resultHolder=new IDfStructuredDataType[1];
						resultHolder[0]=null;
                		panelCursor =  Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
                		callingFrame.setCursor(panelCursor);
						// This blocks mouse input on the calling frame until hideGlassPane runs at
						// the end of the load.
						ProcessDataPanel.instance.setGlassShieldToBlockMouseEvents();
             			// Launch a thread that will perform the SDT Load operation.
           		new Thread() {			

							public void run() {
								try {								
									// load the structured data type.
									resultHolder[0] =  chooser.getSelectedDataType();
								}
								catch(final Throwable t) {
									t.printStackTrace();
									SwingUtilities.invokeLater(new Runnable() {
										public void run() {

											JOptionPane.showMessageDialog(m_editor.getMainFrame(),
  											  t.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
											m_pvartypeCombo.setSelectedIndex(0);
										}
									});
								}
								
		                		// thread completed - now we will derefrence the SDT and update the tree
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										final SDTAdapter rt= new SDTAdapter(resultHolder[0]);
	                                    if (resultHolder[0] != null) {
	                                		// get the currently selected tree node
	                                		DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) processDataTree.getSelectionModel().getSelectionPath().getLastPathComponent();
	                                		
	                                		currentNode.setAllowsChildren(true);
	                                		if (currentNode.getChildCount() > 0)
	                                		{
	                                			currentNode.removeAllChildren();
	                                		}

	                                		//create a jtree from selected sdt object and add the new jtree to the process data tree
	                                		JTree tree = SDTJTreeHelper.createJTreeFromSDT(resultHolder[0]);
	                                		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
	                                		currentNode.add(rootNode);
	                                		DefaultTreeModel treeModel = (DefaultTreeModel)processDataTree.getModel();
	                                		treeModel.reload(currentNode);

	                                	}
	                                    DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_pvartypeCombo.getModel();
	                                    if (comboBoxModel.getIndexOf(rt) < 0) {
	                                    	m_pvartypeCombo.addItem(rt);
	                                	}
	                                	// JComboBox fires an action event on every
	                                	// setSelectedItem, so this re-enters this listener through
	                                	// the SDTAdapter branch. Line 186 and the cancel path
	                                	// re-enter it the same way.
	                                	m_pvartypeCombo.setSelectedItem(rt);
		                        		panelCursor=Cursor.getDefaultCursor(); 
		                        		callingFrame.setCursor(panelCursor);                       						                                	
		                        		ProcessDataPanel.instance.hideGlassPane();
									}
								});
							}							
						}.start();                					
               				
					}
					else
                    {
						// user cancelled the load. So select the first item in combo.
						m_pvartypeCombo.setSelectedIndex(0);
                    }
					// This runs right after the thread starts or the dialog is cancelled, not
					// after the load finishes.
					formCreator.setEnabled(valuePanel, false);
                }

			}
		});	
		
	}
	

	private void setGlassShieldToBlockMouseEvents() {
		// set the glass pane to capture user events.
		EditorShieldGlassPane glassPane = new EditorShieldGlassPane(callingFrame.getContentPane(), m_editor);
		callingFrame.setGlassPane(glassPane);
		callingFrame.getGlassPane().setVisible(true);
	}
	
	private void hideGlassPane() {
		callingFrame.getGlassPane().setVisible(false);
	}
	
	protected void updateProcessVariablePanelFromTreeNode(ProcessVariableModel pvarModel)
	{
		//the name
		m_pvarnameTF.setText(pvarModel.getName());
		//the type
		setTypeSelected(pvarModel);
		// the value
		setValueControlByType(pvarModel);
		//the visible
		m_pvarVisibleCB.setSelected(pvarModel.isVisible());
		//the reportable
		m_pvarReportCB.setSelected(pvarModel.isReportable());
		//acl model
		m_selectedACL = pvarModel.getAclModel();
		if(m_selectedACL != null) {
			aclNameTF.setText(m_selectedACL.getAclName());
		}
		else {
			aclNameTF.setText("");
		}
		JLabel notelbl=(JLabel)formCreator.getComponent("notelbl");
		// Display note label only if the PV is of complex type && none of the bve's
		// has attributes having the reportable attribute set
		notelbl.setVisible(pvarModel.isStructuredDataType() && !pvarModel.hasAnyReportableAttribute());
		
	}
	
    protected void updateProcessParameterPanelFromTreeNode(ProcessParameterModel processParameterModel)
    {
    		m_processparameterNameTF.setText(processParameterModel.getName());
    		m_processparameterDescTA.setText(processParameterModel.getDescription());
    		processParameterModel.getType();
    		setTypeSelected(processParameterModel);
    		setPParamValueControlByType(processParameterModel);
    		
    }
	
	private void setValueControlByType(ProcessVariableModel pvarModel)
	{
		// A null value clears only the text field. Radio buttons and date fields keep their
		// previous state.
		if (pvarModel.getValue() != null) {
			if (pvarModel.getType().equals(IDfPrimitiveType.BOOLEAN))
			{
				JRadioButton trueRB = (JRadioButton)formCreator.getComponent("trueRB");
				JRadioButton falseRB = (JRadioButton)formCreator.getComponent("falseRB");
				Object value = pvarModel.getValue();
				if(value != null && value instanceof Boolean) {
					trueRB.setSelected(((Boolean)value).booleanValue());
					falseRB.setSelected(!((Boolean)value).booleanValue());
				}
				else {
					trueRB.setSelected(false);
				}
			}
			else
			{
				JTextField valueTF = (JTextField)formCreator.getComponent("valueTF");


				// Types other than these four, such as structured types, leave valueTF untouched.
				if (pvarModel.getType().equals(IDfPrimitiveType.INT) || pvarModel.getType().equals(IDfPrimitiveType.FLOAT))
				{
					valueTF.setText(LocaleFormatUtil.getFormattedNumberString(pvarModel.getValue()));

				}
				else if (pvarModel.getType().equals(IDfPrimitiveType.DATE))
				{
					setTimeValue((Date)pvarModel.getValue());
				}
				else if (pvarModel.getType().equals(IDfPrimitiveType.STRING))
				{
					valueTF.setText((String)pvarModel.getValue());
				}
			}
		}
		else {
			((JTextField)formCreator.getComponent("valueTF")).setText("");
		}
	}
	
	private void setPParamValueControlByType(ProcessParameterModel processParamModel)
	{
		if (processParamModel.getValue() != null) {
			// BOOLEAN and DATE are matched by identity, so getType() must return those same
			// constant instances.
			if (processParamModel.getType() == IDfPrimitiveType.BOOLEAN)
			{
				JRadioButton trueRB = (JRadioButton)formCreator.getComponent("pparamTrueRB");
				JRadioButton falseRB = (JRadioButton)formCreator.getComponent("pparamFalseRB");

				Object value = processParamModel.getValue();
				if(value != null && value instanceof Boolean) {
					trueRB.setSelected(((Boolean)value).booleanValue());
					falseRB.setSelected(!((Boolean)value).booleanValue());
				}
				else {
					trueRB.setSelected(false);
				}
			}
			else
			{
				if (processParamModel.getType() == IDfPrimitiveType.DATE)
				{
					Object value =  processParamModel.getValue();
					setPParamTimeValue(value);
				}
				else
				{
					JTextField valueTF = (JTextField)formCreator.getComponent("ppstrvaluetf");

					if (processParamModel.getType().equals(IDfPrimitiveType.INT) || processParamModel.getType().equals(IDfPrimitiveType.FLOAT))
					{
						valueTF.setText(LocaleFormatUtil.getFormattedNumberString(processParamModel.getValue()));
					}
					else if (processParamModel.getType().equals(IDfPrimitiveType.STRING))
					{
						valueTF.setText((String)processParamModel.getValue());
					}
				}
			}
		}
		else {
			((JTextField)formCreator.getComponent("ppstrvaluetf")).setText("");
		}
	}

    private void setPParamTimeValue(Object obj)
    {
        // Null and any non-Date value take the string path. A value that is neither Date nor
        // String throws ClassCastException.
        if(obj instanceof Date)
            setPParamTimeValueFromDate((Date)obj);
        else
            setPParamTimeValueFromString((String)obj);
    }

    private void setPParamTimeValueFromDate(Date d)
    {
        JTextField jtf = (JTextField)formCreator.getComponent("selectedDateTF2");
        JSpinner hour =  (JSpinner)formCreator.getComponent("hhSpiner2");
        JSpinner min =  (JSpinner)formCreator.getComponent("minSpiner2");
        JSpinner sec =  (JSpinner)formCreator.getComponent("secondSpiner2");
        
        // With no date the spinners are disabled. Otherwise they are enabled unless the panel is
        // read-only.
        if(d == null)
        {
	        jtf.setText("");
	        hour.setEnabled(false);
	        min.setEnabled(false);
	        sec.setEnabled(false);
        }
        else
        {
            jtf.setText(LocaleFormatUtil.getLocalizedDateString(d));
	        hour.setEnabled(!isReadOnly());
	        min.setEnabled(!isReadOnly());
	        sec.setEnabled(!isReadOnly());
            // Hours, minutes and seconds come from the default time zone, e.g. 14:05:09 local sets
            // 14, 5 and 9.
            hour.setValue(new Integer(d.getHours()));
            min.setValue(new Integer(d.getMinutes()));
            sec.setValue(new Integer(d.getSeconds()));
        }
    }

    private void setPParamTimeValueFromString(String s)
    {
        JTextField jtf = (JTextField)formCreator.getComponent("selectedDateTF2");
        // A blank string clears only the text. The spinners keep their last values and enabled
        // state.
        if(s == null || s.trim().length() == 0)
            jtf.setText("");
        else
        {
            // This uses the deprecated Date(String) parser, which throws IllegalArgumentException
            // on unparseable text. Unlike the Date path, the spinners' enabled state is not
            // changed here.
            Date d = new Date(s);
            jtf.setText(LocaleFormatUtil.getLocalizedDateString(d));
            JSpinner hour =  (JSpinner)formCreator.getComponent("hhSpiner2");
            JSpinner min =  (JSpinner)formCreator.getComponent("minSpiner2");
            JSpinner sec =  (JSpinner)formCreator.getComponent("secondSpiner2");
            hour.setValue(new Integer(d.getHours()));
            min.setValue(new Integer(d.getMinutes()));
            sec.setValue(new Integer(d.getSeconds()));
        }
    }

	private void setTimeValue(Date d)
	{
		JTextField jtf = (JTextField)formCreator.getComponent("selectedDateTF");
        JSpinner hour =  (JSpinner)formCreator.getComponent("hhSpiner");
        JSpinner min =  (JSpinner)formCreator.getComponent("minSpiner");
        JSpinner sec =  (JSpinner)formCreator.getComponent("secondSpiner");

		// This follows the same rules as setPParamTimeValueFromDate, but on the process variable's
		// controls.
		if (d == null)
		{
			jtf.setText("");
	        hour.setEnabled(false);
	        min.setEnabled(false);
	        sec.setEnabled(false);

		}
		else
		{
			jtf.setText(LocaleFormatUtil.getLocalizedDateString(d));
	        hour.setEnabled(!isReadOnly());
	        min.setEnabled(!isReadOnly());
	        sec.setEnabled(!isReadOnly());
            hour.setValue(new Integer(d.getHours()));
            min.setValue(new Integer(d.getMinutes()));
            sec.setValue(new Integer(d.getSeconds()));
		}
	}

	private void setTypeSelected(ProcessVariableModel pvarModel)
	{
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_pvartypeCombo.getModel();
		// A type missing from the list is added first, so it appears in the dropdown once
		// selected.
		if (comboBoxModel.getIndexOf(pvarModel.getType()) < 0) {
			comboBoxModel.addElement(pvarModel.getType());
		}
		m_pvartypeCombo.setSelectedItem(pvarModel.getType());
	}
	
	private void setTypeSelected(ProcessParameterModel ppModel)
	{
		DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)m_processparameterTypeCombo.getModel();
		if (comboBoxModel.getIndexOf(ppModel.getType()) < 0) {
			comboBoxModel.addElement((ppModel.getType()));
		}
		m_processparameterTypeCombo.setSelectedItem(ppModel.getType());
	}
	
	private void typeComboHandler(String selectedItemString)
	{
		JPanel valuePanel=(JPanel)formCreator.getComponent("valuePanel");
		formCreator.setEnabled("valuePanel", (!activityEditorMode)&& (!isReadOnly()));
		CardLayout cardLayout = (CardLayout)valuePanel.getLayout();
		// Types are matched by name. Card names must match those defined in the form.
		if (selectedItemString.equals(IDfPrimitiveType.BOOLEAN.getName()))
		{
			cardLayout.show(valuePanel, "boolCard");
		}
		else if (selectedItemString.equals(IDfPrimitiveType.DATE.getName()))
		{
			resetTimeFields(true);
			((JButton)formCreator.getComponent("calendarBtn")).setEnabled(!isReadOnly());
			cardLayout.show(valuePanel, "dateTimeCard");
		}
		else if (selectedItemString.equals(IDfPrimitiveType.STRING.getName()) ||	selectedItemString.equals(IDfPrimitiveType.INT.getName()) || selectedItemString.equals(IDfPrimitiveType.FLOAT.getName()))
		{
			cardLayout.show(valuePanel, "stringCard");
		}
		else
		{
			// Structured types and any unrecognised name show no value editor.
			cardLayout.show(valuePanel, "noValueCard");
		}
	}
    private void processParamTypeComboHandler(IDfPrimitiveType type)
    {
        JPanel valuePanel=(JPanel)formCreator.getComponent("valueCardPanel");
		formCreator.setEnabled("valueCardPanel", (!activityEditorMode)&& (!isReadOnly()));
        CardLayout cardLayout = (CardLayout)valuePanel.getLayout();
        // Anything other than BOOLEAN or DATE, including null, gets the string card.
        if (type == IDfPrimitiveType.BOOLEAN)
            cardLayout.show(valuePanel, "boolCard");
        else if (type == IDfPrimitiveType.DATE)
        {
			resetTimeFields(false);
            cardLayout.show(valuePanel, "dateCard");
        }
        else
            cardLayout.show(valuePanel, "strCard");
    }
	
	protected void setActionButtons()
	{
		
		JButton addBtn = (JButton)formCreator.getComponent("addBtn");
		JButton delBtn = (JButton)formCreator.getComponent("delBtn");
		
		// Dirty is set after the action runs, even if it added or removed nothing. Calling
		// setActionButtons again would attach a second listener to each button.
		addBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				addBtnAction();
				//addition is a dirtying action.
				setDirty(true);		
			}
		});		
		delBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				deleteBtnAction();
				//deletion is a dirtying action.
				setDirty(true);		
			}
		});		
	}
	/**
	 * Marks the panel as dirty.
	 */
	public void setDirty(boolean dirty)
	{
		// This only records the flag. No listener is notified.
		m_dirty = dirty;
	}

}
