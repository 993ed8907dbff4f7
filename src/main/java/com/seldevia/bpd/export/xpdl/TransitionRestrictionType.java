/*
 * Fixed set of two join/split restriction kinds, AND and XOR. Each one is added to a linked chain
 * as it is constructed, so get can find it by id or by name.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.utils.EnumerationType;

public class TransitionRestrictionType extends EnumerationType {

	/**
	 * These must stay above the constants so their null initializers run first. If declared after
	 * them, they would reset the chain the constant constructors build.
	 */
	private static TransitionRestrictionType first = null,
													last = null;

	public static final int AND_TRANSITION_RESTRICTION_ID = 1,
							XOR_TRANSITION_RESTRICTION_ID = 2;

	public static final TransitionRestrictionType AND_TRANSITION_RESTRICTION =
											new TransitionRestrictionType(AND_TRANSITION_RESTRICTION_ID,
																							"AND"),
													 XOR_TRANSITION_RESTRICTION =
													 		new TransitionRestrictionType(XOR_TRANSITION_RESTRICTION_ID,
																    													"XOR");
	
	private TransitionRestrictionType(int id, String name) {
		super(id, name);
		if (first != null) {
			last.next = this;
		} else {
			first = this;
		}
		last = this;
	}

	public static TransitionRestrictionType get(int id) {
		return (TransitionRestrictionType) getObj(first, id);
	}

	public static TransitionRestrictionType get(String name) {
		return (TransitionRestrictionType) getObj(first, name);
	}

}
