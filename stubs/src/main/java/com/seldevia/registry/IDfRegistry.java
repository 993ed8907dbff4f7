// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.registry;

import com.seldevia.fc.common.DfException;

/** Client settings by key and value name. */
public interface IDfRegistry {
    void openKey(String key) throws DfException;

    String getStringValue(String name) throws DfException;
}
