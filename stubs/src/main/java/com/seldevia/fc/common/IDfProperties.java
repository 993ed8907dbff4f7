// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** Named values (module configuration parameters). */
public interface IDfProperties {
    boolean isEmpty();

    /** The property names. */
    IDfList getProperties();

    String getString(String name);

    IDfId getId(String name);
}
