// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import java.util.List;

/** A Process of the process model; ModelFactory.INSTANCE creates it. */
public interface Process {
    String getName();
    void setName(String value);
    String getDescription();
    void setDescription(String value);
    String getWorkflowInstructions();
    void setWorkflowInstructions(String value);
    String getStorageId();
    void setStorageId(String value);
    List<String> getVersionLabels();
    DefinitionState getDefinitionState();
    void setDefinitionState(DefinitionState value);
    ExternalReference getAcl();
    void setAcl(ExternalReference value);
    ExternalReference getOwner();
    void setOwner(ExternalReference value);
    ExternalReference getCreator();
    void setCreator(ExternalReference value);
    DefaultProcessSettings getDefaultSettings();
    void setDefaultSettings(DefaultProcessSettings value);
    ProcessData getProcessData();
    void setProcessData(ProcessData value);
    ExternalReference getProcessParameterForm();
    void setProcessParameterForm(ExternalReference value);
    ProcessUIInfo getProcessUIInfo();
    void setProcessUIInfo(ProcessUIInfo value);
    String getWebServiceTargetNamespace();
    void setWebServiceTargetNamespace(String value);
    boolean isShowDocumentNameInPackage();
    void setShowDocumentNameInPackage(boolean value);
    List<Activity> getActivities();
    List<SequenceFlow> getFlows();
    List<Note> getNotes();
    List<ActivityGroup> getActivityGroups();
    List<CorrelationSet> getCorrelationSets();

    /** The activity of this process with the given name, or null. */
    Activity getActivity(String name);
}
