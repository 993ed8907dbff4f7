/*
 * Checkbox kind of assisted process-data input, adding selection state.
 */
package com.seldevia.bpd.editor;

public interface ProcessDataAssistedCheckBox extends ProcessDataAssistedComponent
{
    public void setSelected(boolean bool);
    public boolean isSelected();
}
