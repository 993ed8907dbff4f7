/*
 * Blue JLoox link joining two handles, each resized to 4 when the link is created.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.loox.jloox.LxAbstractLink;
import com.loox.jloox.LxHandle;

import java.awt.Color;

class ComboLink extends LxAbstractLink 
{
	
	ComboLink (LxHandle h, LxHandle b)
	{
		super(h, b);
		
		setLineColor (Color.blue);
		h.setSize(4);
		b.setSize(4);
	}
}
