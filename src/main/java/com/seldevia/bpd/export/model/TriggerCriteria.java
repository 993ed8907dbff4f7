/*
 * Describes when an activity starts: after all of its incoming flows, or after some number of
 * them. It also holds an event name and the set of preceding activities. Previous activities are
 * added one at a time and can be queried by membership or returned as an array.
 */
package com.seldevia.bpd.export.model;

import java.util.HashSet;
import java.util.Set;

public class TriggerCriteria
{
    public static enum TriggerType
    {
        ALL_INCOMING_FLOWS,
        SOME_INCOMING_FLOWS
    }

    /**
     * Either constructor always overwrites this default, even when it is given null.
     */
    private TriggerType triggerType = TriggerType.ALL_INCOMING_FLOWS;
    private int noOfInputFlows;
    private String eventName; //identify the event name on what the current trigger criteria listens to
    private Set previousActivities;

    /**
     * Leaves noOfInputFlows at 0; only the other constructor sets the count.
     */
    public TriggerCriteria(TriggerType triggerType, String evtName)
    {
        previousActivities = new HashSet();
        this.triggerType = triggerType;
        eventName = evtName;
    }
    
    public TriggerCriteria(TriggerType triggerType, int no_of_activities, String evtName)
    {
        previousActivities = new HashSet();
        this.triggerType = triggerType;
        noOfInputFlows = no_of_activities;
        eventName = evtName;
    }
    
    public int getNoOfInputFlows()
    {
        return noOfInputFlows;
    }
    
    public String getEventName()
    {
        return eventName;
    }
    
    public TriggerType getTriggerType()
    {
        return triggerType;
    }

    public void setTriggerType(TriggerType type)
    {
        this.triggerType = type;
    }

    /**
     * Returns a new array on each call, in no fixed order because the backing store is a HashSet.
     */
    public ActivityDescription[] getPreviousActivities()
    {
        ActivityDescription[] acts = new ActivityDescription[previousActivities.size()];
        return (ActivityDescription[])previousActivities.toArray(acts);
    }
    
    public void addPreviousActivityDescription(ActivityDescription activitiy)
    {
        previousActivities.add(activitiy);
    }
    
    public boolean isPreviousActivity(ActivityDescription activity)
    {
        return previousActivities.contains(activity);
    }
}
