package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.export.docbase.DocbaseProcessBuilder;
import com.seldevia.bpd.export.xpdl.XPDLExporter;
import com.seldevia.fc.client.IDfSession;

import java.io.ByteArrayOutputStream;

/**
 * This class wraps logic to export the workflow to XPDL format.
 */

public class XPDLRenditionHelper {

	/**
	 * Returns byte array of the xpdl export for the process.
	 * @param processId IDfProcess id
	 * @return XPDL content, or null if the export fails
	 */
	public static byte[] getXPDLContent(String processId) { 

		// Catching Throwable also covers a null session and any export error. Every failure yields
		// null, so callers must check for it.
		try {
			
			// get a handle on to the session
			IDfSession session = SessionConfigMgrDesktop.getSession();
			
			// export to a byte array
			ByteArrayOutputStream xpdlContentOut = new ByteArrayOutputStream();

			XPDLExporter xpdlExporter = new XPDLExporter();
			xpdlExporter.init(
					new DocbaseProcessBuilder(
							session.getSessionManager(), 
							session.getDocbaseName(), processId), 
			        xpdlContentOut);
				
			xpdlExporter.export();

			// The bytes are read only after export() returns.
			return xpdlContentOut.toByteArray();
		} catch (Throwable t) {
			// any failure yields no content
			return null;
		}
		
	}

}
