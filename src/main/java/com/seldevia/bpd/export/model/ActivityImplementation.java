package com.seldevia.bpd.export.model;

import java.util.Vector;

/**
 * This class represents the implementation of an activity. It encapsulates the
 * possible automatic and manual implementation properties.
 */
public class ActivityImplementation
{
    /**
     * Fixed at construction; decides which of the two parameter objects may be set or read.
     */
    private boolean manual;
    
    private PerformerType performerType;
    
    private Vector performerNames;
    
    /**
     * Stays 0 until set and is not tied to the number of performer names.
     */
    private int performerCount;
    
    private String actChooseBy;
    
    private AutomaticImplementationParameters automaticImplementationParams;
    
    private ManualImplementationParameters manualImplementationParameters;

    /** @param manual flag to indicate whether or not activity is manual */
    public ActivityImplementation(boolean manual)
    {
        this.manual = manual;
        // Only performerNames is created here; both parameter objects stay null until set.
        performerNames = new Vector();
    }
    
    /** @return true if the activity is manual, false if automatic */
    public boolean isManual()
    {
        return manual;
    }
    
    /** Sets the performer type */
    public void setPerformerType(PerformerType performerType)
    {
        this.performerType = performerType;
    }
    
    /** @return performer type */
    public PerformerType getPerformerType()
    {
        return performerType;
    }
    
    /** @return number of performers */
    public int getPerformerCount()
    {
        return performerCount;
    }

    /** Sets the number of performers */
    public void setPerformerCount(int performerCount)
    {
        this.performerCount = performerCount;
    }
    
    /** Adds a performer name */
    public void addPerformerName(String performerName)
    {
        performerNames.add(performerName);
    }
    
    /** Sets the performer names */
    public void setPerformerNames(String[] performerNames)
    {
        // Clears first, so a null array throws after the old names are already gone.
        this.performerNames.clear();
        for (int i = 0; i < performerNames.length; i++)
        {
            this.performerNames.add(performerNames[i]);
        }
    }

    /** @return performer names */
    public String[] getPerformerNames()
    {
        // Returns a new array on each call; an empty list gives an empty array, never null.
        String[] performerNames = new String[this.performerNames.size()];

        if (performerNames.length != 0)
            return (String[]) this.performerNames.toArray(performerNames);
        else
            return new String[0];
    }

    /** Sets the automatic implementation properties */
    public void setAutomaticImplementationParameters(
            AutomaticImplementationParameters automaticImplementationParams)
    {
        // Automatic parameters are rejected on a manual implementation; the getter throws
        // RuntimeException in the same case.
        if(isManual())
        {
            throw new IllegalArgumentException("method cannot be invoked for manual implementations");
        }
        this.automaticImplementationParams = automaticImplementationParams;
    }
    
    /** Return the automatic implementation parameters */
    public AutomaticImplementationParameters getAutomaticImplementationParameters()
    {
        if(isManual())
        {
            throw new RuntimeException("method cannot be invoked for manual implementations");
        }
        return automaticImplementationParams;
    }
    
    /** Sets the manual implementation parameters */
    public void setManualImplementationParameters(
            ManualImplementationParameters manualImplementationParameters)
    {
        // Mirror of the automatic check: manual parameters exist only when manual is true.
        if(!isManual())
        {
            throw new IllegalArgumentException("method cannot be invoked for automatic implementations");
        }
        this.manualImplementationParameters = manualImplementationParameters;
    }
    
    /** @return the manual implementation parameters */
    public ManualImplementationParameters  getManualImplementationParameters()
    {
        if(!isManual())
        {
            throw new RuntimeException("method cannot be invoked for automatic implementations");
        }
        return manualImplementationParameters;
    }
    
    /** Set the act choose by parameter */
    public void setActChooseBy(String strActChooseBy)
    {
    	this.actChooseBy = strActChooseBy;
    }
    /** Retrieve the act choose by parameter */
    public String getActChooseBy()
    {
    	return this.actChooseBy;
    }
}
