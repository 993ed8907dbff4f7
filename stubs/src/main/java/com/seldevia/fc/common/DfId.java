// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

public class DfId implements IDfId {
    public static final String NULL_ID = "0000000000000000";
    public static final IDfId DF_NULLID = new DfId(NULL_ID);

    private final String id;

    public DfId(String id) {
        this.id = id == null ? NULL_ID : id.trim();
    }

    public static boolean isObjectId(String s) {
        return s != null && s.matches("[0-9a-fA-F]{16}") && !s.equals(NULL_ID);
    }

    public String getId() {
        return id;
    }

    public boolean isNull() {
        return id.length() == 0 || id.equals(NULL_ID);
    }

    public boolean isObjectId() {
        return isObjectId(id);
    }

    public int compareTo(IDfId other) {
        return id.compareTo(other == null ? NULL_ID : other.getId());
    }

    public boolean equals(Object o) {
        return o instanceof IDfId && id.equals(((IDfId) o).getId());
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
