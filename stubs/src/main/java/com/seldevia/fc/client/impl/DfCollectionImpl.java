// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfDataType;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Query results: rows of named values, read with next(). */
public class DfCollectionImpl extends TypedValues implements IDfCollection {
    /** A result column: data type and whether it holds several values. */
    static final class Column {
        final int type;

        Column(int type, boolean repeating) {
            this.type = type;
        }
    }

    private final List<Record> rows;
    private final Map<String, Column> columns;
    private int next;
    private boolean closed;

    DfCollectionImpl(List<Record> rows, Map<String, Column> columns) {
        super(null);
        this.rows = rows;
        this.columns = columns != null ? columns : new LinkedHashMap<String, Column>();
        if (columns == null && !rows.isEmpty()) {
            for (String name : rows.get(0).values.keySet()) {
                this.columns.put(name, new Column(IDfDataType.DF_STRING, true));
            }
        }
    }

    protected int typeOf(String attr) {
        Column c = columns.get(attr);
        return c == null ? IDfDataType.DF_STRING : c.type;
    }

    protected boolean declared(String attr) {
        return columns.containsKey(attr);
    }

    public boolean next() throws DfException {
        if (closed) {
            throw new DfException("The collection is closed");
        }
        if (next >= rows.size()) {
            rec = null;
            return false;
        }
        rec = rows.get(next++);
        return true;
    }

    public void close() {
        closed = true;
        rec = null;
    }

}
