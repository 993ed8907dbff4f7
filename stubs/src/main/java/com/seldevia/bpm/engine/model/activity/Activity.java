// Stand-in for the process engine (com.seldevia.bpm.engine): written for this program from its callers.
package com.seldevia.bpm.engine.model.activity;

import com.seldevia.bpm.engine.model.ActivityPerformer;
import com.seldevia.bpm.engine.model.PerformerType;
import com.seldevia.bpm.engine.model.ProcessModel;
import com.seldevia.bpm.engine.model.Transition;
import com.seldevia.bpm.engine.model.Trigger;

import java.util.LinkedHashMap;
import java.util.Map;

/** An activity of an engine process model. */
public class Activity {
	private final ProcessModel processModel;
	private final String id;
	private final String name;
	private final ActivityType activityType;
	private final boolean endActivity;
	private final Trigger trigger;
	private Transition transition;
	private final ActivityPerformer activityPerformer;
	private final String methodId;
	private final Map<String, Object> taskSkills = new LinkedHashMap<String, Object>();

	public Activity(ProcessModel processModel, String id, String name, ActivityType activityType, boolean endActivity,
			Trigger trigger, ActivityPerformer activityPerformer, String methodId) {
		this.processModel = processModel;
		this.id = id;
		this.name = name;
		this.activityType = activityType;
		this.endActivity = endActivity;
		this.trigger = trigger;
		this.activityPerformer = activityPerformer != null ? activityPerformer
				: new ActivityPerformer(PerformerType.SUPERVISOR, null);
		this.methodId = methodId;
	}

	public ProcessModel getProcessModel() {
		return processModel;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public boolean isEndActivity() {
		return endActivity;
	}

	public Trigger getTrigger() {
		return trigger;
	}

	public Transition getTransition() {
		return transition;
	}

	public void setTransition(Transition transition) {
		this.transition = transition;
	}

	public ActivityPerformer getActivityPerformer() {
		return activityPerformer;
	}

	/** Repository id of the method an automatic activity runs, or null. */
	public String getMethodId() {
		return methodId;
	}

	/** Skills a work-queue task asks for: skill name to its rule's source (a process data path or a quoted constant). */
	public Map<String, Object> getTaskSkills() {
		return taskSkills;
	}
}
