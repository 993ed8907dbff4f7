// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.license;

import com.seldevia.fc.common.DfException;

public interface ILicenseManager {
    /** Asks for a licence; this stand-in's manager refuses every request. */
    String getLicense(String product, String version, String user, String docbase) throws DfException;
}
