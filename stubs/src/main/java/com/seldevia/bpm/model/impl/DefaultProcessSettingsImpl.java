// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.process.AuditLevel;
import com.seldevia.bpm.model.process.DefaultProcessSettings;
import com.seldevia.bpm.model.process.EMailTemplate;
import java.util.Map;

/** The bean behind {@link DefaultProcessSettings}: one field per feature, saved as java.beans XML. */
public class DefaultProcessSettingsImpl extends ModelObject implements DefaultProcessSettings {
    private ExternalReference defaultAliasSet;
    public ExternalReference getDefaultAliasSet() { return defaultAliasSet; }
    public void setDefaultAliasSet(ExternalReference value) { ExternalReference old = defaultAliasSet; defaultAliasSet = value; fire("defaultAliasSet", old, value); }
    private ExternalReference defaultCalendar;
    public ExternalReference getDefaultCalendar() { return defaultCalendar; }
    public void setDefaultCalendar(ExternalReference value) { ExternalReference old = defaultCalendar; defaultCalendar = value; fire("defaultCalendar", old, value); }
    private ExternalReference defaultVariableAcl;
    public ExternalReference getDefaultVariableAcl() { return defaultVariableAcl; }
    public void setDefaultVariableAcl(ExternalReference value) { ExternalReference old = defaultVariableAcl; defaultVariableAcl = value; fire("defaultVariableAcl", old, value); }
    private AuditLevel auditLevel;
    public AuditLevel getAuditLevel() { return auditLevel; }
    public void setAuditLevel(AuditLevel value) { AuditLevel old = auditLevel; auditLevel = value; fire("auditLevel", old, value); }
    private ModelMap<EventType, EMailTemplate> defaultEventNotificationTemplate = new ModelMap<EventType, EMailTemplate>(this, "defaultEventNotificationTemplate");
    public Map<EventType, EMailTemplate> getDefaultEventNotificationTemplate() { return defaultEventNotificationTemplate; }
    public void setDefaultEventNotificationTemplate(Map<EventType, EMailTemplate> value) { defaultEventNotificationTemplate = new ModelMap<EventType, EMailTemplate>(this, "defaultEventNotificationTemplate", value); }
}
