package com.seldevia.bpd.editor.debug.utils;

import com.seldevia.bpd.editor.DfWorkflowDebugManager;
import com.seldevia.bpm.engine.model.PerformerSelectedTransition;
import com.seldevia.bpm.engine.model.activity.Activity;
import com.seldevia.bpm.engine.model.activity.ActivityType;

import java.util.ArrayList;
import java.util.List;

/**
 * Using DfWorkflowDebugManager as a source of activities, the purpose of this
 * class is to make this information easily acessible
 * @see DfWorkflowDebugManager
 *
 */
public class ProcessEngineModelHelper {
	
	//A pointer to the main debug manager.
	private DfWorkflowDebugManager debugManager = null;
	
	
	public ProcessEngineModelHelper(DfWorkflowDebugManager debugManager){
		this.debugManager = debugManager;
	}
	
	/**
	 * 
	 * @param id The id of the activity we intend to retrieve.
	 * @return The {@link Activity} object OR NULL if activity could not be found.  
	 */
	public Activity getActivityById(String id){
		// The model is fetched from the debug manager on every call, so lookups always reflect the
		// current process model and nothing is cached.
		Activity toReturn = this.debugManager.getCurrentProcessModel().getActivity(id);
		return toReturn;
	}
	
	/**
	 * The parameter is passed straight to getActivityById as an id, and an unknown id yields false
	 * rather than an exception.
	 */
	public boolean isManualTask(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		boolean toReturn = false;
		if(underAnalysis != null){
			toReturn = underAnalysis.getActivityType().equals(ActivityType.MANUAL_STEP);	
		}
		return toReturn;
	}
	
	public boolean isAutomaticActivity(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		boolean toReturn = false;
		if(underAnalysis != null){
			toReturn = underAnalysis.getActivityType().equals(ActivityType.AUTOMATIC);	
		}
		return toReturn;
	}
	
	public boolean isInboundInitiate(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		boolean toReturn = false;
		if(underAnalysis != null){
			toReturn = underAnalysis.getActivityType().equals(ActivityType.INBOUND_INITIATE);	
		}
		return toReturn;
	}
	
	/**
	 * Unlike the is* checks above, this and the following lookups throw NullPointerException when
	 * no activity has the given id.
	 */
	public List<String> getRejectActivities(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		// Names keep the order of the connected list, and duplicates are kept.
		List<Activity> rejectActivityList = underAnalysis.getTransition().getConnectedRejectedActivities();
		List<String> toReturn = new ArrayList<String>(rejectActivityList.size());
		for(Activity nextActivity : rejectActivityList){
			toReturn.add(nextActivity.getName());
		}
		return toReturn;
	}
	
	public int getMaxNextActsForManualTransition(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		return underAnalysis.getTransition().getMaxSelectableNextActivities();
	}
	
	/**
	 * Is the transition from the specified activity ID to the next activity a manual transition?
	 * 
	 * @param activityName The Id of the activity in question
	 * @return True if the transition is a manual transition.
	 */
	public boolean isTransitionTypeManual(String activityName){
		// Only a PerformerSelectedTransition counts as manual, and a null transition gives false
		// because instanceof is false for null.
		Activity underAnalysis = getActivityById(activityName);
		if(underAnalysis.getTransition() instanceof PerformerSelectedTransition){
			return true;
		}
		return false;
	}
	
	public boolean isInboundStep(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		return underAnalysis.getActivityType().equals(ActivityType.INBOUND_STEP);
	}
	
	public String getActivityName(String activityName){
		Activity underAnalysis = getActivityById(activityName);
		return underAnalysis.getName();
	}
	
	/**
	 * Returns the names of the activities which directly follow this activity.
	 */
	public List<String> getNextActivities(String activityId){
		Activity underAnalysis = getActivityById(activityId);

		List<Activity> forwardActivityList = underAnalysis.getTransition().getConnectedForwardActivities();
		List<String> toReturn = new ArrayList<String>(forwardActivityList.size());
		for(Activity nextActivity : forwardActivityList){
			toReturn.add(nextActivity.getName());
		}
		return toReturn;
	}
	
	
	/**
	 * 
	 * @param activityId The id of the activity we wish to check for
	 * @return True if this activity is an end activity.
	 */
	public boolean isEndActivity(String activityId){
		Activity underAnalysis = getActivityById(activityId);
		return underAnalysis.isEndActivity();
	}
	
	/**
	 * Returns the activity ID for the activity with matching name or NULL if none found.
	 * 
	 * @param activityName The name of the activity in question
	 * @return The ID of the matching activity or NULL
	 */
	public String getActivityIdForActivityName(String activityName){
		if(activityName == null){
			return null;
			
		}
		// The first activity with a matching name wins, so duplicate names resolve to the earliest
		// one in list order.
		List<Activity> activityList = this.debugManager.getCurrentProcessModel().getActivities();
		if(activityList != null && !activityList.isEmpty()){
			for(Activity nextActivity : activityList){
				if(nextActivity.getName().equals(activityName)){
					return nextActivity.getId();
				}
			}
		}
		return null;
	}
}
