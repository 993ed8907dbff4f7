/*
 * Form control for a single repository object reference. It keeps the object id as its value and
 * shows the object's name in a text field. The select button opens a DocbaseExplorer, preset with
 * type and content-format filters and parented to the editor's main frame, and copies the chosen
 * id and name back on approval. The clear button resets both. The constructor registers itself as
 * listener on both buttons, so neither may be null.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

class IdData extends DataControl implements ActionListener {
    /**
     * Value returned by getValue; it is null after a clear, or when the control is built with a
     * null id.
     */
    String m_objectId = null;
    JTextField m_textField = null;
    JButton m_selectButton = null;
    JButton m_clearButton = null;
    DfWorkflowEditor m_editor = null;

    public IdData( String id, String name, String objectId, JTextField textField, JButton selectButton, JButton clearButton, DfWorkflowEditor editor ) {
        m_id = id;
        m_name = name;
        m_objectId = objectId;
        m_textField = textField;
        m_selectButton = selectButton;
        m_clearButton = clearButton;
        m_editor = editor;
        m_selectButton.addActionListener( this );
        m_clearButton.addActionListener( this );
    }

    @Override
    public String getValue() {
        return m_objectId;
    }

    @Override
    public void requestFocus() {
        m_selectButton.requestFocus();
    }

    /**
     * Only the two buttons are toggled; the text field keeps its own enabled state.
     */
    @Override
    public void setEnabled( boolean enabled ) {
        m_selectButton.setEnabled( enabled );
        m_clearButton.setEnabled( enabled );
    }

    @Override
    public void actionPerformed( ActionEvent event ) {

        // Both buttons share this handler, so the event source decides which action runs.
        if ( event.getSource() == m_selectButton ) {
            DocbaseExplorer explorer = new DocbaseExplorer();
            DmTypeFilterOptions typeFilterOptions = new DmTypeFilterOptions();
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_ALL_OBJECTS );
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_DOCUMENTS );
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_FOLDER );
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_MODULES );
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_PROCESSES );
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_ACTIVITIES );
            typeFilterOptions.addTypeItem( DmTypeConstants.DM_TYPE_FORM_TEMPLATE );
            typeFilterOptions.setUserEditable( true );

            explorer.setTypeFilterOptions( typeFilterOptions );

            ContentTypeFilterOptions contentTypeFilterOptions = new ContentTypeFilterOptions();
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.ALL_FORMATS );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.FORMS );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.IMAGES );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.MS_WORD_8 );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.TEXT );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.XML );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.XSL );
            contentTypeFilterOptions.addContentTypeItem( ContentTypeConstants.XML_AND_XSD );
            contentTypeFilterOptions.setUserEditable( true );

            explorer.setContentTypeFilterOptions( contentTypeFilterOptions );

            // Any result other than APPROVE_OPTION leaves the current id, name and text unchanged.
            int userAction = explorer.invoke( m_editor.getMainFrame(), null );
            if ( userAction == DocbaseExplorer.APPROVE_OPTION ) {

                m_objectId = explorer.getSelectedObjectId();
                // m_name comes from DataControl and is updated together with the id so the shown
                // name matches the stored id.
                m_name = explorer.getSelectedObjectName();
                m_textField.setText( m_name );
            }
        }
        else if ( event.getSource() == m_clearButton ) {
            m_objectId = null;
            m_name = null;
            // Passing the now-null name clears the visible text.
            m_textField.setText( m_name );
        }
    }
}
