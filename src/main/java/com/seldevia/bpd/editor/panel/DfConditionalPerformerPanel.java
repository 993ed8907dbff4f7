package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.editor.ConditionStatementBuilder;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.TableTreeCellRenderer;
import com.seldevia.bpd.editor.TreeTableAlternateColor;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpd.model.DfTransitionConditionStatement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This panel is the main *conditional performer* tab. The
 * main components are a table which displays the full list of conditions and a JPanel
 * which displays the details of the selected condition in the table.
 */
public class DfConditionalPerformerPanel implements ActionListener, PropertyChangeListener, ListSelectionListener,
        MouseListener {
    /** the add button */
    private JButton m_addBtn;

    /** the remove button */
    private JButton m_removeBtn;

    /** the and button */
    private JButton m_andBtn;

    /** the or button */
    private JButton m_orBtn;

    /** the main panel */
    private JPanel mainPanel;

    /** the condition statement builder object */
    private ConditionStatementBuilder m_conditionStatementBuilder;

    /** editor reference */
    private DfProcessObjectEditor m_editor;

    /** the label for the condition panel */
    private String m_conditionLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_CONDITION_LABEL");

    /** the label for the elseif part of the table */
    private String m_elseIfLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_ELSE_IF_LABEL");

    /** the label for the else part of the table */
    private String m_elseLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_ELSE_LABEL");

    /** the label for the if part of the table */
    private String m_ifLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_IF_LABEL");

    /** the label for the performer part of the table */
    private String m_performerLabel = "PERFORMER";

    /** the label for the select part of the table */
    private String m_selectLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_SELECT_LABEL").toUpperCase();

    /** the label for the AND predicate type */
    private static final String m_andLabel = DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_PREDICATE_AND");

    /** the label for the OR predicate type */
    private static final String m_orLabel = DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_PREDICATE_OR");

    /** the value for the AND predicate type */
    private static final String AND_STRING = "AND";

    /** the value for the OR predicate type */
    private static final String OR_STRING = "OR";

    /** the table model */
    private DefaultTableModel m_transitionTableModel = null;

    /** the table view */
    private TreeTableAlternateColor m_tableView;

    /** the select part label index*/
    private static final int SELECT_INDEX = 3;
    /**
     * Level index.
     */
    protected static final int LEVEL_INDEX = 4;
    /** true if OR predicate is supported */
    private boolean m_supportORPredicate = true;

    private  DfPerformerInfoWizard m_performerInfoWizard;
    private int m_performerType=-1;
    /**
     * Constructor.
     *
     * @param editor
     *            the editor
     * @param PIW
     *            the performer info wizard
     */
    public DfConditionalPerformerPanel( DfProcessObjectEditor editor
    		, DfPerformerInfoWizard PIW) {
	m_editor = editor;
	m_performerInfoWizard = PIW;
	// The wizard must be non-null; its current selection becomes the starting performer type.
	m_performerType=m_performerInfoWizard.getPerformerSelection();

        init();

    }
    public JPanel getPanelForType(int newPerType,List<DfRoutingCondition> list)
    {
    	// A new performer type discards the previous conditions: the table returns to a bare
    	// IF/ELSE pair and the caller's list is emptied, so that list must be mutable.
    	if(m_performerType != newPerType) //Flush previous info
    	{
    		resetConditionsInTable();
    		list.clear();
    		m_performerType=newPerType;
    	}
    	else 
    	{
    		populateConditions(list);
    	}
    	// The column is looked up by its header text. This works because a TableColumn with no
    	// identifier answers with its header value, and this column's header is never blanked. The
    	// editor is rebuilt on every call so it always matches m_performerType.
    	m_tableView.getColumn(m_performerLabel).setCellEditor(new ConditionStatementCellEditor(m_editor, m_performerInfoWizard, m_performerType));
    	return mainPanel;
    }
    /**
     * Construct the panel.
     */
    private void init() {
        try {
            // The created form panel is not kept. A failure is only printed, and the panel is
            // still built in code below.
            FormFactory.getInstance().getFormCreator("jfd", "com/seldevia/bpd/editor/"
                    + "panel/ConditionStatementBuilderPanel.jfd",
                    this.getClass().getClassLoader()).createPanel();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        mainPanel = new JPanel(new BorderLayout(0,0));
    
        mainPanel.setBorder(new EmptyBorder(15,15,15,15));
        JPanel btnPanel = createButtonPanel();
        JScrollPane scrollPane = createTable();
        // The builder is created after createTable, whose first selection fires valueChanged. That
        // handler does nothing while the builder is still null.
        JPanel conditionBuilderPanel = createConditionBuilderPanel();
        mainPanel.add(btnPanel, BorderLayout.NORTH);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(conditionBuilderPanel, BorderLayout.SOUTH);
        // The table and buttons follow the read-only state through mainPanel; the builder has its
        // own switch.
        enableAllFields(!m_editor.isReadOnly());
        m_conditionStatementBuilder.enableAllFields(!m_editor.isReadOnly());
    }
    
    /**
     * Populate conditions from edit performer dialog.
     *
     * @param list
     *            the condition list
     */
    private void populateConditions(List<DfRoutingCondition> list) {
	if (list == null || list.isEmpty()) {
	    resetConditionsInTable();
	    return;
	}

	// The selection listener is detached while rows are rebuilt, because clearing the model
	// empties the selection and valueChanged would read row -1. It is attached again before row 0
	// is selected, so the builder loads that row.
	m_tableView.getSelectionModel().removeListSelectionListener(this);
	Object[] row = new Object[] {m_ifLabel , "",m_selectLabel,"",new Integer(0)};
	m_transitionTableModel.setRowCount(0);

	for (int i = 0; i < list.size(); i++) {
	    DfRoutingCondition routingCondition = list.get(i);
	    ArrayList conditions = routingCondition.getConditionStatements();
	    // Only head rows carry the performer; AND/OR rows of the same condition get an empty cell.
	    ConditionThenPart performer = routingCondition.getThenPart();
	   
	    for (int j = 0; j < conditions.size(); j++) {
		DfPerformerConditionStatement condition = 
			(DfPerformerConditionStatement) conditions.get(j);
		String predicateNLS = condition.getPredicate();
	
		if (!predicateNLS.equals(AND_STRING) && !predicateNLS.equals(OR_STRING)) {
		    row = new Object[] {            		
			    m_elseIfLabel,
			    condition.getConditionStatement(), 
			    m_selectLabel, 
			    performer, 
			    new Integer(0)};
	        }
		else if (predicateNLS.equals(AND_STRING) || predicateNLS.equals(OR_STRING)) {
		    String predicate = convertServerToNLSPredicate(predicateNLS);	
		    row = new Object[] {
			    predicate, 
			    condition.getConditionStatement(),
			    "",
			    "",
			    new Integer(1)};
		}
		// The very first statement always shows as IF, whatever predicate it has stored.
		if (i == 0 && j == 0) {
		    row[0] = m_ifLabel;
		}
		// An empty condition statement marks the ELSE clause.
		if (condition.getConditionStatement().equals("")) {
		    row[0] = m_elseLabel;
		}
		m_transitionTableModel.addRow(row);
	    }
	}

	m_tableView.getSelectionModel().addListSelectionListener(this);
	m_tableView.getSelectionModel().setSelectionInterval(0, 0);
    }

    /**
     * Convert transition predicate from server internal value to NLS value.
     *
     * @param predicate
     *            the predicate
     * @return the string
     */
    private String convertServerToNLSPredicate(String predicate) {
	if (predicate == null) {
	    return null;
	}

	if (predicate.equals(AND_STRING)) {
	    return m_andLabel;
	}
	else if (predicate.equals(OR_STRING)) {
	    return m_orLabel;
	}

	return predicate;
    }

    /**
     * Reset conditions in table.
     */
    private void resetConditionsInTable() {
		Object[] row = new Object[] {             	
		    m_ifLabel,
		    "",            	
		    m_selectLabel,
		    "",
		    new Integer(0)};
			
		m_tableView.getSelectionModel().removeListSelectionListener(this);
		m_transitionTableModel.setRowCount(0);
		m_transitionTableModel.addRow(row);

		// component part of the row
		row[0] = m_elseLabel;          	
		//empty statement for else label 
		row[1] = "";            	
		row[2] = m_selectLabel;
		row[3] = "";
		row[4] = new Integer(0) ;

		// addRow copies the array into a new row vector, so the same array can be reused and
		// changed for the second row.
		m_transitionTableModel.addRow(row);
	
		m_tableView.getSelectionModel().addListSelectionListener(this);
		m_tableView.getSelectionModel().setSelectionInterval(0, 0);
    }

    /**
     * Creates the condition builder panel.
     *
     * @return the j panel
     */
    private JPanel createConditionBuilderPanel() {

	if (m_conditionStatementBuilder == null) { 
	    m_conditionStatementBuilder = new ConditionStatementBuilder(m_editor);
	    m_conditionStatementBuilder.registerPropertyChangeListener(this);
	}
        
	return m_conditionStatementBuilder.getQueryBuilderPanel();
    }

    /**
     * Creates the button panel.
     *
     * @return the j panel
     */
    private JPanel createButtonPanel() {
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JLabel label = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_QUERY_LABEL"));
        btnPanel.add(label);
        ImageIcon addIcon = m_editor.getWorkflowEditor().loadImage("add.gif");
        m_addBtn = new JButton(addIcon);
        m_addBtn.setText(m_ifLabel);
        m_addBtn.addActionListener(this);
        btnPanel.add(m_addBtn);

        //Add AND button
        m_andBtn = new JButton(addIcon);
        m_andBtn.setText(m_andLabel);
        m_andBtn.addActionListener(this);
        btnPanel.add(m_andBtn);

        //Add OR button
        m_orBtn = new JButton(addIcon);
        m_orBtn.setText(m_orLabel);
        m_orBtn.addActionListener(this);
        btnPanel.add(m_orBtn);

        ImageIcon deleteIcon = m_editor.getWorkflowEditor().loadImage("remove.gif");
        m_removeBtn = new JButton(deleteIcon);
        m_removeBtn.setText(DfWorkflowEditor.getResourceString("DF_WF_REMOVE_LABEL"));
        m_removeBtn.addActionListener(this);
        btnPanel.add(m_removeBtn);

        return btnPanel;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == m_addBtn) {
            int rowCount = m_transitionTableModel.getRowCount();

	    //always have if and else clauses
	    if (rowCount <= 1) {
		return;
	    }

            int row = m_tableView.getSelectedRow();
         
			Object[] tuple = new Object[] { m_elseIfLabel,
		               "",
		                m_selectLabel,
		               "",
		               new Integer(0)};

	    //by default insert just before the else clause
	    int insertRow = rowCount - 1; 
	
	    // A selected predicate row is replaced by its head. A head with AND/OR rows gets the new
	    // clause after its last descendant, otherwise right after the head. Example: rows IF, AND,
	    // ELSE IF, ELSE with row 1 selected; the parent is 0, and if its last descendant is 1 the
	    // new ELSE IF goes in at 2. With ELSE or nothing selected, the default rowCount - 1 puts
	    // it just above ELSE.
	    if (row >= 0 && row < rowCount - 1) {
	    	int subIndex = rowCount - 1;
            int parent = row;
            Integer clauseLevel = (Integer)m_tableView.getModel().getValueAt(row, LEVEL_INDEX);
        	if ( clauseLevel.intValue() == 1) {
        		parent = m_tableView.findParentIndex(row);
        	} 
            if (m_tableView.isRowExpandable(parent)) {
                subIndex = m_tableView.findLastDescendentIndex(parent);
                insertRow = subIndex + 1;
            } else { // no group
                insertRow = parent + 1;
            }
	    }

            m_transitionTableModel.insertRow(insertRow, tuple);
            m_tableView.getSelectionModel().setSelectionInterval(insertRow, insertRow);
        }
        if (ae.getSource() == m_andBtn || (ae.getSource() == m_orBtn)) {
        	String label;
            if (ae.getSource() == m_andBtn) {
                label = m_andLabel;
            } else {
            	label = m_orLabel;
        	}

	    int row = m_tableView.getSelectedRow();
	    // A predicate row goes directly below the selected row at level 1, and none may follow
	    // ELSE.
	    if (row == m_tableView.getRowCount() - 1) {
		return; //does not allow predicate in the else clause
	    }
	   
	    addPredicateRow(label, row+1);
        }
        if (ae.getSource() == m_removeBtn) {
            int row = m_tableView.getSelectedRow();
            removeConditionStatement(row);
        }
    }

    /**
     * Adds the condition.
     *
     * @param predicate
     *            the predicate
     * @param rowIndex
     *            the row index
     */
    private void addPredicateRow(String predicate, int rowIndex) {

	    Object[] row = new Object[] {
	            predicate,
			  "",
	          "",
	    	  "",
	    	  new Integer(1)};

	// The listener is off while rows shift, and the new row is selected after it is attached
	// again, so the builder is loaded for that row.
	m_tableView.getSelectionModel().removeListSelectionListener(this);
	m_transitionTableModel.insertRow(rowIndex, row);
	m_tableView.getSelectionModel().addListSelectionListener(this);
	m_tableView.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
    }

    /**
     * Removes the condition statement.
     *
     * @param row
     *            the row
     */
    private void removeConditionStatement(int row) {
        Integer clauseLevel = (Integer)m_tableView.getModel().getValueAt(row, LEVEL_INDEX);
        // Predicate rows can always be removed. Heads can be removed only when they are neither
        // the IF row nor the ELSE row, so both always remain.
        if (clauseLevel.intValue() != 0) {
        	removeAndClause(row);
        } else if (row != 0 && row != m_tableView.getModel().getRowCount() - 1) {
    	
			//else if/and clause delete
		    m_tableView.getSelectionModel().removeListSelectionListener(this);
		    m_transitionTableModel.removeRow(row);
		    m_tableView.getSelectionModel().addListSelectionListener(this);
		    
		    // The row above is selected after the listener is back, so the builder loads it.
		    m_tableView.getSelectionModel().setSelectionInterval(row - 1, row - 1);
        }
    }
    
   
    private void removeAndClause(int rowNumber) { 
    	Integer clauseLevel = (Integer)m_tableView.getModel().getValueAt(rowNumber, LEVEL_INDEX);
        if ( clauseLevel.intValue() == 0) {
        	return;
        } 
        // remove clause
        
        m_tableView.getSelectionModel().removeListSelectionListener(this);

        m_transitionTableModel.removeRow(rowNumber);
        m_tableView.getSelectionModel().addListSelectionListener(this);
        // set selection
        if (rowNumber < m_transitionTableModel.getRowCount()) {
             m_tableView.setRowSelectionInterval(rowNumber, rowNumber);
        } else {
            m_tableView.setRowSelectionInterval(m_transitionTableModel.getRowCount() - 1, m_transitionTableModel.getRowCount() - 1);
        }
        if (m_tableView.getSelectedRow() == 0) {
	        m_tableView.clearSelection();
	   }
    }
    
 
     /**
     * Creates the table.
     *
     * @return the j scroll pane
     */
    private JScrollPane createTable() {
	// construct table data and table model
	// table headers
    	Trace.traceMsg("DfTransitionPanel.createTable - start");
        String[] columns = new String[] { 
        		m_elseIfLabel, 
        		m_conditionLabel, 
                m_selectLabel,
                m_performerLabel,
                "LEVEL"
                };

        // construct row data
        // component part of the row
        Object[][] data = new Object[][] {
           		{ m_ifLabel, "", m_selectLabel,"",new Integer(0)},
        		{ m_elseLabel, "", m_selectLabel,"",new Integer(0) } };
           		
           		
        // Model columns: 0 clause label, 1 condition text, 2 select label, 3 performer, 4 level.
        // Level is 0 for IF, ELSE IF and ELSE heads and 1 for AND/OR rows under a head. The first
        // row is always IF and the last always ELSE.
        m_transitionTableModel = new DefaultTableModel(data, columns) {
            /*
             * (non-Javadoc)
             *
             * @see javax.swing.table.DefaultTableModel#isCellEditable(int,
             * int)
             */
            public boolean isCellEditable(int row, int col) {
               // Only model column 3, the performer column, is editable. SELECT_INDEX names that
               // column, not the one holding the select label.
               if ( col == SELECT_INDEX) {
                	return true;
                }
               
                	return false;
            }

            public Class<?> getColumnClass(int column) {
                // The class is read from row 0, so every path that empties the model refills it
                // before returning.
                return getValueAt(0, column).getClass();
            }
        };

        if (m_editor.isReadOnly()) {
            m_tableView = new TreeTableAlternateColor(m_transitionTableModel,LEVEL_INDEX) {
                /*
                 * (non-Javadoc)
                 *
                 * @see javax.swing.JTable#isCellEditable(int, int)
                 */
                public boolean isCellEditable(int rowIndex, int vColIndex) {
                    // In read-only mode no cell is editable, the performer column included.
                    return false;	
                }

                /*
                 * (non-Javadoc)
                 *
                 * @see
                 * javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer,
                 * int, int)
                 */
                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                    
                    // do not set the tooltip for the level column
                    if (vColIndex == LEVEL_INDEX) {
                    	return c;
                    }
                    
                    if (c instanceof JComponent) {
                        ((JComponent) c).setToolTipText(getValueAt(rowIndex, vColIndex).toString());
                    }

                    return c;
                }
            };
        } else {
            m_tableView = new TreeTableAlternateColor(m_transitionTableModel,LEVEL_INDEX) {
                /*
                 * (non-Javadoc)
                 *
                 * @see
                 * javax.swing.JTable#prepareRenderer(javax.swing.table.TableCellRenderer,
                 * int, int)
                 */
                public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
                    Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
                    // do not set the tooltip for the level column
                    if (vColIndex == LEVEL_INDEX) {
                    	return c;
                    }
                    // indent the AND predicate label
                    if (m_supportORPredicate) {
	
                    	// This writes the padded label back into the model so AND rows show
                    	// indented. The padded value no longer equals the plain one, so a cell is
                    	// padded only once.
                    	if ( m_tableView.getModel().getValueAt(rowIndex, vColIndex).equals(DfTransitionConditionStatement.DF_WF_PREDICATE_AND)) {
                    		m_tableView.getModel().setValueAt("   " + DfTransitionConditionStatement.DF_WF_PREDICATE_AND, rowIndex, vColIndex);
                    	}
                    }
                    if (c instanceof JComponent) {
                        ((JComponent) c).setToolTipText(getValueAt(rowIndex, vColIndex).toString());
                    }

                    return c;
                }
            };
        }
        
        m_tableView.addMouseListener(this);
        // Single selection: every handler acts on getSelectedRow alone.
        m_tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column reordering stays off because the renderers pass the view column index straight to
        // the model, so view and model order must stay the same.
        JTableHeader header = m_tableView.getTableHeader();
        //prevent the reordering of the columns
        header.setReorderingAllowed(false);

        m_tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        m_tableView.setShowGrid(false);

        // column renderers

        TableColumn elseIfColumn = m_tableView.getColumn(m_elseIfLabel);
        TableCellRenderer currRenderer = elseIfColumn.getHeaderRenderer();
    	if (currRenderer == null) {
    		currRenderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(m_tableView.getTableHeader());		    				
    	};
    	
		Component cellComp = currRenderer.getTableCellRendererComponent(null, elseIfColumn.getHeaderValue(), false, false, 0, 0);
		// Width is the header label's preferred width plus padding, and it is fixed so the column
		// cannot resize. A label 60 px wide gives 85 px here and 70 px for the select column.
		int prefW = cellComp.getPreferredSize().width + 25;
		
        elseIfColumn.setPreferredWidth(prefW);
        elseIfColumn.setMinWidth(prefW);
        elseIfColumn.setMaxWidth(prefW);
        // Blanking the header value has to come after the getColumn lookup and the width
        // measurement above. From here on this column can no longer be found by its label.
        elseIfColumn.setHeaderValue("");

        TableColumn selectColumn = m_tableView.getColumn(m_selectLabel);

        currRenderer = selectColumn.getHeaderRenderer();
    	if (currRenderer == null) {
    		currRenderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(m_tableView.getTableHeader());		    				
    	};
    	
		cellComp = currRenderer.getTableCellRendererComponent(null, selectColumn.getHeaderValue(), false, false, 0, 0);
		prefW = cellComp.getPreferredSize().width + 10;
		
        selectColumn.setPreferredWidth(prefW);
        selectColumn.setMinWidth(prefW);
        selectColumn.setMaxWidth(prefW);
        selectColumn.setHeaderValue("");
      
        // The header is dropped only after the widths were measured through it; the table shows no
        // header.
        m_tableView.setTableHeader(null);

        DefaultTableCellRenderer boldTextRenderer = new DefaultTableCellRenderer() {
            public void setValue(Object value) {
	        setFont(getFont().deriveFont(Font.BOLD));
	        // A null value renders as empty text.
	        setText((value == null) ? "" : value.toString());
            }
        };

        elseIfColumn.setCellRenderer(new TableTreeCellRenderer(m_tableView, m_editor.getWorkflowEditor()));
	
        selectColumn.setCellRenderer(boldTextRenderer);
          
        selectColumn.setResizable(false);
        elseIfColumn.setResizable(false);

        m_tableView.getColumn(m_conditionLabel).setPreferredWidth(150);

        m_tableView.setPreferredScrollableViewportSize(new Dimension(550, 100));
        // The level column is removed only from the view and stays at model index 4, so level
        // reads always go through getModel(). It is the last column, so view indices 0 to 3 still
        // equal model indices.
        JScrollPane scrollPane = new JScrollPane(m_tableView);
        // hide the level columns
        m_tableView.removeColumn(m_tableView.getColumnModel().getColumn(LEVEL_INDEX));
        m_tableView.getSelectionModel().addListSelectionListener(this);

        //selecting the first row 
        m_tableView.getSelectionModel().setSelectionInterval(0, 0);
        return scrollPane;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
     * )
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // Update the condition column in the transition table model
	if (m_tableView.getSelectedRow() != m_transitionTableModel.getRowCount() - 1) {
	    //do not update else clause
	    updateTable(pce.getNewValue());
	}
    }

    /**
     * Update table.
     *
     * @param newValue
     *            the new value
     */
    private void updateTable(Object newValue) {
        int selectedRow = m_tableView.getSelectedRow();        
        // Column 1 holds the condition text.
        m_tableView.getModel().setValueAt (newValue,selectedRow,1);
    }

    /**
     * Gets the all conditions.
     *
     * @return the all conditions
     */
    public ArrayList getAllConditions() {
	ArrayList ddpcList = new ArrayList();
	DfRoutingCondition routingCondition = null;

	for (int i = 0; i < m_tableView.getRowCount(); i++) {
		// Each level-0 row opens a new routing condition with the performer from column 3. Every
		// row, heads included, then adds one statement to the open condition. Row 0 is always
		// level 0, so routingCondition is set before its first use.
		if (((Integer) m_tableView.getModel().getValueAt(i,LEVEL_INDEX)).intValue() == 0) {
			routingCondition = new DfRoutingCondition();
		    ddpcList.add(routingCondition);
		    // The cast expects a ConditionThenPart. A head whose performer cell still holds the
		    // initial empty string is rejected by validateAllConditions, which should therefore
		    // run first.
		    ConditionThenPart performer = (ConditionThenPart)(m_tableView.getModel().getValueAt(i, SELECT_INDEX));
		    routingCondition.setThenPart(performer);
		 }
		String predicate = (String) m_tableView.getModel().getValueAt(i, 0);
	    // AND and OR labels become the server values; any other label passes through unchanged.
	    predicate = convertNLSToServerPredicate(predicate);
	    String condition = (String) m_tableView.getModel().getValueAt(i, 1);
	    
	    routingCondition.addPerformerConditionStatement(new DfPerformerConditionStatement(predicate, condition));	
	}
	return ddpcList;
    }

    /**
     * Convert transition predicate from NLS value to server internal value.
     *
     * @param predicate
     *            the predicate
     * @return the string
     */
    private String convertNLSToServerPredicate(String predicate) {
	if (predicate == null) {
	    return null;
	}

	// Trimming lets a label still match after the renderer has padded it with spaces.
	if (predicate.trim().equals(m_andLabel)) {
	    return AND_STRING;
	}
	else if (predicate.trim().equals(m_orLabel)) {
	    return OR_STRING;
	}

	return predicate;
    }

    /**
     * Validate all conditions.
     *
     * @return true, if successful
     */
    public boolean validateAllConditions() {
	// Every row except ELSE needs a statement the builder accepts, and every head and the ELSE row
	// need a performer. The first failing row is selected so the user can see which one.
	for (int i = 0; i < m_tableView.getRowCount(); i++) {
	    // evaluate condition statement
	    if (i != m_tableView.getRowCount() - 1) {
		// validate if condition
		String condition = (String) m_transitionTableModel.getValueAt(i, 1);
		if (!m_conditionStatementBuilder.validateStatement(condition)) {
		    m_tableView.setRowSelectionInterval(i, i);
		    return false;
		}
	    }
	    //Add performer validation
	    if ((( Integer)m_transitionTableModel.getValueAt(i, LEVEL_INDEX)).intValue() == 0 || 
	    		i == m_tableView.getRowCount() - 1) {   

	    		    	    	
	    	Object value= m_transitionTableModel.getValueAt(i, SELECT_INDEX);
	    	ConditionThenPart performer;
		    if (value instanceof ConditionThenPart) {
		    	performer = (ConditionThenPart)m_transitionTableModel.getValueAt(i, SELECT_INDEX);
		    	if (performer == null) {
		    		m_tableView.setRowSelectionInterval(i, i);
				    String message = getSuitableErrorMessageForPerformerType();
				    DfWorkflowMessageDialog.showMessage(m_performerInfoWizard.m_editDialog, message,
				            DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_ERR_MSG_TITLE"),
				            JOptionPane.ERROR_MESSAGE, null, null, null);
				    m_tableView.setRowSelectionInterval(i, i);
				    return false;
		    	}
		    	else {
		    		// validate selection data
		    		if (performer.getType() == ConditionThenPart.USERS) {
		    			// A null name list passes; only an empty one is rejected.
		    			if (performer.getUserNames() == null || !performer.getUserNames().isEmpty()) {
		    				// everything is fine. move to the next step
		    			} else {
		    				// show the error for the table 
						    DfWorkflowMessageDialog.showMessage(m_performerInfoWizard.m_editDialog,
						    		DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_EMPTY_SELECT_ERR_MSG"),
						             DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_ERR_MSG_TITLE"),
						             JOptionPane.ERROR_MESSAGE, null, null, null);
						    m_tableView.setRowSelectionInterval(i, i);
						    return false;
		    			}
		    		} else if (!performer.getDqlQuery().equals("")) {
		    		}
		    	}
		    }else if (value instanceof String && ((String)value).trim().length() ==0) {
	    		    	// An untouched performer cell still holds the empty string it was created
	    		    	// with.
	    		    	DfWorkflowMessageDialog.showMessage(m_performerInfoWizard.m_editDialog,
	             		    	DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_EMPTY_SELECT_ERR_MSG"),
	             		        DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_ERR_MSG_TITLE"),
	    		                JOptionPane.ERROR_MESSAGE, null, null, null);
	    	     	 	             
	    		     m_tableView.setRowSelectionInterval(i, i);
	    		     return false;
		    }
	    }

	}

	return true;
    }
    /**
     * Return performer type specific error message.
     *
     * @return the error message for the current performer type
     */
    private String getSuitableErrorMessageForPerformerType(){
    	//depending on the type of selected performer returning corresponding proper error
switch(m_performerType) {
// Types 4 and 5 share one message; any type not listed falls back to the user-or-group message.
case 3:
	return DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_USER_SELCTION_ERR_MSG");
case 4:
case 5:
	return DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_ONE_OR_ALL_IN_GROUP_SELCTION_ERR_MSG");	
case 8:
	return DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_SOME_IN_GROUP_SELCTION_ERR_MSG");		
case 10:
	return DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_WORK_QUEUE_SELCTION_ERR_MSG");
	
}
		return DfWorkflowEditor.getResourceString("DF_WF_CONDITION_STATEMENT_USER_OR_GROUP_SELCTION_ERR_MSG");	
}
    /*
     * (non-Javadoc)
     *
     * @see
     * javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event
     * .ListSelectionEvent)
     */
    public void valueChanged(ListSelectionEvent evt) {
        if (!evt.getValueIsAdjusting() && m_conditionStatementBuilder != null) {
            // The builder's listener is removed before setCondition so that loading a row does not
            // write back into the table. For ELSE it stays off, so builder edits cannot reach that
            // row; propertyChange also skips the last row.
            m_conditionStatementBuilder.removePropertyChangeListener(this);
            int row = m_tableView.getSelectedRow();
	    String predicate = (String) m_tableView.getModel().getValueAt(row, 0);
	    if (predicate.equals(m_elseLabel)) {
			m_conditionStatementBuilder.enableAllFields(false);
	    }
	    else {
			// In read-only mode the builder stays disabled, as set in init.
			if (!m_editor.isReadOnly()) {
			    
			m_conditionStatementBuilder.enableAllFields(true);
			}
			String condition = (String) m_tableView.getModel().getValueAt(row,1);
			m_conditionStatementBuilder.setCondition(condition);
			m_conditionStatementBuilder.registerPropertyChangeListener(this);
	    }
        }
    }

    /**
     * Enable or disable all fields.
     *
     * @param isEnable
     *            the is enable
     */
    private void enableAllFields(boolean isEnable) {
        PanelUtils.enableAllFields(mainPanel, isEnable);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent arg0) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {

	if (e.getSource() == m_tableView){
		if (e.getButton() == MouseEvent.BUTTON1) {
			// determine clicked column
			int clickedColumn = m_tableView.columnAtPoint(e.getPoint());
			int clickedRow = m_tableView.rowAtPoint(e.getPoint());
			// clicked 1st column and expand or collapse
			if (clickedColumn == 0  && clickedRow >= 0 && m_tableView.isRowExpandable(clickedRow)) {
			    m_tableView.toggleRowCollapseExpand(clickedRow);
			}
		}
	}
    }

	
}
