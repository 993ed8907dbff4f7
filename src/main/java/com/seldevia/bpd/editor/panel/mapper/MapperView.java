/*
 * Keeps the mapper canvas's functoid combo box in step with the graph, and gives the canvas its
 * tooltips and functoid lookups. Each repaint checks the graph. An empty graph resets the combo
 * box and enables it unless the view is read-only. Any functoid whose mapping rule is incomplete
 * disables the combo box. Otherwise its state follows the read-only flag. The remaining methods
 * find functoids by id, by location or through a mapping rule.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.loox.jloox.LxAbstractView;
import com.loox.jloox.LxComponent;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.JComboBox;

class MapperView extends LxAbstractView {

	private JComboBox functoidCB;
	private boolean readOnly;
	
	MapperView(JComboBox cb, boolean b){
		super();
		this.functoidCB = cb;
		readOnly = b;
	}
	
	/* (non-Javadoc)
	 * @see com.loox.jloox.LxAbstractView#paintComponent(java.awt.Graphics)
	 */
	public synchronized void paintComponent(Graphics paramGraphics) {
		super.paintComponent(paramGraphics);				
		LxComponent[] comps = getGraph().getComponents();
		if( comps == null || comps.length == 0 ){
			// Index 0 is selected whenever the graph is empty, so the combo box must hold at least
			// one item.
			functoidCB.setSelectedIndex(0);
			functoidCB.setEnabled(!readOnly);
			return;
		}
		for( int i=0; i<comps.length; i++ ){
			LxComponent comp = comps[i];
			if( comp instanceof FunctoidUI ){
				FunctoidUI function = (FunctoidUI)comp;
				if( function.getMappingRuleUI().isRuleComplete() == false ){
					functoidCB.setEnabled(false);
					return;
				}
			}				
		}
		functoidCB.setEnabled(!readOnly);
	}

	/* (non-Javadoc)
	 * @see com.loox.jloox.LxAbstractView#getToolTipText(java.awt.event.MouseEvent)
	 */
	public String getToolTipText(MouseEvent event) {
		LxComponent comp = this.getLxComponentAt(event.getX(), event.getY());
		if( comp == null ){
			return null;
		}
		if( comp instanceof FunctoidUI ){
			return ((FunctoidUI)comp).getToolTip();
		}
		// Components other than functoids get an empty string; null is returned only when no
		// component is under the pointer.
		return "";
	}
	
	public void selectMappingRule(MappingRuleUI mapping){
		if( mapping == null ){
			return;
		}
		FunctoidUI function = mapping.getFunctoid();				
		// The functoid is found again through its location in the graph, and whatever sits at that
		// point is selected only if it is a FunctoidUI.
		LxComponent comp = getGraph().getComponentAt(function.getLocation());
		if( comp == null ){
			return;
		}
		if( comp instanceof FunctoidUI ){			
			comp.setSelected(true);
		}
	}

	public FunctoidUI getFunctionById(String id) {			
		LxComponent[] comps = getGraph().getComponents();
		if( comps == null || comps.length == 0 ){
			return null;
		}
		// A linear scan that returns the first functoid whose id equals the given one, skipping
		// every other kind of component.
		for( int i=0; i<comps.length; i++ ){				
			LxComponent comp = comps[i];
			if( comp instanceof FunctoidUI == false )
				continue;
			FunctoidUI function = (FunctoidUI)comp;
			if( function.getId().equals(id) ){
				return function;
			}
		}
		return null;
	}

	public Point2D getObjectLocation(String functionId) {
		FunctoidUI function = getFunctionById(functionId);
		return function != null ? function.getLocation() : null; 
	}	
}
