/*
 * Collects the type items allowed in a search, a default item and a user-editable flag that starts
 * as false.
 */
package com.seldevia.bpd.editor.docbaseExplorer;

import java.util.ArrayList;
import java.util.List;

public class SearchOptions
{
	 private List<DmTypeConstants.DmTypeItem> allowedTypes; // all allowed types in the tree
	 private DmTypeConstants.DmTypeItem defaulItem;
	 private boolean isUserEditable = false;
	 
	 public SearchOptions()
	 {
		 // The list starts empty; addTypeItem appends in call order and keeps duplicates.
		 allowedTypes = new ArrayList<DmTypeConstants.DmTypeItem>();
	 }
	 
	 public void addTypeItem(DmTypeConstants.DmTypeItem item)
	 {
		 allowedTypes.add(item);
	 }
	 
	 public void setUserEditable(boolean flag)
	 {
		 isUserEditable = flag;
	 }
	 
	 public void setDefaulItem(DmTypeConstants.DmTypeItem item)
	 {
		 defaulItem = item;
	 }
}
