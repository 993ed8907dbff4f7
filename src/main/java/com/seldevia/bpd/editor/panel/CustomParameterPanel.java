/*
 * Builds a Swing form for the "CUSTOM" tab of an ActivityDefinition, with one grid row per
 * displayed parameter. Each row's widget depends on whether the parameter has a pick list, a
 * value-assistance query, a package list or an activity list, or otherwise on its plain type.
 * Every row registers a DataControl in m_paramUIVector, and buildPanel records each parameter's
 * starting value in initParamValues so isDirty can compare later. resetPanel or loadObject swaps
 * the definition and rebuilds. validateBeforeSave runs each control through
 * validateParameterValue, and saveObject writes control values back into the definition and hands
 * it to PerformerUtil. All row builders share one GridBagConstraints, advancing gridy per row and
 * restoring any insets they change temporarily.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.rtutil.ActivityDefinition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The grid uses six columns: the label sits in column 0, and the editor spans columns 1 to 5,
 * giving up column 5, or columns 4 and 5, to buttons.
 */
public class CustomParameterPanel extends DfObjectEditorPanel {
	/**
	 * Definition whose CUSTOM tab is rendered; validation and save index into it by parameter id,
	 * so it must stay the one the current controls were built from.
	 */
	protected transient ActivityDefinition m_xmlDefinition = null;

	/**
	 * Builds the form at once through resetPanel; a null definition leaves the panel empty.
	 */
	public CustomParameterPanel(DfProcessObjectEditor dfObjectEditor, ActivityDefinition actDef) {
		super(dfObjectEditor);
		resetPanel(actDef);
	}

	/**
	 * updateControlStates must run after buildPanel because it walks the freshly refilled
	 * m_paramUIVector.
	 */
	public void resetPanel(ActivityDefinition def) {
		m_xmlDefinition = def;
		buildPanel();
		updateControlStates();
	}

	/**
	 * Clears components, controls and initial values first so a rebuild never accumulates old
	 * rows; with no definition or no tabs the panel is left empty and both lists stay empty.
	 */
	protected void buildPanel() {
		removeAll();
		m_paramUIVector.clear();
		initParamValues.clear();
		if (m_xmlDefinition == null || m_xmlDefinition.getTabCount() == 0) {
			return;
		}

		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		setLayout(layout);

		gc.gridx = 0;
		// Starts at -1 because every row builder increments gridy before placing, so the first row
		// lands at 0.
		gc.gridy = -1;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		// - gap top/bot=5, left/right=5
		gc.insets = new Insets(5, 5, 5, 5);

		// Only the parameters of the custom tab are shown
		int tabInd = m_xmlDefinition.getTabIndex("CUSTOM");
		// Each tab entry is either a separator or a display that names a parameter; separators add
		// a row but no control and no initial value.
		int nParams = m_xmlDefinition.getTabParamCount(tabInd);

		initParamValues.clear();
		for (int i = 0; i < nParams; i++) {
			if (m_xmlDefinition.isTabParamDisplaySeparator(tabInd, i) == true) {
				// add a separator
				addSeparatorEntry(gc, layout);
			} else {
				String dispId = m_xmlDefinition.getTabParamDisplayId(tabInd, i);
				// A display is resolved in two hops: tab entry to display id to display index,
				// then display to parameter id to parameter index.
				int disInd = m_xmlDefinition.getParamDisplayIndexById(dispId);
				// The label is looked up with the default Locale's string form, for example
				// "en_US".
				String locale = Locale.getDefault().toString();
				String dispName = m_xmlDefinition.getParamDisplayLabel(disInd, locale);
				String paramId = m_xmlDefinition.getParamDisplayParamId(disInd);
                // A display without a parameter id gets no row and no initial value.
                if (paramId != null) {
    				int paramInd = m_xmlDefinition.getParameterIndexById(paramId);
    				String paramType = m_xmlDefinition.getParameterType(paramInd);
    				String paramValue = m_xmlDefinition.getParameterValue(paramInd);
    				boolean isMandatory = m_xmlDefinition.isParameterMandatory(paramInd);
    
    				// First, we'll see if this parameter is a pick-list.
    				Vector keys = new Vector();
    				Vector labels = new Vector();
    				// Called with null vectors this only asks whether a list exists; the second
    				// call fills keys (stored values) and labels (shown text) at matching indexes.
    				boolean objectInfo = m_xmlDefinition.getListSpecification(paramInd, null, null);
    				if (objectInfo) {
    					// this means we have a pick-list.
    					m_xmlDefinition.getListSpecification(paramInd, keys, labels);
    					// Multi-select lists get a read-only summary field with change and clear
    					// buttons; single-select lists get a combo box.
    					if (m_xmlDefinition.isParameterMultiSelect(paramInd)) {
    						// only show text field and ellipsis; can't type here
                            addMultiSelectableEntry(dispName, paramId, m_xmlDefinition.getParameterValues(paramInd), keys, labels, gc, layout, isMandatory);
    					} else {
    						addStringComboEntry(dispName, paramId, paramValue, isMandatory, keys, labels, gc, layout);
    					}
    				} else if (m_xmlDefinition.getQuerySpecification(paramInd, null, null, null, null)) {
    					// we'll try a query assistance for value assistance
    					StringBuffer dql = new StringBuffer();
    					StringBuffer re = new StringBuffer();
    					StringBuffer keyComp = new StringBuffer();
    					StringBuffer labelComp = new StringBuffer();
    					// The earlier call with nulls only tested for a query specification; this
    					// one fills the four buffers, which are passed as strings to
    					// queryForValueAssistance to fill keys and labels.
    					m_xmlDefinition.getQuerySpecification(paramInd, dql, re, keyComp, labelComp);
    					DocbaseUtil dbUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
    					try {
    						// On EditorException a dialog names the parameter, and the row is
    						// still built from whatever keys and labels hold, possibly nothing.
    						dbUtil.queryForValueAssistance(dql.toString(), re.toString(), keyComp.toString(), labelComp.toString(), keys, labels);
    					} catch (EditorException de) {
    						DfWorkflowMessageDialog.showMessageMoreDetails(getEditor().getFrame(), DfWorkflowEditor.getResourceBundle(),
    								"DF_WF_QUERY_VALUE_ASSISTANCE_ERROR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, dispName, null, null, de
    										.getMessage());
    					}
    					boolean isMultiSelect = m_xmlDefinition.isParameterMultiSelect(paramInd);
    					if (!isMandatory && !isMultiSelect) {
    						// Optional single-select lists get a blank entry at index 0 in both
    						// vectors, keeping keys and labels aligned, so the user can pick no
    						// value; for example, keys [a, b] become ["", a, b].
    						labels.insertElementAt(EMPTY_STRING, 0);
    						keys.insertElementAt(EMPTY_STRING, 0);
    					}
    					if (m_xmlDefinition.isParameterMultiSelect(paramInd)) {
    						// only show text field and ellipsis; can't type here
    						addMultiSelectableEntry(dispName, paramId, m_xmlDefinition.getParameterValues(paramInd), keys, labels, gc, layout, isMandatory);
    					} else {
    						addStringComboEntry(dispName, paramId, paramValue, isMandatory, keys, labels, gc, layout);
    					}
    				} else if (m_xmlDefinition.getPackageSpecification(paramInd)) {
    					Vector keyVec = new Vector();
    					Vector pkgVec = new Vector();
    
    					Map pkgTable = null;
    					// Only outside an activity template are package names taken from the
    					// process model; in a template pkgTable stays null, so the list holds at
    					// most the blank entry.
    					if (!isActivityTemplate()) {
    						pkgTable = m_objectEditor.getWorkflowEditor().getProcessModel().getPackagesTable();
    					}
    
    					boolean isMultiSelect = m_xmlDefinition.isParameterMultiSelect(paramInd);
    					if (!isMandatory && !isMultiSelect) {
    						pkgVec.insertElementAt(EMPTY_STRING, 0);
    						keyVec.insertElementAt(EMPTY_STRING, 0);
    					}
    
    					if (pkgTable != null && pkgTable.isEmpty() == false) {
    						Set pkgSet = pkgTable.keySet();
    						// Keys and labels are both the package names, so the stored value
    						// equals the shown text.
    						keyVec.addAll(pkgSet);
    						pkgVec.addAll(pkgSet);
    					}
    
    					if (isMultiSelect) {
    						// Values not among the keys are removed from the list returned by
    						// getParameterValues before display; for example, values [p1, p9] with
    						// keys ["", p1, p2] leave [p1].
    						List pvv = m_xmlDefinition.getParameterValues(paramInd);
    						if (pvv != null && pvv.size() > 0) {
    							Iterator iter = pvv.iterator();
    							Vector itemsNot = new Vector();
    							while (iter.hasNext()) {
    								Object o = iter.next();
    								if (!keyVec.contains(o)) {
    									itemsNot.addElement(o);
    								}
    							}
    							// drop values whose package no longer exists
    							if (itemsNot.size() > 0) pvv.removeAll(itemsNot);
    						}
    						addMultiSelectableEntry(dispName, paramId, pvv, keyVec, pkgVec, gc, layout, isMandatory);
    					} else {
    						// A stale single value is cleared before the initial value is
    						// recorded, so the combo shows no selection and the dirty baseline
    						// holds the empty marker instead of the old value.
    						if (paramValue != null && paramValue.length() > 0 && !keyVec.contains(paramValue)) {
    							// a package was deleted, hence leaves the
    							// param value not valid.
    							paramValue = null;
    						}
    						addStringComboEntry(dispName, paramId, paramValue, isMandatory, keyVec, pkgVec, gc, layout);
    					}
    				} else if (m_xmlDefinition.getActivitySpecification(paramInd)) {
    					Vector keyVec = new Vector();
    					Vector actVec = new Vector();
    
    					Vector actVv = null;
    					if (!isActivityTemplate()) {
    						// Activity elements are used directly as both keys and labels, and
    						// membership tests rely on their equals.
    						actVv = m_objectEditor.getWorkflowEditor().getCurrentProcessModel().getProcess().getAllProcessActivities();
    					}
    
    					boolean isMultiSelect = m_xmlDefinition.isParameterMultiSelect(paramInd);
    					if (!isMandatory && !isMultiSelect) {
    						actVec.insertElementAt(EMPTY_STRING, 0);
    						keyVec.insertElementAt(EMPTY_STRING, 0);
    					}
    
    					if (actVv != null && actVv.isEmpty() == false) {
    						keyVec.addAll(actVv);
    						actVec.addAll(actVv);
    					}
    
    					if (isMultiSelect) {
    						// Same pruning as for packages: values whose activity is not in keyVec
    						// are dropped before the row is built.
    						List pvv = m_xmlDefinition.getParameterValues(paramInd);
    						if (pvv != null && pvv.size() > 0) {
    							Iterator iter = pvv.iterator();
    							Vector itemsNot = new Vector();
    							while (iter.hasNext()) {
    								Object o = iter.next();
    								if (!keyVec.contains(o)) {
    									itemsNot.addElement(o);
    								}
    							}

    							// drop values whose activity no longer exists
    							 if (itemsNot.size() > 0) pvv.removeAll(itemsNot);
    						}
    						addMultiSelectableEntry(dispName, paramId, pvv, keyVec, actVec, gc, layout, isMandatory);
    					} else {
    						// A value naming an activity that no longer exists is reset to null,
    						// so the combo shows no selection.
    						if (paramValue != null && paramValue.length() > 0 && !keyVec.contains(paramValue)) {
    							// an activity was deleted, hence leaves the
    							// param value not valid.
    							paramValue = null;
    						}
    						addStringComboEntry(dispName, paramId, paramValue, isMandatory, keyVec, actVec, gc, layout);
    					}
    				} else {
    					// non-pick-list type:
    					if (paramType.equalsIgnoreCase("string")) {
    						// For strings, the password flag wins over multiline, and multiline
    						// wins over a single-line field; the chooser button only applies to
    						// the text field and the text area.
    						boolean displayChooser = false;
    						// display variable substitution wizard?
    						if (m_xmlDefinition.isDisplayChooserDialog(disInd) == true) {
    							displayChooser = true;
    						}
    						if (m_xmlDefinition.isParameterPassword(paramInd) == true) {
    							addPasswordEntry(dispName, paramId, paramValue, gc, layout, isMandatory);
    						} else if (m_xmlDefinition.isParameterMultiline(paramInd) == true) {
    							addScrollableTAEntry(dispName, paramId, paramValue, gc, layout, displayChooser, isMandatory);
    						} else {
    							addStringEntry(dispName, paramId, paramValue, gc, layout, displayChooser, isMandatory);
    						}
    					} else if (paramType.equalsIgnoreCase("integer")) {
    						// Integer and float rows are plain text fields; their format and range
    						// are only checked at save time in validateParameterValue.
    						addIntegerEntry(dispName, paramId, paramValue, gc, layout, isMandatory);
    					} else if (paramType.equalsIgnoreCase("float")) {
    						addFloatEntry(dispName, paramId, paramValue, gc, layout, isMandatory);
    					} else if (paramType.equalsIgnoreCase("time")) {
    						addTimeEntry(dispName, paramId, paramValue, gc, layout, isMandatory);
    					} else if (paramType.equalsIgnoreCase("id")) {
    						addIdEntry(dispName, paramId, paramValue, gc, layout, isMandatory);
    					} else if (paramType.equalsIgnoreCase("boolean")) {
    						// Boolean rows never get the mandatory marker because isMandatory is
    						// not passed on.
    						addBooleanEntry(dispName, paramId, paramValue, gc, layout);
    					}
    
    				}
    				// Create the init values list for dirty checking.
    				if (paramValue != null && !(paramValue.equals(""))) {
    					// Initial values are recorded in the same order as controls are added, so
    					// isParamValuesChanged can compare by index; null or "" is stored as the
    					// marker "_PB_EMPTY_STRING_", which blank control values are also mapped
    					// to.
    					initParamValues.add(paramValue);
    				} else {
    					initParamValues.add("_PB_EMPTY_STRING_");
    				}
    			}
            }
		}

		// spacer
		gc.gridx = 0;
		// Last row of the grid, below every parameter row.
		gc.gridy++;
		// The empty label with weighty 1.0 takes all spare vertical space, pushing the parameter
		// rows to the top.
		gc.weighty = 1.0;
		JLabel label = new JLabel();
		layout.setConstraints(label, gc);
		add(label);
	}

	/**
	 * Dirty means a control's current value differs from what buildPanel recorded, or the control
	 * count differs from the recorded count.
	 */
	public boolean isDirty() {
		return isParamValuesChanged();
	}
	
	protected void addSeparatorEntry(GridBagConstraints gc, GridBagLayout layout) {
		// The separator takes its own row and spans all six columns.
		gc.gridy++;
		gc.gridx = 0;
		gc.gridwidth = 6;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JSeparator separator = new JSeparator();
		layout.setConstraints(separator, gc);
		add(separator);
	}

	/**
	 * Places the label in column 0 and resets the width, weight and fill left over from the
	 * previous row's editor.
	 */
	protected void addEntryLabel(String name, GridBagConstraints gc, GridBagLayout layout, boolean bold) {
		// label
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		// NORTHWEST keeps the label level with the top of taller editors such as the three-row
		// text area.
		gc.anchor = GridBagConstraints.NORTHWEST;
		JLabel label = new JLabel(name);
		layout.setConstraints(label, gc);
		// For mandatory parameters the label becomes HTML with a red asterisk appended; the name
		// is inserted into the HTML as given.
		if (bold) {
			// indicates a mandatory parameter
			label.setText("<html>" + name + "<b style=\"font-family:Dialog;font-size:12;color:RED\">*</b></html>");
		}
		add(label);
	}

	/**
	 * The password field spans columns 1 to 5 and has no chooser button.
	 */
	protected JPasswordField addEntryPasswordField(String value, GridBagConstraints gc, GridBagLayout layout) {
		// text field
		int cols = 5;
		gc.gridx = 1;
		gc.gridwidth = cols;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JPasswordField pf = new JPasswordField();
		pf.setText(value);
		layout.setConstraints(pf, gc);
		add(pf);
		return pf;
	}

	protected JTextField addEntryTextField(String value, GridBagConstraints gc, GridBagLayout layout, boolean bVar) {
		// text field
		int cols = 5;
		// With a chooser button the field spans only columns 1 to 4, leaving column 5 free for the
		// button.
		if (bVar) {
			cols--;
		}
		gc.gridx = 1;
		gc.gridwidth = cols;
		int setRight = gc.insets.right;
		if (bVar) {
			// A right inset of 1 pulls the field close to the chooser button; the original inset
			// is put back at the end because gc.insets is shared by all later rows.
			gc.insets.right = 1;
		}
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JTextField field = new JTextField();
		field.setText(value);
		layout.setConstraints(field, gc);
		add(field);

		if (bVar) {
			// variable substitution wizard button
			buildChooserDialog(field, layout, gc);
		}

		gc.insets.right = setRight;
		return field;
	}

	/**
	 * The combo shows labels while the value is a key, mapped by index; with keys ["", k1] and
	 * labels ["", L1], value "k1" gives index 1, so "L1" is selected.
	 */
	protected JComboBox addEntryComboBox(String value, Vector keys, Vector labels, GridBagConstraints gc, GridBagLayout layout) {
		// combo box
		gc.gridx = 1;
		gc.gridwidth = 5;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JComboBox combo = new JComboBox(labels);
		// A null or empty value clears the selection; a key not found in keys leaves the combo's
		// default selection unchanged.
		if (value == null || value.length() == 0) {
			// we're selecting a null value
			combo.setSelectedItem(null);
		} else {
			int index = keys.indexOf(value);
			if (index >= 0) {
				Object item = labels.elementAt(index);
				combo.setSelectedItem(item);
			}
		}
		layout.setConstraints(combo, gc);
		add(combo);
		return combo;
	}

	protected JScrollPane addEntryScrollableTA(String value, GridBagConstraints gc, GridBagLayout layout, boolean bVar) {
		// Three visible rows with word wrap and no horizontal scroll bar; the button and inset
		// handling for bVar match addEntryTextField.
		int rows = 3;
		int cols = 5;
		gc.gridx = 1;
		gc.gridwidth = bVar ? cols - 1 : cols;
		int setRight = gc.insets.right;
		if (bVar) {
			gc.insets.right = 1;
		}
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JScrollPane scrollableTA = new JScrollPane();
		JTextArea ta = new JTextArea();
		scrollableTA.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollableTA.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		ta.setWrapStyleWord(true);
		ta.setLineWrap(true);
		ta.setRows(rows);
		ta.setText(value);

		// The text area becomes the viewport's view, so getViewport().getView() reaches it from
		// the returned scroll pane.
		scrollableTA.getViewport().add(ta);
		layout.setConstraints(scrollableTA, gc);
		add(scrollableTA);

		if (bVar) {
			// variable substitution wizard button
			buildChooserDialog(ta, layout, gc);
		}
		gc.insets.right = setRight;
		return scrollableTA;
	}

	static final String CHOOSER_DIALOG_IMAGE = "chooserDialogCP.gif";
	
	/**
	 * Created lazily on the first button click and then reused by every chooser button on this
	 * panel.
	 */
	InsertSubVarDialog m_insertWizard = null;
	
	/**
	 * Adds the variable-substitution button at column 5 for the given text component and wires it
	 * to insert the dialog's text at that component's caret.
	 */
	void buildChooserDialog(final JTextComponent tc, GridBagLayout layout, GridBagConstraints gc) {
		ImageIcon chooserImg = getEditor().getWorkflowEditor().loadImage(CHOOSER_DIALOG_IMAGE);
		JButton chooserDialog = null;
		// With an image the button is sized to the icon plus 6 pixels each way; without one it
		// shows a localized text label at a fixed 22 by 22.
		if (chooserImg != null) {
			chooserDialog = new JButton(chooserImg);
			chooserDialog.setPreferredSize(new java.awt.Dimension(chooserImg.getIconWidth() + 6, chooserImg.getIconHeight() + 6));
			chooserDialog.setMaximumSize(new java.awt.Dimension(chooserImg.getIconWidth() + 6, chooserImg.getIconHeight() + 6));
		} else {
			chooserDialog = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_DOTS"));
			chooserDialog.setPreferredSize(new java.awt.Dimension(22, 22));
			chooserDialog.setMaximumSize(new java.awt.Dimension(22, 22));
		}
		// Enabled state is fixed from the read-only flag at build time.
		chooserDialog.setEnabled(!isReadOnly());
		chooserDialog.setToolTipText(DfWorkflowEditor.getResourceString("DF_WF_VARIABLE_SUB_DIALOG_TOOLTIP"));
		gc.gridx = 5;
		gc.gridwidth = 1;
		gc.weightx = 1;
		int setLeft = gc.insets.left;
		// A left inset of 1 keeps the button tight against its field; the shared inset is restored
		// right after the button is added.
		gc.insets.left = 1;
		gc.fill = gc.NONE;
		gc.anchor = gc.NORTHWEST;
		layout.setConstraints(chooserDialog, gc);
		add(chooserDialog);
		gc.insets.left = setLeft;
		chooserDialog.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        if (m_insertWizard == null) {
		            m_insertWizard = new InsertSubVarDialog(m_objectEditor);
		        }
				// The OK flag and text are read as soon as show() returns.
				m_insertWizard.show();
				boolean ok = m_insertWizard.isOKButtonSelected();
				if (ok) {
					String str = m_insertWizard.getText();
					if (str == null) {
						return;
					}
					// Insert the text at the caret
					int pos = tc.getCaretPosition();
					StringBuffer strBuf = new StringBuffer(tc.getText());
					strBuf.insert(pos, str);
					tc.setText(strBuf.toString());
				}
				return;
			}
		});
	}

	/**
	 * One label plus a text field; StringData ties the parameter id and display name to the field
	 * for validation and save.
	 */
	protected void addStringEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout, boolean bVar,
			boolean isMandatory) {
		gc.gridy++;
		addEntryLabel(name, gc, layout, isMandatory);
		JTextField field = addEntryTextField(value, gc, layout, bVar);
		StringData strData = new StringData(paramId, name, field);
		m_paramUIVector.addElement(strData);
	}
	
	protected void addPasswordEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout,
			boolean isMandatory) {
		gc.gridy++;
		addEntryLabel(name, gc, layout, isMandatory);
		JPasswordField field = addEntryPasswordField(value, gc, layout);
		StringPWDData strData = new StringPWDData(paramId, name, field);
		m_paramUIVector.addElement(strData);
	}

	protected void addStringComboEntry(String name, String paramId, String value, boolean bold, Vector keys, Vector labels,
			GridBagConstraints gc, GridBagLayout layout) {
		gc.gridy++;
		addEntryLabel(name, gc, layout, bold);
		JComboBox field = addEntryComboBox(value, keys, labels, gc, layout);
		StringComboData strData = new StringComboData(paramId, name, keys, labels, field);
		m_paramUIVector.addElement(strData);
	}

	/**
	 * Read-only summary field in columns 1 to 3, a change button in column 4 and a clear button in
	 * column 5; MultiSelectData receives the keys, labels, buttons and read-only flag and owns the
	 * value list.
	 */
	protected void addMultiSelectableEntry(String name, String paramId, List value, Vector keys, Vector labels, GridBagConstraints gc, GridBagLayout layout,
			boolean isMandatory) {
		gc.gridy++;
		addEntryLabel(name, gc, layout, isMandatory);
		gc.gridx = 1;
		gc.gridwidth = 3;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JTextField tf = new JTextField();
		tf.setEditable(false);
		tf.setColumns(20);
		layout.setConstraints(tf, gc);
		add(tf);
		gc.gridx = 4;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		JButton changeButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_DOTS"));
		layout.setConstraints(changeButton, gc);
		add(changeButton);
		gc.gridx = 5;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		JButton clearButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CLEAR_LABEL"));
		layout.setConstraints(clearButton, gc);
		add(clearButton);
		MultiSelectData strData = new MultiSelectData(paramId, name, value, keys, labels, tf, changeButton, clearButton, getEditor()
				.getWorkflowEditor(), isReadOnly());
		strData.setMultiSelect(true);
		tf.setToolTipText(strData.getToolTipText());
		// The summary shows the first value's label; with more than one value it shows the
		// multiple-items text followed by a template filled with that first label, and a null or
		// empty list shows NONE_SELECTED.
		if (value != null && !value.isEmpty()) {
			// The first value is cast to String; if it is not among the keys, the raw value itself
			// is shown.
			String firstObject = (String) value.toArray()[0];
			int index = keys.indexOf(firstObject);
			if (index > -1) {
				firstObject = (String) labels.elementAt(index);
			}
			String finalString = firstObject;

			String partString = null;
			if (value.size() > 1) {
				partString = DfWorkflowEditor.getResourceString("DF_WF_MULTIPLE_ITEMS");
				partString = partString + EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_PERFORMER_LABEL_SOME_IN_GROUP"),
						firstObject, null, null);
				finalString = partString;
			}
			tf.setText(finalString);
		} else {
			tf.setText(NONE_SELECTED);
		}
		m_paramUIVector.addElement(strData);
	}

	/**
	 * Create a custom UI for the box.
	 */
	protected void addScrollableTAEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout,
			boolean bVar, boolean isMandatory) {
		gc.gridy++;
		addEntryLabel(name, gc, layout, isMandatory);
		JScrollPane field = addEntryScrollableTA(value, gc, layout, bVar);
		StringScrollableTA strData = new StringScrollableTA(paramId, name, field);
		m_paramUIVector.addElement(strData);
	}

	/**
	 * Integer values are edited as plain text; the number check happens in validateParameterValue.
	 */
	protected void addIntegerEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout, boolean isMandatory) {
		addStringEntry(name, paramId, value, gc, layout, false, isMandatory);
	}

	/**
	 * Float values are edited as plain text and parsed with the default locale at validation.
	 */
	protected void addFloatEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout, boolean isMandatory) {
		addStringEntry(name, paramId, value, gc, layout, false, isMandatory);
	}

	/**
	 * Adds the text row with a bottom inset of 0, then a hint row under column 1 with a top inset
	 * of 0 so the two sit tight; both insets end back at their saved values.
	 */
	protected void addTimeEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout, boolean isMandatory) {
		int setTop = gc.insets.top;
		int setBottom = gc.insets.bottom;
		gc.insets.bottom = 0;
		addStringEntry(name, paramId, value, gc, layout, false, isMandatory);
		gc.gridy++;
		gc.gridx = 1;
		gc.weightx = 1;
		gc.insets.top = 0;
		gc.insets.bottom = setBottom;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;

		String labelStr = DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_TIME_PATTERN");
		// The hint template is filled with the definition's full time pattern and its date-only
		// pattern.
		labelStr = EditorUtil.substStringParams(labelStr, m_xmlDefinition.getTimePattern(), m_xmlDefinition.getTimePatternDateOnly(), null);
		JLabel label = new JLabel(labelStr);
		layout.setConstraints(label, gc);
		add(label);
		gc.insets.top = setTop;
	}

	/**
	 * Yes sits in columns 1 to 2 and No in columns 3 to 5, joined in one ButtonGroup so exactly
	 * one is selected.
	 */
	protected void addBooleanEntry(String name, String paramId, String value, GridBagConstraints gc, GridBagLayout layout) {
		gc.gridy++;
		addEntryLabel(name, gc, layout, false);
		ButtonGroup group = new ButtonGroup();
		gc.gridx = 1;
		gc.gridwidth = 2;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		JRadioButton rb1 = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_YES_LABEL"));
		layout.setConstraints(rb1, gc);
		add(rb1);
		group.add(rb1);
		gc.gridx = 3;
		gc.gridwidth = 3;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.WEST;
		JRadioButton rb2 = new JRadioButton(DfWorkflowEditor.getResourceString("DF_WF_NO_LABEL"));
		layout.setConstraints(rb2, gc);
		add(rb2);
		group.add(rb2);

		// A blank value defaults to Yes; otherwise Boolean.valueOf gives true only for "true" in
		// any case, so "TRUE" selects Yes and "yes" selects No.
		boolean b = true;
		if (value != null && value.length() > 0) {
			b = Boolean.valueOf(value).booleanValue();
		}
		rb1.setSelected(b);
		rb2.setSelected(!b);

		BooleanData booleanData = new BooleanData(paramId, name, rb1, rb2);
		m_paramUIVector.addElement(booleanData);
	}

	/**
	 * Create a custom UI for the box.
	 */
	protected void addIdEntry(String name, String paramId, String dmid, GridBagConstraints gc, GridBagLayout layout, boolean isMandatory) {
		// Same layout as the multi-select row, but the field shows the object name looked up from
		// the stored id, while IdData keeps the raw id.
		gc.gridy++;
		addEntryLabel(name, gc, layout, isMandatory);
		gc.gridx = 1;
		gc.gridwidth = 3;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.WEST;
		JTextField tf = new JTextField();
		tf.setEditable(false);
		tf.setColumns(20);
		layout.setConstraints(tf, gc);
		add(tf);
		gc.gridx = 4;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		JButton changeButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CHANGE_DOTS"));
		layout.setConstraints(changeButton, gc);
		add(changeButton);
		gc.gridx = 5;
		gc.gridwidth = 1;
		gc.weightx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.EAST;
		JButton clearButton = new JButton(DfWorkflowEditor.getResourceString("DF_WF_CLEAR_LABEL"));
		layout.setConstraints(clearButton, gc);
		add(clearButton);
		String objectName = null;
		if (dmid != null && dmid.length() > 0) {
			DocbaseUtil dbUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
			// If the lookup fails, a dialog names the parameter and the field is set to null, so
			// it shows empty.
			try {
				objectName = dbUtil.getObjectNameFromId(dmid);
			} catch (EditorException de) {
				DfWorkflowMessageDialog.showMessageMoreDetails(getEditor().getFrame(), DfWorkflowEditor.getResourceBundle(),
						"DF_WF_GET_OBJECT_NAME_FROM_ID_ERROR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, name, null, null, de
								.getMessage());
			}
		}
		tf.setText(objectName);
		IdData strData = new IdData(paramId, name, dmid, tf, changeButton, clearButton, getEditor().getWorkflowEditor());
		m_paramUIVector.addElement(strData);
	}

	/**
	 * Visibility follows the argument, but the check box is always disabled.
	 */
	public void setApplyToAll(boolean visible) {
		m_checkPanel.setVisible(visible);
		m_applyAllCheck.setVisible(visible);
		// apply to all is not supported here; the check box always stays disabled
		m_applyAllCheck.setEnabled(false);
	}

	/**
	 * Only an OutboundPerformerConfiguration causes a rebuild from PerformerUtil's definition; any
	 * other configuration leaves the current rows in place.
	 */
	public void loadObject(DfWorkflowObject object) {
		PerformerConfiguration performer = object.getActivityAdapter().getPerformerConfig();
		if (m_xmlDefinition == null) {
			m_xmlDefinition = new ActivityDefinition();
		}
		if (performer instanceof OutboundPerformerConfiguration) {
			m_xmlDefinition = PerformerUtil.getActivityDefinition((OutboundPerformerConfiguration) performer);
			buildPanel();
			updateControlStates();
		}
	}

	/**
	 * Enables every registered control unless the editor is read-only; it is called after each
	 * rebuild.
	 */
	protected void updateControlStates() {
		// enable/disable controls as appropriate
		boolean enable = !(getEditor().isReadOnly());
		int nUIControls = m_paramUIVector.size();
		for (int i = 0; i < nUIControls; i++) {
			DataControl dataControl = (DataControl) m_paramUIVector.elementAt(i);
			dataControl.setEnabled(enable);
		}
	}

	/**
	 * Parses with the default locale, so "1,5" is 1.5 in a German locale; NumberFormat.parse reads
	 * only a leading number, so "12abc" yields 12 without an exception.
	 */
	private float getFloat(String strFloat) throws ParseException {
		NumberFormat nFormatter = NumberFormat.getInstance(Locale.getDefault());
		return nFormatter.parse(strFloat).floatValue();
	}
	
	protected boolean isReadOnly() {
		return getEditor().isReadOnly();
	}
	
	/**
	 * True only when there is a current object and its activity adapter is an
	 * ActivityTemplateAdapter; a null object gives false.
	 */
	protected boolean isActivityTemplate() {
		DfWorkflowObject obj = getEditor().getCurrentObject();
		return ((obj != null) && (obj.getActivityAdapter() instanceof ActivityTemplateAdapter));
	}

	/**
	 * Returns null when the value is acceptable, otherwise a localized message; checks run in
	 * order: blank, type format, string length rule, numeric range rule.
	 */
	public String validateParameterValue(String paramId, String value, String displayName) {
		int paramInd = m_xmlDefinition.getParameterIndexById(paramId);
		boolean isMandatory = m_xmlDefinition.isParameterMandatory(paramInd);
		// Blank means null or whitespace only; a blank value skips every format check and fails
		// only when mandatory outside an activity template.
		boolean isEmpty = (value == null || value.trim().length() == 0);
		if (isEmpty) {
			if (isMandatory && !isActivityTemplate()) {
				// Report that parameter "displayName" is missing a value
				return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_MISSING_VALUE"), displayName, null,
						null);
			} else {
				// the field is blank and that's ok; no need to validate the rest.
				return null;
			}
		} else if (isEmpty && isMandatory == false) {
			return null;
		}
		// check if the value is valid, depending on the type
		String paramType = m_xmlDefinition.getParameterType(paramInd);
		if ("integer".equals(paramType)) {
			try {
				// The value is not trimmed here, so " 5" fails Integer.parseInt even though the
				// blank check trimmed.
				int i = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				// Report that the value of parameter "displayName" is not valid
				return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_INVALID_VALUE"), value,
						displayName, paramType);
			}
		} else if ("float".equals(paramType)) {
			try {
				float i = getFloat(value);
			} catch (ParseException e) {
				// Report that the value of parameter "displayName" is not valid
				return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_INVALID_VALUE"), value,
						displayName, paramType);
			}
		} else if ("boolean".equals(paramType)) {
			// Only "true" or "false", in any case, are accepted.
			boolean bval = (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
			if (!bval) {
				// Report that the value of parameter "displayName" is not valid
				return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_INVALID_VALUE"), value,
						displayName, paramType);
			}
		} else if ("id".equals(paramType)) {
			// An id is checked only for a length of exactly 16 characters.
			if (value.length() != 16) {
				// Report that the value of parameter "displayName" is not valid
				return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_INVALID_VALUE"), value,
						displayName, paramType);
			}
		} else if ("time".equals(paramType)) {
			// The time format check is delegated to the definition's own validateParameterValue
			// for this parameter.
			boolean isSimpleDateValid = m_xmlDefinition.validateParameterValue(paramInd, value);
			if (!isSimpleDateValid) {
				// Report that the value of parameter "displayName" has an invalid time format
				return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_INVALID_TIME_FORMAT"), value,
						displayName, paramType);
			}
		}

		if ("string".equals(paramType)) {
			StringBuffer paramMinLength = new StringBuffer();
			StringBuffer paramMaxLength = new StringBuffer();
			// The rule's bounds arrive as text in the two buffers; for example, with min 2 and max
			// 5, "abcdef" has length 6 and gets the out-of-range message.
			boolean exists = m_xmlDefinition.getCharLengthRule(paramInd, paramMinLength, paramMaxLength);
			if (exists) {
				int length = value.length();
				int minLength = Integer.parseInt(paramMinLength.toString());
				int maxLength = Integer.parseInt(paramMaxLength.toString());
				if ((length < minLength) || (length > maxLength)) {
					// "Parameter displayName is of length2; it should be between minLength and maxLength for the parameter to be valid."
					return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_LENGTH_OUT_OF_RANGE"),
							displayName, paramMinLength.toString(), paramMaxLength.toString());
				}
			}
		}

		if ("integer".equals(paramType) || "float".equals(paramType)) {
			StringBuffer paramMinString = new StringBuffer();
			StringBuffer paramMaxString = new StringBuffer();
			// Integer and float ranges are compared as floats through getFloat; for example, with
			// range 1 to 10, "12" gives 12 > 10 and returns the message, as does a value or bound
			// that fails to parse.
			boolean exists = m_xmlDefinition.getRangeRule(paramInd, paramMinString, paramMaxString);
			if (exists) {
				try {
					float val = getFloat(value);
					float minVal = getFloat(paramMinString.toString());
					float maxVal = getFloat(paramMaxString.toString());
					if (val < minVal || val > maxVal) {
						// 		"Parameter displayName is of value2; it should be between minVal and maxVal for the parameter to be valid."
						return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_OUT_OF_RANGE"),
								displayName, paramMinString.toString(), paramMaxString.toString());
					}
				} catch (ParseException e) {
					// 		"Parameter displayName is of value2; it should be between minVal and maxVal for the parameter to be valid."
					return EditorUtil.substStringParams(DfWorkflowEditor.getResourceString("DF_WF_ACT_PARAMETER_OUT_OF_RANGE"),
							displayName, paramMinString.toString(), paramMaxString.toString());
				}
			}
		}
		return null;
	}

	/**
	 * Stops at the first failing control: it shows a dialog, moves focus to that control and
	 * returns false; with no failures it returns true.
	 */
	public boolean validateBeforeSave() {
		if (m_paramUIVector == null) {
			return true;
		}
		int nUIControls = m_paramUIVector.size();
		for (int i = 0; i < nUIControls; i++) {
			DataControl dataControl = (DataControl) m_paramUIVector.elementAt(i);
			String id = dataControl.getId();
			String value = dataControl.getValue();
			String errorMessage = null;
			if (dataControl.isMultiSelect() == false) {
				errorMessage = validateParameterValue(id, value, dataControl.getName());
			} else {
				List l_values = dataControl.getValues();
				// An empty multi-select is validated as a single null value, so a mandatory list
				// without entries is still reported.
				if ((l_values == null) || (l_values.size() == 0)) {
					errorMessage = validateParameterValue(id, null, dataControl.getName());
				} else {
					Iterator iter = l_values.iterator();
					// Each selected value is validated separately until the first error.
					while (iter.hasNext() && errorMessage == null) {
						String val = (String) iter.next();
						errorMessage = validateParameterValue(id, val, dataControl.getName());
					}
				}
			}
			if (errorMessage != null) {
				// "Parameter "displayName" value is not valid. Save failed. 
				DfWorkflowMessageDialog.showMessageMoreDetails(getEditor().getFrame(), DfWorkflowEditor.getResourceBundle(),
						"DF_WF_SAVE_ACTIVITY_DEFINITION_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.ERROR_MESSAGE, dataControl.getName(),
						null, null, errorMessage);
				dataControl.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares each control's current value with the value recorded at the same index by
	 * buildPanel, mapping blanks to the same marker so a blank staying blank is not a change.
	 */
	private boolean isParamValuesChanged() {
		if (m_paramUIVector == null) {
			return false;
		}
		int nUIControls = m_paramUIVector.size();
		// Differing counts are reported as changed without comparing values.
		if (nUIControls != initParamValues.size()) {
			return true;
		}
		for (int i = 0; i < nUIControls; i++) {
			DataControl dataControl = (DataControl) m_paramUIVector.elementAt(i);
			String value = dataControl.getValue();
			if (value == null || value.trim().length() == 0) {
				value = "_PB_EMPTY_STRING_";
			}
			String intValue = initParamValues.get(i);
			if (!intValue.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes every control's value, or value list for multi-select controls, into the definition
	 * by parameter index, then stores the definition on the object's activity adapter; it performs
	 * no validation itself.
	 */
	public void saveObject(DfWorkflowObject object) {
		if (m_paramUIVector == null) {
			return;
		}
		int nUIControls = m_paramUIVector.size();
		for (int i = 0; i < nUIControls; i++) {
			DataControl dataControl = (DataControl) m_paramUIVector.elementAt(i);
			String id = dataControl.getId();
			String value = dataControl.getValue();
			int paramInd = m_xmlDefinition.getParameterIndexById(id);
			if (dataControl.isMultiSelect() == false) {
				m_xmlDefinition.setParameterValue(paramInd, value);
			} else {
				List l_values = dataControl.getValues();
				m_xmlDefinition.setParameterValues(paramInd, l_values);
			}
		}
		PerformerUtil.setActivityDefinition(object.getActivityAdapter(), m_xmlDefinition);
	}

	/**
	 * One DataControl per parameter row, in row order; updateControlStates, validation, dirty
	 * checking and save all walk it.
	 */
	protected Vector m_paramUIVector = new Vector();
	
	protected static final String EMPTY_STRING = "";

	/**
	 * Resolved once from the resource bundle when the class is loaded.
	 */
	protected static final String NONE_SELECTED = DfWorkflowEditor.getResourceBundle().getString("DF_WF_NONE_SELECTED");
	
	/**
	 * Starting value of each parameter row in control order, with blanks stored as
	 * "_PB_EMPTY_STRING_"; refilled by buildPanel.
	 */
	private List<String> initParamValues = new ArrayList<String>();
	
}
