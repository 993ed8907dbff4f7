package com.seldevia.bpd.model;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.io.Serializable;
import java.util.Date;

/**
 * A ProcessVariableModel is a process variable.
 * <p>
 * ProcessVariableModel can be a primitive type or a structured data type. Primitive type includes:
 * <ul>
 * <li>String</li>
 * <li>Integer</li>
 * <li>Float</li>
 * <li>Boolean</li>
 * <li>Date</li>
 * </ul>
 * ProcessVariableModel also has a 'visible' flag. Process variables are visible when first created.
 * <p>
 * ProcessVariableModel has a 'reportable' flag which determines whether this process variable (or its attributes in
 * the case of structured data type) is reportable or not. Process variables are not reportable when first created.
 * <p>
 * Process variable value is used to set the default values for variables. It can only be primitive data types at this
 * moment.
 * 
 */
public class ProcessVariableModel implements Serializable, Cloneable {
	public static final String VISIBILITY_KEY = "visibility";
	public static final String REPORT_KEY = "report";
	public static final int ATTR_TYPE_UNKNOWN = -1;

	String name;
	Object type;
	Object value;
	boolean reportable = false;
	boolean visible = true;

	/**
	 * Transient, so serialization does not write the ACL model and a deserialized instance holds
	 * null here.
	 */
	transient ACLModel aclModel = null;

	/**
	 * Default constructor
	 */
	public ProcessVariableModel() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param _pvName
	 *            Name of the process variable
	 * @param _iDfType
	 *            Type of the process variable. Currently, it can be a primitive type or a structured data type.
	 * @param _iDfValue
	 *            Initial value of the process variable. It is used to set the default value of this variable. It can
	 *            only be primitive data types at this moment.
	 */
	public ProcessVariableModel(String _pvName, Object _iDfType, Object _iDfValue) {
		super();
		this.name = _pvName;
		this.type = _iDfType;
		this.value = _iDfValue;
	}

	/**
	 * Constructor
	 * 
	 * @param _pvName
	 *            Name of the process variable
	 * @param _iDfType
	 *            Type of the process variable. Currently, it can be a primitive type or a structured data type.
	 * @param _iDfValue
	 *            Initial value of the process variable. It is used to set the default value of this variable. It can
	 *            only be primitive data types at this moment.
	 * @param _bIsVisible
	 *            Represents visibility of the process variable
	 * @param _bIsReportable
	 *            Represents reportability of the process variable (or its attributes in the case of structured data type)
	 */
	public ProcessVariableModel(String _pvName, Object _iDfType, Object _iDfValue, boolean _bIsVisible, boolean _bIsReportable) {
		super();
		this.name = _pvName;
		this.type = _iDfType;
		this.value = _iDfValue;
		this.reportable = _bIsReportable;
		this.visible = _bIsVisible;
	}

	/**
	 * Returns a concise description of this process variable model, useful for debugging purposes
	 */
	public String toStringDetail() {
		return "Porcess Variable name: " + name + " type: " + type + " value: " + value + " reportable: " + reportable
				+ " visible: " + visible + " aclModel: "
				+ (aclModel == null ? "null" : aclModel.toStringDetail());
	}

	public String toString() {
		return name;
	}

	/********************************************************************* Get/Set Methods *********************************************************************/
	public String getName() {
		return name;
	}

	public void setName(String _pvName) {
		this.name = _pvName;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object _iDfType) {
		this.type = _iDfType;
	}

	/**
	 * @return The value of the process variable. <b>Note</b>: the returned object is the actual default value.
	 */
	public Object getValue() {
		return value;
	}

	public void setValue(Object _iDfValue) {
		this.value = _iDfValue;
	}

	public boolean isReportable() {
		return reportable;
	}

	public void setReportable(boolean _bIsReportable) {
		this.reportable = _bIsReportable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean _bIsVisible) {
		this.visible = _bIsVisible;
	}

	/**
	 * @return true if this process variable is a primitive type
	 */
	public boolean isPrimitiveType() {
		if (type instanceof IDfPrimitiveType) {
			return true;
		}

		return false;
	}

	/**
	 * @return true if this process variable is a structured data type
	 */
	public boolean isStructuredDataType() {
		// Only the SDTAdapter wrapper counts as structured; a bare IDfStructuredDataType stored as
		// the type is neither structured nor primitive.
		if (type instanceof SDTAdapter) {
			return true;
		}

		return false;
	}

	public ACLModel getAclModel() {
		return aclModel;
	}

	/**
	 * Null clears the ACL model; any other value is replaced by the result of its clone() before
	 * it is kept.
	 */
	public void setAclModel(ACLModel aclModel) {
		if (aclModel == null)
			this.aclModel = null;
		else
			this.aclModel = (ACLModel) aclModel.clone();// stores a clone
	}

	/********************************************************************* Implemented Methods ********************************************************************/
	/**
	 * @return The IDfStructuredDataType object bound to this process variable
	 */
	public IDfStructuredDataType getStructuredType() {
		if (type instanceof SDTAdapter) {
			return ((SDTAdapter) type).getSDT();
		}

		return null;
	}

	/**
	 * Gets the attribute type of the structured data type
	 * 
	 * @param attributeName
	 *            Name of the target attribute in the structured data type
	 * @return type of the target attribute or ATTR_TYPE_UNKNOWN (-1)
	 */
	public int getProcessVariableAttrType(String attributeName) {
		int attrType = ATTR_TYPE_UNKNOWN;

		// Only valid for structured variables: getStructuredType() returns null for any type that
		// is not an SDTAdapter.
		IDfStructuredDataTypeAttribute[] sdtAttrs = getStructuredType().getAttributes();
		// The first attribute with a matching name decides; with no match the result stays
		// ATTR_TYPE_UNKNOWN.
		for (IDfStructuredDataTypeAttribute attr : sdtAttrs) {
			if (attr.getName().equals(attributeName)) {
				attrType = attr.getType().getId();
				break;
			}
		}

		return attrType;
	}

	/**
	 * The visible flag takes no part in equality. Name and type are compared with equals() on this
	 * side, so both must be non-null here.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof ProcessVariableModel)) {
			return false;
		}

		if (name.equals(((ProcessVariableModel) obj).getName())
				&& type.equals(((ProcessVariableModel) obj).getType())
				&& isValueEqual(((ProcessVariableModel) obj).getType(), ((ProcessVariableModel) obj).getValue(),
						((ProcessVariableModel) obj).isPrimitiveType())
				&& isContextMatch(((ProcessVariableModel) obj).isPrimitiveType())
				&& isACLModelsEuqual(((ProcessVariableModel) obj).getAclModel())
				&& isReportableMatch(((ProcessVariableModel) obj).isReportable())) {
			return true;
		}

		return false;
	}

	private boolean isReportableMatch(boolean iDfReportInCompared) {
		// If the two ProcessVariableModel's reportable flag does not match, return false
		// Otherwise return true
		return this.isReportable() == iDfReportInCompared;
	}

	private boolean isContextMatch(boolean otherPrimitive) {
		// If This PVM is a primitive type but the other one is not, or vice versa.
		return isPrimitiveType() == otherPrimitive;
	}

	private boolean isACLModelsEuqual(ACLModel model) {
		// If both AclModels are null return true
		if (model == null && aclModel == null)
			return true;

		// If only one AclModel is null return false
		if (model == null && aclModel != null)
			return false;

		if (model != null && aclModel == null)
			return false;

		return aclModel.equals(model);
	}

	/**
	 * The other variable's type chooses the cast for both values, so both values must hold the
	 * class that type expects.
	 */
	private boolean isValueEqual(Object typeInCompared, Object valueInCompared, boolean compareTypeIsPrimitive) {
		// If the compared one is not a primitive type, we don't compare the values
		if (!compareTypeIsPrimitive) {
			return true;
		}

		if ((valueInCompared == null && this.value != null) || (valueInCompared != null && this.value == null)) {
			// If one is null and the other one is not, return false
			return false;
		}

		if (valueInCompared == null) {
			// If both are null, return true
			return true;
		}

		// Empty strings are settled here, before any typed cast, so "" against a Date or Integer
		// value gives false rather than reaching the casts below.
		if ("".equals(this.value) && "".equals(valueInCompared)) {
			// If the two values are both empty strings, return true
			return true;
		}

		if (("".equals(this.value) && !"".equals(valueInCompared))
				|| (!"".equals(this.value) && "".equals(valueInCompared))) {
			// If one is an empty string and the other one is not, return false
			return false;
		}

		// If both are not null, compare their values further
		if (value != null) {
			// Handling String type
			if (IDfPrimitiveType.STRING.equals(typeInCompared)) {
				// Here it should be treated as equal if in both
				// objects the value is just white blank spaces.
				if ((((String) this.value).trim().length() == 0 && ((String) valueInCompared).trim()
						.length() == 0)
						|| this.value.equals((String) valueInCompared))
					return true;
				else
					return false;
			} else if (IDfPrimitiveType.BOOLEAN.equals(typeInCompared)) {
				if (0 == ((Boolean) valueInCompared).compareTo((Boolean) this.value))
					return true;
				else
					return false;
			} else if (typeInCompared instanceof Double) {
				if (0 == ((Double) valueInCompared).compareTo((Double) value))
					return true;
				else
					return false;
			} else if (IDfPrimitiveType.INT.equals(typeInCompared)) {
				if (0 == ((Integer) valueInCompared).compareTo((Integer) value))
					return true;
				else
					return false;
			} else if (IDfPrimitiveType.FLOAT.equals(typeInCompared)) {
				// A FLOAT value may be held as Float or as Double; this side's class picks the
				// comparison, and any other class falls through to false.
				if (value instanceof Float) {
					if (0 == ((Float) valueInCompared).compareTo((Float) value))
						return true;
					else
						return false;
				} else if (value instanceof Double) {
					if (0 == ((Double) valueInCompared).compareTo((Double) value))
						return true;
					else
						return false;
				}
			} else if (IDfPrimitiveType.DATE.equals(typeInCompared)) {
				if (0 == ((Date) valueInCompared).compareTo((Date) value))
					return true;
				else
					return false;
			}
		}

		// Reached when the type matches none of the primitive branches above.
		return false;
	}

	/**
	 * Combines name length, the length of the type's class name, value, ACL model, kind and
	 * reportable flag; visible is left out, as in equals. For example, name "amount" alone
	 * contributes 43 + 6 * 29 = 217.
	 */
	public int hashCode() {
		int hashCode = 43;
		if (name != null)
			hashCode += name.length() * 29;

		if (type != null)
			hashCode += type.getClass().toString().length() * 17;

		if (value != null)
			hashCode += (value instanceof String && ((String) value).trim().length() == 0 ? 0 : value.hashCode()) * 19 + 11;

		if (aclModel != null)
			hashCode += aclModel.hashCode() * 3 + 41;

		if (isPrimitiveType()) {
			hashCode += 97;
		} else if (type instanceof SDTAdapter) {
			hashCode += ((SDTAdapter) type).toString().length() * 11 + 13;
		}

		if (isReportable()) {
			hashCode += 71;
		}

		return hashCode;
	}

	/**
	 * @return default value of this process variable based on its type
	 */
	public Object getDefaultValue() {
		// Only a Boolean type yields a default; every other type, primitive or structured, returns
		// null.
		if (IDfPrimitiveType.BOOLEAN.equals(type)) {
			return Boolean.FALSE;
		}

		// we should return NULL if the type is primitive but has no default value
		// TODO Here we are not supporting any other default value except Boolean
		return null;
	}

	/**
	 * @return A clone of itself
	 */
	public ProcessVariableModel clone() {
		// Arguments go in constructor order (visible before reportable). Type and value references
		// are shared with the clone, and the ACL model goes through setAclModel.
		ProcessVariableModel objClone = new ProcessVariableModel(name, type, value, visible,
				reportable);
		objClone.setAclModel(this.aclModel);
		return objClone;
	}

	/**
	 * A null type or an empty or null attribute list gives false; the first reportable attribute
	 * ends the search.
	 */
	public static boolean hasAnyReportableAttribute(IDfStructuredDataType iDfType) {
		if (iDfType == null) {
			return false;
		}

		IDfStructuredDataTypeAttribute[] iDfAttrs = iDfType.getAttributes();
		if (iDfAttrs == null || iDfAttrs.length == 0) {
			return false;
		}

		for (IDfStructuredDataTypeAttribute iDfAttr : iDfAttrs) {
			if (iDfAttr.isReportable()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The value may be held either as its typed object or already as a String; both forms are
	 * returned as text.
	 */
	public String getDefaultValueString() {
		if (IDfPrimitiveType.STRING.equals(type)) {
			return (String) value;
		} else if (IDfPrimitiveType.BOOLEAN.equals(type)) {
			if (value instanceof Boolean) {
				return ((Boolean) value).toString();
			} else if (value instanceof String) {
				return (String) value;
			}

			return (String) value;
		} else if (type instanceof Double) {
			return ((Double) value).toString();
		} else if (IDfPrimitiveType.INT.equals(type)) {
			if (value instanceof Integer) {
				return ((Integer) value).toString();
			} else if (value instanceof String) {
				return (String) value;
			}

			return (String) value;
		} else if (IDfPrimitiveType.FLOAT.equals(type)) {
			if (value instanceof Float) {
				return ((Float) value).toString();
			} else if (value instanceof Double) {
				return ((Double) value).toString();
			} else if (value instanceof String) {
				return (String) value;
			}
		} else if (IDfPrimitiveType.DATE.equals(type)) {
			if (value instanceof Date) {
				return ((Date) value).toString();
			} else if (value instanceof String) {
				return (String) value;
			}
		}

		return (String) value;
	}

	public boolean hasAnyReportableAttribute() {
		return hasAnyReportableAttribute(getStructuredType());
	}

	/**
	 * Structured or unrecognised types report the STRING id.
	 */
	public int getTypeId() {
		if (IDfPrimitiveType.STRING.equals(type)) {
			return IDfPrimitiveType.STRING.getId();
		} else if (IDfPrimitiveType.DATE.equals(type)) {
			return IDfPrimitiveType.DATE.getId();
		} else if (IDfPrimitiveType.FLOAT.equals(type)) {
			return IDfPrimitiveType.FLOAT.getId();
		} else if (IDfPrimitiveType.INT.equals(type)) {
			return IDfPrimitiveType.INT.getId();
		} else if (IDfPrimitiveType.BOOLEAN.equals(type)) {
			return IDfPrimitiveType.BOOLEAN.getId();
		}

		return IDfPrimitiveType.STRING.getId();
	}
}
