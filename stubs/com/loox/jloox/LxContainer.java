/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Something that holds LxComponents: a graph (top-level components) or a group
 * (its children). Returned by LxComponent.getParent().
 */
public interface LxContainer
{
}
