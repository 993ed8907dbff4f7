// Stand-in for the integration services library (com.seldevia.bps): written for this program from its callers.
package com.seldevia.bps.utils;

import java.util.HashMap;
import java.util.Map;

/** Gives each namespace URI a short prefix (ns0, ns1, ...) that stays the same for the cache's life. */
public class NamespaceURIToPrefixCache {

    private final Map<String, String> prefixes = new HashMap<String, String>();

    /** The prefix of a URI; null for a null or empty URI. */
    public synchronized String getPrefix(String namespaceURI) {
        if (namespaceURI == null || namespaceURI.length() == 0) {
            return null;
        }
        String prefix = prefixes.get(namespaceURI);
        if (prefix == null) {
            prefix = "ns" + prefixes.size();
            prefixes.put(namespaceURI, prefix);
        }
        return prefix;
    }
}
