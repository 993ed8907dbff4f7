// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A Color of the process model; ModelFactory.INSTANCE creates it. */
public interface Color {
    int getRed();
    void setRed(int value);
    int getGreen();
    void setGreen(int value);
    int getBlue();
    void setBlue(int value);
}
