package com.seldevia.bpd.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * DfWorkflowPersistentObject
 * 
 * This is an abstract class to capture property functionality for persistent
 * workflow objecst
 */
public abstract class DfWorkflowPersistentObject extends DfWorkflowObject implements PropertyChangeListener,
		Serializable
{

	/*--------------------------------------------------------------------------
	   Attributes
	  --------------------------------------------------------------------------*/

	/*
	 *  IAPI constants
	 */
	public static final String NULLOBJECTID = "0000000000000000";

	/*
	 *  Definition State Constants and array to hold it
	 */
	public static final int DRAFT = 0;
	public static final int VALIDATED = 1;
	public static final int INSTALLED = 2;
	private static String[] DEFINITION_STATES = null;
	static
	{
		// The indices follow DRAFT, VALIDATED and INSTALLED, so those constants must stay 0 to 2.
		// The labels are fixed once at class load from whatever bundle is loaded then.
		DEFINITION_STATES = new String[3];
		DEFINITION_STATES[DRAFT] = getResourceString("DM_WF_DRAFT_STATE");
		DEFINITION_STATES[VALIDATED] = getResourceString("DM_WF_VALIDATED_STATE");
		DEFINITION_STATES[INSTALLED] = getResourceString("DM_WF_INSTALLED_STATE");
	}

	/*
	 * Storage for properties 
	 */
	protected String m_creatorName;

	protected String m_ownerName;

	protected String m_description;

	protected boolean m_objectPrivate;

	protected boolean m_valid;

	int m_definitionState;

	protected String m_instructions;

	/*
	 * TaskName */
	protected String m_taskName = "";

	/*
	 * Object id from the object being represented 
	 */
	protected String m_objectId = null;

	// typical "dirty" flag for context actions.
	boolean m_dirty = false;

	// Saved state for rollback.
	String m_oldCreatorName = null;

	String m_oldOwnerName = null;

	int m_oldDefinitionState = 0;

	String m_oldObjectId = null;

	String m_oldName = null;

	Hashtable m_eventToEmailTemplateName = null;

	Hashtable m_eventToEmailTemplateId = null;

	/*
	   Hashtable to store information about the form associated with
	   each package in this activity
	*/
	protected Hashtable m_pkgNameToFormInfo = null;

	/*--------------------------------------------------------------------------
	   Property Names 
	  --------------------------------------------------------------------------*/

	public static final String DF_WF_PER_OBJ_OWNER_NAME = "ownerName";
	public static final String DF_WF_PER_OBJ_DESCRIPTION = "description";
	public static final String DF_WF_PER_OBJ_INSTRUCTIONS = "instructions";
	public static final String DF_WF_ACT_TASK_NAME = "taskname";
	public static final String DF_WF_PER_OBJ_EMAIL_TEMPLATE = "emailTemplate";
	public static final String DF_WF_PER_OBJ_PACKAGE_FORM = "packageForm";

	/*--------------------------------------------------------------------------
	   Constructors and Initialization
	  --------------------------------------------------------------------------*/

	protected DfWorkflowPersistentObject()
	{
		// This runs after the superclass constructor, so m_pcs already exists for the
		// self-registration in initialize().
		initialize();
	}

	public void initialize()
	{
		//Set the default values for the attributes 

		m_creatorName = DfWorkflowPersistentObject.getResourceString("DM_WF_NONE_LABEL");

		m_ownerName = "";

		m_description = "";

		m_objectPrivate = false;

		m_definitionState = DRAFT; // DRAFT

		m_instructions = "";

		m_taskName = "";

		m_objectId = null;

		//m_eventToTemplate storage area
		m_eventToEmailTemplateId = new Hashtable();
		m_eventToEmailTemplateName = new Hashtable();

		//m_pkgNameToFormInfo storage area
		m_pkgNameToFormInfo = new Hashtable();

		m_dirty = false;

		// The object listens to its own changes; propertyChange is empty here for subclasses to
		// override. A repeat registration through load() is skipped as a duplicate.
		addPropertyChangeListener(this);

	}

	protected void saveState()
	{ // just the strings
		// m_name, m_creatorName and m_ownerName must be non-null here; only m_objectId may be
		// null.
		m_oldName = new String(m_name);
		m_oldCreatorName = new String(m_creatorName);
		m_oldOwnerName = new String(m_ownerName);
		m_oldDefinitionState = m_definitionState;
		if (m_objectId == null) m_oldObjectId = null;
		else
			m_oldObjectId = new String(m_objectId);
	}

	/**
	 * This is basically a simple undo that restores the saved state.
	 */
	protected void rollBack()
	{

		// This restores only the five fields saved by saveState and fires no events. Without a
		// prior saveState, the strings become null and the state becomes DRAFT.
		m_name = m_oldName;
		m_creatorName = m_oldCreatorName;
		m_ownerName = m_oldOwnerName;
		m_definitionState = m_oldDefinitionState;
		m_objectId = m_oldObjectId;
	}
	/*--------------------------------------------------------------------------
	   Methods
	  --------------------------------------------------------------------------*/

	/**
	 * @param flag
	 */
	public void setObjectPrivate(boolean flag)
	{
		Boolean oldValue;
		Boolean newValue;

		// Boxing the values lets PropertyChangeSupport drop the event when the flag does not
		// change.
		oldValue = new Boolean(m_objectPrivate);
		m_objectPrivate = flag;
		newValue = new Boolean(m_objectPrivate);
		firePropertyChange("objectPrivate", oldValue, newValue);
	}

	/**
	 * @return boolean
	 */
	public boolean isObjectPrivate()
	{
		return m_objectPrivate;
	}

	/**
	 * @return String
	 */
	public String getCreatorName()
	{
		return m_creatorName;
	}

	/**
	 * @param string
	 */
	public void setCreatorName(String string)
	{
		// Unlike the other setters, creator name and definition state fire no property change.
		m_creatorName = string;
	}

	/**
	 * @return int
	 */
	public int getDefinitionState()
	{
		return m_definitionState;
	}

	/**
	 * @param state
	 */
	public void setDefinitionState(int state)
	{
		m_definitionState = state;
	}

	/**
	 * @return String
	 */
	public String getOwnerName()
	{
		return m_ownerName;
	}

	/**
	 * @param string
	 */
	public void setOwnerName(String string)
	{
		String oldName = m_ownerName;
		// string must be non-null. The same holds for setDescription, setInstructions and
		// setTaskName.
		m_ownerName = new String(string);
		firePropertyChange(DF_WF_PER_OBJ_OWNER_NAME, oldName, string);
	}

	/**
	 * @return String
	 */
	public String getDescription()
	{
		return m_description;
	}

	/**
	 * @param string
	 */
	public void setDescription(String string)
	{
		String oldDescription = m_description;
		m_description = new String(string);
		firePropertyChange(DF_WF_PER_OBJ_DESCRIPTION, oldDescription, string);
	}

	/**
	 * @return String
	 */
	public String getInstructions()
	{
		return m_instructions;
	}

	/**
	 * @param string
	 */
	public void setInstructions(String string)
	{
		String oldInstructions = m_instructions;
		m_instructions = new String(string);
		firePropertyChange(DF_WF_PER_OBJ_INSTRUCTIONS, oldInstructions, string);
	}

	public String getTaskName()
	{
		return m_taskName;
	}

	public void setTaskName(String string)
	{
		String oldTaskName = m_taskName;
		m_taskName = new String(string);
		firePropertyChange(DF_WF_ACT_TASK_NAME, oldTaskName, string);
	}

	/**This method will get the hashtables containing email templates*/
	public void getEmailTemplates(Hashtable tid, Hashtable tname)
	{
		if (tid == null || tname == null) return;
		// This copies into the caller's tables, so later edits on either side stay separate.
		tid.clear();
		tid.putAll(m_eventToEmailTemplateId);
		tname.clear();
		tname.putAll(m_eventToEmailTemplateName);
	}

	public void clearEventEntry(String event)
	{
		// Nothing is removed when either table is empty, or for a null or blank event.
		if (m_eventToEmailTemplateId == null
			|| m_eventToEmailTemplateId.isEmpty()
			|| m_eventToEmailTemplateName == null
			|| m_eventToEmailTemplateName.isEmpty()
			|| event == null
			|| event.trim().length() == 0) return;

		m_eventToEmailTemplateId.remove(event);
		m_eventToEmailTemplateName.remove(event);
	}

	/**This method will set the hashtables containing email templates*/
	public void setEmailTemplates(Hashtable tid, Hashtable tname)
	{
		if (tid == null || tname == null) return;
		clearEmailTemplates();
		m_eventToEmailTemplateId.putAll(tid);
		m_eventToEmailTemplateName.putAll(tname);
		// Old and new values are both null, so listeners are always notified and must read the
		// tables themselves.
		firePropertyChange(DF_WF_PER_OBJ_EMAIL_TEMPLATE, null, null);
	}

	public void clearEmailTemplates()
	{
		m_eventToEmailTemplateId.clear();
		m_eventToEmailTemplateName.clear();
	}

	public boolean isEmailTemplateNameUsed(String templateName)
	{
		/* Check for null or empty string*/
		if (templateName == null
			|| templateName.trim().length() == 0
			|| m_eventToEmailTemplateName == null
			|| m_eventToEmailTemplateName.isEmpty()) return false;
		// This is an exact, case-sensitive match against the stored names.
		return m_eventToEmailTemplateName.values().contains(templateName);
	}

	public String getEventForEmailName(String templateName)
	{
		/* Check for null or empty string*/
		if (templateName == null
			|| templateName.trim().length() == 0
			|| m_eventToEmailTemplateName == null
			|| m_eventToEmailTemplateName.isEmpty()) return null;
		String event = null;
		Enumeration events = m_eventToEmailTemplateName.keys();
		// If several events use the same template name, the one returned depends on Hashtable
		// enumeration order, which is unspecified.
		while (events.hasMoreElements())
		{
			event = (String) events.nextElement();
			Object name = m_eventToEmailTemplateName.get(event);
			if (templateName.equals(name)) return event;
		}
		return null;
	}

	/*--------------------------------------------------------------------------
	   General Accessors
	  --------------------------------------------------------------------------*/

	/**
	 * @param event
	 * @param templId
	 * @param templName
	 */
	public void setEmailTemplate(String event, String templId, String templName)
	{
		/* Set the template if non-null. If null then clear the entry for this event if
		   there is one.
		*/
		if (event == null) return;
		// A null templId clears the event. templName must be non-null when templId is set, since
		// Hashtable rejects null values. No property change is fired here.
		if (templId != null)
		{
			m_eventToEmailTemplateId.put(event, templId);
			m_eventToEmailTemplateName.put(event, templName);
		}
		else
		{
			m_eventToEmailTemplateId.remove(event);
			m_eventToEmailTemplateName.remove(event);
		}
	}

	/**
	 * @param event
	 * @return String
	 */
	public String getEmailTemplateIdForEvent(String event)
	{
		if (event == null) return null;
		return (String) m_eventToEmailTemplateId.get(event);
	}

	/**
	 * @param event
	 * @return String
	 */
	public String getEmailTemplateNameForEvent(String event)
	{
		if (event == null) return null;
		return (String) m_eventToEmailTemplateName.get(event);
	}

	/*
	 * set/get the form information related to a set of packages
	 * for a given package name
	 */
	public void getPackagesFormInfo(Hashtable pkgNameToFormInfo)
	{
		if (pkgNameToFormInfo == null) return;
		pkgNameToFormInfo.clear();
		pkgNameToFormInfo.putAll(m_pkgNameToFormInfo);
	}

	public void setPackagesFormInfo(Hashtable pkgNameToFormInfo, boolean firePropertyChanged)
	{
		if (pkgNameToFormInfo == null) return;
		/* Clear this form name mapping first and copy the map */
		m_pkgNameToFormInfo.clear();
		// The same table object is kept, so the map from getPackageFormInfo sees the new contents.
		m_pkgNameToFormInfo.putAll(pkgNameToFormInfo);
		if (firePropertyChanged) firePropertyChange(DF_WF_PER_OBJ_PACKAGE_FORM, null, null);
	}

	/*
	 * For getting the whole hashtable of form info
	 */
	public Map getPackageFormInfo()
	{
		// This returns the live table, and edits made through it fire no property change.
		return m_pkgNameToFormInfo;
	}

	public void setPackageForm(
		String pkgName,
		String formId,
		String formName,
		boolean forProperties,
		boolean firePropertyChanged)
	{
		/*
		 * If the formId is null then remove the information related to the
		 * package name in the form map if it exists 
		 */
		if (pkgName == null) return;
		if (formId == null)
		{
			m_pkgNameToFormInfo.remove(pkgName);
		}
		else
		{
			PackageFormInfoHolder formInfHolder = new PackageFormInfoHolder(formName, formId, forProperties);
			m_pkgNameToFormInfo.put(pkgName, formInfHolder);
		}
		if (firePropertyChanged) firePropertyChange(DF_WF_PER_OBJ_PACKAGE_FORM, null, null);
	}

	public String getPackageFormId(String pkgName)
	{
		if (pkgName == null) return null;
		PackageFormInfoHolder formInf = (PackageFormInfoHolder) m_pkgNameToFormInfo.get(pkgName);
		if (formInf == null) return null;
		return formInf.getFormId();
	}

	public String getPackageFormName(String pkgName)
	{
		if (pkgName == null) return null;
		PackageFormInfoHolder formInf = (PackageFormInfoHolder) m_pkgNameToFormInfo.get(pkgName);
		if (formInf == null) return null;
		return formInf.getFormName();
	}

	public Boolean isPackageFormForProperties(String pkgName)
	{
		// This never returns null; a null or unknown package counts as FALSE.
		if (pkgName == null) return Boolean.FALSE;
		PackageFormInfoHolder formInf = (PackageFormInfoHolder) m_pkgNameToFormInfo.get(pkgName);
		if (formInf == null) return Boolean.FALSE;
		return formInf.isFormForProperties() ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * @return String
	 */
	public String getObjectId()
	{
		return m_objectId;
	}

	/*--------------------------------------------------------------------------
	     Load Method 
	 --------------------------------------------------------------------------*/

	/* Resets the attributes to their default values */
	protected void load()
	{
		initialize();
	}

	/*--------------------------------------------------------------------------
	   Equals Method 
	  --------------------------------------------------------------------------*/

	/**
	 * Tests to make sure the objects are the same and values are identical.
	 */
	public boolean equals(Object obj)
	{

		if (obj == this) { return true; }

		if (!(obj instanceof DfWorkflowPersistentObject)) { return false; }

		if (!super.equals(obj)) return false;

		DfWorkflowPersistentObject compareObj = (DfWorkflowPersistentObject) obj;

		// Object ids are compared only when both are set, so an unset id on either side matches
		// any id.
		if (m_objectId != null && compareObj.getObjectId() != null)
			if (!getObjectId().equals(compareObj.getObjectId())) return false;

		if (m_eventToEmailTemplateId == null && compareObj.m_eventToEmailTemplateId != null) return false;
		// Only template ids are compared, not template names. Creator, definition state, task name
		// and form info are ignored as well.
		if (m_eventToEmailTemplateId != null)
			if (!m_eventToEmailTemplateId.equals(compareObj.m_eventToEmailTemplateId)) return false;
		if (!m_ownerName.equals(compareObj.getOwnerName())) return false;
		if (!m_description.equals(compareObj.getDescription())) return false;
		if (m_objectPrivate != compareObj.isObjectPrivate()) return false;
		if (!m_instructions.equals(compareObj.getInstructions())) return false;
		//Return true, all passed
		return true;
	}

	/*--------------------------------------------------------------------------
	   Support from superclass 
	  --------------------------------------------------------------------------*/

	/**
	 * Support from superclass
	 */
	public void copyTo(DfWorkflowPersistentObject ob)
	{
		// This overloads rather than overrides copyTo(DfWorkflowObject), so a call through a
		// DfWorkflowObject reference copies only the base fields.
		super.copyTo(ob);

		ob.m_creatorName = m_creatorName;
		ob.m_ownerName = m_ownerName;
		ob.m_description = m_description;
		ob.m_objectPrivate = m_objectPrivate;
		ob.m_valid = m_valid;
		ob.m_definitionState = m_definitionState;
		ob.m_instructions = m_instructions;
		ob.m_taskName = m_taskName;
		ob.m_objectId = m_objectId;
		ob.m_dirty = m_dirty;

		ob.m_oldCreatorName = m_oldCreatorName;
		ob.m_oldOwnerName = m_oldOwnerName;
		ob.m_oldDefinitionState = m_oldDefinitionState;
		ob.m_oldObjectId = m_oldObjectId;
		ob.m_oldName = m_oldName;

		// The template tables are cloned so the copy can change them on its own. The form info
		// table is not copied, and the target keeps its own.
		ob.m_eventToEmailTemplateId = (Hashtable) m_eventToEmailTemplateId.clone();
		ob.m_eventToEmailTemplateName = (Hashtable) m_eventToEmailTemplateName.clone();

	}

	/**
	 * @param truth
	 */
	public void setValid(boolean truth)
	{
		m_valid = truth;
	}

	public boolean isDirty()
	{
		return m_dirty;
	}

	public void setDirty(boolean truth)
	{
		m_dirty = truth;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
	}

	public void setBaseSysObjectId(String objectId)
	{
		m_objectId = objectId;
	}

	/*
	 *  Gets the string array of names of definition states
	 */
	public static String[] getDefinitionStates()
	{
		// A copy is returned so callers cannot alter the shared labels.
		return DEFINITION_STATES != null ? DEFINITION_STATES.clone() : null;
	}

} // end of class
