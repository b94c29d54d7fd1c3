/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

/**
 * Folder or cabinet; r_folder_path holds its paths.
 */
public interface IDfFolder extends IDfSysObject
{
}
