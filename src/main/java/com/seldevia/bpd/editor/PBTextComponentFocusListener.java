package com.seldevia.bpd.editor;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * This class provides functionality for the textfield's focus listener.
 * Its main aim is to select the whole text when the component gains focus.
 */
public class PBTextComponentFocusListener implements FocusListener
{

	public void focusGained(FocusEvent e)
	{
		//selecting the whole text, from the end back to the start
		JTextComponent jtc = (JTextComponent)e.getSource();
		// Caret goes to the end, then is moved to 0 so the whole text is selected with the caret
		// at the start.
		jtc.setCaretPosition( jtc.getDocument().getLength() );
		jtc.moveCaretPosition( 0 );
	}

	public void focusLost(FocusEvent e)
	{
	}

}
