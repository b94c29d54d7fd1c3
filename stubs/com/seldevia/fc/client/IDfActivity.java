/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * Activity template (dm_activity). Ports and packages are parallel rows: a port row per package, a port
 * without package has one row with an empty package. Route cases are rows (case, port) plus one
 * dm_func_expr per case, listed in the expression_list of the condition object.
 */
public interface IDfActivity extends IDfSysObject
{
    /** Adds a package to a port. */
    void addPackageInfo(String port, String packageName, String packageType, IDfId packageId, String label,
        String operation) throws DfException;

    /** Adds a port; type is "INPUT", "OUTPUT" or "REVERT". */
    void addPort(String name, String type) throws DfException;

    /** Adds a route case sending to the given output ports when the expression holds. */
    void addRouteCase(String caseName, String expression, IDfList ports) throws DfException;

    /** Removes every row and the expression of a route case. */
    void removeRouteCase(String caseName) throws DfException;

    /** Removes every row of a port. */
    void removePort(String name) throws DfException;

    /** @return number of route rows */
    int getConditionCount() throws DfException;

    /** @return id of the condition object, null id if none */
    IDfId getConditionId() throws DfException;

    /** @return case name of route row i */
    String getConditionName(int index) throws DfException;

    /** @return port of route row i */
    String getConditionPort(int index) throws DfException;

    /** @return number of port rows */
    int getPortCount() throws DfException;

    /** @return port name of row i */
    String getPortName(int index) throws DfException;

    /** @return port type of row i */
    String getPortType(int index) throws DfException;

    /** @return package name of row i */
    String getPackageName(int index) throws DfException;

    /** @return package type of row i */
    String getPackageType(int index) throws DfException;

    /** @return package version label of row i */
    String getPackageLabel(int index) throws DfException;

    /** @return package operation of row i */
    String getPackageOperation(int index) throws DfException;

    /*
     * Execution (exec type 1 = automatic, run by a dm_method), performer, trigger, timer and transition
     * settings, as get/set pairs.
     */

    int getExecType() throws DfException;

    void setExecType(int type) throws DfException;

    boolean isExecSaveResults() throws DfException;

    void setExecSaveResults(boolean save) throws DfException;

    int getExecTimeOut() throws DfException;

    void setExecTimeOut(int seconds) throws DfException;

    int getExecErrHandling() throws DfException;

    void setExecErrHandling(int handling) throws DfException;

    IDfId getExecMethodId() throws DfException;

    void setExecMethodId(IDfId methodId) throws DfException;

    int getPerformerType() throws DfException;

    void setPerformerType(int type) throws DfException;

    int getPerformerFlag() throws DfException;

    void setPerformerFlag(int flag) throws DfException;

    int getPerformerNameCount() throws DfException;

    String getRepeatingPerformerName(int index) throws DfException;

    void setRepeatingPerformerName(int index, String name) throws DfException;

    boolean getSignoffRequired() throws DfException;

    void setSignoffRequired(boolean required) throws DfException;

    int getResolveType() throws DfException;

    void setResolveType(int type) throws DfException;

    String getResolvePackageName() throws DfException;

    void setResolvePackageName(String name) throws DfException;

    String getTriggerEvent() throws DfException;

    void setTriggerEvent(String event) throws DfException;

    int getTriggerThreshold() throws DfException;

    void setTriggerThreshold(int threshold) throws DfException;

    int getPreTimer() throws DfException;

    void setPreTimer(int hours) throws DfException;

    int getPostTimer() throws DfException;

    void setPostTimer(int hours) throws DfException;

    boolean isRepeatableInvoke() throws DfException;

    void setRepeatableInvoke(boolean repeatable) throws DfException;

    int getTransitionType() throws DfException;

    void setTransitionType(int type) throws DfException;

    void setSpecialApp(String app) throws DfException;

    /** Returns the installed activity to validated; processes using it are uninstalled too. */
    void uninstall() throws DfException;

    /** Returns the validated activity to draft; validated processes using it become draft too. */
    void invalidate() throws DfException;
}
