// Stand-in for the XML parser library (com.ixrofen.fastparser): written for this program from its callers; the JDK's XML parser does the parsing.
package com.ixrofen.fastparser;

import com.ixrofen.fastparser.node.SimpleNode;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into a SimpleNode tree with the JDK's SAX parser. Tags are named by
 * their local name; text that is only white space is dropped. When the text is given as a
 * String, each tag also gets its character offsets in that text, worked out from the parser's
 * line and column at the end of the start and end tags.
 */
public class FastParser
{
    private FastParser()
    {
    }

    public static SimpleNode parse(String xml)
        throws IOException, SAXException
    {
        return parse(new StringReader(xml), xml);
    }

    private static SimpleNode parse(Reader reader, final String text)
        throws IOException, SAXException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        final SimpleNode document = new SimpleNode(true, "#document");
        final Deque<SimpleNode> open = new ArrayDeque<SimpleNode>();
        final Deque<int[]> starts = new ArrayDeque<int[]>();
        final int[] lineStarts = text == null ? null : lineStarts(text);
        open.push(document);
        DefaultHandler handler = new DefaultHandler()
        {
            private final StringBuilder chars = new StringBuilder();
            private Locator locator;

            public void setDocumentLocator(Locator locator)
            {
                this.locator = locator;
            }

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
                // '<' cannot occur inside a start tag, so the nearest one before its end begins it
                int end = offset();
                int begin = end < 0 ? -1 : text.lastIndexOf('<', end - 1);
                starts.push(new int[] { begin, end });
            }

            public void endElement(String uri, String localName, String qName)
            {
                flushText();
                SimpleNode node = open.pop();
                int[] start = starts.pop();
                int end = offset();
                boolean closed = end >= 0 && end == start[1] && end >= 2 && text.charAt(end - 2) == '/';
                node.setOffsets(start[0], end, closed);
            }

            public void characters(char[] ch, int start, int length)
            {
                chars.append(ch, start, length);
            }

            // Never fetch external DTDs: an unknown DTD reads as empty.
            public InputSource resolveEntity(String publicId, String systemId)
            {
                return new InputSource(new StringReader(""));
            }

            private int offset()
            {
                if (lineStarts == null || locator == null || locator.getLineNumber() < 1)
                    return -1;
                int line = Math.min(locator.getLineNumber(), lineStarts.length) - 1;
                return Math.min(text.length(), lineStarts[line] + locator.getColumnNumber() - 1);
            }

            private void flushText()
            {
                if (chars.toString().trim().length() > 0)
                    open.peek().addChild(new SimpleNode(false, chars.toString()));
                chars.setLength(0);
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

    /** Offsets where each line of the text begins; \r\n, \r and \n end a line. */
    private static int[] lineStarts(String text)
    {
        List<Integer> starts = new ArrayList<Integer>();
        starts.add(0);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
                i++;
            if (c == '\r' || c == '\n')
                starts.add(i + 1);
        }
        int[] result = new int[starts.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = starts.get(i);
        return result;
    }
}
