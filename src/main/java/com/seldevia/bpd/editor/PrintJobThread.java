/*
 * Prints on a separate thread: it shows the print dialog and, only if the user confirms, prints
 * with the view's double buffering off, restoring it even when printing throws.
 */
package com.seldevia.bpd.editor;

import com.loox.jloox.LxAbstractView;

import java.awt.print.PrinterJob;

class PrintJobThread extends Thread
{
  final PrinterJob printerJob;
  final LxAbstractView viewer;
  final DfWorkflowEditor editor;

  PrintJobThread(DfWorkflowEditor editor, PrinterJob job, LxAbstractView view)
  {
    super();
    this.editor = editor;
    printerJob = job;
    viewer = view;
  }

  public void run()
  {
    if (!printerJob.printDialog()) return;
    try
    {
      viewer.setDoubleBuffered(false);
      printerJob.print();
    }
    catch (Exception e)
    {
    }
    finally
    {
      viewer.setDoubleBuffered(true);
    }
  }
}
