package com.seldevia.bpd.editor.panel.mapper;

import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class listens to mouse motion event and changes the cursos if
 * we move over a repeating node.
 */
public class MapperTreeMouseMotionListener implements MouseMotionListener{

    JTree component;
	Cursor c;
	Cursor defCursor;
	private boolean supportRepeatingAction = true;
	
	public MapperTreeMouseMotionListener(JTree treeComp){
		component = treeComp;
		defCursor = Cursor.getDefaultCursor();
	}
	
	public void mouseDragged(MouseEvent arg0) {
	}

	public void mouseMoved(MouseEvent me) {
		
		//	make sure the default cursor is set
		component.setCursor(defCursor);

		// The closest row is returned even below the last row; null comes back only when no row
		// exists.
		TreePath tp = ((JTree)me.getSource()).getClosestPathForLocation( me.getX() , me.getY() );
		if ( tp == null )
			return;

		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
		// Every node must be a DefaultMutableTreeNode holding a MappingParam, or the casts throw.
		MappingParam mp = (MappingParam) dmtn.getUserObject();
		if ( mp == null )
			return;

		//get the rect from the path
		Rectangle pathBnds = ((JTree)me.getSource()).getPathBounds( tp );
		
		// The renderer is asked for an unselected, unfocused component with row 0, only to size it
		// to the path bounds.
		JComponent rendererComp = (JComponent) ((JTree)me.getSource()).getCellRenderer().getTreeCellRendererComponent((JTree)me.getSource(), dmtn, false, ((JTree)me.getSource()).isExpanded(tp), ((DefaultTreeModel)((JTree)me.getSource()).getModel()).isLeaf(tp.getLastPathComponent()), 0, false);
		
        
		//if the item is not editable or if it is not repeating then return
        if ( ! mp.isEditable() && ( ! mp.isRepeating()
                || (component.getComponentOrientation() == ComponentOrientation.LEFT_TO_RIGHT && mp.getRepeatingIndex() != MappingParam.ALL) 
                || (component.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT && mp.getRepeatingIndex() != 0)))
            return;
        
        // With repeating actions disabled, a repeating node never gets the hand cursor, even when
        // editable.
        if(!supportRepeatingAction && mp.isRepeating()) return;
    	
    	// we have the bounds of this cell, the icon area is computed with a fixed icon width
        {
        	rendererComp.setBounds(pathBnds);
            Rectangle dmtnBounds = rendererComp.getBounds();
            
        	final int _iconWidth  = 20;
        	
        	//lets calculate the repeating bounds for marker or setting type here.
        	Rectangle rect = null;
        	if(component.getComponentOrientation().isLeftToRight()){
        		// The hot area is 20 px wide at the right end of the cell. For bounds x=40 and
        		// width 100, that is 120..140; right to left it is the 20 px before it, 100..120.
        		rect = new Rectangle( (int)dmtnBounds.getX() + (int)dmtnBounds.getWidth() - _iconWidth,  (int)dmtnBounds.getY(), _iconWidth,(int)dmtnBounds.getHeight());
        	}else{
        		 rect = new Rectangle( (int)dmtnBounds.getX() + (int)dmtnBounds.getWidth() - _iconWidth - _iconWidth,  (int)dmtnBounds.getY(), _iconWidth,(int)dmtnBounds.getHeight());
        	}
    
        	//now that we have the rectangle bounds test to see if the event occured in the area
        	if ( rect.contains( me.getPoint() ) ) //change arrow to the repeating arrow view
                c = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
        	else
        		c = Cursor.getDefaultCursor();        	
        	
        }
        
        component.setCursor( c );

        return;
	}

	public void setSupportRepeatingAction(boolean enable){
		supportRepeatingAction = enable;
	}
}
