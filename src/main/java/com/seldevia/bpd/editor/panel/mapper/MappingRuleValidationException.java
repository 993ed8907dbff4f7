/*
 * Reports a failed mapping rule check with an error code from the ERR_ constants and whether the
 * fault lies on the input side. Each constructor attaches a different context: the offending input
 * position, the MappingRuleUI being checked, or an extra string; context left unset stays -1 or
 * null.
 */
package com.seldevia.bpd.editor.panel.mapper;

public class MappingRuleValidationException extends Exception
{
  public static final int ERR_SINGLE_VALUE_INPUT_REQUIRED = 1;
  public static final int ERR_MULTI_VALUE_INPUT_REQUIRED = 2;
  public static final int ERR_ATLEAST_ONE_MULTI_VALUE_INPUT_REQUIRED = 3;
  public static final int ERR_NO_MIN_INPUTS = 4;
  public static final int ERR_NO_OUTPUT = 5;
  public static final int ERR_CANNOT_ACCEPT_NEW_INPUTS = 6;
  public static final int ERR_MULTI_VALUE_OUTPUT_REQUIRED = 7;
  public static final int ERR_FUNCTION_DOES_NOT_SUPPORT_FOR_EACH = 8;
  public static final int ERR_MANDATORY_NODE_NOT_MAPPED = 9;
  public static final int ERR_MANDATORY_NODE_NOT_MAPPED_SRC_TREE = 10;
  public static final int ERR_MANDATORY_NODE_NOT_MAPPED_DEST_TREE = 11;
  private int errType;
  private boolean inputError;
  /**
   * -1 means no position; the validator passes the number of inputs already accepted, so rejecting
   * a third input gives 2.
   */
  private int inputErrLinkNo = -1;
  /**
   * Transient keeps the UI object out of the exception's serialized form.
   */
  private transient MappingRuleUI mappingRuleUI = null;
  private String extraArg = null;

  public MappingRuleValidationException(int errType, boolean inputerror, int errLinkNo)
  {  this.errType = errType;
    this.inputError = inputerror;
    this.inputErrLinkNo = errLinkNo;
  }

  public MappingRuleValidationException(int errType, boolean inputerror, MappingRuleUI mappingRuleUI){
    this.errType = errType;
    this.inputError = inputerror;
    this.mappingRuleUI = mappingRuleUI;
  }

  public MappingRuleValidationException(int errType, boolean inputerror, String extraArg){
    this.errType = errType;
    this.inputError = inputerror;
    this.mappingRuleUI = null;
    this.inputErrLinkNo = -1;
    this.extraArg = extraArg;
  }

  public int getErrorType()
  {
    return this.errType;
  }

  public boolean isInputError() {
    return this.inputError;
  }

  public int getInputErrorLinkNo() {
    return this.inputErrLinkNo;
  }

  public MappingRuleUI getMappingRuleUI() {
    return this.mappingRuleUI;
  }

  public String getExtraArg(){
    return this.extraArg;
  }

}
