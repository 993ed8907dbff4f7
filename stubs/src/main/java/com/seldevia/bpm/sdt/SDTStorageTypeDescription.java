// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How the attributes of a structured data type are kept: each SDT attribute name ("group/attr")
 * has a storage attribute name (letters, digits and "_", unique within the type).
 */
public class SDTStorageTypeDescription {
    private final Map<String, String> sdtToStorage = new LinkedHashMap<String, String>();

    /** Storage attribute of an SDT attribute, or null. */
    public String getStorageAttrName(String sdtAttrName) {
        return sdtToStorage.get(sdtAttrName);
    }

    /** SDT attribute kept in a storage attribute, or null. */
    public String getSdtAttrName(String storageAttrName) {
        for (Map.Entry<String, String> e : sdtToStorage.entrySet()) {
            if (e.getValue().equalsIgnoreCase(storageAttrName)) return e.getKey();
        }
        return null;
    }

    Map<String, String> getMapping() {
        return sdtToStorage;
    }

    /** Gives sdtAttrName a storage name (keeps the one it has). */
    String assign(String sdtAttrName) {
        String s = sdtToStorage.get(sdtAttrName);
        if (s != null) return s;
        String base = sdtAttrName.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        if (base.length() == 0 || !Character.isLetter(base.charAt(0))) base = "a_" + base;
        s = base;
        for (int n = 2; sdtToStorage.containsValue(s); n++) s = base + "_" + n;
        sdtToStorage.put(sdtAttrName, s);
        return s;
    }

    void put(String sdtAttrName, String storageName) {
        sdtToStorage.put(sdtAttrName, storageName);
    }

    void clear() {
        sdtToStorage.clear();
    }
}
