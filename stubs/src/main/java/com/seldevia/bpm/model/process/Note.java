// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.process;

import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.ui.NotesUIInfo;

/** A Note of the process model; ModelFactory.INSTANCE creates it. */
public interface Note {
    String getName();
    void setName(String value);
    String getText();
    void setText(String value);
    ActivityGroup getParentGroup();
    void setParentGroup(ActivityGroup value);
    Process getParentProcess();
    void setParentProcess(Process value);
    NotesUIInfo getUiinfo();
    void setUiinfo(NotesUIInfo value);
}
