/*
 * Serves session and login-user details for the editor's web mode by sending HTTP requests to
 * DfWorkflowEditor.getBaseURL() instead of opening a repository session. connectSession only
 * records the repository name, OS user and domain. The DFC and server versions, and the user's
 * name, privilege bits and client capability, are fetched on first use and cached in inherited
 * fields. The privilege accessors call getLoginUserName first so that one user-info query fills
 * every related field. disconnectSession clears most of these caches so the next session queries
 * again.
 */
package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.SessionConfigMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.http.GetValueRequest;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.QueryRequest;

import java.util.Vector;

/////////////////////////////////////////////////////////////////
// class SessionConfigMgrWebtop    ////////////////////////

public class SessionConfigMgrWebtop extends SessionConfigMgr {



    ///////    methods to be overridden in SessionConfigMgr() /////////////
    ///////////////////////////////////////////////////////////////////////    

    public String getDFCVersion() 
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getDFCVersion");
       
        // Null and empty both count as not yet fetched, so a failed request leaves the field unset
        // and the next call asks the server again.
        if (m_dfcVersion == null || m_dfcVersion.length() == 0) 
        {
            IGetValueRequest req = new GetValueRequest();
            req.setGetDFCVersion();
            IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
            if(res != null && res.getSuccess() == true)  
            {
                // A successful reply to a get-value request is cast to IGetValueResponse; any
                // other response type would throw ClassCastException here.
                m_dfcVersion = ((IGetValueResponse)res).getStringValue();
            }
            else
            {
                Trace.traceMsg("SessionConfigMgrWebtop.getDFCVersion - response is null or failed");
            }
        }
        return m_dfcVersion;
    }
    

    public String getServerVersion() 
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getServerVersion");
        
        if  (m_serverVersion == null || m_serverVersion.length() == 0)
        {
            IGetValueRequest req = new GetValueRequest();
            req.setGetServerVersion();
            IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
            if(res != null && res.getSuccess() == true)  
            {
                m_serverVersion = ((IGetValueResponse)res).getStringValue();
            }
            else
            {
                Trace.traceMsg("SessionConfigMgrWebtop.getServerVersion - response is null or failed");
            }
        }
        return m_serverVersion;         
    }


    public String getDocbaseName() 
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getDocbaseName - " + m_docbaseName);
        return m_docbaseName;
    }

    public void setTracing()
    {
    }


    public boolean connectSession(String docbaseName, String loginUser,
                                  String password, String domain)
    {
        Trace.traceMsg("SessionConfigMgrWebtop.connectSession");        
        // reset() runs first so values cached for an earlier repository or user do not carry over.
        // Nothing is sent to the server here, so true is returned even for names the server does
        // not know.
        reset();
        m_docbaseName = docbaseName;
        m_userOSName = loginUser;
        m_domain = domain;
        return true;
    }

    public void disconnectSession()
    {
        Trace.traceMsg("SessionConfigMgrWebtop.disconnectSession");
        // Only the fields listed here are cleared; m_dfcVersion, m_domain and m_userXPrivileges
        // keep their values.
        m_serverVersion  = null ;
        m_docbaseName = null;
        m_clientCapability = 0;
        m_userName = null;
        m_userOSName = null;
        m_isSuperUser = false;
        m_isSysAdmin = false;
    }

    public Vector getDocbaseNames(String serverName) 
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getDocbaseNames");
        return null;
    }

    public boolean checkLoginSupport(String loginDomain)
    {
        Trace.traceMsg("SessionConfigMgrWebtop.checkLoginSupport");
        return false;
    }

    public String getLoginUserName() 
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getLoginUserName");
        if (m_userName == null || m_userName.length() == 0)
        {
            // One query fills the name, both privilege flags, the extended privileges and the
            // client capability. While the returned name stays null or empty, every call repeats
            // the query.
            queryUserNameAndPrivileges();
        }
        return m_userName;
    }
    
    public String getLoginUserOSName() 
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getLoginUserOSName");
        return m_userOSName;
    }

    public boolean isLoginUserSysAdminOrSuperUser()
    {
        Trace.traceMsg("SessionConfigMgrWebtop.isLoginUserSysAdminOrSuperUser");
        // Called only for its side effect of loading the privilege fields before they are read.
        getLoginUserName();
        return m_isSuperUser || m_isSysAdmin;
    }

    public boolean isLoginUserSuperUser()
    {
        Trace.traceMsg("SessionConfigMgrWebtop.isLoginUserSuperUser");
        getLoginUserName();
        return m_isSuperUser;
    }

    public int getLoginUserClientCapability()
    {
        Trace.traceMsg("SessionConfigMgrWebtop.getLoginUserClientCapability");
        getLoginUserName();
        return m_clientCapability;
    }

    protected void queryUserNameAndPrivileges()
    {
        Trace.traceMsg("SessionConfigMgrWebtop.queryUserNameAndPrivileges");
        IQueryRequest req = new QueryRequest();
        // The query is keyed by the OS login name stored in connectSession, so this depends on
        // connectSession having run.
        req.setQueryUserInfo(m_userOSName);
        IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
        if(res != null && res.getSuccess() == true)  
        {
            IQueryResponse rsp = (IQueryResponse)res;
            Vector res_1 = rsp.getColumn1();
            if ( res_1 != null && res_1.size() > 0)
            {
                // Only the first row of each column is used; a missing or empty column leaves its
                // field unchanged.
                m_userName = (String)res_1.elementAt(0);
            }
            res_1 = rsp.getColumn2();
            if (res_1 != null && res_1.size() > 0)
            {
                // Column values arrive as strings, and a non-numeric one makes parseInt throw
                // NumberFormatException out of this method and its callers. Example: privileges 24
                // gives 24 & 16 = 16 and 24 & 8 = 8, so both flags are set; privileges 8 sets only
                // the sysadmin flag.
                m_userPrivileges = Integer.parseInt((String)res_1.elementAt(0));
                // is Superuser
                m_isSuperUser = (m_userPrivileges & 16) == 16;
                // is Sysadmin
                m_isSysAdmin = (m_userPrivileges & 8) == 8;
            }
            res_1 = rsp.getColumn3();
            if (res_1 != null && res_1.size() > 0)
            {
                // extended user privileges
                m_userXPrivileges = Integer.parseInt((String)res_1.elementAt(0));
            }
            
            res_1 = rsp.getColumn4();
            if (res_1 != null && res_1.size() > 0)
            {
                // client capability
                m_clientCapability = Integer.parseInt((String)res_1.elementAt(0));
            }            
        }
        else  
        {
            Trace.traceMsg("SessionConfigMgrWebtop.getLoginUserName - response is null or failed");
        }        
    }
    
    public boolean hasConfigAuditPrivilege()
    {
        Trace.traceMsg("SessionConfigMgrWebtop.hasConfigAuditPrivilege");
        // Loads m_userXPrivileges as a side effect. Example: extended privileges 12 gives 12 & 8 =
        // 8, so the result is true; 4 gives 0 and false.
        getLoginUserName();
        // config audit extended privilege bit
        return (m_userXPrivileges & 8) == 8;
    }
}
