package com.seldevia.workflow.model;

import java.util.EventListener;

/**
 * @exclude
 *         <p>
 *         The DfLinkModelListener class is the base class for the DfLink class listener. Just needs to implement this basic interface.
 */

public interface DfLinkModelListener extends EventListener {
    /**
     * Called when an endpoint of a link moves to another activity.
     * 
     * @param event The event describing the new endpoint and which end moved.
     */
    void linkModelChangeActivity(DfLinkModelEvent event);
}
