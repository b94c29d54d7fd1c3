/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Listener for changes to the top-level components of a graph.
 */
public interface LxContainerListener
{
    /** A top-level component was added. */
    void componentAdded(LxContainerEvent e);

    /** A top-level component was removed. */
    void componentRemoved(LxContainerEvent e);

    /** The z-order of the top-level components changed. */
    void componentRestacked(LxContainerEvent e);
}
