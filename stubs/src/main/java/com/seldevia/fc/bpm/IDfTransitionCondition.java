// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.bpm;

/** One statement of a route case: an object alias, an operator and what is compared. */
public interface IDfTransitionCondition {

    String getObjectAlias();

    void setObjectAlias(String alias);

    int getRelationalOperator();

    void setRelationalOperator(int operator);
}
