/*
 * Presents an Activity model object through the IActivity interface, so editor panels can read and
 * change it without holding the concrete type. Nearly every method forwards straight to the
 * wrapped activity, so changes land on that object rather than on anything held here. Two methods
 * do more: setEMailTemplateMap refills the activity's existing map in place, and setImagePath
 * turns a path into a reference before storing it on the UI info. getObject hands back the wrapped
 * activity for callers that need its concrete class.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpm.model.activity.Activity;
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

public class ActivityAdapter implements IActivity 
{
	/**
	 * The wrapped model object; the constructor stores it unchecked and every other method
	 * dereferences it, so it must be non-null before any call.
	 */
	private Activity m_activity = null;
	public ActivityAdapter(Activity activity)
	{
		m_activity = activity;
		
	}

	/**
	 * ActivityDefinitionPanel casts this result to ActivityTemplate, which only succeeds when the
	 * wrapped activity is one.
	 */
	public Object getObject()
	{
		return(m_activity);
	}
	
	public String getName()
	{
		return m_activity.getName();
	}

	public void setName(String name)
	{
		m_activity.setName(name);
	}

	public String getDescription()
	{
		return m_activity.getDescription();
	}

	public void setDescription(String desc)
	{
		m_activity.setDescription(desc);
	}
	
	public Priority getPriority()
	{
		return m_activity.getPriority();
	}

	public void setPriority(Priority priority)
	{
		m_activity.setPriority(priority);
	}
	
	public Trigger getTrigger()
	{
		return m_activity.getTrigger();
	}

	public void setTrigger(Trigger trigger)
	{
		m_activity.setTrigger(trigger);
	} 
	
	public Transition getTransition()
	{
		return m_activity.getTransition();
	}

	public void setTransition(Transition trans)
	{
		m_activity.setTransition(trans);
	}

	/**
	 * Only a getter exists for timers; the adapter passes on whatever list the activity returns.
	 */
	public List<TimerEvent> getTimers()
	{
		return m_activity.getTimers();
	}

	public Calendar getCalendar()
	{
		return m_activity.getCalendar();
	}

	public void setCalendar(Calendar calendar)
	{
		m_activity.setCalendar(calendar);
	}  
	
	public ActivityUIInfo getUiinfo()
	{
		return m_activity.getUiinfo();
	}

	public void setUiinfo(ActivityUIInfo uiinfo)
	{
		m_activity.setUiinfo(uiinfo);
	}
	
	public Map<EventType, EMailTemplate> getEMailTemplateMap()
	{
		return m_activity.getEMailTemplateMap();
	}
	
	/**
	 * Clears and refills the map returned by the activity instead of setting a new one. If the
	 * argument is that same map, it is left as it is. A null argument throws from
	 * putAll after the clear.
	 */
	public void setEMailTemplateMap(Map<EventType, EMailTemplate> eMailTempMap)
	{
		 // Without this check, clearing first would also empty the argument, and putAll would then
		 // copy nothing.
		 if (eMailTempMap == m_activity.getEMailTemplateMap()) return;
		 m_activity.getEMailTemplateMap().clear();
		 m_activity.getEMailTemplateMap().putAll(eMailTempMap);
	}
	
	public PerformerConfiguration getPerformerConfig()
	{
		return m_activity.getPerformerConfig();
	}

	public void setPerformerConfig(PerformerConfiguration performerConfig)
	{
		m_activity.setPerformerConfig(performerConfig);
	}

	public com.seldevia.bpm.model.process.Package getAutoLaunchPackage()
	{
		return m_activity.getAutoLaunchPackage();
	}

	public void setAutoLaunchPackage(com.seldevia.bpm.model.process.Package autoLaunchPackage)
	{
		m_activity.setAutoLaunchPackage(autoLaunchPackage);
	}

	public Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> getPackageCharacteristics()
	{
		return m_activity.getPackageCharacteristics();
	}

	/**
	 * As with the package characteristics, only a getter is offered, and the map is whatever the
	 * activity returns.
	 */
	public Map<Variable, VariableCharacteristics> getVariableCharacteristics()
	{
		return m_activity.getVariableCharacteristics();
	}
	
	public List<SequenceFlow> getSourceFlows()
	{
		return m_activity.getSourceFlows();
	}

	public List<SequenceFlow> getDestFlows()
	{
		return m_activity.getDestFlows();
	}	
	
	public com.seldevia.bpm.model.process.Process getParentProcess()
	{
		return m_activity.getParentProcess();
	}

	public String getStorageId()
	{
		return m_activity.getStorageId();
	}
	
	public String getTaskName()
	{
		// Both branches of the conditional give the same value as the plain getter, null included.
		return (m_activity.getTaskName() != null ? m_activity.getTaskName() : null);
	}
	
	public void setTaskName(String taskName)
	{
		m_activity.setTaskName(taskName);
		
	}
	
	public ExternalReference getTaskForm()
	{
		return m_activity.getTaskForm();
	}
	
	public void setTaskForm(ExternalReference taskForm)
	{
		m_activity.setTaskForm(taskForm);
	}
	
	public String getTaskInstructions()
	{
		return (m_activity.getTaskInstructions() != null ? m_activity.getTaskInstructions() : null);
	}
	
	public void setTaskInstructions(String taskInstr)
	{
		m_activity.setTaskInstructions(taskInstr);
	}
	
	public ActivityType getActivityType()
	{
		return m_activity.getActivityType();
	}
	
	public void setImagePath(String imagePath)
	{
		try
		{
			// The DocbaseUtil singleton converts the path into a reference, and that reference,
			// not the raw path, is set as the image.
			m_activity.getUiinfo().setImage(DocbaseUtil.getInstance().getDocumentumReferenceforImagePath(imagePath));
		}
		catch (Throwable e)
		{
			// Any Throwable, including one from a null UI info or from the lookup, is printed and
			// swallowed, so the caller cannot tell whether the image changed.
			e.printStackTrace();
		}
	}
	
}
