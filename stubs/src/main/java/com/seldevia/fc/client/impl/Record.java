// Stand-in for the repository content server: written for this program from its callers.
package com.seldevia.fc.client.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stored state of one repository object: id, type, attribute values as text, content. */
public final class Record {
    final String id;
    String type;
    final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
    byte[] content;
    String format = "";
    /** Further content pages (1, 2, ...), and page 0 in another format, by page number: format and bytes. */
    final Map<Integer, Object[]> pages = new java.util.TreeMap<Integer, Object[]>();

    Record(String id, String type) {
        this.id = id;
        this.type = type;
    }

    /** A record of no object, for values that are not stored (settings, query rows). */
    public static Record empty() {
        return new Record(null, "");
    }

    Record copy() {
        Record r = new Record(id, type);
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            r.values.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
        r.content = content;
        r.format = format;
        r.pages.putAll(pages);
        return r;
    }

    /** All values of an attribute (empty when it has none). */
    List<String> all(String attr) {
        List<String> v = values.get(attr);
        return v == null ? new ArrayList<String>() : v;
    }

    List<String> edit(String attr) {
        List<String> v = values.get(attr);
        if (v == null) {
            v = new ArrayList<String>();
            values.put(attr, v);
        }
        return v;
    }

    String first(String attr) {
        List<String> v = values.get(attr);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    void set(String attr, String value) {
        List<String> v = edit(attr);
        v.clear();
        v.add(value);
    }
}
