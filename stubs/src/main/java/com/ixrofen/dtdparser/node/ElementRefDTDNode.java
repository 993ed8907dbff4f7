// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers.
package com.ixrofen.dtdparser.node;

/**
 * A use of an element name inside a content model; resolved against the DTD's declarations.
 */
public class ElementRefDTDNode extends DTDNode
{
    private final String name;
    private final RootDTDNode root;

    ElementRefDTDNode(String name, RootDTDNode root)
    {
        this.name = name;
        this.root = root;
    }

    /**
     * @return the declaration of the referenced element, or null when it is not declared
     */
    public ElementDTDNode getReferenceNode()
    {
        return root.getElementDeclaration(name);
    }

    public boolean isElementRef()
    {
        return true;
    }
}
