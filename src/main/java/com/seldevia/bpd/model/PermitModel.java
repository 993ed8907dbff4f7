/*
 * Plain holder of an accessor name, a permit type and a permit value kept both as an int and as a
 * string.
 */
package com.seldevia.bpd.model;

public class PermitModel 
{
	String accessorName;
	int permitType;
	int permitValueInt;
	String permitValueString;
	
	/**
	 * The package-private constructor leaves the strings null and both ints zero.
	 */
	PermitModel()
	{		
	}
	
	public PermitModel(String aAccessorName, int aPermitType, int aPermitValueInt, String aPermitValueString) {
		this.accessorName = aAccessorName;
		this.permitType = aPermitType;
		this.permitValueInt = aPermitValueInt;
		this.permitValueString = aPermitValueString;
	}
	
	public String getAccessorName() {
		return accessorName;
	}
	public void setAccessorName(String aAccessorName) {
		this.accessorName = aAccessorName;
	}
	public int getPermitType() {
		return permitType;
	}
	public void setPermitType(int aPermitType) {
		this.permitType = aPermitType;
	}
	public int getPermitValueInt() {
		return permitValueInt;
	}
	public void setPermitValueInt(int aPermitValueInt) {
		this.permitValueInt = aPermitValueInt;
	}
	public String getPermitValueString() {
		return permitValueString;
	}
	public void setPermitValueString(String aPermitValueString) {
		this.permitValueString = aPermitValueString;
	}
	
	/**
	 * Joins the accessor and the string value with a hyphen, so "a" and "b" give "a-b", and a null
	 * string value gives "a-null".
	 */
	public String toString() {
		return this.accessorName + "-" + this.permitValueString;
	}
}
