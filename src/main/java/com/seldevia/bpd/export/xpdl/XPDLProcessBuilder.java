/*
 * Reads an XPDL file, picks one WorkflowProcess element and turns its activities and transitions
 * into ActivityDescription objects that carry trigger (join) and transition (split) criteria.
 * While loading, the constructor detects whether the file uses the XPDL 1.0 or 2.0alpha namespace.
 * It writes that namespace into the static XPDLConstants.XPDL_NAMESPACE, which the element readers
 * consult, and keeps its own copy. parse() restores that static value and clears the maps. It
 * rebuilds activities and transitions by id and creates descriptions for implementation activities
 * only. It then wires splits and joins, resolving route activities through to the activities
 * behind them, and marks start activities. getStartActivities and getAllActivities return null
 * until parse has run.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.export.BPMProcessBuilder;
import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ProcessDescription;
import com.seldevia.bpd.export.model.TransitionCondition;
import com.seldevia.bpd.export.model.TransitionCriteria;
import com.seldevia.bpd.export.model.TransitionFlag;
import com.seldevia.bpd.export.model.TriggerCriteria;
import com.seldevia.bpd.export.utils.XMLUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPDLProcessBuilder implements BPMProcessBuilder
{
	private Element workflowProcessElt;
	private ProcessDescription processDescription;
	/**
	 * Namespace found when the file was loaded; parse copies it back into the shared static field,
	 * so this builder still reads its own file correctly after another file has switched the
	 * static value.
	 */
	private String xpdlNamespace;

	/**
	 * XPDLActivity objects of every type, keyed by activity id; route activities live only here
	 * and never get a description.
	 */
	private Map activities;
	/**
	 * XPDLTransition objects keyed by transition id; a later Transition with the same id replaces
	 * an earlier one.
	 */
	private Map transitions;
	/**
	 * ActivityDescription per implementation activity, keyed by the same activity id, so a
	 * transition's To id looks up its target directly.
	 */
	private Map activityDescriptions;

	/**
	 * Results of parse: the descriptions with no incoming transition, and every description.
	 */
	ActivityDescription[] startActivitiesDesc;
	ActivityDescription[] allActivitiesDesc;

	/**
	 * Loads the first WorkflowProcess in the file and builds the ProcessDescription from its Name,
	 * the objectId and ProcessVersion extended attributes and the header Description text.
	 */
	public XPDLProcessBuilder(String xpdlFileName) throws Exception
	{
		this.workflowProcessElt = getProcessElement(xpdlFileName, null);

		String processName = getWorkflowName(workflowProcessElt);		
		String workflowObjectId = getWorkflowObjectId(workflowProcessElt);
		String xpdlProcessVersion =  getProcessVersion(workflowProcessElt);

		String processInstructions = getWorkflowInstructions(workflowProcessElt);

		processDescription = new ProcessDescription(processName, workflowObjectId, xpdlProcessVersion, null, null, null);
		processDescription.setInstructions(processInstructions);

		initialize();
	}

	/**
	 * Only direct children named ExtendedAttributes are searched, and only the ExtendedAttribute
	 * elements directly below them. Returns the Value of the first entry named objectId, or null.
	 */
	private String getWorkflowObjectId(Element workflowProcessElt)
	{		
		NodeList processChildNodes = workflowProcessElt.getChildNodes();

		Element childElt = null;

		for (int i = 0; i < processChildNodes.getLength(); i++) 
		{
			Node childNode = processChildNodes.item(i);

			if(childNode instanceof Element) 
			{
				// childElt keeps the last element seen, so a whitespace text node that follows
				// re-tests that same element; the search then returns the same answer, so the
				// result does not change.
				childElt = (Element)childNode;
			}

			// getTagName is the qualified name, so this compares the literal tag as written in the
			// file.
			if (childElt!= null && childElt.getTagName().equals("ExtendedAttributes"))
			{
				NodeList list2 = childElt.getElementsByTagNameNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttribute");

				for (int j = 0; j < list2.getLength(); j++) 
				{
					Element elt2 = (Element) list2.item(j);
					// getElementsByTagNameNS returns all descendants, so this check keeps only
					// ExtendedAttribute elements directly under this ExtendedAttributes.
					if (elt2.getParentNode() != childElt)
						continue;
					String name = XMLUtils.getAttributeValue(
							elt2, XPDLConstants.XPDL_NAMESPACE, "Name");
					
					if (name.equals("objectId"))
					{
						return XMLUtils.getAttributeValue(
								elt2, XPDLConstants.XPDL_NAMESPACE, "Value");
					}
				}
			}
		}

		return null;

	}

	/**
	 * Same direct-child search as getWorkflowObjectId, looking for the entry named ProcessVersion;
	 * returns its Value, or null if there is none.
	 */
	private String getProcessVersion(Element workflowProcessElt) 
	{		
		NodeList processChildNodes = workflowProcessElt.getChildNodes();

		Element childElt = null;

		for (int i = 0; i < processChildNodes.getLength(); i++) {
			Node childNode = processChildNodes.item(i);

			if(childNode instanceof Element) {
				childElt = (Element)childNode;
			}

			if (childElt!= null && childElt.getTagName().equals("ExtendedAttributes"))
			{
				NodeList list2 = childElt.getElementsByTagNameNS(XPDLConstants.XPDL_NAMESPACE, "ExtendedAttribute");

				for (int j = 0; j < list2.getLength(); j++) {

					Element elt2 = (Element) list2.item(j);
					if (elt2.getParentNode() != childElt)
						continue;

					String name = XMLUtils.getAttributeValue(elt2, XPDLConstants.XPDL_NAMESPACE, "Name");
										
					if (name.equals("ProcessVersion"))
					{
						return XMLUtils.getAttributeValue(
								elt2, XPDLConstants.XPDL_NAMESPACE, "Value");
					}
				}
			}
		}

		return null;

	}

	/**
	 * Selects the process whose Name equals processName; this constructor never builds
	 * processDescription, so getProcessDescription returns null for builders created this way.
	 */
	public XPDLProcessBuilder(String xpdlFileName, String processName)
	{
		this.workflowProcessElt = getProcessElement(xpdlFileName, processName);
		processName = getWorkflowName(workflowProcessElt);		
		initialize();
	}

	/**
	 * The maps must exist before parse, because reInitialize clears them rather than creating
	 * them.
	 */
	private void initialize()
	{
		activities = new HashMap();
		transitions = new HashMap();
		activityDescriptions = new HashMap();
	}

	/**
	 * Empties the maps so that a repeated parse starts from nothing and leaves no entries from an
	 * earlier run.
	 */
	private void reInitialize()
	{
		activities.clear();
		transitions.clear();
		activityDescriptions.clear();
	}

	/**
	 * Parses the file into a DOM and tries the XPDL 1.0 namespace for WorkflowProcesses, then
	 * 2.0alpha. If neither is found it throws a RuntimeException with the resource message. A
	 * missing file is rethrown as a RuntimeException, and the stream is closed in finally with any
	 * close error ignored.
	 */
	private Element getProcessElement(String xpdlFileName, String processName)
	{
		InputStream xpdlFileStream = null;

		try
		{
			xpdlFileStream = new FileInputStream(xpdlFileName);
			Document xpdlDoc = XMLUtils.parse(xpdlFileStream);
			Element xpdlElt = xpdlDoc.getDocumentElement();

			// get XPDL namespace from the XPDL document
			Element processesElt = XMLUtils.getFirstChildElement(
					xpdlElt, "http://www.wfmc.org/2002/XPDL1.0", "WorkflowProcesses");

			if(processesElt != null)
			{
				// The static namespace has to be set before the loop, because getWorkflowName
				// reads it when matching process names.
				XPDLConstants.XPDL_NAMESPACE = "http://www.wfmc.org/2002/XPDL1.0";
			}
			else
			{
				processesElt = XMLUtils.getFirstChildElement(xpdlElt, 
						"http://www.wfmc.org/2004/XPDL2.0alpha", "WorkflowProcesses");
				if (processesElt == null)
				{
					throw new RuntimeException(DfWorkflowEditor.getResourceString("DF_WF_INVOKE_IMPORTER_DETAIL_ERR_MSG"));
				}

				XPDLConstants.XPDL_NAMESPACE = "http://www.wfmc.org/2004/XPDL2.0alpha";


			}


			xpdlNamespace = XPDLConstants.XPDL_NAMESPACE;
			// Descendant search in document order, so the first match wins when names repeat.
			NodeList list = processesElt.getElementsByTagNameNS(
					XPDLConstants.XPDL_NAMESPACE, "WorkflowProcess");


			for (int i = 0; i < list.getLength(); i++) {
				Element nextProcessElt = (Element) list.item(i);

				// With no name given, the first WorkflowProcess in document order is returned.
				if (processName == null)
				{
					// We just process the first process
					return nextProcessElt;
				}

				String nextProcessName = getWorkflowName(nextProcessElt);
				if (processName.equals(nextProcessName))
				{
					return nextProcessElt;
				}
			}
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		finally
		{
			if (xpdlFileStream != null)
			{
				try
				{
					xpdlFileStream.close();
				}
				catch (Exception e)
				{
				}
			}
		}


		// Reached when the list is empty or no process Name matches processName.
		throw new RuntimeException(DfWorkflowEditor.getResourceString("DF_WF_IMPORT_PROCESS_NOT_FOUND_ERR_MSG"));
	}

	private String getWorkflowName(Element workflowProcessElt)
	{
		return XMLUtils.getAttributeValue(
				workflowProcessElt, XPDLConstants.XPDL_NAMESPACE, "Name");
	}

	/**
	 * Returns the value of the first child node of Description inside a direct ProcessHeader
	 * child. If Description holds several text nodes, only the first is returned; if its first
	 * child is an element, getNodeValue gives null. Returns null when there is no such header.
	 */
	private String getWorkflowInstructions(Element workflowProcessElt)
	{
		String description = null;

		NodeList list = workflowProcessElt.getChildNodes();

		for (int i = 0; i < list.getLength(); i++)
		{
			Node nextNode = list.item(i);
			if (nextNode != null && nextNode.getNodeType() == Node.ELEMENT_NODE)
			{
				Element nextElt = (Element) nextNode;
				String nextEltName = nextElt.getTagName();
				if (nextEltName.equals("ProcessHeader"))
				{
					NodeList headerNodeList = nextElt.getChildNodes();
					for (int j = 0; j < headerNodeList.getLength(); j++)
					{
						Node nodeHeaderNode = headerNodeList.item(j);
						if (nodeHeaderNode != null && nodeHeaderNode.getNodeType() == Node.ELEMENT_NODE)
						{
							Element headerElt = (Element) nodeHeaderNode;
							String headerEltName = headerElt.getTagName();
							if (headerEltName.equals("Description"))
							{
								Node descriptionNode = headerElt.getFirstChild();
								if (descriptionNode != null)
								{
									return descriptionNode.getNodeValue();
								}
							}
						}
					}
				}
			}
		}
		return description;
	}

	/**
	 * The order of steps matters. Activities and transitions must be loaded before descriptions
	 * are built. Descriptions must exist before splits and joins look them up. Start activities
	 * are decided once the description set is complete.
	 */
	public void parse() throws Exception {
		// Restores this file's namespace, since the XPDLActivity and XPDLTransition constructors
		// read the static value.
		XPDLConstants.XPDL_NAMESPACE = xpdlNamespace;
		reInitialize();
		createXPDLActivities();
		createXPDLTransitions();

		createActivityDescs();

		handleSplitsAndJoins();
		setStartActivities();

		allActivitiesDesc = new ActivityDescription[activityDescriptions.size()];
		allActivitiesDesc = (ActivityDescription[])activityDescriptions.values().toArray(allActivitiesDesc);
	}

	public ProcessDescription getProcessDescription() {
		return processDescription;
	}

	/**
	 * Starts from every description and removes each one that is the To target of any transition,
	 * so the set keeps those with no incoming transition. Example: with A→B, B→C and an
	 * unconnected D, the starts are A and D. Initiate activities stay in the returned array but
	 * are not flagged.
	 */
	private void setStartActivities()
	{
		Set startActivities = new HashSet();

		startActivities.addAll(activityDescriptions.values());

		for (Iterator itr = transitions.values().iterator(); itr.hasNext();)
		{
			XPDLTransition nextTransition = (XPDLTransition) itr.next();

			ActivityDescription nextActivityDesc = (ActivityDescription) activityDescriptions.get(nextTransition.getToActivityId());
			if (nextActivityDesc != null && startActivities.contains(nextActivityDesc))
			{
				startActivities.remove(nextActivityDesc);
			}
		}

		for(Iterator itr = startActivities.iterator(); itr.hasNext();)
		{
			ActivityDescription nextStartActivity = (ActivityDescription) itr.next();

			// Initiate activities are not flagged as start activities
			if (nextStartActivity.isInitiateActivity())
			{
				continue;
			}

			nextStartActivity.setStartActivity(true);
		}

		startActivitiesDesc = new ActivityDescription[startActivities.size()];

		startActivitiesDesc = (ActivityDescription[])startActivities.toArray(startActivitiesDesc);
	}

	/**
	 * Only implementation activities get criteria; route activities are folded into their
	 * predecessors by setNextActivities.
	 */
	private void handleSplitsAndJoins()
	{
		for (Iterator itr = activities.values().iterator(); itr.hasNext();) 
		{
			XPDLActivity nextXPDLActivity = (XPDLActivity) itr.next();

			if (nextXPDLActivity.getActivityType() == XPDLActivityType.ACTIVITY_TYPE_IMPLEMENTATION) 
			{
				ActivityDescription nextActivityDescription = (ActivityDescription) activityDescriptions.get(nextXPDLActivity.getId());
				setTriggerCriteria(nextXPDLActivity, nextActivityDescription);
				setTransitionCriteria(nextXPDLActivity, nextActivityDescription);

			}
		}
	}

	/**
	 * Maps the split restriction to a criteria type: AND gives all connected activities, XOR gives
	 * condition-based choice, and anything else falls back to all. The outgoing transitions come
	 * from the declared split references if there are any. Otherwise every transition whose From
	 * equals this activity is collected, in HashMap order, and that order also sets the RouteCase
	 * numbers.
	 */
	private void setTransitionCriteria(XPDLActivity currentXPDLActivity, ActivityDescription currentActivityDescription)
	{
		TransitionCriteria transitionCriteria = null;

		if (currentXPDLActivity.getSplitTransitionRestrictionType() == TransitionRestrictionType.AND_TRANSITION_RESTRICTION)
		{
			transitionCriteria = new TransitionCriteria(TransitionCriteria.ALL_CONNECTED_ACTIVITIES);
		}
		else if (currentXPDLActivity.getSplitTransitionRestrictionType() == TransitionRestrictionType.XOR_TRANSITION_RESTRICTION)
		{
			transitionCriteria = new TransitionCriteria(TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS);
		}
		else
		{
			// By default, consider all transitions.
			transitionCriteria = new TransitionCriteria(TransitionCriteria.ALL_CONNECTED_ACTIVITIES);
		}

		String[] splitTransitionRefs = currentXPDLActivity.getSplitTransitionRefs();

		// specify transition criteria for current activity
		currentActivityDescription.setTransitionCriteria(transitionCriteria);

		// use the split transition references when the activity declares them
		if (splitTransitionRefs != null)
		{
			setNextActivities(currentActivityDescription, splitTransitionRefs);
		}
		else
		{
			// otherwise collect all transitions having the current activity as "from" activity
			String currentActivityId = currentXPDLActivity.getId();
			Iterator itr = transitions.values().iterator();
			Vector nextTransitionRefs = new Vector();

			while (itr.hasNext())
			{
				XPDLTransition nextTransition = (XPDLTransition) itr.next(); 
				if (nextTransition.getFromActivityId().equals(currentActivityId))
				{
					nextTransitionRefs.add(nextTransition.getId());
				}
			}

			String[] nextTransitionRefArray = (String[]) nextTransitionRefs.toArray(new String[nextTransitionRefs.size()]);    		
			setNextActivities(currentActivityDescription, nextTransitionRefArray);
		}                 
	}

	/**
	 * For each transition reference, finds the target activity. An implementation target is linked
	 * to the parent under the transition id. A route target is passed through by recursing on the
	 * route's own outgoing transitions with the same parent, so chains of routes end up as direct
	 * successors of the parent. Conditions are added to the criteria object held when the call
	 * began.
	 */
	private void setNextActivities(ActivityDescription parentActivityDescription, String[] transitionRefs)
	{
		TransitionCriteria transitionCriteria = parentActivityDescription.getTransitionCriteria();

		for (int i = 0; i < transitionRefs.length; i++)
		{
			XPDLTransition nextTransition = (XPDLTransition) transitions.get(transitionRefs[i]);
			XPDLActivity nextXPDLActivity = (XPDLActivity) activities.get(nextTransition.getToActivityId());

			Vector nextXPDLTransitions = new Vector();
			nextXPDLTransitions.add(nextTransition.getId());

			//if next activity is a route activity, use the transitions beyond it as child transitions of current activity
			if(nextXPDLActivity.getActivityType() == XPDLActivityType.ACTIVITY_TYPE_ROUTE)
			{
				// Child transitions of a route become every transition past it, and the criteria
				// type is overwritten with the route's split restriction id.
				nextXPDLTransitions = getNextNonRouteXPDLActivities(nextXPDLActivity.getId());
				transitionCriteria.setType(nextXPDLActivity.getSplitTransitionRestrictionType().getId());
			}

			String[] transitionRefsArray = (String[])nextXPDLTransitions.toArray(new String[nextXPDLTransitions.size()]); 

			ActivityDescription nextActivityDescription = (ActivityDescription) activityDescriptions.get(nextTransition.getToActivityId());

			// Handle the condition of the next transition
			XPDLCondition nextCondition = nextTransition.getCondition();
			if (nextCondition != null)
			{
				String expression = nextCondition.getExpression();
				String type = "";

				if("CONDITION".equals(nextCondition.getType())) 
				{
					// i is the index within this call's transitionRefs, so the second reference
					// with a CONDITION becomes "RouteCase1".
					type = "RouteCase" + i;
				}
				else if("OTHERWISE".equals(nextCondition.getType())) 
				{
					type = "EXCEPTIONAL";
				}
				else
				{
					type = nextCondition.getType();
				}

				TransitionCondition nextTransitionCondition = new TransitionCondition(type, expression, transitionRefsArray);

				transitionCriteria.addCondition(nextTransitionCondition);
			}

			if (nextXPDLActivity.getActivityType() == XPDLActivityType.ACTIVITY_TYPE_IMPLEMENTATION)
			{
				parentActivityDescription.addNextActivityDescription(nextTransition.getId(), nextActivityDescription);

				// The From activity is the parent itself in the top-level call, and a route
				// activity when called through a route.
				applyManualTransitionCriteria((XPDLActivity) activities.get(nextTransition.getFromActivityId()), parentActivityDescription);
			}
			else if (nextXPDLActivity.getActivityType() == XPDLActivityType.ACTIVITY_TYPE_ROUTE)
			{
				// Resolve Route activities
				String[] nextTransitionRefs = nextXPDLActivity.getSplitTransitionRefs();
				// A route without declared split references falls back to scanning all transitions
				// for ones leaving it, as setTransitionCriteria does.
				if( nextTransitionRefs == null)
				{
					String currentActivityId = nextXPDLActivity.getId();
					Iterator itr = transitions.values().iterator();
					Vector nextTransitions = new Vector();

					while (itr.hasNext())
					{
						XPDLTransition nextNextTransition = (XPDLTransition) itr.next(); 
						if (nextNextTransition.getFromActivityId().equals(currentActivityId))
						{
							nextTransitions.add(nextNextTransition.getId());
						}
					}
					nextTransitionRefs = (String[]) nextTransitions.toArray(new String[nextTransitions.size()]);    		

				}

				applyManualTransitionCriteria(nextXPDLActivity, parentActivityDescription);
				setNextActivities(parentActivityDescription, nextTransitionRefs);

			}
		} //for loop
	}

	/**
	 * When the activity's transition.type extended attribute is "manual", replaces the parent's
	 * criteria with a performer-selects one. The optional resolution flag and maximum count are
	 * applied to it, and a non-numeric maximum makes Integer.parseInt throw NumberFormatException.
	 */
	private void applyManualTransitionCriteria(XPDLActivity nextXPDLActivity, ActivityDescription parentActivityDescription)
	{
		ExtendedAttribute manualTransitionType = nextXPDLActivity.getExtendedAttribute("transition.type");
		if (manualTransitionType != null)
		{
			String transitionType = manualTransitionType.getValue();

			if (transitionType != null && transitionType.equals("manual"))
			{
				TransitionCriteria manualTransCriteria = new TransitionCriteria(TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES);

				ExtendedAttribute transitionFlag = nextXPDLActivity.getExtendedAttribute("transition.nextActivitiesResolution");
				if (transitionFlag != null)
				{
					manualTransCriteria.setTransitionResolutionFlag(TransitionFlag.get(transitionFlag.getValue()));	
				}

				ExtendedAttribute maxTransitions = nextXPDLActivity.getExtendedAttribute("transition.maxSelectedActivities");
				if (maxTransitions != null)
				{
					manualTransCriteria.setMaxNumberOfSelectedTransitions(Integer.parseInt(maxTransitions.getValue()));
				}
				parentActivityDescription.setTransitionCriteria(manualTransCriteria);
			}
		}
	}

	/**
	 * Returns the ids of the transitions leaving the given route activity,
	 * including those leaving route activities reached from it.
	 * @param routeActivityId
	 */
	private Vector getNextNonRouteXPDLActivities(String routeActivityId)
	{
		Vector nextNonRouteXPDLActivityIds = new Vector();

		Iterator itr = transitions.values().iterator();

		for(;itr.hasNext();)
		{
			XPDLTransition nextTransition = (XPDLTransition) itr.next();
			if (nextTransition.getFromActivityId().equals(routeActivityId))
			{
				XPDLActivity nextXPDLActivity = (XPDLActivity) activities.get(nextTransition.getToActivityId());

				if (nextXPDLActivity.getActivityType() == XPDLActivityType.ACTIVITY_TYPE_ROUTE)
				{
					// Ids from deeper routes are added before the transition that leads to them.
					// Example: R1→R2 via t1 and R2→X via t2 gives [t2, t1] for R1.
					Vector arrayList = getNextNonRouteXPDLActivities(nextXPDLActivity.getId());
					nextNonRouteXPDLActivityIds.addAll(arrayList);
				}       		

				nextNonRouteXPDLActivityIds.add(nextTransition.getId());
			}
		}
		return nextNonRouteXPDLActivityIds;
	}

	/**
	 * Maps the join restriction to a trigger. AND and any other type wait for all incoming flows.
	 * XOR waits for some flows, counted by trigger.noOfInputSelectedFlows, which defaults to 1;
	 * for example, a value of "2" gives SOME_INCOMING_FLOWS with 2.
	 */
	private void setTriggerCriteria(XPDLActivity nextXPDLActivity, ActivityDescription nextActivityDescription)
	{
		TriggerCriteria transCriteria = null;
		if (nextXPDLActivity.getJoinTransitionRestrictionType() == TransitionRestrictionType.AND_TRANSITION_RESTRICTION)
		{
			transCriteria = new TriggerCriteria(TriggerCriteria.TriggerType.ALL_INCOMING_FLOWS, null);
		}
		else if (nextXPDLActivity.getJoinTransitionRestrictionType() == TransitionRestrictionType.XOR_TRANSITION_RESTRICTION)
		{
			ExtendedAttribute selectedFlowAttribute = nextXPDLActivity
					.getExtendedAttribute("trigger.noOfInputSelectedFlows");
			int selectedFlows = 1;

			if (selectedFlowAttribute != null)
			{
				selectedFlows = Integer.parseInt(selectedFlowAttribute
						.getValue());
			}

			transCriteria = new TriggerCriteria(TriggerCriteria.TriggerType.SOME_INCOMING_FLOWS, selectedFlows, null);
		}
		else
		{
			// By default, consider all transition type.
			transCriteria = new TriggerCriteria(TriggerCriteria.TriggerType.ALL_INCOMING_FLOWS, null);
		}

		nextActivityDescription.setTriggerCriteria(transCriteria);
	}


	private ActivityDescription getActivityDescription(String activityId)
	{
		return (ActivityDescription) activityDescriptions.get(activityId);
	}

	/**
	 * Creates descriptions only for implementation activities and keys each by its XPDL activity
	 * id.
	 */
	private void createActivityDescs()
	{
		for (Iterator itr = activities.values().iterator(); itr.hasNext();) 
		{
			XPDLActivity xpdlActivity = (XPDLActivity) itr.next();

			if (xpdlActivity.getActivityType() == XPDLActivityType.ACTIVITY_TYPE_IMPLEMENTATION) 
			{
				ActivityDescription activityDescription = XPDLUtils.createActivityDescription(xpdlActivity);
				activityDescriptions.put(xpdlActivity.getId(), activityDescription);
			}
		}      
	}

	/**
	 * Reads every Transition below the first Transitions child of the process, in document order.
	 */
	private void createXPDLTransitions() 
	{
		Element transitionsElt = XMLUtils.getFirstChildElement(workflowProcessElt,
				XPDLConstants.XPDL_NAMESPACE, "Transitions");
		NodeList list2 = transitionsElt.getElementsByTagNameNS(XPDLConstants.XPDL_NAMESPACE,
				"Transition");

		for (int i = 0; i < list2.getLength(); i++) 
		{
			Element transitionElt = (Element) list2.item(i);
			XPDLTransition xpdlTransition = new XPDLTransition(transitionElt);
			transitions.put(xpdlTransition.getId(), xpdlTransition);
		}
	}

	/**
	 * Picks up every Activity element below the first Activities child, not only its direct
	 * children.
	 */
	private void createXPDLActivities() {
		Element activitiesElt = XMLUtils.getFirstChildElement(workflowProcessElt,
				XPDLConstants.XPDL_NAMESPACE, "Activities");
		NodeList list2 = activitiesElt.getElementsByTagNameNS(XPDLConstants.XPDL_NAMESPACE,
				"Activity");

		for (int i = 0; i < list2.getLength(); i++) {
			Element activityElt = (Element) list2.item(i);
			XPDLActivity xpdlActivity = new XPDLActivity(activityElt);
			activities.put(xpdlActivity.getId(), xpdlActivity);
		}
	}

	public ActivityDescription[] getStartActivities() {
		return startActivitiesDesc;
	}

	public ActivityDescription[] getAllActivities() {
		return allActivitiesDesc;
	}

	/**
	 * Parses one fixed file path and prints the counts of start activities and of all activities.
	 */
	public static void main(String args[]) throws Exception
	{		
		BPMProcessBuilder processBuilder = new XPDLProcessBuilder("C:\\Temp\\t7a.xml");
		processBuilder.parse();
		ActivityDescription[] startActivities = processBuilder.getStartActivities();
		ActivityDescription[] allActivities = processBuilder.getAllActivities();

		System.out.println("no of start activities " + startActivities.length);
		System.out.println("no of  activities " + allActivities.length);
	}
}
