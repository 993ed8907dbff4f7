/*
 * Plugs one XPDLExporter, created with each instance, into the base exporter, which obtains it
 * through getProcessExporter.
 */
package com.seldevia.bpd.export.xpdl;

import com.seldevia.bpd.export.AbstractDocbaseProcessExporter;
import com.seldevia.bpd.export.ProcessExporter;

public class XPDLDocbaseExporter extends AbstractDocbaseProcessExporter {

	private XPDLExporter exporter = new XPDLExporter();

	public XPDLDocbaseExporter() throws Exception {
		super();
	}

	protected ProcessExporter getProcessExporter() {
		return exporter;
	}

}
