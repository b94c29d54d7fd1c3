/*
 * Holds DQL text for listing users, groups and the members of one group; none of these queries is
 * run in this class.
 */
package com.seldevia.workflow.docbase.common;

/**
 * UserGroupInfoMgrImpl supplies the user and group query function.
 * 
 */
public class UserGroupInfoMgrImpl
{
	/**
	 * Only active accounts (user_state 0) that are not groups, sorted by user_name.
	 */
	public static final String s_queryAllUsers = "select user_name, r_is_group " +
			                                        "from dm_user " +
			                                        "WHERE user_state = 0 " +
			                                        "and r_is_group=FALSE " +
			                                        "ORDER BY 1";


	/**
	 * Private groups are excluded.
	 */
	public static final String s_queryGroups = "select group_name, is_private " +
			                                      "from dm_group " +
			                                      "WHERE is_private=FALSE " +
			                                      "ORDER BY 1";

	/**
	 * The %1 placeholder sits inside single quotes and must be replaced with a group name before
	 * the query runs.
	 */
	public static final String s_queryUsersInGroup = "select users_names, group_name " +
			                                            "from dm_group " +
			                                            "WHERE group_name='%1'";
}
