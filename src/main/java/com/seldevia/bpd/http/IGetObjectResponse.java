package com.seldevia.bpd.http;

import com.seldevia.bpd.model.DfActivityModel;
import com.seldevia.bpd.model.DfAliasSetModel;

import java.io.InputStream;

/**
 *   An interface to encapsulate an http response result for a query request.
 */
public interface IGetObjectResponse extends IResponse {

    /**
     * Get the alias set model.
     *
     * @return DfAliasSetModel - The alias set model.
     */
    public DfAliasSetModel getAliasSetModel();


    /**
     * Set the alias set model.
     *
     * @param aliasSetModel DfAliasSetModel - The alias set model.
     */
    public void setAliasSetModel(DfAliasSetModel aliasSetModel);


    /**
     * Get the activity model.
     *
     * @return DfActivityModel - The activity model.
     */
    public DfActivityModel getActivityModel();


    /**
     * Set the activity model.
     *
     * @param activityModel DfActivityModel - The activity model.
     */
    public void setActivityModel(DfActivityModel activityModel);


    /**
     * Get the resource bundle object.
     *
     * @return InputStream - The input stream of the modelResourceBundle.
     */
    public InputStream getModelResourceBundleAsStream();


    /**
     * Set the resource bundle object.
     *
     * @param inputStream InputStream - The input stream of the resource bundle.
     *
     * return void
     */
    public void setModelResourceBundleAsStream(InputStream inputStream);


    /**
     * Get the editor resource bundle object.
     *
     * @return InputStream - The editor resource bundle object.
     */
    public InputStream getEditorResourceBundleAsStream();


    /**
     * Set the resource bundle object.
     *
     * @param inputStream InputStream - The input stream of the resource bundle.
     */
    public void setEditorResourceBundleAsStream(InputStream inputStream);


    /**
     * Get the image icon array.
     *
     * @return byte array - The byte array of the file.
     */
    public byte[] getImageIconAsByteArray();


    /**
     * Set the image icon as a stream.
     *
     * @param inputStream InputStream - The input stream
     */
    public void setImageIconAsStream(InputStream inputStream);


    /**
     * Get the file content.
     *
     * @return InputStream - The input stream of the file content.
     */
    public InputStream getFileContentAsStream();


    /**
     * Set the file content.
     *
     * @param inputStream InputStream - The input stream of the file content.
     */
    public void setFileContentAsStream(InputStream inputStream);

    /**
     * Set the schema file content.
     *
     * @param inputStream InputStream - The input stream of the schema file.
     *
     * return void
     */
    public void setSchemaFileAsInputStream(InputStream inputStream);

     /**
     * Get the schema file content.
     *
     * @return InputStream - The input stream of the schema file.
     */
    public InputStream getSchemaFileAsInputStream();

} // End of interface IGetObjectResponse.
