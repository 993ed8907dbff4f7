package com.seldevia.bpd.graphics;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The base input behavior. Behaviors form a stack linked through m_prevBehavior, and
 * EditViewer.m_behavior is the top. Each handler forwards to the previous behavior by default, so
 * a subclass overrides only the events it handles and the rest fall through down the stack.
 */
public class InputBehavior {

    // Stores a reference to the current EditViewer.
    protected EditViewer m_viewer;

    // Used to pop behaviors from the behavior stack.
    protected InputBehavior m_prevBehavior;


    /**
     * Constructing a behavior pushes it onto the viewer at once, so view must be non-null.
     * Creating an instance always changes the viewer's current behavior.
     */
    public InputBehavior(EditViewer view) {
        // Activating a behavior consists in storing a pointer to the view,
        // pushing the current behavior on top of the stack and making
        // ourself the current behavior.
        m_viewer = view;
        m_prevBehavior = m_viewer.m_behavior;
        m_viewer.m_behavior = this;
    }

    // Unactivates the current behavior and push the previous behavior
    // back on top of the stack (emulates behavior popping).
    public void unstackSelf() {
        // This assumes the behavior is the current top. Called on a lower behavior, it replaces
        // the top with this behavior's predecessor and drops every behavior above it. Called
        // twice, it sets the viewer's behavior to null.
        m_viewer.m_behavior = m_prevBehavior;
        // Once unstacked, every default handler of this behavior does nothing.
        m_prevBehavior = null;
    }


    public void pointerMotion(MouseEvent ev, Point pt) {
        if (m_prevBehavior != null) {
            m_prevBehavior.pointerMotion(ev, pt);
        }
    }


    public void selectDepress(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.selectDepress(ev, pt);
        }
    }


    public void selectRelease(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.selectRelease(ev, pt);
        }
    }


    public void selectMotion(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.selectMotion(ev, pt);
        }
    }


    public void extendDepress(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.extendDepress(ev, pt);
        }
    }


    public void toggleDepress(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.toggleDepress(ev, pt);
        }
    }


    public void dragDepress(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.dragDepress(ev, pt);
        }
    }


    public void dragMotion(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.dragMotion(ev, pt);
        }
    }


    public void dragRelease(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.dragRelease(ev, pt);
        }
    }


    public void doubleClick(MouseEvent ev, Point pt) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.doubleClick(ev, pt);
        }
    }


    /**
     * This is the only handler that does not delegate, so the default ignores the popup even when
     * behaviors lie below.
     */
    public void triggerPopup(MouseEvent ev, Point pt) {
        // Implementations of this method should in general take care of
        // displaying the menu and setting 'm_triggerPopupOnPress' to true.
    }


    /**
     * ctrl is passed down the stack unchanged.
     */
    public void keySelect(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keySelect(ev, ctrl);
        }
    }


    public void keyExtend(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyExtend(ev, ctrl);
        }
    }


    public void keyAddMode(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyAddMode(ev, ctrl);
        }
    }


    public void keyCancel(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyCancel(ev, ctrl);
        }
    }


    public void keySelectAll(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keySelectAll(ev, ctrl);
        }
    }


    public void keyDeselectAll(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyDeselectAll(ev, ctrl);
        }
    }


    public void keyActivate(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyActivate(ev, ctrl);
        }
    }


    public void keyHelp(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyHelp(ev, ctrl);
        }
    }


    public void keyCursorUp(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyCursorUp(ev, ctrl);
        }
    }


    public void keyCursorDown(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyCursorDown(ev, ctrl);
        }
    }


    public void keyCursorLeft(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyCursorLeft(ev, ctrl);
        }
    }


    public void keyCursorRight(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyCursorRight(ev, ctrl);
        }
    }


    public void keyDown(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyDown(ev, ctrl);
        }
    }


    public void keyUp(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyUp(ev, ctrl);
        }
    }


    public void keyDelete(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyDelete(ev, ctrl);
        }
    }


    public void keyCopy(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyCopy(ev, ctrl);
        }
    }


    public void keyPaste(KeyEvent ev, int ctrl) {
        // Delegate to the previous behavior by default.
        if (m_prevBehavior != null) {
            m_prevBehavior.keyPaste(ev, ctrl);
        }
    }


    /**
     * Does nothing by default and does not unstack the behavior; unstackSelf must be called
     * separately.
     */
    public void disposeBehavior() {
    }

}
