package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A link joins an output port of the source activity to an input port of the destination activity
 * in one process. It listens to its destination port so that its name follows the visible packages
 * on that port.
 */
public class DfLinkModel extends DfWorkflowObject
    implements DfPortListener, Serializable {

    protected DfWorkflowProcessModel m_process;
    protected DfPortModel m_sourcePort;
    protected DfPortModel m_destPort;
    protected DfActivityModel m_sourceActivity;
    protected DfActivityModel m_destActivity;
    protected String m_identifier;
    /**
     * This is not serialized, so it is null after deserialization. The add and fire methods handle
     * null by creating the Vector lazily or by returning.
     */
    protected transient Vector m_linkListeners;

    protected static int s_counter = 0;

    // Counter used to generate link IDs
    private static int LINK_COUNT = 0;

    /**
     * Flag indicating whether or not the ports of a link should be
     * removed when the link is removed or moved away from them.
     */
    private static boolean s_removePorts = false;

    private boolean m_temporary = false;

    public static final int LINK_TYPE = 2;
    public static final String DF_WF_LINK_IDENTIFIER = "identifier";
    public static final String DF_WF_LINK_COND = "conditional";

	// Public constants to set the link type.
	public final static String EXCEPTION_LINK		= "EXCEPTION_LINK";
	public final static String NORMAL_LINK			= "NORMAL_LINK";
	public final static String REVERT_LINK			= "REVERT_LINK";
	
	// Link type.
	private String  m_linkType;

	/**
     * Creates a <code>DfLinkModel</code> object on the given process,
     * connecting the given source activity and port to the given
     * destination activity and port.
     *
     * @exception EditorException if a port is already in use or has
     * the wrong type
     */
    protected DfLinkModel(DfWorkflowProcessModel process,
                          DfActivityModel sourceActivity,
                          String sourcePortName,
                          DfActivityModel destActivity, String destPortName,
                          boolean isRevert, boolean isException) throws
        EditorException {

        super();
        // Further down, exception takes precedence over revert when both flags are true, so
        // m_linkType records only one kind.
        m_objectType = DfLinkModel.LINK_TYPE;
        
        //Set the link type to the link.
        if(isException)
        	m_linkType = DfLinkModel.EXCEPTION_LINK;
        else
        if(isRevert)
        	m_linkType = DfLinkModel.REVERT_LINK;
        else
        	m_linkType = DfLinkModel.NORMAL_LINK;

        m_process = process;

        m_sourceActivity = sourceActivity;
        m_destActivity = destActivity;

        // A port found by name is reused with its current type. The checks below decide whether
        // that type is acceptable.
        m_sourcePort = m_sourceActivity.getPortByName(sourcePortName);
        m_destPort = m_destActivity.getPortByName(destPortName);

        if (m_sourcePort == null) { // create the port

            if (sourcePortName != null) {
            	// port type 3 for exception links, 1 for normal output
            	m_sourcePort = m_sourceActivity.addPort(sourcePortName,
					isException ? DfPortModel.EXCEPTION : DfPortModel.OUTPUT);

            } else { // connect to an available existing port
                // Even exception links look for a free type 1 port here. The type check below is
                // skipped for them and line 141 retypes the port to 3.
                m_sourcePort = m_sourceActivity.getAvailablePort(DfPortModel.OUTPUT);
            }
        }

        // and again for the destination port
        if (m_destPort == null) {

            // port type 2 for revert input, 0 for normal input
            if (destPortName != null) {
                m_destPort =
                    isRevert ? m_destActivity.addPort(destPortName, DfPortModel.REVERT) :
                    m_destActivity.addPort(destPortName, DfPortModel.INPUT);
            } else { // connect to an available existing port
                m_destPort =
                    isRevert ? m_destActivity.getAvailablePort(DfPortModel.REVERT) :
                    m_destActivity.getAvailablePort(DfPortModel.INPUT);
            }
        }

        // Each port carries at most one link. When both ports are taken, the error names the
        // source port and activity.
        if (m_sourcePort.getLink() != null || m_destPort.getLink() != null) {

            // we can't link to ports with links on them
            throw new EditorException(getResourceBundle(),
                                      4623,
                                      m_sourcePort.getLink() != null ?
                                      m_sourcePort.getName() :
                                      m_destPort.getName(),
                                      m_sourcePort.getLink() != null ?
                                      m_sourceActivity.getActivityName() :
                                      m_destActivity.getActivityName(), null);
        }

        // An exception link may start from a port of any type, because it is converted to type 3
        // below.
        if (!isException && m_sourcePort.getType() != DfPortModel.OUTPUT) {
            throw new EditorException(getResourceBundle(),
                                      4624,
                                      m_sourcePort.getName(), null, null);
        }

        // The destination must be a normal (0) or revert (2) input whatever isRevert says. A
        // non-revert link reaching a type 2 port keeps that type, so isRevert() then returns true.
        if (m_destPort.getType() != DfPortModel.INPUT &&
            m_destPort.getType() != DfPortModel.REVERT) {

            throw new EditorException(getResourceBundle(),
                                      4625,
                                      m_destPort.getName(), null, null);
        }

        // set the port types of the ports
        if (isRevert) {
            // The port types, not m_linkType, are what isRevert() and isException() read, so they
            // are set only after every check has passed.
            m_destPort.setType(DfPortModel.REVERT);
        }

        if (isException) {
            m_sourcePort.setType(DfPortModel.EXCEPTION);
        }

        // set this link's name
        setNameUsingPackages();

        // equals and hashCode use this value. Until setIdentifier is called, all new links compare
        // equal and share one hash.
        m_identifier = "";

        // add us to the port link tables
        m_sourceActivity.addIncidentLink(this, m_sourcePort);
        m_destActivity.addIncidentLink(this, m_destPort);

        // The listener Vector is created on the first addLinkModelListener call.
        m_linkListeners = null;

        if (m_destPort != null) {
            // This subscribes to package events so the link name stays in step with the
            // destination port. removeFromProcess and moveLink unsubscribe.
            m_destPort.addPortListener(this);
        }

        // This lets the process hear identifier and conditional changes.
        addPropertyChangeListener(m_process);
    }

    // Get the link type.
    public String getLinkType() {
       return m_linkType;
    }


    /**
     * Copies the partner, revert, temporary and exception settings
     * of the parameter onto this link.
     */
    public void copyContent(DfLinkModel to) {

        setPartner(to.getPartner());
        setRevert(to.isRevert());
        setTemporary(to.isTemporary());
        setException(to.isException());
    }

    // --------------------------
    // static methods and members
    // --------------------------
    /**
     * Toggle whether or not removing a link will remove its ports.
     */
    public static void deletePortsOnRemove(boolean choice) {
        // This is static, so it affects every link in every process, both on removal and in
        // moveLink.
        s_removePorts = choice;
    }

    /**
     * Method setCondLink
     *
     * Sets conditional on a link
     *
     * @param b
     *
     */
    public void setCondLink(boolean b) {

        if (b) {
            // No state is stored on the link. An event with fixed old and new values fires on
            // every call, even when nothing changed.
            firePropertyChange(DF_WF_LINK_COND, new Boolean(false),
                               new Boolean(true));
        } else {
            firePropertyChange(DF_WF_LINK_COND, new Boolean(true),
                               new Boolean(false));
        }
    }

    /**
     * Method setIdentifier
     *
     * Sets an identifier (a String) onto the link, used for uniquely identifying
     * the link.
     *
     * @param identifier
     * @exception EditorException if another link already uses the identifier
     *
     */
    public void setIdentifier(String identifier) throws
        EditorException {

        // identifier must be non-null. Setting the current value is a no-op, so a link never
        // collides with itself in the lookup below.
        if (identifier.equals(m_identifier)) {
            return;
        }
        // Identifiers are unique per process only.
        if (m_process.getLinkByIdentifier(identifier) != null) {

            throw new EditorException(getResourceBundle(),
                                      4626,
                                      identifier, null, null);
        }

        String oldIdentifier = new String(m_identifier);
        m_identifier = new String(identifier);

        firePropertyChange(DF_WF_LINK_IDENTIFIER, oldIdentifier,
                           new String(m_identifier));
    }

    /**
     *
     * A static utility method to obtain a new unique identifier String for
     * a link contained on the given process.
     *
     * @param process The process containing the activities and links for
     * which an identifier needs to be created.
     */
    public static String generateUniqueIdentifier(
        DfWorkflowProcessModel process) {

        String prefix = getResourceString(
            "DF_WF_LINK_ID_PREFIX");
        StringBuffer idBuffer = new StringBuffer(prefix );

        // LINK_COUNT is static and shared by all processes. With count 3, this tries prefix+"3",
        // then "4" and so on while taken, leaving the count one past the returned number.
        idBuffer.append(LINK_COUNT++);
        while (process.getLinkByIdentifier(idBuffer.toString()) != null) {
            idBuffer = new StringBuffer(prefix );
            idBuffer.append(LINK_COUNT++);
        }

        return idBuffer.toString();
    }

    /**
     * Method getIdentifier
     *
     * Gets the identifier that uniquely identifies the link.
     *
     */
    public String getIdentifier() {

        return m_identifier;
    }

    /**
     * Returns the source activity of this link.
     *
     * @return <code>DfActivityModel</code>
     */
    public DfActivityModel getSourceActivity() {

        return m_sourceActivity;
    }

    /**
     * Returns the destination activity of this link.
     *
     * @return <code>DfActivityModel</code>
     */
    public DfActivityModel getDestinationActivity() {

        return m_destActivity;
    }

    /**
     * Returns the source port of this link.
     *
     * @return <code>DfPortModel</code>
     */
    public DfPortModel getSourcePort() {

        return m_sourcePort;
    }

    /**
     * Returns the destination port of this link.
     *
     * @return <code>DfPortModel</code>
     */
    public DfPortModel getDestPort() {

        return m_destPort;
    }

    /**
     * Returns the name of the source port of this link.
     *
     * @return <code>String</code>
     */
    public String getSourcePortName() {

        return m_sourcePort.getName();
    }

    /**
     * Returns the name of the destination port of this link.
     *
     * @return <code>String</code>
     */
    public String getDestPortName() {

        return m_destPort.getName();
    }

    /**
     * Returns a flag indicating whether this link is a revert link,
     * that is whether its destination port is a revert input port.
     *
     * @return <code>boolean</code>
     */
    public boolean isRevert() {

        // This reads the port type, not m_linkType, so it can differ from getLinkType().
        return m_destPort.getType() == DfPortModel.REVERT;
    }

    /**
     * Marks the destination port of this link as a revert input port.
     * Does nothing when the flag is false.
     *
     * @param flag <code>boolean</code>
     * @see #isRevert
     */
    public void setRevert(boolean flag) {

        if (flag) {
            m_destPort.setType(DfPortModel.REVERT);
        }
    }

    /**
     * Returns whether or not this link is an exception link,
     * that is whether its source port is an exception port.
     *
     * @return <code>boolean</code>
     */
    public boolean isException() {

        // This is based on the port type. isExceptionLink() reads the type fixed at construction
        // instead.
        return m_sourcePort.getType() == DfPortModel.EXCEPTION;
    }

    /**
     * Marks the source port of this link as an exception port.
     * Does nothing when the flag is false.
     *
     * @param flag <code>boolean</code>
     * @see #isException
     */
    public void setException(boolean flag) {

        if (flag) {
            m_sourcePort.setType(DfPortModel.EXCEPTION);
        }
    }

    /**
     * Returns the Process containing this link.
     *
     */
    public DfWorkflowProcessModel getProcess() {

        return m_process;
    }

    /**
     * Remove the link from its Process
     *
     */
    public boolean removeFromProcess() {

        // keep references to the ports for removing them afterwards
        DfPortModel sourcePort = m_sourcePort;
        DfPortModel destPort = m_destPort;

        // remove port -> link relationship
        m_destActivity.removeIncidentLink(this);
        m_sourceActivity.removeIncidentLink(this);

        // Stop hearing package events before the process drops the link.
        m_destPort.removePortListener((DfPortListener)this);
        m_process.removeObject(this);

        // The ports are removed only when deletePortsOnRemove(true) was set. This uses the
        // references saved above.
        if (s_removePorts) {
            sourcePort.removeFromProcess();
            destPort.removeFromProcess();
        }

        // This always returns true.
        return true;
    }

    /**
     * Moves one end of the link to another activity. Nothing happens when newActivity is already
     * at that end. A named port missing on the activity is created, otherwise a free one is taken.
     * The port must be unlinked and of the right type.
     */
    public void moveLink(DfActivityModel newActivity, String newPortName,
                         boolean isNewEndSource, Object hint) throws
        EditorException {

        if (isNewEndSource && newActivity != m_sourceActivity) {

            DfPortModel oldPort = m_sourcePort;
            DfPortModel newPort = newActivity.getPortByName(newPortName);

            if (newPort == null) {
                if (newPortName != null) {

                    // create a new port
                    newPort = newActivity.
                        addPort(newPortName, DfPortModel.OUTPUT);
                } else {

                    // connect to an existing port.
                    newPort = newActivity
                        .getAvailablePort(DfPortModel.OUTPUT);
                }
            }

            if (newPort.getLink() != null) { // we can't link to ports w/ links
                throw new EditorException(getResourceBundle(),
                                          4627,
                                          newPort.getName(),
                                          newActivity.getActivityName(), null);
            }

            if (newPort.getType() != DfPortModel.OUTPUT) {
                throw new EditorException(getResourceBundle(),
                                          4628,
                                          newPort.getName(), null, null);
            }

            m_sourceActivity.removeIncidentLink(this);

            m_sourceActivity = newActivity;
            m_sourcePort = newPort;

            m_sourceActivity.addIncidentLink(this, m_sourcePort);
            fireLinkModelChangeActivity(newActivity, isNewEndSource, hint);

            // Packages on the destination port are dropped after a source move, and the name is
            // rebuilt from what remains.
            m_destPort.removeAllPackages();
            setNameUsingPackages();

            if (s_removePorts) {
                oldPort.removeFromProcess();
            }
        } else if (!isNewEndSource && newActivity != m_destActivity) {

            DfPortModel oldPort = m_destPort;
            // A moved destination keeps the old port's type (normal or revert). Line 499
            // re-applies it to a reused named port.
            int portType = m_destPort.getType();

            DfPortModel newPort = newActivity.getPortByName(newPortName);

            if (newPort == null) {
                if (newPortName != null) {
                    newPort = newActivity.addPort(newPortName, portType);
                } else {
                    newPort = newActivity.getAvailablePort(portType);
                }
            }

            if (newPort.getLink() != null) { // we can't link to ports w/ links
                throw new EditorException(getResourceBundle(),
                                          4627,
                                          newPort.getName(),
                                          newActivity.getActivityName(), null);
            }

            if (newPort.getType() != DfPortModel.INPUT &&
                newPort.getType() != DfPortModel.REVERT) {

                throw new EditorException(getResourceBundle(),
                                          4629,
                                          newPort.getName(), null, null);
            }

            m_destActivity.removeIncidentLink(this);

            m_destActivity = newActivity;
            // Unsubscribe from the old port before the field changes, or it would keep renaming
            // this link.
            m_destPort.removePortListener((DfPortListener)this);
            m_destPort = newPort;
            m_destPort.setType(portType);
            m_destPort.addPortListener(this);

            m_destActivity.addIncidentLink(this, m_destPort);
            fireLinkModelChangeActivity(newActivity, isNewEndSource, hint);

            // The source port's packages are added to the new destination, skipping names it
            // already has. The name is then rebuilt once more.
            Vector srcPackages = m_sourcePort.getPackages();

            // copy the source packages missing on the new destination port
            if (srcPackages != null) {

                if (srcPackages.size() > 0) {

                    for (Enumeration pkgEnum = srcPackages.elements();
                         pkgEnum.hasMoreElements(); ) {

                        DfPackageModel sPackage = (DfPackageModel)pkgEnum.
                            nextElement();

                        if (m_destPort.getPackageByName(sPackage.getName())
                            == null) {

                            m_destPort.addPackage(sPackage, -1);
                        }
                    }
                }
            }

            setNameUsingPackages();

            if (s_removePorts) {
                oldPort.removeFromProcess();
            }
        }
    }

//---------------------------
// DfLinkModelListener methods
//---------------------------

    public synchronized void addLinkModelListener(DfLinkModelListener listener) {

        // The Vector is created lazily and only under the lock.
        if (m_linkListeners == null) {
            m_linkListeners = new Vector();
        }

        m_linkListeners.addElement(listener);
    }

    public synchronized void removeLinkModelListener(
        DfLinkModelListener listener) {

        if (m_linkListeners != null) {
            m_linkListeners.removeElement(listener);
        }
    }

    protected void fireLinkModelChangeActivity(DfActivityModel newActivity,
        boolean isNewEndSource, Object hint) {

        if (m_linkListeners == null) {
            return;
        }

        Vector listenersCopy;

        synchronized (this) {
            // The loop works on a copy taken under the lock, so listeners may add or remove
            // themselves during dispatch. Calls run outside the lock.
            listenersCopy = (Vector)m_linkListeners.clone();
        }

        DfLinkModelEvent linkEvent = new DfLinkModelEvent(this, newActivity,
            isNewEndSource, hint);

        for (int i = 0; i < listenersCopy.size(); ++i) {

            ((DfLinkModelListener)listenersCopy.elementAt(i)).
                linkModelChangeActivity(linkEvent);
        }
    }

    /**
     * Get the packages on the source port of this link
     *
     */
    public Vector getSourcePackages() {

        // Returns null when the port is unset.
        if (m_sourcePort != null) {
            return m_sourcePort.getPackages();
        }

        return null;
    }

    /**
     * Get the packages on the destination port of this link
     *
     */
    public Vector getDestinationPackages() {

        if (m_destPort != null) {
            return m_destPort.getPackages();
        }

        return null;
    }

//------------------------
// DfPortListener methods
//------------------------

    public void packageAdded(DfPortEvent event) {
        setNameUsingPackages();
    }

    public void packageRemoved(DfPortEvent event) {
        setNameUsingPackages();
    }

    public void packageChanged() {
        setNameUsingPackages();
    }

    /**
     * The name is built from the visible packages on the destination port, joined by the resource
     * separator and trimmed. With visible A, hidden B, visible C and separator ", ", the name is
     * "A, C". With no visible packages the name is empty. m_destPort and its package Vector must
     * be non-null.
     */
    protected void setNameUsingPackages() {

        String pkgSeparator = getResourceString(
            "DF_WF_LINK_PKG_NAME_SEPARATOR");
        StringBuffer name = new StringBuffer("");
        Vector packages = m_destPort.getPackages();
        Vector packagesToUse = new Vector();

        // skip making the name use the invisible packages
        for (int i = 0; i < packages.size(); i++) {

            DfPackageModel p = (DfPackageModel)packages.elementAt(i);

            if (p.isVisible()) {
                packagesToUse.addElement(p);
            }
        }

        // now the name
        for (int i = 0; i < packagesToUse.size(); i++) {

            if (i > 0) {
                name.append(pkgSeparator);
            }

            name.append(((DfPackageModel)packagesToUse.elementAt(i)).getName());
        }

        setName(name.toString().trim());
    }

    /**
     * Returns whether the ports of this link are compatible.
     * Currently always returns true.
     *
     * @return <code>boolean</code>
     */
    public boolean portsCompatible() {
        return true;
    }

    public void setTemporary(boolean flag) {

        m_temporary = flag;
    }

    public boolean isTemporary() {

        return m_temporary;
    }

    public synchronized void dump(String tab) {

    }

    /**
     * Equality is by identifier only, so links with the same identifier are equal whatever their
     * ends.
     */
    public boolean equals(Object o) {

        if (o instanceof DfLinkModel) {
            return ((DfLinkModel)o).getIdentifier().equals(getIdentifier());
        }

        return false;
    }

    public int hashCode() {
        int h = 53786;
        String id = getIdentifier();

        if (id != null) {
            // For example, a null identifier gives 53786, otherwise 53786 + 2 * id.hashCode() with
            // int wraparound. This matches equals, since equal identifiers give equal hashes.
            h += id.hashCode() * 2;
        }

        return h;
    }

    public void setDirty(boolean flag) {

        // The dirty state is kept on the process, so m_process must be set.
        m_process.setDirty(flag);
    }
    
    /**
     * Method isExceptionLink
     * 
     * @return true if this link was created as an exception link
     */
    public boolean isExceptionLink() {
    	// This uses the type fixed at construction and is not affected by later port type changes.
    	if(m_linkType.equals(EXCEPTION_LINK))
    		return true;
    	else
    		return false;
    }

    
    public String toString(){
    	
    	StringBuffer strBuff = new StringBuffer();
    	strBuff.append("LinkModel ID: " + m_identifier);
    	strBuff.append("LinkModel Type: " + m_linkType);
    	strBuff.append("LinkModel Source Act. Name: " + (m_sourceActivity != null ? m_sourceActivity.getActivityName() : "NULL"));
    	strBuff.append("LinkModel Source Port Name: " + (m_sourcePort != null ? m_sourcePort.toStringDeep(): "NULL"));
    	strBuff.append("LinkModel Dest. Act. Name: " + (m_destActivity != null ? m_destActivity.getActivityName() : "NULL"));
    	strBuff.append("LinkModel Dest. Port Name: " + (m_destPort != null ? m_destPort.toStringDeep() : "NULL"));
    	return strBuff.toString();
    }
    
    /**
     * Only the activity field changes. The source port and the incident link tables are left as
     * they are.
     */
    public void setSourcActivity(DfActivityModel m_sourceActivity) {
		this.m_sourceActivity = m_sourceActivity;
	}    
    
	
}
