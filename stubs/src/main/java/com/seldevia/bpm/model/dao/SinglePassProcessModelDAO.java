// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

import com.seldevia.bpm.model.docbase.IncompatibleVersionException;
import com.seldevia.bpm.model.impl.ModelStore;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.bpm.model.validator.Validator;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.IOException;

/**
 * Keeps a process model in one pass as the XML content of its dm_process object; the object
 * carries the process's name, versions and definition state.
 */
public class SinglePassProcessModelDAO {

    public static final SinglePassProcessModelDAO INSTANCE = new SinglePassProcessModelDAO();

    protected SinglePassProcessModelDAO() {
    }

    /** Stores model as a new dm_process in folderPath and returns the new object's id. */
    public IDfId create(IDfSession session, Process model, String folderPath) throws ProcessModelDAOException {
        try {
            IDfSysObject process = (IDfSysObject) session.newObject("dm_process");
            ModelStore.writeContent(process, model.getName(), model);
            if (folderPath != null && folderPath.length() > 0) {
                process.link(folderPath);
            }
            process.save();
            return process.getObjectId();
        } catch (DfException | IOException e) {
            throw new ProcessModelDAOException("Cannot create process " + model.getName() + ": " + e.getMessage(), e);
        }
    }

    /** Writes model onto the object named by its storage id, in the same version. */
    public void update(IDfSession session, Process model) throws ProcessModelDAOException {
        try {
            IDfSysObject process = ModelStore.object(session, id(model.getStorageId()));
            // Saving into the same version: a version made immutable by a check-in is opened up again.
            if (process.isImmutable()) {
                process.setBoolean("r_immutable_flag", false);
            }
            ModelStore.writeContent(process, model.getName(), model);
            process.save();
        } catch (DfException | IOException e) {
            throw new ProcessModelDAOException("Cannot save process " + model.getName() + ": " + e.getMessage(), e);
        }
    }

    public Process read(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfSysObject object = ModelStore.object(session, id);
            Object model = ModelStore.readContent(object);
            if (!(model instanceof Process)) {
                throw new ProcessModelDAOException("Object " + id.getId() + " does not hold a process model");
            }
            Process process = (Process) model;
            refresh(object, process, id);
            return process;
        } catch (IncompatibleVersionException e) {
            throw new ProcessModelDAOException(e.getMessage(), e);
        } catch (DfException | IOException e) {
            throw new ProcessModelDAOException("Cannot read process " + id.getId() + ": " + e.getMessage(), e);
        }
    }

    /** Points model at the object id and takes over the object's version labels and state. */
    public void refreshModelWithStorageInfo(IDfSession session, Process model, IDfId id) throws ProcessModelDAOException {
        try {
            refresh(ModelStore.object(session, id), model, id);
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot read process " + id + ": " + e.getMessage(), e);
        }
    }

    private void refresh(IDfSysObject object, Process model, IDfId id) throws DfException {
        ModelUtils.setProcessModelId(model, id.getId());
        model.getVersionLabels().clear();
        model.getVersionLabels().addAll(ModelStore.versionLabels(object));
        model.setDefinitionState(ModelStore.state(object));
    }

    public void delete(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            ModelStore.object(session, id).destroy();
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot delete process " + id + ": " + e.getMessage(), e);
        }
    }

    /** Puts a validated or installed process back into the draft state. */
    public void setToDraft(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 2) {
                process.uninstall();
            }
            if (process.getDefinitionState() != 0) {
                process.invalidate();
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot set process " + id + " to draft: " + e.getMessage(), e);
        }
    }

    /**
     * Validates the stored model; with no errors the process becomes validated, otherwise the
     * errors are thrown (the cause is a DfException carrying their messages).
     */
    public void validate(IDfSession session, IDfId id) throws ProcessModelDAOException {
        Process model = read(session, id);
        Diagnostics diagnostics = Validator.validate(session, model);
        if (diagnostics.getSeverity() >= Diagnostics.ERROR) {
            throw new ProcessModelDAOException(diagnostics.getMessage(), diagnostics.toException("The process " + model.getName()));
        }
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 0) {
                process.validate();
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot validate process " + model.getName() + ": " + e.getMessage(), e);
        }
    }

    /** Installs a validated process; running workflows of it are resumed or aborted as behavior says. */
    public void install(IDfSession session, IDfId id, RunningWorkflowState behavior) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 0) {
                validate(session, id);
            }
            process.install(true, behavior == RunningWorkflowState.RESUME);
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot install process " + id + ": " + e.getMessage(), e);
        }
    }

    /** An installed process goes back to validated. */
    public void uninstall(IDfSession session, IDfId id) throws ProcessModelDAOException {
        try {
            IDfProcess process = (IDfProcess) ModelStore.object(session, id);
            if (process.getDefinitionState() == 2) {
                process.uninstall();
            }
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot uninstall process " + id + ": " + e.getMessage(), e);
        }
    }

    /** Runtime state of a workflow that was aborted (dm_workflow.r_runtime_state). */
    public static final int WORKFLOW_ABORTED = 4;

    /** Whether aborted workflows of the process are still in the repository. */
    public boolean hasAbortedWorkflowInstances(IDfSession session, IDfId id) throws ProcessModelDAOException {
        if (id == null || !id.isObjectId()) {
            throw new ProcessModelDAOException("Not a process id: " + id);
        }
        IDfCollection rows = null;
        try {
            IDfQuery query = new DfQuery();
            // the id is checked to be 16 hex digits above, so it cannot change the statement
            query.setDQL("select r_object_id from dm_workflow where process_id = '" + id.getId()
                    + "' and r_runtime_state = " + WORKFLOW_ABORTED);
            rows = query.execute(session, IDfQuery.DF_READ_QUERY);
            return rows.next();
        } catch (DfException e) {
            throw new ProcessModelDAOException("Cannot look for workflows of " + id + ": " + e.getMessage(), e);
        } finally {
            if (rows != null) {
                try {
                    rows.close();
                } catch (DfException e) {
                    // nothing more to release
                }
            }
        }
    }

    private static IDfId id(String storageId) throws DfException {
        if (storageId == null || storageId.length() == 0) {
            throw new DfException("The process has not been saved yet");
        }
        return new com.seldevia.fc.common.DfId(storageId);
    }
}
