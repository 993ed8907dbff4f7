package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bps.functions.FunctionType;
import com.seldevia.bps.schema.SchemaConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is class to hold information about each mapping parameter
 * 
 *  
 */
public class MappingParam implements Serializable, Cloneable  {

	private String displayName;

	private String fullName;

	private int type;

	private String typeName;

	private Object userObject = null;

	private boolean repeating;

	private boolean writableNode = false;

	private boolean userDefinedParamAllowed = false;

	private boolean userDefined = false;
	
	private boolean schemaAllowed = false;
	
	private boolean editable = false;
	
	private boolean required = false;

	/**
	 * Repeating index 0..Max value (-1) not repeating node (-3) all index (-5)
	 * last index
	 */
	/** unset value */
	public static final int Repeating_Index_Unset = -1;
	
	/**
	 * Index values: -1 unset, -2 ANY, -3 ALL, -5 LAST, 0 and up a specific position.
	 */
	private int repeatingIndex = Repeating_Index_Unset;

	/**
	 * Transient, so it is null after deserialization.
	 */
	private transient IUserDefinedAttributes userDefindedAttrs = null;

	/** An arbitrary constant for matching the "LAST" syntax in a schema path. */
	public static final int LAST = -5;

	/** An arbitrary constant for the first position in a "repeating" path. */
	public static final int FIRST = 0;

	/** An arbitrary constant for matching the "ALL" syntax in a schema path. */
	public static final int ALL = -3;

	/** An arbitrary constant for matching the "ANY" syntax in a schema path. */
	public static final int ANY = -2;

	public static final String SERVER_ALL = "ALL";

	public static final String SERVER_LAST = "LAST";

	public static final String DISPLAY_ALL = EditorUtil.ALL_LABEL;

	public static final String DISPLAY_LAST = EditorUtil.LAST_LABEL;
	
	public static final String begin_index_marker = "[";
	
	public static final String end_index_marker = "]";
	
	public static final String SERVER_ALL_ENCLOSED = begin_index_marker + SERVER_ALL + end_index_marker;

	public static final String SERVER_LAST_ENCLOSED = begin_index_marker + SERVER_LAST + end_index_marker;
	
	public static final String DISPLAY_ALL_ENCLOSED = begin_index_marker + DISPLAY_ALL + end_index_marker;
	
	public static final String DISPLAY_LAST_ENCLOSED = begin_index_marker + DISPLAY_LAST + end_index_marker;

	public static final String begin_cond_marker = begin_index_marker;
	
	public static final String end_cond_marker = end_index_marker;
	
	/** Prefix for user-defined attribute names. */
	public static final String USER_DEFINED_ATTR_PREFIX = "attr-";
	
	private boolean enumType = false;
	
	private List<String> enumVals = new ArrayList<String>();

	public MappingParam() {
	}

	public MappingParam(String display, String full, int type,
			String typeName, boolean repeating, boolean writable) {
		this.displayName = display;
		this.fullName = full;
		this.type = type;
		this.typeName = typeName;
		this.repeating = repeating;
		this.writableNode = writable;
		// Repeating params start at ALL without touching the stored name; getFullName adds the ALL
		// suffix when read.
		if( repeating ){
			this.repeatingIndex = ALL;
		} else {
			this.repeatingIndex = Repeating_Index_Unset;
		}		
	}

	public void setEnum(boolean b)
	{
		this.enumType = b;
	}
	
	/**
	 * @param display
	 * @param full
	 * @param type
	 * @param repeating
	 * @param writable
	 */
	public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable) {
		this(display, full, type, null, repeating, writable);
	}

	/**
	 * @param display
	 * @param full
	 * @param type
	 * @param repeating
	 * @param writable
	 * @param allowUserDefined
	 */
	public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable, boolean allowUserDefined, boolean isUserDefined) {
		this(display, full, type, repeating, writable, allowUserDefined);
                this.setUserDefined(isUserDefined);
	}
	
        public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable, boolean allowUserDefined) {
		this(display, full, type, repeating, writable);
		this.userDefinedParamAllowed = allowUserDefined;
	}
        
	/**
	 * @param display
	 * @param full
	 * @param type
	 * @param repeating
	 * @param writable
	 * @param the attribute setting placeholder
	 */
	public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable, IUserDefinedAttributes attr) {
		// Supplying attribute settings always turns on user-defined params.
		this(display, full, type, repeating, writable, true); 
		this.userDefindedAttrs = attr;
	}

	/**
	 * Constructs an instance of MappingParam.
	 *
	 * @param display the display name of this object, as seen in the BPD mapper UI.
	 * @param full the full name, including all level paths (if any) of this object
	 * @param type the internal type, as an int value.
	 * @param repeating true if the node is repeating, else false
	 * @param writable true if the node is writable
	 * @param extra this parameter can hold any extra object that a UI may store with a given
	 * 	mapping object.
	 */
	public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable, Object extra) {
		this(display, full, type, repeating, writable);
		this.userObject = extra;
	}

	/**
	 * @param display
	 * @param full
	 * @param type
	 * @param repeating
	 * @param writable
	 * @param index
	 */
	public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable, int index) {
		this(display, full, type, repeating, writable);
		// Runs after the chained constructor so that a repeating full name is rewritten with the
		// index.
		this.setRepeatingIndex(index);
	}
	
	public MappingParam(String display, String full, int type,
			boolean repeating, boolean writable, int index, boolean allowUserDefined, boolean isUserDefined) {
		this(display, full, type, repeating, writable, allowUserDefined);
		this.setUserDefined(isUserDefined);
		this.setRepeatingIndex(index);
	}

	/**
	 * Returns the display name property.
	 * 
	 * @return display name
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the display name property.
	 * 
	 * @param name
	 *            new display name
	 */
	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * Returns the full name, which contains the path to the parameter node.
	 * 
	 * @return full name for parameter
	 */
	public String getFullName() {
		String index = "";
		String allIndex = EditorUtil.ALL_LABEL;
		// The stored name is unchanged; the display ALL label is appended on read only when
		// absent and no condition ends the name. For example, "/a/item" becomes
		// "/a/item[" + ALL_LABEL + "]".
		if (repeating == true && repeatingIndex == ALL && fullName.indexOf(begin_index_marker+allIndex+end_index_marker) < 0
				&& !fullName.endsWith(END_CONDITION_MARKER))
		{
			// Append the ALL index if missing.
			index = begin_index_marker+allIndex+end_index_marker;
		}
		return fullName+index;
	}

	public String getBaseName() {
		return stripIndexString(getFullName());
	}
	
	/**
	 * Sets the full name, which contains the path to the parameter node.
	 * 
	 * @param fullname full name for parameter
	 */
	public void setFullName(String fullname) {
		this.fullName = fullname;
	}

	/**
	 * Returns the type of the parameter.
	 * 
	 * @return type for parameter
	 */
	public int getType() {
		return type;
	}

	/**
	 * Returns whether the parameter's node is repeating.
	 * 
	 * @return repeat state for parameter
	 */
	public boolean isRepeating() {
		return repeating;
	}

	/**
	 * Returns whether the parameter's node is writable.
	 * 
	 * @return write state for parameter
	 */
	public boolean isWritableNode() {
		return writableNode;
	}

	/**
	 * Returns the user-object associated with this parameter. holds default
	 * value usually, or other context related information.
	 * 
	 * @return user object
	 */
	public Object getUserObject() {
		return userObject;
	}

	/**
	 * Sets the user object context information
	 * 
	 * @param object
	 *            new user object
	 */
	public void setUserObject(Object object) {
		this.userObject = object;
	}

	/**
	 * Returns the index for this parameter's node
	 * 
	 * @return int index value
	 */
	public int getRepeatingIndex() {
		return repeatingIndex;
	}
	
	/**
	 * Sets the index for this parameter's node, along with updating the full name.
	 * 
	 * @param index new index value
	 */
	public void setRepeatingIndex(int index) {
		// Only repeating params get the name rewritten; others just store the index. The last
		// bracket group is replaced, so "/a/item[2]" with index 5 becomes "/a/item[5]".
		this.repeatingIndex = index;
		String i = "";
		if (index == ALL)
			i = EditorUtil.ALL_LABEL;
		else if (index == LAST)
			i = EditorUtil.LAST_LABEL;
		else
			i = "" + index;
		if (this.repeating)
			setFullName(stripIndexString(fullName) + begin_index_marker + i
					+ end_index_marker);

	}

	/**
	 * Returns whether this parameter represents the User-Defined Attributes
	 * object.
	 *
	 * @return true if this is the User-Defined Attributes placeholder node, else false
	 */
	public boolean isUserDefinedParamAllowed() {
		return userDefinedParamAllowed;
	}

	/**
	 * Returns whether the current object node is a specific User-Defined Attribute.
	 *
	 * @return true if the current node represents a User-Defined Attribute, rather
	 * 	than a Type.
	 */
	public boolean isUserDefined() {
		return userDefined;
	}

	/**
	 * Sets whether the current object node is a specific User-Defined Attribute.
	 *
	 * @param is true if the current node represents a User-Defined Attribute, rather
	 * 	than a Type.
	 */
	public void setUserDefined(boolean is) {
		this.userDefined = is;
	}

	
	/** should probably move this to a Util class for others to use */
	public static String stripIndexString(String in) {
		// Null or blank input is returned as is. Only a trailing bracket group is removed, so
		// "/a[1]/b[2]" becomes "/a[1]/b" and "/a[1]/b" is unchanged.
		if (in == null || in.trim().length() == 0)
			return in;
		if (in.endsWith(end_index_marker)) {
			int index = in.lastIndexOf(begin_index_marker);
			if (index < 0)
				return in;
			return in.substring(0, index);
		}
		return in;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MappingParam))
			return false;
		MappingParam another = (MappingParam) obj;
		// The full name compared here includes any ALL suffix that getFullName appends.
		if ((this.getDisplayName() == null ? another.getDisplayName() == null
				: this.getDisplayName().equals(another.getDisplayName()))
				&& this.getFullName().equals(another.getFullName())
				&& this.getType() == another.getType())
			return true;
		else
			return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Built from lengths only, so names of equal length collide. Display "Name", full
		// "/a/Name", type 2 gives 43+116+119+62 = 340.
		int val = 43;
		if (displayName != null)
			val += displayName.length() * 29;
		if (fullName != null)
			val += getFullName().length() * 17;
		val += type * 31;
		return val;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Unset and ALL show no index. Other values print the raw number, so LAST shows as
		// "Item[-5]".
		if (repeatingIndex == Repeating_Index_Unset || repeatingIndex == ALL)
			return displayName == null || displayName.trim().length() == 0 ? fullName
					: displayName;
		else {
			StringBuffer buff = new StringBuffer(displayName == null
					|| displayName.trim().length() == 0 ? fullName : displayName);
			buff.append(begin_index_marker);
			buff.append(repeatingIndex);
			buff.append(end_index_marker);
			return buff.toString();
		}
	}

	/**
	 * @return FunctionType
	 */
	public FunctionType getFunctionType() {
		// Repeating params are marked as not accepting in the function type.
		boolean accepts = !this.isRepeating();		
		return new FunctionType(accepts, this.getType());
	}
	
	/**
	 * @param setting the flag to set "User-Defined Attributes" placeholder node
	 */
	public void setAllowUserDefinedNodes(boolean setting) {
		this.userDefinedParamAllowed = setting;
	}
	
	/**
	 * @param attr, the placeholder for setting
	 */
	public void setAllowUserDefinedNodes(IUserDefinedAttributes attr) {
		this.setAllowUserDefinedNodes(true);
		this.userDefindedAttrs = attr;
	}
	
	public IUserDefinedAttributes getUserDefinedAttributeSetting() {
		return this.userDefindedAttrs;
	}
	
	/**
	 * @param the int type
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public void setSchemaAllowed(boolean schemaAllowed)
	{
		this.schemaAllowed = schemaAllowed;
	}
	
	public boolean isSchemaAllowed()
	{
		return schemaAllowed;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
	{
		try {
			// The copy is shallow: only a SchemaConfig user object is copied, and the enum list
			// and other user objects are shared with the original.
			MappingParam clone = (MappingParam)super.clone();
			Object o1 = getUserObject();
			if (o1 instanceof SchemaConfig)
			{
				clone.setUserObject(((SchemaConfig)o1).getCopy());
			}
			return clone;
		} catch (CloneNotSupportedException cnse) {
			// Cannot be reached, since the class implements Cloneable.
			cnse.printStackTrace();
			return this;
		}
	}

	public boolean isEnumType()
	{
		return enumType;
	}

	public List<String> getEnumVals()
	{
		// Returns the live list, so callers can change it; the setter copies its argument.
		return enumVals;
	}

	public void setEnumVals(List<String> vals)
	{
		enumVals = new ArrayList<String>(vals);
	}
	
	public void setEditable(boolean b)
	{
		this.editable = b;
	}
	
	public boolean isEditable()
	{
		return editable;
	}
	
	private boolean conditionAllowed = false;
	
	public void setConditionAllowed(boolean b)
	{
		this.conditionAllowed = b;
	}
	
	public boolean isConditionAllowed()
	{
		return this.conditionAllowed;
	}
	
	private String condString = null;
	
	public void setConditionString(String cond)
	{
		this.condString = cond;
		// Null or blank input is stored but leaves the full name alone. Otherwise the text is
		// wrapped as "$ cond $" unless it already starts with "$".
		if( cond != null && cond.trim().length() > 0){
		if( condString.startsWith(CONDITION_MARKER) == false)
			condString = CONDITION_MARKER + " " + condString + " " + CONDITION_MARKER;
		String modfullname = replaceConditionWith(getFullName(), 
		    begin_cond_marker + condString + end_cond_marker);
		// An unchanged name means there was no condition yet, so the last bracket group (the
		// index) is replaced. "/workitem[2]" with "x=1" becomes "/workitem[$ x=1 $]".
		if( modfullname.equals(getFullName()) )
			setFullName(stripIndexString(getFullName()) + begin_cond_marker + condString + end_cond_marker);
		else
			setFullName(modfullname);
		}
	}
	
	public String getConditionString()
	{
		return condString;
	}
	
	/**
	 * Declared before CONDITION_MARKER, but all of these are compile-time constants and are
	 * inlined: "[$" and "$]".
	 */
	public static final String START_CONDITION_MARKER = begin_cond_marker + MappingParam.CONDITION_MARKER;

	public static final String END_CONDITION_MARKER = MappingParam.CONDITION_MARKER + end_cond_marker;
	
	public static final String CONDITION_MARKER = "$";
	
	/**
	 * Returns true if the fullname is expressed as conditional
	 * Note this is not full validation of the condition string - TODO
	 * @param str
	 * @return true if conditional
	 */
	public static boolean isCondional(String str)
	{
		if( str == null || str.trim().length() == 0)
			return false;
		// Only the opening "[$" is checked; the closing marker is not checked here.
		return str.indexOf(begin_cond_marker+CONDITION_MARKER) > -1;
	}
	
	public static String replaceConditionWith(String condString, String newStr)
	{
		// Replace with new string if a condition otherwise 
		// append new string to condString
		if( isCondional(condString) == false)
			return condString;
		int startindex = condString.indexOf(begin_cond_marker + CONDITION_MARKER);
		if( startindex < 0 )
			return condString;
		int endindex = condString.indexOf(CONDITION_MARKER + end_cond_marker);
		if( endindex < 0 )
			return condString;
		// The span runs from the first "[$" through the first "$]" inclusive. String.replace then
		// replaces every occurrence of that span.
		String oldcond = condString.substring(startindex, endindex+2).trim();
		condString = condString.replace(oldcond, newStr);
		return condString;
	}
	
	public static String getConditionRootNode(String condString, String newStr)
	{
		// Replace with new string if a condition otherwise 
		// append new string to condString and returns only root
		// node string - we dont want conditional root nodes
		if( isCondional(condString) == false)
			return condString;
		int startindex = condString.indexOf(begin_cond_marker + CONDITION_MARKER);
		if( startindex < 0 )
			return condString;
		int endindex = condString.indexOf(CONDITION_MARKER + end_cond_marker);
		if( endindex < 0 )
			return condString;
		String oldcond = condString.substring(startindex, endindex+2).trim();
		condString = condString.replace(oldcond, newStr);
		// Everything after the replacement is dropped, so "/a[$ c $]/b" with "[ALL]" becomes
		// "/a[ALL]".
		condString = condString.substring(0, startindex+newStr.length());
		return condString;
	}
	
	public static String getConditionString(String condString)
	{
		// Return only condition string - if any
		if( isCondional(condString) == false)
			return condString;
		int startindex = condString.indexOf(begin_cond_marker + CONDITION_MARKER);
		if( startindex < 0 )
			return condString;
		int endindex = condString.indexOf(CONDITION_MARKER + end_cond_marker);
		if( endindex < 0 )
			return condString;
		// +2 skips "[$", and -1 drops the character before "$]" (the space the setter adds).
		// "/workitem[$ act_name= 'QQQ' $]" yields "act_name= 'QQQ'".
		return condString.substring(startindex+2, endindex-1).trim();		
	}

	public void setRequired(boolean required)
	{
		this.required = required;
	}

	public boolean isRequired()
	{
		return required;
	}

	String getTypeName()
	{
		return typeName;
	}
	
	public static void main(String[] args) {
		String cond_file = "/workitem[$ act_name= 'QQQ' $]";
		String cond = getConditionString(cond_file);
		System.err.println(cond);
		String new_file = replaceConditionWith(cond_file, SERVER_ALL_ENCLOSED);
		System.err.println(new_file);
	}
}
