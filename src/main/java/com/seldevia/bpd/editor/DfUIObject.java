package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;

/**
 * DfUIObject is an object that is Visual and has a model
 */
public interface DfUIObject {

    // Get the model for the UI..
    public DfWorkflowObject getModel();
}
