package com.seldevia.bpd.http;

import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 *   A class to encapsulate an http response for a get object query.
 */
public class GetObjectResponse extends ResponseResult
    implements IGetObjectResponse, Serializable {

    /**
     *  The model object.
     */
    protected Object    m_model        = null;

    /**
     *  The array of bytes.
     */
    protected byte[]    m_byteArray    = null;

    /**
     * Get the alias set model.
     *
     * @return DfAliasSetModel - The alias set model.
     */
    public DfAliasSetModel getAliasSetModel() {
        // Alias set and activity models share m_model, so whichever setter ran last wins. If the
        // other model type is stored, this cast throws ClassCastException. If nothing was set, it
        // returns null.
        return (DfAliasSetModel)m_model;
    }


    /**
     * Set the alias set model.
     *
     * @param aliasSetModel DfAliasSetModel - The alias set model.
     */
    public void setAliasSetModel(DfAliasSetModel aliasSetModel) {
        m_model = aliasSetModel;
    }


    /**
     * Get the activity model.
     *
     * @return DfActivityModel - The activity model.
     */
    public DfActivityModel getActivityModel() {
        return (DfActivityModel)m_model;
    }


    /**
     * Set the activity model.
     *
     * @param activityModel DfActivityModel - The activity model.
     */
    public void setActivityModel(DfActivityModel activityModel) {
        m_model = activityModel;
    }


    /**
     * Get the model resource bundle object.
     *
     * @return InputStream - The input stream of the modelResourceBundle.
     */
    public InputStream getModelResourceBundleAsStream() {
        // Every stream getter and setter in this class goes through the single m_byteArray. The
        // last stream set is therefore what all the stream getters return, whatever their names.
        return getInputStream();
    }


    /**
     * Set the input stream of the model resource bundle object.
     *
     * @param inputStream InputStream - The input stream of the modelResourceBundle.
     *
     */
    public void setModelResourceBundleAsStream(InputStream inputStream) {
        setInputStream(inputStream);
    }

    /**
     * Get the editor resource bundle object.
     *
     * @return InputStream - The editor resource bundle object.
     */
    public InputStream getEditorResourceBundleAsStream() {
        return getInputStream();
    }


    /**
     * Set the editor resource bundle object.
     *
     * @param inputStream InputStream - The input stream of the editor resource bundle.
     */
    public void setEditorResourceBundleAsStream(InputStream inputStream) {
        setInputStream(inputStream);
    }


    /**
     * Get the image icon array.
     *
     * @return byte array - The byte array of the file.
     */
    public byte[] getImageIconAsByteArray() {
        // This returns the stored array itself, not a copy. Changes the caller makes to it also
        // change every stream handed out later.
        return  m_byteArray;
    }


    /**
     * Set the image icon as a stream.
     *
     * @param inputStream InputStream - The input stream
     */
    public void setImageIconAsStream(InputStream inputStream) {
        setInputStream(inputStream);
    }


    /**
     * Get the file content.
     *
     * @return InputStream - The input stream of the file content.
     */
    public InputStream getFileContentAsStream() {
        return getInputStream();
    }


    /**
     * Set the file content.
     *
     * @param inputStream InputStream - The input stream of the file content.
     */
    public void setFileContentAsStream(InputStream inputStream) {
        setInputStream(inputStream);
    }


    /**
     * Get the input stream object.
     *
     * @return InputStream - The input stream object.
     */
    protected InputStream getInputStream() {
        // If no stream was ever set, the result is null rather than an empty stream, so callers
        // must check for null.
        if (m_byteArray == null) {
            return  null;
        }
        else {
            // Each call wraps the bytes in a new stream that starts at position 0. The same
            // content can be read any number of times, and one reader does not disturb another.
            return (InputStream)(new ByteArrayInputStream(m_byteArray));
        }
    }


    /**
     * Set the input stream object.
     *
     * @param inputStream InputStream - The input stream object.
     */
    protected void setInputStream(InputStream inputStream) {
        // The content is kept as a byte array rather than as the stream. A byte array can be
        // serialized with this response, while an InputStream field could not.
        m_byteArray = EditorUtil.convertInputStreamToByteArray(inputStream);
    }

       /**
     * Set the schema file content.
     *
     * @param inputStream InputStream - The input stream of the schema file.
     *
     * return void
     */
    public void setSchemaFileAsInputStream(InputStream inputStream) {
        setInputStream(inputStream);
    }

     /**
     * Get the schema file content.
     *
     * @return InputStream - The input stream of the schema file.
     */
    public InputStream getSchemaFileAsInputStream() {
        return getInputStream();
    }

   
} // End of class GetObjectResponse.
