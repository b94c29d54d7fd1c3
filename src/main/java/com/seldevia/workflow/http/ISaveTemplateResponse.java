/*
 * Reports ids after a template save: the process, its alias set, and each activity, found by
 * activity name or as a whole Hashtable.
 */
package com.seldevia.workflow.http;

import java.util.Hashtable;

public interface ISaveTemplateResponse extends IResponse {
    public String getProcessId();
    public void setProcessId(String id);

    public String getAliasSetId();
    public void setAliasSetId(String id);

    public String getActivityId(String activityName);
    public void setActivityId(String activityName, String id);

    public Hashtable getActivityNameToIdHash();

}
