package com.seldevia.bpd.model;

import com.seldevia.bpd.common.EditorException;

import java.io.Serializable;

/**
 * This class represents some data of a Package Item in the workflow data model.
 * One can categorize the different kinds of information used by Package object
 * in one of the following ways <br>
 * <ol>
 * <li>Information that one can configure in a Package Item
 * <li>Information that one cannot configure in a Package Item
 * <li>Information that is required to correctly interpret workflow
 * </ol>
 *  
 */
public class DfPackageModel extends DfWorkflowObject implements Serializable, Cloneable
{

	// Data members
	protected String		m_type;
	protected String		m_version;
	protected String		m_operation;
	protected String		m_id;
	protected Boolean		m_visible		= new Boolean(true);

	/**
	 * True iff the workflow requires that this package must always be present.
	 */
	protected Boolean				m_mandatory		= new Boolean(true);

	/**
	 * True iff the package is designated as reportable.
	 */
	protected Boolean				m_report		= new Boolean(false);
	protected DfPortModel			m_port;

	/*
	 * Derived Package Flag: Combination of visible and mandatory properties.
	 */
	/**
	 * Package is Not-Visible to the Performer and Mandatory for the workflow to
	 * continue
	 */
	public static final int			DF_WF_NOT_VISIBLE_BUT_MANDATORY			= 0;
	/**
	 * Package is Visible to the Performer and Mandatory for the workflow to
	 * continue
	 */
	public static final int			DF_WF_VISIBLE_MANDATORY					= 1;
	/**
	 * Package is Not-Visible to the Performer and Not Mandatory for the
	 * workflow to continue
	 */
	public static final int			DF_WF_NOT_VISIBLE_NOT_MANDATORY			= 2;
	/**
	 * Package is Visible to the Performer and Not Mandatory for the workflow to
	 * continue
	 */
	public static final int			DF_WF_VISIBLE_NOT_MANDATORY				= 3;

	protected int					m_packageFlag			= DF_WF_VISIBLE_MANDATORY;

	/**
	 * Package is not reportable. Derived from m_report.
	 */
	public static final int			DF_WF_NO_REPORT_FLAG					= 0;
	/**
	 * Package is reportable. Derived from m_report.
	 */
	public static final int			DF_WF_REPORT_FLAG						= 1;
	protected int					m_packageReportFlag		= DF_WF_NO_REPORT_FLAG;

	/**
	 * Property name: Type of package
	 */
	public static final String		DF_WF_PKG_TYPE							= "type";

	/**
	 * Property name: Version of package
	 */
	public static final String		DF_WF_PKG_VERSION						= "version";

	/**
	 * Property name: Operation
	 */
	public static final String		DF_WF_PKG_OPERATION						= "operation";

	/**
	 * Property name: Id
	 */
	public static final String		DF_WF_PKG_ID							= "packageId";

	/**
	 * Property name: Visibility
	 */
	public static final String		DF_WF_PKG_VISIBILITY					= "visiblity";

	/**
	 * Property name: Mandatory
	 */
	public static final String		DF_WF_PKG_MANDATORY						= "mandatory";

	/**
	 * Property name for Reportable: Report
	 */
	public static final String		DF_WF_PKG_REPORT						= "report";

	/**
	 * protected constructor.
	 * 
	 * @param port
	 *            Port Model object
	 * @param packageName
	 *            Name of the Package
	 * @param type
	 *            Type of Package
	 * @param version
	 *            Version of the Package
	 * @param operation
	 *            Operation for the Package
	 * @throws {@link EditorException}
	 */
	protected DfPackageModel(DfPortModel port, String packageName, String type, String version, String operation) throws EditorException
	{
		// The port must be non-null, since its containing activity is registered as a listener
		// below.
		m_port = port;
		setName(packageName);
		m_type = type;
		m_version = version;
		m_operation = operation;
		m_id = "";
		// Mandatory comes from the version string here. m_packageFlag keeps its default of
		// DF_WF_VISIBLE_MANDATORY until something recomputes it, and getPackageFlag always
		// recomputes it.
		setMandatoryByVersion(version);
		// The listener is added last, so the mandatory change fired by setMandatoryByVersion
		// during construction does not reach the containing activity.
		addPropertyChangeListener(port.getContainingActivity());
	}

	/**
	 * protected constructor.
	 * 
	 * @param port 
	 *			Port Model object
	 * @param packageName
	 *            Name of the Package
	 * @param type
	 *            Type of Package
	 * @param version
	 *            Version of the Package
	 * @param operation
	 *            Operation for the Package
	 * @param visible
	 * @param mandatory
	 * @throws {@link EditorException}
	 */
	protected DfPackageModel(DfPortModel port, String packageName, String type, String version, String operation, Boolean visible, Boolean mandatory)
			throws EditorException
	{
		this(port, packageName, type, version, operation);
		// These assignments override the version-derived mandatory value without firing events.
		// Both Booleans must be non-null, because setPackageFlag unboxes them.
		m_visible = visible;
		m_mandatory = mandatory;
		setPackageFlag();
	}

	/**
	 * protected constructor.
	 * 
	 * @param port
	 *            Port Model object
	 * @param packageName
	 *            Name of the Package
	 * @param type
	 *            Type of Package
	 * @param version
	 *            Version of the Package
	 * @param operation
	 *            Operation for the Package
	 * @param visible
	 * @param mandatory
	 * @param report
	 * @throws {@link EditorException}
	 */
	protected DfPackageModel(DfPortModel port, String packageName, String type, String version, String operation, Boolean visible, Boolean mandatory,
			Boolean report) throws EditorException
	{
		this(port, packageName, type, version, operation);
		m_visible = visible;
		m_mandatory = mandatory;
		m_report = report;
		// The report flag is derived before the package flag. The two do not depend on each other,
		// but both must follow the field assignments.
		setPackageReportFlag();
		setPackageFlag();
	}

	/**
	 * protected constructor.
	 * 
	 * @param port 
	 *			Port Model object
	 * @param packageName
	 *            Name of the Package
	 * @param type
	 *            Type of Package
	 * @param version
	 *            Version of the Package
	 * @param operation
	 *            Operation for the Package
	 * @param packageFlag
	 * @throws {@link EditorException}
	 */
	protected DfPackageModel(DfPortModel port, String packageName, String type, String version, String operation, int packageFlag)
			throws EditorException
	{
		this(port, packageName, type, version, operation);
		// This runs after the listener is attached, so setVisibility and setMandatory fire events
		// to the activity. A flag outside 0..3 is ignored, leaving visible true and mandatory as
		// derived from version.
		setPackageFlag(packageFlag); 
		this.setPackageReportFlag();
	}

	/**
	 * protected constructor.
	 * 
	 * @param port 
	 *			Port Model object
	 * @param packageName
	 *            Name of the Package
	 * @param type
	 *            Type of Package
	 * @param version
	 *            Version of the Package
	 * @param operation
	 *            Operation for the Package
	 * @param packageFlag
	 * @param report
	 * @throws {@link EditorException}
	 */
	protected DfPackageModel(DfPortModel port, String packageName, String type, String version, String operation, int packageFlag, int report)
			throws EditorException
	{
		this(port, packageName, type, version, operation, packageFlag);
		// A report value other than 0 or 1 is ignored, leaving m_report at its default false.
		setPackageReportFlag(report);
	}

	
	/**
	 * Sets value of mandatory property.
	 * 
	 * @param version
	 *            Null, Empty or (Optional) version sets the mandatory value to
	 *            false.
	 */
	public void setMandatoryByVersion(String version) 
	{ 
		// Null, blank or "(Optional)" in any case makes the package not mandatory. Any other
		// string makes it mandatory. For example, "  " gives false, "(OPTIONAL)" gives false and
		// "1.0" gives true. m_packageFlag is not updated here.
		Boolean oldMandatory = m_mandatory;
		if ((version == null))
		{
		  m_mandatory = Boolean.FALSE;
		}else {
		  if ((version != null) && (((version.trim().length() == 0) || version.equalsIgnoreCase("(Optional)"))))
		  {
			m_mandatory = Boolean.FALSE;
		  }
		  else 
		  {
		  	  m_mandatory = Boolean.TRUE;
		  } //end else	
		}//end else
		firePropertyChange(DF_WF_PKG_MANDATORY, oldMandatory, m_mandatory); 	
	}
	
	
	/**
	 * Return package flag which is derived value.
	 * 
	 * @return
	 */
	public int getPackageFlag()
	{
		// The flag is recomputed on every read, so it matches visible and mandatory even after
		// direct field assignments that skipped setPackageFlag().
		m_packageFlag = constructPackageFlag();
		return m_packageFlag;
	}

	/**
	 * Return package report flag which is derived value.
	 * 
	 * @return
	 */
	public int getPackageReportFlag()
	{
		// This reads m_report rather than m_packageReportFlag. It throws NullPointerException if
		// m_report is null.
		if (m_report.booleanValue())
		{
			return DF_WF_REPORT_FLAG;
		}
		return DF_WF_NO_REPORT_FLAG;
	}

	/**
	 * Set package report flag which is derived from m_report.
	 */
	public void setPackageReportFlag()
	{
		if (m_report.booleanValue())
		{
			this.m_packageReportFlag = DF_WF_REPORT_FLAG;
		}
		else
		{
			m_packageReportFlag = DF_WF_NO_REPORT_FLAG;
		}
	}

	/**
	 * Sets packageReportFlag to reportFlag if and only if reportFlag = {0 1}.
	 * 
	 * @param reportFlag
	 *            If 0 or 1 then set packageReportFlag to reportFlag and set
	 *            m_report to true iff reportFlag is 1
	 */
	public void setPackageReportFlag(int reportFlag)
	{
		// Values other than 0 and 1 are silently ignored and change nothing.
		if ((reportFlag != DF_WF_REPORT_FLAG) && (reportFlag != DF_WF_NO_REPORT_FLAG))
		{
			return;
		}
		m_packageReportFlag = reportFlag;
		if (m_packageReportFlag == DF_WF_REPORT_FLAG)
		{
			m_report = Boolean.valueOf(true);
		}
		else
		{
			m_report = Boolean.valueOf(false);
		}
	}

	/**
	 * Set packageFlag to value derived from visible, mandatory values.
	 */
	public void setPackageFlag()
	{
		// Mapping: visible and mandatory gives 1, hidden and mandatory gives 0, visible and
		// optional gives 3, hidden and optional gives 2. Equivalently, the flag is (visible ? 1 :
		// 0) + (mandatory ? 0 : 2). Both fields must be non-null.
		boolean visible = (m_visible).booleanValue();
		boolean mandatory = (m_mandatory).booleanValue();
		if ((visible) && (mandatory))
		{
			m_packageFlag = DF_WF_VISIBLE_MANDATORY;
		}
		if ((!visible) && (mandatory))
		{
			m_packageFlag = DF_WF_NOT_VISIBLE_BUT_MANDATORY;
		}
		if ((visible) && (!mandatory))
		{
			m_packageFlag = DF_WF_VISIBLE_NOT_MANDATORY;
		}
		if ((!visible) && (!mandatory))
		{
			m_packageFlag = DF_WF_NOT_VISIBLE_NOT_MANDATORY;
		}
	}

	/**
	 * Set the packageFlag to parameter flag, if and only if flag is
	 * {@link #DF_WF_NOT_VISIBLE_BUT_MANDATORY},{@link #DF_WF_NOT_VISIBLE_NOT_MANDATORY},
	 * {@link #DF_WF_VISIBLE_MANDATORY},{@link #DF_WF_VISIBLE_NOT_MANDATORY}
	 * otherwise do nothing.
	 * 
	 * @param flag
	 */
	public void setPackageFlag(int flag)
	{
		// Only 0..3 are accepted. Anything else leaves the state unchanged.
		if (!((flag >= 0) && (flag <= 3)))
		{
			return;
		}
		m_packageFlag = flag;
		// Each setter recomputes the flag and fires its own event. After the first call the flag
		// briefly mixes new visibility with old mandatory. Because the mapping is one-to-one, the
		// second call restores exactly the requested flag.
		setVisibilityByPackageFlag(m_packageFlag);
		setMandateByPackageFlag(m_packageFlag);
	}

	/**
	 * Set packageFlag to value derived by visible and mandatory params.
	 * 
	 * @param visible
	 * @param mandatory
	 */
	public void setPackageFlag(boolean visible, boolean mandatory)
	{
		// Unlike setVisibility and setMandatory, this fires no property-change events.
		m_visible = Boolean.valueOf(visible);
		m_mandatory = Boolean.valueOf(mandatory);
		setPackageFlag();
	}

	private void setVisibilityByPackageFlag(int flag)
	{
		// Odd flags (1 and 3) are visible.
		boolean visible = (flag == DF_WF_VISIBLE_MANDATORY) || (flag == DF_WF_VISIBLE_NOT_MANDATORY);
		setVisibility(Boolean.valueOf(visible));
	}

	private void setMandateByPackageFlag(int flag)
	{
		// Flags below 2 (0 and 1) are mandatory.
		boolean mandatory = (flag == DF_WF_VISIBLE_MANDATORY) || (flag == DF_WF_NOT_VISIBLE_BUT_MANDATORY);
		setMandatory(Boolean.valueOf(mandatory));
	}

	private int constructPackageFlag()
	{
		boolean visible = m_visible.booleanValue();
		boolean mandatory = m_mandatory.booleanValue();
		if ((visible) && (mandatory))
		{
			return DF_WF_VISIBLE_MANDATORY;
		}
		if ((!visible) && (mandatory))
		{
			return DF_WF_NOT_VISIBLE_BUT_MANDATORY;
		}
		if ((visible) && (!mandatory))
		{
			return DF_WF_VISIBLE_NOT_MANDATORY;
		}
		if ((!visible) && (!mandatory))
		{
			return DF_WF_NOT_VISIBLE_NOT_MANDATORY;
		}
		return DF_WF_VISIBLE_MANDATORY;
	}

	/**
	 * Gets the mandatoryPackage attribute.
	 * 
	 * @return <code>true</code> iff this package out parameter is mandatory
	 *         for the workflow to continue.
	 */
	public Boolean isMandatory()
	{
		return m_mandatory;
	}
	public void setReport(Boolean value)
	{
		// A null-safe comparison means no event fires when the value is unchanged. A null value
		// would make setPackageReportFlag throw after m_report is already replaced.
		if (m_report == null ? value == null : m_report.equals(value))
			return;
		Boolean oldReport = m_report;
		m_report = value;
		setPackageReportFlag();
		firePropertyChange(DF_WF_PKG_REPORT, oldReport, m_report);
	}

	/**
	 * Gets whether the this Package is flagged as a package that needs to be
	 * reported.
	 * 
	 * @return <code>true</code> iff this package is flagged as a package that
	 *         needs to be reported.
	 */
	public Boolean isReport()
	{
		return m_report;
	}
	/**
	 * Sets whether or not the package is Mandatory for the Activity and/or
	 * corresponding Process to complete.
	 *  
	 * @param newValue  New Mandatory Value
	 */
	public void setMandatory(Boolean newValue)
	{
		if (m_mandatory == null ? newValue == null : m_mandatory.equals(newValue))
			return;
		Boolean oldMandatory = m_mandatory;
		m_mandatory = newValue;
		// The flag is recomputed before the event, so listeners read a consistent flag. newValue
		// must be non-null because constructPackageFlag unboxes it.
		m_packageFlag = constructPackageFlag();
		firePropertyChange(DF_WF_PKG_MANDATORY, oldMandatory, m_mandatory);
	}

	/**
	 * Gets the container object of the Package
	 *  
	 * @return        Related Port Container's Model
	 */
	public DfPortModel getPortContainer()
	{
		return m_port;
	}

	/**
	 * Implementation of base class method
	 * 
	 * @return        boolean
	 * @see        <code>DfWorkflowObject.removeFromProcess()</code>
	 */
	@Override
	public boolean removeFromProcess()
	{
		// Packages are never removed through this path.
		return false;
	}

	/**
	 * Sets type for the package.
	 * 
	 * @param type
	 *            a String containing the type of the package.
	 */
	public void setType(String type)
	{
		// A non-null type argument is required for
		// the copy below.
		if(m_type == null && type == null)
			return;
		if(m_type != null && m_type.equals(type)) 
			return;
		
		String oldType = m_type == null ? null : new String(m_type);
		m_type = new String(type);
		firePropertyChange("type", oldType, m_type);
	}

	/**
	 * Gets type of the package.
	 * 
	 * @return String: the type for the package.
	 */
	public String getType()
	{
		return m_type;
	}

	/**
	 * Sets version for the package.
	 * 
	 * @param version
	 *            a String containing the version of the package.
	 */
	public void setVersion(String version)
	{
		// m_version and version must be non-null. Changing the version does not re-derive
		// mandatory; only setMandatoryByVersion does that.
		if (m_version.equals(version))
			return;
		String oldVersion = new String(m_version);
		m_version = new String(version);
		firePropertyChange(DF_WF_PKG_VERSION, oldVersion, m_version);
	}

	/**
	 * Gets version of the package.
	 * 
	 * @return String the version of package.
	 */
	public String getVersion()
	{
		return m_version;
	}

	/**
	 * Sets the operation associated with the task.
	 * 
	 * @param operation
	 *            a String containing the operation for the task.
	 */
	public void setOperation(String operation)
	{
		// m_operation and operation must be non-null.
		if (m_operation.equals(operation))
			return;
		String oldOperation = new String(m_operation);
		m_operation = new String(operation);
		firePropertyChange(DF_WF_PKG_OPERATION, oldOperation, m_operation);
	}

	/**
	 * Gets the operation associated with the task.
	 * 
	 * @return String a string containing the operation associated with the
	 *         task.
	 */
	public String getOperation()
	{
		return m_operation;
	}

	/**
	 * Gets workflow template Id for form assigned to package.
	 * 
	 * @return String the template form id associated with the package.
	 */
	public String getFormId()
	{
		// Form data is held by the containing activity and keyed by package name, so renaming a
		// package changes which form is found.
		return getPortContainer().getContainingActivity().getPackageFormId(this.getName());
	}

	/**
	 * Gets workflow form name assigned to package.
	 * 
	 * @return String the form name associated with the package.
	 */
	public String getFormName()
	{
		return getPortContainer().getContainingActivity().getPackageFormName(this.getName());
	}

	/**
	 * Gets whether the Package's form is for updating properties only.
	 * 
	 * @return the form for properties flag assigned to package.
	 */
	public Boolean isFormForProperties()
	{
		return getPortContainer().getContainingActivity().isPackageFormForProperties(this.getName());
	}

	/**
	 * See base class
	 * 
	 * @param name
	 *            a String containing the name of the Package.
	 * @see        <code>DfWorkflowObject.setName(String)</code>
	 * @see        <code>getName</code>
	 */
	@Override
	public void setName(String name)
	{
		// m_name must be non-null here. An unchanged name skips the base setter entirely.
		if (m_name.equals(name))
			return;
		super.setName(name);
	}

	/**
	 * Sets the visible attribute.
	 * 
	 * @param value
	 *            a Boolean true iff this package out parameter is visible.
	 */
	public void setVisibility(Boolean value )
	{
		if (m_visible == null ?value == null : m_visible.equals(value))
			return;
		Boolean oldVisible = m_visible;
		m_visible = value;
		m_packageFlag = constructPackageFlag();
		firePropertyChange(DF_WF_PKG_VISIBILITY, oldVisible, m_visible);
	}

	/**
	 * Gets the visible attribute.
	 * 
	 * @return <code>true</code> iff this package out parameter is visible.
	 */
	public Boolean isVisible()
	{
		return m_visible;
	}

	/**
	 * Returns the package name.
	 * 
	 * @return String
	 */
	@Override
	public String toString()
	{
		return m_name;
	}

	/**
	 * Returns a detailed description of the package.
	 * 
	 * @return String
	 */
	public String toStringDetail()
	{
		// This prints the stored m_packageFlag, not a freshly recomputed one.
		return "Package name: " + m_name + " type: " + m_type + " operation: " + m_operation + " flag: " + m_packageFlag + " visible: " + m_visible
				+ " mandatory: " + m_mandatory + " reportable: " + m_report;
	}

	/**
	 * Implement equals method
	 * 
	 * @param o
	 *            Object
	 * @return boolean
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == this)
			return true;
		if (!super.equals(o))
			return false;
		if (!(o instanceof DfPackageModel))
			return false;
		DfPackageModel p = (DfPackageModel) o;
		// This compares the recomputed flags of both objects. Type,
		// version, operation and id must be non-null.
		return m_type.equals(p.getType()) && m_version.equals(p.getVersion()) && m_operation.equals(p.getOperation()) && m_id.equals(p.getPackageId())
				&& getPackageFlag() == p.getPackageFlag();

	}

	/**
	 * Hash code built from type, version, operation, id and package flag.
	 * 
	 * @return int
	 */
	@Override
	public int hashCode()
	{
		// Null fields are skipped. For example, with every string field null and flag 1, the hash
		// is 4334 + 56 = 4390.
		int result = 4334;
		if (m_type != null)
			result += m_type.hashCode() * 6;
		if (m_version != null)
			result += m_version.hashCode() * 5;
		if (m_operation != null)
			result += m_operation.hashCode() * 4;
		if (m_id != null)
			result += m_id.hashCode() * 2;
		return result + getPackageFlag() * 56;
	}

	/**
	 * Defines its package model id.
	 * 
	 * @param id
	 *            a String containing the id of this package object.
	 */
	public void setPackageId(String id)
	{
		// m_id starts as "" from the constructor. The id argument must be non-null.
		if (m_id.equals(id))
			return;
		String oldId = new String(m_id);
		m_id = new String(id);
		firePropertyChange(DF_WF_PKG_ID, oldId, m_id);
	}

	/**
	 * Gets its package model id.
	 * 
	 * @return String the id of this package object.
	 */
	public String getPackageId()
	{
		return m_id;
	}

	/**
	 * Implementation for clone.
	 * 
	 * @return Object
	 */
	@Override
	public Object clone()
	{
		 
		try
		{
			// The copy is shallow, so the clone shares m_port and the Boolean fields with the
			// original.
			return super.clone();
		}
		catch (CloneNotSupportedException exp)
		{
			exp.printStackTrace();
		}
		// If cloning fails, the same instance is returned rather than a copy.
		return this;

	}

	/**
	 * Does nothing for packages.
	 * 
	 * @param level
	 *            String
	 */
	@Override
	public synchronized void dump(String level)
	{
	}
}
