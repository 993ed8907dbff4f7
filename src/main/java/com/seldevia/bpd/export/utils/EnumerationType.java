package com.seldevia.bpd.export.utils;

/**
 * Base of the export's type-safe enumerations. Each constant has a numeric id and a string id
 * (its name). A subclass links its constants into a chain through <code>next</code>, in
 * declaration order, and looks them up with getObj from its first constant.
 */
public class EnumerationType {

	private final int id;
	private final String name;

	/**
	 * The next constant of the same subclass, or null for the last one.
	 */
	protected EnumerationType next = null;

	protected EnumerationType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}

	/**
	 * @return the constant of the chain starting at first whose id is given, or null
	 */
	protected static EnumerationType getObj(EnumerationType first, int id) {
		for (EnumerationType e = first; e != null; e = e.next) {
			if (e.id == id) {
				return e;
			}
		}
		return null;
	}

	/**
	 * @return the constant of the chain starting at first whose name is given, or null
	 */
	protected static EnumerationType getObj(EnumerationType first, String name) {
		if (name == null) {
			return null;
		}
		for (EnumerationType e = first; e != null; e = e.next) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		return null;
	}
}
