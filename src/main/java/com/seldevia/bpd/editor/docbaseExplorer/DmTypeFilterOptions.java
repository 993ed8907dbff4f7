/*
 * Holds the object-type choices a filter offers, the item that is preselected and whether the user
 * may edit the choice; getDefaultOptions gives a single fixed DM_TYPE_ALL_OBJECTS choice.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants.DmTypeItem;

import java.util.ArrayList;
import java.util.List;

public class DmTypeFilterOptions {
	private List<DmTypeItem> allowedTypes;
	private DmTypeItem defaulItem;
	private boolean isUserEditable = false;

	public DmTypeFilterOptions() {
		allowedTypes = new ArrayList<DmTypeItem>();
	}

	/**
	 * No null check is made here, so a null argument is stored in the list as is.
	 */
	public void addTypeItem(DmTypeItem item) {
		allowedTypes.add(item);
	}

	public void setUserEditable(boolean isUserEditable) {
		this.isUserEditable = isUserEditable;
	}

	public void setDefaulItem(DmTypeItem defaulItem) {
		this.defaulItem = defaulItem;
	}

	public DmTypeItem getDefaulItem() {
		return defaulItem;
	}

	public boolean isUserEditable() {
		return isUserEditable;
	}

	/**
	 * The returned list is the internal one, so a caller that modifies it changes these options.
	 */
	public List<DmTypeItem> getAllowedTypes() {
		return allowedTypes;
	}

	public static DmTypeFilterOptions getDefaultOptions() {
		DmTypeFilterOptions ret = new DmTypeFilterOptions();
		ret.setUserEditable(false);
		ret.addTypeItem(DmTypeConstants.DM_TYPE_ALL_OBJECTS);
		ret.setDefaulItem(DmTypeConstants.DM_TYPE_ALL_OBJECTS);
		return ret;
	}
}
