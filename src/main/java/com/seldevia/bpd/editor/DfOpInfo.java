package com.seldevia.bpd.editor;

/**
 * Wrapper class to hold operator's class name and label.
 */
public class DfOpInfo {
    private String m_className;
    private String m_label;

    public DfOpInfo(String className, String label) {
        m_className = className;
        m_label = label;
    }
    
    /**
     * Returns the label, so lists that render objects through toString show it.
     */
    public String toString() {
        return m_label;
    }
    
    public String getClassName() {
        return m_className;
    }

}
