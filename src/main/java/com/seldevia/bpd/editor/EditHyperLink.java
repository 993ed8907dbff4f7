/*
 * Shows text as an underlined, link-style label. The constructor wraps the text in HTML underline
 * tags, colours it blue and makes the label listen to its own mouse events. While the pointer is
 * over it, the label shows a hand cursor and a darker blue; when the pointer leaves, it returns to
 * the default cursor and blue.
 */
package com.seldevia.bpd.editor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

/**
 *  Label shown as an underlined hyperlink that highlights on mouse over.
 */
class EditHyperLink
        extends JLabel
        implements MouseListener 
{
    /**
     * Holds the cursor last applied; it starts as the default cursor and is replaced on every
     * enter and exit.
     */
    Cursor cursor   = Cursor.getDefaultCursor();
    static final Color ACTIVE_COLOR = Color.blue;
    static final Color MOUSE_OVER_COLOR = Color.blue.darker().darker();
    static final Color IN_ACTIVE_COLOR = Color.WHITE;
    static final Color TOP_PANEL_COLOR = Color.LIGHT_GRAY.brighter();

    /**
     * Gives a plain label with no link styling and no mouse listener, so the hover behaviour
     * applies only to the text constructor.
     */
    public EditHyperLink() {
        super();
    }

    public EditHyperLink(String text) {
        super(text);
        setForeground( ACTIVE_COLOR);
        setBackground( TOP_PANEL_COLOR);
        // The HTML text replaces the plain text passed to super, and the underline is what makes
        // the label look like a link.
        setText("<html><body><u>"+text+"</u></body></html");
        setCursor( cursor);
        // The label listens to itself, which is why the handlers compare the event source with
        // this.
        addMouseListener(this);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        if (e.getSource() == this) {
            setCursor( cursor);
            setForeground(MOUSE_OVER_COLOR);
        }
    }

    public void mouseExited(MouseEvent e) {
        cursor = Cursor.getDefaultCursor();
        if (e.getSource() == this) {
            setCursor(cursor);
            setForeground(ACTIVE_COLOR);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        if (e.getSource() == this) {
        }
    }

}
