package com.seldevia.workflow.docbase.desktop;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.EditorUtil;
import com.seldevia.workflow.docbase.TypeInfoMgr;
import com.seldevia.workflow.docbase.common.DfcUtil;
import com.seldevia.workflow.docbase.common.TypeInfoMgrImpl;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This implements the functions that defined in <code>TypeInfoMgr</code>.
 * This class is responsible for quering repository for type information
 * and NLS values for the given types.
 */

public class TypeInfoMgrDesktop extends TypeInfoMgr
{

    // this type table is used to cache all types used in the
    // current session in order to save query time. Every time
    // a type is needed we use the following steps:
    //
    // 1. look the type object in the type hash table.
    // 2. when not found, query the docbase for the type.
    // 3. if found, put it in the table and return it to caller.
    // 4. if the query fails, inform the user and return null.
    //
    // NOTE: remember to clear this type hash table when the
    // session is disconnected
    //
    protected Hashtable m_typeToTypeObjectTable = new Hashtable();


    /**
     * Clear all session specific cached data members. This is called when
     * user connects to a new repository or disconnects from current session.
     *
     * @note Clears all session dependent data structures. Subclesses must
     * call super.reset().
     */
    public void reset()
    {
        super.reset();
        // Cached IDfType objects belong to the old session. Clearing them keeps types from a
        // previous repository from being served.
        m_typeToTypeObjectTable.clear();
    }


    /**
     * @see com.seldevia.workflow.docbase.TypeInfoMgr
     */
    public Vector queryRestrictedPackageTypeInfo(String restrictedTypePackageName) throws EditorException
    {
        // Returns null, not an empty vector, when not connected, so callers must tell "not
        // connected" apart from "no types".
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if(session==null)
            return null;

        Vector restrictedPackageTypes = new Vector();

        // A null package name is passed on as an empty string.
        if (restrictedTypePackageName == null)
            restrictedTypePackageName = "";

        IDfQuery query = DfcUtil.getQuery();
        query.setDQL(TypeInfoMgrImpl.getQueryForPackageType(restrictedTypePackageName));

        try
        {
            IDfCollection collection = query.execute(session, IDfQuery.DF_READ_QUERY);
            if (collection != null)
            {
                while (collection.next())
                    restrictedPackageTypes.addElement(collection.getString("r_type_name"));
                collection.close();
            }
        }
        catch (DfException dfex)
        {
            // Only the message of the repository error is carried over.
            throw new EditorException(dfex.getMessage());
        }

        return restrictedPackageTypes;
    }


    /**
     * @see com.seldevia.workflow.docbase.TypeInfoMgr
     */
    public int getDataTypeFromAttrName(String typename, String attrname)
    {
        // Unknown types and failed lookups both fall back to DF_STRING.
        IDfType td = getType(typename);
        if(td==null)
            return IDfType.DF_STRING;

        int datatype = IDfType.DF_STRING;
        try
        {
            datatype = td.getTypeAttrDataType(attrname);
        }
        catch (DfException e)
        {
        }
        return datatype;
    }


    ////////////////////////////////////////////////////////////////////////
    // Get Type information methods
    ////////////////////////////////////////////////////////////////////////

    /**
     * @see com.seldevia.workflow.docbase.TypeInfoMgr
     */
    public Vector getTypeAttributes(String typename)
    {
        // Look up the type object (cached or from the repository).
        IDfType td = getType(typename);
        // An unavailable type yields an empty list, never null.
        if(td==null)
            return new Vector();

        // Now collect the type attribute names
        Vector cachedattrs;
        try
        {
            int attrcnt = td.getTypeAttrCount();
            cachedattrs=new Vector(attrcnt);
            for (int acnt = 0; acnt < attrcnt; acnt++)
            {
                cachedattrs.addElement(td.getTypeAttrNameAt(acnt));
            }
        }
        catch (DfException e)
        {
            JOptionPane.showMessageDialog(null,
                                          EditorUtil.substStringParams("DF_WF_NO_TYPE_INFO_MSG",typename,null,null),
                                          "DF_WF_NO_TYPE_INFO_TITLE",
                                          JOptionPane.WARNING_MESSAGE);
            // Names read before the failure are discarded.
            cachedattrs = new Vector();
        }

        return cachedattrs;

    }


    protected IDfType getType(String name)
    {
        // Recreated here in case the table was set to null.
        if (m_typeToTypeObjectTable==null)
            m_typeToTypeObjectTable = new Hashtable();

        // get type from hash table, may be null,
        IDfType td = (IDfType) m_typeToTypeObjectTable.get(name);

        // Only found types are cached, so a missing type is queried again on every call.
        if (td != null) 
        	// TypedObject found in hash table.
            return td;

        IDfSession session = SessionConfigMgrDesktop.getSession();
        if(session == null)
            return null;

        // try to get type object from repository,
        try
        {
            td = session.getType(name);

            // if type found,  put it in table for future use
            if (td != null)
                m_typeToTypeObjectTable.put(name, td);
        }
        catch (DfException e)
        {
            // inform the user and go on...
            JOptionPane.showMessageDialog(null,
                                          EditorUtil.substStringParams("DF_WF_NO_TYPE_INFO_MSG",name,null,null),
                                          "DF_WF_NO_TYPE_INFO_TITLE",
                                          JOptionPane.WARNING_MESSAGE);
        }

        return td;
    }


    /**
     * @see com.seldevia.workflow.docbase.TypeInfoMgr
     */
    protected void queryTypeNlsInfo()
    {
        IDfSession session = SessionConfigMgrDesktop.getSession();
        if(session == null)
            return;

        // request the type nls info from the docbase
        // with a call to GET_TYPE_NLS_INFO.
        IDfCollection buffer = null;
        try
        {
            // The result row carries parallel repeating attributes type_name and label_text, read
            // at the same index. Errors are ignored and leave the tables partly filled.
            buffer = session.apply("NULL", "GET_TYPE_NLS_INFO", null, null,null);
            if (buffer.next())
            {
                // The count comes from type_name, so label_text must have at least as many values.
                int valcnt = buffer.getValueCount("type_name");
                for (int idx = 0; idx < valcnt; idx++)
                {
                    String typename = buffer.getRepeatingString("type_name", idx);
                    String labeltext = buffer.getRepeatingString("label_text", idx);
                    // Unlabeled types all collide on "", so every one after the first gets the
                    // duplicate format.
                    if (labeltext == null)
                        labeltext = "";
                    // if this label text is already used by another type,
                    // make it unique by including the type name
                    if (m_nlsToTypeHashtable.containsKey(labeltext))
                    {
                        // Only later types with the same label are renamed; the first keeps the
                        // plain label. The new label is not checked for collisions again.
                        labeltext = EditorUtil.substStringParams(m_dupTypeNlsString,labeltext,typename,null);
                    }
                    // add to both hashtables
                    m_typeToNlsHashtable.put(typename, labeltext);
                    // The two tables are kept as inverses, so a label maps back to its type.
                    m_nlsToTypeHashtable.put(labeltext, typename);
                }
            }
        }
        catch (DfException e)
        {
        }
        finally
        {
            try
            {
                if (buffer != null)
                {
                    // Closed in finally, so the collection is released even when reading fails
                    // partway.
                    buffer.close();
                    buffer = null;
                }
            }
            catch (DfException dfee)
            {
            }
        }
    }


    /**
     * @see com.seldevia.workflow.docbase.TypeInfoMgr
     */
    public boolean isTypeAttrRepeating(String typename, String attrname)
    {
        IDfType td = getType(typename);
        if(td==null)
            return false;

        boolean isRepeating = false;

        try
        {
            // False for unknown types and for failed lookups.
            isRepeating = td.isTypeAttrRepeating(attrname);
        }
        catch (DfException e)
        {
        }
        return isRepeating;
    }


}
