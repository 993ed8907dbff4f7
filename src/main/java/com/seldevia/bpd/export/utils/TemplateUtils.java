package com.seldevia.bpd.export.utils;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

/**
 * The template type of an activity of the editor's process model: the name of the activity
 * template it was made from, such as "Observation Point".
 */
public class TemplateUtils {

	/**
	 * @return the name of the activity's template: the object its template id names, or else the
	 *         installed template whose name the activity's name starts with (an activity dropped
	 *         from the palette is named after its template, with a number added); null when
	 *         there is neither
	 */
	public static String getTemplateTypeFromActModel(IDfSessionManager sessionManager,
			String docbaseName, DfActivityModel activityModel) throws DfException {
		if (activityModel == null) {
			return null;
		}
		String templateName = DocbaseUtils.getObjectName(sessionManager, docbaseName,
				activityModel.getActTemplateId());
		if (templateName != null && templateName.length() != 0) {
			return templateName;
		}
		return getTemplateNameFromActivityName(activityModel.getActivityName());
	}

	/**
	 * "Observation Point-2", "Observation Point 2" and "Observation Point2" all give
	 * "Observation Point" when such a template is installed.
	 */
	static String getTemplateNameFromActivityName(String activityName) {
		if (activityName == null || activityName.length() == 0) {
			return null;
		}
		String candidate = activityName.replaceFirst("[\\s_-]*\\d+$", "");
		try {
			String id = DocbaseUtil.getInstance().getActTemplateIdFromName(candidate);
			return (id != null && id.length() != 0) ? candidate : null;
		} catch (EditorException e) {
			return null;
		}
	}
}
