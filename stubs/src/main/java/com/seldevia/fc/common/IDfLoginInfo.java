// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

public interface IDfLoginInfo {
    String getUser();

    String getPassword();

    void setUser(String user);

    void setPassword(String password);

    void setDomain(String domain);
}
