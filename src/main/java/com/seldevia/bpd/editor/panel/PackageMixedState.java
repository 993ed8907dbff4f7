/*
 * A plain holder of seven independent boolean flags, each with a getter and a setter and all
 * starting false. No method reads one flag while setting another, so callers decide what any
 * combination of flags means.
 */
package com.seldevia.bpd.editor.panel;

class PackageMixedState
{

	/**
	 * The fields are package-visible, so code in this package can read or write them without going
	 * through the accessors.
	 */
	boolean VERSION_MIXED_STATE = false;
	boolean FORM_MIXED_STATE = false;
	boolean FORM_PROPERTIES_MIXED_STATE = false;
	boolean VISIBILITY_MIXED_STATE = false;
	boolean MANDATORY_MIXED_STATE = false;
	boolean DEFAULT_MIXED_STATE = false;
	boolean REPORT_MIXED_STATE = false;

	public boolean isVERSION_MIXED_STATE() {
		return VERSION_MIXED_STATE;
	}

	public void setVERSION_MIXED_STATE(boolean vERSION_MIXED_STATE) {
		VERSION_MIXED_STATE = vERSION_MIXED_STATE;
	}

	public boolean isFORM_MIXED_STATE() {
		return FORM_MIXED_STATE;
	}

	public void setFORM_MIXED_STATE(boolean fORM_MIXED_STATE) {
		FORM_MIXED_STATE = fORM_MIXED_STATE;
	}

	public boolean isFORM_PROPERTIES_MIXED_STATE() {
		return FORM_PROPERTIES_MIXED_STATE;
	}

	public void setFORM_PROPERTIES_MIXED_STATE(
			boolean fORM_PROPERTIES_MIXED_STATE) {
		FORM_PROPERTIES_MIXED_STATE = fORM_PROPERTIES_MIXED_STATE;
	}

	public boolean isVISIBILITY_MIXED_STATE() {
		return VISIBILITY_MIXED_STATE;
	}

	public void setVISIBILITY_MIXED_STATE(boolean vISIBILITY_MIXED_STATE) {
		VISIBILITY_MIXED_STATE = vISIBILITY_MIXED_STATE;
	}

	public boolean isMANDATORY_MIXED_STATE() {
		return MANDATORY_MIXED_STATE;
	}

	public void setMANDATORY_MIXED_STATE(boolean mANDATORY_MIXED_STATE) {
		MANDATORY_MIXED_STATE = mANDATORY_MIXED_STATE;
	}

	public boolean isREPORT_MIXED_STATE() {
		return REPORT_MIXED_STATE;
	}

	public void setREPORT_MIXED_STATE(boolean rEPORT_MIXED_STATE) {
		REPORT_MIXED_STATE = rEPORT_MIXED_STATE;
	}

	public boolean isDEFAULT_MIXED_STATE() {
		return DEFAULT_MIXED_STATE;
	}

	/**
	 * Despite the parameter's name, this sets DEFAULT_MIXED_STATE.
	 */
	public void setDEFAULT_MIXED_STATE(boolean produceDefault_MIXED_STATE) {
		DEFAULT_MIXED_STATE = produceDefault_MIXED_STATE;
	}
}
