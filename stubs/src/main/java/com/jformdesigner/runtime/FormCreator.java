// Stand-in for JFormDesigner's form creator (com.jformdesigner.runtime): written for this program from its callers.
package com.jformdesigner.runtime;

import com.jformdesigner.model.FormModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;

/**
 * Builds the component tree of a form by decoding its XMLEncoder XML, and finds the built
 * components by name (Component.getName()). The form's top component is also found as "this".
 * The XML holds either the top component, or an array whose first element is the top component
 * and whose other elements are the form's other parts (popup menus found by name, button groups).
 * getComponent before any create call builds the tree once; each create call after the first
 * builds a fresh tree, and getComponent then answers from the newest one.
 */
public class FormCreator
{
    private final FormModel model;
    private final ClassLoader loader;
    private Object root;
    private boolean rootUsed;
    private final Map<String, Component> components = new HashMap<String, Component>();

    public FormCreator(FormModel model)
    {
        this(model, null);
    }

    public FormCreator(FormModel model, ClassLoader loader)
    {
        this.model = model;
        this.loader = loader != null ? loader : FormCreator.class.getClassLoader();
    }

    public Component getComponent(String name)
    {
        if (root == null)
            build();
        return components.get(name);
    }

    public JDialog createDialog(Window owner)
        throws Exception
    {
        Object top = takeRoot();
        JDialog dialog = new JDialog(owner);
        if (top instanceof Dialog)
        {
            Dialog form = (Dialog) top;
            dialog.setTitle(form.getTitle());
            dialog.setModalityType(form.getModalityType());
            dialog.setResizable(form.isResizable());
        }
        if (top instanceof JDialog)
            dialog.setDefaultCloseOperation(((JDialog) top).getDefaultCloseOperation());
        if (top instanceof JFrame)
            dialog.setTitle(((JFrame) top).getTitle());
        moveInto(top, dialog);
        register(dialog);
        components.put("this", dialog);
        return dialog;
    }

    public Window createWindow(Window owner)
        throws Exception
    {
        Object top = takeRoot();
        if (top instanceof Window && !(top instanceof Dialog))
        {
            Window window = (Window) top;
            window.pack();
            if (owner != null)
                window.setLocationRelativeTo(owner);
            return window;
        }
        JWindow window = new JWindow(owner);
        moveInto(top, window);
        register(window);
        return window;
    }

    public JPanel createPanel()
        throws Exception
    {
        Object top = takeRoot();
        if (top instanceof JPanel)
            return (JPanel) top;
        if (top instanceof RootPaneContainer)
        {
            Container content = ((RootPaneContainer) top).getContentPane();
            ((RootPaneContainer) top).setContentPane(new JPanel());
            if (top instanceof Window)
                ((Window) top).dispose();
            JPanel panel = content instanceof JPanel ? (JPanel) content : wrap(content);
            components.put("this", panel);
            return panel;
        }
        throw new Exception("Form " + model.getName() + " holds no panel: " + top);
    }

    /**
     * Moves the content (and menu bar) of a decoded top component into the given window, sized as
     * the form says or else packed.
     */
    private void moveInto(Object top, RootPaneContainer target)
    {
        Window window = (Window) target;
        Dimension size = null;
        if (top instanceof RootPaneContainer)
        {
            RootPaneContainer form = (RootPaneContainer) top;
            Container content = form.getContentPane();
            form.setContentPane(new JPanel());
            target.setContentPane(content);
            if (form.getRootPane().getJMenuBar() != null)
                target.getRootPane().setJMenuBar(form.getRootPane().getJMenuBar());
            Component c = (Component) top;
            if (c.getWidth() > 0 && c.getHeight() > 0)
                size = c.getSize();
            window.setName(c.getName());
            if (top instanceof Window)
                ((Window) top).dispose();
        }
        else if (top instanceof Container)
        {
            target.setContentPane(top instanceof JPanel ? (JPanel) top : wrap((Container) top));
        }
        window.pack();
        if (size != null)
            window.setSize(size);
        window.setLocationRelativeTo(window.getOwner());
    }

    private static JPanel wrap(Container content)
    {
        JPanel panel = new JPanel(new java.awt.BorderLayout());
        panel.add(content, java.awt.BorderLayout.CENTER);
        return panel;
    }

    private Object takeRoot()
        throws Exception
    {
        if (root == null || rootUsed)
            build();
        rootUsed = true;
        return root;
    }

    private void build()
    {
        final List<Exception> problems = new ArrayList<Exception>();
        Object top;
        XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(model.getContent()), null,
                e -> problems.add(e), loader);
        try
        {
            top = decoder.readObject();
        }
        finally
        {
            decoder.close();
        }
        if (!problems.isEmpty())
            throw new IllegalStateException("Cannot build form " + model.getName(), problems.get(0));
        Object[] parts = top instanceof Object[] ? (Object[]) top : new Object[] { top };
        if (parts.length == 0 || !(parts[0] instanceof Component))
            throw new IllegalStateException("Form " + model.getName() + " holds no component: " + top);
        root = parts[0];
        rootUsed = false;
        components.clear();
        for (Object part : parts)
            if (part instanceof Component)
                register((Component) part);
        components.put("this", (Component) root);
    }

    private void register(Component c)
    {
        if (c.getName() != null && !components.containsKey(c.getName()))
            components.put(c.getName(), c);
        if (c instanceof JMenu)
            for (Component item : ((JMenu) c).getMenuComponents())
                register(item);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                register(child);
    }
}
