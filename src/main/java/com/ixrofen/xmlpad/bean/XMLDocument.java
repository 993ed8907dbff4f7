package com.ixrofen.xmlpad.bean;

import javax.swing.text.PlainDocument;

/**
 * The document of the XML editor: plain text, with a flag telling whether it was changed since
 * the text was last set.
 */
public class XMLDocument extends PlainDocument {

    private boolean modified = false;

    public XMLDocument() {
        addDocumentListener(new javax.swing.event.DocumentListener() {
            public void insertUpdate(javax.swing.event.DocumentEvent e) { modified = true; }
            public void removeUpdate(javax.swing.event.DocumentEvent e) { modified = true; }
            public void changedUpdate(javax.swing.event.DocumentEvent e) { }
        });
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
