package com.seldevia.workflow.model;

import com.seldevia.workflow.common.EditorException;
import com.seldevia.workflow.common.Trace;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * @exclude
 *         <p>
 *         The DfLinkModel class represents a link between two DfActiivtyModel objects in a workflow. The link definition is embodied by two ports in the participating activities. This cooperation of the link and its ports defines the pairing of the activities. This allows an activity to be have links to downstream activities which have ports that match the ports of the links.
 *         <p>
 *         The link maintains lists of listeners so that the link can notify its listeners of changes in state. This allows other parts of the system, such as the user interface systemt o react when a link is moved, deleted, etc.
 */

public class DfLinkModel extends DfWorkflowObject implements DfPortListener, Serializable {
    /**
     * Creates a DfLinkModel object.
     * 
     * @param process The process to which the model belongs.
     * @param srcAct The source activity for the link.
     * @param srcPort The source port on the source activity.
     * @param destAct The destination activity for the link.
     * @param destPort The destination port on the destination activity.
     * @param revert Specifies if the dest port is of revert type.
     */
    protected DfLinkModel(DfWorkflowProcessModel process, DfActivityModel srcAct, String srcPort, DfActivityModel destAct,
                          String destPort, boolean revert) throws EditorException {
        Trace.traceMsg("DfLinkModel.constructor");
        m_objectType = LINK_TYPE;
        m_process = process;

        /***********************************************************************************
         * Step 1. Get or create source and dest port
         ***********************************************************************************/
        m_sourceActivity = srcAct;
        Trace.traceMsg("DfLinkModel.constructor - source act = " + m_sourceActivity.getActivityName());
        m_destActivity = destAct;
        Trace.traceMsg("DfLinkModel.constructor - dest act = " + m_destActivity.getActivityName());
        Trace.traceMsg("DfLinkModel.constructor - source port = " + srcPort);
        Trace.traceMsg("DfLinkModel.constructor - dest port = " + destPort);

        // Get the source port by the name, if it doesn't exist, create it.
        m_sourcePort = m_sourceActivity.getPortByName(srcPort);
        // Get the dest port by the name, if it doesn't exist create it
        m_destPort = m_destActivity.getPortByName(destPort);

        // A named port missing from the activity is created as an output port (type 1). Without a
        // name, any available output port is taken instead.
        if (m_sourcePort == null) { // Get/create source port (type 1 = output)
            Trace.traceMsg("DfLinkModel.constructor - source port is null");
            if (srcPort != null) {
                Trace.traceMsg("DfLinkModel.constructor - calling addport");
                m_sourcePort = m_sourceActivity.addPort(srcPort, 1);
                Trace.traceMsg("DfLinkModel.constructor - after addport");
            }
            else {
                Trace.traceMsg("DfLinkModel.constructor - calling get available port");
                m_sourcePort = m_sourceActivity.getAvailablePort(1);
                Trace.traceMsg("DfLinkModel.constructor - after get available port");
            }
        }
        // A missing destination port is created, or taken from the available ones, as revert (type
        // 2) or input (type 0), following the revert flag.
        if (m_destPort == null) {// Get/create dest port (type 2 = revert, 0 = input)
            Trace.traceMsg("DfLinkModel.constructor - dest port is null");
            if (destPort != null) {
                Trace.traceMsg("DfLinkModel.constructor - calling add dest port");
                m_destPort = revert ? m_destActivity.addPort(destPort, 2)
                        : m_destActivity.addPort(destPort, 0);
                Trace.traceMsg("DfLinkModel.constructor - after add dest port");
            }
            else {
                Trace.traceMsg("DfLinkModel.constructor - calling get available dest port");
                m_destPort = revert ? m_destActivity.getAvailablePort(2) : m_destActivity
                        .getAvailablePort(0);
                Trace.traceMsg("DfLinkModel.constructor - after get available dest port");
            }
        }

        /***********************************************************************************
         * Step 2. We have to do some checks now that all the ports exists. We check to make sure that
         * neither the source or the dest port (which ever one we got or created) already have a link
         * connected. If they do, they we throw an exception. We also check to make sure that the source is
         * an output port and that the destination is an input port or that it is a revert port and, if so
         * we set the flag for that in the dest port.
         ***********************************************************************************/
        if (m_sourcePort.getLink() != null || m_destPort.getLink() != null) {
            Trace.traceMsg("DfLinkModel.constructor - src port link or dest port link not null");
            throw new EditorException(getResourceBundle(), 4623, m_sourcePort.getLink() == null ? m_sourcePort
                    .getName() : m_destPort.getName(),
                    (m_sourcePort.getLink() == null) ? m_sourceActivity.getActivityName() : m_destActivity.getActivityName(), null);
        }
        if (m_sourcePort.getType() != 1) {
            Trace.traceMsg("DfLinkModel.constructor - src port is not an output");
            throw new EditorException(getResourceBundle(), 4624, m_sourcePort.getName(), null, null);
        }
        else if (m_destPort.getType() != 0
                && m_destPort.getType() != 2) {
            Trace.traceMsg("DfLinkModel.constructor - dest port is not an input or revert");
            throw new EditorException(getResourceBundle(), 4625, m_destPort.getName(), null, null);
        }
        else {
            // A revert request turns an existing input port into a revert port. Revert false
            // leaves an existing revert port as it is.
            if (revert) {
                m_destPort.setType(2);
            }
        }

        /***********************************************************************************
         * Step 3. So now everything looks golden. We link the ports to the link and the link to the ports
         * and we are done.
         ***********************************************************************************/
        Trace.traceMsg("DfLinkModel.constructor - calling set name using packages");
        // The name is built from the destination port's packages, so this must run after both
        // ports are resolved.
        setNameUsingPackages();
        Trace.traceMsg("DfLinkModel.constructor - done setting name");
        // The identifier starts empty. Callers assign one through setIdentifier, and it can come
        // from generateUniqueIdentifier.
        m_identifier = new String();
        Trace.traceMsg("DfLinkModel.constructor - calling add incident link for src");
        // Incident links are registered only after every check passes, so a rejected link is never
        // recorded on either activity.
        m_sourceActivity.addIncidentLink(this, m_sourcePort);
        Trace.traceMsg("DfLinkModel.constructor - calling add incident link for dest");
        m_destActivity.addIncidentLink(this, m_destPort);

        // The listener list is created on the first addLinkModelListener call. Until then, firing
        // an event returns at once.
        m_linkListeners = null;

        if (m_destPort != null)
            m_destPort.addPortListener(this);

        Trace.traceMsg("DfLinkModel.constructor - calling add property change listener");
        // The process listens for this link's property changes, such as an identifier change.
        addPropertyChangeListener(m_process);
        Trace.traceMsg("DfLinkModel.constructor - returning");
    }

    /**
     * Copies the partner, revert and temporary state of another link.
     * 
     * @param model The link to copy from
     */
    public void copyContent(DfLinkModel model) {
        setPartner(model.getPartner());
        setRevert(model.isRevert());
        setTemporary(model.isTemporary());
    }

    /**
     * Sets DfLinkModel's behavior when it is instructed to remove itself.
     * 
     * @param boolVal Specifes whether or not the ports on this link should themselves be removed if this lin kis removed.
     */
    public static void deletePortsOnRemove(boolean boolVal) {
        DfLinkModel.s_removePorts = boolVal;
    }

    /**
     * Sets the identifier of the link.
     * 
     * @param id The identifier.
     */
    public void setIdentifier(String id) throws EditorException {
        // The id must not be null. Returning on an unchanged id keeps the link from being reported
        // as a duplicate of itself.
        if (id.equals(m_identifier))
            return;

        // check for duplicate name
        DfLinkModel link = m_process.getLinkByIdentifier(id);
        if (link != null)
            throw new EditorException(getResourceBundle(), 4626, id, null, null);
        // Copies are passed as old and new values, so listeners never hold the field itself.
        String oldId = new String(m_identifier);
        m_identifier = new String(id);

        firePropertyChange(DF_WF_LINK_IDENTIFIER, oldId, new String(m_identifier));
    }

    /**
     * Generates a unique identifier.
     * 
     * @param process The process to which the model belongs.
     * @return A unique identifier.
     */
    public static String generateUniqueIdentifier(DfWorkflowProcessModel process) {
        // The counter is static and shared by every process, and it only grows. For example, with
        // the counter at 3 and prefix+"3" already used, the result is prefix+"4" and the counter
        // ends at 5.
        String idPrefix = getResourceString("DF_WF_LINK_ID_PREFIX");
        StringBuffer uniqueName = new StringBuffer(idPrefix);
        uniqueName.append(LINK_COUNT++);
        while (process.getLinkByIdentifier(uniqueName.toString()) != null) {
            uniqueName = new StringBuffer(idPrefix);
            uniqueName.append(LINK_COUNT++);
        }
        return uniqueName.toString();
    }

    /**
     * Retrieves the identifier of the link.
     * 
     * @return The identifier.
     */
    public String getIdentifier() {
        return m_identifier;
    }

    /**
     * Retrieves the source activity of the link.
     * 
     * @return The source activity.
     */
    public DfActivityModel getSourceActivity() {
        return m_sourceActivity;
    }

    /**
     * Retrieves the destination activity of the link.
     * 
     * @return The dest activity.
     */
    public DfActivityModel getDestinationActivity() {
        return m_destActivity;
    }

    /**
     * Retrieves the source port of the link.
     * 
     * @return The source port.
     */
    public DfPortModel getSourcePort() {
        return m_sourcePort;
    }

    /**
     * Retrieves the destination port of the link.
     * 
     * @return The dest port.
     */
    public DfPortModel getDestPort() {
        return m_destPort;
    }

    /**
     * Retrieves the source port name of the link.
     * 
     * @return The source port name.
     */
    public String getSourcePortName() {
        return m_sourcePort.getName();
    }

    /**
     * Retrieves the destination port name of the link.
     * 
     * @return The dest port name.
     */
    public String getDestPortName() {
        return m_destPort.getName();
    }

    /**
     * Indicates the link's revert status.
     * 
     * @return true or false.
     */
    public boolean isRevert() {
        // Revert state is not stored on the link. It is read from the destination port type each
        // time.
        return (m_destPort.getType() == 2) ? true : false;
    }

    /**
     * Sets the link's revert status.
     * 
     * @param boolVal true or false.
     */
    public void setRevert(boolean boolVal) {
        // The port type itself changes, so anything else that reads this port sees the new type
        // too.
        m_destPort.setType(boolVal ? 2 : 0);
    }

    /**
     * Retrieves the process of the link.
     * 
     * @return The workflow process.
     */
    public DfWorkflowProcessModel getProcess() {
        return m_process;
    }

    /**
     * Removes the link from a process and cleans up about its attached ports and activity.
     * 
     * @return Status of the removal attempt.
     */
    @Override
    public boolean removeFromProcess() {
        DfPortModel sourcePort = m_sourcePort;
        DfPortModel destPort = m_destPort;
        // Both activities and the destination-port listener are detached before the link leaves
        // the process. The ports themselves go only when the static flag is set, and that flag
        // applies to every link.
        m_destActivity.removeIncidentLink(this);
        m_sourceActivity.removeIncidentLink(this);
        m_destPort.removePortListener(this);
        m_process.removeObject(this);
        if (s_removePorts) {
            sourcePort.removeFromProcess();
            destPort.removeFromProcess();
        }
        return true;
    }

    /**
     * Moves the link.
     * 
     * @param newEndPoint The activity to relocate the link.
     * @param portName The name of the port on the new activity, or null to use an available one.
     * @param isSource Specifies which endpoint to modify.
     * @param hint Information describing how the move was accomplished, typically is a DfActivityObjModel.
     */
    public void moveLink(DfActivityModel newEndPoint, String portName, boolean isSource, Object hint) throws EditorException {
        // Moving an end to the activity it already has does nothing, even if a different port name
        // is given.
        if (isSource && newEndPoint != m_sourceActivity) {
            // grab the old port for later use.
            DfPortModel oldSourcePort = m_sourcePort;

            // Need to unhook the old endpoint and hook the new one.
            DfPortModel newPort = newEndPoint.getPortByName(portName);
            if (newPort == null) {
                if (portName != null) {
                    newPort = newEndPoint.addPort(portName, 1);
                }
                else {
                    newPort = newEndPoint.getAvailablePort(1);
                }
            }
            // Both checks run before anything is unhooked, so a rejected move leaves the link's
            // endpoints as they were.
            if (newPort.getLink() != null) {
                throw new EditorException(getResourceBundle(), 4627, newPort.getName(), newEndPoint
                        .getActivityName(), null);
            }
            if (newPort.getType() != 1) {
                throw new EditorException(getResourceBundle(), 4628, newPort.getName(), null, null);
            }
            m_sourceActivity.removeIncidentLink(this);
            m_sourceActivity = newEndPoint;
            m_sourcePort = newPort;
            m_sourceActivity.addIncidentLink(this, m_sourcePort);
            fireLinkModelChangeActivity(newEndPoint, isSource, hint);
            // After a source move, the destination packages are cleared and the link name is
            // rebuilt from the emptied port.
            m_destPort.removeAllPackages();
            setNameUsingPackages();
            // The old port is removed only after the link is attached to the new one.
            if (s_removePorts)
                oldSourcePort.removeFromProcess();
        }
        else if (!isSource && newEndPoint != m_destActivity) {
            // Need to unhook the old endpoint and hook the new one.
            // grab the old port for later use
            DfPortModel oldDestPort = m_destPort;
            // The old end's type is kept, so the new destination stays input or revert. An
            // existing port found by name is forced to this type below.
            int type = m_destPort.getType(); // save the type
            // get the new port in the new activity
            DfPortModel newPort = newEndPoint.getPortByName(portName);
            if (newPort == null) {
                // create the port on the other end
                if (portName != null) {
                    newPort = newEndPoint.addPort(portName, type);
                }
                else {
                    newPort = newEndPoint.getAvailablePort(type);
                }
            }
            if (newPort.getLink() != null) {
                throw new EditorException(getResourceBundle(), 4627, newPort.getName(), newEndPoint
                        .getActivityName(), null);
            }
            if (newPort.getType() != 0 && newPort.getType() != 2) {
                throw new EditorException(getResourceBundle(), 4629, newPort.getName(), null, null);
            }
            m_destActivity.removeIncidentLink(this);
            m_destActivity = newEndPoint;
            // The listener moves with the port, so package events that rename the link now come
            // from the new destination.
            m_destPort.removePortListener(this);
            m_destPort = newPort;
            m_destPort.setType(type); // restore the saved type
            m_destPort.addPortListener(this);
            m_destActivity.addIncidentLink(this, m_destPort);
            fireLinkModelChangeActivity(newEndPoint, isSource, hint);

            // Automatically transfer the packages over to the new port
            Vector pkgs = m_sourcePort.getPackages();
            if (pkgs != null && pkgs.size() > 0) {
                Enumeration iter = pkgs.elements();
                while (iter.hasMoreElements()) {
                    DfPackageModel pkg = (DfPackageModel) iter.nextElement();
                    if (m_destPort.getPackageByName(pkg.getName()) == null)
                        m_destPort.addPackage(pkg);
                }
            }

            setNameUsingPackages();
            if (s_removePorts)
                oldDestPort.removeFromProcess();
        }
    }

    /**
     * Adds a listener provided by the creator of the link model.
     * 
     * @param listener The DfLinkModelListener object to add.
     */
    public synchronized void addLinkModelListener(DfLinkModelListener listener) {
        if (m_linkListeners == null)
            m_linkListeners = new Vector();
        m_linkListeners.addElement(listener);
    }

    /**
     * Removes a listener from the link.
     * 
     * @param listener The DfLinkModelListener object to remove.
     */
    public synchronized void removeLinkModelListener(DfLinkModelListener listener) {
        if (m_linkListeners != null)
            m_linkListeners.removeElement(listener);
    }

    /**
     * Notifies the link listeners that an endpoint of the link has moved.
     * 
     * @param activity The new endpoint activity.
     * @param isSource Specifies whether the source endpoint moved.
     * @param hint Information describing how the move was done.
     */
    protected void fireLinkModelChangeActivity(DfActivityModel activity, boolean isSource, Object hint) {
        // This null check runs outside the lock. The copy made under the lock lets listeners add
        // or remove themselves while they are being notified. One event object is shared by all
        // targets.
        if (m_linkListeners == null)
            return;
        Vector targets;

        // copy the listeners so they are notified outside the lock
        synchronized (this) {
            targets = (Vector) m_linkListeners.clone();
        }

        // create the event
        DfLinkModelEvent event = new DfLinkModelEvent(this, activity, isSource, hint);

        // now distribute the event
        for (int i = 0; i < targets.size(); i++) {
            DfLinkModelListener target = (DfLinkModelListener) targets.elementAt(i);
            target.linkModelChangeActivity(event);
        }
    }

    /**
     * Retrieves the source packages of the link.
     * 
     * @return The source packages.
     */
    public Vector getSourcePackages() {
        // Returns null when there is no source port, and otherwise whatever the port holds, which
        // may be empty.
        if (m_sourcePort != null)
            return m_sourcePort.getPackages();
        return null;
    }

    /**
     * Retrieves the destination packages of the link.
     * 
     * @return The dest packages.
     */
    public Vector getDestinationPackages() {
        if (m_destPort != null)
            return m_destPort.getPackages();
        return null;
    }

    /****************************************************************************
     * 
     * DfPortListener
     * 
     ***************************************************************************/

    /**
     * Called by the port when a package is added; updates the link name.
     * 
     * @param evt The event representing the port operation. Currently unused.
     */
    public void packageAdded(DfPortEvent evt) {
        Trace.traceMsg("DfLinkModel.packageAdded");
        setNameUsingPackages();
    }

    /**
     * Called by the port when a package is removed; updates the link name.
     * 
     * @param evt The event representing the port operation. Currently unused.
     */
    public void packageRemoved(DfPortEvent evt) {
        Trace.traceMsg("DfLinkModel.packageRemoved");
        setNameUsingPackages();
    }

    /**
     * Sets the name of the link based on its associated packages.
     */
    protected void setNameUsingPackages() {
        Trace.traceMsg("DfLinkModel.setNameUsingPackages");
        // For example, packages A and B give the name A, then the separator, then B. With no
        // packages, no part is appended.
        String separator = getResourceString("DF_WF_LINK_PKG_NAME_SEPARATOR");
        StringBuffer newName = new StringBuffer("");

        Vector packages = m_destPort.getPackages();
        for (int i = 0; i < packages.size(); i++) {
            if (i > 0)
                newName.append(separator);
            DfPackageModel pkg = (DfPackageModel) packages.elementAt(i);
            newName.append(pkg.getName());
        }

        // If the name is rejected, the link keeps its previous name.
        try {
            setName(newName.toString());
        }
        catch (EditorException e) {
            // a rejected name is ignored
        }
    }

    /**
     * Indicates whether the ports of a link intersect.
     * 
     * @return always returns true.
     */
    public boolean portsCompatible() {
        // No compatibility test is made, so every pair of ports is accepted.
        return true;
    }

    /**
     * Sets temp state of a link, typically when a copy is being created.
     * 
     * @param boolVal true or false.
     */
    public void setTemporary(boolean boolVal) {
        m_temporary = boolVal;
    }

    /**
     * Indicates whether or not a link is temporary, typically when a copy is being created.
     * 
     * @return true or false.
     */
    public boolean isTemporary() {
        return m_temporary;
    }

    /**
     * Dump data for debug tracing. Does nothing for links.
     * 
     * @param pfx Prefix for the tracer.
     */
    @Override
    public synchronized void dump(String pfx) {
    }

    /**
     * Compares this DfLinkModel object to other objects.
     * 
     * @param obj The object to compare to.
     * @return true if the object is the same as this, else false.
     */
    @Override
    public boolean equals(Object obj) {
        // Equality is identity only. Two links joining the same ports are never equal.
        if (obj != this)
            return false;
        return true;
    }

    // Constants
    public static final int LINK_TYPE = 2;

    public static final String DF_WF_LINK_IDENTIFIER = "identifier";

    // Data Members
    protected DfWorkflowProcessModel m_process;

    protected DfPortModel m_sourcePort;

    protected DfPortModel m_destPort;

    protected DfActivityModel m_sourceActivity;

    protected DfActivityModel m_destActivity;

    protected String m_identifier;

    /**
     * The list is null after deserialization, and the null checks on it cover that case.
     */
    protected transient Vector m_linkListeners; // don'y serialize the listeners

    protected static int s_counter = 0;

    public static int LINK_COUNT = 0; // count used for unique identifier creation

    /**
     * Static, so the setting applies to every link in every process.
     */
    private static boolean s_removePorts = false;

    private boolean m_temporary = false;

}
