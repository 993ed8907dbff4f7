// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

/** What the content of a repository object holds: the model and the format version it was written in. */
public class ModelDocument {

    private String formatVersion;
    private Object model;

    public String getFormatVersion() { return formatVersion; }

    public void setFormatVersion(String value) { formatVersion = value; }

    public Object getModel() { return model; }

    public void setModel(Object value) { model = value; }
}
