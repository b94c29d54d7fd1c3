/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfFolder;

/**
 * Handle on a folder or cabinet; its paths are worked out on save.
 */
public class Folder extends SysObject implements IDfFolder
{
    public Folder(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }
}
