/*
 * Supplies the workflow model's localized texts as a PropertyResourceBundle and names its keys as
 * string constants. The no-argument constructor picks a properties file from the JVM default
 * locale captured when the class loads and falls back to the en_US file. It reads the chosen file
 * fully into memory before the superclass parses it. A second constructor takes any properties
 * stream directly, which subclasses such as the en_US default bundle use.
 */
package com.seldevia.bpd.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * Resource bundle for the workflow model, loaded from the properties file of the default locale.
 */
public class DfWorkflowModelResourceBundle extends PropertyResourceBundle {
    // error messages

    public static final String DF_WF_ACTIVITY_NAME = "DF_WF_ACTIVITY_NAME"; // NON-NLS-1$

    /**
     * Each constant is a key into the loaded properties and, with two exceptions below, equals its
     * own name. A key absent from the file makes getString throw MissingResourceException.
     */
    public static final String DF_WF_EXCEPTION_MSG_TEMPLATE = "DF_WF_EXCEPTION_MSG_TEMPLATE"; // NON-NLS-1$

    public static final String DF_WF_NAME_DASH = "DF_WF_NAME_DASH"; // NON-NLS-1$

    public static final String DF_WF_NO_ASSIGNED_FH_NAME = "DF_WF_NO_ASSIGNED_FH_NAME"; // NON-NLS-1$

    public static final String DF_WF_LINK_PKG_NAME_SEPARATOR = "DF_WF_LINK_PKG_NAME_SEPARATOR"; // NON-NLS-1$

    public static final String DF_WF_LINK_ID_PREFIX = "DF_WF_LINK_ID_PREFIX"; // NON-NLS-1$

    public static final String DF_WF_NOTE_ID_PREFIX = "DF_WF_NOTE_ID_PREFIX";// NON-NLS-1$

    public static final String DF_WF_GROUP_ID_PREFIX = "DF_WF_GROUP_ID_PREFIX";// NON-NLS-1$

    public static final String DF_WF_SUB_PROCESS_PREFIX = "DF_WF_SUB_PROCESS_PREFIX";// NON-NLS-1$

    // performers
    public static final String DF_WF_DEFAULT_CREATOR_NAME = "DM_WF_NONE_LABEL"; // NON-NLS-1$

    public static final String DF_WF_UNTITLED_INPUT_PORT = "DF_WF_UNTITLED_INPUT_PORT"; // NON-NLS-1$

    public static final String DF_WF_UNTITLED_CONDITION_NAME = "DF_WF_UNTITLED_CONDITION_NAME"; // NON-NLS-1$

    public static final String DF_WF_UNTITLED_OBJECT = "DF_WF_UNTITLED_OBJECT"; // NON-NLS-1$

    public static final String DF_WF_UNTITLED_OUTPUT_PORT = "DF_WF_UNTITLED_OUTPUT_PORT"; // NON-NLS-1$

    // misc errors

    public static final String DM_WF_ADD_PORT_EXCEPTION = "DM_WF_ADD_PORT_EXCEPTION"; // NON-NLS-1$

    public static final String DM_WF_ALL_IN_GROUP = "DM_WF_ALL_IN_GROUP"; // NON-NLS-1$

    public static final String DM_WF_DOCBASE_OWNER = "DM_WF_DOCBASE_OWNER"; // NON-NLS-1$

    public static final String DM_WF_DRAFT_STATE = "DM_WF_DRAFT_STATE"; // NON-NLS-1$

    public static final String DM_WF_EXCEPTION = "DM_WF_EXCEPTION"; // NON-NLS-1$

    public static final String DM_WF_INITIATOR = "DM_WF_INITIATOR"; // NON-NLS-1$

    public static final String DM_WF_INSTALLED_STATE = "DM_WF_INSTALLED_STATE"; // NON-NLS-1$

    public static final String DM_WF_LEAST_IN_GROUP = "DM_WF_LEAST_IN_GROUP"; // NON-NLS-1$

    /**
     * This key and DF_WF_DEFAULT_CREATOR_NAME both resolve to the DM_WF_NONE_LABEL entry, so the
     * none label, the default creator name and the no-performer name always show the same text.
     */
    public static final String DM_WF_NO_PERFORMER_NAME = "DM_WF_NONE_LABEL"; // NON-NLS-1$

    public static final String DM_WF_NONE_LABEL = "DM_WF_NONE_LABEL"; // NON-NLS-1$

    public static final String DM_WF_ONE_IN_GROUP = "DM_WF_ONE_IN_GROUP"; // NON-NLS-1$

    public static final String DM_WF_WORK_QUEUE = "DM_WF_WORK_QUEUE"; // NON-NLS-1$

    public static final String DM_WF_PREVIOUS_PERFORMER = "DM_WF_PREVIOUS_PERFORMER"; // NON-NLS-1$

    public static final String DM_WF_PROCESS_DESCRIPTION = "DM_WF_PROCESS_DESCRIPTION"; // NON-NLS-1$

    public static final String DM_WF_REMOVE_INCIDENT_LINK_EXCEPTION = "DM_WF_REMOVE_INCIDENT_LINK_EXCEPTION"; // NON-NLS-1$

    public static final String DM_WF_RR_IN_GROUP = "DM_WF_RR_IN_GROUP"; // NON-NLS-1$

    public static final String DM_WF_SIGNATURE_TIMER_COMPATIBILTY = "DM_WF_SIGNATURE_TIMER_COMPATIBILTY"; // NON-NLS-1$

    public static final String DM_WF_SOME_IN_GROUP = "DM_WF_SOME_IN_GROUP"; // NON-NLS-1$

    public static final String DM_WF_SOME_IN_GROUP_SEQUENTIAL = "DM_WF_SOME_IN_GROUP_SEQUENTIAL"; // NON-NLS-1$

    public static final String DM_WF_USER = "DM_WF_USER"; // NON-NLS-1$

    public static final String DM_WF_VALIDATED_STATE = "DM_WF_VALIDATED_STATE"; // NON-NLS-1$

    public static final String DM_WF_UNSPECIFIED_VALIDATE_ERROR = "DM_WF_UNSPECIFIED_VALIDATE_ERROR"; // NON-NLS-1$

    // expressions
    public static final String DF_WF_EXPR_STRING_ALL = "DF_WF_EXPR_STRING_ALL"; // NON-NLS-1$

    /**
     * The transition condition class passes these same texts as literals to
     * DfWorkflowObject.getResourceString for its repeat, type and boolean labels, so keep both
     * sides equal if a key is renamed.
     */
    public static final String DF_WF_EXPR_STRING_ANY = "DF_WF_EXPR_STRING_ANY"; // NON-NLS-1$

    public static final String DF_WF_EXPR_STRING_FIRST = "DF_WF_EXPR_STRING_FIRST"; // NON-NLS-1$

    public static final String DF_WF_EXPR_STRING_LAST = "DF_WF_EXPR_STRING_LAST"; // NON-NLS-1$

    public static final String DF_WF_ATTR_BOOLEAN = "DF_WF_ATTR_BOOLEAN"; // NON-NLS-1$

    public static final String DF_WF_ATTR_DOUBLE = "DF_WF_ATTR_DOUBLE"; // NON-NLS-1$

    public static final String DF_WF_ATTR_ID = "DF_WF_ATTR_ID"; // NON-NLS-1$

    public static final String DF_WF_ATTR_INTEGER = "DF_WF_ATTR_INTEGER"; // NON-NLS-1$

    public static final String DF_WF_ATTR_STRING = "DF_WF_ATTR_STRING"; // NON-NLS-1$

    public static final String DF_WF_ATTR_TIME = "DF_WF_ATTR_TIME"; // NON-NLS-1$

    public static final String DF_WF_ATTR_UNKNOWN = "DF_WF_ATTR_UNKNOWN"; // NON-NLS-1$

    public static final String DF_WF_FALSE = "DF_WF_FALSE"; // NON-NLS-1$

    public static final String DF_WF_TRUE = "DF_WF_TRUE"; // NON-NLS-1$

    // service errors
    public static final String DF_WF_SERVICE_DEFINITION_MANDATORY_PACKAGE_NOT_MAPPED = "DF_WF_SERVICE_DEFINITION_MANDATORY_PACKAGE_NOT_MAPPED"; // NON-NLS-1$

    public static final String DF_WF_SERVICE_DEFINITION_UNDEFINED = "DF_WF_SERVICE_DEFINITION_UNDEFINED"; // NON-NLS-1$

    // transition predicates
    public static final String DF_WF_TRANSITION_PREDICATE_AND = "DF_WF_TRANSITION_PREDICATE_AND"; // NON-NLS-1$

    /**
     * The same pairing holds for the AND and OR labels, which the transition condition class maps
     * back to AND and OR for the server.
     */
    public static final String DF_WF_TRANSITION_PREDICATE_OR = "DF_WF_TRANSITION_PREDICATE_OR"; // NON-NLS-1$

    // fault handling
    public static final String DF_WF_FAULT_STOP_ON_FAILURE_LABAEL = "DF_WF_FAULT_STOP_ON_FAILURE_LABAEL"; // NON-NLS-1$

    public static final String DF_WF_FAULT_CONTINUE_ON_FAILURE_LABAEL = "DF_WF_FAULT_CONTINUE_ON_FAILURE_LABAEL"; // NON-NLS-1$

    public static final String DF_WF_FAULT_TERMINATE_ON_FAILURE_LABAEL = "DF_WF_FAULT_TERMINATE_ON_FAILURE_LABAEL"; // NON-NLS-1$

    // form

    public static final String DF_WF_NO_FORM_LABEL = "DF_WF_NO_FORM_LABEL"; // NON-NLS-1$

    public static final String DF_WF_REMOVE_FORM_LABEL = "DF_WF_REMOVE_FORM_LABEL"; // NON-NLS-1$

    // namespace
    public static final String DF_WF_TARGET_NAMESPACE_REQUIRED = "DF_WF_TARGET_NAMESPACE_REQUIRED"; // NON-NLS-1$

    // state labels
    public static final String DF_WF_START_LABEL = "DF_WF_START_LABEL"; // NON-NLS-1$

    public static final String DF_WF_INITIATE_LABEL = "DF_WF_INITIATE_LABEL";// NON-NLS-1$

    public static final String DF_WF_STEP_LABEL = "DF_WF_STEP_LABEL";// NON-NLS-1$

    public static final String DF_WF_END_LABEL = "DF_WF_END_LABEL";// NON-NLS-1$

    public static final String DF_WF_EXCEPTION_LABEL = "DF_WF_EXCEPTION_LABEL";// NON-NLS-1$

    /**
     * Built once when the class loads from the default locale, so later Locale.setDefault calls do
     * not change it. French in France gives resources_fr_FR.properties, and German with no country
     * gives resources_de_.properties.
     */
    protected static final String resourceFile = "resources" + "_" // NON-NLS-1$ // ::$NON-NLS-1$
            + Locale.getDefault().getLanguage() + "_" // NON-NLS-1$
            + Locale.getDefault().getCountry() + ".properties";// NON-NLS-1$

    public DfWorkflowModelResourceBundle() throws IOException {
        // The relative name is resolved in the package directory of this class. A locale without
        // a file of its own (for example "en" with no country) falls back to the English file.
        this(openResourceFile());
    }

    private static InputStream openResourceFile() throws IOException {
        // Class.getResourceAsStream resolves the relative name against this class's package and
        // returns null, not an exception, when nothing is found.
        InputStream stream = DfWorkflowModelResourceBundle.class.getResourceAsStream(resourceFile);
        if (stream == null) {
            stream = DfWorkflowModelResourceBundle.class.getResourceAsStream("resources_en_US.properties"); // NON-NLS-1$
        }
        // Construction fails only when neither the locale file nor the en_US file exists, and the
        // message names the locale file.
        if (stream == null) {
            throw new IOException("Resource file not found: " + resourceFile); // NON-NLS-1$
        }
        // The whole file is copied into memory in 4096-byte chunks, so the resource stream can be
        // closed here before the superclass parses the copy.
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The returned ByteArrayInputStream holds no system resource, so nothing downstream
            // has to close it.
            return new ByteArrayInputStream(buffer.toByteArray());
        } finally {
            // Runs after a successful read and after a read error alike, so the resource stream is
            // released either way. A read IOException still reaches the constructor.
            stream.close();
        }
    }

    /**
     * Parses the properties from the given stream. The caller keeps ownership of the stream, and
     * an IOException from reading reaches the caller.
     */
    public DfWorkflowModelResourceBundle(InputStream stream) throws IOException {
        super(stream);
    }
}
