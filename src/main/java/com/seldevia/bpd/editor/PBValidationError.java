package com.seldevia.bpd.editor;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.utils.EMFUtils;
import com.seldevia.bpm.model.validator.Diagnostics;

import java.text.Collator;
import java.util.Objects;

/**
 * This class provides functionality for a validation error any error that occurs
 * on a Workflow diagram .
 */
public class PBValidationError implements Comparable<PBValidationError>
{
	private String processName;
	private String activityName;
	private String category;
	private String unfoundProcessData;

    /**
     * Error/validation/exception message.
     */
	private String message;

	/**
	 * This defines the type or severity level of the error. Assume it to be 
	 * Error by default!
	 */
	private int type = PBValidationError.PB_VALIDATION_ERROR;

	/**
	 * Only these three values are accepted by setType.
	 */
	public static final int PB_VALIDATION_INFO = 1;
	public static final int PB_VALIDATION_WARN = 2;
	public static final int PB_VALIDATION_ERROR = 4;

	public static final String ACTIVITY_TIMER_ERROR_CATEGORY = "TIMERS";
	
	public static final String ACTIVITY_NOTIFICATION_ERROR_CATEGORY = "NOTIFICATION";

	public static final String ACTIVITY_TRANSITION_ERROR_CATEGORY = "TRANSITION";

	public static final 
	String ACTIVITY_CONDITIONAL_PERFORMER_ERROR_CATEGORY = "CONDITIONAL_PERFORMER";

	public static final String ACTIVITY_PERFORMER_ERROR_CATEGORY = "PERFORMER";

	public static final String ACTIVITY_PROCESSDATA_ERROR_CATEGORY = "DATA";
	
	public static final String ACTIVITY_CUSTOM_ERROR_CATEGORY = "CUSTOM";
	
	public static final String PROCESS_NOTIFICATION_ERROR_CATEGORY = "PROCESS_EMAIL_NOTIFICATION";

	public static final String ATTRIBUTE_NOT_FOUND = "Attribute of type not found";
	
	/**
	 * Task name, task instruction and form errors all share "PROPERTIES" and therefore group
	 * together.
	 */
	public static final String TASK_NAME_ERROR_CATEGORY = "PROPERTIES";
	
	public static final String TASK_INST_ERROR_CATEGORY = "PROPERTIES";
	
	/**
	 * Same string as ACTIVITY_CUSTOM_ERROR_CATEGORY, so both group as one category.
	 */
	public static final String CUSTOM_TAB_PKG_SPEC_ERROR_CATEGORY = ACTIVITY_CUSTOM_ERROR_CATEGORY;
	
	public static final String SUBPROCESS_TIMER_ERROR_CATEGORY ="SUB_TIMERS";

	public static final String FORM_NOT_INSTALLED_CATEGORY ="PROPERTIES";
	
	public static final String PROCESS_FORM_NOT_INSTALLED_CATEGORY ="PROCESS_FORM";

	public PBValidationError()
	{
		
	}
	
	public PBValidationError(String proccessName, String actName, String category, String attributeName, String messsage)
	{
		this(proccessName, actName, category, attributeName);
		this.message = messsage;
	}
	
	/**
	 * The type is stored without setType's check, so any int is kept.
	 */
	public PBValidationError(int type, String proccessName, String actName, String category, String attributeName, String messsage)
	{
		this(proccessName, actName, category, attributeName);
		this.message = messsage;
		this.type = type;
	}

	/**
	 * attributeName is stored as the unfound process data name, and the message stays null.
	 */
	public PBValidationError(String name, String actName, String category, String attributeName)
	{
		this.processName = name;
		this.activityName = actName;
		this.category = category;
		this.unfoundProcessData = attributeName;
		this.message = null;
	}

    /**
     * Gets the message of this PBValidationError
     * @return message of this PBValidationError
     */
	public String getMessage()
	{
		return this.message;
	}

	public String getProcessName()
	{
		return this.processName;
	}

	public String getActivityName()
	{
		return this.activityName;
	}

	public String getCategory()
	{
		return this.category;
	}

	public String getUnfoundProcessData()
	{
		return this.unfoundProcessData;
	}


	/**
	 * Gets whether the category of this error relates to a SubProcess or not.
	 * @return - true if it belongs to sub process
	 */
	public boolean isSubprocessCtaegory()
	{
		// Requires a non-null category.
		if(this.category.equals(SUBPROCESS_TIMER_ERROR_CATEGORY))
		{
			return true;
		}
		return false;
	}


	/**
	 * This method sets the severity of the error. Three types if severity
	 * are supported 1) Info 2) Warn 3) Error with info as the lowest and error
	 * as the highest. The predefined constants are found in this class.
	 * @param type The severity value
	 * 
	 */
	public void setType(int type)
	{
		// Any other value leaves the current type unchanged.
		if(type != PB_VALIDATION_INFO && type != PB_VALIDATION_WARN && type != PB_VALIDATION_ERROR)
		{
			//invalid type, hence ignore
			return;
		}
		this.type = type;
	}

	/**
	 * This method returns the severity of the error
	 * @return type The severity value
	 * 
	 */
	public int getType()
	{
		return this.type;
	}
	
	public boolean isError()
	{
		return (this.type == PBValidationError.PB_VALIDATION_ERROR);
	}

	public boolean isWarning()
	{
		return (this.type == PBValidationError.PB_VALIDATION_WARN);
	}
	
	public boolean isInfo()
	{
		return (this.type == PBValidationError.PB_VALIDATION_INFO);
	}


	public String getUnfoundProcessDataName()
	{
		return unfoundProcessData;
	}
	

	/**
	  * Checks for equality of two PBValidationError objects
	  * @param anObject
	  * @return boolean isEqual
	  */
	public boolean equals(Object anObject)
	 {
		// Equality uses activity name, message and category only. Process name, type and unfound
		// process data are ignored, and two errors without an activity match on message and
		// category.
		if ((anObject == null) || !(anObject instanceof PBValidationError))
			return false;
		PBValidationError dfVE = (PBValidationError)anObject;
		if(dfVE.getActivityName() == null)
		{
			return (this.activityName == null && Objects.equals(dfVE.getMessage(), this.message) && Objects.equals(dfVE.getCategory(), this.category));
		}
		return (dfVE.getActivityName().equals(this.activityName) && Objects.equals(dfVE.getMessage(), this.message) && Objects.equals(dfVE.getCategory(), this.category));
	 }

	/**
	 * This method compares a PBValidationError object with the calling PBValidationError object
	 */
	public int compareTo(PBValidationError anotherPBVE) throws ClassCastException
	{
		// The argument's name is compared against this one, so the natural order is descending by
		// activity name. Both names must be non-null.
		int res;
        Collator collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale());
		res = collator.compare(anotherPBVE.getActivityName(), this.activityName);
		return res;
	}
	
	/**
	 * Uses only activity name and category, a subset of the equals fields, so equal errors hash
	 * equally. With both null the hash is 37.
	 */
	public int hashCode()
	{
		int result = 37;
		int tempActNameHash = 0;
		int categoryHash = 0;
		if(this.activityName != null)
		{
			tempActNameHash = this.activityName.hashCode();
		}
		if(this.category != null)
		{
			categoryHash = this.category.hashCode();
		}
		result += (tempActNameHash*39) + (categoryHash *41);
		return result;
	}

	/**
	 * Without a message the process name stands in for a missing activity name. With a message the
	 * activity name is printed as is and may read "null".
	 */
	public String toString()
	{
		String name = null;
		if(this.activityName == null)
		{
			name = this.processName;
		}
		else
		{
			name = this.activityName;
		}
		if(this.message == null)
		{
			return "[" + name + " : " + this.category + " : " + this.unfoundProcessData + "]";
		}
		else
		{
			return "" + this.activityName + " : " + this.category + " : " + this.message;
		}

	}

	/**
	 * This method converts a workflow VALIDATION error to a {@link PBValidationError}
	 * @param diag The workflow validation error
	 * @return The {@link PBValidationError}, or null if the error has no message
	 */
	public static Object convertDiagnosticValueToPBValidationError(Diagnostics diag)
	{
		Object invalidObject = diag.getFailingObject();

		com.seldevia.bpm.model.process.Process proc = EMFUtils.findProcess(invalidObject);
		String processName = "";
		if (proc != null)
		{
			processName = proc.getName();
		}

		Activity invalidActivity = EMFUtils.findActivity(invalidObject);
		String activityName = null;
		if (invalidActivity != null)
		{
			activityName = invalidActivity.getName();
		}

		String errMsg = diag.getMessage(DfWorkflowEditor.getResourceBundle());

		if(errMsg == null || errMsg.trim().length() == 0)
		{
			return null;
		}

		// Only the first failing feature is used. None, or an unknown one, maps to "PROPERTIES".
		String category = mapFailingFeatureToCategory(diag.getFailingFeatures());
		
		//if not associated with an Acitivty, assume it to be a prcoess notification
		if(activityName == null || activityName.trim().length() ==0)
		{
			category = PROCESS_NOTIFICATION_ERROR_CATEGORY;
		}
		// The severity is passed straight through as the type.
		return new PBValidationError(diag.getSeverity(), processName, activityName, category, null, errMsg);
	}


	private static String mapFailingFeatureToCategory(String[] failingFeatures)
	{
		if(failingFeatures == null || failingFeatures.length <= 0)
		{
			return TASK_NAME_ERROR_CATEGORY;
		}
		String failtureFeature = failingFeatures[0];
		if(failtureFeature.equals("transition"))
		{
			return PBValidationError.ACTIVITY_TRANSITION_ERROR_CATEGORY;
		}
		// "process" maps to the timer category as well.
		if(failtureFeature.equals("timer") || failtureFeature.equals("process"))
		{
			return PBValidationError.ACTIVITY_TIMER_ERROR_CATEGORY;
		}
		if(failtureFeature.equals("performer"))
		{
			return PBValidationError.ACTIVITY_PERFORMER_ERROR_CATEGORY;
		}
		if(failtureFeature.equals("notification"))
		{
			return PBValidationError.ACTIVITY_NOTIFICATION_ERROR_CATEGORY;
		}
		if(failtureFeature.equals("data"))
		{
			return PBValidationError.ACTIVITY_PROCESSDATA_ERROR_CATEGORY;
		}
		if(failtureFeature.equals("servicedefinition"))
		{
			return PBValidationError.CUSTOM_TAB_PKG_SPEC_ERROR_CATEGORY;
		}
		if(failtureFeature.equals("taskName"))
		{
			return PBValidationError.TASK_NAME_ERROR_CATEGORY;
		}
		if(failtureFeature.equals("taskInstructions"))
		{
			return PBValidationError.TASK_INST_ERROR_CATEGORY;
		}
		return TASK_NAME_ERROR_CATEGORY;
	}
}
