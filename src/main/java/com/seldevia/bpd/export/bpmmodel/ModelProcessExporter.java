/*
 * Turns the activity descriptions produced by a BPMProcessBuilder into a process model, either by
 * updating a stored process or by building a new one. export parses the builder, then loads the
 * stored process named by the description's object id. If that process has a storage id,
 * applyProcessChanges reconciles its activities and flows with the descriptions; otherwise
 * createNewProcess builds everything from scratch. Both paths create activities through
 * createDfActivityModel, insert observation points with makeReportingCorrection, link flows, join
 * several end activities through one dummy END activity, and finally apply attributes and
 * transitions to every mapped activity. Names handed out are tracked in activityNames and
 * requestedNames so new names stay unique and are not reapplied.
 */
package com.seldevia.bpd.export.bpmmodel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.export.BPMProcessBuilder;
import com.seldevia.bpd.export.ProcessExporter;
import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ActivityImplementation;
import com.seldevia.bpd.export.model.PerformerType;
import com.seldevia.bpd.export.model.TransitionCondition;
import com.seldevia.bpd.export.model.TransitionCriteria;
import com.seldevia.bpd.export.model.TriggerCriteria;
import com.seldevia.bpd.export.utils.NewTemplateUtils;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.ConditionalTransition;
import com.seldevia.bpm.model.activity.PerformerChoosenTransition;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.InternalReference;
import com.seldevia.bpm.model.common.InternalReferenceResolutionConfig;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.Point;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ModelProcessExporter implements ProcessExporter {

    /**
     * Result of the last export call; getProcess returns null until export has run.
     */
    private com.seldevia.bpm.model.process.Process processModel;
    private BPMProcessBuilder processBuilder;
    private IDfSessionManager sessionManager;
    private String docbaseName;

	private String folderPath;
    /**
     * Name of the single END activity created when more than one description has no successors.
     */
    private static final String DUMMY_END_ACTIVITY_NAME = "End Activity" ;

    /**
     * The session manager and docbase name are kept for opening a session during export and for
     * looking up template types of successor activities.
     */
    public ModelProcessExporter(IDfSessionManager sessionManager, String docbaseName, Object wrapper, BPMProcessBuilder processBuilder){

        this.sessionManager = sessionManager;
        this.docbaseName = docbaseName;
        this.processBuilder = processBuilder;
    }

    /**
     * Replaces the builder given to the constructor; export uses whichever builder was set last.
     */
    public void init(BPMProcessBuilder builder, OutputStream out) throws Exception
    {
        processBuilder = builder;
    }

    public com.seldevia.bpm.model.process.Process getProcess() {
        return processModel;
    }

    public void export() throws Exception
    {

        // parse must run first, because getAllActivities and getProcessDescription read what it
        // produced.
        processBuilder.parse();

        ActivityDescription[] newActivities = processBuilder.getAllActivities();
        /*
          If the description refers to a stored process, apply the changes to it;
          otherwise build a new process.
         */

        IDfSession session = sessionManager.newSession(docbaseName);

        // Default model, kept only when the description has no object id or the stored process
        // cannot be loaded.
        processModel = NewModelUtils.createUntitledProcess();
        String processObjectId;
        
        try {
            processObjectId = processBuilder.getProcessDescription().getProcessObjectId();
            if(null == processObjectId || 0 == processObjectId.length()) {
            }
            else
            {
                // If loading fails, a message dialog naming the object id is shown and export
                // carries on with the untitled process created above.
                try
                {
                	processModel = ((WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr()).getProcessModel(processObjectId);
                }
                catch(EditorException ex)
                {
                    DfWorkflowMessageDialog.showMessage(DfWorkflowEditor.s_mainFrame,
                            DfWorkflowEditor.getResourceString("DF_WF_IMPORT_EXISTING_PROCESS_ERROR_MSG"),
                            DfWorkflowEditor.getResourceString("DF_WF_IMPORT_EXISTING_PROCESS_ERROR_TITLE"),
                            0,
                            processObjectId,
                            null, null);
                }
                
                // Only a model with a storage id is updated in place; otherwise the loaded or
                // untitled model is discarded and a new process is built.
                if(processModel.getStorageId() != null){
                    applyProcessChanges(processModel, newActivities);
                	return;
                }
            }
            processModel = createNewProcess(newActivities);
        } finally {
            // Runs on the early return after an update and when an exception escapes, so the
            // session is released on every path.
            sessionManager.release(session);
        }
    }

    /**
     * Builds a fresh process: one activity per description, then observation points, then flows,
     * then end handling, and finally attributes and transitions once all flows exist.
     */
    private com.seldevia.bpm.model.process.Process createNewProcess(ActivityDescription[] newActivities) throws EditorException
    {
        removeActivityObjectIds(newActivities);
        com.seldevia.bpm.model.process.Process newProcess = NewModelUtils.createUntitledProcess();

  			// Set the process intructions 
            String processInstructions = processBuilder.getProcessDescription().getInstructions();
            if((null != processInstructions) && (0 != processInstructions.length()))
            {
                newProcess.setWorkflowInstructions(processInstructions);
            }
        newProcess.setName(processBuilder.getProcessDescription().getProcessName());

		// Lookups below use the same description objects that appear as next activities, so every
		// successor must itself be a key here to get a non-null activity.
		Map<ActivityDescription, Activity> activityMap = new HashMap<ActivityDescription, Activity>();
        for (ActivityDescription newActivityDesc : newActivities) {
            Activity act = createDfActivityModel(newProcess, newActivityDesc);

            activityMap.put(newActivityDesc, act);
        }

        // Create the Observation Point for the observed ones
        newActivities = makeReportingCorrection(newProcess, activityMap, newActivities);

        // Holds indices into the array returned by makeReportingCorrection, which is why that
        // array replaces newActivities before this loop.
        List<Integer> endActivityIndices = new ArrayList<Integer>();
        // Link the relationship among the created activities in the process
        for(int i=0; i<newActivities.length; i++) {
            ActivityDescription newActDesc = newActivities[i];

            Activity actModel = activityMap.get(newActDesc);
            // The successors of the start pseudo-activity are flagged as start activities, which
            // later makes them BEGIN.
            if(actModel != null) {
                ActivityDescription[] nextActivityDescs = newActDesc.getNextActivities();
    			// A fault handler with no successors is neither linked nor counted as an end
    			// activity.
    			if(newActDesc.isFaultHandlerActivity() != true && (nextActivityDescs.length == 0)) {
    				endActivityIndices.add(i);
    			} else {
                    for(ActivityDescription nextActivityDesc : nextActivityDescs) {
                        NewModelUtils.linkActivities(newProcess, actModel, activityMap.get(nextActivityDesc), FlowType.NORMAL);
                    }
                }
    		}
    		// Successors of the start pseudo-activity get the start flag here; the final attribute
    		// pass runs after this loop and turns them into BEGIN, overriding the type set when
    		// they were first created.
    		if (newActDesc.getName().equals(DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"))) {
                ActivityDescription[] init_nextactivities = newActDesc.getNextActivities();
                for(ActivityDescription nextActivityDesc : init_nextactivities) {
                    // set that activity to be start activity here
                    nextActivityDesc.setStartActivity(true);
                }
            }
        }
        // Example: descriptions A, B and C have no successors, so one END activity named "End
        // Activity" is created with flows A, B and C to it, and each description gains an
        // "Output:0" successor, so the final pass no longer types them END. The dummy description
        // is not put into activityMap, so no attributes or transitions are applied to it.
        if(endActivityIndices.size() > 1) {
            // create a dummy end activity
            Activity endActivity = ModelFactory.INSTANCE.createManualActivity(newProcess, DUMMY_END_ACTIVITY_NAME);
            endActivity.setActivityType(ActivityType.END);

            ActivityDescription endActDescription = new ActivityDescription(endActivity.getName());
            for(Integer endActIndex : endActivityIndices) {
                ActivityDescription actDescription = newActivities[endActIndex];
                // make link actDescription --> endActivity
                actDescription.addNextActivityDescription("Output:0", endActDescription);

                NewModelUtils.linkActivities(newProcess, activityMap.get(actDescription), endActivity, FlowType.NORMAL);
            }
        } else if(!endActivityIndices.isEmpty())
            activityMap.get(newActivities[endActivityIndices.get(0)]).setActivityType(ActivityType.END);

        // Now Process other Activity attributes
		for (ActivityDescription act_desc : activityMap.keySet()) {
            // Attributes and transitions come last because conditional transitions store the flow
            // from an activity to each target, which only exists once linking is done.
            Activity activity = activityMap.get(act_desc);
            applyActivityAttributes(activity, act_desc);
            applyActivityTransitions(activityMap, activity, act_desc);
        }

        return newProcess;
    }

    /**
     * Clears the object id of each non-null description before a new process is built; a null
     * array or null entries are skipped.
     */
    private void removeActivityObjectIds(ActivityDescription[] activities) {
        if(null == activities) 
            return;
        
        for(int i = 0; i < activities.length; ++i) {
            ActivityDescription activity = activities[i];
            if(null == activity)
                continue;
            
            activity.setObjectId(null);
        }
    }

    /**
     * Reconciles a stored process with the descriptions: matches or creates activities, removes
     * activities and outgoing flows the descriptions no longer contain, adds missing flows, then
     * redoes end handling, attributes and transitions.
     */
    private void applyProcessChanges(com.seldevia.bpm.model.process.Process existingProcess, ActivityDescription[] newActivities) throws EditorException
    {
        String processInstructions = processBuilder.getProcessDescription().getInstructions();
        if((null != processInstructions) && (0 != processInstructions.length()))
        {
            // Writes to the processModel field, which export has set to the same object passed in
            // as existingProcess.
            processModel.setWorkflowInstructions(processInstructions);
        }

        // Map each description to its existing activity, or create a new one
        Map<ActivityDescription, Activity> activityMap = new HashMap<ActivityDescription, Activity>();
        // A description is matched to a stored activity whose storage id equals its object id;
        // without an id or a match, a new activity is created.
        for (ActivityDescription activity : newActivities) {
            String objectId = activity.getObjectId();
            Activity actModel = null;
            if(objectId != null)
                actModel = getActivityByObjectId(existingProcess, objectId);
            if( null == actModel)
            {
                actModel = createDfActivityModel(existingProcess, activity);
            }
            activityMap.put(activity, actModel);
        }
        
        newActivities = makeReportingCorrection(existingProcess, activityMap, newActivities);
        
        // Delete the activities that are present in the process
        // and not in the builder
        List activityList = existingProcess.getActivities();

        List<Activity> deleteActivities = new ArrayList<Activity>();

        // Any stored activity that is not a value in activityMap, observation points included, is
        // collected here and removed only after the scan.
        for(Object anActivityList : activityList) {
            Activity activity = (Activity) anActivityList;
            if(!activityMap.containsValue(activity)) {
                deleteActivities.add(activity);
            }
        }

        for(Activity activity : deleteActivities) {
            NewModelUtils.removeActivityFromProcess(activity);
        }

        List<Integer> endActivitiesIndex = new ArrayList<Integer>();

        // For each activity present in the process and in the activities
        // from the builder, delete all the 'dest' links that are not present
        // in the builder
        for(int i=0; i<newActivities.length; i++) {
            ActivityDescription newActDesc = newActivities[i];
            Activity actModel = activityMap.get(newActDesc);
            List<Activity> linkToActivities = new ArrayList<Activity>();
            ActivityDescription[] nextActivityDescs = newActDesc.getNextActivities();
            // isLinkedActivity prevents a second flow when the stored process already links the
            // pair; every wanted target is recorded for the flow cleanup below.
            if(nextActivityDescs.length != 0) {
                for(ActivityDescription nextActivityDesc : nextActivityDescs) {
                    Activity nextAct = activityMap.get(nextActivityDesc);
                    // make link between act & next act
                    if(!isLinkedActivity(actModel, nextAct)) {
                        NewModelUtils.linkActivities(existingProcess, actModel, nextAct, FlowType.NORMAL);
                    }
                    linkToActivities.add(nextAct);
                }
            } else {
                // As in createNewProcess, a description with no successors is an end candidate
                // unless it is a fault handler.
                if(newActDesc.isFaultHandlerActivity() != true) {
                    // mark this activity as a End activity
                    endActivitiesIndex.add(i);
                }
            }

            // Example: stored flows A to B and A to C, description lists only B, so A to C is
            // removed and A to B kept. Flows are collected first and removed after iterating
            // getDestFlows.
            List deleteLinks = new ArrayList();
            List destFlows = actModel.getDestFlows();
            //to remove destFlows which are not present in activityDesc
            for(Object destFlow : destFlows) {
                SequenceFlow flow = (SequenceFlow) destFlow;
                Activity flowAct = flow.getTo();
                if(!linkToActivities.contains(flowAct))
                    deleteLinks.add(flow);
            }

            for(Object deleteLink : deleteLinks) {
                SequenceFlow aFlow = (SequenceFlow) deleteLink;
                ModelFactory.INSTANCE.removeSequenceFlow(aFlow);
            }
        }

        // Same dummy END handling as in createNewProcess, using indices into the array that
        // includes observation points.
        if(endActivitiesIndex.size() > 1) {
            // create a dummy end activity
            Activity endActivity = ModelFactory.INSTANCE.createManualActivity(existingProcess, DUMMY_END_ACTIVITY_NAME);
            endActivity.setActivityType(ActivityType.END);

            ActivityDescription endActDescription = new ActivityDescription(endActivity.getName());
            for(Integer endActIndex : endActivitiesIndex) {
                ActivityDescription actDescription = newActivities[endActIndex];
                // make link actDescription --> endActivity
                actDescription.addNextActivityDescription("Output:0", endActDescription);

                NewModelUtils.linkActivities(existingProcess, activityMap.get(actDescription), endActivity, FlowType.NORMAL);
            }
        } else if(!endActivitiesIndex.isEmpty())
            activityMap.get(newActivities[endActivitiesIndex.get(0)]).setActivityType(ActivityType.END);

        // Now Process other Activity attributes
		for (ActivityDescription act_desc : activityMap.keySet()) {
            // Runs after all flow changes so transition return values can refer to the flows now
            // present.
            Activity activity = activityMap.get(act_desc);
            applyActivityAttributes(activity, act_desc);
            applyActivityTransitions(activityMap, activity, act_desc);
        }
    }

    /**
     * For each observable description, puts an observation point between it and its successors and
     * moves its transition criteria there. The mapping is added to activityMap, and the returned
     * array is the input followed by one observation point description per observable activity.
     */
    private ActivityDescription[] makeReportingCorrection(com.seldevia.bpm.model.process.Process processModel, Map<ActivityDescription, Activity> activityMap, ActivityDescription[] activityDescriptions) throws EditorException
    {
        // An Observation Point is placed after every observable activity;
        // it takes over that activity's next activities and transition criteria
        List<ActivityDescription> observationPtActDescs = new ArrayList<ActivityDescription>();

        // Make observation point
        for(int i=0; i<activityDescriptions.length; i++) {
            ActivityDescription ad = activityDescriptions[i];
            if(ad.isObservable()){
                Activity obPrevAct = activityMap.get(ad);
                
                ActivityDescription obNextAct = null;

                // Reuses an observation point that already follows the activity, which can only
                // exist when the activity came from a stored process with flows.
                Activity actModel = getObservationPointForActivity(obPrevAct);
                if(actModel != null) {
                    obNextAct = new ActivityDescription(actModel.getName());
                } else{
                    // create a new Observation Point Item
                    obNextAct = new ActivityDescription("Observation Point" + i);
                    // New point sits 80 units right of the observed activity at the same height;
                    // its name uses the loop index, e.g. "Observation Point3" for the fourth
                    // description, and getValidActivityName may still add a number.
                    obNextAct.setPosition(ad.getXPosition() + 80, ad.getYPosition());
                    obNextAct.setTemplateType("Observation Point");

                    actModel = createDfActivityModel(processModel, obNextAct);
                }

                // move the observed activity's next activities to the observation point
                ActivityDescription[] nextActivityDescs = ad.getNextActivities();
                // Successors move to the observation point as "Output:0", "Output:1" and so on,
                // keeping their order.
                for (int j = 0; j < nextActivityDescs.length; j++) {
					ActivityDescription nextActivityDesc = nextActivityDescs[j];
					obNextAct.addNextActivityDescription("Output:" + j, nextActivityDesc);
					ad.removeNextActivityDescription(nextActivityDesc);
                }

                // After the moves, the observation point is the observed activity's successor.
                ad.addNextActivityDescription("Output:0", obNextAct);
                
                // The branching rules now belong to the observation point; with null criteria,
                // applyActivityTransitions leaves the observed activity's transition unchanged.
                TransitionCriteria obtransCriteria = ad.getTransitionCriteria();
                obNextAct.setTransitionCriteria(obtransCriteria);
                ad.setTransitionCriteria(null);

                observationPtActDescs.add(obNextAct);
                activityMap.put(obNextAct, actModel);
            }
        }

        // Reformatting the array of activity descriptions
        ActivityDescription[] reformattedActivityDesc = new ActivityDescription[activityDescriptions.length + observationPtActDescs.size()];

        // Example: 5 descriptions with 2 observable give a 7-element array, the two observation
        // points at indices 5 and 6.
        System.arraycopy(activityDescriptions, 0, reformattedActivityDesc, 0,  activityDescriptions.length);
        int count = activityDescriptions.length;
        for(ActivityDescription obspt: observationPtActDescs) {
            reformattedActivityDesc[count++] = obspt;
        }
        return reformattedActivityDesc;
    }

    /**
     * Returns the first successor, through outgoing flows, whose template type is "Observation
     * Point", or null if there is none.
     */
    private Activity getObservationPointForActivity(Activity activity) {
        List seqFlows = activity.getDestFlows();
        List nextActivities = new ArrayList();
        for(Object seqFlow2 : seqFlows) {
            SequenceFlow seqFlow = (SequenceFlow) seqFlow2;
            Activity anAct = seqFlow.getTo();
            nextActivities.add(anAct);
        }

        Iterator nextActivityItr = nextActivities.iterator();
        while(nextActivityItr.hasNext()) {
            Activity anAct = (Activity) nextActivityItr.next();
            String strActType = null;
            try {
                // A DfException is printed and leaves strActType null, so that successor is
                // skipped.
                strActType = NewTemplateUtils.getTemplateTypeFromActModel(sessionManager, docbaseName, anAct);
            } catch (DfException e) {
                e.printStackTrace();
            }
            if(anAct != null && strActType != null) {
                if(strActType.equals("Observation Point"))
                    return anAct;
            }
        }

        return null;
    }

	private void copyPackages(DfActivityModel dfActModel, DfLinkModel linkModel) throws EditorException
	{
		Vector portModels = dfActModel.getInputPorts(false);

		for (int i = 0; i < portModels.size(); i++)
		{
			DfPortModel tempPortModel = (DfPortModel)portModels.get(i);

			Vector pkgModels = tempPortModel.getPackages();
			for (int j = 0; j < pkgModels.size(); j++)
			{
				DfPackageModel pkgModel = (DfPackageModel)pkgModels.get(j);

        			if(linkModel.getSourcePort().getPackageByName(pkgModel.getName()) == null){
					linkModel.getSourcePort().addPackage(pkgModel, -1);
				}

        			if(linkModel.getDestPort().getPackageByName(pkgModel.getName()) == null){
					linkModel.getDestPort().addPackage(pkgModel, -1);
				}
			}
		}
	}

    /** The outgoing flow of srcActivity to checkActivity, or null. */
    private SequenceFlow getLinkTo(Activity srcActivity, Activity checkActivity) {
        // Returns the first flow that reaches checkActivity; conditional transitions store this
        // flow, and a missing link yields null.
        for(SequenceFlow flow : srcActivity.getDestFlows()) {
            if(flow.getTo().equals(checkActivity))
                return flow;
        }
        return null;
    }

    /**
     * Same test as getLinkTo, reduced to whether such a flow exists.
     */
    private boolean isLinkedActivity(Activity srcActivity, Activity checkActivity) {
        List linkedFlows = srcActivity.getDestFlows();
        for(Object linkedFlow : linkedFlows) {
             SequenceFlow flow = (SequenceFlow) linkedFlow;
             if(flow.getTo().equals(checkActivity))
                return true;
        }
        return false;
    }

    /**
     * Called once when an activity is created and again in the final pass, so values set here in
     * the second call win.
     */
    private void applyActivityAttributes(Activity activity, ActivityDescription activityDescription) throws EditorException{
        // Name
        if(!activity.getName().equals(activityDescription.getName())
                && !activityDescription.getName().equals(requestedNames.get(activity.getName()))) {
            activity.getName();

            // The rename is skipped when the current name was issued for this same requested name:
            // a description "Review" given "Review1" finds requestedNames "Review1" mapped to
            // "Review" and keeps it.
            activity.setName(getValidActivityName(activity.getParentProcess(), activityDescription.getName()));
        }

        // Position
        int x = activityDescription.getXPosition();
        int y = activityDescription.getYPosition();
        // A coordinate of -1 means no position, and the stored position stays as it was.
        if(x != -1 && y != -1) {
            Point coOrd = ModelFactory.INSTANCE.createPoint();
            coOrd.setX(x);
            coOrd.setY(y);
            activity.getUiinfo().setTopLeftPoint(coOrd);
        }

        if(activityDescription.getDescription() != null){
            String actDesc = activityDescription.getDescription();
            // Text longer than 192 characters keeps only the first 192, e.g. 300 characters become
            // 192.
            if(actDesc.length() > 192)
                actDesc = actDesc.substring(0, 192);
            activity.setDescription(actDesc);
        }
         // Trigger Criteria
        if(activityDescription.getTriggerCriteria().getTriggerType().equals(TriggerCriteria.TriggerType.ALL_INCOMING_FLOWS)) {
            // -1 is what is stored for waiting on all incoming flows; otherwise the description's
            // flow count is used.
            activity.getTrigger().setNumOfInputFlows(-1);
        }else
            activity.getTrigger().setNumOfInputFlows(activityDescription.getTriggerCriteria().getNoOfInputFlows());

        String eventName = activityDescription.getTriggerCriteria().getEventName();
        if(eventName != null)
            activity.getTrigger().setExpectedEventName(eventName);

        // Activity Type
        if(activityDescription.isStartActivity()){
            // Checked in order: start flag gives BEGIN, no successors gives END, initiate gives
            // INITIATE, anything else STEP.
            activity.setActivityType(ActivityType.BEGIN);
        } else if(activityDescription.getNextActivities().length == 0) {
            activity.setActivityType(ActivityType.END);
        } else if(activityDescription.isInitiateActivity())
            activity.setActivityType(ActivityType.INITIATE);
        else
            activity.setActivityType(ActivityType.STEP);

		// A fault handler is typed EXCEPTION whatever type was chosen above.
		if(activityDescription.isFaultHandlerActivity()) {
			activity.setActivityType(ActivityType.EXCEPTION);
		}

        // Priority
        activity.setPriority(Priority.get(activityDescription.getPriority()));
        // Performer
        applyActivityImplementation(activity, activityDescription);

    }

    private void applyActivityImplementation(Activity activity, ActivityDescription activityDescription) {
        ActivityImplementation activityImplementation = activityDescription.getActivityImplementation();
        if(null == activityImplementation) {
            return;
        }
        PerformerType type = activityImplementation.getPerformerType();
        if(null != type) {
            switch(type.getId()) {
                case 0:
                    PerformerBuilder.createWorkflowSupervisor();
                    // no break
                case 1:
                    PerformerBuilder.createDocbaseOwner();
                    // no break
                case 2:
                    PerformerBuilder.createPreviousActivityPerformer();
                    // no break
                case 3:
                    PerformerBuilder.createSingleUserPerformer();
                    break;
                default:
                    break;
            }
        }

        activityImplementation.getPerformerNames();
    }

    /**
     * Sets the activity's transition from the description's criteria; null criteria leave the
     * current transition untouched.
     */
    private void applyActivityTransitions(Map<ActivityDescription, Activity> activityMap, Activity activity, ActivityDescription activityDescription) {
        TransitionCriteria transitionCriteria = activityDescription.getTransitionCriteria();
        if(null == transitionCriteria) {
            return;
        }
        int type = transitionCriteria.getTransitionType();
        if(type == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS) {
                // use ConditionalTransition object
                ConditionalTransition conditionalTransition = ModelFactory.INSTANCE.createConditionalTransition();
                activity.setTransition(conditionalTransition);

                for(TransitionCondition condition : transitionCriteria.getConditions()) {
                        // Each condition becomes a named ConditionStatement with its expression,
                        // added to the resolver in the order given.
                        ActivityDescription[] actsToSet = condition.getActivities();
                        ConditionStatement statement = ModelFactory.INSTANCE.createConditionStatement();
                        statement.setConditionExpression(condition.getExpression());
                        statement.setName(condition.getName());
                        conditionalTransition.getResolver().getConditions().add(statement);
                        List returnList = statement.getReturnValues();

                    for(ActivityDescription anActToSet : actsToSet) {
                        Activity toAct = activityMap.get(anActToSet);
                        // For each target a reference to the flow from this activity to that
                        // target is stored as a return value, so the flows must already exist.
                        InternalReferenceResolutionConfig resRefConf = ModelFactory.INSTANCE.createInternalReferenceResolutionConfig();
                        InternalReference intRef = ModelFactory.INSTANCE.createInternalReference();
                        // the editor reads a return value as the flow that leads to the target
                        intRef.setRefValue(getLinkTo(activity, toAct));
                        resRefConf.setReference(intRef);
                        returnList.add(resRefConf);
                    }
                }
        } else if(type == TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES) {
                // use ManualTransition object
                PerformerChoosenTransition perTransition = ModelFactory.INSTANCE.createManualTransition();
                // The performer chooses the next activities, at most the number given by the
                // criteria.
                perTransition.setMaxNumOfSelectableActivities(transitionCriteria.getMaxNumberOfSelectedTransitions());
                activity.setTransition(perTransition);
        } else {
                // use AllFlowsTransition object
                activity.setTransition(ModelFactory.INSTANCE.createAllFlowsTransition());
        }
    }


    private DfPortModel getPortModelFromActModels(DfActivityModel srcActModel, DfActivityModel destActModel) {
        Vector linkModels = srcActModel.getOutputLinks();
        for(int i=0; i<linkModels.size(); i++) {
			DfLinkModel linkModel = (DfLinkModel)linkModels.get(i);
            if(linkModel.getDestinationActivity() == destActModel) {
    			return linkModel.getSourcePort();
            }
        }
        return null;
    }

    private boolean isValidUserName(PerformerType performerType, String performer) {
        // check if this user/group/ or a wq performer is valid

        // condition performer
        if(performer.equals("dm_bpm_use_condition_performer"))
            return true;
        // check if valid user available with docbase
        UserGroupInfoMgr instance = UserGroupInfoMgr.getInstance();
        if(performerType != PerformerType.ALL_MEMBERS_OF_GROUP && performerType != PerformerType.ANY_USER_OF_GROUP && performerType != PerformerType.WORK_QUEUE){
            if(instance.getAllUsers().contains(performer))
                return true;
        }
        else {
            if(instance.getGroups(true).contains(performer))
                return true;
            if(instance.getWQGroups(true).contains(performer))
                return true;
        }
        return false;
    }

    /**
     * Creates an activity for a description, picks its kind from the initiate flag, template type
     * or manual flag, then applies the description's attributes.
     */
    private Activity createDfActivityModel(com.seldevia.bpm.model.process.Process processModel, ActivityDescription actDesc) throws EditorException {

        String actName = actDesc.getName();

		if((null == actName) || "".equals(actName)) {
            System.out.println("Activity Name is blank !");
        }
        // A unique name is reserved before the creation path is chosen.
        actName = getValidActivityName(processModel, actName);
        String strActTemplateName = actDesc.getTemplateType();

        Activity activity = null;
        if(actDesc.isInitiateActivity()) { // special case
        		String strName = DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME");
			// The initiate activity takes the start name from the resource strings rather than the
			// reserved name, and gets the start image.
			activity = ModelFactory.INSTANCE.createDefaultInitiateActivity(processModel, strName);
            activity.getUiinfo().setImage(DocbaseUtil.getInstance().getDocumentumReferenceforImagePath("start.gif"));
        } else if(null != strActTemplateName) {
			// If the template name is specified in the activity description,
			// extract the template from the docbase and create the activity
			// using the utility methods available.
			String actTemplateObjectId = ((DocbaseUtil)EditorClassFactory.getDocbaseUtil()).getActTemplateIdFromName(strActTemplateName);
			// A template name that maps to no id falls back to a manual or automatic activity,
			// each with its palette image.
			if (actTemplateObjectId != null && actTemplateObjectId.length() != 0){
				ActivityTemplate actTemplate = ((WorkflowTemplateMgr)EditorClassFactory.getWorkflowTemplateMgr()).retrieveActivityTemplate(actTemplateObjectId);
				activity = ModelFactory.INSTANCE.createActivity(processModel, actTemplate, actName);
            } else{
				if(actDesc.getActivityImplementation().isManual()){
					activity = ModelFactory.INSTANCE.createManualActivity(processModel, actName);
                    activity.getUiinfo().setImage(DocbaseUtil.getInstance().getDocumentumReferenceforImagePath("palette/activity.gif"));
				}else {
                    activity = ModelFactory.INSTANCE.createAutomaticActivity(processModel, actName);
                    activity.getUiinfo().setImage(DocbaseUtil.getInstance().getDocumentumReferenceforImagePath("palette/auto_activity.gif"));
                }
            }
        }else if(actDesc.getActivityImplementation().isManual()){
			// Without a template type, only the manual flag decides the kind, and no image is set.
			activity = ModelFactory.INSTANCE.createManualActivity(processModel, actName);

		} else{
			activity = ModelFactory.INSTANCE.createAutomaticActivity(processModel, actName);
		}
        // These attributes are applied again by the caller's final pass once flows and start or
        // end flags are settled.
        applyActivityAttributes(activity, actDesc);
        return activity;
    }

    /**
     * Returns a name not used in the process nor reserved earlier by this exporter, records it,
     * and maps it to the requested name.
     */
    private String getValidActivityName(com.seldevia.bpm.model.process.Process parentProcess, String actName) {
        String requestedName = actName;
        // Names over 127 characters are cut to 124, leaving room for the appended number.
        if(actName.length() > 127)
            actName = actName.substring(0, 124);
        String baseName = actName;
        boolean isExist = true;
        int num = 0;

        // append an increasing number until the name is unused
        while(isExist) {
            // Example: "Review" taken gives "Review1"; if that is also taken, "Review2", each
            // built from the same base name.
            if(parentProcess.getActivity(actName) == null && !activityNames.contains(actName)) {
                isExist = false;
                continue;
            }
            actName = baseName + ++num;
        }
        activityNames.add(actName);
        requestedNames.put(actName, requestedName);

        return actName;
    }

    /**
     * Names reserved by getValidActivityName across every export of this instance; nothing in this
     * class removes entries.
     */
    private List<String> activityNames = new ArrayList<String>();

    /** Maps each name handed out by getValidActivityName to the name that was asked for. */
    private Map<String, String> requestedNames = new HashMap<String, String>();

	/**
	 * Linear scan for the activity whose storage id equals objectId; activities without a storage
	 * id never match, and null means none found.
	 */
	private Activity getActivityByObjectId(com.seldevia.bpm.model.process.Process existingProcess, String objectId) {
        List actList = existingProcess.getActivities();
        
		for(Object anActList : actList) {
            Activity activity = (Activity) anActList;
            if(activity.getStorageId() != null && activity.getStorageId().equals(objectId))
                return activity;
        }
        return null;
    }

}
