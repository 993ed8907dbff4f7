/*
 * Holds one reusable activity template: its display data (id, name, image, image scale, font,
 * index) and a set of optional activity attributes. setAttr parses named string values into typed
 * fields and marks each one in a BitSet, or setAllAttrFlag marks them all. setActivityModelAttrs
 * then copies only the marked fields onto a DfActivityModel, so attributes must be set before that
 * call. Unmarked fields are not pushed, and the model keeps its own values for them.
 */
package com.seldevia.bpd.model;

import java.awt.Font;
import java.awt.Image;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Vector;

public class DfTemplateActivity implements Serializable
{
	private static final long serialVersionUID = 8447916133696974199L;
	public  String m_name = "";
	/**
	 * Transient, so it is not serialized; after deserialization it is null and only m_imageName
	 * remains.
	 */
	public transient Image  m_image = null;
	public  String m_imageName = null;
	public  int m_imageSizePercent = 100;

	/**
	 * Bit positions in m_attrSet, one per attribute field below.
	 */
	private final int DEFAULT_OPERATION = 0;
	private final int TRIGGER_THRESHOLD = 1;
	private final int TRIGGER_EVENT		= 2;
	private final int PRE_TIMER			= 3;
	private final int POST_TIMER		= 4;
	private final int REPEATABLE_INVOKE	= 5;
	private final int EXEC_TYPE			= 6;
	private final int PERFORMER_TYPE	= 7;
	private final int PERFORMER_FLAG	= 8;
	private final int EXEC_SAVE_RESULTS	= 9;
	private final int EXEC_TIME_OUT		= 10;
	private final int EXEC_ERR_HANDLING	= 11;
	private final int TRANSITION_TYPE	= 12;
	private final int DESCRIPTION		= 13;
	private final int PRIORITY			= 14;
	private final int SIGN_OFF_REQUIRED	= 15;
	private final int EXEC_METHOD_NAME	= 16;
	private final int EXEC_METHOD_ID	= 17;
	private final int PERFORMER_NAME	= 18;
	private final int CONTROL_FLAG	    = 19;      // drives setDelegateFailToSupervisor
	/**
	 * Indexes 0 through 19 fit in this size.
	 */
	private final int BITSET_SIZE		= 20;
	/**
	 * A set bit means the matching field holds a value to copy to the model. It has no
	 * initializer, so each constructor creates it.
	 */
	BitSet m_attrSet;

	/**
	 * Defaults apply when setAllAttrFlag marks a field that setAttr never set, e.g. a timeout of
	 * 60 and a threshold of 1.
	 */
	String  m_defaultOperation = "";
	int     m_triggerThreshold = 1;
	String  m_triggerEvent = "";
	int     m_preTimer = 0;
	int     m_postTimer = 0;
	boolean m_repeatableInvoke = true;
	int     m_execType = 0;
	int     m_performerType = 0;
	int     m_performerFlag = 0;
	boolean m_execSaveResults = false;
	int     m_execTimeOut = 60;
	int     m_execErrHandling = 0;
	int     m_transitionType = 0;
	String  m_description = "";
	int		m_priority = 0;
	boolean m_signOffRequired = false;
	String m_execMethodName = "";
	String m_execMethodId = "";
	/**
	 * Collects every performer_name value in arrival order, duplicates kept.
	 */
	Vector m_performerName = new Vector();
	int    m_control_flag = 0;

	public  int     m_index = 0;
	public  String m_id = null;         // id
    public  Font    m_displayFont = null;


	public DfTemplateActivity(String id, String name, Image image, int index, String imageName)
	{
		m_attrSet = new BitSet(BITSET_SIZE);
		m_id = id;
		m_name = name;
		m_image = image;
		m_index = index;	
		m_imageName = imageName;
	}
	
	/**
	 * Leaves m_index at 0, m_imageSizePercent at 100 and m_displayFont null.
	 */
	public DfTemplateActivity(String id, String name, Image image, String imageName)
	{
		m_attrSet = new BitSet(BITSET_SIZE);
		m_id = id;
		m_name = name;
		m_image = image;	
		m_imageName = imageName;
	}
	
    public DfTemplateActivity(String id, String name, Image image, int imageSizePercent, int index, String imageName, Font displayFont) {
        // Delegates first so m_attrSet and the shared fields are set before font and scale.
        this(id, name, image, index, imageName);

        m_displayFont = displayFont;
        m_imageSizePercent = imageSizePercent;
    }

	
	/**
	 * Null names or values and unknown names are ignored.
	 */
	public void setAttr(String attrName, String attrValue)
	{
		if(attrName == null || attrValue == null)
			return;

		try
		{
		if(attrName.equals("default_operation"))
		{
			m_defaultOperation = attrValue;
			m_attrSet.set(DEFAULT_OPERATION);
		}
		else if(attrName.equals("trigger_threshold"))
		{
			// Parsing runs before the bit is set, so input such as "abc" or "" throws, the catch
			// swallows it, and both field and flag stay as they were.
			m_triggerThreshold = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(TRIGGER_THRESHOLD);
		}
		else if(attrName.equals("trigger_event"))
		{
			m_triggerEvent = attrValue;
			m_attrSet.set(TRIGGER_EVENT);
		}
		else if(attrName.equals("pre_timer"))
		{
			m_preTimer = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(PRE_TIMER);
		}
		else if(attrName.equals("post_timer"))
		{
			m_postTimer = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(POST_TIMER);
		}
		else if(attrName.equals("repeatable_invoke"))
		{
			// Compared case-insensitively: "true" and "TRUE" give true, while "yes" or "1" give
			// false, and the flag is still set.
			m_repeatableInvoke = attrValue.toUpperCase().equals("TRUE");
			m_attrSet.set(REPEATABLE_INVOKE);
		}
		else if(attrName.equals("exec_type"))
		{
			m_execType = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(EXEC_TYPE);
		}
		else if(attrName.equals("performer_type"))
		{
			m_performerType = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(PERFORMER_TYPE);
		}
		else if(attrName.equals("performer_flag"))
		{
			m_performerFlag = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(PERFORMER_FLAG);
		}
		else if(attrName.equals("exec_save_results"))
		{
			m_execSaveResults = attrValue.toUpperCase().equals("TRUE");
			m_attrSet.set(EXEC_SAVE_RESULTS);
		}
		else if(attrName.equals("exec_time_out"))
		{
			m_execTimeOut = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(EXEC_TIME_OUT);
		}
		else if(attrName.equals("exec_err_handling"))
		{
			m_execErrHandling = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(EXEC_ERR_HANDLING);
		}
		else if(attrName.equals("transition_type"))
		{
			m_transitionType = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(TRANSITION_TYPE);
		}
		else if(attrName.equals("description"))
		{
			m_description = attrValue;
			m_attrSet.set(DESCRIPTION);
		}
		else if(attrName.equals("priority") || attrName.equals("m_priority"))
		{
			m_priority = Integer.valueOf(attrValue).intValue();
			m_attrSet.set(PRIORITY);
		}
		else if(attrName.equals("sign_off_required"))
		{
			m_signOffRequired = attrValue.toUpperCase().equals("TRUE");
			m_attrSet.set(SIGN_OFF_REQUIRED);
		}
		else if(attrName.equals("exec_method_name"))
		{
			m_execMethodName = attrValue;
			m_attrSet.set(EXEC_METHOD_NAME);
		}
		else if(attrName.equals("exec_method_id"))
		{
			m_execMethodId = attrValue;
			m_attrSet.set(EXEC_METHOD_ID);
		}
		else if(attrName.equals("performer_name"))
		{
			// Appends rather than replaces, so three calls leave three names.
			m_performerName.add(attrValue);
			m_attrSet.set(PERFORMER_NAME);
		}
		else if(attrName.equals("control_flag"))
		{
			m_control_flag = Integer.valueOf(attrValue).intValue(); 
			m_attrSet.set(CONTROL_FLAG);
		}

		}catch(NumberFormatException e)
		{
			
		}
	}

	/**
	 * Marks all twenty bits, so the next setActivityModelAttrs pushes every field, including
	 * defaults never set.
	 */
	public void setAllAttrFlag()
	{
		m_attrSet.set(DEFAULT_OPERATION);
		m_attrSet.set(TRIGGER_THRESHOLD);
		m_attrSet.set(TRIGGER_EVENT);
		m_attrSet.set(PRE_TIMER);
		m_attrSet.set(POST_TIMER);
		m_attrSet.set(REPEATABLE_INVOKE);
		m_attrSet.set(EXEC_TYPE);
		m_attrSet.set(PERFORMER_TYPE);
		m_attrSet.set(PERFORMER_FLAG);
		m_attrSet.set(EXEC_SAVE_RESULTS);
		m_attrSet.set(EXEC_TIME_OUT);
		m_attrSet.set(EXEC_ERR_HANDLING);
		m_attrSet.set(TRANSITION_TYPE);
		m_attrSet.set(DESCRIPTION);
		m_attrSet.set(PRIORITY);
		m_attrSet.set(SIGN_OFF_REQUIRED);
		m_attrSet.set(EXEC_METHOD_NAME);
		m_attrSet.set(EXEC_METHOD_ID);
		m_attrSet.set(PERFORMER_NAME);
		m_attrSet.set(CONTROL_FLAG);
	}

	public void setActivityModelAttrs(DfActivityModel activityModel)
	{
		if(m_attrSet.get(DEFAULT_OPERATION))
			activityModel.setPreferredPackageOperation(m_defaultOperation);
		if(m_attrSet.get(TRIGGER_THRESHOLD))
			activityModel.setTriggerThreshold(m_triggerThreshold);
		if(m_attrSet.get(TRIGGER_EVENT))
			activityModel.setTriggerEvent(m_triggerEvent);
		if(m_attrSet.get(PRE_TIMER))
			activityModel.addPreTimer(m_preTimer, null, null);
		if(m_attrSet.get(POST_TIMER))
			activityModel.addPostTimer(m_postTimer,null, null);
		if(m_attrSet.get(REPEATABLE_INVOKE))
			activityModel.setRepeatable(m_repeatableInvoke);
		if(m_attrSet.get(EXEC_TYPE))
			activityModel.setExecutionType(m_execType);
		if(m_attrSet.get(PERFORMER_TYPE))
			activityModel.setPerformerType(m_performerType);
		if(m_attrSet.get(PERFORMER_FLAG))
			activityModel.setPerformerFlag(m_performerFlag);
		if(m_attrSet.get(EXEC_SAVE_RESULTS))
			activityModel.setMethodResultsSaved(m_execSaveResults);
		if(m_attrSet.get(EXEC_TIME_OUT))
			activityModel.setExecTimeOut(m_execTimeOut);
		if(m_attrSet.get(EXEC_ERR_HANDLING))
			activityModel.setExecErrHandling(m_execErrHandling);
		if(m_attrSet.get(TRANSITION_TYPE))
			activityModel.setTransitionType(m_transitionType);
		if(m_attrSet.get(DESCRIPTION))
			activityModel.setDescription(m_description);
		if(m_attrSet.get(PRIORITY))
			activityModel.setPriority(m_priority);
		if(m_attrSet.get(SIGN_OFF_REQUIRED))
			activityModel.setSignoffRequired(m_signOffRequired);
		if(m_attrSet.get(EXEC_METHOD_NAME))
			activityModel.setExecMethodName(m_execMethodName);
		if(m_attrSet.get(EXEC_METHOD_ID))
			activityModel.setExecMethodId(m_execMethodId);
		// Names are added in stored order; an empty vector adds nothing.
		if(m_attrSet.get(PERFORMER_NAME))
		{
			int nName = m_performerName.size();
			for(int i=0;i<nName; i++)
				activityModel.addPerformerName((String)m_performerName.elementAt(i));
		}
		if(m_attrSet.get(CONTROL_FLAG))
		{
			// A flag of 0 passes true; any other value, e.g. 1, passes false.
			activityModel.setDelegateFailToSupervisor(m_control_flag == 0);  
		}
	}

}
