package com.seldevia.bpd.http;

/**
 *   An interface to define constants.
 */
public interface IConstants {

    /**
     *  The constant for the http property Content-Type.
     */
    public static final String PROPERTY_CONTENT_TYPE    = "Content-Type";


    /**
     *  The string represents the Content-Type to return for an array of bytes
     *  that has java serialized.
     */
    public static final String JAVA_SERIALIZED_CONTENT  =   "application/x-java-serialized-object";

    					


	/** The default compressed content type  */
    public static final String DEFLATED_JAVA_SERIALIZED_CONTENT  =   "application/x-deflated-java-serialized-object";

	/** The default applet path relative to document base */  
  	public static final String WEB_WFM_APPLET_PATH			   = "wdk/webbpd/";
   

	/**
	 * Like WEB_WFM_APPLET_PATH, this has no leading slash, so it acts as a relative path segment.
	 */
	public static final String WEB_WORKFLOW_SERVLET_URL				=	"bpdservlet";  

} // End of interface IConstants.
