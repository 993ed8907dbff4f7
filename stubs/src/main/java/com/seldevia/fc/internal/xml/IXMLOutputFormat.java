// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.internal.xml;

/** How a document is written: encoding, indenting, line width (0: no wrapping). */
public interface IXMLOutputFormat {
    void setEncoding(String encoding);

    void setIndenting(boolean indenting);

    void setLineWidth(int width);
}
