// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.utils;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.SequenceFlow;

/** Finds the process or activity a model object belongs to. */
public final class EMFUtils {

    private EMFUtils() {
    }

    /** The process that holds object (or object itself), or null. */
    public static Process findProcess(Object object) {
        if (object instanceof Process) {
            return (Process) object;
        }
        if (object instanceof Activity) {
            return ((Activity) object).getParentProcess();
        }
        if (object instanceof SequenceFlow) {
            SequenceFlow f = (SequenceFlow) object;
            if (f.getParentProcess() != null) return f.getParentProcess();
            return f.getFrom() != null ? f.getFrom().getParentProcess() : null;
        }
        if (object instanceof ActivityGroup) {
            return ((ActivityGroup) object).getParentProcess();
        }
        if (object instanceof Note) {
            return ((Note) object).getParentProcess();
        }
        return null;
    }

    /** The activity object is or belongs to (a flow belongs to its source), or null. */
    public static Activity findActivity(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        }
        if (object instanceof SequenceFlow) {
            SequenceFlow f = (SequenceFlow) object;
            return f.getFrom() != null ? f.getFrom() : f.getTo();
        }
        return null;
    }
}
