/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfAuditTrailManager;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Session of one user on one in-process docbase.
 */
public class SessionImpl implements IDfSession
{
    private final Docbase m_db;
    private final String m_user;
    private boolean m_open = true;

    private SessionImpl(Docbase db, String user)
    {
        m_db = db;
        m_user = user;
    }

    /**
     * Signs in: the user must be an active dm_user of the docbase (user_name, user_os_name or
     * user_login_name); the password is not checked.
     */
    public static SessionImpl open(String docbase, IDfLoginInfo info) throws DfException
    {
        Docbase db = Docbase.open(docbase);
        String name = info == null ? null : ((LoginInfo) info).m_user;
        for (Rec u : db.objects("dm_user"))
        {
            if (u.num("user_state") == 0 && name != null && (name.equals(u.str("user_name"))
                || name.equals(u.str("user_os_name")) || name.equals(u.str("user_login_name"))))
            {
                return new SessionImpl(db, u.str("user_name"));
            }
        }
        throw new DfException("[DM_SESSION_E_AUTH_FAIL] Authentication failed for user " + name + " with docbase "
            + docbase);
    }

    /** @return the docbase, brought up to date; DfException after disconnect */
    public Docbase db() throws DfException
    {
        if (!m_open)
        {
            throw new DfException("[DM_API_E_NO_SESSION] The session has been disconnected");
        }
        m_db.sync();
        return m_db;
    }

    /** @return name of the login user */
    public String user()
    {
        return m_user;
    }

    /** @return a handle of the class matching the record's type */
    PersistentObject wrap(Rec r, boolean isNew)
    {
        Docbase db = m_db;
        if (db.isA(r.m_type, "dm_process"))
        {
            return new Process(this, r, isNew);
        }
        if (db.isA(r.m_type, "dm_activity"))
        {
            return new Activity(this, r, isNew);
        }
        if (db.isA(r.m_type, "dm_folder"))
        {
            return new Folder(this, r, isNew);
        }
        if (db.isA(r.m_type, "dm_sysobject"))
        {
            return new SysObject(this, r, isNew);
        }
        if (db.isA(r.m_type, "dm_workflow"))
        {
            return new Workflow(this, r, isNew);
        }
        if (db.isA(r.m_type, "dm_alias_set"))
        {
            return new AliasSet(this, r, isNew);
        }
        return db.isA(r.m_type, "dm_user") ? new User(this, r, isNew) : new PersistentObject(this, r, isNew);
    }

    public void beginTrans() throws DfException
    {
        db().begin(this);
    }

    public void commitTrans() throws DfException
    {
        db().commit(this);
    }

    public void abortTrans() throws DfException
    {
        db().abort(this);
    }

    public boolean isTransactionActive() throws DfException
    {
        return m_db.inTx(this);
    }

    /** Only GET_TYPE_NLS_INFO: one row with parallel repeating type_name and label_text (null if none). */
    public IDfCollection apply(String objectId, String function, Object argNames, Object argTypes,
        Object argValues) throws DfException
    {
        if (!"GET_TYPE_NLS_INFO".equals(function))
        {
            throw new DfException("[DM_API_E_BAD_FUNCTION] Unknown server function " + function);
        }
        Rec row = new Rec("GET_TYPE_NLS_INFO");
        row.define("type_name", Rec.STR, true, null);
        row.define("label_text", Rec.STR, true, null);
        for (DocType t : db().types())
        {
            row.all("type_name").add(t.m_name);
            row.all("label_text").add(t.m_label);
        }
        return new Collection(Collections.singletonList(row));
    }

    public void disconnect() throws DfException
    {
        if (m_open && m_db.inTx(this))
        {
            m_db.abort(this);
        }
        m_open = false;
    }

    public boolean isAdopted() throws DfException
    {
        return false;
    }

    public IDfAuditTrailManager getAuditTrailManager() throws DfException
    {
        return new IDfAuditTrailManager()
        {
            public void registerEvent(IDfId objectId, String event) throws DfException
            {
                Docbase db = db();
                synchronized (db)
                {
                    if (registration(objectId, event) != null)
                    {
                        throw new DfException("[DM_AUDITTRAIL_E_REGISTERED] Event " + event + " is already audited on "
                            + objectId);
                    }
                    Rec r = db.create("dmi_registry", m_user);
                    r.set("registered_id", objectId);
                    r.set("event", event);
                    r.set("user_name", m_user);
                    db.put(r);
                    db.changed();
                }
            }

            public void unregisterEvent(IDfId objectId, String event) throws DfException
            {
                Docbase db = db();
                synchronized (db)
                {
                    Rec r = registration(objectId, event);
                    if (r == null)
                    {
                        throw new DfException("[DM_AUDITTRAIL_E_NOT_REGISTERED] Event " + event + " is not audited on "
                            + objectId);
                    }
                    db.remove(r.id());
                    db.changed();
                }
            }
        };
    }

    private Rec registration(IDfId objectId, String event) throws DfException
    {
        for (Rec r : db().objects("dmi_registry"))
        {
            if (r.str("registered_id").equals(objectId.getId()) && r.str("event").equals(event))
            {
                return r;
            }
        }
        return null;
    }

    public String getDocbaseName() throws DfException
    {
        return db().name();
    }

    public String getLoginUserName() throws DfException
    {
        return m_user;
    }

    public String getServerVersion() throws DfException
    {
        return db().serverVersion();
    }

    public IDfFolder getFolderByPath(String path) throws DfException
    {
        Rec f = db().folderByPath(path);
        if (f == null)
        {
            throw new DfException("[DM_API_E_NO_FOLDER] Folder '" + path + "' does not exist");
        }
        return (IDfFolder) wrap(f.copy(), false);
    }

    public IDfPersistentObject getObject(IDfId id) throws DfException
    {
        if (id == null || id.isNull())
        {
            throw new DfException("[DM_API_E_BADID] Bad or null object id '" + id + "'");
        }
        return wrap(db().obj(id.getId()).copy(), false);
    }

    public IDfPersistentObject getObjectByPath(String path) throws DfException
    {
        Docbase db = db();
        Rec f = db.folderByPath(path);
        int slash = path == null ? -1 : path.lastIndexOf('/');
        Rec parent = f != null || slash < 0 ? null : db.folderByPath(slash == 0 ? "/" : path.substring(0, slash));
        if (f == null && parent != null)
        {
            for (Rec r : db.objects("dm_sysobject"))
            {
                if (r.str("object_name").equals(path.substring(slash + 1)) && r.all("i_folder_id").contains(parent.id()))
                {
                    f = r;
                    break;
                }
            }
        }
        return f == null ? null : wrap(f.copy(), false);
    }

    /** @param qualification "type [where condition]" */
    public IDfPersistentObject getObjectByQualification(String qualification) throws DfException
    {
        ArrayList<Rec> rows = Dql.run(this, "select r_object_id from " + qualification);
        return rows.isEmpty() ? null : getObject(new DfId(rows.get(0).str("r_object_id")));
    }

    public IDfType getType(String typeName) throws DfException
    {
        return new TypeImpl(db(), typeName);
    }

    public IDfTypedObject getTypeDescription(String typeName, Object attr, Object business, Object locale)
        throws DfException
    {
        return new TypedObject(db().typeRec(db().type(typeName), "dmi_dd_type_info"));
    }

    public IDfUser getUser(String userName) throws DfException
    {
        Rec u = db().user(userName == null ? m_user : userName);
        return u == null ? null : (IDfUser) wrap(u.copy(), false);
    }

    public IDfSessionManager getSessionManager() throws DfException
    {
        return new SessionManager(this);
    }

    public IDfPersistentObject newObject(String typeName) throws DfException
    {
        return wrap(db().create(db().type(typeName).m_name, m_user), true);
    }
}
