// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

import com.seldevia.bpm.model.common.ExternalReference;

/** A ActivityUIInfo of the process model; ModelFactory.INSTANCE creates it. */
public interface ActivityUIInfo {
    Point getTopLeftPoint();
    void setTopLeftPoint(Point value);
    ExternalReference getImage();
    void setImage(ExternalReference value);
    int getImageScale();
    void setImageScale(int value);
    ActivityLabelOptions getLabelOption();
    void setLabelOption(ActivityLabelOptions value);
    TextStyle getTextStyle();
    void setTextStyle(TextStyle value);
}
