/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One stored object (or query row): typed single and repeating attribute values plus content pages.
 */
public class Rec implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Data type codes. */
    public static final int BOOL = 0, INT = 1, STR = 2, ID = 3, TIME = 4, DBL = 5;

    /** Text of the null id. */
    public static final String NULL_ID = "0000000000000000";

    /** Text form of time values. */
    public static final String TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

    /** Values of one attribute. */
    public static class Val implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public int m_dt;
        public boolean m_rep;
        public ArrayList<Object> m_v = new ArrayList<Object>();

        public Val(int dt, boolean rep)
        {
            m_dt = dt;
            m_rep = rep;
        }
    }

    public String m_type;
    public LinkedHashMap<String, Val> m_attrs = new LinkedHashMap<String, Val>();
    public HashMap<String, byte[]> m_content = new HashMap<String, byte[]>();

    public Rec(String type)
    {
        m_type = type;
    }

    /**
     * @return a deep copy (content pages are shared, they are never changed in place)
     */
    public Rec copy()
    {
        Rec r = new Rec(m_type);
        for (Map.Entry<String, Val> e : m_attrs.entrySet())
        {
            Val v = new Val(e.getValue().m_dt, e.getValue().m_rep);
            v.m_v.addAll(e.getValue().m_v);
            r.m_attrs.put(e.getKey(), v);
        }
        r.m_content.putAll(m_content);
        return r;
    }

    /** Declares an attribute; a single one gets its default value. */
    public Val define(String attr, int dt, boolean rep, Object dflt)
    {
        Val v = new Val(dt, rep);
        if (!rep)
        {
            v.m_v.add(dflt != null ? dflt : defaultValue(dt));
        }
        m_attrs.put(attr, v);
        return v;
    }

    /** @return the values of an attribute, DfException if the object has no such attribute */
    public Val val(String attr) throws DfException
    {
        Val v = attr == null ? null : m_attrs.get(attr.toLowerCase());
        if (v == null)
        {
            throw new DfException("[DM_API_E_BADATTRNAME] \"" + attr + "\" is not an attribute of type " + m_type);
        }
        return v;
    }

    /** @return the first value, or the default value when there is none */
    public Object get(String attr)
    {
        Val v = m_attrs.get(attr);
        if (v == null)
        {
            return null;
        }
        return v.m_v.isEmpty() ? defaultValue(v.m_dt) : v.m_v.get(0);
    }

    /** @return the first value as text */
    public String str(String attr)
    {
        return text(get(attr));
    }

    /** @return the first value as an int */
    public int num(String attr)
    {
        Object o = get(attr);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    /** @return the values of an attribute (empty if absent) */
    public ArrayList<Object> all(String attr)
    {
        Val v = m_attrs.get(attr);
        return v == null ? new ArrayList<Object>() : v.m_v;
    }

    /** Sets the (first) value, converting it to the attribute's type. */
    public void set(String attr, Object value) throws DfException
    {
        Val v = val(attr);
        Object c = convert(v.m_dt, value);
        if (v.m_v.isEmpty())
        {
            v.m_v.add(c);
        }
        else
        {
            v.m_v.set(0, c);
        }
    }

    /** Appends a value to a repeating attribute. */
    public void add(String attr, Object value) throws DfException
    {
        Val v = val(attr);
        v.m_v.add(convert(v.m_dt, value));
    }

    /** @return the object id */
    public String id()
    {
        return str("r_object_id");
    }

    /** @return default value of a data type */
    public static Object defaultValue(int dt)
    {
        switch (dt)
        {
            case BOOL: return Boolean.FALSE;
            case INT: return Integer.valueOf(0);
            case ID: return NULL_ID;
            case TIME: return null;
            case DBL: return Double.valueOf(0);
            default: return "";
        }
    }

    /**
     * Converts a value (String, Number, Boolean, Date or IDfId) to the given data type.
     */
    public static Object convert(int dt, Object o) throws DfException
    {
        if (o instanceof IDfId)
        {
            o = ((IDfId) o).getId();
        }
        String s = o == null ? "" : text(o).trim();
        try
        {
            switch (dt)
            {
                case BOOL:
                    if (o instanceof Boolean)
                    {
                        return o;
                    }
                    if (o instanceof Number)
                    {
                        return Boolean.valueOf(((Number) o).intValue() != 0);
                    }
                    if (s.length() == 0 || Arrays.asList("F", "FALSE", "N", "NO", "0").contains(s.toUpperCase()))
                    {
                        return Boolean.FALSE;
                    }
                    if (Arrays.asList("T", "TRUE", "Y", "YES", "1").contains(s.toUpperCase()))
                    {
                        return Boolean.TRUE;
                    }
                    break;
                case INT:
                    if (o instanceof Number)
                    {
                        return Integer.valueOf(((Number) o).intValue());
                    }
                    if (o instanceof Boolean)
                    {
                        return Integer.valueOf(((Boolean) o).booleanValue() ? 1 : 0);
                    }
                    return Integer.valueOf(s.length() == 0 ? 0 : Integer.parseInt(s));
                case DBL:
                    if (o instanceof Number)
                    {
                        return Double.valueOf(((Number) o).doubleValue());
                    }
                    return Double.valueOf(s.length() == 0 ? 0 : Double.parseDouble(s));
                case ID:
                    if (s.length() == 0)
                    {
                        return NULL_ID;
                    }
                    if (s.matches("[0-9a-fA-F]{16}"))
                    {
                        return s.toLowerCase();
                    }
                    break;
                case TIME:
                    if (o instanceof Date || s.length() == 0)
                    {
                        return s.length() == 0 ? null : o;
                    }
                    return new SimpleDateFormat(TIME_FORMAT).parse(s);
                default:
                    return o == null ? "" : text(o);
            }
        }
        catch (NumberFormatException | ParseException e)
        {
            // reported below
        }
        throw new DfException("[DM_API_E_BADVALUE] \"" + s + "\" is not a valid " + TYPE_NAMES[dt] + " value");
    }

    /** Names of the data types, by code. */
    public static final String[] TYPE_NAMES = {"boolean", "integer", "string", "id", "time", "double", "undefined"};

    /** @return text of a value: ints in decimal, booleans T/F, times in TIME_FORMAT, null as "" */
    public static String text(Object o)
    {
        if (o == null)
        {
            return "";
        }
        if (o instanceof Boolean)
        {
            return ((Boolean) o).booleanValue() ? "T" : "F";
        }
        if (o instanceof Date)
        {
            return new SimpleDateFormat(TIME_FORMAT).format((Date) o);
        }
        return o.toString();
    }
}
