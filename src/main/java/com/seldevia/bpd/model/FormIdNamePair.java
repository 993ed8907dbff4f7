package com.seldevia.bpd.model;

/**
 * Links a form id and name to a profile type and version. Equality and hashing use all four
 * fields, so two pairs for the same form differ when the profile type or version differs.
 */
public class FormIdNamePair {

	public static final int TASK_FORM = 2;

	public static final int INITIATE_FORM = 1;

	public static final int PROCESS_PARAM_FORM = 3;

	/**
	 * The ID of the form.
	 */
	String formId;

	/**
	 * The name of the form.
	 */
	String formName;

	// task_manager_profile = TASK_FORM
	// initiate_process_profile = INITIATE_FORM
	// process_parameter_profile = PROCESS_PARAM_FORM

	String version = "CURRENT";

	/**
	 * Defaults to the initiate form. The two-argument constructor sets it again explicitly.
	 */
	int profileType = INITIATE_FORM;

	public FormIdNamePair(String formId, String formName) {
		super();
		this.formId = formId;
		this.formName = formName;
		profileType = INITIATE_FORM;
	}

	public FormIdNamePair(String aFormId, String aFormName, int aProfileType) {
		super();
		formId = aFormId;
		formName = aFormName;
		profileType = aProfileType;
	}

	public FormIdNamePair(String aFormId, String aFormName, int aProfileType,
			String aVersion) {
		this(aFormId, aFormName, aProfileType);
		setVersion(aVersion);
	}

	/**
	 * The profile name is mapped through getProfileId, so an unknown or blank name gives
	 * TASK_FORM, not the INITIATE_FORM field default.
	 */
	public FormIdNamePair(String aFormId, String aFormName,
			String aProfileName, String aVersion) {
		this(aFormId, aFormName, getProfileId(aProfileName), aVersion);
	}

	/**
	 * Matching is exact and case-sensitive. trim() is used only for the blank check, so "
	 * task_manager_profile" with a leading space is unknown and falls back to TASK_FORM. Null or
	 * blank input also gives TASK_FORM.
	 */
	public static int getProfileId(String profileName) {
		if (profileName != null && profileName.trim().length() > 0) {
			if (profileName.equals("task_manager_profile")) {
				return TASK_FORM;
			} else if (profileName.equals("process_parameter_profile")) {
				return PROCESS_PARAM_FORM;
			} else if (profileName.equals("initiate_process_profile")) {
				return INITIATE_FORM;
			} else {
				// Unknown profile name: fall back to the task form
				return TASK_FORM;
			}
		}
		return TASK_FORM;
	}

	/**
	 * This displays the form name and 'CURRENT' was there was no version
	 * information. Used for displaying form information via GUI.
	 */
	@Override
	public String toString() {
		// To filter out the Labels!!
		if (formName.startsWith("(")) {
			// Names starting with "(" are labels and are shown without a version. Otherwise name
			// "Expense" with version "CURRENT" shows as "Expense (CURRENT)".
			return formName;
		} else {
			return formName + " (" + version + ")";
		}
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String aFormId) {
		formId = aFormId;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String aFormName) {
		formName = aFormName;
	}

	/**
	 * Set the 'profile' type for this FormIdNamePair so it can be added to the
	 * correct places in the arrays, if the two forms have the same documentID
	 * but different types. Because the BPD model expects a 'flat' object
	 * layout, not a nested one, we use this.
	 * 
	 * @param aProfileType
	 */
	public void setProfileType(int aProfileType) {
		profileType = aProfileType;
	}

	/**
	 * Get the 'profile' type for this FormIdNamePair so it can be added to the
	 * correct places in the arrays, if the two forms have the same documentID
	 * but different types. Because the BPD model expects a 'flat' object
	 * layout, not a nested one, we use this.
	 */
	public int getProfileType() {
		return profileType;
	}

	public void setVersion(String aVersion) {
		version = aVersion;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		} else if (obj instanceof FormIdNamePair) {
			FormIdNamePair pair = (FormIdNamePair) obj;
			if (pair == null) {
				return false;
			} else if (pair.getProfileType() != profileType) {
				return false;
			}
			String tempFId = pair.getFormId();
			String tempfName = pair.getFormName();
			String tempVersion = pair.getVersion();

			// A pair whose id or name is null never compares equal to another pair.
			if (tempFId == null || tempfName == null) {
				return false;
			} else if (tempFId.equals(formId) && tempfName.equals(formName)
					&& (tempVersion == null ? version == null : tempVersion.equals(version))) {
				// return true - it is the same Id/Name/Version pair.
				return true;
			} else {
				return false;
			}

		} else {
			return false;
		}

	}

	/**
	 * Combines the same four fields that equals compares, skipping null ones. Id, name and version
	 * get different multipliers, so swapping two values changes the hash.
	 */
	@Override	
	public int hashCode() {
		// The requirement is that if object1.equals(object2) than
		// object1.hashCode() == object2.hashCode()
		// This must only use the formId, formName, profileType and version if
		// it can be used in a Map !!!
		int toReturn = 4882 + (2 * profileType);

		if (formId != null) {
			toReturn += (3 * formId.hashCode());
		}
		if (formName != null) {
			toReturn += (4 * formName.hashCode());
		}
		if (version != null) {
			toReturn += ((7 * version.hashCode()) + 33);
		}
		return toReturn;
	}

}
