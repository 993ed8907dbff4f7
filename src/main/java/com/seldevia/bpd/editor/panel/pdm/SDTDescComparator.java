/*
 * Sorts structured data type descriptions for display, using a locale-aware Collator. In
 * display-name mode, which is the default, it orders by display name and falls back to the folder
 * path when the two names match ignoring case. Every other grouping value makes compare return -1
 * for any pair. The collator is static, so its locale is read from the editor instance once, when
 * the class is loaded.
 */
package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpm.sdt.StructuredDataTypeDescription;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

public class SDTDescComparator implements Comparator<StructuredDataTypeDescription>, Serializable {
  public static final int GROUP_BY_SDT_DISPLAY_NAME = 0;
  public static final int GROUP_BY_SDT_NAME = 1;
  public static final int GROUP_BY_SDT_CATEGORY_NAME = 2;
  private int groupBy = GROUP_BY_SDT_DISPLAY_NAME;
  private static Collator collator = Collator.getInstance(DfWorkflowEditor.getInstance()
      .getLocale());

  public SDTDescComparator() {
    super();
  }

  public SDTDescComparator(int groupOption) {
    super();
    groupBy = groupOption;
  }

  @Override
  public int compare(StructuredDataTypeDescription desc1, StructuredDataTypeDescription desc2) {
    if (groupBy == GROUP_BY_SDT_DISPLAY_NAME) {
      String SDTDisplayName1 = desc1.getDisplayName();
      // A null or blank display name is replaced by the internal name, so descriptions without
      // display names still sort by something readable.
      if (SDTDisplayName1 == null || SDTDisplayName1.trim().length() == 0) {
        SDTDisplayName1 = desc1.getName();
      }
      String SDTDisplayName2 = desc2.getDisplayName();
      if (SDTDisplayName2 == null || SDTDisplayName2.trim().length() == 0) {
        SDTDisplayName2 = desc2.getName();
      }
      // The check ignores case but the collator compare below does not, so "Order" and "order" are
      // ordered by folder path rather than by their letters.
      if (!SDTDisplayName1.equalsIgnoreCase(SDTDisplayName2)) {
        return (collator.compare(SDTDisplayName1, SDTDisplayName2));
      } else {
        String folder1 = desc1.getFolderPath();
        String folder2 = desc2.getFolderPath();
        return (collator.compare(folder1, folder2));
      }
    } else {
      return -1; // unsupported grouping
    }
  }
}
