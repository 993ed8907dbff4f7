package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfEditorWorkflowProcess;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree renderer for the insert-parameter dialog. It labels MappingParam nodes and tells apart
 * leaves that share a display name.
 */
public class InsertParameterDialogTreeRenderer extends ProcessDataTreeRenderer {
    public InsertParameterDialogTreeRenderer( DfEditorWorkflowProcess process, boolean bShowTypeEditors, boolean bShowControlTypes ) {
        super( process, bShowTypeEditors, bShowControlTypes );
    }

    /**
     * Looks at the value of the node to see if it is a leaf node, or process variable node before it formats the value of the
     * node in the tree.
     * 
     * @param tree
     *            the JTree being rendered
     * @param value
     *            the node object to be formated and returned as a java.awt.Component
     */
    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean bExpanded, boolean bLeaf, int row, boolean bFocused ) {
        // The super call must come first: it sets the base text that getText() then extends.
        super.getTreeCellRendererComponent( tree, value, bSelected, bExpanded, bLeaf, row, bFocused );
        DefaultMutableTreeNode node = ( DefaultMutableTreeNode )value;
        this.value = value;
        this.tree = tree;

        Object info = node.getUserObject();

        StringBuffer labelBuffer = new StringBuffer( "" );
        boolean bRTL = tree.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT;

        // Displays only MappingParam objects.
        if ( info instanceof MappingParam ) {
            MappingParam nodeVar = ( MappingParam )info;
            labelBuffer = new StringBuffer( getText() );
            final DefaultMutableTreeNode parentNode = ( DefaultMutableTreeNode )node.getParent();
            if ( null == parentNode ) {
                // A node with no parent keeps the base label and skips the focus update below.
                return this;
            }
            int i = parentNode.getIndex( node );

            // sibling nodes with the same display name
            String sDisplayName = nodeVar.getDisplayName();
            MappingParam tmp;
            DefaultMutableTreeNode tmpNode;
            // Only leaves after the first child are checked. The first of a group with the same
            // display name shows plainly, and each later one gets " (full name)" appended. All
            // earlier siblings must hold MappingParam, or the cast throws.
            if ( node.getChildCount() == 0 && i > 0 ) {

                for ( int j = 0; j < i; j++ ) {

                    tmpNode = ( DefaultMutableTreeNode )parentNode.getChildAt( j );

                    tmp = ( MappingParam )tmpNode.getUserObject();
                    // duplicate found
                    if ( tmp.getDisplayName().equals( sDisplayName ) ) {
                        labelBuffer.append( " (" );
                        labelBuffer.append( nodeVar.getFullName() );
                        labelBuffer.append( ")" );
                        break;
                    }
                }
            }

            // to be sure this string is not present in the tree label
            int idx = labelBuffer.indexOf( "</body></html> null" );
            if ( idx > -1 ) {
                // 19 is the length of "</body></html> null" (14 + 5). It is cut out and the
                // closing tags are put back, so the stray " null" is dropped.
                labelBuffer.replace( idx, idx + 19, "" );
                labelBuffer.append( "</body></html>" );
            }

            manageProcessParameterDisplay( labelBuffer, bSelected, node );

            // Update the label with the new string buffer.
            setText( labelBuffer.toString() );
        }
        // Focus is taken from the tree as a whole, not from the bFocused argument.
        hasFocus = tree.hasFocus();
        return this;
    }
}
