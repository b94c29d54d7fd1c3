package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.PackageOperationsMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.QueryRequest;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is a Webtop specific subclass of PackageOperationsMgr 
 * and it overrides
 * the necessary methods to provide implementations for Webtop specific logic. 
 */
public class PackageOperationsMgrWebtop extends PackageOperationsMgr
{
  //-----------------------------------------------------------------------
  // constructor
  public PackageOperationsMgrWebtop() 
  {
    Trace.traceMsg("PackageOperationsMgrWebtop.constructor");
  }
  

  //-----------------------------------------------------------------------

  /**
   * This method obtains all dart operations for the given type from the server and stores them.
   *
   * @param typeName the type to do discovery for 
   * @param nameHash [IN/OUT] hash to place type and hash of operation names/operations for the type
   * @param opHash [IN/OUT] hash to place type and hash of operations/operation name for the type
   * 
   * @throws EditorException if a problem occurs getting necessary Webtop 
   *         resources for the client session
   */
  protected void doDartDiscovery(String typeName, Hashtable nameHash, 
                                 Hashtable opHash) throws EditorException 
  {
    Trace.traceMsg("PackageOperationsMgrWebtop.doDartDiscovery");

    // The exclusion list is parsed once from resource strings and then reused for every type.
    if (m_excludeOperationVector == null)
    {
      m_excludeOperationVector = new Vector();
      String excludeStr = DfWorkflowEditor.getResourceString(
        "DF_WF_NOT_SHOW_PACKAGE_OPERATION"
      );
      String excludeSeparator = DfWorkflowEditor.getResourceString(
        "DF_WF_NOT_SHOW_PACKAGE_OPERATION_SEPARATOR"
      );
      // This splits on the separator string. With "a,b,cd" and ",", end is 5: "a" is taken from
      // start 0 to loc 1, then "b" from start 2 to loc 3, and from start 4 no separator is found,
      // so "cd" runs to end. An empty string gives end -1 and an empty list. Adjacent separators
      // add an empty entry.
      int start = 0;
      int end = excludeStr.length() - 1;
      int separatorLen = excludeSeparator.length(); 

      int loc = 0;
      while (start < end)
      {
        loc = excludeStr.indexOf(excludeSeparator, start);
  
        if (loc == -1)
        {
          m_excludeOperationVector.addElement(
            excludeStr.substring(start, end + 1)
          );
          break;
        }
        else
          m_excludeOperationVector.addElement(
            excludeStr.substring(start, loc)
          );

        start = loc + separatorLen; 
      }
    }

    IQueryRequest request = new QueryRequest();
    request.setGetDartOperationsForType(typeName);
    IResponse response = request.sendRequest(DfWorkflowEditor.getBaseURL());
    if ((response != null) && (response.getSuccess()))
    {
      IQueryResponse queryResponse = (IQueryResponse)response;
      Hashtable opNameToOpId = new Hashtable();
      Hashtable opIdToOpName = new Hashtable();
      Vector opNameVector = queryResponse.getColumn1();
      Vector opIdVector = queryResponse.getColumn2();
      // The name and Id columns are index-aligned.
      int size = opNameVector.size();
      for (int i = 0; i < size; i ++)
      {
        String opName = (String)opNameVector.elementAt(i);
        String opId = (String)opIdVector.elementAt(i);
        // Operations without an Id, or named in the exclusion list, are dropped. A repeated name
        // or Id keeps its last row.
        if ( ((opId != null) && (opId.length() != 0)) && 
             (!m_excludeOperationVector.contains(opName)) )
        {
          opNameToOpId.put(opName, opId);
          opIdToOpName.put(opId, opName);
        }
      } 

      // Each type's maps replace any earlier entry for that type. On failure nothing is stored and
      // the error is only traced.
      if (opNameToOpId != null)
        nameHash.put(typeName, opNameToOpId);
      if (opIdToOpName != null)
        opHash.put(typeName, opIdToOpName);
    }
    else if ((response != null) && (response.getException() != null))
      Trace.traceMsg(
        "PacakgeOperationsMgrWebtop.doDartDiscovery - exception -" +
         response.getException().getMessage()
      );
  }
}
