// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** A failure reported by the repository; messages can be chained. */
public class DfException extends Exception implements IDfException {
    private String message;
    private DfException next;

    public DfException() {
        this("");
    }

    public DfException(String message) {
        super(message);
        this.message = message;
    }

    public DfException(String message, Throwable cause) {
        super(message, cause);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public IDfException getNextException() {
        return next;
    }

    /** Number of chained messages, this one included. */
    public int getCount() {
        return next == null ? 1 : 1 + next.getCount();
    }
}
