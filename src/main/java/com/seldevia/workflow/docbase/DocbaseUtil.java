package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.EditorException;

import java.util.Vector;

/**
 *
 * DocbaseUtil
 * This class contains utilities methods for handling queries
 * against the docbase
 *
 */

public abstract class DocbaseUtil {

	/**
	 * Returns the DocbaseUtil for the current environment
	 */
	public static synchronized DocbaseUtil getInstance() {
		// The factory returns Object, so the cast is needed. A null from the factory passes
		// through the cast unchanged. The lock is held on DocbaseUtil.class and covers only calls
		// made through this method. EditorClassFactory.getDocbaseUtil() called directly from
		// elsewhere does not take this lock. The base reset() does nothing, so cached state lives
		// only in subclasses that override it.
		return (DocbaseUtil)EditorClassFactory.getDocbaseUtil();
	}

	/**
	 * reset() : reset the internal states of this class
	 */
	public void reset(){ }

	/**
	 * getHelpPath
	 *
	 * This function returns the full path of the help file
	 *
	 * @return the full path of the help file
	 */
	public abstract String getHelpPath();

	/**
	 * getObjectFolderPath
	 *
	 * This function returns the full path of the folder for the specified object
	 *
	 * @param objectId (r_object_id of the object)
	 * @return the full path of the folder of the object
	 */
	public abstract String getObjectFolderPath(String objectId);

	/**
	* getQueryStringFromQueryObject
	*
	* This function returns the actual query string from the query objects that
	* exist in your docbase
	*
	* @param queryObjectId (r_object_id of the query object)
	* @return the query string specified in the query object
     */
	public abstract String getQueryStringFromQueryObject(String queryObjectId);

	/**
	 * getObjectAllowChangeOwner
	 *
	 * This function will let us know whether or not the currentUser is able to
	 * change the owner of the alias set
	 *
	 * @param aliasObjectId (r_object_id of the object)
	 * @return true if currentUser can change the owner, false otherwise
	 */
	public abstract boolean getObjectAllowChangeOwner(String aliasObjectId);

	/**
	 * getExecMethodName
	 *
	 * Queries for the workflow method's name given its id
	 *
	 * @param methodId String specifying the id of the method
	 * @return String containing the workflow method's name
	 *
	 * @exception EditorException
	 */
	public abstract String getExecMethodName(String methodId) throws EditorException;

	/**
	 * @param methodName String containing the method to query
	 * @return String containing the id of the workflow method
	 *
	 * @exception EditorException
	 */
	public abstract String getExecMethodId(String methodName) throws EditorException;

	/**
	 *
	 * queryWorkflowMethods
	 *
	 * Queries all workflow methods visible and returns strings associating
	 * the methods name and it is id.
	 *
	 * @param methodNames Vector to stores the method names
	 * @param methodIds  Vector to stores the method ids
	 *
	 * @exception EditorException
	 */
	public abstract void queryWorkflowMethods(Vector methodNames, Vector methodIds) throws EditorException;

	/**
	 *
	 * Selects information about all the activity templates in
	 * a given folder of a docbase.The information is returned
	 * in the three parallel vectors names, ids, and types which
	 * should be empty on entry.
	 *
	 * @param parentPath String The full path of the folder to look in
	 * @param names Vector to store the names of the activity templates
	 * @param ids Vector to store the object_ids of the activity templates
	 * @param types   Vector to store the activity type integers.
	 *
	 * @exception EditorException
	 */
	public abstract void queryActivityTemplates(String parentPath, Vector names, Vector ids, Vector types)
										throws EditorException;

	/**
	 *
	 * Selects information about all the process templates in
	 * a given folder of a docbase. The information is returned
	 * in the two parallel vectors names and ids, which
	 * should be empty on entry.
	 *
	 * @param folderPath   String containing the full path of the folder
	 * @param names     Vector to stores the names of the process templates
	 * @param ids       Vector to stores the r_object_id of the process templates
 	 *
	 * @exception EditorException
	 */

	public abstract void queryProcessTemplates(String folderPath, Vector names, Vector ids)
										throws EditorException;

	/**
	 * queryCabinets
	 *
	 * Queries the root level cabinets in a docbase
	 * for Editor usage.  The root level cabinets are considered as
	 * valid places to store Workflow templates.
	 *
	 * @return Vector containing folders (if any), empty vector otherwise
	 *
	 * @exception EditorException
	 */
	public abstract Vector queryCabinets() throws EditorException;

	/**
	 * queryFoldersInFolder
	 *
	 * Queries all folders in a cabinet or folder in the docbase
	 *
	 * @param parentPath   String containing the full path of the folder
	 * @return Vector containing subfolders if any, empty vector otherwise
 	 *
	 * @exception EditorException
	 */

	public abstract Vector queryFoldersInFolder(String parentPath)
										 throws EditorException;

	/**
	 * queryProcessesInFolder
	 *
	 * Queries all process templates in a cabinet or folder
	 *
	 * @param folderPath   String containing the full path of the folder
 	 *
	 * @exception EditorException
	 */
	public abstract void queryProcessesInFolder(String folderPath, Vector names, Vector ids)
			throws EditorException;

	/**
	 * hasAttr
	 * Checks whether the attribute is defined on the type
	 *
	 * @param typeName the type name, can be the any valid super type name of the attribute
	 * @param attrName the name of the attribute
	 * @return true if the attribute is defined on the type, false otherwise
	 *
	 * @exception EditorException
	 */
	public abstract boolean hasAttr(String typeName, String attrName) throws EditorException;

}
