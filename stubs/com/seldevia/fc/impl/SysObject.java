/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.impl;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Handle on a sysobject: folders, owner and ACL permits, lock, versions and content pages.
 */
public class SysObject extends PersistentObject implements IDfSysObject
{
    public SysObject(SessionImpl session, Rec rec, boolean isNew)
    {
        super(session, rec, isNew);
    }

    /**
     * @return the stored object, after checking that the login user holds the permit and that no other
     *         user holds the lock
     */
    protected Rec stored(int permit) throws DfException
    {
        if (m_new)
        {
            throw new DfException("[DM_SYSOBJECT_E_NOT_SAVED] Object " + m_rec.id() + " has not been saved yet");
        }
        return check(db(), db().obj(m_rec.id()), permit);
    }

    private Rec check(Docbase db, Rec stored, int permit) throws DfException
    {
        String lock = stored.str("r_lock_owner");
        if (lock.length() > 0 && !lock.equals(user()))
        {
            throw new DfException("[DM_SYSOBJECT_E_LOCKED] " + stored.str("object_name") + " is checked out by " + lock);
        }
        if (db.permit(stored, user()) < permit)
        {
            throw new DfException("[DM_SYSOBJECT_E_NO_PERMIT] User " + user() + " lacks " + PERMITS[permit]
                + " permission on " + stored.str("object_name"));
        }
        return stored;
    }

    private static final String[] PERMITS = {"", "none", "browse", "read", "relate", "version", "write", "delete"};

    protected void checkSave(Docbase db, Rec stored, Rec r) throws DfException
    {
        if (stored != null)
        {
            check(db, stored, 6);
        }
        if (db.isA(r.m_type, "dm_folder"))
        {
            db.folderPaths(r);
        }
    }

    public IDfACL getACL() throws DfException
    {
        final Rec r = rec();
        return (permit, userName) -> db().xpermit(r, permit, userName);
    }

    public IDfId getChronicleId() throws DfException
    {
        return getId("i_chronicle_id");
    }

    public ByteArrayInputStream getContentEx(String format, int page) throws DfException
    {
        byte[] b = rec().m_content.get(format + "." + page);
        if (b == null)
        {
            throw new DfException("[DM_CONTENT_E_NO_RENDITION] " + getObjectName() + " has no content of format "
                + format + " page " + page);
        }
        return new ByteArrayInputStream(b);
    }

    public boolean setContentEx(ByteArrayOutputStream content, String format, int page) throws DfException
    {
        rec().m_content.put(format + "." + page, content.toByteArray());
        return true;
    }

    public String getCreatorName() throws DfException
    {
        return getString("r_creator_name");
    }

    public IDfId getFolderId(int index) throws DfException
    {
        return new DfId(Rec.text(at("i_folder_id", index)));
    }

    public boolean getHasFolder() throws DfException
    {
        return !values("i_folder_id").isEmpty();
    }

    public String getKeywords(int index) throws DfException
    {
        return getRepeatingString("keywords", index);
    }

    public int getKeywordsCount() throws DfException
    {
        return getValueCount("keywords");
    }

    public void setKeywords(int index, String keyword) throws DfException
    {
        put("keywords", index, keyword);
    }

    public String getLockOwner() throws DfException
    {
        return getString("r_lock_owner");
    }

    public String getObjectName() throws DfException
    {
        return getString("object_name");
    }

    public void setObjectName(String name) throws DfException
    {
        setString("object_name", name);
    }

    public String getOwnerName() throws DfException
    {
        return getString("owner_name");
    }

    public void setOwnerName(String owner) throws DfException
    {
        if (db().user(owner) == null)
        {
            throw new DfException("[DM_USER_E_NOT_FOUND] User " + owner + " does not exist");
        }
        setString("owner_name", owner);
    }

    public String getSubject() throws DfException
    {
        return getString("subject");
    }

    public void setSubject(String subject) throws DfException
    {
        setString("subject", subject);
    }

    public String getTitle() throws DfException
    {
        return getString("title");
    }

    public void setTitle(String title) throws DfException
    {
        setString("title", title);
    }

    public int getPermit() throws DfException
    {
        return db().permit(rec(), user());
    }

    public IDfType getType() throws DfException
    {
        return m_session.getType(m_rec.m_type);
    }

    public void link(String folderSpec) throws DfException
    {
        String id = db().folderId(folderSpec);
        if (!values("i_folder_id").contains(id))
        {
            values("i_folder_id").add(id);
        }
    }

    public void checkout() throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec s = stored(5);
            if (s.str("r_lock_owner").length() > 0)
            {
                throw new DfException("[DM_SYSOBJECT_E_LOCKED] " + s.str("object_name") + " is already checked out by you");
            }
            Date now = new Date();
            for (Rec r : new Rec[] {s, m_rec})
            {
                r.set("r_lock_owner", user());
                r.set("r_lock_date", now);
            }
            db.changed();
        }
    }

    public IDfId checkin(boolean keepLock, String versionLabels) throws DfException
    {
        Docbase db = db();
        synchronized (db)
        {
            Rec s = stored(5);
            ArrayList<Object> labels = s.all("r_version_label");
            if (!user().equals(s.str("r_lock_owner")))
            {
                throw new DfException("[DM_SYSOBJECT_E_NOT_LOCKED] " + s.str("object_name")
                    + " must be checked out by you before it is checked in");
            }
            if (!labels.contains("CURRENT"))
            {
                throw new DfException("[DM_SYSOBJECT_E_NOT_CURRENT] Only the current version can be checked in");
            }
            Rec nv = m_rec.copy();
            String id = db.newId(nv.m_type);
            String[] old = ((String) labels.get(0)).split("\\.");
            nv.set("r_object_id", id);
            nv.set("i_chronicle_id", s.str("i_chronicle_id"));
            nv.all("r_version_label").clear();
            nv.add("r_version_label", old[0] + "." + (old.length > 1 ? Integer.parseInt(old[1]) + 1 : 1));
            nv.add("r_version_label", "CURRENT");
            for (String l : versionLabels == null ? new String[0] : versionLabels.split(","))
            {
                if (l.trim().length() > 0)
                {
                    nv.add("r_version_label", l.trim());
                }
            }
            nv.set("r_lock_owner", keepLock ? user() : "");
            Docbase.setIf(nv, "r_definition_state", Integer.valueOf(0));
            Docbase.setIf(nv, "r_creator_name", user());
            Docbase.setIf(nv, "r_creation_date", new Date());
            Docbase.setIf(nv, "r_modify_date", new Date());
            Docbase.setIf(nv, "r_modifier", user());
            labels.remove("CURRENT");
            s.set("r_lock_owner", "");
            db.put(nv);
            db.changed();
            m_rec = s.copy();
            return new DfId(id);
        }
    }
}
