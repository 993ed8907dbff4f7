// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import java.util.List;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/** Keeps structured data types and their categories (folders below the SDT home) in a repository. */
public interface IDfStructuredDataTypeDAOEx {
    /** Stores a new type; SDTAlreadyExistsException if the name is taken. */
    void createNewStructuredDataType(IDfSession session, IDfStructuredDataType sdt) throws DfException;

    /** Writes a changed type over the stored one of its name. */
    void saveStructuredDataType(IDfSession session, IDfStructuredDataType sdt) throws DfException;

    void deleteStructuredDataType(IDfSession session, String name) throws DfException;

    /** The stored type of this name, or null. */
    IDfStructuredDataType lookupStructuredDataType(IDfSession session, String name) throws DfException;

    /** The type kept in the repository object of this id, or null. */
    IDfStructuredDataType lookupStructuredDataTypeById(IDfSession session, String objectId) throws DfException;

    List<IDfStructuredDataType> getAllStructuredDataTypes(IDfSession session) throws DfException;

    List<String> getAllStructuredDataTypeNames(IDfSession session) throws DfException;

    List<StructuredDataTypeDescription> getAllStructuredDataTypeDescriptions(IDfSession session) throws DfException;

    /** Every category, as a path below the SDT home ("Finance", "Finance/Orders"). */
    List<String> getFoldersPath(IDfSession session) throws DfException;

    void createFolder(IDfSession session, String categoryPath) throws DfException;

    /** Removes an empty category. */
    void deleteFolder(IDfSession session, String categoryPath) throws DfException;
}
