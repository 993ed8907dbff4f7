// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfRelationType extends IDfPersistentObject {
    void setRelationName(String name) throws DfException;

    void setParentType(String type) throws DfException;

    void setChildType(String type) throws DfException;

    void setDescription(String description) throws DfException;

    void setSecurityType(String securityType) throws DfException;
}
