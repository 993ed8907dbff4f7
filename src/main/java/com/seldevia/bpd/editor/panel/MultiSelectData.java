/*
 * Form control for choosing several items from a fixed list; m_selectFromList holds the selectable
 * values and m_display holds their labels at the same indexes. The select button opens a
 * MultiSelectDialog, created on first use and then reused. On result 0 the control takes the
 * dialog's selected objects, refreshes the tooltip and shows a summary in the text field. The
 * clear button drops all selections. getValue hands the selection list to ActivityDefinition for
 * conversion to a string, while getValues returns the list itself.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.rtutil.ActivityDefinition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

class MultiSelectData extends DataControl implements ActionListener {
    private boolean m_readOnly = false;
    List m_selections = null;
    JTextField m_textField = null;
    JButton m_selectButton = null;
    JButton m_clearButton = null;
    DfWorkflowEditor m_editor = null;
    MultiSelectDialog m_dialog = null;
    Vector m_selectFromList = null;
    Vector m_display = null;

    public MultiSelectData( String id, String name, List selections, Vector selectFromList, Vector display, JTextField textField, JButton selectButton, JButton clearButton, DfWorkflowEditor editor, boolean readOnly ) {
        m_id = id;
        m_name = name == null ? "" : name; //$NON-NLS-1$
        m_selectFromList = selectFromList;
        m_selections = selections;
        m_textField = textField;
        m_selectButton = selectButton;
        m_clearButton = clearButton;
        m_editor = editor;
        m_display = display;
        m_readOnly = readOnly;

        m_selectButton.addActionListener( this );
        m_clearButton.addActionListener( this );
    }

    @Override
    public String getValue() {
        return ActivityDefinition.convertListToString( m_selections );
    }

    @Override
    public List getValues() {
        return m_selections;
    }

    /**
     * Builds the field's tooltip from the selections: each one found in m_selectFromList
     * contributes its label from m_display, and the labels are joined by commas. For example,
     * selections [b, c] with values [a, b, c] and labels [A, B, C] give "B, C". Selections not in
     * the list are skipped.
     */
    @Override
    public String getToolTipText() {
        if ( null == m_selections || m_selections.isEmpty() ) {
            return ""; //$NON-NLS-1$
        }

        StringBuffer buf = new StringBuffer();
        int idx;

        for ( int i = 0; i < m_selections.size(); i++ ) {
            idx = m_selectFromList.indexOf( m_selections.get( i ) );
            if ( idx > -1 ) {
                buf.append( m_display.elementAt( idx ) + ", " ); //$NON-NLS-1$
            }
        }

        if ( null == buf || 0 == buf.length() ) {
            return ""; //$NON-NLS-1$
        }

        // Drops the trailing ", " added after the last label. Text longer than 100 characters is
        // then cut to 100 plus the localized dots suffix.
        String toolTipText = buf.substring( 0, buf.length() - 2 );

        return toolTipText.length() > 100 ? toolTipText.substring( 0, 100 ) + DfWorkflowEditor.getResourceString( "DF_WF_CHANGE_DOTS" ) : toolTipText;
    }

    @Override
    public void requestFocus() {
        m_selectButton.requestFocus();
    }

    /**
     * Only the clear button is toggled; the select button stays usable, and read-only behaviour
     * comes from the flag passed to the dialog.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        m_clearButton.setEnabled( enabled );
    }

    @Override
    public void actionPerformed( ActionEvent event ) {

        if ( event.getSource() == m_selectButton ) {
            String multipleItems = null;
            if ( m_dialog == null ) {
                m_dialog = new MultiSelectDialog( m_editor, m_readOnly );
            }

            int userAction = m_dialog.invoke( m_selectFromList, m_selections, m_display );
            // Result 0 is treated as acceptance; any other result keeps the previous selections
            // and text.
            if ( userAction == 0 ) {

                m_dialog.getSelection();
                m_selections = m_dialog.getSelectedObjects();

                m_textField.setToolTipText( getToolTipText() );

                // An empty or null result, or a first selection missing from the selectable list,
                // shows NONE_SELECTED.
                if ( m_selections != null && m_selections.size() > 0 ) {
                    int i = m_selectFromList.indexOf( m_selections.get( 0 ) );
                    if ( i > -1 ) {
                        // With several selections the field shows the multiple-items text followed
                        // by a phrase built from the first selection's label; a single selection
                        // shows its label alone.
                        if ( m_selections.size() > 1 ) {
                            multipleItems = DfWorkflowEditor.getResourceString( "DF_WF_MULTIPLE_ITEMS" ); //$NON-NLS-1$

                            multipleItems = multipleItems + EditorUtil.substStringParams( DfWorkflowEditor.getResourceString( "DF_WF_PERFORMER_LABEL_SOME_IN_GROUP" ), (String)m_display.elementAt( i ), null, null ); //$NON-NLS-1$
                            m_textField.setText( multipleItems );
                        }
                        else {
                            m_textField.setText( (String)m_display.elementAt( i ) );
                        }
                    }
                    else {
                        m_textField.setText( CustomParameterPanel.NONE_SELECTED );
                    }
                }
                else {
                    m_textField.setText( CustomParameterPanel.NONE_SELECTED );
                }
            }
        }
        else if ( event.getSource() == m_clearButton ) {
            m_selections = null;
            m_textField.setText( CustomParameterPanel.NONE_SELECTED );
            m_textField.setToolTipText( null );
        }
    }
}
