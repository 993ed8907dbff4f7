package com.seldevia.bpd.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Resource bundle that loads the en_US workflow model properties, independent of the default locale.
 */
public class DfWorkflowModelResourceDefaultBundle extends DfWorkflowModelResourceBundle implements Serializable {
    /**
     * The file is always en_US, whatever the default locale.
     */
    protected static final String defualtResourceFile = "resources_en_US.properties";

    public DfWorkflowModelResourceDefaultBundle() throws IOException {
        // It resolves against the parent class, which is in the same package, so it reads from the
        // same directory.
        this(DfWorkflowModelResourceBundle.class.getResourceAsStream(defualtResourceFile));
    }

    public DfWorkflowModelResourceDefaultBundle(InputStream stream) throws IOException {
        super(stream);
    }
}
