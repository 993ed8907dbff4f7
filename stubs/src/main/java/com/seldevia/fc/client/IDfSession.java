// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/** A connection of one user to one repository. */
public interface IDfSession {
    String getDocbaseName() throws DfException;

    String getDocbaseOwnerName() throws DfException;

    String getLoginUserName() throws DfException;

    String getLoginTicket() throws DfException;

    String getServerVersion() throws DfException;

    IDfSessionManager getSessionManager();

    boolean isConnected();

    boolean isAdopted();

    void disconnect() throws DfException;

    IDfPersistentObject getObject(IDfId id) throws DfException;

    IDfPersistentObject getObjectByPath(String path) throws DfException;

    IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

    IDfFolder getFolderByPath(String path) throws DfException;

    IDfPersistentObject newObject(String typeName) throws DfException;

    IDfType getType(String typeName) throws DfException;

    IDfUser getUser(String userName) throws DfException;

    IDfTypedObject getDocbaseConfig() throws DfException;

    IDfAuditTrailManager getAuditTrailManager() throws DfException;

    IDfCollection apply(String objectId, String method, IDfList args, IDfList dataTypes, IDfList values) throws DfException;

    void beginTrans() throws DfException;

    void commitTrans() throws DfException;

    void abortTrans() throws DfException;

    boolean isTransactionActive() throws DfException;
}
