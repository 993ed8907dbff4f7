/*
 * Static factory entry points, one per performer kind, that ModelProcessExporter calls when
 * applying an activity's implementation according to its performer type id.
 */
package com.seldevia.bpd.export.bpmmodel;

import com.seldevia.bpm.model.activity.PerformerConfiguration;

public class PerformerBuilder {

    public static PerformerConfiguration createPreviousActivityPerformer() {
        return null;
    }

    public static PerformerConfiguration createSingleUserPerformer() {
        return null;
    }


    public static PerformerConfiguration createDocbaseOwner() {
        return null;
    }

    public static PerformerConfiguration createWorkflowSupervisor() {
        return null;
    }
}
