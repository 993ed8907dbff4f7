/*
 * Base Swing panel for picking workflow performers: a subclass-built selection area on the left,
 * add/remove/move buttons in the middle, and a list of chosen performers on the right. Every
 * instance shares one static vector of chosen values and the same user/group and alias managers,
 * so clearing or replacing the list in one panel affects all of them. The constructor builds the
 * layout by calling buildPanel, which asks the subclass for its selection panel. Afterwards, every
 * button and list event goes through setUIValues or one of its update methods, which enable each
 * button from the list contents, the current selection and the wizard's performer selection mode.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class DfMultPerformerPanel extends JPanel
    implements
    ListSelectionListener, ActionListener, MouseListener
{

    // prototype value that fixes the column width of the list
    final String LIST_WIDTH = "mmmmm mmmmm mmmmm";

    protected JFrame m_parentFrame;

    // selection panel built by each concrete class
    protected JPanel m_selectionPanel;

    /**
     * Instruction labels are created empty; their text is not set in this class.
     */
    protected JLabel m_instr1Label;

    protected JLabel m_instr2Label;

    protected JButton m_addButton;

    protected JButton m_removeButton;

    protected JButton m_moveUpButton;

    protected JButton m_moveDownButton;

    protected JList m_selectedList;

    /**
     * Name returned by getSelectedNames in place of ALL_USERS_LABEL.
     */
    protected static final String DM_WORLD = "dm_world";

    /**
     * The static managers and s_selectedValues are created by the first constructor call and
     * reused by every later instance.
     */
    protected static UserGroupInfoMgr s_userGroupInfoMgr = null;

    protected static AliasInfoMgr s_aliasInfoMgr = null;

    /**
     * Performers chosen so far, shared by all panels; m_selectedList displays this vector.
     */
    protected static Vector s_selectedValues;

    protected DfPerformerInfoWizard m_perfInfoWizard = null;

    /**
     * In this class it is used only to detect a change in setChooseGroup, which then clears the
     * chosen list.
     */
    protected boolean m_chooseGroup = false;

    protected DfProcessObjectEditor m_processObjectEditor = null;

    public boolean isSingleSelect() {
        return m_singleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        m_singleSelect = singleSelect;
    }

    /**
     * When true, updateAddButton disables Add as soon as the list model holds one entry.
     */
    protected boolean m_singleSelect = false;

    // reset the docbase session data
    public void resetSession() {
        // Assumes a constructor has already run; before that both managers are null.
        s_userGroupInfoMgr.reset();
        s_aliasInfoMgr.reset();
    }

    public DfMultPerformerPanel(final DfProcessObjectEditor proise,
            DfPerformerInfoWizard perfInfoWizard, boolean chooseGroup) {
        m_parentFrame = proise.getFrame();
        m_processObjectEditor = proise;
        m_perfInfoWizard = perfInfoWizard;
        m_chooseGroup = chooseGroup;

        if (null == s_userGroupInfoMgr)
            s_userGroupInfoMgr = UserGroupInfoMgr.getInstance();

        if (null == s_aliasInfoMgr)
            s_aliasInfoMgr = AliasInfoMgr.getInstance();

        if (null == s_selectedValues) {
            s_selectedValues = new Vector();
        }

        // Runs during this superclass constructor, so buildSelectionPanel overrides execute before
        // any subclass field initializers and must not rely on them.
        buildPanel();
    }

    // only one value is kept as performer
    // so just clean other entries
    protected void addSingleEntityToSelectList(Object value) {

        // The all-users label is never stored here: any copy already in the list is removed and
        // the method returns without adding it.
        if (((String) value).equals(UserGroupInfoMgr.ALL_USERS_LABEL)) {
            // currently don't support all
            s_selectedValues.remove(UserGroupInfoMgr.ALL_USERS_LABEL);
            return;
        }
        else if (value instanceof String) {
            // For a repeating-attribute expression, an index equal to ALL_LABEL is rejected with
            // an error dialog and the list is left unchanged.
            String index = ExpressionBuilderUtil
                    .getIndexForRepeatingAttrFromExpression(
                            (String) value, false);
            if (index != null && EditorUtil.ALL_LABEL.equals(index)) {

                String msg = DfWorkflowEditor
                        .getResourceString("DF_WF_PERFORMER_ALL_NOT_ALLOWD_MSG");
                String title = DfWorkflowEditor
                        .getResourceString("DF_WF_INPUT_ERROR_TITLE");
                JOptionPane.showMessageDialog(m_processObjectEditor.getWindow(),
                        msg, title, JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // The whole list is replaced by the single value, so the list never holds more than one
        // entry after this call.
        s_selectedValues.removeAllElements();
        s_selectedValues.add(value);
        m_selectedList.removeAll();
        m_selectedList.setListData(s_selectedValues);
    }

    public void initPanel() {
        // Call only after the constructor has built m_selectedList; it shows the shared vector and
        // refreshes all button states.
        m_selectedList.setListData(s_selectedValues);
        setUIValues();
    }

    public void initSelectedValues() {
        // we reset the data within it's static member variable
        if (s_selectedValues != null) {
            // Empties the list shared by every panel instance, not just this one.
            s_selectedValues.removeAllElements();
            initPanel();
        }
    }

    public void setVisibleMoveButtons(boolean isVisible) {
        if (m_moveDownButton != null)
            m_moveDownButton.setVisible(isVisible);

        if (m_moveUpButton != null)
            m_moveUpButton.setVisible(isVisible);
    }

    public void setChooseGroup(boolean chooseGroup) {
        // The list is cleared only on a real change of performer type, but the display and buttons
        // are refreshed either way.
        if (m_chooseGroup != chooseGroup) {
            m_chooseGroup = chooseGroup;
            // clear the selected list because the performer type has changed
            s_selectedValues.removeAllElements();
        }

        m_selectedList.setListData(s_selectedValues);
        setUIValues();
    }

    protected DfWorkflowEditor getWorkflowEditor() {
        // With a wizard, the editor is reached through the wizard's performer panel; otherwise the
        // process object editor supplies it.
        if (m_perfInfoWizard != null) {
            return m_perfInfoWizard.m_performerPanel.getEditor()
                    .getWorkflowEditor();
        }
        else {
            return m_processObjectEditor.getWorkflowEditor();
        }
    }

    protected void buildPanel() {
        setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagLayout layoutManager = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(layoutManager);

        // add the first instruction label
        m_instr1Label = new JLabel();
        // The same constraints object is changed and reused for each component; setConstraints
        // stores a copy, so earlier components keep their values.
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 8;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        layoutManager.setConstraints(m_instr1Label, c);
        add(m_instr1Label);

        m_instr2Label = new JLabel();
        // The second label goes in row 1, with a 10-pixel gap below it.
        c.insets.bottom = 10;
        c.gridy++;
        layoutManager.setConstraints(m_instr2Label, c);
        add(m_instr2Label);

        // add the selection panel
        // built by the individual subclass
        m_selectionPanel = buildSelectionPanel();

        c.insets.bottom = 0;
        c.gridy++;
        // The selection panel covers columns 0 to 3 and rows 2 to 9 and takes the extra space in
        // both directions.
        c.gridwidth = 4;
        c.gridheight = 8;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        layoutManager.setConstraints(m_selectionPanel, c);
        add(m_selectionPanel);

        m_addButton = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_ADD_ARROW_BUTTON"));
        m_addButton.addActionListener(this);
        // Buttons sit in column 4 from row 4 down, with 10-pixel side gaps; from the remove button
        // onward a 10-pixel top gap separates them.
        c.insets.left = c.insets.right = 10;
        c.gridx = 4;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        layoutManager.setConstraints(m_addButton, c);
        add(m_addButton);

        m_removeButton = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_REMOVE_ARROW_BUTTON"));
        m_removeButton.addActionListener(this);
        c.insets.top = 10;
        c.gridy++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        layoutManager.setConstraints(m_removeButton, c);
        add(m_removeButton);

        m_moveUpButton = new JButton(getWorkflowEditor().loadImage(
                DfWorkflowEditor.getResourceString("DF_WF_IMAGE_UPARROW")));
        m_moveUpButton.addActionListener(this);
        c.gridy++;
        layoutManager.setConstraints(m_moveUpButton, c);
        add(m_moveUpButton);

        m_moveDownButton = new JButton(getWorkflowEditor().loadImage(
                DfWorkflowEditor.getResourceString("DF_WF_IMAGE_DOWNARROW")));
        m_moveDownButton.addActionListener(this);
        c.gridy++;
        layoutManager.setConstraints(m_moveDownButton, c);
        add(m_moveDownButton);

        JLabel selectedLabel = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_SELECTED_PERFORMERS_LABEL"));
        // The insets are reset, and the label goes in column 5, row 2; its gridwidth is still 1
        // from the buttons.
        c.insets.top = c.insets.left = c.insets.right = 0;
        c.gridx = 5;
        c.gridy = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        layoutManager.setConstraints(selectedLabel, c);
        add(selectedLabel);

        m_selectedList = new JList();
        m_selectedList.setPrototypeCellValue(LIST_WIDTH);
        m_selectedList.addListSelectionListener(this);

        m_selectedList.setVisibleRowCount(7);
        // Single selection matches removeFromSelectedList and the move actions, which act on one
        // selected index.
        m_selectedList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        m_selectedList.addMouseListener(this);

        JScrollPane scroll = new JScrollPane(m_selectedList,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The scroll pane fills columns 5 to 7 and rows 3 to 9.
        c.gridy++;
        c.gridwidth = 3;
        c.gridheight = 7;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        layoutManager.setConstraints(scroll, c);
        add(scroll);
    }

    /**
     * Subclasses must return a non-null panel, because buildPanel passes the result to
     * setConstraints and add.
     */
    protected JPanel buildSelectionPanel() {
        return null;
    }

    public Vector getSelectedNames() {
        // The shared vector is copied, so the substitution below does not alter it; every element
        // must be a String. Example: [a, ALL_USERS_LABEL] becomes [a, dm_world].
        Vector names = (Vector) s_selectedValues.clone();
        int count = names.size();
        for (int i = 0; i < count; i++) {
            String value = (String) names.elementAt(i);
            if (value != null && value.length() != 0
                    && value.equals(UserGroupInfoMgr.ALL_USERS_LABEL)) {
                names.setElementAt(DM_WORLD, i);
            }
        }
        return names;
    }

    // UI controls
    protected boolean hasValidSelection() {
        return true;
    }

    /**
     * Hook returning the item currently picked in the selection panel; a null result skips the
     * duplicate check in updateAddButton.
     */
    protected String getSelection() {
        return null;
    }

    protected boolean isDuplicateInGroupAllowed() {
        if (m_perfInfoWizard == null)
            return false;
        // True only when the wizard's performer selection equals 8, and false when there is no
        // wizard.
        return m_perfInfoWizard.getPerformerSelection() == 8;
    }

    protected void updateAddButton() {

        // Add is disabled if the list holds the all-users label, if the duplicate check below
        // matches, if the subclass reports no valid selection, or if single-select already has an
        // entry.
        boolean bAll = s_selectedValues.contains(UserGroupInfoMgr.ALL_USERS_LABEL);
        String selectedItem = getSelection();
        boolean containsSelectedItem = false;
        // This check runs only when isDuplicateInGroupAllowed is true and the picked item is
        // already in the list.
        if (selectedItem != null && isDuplicateInGroupAllowed()
                && s_selectedValues.contains(selectedItem)) {
            containsSelectedItem = true;
        }

        boolean isFull = false;
        if (m_singleSelect) {
            // when single select only one item is allowed in the list
            ListModel model = m_selectedList.getModel();
            if (model.getSize() > 0)
                isFull = true;
        }

        m_addButton.setEnabled((!bAll && !containsSelectedItem
                && hasValidSelection() && !isFull));
    }

    protected void updateRemoveButton() {
        if (m_selectedList.getSelectedIndex() >= 0) {
            m_removeButton.setEnabled(true);
        }
        else {
            m_removeButton.setEnabled(false);
        }
    }

    protected boolean isSequntialPerformer() {
        if (m_perfInfoWizard == null)
            return false;
        // Only this mode, performer selection 9, enables the move buttons.
        return m_perfInfoWizard.getPerformerSelection() == 9;
    }

    protected void updateMoveUpButton() {
        if (isSequntialPerformer()) {
            int selectedCount = s_selectedValues.size();
            // Example with three entries: index 0 disables Move Up, and index 1 or 2 enables it.
            m_moveUpButton.setEnabled(m_selectedList.getSelectedIndex() > 0
                    && selectedCount != 1);
        }
        else
            m_moveUpButton.setEnabled(false);

    }

    protected void updateMoveDownButton() {
        if (isSequntialPerformer()) {
            int selectedIndex = m_selectedList.getSelectedIndex();
            int selectedCount = s_selectedValues.size();
            // Example with three entries: index 2 (the last) or no selection (-1) disables Move
            // Down, and index 0 or 1 enables it.
            m_moveDownButton.setEnabled(selectedIndex >= 0
                    && selectedIndex != selectedCount - 1);
        }
        else
            m_moveDownButton.setEnabled(false);

    }

    /**
     * Refreshes all four buttons; it is called whenever the list or its selection changes.
     */
    void setUIValues() {
        updateAddButton();
        updateRemoveButton();
        updateMoveUpButton();
        updateMoveDownButton();
    }

    public void actionPerformed(final ActionEvent e) {
        Object selectedValue = null;

        if (e.getSource() == m_addButton) {

            updateAddButton();

        }
        else if (e.getSource() == m_removeButton) {
            // After a removal, Add may need to be re-enabled, for example once the single-select
            // list is empty again.
            removeFromSelectedList();
            updateAddButton();
        }
        else if (e.getSource() == m_moveUpButton) {
            // The button is enabled only for an index above 0, so index - 1 is valid. Example: [a,
            // b, c] with index 2 selected becomes [a, c, b] with index 1 selected.
            int index = m_selectedList.getSelectedIndex();
            selectedValue = s_selectedValues.remove(index);
            s_selectedValues.insertElementAt(selectedValue, index - 1);
            // setListData rebuilds the model, so the moved entry is selected again to let repeated
            // presses keep moving it.
            m_selectedList.setListData(s_selectedValues);
            m_selectedList.setSelectedIndex(index - 1);
            updateMoveUpButton();

        }
        else if (e.getSource() == m_moveDownButton) {
            // Enabled only when the entry is not last, so index + 1 stays within the vector.
            // Example: [a, b, c] with index 0 selected becomes [b, a, c] with index 1 selected.
            int index = m_selectedList.getSelectedIndex();
            selectedValue = s_selectedValues.remove(index);
            s_selectedValues.insertElementAt(selectedValue, index + 1);
            m_selectedList.setListData(s_selectedValues);
            m_selectedList.setSelectedIndex(index + 1);
            updateMoveDownButton();
        }
        else {
            // Events from any other source, such as controls a subclass registers with this
            // listener, only refresh the button states.
            setUIValues();
        }
    }

    public void valueChanged(final ListSelectionEvent e) {
        // Only selection changes in the chosen list are handled here; the selection panel's events
        // arrive through other paths.
        if (e.getSource() == m_selectedList) {
            setUIValues();
        }
    }

    protected void removeFromSelectedList() {
        String name = (String) m_selectedList.getSelectedValue();
        // Removes the first equal entry; with no selection the name is null, and nothing is
        // removed unless the vector holds a null.
        s_selectedValues.removeElement(name);
        m_selectedList.setListData(s_selectedValues);
    }

    public void setSelectedList(Vector selectedList) {
        // Does nothing until buildPanel has created the list.
        if (m_selectedList == null) {
            return;
        }
        if (s_selectedValues == null) {
            s_selectedValues = new Vector();
        }
        else {
            s_selectedValues.removeAllElements();
        }

        // A non-null argument replaces the shared reference with a shallow copy, so later changes
        // to the caller's vector do not reach the panel; a null argument leaves the list empty.
        if (selectedList != null)
            s_selectedValues = (Vector) selectedList.clone();

        m_selectedList.setListData(s_selectedValues);
    }

    // double click on the selected list removes the entry
    public void mouseClicked(MouseEvent event) {
        if (event.getComponent() == m_selectedList) {
            // The first click of a double click already selects the entry, so the second one
            // removes it.
            if (event.getClickCount() == 2) {
                removeFromSelectedList();
                updateAddButton();
            }
        }
    }

    /**
     * The remaining mouse callbacks are required by MouseListener but unused here.
     */
    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }

}
