// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

/** Attribute data type codes. */
public interface IDfDataType {
    int DF_BOOLEAN = 0;
    int DF_INTEGER = 1;
    int DF_STRING = 2;
    int DF_ID = 3;
    int DF_TIME = 4;
    int DF_DOUBLE = 5;
    int DF_UNDEFINED = 6;
}
