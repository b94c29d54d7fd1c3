package com.seldevia.workflow.docbase.common;

/**
 * TypeInfoMgrImpl supplies the type package query function.
 * 
 */
public class TypeInfoMgrImpl
{
	/**
	 * Subtypes of dm_document, excluding names starting with dmi and dm_document itself.
	 */
	public static final String s_queryDocumentPackageType = "select r_type_name " +
			"from dmi_type_info where ANY r_supertype='dm_document' " +
			"and NOT(SUBSTR(r_type_name,1,3)='dmi') and r_type_name <> 'dm_document' " +
			"ORDER BY r_type_name";


	/**
	 * Same filter, applied to subtypes of dm_sysobject.
	 */
	public static final String s_querySysobjectPackageType = "select r_type_name " +
			"from dmi_type_info where ANY r_supertype='dm_sysobject' " +
			"and NOT(SUBSTR(r_type_name,1,3)='dmi') and r_type_name <> 'dm_sysobject' " +
			"ORDER BY r_type_name";


	/**
	 * Every type whose name starts with dm_.
	 */
	public static final String s_queryDMPackageType = "select r_type_name " +
			"from dmi_type_info " +
			"where SUBSTR(r_type_name,1,3)='dm_' " +
			"order by r_type_name";


	/**
	 * Every type except those whose name starts with dmi.
	 */
	public static final String s_queryOtherPackageType = "select r_type_name " +
			"from dmi_type_info " +
			"where NOT(SUBSTR(r_type_name,1,3)='dmi') " +
			"ORDER BY r_type_name";

	/**
	 * Return the package type query based on the package type
	 * 
	 * @param packageName : type name for query
	 * @return the DQL query for the package type
	 */
	public static synchronized String getQueryForPackageType(String packageName) {
		String query = null;

		// A null name throws NullPointerException. Names other than these three fall through to
		// the catch-all query.
		if(packageName.equals("dm_document"))
		{
			query = s_queryDocumentPackageType;
		}
		else if(packageName.equals("dm_sysobject"))
		{
			query = s_querySysobjectPackageType;
		}
		else if(packageName.equals("dm"))
		{
			query = s_queryDMPackageType;
		}
		else
		{
			query = s_queryOtherPackageType;
		}

		return query;
	}
}
