// Stand-in for the DTD parser library (com.ixrofen.dtdparser): written for this program from its callers; the JDK's XML parser reads the declarations.
package com.ixrofen.dtdparser.node;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DeclHandler;

/**
 * A parsed DTD: its element and entity declarations, in DTD order. parse hands the DTD to the
 * JDK's SAX parser as the external subset of a one-element document and collects the
 * declarations it reports.
 */
public class RootDTDNode extends DTDNode
{
    private final Map<String, ElementDTDNode> elements = new HashMap<String, ElementDTDNode>();

    public static RootDTDNode parse(final Reader dtd)
        throws IOException, SAXException
    {
        final RootDTDNode root = new RootDTDNode();
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setProperty("http://xml.org/sax/properties/declaration-handler", root.new Collector());
            reader.setEntityResolver((publicId, systemId) ->
                "urn:dtd".equals(systemId) ? new InputSource(dtd) : new InputSource(new StringReader("")));
            reader.parse(new InputSource(new StringReader("<!DOCTYPE dtd SYSTEM \"urn:dtd\"><dtd/>")));
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
        return root;
    }

    public ElementDTDNode getElementDeclaration(String name)
    {
        return elements.get(name);
    }

    /** Builds the content model "(a, (b | c)*, d?)" as nested sets of references. */
    private void addModel(ElementDTDNode element, String model)
    {
        if (!model.startsWith("("))
            return;
        ElementSetDTDNode top = new ElementSetDTDNode();
        java.util.Deque<DTDNode> open = new java.util.ArrayDeque<DTDNode>();
        open.push(element);
        StringBuilder name = new StringBuilder();
        for (char c : (model + " ").toCharArray())
        {
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':' || c == '#')
            {
                name.append(c);
                continue;
            }
            if (name.length() > 0 && name.charAt(0) != '#')
                open.peek().addDTDNode(new ElementRefDTDNode(name.toString(), this));
            name.setLength(0);
            if (c == '(')
            {
                DTDNode set = open.size() == 1 ? top : new ElementSetDTDNode();
                open.peek().addDTDNode(set);
                open.push(set);
            }
            else if (c == ')' && open.size() > 1)
                open.pop();
        }
    }

    private class Collector implements DeclHandler
    {
        public void elementDecl(String name, String model)
        {
            ElementDTDNode element = elements.get(name);
            if (element == null)
            {
                element = new ElementDTDNode(name, model);
                elements.put(name, element);
                addDTDNode(element);
            }
            else
                element.setModel(model);
            addModel(element, model);
        }

        public void attributeDecl(String eName, String aName, String type, String mode, String value)
        {
            ElementDTDNode element = elements.get(eName);
            if (element == null)
            {
                element = new ElementDTDNode(eName, "ANY");
                elements.put(eName, element);
                addDTDNode(element);
            }
            element.addDTDNode(new AttributeDTDNode(aName, mode, value));
        }

        public void internalEntityDecl(String name, String value)
        {
            if (!name.startsWith("%"))
                addDTDNode(new EntityDTDNode(name, value));
        }

        public void externalEntityDecl(String name, String publicId, String systemId)
        {
            if (!name.startsWith("%"))
                addDTDNode(new EntityDTDNode(name, systemId));
        }
    }
}
