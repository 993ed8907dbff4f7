/*
 * Orders DefaultMutableTreeNode instances by the category names they hold, comparing with a
 * locale-aware Collator created once from the editor's locale when the class loads. Category nodes
 * sort before all other nodes, and any two non-category nodes compare as equal.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.DfWorkflowEditor;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Orders DefaultMutableTreeNode instances by the category names they hold. Equal names and unknown
 * grouping modes give 0; category nodes sort before nodes that are not categories.
 */
public class PDMCategoryNameComparator
        implements Comparator, Serializable
{
    /**
     * The only grouping mode handled; with any other value, all pairs of category nodes compare as
     * 0.
     */
    public static final int GROUP_BY_CAT_DISPLAY_NAME = 0;  // default
    private int groupBy = GROUP_BY_CAT_DISPLAY_NAME;
    private static Collator collator;

    static
    {
        collator = Collator.getInstance(DfWorkflowEditor.getInstance().getLocale()); 
    }

    public PDMCategoryNameComparator()
    {
    }

    public PDMCategoryNameComparator(int p_groupBy)
    {
        groupBy = p_groupBy;
    }
   

    @Override
    public int compare( Object p_first, Object p_second )
    {
        // Both arguments must be DefaultMutableTreeNode instances, or the casts throw
        // ClassCastException.
        Object dobj1 = ((DefaultMutableTreeNode)p_first).getUserObject();
        Object dobj2 = ((DefaultMutableTreeNode)p_second).getUserObject();
        if ( (dobj1 instanceof PDMCategoryNode) && (dobj2 instanceof PDMCategoryNode) )
        {
            PDMCategoryNode catDescr1 = (PDMCategoryNode) dobj1;
            PDMCategoryNode catDescr2 = (PDMCategoryNode) dobj2;

            switch ( groupBy ) 
            {
                case GROUP_BY_CAT_DISPLAY_NAME:
                    String catName1 = catDescr1.getCategoryName();
                    String catName2 = catDescr2.getCategoryName();

                    // Identical names return 0 directly; other names go to the collator, which may
                    // still return 0 for names that differ only in ways its strength ignores.
                    if ( !catName1.equals(catName2) )                        
                        return collator.compare(catName1,catName2);                    
                    return 0;

                default:
                    return 0;
            }
        }
        // For example, a category node against a String node gives -1, the reverse order gives 1,
        // and two String nodes give 0.
        if ( dobj1 instanceof PDMCategoryNode )
            return -1;
        return ( dobj2 instanceof PDMCategoryNode ) ? 1 : 0;
    }
}
