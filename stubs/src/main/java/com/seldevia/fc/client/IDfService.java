// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

/** A business service the client can create by name. */
public interface IDfService {
}
