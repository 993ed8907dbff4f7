// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfServiceException extends DfException {
    public DfServiceException(String message) {
        super(message);
    }
}
