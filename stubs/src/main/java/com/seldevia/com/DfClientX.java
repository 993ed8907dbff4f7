// Stand-in for the repository client library (com.seldevia.com): written for this program from its callers.
package com.seldevia.com;

import com.seldevia.operations.ExportOperation;
import com.seldevia.operations.IDfExportOperation;

/** Entry point to the client's operations. */
public class DfClientX {
    public IDfExportOperation getExportOperation() {
        return new ExportOperation();
    }
}
