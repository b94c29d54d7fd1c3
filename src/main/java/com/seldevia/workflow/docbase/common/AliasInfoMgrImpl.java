/*
 * Reads an alias set from the repository into a DfAliasSetModel, and holds the DQL text used to
 * list alias sets. loadAliasSetModel fetches the object by id, creates an empty model and passes
 * both to loadAliasSetDefinition. That method clears the model's aliases, then copies the set's
 * header fields and each alias entry into it. Both methods are static synchronized, so they share
 * one class lock. Each turns a DfException into an EditorException that keeps only the message.
 */
package com.seldevia.workflow.docbase.common;

import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.model.DfAliasSetModel;

/**
 * AliasInfoMgrImpl implements the business logic of alias set query.
 * 
 */
public class AliasInfoMgrImpl
{
	/**
	 * Lists alias sets whose repeating alias_category holds 1, 2 or 3, sorted by name; the desktop
	 * manager reads the object_name, r_object_id and owner_name columns by name.
	 */
	public static final String s_queryAllAliasSets =	"select object_name, r_object_id, owner_name " +
		                                                "from dm_alias_set " +
		                                                "where any alias_category = 1 " +
		                                                "or any alias_category = 2 " +
		                                                "or any alias_category = 3 " +
		                                                "order by object_name";

	/**
	 * ALL keeps duplicate rows, so one alias set id can appear once per lifecycle that uses it;
	 * lifecycles whose alias_set_ids values are all a single space are left out.
	 */
	public static final String s_queryAliasSetUsedByLifecycle = "select all alias_set_ids, r_object_id " +
		                                                           "from dm_policy " +
		                                                           "where any alias_set_ids <> ' '";

	/**
	 * Load the given alias set definition into the model.
	 * 
	 * @param model : working model
	 * @param set : alias set object
	 * @throws EditorException
	 */
	protected static synchronized void loadAliasSetDefinition(DfAliasSetModel model, IDfAliasSet set) throws EditorException  {
		// A null model or set leaves the model untouched rather than failing.
		if(model == null || set == null)
			return;

		try{
			int aliasCount = model.getAliasCount();
			for(int i = 0; i < aliasCount; i++) {
				model.removeAlias(model.getAliasName(i));
			}

			// The id is kept as its string form, not as an IDfId.
			model.setId(set.getObjectId().toString());
			model.setName(set.getObjectName());
			model.setOwnerName(set.getOwnerName());
			model.setObjectDescription(set.getObjectDescription());
			aliasCount = set.getAliasCount();

			for(int j = 0; j < aliasCount; j++)	{
				String aliasName = set.getAliasName(j);
				String aliasValue = set.getAliasValue(j);
				String aliasDesc = set.getAliasDescription(j);
				int aliasCategory = set.getAliasCategory(j);
				int aliasUserCategory = set.getAliasUserCategory(j);

				// The model's argument order (category, user category, then description) differs
				// from the order the values are read in.
				model.addAlias(aliasName, aliasValue, aliasCategory, aliasUserCategory, aliasDesc);
			}
		} catch(DfException x) {
			throw new EditorException(x.getMessage());
		}
	}

	/**
	 * Return the given alias set definition object.
	 * 
	 * @param session : connected session
	 * @param objectId : alias set object id
	 * @return alias set definition object
	 * @throws EditorException
	 */
	public static synchronized DfAliasSetModel loadAliasSetModel(IDfSession session, IDfId objectId) throws EditorException {
		// A null session, null id or null-valued id yields null, not an exception.
		if(session == null || objectId == null || objectId.isNull())
			return null;

		IDfAliasSet sysObj = null;

		try {
			// The object must be an alias set; any other type fails the cast with a
			// ClassCastException, which is not caught here.
			sysObj = (IDfAliasSet)session.getObject(objectId);

			DfAliasSetModel model = new DfAliasSetModel(null);
			loadAliasSetDefinition(model, sysObj);

			return model;
		} catch(DfException x) {
			throw new EditorException(x.getMessage());
		}
	}
}
