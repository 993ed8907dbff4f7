/*
 * Swing editor kit that acts as its own view factory, returns the single XMLDocument passed to its
 * constructor as its default document, and builds each view as an XMLView. Every XMLView receives
 * the kit's three colour tables for attributes, tags and prefixes. Setters either add one
 * name-to-Color entry or replace a whole table.
 */
package com.ixrofen.xmlpad.bean;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * An editor kit for the XML Document and the XML View
 */
public class XMLEditorKit extends DefaultEditorKit implements ViewFactory {

    private XMLDocument doc;

    public XMLEditorKit(XMLDocument doc) {
        this.doc = doc;
    }

    @Override
    public ViewFactory getViewFactory() {
        return this;
    }

    @Override
    public View create(Element element) {
        // Argument order is attribute, tag, then prefix table; each call builds a new view with
        // the tables the fields hold at that moment.
        return new XMLView(element, htColorForAttribute, htColorForTag,
                htColorForPrefix);
    }

    @Override
    public Document createDefaultDocument() {
        // Returns the same document instance on every call instead of creating a new one.
        return doc;
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    // Tags

    private Hashtable htColorForTag = new Hashtable();

    /**
     * Returns the live table, not a copy, so a caller's puts go straight into it.
     */
    public Hashtable getColorsForTags() {
        return htColorForTag;
    }

    public void setColorForTag(String tagName, Color color) {
        htColorForTag.put(tagName, color);
    }

    /**
     * Replaces the whole table; keys are expected to be tag names and values Colors, as the
     * single-entry setter stores them.
     */
    public void setColorForTag(Hashtable ht) {
        this.htColorForTag = ht;
    }

    // Attributes
    private Hashtable htColorForAttribute = new Hashtable();

    public void setColorForAttribute(String attName, Color color) {
        htColorForAttribute.put(attName, color);
    }

    public void setColorForAttribute(Hashtable ht) {
        this.htColorForAttribute = ht;
    }

    public Hashtable getColorsForAttributes() {
        return htColorForAttribute;
    }

    // Prefix

    private Hashtable htColorForPrefix = new Hashtable();

    public void setColorForPrefix(String prefix, Color color) {
        htColorForPrefix.put(prefix, color);
    }

    public void setColorForPrefix(Hashtable ht) {
        this.htColorForPrefix = ht;
    }

    public Hashtable getColorsForPrefix() {
        return htColorForPrefix;
    }
}
