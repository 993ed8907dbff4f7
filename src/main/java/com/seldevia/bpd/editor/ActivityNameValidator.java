package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.UIHelper;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * This object does most of basic validation services for the activity name.
 */
public class ActivityNameValidator {

    /**
     * Check that the name is good. On any erros, dialog is alerted.
     * This will check for emptyness, length and uniqueness.
     * @param process the context for finding duplicates
     * @param name the entered name
     * @param parent parent for the dialog
     * @return true if the name is good, false otherwise
     */
    public static boolean validateActivityName(final com.seldevia.bpm.model.process.Process process, final String name, final Window parent) {
        // The checks short-circuit in this order, so only the first failing check shows a dialog.
        // Duplicates are checked last.
        return validateInvalidChars(name) // check invalid characters
                && validateActivityNameLength(name, parent) // check for length of the string (MaxFieldLength)
                && validateDuplicate(process, name, parent); // finally check for duplication.
    }
    
    /**
     * This holds -1 until the first non-empty name is checked. It is refreshed from EditorUtil on
     * every check.
     */
    private static int MAX_ACTIVITY_NAME_LENGTH = -1; // maximum Activity Name Length
    
    private static boolean validateActivityNameLength(final String name,
            final Window parent) 
    {
        // Null, empty and whitespace-only names all get the "cannot be empty" message.
        if ((name != null) && (name.trim().length() != 0)) 
        {
            MAX_ACTIVITY_NAME_LENGTH = EditorUtil.getMaximumActivityNameLength();
  
            // The limit counts UTF-8 bytes of the trimmed name, not characters. With a limit of
            // 32, sixteen "é" pass (32 bytes) and seventeen fail.
            if (EditorUtil.getLengthInUTF8Bytes(name.trim()) > MAX_ACTIVITY_NAME_LENGTH) 
            {
                // msg: name is longer than the allowed length
                DfWorkflowMessageDialog.showMessage(parent,
                                            EditorUtil.getBundleString(DfWorkflowObject.getResourceBundle(),
                                                    EditorUtil.toString(4649),
                                                    MAX_ACTIVITY_NAME_LENGTH+"", null, null), 
                                            DfWorkflowEditor.getResourceBundle().getString("DF_WF_EDITMODE_DIALOG_TITLE"), //$NON-NLS-1$
                                            JOptionPane.ERROR_MESSAGE, MAX_ACTIVITY_NAME_LENGTH+"", null, null); //$NON-NLS-1$
                return false;
            } 
            else 
            {
                return true;
            }
        } 
        else 
        {   // msg:actname cannot be empty
            DfWorkflowMessageDialog.showMessage(parent,
                                            EditorUtil.getBundleString(DfWorkflowObject.getResourceBundle(), 
                                                    EditorUtil.toString(4644),
                                                    DfWorkflowObject.getResourceString("DF_WF_ACTIVITY_NAME"), name, "'  '"), //$NON-NLS-1$
                                            DfWorkflowEditor.getResourceBundle().getString("DF_WF_EDITMODE_DIALOG_TITLE"), //$NON-NLS-1$
                                            JOptionPane.ERROR_MESSAGE, null, null, null);
            return false;
        }

    }

    /**
     * Hook for validating invalid characters in the activity name; currently
     * every name is accepted.
     * 
     * @param name
     *            activity name to consider
     * @return always true
     */
    private static boolean validateInvalidChars(final String name) {
        return true;
    }

    /**
     * Validate for duplicate activity name, emit an error message if necessary.
     * 
     * @param process
     *            the context for finding duplicates
     * @param name
     *            activity name to consider
     * @param parent
     *            parent for the dialog
     * @return true if activity name is okay, false otherwise
     */
    private static boolean validateDuplicate(final com.seldevia.bpm.model.process.Process process, final String name,
            final Window parent) {
        // Without a process there is nothing to collide with.
        if (process == null) {
            return true;
        }
        
        // The name is compared untrimmed, against both activities and activity groups, matching
        // the rule ActivityNameGenerator uses.
        if (process.getActivity(name) == null && UIHelper.getActivityGroupByName(process, name) == null) 
            return true;
        else {
            DfWorkflowMessageDialog.showMessage(parent, DfWorkflowEditor.getResourceBundle(),
                    "DF_WF_ACTIVITY_NAME_ALREADY_EXISTS_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.ERROR_MESSAGE, name, null, null);
            return false;
        }
    }
}
