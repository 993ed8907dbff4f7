/*
 * Returns the first prefix-plus-number name, counting from 1, that no activity group or activity
 * in the process already uses. A given prefix gets a dash; the resource default does not.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpd.model.UIHelper;

public class GroupNameGenerator
{
    public static String generateUniqueIdentifier(com.seldevia.bpm.model.process.Process process, String prefix) {
    	StringBuffer ret = null;
		int nsubCount=1;
		boolean foudActOrGrp = false;

		if(prefix == null){
	    	prefix = DfWorkflowObject.getResourceString("DF_WF_SUB_PROCESS_PREFIX");
		}else{
			prefix += "-";
		}
    	ret = new StringBuffer(prefix);
    	ret.append(nsubCount);
		
    	// Suffix 1 is rebuilt on the first pass, so with prefix "Sub" and "Sub-1" taken, the
    	// result is "Sub-2".
    	while((UIHelper.getActivityGroupByName(process,ret.toString()) != null) ||
    			(process.getActivity(ret.toString())!=null)){
    		ret = new StringBuffer(prefix);
    		ret.append(nsubCount++);
    		foudActOrGrp = true;
    	}
    	if(!foudActOrGrp){
    		nsubCount++;
    	}
    	return ret.toString();

    }
}
