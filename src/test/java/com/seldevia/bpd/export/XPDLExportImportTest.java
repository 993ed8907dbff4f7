/*
 * Draws a process in the model, round-trips it through the XPDL exporter and importer, and
 * compares the two. The test gives the process a start activity, three manual activities, a
 * conditional transition, a trigger count, a package on every activity and canvas positions. It
 * then saves the process, exports it and checks that the package is in the file. Next it blanks
 * the stored object id, imports the file and compares both processes through shape. shape flattens
 * a process into sorted strings of activities, positions, triggers, flows and conditions, so the
 * comparison does not depend on the order of any list.
 */
package com.seldevia.bpd.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.InternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;

/** File > Export > XPDL of a saved process with its package and layout, and File > Import > XPDL of that file. */
public class XPDLExportImportTest
{
    @Test
    public void exportedProcessImportsBackEqual() throws Exception
    {
        // The save, the export and the import below all work in the repository named here, so the
        // connection must succeed first.
        assertTrue(EditorClassFactory.getSessionConfigMgr().connectSession("bpd", "dmadmin", "dmadmin", ""));
        WorkflowTemplateMgr mgr = (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();

        // as drawn in the editor: the start, three activities, a conditional transition on the first
        ModelFactory f = ModelFactory.INSTANCE;
        Process p = f.createProcess();
        p.setName("xpdl " + System.nanoTime());
        Activity start = f.createDefaultInitiateActivity(p, DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"));
        Activity review = f.createManualActivity(p, "Review");
        Activity approve = f.createManualActivity(p, "Approve");
        Activity archive = f.createManualActivity(p, "Archive");
        // Review is marked BEGIN and Archive END, and shape records each activity type, so the
        // import must keep both marks.
        review.setActivityType(ActivityType.BEGIN);
        archive.setActivityType(ActivityType.END);
        NewModelUtils.linkActivities(p, start, review, FlowType.NORMAL);
        // These two flows are kept so that the route conditions can point at them as their
        // targets.
        SequenceFlow toApprove = NewModelUtils.linkActivities(p, review, approve, FlowType.NORMAL);
        SequenceFlow toArchive = NewModelUtils.linkActivities(p, review, archive, FlowType.NORMAL);
        NewModelUtils.linkActivities(p, approve, archive, FlowType.NORMAL);
        ConditionalTransition transition = f.createConditionalTransition();
        // The route to Approve carries a real expression. shape prints it as "Review if
        // <expression> -> Approve".
        transition.getResolver().getConditions().add(condition("RouteCase", "dm_workflow.object_name = \"big\"", toApprove));
        // This condition has a null expression. shape prints it with an empty expression, "Review
        // if  -> Archive".
        transition.getResolver().getConditions().add(condition("EXCEPTIONAL", null, toArchive));
        review.setTransition(transition);
        // Archive has two incoming flows, from Review and from Approve, so a count of 1 differs
        // from its number of inputs.
        archive.getTrigger().setNumOfInputFlows(1); // Trigger tab: 1 of its 2 incoming flows
        // a package the activities carry, as Process properties > Data > Packages adds it
        Package doc = f.createPackage(EditorClassFactory.getTypeInfoMgr().getTypeIdByTypeName("Order", "dm_document"), "Order");
        p.getProcessData().getPackages().add(doc);
        int x = 0;
        for (Activity a : p.getActivities()) {
            // Every activity gets characteristics for the package, so the exported file must carry
            // them for all four.
            a.getPackageCharacteristics().put(doc, f.createPackageCharacteristics(true, true, false, "CURRENT", null, false));
            // x grows by 120 before each use, and y is 40 + x/4 in integer division. The four
            // activities land at (120,70), (240,100), (360,130) and (480,160), in the order
            // getActivities returns them.
            a.getUiinfo().getTopLeftPoint().setX(x += 120); // laid out on the canvas from left to right
            a.getUiinfo().getTopLeftPoint().setY(40 + x / 4);
        }
        // Saving assigns the storage id that the exporter uses and that the objectId replacement
        // below looks for.
        mgr.saveProcessAs(p, "/dmadmin", false);

        File file = File.createTempFile("xpdl-", ".xml");
        file.deleteOnExit();
        // what File > Export > XPDL and File > Import > XPDL call
        DocbaseUtil du = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
        du.invokeExporter(file.getPath(), "XPDL", p.getStorageId(), "bpd");

        // imported where the process is not stored: without the process's id the file makes a new process
        String xpdl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The check runs on the raw exported text, before the edit, to show the package left the
        // model.
        assertTrue("the package is exported", xpdl.contains("<docNS:Package Name=\"Order\">"));
        // With the objectId emptied, the import makes a new process instead of matching the stored
        // one.
        Files.write(file.toPath(), xpdl.replace("Name=\"objectId\" Value=\"" + p.getStorageId() + "\"", "Name=\"objectId\" Value=\"\"")
            .getBytes(StandardCharsets.UTF_8));
        Process imported = (Process) du.importFile(file.getPath(), "bpd");

        // A null storage id shows that the imported process is new and not stored yet.
        assertNull(imported.getStorageId());
        assertEquals(p.getName(), imported.getName());
        // The two shapes must match line for line, so every position, type, trigger count, flow
        // and condition target must come back unchanged.
        assertEquals(shape(p), shape(imported));
    }

    private static ConditionStatement condition(String name, String expression, SequenceFlow to)
    {
        // Builds a condition with one return value, a resolution config whose internal reference
        // points at the given flow. shape reads the target back by that same path.
        ConditionStatement c = ModelFactory.INSTANCE.createConditionStatement();
        c.setName(name);
        c.setConditionExpression(expression);
        InternalReference ref = ModelFactory.INSTANCE.createInternalReference();
        ref.setRefValue(to);
        InternalReferenceResolutionConfig target = ModelFactory.INSTANCE.createInternalReferenceResolutionConfig();
        target.setReference(ref);
        c.getReturnValues().add(target);
        return c;
    }

    /** Activities and their places, flows and each condition's expression and targets (XPDL keeps no route case names). */
    private static List<String> shape(Process p)
    {
        // Route case names are left out of these strings, so a name lost in the file does not
        // break the comparison.
        List<String> s = new ArrayList<String>();
        for (Activity a : p.getActivities()) {
            s.add(a.getName() + " " + a.getActivityType() + " at " + a.getUiinfo().getTopLeftPoint().getX() + "," + a.getUiinfo().getTopLeftPoint().getY()
                + " trigger " + a.getTrigger().getNumOfInputFlows());
            // Each outgoing flow becomes one "from -> to" line.
            for (SequenceFlow fl : a.getDestFlows())
                s.add(a.getName() + " -> " + fl.getTo().getName());
            // Only conditional transitions add condition lines, and each return value adds one
            // line naming its target activity.
            if (a.getTransition() instanceof ConditionalTransition)
                for (ConditionStatement c : ((ConditionalTransition) a.getTransition()).getResolver().getConditions()) {
                    // A null expression is printed as an empty string, so it matches whether the
                    // import gives back null or empty text.
                    String expression = c.getConditionExpression() == null ? "" : c.getConditionExpression();
                    for (Object target : c.getReturnValues())
                        s.add(a.getName() + " if " + expression + " -> "
                            + ((SequenceFlow) ((InternalReferenceResolutionConfig) target).getReference().getRefValue()).getTo().getName());
                }
        }
        // Sorting makes the list independent of the order of activities, flows and conditions.
        Collections.sort(s);
        return s;
    }
}
