// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.validator;

import com.seldevia.fc.common.DfException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The outcome of a validation: a tree whose root sums up its children, each child one finding
 * with a severity, the object and the features (tabs) it concerns and a message. The message is
 * looked up in the caller's resource bundle under its key; without that key the library's own
 * English text is used.
 */
public class Diagnostics {

    public static final int OK = 0;
    public static final int WARNING = 2;
    public static final int ERROR = 4;

    private int severity;
    private final String key;
    private final String defaultText;
    private final Object[] arguments;
    private final Object failingObject;
    private final String[] failingFeatures;
    private final List<Diagnostics> children = new ArrayList<Diagnostics>();

    /** An empty root diagnostics: OK until a child with a higher severity is added. */
    public Diagnostics() {
        this(OK, null, "OK", null, null);
    }

    public Diagnostics(int severity, String key, String defaultText, Object failingObject, String[] failingFeatures,
            Object... arguments) {
        this.severity = severity;
        this.key = key;
        this.defaultText = defaultText;
        this.failingObject = failingObject;
        this.failingFeatures = failingFeatures;
        this.arguments = arguments == null ? new Object[0] : arguments;
    }

    public void add(Diagnostics child) {
        children.add(child);
        if (child.getSeverity() > severity) {
            severity = child.getSeverity();
        }
    }

    public int getSeverity() {
        return severity;
    }

    public List<Diagnostics> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public Object getFailingObject() {
        return failingObject;
    }

    public String[] getFailingFeatures() {
        return failingFeatures;
    }

    public String getKey() {
        return key;
    }

    /** The message in the library's own words; for the root, its children's error messages. */
    public String getMessage() {
        if (!children.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Diagnostics d : children) {
                if (d.getSeverity() >= ERROR) {
                    if (sb.length() > 0) sb.append('\n');
                    sb.append(d.getMessage());
                }
            }
            if (sb.length() > 0) {
                return sb.toString();
            }
        }
        return format(defaultText);
    }

    /** The message from bundle (key, with the arguments filled in), or the library's own text. */
    public String getMessage(ResourceBundle bundle) {
        if (bundle != null && key != null) {
            try {
                return format(bundle.getString(key));
            } catch (MissingResourceException e) {
                // the library's own text follows
            }
        }
        return getMessage();
    }

    private String format(String pattern) {
        if (pattern == null) {
            return null;
        }
        return arguments.length == 0 ? pattern : MessageFormat.format(pattern, arguments);
    }

    /**
     * One repository exception summing up the errors (each error is listed by the diagnostics
     * themselves); its message starts with the tag of the first error, e.g. [BPM_VALIDATION_E_NO_START_ACTIVITY].
     */
    public DfException toException(String subject) {
        int errors = 0;
        String firstKey = null;
        for (Diagnostics d : children) {
            if (d.getSeverity() >= ERROR) {
                if (firstKey == null) firstKey = d.getKey();
                errors++;
            }
        }
        return new DfException("[" + (firstKey == null ? "BPM_VALIDATION_E_FAILED" : firstKey) + "] " + subject
                + " is not valid: " + errors + (errors == 1 ? " error." : " errors."));
    }
}
