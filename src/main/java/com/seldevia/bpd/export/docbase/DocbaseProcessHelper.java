/*
 * Reads and updates the per-activity display data (image, image name and position) stored in a
 * process's WorkflowUIData node table, a Hashtable keyed by activity name. The lookup returns null
 * when the process has no UI data or no Hashtable table. The update methods create the table if it
 * is missing, but only addDfActivityUI also creates the WorkflowUIData itself. New entries,
 * whether made by addDfActivityUI or by a position update, start with the manual activity image
 * loaded from the /images/ classpath folder. An image update changes only an entry that already
 * exists, and a rename moves an entry to its new key.
 */
package com.seldevia.bpd.export.docbase;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Hashtable;

/**
 * Helper methods used by the other classes
 */
public class DocbaseProcessHelper
{
    /**
     * Resource paths relative to the /images/ folder; the same string is stored as the entry's
     * imageName, so the name always matches the image that was loaded.
     */
    final static String MANUAL_ACTIVITY_IMAGE = "palette/activity.gif";
    final static String AUTO_ACTIVITY_IMAGE = "palette/auto_activity.gif";
    
    /** Helper method to get the UI Data for an activity */
    static com.seldevia.workflow.editor.DfUIData getActivityUIData(
            com.seldevia.bpd.model.DfActivityModel activity)
    {
        com.seldevia.bpd.model.DfWorkflowProcessModel process = activity
                .getProcess();
        com.seldevia.bpd.model.WorkflowUIData wfUIData = process.getUIData();

        if (wfUIData != null)
        {
            // Only a Hashtable table is read; a table of any other kind gives null instead of a
            // cast failure.
            if (wfUIData.m_nodeTable != null
                    && wfUIData.m_nodeTable instanceof Hashtable)
            {
                Hashtable nodes = (Hashtable) wfUIData.m_nodeTable;
                // Keyed by getActivityName(); a missing key or a stored value of another type
                // gives null or a ClassCastException from the cast.
                return (com.seldevia.workflow.editor.DfUIData) nodes
                        .get(activity.getActivityName());
            }
            return null;
        }
        return null;
    }

    /** Helper method for updating image in the UI data object */
    static void updateActivityUIDataImage(
            com.seldevia.bpd.model.DfWorkflowProcessModel process,
            String activityName, Image image, String imageName)
    {
        // A null image leaves the stored entry untouched, so a failed load cannot clear an
        // existing image.
        if (image == null)
            return;

        com.seldevia.bpd.model.WorkflowUIData wfUIData = process.getUIData();
        if (wfUIData != null)
        {
            if (wfUIData.m_nodeTable == null)
                wfUIData.m_nodeTable = new Hashtable();

            Hashtable nodes = (Hashtable) wfUIData.m_nodeTable;
            Object ob = nodes.get(activityName);

            // Only an existing DfUIData entry is changed; an activity with no entry gets none
            // here, unlike updateActivityUIDataPositions.
            if (ob != null && ob instanceof com.seldevia.workflow.editor.DfUIData)
            {
                com.seldevia.workflow.editor.DfUIData uiData = (com.seldevia.workflow.editor.DfUIData) ob;
                uiData.image = image;
                uiData.imageName = imageName;
                nodes.put(activityName, uiData);
            }
        }
    }

    /** Helper method to update position information in the UI Data */
    static void updateActivityUIDataPositions(
            com.seldevia.bpd.model.DfWorkflowProcessModel process,
            String activityName, Point pos)
    {
        if (pos == null)
            return;

        com.seldevia.bpd.model.WorkflowUIData wfUIData = process.getUIData();
        if (wfUIData != null)
        {
            if (wfUIData.m_nodeTable == null)
                wfUIData.m_nodeTable = new Hashtable();

            Hashtable nodes = (Hashtable) wfUIData.m_nodeTable;
            Object ob = nodes.get(activityName);

            // If the ActivityUIData does not exist, then create a new one.
            // Create a new object and insert in the hashtable
            if (ob == null)
            {
                // The new entry gets the manual image by default; its point is set below together
                // with existing entries.
                com.seldevia.workflow.editor.DfUIData uiData = new com.seldevia.workflow.editor.DfUIData();
                uiData.image = Toolkit.getDefaultToolkit().getImage(
                        process.getClass().getResource(
                                "/images/" + MANUAL_ACTIVITY_IMAGE));
                uiData.imageName = MANUAL_ACTIVITY_IMAGE;
                ob = uiData;
            }
            // A freshly created entry always passes this check, while an existing value of some
            // other type is left as it is.
            if (ob instanceof com.seldevia.workflow.editor.DfUIData)
            {
                com.seldevia.workflow.editor.DfUIData uiData = (com.seldevia.workflow.editor.DfUIData) ob;
                uiData.point = pos;
                // Needed for the new entry made above; for an existing entry it stores the same
                // object again.
                nodes.put(activityName, uiData);
            }
        }
    }

    /** Helper method to update activity name information in the UI Data */
    static void updateActNameInWfUIData(
            com.seldevia.bpd.model.DfWorkflowProcessModel process,
            String oldName, String newName)
    {
        com.seldevia.bpd.model.WorkflowUIData wfUIData = process.getUIData();
        if (wfUIData != null)
        {
            // Renaming against an absent table leaves an empty table behind, since there is
            // nothing to move.
            if (wfUIData.m_nodeTable == null)
                wfUIData.m_nodeTable = new Hashtable();

            Hashtable nodes = (Hashtable) wfUIData.m_nodeTable;
            if (nodes != null)
            {
                // Moves the entry from oldName to newName. Nothing happens when oldName has no
                // entry.
                Object uiData = nodes.get(oldName);
                if (uiData != null)
                {
                    // Remove comes before put, so renaming to the same name keeps the entry. Any
                    // entry already under newName is replaced, for example moving "Review" to
                    // "Approve" drops the old "Approve" data.
                    nodes.remove(oldName);
                    nodes.put(newName, uiData);
                }
            }
        }
    }

    /** Helper method to set the auto activity image. */
    static void setAutoActivityImage(
            com.seldevia.bpd.model.DfActivityModel activity)
    {
        String imageName = AUTO_ACTIVITY_IMAGE;
        // The lookup goes through the activity's class, with the absolute path
        // "/images/palette/auto_activity.gif".
        Image image = Toolkit.getDefaultToolkit().getImage(
                activity.getClass().getResource("/images/" + imageName));

        if (image != null)
        {
            // Keyed by getName() under the activity's own process; nothing is stored when that
            // process has no UI data or no entry for the name.
            updateActivityUIDataImage(activity.getProcess(), activity.getName(),
                    image, imageName);
        }
    }

    /** Helper method to set the manual activity image. */
    static void setManualActivityImage(
            com.seldevia.bpd.model.DfActivityModel activity)
    {
        String imageName = MANUAL_ACTIVITY_IMAGE;
        Image image = Toolkit.getDefaultToolkit().getImage(
                activity.getClass().getResource("/images/" + imageName));

        if (image != null)
        {
            updateActivityUIDataImage(activity.getProcess(), activity.getName(),
                    image, imageName);
        }
    }

    /* adds a UI information in the given process */
    public static void addDfActivityUI(
            com.seldevia.bpd.model.DfWorkflowProcessModel process,
            String actName)
    {
        com.seldevia.bpd.model.WorkflowUIData wfUIData = process.getUIData();
        // Unlike the update methods, this one attaches fresh UI data to the process, so the entry
        // below always has somewhere to go.
        if (wfUIData == null)
        {
            wfUIData = new com.seldevia.bpd.model.WorkflowUIData();
            process.setUIData(wfUIData);
        }

        Object nodeTable = wfUIData.m_nodeTable;
        if (nodeTable == null)
        {
            nodeTable = new Hashtable();
            wfUIData.m_nodeTable = nodeTable;
        }
        // A table that already exists but is not a Hashtable is left unchanged.
        if (nodeTable instanceof Hashtable)
        {
            Hashtable nodes = (Hashtable) nodeTable;
            Object ob = nodes.get(actName);
            // An existing entry is never overwritten, so calling this again for the same name
            // keeps its image and position.
            if (ob == null) // no information exists
            {
                // create a default
                com.seldevia.workflow.editor.DfUIData uiData = new com.seldevia.workflow.editor.DfUIData();
                // New activities start at the origin (0,0) until updateActivityUIDataPositions
                // moves them.
                uiData.point = new Point(0, 0);
                uiData.image = Toolkit.getDefaultToolkit().getImage(
                        process.getClass().getResource(
                                "/images/" + MANUAL_ACTIVITY_IMAGE));
                uiData.imageName = MANUAL_ACTIVITY_IMAGE;
                nodes.put(actName, uiData);
            }
        }
    }
}
