package com.seldevia.bpd.editor;

import java.text.Collator;
import java.util.Comparator;

/**
 * A comparator to comapre 2 PBValidationError objects.
 */
public class PBValidationComparator implements Comparator<PBValidationError>
{
	public static final int GROUP_BY_ACTIVITY_NAME = 0;
	public static final int GROUP_BY_CATEGORY_NAME = 1;
	public static final int GROUP_BY_PDATA_NAME = 2;
	
	private int groupBy = GROUP_BY_ACTIVITY_NAME;
	
	public PBValidationComparator()
	{
		//group by Activity name by default
		groupBy = GROUP_BY_ACTIVITY_NAME;
	}
	
	public PBValidationComparator(int groupingField)
	{	
		groupBy = groupingField;
	}
	/**
	 * Sorts two PBValidationError objects
	 * @param pre
	 * @param post
	 * @return a negative integer, zero, or a positive integer as the first
	 *         argument sorts before, equal to, or after the second
	 */
	public int compare(PBValidationError pre, PBValidationError post)
	{
        // Taken from the editor's current locale on every comparison.
        Collator collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale());
		if(groupBy == GROUP_BY_ACTIVITY_NAME)
		{
			// Activity names decide when both are non-null and differ. Errors without an activity
			// sort before those with one; otherwise the category decides.
			if(pre.getActivityName() != null && post.getActivityName() != null &&
				!pre.getActivityName().equals(post.getActivityName()))
			{
				return collator.compare(pre.getActivityName(), post.getActivityName());
			}
			else if((pre.getActivityName() == null) != (post.getActivityName() == null))
			{
				return pre.getActivityName() == null ? -1 : 1;
			}
			else
			{
				//when both Activity names are null or both are equal, there is no need to
				//compare on Activity name. Hence group by the category
				return collator.compare(pre.getCategory(), post.getCategory());
			}
		}
		else if(groupBy == GROUP_BY_PDATA_NAME)
		{
			String preUnfoundPData = pre.getUnfoundProcessDataName();
			String postUnfoundPData = post.getUnfoundProcessDataName();
			// The first argument's unfound process data name must be non-null here.
			if(!preUnfoundPData.equals(postUnfoundPData))
			{
				return collator.compare(preUnfoundPData, postUnfoundPData);
			}
			else
			{
				//both elements have the same unfound process data name, hence 
				//group by the activity names
				return collator.compare(pre.getActivityName(), post.getActivityName());
			}
		}
		else if(groupBy == GROUP_BY_CATEGORY_NAME)
		{
			return collator.compare(pre.getCategory(), post.getCategory());
		}
		// Any other grouping value always returns -1.
		return -1;
	}
}
