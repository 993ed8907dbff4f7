// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.common.DefinitionState;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.CorrelationSet;
import com.seldevia.bpm.model.process.DefaultProcessSettings;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.ProcessUIInfo;
import java.util.List;

/** The bean behind {@link Process}: one field per feature, saved as java.beans XML. */
public class ProcessImpl extends ModelObject implements Process {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private String description;
    public String getDescription() { return description; }
    public void setDescription(String value) { String old = description; description = value; fire("description", old, value); }
    private String workflowInstructions;
    public String getWorkflowInstructions() { return workflowInstructions; }
    public void setWorkflowInstructions(String value) { String old = workflowInstructions; workflowInstructions = value; fire("workflowInstructions", old, value); }
    private String storageId;
    public String getStorageId() { return storageId; }
    public void setStorageId(String value) { String old = storageId; storageId = value; fire("storageId", old, value); }
    private ModelList<String> versionLabels = new ModelList<String>(this, "versionLabels");
    public List<String> getVersionLabels() { return versionLabels; }
    public void setVersionLabels(List<String> value) { versionLabels = new ModelList<String>(this, "versionLabels", value); }
    private DefinitionState definitionState;
    public DefinitionState getDefinitionState() { return definitionState; }
    public void setDefinitionState(DefinitionState value) { DefinitionState old = definitionState; definitionState = value; fire("definitionState", old, value); }
    private ExternalReference acl;
    public ExternalReference getAcl() { return acl; }
    public void setAcl(ExternalReference value) { ExternalReference old = acl; acl = value; fire("acl", old, value); }
    private ExternalReference owner;
    public ExternalReference getOwner() { return owner; }
    public void setOwner(ExternalReference value) { ExternalReference old = owner; owner = value; fire("owner", old, value); }
    private ExternalReference creator;
    public ExternalReference getCreator() { return creator; }
    public void setCreator(ExternalReference value) { ExternalReference old = creator; creator = value; fire("creator", old, value); }
    private DefaultProcessSettings defaultSettings;
    public DefaultProcessSettings getDefaultSettings() { return defaultSettings; }
    public void setDefaultSettings(DefaultProcessSettings value) { DefaultProcessSettings old = defaultSettings; defaultSettings = value; fire("defaultSettings", old, value); }
    private ProcessData processData;
    public ProcessData getProcessData() { return processData; }
    public void setProcessData(ProcessData value) { ProcessData old = processData; processData = value; fire("processData", old, value); }
    private ExternalReference processParameterForm;
    public ExternalReference getProcessParameterForm() { return processParameterForm; }
    public void setProcessParameterForm(ExternalReference value) { ExternalReference old = processParameterForm; processParameterForm = value; fire("processParameterForm", old, value); }
    private ProcessUIInfo processUIInfo;
    public ProcessUIInfo getProcessUIInfo() { return processUIInfo; }
    public void setProcessUIInfo(ProcessUIInfo value) { ProcessUIInfo old = processUIInfo; processUIInfo = value; fire("processUIInfo", old, value); }
    private String webServiceTargetNamespace;
    public String getWebServiceTargetNamespace() { return webServiceTargetNamespace; }
    public void setWebServiceTargetNamespace(String value) { String old = webServiceTargetNamespace; webServiceTargetNamespace = value; fire("webServiceTargetNamespace", old, value); }
    private boolean showDocumentNameInPackage;
    public boolean isShowDocumentNameInPackage() { return showDocumentNameInPackage; }
    public void setShowDocumentNameInPackage(boolean value) { Boolean old = showDocumentNameInPackage; showDocumentNameInPackage = value; fire("showDocumentNameInPackage", old, value); }
    private ModelList<Activity> activities = new ModelList<Activity>(this, "activities");
    public List<Activity> getActivities() { return activities; }
    public void setActivities(List<Activity> value) { activities = new ModelList<Activity>(this, "activities", value); }
    private ModelList<SequenceFlow> flows = new ModelList<SequenceFlow>(this, "flows");
    public List<SequenceFlow> getFlows() { return flows; }
    public void setFlows(List<SequenceFlow> value) { flows = new ModelList<SequenceFlow>(this, "flows", value); }
    private ModelList<Note> notes = new ModelList<Note>(this, "notes");
    public List<Note> getNotes() { return notes; }
    public void setNotes(List<Note> value) { notes = new ModelList<Note>(this, "notes", value); }
    private ModelList<ActivityGroup> activityGroups = new ModelList<ActivityGroup>(this, "activityGroups");
    public List<ActivityGroup> getActivityGroups() { return activityGroups; }
    public void setActivityGroups(List<ActivityGroup> value) { activityGroups = new ModelList<ActivityGroup>(this, "activityGroups", value); }
    private ModelList<CorrelationSet> correlationSets = new ModelList<CorrelationSet>(this, "correlationSets");
    public List<CorrelationSet> getCorrelationSets() { return correlationSets; }
    public void setCorrelationSets(List<CorrelationSet> value) { correlationSets = new ModelList<CorrelationSet>(this, "correlationSets", value); }

    public Activity getActivity(String name) {
        for (Activity a : activities) {
            if (a.getName() != null && a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }

    @Override
    protected void elementAdded(String feature, Object element) {
        if (element instanceof ActivityImpl) {
            ((ActivityImpl) element).setParentProcess(this);
        } else if (element instanceof SequenceFlowImpl) {
            ((SequenceFlowImpl) element).setParentProcess(this);
        } else if (element instanceof NoteImpl) {
            ((NoteImpl) element).setParentProcess(this);
        } else if (element instanceof ActivityGroupImpl) {
            ((ActivityGroupImpl) element).setParentProcess(this);
        }
    }
}
