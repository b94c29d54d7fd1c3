/*
 * String names of two object types and, listed under each, the attribute names that share its
 * prefix.
 */
package com.seldevia.workflow.common;

public interface IWFMConstants
{

    String s_activityType            = "dm_activity";
    String s_activityAttrControlFlag = "control_flag";
    String s_activityAttrTaskSubject = "task_subject";
    String s_activityAttrPackageFlag = "r_package_flag";

    String s_userType                  = "dm_user";
    String s_userAttrUserXPrivileges   = "user_xprivileges";

}
