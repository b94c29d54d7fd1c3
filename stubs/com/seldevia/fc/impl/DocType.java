/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Definition of an object type: its own attributes (inherited ones live on the supertypes), the id-tag
 * (first two hex digits of the ids of its objects), a display label and the display map of its
 * functional classes.
 */
public class DocType implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Attribute definition. */
    public static class Attr implements Serializable
    {
        private static final long serialVersionUID = 1L;
        public String m_name;
        public int m_dt;
        public boolean m_rep;
        public Object m_default;
    }

    public String m_name;
    public String m_super = "";
    public String m_tag;
    public String m_label;
    public String m_id;
    public ArrayList<Attr> m_attrs = new ArrayList<Attr>();
    public ArrayList<String> m_mapData = new ArrayList<String>();
    public ArrayList<String> m_mapDisplay = new ArrayList<String>();
}
