// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** A repository object with a name, content, folders, versions and an ACL. */
public interface IDfSysObject extends IDfPersistentObject {
    String getObjectName() throws DfException;

    void setObjectName(String name) throws DfException;

    String getTitle() throws DfException;

    void setTitle(String title) throws DfException;

    String getSubject() throws DfException;

    void setSubject(String subject) throws DfException;

    String getOwnerName() throws DfException;

    void setOwnerName(String owner) throws DfException;

    String getCreatorName() throws DfException;

    String getSpecialApp() throws DfException;

    void setSpecialApp(String app) throws DfException;

    int getKeywordsCount() throws DfException;

    String getKeywords(int index) throws DfException;

    void setKeywords(int index, String keyword) throws DfException;

    ByteArrayInputStream getContent() throws DfException;

    ByteArrayInputStream getContentEx(String format, int page) throws DfException;

    boolean setContent(ByteArrayOutputStream content) throws DfException;

    boolean setContentEx(ByteArrayOutputStream content, String format, int page) throws DfException;

    String getContentType() throws DfException;

    void setContentType(String format) throws DfException;

    IDfFormat getFormat() throws DfException;

    void link(String folderPathOrId) throws DfException;

    void unlink(String folderPathOrId) throws DfException;

    int getFolderIdCount() throws DfException;

    IDfId getFolderId(int index) throws DfException;

    IDfId getChronicleId() throws DfException;

    int getVersionLabelCount() throws DfException;

    String getVersionLabel(int index) throws DfException;

    String getImplicitVersionLabel() throws DfException;

    IDfVersionLabels getVersionLabels() throws DfException;

    IDfVersionPolicy getVersionPolicy() throws DfException;

    void mark(String labels) throws DfException;

    void unmark(String labels) throws DfException;

    boolean isCheckedOut() throws DfException;

    String getLockOwner() throws DfException;

    void checkout() throws DfException;

    IDfId checkin(boolean keepLock, String versionLabels) throws DfException;

    void cancelCheckout() throws DfException;

    void saveLock() throws DfException;

    boolean isImmutable() throws DfException;

    IDfACL getACL() throws DfException;

    void setACL(IDfACL acl) throws DfException;

    int getPermit() throws DfException;

    void grant(String accessor, int permit, String extendedPermit) throws DfException;
}
