package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** <p>DfPortModel represents a port in the process editor. Each activity
  * contains 1 or more port objects. Where the ports are displayed on
  * the activity varies depending on the type of port. Packages may be
  * added to any type of port but only certain packages are valid for
  * the given type of port.</p>
  *
  * See DfActivityModel and DfPackageModel.
  */

public class DfPortModel extends DfWorkflowObject
  implements Serializable {

  /** Specifies an input port. */
  public static final int INPUT = 0;

  /** Specifies an output port. */
  public static final int OUTPUT = 1;

  /** Revert port - parse only. Automatically connect this port to 'n' previous
    * input ports. */
  public static final int REVERT = 2;

  /**
   * Indexed by the port type: INPUT is 0, OUTPUT is 1 and REVERT is 2.
   */
  public static final String[] TYPE_NAMES =
    {"INPUT", "OUTPUT", "REVERT"};

  protected int m_type;
  protected DfLinkModel m_connectedLink;
  protected DfActivityModel m_activity;

  /**
   * m_packages maps each name to its package for lookup, and m_packagesVector keeps insertion
   * order. Both are null until the first package is added, and every add or remove must update
   * both.
   */
  protected Hashtable m_packages;
  protected Vector m_packagesVector;       // keep packages in order, for equals

  protected Vector m_portListeners;

  // for parsing - a temporary port is not drawn
  protected boolean m_temporary = false;

  // field names
  public static final String DF_WF_PORT_TYPE = "type";


  /**
   * m_activity must be assigned before setName, which asks the activity whether the name is
   * already taken.
   */
  DfPortModel(String name, DfActivityModel activity, int type)
    throws EditorException {

    m_activity = activity;
    m_type = type;
    m_connectedLink = null;

    m_packages = null;
    m_packagesVector = null;

    // throws an exception if the name is already used in the activity
    setName( name );

    addPropertyChangeListener(activity);
  }

  /** Returns the activity containing this port.
    */
  public DfActivityModel getContainingActivity() {
    return m_activity;
  }

  /** Deletes this port from the activity.
    * @return always true.
    */
  public boolean removeFromProcess() {
    m_activity.removePort( this );
    return true;
  }

  public String toString() {
    return m_name;
  }

  public void setLink( DfLinkModel link )
    throws EditorException {

    // A port holds at most one link. Attaching a different link while one is set throws. Passing
    // null detaches, and passing the current link again is a no-op.
    if (m_connectedLink != null && link != null && m_connectedLink != link)
      throw new EditorException( DfWorkflowObject.getResourceBundle(), 
        4631, link.getIdentifier(),
        getName(), null);

    m_connectedLink = link;
  }

  /** Set the name of a port.  Each port must have a unique name in
    * its activity.
    */
  public void setName(String name)
    throws EditorException {
    // Returning on an unchanged name keeps the port from clashing with itself in the lookup below.
    if (m_name.equals( name ))
        return;
    if (m_activity.getPortByName(name) != null)
      throw new EditorException( DfWorkflowObject.getResourceBundle(),
        4632, name,
        m_activity.getActivityName(), null);

    super.setName( name );
  }

  public DfLinkModel getLink() {
    return m_connectedLink;
  }

  /** Returns the type of this port.  Values are INPUT, OUTPUT, and REVERT.
    */
  public int getType() {
    return m_type;
  }

  public void setType(int type) {
    if (m_type == type)
      return;

    Integer oldValue = new Integer( m_type );
    m_type = type;
    firePropertyChange( DF_WF_PORT_TYPE, oldValue, new Integer(m_type) );
  }

  /** Add a new package to this port.  Each package must have a unique
    * name in each port.
    * @param name   name of the new package.
    * @param value  path or package type of the new package.
    * @param version  the version of the new package.
    * @param operation  required operation type.
    *
    * @throw EditorException - the packags must be unique in the port
    */
  public DfPackageModel addNewPackage(String name,
    String value,
    String version,
    String operation)
    throws EditorException {

    Trace.traceMsg("DfPortModel.addNewPackage");

    if (m_packages == null)
      m_packages = new Hashtable();

    if (m_packagesVector == null)
      m_packagesVector = new Vector();

    // A duplicate name throws before the package is built, so neither collection nor any listener
    // is touched.
    if (m_packages.get(name) != null)
      throw new EditorException( DfWorkflowObject.getResourceBundle(), 
        4633, getName(), name, null);

    DfPackageModel pm = new DfPackageModel(this, name, value, version, operation);
    m_packages.put( name, pm);
    m_packagesVector.addElement(pm);

    // Listeners run after both collections hold the package, so getPackages and getPackageByName
    // already return it.
    firePortEvent( pm, true );

    m_activity.setDirty(true);
    return pm;
  }

  /** Add a copy of existing package to this port.  Each package must have
    * a unique name in each port.
    *
    * @param p the package to add.
    *
    * @throw EditorException - the packags must be unique in the port
    */
  public DfPackageModel addPackage(DfPackageModel p)
    throws EditorException {

    // A new package is built from p's fields, with p's type passed as the value; p itself is not
    // added. Its name must be free in this port.
    return addNewPackage(p.getName(), p.getType(),
           p.getVersion(), p.getOperation());
  }

  /** Remove a package from the port.
    * @param p   The package to remove.
    */
  public void removePackage(DfPackageModel p) {

    Trace.traceMsg("DfPortModel.removePackage");
    if (m_packages == null)
      return;

    // The package leaves the ordered vector first. The event fires only if its name was in the
    // map, but the activity is marked dirty either way.
    m_packagesVector.removeElement( p );

    if (m_packages.remove(p.getName()) != null)
    {
      firePortEvent( p, false );
    }
    m_activity.setDirty(true);
  }

  /** Removes all the individual packages of the port */
  public void removeAllPackages() {
    if (m_packages == null)
      return;

    // keep the packages so listeners can be notified after clearing
    Vector oldPackages = new Vector();
    // The snapshot is taken under the lock so listeners can be told after both collections are
    // empty. Events follow Hashtable enumeration order, not insertion order.
    synchronized(this) {
      for (Enumeration e = m_packages.elements() ; e.hasMoreElements() ;) {
        oldPackages.addElement(e.nextElement());
      }
    }
    m_packages.clear();
    m_packagesVector.removeAllElements();
    for (int i=0; i<oldPackages.size(); i++)
      firePortEvent((DfPackageModel)oldPackages.elementAt(i), false);
    m_activity.setDirty(true);
  }

  /** Remove a package from the port based on its name.
    * @param name  name of the package to remove.
    * @return the package removed; null if there was no package.
    */
  public DfPackageModel removePackageByName(String name) {
    if (m_packages == null)
      return null;

    // Removal is by name. The event and the dirty flag happen only if a package was found.
    DfPackageModel pm = (DfPackageModel)m_packages.remove(name);
    if (pm != null) {
      m_packagesVector.removeElement(pm);
      firePortEvent( pm, false );
      m_activity.setDirty(true);
    }
    return pm;
  }

  /** Return a vector of the packages specified on this port.  Modifying
    * the vector will not modify the port itself.
    * @return a vector of packages.
    */
  public Vector getPackages() {
    // This is a shallow copy: the vector is new, but the package objects are shared with the port.
    Vector ret = new Vector();

    if (m_packagesVector == null || m_packagesVector.size() == 0)
      return ret;
    return (Vector)m_packagesVector.clone();
  }

  /** Return the package having the specified name.
    * @param name  the name if the package to retrieve.
    * @return the named package.
    */
  public DfPackageModel getPackageByName(String name) {
    if (m_packages == null)
      return null;
    return (DfPackageModel)m_packages.get(name);
  }

  synchronized public void addPortListener( DfPortListener pl ) {
    if (m_portListeners == null)
      m_portListeners = new Vector();
    m_portListeners.addElement( pl );
  }

  synchronized public void removePortListener( DfPortListener pl ) {
    if (m_portListeners == null)
      return;
    m_portListeners.removeElement( pl );
  }

  protected void firePortEvent( DfPackageModel pkg, boolean add) {
    Trace.traceMsg("DfPortModel.firePortEvent");
    Vector copy;
    // Listeners are copied under the lock and called outside it. A listener can then add or remove
    // listeners during dispatch without changing the current round. All listeners receive the same
    // event object.
    synchronized(this) {
      if (m_portListeners == null)
        return;
      copy = (Vector)m_portListeners.clone();
    }

    DfPortEvent pe = new DfPortEvent( this, pkg );

    for (int i=0; i<copy.size(); i++) {
      DfPortListener pl = (DfPortListener)copy.elementAt(i);
      if ( add )
        pl.packageAdded( pe );
      else
        pl.packageRemoved( pe );
    }
  }

  /** Compares this object to another for equality.  The ports are
    * considered equal if they have the same name, type and package
    * details. */
  public boolean equals(Object comparee) {
    if (comparee == this) return true;

    // Base class equality is checked before anything port-specific.
    if (!super.equals(comparee)) return false;

    if (!(comparee instanceof DfPortModel)) return false;

    DfPortModel comp = (DfPortModel)comparee;
    if (m_type != comp.getType())
      return false;
    
    // number of packages are equal
    if (getPackages().size() != comp.getPackages().size())
      return false;

    // Packages are compared pairwise in insertion order, so the same packages added in a different
    // order make the ports unequal. The size check above already covers a port that never had a
    // package.
    if (m_packages != null && m_packages.size() != 0) {

      Vector compPkgs = comp.getPackages();
      int count = m_packagesVector.size();
      for (int i=0;i<count; i++) {
        DfPackageModel mp = (DfPackageModel)m_packagesVector.elementAt(i);
        DfPackageModel cp = (DfPackageModel)compPkgs.elementAt(i);
        if (!mp.equals (cp))
          return false;
      }
    }
    return true;
  }

  public void setTemporary(boolean temp) {
    m_temporary = temp;
  }

  public boolean isTemporary() {
    return m_temporary;
  }

  public synchronized void dump(String msg) {
  }
}
