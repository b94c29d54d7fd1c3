/*
 * One callback per object a Graph inserts or removes, sent after the change.
 */
package com.seldevia.workflow.graphics;

import java.util.EventListener;

public interface GraphListener extends EventListener
{
    public void graphObjectRemoved(GraphEvent event);
    public void graphObjectInserted(GraphEvent event);
}
