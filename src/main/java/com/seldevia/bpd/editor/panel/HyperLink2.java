/*
 * Link-styled label whose text is wrapped in underlined HTML and painted blue on a light
 * background. Its mouse handlers switch to a hand cursor and darker blue on enter, and restore
 * both on exit.
 */
package com.seldevia.bpd.editor.panel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

class HyperLink2 extends JLabel implements MouseListener {
	Cursor cursor = Cursor.getDefaultCursor();
	static final Color ACTIVE_COLOR = Color.blue;
	static final Color MOUSE_OVER_COLOR = Color.blue.darker()
			.darker();
	static final Color IN_ACTIVE_COLOR = Color.WHITE;
	static final Color TOP_PANEL_COLOR = Color.LIGHT_GRAY.brighter();

	public HyperLink2( String label ) {
		super( label );
		setForeground( ACTIVE_COLOR );
		setBackground( TOP_PANEL_COLOR );
		setText( "<html><body><u>" + label + "</u></body></html" );
		setCursor( cursor );
	}

	@Override
    public void mouseClicked( MouseEvent e ) {}

	/**
	 * The cursor field is updated even when the event comes from another component, but the label
	 * itself only changes when it is the event source.
	 */
	public final void mouseEntered( MouseEvent e ) {
		cursor = Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
		if ( e.getSource() == this ) {
			setCursor( cursor );
			setForeground( MOUSE_OVER_COLOR );
		}
	}

	public final void mouseExited( MouseEvent e ) {
		cursor = Cursor.getDefaultCursor();
		if ( e.getSource() == this ) {
			setCursor( cursor );
			setForeground( ACTIVE_COLOR );
		}
	}

	@Override
    public void mousePressed( MouseEvent e ) {}

	@Override
    public void mouseReleased( MouseEvent e ) {}

}
