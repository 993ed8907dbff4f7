/*
 * Places three activities far apart so the graph spans several pages, and reads the graph's bounds
 * on the event thread. It then opens Print Preview twice, once with an upright and once with a
 * landscape default PageFormat. preview sets the editor's page format, opens the dialog, presses
 * OK and reads back the pages across and down that the editor keeps for Print. Each count must
 * equal the graph's width or height divided by the page's imageable size and rounded up.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.seldevia.workflow.editor.DfUIData;

/**
 * File > Print Preview tiles a process larger than a page into as many pages as the page
 * format asks for, and hands the counts on to Print.
 */
public class PrintPreviewDialogTest
{
    private static DfWorkflowEditor editor;

    @BeforeClass
    public static void startEditor() throws Exception
    {
        editor = RunningEditor.start();
    }

    @Test
    public void pageCountFollowsThePageFormat() throws Exception
    {
        Rectangle2D[] bounds = new Rectangle2D[1];
        SwingUtilities.invokeAndWait(() -> {
            editor.newProcess();
            DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
            // The points reach x 1200 and y 900, so the graph is wider and taller than one
            // imageable area in either orientation.
            for (Point p : new Point[] { new Point(300, 150), new Point(1200, 150), new Point(1200, 900) }) {
                DfUIData data = new DfUIData(p, editor.loadImage("palette/activity.gif").getImage(), "palette/activity.gif");
                process.addNewActivity(ActivityNameGenerator.generateActivityName(process.getNewProcess(), null), true, data, ActPerformerType.MANUAL);
            }
            bounds[0] = editor.getWorkflowViewer().getGraph().getBounds2D();
        });
        double width = bounds[0].getWidth(), height = bounds[0].getHeight();

        // US Letter with 1 inch margins: 468 x 648 points upright, 648 x 468 across
        PageFormat portrait = new PageFormat();
        int[] upright = preview(portrait);
        // For example, a graph 1000 points wide needs ceil(1000 / 468) = 3 pages across upright,
        // but ceil(1000 / 648) = 2 across in landscape.
        assertEquals((int) Math.ceil(width / 468), upright[0]);
        assertEquals((int) Math.ceil(height / 648), upright[1]);
        assertTrue("larger than a page", upright[0] * upright[1] > 1);

        PageFormat landscape = new PageFormat();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        int[] across = preview(landscape);
        assertEquals((int) Math.ceil(width / 648), across[0]);
        assertEquals((int) Math.ceil(height / 468), across[1]);
        // The two orientations must give different tilings, so the page format really drives the
        // counts.
        assertNotEquals(upright[0] + "x" + upright[1], across[0] + "x" + across[1]);
        // The print bounds width kept for Print is the pages across times the landscape imageable
        // width of 648.
        assertEquals(across[0] * 648, editor.m_printBounds.width);
    }

    /** Opens Print Preview with the page format, presses OK and returns the page counts kept for Print. */
    private static int[] preview(PageFormat format) throws Exception
    {
        editor.m_pageFormat = format;
        // Queued with invokeLater so this thread can poll for the dialog and press OK while it
        // shows.
        SwingUtilities.invokeLater(editor::printPreview);
        Window dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof PrintPreviewDialog && w.isShowing())
                    dialog = w;
            Thread.sleep(100);
        }
        AbstractButton ok = RunningEditor.find((PrintPreviewDialog) dialog, AbstractButton.class, DfWorkflowEditor.getResourceString("DF_WF_OK_LABEL"));
        SwingUtilities.invokeAndWait(ok::doClick);
        for (int i = 0; i < 100 && dialog.isShowing(); i++)
            Thread.sleep(100);
        int[] counts = new int[2];
        // Read on the event thread, after the work queued by OK has run there.
        SwingUtilities.invokeAndWait(() -> {
            counts[0] = editor.m_pageAcross;
            counts[1] = editor.m_pageDown;
        });
        return counts;
    }
}
