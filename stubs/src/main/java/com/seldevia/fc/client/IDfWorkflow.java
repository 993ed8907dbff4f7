// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/** A running workflow (dm_workflow) of a process. */
public interface IDfWorkflow extends IDfPersistentObject {
    int DF_WF_STATE_DORMANT = 0;
    int DF_WF_STATE_RUNNING = 1;
    int DF_WF_STATE_HALTED = 3;
    int DF_WF_STATE_TERMINATED = 4;

    String getObjectName() throws DfException;

    String getCreatorName() throws DfException;

    String getSupervisorName() throws DfException;

    IDfId getProcessId() throws DfException;

    int getRuntimeState() throws DfException;

    /** Halts the activity instance with the sequence number given. */
    void halt(int activitySeqNo) throws DfException;

    void resume(int activitySeqNo) throws DfException;

    void haltAll() throws DfException;

    void resumeAll() throws DfException;

    void abort() throws DfException;
}
