package com.seldevia.workflow.graphics;

import java.util.EventObject;

/**
* GraphicalBatchEvent
* class that sent out anytime certain graphical batch operations
* are done so a graphical listener can be notified of updates
* without having to be notified each time.
*/

public class GraphicalBatchEvent extends EventObject
{
    /**
     * Each start code is even and its end code is the next odd value.
     */
    public static int START_INSERT = 0;
    public static int END_INSERT = 1;
    public static int START_REMOVE = 2;
    public static int END_REMOVE = 3;
    public static int START_SELECTION_CHANGES = 4;
    public static int END_SELECTION_CHANGES = 5;
    private int m_eventType;

    /**
     * The source is always the EditViewer that ran the batch.
     */
    public GraphicalBatchEvent(EditViewer e, int eventType)
    {
        super(e);

        m_eventType = eventType;
    }

    public int getBatchType()
    {
        return m_eventType;
    }

}
