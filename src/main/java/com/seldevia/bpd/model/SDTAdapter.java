package com.seldevia.bpd.model;

import com.seldevia.bpm.sdt.IDfStructuredDataType;

/**
 * This object is used to wrap a Structured Data Type object. This is really an adapter for IDfStructuredDataType
 * class. All the methods exposed in this wrapper class are just functions of the wrapped IDfStructuredDataType object.
 * 
 */
public class SDTAdapter {
	IDfStructuredDataType sdt = null;

	public SDTAdapter(IDfStructuredDataType _sdt) {
		this.sdt = _sdt;
	}

	/**
	 * Prefers the display name; a null or blank display name falls back to the plain name, and a
	 * null wrapped type gives null.
	 */
	public String toString() {
		if (sdt != null) {
			String display_name = sdt.getDisplayName();
			if (display_name == null || display_name.trim().length() == 0) {
				return sdt.getName();
			}

			return display_name;
		}

		return null;
	}

	public IDfStructuredDataType getSDT() {
		return sdt;
	}

	/**
	 * Equality is by name and folder of the wrapped types; an adapter wrapping null equals
	 * nothing, not even itself.
	 */
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SDTAdapter)) {
			return false;
		}

		IDfStructuredDataType sdtInCompare = ((SDTAdapter) obj).getSDT();

		if (sdtInCompare == null) {
			return false;
		}

		if (sdt != null && sdtInCompare.getName().equals(sdt.getName())
				&& ((SDTAdapter) obj).getSDT().getFolder().equals(sdt.getFolder())) {
			return true;
		}

		return false;
	}

	/**
	 * Uses the same name and folder as equals; a wrapped null hashes to 1558.
	 */
	public int hashCode() {
		int hashCode = 1558;
		if (sdt != null)
			hashCode += sdt.getName().hashCode() + sdt.getFolder().hashCode() * 2;

		return hashCode;
	}
}
