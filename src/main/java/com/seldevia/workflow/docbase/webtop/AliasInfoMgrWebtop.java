package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.AliasInfoMgr;
import com.seldevia.workflow.docbase.EditorClassFactory;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.http.GetObjectRequest;
import com.seldevia.workflow.http.IGetObjectRequest;
import com.seldevia.workflow.http.IGetObjectResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.QueryRequest;
import com.seldevia.workflow.model.DfAliasSetModel;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is a Webtop specific subclass of AliasInfoMgr and overrides 
 * the necessary methods to provide implementations for Webtop specific logic
 */
public class AliasInfoMgrWebtop extends AliasInfoMgr 
{  

    //-----------------------------------------------------------------------

    /**
     * Retrieves the alias set model for the provided alias set object Id.
     * <p>
     * @param objectId  the object Id of the alias set to retrieve
     * 
     * @return the alias set model if found in the docbase, null otherwise
     */
    public DfAliasSetModel getAliasSetModel(String objectId)
    {
      // No result is cached here, so every call sends a fresh request to the base URL.
      Trace.traceMsg("AliasInfoMgrWebtop.getAliasSetModel - objId " + objectId);
      DfAliasSetModel aliasSetModel = null;
      
      IGetObjectRequest request = new GetObjectRequest();
      request.setGetAliasSetModel(objectId);
      
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
      // A null response, or a failure without an exception, leaves the result null with nothing
      // traced. A reported exception is only traced and is never shown to the user.
      if ((response != null) && (response.getSuccess()))
        aliasSetModel = ((IGetObjectResponse)response).getAliasSetModel();
      else if ((response != null) && (response.getException() != null))
        Trace.traceMsg(
          "AliasInfoMgrWebtop.getAliasSetModel - exception " +
          response.getException().getMessage()
        );
        
      return aliasSetModel;
    }

    
    //-----------------------------------------------------------------------

    /**
     * Retrieves from the docbase the names of alias sets that are used
     * by lifecycles.
     */
    public void queryAliasSetUsedByLifecycle()
    {
      Trace.traceMsg("AliasInfoMgrWebtop.queryAliasSetUsedByLifecycle"); 

      // A failed or null response leaves the vector null, so the next call sends the query again.
      if ((m_lifecycleAliasVector != null)) // this only needs to be done once
        return;

      IQueryRequest request = new QueryRequest();
      request.setQueryAliasSetsUsedByLifecycle();
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());  
      if ((response != null) && (response.getSuccess()))
        m_lifecycleAliasVector = ((IQueryResponse)response).getColumn1();
      else if ((response != null) && (response.getException() != null))
         DfWorkflowMessageDialog.showServerError(
           DfWorkflowEditor.s_mainFrame,
           DfWorkflowEditor.getResourceBundle(),
           "DF_WF_GET_ALIAS_SET_ERR_MSG",
           "DF_WF_EDITMODE_DIALOG_TITLE",
           null,
           null,
           null,
           response.getException()          
         );
    }


    //-----------------------------------------------------------------------

    /**
     * Retrieves from the docbase all suitable alias sets together with their
     * object Ids, and collects the names of those the login user may edit
     * (all of them for a superuser, otherwise the ones the user owns).
     */
    public void queryAllAliasSetInDocbase()
    {
      Trace.traceMsg("AliasInfoMgrWebtop.queryAllAliasSetInDocbase"); 
      
      // The name vector doubles as the "already loaded" flag. It stays null after a failed query,
      // so the next call retries.
      if ((m_aliasSetNameVector != null)) // this only needs to be done once
        return;
        
      // The hashtable and owner vector are created before the request, so they exist even when the
      // query fails.
      if (m_aliasSetIdHash == null)
        m_aliasSetIdHash = new Hashtable();
        
      if (m_ownerAliasSetNameVector == null)
        m_ownerAliasSetNameVector = new Vector();
      
      IQueryRequest request = new QueryRequest();
      request.setQueryAllSuitableAliasSetsInDocbase();
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());  
      if ((response != null) && (response.getSuccess()))
      {
        IQueryResponse queryResponse = (IQueryResponse)response;
        // The three columns are index-aligned: entry i of each describes the same alias set.
        Vector aliasSetNameVector = queryResponse.getColumn1();
        Vector aliasSetIdVector = queryResponse.getColumn2();
        Vector ownerVector = queryResponse.getColumn3();
        
        m_aliasSetNameVector = aliasSetNameVector;
        String userName = EditorClassFactory.getSessionConfigMgr().getLoginUserName();
        boolean isSuperUser = EditorClassFactory.getSessionConfigMgr().isLoginUserSuperUser();
        int size = aliasSetNameVector.size();
        for (int i = 0; i < size; i ++)
        {
          // A name that appears twice keeps the object Id of its last row, and it is added to the
          // owner vector twice if it qualifies.
          m_aliasSetIdHash.put(aliasSetNameVector.elementAt(i), aliasSetIdVector.elementAt(i));
          // A superuser collects every name, and the owner column is not consulted for them.
          if ( isSuperUser || ( ownerVector.elementAt(i)).equals(userName) )
         	 m_ownerAliasSetNameVector.addElement(aliasSetNameVector.elementAt(i));
        }
      }
      else if ((response != null) && (response.getException() != null))
         DfWorkflowMessageDialog.showServerError(
           DfWorkflowEditor.s_mainFrame,
           DfWorkflowEditor.getResourceBundle(),
           "DF_WF_GET_ALIAS_SET_ERR_MSG",
           "DF_WF_EDITMODE_DIALOG_TITLE",
           null,
           null,
           null,
           response.getException()          
         );
    }
}
