/*
 * Stand-in for the JLOOX diagram library (com.loox.jloox), written from the
 * Workflow Manager callers only; it is not the vendor's code.
 */
package com.loox.jloox;

import java.awt.geom.Rectangle2D;

/**
 * Library-wide helpers.
 */
public class Lx
{
    private Lx()
    {
    }

    /**
     * Process-wide switch for a built-in double-click action. The stand-in has
     * no built-in action (views only deliver LxMouseListener.mouseDoubleClicked),
     * so there is nothing to switch.
     */
    public static void setDefaultDoubleClickActionActive(boolean active)
    {
    }

    /**
     * Lines components up on the bounding box of all of them; links tied to
     * them follow.
     * @param h 0 none, 1 left edges, 2 right edges, 3 centres
     * @param hRef not used by the stand-in (the callers pass 0)
     * @param v 0 none, 1 top edges, 2 bottom edges, 3 centres
     * @param vRef not used by the stand-in (the callers pass 0)
     * @param unused not used by the stand-in (the callers pass false)
     */
    public static void alignComponents(LxComponent[] comps, int h, double hRef, int v, double vRef, boolean unused)
    {
        if (comps == null || comps.length == 0)
            return;
        Rectangle2D box = comps[0].bounds();
        for (int i = 1; i < comps.length; i++)
            box = box.createUnion(comps[i].bounds());
        for (int i = 0; i < comps.length; i++)
        {
            Rectangle2D b = comps[i].bounds();
            double dx = 0, dy = 0;
            if (h == 1)
                dx = box.getMinX() - b.getMinX();
            else if (h == 2)
                dx = box.getMaxX() - b.getMaxX();
            else if (h == 3)
                dx = box.getCenterX() - b.getCenterX();
            if (v == 1)
                dy = box.getMinY() - b.getMinY();
            else if (v == 2)
                dy = box.getMaxY() - b.getMaxY();
            else if (v == 3)
                dy = box.getCenterY() - b.getCenterY();
            comps[i].move(dx, dy);
        }
    }
}
