/*
 * Lets the user pick process data items from a tree and add them to the shared selected performer
 * list. buildChooser builds the tree and hands it to a ProcessDataTreeSelectorMgr, which supplies
 * the visible panel and checks and formats the chosen node. The Add button and a double-click on
 * the tree both validate through that manager against the wizard's performer selection, then add
 * the resulting string. resetSession and an UPDATE_TREE property change rebuild the tree's model
 * in place.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.editor.panel.mapper.PackageJTreeHelper;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class DfNotifyProcessDataPanel extends DfMultPerformerPanel
   implements TreeSelectionListener,PropertyChangeListener
{
	   /**
	    * Re-read from the workflow editor each time constructDataTree runs.
	    */
	   private transient DfEditorWorkflowProcess m_processEditor;
	   private transient ProcessDataTreeSelectorMgr m_processDataSelectorMgr = null;

	   private JTree m_processDataTree;

	   /**
	    * Rebuilds the tree after the parent resets, so it reflects the current process model.
	    */
	   public void resetSession()
	   {
	      super.resetSession();
	      constructDataTree();
	   }

	   public DfNotifyProcessDataPanel(DfProcessObjectEditor editor,
		DfPerformerInfoWizard t_manager, boolean group )
	   {
		 super(editor, t_manager, group);
	   }

	   public void initPanel()
	   {
	      super.initPanel();
	   }

	   protected JPanel buildSelectionPanel()
	   {
	      return buildChooser();
	   }

	   public void loadActivityInfo(Vector values, boolean is_group )
	   {
	      m_chooseGroup = is_group;

	      // The shared selection is emptied, and the selected list is then redrawn from it.
	      if (s_selectedValues.size() > 0)
	         s_selectedValues.removeAllElements();

	      if ((values != null) && (values.size() != 0))
	      {
	     	int valuesCnt = values.size();

	        for ( int ii = 0; ii < valuesCnt; ii++)
                {   String elem = (String)values.elementAt(0);
		    if (ExpressionBuilderUtil.isProcessDataStr(elem))
                    {}
                }

		m_selectedList.setListData(s_selectedValues);
	      }
	      else
	      {
	         m_selectedList.setListData(s_selectedValues);
	      }
	   }

	   public void setChooseGroup(boolean is_group)
	   {
	      super.setChooseGroup(is_group);
	   }

        protected JPanel buildChooser()
        {
            constructDataTree();
            // The manager keeps this same JTree instance, and later rebuilds change only its
            // model, so the manager does not have to be recreated.
            m_processDataSelectorMgr = new ProcessDataTreeSelectorMgr(m_processDataTree,m_processEditor,true,this);

            return m_processDataSelectorMgr.getProcessDataPanel();
        }

	private void constructDataTree()
	{
		// A new tree is built on every call, but only its model is moved into the existing field
		// tree; the field tree itself is created only on the first call.
		m_processEditor = m_processObjectEditor.getWorkflowEditor().getProcessModel();
		JTree treeObj = null;
		treeObj = PackageJTreeHelper.getProcessDataTree( m_processEditor, false, false, false, false,  null);

		if ( m_processDataTree == null )
			m_processDataTree = PackageJTreeHelper.getProcessDataTree( m_processEditor, false, false, false, false,  null);

		m_processDataTree.setModel(treeObj.getModel());

		// Expands the first two rows; row 1 is counted after row 0 has been expanded.
		m_processDataTree.expandRow(0);
		m_processDataTree.expandRow(1);
		// Removing the listener before adding it keeps repeated rebuilds from registering this
		// panel more than once.
		m_processDataTree.removeMouseListener(this);
		m_processDataTree.addMouseListener(this);

		m_processDataTree.treeDidChange();

	}

	protected void addProcessDataToSelection()
	{
		// With a wizard present, the manager checks the node against the performer selection, and
		// an invalid choice adds nothing. Without a wizard no check is made.
		if( m_perfInfoWizard != null)
			if ( !m_processDataSelectorMgr.validateSelection( m_perfInfoWizard.getPerformerSelection()) )
                return;

		String valueToAdd = m_processDataSelectorMgr.getSelectionString();
		// A null selection string from the manager means nothing is added.
		if ( valueToAdd == null )
			return;

		// Single-select mode passes the value to addSingleEntityToSelectList; otherwise the value
		// is added unless it is already present.
		if ( isSingleSelect() )
		{
			addSingleEntityToSelectList(valueToAdd);
		}
		else
		{
			if(!s_selectedValues.contains(valueToAdd))
				s_selectedValues.addElement(valueToAdd);

			m_selectedList.setListData(s_selectedValues);
		}
	}

	public void setVisibleMoveButtons( boolean makeVisible )
	{
		// Either move button may not exist, so each is checked for null before use.
		if ( m_moveDownButton != null )
			m_moveDownButton.setVisible( makeVisible );
		if ( m_moveUpButton != null )
			m_moveUpButton.setVisible( makeVisible );
	}

	public void actionPerformed ( ActionEvent e )
	{
		 // Add validates and adds, then refreshes the Add button. The remove and move buttons go
		 // to the parent, and other sources only refresh the UI.
		 if(e.getSource() == m_addButton)
		 {
                        addProcessDataToSelection();
                        updateAddButton();
		 }
		 else if((e.getSource() == m_removeButton) ||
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
		 // Only changes in the selected list refresh the UI here.
		 if(e.getSource() == m_selectedList)
		 {
		    setUIValues();
		 }
	}

	/**
	 * Tree selection changes do nothing; items are added only through the Add button or a
	 * double-click.
	 */
	public void valueChanged ( TreeSelectionEvent evt )
	{}


	public void mouseClicked(MouseEvent e)
	{
		// A double-click on the tree adds the selection like the Add button; other clicks go to
		// the parent handler.
		if( e.getComponent() == m_processDataTree && e.getClickCount() == 2)
                {
                        addProcessDataToSelection();
                        updateAddButton();
                }
		else
		{
		   super.mouseClicked(e);
		}
	}

	public void propertyChange( PropertyChangeEvent evt )
	{
		// Only the UPDATE_TREE property triggers a rebuild.
		if ( evt.getPropertyName().equals( "UPDATE_TREE" ) )
		constructDataTree();
	}
}
