// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.bpm.IDfAttributeValueCondition;
import com.seldevia.fc.bpm.IDfXPathCondition;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * An activity definition (dm_activity): performer, ports, packages, trigger, transition and
 * route cases, performer conditions, timers and execution settings.
 */
public interface IDfActivity extends IDfSysObject {
    int getDefinitionState() throws DfException;

    void validate() throws DfException;

    void install() throws DfException;

    void uninstall() throws DfException;

    void invalidate() throws DfException;

    String getTaskSubject() throws DfException;

    int getPerformerType() throws DfException;

    void setPerformerType(int type) throws DfException;

    int getPerformerFlag() throws DfException;

    void setPerformerFlag(int flag) throws DfException;

    String getPerformerName() throws DfException;

    void setPerformerName(String name) throws DfException;

    int getPerformerNameCount() throws DfException;

    String getRepeatingPerformerName(int index) throws DfException;

    void setRepeatingPerformerName(int index, String name) throws DfException;

    boolean getSignoffRequired() throws DfException;

    void setSignoffRequired(boolean required) throws DfException;

    boolean isRepeatableInvoke() throws DfException;

    void setRepeatableInvoke(boolean repeatable) throws DfException;

    int getResolveType() throws DfException;

    void setResolveType(int type) throws DfException;

    String getResolvePackageName() throws DfException;

    void setResolvePackageName(String name) throws DfException;

    int getExecType() throws DfException;

    void setExecType(int type) throws DfException;

    int getExecSubtype() throws DfException;

    void setExecSubtype(int subtype) throws DfException;

    IDfId getExecMethodId() throws DfException;

    void setExecMethodId(IDfId methodId) throws DfException;

    int getExecTimeOut() throws DfException;

    void setExecTimeOut(int seconds) throws DfException;

    int getExecErrHandling() throws DfException;

    void setExecErrHandling(int mode) throws DfException;

    int getExecRetryMax() throws DfException;

    void setExecRetryMax(int max) throws DfException;

    int getExecRetryInterval() throws DfException;

    void setExecRetryInterval(int seconds) throws DfException;

    boolean isExecSaveResults() throws DfException;

    void setExecSaveResults(boolean save) throws DfException;

    int getTransitionType() throws DfException;

    void setTransitionType(int type) throws DfException;

    String getTriggerEvent() throws DfException;

    void setTriggerEvent(String event) throws DfException;

    int getTriggerThreshold() throws DfException;

    void setTriggerThreshold(int threshold) throws DfException;

    int getPortCount() throws DfException;

    String getPortName(int index) throws DfException;

    String getPortType(int index) throws DfException;

    void addPort(String name, String type) throws DfException;

    void removePort(String name) throws DfException;

    void addPackageInfo(String port, String name, String type, IDfId componentId, String label, String operation) throws DfException;

    void addPackageInfoEx(String port, String name, String type, IDfId componentId, String label, String operation, int flag)
        throws DfException;

    void addPackageInfoEx(String port, String name, String type, IDfId componentId, String label, String operation, int flag,
        int reportFlag) throws DfException;

    String getPackageName(int index) throws DfException;

    String getPackageType(int index) throws DfException;

    String getPackageLabel(int index) throws DfException;

    String getPackageOperation(int index) throws DfException;

    int getPackageFlag(int index) throws DfException;

    int getPackageReportFlag(int index) throws DfException;

    int getConditionCount() throws DfException;

    String getConditionName(int index) throws DfException;

    String getConditionPort(int index) throws DfException;

    IDfId getConditionId() throws DfException;

    boolean hasCompatibilityRouteCases() throws DfException;

    void addRouteCase(String name, String expression, IDfList ports) throws DfException;

    void addConditionRouteCase(String name, IDfList conditions, IDfList ports) throws DfException;

    IDfList getConditions(String routeCaseName) throws DfException;

    void removeRouteCase(String name) throws DfException;

    IDfAttributeValueCondition newAttributeValueCondition() throws DfException;

    IDfXPathCondition newXPathCondition() throws DfException;

    IDfList getPerformerConditionNames() throws DfException;

    IDfId getPerformerConditionId() throws DfException;

    int getPerfCondIndex(String name) throws DfException;

    String getPerformerCondition(String name) throws DfException;

    IDfList getPerformers(String conditionName) throws DfException;

    void addPerformerCondition(String name, String statement, IDfList performers) throws DfException;

    void removePerformerCondition(String name) throws DfException;

    int getPreTimer() throws DfException;

    int getPreTimerCount() throws DfException;

    IDfId getPreTimerAction(int index) throws DfException;

    int getPreTimerIncrement(int index) throws DfException;

    void addPreTimerAction(IDfId moduleConfigId, int increment) throws DfException;

    void removePreTimers() throws DfException;

    boolean isPreTimerRepeatLastAction() throws DfException;

    void setPreTimerRepeatLastAction(boolean repeat) throws DfException;

    int getPostTimer() throws DfException;

    int getPostTimerCount() throws DfException;

    IDfId getPostTimerAction(int index) throws DfException;

    int getPostTimerIncrement(int index) throws DfException;

    void addPostTimerAction(IDfId moduleConfigId, int increment) throws DfException;

    void removePostTimers() throws DfException;

    boolean isPostTimerRepeatLastAction() throws DfException;

    void setPostTimerRepeatLastAction(boolean repeat) throws DfException;
}
