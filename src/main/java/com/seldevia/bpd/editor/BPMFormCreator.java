/*
 * Declares what a form builder offers: enabling or disabling components by name, by name list or
 * by container, finding a component by name, and building the form as a dialog, window or panel.
 */
package com.seldevia.bpd.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

public interface BPMFormCreator
{
   public void setEnabled(String name, boolean enabled);

   public void setEnabled(String[] names, boolean enabled);

   public void setEnabled(Container container, boolean enabled);

   public Component getComponent(String name);
   
   public JDialog createDialog(Window owner) throws Exception;

   public Window createWindow(Window owner) throws Exception;

   public JPanel createPanel() throws Exception;
   
}
