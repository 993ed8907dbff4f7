// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.activity.EventType;
import com.seldevia.bpm.model.common.ExternalReference;
import java.util.Map;

/** A DefaultProcessSettings of the process model; ModelFactory.INSTANCE creates it. */
public interface DefaultProcessSettings {
    ExternalReference getDefaultAliasSet();
    void setDefaultAliasSet(ExternalReference value);
    ExternalReference getDefaultCalendar();
    void setDefaultCalendar(ExternalReference value);
    ExternalReference getDefaultVariableAcl();
    void setDefaultVariableAcl(ExternalReference value);
    AuditLevel getAuditLevel();
    void setAuditLevel(AuditLevel value);
    Map<EventType, EMailTemplate> getDefaultEventNotificationTemplate();
}
