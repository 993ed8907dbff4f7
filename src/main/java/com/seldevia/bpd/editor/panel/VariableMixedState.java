/*
 * Holds two independent mixed-state flags, for visibility and for report, each false until set
 * through its setter or directly by same-package code.
 */
package com.seldevia.bpd.editor.panel;

class VariableMixedState {

    boolean VISIBILITY_MIXED_STATE = false;
    boolean REPORT_MIXED_STATE = false;

    public boolean isVISIBILITY_MIXED_STATE() {
        return VISIBILITY_MIXED_STATE;
    }

    public void setVISIBILITY_MIXED_STATE(boolean visibility_mixed_state) {
        VISIBILITY_MIXED_STATE = visibility_mixed_state;
    }

    public boolean isREPORT_MIXED_STATE() {
        return REPORT_MIXED_STATE;
    }

    public void setREPORT_MIXED_STATE(boolean report_mixed_state) {
        REPORT_MIXED_STATE = report_mixed_state;
    }
}
