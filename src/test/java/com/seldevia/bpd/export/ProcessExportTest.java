/*
 * Tests that a saved process survives the XPDL exporter and importer, and one helper that adds an
 * activity's UI entry. newProcess opens the repository session and makes a process holding only
 * the start activity, and each round-trip test adds and links its own activities. exportAndImport
 * then saves the process, exports it to a temporary file, blanks the stored object id and applies
 * at most one text replacement before importing the file. names reduces the imported process to
 * its sorted activity names so that one string comparison checks it.
 */
package com.seldevia.bpd.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.export.docbase.DocbaseProcessHelper;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.workflow.editor.DfUIData;

/**
 * File > Export > XPDL of a saved process, then File > Import > XPDL of that file as a new process;
 * the importer's default entry for an activity of a process that has no UI data yet.
 */
public class ProcessExportTest
{
    /**
     * Every activity here has a successor, and the import must still give back exactly the three
     * drawn activities, none added or dropped.
     */
    @Test
    public void processWithoutEndImports() throws Exception
    {
        // a draft whose last activity loops back: no activity lacks a successor
        Process p = newProcess();
        Activity a = ModelFactory.INSTANCE.createManualActivity(p, "Write");
        Activity b = ModelFactory.INSTANCE.createManualActivity(p, "Check");
        NewModelUtils.linkActivities(p, p.getActivity(DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME")), a, FlowType.NORMAL);
        NewModelUtils.linkActivities(p, a, b, FlowType.NORMAL);
        // This back link closes the loop Write -> Check -> Write, so no activity is left without
        // an outgoing flow.
        NewModelUtils.linkActivities(p, b, a, FlowType.NORMAL);

        // A null "from" skips the text replacement. The expected list is sorted, so it does not
        // depend on the order the importer builds the activities in.
        assertEquals("[Check, Start, Write]", names(exportAndImport(p, null, null)));
    }

    /**
     * Every Name="Approve" in the exported text becomes Name="Review", so the file names two
     * activities alike. The expected result keeps the first as Review and gives the other the
     * suffix 1.
     */
    @Test
    public void sameNamedActivitiesGetFirstFreeSuffix() throws Exception
    {
        Process p = newProcess();
        Activity a = ModelFactory.INSTANCE.createManualActivity(p, "Review");
        Activity b = ModelFactory.INSTANCE.createManualActivity(p, "Approve");
        NewModelUtils.linkActivities(p, p.getActivity(DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME")), a, FlowType.NORMAL);
        NewModelUtils.linkActivities(p, a, b, FlowType.NORMAL);

        // a file from elsewhere that names two activities alike
        assertEquals("[Review, Review1, Start]", names(exportAndImport(p, "Name=\"Approve\"", "Name=\"Review\"")));
    }

    /**
     * No session is used. The helper is called on a fresh model, and the assertions show that it
     * creates the UI data and then stores a DfUIData entry under the activity's name.
     */
    @Test
    public void activityUIEntryKeptInProcessWithoutUIData()
    {
        DfWorkflowProcessModel process = new DfWorkflowProcessModel();
        DocbaseProcessHelper.addDfActivityUI(process, "Review");
        assertNotNull(process.getUIData());
        // m_nodeTable is read as a raw Hashtable keyed by activity name.
        assertTrue(((Hashtable) process.getUIData().m_nodeTable).get("Review") instanceof DfUIData);
    }

    private static Process newProcess() throws Exception
    {
        // Each test calls this before saving or exporting, so the session is open when the
        // exporter and the importer run.
        assertTrue(EditorClassFactory.getSessionConfigMgr().connectSession("bpd", "dmadmin", "dmadmin", ""));
        Process p = ModelFactory.INSTANCE.createProcess();
        // nanoTime makes the name differ on every run, so each save into /dmadmin stores a new
        // process.
        p.setName("export " + System.nanoTime());
        // The start activity is named from the same resource key that the tests pass to
        // getActivity to find it again.
        ModelFactory.INSTANCE.createDefaultInitiateActivity(p, DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"));
        return p;
    }

    private static Process exportAndImport(Process p, String from, String to) throws Exception
    {
        ((WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr()).saveProcessAs(p, "/dmadmin", false);
        File file = File.createTempFile("export-", ".xml");
        file.deleteOnExit();
        DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        // The exporter works from the process's storage id, which the save above has just set.
        du.invokeExporter(file.getPath(), "XPDL", p.getStorageId(), "bpd");
        // without the process's id the file makes a new process
        String xpdl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
            .replace("Name=\"objectId\" Value=\"" + p.getStorageId() + "\"", "Name=\"objectId\" Value=\"\"");
        // "to" is used only when "from" is given.
        if (from != null)
            xpdl = xpdl.replace(from, to);
        // The edited text overwrites the exported file, so the importer reads the changed version.
        Files.write(file.toPath(), xpdl.getBytes(StandardCharsets.UTF_8));
        return (Process) du.importFile(file.getPath(), "bpd");
    }

    private static String names(Process p)
    {
        List<String> s = new ArrayList<String>();
        for (Activity a : p.getActivities())
            s.add(a.getName());
        Collections.sort(s);
        return s.toString();
    }
}
