// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.schema;

/** Where a message schema comes from: an XML schema document, or the schema of a form template. */
public enum SchemaType {
    XSD, FORM
}
