// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser.node;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a parsed XML document: a tag (its content is the tag's local name, with its
 * attributes and child nodes) or a text (its content is the text).
 */
public class SimpleNode
{
    private final boolean tag;
    private final String content;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<SimpleNode> children = new ArrayList<SimpleNode>();
    private int startingOffset = -1;
    private int stoppingOffset = -1;
    private boolean closedLeaf;

    public SimpleNode(boolean tag, String content)
    {
        this.tag = tag;
        this.content = content;
    }

    public boolean isTag()
    {
        return tag;
    }

    public String getContent()
    {
        return content;
    }

    public String getAttribute(String name)
    {
        return attributes.get(name);
    }

    public void setAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    public int childCount()
    {
        return children.size();
    }

    public SimpleNode childAt(int index)
    {
        return children.get(index);
    }

    public void addChild(SimpleNode child)
    {
        children.add(child);
    }

    /**
     * @return true for a tag written as an empty-element tag, like &lt;a/&gt;
     */
    public boolean isClosedLeaf()
    {
        return closedLeaf;
    }

    /**
     * @return the offset in the parsed text where the node begins (a tag's '&lt;'), or -1
     */
    public int getStartingOffset()
    {
        return startingOffset;
    }

    /**
     * @return the offset in the parsed text just after the node ends (after its end tag), or -1
     */
    public int getStoppingOffset()
    {
        return stoppingOffset;
    }

    public void setOffsets(int starting, int stopping, boolean closedLeaf)
    {
        this.startingOffset = starting;
        this.stoppingOffset = stopping;
        this.closedLeaf = closedLeaf;
    }

    public String toString()
    {
        return tag ? "<" + content + ">" : content;
    }
}
