package com.seldevia.bpd.export.utils;

import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.editor.PackageHolder;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfWorkflowProcessModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lookups over the editor's process model for the repository process builder.
 */
public class DocbaseProcessBuilderUtils {

	/**
	 * @return the activity of the process with the given name, or null when there is none
	 */
	public static DfActivityModel getActivityModelByName(DfWorkflowProcessModel process, String name) {
		if (process == null || name == null) {
			return null;
		}
		return process.getActivityModelByName(name);
	}

	/**
	 * @return the names of the activity's packages marked for reporting, in the activity's order;
	 *         null when there is no activity
	 */
	public static List getObservedPackages(DfActivityModel activity) {
		if (activity == null) {
			return null;
		}
		List names = new ArrayList();
		OrderedHashtable packages = activity.getAllPackages();
		for (Iterator it = packages.keySet().iterator(); it.hasNext();) {
			Object pkg = packages.get(it.next());
			if (pkg instanceof PackageHolder && ((PackageHolder) pkg).isReport()) {
				names.add(((PackageHolder) pkg).getName());
			}
		}
		return names;
	}
}
