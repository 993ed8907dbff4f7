// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.validator;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DataResolutionConfig;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.ProcessDataItem;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a process (or an activity template) before it may be validated in the repository:
 * the process has a start and an end activity, every flow joins two activities of the process,
 * every activity is reached and (unless it ends the process) left by a flow, has a performer,
 * a trigger it can meet, transitions that name its own flows, and timers with a duration; names
 * are unique; referenced methods exist in the repository.
 */
public final class Validator {

    private static final String[] NONE = new String[0];
    private static final String[] TRANSITION = { "transition" };
    private static final String[] PERFORMER = { "performer" };
    private static final String[] TIMER = { "timer" };
    private static final String[] DATA = { "data" };
    private static final String[] TASK_NAME = { "taskName" };

    private Validator() {
    }

    public static Diagnostics validate(IDfSession session, Process process) {
        Diagnostics result = new Diagnostics();
        if (isEmpty(process.getName())) {
            result.add(error("BPM_VALIDATION_E_NO_PROCESS_NAME", "The process has no name.", process, NONE));
        }
        List<Activity> activities = process.getActivities();
        boolean hasStart = false;
        boolean hasEnd = false;
        Set<String> names = new HashSet<String>();
        for (Activity a : activities) {
            if (a.getActivityType() == ActivityType.BEGIN) hasStart = true;
            if (a.getActivityType() == ActivityType.END) hasEnd = true;
            if (isEmpty(a.getName())) {
                result.add(error("BPM_VALIDATION_E_NO_ACTIVITY_NAME", "An activity has no name.", a, TASK_NAME));
            } else if (!names.add(a.getName())) {
                result.add(error("BPM_VALIDATION_E_DUPLICATE_ACTIVITY", "More than one activity is named {0}.", a,
                        NONE, a.getName()));
            }
        }
        if (!hasStart) {
            result.add(error("BPM_VALIDATION_E_NO_START_ACTIVITY",
                    "The process {0} has no start activity: link the initiate activity to the first activity.",
                    process, NONE, process.getName()));
        }
        if (!hasEnd) {
            result.add(error("BPM_VALIDATION_E_NO_END_ACTIVITY",
                    "The process {0} has no end activity: link the last activity to the end of the process.",
                    process, NONE, process.getName()));
        }
        for (SequenceFlow f : process.getFlows()) {
            if (f.getFrom() == null || f.getTo() == null || !activities.contains(f.getFrom())
                    || !activities.contains(f.getTo())) {
                result.add(error("BPM_VALIDATION_E_DANGLING_FLOW",
                        "The flow {0} does not join two activities of the process.", f, TRANSITION, f.getName()));
            }
        }
        for (Activity a : activities) {
            validateActivity(session, process, a, result);
        }
        validateData(process.getProcessData(), result);
        return result;
    }

    public static Diagnostics validate(IDfSession session, ActivityTemplate template) {
        Diagnostics result = new Diagnostics();
        if (isEmpty(template.getName())) {
            result.add(error("BPM_VALIDATION_E_NO_ACTIVITY_NAME", "An activity has no name.", template, TASK_NAME));
        }
        PerformerConfiguration pc = template.getPerformerConfig();
        if (pc == null) {
            result.add(error("BPM_VALIDATION_E_NO_PERFORMER", "The activity {0} has no performer.", template,
                    PERFORMER, template.getName()));
        } else {
            validateMethod(session, template, template.getName(), pc, result);
        }
        validateTimers(template, template.getName(), template.getTimers(), result);
        return result;
    }

    private static void validateActivity(IDfSession session, Process process, Activity a, Diagnostics result) {
        ActivityType type = a.getActivityType();
        String name = a.getName();
        int in = 0;
        for (SequenceFlow f : a.getSourceFlows()) {
            if (process.getFlows().contains(f)) in++;
        }
        int out = 0;
        for (SequenceFlow f : a.getDestFlows()) {
            if (process.getFlows().contains(f)) out++;
        }
        if (type != ActivityType.INITIATE && type != ActivityType.EXCEPTION && type != ActivityType.BEGIN && in == 0) {
            result.add(error("BPM_VALIDATION_E_NO_INCOMING_FLOW", "No flow leads to the activity {0}.", a,
                    TRANSITION, name));
        }
        if ((type == ActivityType.STEP || type == ActivityType.BEGIN) && out == 0) {
            result.add(error("BPM_VALIDATION_E_NO_OUTGOING_FLOW", "No flow leaves the activity {0}.", a,
                    TRANSITION, name));
        }
        PerformerConfiguration pc = a.getPerformerConfig();
        if (pc == null) {
            if (type != ActivityType.INITIATE) {
                result.add(error("BPM_VALIDATION_E_NO_PERFORMER", "The activity {0} has no performer.", a, PERFORMER,
                        name));
            }
        } else if (pc instanceof ManualPerformerConfiguration) {
            ManualPerformerConfiguration m = (ManualPerformerConfiguration) pc;
            if (m.getPerformerList() == null || m.getPerformerList().getPerformers().isEmpty()) {
                result.add(error("BPM_VALIDATION_E_NO_PERFORMER", "The activity {0} has no performer.", a,
                        PERFORMER, name));
            }
        } else {
            validateMethod(session, a, name, pc, result);
        }
        Trigger trigger = a.getTrigger();
        if (trigger != null && trigger.getNumOfInputFlows() > in) {
            result.add(error("BPM_VALIDATION_E_TRIGGER_THRESHOLD",
                    "The activity {0} waits for {1} incoming flows but only {2} lead to it.", a, TRANSITION, name,
                    trigger.getNumOfInputFlows(), in));
        }
        Transition t = a.getTransition();
        if (t instanceof ConditionalTransition && out > 0) {
            ConditionalTransition ct = (ConditionalTransition) t;
            if (ct.getResolver() == null || ct.getResolver().getConditions().isEmpty()) {
                result.add(error("BPM_VALIDATION_E_NO_CONDITION",
                        "The activity {0} selects its next activities by condition but has no condition.", a,
                        TRANSITION, name));
            } else {
                for (ConditionStatement cs : ct.getResolver().getConditions()) {
                    for (Object rv : cs.getReturnValues()) {
                        if (rv instanceof InternalReferenceResolutionConfig) {
                            InternalReferenceResolutionConfig ir = (InternalReferenceResolutionConfig) rv;
                            Object target = ir.getReference() == null ? null : ir.getReference().getRefValue();
                            if (!a.getDestFlows().contains(target)) {
                                result.add(error("BPM_VALIDATION_E_CONDITION_FLOW",
                                        "A condition of the activity {0} names a flow that does not leave it.", a,
                                        TRANSITION, name));
                            }
                        }
                    }
                }
            }
        } else if (t instanceof PerformerChoosenTransition
                && ((PerformerChoosenTransition) t).getMaxNumOfSelectableActivities() > out && out > 0) {
            result.add(warning("BPM_VALIDATION_W_SELECTABLE_FLOWS",
                    "The performer of {0} may select {1} next activities, but only {2} flows leave it.", a,
                    TRANSITION, name, ((PerformerChoosenTransition) t).getMaxNumOfSelectableActivities(), out));
        }
        validateTimers(a, name, a.getTimers(), result);
        if (type != ActivityType.INITIATE && pc instanceof ManualPerformerConfiguration && isEmpty(a.getTaskName())) {
            result.add(warning("BPM_VALIDATION_W_NO_TASK_NAME",
                    "The activity {0} has no task subject; its tasks show the activity name.", a, TASK_NAME, name));
        }
    }

    private static void validateMethod(IDfSession session, Object owner, String name, PerformerConfiguration pc,
            Diagnostics result) {
        if (!(pc instanceof OutboundPerformerConfiguration)) {
            return;
        }
        OutboundPerformerConfiguration o = (OutboundPerformerConfiguration) pc;
        ExternalReference method = o.getMethod();
        String id = method instanceof DocumentumReference ? ((DocumentumReference) method).getObjectId() : null;
        if (isEmpty(id)) {
            result.add(error("BPM_VALIDATION_E_NO_METHOD", "The automatic activity {0} has no method to run.", owner,
                    PERFORMER, name));
        } else if (session != null) {
            try {
                session.getObject(new DfId(id));
            } catch (DfException e) {
                result.add(error("BPM_VALIDATION_E_METHOD_NOT_FOUND",
                        "The method of the automatic activity {0} is not in the repository.", owner, PERFORMER, name));
            }
        }
        if (o.getTimeout() <= 0) {
            result.add(warning("BPM_VALIDATION_W_NO_TIMEOUT", "The automatic activity {0} has no time-out.", owner,
                    PERFORMER, name));
        }
    }

    private static void validateTimers(Object owner, String name, List<TimerEvent> timers, Diagnostics result) {
        for (TimerEvent t : timers) {
            if (t.getDuration() <= 0) {
                result.add(error("BPM_VALIDATION_E_TIMER_DURATION", "A timer of the activity {0} has no duration.",
                        owner, TIMER, name));
            }
        }
    }

    private static void validateData(ProcessData data, Diagnostics result) {
        if (data == null) {
            return;
        }
        Set<String> names = new HashSet<String>();
        for (Package p : data.getPackages()) {
            if (p.getType() == null) {
                result.add(error("BPM_VALIDATION_E_PACKAGE_TYPE", "The package {0} has no type.", p, DATA,
                        p.getName()));
            }
            checkName(p, names, result);
        }
        for (ProcessDataItem v : data.getVariables()) {
            checkName(v, names, result);
        }
        for (ProcessDataItem v : data.getParameters()) {
            checkName(v, names, result);
        }
    }

    private static void checkName(ProcessDataItem item, Set<String> names, Diagnostics result) {
        if (isEmpty(item.getName())) {
            result.add(error("BPM_VALIDATION_E_NO_DATA_NAME", "A package or variable has no name.", item, DATA));
        } else if (!names.add(item.getName())) {
            result.add(error("BPM_VALIDATION_E_DUPLICATE_DATA", "More than one package or variable is named {0}.",
                    item, DATA, item.getName()));
        }
    }

    private static Diagnostics error(String key, String text, Object object, String[] features, Object... args) {
        return new Diagnostics(Diagnostics.ERROR, key, text, object, features, args);
    }

    private static Diagnostics warning(String key, String text, Object object, String[] features, Object... args) {
        return new Diagnostics(Diagnostics.WARNING, key, text, object, features, args);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
