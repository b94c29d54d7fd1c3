/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Drag callbacks, delivered to the component that got the button press.
 */
public interface LxMouseMotionListener
{
    /** The mouse moved with the button down; deltas are in world units. */
    void mouseDragged(LxMouseEvent e);
}
