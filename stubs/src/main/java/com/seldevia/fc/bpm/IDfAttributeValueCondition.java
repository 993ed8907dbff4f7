// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm;

import com.seldevia.fc.common.IDfValue;

/** Compares an attribute (or one value of a repeating attribute) of an object with a value. */
public interface IDfAttributeValueCondition extends IDfTransitionCondition {
    String getAttributeName();

    /** The index compared for a repeating attribute, or -1 for a single one. */
    int getRepeatingAttributeFlag();

    IDfValue getValue();
}
