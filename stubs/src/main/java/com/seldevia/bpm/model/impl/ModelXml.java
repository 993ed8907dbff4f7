// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.docbase.IncompatibleVersionException;

import java.beans.DefaultPersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads a model as java.beans XML. Back references (an activity's process, group and
 * flows) are not written: they are rebuilt from the forward references when the model is read.
 */
public final class ModelXml {

    /** Format version written; a stored model with another major version is not read. */
    public static final String FORMAT_VERSION = "1.0";

    private ModelXml() {
    }

    public static ByteArrayOutputStream write(Object model) throws IOException {
        ModelDocument doc = new ModelDocument();
        doc.setFormatVersion(FORMAT_VERSION);
        doc.setModel(model);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        final List<Exception> problems = new ArrayList<Exception>();
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(ModelXml.class.getClassLoader());
        try {
            XMLEncoder enc = new XMLEncoder(out, "UTF-8", true, 0);
            enc.setExceptionListener(problems::add);
            // an integration service definition is immutable: it is rebuilt through its constructor
            enc.setPersistenceDelegate(com.seldevia.bps.ServiceDefinition.class, new DefaultPersistenceDelegate(
                    new String[] { "name", "runtimeModuleName", "designModuleName", "configParams", "configTypes",
                            "inputMsgCopyRules", "outputMsgCopyRules", "correlationMsgCopyRules",
                            "userDefinedInputTreeNodes", "userDefinedOutputTreeNodes", "inputSchemas",
                            "outputSchemas" }));
            enc.writeObject(doc);
            enc.close();
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
        if (!problems.isEmpty()) {
            IOException e = new IOException("model not fully written: " + problems.get(0), problems.get(0));
            throw e;
        }
        return out;
    }

    public static Object read(InputStream in) throws IOException, IncompatibleVersionException {
        final List<Exception> problems = new ArrayList<Exception>();
        Object result;
        XMLDecoder dec = new XMLDecoder(in, null, problems::add, ModelXml.class.getClassLoader());
        try {
            result = dec.readObject();
        } catch (RuntimeException e) {
            throw new IOException("stored model cannot be read: " + e, e);
        } finally {
            dec.close();
        }
        if (!(result instanceof ModelDocument)) {
            throw new IOException("content is not a process model");
        }
        ModelDocument doc = (ModelDocument) result;
        String version = doc.getFormatVersion();
        if (version == null || !major(version).equals(major(FORMAT_VERSION))) {
            throw new IncompatibleVersionException(String.valueOf(version), FORMAT_VERSION);
        }
        if (!problems.isEmpty()) {
            throw new IOException("stored model cannot be read: " + problems.get(0), problems.get(0));
        }
        return doc.getModel();
    }

    private static String major(String v) {
        int dot = v.indexOf('.');
        return dot < 0 ? v : v.substring(0, dot);
    }
}
