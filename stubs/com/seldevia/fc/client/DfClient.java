/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.impl.Docbase;
import com.seldevia.fc.impl.Rec;
import com.seldevia.fc.impl.SessionImpl;
import com.seldevia.fc.impl.TypedObject;

import java.util.Vector;

/**
 * The local client: its docbroker lists the docbases held in the docbase home folder (system property
 * docbase.home), and sessions are opened on them in-process.
 */
public class DfClient implements IDfClient
{
    private static DfClient s_local;
    private final TypedObject m_config;

    private DfClient()
    {
        Rec r = new Rec("dm_client_config");
        r.define("primary_host", Rec.STR, false, "localhost");
        m_config = new TypedObject(r);
    }

    /**
     * @return version of this client library
     */
    public static String getDFCVersion()
    {
        return "5.3.0.1";
    }

    /**
     * @return the process-wide client
     */
    public static synchronized IDfClient getLocalClient() throws DfException
    {
        if (s_local == null)
        {
            s_local = new DfClient();
        }
        return s_local;
    }

    public IDfTypedObject getClientConfig() throws DfException
    {
        return m_config;
    }

    public IDfDocbaseMap getDocbaseMap() throws DfException
    {
        final Vector<String> names = Docbase.names();
        final String host = m_config.getString("primary_host");
        return new IDfDocbaseMap()
        {
            public int getDocbaseCount()
            {
                return names.size();
            }

            public String getDocbaseName(int index) throws DfException
            {
                if (index < 0 || index >= names.size())
                {
                    throw new DfException("[DM_DOCBROKER_E_INDEX] No docbase at index " + index);
                }
                return names.get(index);
            }

            public IDfTypedObject getServerMapByName(String docbaseName) throws DfException
            {
                Docbase db = Docbase.open(docbaseName);
                Rec r = new Rec("dm_server_map");
                r.define("r_docbase_name", Rec.STR, false, db.name());
                r.define("r_host_name", Rec.STR, false, host);
                r.define("r_server_version", Rec.STR, false, db.serverVersion());
                r.define("i_logon_support", Rec.STR, false, "PLAIN");
                return new TypedObject(r);
            }
        };
    }

    public IDfSession newSession(String docbaseName, IDfLoginInfo loginInfo) throws DfException
    {
        return SessionImpl.open(docbaseName, loginInfo);
    }
}
