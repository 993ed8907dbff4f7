/*
 * Holds DQL query strings for listing users, public non-queue groups, work queues, a group's
 * members and a work queue's skills. Two queries contain a '%1' marker in the place where a group
 * name or work queue name is compared.
 */
package com.seldevia.bpd.docbase.common;

public  class UserGroupInfoMgrImpl {
	/**
	 * Keeps rows with user_state 0 that are not groups, sorted by the first selected column.
	 */
	public static final String s_queryAllUsers =
	   "select user_name, r_object_id, r_is_group "
	   + "from dm_user WHERE user_state = 0 and r_is_group=FALSE ORDER BY 1";

	public static final String s_queryGroups =
	   "select group_name, r_object_id, group_class, is_private " 
	   + "from dm_group WHERE is_private=FALSE AND group_class != 'queue' ORDER BY 1";

	public static final String s_queryWQGroups = 
	   "SELECT r_object_id, wq_name FROM dmc_workqueue ORDER BY 1";

	public static final String s_queryUsersInGroup =
	   "select users_names, group_name from dm_group WHERE group_name='%1'";

	public static final String s_queryWQSkillNamesAndTypes =
	   "select skill_name, skill_type from dmc_wq_skill_info skill, "
	   + "dmc_workqueue wq where wq.wq_name='%1' "
	   + "and ANY wq.skill_info_ids=skill.r_object_id";
}
