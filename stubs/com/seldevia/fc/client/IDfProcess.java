/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Workflow template (dm_process): activity rows r_act_*, link rows r_link_*, and a definition state
 * 0 draft, 1 validated, 2 installed.
 */
public interface IDfProcess extends IDfSysObject
{
    /** Appends an activity row; type is "STEP", "BEGIN" or "END". */
    void addActivity(String name, IDfId activityId, String type, int priority) throws DfException;

    /** Appends a link row. */
    void addLink(String name, String srcActivity, String srcPort, String destActivity, String destPort)
        throws DfException;

    /** Removes the activity row of that name. */
    void removeActivity(String name) throws DfException;

    /** Removes the link row of that name. */
    void removeLink(String name) throws DfException;

    /** @return number of activity rows */
    int getActivityCount() throws DfException;

    /** @return activity id of row i */
    IDfId getActivityDefId(int index) throws DfException;

    /** @return 0 draft, 1 validated, 2 installed */
    int getDefinitionState() throws DfException;

    /** @param aliasSetId performer alias set, or null */
    void setPerformerAliasId(IDfId aliasSetId) throws DfException;

    /** Checks the process (its activities must be validated) and makes it validated. */
    void validate() throws DfException;

    /** Checks and validates the draft activities, then the process. */
    void validateProcessAndActivities() throws DfException;

    /** Installs the validated process and its activities; resume restarts its halted workflows. */
    void install(boolean includeActivities, boolean resume) throws DfException;

    /** Returns the installed process to validated and halts its running workflows. */
    void uninstall() throws DfException;

    /** Returns the validated process to draft. */
    void invalidate() throws DfException;
}
