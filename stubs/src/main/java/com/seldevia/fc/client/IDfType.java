// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfDataType;

/** An object type: its name, super type and attributes (inherited ones first). */
public interface IDfType extends IDfPersistentObject, IDfDataType {
    String getName() throws DfException;

    boolean isTypeOf(String typeName) throws DfException;

    int getTypeAttrCount() throws DfException;

    String getTypeAttrNameAt(int index) throws DfException;

    int findTypeAttrIndex(String attr) throws DfException;

    int getTypeAttrDataType(String attr) throws DfException;

    boolean isTypeAttrRepeating(String attr) throws DfException;
}
