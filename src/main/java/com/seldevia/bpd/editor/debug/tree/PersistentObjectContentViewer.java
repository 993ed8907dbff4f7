/*
 * Exports a repository object's content to a local file through an export operation on the given
 * session, then opens that file in an external explorer process. A successful export yields the
 * file path. If the export fails, the first reported error message is raised instead. The exported
 * file is marked for deletion when the JVM exits.
 */
package com.seldevia.bpd.editor.debug.tree;

import com.seldevia.bps.utils.DocbaseUtils;
import com.seldevia.com.DfClientX;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfExportNode;
import com.seldevia.operations.IDfExportOperation;
import com.seldevia.operations.IDfOperationError;

import java.io.File;

public class PersistentObjectContentViewer {

	public static void showContent(IDfPersistentObject contentObject,
			IDfSession session) throws Exception {
		
		
		String filePath = getFilePath(contentObject, session);
		
		if(filePath != null){
			// The launched process is not waited on, so showContent returns as soon as the command
			// starts.
			Runtime.getRuntime().exec("explorer \"" + filePath +"\"");
			new File(filePath).deleteOnExit();
		}
		else
			throw new Exception("File path is null");
	}

	private static String getFilePath(IDfPersistentObject contentObject,
			IDfSession session) throws Exception {

		IDfExportOperation operation = new DfClientX().getExportOperation();
		operation.setSession(session);
		operation.disableRegistryUpdates(true);

		operation.add(contentObject);

		if (operation.execute()) {

			IDfList nodes = operation.getNodes();
			// Only the first node is read, matching the single object added to the operation
			// above.
			IDfExportNode node = (IDfExportNode) nodes.get(0);
			return node.getFilePath();
		} else {

			IDfList errors = operation.getErrors();
			// Only the first error message is reported; with no recorded errors a generic
			// DfException is thrown.
			if (errors.getCount() > 0) {
				IDfOperationError error = (IDfOperationError) errors.get(0);
				throw new Exception(error.getMessage());
			}
			
			throw new DfException("Errror in exporting package");
		}

	}
	
	/**
	 * Opens a session with fixed credentials, looks up one document by object name through a
	 * qualification query, and shows its content.
	 */
	public static void main(String[] args) throws Exception{
		String userName = "dmadmin";
		String passWord = "<password>";
		String docbaseName = "bpsDev";
		
		IDfSessionManager manager = DocbaseUtils.createIDfSessionManager(docbaseName,userName,passWord);

		IDfSession session = manager.getSession(docbaseName);
		
		
		String dql = "dm_document where object_name='forrester.pdf'";
		
		IDfDocument document = (IDfDocument)session.getObjectByQualification(dql);
		
		showContent(document, session);
	}
}
