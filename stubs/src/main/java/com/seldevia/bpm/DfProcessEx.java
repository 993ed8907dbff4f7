// Stand-in for the process-model library (com.seldevia.bpm): written for this program from its callers.
package com.seldevia.bpm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.InvalidPrimitiveTypeValueException;
import com.seldevia.bpm.sdt.docbase.DfStructuredDataTypeDAOImplEx;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.impl.DfProcess;
import com.seldevia.fc.client.impl.Record;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

/**
 * The dm_process object the repository stand-in makes. Process data lives in repeating
 * attributes of the object, one index per variable (bpm_var_*), parameter (bpm_param_*) and
 * correlation set (bpm_corr_set_*); it is stored with the object on save().
 */
public class DfProcessEx extends DfProcess implements IDfProcessEx {
    public static final String SDT_PREFIX = "SDT:";
    private static final String[] VAR_ATTRS = { "bpm_var_name", "bpm_var_type", "bpm_var_default", "bpm_var_acl" };
    private static final String[] PARAM_ATTRS = { "bpm_param_name", "bpm_param_type", "bpm_param_description", "bpm_param_value" };
    private static final String[] CORR_ATTRS = { "bpm_corr_set_name", "bpm_corr_set_members" };
    private static final String MEMBER_SEPARATOR = ";";

    public DfProcessEx(IDfSession session, Record record) {
        super(session, record);
    }

    // ---- variables --------------------------------------------------------------------

    public String[] getVariableNames() throws DfException {
        return strings("bpm_var_name");
    }

    public IDfProcessVariableMetaData getVariableMetaData(String name) throws DfException {
        int i = findString("bpm_var_name", name);
        if (i < 0) throw new ProcessVariableNotFoundException(getObjectName(), name);
        final String varName = name;
        final String type = getRepeatingString("bpm_var_type", i);
        final String text = getRepeatingString("bpm_var_default", i);
        final IDfPrimitiveType primitive = type.startsWith(SDT_PREFIX) ? null : IDfPrimitiveType.valueOf(type);
        final Object defaultValue = primitive == null ? null : value(primitive, text);
        return new IDfProcessVariableMetaData() {
            public String getName() {
                return varName;
            }

            public boolean isPrimitiveType() {
                return primitive != null;
            }

            public IDfPrimitiveType getPrimitiveType() {
                return primitive;
            }

            public IDfStructuredDataType getStructuredDataType() {
                if (primitive != null) return null;
                String sdtName = type.substring(SDT_PREFIX.length());
                try {
                    IDfStructuredDataType sdt = DfStructuredDataTypeDAOImplEx.getInstance()
                            .lookupStructuredDataType(getSession(), sdtName);
                    if (sdt == null) throw new DfException("Structured data type " + sdtName + " of variable " + varName + " does not exist");
                    return sdt;
                } catch (DfException e) {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }

            public Object getDefaultValue() {
                return defaultValue;
            }
        };
    }

    public void addVariable(String name, IDfPrimitiveType type, Object defaultValue) throws DfException {
        checkNew("bpm_var_name", name);
        appendRow(VAR_ATTRS, name, type.name(), text(type, defaultValue), "");
    }

    public void addVariable(String name, IDfPrimitiveType type, Date defaultValue) throws DfException {
        addVariable(name, type, (Object) defaultValue);
    }

    public void addVariable(String name, IDfStructuredDataType type) throws DfException {
        checkNew("bpm_var_name", name);
        appendRow(VAR_ATTRS, name, SDT_PREFIX + type.getName(), "", "");
    }

    public void removeVariable(String name) throws DfException {
        removeRow(VAR_ATTRS, name);
    }

    public IDfACL getProcessVariablesACL(String variableName) throws DfException {
        int i = findString("bpm_var_name", variableName);
        if (i < 0) throw new ProcessVariableNotFoundException(getObjectName(), variableName);
        return acl(getRepeatingString("bpm_var_acl", i));
    }

    public void setProcessVariableACL(String variableName, IDfACL acl) throws DfException {
        int i = findString("bpm_var_name", variableName);
        if (i < 0) throw new ProcessVariableNotFoundException(getObjectName(), variableName);
        setRepeatingString("bpm_var_acl", i, acl == null ? "" : acl.getObjectId().getId());
    }

    public IDfACL getDefaultProcessVariableACL() throws DfException {
        return acl(getString("bpm_default_var_acl"));
    }

    public void setDefaultProcessVariablesACL(IDfACL acl) throws DfException {
        setString("bpm_default_var_acl", acl == null ? "" : acl.getObjectId().getId());
    }

    private IDfACL acl(String id) throws DfException {
        if (id == null || id.length() == 0 || !new DfId(id).isObjectId()) return null;
        return (IDfACL) getSession().getObject(new DfId(id));
    }

    // ---- parameters -------------------------------------------------------------------

    public String[] getParameterNames() throws DfException {
        return strings("bpm_param_name");
    }

    public IDfProcessParameterMetaData getParameterMetaData(String name) throws DfException {
        int i = findString("bpm_param_name", name);
        if (i < 0) throw new DfException("Process " + getObjectName() + " has no process parameter " + name);
        final String paramName = name;
        final IDfPrimitiveType type = IDfPrimitiveType.valueOf(getRepeatingString("bpm_param_type", i));
        final String description = getRepeatingString("bpm_param_description", i);
        final Object value = value(type, getRepeatingString("bpm_param_value", i));
        return new IDfProcessParameterMetaData() {
            public String getName() {
                return paramName;
            }

            public String getDescription() {
                return description;
            }

            public IDfPrimitiveType getPrimitiveType() {
                return type;
            }

            public Object getValue() {
                return value;
            }
        };
    }

    public void addParameter(String name, String description, IDfPrimitiveType type, Object value) throws DfException {
        checkNew("bpm_param_name", name);
        appendRow(PARAM_ATTRS, name, type.name(), description == null ? "" : description, text(type, value));
    }

    public void addParameter(String name, String description, IDfPrimitiveType type, Date value) throws DfException {
        addParameter(name, description, type, (Object) value);
    }

    public void removeParameter(String name) throws DfException {
        removeRow(PARAM_ATTRS, name);
    }

    // ---- correlation sets -------------------------------------------------------------

    public String[] getCorrelationSetNames() throws DfException {
        return strings("bpm_corr_set_name");
    }

    public CorrelationSet getCorrelationSet(String name) throws DfException {
        if (findString("bpm_corr_set_name", name) < 0) return null;
        return new StoredCorrelationSet(name);
    }

    public CorrelationSet createCorrelationSet(String name) throws DfException {
        checkNew("bpm_corr_set_name", name);
        appendRow(CORR_ATTRS, name, "");
        return new StoredCorrelationSet(name);
    }

    public void removeCorrelationSet(String name) throws DfException {
        removeRow(CORR_ATTRS, name);
    }

    /** A correlation set whose members are kept in bpm_corr_set_members, ";"-separated. */
    private final class StoredCorrelationSet implements CorrelationSet {
        private final String name;

        StoredCorrelationSet(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        private int index() throws DfException {
            int i = findString("bpm_corr_set_name", name);
            if (i < 0) throw new DfException("Correlation set " + name + " was removed");
            return i;
        }

        public String[] getMembers() throws DfException {
            String text = getRepeatingString("bpm_corr_set_members", index());
            return text.length() == 0 ? new String[0] : text.split(MEMBER_SEPARATOR);
        }

        private void add(String member) throws DfException {
            for (String m : getMembers()) {
                if (m.equals(member)) return;
            }
            int i = index();
            String text = getRepeatingString("bpm_corr_set_members", i);
            setRepeatingString("bpm_corr_set_members", i, text.length() == 0 ? member : text + MEMBER_SEPARATOR + member);
        }

        public void addVariableMember(String variableName) throws DfException {
            getVariableMetaData(variableName);
            add(variableName);
        }

        public void addVariableMember(String variableName, String attributeName) throws DfException {
            IDfProcessVariableMetaData meta = getVariableMetaData(variableName);
            if (meta.isPrimitiveType()) throw new DfException("Variable " + variableName + " has no attributes");
            meta.getStructuredDataType().getAttribute(attributeName);
            add(variableName + "." + attributeName);
        }

        public void addPackageMember(String packageName, String attributeName) throws DfException {
            add(packageName + "." + attributeName);
        }
    }

    // ---- calendar, namespace, forms, workflows ----------------------------------------

    public IDfId getCalendar() throws DfException {
        return getId("bpm_calendar_id");
    }

    public void setCalendar(IDfId calendarId) throws DfException {
        setId("bpm_calendar_id", calendarId);
    }

    public void removeCalendar() throws DfException {
        setId("bpm_calendar_id", DfId.DF_NULLID);
    }

    public String getTargetNamespaceURI() throws DfException {
        return getString("bpm_target_namespace");
    }

    public void setTargetNamespaceURI(String uri) throws DfException {
        setString("bpm_target_namespace", uri == null ? "" : uri);
    }

    public IDfId getParameterFormId() throws DfException {
        return getId("bpm_param_form_id");
    }

    public void setParameterFormId(IDfId formId) throws DfException {
        setId("bpm_param_form_id", formId == null ? DfId.DF_NULLID : formId);
    }

    public IDfList getFormIds() throws DfException {
        DfList list = new DfList();
        for (int i = 0; i < getValueCount("bpm_form_ids"); i++) list.append(getRepeatingId("bpm_form_ids", i));
        return list;
    }

    public boolean hasAbortedWorkflow() throws DfException {
        return !abortedWorkflows().isEmpty();
    }

    public void destroyAbortedWorkflows() throws DfException {
        for (IDfWorkflow wf : abortedWorkflows()) wf.destroy();
    }

    private List<IDfWorkflow> abortedWorkflows() throws DfException {
        List<IDfWorkflow> result = new ArrayList<IDfWorkflow>();
        IDfCollection c = new DfQuery("select r_object_id from dm_workflow").execute(getSession(), IDfQuery.DF_READ_QUERY);
        try {
            while (c.next()) {
                IDfWorkflow wf = (IDfWorkflow) getSession().getObject(c.getId("r_object_id"));
                if (wf.getProcessId().equals(getObjectId()) && wf.getRuntimeState() == IDfWorkflow.DF_WF_STATE_TERMINATED) {
                    result.add(wf);
                }
            }
        } finally {
            c.close();
        }
        return result;
    }

    // ---- helpers ----------------------------------------------------------------------

    private String[] strings(String attr) throws DfException {
        String[] result = new String[getValueCount(attr)];
        for (int i = 0; i < result.length; i++) result[i] = getRepeatingString(attr, i);
        return result;
    }

    private void checkNew(String attr, String name) throws DfException {
        if (name == null || name.trim().length() == 0) throw new DfException("A name is needed");
        if (findString(attr, name) >= 0) throw new DfException("Process " + getObjectName() + " already has " + name);
    }

    private void appendRow(String[] attrs, String... values) throws DfException {
        for (int k = 0; k < attrs.length; k++) appendString(attrs[k], values[k]);
    }

    private void removeRow(String[] attrs, String name) throws DfException {
        int i = findString(attrs[0], name);
        if (i < 0) throw new DfException("Process " + getObjectName() + " has no " + name);
        for (String attr : attrs) remove(attr, i);
    }

    /** Text form of a value after checking it fits the type. */
    static String text(IDfPrimitiveType type, Object value) throws InvalidPrimitiveTypeValueException {
        if (value == null) return "";
        IDfPrimitiveType base = type.getBaseType();
        if (value instanceof String && base != IDfPrimitiveType.STRING) {
            if (((String) value).length() == 0) return "";
            value = base == IDfPrimitiveType.DATE ? SchemaUtils.deserializeDateTime((String) value) : base.parse((String) value);
        }
        if (!base.accepts(value)) throw new InvalidPrimitiveTypeValueException(base, value);
        return value instanceof Date ? SchemaUtils.serializeDateTime((Date) value) : value.toString();
    }

    static Object value(IDfPrimitiveType type, String text) throws DfException {
        if (text == null || text.length() == 0) return type.getBaseType() == IDfPrimitiveType.STRING ? text : null;
        IDfPrimitiveType base = type.getBaseType();
        return base == IDfPrimitiveType.DATE ? SchemaUtils.deserializeDateTime(text) : base.parse(text);
    }
}
