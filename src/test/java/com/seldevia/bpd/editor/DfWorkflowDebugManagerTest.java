/*
 * Builds a process in the running editor, starts it under the debugger through the Start Debug
 * action, and follows the run from the test thread by polling the debug manager and the UI. Each
 * wait is a bounded loop of 100 ms sleeps, so a stalled step ends in a failed assertion instead of
 * a hung test. The run is moved on twice from outside: by clicking the Force Complete button once
 * it shows, and by an HTTP POST to the debugger's port once the end activity has a context.
 * buildProcess, routeCase, add and link only shape the model on the event thread; the test method
 * owns the order of the steps.
 */
package com.seldevia.bpd.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.User;
import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.InternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.impl.InboundStepPerformerConfigurationImpl;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.services.DebugEventContext;
import com.seldevia.bps.functions.CopyFunction;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.workflow.editor.DfUIData;

/**
 * Debug > Start Debug on start -> manual task -> automatic task -> a fork on a process
 * variable -> two branches to the end, run by the debugger's own manager on the process engine.
 * The last activity is an inbound step; the message that ends the workflow gets its reply.
 * A work-item event of another workflow leaves the run's work items as they were.
 * A manual task of the work queue review_queue gets the skills its mapping copies from a
 * process variable and a constant, and its Force Complete button moves the run on.
 */
public class DfWorkflowDebugManagerTest
{
    @Test
    public void forkTakesTheBranchTheVariableSelects() throws Exception
    {
        DfWorkflowEditor editor = RunningEditor.start();
        // The process is built on the event thread, and checked exceptions are wrapped because the
        // lambda is a Runnable.
        SwingUtilities.invokeAndWait(() -> {
            try {
                buildProcess(editor);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        int port;
        // Binding to port 0 lets the OS pick a free port; the socket closes at the end of the try
        // block, leaving the number to use below.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The chosen port goes into the debugger HTTP server setting before debugging starts, and
        // the POST below targets the same port.
        DfUserPrefs.putSetting(DfUserPrefs.DF_DEBUGGER_HTTP_SERVER_PORT_NUMBER, port);

        // Debug > Start Debug shows the start dialog; its Start button starts the workflow
        SwingUtilities.invokeLater(() -> editor.actionPerformed(
                new java.awt.event.ActionEvent(editor, 0, DfWorkflowEditor.ACTION_COMMAND_START_DEBUG_PROCESS)));
        // The loop polls up to 100 times for a showing JDialog holding a button named startWFBtn,
        // keeping the last match.
        AbstractButton start = null;
        for (int i = 0; i < 100 && start == null; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    for (AbstractButton b : RunningEditor.all((Container) w, AbstractButton.class))
                        if ("startWFBtn".equals(b.getName()))
                            start = b;
            Thread.sleep(100);
        }
        assertNotNull("start dialog", start);
        // The click is queued with invokeLater so this thread can go on polling while the workflow
        // starts.
        SwingUtilities.invokeLater(start::doClick);

        DfWorkflowDebugger debugger = null;
        // The loop waits up to about 10 s for the editor to report a debugger that is in debug
        // mode.
        for (int i = 0; i < 100 && (debugger == null || !debugger.isDebugMode()); i++) {
            Thread.sleep(100);
            debugger = editor.getCurrentDebugger();
        }
        assertNotNull("debugger", debugger);
        DfWorkflowDebugManager manager = debugger.getDebugManager();
        AbstractButton force = null;
        // The loop gives the Force Complete button in the main frame up to 150 tries, about 15 s,
        // to appear and be showing.
        for (int i = 0; i < 150 && (force == null || !force.isShowing()); i++, Thread.sleep(100))
            for (AbstractButton b : RunningEditor.all(DfWorkflowEditor.s_mainFrame, AbstractButton.class))
                if ("forceCompleteManualTaskButton".equals(b.getName()))
                    force = b;
        assertTrue("force complete shown", force != null && force.isShowing());
        // The first context recorded for the queue activity supplies the work item id and the
        // process and activity ids reused below.
        DebugEventContext waiting = manager.getContextForActivity("DbgQueue").get(0);
        String queueItem = waiting.getWorkitemId();
        // a work item of a second, refused workflow leaves the run's work items alone
        manager.workItemCreated(new DebugEventContext(waiting.getProcessId(), "4d0000018000ffff", waiting.getActivityId(), "4a0000018000ffff"));
        // DbgQueue must still have exactly one context after the foreign event.
        assertEquals(1, manager.getContextForActivity("DbgQueue").size());
        // Language comes from the lang variable's default English and Level from the constant "3",
        // following the two mapping rules set in buildProcess.
        assertEquals("{Language=English, Level=3}", manager.getTaskSkills(queueItem).toString());
        SwingUtilities.invokeLater(force::doClick);
        // After the force-complete click, the loop waits up to 15 s for the run to reach
        // DbgFinish.
        for (int i = 0; i < 150 && manager.getContextForActivity("DbgFinish") == null; i++)
            Thread.sleep(100);
        // The workflow id is read before the POST because the expected reply names it, and it is
        // checked to be null once the run ends.
        String workflowId = debugger.getCurrentWorkflowId();
        // The URL path ends in the activity name DbgFinish, the inbound step that waits for this
        // message.
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + port + "/bps/http/DbgFinish").openConnection();
        post.setDoOutput(true);
        // setDoOutput makes this a POST; the request is sent and its reply read when
        // getInputStream is called.
        post.getOutputStream().write("<order><id>42</id></order>".getBytes(StandardCharsets.UTF_8));
        assertEquals("Message received by workflow " + workflowId + "\n",
                new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The run counts as over when the debugger no longer reports a current workflow id; the
        // loop waits up to 15 s.
        for (int i = 0; i < 150 && debugger.getCurrentWorkflowId() != null; i++)
            Thread.sleep(100);
        assertNotNull("the run reached the end activity", manager.getContextForActivity("DbgFinish"));
        assertNull("the workflow is over", debugger.getCurrentWorkflowId());
        // amount defaults to 150, and 150 > 100, so the route case sends the run to DbgBig and
        // DbgSmall gets no context.
        assertNotNull("branch taken", manager.getContextForActivity("DbgBig"));
        assertNull("branch not taken", manager.getContextForActivity("DbgSmall"));
        // DbgReview lies on the single path from the start, so it is entered once.
        assertEquals(1, manager.getContextForActivity("DbgReview").size());

        final DfWorkflowDebugger done = debugger;
        // Leaves debug mode on the event thread, and the test waits until that action has run.
        SwingUtilities.invokeAndWait(done::exitDebugModeAction);
    }

    /** As drawn with the activity tools and set in the inspector: amount > 100 goes to DbgBig. */
    private static void buildProcess(DfWorkflowEditor editor) throws Exception
    {
        // newProcess makes a fresh process current, and the model it creates is read back on the
        // next line.
        editor.newProcess();
        DfEditorWorkflowProcess process = editor.getCurrentProcessModel();
        ModelFactory f = ModelFactory.INSTANCE;
        // All activities sit at y 150 and are spaced along x from 150 to 550; only DbgCompute is
        // automatic.
        DfActivityUI review = add(editor, process, "DbgReview", 150, false);
        DfActivityUI queue = add(editor, process, "DbgQueue", 200, false);
        DfActivityUI compute = add(editor, process, "DbgCompute", 250, true);
        DfActivityUI big = add(editor, process, "DbgBig", 350, false);
        DfActivityUI small = add(editor, process, "DbgSmall", 450, false);
        DfActivityUI finish = add(editor, process, "DbgFinish", 550, false);
        // The flow runs start, review, queue, compute, then forks to big and small, which both
        // join at finish before the end.
        link(process, process.getStartActivityUI(), review);
        link(process, review, queue);
        link(process, queue, compute);
        // The flows to the two branches are kept because the route cases name them as their
        // targets.
        SequenceFlow toBig = link(process, compute, big);
        SequenceFlow toSmall = link(process, compute, small);
        link(process, big, finish);
        link(process, small, finish);
        link(process, finish, process.getEndActivityUI());
        // the end activity goes on when either branch arrives, and waits for a message
        finish.getNewModel().getTrigger().setNumOfInputFlows(1);
        // The inbound step configuration makes finish wait for the message the test posts.
        finish.getNewModel().setPerformerConfig(new InboundStepPerformerConfigurationImpl());

        IDfSession session = SessionConfigMgrDesktop.getSession();
        // Review's performers are replaced by one specific user, dmadmin, looked up by user name
        // through the session.
        ManualPerformerConfiguration performers = (ManualPerformerConfiguration) review.getNewModel().getPerformerConfig();
        User user = f.createBlankSpecificUser();
        ((DocumentumReference) ((ExternalReferenceResolutionConfig) user.getDataResolutionConfig()).getReference())
                .setObjectId(session.getObjectByQualification("dm_user where user_name='dmadmin'").getObjectId().getId());
        performers.getPerformerList().getPerformers().clear();
        performers.getPerformerList().getPerformers().add(user);
        // the performer wizard's work queue and its skills mapping: lang -> Language, "3" -> Level
        WorkQueue wq = (WorkQueue) PerformerUtil.createPerformerListFromWorkQueueName(Collections.singletonList("review_queue")).get(0);
        // Two copy rules fill the queue's skills: the lang variable goes to Language, and the
        // quoted literal "3" goes to Level.
        PerformerUtil.setWQServiceDefinition(wq, null, new ServiceDefinition("WorkQueue Skills", "WQSkillsRuntimeModule", "WQSkillsDesignModule", new HashMap(),
                new MappingRule[] { new MappingRule(new CopyFunction(), new String[] { "/Process Data/Variables/lang" }, "/review_queue/Language", null),
                        new MappingRule(new CopyFunction(), new String[] { "\"3\"" }, "/review_queue/Level", null) }, null));
        ((ManualPerformerConfiguration) queue.getNewModel().getPerformerConfig()).getPerformerList().getPerformers().set(0, wq);
        // lang is a string variable whose default English is what the skills check expects.
        SimpleVariable lang = f.createSimpleVariable("lang", IDfPrimitiveType.STRING);
        lang.setDefaultValue("English");
        process.getNewProcess().getProcessData().getVariables().add(lang);
        // DbgCompute is pointed at the id of the dm_bpm_noop_method method object.
        String method = session.getObjectByQualification("dm_method where object_name='dm_bpm_noop_method'").getObjectId().getId();
        ((OutboundPerformerConfiguration) compute.getNewModel().getPerformerConfig())
                .setMethod(f.createDocumentumReference("dm_method", method));

        // amount is an int variable whose default "150" selects the DbgBig branch.
        SimpleVariable amount = f.createSimpleVariable("amount", IDfPrimitiveType.INT);
        amount.setDefaultValue("150");
        process.getNewProcess().getProcessData().getVariables().add(amount);

        // what the transition tab saves: a route case and the else case, each naming its flow
        ConditionalTransition fork = f.createConditionalTransition();
        // The route case sends the run to toBig when amount.value > 100; with the default 150 it
        // is taken.
        fork.getResolver().getConditions().add(routeCase("RouteCase", "amount.value > 100", toBig));
        // EXCEPTIONAL has no condition and targets toSmall, the else case the comment above
        // describes.
        fork.getResolver().getConditions().add(routeCase("EXCEPTIONAL", null, toSmall));
        compute.getNewModel().setTransition(fork);
    }

    /**
     * Builds a named condition statement whose return value is a resolution config that wraps an
     * internal reference to the given flow. The condition expression is set only when one is
     * given, so a null condition leaves the statement without one, as for the else case.
     */
    private static ConditionStatement routeCase(String name, String condition, SequenceFlow flow)
    {
        ModelFactory f = ModelFactory.INSTANCE;
        ConditionStatement statement = f.createConditionStatement();
        statement.setName(name);
        if (condition != null)
            statement.setConditionExpression(condition);
        InternalReference ref = f.createInternalReference();
        ref.setRefValue(flow);
        InternalReferenceResolutionConfig target = f.createInternalReferenceResolutionConfig();
        target.setReference(ref);
        statement.getReturnValues().add(target);
        return statement;
    }

    /**
     * Adds an activity at (x, 150) with the palette image matching its kind: auto_activity.gif and
     * AUTO for automatic, activity.gif and MANUAL otherwise.
     */
    private static DfActivityUI add(DfWorkflowEditor editor, DfEditorWorkflowProcess process, String name, int x, boolean auto)
    {
        String image = auto ? "palette/auto_activity.gif" : "palette/activity.gif";
        DfUIData data = new DfUIData(new Point(x, 150), editor.loadImage(image).getImage(), image);
        return process.addNewActivity(name, true, data, auto ? ActPerformerType.AUTO : ActPerformerType.MANUAL);
    }

    /**
     * Links two activities with fixed connectors 0 and 1 and fails if no link was made. It then
     * returns the source's outgoing flow whose target is the destination's model, compared by
     * identity, or null if none matches.
     */
    private static SequenceFlow link(DfEditorWorkflowProcess process, DfActivityUI from, DfActivityUI to)
    {
        assertNotNull(process.linkNewActivities(from, to, 0, new DfUIData(0, 1, 0)));
        Activity source = from.getNewModel();
        for (SequenceFlow flow : source.getDestFlows())
            if (flow.getTo() == to.getNewModel())
                return flow;
        return null;
    }
}
