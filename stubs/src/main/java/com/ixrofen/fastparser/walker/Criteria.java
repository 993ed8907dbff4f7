// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser.walker;

import com.ixrofen.fastparser.node.SimpleNode;

/**
 * A test a TreeWalker applies to each node.
 */
public interface Criteria
{
    boolean accept(SimpleNode node);
}
