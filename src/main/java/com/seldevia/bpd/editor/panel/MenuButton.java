/*
 * Button that shows its text before a shared icon loaded from a relative file path, with an
 * 8-pixel gap and uneven padding.
 */
package com.seldevia.bpd.editor.panel;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class MenuButton extends JButton {

    private static final ImageIcon icon = new ImageIcon( "images/buttonPopDown.gif" );

    public MenuButton( String actionCommand ) {
        super( actionCommand, icon );
        setIconTextGap( 8 );
        setBorder( new EmptyBorder( 5, 10, 5, 2 ) );
        setHorizontalTextPosition( JButton.LEADING );
    }

}
