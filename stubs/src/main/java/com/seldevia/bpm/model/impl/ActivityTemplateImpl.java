// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import java.util.List;
import java.util.Map;

/** The bean behind {@link ActivityTemplate}: one field per feature, saved as java.beans XML. */
public class ActivityTemplateImpl extends ModelObject implements ActivityTemplate {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { String old = description; description = value; fire("description", old, value); }
    private String storageId;
    public String getStorageId() { return storageId; }
    public void setStorageId(String value) { String old = storageId; storageId = value; fire("storageId", old, value); }
    private DefinitionState definitionState;
    public DefinitionState getDefinitionState() { return definitionState; }
    public void setDefinitionState(DefinitionState value) { DefinitionState old = definitionState; definitionState = value; fire("definitionState", old, value); }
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
}
