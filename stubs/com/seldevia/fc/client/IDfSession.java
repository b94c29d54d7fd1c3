/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Connection of one user to one docbase.
 */
public interface IDfSession
{
    void beginTrans() throws DfException;

    void commitTrans() throws DfException;

    /** Undoes every change made since beginTrans. */
    void abortTrans() throws DfException;

    boolean isTransactionActive() throws DfException;

    /** Runs a server function; only "GET_TYPE_NLS_INFO" is known. */
    IDfCollection apply(String objectId, String function, Object argNames, Object argTypes, Object argValues)
        throws DfException;

    void disconnect() throws DfException;

    boolean isAdopted() throws DfException;

    IDfAuditTrailManager getAuditTrailManager() throws DfException;

    String getDocbaseName() throws DfException;

    String getLoginUserName() throws DfException;

    /** @return "major.minor... platform" */
    String getServerVersion() throws DfException;

    /** @return the folder or cabinet at that path */
    IDfFolder getFolderByPath(String path) throws DfException;

    /** @return the object, of the interface of its type */
    IDfPersistentObject getObject(IDfId id) throws DfException;

    /** @return the object at "/folder path/object name", or null */
    IDfPersistentObject getObjectByPath(String path) throws DfException;

    /** @return first object matching "type where condition", or null */
    IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

    /** @return the type */
    IDfType getType(String typeName) throws DfException;

    /** @return display data of the type (map_data_string / map_display_string) */
    IDfTypedObject getTypeDescription(String typeName, Object attr, Object business, Object locale)
        throws DfException;

    /** @return the user (null name: login user), or null if unknown */
    IDfUser getUser(String userName) throws DfException;

    /** @return transaction control over this session (for a server-mode host) */
    IDfSessionManager getSessionManager() throws DfException;

    /** @return new object of that type, unsaved, its id already set */
    IDfPersistentObject newObject(String typeName) throws DfException;
}
