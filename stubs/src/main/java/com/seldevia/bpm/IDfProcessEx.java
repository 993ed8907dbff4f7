// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import java.util.Date;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * A process definition (dm_process) with process data: variables (primitive or structured),
 * parameters, correlation sets, their ACLs, a calendar, a target namespace and forms.
 */
public interface IDfProcessEx extends IDfProcess {
    String[] getVariableNames() throws DfException;

    /** ProcessVariableNotFoundException when there is no such variable. */
    IDfProcessVariableMetaData getVariableMetaData(String name) throws DfException;

    void addVariable(String name, IDfPrimitiveType type, Object defaultValue) throws DfException;

    void addVariable(String name, IDfPrimitiveType type, Date defaultValue) throws DfException;

    void addVariable(String name, IDfStructuredDataType type) throws DfException;

    void removeVariable(String name) throws DfException;

    IDfACL getProcessVariablesACL(String variableName) throws DfException;

    void setProcessVariableACL(String variableName, IDfACL acl) throws DfException;

    IDfACL getDefaultProcessVariableACL() throws DfException;

    void setDefaultProcessVariablesACL(IDfACL acl) throws DfException;

    String[] getParameterNames() throws DfException;

    IDfProcessParameterMetaData getParameterMetaData(String name) throws DfException;

    void addParameter(String name, String description, IDfPrimitiveType type, Object value) throws DfException;

    void addParameter(String name, String description, IDfPrimitiveType type, Date value) throws DfException;

    void removeParameter(String name) throws DfException;

    String[] getCorrelationSetNames() throws DfException;

    CorrelationSet getCorrelationSet(String name) throws DfException;

    CorrelationSet createCorrelationSet(String name) throws DfException;

    void removeCorrelationSet(String name) throws DfException;

    IDfId getCalendar() throws DfException;

    void setCalendar(IDfId calendarId) throws DfException;

    void removeCalendar() throws DfException;

    String getTargetNamespaceURI() throws DfException;

    void setTargetNamespaceURI(String uri) throws DfException;

    IDfId getParameterFormId() throws DfException;

    void setParameterFormId(IDfId formId) throws DfException;

    /** Ids (IDfId) of the process-level forms. */
    IDfList getFormIds() throws DfException;

    /** Whether a workflow of this process was aborted (terminated) and is still kept. */
    boolean hasAbortedWorkflow() throws DfException;

    void destroyAbortedWorkflows() throws DfException;
}
