package com.seldevia.bpd.editor;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The editor as started from the command line, logged in to the seeded repository: started once
 * for all the tests of a run.
 */
public class RunningEditor
{
    /** Starts WorkflowEditor (once) and waits for its main window, the login and the first process. */
    public static synchronized DfWorkflowEditor start() throws Exception
    {
        DfWorkflowEditor editor = DfWorkflowEditor.getInstance();
        if (editor == null) {
            // WorkflowEditor is in the default package: reached by name
            String[] args = { "-NOSPLASH", "-CONSOLE", "-DOCBASE", "bpd", "-USERNAME", "dmadmin", "-TICKET", "dmadmin" };
            new Thread(() -> {
                try {
                    Class.forName("WorkflowEditor").getMethod("main", String[].class).invoke(null, (Object) args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
        for (int i = 0; i < 600 && (editor = DfWorkflowEditor.getInstance()) == null; i++) {
            // no Unicode font here: close the editor's notice so start-up goes on
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && w != DfWorkflowEditor.s_mainFrame) {
                    AbstractButton ok = find((Container) w, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
                    if (ok != null)
                        SwingUtilities.invokeLater(ok::doClick);
                }
            Thread.sleep(100);
        }
        assertNotNull("editor started", editor);
        for (int i = 0; i < 300 && (editor.getCurrentProcessModel() == null
                || com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop.getSession() == null); i++)
            Thread.sleep(100);
        assertNotNull("a process is open", editor.getCurrentProcessModel());
        assertNotNull("logged in", com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop.getSession());
        return editor;
    }

    /** A right click through the window system (java.awt.Robot) at a point of a showing component. */
    public static void rightClick(Component c, int x, int y) throws Exception
    {
        Point p = new Point(x, y);
        Robot robot = new Robot();
        // without a window manager the window may not stand where Java thinks it does: move it there
        Window w = SwingUtilities.getWindowAncestor(c);
        SwingUtilities.invokeAndWait(() -> {
            Point at = w.getLocation();
            w.setLocation(at.x + 1, at.y);
            w.setLocation(at);
        });
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> SwingUtilities.convertPointToScreen(p, c));
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
    }

    /** Every component of a type below a container. */
    public static <T extends Component> List<T> all(Container c, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                found.addAll(all((Container) k, type));
        }
        return found;
    }

    /** The button of a type with a text below a container, or null. */
    public static <T extends AbstractButton> T find(Container c, Class<T> type, String text)
    {
        for (T b : all(c, type))
            if (text.equals(b.getText()))
                return b;
        return null;
    }
}
