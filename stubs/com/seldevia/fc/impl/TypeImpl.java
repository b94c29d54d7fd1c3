/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfAttr;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;

/**
 * Type handle: name, supertype and every attribute (inherited ones first).
 */
public class TypeImpl implements IDfType
{
    private final DocType m_type;
    private final ArrayList<DocType.Attr> m_attrs;

    public TypeImpl(Docbase db, String name) throws DfException
    {
        m_type = db.type(name);
        m_attrs = db.attrs(name);
    }

    private DocType.Attr attr(String name) throws DfException
    {
        int i = findTypeAttrIndex(name);
        if (i < 0)
        {
            throw new DfException("[DM_API_E_BADATTRNAME] \"" + name + "\" is not an attribute of type " + m_type.m_name);
        }
        return m_attrs.get(i);
    }

    private DocType.Attr attrAt(int index) throws DfException
    {
        if (index < 0 || index >= m_attrs.size())
        {
            throw new DfException("[DM_API_E_BADINDEX] Type " + m_type.m_name + " has no attribute " + index);
        }
        return m_attrs.get(index);
    }

    public int findTypeAttrIndex(String attr) throws DfException
    {
        for (int i = 0; i < m_attrs.size(); i++)
        {
            if (m_attrs.get(i).m_name.equalsIgnoreCase(attr))
            {
                return i;
            }
        }
        return -1;
    }

    public String getName() throws DfException
    {
        return m_type.m_name;
    }

    public String getSuperName() throws DfException
    {
        return m_type.m_super;
    }

    public IDfAttr getTypeAttr(int index) throws DfException
    {
        final DocType.Attr a = attrAt(index);
        return () -> a.m_rep;
    }

    public int getTypeAttrCount() throws DfException
    {
        return m_attrs.size();
    }

    public int getTypeAttrDataType(String attr) throws DfException
    {
        return attr(attr).m_dt;
    }

    public int getTypeAttrDataTypeAt(int index) throws DfException
    {
        return attrAt(index).m_dt;
    }

    public String getTypeAttrNameAt(int index) throws DfException
    {
        return attrAt(index).m_name;
    }

    public boolean isTypeAttrRepeating(String attr) throws DfException
    {
        return attr(attr).m_rep;
    }
}
