package com.seldevia.bpd.http;

import java.io.InputStream;
import java.util.Vector;

/**
 *   An interface to encapsulate a request to get a query object from the server.
 */
public interface IQueryRequest extends IRequest {

    /**
     * Query constant to query for information.
     */
    public static final int QUERY_RESTRICTED_PACKAGE_TYPE_INFO             = 1;     // Query for restricted type information.
    /**
     * The query codes are not contiguous: 7 and 14 are unassigned, and the highest code is 33.
     */
    public static final int QUERY_WORKFLOW_METHODS                         = 2;     // Query for Plug in methods.
    public static final int QUERY_ALL_SUITABLE_ALIAS_SETS_IN_DOCBASE       = 3;     // Query for suitable alias sets in the docbase.
    public static final int QUERY_ALIAS_SETS_USED_BY_LIFECYCLE             = 4;     // Query for alias sets in use by other template
    public static final int QUERY_CABINETS                                 = 5;     // Query for Cabinets the user can access
    /**
     * This takes a cabinet id. Code 7 is skipped, so the next constant is 8.
     */
    public static final int QUERY_FOLDERS                                  = 6;    // Query for folders given cabinet name.
   
    /**
     * The argument is a folder name, passed to setQueryProcesses.
     */
    public static final int QUERY_PROCESSES                     = 8;     // Query for Processes from the specified folder.
    /**
     * This takes a type name. Code 24 is a different action, which returns attribute names for a
     * type.
     */
    public static final int QUERY_TYPE_ATTR_INFO                = 9;    // Query for type attribute
    /**
     * Its setter, setQueryTypeNLSInfo, takes no argument.
     */
    public static final int QUERY_TYPE_NLS_INFO                 = 10;    // Query for type NLS.
    public static final int QUERY_GROUPS                        = 11;    // Query for list of groups
    public static final int QUERY_USERS_IN_GROUP                = 12;    // Query for users in the specified group
    /**
     * Code 14 is skipped between 13 and 15. 13 asks for all active users, while 12 and 15 each
     * take a group or user name.
     */
    public static final int QUERY_ALL_USERS                     = 13;    // Query for all the active users in the docbase.
    public static final int QUERY_USER_INFO                     = 15;    // Query user information of a given user
    public static final int QUERY_ACTIVITY_TEMPLATES            = 16;    // Query activity templates.
    public static final int QUERY_PROCESS_TEMPLATES             = 17;    // Query process templates.
    public static final int QUERY_WORKITEMS                     = 18;    // Query workitems.
    /**
     * The description names a process id and an activity number, but setQueryWorkflowActInfo takes
     * a single String.
     */
    public static final int QUERY_WORKFLOW_ACT_INFO             = 19;    // Query the information of die activity of the
                                                                         // specified process object id and activity sequence number.
    public static final int QUERY_WORKFLOW_ATTR                 = 20;   // Query the attributes of the specified process.
    /**
     * This is filled by setQuerySubscribedActivityPalettes, which takes no argument. Code 28 sets
     * the palette list.
     */
    public static final int QUERY_SUBSCRIBED_ACTIVITY_PALETTES  = 21;   // Query the ACLs of interested activity palettes.
    /**
     * Code 22 covers every palette, while 21 covers only the subscribed ones; neither setter takes
     * an argument.
     */
    public static final int QUERY_ALL_ACTIVITY_PALETTES         = 22;   // Query all the ACLs
    public static final int QUERY_TEMPLATES_IN_ACTIVITY_PALETTE = 23;   // Query the templates of the specified activity palette.
    /**
     * This takes a type name. Code 9 is a different query, returning restricted
     * package/type/attribute information for a type.
     */
    public static final int QUERY_ATTRIBUTE_NAMES_FOR_TYPE      = 24;   // Query the attribute names of the specified type
    public static final int QUERY_PARAMETER_TYPE_NAMES_FOR_TYPE = 25;   // Query all the parameter types
    /**
     * This action takes four strings: type, attribute, group and process chronical id. That is the
     * most of any action here.
     */
    public static final int QUERY_FOR_VALUE_ASSISTANCE          = 26;   // Query for value assistance
    /**
     * This takes two strings, a folder path and a type name, in that order.
     */
    public static final int QUERY_OBJECTS_OF_TYPE_IN_FOLDER     = 27;   // Query the objects of a given type in a given folder.
    /**
     * Codes 28 and 29 share the query numbering but send data that is not a string: a Vector of
     * palette names, and an image name with an InputStream of the icon.
     */
    public static final int SUBSCRIBE_ACTIVITY_PALETTES         = 28;   // Subcribe activity palettes
    public static final int SAVE_IMAGE_ICON                     = 29;   // Save image icon
    /**
     * This takes one folder path and covers both top-level and linked activity templates.
     */
    public static final int QUERY_ACT_TEMPLATES_IN_FOLDER       = 30;   // query activity templates (Top-Level and linked) stored in the given folder.
    public static final int QUERY_WQ_GROUPS                     = 31;   // Query the WQ groups.
    public static final int QUERY_ALL_METHODS                   = 32;   // Query all the methods in the docbase
    /**
     * This is the highest query code; a new query action would take 34.
     */
    public static final int QUERY_ATTRIB_NLS_INFO               = 33;   // Query for text, description and tooltip


    /**
     * Get the action constant.
     *
     * @return int - The action constant.
     */
    public int getAction();



    /**
     * Get argument 1.
     *
     * @return String - The argument 1.
     */
    public String getArg1();



    /**
     * Get argument 2.
     *
     * @return String - The argument 2.
     */
    public String getArg2();



    /**
     * Get argument 3.
     *
     * @return String - The argument 3.
     */
    public String getArg3();



    /**
     * Get argument 4.
     *
     * @return String - The argument 4.
     */
    public String getArg4();


    /**
     * Get object argument 1.
     *
     * @return Object - The object argument 1.
     */
    public Object getObject1();


	/**
     * Set the action to query for restricted package/types for the specified
     * package id.
     *
     * @param packageId String - The package id.
     */
    public void setQueryRestrictedPackageTypeInfo(String packageId);


    /**
     * Set the action to query for Plug in methods.
     */
    public void setQueryWorkflowMethods();

    /**
     * Set the action to query for all the methods.
     */
    public void setQueryAllMethods();


    /**
     * Set the action to query for suitable alias sets in the docbase.
     */
    public void setQueryAllSuitableAliasSetsInDocbase();



    /**
     * Set the action to query for alias sets used in a lifecycle.
     */
    public void setQueryAliasSetsUsedByLifecycle();


    /**
     * Set the action to query for cabinets the user can access
     */
    public void setQueryCabinets();
  
	/**
     * Set the action to query for folders in the specified cabinet.
     *
     * @param cabinetId String - The cabinet to query for folders.
     */
    public void setQueryFolders(String cabinetId);


 	/**
     * Get all the type NLS for the given type
     */
    public void setQueryTypeNLSInfo();


    /**
     * Get the user information for the specified user
     */
    public void setQueryUserInfo(String userName);


    /**
     * Get all the users in the specified group
     */
    public void setQueryUsersInGroup(String groupName);


    /**
     * Get all the users in the active state
     */
    public void setQueryAllUsers();




    /**
     * Get the restricted information of package, type and attraute within a type
     */
    public void setQueryTypeAttrInfo(String typeName);
    
      /**
     * Get the information of a workflow activity.
     */
    public void setQueryWorkflowActInfo(String req);
        
    
    
      /**
     * Get the processes in the specified folder.
     */
 	public void setQueryProcesses(String folderName);
    

       /**
     * set Query for A, T and D.
     */
    public void setQueryAttribNLSInfo();


    /**
     * Get activity templates of the process/docbase,
     *
     * @param processId String - The process id.
     */
    public void setQueryActivityTemplates(String processId);
    
    /**
     * Get process templates.
     *
     * @param processId String - The process id.
     */
    public void setQueryProcessTemplates(String processId);


    /**
     * Get the workitem of a user.
     *
     * @param parameter String - The query parameter.
     */
    public void setQueryWorkitems(String parameter);


    /**
     * Get all the workflow attributes as a whole.
     *
     * @param processId String - The process ID.
     */
    public void setQueryWorkflowAttributes(String processId);

  /**
     * Get all the groups and corresponding queues
     */
    public void setQueryGroups();

    /**
     * Get the ACLs of interested activity palettes.
     *
     * @param palettes Vector - The vector of activity palette names.
     */
    public void setSubscribedActivityPalettes(Vector palettes);

    /**
     * Get the ACLs of interested activity palettes.
     */
    public void setQuerySubscribedActivityPalettes();


    /**
     * Get all the activity palette ACLs.
     */
    public void setQueryAllActivityPalettes();


    /**
     * Get the all the activity templates of the specified activity palette.
     *
     * @param paletteName String - The activity palette name.
     */
    public void setQueryTemplatesInActivityPalette(String paletteName);


    /**
     * Get the attribute names for a given type
     *
     * @param typeName String - The name of the type
     */
    public void setQueryAttributeNamesForType(String typeName);


    /**
     * Get the all the Parameter type names
     */
    public void setQueryParameterTypeNames();


    /**
     * Get the content from the dmquery field.
     *
     * @param typeName  String - The type to be queried.
     * @param attrName  String - The attribute to be queried.
     * @param group     String - The user group.
     * @param chronicalId  String - The process chronical id
     */
    public void setQueryForValueAssistance(String typeName,
                                           String attrName,
                                           String group,
                                           String chronicalId);


 	/**
     * Query the objects of a given type in a given folder.
     *
     * @param path String - The folder path.
     * @param typeName String - The type of the object.
     */
    public void setQueryObjectsOfTypeInFolder(String path,
                                              String typeName);

    /**
     * Query activity templates (Top-Level and linked) stored in the given folder.
     *
     * @param path String - The folder path.
     */
    public void setQueryActTemplatesInFolder(String path);


    /**
     * Set the action to save image icon to the docbase.
     * @param imageName  String - The image name.
     * @param iconContent  InputStream - The image icon content.
     */
    public void setSaveImageIcon(String imageName,
                                 InputStream iconContent);

} // End of interface IQueryRequest.
