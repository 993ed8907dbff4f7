// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import java.util.List;
import java.util.Map;

/** A ActivityTemplate of the process model; ModelFactory.INSTANCE creates it. */
public interface ActivityTemplate {
    String getName();
    void setName(String value);
    String getDescription();
    void setDescription(String value);
    String getStorageId();
    void setStorageId(String value);
    DefinitionState getDefinitionState();
    void setDefinitionState(DefinitionState value);
    Priority getPriority();
    void setPriority(Priority value);
    Calendar getCalendar();
    void setCalendar(Calendar value);
    Trigger getTrigger();
    void setTrigger(Trigger value);
    Transition getTransition();
    void setTransition(Transition value);
    PerformerConfiguration getPerformerConfig();
    void setPerformerConfig(PerformerConfiguration value);
    ActivityUIInfo getUiinfo();
    void setUiinfo(ActivityUIInfo value);
    String getTaskName();
    void setTaskName(String value);
    String getTaskInstructions();
    void setTaskInstructions(String value);
    List<TimerEvent> getTimers();
    Map<EventType, EMailTemplate> getEMailTemplateMap();
}
