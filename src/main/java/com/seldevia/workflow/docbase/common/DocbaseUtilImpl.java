package com.seldevia.workflow.docbase.common;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * DocbaseUtilImpl implements the docbase utility functionality.
 * 
 */
public class DocbaseUtilImpl
{
	public static final String s_queryMethods = "select r_object_id, object_name " +
	                                               "from dm_method " +
	                                               "where a_special_app = 'Workflow' " +
	                                               "ORDER BY object_name";


    /**
     * Lists public cabinets and the private cabinets owned by the current user.
     */
    public static final String s_queryCabinets = "select object_name, is_private " +
                                                    "from dm_cabinet " +
                                                    "where (is_private=FALSE or owner_name=USER)";


    /**
     * The caller replaces %1 with a folder path. FOLDER without DESCEND matches only direct
     * children. The results are sorted by object_name.
     */
    public static final String s_queryFoldersInFolder = "select object_name " +
                                                           "from dm_folder " +
                                                           "where FOLDER('%1') " +
                                                           "order by 1";


    public static final String s_queryProcessesInFolder = "select object_name,r_object_id " +
                                                             "from dm_process " +
                                                             "where FOLDER('%1') " +
                                                             "order by 1";

	/**
	 * Check the given object for allow change owner permission.
	 * 
	 * @param session : session object
	 * @param objectId : object id
	 * @return true if allow change owner permission enable
	 * @throws EditorException
	 */
	public static synchronized boolean getObjectAllowChangeOwner(IDfSession session, String objectId) throws EditorException {
		// An empty id or a missing session gives false instead of an error.
		if(objectId == null || objectId.length() == 0 || session == null)
			return false;

		IDfSysObject obj = null;

		try {
			obj = (IDfSysObject)session.getObject(DfcUtil.getId(objectId));
			// Tests the extended permission for the login user against the object's ACL.
			return obj.getACL().hasPermission("_allow_change_owner", session.getLoginUserName());
		} catch(DfException dfc) {
			throw new EditorException(dfc.getMessage());
		}
	}

	/**
	 * Load dm query content
	 * 
	 * @param session : session object
	 * @param folder : folder path
	 * @param name : dm query name
	 * @return query content
	 */
	public static synchronized String getDmQueryContent(IDfSession session, String folder, String name) throws EditorException {
		// Any missing argument returns null. The object is looked up by folder path only.
		if(session == null || folder == null || folder.length() == 0 || name == null || name.length() == 0)
			return null;

		String queryStr = null;

		try {
			IDfSysObject obj = (IDfSysObject)session.getObjectByPath(folder);

			if(obj != null) {
				StringBuffer queryBuf = new StringBuffer("");
				IDfType type = obj.getType();

				// Only dm_query objects are read; any other type returns null.
				if(type == null || !type.getName().equals("dm_query"))
					return queryStr;

				// Reads page 0 of the crtext content.
				ByteArrayInputStream is = obj.getContentEx("crtext", 0);

				if(is == null)
					return queryStr;

				InputStreamReader iis = null;

				try {
					// Decodes with the JVM default encoding. If that encoding is unsupported, iis
					// stays null and the method returns null.
					iis = new InputStreamReader(is, System.getProperty("file.encoding"));
				} catch(UnsupportedEncodingException e) {
				}

				// For a byte array stream this is the full content size. A byte count is enough
				// chars, since each char takes at least one byte. For example, 10 UTF-8 bytes with
				// two 2-byte chars decode to 8 chars.
				int len = is.available();

				// Empty content returns null, not an empty string.
				if(len > 0 && iis != null) {
					try {
						char[] cbuf = new char[len];
						int read = iis.read(cbuf, 0, len);

						// The byte count can exceed the decoded char count; keep only what was read.
						if(read != -1)
							queryBuf.append(cbuf, 0, read);

						queryStr = queryBuf.toString();
					} catch(IOException e) {
					}
				}

				// The stream is closed whether or not decoding succeeded; close errors are
				// ignored.
				try {
					is.close();
				} catch(IOException e) {
				}
			}
		} catch(DfException dfc) {
			throw new EditorException(dfc.getMessage());
		}

		return queryStr;
	}

	/**
	 * Check type has given attribute or not.
	 * 
	 * @param session : session object
	 * @param typeName : type name
	 * @param attrName : attribute name
	 * @return true if has attribute
	 * @throws EditorException
	 */
	public static boolean hasAttr(IDfSession session, String typeName, String attrName) throws EditorException {
		if(session == null || typeName == null || typeName.length() == 0 || attrName == null || attrName.length() == 0)
			return false;

		IDfType type = null;
		boolean hasAttr = false;

		try {
			type = session.getType(typeName);
			// A negative index means the type has no such attribute.
			int index = type.findTypeAttrIndex(attrName);

			if(index >= 0)
				hasAttr = true;
		} catch(DfException dfc) {
			throw new EditorException(dfc.getMessage());
		}

		return hasAttr;
	}
}
