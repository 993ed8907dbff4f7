/*
 * Produces a link name by appending 1, 2, 3 and so on to the resource prefix, and returns the
 * first candidate that no sequence flow in the process carries.
 */
package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.bpm.model.process.SequenceFlow;

import java.util.Iterator;

public class LinkNameGenerator 
{
	public static String generateLinkName(com.seldevia.bpm.model.process.Process process)
	{
		StringBuffer ret = null;
		int linkCounts = 1;
		boolean foundLink = false;
		String linkPrefix = DfWorkflowObject.getResourceString("DF_WF_LINK_ID_PREFIX");
		// Each candidate costs a full scan of the flows, so a run of n taken names means about n
		// scans.
		do
		{
			ret = new StringBuffer(linkPrefix);
			ret.append(linkCounts++);
			SequenceFlow sLink = getFlowByName(process,ret.toString());
			if (sLink == null)
			{
				// no need to iterate further
				foundLink = true;
			}
		} while (!foundLink);
		return ret.toString();
	}
	
	private static SequenceFlow getFlowByName(com.seldevia.bpm.model.process.Process process, String findName)
	{
		Iterator it = process.getFlows().iterator();
		for (; it.hasNext();)
		{
			SequenceFlow flow = (SequenceFlow) it.next();
			String flowName = flow.getName();
			if (flowName.equals(findName))
			{
				return flow;
			}
		}
		return null;
	}
}
