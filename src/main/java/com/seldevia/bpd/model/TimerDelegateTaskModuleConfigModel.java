/*
 * Configures a timer module identified by a fixed module class name. It keeps the delegates under
 * "delegate_to" and the notification recipients under "notify_list" in the inherited string
 * attributes, and reports the delegate list as the performer name.
 */
package com.seldevia.bpd.model;

import java.io.Serializable;
import java.util.Vector;

public class TimerDelegateTaskModuleConfigModel extends TimerModuleConfigModel implements Serializable {

	public static final String ATTR_DELEGATE_TO = "delegate_to";
	public static final String ATTR_TORECIPIENTS = "notify_list";

	public TimerDelegateTaskModuleConfigModel() {
		super();
	}

	public String getModuleName() { 
		return "com.seldevia.bpm.timer.aspect.DelegateWorkitemsTimerAspect";		
	}
	
	public String getPerformerName() {
		return getDelegateTo();
	}
	
	// Joins the delegates into a comma-separated list
	public void setDelegateTo(Vector delegates) {
		StringBuffer buffer = new StringBuffer(); 

		int s = delegates.size();
		String deleg;
		for (int i = 0; i < s; i++) {
			deleg = (String) delegates.elementAt(i);
			// A comma goes only before the second and later entries, so ["x","y","z"] gives
			// "x,y,z".
			if(i != 0)
				buffer.append(",");
			buffer.append(deleg);
		}

		setDelegateTo(buffer.toString());
	}
    
	public void setDelegateTo(String delegate) {
		setStringAttr(ATTR_DELEGATE_TO, delegate);
	}	
	
	public String getDelegateTo() {
		return getStringAttr(ATTR_DELEGATE_TO);
	}
	
	
    /**
     * Joins the recipients in the same way but stores them under "notify_list" through
     * setRecipients; an empty vector stores "".
     */
    public void setNotificationTo(Vector recipients) {
        StringBuffer buffer = new StringBuffer(); 

        int s = recipients.size();
        String recp;
        for (int i = 0; i < s; i++) {
        	recp = (String) recipients.elementAt(i);
            if(i != 0)
                buffer.append(",");
            buffer.append(recp);
        }

        setRecipients(buffer.toString());
    }

    public void setRecipients(String recipients) {
        setStringAttr(ATTR_TORECIPIENTS, recipients);
    }

    public String getRecipients() {
        return getStringAttr(ATTR_TORECIPIENTS);
    }	
}
