// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.fc.client;

import com.seldevia.fc.bpm.IDfAttributeValueCondition;
import com.seldevia.fc.bpm.IDfTransitionCondition;
import com.seldevia.fc.bpm.IDfXPathCondition;
import com.seldevia.fc.bpm.impl.transition.AttributeValueCondition;
import com.seldevia.fc.bpm.impl.transition.TransitionCondition;
import com.seldevia.fc.bpm.impl.transition.XPathCondition;
import com.seldevia.fc.client.impl.DfPersistentObject;
import com.seldevia.fc.client.impl.Record;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * An activity definition (dm_activity). Route cases are rows of r_condition_name /
 * r_condition_port; their expressions live in dm_func_expr objects listed, one per route case,
 * in the expression_list of the dm_cond_expr object r_condition_id. Performer conditions work the
 * same way through perf_cond_name and r_perf_cond_id. Definition state: 0 draft, 1 validated,
 * 2 installed.
 */
public class DfActivity extends DfPersistentObject implements IDfActivity {
    public DfActivity(IDfSession session, Record record) {
        super(session, record);
    }

    /** Whether the server keeps package flags (it does). */
    public static boolean isPackageFlagSupported(IDfSession session) throws DfException {
        return true;
    }

    public static boolean isPackageReportFlagSupported(IDfSession session) throws DfException {
        return true;
    }

    // ---------------------------------------------------------------- definition state

    public int getDefinitionState() throws DfException {
        return getInt("r_definition_state");
    }

    private void setState(int state) throws DfException {
        if (getPermit() < 4) { // Relate permit
            throw new DfException("The user " + getSession().getLoginUserName() + " has no Relate permit on the activity " + getObjectName());
        }
        setInt("r_definition_state", state);
        if (isCheckedOut()) {
            saveLock();
        } else {
            save();
        }
    }

    /** A draft becomes validated when it has a name, ports in and out, and a performer or method. */
    public void validate() throws DfException {
        if (getDefinitionState() == 2) {
            throw new DfException("The activity " + getObjectName() + " is installed; uninstall it before validating");
        }
        if (getObjectName().trim().length() == 0) {
            throw new DfException("The activity " + getObjectId().getId() + " has no name");
        }
        if (getExecType() == 1 && getExecMethodId().isNull()) {
            throw new DfException("The automatic activity " + getObjectName() + " has no method");
        }
        if (getExecType() == 0 && getPerformerType() < 0) {
            throw new DfException("The manual activity " + getObjectName() + " has no performer");
        }
        setState(1);
    }

    public void install() throws DfException {
        if (getDefinitionState() != 1) {
            throw new DfException("The activity " + getObjectName() + " must be validated before it is installed");
        }
        setState(2);
    }

    /** An activity used by an installed process stays installed. */
    public void uninstall() throws DfException {
        if (getDefinitionState() != 2) {
            throw new DfException("The activity " + getObjectName() + " is not installed");
        }
        IDfCollection c = new DfQuery("select object_name from dm_process where r_definition_state = 2 and any r_act_def_id = '"
            + getObjectId().getId() + "'").execute(getSession(), IDfQuery.DF_READ_QUERY);
        try {
            if (c.next()) {
                throw new DfException("The activity " + getObjectName() + " is used by the installed process " + c.getString("object_name"));
            }
        } finally {
            c.close();
        }
        setState(1);
    }

    public void invalidate() throws DfException {
        if (getDefinitionState() == 2) {
            throw new DfException("The activity " + getObjectName() + " is installed; uninstall it first");
        }
        setState(0);
    }

    // ---------------------------------------------------------------- plain settings

    public String getTaskSubject() throws DfException {
        return getString("task_subject");
    }

    public int getPerformerType() throws DfException {
        return getInt("performer_type");
    }

    public void setPerformerType(int type) throws DfException {
        setInt("performer_type", type);
    }

    public int getPerformerFlag() throws DfException {
        return getInt("performer_flag");
    }

    public void setPerformerFlag(int flag) throws DfException {
        setInt("performer_flag", flag);
    }

    public String getPerformerName() throws DfException {
        return getPerformerNameCount() == 0 ? "" : getRepeatingString("performer_name", 0);
    }

    public void setPerformerName(String name) throws DfException {
        removeAll("performer_name");
        appendString("performer_name", name);
    }

    public int getPerformerNameCount() throws DfException {
        return getValueCount("performer_name");
    }

    public String getRepeatingPerformerName(int index) throws DfException {
        return getRepeatingString("performer_name", index);
    }

    /** A null name removes the value at the index. */
    public void setRepeatingPerformerName(int index, String name) throws DfException {
        if (name == null) {
            if (index < getPerformerNameCount()) {
                remove("performer_name", index);
            }
        } else {
            setRepeatingString("performer_name", index, name);
        }
    }

    public boolean getSignoffRequired() throws DfException {
        return getBoolean("signoff_required");
    }

    public void setSignoffRequired(boolean required) throws DfException {
        setBoolean("signoff_required", required);
    }

    public boolean isRepeatableInvoke() throws DfException {
        return getBoolean("repeatable_invoke");
    }

    public void setRepeatableInvoke(boolean repeatable) throws DfException {
        setBoolean("repeatable_invoke", repeatable);
    }

    public int getResolveType() throws DfException {
        return getInt("resolve_type");
    }

    public void setResolveType(int type) throws DfException {
        setInt("resolve_type", type);
    }

    public String getResolvePackageName() throws DfException {
        return getString("resolve_pkg_name");
    }

    public void setResolvePackageName(String name) throws DfException {
        setString("resolve_pkg_name", name);
    }

    public int getExecType() throws DfException {
        return getInt("exec_type");
    }

    public void setExecType(int type) throws DfException {
        setInt("exec_type", type);
    }

    public int getExecSubtype() throws DfException {
        return getInt("exec_subtype");
    }

    public void setExecSubtype(int subtype) throws DfException {
        setInt("exec_subtype", subtype);
    }

    public IDfId getExecMethodId() throws DfException {
        return getId("exec_method_id");
    }

    public void setExecMethodId(IDfId methodId) throws DfException {
        setId("exec_method_id", methodId);
    }

    public int getExecTimeOut() throws DfException {
        return getInt("exec_time_out");
    }

    public void setExecTimeOut(int seconds) throws DfException {
        setInt("exec_time_out", seconds);
    }

    public int getExecErrHandling() throws DfException {
        return getInt("exec_err_handling");
    }

    public void setExecErrHandling(int mode) throws DfException {
        setInt("exec_err_handling", mode);
    }

    public int getExecRetryMax() throws DfException {
        return getInt("exec_retry_max");
    }

    public void setExecRetryMax(int max) throws DfException {
        setInt("exec_retry_max", max);
    }

    public int getExecRetryInterval() throws DfException {
        return getInt("exec_retry_interval");
    }

    public void setExecRetryInterval(int seconds) throws DfException {
        setInt("exec_retry_interval", seconds);
    }

    public boolean isExecSaveResults() throws DfException {
        return getBoolean("exec_save_results");
    }

    public void setExecSaveResults(boolean save) throws DfException {
        setBoolean("exec_save_results", save);
    }

    public int getTransitionType() throws DfException {
        return getInt("transition_type");
    }

    public void setTransitionType(int type) throws DfException {
        setInt("transition_type", type);
    }

    public String getTriggerEvent() throws DfException {
        return getString("trigger_event");
    }

    public void setTriggerEvent(String event) throws DfException {
        setString("trigger_event", event);
    }

    public int getTriggerThreshold() throws DfException {
        return getInt("trigger_threshold");
    }

    public void setTriggerThreshold(int threshold) throws DfException {
        setInt("trigger_threshold", threshold);
    }

    // ---------------------------------------------------------------- ports and packages

    public int getPortCount() throws DfException {
        return getValueCount("r_port_name");
    }

    public String getPortName(int index) throws DfException {
        return getRepeatingString("r_port_name", index);
    }

    public String getPortType(int index) throws DfException {
        return getRepeatingString("r_port_type", index);
    }

    private static final String[] PACKAGE_ATTRS = { "r_package_name", "r_package_type", "r_package_id", "r_package_label",
        "r_package_oprtn", "r_package_flag", "package_report_flag" };

    /** Ports and packages are rows: a port appears once per package it carries. */
    public void addPort(String name, String type) throws DfException {
        if (findString("r_port_name", name) >= 0) {
            throw new DfException("The activity " + getObjectName() + " has a port named " + name + " already");
        }
        appendString("r_port_name", name);
        appendString("r_port_type", type.toUpperCase());
        appendString("r_package_name", "");
        appendString("r_package_type", "");
        appendId("r_package_id", DfId.DF_NULLID);
        appendString("r_package_label", "");
        appendString("r_package_oprtn", "");
        appendInt("r_package_flag", 0);
        appendInt("package_report_flag", 0);
    }

    public void removePort(String name) throws DfException {
        if (findString("r_port_name", name) < 0) {
            throw new DfException("The activity " + getObjectName() + " has no port " + name);
        }
        for (int i = getPortCount() - 1; i >= 0; i--) {
            if (getPortName(i).equals(name)) {
                remove("r_port_name", i);
                remove("r_port_type", i);
                for (String a : PACKAGE_ATTRS) {
                    if (i < getValueCount(a)) {
                        remove(a, i);
                    }
                }
            }
        }
    }

    public void addPackageInfo(String port, String name, String type, IDfId componentId, String label, String operation) throws DfException {
        addPackageInfoEx(port, name, type, componentId, label, operation, 0, 0);
    }

    public void addPackageInfoEx(String port, String name, String type, IDfId componentId, String label, String operation, int flag)
        throws DfException {
        addPackageInfoEx(port, name, type, componentId, label, operation, flag, 0);
    }

    /** Puts the package on the port's first row without one, or on a new row of that port. */
    public void addPackageInfoEx(String port, String name, String type, IDfId componentId, String label, String operation, int flag,
        int reportFlag) throws DfException {
        int row = -1;
        String portType = null;
        for (int i = 0; i < getPortCount(); i++) {
            if (getPortName(i).equals(port)) {
                portType = getPortType(i);
                if (name.equals(getPackageName(i))) {
                    throw new DfException("The port " + port + " carries the package " + name + " already");
                }
                if (row < 0 && getPackageName(i).length() == 0) {
                    row = i;
                }
            }
        }
        if (portType == null) {
            throw new DfException("The activity " + getObjectName() + " has no port " + port);
        }
        if (row < 0) {
            addPortRow(port, portType);
            row = getPortCount() - 1;
        }
        setRepeatingString("r_package_name", row, name);
        setRepeatingString("r_package_type", row, type);
        setRepeatingId("r_package_id", row, componentId == null ? DfId.DF_NULLID : componentId);
        setRepeatingString("r_package_label", row, label == null ? "" : label);
        setRepeatingString("r_package_oprtn", row, operation == null ? "" : operation);
        setRepeatingInt("r_package_flag", row, flag);
        setRepeatingInt("package_report_flag", row, reportFlag);
    }

    private void addPortRow(String name, String type) throws DfException {
        appendString("r_port_name", name);
        appendString("r_port_type", type);
        for (String a : PACKAGE_ATTRS) {
            appendString(a, a.endsWith("flag") ? "0" : a.endsWith("_id") ? DfId.NULL_ID : "");
        }
    }

    public String getPackageName(int index) throws DfException {
        return getRepeatingString("r_package_name", index);
    }

    public String getPackageType(int index) throws DfException {
        return getRepeatingString("r_package_type", index);
    }

    public String getPackageLabel(int index) throws DfException {
        return getRepeatingString("r_package_label", index);
    }

    public String getPackageOperation(int index) throws DfException {
        return getRepeatingString("r_package_oprtn", index);
    }

    public int getPackageFlag(int index) throws DfException {
        return getRepeatingInt("r_package_flag", index);
    }

    public int getPackageReportFlag(int index) throws DfException {
        return getRepeatingInt("package_report_flag", index);
    }

    // ---------------------------------------------------------------- route cases

    public int getConditionCount() throws DfException {
        return getValueCount("r_condition_name");
    }

    public String getConditionName(int index) throws DfException {
        return getRepeatingString("r_condition_name", index);
    }

    public String getConditionPort(int index) throws DfException {
        return getRepeatingString("r_condition_port", index);
    }

    public IDfId getConditionId() throws DfException {
        return getId("r_condition_id");
    }

    public boolean hasCompatibilityRouteCases() throws DfException {
        return !getBoolean("r_condition_objects");
    }

    /** The dm_cond_expr object named by the attribute, made when missing. */
    private IDfPersistentObject condition(String attr, boolean create) throws DfException {
        IDfId id = getId(attr);
        if (!id.isNull()) {
            return getSession().getObject(id);
        }
        if (!create) {
            return null;
        }
        IDfPersistentObject cond = getSession().newObject("dm_cond_expr");
        cond.setId("parent_id", getObjectId());
        cond.save();
        setId(attr, cond.getObjectId());
        return cond;
    }

    /** Adds a dm_func_expr for a named entry of a condition object. */
    private IDfPersistentObject addExpression(IDfPersistentObject cond, String name, String expression) throws DfException {
        IDfPersistentObject expr = getSession().newObject("dm_func_expr");
        expr.setId("parent_id", cond.getObjectId());
        expr.setString("object_name", name);
        if (expression != null) {
            for (int i = 0; i < expression.length() || i == 0; i += 254) {
                expr.appendString("expression_text", expression.substring(i, Math.min(expression.length(), i + 254)));
            }
        }
        expr.save();
        cond.appendId("expression_list", expr.getObjectId());
        cond.save();
        return expr;
    }

    private IDfPersistentObject expression(IDfPersistentObject cond, String name) throws DfException {
        if (cond == null) {
            return null;
        }
        for (int i = 0; i < cond.getValueCount("expression_list"); i++) {
            IDfPersistentObject expr = getSession().getObject(cond.getRepeatingId("expression_list", i));
            if (name.equals(expr.getString("object_name"))) {
                return expr;
            }
        }
        return null;
    }

    private void removeExpression(IDfPersistentObject cond, String name) throws DfException {
        IDfPersistentObject expr = expression(cond, name);
        if (expr != null) {
            cond.remove("expression_list", cond.findId("expression_list", expr.getObjectId()));
            cond.save();
            expr.destroy();
        }
    }

    private void addRows(String name, IDfList ports) throws DfException {
        if (findString("r_condition_name", name) >= 0) {
            throw new DfException("The activity " + getObjectName() + " has a route case named " + name + " already");
        }
        for (int i = 0; i < ports.getCount(); i++) {
            appendString("r_condition_name", name);
            appendString("r_condition_port", ports.getString(i));
        }
        if (ports.getCount() == 0) {
            appendString("r_condition_name", name);
            appendString("r_condition_port", "");
        }
    }

    public void addRouteCase(String name, String expression, IDfList ports) throws DfException {
        addRows(name, ports);
        addExpression(condition("r_condition_id", true), name, expression == null ? "" : expression);
    }

    /** The conditions: a list of lists, the outer OR-ed, the inner AND-ed. */
    public void addConditionRouteCase(String name, IDfList conditions, IDfList ports) throws DfException {
        addRows(name, ports);
        IDfPersistentObject expr = addExpression(condition("r_condition_id", true), name, null);
        for (int g = 0; g < conditions.getCount(); g++) {
            Object group = conditions.get(g);
            IDfList list = group instanceof IDfList ? (IDfList) group : single(group);
            for (int i = 0; i < list.getCount(); i++) {
                expr.appendString("condition_text", g + "\t" + ((TransitionCondition) list.get(i)).toText());
            }
        }
        expr.save();
        setBoolean("r_condition_objects", true);
    }

    private static IDfList single(Object o) {
        DfList l = new DfList();
        l.append(o);
        return l;
    }

    public IDfList getConditions(String routeCaseName) throws DfException {
        IDfPersistentObject expr = expression(condition("r_condition_id", false), routeCaseName);
        DfList groups = new DfList();
        if (expr == null) {
            return groups;
        }
        int last = -1;
        DfList current = null;
        for (int i = 0; i < expr.getValueCount("condition_text"); i++) {
            String text = expr.getRepeatingString("condition_text", i);
            int tab = text.indexOf('\t');
            int g = Integer.parseInt(text.substring(0, tab));
            if (g != last) {
                current = new DfList();
                groups.append((Object) current);
                last = g;
            }
            current.append((Object) TransitionCondition.fromText(text.substring(tab + 1)));
        }
        return groups;
    }

    public void removeRouteCase(String name) throws DfException {
        for (int i = getConditionCount() - 1; i >= 0; i--) {
            if (getConditionName(i).equals(name)) {
                remove("r_condition_name", i);
                remove("r_condition_port", i);
            }
        }
        removeExpression(condition("r_condition_id", false), name);
        if (getConditionCount() == 0) {
            setBoolean("r_condition_objects", false);
        }
    }

    public IDfAttributeValueCondition newAttributeValueCondition() {
        return new AttributeValueCondition();
    }

    public IDfXPathCondition newXPathCondition() {
        return new XPathCondition();
    }

    // ---------------------------------------------------------------- performer conditions

    public IDfList getPerformerConditionNames() throws DfException {
        DfList names = new DfList();
        for (int i = 0; i < getValueCount("perf_cond_name"); i++) {
            names.append(getRepeatingString("perf_cond_name", i));
        }
        return names;
    }

    public IDfId getPerformerConditionId() throws DfException {
        return getId("r_perf_cond_id");
    }

    public int getPerfCondIndex(String name) throws DfException {
        return findString("perf_cond_name", name);
    }

    public String getPerformerCondition(String name) throws DfException {
        IDfPersistentObject expr = expression(condition("r_perf_cond_id", false), name);
        if (expr == null) {
            throw new DfException("The activity " + getObjectName() + " has no performer condition " + name);
        }
        return expr.getAllRepeatingStrings("expression_text", "");
    }

    public IDfList getPerformers(String conditionName) throws DfException {
        IDfPersistentObject expr = expression(condition("r_perf_cond_id", false), conditionName);
        DfList list = new DfList();
        for (int i = 0; expr != null && i < expr.getValueCount("performers"); i++) {
            list.append(expr.getRepeatingString("performers", i));
        }
        return list;
    }

    /** Adds a named performer condition; its expression may be null (EXCEPTIONAL). */
    public void addPerformerCondition(String name, String statement, IDfList performers) throws DfException {
        if (findString("perf_cond_name", name) >= 0) {
            throw new DfException("The activity " + getObjectName() + " has a performer condition named " + name + " already");
        }
        IDfPersistentObject expr = addExpression(condition("r_perf_cond_id", true), name, statement == null ? "" : statement);
        for (int i = 0; performers != null && i < performers.getCount(); i++) {
            expr.appendString("performers", performers.getString(i));
        }
        expr.save();
        appendString("perf_cond_name", name);
    }

    public void removePerformerCondition(String name) throws DfException {
        int at = findString("perf_cond_name", name);
        if (at >= 0) {
            remove("perf_cond_name", at);
        }
        removeExpression(condition("r_perf_cond_id", false), name);
    }

    // ---------------------------------------------------------------- timers

    public int getPreTimer() throws DfException {
        return getPreTimerCount() == 0 ? 0 : getPreTimerIncrement(0);
    }

    public int getPreTimerCount() throws DfException {
        return getValueCount("pre_timer_calendar_flag");
    }

    public IDfId getPreTimerAction(int index) throws DfException {
        return getRepeatingId("pre_timer_action_id", index);
    }

    public int getPreTimerIncrement(int index) throws DfException {
        return getRepeatingInt("pre_timer_increment", index);
    }

    public void addPreTimerAction(IDfId moduleConfigId, int increment) throws DfException {
        appendId("pre_timer_action_id", moduleConfigId);
        appendInt("pre_timer_increment", increment);
        appendInt("pre_timer_calendar_flag", 0);
    }

    public void removePreTimers() throws DfException {
        removeAll("pre_timer_action_id");
        removeAll("pre_timer_increment");
        removeAll("pre_timer_calendar_flag");
    }

    public boolean isPreTimerRepeatLastAction() throws DfException {
        return getBoolean("pre_timer_repeat_last");
    }

    public void setPreTimerRepeatLastAction(boolean repeat) throws DfException {
        setBoolean("pre_timer_repeat_last", repeat);
    }

    public int getPostTimer() throws DfException {
        return getPostTimerCount() == 0 ? 0 : getPostTimerIncrement(0);
    }

    public int getPostTimerCount() throws DfException {
        return getValueCount("post_timer_calendar_flag");
    }

    public IDfId getPostTimerAction(int index) throws DfException {
        return getRepeatingId("post_timer_action_id", index);
    }

    public int getPostTimerIncrement(int index) throws DfException {
        return getRepeatingInt("post_timer_increment", index);
    }

    public void addPostTimerAction(IDfId moduleConfigId, int increment) throws DfException {
        appendId("post_timer_action_id", moduleConfigId);
        appendInt("post_timer_increment", increment);
        appendInt("post_timer_calendar_flag", 0);
    }

    public void removePostTimers() throws DfException {
        removeAll("post_timer_action_id");
        removeAll("post_timer_increment");
        removeAll("post_timer_calendar_flag");
    }

    public boolean isPostTimerRepeatLastAction() throws DfException {
        return getBoolean("post_timer_repeat_last");
    }

    public void setPostTimerRepeatLastAction(boolean repeat) throws DfException {
        setBoolean("post_timer_repeat_last", repeat);
    }
}
