/*
 * Turns the activity descriptions parsed by a BPMProcessBuilder into an in-memory workflow process
 * model. It either builds the model from scratch or updates a process loaded from the docbase by
 * its object id. Both paths do the same steps in order: map each description to an activity model,
 * insert observation-point activities after observable steps, link activities, join several last
 * activities through an extra END activity, and then apply attributes and routing conditions.
 * Unique activity names are shared state: createDfActivityModel, applyActivityAttributes and
 * getValidActivityName all use the activityNames vector and the assignedActivityNames map. The
 * session opened by export is released once the model is built.
 */
package com.seldevia.bpd.export.docbase;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;
import com.seldevia.bpd.docbase.WorkflowTemplateMgr;
import com.seldevia.bpd.docbase.common.WorkflowTemplateMgrImpl;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.export.BPMProcessBuilder;
import com.seldevia.bpd.export.ProcessExporter;
import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ActivityImplementation;
import com.seldevia.bpd.export.model.AutomaticImplementationParameters;
import com.seldevia.bpd.export.model.DelegationFailedAction;
import com.seldevia.bpd.export.model.ManualImplementationParameters;
import com.seldevia.bpd.export.model.PerformerType;
import com.seldevia.bpd.export.model.TransitionCondition;
import com.seldevia.bpd.export.model.TransitionCriteria;
import com.seldevia.bpd.export.model.TriggerCriteria;
import com.seldevia.bpd.export.utils.DocbaseUtils;
import com.seldevia.bpd.export.utils.TemplateUtils;
import com.seldevia.bpd.export.xpdl.XPDLProcessBuilder;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowPersistentObject;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.WorkflowUIData;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DocbaseProcessExporter implements ProcessExporter {
	private IDfSessionManager sessionManager;
	private String docbaseName;
	private String folderPath;
	private BPMProcessBuilder processBuilder;
	/**
	 * Every activity name handed out by getValidActivityName for this exporter; entries are only
	 * added, so a name stays reserved for all later exports by the same instance.
	 */
	private Vector activityNames = new Vector();
	/**
	 * Result of the last export: first an empty model, then replaced by the loaded or newly
	 * created one; applyProcessChanges writes instructions here, which is the same loaded model
	 * export passed in.
	 */
	private DfWorkflowProcessModel processModel;
	/**
	 * Activity model -> description name its current activity name was derived from.
	 */
	private Map assignedActivityNames = new IdentityHashMap();
	/**
	 * Used as both the name and activity name of the END activity that joins several last
	 * activities; it does not go through getValidActivityName.
	 */
	private static final String DUMMY_END_ACTIVITY_NAME = "End Activity";

	/**
	 * Constructor Creates the Exporter
	 * 
	 * @param sessionManager
	 *            Dfc Session Manager
	 * @param docbaseName
	 *            docbase Name to which process has to be exported
	 * @param folderPath
	 *            folderPath to which process has to be exported
	 * @param processBuilder
	 *            BPMProcessBuilder Instance for accessing process Description
	 */
	public DocbaseProcessExporter(IDfSessionManager sessionManager,
			String docbaseName, String folderPath,
			BPMProcessBuilder processBuilder) {
		this.sessionManager = sessionManager;
		this.docbaseName = docbaseName;
		this.folderPath = folderPath;
		this.processBuilder = processBuilder;
	}

	/**
	 * Takes no action; export works with the builder given to the constructor, and the stream is
	 * not used.
	 */
	public void init(BPMProcessBuilder processBuilder, OutputStream outputStream)
			throws Exception {
	}

	/**
	 * exports the process
	 */
	public void export() throws Exception {
		// Parse the process first..
		processBuilder.parse();

		// Get All the Activities Descriptions
		ActivityDescription[] activities = processBuilder.getAllActivities();

		// Initialize and Obtain the Dfc Session
		IDfSession session = sessionManager.newSession(docbaseName);

		// Reset before any loading, so if loadProcess throws, this empty model has a null object
		// id and the check below falls back to createNewProcess.
		processModel = new DfWorkflowProcessModel();
		try {
			// Check if updation is Required
			String objectId = processBuilder.getProcessDescription()
					.getProcessObjectId();

			// A non-empty process object id in the description means the process was exported
			// before and its existing definition is updated rather than recreated.
			if (objectId != null && objectId.length() != 0) {
				try {
					processModel = WorkflowTemplateMgrImpl.loadProcess(session,
							objectId, false, false);
					WorkflowUIData wfUIData = WorkflowTemplateMgrImpl
							.loadUIData(session, objectId);
					processModel.setUIData(wfUIData);
					processModel.setDefinitionState(DfWorkflowPersistentObject.DRAFT);// Defn not validated
				} catch (EditorException ex) {
					// A load failure is reported in a dialog showing the object id, then export
					// goes on instead of throwing.
					DfWorkflowMessageDialog
							.showMessage(
									DfWorkflowEditor.s_mainFrame,
									DfWorkflowEditor
											.getResourceString("DF_WF_IMPORT_EXISTING_PROCESS_ERROR_MSG"),
									DfWorkflowEditor
											.getResourceString("DF_WF_IMPORT_EXISTING_PROCESS_ERROR_TITLE"),
									0, objectId,
									null, null);
				}

				// Only a model whose object id equals the requested one is updated in place; any
				// other outcome builds a new process from the descriptions.
				if (processModel.getObjectId() != null
						&& processModel.getObjectId().equals(objectId)) {
					applyProcessChanges(processModel, activities);
				} else {
					processModel = createNewProcess(activities);
				}
			} else {
				processModel = createNewProcess(activities);
			}

		} finally {
			// Runs even when building throws, so the session from newSession is always handed back
			// to the manager.
			sessionManager.release(session);
		}

	}

	/**
	 * creates the Workflow Process in memory..
	 */
	private DfWorkflowProcessModel createNewProcess(
			ActivityDescription[] activities) throws EditorException {
		// Builds the model in passes: create models, insert observation points, link, add an END
		// join, then apply attributes and transitions. Object ids are cleared first so
		// applyActivityImplementation treats every automatic activity as not yet in the docbase
		// and gives it the default image.
		removeActivityObjectIds(activities);
		DfWorkflowProcessModel processModel = new DfWorkflowProcessModel();
		processModel.setUIData(new WorkflowUIData());
		String instructions = processBuilder.getProcessDescription()
				.getInstructions();
		if (instructions != null && instructions.length() != 0)
			processModel.setInstructions(instructions);
		processModel.setName(processBuilder.getProcessDescription()
				.getProcessName());

		// Maps each description to its model; the start activity gets no entry, and the linking
		// pass relies on that to find it.
		Map actMap = new HashMap();

		// Create activities and Individual attributes first..
		for (int i = 0; i < activities.length; i++) {
			ActivityDescription activityDescription = activities[i];
			// The start activity is recognised by its resource-string name and gets no model of
			// its own.
			if (activityDescription.getName().equals(
					DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME")))
				continue;
			// Attributes applied here are set again in the last pass, after start flags and links
			// exist, because the activity type depends on them.
			DfActivityModel dfActivityModel = createDfActivityModel(
					processModel, activityDescription);
			actMap.put(activityDescription, dfActivityModel);
		}

		// Make a correction as Observation point and Reporting Activity in
		// Drawing
		// Transfer the Output link into an Observation Point
		activities = makeReportingCorrection(processModel, actMap, activities);

		// LinkActivities
		List lastActivities = new Vector();
		// The array now also holds the observation-point descriptions appended by
		// makeReportingCorrection, and the indexes kept in lastActivities refer to this array.
		for (int i = 0; i < activities.length; i++) {
			ActivityDescription activityDescription = activities[i];
			DfActivityModel dfActivityModel = (DfActivityModel) actMap
					.get(activityDescription);
			if (dfActivityModel != null) {
				ActivityDescription[] nextActivities = activityDescription
						.getNextActivities();
				// A non-fault-handler with no successors counts as a last activity; a fault
				// handler with none falls into the loop below, which then does nothing.
				if (!activityDescription.isFaultHandlerActivity()
						&& nextActivities.length == 0) {
					lastActivities.add(new Integer(i));
				} else {
					for (int j = 0; j < nextActivities.length; j++) {
						DfActivityModel nextDfActivityModel = (DfActivityModel) actMap
								.get(nextActivities[j]);
						processModel.linkActivities(
								dfActivityModel, null, nextDfActivityModel,
								null, null, false, false);
					}
				}
			} else {
				// The description without a model is the start activity; flagging its successors
				// makes applyActivityAttributes give them type BEGIN.
				if (activityDescription.getName().equals(
						DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"))) {
					ActivityDescription[] nextActivities = activityDescription
							.getNextActivities();
					for (int j = 0; j < nextActivities.length; j++) {
						nextActivities[j].setStartActivity(true);
					}
				}
			}
		}

		// Add a dummy End Activity if there are multiple "last activities" in a
		// process
		if (lastActivities.size() > 1) {
			// Example: A and B both lack successors, so one END activity is added and each is
			// linked to it. Each also gets "Output:0" pointing to a new description, so its
			// successor list is no longer empty and the final pass types it STEP rather than END.
			DfActivityModel endActivity = processModel.addNewActivity(
					DUMMY_END_ACTIVITY_NAME, false);
			endActivity.setName(DUMMY_END_ACTIVITY_NAME);
			endActivity.setActivityName(DUMMY_END_ACTIVITY_NAME);
			endActivity.setActivityType("END");
			// This description only fills the successor lists; it is not put in actMap, so the
			// final pass never applies attributes to the END activity.
			ActivityDescription endActivityDesc = new ActivityDescription(
					endActivity.getActivityName());

			for (int i = 0; i < lastActivities.size(); i++) {
				ActivityDescription actDesc = activities[((Integer) lastActivities
						.get(i)).intValue()];
				actDesc.addNextActivityDescription("Output:" + 0, endActivityDesc);
				DfActivityModel dfActivityModel = (DfActivityModel) actMap
						.get(actDesc);
				processModel.linkActivities(
						dfActivityModel, null, endActivity, null, null, false,
						false);
			}
		} else if (!lastActivities.isEmpty()) {
			// With exactly one last activity, that activity itself becomes END; with none, no
			// activity is changed here.
			ActivityDescription activityDescription = activities[((Integer) lastActivities
					.get(0)).intValue()];
			DfActivityModel dfActivityModel = (DfActivityModel) actMap
					.get(activityDescription);
			dfActivityModel.setActivityType("END");
		}

		// Apply all the Attributes and Transition Conditions..
		for (Iterator iter = actMap.keySet().iterator(); iter.hasNext();) {
			// Runs after linking, so start flags are set and routing conditions can find output
			// ports; observation-point models added to actMap are covered as well.
			ActivityDescription activityDescription = (ActivityDescription) iter
					.next();
			DfActivityModel dfActivityModel = (DfActivityModel) actMap
					.get(activityDescription);
			applyActivityAttributes(dfActivityModel, activityDescription);
			applyActivityTransitions(actMap, dfActivityModel,
					activityDescription);	
		}
		return processModel;
	}    	
	
	private void removeActivityObjectIds(ActivityDescription[] activities) {
		// A null array or null entries are skipped.
		if (activities == null)
	         return;
		for ( int i = 0; i < activities.length; i++) {
			ActivityDescription actDesc = activities[i];
			if ( actDesc != null ) 
			   actDesc.setObjectId(null);
		}
	}
			
	/*
	 * Apply the attribute changes in existing process.
	 */
	private void applyProcessChanges(DfWorkflowProcessModel processModel,
			ActivityDescription[] activities) throws EditorException 
	{
		// Updates the loaded model in place: reuses activity models matched by object id, creates
		// the rest, removes models no longer described, adds missing links, drops ports whose
		// target is gone, then reapplies attributes. Instructions are only overwritten when
		// non-empty, and the process name is left as loaded.
		String instructions = processBuilder.getProcessDescription()
				.getInstructions();
		if (instructions != null && instructions.length() != 0)
			this.processModel.setInstructions(instructions);

		Map actMap = new HashMap();

		for (int i = 0; i < activities.length; i++) {
			ActivityDescription activityDescription = activities[i];
			// The start activity gets no model; its successors are flagged as start activities.
			if (activityDescription.getName().equals(
					DfWorkflowEditor.getResourceString("DF_WF_START_ACTIVITY_NAME"))) {
				ActivityDescription[] startNext = activityDescription
						.getNextActivities();
				for (int j = 0; j < startNext.length; j++) {
					startNext[j].setStartActivity(true);
				}
				continue;
			}
			// get ObjectId
			String objectId = activityDescription.getObjectId();
			DfActivityModel dfActivityModel = null;
			// A description without an object id, or whose id matches no loaded activity, gets a
			// new model.
			if( objectId != null )
			   dfActivityModel = getActivityByObjectId(processModel, objectId);
			if (dfActivityModel == null) {
				dfActivityModel = createDfActivityModel(processModel,
						activityDescription);
			}
			actMap.put(activityDescription, dfActivityModel);
		}

		// Make reporting correction if needed..
		//(Observation Point in Drawing to Reporting Activity in Process)
		activities = makeReportingCorrection(processModel, actMap, activities);

		// Remove activities of the existing process that are no longer described
		Vector activitiesVec = processModel.getAllProcessActivities();
		// Runs after makeReportingCorrection, so reused or new observation-point models are actMap
		// values and survive; any other loaded activity without a description is removed.
		for (int i = 0; i < activitiesVec.size(); i++) {
			DfActivityModel pModtemp = (DfActivityModel) activitiesVec.get(i);
			if (!actMap.containsValue(pModtemp)) {
				// Delete...
				pModtemp.removeFromProcess();
			}
		}

		List lastActivities = new Vector();

		for (int i = 0; i < activities.length; i++) {
			ActivityDescription activityDescription = activities[i];
			DfActivityModel dfActivityModel = (DfActivityModel) actMap
					.get(activityDescription);
			if (dfActivityModel == null)
				continue;

			// Collects the target models that must stay linked from this activity.
			List actsToBeLinked = new Vector();
			// Output port -> currently linked destination activity
			Map mapActivityToPort = new HashMap();

			// Snapshot of the existing output ports and their targets, taken before new links are
			// added, so only ports that were already there can be removed below.
			Vector vecOutputPorts = dfActivityModel.getOutputPorts();
			for (int ii = 0; ii < vecOutputPorts.size(); ii++) {
				DfPortModel portModel = (DfPortModel) vecOutputPorts.get(ii);
				mapActivityToPort.put(portModel, portModel.getLink()
						.getDestinationActivity());
			}

			ActivityDescription[] nextActivities = activityDescription
					.getNextActivities();
			if (nextActivities.length != 0) {
				for (int j = 0; j < nextActivities.length; j++) {
					DfActivityModel nextDfActivityModel = (DfActivityModel) actMap
							.get(nextActivities[j]);
					// Checks both normal and outgoing exception links, so re-exporting an
					// unchanged flow adds no duplicate link.
					if (!isLinkedActivity(dfActivityModel, nextDfActivityModel)){
						DfLinkModel linkModel = processModel.linkActivities(
								dfActivityModel, null, nextDfActivityModel,
								null, null, false, false);
						// A new link's ports receive the packages carried by this activity's input
						// ports.
						copyPackages(dfActivityModel, linkModel);
					}
					// remember activities that have to stay linked
					actsToBeLinked.add(nextDfActivityModel);
				}
			} else {
				// Only when the Activity is not Fault Handler Activity
				if ( !activityDescription.isFaultHandlerActivity())
				    lastActivities.add(new Integer(i));
			}

			// Example: A was linked to B and C and now lists B and D. D was linked above, B is
			// kept, and the port leading to C is removed because C is not in actsToBeLinked.
			for (Iterator iter = mapActivityToPort.keySet().iterator(); iter
					.hasNext();) {
				DfPortModel portModel = (DfPortModel) iter.next();
				DfActivityModel linkedActivity = (DfActivityModel) mapActivityToPort
						.get(portModel);
				// when the destination Port has been removed
				if (!actsToBeLinked.contains(linkedActivity))
					dfActivityModel.removePort(portModel);
			}
		}
		// Add a dummy End Activity if there are multiple "last
		// activities" in the process
		if (lastActivities.size() > 1) {
			// Same END join as in createNewProcess, except each new link also receives the source
			// activity's packages.
			DfActivityModel endActivity = processModel.addNewActivity(
					DUMMY_END_ACTIVITY_NAME, false);
			endActivity.setName(DUMMY_END_ACTIVITY_NAME);
			endActivity.setActivityName(DUMMY_END_ACTIVITY_NAME);
			endActivity.setActivityType("END");

			ActivityDescription endActivityDesc = new ActivityDescription(
					endActivity.getActivityName());
			for (int i = 0; i < lastActivities.size(); i++) {
				ActivityDescription actDesc = activities[((Integer) lastActivities
						.get(i)).intValue()];
				actDesc.addNextActivityDescription("Output:" + 0, endActivityDesc);
				DfActivityModel dfActivityModel = (DfActivityModel) actMap
						.get(actDesc);
				DfLinkModel linkModel = processModel.linkActivities(
						dfActivityModel, null, endActivity, null, null, false,
						false);
				copyPackages(dfActivityModel, linkModel);
			}
		} else if (!lastActivities.isEmpty()) {
			// A single last activity is typed END directly; with none, nothing changes here.
			ActivityDescription activityDescription = activities[((Integer) lastActivities
					.get(0)).intValue()];
			DfActivityModel dfActivityModel = (DfActivityModel) actMap
					.get(activityDescription);
			dfActivityModel.setActivityType("END");
		}

		// Apply all the Attributes and Transition Conditions..
		for (Iterator iter = actMap.keySet().iterator(); iter.hasNext();) {
			// The final pass runs again over every mapped description, including observation
			// points, after all links exist.
			ActivityDescription activityDescription = (ActivityDescription) iter
					.next();
			DfActivityModel dfActivityModel = (DfActivityModel) actMap
					.get(activityDescription);
			applyActivityAttributes(dfActivityModel, activityDescription);
			applyActivityTransitions(actMap, dfActivityModel,
					activityDescription);
		}
	
	}
	
	// check if Observable Flag is set on an Activity
	private ActivityDescription[] makeReportingCorrection(DfWorkflowProcessModel processModel, 
                                          Map actMap, ActivityDescription activities[]) throws EditorException	{
	   
	   // For each observable description, places an observation point between it and its
	   // successors. Example: observable R at index 3 with successors X and Y gets "Observation
	   // Point3", linked Output:0 to X and Output:1 to Y, and R's only successor becomes that
	   // point. Returns the original descriptions followed by the new ones.
	   List obseveredActivities = new ArrayList();
	   for (int i = 0; i < activities.length; i++) {
		  ActivityDescription activityDescription = activities[i];
		  if (activityDescription.isObservable()) {
             // get the RACT in Drawing...so as not to create an observation point
			 // if already present or exported previously
			  
			 // 1) Create an Observation Point Activity in Drawing(if not already present) 
			 // 2) Create an Activity Description. and change the output link of RACT
			 DfActivityModel reportingActivityModel = (DfActivityModel) actMap
					                                                      .get(activityDescription);
			 Object reportingActivity = null;
			 
			 // In createNewProcess the models have no links yet, so nothing is found and a new
			 // point is always created; in applyProcessChanges a loaded model may already lead to
			 // one.
			 DfActivityModel oActivityModel = getObservationPointForActivity(reportingActivityModel);
			 ActivityDescription newActDescription = null;   
			 if ( oActivityModel != null ) {
				 // Reuses the existing point; the new description carries its activity name and is
				 // mapped to that model below.
				 newActDescription = new ActivityDescription(oActivityModel.getActivityName());
			 } else {
			     // The index keeps generated names apart, and createDfActivityModel still makes
			     // the name unique against the process.
			     newActDescription = new ActivityDescription("Observation Point" + i);//create here
			     newActDescription.setPosition(activityDescription.getXPosition() + 80, 
					 						activityDescription.getYPosition());	
			     newActDescription.setTemplateType("Observation Point");
			     oActivityModel = createDfActivityModel(processModel,
						                                 newActDescription);
			 }
			 
			 
   		  ActivityDescription[] nextActivities = activityDescription.getNextActivities();
             // Successors move to the observation point, labelled "Output:0", "Output:1" and so on
             // in their original order.
             for (int j = 0; j < nextActivities.length; j++) {
                ActivityDescription nextActvity = nextActivities[j];
                newActDescription.addNextActivityDescription("Output:" + j, nextActvity);
                activityDescription.removeNextActivityDescription(nextActvity);
             }
			activityDescription.addNextActivityDescription("Output:" + 0, newActDescription);
   	        // Routing moves with the successors: the point now owns those targets, and the null
   	        // criteria make applyActivityTransitions leave the reporting activity untouched.
   	        newActDescription.setTransitionCriteria(activityDescription.getTransitionCriteria());
   	        activityDescription.setTransitionCriteria(null);
   	        obseveredActivities.add(newActDescription);
         	actMap.put(newActDescription, oActivityModel);		
		  }
	   }
	   // The original descriptions keep their indexes, and the new observation points follow them.
	   ActivityDescription newLists[] = new ActivityDescription[activities.length + obseveredActivities.size()];
	   int index=0;
	   for ( int i = 0; i < activities.length; i++) {
	      newLists[index++] = activities[i];	      
	   }
	   for (int i = 0; i < obseveredActivities.size(); i++) {
		  ActivityDescription newDesc = (ActivityDescription)obseveredActivities.get(i);
		  newLists[index++] = newDesc;
	   }
	   return newLists;
   }
	
	private DfActivityModel getObservationPointForActivity(DfActivityModel dfActivityModel) {
		  // Only an activity with a single output port can have an observation point; zero or
		  // several ports give null.
		  Vector vecOutputPorts = dfActivityModel.getOutputPorts();
		  if ( vecOutputPorts.size() > 1 )
			 return null;
		  for (int ii = 0; ii < vecOutputPorts.size(); ii++) {
			   DfPortModel portModel = (DfPortModel) vecOutputPorts.get(ii);
			   DfActivityModel activityModel = portModel.getLink().getDestinationActivity();
			   String templateType = null;
			   try {
				    // A lookup error is printed and leaves templateType null, which counts as no
				    // match.
				    templateType = TemplateUtils.getTemplateTypeFromActModel(sessionManager, docbaseName, activityModel);
			   } catch (DfException e) {
			   	 e.printStackTrace();
			   }
			   if ( ( activityModel != null  ) && ( templateType != null  ) && 
					templateType.equals("Observation Point")) {
			        return activityModel;
		       }
	      }
		  return null;
   }
	
	private void copyPackages(DfActivityModel fromModel, DfLinkModel linkModel) 
	      throws EditorException {
		// Copies each package on any input port of fromModel onto both ports of the link, matching
		// by name so a package already present is not added twice.
		Vector inputPorts = fromModel.getInputPorts(false);
		for ( int i = 0; i < inputPorts.size(); i++ ) {
			DfPortModel inputPort = (DfPortModel)inputPorts.get(i);
			Vector packages = inputPort.getPackages();
			for ( int j = 0; j < packages.size(); j++)  {
				DfPackageModel dfPackageModel = (DfPackageModel)packages.get(j);
				DfPackageModel oDfPackageModel = linkModel.getSourcePort().getPackageByName(dfPackageModel.getName());
				if ( oDfPackageModel == null ) {
					linkModel.getSourcePort().addPackage(dfPackageModel,-1);	
                }
				oDfPackageModel = linkModel.getDestPort().getPackageByName(dfPackageModel.getName());
				if ( oDfPackageModel == null ) {
					linkModel.getDestPort().addPackage(dfPackageModel,-1);
                }
			}
		}
	}
	
	private boolean isLinkedActivity(DfActivityModel fromModel,
			DfActivityModel toModel) {
		// Exception links are appended to the output link list so one loop checks both kinds; with
		// no output link list the answer is false.
		Vector rLinks = fromModel.getOutputLinks();
		Vector eLinks = fromModel.getExceptionLinks(DfActivityModel.OUTGOING_EXCEPTION_LINKS);
		if (rLinks != null) {
			rLinks.addAll(eLinks);
			for (int i = 0; i < rLinks.size(); i++) {
				DfLinkModel linkModel = (DfLinkModel) rLinks.get(i);
				DfActivityModel activity = linkModel.getDestinationActivity();
				if (activity.equals(toModel))
					return true;
			}
		}
		return false;
	}

	// This Method depends on the fact that templates have already been
	// exported/imported in the docbase. Else getActTemplateIdFromName will
	// return a NULL ID
	private void applyActivityTemplateType(DfWorkflowProcessModel processModel,
			DfActivityModel dfActivityModel, String templateType)
			throws EditorException {
		// Each missing step (no type, no template id, no image path) returns before the template
		// definition is applied, so an image path is needed for the template to be used at all.
		if (templateType == null || templateType.length() == 0)
			return;
		DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory
				.getDocbaseUtil();
		String templateId = docbaseUtil.getActTemplateIdFromName(templateType);
		if (templateId == null || templateId.length() == 0)
			return;
		String imageName = docbaseUtil.getActTemaplateImagePathFromId(templateId);
		if (imageName == null || imageName.length() == 0)
			return;

		// Create image object and pass to WFUIData
		Image image = Toolkit.getDefaultToolkit().getImage(
				dfActivityModel.getClass().getResource("/images/" + imageName));
		if (image != null)
			DocbaseProcessHelper.updateActivityUIDataImage(processModel,
					dfActivityModel.getName(), image, imageName);

		// Apply Template definition.. We will be sure that the Template has
		// already been exported, else there will not be any Id..
		WorkflowTemplateMgr templateMgr = (WorkflowTemplateMgr) EditorClassFactory
				.getWorkflowTemplateMgr();
		// loadActivityDefinition is called while the base sysobject id holds the template id;
		// afterwards the base id is cleared and the template id is kept as the activity's template
		// id.
		dfActivityModel.setBaseSysObjectId(templateId);
		templateMgr.loadActivityDefinition(dfActivityModel);
		dfActivityModel.setBaseSysObjectId(null);
		dfActivityModel.setActTemplateId(templateId);
	}

	/**
	 * This method takes a DfActivityModel and set various parameters The
	 * parameter information is taken from the ActivityDescription
	 * 
	 * @param dfActivityModel
	 * @param actDesc
	 * @throws EditorException
	 */
	private void applyActivityAttributes(DfActivityModel dfActivityModel,
			ActivityDescription actDesc) throws EditorException {
		// Copies the description's name, position, description text, trigger, type and priority
		// onto the model, then its implementation details.
		dfActivityModel.setLongActivityName(actDesc.getName());

		// Renames only when the description name differs from both the model's activity name and
		// the name it was derived from. Example: "Review" became "Review1" because "Review" was
		// taken; a later call sees the recorded "Review" and skips renaming, instead of producing
		// "Review2".
		if ( !dfActivityModel.getActivityName().equals(actDesc.getName())
				&& !actDesc.getName().equals(assignedActivityNames.get(dfActivityModel)) ) {
			String oldName = dfActivityModel.getActivityName();
			String newName = getValidActivityName(dfActivityModel
					.getProcess(), actDesc.getName());
			dfActivityModel.setActivityName(newName);
			assignedActivityNames.put(dfActivityModel, actDesc.getName());
			DocbaseProcessHelper.updateActNameInWfUIData(dfActivityModel
					.getProcess(), oldName, newName);
		}

		// Activity Positions
		int posX = actDesc.getXPosition();
		int posY = actDesc.getYPosition();
		// A coordinate of -1 means no position, and the UI data keeps its current one.
		if (posX != -1 && posY != -1) {
			Point point = new Point(posX, posY);
			DocbaseProcessHelper.updateActivityUIDataPositions(dfActivityModel
					.getProcess(), dfActivityModel.getActivityName(), point);
		}

		if (!(actDesc.getDescription() == null)) {
			String desc = actDesc.getDescription();
			// Descriptions are cut to their first 192 characters; a 200-character text keeps
			// characters 0 to 191.
			if (desc.length() > 192) {
				desc = desc.substring(0, 192);
			}
			dfActivityModel.setDescription(desc);
		}

		// Triggers
		if (actDesc.getTriggerCriteria().getTriggerType().equals(
				TriggerCriteria.TriggerType.ALL_INCOMING_FLOWS)) {
			dfActivityModel
					.setTriggerType(0);
		} else {
			dfActivityModel
					.setTriggerType(1);
			dfActivityModel.setTriggerThreshold(actDesc.getTriggerCriteria()
					.getNoOfInputFlows());
		}

		// Order decides the type: start activities are BEGIN with threshold 0, then no successors
		// gives END, then INITIATE, else STEP. Fault handlers are set to EXCEPTION afterwards,
		// whatever the earlier result.
		if (actDesc.isStartActivity()) {
			dfActivityModel.setActivityType("BEGIN");
			dfActivityModel.setTriggerThreshold(0);
		} else if (actDesc.getNextActivities().length == 0) {
			dfActivityModel.setActivityType("END");
		} else if (actDesc.isInitiateActivity()) {
			dfActivityModel
					.setActivityType("INITIATE");
		} else {
			dfActivityModel.setActivityType("STEP");
		}
		
		if (actDesc.isFaultHandlerActivity()) {
			 dfActivityModel.setActivityType("EXCEPTION");
		}

		dfActivityModel.setPriority(actDesc.getPriority());

		applyActivityImplementation(dfActivityModel, actDesc);
	}

	private void applyActivityTransitions(Map actMap,
			DfActivityModel dfActivityModel, ActivityDescription actDesc) {
		// With null criteria, existing routing is kept; this is the case for reporting activities
		// after makeReportingCorrection.
		TransitionCriteria criteria = actDesc.getTransitionCriteria();
		if (criteria == null)
			return;
		// Clean up existing routing conditions for the activity
		dfActivityModel.removeAllRoutingConditions();
		int transitionMode = criteria.getTransitionType();
		if (transitionMode == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS) {
			dfActivityModel
					.setTransitionType(DfActivityModel.TRANSITION_AUTO);
			// Each condition becomes one routing condition whose ports are the output ports of the
			// links leading to its target activities.
			TransitionCondition[] conditions = criteria.getConditions();
			for (int i = 0; i < conditions.length; i++) {
				TransitionCondition transitionCondition = conditions[i];
				ActivityDescription[] actDescs = transitionCondition
						.getActivities();
				Vector outputPorts = new Vector();
				for (int j = 0; j < actDescs.length; j++) {
					outputPorts.add(getPortModelFromActModels(dfActivityModel,
							(DfActivityModel) actMap.get(actDescs[j])));
				}
				dfActivityModel.addNewRoutingCondition(transitionCondition
						.getName(), transitionCondition.getExpression(),
						outputPorts);
			}
		} else if (transitionMode == TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES) {
			dfActivityModel
					.setTransitionType(DfActivityModel.TRANSITION_MANUAL);
			dfActivityModel.setTransitionMaxOutputCount(criteria
					.getMaxNumberOfSelectedTransitions());
		} else { // all output ports
			dfActivityModel
					.setTransitionType(DfActivityModel.TRANSITION_ALL);
		}
	}

	private DfPortModel getPortModelFromActModels(DfActivityModel fromModel,
			DfActivityModel toModel) {
		// Matches the destination by identity and looks only at normal output links, not exception
		// links.
		Vector rLinks = fromModel.getOutputLinks();
		for (int i = 0; i < rLinks.size(); i++) {
			DfLinkModel linkModel = (DfLinkModel) rLinks.get(i);
			if (linkModel.getDestinationActivity() == toModel) {
				return linkModel.getSourcePort();
			}
		}
		return null;
	}

	private void applyActivityImplementation(DfActivityModel dfActivityModel,
			ActivityDescription actDesc) {
		// No implementation leaves performers and execution settings as they are.
		ActivityImplementation actImpl = actDesc.getActivityImplementation();
		if (actImpl == null)
			return;

		// Performer Details
		PerformerType performerType = actImpl.getPerformerType();
		if (performerType != null)
			dfActivityModel.setPerformerType(performerType.getId());

		// These performer types, or no type at all, take no performer names; every other type has
		// its names replaced.
		if (performerType == null
				|| performerType == PerformerType.WORKFLOW_SUPERVISOR
				|| performerType == PerformerType.DOCBASE_OWNER
				|| performerType == PerformerType.LAST_PERFORMER_OF_PREVIOUS_ACTIVITY)
			; // NO-OP
		else {
			String[] userNames = actImpl.getPerformerNames();
			dfActivityModel.removeAllPerformerNames();
			for (int i = 0; i < userNames.length; i++) {
				String userName = userNames[i];
				if (userName != null && userName.length() != 0) {
					if (!userName.equals("Dynamic Performer")) {
						// A name that is not found is not added as a performer; instead a creation
						// hint is appended once to both the description and the model's
						// description.
						if (isValidUserName(performerType, userName))
							dfActivityModel.addPerformerName(userName);
						else {
							String desc = actDesc.getDescription();
							if (desc == null)
								desc = "";
							String hint = " (Hint : Create a group/user with the name : "
									+ userName + ")";
							if (desc.indexOf(hint) == -1)
								desc += hint;
							actDesc.setDescription(desc);
							dfActivityModel.setDescription(desc);
						}
					} else {// Dynamic Performer
						// Example: "%__abc.Flow1" registers flow "Flow1" for this activity and
						// uses "%__abc" as performer. Without a dot the whole string is
						// registered, the second substring throws, and the performer stays
						// "Dynamic Performer". A value starting with "%" but not "%__" is used as
						// it is.
						String actChooseBy = actImpl.getActChooseBy();
						if (actChooseBy != null && actChooseBy.startsWith("%")) {
							if (actChooseBy.startsWith("%__")) {
								try {
									int position = actChooseBy.indexOf(".");
									String flowName = actChooseBy
											.substring(position + 1);
									dfActivityModel.getProcess()
											.addActChooseFor(flowName,
													dfActivityModel
															.getActivityName());
									userName = actChooseBy.substring(0,
											position);
								} catch (StringIndexOutOfBoundsException e) {
								}
							} else {
								userName = actChooseBy;
							}
						}						
						dfActivityModel.addPerformerName(userName);
					}
				}
			}// End for.
		}// End if

		if (actImpl.isManual()) {
			// Manual activities use execution type 0; automatic ones below use type 1.
			dfActivityModel.setExecutionType(0);

			ManualImplementationParameters manualImpl = actImpl
					.getManualImplementationParameters();
			if (manualImpl != null) {
				dfActivityModel.setSignoffRequired(manualImpl
						.isPerformerSignOffRequired());
				dfActivityModel.setExtendable(manualImpl.isSomeoneElseRepeatActivity());
				dfActivityModel.setDelegateable(manualImpl
						.isDelegationAllowed());

				// Only the two listed failure actions change the supervisor flag; any other action
				// leaves it unchanged.
				if (manualImpl.getDelegationFailedAction() != null) {
					if (manualImpl.getDelegationFailedAction().getId() == DelegationFailedAction.ASSIGN_ACTIVITY_TO_ORIGINAL_PERFORMER
							.getId())
						dfActivityModel.setDelegateFailToSupervisor(false);
					else if (manualImpl.getDelegationFailedAction().getId() == DelegationFailedAction.ASSIGN_ACTIVITY_TO_SUPERVISOR
							.getId())
						dfActivityModel.setDelegateFailToSupervisor(true);
				}
			}
		} else { // Automatic
			dfActivityModel.setExecutionType(1);

			AutomaticImplementationParameters autoImpl = actImpl
					.getAutomaticImplementationParameters();
			if (autoImpl != null) {
				String methodName = autoImpl.getMethodName();
				// The method name and timeout are only set when given (non-empty, non-zero); the
				// save-results flag is always written.
				if (methodName != null && methodName.length() != 0) {
					dfActivityModel.setExecMethodName(methodName);
				}
				if (autoImpl.getMethodFailAction() != null)
					dfActivityModel.setExecErrHandling(autoImpl
							.getMethodFailAction().getId());
				if (autoImpl.getMethodTimeout() != 0)
					dfActivityModel.setExecTimeOut(autoImpl.getMethodTimeout());
				dfActivityModel.setMethodResultsSaved(autoImpl.isSaveResults());
			}
			// Default image only for activities without template and not yet in the docbase
			if ( ( actDesc.getTemplateType() == null || 
			   actDesc.getTemplateType().length() == 0 ) &&   
				( actDesc.getObjectId() == null || 
					actDesc.getObjectId().length() == 0 ))
			   DocbaseProcessHelper.setAutoActivityImage(dfActivityModel);
		}
	}

	// Checks that the performer exists as a user, or as a group/work queue
	// for group based performer types
	private boolean isValidUserName(PerformerType performerType, String name) {
		// Use Condition as Performer
		if (name.equals("dm_bpm_use_condition_performer"))
			return true;

		// Group and work-queue performer types are checked against groups, then work queue groups;
		// every other type is checked against all users.
		UserGroupInfoMgr userGroupInfoMgr = UserGroupInfoMgr.getInstance();
		if (performerType == PerformerType.ALL_MEMBERS_OF_GROUP
				|| performerType == PerformerType.ANY_USER_OF_GROUP
				|| performerType == PerformerType.WORK_QUEUE) {
			if (userGroupInfoMgr.getGroups(true).contains(name))
				return true;
			else if (userGroupInfoMgr.getWQGroups(true).contains(name))
				return true;
		} else {
			if (userGroupInfoMgr.getAllUsers().contains(name))
				return true;
		}
		return false;
	}

	/**
	 * Creates an individual DfActivityModel
	 * 
	 * @param processModel
	 * @param actDesc
	 * @return DfActivityModel instance
	 * @throws EditorException
	 */
	private DfActivityModel createDfActivityModel(
			DfWorkflowProcessModel processModel, ActivityDescription actDesc)
			throws EditorException {
		// Creates the model under a unique name, records the description name it came from, and
		// registers its UI entry, so the rename check in applyActivityAttributes works.
		String actName = actDesc.getName();

		if (actName == null || actName.equals("")) {
			// A blank name is only reported on standard output; processing continues with it.
			System.out.println("Activity Name is blank !");
		}

		actName = getValidActivityName(processModel, actName);
		DfActivityModel dfActivityModel = processModel.addNewActivity(actName,
				false);
		dfActivityModel.setActivityName(actName);
		assignedActivityNames.put(dfActivityModel, actDesc.getName());
		DocbaseProcessHelper.addDfActivityUI(processModel, dfActivityModel
				.getActivityName());

		// Apply template type attributes
		String tempType = actDesc.getTemplateType();
		// Attributes from the description are set after the template definition is loaded, so they
		// win wherever both set a value.
		if (tempType != null) {
			applyActivityTemplateType(processModel, dfActivityModel, tempType);
		}
		// Apply Default Attributes
		applyActivityAttributes(dfActivityModel, actDesc);

		return dfActivityModel;
	}

	private String getValidActivityName(DfWorkflowProcessModel processModel,
			String name) {
		// Names over 127 characters are cut to 124, leaving room for a numeric suffix. A taken
		// name gets a counter appended to the cut base: "Review" taken gives "Review1", then
		// "Review2". The result is reserved in activityNames.
		if (name.length() > 127) {
			name = name.substring(0, 124);
		}
		String actName = name;
		int counter = 0;

		while (processModel.getProcessActivityByName(actName) != null
				|| activityNames.contains(actName)) {
			actName = name + ++counter;
		}
		activityNames.add(actName);
		return actName;
	}

	// Get the DfActivityModel by objectId if present in docbase already
	private DfActivityModel getActivityByObjectId(
			DfWorkflowProcessModel processModel, String attr) {
		// Linear scan returning the first activity with the given object id, or null when none
		// matches.
		Vector actVect = processModel.getAllProcessActivities();
		for (int i = 0; i < actVect.size(); i++) {
			DfActivityModel pModtemp = (DfActivityModel) actVect.get(i);
			if (pModtemp.getObjectId() != null
					&& pModtemp.getObjectId().equals(attr))
				return pModtemp;
		}
		return null;
	}

	/**
	 * Returns no process; the exported model is only held in the processModel field.
	 */
	public com.seldevia.bpm.model.process.Process getProcess() {
		return null;
	}

	/**
	 * Main Method for testing
	 * 
	 */
	public static void main(String[] args) throws Exception {
		// Manual run: reads an XPDL file through XPDLProcessBuilder, gets a session manager from
		// DocbaseUtils, and calls export.
		String docbaseName = "D6BPM";
		String userName = "tuser1";
		String password = "<password>";
		String folderPath = "/tuser1/test";

		XPDLProcessBuilder xpdlProcessBuilder = new XPDLProcessBuilder(
				"C:\\Documents and Settings\\exampleuser\\Desktop\\XPDL\\Test\\TestImport.xml");
		IDfSessionManager sessionManager = DocbaseUtils.getSessionManager(
				docbaseName, userName, password);
		DocbaseProcessExporter docbaseProcessExporter = new DocbaseProcessExporter(
				sessionManager, docbaseName, folderPath, xpdlProcessBuilder);
		// Export the imported Process to Docbase
		docbaseProcessExporter.export();
	}
}
