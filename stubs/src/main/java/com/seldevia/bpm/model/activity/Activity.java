// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import java.util.List;
import java.util.Map;

/** A Activity of the process model; ModelFactory.INSTANCE creates it. */
public interface Activity {
    String getName();
    void setName(String value);
    String getDescription();
    void setDescription(String value);
    ActivityType getActivityType();
    void setActivityType(ActivityType value);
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
    ExternalReference getTaskForm();
    void setTaskForm(ExternalReference value);
    String getTaskName();
    void setTaskName(String value);
    String getTaskInstructions();
    void setTaskInstructions(String value);
    List<TimerEvent> getTimers();
    Map<EventType, EMailTemplate> getEMailTemplateMap();
    Map getPackageCharacteristics();
    Map getVariableCharacteristics();
    Package getAutoLaunchPackage();
    void setAutoLaunchPackage(Package value);
    ActivityGroup getParentGroup();
    void setParentGroup(ActivityGroup value);
    Process getParentProcess();
    void setParentProcess(Process value);
    List<SequenceFlow> getSourceFlows();
    List<SequenceFlow> getDestFlows();
    String getStorageId();
    void setStorageId(String value);
}
