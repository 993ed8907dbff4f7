/*
 * Config model for the start-process timer aspect. The process to start is kept as an id attribute
 * under process_id. The recipients are kept as a comma-joined string attribute that doubles as the
 * performer name.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Vector;

public class TimerStartWFModuleConfigModel extends TimerModuleConfigModel implements Serializable
{
    public static final String ATTR_TORECIPIENTS = "notify_list";
    public static final String ATTR_PROCESS_ID = "process_id";

    public TimerStartWFModuleConfigModel()
    {

    }
            
    public String getModuleName()
    {
        return "com.seldevia.bpm.timer.aspect.StartProcessTimerAspect";
    }

    public String getPerformerName()
    {
        return getRecipients();
    }

    /**
     * Joins the elements with commas and no spaces, so [x, y] becomes "x,y". An empty vector
     * stores "", and every element must be a String.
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

    public void setProcessId(String sProcessId)
    {
        // Stored in the id table rather than the string table, so it comes back through getIdHash,
        // not getStringHash.
        setIdAttr(ATTR_PROCESS_ID, sProcessId);
    }

    public String getProcessId()
    {
        return getIdAttr(ATTR_PROCESS_ID);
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
