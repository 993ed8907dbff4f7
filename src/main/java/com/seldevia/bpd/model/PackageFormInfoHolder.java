/*
 * Holds a form's name, its ID and a flag for whether the form is used for properties, with value
 * equality over all three fields.
 */
package com.seldevia.bpd.model;

public class PackageFormInfoHolder {
	protected String m_formName;

	protected String m_formId;

	protected boolean m_formForProperties;

	public PackageFormInfoHolder(String aFormName, String aFormId,
			boolean aFormForProperties) {
		setFormName(aFormName);
		setFormId(aFormId);
		setFormForProperties(aFormForProperties);
	}

	public String toStringDetail() {
		return " Form name: " + m_formName + " Form ID: " + m_formId
				+ " Use For Properties: " + m_formForProperties;
	}

	public String getFormName() {
		return m_formName;
	}

	public void setFormName(String formName) {
		m_formName = formName;
	}

	public String getFormId() {
		return m_formId;
	}

	public void setFormId(String formId) {
		m_formId = formId;
	}

	public boolean isFormForProperties() {
		return m_formForProperties;
	}

	public void setFormForProperties(boolean formForProperties) {
		m_formForProperties = formForProperties;
	}

	@Override
	public boolean equals(Object obj) {
		// The form ID and name must be non-null on this object, because equals is called on them
		// directly.
		if (obj == null || obj instanceof PackageFormInfoHolder == false) {
			return false;
		}
		PackageFormInfoHolder infoHolder = (PackageFormInfoHolder) obj;
		if (!this.getFormId().equals(infoHolder.getFormId())) {
			return false;
		}
		if (!this.getFormName().equals(infoHolder.getFormName())) {
			return false;
		}
		if (this.isFormForProperties() != infoHolder.isFormForProperties()) {
			return false;
		}
		return true;
	}

	/**
	 * Uses only the lengths of the ID and name plus the flag, which stays consistent with equals.
	 * For example, ID "abc", name "Form1" and true give 47 + 56 + 74 + 41 = 218.
	 */
	@Override	
	public int hashCode() {
		// if x.equals(y) than
		// x.hashCode() == y.hashCode()
		return 47 + (m_formId.length() * 13 + 17)
				+ (m_formName.length() * 11 + 19)
				+ (m_formForProperties == true ? 41 : 13);

	}
}
