/*
 * Represents one named condition on an activity's outgoing transitions: an expression, the
 * condition ports it answers to, and the set of activities to run when it holds. Activities are
 * only accepted through a port already registered on the condition.
 */
package com.seldevia.bpd.export.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransitionCondition
{
    private String name;
    private String expression;
    private Set activities; //performed if the condition is true
    protected List conditionPorts;

    public TransitionCondition(String name, String expression, String conditionPort)
    {
        this.name = name;
        this.expression = expression;
        // A HashSet, so an activity added twice is kept once, and getActivities returns the
        // activities in no fixed order.
        activities = new HashSet();
        conditionPorts = new ArrayList();
        conditionPorts.add(conditionPort);
    }
    
    public TransitionCondition(String name, String expression, String[] conditionPorts)
    {
        this.name = name;
        this.expression = expression;
        activities = new HashSet();
        this.conditionPorts = new ArrayList();

    	for (int i = 0; i < conditionPorts.length; i++)
    		this.conditionPorts.add(conditionPorts[i]);
    }

    public void addConditionPort(String conditionPort)
    {
        conditionPorts.add(conditionPort);
    }
    
    public void addActivity(String conditionPort, ActivityDescription activity)
    {
        // An activity offered through an unregistered port is dropped silently, with no error.
        if(conditionPorts.contains(conditionPort))
            activities.add(activity);
    }

    public String getName()
    {
        // TransitionCriteria keys conditions by this name, so a null name becomes an empty-string
        // key.
        return (name != null) ? name : "";
    }

    public String getExpression()
    {
        return (expression != null) ? expression : "";
    }

    public ActivityDescription[] getActivities()
    {
        ActivityDescription[] acts = new ActivityDescription[activities.size()];
        return (ActivityDescription[])activities.toArray(acts);
    }
}
