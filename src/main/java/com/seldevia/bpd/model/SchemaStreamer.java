package com.seldevia.bpd.model;

import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JDialog;

/**
 * This class is used to fetch the schema files from local filesystem, URL as well as from repository. The caller just
 * needs to set either Schema Object ID or Schema Name in the configFileSelector().
 * 
 * 
 */
class SchemaStreamer {
	String m_schemaId;
	String m_schemaName;
	InputStream m_inputStream;
	JDialog m_container;

	SchemaStreamer(JDialog _container) {
		super();
		m_container = _container;
	}

	SchemaStreamer() {
		super();
	}

	public void configFileSelector(String schemaId, String schemaName) {
		m_schemaId = schemaId;
		m_schemaName = schemaName;
	}

	/**
	 * A schema object ID takes precedence; the name is used only when no ID is set.
	 */
	private void createInputStream() {
		// Check for Schema ObjectID First
		if (m_schemaId == null) {
			handleLocalFileOrURL();
		} else {
			handleDocbaseObject();
		}
	}

	/**
	 * Each call resolves the source again and may open a new stream, which this class never
	 * closes. Some failures leave the earlier stream in m_inputStream, so a non-null result is not
	 * proof this call succeeded.
	 */
	public InputStream getInputStream() {
		createInputStream();
		return m_inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		m_inputStream = inputStream;
	}

	public String getSchemaId() {
		return m_schemaId;
	}

	public void setSchemaId(String schemaId) {
		m_schemaId = schemaId;
	}

	public String getSchemaName() {
		return m_schemaName;
	}

	public void setSchemaName(String schemaName) {
		m_schemaName = schemaName;
	}

	/**
	 * Returns null after showing a dialog for a malformed URL or an I/O error.
	 */
	private InputStream fetchFromURL(String sURL) {
		InputStream is = null;
		try {
			URL url = new URL(sURL);
			is = url.openStream();
		} catch (MalformedURLException mfe) {

			DfWorkflowMessageDialog.showMessage(m_container, // parent
					DfWorkflowEditor.getResourceBundle(), // resource bundle
					"DF_WF_MALFORMEDURL_MSG", // message resource
					"DF_WF_MALFORMEDURL_TITLE", // title resource
					0, // icon type
					null,
					null,
					null);

		} catch (IOException ioe) {

			DfWorkflowMessageDialog.showMessage(m_container, // parent
					DfWorkflowEditor.getResourceBundle(), // resource bundle
					"DF_WF_IOEXCEPTION_MSG", // message resource
					"DF_WF_IOEXCEPTION_TITLE", // title resource
					0, // icon type
					sURL,
					ioe.getMessage(),
					null);

		}
		return is;
	}

	private void handleURL() {
		// check here for URL
		if (m_schemaName.startsWith("http")) {
			m_inputStream = fetchFromURL(m_schemaName);
		}

	}

	private void handleLocalFileOrURL() {
		// if the name does not start with http or file, means that it is a local file
		if (m_schemaName != null && m_schemaName.trim().length() != 0 ) {
			// Names starting with "http" or "file" are opened as URLs, anything else as a
			// filesystem path; a null or blank name does nothing.
			if (m_schemaName.startsWith("http") || m_schemaName.startsWith("file")) {
				m_inputStream = fetchFromURL(m_schemaName);
			} else {
				// A missing file is not reported and leaves m_inputStream unchanged; only other
				// I/O errors are shown.
				try {
					// No Http? So this is just a file name
					m_inputStream = new FileInputStream(m_schemaName);
				} catch (FileNotFoundException e) {
				} catch (IOException ioe) {

					DfWorkflowMessageDialog.showMessage(m_container, // parent
							DfWorkflowEditor.getResourceBundle(), // resource bundle
							"DF_WF_IOEXCEPTION_MSG", // message resource
							"DF_WF_IOEXCEPTION_TITLE", // title resource
							0, // icon type
							m_schemaName,
							ioe.getMessage(),
							null);

				}
			}
		}

	}

	/**
	 * A failed lookup is shown with the schema name and leaves m_inputStream unchanged, as does a
	 * null result.
	 */
	private void handleDocbaseObject() {
		InputStream jarEntry_is;
		ResourceUtil resource_util = (ResourceUtil) EditorClassFactory.getResourceUtil();

		try {
			jarEntry_is = resource_util.getSchemaFileAsInputStream(m_schemaId);
		} catch (Exception e) {

			DfWorkflowMessageDialog.showMessageMoreDetails(
					m_container, // parent
					DfWorkflowEditor.getResourceBundle(), // resource bundle
					"DF_WF_IOEXCEPTION_MSG", // message resource
					"DF_WF_IOEXCEPTION_TITLE", // title resource
					0, // icon type
					m_schemaName,
					null,
					null,
					e.getMessage());
			return;
		}

		if (jarEntry_is != null) {
			m_inputStream = jarEntry_is;
		}
	}

	/**
	 * Blank input returns null without touching the stored ID.
	 */
	public InputStream getInputStreamById(String schemaId) {
		if (schemaId == null || schemaId.trim().length() == 0)
			return null;
		
		m_schemaId = schemaId;
		handleDocbaseObject();
		return m_inputStream;
	}

	/**
	 * Blank input returns null without touching the stored name.
	 */
	public InputStream getInputStreamByName(String schemaName) {
		if (schemaName == null || schemaName.trim().length() == 0)
			return null;

		m_schemaName = schemaName;
		handleLocalFileOrURL();
		return m_inputStream;
	}

}
