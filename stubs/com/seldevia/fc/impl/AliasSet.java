/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.common.DfException;

/**
 * Handle on a dm_alias_set: parallel rows alias_name, alias_value, alias_category, alias_usr_category,
 * alias_description.
 */
public class AliasSet extends PersistentObject implements IDfAliasSet
{
    private static final String[] ROWS = {"alias_name", "alias_value", "alias_category", "alias_usr_category",
        "alias_description"};

    public AliasSet(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }

    public void appendAlias(String name, String value, int category, int userCategory, String description)
        throws DfException
    {
        if (name == null || name.length() == 0 || findString("alias_name", name) >= 0)
        {
            throw new DfException("[DM_ALIAS_SET_E_BAD_NAME] Alias name '" + name + "' is empty or already used");
        }
        Object[] row = {name, value, Integer.valueOf(category), Integer.valueOf(userCategory), description};
        for (int i = 0; i < ROWS.length; i++)
        {
            rec().add(ROWS[i], row[i]);
        }
    }

    public int getAliasCategory(int index) throws DfException
    {
        return getRepeatingInt("alias_category", index);
    }

    public int getAliasCount() throws DfException
    {
        return getValueCount("alias_name");
    }

    public String getAliasDescription(int index) throws DfException
    {
        return getRepeatingString("alias_description", index);
    }

    public String getAliasName(int index) throws DfException
    {
        return getRepeatingString("alias_name", index);
    }

    public int getAliasUserCategory(int index) throws DfException
    {
        return getRepeatingInt("alias_usr_category", index);
    }

    public String getAliasValue(int index) throws DfException
    {
        return getRepeatingString("alias_value", index);
    }

    public String getObjectDescription() throws DfException
    {
        return getString("object_description");
    }

    public void setObjectDescription(String description) throws DfException
    {
        setString("object_description", description);
    }

    public String getObjectName() throws DfException
    {
        return getString("object_name");
    }

    public void setObjectName(String name) throws DfException
    {
        setString("object_name", name);
    }

    public String getOwnerName() throws DfException
    {
        return getString("owner_name");
    }

    public void removeAllAliases() throws DfException
    {
        for (String a : ROWS)
        {
            removeAll(a);
        }
    }
}
