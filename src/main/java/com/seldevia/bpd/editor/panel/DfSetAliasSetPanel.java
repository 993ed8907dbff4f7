/*
 * Builds a form of three radio buttons in one ButtonGroup: pick an alias set from a list filled
 * through AliasInfoMgr, type a name and description for a new one, or remove the set (shown only
 * when allowed). Each radio button reports to this panel, and updateEnableState then enables only
 * the inputs of the chosen option. init selects in the list that reset fills, so reset has to run
 * first for an existing set to be found. Callers read the result through the use*, get* methods.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Chooses the alias set of a process: an existing alias set of the repository, a new one given
 * by name and description, or (when allowed) no alias set at all.
 */
public class DfSetAliasSetPanel extends JPanel implements ActionListener
{
    private JFrame m_parentFrame;
    /**
     * Hides the remove button and also gates useRemoveAliasSet, so removal is never reported when
     * it is not allowed.
     */
    private boolean m_allowRemove;

    private JRadioButton m_existingRadio;
    private JRadioButton m_newRadio;
    private JRadioButton m_removeRadio;
    private JComboBox m_existingCombo;
    private JTextField m_newNameTextF;
    private JTextField m_newDescriptionTextF;

    private AliasInfoMgr m_aliasInfoMgr;

    /**
     * @param parentFrame the frame of the dialog that shows the panel
     * @param allowRemove whether the panel offers to remove the alias set
     */
    public DfSetAliasSetPanel(JFrame parentFrame, boolean allowRemove)
    {
        m_parentFrame = parentFrame;
        m_allowRemove = allowRemove;
        m_aliasInfoMgr = AliasInfoMgr.getInstance();
        buildPanel();
    }

    protected void buildPanel()
    {
        setBorder(new EmptyBorder(10, 10, 10, 10));
        GridBagLayout gridBag = new GridBagLayout();
        // One constraints object serves every component, and each step changes only some fields,
        // so the rest carry over: gridwidth 2 and weightx 1.0 from the first radio button also
        // apply to the list below it.
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridBag);

        ButtonGroup group = new ButtonGroup();

        m_existingRadio = new JRadioButton(
            DfWorkflowEditor.getResourceString("DF_WF_USE_EXISTING_ALIAS_SET_LABEL"));
        m_existingRadio.addActionListener(this);
        group.add(m_existingRadio);
        c.insets = new Insets(0, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(m_existingRadio, c);
        add(m_existingRadio);

        m_existingCombo = new JComboBox();
        // setConstraints keeps a copy of the constraints, so changing c.insets in place only
        // affects components added after this line; 20 indents the list under its radio button.
        c.insets.left = 20;
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(m_existingCombo, c);
        add(m_existingCombo);

        m_newRadio = new JRadioButton(
            DfWorkflowEditor.getResourceString("DF_WF_CREATE_NEW_ALIAS_SET_LABEL"));
        m_newRadio.addActionListener(this);
        group.add(m_newRadio);
        c.insets.left = 0;
        c.insets.top = 10;
        c.gridy++;
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(m_newRadio, c);
        add(m_newRadio);

        JLabel nameLabel = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_NAME_LABEL"));
        c.insets.left = 20;
        c.insets.top = 0;
        c.gridy++;
        // The name row splits into two columns: the label in column 0 with weightx 0, and the
        // field in column 1 with weightx 1.0, which takes the spare width.
        c.gridwidth = 1;
        c.weightx = 0.0;
        gridBag.setConstraints(nameLabel, c);
        add(nameLabel);

        m_newNameTextF = new JTextField(20);
        c.insets.left = 5;
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(m_newNameTextF, c);
        add(m_newNameTextF);

        JLabel descriptionLabel = new JLabel(
            DfWorkflowEditor.getResourceString("DF_WF_ALIAS_SET_DESCRIPTION_LABEL"));
        c.insets.left = 20;
        c.insets.top = 5;
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(descriptionLabel, c);
        add(descriptionLabel);

        m_newDescriptionTextF = new JTextField(20);
        c.insets.left = 5;
        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        gridBag.setConstraints(m_newDescriptionTextF, c);
        add(m_newDescriptionTextF);

        m_removeRadio = new JRadioButton(
            DfWorkflowEditor.getResourceString("DF_WF_REMOVE_ALIAS_SET_LABEL"));
        m_removeRadio.addActionListener(this);
        group.add(m_removeRadio);
        // The button stays in the group even when hidden, which keeps the grid rows the same in
        // both modes.
        m_removeRadio.setVisible(m_allowRemove);
        c.insets.left = 0;
        c.insets.top = 10;
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.NONE;
        gridBag.setConstraints(m_removeRadio, c);
        add(m_removeRadio);

        // filler takes the spare height
        JLabel filler = new JLabel("");
        c.gridy++;
        // This is the last row, so a weighty of 1.0 here gives the filler all the spare height and
        // keeps the other rows at the top.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(filler, c);
        add(filler);
    }

    /**
     * Lists the repository's alias sets again, clears the new-set fields and selects the first
     * alias set, or the new-set choice when there is none.
     */
    public void reset()
    {
        // Clearing the list first means repeated calls do not add duplicate names.
        m_existingCombo.removeAllItems();
        Vector names = m_aliasInfoMgr.getAliasSetNamesVector();
        if (names != null)
        {
            for (int i = 0; i < names.size(); i++)
            {
                m_existingCombo.addItem(names.elementAt(i));
            }
        }
        m_newNameTextF.setText("");
        m_newDescriptionTextF.setText("");
        // With two names the first is selected and the existing option is chosen; with none (or a
        // null vector) the new-set option is chosen and the empty list is disabled.
        if (m_existingCombo.getItemCount() > 0)
        {
            m_existingCombo.setSelectedIndex(0);
            m_existingRadio.setSelected(true);
        }
        else
        {
            m_newRadio.setSelected(true);
        }
        // setSelected does not fire an action event, so the enable state has to be updated here by
        // hand.
        updateEnableState();
    }

    /**
     * Shows the current alias set: an id of a known set selects it in the list; otherwise a name
     * fills the new-set name.
     */
    public void init(String aliasSetName, String aliasSetId)
    {
        String existingName = null;
        // The id is tried first; an empty id, or one that maps to no name, falls back to the name.
        if (aliasSetId != null && aliasSetId.length() > 0)
        {
            existingName = m_aliasInfoMgr.getNameFromAliasSetId(aliasSetId);
        }
        // A name counts as existing only when the manager knows an id for it: "A" known selects
        // "A" in the list, while "B" unknown goes into the new-name field.
        if (existingName == null && aliasSetName != null
            && m_aliasInfoMgr.getIdFromAliasSetName(aliasSetName) != null)
        {
            existingName = aliasSetName;
        }

        // If neither a known set nor a non-empty name is given, the selection from reset is left
        // unchanged.
        if (existingName != null)
        {
            m_existingCombo.setSelectedItem(existingName);
            m_existingRadio.setSelected(true);
        }
        else if (aliasSetName != null && aliasSetName.length() > 0)
        {
            m_newNameTextF.setText(aliasSetName);
            m_newRadio.setSelected(true);
        }
        updateEnableState();
    }

    public boolean useExistingAliasSet()
    {
        return m_existingRadio.isSelected();
    }

    public boolean useNewAliasSet()
    {
        return m_newRadio.isSelected();
    }

    public boolean useRemoveAliasSet()
    {
        // Checking m_allowRemove as well means a hidden button can never report removal.
        return m_allowRemove && m_removeRadio.isSelected();
    }

    /**
     * @return the alias set chosen in the list, or null when none is
     */
    public String getExistingAliasSetName()
    {
        // The cast holds because the list is only filled with the manager's names.
        return (String) m_existingCombo.getSelectedItem();
    }

    /**
     * @return the id of the alias set chosen in the list, or null when none is
     */
    public String getExistingAliasSetId()
    {
        return m_aliasInfoMgr.getIdFromAliasSetName(getExistingAliasSetName());
    }

    public String getNewAliasSetName()
    {
        return m_newNameTextF.getText();
    }

    public String getNewAliasSetDescription()
    {
        return m_newDescriptionTextF.getText();
    }

    /**
     * Chooses the new-set choice and puts the cursor in its name field.
     */
    public void setNewAliasSetNameFocus()
    {
        // The field is enabled before it asks for focus, because a disabled field does not take
        // it.
        m_newRadio.setSelected(true);
        updateEnableState();
        m_newNameTextF.requestFocusInWindow();
        // Selecting all the text lets the user replace the current name by typing.
        m_newNameTextF.selectAll();
    }

    public void actionPerformed(ActionEvent e)
    {
        // All three radio buttons route here, whichever one is clicked.
        updateEnableState();
    }

    private void updateEnableState()
    {
        // The remove option disables all three inputs, because it matches neither check.
        m_existingCombo.setEnabled(m_existingRadio.isSelected());
        m_newNameTextF.setEnabled(m_newRadio.isSelected());
        m_newDescriptionTextF.setEnabled(m_newRadio.isSelected());
    }
}
