/*
 * Adapts an ActivityTemplate to IActivity so an activity form can edit template properties. Name,
 * description, trigger, timers, calendar, performer configuration, task name and instructions, and
 * storage id are delegated to the template. Priority, transition, UI info, auto-launch package,
 * task form, package and variable characteristics, destination flows, parent process and activity
 * type read as null, and their setters, where any exist, do nothing. Only getSourceFlows throws
 * InvalidPropertyForObjectException. The e-mail template map is updated in place, and the image
 * path is translated to and from the image reference in the template's UI info.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.desktop.ImageCacheManager;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.ActivityType;
import com.seldevia.bpm.model.activity.Calendar;
import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.Priority;
import com.seldevia.bpm.model.activity.TimerEvent;
import com.seldevia.bpm.model.activity.Transition;
import com.seldevia.bpm.model.activity.Trigger;
import com.seldevia.bpm.model.common.DocumentumReference;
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
 * Nothing grand here, just need to adapt an ActivityTemplate so the form
 * works properly with it
 * 
 *
 */
public class ActivityTemplateAdapter implements IActivity
{
	/**
	 * The wrapped template, stored without a null check and dereferenced by every delegating
	 * method.
	 */
	private ActivityTemplate actTemplate = null;
	
	public ActivityTemplateAdapter(ActivityTemplate actTemplate)
	{
		this.actTemplate = actTemplate;
	}

	@Override
	public Object getObject()
	{
		return actTemplate;
	}

	@Override
	public String getName()
	{
		return actTemplate.getName();
	}

	@Override
	public void setName(String name)
	{
		actTemplate.setName(name);		
	}

	@Override
	public String getDescription()
	{
		return actTemplate.getDescription();
	}

	@Override
	public void setDescription(String desc)
	{
		actTemplate.setDescription(desc);
	}

	@Override
	public Priority getPriority()
	{
		return null;
	}

	@Override
	public void setPriority(Priority p)
	{
		// no priority for activity template
	}

	@Override
	public Trigger getTrigger()
	{
		return actTemplate.getTrigger();
	}

	@Override
	public void setTrigger(Trigger t)
	{
		actTemplate.setTrigger(t);
	}

	@Override
	public Transition getTransition()
	{
		return null;
	}

	@Override
	public void setTransition(Transition t)
	{
		// no transition for activity template
	}

	@Override
	public List<TimerEvent> getTimers()
	{
		return actTemplate.getTimers();
	}

	
	@Override
	public Calendar getCalendar()
	{		
		return actTemplate.getCalendar();
	}

	@Override
	public void setCalendar(Calendar c)
	{
		actTemplate.setCalendar(c);
	}

	@Override
	public ActivityUIInfo getUiinfo()
	{
		// Reads null even though getImagePath and setImagePath reach the template's own UI info
		// directly.
		return null;
	}

	@Override
	public void setUiinfo(ActivityUIInfo uiinfo)
	{
		// there is no UI info for activity template
	}

	@Override
	public Map<EventType, EMailTemplate> getEMailTemplateMap()
	{
		return actTemplate.getEMailTemplateMap();
	}

	@Override
	public void setEMailTemplateMap(Map<EventType, EMailTemplate> emap)
	{
		// Replaces the contents in place instead of swapping the map. The template's own map is
		// left as it is.
		if (emap == actTemplate.getEMailTemplateMap()) return;
		// Clearing before copying works only because of the identity check above: if emap were the
		// template's own map, clear would empty it and putAll would then copy nothing. emap must
		// be non-null, since putAll on null throws after clear has already emptied the map.
		actTemplate.getEMailTemplateMap().clear();
		actTemplate.getEMailTemplateMap().putAll(emap);
	}

	
	@Override
	public PerformerConfiguration getPerformerConfig()
	{
		return actTemplate.getPerformerConfig();
	}

	@Override
	public void setPerformerConfig(PerformerConfiguration p)
	{
		actTemplate.setPerformerConfig(p);
	}

	@Override
	public com.seldevia.bpm.model.process.Package getAutoLaunchPackage()
	{
		return null;
	}

	@Override
	public void setAutoLaunchPackage(com.seldevia.bpm.model.process.Package p)
	{
		// nothing to do
	}

	@Override
	public Map<com.seldevia.bpm.model.process.Package, PackageCharacteristics> getPackageCharacteristics()
	{
		return null;
	}

	@Override
	public Map<Variable, VariableCharacteristics> getVariableCharacteristics()
	{
		return null;
	}

	@Override
	public List<SequenceFlow> getSourceFlows()
	{
		// Source flows throw, while getDestFlows returns null, so callers must handle the two
		// lookups differently.
		throw new InvalidPropertyForObjectException("Invalid property for object type");
	}

	@Override
	public List<SequenceFlow> getDestFlows()
	{
		return null;
	}

	@Override
	public com.seldevia.bpm.model.process.Process getParentProcess()
	{
		return null;
	}

	@Override
	public String getStorageId()
	{
		return actTemplate.getStorageId();
	}
	
    public String getObjectId() 
    {
        return actTemplate.getStorageId();
    }
    
    
	@Override
	public String getTaskName() 
	{
		return actTemplate.getTaskName();
	}

	@Override
	public void setTaskName(String taskName)
	{
		actTemplate.setTaskName(taskName);
	}

	@Override
	public ExternalReference getTaskForm() 
	{
		// default task form is null
		return null;
	}

	@Override
	public void setTaskForm(ExternalReference taskForm) 
	{
		// ignore		
	}

	@Override
	public String getTaskInstructions() 
	{
		return actTemplate.getTaskInstructions();
	}

	@Override
	public void setTaskInstructions(String instructions) 
	{
		actTemplate.setTaskInstructions(instructions);
	}

	@Override
	public ActivityType getActivityType() 
	{
		// n/a for activity template
		return null;
	}

    public String getImagePath()
    {
        try {
            // The image reference is cast to DocumentumReference; any other reference type would
            // throw ClassCastException, which the catch below does not handle.
            DocumentumReference imageRef = (DocumentumReference)actTemplate.getUiinfo().getImage();
            if (imageRef == null) {
                // Without an image, the default palette icon path is used.
                return "palette/activity.gif"; //$NON-NLS-1$
            }
            // Looks up a local path for the image's object id through the shared image cache.
            return ImageCacheManager.getInstance().getImagePathForObjectId(imageRef.getObjectId());
        } catch (EditorException e) {
            e.printStackTrace();
            // On an EditorException the stack trace is printed and the default icon path is
            // returned, so the error does not reach the caller.
            return "palette/activity.gif"; //$NON-NLS-1$
        }
    }

    public void setImagePath(String imagePath)
    {
        try {
            // If resolving the path throws EditorException, setImage is never called, so the
            // template keeps its previous image.
            actTemplate.getUiinfo().setImage(DocbaseUtil.getInstance().getDocumentumReferenceforImagePath(imagePath));
        } catch (EditorException e) {
            e.printStackTrace();
        }
    }

}
