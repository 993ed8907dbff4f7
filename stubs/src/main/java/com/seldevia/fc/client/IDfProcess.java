// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A process definition (dm_process): activities, links between their ports, and a definition
 * state (0 draft, 1 validated, 2 installed).
 */
public interface IDfProcess extends IDfSysObject {
    int getDefinitionState() throws DfException;

    void validate() throws DfException;

    void install(boolean installActivities, boolean resumeWorkflows) throws DfException;

    void uninstall() throws DfException;

    void invalidate() throws DfException;

    int getActivityCount() throws DfException;

    IDfId getActivityDefId(int index) throws DfException;

    IDfId getActivityIdByName(String activityName) throws DfException;

    int getActivityTypeByName(String activityName) throws DfException;

    void addActivity(String name, IDfId activityDefId, String type, int priority) throws DfException;

    void removeActivity(String name) throws DfException;

    void addLink(String name, String srcActivity, String srcPort, String destActivity, String destPort) throws DfException;

    void removeLink(String name) throws DfException;

    IDfId getPackageSchemaId(String packageName) throws DfException;

    void setPackageSchemaId(String packageName, IDfId schemaId) throws DfException;

    String getPackageSchemaUri(String packageName) throws DfException;

    void setPackageSchemaUri(String packageName, String uri) throws DfException;

    void removePackageSchemaAssociation(String packageName) throws DfException;

    void setPerformerAliasId(IDfId aliasSetId) throws DfException;
}
