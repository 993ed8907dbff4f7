/*
 * A modal two-list chooser dialog. The left list shows display names, and the right list holds the
 * ones the user has chosen; items move between the lists with the arrow buttons or by
 * double-clicking. The constructor builds the components once. Each invoke call resets both lists,
 * pre-fills the right list from saved ids, shows the dialog, and returns OK_ACTION or
 * CANCEL_ACTION. Ids and display names are matched by position in two parallel vectors. On OK the
 * chosen display names are mapped back to ids for getSelectedObjects, while getSelection returns
 * the chosen display names joined by commas.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.BaseDialog;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The dialog is its own listener for buttons, list selection and mouse clicks, and each handler
 * tells the sources apart by comparing the event source with its fields.
 */
class MultiSelectDialog extends BaseDialog implements ActionListener,
        ListSelectionListener, MouseListener {
    // user actions
    static final int OK_ACTION = 0;

    static final int CANCEL_ACTION = 2;

    /**
     * Both lists use this string as their prototype cell, so each list's preferred width comes
     * from measuring it rather than from the items, and the two lists get the same width.
     */
    final String LIST_WIDTH = "mmmmm mmmmm mmmmm";

    /**
     * Stays CANCEL_ACTION unless the OK button is pressed, so hiding the dialog any other way
     * reports a cancel; initDialog resets it on every invoke.
     */
    int m_userAction = CANCEL_ACTION;

    JButton m_okBtn;

    JButton m_cancelBtn;

    String m_selection = null;

    DfWorkflowEditor m_wfEditor;

    protected JScrollPane m_scrollPane1;

    protected JScrollPane m_scrollPane2;

    private JButton m_addButton;

    private JList m_allList;

    private JButton m_removeButton;

    private JList m_selectedList;

    /**
     * Display names currently shown in the right list, in the order they were added.
     */
    private Vector m_selectedVector;

    /**
     * Ids, index-aligned with m_displayList, used to turn a chosen display name back into its id.
     */
    private Vector m_allVector;

    /**
     * Null until OK is first pressed; later OK presses clear and refill the same list.
     */
    private ArrayList m_selectedObjects;

    private Vector m_displayList;

    private boolean m_readOnly = false;

    /**
     * m_readOnly must be set before buildMainPanel, because it decides whether double-click
     * listeners are registered and whether the buttons are enabled.
     */
    public MultiSelectDialog(DfWorkflowEditor parent, boolean readOnly) {
        super(parent.getMainFrame(), DfWorkflowEditor
                .getResourceString("DF_WF_SELECT_FROM_LIST"), true);

        m_wfEditor = parent;
        m_readOnly = readOnly;

        buildMainPanel();
    }

    public String getSelection() {
        return createStringFromList(m_selectedVector);
    }

    /**
     * Items must be Strings or the cast throws; the separator is skipped after the last index,
     * e.g. ["A","B","C"] gives "A, B, C", and null or empty gives "".
     */
    private String createStringFromList(List list) {
        if (list == null || list.isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (Iterator iter = list.iterator(); iter.hasNext(); i++) {
            String item = (String) iter.next();
            sb.append(item);
            if (i != list.size() - 1)
                sb.append(", ");
        }
        return sb.toString();
    }

    public int getUserAction() {
        return m_userAction;
    }

    public List getSelectedObjects() {
        return m_selectedObjects;
    }

    /**
     * Recomputes the enabled state of the add and remove buttons whenever the selection in either
     * list changes.
     */
    public void valueChanged(ListSelectionEvent evt) {
        if (evt.getSource() == m_allList || evt.getSource() == m_selectedList) {
            updateButtons();
        }
    }

    /**
     * Overridden so that only the four buttons are toggled; the lists stay usable, which lets a
     * read-only dialog still be browsed.
     */
    public void setEnabled(boolean enabled) {
        m_okBtn.setEnabled(enabled);
        m_cancelBtn.setEnabled(enabled);
        m_removeButton.setEnabled(enabled);
        m_addButton.setEnabled(enabled);
    }

    protected void buildMainPanel() {
        getContentPane().setLayout(new BorderLayout());
        JPanel main = new JPanel();
        getRootPane().setDefaultButton(m_okBtn);

        main
                .setBorder(new CompoundBorder(new BevelBorder(
                        BevelBorder.RAISED), new EmptyBorder(10, 10, 10, 10)));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        main.setLayout(gbl);
        JLabel l1 = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_SELECT_FROM"));
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        gbl.setConstraints(l1, c);
        main.add(l1);

        // The left list sits at row 1 and spans 4 columns and 8 rows. The add and remove buttons
        // go in column 4 at rows 4 and 5, and the right label and list go in column 5.
        m_allList = new JList();
        m_allList.setVisibleRowCount(10);
        m_allList.setPrototypeCellValue(LIST_WIDTH);
        m_allList.addListSelectionListener(this);
        // Double-click moving is wired only when editable, so a read-only dialog can't change the
        // selection that way.
        if (!m_readOnly)
            m_allList.addMouseListener(this);
        m_scrollPane1 = new JScrollPane(m_allList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        c.gridy++;
        c.gridwidth = 4;
        c.gridheight = 8;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(m_scrollPane1, c);

        main.add(m_scrollPane1);
        m_addButton = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_ADD_ARROW_BUTTON"));
        m_addButton.addActionListener(this);
        // The constraints object is reused, so these insets carry over to the remove button and
        // are reset to zero before the right-hand label.
        c.insets.right = c.insets.left = 10;
        c.gridx = 4;
        c.gridy = 4;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(m_addButton, c);

        main.add(m_addButton);
        m_removeButton = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_REMOVE_ARROW_BUTTON"));
        m_removeButton.addActionListener(this);
        c.insets.top = 10;
        c.gridy++;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(m_removeButton, c);

        main.add(m_removeButton);
        JLabel l2 = new JLabel(DfWorkflowEditor
                .getResourceString("DF_WF_SELECT_ITEM"));
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.right = 0;
        // Resetting gridy to 0 puts the right label level with the left one; the gridy++ below
        // puts the right list at row 1, beside the left list.
        c.gridx = 5;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;

        gbl.setConstraints(l2, c);
        main.add(l2);
        m_selectedList = new JList();
        m_selectedList.setPrototypeCellValue(LIST_WIDTH);
        m_selectedList.setVisibleRowCount(10);

        if (!m_readOnly)
            m_selectedList.addMouseListener(this);
        m_selectedList.addListSelectionListener(this);
        m_scrollPane2 = new JScrollPane();
        m_scrollPane2
                .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane2
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        m_scrollPane2.getViewport().add(m_selectedList);

        c.gridy++;
        c.gridwidth = 3;
        c.gridheight = 7;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(m_scrollPane2, c);

        main.add(m_scrollPane2);

        getRootPane().setDefaultButton(m_okBtn);

        getContentPane().add(BorderLayout.CENTER, main);
        getContentPane().add(BorderLayout.SOUTH, buildButtonPanel());
        // Must run after buildButtonPanel, because setEnabled touches m_okBtn and m_cancelBtn,
        // which only exist after that call.
        setButtonsState();
    }

    protected JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        // The GridLayout replaces the FlowLayout; with one row of three equal cells, the blank
        // JPanel fills the first cell so that OK and Cancel sit in the right two thirds.
        buttonPanel.setLayout(new GridLayout(1, 3, 10, 0));
        buttonPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        m_okBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_OK_LABEL"));
        m_okBtn.addActionListener(this);
        m_cancelBtn = new JButton(DfWorkflowEditor
                .getResourceString("DF_WF_CANCEL_LABEL"));
        m_cancelBtn.addActionListener(this);

        buttonPanel.add(new JPanel());
        buttonPanel.add(m_okBtn);
        buttonPanel.add(m_cancelBtn);

        return buttonPanel;
    }

    private void setButtonsState() {
        setEnabled(!m_readOnly);
    }

    /**
     * Empties both lists and sets the result back to cancel, so nothing from a previous invoke
     * shows.
     */
    private void initDialog() {
        m_userAction = CANCEL_ACTION;
        m_allVector = new Vector();
        m_allList.setListData(m_allVector);
        m_selectedVector = new Vector();
        m_selectedList.setListData(m_selectedVector);
    }

    /**
     * allNamesVector (ids) and displayNameVector must match by index; for example, ids
     * ["p1","p2"], names ["Port A","Port B"] and saved ["p2"] show "Port B" on the right. Saved
     * ids that are null, blank, NONE_SELECTED or not found are skipped. show blocks because the
     * dialog is modal, so the returned action reflects the button the user pressed.
     */
    public int invoke(Vector allNamesVector, List savedIdList,
            Vector displayNameVector) {
        initDialog();
        m_allVector = (Vector) allNamesVector.clone();
        m_displayList = displayNameVector;
        if (savedIdList != null && !savedIdList.isEmpty()) {
            for (Iterator iter = savedIdList.iterator(); iter.hasNext();) {
                String id = (String) iter.next();
                if (id == null || id.trim().length() <= 0
                        || id.equals(CustomParameterPanel.NONE_SELECTED)) {
                    continue;
                }

                int i = allNamesVector.indexOf(id);
                if (i > -1) {
                    m_selectedVector.addElement(m_displayList.elementAt(i));
                }
            }
            m_selectedList.setListData(m_selectedVector);
            EditorUtil.adjustListViewable(m_selectedList, m_selectedVector);
        }
        m_allList.setListData(m_displayList);
        EditorUtil.adjustListViewable(m_allList, m_displayList);
        updateButtons();
        pack();
        DfWorkflowEditor.centerDialogBox(m_wfEditor.getMainFrame(), this);
        this.show();
        return m_userAction;
    }

    protected void setOKButtonState() {
        int sel = m_allList.getSelectedIndex();
        m_okBtn.setEnabled(sel >= 0);
    }

    /**
     * Cancel and any other source fall to the last branch. OK builds the id list before hiding, so
     * it is ready when invoke returns.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == m_okBtn) {
            // select button
            createSelectedArryList(m_selectedVector.toArray());
            m_userAction = OK_ACTION;
            this.setVisible(false);
        } else if (evt.getSource() == m_addButton) {
            addButtonAction();
        } else if (evt.getSource() == m_removeButton) {
            removeButtonAction();
        } else {
            m_selection = null;
            m_userAction = CANCEL_ACTION;
            this.setVisible(false);
        }
    }

    /**
     * Removing before adding keeps the right list free of duplicates and moves a re-added item to
     * the end; for example, ["A","B"] plus "A" gives ["B","A"].
     */
    private void addButtonAction() {
        Object[] sa = m_allList.getSelectedValues();
        int len = sa.length;
        for (int i = 0; i < len; i++) {
            m_selectedVector.removeElement(sa[i]);
            m_selectedVector.addElement(sa[i]);
        }
        m_selectedList.setListData(m_selectedVector);
        EditorUtil.adjustListViewable(m_selectedList, m_selectedVector);
        updateButtons();
    }

    private void removeButtonAction() {
        Object[] sa = m_selectedList.getSelectedValues();
        int len = sa.length;
        for (int i = 0; i < len; i++)
            m_selectedVector.removeElement(sa[i]);
        m_selectedList.setListData(m_selectedVector);
        EditorUtil.adjustListViewable(m_selectedList, m_selectedVector);
        updateButtons();
    }

    /**
     * Each chosen name is found in m_displayList, and the id at the same index is taken from
     * m_allVector; for example, "Port B" at index 1 gives "p2". When display names repeat, indexOf
     * picks the first, so the first matching id is used.
     */
    private void createSelectedArryList(Object[] sa) {
        if (sa == null)
            return;
        if (m_selectedObjects == null) {
            m_selectedObjects = new ArrayList(sa.length);
        } else {
            m_selectedObjects.clear();
        }
        for (int i = 0; i < sa.length; i++) {
            int n = m_displayList.indexOf(sa[i]);
            if (n > -1) {
                m_selectedObjects.add(m_allVector.elementAt(n));
            }
        }
    }

    /**
     * In read-only mode the buttons keep the disabled state set by setButtonsState, so selection
     * changes must not re-enable them.
     */
    protected void updateButtons() {
        if (m_readOnly)
            return;
        updateAddButton();
        updateRemoveButton();
    }

    protected void updateAddButton() {
        Object[] sa = m_allList.getSelectedValues();
        m_addButton.setEnabled(sa.length > 0);
    }

    protected void updateRemoveButton() {
        Object[] sa = m_selectedList.getSelectedValues();
        m_removeButton.setEnabled(sa.length > 0);
    }

    /**
     * A double-click on the left list adds its current selection, and one on the right list
     * removes it. The first click of the double-click has already selected the row under the
     * pointer.
     */
    public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            if (evt.getSource() == m_allList)
                addButtonAction();
            else if (evt.getSource() == m_selectedList)
                removeButtonAction();
        }
    }

    public void mouseEntered(MouseEvent evt) {
    }

    public void mouseExited(MouseEvent evt) {
    }

    public void mousePressed(MouseEvent evt) {
    }

    public void mouseReleased(MouseEvent evt) {
    }

}
