// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.common.ExternalReference;

/** A PackageCharacteristics of the process model; ModelFactory.INSTANCE creates it. */
public interface PackageCharacteristics {
    boolean isMandatory();
    void setMandatory(boolean value);
    boolean isVisible();
    void setVisible(boolean value);
    boolean isReportable();
    void setReportable(boolean value);
    String getVersionLabel();
    void setVersionLabel(String value);
    ExternalReference getPackageForm();
    void setPackageForm(ExternalReference value);
    boolean isShowFormForProperties();
    void setShowFormForProperties(boolean value);
}
