package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityGroup;

/**
 * To generate a new, nonduplicate name for an activity
 */
public class ActivityNameGenerator {
    
    /**
     * Generate a unique activity name. 
     * @param process the context for finding duplicates
     * @param inputName optional name provided
     * @return the name generated
     */
    public static String generateActivityName(final com.seldevia.bpm.model.process.Process process, final String inputName) {
        final String baseName = DfWorkflowEditor.getResourceString("DF_WF_ACT_ACTIVITY"); //$NON-NLS-1$;
        final String dashStr = DfWorkflowObject.getResourceString("DF_WF_NAME_DASH"); //$NON-NLS-1$;
        String name = baseName;
        int counter = 1;

        // A given name is tried once exactly as entered. If it is taken, numbering continues from
        // it, such as inputName + dash + 1, then + 2. Without a given name, numbering starts from
        // the default base name.
        boolean isGiven = false;
        if (inputName != null) {
            isGiven = true;
            name = inputName;
        }
        String testName = name + dashStr + counter;
        Activity tmpAct = null;
        ActivityGroup actGroup = null;
        // A name counts as free only when no activity and no activity group has it. The loop stops
        // at the first free name.
        do {
            if (isGiven) {
                // given name first
                testName = inputName;
                tmpAct = process.getActivity(testName);
                actGroup = UIHelper.getActivityGroupByName(process, testName);
                isGiven = false;
            } else {
                // generated name next
                testName = name + dashStr + counter;
                tmpAct = process.getActivity(testName);
                actGroup = UIHelper.getActivityGroupByName(process, testName);
                counter++;
            }
        } while ((tmpAct != null) || (actGroup != null));
        name = testName;
        return name;
    }
    
}
