// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.state;

import com.seldevia.bpm.engine.adapters.ActivityAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A task of one activity for one performer in a running workflow. */
public class Workitem {
	private final String id;
	private final String workflowId;
	private final String activityId;
	private String performerName;
	private volatile WorkItemRuntimeState state = WorkItemRuntimeState.WI_STATE_DORMANT;
	private final List<ActivityAdapter> nextToBeCreatedActivities = new ArrayList<ActivityAdapter>();
	private final Map<String, Object> taskSkillValues = new LinkedHashMap<String, Object>();
	private final Date creationDate = new Date();

	public Workitem(String id, String workflowId, String activityId, String performerName) {
		this.id = id;
		this.workflowId = workflowId;
		this.activityId = activityId;
		this.performerName = performerName;
	}

	public String getId() {
		return id;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getPerformerName() {
		return performerName;
	}

	public void setPerformerName(String performerName) {
		this.performerName = performerName;
	}

	public WorkItemRuntimeState getRuntimeState() {
		return state;
	}

	public void setState(WorkItemRuntimeState state) {
		this.state = state;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	/** The next activities the performer chose (ActivityAdapter items); empty when not chosen. */
	public List<ActivityAdapter> getNextToBeCreatedActivities() {
		return nextToBeCreatedActivities;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setNextToBeCreatedActivities(List activities) {
		nextToBeCreatedActivities.clear();
		if (activities != null) {
			nextToBeCreatedActivities.addAll(activities);
		}
	}

	public Map<String, Object> getTaskSkillValues() {
		return taskSkillValues;
	}
}
