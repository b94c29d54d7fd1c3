package com.seldevia.workflow.docbase.common;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;

/**
 * SessionConfigMgrImpl implements logic of Session and Config connection check,
 * and configuration auditing privileges check.
 * 
 */
public class SessionConfigMgrImpl
{
	/*
	 * Configuration auditing is supported when dm_user has the user_xprivileges attribute.
	 */
	public static synchronized boolean isServerSupportConfigAudit(IDfSession session) {
		// A null session reports no support.
		if(session == null)
			return false;

		boolean hasAttr = false;

		try {
			// Any lookup failure is treated as unsupported.
			hasAttr = DocbaseUtilImpl.hasAttr(session, "dm_user", "user_xprivileges");
		} catch(EditorException x) {
		}

		return hasAttr;
	}

	/*
	 * Detected by the presence of the r_package_flag attribute on dm_activity.
	 */
	public static synchronized boolean isServerVersion5_3_OrHigh(IDfSession session) {
		if(session == null)
			return false;

		boolean hasAttr = false;

		try {
			// A lookup failure counts as a server below 5.3.
			hasAttr = DocbaseUtilImpl.hasAttr(session, "dm_activity", "r_package_flag");
		} catch(EditorException x) {
		}

		return hasAttr;
	}

	/**
	 * Check the user has configuration auditing privileges or not.
	 * 
	 * @param session : session object
	 * @return true if user has configuration auditing privileges
	 * @throws EditorException
	 */
    public static synchronized boolean hasConfigAuditPrivilege(IDfSession session) throws EditorException {
        boolean hasPrivilege = false;

		try {
			// Without config audit support, every user counts as privileged. A null session also
			// lands here, so it returns true.
			if(!isServerSupportConfigAudit(session))
				return true;

            if(session != null) {
                IDfUser user = session.getUser(session.getLoginUserName());

                if(user != null)
                    hasPrivilege = (user.getUserXPrivileges() & 8) == 8;
            }
        }catch(DfException e) {
			throw new EditorException(e.getMessage());
        }

        return hasPrivilege;

    }

}
