package com.seldevia.workflow.http;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The object contains information that the client can use to update the
 * workflow models on its end. Not all of the member data may have values,
 * depending on what action was performed.
 * 
 */
///////////////////////////////////////////////////////////////////////////////////
// The object contains information that the client can use to update the
// workflow models on its end. Not all of the member data may have values,
// depending on what action was performed.
///////////////////////////////////////////////////////////////////////////////////
public class SaveTemplateResponse extends ResponseResult 
implements ISaveTemplateResponse, Serializable {

	protected String m_processId = null;
	protected String m_aliasSetId = null;
	/**
	 * Always created at construction, so lookups work on a fresh response. Hashtable rejects null
	 * keys and values, so a null activity name or ID throws NullPointerException.
	 */
	protected Hashtable m_actNameToIdHash = new Hashtable();
	
	/**
	 * Gets the ID of the process object.
	 * @return the ID of the process object.
	 */
	public String getProcessId()
	{
		return m_processId;
	}
	
	/**
	 * Sets the ID of the process object.
	 * @param id The ID of the process object.
	 */
	public void setProcessId( String id )
	{
		m_processId = id;
	}
	
	/**
	 * Gets the alias set object ID.
	 * @return the alias set object ID.
	 */
	public String getAliasSetId()
	{
		return m_aliasSetId;
	}

	/**
	 * Sets the alias set object ID.
	 * @param id The alias set object ID.
	 */
	public void setAliasSetId( String id )
	{
		m_aliasSetId = id;
	}
	
	/**
	 * Gets the object ID of the activity using the activity's name.
	 * @param activityName The name of the activity.
	 * @return the object ID of the activity, if there's one that matches. If there's none,
	 * null will be returned.
	 */
	public String getActivityId( String activityName )
	{
		// Returns null for a name that was never set.
		return (String)m_actNameToIdHash.get( activityName );
	}
	
	/**
	 * Sets the object ID of an activity that will be referenced by the activity's name.
	 * @param activityName The activity's name.
	 * @param id The activity's object ID.
	 */
	public void setActivityId( String activityName, String id )
	{
		m_actNameToIdHash.put( activityName, id );
	}
	
	/**
	 * Gets the hash table of activity names that maps the names of the activities to
	 * the object ID of the activities.
	 * @return the hash table of activity names.
	 */
	public Hashtable getActivityNameToIdHash()
	{
		// Returns the live table, not a copy, so changes made by the caller alter this response.
		return m_actNameToIdHash;
	}
}
