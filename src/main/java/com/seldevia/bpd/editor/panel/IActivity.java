/*
 * Defines the properties that editor panels read and write for one workflow activity: name,
 * description, priority, trigger, transition, calendar, UI info, performer settings, e-mail
 * templates per event type, an auto-launch package and task details. Most properties come as
 * getter and setter pairs. Timers, package and variable characteristics, source and destination
 * flows, parent process, storage id and activity type have getters only. Package and Process are
 * written fully qualified because the simple names would otherwise resolve to java.lang.Package
 * and java.lang.Process.
 */
package com.seldevia.bpd.editor.panel;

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
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bpm.model.ui.ActivityUIInfo;

import java.util.List;
import java.util.Map;

public interface IActivity {
    Object getObject();

    String getName();

    void setName( String name );

    String getDescription();

    void setDescription( String description );

    Priority getPriority();

    void setPriority( Priority priority );

    Trigger getTrigger();

    void setTrigger( Trigger trigger );

    Transition getTransition();

    void setTransition( Transition transition );

    List< TimerEvent > getTimers();

    Calendar getCalendar();

    void setCalendar( Calendar calendar );

    ActivityUIInfo getUiinfo();

    void setUiinfo( ActivityUIInfo uiinfo );

    /**
     * Holds one e-mail template per event type; the setter takes a complete map keyed by event
     * type.
     */
    Map< EventType, EMailTemplate > getEMailTemplateMap();

    void setEMailTemplateMap( Map< EventType, EMailTemplate > m_eMailTemplateMap );

    PerformerConfiguration getPerformerConfig();

    void setPerformerConfig( PerformerConfiguration performerConfig );

    com.seldevia.bpm.model.process.Package getAutoLaunchPackage();

    void setAutoLaunchPackage( com.seldevia.bpm.model.process.Package autoLaunchPackage );

    /**
     * Keyed by package, so each package carries at most one characteristics entry.
     */
    Map< com.seldevia.bpm.model.process.Package, PackageCharacteristics > getPackageCharacteristics();

    Map< Variable, VariableCharacteristics > getVariableCharacteristics();

    List< SequenceFlow > getSourceFlows();

    List< SequenceFlow > getDestFlows();

    com.seldevia.bpm.model.process.Process getParentProcess();

    String getStorageId();

    String getTaskName();

    void setTaskName( String taskName );

    ExternalReference getTaskForm();

    void setTaskForm( ExternalReference taskFormReference );

    String getTaskInstructions();

    void setTaskInstructions( String taskInstructions );

    ActivityType getActivityType();
}
