// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** The version labels of a repository object. */
public interface IDfVersionLabels {
    /** The version number label, such as "1.0". */
    String getImplicitVersionLabel() throws DfException;
}
