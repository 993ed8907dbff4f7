package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
  * This class implements the email template picker for events.
  * This panel is a general purpose panel which is used across the editor with minor 
  * customization based on where the event template picker is used. The following 
  * constants select the set of events loaded into the event type combo.
  * 1) PROCESS_EVENTTS -  Process level events, including the pre/post timer events.
  * 2) ACTIVITY_EVENTTS - Non-End activity level events.
  * 3) END_ACTIVITY_EVENTTS - End activity level events.
  */
public class EmailTemplatePanel extends JPanel 
		implements TableModelListener, MouseListener, ActionListener, ItemListener,
		ListSelectionListener {

	/*----------------------------------------------------------------------*
	 * Members * 
	 -----------------------------------------------------------------------*/
	public static final int PROCESS_EVENTTS = 0;
	public static final int ACTIVITY_EVENTTS = 1;
	public static final int END_ACTIVITY_EVENTTS = 2;

	/**
	 * These strings are stored in the table and used as keys in the saved tables. They must match
	 * the keys recognised by EMailTemplateCellRender. Only the process list adds the two timer
	 * events.
	 */
	static String[] s_endActivityEvents = { "dm_changedactivityinstancestate",
			"dm_delegatedworkitem", "dm_startedworkitem" };

	static String[] s_activityEvents = { "dm_changedactivityinstancestate",
			"dm_delegatedworkitem", "dm_startedworkitem" };

	static String[] s_workflowEvents = { "dm_changedactivityinstancestate",
			"dm_delegatedworkitem", "dm_startedworkitem",
			"Pre Timer Expires", "Post Timer Expires" };

	/**
	 * Column positions in the table model. They must follow the order of m_colNames: event first,
	 * then template.
	 */
	static int s_eventColIndex = 0;

	static int s_emailColIndex = 1;

	String m_eventColName = null;

	String m_emailColName = null;

	String[] m_colNames = null;

	/**
	 * Holds one template object id per table row, in the same order. Add, remove and load keep the
	 * two aligned. A newly added row gets "" until a template is picked.
	 */
	Vector m_emailIdVector = null;

	private JButton m_addBtn;

	private JButton m_removeBtn;

	JTable m_emailTable;

	DefaultTableModel m_tableModel;

	JComboBox m_eventCombo = null;
	DocbaseExplorer m_emailBrowser;

	boolean m_readOnly = false;

	boolean m_isDirty = false;

	/**
	 * While true, tableChanged does not mark the panel dirty, so rows filled from code do not
	 * count as user edits.
	 */
	boolean m_loadInProgress = false;

	JFrame m_frame;

	DfWorkflowEditor m_editor;

	private boolean subProcess = false;

	/* ---------------------------------------------------------------------* 
	 * Constructor * 
 	-----------------------------------------------------------------------*/
	public EmailTemplatePanel(JFrame frame, DfWorkflowEditor editor, boolean isSubProcess) {
		// Keep references to the main app frame and the editor
		m_frame = frame;
		m_editor = editor;

		// Indicate that we are load right now and set the default
		// reource strings.
		// As we change the event table contents, we will get
		// events from the table model. We do not want to process any
		// of those before the entire template panel has been
		// visually initialized with the current data.
		m_loadInProgress = true;
		
		this.subProcess = isSubProcess;

		// Load the column names of the event/template table
		initResourceStrings();

		// Create the item lookup object selectr.
		if (m_emailBrowser == null) {
			String emailTempDir = null;
			// The template browser opens at a fixed folder only for D6 SP1 servers. Otherwise the
			// invoke path stays null.
			if (DfWorkflowEditor.isServerD6Sp1()) {
				emailTempDir = "/System/Workflow/EmailTemplates";
			}
			m_emailBrowser = new DocbaseExplorer();
			m_emailBrowser.setInvokePath(emailTempDir);
		}

		// Create and clear the DFC object id vector of the email templates
		// selected by the user. This vector will be populated in
		// with the DFC object id of the email template object when
		// ever user selects a new template from the item lookup.
		// This vector is syncronized with the model of the event/temp
		// table in the panel.
		m_emailIdVector = new Vector();

		// Build the UI components
		build();

		// Notify that we have loaded
		m_loadInProgress = false;
		if (this.isReadOnly()) {
			m_emailTable.setEnabled(false);
			m_addBtn.setEnabled(false);
			m_removeBtn.setEnabled(false);
		}
	}

	protected void initResourceStrings() {
		// buildTable needs m_colNames and m_eventColName, so this must run before build. The
		// strings are loaded only once.
		if (m_eventColName == null) {
			m_eventColName = DfWorkflowEditor.getResourceString("DF_WF_EVENT_LABEL");
			m_emailColName = DfWorkflowEditor.getResourceString("DF_WF_EMAIL_TEMPLATE_LABEL");
			m_colNames = new String[] { m_eventColName, m_emailColName };
		}
	}

	protected void build() {
		this.setBorder(new CompoundBorder(new EmptyBorder(0, 0, 0, 0),
				new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_EMAIL_TEMPLATE_SELECT_LABEL"))));

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(layout);

		JScrollPane scrollpane = null;

		// Define layout constraints for the primary table
		gbc.insets = new Insets(2, 5, 2, 5); // top left bottom right
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The table spans 5 grid columns and 5 grid rows. The buttons go in the grid row just
		// below it.
		gbc.gridwidth = 5;
		gbc.gridheight = 5;
		gbc.fill = 1; // GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		// Create and add preconfigured primary table
		scrollpane = buildTable();
		layout.setConstraints(scrollpane, gbc);
		this.add(scrollpane);

		// Define layout constraints for the add button
		gbc.gridy += 5;
		gbc.insets.top = 3;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.fill = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;

		// Create and add the add button
		m_addBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_ADD_LABEL"));
		m_addBtn.addActionListener(this);
		layout.setConstraints(m_addBtn, gbc);
		this.add(m_addBtn);

		// Create and add the remove delete button
		gbc.gridx++;
		m_removeBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_REMOVE_LABEL"));
		m_removeBtn.addActionListener(this);
		layout.setConstraints(m_removeBtn, gbc);
		this.add(m_removeBtn);
	}

	/*----------------------------------------------------------------------* 
	 * Methods * 
 	-----------------------------------------------------------------------*/
	/**
	 * Are we dirty ? 
	 */
	public boolean isDirty() {
		return m_isDirty;
	}

	/**
	 * Return the this panel's readonly state. 
	 */
	public boolean isReadOnly() {
		return m_readOnly;
	}

	/**
	 * Set the this panel's readonly state. 
	 */
	public void setReadOnly(boolean readOnly) {
		m_readOnly = readOnly;
		setUIComponentsEnable();
	}

	private void setUIComponentsEnable() {
		boolean isReadOnly = isReadOnly();
		m_addBtn.setEnabled(isReadOnly == false);
		m_removeBtn.setEnabled(isReadOnly == false);
		m_emailTable.setEnabled(isReadOnly == false);
	}

	private JScrollPane buildTable() {
		DefaultTableModel tableModel = new DefaultTableModel(m_colNames, 0);

		JTable table = null;
		// The read-only override is chosen only once, when the table is built. Later calls to
		// setReadOnly just enable or disable the table.
		if (this.isReadOnly()) {
			table = new JTable(tableModel) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}
			};
		} else {
			table = new JTable(tableModel);
			table.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_TOOLTIP_CELL_DOUBLE_CLICK_TO_EDIT"));
		}

		// Set cell renderer
		TableColumn column = table.getColumnModel().getColumn(0);
		EMailTemplateCellRender renderer = new EMailTemplateCellRender();
		column.setCellRenderer(renderer);
		// One renderer instance serves both columns; it branches on the column index.
		table.getColumnModel().getColumn(1).setCellRenderer(renderer);

		// As data changes post notification
		tableModel.addTableModelListener(this);

		// Create the combo box for the valid set of events
		if (m_eventCombo == null) {
			m_eventCombo = new JComboBox();
			m_eventCombo.setEditable(false);
			m_eventCombo.setRenderer(new EventTypeCellRenderer());
			m_eventCombo.setMaximumRowCount(5);
		}
		// The column is looked up by its header identifier, so this must equal the name passed to
		// the model.
		TableColumn colEvents = table.getColumn(m_eventColName);

		// Create cell editor for the event template table
		DefaultCellEditor defEditor = new DefaultCellEditor(m_eventCombo) {
			// On commit, a duplicate event shows a message and clears the cell to "" rather than
			// restoring the old value.
			public boolean stopCellEditing() {
				int row = m_emailTable.getEditingRow();
				if (row >= 0 && row < m_tableModel.getRowCount()) {
					// If combo is empty, simply call super
					if (m_eventCombo.getItemCount() == 0)
						return super.stopCellEditing();

					// Make sure the event trigger names are not duplicated
					String oldValue = (String) m_tableModel.getValueAt(row, s_eventColIndex);
					String newValue = (String) m_eventCombo.getSelectedItem();

					// Check to see if we have a duplicate name here
					if (isEventNameDuplicate(newValue, row) == false)
						m_tableModel.setValueAt(newValue, row, s_eventColIndex);
					else {
						displayDuplicateEventNameDlg(oldValue, newValue);
						m_tableModel.setValueAt("", row, s_eventColIndex);
					}
				}
				return super.stopCellEditing();
			}

			// Returns the chosen event, or the previous cell value if the chosen event is a
			// duplicate. In the duplicate case the model cell is also set to "".
			public Object getCellEditorValue() {

				Point pt = m_eventCombo.getLocation();
				int row = m_emailTable.rowAtPoint(pt);
				String oldValue = (String) m_tableModel.getValueAt(row, s_eventColIndex);
				String newValue = (String) m_eventCombo.getSelectedItem();

				// Check to see if we have a duplicate name here
				if (isEventNameDuplicate(newValue, row) == false)
					oldValue = newValue;
				else {
					m_tableModel.setValueAt("", row, s_eventColIndex);
				}
				return oldValue;
			}
		};

		// Editing starts on a double click. Single clicks in the template column are handled by
		// mouseClicked.
		defEditor.setClickCountToStart(2);
		// itemStateChanged also writes the chosen event into the selected row as soon as it is
		// picked, before the editor commits.
		m_eventCombo.addItemListener(this);
		colEvents.setCellEditor(defEditor);
		CutCopyPasteAction.registerComponent((JComponent) defEditor.getComponent());

		table.setRowHeight(20);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(400, 90));

		JScrollPane scroller = new JScrollPane(table);

		// Keep reference to different components
		m_emailTable = table;
		m_emailTable.getTableHeader().setReorderingAllowed(false);
		m_emailTable.addMouseListener(this);
		m_tableModel = tableModel;
		m_emailTable.getSelectionModel().addListSelectionListener(this);
		return scroller;
	}

	/**
	 * Load the event types specified by user into the combo.
	 * @param type Specifies the type of events.
	 */
	protected void loadEventCombo(int type) {
		String[] eventTypes = null;
		switch (type) {
		case ACTIVITY_EVENTTS:
			eventTypes = s_activityEvents;
			break;

		case PROCESS_EVENTTS:
			eventTypes = s_workflowEvents;
			break;

		case END_ACTIVITY_EVENTTS:
			eventTypes = s_endActivityEvents;
			break;
		default:
			break;
		}
		int count = eventTypes.length;

		// The combo is refilled on every load so it lists only the events for the given type.
		m_eventCombo.removeAllItems();
		for (int idx = 0; idx < count; idx++) {
			m_eventCombo.addItem(eventTypes[idx]);
		}
	}

	/**
	 * Load the email templates and their object ids for the events from the given tables. 
	 */
	public void load(Hashtable ht, Hashtable htIds, int type) {
		// The flag is set before rows are cleared and added, so those model events do not mark the
		// panel dirty. Rows are removed from last to first so the remaining indices stay valid.
		m_loadInProgress = true;
		m_isDirty = false;

		// Load the event types combo box.
		loadEventCombo(type);

		// clear old information
		for (int idx = m_tableModel.getRowCount() - 1; idx >= 0; idx--)
			m_tableModel.removeRow(idx);

		m_emailIdVector.removeAllElements();
		m_removeBtn.setEnabled(false);
		// With either table null, the panel stays empty and Add is disabled. The load flag must be
		// cleared before this early return.
		if (ht == null || htIds == null) {
			m_addBtn.setEnabled(false);
			m_loadInProgress = false;
			return;
		}
		setUIComponentsEnable();

		// Hashtable key order is unspecified, so row order after a load is not fixed. Events
		// missing a template or an id are skipped.
		if (ht != null && ht.isEmpty() == false) {
			Enumeration enumEvents = ht.keys();
			String event = null, template = null, objectId = null;
			while (enumEvents.hasMoreElements()) {
				event = (String) enumEvents.nextElement();
				template = (String) ht.get(event);
				objectId = (String) htIds.get(event);
				if (template == null || objectId == null)
					continue;
				Vector rowVector = new Vector();
				rowVector.insertElementAt(event, s_eventColIndex);
				rowVector.insertElementAt(template, s_emailColIndex);
				m_tableModel.addRow(rowVector);
				// Keeps the id vector aligned with the row just added.
				m_emailIdVector.addElement(objectId);
			}
		}
		m_loadInProgress = false;
	}

	/**
	 * Checks to see if the data in the panel is valid for being saved. 
	 */
	public boolean validateBeforeSave() {
		// Rows where both event and template are blank are ignored. Any other row needs an event,
		// a template and a non-empty id; the first row that fails shows a message and returns
		// false.
		int rowCount = m_tableModel.getRowCount();

		String eventName = null, templateName = null, templateId = null;
		for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
			eventName = (String) m_tableModel.getValueAt(rowIdx, s_eventColIndex);
			templateName = (String) m_tableModel.getValueAt(rowIdx, s_emailColIndex);
			// Treats a row with no matching id entry as having no id.
			templateId = m_emailIdVector.size() > rowIdx ? (String) m_emailIdVector.elementAt(rowIdx) : null;
			if ((eventName == null || eventName.length() == 0) && (templateName == null || templateName.length() == 0))
				continue;

			if (eventName == null || eventName.length() <= 0 || templateName == null || templateName.length() <= 0 || templateId == null
					|| templateId.length() <= 0) {
				DfWorkflowMessageDialog.showMessage(m_frame,
						DfWorkflowEditor.getResourceBundle(),
						"DF_WF_EVENT_EMAIL_TEMPLATE_ERR_MSG",
						"DF_WF_EDITMODE_DIALOG_TITLE",
						0, null, null, null);

				m_emailTable.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Save this panel's contents into the given tables. 
	 */
	public void save(Hashtable ht, Hashtable htIds) {
		// Adds entries to the given tables without clearing them first. Rows with no event are
		// skipped, and a later row with the same event overwrites an earlier one.
		if (ht == null || htIds == null)
			return;

		int rowCount = m_tableModel.getRowCount();

		String eventName = null, templateName = null, templateId = null;
		for (int rowIdx = 0; rowIdx < rowCount; rowIdx++) {
			eventName = (String) m_tableModel.getValueAt(rowIdx, s_eventColIndex);
			if (eventName == null || eventName.length() == 0)
				continue;
			templateName = (String) m_tableModel.getValueAt(rowIdx, s_emailColIndex);
			templateId = (String) m_emailIdVector.elementAt(rowIdx);
			ht.put(eventName, templateName);
			htIds.put(eventName, templateId);
		}
		m_isDirty = false;
	}

	/**
	 * Checks every row except the one being edited. A null or empty name is never a duplicate. For
	 * example, with rows [A, B], setting row 1 to A returns true.
	 */
	protected boolean isEventNameDuplicate(String newValue, int row) {
		if (newValue == null || newValue.length() == 0)
			return false;

		boolean isDuplicate = false;
		int rowCount = m_tableModel.getRowCount();
		for (int idx = 0; idx < rowCount; idx++) {
			if (row == idx)
				continue;
			if (newValue.equals(m_tableModel.getValueAt(idx, s_eventColIndex))) {
				isDuplicate = true;
				break;
			}
		}

		return isDuplicate;
	}

	protected void displayDuplicateEventNameDlg(String oldValue, String newValue) {
		DfWorkflowMessageDialog.showMessage(m_frame,
				DfWorkflowEditor.getResourceBundle(),
				"DF_WF_DUP_EVENT_NAME_ERR_MSG",
				"DF_WF_EDITMODE_DIALOG_TITLE",
				0, null, null, null);
	}

	/** ActionListener interface implementation */
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == m_addBtn) {
			// Now add the tableRow data to the model
			String[] strArray = {};
			// An empty array gives a row whose cells are all null.
			m_tableModel.addRow(strArray);

			// Set the selection onto the last row
			int rowIdx = m_tableModel.getRowCount() - 1;
			// Single-selection mode is set in buildTable, so this selects only the new row.
			m_emailTable.addRowSelectionInterval(rowIdx, rowIdx);
			// add an element to the temp id vector
			m_emailIdVector.addElement("");
			// Mark the data as being dirty
			m_isDirty = true;
		} else if (ae.getSource() == m_removeBtn) {
			// Get the index of the selected row
			int rowIdx = m_emailTable.getSelectedRow();
			// getSelectedRow returns -1 when nothing is selected.
			if (rowIdx < 0 || rowIdx >= m_tableModel.getRowCount())
				return;

			// We have some data that is dirty
			m_isDirty = true;

			// Delete the row from the model
			m_tableModel.removeRow(rowIdx);
			// Remove the email ID as well
			m_emailIdVector.removeElementAt(rowIdx);

			// Set the selection onto a row that is still valid
			if (m_tableModel.getRowCount() == 0)
				m_removeBtn.setEnabled(false);
			else if (rowIdx < m_tableModel.getRowCount())
				m_emailTable.setRowSelectionInterval(rowIdx, rowIdx);
			else
				m_emailTable.setRowSelectionInterval(m_tableModel.getRowCount() - 1, m_tableModel.getRowCount() - 1);
		}
	}

	/** TableModelListener interface implementation */
	public void tableChanged(TableModelEvent tme) {
		// Ignore if dialog is loading this current panel
		if (m_loadInProgress)
			return;

		// Set the dirty flag to true
		m_isDirty = true;
	}

	/** MouseListener interface implementation */
	public void mouseClicked(MouseEvent me) {
		// Check the element on the click event
		if (me.getSource() == m_emailTable) {
			// Get the clicked column index
			Point point = me.getPoint();
			int colIndex = m_emailTable.columnAtPoint(point);
			int selectedRowIdx = m_emailTable.rowAtPoint(point);

			// When clicked inside the email template column display the 
			// email picker dialog
			final int rowIdx = selectedRowIdx;
			// Only clicks in the template column, on an existing row, and only in editable mode.
			// rowAtPoint returns -1 for a click below the last row.
			if (colIndex == s_emailColIndex && rowIdx >= 0 && this.isReadOnly() == false) {
				// The current id, or "" for a new row, is passed to the popup.
				String templateId = (String) m_emailIdVector.get(rowIdx);
				NotificationSelectionHandler.displayOptionsPopup(new EmailTemplateChangeListener() {
					public void templateChanged(NameIdPair changedPair) {
						if (changedPair != null) {
							// This also fires tableChanged, which marks the panel dirty unless a
							// load is in progress.
							m_emailTable.setValueAt(changedPair.name, rowIdx, s_emailColIndex);
							m_emailIdVector.setElementAt(changedPair.id, rowIdx);
							m_isDirty = true;
						}
					}
				}, (Component) me.getSource(),
						me.getX(), me.getY(), m_frame, m_emailBrowser, templateId, m_editor.getProcessModel(), subProcess);
			}
		}
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	public void mouseReleased(MouseEvent me) {
	}

	public void itemStateChanged(ItemEvent ie) {
		if (ie.getSource() == m_eventCombo && m_loadInProgress == false) {
			// Only acts on SELECTED events. The chosen event is written into the currently
			// selected row; with no row selected, nothing changes.
			if (ie.getStateChange() == ItemEvent.SELECTED) {
				int idx = m_emailTable.getSelectedRow();
				if (idx < 0 || idx >= m_tableModel.getRowCount())
					return;

				String event = (String) m_eventCombo.getSelectedItem();
				m_tableModel.setValueAt(event, idx, s_eventColIndex);

				m_isDirty = true;
			}
		}
	}

	/*-----------------------------------------------------------------------
	 * 				ListSectionListener implementation.  
	 *-----------------------------------------------------------------------
	 */
	public void valueChanged(ListSelectionEvent event) {
		ListSelectionModel lsm = (ListSelectionModel) event.getSource();
		// && binds tighter than ||, so read-only always disables Remove. Otherwise Remove is
		// enabled only when a row is selected and the button is currently disabled.
		if (lsm.isSelectionEmpty() && m_removeBtn.isEnabled() || this.isReadOnly())
			m_removeBtn.setEnabled(false);
		else if (lsm.isSelectionEmpty() == false && (m_removeBtn.isEnabled() == false) && (this.isReadOnly() == false))
			m_removeBtn.setEnabled(true);
	}

	/**
	 * Clears the dirty flag without changing the table contents.
	 */
	public void restDirtyFlag() {
		this.m_isDirty = false;
	}
}
