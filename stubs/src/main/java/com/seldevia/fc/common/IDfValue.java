// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** One attribute value with its data type. */
public interface IDfValue extends IDfDataType {
    int getDataType();

    String asString();

    boolean asBoolean();

    int asInteger();

    double asDouble();

    IDfTime asTime();
}
