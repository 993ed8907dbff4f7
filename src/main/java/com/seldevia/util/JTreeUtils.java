/*
 * Builds Swing tree nodes whose user object is a MappingParam made from the given id, name, type,
 * selection flag and expansion flag. addChildNode creates such a node, appends it as the last
 * child of parentNode and returns it, so callers can nest further children under it.
 */
package com.seldevia.util;

import com.seldevia.bpd.editor.panel.mapper.MappingParam;

import javax.swing.tree.DefaultMutableTreeNode;

public class JTreeUtils
{
    public static DefaultMutableTreeNode addChildNode(DefaultMutableTreeNode parentNode, String mapId, String name,
            int type, boolean selected, boolean expand)
    {
        DefaultMutableTreeNode root = createJTreeNode(mapId, name, type, selected, expand);
        parentNode.add(root);

        return root;
    }

    public static DefaultMutableTreeNode createJTreeNode(String mapId, String name, int type, boolean selected,
            boolean isExpand)
    {
        MappingParam param = new MappingParam(mapId, name, type, selected, isExpand);

        return new DefaultMutableTreeNode(param);
    }
}
