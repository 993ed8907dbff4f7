/*
 * Lets the user pick performers for a workflow activity by choosing a group, or a user inside a
 * group, and adding it to the shared selected list inherited from the performer panel.
 * buildChooser places the group list above a form-built card panel that shows either the users of
 * the chosen group or a supervisor-level spinner. Selection events switch the card and refill the
 * users. The Add button and double-clicks both go through addUserGroupToSelection, which acts
 * differently in group mode, in user mode, and after special group names have been added to the
 * list.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.editor.BPMFormCreator;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.FormFactory;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class DfMultUserGroupPanel extends DfMultPerformerPanel
{
   /**
    * Loaded once by initResourceStrings and shared by all instances; setChooseGroup shows one of
    * the two as the instruction text.
    */
   private static String DF_WF_SELECT_GROUP_INSTR = null;
   private static String DF_WF_SELECT_USER_GROUP_INSTR = null;

   private JLabel m_userLabel;
   private JList m_usersList;
   private JList m_groupsList;
   /**
    * Set to true by addSpecialGroupNamesToGroupList and back to false by initPanel. While it is
    * true, a group not yet in the selection is added as a plain name instead of being expanded
    * into its users.
    */
   private boolean m_timerPerfEnabled = false;
   private BPMFormCreator formCreator;
   private JPanel userGroupCardPanel;
   private JSpinner m_superSpiner;

   /**
    * Reloads the group list without special names, reselects the user's default group and shows
    * that group's users, so a new session starts from the same state that buildChooser creates.
    */
   public void resetSession()
   {
      super.resetSession();

      m_groupsList.setListData(s_userGroupInfoMgr.getGroups(false));
      String defaultGroup = s_userGroupInfoMgr.getUserDefaultGroup();
      m_groupsList.setSelectedValue(defaultGroup, true);
      m_usersList.setListData(s_userGroupInfoMgr.getUsersInGroup(defaultGroup));
   }

   public DfMultUserGroupPanel(DfProcessObjectEditor editor, DfPerformerInfoWizard t_manager, boolean group)
   {
      super(editor, t_manager, group);

      initResourceStrings();
   }

   /*
      Moves the given special group names (PERFORMER_SUPERVISOR etc.)
      to the front of the group list.
   */
   public void addSpecialGroupNamesToGroupList ( Vector specialGroupNames)
   {
      // Each special name is removed and then reinserted at its own index, so the names end up
      // first in their given order. Names that were not among the groups are still inserted.
      // Example: groups [a, b, X] with specials [X, Y] become [X, a, b] and then [X, Y, a, b].
      Vector tempGroups = s_userGroupInfoMgr.getGroups(false);
      m_timerPerfEnabled = true;
      m_groupsList.removeAll();
      for ( int i = 0 ; i < specialGroupNames.size() ; i++){
        tempGroups.removeElement ( specialGroupNames.elementAt(i));
        tempGroups.insertElementAt( specialGroupNames.elementAt(i),i);
      }
      // The list receives a clone of the vector, so later changes to tempGroups do not show
      // through the list's data.
      m_groupsList.setListData((Vector)tempGroups.clone());
   }

   public void initPanel()
   {
      super.initPanel();

      // Leaving special-name mode here means a reused panel starts with the regular add behaviour
      // until special names are added again.
      m_timerPerfEnabled = false;
   }

   protected void initResourceStrings()
   {
      // The null check means the lookups run only for the first instance, because both fields are
      // static.
      if (DF_WF_SELECT_GROUP_INSTR == null)
      {
         DF_WF_SELECT_GROUP_INSTR =
            DfWorkflowEditor.getResourceString("DF_WF_SELECT_GROUP_INSTR");
         DF_WF_SELECT_USER_GROUP_INSTR =
            DfWorkflowEditor.getResourceString("DF_WF_SELECT_USER_GROUP_INSTR");
      }
   }

   protected JPanel buildSelectionPanel()
   {
      return buildChooser();
   }

   public void loadActivityInfo(List<String> subjects, boolean isGroup)
   {
      m_chooseGroup = isGroup;

      // The shared selection is emptied first, so loading replaces the earlier selection instead
      // of adding to it.
      if (s_selectedValues.size() > 0)
      {
         s_selectedValues.removeAllElements();
      }

      if ((subjects != null) && (subjects.size() != 0))
      {
         // If the first subject equals the DF_WF_NA resource text, nothing is added and the
         // selected list is shown empty.
         if (!subjects.get(0).equals(DfWorkflowEditor.getResourceString("DF_WF_NA")))
         {
            int subjCnt = subjects.size();

            for (int ii = 0; ii < subjCnt; ii++)
            {
               String subj = subjects.get(ii);
               // The stored name dm_world is shown to the user as the all-users label; every other
               // subject is added unchanged.
               if (subj.equals("dm_world"))
               {
                  s_selectedValues.addElement(UserGroupInfoMgr.ALL_USERS_LABEL);
               }
               else
               {
                  s_selectedValues.addElement (subj);
               }
            }
         }

         m_selectedList.setListData(s_selectedValues);
      }
      else
      {
         m_selectedList.setListData(s_selectedValues);
      }
   }

   public void setChooseGroup(boolean isGroup)
   {
      super.setChooseGroup(isGroup);

      // Group mode hides the users label and list, so hasValidSelection then counts only a group
      // selection.
      if (isGroup)
      {
         m_userLabel.setVisible(false);
         m_usersList.setVisible(false);
         m_instr1Label.setText(DF_WF_SELECT_GROUP_INSTR);
      }
      else
      {
         m_userLabel.setVisible(true);
         m_usersList.setVisible(true);
         m_instr1Label.setText(DF_WF_SELECT_USER_GROUP_INSTR);
      }
   }

   protected JPanel buildChooser()
   {
      JPanel panel = new JPanel();
      panel.setBorder(new EmptyBorder(0, 0, 0, 0));

      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      panel.setLayout(gbl);

      // Grid rows: the label is at row 0, the group list spans rows 1 to 3, and the card panel is
      // at row 4.
      JLabel label =
         new JLabel(DfWorkflowEditor.getResourceString("DF_WF_GROUPS_LABEL"));
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;
      gbl.setConstraints(label, gbc);
      panel.add(label);

      m_groupsList = new JList(s_userGroupInfoMgr.getGroups(false));
      m_groupsList.setVisibleRowCount(3);
      m_groupsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_groupsList.addMouseListener(this);
      JScrollPane scroll = new JScrollPane(m_groupsList,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      gbc.gridy++;
      // A gridheight of 3 and weights of 1 make this scroll pane take all of the panel's spare
      // width and height.
      gbc.gridheight = 3;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbl.setConstraints(scroll, gbc);
      panel.add(scroll);

      m_userLabel =
         new JLabel(DfWorkflowEditor.getResourceString("DF_WF_USERS_IN_GROUP_LABEL"));

      try {
         // The form file supplies the card panel, the users list and the supervisor-level spinner
         // by component name. valueChanged later switches its cards named usersCard and
         // supervisorCard.
         formCreator = FormFactory.getInstance().getFormCreator("jfd",
             "com/seldevia/bpd/editor/panel/UserInGroupPanel.jfd", getClass().getClassLoader());
         userGroupCardPanel = formCreator.createPanel();
	 m_superSpiner = (JSpinner)formCreator.getComponent("levelSpinner");

      } catch (Exception ex) {
	  ex.printStackTrace();
      }

      // gridy moves past the three rows spanned by the group list, and the top inset of 5
      // separates the card panel from it.
      gbc.insets.top = 5;
      gbc.gridy += 3;
      gbc.gridheight = 1;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      gbl.setConstraints(userGroupCardPanel, gbc);
      panel.add(userGroupCardPanel);

      String defaultGroup = s_userGroupInfoMgr.getUserDefaultGroup();
      m_groupsList.setSelectedValue(defaultGroup, true);
      Vector group = s_userGroupInfoMgr.getUsersInGroup(defaultGroup);
      // The users list comes from the form rather than being built here. When the default group
      // has no users, its model is cast to DefaultListModel and cleared.
      m_usersList = (JList)formCreator.getComponent("usersList");
      if (group==null){
	      DefaultListModel model = (DefaultListModel)m_usersList.getModel();
	      model.clear();
      }
      else
	      m_usersList.setListData(group);
      m_usersList.setVisibleRowCount(3);
      m_usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_usersList.addMouseListener(this);

      // The listeners are added last, so the default selection and list fill above are not handled
      // as user changes.
      m_groupsList.addListSelectionListener(this);
      m_usersList.addListSelectionListener(this);

      return panel;
   }

   protected boolean isSomeUserOption()
   {
      // Compares the wizard's performer selection with 8. With no wizard the method returns true,
      // which makes the add paths skip items that are already selected.
      if (m_perfInfoWizard != null)
         return (m_perfInfoWizard.getPerformerSelection() == 8);
      else
         return true;
   }

   protected void addUserGroupToSelection()
   {
      boolean isSomeUser = isSomeUserOption();

      // A non-empty group selection takes priority. The users list is read only when no group is
      // selected, which is the state valueChanged leaves after a user click.
      String item = (String)m_groupsList.getSelectedValue();
      if(item==null || item.length() == 0){
         item=(String)m_usersList.getSelectedValue();
         if(item!=null && item.length()!=0){
            // Duplicates are allowed unless isSomeUserOption is true.
            if(!isSomeUser || !s_selectedValues.contains(item)){
               s_selectedValues.addElement(item);
               m_selectedList.setListData(s_selectedValues);
            }
          // In single-select mode the item is also passed to addSingleEntityToSelectList.
          if (isSingleSelect() && (item != null) && (item.trim().length() > 0)) {
             addSingleEntityToSelectList(item);
          }
         }
      }
      else{
         // special group names already in the selection take the regular path
         if(!m_timerPerfEnabled || (s_selectedValues == null) || (s_selectedValues.indexOf(item) >= 0)){
            // Group mode adds the group name itself.
            if(m_chooseGroup){
               if (!isSomeUser || !s_selectedValues.contains(item)) {
                  s_selectedValues.addElement(item);
                  m_selectedList.setListData(s_selectedValues);
               }
            }
            else{
               // User mode expands the group into its members. The all-users entry adds nothing,
               // and a group with a null user list adds nothing but still refreshes the list.
               if(!item.equals(UserGroupInfoMgr.ALL_USERS_LABEL)){
                  Vector usersInGroup = s_userGroupInfoMgr.getUsersInGroup(item);
                  int count = (usersInGroup == null) ? 0 : usersInGroup.size();
                  for (int i = 0; i < count; i++)
                  {
                     if (!isSomeUser || !s_selectedValues.contains(usersInGroup.elementAt(i)))
                     {
                        s_selectedValues.addElement(usersInGroup.elementAt(i));
                     }
                  }
                  m_selectedList.setListData(s_selectedValues);
               }
            }
            if (isSingleSelect()) {
               addSingleEntityToSelectList(item);
            }
         }
         else{
              // This path is reached only when special names were added and the item is not yet
              // selected. The supervisor entry is stored with the spinner level appended, so level
              // 2 gives PERFORMER_SUPERVISOR_2; other names are added unchanged.
              if(item.equals("PERFORMER_SUPERVISOR")) {
               item = "PERFORMER_SUPERVISOR_"+m_superSpiner.getValue();
              }
              if(!s_selectedValues.contains(item))
              s_selectedValues.addElement(item);
              m_selectedList.setListData(s_selectedValues);
              if (isSingleSelect()) {
                addSingleEntityToSelectList(item);
              }
         }
       }
    }

   /**
    * The Add button adds the current choice and refreshes the Add button state. The remove and
    * reorder buttons are handled by the parent, and any other action source only refreshes the UI.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (e.getSource() == m_addButton)
      {
         addUserGroupToSelection();
         updateAddButton();
      }
      else if ((e.getSource() == m_removeButton) ||
               (e.getSource() == m_moveUpButton) ||
               (e.getSource() == m_moveDownButton))
      {
         super.actionPerformed(e);
      }
      else
      {
         setUIValues();
      }
   }

   public void valueChanged(ListSelectionEvent e)
   {
      if(e.getSource() == m_groupsList){
         String groupSelected = (String)(m_groupsList.getSelectedValue());
         // In group mode a group click only refreshes the UI state; no users are loaded.
         if(m_chooseGroup){
            setUIValues();
            return;
         }
         else if (groupSelected == null){
            return;
         }
         else if (groupSelected.equals("PERFORMER_SUPERVISOR")){
           // The supervisor entry shows the level spinner card; any other group shows the users
           // card.
           CardLayout layout = (CardLayout)userGroupCardPanel.getLayout();
           layout.show(userGroupCardPanel,"supervisorCard");
         }
         else{
            CardLayout layout = (CardLayout)userGroupCardPanel.getLayout();
            layout.show(userGroupCardPanel,"usersCard");
         }
         Vector usersInGroup = null;
         if(!m_timerPerfEnabled || (usersInGroup==null)){
            usersInGroup = s_userGroupInfoMgr.getUsersInGroup(groupSelected);
         }
         // A null result is replaced by an empty vector, so the list never keeps the previous
         // group's users.
         m_usersList.setListData((usersInGroup != null) ? usersInGroup : new Vector());
         m_usersList.setVisibleRowCount(3);
         // The parent is validated and repainted because the list contents and the shown card have
         // changed.
         m_usersList.getParent().validate();
         m_usersList.getParent().repaint();
         setUIValues();
      }
      else if (e.getSource() == m_usersList)
      {
         String user = (String)(m_usersList.getSelectedValue());

         if (user == null)
            return;
         // Clearing the group selection makes getSelection and addUserGroupToSelection use the
         // user that was just clicked.
         m_groupsList.clearSelection();
         setUIValues();
      }
      else if (e.getSource() == m_selectedList)
      {
         setUIValues();
      }
      return;
   }

   protected boolean hasValidSelection()
   {
      // The checks run in order. A selected user in a visible list is valid. In user mode the
      // all-users group is not valid. In group mode it is not valid once anything is already
      // selected. Otherwise any selected group is valid.
      if (m_usersList.isVisible() && m_usersList.getSelectedIndex() != -1)
      {
         return true;
      }
      else if (!m_chooseGroup &&
           UserGroupInfoMgr.ALL_USERS_LABEL.equals((String)(m_groupsList.getSelectedValue())))
      {
         return false;
      }
      else if(m_chooseGroup && (s_selectedValues.size()>0) && UserGroupInfoMgr.ALL_USERS_LABEL.equals((String)(m_groupsList.getSelectedValue())))
      {
    	  return false;
      }
      else if (m_groupsList.getSelectedIndex() != -1)
      {
         return true;
      }
      return false;
   }

   protected String getSelection()
   {
      String s = null;

      // When both lists have a non-empty selection, the user value overwrites the group value and
      // is the one returned. The result is null when neither list has a selection.
      String strVal = (String)m_groupsList.getSelectedValue();
      if ((strVal != null) && (strVal.length() != 0))
      {
         s = strVal;
      }

      strVal = (String)m_usersList.getSelectedValue();
      if ((strVal != null) && (strVal.length() != 0))
      {
         s = strVal;
      }
      return s;
   }

   public void mouseClicked(MouseEvent e)
   {
     // A double-click on either list acts like the Add button; other clicks go to the parent
     // handler.
     if( (e.getComponent() == m_usersList || e.getComponent() == m_groupsList)&& e.getClickCount() == 2) {
        addUserGroupToSelection();
        updateAddButton();
     }
     else{
       super.mouseClicked(e);
     }
   }
}
