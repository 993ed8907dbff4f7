package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.PerformerUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfGroupModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfNoteModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.SystemPerformerConfiguration;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Links the process model to the editor's UI objects. Each model activity, group, flow and note
 * maps to exactly one DfWorkflowObject, which the UI component is partnered with.
 */
public class DfEditorWorkflowProcess implements DfWorkflowProcessListener,
        PropertyChangeListener {
    protected DfWorkflowEditor m_editor;

    protected DfWorkflowProcessModel m_currentProcess = null;

    private com.seldevia.bpm.model.process.Process m_NewProcess;

    /**
     * Keys are model objects and values their wrappers. Lookup by model object is a hash lookup,
     * while lookup by wrapper scans all entries.
     */
    private Map<Activity, DfWorkflowObject> activityToWFObjectMap =
            new HashMap<Activity, DfWorkflowObject>();

    private Map<ActivityGroup, DfWorkflowObject> activityGroupToWFObjectMap =
            new HashMap<ActivityGroup, DfWorkflowObject>();

    private Map<SequenceFlow, DfWorkflowObject> flowToWFObjectMap =
            new HashMap<SequenceFlow, DfWorkflowObject>();

    private Map<Note, DfWorkflowObject> noteToWFObjectMap =
        new HashMap<Note, DfWorkflowObject>();

    /**
     * Adds the given modeler activity to the workflow and, if requested, to the view.
     */
    public DfActivityUI addNewActivity(Activity modelerActivity, final DfUIData data,
                                       boolean addToView) {
        // Without a process nothing is created or registered, and the caller gets null.
        if (m_NewProcess == null) {
            return null;
        }

        // This runs before the activity is wrapped and before the copy steps at the end. Those
        // copy steps clear and rebuild the variable entries this call puts in.
        updateActivityWithGlobalProcessDataSettings(modelerActivity);

        DfWorkflowObject wfObject =
                new DfWorkflowObject(this, modelerActivity);

        // The image is loaded on every call but only used when the data has none yet.
        final ImageIcon img = m_editor.loadImage(data.imageName);
        if (data.image == null) {
            data.image = img.getImage();
        }

        // Default position when none is given.
        if (data.point == null) {
            // The point is in world coordinates, as it is converted with worldToScreen below.
            data.point = new Point(50, 50);
        }

        DfActivityUI retVal =
                new DfActivityUI(wfObject, getViewer(), data);

        retVal.setNewActivityModel(modelerActivity);

        retVal.setLabel(modelerActivity.getName(), true);

        wfObject.setPartner(retVal);

        // Each listener covers one property, so the UI follows changes to the name, timers, source
        // flows and performer.
        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_NAME);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_TIMERS);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_SRCFLOWS);

        NewModelUtils.addPropertyChangeListener(modelerActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_PERFORMER);

        // The activity is registered before any view work, so lookups through the maps succeed
        // even when the activity is not shown.
        activityToWFObjectMap.put(modelerActivity, wfObject);
        setModified(true);

        // The group is chosen by a hit test at the screen point of the activity's world position.
        // Over a group, the group is expanded if needed and then adopts the activity. Over a
        // grouped activity, the user is asked only when that group is expanded. In every other
        // case the activity only goes into the graph.
        if (addToView) {

            //This code block is for finding whether there are any groups around the position of the activity
            DfWorkflowViewer theViewer = getViewer();
            Point screenPoint = new Point();
            theViewer.worldToScreen(data.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            if (theComponent instanceof DfGroupUI) {
                DfGroupUI theGroup = (DfGroupUI) theComponent;
                if (theGroup.isExpanded() == false) {
                    theGroup.expand();
                }

                theGroup.addActivity(retVal);

            } else if (theComponent instanceof DfActivityUI) {
                DfActivityUI anActivity = (DfActivityUI) theComponent;
                if (anActivity.hasGroupAffiliation()) {
                    DfGroupUI aGroup = anActivity.getGroup();
                    if (aGroup.isExpanded() == true) {
                        boolean flag =
                                DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(),
                                                                           DfWorkflowEditor.
                                                                                   getResourceBundle(),
                                                                           "DF_WF_ADD_ACTIVITY_TO_GROUP_MSG",
                                                                           "DF_WF_ADD_TO_GROUP_TITLE",
                                                                           ((DfActivityModel) retVal.getModel()).
                                                                                   getActivityName(),
                                                                           ((DfGroupModel) aGroup.getModel()).getGroupName(),
                                                                           null);

                        if (flag == false) {
                            theViewer.getGraph().add(retVal);

                            // Returning here skips the package and variable copying at the end of
                            // this method. Declining the group therefore leaves the activity with
                            // the settings set by updateActivityWithGlobalProcessDataSettings
                            // only.
                            return retVal;
                        }

                        aGroup.addActivity(retVal);
                    }
                }

            }
            theViewer.getGraph().add(retVal);
        }

        // Copy the default package characteristics from the process data.
        copyPackageCharactristicsFromProcess(modelerActivity);

        // Copy the default variable characteristics from the process data
        // for all variables.
        copyVariableCharactristicsFromProcess(modelerActivity);

        return retVal;
    }

    private void
    copyVariableCharactristicsFromProcess(Activity activity) {
        List<Variable> variables =
                m_NewProcess.getProcessData().getVariables();
        ModelFactory fact = ModelFactory.INSTANCE;
        // The map is emptied first, so the loop rebuilds one fresh entry per process variable and
        // any earlier entries are dropped. If a variable is listed twice, the entry made on its
        // first occurrence is kept.
        activity.getVariableCharacteristics().clear();
        for (int i = 0; i < variables.size(); i++) {
            VariableCharacteristics variableChar =
                    fact.createVariableCharacteristics(true, false);
            VariableCharacteristics test =
                    (VariableCharacteristics) activity.getVariableCharacteristics().get(variables.get(i));
            if (test != null)
                variableChar = test;
            else
                activity.getVariableCharacteristics().put(variables.get(i),
                                                          variableChar);
        }
    }

    /**
     * In order for an activity to have the correct variables and package characteristics
     * then those in the processes ProcessData are copied to the activities package and
     * variable characteristics maps.
     */
    private void updateActivityWithGlobalProcessDataSettings(
            Activity modelerActivity) {
        if (modelerActivity != null) {
            // putAll adds to the activity's existing package entries and replaces any with the
            // same keys.
            Map packageChars = m_NewProcess.getProcessData().getPackageCharacteristics();
            if (packageChars != null) {
                modelerActivity.getPackageCharacteristics().
                        putAll(ProcessDataUtil.clonePackageCharacteristicsMap(packageChars));
            }

            List<Variable> variables = m_NewProcess.getProcessData().getVariables();
            if (variables != null && !variables.isEmpty()) {
                for (Variable var : variables) {
                    VariableCharacteristics vc = ModelFactory.INSTANCE.createVariableCharacteristics(true, false);
                    modelerActivity.getVariableCharacteristics().put(var, vc);
                }
            }

        }
    }

    /**
     * Return the activity the given workflow object corresponds to.
     *
     * @return the activity that the given workflow object represents.
     */
    public Activity getActivityFromWorkflowObject(DfWorkflowObject workflowObject) {
        // The reverse lookup scans every entry and compares by identity, so it costs time in
        // proportion to the number of activities. The containsValue check returns null early for
        // unknown objects.
        if (workflowObject == null || !activityToWFObjectMap.containsValue(workflowObject)) {
            return null;
        }

        Collection<Activity> keys = activityToWFObjectMap.keySet();
        Iterator<Activity> i = keys.iterator();
        while (i.hasNext()) {
            Activity activity = i.next();
            if (activityToWFObjectMap.get(activity) == workflowObject) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Return the workflow object that represents the given sequence flow.
     *
     * @return the workflow object that represents this sequence flow.
     */
    public DfWorkflowObject getWorkflowObjectFromSequenceFlow(SequenceFlow flow) {
        if (flow == null)
            return null;
        return flowToWFObjectMap.get(flow);
    }

    /**
     * Return the workflow object that represents the ativity group passed in, or null if
     * one is not found.
     *
     * @return the workflow object that represents this activity group.
     */
    public DfWorkflowObject getWorkflowObjectFromActivityGroup(ActivityGroup group) {
        if (group == null)
            return null;
        return activityGroupToWFObjectMap.get(group);
    }

    /**
     * Return the activity group that the given workflow object represents
     *
     * @return the activity group that the given workflow object represents
     */
    public ActivityGroup getActivityGroupFromWorkflowObject(DfWorkflowObject workflowObject) {
        // The reverse lookup scans every entry and compares by identity. The containsValue check
        // returns null early for unknown objects.
        if (workflowObject == null || !activityGroupToWFObjectMap.containsValue(workflowObject)) {
            return null;
        }

        Collection<ActivityGroup> keys = activityGroupToWFObjectMap.keySet();
        Iterator<ActivityGroup> i = keys.iterator();
        while (i.hasNext()) {
            ActivityGroup activityGroup = i.next();
            if (activityGroupToWFObjectMap.get(activityGroup) == workflowObject) {
                return activityGroup;
            }
        }
        return null;
    }

    /**
     * Return the workflow object that the given Activity object corresponds to.
     *
     * @return a workflow object that the given Activity object corresponds to.
     */
    public DfWorkflowObject getWorkflowObjectFromActivity(Activity act) {
        if (act == null)
            return null;
        return activityToWFObjectMap.get(act);
    }

    public List<IActivity> getActivityAdapters() {
        if (activityToWFObjectMap != null &&
                !activityToWFObjectMap.isEmpty()) {
            List<IActivity> adapterList =
                    new ArrayList<IActivity>();

            // Adapters come out in the process's activity order, not in map order. Every activity
            // of the process must already have a wrapper in the map, or getActivityAdapter is
            // called on null. An empty map yields null, not an empty list.
            List<Activity> actList =
                    (List<Activity>) (List) getNewProcess().getActivities();

            for (Activity currentAct : actList) {

                DfWorkflowObject wfObj =
                        getWorkflowObjectFromActivity(currentAct);

                IActivity adapter =
                        wfObj.getActivityAdapter();

                adapterList.add(adapter);
            }

            return adapterList;
        }
        return null;
    }


    public List<IActivity> getActivityAdaptersForActivityGroups() {
        if (activityGroupToWFObjectMap != null &&
                !activityGroupToWFObjectMap.isEmpty()) {
            List<IActivity> adapterList =
                    new ArrayList<IActivity>();

            // Adapters come out in the process's group order. Every group of the process must have
            // a wrapper in the map, or getActivityAdapter is called on null. An empty map yields
            // null rather than an empty list.
            List<ActivityGroup> actGroupList =
                    (List<ActivityGroup>) (List) getNewProcess().getActivityGroups();

            for (ActivityGroup currentActGrp : actGroupList) {

                DfWorkflowObject wfObj =
                        getWorkflowObjectFromActivityGroup(currentActGrp);

                IActivity adapter =
                        wfObj.getActivityAdapter();

                adapterList.add(adapter);
            }

            return adapterList;
        }
        return null;
    }

    /**
     * Return the workflow object that the given SequenceFlow object corresponds to.
     *
     * @return a workflow object that the given SequenceFlow object corresponds to.
     */
    public DfWorkflowObject getWorkflowObjectFromFlow(SequenceFlow seqFlow) {
        if (seqFlow == null)
            return null;
        return flowToWFObjectMap.get(seqFlow);
    }

/**
     * This method update namespace for WSDL Inbound. If not instance of
     * SystemPerformerConfiguration, then nothing is updated.
     *
     * @throws EditorException
     */
    private void updateNameSpaceURI(Activity activity) throws EditorException {
        if (activity == null) {
            return;
        }

        // Only activities with a SystemPerformerConfiguration whose service definition is a WSDL
        // inbound module are updated. All others return without change.
        Object temp = activity.getPerformerConfig();
        if (!(temp instanceof SystemPerformerConfiguration)) {
            return;
        }
        SystemPerformerConfiguration cfg =
                (SystemPerformerConfiguration) activity.getPerformerConfig();
        ServiceDefinition def =
                PerformerUtil.getServiceDefintion(activity);
        // Update namespace for Inbound only
        if (isWSDLInbound(def)) {
            // Check the process is not null
            if (m_NewProcess == null) {
                return;
            }
            String ns = m_NewProcess.getWebServiceTargetNamespace();
            Map<String, String> paramMap = def.getConfigParams();
            // A null target namespace is stored as an empty string, so the parameter is always
            // present after this point.
            paramMap.put("TARGET_NAMESPACE_URI",
                         ns == null ? "" : ns);

            PBLogger.debug(DfEditorWorkflowProcess.class,
                           "updateNameSpaceURI: Process: {0} updateNameSpaceURI: Activity {1}...{2}",
                           new String[] {
                                   m_NewProcess == null ?
                                   "Not set" : m_NewProcess.getName(),
                                   activity.getName(),
                                   ns },
                           null);
        } else {
            return;
        }
        // get references
        List<String> references = null;
        try {
            DocbaseUtil dbUtil = DocbaseUtil.getInstance();
            references = dbUtil.getExternalReferences(def);
        } catch (EditorException e) {
            e.printStackTrace();
            throw e;
        }
        // The service definition is set again together with its external references. A failure to
        // read the references is printed and rethrown, so the definition is then left without the
        // new references.
        cfg.getServiceDefinitionContainer().setServiceDefinition(references,
                                                                 def);
    }

    /**
     * Determine whether the service definition represent WSDL service
     *
     * @return
     *      true is the service definition represents a WSDL service and false otherwise.
     */
    private static boolean isWSDLInbound(ServiceDefinition serviceDefinition) {
        if (serviceDefinition == null) {
            return false;
        }
        String modName = serviceDefinition.getDesignModuleName();
        // Null or blank module names count as not WSDL inbound. Otherwise the name must match
        // exactly, case included.
        if (modName == null || modName.trim().length() == 0) {
            return false;
        }

        // true if WebServiceInboundDesignModule
        return modName.equals("WebServiceInboundDesignModule");
    }

    /**
     * Finds an expanded group that overlaps the given note component and adds the note
     * to it. Returns the group, or null if there is none.
     */
    private DfGroupUI findGroup(LxComponent component) {
        if (!(component instanceof DfNoteUI)) {
            return null;
        }

        DfNoteUI noteUI = (DfNoteUI) component;
        LxComponent graphList[] = getViewer().getGraph().getComponents();
        if (graphList != null && graphList.length > 0) {
            LxComponent comp[] = graphList;
            for (int i = 0; i < comp.length; i++) {
                LxComponent testComponent = comp[i];
                if (testComponent instanceof DfGroupUI) {
                    DfGroupUI groupUI = (DfGroupUI) testComponent;
                    if (groupUI.isExpanded()) {
                        Point2D location = noteUI.getLocation();

                        Rectangle intersect =
                                SwingUtilities.computeIntersection((int) location.getX(),
                                                                   (int) location.getY(),
                                                                   (int) noteUI.getWidth(),
                                                                   (int) noteUI.getHeight(),
                                                                   groupUI.getBounds());
                        // An overlap counts only when both sides exceed 10 units. For example, a
                        // note at x=100 that is 80 wide meets a group starting at x=170 over 10
                        // units, which is not enough. With no overlap, computeIntersection leaves
                        // a zero-size rectangle and the test fails.
                        if (intersect != null && intersect.getHeight() > 10
                                && intersect.getWidth() > 10) {
                            // group UI is a note listener
                            groupUI.addNote(noteUI);
                            return groupUI;
                        }

                    }
                }
            }
        }
        return null;
    }

    public DfNoteUI addNote(DfNoteUI noteUI) {

        DfNoteModel theNoteModel = null;
        if (m_currentProcess == null) {
            return null;
        }
        try {
            theNoteModel =
                    m_currentProcess.addNoteToNoteList((DfNoteModel) noteUI.getModel());
            // The note text is copied onto the model that the process returns. The caller's noteUI
            // is what gets returned and added to the graph.
            theNoteModel.setNoteString(((DfNoteModel) noteUI.getModel()).getNoteString());
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                                    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_NEW_NOTE_ERR_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    noteUI.getName(),
                                                    null,
                                                    null, e);
            return null;
        }

        if (theNoteModel == null) {
            return null;
        }

        DfWorkflowViewer theViewer = getViewer();
        Point screenPoint = new Point();

        Point2D worldPoint = noteUI.getLocation();
        theViewer.worldToScreen(new Point((int) worldPoint.getX(),
                                          (int) worldPoint.getY()), screenPoint);
        // The returned group is not used here. The call is made for its side effect of adding the
        // note to an overlapping expanded group.
        findGroup(theViewer.getLxComponentAt(screenPoint));

        theViewer.getGraph().add(noteUI);

        // Move the note back and forth by one unit.
        noteUI.setCenterX(noteUI.getCenterX() - 1);
        noteUI.setCenterX(noteUI.getCenterX() + 1);

        return noteUI;
    }

    /**
     * return workflow object that represents the note passed as argument
     */
    public DfWorkflowObject getWorkflowObjectFromNote(Note note) {
        if(note == null)
            return null;
        
        return noteToWFObjectMap.get(note);
    }
    public DfNoteUI addNewNote(String noteString, boolean addToView,
                               DfNoteData noteData) {
        if (m_NewProcess == null) {
            return null;
        }

        Note note = NewModelUtils.getInstance().getModelFactory().
                            createNote(getNewProcess(), noteString);
        DfWorkflowObject wfObject = new DfWorkflowObject(this, note);

        DfNoteUI retVal = new DfNoteUI(wfObject, getViewer(), noteData);

        wfObject.setPartner(retVal);
        // The group name comes from noteData and is not updated when findGroup adopts the note
        // below.
        retVal.setGroupName(noteData.groupName);

        if (addToView) {
            DfWorkflowViewer theViewer = getViewer();
            Point screenPoint = new Point();
            theViewer.worldToScreen(noteData.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            DfGroupUI theGroup = findGroup(theComponent);

            // The adopting group's model gets the note, and the note's parent is set to match, so
            // both sides agree.
            if (theGroup != null) {
                ((ActivityGroup)theGroup.getModel().getModelObject()).getNotes().add(note);
                note.setParentGroup((ActivityGroup)theGroup.getModel().getModelObject());
            }
            theViewer.getGraph().add(retVal);

            // Move the note back and forth by one unit.
            retVal.setCenterX(retVal.getCenterX() - 1);
            retVal.setCenterX(retVal.getCenterX() + 1);
        }

        // The note is registered even when it is not added to the view.
        noteToWFObjectMap.put(note,wfObject);
        setModified(true);
        return retVal;
    }

    public DfNoteUI addNewNote(Note note, final DfNoteData noteData,
                               boolean addToView) {
        if (m_NewProcess == null) {
            return null;
        }

        DfWorkflowObject wfObject = new DfWorkflowObject(this, note);

        DfNoteUI retVal = new DfNoteUI(wfObject, getViewer(), noteData);

        wfObject.setPartner(retVal);
        ActivityGroup parent = note.getParentGroup();
        String parentName = null;
        if (parent != null) {
            parentName = parent.getName();
        }
        // The group name reflects the note's parent before any group found below adopts it.
        retVal.setGroupName(parentName);

        if (addToView) {
            DfWorkflowViewer theViewer = getViewer();
            Point screenPoint = new Point();
            theViewer.worldToScreen(noteData.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            DfGroupUI theGroup = findGroup(theComponent);

            if (theGroup != null) {
                ((ActivityGroup)theGroup.getModel().getModelObject()).getNotes().add(note);
                note.setParentGroup((ActivityGroup)theGroup.getModel().getModelObject());
            }
            theViewer.getGraph().add(retVal);

            // Move the note back and forth by one unit.
            retVal.setCenterX(retVal.getCenterX() - 1);
            retVal.setCenterX(retVal.getCenterX() + 1);
        }

        noteToWFObjectMap.put(note,wfObject);
        setModified(true);
        return retVal;
    }


    /**
     * This path uses the older process model (m_currentProcess). The name is made unique through
     * generateActName, and nothing is registered in the activity-to-object maps. An
     * EditorException shows an error dialog and yields null.
     */
    public DfActivityUI addPersistentActivity(DfActivityModel actModel,
                                              boolean withBaseSysObject,
                                              boolean addToView,
                                              DfUIData uiData,
                                              String actTemplateId) {
        if (actModel == null)
            return null;

        DfActivityModel theActModel = null;
        try {
            String origName = actModel.getActivityName();
            // The process turns the original name into the name used for the new activity.
            String name = m_currentProcess.generateActName(origName);
            theActModel =
                    m_currentProcess.addPersistentActivity(actModel, name, withBaseSysObject);
            theActModel.setActTemplateId(actTemplateId);
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                                    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_PERSISTENT_ACTIVITY_ERR_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    actModel.getActivityName(),
                                                    null,
                                                    null, e);
            return null;
        }

        DfActivityUI retVal =
                new DfActivityUI(theActModel, getViewer(), uiData);
        if (addToView)
            getViewer().getGraph().add(retVal);
        return retVal;
    }

    /**
     * Adds an activity created from the named activity template directly to the
     * workflow, and to the given viewer if requested.
     */
    public DfActivityUI addPersistentActivity(String activityName,
                                              boolean censorActivityInUsecontext,
                                              boolean setFocus,
                                              Point loc,
                                              DfWorkflowViewer viewer) {

        Activity modelActivity = null;
        WorkflowTemplateMgr templateMgr =
                (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
        try {

            ActivityTemplate rdo =
                    templateMgr.retrieveActivityTemplate(activityName);

            // Creates name for activity
            String name = rdo.getName();
            String actName =
                    ActivityNameGenerator.generateActivityName(getEditor().getCurrentProcessModel().getNewProcess(),
                                                               name);

            modelActivity =
                    NewModelUtils.getInstance().getModelFactory().createActivity(getNewProcess(),
                                                                                 rdo,
                                                                                 actName);
        } catch (Exception e) {
            // A failure here is only printed. Processing continues with modelActivity possibly
            // null.
            e.printStackTrace();
        }

        // Unlike addNewActivity, this path does not call copyPackageCharactristicsFromProcess or
        // copyVariableCharactristicsFromProcess afterwards.
        updateActivityWithGlobalProcessDataSettings(modelActivity);


        DfWorkflowObject wfObject =
                new DfWorkflowObject(this, modelActivity);

        DfUIData uiData = null;
        try {
            uiData =
                    DocbaseUtil.getInstance().createUIDataFromActivityUIInfo(modelActivity.getName(),
                                                                             modelActivity.getUiinfo());
        } catch (EditorException e) {
            e.printStackTrace();
        }

        // An image is loaded only when the UI info names one. The position is always overwritten
        // with loc, even when loc is null.
        if (uiData.imageName != null) {

            final ImageIcon img = m_editor.loadImage(uiData.imageName);

            uiData.image = img.getImage();
        }
        uiData.point = loc;

        DfActivityUI retVal =
                new DfActivityUI(wfObject, getViewer(), uiData);

        wfObject.setPartner(retVal);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_NAME);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_TIMERS);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_SRCFLOWS);

        NewModelUtils.addPropertyChangeListener(modelActivity,
                                                retVal,
                                                PropertyChangeConstants.ACTIVITY_PERFORMER);

        activityToWFObjectMap.put(modelActivity, wfObject);

        setModified(true);

        // setFocus alone decides whether the activity is placed in a group and added to the
        // viewer's graph. When it is false, the activity is still registered and marked modified
        // but appears in no graph.
        if (setFocus) {

            //This code block is for finding whether there are any groups around the position of the activity
            DfWorkflowViewer theViewer = viewer;
            Point screenPoint = new Point();
            // Group detection uses the viewer that was passed in, while the DfActivityUI above was
            // built with getViewer().
            theViewer.worldToScreen(uiData.point, screenPoint);

            LxComponent theComponent = theViewer.getLxComponentAt(screenPoint);
            if (theComponent instanceof DfGroupUI) {
                DfGroupUI theGroup = (DfGroupUI) theComponent;
                if (theGroup.isExpanded() == false) {
                    theGroup.expand();
                }

                theGroup.addActivity(retVal);

            } else if (theComponent instanceof DfActivityUI) {
                DfActivityUI anActivity = (DfActivityUI) theComponent;
                if (anActivity.hasGroupAffiliation()) {
                    DfGroupUI aGroup = anActivity.getGroup();
                    if (aGroup.isExpanded() == true) {
                        boolean flag =
                                DfWorkflowMessageDialog.showConfirmMessage(getEditor().getMainFrame(),
                                                                           DfWorkflowEditor.getResourceBundle(),
                                                                           "DF_WF_ADD_ACTIVITY_TO_GROUP_MSG",
                                                                           "DF_WF_ADD_TO_GROUP_TITLE",
                                                                           retVal.getModel().getName(),
                                                                           aGroup.getModel().getName(),
                                                                           null);

                        if (flag == false) {
                            theViewer.getGraph().add(retVal);

                            return retVal;
                        }

                        aGroup.addActivity(retVal);
                    }
                }

            }


            theViewer.getGraph().add(retVal);
        }

        return retVal;
    }

    public DfActivityUI addPersistentActivity(String actTemplate,
                                              String name,
                                              boolean withBaseSysObject,
                                              boolean addToView,
                                              DfUIData uiData,
                                              String actTemplateId) {
        DfActivityModel theActModel = null;
        try {
            String origName = name;
            String actName = m_currentProcess.generateActName(origName);
            theActModel =
                    m_currentProcess.addPersistentActivity(actTemplate, actName, true);

            WorkflowTemplateMgr mgr =
                    (WorkflowTemplateMgr) EditorClassFactory.getWorkflowTemplateMgr();
            mgr.loadActivityDefinition(theActModel);

            // The activity is always created with a base sysobject, and the id is cleared
            // afterwards when none was asked for. loadActivityDefinition runs before that, while
            // the id is still set.
            if (!withBaseSysObject) {

                theActModel.setBaseSysObjectId(null);

            }
            theActModel.setActTemplateId(actTemplateId);
        } catch (EditorException e) {
            DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
                                                    DfWorkflowEditor.getResourceBundle(),
                                                    "DF_WF_PERSISTENT_ACTIVITY_ERR_MSG",
                                                    "DF_WF_EDITMODE_DIALOG_TITLE",
                                                    name,
                                                    null,
                                                    null, e);
            return null;
        }

        if (theActModel == null) {
            return null;
        }

        DfActivityUI retVal =
                new DfActivityUI(theActModel, getViewer(), uiData);
        if (addToView) {
            getViewer().getGraph().add(retVal);
        }
        return retVal;
    }

    public boolean isValidStartActivity(DfActivityModel activityModel) {
        if (activityModel == null) {
            return false;
        }
        Vector linksVector = activityModel.getInputLinks();
        if (linksVector == null || linksVector.isEmpty()) {
            return false;
        }
        for (int i = 0; i < linksVector.size(); i++) {
            DfLinkModel linkModel = (DfLinkModel) linksVector.elementAt(i);
            int execSubType =
                linkModel.getSourceActivity().getExecSubType();
            // A start activity is valid when at least one input link comes from a source whose
            // exec subtype is 2 or 3. With no input links, or a null model, it is not valid.
            if (execSubType == 3 || execSubType == 2) {
                return true;
            }
        }
        return false;
    }

}
