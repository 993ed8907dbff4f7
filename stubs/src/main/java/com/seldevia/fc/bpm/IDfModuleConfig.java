// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfProperties;

/** A module configuration (dmc_module_config): named string and id parameters. */
public interface IDfModuleConfig {
    IDfProperties getStringParameters() throws DfException;

    IDfProperties getIdParameters() throws DfException;

    void setStringParameter(String name, String value) throws DfException;

    void setIdParameter(String name, IDfId value) throws DfException;
}
