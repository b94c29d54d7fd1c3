/*
 * Supplies repository type metadata to the editor in web mode by sending queries over HTTP to
 * DfWorkflowEditor.getBaseURL(). For each type name, getType fetches the attribute names, data
 * types and repeating flags once. It stores them as three parallel Vectors in separate Hashtables
 * keyed by type name. The lookup methods call getType first, then match an attribute by its
 * position in the name Vector. queryTypeNlsInfo fills the inherited maps between type names and
 * display names, and reset clears the attribute caches along with the inherited state.
 */
package com.seldevia.workflow.docbase.webtop;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.common.Trace;
import com.seldevia.workflow.docbase.TypeInfoMgr;
import com.seldevia.workflow.editor.DfWorkflowEditor;
import com.seldevia.workflow.http.IQueryRequest;
import com.seldevia.workflow.http.IQueryResponse;
import com.seldevia.workflow.http.IResponse;
import com.seldevia.workflow.http.QueryRequest;

import java.util.Hashtable;
import java.util.Vector;

/////////////////////////////////////////////////////////////////
// class TypeInfoMgrWebtop    ////////////////////////

public class TypeInfoMgrWebtop extends TypeInfoMgr {
    /**
     * The three tables share keys and index order: element i of each Vector describes the same
     * attribute, and the lookups rely on that.
     */
    protected Hashtable m_typeToAttrNameTable = new Hashtable();
    protected Hashtable m_typeToAttrDataTypeTable = new Hashtable();
    protected Hashtable m_typeToAttrIsRepeatingTable = new Hashtable();
    

    ///////    methods to be overridden in TypeINfoMgr() /////////////
    ///////////////////////////////////////////////////////////////////////
    
    public void reset()
    {
        Trace.traceMsg("TypeInfoMgrWebtop.reset");
        super.reset();
        m_typeToAttrNameTable.clear();
        m_typeToAttrDataTypeTable.clear();
        m_typeToAttrIsRepeatingTable.clear();
    }

    public Vector queryRestrictedPackageTypeInfo(String parentTypeName)
        throws EditorException
    {
        Trace.traceMsg("TypeInfoMgrWebtop.queryRestrictedPackageTypeInfo - typeName " + parentTypeName);
        
        if (parentTypeName == null || parentTypeName == null)
        {
            return null;
        }
        
        Vector res_1 = null;
        IQueryRequest req = new QueryRequest();
        req.setQueryRestrictedPackageTypeInfo(parentTypeName);
        // Unlike the other queries here, a server-side failure is rethrown to the caller. A null
        // response, or a failure with no exception attached, returns null.
        IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
        if(res != null && res.getSuccess() == true)  
        {
            IQueryResponse rsp = (IQueryResponse)res;
            // Returns the first column as received, with no copying or sorting.
            res_1 = rsp.getColumn1();    
        }
        else if (res != null  && res.getException() != null) 
        {
            throw res.getException();            
        }
        return res_1;        
    }

    protected void getType(String typeName)
    {
        Trace.traceMsg("TypeInfoMgrWebtop.getType - typeName " + typeName);
        
        Vector v = (Vector)m_typeToAttrNameTable.get(typeName);
        // Only the name table is checked. After a successful query the type is never fetched again
        // until reset, while a failed query stores nothing and is retried on the next lookup.
        if (v == null)
        {
            IQueryRequest req = new QueryRequest();
            req.setQueryTypeAttrInfo(typeName);
            IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());
            if(res != null && res.getSuccess() == true)  
            {
                IQueryResponse rsp = (IQueryResponse)res;
                Vector attrNames = rsp.getColumn1();
                Vector attrDataTypes = rsp.getColumn2();
                Vector attrIsRepeating = rsp.getColumn3();
                // All three tables are written together so the parallel-index rule holds for every
                // cached type.
                m_typeToAttrNameTable.put(typeName, attrNames);
                m_typeToAttrDataTypeTable.put(typeName, attrDataTypes);
                m_typeToAttrIsRepeatingTable.put(typeName, attrIsRepeating);
            }
            else if (res != null  && res.getException() != null) 
            {
                Trace.traceMsg("TypeInfoMgrWebtop.getType - exception " +
                               res.getException().getMessage());
            }
        }        
    }
        
    public int getDataTypeFromAttrName(String typeName, String attrName)
    {
        Trace.traceMsg("TypeInfoMgrWebtop.getDataTypeFromAttrName");
        // string data type by default
        int dataType = 2;
        getType(typeName);
        
        Vector attrNames = (Vector)m_typeToAttrNameTable.get(typeName);
        Vector attrDataTypes = (Vector)m_typeToAttrDataTypeTable.get(typeName);
        // An unknown type or attribute gives index -1 and keeps the default. Example: names [a, b,
        // c] with data types [0, 2, 4] give 4 for c, and 2 for a name not in the list.
        int index = (attrNames == null) ? -1 : attrNames.indexOf(attrName);
        if (index >= 0)
        {
            // The data-type column must hold Integer objects for this cast to succeed.
            dataType = ((Integer)attrDataTypes.elementAt(index)).intValue();
        }
        return dataType;
    }
    
    public boolean isTypeAttrRepeating(String typeName, String attrName)
    {
        Trace.traceMsg("TypeInfoMgrWebtop.isTypeAttrRepeating");
        boolean isRepeating = false;
        getType(typeName);

        Vector attrNames = (Vector)m_typeToAttrNameTable.get(typeName);
        Vector attrIsRepeating = (Vector)m_typeToAttrIsRepeatingTable.get(typeName);
        int index = (attrNames == null) ? -1 : attrNames.indexOf(attrName);
        if (index >= 0)
        {
            // The repeating column must hold Boolean objects. An attribute not found returns
            // false.
            isRepeating = ((Boolean)attrIsRepeating.elementAt(index)).booleanValue();
        }
        return isRepeating;
    }

    public Vector  getTypeAttributes(String typeName)
    {
        Trace.traceMsg("TypeInfoMgrWebtop.getTypeAttributes");
        getType(typeName);
        // Returns null when the type could not be fetched.
        return  (Vector)m_typeToAttrNameTable.get(typeName);
    }

    
    ///////////////////    Internal methods     ///////////////////

    protected void queryTypeNlsInfo()
    {
        Trace.traceMsg("TypeInfoMgrWebtop.queryTypeNlsInfo");
        IQueryRequest req = new QueryRequest();
        req.setQueryTypeNLSInfo();
        IResponse res = req.sendRequest(DfWorkflowEditor.getBaseURL());

        if(res != null && res.getSuccess() == true)  
        {
            IQueryResponse rsp = (IQueryResponse)res;
            Vector typeNames = rsp.getColumn1();
            Vector nlsNames = rsp.getColumn2();    
            String typeName, nlsName;
            
            int size = typeNames.size();
            for (int i_1 = 0; i_1 < size; i_1++)
            {
                typeName = (String)typeNames.elementAt(i_1);
                nlsName = (String)nlsNames.elementAt(i_1);
                // A null display name is stored as the empty string so it can still key the
                // reverse map.
                if (nlsName == null)
                {
                    nlsName = "";
                }
            
                // duplicate nls type name
                if (m_nlsToTypeHashtable.containsKey(nlsName))
                {
                    // When a display name is already taken, it and the type name are substituted
                    // into m_dupTypeNlsString to form a separate label. This keeps the earlier
                    // type reachable in the reverse map instead of overwriting it.
                    nlsName = EditorUtil.substStringParams(m_dupTypeNlsString,
                                                           nlsName, typeName, null);
                }

                m_typeToNlsHashtable.put(typeName, nlsName);
                m_nlsToTypeHashtable.put(nlsName, typeName);            
            }
        }
        else if (res != null  && res.getException() != null) 
        {
            Trace.traceMsg("TypeInfoMgrWebtop.queryTypeNlsInfo - exception " + res.getException().getMessage());
        }
    }     
}
