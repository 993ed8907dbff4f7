/*
 * Provides static lookups between object ids and names. Module names come from a map that is
 * fetched from DocbaseUtil on first use and then reused. User, group and queue lookups pass
 * straight through to UserGroupInfoMgr.
 */
package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.UserGroupInfoMgr;

import java.util.Iterator;
import java.util.Map;

/**
 * ExternalReferenceCache
 * 
 * Maintains a cache of objectid<->name mappings to avoid
 * repeated queries to the docbase for the same object.
 * 
 *
 */
public class ExternalReferenceCache {

	/**
	 * Maps object id to module name. It stays null until the first module lookup, and stays null
	 * after a failed fetch, so the next call tries again.
	 */
	private static Map<String,String> objectIdToModuleNameMap = null;
	private static Map<String, String> userNameToObjectIdMap = null;
	
	/**
	 * @param objectId
	 * @return module name, or null if not found
	 */
	public static String getModuleNameForId(String objectId)
	{
		if (objectIdToModuleNameMap == null) {
			try {
				objectIdToModuleNameMap = DocbaseUtil.getInstance().queryTaskPriorityModulesMap();
			}
			catch (EditorException ee) {
				// A failed query yields null rather than an exception.
				return null;
			}
		}
		if(objectIdToModuleNameMap != null && objectIdToModuleNameMap.containsKey(objectId)) {
			return objectIdToModuleNameMap.get(objectId);
		}
		return null;

	}
	
	/**
	 * @param modName
	 * @return module object ID, or null if not found
	 */
	public static String getModuleIdForModuleName(String modName)
	{
		String retval = null;
		if(modName == null)
			return retval;
		
		// Shares the same first-use fetch as getModuleNameForId, so whichever of the two methods
		// runs first loads the map.
		if (objectIdToModuleNameMap == null) {
			try {
				objectIdToModuleNameMap = DocbaseUtil.getInstance().queryTaskPriorityModulesMap();
			}
			catch (EditorException ee) {
				return null;
			}
		}

		// The reverse lookup scans every entry and returns the first id whose name matches, in the
		// map's iteration order. It returns null when no entry matches.
		Iterator<String> iterator = objectIdToModuleNameMap.keySet().iterator();
		
		while(iterator.hasNext()) {
			String id = iterator.next();
			if(objectIdToModuleNameMap.get(id).equals(modName)) {
				retval = id;
				break;
			}
				
		}
		
		return retval;

	}
	
	/////////////////////////////////////////////////////////
	///////       user caches                       /////////
	/////////////////////////////////////////////////////////
	
	/**
	 * @param userName user name
	 * @return object ID of the user
	 */
	public static String getObjectIdForUserName(String userName)
	{
		// Nothing is cached here; the result comes directly from UserGroupInfoMgr.
		return UserGroupInfoMgr.getInstance().getObjectIdForUser(userName);
		
	}

	public static String getUserNameForObjectId(String objectId)
	{
		return UserGroupInfoMgr.getInstance().getUserNameForObjectId(objectId);		
	}

	/////////////////////////////////////////////////////////
	///////      group caches                       /////////
	/////////////////////////////////////////////////////////


	public static String getObjectIdForGroupName(String groupName)
	{
		return UserGroupInfoMgr.getInstance().getObjectIdForGroup(groupName);
		
	}

	public static String getGroupNameForObjectId(String objectId)
	{
		return UserGroupInfoMgr.getInstance().getGroupNameForObjectId(objectId);		
	}

	/////////////////////////////////////////////////////////
	///////      queue caches                       /////////
	/////////////////////////////////////////////////////////


	public static String getObjectIdForQueueName(String queueName)
	{
		return UserGroupInfoMgr.getInstance().getObjectIdForQueue(queueName);
		
	}
	
	public static String getQueueNameForObjectId(String objectId)
	{
		return UserGroupInfoMgr.getInstance().getQueueNameForObjectId(objectId);		
	}
		

}
