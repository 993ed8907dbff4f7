package com.seldevia.bpd.editor;

import java.awt.Color;

/**
 * These methods hilite or unhilite a node, an activity, or a link, etc. 
 */
public interface Hilitable {
	/**
	 * The hilite colour is RGB (0,132,0), converted to HSB and back.
	 */
	final static float[] hsb =  Color.RGBtoHSB(0,132, 0, null);
    public static final Color    hiliteColor      = Color.getHSBColor(hsb[0], hsb[1], hsb[2]);    
    public final static float hiliteThickness = 3.2f;
    
	public void hilite();
	public void unhilite();

}
