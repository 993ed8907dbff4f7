package com.seldevia.bpd.export;

import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ProcessDescription;

/**
 * This interface defines the interface methods for building a Process Description
 * from an input source
 * The activities are retrieved as an array of ActivityDescription objects
 * and the process description can be obtained as a ProcessDescription object
 */
public interface BPMProcessBuilder {

    /**
     * parse the input definition.
     * This method may be used to construct the process description
     */
	public void parse() throws Exception;

    /**
     * returns an array of the start activities from the input definition
     */
	public ActivityDescription[] getStartActivities();

    /**
     * returns an array of activities from the input definition
     */
	public ActivityDescription[] getAllActivities();

    /**
     * returns the process definition from the input
     */
	public ProcessDescription  getProcessDescription();
}
