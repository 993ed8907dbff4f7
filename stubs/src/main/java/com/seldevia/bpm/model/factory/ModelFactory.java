// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.factory;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityDefinitionContainer;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.AllFlowsTransition;
import com.seldevia.bpm.model.activity.AssignmentPolicy;
import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.CalendarFlag;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.DelegationFailureOptions;
import com.seldevia.bpm.model.activity.EventAction;
import com.seldevia.bpm.model.activity.FailureAction;
import com.seldevia.bpm.model.activity.Group;
import com.seldevia.bpm.model.activity.GroupPolicy;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.ManualTransitionType;
import com.seldevia.bpm.model.activity.MethodFailureOptions;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.activity.SendNotificationAction;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.TimerType;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.activity.UpdateProcessDataAction;
import com.seldevia.bpm.model.activity.User;
import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.common.AliasSetResolutionConfig;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.ConditionalResolutionConfig;
import com.seldevia.bpm.model.common.DQLResolutionConfig;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.InternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.PerformerType;
import com.seldevia.bpm.model.common.PredefinedResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerChosenResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerResolutionConfig;
import com.seldevia.bpm.model.common.ProcessDataResolutionConfig;
import com.seldevia.bpm.model.impl.*;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.CorrelationSet;
import com.seldevia.bpm.model.process.DataLeafNode;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.PackageSchema;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.AuditLevel;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import com.seldevia.bpm.model.ui.ActivityLabelOptions;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.Alignment;
import com.seldevia.bpm.model.ui.Color;
import com.seldevia.bpm.model.ui.FontStyle;
import com.seldevia.bpm.model.ui.Line;
import com.seldevia.bpm.model.ui.LineStyle;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import com.seldevia.bpm.model.ui.Point;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import com.seldevia.bpm.model.ui.Rectangle;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.seldevia.bpm.model.ui.TextStyle;
import com.seldevia.bpm.sdt.IDfPrimitiveType;

import java.util.List;

/**
 * Creates the model objects, filled with the defaults a new object of its kind has, and adds and
 * removes the objects that live inside a process.
 */
public class ModelFactory {

    public static final ModelFactory INSTANCE = new ModelFactory();

    /** Module names of the timer actions, as the editor's timer configurations name them. */
    private static final String COMPLETE_TASK_MODULE = "com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect";
    private static final String DELEGATE_TASK_MODULE = "com.seldevia.bpm.timer.aspect.DelegateWorkitemsTimerAspect";
    private static final String START_PROCESS_MODULE = "com.seldevia.bpm.timer.aspect.StartProcessTimerAspect";
    private static final String INVOKE_METHOD_MODULE = "com.seldevia.bpm.timer.aspect.DoMethodTimerAspect";
    private static final String NOTIFICATION_MODULE = "com.seldevia.bpm.timer.aspect.NotificationTimerAspect";

    protected ModelFactory() {
    }

    // ------------------------------------------------------------------ process

    public Process createProcess() {
        ProcessImpl p = new ProcessImpl();
        p.setDefinitionState(DefinitionState.DRAFT);
        p.setDefaultSettings(createDefaultProcessSettings());
        p.setProcessData(new ProcessDataImpl());
        p.setProcessUIInfo(createProcessUIInfo());
        return p;
    }

    public DefaultProcessSettingsImpl createDefaultProcessSettings() {
        DefaultProcessSettingsImpl s = new DefaultProcessSettingsImpl();
        s.setAuditLevel(AuditLevel.NONE);
        return s;
    }

    /** The start and end are left unset: the editor places them until it stores their drawing. */
    public ProcessUIInfo createProcessUIInfo() {
        return new ProcessUIInfoImpl();
    }

    // ------------------------------------------------------------------ activities

    private ActivityImpl newActivity(String name, ActivityType type) {
        ActivityImpl a = new ActivityImpl();
        a.setName(name);
        a.setActivityType(type);
        a.setPriority(Priority.MEDIUM);
        a.setTrigger(createTrigger());
        a.setTransition(createAllFlowsTransition());
        a.setUiinfo(createActivityUIInfo());
        return a;
    }

    private Activity addTo(Process process, Activity activity) {
        if (process != null) {
            process.getActivities().add(activity);
        }
        return activity;
    }

    /** A manual activity, not yet in any process. */
    public Activity createManualActivity(String name) {
        ActivityImpl a = newActivity(name, ActivityType.STEP);
        // A new manual activity goes to the workflow supervisor until the user picks a performer.
        ManualPerformerConfiguration c = createEmptyManualPerformerConfiguration();
        c.getPerformerList().getPerformers().add(createSupervisor());
        a.setPerformerConfig(c);
        return a;
    }

    public Activity createManualActivity(Process process, String name) {
        return addTo(process, createManualActivity(name));
    }

    public Activity createAutomaticActivity(Process process, String name) {
        ActivityImpl a = newActivity(name, ActivityType.STEP);
        a.setPerformerConfig(createOutboundPerformerConfiguration());
        return addTo(process, a);
    }

    /** The initiate activity that starts a process; its performer is the workflow initiator. */
    public Activity createDefaultInitiateActivity(Process process, String name) {
        ActivityImpl a = newActivity(name, ActivityType.INITIATE);
        a.setPerformerConfig(new DefaultInitiatePerformerConfigurationImpl());
        return addTo(process, a);
    }

    /**
     * An activity of process named name, built from the definition held by the template; an
     * inbound initiate template makes an initiate activity.
     */
    public Activity createActivity(Process process, ActivityTemplate template, String name) {
        ActivityImpl a = newActivity(name, template != null && template.getPerformerConfig()
                instanceof InboundInitiatePerformerConfiguration ? ActivityType.INITIATE : ActivityType.STEP);
        if (template != null) {
            ModelCopier.copyCommonProperties(template, a, "name", "storageId", "definitionState");
            if (a.getPerformerConfig() == null) {
                a.setPerformerConfig(createEmptyManualPerformerConfiguration());
            }
            if (a.getUiinfo() == null) {
                a.setUiinfo(createActivityUIInfo());
            }
        }
        a.setName(name);
        return addTo(process, a);
    }

    /**
     * A copy of source added to process: the same definition, no flows, no storage id; without
     * flows it is a step (begin, end and exception come from flows), an initiate stays one.
     */
    public Activity createActivity(Process process, Activity source) {
        ActivityImpl a = (ActivityImpl) ModelCopier.copy(source);
        a.setStorageId(null);
        if (a.getActivityType() != ActivityType.INITIATE) {
            a.setActivityType(ActivityType.STEP);
        }
        return addTo(process, a);
    }

    public void removeActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Process process = activity.getParentProcess();
        for (SequenceFlow f : new java.util.ArrayList<SequenceFlow>(activity.getSourceFlows())) {
            removeSequenceFlow(f);
        }
        for (SequenceFlow f : new java.util.ArrayList<SequenceFlow>(activity.getDestFlows())) {
            removeSequenceFlow(f);
        }
        if (activity.getParentGroup() != null) {
            activity.getParentGroup().getActivities().remove(activity);
        }
        if (process != null) {
            process.getActivities().remove(activity);
        }
    }

    public ActivityTemplate createActivityTemplate(String name) {
        ActivityTemplateImpl t = new ActivityTemplateImpl();
        t.setName(name);
        t.setDefinitionState(DefinitionState.DRAFT);
        t.setPriority(Priority.MEDIUM);
        t.setTrigger(createTrigger());
        t.setTransition(createAllFlowsTransition());
        // Like a new manual activity, a new template goes to the workflow supervisor.
        ManualPerformerConfiguration c = createEmptyManualPerformerConfiguration();
        c.getPerformerList().getPerformers().add(createSupervisor());
        t.setPerformerConfig(c);
        t.setUiinfo(createActivityUIInfo());
        return t;
    }

    /** A copy of source in the draft state, not yet stored. */
    public ActivityTemplate createActivityTemplate(ActivityTemplate source) {
        ActivityTemplateImpl t = (ActivityTemplateImpl) ModelCopier.copy(source);
        t.setStorageId(null);
        t.setDefinitionState(DefinitionState.DRAFT);
        return t;
    }

    public ActivityGroup createActivityGroup(Process process, String name) {
        ActivityGroupImpl g = new ActivityGroupImpl();
        g.setName(name);
        g.setUiinfo(createActivityGroupUIInfo());
        if (process != null) {
            process.getActivityGroups().add(g);
        }
        return g;
    }

    /** A group of process with the settings of source; its activities and notes are not copied. */
    public ActivityGroup createActivityGroup(Process process, ActivityGroup source) {
        ActivityGroupImpl g = new ActivityGroupImpl();
        ModelCopier.copyCommonProperties(source, g, "activities", "notes", "storageId");
        if (g.getUiinfo() == null) {
            g.setUiinfo(createActivityGroupUIInfo());
        }
        if (process != null) {
            process.getActivityGroups().add(g);
        }
        return g;
    }

    public void removeActivityGroup(ActivityGroup group) {
        if (group == null) {
            return;
        }
        for (Activity a : new java.util.ArrayList<Activity>(group.getActivities())) {
            group.getActivities().remove(a);
        }
        for (Note n : new java.util.ArrayList<Note>(group.getNotes())) {
            group.getNotes().remove(n);
        }
        if (group.getParentProcess() != null) {
            group.getParentProcess().getActivityGroups().remove(group);
        }
    }

    // ------------------------------------------------------------------ notes and flows

    public Note createNote(Process process, String name) {
        NoteImpl n = new NoteImpl();
        n.setName(name);
        n.setUiinfo(createNotesUIInfo());
        if (process != null) {
            process.getNotes().add(n);
        }
        return n;
    }

    /** A copy of source named name, added to process. */
    public Note createNote(Process process, Note source, String name) {
        NoteImpl n = (NoteImpl) ModelCopier.copy(source);
        n.setName(name);
        if (process != null) {
            process.getNotes().add(n);
        }
        return n;
    }

    public void removeNote(Note note) {
        if (note == null) {
            return;
        }
        if (note.getParentGroup() != null) {
            note.getParentGroup().getNotes().remove(note);
        }
        if (note.getParentProcess() != null) {
            note.getParentProcess().getNotes().remove(note);
        }
    }

    public NotesUIInfo createNotesUIInfo() {
        NotesUIInfoImpl ui = new NotesUIInfoImpl();
        ui.setRectangle(createRectangle());
        ui.setTextStyle(createTextStyle());
        ui.setBorderOn(true);
        return ui;
    }

    public SequenceFlow createEmptySequenceFlow() {
        SequenceFlowImpl f = new SequenceFlowImpl();
        f.setFlowType(FlowType.NORMAL);
        f.setUiinfo(createSequenceFlowUiInfo());
        return f;
    }

    /** A flow of process from source to target. */
    public SequenceFlow createSequenceFlowInProcess(Process process, Activity source, Activity target) {
        SequenceFlow f = createEmptySequenceFlow();
        f.setFrom(source);
        f.setTo(target);
        if (process != null) {
            process.getFlows().add(f);
        }
        return f;
    }

    /** A copy of the name, type and ui info of source, not attached to any activity or process. */
    public SequenceFlow createSequenceFlow(SequenceFlow source) {
        SequenceFlowImpl f = new SequenceFlowImpl();
        f.setName(source.getName());
        f.setFlowType(source.getFlowType());
        f.setUiinfo(ModelCopier.copy(source.getUiinfo()));
        if (f.getUiinfo() == null) {
            f.setUiinfo(createSequenceFlowUiInfo());
        }
        return f;
    }

    /** Detaches flow from its activities and its process; the flow still names its ends. */
    public void removeSequenceFlow(SequenceFlow flow) {
        if (flow == null) {
            return;
        }
        if (flow.getFrom() != null) {
            flow.getFrom().getDestFlows().remove(flow);
        }
        if (flow.getTo() != null) {
            flow.getTo().getSourceFlows().remove(flow);
        }
        if (flow.getParentProcess() != null) {
            flow.getParentProcess().getFlows().remove(flow);
        }
    }

    // ------------------------------------------------------------------ activity parts

    public Trigger createTrigger() {
        TriggerImpl t = new TriggerImpl();
        // -1: triggered when all input flows are selected, as the trigger tab shows a new activity
        t.setNumOfInputFlows(-1);
        t.setRepeatableInvoke(true);
        return t;
    }

    public AllFlowsTransition createAllFlowsTransition() {
        return new AllFlowsTransitionImpl();
    }

    public PerformerChoosenTransition createManualTransition() {
        PerformerChoosenTransitionImpl t = new PerformerChoosenTransitionImpl();
        t.setMaxNumOfSelectableActivities(1);
        t.setTransitionType(ManualTransitionType.ALL_PERFORMERS);
        return t;
    }

    public ConditionalTransition createConditionalTransition() {
        ConditionalTransitionImpl t = new ConditionalTransitionImpl();
        t.setResolver(createConditionalResolutionConfig());
        return t;
    }

    public ConditionStatement createConditionStatement() {
        return new ConditionStatementImpl();
    }

    public Calendar createCalendar(String calendarId, CalendarFlag flag) {
        CalendarImpl c = new CalendarImpl();
        c.setFlag(flag);
        if (calendarId != null) {
            c.setCalendar(createDocumentumReference("dmc_calendar", calendarId));
        }
        return c;
    }

    public TimerEvent createTimerEvent(String name, long duration, TimerType type) {
        TimerEventImpl t = new TimerEventImpl();
        t.setName(name);
        t.setDuration(duration);
        t.setTimerType(type);
        return t;
    }

    /** The timer action carried out by the module of that name; unknown names notify. */
    public EventAction createEventAction(String moduleName) {
        EventActionImpl a;
        if (COMPLETE_TASK_MODULE.equals(moduleName)) {
            a = new CompleteTaskActionImpl();
        } else if (DELEGATE_TASK_MODULE.equals(moduleName)) {
            a = new DelegateTaskActionImpl();
        } else if (START_PROCESS_MODULE.equals(moduleName)) {
            a = new StartProcessActionImpl();
        } else if (INVOKE_METHOD_MODULE.equals(moduleName)) {
            a = new InvokeMethodActionImpl();
        } else {
            a = new SendNotificationActionImpl();
            moduleName = moduleName == null ? NOTIFICATION_MODULE : moduleName;
        }
        a.setModuleName(moduleName);
        return a;
    }

    public SendNotificationAction createSendNotificationAction(List<Performer> users) {
        SendNotificationActionImpl a = new SendNotificationActionImpl();
        a.setModuleName(NOTIFICATION_MODULE);
        if (users != null) {
            a.getUsers().addAll(users);
        }
        return a;
    }

    public UpdateProcessDataAction createUpdateProcessDataAction() {
        return new UpdateProcessDataActionImpl();
    }

    public EMailTemplate createEMailTemplate(String templateId) {
        EMailTemplateImpl t = new EMailTemplateImpl();
        t.setEmailTemplate(createDocumentumReference("dm_document", templateId));
        return t;
    }

    public MethodFailureOptions createMethodFailureOptions() {
        MethodFailureOptionsImpl m = new MethodFailureOptionsImpl();
        m.setAction(FailureAction.STOP);
        return m;
    }

    // ------------------------------------------------------------------ performers

    public ManualPerformerConfiguration createEmptyManualPerformerConfiguration() {
        ManualPerformerConfigurationImpl c = new ManualPerformerConfigurationImpl();
        PerformerListImpl list = new PerformerListImpl();
        list.setAssignmentPolicy(AssignmentPolicy.NOT_APPLICABLE);
        c.setPerformerList(list);
        PerformerOperationImpl op = new PerformerOperationImpl();
        op.setCanDelegateWork(true);
        op.setDelegationFailureOption(DelegationFailureOptions.ASSIGN_TO_ORIGINAL_PERFORMER);
        c.setPerformerOperation(op);
        return c;
    }

    public OutboundPerformerConfiguration createOutboundPerformerConfiguration() {
        OutboundPerformerConfigurationImpl c = new OutboundPerformerConfigurationImpl();
        c.setTimeout(60);
        c.setMethodFailure(createMethodFailureOptions());
        c.setPerformer(createSupervisor());
        return c;
    }

    public ServiceDefinitionContainer createServiceDefinitionContainer() {
        return new ServiceDefinitionContainerImpl();
    }

    public ActivityDefinitionContainer createActivityDefinitionContainer() {
        return new ActivityDefinitionContainerImpl();
    }

    private User predefinedUser(PerformerType type) {
        UserImpl u = new UserImpl();
        u.setDataResolutionConfig(createPredefinedResolutionConfig(type));
        return u;
    }

    public User createSupervisor() {
        return predefinedUser(PerformerType.SUPERVISOR);
    }

    public User createRepoOwner() {
        return predefinedUser(PerformerType.DOCBASE_OWNER);
    }

    public User createPreviousActivitysPerformer() {
        UserImpl u = new UserImpl();
        u.setDataResolutionConfig(new PreviousActivityPerfomerResolutionConfigImpl());
        return u;
    }

    public User createBlankUser() {
        return new UserImpl();
    }

    /** A user named by a repository reference whose object id is still to be set. */
    public User createBlankSpecificUser() {
        UserImpl u = new UserImpl();
        u.setDataResolutionConfig(referenceConfig("dm_user"));
        return u;
    }

    public User createSpecificUserWithProcessDataResolutionConfig() {
        UserImpl u = new UserImpl();
        u.setDataResolutionConfig(createProcessDataResolutionConfig());
        return u;
    }

    public Group createBlankGroup() {
        GroupImpl g = new GroupImpl();
        g.setPolicy(GroupPolicy.ALL);
        return g;
    }

    /** A group named by a repository reference whose object id is still to be set. */
    public Group createGroupPerformer() {
        GroupImpl g = new GroupImpl();
        g.setPolicy(GroupPolicy.ALL);
        g.setDataResolutionConfig(referenceConfig("dm_group"));
        return g;
    }

    public WorkQueue createBlankWorkQueue() {
        return new WorkQueueImpl();
    }

    /** A queue performer with an empty skill-set container, which the skills mapping fills. */
    public WorkQueue createBlankWorkQueuePerformer() {
        WorkQueueImpl q = new WorkQueueImpl();
        q.setSkillSetServiceDefContainer(createServiceDefinitionContainer());
        return q;
    }

    private ExternalReferenceResolutionConfig referenceConfig(String type) {
        ExternalReferenceResolutionConfig c = createExternalReferenceResolutionConfig();
        c.setReference(createDocumentumReference(type, null));
        return c;
    }

    // ------------------------------------------------------------------ resolution configs

    public AliasSetResolutionConfig createAliasSetResolutionConfig() {
        return new AliasSetResolutionConfigImpl();
    }

    public ConditionalResolutionConfig createConditionalResolutionConfig() {
        return new ConditionalResolutionConfigImpl();
    }

    public DQLResolutionConfig createDQLDataResolutionConfig() {
        return new DQLResolutionConfigImpl();
    }

    public ExternalReferenceResolutionConfig createExternalReferenceResolutionConfig() {
        return new ExternalReferenceResolutionConfigImpl();
    }

    public InternalReferenceResolutionConfig createInternalReferenceResolutionConfig() {
        return new InternalReferenceResolutionConfigImpl();
    }

    public InternalReference createInternalReference() {
        return new InternalReferenceImpl();
    }

    public PredefinedResolutionConfig createPredefinedResolutionConfig() {
        return new PredefinedResolutionConfigImpl();
    }

    private PredefinedResolutionConfig createPredefinedResolutionConfig(PerformerType type) {
        PredefinedResolutionConfig c = createPredefinedResolutionConfig();
        c.setType(type);
        return c;
    }

    public PreviousActivityPerfomerChosenResolutionConfig createPreviousActivityPerfomerChosenResolutionConfig() {
        return new PreviousActivityPerfomerChosenResolutionConfigImpl();
    }

    public ProcessDataResolutionConfig createProcessDataResolutionConfig() {
        return new ProcessDataResolutionConfigImpl();
    }

    // ------------------------------------------------------------------ references

    public DocumentumReference createDocumentumReference(String documentumType, String objectId) {
        DocumentumReferenceImpl r = new DocumentumReferenceImpl();
        r.setDocumentumType(documentumType);
        r.setObjectId(objectId);
        return r;
    }

    /** A copy of source. */
    public DocumentumReference createDocumentumReference(DocumentumReference source) {
        return ModelCopier.copy(source);
    }

    /** A reference that a process parameter named parameterName can replace when the process starts. */
    public DocumentumReference createParameterizableDocumentumReference(String displayName, String documentumType,
            String description, String parameterName, String objectId) {
        DocumentumReferenceImpl r = (DocumentumReferenceImpl) createDocumentumReference(documentumType, objectId);
        r.setDisplayName(displayName);
        r.setDescription(description);
        r.setParameterName(parameterName);
        r.setParameterizable(true);
        return r;
    }

    // ------------------------------------------------------------------ process data

    public Package createPackage(String typeId, String name) {
        PackageImpl p = new PackageImpl();
        p.setName(name);
        p.setType(createDocumentumReference("dm_type", typeId));
        return p;
    }

    public PackageSchema createPackageSchema() {
        return new PackageSchemaImpl();
    }

    public PackageCharacteristics createPackageCharacteristics(boolean mandatory, boolean visible, boolean reportable,
            String versionLabel, String formId, boolean showFormForProperties) {
        PackageCharacteristicsImpl c = new PackageCharacteristicsImpl();
        c.setMandatory(mandatory);
        c.setVisible(visible);
        c.setReportable(reportable);
        c.setVersionLabel(versionLabel);
        if (formId != null && formId.length() > 0) {
            c.setPackageForm(createDocumentumReference("dm_xfm_form", formId));
        }
        c.setShowFormForProperties(showFormForProperties);
        return c;
    }

    public PackageCharacteristics createPackageCharacteristics(PackageCharacteristics source) {
        return ModelCopier.copy(source);
    }

    public VariableCharacteristics createVariableCharacteristics(boolean visible, boolean reportable) {
        VariableCharacteristicsImpl c = new VariableCharacteristicsImpl();
        c.setVisible(visible);
        c.setReportable(reportable);
        return c;
    }

    public VariableCharacteristics createVariableCharacteristics(VariableCharacteristics source) {
        return ModelCopier.copy(source);
    }

    public SimpleVariable createSimpleVariable(String name, IDfPrimitiveType type) {
        SimpleVariableImpl v = new SimpleVariableImpl();
        v.setName(name);
        v.setType(type);
        return v;
    }

    /** A variable of the structured data type stored under sdtId. */
    public ComplexVariable createComplexVariable(String name, String sdtId) {
        ComplexVariableImpl v = new ComplexVariableImpl();
        v.setName(name);
        v.setSdtType(createDocumentumReference(sdtId, sdtId));
        return v;
    }

    public ProcessParameter createProcessParameter(String name, String description, IDfPrimitiveType type,
            String defaultValue) {
        ProcessParameterImpl p = new ProcessParameterImpl();
        p.setName(name);
        p.setDescription(description);
        p.setType(type);
        p.setDefaultValue(defaultValue);
        return p;
    }

    public DataLeafNode createDataLeafNode() {
        return new DataLeafNodeImpl();
    }

    public CorrelationSet createCorrelationSet(String name) {
        CorrelationSetImpl c = new CorrelationSetImpl();
        c.setName(name);
        return c;
    }

    // ------------------------------------------------------------------ ui

    public ActivityUIInfo createActivityUIInfo() {
        ActivityUIInfoImpl ui = new ActivityUIInfoImpl();
        ui.setLabelOption(ActivityLabelOptions.SHOW_NAME);
        ui.setImageScale(100);
        ui.setTopLeftPoint(createPoint());
        ui.setTextStyle(createTextStyle());
        return ui;
    }

    public SequenceFlowUIInfo createSequenceFlowUiInfo() {
        SequenceFlowUIInfoImpl ui = new SequenceFlowUIInfoImpl();
        ui.setLine(createLine());
        ui.setSrcActivityLocIndex(-1);
        ui.setDestActivityLocIndex(-1);
        ui.setLabelStyle(createTextStyle());
        return ui;
    }

    public Line createLine() {
        LineImpl line = new LineImpl();
        line.setStyle(LineStyle.SOLID);
        line.setColor(createColor(java.awt.Color.BLACK));
        return line;
    }

    public Rectangle createRectangle() {
        RectangleImpl r = new RectangleImpl();
        r.setLeftTopPoint(createPoint());
        return r;
    }

    public ActivityGroupUIInfo createActivityGroupUIInfo() {
        ActivityGroupUIInfoImpl ui = new ActivityGroupUIInfoImpl();
        ui.setRectangle(createRectangle());
        ui.setTextStyle(createTextStyle());
        ui.setExpanded(true);
        return ui;
    }

    public Point createPoint() {
        return new PointImpl();
    }

    public Color createColor(java.awt.Color color) {
        ColorImpl c = new ColorImpl();
        if (color != null) {
            c.setRed(color.getRed());
            c.setGreen(color.getGreen());
            c.setBlue(color.getBlue());
        }
        return c;
    }

    public TextStyle createTextStyle() {
        TextStyleImpl t = new TextStyleImpl();
        t.setFontName("Dialog");
        t.setFontSize(11);
        t.setFontStyle(FontStyle.NORMAL);
        t.setAlignment(Alignment.CENTER);
        t.setFgColor(createColor(java.awt.Color.BLACK));
        t.setBgColor(createColor(java.awt.Color.WHITE));
        return t;
    }
}
