/*
 * Holds the content-type choices a filter offers, the item that starts selected and whether the
 * user may change the choice; getDefaultOptions builds a single fixed ALL_FORMATS choice.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants.ContentTypeItem;

import java.util.ArrayList;
import java.util.List;

public class ContentTypeFilterOptions {
	private List<ContentTypeItem> allowedTypes;
	private ContentTypeItem defaulItem;
	private boolean isUserEditable = false;

	public ContentTypeFilterOptions() {
		allowedTypes = new ArrayList<ContentTypeItem>();
	}

	/**
	 * Null is rejected with IllegalArgumentException, while duplicates are appended again.
	 */
	public void addContentTypeItem(ContentTypeItem item) {
		if (item == null) {
			throw new IllegalArgumentException("ContentTypeItem is null");
		}
		allowedTypes.add(item);
	}

	public void setUserEditable(boolean isUserEditable) {
		this.isUserEditable = isUserEditable;
	}

	/**
	 * The default is not checked against allowedTypes, so callers must also add it there, as
	 * getDefaultOptions does.
	 */
	public void setDefaulItem(ContentTypeItem defaulItem) {
		this.defaulItem = defaulItem;
	}

	public ContentTypeItem getDefaulItem() {
		return defaulItem;
	}

	public boolean isUserEditable() {
		return isUserEditable;
	}

	/**
	 * Returns the internal list itself, so changes made through it alter these options.
	 */
	public List<ContentTypeItem> getAllowedTypes() {
		return allowedTypes;
	}

	public static ContentTypeFilterOptions getDefaultOptions() {
		ContentTypeFilterOptions ret = new ContentTypeFilterOptions();
		ret.setUserEditable(false);
		ret.addContentTypeItem(ContentTypeConstants.ALL_FORMATS);
		ret.setDefaulItem(ContentTypeConstants.ALL_FORMATS);
		return ret;
	}
}
