package com.seldevia.bpd.editor;

import com.seldevia.bpd.model.DfWorkflowObject;
import com.seldevia.workflow.editor.DfUIData;

/**
 * A start activity is one that is drawn visually as a step but it is really
 * just a place holder to allow a user to enter information for the process
 * packages form etc.
 */
public class DfStartActivityUI extends DfActivityUI {

    protected DfStartActivityUI(DfWorkflowViewer viewer, DfUIData uiData) {

        // Builds a fresh start model from the editor's process model. The dirty flag is cleared
        // last, after the base constructor and label setup, so creating the start step alone does
        // not trigger a save.
        super(new DfStartActivityModel(viewer.getEditor().getProcessModel()),
              viewer,
              uiData);

        // The ports and port lines dont show for a start activity
        m_showPortCounts = false;

        // Start activity always show labels
        setShowLabel(true);

        //
        // The start activity is automatically created when an editor is
        // started.  This will force the process out of dirty state so
        // the process will not be saved if nothing happens.
        //
        viewer.getEditor().getProcessModel().getProcess().setDirty(false);
    }

    protected DfStartActivityUI(DfStartActivityModel startModel,
                                DfWorkflowViewer viewer,
                                DfUIData uiData) {

        // Same setup as above, but it reuses an existing start model instead of creating one.
        super(startModel, viewer, uiData);

        // The ports and port lines dont show for a start activity
        m_showPortCounts = false;

        // Start activity always show labels
        setShowLabel(true);

        //
        // The start activity is automatically created when an editor is
        // started.  This will force the process out of dirty state so
        // the process will not be saved if nothing happens.
        //
        viewer.getEditor().getProcessModel().getProcess().setDirty(false);
    }


    protected DfStartActivityUI(DfWorkflowObject modelObj,
                                DfWorkflowViewer viewer,
                                DfUIData uiData) {

        // Keeps the base defaults: port counts stay visible, the label is not forced on, and the
        // dirty flag is left untouched.
        super(modelObj, viewer, uiData);
    }
}
