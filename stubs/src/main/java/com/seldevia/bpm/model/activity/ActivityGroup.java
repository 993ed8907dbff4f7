// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.ui.ActivityGroupUIInfo;
import java.util.List;
import java.util.Map;

/** A ActivityGroup of the process model; ModelFactory.INSTANCE creates it. */
public interface ActivityGroup {
    String getName();
    void setName(String value);
    String getDescription();
    void setDescription(String value);
    String getStorageId();
    void setStorageId(String value);
    List<Activity> getActivities();
    List<Note> getNotes();
    List<TimerEvent> getTimers();
    Map<EventType, EMailTemplate> getEMailTemplateMap();
    Process getParentProcess();
    void setParentProcess(Process value);
    ActivityGroupUIInfo getUiinfo();
    void setUiinfo(ActivityGroupUIInfo value);
}
