// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.common;

public class DfLoginInfo implements IDfLoginInfo {
    private String user;
    private String password;

    public DfLoginInfo() {
    }

    public DfLoginInfo(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Logins here have no domain; the value is not used. */
    public void setDomain(String domain) {
    }
}
