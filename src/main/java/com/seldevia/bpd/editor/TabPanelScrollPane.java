/*
 * JScrollPane whose four constructors mirror the superclass ones and each call init afterwards, so
 * every instance gets a 5-pixel empty border on all sides.
 */
package com.seldevia.bpd.editor;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

class TabPanelScrollPane extends JScrollPane
{
    public TabPanelScrollPane(Component view, int vsbPolicy, int hsbPolicy)
    {
        super(view, vsbPolicy, hsbPolicy);
        init();
    }
    public TabPanelScrollPane(Component view)
    {
        super(view);
        init();
    }
    public TabPanelScrollPane(int vsbPolicy, int hsbPolicy)
    {
        super(vsbPolicy, hsbPolicy);
        init();
    }
    public TabPanelScrollPane()
    {
        init();   
    }

    /**
     * A subclass override of this method runs during construction, before that subclass's own
     * field initialisers have run.
     */
    protected void init()
    {
        setBorder(new EmptyBorder(5,5,5,5));
    }
}
