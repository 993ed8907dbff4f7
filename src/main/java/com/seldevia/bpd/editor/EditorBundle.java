/*
 * Groups the activity, link, note and group editors with a process property dialog so they can be
 * handed around and released together by setNull.
 */
package com.seldevia.bpd.editor;

public class EditorBundle
{
    DfActivityEditor activityEditor;
    DfLinkEditor linkEditor;
    DfNoteEditor  noteEditor;
    DfGroupEditor groupEditor;
    DfProcessPropertyDialog processDialog;

    public EditorBundle(DfActivityEditor activityEditor, DfLinkEditor linkEditor, DfNoteEditor noteEditor, DfGroupEditor groupEditor, DfProcessPropertyDialog processDialog)
    {
        this.activityEditor = activityEditor;
        this.linkEditor = linkEditor;
        this.noteEditor = noteEditor;
        this.groupEditor = groupEditor;
        this.processDialog = processDialog;
    }

    public DfActivityEditor getActivityEditor() {
		return activityEditor;
	}

	public DfLinkEditor getLinkEditor() {
		return linkEditor;
	}

	public DfNoteEditor getNoteEditor() {
		return noteEditor;
	}

	public DfGroupEditor getGroupEditor() {
		return groupEditor;
	}

	/**
	 * Each call builds and stores a fresh dialog, so nothing carries over from an earlier one.
	 */
	public DfProcessPropertyDialog getProcessPropertyDialog()
    {
    	processDialog = null;
    	processDialog = new DfProcessPropertyDialog(activityEditor.getFrame(), activityEditor.getWorkflowEditor(),
							    activityEditor.isReadOnly());
    	return processDialog;
    }
    
    /**
     * Every editor must be non-null here. The activity editor is destroyed before its cleanUp.
     * After this call getProcessPropertyDialog throws, since activityEditor is null.
     */
    public void setNull()
    {
        activityEditor.destroy();
        activityEditor.cleanUp();
        activityEditor = null;
        linkEditor.cleanUp();
        linkEditor = null;
        noteEditor.cleanUp();
        noteEditor = null;
        groupEditor.cleanUp();
        groupEditor = null;
        processDialog = null;
    }

}
