/*
 * Wraps an existing model Process as a builder but reads nothing from it. parse does nothing, both
 * activity queries return new empty arrays, and getProcessDescription returns null, so callers
 * must handle a null description.
 */
package com.seldevia.bpd.export.bpmmodel;

import com.seldevia.bpd.export.BPMProcessBuilder;
import com.seldevia.bpd.export.model.ActivityDescription;
import com.seldevia.bpd.export.model.ProcessDescription;

public class ModelProcessBuilder implements BPMProcessBuilder {
    private com.seldevia.bpm.model.process.Process process;

    public ModelProcessBuilder(com.seldevia.bpm.model.process.Process process) {
        this.process = process;
    }
    public void parse() throws Exception {

    }

    public ActivityDescription[] getStartActivities() {
        return new ActivityDescription[0];
    }

    public ActivityDescription[] getAllActivities() {
        return new ActivityDescription[0];
    }

    public ProcessDescription getProcessDescription() {
        return null;
    }

}
