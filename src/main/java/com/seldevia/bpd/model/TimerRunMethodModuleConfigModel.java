/*
 * Config model for the method-invoking timer aspect. It keeps three string attributes:
 * comma-joined recipients, which also serve as the performer name; the name of the method to
 * invoke; and a save-results flag stored as text.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Vector;

public class TimerRunMethodModuleConfigModel extends TimerModuleConfigModel implements Serializable
{
    public static final String ATTR_TORECIPIENTS = "notify_list";
    public static final String ATTR_INVOKE_METHOD_NAME = "method_name";
    public static final String ATTR_SAVE_EXECUTION_RESULTS = "save_execution_results";

    public TimerRunMethodModuleConfigModel()
    {

    }
            
    public String getModuleName()
    {
        return "com.seldevia.bpm.timer.aspect.DoMethodTimerAspect";
    }

    public String getPerformerName()
    {
        return getRecipients();
    }

    /**
     * Joins the elements with commas and no spaces, so [a, b] becomes "a,b". An empty vector gives
     * the empty string, and non-String elements make the cast throw.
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

    public void setInvokeMethodName(String methodName)
    {
        setStringAttr(ATTR_INVOKE_METHOD_NAME, methodName);
    }

    public String getInvokeMethodName()
    {
        return getStringAttr(ATTR_INVOKE_METHOD_NAME);
    }

    public void setSaveExecutionResults(boolean saveExecuteResults)
    {
        // Stored as the text "true" or "false" because the attribute table holds only strings.
        setStringAttr(ATTR_SAVE_EXECUTION_RESULTS, Boolean.toString(saveExecuteResults));
    }

    public boolean isSaveExecutionResults()
    {
        // Boolean.valueOf gives true only for "true" in any letter case, so an unset attribute
        // (null) or any other text reads as false.
        return Boolean.valueOf(getStringAttr(ATTR_SAVE_EXECUTION_RESULTS)).booleanValue();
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
