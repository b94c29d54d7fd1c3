package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;

import java.io.Serializable;

/**
 * @exclude
 *         <p>
 *         The DfPackageModel class manages the package objects on ports in a workflow object model.
 */

public class DfPackageModel extends DfWorkflowObject implements Serializable {
    /**
     * Creates a DfPackageModel object.
     * 
     * @param port The port on which it is being attached.
     * @param name The name of the package.
     * @param type The name of the document type of the package.
     * @param version The version label of the package.
     * @param operation The methods defined by the package.
     */
    protected DfPackageModel(DfPortModel port, String name, String type, String version, String operation) throws EditorException {
        // The port must be set before setName, because the duplicate check looks up names on this
        // port.
        m_port = port;
        setName(name);
        m_type = type;
        m_version = version;
        m_operation = operation;
        // The package id starts empty until setPackageId assigns one.
        m_id = new String();
        // The activity owning the port listens for this package's property changes.
        addPropertyChangeListener(m_port.getContainingActivity());
    }

    /**
     * Retrieves the port on which the package is attached.
     * 
     * @return The port container.
     */
    public DfPortModel getPortContainer() {
        return m_port;
    }

    /**
     * Packages are not removed through this method.
     * 
     * @return always false.
     */
    @Override
    public boolean removeFromProcess() {
        // Packages never leave a process through this call, and it always reports failure.
        return false;
    }

    /**
     * Sets the name of the type of the package.
     * 
     * @param type The name of the type.
     */
    public void setType(String type) {
        // The type must not be null. An unchanged value fires no event.
        if (m_type.equals(type))
            return;
        String oldType = new String(m_type);
        m_type = new String(type);

        firePropertyChange(DF_WF_PKG_TYPE, oldType, m_type);
    }

    /**
     * Retrieves the name of the type of the package.
     * 
     * @return The name of the type.
     */
    public String getType() {
        return m_type;
    }

    /**
     * Sets the version label of the package.
     * 
     * @param version The version label.
     */
    public void setVersion(String version) {
        // The version must not be null. An unchanged value fires no event.
        if (m_version.equals(version))
            return;
        String oldVersion = new String(m_version);
        m_version = new String(version);

        firePropertyChange(DF_WF_PKG_VERSION, oldVersion, m_version);
    }

    /**
     * Retrieves the version label of the package.
     * 
     * @return The version label.
     */
    public String getVersion() {
        return m_version;
    }

    /**
     * Sets the operation name of the package.
     * 
     * @param operation The name of the operation.
     */
    public void setOperation(String operation) {
        // The operation must not be null. An unchanged value fires no event.
        if (m_operation.equals(operation))
            return;
        String oldOperation = new String(m_operation);
        m_operation = new String(operation);

        firePropertyChange(DF_WF_PKG_OPERATION, oldOperation, m_operation);
    }

    /**
     * Retrieves the operation name of the package.
     * 
     * @return The operation name.
     */
    public String getOperation() {
        return m_operation;
    }

    /**
     * Sets the name of the package.
     * 
     * @param name The name of the package.
     */
    @Override
    public void setName(String name) throws EditorException {
        if (m_name.equals(name))
            return;

        // The duplicate check runs on the shortened name, so two long names with the same leading
        // characters are rejected as duplicates on one port.
        if (name != null && name.length() > 16) {
            name = name.substring(0, 15);
        }

        // check for duplicate name
        DfPackageModel pkg = m_port.getPackageByName(name);
        if (pkg != null)
            throw new EditorException(getResourceBundle(), 4630, name, m_port.getName(), null);

        super.setName(name);
    }

    /**
     * Returns the name of the package.
     * 
     * @return the name of the package.
     */
    @Override
    public String toString() {
        return m_name;
    }

    /**
     * Override of <code>equals</code>.
     * 
     * @param obj The object to compare to.
     * @return true if the packages are the same, else false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        // The superclass comparison must hold first. After that, type, version, operation and
        // package id must all match.
        if (!super.equals(obj))
            return false;

        if (!(obj instanceof DfPackageModel))
            return false;

        DfPackageModel otherPkg = (DfPackageModel) obj;
        return (m_type.equals(otherPkg.getType()) && m_version.equals(otherPkg.getVersion()) && m_operation.equals(otherPkg
                .getOperation()) && m_id.equals(otherPkg.getPackageId())) ? true : false;
    }

    /**
     * Set the package ID
     */
    public void setPackageId(String id) {
        // The id must not be null. An unchanged value fires no event.
        if (m_id.equals(id))
            return;

        String oldId = new String(m_id);
        m_id = new String(id);
        firePropertyChange(DF_WF_PKG_ID, oldId, m_id);
    }

    /**
     * Get the package ID
     */
    public String getPackageId() {
        return m_id;
    }

    /**
     * Dump data for debug tracing. Does nothing for packages.
     * 
     * @param pfx Prefix for the tracer.
     */
    @Override
    public synchronized void dump(String pfx) {
    }

    // Data members
    protected String m_type; // The name of the document type of the package.

    protected String m_version; // The version label of the package.

    protected String m_operation; // The methods defined by the package.

    protected String m_id; // Package ID

    protected DfPortModel m_port; // The port associated with the package. Notes that each package
                                  // has only one port.

    // Constants
    public static final String DF_WF_PKG_TYPE = "type";

    public static final String DF_WF_PKG_VERSION = "version";

    public static final String DF_WF_PKG_OPERATION = "operation";

    public static final String DF_WF_PKG_ID = "packageId";

}
