package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.TableAlternateColor;
import com.seldevia.bpd.help.WfHelpMgr;
import com.seldevia.bps.functions.Function;
import com.seldevia.bps.functions.FunctionType;
import com.seldevia.bps.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/** shows functoid options like functoid name, return type and example
 *  and enumerates all inputs passed to the functoid.
 */
public class FunctionEditor	extends BaseDialog implements ActionListener,
			ListSelectionListener {

	
	/**
	 * action field.
	 */
	int m_userAction = CANCEL_ACTION;
	
	

	/** identifies ok exit of dialog */
	static final int OK_ACTION = 0;
	
	/** identifies the cancel exit of dlog */
	static final int CANCEL_ACTION = 2;
	
	JButton m_okBtn;
	/** repersents the services cancel button. */
	JButton m_cancelBtn;
	/** represents the services help button. */
	JButton m_helpBtn;
	
	/** scroll pane in which the parameter table is added */
	protected JScrollPane m_scrollPane;

    /** table of input parameters */
    private JTable m_paramTable;

	/** Add button */
	private JButton m_addButton;

	/** Remove button */
	private JButton m_removeButton;

	/** move up button */
	private JButton m_upArrow;

	/** move down button */
	private JButton m_downArrow;

	/**
	 * list of inputparams as a result of editing functioneditor as type
	 * of mappingmarkerui or mappingparam
	 */
	private List m_finalParams;

	/** ui rule */
	private transient MappingRuleUI m_ruleUI;

	/** read only flag */
	private boolean m_readOnly = false;

	/** move up property */
	private static final boolean MOVE_UP = true;

	/** move down property */
	private static final boolean MOVE_DOWN = false;

	/** values of the list table column names */
	String [] colNames =
	{
	  DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_PARAMETER_NAME"),
	  "Parameter Type","MRUI"
	};

	/**
	 * an array to store the column header names of a table.
	 */
	String [] m_columnNames = colNames;

	/**
	 * defualt table model of the in input parametersetable in this dialog.
	 */
	private DefaultTableModel m_tableModel;

	/** return type constant string label */
	private JLabel m_setRetTypeLabel;

	/** field to contain return value type */
	private JLabel m_setRetTypeValueLabel;

	/** label showing the function name */
	private JLabel m_nameValueLabel;

	/** example constant string */
	private JLabel m_exampleLabel;

	/** label to show example value */
	private JLabel m_exampleValueLabel;

	/** combobox contained types */
	JComboBox m_typesCB;

	/** index of name column */
	public static final int NAME_INDEX = 0;

	/** index of type column */
	private static final int TYPE_INDEX = 1;

	/** index of the hidden object column */
	public static final int OBJ_INDEX = 2;
	
	/** creator of the context panel form */
	private transient BPMFormCreator formCreator;
	
	/** context panel */
	private JPanel contextPanel;
	private boolean foundRepeatingSrc = false;
	private boolean foundRepeatingDest = false;
    
    /**
     * parent dlg
     */
    private Window m_window; 
    
    /**
     * creates the function editor dialog
     * @param parent of type jdialog
     * @param ui of type MappingRuleUI
     */
    public FunctionEditor(JDialog parent,
        MappingRuleUI ui,
        boolean readonly,
        int[] targetWriteOption,
        boolean preRepeatAttrSupport)
    {        
		super(parent, DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_TITLE"), true);
		m_window = parent;
        
        // These must be set before buildMainPanel, which reads m_ruleUI, m_readOnly and
        // isPreRepeatAttrSupport. The field initializers at the end of the class run before this
        // constructor body, so the values assigned here are not reset to their defaults.
        m_ruleUI = ui;
        //Dim the ok button and OK(Hide button) in case we are in view mode
        m_readOnly = readonly;
        this.targetWriteOption = targetWriteOption;
        isPreRepeatAttrSupport = preRepeatAttrSupport;
		buildMainPanel();
	}

	/**
	 * returns how the user closed the dialog, OK_ACTION or CANCEL_ACTION.
	 * @return int user action
	 */
	public int getUserAction() {
		// This holds OK_ACTION only after OK was accepted; otherwise, including before invoke, it
		// holds CANCEL_ACTION.
		return m_userAction;
	}

	/**
     * returns the new final elements after editing was accepted
	 *  null if the table had no rows
	 * @return List
	 */
	public List getInputParams() {
        // This is null when OK was accepted with an empty table, or when OK was never accepted.
        return m_finalParams;
    }


	/**
	 * called when one item is selected
     * @param e the selection event
	 */
	public void valueChanged(ListSelectionEvent e)
    {
        // This reacts only once a selection change has settled, and only to this table's selection
        // model.
        if(!e.getValueIsAdjusting() &&
            (e.getSource() == m_paramTable.getSelectionModel()))
        {
		    updateButtonStates(m_paramTable.getSelectedRow());
        }
    }// valueChanged

    protected void buildMainPanel()
    {
    	//set the panel layout to border layout
		
        this.getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		//set ok as default button
		this.getRootPane().setDefaultButton(m_okBtn);
		//put an border around the panel
		panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED),
											new EmptyBorder(10,10,10,10)));

		//instanciate the gridbag layout
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();

		panel.setLayout(gbl);
		int gridyIndex = 0;

		//==============================================
		// prepare the first row of the panel contains the function namre
		// field
		//=============================================
		JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_FUNCTION_NAME_LABEL") +
										": ");
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = gridyIndex;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(label, gbc);
		panel.add(label);
		
		//================================================
		//Add a enum button to the right of the name label 
		//===============================================
		m_enumBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_FUNCTION_SHOW_ENUM"));
		m_enumBtn.addActionListener(this);		
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = gridyIndex;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHEAST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(m_enumBtn, gbc);
		panel.add(m_enumBtn);
		
		// The enum button is shown only when the destination marker has a MappingParam of enum
		// type. This is decided once, while the dialog is built.
		m_enumBtn.setVisible(isEnuamMappingParam(m_ruleUI.getDestMarker()));

		// The name label shares grid cell (1, 0) with the enum button. The button is anchored
		// NORTHEAST and the label NORTHWEST, so they sit at opposite edges of one cell. gridyIndex
		// is advanced only here, which keeps both on row 0.
		m_nameValueLabel = new JLabel(m_ruleUI.getFunctoid().
            getPartner().getDisplayName());
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;
		gbc.gridy = gridyIndex++;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(m_nameValueLabel, gbc);
		panel.add(m_nameValueLabel);


		//=============================
		//prepare the set return type first column
		//==============================
		m_setRetTypeLabel = new JLabel(
			DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_SET_RETURN_TYPE_LABEL")
			 + ": ");
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = gridyIndex;//second row
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(m_setRetTypeLabel, gbc);
		panel.add(m_setRetTypeLabel);

		//===========================================
		//definite return type initially "not set"
		//==========================================
		m_setRetTypeValueLabel = new JLabel(
			DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_NOT_SET_LABEL"));
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;//second column
		gbc.gridy = gridyIndex++;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(m_setRetTypeValueLabel, gbc);
		panel.add(m_setRetTypeValueLabel);


		//===================================
		//add example label to the first column which repersent constant string
		//==================================
		m_exampleLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_EXAMPLE_LABEL") + ": ");
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = gridyIndex;//third row
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(m_exampleLabel, gbc);
		panel.add(m_exampleLabel);

		//==========================
		//definite example value label
		//=======================
		m_exampleValueLabel = new JLabel();
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 1;//second column
		gbc.gridy = gridyIndex++;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE;
		gbl.setConstraints(m_exampleValueLabel, gbc);
		panel.add(m_exampleValueLabel);		


		
		
		
		//==========================
		//allocate context panel
		//==========================
		
		try
		{			
		    // The context form is loaded from a .jfd resource through this class's class loader.
		    // Failures here and in createPanel are printed and not rethrown.
		    formCreator = FormFactory
                .getInstance()
                .getFormCreator(
                    "jfd",
                    "com/seldevia/bpd/editor/panel/mapper/SettingContextPanel.jfd",
                    this.getClass().getClassLoader());
		}
		catch (Throwable t)
		{
		    t.printStackTrace();
		}
		
		try
		{
		    contextPanel = formCreator.createPanel();
		    
		    //set the panel prefered size
		    contextPanel.setPreferredSize(new Dimension(500, 80));
		}
		catch (Throwable t)
		{
		    t.printStackTrace();
		}
		
		// gbc is reused for every component, so the gridwidth of 2 set here also applies to the
		// action panel. The rows end up as: name 0, return type 1, example 2, context panel 3,
		// action panel 4. The table starts at row 5 and spans 4 columns and 8 rows.
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = gridyIndex++;
		gbc.gridwidth = 2;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.NORTHEAST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(contextPanel, gbc);
		panel.add(contextPanel);		
		
		//for Pre-Repeating attribute, hide context panel
		if (isPreRepeatAttrSupport == true)
		    contextPanel.setVisible(false);

		

        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        //init the up, down, add and remove jbuttons
        initActionButtons(actionPanel);


		gbc.insets = new Insets(5, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = gridyIndex;
		gbc.weightx = 0.0; // no expansion
		gbc.weighty = 0.0; // no expansion
        gbc.anchor=gbc.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(actionPanel, gbc);
		panel.add(actionPanel);



		// construct the table model of a table
		m_tableModel = new DefaultTableModel((Object[][])null, m_columnNames);
		m_paramTable = new TableAlternateColor(m_tableModel) {
			
			// Only constant rows (a MappingParam in the object column) can be edited. Rows holding
			// a MappingMarkerUI are read-only, and so is the object column itself. The row object
			// is read from the model, so the check holds whichever columns are visible.
			@Override
			public boolean isCellEditable(int row, int column) {
				
				
				if(column == OBJ_INDEX) {
					return false;
				}
				if (row < 0)
				{
					return false;
				}
				if(m_tableModel.getValueAt(row, OBJ_INDEX) instanceof MappingParam) {
					return true;
				}
				return false;
			}
		};

		// A keystroke on a selected cell moves focus into the cell editor, so typing goes straight
		// into the editor component.
		m_paramTable.setSurrendersFocusOnKeystroke(true);
		m_paramTable.getColumnModel().getColumn(NAME_INDEX).
                            setCellRenderer(new AbriviatedTextRenderer());
        m_paramTable.getSelectionModel().addListSelectionListener(this);
        Dimension size = m_paramTable.getPreferredSize();
		TableColumn column2 = m_paramTable.getColumnModel()
				.getColumn(TYPE_INDEX);
        // Despite its name, this holds one eighth of the table's preferred width. The type column
        // gets one eighth and the name column seven eighths. The cast happens before the multiply:
        // a width of 500 gives 62.5, so type gets 62 and name gets 62 * 7 = 434.
        double thirdOfWidth = size.getWidth() / 8.0;
		column2.setPreferredWidth((int)thirdOfWidth);
		TableColumn parameterNameColumn = m_paramTable.getColumnModel()
				.getColumn(NAME_INDEX);
		parameterNameColumn.setPreferredWidth((int) thirdOfWidth * 7);

        setupTypesCombo();
		column2.setCellEditor(new DefaultCellEditor(m_typesCB));
		m_paramTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Add the scroll pane to this panel.
		m_scrollPane = new JScrollPane(m_paramTable,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		m_scrollPane.getViewport().setBackground(Color.white);
		m_paramTable.setPreferredScrollableViewportSize(new Dimension(500 ,150));
		
		m_scrollPane.setPreferredSize(new Dimension(500 ,100));

        gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = gridyIndex +1;
		gbc.gridwidth = 4;
		gbc.gridheight = 8;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
        gbc.anchor=gbc.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH;
		gbl.setConstraints(m_scrollPane, gbc);
		panel.add(m_scrollPane);
        this.getRootPane().setDefaultButton(m_okBtn);
		//add the created panel to the content pane
		this.getContentPane().add("Center", panel);
		this.getContentPane().add("South", buildButtonPanel());
		hideColumns();

		// start with an empty table
		m_tableModel.setRowCount(0);
		        
        // This runs after buildButtonPanel, so m_okBtn exists when its enabled state is set.
        setInitialButtonsState();
        
    }// buildMainPanel

    /** creates the types combo box with a smaller font
     *
     */
    private void setupTypesCombo()
    {
        m_typesCB = new JComboBox();
        String[] types =
            com.seldevia.bps.functions.Type.getSupportedTypes();
        for (int i = 0; i < types.length; i++)
        {
            m_typesCB.addItem(types[i]);
        }
        Font fontTbl = m_typesCB.getFont();
		Font smallFontTbl = fontTbl.deriveFont(Font.PLAIN,
            fontTbl.getSize()-2);
        // The combo uses a plain font two sizes smaller than its default.
        m_typesCB.setFont(smallFontTbl);
    }// setupTypesCB

    /** hides the effect of type and obj index columns
     *
     */
    private void hideColumns()
    {
        // The hidden object column (model index 2) is removed before the type column (index 1).
        // Removing index 1 first would shift the object column down to index 1, and
        // getColumn(OBJ_INDEX) would then be out of range. Only the view loses these columns;
        // m_tableModel keeps all three, so getValueAt(row, OBJ_INDEX) and getValueAt(row,
        // TYPE_INDEX) still work on the model.
        TableColumn col = m_paramTable.getColumnModel().getColumn(OBJ_INDEX);
        col.setMaxWidth(0);
        col.setMinWidth(0);
        col.setWidth(0);
        m_paramTable.removeColumn(col);
        col = m_paramTable.getColumnModel().getColumn(TYPE_INDEX);
        col.setMaxWidth(0);
        col.setMinWidth(0);
        col.setWidth(0);
        m_paramTable.removeColumn(col);
    }// hideColumns

    /** initialize
     *
     */
    private void setUIControlValues()
    {
        //set the display for main parameters name and example.
        String returnTypedStr = m_ruleUI.getReturnTypeString();
        // A missing return type shows the "not set" text; a missing example shows an empty label.
        if (returnTypedStr == null)
        {
            returnTypedStr =
                DfWorkflowEditor.
                getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_NOT_SET_LABEL");
        }
        m_setRetTypeValueLabel.setText(returnTypedStr);
        String exampleTemp = m_ruleUI.getFunctoid().getPartner().getExample();
        if (exampleTemp == null)
        {
            exampleTemp = "";
        }
        m_exampleValueLabel.setText(exampleTemp);
        
        // foundRepeatingDest is only ever set to true here, never cleared.
        MappingMarkerUI marker = m_ruleUI.getDestMarker();
        
        if (marker != null && 
    		   marker.getMappingParam().isRepeating()
    	   )
    	{
    	   foundRepeatingDest = true;	
    	}
    }// setUIControlValues
    
    /** Move Parameter task row (up or down)
	 */
	protected void moveParamRow(int indexOld, boolean direction)
    {
		// Out-of-range indices, and moves past the first or last row, are ignored without notice.
		if (indexOld < 0 || indexOld >= m_tableModel.getRowCount())
        {
			return;
		}

		int indexNew;
		if (direction == MOVE_UP)
        {
			indexNew = indexOld - 1;
		}
        else
        {
			indexNew = indexOld + 1;
		}

		// Validate new index.
		if (indexNew < 0 || indexNew >= m_tableModel.getRowCount())
        {
			return;
		}

		// Perform the swap.
		m_tableModel.moveRow(indexOld, indexOld, indexNew);        
        m_paramTable.getSelectionModel().setSelectionInterval( indexNew, indexNew);
		updateButtonStates(indexNew);
	} // moveParamRow(int, boolean)

    /** creates all left action buttons,..up, down and etc..
     *  and adding all these button to the acionPanel
     * @param actionPanel of type JPanel
     */
    private void initActionButtons(JPanel actionPanel)
    {
        Dimension btnSize = new Dimension(20,20);
        m_upArrow = new JButton();
		m_downArrow = new JButton();
		m_addButton = new JButton();
		m_removeButton = new JButton();

        Image upArrowImag = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/uparrow.gif"));
        m_upArrow.setIcon(new ImageIcon(upArrowImag));

        Image downArrowImg = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/downarrow.gif"));
        m_downArrow.setIcon(new ImageIcon(downArrowImg));

        Image addImag = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/add.gif"));
        m_addButton.setIcon(new ImageIcon(addImag));

        Image removeImag = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/remove.gif"));
        m_removeButton.setIcon(new ImageIcon(removeImag));

        m_upArrow.setPreferredSize(btnSize);
        m_downArrow.setPreferredSize(btnSize);
        m_addButton.setPreferredSize(btnSize);
        m_removeButton.setPreferredSize(btnSize);

        m_upArrow.addActionListener(this);
		m_downArrow.addActionListener(this);
		m_addButton.addActionListener(this);
		m_removeButton.addActionListener(this);

        m_upArrow.setToolTipText(DfWorkflowEditor.
			getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_UP_ARROW_TOOLTIP"));
		m_downArrow.setToolTipText(DfWorkflowEditor.
			getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_DOWN_ARROW_TOOLTIP"));
		m_addButton.setToolTipText(DfWorkflowEditor.
			getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_ADD_BUTTON_TOOLTIP"));
		m_removeButton.setToolTipText(DfWorkflowEditor.
			getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_REMOVE_BUTTON_TOOLTIP"));

        actionPanel.add(m_addButton);
        actionPanel.add(m_removeButton);
        actionPanel.add(m_upArrow);
        actionPanel.add(m_downArrow);
    }// initActionButtons



	/**
	 * Build a panel with the buttons contained within it.
	 * @return the JPanel to show the buttons
	 */
	protected JPanel buildButtonPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		panel.setBorder(new EmptyBorder(10,10,10,10));
        m_okBtn = new JButton(DfWorkflowEditor.
			getResourceString("DF_WF_OK_LABEL"));
		m_okBtn.addActionListener(this);

		m_cancelBtn = new JButton(DfWorkflowEditor.
					getResourceString("DF_WF_CANCEL_LABEL"));
		m_cancelBtn.addActionListener(this);

				// help button
		m_helpBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_HELP_LABEL"));
		m_helpBtn.addActionListener(this);


		panel.add(m_okBtn);
		panel.add(m_cancelBtn);
		panel.add(m_helpBtn);
		return panel;
	}

    /**
     * enables and disables add button depending on functionType[] parameter
     */
    void setAddButtonEnabled()
    {
        // Adding is allowed only when not read-only and canAddInputLink accepts the types of the
        // current rows. Those types are read after any open editor is closed.
        Function f = m_ruleUI.getFunctoid().getPartner();        
        FunctionType[] param = getInMemoryParam();
        m_addButton.setEnabled(!m_readOnly && f.canAddInputLink(param));
    }// setAddButton


    /** sets the initial states of buttons
     *
     */
    private void setInitialButtonsState()
    {
        m_removeButton.setEnabled(false);
        setAddButtonEnabled();
        m_upArrow.setEnabled(false);
        m_downArrow.setEnabled(false);
        //Dim the ok button and OK(Hide button) in case we are in view mode
        m_okBtn.setEnabled(!m_readOnly);
    }// setInitialButtonsState



    /**
     * initDialog
     *
     */
    private void initDialog()
    {

        //set the display values
        setUIControlValues();

        //get the all inputs and set the table chooser and initialize it
        List srcMarkers = m_ruleUI.getSrcMarkers();
    
        if (srcMarkers == null || srcMarkers.isEmpty())
        {
        }
        else
        {
            // A null or empty marker list leaves the table as built, which is empty.
            m_tableModel.setRowCount(0);
            foundRepeatingSrc = false;
        
    	    for (int i = 0; i < srcMarkers.size(); i++)
    	    {
    	        Vector vec = new Vector(3);
    	        Object param1 = srcMarkers.get(i);
    	        
    	        // Each row holds the display name, type string and row object in model columns 0,
    	        // 1 and 2. Markers show their tree path; constants show the unescaped name.
    	        if (param1 instanceof MappingMarkerUI)
    	        {    	            
                    MappingMarkerUI m = ((MappingMarkerUI)srcMarkers.get(i));
                    MappingParam mappingParam = m.getMappingParam();
            
                    vec.addElement(DataMapperPanel.
                        treePathToString(m.getM_path(),true));
                    vec.addElement(com.seldevia.bps.functions.Type.getTypeString(mappingParam.getType()));
            
                    //save the item itself
                    vec.addElement(m);        
            
                    // A marker counts as repeating if its parameter repeats or has a repeating
                    // index other than -1. A constant counts only if it repeats.
                    if (mappingParam.isRepeating() || 
        		        mappingParam.getRepeatingIndex() != MappingParam.Repeating_Index_Unset
        		      )
        		    {
        		       foundRepeatingSrc = true;
        		    }
            
        		    m_tableModel.addRow(vec);
    	        }
    	        else if (param1 instanceof MappingParam)
    	        {
    	            MappingParam param = ((MappingParam)srcMarkers.get(i));
            
    	            vec.addElement(
                        StringUtils.unescapeConstantValue(param.getFullName()));
    	            vec.addElement(com.seldevia.bps.functions.Type.getTypeString(param.getType()));
            
                    //save the item itself
    	            vec.addElement(param);
        
                    if (param.isRepeating() == true)
        		    {
        		       foundRepeatingSrc = true;	
        		    }
            
	                m_tableModel.addRow(vec);
    	        }
	        }
        }
        
        //enable and disable....
        setRepeatingContextControls();

        // This is reset on every load, so closing without OK reports a cancel.
        m_userAction = CANCEL_ACTION;
    }// initDialog

    /**
	 * Sets initial values on the controls. 
	 */
	private void setRepeatingContextControls() {
		
		// These radio buttons are looked up by name in the form loaded from
		// SettingContextPanel.jfd. The names allRB, forRB, overwriteRB, insertAfterRB and
		// insertBeforeRB must therefore exist in that form.
		JRadioButton allRB = (JRadioButton) formCreator.getComponent("allRB");
		JRadioButton forRB = (JRadioButton) formCreator.getComponent("forRB");
		
		JRadioButton overwriteRB = (JRadioButton) formCreator.getComponent(
				"overwriteRB");
		JRadioButton insertAfterRB = (JRadioButton) formCreator.getComponent(
				"insertAfterRB");
		JRadioButton insertBeforeRB = (JRadioButton) formCreator.getComponent(
				"insertBeforeRB");
		
		// All radios are disabled in read-only mode or with pre-repeating attribute support.
		// Target write options 0, 1 and 2 enable overwrite, insert after and insert before
		// respectively.
		allRB.setEnabled(!isPreRepeatAttrSupport && !m_readOnly);
		forRB.setEnabled(!isPreRepeatAttrSupport && !m_readOnly);
		//enable only the supported target write options
		overwriteRB.setEnabled(!isPreRepeatAttrSupport 
		        && isTargetOptionEnabled(0)
		        && !m_readOnly);
		insertAfterRB.setEnabled(!isPreRepeatAttrSupport
		        && isTargetOptionEnabled(1)
		        && !m_readOnly);
		insertBeforeRB.setEnabled(!isPreRepeatAttrSupport
		        && isTargetOptionEnabled(2)
		        && !m_readOnly);
		
		//default settings
		allRB.setSelected(true);
		overwriteRB.setSelected(true);
		
		// The defaults are "all" and "overwrite"; a saved context on the rule replaces every
		// selection.
		if (m_ruleUI != null && 
			m_ruleUI.getFunctionRepeatingContext() != null
		   )
		{
		    FunctionRepeatingContext functionRepeatingContext = m_ruleUI.getFunctionRepeatingContext();
		    
		    allRB.setSelected(functionRepeatingContext.src_all);
		    forRB.setSelected(functionRepeatingContext.src_forEach);
		    
		    overwriteRB.setSelected(functionRepeatingContext.dest_overwrite);
		    insertAfterRB.setSelected(functionRepeatingContext.dest_insertAfter);
		    insertBeforeRB.setSelected(functionRepeatingContext.dest_insertBefore);		    
		    return;
		}
		
			
	}
	
	private boolean isTargetOptionEnabled(int targetWriteOpt) 
	{
	    boolean found = false;
	 	
	    // A null or empty option array enables none of the target write radios.
	    if (this.targetWriteOption == null ||
	        this.targetWriteOption.length == 0
	       )
	    {
	        return false;    	
	    }
	    	
	    for (int i = 0; i < targetWriteOption.length; i++)
	    {
	        if (targetWriteOption[i] == targetWriteOpt)
	        {
	            found = true;
	            break;
	        }    		 
	    }    	
	    
	    return found;
	}
	
    /** display and wait to finish
     * @return int value
     */
    public int invoke()
    {
        // initDialog loads the rows and resets m_userAction to CANCEL_ACTION. The add button state
        // is then recomputed because it depends on the loaded rows. Anything other than an
        // accepted OK therefore returns CANCEL_ACTION.
        initDialog();
        setAddButtonEnabled();
        this.pack();        
        DfWorkflowEditor.centerDialogBox(m_window, this);
        this.show();
        return m_userAction;
    }// invoke
	
    
    private boolean isEnuamMappingParam(MappingMarkerUI srcMarker)
    {
    	// A null marker or a marker without a MappingParam counts as not an enum.
    	if (srcMarker == null)
    	{
    		return false;
    	}
    	
    	MappingParam mapparam = srcMarker.getMappingParam();
    	if (mapparam == null)
		{
			return false;
		}
		
		return mapparam.isEnumType() ;    	
    }
    
    /*
     * gets all enum values out of the passed param
     * in case param type is not enum it will ret null
     */
    private List<String> getEnumValues(MappingMarkerUI srcMarker)
    {    	
    	if (isEnuamMappingParam(srcMarker) == false)
    	{
    		return null;
    	}
    	
    	MappingParam mapparam = srcMarker.getMappingParam();
    	if (mapparam == null)
		{
			return null;
		}
		
		return mapparam.getEnumVals();    }    
    
    /*
     * updates the various controls on the conetext panel under certain
     * conditions
     */
    private void updateContextControls()
    {
    	if (m_ruleUI == null)
    	{    	    
    	   return;
    	}
    	
    	MappingMarkerUI marker = m_ruleUI.getDestMarker();
    	
    	if (marker == null)
    	{    	    
    		return; 	   
    	}
    	
    	// For a destination that is neither repeating nor under a repeating node, both insert
    	// options are disabled and overwrite is selected.
    	if (marker.isRepeatingOrDescendentOfRepeatingNode() == false)
    	{
    		//disable both insert before & insert afterRB
    		JRadioButton insertAfterRB =
    			(JRadioButton) formCreator.getComponent("insertAfterRB");
    		JRadioButton insertBeforeRB =
    			(JRadioButton) formCreator.getComponent("insertBeforeRB");
        
    		JRadioButton overwriteRB =
    			(JRadioButton) formCreator.getComponent("overwriteRB");
    		
    		insertAfterRB.setEnabled(false);
    		insertBeforeRB.setEnabled(false);
        
    		overwriteRB.setSelected(true);
    	}
    	
    }    
    
   

    private JButton m_enumBtn;


	private transient BPMFormCreator dialogCreator;


	private JDialog dialog;
    
   /*
    * shows a dialog listing the enum values of the destination parameter
    */
   private  void showEnumDialog()
   {      
   	// This is reached only through the enum button, which is shown only when the destination
   	// parameter is an enum, so the marker and its parameter are present.
   	Vector values = EditorUtil.convertListStringtoVector(getEnumValues(m_ruleUI.getDestMarker()));
   	
	try
	{
		dialogCreator =
	          FormFactory
	              .getInstance()
	              .getFormCreator(
	                  "jfd",
	                  "com/seldevia/bpd/editor/panel/mapper/ShowEnumValuesDialog.jfd",
	                  this.getClass().getClassLoader()
	              );
		
		// The creator and dialog are kept in fields so the close listener can hide and dispose the
		// dialog. Each call builds a fresh dialog with its own listener.
		dialog = dialogCreator.createDialog(this);
	    
	}
	catch (Exception e)
	{	    
	    e.printStackTrace();
	}
    
    JList list = (JList) dialogCreator.getComponent("list");    
    
    JLabel hintlbl = (JLabel) dialogCreator.getComponent("hintlbl");
    
    // The form's hint text gets the destination parameter's display name substituted in.
    hintlbl.setText(
    		 EditorUtil.substStringParams(hintlbl.getText() ,
    				 m_ruleUI.getDestMarker().getMappingParam().getDisplayName(), null, null)
    );
    
    list.setListData(values);
    
    JButton button = (JButton) dialogCreator.getComponent("closeButton");
    
    button.addActionListener(new ActionListener(){
		
		public void actionPerformed(ActionEvent e)
		{
			dialog.setVisible(false);
			dialog.dispose();
		}
	});    
    
    dialog.pack();
    dialog.setVisible(true);
   }
	
    
    /**
     * button action manager
     * @param e of type ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
	
		if(e.getSource() == m_enumBtn) {
			
			showEnumDialog();

		} else if(e.getSource() == m_okBtn) {
			// m_finalParams is rebuilt before validation runs, so it reflects the table even if
			// the save is rejected and the dialog stays open.
			okButtonAction();

			if(validateBeforeSave())
			{
				m_userAction = OK_ACTION;
				this.setVisible(false);
			}

		} else if(e.getSource() == m_addButton) {
			addButtonAction();
		} else if(e.getSource() == m_removeButton) {
			removeButtonAction();		

		} else if(e.getSource() == m_upArrow) {

			upArrowAction();
		} else if(e.getSource() == m_downArrow) {
			downArrowAction();
		} else if(e.getSource() == m_helpBtn) {
			helpAction();
		}
        else
        {
			// Any other source, including the cancel button, closes the dialog as a cancel.
			m_userAction = CANCEL_ACTION;
			this.setVisible(false);
		}
	} // actionPerformed



	/**
	 * show the help
	 */
	private void helpAction() {
		WfHelpMgr.help(170);
	} 
    
	/**
	 * validate the table data 
	 * @return boolean Returns true if the data is valid
	 */
	private boolean validateBeforeSave() 
	{
		
		
		return true;
	}
    
  

    /**
	 * get the function types from the table
	 * @return FunctionType[] The array the table
	 */
	private FunctionType[] getFunctionTypesFromTable() {
		FunctionType[] params = null;
		
		// No rows gives an empty array, not null.
		if (m_tableModel == null || m_tableModel.getRowCount() == 0) {
			return new FunctionType[0];
		} else {
			int rowCnt = m_tableModel.getRowCount();

			params = new FunctionType[rowCnt];
			Object objClass;
			for (int row = 0; row < m_tableModel.getRowCount(); ++row) {
				objClass = m_tableModel.getValueAt(row,OBJ_INDEX);
				if (objClass instanceof MappingMarkerUI) {
					params[row] = ((MappingMarkerUI )objClass).getFunctionType() ;
				} else if (objClass instanceof MappingParam) {
					String name = (String)m_tableModel.getValueAt(row, NAME_INDEX);
					name = StringUtils.escapeConstantValue(name);
					MappingParam mi = new MappingParam(name,name,
												2,false,true);
					params[row] = ((MappingParam )objClass).getFunctionType();
				}
			}
		}
		return params;
	}
    
    
    /**
     * re init the m_finalParams by gettign them from the table
     */
    private void okButtonAction()
    {
        // With no rows, m_finalParams is left null rather than set to an empty list, as
        // getInputParams documents. Otherwise the same list instance is cleared and refilled in
        // table order, so a list obtained after an earlier OK changes too.
        if ( m_tableModel == null || m_tableModel.getRowCount() == 0)
        {
            m_finalParams = null;
        }
        else
        {
            if (m_finalParams == null)
            {  
                m_finalParams = new ArrayList();
            }
            else
            {
                m_finalParams.clear();
            }
            endCellediting();
            
            for (int i = 0; i < m_tableModel.getRowCount(); i++)
            {
                Object objClass = m_tableModel.getValueAt(i, OBJ_INDEX);

                	//The parameter is a Source parameter
                    if (objClass instanceof MappingMarkerUI)
                    {
                        m_finalParams.add((MappingMarkerUI)objClass);
                    }
                    else if (objClass instanceof MappingParam)
                    {
                    	// Constant rows are rebuilt from the name cell, escaped with
                    	// escapeConstantValue. This pairs with the unescapeConstantValue call in
                    	// initDialog: the text shown for editing is unescaped and the stored name
                    	// is escaped. Marker rows keep the same objects.
                    	String name = (String)m_tableModel.getValueAt(i, NAME_INDEX);
                    	name = StringUtils.escapeConstantValue(name);
                    	
                        MappingParam mi = new MappingParam(name,name,
                            2,false,true);
                        m_finalParams.add(mi);
                    }
                
                
            }// for each row
        }// else
    }// okButtonAction

    /**
     * created an array of param object
     * @return FunctionType[] atype of running time saved type
     */
    private FunctionType[] getInMemoryParam()
    {
       FunctionType[] param = new FunctionType[m_tableModel.getRowCount()];
        //end cell
        endCellediting();
        if ( m_tableModel == null || m_tableModel.getRowCount() == 0)
        {
            //allocate an empty array
            param = new FunctionType[0];
        }
        else
        {
            for (int i = 0; i < m_tableModel.getRowCount(); i++)
            {
                //get the object which is at index OBJ_INDEX
                Object objClass = m_tableModel.getValueAt(i, OBJ_INDEX);
                if (objClass instanceof MappingMarkerUI)
                {
                    MappingMarkerUI marker = (MappingMarkerUI)objClass;                    
                    MappingParam mappingParam = marker.getMappingParam();
                    
                    int type = mappingParam.getType();
                    
                    // Marker rows pass the negation of isRepeatingOrDescendentOfRepeatingNode as
                    // the first FunctionType argument, together with the parameter's own type.
                    param[i] = new FunctionType(!marker.isRepeatingOrDescendentOfRepeatingNode(), type);
                    
                   }
                else if (objClass instanceof MappingParam)
                {
                	String name = (String)m_tableModel.getValueAt(i,NAME_INDEX);
                	name = StringUtils.escapeConstantValue(name);
                	
                    // Constant rows are described by a freshly built MappingParam with the escaped
                    // name, not by the object stored in the row.
                    MappingParam mi = new MappingParam(
                        name,name,2, false,true);
                  
                    param[i] = new FunctionType(
                    		!(mi.isRepeating() && mi.getRepeatingIndex() == MappingParam.ALL),
                    		mi.getType());
                }
            }// for each row
        }// else
        return param;
    }// getInMemoryParam


    



    /** ends cell editing if start
     */
    private void endCellediting()
    {
        // Normally the text term is edited in the ValueField before the
		// data is written to the table, so we must
		// manually update the table now.

		Component c = m_paramTable.getEditorComponent();
		// Editor values are copied into the model and editing is stopped before the table is read,
		// so callers that run while a cell is open still see the typed text. The row comes from
		// the selection, so this relies on the edited cell being in the selected row. Combo values
		// go to model column 1 (type) and text values to model column 0 (name).
		if (m_paramTable.isEditing())
        {
			int row = m_paramTable.getSelectedRow();
			if(c instanceof JComboBox)
            {
				if (row >=0 && row <m_tableModel.getRowCount())
				{
					String type = (String) ( (JComboBox) c).getSelectedItem();
					m_tableModel.setValueAt(
						(type), row, 1);
                    m_paramTable.getCellEditor(row,1).stopCellEditing();
				}
			}
			else if(c instanceof JTextField)
            {
				if (row >=0 && row <m_tableModel.getRowCount())
				{
					String value = ((JTextField)c).getText();
					m_tableModel.setValueAt(value, row, 0);
                    m_paramTable.getCellEditor(row,0).stopCellEditing();
				}
			}
			else if(c instanceof JPanel)
            {
				if (row >=0 && row <m_tableModel.getRowCount())
				{
					Component [] comps = ((JPanel)c).getComponents();
					for(int i = 0; i < comps.length; i++)
                    {
						if(comps[i] instanceof JTextField)
                        {
							String value = ((JTextField)comps[i]).getText();
							m_tableModel.setValueAt(value, row, 0);
                            m_paramTable.getCellEditor(row,0).stopCellEditing();
						}
					}//for
				}
			}// components
		}// edit
    }

    /**
     * adds new mapping parami to the input parameters
     */
	private void addButtonAction()
    {
//end curent cell edting if any
        endCellediting();

		// The new row goes just below the selection. With no selection, getSelectedRow() is -1, so
		// r is 0 and the row is inserted at the top or appended to an empty table. For example,
		// row 2 selected in a 5-row table puts the new row at 3; row 4 selected gives r = 5, which
		// is appended.
		int r = m_paramTable.getSelectedRow() + 1;

		Vector vec = new Vector(3);
		vec.add(NAME_INDEX, "");
		vec.add(TYPE_INDEX, "");
		// The placeholder MappingParam makes the new row both editable and removable, since both
		// checks test for MappingParam in the object column.
		vec.add(OBJ_INDEX, new MappingParam("","", 2, false,true));

		if(r<m_tableModel.getRowCount())
        {
			m_tableModel.insertRow(r, vec);
		}
        else
        {
			m_tableModel.addRow(vec);

		}// if

		//set the new selection on the newly added row
		m_paramTable.getSelectionModel().setSelectionInterval(r, r);
		updateButtons();
    }// addButtonAction

    /**
     * removes input parameter
     */
	private void removeButtonAction()
    {
        endCellediting();
		int r = m_paramTable.getSelectedRow();
		// Only constant rows can be removed; rows backed by a MappingMarkerUI always stay. After
		// removing row r, the row above is selected. Removing row 0 sets no new selection here.
		if(r>=0 && m_tableModel.getValueAt(r, OBJ_INDEX) instanceof MappingParam)
        {
			m_tableModel.removeRow(r);
			//set the selection to the row above otherwise keep the alrady 
			//selected row
			if(r!=0)
            {
				m_paramTable.getSelectionModel().setSelectionInterval(
					r-1, r-1);
			}
		}

        updateButtons();
	}// removeButtonAction

    /**
     * moves the row selection
     */
	private void downArrowAction()
    {
        int row = m_paramTable.getSelectedRow();
        if(row >= 0)
        {
            endCellediting();
            moveParamRow(row, MOVE_DOWN);
		}
    }// downArrowAction

    /**
     * moves the row one up
     */
	private void upArrowAction()
    {
        int row = m_paramTable.getSelectedRow();
        // Row 0 cannot move up. The down case relies on moveParamRow to reject the last row.
        if(row > 0)
        {
            endCellediting();
            moveParamRow(row, MOVE_UP);
		}

    }// upArrowAction


	
	/**
	 * Update the button enablement according to the current selected item. 
	 */
	protected void updateButtons()
    {
        // In read-only mode the buttons keep the state set by setInitialButtonsState.
        if(m_readOnly)
        {
	    return;
	}

        updateButtonStates(m_paramTable.getSelectedRow());
	} // updateButtons



	/**
	 * Update the button enablement according to the current selected item. 
	 */
	protected void updateButtonStates(int row)
    {
        if (row < 0 || row >= m_paramTable.getRowCount() )
        {
	    // With no valid selection, only the add button can be enabled.
	    setAddButtonEnabled();
            m_removeButton.setEnabled(false);
	    m_upArrow.setEnabled(false);
	    m_downArrow.setEnabled(false);
            return;
        }

		setAddButtonEnabled();
		Object sel = m_tableModel.getValueAt(row, OBJ_INDEX);

		m_upArrow.setEnabled(!m_readOnly && row > 0);
		// Up is disabled on the first row and down on the last. Remove is disabled for marker
		// rows, which can only be reordered.
		m_downArrow.setEnabled(!m_readOnly && row != m_paramTable.getRowCount() -1);

		if (sel instanceof MappingMarkerUI )
        {
			m_removeButton.setEnabled(false);
		}
        else
        {
			m_removeButton.setEnabled(!m_readOnly);
		}
	}// updateButtonStates

	
	/*
	 * gets the repeating context information from the ui components
	 * 
	 * @return an instance of Context,  which specifies the repeating 
	 *         characteristics of the functoid
	 */
	public FunctionRepeatingContext getRepeatingContext() 
	{
		
		JRadioButton allRB = (JRadioButton) formCreator.getComponent("allRB");
		JRadioButton forRB = (JRadioButton) formCreator.getComponent("forRB");
		
		JRadioButton overwriteRB = (JRadioButton) formCreator.getComponent(
				"overwriteRB");
		JRadioButton insertAfterRB = (JRadioButton) formCreator.getComponent(
				"insertAfterRB");
		JRadioButton insertBeforeRB = (JRadioButton) formCreator.getComponent(
				"insertBeforeRB");
		
		
		FunctionRepeatingContext functionRepeatingContext = new FunctionRepeatingContext();
	       
		// A choice counts only when its radio is both enabled and selected. In read-only mode, or
		// with pre-repeating attribute support, every field comes back false.
		functionRepeatingContext.src_all = allRB.isEnabled() && allRB.isSelected(); 
	    functionRepeatingContext.src_forEach = forRB.isEnabled() && forRB.isSelected();
		
	    functionRepeatingContext.dest_overwrite = overwriteRB.isEnabled() && overwriteRB.isSelected(); 
	    functionRepeatingContext.dest_insertAfter = insertAfterRB.isEnabled() && insertAfterRB.isSelected();
	    functionRepeatingContext.dest_insertBefore = insertBeforeRB.isEnabled() && insertBeforeRB.isSelected();		    
		
	    return functionRepeatingContext;
	}	 
	
	/*
	 * determies if at least one output mode is selected. the mode is selected
	 * if one of the RB's can be selected
	 */
	public boolean isOutputContextSet()
	{
		JRadioButton insertRB = (JRadioButton) formCreator.getComponent("insertRB");
		
		// This reports whether the radio is enabled, not whether it is selected.
		return insertRB.isEnabled();
	}
	
	/*
	 * determies if at least one input mode is selected. the mode is selected
	 * if one of the RB's can be selected
	 */
	public boolean isInputContextSet()
	{
		JRadioButton allRB = (JRadioButton) formCreator.getComponent("allRB");
		// After initDialog, this is true only when neither read-only mode nor pre-repeating
		// attribute support is set.
		return allRB.isEnabled();
	}
	
	private int[] targetWriteOption;
	private boolean isPreRepeatAttrSupport = false;
	
}// FunctionEditor
