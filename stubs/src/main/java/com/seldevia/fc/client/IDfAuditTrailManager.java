// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/** Registers objects for auditing of an event (kept as dmi_registry objects). */
public interface IDfAuditTrailManager {
    void registerEvent(IDfId objectId, String event) throws DfException;

    void unregisterEvent(IDfId objectId, String event) throws DfException;
}
