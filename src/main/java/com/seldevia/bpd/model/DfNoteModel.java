package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.editor.DfGroupUI;
import com.seldevia.bpd.editor.DfNoteData;
import com.seldevia.bpd.editor.DfNoteUI;

import java.io.Serializable;

/**
 * DfNoteModel contains the data needed to define a note
 * in the workflow process.
 *
 */
public class DfNoteModel extends DfWorkflowObject implements Serializable
{
    /**
     * This stays null after the no-arg constructor. removeFromProcess, setDirty and
     * removeNoteFromAffilatedGroup need it set, through the constructor or setProcess.
     */
    protected DfWorkflowProcessModel m_process;

	protected String m_noteString = "";

    /**
     * Defines the object type of the note.
     */

    public static final int NOTE_TYPE      = 0;
    
    /**
     * Null or blank means no group. unsetGroupAffiliation stores "" rather than null.
     */
    private String m_affilatedGroup = null;

    /**
     * Creates a DfNoteModel that is not yet associated with a Process.
     */
    public DfNoteModel()
    {
        m_objectType = NOTE_TYPE;

        m_noteString = "";
    }

    /**
     * Creates a DfNoteModel, to be associated with the specified Process.
     *
     * @param process The container for the note.
     */
    public DfNoteModel(DfWorkflowProcessModel process) throws EditorException 
    {
    	this();
    	m_objectType = NOTE_TYPE;

    	m_process = process;

        // Only this constructor registers the process as listener. setProcess does not.
        addPropertyChangeListener(m_process);
    }

    /**
     * Method generateUniqueIdentifier
     *
     * @param process The process for which a unique note name is created.
     *
     */
    public static String generateUniqueIdentifier(
        DfWorkflowProcessModel process)
    {
        String prefix = getResourceString(
            "DF_WF_NOTE_ID_PREFIX");
        int addedExtra = 0;
        StringBuffer idBuffer = new StringBuffer(prefix);
        int extraInt = 0;
        idBuffer.append(extraInt);

        // The result is the first name, made of the prefix and a number counting from 0, that the
        // process does not already hold.
        while (process.getProcessNoteByName(idBuffer.toString()) != null)
        {
            idBuffer = new StringBuffer(prefix);
            idBuffer.append(extraInt++);
            addedExtra = 1;
        }

        if (addedExtra == 0)
        {
            extraInt++;
        }

        return idBuffer.toString();
    }

	public boolean removeFromProcess()
	{
		m_process.removeObject(this);

		return true;
	}

    /**
     * Removes the note from the Group that it belongs to
     *
     */
    public void removeNoteFromAffilatedGroup()
    {
        // get the group it belongs to
        String affilatedGroup = getAffiliatedGroup();

        if ((affilatedGroup == null) || (affilatedGroup.trim().length() == 0))
        {
            return;
        }

        // A group model must exist under this name. The note is removed through that group's UI
        // partner, when it has one.
        DfGroupUI groupUI = (DfGroupUI)m_process.getGroupModelByName
                                                  (affilatedGroup).getPartner();

        if (groupUI != null)
        {
            groupUI.removeNote((DfNoteUI)getPartner(), false);
        }
    }

    /**
     * Method setNoteData
     *
     * @param data   The product of the note details dialog. Set the note
     * model with details coming from note details.
     */
    public void setNoteData(DfNoteData data) {

		// Null data leaves the note unchanged.
		if (data == null) {
			return;
		}

        m_noteString = data.noteString;
    }

    
    public void setNoteString(DfNoteData noteData) {

    	// Null data leaves the note unchanged.
    	if (noteData == null) {
    		return;
    	}

    	m_noteString = noteData.noteString;
   }

    // A getter to get the note string.
    public String getNoteString() {
    	return m_noteString;
    }

    public void setNoteString(String noteString) {
      this.m_noteString = noteString;
    }

    /**
     * Returns the Process this note belongs to
     *
	 * @return The Process to which the note belongs.
     */
    public DfWorkflowProcessModel getProcess()
    {
        return m_process;
    }

    public void setProcess(DfWorkflowProcessModel process) {

      this.m_process = process;
    }

	public void setDirty(boolean flag)
	{
		m_process.setDirty(flag);
	}

 	// Setter method to set the affiliated group.
    public void setAffiliatedGroup(String affilatedGroupName) {

    	this.m_affilatedGroup = affilatedGroupName;
    }

    // Getter method to get the affiliated group.
    public String getAffiliatedGroup() {
    	return m_affilatedGroup;
    }
    
    /**
     * Method unsetGroupAffiliation
     *
     */
    public void unsetGroupAffiliation()
    {
        // Stores "" rather than null. removeNoteFromAffilatedGroup treats both as no group.
        setAffiliatedGroup("");
    }
}
