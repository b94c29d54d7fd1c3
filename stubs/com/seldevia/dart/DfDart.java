/*
 * Replacement for the docbase client library, written from the calls that the
 * com.seldevia.workflow docbase managers make (not from the vendor library).
 */
package com.seldevia.dart;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.impl.Docbase;
import com.seldevia.fc.impl.Rec;
import com.seldevia.fc.impl.SessionImpl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Component discovery over the dm_qual_comp objects of the docbase (class_name, object_name as label,
 * type_names the types it applies to).
 */
public class DfDart implements IDfDart
{
    private final IDfSession m_session;

    /**
     * @param session session on the docbase
     * @param level discovery level (the callers use 4)
     */
    public DfDart(IDfSession session, int level)
    {
        m_session = session;
    }

    public IDfQualCompEnumeration discoverFunctionality(String typeName, IDfId objectId, String context, int maxCount)
        throws DfException
    {
        Docbase db = ((SessionImpl) m_session).db();
        ArrayList<String> lineage = db.lineage(db.type(typeName).m_name);
        final ArrayList<IDfQualComp> found = new ArrayList<IDfQualComp>();
        for (final Rec r : db.objects("dm_qual_comp"))
        {
            for (Object t : r.all("type_names"))
            {
                if (lineage.contains(t) && (maxCount < 0 || found.size() < maxCount))
                {
                    found.add(new IDfQualComp()
                    {
                        public String getFunctionalClassName()
                        {
                            return r.str("class_name");
                        }

                        public String getLabel()
                        {
                            return r.str("object_name");
                        }
                    });
                    break;
                }
            }
        }
        final Iterator<IDfQualComp> it = found.iterator();
        return new IDfQualCompEnumeration()
        {
            public boolean hasMoreElements()
            {
                return it.hasNext();
            }

            public IDfQualComp nextElement()
            {
                return it.next();
            }
        };
    }
}
