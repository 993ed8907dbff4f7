package com.seldevia.bpd.http;

/**
 *   An interface to encapsulate a request to get a query object from the server.
 */
public interface IGetObjectRequest extends IRequest {


    /**
     * Get action id for an object.
     */
    public static final int ALIAS_SET_MODEL         = 1;   // Get alias set model action.
    /**
     * The action codes 1 to 10 must stay unique. GetObjectRequest reserves -1 to mean that no
     * action was set, so no constant may use -1.
     */
    public static final int ACTIVITY_MODEL          = 2;   // Get activity model action.

    public static final int MODEL_RESOURCE_BUNDLE           = 3;    // Get resource bundle action.
    public static final int EDITOR_RESOURCE_BUNDLE          = 4;    // get editor resource bundle
    public static final int IMAGE_ICON              = 5;    // Get image icon action.
    public static final int FILE_CONTENT            = 6;    // Get model file content
    public static final int CONFIG_FILE             = 7;    // Get config file content
	/**
	 * The numbers are not grouped by kind. Code 8 sits between file content and the default
	 * bundles. A new action should take the next free number, 11, not a slot beside similar ones.
	 */
	public static final int FILE_SCHEMA_CONTENT     = 8;	// Get activity schema content
	public static final int EDITOR_DEFAULT_RESOURCE_BUNDLE = 9;    // get default editor resource bundle
    /**
     * The two default-bundle codes, 9 and 10, are swapped compared with the order of the localized
     * bundles, 3 and 4. Do not assume that model codes come before editor codes.
     */
    public static final int MODEL_RESOURCE_DEFAULT_BUNDLE  = 10;   // Get model resource default bundle

    /**
     * Set the action to retrieve an alias set model object by id.
     *
     * @param aliasSetId String - The alias set id.
     */
    public void setGetAliasSetModel(String aliasSetId);


    /**
     * Set the action to retrieve an activity model object by id.
     *
     * @param activityId String - The activity object's id.
     */
    public void setGetActivityModel(String activityId);


    /**
     * Set the action to retrieve a localized resource bundle object by locale.
     */
    public void setGetModelResourceBundle();
    
     /**
     * Set the action to retrieve default resource bundle object .
     */
    public void setGetModelResourceDefaultBundle();

    /**Set the action to get resource bundle with the above constant
     */
    public void setGetEditorResourceBundle();

    /**
     * Set the action to retrieve a default editor resource bundle object.
     */
    public void setGetEditorDefaultResourceBundle();

    /**
     * Set the action to retrieve a image icon.
     *
     * @param fileName String - the name of the file that contains the image icon.
     */
    public void setGetImageIcon(String fileName);


    /**
     *  Set the action to get model file content
     *
     *   @param fileName String - the name of the file that contains the content.
     */
    public void setGetFileContent(String fileName);


    /**
     *  Set the action to get schema file content
     *
     *   @param fileName String - the name of the schema file.
     */
    public void setGetSchemaFileAsInputStream(String fileName);


    /**
     * Get the action constant.
     *
     * @return int - The action constant.
     */
    public int getAction();


    /**
     *  Get the id of the object to query from the server.
     *
     * @return String - The id of the object that is the target of the query.
     *
     */
    public String getId();



    /**
     * Get the file name of the object to get from the server.
     *
     * @return String - The the file name to get from the server.
     */
    public String getFileName();
} // End of interface IGetObjectRequest.
