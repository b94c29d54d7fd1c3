/*
 * Manages the desktop editor's single repository session. connectSession builds login info and
 * opens a new session through the local client, and only after that succeeds does it close the
 * previous session; disconnectSession closes the current one. The session sits in a static field
 * that other managers read through getSession. The version strings, the login user name and the
 * privilege flags are fetched lazily on the first request and kept in inherited fields.
 * getDocbaseNames fills the docbase map that checkLoginSupport later reads, so it must run first.
 */
package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfDocbaseMap;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.SessionConfigMgrImpl;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;

import java.util.Vector;

/**
 * Desktop implementation of Session Configuration Manager. This class
 * is responsible for retrieving installation version, users privileges, etc...
 * The login feature is also done by this class.
 */
public class SessionConfigMgrDesktop extends SessionConfigMgr
{

    /**
     * Substring searched for in the server's logon-support string; any value that contains it
     * counts as supported.
     */
    private static final String NT_INDICATOR = "NT";

    /**
     * Static, so one session is shared by all instances and read through getSession; null means
     * not connected.
     */
    protected static IDfSession s_session = null;
    /**
     * Filled by getDocbaseNames and read by checkLoginSupport; reset sets it back to null.
     */
    protected IDfDocbaseMap m_dbm = null;


    /**
     * Chains to the parent reset before dropping the docbase map, so inherited session-dependent
     * state is cleared as well.
     */
    protected void reset()
    {
        super.reset();
        m_dbm = null;
    }

    /**
     * Returns global session object.
     *
     * @return <code>IDfSession</code> Session currently connected to the repository.
     */
    public static IDfSession getSession()
    {
        return s_session;
    }


    ////////////////////////////////////////////////////////////////////////
    // DFC Version
    ////////////////////////////////////////////////////////////////////////
    /**
     * Gets the currently DFC version.
     *
     * @return Current DFC version.
     */
    public String getDFCVersion()
    {
        // An empty string counts as unset, so the client library is asked again until it returns a
        // non-empty version.
        if (m_dfcVersion == null || m_dfcVersion.length() == 0)
            m_dfcVersion = DfClient.getDFCVersion();

        return m_dfcVersion;
    }


    ////////////////////////////////////////////////////////////////////////
    // Server Version
    ////////////////////////////////////////////////////////////////////////
    /**
     * Gets the currently connected server version.
     *
     * @return Current connected server version.
     */
    public String getServerVersion()
    {
        // Needs an active session; without one the cached field, possibly null, is returned as it
        // is.
        if ((m_serverVersion == null || m_serverVersion.length() == 0) && getSession() != null)
        {
            try
            {
                // On DfException the cached value stays empty, so the next call tries again.
                m_serverVersion = getSession().getServerVersion();
            }
            catch (DfException dfex)
            {
            }
        }

        return m_serverVersion;
    }


    ////////////////////////////////////////////////////////////////////////
    // Login information
    ////////////////////////////////////////////////////////////////////////

    public String getDocbaseName()
    {
        // Set only by a successful connectSession.
        return m_docbaseName;
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public void setTracing()
    {
    }



    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public boolean connectSession(String docbaseName, String userOSName, String password, String domain)
    {
        // Kept so the old session is closed only after the new one opens; a failed login leaves
        // the current session in place.
        IDfSession oldSession = getSession(); // save old session

        // Make Login info object and  set log in information.
        IDfLoginInfo loginInfo = DfcUtil.getLoginInfo();
        loginInfo.setUser(userOSName);
        loginInfo.setPassword(password);
        loginInfo.setDomain(domain);

        // create a session using IDfLoginInfo
        try
        {
        	// The static session is replaced here, and the docbase, OS user and domain fields are
        	// updated only if this call succeeds.
        	s_session = DfClient.getLocalClient().newSession(docbaseName,loginInfo);
            m_docbaseName = docbaseName;
            m_userOSName = userOSName;
            m_domain = domain;
        }
        catch (DfException d)
        {
            DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                                                DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_CONNECT_FAIL_MSG",
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                docbaseName,
                                                userOSName,
                                                null,
                                                new EditorException(d.getMessage()));
            // Returns before the old session is touched, so the caller stays connected to the
            // previous repository.
            return false;
        }

        try
        {
            // Adopted sessions are left open. The call to disconnect below then runs reset, so
            // cached user and version data from the old connection does not carry over to the new
            // one.
            if (oldSession!=null && !oldSession.isAdopted())
                oldSession.disconnect();
        }
        catch (DfException exc)
        {
            DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                                                DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_DISCONNECT_ERR_MSG",
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                null,
                                                null,
                                                null,
                                                new EditorException(exc.getMessage()));
        }

        // reset all session dependent objects
        disconnect(oldSession);

        return true;
    }


    /**
     * disconnect the session and reset all session dependent information
     */
    protected void disconnect(IDfSession theSession)
    {
        // reset all session dependent objects
        reset();

        // disconnect current session.
        try
        {
            // reset has already run before this check, so cached state is cleared even when the
            // session is null or adopted or when disconnect fails; a failure is only reported in a
            // dialog.
            if (theSession!=null && !theSession.isAdopted())
                theSession.disconnect();
        }
        catch (DfException exc)
        {
            DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                                                DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_DISCONNECT_ERR_MSG",
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                null,
                                                null,
                                                null,
                                                new EditorException(exc.getMessage()));
        }
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public void disconnectSession()
    {
        // disconnect does not touch the static field, so it is set to null here, and getSession
        // returns null afterwards.
        disconnect(s_session);
        s_session = null;
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public Vector getDocbaseNames(String hostName)
    {
        // Returned on both paths, so callers always get a non-null vector, which may be empty.
        Vector dbs = new Vector();

        try
        {
            IDfClient lclclt = DfClient.getLocalClient();
            // if we have a non-empty host then use it as primary host
            if (hostName != null && hostName.length() > 0)
            {
                // Changes the local client's configuration, so every later call on that client
                // sees the new primary host, not just this lookup.
                lclclt.getClientConfig().setString("primary_host", hostName);
            }
            // Stored so that checkLoginSupport looks up server maps from the same list.
            m_dbm = lclclt.getDocbaseMap();

            // build docbase vector...
            for (int dix = 0; dix < m_dbm.getDocbaseCount(); dix++)
            {
                dbs.addElement(m_dbm.getDocbaseName(dix));
            }

            // sort the docbase names
            if (dbs.size() > 0)
                dbs = EditorUtil.sortStringUtil(dbs, false);
        }
        catch (DfException dfex)
        {
            // Names collected before the failure are returned unsorted.
            DfWorkflowMessageDialog.showServerError(DfWorkflowEditor.s_mainFrame,
                                                DfWorkflowEditor.getResourceBundle(),
                                                "DF_WF_LOGIN_NO_DOCBASES_MSG",
                                                "DF_WF_EDITMODE_DIALOG_TITLE",
                                                null,
                                                null,
                                                null,
                                                new EditorException(dfex.getMessage()));
            return dbs;

        }

        return dbs;
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public boolean checkLoginSupport(String serverName)
    {
        // Stays false when getDocbaseNames has not filled the map or when no server map matches
        // the name.
        boolean okLogin = false;

        if (m_dbm != null)
        {

            IDfTypedObject server = null;

            // Get server map for the given name.
            try
            {
                server = m_dbm.getServerMapByName(serverName);
            }
            catch (DfException e)
            {
                // A lookup error is treated like an unknown server, which gives false.
                server = null;
            }

            if (server != null)
            {
                try
                {
                    // A value containing "NT" gives true, and null or any value without it gives
                    // false; only a read error gives true.
                    String svrlog = server.getString("i_logon_support");
                    if (svrlog != null && svrlog.indexOf(NT_INDICATOR) > -1)
                    {
                        okLogin = true;
                    }
                    else
                    {
                        okLogin = false;
                    }
                }
                catch (DfException e)
                {
                    // logon support unknown, assume it is supported
                    okLogin = true;
                }
            }
        }

        return okLogin;
    }


    ////////////////////////////////////////////////////////////////////////
    // Login user name and privileges
    ////////////////////////////////////////////////////////////////////////

    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public String getLoginUserName()
    {
        // On the first call with a session, this reads the login name and fills all privilege
        // fields in one pass; later calls return the cached name without a query.
        if ((m_userName == null || m_userName.length() == 0) && getSession() != null)
        {
            try
            {
                // The name is assigned first. If a later step throws, the name stays cached and
                // the remaining fields are not retried, because the guard above then skips this
                // block.
                m_userName = getSession().getLoginUserName();

                // Get the user object
                IDfUser currentuser =  getSession().getUser(m_userName);

                // get privileges (16 = superuser, 8 = system administrator)
                m_userPrivileges = currentuser.getUserPrivileges();
                // Bit tests on the privilege mask: 24 sets both flags, 16 only the superuser flag,
                // 8 only the sysadmin flag.
                m_isSuperUser = ((m_userPrivileges & 16) == 16);
                m_isSysAdmin = ((m_userPrivileges & 8) == 8);

                // get client capability
                m_clientCapability = currentuser.getClientCapability();
                
                // get if user has config audit privileges
                m_userConfigAudit = SessionConfigMgrImpl.hasConfigAuditPrivilege(s_session);	

            }
            catch (DfException dfex)
            {
            }
            catch (EditorException dfex)
            {
            }
        }

        // Null when no session is open and no name has been cached.
        return m_userName;
    }


    /**
     * Holds the name passed to connectSession, which can differ from the repository login name
     * that getLoginUserName returns.
     */
    public String getLoginUserOSName()
    {
        return m_userOSName;
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public boolean isLoginUserSysAdminOrSuperUser()
    {
        // The privilege flags are filled only as a side effect of getLoginUserName, so each
        // accessor calls it first; without a session they return whatever the fields already hold.
        getLoginUserName(); // call to initialize privileges
        return (m_isSuperUser || m_isSysAdmin);
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public boolean isLoginUserSuperUser()
    {
        // Same lazy load as above; false until a successful load finds the superuser bit.
        getLoginUserName(); // call to initialize privileges
        return m_isSuperUser;
    }


    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public int getLoginUserClientCapability()
    {
        // Capability comes from the user object read during the same lazy load.
        getLoginUserName(); // call to initialize privileges
        return m_clientCapability;
    }
    
    
    /**
     * @see com.seldevia.workflow.docbase.SessionConfigMgr
     */
    public boolean hasConfigAuditPrivilege()
    {
        // The config-audit flag is set from SessionConfigMgrImpl during the same lazy load, using
        // the static session.
        getLoginUserName(); // call to initialize privileges
        return m_userConfigAudit;
    }
}

// end of SessionConfigMgrDesktop
