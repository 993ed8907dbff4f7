// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps;

/** A node of a message or of process data that a mapping rule's path names. */
public interface DataNode {
}
