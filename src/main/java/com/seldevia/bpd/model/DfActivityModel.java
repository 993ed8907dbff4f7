/*
 * Keeps the editable model of one workflow activity. It holds the activity's name and type, its
 * ports and links, its packages, performer settings, trigger and transition rules, timers and
 * routing conditions. It also holds variables and an XML content blob, from which an activity
 * definition and a service definition are parsed lazily. Ports sit in name-keyed tables, and
 * packages added to the activity are also pushed onto each port, which keeps the package table and
 * the ports in step. Links touching the activity are kept in one vector and split on demand into
 * input, output, revert and exception views. Most setters ignore unchanged or out-of-range values
 * and fire a property change otherwise, and several of them accept a value only after the
 * transition and performer types allow it. The isProcessDataUsedIn methods search performers,
 * mappings, instructions, timers, custom parameters and transitions for references to a named
 * piece of process data.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.common.TaskNameTokenizer;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.editor.ActivityTemplateUI;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfEndActivityModel;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfStartActivityModel;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.editor.SubstituteVariableDialogDataSource;
import com.seldevia.bpd.editor.panel.ConditionThenPart;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.bps.ServiceDefinitionDAO;
import com.seldevia.bps.mapper.PersistentObjectNode;
import com.seldevia.bps.mapper.ProcessDataNode;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Serializable activity model. The listener list, the parsed activity definition and the service
 * definition are transient, so after deserialization they are null until recreated or reparsed.
 */
public class DfActivityModel extends DfWorkflowPersistentObject implements Serializable, Cloneable
{

    private String longActivityName;
    protected String m_actTemplateId = null;
    protected DfWorkflowProcessModel m_process;

    /**
     * Every link that starts or ends at this activity, in the order added. It is null until the
     * first link is added, which is why the link queries can return null rather than an empty
     * vector.
     */
    protected Vector m_incidentLinks;
    /**
     * Input ports and revert ports share this table, keyed by port name, and are told apart by
     * their port type.
     */
    protected Hashtable m_inputPorts;
    protected Hashtable m_outputPorts;
    /**
     * The single exception port is held outside both tables; getPortByName reaches it only through
     * the exception type's name.
     */
    private DfPortModel m_exceptionPort = null;
    /**
     * Package name to holder, kept in a chosen order; the add methods mirror each entry onto every
     * port.
     */
    protected OrderedHashtable m_packages; // <PackageHolder>

    protected DfPerformerModel m_performer;

    /**
     * While true, setRepeatable refuses to turn repeatable back on, and turning it on disabled
     * extension.
     */
    protected boolean m_allowRejectPrevSequential = false;
    protected String m_selfRejectInputPortName = null;
    protected String m_selfRejectOutputPortName = null;
    /**
     * Shared by all instances and refreshed from EditorUtil by every init call; it stays -1 until
     * the first activity is initialised.
     */
    private static int MAX_ACTIVITY_NAME_LENGTH = -1;

    /**
     * ALL_LINKS and SOME_LINKS are the only two trigger types, and they double as the FIRST..LAST
     * range that setTriggerType checks.
     */
    public static final int TRIGGER_TYPE_FIRST = 0;
    public static final int ALL_LINKS = 0;
    public static final int SOME_LINKS = 1;
    public static final int TRIGGER_TYPE_LAST = 1;

    protected int m_triggerThreshold = 1;
    protected int m_triggerType = 0;
    /**
     * Counts incident links whose destination is this activity. addIncidentLink and
     * removeIncidentLink keep it up to date; revert links are included and only subtracted on
     * request.
     */
    protected int m_numInputLinks = 0;
    protected String m_triggerEvent = "";
    protected boolean m_useEvent = false;
    /**
     * Pre-timer increments, actions and names are parallel vectors of equal length, read with the
     * same index; all three are null when no pre-timer exists.
     */
    protected Vector m_preTimerInc = null;
    protected Vector m_preTimerAction = null;
    protected Vector<String> m_preTimerNames = null; // Vector<String>
    protected boolean m_preTimerRepeatLast = false;
    /**
     * Post-timers use the same parallel layout as the pre-timers.
     */
    protected Vector m_postTimerInc = null;
    protected Vector m_postTimerAction = null;
    protected Vector<String> m_postTimerNames = null; // Vector <String>
    protected boolean m_postTimerRepeatLast = false;
    protected int m_priority = 0;
    protected String m_launchPackage = null;

    /**
     * setTransitionType accepts types 0..2; only MANUAL mode lets the max output count and the
     * transition flag be set.
     */
    public static final int TRANSITION_TYPE_FIRST = 0;
    public static final int TRANSITION_ALL = 0;
    public static final int TRANSITION_MANUAL = 1;
    public static final int TRANSITION_AUTO = 2;
    public static final int TRANSITION_TYPE_LAST = 2;

    protected int m_transitionType = 0;
    protected int m_transitionSelectCount = 0;

    public static final int TRANSITION_EVAL_ALL = 0;
    protected int m_transEvalCount = 0;

    /**
     * setTransitionFlag accepts flags 0..4 and rejects anything outside that range.
     */
    public static final int TRANSITION_FLAG_FIRST = 0;
    public static final int TRANSITION_FLAG_TRIGGER_ALL = 0;
    public static final int TRANSITION_FLAG_TRIGGER_ONLY_REJECT = 1;
    public static final int TRANSITION_FLAG_TRIGGER_ONLY_FORWARD = 2;
    public static final int TRANSITION_FLAG_TRIGGER_ANY_REJECT = 3;
    public static final int TRANSITION_FLAG_TRIGGER_ANY_FORWARD = 4;
    public static final int TRANSITION_FLAG_LAST = 4;
    public static final int TRANSITION_TYPE_NOT_SET_CORRECTLY_FOR_QUEUE_REWORK = -1;
    public static final int TRANSITION_MAX_OUTPUT_NOT_SET_CORRECTLY_FOR_QUEUE_REWORK = -2;
    protected int m_transFlag = 0;
    public static final String EXCEPTIONAL_CONDITION = "EXCEPTIONAL";
    /**
     * Maps a routing condition name to its clause, either a String or a Vector of
     * DfTransitionConditionStatement. It is kept in step with m_conditionNameToPorts and with the
     * ordered names in m_conditions.
     */
    protected Hashtable m_conditionNameToConditionString;
    /**
     * Maps each condition name to the Vector of output ports that the condition routes to.
     */
    protected Hashtable m_conditionNameToPorts;
    /**
     * Condition names in the order they were added; getAllRoutingConditions returns this order.
     */
    protected Vector m_conditions;
    /**
     * Set whenever a condition is added or removed or loses a port; only
     * setRoutingConditionChanged clears it.
     */
    protected boolean m_routingConditionsChanged = false;
    protected String m_activityName;
    /**
     * Fault handler activity name; setFaultHandlerName replaces blank values with the not-assigned
     * label.
     */
    protected String m_fhActivityName;
    protected boolean m_repeatable = true;
    protected ArrayList m_visibleVars;
    protected ArrayList m_reportableVars;
    protected ArrayList m_variables;
    protected CorrelationSetModel m_correlationSet = null;
    protected String m_formID = null;
    public static final String START_ACTIVITY = "BEGIN";
    public static final String END_ACTIVITY = "END";
    public static final String STEP_ACTIVITY = "STEP";
    public static final String EXCEPTION_ACTIVITY = "EXCEPTION";
    public static final String INITIATE_ACTIVITY = "INITIATE";
    public static final String START_ACTIVITY_LABEL;
    public static final String END_ACTIVITY_LABEL;
    public static final String STEP_ACTIVITY_LABEL;
    public static final String EXCEPTION_ACTIVITY_LABEL;
    public static final String INITIATE_ACTIVITY_LABEL;
    public static final int INCOMING_EXCEPTION_LINKS = 0;
    public static final int OUTGOING_EXCEPTION_LINKS = 1;

    /**
     * One of BEGIN, END, STEP, EXCEPTION or INITIATE; setActivityType ignores any other string.
     */
    protected String m_activityType;
    protected String m_preferredPackageOperation = "";
    protected int m_retryInterval = 0;
    protected int m_retryMaxCount = 0;
    protected int m_execSubtype = 0;
    /**
     * Not serialized, so it is null after deserialization until the first addActivityModelListener
     * recreates it.
     */
    protected transient Vector m_activityListeners = null;
    public static final int ACTIVITY_TYPE = 1;
    /**
     * Static counter shared by all activities. It is appended to clashing condition names and
     * grows on each use, so every retry gets a new suffix.
     */
    private static int s_conditionCounter = 0;
    protected String m_specialApp = "";
    public static final int RT_STATE_FIRST = 0;
    public static final int DORMANT = 0;
    public static final int ACTIVE = 1;
    public static final int FINISHED = 2;
    public static final int HALTED = 3;
    public static final int FAILED = 4;
    public static final int RT_STATE_LAST = 4;
    /**
     * Runtime state in the range RT_STATE_FIRST..RT_STATE_LAST (0..4), enforced by setState.
     */
    protected int m_state = 0;
    /**
     * Parsed form of m_content, built lazily by getXMLDefiniton and discarded whenever setContent
     * replaces the bytes.
     */
    protected transient ActivityDefinition m_xmlDefinition = null;
    /**
     * Raw XML bytes of the activity definition; both the activity definition and the service
     * definition are parsed from them.
     */
    protected byte m_content[] = null;
    public static final String DF_WF_ACT_TRIGGER_THRESHOLD = "triggerThreshold";
    public static final String DF_WF_ACT_TRIGGER_TYPE = "triggerType";
    public static final String DF_WF_ACT_TRIGGER_EVENT = "triggerEvent";
    public static final String DF_WF_ACT_USE_EVENT = "useEvent";
    public static final String DF_WF_ACT_PRETIMER = "preTimer";
    public static final String DF_WF_ACT_POSTTIMER = "postTimer";
    public static final String DF_WF_ACT_PRIORITY = "priority";
    public static final String DF_WF_ACT_TRANSITION_TYPE = "transitionType";
    public static final String DF_WF_ACT_TRANSITION_SELECT_COUNT = "transitionSelectCount";
    public static final String DF_WF_ACT_TRANSITION_EVAL_COUNT = "transitionEvalCount";
    public static final String DF_WF_ACT_TRANSITION_FLAG = "transitionFlag";
    public static final String DF_WF_ACT_SPECIAL_APP = "specialApp";
    public static final String DF_WF_ACT_STATE = "state";
    public static final String DF_WF_ACT_PREFERRED_PKG_OPERATION = "preferredPackageOperation";
    public static final String DF_WF_ACT_NAME = "activityName";
    public static final String DF_WF_ACT_TYPE = "activityType";
    public static final String DF_WF_ACT_REPEATABLE = "repeatable";
    public static final String DF_WF_ACT_REJECT_PREVIOUS_SEQUENTIAL = "rejectPreviousSequential";
    public static final String DF_WF_ACT_CONTENT = "xmlContent";
    public static final String DF_WF_ACT_LAUNCH_PACKAGE = "launchPackage";
    public static final String DF_WF_TIMER_ACTIVITY = "timeractivity";
    public static final int FAULT_HANDLER_ACT = 1;
    public static final int REGULAR_ACT = 0;
    public static final int EXEC_SUBTYPE_INBOUND = 1;
    public static final int EXEC_SUBTYPE_DEFAULT = 0;
    public static final int EXEC_SUBTYPE_INBOUND_INITIATE = 2;
    public static final int EXEC_SUBTYPE_MANUAL_INITIATE = 3;
    private static final String NOT_ASSIGNED_LABEL;
    /**
     * "UNSET" means the sub-process name has not yet been looked up in the content. A name that
     * was found is cached; null makes the next getSubProcessId parse again.
     */
    private String m_subProcessId = "UNSET";
    /**
     * Service definition set directly or parsed from m_content by resetServiceDefinition; not
     * serialized.
     */
    private transient ServiceDefinition serviceDefinition = null;
    public static final int TASKMGR_FORM = 1;
    public static final int INITIATE_FORM = 2;
    public static final String USE_PROCESS_CALENDAR_ID = "USE_PROCSES_CALENDAR";
    /**
     * The default equals USE_PROCESS_CALENDAR_ID, the marker value for using the process calendar
     * instead of a specific one.
     */
    private String m_calendarId = "USE_PROCSES_CALENDAR";
    private String m_taskPriorityModuleName = null;
    private String m_parentId = "0000000000000000";
    private boolean m_isGroup = false;
    private String m_affilatedGroup = null;
    protected static final String DF_WF_GROUP_NAME_CHANGED = "DF_WF_GROUP_NAME_CHANGED";
    public static final String NO_FORM_LABEL;
    public static final String REMOVE_FORM_LABEL;
    private static final String UNSET = "UNSET";

    /**
     * Resets the model to an empty STEP activity and is called by both constructors. The port and
     * package tables start empty but non-null, while links stay null until the first one is added.
     */
    public void init(DfWorkflowProcessModel process)
    {
        m_process = process;
        setDescription("");
        m_performer = new DfPerformerModel(this);
        // Refreshes the shared name limit that setActivityName checks, for every instance at once.
        MAX_ACTIVITY_NAME_LENGTH = EditorUtil.getMaximumActivityNameLength();
        m_incidentLinks = null;
        m_inputPorts = new Hashtable();
        m_outputPorts = new Hashtable();
        m_packages = new OrderedHashtable();
        m_activityName = null;
        m_repeatable = true;
        m_activityType = "STEP";
        // Object type 1 matches ACTIVITY_TYPE.
        m_objectType = 1;
        m_conditionNameToPorts = new Hashtable();
        m_conditionNameToConditionString = new Hashtable();
    }

    public DfActivityModel(DfWorkflowProcessModel process)
    {
        init(process);
    }

    /**
     * With no process, setActivityName skips the duplicate-name check and setDirty cannot mark a
     * process dirty.
     */
    public DfActivityModel()
    {
        init(null);
    }

    public String getLongActivityName()
    {
        return longActivityName;
    }

    public void setLongActivityName(String name)
    {
        longActivityName = name;
    }

    /**
     * Stores or replaces a package at the given order position, then adds a matching package model
     * to every current port at the same index. A null holder is ignored.
     */
    public void addPackagetoActivity(PackageHolder pkg, int index)
    {
        if(pkg == null)
            return;
        String rawName = pkg.getName();
        if(m_packages != null)
            m_packages.put(rawName, pkg, index);
        synchPackagesonPorts(pkg, index);
    }

    /**
     * Merges a package into the table. If a package with the same name, ignoring case, exists,
     * only the properties named in the vector ("version", "formName", "visibility", "mandatory",
     * "report") are copied onto it; otherwise the holder itself is stored. In both cases the
     * resulting holder is then pushed onto all ports.
     */
    public void addPackagetoActivity(PackageHolder holder, Vector properties, int index)
    {
        boolean packageUpdated = false;
        String pkgName = holder.getName();
        PackageHolder p = null;
        if(m_packages != null)
        {
            Set<String> pkgList = (Set<String>)m_packages.keySet();
            for(String name : pkgList)
                if(name.equalsIgnoreCase(pkgName))
                {
                    p = (PackageHolder)m_packages.get(name);
                    // A null version never overwrites the stored one, so an update without a
                    // version keeps the old value.
                    if(properties.contains("version"))
                    {
                        String version = holder.getVersion();
                        if(version != null)
                            p.setVersion(version);
                    }
                    if(properties.contains("formName"))
                    {
                        String formName = holder.getFormName();
                        String formId = holder.getFormId();
                        boolean forProperties = holder.isFormForProperties();
                        // A form is applied only when both its id and its name are present.
                        if(formName != null && formId != null)
                        {
                            p.setForm(formId,formName,forProperties);
                            setPackageForm(name, formId, formName, forProperties,true);
                        }
                    }
                    if(properties.contains("visibility"))
                        p.setVisible(holder.isVisible());
                    if(properties.contains("mandatory"))
                        p.setMandatory(holder.isMandatory());
                    if(properties.contains("report"))
                        p.setReport(holder.isReport().booleanValue());
                    // Registers the merged package's form again even when "formName" was not
                    // requested, so the form settings match the holder that is put back.
                    setPackageForm(p.getName(), p.getFormId(), p.getFormName(),p.isFormForProperties(),true);
                    m_packages.put(name, p, index);
                    packageUpdated = true;
                }

        }
        // No existing name matched, so the holder becomes a new entry, creating the table if
        // needed.
        if(!packageUpdated)
        {
            if(m_packages == null)
                m_packages = new OrderedHashtable();
            setPackageForm(holder.getName(), holder.getFormId(), holder.getFormName(),holder.isFormForProperties(),true);
            m_packages.put(holder.getName(), holder, index);
        }

        // p is set only when an existing package matched; otherwise the new holder is pushed onto
        // the ports.
        synchPackagesonPorts(p != null ? p : holder,index);
    }

    /**
     * Adds a package model built from the holder to every port at the given index, with its form
     * name left null. An EditorException from one port is ignored so the remaining ports are still
     * updated.
     */
    public void synchPackagesonPorts(PackageHolder p, int index)
    {
        Vector ports = getAllPorts();
        if(ports == null || ports.size() <= 0)
        {
            return;
        } else
        {
            for(int i = 0; i < ports.size(); i++)
            {
                DfPortModel port = (DfPortModel)ports.elementAt(i);
                try
                {
                    port.addPackage(new DfPackageModel(port,p.getName(), p.getType(), p.getVersion(), null, Boolean.valueOf(p.isVisible()),
                        Boolean.valueOf(p.isMandatory()), Boolean.valueOf(p.isReport().booleanValue())), index);
                }
                catch(EditorException e) { }
            }

            return;
        }
    }

    /**
     * Replaces the table with a clone of the given map, which must be an OrderedHashtable, then
     * appends every package to every port. Unlike synchPackagesonPorts, it does not pass the
     * report flag.
     */
    public void setAllPackages(Map packages)
    {
        m_packages = (OrderedHashtable)((OrderedHashtable)packages).clone();
        Vector ports = getAllPorts();
        if(ports == null || ports.size() <= 0)
        {
            return;
        } else
        {
            for(Iterator iterator = m_packages.keySet().iterator(); iterator.hasNext();)
            {
                Object object = m_packages.get(iterator.next());
                // Entries that are not PackageHolder and ports that are not DfPortModel are
                // skipped instead of failing the cast.
                if(object != null && (object instanceof PackageHolder))
                {
                    PackageHolder pack = (PackageHolder)object;
                    for(int i = 0; i < ports.size(); i++)
                    {
                        Object object1 = ports.elementAt(i);
                        if(object1 != null && (object1 instanceof DfPortModel))
                        {
                            DfPortModel port = (DfPortModel)object1;
                            try
                            {
                                port.addPackage(new DfPackageModel(port,pack.getName(),pack.getType(),pack.getVersion(),
                                    null, Boolean.valueOf(pack.isVisible()),Boolean.valueOf(pack.isMandatory())), -1);
                            }
                            catch(EditorException e) { }
                        }
                    }

                }
            }

            return;
        }
    }

    public void setCorrelationSet(CorrelationSetModel model)
    {
        m_correlationSet = model;
    }

    public CorrelationSetModel getCorrelationSet()
    {
        return m_correlationSet;
    }

    /**
     * Returns the live table. When the table is empty it is rebuilt from the packages on the
     * ports; for each name, the first port holding that name supplies the settings, form included.
     */
    public OrderedHashtable getAllPackages()
    {
        if(m_packages == null)
            m_packages = new OrderedHashtable();
        if(m_packages.isEmpty())
        {
            Vector list = getAllPorts();
            if(list == null || list.isEmpty())
                return m_packages;
            for(int i = 0; i < list.size(); i++)
            {
                DfPortModel port = (DfPortModel)list.elementAt(i);
                Vector lst2 = port.getPackages();
                for(int j = 0; j < lst2.size(); j++)
                {
                    DfPackageModel p = (DfPackageModel)lst2.elementAt(j);
                    // Later ports holding a package of the same name do not overwrite the first
                    // one.
                    if(!m_packages.containsKey(p.getName()))
                    {
                        PackageHolder pack = new PackageHolder(p.getName(), p.getType(), p.getVersion(), p.getFormId(),
                            p.getFormName(), p.isFormForProperties(), p.isVisible(), p.isMandatory(), p.isReport());
                        m_packages.put(pack.getName(), pack);
                    }
                }

            }

        }
        return m_packages;
    }

    /**
     * Clones each ProcessVariableModel into a new list; null or empty input yields null, which
     * setVariables treats as clearing everything.
     */
    private ArrayList deepClone(ArrayList variables)
    {
        if(variables == null || variables.isEmpty())
            return null;
        ArrayList clones = new ArrayList(variables.size());
        for(int i = 0; i < variables.size(); i++)
        {
            ProcessVariableModel first = null;
            first = (ProcessVariableModel)variables.get(i);
            clones.add(first.clone());
        }

        return clones;
    }

    /**
     * Stores clones of the given variables and rebuilds the visible and reportable name lists from
     * their flags. For example, a (visible) and b (visible, reportable) give visible [a, b] and
     * reportable [b]. Null or empty input sets all three lists to null.
     */
    public void setVariables(ArrayList variables)
    {
        ArrayList clones = deepClone(variables);
        if(variables == null || variables.isEmpty())
        {
            m_visibleVars = null;
            m_reportableVars = null;
            m_variables = null;
        } else
        {
            // The clear methods null any non-empty list, so the null checks below then create
            // fresh lists.
            clearVisibleVariables();
            clearReportingVariables();
            if(m_variables == null)
                m_variables = new ArrayList();
            else
                m_variables.clear();
            if(m_visibleVars == null)
                m_visibleVars = new ArrayList();
            if(m_reportableVars == null)
                m_reportableVars = new ArrayList();
            for(int i = 0; i < clones.size(); i++)
            {
                ProcessVariableModel first = (ProcessVariableModel)clones.get(i);
                String name = first.getName();
                if(first.isVisible())
                    m_visibleVars.add(name);
                if(first.isReportable())
                    m_reportableVars.add(name);
                m_variables.add(first);
            }

        }
    }

    public List getVariables()
    {
        return m_variables;
    }

    public void removePackageByName(String name)
    {
        if(m_packages != null && !m_packages.isEmpty())
            m_packages.remove(name);
    }

    public void removeAllPackages()
    {
        if(m_packages != null && !m_packages.isEmpty())
            m_packages.clear();
    }

    /**
     * Copies settings, ports, routing conditions, timers, email templates, content and form info
     * from another activity into this one. Order matters: performer type and transition type are
     * set before the transition eval count, max output count and flag. Those setters ignore values
     * unless the transition and performer types allow them.
     */
    public void copyContent(DfActivityModel act)
    {
        setDelegateable(act.isDelegateable());
        setDescription(act.getDescription());
        setDirty(act.isDirty());
        setExecErrHandling(act.getExecErrHandling());
        setExecMethodId(act.getExecMethodId());
        setExecTimeOut(act.getExecTimeOut());
        setExecutionType(act.getExecutionType());
        setExtendable(act.isExtendable());
        setFaultHandlerName(act.getFaultHandlerName());
        setInstructions(act.getInstructions());
        setTaskName(act.getTaskName());
        setMethodResultsSaved(act.isMethodResultsSaved());
        setObjectPrivate(act.isObjectPrivate());
        setOwnerName(act.getOwnerName());
        setExecSubtype(act.getExecSubType());
        setAllowRejectPrevSequential(act.getAllowRejectPrevSequential());
        setPerformerFlag(act.getPerformerFlag());
        // Existing performer names are removed first so the copied names are not appended to old
        // ones.
        removeAllPerformerNames();
        int count = act.getPerformerNameCount();
        for(int i = 0; i < count; i++)
            addPerformerName(act.getPerformerName(i));

        setPerformerType(act.getPerformerType());
        setPriority(act.getPriority());
        setRepeatable(act.isRepeatable());
        setSignoffRequired(act.isSignoffRequired());
        setSpecialApp(act.getSpecialApp());
        setState(act.getState());
        setTransitionType(act.getTransitionType());
        setTriggerThreshold(act.getTriggerThreshold());
        setTriggerType(act.getTriggerType());
        setTriggerEvent(act.getTriggerEvent());
        setPreferredPackageOperation(act.getPreferredPackageOperation());
        setServiceDefinition(act.getServiceDefinition());
        setCorrelationSet(act.getCorrelationSet());
        copyTimers(act);
        // getAllLinks returns a copy, so the two activities do not share one vector object.
        setIncidentLinks(act.getAllLinks());
        setUseEvent(act.isUseEvent());
        setFormId(act.getFormId());
        setReportableVars(act.getReportableVars() != null ? (ArrayList)act.getReportableVars().clone() : null);
        setVisibleVars(act.getVisibleVars() != null ? (ArrayList)act.getVisibleVars().clone() : null);
        setExecRetryInterval(act.getExecRetryInterval());
        setExecRetryMax(act.getExecRtryMax());
        setParentId(act.getParentId());
        setGroupFlag(act.isGroup());
        // Ports are emptied and recreated from the source's names and types. addPort puts this
        // activity's packages on each new port, and then the source port's package models are
        // added to it.
        m_inputPorts.clear();
        m_outputPorts.clear();
        try
        {
            Vector ports = act.getInputPorts(true);
            if(ports != null)
            {
                int pCount = ports.size();
                for(int i = 0; i < pCount; i++)
                {
                    DfPortModel oldPort = (DfPortModel)ports.elementAt(i);
                    DfPortModel newPort = addPort(oldPort.getName(), oldPort.getType());
                    Vector packages = oldPort.getPackages();
                    int pkgCount = packages.size();
                    for(int j = 0; j < pkgCount; j++)
                        newPort.addPackage((DfPackageModel)packages.elementAt(j), -1);

                }

            }
            ports = act.getOutputPorts();
            if(ports != null)
            {
                int pCount = ports.size();
                for(int i = 0; i < pCount; i++)
                {
                    DfPortModel oldPort = (DfPortModel)ports.elementAt(i);
                    DfPortModel newPort = addPort(oldPort.getName(), oldPort.getType());
                    Vector packages = oldPort.getPackages();
                    int pkgCount = packages.size();
                    for(int j = 0; j < pkgCount; j++)
                        newPort.addPackage((DfPackageModel)packages.elementAt(j), -1);

                }

            }
        }
        catch(EditorException e) { }
        // Conditions are rebuilt through addNewTRNRoutingCondition, which clones each clause; the
        // port vectors are those returned by the source activity.
        removeAllRoutingConditions();
        Vector conds = act.getAllRoutingConditions();
        if(conds != null)
        {
            int cCount = conds.size();
            for(int i = 0; i < cCount; i++)
            {
                String key = (String)conds.elementAt(i);
                addNewTRNRoutingCondition(key, act.getRoutingConditionClauses(key), act.getRoutingConditionPorts(key));
            }

        }
        setDelegateFailToSupervisor(act.isDelegateFailToSupervisor());
        setTransitionMaxOutputCount(act.getTransitionMaxOutputCount());
        setTransitionEvalCount(act.getTransitionEvalCount());
        setTransitionFlag(act.getTransitionFlag());
        Hashtable templates = new Hashtable();
        Hashtable templateNames = new Hashtable();
        // getEmailTemplates fills the two empty tables passed in, which are then applied to this
        // activity.
        act.getEmailTemplates(templates, templateNames);
        setEmailTemplates(templates, templateNames);
        setContent(act.getContent());
        setLaunchPackage(act.getLaunchPackage());
        Hashtable formInfo = new Hashtable();
        act.getPackagesFormInfo(formInfo);
        setPackagesFormInfo(formInfo, true);
    }

    public void setActTemplateId(String id)
    {
        m_actTemplateId = id;
    }

    public String getActTemplateId()
    {
        return m_actTemplateId;
    }

    public byte[] getContent()
    {
        return m_content;
    }

    public ByteArrayInputStream getContentAsInputStream()
    {
        // Each call returns a new stream over the same array; null when there is no content.
        return m_content != null ? new ByteArrayInputStream(m_content) : null;
    }

    public ByteArrayOutputStream getContentAsOutputStream()
    {
        return m_content != null ? EditorUtil.convertByteArrayToOutputStream(m_content) : null;
    }

    public void setContentFromInputStream(ByteArrayInputStream content)
    {
        setContent(EditorUtil.convertInputStreamToByteArray(content));
    }

    /**
     * Replacing the content also drops the cached parsed definition, so the next getXMLDefiniton
     * reparses the new bytes.
     */
    public void setContent(byte content[])
    {
        byte old[] = m_content;
        m_content = content;
        m_xmlDefinition = null;
        firePropertyChange("xmlContent", old, m_content);
    }

    /**
     * Reads the START_SUB_PROCESS_NAME config parameter from the service definition held in the
     * content. An id that is neither null nor UNSET is treated as cached and returns true at once.
     * No stream, empty config, a blank name or any parse failure stores null and returns false;
     * because null is not cached, the next call parses again.
     */
    private boolean findLaunchSubProcess(byte content[])
    {
        if(m_subProcessId != null && !m_subProcessId.equals("UNSET"))
            return true;
        ByteArrayInputStream in = EditorUtil.convertByteArrayToInputStream(content);
        if(in == null)
        {
            setSubProcessId(null);
            return false;
        }
        ServiceDefinitionDAO dao = new ServiceDefinitionDAO();
        try
        {
            // The stream is reset before and after loading so it is back at its start.
            in.reset();
            ServiceDefinition service = dao.load(in);
            in.reset();
            Map configs = service.getConfigParams();
            if(configs == null || configs.isEmpty())
            {
                setSubProcessId(null);
                return false;
            }
            String subProcess = (String)configs.get("START_SUB_PROCESS_NAME");
            if(subProcess == null || subProcess.trim().length() == 0)
            {
                setSubProcessId(null);
                return false;
            } else
            {
                setSubProcessId(subProcess);
                return true;
            }
        }
        catch(Exception e)
        {
            in.reset();
        }
        setSubProcessId(null);
        return false;
    }

    public void setSubProcessId(String subPID)
    {
        m_subProcessId = subPID;
    }

    /**
     * Resolves the sub-process from the current content before returning; null means none was
     * found.
     */
    public String getSubProcessId()
    {
        findLaunchSubProcess(m_content);
        return m_subProcessId;
    }

    public void setFaultHandlerName(String activityName)
    {
        if(activityName == null || activityName.trim().length() == 0)
            activityName = NOT_ASSIGNED_LABEL;
        m_fhActivityName = activityName;
    }

    /**
     * Follows the exception port's link to its destination activity and returns that activity's
     * name. If there is no exception port, or the port is not of the exception type, the
     * not-assigned label is returned.
     */
    public String findFaultHandlerName()
    {
        if(m_exceptionPort == null)
            return NOT_ASSIGNED_LABEL;
        if(m_exceptionPort.getType() != DfPortModel.EXCEPTION)
            return NOT_ASSIGNED_LABEL;
        DfLinkModel faultLink = m_exceptionPort.getLink();
        DfActivityModel fhAct = faultLink.getDestinationActivity();
        return fhAct.getActivityName();
    }

    public String getFaultHandlerName()
    {
        return m_fhActivityName;
    }

    public String getExecSubTypeString()
    {
        if(m_execSubtype == EXEC_SUBTYPE_INBOUND)
            return "EXEC_SUBTYPE_INBOUND";
        if(m_execSubtype == EXEC_SUBTYPE_DEFAULT)
            return "EXEC_SUBTYPE_DEFAULT";
        if(m_execSubtype == EXEC_SUBTYPE_INBOUND_INITIATE)
            return "EXEC_SUBTYPE_INBOUND_INITIATE";
        if(m_execSubtype == EXEC_SUBTYPE_MANUAL_INITIATE)
            return "EXEC_SUBTYPE_MANUAL_INITIATE";
        else
            return "UNKNOWN";
    }

    /**
     * Parses the content into an ActivityDefinition on the first call and caches it. It returns
     * null when there is no content, and parse errors propagate to the caller.
     */
    public ActivityDefinition getXMLDefiniton()
        throws Exception
    {
        if(m_xmlDefinition == null && m_content != null)
        {
            m_xmlDefinition = new ActivityDefinition();
            m_xmlDefinition.load(getContentAsInputStream());
        }
        return m_xmlDefinition;
    }

    /**
     * Installs the three condition structures as given, without copying them; the name vector sets
     * the order later returned by getAllRoutingConditions.
     */
    public void setConditions(Hashtable conditionNamesToConditions, Hashtable conditionNamesToActs, Vector conditionsOrder)
    {
        m_conditionNameToConditionString = conditionNamesToConditions;
        m_conditionNameToPorts = conditionNamesToActs;
        m_conditions = conditionsOrder;
    }

    /**
     * Shallow copy: the port vectors inside are the same objects as the stored ones.
     */
    public Hashtable getTransitionConditions()
    {
        if(m_conditionNameToPorts != null)
            return (Hashtable)m_conditionNameToPorts.clone();
        else
            return null;
    }

    public Hashtable getTRNConditions()
    {
        if(m_conditionNameToConditionString != null)
            return (Hashtable)m_conditionNameToConditionString.clone();
        else
            return null;
    }

    public DfPerformerModel getPerformer()
    {
        return m_performer;
    }

    public DfWorkflowProcessModel getProcess()
    {
        return m_process;
    }

    /**
     * Removes every incident link through its own removeFromProcess, then removes this activity
     * from the process. The loop walks a snapshot taken under the vector's lock, so it is
     * unaffected if a removal changes m_incidentLinks. m_process must be set.
     */
    public boolean removeFromProcess()
    {
        if(m_incidentLinks != null)
        {
            Vector links;
            synchronized(m_incidentLinks)
            {
                links = (Vector)m_incidentLinks.clone();
            }
            int count = links.size();
            for(int i = 0; i < count; i++)
            {
                DfLinkModel link = (DfLinkModel)links.elementAt(i);
                link.removeFromProcess();
            }

        }
        m_process.removeObject(this);
        return true;
    }

    /**
     * Looks up the affiliated group by name in the process and asks its UI partner to remove this
     * activity's UI. Blank group names are skipped, but the named group must exist in the process.
     */
    public void removeActivityFromAffilatedGroup(){
        String affilatedGrp =  getAffiliatedGroup();
        if(affilatedGrp != null && affilatedGrp.trim().length() != 0){
            DfGroupModel pmodel = m_process.getGroupModelByName(affilatedGrp);
            DfGroupUI pgroup = (DfGroupUI)pmodel.getPartner();
            if(pgroup != null){
                pgroup.removeActivity((DfActivityUI)getPartner(),false);
            }
        }
    }

    /**
     * Attaches the link to the given port and records it. The input count only grows when this
     * activity is the link's destination, so an outgoing link leaves it unchanged.
     */
    protected void addIncidentLink(DfLinkModel link, DfPortModel port)
        throws EditorException
    {
        port.setLink(link);
        if(m_incidentLinks == null)
            m_incidentLinks = new Vector();
        if(this == link.getDestinationActivity())
            m_numInputLinks++;
        m_incidentLinks.addElement(link);
    }

    public void setIncidentLinks(Vector links)
    {
        m_incidentLinks = links;
    }

    public void addPortPackage(DfPortModel targetPort, String pkgName, String pkgType, String pkgVersion, String formName, Boolean isVisible,
        Boolean isMandatory)
        throws EditorException
    {
        if(targetPort == null)
        {
            return;
        } else
        {
            DfPackageModel pkg = new DfPackageModel(targetPort, pkgName, pkgType, pkgVersion, formName, isVisible, isMandatory);
            targetPort.addPackage(pkg, -1);
            return;
        }
    }

    /**
     * Detaches the link from this activity's port and forgets the link. For an exception link, the
     * source activity loses its exception port and fault handler name, and this activity reverts
     * to STEP unless another exception link remains.
     */
    void removeIncidentLink(DfLinkModel link)
    {
        if(m_incidentLinks == null)
            return;
        try
        {
            if(link.getSourceActivity() == this)
                link.getSourcePort().setLink(null);
            else
                link.getDestPort().setLink(null);
        }
        catch(EditorException e) { }
        if(link.isException())
        {
            link.getSourceActivity().setException(null);
            link.getSourceActivity().setFaultHandlerName(null);
            if(!hasAnotherExceptionLink(link))
                setActivityType("STEP");
        }
        synchronized(m_incidentLinks)
        {
            // The count drops only when the link was actually present and ends here, matching the
            // increment in addIncidentLink.
            if(m_incidentLinks.removeElement(link) && this == link.getDestinationActivity())
                m_numInputLinks--;
        }
    }

    /**
     * Reports whether any incident link other than the target, compared by identifier, is an
     * exception link.
     */
    private boolean hasAnotherExceptionLink(DfLinkModel targetLink)
    {
        if(m_incidentLinks == null || m_incidentLinks.isEmpty())
            return false;
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(link.getIdentifier().equals(targetLink.getIdentifier()))
            {
                if(m_incidentLinks.size() == 1)
                    return false;
                continue;
            }
            if(link.isException())
                return true;
        }

        return false;
    }

    private void setException(DfPortModel port)
    {
        m_exceptionPort = port;
    }

    /**
     * With allowRevert false, revert links arriving here are subtracted; for example, 3 input
     * links of which 1 is a revert link give 2.
     */
    public int getNumInputLinks(boolean allowRevert)
    {
        if(allowRevert)
            return m_numInputLinks;
        Vector revertLinks = getRevertInputLinks();
        if(revertLinks == null)
            return m_numInputLinks;
        else
            return m_numInputLinks - revertLinks.size();
    }

    /**
     * Returns a copy taken under the vector's lock, or null if no link was ever added.
     */
    public Vector getAllLinks()
    {
        if(m_incidentLinks == null)
            return null;
        Vector links;
        synchronized(m_incidentLinks)
        {
            links = (Vector)m_incidentLinks.clone();
        }
        return links;
    }

    /**
     * Incoming revert links; an empty vector when there are none, null when no link was ever
     * added.
     */
    public Vector getRevertInputLinks()
    {
        if(m_incidentLinks == null)
            return null;
        Vector result = new Vector();
        DfLinkModel link;
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(link.getDestinationActivity() == this && link.isRevert())
                result.addElement(link);
        }

        return result;
    }

    public Vector<DfLinkModel> getRevertOutputLinks()
    {
        Vector result = new Vector();
        Vector all = getOutputLinks();
        if(all != null)
        {
            for(Iterator iterator = all.iterator(); iterator.hasNext();)
            {
                DfLinkModel link = (DfLinkModel)iterator.next();
                if(link.getLinkType() == "REVERT_LINK")
                    result.add(link);
            }

        }
        return result;
    }

    public String getSelfRejectInputPortName()
    {
        return m_selfRejectInputPortName;
    }

    public String getSelfRejectOutputPortName()
    {
        return m_selfRejectOutputPortName;
    }

    /**
     * Restores the reject flag and the self-reject port names read at load time without firing
     * events, then removes both self-reject ports from the tables. removePort ignores a name that
     * resolves to no port.
     */
    public void setRejectPrevSequentialOnLoad(boolean allowRejectPrevSequential, String selfRejectOutputPortName,
        String selfRejectInputPortName)
    {
        m_allowRejectPrevSequential = allowRejectPrevSequential;
        m_selfRejectInputPortName = selfRejectInputPortName;
        m_selfRejectOutputPortName = selfRejectOutputPortName;
        DfPortModel port = getPortByName(m_selfRejectInputPortName);
        removePort(port);
        port = getPortByName(m_selfRejectOutputPortName);
        removePort(port);
    }

    public boolean getAllowRejectPrevSequential()
    {
        return m_allowRejectPrevSequential;
    }

    public void setAllowRejectPrevSequential(boolean flag)
    {
        // Turning the option on also turns off extension and switches an ALL transition to MANUAL;
        // turning it off changes nothing else.
        Boolean old = new Boolean(m_allowRejectPrevSequential);
        m_allowRejectPrevSequential = flag;
        firePropertyChange("rejectPreviousSequential", old, new Boolean(m_allowRejectPrevSequential));
        if(m_allowRejectPrevSequential)
        {
            setExtendable(false);
            if(getTransitionType() == TRANSITION_ALL)
                setTransitionType(TRANSITION_MANUAL);
        }
    }

    public int getTriggerThreshold()
    {
        return m_triggerThreshold;
    }

    /**
     * An unchanged value fires no event; no range check is applied to the threshold.
     */
    public void setTriggerThreshold(int threshold)
    {
        if(threshold == m_triggerThreshold)
            return;
        Integer old = new Integer(m_triggerThreshold);
        m_triggerThreshold = threshold;
        firePropertyChange("triggerThreshold", old, new Integer(m_triggerThreshold));
    }

    public int getTriggerType()
    {
        return m_triggerType;
    }

    /**
     * Only 0 (ALL_LINKS) and 1 (SOME_LINKS) are accepted; anything else, or an unchanged value, is
     * silently ignored.
     */
    public void setTriggerType(int newType)
    {
        if(newType == m_triggerType || newType < TRIGGER_TYPE_FIRST || newType > TRIGGER_TYPE_LAST)
        {
            return;
        } else
        {
            // newTT holds the previous type and becomes the event's old value.
            Integer newTT = new Integer(m_triggerType);
            m_triggerType = newType;
            firePropertyChange("triggerType", newTT, new Integer(m_triggerType));
            return;
        }
    }

    public String getTriggerEvent()
    {
        return m_triggerEvent;
    }

    public void setTriggerEvent(String event)
    {
        String old = m_triggerEvent;
        m_triggerEvent = event;
        firePropertyChange("triggerEvent", old, m_triggerEvent);
    }

    public boolean isUseEvent()
    {
        return m_useEvent;
    }

    public void setUseEvent(boolean flag)
    {
        if(flag == m_useEvent)
        {
            return;
        } else
        {
            Boolean old = new Boolean(m_useEvent);
            m_useEvent = flag;
            firePropertyChange("useEvent", old, new Boolean(m_useEvent));
            return;
        }
    }

    /**
     * True when at least one pre-timer or post-timer exists.
     */
    public boolean hasTimer()
    {
        return getPreTimerCount() > 0 || getPostTimerCount() > 0;
    }

    public int getPreTimerCount()
    {
        int result = 0;
        if(m_preTimerInc != null)
            result = m_preTimerInc.size();
        return result;
    }

    /**
     * Drops all pre-timers together with the repeat flag and clears the "Pre Timer Expires" email
     * template; nothing happens if there are no pre-timers.
     */
    public void removeAllPreTimer()
    {
        if(m_preTimerInc != null)
        {
            m_preTimerInc = null;
            m_preTimerAction = null;
            m_preTimerNames = null;
            m_preTimerRepeatLast = false;
            setEmailTemplate("Pre Timer Expires", null, null);
            firePropertyChange("preTimer", null, null);
        }
    }

    /**
     * Appends one entry to each parallel vector, creating all three on first use, so the vectors
     * stay equal in length.
     */
    public void addPreTimer(int inc, TimerModuleConfigModel action, String timerName)
    {
        if(m_preTimerInc == null)
        {
            m_preTimerInc = new Vector();
            m_preTimerAction = new Vector();
            m_preTimerNames = new Vector();
        }
        m_preTimerInc.addElement(new Integer(inc));
        m_preTimerAction.addElement(action);
        m_preTimerNames.addElement(timerName);
        firePropertyChange("preTimer", null, null);
    }

    /**
     * An out-of-range index or a missing timer list yields 0 instead of an exception.
     */
    public int getPreTimerIncrement(int index)
    {
        int result = 0;
        if(m_preTimerInc != null)
            if(index >= 0 && index < getPreTimerCount())
                result = ((Integer)m_preTimerInc.elementAt(index)).intValue();
        return result;
    }

    /**
     * An out-of-range index yields null.
     */
    public TimerModuleConfigModel getPreTimerAction(int index)
    {
        TimerModuleConfigModel action = null;
        if(m_preTimerAction != null)
            if(index >= 0 && index < getPreTimerCount())
                action = (TimerModuleConfigModel)m_preTimerAction.elementAt(index);
        return action;
    }

    public boolean isPreTimerRepeatLast()
    {
        return m_preTimerRepeatLast;
    }

    public void setPreTimerRepeatLast(boolean flag)
    {
        if(flag == m_preTimerRepeatLast)
        {
            return;
        } else
        {
            Boolean old = new Boolean(m_preTimerRepeatLast);
            m_preTimerRepeatLast = flag;
            firePropertyChange("preTimer", old, new Boolean(m_preTimerRepeatLast));
            return;
        }
    }

    /**
     * Null for a missing list or an out-of-range index.
     */
    public String getPreTimerName(int index)
    {
        if(m_preTimerNames == null || m_preTimerNames.isEmpty())
            return null;
        if(index >= m_preTimerNames.size() || index < 0)
            return null;
        else
            return m_preTimerNames.elementAt(index);
    }

    public String getPostTimerName(int index)
    {
        if(m_postTimerNames == null || m_postTimerNames.isEmpty())
            return null;
        if(index >= m_postTimerNames.size() || index < 0)
            return null;
        else
            return m_postTimerNames.elementAt(index);
    }

    /**
     * Increments and names are copied into new vectors holding the same immutable elements.
     * Actions are cloned one by one, so editing a timer action here leaves the source unchanged.
     * One "preTimer" event is fired if either kind of timer exists, post-timers included.
     */
    public void copyTimers(DfActivityModel act)
    {
        m_preTimerInc = act.m_preTimerInc != null ? (Vector)act.m_preTimerInc.clone() : null;
        m_preTimerAction = copiedTimerActions(act.m_preTimerAction);
        m_preTimerRepeatLast = act.isPreTimerRepeatLast();
        m_postTimerInc = act.m_postTimerInc != null ? (Vector)act.m_postTimerInc.clone() : null;
        m_postTimerAction = copiedTimerActions(act.m_postTimerAction);
        m_postTimerRepeatLast = act.isPostTimerRepeatLast();
        m_preTimerNames = act.m_preTimerNames != null ? (Vector)act.m_preTimerNames.clone() : null;
        m_postTimerNames = act.m_postTimerNames != null ? (Vector)act.m_postTimerNames.clone() : null;
        if(m_preTimerInc != null && m_preTimerInc.size() > 0 || m_postTimerInc != null && m_postTimerInc.size() > 0)
            firePropertyChange("preTimer", null, null);
    }

    /**
     * Clones each TimerModuleConfigModel into a new vector; null in gives null out.
     */
    Vector copiedTimerActions(Vector actions)
    {
        if(actions == null)
            return null;
        int tCount = actions.size();
        Vector copied = new Vector(tCount);
        for(int i = 0; i < tCount; i++)
            copied.addElement(((TimerModuleConfigModel)actions.elementAt(i)).clone());

        return copied;
    }

    public int getPostTimerCount()
    {
        int result = 0;
        if(m_postTimerInc != null)
            result = m_postTimerInc.size();
        return result;
    }

    /**
     * Drops all post-timers together with the repeat flag and clears the "Post Timer Expires"
     * email template.
     */
    public void removeAllPostTimer()
    {
        if(m_postTimerInc != null)
        {
            m_postTimerInc = null;
            m_postTimerAction = null;
            m_postTimerNames = null;
            m_postTimerRepeatLast = false;
            setEmailTemplate("Post Timer Expires", null, null);
            firePropertyChange("postTimer", null, null);
        }
    }

    /**
     * Appends one entry to each of the three post-timer vectors, keeping them aligned.
     */
    public void addPostTimer(int inc, TimerModuleConfigModel action, String timerName)
    {
        if(m_postTimerInc == null)
        {
            m_postTimerInc = new Vector();
            m_postTimerAction = new Vector();
            m_postTimerNames = new Vector();
        }
        m_postTimerInc.addElement(new Integer(inc));
        m_postTimerAction.addElement(action);
        m_postTimerNames.addElement(timerName);
        firePropertyChange("postTimer", null, null);
    }

    public int getPostTimerIncrement(int index)
    {
        int result = 0;
        if(m_postTimerInc != null)
            if(index >= 0 && index < getPostTimerCount())
                result = ((Integer)m_postTimerInc.elementAt(index)).intValue();
        return result;
    }

    public TimerModuleConfigModel getPostTimerAction(int index)
    {
        TimerModuleConfigModel action = null;
        if(m_postTimerAction != null)
            if(index >= 0 && index < getPostTimerCount())
                action = (TimerModuleConfigModel)m_postTimerAction.elementAt(index);
        return action;
    }

    public boolean isPostTimerRepeatLast()
    {
        return m_postTimerRepeatLast;
    }

    public void setPostTimerRepeatLast(boolean flag)
    {
        if(flag == m_postTimerRepeatLast)
        {
            return;
        } else
        {
            Boolean old = new Boolean(m_postTimerRepeatLast);
            m_postTimerRepeatLast = flag;
            firePropertyChange("postTimer", old, new Boolean(m_postTimerRepeatLast));
            return;
        }
    }

    public String getLaunchPackage()
    {
        return m_launchPackage;
    }

    /**
     * Returns early only when the current value is non-null and equal to the new one. A null
     * current value therefore always fires an event, even when it is set to null again.
     */
    public void setLaunchPackage(String packageName)
    {
        if(m_launchPackage != null && m_launchPackage.equals(packageName))
        {
            return;
        } else
        {
            String old = m_launchPackage;
            m_launchPackage = packageName != null ? new String(packageName) : null;
            firePropertyChange("launchPackage", old, m_launchPackage);
            return;
        }
    }

    public int getPriority()
    {
        return m_priority;
    }

    public void setPriority(int newPriority)
    {
        if(newPriority == m_priority)
        {
            return;
        } else
        {
            Integer oldPriority = new Integer(m_priority);
            m_priority = newPriority;
            firePropertyChange("priority", oldPriority, new Integer(newPriority));
            return;
        }
    }

    public int getTransitionMaxOutputCount()
    {
        return m_transitionSelectCount;
    }

    /**
     * Takes effect only in MANUAL transition mode; the limit itself is not range-checked.
     */
    public void setTransitionMaxOutputCount(int rangelimit)
    {
        if(getTransitionType() != TRANSITION_MANUAL)
        {
            return;
        } else
        {
            Integer oldSelectCount = new Integer(m_transitionSelectCount);
            m_transitionSelectCount = rangelimit;
            firePropertyChange("transitionSelectCount", oldSelectCount, new Integer(m_transitionSelectCount));
            return;
        }
    }

    public int getTransitionEvalCount()
    {
        return m_transEvalCount;
    }

    /**
     * Ignored for AUTO transitions, for performer types other than ALL_IN_GROUP and SOME_IN_GROUP,
     * and for negative counts. A count of 0 equals TRANSITION_EVAL_ALL.
     */
    public void setTransitionEvalCount(int count)
    {
        if(getTransitionType() == TRANSITION_AUTO)
            return;
        if(getPerformerType() != DfPerformerModel.ALL_IN_GROUP && getPerformerType() != DfPerformerModel.SOME_IN_GROUP)
            return;
        if(count < 0)
        {
            return;
        } else
        {
            Integer oldCount = new Integer(m_transEvalCount);
            m_transEvalCount = count;
            firePropertyChange("transitionEvalCount", oldCount, new Integer(m_transEvalCount));
            return;
        }
    }

    public int getTransitionFlag()
    {
        return m_transFlag;
    }

    /**
     * The flag must be in the range 0..4, and it is applied only in MANUAL transition mode.
     */
    public void setTransitionFlag(int flag)
    {
        if(flag < TRANSITION_FLAG_FIRST || flag > TRANSITION_FLAG_LAST)
            return;
        if(getTransitionType() != TRANSITION_MANUAL)
        {
            return;
        } else
        {
            Integer oldFlag = new Integer(m_transFlag);
            m_transFlag = flag;
            firePropertyChange("transitionFlag", oldFlag, new Integer(m_transFlag));
            return;
        }
    }

    public int getTransitionType()
    {
        return m_transitionType;
    }

    /**
     * Reports whether the link's destination is reached through some routing condition. For each
     * condition, the destination name of each listed port's link is compared with the given link's
     * destination name. Null ports, links or activities are reported on standard error and
     * skipped.
     */
    public boolean isConditionalDest(DfLinkModel linkModel)
    {
        Vector outPutLinks = getOutputLinks();
        if(outPutLinks == null || outPutLinks.size() == 0)
            return false;
        Hashtable trnConditions = getTransitionConditions();
        if(trnConditions == null || trnConditions.size() == 0)
            return false;
        Enumeration conditions = trnConditions.keys();
        do
        {
            if(!conditions.hasMoreElements())
                break;
            String cKey = (String)conditions.nextElement();
            Vector associatedPorts = (Vector)trnConditions.get(cKey);
            String targetDestName = linkModel.getDestinationActivity().getName();
            if(associatedPorts != null && associatedPorts.size() != 0)
                for(int i = 0; i < associatedPorts.size(); i++)
                {
                    DfPortModel p = (DfPortModel)associatedPorts.elementAt(i);
                    if(p == null)
                    {
                        System.err.println((new StringBuilder()).append("PortModel is null: ").append(getName()).append(" DestName: ").append(targetDestName).toString());
                    } else
                    {
                        DfLinkModel l = p.getLink();
                        if(l == null)
                        {
                            System.err.println((new StringBuilder()).append("LinkModel is null: ").append(getName()).append(" DestName: ").append(targetDestName).toString());
                            System.err.println(p.toStringDeep());
                        } else
                        {
                            DfActivityModel portDestAct = l.getDestinationActivity();
                            if(portDestAct == null)
                            {
                                System.err.println((new StringBuilder()).append("ActivityModel is null: ").append(getName()).append(" DestName: ").append(targetDestName).toString());
                                System.err.println(l.toString());
                            } else
                            {
                                String portDestActName = portDestAct.getName();
                                if(portDestActName.equals(targetDestName))
                                {
                                    Trace.traceMsg("DfActivityModel:isConditionalDest: ".concat(String.valueOf(String.valueOf((new StringBuffer("SRC: ")).append(linkModel.getSourceActivity().getActivityName()).append(" DEST: ").append(targetDestName).append(" key: ").append(cKey).append(" portDestActName: ").append(portDestActName)))));
                                    return true;
                                }
                            }
                        }
                    }
                }

        } while(true);
        return false;
    }

    public String toString()
    {
        return getActivityName();
    }

    /**
     * Unchanged or out-of-range types are ignored. Switching to ALL makes every output link
     * unconditional and drops all routing conditions. The for loop runs its body at most once and
     * acts as an if.
     */
    public void setTransitionType(int newType)
    {
        if(newType == m_transitionType || newType < TRANSITION_TYPE_FIRST || newType > TRANSITION_TYPE_LAST)
        {
            return;
        } else
        {
            Integer oldType = new Integer(m_transitionType);
            for(m_transitionType = newType; m_transitionType == TRANSITION_ALL;)
            {
                updateAllOutputLinks(false);
                break;
            }

            firePropertyChange("transitionType", oldType, new Integer(m_transitionType));
            return;
        }
    }

    /**
     * Sets every output link's conditional flag and then removes all routing conditions, whichever
     * flag was passed.
     */
    protected void updateAllOutputLinks(boolean isCondLink)
    {
        Vector outputLinks = getOutputLinks();
        if(outputLinks == null || outputLinks.size() == 0)
            return;
        for(int i = 0; i < outputLinks.size(); i++)
            if(outputLinks.elementAt(i) instanceof DfLinkModel)
                ((DfLinkModel)outputLinks.elementAt(i)).setCondLink(isCondLink);

        removeAllRoutingConditions();
    }

    public String getSpecialApp()
    {
        return m_specialApp;
    }

    /**
     * A null name always bypasses the equality check and fires an event.
     */
    public void setSpecialApp(String name)
    {
        if(name != null && m_specialApp.equals(name))
        {
            return;
        } else
        {
            String old = m_specialApp;
            m_specialApp = name;
            firePropertyChange("specialApp", old, m_specialApp);
            return;
        }
    }

    public int getState()
    {
        return m_state;
    }

    /**
     * States outside 0..4 and unchanged states are ignored.
     */
    public void setState(int state)
    {
        if(state > RT_STATE_LAST || state < RT_STATE_FIRST)
            return;
        if(state == m_state)
        {
            return;
        } else
        {
            Integer oldState = new Integer(m_state);
            m_state = state;
            firePropertyChange("state", oldState, new Integer(m_state));
            return;
        }
    }

    /**
     * Builds the first unused name from the untitled base text plus a counter starting at 0. With
     * base B and ports B0 and B1 taken, it tries B0, then B1, and returns B2. getPortByName
     * searches every table, so the name is unique across input and output ports.
     */
    public String generateNewPortName(int type)
    {
        String portName;
        if(type == DfPortModel.OUTPUT)
            portName = DfWorkflowObject.getResourceString("DF_WF_UNTITLED_OUTPUT_PORT");
        else
            portName = DfWorkflowObject.getResourceString("DF_WF_UNTITLED_INPUT_PORT");
        int sufix = 0;
        StringBuffer buf = new StringBuffer(portName);
        for(buf.append(sufix++); getPortByName(buf.toString()) != null; buf.append(sufix++))
            buf = new StringBuffer(portName);

        return buf.toString();
    }

    /**
     * Resolves the exception type's name to the exception port, then looks in the input table
     * before the output table. A null name, or no tables at all, gives null.
     */
    public DfPortModel getPortByName(String portName)
    {
        if(portName != null && portName.equals(DfPortModel.getTypeNames()[DfPortModel.EXCEPTION]))
            return m_exceptionPort;
        if(portName == null || m_inputPorts == null && m_outputPorts == null)
            return null;
        DfPortModel port = null;
        if(m_inputPorts != null)
            port = (DfPortModel)m_inputPorts.get(portName);
        if(port != null)
            return port;
        if(m_outputPorts != null)
            port = (DfPortModel)m_outputPorts.get(portName);
        return port;
    }

    /**
     * Rejects any name already used by a port of this activity with error 4611 and creates the
     * needed table. It then builds the port, copies the activity's packages onto it and stores it
     * by type, with revert ports going into the input table. Listeners are notified and the model
     * is marked dirty.
     */
    public DfPortModel addPort(String portName, int type)
        throws EditorException
    {
        if(getPortByName(portName) != null)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4611, portName, null, null);
        if(type == DfPortModel.INPUT && m_inputPorts == null)
            m_inputPorts = new Hashtable();
        else
        if(type == DfPortModel.REVERT && m_inputPorts == null)
            m_inputPorts = new Hashtable();
        else
        if(type == DfPortModel.OUTPUT && m_outputPorts == null)
            m_outputPorts = new Hashtable();
        DfPortModel newPort = new DfPortModel(portName, this, type);
        if(m_packages != null && !m_packages.isEmpty())
        {
            // copy the activity's packages (and their forms) onto the new port
            for(Iterator iterator = m_packages.entrySet().iterator(); iterator.hasNext();)
            {
                PackageHolder pkg = (PackageHolder)iterator.next();
                try
                {
                    newPort.addPackage(new DfPackageModel(newPort, pkg.getName(), pkg.getType(), pkg.getVersion(), null,
                        Boolean.valueOf(pkg.isVisible()), Boolean.valueOf(pkg.isMandatory())), -1);
                    // A package's form is registered again only when it has a non-empty form id.
                    if(pkg.getFormId() != null && pkg.getFormId().length() > 0)
                        setPackageForm(pkg.getName(), pkg.getFormId(), pkg.getFormName(), pkg.isFormForProperties(), true);
                }
                catch(EditorException e) { }
            }

        }
        if(type == DfPortModel.OUTPUT)
            m_outputPorts.put(portName, newPort);
        else
        if(type == DfPortModel.INPUT)
            m_inputPorts.put(portName, newPort);
        else
        if(type == DfPortModel.REVERT)
            m_inputPorts.put(portName, newPort);
        else
        if(type == DfPortModel.EXCEPTION)
            m_exceptionPort = newPort;
        fireActivityPortEvent(true, newPort);
        setDirty(true);
        return newPort;
    }

    public DfPortModel getExceptionPort()
    {
        return m_exceptionPort;
    }

    /**
     * Input and revert ports are removed from the input table, and all others from the output
     * table. A port found in its table also loses its link, and an output port is also taken out
     * of the routing conditions. After the null check, listeners are notified and the model is
     * marked dirty in every case.
     */
    public void removePort(DfPortModel port)
    {
        if(port == null)
            return;
        if(port.getType() == DfPortModel.INPUT || port.getType() == DfPortModel.REVERT)
        {
            if(m_inputPorts != null && m_inputPorts.get(port.getName()) != null)
            {
                m_inputPorts.remove(port.getName());
                DfLinkModel link = port.getLink();
                if(link != null)
                    link.removeFromProcess();
            }
        } else
        if(m_outputPorts != null && m_outputPorts.get(port.getName()) != null)
        {
            m_outputPorts.remove(port.getName());
            DfLinkModel link = port.getLink();
            if(link != null)
                link.removeFromProcess();
            removePortFromRoutingConditions(port);
        }
        fireActivityPortEvent(false, port);
        setDirty(true);
    }

    public void setRoutingConditionChanged(boolean isChanged)
    {
        m_routingConditionsChanged = isChanged;
    }

    public boolean isRoutingConditionChanged()
    {
        return m_routingConditionsChanged;
    }

    public String getPreferredPackageOperation()
    {
        return m_preferredPackageOperation;
    }

    public void setPreferredPackageOperation(String preferredPackageOperation)
    {
        if(m_preferredPackageOperation.equals(preferredPackageOperation))
        {
            return;
        } else
        {
            String _PreferredPkg = m_preferredPackageOperation;
            m_preferredPackageOperation = preferredPackageOperation;
            firePropertyChange("preferredPackageOperation", _PreferredPkg, m_preferredPackageOperation);
            return;
        }
    }

    /**
     * Returns a fresh vector of the output ports, then the input and revert ports, then the
     * exception port if there is one. Changing the vector does not change the tables.
     */
    public Vector getAllPorts()
    {
        Vector ports = getOutputPorts();
        ports.addAll(getInputPorts(true));
        DfPortModel exc = getExceptionPort();
        if(exc != null)
            ports.addElement(exc);
        return ports;
    }

    /**
     * The order follows Hashtable enumeration, not the order in which ports were created.
     */
    public Vector getOutputPorts()
    {
        Vector result = new Vector();
        if(m_outputPorts == null)
            return result;
        Enumeration outputPPorts = m_outputPorts.elements();
        do
        {
            if(!outputPPorts.hasMoreElements())
                break;
            DfPortModel port = (DfPortModel)outputPPorts.nextElement();
            result.addElement(port);
        } while(true);
        return result;
    }

    /**
     * Revert ports are included only when includeRevert is true.
     */
    public Vector getInputPorts(boolean includeRevert)
    {
        Vector result = new Vector();
        if(m_inputPorts == null)
            return result;
        Enumeration inputPPorts = m_inputPorts.elements();
        do
        {
            if(!inputPPorts.hasMoreElements())
                break;
            DfPortModel port = (DfPortModel)inputPPorts.nextElement();
            if(port.getType() != DfPortModel.REVERT || includeRevert)
                result.addElement(port);
        } while(true);
        return result;
    }

    /**
     * Incoming non-exception links, revert links included; null only when no link was ever added.
     */
    public Vector getInputLinks()
    {
        if(m_incidentLinks == null)
            return null;
        Vector result = new Vector();
        DfLinkModel link;
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(link.getDestinationActivity() == this && !link.isExceptionLink())
                result.addElement(link);
        }

        return result;
    }

    /**
     * Type 0 (INCOMING_EXCEPTION_LINKS) gives the exception links that end here; any other value
     * gives those that start here.
     */
    public Vector getExceptionLinks(int type)
    {
        if(m_incidentLinks == null)
            return null;
        Vector result = new Vector();
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(type == INCOMING_EXCEPTION_LINKS)
            {
                if(link.getDestinationActivity() == this && link.isExceptionLink())
                    result.addElement(link);
                continue;
            }
            if(link.getSourceActivity() == this && link.isExceptionLink())
                result.addElement(link);
        }

        return result;
    }

    /**
     * Copy of the ordered condition names, or null when there are none.
     */
    public synchronized Vector getAllRoutingConditions()
    {
        if(m_conditions == null || m_conditions.size() == 0)
            return null;
        else
            return (Vector)m_conditions.clone();
    }

    /**
     * True when the condition's clause is a vector containing at least one free-style statement.
     * String clauses and unknown names give false.
     */
    public boolean isRouteCaseComplex(String key)
    {
        if(m_conditionNameToConditionString == null || m_conditionNameToConditionString.size() == 0)
            return false;
        Object conditionClause = getRoutingConditionClauses(key);
        if(conditionClause == null)
        {
            return false;
        } else
        {
            if(conditionClause instanceof Vector)
            {
                Vector clauses = (Vector)conditionClause;
                new StringBuffer();
                for(int i = 0; i < clauses.size(); i++)
                {
                    DfTransitionConditionStatement clause = (DfTransitionConditionStatement)clauses.elementAt(i);
                    if(clause.isFreeStyle())
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * For a vector of clauses c0, c1, c2, the result is c0, then for each later clause its
     * predicate string between spaces followed by the clause itself: "c0 P1 c1 P2 c2", where Pi is
     * clause i's predicate. Free-style clauses contribute their stored text. String clauses are
     * returned as they are.
     */
    public String getRoutingConditionExpression(String key)
    {
        if(m_conditionNameToConditionString == null || m_conditionNameToConditionString.size() == 0)
            return null;
        Object conditionClause = getRoutingConditionClauses(key);
        if(conditionClause == null)
            return null;
        if(conditionClause instanceof Vector)
        {
            Vector clauses = (Vector)conditionClause;
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < clauses.size(); i++)
            {
                DfTransitionConditionStatement clause = (DfTransitionConditionStatement)clauses.elementAt(i);
                if(i > 0)
                    sb.append((new StringBuilder()).append(" ").append(clause.toPredicateServerString(clause.getPredicate())).append(" ").toString());
                sb.append(clause.isFreeStyle() ? clause.getStringReprestation() : clause.toString());
            }

            return sb.toString();
        }
        if(conditionClause instanceof String)
            return (String)conditionClause;
        else
            return null;
    }

    /**
     * Vectors get element-wise clones and Strings a new String; any other type becomes null.
     */
    public Object cloneConditionClause(Object conditionClause)
    {
        if(conditionClause instanceof Vector)
        {
            Vector clauses = (Vector)conditionClause;
            Vector clones = new Vector(clauses.size());
            for(int i = 0; i < clauses.size(); i++)
                clones.addElement(((DfTransitionConditionStatement)clauses.elementAt(i)).clone());

            return clones;
        }
        if(conditionClause instanceof String)
            return new String((String)conditionClause);
        else
            return null;
    }

    /**
     * Returns a clone, so callers can edit the clause without changing the stored one; null when
     * there are no conditions.
     */
    public Object getRoutingConditionClauses(String key)
    {
        if(m_conditionNameToConditionString == null || m_conditionNameToConditionString.size() == 0)
            return null;
        else
            return cloneConditionClause(m_conditionNameToConditionString.get(key));
    }

    /**
     * Shallow copy of the clause table; the values are the stored objects.
     */
    public Hashtable getConditionNamestoConditionHash()
    {
        return (Hashtable)m_conditionNameToConditionString.clone();
    }

    public Hashtable getConditionNamestoActivitiesHash()
    {
        return (Hashtable)m_conditionNameToPorts.clone();
    }

    /**
     * Returns the stored vector itself, not a copy, so changes made by the caller affect the
     * condition.
     */
    public Vector getRoutingConditionPorts(String key)
    {
        if(m_conditionNameToPorts == null || m_conditionNameToPorts.size() == 0)
            return null;
        else
            return (Vector)m_conditionNameToPorts.get(key);
    }

    /**
     * Takes the port out of every condition's port list and flags the conditions as changed if
     * anything was removed; the condition names themselves stay.
     */
    public void removePortFromRoutingConditions(DfPortModel port)
    {
        if(m_conditionNameToPorts == null || m_conditionNameToPorts.size() == 0)
            return;
        Enumeration portVectors = m_conditionNameToPorts.elements();
        do
        {
            if(!portVectors.hasMoreElements())
                break;
            Vector ports = (Vector)portVectors.nextElement();
            if(ports.removeElement(port))
                m_routingConditionsChanged = true;
        } while(true);
    }

    /**
     * Adds a condition with a String clause, using the untitled name when none is given. A
     * clashing name gets the static counter appended, again and again: with C taken and the
     * counter at 5 the result is C5, and if C5 is also taken, C56. The name is added to the order
     * vector and the port vector is stored as given.
     */
    public void addNewRoutingCondition(String conditionName, String conditionClause, Vector ports)
    {
        if(conditionClause == null || ports == null)
            return;
        if(conditionName == null || conditionName.length() == 0)
            conditionName = DfWorkflowObject.getResourceString("DF_WF_UNTITLED_CONDITION_NAME");
        if(m_conditionNameToConditionString == null)
            m_conditionNameToConditionString = new Hashtable();
        for(; m_conditionNameToConditionString.get(conditionName) != null; conditionName = (new StringBuilder()).append(conditionName).append(String.valueOf(s_conditionCounter++)).toString());
        m_conditionNameToConditionString.put(conditionName, conditionClause);
        if(m_conditions == null)
            m_conditions = new Vector();
        m_conditions.addElement(conditionName);
        if(m_conditionNameToPorts == null)
            m_conditionNameToPorts = new Hashtable();
        m_conditionNameToPorts.put(conditionName, ports);
        m_routingConditionsChanged = true;
    }

    /**
     * Uses the same naming and storage as addNewRoutingCondition, but the clause may be a String
     * or a vector and is cloned. A null clause stores the name and ports with no clause entry.
     */
    public void addNewTRNRoutingCondition(String conditionName, Object conditionClause, Vector ports)
    {
        if(ports == null)
            return;
        if(conditionName == null || conditionName.length() == 0)
            conditionName = DfWorkflowObject.getResourceString("DF_WF_UNTITLED_CONDITION_NAME");
        if(m_conditionNameToConditionString == null)
            m_conditionNameToConditionString = new Hashtable();
        for(; m_conditionNameToConditionString.get(conditionName) != null; conditionName = (new StringBuilder()).append(conditionName).append(String.valueOf(s_conditionCounter++)).toString());
        if(conditionClause != null)
            m_conditionNameToConditionString.put(conditionName, cloneConditionClause(conditionClause));
        if(m_conditions == null)
            m_conditions = new Vector();
        m_conditions.addElement(conditionName);
        if(m_conditionNameToPorts == null)
            m_conditionNameToPorts = new Hashtable();
        m_conditionNameToPorts.put(conditionName, ports);
        m_routingConditionsChanged = true;
    }

    /**
     * Removes the name from all three structures; false when the name is unknown.
     */
    public boolean removeRoutingCondition(String name)
    {
        if(m_conditions == null || m_conditions.size() == 0)
            return false;
        int index = m_conditions.indexOf(name);
        if(index < 0)
        {
            return false;
        } else
        {
            m_conditions.removeElementAt(index);
            if(m_conditionNameToConditionString != null)
                m_conditionNameToConditionString.remove(name);
            if(m_conditionNameToPorts != null)
                m_conditionNameToPorts.remove(name);
            m_routingConditionsChanged = true;
            return true;
        }
    }

    /**
     * Drops all three structures at once, leaving them null, so the add methods create them again.
     */
    public void removeAllRoutingConditions()
    {
        m_conditions = null;
        m_conditionNameToConditionString = null;
        m_conditionNameToPorts = null;
        m_routingConditionsChanged = true;
    }

    /**
     * Outgoing non-exception links; null only when no link was ever added.
     */
    public Vector getOutputLinks()
    {
        if(m_incidentLinks == null)
            return null;
        Vector result = new Vector();
        DfLinkModel link;
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(link.getSourceActivity() == this && !link.isExceptionLink())
                result.addElement(link);
        }

        return result;
    }

    /**
     * Returns the first unlinked port of exactly the requested type from the matching table, or
     * else creates one with a generated name; it returns null if creation fails. EXCEPTION returns
     * the existing exception port, which may be null.
     */
    public DfPortModel getAvailablePort(int type)
    {
        DfPortModel port = null;
        if(type == DfPortModel.EXCEPTION)
            return getExceptionPort();
        if(type == DfPortModel.INPUT && m_inputPorts != null || type == DfPortModel.REVERT && m_inputPorts != null || type == DfPortModel.OUTPUT && m_outputPorts != null)
        {
            Enumeration compPorts;
            if(type == DfPortModel.OUTPUT)
                compPorts = m_outputPorts.elements();
            else
                compPorts = m_inputPorts.elements();
            do
            {
                if(!compPorts.hasMoreElements())
                    break;
                port = (DfPortModel)compPorts.nextElement();
                if(port.getLink() == null && port.getType() == type)
                    break;
                port = null;
            } while(true);
        }
        if(port != null)
            return port;
        String portName = generateNewPortName(type);
        try
        {
            port = addPort(portName, type);
        }
        catch(EditorException e) { }
        return port;
    }

    /**
     * Validates the name, then renames. Blank names fail with 4644. A comma fails only when the
     * activity already has a name. A name used by another activity of the process fails with 4614,
     * and a name longer than MAX_ACTIVITY_NAME_LENGTH in UTF-8 bytes fails with 4649. All checks
     * run on the trimmed name.
     */
    public void setActivityName(String newName)
        throws EditorException
    {
        if(newName == null || newName.trim().length() == 0)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4644, DfWorkflowObject.getResourceString("DF_WF_ACTIVITY_NAME"), newName, "' '");
        String activityName = newName.trim();
        if(m_activityName != null && activityName.indexOf(',') != -1)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4644, DfWorkflowObject.getResourceString("DF_WF_ACTIVITY_NAME"),
                activityName, ",");
        if(m_process != null && m_process.getProcessActivityByName(activityName) != null &&
            m_process.getProcessActivityByName(activityName) != this)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4614, activityName, null, null);
        if(EditorUtil.getLengthInUTF8Bytes(activityName) > MAX_ACTIVITY_NAME_LENGTH)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), 4649, (new StringBuilder()).append("").append(MAX_ACTIVITY_NAME_LENGTH).toString(), null,
                null);
        // The event's old value is the partner UI's label when a partner exists, with newlines
        // stripped, so listeners see the text that was displayed.
        String old = m_activityName == null ? "" : m_activityName;
        Object partner = getPartner();
        if(partner instanceof ActivityTemplateUI)
            old = ((ActivityTemplateUI)getPartner()).getLabel();
        else
        if(partner instanceof DfActivityUI)
            old = ((DfActivityUI)getPartner()).getLabel();
        old = old.replaceAll("\n", "");
        m_activityName = activityName;
        firePropertyChange("activityName", old, m_activityName);
        // The base object's name is updated only after listeners have seen the change.
        setName(activityName);
    }

    public String getActivityName()
    {
        return m_activityName;
    }

    public boolean isRepeatable()
    {
        return m_repeatable;
    }

    public String getActivityType()
    {
        return m_activityType;
    }

    /**
     * Any type other than the four listed maps to the step label.
     */
    public String getLocalizedActivityType()
    {
        if(m_activityType.equals("BEGIN"))
            return START_ACTIVITY_LABEL;
        if(m_activityType.equals("INITIATE"))
            return INITIATE_ACTIVITY_LABEL;
        if(m_activityType.equals("END"))
            return END_ACTIVITY_LABEL;
        if(m_activityType.equals("EXCEPTION"))
            return EXCEPTION_ACTIVITY_LABEL;
        else
            return STEP_ACTIVITY_LABEL;
    }

    public boolean isStartActivity()
    {
        if(m_activityType.equals("BEGIN"))
            return true;
        else
            return false;
    }

    public boolean isInitiateActivity()
    {
        if(m_activityType.equals("INITIATE"))
            return true;
        else
            return false;
    }

    public boolean isEndActivity()
    {
        if(m_activityType.equals("END"))
            return true;
        else
            return false;
    }

    public boolean isStepActivity()
    {
        if(m_activityType.equals("STEP"))
            return true;
        else
            return false;
    }

    public boolean isExceptionActivity()
    {
        if(m_activityType.equals("EXCEPTION"))
            return true;
        else
            return false;
    }

    public boolean isManualInitiate()
    {
        if(getExecSubType() == EXEC_SUBTYPE_MANUAL_INITIATE)
            return true;
        else
            return false;
    }

    /**
     * Accepts only the four subtype codes. Both initiate subtypes also switch the activity type to
     * INITIATE, while the other two leave the type alone.
     */
    public void setExecSubtype(int type)
    {

        if(type != EXEC_SUBTYPE_INBOUND && type != EXEC_SUBTYPE_DEFAULT && type != EXEC_SUBTYPE_INBOUND_INITIATE && type != EXEC_SUBTYPE_MANUAL_INITIATE)
            return;
        if(type == EXEC_SUBTYPE_INBOUND_INITIATE)
            setActivityType("INITIATE");
        else
        if(type == EXEC_SUBTYPE_MANUAL_INITIATE)
            setActivityType("INITIATE");
        m_execSubtype = type;
    }

    public int getExecSubType()
    {
        return m_execSubtype;
    }

    public boolean isAutomaticActivity()
    {
        if(m_performer == null)
            return false;
        else
            return m_performer.getExecutionType() == DfPerformerModel.AUTOMATIC;
    }

    /**
     * Unknown strings are ignored. EXCEPTION clears the retry interval and count even when the
     * type is unchanged, because that happens before the equality check. A requested STEP becomes
     * BEGIN when the activity is linked from a start model or an initiate activity, or END when
     * linked to an end model.
     */
    public void setActivityType(String newType)
    {

        if(!newType.equals("BEGIN") && !newType.equals("END") && !newType.equals("STEP") && !newType.equals("EXCEPTION")
            && !newType.equals("INITIATE"))
            return;
        if(newType.equals("EXCEPTION"))
        {
            m_retryInterval = 0;
            m_retryMaxCount = 0;
        }
        if(newType.equals(m_activityType))
            return;
        if(newType.equals("STEP"))
        {
            if(connectedToStartUI())
                newType = "BEGIN";
            else
            if(connectedToEndUI())
                newType = "END";
        }
        String _oldType = m_activityType;
        m_activityType = newType;
        firePropertyChange("activityType", _oldType, m_activityType);
    }

    /**
     * True if any incident link, in either direction, has a start model or an initiate activity as
     * its source.
     */
    private boolean connectedToStartUI()
    {
        if(m_incidentLinks == null || m_incidentLinks.isEmpty())
            return false;
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(link.getSourceActivity() instanceof DfStartActivityModel || link.getSourceActivity().isInitiateActivity())
                return true;
        }

        return false;
    }

    /**
     * True if any incident link has an end model as its destination.
     */
    private boolean connectedToEndUI()
    {
        if(m_incidentLinks == null || m_incidentLinks.isEmpty())
            return false;
        for(int i = 0; i < m_incidentLinks.size(); i++)
        {
            DfLinkModel link = (DfLinkModel)m_incidentLinks.elementAt(i);
            if(link.getDestinationActivity() instanceof DfEndActivityModel)
                return true;
        }

        return false;
    }

    /**
     * 0 gives STEP, 1 BEGIN, 2 END, 3 EXCEPTION and 4 INITIATE; any other code falls back to STEP.
     */
    private String getActivityTypeString(int activityType)
    {
        switch(activityType)
        {
        case 0:
            return "STEP";

        case 1:
            return "BEGIN";

        case 2:
            return "END";

        case 3:
            return "EXCEPTION";

        case 4:
            return "INITIATE";
        }
        return "STEP";
    }

    public void setActivityType(int activityType)
    {
        setActivityType(getActivityTypeString(activityType));
    }

    /**
     * Enabling repeat is refused while rejecting the previous sequential activity is allowed;
     * unchanged values fire no event.
     */
    public void setRepeatable(boolean newValue)
    {
        if(m_repeatable == newValue)
            return;
        if(m_allowRejectPrevSequential && newValue)
            return;
        Boolean old = m_repeatable;
        m_repeatable = newValue;
        firePropertyChange("repeatable", old, m_repeatable);
    }

    /**
     * These accessors delegate to the performer, which init always creates, so m_performer is
     * non-null after construction.
     */
    public int getExecutionType()
    {
        return m_performer.getExecutionType();
    }

    public void setExecutionType(int type)
    {
        m_performer.setExecutionType(type);
    }

    public int getPerformerType()
    {
        return m_performer.getPerformerType();
    }

    public void setPerformerType(int type)
    {
        m_performer.setPerformerType(type);
    }

    public int getPerformerNameCount()
    {
        return m_performer.getPerformerNameCount();
    }

    public String getPerformerName(int index)
    {
        return m_performer.getPerformerName(index);
    }

    public void addPerformerName(String name)
    {
        m_performer.addPerformerName(name);
    }

    public void removeAllPerformerNames()
    {
        m_performer.removeAllPerformerNames();
    }

    public boolean isDelegateable()
    {
        return m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_DELEGATION || m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_BOTH;
    }

    /**
     * Delegation and extension share one performer flag. Turning delegation on from EXTENSION
     * gives BOTH, and from NONE gives DELEGATION. Turning it off from BOTH gives EXTENSION, and
     * from DELEGATION gives NONE.
     */
    public void setDelegateable(boolean set)
    {
        if(set)
        {
            if(m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_EXTENSION)
                m_performer.setPerformerFlag(DfPerformerModel.ALLOW_BOTH);
            else
                m_performer.setPerformerFlag(DfPerformerModel.ALLOW_DELEGATION);
        } else
        if(m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_BOTH)
        {
            m_performer.setPerformerFlag(DfPerformerModel.ALLOW_EXTENSION);
        } else
        {
            if(m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_DELEGATION)
                m_performer.setPerformerFlag(DfPerformerModel.ALLOW_NONE);
            return;
        }
    }

    public boolean isExtendable()
    {
        return m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_EXTENSION || m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_BOTH;
    }

    /**
     * Turning extension on from DELEGATION gives BOTH, and from NONE gives EXTENSION. Turning it
     * off from BOTH gives DELEGATION, and from EXTENSION gives NONE.
     */
    public void setExtendable(boolean set)
    {
        if(set)
        {
            if(m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_DELEGATION)
                m_performer.setPerformerFlag(DfPerformerModel.ALLOW_BOTH);
            else
                m_performer.setPerformerFlag(DfPerformerModel.ALLOW_EXTENSION);
        } else
        if(m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_BOTH)
        {
            m_performer.setPerformerFlag(DfPerformerModel.ALLOW_DELEGATION);
        } else
        {
            if(m_performer.getPerformerFlag() == DfPerformerModel.ALLOW_EXTENSION)
                m_performer.setPerformerFlag(DfPerformerModel.ALLOW_NONE);
            return;
        }
    }

    public int getPerformerFlag()
    {
        return m_performer.getPerformerFlag();
    }

    public void setPerformerFlag(int flag)
    {
        m_performer.setPerformerFlag(flag);
    }

    public boolean isDelegateFailToSupervisor()
    {
        return m_performer.getControlFlag() == DfPerformerModel.AUTO_DELEGATE_FAIL_TO_SUPERVISOR;
    }

    /**
     * true selects delegation on failure to the supervisor, and false selects delegation back to
     * the original performer.
     */
    public void setDelegateFailToSupervisor(boolean delegateFailToSupervisor)
    {
        int flag = delegateFailToSupervisor ? DfPerformerModel.AUTO_DELEGATE_FAIL_TO_SUPERVISOR : DfPerformerModel.AUTO_DELEGATE_FAIL_TO_ORIG_PERF;
        m_performer.setControlFlag(flag);
    }

    public String getExecMethodId()
    {
        return m_performer.getExecMethodId();
    }

    public void setExecMethodId(String id)
    {
        m_performer.setExecMethodId(id);
    }

    public void setExecMethodName(String name)
    {
    }

    public boolean isMethodResultsSaved()
    {
        return m_performer.isMethodResultsSaved();
    }

    public void setMethodResultsSaved(boolean set)
    {
        m_performer.setMethodResultsSaved(set);
    }

    public int getExecTimeOut()
    {
        return m_performer.getExecTimeOut();
    }

    public void setExecTimeOut(int timeout)
    {
        m_performer.setExecTimeOut(timeout);
    }

    public int getExecErrHandling()
    {
        return m_performer.getExecErrHandling();
    }

    public void setExecErrHandling(int errHandling)
    {
        m_performer.setExecErrHandling(errHandling);
    }

    public boolean isSignoffRequired()
    {
        return m_performer.isSignoffRequired();
    }

    public void setSignoffRequired(boolean set)
    {
        m_performer.setSignoffRequired(set);
    }

    public synchronized void addActivityModelListener(DfActivityModelListener listener)
    {
        if(m_activityListeners == null)
            m_activityListeners = new Vector();
        m_activityListeners.addElement(listener);
    }

    public synchronized void removeActivityModelListener(DfActivityModelListener listener)
    {
        if(m_activityListeners != null)
            m_activityListeners.removeElement(listener);
    }

    /**
     * Sends portAdded or portRemoved to a copy of the listener list, so a listener that adds or
     * removes listeners does not disturb the loop.
     */
    protected synchronized void fireActivityPortEvent(boolean isAdd, DfPortModel port)
    {
        if(m_activityListeners == null)
            return;
        Vector listeners;
        synchronized(this)
        {
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent modelEvent = new DfActivityModelEvent(this, port);
        for(int i = 0; i < listeners.size(); i++)
        {
            DfActivityModelListener l = (DfActivityModelListener)listeners.elementAt(i);
            if(isAdd)
                l.portAdded(modelEvent);
            else
                l.portRemoved(modelEvent);
        }

    }

    /**
     * Tells each listener in a snapshot that the activity was saved; the event carries no port.
     */
    public synchronized void fireActivitySavedEvent()
    {
        if(m_activityListeners == null)
            return;
        Vector listeners;
        synchronized(this)
        {
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent modelEvent = new DfActivityModelEvent(this, null);
        for(int i = 0; i < listeners.size(); i++)
        {
            DfActivityModelListener l = (DfActivityModelListener)listeners.elementAt(i);
            l.activitySaved(modelEvent);
        }

    }

    public synchronized void fireActivityValidatedEvent()
    {
        if(m_activityListeners == null)
            return;
        Vector listeners;
        synchronized(this)
        {
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent modelEvent = new DfActivityModelEvent(this, null);
        for(int i = 0; i < listeners.size(); i++)
        {
            DfActivityModelListener l = (DfActivityModelListener)listeners.elementAt(i);
            l.activityValidated(modelEvent);
        }

    }

    /**
     * Sends activityInstalled or activityUninstalled to a snapshot of the listeners, depending on
     * the flag.
     */
    public synchronized void fireActivityInstalledEvent(boolean isInstalled)
    {
        if(m_activityListeners == null)
            return;
        Vector listeners;
        synchronized(this)
        {
            listeners = (Vector)m_activityListeners.clone();
        }
        DfActivityModelEvent modelEvent = new DfActivityModelEvent(this, null);
        for(int i = 0; i < listeners.size(); i++)
        {
            DfActivityModelListener l = (DfActivityModelListener)listeners.elementAt(i);
            if(isInstalled)
                l.activityInstalled(modelEvent);
            else
                l.activityUninstalled(modelEvent);
        }

    }

    /**
     * Marking dirty also marks the owning process dirty; clearing the flag leaves the process
     * unchanged.
     */
    public void setDirty(boolean value)
    {
        super.setDirty(value);
        if(value && m_process != null)
            m_process.setDirty(value);
    }

    /**
     * Compares superclass state, then trigger settings, pre- and post-timer increments and repeat
     * flags, the repeatable flag, transition fields and task name. It then compares the performer,
     * the content bytes, the launch package and finally the ports by name. Timer actions, timer
     * names and routing conditions are not compared.
     */
    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof DfActivityModel))
            return false;
        DfActivityModel activity = (DfActivityModel)obj;
        if(!super.equals(obj))
            return false;
        if(m_triggerType == activity.getTriggerType() && m_triggerThreshold == activity.getTriggerThreshold() && m_triggerEvent.equals(activity.getTriggerEvent()) &&
            (m_preTimerInc == null ? activity.m_preTimerInc == null : m_preTimerInc.equals(activity.m_preTimerInc)) &&
            m_preTimerRepeatLast == activity.isPreTimerRepeatLast() && (m_postTimerInc == null ? activity.m_postTimerInc == null : m_postTimerInc.equals(activity.m_postTimerInc)) &&
            m_postTimerRepeatLast == activity.isPostTimerRepeatLast() &&
            m_repeatable == activity.isRepeatable() && m_transitionType == activity.getTransitionType() && m_transEvalCount == activity.getTransitionEvalCount() &&
            m_transFlag == activity.getTransitionFlag() && m_transitionSelectCount == activity.getTransitionMaxOutputCount() &&
            m_taskName.equals(activity.getTaskName()))
        {
            if(!m_performer.equals(activity.getPerformer()))
                return false;
            if(Arrays.equals(m_content, activity.getContent()))
            {
                if(m_launchPackage == null ? activity.getLaunchPackage() == null :
                    m_launchPackage.equals(activity.getLaunchPackage()))
                    return portsEqual(activity);
                return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Uses only fields that equals also compares, so equal activities hash alike. With defaults
     * (threshold 1, empty event, no timers, both repeat flags false, repeatable true, transition
     * fields 0) the sum is 33+3+6+10+11 = 63, plus the task name's hash.
     */
    public int hashCode()
    {
        int hashcode = 33;
        hashcode += m_triggerType * 2;
        hashcode += m_triggerThreshold * 3;
        if(m_triggerEvent != null)
            hashcode += m_triggerEvent.hashCode() * 2;
        if(m_preTimerInc != null)
            hashcode += m_preTimerInc.hashCode() * 7;
        if(m_postTimerInc != null)
            hashcode += m_postTimerInc.hashCode() * 8;
        if(m_preTimerRepeatLast)
            hashcode += 5;
        else
            hashcode += 6;
        if(m_postTimerRepeatLast)
            hashcode += 9;
        else
            hashcode += 10;
        if(m_repeatable)
            hashcode += 11;
        else
            hashcode += 12;
        hashcode += m_transitionType;
        hashcode += m_transEvalCount;
        hashcode += m_transFlag;
        hashcode += m_transitionSelectCount;
        if(m_taskName != null)
            hashcode += m_taskName.hashCode();
        return hashcode;
    }

    /**
     * Requires equal counts of input ports (revert included) and output ports. Every port of this
     * activity must then find a port of the same name in the other activity that is equal to it.
     * Exception ports are not compared.
     */
    protected boolean portsEqual(DfActivityModel activity)
    {
        if(getInputPorts(true).size() != activity.getInputPorts(true).size())
            return false;
        if(getOutputPorts().size() != activity.getOutputPorts().size())
            return false;
        if(m_inputPorts != null && m_inputPorts.size() != 0)
        {
            Enumeration inputPPorts = m_inputPorts.elements();
            do
            {
                if(!inputPPorts.hasMoreElements())
                    break;
                DfPortModel port = (DfPortModel)inputPPorts.nextElement();
                DfPortModel clonedPort;
                if((clonedPort = activity.getPortByName(port.getName())) == null)
                    return false;
                if(!port.equals(clonedPort))
                    return false;
            } while(true);
        }
        if(m_outputPorts != null && m_outputPorts.size() != 0)
        {
            Enumeration outputPPorts = m_outputPorts.elements();
            do
            {
                if(!outputPPorts.hasMoreElements())
                    break;
                DfPortModel port = (DfPortModel)outputPPorts.nextElement();
                DfPortModel clonedPort;
                if((clonedPort = activity.getPortByName(port.getName())) == null)
                    return false;
                if(!port.equals(clonedPort))
                    return false;
            } while(true);
        }
        return true;
    }

    /**
     * Any property change received marks the process dirty. A group rename moves this activity's
     * affiliation to the new name when it pointed to the old one.
     */
    public void propertyChange(PropertyChangeEvent event)
    {
        super.propertyChange(event);
        if(m_process != null)
            m_process.setDirty(true);
        if(event.getPropertyName().equals(DF_WF_GROUP_NAME_CHANGED))
        {
            String oldName = (String)event.getOldValue();
            String newName = (String)event.getNewValue();
            String affFlowName = getAffiliatedGroup();
            if(affFlowName != null && affFlowName.equals(oldName))
            {
                setAffiliatedGroup(newName);
                return;
            }
        }

    }

    public void setBaseSysObjectId(String newBaseId)
    {
        super.setBaseSysObjectId(newBaseId);
    }

    /**
     * Returns the text before the first dot, so "order.amount" gives "order"; null or blank keys
     * are returned unchanged.
     */
    private String getFirstToken(String key)
    {
        if(key == null || key.trim().length() == 0)
            return key;
        StringTokenizer sTokenizer = new StringTokenizer(key, ".");
        if(sTokenizer == null)
            return key;
        else
            return sTokenizer.nextToken();
    }

    /**
     * Collects, without duplicates, the process data referenced by a service definition's input
     * copy rules and then its output copy rules. A null definition gives an empty list.
     */
    public static List<String> getUsedProcessDataInMappingRules(ServiceDefinition serviceDef)
    {
        List mappedPData = new ArrayList();
        if(serviceDef != null)
        {
            MappingRule iRules[] = serviceDef.getInputMsgCopyRules();
            MappingRule oRules[] = serviceDef.getOutputMsgCopyRules();
            List iData = getUsedProcessDataFromMappingRulesArray(iRules);
            addNoDuplicates(mappedPData, iData);
            List oData = getUsedProcessDataFromMappingRulesArray(oRules);
            addNoDuplicates(mappedPData, oData);
        }
        return mappedPData;
    }

    /**
     * Appends each item not already present, keeping first-seen order.
     */
    private static void addNoDuplicates(List allList, List newList)
    {
        for(Iterator iterator = newList.iterator(); iterator.hasNext();)
        {
            String item = (String)iterator.next();
            if(!allList.contains(item))
                allList.add(item);
        }

    }

    /**
     * For each rule, the from entries and the to entry are parsed as process data nodes, and
     * strings that fail to parse are skipped. Primitive or SDT variables give their variable name,
     * package nodes their package name and process parameters their parameter name. Other
     * persistent object nodes add nothing.
     */
    private static List<String> getUsedProcessDataFromMappingRulesArray(MappingRule mRules[])
    {
        List mappedPData = new ArrayList();
        if(mRules != null)
        {
            for(MappingRule mRule : mRules)
            {
                String fromArr[] = mRule.getFrom();
                String toStr = mRule.getTo();
                // The target is placed after the sources; from [a, b] with to c gives [a, b, c].
                String allDataArr[] = new String[fromArr.length + 1];
                System.arraycopy(fromArr, 0, allDataArr, 0, fromArr.length);
                allDataArr[fromArr.length] = toStr;
                for(String pdStr : allDataArr)
                {
                    String pdVar = null;
                    ProcessDataNode pdNodeObject =null;
                    try
                    {
                        pdNodeObject = new ProcessDataNode(pdStr);
                    }
                    catch(Exception de)
                    {
                        continue;
                    }
                    if(pdNodeObject.isPrimitiveVariableType() || pdNodeObject.isVariableOfTypeSDT())
                        pdVar = pdNodeObject.getVariableName();
                    else
                    if(pdNodeObject.isPersistentObjectType())
                    {
                        PersistentObjectNode pdPkgObject = pdNodeObject.getPersistentObjectNode();
                        if(pdPkgObject.getNodeType() == PersistentObjectNode.ProcessDataType.PACKAGE)
                            pdVar = pdPkgObject.getPackageName();
                    } else
                    if(pdNodeObject.isProcessParameterType())
                        pdVar = pdNodeObject.getProcessParameterName();
                    if(pdVar != null && !mappedPData.contains(pdVar))
                        mappedPData.add(pdVar);
                }

            }

        }
        return mappedPData;
    }

    /**
     * Delegates to super.clone. If that throws CloneNotSupportedException, the stack trace is
     * printed and this instance itself is returned.
     */
    public Object clone()
    {
        DfActivityModel clonedActivity = this;
        try
        {
            clonedActivity = (DfActivityModel)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return clonedActivity;
    }

    /**
     * Scans the performer names for process data whose root name, the text before the first dot
     * after markers are stripped, equals the given name. For example, a marked "order.amount"
     * matches "order".
     */
    public boolean isProcessDataUsedInPerformer(String varName)
    {
        if(varName == null || varName.trim().length() == 0)
            return true;
        int count = getPerformerNameCount();
        if(count == 0)
            return false;
        for(int i = 0; i < count; i++)
        {
            String name = getPerformerName(i);
            if(name == null)
                continue;
            // The conditional-performer marker returns that check's result at once, so names
            // listed after it are not examined.
            if(name.equals("dm_bpm_use_condition_performer"))
                return isProcessDataUsedInConditionalPerformer(varName);
            if(ExpressionBuilderUtil.isProcessDataStr(name))
            {
                name = ExpressionBuilderUtil.stripMarkers(name);
                String allNames = name;
                int iPeriodIndex = name.indexOf(".");
                if(iPeriodIndex > -1)
                    allNames = name.substring(0, iPeriodIndex);
                if(allNames.equals(varName))
                    return true;
            }
        }

        return false;
    }

    /**
     * For each DfRoutingCondition among the performer conditions, checks the then-part's user list
     * and then each condition statement. Other entries are skipped.
     */
    private boolean isProcessDataUsedInConditionalPerformer(String varName)
    {
        if(varName == null || varName.trim().length() == 0 || m_performer == null)
            return false;
        ArrayList perfCond = m_performer.getPerformerConditions();
        if(perfCond == null || perfCond.isEmpty())
            return false;
        for(int i = 0; i < perfCond.size(); i++)
        {
            Object condItem = perfCond.get(i);
            if(!(condItem instanceof DfRoutingCondition))
                continue;
            DfRoutingCondition condAtIndex = (DfRoutingCondition)condItem;
            if(isProcessDataUsedIncommaSeperatedPerfName(condAtIndex.getThenPart(), varName))
                return true;
            List perfCondStmnts = condAtIndex.getConditionStatements();
            if(perfCondStmnts == null || perfCondStmnts.isEmpty())
                continue;
            for(int j = 0; j < perfCondStmnts.size(); j++)
            {
                if(isCondStmntUsingUnSavedPackage((DfPerformerConditionStatement)perfCondStmnts.get(j), varName))
                    return true;
                if(isCondStmntUsingProcessData((DfPerformerConditionStatement)perfCondStmnts.get(j), varName))
                    return true;
            }

        }

        return false;
    }

    /**
     * Applies only to names that are packages of this activity. If the statement's root equals the
     * name, the result is whether any port defines that package.
     */
    private boolean isCondStmntUsingUnSavedPackage(DfPerformerConditionStatement perfCondStmntItem, String varName)
    {
        if(!isPackage(varName))
            return false;
        if(perfCondStmntItem == null || varName == null || varName.trim().length() == 0)
            return false;
        String statemnt = perfCondStmntItem.getConditionStatement();
        String allNames = statemnt;
        int iPeriodIndex = statemnt.indexOf(".");
        if(iPeriodIndex > -1)
            allNames = statemnt.substring(0, iPeriodIndex);
        if(varName.equals(allNames))
            return isPackageDefinedOnPorts(allNames);
        else
            return false;
    }

    /**
     * True when some port holds a package whose name equals the given one exactly.
     */
    private boolean isPackageDefinedOnPorts(String pkgName)
    {
        if(pkgName == null || pkgName.trim().length() <= 0)
            return false;
        Vector ports = getAllPorts();
        if(ports == null || ports.isEmpty())
            return false;
        for(int i = 0; i < ports.size(); i++)
        {
            DfPortModel pItem = (DfPortModel)ports.elementAt(i);
            DfPackageModel packagePort = pItem.getPackageByName( pkgName);
            if(packagePort != null && packagePort.getName().equals(pkgName))
                return true;
        }

        return false;
    }

    /**
     * Exact, case-sensitive match against the package table, which getAllPackages may first
     * rebuild from the ports.
     */
    private boolean isPackage(String someName)
    {
        if(someName == null || someName.trim().length() == 0)
            return false;
        OrderedHashtable packages = getAllPackages();
        if(packages == null || packages.isEmpty())
            return false;
        Set pkgList = packages.keySet();
        Iterator iterator = pkgList.iterator();
        String name;
        do
        {
            if(!iterator.hasNext())
                break;
            name = (String)iterator.next();
            if(name.equals(someName))
                return true;
        } while(true);
        return false;
    }

    /**
     * True when the statement's text before its first dot equals the name.
     */
    private boolean isCondStmntUsingProcessData(DfPerformerConditionStatement perfCondStmntItem, String varName)
    {
        if(perfCondStmntItem == null || varName == null || varName.trim().length() == 0)
            return false;
        String statemnt = perfCondStmntItem.getConditionStatement();
        String allNames = statemnt;
        int iPeriodIndex = statemnt.indexOf(".");
        if(iPeriodIndex > -1)
            allNames = statemnt.substring(0, iPeriodIndex);
        return varName.equals(allNames);
    }

    /**
     * Only then-parts of type USERS are examined; each marked process-data user name is compared
     * by its root.
     */
    private boolean isProcessDataUsedIncommaSeperatedPerfName(ConditionThenPart condThenPart, String varName)
    {
        if(varName == null || varName.trim().length() == 0)
            return false;
        if(condThenPart == null)
            return false;
        if(condThenPart.getType() == ConditionThenPart.USERS)
        {
            List names = condThenPart.getUserNames();
            if(names == null)
                return false;
            String nameStr;
            for(Iterator iterator = names.iterator(); iterator.hasNext();)
            {
                nameStr = (String)iterator.next();
                if(!ExpressionBuilderUtil.isProcessDataStr(nameStr))
                    continue;
                nameStr = ExpressionBuilderUtil.stripMarkers(nameStr);
                String allNames = nameStr;
                int iPeriodIndex = nameStr.indexOf(".");
                if(iPeriodIndex > -1)
                    allNames = nameStr.substring(0, iPeriodIndex);
                if(allNames.equals(varName))
                    return true;
            }

        }
        return false;
    }

    /**
     * Parses the service definition from the content if none is held. If parsing fails it stays
     * null, the mapping list is empty and the result is false.
     */
    public boolean isProcessDataUsedInServiceDef(String varName)
    {
        if(serviceDefinition == null)
            resetServiceDefinition();
        List allMappedData = getUsedProcessDataInMappingRules(serviceDefinition);
        if(allMappedData.contains(varName))
            return true;
        else
            return false;
    }

    /**
     * Loads the service definition from the content. On a parse failure, the field keeps its
     * previous value.
     */
    private void resetServiceDefinition()
    {
        ByteArrayInputStream in;
        ServiceDefinitionDAO dao;
        in = EditorUtil.convertByteArrayToInputStream(getContent());
        if(in == null)
            return;
        dao = new ServiceDefinitionDAO();
        try
        {
            in.reset();
            serviceDefinition = dao.load(in);
            in.reset();
        }
        catch(Exception e)
        {
            in.reset();
            return;
        }
        in.reset();
    }

    /**
     * Tokenizes the text and compares each token's root with the name; blank text gives false.
     */
    private boolean checkProcessDataAgainstTaskTokens(String sText, String varName)
    {
        if(sText == null || sText.trim().length() <= 0)
            return false;
        TaskNameTokenizer tokenizer = new TaskNameTokenizer(sText);
        List tokensList = tokenizer.getAllTokens();
        if(tokensList == null || tokensList.size() <= 0)
            return false;
        for(int i = 0; i < tokensList.size(); i++)
        {
            String token = (String)tokensList.get(i);
            if(getFirstToken(token).equals(varName))
                return true;
        }

        return false;
    }

    public boolean isProcessDataUsedInTaskInstructions(String varName)
    {
        String sText = getInstructions();
        return checkProcessDataAgainstTaskTokens(sText, varName);
    }

    public boolean isProcessDataUsedInCustomTab(String varName)
    {
        return checkProcessDataAgainstCustomControlPkgSpec(varName);
    }

    /**
     * For each parameter on the CUSTOM tab of the parsed content, looks for process data in the
     * parameter value. For package-specification parameters it also compares the selected value,
     * or each value of a multi-select, with the name. Missing or unparseable content gives false.
     */
    private boolean checkProcessDataAgainstCustomControlPkgSpec(String varName)
    {
        if(varName == null || varName.trim().length() <= 0)
            return false;
        ActivityDefinition xmlDef = null;
        try
        {
            xmlDef = getXMLDefiniton();
        }
        catch(Exception ex)
        {
            return false;
        }
        if(xmlDef == null)
            return false;
        int tabIndex = xmlDef.getTabIndex("CUSTOM");
        int tabPCount = xmlDef.getTabParamCount(tabIndex);
        for(int i = 0; i < tabPCount; i++)
        {
            String paramDisplayID = xmlDef.getTabParamDisplayId(tabIndex, i);
            int paramDisplayIndex = xmlDef.getParamDisplayIndexById(paramDisplayID);
            String CS_paramDisplayLabel = xmlDef.getParamDisplayLabel(paramDisplayIndex, Locale.getDefault().toString());
            String paramId = xmlDef.getParamDisplayParamId(paramDisplayIndex);
            if(paramId != null)
            {
                int iParam = xmlDef.getParameterIndexById(paramId);
                String pValueStr = xmlDef.getParameterValue(iParam);
                if(verifyUseofProcessDataInSunParameter(pValueStr, varName))
                    return true;
                if(xmlDef.getPackageSpecification(iParam))
                {
                    Vector packageNames = new Vector();
                    Vector allPackageNames = new Vector();
                    Map allPackages = getAllPackages();
                    boolean multiPValue = xmlDef.isParameterMultiSelect(iParam);
                    if(allPackages != null && !allPackages.isEmpty())
                    {
                        Set pkgList = allPackages.keySet();
                        packageNames.addAll(pkgList);
                        allPackageNames.addAll(pkgList);
                    }
                    if(multiPValue)
                    {
                        List values = xmlDef.getParameterValues(iParam);
                        if(values != null && values.size() > 0)
                        {
                            for(Object nextObj : values)
                            {
                                if(varName.equals(nextObj))
                                    return true;
                            }
                        }

                    } else
                    if(varName.equals(pValueStr))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Tokenizes the text with mode 2 and matches the root of each non-blank token against the
     * name, skipping roots that are substitution sub-parameters.
     */
    private boolean verifyUseofProcessDataInSunParameter(String text, String proposedName)
    {
        if(text == null || text.trim().length() <= 0)
            return false;
        TaskNameTokenizer tokenizer = new TaskNameTokenizer(text, 2);
        List tokensList = tokenizer.getAllTokens();
        if(tokensList != null && tokensList.size() > 0)
        {
            for(int i = 0; i < tokensList.size(); i++)
            {
                String curSubParam = (String)tokensList.get(i);
                String token = getFirstToken(curSubParam);
                if(curSubParam != null && curSubParam.trim().length() != 0 && !SubstituteVariableDialogDataSource.isSubParameter(token) && token.equals(proposedName))
                    return true;
            }

        }
        return false;
    }

    /**
     * Only for WORK_QUEUE performers. It uses whatever service definition is currently held,
     * without loading one from the content.
     */
    public boolean isProcessDataUsedInWQSkillsMapping(String varName)
    {
        if(getPerformer().getPerformerType() == DfPerformerModel.WORK_QUEUE)
        {
            List allMappedData = getUsedProcessDataInMappingRules(serviceDefinition);
            if(allMappedData.contains(varName))
                return true;
            else
                return false;
        } else
        {
            return false;
        }
    }

    /**
     * For post-timers of the complete-workitems aspect, every parameter key except notify_list is
     * matched on both alias and index-free attribute name. For all post-timers and pre-timers, the
     * notify_list entries parsed as process data are matched on alias only. The first match
     * returns true.
     */
    public boolean isProcessDataUsedInTimers(String proposedName)
    {
        int postTimersCount = getPostTimerCount();
        if(postTimersCount > 0)
        {
            for(int timerCounter = 0; timerCounter < postTimersCount; timerCounter++)
            {
                TimerModuleConfigModel pTimerModelObject = getPostTimerAction(timerCounter);
                if(pTimerModelObject != null)
                {
                    Hashtable paramHash = pTimerModelObject.getStringHash();
                    if(paramHash != null && !paramHash.isEmpty())
                    {
                        if(pTimerModelObject.getModuleName().equals("com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect"))
                        {
                            Enumeration enumKeys = paramHash.keys();
                            String aliasNMPtoUsed = ExpressionBuilderUtil.getAliasNameFromExpression(proposedName);
                            String varNameButAttrNM = ExpressionBuilderUtil.getAttrNameWithoutIndex(proposedName);
                            while(enumKeys.hasMoreElements()) 
                            {
                                String curKey = (String)enumKeys.nextElement();
                                if(curKey != null && curKey.trim().length() != 0)
                                {
                                    if(curKey.equals("notify_list"))
                                        continue;
                                    String aliasNMTmp = ExpressionBuilderUtil.getAliasNameFromExpression(curKey);
                                    String varAttrNMTmp = ExpressionBuilderUtil.getAttrNameWithoutIndex(curKey);
                                    if(aliasNMTmp.equals(aliasNMPtoUsed) && varAttrNMTmp.equals(varNameButAttrNM))
                                        return true;
                                }
                            }
                        }
                        String usersAndGroups = (String)paramHash.get("notify_list");
                        List varList = EditorUtil.getProcessDataFromString(usersAndGroups, ",");
                        // An empty notify list moves on to the next timer.
                        if(varList == null || varList.isEmpty())
                            continue;
                        Iterator iterator = varList.iterator();
                        do
                        {
                            if(!iterator.hasNext())
                                break;
                            String curProcVar = (String)iterator.next();
                            String aliasNMPtoUsed = ExpressionBuilderUtil.getAliasNameFromExpression(proposedName);
                            String aliasNMTmp = ExpressionBuilderUtil.getAliasNameFromExpression(curProcVar);
                            ExpressionBuilderUtil.getAttrNameWithoutIndex(curProcVar);
                            if(aliasNMTmp.equals(aliasNMPtoUsed))
                                return true;
                        } while(true);
                    }
                }
            }

        }
        int preTimersCount = getPreTimerCount();
        if(preTimersCount > 0)
        {
            for(int timerCounter = 0; timerCounter < preTimersCount; timerCounter++)
            {
                TimerModuleConfigModel pTimerModelObject = getPreTimerAction(timerCounter);
                if(pTimerModelObject != null)
                {
                    Hashtable paramHash = pTimerModelObject.getStringHash();
                    if(paramHash != null && !paramHash.isEmpty())
                    {
                        Enumeration enumKeys = paramHash.keys();
                        String aliasNMPtoUsed = ExpressionBuilderUtil.getAliasNameFromExpression(proposedName);
                        String varNameButAttrNM = ExpressionBuilderUtil.getAttrNameWithoutIndex(proposedName);
                        String usersAndGroups = (String)paramHash.get("notify_list");
                        List varList = EditorUtil.getProcessDataFromString(usersAndGroups, ",");
                        if(varList == null || varList.isEmpty())
                            continue;
                        Iterator iterator = varList.iterator();
                        do
                        {
                            if(!iterator.hasNext())
                                break;
                            String curProcVar = (String)iterator.next();
                            String aliasNMTmp = ExpressionBuilderUtil.getAliasNameFromExpression(curProcVar);
                            String varAttrNMTmp = ExpressionBuilderUtil.getAttrNameWithoutIndex(curProcVar);
                            if(aliasNMTmp.equals(aliasNMPtoUsed))
                                return true;
                        } while(true);
                    }
                }
            }

        }
        return false;
    }

    /**
     * Returns null when there are no post-timers. Otherwise it returns the roots of the parameter
     * keys of complete-workitems post-timers; for example, "order.amount" adds "order". Duplicates
     * are kept, and pre-timers are not examined.
     */
    public Vector getProcessDataUsedInTimers()
    {
        int postTimersCount = getPostTimerCount();
        Vector usedDataVec = null;
        if(postTimersCount > 0)
        {
            usedDataVec = new Vector();
            for(int timerCounter = 0; timerCounter < postTimersCount; timerCounter++)
            {
                TimerModuleConfigModel pTimerModelObject = getPostTimerAction(timerCounter);
                if(pTimerModelObject == null || !pTimerModelObject.getModuleName().equals("com.seldevia.bpm.timer.aspect.CompleteWorkitemsTimerAspect"))
                    continue;
                // The cast relies on timers with this module name being
                // TimerCompleteTaskModuleConfigModel instances.
                TimerCompleteTaskModuleConfigModel pTimerModelObjectOfType = (TimerCompleteTaskModuleConfigModel)pTimerModelObject;
                Hashtable paramHash = pTimerModelObjectOfType.getStringHash();
                if(paramHash == null || paramHash.isEmpty())
                    continue;
                for(Enumeration enumKeys = paramHash.keys(); enumKeys.hasMoreElements();)
                {
                    String curKey = (String)enumKeys.nextElement();
                    if(curKey != null && curKey.trim().length() != 0)
                    {
                        int periodIndex = curKey.indexOf('.');
                        if(periodIndex > -1)
                            curKey = curKey.substring(0, periodIndex);
                        usedDataVec.addElement(curKey);
                    }
                }

            }

        }
        return usedDataVec;
    }

    /**
     * Vector clauses match when a statement's alias equals the name exactly. String clauses match
     * when the name occurs anywhere in the condition text extracted by EditorUtil.
     */
    public boolean isProcessDataUsedInTransition(String varName)
    {
        Hashtable trnHash = getTRNConditions();
        if(trnHash == null || trnHash.isEmpty())
            return false;
        Set entrySet = trnHash.entrySet();
        if(entrySet == null || entrySet.isEmpty())
            return false;
        String aliasName;
        for(Iterator iterator = entrySet.iterator(); iterator.hasNext();)
        {
            Map.Entry item = (Map.Entry)iterator.next();
            Object value = item.getValue();
            if(value instanceof Vector)
            {
                Vector conditions = (Vector)item.getValue();
                if(conditions == null || conditions.isEmpty())
                    continue;
                for(int i = 0; i < conditions.size(); i++)
                {
                    DfTransitionConditionStatement clause = (DfTransitionConditionStatement)conditions.elementAt(i);
                    if(clause == null)
                        continue;
                    aliasName = clause.getAliasName();
                    if(aliasName != null && aliasName.trim().length() != 0 && aliasName.equals(varName))
                        return true;
                }

            } else
            if(value instanceof String)
            {
                String value2 = (String)value;
                int aliasIndex = EditorUtil.getConditionFromClause(value2).indexOf(varName);
                if(aliasIndex > -1)
                    return true;
            }
        }

        return false;
    }

    public ArrayList getVisibleVars()
    {
        return m_visibleVars;
    }

    /**
     * Stores the list itself; callers such as copyContent pass a clone.
     */
    public void setVisibleVars(ArrayList m_visibleVars)
    {
        this.m_visibleVars = m_visibleVars;
    }

    public ArrayList getReportableVars()
    {
        return m_reportableVars;
    }

    public void setReportableVars(ArrayList m_reportableVars)
    {
        this.m_reportableVars = m_reportableVars;
    }

    /**
     * Nulls the list only when it holds entries; an empty list is left as it is.
     */
    public void clearReportingVariables()
    {
        if(m_reportableVars != null && !m_reportableVars.isEmpty())
            m_reportableVars = null;
    }

    /**
     * Nulls the visible list only when it holds entries.
     */
    public void clearVisibleVariables()
    {
        if(m_visibleVars != null && !m_visibleVars.isEmpty())
            m_visibleVars = null;
    }

    public void setFormId(String formId)
    {
        m_formID = formId;
    }

    public String getFormId()
    {
        return m_formID;
    }

    public void setExecRetryInterval(int interval)
    {
        m_retryInterval = interval;
    }

    public int getExecRetryInterval()
    {
        return m_retryInterval;
    }

    public void setExecRetryMax(int maxCount)
    {
        m_retryMaxCount = maxCount;
    }

    public int getExecRtryMax()
    {
        return m_retryMaxCount;
    }

    public void setServiceDefinition(ServiceDefinition value)
    {
        serviceDefinition = value;
    }

    public ServiceDefinition getServiceDefinition()
    {
        return serviceDefinition;
    }

    public String getParentId()
    {
        return m_parentId;
    }

    public void setParentId(String mParentId)
    {
        m_parentId = mParentId;
    }

    public boolean isGroup()
    {
        return m_isGroup;
    }

    public void setAffiliatedGroup(String affilatedGroup)
    {
        m_affilatedGroup = affilatedGroup;
    }

    public String getAffiliatedGroup()
    {
        return m_affilatedGroup;
    }

    public void setGroupFlag(boolean isGroup)
    {
        m_isGroup = isGroup;
    }

    /**
     * Throws the not-mapped EditorException when the rule has no target. Otherwise it returns true
     * only if the target parses to a persistent object with that package name; any failure while
     * parsing or looking it up gives false.
     */
    private boolean isMandatoryPackageUsedInRule(String mandatoryPkgName, MappingRule mRule)
        throws Exception
    {
        String toStr = mRule.getTo();
        if(toStr == null || toStr.trim().length() == 0)
            throw new EditorException(DfWorkflowObject.getResourceBundle(), "DF_WF_SERVICE_DEFINITION_MANDATORY_PACKAGE_NOT_MAPPED", mandatoryPkgName, null, null);
        try
        {
            PersistentObjectNode pdPkgObject = null;
            ProcessDataNode pdNodeObject = new ProcessDataNode(toStr);
            pdPkgObject = pdNodeObject.getPersistentObjectNode();
            if(pdPkgObject.getPackageName().equals(mandatoryPkgName))
                return true;
            else
                return false;
        }
        catch(Throwable e)
        {
            return false;
        }
    }

    /**
     * Returns null when there are no packages; otherwise the mandatory ones in table order,
     * possibly an empty list.
     */
    public List<PackageHolder> getMandatoryPackages()
    {
        Map pkgMap = getAllPackages();
        if(pkgMap != null && !pkgMap.isEmpty())
        {
            Object objects[] = pkgMap.values().toArray();
            List mandatoryPkgs = new ArrayList();
            PackageHolder p = null;
            for(int i = 0; i < objects.length; i++)
            {
                p = (PackageHolder)objects[i];
                if(p.isMandatory())
                    mandatoryPkgs.add(p);
            }

            return mandatoryPkgs;
        } else
        {
            return null;
        }
    }

    public void setCalendarId(String calId)
    {
        m_calendarId = calId;
    }

    public String getCalendarId()
    {
        return m_calendarId;
    }

    public String getTaskPriorityModuleName()
    {
        return m_taskPriorityModuleName;
    }

    public void setTaskPriorityModuleName(String value)
    {
        m_taskPriorityModuleName = value;
    }

    /**
     * Looks up the group by name in the owning process, so m_process must be set when a group name
     * is present; a blank name gives null.
     */
    public DfGroupModel getAffiliatedGroupObject() {
        if(m_affilatedGroup != null && m_affilatedGroup.trim().length() >0 ) {
            return m_process.getGroupModelByName(m_affilatedGroup);
        }
        return null;
    }

    /**
     * Empties the lists in place, unlike clearVisibleVariables and clearReportingVariables, which
     * replace non-empty lists with null.
     */
    public void clearVariables()
    {
        if(m_variables != null && !m_variables.isEmpty())
            m_variables.clear();
        if(m_visibleVars != null && !m_visibleVars.isEmpty())
            m_visibleVars.clear();
        if(m_reportableVars != null && !m_reportableVars.isEmpty())
            m_reportableVars.clear();
    }

    /**
     * True when this model is attached to an activity-template UI rather than a regular activity
     * UI.
     */
    public boolean isActivityTemplate()
    {
        if(getPartner() instanceof ActivityTemplateUI){
            return true;
        }
        return false;
    }
    /**
     * Label constants are read from the resource bundle once, when the class is initialised.
     */
    static
    {
        START_ACTIVITY_LABEL = DfWorkflowObject.getResourceString("DF_WF_START_LABEL");
        END_ACTIVITY_LABEL = DfWorkflowObject.getResourceString("DF_WF_END_LABEL");
        STEP_ACTIVITY_LABEL = DfWorkflowObject.getResourceString("DF_WF_STEP_LABEL");
        EXCEPTION_ACTIVITY_LABEL = DfWorkflowObject.getResourceString("DF_WF_EXCEPTION_LABEL");
        INITIATE_ACTIVITY_LABEL = DfWorkflowObject.getResourceString("DF_WF_INITIATE_LABEL");
        NOT_ASSIGNED_LABEL = DfWorkflowObject.getResourceString("DF_WF_NO_ASSIGNED_FH_NAME");
        NO_FORM_LABEL = DfWorkflowObject.getResourceString("DF_WF_NO_FORM_LABEL");
        REMOVE_FORM_LABEL = DfWorkflowObject.getResourceString("DF_WF_REMOVE_FORM_LABEL");
    }
}
