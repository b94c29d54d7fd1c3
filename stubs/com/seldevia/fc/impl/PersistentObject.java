/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.Date;

/**
 * Handle on a stored object: a working copy that save() writes back and fetch() re-reads.
 */
public class PersistentObject extends TypedObject implements IDfPersistentObject
{
    /** Attributes only the docbase changes: save() keeps their stored values. */
    protected static final String[] SERVER_ATTRS = {"r_object_type", "r_creator_name", "r_creation_date",
        "i_chronicle_id", "r_version_label", "r_lock_owner", "r_lock_date", "r_definition_state",
        "r_runtime_state", "r_act_state"};

    protected SessionImpl m_session;
    protected boolean m_new;

    public PersistentObject(SessionImpl session, Rec rec, boolean isNew)
    {
        super(rec);
        m_session = session;
        m_new = isNew;
    }

    protected Docbase db() throws DfException
    {
        return m_session.db();
    }

    protected String user()
    {
        return m_session.user();
    }

    public IDfId getObjectId() throws DfException
    {
        return new DfId(m_rec.id());
    }

    public IDfSession getSession()
    {
        return m_session;
    }

    public void fetch(String typeNameIgnored) throws DfException
    {
        if (!m_new)
        {
            m_rec = db().obj(m_rec.id()).copy();
        }
    }

    public void save() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec stored = m_new ? null : db.obj(m_rec.id());
            Rec r = m_rec.copy();
            if (stored != null)
            {
                Rec s = stored.copy();
                for (String a : SERVER_ATTRS)
                {
                    if (s.m_attrs.containsKey(a))
                    {
                        r.m_attrs.put(a, s.m_attrs.get(a));
                    }
                }
            }
            checkSave(db, stored, r);
            Docbase.setIf(r, "r_modify_date", new Date());
            Docbase.setIf(r, "r_modifier", user());
            db.put(r);
            db.changed();
            m_rec = r.copy();
            m_new = false;
        }
    }

    /**
     * Checks and completes a record about to be stored.
     *
     * @param stored the stored record, null for a new object
     * @param r the record that will replace it
     */
    protected void checkSave(Docbase db, Rec stored, Rec r) throws DfException
    {
    }
}
