package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.model.DfAliasSetModel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Multiple performers that the workflow initiator names when starting the workflow: each entry is
 * a new alias of the process alias set, given here by its title and description. An entry is
 * kept as "%" + title; its description is kept by that name in the alias-to-description table.
 */
public class DfMultAliasInitiatorPanel extends DfMultPerformerPanel
{
	private static String DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR1 = null;
	private static String DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR2 = null;
	private static String DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR1 = null;
	private static String DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR2 = null;

	/**
	 * No initializers: buildSelectionPanel runs from the superclass constructor, before field
	 * initializers would run, and creates these.
	 */
	private JTextField m_titleTextF;
	private JTextField m_descriptionTextF;
	private Hashtable m_aliasNameToDescription;

	public DfMultAliasInitiatorPanel( DfProcessObjectEditor parent, DfPerformerInfoWizard wizard, boolean chooseGroupOnly )
	{
		super( parent, wizard, chooseGroupOnly );
		initResourceStrings();
		if ( m_aliasNameToDescription == null )
			m_aliasNameToDescription = new Hashtable();
	}

	protected void initResourceStrings()
	{
		// the resource strings are shared by all instances and loaded only once
		if ( DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR1 == null )
		{
			DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR1 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR1" );

			DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR2 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR2" );

			DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR1 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR1" );

			DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR2 =
				DfWorkflowEditor.getResourceString( "DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR2" );
		}
	}

	/**
	 * Sets the group or user mode and, when asked, reads the descriptions of the listed initiator
	 * aliases ("%" + name, without a set name) from the wizard's process alias set.
	 */
	public void loadActivityInfo( boolean loadDescriptions, boolean chooseGroupOnly )
	{
		m_chooseGroup = chooseGroupOnly;

		if ( !loadDescriptions )
			return;

		m_aliasNameToDescription.clear();
		DfAliasSetModel aliasSet = ( m_perfInfoWizard != null ) ? m_perfInfoWizard.m_processAliasSet : null;
		if ( aliasSet == null )
			return;

		for ( int i = 0; i < s_selectedValues.size(); i++ )
		{
			String name = (String)s_selectedValues.elementAt( i );
			if ( name != null && name.startsWith( "%" ) && name.indexOf( "." ) == -1 )
			{
				int index = aliasSet.getAliasIndex( name.substring( 1 ));
				if ( index >= 0 )
				{
					String description = aliasSet.getAliasDescription( index );
					m_aliasNameToDescription.put( name, description == null ? "" : description );
				}
			}
		}
	}

	/**
	 * @return the description of each listed alias, by its name as listed ("%" + title)
	 */
	public Hashtable getAliasNameToDescriptionHash()
	{
		return m_aliasNameToDescription;
	}

	public void setChooseGroup( boolean chooseGroupOnly )
	{
		super.setChooseGroup( chooseGroupOnly );

		// Group mode uses the single-selection instructions, user mode the multiple-selection ones.
		if ( m_chooseGroup )
		{
			m_instr1Label.setText( DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR1 );
			m_instr2Label.setText( DF_WF_SELECT_ALIAS_INITIATOR_SINGLE_INSTR2 );
		}
		else
		{
			m_instr1Label.setText( DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR1 );
			m_instr2Label.setText( DF_WF_SELECT_ALIAS_INITIATOR_MULT_INSTR2 );
		}
	}

	protected JPanel buildSelectionPanel()
	{
		JPanel selectionPanel = new JPanel();
		selectionPanel.setBorder( new EmptyBorder( 0,0,0,0 ));

		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints gridBagCons = new GridBagConstraints();
		selectionPanel.setLayout( gridBag );

		// alias title

		JLabel titleLabel = new JLabel(
			DfWorkflowEditor.getResourceString( "DF_WF_PERFORMER_TITLE_LABEL" ));

		gridBagCons.insets		= new Insets( 0, 0, 0, 0 );
		gridBagCons.gridx		= 0;
		gridBagCons.gridy		= 0;
		gridBagCons.weightx		= 1.0;
		gridBagCons.weighty		= 0.0;
		gridBagCons.anchor		= GridBagConstraints.NORTHWEST;
		gridBagCons.fill		= GridBagConstraints.HORIZONTAL;
		gridBag.setConstraints( titleLabel, gridBagCons );
		selectionPanel.add( titleLabel );

		DocumentListener fieldListener = new DocumentListener()
		{
			public void insertUpdate( DocumentEvent e ) { setUIValues(); }
			public void removeUpdate( DocumentEvent e ) { setUIValues(); }
			public void changedUpdate( DocumentEvent e ) { setUIValues(); }
		};

		m_titleTextF = new JTextField();
		m_titleTextF.getDocument().addDocumentListener( fieldListener );
		gridBagCons.gridy++;
		gridBag.setConstraints( m_titleTextF, gridBagCons );
		selectionPanel.add( m_titleTextF );

		// alias description

		JLabel descriptionLabel = new JLabel(
			DfWorkflowEditor.getResourceString( "DF_WF_ALIAS_NAME_DESCRIPTION" ));
		gridBagCons.insets.top	= 10;
		gridBagCons.gridy++;
		gridBag.setConstraints( descriptionLabel, gridBagCons );
		selectionPanel.add( descriptionLabel );

		m_descriptionTextF = new JTextField();
		gridBagCons.insets.top	= 0;
		gridBagCons.gridy++;
		gridBag.setConstraints( m_descriptionTextF, gridBagCons );
		selectionPanel.add( m_descriptionTextF );

		// filler takes the spare height
		JLabel filler = new JLabel( "" );
		gridBagCons.gridy++;
		gridBagCons.weighty		= 1.0;
		gridBagCons.fill		= GridBagConstraints.BOTH;
		gridBag.setConstraints( filler, gridBagCons );
		selectionPanel.add( filler );

		selectionPanel.setMinimumSize( new Dimension( 100, 100 ));
		return selectionPanel;
	}

	protected boolean hasValidSelection()
	{
		return getSelection() != null;
	}

	/**
	 * "%" + the typed title, for example "%Reviewer"; null when no title is typed. A title may not
	 * hold a '.' or a blank, which would make it look like an alias of a named set.
	 */
	protected String getSelection()
	{
		if ( m_titleTextF == null )
			return null;
		String title = m_titleTextF.getText().trim();
		if ( title.length() == 0 || title.indexOf( '.' ) != -1 || title.indexOf( ' ' ) != -1 )
			return null;
		return "%" + title;
	}

	protected void addInitiatorAliasToSelection()
	{
		String selection = getSelection();
		if ( selection == null || s_selectedValues.contains( selection ))
			return;

		m_aliasNameToDescription.put( selection, m_descriptionTextF.getText().trim() );

		if ( isSingleSelect() )
		{
			addSingleEntityToSelectList( selection );
		}
		else
		{
			s_selectedValues.addElement( selection );
			m_selectedList.setListData( s_selectedValues );
		}
		m_titleTextF.setText( "" );
		m_descriptionTextF.setText( "" );
	}

	public void actionPerformed( ActionEvent e )
	{
		if ( e.getSource() == m_addButton )
		{
			addInitiatorAliasToSelection();
			updateAddButton();
		}
		else
		{
			super.actionPerformed( e );
		}
	}

	/**
	 * Picking a listed alias shows its title and description in the fields.
	 */
	public void valueChanged( ListSelectionEvent e )
	{
		if ( e.getSource() == m_selectedList )
		{
			String selected = (String)m_selectedList.getSelectedValue();
			if ( selected != null && selected.startsWith( "%" ) && selected.indexOf( "." ) == -1 )
			{
				String description = (String)m_aliasNameToDescription.get( selected );
				m_titleTextF.setText( selected.substring( 1 ));
				m_descriptionTextF.setText( description == null ? "" : description );
			}
		}
		super.valueChanged( e );
	}
}
