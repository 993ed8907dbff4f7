/*
 * Treats a flat table as a tree. A model column holds each row's integer level, and a row's
 * descendants are the unbroken run of rows after it with a greater or null level. Collapsing
 * shrinks descendant rows to height 1 rather than removing them. isRowExpanded reads the state
 * back from the first child's height, so toggling and row heights must stay consistent.
 */
package com.seldevia.bpd.editor;

import javax.swing.table.TableModel;

public class TreeTableAlternateColor extends TableAlternateColor
{
  public static final int TREE_TABLE_PARENET_INDEX = 0;
  public static final int TREE_TABLE_CHILD_INDEX = 1;

  /**
   * This is a column of the underlying model, read through getModel(). The constructor replaces
   * the -1 default.
   */
  protected int m_levelColumnIndex = -1;

  public TreeTableAlternateColor(TableModel dataModel, int levelColumnIndex)
  {
    super(dataModel);
    m_levelColumnIndex = levelColumnIndex;
  }

  public boolean isRowExpandable(int rowIndex)
  {
    int iRowCount = getRowCount();

    if (rowIndex < 0 || rowIndex >= iRowCount)
    {
      return false;
    }

    // For example, with levels 0,1,2,1,0, row 0 yields 3 and is expandable, while row 2 yields -1
    // and is not.
    return findLastDescendentIndex(rowIndex) > rowIndex;
  }

  public boolean isRowExpanded(int rowIndex)
  {
    int iRowCount = getRowCount();

    if (rowIndex < 0 || rowIndex >= iRowCount)
    {
      // An out-of-range row reports expanded instead of failing.
      return true;
    }

    int rowHeight = getRowHeight();

    int lastDescendentIndex = findLastDescendentIndex(rowIndex);
    if (lastDescendentIndex >= 0)
    {
      // The expanded state is read from the first child: at the default height it counts
      // as expanded.
      return getRowHeight(rowIndex + 1) == rowHeight;
    }

    return true;
  }

  public int findLastDescendentIndex(int rowIndex)
  {
    if (rowIndex < 0)
    {
      return -1;
    }

    int lastIndex = rowIndex;
    Integer rowLevel = (Integer)getModel().getValueAt(rowIndex, m_levelColumnIndex);

    int iRowCount = getRowCount();
    int i;
    for (i = rowIndex + 1; i < iRowCount; i++)
    {
      Integer level = (Integer)getModel().getValueAt(i, m_levelColumnIndex);
      // A null level counts as a descendant and does not end the run, whereas findParentIndex
      // skips rows with a null level.
      if (level == null || level.intValue() > rowLevel.intValue())
      {
        lastIndex = i;
        continue;
      }
      else
      {
        break;
      }
    }

    // When the next row is not deeper, the result is -1 rather than the row itself.
    return rowIndex == lastIndex ? -1 : lastIndex;
  }

  public int findParentIndex(int rowIndex)
  {
    int iRowCount = getRowCount();

    if (rowIndex < 0 || rowIndex >= iRowCount)
    {
      return -1;
    }

    Integer rowLevel = (Integer)getModel().getValueAt(rowIndex, m_levelColumnIndex);

    for (int i = rowIndex - 1; i >= 0; i--)
    {
      Integer level = (Integer)getModel().getValueAt(i, m_levelColumnIndex);

      // The nearest earlier row with a smaller level is the parent. For example, with levels
      // 0,1,2,1, row 2 returns 1 and row 3 returns 0.
      if (level != null && level.intValue() < rowLevel.intValue())
      {
        return i;
      }
    }

    return -1;
  }

  public void toggleRowCollapseExpand(int rowIndex)
  {
    if (isRowExpandable(rowIndex) == false)
    {
      return;
    }

    int iRowCount = getRowCount();

    if (rowIndex < 0 || rowIndex >= iRowCount)
    {
      return;
    }

    int rowHeight = getRowHeight();

    // collapsed descendant rows are shrunk to a height of 1
    int lastDescendentIndex = findLastDescendentIndex(rowIndex);
    // All descendants follow the row's own state: an expanded row shrinks every descendant to 1,
    // a collapsed row restores every descendant to the default height.
    boolean collapse = isRowExpanded(rowIndex);
    // The collapse flag is read before the loop, because resizing row rowIndex+1 first would
    // change what isRowExpanded reports. Expanding also restores nested rows that had been
    // collapsed on their own.
    for (int i = rowIndex + 1; i <= lastDescendentIndex; i++)
    {
      if (!collapse)
      {
        setRowHeight(i, rowHeight);
      }
      else
      {
        setRowHeight(i, 1);
      }
    }
  }

  public int getLevelIndex(int rowIndex)
  {
    int iRowCount = getRowCount();

    if (rowIndex < 0 || rowIndex >= iRowCount)
    {
      return -1;
    }

    return ((Integer)getModel().getValueAt(rowIndex, m_levelColumnIndex)).intValue();
  }
}
