package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.PBLogger;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.graphics.NodeGroup;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfLinkModel;
import com.seldevia.bpd.model.DfPackageModel;
import com.seldevia.bpd.model.DfPortModel;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.DfWorkflowProcessListener;
import com.seldevia.bpd.model.DfWorkflowProcessModel;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.ui.LineStyle;
import com.seldevia.bpm.model.ui.SequenceFlowUIInfo;
import com.seldevia.workflow.editor.DfUIData;
import com.loox.jloox.LxComponent;
import com.loox.jloox.LxHandle;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

public class DfEditorWorkflowProcess implements DfWorkflowProcessListener, PropertyChangeListener {

	/**
	 * The workflow editor this model is used in.
	 */
	protected DfWorkflowEditor m_editor;

	/**
	 * The model of the current process.
	 */
	protected DfWorkflowProcessModel m_currentProcess = null;

	/**
	 * The UI peer of the start of the current process.
	 */
	protected DfStartActivityUI m_startActivityUI = null;

	/**
	 * The UI peer of the end of the current process.
	 */
	protected DfEndActivityUI m_endActivityUI = null;

	private com.seldevia.bpm.model.process.Process m_NewProcess;

	/**
	 * Keyed by flow identity as built in linkNewActivities; one entry per link drawn there.
	 */
	private Map<SequenceFlow,DfWorkflowObject> flowToWFObjectMap = new HashMap<SequenceFlow, DfWorkflowObject>();

	/**
	 * A valid end activity must have one and only one link at its output
	 * side and that link must go to the end activity, not to a step.
	 * 
	 * @param model
	 * @return true if the activity is a valid end activity, false otherwise.
	 */
	public boolean isValidEndActivity(DfActivityModel model) {
		if (model == null) {
			return false;
		}

		Vector outputLinks = model.getOutputLinks();

		if (outputLinks == null || outputLinks.isEmpty()) {
			return false;
		}

		if (outputLinks.size() > 1) {
			return false;
		}

		// By this point there is exactly one output link, so the loop only asks whether that link
		// reaches the end activity. Models are compared by identity.
		DfActivityModel m1 = (DfActivityModel) m_endActivityUI.getModel();

		for (int i = 0; i < outputLinks.size(); i++) {
			DfLinkModel flowLink = (DfLinkModel) outputLinks.elementAt(i);
			DfActivityModel destinationActivity = flowLink
					.getDestinationActivity();

			if (destinationActivity == m1)
				return true;
		}

		return false;
	}

	/**
	 * For an initiate activity: it is only valid if its execution sub type is
	 * neither 0 nor 1, there are no links to it and all its output links go to
	 * start activities.
	 * 
	 * @param model
	 * @return true if the activity is valid, false otherwise.
	 */
	public boolean isValidInitiateActivity(DfActivityModel model) {
		if (model == null) {
			return false;
		}

		// Sub types 0 and 1 never qualify, whatever the links.
		if (model.getExecSubType() == 0
				|| model.getExecSubType() == 1) {
			return false;
		}

		Vector inputLinks = model.getInputLinks();

		if (inputLinks == null || inputLinks.isEmpty()) {
			// With no input links, validity depends on the outputs alone: there must be at least
			// one and every one must reach a start activity.
			return isConnctedToStartActivity(model);
		}

		return false;
	}

	private boolean isConnctedToStartActivity(DfActivityModel m2) {
		if (m2 == null)
			return false;

		Vector outputLinks = m2.getOutputLinks();

		if (outputLinks == null || outputLinks.isEmpty()) {
			return false;
		}

		for (int i = 0; i < outputLinks.size(); i++) {
			DfLinkModel flowLink = (DfLinkModel) outputLinks.elementAt(i);
			DfActivityModel destinationActivity = flowLink
					.getDestinationActivity();

			// A single output link to a non-start activity is enough to fail.
			if (!destinationActivity.isStartActivity())
				return false;
		}

		return true;
	}

	/**
	 * An activity is an exception activity if there is no output port from it,
	 * no input links, no retries, and it is only the target end of some
	 * exception link. A valid exception activity must be the target of an
	 * exception link type.
	 * 
	 * @param activity
	 * @return true if the activity is a valid exception activity.
	 */
	public static boolean isValidExceptionActivity(DfActivityModel activity) {
		if (activity == null) {
			return false;
		}

		Vector outputPorts = activity.getOutputPorts();

		if (outputPorts != null && !outputPorts.isEmpty()) {
			return false;
		}

		Vector inputLinks = activity.getInputLinks();

		if (inputLinks != null && !inputLinks.isEmpty()) {
			return false;
		}

		Vector exceptionLinks = activity.getExceptionLinks(0);

		if (exceptionLinks == null || exceptionLinks.isEmpty()) {
			return false;
		}

		// Both the retry maximum and the retry interval must be zero or less; any positive value
		// rejects the activity.
		int codeMax = activity.getExecRtryMax();

		if (codeMax > 0) {
			return false;
		}

		codeMax = activity.getExecRetryInterval();

		if (codeMax > 0) {
			return false;
		}

		// The first exception link whose source port has type 3 makes the activity valid. If none
		// has, it is invalid even though it has exception links.
		for (int i = 0; i < exceptionLinks.size(); i++) {
			DfLinkModel flowLink = (DfLinkModel) exceptionLinks.elementAt(i);
			DfPortModel sourcePort = flowLink.getSourcePort();

			if (sourcePort.getType() == 3) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A step activity is only valid if it has both input and output links.
	 */
	public boolean isValidStepActivity(DfActivityModel activity) {
		if (activity == null) {
			return false;
		}

		// activity can be a transition activity only if has input links
		Vector inputLinks = activity.getInputLinks();

		if (inputLinks == null || inputLinks.isEmpty()) {
			return false;
		}

		// activity has output links
		Vector outputLinks = activity.getOutputLinks();

		if (outputLinks == null || outputLinks.isEmpty())
			return false;

		return true;

	}

	/**
	 * Dispatches on the activity's type string to the matching validity rule.
	 */
	public boolean isValidActivityType(DfActivityModel activity) {
		if (activity == null)
			return false;

		String type = activity.getActivityType();

		// Type strings are compared case-sensitively; an unknown type is logged and reported
		// invalid, not thrown.
		if (type.equals("BEGIN")) {
			return isValidStartActivity(activity);
		} else if (type.equals("END")) {
			return isValidEndActivity(activity);
		} else if (type.equals("INITIATE")) {
			return isValidInitiateActivity(activity);
		} else if (type.equals("EXCEPTION")) {
			return isValidExceptionActivity(activity);
		} else if (type.equals("STEP")) {
			return isValidStepActivity(activity);
		} else {
			PBLogger.error(DfEditorWorkflowProcess.class,
					"isValidActivityType: Act. Name: " + activity.getActivityName() +
					" has an Unknown type: " + activity.getActivityType(), null, null);
		}

		return false;
	}

	/**
	 * Creates a flow between two activity UIs in the new process model and the link shape for it.
	 * Returns null when the connection is refused, already present, or the user declines to
	 * replace the end link.
	 */
	public DfLinkUI linkNewActivities(DfActivityUI sourceActivity,
			DfActivityUI destinationActivity,
			int linkType, DfUIData linkData) {
		// Check to make sure this is a valid connection.
		if (!isValidConnection(sourceActivity, destinationActivity, linkType))
			return null;

		// check to see if the user is inserting another end link
		// into a process which already has one
		if (destinationActivity == m_endActivityUI) {
			// Only the first incident link of the end activity is looked at, and it is taken to be
			// the existing end link.
			Vector m2Links = destinationActivity.getIncidentLinks();

			if (m2Links != null && m2Links.size() > 0) {
				DfEndLinkUI endLink = (DfEndLinkUI) m2Links.elementAt(0);
				DfActivityUI currentSource = endLink
						.getSourceActivityUI();

				// Redrawing the same end link does nothing: null is returned without a dialog.
				if (sourceActivity == currentSource)
					return null;
				else {
					Activity lastActivity = getLastActivity();
					if (lastActivity != null) {
						String strActivity = lastActivity.getName();
						String strSource = sourceActivity.getModel().getName();

						String infoMessage = DfWorkflowEditor.getResourceString(
								"DF_WF_NEW_END_ACTIVITY_MSG");
						String infoString = EditorUtil.substStringParams(infoMessage, strActivity, strSource, null);

						String messageTitle = DfWorkflowEditor.getResourceString(
								"DF_WF_EDITMODE_DIALOG_TITLE");

						int status = DfWorkflowMessageDialog.showYesNoMessage(
								getEditor().getMainFrame(), infoString, messageTitle, 3);

						// Any status other than 0 cancels, and the current end link stays in
						// place.
						if (status != 0)
							return null;

						// The current end link is taken out of the process model and off the graph
						// before the new flow is made, so the end activity keeps a single incoming
						// link.
						DfLinkUI endLink1 = endLink;
						SequenceFlow currentProcessLink = (SequenceFlow) endLink1.getModel().getModelObject();
						removeLink(currentProcessLink);
						getViewer().getGraph().remove(endLink1);
					}
				}
			}
		}

		int srcIndex = linkData.srcIdx;
		int destIndex = linkData.destIdx;

		// 3 is a rejected link, 4 an exception link, anything else a normal one
		FlowType linkTypeEnum = FlowType.NORMAL;
		// Must match the mapping in isLinkAlreadyExists; otherwise duplicate detection would
		// compare against a different flow type.
		switch(linkType){
			case 3 :  linkTypeEnum = FlowType.REJECTED;
										break;
			case 4 :  linkTypeEnum = FlowType.FAULT;
										break;
		}

		Activity namedFrom = (Activity) sourceActivity.getModel().getActivityAdapter().getObject();
		Activity namedTo = (Activity) destinationActivity.getModel().getActivityAdapter().getObject();

		SequenceFlow newFlow =null;

		// A link into the end activity is built without a source activity; namedFrom is tied to it
		// only by getting type END below.
		if (destinationActivity == m_endActivityUI) {
			newFlow = NewModelUtils.linkToEndFlagActivity(getNewProcess(), linkTypeEnum);
		} else {
			newFlow = NewModelUtils.linkActivities(getNewProcess(), namedFrom,
					namedTo, linkTypeEnum);
		}

		UIHelper.populateSFUIInfoFromDfUIData(newFlow.getName(),newFlow.getUiinfo(), linkData);

		SequenceFlowUIInfo uiinfo = newFlow.getUiinfo();
		// Only link style 2 gives a multi-segment line; rejected and fault links are forced back
		// to one segment.
		uiinfo.getLine().setMultiSegment(linkData.linkStyle == 2);

		if (linkTypeEnum == FlowType.REJECTED) {
			uiinfo.setSrcActivityLocIndex(linkData.srcIdx);
			uiinfo.getLine().setStyle(LineStyle.DOTTED);
			newFlow.getUiinfo().getLine().setMultiSegment(false);
			uiinfo.getLine().setColor(NewModelUtils.getInstance().getModelFactory().createColor(Color.RED));
		} else if (linkTypeEnum == FlowType.FAULT) {
			uiinfo.getLine().setStyle(LineStyle.DOTTED);
			newFlow.getUiinfo().getLine().setMultiSegment(false);
			uiinfo.getLine().setColor(NewModelUtils.getInstance().getModelFactory().createColor(Color.GRAY));
			// A fault link turns its target into an exception activity at once, so its icon can be
			// refreshed before the link shape exists.
			namedTo.setActivityType(ActivityType.EXCEPTION);
			destinationActivity.updateFaultHandlerIcon();
		}
		// Both location indices are set for every flow type, so the rejected branch's source index
		// is simply set again here.
		uiinfo.setSrcActivityLocIndex(linkData.srcIdx);
		uiinfo.setDestActivityLocIndex(linkData.destIdx);


		// populate the newLinkShape with the needed information
		int handleIndex = NodeGroup.getHandleIndexFromConnectorPos(srcIndex);

		// A negative handle index from the connector position falls back to handle 0; the
		// destination handle below does the same.
		if (handleIndex < 0) {
			handleIndex = 0;
		}

		LxHandle handle = sourceActivity.getImageHolder().getHandle(handleIndex);

		int handleIndex2 = NodeGroup.getHandleIndexFromConnectorPos(destIndex);

		if (handleIndex2 < 0) {
			handleIndex2 = 0;
		}

		LxHandle handle2 = destinationActivity.getImageHolder().getHandle(handleIndex2);

		DfLinkUI newLinkShape = null;
		//create the LxShape displayed link in the activity editor here
		DfWorkflowObject linkModel = new DfWorkflowObject(this, newFlow);

		if (destinationActivity == m_endActivityUI) {
			newLinkShape = new DfEndLinkUI(linkModel, getViewer(),
					linkData, handle, handle2);
		} else {
			newLinkShape = new DfLinkUI(linkModel, getViewer(),
					linkData, handle, handle2);
		}

		// set the activity types according to the new link
		if (destinationActivity == m_endActivityUI) {
			// The source of a link into the end activity becomes the END activity.
			namedFrom.setActivityType(ActivityType.END);
		}
		else {

			// a link from the initiate activity makes its target a start activity
			if(						(namedFrom.getActivityType() == ActivityType.INITIATE)
									&&
									(namedTo.getActivityType() != ActivityType.EXCEPTION))
			{	namedTo.setActivityType(ActivityType.BEGIN);
			} else {
				// Reached when the source is not INITIATE or the target is already EXCEPTION.
				if(linkTypeEnum == FlowType.FAULT){
					namedTo.setActivityType(ActivityType.EXCEPTION);
				} else {
					// only a source that is not initiate, start or end becomes a step
					if (namedFrom.getActivityType() != ActivityType.INITIATE
									&& (destinationActivity != m_endActivityUI)
									&& (namedFrom.getActivityType() != ActivityType.BEGIN)
									&& (namedFrom.getActivityType() != ActivityType.END)) {
						namedFrom.setActivityType(ActivityType.STEP);
					}
				}
			}
		}
		// The new shape listens for transition changes on the source activity.
		NewModelUtils.addPropertyChangeListener(namedFrom, newLinkShape, 
				PropertyChangeConstants.ACTIVITY_TRANSITION);
		
		linkModel.setPartner(newLinkShape);
		// Lets each SequenceFlow be mapped back to the DfWorkflowObject that wraps it for the link
		// shape.
		flowToWFObjectMap.put(newFlow, linkModel);
		// add this to our editor
		setModified(true);
		// The shape joins the graph only after the model is updated and the editor marked
		// modified.
		getViewer().getGraph().add(newLinkShape);
		
		return newLinkShape;
	}	

	
	private Activity getLastActivity() {
		// Returns the first END-typed activity in list order, or null when there is none.
		List<Activity> activities = (List<Activity>) (List) m_NewProcess.getActivities();
		Activity lastActivity = null;
		for(Activity activity : activities){
			if(activity.getActivityType()==ActivityType.END){
				lastActivity = activity;
				break;
			}
		}
		return lastActivity;
	}

	/**
	 * Checks whether a link of the given type may be drawn between the two
	 * activities and tells the user why not if it may not.
	 */
	private boolean isValidConnection(DfActivityUI activitySource,
			DfActivityUI activityDestination, int linkType) {

		// Checks run in this order and stop at the first failure, each with its own dialog; a
		// duplicate link is reported before any type rule.
		if (isLinkAlreadyExists(activitySource, activityDestination, linkType)) {
			String infoMessage = DfWorkflowEditor.getResourceString(
					"DF_WF_LINK_ACTIVITIES_ERR_MSG");

			Activity activity = (Activity) activitySource.getModel().getModelObject();
			String sourceActivityName = activity.getName();
			Activity activity2 = (Activity) activityDestination.getModel().getModelObject();
			String destActivityName = activity2.getName();
			String infoString = EditorUtil.substStringParams(infoMessage, sourceActivityName, destActivityName, null);
			
			String errString = DfWorkflowEditor.getResourceString(
					"DF_WF_LINK_ALREADY_EXISTS_MSG");

			infoString = infoString + "\n" + errString;

			String messageTitle = DfWorkflowEditor.getResourceString(
					"DF_WF_EDITMODE_DIALOG_TITLE");
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					infoString, messageTitle, JOptionPane.OK_OPTION, null, null, null);
			return false;
		}

		if (isInitiateActivity(activityDestination)) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_LINK_TO_INITIATE_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					JOptionPane.OK_OPTION,
					null, null, null);
			return false;
		}

		if (activitySource == m_endActivityUI) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_LINK_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					JOptionPane.OK_OPTION,
					null, null, null);
			return false;
		}

		if (isInitiateActivity(activitySource)
				&& activityDestination == m_endActivityUI) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_INITIATE_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return false;


		}

			Activity activity2 = (Activity) activityDestination.getModel().getModelObject();
			// Blocks a direct link from a BEGIN activity to the end activity, and a link from an
			// initiate activity to any END-typed activity. The END test goes by model type, not by
			// identity with m_endActivityUI.
			if ((activityDestination == m_endActivityUI && (((Activity) activitySource.getModel().getModelObject()).getActivityType() == ActivityType.BEGIN)) ||
				((isInitiateActivity(activitySource)) && (activity2.getActivityType() == ActivityType.END))) {
				DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
						DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_START_END_MSG",
								"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
								null, null, null);
				return false;
			}
		return true;
	}

	private boolean isInitiateActivity(DfActivityUI activity) {
		Activity sourceActivity  = (Activity) activity.getModel().getModelObject();
    	if(sourceActivity.getActivityType()==ActivityType.INITIATE)
    		return true;
		return false;
	}

	/**
	 * Links two activity models through m_currentProcess, builds the shape and copies packages
	 * onto the new ports. Returns null when a rule blocks the link, the user declines replacing
	 * the end link, or linking fails.
	 */
	public DfLinkUI linkActivities(DfActivityModel sourceModel, String sourcePortName,
			DfActivityModel destinationModel, String destPortName, boolean linkPorts,
			DfUIData linkData, boolean toUpdateView, boolean toDeletePackage,
			boolean isFaultHandler) {

		if (destinationModel.isInitiateActivity()) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_TO_INITIATE_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		if (sourceModel == m_endActivityUI.getModel()) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		if ((sourceModel.isInitiateActivity()
						&& destinationModel == m_endActivityUI.getModel())) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_INITIATE_TO_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		if ((destinationModel == m_endActivityUI.getModel()
						&& sourceModel.getActivityType().equals("BEGIN")) ||
				(sourceModel.isInitiateActivity()
						&& (destinationModel.getActivityType().equals("END")))) {
			DfWorkflowMessageDialog.showMessage(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(), "DF_WF_LINK_START_END_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE", JOptionPane.OK_OPTION,
					null, null, null);
			return null;
		}

		// if start, then override the linkPorts parameter
		if (sourceModel.isInitiateActivity() || destinationModel == m_endActivityUI.getModel())
			linkPorts = false;

		if (destinationModel == m_endActivityUI.getModel()) {
			Vector m2Links = destinationModel.getInputLinks();

			if (m2Links != null && m2Links.size() > 0) {
				DfLinkModel currentStepLink =
						(DfLinkModel) m2Links.elementAt(0);
				DfActivityModel currentActivity =
						currentStepLink.getSourceActivity();

				if (sourceModel == currentActivity)
					return null;
				else {
					String infoMessage = DfWorkflowEditor.getResourceString(
						"DF_WF_NEW_END_ACTIVITY_MSG");

					String newEndActMsg = EditorUtil.substStringParams(infoMessage,
							currentActivity.getActivityName(),
							sourceModel.getActivityName(), null);
					String messageTitle =
						DfWorkflowEditor.getResourceString("DF_WF_EDITMODE_DIALOG_TITLE");

					int nStatus =
						DfWorkflowMessageDialog.showYesNoMessage(getEditor().getMainFrame(), 
								newEndActMsg, messageTitle,
							3);

					if (nStatus != 0) {
						return null;
					}
				}
			}

			// Links into the end activity always use the source port name from the resource
			// bundle, overriding the caller's sourcePortName.
			sourcePortName = DfWorkflowEditor.getResourceString(
				"DF_WF_END_ACTIVITY_SOURCE_PORT_NAME");
		}

		DfLinkModel newLinkModel = null;

		try {
			// An EditorException shows a server error and returns null. A null model with no
			// exception also returns null, but shows no message.
			newLinkModel =
					m_currentProcess.linkActivities(sourceModel, sourcePortName,
					destinationModel, destPortName, null,
					linkPorts, isFaultHandler);
		} catch (EditorException ex) {
			DfWorkflowMessageDialog.showServerError(m_editor.getMainFrame(),
					DfWorkflowEditor.getResourceBundle(),
					"DF_WF_LINK_ACTIVITIES_ERR_MSG",
					"DF_WF_EDITMODE_DIALOG_TITLE",
					sourceModel.getActivityName(),
					destinationModel.getActivityName(),
					null,
					ex);

			return null;	// canceled or failure
		}

		// now that the links have been made, set link UI information
		if (newLinkModel == null)
			return null;

		int srcIndex = linkData.srcIdx;
		int handleIndex = NodeGroup.getHandleIndexFromConnectorPos(srcIndex);

		if (handleIndex < 0) {
			handleIndex = 0;
		}

		// this will work for both LxShape or LxComposite due to polymorphism
		//in the LxComponent
		LxComponent la = (LxComponent) newLinkModel.getSourceActivity().getPartner();

		//	here we need to extract the handle again if the partner of this link model
		//	is a DfActivityUI but not if it is just a plain LxComponent
		LxHandle handle = la.getHandle(handleIndex);

		// For an activity UI the handle comes from its image holder and replaces the one taken
		// from the component.
		if (la instanceof DfActivityUI) {
			handle = ((DfActivityUI) la).getImageHolder().getHandle(handleIndex);
		}

		int destIndex = linkData.destIdx;
		int handleIndex2 = NodeGroup.getHandleIndexFromConnectorPos(destIndex);

		if (handleIndex2 < 0) {
			handleIndex2 = 0;
		}

		LxComponent la2 = (LxComponent) newLinkModel.getDestinationActivity().getPartner();
		LxHandle handle2 = la2.getHandle(handleIndex2);

		if (la2 instanceof DfActivityUI) {
			handle2 = ((DfActivityUI) la2).getImageHolder().getHandle(handleIndex2);
		}

		DfLinkUI linkShape = null;

		// create the LxShape displayed link in the activity editor here
		if (destinationModel == m_endActivityUI.getModel()) {
			linkShape = new DfEndLinkUI(newLinkModel,
				getViewer(), linkData, handle, handle2);
		} else {
			linkShape = new DfLinkUI(newLinkModel,
				getViewer(), linkData, handle, handle2);
		}

		// add this to our editor
		if (toUpdateView)
			getViewer().getGraph().add(linkShape);

		// With toDeletePackage set, only an initiate source gets packages, copied from the
		// destination port onto its source port. Without it, each end's port is filled from its
		// own activity's packages or, failing that, the process packages.
		if (toDeletePackage && sourceModel.isInitiateActivity())
			populatePackage(sourceModel, newLinkModel.getSourcePort(), newLinkModel.getDestPort());
		else if (!toDeletePackage) {
			populatePackage(sourceModel, newLinkModel.getSourcePort(), null);
			populatePackage(destinationModel, newLinkModel.getDestPort(), null);
		}
		// Every non-fault link clears the source's fault handler name; a fault link sets it to the
		// destination's name and makes the destination EXCEPTION.
		sourceModel.setFaultHandlerName(((destinationModel != null) &&
				isFaultHandler) ? destinationModel.getActivityName() : "");
		if (isFaultHandler) {
			destinationModel.setActivityType("EXCEPTION");
			sourceModel.setFaultHandlerName(destinationModel.getActivityName());
		}

		return linkShape;
	}

	/**
	 * @return true if a flow of the given link type already goes from the
	 *         source activity to the destination activity
	 */
	private boolean isLinkAlreadyExists(DfActivityUI activitySource,
			DfActivityUI activityDestination, int linkType) {
		FlowType linkTypeEnum = FlowType.NORMAL;
		switch(linkType){
			case 3 :  linkTypeEnum = FlowType.REJECTED;
										break;
			case 4 :  linkTypeEnum = FlowType.FAULT;
										break;
		}

		Activity namedFrom = (Activity) activitySource.getModel().getActivityAdapter().getObject();
		Activity namedTo = (Activity) activityDestination.getModel().getActivityAdapter().getObject();

		List<SequenceFlow> flows = (List<SequenceFlow>) (List) getNewProcess().getFlows();
		for(SequenceFlow flow: flows){
			if(flow.getFrom()==namedFrom &&
					flow.getTo()==namedTo && flow.getFlowType()==linkTypeEnum)
				return true;
		}

		return false;
	}

	/**
	 * Adds to activityPort a copy of each package's name, type, version and flags. Does nothing
	 * when the activity or port is null, or when no package collection is found.
	 */
	private void populatePackage (DfActivityModel dfActivity, DfPortModel activityPort, DfPortModel portToCheck) {
		if (dfActivity == null || activityPort == null)
			return;

		// isPortKindHolder decides how each element is cast. It is true when the packages come
		// from the activity or process map and are read as PackageHolder. It is false whenever
		// portToCheck is given, and then every element is read as DfPackageModel, even when the
		// process map is used below.
		boolean isPortKindHolder = true;
		Collection packages = null;

		if (portToCheck != null) {
			// If portToCheck is given, its packages are copied to activityPort

			packages = portToCheck.getPackages();
			isPortKindHolder = false;
		} else {
			Map packagesMap = dfActivity.getAllPackages();

			if (packagesMap != null)
				packages = packagesMap.values();
		}

		// If the chosen source yields no collection, the process-wide packages are used instead.
		if (packages == null) {
			// Just get either DfPackageModel objects or PackageHolder objects 
			// from the set,  but not from the both of them!!!!!
			
			Map packagesMap = getProcessPackages();
		
			if (packagesMap != null)
				packages = packagesMap.values();
		}

		if (packages == null)
			return;

		Iterator packagesIt = packages.iterator();
		PackageHolder packageHolder = null;

		while (packagesIt.hasNext()) {
			String sName = null;
			String sType = null;
			String sVersion = null;
			boolean bMandatory;
			boolean bVisible;
			boolean bReport = false;

			if (isPortKindHolder) {
				packageHolder = (PackageHolder) packagesIt.next();
				sName = packageHolder.getName();
				sType = packageHolder.getType();
				sVersion = packageHolder.getVersion();
				bMandatory = packageHolder.isMandatory();
				bVisible = packageHolder.isVisible();
				bReport = packageHolder.isReport();
			} else {
				DfPackageModel packageModel = (DfPackageModel) packagesIt.next();
				sName = packageModel.getName();
				sType = packageModel.getType();
				sVersion = packageModel.getVersion();
				bMandatory = packageModel.isMandatory();
				bVisible = packageModel.isVisible();
				bReport = packageModel.isReport();
			}

			// A package that raises EditorException is skipped and the rest are still added.
			try {
				activityPort.addNewPackage(sName,
						sType, sVersion, null,
						Boolean.valueOf(bVisible),
						Boolean.valueOf(bMandatory),
						Boolean.valueOf(bReport),
						-1);
			} catch (EditorException e) {}
		}
	}

	/**
	 * @return the viewer operated on
	 */
	public DfWorkflowViewer getViewer()
	{
		// Null when no editor is attached, so callers that go on to getGraph() need an editor.
		if ( m_editor == null )
		{
			return null;
		}
		return m_editor.getWorkflowViewer();
	}

	/**
	 * @return the workflow editor this model is used in
	 */
	public DfWorkflowEditor getEditor() {
		return m_editor;
	}

	public void newProcess() {

		 // The editor mode is set before the process is read with no source.
		 m_editor.setMode(0);
		readDB(null, false);
	}

	
}
