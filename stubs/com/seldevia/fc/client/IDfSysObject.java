/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Versioned object kept in folders, with an owner, a permission set, a lock and content.
 */
public interface IDfSysObject extends IDfPersistentObject
{
    /** @return the permission set of the object */
    IDfACL getACL() throws DfException;

    /** @return id shared by every version */
    IDfId getChronicleId() throws DfException;

    /** @return content of the given format and page */
    ByteArrayInputStream getContentEx(String format, int page) throws DfException;

    /** Replaces the content of the given format and page (kept on save). */
    boolean setContentEx(ByteArrayOutputStream content, String format, int page) throws DfException;

    /** @return creator name */
    String getCreatorName() throws DfException;

    /** @return id of folder i the object is linked to */
    IDfId getFolderId(int index) throws DfException;

    /** @return true if linked to at least one folder */
    boolean getHasFolder() throws DfException;

    /** @return keyword i */
    String getKeywords(int index) throws DfException;

    /** @return number of keywords */
    int getKeywordsCount() throws DfException;

    /** Sets keyword i (i == count appends). */
    void setKeywords(int index, String keyword) throws DfException;

    /** @return user holding the lock, "" if none */
    String getLockOwner() throws DfException;

    /** @return object name */
    String getObjectName() throws DfException;

    /** @param name object name */
    void setObjectName(String name) throws DfException;

    /** @return owner name */
    String getOwnerName() throws DfException;

    /** @param owner owner name */
    void setOwnerName(String owner) throws DfException;

    /** @return subject */
    String getSubject() throws DfException;

    /** @param subject subject */
    void setSubject(String subject) throws DfException;

    /** @return title */
    String getTitle() throws DfException;

    /** @param title title */
    void setTitle(String title) throws DfException;

    /** @return permit of the login user: 1 none, 2 browse, 3 read, 4 relate, 5 version, 6 write, 7 delete */
    int getPermit() throws DfException;

    /** @return the object type */
    IDfType getType() throws DfException;

    /** Links the object into a folder given by id or by path. */
    void link(String folderSpec) throws DfException;

    /** Locks the object for the login user. */
    void checkout() throws DfException;

    /**
     * Saves the handle as a new version (new id, same chronicle id); the lock is released.
     *
     * @return id of the new version
     */
    IDfId checkin(boolean keepLock, String versionLabels) throws DfException;
}
