// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.internal.xml;

import java.io.IOException;
import java.io.OutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;

/** XML parsing and writing through the JDK's parser and transformer. */
public class XMLUtilsFactory {
    public static final class ParserFactory {
        public DocumentBuilder getDOMParser(boolean validating) throws ParserConfigurationException {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setValidating(validating);
            f.setNamespaceAware(true);
            return f.newDocumentBuilder();
        }
    }

    private static final class OutputFormat implements IXMLOutputFormat {
        String encoding;
        boolean indenting;

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public void setIndenting(boolean indenting) {
            this.indenting = indenting;
        }

        public void setLineWidth(int width) {
        }
    }

    public ParserFactory getParserFactory() {
        return new ParserFactory();
    }

    public IXMLOutputFormat getXMLOutputFormat() {
        return new OutputFormat();
    }

    public IXMLSerializer getXMLSerializer() {
        return new IXMLSerializer() {
            private OutputStream out;
            private OutputFormat format = new OutputFormat();

            public void setOutputStream(OutputStream out) {
                this.out = out;
            }

            public void setOutputFormat(IXMLOutputFormat format) {
                this.format = (OutputFormat) format;
            }

            public void serialize(Document document) throws IOException {
                try {
                    Transformer t = TransformerFactory.newInstance().newTransformer();
                    t.setOutputProperty(OutputKeys.ENCODING, format.encoding == null ? "UTF-8" : format.encoding);
                    t.setOutputProperty(OutputKeys.INDENT, format.indenting ? "yes" : "no");
                    t.transform(new DOMSource(document), new StreamResult(out));
                } catch (TransformerException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
        };
    }
}
