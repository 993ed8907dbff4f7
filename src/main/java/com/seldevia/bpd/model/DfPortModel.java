package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This object represents the Port object
 */
public class DfPortModel extends DfWorkflowObject implements Serializable
{

	/** This represents the Input type of the port */
	public static final int INPUT = 0;

	/** This represents the Output type of the port */
	public static final int OUTPUT = 1;

	/** This represents the Revert type of the port */
	public static final int REVERT = 2;

	/** This represents the Exception type of the port */
	public static final int EXCEPTION = 3;

	/** An array of string representing the types of port */
	private static final String[] TYPE_NAMES = new String[]
		{
			"INPUT",
			"OUTPUT",
			"REVERT",
			"EXCEPTION"
		};

	/** The type of the port */
	protected int m_type;

	/** Describes the connected link to the port */
	protected DfLinkModel m_connectedLink;

	/** This represents the containing activity of the port */
	protected DfActivityModel m_activity;

	/** A hash table of packages that the port holds */
	protected Hashtable m_packages;

	/** A vector of the packages that the port holds */
	protected Vector m_packagesVector;

	/** This is a vector of port listeners */
	protected Vector m_portListeners;

	/**
	 * This indicates whether or not this is a temporary model
	 */
	protected boolean m_temporary = false;

	/**
	 * Constructor to make a port model that is associated with the specified activity.
	 *
	 * @param name The name of the port being constructed
	 * @param activity The activity that it belongs to
	 * @param type The type of port that it is
	 * @throws EditorException Upon unable to add the port to the activity
	 */
	DfPortModel(String name, DfActivityModel activity, int type) throws EditorException
	{
		// The activity is registered as a property-change listener, so changes fired by this port,
		// such as the type change in setType, reach it.
		super();
		m_activity = activity;
		m_type = type;
		m_connectedLink = null;
		m_packages = null;
		m_packagesVector = null;
		setName(name);

		addPropertyChangeListener(activity);
	}

	/**
	 * Retrieves the containing activity of the port.
	 * @return The containing activity of the port
	 */
	public DfActivityModel getContainingActivity()
	{
		return m_activity;
	}

	/**
	 * Remove the object passed from the process.
	 *
	 * @return <code>true</code> if the remove was successful,
	 *             <code>false</code> if the remove was not successful
	 */
	@Override
	public boolean removeFromProcess()
	{
		// The port is detached through its activity, and this method reports success in every
		// case.
		m_activity.removePort(this);

		return true;
	}

	/** {@inheritDoc}. */
	@Override
	public String toString()
	{
		return m_name;
	}

	/**
	 * Attaches the link object to the invoking port object. No matter if the port is input or
	 * output, it can only be linked to at most one link.
	 *
	 * @param link The link that is to be be connected with the port
	 * @throws EditorException Upon port already having a link
	 */
	public void setLink(DfLinkModel link) throws EditorException
	{
		// A port holds at most one link. Setting the link it already holds, or setting null to
		// detach it, is always allowed. Only attaching a different link while one is held fails,
		// with message 4631.
		if (m_connectedLink != null && link != null && m_connectedLink != link)
		{
			throw new EditorException(DfWorkflowObject.getResourceBundle(),
									  4631,
									  link.getIdentifier(),
									  getName(),
									  null);
		}

		m_connectedLink = link;
	}

	@Override
	public void setName(String name)
	{
		// An unchanged name skips the superclass call.
		if(m_name.equals(name)) return;
		super.setName(name);
	}

	/**
	 * Retrieves the link attached to this port.
	 *
	 * @return The link attached to this port; may be null if the port is not linked
	 */
	public DfLinkModel getLink()
	{
		return m_connectedLink;
	}

	/**
	 * Retrieves the port's type.
	 *
	 * @return The port's type
	 */
	public int getType()
	{
		return m_type;
	}

	/**
	 * Sets the new type to m_type.
	 *
	 * @param newType The type to be set to m_type
	 */
	public void setType(int newType)
	{
		// No event is fired when the type is unchanged. The old value is boxed before the
		// assignment so listeners receive both the old and the new type.
		if(m_type == newType) return;
		Integer oldType = new Integer(m_type);
		m_type = newType;
		firePropertyChange(DF_WF_PORT_TYPE, oldType, new Integer(m_type));
	}

	/**
	 * Add a new package to the port.
	 *
	 * @param packName The name of the package 
	 * @param packAlias The alias of the package
	 * @param packDescr The description of the package
	 * @param packRepeat The repeating attribute of the package
	 * @return The new package model object
	 * @throws EditorException Upon unable to add package to internal hashtable
	 */
	public DfPackageModel addNewPackage(String packName, String packAlias, String packDescr,
										String packRepeat) throws EditorException
	{
		// Both collections are created lazily and must stay in step: m_packages gives lookup by
		// name and m_packagesVector keeps the order.
		if (m_packages == null)
			m_packages = new Hashtable();

		if (m_packagesVector == null)
			m_packagesVector = new Vector();

		// Package names are unique per port. A duplicate is rejected with message 4633 before
		// either collection is touched.
		if (m_packages.get(packName) != null)
		{
			throw new EditorException(DfWorkflowObject.getResourceBundle(),
									  4633,
									  getName(),
									  packName,
									  null);

		}
		else
		{
			DfPackageModel aPackage = new DfPackageModel(this,
														 packName,
														 packAlias,
														 packDescr,
														 packRepeat);

			m_packages.put(packName, aPackage);
			m_packagesVector.addElement(aPackage);

			// The event fires only after both collections hold the package, so listeners can
			// already look it up by name.
			firePortEvent(aPackage, true);

			m_activity.setDirty(true);

			return aPackage;
		}
	}

	/**
	 * Add a new package to the port.
	 *
	 * @param packName The name of the package 
	 * @param packAlias The alias of the package
	 * @param packDescr The description of the package
	 * @param packRepeat The repeating attribute of the package
	 * @param packOptional The optional attribute of the package
	 * @return The new package model object
	 * @throws EditorException Upon unable to add package to internal hashtable
	 */
	public DfPackageModel addNewPackage(String packName, String packAlias, String packDescr,
										String packRepeat, int packOptional) throws EditorException
	{
		if (m_packages == null)
			m_packages = new Hashtable();

		if (m_packagesVector == null)
			m_packagesVector = new Vector();

		if (m_packages.get(packName) != null)
		{
			throw new EditorException(DfWorkflowObject.getResourceBundle(),
									  4633,
									  getName(),
									  packName,
									  null);

		}
		else
		{
			DfPackageModel aPackage = new DfPackageModel(this,
														 packName,
														 packAlias,
														 packDescr,
														 packRepeat, 
														 packOptional);

			m_packages.put(packName, aPackage);
			m_packagesVector.addElement(aPackage);

			firePortEvent(aPackage, true);

			m_activity.setDirty(true);

			return aPackage;
		}
	}
	
	/**
	 * Add a new package to the port.
	 *
	 * @param packName The name of the package 
	 * @param packAlias The alias of the package
	 * @param packDescr The description of the package
	 * @param packRepeat The repeating attribute of the package
	 * @param packOptional The optional attribute of the package
	 * @param packageReport The report flag of the package
	 * @return The new package model object
	 * @throws EditorException Upon unable to add package to internal hashtable
	 */
	public DfPackageModel addNewPackage(String packName, String packAlias, String packDescr,
										String packRepeat, int packOptional, int packageReport) throws EditorException
	{
		// The called overload already fires packageAdded, once, before the report flag is set
		// here.
		DfPackageModel aPackage = addNewPackage(packName, packAlias, packDescr,
			packRepeat, packOptional);
		aPackage.setPackageReportFlag(packageReport);
		m_activity.setDirty(true);
		return aPackage;
	}
	
	/**
	 * Add a new package to the port.
	 *
	 * @param packName The name of the package
	 * @param packAlias The alias of the package
	 * @param packDescr The description of the package
	 * @param packRepeat The repeating attribute of the package
	 * @param packOptional The optional attribute of the package
	 * @param packMandatory The mandatory attribute of the package
	 * @param packReport The reporting attribute of the package
	 * @param index The position of the package 
	 * @return The new package model object
	 * @throws EditorException Upon unable to add package to internal hashtable
	 */
	public DfPackageModel addNewPackage(String packName, String packAlias, String packDescr,
										String packRepeat, Boolean packOptional, Boolean packMandatory, Boolean packReport, int index) throws EditorException
	{
		if (m_packages == null)
			m_packages = new Hashtable();

		if (m_packagesVector == null)
			m_packagesVector = new Vector();

		if (m_packages.get(packName) != null)
		{
			throw new EditorException(DfWorkflowObject.getResourceBundle(),
									  4633,
									  getName(),
									  packName,
									  null);

		}
		else
		{
			DfPackageModel aPackage = new DfPackageModel(this,
														 packName,
														 packAlias,
														 packDescr,
														 packRepeat, 
														 packOptional,
														 packMandatory, 
														 packReport);

			m_packages.put(packName, aPackage);
			// An index of -1, or one at or beyond the current size, appends. With 3 packages,
			// index 1 inserts before the second package, while index 3 or 7 appends.
			if (index != -1 && index < m_packagesVector.size()) {
				m_packagesVector.add(index, aPackage);
			}else {
				m_packagesVector.addElement(aPackage);
			}
			

			firePortEvent(aPackage, true);

			m_activity.setDirty(true);

			return aPackage;
		}
	}
	
	/**
	 * Add a new package to the port.
	 *
	 * @param packageModel the package model to add
	 * @param index the position add the package into
	 * @return The new package model object
	 * @throws EditorException Upon unable to add package to internal hashtable
	 */
	public DfPackageModel addPackage(DfPackageModel packageModel, int index) throws EditorException
	{
		// A new package model is built from the given one's values. The returned object is that
		// new model, not the one passed in.
		return addNewPackage(packageModel.getName(),
						packageModel.getType(),
						packageModel.getVersion(),
						packageModel.getOperation(),
						packageModel.isVisible(),
						packageModel.isMandatory(),
						packageModel.isReport(),
						index);
	}

	/**
	 * Removes the specified package model from the internal hashtable of packages.
	 *
	 * @param thePackage The package to be removed
	 */
	public void removePackage(DfPackageModel thePackage)
	{
		if (m_packages == null)
			return;

		// The package leaves the vector before the map. The removal event fires only if its name
		// was still in the map, but the activity is marked dirty either way.
		m_packagesVector.removeElement(thePackage);

		if (m_packages.remove(thePackage.getName()) != null)
		{
			firePortEvent(thePackage, false);
		}

		m_activity.setDirty(true);
	}

	/** Removes all packages from the port model. */
	public void removeAllPackages()
	{
		if (m_packages == null)
			return;

		// The map contents are copied under the port's monitor, the same lock the listener methods
		// use. Events are then fired from the copy after both collections are cleared.
		Vector snapshot = new Vector();

		//lock the hashtable and copy its contents to a vector
		synchronized (this)
		{
			Enumeration packages = m_packages.elements();

			while (packages.hasMoreElements())
			{
				snapshot.addElement(packages.nextElement());
			}
		}

		// reset the hashtable
		m_packages.clear();
		m_packagesVector.removeAllElements();

		// notify the listeners
		for (int i = 0; i < snapshot.size(); i++)
		{
			DfPackageModel model = (DfPackageModel) snapshot.elementAt(i);
			// Removal events follow the hashtable's enumeration order, which can differ from the
			// port's package order.
			firePortEvent(model, false);
		}

		m_activity.setDirty(true);
	}

	/**
	 * Removes the package specified by packName from the port object.
	 *
	 * @param packName The name of the package that is to be removed
	 * @return The DfPackageModel object associated with the package or null if the package is not
	 *             found.
	 */
	public DfPackageModel removePackageByName(String packName)
	{
		if (m_packages == null)
			return null;

		// An unknown name returns null without firing an event or marking the activity dirty.
		DfPackageModel thePackage = (DfPackageModel) m_packages.remove(packName);

		if (thePackage != null)
		{
			m_packagesVector.removeElement(thePackage);

			firePortEvent(thePackage, false);

			m_activity.setDirty(true);
		}

		return thePackage;
	}

	/**
	 * Retrieves copies of the packages attached to the port.
	 *
	 * @return A vector of cloned packages; empty if the port has no packages
	 */
	public Vector getPackages()
	{
		// The result is never null. Callers get clones, so changing them leaves the port's
		// packages untouched; getPackageByName returns the live instance instead.
		Vector returnValue = new Vector();

		if (m_packagesVector == null || m_packagesVector.size() == 0)
		{
			return returnValue;
		}
		else
			return deepClonePackages();
	}
	
	/**
	 * Creates a deep clone of the packages attached to the port.
	 * 
	 * @return A vector of cloned packages, or null if the port has no package vector
	 */
	private Vector deepClonePackages() 
	{
		if (m_packagesVector == null)
			return null;

		Vector clonedPackages = new Vector();

		if(m_packagesVector.isEmpty())
		{
			return clonedPackages;
		}
		
		for(int i = 0; i < m_packagesVector.size(); i++)
		{
			DfPackageModel model = (DfPackageModel) m_packagesVector.elementAt(i);
			clonedPackages.addElement(model.clone());
		}
		
		return clonedPackages;
	}

	/**
	 * Returns the specific package from the port model according to its name.
	 *
	 * @param name The name of the package
	 * @return The specified package
	 */
	public DfPackageModel getPackageByName(String name)
	{
		DfPackageModel result = null;

		if (m_packages == null)
			return null;

		// This returns the stored instance itself, not a clone. The result is null when the port
		// has no packages or the name is unknown.
		result = (DfPackageModel) m_packages.get(name);

		return result;

	}

	/**
	 * Add a package listener to the port model.
	 *
	 * @param packListener The package listener to be added
	 */
	public synchronized void addPortListener(DfPortListener packListener)
	{
		if (m_portListeners == null)
			m_portListeners = new Vector();

		// Duplicates are not checked. A listener added twice is notified twice, and
		// removePortListener removes only one occurrence.
		m_portListeners.addElement(packListener);
	}

	/**
	 * Removes the specified package listener from the port model.
	 *
	 * @param packListener The listener to be removed
	 */
	public synchronized void removePortListener(DfPortListener packListener)
	{
		if (m_portListeners == null)
			return;

		m_portListeners.removeElement(packListener);
	}

	/**
	 * For internal use only - Notifies all <code>DfPortListener</code> that a package has
	 * been added or removed from the workflow port model.
	 *
	 * @param thePackage Specifies the <code>DfPackageModel</code> object that has been
	 *            added or removed from the port model.
	 * @param addOperation When <code>true</code> the package was added. When
	 *            <code>false</code> the package was removed.
	 */
	protected void firePortEvent(DfPackageModel thePackage, boolean addOperation)
	{
		Vector listeners ;

		synchronized (this)
		{
			if (m_portListeners == null)
				return;

			// The listener list is copied under the lock and notified outside it. Listeners may
			// therefore add or remove listeners during a callback without affecting the current
			// dispatch, and no callback runs while the port's monitor is held.
			listeners = (Vector) m_portListeners.clone();
		}

		// All listeners share this one event object.
		DfPortEvent thePackageEvent = new DfPortEvent(this, thePackage);

		for (int i = 0; i < listeners.size(); i++)
		{
			DfPortListener listener = (DfPortListener) listeners.elementAt(i);

			if (addOperation)
				listener.packageAdded(thePackageEvent);
			else
				listener.packageRemoved(thePackageEvent);
		}
	}

	/** {@inheritDoc}. */
	@Override
	public synchronized void dump(String trace)
	{
	}

	@Override
	public boolean equals(Object newObject)
	{
		if (newObject == this)
			return true;

		if (!super.equals(newObject))
			return false;

		if (!(newObject instanceof DfPortModel))
			return false;

		DfPortModel portObj = (DfPortModel) newObject;

		if (m_type != portObj.getType())
			return false;

		// Both sides are compared through cloned package lists. Order matters, so the same
		// packages in a different order are not equal.
		if (getPackages().size() != portObj.getPackages().size())
			return false;

		// The sizes already match here, so an empty port equals another empty port of the same
		// type.
		if (m_packages == null || m_packages.size() == 0)
			return true;

		Vector packages = portObj.getPackages();
		DfPackageModel packageModel;

		int size = m_packagesVector.size();

		for (int i = 0; i < size;i++)
		{

			packageModel = (DfPackageModel) m_packagesVector.elementAt(i);

			if (!packageModel.equals((DfPackageModel) packages.elementAt(i)))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int code = 0;

		// Example: an OUTPUT port starts at 5998 + 1 * 32 = 6030.
		code += 5998 + m_type * 32;

		// getPackages never returns null. The packages therefore count twice: once through the
		// list hash of the cloned vector, which depends on order, and once more in the plain sum
		// below.
		if (getPackages() != null)
		{
			code += getPackages().hashCode();
		}

		if (m_packagesVector != null)
		{
			for (DfPackageModel packageModel : (Vector<DfPackageModel>) m_packagesVector)
			{
				code += packageModel.hashCode();
			}
		}

		return code;
	}

	/**
	 * Indicates whether or not this is a temporary model.
	 *
	 * @param temporary <code>true</code> indicates that this is a temporary model,
	 *            <code>false</code> otherwise
	 */
	public void setTemporary(boolean temporary)
	{
		m_temporary = temporary;
	}

	/**
	 * Determines if the port is a temporary object.
	 *
	 * @return <code>true</code> if the temporary flag is set for the port,
	 *             <code>false</code> if the temporary flag is not set for the port
	 */
	public boolean isTemporary()
	{
		return m_temporary;
	}

	/** Returns a detailed description of the port. */
	public String toStringDeep()
	{
		StringBuffer sb =  new StringBuffer();

		sb.append("Port Name: " + m_name + "\n");
		// The type is printed as its number; getTypeNames indexed by the type gives its name.
		sb.append("Port Type: " + m_type + "\n");
		sb.append("Activity Name: " + m_activity.getActivityName() +"\n");
		// getContainingActivity returns m_activity, so this line repeats the activity name from
		// the line above.
		sb.append("Containging Activity Name: " + getContainingActivity().getActivityName()  + "\n");

		if(m_connectedLink != null)
		{
			sb.append("Connected Link: " + m_connectedLink.toString());
		}
		else
		{
			sb.append("Connected Link: NULL");
		}

		return sb.toString();
	}

	/** The name of the wf_port property type. */
	public static final String DF_WF_PORT_TYPE = "type";
	
	 /**
     * Returns the names of the port types.
     *
     * @return A copy of the port type names array.
     */
    public static String[] getTypeNames()
    {
        // TYPE_NAMES is indexed by the type constants, so TYPE_NAMES[OUTPUT] is "OUTPUT". A copy
        // is returned so callers cannot alter the shared array.
        return TYPE_NAMES.clone();
    }

}
