// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.model.docbase.IncompatibleVersionException;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.AssignmentPolicy;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.DelegationFailureOptions;
import com.seldevia.bpm.model.activity.Group;
import com.seldevia.bpm.model.activity.GroupPolicy;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerList;
import com.seldevia.bpm.model.activity.PerformerOperation;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.common.AliasSetResolutionConfig;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.DataResolutionConfig;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.PerformerType;
import com.seldevia.bpm.model.common.PredefinedResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerResolutionConfig;
import com.seldevia.bpm.model.impl.ModelStore;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.Point;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.bpm.model.validator.Validator;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.workflow.editor.DfUIData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Keeps a process model in one pass as the XML content of its dm_process object; the object
 * carries the process's name, versions and definition state.
 */
public class SinglePassProcessModelDAO {

    public static final SinglePassProcessModelDAO INSTANCE = new SinglePassProcessModelDAO();

    protected SinglePassProcessModelDAO() {
    }

    /** Stores model as a new dm_process in folderPath and returns the new object's id. */
    public IDfId create(IDfSession session, Process model, String folderPath) throws ProcessModelDAOException {
        try {
            IDfSysObject process = (IDfSysObject) session.newObject("dm_process");
            ModelStore.writeContent(process, model.getName(), model);
            writeDefinition(session, (IDfProcess) process, model);
            if (folderPath != null && folderPath.length() > 0) {
                process.link(folderPath);
            }
            process.save();
            return process.getObjectId();
        } catch (DfException | IOException e) {
            throw new ProcessModelDAOException("Cannot create process " + model.getName() + ": " + e.getMessage(), e);
        }
    }

    /** Writes model onto the object named by its storage id, in the same version. */
    public void update(IDfSession session, Process model) throws ProcessModelDAOException {
        try {
            IDfSysObject process = ModelStore.object(session, id(model.getStorageId()));
            ModelStore.writeContent(process, model.getName(), model);
            writeDefinition(session, (IDfProcess) process, model);
            process.save();
        } catch (DfException | IOException e) {
            throw new ProcessModelDAOException("Cannot save process " + model.getName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes the process definition the way the repository keeps it besides the model: its
     * description as the subject the Open dialog shows, one
     * dm_activity per activity (performer, trigger, ports, transition and route cases), listed in
     * the process's r_act_* attributes, and one r_link_* row per flow, from an output port of its
     * source to an input port of its target, the activity's packages on each of its ports, and
     * the process variables as the process's own, and its layout. Activity objects of the same name
     * are reused unless another process (an older version) refers to them too; those no longer in
     * the model go.
     */
    private void writeDefinition(IDfSession session, IDfProcess process, Process model) throws DfException, IOException {
        process.setSubject(model.getDescription() == null ? "" : model.getDescription());
        Map<String, IDfId> old = new HashMap<String, IDfId>();
        while (process.getActivityCount() > 0) {
            String name = process.getRepeatingString("r_act_name", 0);
            old.put(name, process.getActivityDefId(0));
            process.removeActivity(name);
        }
        while (process.getValueCount("r_link_name") > 0) {
            process.removeLink(process.getRepeatingString("r_link_name", 0));
        }
        Map<SequenceFlow, String> outPorts = new HashMap<SequenceFlow, String>();
        Map<SequenceFlow, String> inPorts = new HashMap<SequenceFlow, String>();
        for (Activity a : model.getActivities()) {
            for (SequenceFlow f : a.getDestFlows()) {
                outPorts.put(f, "Output:" + outPorts.size());
            }
            for (SequenceFlow f : a.getSourceFlows()) {
                inPorts.put(f, "Input:" + inPorts.size());
            }
        }
        for (Activity a : model.getActivities()) {
            IDfId oldId = old.remove(a.getName());
            IDfActivity activity = oldId != null && !usedElsewhere(session, process, oldId)
                    ? (IDfActivity) session.getObject(oldId) : (IDfActivity) session.newObject("dm_activity");
            writeActivity(session, activity, a, outPorts, inPorts);
            activity.save();
            String type = a.getActivityType() == null ? "step" : a.getActivityType().getLiteral().toLowerCase();
            process.addActivity(a.getName(), activity.getObjectId(), type,
                    a.getPriority() == null ? Priority.MEDIUM.getValue() : a.getPriority().getValue());
        }
        for (IDfId gone : old.values()) {
            if (!usedElsewhere(session, process, gone)) {
                session.getObject(gone).destroy();
            }
        }
        if (process instanceof IDfProcessEx && model.getProcessData() != null) {
            IDfProcessEx processEx = (IDfProcessEx) process;
            for (String name : processEx.getVariableNames()) {
                processEx.removeVariable(name);
            }
            for (Variable v : model.getProcessData().getVariables()) {
                if (v instanceof SimpleVariable) {
                    processEx.addVariable(v.getName(), ((SimpleVariable) v).getType(), (Object) ((SimpleVariable) v).getDefaultValue());
                } else if (v instanceof ComplexVariable) {
                    processEx.addVariable(v.getName(), DfStructuredDataTypeDAOImplEx.getInstance().lookupStructuredDataTypeById(session,
                            ((DocumentumReference) ((ComplexVariable) v).getSdtType()).getObjectId()));
                }
            }
        }
        int n = 0;
        for (SequenceFlow f : model.getFlows()) {
            String name = f.getName();
            if (name == null || name.length() == 0 || process.findString("r_link_name", name) >= 0) {
                name = "Link" + n;
            }
            n++;
            process.addLink(name, f.getFrom().getName(), outPorts.get(f), f.getTo().getName(), inPorts.get(f));
        }
        writeLayout(process, model);
    }

    /**
     * The layout as the repository keeps it beside the definition, for the readers of stored
     * processes (the exporter): content page 0 in format dm_internal holding, serialized in the
     * order they are read, the start node, the start links (none kept), the activity nodes by name,
     * the links and the view transform (none kept) and the end node, each node a DfUIData at the
     * top left point of its UI information.
     */
    private static void writeLayout(IDfProcess process, Process model) throws DfException, IOException {
        Hashtable<String, DfUIData> nodes = new Hashtable<String, DfUIData>();
        for (Activity a : model.getActivities()) {
            nodes.put(a.getName(), node(a.getUiinfo()));
        }
        ProcessUIInfo ui = model.getProcessUIInfo();
        ByteArrayOutputStream layout = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(layout);
        out.writeObject(node(ui == null ? null : ui.getStartActivityUIInfo()));
        out.writeObject(null);
        out.writeObject(nodes);
        out.writeObject(null);
        out.writeObject(null);
        out.writeObject(node(ui == null ? null : ui.getEndActivityUIInfo()));
        out.close();
        process.setContentEx(layout, "dm_internal", 0);
    }

    private static DfUIData node(ActivityUIInfo ui) {
        Point p = ui == null ? null : ui.getTopLeftPoint();
        return new DfUIData(p == null ? new java.awt.Point() : new java.awt.Point(p.getX(), p.getY()), null, null);
    }

    private void writeActivity(IDfSession session, IDfActivity activity, Activity a,
            Map<SequenceFlow, String> outPorts, Map<SequenceFlow, String> inPorts) throws DfException {
        activity.setObjectName(a.getName());
        activity.setSubject(a.getDescription() == null ? "" : a.getDescription());
        activity.setTitle(a.getTaskInstructions() == null ? "" : a.getTaskInstructions());
        activity.setString("task_subject", a.getTaskName() == null ? "" : a.getTaskName());
        for (int i = activity.getPortCount() - 1; i >= 0; i--) {
            if (activity.findString("r_port_name", activity.getPortName(i)) == i) {
                activity.removePort(activity.getPortName(i));
            }
        }
        for (SequenceFlow f : a.getSourceFlows()) {
            activity.addPort(inPorts.get(f), "INPUT");
            writePackages(session, activity, inPorts.get(f), a);
        }
        for (SequenceFlow f : a.getDestFlows()) {
            activity.addPort(outPorts.get(f), "OUTPUT");
            writePackages(session, activity, outPorts.get(f), a);
        }
        Trigger trigger = a.getTrigger();
        int inputs = a.getSourceFlows().size();
        activity.setTriggerThreshold(trigger == null || trigger.getNumOfInputFlows() < 0 ? inputs : trigger.getNumOfInputFlows());
        activity.setTriggerEvent(trigger == null || trigger.getExpectedEventName() == null ? "" : trigger.getExpectedEventName());
        activity.setRepeatableInvoke(trigger != null && trigger.isRepeatableInvoke());
        writePerformer(session, activity, a.getPerformerConfig());
        while (activity.getConditionCount() > 0) {
            activity.removeRouteCase(activity.getConditionName(0));
        }
        Transition transition = a.getTransition();
        if (transition instanceof ConditionalTransition) {
            activity.setTransitionType(2);
            for (ConditionStatement c : ((ConditionalTransition) transition).getResolver().getConditions()) {
                if (activity.findString("r_condition_name", c.getName()) >= 0) {
                    continue; // the editor lists a statement once per target
                }
                IDfList ports = new DfList();
                for (Object value : c.getReturnValues()) {
                    Object target = ((InternalReferenceResolutionConfig) value).getReference().getRefValue();
                    for (SequenceFlow f : a.getDestFlows()) {
                        if (f == target || f.getTo() == target) {
                            ports.append(outPorts.get(f));
                        }
                    }
                }
                activity.addRouteCase(c.getName(), c.getConditionExpression(), ports);
            }
        } else if (transition instanceof PerformerChoosenTransition) {
            PerformerChoosenTransition chosen = (PerformerChoosenTransition) transition;
            activity.setTransitionType(1);
            activity.setInt("transition_max_output_cnt", chosen.getMaxNumOfSelectableActivities());
            activity.setInt("transition_flag", chosen.getTransitionType() == null ? 0 : chosen.getTransitionType().getValue());
        } else {
            activity.setTransitionType(0);
        }
    }

    /**
     * The activity's packages on a port, as dm_activity keeps them: the type's name (none when the
     * editor found no type), the version label and the flag 0 hidden and mandatory, 1 visible and
     * mandatory, 2 hidden, 3 visible.
     */
    private void writePackages(IDfSession session, IDfActivity activity, String port, Activity a) throws DfException {
        for (Object o : a.getPackageCharacteristics().entrySet()) {
            Package p = (Package) ((Map.Entry) o).getKey();
            PackageCharacteristics c = (PackageCharacteristics) ((Map.Entry) o).getValue();
            com.seldevia.fc.common.DfId type = new com.seldevia.fc.common.DfId(((DocumentumReference) p.getType()).getObjectId());
            activity.addPackageInfoEx(port, p.getName(), type.isObjectId() ? session.getObject(type).getString("name") : "", null, c.getVersionLabel(), "",
                    (c.isVisible() ? 1 : 0) + (c.isMandatory() ? 0 : 2), c.isReportable() ? 1 : 0);
        }
    }

    /**
     * The performer as dm_activity keeps it: exec_type 0 with performer_type, performer_name and
     * performer_flag for a person, exec_type 1 with the method for an automatic activity. Performer types:
     * 0 supervisor, 1 repository owner, 2 previous activity's performer, 3 user, 4 all of a group,
     * 5 any of a group, 6 least loaded of a group, 8 some of a group, 9 sequential, 10 work queue.
     */
    private void writePerformer(IDfSession session, IDfActivity activity, PerformerConfiguration config) throws DfException {
        activity.removeAll("performer_name");
        activity.setExecType(config instanceof OutboundPerformerConfiguration ? 1 : 0);
        if (config instanceof OutboundPerformerConfiguration) {
            OutboundPerformerConfiguration automatic = (OutboundPerformerConfiguration) config;
            String method = automatic.getMethod() instanceof DocumentumReference
                    ? ((DocumentumReference) automatic.getMethod()).getObjectId() : null;
            activity.setExecMethodId(new com.seldevia.fc.common.DfId(method == null || method.length() == 0 ? null : method));
            activity.setExecTimeOut(automatic.getTimeout());
            activity.setExecSaveResults(automatic.isSaveExectionResults());
        }
        int type = 0;
        int flag = 0;
        boolean signoff = false;
        int control = 0;
        if (config instanceof ManualPerformerConfiguration) {
            ManualPerformerConfiguration manual = (ManualPerformerConfiguration) config;
            PerformerList list = manual.getPerformerList();
            List<Performer> performers = list == null ? new java.util.ArrayList<Performer>() : list.getPerformers();
            for (Performer p : performers) {
                DataResolutionConfig r = p.getDataResolutionConfig();
                if (r instanceof PredefinedResolutionConfig) {
                    type = ((PredefinedResolutionConfig) r).getType() == PerformerType.SUPERVISOR ? 0 : 1;
                } else if (r instanceof PreviousActivityPerfomerResolutionConfig) {
                    type = 2;
                } else if (p instanceof Group) {
                    GroupPolicy policy = ((Group) p).getPolicy();
                    type = policy == GroupPolicy.ANY ? 5 : policy == GroupPolicy.LEAST_LOADED ? 6 : 4;
                } else {
                    type = p instanceof WorkQueue ? 10 : 3;
                }
                String name = performerName(session, r);
                if (name != null) {
                    activity.appendString("performer_name", name);
                }
            }
            if (list != null && list.getAssignmentPolicy() == AssignmentPolicy.PARALLEL) {
                type = 8;
            } else if (list != null && list.getAssignmentPolicy() == AssignmentPolicy.SEQUENTIAL) {
                type = 9;
            }
            PerformerOperation operation = manual.getPerformerOperation();
            if (operation != null) {
                flag = (operation.isCanDelegateWork() ? 1 : 0) + (operation.isCanSomeoneRepeatThisActivity() ? 2 : 0);
                signoff = operation.isSignOffRequired();
                control = operation.getDelegationFailureOption() == DelegationFailureOptions.ASSIGN_TO_WORKFLOW_SUPERVISOR ? 0 : 1;
            }
        } else if (config instanceof InboundInitiatePerformerConfiguration || config instanceof InboundStepPerformerConfiguration) {
            type = 3;
        }
        activity.setPerformerType(type);
        activity.setPerformerFlag(flag);
        activity.setSignoffRequired(signoff);
        activity.setInt("control_flag", control);
    }

    /** A named performer: the user or group a reference points at, or %alias for an alias. */
    private static String performerName(IDfSession session, DataResolutionConfig r) throws DfException {
        if (r instanceof AliasSetResolutionConfig) {
            return "%" + ((AliasSetResolutionConfig) r).getAliasName();
        }
        if (r instanceof ExternalReferenceResolutionConfig
                && ((ExternalReferenceResolutionConfig) r).getReference() instanceof DocumentumReference) {
            String id = ((DocumentumReference) ((ExternalReferenceResolutionConfig) r).getReference()).getObjectId();
            if (id != null && id.length() > 0) {
                IDfPersistentObject o = session.getObject(new com.seldevia.fc.common.DfId(id));
                return o.hasAttr("group_name") ? o.getString("group_name") : o.getString("user_name");
            }
        }
        return null;
    }

    /** Whether a process object other than process lists the activity id (an older version does). */
    private static boolean usedElsewhere(IDfSession session, IDfProcess process, IDfId activityId) throws DfException {
        if (!activityId.isObjectId()) {
            return true;
        }
        IDfCollection rows = null;
        try {
            IDfQuery query = new DfQuery();
            // both ids are 16 hex digits from the repository, so they cannot change the statement
            query.setDQL("select r_object_id from dm_process (ALL) where any r_act_def_id = '" + activityId.getId()
                    + "' and r_object_id <> '" + process.getObjectId().getId() + "'");
            rows = query.execute(session, IDfQuery.DF_READ_QUERY);
            return rows.next();
        } finally {
            if (rows != null) {
                rows.close();
            }
        }
    }

    public Process read(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfSysObject object = ModelStore.object(session, id);
            Object model = ModelStore.readContent(object);
            if (!(model instanceof Process)) {
                throw new ProcessModelDAOException("Object " + id.getId() + " does not hold a process model");
            }
            Process process = (Process) model;
            refresh(object, process, id);
            return process;
        } catch (IncompatibleVersionException e) {
            throw new ProcessModelDAOException(e.getMessage(), e);
        } catch (DfException | IOException e) {
            throw new ProcessModelDAOException("Cannot read process " + id.getId() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Points model at the object id and takes over the object's version labels and state; each
     * activity gets the id of the dm_activity the process lists under its name.
     */
    public void refreshModelWithStorageInfo(IDfSession session, Process model, IDfId id) throws ProcessModelDAOException {
        try {
            refresh(ModelStore.object(session, id), model, id);
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot read process " + id + ": " + e.getMessage(), e);
        }
    }

    private void refresh(IDfSysObject object, Process model, IDfId id) throws DfException {
        ModelUtils.setProcessModelId(model, id.getId());
        model.getVersionLabels().clear();
        model.getVersionLabels().addAll(ModelStore.versionLabels(object));
        model.setDefinitionState(ModelStore.state(object));
        for (Activity a : model.getActivities()) {
            int i = object.findString("r_act_name", a.getName());
            a.setStorageId(i < 0 ? null : object.getRepeatingId("r_act_def_id", i).getId());
        }
    }

    /** Destroys the process and the dm_activity objects that writeDefinition made for it alone. */
    public void delete(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            List<IDfId> activities = new ArrayList<IDfId>();
            for (int i = 0; i < process.getActivityCount(); i++) {
                activities.add(process.getActivityDefId(i));
            }
            process.destroy();
            for (IDfId activity : activities) {
                if (!usedElsewhere(session, process, activity)) {
                    session.getObject(activity).destroy();
                }
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot delete process " + id + ": " + e.getMessage(), e);
        }
    }

    /** Puts a validated or installed process back into the draft state. */
    public void setToDraft(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 2) {
                process.uninstall();
            }
            if (process.getDefinitionState() != 0) {
                process.invalidate();
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot set process " + id + " to draft: " + e.getMessage(), e);
        }
    }

    /**
     * Validates the stored model; with no errors the process becomes validated, otherwise the
     * errors are thrown (the cause is a DfException carrying their messages).
     */
    public void validate(IDfSession session, IDfId id) throws ProcessModelDAOException {
        Process model = read(session, id);
        Diagnostics diagnostics = Validator.validate(session, model);
        if (diagnostics.getSeverity() >= Diagnostics.ERROR) {
            throw new ProcessModelDAOException(diagnostics.getMessage(), diagnostics.toException("The process " + model.getName()));
        }
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 0) {
                process.validate();
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot validate process " + model.getName() + ": " + e.getMessage(), e);
        }
    }

    /** Installs a validated process; its halted workflows are resumed or aborted as behavior says. */
    public void install(IDfSession session, IDfId id, RunningWorkflowState behavior) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 0) {
                validate(session, id);
            }
            process.install(true, behavior == RunningWorkflowState.RESUME);
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot install process " + id + ": " + e.getMessage(), e);
        }
    }

    /** An installed process goes back to validated. */
    public void uninstall(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 2) {
                process.uninstall();
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot uninstall process " + id + ": " + e.getMessage(), e);
        }
    }

    /** Runtime state of a workflow that was aborted (dm_workflow.r_runtime_state). */
    public static final int WORKFLOW_ABORTED = 4;

    /** Whether aborted workflows of the process are still in the repository. */
    public boolean hasAbortedWorkflowInstances(IDfSession session, IDfId id) throws ProcessModelDAOException {
        if (id == null || !id.isObjectId()) {
            throw new ProcessModelDAOException("Not a process id: " + id);
        }
        IDfCollection rows = null;
        try {
            IDfQuery query = new DfQuery();
            // the id is checked to be 16 hex digits above, so it cannot change the statement
            query.setDQL("select r_object_id from dm_workflow where process_id = '" + id.getId()
                    + "' and r_runtime_state = " + WORKFLOW_ABORTED);
            rows = query.execute(session, IDfQuery.DF_READ_QUERY);
            return rows.next();
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot look for workflows of " + id + ": " + e.getMessage(), e);
        } finally {
            if (rows != null) {
                try {
                    rows.close();
                } catch (DfException e) {
                    // nothing more to release
                }
            }
        }
    }

    private static IDfId id(String storageId) throws DfException {
        if (storageId == null || storageId.length() == 0) {
            throw new DfException("The process has not been saved yet");
        }
        return new com.seldevia.fc.common.DfId(storageId);
    }
}
