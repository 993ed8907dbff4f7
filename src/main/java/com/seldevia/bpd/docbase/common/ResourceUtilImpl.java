/*
 * Reads and writes workflow resources stored as repository objects: activity icons in a fixed
 * images folder, configuration files found by name in a config folder, and form schemas found by
 * object ID. Every method is synchronized on the class, so all callers share one lock. A null
 * session or an empty name or ID returns null or does nothing, and repository errors become
 * EditorException with the original message.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpm.rtutil.DfcUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.InputStream;

public class ResourceUtilImpl {
	public static synchronized InputStream getImageIconAsInputStream(IDfSession session, String iconName) throws EditorException {
		InputStream iconIn = null;
		
		if ((session == null) || (iconName == null) || (iconName.length() == 0)) {
			return iconIn;
		}
		
		try {
			// The icon is found by full path, so iconName must match the object name exactly; a
			// null lookup result gives null rather than an error.
			IDfSysObject object = (IDfSysObject) session.getObjectByPath("/System/Workflow/Images" + "/" + iconName);
			
			if (object != null) {
				iconIn = object.getContent();	
			}
		} catch (DfException ex) {			
			throw new EditorException(ex.getMessage());
		}
		
		return iconIn;
	}
	
	public static synchronized void saveImageIcon(IDfSession session, String iconName, InputStream iconFile) throws EditorException {
		if ((session == null) || (iconName == null) || (iconName.length() == 0) || (iconFile == null)) {
			return;
		}
		
		try {
			// Each call creates a new dm_document, links it into the images folder and saves the
			// bytes as gif content; nothing here looks for an icon of the same name first.
			IDfSysObject soIcon = (IDfSysObject)session.newObject("dm_document");

			soIcon.setObjectName(iconName);
			soIcon.link("/System/Workflow/Images");
			soIcon.setContentType("gif");
			// The input stream is read fully into a byte array, then wrapped as an output stream,
			// the form setContent takes.
			soIcon.setContent(EditorUtil.convertByteArrayToOutputStream(
				EditorUtil.convertInputStreamToByteArray(iconFile)));
			soIcon.save();
		} catch (DfException ex) {
			throw new EditorException(ex.getMessage());
		}
	}

	public static synchronized InputStream getConfigFileAsInputStream(IDfSession session, String fileName) throws EditorException {
		InputStream fileIn = null;
		if ((session == null) || (fileName == null) || (fileName.length() == 0)) {
			return fileIn;
		}
		
		try {			
			// For fileName a.xml the qualification reads dm_sysobject where object_name='a.xml'
			// and FOLDER('/System/Workflow/Config'), and the matching object's content stream is
			// returned.
			StringBuilder buffer = new StringBuilder();
			// quotes in the name are doubled so they stay inside the DQL string literal
			buffer.append("dm_sysobject")
						.append(" where object_name='")
						.append(fileName.replace("'", "''")).append("' ")
						.append("and FOLDER('")
						.append("/System/Workflow/Config")
						.append("') ");	
			String query = buffer.toString();
			IDfSysObject object = (IDfSysObject) session.getObjectByQualification(query);			
			
			if (object != null) {
				fileIn = object.getContent();	
			}
		} catch (DfException ex) {			
			throw new EditorException(ex.getMessage());
		}
		
		return fileIn;
	}

	public static synchronized InputStream getSchemaFileAsInputStream(IDfSession session, String objectIdString) throws EditorException {
		InputStream schemaIn = null;
		if ((session == null) || (objectIdString == null) || (objectIdString.length() == 0)) {
			return schemaIn;
		}
		
	    IDfId objectId = DfcUtil.getId(objectIdString);

	    IDfSysObject schema = null;
		try {
			schema = (IDfSysObject) session.getObject(objectId);
			
			// The fetched object is dereferenced right away for tracing, so the ID must name an
			// existing object.
			Trace.traceMsg("ResourceUtilImpl: ID: " + schema.getObjectId().toString()
				+ "\tName: " + schema.getObjectName()
				+ " Type: " + schema.getTypeName());
			
			// For dm_xfm_form objects the schema comes from DocbaseUtilImpl.getHiFiFormSchema
			// instead of the object's own content.
			if (!schema.getTypeName().equals("dm_xfm_form")) {
				schemaIn = schema.getContent();
			} else {
				try {
					schemaIn = DocbaseUtilImpl.getHiFiFormSchema(session, objectIdString);
				} catch (DfException ex) {
					ex.printStackTrace();
					throw new EditorException(ex.getMessage());
				}
			}
		} catch (DfException ex) {
			ex.printStackTrace();
			throw new EditorException(ex.getMessage());
		}
		
	    return schemaIn;
	}

}
