/*
 * Models how control leaves an activity, under one of three modes: all connected activities,
 * activities chosen by named conditions, or activities picked by the performer. Mode 2 keeps its
 * conditions in a TreeMap keyed by name. Mode 3 carries a maximum selection count and a
 * TransitionFlag. Every mode-specific accessor first calls checkType and throws unless the current
 * mode matches, and addCondition switches the mode to condition-based before storing.
 */
package com.seldevia.bpd.export.model;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class TransitionCriteria
{
    public static final int ALL_CONNECTED_ACTIVITIES = 1;
    public static final int ACTIVITIES_BASED_ON_CONDITIONS = 2;
    public static final int ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES = 3;

    private int type;
    private Map conditionExpressions; //condition name as key, TransitionCondition objects as values
    private TransitionFlag transitionFlag;
    /**
     * Stays 0 until setMaxNumberOfSelectedTransitions is called.
     */
    private int noOfSelectedTransitions;

    /**
     * Only ACTIVITIES_BASED_ON_CONDITIONS creates the condition map.
     */
    public TransitionCriteria(int type)
    {
        if(type == TransitionCriteria.ALL_CONNECTED_ACTIVITIES || type == TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES)
            this.type = type;
       else if(type == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS)
       {
           this.type = type;
           conditionExpressions = new TreeMap();
       }
       else
           throw new IllegalArgumentException("type can only be ALL_CONNECTED_ACTIVITIES or " +
                                                                                "ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES");
    }

    public int getTransitionType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
        // The map is created lazily on switching to mode 2 and is kept if the mode later changes.
        // Switching back to mode 2 therefore brings the earlier conditions back.
        if(this.type == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS && conditionExpressions == null)
            conditionExpressions = new TreeMap();
    }

    public synchronized void addCondition(TransitionCondition condition)
    {
        // Calling this on a mode 1 or mode 3 criteria converts it to mode 2. After that, the
        // selection-count and flag accessors throw.
        setType(TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS);
        // Names must be unique. A second condition with the same name is rejected rather than
        // replacing the first, and this includes two null names, which both map to the empty
        // string.
        if(conditionExpressions.get(condition.getName()) != null)
            throw new IllegalArgumentException("condition already exists");
        conditionExpressions.put(condition.getName(), condition);
    }

    public synchronized TransitionCondition getCondition(String name)
    {
        checkType(TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS, "getCondition", "ACTIVITIES_BASED_ON_CONDITIONS");
        return (TransitionCondition)conditionExpressions.get(name);
    }

    /**
     * Returns the conditions sorted alphabetically by name, with the exception of the
     * "EXCEPTIONAL" condition which is guaranteed to be the last one in the array.
     */
    public synchronized TransitionCondition[] getConditions()
    {
        checkType(TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS, "getConditions", "ACTIVITIES_BASED_ON_CONDITIONS");
        TransitionCondition[] condArray = new TransitionCondition[conditionExpressions.size()];
        
        return createSpecialSortedArray(conditionExpressions);
    }
    
    /**
     * Relies on the map iterating its values in ascending key order, which the TreeMap gives using
     * case-sensitive String ordering. For example, names b, EXCEPTIONAL and a iterate as
     * EXCEPTIONAL, a, b, because uppercase sorts before lowercase. EXCEPTIONAL is held back and
     * appended at the end, giving a, b, EXCEPTIONAL.
     */
    private TransitionCondition[] createSpecialSortedArray(Map map)
    {
        Vector v = new Vector(); 
        TransitionCondition onExc = null;
        
        Iterator i = map.values().iterator();
        TransitionCondition iC = null;
        while(i.hasNext())
        {
            iC = (TransitionCondition)i.next();

            // Only an exact, case-sensitive match is moved to the end; a name such as Exceptional
            // keeps its sorted position.
            if (iC.getName().equals("EXCEPTIONAL"))
                onExc = iC;
            else
                v.add(iC);
        }
        
        if (onExc != null)
            v.add(onExc);
        
        return (TransitionCondition[])v.toArray(new TransitionCondition[v.size()]);
    }

    public void setMaxNumberOfSelectedTransitions(int transitionNumber)
    {
        checkType(TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES, "setMaxNumberOfSelectedTransitions",
                        "ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES");
        noOfSelectedTransitions = transitionNumber;
    }

    public int getMaxNumberOfSelectedTransitions()
    {
        checkType(TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES, "getMaxNumberOfSelectedTransitions", 
                        "ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES");
        return noOfSelectedTransitions;
    }

    public void setTransitionResolutionFlag(TransitionFlag transitionFlag)
    {
        checkType(TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES, "setTransitionResolutionFlag",
                        "ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES");
        this.transitionFlag = transitionFlag;
    }

    public TransitionFlag getTransitionResolutionFlag()
    {
        checkType(TransitionCriteria.ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES, "getTransitionResolutionFlag",
                        "ACTIVITY_PERFORMER_SELECTS_NEXT_ACTIVITIES");
        return transitionFlag;
    }

    private void checkType(int correctType, String invokedMethod, String typeName)
    {
        // Throws an unchecked RuntimeException naming the called method and the required mode, as
        // when getConditions is called on a mode 1 criteria.
        if(correctType != type)
            throw new RuntimeException(invokedMethod + " method can only be invoked on " +
                                                                                "transition conditions of type " + typeName);
    }
}
