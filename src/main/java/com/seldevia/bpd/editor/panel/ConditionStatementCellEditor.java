/*
 * Edits a table cell holding a ConditionThenPart by showing a button that opens a chooser dialog.
 * The dialog is built once in the constructor from a form definition and reused for every edit. A
 * card panel inside it switches among a user/group list, a DQL query text area and a process data
 * tree. getTableCellEditorComponent captures the cell value into thenPart, the button's EDIT
 * action syncs the dialog to it through showAppropriateCard, and the OK handler replaces thenPart
 * from the selected card. After the dialog call returns, fireEditingStopped lets the table read
 * thenPart back through getCellEditorValue.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.editor.ActivityTemplateEditor;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;
import com.seldevia.bpd.model.DfRoutingCondition;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;

/**
 * This class implements a table cell editor for the Performer column of the
 * condition panel performer table
 */
public class ConditionStatementCellEditor
        extends
            AbstractCellEditor
        implements
            TableCellEditor,
            ActionListener,
            TreeSelectionListener,
            PropertyChangeListener  {

	/**
	 * The component handed to the table as the in-cell editor; its EDIT action command is what
	 * routes its clicks to the dialog branch of actionPerformed.
	 */
	private JButton button;
	private static String EDIT = "edit";
	private JDialog dialog;
	private DfUserGroupPanel m_userGroupPanel;
	private DfMultUserGroupPanel m_multiUserGroupPanel;
	/**
	 * Chooses which list panel is built (3, 10, 4 and 5 get a DfUserGroupPanel, 8 and 9 a
	 * DfMultUserGroupPanel) and which OK branch builds the result; it is -1 only until the
	 * constructor sets it.
	 */
	private int m_performerType = -1;
	/**
	 * The value being edited. It is replaced by getTableCellEditorComponent on each edit and by
	 * the OK handler, and it is returned by getCellEditorValue. It starts as an empty USERS part,
	 * so showAppropriateCard has something to read while the dialog is built.
	 */
	private ConditionThenPart thenPart = new ConditionThenPart();

	/**
	 * Keys for m_contenPanelCardLayout; a name passed to show must match the name a panel was
	 * added under, or CardLayout shows nothing new.
	 */
	private static final String QUERY_CARD = "QUERY_CARD"; //$NON-NLS-1$
	private static final String SELECT_FROM_LIST_CARD = "SELECT_FROM_LIST_CARD"; //$NON-NLS-1$
	private static final String SELECT_FROM_PROCCESS_DATA_CARD = "SELECT_FROM_PROCCESS_DATA_CARD"; //$NON-NLS-1$

	private JButton m_okButton;
	private JRadioButton m_selectFromListRadio;
	private JRadioButton m_selectByQueryRadio;
	private JRadioButton m_selectProcessDataRadio;
	private JPanel m_contenPanel;
	private CardLayout m_contenPanelCardLayout;
	private JTextArea m_queryTextArea;
	private JButton m_cancelButton;
	private JButton m_validateButton;
	private JLabel m_queryValidateMsgLabel;
	/**
	 * Gray placeholder for an empty query area; the focus listener clears it, and the key and
	 * radio handlers treat it the same as no query.
	 */
	private static final String defaultTextAreaText = "select ... from ... where ..."; //$NON-NLS-1$

	/**
	 * Sets label for the dialog
	 */
	private static final String DIALOG_LABEL = DfWorkflowEditor.getResourceString("DF_WF_CONDITIONAL_PERF_SELECTOR_TITLE"); //$NON-NLS-1$
	private transient DfProcessObjectEditor editor;
	/**
	 * Supplies the panel on the process data card, validates the chosen tree node against
	 * m_performerType and returns it as a string on OK.
	 */
	private transient ProcessDataTreeSelectorMgr m_processDataSelectorMgr;
	/**
	 * One JTree instance kept for the dialog's life; constructProcessDataTree only swaps its
	 * model, so the selector manager keeps pointing at the same tree.
	 */
	private JTree processDataTree;

	/**
	 * Builds the whole dialog eagerly, so the editor's frame and current process model must
	 * already be available when the cell editor is created.
	 */
	public ConditionStatementCellEditor(DfProcessObjectEditor editor, DfPerformerInfoWizard wizard, int performerType) {

		m_performerType = performerType;
		button = new JButton();
		button.setActionCommand(EDIT);
		button.addActionListener(this);
		button.setBorderPainted(false);
		this.editor = editor;
		dialog = createChooserDialog(editor, wizard, performerType);
	}

	/**
	 * Loads the layout from the jfd form and fetches its widgets by name, so each name passed to
	 * getComponent must exist in that form. The order matters: the query card, the list card and
	 * the process data card are all added before showAppropriateCard picks one of them.
	 */
	private JDialog createChooserDialog(DfProcessObjectEditor editor, DfPerformerInfoWizard wizard, int performerType) {

		BPMFormCreator creator = null;
		try
		{
			creator = FormFactory.getInstance()
			                     .getFormCreator("jfd", //$NON-NLS-1$
			                                     "com/seldevia/bpd/editor/panel/PerformerChooserDialog.jfd", //$NON-NLS-1$
			                                     getClass().getClassLoader()
			                                     );
			creator.createPanel();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		dialog = new BaseDialog(editor.getFrame(), true);
		dialog.setTitle(DIALOG_LABEL);
		JPanel component = (JPanel) creator.getComponent("mainPanel"); //$NON-NLS-1$
		dialog.getContentPane().add(component);

		m_selectFromListRadio = (JRadioButton) creator.getComponent("selectFromListRadio"); //$NON-NLS-1$
		m_selectFromListRadio.addActionListener(this);
		m_selectByQueryRadio = (JRadioButton) creator.getComponent("selectByQueryRadio"); //$NON-NLS-1$
		m_selectByQueryRadio.addActionListener(this);

		// The process data radio is visible only for types 3, 10, 4, 8 and 5; for type 9 it stays
		// hidden even though a multi-user list card is built.
		boolean b_showProcessDataRadio =    performerType == 3
		                                 || performerType == 10
		                                 || performerType == 4
		                                 || performerType == 8
		                                 || performerType == 5;

		m_selectProcessDataRadio = (JRadioButton) creator.getComponent("processDataRadio"); //$NON-NLS-1$
		// Enablement depends on DfWorkflowEditor.isServerD6Sp1 and on the editor not being an
		// ActivityTemplateEditor, and it is set independently of visibility.
		m_selectProcessDataRadio.setEnabled(DfWorkflowEditor.isServerD6Sp1() && !(editor instanceof ActivityTemplateEditor));
		m_selectProcessDataRadio.setVisible(b_showProcessDataRadio);
		m_selectProcessDataRadio.addActionListener(this);

		m_okButton = (JButton) creator.getComponent("okButton"); //$NON-NLS-1$
		m_okButton.addActionListener(this);

		m_cancelButton = (JButton) creator.getComponent("cancelButton"); //$NON-NLS-1$
		m_cancelButton.addActionListener(this);

		m_validateButton = (JButton) creator.getComponent("validateButton"); //$NON-NLS-1$
		// Stays off until the key listener sees non-placeholder text in the query area.
		m_validateButton.setEnabled(false);
		m_validateButton.addActionListener(this);

		m_queryValidateMsgLabel = (JLabel) creator.getComponent("queryValidationMsgLabel"); //$NON-NLS-1$

		// Content panel
		m_contenPanel = (JPanel) creator.getComponent("contentPanel"); //$NON-NLS-1$
		// Replaces the form's own layout with a CardLayout so that the three cards share one area.
		m_contenPanelCardLayout = new CardLayout();
		m_contenPanel.setLayout(m_contenPanelCardLayout);

		// Query panel
		JPanel component2 = (JPanel) creator.getComponent("queryPanel"); //$NON-NLS-1$
		m_queryTextArea = (JTextArea) creator.getComponent("queryTextArea"); //$NON-NLS-1$
		m_queryTextArea.addFocusListener(new QueryTextAreaFocusListener());
		m_queryTextArea.addKeyListener(new QueryTextAreaKeyListener());

		m_contenPanel.add(QUERY_CARD, component2);

		// Adds the list card; for a type outside 3, 10, 4, 5, 8 and 9, no list card is added and
		// both list panel fields stay null.
		initPanelsBasedOnPerformerType(performerType, editor, wizard);

		// The tree has to exist before the manager is created, because the manager receives this
		// exact instance.
		constructProcessDataTree();
		// The manager is given this object as its listener; propertyChange reacts to UPDATE_TREE
		// by rebuilding the tree model.
		m_processDataSelectorMgr = new ProcessDataTreeSelectorMgr(processDataTree
		                                                    , editor.getWorkflowEditor().getCurrentProcessModel()
		                                                    , true      /* trimTemplateNames*/
		                                                    , this);    /* dialog listener  */

		m_contenPanel.add(SELECT_FROM_PROCCESS_DATA_CARD, m_processDataSelectorMgr.getProcessDataPanel());

		showAppropriateCard();

		DfWorkflowEditor.centerDialogBox(editor.getWindow(), dialog);

		return dialog;
	}

	/**
	 * builds the process data tree and expands its first rows
	 */
	private void constructProcessDataTree() {

		// Builds a fresh tree on every call only to take its model, which is then copied into the
		// existing processDataTree.
		DfEditorWorkflowProcess currentProcessModel = editor.getWorkflowEditor().getCurrentProcessModel();
		JTree temp = PackageJTreeHelper.getProcessDataTree(currentProcessModel, false, false, false, false, null);


		if (processDataTree == null) {
			// first time initialization happens here
			processDataTree = PackageJTreeHelper.getProcessDataTree(currentProcessModel, false, false, false, false, null);
		}

		// JTree.setModel drops the expansion state, which is why the rows are expanded again
		// afterwards.
		processDataTree.setModel( temp.getModel());
		processDataTree.treeDidChange();

		// expand the node based on the available info
		processDataTree.expandRow(0);		// always root
		processDataTree.expandRow(1);		// always process data
	}

	/**
	 * a strange interface to listen for changes to the process package.
	 */
	public void propertyChange(PropertyChangeEvent e) {

		// Only UPDATE_TREE is handled, and the rebuild reads the workflow editor's current process
		// model again each time.
		if (e.getPropertyName().equals("UPDATE_TREE")) { //$NON-NLS-1$
			constructProcessDataTree();
			return;
		}
	}

	/**
	 * Each type gets at most one list card, so the card name SELECT_FROM_LIST_CARD is registered
	 * once.
	 */
	private void initPanelsBasedOnPerformerType(int performerType, DfProcessObjectEditor editor, DfPerformerInfoWizard wizard) {
		m_performerType = performerType;

		switch (performerType) {
			case 3 :
			case 10 :
			case 4 :
			case 5 :
				m_userGroupPanel = new DfUserGroupPanel(null, true);

				if (    performerType == 10
					 || performerType == 4
					 || performerType == 5
					) {

					// Types 10, 4 and 5 call setChooseGroup with true, and type 3 calls it with
					// false; the type itself is passed along in both cases.
					m_userGroupPanel.setChooseGroup(true, performerType);
				}
				else if (performerType == 3) {
					m_userGroupPanel.setChooseGroup(false, performerType);
				}
				//add always as the default is showing ALL users
				m_contenPanel.add(SELECT_FROM_LIST_CARD, m_userGroupPanel);

				break;

			case 8 :
			case 9 :
				m_multiUserGroupPanel = new DfMultUserGroupPanel(editor, wizard, false);
				m_contenPanel.add(SELECT_FROM_LIST_CARD, m_multiUserGroupPanel);
				break;
		}
	}

	/**
	 * Syncs the radios, the visible card and the OK state to thenPart. A QUERY part shows the
	 * query card holding its DQL. A USERS part whose first name passes
	 * DfRoutingCondition.resemblesExpressionBuilderString goes to the process data card with that
	 * node preselected. Any other USERS part goes to the list card. Example: names [u1, u2] with
	 * type 8 fill the multi panel with both names, while with type 3 only u1 initializes the
	 * single panel.
	 */
	private void showAppropriateCard() {
		if ((thenPart != null) && (thenPart.getType() == ConditionThenPart.QUERY))
		{
			m_selectByQueryRadio.setSelected(true);
			m_contenPanelCardLayout.show(m_contenPanel, QUERY_CARD);
			m_queryTextArea.setForeground(Color.BLACK);
			m_queryTextArea.setText(thenPart.getDqlQuery());

		}
		else if ((thenPart != null) && (thenPart.getType() == ConditionThenPart.USERS))
		{
			List userNames = thenPart.getUserNames();
			if (userNames != null) {
				String partStr = null;
				// An empty list leaves partStr null, which falls through to the list card with an
				// empty initial selection.
				if (userNames.size() > 0) {
					partStr = (String) userNames.get(0);
				}

				if (partStr != null && DfRoutingCondition.resemblesExpressionBuilderString(partStr)) {
					m_selectProcessDataRadio.setSelected(true);
					m_okButton.setEnabled(true);
					m_processDataSelectorMgr.setSelection(partStr);
					m_contenPanelCardLayout.show(m_contenPanel, SELECT_FROM_PROCCESS_DATA_CARD);
				}
				else {
					m_selectFromListRadio.setSelected(true);
					if (m_userGroupPanel != null && m_performerType != 8) {
						String userOrGroupName = (partStr == null ? "" : partStr); //$NON-NLS-1$
						m_userGroupPanel.initSelection(userOrGroupName);
					}
					if (    m_multiUserGroupPanel != null
					     && (    m_performerType == 8
					          || m_performerType == 9
					          )
					   ) {
						// The multi panel receives every name in thenPart, not just the first one.
						m_multiUserGroupPanel.setSelectedList(getThenPartAsVector(thenPart));
					}

					m_contenPanelCardLayout.show(m_contenPanel, SELECT_FROM_LIST_CARD);

					// Resets the query area to the gray placeholder, so a later switch to the
					// query card starts with no query.
					m_queryTextArea.setText(defaultTextAreaText);
					m_queryTextArea.setForeground(Color.GRAY);
					m_okButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Copies the names of a USERS part into a new Vector; a null part, a QUERY part or a null list
	 * yields an empty Vector.
	 */
	private Vector getThenPartAsVector(ConditionThenPart thenPart) {

		Vector returnval = new Vector();
		if ((thenPart != null) && (thenPart.getType() == ConditionThenPart.USERS)) {

			List t = thenPart.getUserNames();
			if (t != null) {
				Iterator it = t.iterator();
				while (it.hasNext()) {
					returnval.add((String) it.next());
				}
			}
		}
		return returnval;
	}

	/**
	 * Returns true only for non-blank text that starts and ends with $, such as "$x$"; a lone "$"
	 * also returns true.
	 */
	private boolean isFromProcessData(String variable) {
		if (variable == null || (variable != null && variable.trim().length() == 0)) return false;
		return variable.startsWith("$") && variable.endsWith("$");
	}

	// converts a comma delimited string of user groups/users
	// to a vector.
	private Vector getMultiUserVector(String names) {
		// Returns null for null or empty input; otherwise splits on commas and trims each piece,
		// so "a, b ,c" gives [a, b, c]. Empty pieces between commas are kept, and trailing empty
		// pieces are dropped by String.split.
		if (names == null || (names != null && names.length() == 0)) return null;

		String[] split = names.split(",");
		Vector temp = new Vector();
		for (int i = 0; i < split.length; i++) {
			temp.add(split[i].trim());
		}
		return temp;
	}

	/**
	 * Returns whatever thenPart holds after the dialog closes; a cancelled dialog leaves the value
	 * captured when editing began.
	 */
	public Object getCellEditorValue() {
		return thenPart;
	}

	/**
	 * Stores the cell value, or a fresh empty USERS part for anything else, before the button is
	 * shown, so the EDIT action works on this row's value. Column 4 is cast to Integer, so it must
	 * hold Integer values; other rows get null as their editor component.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex) {
		if (value instanceof ConditionThenPart) {
			thenPart = (ConditionThenPart) value;
		}
		else {
			thenPart = new ConditionThenPart();
		}
		// the editor button is only offered for rows whose model column 4 holds 0
		if (((Integer) table.getModel().getValueAt(rowIndex, 4)).intValue() == 0) {
			return button;
		}
		return null;
	}

	/**
	 * One dispatcher for the in-cell button, which is matched by its EDIT command, and for every
	 * dialog button and radio, which are matched by source.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(EDIT))
		{
			// Resyncs on every edit, because the reused dialog keeps the radios and cards from its
			// last use.
			showAppropriateCard();
			m_queryValidateMsgLabel.setText("");

			// Packs before centering so that the dialog's size is known when its position is
			// computed.
			dialog.pack();

			DfWorkflowEditor.centerDialogBox(DfWorkflowEditor.s_mainFrame, dialog);
			dialog.setVisible(true);
			// Editing ends after the dialog call returns, whether OK or Cancel was pressed.
			fireEditingStopped();
		}
		else if (e.getSource() == m_okButton)
		{
			//The ok button action handling is implemented such that the ConditionThenPart gets populated
			//based on selected radio button (either Select From List or Select By Query or Process) and also the corresponding panel
			if (m_selectFromListRadio.isSelected())
			{
				if (    m_performerType == 8
				     || m_performerType == 9
				   ) {
					// Types 8 and 9 take every chosen name from the multi panel; every other type
					// wraps the single trimmed selection in a one-element list.
					Vector chosenNames = m_multiUserGroupPanel.getSelectedNames();
					thenPart = new ConditionThenPart(chosenNames);
				}
				else {
					List names = new ArrayList();
					names.add(m_userGroupPanel.getSelectedUserGroup().trim());
					thenPart = new ConditionThenPart(names);
				}
			}
			else if (m_selectByQueryRadio.isSelected())
			{
				// The trimmed text becomes a QUERY part.
				thenPart = new ConditionThenPart(m_queryTextArea.getText().trim());
			}
			else if (m_selectProcessDataRadio.isSelected()) {

				String resultValue = null;
				try {
					// A selection rejected by validation returns early, leaving the dialog open
					// and thenPart unchanged so the user can choose again.
					resultValue = getProcessDataTreeSelectionStr();
				}
				catch (Exception ex) {
					return;
				}
				List list = new ArrayList();
				list.add(resultValue);
				thenPart = new ConditionThenPart(list);

			}
			dialog.setVisible(false);
			// A disposed window can be shown again by setVisible(true), so the same dialog serves
			// later edits.
			dialog.dispose();
		}
		else if (e.getSource() == m_selectFromListRadio)
		{
			m_contenPanelCardLayout.show(m_contenPanel, SELECT_FROM_LIST_CARD);
			m_okButton.setEnabled(true);
		}
		else if (e.getSource() == m_selectByQueryRadio)
		{
			m_contenPanelCardLayout.show(m_contenPanel, QUERY_CARD);
			// OK stays disabled on the query card until validateAction accepts the text.
			m_okButton.setEnabled(false);
			String text = m_queryTextArea.getText();
			// Validate is turned off for empty or placeholder text; otherwise it keeps the state
			// the key listener last gave it.
			if (text == null || text.length() == 0 || text.equals(defaultTextAreaText))
			{
				m_validateButton.setEnabled(false);
			}

		}
		else if (e.getSource() == m_selectProcessDataRadio) {

			m_contenPanelCardLayout.show(m_contenPanel, SELECT_FROM_PROCCESS_DATA_CARD);
			m_okButton.setEnabled(true);
		}
		else if (e.getSource() == m_cancelButton)
		{
			dialog.setVisible(false);
			dialog.dispose();
		}
		else if (e.getSource() == m_validateButton)
		{
			validateAction();
		}
	}

	// helper method to get the string from the tree
	private String getProcessDataTreeSelectionStr() throws Exception {
		// Throws a plain Exception when validateSelection rejects the node for the current
		// performer type, which the OK handler treats as a signal to stay in the dialog. Without a
		// manager it returns an empty string.
		String resultValue = null;
		if (m_processDataSelectorMgr != null) {
			if ( m_processDataSelectorMgr.validateSelection(m_performerType)) {
				resultValue = m_processDataSelectorMgr.getSelectionString();
			}
			else {
				throw new Exception();
			}
		}
		else {
			resultValue = "";
		}
		return resultValue;
	}

	private void validateAction() {

		// Asks DocbaseUtil whether the raw, untrimmed text is valid DQL. Only a valid result
		// enables OK; an invalid one shows the red message and leaves OK unchanged.
		boolean isValid = DocbaseUtil.getInstance().isDQLValid(m_queryTextArea.getText());
		if (isValid)
		{
			m_okButton.setEnabled(true);
			m_queryValidateMsgLabel.setForeground(Color.GREEN.darker().darker());
			m_queryValidateMsgLabel.setText(DfWorkflowEditor.getResourceString("PERFORMER_CHOOSER_DIALOG_VALID_QUERY_MSG"));
		}
		else {
			m_queryValidateMsgLabel.setText(DfWorkflowEditor.getResourceString("PERFORMER_CHOOSER_DIALOG_INVALID_QUERY_MSG"));
			m_queryValidateMsgLabel.setForeground(Color.RED);
		}
	}

	/**
	 * Swaps the gray placeholder in and out, so the user never has to delete it by hand.
	 */
	class QueryTextAreaFocusListener implements FocusListener {

		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
		 */
		public void focusGained(FocusEvent arg0) {

			if (m_queryTextArea.getText().equals(defaultTextAreaText))
			{
				m_queryTextArea.setText("");
				m_queryTextArea.setForeground(Color.BLACK);
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		public void focusLost(FocusEvent arg0) {
			// Blank text restores the placeholder and disables Validate.
			String text = m_queryTextArea.getText();
			if (text == null || text.length() == 0)
			{
				m_queryTextArea.setText(defaultTextAreaText);
				m_queryTextArea.setForeground(Color.GRAY);
				m_validateButton.setEnabled(false);
			}
		}

	}

	/**
	 * keyReleased sets Validate from the trimmed text after every key, and keyTyped disables OK
	 * and clears the message, so an edited query must be validated again before OK.
	 */
	class QueryTextAreaKeyListener implements KeyListener {

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent arg0) {

		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent arg0) {
			// Trimming makes whitespace-only input count as empty.
			String text = m_queryTextArea.getText().trim();
			if (text == null || text.length() == 0 || text.equals(defaultTextAreaText))
			{
				m_validateButton.setEnabled(false);
			}
			else {
				m_validateButton.setEnabled(true);
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		public void keyTyped(KeyEvent arg0) {
			m_okButton.setEnabled(false);
			m_queryValidateMsgLabel.setText("");
		}


	}

	/**
	 * Tree selection events are ignored; the process data selection is read only when OK is
	 * pressed.
	 */
	public void valueChanged(TreeSelectionEvent arg0) {

	}
}
