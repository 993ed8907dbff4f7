package com.seldevia.bpd.http;

import java.io.Serializable;

/**
 *   A class to encapsulate a request to get an object.
 */
public class GetObjectRequest extends Request implements IGetObjectRequest, Serializable {

    /**
     *  The request action type.
     */
    protected int       m_action  = -1;

    /**
     *  The request id.
     */
    protected String    m_id      = null;

    /**
     *  The request file name.
     */
    protected String    m_fileName= null;


    /**
     * Get the action constant.
     *
     * @return int - The action constant.
     */
    public int getAction() {
        // m_action stays -1 until one of the setters runs. No IGetObjectRequest action constant is
        // -1, because they start at 1, so -1 means no action has been chosen.
        return m_action;
    }


    /**
     *  Get the id of the object to query from the server.
     *
     * @return String - The id of the object that is the target of the query.
     *
     */
    public String getId() {
        return m_id;
    }


    /**
     * Get the file name of the object to get from the server.
     *
     * @return String - The the file name to get from the server.
     */
    public String getFileName() {
        return m_fileName;
    }


    /**
     * Set the action to retrieve an alias set model object by id.
     *
     * @param aliasSetId String - The alias set id.
     */
    public void setGetAliasSetModel(String aliasSetId) {
        // Each setter writes only the fields its action uses. If a request is reused, the m_id or
        // m_fileName left by an earlier setter stays in place.
        m_action = ALIAS_SET_MODEL;
        m_id = aliasSetId;
    }


    /**
     * Set the action to retrieve an activity model object by id.
     *
     * @param activityId String - The activity object's id.
     */
    public void setGetActivityModel(String activityId) {
        m_action = ACTIVITY_MODEL;
        m_id = activityId;
    }


    /**
     * Set the action to retrieve a localized resource bundle object by locale.
     *
     */
    public void setGetModelResourceBundle() {
        // The bundle setters take no argument and leave both m_id and m_fileName as they were.
        m_action = MODEL_RESOURCE_BUNDLE;
    }


    /**
     * Set the action to retrieve defaul resource bundle object .
     *
     */
    public void setGetModelResourceDefaultBundle() {
        m_action = MODEL_RESOURCE_DEFAULT_BUNDLE;
    }

    /**
     * Set the action to retrieve a editor resource bundle object by locale.
     *
     */
    public void setGetEditorResourceBundle() {
        m_action = EDITOR_RESOURCE_BUNDLE;
    }


    /**
     * Set the action to retrieve a default editor resource bundle object.
     */
    public void setGetEditorDefaultResourceBundle() {
        m_action = EDITOR_DEFAULT_RESOURCE_BUNDLE;
    }

    /**
     * Set the action to retrieve a image icon.
     *
     * @param fileName String - the name of the file that contains the image icon.
     */
    public void setGetImageIcon(String fileName) {
        m_action = IMAGE_ICON;
        // The file-based actions fill m_fileName and leave m_id unchanged. Only the action code
        // tells the receiver which of the two fields applies.
        m_fileName = fileName;
    }


    /**
     * Set the action to retrieve a config data.
     *
     * @param fileName String - the name of the file that contains the config data.
     */
    public void setGetConfigData(String fileName) {
        m_action = CONFIG_FILE;
        m_fileName = fileName;
    }




    /**
     * Set the action to retrieve a file content.
     *
     * @param fileName String - the name of the file that contains the content.
     *            The format of the fileName shall be : file name. extension
     *
     */
    public void setGetFileContent(String fileName) {
        m_action = FILE_CONTENT;
        m_fileName = fileName;
    }

    /**
     * Set the action to retrieve a schema file content.
     *
     * @param fileName String - the name of the file that contains the content.
     *            The format of the fileName shall be : file name. extension
     */
    public void setGetSchemaFileAsInputStream(String fileName) {
        m_action = FILE_SCHEMA_CONTENT;
        m_fileName = fileName;
    }
}
