package com.seldevia.workflow.model;

import java.util.EventListener;

/**
 * Called synchronously from DfPortModel.firePortEvent, after the port's package collections are
 * already updated.
 */
public interface DfPortListener extends EventListener {

  /** Called when a package is added to a port.
    * @param event contains the package added and the port to which it is added.
    */
  public void packageAdded(DfPortEvent event);

  /** Called when a package is removed from a port.
    * @param event contains the package removed and the port from which it is
    *          removed.
    */
  public void packageRemoved(DfPortEvent event);

}
