// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.activity.ActivityGroup;
import com.seldevia.bpm.model.process.Note;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.ui.NotesUIInfo;
import java.beans.Transient;

/** The bean behind {@link Note}: one field per feature, saved as java.beans XML. */
public class NoteImpl extends ModelObject implements Note {
    private String name;
    public String getName() { return name; }
    public void setName(String value) { String old = name; name = value; fire("name", old, value); }
    private String text;
    public String getText() { return text; }
    public void setText(String value) { String old = text; text = value; fire("text", old, value); }
    private ActivityGroup parentGroup;
    @Transient public ActivityGroup getParentGroup() { return parentGroup; }
    private Process parentProcess;
    @Transient public Process getParentProcess() { return parentProcess; }
    public void setParentProcess(Process value) { Process old = parentProcess; parentProcess = value; fire("parentProcess", old, value); }
    private NotesUIInfo uiinfo;
    public NotesUIInfo getUiinfo() { return uiinfo; }
    public void setUiinfo(NotesUIInfo value) { NotesUIInfo old = uiinfo; uiinfo = value; fire("uiinfo", old, value); }

    public void setParentGroup(ActivityGroup value) {
        ActivityGroup old = parentGroup;
        if (old == value) {
            return;
        }
        parentGroup = value;
        if (old != null) {
            old.getNotes().remove(this);
        }
        if (value != null && !value.getNotes().contains(this)) {
            value.getNotes().add(this);
        }
        fire("parentGroup", old, value);
    }
}
