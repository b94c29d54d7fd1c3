/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/**
 * Alias set (dm_alias_set): rows of name, value, category, user category and description.
 */
public interface IDfAliasSet extends IDfPersistentObject
{
    /** Appends an alias row. */
    void appendAlias(String name, String value, int category, int userCategory, String description)
        throws DfException;

    /** @return category of alias i (1 user, 2 group, 3 user or group) */
    int getAliasCategory(int index) throws DfException;

    /** @return number of aliases */
    int getAliasCount() throws DfException;

    /** @return description of alias i */
    String getAliasDescription(int index) throws DfException;

    /** @return name of alias i */
    String getAliasName(int index) throws DfException;

    /** @return user category of alias i */
    int getAliasUserCategory(int index) throws DfException;

    /** @return value of alias i */
    String getAliasValue(int index) throws DfException;

    /** @return description of the set */
    String getObjectDescription() throws DfException;

    /** @param description description of the set */
    void setObjectDescription(String description) throws DfException;

    /** @return name of the set */
    String getObjectName() throws DfException;

    /** @param name name of the set */
    void setObjectName(String name) throws DfException;

    /** @return owner of the set */
    String getOwnerName() throws DfException;

    /** Removes every alias row. */
    void removeAllAliases() throws DfException;
}
