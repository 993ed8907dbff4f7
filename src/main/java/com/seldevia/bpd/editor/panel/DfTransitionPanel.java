/*
 * Edits how a workflow activity chooses its next activities: all outgoing flows, a performer's
 * choice, or conditions. loadObject reads the activity's Transition into the type combo, into the
 * evaluation-count and trigger controls, or into a tree table. In that table level-0 rows start a
 * condition, level-1 rows hold AND/OR clauses, and the last row is the ELSE case.
 * m_conditionHolders keeps one clause vector per level-0 row, in row order, and every add, remove
 * and load must keep the two in step. Row selection commits the previous row; validateBeforeSave
 * checks input and saveObject writes a matching Transition back to the model.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.DfActivityEditor;
import com.seldevia.bpd.editor.DfEndActivityModel;
import com.seldevia.bpd.editor.DfLinkUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.TableTreeCellRenderer;
import com.seldevia.bpd.editor.TreeTableAlternateColor;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfTransitionConditionStatement;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.expression.XPathExpression;
import com.seldevia.bpm.expression.operator.RelationalOperator;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.AllFlowsTransition;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.ManualTransitionType;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DataResolutionConfig;
import com.seldevia.bpm.model.common.InternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.fc.common.DfException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Registers itself on its own combo, radio buttons, buttons, table selection model and table mouse
 * presses, so each handler below tells its callers apart by comparing the event source.
 */
public class DfTransitionPanel extends DfObjectEditorPanel implements ItemListener, ActionListener,
		ListSelectionListener, MouseListener {
	/**
	 * Builds the layout once. Resource strings are loaded first because createTable and the type
	 * pane use the labels, and m_supportTransitionLogic is read before the cover panel chooses
	 * between the control card and an empty cover. Field initializers such as placeHolderPanel and
	 * the three type labels have already run when this body starts.
	 */
	public DfTransitionPanel(DfProcessObjectEditor pObjectEditor) {
		super(pObjectEditor);
		initResourceStrings();
		m_supportTransitionLogic = EditorClassFactory.getSessionConfigMgr().isServerSupportBPM();
		
		JPanel transitionPanel = new JPanel();
		transitionPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 15, 10, 15), new EtchedBorder(EtchedBorder.LOWERED)));

		// The wizard is created before the table and later parses, shows and commits the
		// conditions of the selected row.
		m_wiz = new DfTransitionConditionWizard(this);
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		transitionPanel.setLayout(gridbag);

		// The very top row - some white space
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 4;
		c.gridheight = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(2, 0, 0, 3);

		// An invisible label placed in the same grid cell as the type pane, with its text coloured
		// like the background; GridBagLayout leaves invisible components out of the layout.
		JLabel temp = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOW_TO_SELECT_NEXT_ACTIVITIES"));
		temp.setForeground(transitionPanel.getBackground());
		temp.setVisible(false);
		c.insets.left = 25;
		gridbag.setConstraints(temp, c);
		transitionPanel.add(temp);
		c.insets.left = 0;

		// The label & type combo box
		JPanel temppane = new JPanel();
		temppane.setBorder(new EmptyBorder(15, 15, 15, 15));
		temppane.setLayout(new GridLayout(3, 1));
		temppane.add(new JLabel(m_transitionLabel));
		temppane.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_HOW_TO_SELECT_NEXT_ACTIVITIES")));
		m_typeCombo = new JComboBox();
		m_typeCombo.addItemListener(this);
		m_typeCombo.addActionListener(this);
		temppane.add(m_typeCombo);
		gridbag.setConstraints(temppane, c);
		transitionPanel.add(temppane);

		// The UI for each type
		c.gridy = 2;
		c.gridheight = 4;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(0, 0, 0, 0);
		//create the table view..

		m_tablePane = createTable();
		// m_coverPanel is a CardLayout holding a control or cover card and a table card;
		// itemStateChanged switches between them by card name, and the first card added is the one
		// shown at start.
		m_tablePanel = new JPanel(new BorderLayout());
		m_tablePanel.setBorder(new EmptyBorder(0, 15, 10, 15));
		m_coverCardLayout = new CardLayout();
		m_coverPanel = new JPanel(m_coverCardLayout);
		temppane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		temppane.setBorder(new EmptyBorder(0, 0, 0, 15));
		temppane.add(new JLabel(DfWorkflowEditor.getResourceString("DF_WF_QUERY_LABEL")));

		m_addBtn = new JButton(getEditor().getWorkflowEditor().loadImage("add.gif"));
		temppane.add(m_addBtn);
		m_addBtn.addActionListener(this);

		m_removeBtn = new JButton(getEditor().getWorkflowEditor().loadImage("remove.gif"));
		temppane.add(m_removeBtn);
		m_removeBtn.addActionListener(this);

		m_moveUpBtn = new JButton(getEditor().getWorkflowEditor().loadImage("uparrow.gif"));
		m_moveUpBtn.addActionListener(this);

		m_moveDownBtn = new JButton(getEditor().getWorkflowEditor().loadImage("downarrow.gif"));
		m_moveDownBtn.addActionListener(this);

		m_maxStatementsLabel = new JLabel();
		temppane.add(m_maxStatementsLabel);

		m_tablePanel.add("North", temppane);
		m_tablePanel.add("Center", m_tablePane);
		// placeHolderPanel stays empty until a row is selected, when setDetailPanelVisible fills
		// it with the wizard and text tabs and the activity selection panel.
		placeHolderPanel.setLayout(new BorderLayout());

		m_tablePanel.add("South", placeHolderPanel);

		m_moveUpBtn.setEnabled(false);
		m_moveDownBtn.setEnabled(false);

		// With transition logic the control card is built and its manual-only panes hidden,
		// matching the All type chosen by default; without it a blank panel is the cover for both
		// All and Manual.
		if (m_supportTransitionLogic) {
			m_transControlPane = createTransitionControlPanel();
			setManualConfigVisible(false);
			m_coverPanel.add(s_controlCardName, m_transControlPane);
		} else {
			m_coverPanel.add(DfWorkflowEditor.getResourceString("DF_WF_COVER"), new JPanel());
		}

		placeHolderPanel.validate();
		m_tablePanel.validate();
		m_coverPanel.add(DfWorkflowEditor.getResourceString("DF_WF_TABLE"), m_tablePanel);
		m_coverPanel.validate();
		gridbag.setConstraints(m_coverPanel, c);
		transitionPanel.add(m_coverPanel);
		// The selection listener is attached only once the table exists; valueChanged drives every
		// row commit and detail panel reload.
		m_tableView.getSelectionModel().addListSelectionListener(this);

		// Read-only mode disables every input up front; the control fields exist only when the
		// control card was built, hence the inner check.
		if (pObjectEditor.isReadOnly()) {
			m_typeCombo.setEnabled(false);
			m_addBtn.setEnabled(false);
			m_removeBtn.setEnabled(false);
			m_moveUpBtn.setEnabled(false);
			m_moveDownBtn.setEnabled(false);

			if (m_supportTransitionLogic) {
				m_outputCountPane.setEnabled(false);
				m_maxOutputCount.setEnabled(false);
				m_evalCountPane.setEnabled(false);
				m_evalLabel.setEnabled(false);
				m_evalAllRadio.setEnabled(false);
				m_evalSpecificRadio.setEnabled(false);
				m_evalSpecificLabel.setEnabled(false);
				m_evalSpecificText.setEditable(false);
				m_evalSpecificText.setEnabled(false);
				m_transConfigPane.setEnabled(false);
				m_triggerLabel.setEnabled(false);
				m_triggerOnlyRejectRadio.setEnabled(false);
				m_triggerOnlyForwardRadio.setEnabled(false);
				m_triggerOnEvalCntRadio.setEnabled(false);
				m_triggerOnEvalCntLabel.setEnabled(false);
				m_triggerAllRadio.setEnabled(false);
				m_triggerAnyRejectRadio.setEnabled(false);
				m_triggerAnyForwardRadio.setEnabled(false);
			}
		}
		// m_vetoableChangeSupport is created last, so registerPropertyChangeListeners and the
		// combo's veto call need a fully built panel.
		setSupportORPredicate();
		m_vetoableChangeSupport = new VetoableChangeSupport(this);
		add("Center", transitionPanel);
	}

	/**
	 * Kept in a field so the editable table renderer can decide per cell whether to indent AND
	 * predicates; subclasses may override where the value comes from.
	 */
	protected void setSupportORPredicate() {
		m_supportORPredicate = EditorClassFactory.getSessionConfigMgr().isServerSupportORPredicate();
	}

	/**
	 * Builds the row "select at most N of M outputs": N comes from m_maxOutputCount, which
	 * loadObject fills with 1 up to the number of output links, and the trailing label gets its
	 * text there too.
	 */
	protected JPanel createOutputCountPane() {
		m_outputCountPane = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		m_outputCountPane.setLayout(gridbag);

		// first row - the (Select) (at most) (N) (of) (M) (possible outputs link)
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = new Insets(5, 3, 0, 3);

		JLabel temp = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_SELECT_AT_MOST"));
		gridbag.setConstraints(temp, c);
		m_outputCountPane.add(temp);

		c.gridx = 2;

		c.gridwidth = 1;
		c.insets.top = 2;
		m_maxOutputCount = new JComboBox();
		gridbag.setConstraints(m_maxOutputCount, c);
		m_outputCountPane.add(m_maxOutputCount);

		c.gridx = 3;
		c.gridwidth = 3;
		c.weightx = 1;
		c.insets.top = 5;
		m_outputLinkLabel = new JLabel();
		gridbag.setConstraints(m_outputLinkLabel, c);
		m_outputCountPane.add(m_outputLinkLabel);

		return m_outputCountPane;
	}

	/**
	 * Evaluation count: either all performers or a specific number typed into m_evalSpecificText.
	 * Both radios share one ButtonGroup so exactly one is chosen; the text field starts read-only
	 * and becomes editable through itemStateChanged when the specific radio is selected.
	 */
	protected JPanel createEvalCountPane() {
		m_evalCountPane = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		m_evalCountPane.setLayout(gridbag);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 6;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(5, 3, 0, 3);

		m_evalLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_LABEL"));
		gridbag.setConstraints(m_evalLabel, c);
		m_evalCountPane.add(m_evalLabel);

		c.insets.top = 2;

		ButtonGroup group = new ButtonGroup();
		c.gridy++;
		m_evalAllRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_ALL"), true);
		gridbag.setConstraints(m_evalAllRadio, c);
		m_evalCountPane.add(m_evalAllRadio);
		group.add(m_evalAllRadio);

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		m_evalSpecificRadio = new JRadioButton();
		m_evalSpecificRadio.addItemListener(this);
		gridbag.setConstraints(m_evalSpecificRadio, c);
		m_evalCountPane.add(m_evalSpecificRadio);
		group.add(m_evalSpecificRadio);

		c.gridx = 1;
		c.gridwidth = 1;
		c.weightx = 0;

		m_evalSpecificText = new JTextField(4);
		m_evalSpecificText.setEditable(false);
		gridbag.setConstraints(m_evalSpecificText, c);
		m_evalCountPane.add(m_evalSpecificText);

		c.gridx = 2;
		c.gridwidth = 4;
		c.weightx = 1;

		m_evalSpecificLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_SPECIFIC"));
		gridbag.setConstraints(m_evalSpecificLabel, c);
		m_evalCountPane.add(m_evalSpecificLabel);
		return m_evalCountPane;
	}

	/**
	 * Two nested radio groups: the outer one picks any reject, any forward, or "when the
	 * evaluation count is complete"; the inner, indented one refines the last choice into all,
	 * only reject or only forward. saveObject maps these to ManualTransitionType 3 and 4, and 0, 1
	 * and 2.
	 */
	protected JPanel createTransConfigPane() {
		m_transConfigPane = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		m_transConfigPane.setLayout(gridbag);

		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 6;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = new Insets(5, 3, 0, 3);

		m_triggerLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_LABEL"));
		gridbag.setConstraints(m_triggerLabel, c);
		m_transConfigPane.add(m_triggerLabel);

		ButtonGroup group = new ButtonGroup();

		c.gridy++;
		c.insets.top = 2;
		m_triggerAnyRejectRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ANY_REJECT"));
		gridbag.setConstraints(m_triggerAnyRejectRadio, c);
		m_transConfigPane.add(m_triggerAnyRejectRadio);
		group.add(m_triggerAnyRejectRadio);

		c.gridy++;
		m_triggerAnyForwardRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ANY_FORWARD"));
		gridbag.setConstraints(m_triggerAnyForwardRadio, c);
		m_transConfigPane.add(m_triggerAnyForwardRadio);
		group.add(m_triggerAnyForwardRadio);

		c.gridy++;
		// Only this outer radio has an item listener, because selecting or leaving it must enable
		// or disable the inner group through setTriggerOnEvalCntSettingsEnableStates.
		m_triggerOnEvalCntRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_EVAL_CNT_COMPLETE"), true);
		m_triggerOnEvalCntRadio.addItemListener(this);
		gridbag.setConstraints(m_triggerOnEvalCntRadio, c);
		m_transConfigPane.add(m_triggerOnEvalCntRadio);
		group.add(m_triggerOnEvalCntRadio);

		c.gridy++;
		c.insets.left = 20;
		m_triggerOnEvalCntLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_DETAIL_LABEL"));
		gridbag.setConstraints(m_triggerOnEvalCntLabel, c);
		m_transConfigPane.add(m_triggerOnEvalCntLabel);

		ButtonGroup group1 = new ButtonGroup();
		c.gridy++;
		c.insets.left = 30;
		m_triggerAllRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ALL"), true);
		gridbag.setConstraints(m_triggerAllRadio, c);
		m_transConfigPane.add(m_triggerAllRadio);
		group1.add(m_triggerAllRadio);

		c.gridy++;
		m_triggerOnlyRejectRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ONLY_REJECT"));
		gridbag.setConstraints(m_triggerOnlyRejectRadio, c);
		m_transConfigPane.add(m_triggerOnlyRejectRadio);
		group1.add(m_triggerOnlyRejectRadio);

		c.gridy++;
		m_triggerOnlyForwardRadio = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_FLAG_ONLY_FORWARD"));
		gridbag.setConstraints(m_triggerOnlyForwardRadio, c);
		m_transConfigPane.add(m_triggerOnlyForwardRadio);
		group1.add(m_triggerOnlyForwardRadio);

		return m_transConfigPane;
	}

	/**
	 * Stacks the three sub panes; each create method stores its pane in a field that the enable
	 * and visibility helpers use, so this must run before any of them.
	 */
	protected JPanel createTransitionControlPanel() {
		JPanel panel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = new Insets(5, 15, 0, 3);

		createOutputCountPane();
		gridbag.setConstraints(m_outputCountPane, c);
		panel.add(m_outputCountPane);

		c.gridy++;
		createEvalCountPane();
		gridbag.setConstraints(m_evalCountPane, c);
		panel.add(m_evalCountPane);

		// Three grid rows are skipped after the evaluation pane; GridBagLayout gives rows without
		// components no height.
		c.gridy += 3;
		createTransConfigPane();
		gridbag.setConstraints(m_transConfigPane, c);
		panel.add(m_transConfigPane);
		return panel;
	}
	/**
	 * Initializes all the panel's resource strings. Includes the row labels in
	 * the table view.
	 */
	protected void initResourceStrings() {
		// Read only once, guarded by m_conditionLabel. The upper-cased SELECT label is both the
		// value of column 2 and the identifier used to look that column up.
		if (m_conditionLabel == null) {
			m_conditionLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_CONDITION_LABEL");
			m_elseIfLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_ELSE_IF_LABEL");
			m_elseLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_ELSE_LABEL");
			m_ifLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_IF_LABEL");
			m_nextActivitiesLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_NEXT_ACTIVITIES");
			m_selectLabel = DfWorkflowEditor.getResourceString("DF_WF_EXPR_SELECT_LABEL");
			m_selectLabel = m_selectLabel.toUpperCase();
			m_transitionLabel = DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_LABEL");
			m_queryLabel = DfWorkflowEditor.getResourceString("DF_WF_QUERY_LABEL");
		}
	}

	/**
	 * The model has five columns: row label, condition text, SELECT label, target activity names,
	 * and LEVEL (0 for a condition head, 1 for an AND/OR clause). TreeTableAlternateColor groups
	 * rows by LEVEL_INDEX. The LEVEL column is dropped from the view at the end but kept in the
	 * model, so model reads use index 4 while view columns stop at 3.
	 */
	private JScrollPane createTable() {
		Object[] columnNames = { m_elseIfLabel, m_conditionLabel, m_selectLabel, m_nextActivitiesLabel, "LEVEL" };
		Object[][] rowdata = { { m_ifLabel, "", m_selectLabel, "" }, { m_elseLabel, "", m_selectLabel, "" } };
		// No cell is edited in place; conditions change through the wizard or text tab and are
		// written back with setValueAt.
		m_transitionTableModel = new DefaultTableModel(rowdata, columnNames) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		if (isReadOnly()) {
			m_tableView = new TreeTableAlternateColor(m_transitionTableModel, LEVEL_INDEX) {
				public boolean isCellEditable(int row, int column) {
					return false;
				}

				// Sets each visible cell's tooltip to its text so long conditions can be read;
				// LEVEL values are Integers and are returned before the String cast.
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column /* Column starts with 0 like SELECT_INDEX, LEVEL_INDEX, etc. */) {
					Component component = super.prepareRenderer(renderer, row, column);
					if (column == DfTransitionPanel.this.LEVEL_INDEX) {
						return component;
					}					
					
					if (component instanceof JComponent) {
						JComponent jc = (JComponent) component;
						Object valToRender = getValueAt(row, column);
						jc.setToolTipText((String) valToRender);
					}
					
					return component;
				}
			};
		}
		else {
			m_tableView = new TreeTableAlternateColor(m_transitionTableModel, LEVEL_INDEX) {
				public Component prepareRenderer(TableCellRenderer renderer, int row, int column /* Column starts with 0 like SELECT_INDEX, LEVEL_INDEX, etc. */) {
					Component component = super.prepareRenderer(renderer, row, column);
					if (column == DfTransitionPanel.this.LEVEL_INDEX) {
						return component;
					}

					// When the server supports OR, a cell equal to the AND predicate is rewritten
					// in the model with three leading spaces; afterwards it no longer equals the
					// plain constant, so each cell is rewritten once.
					if (DfTransitionPanel.this.m_supportORPredicate
							&& ((String) DfTransitionPanel.this.m_tableView.getModel().getValueAt(row, column)).equals(DfTransitionConditionStatement.DF_WF_PREDICATE_AND)) {
						DfTransitionPanel.this.m_tableView.getModel().setValueAt("   " + DfTransitionConditionStatement.DF_WF_PREDICATE_AND, row, column);
					}
					if (component instanceof JComponent) {
						JComponent jc = (JComponent) component;
						Object valToRender = getValueAt(row, column);
						jc.setToolTipText((String) valToRender);
					}
					return component;
				}
			};
		}
		m_tableView.addMouseListener(this);
		m_tableView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		m_tableView.getTableHeader().setReorderingAllowed(false);
		m_tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		m_tableView.setShowGrid(false);

		// hide the first column header
		TableColumn column = m_tableView.getColumn(m_elseIfLabel);
		TableCellRenderer renderer = column.getHeaderRenderer();
		if (renderer == null) {
			renderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(m_tableView.getTableHeader());
		}
		Component component = renderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
		int width = component.getPreferredSize().width + 25;
		column.setPreferredWidth(width);
		column.setMinWidth(width);
		column.setMaxWidth(width);
		column.setHeaderValue("");
		// hide the second column header
		TableColumn column1 = m_tableView.getColumn(m_selectLabel);
		renderer = column1.getHeaderRenderer();
		if (renderer == null) {
			renderer = DfWorkflowEditor.getDefaultCellRendererFromTableHeader(m_tableView.getTableHeader());
		}
		component = renderer.getTableCellRendererComponent(null, column1.getHeaderValue(), false, false, 0, 0);
		width = component.getPreferredSize().width + 10;
		column1.setPreferredWidth(width);
		column1.setMinWidth(width);
		column1.setMaxWidth(width);
		column1.setHeaderValue("");

		// hide headers
		m_tableView.setTableHeader(null);

		DefaultTableCellRenderer selectActions = new DefaultTableCellRenderer() {
			public void setValue(Object value) {
				Font tmpFont = this.getFont();
				setFont(tmpFont.deriveFont(Font.BOLD));
				setText((value == null) ? "" : value.toString());
			}
		};

		// Column 0 uses the tree renderer for the row labels and expand state; column 2 draws the
		// SELECT label in bold.
		column.setCellRenderer(new TableTreeCellRenderer(m_tableView, getEditor().getWorkflowEditor()));
		column1.setCellRenderer(selectActions);

		column1.setResizable(false);
		column.setResizable(false);
		m_tableView.getColumn(m_conditionLabel).setPreferredWidth(150);
		m_tableView.getColumn(m_nextActivitiesLabel);
		m_tableView.setPreferredScrollableViewportSize(new Dimension(350, 100));
		JScrollPane stp = new JScrollPane(m_tableView);
		// The LEVEL column leaves only the view, after the scroll pane is built; the model keeps
		// it for every LEVEL_INDEX read.
		m_tableView.removeColumn(m_tableView.getColumnModel().getColumn(LEVEL_INDEX));
		return stp;
	}

	/**
	 * Rebuilds the type choices from a bit mask: 1 adds All, 2 Manual, 4 Auto, so 7 gives all
	 * three and 6 gives Manual and Auto. Under apply-to-all the mask is cut to its low two bits,
	 * so 7 becomes 3. The current item is appended if the mask dropped it, keeping the selection,
	 * and the action listener is detached so the rebuild fires no veto or setUIValues.
	 */
	protected void setTypeComboItems(long validMask) {
		if (m_applyAll) {
			validMask &= 3; // only All Offspring or Manually
		}

		String currItem = (String) m_typeCombo.getSelectedItem();
		m_typeCombo.removeActionListener(this);
		m_typeCombo.removeAllItems();
		if ((validMask & 1) != 0) {
			m_typeCombo.addItem(m_allString);
		}
		if ((validMask & 2) != 0) {
			m_typeCombo.addItem(m_manualString);
		}
		if ((validMask & 4) != 0) {
			m_typeCombo.addItem(m_autoString);
		}
		if (!isExist(currItem)) {
			m_typeCombo.addItem(currItem);
		}
		m_typeCombo.setSelectedItem(currItem);
		m_typeCombo.addActionListener(this);
	}

	/**
	 * False for an empty model, otherwise the model's equals-based index lookup decides.
	 */
	private boolean isExist(String item) {
		DefaultComboBoxModel model = (DefaultComboBoxModel) m_typeCombo.getModel();
		return (model != null) && (model.getSize() != 0) ? model.getIndexOf(item) > -1 : false;
	}

	/**
	 * Puts the panel back to its defaults before each load: manual settings, no remembered row,
	 * the first type choice and a hidden wizard detail panel.
	 */
	protected void resetDefault() {
		resetDefaultForManualTransitionSettings();
		m_prevTableSelectIndex = -1;

		if (m_typeCombo != null && m_typeCombo.getModel().getSize() > 0) {
			m_typeCombo.setSelectedIndex(0);
		}

		if (m_wiz != null) {
			m_wiz.setDetailPanelVisible(false);
		}
	}

	/**
	 * Set values of manually transition settings to default.
	 */
	protected void resetDefaultForManualTransitionSettings() {
		// m_evalAllRadio is null when transition logic is off, and it stands in for all the
		// control fields built together with it.
		if (m_evalAllRadio != null) {
			m_evalAllRadio.setSelected(true);
			m_triggerOnEvalCntRadio.setSelected(true);
			m_triggerAllRadio.setSelected(true);
			m_evalSpecificText.setText("");
		}
	}

	/**
	 * Resets, then rebuilds the table with an empty IF row and an ELSE row plus two dummy holders,
	 * so every activity starts with the two-row layout. Output flows are counted, the type combo
	 * filled, and the stored transition type picks which controls are loaded; for conditional
	 * transitions the defaults are replaced by one row per clause of each stored
	 * ConditionStatement.
	 */
	public void loadObject(DfWorkflowObject obj) {
		super.loadObject(obj);

		resetDefault();
		// With no object the combo offers only All and is disabled, and the method returns before
		// any activity is read.
		if (obj == null) {
			// Disable the type combo
			m_anyOutputLinks = false;
			m_outputLinksCount = 0;
			m_typeCombo.setEnabled(false);
			setTypeComboItems(1);
			if (m_supportTransitionLogic) {
				m_evalSpecificText.setText("");
			}
			return;
		}

		// Enable the type combo
		m_typeCombo.setEnabled(!isReadOnly());

		//load the transition stuff from the activity
		IActivity activity = obj.getActivityAdapter();

		loadedActivity = activity;

		m_transitionTableModel.setNumRows(0);
		if (m_conditionHolders != null)
			m_conditionHolders.removeAllElements();
		// addRow copies the array into a new row vector, so rowval can be refilled for the ELSE
		// row and again for the single-statement case below.
		Object[] rowval = { m_ifLabel, "", m_selectLabel, "", new Integer(0) };
		m_transitionTableModel.addRow(rowval);
		addDummyElementToConditionHolder(false, -1);

		rowval[0] = m_elseLabel;
		rowval[1] = "";
		rowval[2] = m_selectLabel;
		rowval[3] = "";
		rowval[4] = new Integer(0);
		m_transitionTableModel.addRow(rowval);
		addDummyElementToConditionHolder(false, -1);

		// Reset the transition dirty flag.
		m_transitionConditionsChanged = false;

		// Check whether any output ports?
		List v_links = activity.getDestFlows();
		// Counts outgoing flows in list order; when one reaches a DfEndActivityModel,
		// m_anyOutputLinks becomes false and counting stops, while m_outputLinksCount keeps the
		// flows counted before it. Flows to A, B and then an end activity give false and 2.
		m_anyOutputLinks = false;
		m_outputLinksCount = 0;

		if (v_links != null) {
			int size = v_links.size();
			for (int i = 0; i < size; i++) {
				if (((SequenceFlow) (v_links.get(i))).getTo() instanceof DfEndActivityModel) {
					m_anyOutputLinks = false;
					break;
				} else {
					m_anyOutputLinks = true;
					m_outputLinksCount++;
				}
			}
		}
		if (m_supportTransitionLogic) {
			m_outputLinkLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_SELECT_OUT_OF"));
			m_maxOutputCount.removeAllItems();

			// The max-output combo lists 1 up to the link count and preselects the highest, so 3
			// links give "1","2","3" with "3" chosen; no links give a single zero label.
			if (m_outputLinksCount == 0) {
				m_maxOutputCount.addItem(DfWorkflowEditor.getResourceString("DF_WF_ZERO"));
			} else {
				for (int i = 1; i <= m_outputLinksCount; i++) {
					m_maxOutputCount.addItem(String.valueOf(i));
				}
				m_maxOutputCount.setSelectedIndex(m_outputLinksCount - 1);
			}
		}
		if (m_anyOutputLinks) {
			setTypeComboItems(7); // All, Manual, Auto
		} else {
			setTypeComboItems(1); // All only
		}

		// AllFlowsTransition and PerformerChoosenTransition both carry a minimum performer count;
		// any other transition leaves it at 0, which the controls show as "all performers".
		Transition activityTransition = activity.getTransition();
		int minNumOfPerformers = 0;
		if (activityTransition instanceof AllFlowsTransition)
			minNumOfPerformers = ((AllFlowsTransition) activityTransition)
					.getMinNumOfPerformersToCompleteTask();
		else if (activityTransition instanceof PerformerChoosenTransition)
			minNumOfPerformers = ((PerformerChoosenTransition) activityTransition)
					.getMinNumOfPerformersToCompleteTask();

		int performerType = PerformerUtil.getPerformerType(activity);
		// repeating and complex performers have several performers
		boolean hasMultiPerformers = (performerType == 4
				|| performerType == 8) ? true : false;

		// 0 selects All, 1 Manual, and any other value the conditional branch, which casts the
		// transition to ConditionalTransition.
		int transType = NewModelUtils.getTransitionType(activity);
		if (transType == 0) {
			m_typeCombo.setSelectedItem(m_allString);
			setTransAllComponentSettings();
		} else if (transType == 1) {
			m_typeCombo.setSelectedItem(m_manualString);

			if (m_supportTransitionLogic) {
				// Load info of ManualTransition
				int maxNumOfOutputs = ((PerformerChoosenTransition) activityTransition)
						.getMaxNumOfSelectableActivities();
				// A stored maximum of 0 or one above the link count falls back to the count: with
				// 3 links, 5 or 0 give 3, while 2 stays 2.
				maxNumOfOutputs = ((maxNumOfOutputs <= m_outputLinksCount) && (maxNumOfOutputs != 0)) ? maxNumOfOutputs
						: m_outputLinksCount;
				m_maxOutputCount.setSelectedItem(String.valueOf(maxNumOfOutputs));
				if (hasMultiPerformers) {
					setEvalCountPanelEnable(true);
					// A minimum of 0 means all performers; any other value selects the specific
					// radio and fills in the number.
					if (minNumOfPerformers == 0) {
						m_evalAllRadio.setSelected(true);
					} else {
						m_evalSpecificRadio.setSelected(true);
						m_evalSpecificText.setEditable(true);
						m_evalSpecificText.setEnabled(true);
						m_evalSpecificText.setText(String.valueOf(minNumOfPerformers));
						m_evalSpecificLabel.setEnabled(true);
					}
				} else {
					setEvalCountPanelEnable(false);
				}

				setTransitionFlagPanelEnable(hasMultiPerformers);
				// Maps the stored manual type back onto the radios: 1 and 2 are the
				// evaluation-count case with only reject or only forward, 3 any reject, 4 any
				// forward, anything else the evaluation-count case with all. The call after the
				// switch then enables the inner group only when its outer radio is selected.
				switch (((PerformerChoosenTransition) activityTransition).getTransitionType().getValue()) {
				case 1:
					m_triggerOnEvalCntRadio.setSelected(true);
					m_triggerOnEvalCntLabel.setEnabled(true);
					m_triggerOnlyRejectRadio.setSelected(true);
					break;
				case 2:
					m_triggerOnEvalCntRadio.setSelected(true);
					m_triggerOnEvalCntLabel.setEnabled(true);
					m_triggerOnlyForwardRadio.setSelected(true);
					break;
				case 3:
					m_triggerAnyRejectRadio.setSelected(true);
					break;
				case 4:
					m_triggerAnyForwardRadio.setSelected(true);
					break;
				default:
					m_triggerOnEvalCntRadio.setSelected(true);
					m_triggerOnEvalCntLabel.setEnabled(true);
					m_triggerAllRadio.setSelected(true);
				}
				setTriggerOnEvalCntSettingsEnableStates();
			}
		} else {
			m_typeCombo.setSelectedItem(m_autoString);

			List transitionConditions = ((ConditionalTransition) activityTransition).getResolver().getConditions();

			// Without stored conditions the default IF and ELSE rows stay and the method returns
			// here, before the combo refresh at its end.
			if (transitionConditions == null || transitionConditions.size() == 0) {
				return;
			}

			// Clears the default rows and restarts m_conditionHolders so the holders built below
			// line up with the new rows, one holder per stored statement.
			m_transitionTableModel.setNumRows(0);
			m_conditionHolders = null;

			int size = transitionConditions.size();

			if (m_conditionHolders == null)
				m_conditionHolders = new Vector();

			for (int i = 0; i < size; i++) {
				ConditionStatement transitionCondition = (ConditionStatement) transitionConditions.get(i);
				String expr = transitionCondition.getConditionExpression();
				String condition = transitionCondition.getName();
				List selected = ((ConditionStatement) transitionConditions.get(i)).getReturnValues();
				Vector exprVect = null;
				try {
					// The wizard splits the expression into clause objects; if it throws or
					// returns null, the whole expression becomes one clause, so each statement
					// adds a holder with at least one clause.
					exprVect = m_wiz.convertExprtoTransitionConditionObjVect(expr);
				} catch (Exception e) {
					exprVect = null;
				}
				if (exprVect == null) {
					exprVect = new Vector();
					exprVect.add(new DfTransitionConditionStatement(expr));
				}
				m_conditionHolders.addElement(exprVect);
				if (expr == null)
					expr = "";

				Object[] rowValues = null;
				// The EXCEPTIONAL statement becomes an ELSE row with its target names and no
				// condition text.
				if (condition.equals("EXCEPTIONAL")) {
					rowValues = new Object[] { m_elseLabel, "", m_selectLabel, "", new Integer(0) };
					rowValues[2] = m_selectLabel;
					rowValues[3] = getSelectedActivities(activity, selected);
					m_transitionTableModel.addRow(rowValues);
				} else {
					rowValues = new Object[] { m_ifLabel, "", m_selectLabel, "", new Integer(0) };
					rowValues[2] = m_selectLabel;

					// one row per clause; the first clause carries the IF / ELSE IF label
					for (int j = 0; exprVect != null && j < exprVect.size(); j++) {
						// The first clause of statement 0 is labelled IF and the first clause of
						// later statements ELSE IF, both at level 0 with the SELECT label; later
						// clauses get their AND or OR predicate, level 1 and no SELECT label. A
						// second statement "a AND b" yields rows ELSE IF a and AND b.
						if (j == 0) {
							if (i == 0) {
								rowValues[0] = m_ifLabel;
								rowValues[2] = m_selectLabel;
							} else {
								rowValues[0] = m_elseIfLabel;
								rowValues[2] = m_selectLabel;
							}
							rowValues[4] = new Integer(0);
						} else {
							rowValues[0] = ((DfTransitionConditionStatement) exprVect.elementAt(j)).getPredicate()
									.equals(DfTransitionConditionStatement.DF_WF_PREDICATE_AND) ? DfTransitionConditionStatement.DF_WF_PREDICATE_AND
									: DfTransitionConditionStatement.DF_WF_PREDICATE_OR;
							rowValues[2] = "";
							rowValues[4] = new Integer(1);
						}

						// Free-style clauses show their stored text, parsed ones their toString
						// form; only the head row carries the target names.
						rowValues[1] = (((DfTransitionConditionStatement) exprVect.elementAt(j)).isFreeStyle()) ? ((DfTransitionConditionStatement) exprVect
								.elementAt(j)).getStringReprestation()
								: (((DfTransitionConditionStatement) exprVect.elementAt(j)).toString());
						rowValues[3] = "";
						if (j == 0)
							rowValues[3] = getSelectedActivities(activity, selected);
						m_transitionTableModel.addRow(rowValues);
					}
				}
			}
			// With exactly one stored statement another ELSE row and a dummy holder are appended,
			// giving the table at least the two rows that the add button requires.
			if (size == 1) {
				rowval[0] = m_elseLabel;
				rowval[1] = "";
				rowval[2] = m_selectLabel;
				rowval[3] = "";
				rowval[4] = new Integer(0);
				m_transitionTableModel.addRow(rowval);
				addDummyElementToConditionHolder(false, -1);
			}

			// Reset the transition dirty flag.
			m_transitionConditionsChanged = false;
		}
		// The combo is rebuilt after the type was chosen above; setTypeComboItems keeps that
		// choice, and without usable output links All is forced.
		if (m_anyOutputLinks) {
			setTypeComboItems(7); // All, Manual, Auto
		} else {
			setTypeComboItems(1); // All only
		}
		// no usable output links, force "All..." in combo
		if (!m_anyOutputLinks) {
			m_typeCombo.setSelectedItem(m_allString);
		}
		m_loadInProgress = false;
	}

	/**
	 * Load the transition's settings for ALL_ALLFLOWSTRANSITION.
	 */
	private void setTransAllComponentSettings() {
		// Reads the minimum performer count from loadedActivity, so loadObject must have run
		// first; when itemStateChanged calls this on choosing All, the count comes from the model,
		// not from the controls.
		int minNumOfPerformers = 0;
		Transition activityTransition = loadedActivity.getTransition();
		if (activityTransition instanceof AllFlowsTransition)
			minNumOfPerformers = ((AllFlowsTransition) activityTransition)
					.getMinNumOfPerformersToCompleteTask();
		else if (activityTransition instanceof PerformerChoosenTransition)
			minNumOfPerformers = ((PerformerChoosenTransition) activityTransition)
					.getMinNumOfPerformersToCompleteTask();

		// Load info of AllFlowsTransition
		int performerType = PerformerUtil.getPerformerType(loadedActivity);
		boolean hasMultiPerformers = (performerType == 4
				|| performerType == 8) ? true : false;
		if (m_supportTransitionLogic) {
			if (hasMultiPerformers) {
				setEvalCountPanelEnable(true);
				if (minNumOfPerformers == 0) {
					m_evalAllRadio.setSelected(true);
				} else {
					m_evalSpecificRadio.setSelected(true);
					m_evalSpecificText.setEditable(true);
					m_evalSpecificText.setEnabled(true);
					m_evalSpecificText.setText(String.valueOf(minNumOfPerformers));
					m_evalSpecificLabel.setEnabled(true);
				}
			} else {
				setEvalCountPanelEnable(false);
			}
		}
	}

	/**
	 * Returns the selected activities for this condition statement as a string.
	 */
	private String getSelectedActivities(IActivity activity, List<DataResolutionConfig> returnValues) {
		// Joins the target activity names of the referenced flows with " , ". Each return value is
		// cast to InternalReferenceResolutionConfig; references that are not flows, have no
		// target, or are fault flows add nothing. Null input, an empty list or an
		// ActivityTemplateAdapter give an empty string.
		if ((activity == null) || (returnValues == null) || returnValues.isEmpty() || (activity instanceof ActivityTemplateAdapter)) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < returnValues.size(); i++) {
				InternalReferenceResolutionConfig irsConfig = (InternalReferenceResolutionConfig) returnValues.get(i);
				InternalReference refVal = irsConfig.getReference();
				Object obj = refVal.getRefValue();
				if (obj instanceof SequenceFlow) {
					Activity toAct = ((SequenceFlow) obj).getTo();
					// skip fault flows and flows without a target activity
					if (toAct != null && ((SequenceFlow) obj).getFlowType() != FlowType.FAULT) {

						sb.append(toAct.getName());
						if (i != returnValues.size() - 1) {
							sb.append(" , ");
						}
					}
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Get the selected activities for this condition statement.
	 */
	protected String getSelectedActivities(Activity activityModel, String selActivities) {
		// Lists the target name of each outgoing flow, separated by ", ", skipping null flows and
		// flows without a target.
		String output = "";
		List activityOutputFlows = activityModel.getDestFlows();
		StringBuffer sb = new StringBuffer("");
		boolean firstTime = true;
		for (SequenceFlow out : (List<SequenceFlow>) activityOutputFlows) {
			if (out != null && out.getTo() != null) {
				if (firstTime == false) {
					sb.append(", ");
				} else {
					firstTime = false;
				}

				sb.append(out.getTo().getName());
			}
		}
		output = sb.toString();
		return (output);
	}

	/**
	 * Passes at once without transition logic. For All and Manual, an editable specific count must
	 * parse as an integer above 0: "3" passes, while "0", "" or "x" show an error and focus the
	 * field. For conditions it first commits the row being edited, then checks the level-0 rows.
	 */
	public boolean validateBeforeSave() {
		if (!m_supportTransitionLogic) {
			return true;
		}
		String selectedItem = (String) m_typeCombo.getSelectedItem();
		// Validate the eval count specific is valid
		if (!m_autoString.equals(selectedItem) && m_evalSpecificText.isEditable()) {
			String tmpStr = m_evalSpecificText.getText();
			boolean validEvalCnt = false;
			try {
				if (tmpStr != null && tmpStr.length() != 0) {
					int i = Integer.parseInt(tmpStr);
					if (i > 0) {
						validEvalCnt = true;
					}
				}
			} catch (NumberFormatException ne) {
				validEvalCnt = false;
			}

			if (!validEvalCnt) {
				String msg = DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_EVAL_CNT_SPECIFIC_ERROR");
				String title = DfWorkflowEditor.getResourceString("DF_WF_INPUT_ERROR_TITLE");
				JOptionPane.showMessageDialog(getEditor().getWindow(), msg, title, JOptionPane.ERROR_MESSAGE);
				m_evalSpecificText.requestFocus();
				return false;
			}
		}

		if (m_autoString.equals(m_typeCombo.getSelectedItem()) && m_wiz != null) {
			// commit the condition currently being edited in the detail panel
			if (m_tableView.getSelectedRow() > -1) {
				if (!m_wiz.updateCondition()) {
					return false;
				} else {
					updateRowFromDetailPanel(m_tableView.getSelectedRow());
				}
			}

			int totalRowCount = m_transitionTableModel.getRowCount();
			boolean isConditionNotEmpty = false;
			for (int rowIdx = 0; rowIdx < totalRowCount; rowIdx++) {
				// Clause rows are skipped. Each head row but the last needs condition text and
				// targets; the last, the ELSE row, needs targets only when an earlier row had a
				// condition. For IF x, ELSE IF with no text, ELSE, the second row fails with the
				// empty-condition message.
				if (((Integer) m_transitionTableModel.getValueAt(rowIdx, LEVEL_INDEX)).intValue() == 0) {
					String valueAt = (String) m_transitionTableModel.getValueAt(rowIdx, 1);
					if (rowIdx != totalRowCount - 1) {
						if (valueAt == null || valueAt.trim().length() == 0) {
							DfWorkflowMessageDialog.showMessage(m_objectEditor.getWindow(), DfWorkflowEditor.getResourceBundle(),
									"DF_WF_CONDITION_STRING_EMPTY_ERR_MSG",
									"DF_WF_CONDITION_STRING_EMPTY_ERR_MSG_TITLE", 0, null, null, null);
							return false;
						}
						isConditionNotEmpty = true;
						if (!checkSelectedActivities(rowIdx)) {
							return false;
						}
					} else {
						if (isConditionNotEmpty && !checkSelectedActivities(rowIdx)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Reads column 3, the target names; when blank it shows an error and selects the row so the
	 * user sees which condition failed.
	 */
	private boolean checkSelectedActivities(int rowIdx) {
		String selectedActivities = (String) m_transitionTableModel.getValueAt(rowIdx, SELECT_INDEX);
		if (selectedActivities == null || selectedActivities.trim().length() == 0) {
			DfWorkflowMessageDialog.showMessage(m_objectEditor.getWindow(), DfWorkflowEditor.getResourceBundle(),
					"DF_WF_NO_ACT_SELECT_ERR_MSG", "DF_WF_NO_ACT_SELECT_TITLE",
					0, null, null, null);
			m_tableView.getSelectionModel().setSelectionInterval(rowIdx, rowIdx);
			return false;
		}
		return true;
	}

	/**
	 * Writes the combo's type into the model Activity. It relies on validateBeforeSave having
	 * passed, because counts are read with Integer.parseInt, which throws on bad text. A
	 * transition of the matching class is reused and updated; otherwise ModelFactory creates one.
	 * m_dirty is cleared only on paths that reach the end.
	 */
	public void saveObject(DfWorkflowObject obj)

	{
		super.saveObject(obj);

		//get the activity no model
		Activity activity = (Activity) obj.getModelObject();

		if (m_allString.equals(m_typeCombo.getSelectedItem())) {
			Transition al = activity.getTransition();
			AllFlowsTransition allStrans = null;
			if (null != al && al instanceof AllFlowsTransition) {
				allStrans = (AllFlowsTransition) al;
			} else {
				allStrans = ModelFactory.INSTANCE.createAllFlowsTransition();
			}

			// Without transition logic the All branch leaves the activity's transition as it was.
			if (m_supportTransitionLogic) {
				if (m_evalSpecificRadio.isSelected()) {
					allStrans.setMinNumOfPerformersToCompleteTask(Integer.parseInt(m_evalSpecificText.getText()));
				} else {
					allStrans.setMinNumOfPerformersToCompleteTask(0);
				}
				activity.setTransition(allStrans);
			}
		} else if (m_manualString.equals(m_typeCombo.getSelectedItem())) {
			Transition al = activity.getTransition();
			PerformerChoosenTransition manalTrans = null;
			if (null != al && al instanceof PerformerChoosenTransition) {
				manalTrans = (PerformerChoosenTransition) al;
			} else {
				manalTrans = ModelFactory.INSTANCE.createManualTransition();
			}
			if (m_supportTransitionLogic) {
				// The maximum is the selected combo text, for example "2" out of "1","2","3".
				manalTrans.setMaxNumOfSelectableActivities(Integer.parseInt(m_maxOutputCount.getSelectedItem().toString()));
				if (m_evalSpecificRadio.isSelected()) {
					manalTrans.setMinNumOfPerformersToCompleteTask(Integer.parseInt(m_evalSpecificText.getText()));
				} else {
					manalTrans.setMinNumOfPerformersToCompleteTask(0);
				}
				// The outer radios give ManualTransitionType 3 and 4; under the evaluation-count
				// radio, only reject gives 1, only forward 2 and all 0, mirroring the mapping in
				// loadObject.
				if (m_triggerAnyRejectRadio.isSelected()) {
					manalTrans.setTransitionType(ManualTransitionType.get(3));
				} else if (m_triggerAnyForwardRadio.isSelected()) {
					manalTrans.setTransitionType(ManualTransitionType.get(4));
				} else if (m_triggerOnEvalCntRadio.isSelected()) {
					m_triggerOnEvalCntLabel.setEnabled(true);
					if (m_triggerOnlyRejectRadio.isSelected()) {
						manalTrans.setTransitionType(ManualTransitionType
								.get(1));
					} else if (m_triggerOnlyForwardRadio.isSelected()) {
						manalTrans.setTransitionType(ManualTransitionType
								.get(2));
					} else {
						manalTrans.setTransitionType(ManualTransitionType
								.get(0));
					}
				}
			}
			activity.setTransition(manalTrans);
		} else {
			// If no conditions were changed then go no further
			if (!m_transitionConditionsChanged) {
				return;
			}

			// Update the table view
			updateTableView();

			// A blank first condition leaves nothing to route on, so an AllFlowsTransition with a
			// minimum of 0 replaces any conditional one.
			if (!anyRealTransitionLogicToSave()) {
				AllFlowsTransition alTrans = ModelFactory.INSTANCE.createAllFlowsTransition();
				alTrans.setMinNumOfPerformersToCompleteTask(0);
				activity.setTransition(alTrans);
				m_transitionConditionsChanged = false;
				return;
			}

			Object transCond = activity.getTransition();

			ConditionalTransition condTrans;
			if (transCond instanceof ConditionalTransition) {
				condTrans = (ConditionalTransition) transCond;
				// The existing condition list is emptied and refilled from the table, so rows
				// removed in the panel also leave the model.
				condTrans.getResolver().getConditions().clear();
			} else {
				condTrans = ModelFactory.INSTANCE.createConditionalTransition();
			}
			int rowsNum = m_transitionTableModel.getRowCount();
			if (rowsNum == 0)
				return;

			// An open cell editor holds text not yet in the model; it is copied into the selected
			// cell and the editor removed before rows are read. The cast expects a
			// DefaultCellEditor with a JTextField.
			if (m_tableView.isEditing()) {
				JTextField editorTextField = (JTextField) ((DefaultCellEditor) m_tableView.getCellEditor())
						.getComponent();
				m_transitionTableModel.setValueAt(editorTextField.getText(), m_tableView.getSelectedRow(),
						m_tableView.getSelectedColumn());
				m_tableView.removeEditor();
			}

			// Each level-0 row becomes one ConditionStatement numbered by routeCaseId, which is
			// also its index into m_conditionHolders. Names run RouteCase, RouteCase1, RouteCase2,
			// and the last row becomes EXCEPTIONAL with no expression; clause rows contribute only
			// through their holder.
			int routeCaseId = 0;
			for (int i = 0; i < rowsNum; i++) {
				Integer level = (Integer) m_transitionTableModel.getValueAt(i, LEVEL_INDEX);
				String targetActNames = (String) m_transitionTableModel.getValueAt(i, 3);
				if (level.intValue() == 0) {
					List<DataResolutionConfig> targetInRefList = null;
					//create new conditionStatements.
					int currRouteCase = routeCaseId++;

					ConditionStatement cStmt = ModelFactory.INSTANCE.createConditionStatement();
					if (i != rowsNum - 1) {
						Vector condStrs = (Vector) m_conditionHolders.elementAt(currRouteCase);
						cStmt.setName("RouteCase" + (currRouteCase == 0 ? "" : Integer.valueOf(currRouteCase)));
						cStmt.setConditionExpression(convertClausesToString(condStrs));
					} else {
						cStmt.setName("EXCEPTIONAL");
					}
					// Returns null when the row names no targets. Statements are added to the
					// resolver only when targets are found, so such a row adds no statement.
					targetInRefList = createTargetActInternalReference(activity, targetActNames);
					if (targetInRefList != null) {
						for (int k = 0; k < targetInRefList.size(); k++) {
							cStmt.getReturnValues().add(targetInRefList.get(k));

						}
						if (!targetInRefList.isEmpty()) {
							condTrans.getResolver().getConditions().add(cStmt);
						}
					}
				}
			}
			activity.setTransition(condTrans);
			if (m_transitionConditionsChanged) {
				m_transitionConditionsChanged = false;
			}
		}
		m_dirty = false;
	}

	/**
	 * Splits the comma list and, for each outgoing flow and each name exactly equal to that flow's
	 * target name, adds an InternalReferenceResolutionConfig pointing at the flow. A name listed
	 * twice gives two references to the same flow. A null activity or blank names give null; an
	 * empty list means no flow matched.
	 */
	private List<DataResolutionConfig> createTargetActInternalReference(Activity fromActModel, String targetActNames) {
		if (fromActModel == null || targetActNames == null
				|| targetActNames.trim().length() == 0) {
			return null;
		}

		Vector orPortList = EditorUtil.createVectorFromStringTokens(targetActNames, ",");
		List activityOutputFlows = fromActModel.getDestFlows();
		List<DataResolutionConfig> targetInRefConfigList = new ArrayList<DataResolutionConfig>();
		for (SequenceFlow out : (List<SequenceFlow>) activityOutputFlows) {
			for (int i = 0; i < orPortList.size(); i++) {

				// reference every outgoing flow whose target is one of the named activities
				String tempPort = (String) orPortList.elementAt(i);
				if (out.getTo().getName().equals(tempPort)) {
					InternalReferenceResolutionConfig irsConfig = ModelFactory.INSTANCE.createInternalReferenceResolutionConfig();
					InternalReference in = ModelFactory.INSTANCE.createInternalReference();
					in.setRefValue(out);
					irsConfig.setReference(in);
					targetInRefConfigList.add(irsConfig);
					DfLinkUI linkUI = (DfLinkUI) getEditor().getWorkflowEditor()
							.getCurrentProcessModel().getWorkflowObjectFromSequenceFlow(out).getPartner();
				}
			}
		}
		return targetInRefConfigList;
	}

	/**
	 * Joins a holder's clauses into one expression: the first clause bare, each later one preceded
	 * by its own predicate, so [a, OR b, AND c] gives "a OR b AND c". A non-XPath first clause
	 * uses its free-style text when free-style, later ones their toString; XPath clauses go
	 * through toXPathString. A null or empty holder gives "".
	 */
	private String convertClausesToString(Vector clausesVect) {
		if (clausesVect == null || clausesVect.isEmpty()) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		String predicate = "AND";
		for (int i = 0; i < clausesVect.size(); i++) {
			DfTransitionConditionStatement sb = (DfTransitionConditionStatement) clausesVect.elementAt(i);
			if (i == 0) {
				if (!sb.isXpath()) {
					result.append((sb.isFreeStyle()) ? sb.getStringReprestation() : sb.toString());
				} else {
					result.append(toXPathString(sb));
				}
			} else {
				predicate = sb.getPredicate();
				result.append(" " + predicate + " ");
				if (!sb.isXpath()) {
					result.append(sb.toString());
				} else {
					result.append(toXPathString(sb));
				}
			}
		}
		return result.toString();
	}

	/**
	 * Builds the XPath form from the clause's alias, schema type, path, operator and value; a
	 * DfException is printed and yields "", so the clause adds nothing to the expression.
	 */
	private String toXPathString(DfTransitionConditionStatement sb) {
		String sb2 = null;
		try {
			sb2 = new XPathExpression.Builder().setAliasName(sb.getAliasName()).setSchemaType(sb.getAttrTypeName()).setXPathExpression(sb.getXpathExp())
					.setRelationalOperator(RelationalOperator.getRelationalOperator(sb.getOper())).setValue(sb.getValue()).build().toString();
		} catch (DfException dfe) {
			dfe.printStackTrace();
			return "";
		}
		return sb2;
	}

	/**
	 * Marks both the conditions and the whole panel dirty, which lets the conditional branch of
	 * saveObject go past its early return.
	 */
	public void setTransitionConditionsDirty() {
		m_transitionConditionsChanged = true;
		m_dirty = true;
	}

	/**
	 * Only row 0's condition column is checked; text in later rows does not count when the first
	 * condition is blank.
	 */
	private boolean anyRealTransitionLogicToSave() {
		if (m_transitionTableModel != null && m_transitionTableModel.getRowCount() != 0) {
			String cond = (String) m_transitionTableModel.getValueAt(0, 1);
			if (cond != null && cond.trim().length() != 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Clears the conditional flag on every output link of the activity, then sets it on the link
	 * of each port listed in the activity's transition condition table and logs each one. With no
	 * conditions it returns after the clearing.
	 */
	private void fireLinkTypeChange(DfActivityModel act) {
		if (act == null)
			return;

		Vector outlinks = act.getOutputLinks();
		if (outlinks == null || outlinks.size() == 0) {
			return;
		}
		int i, j;

		for (i = 0; i < outlinks.size(); i++)
			((DfLinkModel) outlinks.elementAt(i)).setCondLink(false);

		Hashtable transConditions = act.getTransitionConditions();
		if (transConditions == null || transConditions.size() == 0) {
			return;
		}
		Enumeration keys = transConditions.keys();

		String key = "";
		Vector destPorts = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			destPorts = (Vector) transConditions.get(key);
			if (destPorts == null || destPorts.size() == 0) {
				continue;
			}
			for (j = 0; j < destPorts.size(); j++) {
				DfPortModel destPort = (DfPortModel) destPorts.elementAt(j);
				DfLinkModel linkModel = destPort.getLink();
				String destActName = linkModel.getDestinationActivity().getActivityName();
				if (!linkModel.getDestinationActivity().getActivityName().equals(destActName)) //WHEN destination activity is not equals.
				{
					//THEN we skip the link type change action.
					continue;
				}
				linkModel.setCondLink(true);
				PBLogger.debug(DfTransitionPanel.class, "fireLinkTypeChange:SRC: " + linkModel.getSourceActivity().getActivityName() + " DEST: "
						+ linkModel.getDestinationActivity().getActivityName() + " key: " + key + " destActName: " + destActName, null, null);
			}
		}
	}

	/**
	 * Maps comma-separated names to the source ports of matching output links. Tokens are trimmed
	 * and blanks ignored; each uses the first link whose destination has that name, and that link
	 * is then removed from the vector returned by getOutputLinks, so a repeated name cannot match
	 * it again. Names without a link are dropped.
	 */
	private Vector getPortsFromActivityNames(DfActivityModel act, String names) {
		if (names == null || names.length() == 0) {
			//WHEN target activities name not  specified.
			return new Vector();
		}
		Vector outlinks = act.getOutputLinks();
		if (outlinks == null || outlinks.size() == 0) {
			return new Vector();
		}
		StringTokenizer st = new StringTokenizer(names, ",");
		Vector destPorts = new Vector(st.countTokens());
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (t.length() > 0) {
				//search for t in links, and if find then add link's sourceport
				//to portList and remove the link from outlinks vector.
				Enumeration e = outlinks.elements();
				DfLinkModel cLink = null;
				while (e.hasMoreElements()) {
					cLink = (DfLinkModel) e.nextElement();
					DfActivityModel destAct = cLink.getDestinationActivity();
					if (t.equals(destAct.getActivityName())) {
						break; //found link with this name
					}
					cLink = null; //reset
				}
				if (cLink != null) {
					destPorts.addElement(cLink.getSourcePort());
					outlinks.removeElement(cLink);
				}
			}
		}
		return destPorts;
	}

	/**
	 * Does nothing without transition logic, because the trigger controls are not built then.
	 */
	protected void setTransitionFlagPanelEnable(boolean enable) {
		if (!m_supportTransitionLogic) {
			return;
		}
		m_triggerLabel.setEnabled(enable);
		m_triggerAnyRejectRadio.setEnabled(enable);
		m_triggerAnyForwardRadio.setEnabled(enable);
		m_triggerOnEvalCntRadio.setEnabled(enable);
		m_triggerOnEvalCntLabel.setEnabled(enable);
		m_triggerAllRadio.setEnabled(enable);
		m_triggerOnlyForwardRadio.setEnabled(enable);
		m_triggerOnlyRejectRadio.setEnabled(enable);
	}

	/**
	 * The count text is editable only when enable is true and the specific radio is selected; the
	 * label follows enable alone.
	 */
	protected void setEvalCountPanelEnable(boolean enable) {
		if (!m_supportTransitionLogic) {
			return;
		}
		m_evalCountPane.setEnabled(enable);
		m_evalLabel.setEnabled(enable);
		m_evalAllRadio.setEnabled(enable);
		m_evalSpecificRadio.setEnabled(enable);
		if (m_evalSpecificRadio.isSelected()) {
			m_evalSpecificText.setEditable(enable);
			m_evalSpecificText.setEnabled(enable);
			m_evalSpecificLabel.setEnabled(enable);
		} else {
			m_evalSpecificText.setEditable(false);
			m_evalSpecificText.setEnabled(false);
			m_evalSpecificLabel.setEnabled(enable);
		}
	}

	/**
	 * Toggles only the output count and trigger panes; the evaluation count pane stays visible for
	 * both All and Manual.
	 */
	protected void setManualConfigVisible(boolean visible) {
		if (!m_supportTransitionLogic) {
			return;
		}
		if (visible) {
			m_outputCountPane.setVisible(true);
			m_transConfigPane.setVisible(true);
		} else {
			m_outputCountPane.setVisible(false);
			m_transConfigPane.setVisible(false);
		}
	}

	/**
	 * A combo change arrives as a DESELECTED and a SELECTED event, and only SELECTED is acted on.
	 * Auto shows the table card; All and Manual remove any open cell editor and show the control
	 * or cover card, with the manual panes visible only for Manual. The radio branches keep the
	 * count field and inner trigger group in step; every branch except Auto notifies
	 * panelPropertyChanged.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource().equals(m_typeCombo) && e.getItem().equals(m_autoString)
				&& e.getStateChange() == ItemEvent.SELECTED) {

			m_tableView.setEnabled(true);
			m_coverCardLayout.show(m_coverPanel, DfWorkflowEditor.getResourceString("DF_WF_TABLE"));

		} else if (e.getSource().equals(m_typeCombo) && e.getItem().equals(m_allString)
				&& e.getStateChange() == ItemEvent.SELECTED) {

			if (m_tableView.getEditorComponent() != null) {
				m_tableView.removeEditor();
			}
			if (m_supportTransitionLogic) {
				m_coverCardLayout.show(m_coverPanel, s_controlCardName);
				setManualConfigVisible(false);
			} else {
				m_coverCardLayout.show(m_coverPanel, DfWorkflowEditor.getResourceString("DF_WF_COVER"));
			}
			setTransAllComponentSettings();
			panelPropertyChanged();
		} else if (e.getSource().equals(m_typeCombo) && e.getItem().equals(m_manualString)
				&& e.getStateChange() == ItemEvent.SELECTED) {
			if (m_tableView.getEditorComponent() != null) {
				m_tableView.removeEditor();
			}
			if (m_supportTransitionLogic) {
				m_coverCardLayout.show(m_coverPanel, s_controlCardName);
				setManualConfigVisible(true);
				setTriggerOnEvalCntSettingsEnableStates();
			} else {
				m_coverCardLayout.show(m_coverPanel, DfWorkflowEditor.getResourceString("DF_WF_COVER"));
			}
			panelPropertyChanged();

		} else if (e.getSource() == m_evalSpecificRadio) {
			m_evalSpecificText.setEditable(e.getStateChange() == ItemEvent.SELECTED);
			m_evalSpecificText.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			panelPropertyChanged();
		} else if (e.getSource() == m_triggerOnEvalCntRadio) {
			setTriggerOnEvalCntSettingsEnableStates();
			panelPropertyChanged();
		}
	}

	/**
	 * Returns the wizard's commit result, or true when there is no wizard.
	 */
	protected boolean validateDetailPanels() {
		if (m_wiz != null) {
			return m_wiz.updateCondition();
		}
		return true;
	}

	// Commits the previously selected row and loads the newly selected one.
	private void updateTableView()

	{
		// First commits m_prevTableSelectIndex through whatever is showing: the wizard tab, the
		// text tab, or, when the tabs are hidden, only the target list. If the wizard rejects its
		// input, the old selection is restored with this listener detached so the reset does not
		// re-enter, and nothing else changes. Otherwise the new row is remembered, loaded and the
		// buttons updated.
		int selectedRow = m_tableView.getSelectedRow();
		// updating the previous selection from the detail panel
		if (m_prevTableSelectIndex >= 0 && m_prevTableSelectIndex < m_tableView.getRowCount()) {
			if (tabbedPane.isVisible() && tabbedPane.getSelectedIndex() == WIZARD_TAB_INDEX) {
				if (!m_wiz.updateCondition()) {
					// place the selection back to the prev selection, because it has an invalid entry
					m_tableView.getSelectionModel().removeListSelectionListener(this);
					m_tableView.getSelectionModel().setSelectionInterval(m_prevTableSelectIndex, m_prevTableSelectIndex);
					m_tableView.getSelectionModel().addListSelectionListener(this);
					return;
				} else {
					updateRowFromDetailPanel(m_prevTableSelectIndex);
				}
			} else if (tabbedPane.isVisible() && tabbedPane.getSelectedIndex() == TEXTAREA_TAB_INDEX) {
				updateRowFromTextArea(m_prevTableSelectIndex);
			} else if (!tabbedPane.isVisible()) {
				//It should be "Select All..." just update the SELECT_INDEX column
				updateSelectedActivitiesInTableView(m_prevTableSelectIndex);
			}
		}
		m_prevTableSelectIndex = -1;
		if (selectedRow >= 0 && selectedRow < m_tableView.getRowCount()) {
			m_prevTableSelectIndex = selectedRow;
			updateRowSelectionChanged(selectedRow);
		}
		updateButtonStates(selectedRow);

	}

	/*
	 * Updates the table view according to the manual edit tab content in the tab container.
	 */
	private void updateRowFromTextArea(int rowIdx) {
		// Writes the text tab's content as the row's condition. Blanking a non-empty condition
		// first asks for confirmation and stops on refusal. The text replaces the first clause of
		// the row's holder, with alias and attribute name cleared, and the target list is then
		// refreshed from the wizard.
		if (m_tableView == null) {
			return;
		}
		String text = textArea.getText();
		String value = (String) m_tableView.getValueAt(rowIdx, 1);
		if (value != null && value.trim().length() > 0 && (text == null || text.trim().length() == 0)) {
			if (!DfWorkflowMessageDialog.showConfirmMessage(m_objectEditor.getWindow(), DfWorkflowEditor.getResourceBundle(),
					"DF_WF_TRANSITOIN_NULLYFY_COND_FROM_TEXTAREA", "DF_WF_CONFIRMATION_TITLE",
					value, null, null)) {
				return;
			}
		}

		DfTransitionConditionStatement sb = (DfTransitionConditionStatement) ((Vector) m_conditionHolders.elementAt(findConditionHolderIndexByRowIndex(rowIdx)))
				.elementAt(0);
		sb.setStringRepresentation(text);
		sb.setAliasName(null);
		sb.setAttrName(null);
		m_tableView.setValueAt(text, rowIdx, 1);
		updateSelectedActivitiesInTableView(rowIdx);
	}

	/*
	 * Update table view row according to detail Panel
	 */
	private void updateSelectedActivitiesInTableView(int rowIdx) {
		// Joins the wizard's selected names with ", " into column 3; no selection writes an empty
		// string.
		Object[] selActivities = m_wiz.getSelectedActivities();

		StringBuffer strbuf = new StringBuffer("");
		Vector updatedActNames = new Vector();
		if ((selActivities != null) && (selActivities.length > 0)) {
			int count = selActivities.length;
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					strbuf.append(", ");
				}
				strbuf.append((String) selActivities[i]);
				updatedActNames.addElement((String) selActivities[i]);
			}
		}
		m_tableView.setValueAt(strbuf.toString(), rowIdx, 3);
	}

	/**
	 * Update the table view row with information in Wizard detail panel
	 */
	protected void updateRowFromDetailPanel(int rowIdx) {
		// Out-of-range rows are ignored; otherwise the wizard's finish writes its state back.
		if (rowIdx < 0 || rowIdx >= m_transitionTableModel.getRowCount()) {
			return;
		}
		if (m_wiz != null) {
			m_wiz.finish();
		}
	}

	/**
	 * Decides whether the wizard may offer adding an AND clause on this row: a level-0 row only
	 * when the tree table reports it as not expandable, a clause row only when it is the last
	 * descendant of its parent.
	 */
	protected boolean isRowAndable(int rowIndex) {
		int rc = m_tableView.getRowCount();
		if (rowIndex < 0 || rowIndex >= rc) {
			return false;
		}
		if (m_tableView.getLevelIndex(rowIndex) == 0) {
			if (m_tableView.isRowExpandable(rowIndex)) {
				return false;
			} else {
				return true;
			}
		}
		// Now let's consider the level1 row.
		int parentIdx = m_tableView.findParentIndex(rowIndex);
		int lastDescendentIdx = m_tableView.findLastDescendentIndex(parentIdx);
		if (rowIndex != lastDescendentIdx) { // It's not the last Descendent, so the row is no andable
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Add is always enabled here and remove only with a row selected; checkMaxConditionCount may
	 * still turn add off.
	 */
	protected void updateButtonStates(int selectedRow) {
		if (isReadOnly()) { // readonly, don't need to set the buttons' states
			return;
		}

		if (m_wiz != null) {
			m_wiz.setAndButtonEnable(isRowAndable(selectedRow));
		}
		if (selectedRow < 0 || selectedRow >= m_transitionTableModel.getRowCount()) {
			m_addBtn.setEnabled(true);
			m_removeBtn.setEnabled(false);
			m_moveUpBtn.setEnabled(false);
			m_moveDownBtn.setEnabled(false);
		} else {
			// There is at least one row, and a row is selected
			m_addBtn.setEnabled(true);
			m_removeBtn.setEnabled(true);
		}

		checkMaxConditionCount();
	}

	/**
	 * Up to 30 rows there is no limit; above that, 32 or more level-0 rows disable add and show
	 * the limit message. 40 rows with 32 heads and 8 clauses hit the limit, 40 rows with 20 heads
	 * do not. The restoring path passes add's earlier state back, so a disable made by the caller
	 * survives.
	 */
	private void checkMaxConditionCount() {
		boolean addBtnEnabled = m_addBtn.isEnabled();
		if (m_transitionTableModel.getRowCount() <= 30) {
			rollBackMaxStatementsExceededAction(addBtnEnabled);
			return;
		} else if (calculateStatementCount() >= MAX_ALLOWED_STATEMENTS) {
			doMaxStatementsExceededAction();
			return;
		} else {
			rollBackMaxStatementsExceededAction(addBtnEnabled);
			return;
		}
	}

	private void rollBackMaxStatementsExceededAction(boolean addBtnEnabled) {
		m_addBtn.setEnabled(addBtnEnabled);
		m_maxStatementsLabel.setText("");
	}

	private void doMaxStatementsExceededAction() {
		m_addBtn.setEnabled(false);
		m_maxStatementsLabel.setText(DfWorkflowEditor.getResourceString("DF_WF_MAX_TRASITION_COUNT_EXCEEDED"));
	}

	/**
	 * Counts condition heads, that is level-0 rows, the ELSE row included.
	 */
	private int calculateStatementCount() {
		int count = 0;
		int rc = m_transitionTableModel.getRowCount();
		for (int i = 0; i < rc; i++) {
			if (((Integer) m_transitionTableModel.getValueAt(i, LEVEL_INDEX)).intValue() == 0) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Return the condition statement index for the specific row. If the row is level 0 row, 0 will be returned; otherwise, the actual condition statement
	 * offset will be returned
	 */
	private int getConditionStatementIndex(int selectedRow) {
		// Returns the clause offset inside the row's holder: 0 for a head, otherwise the distance
		// from its parent row, so clause row 5 whose parent is row 3 gives 2, the third clause.
		int leafIndex = 0;
		if (((Integer) m_tableView.getModel().getValueAt(selectedRow, LEVEL_INDEX)).intValue() == 0)
			return leafIndex;
		else {
			int parentIndex = m_tableView.findParentIndex(selectedRow);
			leafIndex = (parentIndex <= selectedRow) ? (selectedRow - parentIndex) : 0;
		}
		return leafIndex;
	}

	/**
	 * Builds the detail area on first use: the wizard panel, tab pane and activity selection panel
	 * are placed once, guarded by component counts. The tabs are hidden for the last row, the ELSE
	 * row, and whenever on is false.
	 */
	private void setDetailPanelVisible(boolean on, int selIdx) {
		if (m_conditiionDetailPanel == null) {
			m_conditiionDetailPanel = m_wiz.buildDetailedPanel();
			m_conditiionDetailPanel.setName("DetailPanel");
			createTabbedPane(selIdx);
			if (placeHolderPanel.getComponentCount() == 0) {
				placeHolderPanel.add("Center", tabbedPane);
			}
			if (placeHolderPanel.getComponentCount() == 1) {
				placeHolderPanel.add("South", m_wiz.getSelectActivityPanel());
			}
			placeHolderPanel.validate();
			m_tablePanel.validate();
		}
		tabbedPane.setVisible((selIdx != m_tableView.getRowCount() - 1) && on);
		if (m_wiz != null) {
			m_wiz.setDetailPanelVisible(on);
			m_wiz.setPanelEnable(!isReadOnly());
		}
	}

	/**
	 * The wizard tab goes to index 0 and the manual text tab to index 1, matching WIZARD_TAB_INDEX
	 * and TEXTAREA_TAB_INDEX; the component counts stop repeated calls from adding tabs twice.
	 */
	private void createTabbedPane(int selIdx) {
		if (tabbedPane == null) {
			tabbedPane = new JTabbedPane();
		}
		if (tabbedPane.getComponentCount() == 0) {
			tabbedPane.addTab(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_CONDITION_TRANSITION_WIZARD_LABEL"), m_conditiionDetailPanel);
		}
		if (m_manualPanel == null) {
			m_manualPanel = new JPanel();
			m_manualPanel.setBorder(new EmptyBorder(15, 15, 15, 15));
			hint = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_CONDITION_WARN_MANUL_ENTRY"));
			scPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			textArea = new JTextArea(3, 20);
			textArea.setWrapStyleWord(true);
			textArea.setLineWrap(true);
			scPane.getViewport().add(textArea);
			m_manualPanel.setLayout(new BorderLayout(5, 5));
			m_manualPanel.add("North", hint);
			m_manualPanel.add("Center", scPane);
		}
		if (tabbedPane.getComponentCount() == 1) {
			tabbedPane.addTab(DfWorkflowEditor.getResourceString("DF_WF_TRANSITION_CONDITION_MANUAL_EDIT_LABEL"), m_manualPanel);
		}
	}

	/**
	 * Update selected row in table view. update text in detail panel accordingly.
	 */
	private void updateRowSelectionChanged(int selectedRow) {
		// Loads the row into the detail panel; the wizard receives the holders, table, row, clause
		// offset, holder index and whether this is the ELSE row. A condition it cannot show raises
		// OldStyleConditionException, whose message becomes the text tab content and the holder's
		// first clause. The dirty flag is saved and restored so showing a row leaves it unchanged.
		boolean lastRow = (selectedRow == m_transitionTableModel.getRowCount() - 1);
		String condition = (String) m_transitionTableModel.getValueAt(selectedRow, 1);
		// An empty holder list gets one dummy holder so the lookups below find an element.
		if (m_conditionHolders.isEmpty()) {
			addDummyElementToConditionHolder(false, -1); // append a DummyElement
		}
		setDetailPanelVisible(true, selectedRow);
		int index = getConditionStatementIndex(selectedRow);
		int conditionHolderIndex = findConditionHolderIndexByRowIndex(selectedRow);
		if (conditionHolderIndex == -1) {
			System.err.println("ConditionHolder index is -1");
		}
		boolean oldValue = m_transitionConditionsChanged;
		try {
			m_wiz.initDetailPanel((Activity) m_currentObject.getModelObject(), m_conditionHolders, m_transitionTableModel, selectedRow, index,
					conditionHolderIndex, lastRow);
			tabbedPane.setSelectedIndex(WIZARD_TAB_INDEX); // it is still into wizard mode
			textArea.setText("");
		} catch (OldStyleConditionException e) { // the condition string has old style Condition, and then into text area mode
			textArea.setText(e.getMessage());
			tabbedPane.setSelectedIndex(TEXTAREA_TAB_INDEX);

			String text = textArea.getText();
			DfTransitionConditionStatement sb = (DfTransitionConditionStatement) ((Vector) m_conditionHolders.elementAt(findConditionHolderIndexByRowIndex(selectedRow)))
					.elementAt(0);
			sb.setStringRepresentation(text);
			sb.setAliasName(null);
			sb.setAttrName(null);
		}
		updateUIButtons();
		m_transitionConditionsChanged = oldValue;
	}

	/**
	 * Inserts a level-1 clause row with the given predicate and selects it; the listener is
	 * detached so the insert neither commits nor reloads the detail panel.
	 */
	public void insertRowForAddClause(int row, String predicate) {
		Object rowValues[] = { predicate, "", "", "", new Integer(1) };
		m_tableView.getSelectionModel().removeListSelectionListener(this);
		m_transitionTableModel.insertRow(row, rowValues);
		m_tableView.getSelectionModel().setSelectionInterval(row, row);
		m_tableView.getSelectionModel().addListSelectionListener(this);
	}

	/**
	 * Counts level-0 rows up to and including the row, minus one: with levels 0,1,1,0,0, row 2
	 * maps to holder 0 and row 3 to holder 1. An out-of-range row gives -1.
	 */
	protected int findConditionHolderIndexByRowIndex(int selectedRow) {
		if ((selectedRow < 0) || (selectedRow >= m_tableView.getRowCount())) {
			return -1;
		}
		int index = 0;
		for (int i = 0; i <= selectedRow; i++) {
			if (((Integer) m_transitionTableModel.getValueAt(i, LEVEL_INDEX)).intValue() == 0) {
				index++;
			}
		}
		return index - 1;
	}

	/**
	 * The inner trigger group is enabled exactly when its outer radio is selected.
	 */
	protected void setTriggerOnEvalCntSettingsEnableStates() {
		boolean enable = m_triggerOnEvalCntRadio.isSelected();
		m_triggerOnEvalCntLabel.setEnabled(enable);
		m_triggerAllRadio.setEnabled(enable);
		m_triggerOnlyRejectRadio.setEnabled(enable);
		m_triggerOnlyForwardRadio.setEnabled(enable);
	}

	/**
	 * Removes the head row so its first clause row moves up into that index, then gives it the
	 * head's label, SELECT label, targets and level 0, making it the new head.
	 */
	protected void moveUpSecondAndtoFirstClauseRow(int selectedRow) {
		if (selectedRow < 0) {
			return;
		}

		int toRow = selectedRow;
		String selActivityNames = (String) m_transitionTableModel.getValueAt(selectedRow, 3);
		String ifStr = (String) m_transitionTableModel.getValueAt(selectedRow, 0);
		m_transitionTableModel.removeRow(selectedRow);
		m_transitionTableModel.setValueAt(ifStr, toRow, 0);
		m_transitionTableModel.setValueAt(m_selectLabel, toRow, 2);
		m_transitionTableModel.setValueAt(selActivityNames, toRow, 3);
		m_transitionTableModel.setValueAt(new Integer(0), toRow, LEVEL_INDEX);
		m_tableView.setRowSelectionInterval(toRow, toRow);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == m_addBtn) {

			int totalRows = m_transitionTableModel.getRowCount();

			// There should always be 2 rows at least.
			if (totalRows <= 1) {
				return;
			}

			int selectRow = m_tableView.getSelectedRow();
			int conditionHolderIndex = -1;

			// The open row is committed first; an invalid wizard entry cancels the add.
			if (selectRow >= 0) {
				if (!m_wiz.updateCondition()) {
					return;
				}
			}

			Object rowValues[] = { m_elseIfLabel, "", m_selectLabel, "", new Integer(0) };
			int destRow = totalRows - 1;
			conditionHolderIndex = findConditionHolderIndexByRowIndex(selectRow);
			// A new ELSE IF head goes right after the selected condition and its clauses. For
			// levels 0,1,0,0 with row 1 selected, if findParentIndex gives 0 and
			// findLastDescendentIndex gives 1, the row lands at 2 and the holder at 0+1. With
			// nothing or the ELSE row selected it goes just before the ELSE row.
			if (selectRow >= 0 && selectRow < totalRows - 1) {
				int prvDestRow = destRow, pDestRow = selectRow;

				if (((Integer) m_tableView.getModel().getValueAt(selectRow, LEVEL_INDEX)).intValue() == 1) {
					pDestRow = m_tableView.findParentIndex(selectRow);
				}

				if (m_tableView.isRowExpandable(pDestRow)) {
					destRow = m_tableView.findLastDescendentIndex(pDestRow) + 1;
				} else {
					destRow = pDestRow + 1;
				}

			} else {
				// Nothing (or the else row) is selected: insert before the else clause holder.
				conditionHolderIndex = m_conditionHolders.size() - 2;
			}
			m_transitionTableModel.insertRow(destRow, rowValues); // insert into append behind the current selected row.
			// Inserting after the selected condition's holder keeps holder order matching row
			// order.
			addDummyElementToConditionHolder(true, conditionHolderIndex + 1);
			m_tableView.getSelectionModel().setSelectionInterval(destRow, destRow);
			// Scrolls the new row into view.
			m_tablePane.getViewport().scrollRectToVisible(m_tableView.getCellRect(destRow, 0, true));

		} else if (ae.getSource() == m_removeBtn) {

			//check if the row is of level 1. if so, remove only the row.
			removeConditionStatement(m_tableView.getSelectedRow());
		} else if (ae.getSource() == m_moveUpBtn) {
			// Swaps only the condition text and target columns with the row above; labels, levels
			// and m_conditionHolders stay where they are.
			int selectRow = m_tableView.getSelectedRow();

			if (selectRow <= 0)
				return;

			String tmpSelShortDesp = (String) m_transitionTableModel.getValueAt(selectRow, 1);

			String tmpActiveParts = (String) m_transitionTableModel.getValueAt(selectRow, 3);

			String selShortDesp = (String) m_transitionTableModel.getValueAt(selectRow - 1, 1);
			String selActiveParts = (String) m_transitionTableModel.getValueAt(selectRow - 1, 3);

			m_transitionTableModel.setValueAt(tmpSelShortDesp, selectRow - 1, 1);
			m_transitionTableModel.setValueAt(tmpActiveParts, selectRow - 1, 3);

			m_transitionTableModel.setValueAt(selShortDesp, selectRow, 1);
			m_transitionTableModel.setValueAt(selActiveParts, selectRow, 3);

			m_tableView.setRowSelectionInterval(selectRow - 1, selectRow - 1);

		} else if (ae.getSource() == m_moveDownBtn) {
			int selectRow = m_tableView.getSelectedRow();

			// The row just above ELSE and the ELSE row itself cannot move down, so ELSE stays
			// last.
			if (selectRow < 0 || selectRow >= (m_transitionTableModel.getRowCount() - 2)) {
				return;
			}

			String tmpSelShortDesp = (String) m_transitionTableModel.getValueAt(selectRow, 1);

			String tmpActiveParts = (String) m_transitionTableModel.getValueAt(selectRow, 3);

			String selShortDesp = (String) m_transitionTableModel.getValueAt(selectRow + 1, 1);
			String selActiveParts = (String) m_transitionTableModel.getValueAt(selectRow + 1, 3);

			m_transitionTableModel.setValueAt(tmpSelShortDesp, selectRow + 1, 1);
			m_transitionTableModel.setValueAt(tmpActiveParts, selectRow + 1, 3);

			m_transitionTableModel.setValueAt(selShortDesp, selectRow, 1);
			m_transitionTableModel.setValueAt(selActiveParts, selectRow, 3);
			m_tableView.setRowSelectionInterval(selectRow + 1, selectRow + 1);

		} else if (ae.getSource() == m_typeCombo) {

			// The old type comes from the stored activity and the new one is 0, 1 or 2, the codes
			// loadObject reads from NewModelUtils. A listener may veto; the previous choice is
			// then restored with this listener detached and the method returns.
			try {
				Object workflowObj = getEditor().getCurrentObject();
				if (workflowObj != null) {
					int oldTransType = NewModelUtils.getTransitionType(((DfWorkflowObject) workflowObj).getActivityAdapter());

					if (m_typeCombo.getSelectedItem().equals(m_allString)) {
						m_vetoableChangeSupport.fireVetoableChange("TRANSITION_TYPE", new Integer(oldTransType), new Integer(
								0));
					} else if (m_typeCombo.getSelectedItem().equals(m_manualString)) {
						m_vetoableChangeSupport.fireVetoableChange("TRANSITION_TYPE", new Integer(oldTransType), new Integer(
								1));
					} else if (m_typeCombo.getSelectedItem().equals(m_autoString)) {
						m_vetoableChangeSupport.fireVetoableChange("TRANSITION_TYPE", new Integer(oldTransType), new Integer(
								2));
					}
				}
			} catch (PropertyVetoException pve) {
				m_typeCombo.removeActionListener(this);
				m_typeCombo.setSelectedItem(m_prevSelection);
				m_typeCombo.addActionListener(this);
				return;
			}

			// Remembered for the next veto, then the editor is told the new type.
			m_prevSelection = (String) m_typeCombo.getSelectedItem();
			setUIValues();
		}
		// Combo changes already notify through itemStateChanged, so only other sources notify
		// here; every action marks the conditions changed.
		if (ae.getSource() != m_typeCombo) {
			panelPropertyChanged();
		}
		m_transitionConditionsChanged = true;
	}

	/**
	 * Maps a type label to 1, 2 or 4, the bits used by setTypeComboItems, and a null or unknown
	 * label to -1.
	 */
	private int transConditionStrToInt(String type) {
		if (type != null && type.equals(m_allString)) {
			return TRANSITION_ALL;
		} else if (type != null && type.equals(m_manualString)) {
			return TRANSITION_MANUAL;
		} else if (type != null && type.equals(m_autoString)) {
			return TRANSITION_AUTO;
		}
		return -1;
	}

	/*
	 * Remove first row from the tree, all other rows become level0 rows.
	 */
	protected void removeFirstClause(int selectedRow) {
		// Acts only on head rows: drops the first clause from the holder, hides the detail panel
		// and promotes the second clause row to head. Clause rows return at once.
		if (((Integer) m_tableView.getModel().getValueAt(selectedRow, LEVEL_INDEX)).intValue() == 1)
			return;

		int index = getConditionStatementIndex(selectedRow);
		int conditionHolderIndex = findConditionHolderIndexByRowIndex(selectedRow); // find the index of current selected & appropriate condition Holder.
		((Vector) m_conditionHolders.get(conditionHolderIndex)).removeElementAt(index);
		m_prevTableSelectIndex = -1;
		setDetailPanelVisible(false, selectedRow);
		moveUpSecondAndtoFirstClauseRow(selectedRow);
	}

	/**
	 * Remove selected clause from table model. This method will maintain m_conditionHolders as well.
	 */
	protected void removeAndClause(int selectedRow) {
		// Removes a clause row and its holder entry with the listener detached, so the removal
		// does not commit the stale detail panel. The selection then moves to the same index or
		// the last row, and is cleared if it lands on row 0.
		if (((Integer) m_tableView.getModel().getValueAt(selectedRow, LEVEL_INDEX)).intValue() == 0)
			return;

		// find the clause offset and the index of the appropriate condition holder.
		int index = getConditionStatementIndex(selectedRow);
		int conditionHolderIndex = findConditionHolderIndexByRowIndex(selectedRow); // find the index of current selected & appropriate condition Holder.
		m_tableView.getSelectionModel().removeListSelectionListener(this);
		m_transitionTableModel.removeRow(selectedRow);
		((Vector) m_conditionHolders.get(conditionHolderIndex)).removeElementAt(index);
		m_prevTableSelectIndex = -1;
		setDetailPanelVisible(false, selectedRow);
		m_tableView.getSelectionModel().addListSelectionListener(this);

		if (selectedRow < m_transitionTableModel.getRowCount()) {
			m_tableView.setRowSelectionInterval(selectedRow, selectedRow);
		} else {
			m_tableView.setRowSelectionInterval(m_transitionTableModel.getRowCount() - 1, m_transitionTableModel.getRowCount() - 1);
		}
		if (m_tableView.getSelectedRow() == 0) {
			m_tableView.clearSelection();
			m_wiz.setDetailPanelVisible(false);
		}
	}

	/*
	 * Remove rule at rowid.
	 */
	protected void removeConditionStatement(int selectedRow) {
		// Clause rows are removed alone. For an expandable head the dialog decides: any action but
		// 0 cancels, 0 with the first-clause option removes just that clause, and 0 otherwise
		// removes the whole condition.
		if (((Integer) m_tableView.getModel().getValueAt(selectedRow, LEVEL_INDEX)).intValue() != 0) {
			removeAndClause(selectedRow);
			return;
		}
		/**
		 * If the row is level0 row, we have two cases here: 1. if the row is expanded, we should popup a dialog asking deleting the first clause in this
		 * condition ect. 2. if the row is not expanded, we should delete the current selected level0 row.
		 */
		if (m_tableView.isRowExpandable(selectedRow)) {
			RemoveConditionDialog dlg = new RemoveConditionDialog(getEditor().getWorkflowEditor());
			if (dlg.getUserAction() != 0) {
				return;
			} else {
				if (dlg.getUserAction() == 0 && dlg.isRemoveFirstClause()) {
					removeFirstClause(selectedRow);
					return;
				}
			}
		}

		// remove the AND clauses of this condition first
		int to = m_tableView.findLastDescendentIndex(selectedRow);
		int from = selectedRow;
		m_prevTableSelectIndex = -1;
		for (int i = to; i > from; i--) {
			removeAndClause(i);
		}

		int rc = m_transitionTableModel.getRowCount();
		// lastHolderIndex is the number of level-0 rows, ELSE included.
		int lastHolderIndex = findConditionHolderIndexByRowIndex(rc - 1) + 1;
		int conditionHolderIndex = findConditionHolderIndexByRowIndex(selectedRow);

		// Row 0 is emptied and its holder reset; with more than two conditions left, that row and
		// holder are dropped and the next row relabelled IF, while with only IF and ELSE the IF
		// row stays empty. The ELSE row is only emptied, and a middle head is removed together
		// with its holder.
		if (selectedRow == 0) {
			m_transitionTableModel.setValueAt("", selectedRow, 1);
			m_transitionTableModel.setValueAt("", selectedRow, 3);
			setDummyElementToConditionHolder(conditionHolderIndex);

			if (lastHolderIndex > 2) {
				m_transitionTableModel.removeRow(0);
				m_transitionTableModel.setValueAt(m_ifLabel, 0, 0);
				m_conditionHolders.removeElementAt(0);
			}

		} else if (selectedRow == rc - 1) {
			m_transitionTableModel.setValueAt("", selectedRow, 1);
			m_transitionTableModel.setValueAt("", selectedRow, 3);
			setDummyElementToConditionHolder(conditionHolderIndex);
		} else {

			m_transitionTableModel.removeRow(selectedRow);
			m_conditionHolders.removeElementAt(conditionHolderIndex);
		}

		if (selectedRow < m_transitionTableModel.getRowCount()) {
			m_tableView.setRowSelectionInterval(selectedRow, selectedRow);
		} else {
			m_tableView.setRowSelectionInterval(m_transitionTableModel.getRowCount() - 1, m_transitionTableModel.getRowCount() - 1);
		}
		// The selection is set and then cleared, so the detail panel closes after a removal.
		if (m_tableView.getSelectedRow() >= 0) {
			m_tableView.clearSelection();
			m_wiz.setDetailPanelVisible(false);
		}
	}

	/*
	 * ListSelectionListener of the table view.
	 */
	public void valueChanged(ListSelectionEvent evt) {
		// return if still adjusting
		if (evt.getValueIsAdjusting()) {
			return;
		}

		// Once the selection settles, read-only mode or an empty selection disables remove and the
		// move buttons; events from the table's selection model then commit and load rows through
		// updateTableView.
		ListSelectionModel sm = (ListSelectionModel) evt.getSource();
		if (isReadOnly() || sm.isSelectionEmpty()) { // disable "Remove" button if no rows selected or readonly
			if (m_removeBtn.isEnabled()) {
				m_removeBtn.setEnabled(false);
			}
			if (m_moveUpBtn.isEnabled()) {
				m_moveUpBtn.setEnabled(false);
			}
			if (m_moveDownBtn.isEnabled()) {
				m_moveDownBtn.setEnabled(false);
			}
		}
		if (evt.getSource() == m_tableView.getSelectionModel()) {
			updateTableView();
		}

		updateUIButtons();
		// Always treat valueChanged as the dirty bit being set
		m_transitionConditionsChanged = true;
	}

	/**
	 * Sets buttons from the selected row: remove is off for an empty ELSE row or an empty first
	 * condition, add is off on the ELSE row and then checked against the limit, and the move
	 * buttons keep ELSE last. With IF, ELSE IF, ELSE IF, ELSE, row 0 can only move down, row 2
	 * only up, and row 1 both ways.
	 */
	protected void updateUIButtons() {
		int selectedRow = m_tableView.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}

		int totalRowCount = m_transitionTableModel.getRowCount();
		String firstRowCondition = (String) m_transitionTableModel.getValueAt(0, 1);
		String selectLastRowValue = (String) m_transitionTableModel.getValueAt(totalRowCount - 1, 3);

		// Should Disable the Deletion icon in the Else row (if the table is empty) and the 
		// condition row (if there is only one row).
		if ((selectedRow == totalRowCount - 1 && (selectLastRowValue == null || selectLastRowValue.length() == 0))
				|| (selectedRow == 0 && (firstRowCondition == null || firstRowCondition.length() == 0))) {
			m_removeBtn.setEnabled(false);
		} else {
			m_removeBtn.setEnabled(!isReadOnly());
		}

		// Disable the add(new) Button when the Else clause is selected
		if (selectedRow == totalRowCount - 1) {
			m_addBtn.setEnabled(false);
		} else {
			m_addBtn.setEnabled(!isReadOnly());
		}

		checkMaxConditionCount();

		//Select the Move Up/Down buttons
		if (selectedRow == totalRowCount - 1 /*Else row is selected*/|| totalRowCount == 2/* IF and ELSE rows */) {
			m_moveDownBtn.setEnabled(false);
			m_moveUpBtn.setEnabled(false);
		} else if (selectedRow == 0 /* IF row is selected*/&& totalRowCount > 2 /* IF and ELSE and more rows */) {
			m_moveUpBtn.setEnabled(false);
			m_moveDownBtn.setEnabled(!isReadOnly());
		} else if (selectedRow == totalRowCount - 2 /* Last row that doesn't have ELSE below*/) {
			m_moveUpBtn.setEnabled(!isReadOnly());
			m_moveDownBtn.setEnabled(false);
		} else {
			/* The rows in the middle */
			m_moveUpBtn.setEnabled(!isReadOnly());
			m_moveDownBtn.setEnabled(!isReadOnly());
		}
	}

	/**
	 * Apply-to-all limits the choices to All and Manual, with m_loadInProgress set around the
	 * rebuild. A current Auto choice stays selected because setTypeComboItems keeps it, so only
	 * the card changes: control or cover when applying, table when not.
	 */
	public void setApplyToAll(boolean apply) {
		super.setApplyToAll(apply);
		String oldType = (String) m_typeCombo.getSelectedItem();

		if (!isReadOnly()) {
			m_loadInProgress = true;
			if (apply) {
				setTypeComboItems(3); // All, Manual
			} else {
				if (m_anyOutputLinks) {
					setTypeComboItems(7); // All, Manual, Auto
				} else {
					setTypeComboItems(1); // All only
				}
			}
			m_loadInProgress = false;
		}

		if (apply && m_autoString.equals(oldType)) {
			if (m_supportTransitionLogic) {
				m_coverCardLayout.show(m_coverPanel, s_controlCardName);
			} else {
				m_coverCardLayout.show(m_coverPanel, DfWorkflowEditor.getResourceString("DF_WF_COVER"));
			}
		} else if (!apply && m_autoString.equals(oldType)) {
			m_coverCardLayout.show(m_coverPanel, DfWorkflowEditor.getResourceString("DF_WF_TABLE"));
		}
	}

	/**
	 * A holder is a Vector of clause objects for one level-0 row; a dummy holds one empty clause.
	 * It is appended or inserted at idx, creating the list on first use.
	 */
	private void addDummyElementToConditionHolder(boolean insert, int idx) {
		Vector dummy = new Vector();
		if (m_conditionHolders == null) {
			m_conditionHolders = new Vector();
		}
		dummy.addElement(new DfTransitionConditionStatement());
		if (!insert) {
			m_conditionHolders.addElement(dummy);
		} else {
			m_conditionHolders.insertElementAt(dummy, idx);
		}
	}

	/**
	 * Replaces the holder at idx with a dummy; idx must already exist in the list.
	 */
	private void setDummyElementToConditionHolder(int idx) {
		Vector dummy = new Vector();
		if (m_conditionHolders == null) {
			m_conditionHolders = new Vector();
		}

		dummy.addElement(new DfTransitionConditionStatement());
		m_conditionHolders.setElementAt(dummy, idx);
	}

	public void mouseClicked(MouseEvent evt) { }

	public void mouseEntered(MouseEvent evt) { }

	public void mouseExited(MouseEvent evt) { }

	/**
	 * A left press in column 0 on an expandable row toggles its expansion; other columns and
	 * buttons are ignored.
	 */
	public void mousePressed(MouseEvent evt) {

		if (evt.getSource() != m_tableView || evt.getButton() != MouseEvent.BUTTON1) {
			return;
		}

		int col = m_tableView.columnAtPoint(evt.getPoint());
		int row = m_tableView.rowAtPoint(evt.getPoint());

		if (col == 0 && row >= 0) {
			if (m_tableView.isRowExpandable(row)) {
				m_tableView.toggleRowCollapseExpand(row);
			}
		}
	}

	public void mouseReleased(MouseEvent evt) { }

	/**
	 * Drops the holders; the next loadObject recreates them through
	 * addDummyElementToConditionHolder.
	 */
	public void resetSession() {
		if (m_wiz != null) {
			m_wiz.resetSession();
		}
		m_conditionHolders = null;
	}

	/**
	 * When enabled only Manual and Auto are offered and a current All choice switches to Manual,
	 * though setTypeComboItems keeps All as a trailing entry. Otherwise the usual set returns and
	 * the old choice is reselected.
	 */
	public void reflectRejectPrevSequentialSetting(boolean enable) {
		String oldType = (String) m_typeCombo.getSelectedItem();

		if (enable) {
			setTypeComboItems(6); // Auto, Manual
		} else {
			if (m_anyOutputLinks) {
				setTypeComboItems(7); // All, Manual, Auto
			} else {
				setTypeComboItems(1); // All only
			}
		}
		if (enable && m_allString.equals(oldType)) {
			m_typeCombo.setSelectedItem(m_manualString);
		} else {
			m_typeCombo.setSelectedItem(oldType);
		}
	}

	/**
	 * Maps the selected label to 0 All, 1 Manual or 2 Auto and passes it to the editor, which must
	 * be a DfActivityEditor; with no selection nothing is sent.
	 */
	public void setUIValues() {
		int transType = 0;
		if (m_typeCombo != null && m_typeCombo.getSelectedItem() != null) {
			if (((String) m_typeCombo.getSelectedItem()).equals(m_manualString)) {
				transType = 1;
			} else if (((String) m_typeCombo.getSelectedItem()).equals(m_allString)) {
				transType = 0;
			} else if (((String) m_typeCombo.getSelectedItem()).equals(m_autoString)) {
				transType = 2;
			}
			((DfActivityEditor) getEditor()).reflectParameterTypeSetting("TRANSITION_TYPE", new Integer(transType));
		} else
			return;
	}

	/**
	 * Rebuilds the combo and, with transition logic, shows the manual panes only for Manual.
	 * Performer types 4 and 8 enable the count and trigger controls; any other type resets them to
	 * defaults and disables them.
	 */
	public void reflectPerformerTypeSetting(int performerType) {

		String oldType = (String) m_typeCombo.getSelectedItem();

		if (m_anyOutputLinks) {
			setTypeComboItems(7); // All, Manual, Auto
		} else {
			setTypeComboItems(1); // All only
		}
		if (m_supportTransitionLogic) {
			setManualConfigVisible(m_manualString.equals(oldType));
			// repeating and complex performers have several performers
			if (performerType == 4 || performerType == 8) {
				setEvalCountPanelEnable(true);
				setTransitionFlagPanelEnable(true);
			} else {
				resetDefaultForManualTransitionSettings();
				setEvalCountPanelEnable(false);
				setTransitionFlagPanelEnable(false);
			}
			setTriggerOnEvalCntSettingsEnableStates();
		}
	}

	/**
	 * Registers the TimersPanel as veto listener for TRANSITION_TYPE; that panel must implement
	 * VetoableChangeListener, and m_vetoableChangeSupport must already exist.
	 */
	public void registerPropertyChangeListeners() {
		m_vetoableChangeSupport.addVetoableChangeListener("TRANSITION_TYPE", (VetoableChangeListener) getEditor().getPanelByClassName(
				TimersPanel.class.getName()));
	}

	/**
	 * Card name of the control panel inside m_coverPanel.
	 */
	String s_controlCardName = "control";

	/**
	 * These labels are both the combo items and the strings every type check compares against.
	 */
	String m_allString = DfWorkflowEditor.getResourceString("DF_WF_SELECT_ALL_ACTIVITIES");

	String m_manualString = DfWorkflowEditor.getResourceString("DF_WF_LET_PERFORMER_CHOOSE");

	String m_autoString = DfWorkflowEditor.getResourceString("DF_WF_SELECT_ACTIVITIES_BASED_ON_CONDITIONS");

	/**
	 * Last accepted combo choice, restored when a type change is vetoed.
	 */
	private String m_prevSelection = m_allString;

	/**
	 * Holder i belongs to the i-th level-0 row, the ELSE row included.
	 */
	Vector m_conditionHolders; // This is to remember the sequence of the conditionStatement in each rule.
	/**
	 * Bit values matching the setTypeComboItems mask.
	 */
	private final int TRANSITION_ALL = 1;

	private final int TRANSITION_MANUAL = 2;
	private final int TRANSITION_AUTO = 4;

	JComboBox m_typeCombo;

	JPanel m_btnPanel;

	JScrollPane m_tablePane = null;

	TreeTableAlternateColor m_tableView; // tree table showing the condition hierarchy

	JButton m_addBtn, m_removeBtn, m_moveUpBtn, m_moveDownBtn;

	JLabel m_maxStatementsLabel;

	JPanel m_coverPanel;

	CardLayout m_coverCardLayout;

	String m_transitionLabel, m_queryLabel;

	/** UI for transition control logic */
	JPanel m_transControlPane;
	JPanel m_outputCountPane;

	JComboBox m_maxOutputCount;
	JLabel m_outputLinkLabel;

	JPanel m_evalCountPane;
	JLabel m_evalLabel;
	JRadioButton m_evalAllRadio;
	JRadioButton m_evalSpecificRadio;
	JLabel m_evalSpecificLabel; // times

	JPanel m_transConfigPane;
	JTextField m_evalSpecificText;

	JLabel m_triggerLabel;
	JRadioButton m_triggerAnyRejectRadio;
	JRadioButton m_triggerAnyForwardRadio;
	JRadioButton m_triggerOnEvalCntRadio;
	JLabel m_triggerOnEvalCntLabel;
	JRadioButton m_triggerAllRadio;
	JRadioButton m_triggerOnlyRejectRadio;
	JRadioButton m_triggerOnlyForwardRadio;

	/**
	 * Set by loadObject; decides whether Manual and Auto are offered whenever the combo is
	 * rebuilt.
	 */
	boolean m_anyOutputLinks = false;
	int m_outputLinksCount = 0;
	DefaultTableModel m_transitionTableModel = null;

	DfTransitionConditionWizard m_wiz;

	/**
	 * saveObject's conditional branch writes conditions only while this is set.
	 */
	private boolean m_transitionConditionsChanged = false;

	//save the resourcestrings when initResourceStrings() is called.
	private String m_conditionLabel = null;

	private String m_elseIfLabel = null;

	private String m_elseLabel = null;

	private String m_ifLabel = null;

	private String m_nextActivitiesLabel = null;

	private String m_selectLabel = null;

	/**
	 * Read once from the session config; when false the control card and its fields are never
	 * built and stay null.
	 */
	boolean m_supportTransitionLogic = false;
	private JPanel m_tablePanel;

	/**
	 * Row last loaded into the detail panel, committed on the next selection change; -1 when none.
	 */
	private int m_prevTableSelectIndex = -1;
	private JPanel m_conditiionDetailPanel;
	/**
	 * SELECT_INDEX points at column 3, the target names.
	 */
	private int SELECT_INDEX = 3, LEVEL_INDEX = 4; // table model column indices; the level column is hidden in the view.

	private int EXPR_INDEX = 5;

	boolean m_supportORPredicate = true;

	private VetoableChangeSupport m_vetoableChangeSupport;

	/* manual edit tab in the wizard panel */
	private JTabbedPane tabbedPane;

	// this panel is displayed in the 2nd tab
	private JPanel m_manualPanel;

	private JTextArea textArea;

	private JLabel hint;

	private JScrollPane scPane;

	private JPanel m_hotfixPanel;

	private JPanel selectActPanel;

	private JPanel tabbedPlus;

	/**
	 * Tab positions fixed by createTabbedPane.
	 */
	private static final int TEXTAREA_TAB_INDEX = 1;

	private static final int WIZARD_TAB_INDEX = 0;

	/**
	 * Created with the panel so the constructor can place it before any detail content exists.
	 */
	private JPanel placeHolderPanel = new JPanel();

	/**
	 * Limit on condition heads applied by checkMaxConditionCount once the table has more than 30
	 * rows.
	 */
	private static final int MAX_ALLOWED_STATEMENTS = 32;

	/**
	 * Activity read by loadObject and later used by setTransAllComponentSettings.
	 */
	private IActivity loadedActivity;

}
