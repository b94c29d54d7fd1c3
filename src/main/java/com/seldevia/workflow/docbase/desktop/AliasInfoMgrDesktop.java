/*
 * Desktop implementation of AliasInfoMgr that runs AliasInfoMgrImpl queries on the session from
 * SessionConfigMgrDesktop. It caches the results in the inherited fields m_lifecycleAliasVector,
 * m_aliasSetNameVector, m_aliasSetIdHash and m_ownerAliasSetNameVector. Each query method runs at
 * most once per instance, since a non-null vector makes later calls return at once. Server errors
 * are shown in a dialog instead of being thrown. getAliasSetModel swallows EditorException and
 * returns null.
 */
package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.docbase.AliasInfoMgr;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.docbase.common.AliasInfoMgrImpl;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.model.DfAliasSetModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * AliasInfoMgrDesktop implements alias set query for desktop mode.
 * 
 */
public class AliasInfoMgrDesktop extends AliasInfoMgr
{
	/**
	 * Return the alias set definition model.
	 * 
	 * @param objectId : alias set object id
	 * @return alias set model
	 */
	@Override
	public DfAliasSetModel getAliasSetModel(String objectId) {
        IDfSession session = SessionConfigMgrDesktop.getSession();

		if(objectId == null || objectId.length() == 0 || session == null)
			return null;

		DfAliasSetModel model = null;

		try {
			// DfcUtil.getId turns the string into an IDfId; any load failure leaves model null.
			model = AliasInfoMgrImpl.loadAliasSetModel(session, DfcUtil.getId(objectId));
		} catch(EditorException x) {
		}

		return model;
	}

	/**
	 * Collect the alias sets used by lifecycles.
	 */
	@Override
	public void queryAliasSetUsedByLifecycle() {
		if(m_lifecycleAliasVector != null)
			return;

		// The vector is created before the session check, so a missing session or failed query
		// still leaves a non-null vector and blocks any retry.
		m_lifecycleAliasVector = new Vector<String>();
        IDfSession session = SessionConfigMgrDesktop.getSession();

		if(session == null)
			return;

		IDfQuery query = DfcUtil.getQuery();
		query.setDQL(AliasInfoMgrImpl.s_queryAliasSetUsedByLifecycle);

		try	{
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);

			while(col.next())
				m_lifecycleAliasVector.addElement(col.getString("alias_set_ids"));

			col.close();
		} catch(DfException dfce) {
			// Rows read before the failure stay in the vector; the dialog uses the main frame and
			// resource-bundle message keys.
			DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(),
													"DF_WF_GET_ALIAS_SET_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
													new EditorException(dfce.getMessage()));
        }
	}

	/**
	 * Collect the alias sets of alias categories 1, 2 and 3, and those the
	 * login user owns (all of them for a superuser).
	 */
	@Override
	public void queryAllAliasSetInDocbase() {
		if(m_aliasSetNameVector != null)
			return;

        // Here the session is checked before m_aliasSetNameVector is created, so a call made
        // without a session leaves it null and a later call runs the query again.
        IDfSession session = SessionConfigMgrDesktop.getSession();

		if(session == null)
			return;

		if(m_aliasSetIdHash == null)
			m_aliasSetIdHash = new Hashtable<String, String>();

		if(m_ownerAliasSetNameVector == null)
			m_ownerAliasSetNameVector = new Vector<String>();

		if(m_aliasSetNameVector == null)
			m_aliasSetNameVector = new Vector<String>();

		// The login name and superuser flag come from the factory's session config manager, not
		// from the session used for the query.
		String loginName = EditorClassFactory.getSessionConfigMgr().getLoginUserName();
		boolean isSuperUser = EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser();

		IDfQuery query = DfcUtil.getQuery();
		query.setDQL(AliasInfoMgrImpl.s_queryAllAliasSets);

		try {
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);

			while(col.next()) {
				String name = col.getString("object_name");
				String id = col.getString("r_object_id");
				String owner = col.getString("owner_name");
				// Names keep the query's sort order; the id hash is keyed by name, so a repeated
				// name keeps the id of its last row.
				m_aliasSetNameVector.addElement(name);
				m_aliasSetIdHash.put(name, id);

				// A superuser gets every listed set in the owner vector; others get only sets
				// whose owner_name equals the login name exactly, so owner "jsmith" matches login
				// "jsmith" but not "JSmith".
				if(isSuperUser || owner.equals(loginName))
					m_ownerAliasSetNameVector.addElement(name);
			}

			col.close();
		} catch (DfException dfce) {
			DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame, DfWorkflowEditor.getResourceBundle(),
													"DF_WF_GET_ALIAS_SET_ERR_MSG", "DF_WF_EDITMODE_DIALOG_TITLE", null, null, null,
													new EditorException(dfce.getMessage()));
        }
	}
}
