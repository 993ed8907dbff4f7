// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/** A named link from a parent object to a child object. */
public interface IDfRelation extends IDfPersistentObject {

    void setRelationName(String name) throws DfException;

    void setParentId(IDfId id) throws DfException;

    IDfId getChildId() throws DfException;

    void setChildId(IDfId id) throws DfException;

    void setChildLabel(String label) throws DfException;

    void setDescription(String description) throws DfException;

    void setOrderNumber(int order) throws DfException;

    void setPermanentLink(boolean permanent) throws DfException;

    void setEffectiveDate(com.seldevia.fc.common.IDfTime date) throws DfException;
}
