// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

/** An access control list: accessors with their permits. */
public interface IDfACL extends IDfPersistentObject {
    int DF_PERMIT_READ = 3;
    int DF_PERMIT_WRITE = 6;
    int DF_PERMIT_DELETE = 7;

    String getObjectName() throws DfException;

    String getDescription() throws DfException;

    String getDomain() throws DfException;

    int getACLClass() throws DfException;

    /** The permit of an accessor (user or group name, or dm_owner / dm_world). */
    int getPermit(String accessor) throws DfException;

    /** Whether the accessor holds the extended permit (CHANGE_PERMIT, CHANGE_OWNER, ...). */
    boolean hasPermission(String extendedPermit, String accessor) throws DfException;

    /** The entries as a list of IDfPermit. */
    IDfList getPermissions() throws DfException;
}
