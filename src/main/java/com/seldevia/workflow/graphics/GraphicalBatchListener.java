/*
 * Receives the start and end notifications an EditViewer sends around each batch of selection
 * changes.
 */
package com.seldevia.workflow.graphics;

import java.util.EventListener;

public interface GraphicalBatchListener extends EventListener
{
    public void graphicalStartBatch(GraphicalBatchEvent event);
    public void graphicalEndBatch(GraphicalBatchEvent event);
}
