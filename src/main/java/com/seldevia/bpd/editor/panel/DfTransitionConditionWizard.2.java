package com.seldevia.bpd.editor.panel;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.ProcessDataUtil;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Provides the UI for entering transition conditions
 */

public class DfTransitionConditionWizard implements ActionListener, ItemListener,
		DocumentListener, ListSelectionListener
{

	//UI Components
	private JComboBox		m_aliasItemCombo;			//Used to view package item
	private static String	s_runningWF;				//UI text for query on running workflow
	private static String	s_lastCompleteWI;			//UI text for query on last complete work item
	private static String	s_processData;				//UI text for query on process data
	private static String	s_processParams;			//UI text for query on process parameters
	private JCheckBox		m_xpathCB;					//Used to toggle xpath expression
	private JPanel			m_xpathPanel;
	private JComboBox		m_queryOnCombo;				//Used for query on combo
	private JList			m_activitiesList;			//list of next activities of the current activity

	//Member mapping data
	private Activity		m_activity			= null;	//holds reference to current activity
	private DefaultTableModel	m_targetTable		= null;	//transition target table
	private int m_targetRow = 0;						//row in the transition target table
	protected DfTransitionPanel 	m_transitionPanel;
	private int					m_curConditionStatementIdx	= 0;
	private Hashtable			m_packageToTypeNameTable	= null;
	private Hashtable			m_processVarNameToAttrDetailsTable	= null;	//Process variable name to attribute table or type
	private Hashtable<String, IDfPrimitiveType> m_processParamNameToAttrDetailsTable	= null; // Process parameter name to IDfPrimitiveType.
	private Hashtable			m_processDataMap	= null;	//used to save process data type
	private JPanel				m_queryOnPanel;
	private JPanel				m_opValuePanel;
	private JPanel				m_andBtnPanel;
	private JPanel				m_selectActPanel;	//Select Activities panel

	private JPanel				m_attrPanel;
	private JPanel				m_attrPanelNonXpath;
	private static String		m_useXPath;
	private boolean				m_lastRow;			//hides the condition panels when set

	private com.seldevia.bpm.model.process.Process m_process;
	Map packages;

	/**
	 * Builds and returns the top panel of the UI. This provides the combobox
	 * for selecting query on: process data, work item, or workflow type
	 */
	protected JPanel buildQueryOnPanel()
	{
		JPanel queryPanel = new JPanel();
		queryPanel.setBorder(new EmptyBorder(0,10,0,0));
		// Dynamic layout for the panel
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		queryPanel.setLayout(gb);

		// Setup defaults constraints
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;

		JLabel label1 = new JLabel(
		  DfWorkflowEditor.getResourceString("DF_WF_QUERY_ON_LABEL"),
		  JLabel.LEFT);
		gb.setConstraints(label1, gbc);
		queryPanel.add(label1);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		m_queryOnCombo = new JComboBox();
		// Four rows fit the four query-on options without a scrollbar.
		m_queryOnCombo.setMaximumRowCount(4);
		m_queryOnCombo.addItem(s_runningWF);
		m_queryOnCombo.addItem(s_lastCompleteWI);
		m_queryOnCombo.addItem(s_processData);
		m_queryOnCombo.addItem(s_processParams);
		gb.setConstraints(m_queryOnCombo, gbc);
		m_queryOnCombo.addItemListener(this);
		queryPanel.add(m_queryOnCombo);

		m_aliasItemCombo = new JComboBox();
		gbc.gridx = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.insets.left = 10;
		gbc.insets.right = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(m_aliasItemCombo, gbc);
		queryPanel.add(m_aliasItemCombo);
		// The alias combo starts disabled and is enabled only when a query-on choice needs an
		// item.
		m_aliasItemCombo.setEnabled(false);
		m_aliasItemCombo.addItemListener(this);


		
		m_xpathCB = new JCheckBox(m_useXPath);
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.insets.left = 5;
		gbc.insets.right = 5;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gb.setConstraints(m_xpathCB, gbc);
		// XPath starts off and disabled until an item that supports it is chosen.
		m_xpathCB.setEnabled(false);
		m_xpathCB.setSelected(false);
		m_xpathCB.addActionListener(this);
		queryPanel.add(m_xpathCB);
		return queryPanel;
	}

    /**
     * Set the enable status of the panel.
     * @param panel JPanel
     * @param isEnabled boolean
     */
    private void setPanelComponentEnable(JPanel panel, boolean isEnabled){
        if(panel==null)
            return;
        Component[] comps = panel.getComponents();
        for(int i=0; i<comps.length; i++){
            // Labels stay enabled so their text is not greyed out.
            if(comps[i] instanceof JLabel)
                continue;
            if(comps[i] instanceof JScrollPane)
                ((JScrollPane)comps[i]).getViewport().setEnabled(isEnabled);
            comps[i].setEnabled(isEnabled);
        }
    }

    /**
     * Set the enable status of all the components in the panel.
     * @param isEnabled boolean
     */
    public void setPanelEnable(boolean isEnabled){
        if(m_queryOnPanel!=null)
            setPanelComponentEnable(m_queryOnPanel, isEnabled);
        if(m_attrPanel!=null)
            setPanelComponentEnable(m_attrPanel, isEnabled);
        if(m_xpathPanel!=null)
            setPanelComponentEnable(m_xpathPanel, isEnabled);
        if(m_attrPanelNonXpath!=null)
            setPanelComponentEnable(m_attrPanelNonXpath, isEnabled);
        if(m_opValuePanel!=null)
            setPanelComponentEnable(m_opValuePanel, isEnabled);
        if(m_andBtnPanel!=null)
            setPanelComponentEnable(m_andBtnPanel, isEnabled);
        if(m_selectActPanel!=null)
            setPanelComponentEnable(m_selectActPanel, isEnabled);
    }

	/**
	 * Builds the entire UI
	 * @return the wizard panel
	 */
	public JPanel buildDetailedPanel()
	{
		JPanel wizardPanel = new JPanel();
		wizardPanel.setBorder(new EmptyBorder(5,10,10,0));
		// Dynamic layout for the panel
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		wizardPanel.setLayout(gb);

		// Setup defaults constraints
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		//Add query on panel
		m_queryOnPanel = buildQueryOnPanel();
		gb.setConstraints(m_queryOnPanel, gbc);
		wizardPanel.add(m_queryOnPanel);

		// Add attribute panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets.bottom = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_attrPanel = buildSelectAttrPanel();
		gb.setConstraints(m_attrPanel, gbc);
		wizardPanel.add(m_attrPanel);

		//Add operator panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.insets.top = 3;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_opValuePanel = buildSelectOperatorAndValuePanel();
		gb.setConstraints(m_opValuePanel, gbc);
		wizardPanel.add(m_opValuePanel);

		//Add AND button panel
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets.top = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		m_andBtnPanel = buildPredicatePanel();
		gb.setConstraints(m_andBtnPanel, gbc);
		wizardPanel.add(m_andBtnPanel);

		return wizardPanel;
	}

	/**
	 *	Gets the activity panel by building it
	 *	@return the activity panel object
	 */
	public JPanel getSelectActivityPanel()
	{
		// The panel is built once on first request, and every later call returns that same
		// instance.
		if (m_selectActPanel == null)
			m_selectActPanel = buildSelectActivitiesPanel();
		return m_selectActPanel;
	}

	/**
	 * Initializes the panels with the current values. This includes filling
	 * out the 'on' mapping combo box, and the activities that can be linked
	 * with this mapping.
	 */	
	protected void initPanels()
	{
		// The listener is detached so that clearing and refilling the alias combo fires no item
		// events. It is re-attached before the activity list is reloaded.
		m_aliasItemCombo.removeItemListener(this);
		if (m_aliasItemCombo.getItemCount() > 0)
			m_aliasItemCombo.removeAllItems();

		if (m_packageToTypeNameTable == null)
			m_packageToTypeNameTable = new Hashtable();
		m_packageToTypeNameTable.clear();

		if (m_processVarNameToAttrDetailsTable == null)
		{
			m_processVarNameToAttrDetailsTable = new Hashtable();
		}
		else
		{
			m_processVarNameToAttrDetailsTable.clear();
		}

		populatePackages();
		populateProcessVariables();

		Vector activities = getNextActivities();
		m_aliasItemCombo.addItemListener(this);
		m_activitiesList.setListData(activities);
	}

	/**
	 * Adds the data in the process data table to the 'on' combo box
	 */
	private void addProcessDataToAliasCombo()
	{
		Vector packageVec = new Vector();
		Enumeration packageEnum = m_packageToTypeNameTable.keys();
		while (packageEnum.hasMoreElements())
			packageVec.add(packageEnum.nextElement());

		m_aliasItemCombo.removeAllItems();

		Vector variableVec = new Vector();
		Enumeration variableEnum = m_processVarNameToAttrDetailsTable.keys();
		while (variableEnum.hasMoreElements())
			variableVec.add(variableEnum.nextElement());

		// Process variables are listed before packages, and each group is sorted on its own. For
		// example, variables {v2, v1} and packages {p1} give v1, v2, p1.
		variableVec = EditorUtil.sortStringUtil(variableVec, false);

		Enumeration varEnum2 = variableVec.elements();
		while (varEnum2.hasMoreElements())
		{
			m_aliasItemCombo.addItem(varEnum2.nextElement());
		}

		packageVec = EditorUtil.sortStringUtil(packageVec, false);
		Enumeration packageEnum2 = packageVec.elements();
		while (packageEnum2.hasMoreElements())
		{
			m_aliasItemCombo.addItem(packageEnum2.nextElement());
		}
	}
	
	/**
	 * Add process parameters to the 'on' combo box
	 */
	private void addProcessParamsToAliasCombo() {
		Vector virtualDocNames = new Vector();
		Enumeration nameEnum = m_processParamNameToAttrDetailsTable.keys();
		while (nameEnum.hasMoreElements()) {
			virtualDocNames.add(nameEnum.nextElement());
		}
		m_aliasItemCombo.removeAllItems();
		virtualDocNames = EditorUtil.sortStringUtil(virtualDocNames, false);
		// The cast relies on the keys being String, as the typed table guarantees.
		for (String virtualDocName : (Vector<String>)virtualDocNames){
			m_aliasItemCombo.addItem(virtualDocName);
		}
	}

	/**
	 * Populate the process variables for the process.
	 */	
	private void populateProcessVariables()
	{
		if (m_processVarNameToAttrDetailsTable != null)
			m_processVarNameToAttrDetailsTable.clear();
		ArrayList varModelList =
		  ProcessDataUtil.
		  createProcessVariableModelsListfromProcess(m_process);
		if (varModelList == null || varModelList.isEmpty())
			return;

		//go through each variable and polulate our names
		for (int cnt = 0; cnt < varModelList.size(); cnt++)
		{
			ProcessVariableModel varModel =
			  (ProcessVariableModel)varModelList.get(cnt);
			String varName = varModel.getName();
			if (varModel.isStructuredDataType())
			{
				Hashtable attributeTable = new Hashtable();
				IDfStructuredDataTypeAttribute[] pkgAttributes =
				  varModel.getStructuredType().getAttributes();
				for (int iter = 0; iter < pkgAttributes.length; iter++)
				{
					IDfStructuredDataTypeAttribute attr = pkgAttributes[iter];
					AttributePair pair =
					  new AttributePair(attr.getType(), attr.isRepeating(),
					  attr.getDisplayName());
					attributeTable.put(attr.getName(), pair);
				}
				// A structured variable maps to a table of attribute name to AttributePair. Any
				// other variable maps directly to its type, so readers of this table must handle
				// both value shapes.
				m_processVarNameToAttrDetailsTable.put(varName, attributeTable);
			}
			else
			{
				//For non-structured data types, save just the type
				m_processVarNameToAttrDetailsTable.put(varName, (varModel.
				  getType()));
			}

			//Also save that this is a process variable type
			m_processDataMap.put(varName, "PROCESS_VAR_TYPE");
		}
	}

	/**
	 * Get a list of process parameters.
	 */
	private void populateProcessParams() {
		// The table is created on first use but not cleared here, so entries are only added or
		// replaced by name.
		if (m_processParamNameToAttrDetailsTable == null)
			m_processParamNameToAttrDetailsTable = new Hashtable<String, IDfPrimitiveType>();
		
		List processParamList = ProcessDataUtil.createProcessParameterModelsListfromProcess(m_process);
		if (processParamList != null) {
			for (Object processParamModelObject : processParamList) {
				ProcessParameterModel processParamModel = (ProcessParameterModel) processParamModelObject;
				// Only tracking standard process parameter type, eg string/integer.
				if (processParamModel.isPrimitiveType() == true) {
					IDfPrimitiveType paramPrimitiveType = (IDfPrimitiveType) processParamModel.getType();
					m_processParamNameToAttrDetailsTable.put(processParamModel.getName(), paramPrimitiveType);
				}
			}
		}
	}

	/**
	 * Load package information.
	 */	
	private void populatePackages()
	{
		// Without a current activity, no packages are loaded and the package table stays empty.
		if (m_activity == null)
			return;
		packages = ProcessDataUtil.createOrderdPackageHolderMapfromProcess(
		  m_process);
		Iterator pkgIter = packages.keySet().iterator();
		while (pkgIter.hasNext())
		{
			PackageHolder pkgHolder = (PackageHolder)packages.get(pkgIter.
			  next());
			String pkgName = pkgHolder.getName();
			m_packageToTypeNameTable.put(pkgName, pkgHolder.getType());

			//Also save that this is a package type
			m_processDataMap.put(pkgName, "PACKAGE_TYPE");
		}
	}


	/**
	 * Get all the next activities of the current activity
	 * @return vector containing the names of the next activities
	 */
	protected Vector getNextActivities()
	{
		Vector nextActivities = new Vector();
		if (m_activity != null)
		{
			List sequenceFlowsList = m_activity.getDestFlows();
			if ((sequenceFlowsList != null) && (sequenceFlowsList.size() > 0))
			{
				Iterator sequenceFlowsIter = sequenceFlowsList.iterator();
				while (sequenceFlowsIter.hasNext())
				{
					SequenceFlow sequenceFlow = (SequenceFlow)sequenceFlowsIter.
					  next();
					Activity destActivity = sequenceFlow.getTo();
					// Fault flows are not offered as transition targets.
					if ((destActivity != null) && (sequenceFlow.getFlowType() !=
					  FlowType.FAULT))
					{
						nextActivities.addElement(destActivity.getName());
					}
				}
			}
		}
		return nextActivities;
	}

	/**
	 * load the select activities panel based on the process
	 */	
	protected void loadSelectedActivitiesPanel()
	{
		Vector activities = getNextActivities();
		m_activitiesList.setListData(activities);
		// Targets can be edited only on the first condition statement, and not when the editor is
		// read-only.
		if (m_curConditionStatementIdx != 0)
		{
			m_activitiesList.setEnabled(false);
		}
		else
			m_activitiesList.setEnabled(!isReadOnly());

		// Column 3 holds the target activity names as a comma-separated string. Names that are not
		// among the next activities are skipped. For example, "A, B" against next activities [B,
		// C] selects index 0 only.
		String targetString = (String)m_targetTable.getValueAt(m_targetRow, 3);
		if ((targetString == null) || (targetString.length() == 0))
			return;

		StringTokenizer tok = new StringTokenizer(targetString, ",");
		int count = 0;
		Vector indexVector = new Vector();
		while (tok.hasMoreTokens())
		{
			String text = tok.nextToken().trim();
			int index = activities.indexOf(text);
			if (index != -1)
				indexVector.addElement(new Integer(index));
			count++;
		}

		//none selected
		if (indexVector.size() == 0)
			return;

		//Create array of indices
		int[] indexArray = new int[indexVector.size()];
		for (int iter = 0; iter < indexVector.size(); iter++)
		{
			indexArray[iter] = ((Integer)indexVector.elementAt(iter)).intValue();
		}

		//Select all the items in the list
		m_activitiesList.setSelectedIndices(indexArray);
	}

	/**
	 * Used to display or hide the condition panels.
	 * @param visible which visible to set
	 */	
	protected void setConditionPanelsVisible(boolean visible)
	{
		// panels not built yet
		if (m_queryOnPanel == null)
			return;
		m_queryOnPanel.setVisible(visible);
		m_attrPanel.setVisible(visible);
		m_opValuePanel.setVisible(visible);
		m_andBtnPanel.setVisible(visible);
	}

	/**
	 * Updates the condition panels and the activity panel for the
	 * given statement.
	 * @param stmt the condition statement
	 */	
	protected void loadPanel(DfTransitionConditionStatement stmt)
	  throws OldStyleConditionException
	{
		// An old-style condition does not stop the load. The exception is held here so the xpath,
		// attribute, operator and activity panels still load, and it is rethrown only at the end.
		OldStyleConditionException oldStyleEx = null;
		if (m_lastRow)
		{
			setConditionPanelsVisible(false);
		}
		else
		{
			setConditionPanelsVisible(true);

			try
			{
				//Load the type panel
				loadTypePanel(stmt);
			}
			catch (OldStyleConditionException e)
			{
				oldStyleEx = e;
			}

			//Load the xpath panel
			resetXPathPanel();

			//Load the attribute panel
			loadAttrPanel(stmt);

			//Then load the value and operator panel
			loadOperatorAndValuePanel(stmt);
		}

		//Load the activity pane
		loadSelectedActivitiesPanel();

		if (oldStyleEx != null)
			throw oldStyleEx;
	}

	/**
	 * Returns the query type label
	 * @return the query type
	 */	
	public String getQueryType()
	{
		String selStr = (String)(m_queryOnCombo.getSelectedItem());
		// For a workflow or work item, the fixed type name is returned. For a process variable,
		// the variable's own name is returned. For a package, its type name is returned. For a
		// parameter, its name is returned. Anything not matched gives null.
		if (selStr.equals(s_runningWF))
		{
			return "dm_workflow";
		}
		else if (selStr.equals(s_lastCompleteWI))
		{
			return "dmi_workitem";
		}
		else if (selStr.equals(s_processData))
		{
			//See if this is a process variable type name
			String queryOn = (String)(m_aliasItemCombo.getSelectedItem());
			if (isProcessVariable(queryOn))
				return queryOn;
			else if ((m_packageToTypeNameTable != null) &&
			  (m_packageToTypeNameTable.containsKey(queryOn)))
				return (String)m_packageToTypeNameTable.get(queryOn);
		}
		else if (selStr.equals(s_processParams)) {
			String queryOn = (String)(m_aliasItemCombo.getSelectedItem());
			return queryOn;
		}
		
		return null;	
	}

	/**
	 * Returns true if the editor is read-only
	 * @return true if read-only
	 */	
	private boolean isReadOnly()
	{
		return m_transitionPanel.getEditor().isReadOnly();
	}

	/**
	 * Load the type panel based upon the statement.
	 * @param stmt condition statement to load
	 */	
	protected void loadTypePanel(DfTransitionConditionStatement stmt) throws
	  OldStyleConditionException
	{
		if (stmt == null)
		{
			// With no statement, only the query-on combo is set. The listener is still attached
			// here, so the change can fire itemStateChanged.
			m_queryOnCombo.setSelectedItem(s_runningWF);
			return;
		}

		// The item listener is detached while the query-on options are rebuilt and selected here,
		// so these programmatic changes do not fire itemStateChanged. It is re-attached before the
		// old-style exception is thrown, so the listener is restored on that path too.
		m_queryOnCombo.removeItemListener(this);
		if (m_processDataMap.isEmpty())
			m_queryOnCombo.removeItem(s_processData);
		else
		{
			// Removing and then re-adding keeps the option in the combo at most once and puts it
			// after the fixed entries. Removing an absent item does nothing, so the same steps
			// work whether or not the option is already there. Process parameters are handled
			// next, so that option always ends up last when present.
			m_queryOnCombo.removeItem(s_processData);
			m_queryOnCombo.addItem(s_processData);
		}
		
		if (m_processParamNameToAttrDetailsTable.isEmpty()) {
			m_queryOnCombo.removeItem(s_processParams);
		} else {
			m_queryOnCombo.removeItem(s_processParams);
			m_queryOnCombo.addItem(s_processParams);			
		}
		
		//Load the appropriate values into the query on
		String aliasName = stmt.getAliasName();
		// An empty or null alias is treated the same as a condition on the running workflow.
		if ((aliasName == null) || (aliasName.length() == 0))
		{
			m_queryOnCombo.setSelectedItem(s_runningWF);
			onQueryOnComboChanged(stmt, true);
		}
		else
		{
			if (aliasName.equals("dm_workflow"))
			{
				m_queryOnCombo.setSelectedItem(s_runningWF);
				onQueryOnComboChanged(stmt, false);
			}
			else if (aliasName.equals("dmi_workitem"))
			{
				m_queryOnCombo.setSelectedItem(s_lastCompleteWI);
				onQueryOnComboChanged(stmt, false);
			}
			else if (m_processParamNameToAttrDetailsTable.containsKey(aliasName)) {

				m_queryOnCombo.setSelectedItem(s_processParams);
				// The alias items must be reloaded for the new query-on choice before aliasName is
				// selected. Otherwise setSelectedItem finds no match for the name.
				updateAliasItemCombo();
				onQueryOnComboChanged(stmt, false);
				m_aliasItemCombo.setSelectedItem(aliasName);
				m_xpathCB.setSelected(false);								
			}
			else
			{
				//Process data type and use alias name
				m_queryOnCombo.setSelectedItem(s_processData);
				updateAliasItemCombo();
				onQueryOnComboChanged(stmt, false);
				m_aliasItemCombo.setSelectedItem(aliasName);
				// A process variable never uses XPath. A package keeps the statement's XPath flag
				// and has its alias combo enabled unless the editor is read-only.
				if(m_processVarNameToAttrDetailsTable.containsKey(aliasName)) {
					m_xpathCB.setSelected(false);
				} else {
					m_xpathCB.setSelected(stmt.isXpath());
					m_aliasItemCombo.setEnabled(!isReadOnly());
                }
			}
		}
		m_queryOnCombo.addItemListener(this);
		if (stmt.isFreeStyle())
			throw new OldStyleConditionException(stmt.getStringReprestation());
	}
}
