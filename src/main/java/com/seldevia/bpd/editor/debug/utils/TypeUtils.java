package com.seldevia.bpd.editor.debug.utils;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

public class TypeUtils {
	
	/**
	 * Is the selected type valid for the view that we want?
	 * @param session A handle to the current session
	 * @param typeToCheck The name of the type to check.
	 * @param mustBeOfThisTypeName The name of the type the checked type must be of.
	 * @return True is the type is valid, false otherwise.
	 */
	public static boolean isSelectedTypeValid(IDfSession session, String typeToCheck, String mustBeOfThisTypeName){
		// Any DfException, whether from the lookup or from the type check, yields false, so a type
		// that cannot be read counts as invalid.
		try{
			//Double single quotes so the type name stays inside the DQL string literal
			String safeTypeToCheck = typeToCheck == null ? null : typeToCheck.replace("'", "''");
			//If the user can see the type on docbase, evaluate the type..
			IDfType selectedType = (IDfType) session.getObjectByQualification("dm_type where name = '" + safeTypeToCheck +"'");
			// The check passes for the named type itself as well as for its subtypes, as isTypeOf
			// defines.
			return selectedType != null && selectedType.isTypeOf(mustBeOfThisTypeName);
		}catch(DfException dfException){
			return false;
		}
	}
}
