// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

/** A set of aliases: name, value, category, user category and description each. */
public interface IDfAliasSet extends IDfPersistentObject {
    String getObjectName() throws DfException;

    void setObjectName(String name) throws DfException;

    String getObjectDescription() throws DfException;

    void setObjectDescription(String description) throws DfException;

    String getOwnerName() throws DfException;

    int getAliasCount() throws DfException;

    String getAliasName(int index) throws DfException;

    String getAliasValue(int index) throws DfException;

    int getAliasCategory(int index) throws DfException;

    int getAliasUserCategory(int index) throws DfException;

    String getAliasDescription(int index) throws DfException;

    int appendAlias(String name, String value, int category, int userCategory, String description) throws DfException;

    void removeAllAliases() throws DfException;
}
