// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import java.util.List;

/** Attribute access by name over a record's text values; subclasses say the attributes' types. */
public abstract class TypedValues implements IDfTypedObject {
    protected Record rec;

    protected TypedValues(Record rec) {
        this.rec = rec;
    }

    /** The data type of an attribute (a string when not declared). */
    protected abstract int typeOf(String attr);

    protected abstract boolean declared(String attr);

    protected Record record() throws DfException {
        if (rec == null) {
            throw new DfException("No current row");
        }
        return rec;
    }

    /** Hook for writes (objects check locks and immutability). */
    protected void changing(String attr) throws DfException {
    }

    public boolean hasAttr(String attr) throws DfException {
        return declared(attr) || record().values.containsKey(attr);
    }

    private String text(String attr, int index) throws DfException {
        List<String> v = record().all(attr);
        if (index < 0 || index >= v.size()) {
            if (index == 0 || !hasAttr(attr)) {
                return DfValue.toText(null, typeOf(attr));
            }
            throw new DfException("Index " + index + " out of range for attribute " + attr);
        }
        return v.get(index);
    }

    public String getString(String attr) throws DfException {
        return text(attr, 0);
    }

    public int getInt(String attr) throws DfException {
        return new DfValue(text(attr, 0), typeOf(attr)).asInteger();
    }

    public boolean getBoolean(String attr) throws DfException {
        return DfValue.parseBoolean(text(attr, 0));
    }

    public double getDouble(String attr) throws DfException {
        return new DfValue(text(attr, 0), typeOf(attr)).asDouble();
    }

    public IDfId getId(String attr) throws DfException {
        return new DfId(text(attr, 0));
    }

    public IDfTime getTime(String attr) throws DfException {
        return new DfTime(text(attr, 0));
    }

    public IDfValue getValue(String attr) throws DfException {
        return new DfValue(text(attr, 0), typeOf(attr));
    }

    public int getValueCount(String attr) throws DfException {
        return record().all(attr).size();
    }

    public String getRepeatingString(String attr, int index) throws DfException {
        return text(attr, index);
    }

    public int getRepeatingInt(String attr, int index) throws DfException {
        return new DfValue(text(attr, index), typeOf(attr)).asInteger();
    }

    public IDfId getRepeatingId(String attr, int index) throws DfException {
        return new DfId(text(attr, index));
    }

    public IDfValue getRepeatingValue(String attr, int index) throws DfException {
        return new DfValue(text(attr, index), typeOf(attr));
    }

    public String getAllRepeatingStrings(String attr, String separator) throws DfException {
        return String.join(separator == null ? "," : separator, record().all(attr));
    }

    public int findString(String attr, String value) throws DfException {
        return record().all(attr).indexOf(value);
    }

    public int findInt(String attr, int value) throws DfException {
        return record().all(attr).indexOf(String.valueOf(value));
    }

    public int findId(String attr, IDfId value) throws DfException {
        return value == null ? -1 : record().all(attr).indexOf(value.getId());
    }

    // ---------------------------------------------------------------- writing

    private void put(String attr, Object value) throws DfException {
        changing(attr);
        record().set(attr, DfValue.toText(value, typeOf(attr)));
    }

    private void putAt(String attr, int index, Object value) throws DfException {
        changing(attr);
        List<String> v = record().edit(attr);
        String text = DfValue.toText(value, typeOf(attr));
        if (index < 0 || index > v.size()) {
            throw new DfException("Index " + index + " out of range for attribute " + attr);
        }
        if (index == v.size()) {
            v.add(text);
        } else {
            v.set(index, text);
        }
    }

    private void add(String attr, Object value) throws DfException {
        changing(attr);
        record().edit(attr).add(DfValue.toText(value, typeOf(attr)));
    }

    public void setString(String attr, String value) throws DfException {
        put(attr, value);
    }

    public void setInt(String attr, int value) throws DfException {
        put(attr, value);
    }

    public void setBoolean(String attr, boolean value) throws DfException {
        put(attr, value ? "T" : "F");
    }

    public void setId(String attr, IDfId value) throws DfException {
        put(attr, value);
    }

    public void setTime(String attr, IDfTime value) throws DfException {
        put(attr, value);
    }

    public void setValue(String attr, IDfValue value) throws DfException {
        put(attr, value);
    }

    public void setRepeatingString(String attr, int index, String value) throws DfException {
        putAt(attr, index, value);
    }

    public void setRepeatingInt(String attr, int index, int value) throws DfException {
        putAt(attr, index, value);
    }

    public void setRepeatingId(String attr, int index, IDfId value) throws DfException {
        putAt(attr, index, value);
    }

    public void setRepeatingValue(String attr, int index, IDfValue value) throws DfException {
        putAt(attr, index, value);
    }

    public void appendString(String attr, String value) throws DfException {
        add(attr, value);
    }

    public void appendInt(String attr, int value) throws DfException {
        add(attr, value);
    }

    public void appendId(String attr, IDfId value) throws DfException {
        add(attr, value);
    }

    public void remove(String attr, int index) throws DfException {
        changing(attr);
        List<String> v = record().edit(attr);
        if (index < 0 || index >= v.size()) {
            throw new DfException("Index " + index + " out of range for attribute " + attr);
        }
        v.remove(index);
    }

    public void removeAll(String attr) throws DfException {
        changing(attr);
        record().edit(attr).clear();
    }
}
