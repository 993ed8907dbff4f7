// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface ISysObject {
    /** Saves a copy as a new object (new chronicle, version 1.0) and returns its id. */
    IDfId saveAsNew(boolean shareContent, boolean copyRelations, boolean keepLabels, IDfSession session) throws DfException;
}
