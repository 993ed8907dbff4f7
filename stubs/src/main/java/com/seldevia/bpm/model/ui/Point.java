// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.ui;

/** A Point of the process model; ModelFactory.INSTANCE creates it. */
public interface Point {
    int getX();
    void setX(int value);
    int getY();
    void setY(int value);
}
