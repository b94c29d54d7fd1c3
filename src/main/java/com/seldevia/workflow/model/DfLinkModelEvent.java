package com.seldevia.workflow.model;

import java.io.Serializable;
import java.util.EventObject;

/**
 * @exclude
 *         <p>
 *         The DfLinkEvent class is a generic indispensable event interface for the DfLink class. An event object is created and posted to the body of listeners registered for a given link.
 */

public class DfLinkModelEvent extends EventObject implements Serializable {
    /**
     * Creates a DfLinkModelEvent object.
     * 
     * @param source The link model.
     * @param newEndPoint The activity moved on.
     * @param isSource Specifies whether the source activity.
     * @param hint Information describing how the move was done.
     */
    public DfLinkModelEvent(DfLinkModel source, DfActivityModel newEndPoint, boolean isSource, Object hint) {
        // The event source is the link. The isSource flag records which end moved and is separate
        // from getSource().
        super(source);
        m_newEndPoint = newEndPoint;
        m_source = isSource;
        m_hint = hint;
    }

    /**
     * Retrieves the new endpoint activity of the link.
     * 
     * @return The new endpoint activity.
     */
    public DfActivityModel getNewEndPoint() {
        return m_newEndPoint;
    }

    /**
     * Indicates whether the new endpoint is the source end of the link.
     * 
     * @return true or false.
     */
    public boolean isSource() {
        // True means the source end moved. False means the destination end moved.
        return m_source;
    }

    /**
     * Use when there is out-of-band info in the event.
     * 
     * @return Information describing how the move was done.
     */
    public Object getHint() {
        return m_hint;
    }

    // Data members.
    private DfActivityModel m_newEndPoint;

    private boolean m_source;

    private Object m_hint;
}
