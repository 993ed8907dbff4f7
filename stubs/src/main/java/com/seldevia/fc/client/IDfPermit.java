// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

public interface IDfPermit {
    int DF_ACCESS_PERMIT = 0;

    String getAccessorName();

    int getPermitType();

    int getPermitValueInt();

    String getPermitValueString();
}
