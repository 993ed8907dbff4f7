// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.impl;

import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.ui.ActivityLabelOptions;
import com.seldevia.bpm.model.ui.ActivityUIInfo;
import com.seldevia.bpm.model.ui.Point;
import com.seldevia.bpm.model.ui.TextStyle;

/** The bean behind {@link ActivityUIInfo}: one field per feature, saved as java.beans XML. */
public class ActivityUIInfoImpl extends ModelObject implements ActivityUIInfo {
    private Point topLeftPoint;
    public Point getTopLeftPoint() { return topLeftPoint; }
    public void setTopLeftPoint(Point value) { Point old = topLeftPoint; topLeftPoint = value; fire("topLeftPoint", old, value); }
    private ExternalReference image;
    public ExternalReference getImage() { return image; }
    public void setImage(ExternalReference value) { ExternalReference old = image; image = value; fire("image", old, value); }
    private int imageScale;
    public int getImageScale() { return imageScale; }
    public void setImageScale(int value) { Integer old = imageScale; imageScale = value; fire("imageScale", old, value); }
    private ActivityLabelOptions labelOption;
    public ActivityLabelOptions getLabelOption() { return labelOption; }
    public void setLabelOption(ActivityLabelOptions value) { ActivityLabelOptions old = labelOption; labelOption = value; fire("labelOption", old, value); }
    private TextStyle textStyle;
    public TextStyle getTextStyle() { return textStyle; }
    public void setTextStyle(TextStyle value) { TextStyle old = textStyle; textStyle = value; fire("textStyle", old, value); }
}
