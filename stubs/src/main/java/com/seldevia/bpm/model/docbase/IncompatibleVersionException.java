// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.docbase;

/** The stored model was written in a format version this library does not read. */
public class IncompatibleVersionException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String actualVersion;

    public IncompatibleVersionException(String actualVersion, String expectedVersion) {
        super("Model format version " + actualVersion + " is not compatible with " + expectedVersion);
        this.actualVersion = actualVersion;
    }

    /** The format version the stored model carries. */
    public String getActualVersion() {
        return actualVersion;
    }

}
