package com.seldevia.bpd.editor.wqskills;

import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.mapper.ServiceConfigurationPanel;
import com.seldevia.bps.functions.Type;
import com.seldevia.fc.client.IDfSessionManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Configuration panel for choosing one work queue. The name is stored under
 * WQ_SKILLS_MAPPING_WQNAME, and its skills become the input tree.
 */
public class WQNameConfigPanel extends ServiceConfigurationPanel implements
		ActionListener
{

	/**
	 * Key for the config map. getServiceConfigurationTypes repeats this literal, so both must
	 * change together.
	 */
	private static final String WQ_SKILLS_MAPPING_WQNAME = "WQ_SKILLS_MAPPING_WQNAME";

	private IDfSessionManager sMgr;

	private String docbaseName;

	// These are the panels to be added
	private JTextField wqNameTextField;
	private JButton selectWQBtn;
	private JLabel wqNameErrlbl;
	private JButton clearButton;

	// Flag
	private boolean readOnlyPanel;

	// Constructor
	public WQNameConfigPanel(Map configParams, boolean readOnlyPanel)
	{
		// Must be set before initializeUI, because createMainPanel reads it to enable the clear
		// button.
		this.readOnlyPanel = readOnlyPanel;
		initializeUI(configParams);
	} /* end WQNameConfigPanel */

	// This method initializes UI
	private void initializeUI(Map configParams)
	{
		// Main layout
		setLayout(new BorderLayout());

		// Add main panel to top
		add(BorderLayout.NORTH, createMainPanel(configParams));
	} /* end initializeUI */

	// This method creates Main panel and all others panel with in it
	private JPanel createMainPanel(Map configParams)
	{
		// Define return main panel
		JPanel mainPanel = new JPanel();

		// Create border
		mainPanel.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0), new TitledBorder("")));

		// Set main panel layout manager
		GridBagLayout mainGBL = new GridBagLayout();
		GridBagConstraints mainGBC = new GridBagConstraints();
		mainPanel.setLayout(mainGBL);

		mainGBC.gridx = 0;
		mainGBC.gridy = 0;
		mainGBC.gridwidth = 1; // RELATIVE;
		mainGBC.gridheight = 1; // RELATIVE;
		mainGBC.insets = new Insets(5, 5, 5, 5);
		mainGBC.weightx = 1.0;
		mainGBC.fill = GridBagConstraints.NONE;
		mainGBC.anchor = GridBagConstraints.NORTHWEST;

		// Configuration label
		JLabel configLbl = new JLabel("Work Queue Name");
		mainGBL.setConstraints(configLbl, mainGBC);
		mainPanel.add(configLbl);

		mainGBC.gridx = 1;
		mainGBC.gridwidth = 2;
		mainGBC.insets.bottom = 0;
		mainGBC.weightx = 1.0;
		mainGBC.fill = GridBagConstraints.HORIZONTAL;
		mainGBC.anchor = GridBagConstraints.NORTHWEST;
		wqNameTextField = new JTextField();
		// The field is neither editable nor enabled, so the name changes only through the select
		// and clear buttons.
		wqNameTextField.setEditable(false);
		wqNameTextField.setEnabled(false);
		wqNameTextField.setColumns(20);
		mainGBL.setConstraints(wqNameTextField, mainGBC);
		mainPanel.add(wqNameTextField);

		mainGBC.gridx = 3;
		mainGBC.gridwidth = 1;
		mainGBC.weightx = 0.0;
		mainGBC.fill = GridBagConstraints.NONE;
		mainGBC.anchor = GridBagConstraints.NORTHWEST;
		mainGBC.insets.left = 0;
		String labelStr = DfWorkflowEditor.getResourceString("DF_WF_CHANGE_DOTS");
		selectWQBtn = new JButton(labelStr);
		// The button is fixed at 22x22 to fit its short text label.
		selectWQBtn.setPreferredSize(new Dimension(22, 22));
		selectWQBtn.setMinimumSize(new Dimension(22, 22));
		selectWQBtn.setMaximumSize(new Dimension(22, 22));
		// Follows readOnlyPanel, like the clear button.
		selectWQBtn.setEnabled(!readOnlyPanel);
		mainGBL.setConstraints(selectWQBtn, mainGBC);
		selectWQBtn.addActionListener(this);
		mainPanel.add(selectWQBtn);

		mainGBC.gridx = 4;
		mainGBC.gridwidth = 1;
		mainGBC.weightx = 0.0;
		mainGBC.fill = GridBagConstraints.NONE;
		mainGBC.anchor = GridBagConstraints.NORTHWEST;
		mainGBC.insets.left = 0;
		clearButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CLEAR_LABEL"));
		clearButton.setEnabled(!readOnlyPanel);
		// Keeps the label's natural width but forces the height to 22 to match the select button.
		int width = (int) clearButton.getPreferredSize().getWidth();
		clearButton.setPreferredSize(new Dimension(width, 22));
		mainGBL.setConstraints(clearButton, mainGBC);
		clearButton.addActionListener(this);
		mainPanel.add(clearButton);

		// The blank text reserves a row for red 10-point text below the field.
		wqNameErrlbl = new JLabel("        ");
		wqNameErrlbl.setForeground(Color.red);
		wqNameErrlbl.setFont(wqNameErrlbl.getFont().deriveFont(10.0f));
		mainGBC.gridy++;
		mainGBC.gridx = 1;
		mainGBC.insets.top = 0;
		mainGBC.insets.left = 5;
		mainGBC.insets.bottom = 0;
		mainGBC.weightx = 1.0;
		mainGBC.fill = GridBagConstraints.NONE;
		mainGBL.setConstraints(wqNameErrlbl, mainGBC);
		mainPanel.add(wqNameErrlbl);

		// Restore values to default value
		mainGBC.gridx = 0;
		mainGBC.gridy++;
		mainGBC.gridwidth = 1; // RELATIVE;
		mainGBC.gridheight = 1; // RELATIVE;
		mainGBC.insets = new Insets(5, 5, 5, 5);

		// Set field values
		populateControlsFromConfigParams(configParams);

		// Set value to say mapping configuration panel is not modified
		setServiceConfigModified(false);

		// populateWQName may have set the modified flag; it was reset just above, so loading saved
		// parameters does not count as an edit.
		return mainPanel;
	} /* end createMainPanel */

	// This method inserts value to all controls from configParams hash map
	private void populateControlsFromConfigParams(Map configParams)
	{
		// Store work queue name
		populateWQName((String) configParams.get(WQ_SKILLS_MAPPING_WQNAME));
	} /* end populateControlsFromConfigParams */

	// This method inserts work queue name to text field
	private void populateWQName(String wqName)
	{
		// A null or empty name changes neither the field nor the modified flag.
		if (wqName == null || wqName.length() == 0)
			return;
		wqNameTextField.setText(wqName);
		setServiceConfigModified(true);
		initiateExection();

	} /* end populateWQName */

	// This method overrides isConfigurationValid method of
	// ServiceConfigurationPanel class
	public boolean isConfigurationValid()
	{
		// Validity is judged on the current text field contents; an empty name is invalid.
		Map configParams = getServiceConfigurationParameters();
		String wqName = (String) configParams.get(WQ_SKILLS_MAPPING_WQNAME);
		if (wqName == null || wqName.length() == 0)
		{
			return false;
		}
		return true;
	} /* end isConfigurationValid */

	// This method overrides getServiceConfigurationParameters method of
	// ServiceConfigurationPanel class
	public Map getServiceConfigurationParameters()
	{
		// Create Hashmap to hold config parameters
		Map m = new HashMap();

		// Put values for mapping parameters
		m.put(WQ_SKILLS_MAPPING_WQNAME, "");
		// The key is always present, and it maps to "" when the field is empty.
		String txt = wqNameTextField.getText();
		if (txt != null && txt.length() != 0)
		{
			m.put(WQ_SKILLS_MAPPING_WQNAME, txt);
		}
		return m;
	} /* end getServiceConfigurationParameters */

	// This method overrides getServiceConfigurationTypes method of
	// ServiceConfigurationPanel class
	public Map getServiceConfigurationTypes()
	{
		// create Hash map
		Map m = new HashMap();

		// put paramName and its type
		m.put("WQ_SKILLS_MAPPING_WQNAME", Type.getTypeString(2));

		return m;
	} /* end getServiceConfigurationTypes */

	// This implemented method of ActionListener interface
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() == selectWQBtn)
		{
			UserGroupInfoMgr ugmgr = UserGroupInfoMgr.getInstance();
			// Create confirmation dialog and its panel
			String confirmMsg = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_ADD_SELECTED_ATTRIBUTE_MSG");
			String okLabel = DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL");
			String cancelLabel = DfWorkflowEditor.getResourceString("DF_WF_CANCEL_LABEL");
			String dialogTitle = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_ADD_SELECTED_ATTRIBUTE_TITLE");
			String options[] =
			{ okLabel, cancelLabel };
			Vector wqNames = ugmgr.getWQGroups(true);
			// Assumes the top-level ancestor is a JDialog whose parent is a JFrame; any other
			// container throws ClassCastException.
			JFrame frame1 = (JFrame) ((JDialog) this.getTopLevelAncestor()).getParent();
			String title = "Choose a work queue";
			WorkQueueNameChooserPanel overwritePanel = new WorkQueueNameChooserPanel(confirmMsg, wqNames);
			String wqName = "";
			// Cancel (index 1) is the default button. OK is index 0, which equals
			// JOptionPane.OK_OPTION. Closing the window returns CLOSED_OPTION (-1), which changes
			// nothing.
			int res = JOptionPane.showOptionDialog(null, overwritePanel, title,
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]);
			if (res == JOptionPane.OK_OPTION)
			{
				// With no selection this passes null, which populateWQName ignores.
				populateWQName(overwritePanel.getSelectedWorkQueue());
			}
		}
		else if (ae.getSource() == clearButton)
		{
			// This bypasses populateWQName, which ignores empty names, so it marks the panel
			// modified itself.
			wqNameTextField.setText("");
			setServiceConfigModified(true);
		}
	} /* end actionPerformed */

	public JTree getInputTree()
	{
		// Builds a new tree from the current field on every call; an empty field gives null.
		String wqName = wqNameTextField.getText();
		if (wqName == null || wqName.length() == 0)
			return null;
		return (WQJTreeHelper.getInputJTree(wqName));
	}

	public JTree getOutputTree()
	{
		return null;
	}

} // end WQNameConfigPanel.java
