// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** An ordered list of values. */
public interface IDfList {
    int getCount();

    Object get(int index);

    String getString(int index);

    void append(Object value);

    void append(String value);

    void append(IDfList values);
}
