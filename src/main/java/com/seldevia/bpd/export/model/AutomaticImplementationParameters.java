package com.seldevia.bpd.export.model;

/**
 * This class represents an automatic implementation of an activity. It
 * encapsulates the automatic implementation attributes.
 */
public class AutomaticImplementationParameters
{
    /**
     * Plain holder; every setter stores its value as given, without validation.
     */
    private String methodName;

    private boolean saveResults;

    /**
     * Stays 0 until set; no range is checked here.
     */
    private int methodTimeout;

    /**
     * Stays null until set; no default action is chosen here.
     */
    private AutomaticMethodFailAction methodFailAction;

    /** @param methodName method name for the activity */
    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    /** @return method name */
    public String getMethodName()
    {
        return methodName;
    }

    /** Sets the save results property */
    public void setSaveResults(boolean saveResults)
    {
        this.saveResults = saveResults;
    }

    /** @return true if the results are to be saved, false otherwise */
    public boolean isSaveResults()
    {
        return saveResults;
    }

    /** Sets the method timeout */
    public void setMethodTimeout(int methodTimeout)
    {
        this.methodTimeout = methodTimeout;
    }

    /** Returns the method timeout value */
    public int getMethodTimeout()
    {
        return methodTimeout;
    }

    /** Sets the method fail action */
    public void setMethodFailAction(AutomaticMethodFailAction methodFailAction)
    {
        this.methodFailAction = methodFailAction;
    }

    /** @return method fail action. This is an enumerated type. */
    public AutomaticMethodFailAction getMethodFailAction()
    {
        return methodFailAction;
    }
}
