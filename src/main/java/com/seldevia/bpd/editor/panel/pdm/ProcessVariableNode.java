package com.seldevia.bpd.editor.panel.pdm;

import com.seldevia.bpd.model.ProcessVariableModel;

/**
 * Just a holder, to have specifically re-formatted output in Tree Representation 
 *
 */
public class ProcessVariableNode
{
    private ProcessVariableModel processVarmodel;

    public ProcessVariableNode(ProcessVariableModel p_processVarmodel)
    {
        processVarmodel = p_processVarmodel;
    }
    /**
     * The tree shows the variable's name as the label, so the model must be set before the node is
     * rendered.
     */
    @Override
    public String toString()
    {
        return processVarmodel.getName();
    }
    /**
     * @return Returns the processVarmodel.
     */
    public ProcessVariableModel getProcessVarmodel()
    {
        return processVarmodel;
    }
    /**
     * @param processVarmodel The processVarmodel to set.
     */
    public void setProcessVarmodel(ProcessVariableModel processVarmodel)
    {
        // Replacing the model changes the label on the next repaint of this node.
        this.processVarmodel = processVarmodel;
    }
}
