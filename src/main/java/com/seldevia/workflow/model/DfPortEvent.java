/*
 * Event that DfPortModel.firePortEvent hands to each DfPortListener, with the port as event source
 * and the package added or removed.
 */
package com.seldevia.workflow.model;

import java.io.Serializable;
import java.util.EventObject;

public class DfPortEvent extends EventObject implements Serializable {

  private DfPackageModel m_pkg;

  public DfPortEvent(DfPortModel pm, DfPackageModel pkg) {
    // The port becomes the event source, so listeners read it back through getSource.
    super(pm);
    m_pkg = pkg;
  }

  public DfPackageModel getPackage() {
    return m_pkg;
  }


}
