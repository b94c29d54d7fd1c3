/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.util.EventObject;

/**
 * Sent by a graph to its LxContainerListeners when a top-level component is
 * added, removed or restacked. The source is the graph.
 */
public class LxContainerEvent extends EventObject
{
    LxContainerEvent(LxContainer source)
    {
        super(source);
    }
}
