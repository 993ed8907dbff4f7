package com.seldevia.bpd.docbase.desktop;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.common.Trace;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.docbase.common.ResourceUtilImpl;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * This class is used to retrieve resource bundle properties, icons, 
 * or any other configuration data.  This class only works in the 
 * 2-tier mode.
 */
public class ResourceUtilDesktop extends ResourceUtil
{	
/**
 * Get the model resource bundle which contains localized strings
 * @return resource bundle
 * @throws IOException
 */
public PropertyResourceBundle getModelResourceBundle() throws IOException {
	// The cast requires the bundle to be found as a .properties file; a class-based bundle under
	// this name would fail with ClassCastException. Lookup uses the JVM default locale and throws
	// MissingResourceException when no bundle exists.
	return (PropertyResourceBundle) ResourceBundle.getBundle("com.seldevia.bpd.model.DfWorkflowModelResourceBundle", Locale.getDefault());
}

/**
 * Get the default model resource bundle which contains localized strings
 * @return resource bundle
 * @throws IOException
 */
public PropertyResourceBundle getModelDefaultResourceBundle() throws IOException {
	return (PropertyResourceBundle) ResourceBundle.getBundle("com.seldevia.bpd.model.DfWorkflowModelResourceDefaultBundle", Locale.getDefault());
}

/**
 * Get the editor resource bundle which contains localized strings
 * @return resource bundle
 * @throws IOException
 */
public PropertyResourceBundle getEditorResourceBundle() throws IOException {
	return (PropertyResourceBundle) ResourceBundle.getBundle("com.seldevia.bpd.editor.DfWorkflowResourceBundle", Locale.getDefault());
}

/**
 * Get the default editor resource bundle which contains localized strings
 * @return resource bundle
 * @throws IOException
 */
public PropertyResourceBundle getEditorDefaultResourceBundle() throws IOException {
	return (PropertyResourceBundle) ResourceBundle.getBundle("com.seldevia.bpd.editor.DfWorkflowResourceDefaultBundle", Locale.getDefault());
}

/**
 * Get image icon from the file system
 * @param fname file name containing the icon (jpg or gif)
 * @return image icon
 * @throws EditorException
 */
public ImageIcon getImageIcon(String fname) throws EditorException {
	ImageIcon icon = null;
	// Returns null, not an empty icon, when the helper yields no stream.
	InputStream iStream = ResourceUtilImpl.getImageIconAsInputStream(SessionConfigMgrDesktop.getSession(), fname);
	if (iStream != null)
	{
		byte[] data = EditorUtil.convertInputStreamToByteArray(iStream);
		icon = new ImageIcon(data);
	}
    return icon;
}

/**
 * Get input stream for the specified file using getConfigFileAsInputStream method 
 * @param fname file name
 * @return input stream
 * @throws EditorException
 */
public ByteArrayInputStream getConfigData(String fname) throws EditorException {
	long start = System.currentTimeMillis();
	ByteArrayInputStream bais = null;
	InputStream iStream = ResourceUtilImpl.getConfigFileAsInputStream(SessionConfigMgrDesktop.getSession(), fname);
	if (iStream != null)
	{
		// Buffering the whole file lets callers re-read it with mark/reset, which
		// ByteArrayInputStream supports; the cost is holding the file in memory.
		byte[] data = EditorUtil.convertInputStreamToByteArray(iStream);
		bais= new ByteArrayInputStream(data);
	}
	long end = System.currentTimeMillis();
	// Timing is logged even when no stream was found and null is returned.
	Trace.traceMsg("ResoourceUtilDesktop: getConfigData (i.e. getting ByteArrayInputStream from file name: "+ fname +" took: "+ (end-start));
	
    return bais;
}

/**
 * Get input stream for the business process editor schema file.
 * @param fname file name
 * @return input stream
 * @throws EditorException
 */
public InputStream getSchemaFileAsInputStream(String fname) throws EditorException {
	InputStream iStream = null;
	iStream = ResourceUtilImpl.getSchemaFileAsInputStream(SessionConfigMgrDesktop.getSession(), fname);
    return iStream;
}

/**
 * Save image icon to docbase storage
 * @param filename name of the file to be saved
 * @param iStream input stream containing the configuration data of the file to be saved
 * @throws EditorException
 */
public void saveImageIcon(String filename, InputStream iStream) throws EditorException 
{
	ResourceUtilImpl.saveImageIcon(SessionConfigMgrDesktop.getSession(), filename, iStream);
}

/**
 * Get file content input stream from the local file named after the
 * document id with a ".txt" extension (null if it cannot be opened)
 * @param docId document identifier object id string
 * @return input stream
 */
public InputStream getFileContent(String docId) 
{
	InputStream inputStream = null;
	FileInputStream fileInputStream = null;
	try 
	{
		// The path is relative to the process working directory. A docId of "X" opens "X.txt", and
		// a null docId opens "null.txt".
		String fname = docId + ".txt";
		// Any failure to open, such as a missing file, yields null. When non-null, the caller owns
		// the stream and must close it.
		fileInputStream = new FileInputStream(fname);
		inputStream = fileInputStream;
	}
	catch (IOException ioe)	
	{ 
	}
	return inputStream;
}
	
}
