package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bps.functions.Function;
import com.seldevia.bps.functions.FunctionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler class to determine the validity of an input-output relation.
 * 
 *
 */
public class MappingRuleValidator
{
	/**
	 * Determine if the relation between function and new input link can be established.
	 * 
	 * @param inputContext
	 * @param function
	 * @param usedTypes
	 * @param newType
	 * @return {@link boolean}
	 */
	public static boolean canAcceptNewLinkAsInput(int inputContext, Function function, FunctionType[] usedTypes,
			FunctionType newType) throws MappingRuleValidationException
	{

		/**
		 * 1. If any of the allowed inputs allows the new input to be added,
		 * return true else throw exception
		 * 
		 * 2. If any of the required inputs requires the new input to be added,
		 * return false else throw exception
		 * 
		 * throw exception in 1. means it can be added but cannot be added with this function 
		 * throw exception in 2. means it cannot be added to function
		 */

		FunctionType[] ftAllowed = getAllowedTypesForNewInputParam(usedTypes, function);
		// null means no allowed slot fits the context. FALSE means a slot fits but none has the
		// same base type, and the method then returns false without throwing. TRUE means at least
		// one slot fits with the same base type.
		Boolean saved = null;
		for (int i = 0; i < ftAllowed.length; i++) {
			if (isInputLinkAllowed(inputContext, newType, ftAllowed[i])) {
				if (saved == null) {
					saved = Boolean.FALSE;
				}
				//1
				if (ftAllowed[i].getType() == newType.getType())
				{
					saved = Boolean.TRUE;
				}
			}
		}
		// The link number is the count of existing inputs, which is the index the new link would
		// take. In context 2 the message asks for the valuedness opposite to the new input's; any
		// other context is reported as for-each not being supported.
		if (saved==null) {
			//2
			if (inputContext == 2) {
				if (newType.isSingleValued()) {
					throw new MappingRuleValidationException(
							MappingRuleValidationException.ERR_MULTI_VALUE_INPUT_REQUIRED, true, (usedTypes == null ? 0 : usedTypes.length));
				} else {
					throw new MappingRuleValidationException(
							MappingRuleValidationException.ERR_SINGLE_VALUE_INPUT_REQUIRED, true, (usedTypes == null ? 0 : usedTypes.length));
				}
			} else {
				throw new MappingRuleValidationException(
						MappingRuleValidationException.ERR_FUNCTION_DOES_NOT_SUPPORT_FOR_EACH, false, (usedTypes == null ? 0 : usedTypes.length));
			}
		}
		return saved;
	}

  /**
   * In context 1 only the slot matters: a single-valued slot accepts the new input whatever its
   * valuedness. Otherwise the slot and the input must agree on single versus multi-valued.
   */
  private static boolean isInputLinkAllowed(int inputContext, FunctionType newType, FunctionType ftAllowed)
  {
    if (inputContext == 1) {
      if (!ftAllowed.isSingleValued())
        return false;
      else
        return true;
    } else {
      return (ftAllowed.isSingleValued()) == newType.isSingleValued();
    }
  }

/**
 * Determine whether the relation between <code>valueFunction</code> 
 * and <code>destType</code> is valid.
 * @param inputContext
 * 
 * @param valueFunction
 * @param usedTypes
 * @param destType
 */
  public static void validateRule(int inputContext, Function valueFunction, 
                                  FunctionType[] usedTypes, FunctionType destType)
    throws MappingRuleValidationException
  {
    // Replays the inputs as if added one at a time, checking input i against the i inputs before
    // it. For example, three inputs are checked against 0, 1 and 2 prior types. Return values are
    // ignored; only a thrown exception fails the rule.
    List dummyList = new ArrayList();
    for (int i = 0; i < usedTypes.length; i++) {
      FunctionType[] ft = (FunctionType[])dummyList.toArray(new FunctionType[dummyList.size()]);
      canAcceptNewLinkAsInput(inputContext, valueFunction, ft,
    		  usedTypes[i]);
      dummyList.add(usedTypes[i]);
    }
    if (destType == null)
    {
      throw new MappingRuleValidationException(MappingRuleValidationException.ERR_NO_OUTPUT, false, -1);
    }

    FunctionType[] listTypes = null;
    // In context 1 every input is treated as single-valued for the minimum-input and return-type
    // checks.
    if (inputContext == 1) {
      listTypes = new FunctionType[usedTypes.length];
      for (int i = 0; i < usedTypes.length; i++)
        listTypes[i] = new FunctionType(true, usedTypes[i].getType());
    }
    else
    {
      listTypes = usedTypes;
    }
    if (!valueFunction.hasMinInputLinks(listTypes))
    {
      throw new MappingRuleValidationException(MappingRuleValidationException.ERR_NO_MIN_INPUTS, true, -1);
    }
    if ((destType.isSingleValued()) && (!canOutputNodeBeSingleValued(inputContext, valueFunction, usedTypes)))
    {
      throw new MappingRuleValidationException(MappingRuleValidationException.ERR_MULTI_VALUE_OUTPUT_REQUIRED, true, -1);
    }

    // allSingleValued becomes true as soon as any input is multi-valued, so the error is raised
    // only when every input is single-valued.
    if (inputContext == 1) {
      boolean allSingleValued = false;
      for (int i = 0; i < usedTypes.length; i++)
      {
        allSingleValued = (allSingleValued) || (!usedTypes[i].isSingleValued());
      }
      if (!allSingleValued)
      {
        throw new MappingRuleValidationException(
            MappingRuleValidationException.ERR_ATLEAST_ONE_MULTI_VALUE_INPUT_REQUIRED, true, -1);
      }
    }

    if ((inputContext == 1) && 
      (!valueFunction.getReturnType(listTypes).isSingleValued()))
      throw new MappingRuleValidationException(
          MappingRuleValidationException.ERR_FUNCTION_DOES_NOT_SUPPORT_FOR_EACH, false, -1);
  }

  /**
   * The return type is computed before the context check, even though context 1 always answers
   * false.
   */
  public static boolean canOutputNodeBeSingleValued(int inputContext, Function valueFunction, FunctionType[] usedTypes)
  {
    FunctionType ret = valueFunction.getReturnType(usedTypes);
    if (inputContext == 1) {
      return false;
    }
    return ret.isSingleValued();
  }

  /**
   * size is 0 for both null and empty types. canAddInputLink receives the types array exactly as
   * passed, null included.
   */
  private static FunctionType[] getAllowedTypesForNewInputParam(FunctionType[] types, Function function)
    throws MappingRuleValidationException
  {
    int size = 0;
    if ((types != null) && (types.length != 0)) {
      size = types.length;
    }
    if (!function.canAddInputLink(types)) {
      throw new MappingRuleValidationException(
          MappingRuleValidationException.ERR_CANNOT_ACCEPT_NEW_INPUTS, true, size);
    }
    FunctionType[] ft = function.getAllowedTypes(size);
    // A null result is treated as no allowed types, so canAcceptNewLinkAsInput goes on to throw.
    if (ft == null) ft = new FunctionType[0];
    return ft;
  }
}
