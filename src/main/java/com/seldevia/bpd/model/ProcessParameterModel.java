package com.seldevia.bpd.model;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a Form Process Parameter of a BPD
 *
 */
public class ProcessParameterModel implements Serializable, Cloneable{
	
	/**
	 * The name of the Process Parameter
	 */
	String name;
	/**
	 * The description of the Process Parameter
	 */
	String description;
	/**
	 * The type of the Process Parameter
	 */
	Object type;//Obj in BPD/PDM
	/**
	 * An initial value of the Process Parameter
	 */
	Object value;//Obj in BPD/PDM
	
	/**
	 * Default Constructor
	 */
	public ProcessParameterModel(){
	}
	/**
	 * Constructor for parameterized instantiation of the Model obj.
	 * @param aName
	 * @param aDescription
	 * @param aType
	 * @param aValue
	 */
    public ProcessParameterModel(String aName, String aDescription, Object aType, Object aValue){
    	name = aName;
    	description = aDescription;
    	this.type = aType;
    	// A String value given for a non-String type goes through conversion. Only BOOLEAN changes
    	// it: "true" in any case becomes Boolean.TRUE, and any other text becomes FALSE.
    	if ((type instanceof String == false) && aValue instanceof String){
    		value = getValueObjectForTypeAndStringValue(aType, aValue);
    	} else{
    		value = aValue;
    	}
    }
    
    /**
     * Given a type and String aValue create the appropriate 'object' to store/use to represent
     * this value.
     * At this point, dates are not supported so this can return a String
     * @param aType
     * @param aValue
     * @return
     */
    private Object getValueObjectForTypeAndStringValue(Object aType, Object aValue){
    	// Types other than STRING and BOOLEAN keep the value exactly as given.
    	if(IDfPrimitiveType.STRING.equals(aType)){
    		return (String)aValue;
    	} else if(IDfPrimitiveType.BOOLEAN.equals(aType)){
    		if(aValue instanceof Boolean){
    			return (Boolean)aValue;
    		} else if (aValue instanceof String){
    			return Boolean.valueOf((String)aValue);
    		}
    	}
    	
    	return aValue;
    }
    
    public String toString(){
    	return this.name;
    }
    
    public String toStringDetail(){
    	return "Process Parameter name: " + name + " description: " + description + " type: " + type + " value: " + value;
    }
    public String getName() {
		return name;
	}
	public void setName(String aName) {
		this.name = aName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String aDescription) {
		this.description = aDescription;
	}
	public Object getType() {
		return type;
	}
	public void setType(Object aType) {
		this.type = aType;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object aValue) {
		this.value = aValue;
	}
	/**
	 * Utility to see if this is a Primitive Type (dfc.ajar) based Process Parameter.
	 * @return
	 */
	public boolean isPrimitiveType(){
		if(type instanceof IDfPrimitiveType){
			return true;
		}
		return false;
	}
	
	/**
	 * Utility to see if this is a Process Variable defined of a Structured Data Type (SDT) 
	 * @return
	 */
	public boolean isStructuredDataType(){
		if(type instanceof SDTAdapter){
			return true;
		}
		return false;
	}
	
	public IDfStructuredDataType getStructuredType() {
		if (type instanceof SDTAdapter) {
			return ((SDTAdapter)type).getSDT();
		}
		return null;
	}
	
	public boolean equals(Object obj)
	{
		if((obj == null) || (!(obj instanceof ProcessParameterModel)))
		{
			return false;			
		}
		
		// Name and type of this object must be non-null. Value is compared only for primitive
		// parameters, and both sides must agree on being primitive.
		if(name.equals(((ProcessParameterModel)obj).getName())){
			// Name is the same, so now check other things
			if(type.equals(((ProcessParameterModel)obj).getType())
					&& isDescriptionEqual(((ProcessParameterModel)obj).getDescription())
					&& isValueEqual(((ProcessParameterModel)obj).getType(), ((ProcessParameterModel)obj).getValue(),((ProcessParameterModel)obj).isPrimitiveType())
					&& isContextMatch(((ProcessParameterModel)obj).isPrimitiveType())){
				// Still all the same so return true
				return true;
			}	
		}
		return false;
	}

	private boolean isDescriptionEqual(String objectDescription){
		if((objectDescription == null && description !=null)
				|| (objectDescription != null && description == null)){
			return false;
		}
		
		if(objectDescription == null && description == null){
			return true;
		}
		
		if("".equals(description) && "".equals(objectDescription)){
			return true;
		}
		
		return description.equals(objectDescription);
	}
	
	private boolean isContextMatch(boolean obj){		
		if(this.isPrimitiveType() == obj) { 
			return true; 
		}		
		return false;
	}
	
	/**
	 * The comparison follows the other object's type. When both values are Strings, INT and Double
	 * compare numerically, so "007" equals "7". Otherwise both values must be the boxed type that
	 * the branch casts to.
	 */
	private boolean isValueEqual(Object aType, Object aValue, boolean isPrimitive){
		// Values of non-primitive parameters are not compared
		if(!isPrimitive){return true;}
		
		if((aValue == null && value !=null)
				|| (aValue != null && value == null)){
			// One is null, one is NOT so they are not the same
			return false;
		}
		
		if(aValue == null && value == null){
			return true;
		}
		
		if("".equals(value) && "".equals(aValue)){
			// both are empty so they match
			return true;
		}
		
		if(value == null){
			return false;
		}
		if(IDfPrimitiveType.STRING.equals(aType)){
    		return value.equals((String)aValue);
    	} else if(IDfPrimitiveType.BOOLEAN.equals(aType)){
    		return 0 == ((Boolean)aValue).compareTo((Boolean)value);
    	} else if(aType instanceof Double){
    		// Values held as strings are compared numerically
    		if(aValue instanceof String && value instanceof String){
    			return Double.parseDouble((String)aValue) == Double.parseDouble((String)value);
    		} else {
    			return 0 == ((Double)aValue).compareTo((Double)value);
    		}
    	}else if(IDfPrimitiveType.INT.equals(aType)){
    		// Values held as strings are compared numerically
    		if(aValue instanceof String && value instanceof String){
    			try {
    				int val1 =  Integer.valueOf((String)aValue).intValue();
    				int val2 = Integer.valueOf((String)value).intValue();
    				if(val1 == val2){return true;}
    				else {return false;}
    			} catch (NumberFormatException e) {
    				return false;
    			}
    		} else {
    			return 0 == ((Integer)aValue).compareTo((Integer)value);
    		}
    	}else if(IDfPrimitiveType.FLOAT.equals(aType)){
    		// The class of this object's value selects the cast. A FLOAT value of any other class
    		// compares unequal.
    		if(value instanceof Float){
    			return 0 == ((Float)aValue).compareTo((Float)value);
    		} else if (value instanceof Double){
    			return 0 == ((Double)aValue).compareTo((Double)value);
    		} 
    	}else if(IDfPrimitiveType.DATE.equals(aType)){
    		return 0 == ((Date)aValue).compareTo((Date)value);
    	}	
		// Values of any type not listed above, including unknown types, compare unequal even when
		// identical.
		return false;


	}

	/**
	 * Uses the lengths of name, description and type class name plus the value's hash when
	 * equals compares the value exactly. For
	 * example, name "amount" alone adds 37*6 = 222 to the base of 311.
	 */
	public int hashCode(){
		// The requirement is that if object1.equals(object2) than
		// object1.hashCode() == object2.hashCode()		
		int toReturn = 311;
		if(name != null){
			toReturn += (37 * name.length());			
		}
		if(description != null){
			toReturn += (43 * description.length());			
		}
		if(type != null){
			toReturn += (13 * type.getClass().toString().length());			
		}
		if(value != null && isPrimitiveType()
				&& !(IDfPrimitiveType.INT.equals(type) && value instanceof String)){
			toReturn += ((19 * value.hashCode()) + 11);
		}
		if(isPrimitiveType()){
			toReturn += 91;
		} else if(type instanceof SDTAdapter){
			toReturn += (11 + (13 * ((SDTAdapter)type).toString().length()));
		}		
		return toReturn;
	}
	
	/**
	 * Gives FALSE only for the BOOLEAN type. Every other type gives null.
	 */
	public Object getDefaultValue(){
		if(IDfPrimitiveType.BOOLEAN.equals(type)) {
			return Boolean.FALSE;
		}
		return null;
	}
	
	@Override
	public ProcessParameterModel clone(){
		// Goes through the constructor, so a String value with BOOLEAN type becomes a Boolean in
		// the clone. Other value objects are shared with the original.
		return new ProcessParameterModel(name, description, type, value);
	}
	
	public String getDefaultValueString(){
		if(IDfPrimitiveType.STRING.equals(type)){
    		return (String)value;
    	} else if(IDfPrimitiveType.BOOLEAN.equals(type)){
    		if(value instanceof Boolean){
    			return ((Boolean) value).toString();
    		} else if (value instanceof String){
    			return (String) value;
    		}
    	} else if(type instanceof Double){
    		return ((Double) value).toString();
    	}else if(IDfPrimitiveType.INT.equals(type)){
    		if(value instanceof Integer){
    			return ((Integer) value).toString();
    		} else if (value instanceof String){
    			return (String)value;
    		}
    	}else if(IDfPrimitiveType.FLOAT.equals(type)){
    		if(value instanceof Float){
    			return ((Float) value).toString();
    		} else if (value instanceof Double){
    			return ((Double) value).toString();
    		} else if (value instanceof String){
    			return (String)value;
    		}
    	}else if(IDfPrimitiveType.DATE.equals(type)){
    		if(value instanceof Date){
    			return ((Date) value).toString();
    		} else if (value instanceof String){
    			return (String)value;
    		}
    	}
		// For any type not handled above, value must be a String or null, or this cast throws.
		return (String)value;
	}
}
