package com.seldevia.workflow.docbase.common;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.operations.IDfFile;
import com.seldevia.registry.IDfClientRegistry;

/**
 * DfcUtil is the DFC Client wrapper.
 * 
 */
public class DfcUtil
{
	/**
	 * Return IDfId interface object.
	 * 
	 * @param strId : object id
	 * @return IDfId interface object
	 */
	public static IDfId getId(String strId)
	{
        // Each helper builds a new DfClientX on every call; nothing is cached between calls.
        return ((IDfClientX) new DfClientX()).getId(strId);
	}

	/**
	 * Return IDfQuery interface object.
	 * 
	 * @return IDfQuery interface object
	 */
	public static IDfQuery getQuery()
	{
        return ((IDfClientX) new DfClientX()).getQuery();
	}

	/**
	 * Return IDfList interface object.
	 * 
	 * @return IDfList interface object
	 */
	public static IDfList getList()
	{
        return ((IDfClientX) new DfClientX()).getList();
	}

	/**
	 * Return IDfClientX registry interface object.
	 * 
	 * @return client registry interface object
	 * @throws DfException
	 */
	public static IDfClientRegistry getClientRegistry() throws DfException
	{
		// Unlike the other helpers, this one and getFile can throw DfException.
		return ((IDfClientX) new DfClientX()).getClientRegistry();
	}

	/**
	 * Return IDfLoginInfo interface object.
	 * 
	 * @return IDfLoginInfo interface object
	 */
	public static IDfLoginInfo getLoginInfo()
	{
		return ((IDfClientX) new DfClientX()).getLoginInfo();
	}

	/**
	 * Return IDfFile interface object.
	 * 
	 * @return IDfFile interface object
	 * @throws DfException
	 */
	public static IDfFile getFile(String pathName) throws DfException
	{
		// The path is passed through unchanged.
		return ((IDfClientX) new DfClientX()).getFile(pathName);
	}
}
