package com.seldevia.bpd.export.utils;

import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

/**
 * The template type of an activity of the process model: the name of the activity template it
 * was made from, such as "Observation Point". See TemplateUtils for the editor's model.
 */
public class NewTemplateUtils {

	/**
	 * @return the installed template whose name the activity's name starts with (an activity
	 *         dropped from the palette is named after its template, with a number added), or null
	 */
	public static String getTemplateTypeFromActModel(IDfSessionManager sessionManager,
			String docbaseName, Activity activity) throws DfException {
		if (activity == null) {
			return null;
		}
		return TemplateUtils.getTemplateNameFromActivityName(activity.getName());
	}
}
