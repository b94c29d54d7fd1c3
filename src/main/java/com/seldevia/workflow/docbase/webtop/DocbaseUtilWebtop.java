package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.DocbaseUtil;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.editor.DfWorkflowMessageDialog;
import com.seldevia.workflow.http.GetValueRequest;
import com.seldevia.workflow.http.IGetValueRequest;
import com.seldevia.workflow.http.IGetValueResponse;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.QueryRequest;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is a Webtop specific subclass of DocbaseUtil and overrides 
 * the necessary methods to provide implementations for Webtop specific logic.  
 * The docbase is accessed through requests sent to the editor's base URL,
 * and several results are cached for the rest of the session.
 */
public class DocbaseUtilWebtop extends DocbaseUtil
{
  //-----------------------------------------------------------------------

  /**
   * vector of workflow method names, obtained once and used throughout the editor 
   * session to save server round trips
   */
  protected Vector m_methodNames = null; 
  
  /**
   * vector of workflow method object Ids, vector's entries correlate to m_methodNames
   */
  protected Vector m_methodIds = null;  
  
  /**
   * vector of cabinets available to the current user, 
   * obtained on first use
   */
  protected Vector m_cabinets = null;

  /**
   * hashtable with key of full path string ex. "/foo/bar" and values of type Vector of 
   * folders returned for each path
   */
  protected Hashtable m_folderPathToFolders = new Hashtable();

  /**
   * hashtable with key of full path string ex. "/foo/bar" and values of type 
   * Vector of process template names for each path
   */
  protected Hashtable m_folderPathToProcesses = new Hashtable();

  /**
   * hashtable with key of full path string ex. "/foo/bar" and values of type Vector of 
   * process template object Ids for each path
   */
  protected Hashtable m_folderPathToProcessIds = new Hashtable();


  //-----------------------------------------------------------------------

  /**
   * This method overrides the same method in DocbaseUtil to clean up
   * some Webtop specific things as well.
   */
  public void reset()
  {
    Trace.traceMsg("DocbaseUtilWebtop.reset");
    
    super.reset(); // let superclass clean up first then clean up Webtop specific values

    // clean up original values that are Webtop specific as well
    m_methodNames = null;
    m_methodIds = null;
    
    // clean up original values
    m_cabinets = null;    
    // The hashtables are cleared rather than replaced because this class creates them once and
    // never reassigns them.
    m_folderPathToFolders.clear();
    m_folderPathToProcesses.clear();
    m_folderPathToProcessIds.clear();

  }

  
  //-----------------------------------------------------------------------
  // convenience methods on docbase

  /**
   * This method returns the workflow EXEC method name given the
   * corresponding method object Id.
   * <p>
   * @param id the object Id of the method to get the name for
   * 
   * @return the EXEC method name if found in the docbase, null otherwise
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public String getExecMethodName(String id) throws EditorException
  {
    Trace.traceMsg("DocbaseUtilWebtop.getExecMethodName - methodId " + id);
    
    // The first lookup loads both method vectors through queryWorkflowMethods. A server exception
    // propagates from here as EditorException.
    if (m_methodIds == null)
      queryWorkflowMethods(null, null);

    String name = null;
    // The vectors are still null after loading when the query failed without an exception, so null
    // is returned.
    if ((m_methodIds == null) || (m_methodNames == null))
      return name;
    // The two vectors are index-aligned. indexOf finds the first entry equal to id, so with
    // duplicates the earliest one wins.
    int index = m_methodIds.indexOf(id);
    if (index >= 0)
      name = (String)m_methodNames.elementAt(index);
      
    return name;  
  }


  /**
   * This method returns the object Id of the workflow EXEC method given the
   * corresponding method name.
   * <p>
   * @param name the object name of the method to get the object Id for
   * 
   * @return the method object Id if found in the docbase, null otherwise
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public String getExecMethodId(String name) throws EditorException
  {
    Trace.traceMsg("DocbaseUtilWebtop.getExecMethodId - methodName " + name);
    
    if (m_methodIds == null)
      queryWorkflowMethods(null, null);

    String id = null;
    if ((m_methodIds == null) || (m_methodNames == null))
      return id;
    // This is the reverse lookup of getExecMethodName. The first equal name wins when names
    // repeat.
    int index = m_methodNames.indexOf(name);
    if (index >= 0)
      id = (String)m_methodIds.elementAt(index);
      
    return id;  
  }


  //-----------------------------------------------------------------------
  // docbase queries

  /**
   * This method queries the docbase for the names and object Ids of 
   * the workfow methods.
   * <p>
   * @param ids [OUT] vector to return  all ids in
   * @param names [OUT] vector to return all corresponding names in
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public void queryWorkflowMethods(Vector ids, Vector names) throws EditorException
  {
    Trace.traceMsg("DocbaseUtilWebtop.queryWorkfowMethods");
    
    // The methods are loaded at most once until reset. A failed or null response leaves the cache
    // null, and the next call retries.
    if ((m_methodIds == null) || (m_methodNames == null)) // first time through - get methods
    {
      IQueryRequest request = new QueryRequest();
      request.setQueryWorkflowMethods();
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
      if ((response != null) && (response.getSuccess()))
      {
        IQueryResponse queryResponse = (IQueryResponse)response;
        // Column 1 holds the Ids and column 2 the names, the reverse of this method's parameter
        // order.
        m_methodIds = queryResponse.getColumn1();
        m_methodNames = queryResponse.getColumn2();
      }
      else if ((response != null) && (response.getException() != null))
        throw response.getException();
    }
    
    // Copying happens only when both out vectors are given. Passing nulls just fills the cache, as
    // the lookup methods do.
    if ((ids != null) && (names != null) && (m_methodIds != null) && (m_methodNames != null))
    {
      int num = m_methodIds.size();
      for(int i = 0; i < num; i ++)
      {
        // The out vectors are not cleared. add(i, ...) inserts at position i, so empty vectors end
        // up in cache order, and any earlier contents are pushed after the method entries.
        ids.add(i, m_methodIds.elementAt(i));
        names.add(i, m_methodNames.elementAt(i));
      }
    }
  }


  /**
   * This method queries the docbase for activity template names, object Ids 
   * and the corresponding process types that contain the template, given the 
   * activity template name.
   * <p>
   * @param name the activity template name to query for
   * @param names [OUT] vector to return activity template names in
   * @param ids [OUT] vector to return activity template object Ids in
   * @param types [OUT] vector to return process type names that contain
   *    the activity template in
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public void queryActivityTemplates(String name, Vector names, Vector ids, 
                                     Vector types) throws EditorException
  {
    Trace.traceMsg("DocbaseUtilWebtop.queryActivityTemplates");
    
    // A null or empty name, or any missing out vector, returns without clearing the vectors or
    // contacting the server.
    if ((name == null) || (name.length() == 0) || 
        (ids == null) || (names == null) || (types == null))
      return;
    
    // ensure the incoming vectors are empty first
    ids.clear();
    names.clear();
    types.clear();
    
    // Because the vectors are cleared before the request, a failed query or a thrown exception
    // leaves them empty rather than holding earlier results.
    IQueryRequest request = new QueryRequest();
    request.setQueryActivityTemplates(name);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    if ((response != null) && (response.getSuccess()))
    {
      IQueryResponse queryResponse = (IQueryResponse)response;
      Vector templateIds = queryResponse.getColumn1();
      Vector templateNames = queryResponse.getColumn2();
      Vector templateTypes = queryResponse.getColumn3();
      // The three columns are index-aligned. A null Id column leaves all out vectors empty.
      if (templateIds != null)
      {
        int num = templateIds.size();
        for(int i = 0; i < num; i ++)
        {
          ids.add(i, templateIds.elementAt(i));
          names.add(i, templateNames.elementAt(i));
          types.add(i, templateTypes.elementAt(i));
        }
      }
    }
    else if ((response != null) && (response.getException() != null))
      throw response.getException();
  }


  /**
   * This method queries the docbase for process template names and object Ids,
   * given the process template name.
   * <p>
   * @param name the process template name to query for
   * @param names [OUT] vector to return process template names in
   * @param ids [OUT] vector to return process template object Ids in
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public void queryProcessTemplates(String name, Vector names, Vector ids) throws EditorException
  {
    Trace.traceMsg("DocbaseUtilWebtop.queryProcessTemplates");

    // The preconditions match queryActivityTemplates: when the name is empty or a vector is null,
    // nothing is cleared and no request is sent.
    if ((name == null) || (name.length() == 0) || (ids == null) || (names == null))
      return;

    // ensure the incoming vectors are empty first
    ids.clear();
    names.clear();    

    IQueryRequest request = new QueryRequest();
    request.setQueryProcessTemplates(name);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    if ((response != null) && (response.getSuccess()))
    {
      IQueryResponse queryResponse = (IQueryResponse)response;
      Vector templateIds = queryResponse.getColumn1();
      Vector templateNames = queryResponse.getColumn2();
      if (templateIds != null)
      {
        int num = templateIds.size();
        for(int i = 0; i < num; i ++)
        {
          ids.add(i, templateIds.elementAt(i));
          names.add(i, templateNames.elementAt(i));
        }
      }
    }
    else if ((response != null) && (response.getException() != null))
      throw response.getException();
  }


  /**
   * This method queries the docbase for cabinet paths of cabinets available to the user.
   *
   * @return vector of all paths for cabinets
   *
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public Vector queryCabinets() throws EditorException 
  {   
    Trace.traceMsg("DocbaseUtilWebtop.queryCabinets");
    
    // Cabinets are cached after the first success. A failed query keeps the cache null, so the
    // next call asks again.
    if (m_cabinets == null)
    {
      IQueryRequest request = new QueryRequest();
      request.setQueryCabinets();
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
      if ((response != null) && (response.getSuccess()))
        m_cabinets =  ((IQueryResponse)response).getColumn1();
      else if ((response != null) && (response.getException() != null))
        throw response.getException();
    }
      
    // Callers always get a non-null vector, which is empty when the query failed without an
    // exception.
    if (m_cabinets == null)
      return new Vector();
    return (Vector)m_cabinets.clone(); // were caching it, so better return a copy
  }


  /**
   * This method queries the docbase for all folder paths in the folderPath.
   * Results are cached per folder path.
   *
   * @param folderPath the path to get all subfolders in
   *
   * @return vector of all folder paths in the given folderPath
   *
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public Vector queryFoldersInFolder(String folderPath) throws EditorException 
  {   
    Trace.traceMsg("DocbaseUtilWebtop.queryFoldersInFolder");
    
    Vector folders = null;
    // The cache key is the exact path string, so "/foo" and "/foo/" are cached separately. Only
    // successful results are stored.
    if ((folders = (Vector)m_folderPathToFolders.get(folderPath)) == null)
    {
      IQueryRequest request = new QueryRequest();
      request.setQueryFolders(folderPath);
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
      if ((response != null) && (response.getSuccess()))
      {
        folders = ((IQueryResponse)response).getColumn1();
        m_folderPathToFolders.put(folderPath, folders);
      }
      else if ((response != null) && (response.getException() != null))
        throw response.getException();
    }
      
    // An empty vector rather than null is returned on failure, so callers can iterate directly.
    if (folders == null)
      return new Vector();
    return (Vector)folders.clone(); // were caching it, so better return a copy
  }


  /**
   * This method queries the docbase for all process templates in the folder 
   * given. Results are cached per folder path.
   *
   * @param folderPath the folder path to use for querying for 
   *                        process templates
   * @param processes vector that is cleared and filled with all process 
   *                        template names in the given folder path
   * @param procIds vector that is cleared and filled with all process 
   *                        template object Ids in the given folder path
   *
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  public void queryProcessesInFolder(String folderPath, Vector processes, 
                                     Vector procIds) throws EditorException 
  {
    Trace.traceMsg("DocbaseUtilWebtop.queryProcessesInFolder");
    
    Vector names = null;
    Vector ids = null;
    // Both caches must hold the path. The || short-circuits, so when the Id entry is missing the
    // names are not looked up, and both are fetched again and overwritten.
    if (((ids = (Vector)m_folderPathToProcessIds.get(folderPath)) == null) || 
        ((names = (Vector)m_folderPathToProcesses.get(folderPath)) == null))
    {
      IQueryRequest request = new QueryRequest();
      request.setQueryProcesses(folderPath);
      IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
      if ((response != null) && (response.getSuccess()))
      {
        IQueryResponse queryResponse = (IQueryResponse)response;
        ids = queryResponse.getColumn1();
        names = queryResponse.getColumn2();
        m_folderPathToProcessIds.put(folderPath, ids);
        m_folderPathToProcesses.put(folderPath, names); 
      }
      else if ((response != null) && (response.getException() != null))
        throw response.getException();
    }

    // Both out vectors must be non-null. They are cleared only after the request, so an exception
    // thrown above leaves their previous contents untouched.
    procIds.clear();
    processes.clear();
    
    if ((ids == null) || (names == null))
      return;
    int num = ids.size();
    for(int i = 0; i < num; i ++)
    {
      // Elements are copied one by one, so later changes to the out vectors do not reach the
      // cached vectors.
      procIds.add(i, ids.elementAt(i));
      processes.add(i, names.elementAt(i));
    }
  }


   /**
    * This method gets the full path name of the directory where the 
    * workflow editor help is found.
    * <p>
    * <em>Note</em>: Returns null in this implementation.
    * 
    * @return help system folder path
    */
   public String getHelpPath()
   {
     Trace.traceMsg("DocbaseUtilWebtop.getHelpPath");
     // This always returns null, so callers must handle a missing help path.
     return null;
   }


  /**
   * This method queries the docbase for the query string of a query object
   *  of subtype DM_QUERY persistent in the repository.
   * <p>
   * @param objPath the path of the query object in the repository to get its query string for
   * 
   * @return the query string if found in the docbase, null otherwise
   */
  public String getQueryStringFromQueryObject(String objPath)
  {
    Trace.traceMsg("DocbaseUtilWebtop.getQueryStringFromQueryObject - objPath " + objPath);

    // A null or empty path returns null without sending a request.
    if ((objPath == null) || (objPath.length() == 0))
      return null;

    String str = null;
    
    IGetValueRequest request = new GetValueRequest();
    request.setGetDmQueryContent(objPath);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    // A server exception is shown to the user in a dialog and null is returned. The exception is
    // not rethrown.
    if ((response != null) && (response.getSuccess()))
      str = ((IGetValueResponse)response).getStringValue();
    else if ((response != null) && (response.getException() != null))
       DfWorkflowMessageDialog.showServerError(
          DfWorkflowEditor.s_mainFrame,
          DfWorkflowEditor.getResourceBundle(),
          "DF_WF_FETCH_TEMPLATES_QUERY_CONTENT_MSG",
          "DF_WF_EDITMODE_DIALOG_TITLE", 
          null,
          null,
          null,
          response.getException()
       );
      
    return str;
  }


  /**
   * This method gets the folder path of a given object.
   * 
   * @param objectId the object Id of the object in the docbase to get the folder path for
   * @return the path of the given object, ex. "/Foo/Bar" would be the 
   *     folder path return for a document with path "/Foo/Bar/mydoc.ppt" 
   */
  public String getObjectFolderPath(String objectId)
  {
    Trace.traceMsg("DocbaseUtilWebtop.getObjectFolderPath - id " + objectId);

    String str = null;
    
    IGetValueRequest request = new GetValueRequest();
    request.setGetObjectFolderPath(objectId);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    // Errors are only traced, so callers get null on any failure.
    if ((response != null) && (response.getSuccess()))
      str = ((IGetValueResponse)response).getStringValue();
    else if ((response != null) && (response.getException() != null))
      Trace.traceMsg(
        "DocbaseUtilWebtop.getObjectFolderPath - exception " + 
        response.getException().getMessage()
      );
      
    return str;
  }
  

  /**
   * This method asks the server whether the owner of the given object 
   * may be changed.
   * 
   * @param objectId the id of the object in the docbase
   * @return true if changing the owner is allowed, false otherwise or on failure
   */
  public boolean getObjectAllowChangeOwner(String objectId)
  {
    Trace.traceMsg("DocbaseUtilWebtop.getObjectAllowChangeOwner - id " + objectId);

    boolean bolAllowChangeOwner = false;
    
    IGetValueRequest request = new GetValueRequest();
    request.setGetObjectAllowChangeOwner(objectId);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    // A failed request yields false, the same as a refusal, so callers cannot tell the two apart.
    if ((response != null) && (response.getSuccess()))
      bolAllowChangeOwner = ((IGetValueResponse)response).getBooleanValue();
    else if ((response != null) && (response.getException() != null))
      Trace.traceMsg(
        "DocbaseUtilWebtop.getObjectAllowChangeOwner - exception " + 
         response.getException().getMessage()
      );
      
    return bolAllowChangeOwner;
  }
  

  /**
   * This method determines if a given object type has a given attribute.
   * <p>
   * @param objectType the object type in the docbase to get the attribute for
   * @param attribute the name of the attribute to search for
   * @return boolean indicating if the attribute exists
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop
   *         resources for the client session
   */   
  public boolean hasAttr(String objectType, String attribute) throws EditorException
  {
    Trace.traceMsg("DocbaseUtilWebtop.hasAttr");

    boolean bool = false;
    
    IGetValueRequest request = new GetValueRequest();
    request.setGetTypeHasAttr(objectType, attribute);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    // Unlike the other value lookups, a server exception is traced and then rethrown. A null
    // response, or a failure without an exception, still returns false.
    if ((response != null) && (response.getSuccess()))
      bool = ((IGetValueResponse)response).getBooleanValue();
    else if ((response != null) && (response.getException() != null))
    {
      Trace.traceMsg("DocbaseUtilWebtop.hasAttr - exception " + response.getException().getMessage());
      throw response.getException();
    }
      
    return bool;
  }
  
}
