/*
 * Abstract source of the editor's resources: model and editor property bundles, each with a
 * default variant, plus image icons, config data, file content and schema streams.
 */
package com.seldevia.bpd.docbase;

import com.seldevia.bpd.common.EditorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import javax.swing.ImageIcon;

public
abstract class ResourceUtil
{
	public abstract PropertyResourceBundle getModelResourceBundle() throws IOException;
	public abstract PropertyResourceBundle getModelDefaultResourceBundle() throws IOException;
	public abstract PropertyResourceBundle getEditorResourceBundle() throws IOException;
	public abstract PropertyResourceBundle getEditorDefaultResourceBundle() throws IOException;
	public abstract ImageIcon getImageIcon(String fileName) throws EditorException;
	public abstract void saveImageIcon(String fileName, InputStream qualCxtLogo) throws EditorException ;
	public abstract InputStream getFileContent(String path);
	public abstract ByteArrayInputStream getConfigData(String fileName) throws EditorException;
	
	/**
	 * The schema is chosen by key, not by file path.
	 */
	public abstract InputStream getSchemaFileAsInputStream(String key) throws EditorException;
}
