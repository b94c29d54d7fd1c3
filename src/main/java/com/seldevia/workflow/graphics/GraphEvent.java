/*
 * Carries the object a Graph inserted or removed, with that Graph as source; getObjectName throws
 * NullPointerException when the object is null.
 */
package com.seldevia.workflow.graphics;

import com.loox.jloox.LxComponent;

import java.util.EventObject;

public class GraphEvent extends EventObject
{
    private LxComponent m_gObject;

    public GraphEvent(Graph view, LxComponent gObject)
    {
        super(view);

        m_gObject = gObject;
    }

    public LxComponent getObject()
    {
        return m_gObject;
    }

    public String getObjectName()
    {
        return m_gObject.getName();
    }
}
