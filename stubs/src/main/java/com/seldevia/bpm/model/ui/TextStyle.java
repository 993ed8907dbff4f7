// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A TextStyle of the process model; ModelFactory.INSTANCE creates it. */
public interface TextStyle {
    String getFontName();
    void setFontName(String value);
    int getFontSize();
    void setFontSize(int value);
    FontStyle getFontStyle();
    void setFontStyle(FontStyle value);
    Alignment getAlignment();
    void setAlignment(Alignment value);
    Color getFgColor();
    void setFgColor(Color value);
    Color getBgColor();
    void setBgColor(Color value);
}
