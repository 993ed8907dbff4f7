/*
 * Text-field kind of assisted process-data input, adding text and editability accessors.
 */
package com.seldevia.bpd.editor;

public interface ProcessDataAssistedTextField extends ProcessDataAssistedComponent {
    public void setText(java.lang.String t);
    public void setEditable(boolean bool);
    public String getText();
    public boolean isEditable();
}
