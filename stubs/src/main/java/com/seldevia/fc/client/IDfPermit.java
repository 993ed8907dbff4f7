// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

public interface IDfPermit {
    int DF_ACCESS_PERMIT = 0;
    int DF_EXTENDED_PERMIT = 1;

    String getAccessorName();

    int getPermitType();

    int getPermitValueInt();

    String getPermitValueString();
}
