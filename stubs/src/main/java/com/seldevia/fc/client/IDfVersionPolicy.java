// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** The version numbers a check-in may give. */
public interface IDfVersionPolicy {
    int DF_BRANCH_VERSION = 3;

    boolean canVersion(int versionPosition) throws DfException;

    String getNextMajorLabel() throws DfException;

    String getNextMinorLabel() throws DfException;

    String getSameLabel() throws DfException;
}
