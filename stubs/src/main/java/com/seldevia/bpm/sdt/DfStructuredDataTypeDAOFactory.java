// Stand-in for the process-model library (com.seldevia.bpm.sdt): written for this program from its callers.
package com.seldevia.bpm.sdt;

import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.fc.common.DfException;

/** Gives the DAO that keeps structured data types in the repository. */
public class DfStructuredDataTypeDAOFactory {
    public static IDfStructuredDataTypeDAOEx getDocbaseDAO() throws DfException {
        return DfStructuredDataTypeDAOImplEx.getInstance();
    }
}
