// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

/** Marks a class as a module the client can load. */
public interface IDfModule {
}
