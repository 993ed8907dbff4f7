// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

/** Named attributes, single or repeating, read and written by name. */
public interface IDfTypedObject {
    boolean hasAttr(String attr) throws DfException;

    String getString(String attr) throws DfException;

    int getInt(String attr) throws DfException;

    boolean getBoolean(String attr) throws DfException;

    double getDouble(String attr) throws DfException;

    IDfId getId(String attr) throws DfException;

    IDfTime getTime(String attr) throws DfException;

    IDfValue getValue(String attr) throws DfException;

    int getValueCount(String attr) throws DfException;

    String getRepeatingString(String attr, int index) throws DfException;

    int getRepeatingInt(String attr, int index) throws DfException;

    IDfId getRepeatingId(String attr, int index) throws DfException;

    IDfValue getRepeatingValue(String attr, int index) throws DfException;

    String getAllRepeatingStrings(String attr, String separator) throws DfException;

    int findString(String attr, String value) throws DfException;

    int findInt(String attr, int value) throws DfException;

    int findId(String attr, IDfId value) throws DfException;

    void setString(String attr, String value) throws DfException;

    void setInt(String attr, int value) throws DfException;

    void setBoolean(String attr, boolean value) throws DfException;

    void setId(String attr, IDfId value) throws DfException;

    void setTime(String attr, IDfTime value) throws DfException;

    void setValue(String attr, IDfValue value) throws DfException;

    void setRepeatingString(String attr, int index, String value) throws DfException;

    void setRepeatingInt(String attr, int index, int value) throws DfException;

    void setRepeatingId(String attr, int index, IDfId value) throws DfException;

    void setRepeatingValue(String attr, int index, IDfValue value) throws DfException;

    void appendString(String attr, String value) throws DfException;

    void appendInt(String attr, int value) throws DfException;

    void appendId(String attr, IDfId value) throws DfException;

    void remove(String attr, int index) throws DfException;

    void removeAll(String attr) throws DfException;
}
