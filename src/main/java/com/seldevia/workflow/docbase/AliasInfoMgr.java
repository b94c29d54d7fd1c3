package com.seldevia.workflow.docbase;

import com.seldevia.workflow.model.DfAliasSetModel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * AliasInfoMgr
 * This class contains utilities methods for handling queries for
 * alias service
 *
 */
public abstract class AliasInfoMgr {

	/** a vector containing the alias set names in the docbase */
	protected Vector m_aliasSetNameVector = null;
	/** a vector containing the alias set names that are owned by currentUser */
	protected Vector m_ownerAliasSetNameVector = null;
	/** a hashtable for retrieving the object id for a given alias set name */
	protected Hashtable m_aliasSetIdHash = null;
	/** a vector containing the lifecycle alias set names from all existing lifecycles in the docbase */
	protected Vector m_lifecycleAliasVector = null;

	/** boolean variable indicating if the currentUser is a superuser or a sysadmin */
	protected Boolean m_currentUserSuperuserOrSysadmin = null;
	/** the name of the current user */
	protected String m_currentUserName = null;


	/**
	 * Returns the AliasInfoMgr for the current environment
	 */
	public static AliasInfoMgr getInstance() {
		// Returns the single AliasInfoMgr cached by EditorClassFactory. It is null when the
		// desktop or webtop class could not be loaded or instantiated.
		return EditorClassFactory.getAliasInfoMgr();
	}

	/**
	 * Checks if the given name-value is a valid alias
	 * To be valid, the name-value must not be empty/null and must
	 * begin with "%".
	 * @param nameOrValue the name/value to check
	 * @return true if it is an alias, false otherwise
	 */
	public static boolean isAlias(String nameOrValue) {
		if (nameOrValue == null || nameOrValue.length() == 0)
			return false;

		// Only the leading "%" is checked, so "%" on its own also counts as an alias.
		return nameOrValue.startsWith("%");
	}

	/**
	 *
	 * @param aliasSetName the alias set name
	 * @return true if the alias set with the given name can be edited
	 */
	public boolean isAliasSetEditable(String aliasSetName){
		// Superusers and sysadmins may edit every alias set, so they need no docbase query.
		if (EditorClassFactory.getSessionConfigMgr().isLoginUserSysAdminOrSuperUser())
			return true;
		// The owner list is loaded lazily by the subclass query. It is loaded again after reset().
		if (m_ownerAliasSetNameVector == null)
			queryAllAliasSetInDocbase();
		// The null check keeps the answer false when the query did not fill the owner list.
		return m_ownerAliasSetNameVector != null
				&& m_ownerAliasSetNameVector.contains(aliasSetName);
	}

	/**
	 * reset the internal states of this class
	 */
	public void reset(){
		// Clearing the caches makes the next getter query the docbase again. The current user's
		// name and rights are cleared as well, because they can change between sessions.
		m_aliasSetNameVector = null;
		m_ownerAliasSetNameVector = null;
		m_aliasSetIdHash = null;
		m_lifecycleAliasVector = null;
		m_currentUserName = null;
		m_currentUserSuperuserOrSysadmin = null;
	}

	/**
	 *
	 * @return a vector containing the alias set names in the docbase
	 */
	public Vector getAliasSetNamesVector(){
		if (m_aliasSetNameVector == null)
			queryAllAliasSetInDocbase();
		return m_aliasSetNameVector;
	}

	/**
	 *
	 * @return an enumeration containing the alias set names in the docbase
	 */
	public Enumeration getAliasSetNames(){
		return getAliasSetNamesVector().elements();
	}

	/**
	 *
	 * @return an enumeration containing the alias set names that are owned by currentUser
	 */
	public Enumeration getOwnerAliasSetNames(){
		if (m_ownerAliasSetNameVector == null)
			queryAllAliasSetInDocbase();
		return m_ownerAliasSetNameVector.elements();
	}

	/**
	 *
	 * @param aliasSetName the alias set name
	 * @return the object id of the alias set specified by the alias set name, or null
	 */
	public String getIdFromAliasSetName(String aliasSetName){
		if (aliasSetName == null)
			return null;
		String idString = null;
		if (m_aliasSetIdHash == null)
			queryAllAliasSetInDocbase();
		// An unknown name gives null, not an exception.
		idString = (String)m_aliasSetIdHash.get(aliasSetName);
		return idString;
	}

	/**
	 *
	 * @param aliasSetName the alias set name
	 * @return true if the alias set with the given name is used by a lifecycle
	 */
	public boolean isAliasSetUsedByLifecycle(String aliasSetName){
		if (m_lifecycleAliasVector == null)
			queryAliasSetUsedByLifecycle();
		// indexOf compares with equals, so only an exact, case-sensitive name matches.
		return (m_lifecycleAliasVector.indexOf(aliasSetName) >= 0);
	}

	/**
	 * Query all alias set info that exists in the docbase for currentUser
	 */
	public abstract void queryAllAliasSetInDocbase();

	/**
	 * Query the alias set info used by all existing lifecycles in the docbase
	 */
	public abstract void queryAliasSetUsedByLifecycle();

	public abstract DfAliasSetModel getAliasSetModel(String aliasSetId);
}
