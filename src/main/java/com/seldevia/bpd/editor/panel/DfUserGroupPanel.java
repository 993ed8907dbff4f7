/*
 * Shows a list of groups or work queues, a list of users and a read-only selection field, filled
 * from the UserGroupInfoMgr given by EditorClassFactory. buildChooser builds the lists, preselects
 * the default group with its users, and then applies the mode through setChooseGroup. In group
 * mode the users panel is hidden and the group pick is the result. In user mode a group pick
 * refills the users list and the user pick is the result. Each change of the result fires
 * USER_GROUP_SELECTION_CHANGED to listeners added through registerPropertyChangeListener.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*********************************************************************************************
 Displays list of user groups and users in the selected group

*/
public class DfUserGroupPanel extends JPanel  implements ListSelectionListener
{
    /**
     * Property name fired with the old and new selection text as values.
     */
    public static final String USER_GROUP_SELECTION_CHANGED = "USER_GROUP_SELECTION_CHANGED";



    private PropertyChangeSupport m_propertyChangeSupport;
    private JPanel m_userPanel;
    private JPanel m_groupPanel;
    private JList m_usersList;
    private JList m_groupsList;
    /**
     * Holds the current result; getSelectedUserGroup returns its text.
     */
    private JTextField m_selectionTF;
    /**
     * This flag is set before buildChooser runs, because buildChooser ends by applying it through
     * setChooseGroup.
     */
    private boolean m_chooseGroup = false; //True - group could be selected, false - only user
    private String s_groupLabel;
    private String s_wqLabel;

    public DfUserGroupPanel(JFrame parent,boolean bChooseGroup)
    {
        this.m_chooseGroup = bChooseGroup;
        // Labels are loaded first because buildChooser uses s_groupLabel for the group border.
        initResources();
        buildChooser();
    }

    protected void initResources()
    {
        s_groupLabel = DfWorkflowEditor.getResourceString("DF_WF_GROUPS_LABEL");
        s_wqLabel = DfWorkflowEditor.getResourceString("DF_WF_WORK_QUEUES_LABEL");
    }



    /**
     * Shows the given name in the field and selects it in whichever list holds it; a list without
     * it ends up unselected. Listeners are detached meanwhile, so no selection event or property
     * change is fired.
     */
    public void initSelection(String usergroup)
    {
    	m_usersList.removeListSelectionListener(this);
    	m_groupsList.removeListSelectionListener(this);
    	if (m_usersList != null)
    		m_usersList.clearSelection();
    	if (m_groupsList != null)
    		m_groupsList.clearSelection();
    	m_selectionTF.setText(usergroup);
    	m_usersList.setSelectedValue(usergroup, true);
    	m_groupsList.setSelectedValue(usergroup, true);
    	m_groupsList.addListSelectionListener(this);
    	m_usersList.addListSelectionListener(this);
    }
    

    /**
     * setChooseGroup: fill in lists appropriately according to whether or not
     * the chooser is for selecting a user or a group/work-queue.
     * @param bChooseGroup - boolean value indicating whether a group rather
     *                       than a user is to be chosen.
     * @param route - This is an integer indicating what type of route the user
     *                is associated with; 10 lists work-queues instead of groups.
     */
    public void setChooseGroup(boolean bChooseGroup, int route)
    {
        // The old text is kept so it can be selected again in the refilled lists.
        String s = m_selectionTF.getText();
        UserGroupInfoMgr ugMgr = EditorClassFactory.getUserGroupInfoMgr();
        m_chooseGroup = bChooseGroup;
        // Detached while the data is replaced, so refilling the group list does not reach
        // valueChanged.
        m_groupsList.removeListSelectionListener(this);
        if (route != 10)
        {
        	m_groupsList.setListData(ugMgr.getGroups(m_chooseGroup));
        	setGroupPanelBoderTitle(s_groupLabel);
        }
        else
        {
        	m_groupsList.setListData(ugMgr.getWQGroups(m_chooseGroup));
        	setGroupPanelBoderTitle(s_wqLabel);
        }
        m_groupsList.addListSelectionListener(this);
        // The field is set from the list, so a previous name missing from the new list leaves the
        // field empty.
        if( m_chooseGroup )
        {
            m_userPanel.setVisible(false);
            m_groupsList.setSelectedValue(s, true);
            m_selectionTF.setText((String)m_groupsList.getSelectedValue());
        } else
        {
            m_userPanel.setVisible(true);
            m_usersList.setSelectedValue(s, true);
            m_selectionTF.setText((String)m_usersList.getSelectedValue());
        }
    }

    protected void setGroupPanelBoderTitle(String s)
    {
        // Retitles only when the group panel exists and has a TitledBorder; otherwise it does
        // nothing.
        if( m_groupPanel == null ) return;
        Border border = m_groupPanel.getBorder();
        if( border == null ) return;
        if( border instanceof TitledBorder )
        {
            ((TitledBorder)border).setTitle(s);
        }
    }

    protected void buildChooser()
    {
        // Created here during construction, so listeners can only be registered once the panel is
        // built.
        m_propertyChangeSupport = new PropertyChangeSupport(this);
        UserGroupInfoMgr ugMgr = EditorClassFactory.getUserGroupInfoMgr();
        setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        c.insets = new Insets(5, 5, 5, 5);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 3;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;

        m_groupPanel = new JPanel();
        m_groupPanel.setBorder(new TitledBorder(s_groupLabel));
        m_groupPanel.setLayout(new BorderLayout());
        // The list starts with getGroups(true); setChooseGroup at the end refills it for the
        // actual mode.
        m_groupsList = new JList(ugMgr.getGroups(true));

        // 0 is single selection, so at most one group can be picked.
        m_groupsList.setSelectionMode(0);
        JScrollPane scrollPane = new JScrollPane(m_groupsList);
        m_groupPanel.add("Center", scrollPane);
        gridbag.setConstraints(m_groupPanel, c);
        add(m_groupPanel);

        c.gridx = 2;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 3;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;

        m_userPanel = new JPanel();
        m_userPanel.setBorder(new TitledBorder(DfWorkflowEditor.getResourceString("DF_WF_USERS_IN_GROUP_LABEL")));
        m_userPanel.setLayout(new BorderLayout());
        Vector userVec = null;
        // The default group is preselected and its members fill the users list; with no default
        // group the users list starts empty.
        String sFirstGroupName = ugMgr.getUserDefaultGroup();
        if( sFirstGroupName != null && sFirstGroupName.length() != 0 )
        {
            m_groupsList.setSelectedValue(sFirstGroupName, true);
            userVec = ugMgr.getUsersInGroup(sFirstGroupName);
        }

        if( userVec == null )
        {
            m_usersList = new JList();
        } else
        {
            m_usersList = new JList(userVec);
        }
        m_usersList.setSelectionMode(0);

        scrollPane = new JScrollPane(m_usersList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_userPanel.add("Center", scrollPane);
        gridbag.setConstraints(m_userPanel, c);
        add(m_userPanel);

        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets.right = 0;
        JLabel selectionLbl = new JLabel(DfWorkflowEditor.getResourceString("DF_WF_SELECTION_LABEL"));
        gridbag.setConstraints(selectionLbl, c);
        add(selectionLbl);

        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 3;
        c.gridheight = 1;
        c.insets.left = 2;
        c.insets.right = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.weighty = 0.0;
        m_selectionTF = new JTextField();
        m_selectionTF.setEditable(false);
        m_selectionTF.setBackground(Color.lightGray);
        gridbag.setConstraints(m_selectionTF, c);
        add(m_selectionTF);
        m_selectionTF.setEditable(false);

        // Listeners are attached only after both lists are filled, so the initial selections fire
        // no events.
        m_groupsList.addListSelectionListener(this);
        if( m_usersList != null ) m_usersList.addListSelectionListener(this);

        // -1 is any route other than 10, so the plain groups list is loaded rather than work
        // queues.
        setChooseGroup(m_chooseGroup,-1);
    }

    // implement ListSelectionListener interface

    public void valueChanged(ListSelectionEvent evt)
    {
        // PropertyChangeSupport does not fire when the old and new values are equal and not null,
        // so picking the same name again notifies no one.
        String old = m_selectionTF.getText();
        String s = "";
        Trace.traceMsg("DfUserGroupPanel.valueChanged");
        if( evt.getSource() == m_groupsList )
        {
            Trace.traceMsg("DfUserGroupPanel.valueChanged - group list event");
            s = (String)m_groupsList.getSelectedValue();
            // Group mode: the picked group becomes the result, and a cleared selection empties it.
            if( m_chooseGroup )
            {
                Trace.traceMsg("DfUserGroupPanel.valueChanged - choose group");
                if( s == null )
                {
                    m_selectionTF.setText("");
                } else
                {
                    m_selectionTF.setText(s);
                }
                String notify = m_selectionTF.getText();
                m_propertyChangeSupport.firePropertyChange("USER_GROUP_SELECTION_CHANGED", old, notify);
            } else
            {
                // User mode: a group pick only refills the users and selects the first one, and
                // that selection then reaches the users-list branch below, which updates the
                // field.
                if( s == null ) return;
                UserGroupInfoMgr ugMgr = EditorClassFactory.getUserGroupInfoMgr();
                Vector userVec = ugMgr.getUsersInGroup(s);
                if( userVec == null ) userVec = new Vector();
                m_usersList.setListData(userVec);
                if( userVec.size() > 0 )
                    m_usersList.setSelectedIndex(0);
                // The parent is validated and repainted because the list's size can change with
                // the new data.
                m_usersList.getParent().validate();
                m_usersList.getParent().repaint();
            }
        } else
        if( evt.getSource() == m_usersList )
        {
            // The picked user becomes the result, and a cleared selection empties the field.
            s = (String)m_usersList.getSelectedValue();
            if( s == null )
                    m_selectionTF.setText("");
            else
                    m_selectionTF.setText(s);
            String notify = m_selectionTF.getText();
            m_propertyChangeSupport.firePropertyChange("USER_GROUP_SELECTION_CHANGED", old, notify);
        }
    }

    public String getSelectedUserGroup()
    {
        return m_selectionTF.getText();
    }

    public void registerPropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.addPropertyChangeListener(listener);
    }
}
