// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.activity;

import com.seldevia.bpm.model.process.EMailTemplate;
import java.util.List;

/** A SendNotificationAction of the process model; ModelFactory.INSTANCE creates it. */
public interface SendNotificationAction extends EventAction {
    List<Performer> getUsers();
    EMailTemplate getEmailTemplate();
    void setEmailTemplate(EMailTemplate value);
}
