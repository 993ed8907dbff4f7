// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.SendNotificationAction;
import com.seldevia.bpm.model.process.EMailTemplate;
import java.util.List;

/** The bean behind {@link SendNotificationAction}: one field per feature, saved as java.beans XML. */
public class SendNotificationActionImpl extends EventActionImpl implements SendNotificationAction {
    private ModelList<Performer> users = new ModelList<Performer>(this, "users");
    public List<Performer> getUsers() { return users; }
    public void setUsers(List<Performer> value) { users = new ModelList<Performer>(this, "users", value); }
    private EMailTemplate emailTemplate;
    public EMailTemplate getEmailTemplate() { return emailTemplate; }
    public void setEmailTemplate(EMailTemplate value) { EMailTemplate old = emailTemplate; emailTemplate = value; fire("emailTemplate", old, value); }
}
