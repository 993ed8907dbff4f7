/*
 * Converts a process description supplied by a BPMProcessBuilder into an XPDL document and writes
 * it to an output stream. init parses the builder and resets the working collections, and export
 * then makes two passes over every activity description. The first pass creates one XPDL activity
 * per description and sets its join restriction from the trigger criteria. The second pass builds
 * transitions from each description's transition criteria, adding split route activities where one
 * condition targets several activities. The collected activities and transitions are handed to
 * XPDLUtils to build a DOM document, so init must precede export and the first pass must finish
 * before the second, whose lookups need every activity already mapped.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.BPMProcessBuilder;
import com.seldevia.bpd.export.ProcessExporter;
import com.seldevia.bpd.export.docbase.DocbaseProcessBuilder;
import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ProcessDescription;
import com.seldevia.bpd.export.model.TransitionCondition;
import com.seldevia.bpd.export.model.TransitionCriteria;
import com.seldevia.bpd.export.model.TriggerCriteria;
import com.seldevia.bpd.export.utils.DocbaseUtils;
import com.seldevia.bps.utils.XMLUtils;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSessionManager;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Exports a process to the XPDL format.
 * 
 */
public class XPDLExporter implements ProcessExporter
{
	private OutputStream os;
	private ActivityDescription[] startActivities;
	private ActivityDescription[] allActivities;
	private ProcessDescription processDescription;
	
	/**
	 * Maps each ActivityDescription to its implementation activity; filled only by
	 * createImplementationActivity during the first pass and read while transitions are built.
	 */
	private Map activityDescToXpdlActivity;
	private Map activityDescToXpdlJoinRouteActivity;
	/**
	 * Every activity that goes into the document, including split activities that have no entry in
	 * the description map.
	 */
	private Set xpdlActivities;
	/**
	 * Every transition created through the three-argument createXPDLTransition, in creation order;
	 * this list, not the split restrictions, is what the document receives.
	 */
	private List xpdlTransitions;
	
	public XPDLExporter() throws Exception 
	{
		super();	
	}

	/**
	 * The stream is kept but never closed here; in main the caller closes it after export.
	 */
	public void init(BPMProcessBuilder builder, OutputStream os) throws Exception
	{
	    this.os = os;
		
		// parse must run before the getters below, which read what it produced.
		builder.parse();
		this.processDescription = builder.getProcessDescription();
		this.startActivities = builder.getStartActivities();
		this.allActivities = builder.getAllActivities();
		
        initialize();
	}

	/**
	 * Fresh collections per init, so reusing an exporter drops activities and transitions from an
	 * earlier run.
	 */
	private void initialize() 
	{
		activityDescToXpdlActivity = new HashMap();
		activityDescToXpdlJoinRouteActivity = new HashMap();
		xpdlActivities = new HashSet();
		xpdlTransitions = new ArrayList();
	}
	
	public void export() throws Exception
	{
		// Activities first: transition creation looks up both ends in activityDescToXpdlActivity.
		createXPDLActivities();
		createXPDLTransitions();
		
		Document document = XPDLUtils.createXPDLDocument(processDescription, xpdlActivities, xpdlTransitions);
		
		XMLUtils.saveDocument(os, document);
			
	}
	
	/* (non-Javadoc)
	 * @see com.seldevia.bpd.export.ProcessExporter#getProcess()
	 */
	public com.seldevia.bpm.model.process.Process getProcess() 
	{
		
		return null;
	}
	

	private void createXPDLActivities() 
	{
		for (int inx = 0; inx < allActivities.length; inx++)	
		{
			ActivityDescription activityDesc = allActivities[inx];

			createImplementationActivity(activityDesc);
			setTriggerConditionParams(activityDesc);
		}
	}

	private XPDLActivity createImplementationActivity(ActivityDescription activityDesc) 
	{
		XPDLActivity xpdlActivity = XPDLUtils.createImplementationActivity(activityDesc);

		xpdlActivities.add(xpdlActivity);
		activityDescToXpdlActivity.put(activityDesc, xpdlActivity);
		return xpdlActivity;
	}

	/**
	 * Needs the map entry made by createImplementationActivity just before it for the same
	 * description.
	 */
	private void setTriggerConditionParams(ActivityDescription activityDesc) 
	{
		XPDLActivity xpdlActivity = (XPDLActivity)activityDescToXpdlActivity.get(activityDesc);
		
		TriggerCriteria triggerCriteria = activityDesc.getTriggerCriteria();
		
		// SOME_INCOMING_FLOWS becomes an XOR join; every other trigger type becomes an AND join.
		if (triggerCriteria.getTriggerType() == TriggerCriteria.TriggerType.SOME_INCOMING_FLOWS)
		{
			xpdlActivity.setjoinTransitionRestrictionType(TransitionRestrictionType.XOR_TRANSITION_RESTRICTION);
		}
		else 
		{
			xpdlActivity.setjoinTransitionRestrictionType(TransitionRestrictionType.AND_TRANSITION_RESTRICTION);
		}
		XPDLUtils.setTriggerExtendedAttributes(xpdlActivity, triggerCriteria);
		
	}

	private XPDLActivity createJoinActivity(ActivityDescription nextActivityDesc) 
	{
		XPDLActivity nextActivity = (XPDLActivity) activityDescToXpdlActivity.get(nextActivityDesc);
		
		/* The Join Activity is a route activity which just acts as a merge point.
		 * The flows are bypassed through it */
		
		// Enter into the Map which will be used to indetify whther source act is a preceeding activity
		// When this happens, we have to into the Map and find out the Route Activity
		XPDLActivity route = XPDLUtils.createRouteActivity();
		xpdlActivities.add(route);
		activityDescToXpdlJoinRouteActivity.put(nextActivityDesc, route);
		
		route.setjoinTransitionRestrictionType(TransitionRestrictionType.AND_TRANSITION_RESTRICTION);
		
		/* Now, add a route transition from route activity to the next activity */
		XPDLTransition routeTransition = createXPDLTransition(route, nextActivity, null);
		route.setsplitTransitionRestriction(TransitionRestrictionType.AND_TRANSITION_RESTRICTION, new XPDLTransition[] {routeTransition});
		
		return route;
	}

	private void createXPDLTransitions() 
	{	
		for (int inx = 0; inx < allActivities.length; inx++)	
		{
			ActivityDescription activityDesc = allActivities[inx];
			createXPDLTransitions(activityDesc);
		}
	}
	
	/* Transition types: 1 = to all next activities, 2 = conditional, 3 = manual selection */
	private void createXPDLTransitions(ActivityDescription activityDesc) 
	{
		XPDLActivity activity = (XPDLActivity) activityDescToXpdlActivity.get(activityDesc);
		
		TransitionCriteria transitionCriteria = activityDesc.getTransitionCriteria();
		
		// Every next activity gets an unconditioned transition, all fired together as an AND
		// split.
		if (transitionCriteria.getTransitionType() == TransitionCriteria.ALL_CONNECTED_ACTIVITIES)
		{
			/* All outgoing transitions are outbound, hence they are never combined */
			XPDLTransition[] splitTransitions = createXPDLTransitions(activity, activityDesc, activityDesc.getNextActivities());
			 
			activity.setsplitTransitionRestriction(TransitionRestrictionType.AND_TRANSITION_RESTRICTION, splitTransitions);
		}
		else if (transitionCriteria.getTransitionType() == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS)
		{
			// Each condition becomes one branch of an XOR split; for conditions A to {X} and B to
			// {Y, Z}, the source gets two XOR transitions, the second to a new split activity that
			// AND-splits to Y and Z, adding four transitions in total.
			TransitionCondition[] transitionConditions = transitionCriteria.getConditions();
			
			List xpdlTransitionList = new ArrayList();
			
			for (int inx = 0; inx < transitionConditions.length; inx++)	
			{
				TransitionCondition transitionCondition = transitionConditions[inx];
				
				ActivityDescription[] transitionActivities = transitionCondition.getActivities();
				
				ActivityDescription nextActivityDesc;
				XPDLActivity nextActivity;
				
				// A condition with an empty activity array is not caught here and throws
				// ArrayIndexOutOfBoundsException at index 0 below.
				if (transitionActivities.length > 1)
				{
					// With a split activity in between, no single target description exists, so
					// null is passed as the target to the outgoing-package attribute call.
					nextActivityDesc = null;
					nextActivity = createSplitActivity(activityDesc);
					
					XPDLTransition[] splitTransitions = createXPDLTransitions(nextActivity, activityDesc, transitionActivities); 
					nextActivity.setsplitTransitionRestriction(TransitionRestrictionType.AND_TRANSITION_RESTRICTION, splitTransitions);
				}
				else 
				{
					nextActivityDesc = transitionActivities[0];
					nextActivity = (XPDLActivity) activityDescToXpdlActivity.get(nextActivityDesc);
				}
				
				// The condition sits on the transition from the source to the branch target,
				// whether that target is a real activity or the split.
				XPDLTransition xpdlTransition = createXPDLTransition(activityDesc, nextActivityDesc, nextActivity, 	XPDLUtils.createXPDLCondition(transitionCondition)); 
				
				xpdlTransitionList.add(xpdlTransition);
			}
			
			XPDLTransition[] xpdlTransitions = getXPDLTransitionArray(xpdlTransitionList);
			
			/* DocWorks is an exclusive OR, all outbound transitions are mutually exclusive */
			activity.setsplitTransitionRestriction(TransitionRestrictionType.XOR_TRANSITION_RESTRICTION, xpdlTransitions);
		}
		else 
		{
			/* WILL NOT BE A SPLIT ACTIVITY,
			 * Both remaining transitions types are considered same.	
			 */
			XPDLActivity splitActivity = (XPDLActivity) activityDescToXpdlActivity.get(activityDesc);
			XPDLTransition[] splitTransitions = createXPDLTransitions(splitActivity, activityDesc, activityDesc.getNextActivities()); 
			splitActivity.setsplitTransitionRestriction(TransitionRestrictionType.AND_TRANSITION_RESTRICTION, splitTransitions);
			
			// For performer selection, the selection limit and resolution flag survive only as
			// extended attributes on the activity.
			if (transitionCriteria.getTransitionType() == TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES)
			{
				XPDLUtils.setExtendedAttribute(splitActivity, "transition.type", "manual", null);
				XPDLUtils.setExtendedAttribute(splitActivity, "transition.maxSelectedActivities", Integer.toString(transitionCriteria.getMaxNumberOfSelectedTransitions()), null);
				XPDLUtils.setExtendedAttribute(splitActivity, "transition.nextActivitiesResolution", transitionCriteria.getTransitionResolutionFlag().getName(), null);
			}
		}
	}

	/**
	 * The split activity is added to the document set but not to the description map, so no later
	 * lookup can find it.
	 */
	private XPDLActivity createSplitActivity(ActivityDescription activityDesc) 
	{
		XPDLActivity xpdlActivity = XPDLUtils.createSplitActivity(activityDesc);
		
		xpdlActivities.add(xpdlActivity);
		
		return xpdlActivity;
	}

	/**
	 * Resolves the source activity from its description, then records the outgoing-package
	 * attribute on the new transition.
	 */
	private XPDLTransition createXPDLTransition(ActivityDescription fromActivity, ActivityDescription toActivityDesc, XPDLActivity toActivity,  XPDLCondition condition) 
	{
		XPDLActivity fromXPDLActivity = (XPDLActivity) activityDescToXpdlActivity.get(fromActivity);
		
		XPDLTransition xpdlTransition = createXPDLTransition(fromXPDLActivity, toActivity,condition);
		
		XPDLUtils.setOutgoingPkgsExtendedAttr(fromActivity, toActivityDesc, xpdlTransition);
		
		return xpdlTransition;
	}
	
	/**
	 * Builds one unconditioned transition per target in array order; an empty target array gives
	 * an empty result.
	 */
	private XPDLTransition[] createXPDLTransitions(XPDLActivity fromActivity, ActivityDescription fromActivityDesc, ActivityDescription[] activityDescs) 
	{
		List xpdlTransitionList = new ArrayList();

		for (int inx = 0; inx < activityDescs.length; inx++)	
		{
			ActivityDescription activityDesc = activityDescs[inx];
			
			XPDLActivity toActivity = (XPDLActivity) activityDescToXpdlActivity.get(activityDesc);
			
			XPDLTransition xpdlTransition = createXPDLTransition(fromActivity, toActivity, null); 
			
			xpdlTransitionList.add(xpdlTransition);
			
			XPDLUtils.setOutgoingPkgsExtendedAttr(fromActivityDesc, activityDesc, xpdlTransition);
		}

		return getXPDLTransitionArray(xpdlTransitionList);
	}
	
	/**
	 * Registering here makes every transition appear in the document, in addition to any split
	 * restriction that also holds it.
	 */
	private XPDLTransition createXPDLTransition(XPDLActivity fromActivity, XPDLActivity toActivity, XPDLCondition condition) 
	{
		XPDLTransition xpdlTransition = new XPDLTransition(null, null, condition, fromActivity, toActivity);
		
		xpdlTransitions.add(xpdlTransition);
		
		return xpdlTransition;
	}
	
	private XPDLTransition[] getXPDLTransitionArray(List xpdlTransitionList)
	{
		// Presized typed array so the cast to XPDLTransition[] holds.
		return (XPDLTransition[]) xpdlTransitionList.toArray(new XPDLTransition[xpdlTransitionList.size()]);
	}
	
	private XPDLActivity getJoinXPDLActivity(ActivityDescription fromActivityDesc, ActivityDescription toActivityDesc)
	{
		XPDLActivity xpdlActivity = (XPDLActivity) activityDescToXpdlActivity.get(toActivityDesc);
		
		if (toActivityDesc.getTriggerCriteria().getNoOfInputFlows() > 1 && toActivityDesc.getTriggerCriteria().isPreviousActivity(fromActivityDesc))
		{
			xpdlActivity = (XPDLActivity) activityDescToXpdlJoinRouteActivity.get(toActivityDesc); 
		}
		return xpdlActivity;
	}
	
	
	/**
	 * Exports each listed process to a file named after it in the base directory.
	 */
	public static void main(String[] args) 
	{
		String baseDirStr = "C:\\Documents and Settings\\exampleuser\\Desktop\\XPDL\\Test\\";

		String allProcesses2[] = 
			{
						"TestComplexXPath",
						"TestDateTransition1",
						"TestDateTrasition",
						"TestFlexPerformer",
						"TestImport",
						"TestReportableProcessVars",
						"TestTransitions",
						"testwqmt",
						"TestWQSkills1",
						"TestWQSkills",
						"TestXPathPDM",
			};
		
		String docbaseName = "D6BPM" ; String userName = "tuser1" ; String password = "<password>"; 

		for(int i=0; i<allProcesses2.length; i++)
		{
			String processName = allProcesses2[i];
			
			String outXPDLFileName = baseDirStr + processName + ".xml";
		
			try
			{
				System.out.println("fileName = " + outXPDLFileName);
				// The output file is opened before the repository lookup, so a failed lookup still
				// leaves the file created.
				FileOutputStream fos = new FileOutputStream(outXPDLFileName);
				IDfSessionManager sessionManager = DocbaseUtils.getSessionManager(docbaseName, userName, password);
				IDfProcess idfProcess = DocbaseUtils.getProcessByName(sessionManager, docbaseName, processName);
				DocbaseProcessBuilder dbBuilder = new DocbaseProcessBuilder(docbaseName, sessionManager, idfProcess);
				
				XPDLExporter exporter = new XPDLExporter();
			    exporter.init(dbBuilder, fos);
			    exporter.export();
			    fos.close();
			}
			catch(Throwable e)
			{
				// Any failure ends the whole run with exit status 1, so later processes in the
				// list are not exported.
				e.printStackTrace();
				System.exit(1);
			}
		}
	}
}
