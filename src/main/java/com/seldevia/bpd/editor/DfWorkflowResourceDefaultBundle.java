/*
 * Gives a resource bundle whose no-argument constructor opens a properties resource relative to
 * this class and hands the stream to the parent constructor.
 */
package com.seldevia.bpd.editor;

import java.io.IOException;
import java.io.InputStream;

/**
 * Resource bundle loaded by default from the English resource file.
 */
public class DfWorkflowResourceDefaultBundle extends DfWorkflowResourceBundle {
    /**
     * A relative name, so getResourceAsStream looks it up in this class's package.
     */
    protected static final String defualtResourceFile = "resources_en_US.properties";

    public DfWorkflowResourceDefaultBundle() throws IOException {
        this(DfWorkflowResourceDefaultBundle.class.getResourceAsStream(defualtResourceFile));
    }

    public DfWorkflowResourceDefaultBundle(InputStream stream) throws IOException {
        super(stream);
    }
}
