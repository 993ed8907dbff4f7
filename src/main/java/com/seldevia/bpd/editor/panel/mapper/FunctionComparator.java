package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bps.functions.Function;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Comparator for function sorting
 */
public class FunctionComparator implements Comparator<Function>, Serializable {
	
	public static final int GROUP_BY_FUNCTION_DISPLAY_NAME = 0;
	public static final int GROUP_BY_FUNCTION_NAME = 1;
	public static final int GROUP_BY_CATEGORY_NAME = 2;
	
	private int groupBy = GROUP_BY_FUNCTION_DISPLAY_NAME;
	
	/**
	 * default constructor
	 */
	public FunctionComparator() {		
	}
	
	/**
	 * a constructor with grouping argument
	 * @param groupBy
	 */
	public FunctionComparator(int groupBy){
		this.groupBy = groupBy;
	}

	/**
	 * sorts by display name and category, in the order given by the grouping
	 */
	public int compare(Function f1, Function f2) {
		// The collator follows the editor's current locale and is fetched on every call, so a
		// locale change affects the next sort. Display names and categories must be non-null,
		// because equals is called on f1's values.
		Collator collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale());
		
	    //group by function display name
		if(groupBy == GROUP_BY_FUNCTION_DISPLAY_NAME){
			//First, sort by function 
			if(!f1.getDisplayName().equals(f2.getDisplayName())){ 
				// Inequality is tested with String.equals, but the order comes from the collator.
				// Names that differ yet collate equal return 0 here without falling back to the
				// category.
				return collator.compare(f1.getDisplayName(), f2.getDisplayName());
			}
			else{
				//if function same, then sort on category
				return collator.compare(f1.getCategory(), f2.getCategory());
			}	
		} // end of group by function display name
		
		//group by category name		
		else if(groupBy == GROUP_BY_CATEGORY_NAME){
			//first, sort by category name
			if(!f1.getCategory().equals(f2.getCategory())){ 
				return collator.compare(f1.getCategory(), f2.getCategory());
			}
			else{
				//if category same, then sort by function display name
				return collator.compare(f1.getDisplayName(), f2.getDisplayName());
			}
		} // end of group by category name
		
		return 0;
	}
}
