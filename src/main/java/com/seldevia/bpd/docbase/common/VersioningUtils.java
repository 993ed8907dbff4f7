/*
 * Resolves which version of a process definition to open, and strips an edited process of its
 * groups, links and activities. All versions of a process share a chronicle id and are told apart
 * by version labels. The _BPM_EDIT_ label marks the editing copy, and two lookups find it by
 * querying dm_process (ALL) for that chronicle and label.
 * getEditingProcessVersionForBPMEDITVersion instead steps the implicit label back one minor number
 * through getPrevVersion.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpm.IDfProcessEx;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.StringTokenizer;

public class VersioningUtils
{
	/**
	 * Returns the id of the _BPM_EDIT_ version only when the login user holds the lock on the
	 * given version and that version is not itself the edit copy. In every other case the given id
	 * comes back unchanged. A DfException is rethrown as an EditorException that carries only its
	 * message.
	 */
	public static synchronized String getProcessVersionIdToOpen(
			IDfSession session, String objectId, boolean p_isBPMEDIT,
			boolean isManagerMode) throws EditorException
	{
		// A null session, an empty id or manager mode skips the docbase lookups entirely.
		if (session == null || objectId == null || objectId.length() == 0
				|| isManagerMode)
			return objectId;

		String processObjectIdToOpen = objectId;

		try
		{
			// check the login user is the owner the context process version
			IDfProcess process = (IDfProcess) session.getObject(DfcUtil
					.getId(objectId));
			String loginUserName = session.getLoginUserName();
			String processVersionLockOwner = process.getLockOwner();
			// findString gives the label's index among the repeating r_version_label values, or a
			// negative number when the label is absent.
			boolean isProcessTypeProcessBPMEDIT = process.findString(
					"r_version_label", "_BPM_EDIT_") >= 0;
			boolean isProcessTypeProcessBPMRUN = process.getDefinitionState() == 2;
			
			
			if (loginUserName.equals(processVersionLockOwner)
					&& !isProcessTypeProcessBPMEDIT)
			{
				//send back the _BPM_EDIT_ process version
				IDfProcess process1 = (IDfProcess) session.getObjectByQualification("dm_process (ALL)" + " where "
						+ "i_chronicle_id='" + process.getChronicleId().getId() + "'" 
						+ " and any r_version_label='" + "_BPM_EDIT_" + "'");
				
				// If this chronicle has no edit copy, processObjectIdToOpen keeps the original id.
				if (process1 != null)
				{
					processObjectIdToOpen = process1.getObjectId().getId();
				}
				
				
			} 
			else if (processVersionLockOwner != null
					&& processVersionLockOwner.length() == 0)
			{
			}
			
		} catch (DfException dfe)
		{
			throw new EditorException(dfe.getMessage());
		}

		return processObjectIdToOpen;
	}

	/**
	 * Empties the process of groups, then links, then activities; no save call is made here.
	 */
	public static void cleanupProcess(IDfProcessEx editedProcess)
			throws EditorException, DfException
	{
		// reset groups
		resetProcessGroups(editedProcess);
		resetProcessLinks(editedProcess);
		resetProcessActivities(editedProcess);
	}

	private static void resetProcessActivities(IDfProcessEx editedProcess)
			throws DfException
	{
		// The count check skips the join when there are no activities. The names are joined with
		// commas and split back, and the tokenizer drops empty tokens.
		if (editedProcess.getValueCount("r_act_name") > 0)
		{
			String actNames = editedProcess
					.getAllRepeatingStrings(
							"r_act_name", ",");

			if (actNames != null && actNames.length() > 0)
			{
				StringTokenizer toks = new StringTokenizer(actNames, ",", false);
				while (toks.hasMoreElements())
				{
					String actName = (String) toks.nextElement();
					editedProcess.removeActivity(actName);
				}
			}
		}
	}

	private static void resetProcessLinks(IDfProcessEx editedProcess)
			throws DfException
	{
		// Uses the same join-and-split steps as resetProcessActivities, applied to r_link_name.
		if (editedProcess.getValueCount("r_link_name") > 0)
		{
			String linkNames = editedProcess.getAllRepeatingStrings(
					"r_link_name", ",");
			if (linkNames != null && linkNames.length() > 0)
			{
				StringTokenizer toks = new StringTokenizer(linkNames, ",",
						false);
				while (toks.hasMoreElements())
				{
					String linkName = (String) toks.nextElement();
					editedProcess.removeLink(linkName);
				}
			}
		}
	}

	/**
	 * Removes the process activity group names and ids on a D65 server.
	 * 
	 * @param editedProcess
	 * @throws EditorException
	 * @throws DfException
	 */
	private static void resetProcessGroups(IDfSysObject editedProcess)
			throws EditorException, DfException
	{
		// Group attributes are touched only when the session configuration reports a D65 server.
		// Both repeating attributes are cleared together, so names and ids stay paired.
		if (isServerD65())
		{
			int cnt = editedProcess
					.getValueCount("act_group_name");
			if (cnt != 0)
			{
				editedProcess.removeAll("act_group_name");
				editedProcess.removeAll("act_group_id");
			}
		}
	}

	private static boolean isServerD65() {
	 	return EditorClassFactory.getSessionConfigMgr().isServerD65();
	}

	/**
	 * @param session
	 * @param objectId
	 * @return boolean
	 */
	public static boolean isBPMEDIT(IDfSession session, String objectId)
			throws DfException
	{
		boolean isEditState = false;
		IDfProcess process = (IDfProcess) session
				.getObject(new DfId(objectId));

		 // Each label is trimmed before the comparison, so surrounding spaces do not hide
		 // _BPM_EDIT_.
		 String tokens = process.getAllRepeatingStrings("r_version_label", ",");
		 StringTokenizer tokenizer = new StringTokenizer(tokens,",");
		 while(tokenizer.hasMoreTokens()){
		    String nextToken = tokenizer.nextToken();
		    if(nextToken.trim().equals("_BPM_EDIT_"))
		    	isEditState = true;
		 }
		
		return isEditState;
	}
	
	public static String getEditingProcessVersionForBPMEDITVersion(IDfSession session, String objectId) throws DfException
	{
		String previousVersionProcessId = null;
		IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(objectId));
		String chronicleId = sysObject.getChronicleId().getId();
		// For example, an implicit label of 1.3 gives 1.2, and the query then looks up the version
		// in the same chronicle that carries that label.
		String prevVersion = getPrevVersion(sysObject.getImplicitVersionLabel());
		
		IDfQuery query = new DfQuery();
		query.setDQL("select r_object_id from dm_process (ALL) where ANY r_version_label = '" + prevVersion + "' and i_chronicle_id = '" + chronicleId + "'");
		IDfCollection col = null;
		try {
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			// Only the first row is used; with no match the method returns null.
			if (col.next()) {
				previousVersionProcessId = col.getId("r_object_id").getId();
			}
		} catch (DfException e) {
			e.printStackTrace();
			throw e;
		}
		finally  {
			if (col != null)
				col.close();
		}
		
		return previousVersionProcessId;
	}
	
	public static String getBPMEditProcessId(IDfSession session, String objectId) throws DfException
	{
		String editProcessId = objectId;
		// An id that already carries _BPM_EDIT_ is returned as is, without running the chronicle
		// query.
		if(isBPMEDIT(session, objectId))
			return editProcessId;
		
		IDfSysObject process = (IDfSysObject) session.getObject(new DfId(objectId));
		String chronicleId = process.getChronicleId().getId();
		IDfProcess process1 = (IDfProcess) session.getObjectByQualification("dm_process (ALL)" + " where "
				+ "i_chronicle_id='" + chronicleId + "'" 
				+ " and any r_version_label='" + "_BPM_EDIT_" + "'");
		
		// Without an edit copy, the original objectId is returned.
		if (process1 != null)
		{
			editProcessId = process1.getObjectId().getId();
		}
		return editProcessId;		
	}

	private static String getPrevVersion(String currVersion)
	{
		// Splits at the last dot, so '2.32' gives major '2' and minor 32, which becomes 31 and
		// yields '2.31'. '1.10' yields '1.9' because the minor part is parsed as a number.
		int index = currVersion.lastIndexOf(".");
		String majorVersion = currVersion.substring(0,index);
		String minorVersion = currVersion.substring(index + 1);
		int minor = Integer.parseInt(minorVersion);
		minor -= 1;
		return majorVersion + "." + minor;
		
	}
	
	public static void main(String[] args)
	{
		System.out.println("PrevVersion = " + getPrevVersion("1.1"));
		System.out.println("PrevVersion = " + getPrevVersion("1.2"));
		System.out.println("PrevVersion = " + getPrevVersion("2.32"));
		System.out.println("PrevVersion = " + getPrevVersion("189.329"));
		System.out.println("PrevVersion = " + getPrevVersion("1.10"));
	}
}
