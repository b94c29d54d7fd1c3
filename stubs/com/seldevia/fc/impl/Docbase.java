/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.common.DfException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The in-process docbase: typed objects, the type hierarchy, folders, permits and transactions. A docbase
 * is one file "name.docbase" (Java serialization of its state) in the folder named by the system property
 * docbase.home (default: "docbase" under user.dir). It is written after each save outside a transaction
 * and on commit, and re-read when another process changed it. When the folder holds no docbase, one is
 * created from the seed data file seed.txt next to this class.
 */
public class Docbase
{
    /** Everything that is persisted. */
    static class State implements Serializable
    {
        private static final long serialVersionUID = 1L;
        String m_name;
        String m_dbid;
        String m_owner;
        String m_version;
        int m_serial;
        LinkedHashMap<String, DocType> m_types = new LinkedHashMap<String, DocType>();
        LinkedHashMap<String, Rec> m_objects = new LinkedHashMap<String, Rec>();
    }

    private static final Hashtable<String, Docbase> s_open = new Hashtable<String, Docbase>();

    State m_st = new State();
    private File m_file;
    private long m_stamp;
    private long m_length;
    private byte[] m_tx;
    private Object m_txOwner;

    /**
     * @return the folder holding the docbases
     */
    public static File home()
    {
        String h = System.getProperty("docbase.home");
        return h != null && h.length() > 0 ? new File(h) : new File(System.getProperty("user.dir"), "docbase");
    }

    /**
     * Lists the docbases of the home folder, creating the seed docbase if the folder holds none.
     *
     * @return sorted docbase names
     */
    public static synchronized Vector<String> names() throws DfException
    {
        File h = home();
        h.mkdirs();
        Vector<String> names = new Vector<String>();
        String[] files = h.list();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].endsWith(".docbase"))
            {
                names.add(files[i].substring(0, files[i].length() - 8));
            }
        }
        if (names.isEmpty())
        {
            Docbase d = new Docbase();
            InputStream in = Docbase.class.getResourceAsStream("seed.txt");
            if (in == null)
            {
                throw new DfException("The seed data file seed.txt is not on the class path");
            }
            d.seed(in);
            d.m_file = new File(h, d.m_st.m_name + ".docbase");
            d.persist();
            names.add(d.m_st.m_name);
        }
        Collections.sort(names);
        return names;
    }

    /**
     * @return the open docbase of that name
     */
    public static synchronized Docbase open(String name) throws DfException
    {
        if (name == null || !names().contains(name))
        {
            throw new DfException("[DM_DOCBROKER_E_NO_SERVERS_FOR_DOCBASE] The docbroker has no server for docbase '"
                + name + "'");
        }
        File f = new File(home(), name + ".docbase").getAbsoluteFile();
        Docbase d = s_open.get(f.getPath());
        if (d == null)
        {
            d = new Docbase();
            d.m_file = f;
            d.load();
            s_open.put(f.getPath(), d);
        }
        d.sync();
        return d;
    }

    // ------------------------------------------------------------------ persistence and transactions

    private void load() throws DfException
    {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(m_file)))
        {
            m_stamp = m_file.lastModified();
            m_length = m_file.length();
            m_st = (State) in.readObject();
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new DfException("Cannot read docbase file " + m_file + ": " + e);
        }
    }

    private void persist() throws DfException
    {
        File tmp = new File(m_file.getPath() + ".tmp");
        try
        {
            try (FileOutputStream out = new FileOutputStream(tmp))
            {
                out.write(serialize());
            }
            Files.move(tmp.toPath(), m_file.toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
            m_stamp = m_file.lastModified();
            m_length = m_file.length();
        }
        catch (IOException e)
        {
            throw new DfException("Cannot write docbase file " + m_file + ": " + e);
        }
    }

    private byte[] serialize() throws DfException
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(m_st);
            oos.close();
            return bos.toByteArray();
        }
        catch (IOException e)
        {
            throw new DfException("Cannot store the docbase: " + e);
        }
    }

    /**
     * Re-reads the file if another process wrote it (never inside a transaction).
     */
    public synchronized void sync() throws DfException
    {
        if (m_tx == null && m_file.exists() && (m_file.lastModified() != m_stamp || m_file.length() != m_length))
        {
            load();
        }
    }

    /** Makes a change durable unless a transaction is open. */
    public synchronized void changed() throws DfException
    {
        if (m_tx == null)
        {
            persist();
        }
    }

    public synchronized void begin(Object owner) throws DfException
    {
        // This stub allows one open transaction per docbase, whatever the owner, while the docbase
        // server lets each session open its own.
        if (m_tx != null)
        {
            throw new DfException("[DM_SESSION_E_TRANS_ALREADY_OPEN] A transaction is already open");
        }
        sync();
        m_tx = serialize();
        m_txOwner = owner;
    }

    public synchronized void commit(Object owner) throws DfException
    {
        checkTx(owner);
        m_tx = null;
        m_txOwner = null;
        persist();
    }

    /** Puts back the state saved when the transaction began (ids given out are not given again). */
    public synchronized void abort(Object owner) throws DfException
    {
        checkTx(owner);
        int serial = m_st.m_serial;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(m_tx)))
        {
            m_st = (State) in.readObject();
            m_st.m_serial = serial;
        }
        catch (IOException | ClassNotFoundException e)
        {
            throw new DfException("Cannot roll back: " + e);
        }
        m_tx = null;
        m_txOwner = null;
    }

    public synchronized boolean inTx(Object owner)
    {
        return m_tx != null && m_txOwner == owner;
    }

    private void checkTx(Object owner) throws DfException
    {
        if (!inTx(owner))
        {
            throw new DfException("[DM_SESSION_E_NO_TRANS] No transaction is open in this session");
        }
    }

    // ------------------------------------------------------------------ types and objects

    public String name()
    {
        return m_st.m_name;
    }

    public String serverVersion()
    {
        return m_st.m_version;
    }

    public DocType type(String name) throws DfException
    {
        DocType t = name == null ? null : m_st.m_types.get(name.toLowerCase());
        if (t == null)
        {
            throw new DfException("[DM_API_E_NO_TYPE] Type '" + name + "' does not exist");
        }
        return t;
    }

    public ArrayList<DocType> types()
    {
        return new ArrayList<DocType>(m_st.m_types.values());
    }

    /** @return true if type t is base or below it */
    public boolean isA(String t, String base)
    {
        for (DocType d = m_st.m_types.get(t); d != null; d = m_st.m_types.get(d.m_super))
        {
            if (d.m_name.equals(base))
            {
                return true;
            }
        }
        return false;
    }

    /** @return the type and its supertypes, the type first */
    public ArrayList<String> lineage(String t)
    {
        ArrayList<String> l = new ArrayList<String>();
        for (DocType d = m_st.m_types.get(t); d != null; d = m_st.m_types.get(d.m_super))
        {
            l.add(d.m_name);
        }
        return l;
    }

    /** @return every attribute of a type, inherited ones first */
    public ArrayList<DocType.Attr> attrs(String t) throws DfException
    {
        ArrayList<DocType.Attr> l = new ArrayList<DocType.Attr>();
        ArrayList<String> lin = lineage(type(t).m_name);
        for (int i = lin.size() - 1; i >= 0; i--)
        {
            l.addAll(m_st.m_types.get(lin.get(i)).m_attrs);
        }
        return l;
    }

    /** @return a record of the type with default values and no id */
    public Rec blank(String t) throws DfException
    {
        Rec r = new Rec(type(t).m_name);
        for (DocType.Attr a : attrs(t))
        {
            r.define(a.m_name, a.m_dt, a.m_rep, a.m_default);
        }
        return r;
    }

    /** @return new id: type tag, docbase id, serial number */
    public synchronized String newId(String t)
    {
        String tag = null;
        for (DocType d = m_st.m_types.get(t); tag == null && d != null; d = m_st.m_types.get(d.m_super))
        {
            tag = d.m_tag;
        }
        return (tag == null ? "08" : tag) + m_st.m_dbid + String.format("%08x", ++m_st.m_serial);
    }

    /**
     * @return a new (unstored) object owned and created by the user
     */
    public Rec create(String t, String user) throws DfException
    {
        Rec r = blank(t);
        String id = newId(r.m_type);
        r.set("r_object_id", id);
        setIf(r, "r_object_type", r.m_type);
        setIf(r, "owner_name", user);
        setIf(r, "r_creator_name", user);
        setIf(r, "r_creation_date", new Date());
        setIf(r, "i_chronicle_id", id);
        if (r.m_attrs.containsKey("r_version_label"))
        {
            r.add("r_version_label", "1.0");
            r.add("r_version_label", "CURRENT");
        }
        return r;
    }

    /** Sets an attribute if the record has it. */
    public static void setIf(Rec r, String attr, Object value) throws DfException
    {
        if (r.m_attrs.containsKey(attr))
        {
            r.set(attr, value);
        }
    }

    /** @return the stored object or null */
    public synchronized Rec get(String id)
    {
        return id == null ? null : m_st.m_objects.get(id.toLowerCase());
    }

    /** @return the stored object, DfException if there is none */
    public Rec obj(String id) throws DfException
    {
        Rec r = get(id);
        if (r == null)
        {
            throw new DfException("[DM_API_E_EXIST] Object '" + id + "' does not exist");
        }
        return r;
    }

    public synchronized void put(Rec r)
    {
        m_st.m_objects.put(r.id(), r);
    }

    public synchronized void remove(String id)
    {
        m_st.m_objects.remove(id);
    }

    /**
     * @return the stored objects of the type and its subtypes; of versioned objects only current versions
     */
    public synchronized ArrayList<Rec> objects(String t)
    {
        ArrayList<Rec> l = new ArrayList<Rec>();
        for (Rec r : m_st.m_objects.values())
        {
            if (isA(r.m_type, t) && (!r.m_attrs.containsKey("r_version_label") || r.all("r_version_label").contains("CURRENT")))
            {
                l.add(r);
            }
        }
        return l;
    }

    /** @return the first current object of the type whose attribute has the value, or null */
    public Rec find(String t, String attr, String value)
    {
        for (Rec r : objects(t))
        {
            if (r.all(attr).contains(value))
            {
                return r;
            }
        }
        return null;
    }

    /**
     * @return a record describing a type, as a row of dm_type, dmi_type_info or dmi_dd_type_info
     */
    public Rec typeRec(DocType t, String as) throws DfException
    {
        Rec r = blank(as);
        r.set("r_object_id", t.m_id);
        setIf(r, "r_object_type", as);
        setIf(r, "name", t.m_name);
        setIf(r, "super_name", t.m_super);
        setIf(r, "r_type_name", t.m_name);
        setIf(r, "type_name", t.m_name);
        setIf(r, "label_text", t.m_label == null ? "" : t.m_label);
        if (as.equals("dm_type"))
        {
            for (DocType.Attr a : attrs(t.m_name))
            {
                r.add("attr_name", a.m_name);
                r.add("attr_type", Integer.valueOf(a.m_dt));
                r.add("attr_repeating", Boolean.valueOf(a.m_rep));
            }
        }
        else if (as.equals("dmi_type_info"))
        {
            for (String s : lineage(t.m_name))
            {
                r.add("r_supertype", s);
            }
        }
        else
        {
            r.all("map_data_string").addAll(t.m_mapData);
            r.all("map_display_string").addAll(t.m_mapDisplay);
        }
        return r;
    }

    // ------------------------------------------------------------------ folders

    /** @return the folder or cabinet with that path, or null */
    public Rec folderByPath(String path)
    {
        String p = path == null ? "" : path.trim();
        while (p.length() > 1 && p.endsWith("/"))
        {
            p = p.substring(0, p.length() - 1);
        }
        if (!p.startsWith("/"))
        {
            p = "/" + p;
        }
        return find("dm_folder", "r_folder_path", p);
    }

    /**
     * @param spec folder id or folder path
     * @return id of that folder
     */
    public String folderId(String spec) throws DfException
    {
        Rec f = spec != null && spec.matches("[0-9a-fA-F]{16}") ? get(spec) : folderByPath(spec);
        if (f == null || !isA(f.m_type, "dm_folder"))
        {
            throw new DfException("[DM_API_E_NO_FOLDER] Folder '" + spec + "' does not exist");
        }
        return f.id();
    }

    /**
     * Works out r_folder_path of a folder from its name and its parents; paths must be unique.
     */
    public void folderPaths(Rec f) throws DfException
    {
        ArrayList<Object> paths = f.all("r_folder_path");
        paths.clear();
        String name = f.str("object_name");
        if (name.length() == 0 || name.indexOf('/') >= 0)
        {
            throw new DfException("[DM_FOLDER_E_BAD_NAME] '" + name + "' is not a valid folder name");
        }
        if (isA(f.m_type, "dm_cabinet"))
        {
            if (!f.all("i_folder_id").isEmpty())
            {
                throw new DfException("[DM_FOLDER_E_CABINET_LINK] A cabinet cannot be linked into a folder");
            }
            paths.add("/" + name);
        }
        for (Object parent : f.all("i_folder_id"))
        {
            for (Object p : obj((String) parent).all("r_folder_path"))
            {
                paths.add(p + "/" + name);
            }
        }
        if (paths.isEmpty())
        {
            throw new DfException("[DM_FOLDER_E_NO_PARENT] Folder '" + name + "' must be linked to a folder or cabinet");
        }
        for (Object p : paths)
        {
            Rec other = folderByPath((String) p);
            if (other != null && !other.id().equals(f.id()))
            {
                throw new DfException("[DM_FOLDER_E_PATH_EXISTS] The folder path '" + p + "' already exists");
            }
        }
    }

    // ------------------------------------------------------------------ users and permits

    /** @return the dm_user of that name, or null */
    public Rec user(String name)
    {
        return name == null ? null : find("dm_user", "user_name", name);
    }

    /** @return true if the user has one of the privilege bits (16 superuser, 8 sysadmin) */
    public boolean privileged(String user, int bits)
    {
        Rec u = user(user);
        return u != null && (u.num("user_privileges") & bits) != 0;
    }

    /** @return true if the ACL entry name covers the user (user, group member, dm_world, dm_owner) */
    private boolean covers(String accessor, String user, Rec o)
    {
        if (accessor.equals(user) || accessor.equals("dm_world"))
        {
            return true;
        }
        if (accessor.equals("dm_owner"))
        {
            return user.equals(o.str("owner_name"));
        }
        Rec g = find("dm_group", "group_name", accessor);
        return g != null && g.all("users_names").contains(user);
    }

    /**
     * @return the user's permit on a sysobject, from the entries of its ACL (superusers get 7)
     */
    public int permit(Rec o, String user)
    {
        if (privileged(user, 16))
        {
            return 7;
        }
        Rec acl = find("dm_acl", "object_name", o.str("acl_name"));
        if (acl == null)
        {
            return user.equals(o.str("owner_name")) ? 7 : 3;
        }
        int best = 1;
        ArrayList<Object> names = acl.all("r_accessor_name");
        for (int i = 0; i < names.size(); i++)
        {
            if (covers((String) names.get(i), user, o))
            {
                best = Math.max(best, ((Integer) acl.all("r_accessor_permit").get(i)).intValue());
            }
        }
        return best;
    }

    /**
     * @return true if an entry of the object's ACL covering the user grants the extended permit
     */
    public boolean xpermit(Rec o, String permit, String user)
    {
        if (privileged(user, 16))
        {
            return true;
        }
        Rec acl = find("dm_acl", "object_name", o.str("acl_name"));
        ArrayList<Object> names = acl == null ? new ArrayList<Object>() : acl.all("r_accessor_name");
        for (int i = 0; i < names.size(); i++)
        {
            if (covers((String) names.get(i), user, o)
                && ((String) acl.all("r_accessor_xpermit").get(i)).contains(permit))
            {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ seed

    /**
     * Builds the docbase from the seed data. Lines (# starts a comment):
     * <pre>
     * docbase NAME DOCBASE-ID(6 hex) OWNER SERVER-VERSION...
     * type NAME SUPER|- TAG|- [LABEL...]     a root type gets r_object_id and r_object_type
     * attr NAME b|i|s|id|t|d [R] [= DEFAULT]  attribute of the last type
     * map DATA-STRING DISPLAY...              display map entry of the last type
     * object TYPE [@LABEL]                    starts an object; the lines below fill it:
     *   ATTR = VALUE / ATTR += VALUE          set / append; an id value "@LABEL" names an earlier object
     *   link PATH                             link into a folder
     *   content FORMAT TEXT                   content page 0 of the format
     * </pre>
     */
    void seed(InputStream in) throws DfException
    {
        Hashtable<String, String> labels = new Hashtable<String, String>();
        DocType type = null;
        Rec obj = null;
        int lineNo = 0;
        String line = null;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
        {
            while ((line = r.readLine()) != null)
            {
                lineNo++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                {
                    continue;
                }
                String[] w = line.split("\\s+", 3);
                String rest = w.length > 2 ? w[2] : "";
                if (w[0].equals("docbase"))
                {
                    String[] d = line.split("\\s+", 5);
                    m_st.m_name = d[1];
                    m_st.m_dbid = d[2];
                    m_st.m_owner = d[3];
                    m_st.m_version = d[4];
                }
                else if (w[0].equals("type"))
                {
                    storeSeedObject(obj);
                    obj = null;
                    String[] d = line.split("\\s+", 5);
                    type = new DocType();
                    type.m_name = d[1];
                    type.m_super = d[2].equals("-") ? "" : type(d[2]).m_name;
                    type.m_tag = d[3].equals("-") ? null : d[3];
                    type.m_label = d.length > 4 ? d[4] : null;
                    type.m_id = "03" + m_st.m_dbid + String.format("%08x", ++m_st.m_serial);
                    m_st.m_types.put(type.m_name, type);
                    if (type.m_super.length() == 0)
                    {
                        seedAttr(type, "r_object_id id");
                        seedAttr(type, "r_object_type s");
                    }
                }
                else if (w[0].equals("attr"))
                {
                    seedAttr(type, line.substring(5));
                }
                else if (w[0].equals("map"))
                {
                    type.m_mapData.add(w[1]);
                    type.m_mapDisplay.add(rest);
                }
                else if (w[0].equals("object"))
                {
                    storeSeedObject(obj);
                    obj = create(w[1], m_st.m_owner);
                    if (w.length > 2)
                    {
                        labels.put(w[2], obj.id());
                    }
                }
                else if (w[0].equals("link"))
                {
                    obj.add("i_folder_id", folderId(line.substring(5).trim()));
                }
                else if (w[0].equals("content"))
                {
                    obj.m_content.put(w[1] + ".0", rest.replace("\\n", "\n").getBytes(StandardCharsets.UTF_8));
                }
                else
                {
                    String[] kv = line.split("\\s*\\+?=\\s*", 2);
                    Rec.Val v = obj.val(kv[0]);
                    Object value = kv.length > 1 ? kv[1] : "";
                    if (v.m_dt == Rec.ID && kv.length > 1 && kv[1].startsWith("@"))
                    {
                        value = labels.get(kv[1]);
                    }
                    if (line.matches("^\\S+\\s*\\+=.*"))
                    {
                        obj.add(kv[0], value);
                    }
                    else
                    {
                        obj.set(kv[0], value);
                    }
                }
            }
            storeSeedObject(obj);
        }
        catch (IOException | RuntimeException | DfException e)
        {
            throw new DfException("seed.txt line " + lineNo + " (" + line + "): " + e.getMessage());
        }
    }

    private void seedAttr(DocType type, String spec) throws DfException
    {
        String[] d = spec.trim().split("\\s*=\\s*", 2)[0].split("\\s+");
        DocType.Attr a = new DocType.Attr();
        a.m_name = d[0];
        a.m_dt = Arrays.asList("b", "i", "s", "id", "t", "d").indexOf(d[1]);
        a.m_rep = d.length > 2 && d[2].equals("R");
        if (spec.contains("="))
        {
            a.m_default = Rec.convert(a.m_dt, spec.substring(spec.indexOf('=') + 1).trim());
        }
        type.m_attrs.add(a);
    }

    private void storeSeedObject(Rec obj) throws DfException
    {
        if (obj != null)
        {
            if (isA(obj.m_type, "dm_folder"))
            {
                folderPaths(obj);
            }
            put(obj);
        }
    }
}
