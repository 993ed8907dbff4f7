/*
 * Returns the first note name built from the prefix ("N" when null), the DF_WF_NAME_DASH resource
 * string and a counter from 1, for which UIHelper finds no note in the process.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.process.Note;

public class NoteNameGenerator {
    public static String generateNoteName(com.seldevia.bpm.model.process.Process process, String prefix) {
    		StringBuffer ret = null;
    		int noteCount=1;

    		String p = prefix != null ? prefix : "N";

    		String defaultPrefix = p +
    			DfWorkflowObject.getResourceString("DF_WF_NAME_DASH");
    		while(true)
    		{
    			ret = new StringBuffer(defaultPrefix);
				ret.append(noteCount++);
				Note note = UIHelper.getNoteByName(process, ret.toString());
				if(note==null){
    				break;
				}

    		}

    		return ret.toString();
    }
}
