/*
 * Tab padding for viewer tabs: 2 top, 4 left, 5 bottom, 0 right.
 */
package com.seldevia.bpd.editor;

import java.awt.Insets;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

class ViewerTabbedPaneUI extends BasicTabbedPaneUI{
     protected void installDefaults() {
        super.installDefaults();
        tabInsets = new Insets(2, 4, 5, 0);
     }

}
