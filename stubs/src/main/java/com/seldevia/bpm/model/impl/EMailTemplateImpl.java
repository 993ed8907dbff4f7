// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.EMailTemplate;

/** The bean behind {@link EMailTemplate}: one field per feature, saved as java.beans XML. */
public class EMailTemplateImpl extends ModelObject implements EMailTemplate {
    private ExternalReference emailTemplate;
    public ExternalReference getEmailTemplate() { return emailTemplate; }
    public void setEmailTemplate(ExternalReference value) { ExternalReference old = emailTemplate; emailTemplate = value; fire("emailTemplate", old, value); }
}
