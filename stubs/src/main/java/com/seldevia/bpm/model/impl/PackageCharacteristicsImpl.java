// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.PackageCharacteristics;

/** The bean behind {@link PackageCharacteristics}: one field per feature, saved as java.beans XML. */
public class PackageCharacteristicsImpl extends ModelObject implements PackageCharacteristics {
    private boolean mandatory;
    public boolean isMandatory() { return mandatory; }
    public void setMandatory(boolean value) { Boolean old = mandatory; mandatory = value; fire("mandatory", old, value); }
    private boolean visible;
    public boolean isVisible() { return visible; }
    public void setVisible(boolean value) { Boolean old = visible; visible = value; fire("visible", old, value); }
    private boolean reportable;
    public boolean isReportable() { return reportable; }
    public void setReportable(boolean value) { Boolean old = reportable; reportable = value; fire("reportable", old, value); }
    private String versionLabel;
    public String getVersionLabel() { return versionLabel; }
    public void setVersionLabel(String value) { String old = versionLabel; versionLabel = value; fire("versionLabel", old, value); }
    private ExternalReference packageForm;
    public ExternalReference getPackageForm() { return packageForm; }
    public void setPackageForm(ExternalReference value) { ExternalReference old = packageForm; packageForm = value; fire("packageForm", old, value); }
    private boolean showFormForProperties;
    public boolean isShowFormForProperties() { return showFormForProperties; }
    public void setShowFormForProperties(boolean value) { Boolean old = showFormForProperties; showFormForProperties = value; fire("showFormForProperties", old, value); }
}
