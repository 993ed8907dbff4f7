/*
 * Presents an ActivityGroup through the IActivity interface so the editor panel can treat a group
 * like an activity. Name, timers, e-mail template map and parent process are delegated to the
 * wrapped group. Calendar and storage id answer null, and setCalendar does nothing. Every other
 * accessor throws InvalidPropertyForObjectException, so callers must either catch that exception
 * or skip those properties for groups. The adapter keeps no state beyond the group reference.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.EMailTemplate;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bpm.model.ui.ActivityUIInfo;

import java.util.List;
import java.util.Map;

/**
 * ActivityGroupAdapter wraps an ActivityGroup object and hence 
 * acts like an ActivityGroup. However, since an ActivityGroup has 
 * few attributes, most property getters and setters throw an
 * InvalidPropertyForObjectException. 
 * 
 *
 */
public class ActivityGroupAdapter implements IActivity 
{
	/**
	 * The wrapped group, stored as given without a null check; every delegating method
	 * dereferences it.
	 */
	private ActivityGroup activityGroup = null;
	
	public ActivityGroupAdapter(ActivityGroup ag)
	{
		activityGroup = ag;
	}

	@Override
	public Object getObject()
	{
		// Returns the wrapped group itself, letting callers get back the model object behind the
		// IActivity view.
		return activityGroup;
	}

	@Override
	public String getName()
	{
		return activityGroup.getName();
	}

	
	@Override
	public void setName(String name)
	{
		activityGroup.setName(name);

	}

	@Override
	public String getDescription()
	{
		// Unsupported properties throw instead of returning a default, so a caller that reads
		// every IActivity property in turn stops at the first one a group lacks.
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setDescription(String desc)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");

	}

	@Override
	public Priority getPriority()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setPriority(Priority p)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public Trigger getTrigger()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setTrigger(Trigger t)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public Transition getTransition()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setTransition(Transition t)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	
	@Override
	public List<TimerEvent> getTimers()
	{
		// Returns whatever list the group hands back; no copy is made here.
		return activityGroup.getTimers();
	}

	@Override
	public Calendar getCalendar()
	{
		// Unlike most unsupported properties, calendar reads as null rather than throwing, so
		// callers must check for null here.
		return null;
	}

	/**
	 * Ignores the calendar silently; a later getCalendar still returns null.
	 */
	@Override
	public void setCalendar(Calendar c)
	{
	}

	@Override
	public ActivityUIInfo getUiinfo()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setUiinfo(ActivityUIInfo uiinfo)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public Map<EventType, EMailTemplate> getEMailTemplateMap()
	{
		// The map can be read from the group, but both setEMailTemplateMap variants throw, so it
		// cannot be replaced through this adapter.
		return activityGroup.getEMailTemplateMap();
	}

	@Override
	public void setEMailTemplateMap(Map<EventType, EMailTemplate> m)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	public void setEMailTemplateMap(Map.Entry<EventType, EMailTemplate> entry)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public PerformerConfiguration getPerformerConfig()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setPerformerConfig(PerformerConfiguration p)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public com.seldevia.bpm.model.process.Package getAutoLaunchPackage()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setAutoLaunchPackage(com.seldevia.bpm.model.process.Package p)
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> getPackageCharacteristics()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public Map<Variable, VariableCharacteristics> getVariableCharacteristics()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public List<SequenceFlow> getSourceFlows()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public List<SequenceFlow> getDestFlows()
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public com.seldevia.bpm.model.process.Process getParentProcess()
	{
		// Delegated to the group, so a group answers parent-process queries the same way an
		// activity does.
		return activityGroup.getParentProcess();
	}

	@Override
	public String getStorageId()
	{
		// A group exposes no storage id here; callers get null rather than an exception.
		return null;
	}

	@Override
	public String getTaskName() 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setTaskName(String taskName) 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");		
	}

	@Override
	public ExternalReference getTaskForm() 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setTaskForm(ExternalReference taskForm) 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");		
	}

	@Override
	public String getTaskInstructions() 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public void setTaskInstructions(String instructions) 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public ActivityType getActivityType() 
	{
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

}
