package com.seldevia.workflow.docbase;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;

import java.util.Vector;

/**
 *
 * SessionConfigMgr
 * This class contains utilities methods for handling documentum session configuration
 * and capabilities query.
 * Abstract methods are provided for subclasses
 * to configure/query a session and store them.
 *
 */

public abstract class SessionConfigMgr {

    /**
     * Servers with major version 5 or higher support scripts for sequential performers.
     */
    private static final int SERVER_SEQPERF_MAJOR_VERSION = 5;

    /**
     * The minimum server is 4.2, and the DFC needs major version 5 or higher. For example, server
     * "4.2" passes, "4.1" fails and "5.0" passes.
     */
    private static final int SERVER_MAJOR_VERSION_COMPATIBLE = 4;
    private static final int SERVER_MINOR1_VERSION_COMPATIBLE = 2;
    private static final int DFC_MAJOR_VERSION_COMPATIBLE = 5;

    /** the dfc version */
    protected String m_dfcVersion = null;

    /** a vector storing all available docbase names */
    protected Vector m_docbaseNames = null;

    /** user's OS Name (maybe different from Windows Domain name */
    protected String m_userOSName = null;
    /** the current docbase name */
    protected String m_docbaseName = null;
    /** the user's domain */
    protected String m_domain = null;

    /** server version */
    protected String m_serverVersion = null;
    /** the session capability */
    protected int m_clientCapability = 0;
    /** the login user name */
    protected String m_userName = null;
    /** boolean variable indicating if the session is a superuser session */
    protected boolean m_isSuperUser = false;
    /** boolean variable indicating if the session is a sysadmin session */
    protected boolean m_isSysAdmin = false;
    /** the session capability: user privileges integer */
    protected int m_userPrivileges = 0;
    /** the session capability: user extended privileges integer */
    protected int m_userXPrivileges = 0;
    /** the session capability: config_audit  */
    protected boolean m_userConfigAudit = false;
	/** the flag to indicate whether current server support "control_flag" attribute in activity definition*/
	protected Boolean m_isServerSupportControlFlag = null;
	/** the flag to indicate whether current server support BPM features */
	protected Boolean m_isServerSupportBPM = null;

    /**
     * reset
     * reset the internal states of this class
     */
    protected void reset() {
        // Only session and user state is cleared. The docbase list, docbase name, domain, OS user
        // name and DFC version survive a reset. The two server feature flags are cleared so they
        // are probed again on the next session.
        m_serverVersion = null;
        m_clientCapability = 0;
        m_userName = null;
        m_isSuperUser = false;
        m_isSysAdmin = false;
        m_userPrivileges = 0;
        m_userXPrivileges = 0;
        m_userConfigAudit = false;
		m_isServerSupportControlFlag = null;
		m_isServerSupportBPM = null;
    }

    //tracing
    public abstract void setTracing();

    /**
     * get the current DFC version
     *
     * @return
     */
    public abstract String getDFCVersion();

    /**
     * get the current Server Version
     *
     * @return
     */
    public abstract String getServerVersion();

    /**
     * get the currently connected docbase name
     * @return the docbase name
     */
    public abstract String getDocbaseName();

    /**
     * boolean connectSession
     * create and connect a session to a docbase
     *
     * @param docbaseName the docbase to be connected, or null
     * @param username
     * @param password
     * @param domain the domain for connecting to the docbase as trusted user
     * @return true if connected, false otherwise
     */
    public abstract boolean connectSession(String docbaseName, String username, String password, String domain);

    public abstract void disconnectSession();

    /**
     * get the registered docbase names
     *
     */
    public abstract Vector getDocbaseNames(String hostName);

    /**
     * check validity of the login user
     *
     * @param username the user to check
     *
     */
    public abstract boolean checkLoginSupport(String username);

    /**
     * getLoginUserName()
     *
     * @return userName
     */
    public abstract String getLoginUserName();

    /**
     * getLoginUserOSName()
     *
     * @return userOSName
     */
    public abstract String getLoginUserOSName();


    /**
     * isLoginUserSysAdminOrSuperUser()
     * @return true if the login user is a superuser or sysadmin
     */
    public abstract boolean isLoginUserSysAdminOrSuperUser();

    /**
     * isLoginUserSuperUser()
     * @return true if the login user is a superuser
     */
    public abstract boolean isLoginUserSuperUser();

    /**
     * getLoginUserClientCapability()
     * the "capability" of the current session of the login user
     *
     * @return capability
     */
    public abstract int getLoginUserClientCapability();

    /**
     * hasConfigAuditPrivilege()
     *
     * @return true if user has config_audit privilege
     */
    public abstract boolean hasConfigAuditPrivilege();

    /**
     * isServerSupportControlFlag
     * boolean indicating if the server support the control flag attribute in activity objects or not
     *
     * @return true if the current server has the control flag implemented on Activity Definition
     */
	public boolean isServerSupportControlFlag() {
		Trace.traceMsg("SessionConfigMgr.isServerSupportControlFlag");
		// The probe runs once and its answer is cached until reset(). The server supports the flag
		// if the dm_activity type defines control_flag.
		if (m_isServerSupportControlFlag == null) {
			DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
			try {
				m_isServerSupportControlFlag = new Boolean(docbaseUtil.hasAttr("dm_activity", "control_flag"));
			}
			catch (EditorException eex) {
				// A failed probe counts as unsupported and stays cached until reset().
				m_isServerSupportControlFlag = Boolean.FALSE;
			}
		}
		return m_isServerSupportControlFlag.booleanValue();
	}
	
	/**
	 * isServerSupportBPM
	 * boolean indicating if the server support the BPM features or not
	 *
	 * @return true if the current server has the task subject implemented on Activity Definition
	 */
	public boolean isServerSupportBPM() {
		Trace.traceMsg("SessionConfigMgr.isServerSupportBPM");
		// This uses the same lazy probe, keyed on task_subject, and an error again counts as
		// unsupported.
		if (m_isServerSupportBPM == null) {
			DocbaseUtil docbaseUtil = (DocbaseUtil) EditorClassFactory.getDocbaseUtil();
			try {
				m_isServerSupportBPM = new Boolean(docbaseUtil.hasAttr("dm_activity", "task_subject"));
			}
			catch (EditorException eex) {
				m_isServerSupportBPM = Boolean.FALSE;
			}
		}
		return m_isServerSupportBPM.booleanValue();
	}

    /**
     * isServerSupportSequentialPerf()
     * boolean indicating if the current server supports scripts for sequential performers in
     * a template or not.
     * This method assumes that the server version has the format like "4.2.1",
     * or "4.2" , etc.
     *
     * @return true if the current server has NEW WORKFLOW features
     */
    public boolean isServerSupportSequentialPerf() {
        Trace.traceMsg("SessionConfigMgr.isServerSupportSequentialPerf");

        // The server version is read again on each call. parseInt throws NumberFormatException if
        // the first component is not a plain integer.
        return (Integer.parseInt((EditorUtil.getServerVersionAsArray(getServerVersion()))[0]) >= SERVER_SEQPERF_MAJOR_VERSION);
    }


    /**
     * isServerAndDfcCompatible()
     * check if the current DFC is compatible with the version of the current server
     *
     * @return true if the current server and DFC build are compatible
     */
    public boolean isServerAndDfcCompatible() {
        Trace.traceMsg("SessionConfigMgr.isServerAndDfcCompatible");

        // Short-circuit: the DFC version is not read when the server check fails.
        return checkServerCompatibility() && checkDFCCompatibility();
    }


    /**
     * checkServerCompatibility()
     * check if the current server version is at least the compatible major/minor version.
     * This method assumes that the server version has the format like "4.2.1",
     * or "4.2" , etc.
     *
     * @return true if the current server is compatible
     */
    protected boolean checkServerCompatibility() {
        Trace.traceMsg("SessionConfigMgr.checkServerCompatibility");

        //parse the given version string
        String[] versionAry = EditorUtil.getServerVersionAsArray(getServerVersion());

        // A major version above 4 is accepted whatever the minor version is.
        boolean bMajorAbove = (Integer.parseInt(versionAry[0]) > SERVER_MAJOR_VERSION_COMPATIBLE);

        if (!bMajorAbove) {
            //it may have some letters in the minor version string, e.g. "a", "b", etc.
            //we need to get rid them all
            int minor1Len = versionAry[1].length();

            // The minor part is cut at its first non-digit, for example "2a" becomes "2". A minor
            // part that starts with a letter becomes empty, and parseInt then throws.
            for (int i = 0; i < minor1Len; i++) {
                if (!Character.isDigit(versionAry[1].charAt(i))) {
                    versionAry[1] = versionAry[1].substring(0, i);
                    break;
                }
            }

            // This is reached only when the major version is 4 or less, so the first test passes
            // only for major 4. For example, "4.2a" gives true, "4.1" gives false and "3.9" gives
            // false.
            return (Integer.parseInt(versionAry[0]) >= SERVER_MAJOR_VERSION_COMPATIBLE)
                    && (Integer.parseInt(versionAry[1]) >= SERVER_MINOR1_VERSION_COMPATIBLE);

        } // end if

        return bMajorAbove;
    }


    /**
     * checkDFCCompatibility()
     * check if the DFC build is compatible with the current Server
     *
     * @return true if the DFC build is compatible
     */
    public boolean checkDFCCompatibility() {
        Trace.traceMsg("SessionConfigMgr.checkDFCCompatibility");

		// The DFC version is split with the same parser as the server version, and only its major
		// number is compared.
		return (Integer.parseInt((EditorUtil.getServerVersionAsArray(getDFCVersion()))[0]) >= DFC_MAJOR_VERSION_COMPATIBLE);
    }

}
