// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import java.beans.Transient;
import java.util.List;
import java.util.Map;

/** The bean behind {@link Activity}: one field per feature, saved as java.beans XML. */
public class ActivityImpl extends ModelObject implements Activity {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { String old = description; description = value; fire("description", old, value); }
    private ActivityType activityType;
    public ActivityType getActivityType() { return activityType; }
    public void setActivityType(ActivityType value) { ActivityType old = activityType; activityType = value; fire("activityType", old, value); }
    private Priority priority;
    public Priority getPriority() { return priority; }
    public void setPriority(Priority value) { Priority old = priority; priority = value; fire("priority", old, value); }
    private Calendar calendar;
    public Calendar getCalendar() { return calendar; }
    public void setCalendar(Calendar value) { Calendar old = calendar; calendar = value; fire("calendar", old, value); }
    private Trigger trigger;
    public Trigger getTrigger() { return trigger; }
    public void setTrigger(Trigger value) { Trigger old = trigger; trigger = value; fire("trigger", old, value); }
    private Transition transition;
    public Transition getTransition() { return transition; }
    public void setTransition(Transition value) { Transition old = transition; transition = value; fire("transition", old, value); }
    private PerformerConfiguration performerConfig;
    public PerformerConfiguration getPerformerConfig() { return performerConfig; }
    public void setPerformerConfig(PerformerConfiguration value) { PerformerConfiguration old = performerConfig; performerConfig = value; fire("performerConfig", old, value); }
    private ActivityUIInfo uiinfo;
    public ActivityUIInfo getUiinfo() { return uiinfo; }
    public void setUiinfo(ActivityUIInfo value) { ActivityUIInfo old = uiinfo; uiinfo = value; fire("uiinfo", old, value); }
    private ExternalReference taskForm;
    public ExternalReference getTaskForm() { return taskForm; }
    public void setTaskForm(ExternalReference value) { ExternalReference old = taskForm; taskForm = value; fire("taskForm", old, value); }
    private String taskName;
    public String getTaskName() { return taskName; }
    public void setTaskName(String value) { String old = taskName; taskName = value; fire("taskName", old, value); }
    private String taskInstructions;
    public String getTaskInstructions() { return taskInstructions; }
    public void setTaskInstructions(String value) { String old = taskInstructions; taskInstructions = value; fire("taskInstructions", old, value); }
    private ModelList<TimerEvent> timers = new ModelList<TimerEvent>(this, "timers");
    public List<TimerEvent> getTimers() { return timers; }
    public void setTimers(List<TimerEvent> value) { timers = new ModelList<TimerEvent>(this, "timers", value); }
    private ModelMap<EventType, EMailTemplate> EMailTemplateMap = new ModelMap<EventType, EMailTemplate>(this, "EMailTemplateMap");
    public Map<EventType, EMailTemplate> getEMailTemplateMap() { return EMailTemplateMap; }
    public void setEMailTemplateMap(Map<EventType, EMailTemplate> value) { EMailTemplateMap = new ModelMap<EventType, EMailTemplate>(this, "EMailTemplateMap", value); }
    private ModelMap<Object, Object> packageCharacteristics = new ModelMap<Object, Object>(this, "packageCharacteristics");
    public Map getPackageCharacteristics() { return packageCharacteristics; }
    @SuppressWarnings("unchecked") public void setPackageCharacteristics(Map value) { packageCharacteristics = new ModelMap<Object, Object>(this, "packageCharacteristics", value); }
    private ModelMap<Object, Object> variableCharacteristics = new ModelMap<Object, Object>(this, "variableCharacteristics");
    public Map getVariableCharacteristics() { return variableCharacteristics; }
    @SuppressWarnings("unchecked") public void setVariableCharacteristics(Map value) { variableCharacteristics = new ModelMap<Object, Object>(this, "variableCharacteristics", value); }
    private Package autoLaunchPackage;
    public Package getAutoLaunchPackage() { return autoLaunchPackage; }
    public void setAutoLaunchPackage(Package value) { Package old = autoLaunchPackage; autoLaunchPackage = value; fire("autoLaunchPackage", old, value); }
    private ActivityGroup parentGroup;
    @Transient public ActivityGroup getParentGroup() { return parentGroup; }
    private Process parentProcess;
    @Transient public Process getParentProcess() { return parentProcess; }
    public void setParentProcess(Process value) { Process old = parentProcess; parentProcess = value; fire("parentProcess", old, value); }
    private ModelList<SequenceFlow> sourceFlows = new ModelList<SequenceFlow>(this, "sourceFlows");
    @Transient public List<SequenceFlow> getSourceFlows() { return sourceFlows; }
    public void setSourceFlows(List<SequenceFlow> value) { sourceFlows = new ModelList<SequenceFlow>(this, "sourceFlows", value); }
    private ModelList<SequenceFlow> destFlows = new ModelList<SequenceFlow>(this, "destFlows");
    @Transient public List<SequenceFlow> getDestFlows() { return destFlows; }
    public void setDestFlows(List<SequenceFlow> value) { destFlows = new ModelList<SequenceFlow>(this, "destFlows", value); }
    private String storageId;
    public String getStorageId() { return storageId; }
    public void setStorageId(String value) { String old = storageId; storageId = value; fire("storageId", old, value); }

    public void setParentGroup(ActivityGroup value) {
        ActivityGroup old = parentGroup;
        if (old == value) {
            return;
        }
        parentGroup = value;
        if (old != null) {
            old.getActivities().remove(this);
        }
        if (value != null && !value.getActivities().contains(this)) {
            value.getActivities().add(this);
        }
        fire("parentGroup", old, value);
    }
}
