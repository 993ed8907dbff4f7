// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client.impl;

import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * A process definition (dm_process). Definition state 0 draft, 1 validated, 2 installed:
 * validate needs a draft or validated process whose activities exist and are validated or
 * installed; install needs a validated one, installs its activities when asked and resumes the
 * process's halted workflows, or else aborts them; uninstall needs an installed one and halts its
 * running workflows; invalidate makes a non-installed one a draft.
 */
public class DfProcess extends DfPersistentObject implements IDfProcess {
    public DfProcess(IDfSession session, Record record) {
        super(session, record);
    }

    public int getDefinitionState() throws DfException {
        return getInt("r_definition_state");
    }

    private void setState(int state) throws DfException {
        rec.set("r_definition_state", String.valueOf(state));
        store(isCheckedOut());
    }

    public void validate() throws DfException {
        if (getDefinitionState() == 2) {
            throw new DfException("The process " + getObjectName() + " is installed; uninstall it before validating");
        }
        for (String actId : rec.all("r_act_def_id")) {
            Record act = db.get(actId);
            if (act == null) {
                throw new DfException("The process " + getObjectName() + " refers to a missing activity " + actId);
            }
            if ("0".equals(act.first("r_definition_state"))) {
                ((com.seldevia.fc.client.DfActivity) session.wrap(act.copy())).validate();
            }
        }
        setState(1);
    }

    public void install(boolean installActivities, boolean resumeWorkflows) throws DfException {
        if (getDefinitionState() != 1) {
            throw new DfException("The process " + getObjectName() + " must be validated before it is installed");
        }
        for (String actId : rec.all("r_act_def_id")) {
            Record act = db.get(actId);
            if (installActivities && act != null && "1".equals(act.first("r_definition_state"))) {
                ((com.seldevia.fc.client.DfActivity) session.wrap(act.copy())).install();
            }
        }
        setState(2);
        for (Record r : db.all()) {
            if (r.type.equals("dm_workflow") && rec.id.equals(r.first("process_id")) && "3".equals(r.first("r_runtime_state"))) {
                IDfWorkflow workflow = (IDfWorkflow) session.wrap(r.copy());
                if (resumeWorkflows) {
                    workflow.resumeAll();
                } else {
                    workflow.abort();
                }
            }
        }
    }

    public void uninstall() throws DfException {
        if (getDefinitionState() != 2) {
            throw new DfException("The process " + getObjectName() + " is not installed");
        }
        for (Record r : db.all()) {
            if (r.type.equals("dm_workflow") && rec.id.equals(r.first("process_id")) && "1".equals(r.first("r_runtime_state"))) {
                ((IDfWorkflow) session.wrap(r.copy())).haltAll();
            }
        }
        setState(1);
    }

    public void invalidate() throws DfException {
        if (getDefinitionState() == 2) {
            throw new DfException("The process " + getObjectName() + " is installed; uninstall it first");
        }
        setState(0);
    }

    public int getActivityCount() {
        return rec.all("r_act_name").size();
    }

    public IDfId getActivityDefId(int index) throws DfException {
        return getRepeatingId("r_act_def_id", index);
    }

    private int activity(String name) throws DfException {
        int at = rec.all("r_act_name").indexOf(name);
        if (at < 0) {
            throw new DfException("The process " + getObjectName() + " has no activity " + name);
        }
        return at;
    }

    public IDfId getActivityIdByName(String activityName) throws DfException {
        return getRepeatingId("r_act_def_id", activity(activityName));
    }

    /** Activity types: 0 step, 1 begin, 2 end, 3 exception, 4 initiate. */
    public int getActivityTypeByName(String activityName) throws DfException {
        return getRepeatingInt("r_act_type", activity(activityName));
    }

    public void addActivity(String name, IDfId activityDefId, String type, int priority) throws DfException {
        if (rec.all("r_act_name").contains(name)) {
            throw new DfException("The process " + getObjectName() + " has an activity named " + name + " already");
        }
        appendString("r_act_name", name);
        appendId("r_act_def_id", activityDefId);
        appendInt("r_act_type", "begin".equalsIgnoreCase(type) ? 1 : "end".equalsIgnoreCase(type) ? 2
            : "exception".equalsIgnoreCase(type) ? 3 : "initiate".equalsIgnoreCase(type) ? 4 : 0);
        appendInt("r_act_priority", priority);
    }

    public void removeActivity(String name) throws DfException {
        int at = activity(name);
        for (String a : new String[] { "r_act_name", "r_act_def_id", "r_act_type", "r_act_priority" }) {
            if (at < rec.all(a).size()) {
                remove(a, at);
            }
        }
    }

    public void addLink(String name, String srcActivity, String srcPort, String destActivity, String destPort) throws DfException {
        if (rec.all("r_link_name").contains(name)) {
            throw new DfException("The process " + getObjectName() + " has a link named " + name + " already");
        }
        appendString("r_link_name", name);
        appendString("r_link_src_act", srcActivity);
        appendString("r_link_src_port", srcPort);
        appendString("r_link_dest_act", destActivity);
        appendString("r_link_dest_port", destPort);
    }

    public void removeLink(String name) throws DfException {
        int at = rec.all("r_link_name").indexOf(name);
        if (at < 0) {
            throw new DfException("The process " + getObjectName() + " has no link " + name);
        }
        for (String a : new String[] { "r_link_name", "r_link_src_act", "r_link_src_port", "r_link_dest_act", "r_link_dest_port" }) {
            remove(a, at);
        }
    }

    private int schema(String packageName, boolean create) {
        int at = rec.all("sd_package_name").indexOf(packageName);
        if (at < 0 && create) {
            rec.edit("sd_package_name").add(packageName);
            rec.edit("sd_schema_id").add(DfId.NULL_ID);
            rec.edit("sd_schema_uri").add("");
            at = rec.all("sd_package_name").size() - 1;
        }
        return at;
    }

    public IDfId getPackageSchemaId(String packageName) {
        int at = schema(packageName, false);
        return new DfId(at < 0 ? null : rec.all("sd_schema_id").get(at));
    }

    public void setPackageSchemaId(String packageName, IDfId schemaId) throws DfException {
        changing("sd_schema_id");
        rec.edit("sd_schema_id").set(schema(packageName, true), schemaId == null ? DfId.NULL_ID : schemaId.getId());
    }

    public String getPackageSchemaUri(String packageName) {
        int at = schema(packageName, false);
        return at < 0 ? null : rec.all("sd_schema_uri").get(at);
    }

    public void setPackageSchemaUri(String packageName, String uri) throws DfException {
        changing("sd_schema_uri");
        rec.edit("sd_schema_uri").set(schema(packageName, true), uri == null ? "" : uri);
    }

    public void removePackageSchemaAssociation(String packageName) throws DfException {
        int at = schema(packageName, false);
        if (at >= 0) {
            for (String a : new String[] { "sd_package_name", "sd_schema_id", "sd_schema_uri" }) {
                remove(a, at);
            }
        }
    }

    public void setPerformerAliasId(IDfId aliasSetId) throws DfException {
        setId("perf_alias_set_id", aliasSetId == null ? DfId.DF_NULLID : aliasSetId);
    }
}
