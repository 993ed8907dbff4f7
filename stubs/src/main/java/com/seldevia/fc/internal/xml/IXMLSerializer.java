// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.internal.xml;

import java.io.IOException;
import java.io.OutputStream;
import org.w3c.dom.Document;

public interface IXMLSerializer {
    void setOutputStream(OutputStream out);

    void setOutputFormat(IXMLOutputFormat format);

    void serialize(Document document) throws IOException;
}
