// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

public interface IDfTime {
    java.util.Date getDate();

    boolean isNullDate();

    boolean isValid();

    String asString(String pattern);
}
