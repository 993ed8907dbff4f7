// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import java.beans.Transient;
import java.util.List;
import java.util.Map;

/** The bean behind {@link ActivityGroup}: one field per feature, saved as java.beans XML. */
public class ActivityGroupImpl extends ModelObject implements ActivityGroup {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { String old = description; description = value; fire("description", old, value); }
    private String storageId;
    public String getStorageId() { return storageId; }
    public void setStorageId(String value) { String old = storageId; storageId = value; fire("storageId", old, value); }
    private ModelList<Activity> activities = new ModelList<Activity>(this, "activities");
    public List<Activity> getActivities() { return activities; }
    public void setActivities(List<Activity> value) { activities = new ModelList<Activity>(this, "activities", value); }
    private ModelList<Note> notes = new ModelList<Note>(this, "notes");
    public List<Note> getNotes() { return notes; }
    public void setNotes(List<Note> value) { notes = new ModelList<Note>(this, "notes", value); }
    private ModelList<TimerEvent> timers = new ModelList<TimerEvent>(this, "timers");
    public List<TimerEvent> getTimers() { return timers; }
    public void setTimers(List<TimerEvent> value) { timers = new ModelList<TimerEvent>(this, "timers", value); }
    private ModelMap<EventType, EMailTemplate> EMailTemplateMap = new ModelMap<EventType, EMailTemplate>(this, "EMailTemplateMap");
    public Map<EventType, EMailTemplate> getEMailTemplateMap() { return EMailTemplateMap; }
    public void setEMailTemplateMap(Map<EventType, EMailTemplate> value) { EMailTemplateMap = new ModelMap<EventType, EMailTemplate>(this, "EMailTemplateMap", value); }
    private Process parentProcess;
    @Transient public Process getParentProcess() { return parentProcess; }
    public void setParentProcess(Process value) { Process old = parentProcess; parentProcess = value; fire("parentProcess", old, value); }
    private ActivityGroupUIInfo uiinfo;
    public ActivityGroupUIInfo getUiinfo() { return uiinfo; }
    public void setUiinfo(ActivityGroupUIInfo value) { ActivityGroupUIInfo old = uiinfo; uiinfo = value; fire("uiinfo", old, value); }

    @Override
    protected void elementAdded(String feature, Object element) {
        if (element instanceof ActivityImpl && ((ActivityImpl) element).getParentGroup() != this) {
            ((ActivityImpl) element).setParentGroup(this);
        } else if (element instanceof NoteImpl && ((NoteImpl) element).getParentGroup() != this) {
            ((NoteImpl) element).setParentGroup(this);
        }
    }

    @Override
    protected void elementRemoved(String feature, Object element) {
        if (element instanceof ActivityImpl && ((ActivityImpl) element).getParentGroup() == this) {
            ((ActivityImpl) element).setParentGroup(null);
        } else if (element instanceof NoteImpl && ((NoteImpl) element).getParentGroup() == this) {
            ((NoteImpl) element).setParentGroup(null);
        }
    }
}
