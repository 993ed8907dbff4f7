// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser;

import com.ixrofen.fastparser.node.SimpleNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into a SimpleNode tree with the JDK's SAX parser. Tags are named by
 * their local name; text that is only white space is dropped.
 */
public class FastParser
{
    private FastParser()
    {
    }

    public static SimpleNode parse(String xml)
        throws IOException, SAXException
    {
        return parse(new StringReader(xml));
    }

    public static SimpleNode parse(Reader reader)
        throws IOException, SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final SimpleNode document = new SimpleNode(true, "#document");
        final Deque<SimpleNode> open = new ArrayDeque<SimpleNode>();
        open.push(document);
        DefaultHandler handler = new DefaultHandler()
        {
            private final StringBuilder text = new StringBuilder();

            public void startElement(String uri, String localName, String qName, Attributes atts)
            {
                flushText();
                SimpleNode node = new SimpleNode(true, localName.length() > 0 ? localName : qName);
                for (int i = 0; i < atts.getLength(); i++)
                {
                    String name = atts.getLocalName(i);
                    node.setAttribute(name.length() > 0 ? name : atts.getQName(i), atts.getValue(i));
                }
                open.peek().addChild(node);
                open.push(node);
            }

            public void endElement(String uri, String localName, String qName)
            {
                flushText();
                open.pop();
            }

            public void characters(char[] ch, int start, int length)
            {
                text.append(ch, start, length);
            }

            // Never fetch external DTDs: an unknown DTD reads as empty.
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }

            private void flushText()
            {
                if (text.toString().trim().length() > 0)
                    open.peek().addChild(new SimpleNode(false, text.toString()));
                text.setLength(0);
            }
        };
        try
        {
            factory.newSAXParser().parse(new InputSource(reader), handler);
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
        if (document.childCount() == 0)
            throw new SAXException("No root element");
        return document.childAt(document.childCount() - 1);
    }
}
