/*
 * Shows the attributes of one repository object as a two-column name/value table and writes edits
 * in the value column back to that object. displayPropertiesForPackageId loads the object through
 * the session, builds one row per type attribute and remembers the object id. tableChanged then
 * reacts to each value cell edit by fetching the object again, converting the text to the
 * attribute's data type and saving it. resetPropertiesView swaps in an empty model and forgets the
 * id, so later edit events are ignored until another package is displayed.
 */
package com.seldevia.bpd.editor.debug;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class PackagePropertiesTable extends JTable {

	/**
	 * May be null, in which case nothing is ever loaded or saved.
	 */
	private transient IDfSession session = null;

	private final static String ATTRIBUTE_LABEL = DfWorkflowEditor
			.getResourceString("DF_WF_DEBUG_PACKAGE_ATTRIBUTE_LABEL");
	private final static String VALUE_LABEL = DfWorkflowEditor
			.getResourceString("DF_WF_DEBUG_PACKAGE_VALUE_LABEL");
	private final static String R_OBJECT_TYPE = "r_object_type";
	private final static int ATTRIBUTE_COL_INDEX = 0;
	private final static int VALUE_COL_INDEX = 1;
	/**
	 * Shared header labels, used for both the empty model and each loaded model, so the columns
	 * keep the same titles.
	 */
	public Vector<String> columnNames;

	/**
	 * Id of the object whose rows are shown; null means no edit is written back.
	 */
	private IDfId packageId = null;

	public PackagePropertiesTable(IDfSession session) {
		super();
		this.session = session;
		columnNames = new Vector<String>();
		columnNames.add(ATTRIBUTE_LABEL);
		columnNames.add(VALUE_LABEL);
		this.setModel(createEmptyTableModel());
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.getTableHeader().setReorderingAllowed(false);
		this.setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
	}

	/**
	 * Only the value column is editable, and only for attributes not starting with "r_": the row
	 * for "r_object_type" stays read-only, while a row named "title" can be edited.
	 */
	public boolean isCellEditable(int row, int column) {
		if ((column == VALUE_COL_INDEX)
				&& !((String) this.getValueAt(row, ATTRIBUTE_COL_INDEX))
						.startsWith("r_")) {
			return true;
		}
		return false;
	}

	private TableModel createEmptyTableModel() {
		Vector<Vector<String>> data = new Vector<Vector<String>>();
		return (new DefaultTableModel(data, columnNames));
	}

	/**
	 * Displays the package properties for the given package object id.
	 * 
	 * @param objectId
	 *            package object id
	 * @throws DfException
	 *             on any error
	 */
	public void displayPropertiesForPackageId(String objectId)
			throws DfException {

		// A null session, a null or empty id, or a string that is not an object id returns
		// silently and leaves the current model in place.
		if ((session == null) || (objectId == null) || objectId.equals("")) {
			return;
		}
		IDfId id = new DfId(objectId);
		if (!id.isObjectId()) {
			return;
		}
		IDfPersistentObject object = session.getObject(id);

		String typeName = object.getString(R_OBJECT_TYPE);

		TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
		Vector typeAttrs = typeInfoMgr.getTypeAttributes(typeName);

		Vector<Vector<String>> dataVector = new Vector<Vector<String>>();
		// Rows follow the order in which the type info manager lists the attributes.
		for (int i = 0; i < typeAttrs.size(); i++) {
			int count = 0;
			String value = "";
			String attrName = (String) typeAttrs.get(i);

			// Repeating attributes are joined with commas: values a, b, c show as "a,b,c", and a
			// count of zero shows "".
			if (typeInfoMgr.isTypeAttrRepeating(typeName, attrName)) {
				count = object.getValueCount(attrName);
				StringBuilder buf = new StringBuilder();
				for (int j = 0; j < count; j++) {
					buf.append(object.getRepeatingValue(attrName, j).asString());
					if (j != (count - 1)) {
						buf.append(",");
					}
				}
				value = buf.toString();
			} else {
				value = object.getValue(attrName).asString();
			}

			Vector<String> columns = new Vector<String>();
			columns.add(attrName);
			columns.add(value);
			dataVector.add(columns);
		}

		// add table model listener
		DefaultTableModel tableModel = new DefaultTableModel(dataVector,
				columnNames);
		tableModel.addTableModelListener(this);
		// The id is stored before setModel, so it is already in place for any edit event on the
		// new model.
		packageId = id;
		this.setModel(tableModel);
	}

	/**
	 * Resets the properties view.
	 * 
	 */
	public void resetPropertiesView() {
		// The empty model has no rows, and the null id makes tableChanged return early.
		setModel(createEmptyTableModel());
		packageId = null;
	}

	public void tableChanged(TableModelEvent evt) {
		// The superclass runs first so the view refreshes even when the edit is not written back.
		super.tableChanged(evt);

		int col = evt.getColumn();
		int row = evt.getFirstRow();

		// Structure and header events have column or first row -1, so only a single value cell
		// edit on a loaded package gets past this check.
		if ((col != VALUE_COL_INDEX) || (session == null) || (packageId == null) || (row == -1)) {
			return;
		}

		TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
		String attrName = (String) this.getValueAt(row, ATTRIBUTE_COL_INDEX);
		try {
			// The object is fetched again on each edit, rather than reusing the one loaded for
			// display.
			IDfPersistentObject object = session.getObject(packageId);
			String objectTypeName = object.getString(R_OBJECT_TYPE);
			boolean repeatingFlag = typeInfoMgr.isTypeAttrRepeating(
					objectTypeName, attrName);
			int typeCode = typeInfoMgr.getDataTypeFromAttrName(objectTypeName, attrName);
			String newValue = (String) this.getValueAt(row, col);

			if (repeatingFlag) {
				// The edited text is split on commas and overwrites indexes 0 to n-1 in order.
				// Example: old values w,x,y,z and new text "a, b" set index 0 to "a" and index 1
				// to "b", then remove index 3 and then index 2.
				List values = getRepeatingValues(newValue);
				int index = 0;
				int count = object.getValueCount(attrName);
				for (java.util.Iterator it = values.iterator(); it.hasNext(); index++) {
					object.setRepeatingValue(attrName, index, new DfValue(
							(String) it.next(), typeCode));
				}

				// remove leftover old values from the end so indexes do not shift
				while (count > index) {
					object.remove(attrName, --count);
				}

			} else {
				object.setValue(attrName, new DfValue(newValue, typeCode));
			}

			// The save happens only after every value has been set; any DfException skips it and
			// names the attribute in the error dialog.
			object.save();
		} catch (DfException dfex) {
			DfWorkflowMessageDialog.showMessageMoreDetails(
					DfWorkflowEditor.s_mainFrame, DfWorkflowEditor
							.getResourceBundle(),
					"DF_WF_DEBUG_ERROR_SETTING_PROCESS_DATA_VALUE_MSG",
					"DF_WF_DEBUG_PROCESS_TITLE",
					0, attrName, null, null,
					dfex.getMessage());
		}
	}

	/**
	 * StringTokenizer drops empty tokens and each token is trimmed, so "a,,b " gives [a, b], and
	 * an empty string gives an empty list, which makes tableChanged remove every old value.
	 */
	private List<String> getRepeatingValues(String repeatStr) {
		List values = new ArrayList();
		StringTokenizer tk = new StringTokenizer(repeatStr, ",");

		while (tk.hasMoreTokens()) {
			values.add(tk.nextToken().trim());
		}

		return values;
	}
}
