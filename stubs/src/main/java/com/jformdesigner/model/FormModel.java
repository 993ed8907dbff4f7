// Stand-in for JFormDesigner's form model (com.jformdesigner.model): written for this program from its callers.
package com.jformdesigner.model;

/**
 * A loaded form: the text of a .jfd file, which is java.beans XMLEncoder XML of the form's
 * Swing component tree, and the name it was loaded from.
 */
public class FormModel
{
    private final String name;
    private final byte[] content;

    public FormModel(String name, byte[] content)
    {
        this.name = name;
        this.content = content;
    }

    public String getName()
    {
        return name;
    }

    public byte[] getContent()
    {
        return content.clone();
    }
}
