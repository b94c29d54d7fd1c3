/*
 * Integer constants grouped by a name prefix; as interface fields they are implicitly public,
 * static and final, so classes implementing this interface can use them unqualified.
 */
package com.seldevia.workflow.common;

public interface IDFCConstants
{
    // Constants from IDfAliasSet
    int IDfAliasSet_CATETORY_UNKNOWN    = 0;
    int IDfAliasSet_CATETORY_USER       = 1;
    int IDfAliasSet_CATETORY_GROUP      = 2;
    int IDfAliasSet_CATETORY_USER_OR_GROUP  = 3;

    // Constants from IDfType
    int IDfType_DF_BOOLEAN              = 0;
    int IDfType_DF_INTEGER              = 1;
    int IDfType_DF_STRING               = 2;
    int IDfType_DF_ID                   = 3;
    int IDfType_DF_TIME                 = 4;
    int IDfType_DF_DOUBLE               = 5;
    /**
     * UNDEFINED closes a run of seven consecutive type codes, 0 through 6.
     */
    int IDfType_DF_UNDEFINED            = 6;

    // Constants from IDfACL
    int IDfACL_DF_PERMIT_NONE           = 1;
    int IDfACL_DF_PERMIT_READ           = 3;
    int IDfACL_DF_PERMIT_WRITE          = 6;

    // Constants from IDfId
    int IDfId_DM_PROCESS                = 75;
    int IDfId_DM_ACTIVITY               = 76;

    // Constants from IDfUser
    int IDfUser_DF_PRIVILEGE_SYSADMIN       =  8;
    int IDfUser_DF_PRIVILEGE_SUPERUSER      = 16;
    int IDfUser_DF_CAPABILITY_COORDINATOR   =  4;
    int IDfUser_DF_XPRIVILEGE_CONFIG_AUDIT  =  8;
}
