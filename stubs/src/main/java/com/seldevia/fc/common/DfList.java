// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

import java.util.ArrayList;
import java.util.List;

public class DfList implements IDfList {
    private final List<Object> items = new ArrayList<Object>();

    public DfList() {
    }

    public int getCount() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }

    public String getString(int index) {
        Object o = items.get(index);
        return o == null ? null : o.toString();
    }

    public void append(Object value) {
        items.add(value);
    }

    public void append(String value) {
        items.add(value);
    }

    public void append(IDfList values) {
        for (int i = 0; i < values.getCount(); i++) {
            items.add(values.get(i));
        }
    }

    public String toString() {
        return items.toString();
    }
}
