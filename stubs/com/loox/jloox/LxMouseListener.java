/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

/**
 * Per-component mouse callbacks, delivered by a view to the top-level
 * component under the mouse (also in read-only views).
 */
public interface LxMouseListener
{
    /** Second click of a double click. */
    void mouseDoubleClicked(LxMouseEvent e);

    /** Popup trigger. */
    void mousePopup(LxMouseEvent e);

    /** Button pressed. */
    void mousePressed(LxMouseEvent e);

    /** Button released (sent to the component that got the press). */
    void mouseReleased(LxMouseEvent e);
}
