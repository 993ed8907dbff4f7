package com.seldevia.bpd.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

//	EditorShieldGlassPane

//	A simple glass pane implementation. Consumes and dispatches

//	mouse events to its containees.

public class EditorShieldGlassPane extends JComponent
    implements MouseListener, MouseMotionListener
{
    //	Content pane of the frame or dialog that the glass

    //	pane is placed into; events are forwarded into it.

    protected Container contentPane;
	
    /**
     * May be null; clicks are then only forwarded.
     */
    protected DfWorkflowEditor  m_editor =     null;
    
    //---------------------------------------------------------------------

    public EditorShieldGlassPane ( Container contentPane, DfWorkflowEditor editor )
    {
        // The pane listens to its own events so it catches every mouse event before the components
        // underneath.
        addMouseListener ( this );

        addMouseMotionListener ( this );

        this.contentPane = contentPane;
        
        m_editor       = editor;
    }

    //---------------------------------------------------------------------

    public void mouseMoved ( MouseEvent e )
    {
        redispatchMouseEvent ( e, false );
    }

    public void mouseDragged ( MouseEvent e )
    {
        redispatchMouseEvent ( e, false );
    }

    public void mouseClicked ( MouseEvent e )
    {
        // The editor sees the click before it is forwarded.
        if(m_editor!=null){
            m_editor.aboutMouseAction(e);
        }
        
        redispatchMouseEvent ( e, false );
        
    }

    public void mouseEntered ( MouseEvent e )
    {
        redispatchMouseEvent ( e, false );
    }

    public void mouseExited  ( MouseEvent e )
    {
        redispatchMouseEvent ( e, false );
    }

    /**
     * Presses are never forwarded, so components underneath never get a press; the user only hears
     * a beep.
     */
    public void mousePressed ( MouseEvent e )
    {
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Releases are dropped as well, matching the dropped presses.
     */
    public void mouseReleased( MouseEvent e ){}

    //---------------------------------------------------------------------

    //	A basic implementation of redispatchMouseEvent.

    //	Forwards the event to the component of the content pane

    //	lying under the glass pane at the event point.

    protected void redispatchMouseEvent ( MouseEvent e, boolean repaint )
    {
            doDispatch ( e );
    }

    //---------------------------------------------------------------------

    protected Component getRealComponent ( Point glassPanePoint )
    {
        //	Convert the glass pane point to content pane coordinates

        Point contentPanePoint = SwingUtilities.convertPoint (
            this, glassPanePoint, contentPane );

        // Returns null when the point lies outside the content pane; doDispatch checks for that.
        return SwingUtilities.getDeepestComponentAt ( contentPane,

            contentPanePoint.x, contentPanePoint.y );
    }

    //---------------------------------------------------------------------

    protected void doDispatch ( MouseEvent e )
    {
        //	Get the deepest component at the click point.

        Component src = getRealComponent ( e.getPoint() );

        //	Bail out if nothing found.

        if ( src == null )
            return;

        //	Retranslate the event based on the  found component

        Point componentPoint = SwingUtilities.convertPoint (
            this, e.getPoint(), src );

        // 	Dispatch event
	            
        src.dispatchEvent ( new MouseEvent ( src,

            e.getID(), e.getWhen(),

            e.getModifiers(),

            componentPoint.x, componentPoint.y,

            e.getClickCount(), e.isPopupTrigger() ) );
        
	        
    }
}
