/*
 * Fixed set of activity kinds: Route, Implementation and Block. They are chained in that order as
 * they are constructed, so get can look them up by id or name.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.utils.EnumerationType;

public class XPDLActivityType extends EnumerationType {

	/**
	 * Must stay above the constants. Static initializers run in textual order, so a later null
	 * assignment would drop the chain.
	 */
	private static XPDLActivityType first = null,
									last = null;

	private static final int ACTIVITY_TYPE_ROUTE_ID = 1,
							ACTIVITY_TYPE_IMPLEMENTATION_ID = 2;
	
	private static final int ACTIVITY_TYPE_BLOCKACTIVITY_ID=3;
	public static final XPDLActivityType ACTIVITY_TYPE_ROUTE = new XPDLActivityType(
													ACTIVITY_TYPE_ROUTE_ID,
													"Route"),
			ACTIVITY_TYPE_IMPLEMENTATION = new XPDLActivityType(
													ACTIVITY_TYPE_IMPLEMENTATION_ID,
													"Implementation"),
			ACTIVITY_TYPE_BLOCKACTIVITY=new XPDLActivityType(
			ACTIVITY_TYPE_BLOCKACTIVITY_ID,"Block");

	private XPDLActivityType(int id, String name) {
		super(id, name);
		if (first != null) {
			last.next = this;
		} else {
			first = this;
		}
		last = this;
	}

	public static XPDLActivityType get(int id) {
		return (XPDLActivityType) getObj(first, id);
	}

	public static XPDLActivityType get(String name) {
		return (XPDLActivityType) getObj(first, name);
	}

}
