/*
 * Common contract for input components that can be bound to a workflow process model and limited
 * to accepted value types. Each component carries required, validate, enabled and parameter-only
 * flags, and reports both a raw and a resolved value.
 */
package com.seldevia.bpd.editor;

import javax.swing.JComponent;

public interface ProcessDataAssistedComponent {
    /**
     * Value kinds passed to setAcceptableTypes to limit what a component takes.
     */
    static enum acceptableTypes{
		STRING,
		INT,
		FLOAT,
		ID,
		DATE,
		BOOLEAN;
	}
    public void setModel(DfEditorWorkflowProcess model);
    public void setAcceptableTypes(acceptableTypes[] types);
    public void setValidate(boolean b);
    public void setRequired(boolean required);
    public void setValue(Object value);
    public void setParamOnly(boolean paramOnly);
    public void setEnabled(boolean bool);
    public JComponent getComponent();
    public boolean isRequired();
    public boolean isValidate();
    public boolean isParamOnly();
    public Object getResolvedValue();
    public boolean isEnabled();
    public Object getValue();
}
