package com.seldevia.bpd.editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;

/**
 * Resource bundle for the editor, loaded from the properties file of the default locale in this
 * class's package, for example <code>com/seldevia/bpd/editor/resources_en_US.properties</code>.
 * <code>ResourceBundle.getBundle("com.seldevia.bpd.editor.DfWorkflowResourceBundle")</code> finds
 * this class and builds it with the constructor without arguments.
 */
public class DfWorkflowResourceBundle extends PropertyResourceBundle {
    // content type labels of the repository explorer; each constant is the key in the file

    public static final String ALL_FORMATS_TEXT = "ALL_FORMATS_TEXT"; // NON-NLS-1$

    public static final String IMAGES_TEXT = "IMAGES_TEXT"; // NON-NLS-1$

    public static final String MS_WORD_8_TEXT = "MS_WORD_8_TEXT"; // NON-NLS-1$

    public static final String TEXT_TEXT = "TEXT_TEXT"; // NON-NLS-1$

    public static final String XML_XSD_TEXT = "XML_XSD_TEXT"; // NON-NLS-1$

    public static final String XSL_TEXT = "XSL_TEXT"; // NON-NLS-1$

    public static final String XML_FILES_TEXT = "XML_FILES_TEXT"; // NON-NLS-1$

    public static final String FORMS_TEXT = "FORMS_TEXT"; // NON-NLS-1$

    /**
     * The name is fixed once at class initialization from the default locale, for example
     * "resources_en_US.properties", as in DfWorkflowModelResourceBundle.
     */
    protected static final String resourceFile = "resources" + "_" // NON-NLS-1$
            + Locale.getDefault().getLanguage() + "_" // NON-NLS-1$
            + Locale.getDefault().getCountry() + ".properties";// NON-NLS-1$

    /**
     * The English file, used when the default locale has no file of its own.
     */
    private static final String fallbackResourceFile = "resources_en_US.properties"; // NON-NLS-1$

    public DfWorkflowResourceBundle() throws IOException {
        this(openResourceFile());
    }

    public DfWorkflowResourceBundle(InputStream stream) throws IOException {
        super(stream);
    }

    private static InputStream openResourceFile() throws IOException {
        InputStream stream = DfWorkflowResourceBundle.class.getResourceAsStream(resourceFile);
        if (stream == null) {
            stream = DfWorkflowResourceBundle.class.getResourceAsStream(fallbackResourceFile);
        }
        if (stream == null) {
            throw new IOException("Resource file not found: " + resourceFile); // NON-NLS-1$
        }
        try (InputStream in = stream) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new ByteArrayInputStream(buffer.toByteArray());
        }
    }
}
