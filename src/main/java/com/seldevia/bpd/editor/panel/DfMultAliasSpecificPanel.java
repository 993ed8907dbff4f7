/*
 * Lets the user choose an alias from an alias set and add it to the performer selection as a
 * reference string like "%Set.Alias". Choosing a set in the first list calls loadAliasInfo, which
 * resolves the set into m_currentAliasSet and fills the alias-name list, filtered by group mode.
 * Choosing a name fills the description and assigned-to labels from that same model. The lists and
 * labels are created in buildSelectionPanel, so loadActivityInfo and both listeners rely on it
 * having run first.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfAliasSetModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;

public class DfMultAliasSpecificPanel extends DfMultPerformerPanel
{
	/**
	 * Shared by all instances; a null first string means initResourceStrings has not loaded them
	 * yet.
	 */
	private static String DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 = null;
	private static String DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2 = null;
	private static String DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1 = null;
	private static String DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2 = null;
	private static String DF_WF_NONE = null;

	private JList	m_aliasSetList;
	private JList	m_aliasNameList;
	private JLabel	m_descriptionLabel;
	private JLabel	m_assignedToLabel;
	/**
	 * Set by loadAliasInfo and read by loadAliasDescriptionAndValue; null means no alias set could
	 * be resolved.
	 */
	private DfAliasSetModel m_currentAliasSet = null;

	public DfMultAliasSpecificPanel( DfProcessObjectEditor parent, DfPerformerInfoWizard wizard, boolean chooseGroupOnly )
	{
		super( parent, wizard, chooseGroupOnly );
		// Loads the instruction texts that setChooseGroup writes into the instruction labels.
		initResourceStrings();
	}

	protected void initResourceStrings()
	{
		// the resource strings are shared by all instances and loaded only once
		if ( DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 == null )
		{
			DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1" );

			DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2" );

			DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1" );

			DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2" );

			DF_WF_NONE = DfWorkflowEditor.getResourceString( "DF_WF_NONE" );
		}


	}

	public void loadActivityInfo( boolean chooseGroupOnly )
	{
		// Assigned directly rather than through setChooseGroup, so the instruction labels are not
		// changed here.
		m_chooseGroup	= chooseGroupOnly;
		
		Vector aliasNameList = s_aliasInfoMgr.getAliasSetNamesVector();
		m_aliasSetList.setListData(aliasNameList);
	}

	public void resetSession()
	{
		super.resetSession();
		// Refills the alias-set list using the mode that was already active before the reset.
		loadActivityInfo( m_chooseGroup );
		
	}

	public void setChooseGroup( boolean chooseGroupOnly )
	{
 		super.setChooseGroup( chooseGroupOnly );
		
		// Group mode shows the single-selection instructions; otherwise the multiple-selection
		// ones are shown.
		if ( m_chooseGroup )
		{
			m_instr1Label.setText( DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR1 );
			m_instr2Label.setText( DF_WF_SELECT_ALIAS_SPECIFIC_SINGLE_INSTR2 );
		}
		else
		{
			m_instr1Label.setText( DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR1 );
			m_instr2Label.setText( DF_WF_SELECT_ALIAS_SPECIFIC_MULT_INSTR2 );
		}
	}

	protected JPanel buildSelectionPanel()
	{
		JPanel 				selectionPanel;
		GridBagLayout		gridBag;
		GridBagConstraints	gridBagCons;
		JLabel				aliasSetListLabel;
		JScrollPane			aliasSetListScrollPane;
		JLabel				listLabel;
		JScrollPane			scrollPane;
		JLabel				tempLabel;
		// GRID_X is the column span of each list; LIST_HEIGHT is both the visible row count and
		// the number of grid rows a list spans.
		final int			GRID_X			= 6;
		final int			LIST_HEIGHT		= 3;


		selectionPanel = new JPanel();
		selectionPanel.setBorder( new EmptyBorder( 0,0,0,0 ));

		gridBag			= new GridBagLayout();
		gridBagCons		= new GridBagConstraints();
		selectionPanel.setLayout( gridBag );


		// alias set list

		aliasSetListLabel = new JLabel(
			DfWorkflowEditor.getResourceString( "DF_WF_CHOOSE_ALIAS_SET_LABEL" ));

		// One constraints object is reused for every component; GridBagLayout.setConstraints
		// stores a clone, insets included, so later changes do not affect components already
		// placed.
		gridBagCons.insets		= new Insets( 0, 0, 0, 0 );
		gridBagCons.gridx		= 0;
		gridBagCons.gridy		= 0;
		gridBagCons.gridwidth   = 1;
		gridBagCons.gridheight	= 1;
		gridBagCons.weightx		= 0.0;
		gridBagCons.weighty		= 0.0;
		gridBagCons.anchor		= GridBagConstraints.NORTHWEST;
		gridBagCons.fill		= GridBagConstraints.NONE;
		gridBag.setConstraints( aliasSetListLabel, gridBagCons );
		selectionPanel.add( aliasSetListLabel );


		m_aliasSetList = new JList();
		// Both lists report to this panel; valueChanged tells them apart by event source.
		m_aliasSetList.addListSelectionListener( this );
		m_aliasSetList.setVisibleRowCount( LIST_HEIGHT );
		m_aliasSetList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		aliasSetListScrollPane = new JScrollPane(
			m_aliasSetList,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED	);

		// Rows work out as: set label row 0, set list rows 1 to 3, name label row 4, name list
		// rows 5 to 7, assigned-to row 8, description row 9.
		gridBagCons.gridy++;
		gridBagCons.gridwidth	= GRID_X;
		gridBagCons.gridheight	= LIST_HEIGHT;
		gridBagCons.weightx	=  1.0;
		gridBagCons.weighty	=  0.5;
		gridBagCons.fill		= GridBagConstraints.BOTH;
		gridBag.setConstraints( aliasSetListScrollPane, gridBagCons );
		selectionPanel.add( aliasSetListScrollPane );


		// alias name list

		listLabel = new JLabel(
			DfWorkflowEditor.getResourceString( "DF_WF_PERFORMER_TITLE_LABEL" ));

		// The 10-pixel top inset spaces the name label away from the set list and is reset to 0
		// before the name list is placed.
		gridBagCons.insets.top	= 10;
		gridBagCons.gridx		= 0;
		gridBagCons.gridy	   += LIST_HEIGHT;
		gridBagCons.gridwidth   = 1;
		gridBagCons.gridheight	= 1;
		gridBagCons.weightx		= 0.0;
		gridBagCons.weighty		= 0.0;
		gridBagCons.fill		= GridBagConstraints.NONE;
		gridBag.setConstraints( listLabel, gridBagCons );
		selectionPanel.add( listLabel );


		m_aliasNameList = new JList();
		m_aliasNameList.addListSelectionListener( this );
		m_aliasNameList.setVisibleRowCount( LIST_HEIGHT );
		m_aliasNameList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		scrollPane = new JScrollPane(
			m_aliasNameList,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED	);

		gridBagCons.insets.top = 0;
		gridBagCons.gridy++;
		gridBagCons.gridwidth	= GRID_X;
		gridBagCons.gridheight	= LIST_HEIGHT;
		gridBagCons.weightx	=  1.0;
		gridBagCons.weighty	=  0.5;
		gridBagCons.fill		= GridBagConstraints.BOTH;
		gridBag.setConstraints( scrollPane, gridBagCons );
		selectionPanel.add( scrollPane );


		// ------------------------------------------------


		tempLabel = new JLabel(
			DfWorkflowEditor.getResourceString( "DF_WF_ALIAS_CURRENTLY_ASSIGNED_TO" ));

		gridBagCons.insets.top		= 10;
		gridBagCons.gridx			= 0;
		gridBagCons.gridy		   += LIST_HEIGHT;
		gridBagCons.gridwidth		= 1;
		gridBagCons.gridheight		= 1;
		gridBagCons.weightx			= 0.0;
		gridBagCons.weighty	  	= 0.0;
		gridBagCons.fill			= GridBagConstraints.NONE;
		gridBag.setConstraints( tempLabel, gridBagCons );
		selectionPanel.add( tempLabel );

		m_assignedToLabel = new JLabel();

		// The value label sits in column 1, beside its caption, indented 15 pixels and stretched
		// horizontally across two columns.
		gridBagCons.insets.left = 15;
		gridBagCons.gridx		= 1;
		gridBagCons.gridwidth 	= 2;
		gridBagCons.weightx		= 1.0;
		gridBagCons.weighty		= 0.0;
		gridBagCons.fill		= GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints( m_assignedToLabel, gridBagCons );
		selectionPanel.add( m_assignedToLabel );

		
		// ------------------------------------------------

		tempLabel = new JLabel(
			DfWorkflowEditor.getResourceString( "DF_WF_ALIAS_NAME_DESCRIPTION" ));

		// Both insets return to zero so the description caption lines up under the assigned-to
		// caption.
		gridBagCons.insets.top		= 0;
		gridBagCons.insets.left		= 0;
		gridBagCons.gridx			= 0;
		gridBagCons.gridy		   += 1;
		gridBagCons.gridwidth		= 1;
		gridBagCons.weightx			= 0.0;
		gridBagCons.weighty	  	= 0.0;
		gridBagCons.fill			= GridBagConstraints.NONE;
		gridBag.setConstraints( tempLabel, gridBagCons );
		selectionPanel.add( tempLabel );

		m_descriptionLabel = new JLabel();
		// A tiny preferred size keeps a long description from widening the panel; the horizontal
		// fill still stretches it, and the tooltip shows the full text.
		m_descriptionLabel.setPreferredSize( new Dimension( 10, 10 ));
		m_descriptionLabel.setToolTipText( m_descriptionLabel.getText() );

		gridBagCons.insets.left = 15;
		gridBagCons.gridx		= 1;
		gridBagCons.gridwidth 	= 2;
		gridBagCons.weightx		= 1.0;
		gridBagCons.weighty		= 0.0;
		gridBagCons.fill		= GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints( m_descriptionLabel, gridBagCons );
		selectionPanel.add( m_descriptionLabel );


		// ------------------------------------------------

		selectionPanel.setMinimumSize( new Dimension( 100, 100 ));
		return selectionPanel;

	}

	/**
	 * Does nothing unless both a set and a name are selected; duplicates are not checked before
	 * the value is appended to the shared selected values.
	 */
	protected void addSpecificAliasToSelection()
	{
		String selection;
		selection = getSelection();
		if ( selection == null )
			return;

		s_selectedValues.addElement( selection );

		// Single-select mode hands the entry to addSingleEntityToSelectList; otherwise the whole
		// selected list is reloaded from the vector.
		if ( isSingleSelect() )
		{
			addSingleEntityToSelectList( selection );
		}
		else
		{
			m_selectedList.setListData( s_selectedValues );
		}
	}

	/**
	 * Add is handled here; remove and move buttons go to the superclass; any other source only
	 * refreshes the UI state.
	 */
	public void actionPerformed( ActionEvent e )
	{
		if ( e.getSource() == m_addButton )
		{
			addSpecificAliasToSelection();
			updateAddButton();
		}
		else if (   e.getSource() == m_removeButton
				  || e.getSource() == m_moveUpButton
				  || e.getSource() == m_moveDownButton )
		{
			super.actionPerformed( e );
		}
		else
		{
			setUIValues();
		}
	}


	protected void loadAliasDescriptionAndValue()
	{
		String selectedName;
		String assignment;
		int 	index;

		selectedName = (String)m_aliasNameList.getSelectedValue();

		// With no alias name selected, the labels keep their current text.
		if (  selectedName == null || selectedName.length() == 0 )
			return;

		if ( m_currentAliasSet == null )
			return;

		// A negative index means the name is not in the current set, so both labels are blanked.
		index = m_currentAliasSet.getAliasIndex( selectedName );
		if ( index >= 0 )
		{
			assignment = m_currentAliasSet.getAliasValue(index);
			// A null or empty assignment is shown as the localized "none" text.
			if (( assignment == null )||( assignment.length() == 0))
				assignment = DF_WF_NONE;
				
			m_descriptionLabel.setText( m_currentAliasSet.getAliasDescription(index) );
			m_descriptionLabel.setToolTipText( m_descriptionLabel.getText() );
			m_assignedToLabel.setText ( assignment );
		}
		else
		{
			m_descriptionLabel.setText( "" );
			m_descriptionLabel.setToolTipText( m_descriptionLabel.getText() );
			m_assignedToLabel.setText( "" );
		}
		
	}

	protected void loadAliasInfo( String aliasSetName )
	{
		Vector aliasNameList = new Vector();
		DfAliasSetModel testAliasSet;
		
		// The name list and labels are cleared first, so an empty set name or a set that cannot be
		// resolved leaves them blank.
		m_aliasNameList.setListData( aliasNameList );
		m_descriptionLabel.setText ( "" );
		m_descriptionLabel.setToolTipText( m_descriptionLabel.getText());
		m_assignedToLabel.setText( "" );

		if (( aliasSetName == null )||( aliasSetName.length() == 0 ))
			return;

		testAliasSet = null;

		if(m_perfInfoWizard != null)
		{
			testAliasSet = m_perfInfoWizard.m_processAliasSet;
		}
		
		// If the name matches the wizard's process alias set, that model is used as is; otherwise
		// the model is looked up by id and its process is cleared.
		if ( testAliasSet != null && testAliasSet.getName().equals( aliasSetName ))
		{
			// the selected set is the wizard's process alias set
			m_currentAliasSet = testAliasSet;
		}
		else
		{
			// look the alias set up by its name
			String id = s_aliasInfoMgr.getIdFromAliasSetName( aliasSetName );
			m_currentAliasSet = s_aliasInfoMgr.getAliasSetModel( id );
			if ( m_currentAliasSet != null )
				m_currentAliasSet.setProcess( null );
		}
		
		
		if ( m_currentAliasSet == null )
			return;

		int count = m_currentAliasSet.getAliasCount();
		// Group mode lists only categories 2 and 3; user mode lists 1, 2 and 3. For example, a
		// category 1 alias is skipped in group mode.
		for ( int i = 0; i < count; i++ )
		{
			// list only the alias categories that fit the group or user mode
			int aliasCategory = m_currentAliasSet.getAliasCategory( i );

			// Group mode lists categories 2 and 3. Otherwise categories 1, 2 and 3 are all listed.
			if (   (m_chooseGroup && ( aliasCategory == 2 || aliasCategory == 3 ))
				|| (!m_chooseGroup &&  (   aliasCategory == 1
												|| aliasCategory == 3
												|| aliasCategory == 2 )))
			{
				String name = m_currentAliasSet.getAliasName(i);
				String value = m_currentAliasSet.getAliasValue(i);

				// In group mode a category 3 alias whose value is not a group is hidden; one with
				// a null value is still listed.
				if (    ( aliasCategory == 3 )
					 && (value != null) && ( m_chooseGroup )
					 && ( !s_userGroupInfoMgr.isGroup( value )))
				{
					// don't show
				}
				else
				{
					aliasNameList.addElement( name );
				}
			}
		}
		// The list is replaced only once all names have been collected.
		m_aliasNameList.setListData( aliasNameList );

		// Updates the labels for whichever alias name is now selected.
		loadAliasDescriptionAndValue();
	}


	public void valueChanged( ListSelectionEvent e )
	{
		String workingString = null;

		// A set change reloads the names; a name change updates the labels and the button state;
		// other sources go to the superclass.
		if ( e.getSource() == m_aliasSetList )
		{
			workingString = (String)m_aliasSetList.getSelectedValue();
			loadAliasInfo( workingString );
		}
		else if ( e.getSource() == m_aliasNameList )
		{
			loadAliasDescriptionAndValue();
			setUIValues();
		}
		else
		{
			super.valueChanged( e );
		}
	}



	protected boolean hasValidSelection()
	{
		// Only a selected alias name counts; a selected set alone is not enough.
		if ( m_aliasNameList.getSelectedIndex() != -1 )
			return true;
		else
			return false;
	}

	protected String getSelection()
	{
		String aliasSet, aliasName;

		aliasSet = (String)m_aliasSetList.getSelectedValue();
		aliasName = (String)m_aliasNameList.getSelectedValue();

		if (   aliasSet == null || aliasSet.length() == 0
				 ||aliasName == null || aliasName.length() == 0 )
		{
			return null;
		}

		// For example, set "Review" and alias "Lead" give "%Review.Lead".
		return "%" + aliasSet + "." + aliasName;
	}

}
