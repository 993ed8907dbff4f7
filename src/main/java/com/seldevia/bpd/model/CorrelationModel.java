/*
 * Represents one member of a correlation set as a variable name, optionally followed by an
 * attribute name, together with a context code and a type id. The text constructor splits "var" or
 * "var.attr". The model-aware constructor then looks the variable up among the process variables
 * to fill in context and type, and for structured types rewrites the attribute as "typeName/attr".
 * Equality and hashing use all four values, and isUsed compares against the attribute with any
 * type prefix removed by getStrippedAttrName.
 */
package com.seldevia.bpd.model;

import com.seldevia.bpd.editor.panel.pdm.SDTJTreeHelper;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeAttribute;

import java.io.Serializable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class provides a model for correlation. points to either to an object or an object's attribute.
 */
public class CorrelationModel implements Serializable, Cloneable {
  /**
   * Default context until the model-aware constructor classifies the variable.
   */
  public static final int CORRELATIONMODEL_CONTEXT_UNKNOWN = -1;

  public static final int CORRELATIONMODEL_PACKAGE_TYPE = 0;

  /**
   * Set for a primitive-typed variable, and also first set for any text without an attribute part.
   */
  public static final int CORRELATIONMODEL_PDM_SIMPLE_TYPE = 1;

  /**
   * Set for a variable whose type is not primitive; the attribute is then resolved against the
   * structured type's attributes.
   */
  public static final int CORRELATIONMODEL_PDM_COMPLEX_TYPE = 2;

  /**
   * Separates variable and attribute in the text form and in toString.
   */
  public static final char DELIM = '.';

  /**
   * Separates the structured type name from the attribute in a resolved attribute name.
   */
  public static final char SLASH = '/';

  // -5 marks a type that has not been determined yet
  private int type = -5;

  private int context = CORRELATIONMODEL_CONTEXT_UNKNOWN;

  private String varName = null;

  private String attrName = null;

  /**
   * Takes all four values as given, with no lookup or validation.
   */
  public CorrelationModel(int in_context, int in_type, String in_varName, String in_attrName) {
    context = in_context;
    type = in_type;
    varName = in_varName;
    attrName = in_attrName;
  }

  public CorrelationModel(String in_text) throws Exception {
    // StringTokenizer drops empty tokens, so "po..amount" also yields two tokens and ".po" yields
    // one.
    StringTokenizer tokens = new StringTokenizer(in_text, "" + DELIM);
    int count = tokens.countTokens();
    // Zero tokens (empty text) or three or more, such as "a.b.c", fall through to the exception;
    // context and type keep their defaults.
    if (count == 1) {
      // no "." exists
      varName = tokens.nextToken();
    }
    else if (count == 2) {
      // all are in place
      varName = tokens.nextToken();
      attrName = tokens.nextToken();
    }
    else {
      throw new Exception(in_text + " not the right format (i.e. objectName.attributeName or objectName).");
    }
  }

  /**
   * This method requires a model to expand the model!
   */
  public CorrelationModel(String in_text, DfWorkflowProcessModel in_model) throws Exception {
    // After parsing, type is still -5, so the lookup below must set it or the constructor throws.
    this(in_text);
    // With no attribute part the member refers to the whole variable, so it starts as simple; a
    // structured variable later switches it to complex.
    if (attrName == null) {
      context = CORRELATIONMODEL_PDM_SIMPLE_TYPE;
    }
    List vars = in_model.getProcessVariables();
    if (vars != null && !(vars.isEmpty())) {
      // Scans every variable without stopping at a match, so a later variable with the same name
      // overwrites earlier results.
      for (int i = 0; i < vars.size(); i++) {
        ProcessVariableModel var = (ProcessVariableModel) vars.get(i);
        if (var.getName().equals(varName)) {
          IDfStructuredDataType sdtObjectHandle = var.getStructuredType();
          Object varTypeValue = var.getType(); // might be a primitive type, or sdt
          
          if(varTypeValue instanceof IDfPrimitiveType) {
            type = ((IDfPrimitiveType)varTypeValue).getId();
            context = CORRELATIONMODEL_PDM_SIMPLE_TYPE;
          }
          else {
            context = CORRELATIONMODEL_PDM_COMPLEX_TYPE;
            // The type comes from the attribute whose name matches; if none matches, or there is
            // no attribute part, type stays -5 and the check below throws.
            IDfStructuredDataTypeAttribute[] attrs = sdtObjectHandle.getAttributes();
            for (int ii = 0; ii < attrs.length; ii++) {
              if (attrs[ii].getName().equals(attrName)) {
                // map the attribute type back to its int type id
                type = SDTJTreeHelper.convertTypeObjectToInt(attrs[ii].getType());
                // Rewrites the attribute as type name, slash, attribute, e.g. "amount" on type
                // "Order" becomes "Order/amount"; getStrippedAttrName undoes this.
                attrName = ((SDTAdapter)varTypeValue).getSDT().getName() + SLASH + attrName;
                
              }
            }
          }

        }
      }
    }
    // Reached when no variable has the given name or no attribute matched.
    if (type == -5) {
      throw new Exception("Error in determining the type of the correlation set memeber: "
          + in_text);
    }
  }

  public int getType() {
    return type;
  }

  public String getVarName() {
    return varName;
  }

  public String getAttrName() {
    return attrName;
  }

  public int getContext() {
    return context;
  }

  /**
   * For example "po.Order/amount" for a resolved attribute, or just "po" when there is no
   * attribute.
   */
  public String toString() {
    return varName + ((attrName != null) ? DELIM + attrName : "");
  }

  /**
   * Equal only if both or neither have an attribute, and then context, type, variable name and,
   * when present, attribute name all match.
   */
  public boolean equals(Object aThat) {
    if (!(aThat instanceof CorrelationModel)) {
      return false;
    }
    else {
      CorrelationModel that = (CorrelationModel) aThat;
      String thatAttrName = that.getAttrName();
      if( ((thatAttrName==null) && (this.attrName!=null)) || ((thatAttrName!=null) && (this.attrName==null))) {
          return false;
        }
      else if((thatAttrName==null) && (this.attrName==null)) {
        return (that.getContext() == this.context) && that.getType() == this.type
          && that.getVarName().equals(this.varName);
      }else{        
        return (that.getContext() == this.context) && that.getType() == this.type
          && that.getVarName().equals(this.varName) && that.getAttrName().equals(this.attrName);
      }
    }
  }

  /**
   * Combines the fields equals compares, so equal members hash alike; e.g. no variable, no
   * attribute, type 1 and context 1 give 250 + 3 + 13 = 266.
   */
  public int hashCode() {
    int result = 250;
    if (this.attrName != null) result += (8 * this.attrName.hashCode());
    if (this.varName != null) result += (4 * this.varName.hashCode());
    return result + 3 * this.type + 13 * this.context;
  }

  /**
   * Returns the part after the first slash, e.g. "Order/amount" gives "amount"; a null, blank or
   * slash-free name is returned unchanged and untrimmed.
   */
  public String getStrippedAttrName() {
		String temp = attrName;
		if (temp != null) {
	    temp = temp.trim();
	    if (temp.length() == 0)
	      return attrName;
		}
		else {
	    return attrName;
		}
		int n = attrName.indexOf(SLASH);
		if (n < 0)
	    return attrName;
		else{
			return attrName.substring(n + 1);
		}
  }

  /**
   * Shallow copy through Object.clone; the fields are ints and immutable strings, so the copy
   * shares nothing mutable.
   */
  public Object clone() throws CloneNotSupportedException {
    try {
      return (CorrelationModel) super.clone();
    }
    catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return this;
  }

  /**
   * With in_varOnly true only the variable must match; otherwise the variable and the stripped
   * attribute must both match, e.g. ("po", "amount", false) matches po.Order/amount, and a null
   * in_attrName never matches.
   */
  public boolean isUsed(String in_varName, String in_attrName, boolean in_varOnly) {
    if (in_varName.equals(this.varName) && in_varOnly) { return true; }
    if (!in_varOnly) {
      if (in_varName.equals(this.varName)) {
        if ((in_attrName != null) && in_attrName.equals(this.getStrippedAttrName())) { return true; }
      }
    }
    return false;
  }
}
