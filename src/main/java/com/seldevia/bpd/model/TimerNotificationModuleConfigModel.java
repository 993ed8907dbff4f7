/*
 * Config model for the notification timer aspect. It stores one string attribute under
 * notify_list: a comma-joined recipient list, which also serves as the performer name.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Vector;

public class TimerNotificationModuleConfigModel extends TimerModuleConfigModel implements Serializable
{
    public static final String ATTR_TORECIPIENTS = "notify_list";

    /**
     * Constructor for this class
     */
    public TimerNotificationModuleConfigModel()
    {

    }

    public String getModuleName()
    {
        return "com.seldevia.bpm.timer.aspect.NotificationTimerAspect";
    }

    public String getPerformerName()
    {
        return getRecipients();
    }

    /**
     * Joins the elements with commas and no spaces, so [a, b, c] becomes "a,b,c". An empty vector
     * stores the empty string, and every element must be a String or the cast throws.
     */
    public void setRecipients(Vector recipients)
    {
        int i = 0;
        StringBuffer s = new StringBuffer();
        for (int n = recipients.size(); i < n; i++)
        {
            String value = (String) recipients.elementAt(i);
            if (i != 0)
            {
                s.append(",");
            }
            s.append(value);
        }

        setRecipients(s.toString());
    }

    public void setRecipients(String recipients)
    {
        setStringAttr(ATTR_TORECIPIENTS, recipients);
    }

    public String getRecipients()
    {
        return getStringAttr(ATTR_TORECIPIENTS);
    }
}
