/*
 * Orders MappingParam objects with a Collator for the editor's current locale, by display name or
 * by full name, using the other name to break ties. The mode comes from the constructor and
 * defaults to display name. Any other mode, including category name, makes every pair compare
 * equal, so a stable sort leaves the order unchanged.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.panel.mapper.MappingParam;

import java.text.Collator;
import java.util.Comparator;

public class MappingParamComparator implements Comparator< MappingParam > {
    /** Group by the display name of {@link MappingParam}. */
    public final static int GROUP_BY_DISPLAY_NAME = 0;

    /** Group by the full name of {@link MappingParam}. */
    public final static int GROUP_BY_FULL_NAME = 1;

    /** Group by the category name of {@link MappingParam}. */
    public final static int GROUP_BY_CATEGORY_NAME = 2;

    private int groupBy = 0;

    public MappingParamComparator() {
        // do nothing
    }

    public MappingParamComparator( int grp ) {
        this.groupBy = grp;
    }

    @Override
    public int compare( MappingParam p1, MappingParam p2 ) {
        Collator aCollator = Collator.getInstance( DfWorkflowEditor.getInstance().getLocale() );

        if ( this.groupBy == GROUP_BY_DISPLAY_NAME ) {
            // Exact string equality decides when to fall back to the tie-break. For example, two
            // params both shown as "Amount" are then ordered by full name, "a.Amount" before
            // "b.Amount".
            if ( !p1.getDisplayName().equals( p2.getDisplayName() ) )
                return aCollator.compare( p1.getDisplayName(), p2.getDisplayName() );
            else
                return aCollator.compare( p1.getFullName(), p2.getFullName() );
        }
        else if ( this.groupBy == GROUP_BY_FULL_NAME ) {
            if ( !p1.getFullName().equals( p2.getFullName() ) )
                return aCollator.compare( p1.getFullName(), p2.getFullName() );
            else
                return aCollator.compare( p1.getDisplayName(), p2.getDisplayName() );
        }
        else {
            return 0;
        }
    }
}
