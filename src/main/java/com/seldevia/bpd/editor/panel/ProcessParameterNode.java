/*
 * Wraps a ProcessParameterModel so a tree or list shows it by the model's name; the model can be
 * replaced later through the setter.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.model.ProcessParameterModel;

public class ProcessParameterNode {

	private ProcessParameterModel processParametermodel;

	public ProcessParameterNode(
			ProcessParameterModel processParametermodel2) {
		processParametermodel = processParametermodel2;
	}

	public String toString() {
		// Throws a NullPointerException when the wrapped model is null.
		return processParametermodel.getName();
	}
	
	/**
	 * @return Returns the processParametermodel.
	 */
	public ProcessParameterModel getProcessParametermodel() {
		return processParametermodel;
	}

	/**
	 * @param sdtParametermodel The processParametermodel to set.
	 */
	public void setProcessParametermodel(
			ProcessParameterModel sdtParametermodel) {
		this.processParametermodel = sdtParametermodel;
	}
}
