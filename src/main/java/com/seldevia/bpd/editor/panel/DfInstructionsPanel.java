/*
 * Provides the Swing panel where a workflow activity's task name and task instructions are edited.
 * loadObject fills two text areas from the activity adapter, turning stored CRLF pairs into LF,
 * and saveObject writes the text back with each bare LF turned into CRLF. Each edit reports
 * through the DocumentListener methods to panelPropertyChanged. Two Insert buttons share one
 * lazily created InsertParameterDialog, whose result is placed into the matching text area.
 * validateBeforeSave checks UTF-8 byte limits and process data, and the brace-command helpers
 * check names against process parameters, variables, repository types and packages, caching the
 * lookups in the Hashtable and Vector fields.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.activity.Activity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DfInstructionsPanel extends DfObjectEditorPanel
        implements DocumentListener, ActionListener {

    /**
     * Task name editor; its label, scroll pane and Insert button are only added to the layout when
     * the session reports BPM support.
     */
    JTextArea m_taskNameText;
    JTextArea m_instructionsText;
    JButton m_insertBtn;
    JButton m_insertInstrtBtn;
    /**
     * Cache keyed by type or package name, holding the attribute labels for that name;
     * m_typeToAttrNames holds the attribute names in the same order.
     */
    Hashtable m_typeToAttrLabels;
    Hashtable m_typeToAttrNames;
    /**
     * Known type labels and names, kept in parallel and refilled by validateTypeName whenever a
     * lookup misses; package names are appended to both.
     */
    Vector m_typeLabels;
    Vector m_typeNames;
    /**
     * Package name to PackageHolder map from the process model; stays null if the editor had no
     * process model at construction.
     */
    private Map m_packageMap = null;

    /**
     * Created on the first Insert click and reused afterwards for both text areas.
     */
    protected InsertParameterDialog m_insertWizard = null;
    /**
     * Attribute names that validateAttrName accepts for any type, even when the type's attributes
     * could not be loaded.
     */
    private static final String[] mandatoryAttributes = {"r_object_id", "Content Data", "r_folder_path", "parent_id"};
    /**
     * Set by loadObject and passed to the insert dialog only when that dialog is first built.
     */
    private boolean actEditorMode = false;

    public DfInstructionsPanel(DfProcessObjectEditor objectEditor) {
        super(objectEditor);

        // When this is false, the task-name label, field and button are still created and wired
        // but never added, so only the instruction controls appear.
        boolean bIsServer65orHIGHER = EditorClassFactory.getSessionConfigMgr().isServerSupportBPM();

        if (objectEditor.getWorkflowEditor().getProcessModel() != null) {
            m_packageMap = objectEditor.getWorkflowEditor().getProcessModel().getPackagesTable();
        }
        JPanel centerPanel = new JPanel();
        CompoundBorder cpdBorder = new CompoundBorder(new EmptyBorder(15, 15, 15, 15), new EtchedBorder(EtchedBorder. LOWERED));
        centerPanel.setBorder(cpdBorder);
        GridBagLayout gblPanel = new GridBagLayout();
        centerPanel.setLayout(gblPanel);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.insets.top = 15;
        gbc.insets.left = 15;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        JLabel taskNameLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TASK_NAME"));
        // GridBagLayout stores a clone of the constraints, including the Insets, so changing gbc
        // after each setConstraints call does not affect components already registered.
        gblPanel.setConstraints(taskNameLabel, gbc);
        if (bIsServer65orHIGHER) {
            centerPanel.add(taskNameLabel);
        }

        //Insert parameter button for task name
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 0;
        gbc.insets.left = 2;
        gbc.insets.right = 15;
        m_insertBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_INSERT_LABEL"));
        // Depends only on the workflow editor's read-only flag; the object editor's read-only
        // state is applied further down.
        m_insertBtn.setEnabled(enableTaskNameButton());
        gblPanel.setConstraints(m_insertBtn, gbc);
        if (bIsServer65orHIGHER) {
            centerPanel.add(m_insertBtn);
        }
        m_insertBtn.addActionListener(this);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.insets.top = 15;
        gbc.insets.left = 15;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        JLabel instructionsLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_TASK_INSTRUCTION"));
        gblPanel.setConstraints(instructionsLabel, gbc);
        centerPanel.add(instructionsLabel);

        // the text box for the task name
        gbc.gridy = 1;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        // A fresh Insets object is needed because the earlier steps changed top, left and right on
        // the shared one.
        gbc.insets = new Insets(0, 15, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        m_taskNameText = new JTextArea();
        m_taskNameText.setRows(3);
        CutCopyPasteAction.registerComponent(m_taskNameText);
        m_taskNameText.setLineWrap(true);                // wrap lines
        m_taskNameText.setWrapStyleWord(true);           // wrap on word boundaries
        m_taskNameText.getDocument().addDocumentListener(this); // add listener
        JScrollPane taskNameScrollPane = new JScrollPane(m_taskNameText);
        gblPanel.setConstraints(taskNameScrollPane, gbc);
        if (bIsServer65orHIGHER) {
            centerPanel.add(taskNameScrollPane);
        }

        // the text box for instructions
        gbc.gridy = 3;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 3;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets = new Insets(0, 15, 0, 5);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        m_instructionsText = new JTextArea();
        m_instructionsText.setRows(4);
        CutCopyPasteAction.registerComponent(m_instructionsText);
        m_instructionsText.setLineWrap(true);                // wrap lines
        m_instructionsText.setWrapStyleWord(true);           // wrap on word boundaries
        m_instructionsText.getDocument().addDocumentListener(this); // add listener
        JScrollPane instructionsScrollPane = new JScrollPane(m_instructionsText);
        gblPanel.setConstraints(instructionsScrollPane, gbc);
        centerPanel.add(instructionsScrollPane);

        //Insert parameter button
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = 0;
        gbc.insets.left = 2;
        gbc.insets.right = 15;
        m_insertInstrtBtn = new JButton(DfWorkflowEditor.getResourceString("DF_WF_INSERT_LABEL"));
        // Unlike the task-name button, this one also requires DfWorkflowEditor.isServer65().
        m_insertInstrtBtn.setEnabled(enableTaskInstructionButton());
        gblPanel.setConstraints(m_insertInstrtBtn, gbc);
        centerPanel.add(m_insertInstrtBtn);
        m_insertInstrtBtn.addActionListener(this);

        // Runs last so that it overrides the enabled states chosen above for the two text areas
        // and both buttons.
        if (objectEditor.isReadOnly()) {
            m_instructionsText.setEnabled(false);
            m_taskNameText.setEnabled(false);

            m_insertBtn.setEnabled(false);
            m_insertInstrtBtn.setEnabled(false);
        }

        add("Center", centerPanel);
    }

    private boolean enableTaskInstructionButton() {
        return !m_objectEditor.getWorkflowEditor().isReadOnly() && DfWorkflowEditor.isServer65();
    }

    private boolean enableTaskNameButton() {
        return !m_objectEditor.getWorkflowEditor().isReadOnly();
    }

    /**
     * Context 0 means the task name and context 1 the instructions; the same dialog serves both.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_insertBtn) {   // Task Name
            manageInsertWizardAction(m_taskNameText, 0);
        }

        if (e.getSource() == m_insertInstrtBtn) { //Task Instructions
            manageInsertWizardAction(m_instructionsText, 1);
        }
    }

    /**
     * The dialog is built once with the first context and actEditorMode; later calls only switch
     * its context, so later changes to actEditorMode do not reach it.
     */
    private void manageInsertWizardAction(JTextArea textArea, int iContext) {
        if (m_insertWizard == null) {
            m_insertWizard = new InsertParameterDialog(m_objectEditor.getWorkflowEditor(), iContext, actEditorMode);
        }
        if (m_insertWizard.getContext() != iContext) {
            m_insertWizard.setContext(iContext);
        }
        m_insertWizard.show();
        if (m_insertWizard.isOKButtonSelected()) {
            String passBack = m_insertWizard.m_passBack;

            // A caret at 0 appends instead of inserting, so with text "Hello" and the caret at the
            // start the result is "Hello" followed by the inserted value.
            int currPosition = textArea.getCaretPosition();
            //if the caret is not at the start
            if (currPosition != 0) {
                //insert at the the cursor position
                textArea.insert(passBack, currPosition);
            } else {
                //append the output at the end
                textArea.append(passBack);
            }
        } else {
            textArea.insert("", textArea.getCaretPosition());
        }
    }

    /**
     * Load data into this object editor panel from the workflow object.
     */
    @Override
    public void loadObject(DfWorkflowObject workflowObject) {
        // The setText calls below fire document events, so panelPropertyChanged is called during
        // loading; m_loadInProgress is cleared only after them.
        super.loadObject(workflowObject);
        String instructions;
        String taskName;
        if (workflowObject == null) {
            // we cannot display anything.  The panel will be reset.
            m_insertBtn.setEnabled(false);
            m_instructionsText.setText("");
            m_taskNameText.setText("");
        } else {
            // load the panel with existing data from the workflow object
            IActivity activityAdapter = workflowObject.getActivityAdapter();
            // Any adapter other than ActivityTemplateAdapter puts the insert dialog in
            // activity-editor mode.
            actEditorMode = !(activityAdapter instanceof ActivityTemplateAdapter);

            Activity activity = null;
            instructions = activityAdapter.getTaskInstructions();
            boolean m_bIsManualInt = false;
            // Manual initiation is only checked for ActivityAdapter; every other adapter leaves
            // the flag false.
            if (activityAdapter instanceof ActivityAdapter) {
                activity = (Activity) activityAdapter.getObject();
                m_bIsManualInt = NewModelUtils.isActivityManualInitiate(activity);
            }
            taskName = activityAdapter.getTaskName();
            // Replace each CRLF in the instructions and the task name with LF.
            int lfInt = 10;
            int crInt = 13;
            Character LF = new Character ((char)lfInt);
            Character CR = new Character ((char)crInt);
            String CRLF = CR.toString() + LF.toString();
            int index = 0;
            if (instructions != null) {
                // Each match drops the CR and keeps the LF, so "a\r\nb" becomes "a\nb"; the next
                // search starts at that LF, which can no longer start a CRLF pair.
                while ((index = instructions.indexOf(CRLF, index)) != -1) {
                    instructions = instructions.substring(0, index) + instructions.substring(index + 1);
                }
                // When the adapter returns null the field keeps whatever text it showed before.
                m_instructionsText.setText(instructions);
            }

            if (taskName != null) {
                int taskIndex;
                // After the loop above ends, index holds -1, which indexOf treats as 0; if
                // instructions were null it is still 0. Either way the task-name scan starts at
                // the beginning, and each removal makes it terminate.
                while ((taskIndex = taskName.indexOf(CRLF, index)) != -1) {
                    taskName = taskName.substring(0, taskIndex) + taskName.substring(taskIndex + 1);
                }
                m_taskNameText.setText(taskName);
            }
            if (!isReadOnly()) {
                m_insertBtn.setEnabled(true);
            }
            // Manually initiated activities get both text areas and the task-name button disabled,
            // whatever the read-only state.
            if (m_bIsManualInt) {
                m_taskNameText.setEnabled(false);
                m_instructionsText.setEnabled(false);

                m_insertBtn.setEnabled(false);
            } else {
                m_taskNameText.setEnabled(!isReadOnly());
                m_instructionsText.setEnabled(!isReadOnly());
            }
        }

        m_loadInProgress = false;
    }

    /**
     * Validates the panel input before the workflow object is saved.
     * The instructions are limited to 400 bytes and the task name to
     * 256 bytes, both measured in UTF-8.
     */
    @Override
    public boolean validateBeforeSave() {
        String instructions = m_instructionsText.getText();
        // The limit is in bytes, not characters: 150 two-byte characters such as "é" make 300
        // bytes and pass, while 201 of them make 402 bytes and fail. The instructions are checked
        // first, so when both fields are too long only this message is shown.
        if (instructions != null && EditorUtil.getLengthInUTF8Bytes(instructions) > 400) {

            DfWorkflowMessageDialog.showMessage(getEditor().getWindow(),
                    DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_ACTIVITY_INSTRUCTIONS_TOO_LONG_MSG",
                    "DF_WF_INPUT_ERROR_TITLE",
                    0,
                    null,
                    null,
                    null);

            // Focus moves to the field that failed, and returning false stops the save.
            m_instructionsText.requestFocus();
            return false;
        }

        String taskName = m_taskNameText.getText();
        if (taskName != null && EditorUtil.getLengthInUTF8Bytes(taskName) > 256) {
            DfWorkflowMessageDialog
                    .showMessage(getEditor().getWindow(),
                            DfWorkflowEditor.getResourceBundle(),
                            "DF_WF_TASK_NAME_LENGTH_ERR_MSG",
                            "DF_WF_INPUT_ERROR_TITLE",
                            0,
                            null, null, null);
            m_taskNameText.requestFocus();
            return false;
        }

        Collection result = null;
        // The process-data check only runs for ActivityAdapter; other adapters skip it and pass.
        if (getEditor().getCurrentObject().getActivityAdapter() instanceof ActivityAdapter) {
            result = NewModelUtils.validateAgainstProcessData(
                    (Activity) ((ActivityAdapter) getEditor().getCurrentObject().getActivityAdapter()).getObject(), m_taskNameText.getText(), m_instructionsText.getText());
        }

        if (result != null && !result.isEmpty()) {
            // The save continues only when the user answers YES in the error dialog.
            return ProcessDataPanel.showQuickErrorDialog(getEditor().getFrame(), result) == JOptionPane.YES_OPTION;
        }

        return true;
    }

    /**
     * The input string is a text string including possible command elements
     * enclosed in curly braces.  Extract all elements inside a pair of
     * curly braces and validate each as a command element.  Elements outside
     * braces are acceptable as static text/comments.
     *
     * @param inputStr - string of command elements
     * @return True if all elements are valid.
     */
    private boolean validateTextForUserEditing(String inputStr) {
        // Example: "Hi {a} and {b.c}" validates "a", then works on " and {b.c}" and validates
        // "b.c". Each pass uses the first "{" and the first "}" of what remains of the string.
        int firstLocation = 0;
        firstLocation = inputStr.indexOf("{");
        while (firstLocation >= 0) {
            int nextFirstLocation = 0;
            nextFirstLocation = inputStr.indexOf("}");
            if (nextFirstLocation < 0) {
                // missing closing brace.  Ignore rest of string.
                break;
            }
            String commandString = inputStr.substring(firstLocation + 1, nextFirstLocation);
            if (!validateCommand(commandString)) {
                return false;
            }
            if (nextFirstLocation == inputStr.length() - 1) {
                break; // we have reached the end of the string
            }
            // Cutting the string after the closing brace makes the next indexOf calls find the
            // next pair.
            inputStr = inputStr.substring(nextFirstLocation + 1);
            firstLocation = inputStr.indexOf("{");
        }
        return true;
    }

    /**
     * A valid command string is one of following:
     * <parameter or variable>
     * <variable>.<anything>
     * <type or package>.<attribute>
     *
     * @param commandString - String of a possible command
     * @return True if the command is empty or validates.
     */
    public boolean validateCommand(String commandString) {
        if (commandString == null || commandString.trim().length() == 0) {
            return true;
        }
        commandString = commandString.trim();
        String typeName;
        // The split is at the first dot, so "doc.title" gives type "doc" and attribute "title",
        // and "v.a.b" gives "v" and "a.b".
        int index = commandString.indexOf(".");
        // A missing dot (-1) or a leading dot (0) both send the whole trimmed string to the
        // parameter and variable checks.
        if (index <= 0) {
            // type name is not specified
            return isValidParam(commandString) || isValidVariable(commandString);
        } else {
            // we have both type name and attribute.
            typeName = commandString.substring(0, index);
            String attrName = commandString.substring(index + 1);
            // A variable name before the dot accepts any text after it, with no attribute check.
            if (isValidVariable(typeName)) {
                return true;
            }
            return validateTypeName(typeName) && validateAttrName(attrName, typeName);
        }
    }

    /**
     * True when the process model has a process variable with exactly this name.
     */
    private boolean isValidVariable(String typeName) {
        return null != getEditor().getWorkflowEditor().getProcessModel().getProcessVariableByName(typeName);
    }

    /**
     * True when the process model has a process parameter with exactly this name.
     */
    private boolean isValidParam(String commandString) {
        return null != getEditor().getWorkflowEditor().getProcessModel().getProcessParameterByName(commandString);
    }

    /**
     * Accepts a mandatory attribute name, or one found among the attribute names loaded for
     * typeName; a numeric index suffix such as "[2]" is removed before matching.
     */
    boolean validateAttrName(String attrName, String typeName) {
        if (m_typeToAttrLabels == null) {
            m_typeToAttrLabels = new Hashtable();
            m_typeToAttrNames = new Hashtable();
        }

        // the attrname could be a repeating attribute which has an index part
        // at the end. Eg:xyz[12] for the 12th item of a repeating attribute
        // xyz.
        // so strip the part till [ and take the attributename to be the first part
        if (attrIsValidRepeating(attrName)) {
            // "keywords[2]" becomes "keywords"; "keywords[x]" is left as it is and then has to
            // match in full.
            attrName = stripIndexString(attrName);
        }

        Vector attrLabels = (Vector) m_typeToAttrLabels.get(typeName);
        Vector attrNames = (Vector) m_typeToAttrNames.get(typeName);
        // An empty cached list counts as missing, so a type with no attributes, or one whose query
        // failed, is queried again on every call.
        if (attrLabels == null || attrNames == null || attrLabels.isEmpty() || attrNames.isEmpty()) {
            // No cached data yet
            attrLabels = new Vector();
            attrNames = new Vector();
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
            try {
                if (isPackageName(typeName)) {
                    addPackageAttrLabelsAndNames(typeName, attrLabels, attrNames);
                } else {
                    docbaseUtil.queryAttributeNamesForType(
                            typeName,
                            attrLabels,
                            attrNames);
                }

                // Both lists are cached only when the query completes; on EditorException the
                // empty lists are used just for this call.
                m_typeToAttrLabels.put(typeName, attrLabels);
                m_typeToAttrNames.put(typeName, attrNames);
            } catch (EditorException e) {
            }
        }

        if (attrLabels == null || attrNames == null) {
            return false;
        }

        // Mandatory attributes are always accepted
        if (isValidMandatoryAttr(attrName)) {
            return true;
        }

        boolean matchFound = false;
        int size = attrNames.size();
        for (int i = 0; i < size; i++) {
            String attrNameInList = attrNames.get(i).toString();
            // Mandatory attributes are always accepted
            if (isValidMandatoryAttr(attrName)) {
                return true;
            }

            if (attrNameInList.equals(attrName)) {
                matchFound = true;
                break;
            }
        }

        return matchFound;
    }

    /**
     * Called only after attrIsValidRepeating found a "[", so the index is never -1 here.
     */
    private String stripIndexString(String attrName) {
        int size = attrName.indexOf("[");
        return attrName.substring(0, size);
    }

    /**
     * An attribute is of the form "xyz[1]" then it is a valid repeating attribute
     * "xyz[a]" is not valid.
     */
    private boolean attrIsValidRepeating(String attrName) {
        String attrToString = attrName.toString();
        int firstIndex = attrToString.indexOf("[");
        int lastIndex = -1;

        if (firstIndex < 0)
            return false;

        int closeIndex = attrToString.indexOf("]", firstIndex);
        if (closeIndex < 0)
            return false;

        String str = attrToString.substring(firstIndex + 1,
                closeIndex);

        try {
            // Any text Integer.parseInt accepts counts as an index, including a signed one such as
            // "-1"; characters after the "]" are not checked.
            Integer.parseInt(str);
            return true;
        } catch (Exception exp) {
            return false;
        }
    }

    /**
     * Exact, case-sensitive match against the four names in mandatoryAttributes.
     */
    private boolean isValidMandatoryAttr(String attrName) {
        for (int i = 0; i < mandatoryAttributes.length; i++) {
            if (attrName.equals(mandatoryAttributes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the name up in m_typeNames. When m_typeLabels does not contain it, both lists are
     * cleared and refilled from the repository and the package map first, so every miss queries
     * again.
     */
    boolean validateTypeName(String typeName) {

        if (m_typeLabels == null || !m_typeLabels.contains(typeName)) {
            // No cached data yet.
            if (m_typeLabels == null) {
                m_typeLabels = new Vector();
            } else {
                // now we know it is not in the Vector, reload it.
                m_typeLabels.removeAllElements();
            }
            if (m_typeNames == null) {
                m_typeNames = new Vector();
            } else {
                // now we know it is not in the Vector, reload it.
                m_typeNames.removeAllElements();
            }
            DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
            try {
                // If the query throws, the lists keep whatever was added before the failure and
                // the package names are not appended.
                docbaseUtil.queryParameterTypeNamesForType(m_typeLabels,
                        m_typeNames);
                addPackageTypeLabels(m_typeLabels, m_typeNames);

            } catch (EditorException e) {
            }
        }
        boolean matchFound = false;
        // The reload condition checks m_typeLabels, but the match is made against m_typeNames.
        int size = m_typeNames.size();
        for (int i = 0; i < size; i++) {
            String typeNameInList = m_typeNames.get(i).toString();
            if (typeNameInList.equals(typeName)) {
                matchFound = true;
                break;
            }
        }
        return matchFound;
    }

    /**
     * Adds each package name as both label and name, so the two vectors stay the same length.
     */
    private void addPackageTypeLabels(Vector typeLabels, Vector typeNames) {
        if (typeLabels == null || typeNames == null) {
            return;
        }

        // The map is refreshed from the process model only when it already has entries, so a map
        // that was null or empty at construction adds nothing here.
        if (m_packageMap == null || m_packageMap.isEmpty()) {
            return;
        }

        m_packageMap = getEditor().getWorkflowEditor().getProcessModel().getPackagesTable();

        for (String pkgName : (Set<String>) m_packageMap.keySet()) {
            typeLabels.addElement(pkgName);
            typeNames.addElement(pkgName);
        }
    }

    /**
     * True when colName is a key of m_packageMap. A package the process model knows but the map
     * lacks is first added under its own name.
     */
    private boolean isPackageName(String colName) {

        PackageHolder pkgHolder = getEditor().getWorkflowEditor().getProcessModel().getPackageByName(colName);
        if (pkgHolder != null && m_packageMap != null) {
            // containsValue compares holders and not names, so a holder already in the map under a
            // different key still returns true.
            if (m_packageMap.containsValue(pkgHolder)) {
                return true;
            } else {
                m_packageMap.put(pkgHolder.getName(), pkgHolder);
            }
        }
        if (m_packageMap == null || m_packageMap.isEmpty()) {
            return false;
        }
        if (colName == null || colName.trim().length() == 0) {
            return false;
        }
        if (m_packageMap.get(colName) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a package name, adds the attributes of the package's type, with label i in attrLabels
     * matching name i in attrNames. It does nothing if the map, the name or either vector is
     * missing.
     */
    private void addPackageAttrLabelsAndNames(String typeName, Vector attrLabels, Vector attrNames) {

        if (m_packageMap == null || m_packageMap.isEmpty()) {
            return;
        }
        if (typeName == null || typeName.trim().length() == 0) {
            return;
        }
        if (attrLabels == null || attrNames == null) {
            return;
        }
        PackageHolder pkgHolder = (PackageHolder) m_packageMap.get(typeName);
        if (pkgHolder != null) {
            String name = pkgHolder.getType();
            TypeInfoMgr typeInfoMgr = EditorClassFactory.getTypeInfoMgr();
            // The package's type name, not the package name, is what TypeInfoMgr is asked about.
            Vector values = typeInfoMgr.getTypeAttributes(name);
            if (values != null && !values.isEmpty()) {
                for (int i = 0; i < values.size(); i++) {
                    String attrName = (String) values.elementAt(i);
                    String attLabel = typeInfoMgr.getAttributeLabelByName(name, attrName);
                    attrLabels.addElement(attLabel);
                    attrNames.addElement(attrName);
                }
            }
        }
    }

    /**
     * Transfer data in the panel to update the workflow object.
     */
    @Override
    public void saveObject(DfWorkflowObject workflowObject) {
        super.saveObject(workflowObject);
        IActivity activityAdapter = workflowObject.getActivityAdapter();

        String task = m_taskNameText.getText();

        // In the task name put a CR before each LF that is not already preceded by one.
        int crInt = 13;
        int srcIndex = 0;
        int location;
        // Stored text uses CRLF while the text areas use LF, undoing the conversion done in
        // loadObject. Example: "a\nb" finds LF at 1, inserts CR to give "a\r\nb", and the LF moves
        // to index 2.
        while ((location = task.indexOf('\n', srcIndex)) != -1) {
            if (location == 0) {
                // An LF at index 0 has nothing before it, so the CR goes at the front and the LF
                // moves to index 1.
                task = (char) crInt + task;
            } else if (task.charAt(location - 1) != crInt) {
                task =
                        task.substring(0, location) +
                                (char) crInt +
                                task.substring(location);
            }
            // After a CR is inserted the LF sits at location + 1, so location + 2 is the first
            // index past it.
            srcIndex = location + 2;
        }

        activityAdapter.setTaskName(task);

        String instructions = m_instructionsText.getText();

        // Same conversion for the instructions.
        srcIndex = 0;
        // Uses the same stepping as the task-name loop, so "x\ny\n" becomes "x\r\ny\r\n".
        while ((location = instructions.indexOf('\n', srcIndex)) != -1) {
            if (location == 0) {
                instructions = (char) crInt + instructions;
            } else if (instructions.charAt(location - 1) != crInt) {
                instructions =
                        instructions.substring(0, location) +
                                (char) crInt +
                                instructions.substring(location);
            }
            srcIndex = location + 2;
        }

        activityAdapter.setTaskInstructions(instructions);
    }

    /**
     * Every document change, including the setText calls made while loading, reaches
     * panelPropertyChanged.
     */
    public void insertUpdate(DocumentEvent e) {
        panelPropertyChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        panelPropertyChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        panelPropertyChanged();
    }
}
