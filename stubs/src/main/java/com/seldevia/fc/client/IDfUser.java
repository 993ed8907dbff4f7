// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfUser extends IDfPersistentObject {

    String getUserGroupName() throws DfException;

    String getDefaultFolder() throws DfException;

    int getUserPrivileges() throws DfException;

    int getUserXPrivileges() throws DfException;

    int getClientCapability() throws DfException;

    boolean isSuperUser() throws DfException;

    boolean isSystemAdmin() throws DfException;
}
