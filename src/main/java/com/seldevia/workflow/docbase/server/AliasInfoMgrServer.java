package com.seldevia.workflow.docbase.server;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.common.AliasInfoMgrImpl;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.http.GetObjectResponse;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.QueryResponse;

import java.util.Vector;

/**
 * Alias info manager server.
 */
public class AliasInfoMgrServer
{
	/**
	 * Get the AliasSet Model
	 * 
	 * @param session
	 *            docbase session
	 * @param getObjectRequest
	 *            The GetObjectRequest containing the alias set model action (1) and
	 *            the AliasSetID in the id field of the request object
	 * 
	 * @return a new <code>IGetObjectResponse</code> object with the <code>AliasSetModel</code> object.
	 */
	public static synchronized IGetObjectResponse getAliasSetModel(
			IDfSession session, IGetObjectRequest getObjectRequest)
	{
		// Returns null rather than a failed response when the session or request is missing or the
		// action is not 1, so callers must check for null. Like every method here it is static
		// synchronized, so all calls share one lock on the class.
		if (session != null && getObjectRequest != null
				&& getObjectRequest.getAction() == 1)
		{
			String sAliasSetID = getObjectRequest.getId();
			IGetObjectResponse response = new GetObjectResponse();
			try
			{
				// Only EditorException is caught; success is false and the exception travels back
				// in the response.
				response.setAliasSetModel(AliasInfoMgrImpl
						.loadAliasSetModel(session,
								DfcUtil.getId(sAliasSetID)));
				response.setSuccess(true);
			}
			catch (EditorException ee)
			{
				response.setSuccess(false);
				response.setException(ee);
			}
			return response;
		}
		else
		{
			return null;
		}
	}

	/** 
	 * Get a list of all alias sets existing in this docbase. 
	 * 
	 * @param session
	 *            the local docbase session 
	 * @param queryRequest
	 *            The QueryRequest containing the all alias sets action (3)
	 * 
	 * @return  a new <code>IQueryResponse</code> containing 
	 *              <li> a Vector of Alias Set names in column1, </li>
	 *                   the corresponding object_id in column2 <br>
	 *                   & the corresponding owner_name in <code>column3</code></li>
    */
	public static synchronized IQueryResponse getAllAliasSetsInDocbase(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null && queryRequest != null
				&& queryRequest.getAction() == 3)
		{
			IQueryResponse response = new QueryResponse();

			try
			{
				Vector aliasSetNames = new Vector();
				Vector aliasSetIDs = new Vector();
				Vector aliasSetOwnerNames = new Vector();
				IDfCollection aliasSetsColl = null;
				IDfQuery query = DfcUtil.getQuery();
				// Lists only alias sets with at least one alias of category 1, 2 or 3, sorted by
				// name. The three vectors are filled together, so index i in columns 1, 2 and 3
				// describes the same alias set.
				query.setDQL("select object_name, r_object_id, owner_name from dm_alias_set where any alias_category = 1"
						+ " or any alias_category = 2"
						+ " or any alias_category = 3"
						+ " order by object_name");
				aliasSetsColl = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				while (aliasSetsColl.next())
				{
					aliasSetNames.addElement(aliasSetsColl
							.getString("object_name"));
					aliasSetIDs.addElement(aliasSetsColl
							.getString("r_object_id"));
					aliasSetOwnerNames.addElement(aliasSetsColl
							.getString("owner_name"));
				}
				aliasSetsColl.close();
				response.setColumn1(aliasSetNames);
				response.setColumn2(aliasSetIDs);
				response.setColumn3(aliasSetOwnerNames);
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}

	/**
	 * This method returns a list of Alias Sets that are used by life cycles
	 * within this docbase.
	 * 
	 * @param session
	 *            the local docbase session
	 * @param queryRequest
	 *            The QueryRequest containing the alias sets used by
	 *            lifecycles action (4)
	 *
	 * @return  a new <code>IQueryResponse</code> containing 
	 *            a Vector containing a list of Alias Sets used by life cycles in column1 
	 *            All of these Alias Sets should be included in the list of all
	 *            Alias Sets returned by the getAllAliasSetsInDocbase method.
	 */
	public static synchronized IQueryResponse getAliasSetsUsedByLifecycle(
			IDfSession session, IQueryRequest queryRequest)
	{
		if (session != null
				&& queryRequest != null
				&& queryRequest.getAction() == 4)
		{
			IQueryResponse response = new QueryResponse();

			try
			{
				Vector aliasSetIDs = new Vector();
				IDfCollection aliasSetsUsedCollection = null;
				IDfQuery query = DfcUtil.getQuery();

				// Column1 holds alias set IDs as strings, not names; r_object_id is selected but
				// never read. With "select all", an alias set used by several policies can appear
				// more than once.
				query.setDQL("select all alias_set_ids, r_object_id from dm_policy where any alias_set_ids <> ' '");
				aliasSetsUsedCollection = query.execute(session,
						IDfQuery.DF_READ_QUERY);
				while (aliasSetsUsedCollection.next())
				{
					aliasSetIDs.addElement(aliasSetsUsedCollection
							.getString("alias_set_ids"));
				}
				aliasSetsUsedCollection.close();
				// An empty vector, not null, is returned when no policy uses an alias set.
				response.setColumn1(aliasSetIDs);
				response.setSuccess(true);
			}
			catch (DfException e)
			{
				response.setSuccess(false);
				response.setException(new EditorException(e.getMessage()));
			}

			return response;
		}
		else
		{
			return null;
		}
	}
}
