package com.seldevia.bpd.http;

import java.util.Hashtable;

/**
 *   An interface to encapsulate an http response result for a save template request.
 */
public interface ISaveTemplateResponse extends IResponse {

    /**
     * Get the process id.
     *
     * @return String - The process id.
     */
    public String getProcessId();


    /**
     * Set the process id.
     *
     * @param processId String - The process id.
     */
    public void setProcessId(String processId);


    /**
     * Get the alias set id.
     *
     * @return String - The alias set id.
     */
    public String getAliasSetId();


    /**
     * Set the alias set id.
     *
     * @param aliasSetId String - The alias set id.
     */
    public void setAliasSetId(String aliasSetId);


    /**
     * Get the activity id of the specified activity name.
     *
     * @param activityName String - The activity name.
     */
    public String getActivityId(String activityName);


    /**
     * Set the activity id for the activity name.
     *
     * @param activityName String - The activity name.
     * @param activityId String - The activity id.
     */
    public void setActivityId(String activityName,
                                   String activityId);


    /**
     * Get the activity name to id hash.
     *
     * @return Hashtable - The map of activity names to activity ids.
     */
    public Hashtable getActivityNameToIdHash();


} // End of interface ISaveTemplateResponse.
