// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** An object id: 16 hex digits, the first two tag the object's type. */
public interface IDfId {
    String getId();

    boolean isNull();

    boolean isObjectId();

    int compareTo(IDfId other);
}
