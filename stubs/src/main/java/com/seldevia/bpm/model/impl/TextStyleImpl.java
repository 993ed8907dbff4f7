// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.ui.Alignment;
import com.seldevia.bpm.model.ui.Color;
import com.seldevia.bpm.model.ui.FontStyle;
import com.seldevia.bpm.model.ui.TextStyle;

/** The bean behind {@link TextStyle}: one field per feature, saved as java.beans XML. */
public class TextStyleImpl extends ModelObject implements TextStyle {
    private String fontName;
    public String getFontName() { return fontName; }
    public void setFontName(String value) { String old = fontName; fontName = value; fire("fontName", old, value); }
    private int fontSize;
    public int getFontSize() { return fontSize; }
    public void setFontSize(int value) { Integer old = fontSize; fontSize = value; fire("fontSize", old, value); }
    private FontStyle fontStyle;
    public FontStyle getFontStyle() { return fontStyle; }
    public void setFontStyle(FontStyle value) { FontStyle old = fontStyle; fontStyle = value; fire("fontStyle", old, value); }
    private Alignment alignment;
    public Alignment getAlignment() { return alignment; }
    public void setAlignment(Alignment value) { Alignment old = alignment; alignment = value; fire("alignment", old, value); }
    private Color fgColor;
    public Color getFgColor() { return fgColor; }
    public void setFgColor(Color value) { Color old = fgColor; fgColor = value; fire("fgColor", old, value); }
    private Color bgColor;
    public Color getBgColor() { return bgColor; }
    public void setBgColor(Color value) { Color old = bgColor; bgColor = value; fire("bgColor", old, value); }
}
