/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;

/**
 * Generic attribute access over a record (an object handle's working copy or a query row).
 */
public class TypedObject implements IDfTypedObject
{
    protected Rec m_rec;

    public TypedObject(Rec rec)
    {
        m_rec = rec;
    }

    /** @return the record read and written by this handle */
    protected Rec rec() throws DfException
    {
        return m_rec;
    }

    /** @return the values of an attribute */
    protected ArrayList<Object> values(String attr) throws DfException
    {
        return rec().val(attr).m_v;
    }

    /** @return value i, DfException when out of range */
    protected Object at(String attr, int index) throws DfException
    {
        ArrayList<Object> v = values(attr);
        if (index < 0 || index >= v.size())
        {
            throw new DfException("[DM_API_E_BADINDEX] Index " + index + " is out of range for attribute " + attr
                + " (" + v.size() + " values)");
        }
        return v.get(index);
    }

    /** @return the first value (the default value if none) */
    protected Object first(String attr) throws DfException
    {
        Rec.Val v = rec().val(attr);
        return v.m_v.isEmpty() ? Rec.defaultValue(v.m_dt) : v.m_v.get(0);
    }

    /** Sets value i (i == count appends, beyond that default values fill the gap). */
    protected void put(String attr, int index, Object value) throws DfException
    {
        Rec.Val v = rec().val(attr);
        if (index < 0 || (!v.m_rep && index > 0))
        {
            throw new DfException("[DM_API_E_BADINDEX] Index " + index + " is not valid for attribute " + attr);
        }
        Object c = Rec.convert(v.m_dt, value);
        while (v.m_v.size() <= index)
        {
            v.m_v.add(Rec.defaultValue(v.m_dt));
        }
        v.m_v.set(index, c);
    }

    protected static int toInt(Object o) throws DfException
    {
        return ((Integer) Rec.convert(Rec.INT, o)).intValue();
    }

    protected static boolean toBool(Object o) throws DfException
    {
        return ((Boolean) Rec.convert(Rec.BOOL, o)).booleanValue();
    }

    public String getString(String attr) throws DfException
    {
        return Rec.text(first(attr));
    }

    public int getInt(String attr) throws DfException
    {
        return toInt(first(attr));
    }

    public IDfId getId(String attr) throws DfException
    {
        return new DfId(getString(attr));
    }

    public IDfValue getValue(String attr) throws DfException
    {
        final Object v = first(attr);
        return new IDfValue()
        {
            public boolean asBoolean()
            {
                return v instanceof Boolean ? ((Boolean) v).booleanValue() : v instanceof Number && ((Number) v).intValue() != 0;
            }

            public int asInteger()
            {
                return v instanceof Number ? ((Number) v).intValue() : v instanceof Boolean && ((Boolean) v).booleanValue() ? 1 : 0;
            }
        };
    }

    public String getRepeatingString(String attr, int index) throws DfException
    {
        Object v = at(attr, index);
        return v == null && rec().val(attr).m_dt == Rec.STR ? null : Rec.text(v);
    }

    public int getRepeatingInt(String attr, int index) throws DfException
    {
        return toInt(at(attr, index));
    }

    public int getValueCount(String attr) throws DfException
    {
        Rec.Val v = rec().val(attr);
        return v.m_rep ? v.m_v.size() : 1;
    }

    public int findString(String attr, String value) throws DfException
    {
        ArrayList<Object> v = values(attr);
        for (int i = 0; i < v.size(); i++)
        {
            if (Rec.text(v.get(i)).equals(value))
            {
                return i;
            }
        }
        return -1;
    }

    public int findInt(String attr, int value) throws DfException
    {
        return values(attr).indexOf(Integer.valueOf(value));
    }

    public int findId(String attr, IDfId value) throws DfException
    {
        return value == null ? -1 : findString(attr, value.getId());
    }

    public void setString(String attr, String value) throws DfException
    {
        put(attr, 0, value);
    }

    public void setInt(String attr, int value) throws DfException
    {
        put(attr, 0, Integer.valueOf(value));
    }

    public void setRepeatingString(String attr, int index, String value) throws DfException
    {
        put(attr, index, value);
    }

    public void removeAll(String attr) throws DfException
    {
        Rec.Val v = rec().val(attr);
        v.m_v.clear();
        if (!v.m_rep)
        {
            v.m_v.add(Rec.defaultValue(v.m_dt));
        }
    }

    public String getAllRepeatingStrings(String attr, String separator) throws DfException
    {
        StringBuilder sb = new StringBuilder();
        ArrayList<Object> v = values(attr);
        for (int i = 0; i < v.size(); i++)
        {
            sb.append(i > 0 ? (separator == null ? "," : separator) : "").append(Rec.text(v.get(i)));
        }
        return sb.toString();
    }

    public boolean hasAttr(String attr) throws DfException
    {
        return attr != null && rec().m_attrs.containsKey(attr.toLowerCase());
    }
}
